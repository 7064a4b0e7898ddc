package app.openid.letter;

/**
 * LetterCodec.seal 的结果：打包后的数据，以及正文是否经过 gzip 压缩
 */
public final class SealedLetter {
    public final boolean compressed;
    public final byte[] data;

    public SealedLetter(boolean compressed, byte[] data) {
        this.compressed = compressed;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
