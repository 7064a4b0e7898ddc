package app.openid.letter;

import app.config.SdkConfig;
import app.crypto.GzipUtils;
import app.crypto.RsaUtils;
import app.crypto.TripleDesUtils;
import app.device.net.LogUtil;
import app.device.util.DeviceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Locale;

public final class LetterCodec {

    public boolean useEncryption;

    public String cipherKey;

    public LetterCodec(boolean useEncryption) {
        this.useEncryption = useEncryption;
        this.cipherKey = DeviceUtils.randomString(24);
    }

    public SealedLetter seal(Letter letter, boolean useCompression, String iv) {
        if (letter == null) {
            return null;
        }
        byte[] envelope = letter.getEnvelope().getBytes();
        byte[] body = letter.getBody().getBytes();
        boolean hasCompressed = false;
        if (useCompression) {
            try {
                body = GzipUtils.compress(body);
                hasCompressed = true;
            } catch (Exception e) {
                // Ignored
            }
        }
        byte[] data;
        if (useEncryption) {
            data = pack(envelope, sign(cipherKey, SdkConfig.rsaPublicKey),
                    encrypt(cipherKey, body, iv));
        } else {
            data = pack(envelope, body);
        }
        return new SealedLetter(hasCompressed, data);
    }

    public Letter unseal(SealedLetter letter, String iv) {
        String env = null;
        String body = null;
        ByteArrayInputStream out = null;
        try {
            out = new ByteArrayInputStream(letter.getData());
            byte[] buf = new byte[5];
            out.read(buf);
            int len = parseLength(new String(buf));
            buf = new byte[len];
            out.read(buf);
            env = new String(buf);
            buf = new byte[5];
            out.read(buf);
            len = parseLength(new String(buf));
            if (len > 0) {
                byte[] data = new byte[len];
                out.read(data);
                if (useEncryption) {
                    data = decrypt(cipherKey, data, iv);
                }
                if (letter.isCompressed()) {
                    data = GzipUtils.decompress(data);
                }
                body = new String(data);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // Ignored
                }
            }
        }
        if (env == null && body == null) {
            return null;
        }
        return new Letter(env, body);
    }

    public static int parseLength(String str) {
        return Integer.parseInt(str);
    }

    public static String formatLength(int len) {
        return String.format(Locale.getDefault(), "%05d", len);
    }

    public static byte[] sign(String data, String publicKey) {
        return RsaUtils.encrypt(data, publicKey);
    }

    public static byte[] decrypt(String key, byte[] data, String iv) {
        return TripleDesUtils.decryptBytes(key, data, iv);
    }

    public static byte[] encrypt(String key, byte[] data, String iv) {
        return TripleDesUtils.encryptBytes(key, data, iv);
    }

    public static byte[] pack(byte[]... dataArray) {
        if (dataArray == null || dataArray.length == 0) {
            return null;
        }
        byte[] data = null;
        ByteArrayOutputStream out = null;
        DataOutputStream stream = null;
        try {
            out = new ByteArrayOutputStream();
            stream = new DataOutputStream(out);
            for (byte[] buf : dataArray) {
                stream.write(formatLength(buf.length).getBytes());
                stream.write(buf);
            }
            stream.flush();
            data = out.toByteArray();
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // Ignored
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // Ignored
                }
            }
        }
        return data;
    }
}
