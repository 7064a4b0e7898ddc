/*
 * Shows a toast built from a custom layout, callable from any thread. showShort and showLong use
 * the application instance as the Context. show(Context, ...) calls showToast at once when already
 * on the main thread and otherwise posts the call to the main looper.
 */
package app.book.reader.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;

public class ToastUtil {
    public static void showShort(final String text) {
        show(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
    }

    public static void showLong(final String text) {
        show(MyApplication.getInstance(), text, Toast.LENGTH_LONG);
    }

    public static void show(final String text) {
        showShort(text);
    }

    public static void show(final Context context, final String text, final int duration) {
        if (context != null) {
            // Toasts are created on the main thread; a call from another thread is posted there
            // and runs later, so show returns before the toast appears.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showToast(context, text, duration);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showInternal(context, text, duration);
                    }
                });
            }
        }
    }

    public static void showInternal(Context context, String text, int duration) {
        showToast(context, text, duration);
    }

    public static void showToast(Context context, String text, int duration) {
        // A null context shows nothing, both here and in show.
        if (context != null) {
            View root = LayoutInflater.from(context).inflate(R.layout.toast_common_layout, null);
            ((TextView) root.findViewById(R.id.toast_content)).setText(text);
            Toast toast = new Toast(context);
            // The y offset is a quarter of the screen height; for example, 1920 gives 480.
            toast.setGravity(Gravity.CENTER, 0, MyApplication.getInstance().screenHeight / 4);
            toast.setDuration(duration);
            toast.setView(root);
            toast.show();
        }
    }
}
