/*
 * Wraps a byte array and renders it as unpadded, unwrapped Base64 through ByteUtils.
 */
package app.crypto.bytes;

public class EncodedBytes {
    public final byte[] data;

    public EncodedBytes(byte[] data) {
        this.data = data;
    }

    public final String toBase64() {
        return ByteUtils.toBase64(data);
    }
}
