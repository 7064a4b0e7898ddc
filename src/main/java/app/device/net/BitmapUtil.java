/*
 * Turns a Base64 string into a Drawable scaled for the current screen. The text is decoded to
 * bytes and read through a stream by BitmapFactory, with the image's source density and the
 * device's density set so the bitmap is scaled. The stream is closed on both paths. Any failure
 * returns null instead of throwing.
 */
package app.device.net;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.crypto.Base64Codec;

import java.io.ByteArrayInputStream;
import java.io.Closeable;

public class BitmapUtil {
    /**
     * Ignores null and swallows every Throwable from close, so cleanup never replaces the caller's
     * result.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (Throwable t) {}
        }
    }

    public static Drawable createDefaultDrawable(final String s, final Context context) {
        // Treats the image as drawn at 480 dpi, so a 240 dpi screen halves each dimension.
        return createDrawable(s, context, 480);
    }

    // Decodes a Base64-encoded image; a non-positive density falls back to 240 dpi.
    public static Drawable createDrawable(final String s, final Context context, final int n) {
        BitmapDrawable bitmapDrawable = null;
        ByteArrayInputStream stream = null;
        try {
            stream = new ByteArrayInputStream(Base64Codec.decode(s));
            final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            int n2;
            if (n <= 0) {
                n2 = 240;
            }
            else {
                n2 = n;
            }
            bitmapFactoryOptions.inDensity = n2;
            // BitmapFactory scales by target over source density, so a 160 dpi source on a 320 dpi
            // screen doubles in size.
            bitmapFactoryOptions.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            bitmapDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(stream, null, bitmapFactoryOptions));
        }
        catch (Throwable t) {
            // A throw from Base64 decoding or bitmap decoding leaves bitmapDrawable null, so null
            // is returned.
            closeQuietly(stream);
            return bitmapDrawable;
        }
        closeQuietly(stream);
        return bitmapDrawable;
    }
}
