/*
 * Builds a custom themed dialog with an optional title, an optional message or custom content
 * view, and up to three buttons. The static buildFull factory creates the dialog; its two shorter
 * wrappers pass no neutral button. The constructor inflates the layout, looks up the views and
 * wires all three buttons to this object's onClick. buildFull then sets each section's visibility
 * from which arguments are null, and stores the listeners that onClick later forwards to. The
 * content layout field is static, so each new dialog overwrites the single reference that
 * buildFull uses.
 */
package app.book.reader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.R;

/**
 * 封装通用基本对话框
 */

public class GenericDialog extends Dialog implements View.OnClickListener {
    public LinearLayout rootLayout;
    public LinearLayout titleLayout;
    public TextView titleView;
    /**
     * Static, unlike the other view fields: initViews reassigns it on every construction, so after
     * a constructor runs it points at that dialog's content area. buildFull relies on this by
     * using it right after creating the dialog.
     */
    public static LinearLayout contentLayout;
    public TextView messageView;
    public LinearLayout bottomLayout;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public View leftDivider;
    public View rightDivider;
    /**
     * Each listener stays null until the matching setter receives both a non-null text and a
     * non-null listener; onClick skips any button whose listener is null.
     */
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener neutralListener;
    public DialogInterface.OnClickListener negativeListener;
    /**
     * Holds the dialog last built by buildFull.
     */
    public static GenericDialog instance;
    //使用默认样式
    public static GenericDialog buildDefault(Context context, CharSequence title, CharSequence message, View customView, CharSequence positiveButtonText, DialogInterface.OnClickListener positiveListener, CharSequence negativeButtonText, final DialogInterface.OnClickListener negativeListener) {
        // Passes no neutral button and makes the dialog cancelable both by the back key and by
        // touching outside.
        return buildFull(context, title, message, customView, positiveButtonText, positiveListener, null, null, negativeButtonText, negativeListener, true, true);
    }

    //使用指定属性
    public static GenericDialog build(Context context, CharSequence title, CharSequence message, View customView, CharSequence positiveButtonText, DialogInterface.OnClickListener positiveListener,CharSequence negativeButtonText, final DialogInterface.OnClickListener negativeListener, Boolean cancelable, Boolean canceledOnTouchOutside) {
        // Same as buildDefault but with caller-chosen cancel behaviour. The Boolean arguments are
        // unboxed in buildFull, so passing null for either throws NullPointerException.
        return buildFull(context, title, message, customView, positiveButtonText, positiveListener, null, null, negativeButtonText, negativeListener, cancelable, canceledOnTouchOutside);
    }


    //完整版方法
    public static GenericDialog buildFull(Context context, CharSequence title, CharSequence message, View customView, CharSequence positiveButtonText, DialogInterface.OnClickListener positiveListener, CharSequence neutralButtonText, DialogInterface.OnClickListener neutralListener, CharSequence negativeButtonText, final DialogInterface.OnClickListener negativeListener, Boolean cancelable, Boolean canceledOnTouchOutside) {
        // Replaces the shared instance on every call, and the constructor also repoints the static
        // contentLayout at this new dialog's content area.
        instance = new GenericDialog(context);

        //设置标题信息
        instance.setTitle(title);

        //设置文字信息
        if (message != null) {
            // With a null message and no custom view, buildFull leaves the content area at
            // whatever visibility the layout gives it.
            contentLayout.setVisibility(View.VISIBLE);
            instance.setMessage(message);
        }

        //填充自定义内容布局
        if (customView != null) {
            // This removal runs after the message step, so any child the content area holds at
            // this point is dropped and the custom view becomes its only child.
            if (contentLayout.getChildCount() > 0) contentLayout.removeAllViews();
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.addView(customView);
        }

        //设置按钮
        if (instance.showButtonBar(positiveButtonText, positiveListener, neutralButtonText, neutralListener, negativeButtonText, negativeListener)) {
            instance.setPositiveButton(positiveButtonText, positiveListener);
            instance.setNeutralButton(neutralButtonText, neutralListener);
            instance.setNegativeButton(negativeButtonText, negativeListener);
        }

        // These override the true defaults set in the constructor.
        instance.setCancelable(cancelable);

        instance.setCanceledOnTouchOutside(canceledOnTouchOutside);

        return instance;

    }


