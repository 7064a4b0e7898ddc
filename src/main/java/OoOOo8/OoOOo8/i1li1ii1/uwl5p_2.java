package OoOOo8.OoOOo8.i1li1ii1;

import android.graphics.Bitmap;

import lib.image.qrcode.QrCodeEncoder;

/** QR encoder under its obfuscated name; hands on to {@link QrCodeEncoder}. */
public class uwl5p_2 {

    public static Bitmap OoOOo8(String text, int size, int color, Bitmap logo) {
        return QrCodeEncoder.encodeBitmap(text, size, color, logo);
    }
}
