package app.book.reader.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框与加载对话框
 */
public class DialogHelper {

    public interface DialogButtonListener {
        void onButtonClicked(Dialog dialog, int which, Object userData);

        void onCancelDialog(Dialog dialog, Object userData);
    }

    //按钮依次为 buttons[0], buttons[1], buttons[2]，点击时 which 为其下标
    public static Dialog showDialog(Activity activity, String title, String message, String[] buttons, final DialogButtonListener listener, boolean cancelable, final boolean dismissOnClick, final Object userData) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable);
        final AlertDialog[] holder = new AlertDialog[1];
        int[] kinds = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int i = 0; buttons != null && i < buttons.length && i < kinds.length; i++) {
            final int which = i;
            DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int w) {
                    if (dismissOnClick) {
                        dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onButtonClicked(holder[0], which, userData);
                    }
                }
            };
            if (kinds[i] == DialogInterface.BUTTON_NEGATIVE) {
                builder.setNegativeButton(buttons[i], click);
            } else if (kinds[i] == DialogInterface.BUTTON_POSITIVE) {
                builder.setPositiveButton(buttons[i], click);
            } else {
                builder.setNeutralButton(buttons[i], click);
            }
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancelDialog(holder[0], userData);
                }
            }
        });
        holder[0] = builder.create();
        holder[0].show();
        return holder[0];
    }

    //显示加载对话框；disableBack 为 true 时返回键不能关闭
    public static Dialog createLoadingDialog(Context context, String message, final DialogButtonListener listener, boolean disableBack, final Object userData) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(!disableBack);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancelDialog(dialog, userData);
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