    /**
     * initViews must run before bindClicks, because bindClicks dereferences the button fields that
     * initViews assigns.
     */
    public GenericDialog(Context context) {
        //使用AppCompat对话框样式
        super(context, R.style.Base_Theme_AppCompat_Dialog);
        //加载自定义布局
        setContentView(R.layout.common_dialog_generic);
        //获取控件并设置该对话框属性
        initViews();
        //设置按钮的点击事件
        bindClicks();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    //获取对话框中的主要控件
    public final void initViews() {
        rootLayout = findViewById(R.id.dialog_generic_layout_root);
        titleLayout = findViewById(R.id.dialog_generic_layout_title);
        titleView = findViewById(R.id.dialog_generic_htv_title);
        contentLayout = findViewById(R.id.dialog_generic_layout_content);
        messageView = findViewById(R.id.dialog_generic_htv_message);
        bottomLayout = findViewById(R.id.dialog_generic_layout_bottom);
        positiveButton = findViewById(R.id.dialog_generic_btn_button1);
        neutralButton = findViewById(R.id.dialog_generic_btn_button2);
        negativeButton = findViewById(R.id.dialog_generic_btn_button3);
        leftDivider = findViewById(R.id.left_dividing_line);
        rightDivider = findViewById(R.id.right_dividing_line);
        rootLayout.setVisibility(View.VISIBLE);
    }

    //设置按钮的点击事件
    public final void bindClicks() {

        positiveButton.setOnClickListener(this);

        neutralButton.setOnClickListener(this);


        negativeButton.setOnClickListener(this);

    }

    //设置中立按钮的文字内容和点击事件
    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // A button is shown only when both text and listener are non-null. The else branch hides
        // just the button: the divider and the bottom bar keep their state, and any listener
        // stored earlier stays in place.
        if ((text != null) && (listener != null)) {
            bottomLayout.setVisibility(View.VISIBLE);
            leftDivider.setVisibility(View.VISIBLE);
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setText(text);
            neutralListener = listener;
        } else {
            neutralButton.setVisibility(View.GONE);
        }
    }

    //设置确定按钮的文字内容和点击事件
    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Same rule as the neutral setter, but the positive button has no divider of its own.
        if ((text != null) && (listener != null)) {
            bottomLayout.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            positiveListener = listener;
        } else {
            positiveButton.setVisibility(View.GONE);
        }
    }

    //设置取消按钮的文字内容和点击事件
    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if ((text != null) && (listener != null)) {
            bottomLayout.setVisibility(View.VISIBLE);
            // The right divider goes with the negative button, as the left one goes with the
            // neutral button.
            rightDivider.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(text);
            negativeListener = listener;
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }


    //设置点击按钮的事件，按钮序号依次为0、1、2
    public void onClick(View view) {
        // The which value passed on is 0, 1 or 2 by button, not the platform's negative
        // DialogInterface.BUTTON_* constants. The dialog is not dismissed here, so a listener must
        // call dismiss itself if the dialog should close.
        int id = view.getId();
        if (id == R.id.dialog_generic_btn_button1) {
            if (positiveListener == null) return;
            positiveListener.onClick(this, 0);
        } else if (id == R.id.dialog_generic_btn_button2) {
            if (neutralListener == null) return;
            neutralListener.onClick(this, 1);
        } else if (id == R.id.dialog_generic_btn_button3) {
            if (negativeListener == null) return;
            negativeListener.onClick(this, 2);
        }
    }

    //设置标题
    public void setTitle(CharSequence title) {
        // Overrides Dialog.setTitle without calling super, so only the custom title row is set and
        // a null title hides that row.
        if (title != null) {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }


    //设置文本内容
    public void setMessage(CharSequence message) {
        // Unlike buildFull, a null message here hides the whole content area, including any custom
        // view in it.
        if (message != null) {
            contentLayout.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    //有任一按钮可显示时显示底部按钮栏
    public boolean showButtonBar(CharSequence positiveButtonText, DialogInterface.OnClickListener positiveListener, CharSequence neutralButtonText, DialogInterface.OnClickListener neutralListener, CharSequence negativeButtonText, final DialogInterface.OnClickListener negativeListener) {
        // True when at least one button has both text and listener. For example, a positive text
        // with a null listener and nothing else gives false and hides the bar.
        if (!(((positiveButtonText != null) && (positiveListener != null)) || ((neutralButtonText != null) && (neutralListener != null)) || ((negativeButtonText != null) && (negativeListener != null)))) {
            bottomLayout.setVisibility(View.GONE);
            return false;
        }
        bottomLayout.setVisibility(View.VISIBLE);
        return true;
    }

}
