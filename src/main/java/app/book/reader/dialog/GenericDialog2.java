/*
 * Builds a dialog with an optional title, up to three message lines or a custom content view, and
 * up to three buttons, each paired with a DialogInterface.OnClickListener. The constructor
 * inflates the layout, looks up its views and routes all three button clicks to onClick, which
 * forwards each click to the listener stored for that button. The static build method creates an
 * instance and fills only the parts whose arguments are non-null. It then asks
 * updateBottomVisibility whether the button bar shows, and applies the two cancel flags last.
 * build keeps the newest dialog in a static field, and each constructor points the static
 * content-layout field at its own layout, so all instances share whatever was constructed last.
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

public class GenericDialog2 extends Dialog implements View.OnClickListener {
    /**
     * Assigned only by build, to the dialog it just created; constructing an instance directly
     * leaves it unchanged.
     */
    public static GenericDialog2 currentDialog;
    /**
     * Static and reassigned in every constructor, so the message setters and build on any instance
     * act on the content layout of the most recently constructed dialog.
     */
    public static LinearLayout contentLayout;
    /**
     * The three button listeners are stored only by the matching setButton call when both text and
     * listener are non-null, and onClick skips a null one.
     */
    public DialogInterface.OnClickListener button1Listener;
    public LinearLayout bottomLayout;
    public DialogInterface.OnClickListener button2Listener;
    public DialogInterface.OnClickListener button3Listener;
    public Button button1;
    public Button button2;
    public Button button3;
    public View leftDividingLine;
    public LinearLayout rootLayout;
    public View rightDividingLine;
    public TextView messageView;
    public TextView messageView2;
    public TextView messageView3;
    public LinearLayout titleLayout;
    public TextView titleView;

    /**
     * Starts as cancelable by back press and by touching outside; build replaces both settings
     * with its own arguments.
     */
    public GenericDialog2(Context context) {
        super(context, R.style.Base_Theme_AppCompat_Dialog);
        setContentView(R.layout.common_dialog_generic2);
        // initViews needs the content view set just above for its lookups, and bindClickListeners
        // needs the buttons initViews finds, so these steps must keep this order.
        initViews();
        bindClickListeners();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public final void initViews() {
        this.rootLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_root);
        this.titleLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_title);
        this.titleView = (TextView) findViewById(R.id.dialog_generic_htv_title);
        contentLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
        this.messageView = (TextView) findViewById(R.id.dialog_generic_htv_message);
        this.messageView2 = (TextView) findViewById(R.id.dialog_generic_htv_message2);
        this.messageView3 = (TextView) findViewById(R.id.dialog_generic_htv_message3);
        this.bottomLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_bottom);
        this.button1 = (Button) findViewById(R.id.dialog_generic_btn_button1);
        this.button2 = (Button) findViewById(R.id.dialog_generic_btn_button2);
        this.button3 = (Button) findViewById(R.id.dialog_generic_btn_button3);
        this.leftDividingLine = findViewById(R.id.left_dividing_line);
        this.rightDividingLine = findViewById(R.id.right_dividing_line);
        // Only the root is forced visible here; the title, content and bottom sections keep their
        // layout-defined visibility until a setter changes them.
        this.rootLayout.setVisibility(View.VISIBLE);
    }

    public final void bindClickListeners() {
        this.button1.setOnClickListener(this);
        this.button2.setOnClickListener(this);
        this.button3.setOnClickListener(this);
    }

    /**
     * Leaves button 2 out and passes false for both cancel flags, so back press and outside
     * touches do not close the dialog.
     */
    public static GenericDialog2 buildNotCancelable(Context context, CharSequence title, CharSequence message, CharSequence message2, CharSequence message3, View view, CharSequence button1Text, DialogInterface.OnClickListener button1Listener, CharSequence button3Text, DialogInterface.OnClickListener button3Listener) {
        return build(context, title, message, message2, message3, view, button1Text, button1Listener, null, null, button3Text, button3Listener, false, false);
    }

    public static GenericDialog2 build(Context context, CharSequence title, CharSequence message, CharSequence message2, CharSequence message3, View view, CharSequence button1Text, DialogInterface.OnClickListener button1Listener, CharSequence button2Text, DialogInterface.OnClickListener button2Listener, CharSequence button3Text, DialogInterface.OnClickListener button3Listener, Boolean cancelable, Boolean canceledOnTouchOutside) {
        currentDialog = new GenericDialog2(context);
        if (title != null) {
            currentDialog.setTitle(title);
        }
        if (message != null) {
            contentLayout.setVisibility(View.VISIBLE);
            currentDialog.setMessage(message);
        }
        if (message2 != null) {
            contentLayout.setVisibility(View.VISIBLE);
            currentDialog.setMessage2(message2);
        }
        if (message3 != null) {
            contentLayout.setVisibility(View.VISIBLE);
            currentDialog.setMessage3(message3);
        }
        // removeAllViews drops every current child of the content layout, whatever the layout file
        // put there, before the custom view is added as its only child.
        if (view != null) {
            if (contentLayout.getChildCount() > 0) {
                contentLayout.removeAllViews();
            }
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.addView(view);
        }
        // Example: button1Text "OK" with a listener and every other button argument null gives
        // true, then setButton1 shows button 1 while setButton2 and setButton3 hide theirs. When
        // it is false the setters are skipped and the bar stays gone.
        boolean bHasButton = currentDialog.updateBottomVisibility(button1Text, button1Listener, button2Text, button2Listener, button3Text, button3Listener);
        if (bHasButton) {
            currentDialog.setButton1(button1Text, button1Listener);
            currentDialog.setButton2(button2Text, button2Listener);
            currentDialog.setButton3(button3Text, button3Listener);
        }
        // Both Boolean arguments are unboxed here, so passing null throws NullPointerException.
        currentDialog.setCancelable(cancelable.booleanValue());
        currentDialog.setCanceledOnTouchOutside(canceledOnTouchOutside.booleanValue());
        return currentDialog;
    }

    public boolean updateBottomVisibility(CharSequence button1Text, DialogInterface.OnClickListener button1Listener, CharSequence button2Text, DialogInterface.OnClickListener button2Listener, CharSequence button3Text, DialogInterface.OnClickListener button3Listener) {
        // A button counts only when its text and its listener are both non-null; text with a null
        // listener does not show the bar.
        if ((button1Text != null && button1Listener != null) || ((button2Text != null && button2Listener != null) || (button3Text != null && button3Listener != null))) {
            this.bottomLayout.setVisibility(View.VISIBLE);
            return true;
        }
        this.bottomLayout.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (title != null) {
            this.titleLayout.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
            return;
        }
        this.titleLayout.setVisibility(View.GONE);
    }

    /**
     * A null message hides the whole content layout, even if another message or a custom view made
     * it visible; build avoids that by calling the message setters only with non-null text.
     */
    public void setMessage(CharSequence message) {
        if (message != null) {
            contentLayout.setVisibility(View.VISIBLE);
            this.messageView.setText(message);
            return;
        }
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Same rule as setMessage, applied to the second message view.
     */
    public void setMessage2(CharSequence message) {
        if (message != null) {
            contentLayout.setVisibility(View.VISIBLE);
            this.messageView2.setText(message);
            return;
        }
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Same rule as setMessage, applied to the third message view.
     */
    public void setMessage3(CharSequence message) {
        if (message != null) {
            contentLayout.setVisibility(View.VISIBLE);
            this.messageView3.setText(message);
            return;
        }
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * A null text or listener only hides the button and leaves any listener stored by an earlier
     * call in place.
     */
    public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
        if (text == null || listener == null) {
            this.button1.setVisibility(View.GONE);
            return;
        }
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.button1.setVisibility(View.VISIBLE);
        this.button1.setText(text);
        this.button1Listener = listener;
    }

    /**
     * Showing button 2 also shows the left dividing line, just as setButton3 shows the right one.
     */
    public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
        if (text == null || listener == null) {
            this.button2.setVisibility(View.GONE);
            return;
        }
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.leftDividingLine.setVisibility(View.VISIBLE);
        this.button2.setVisibility(View.VISIBLE);
        this.button2.setText(text);
        this.button2Listener = listener;
    }

    public void setButton3(CharSequence text, DialogInterface.OnClickListener listener) {
        if (text == null || listener == null) {
            this.button3.setVisibility(View.GONE);
            return;
        }
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.rightDividingLine.setVisibility(View.VISIBLE);
        this.button3.setVisibility(View.VISIBLE);
        this.button3.setText(text);
        this.button3Listener = listener;
    }

    /**
     * Listeners get which = 0, 1 or 2 for buttons 1 to 3. The dialog passed is this instance.
     * Nothing here dismisses the dialog, so a
     * listener must do that itself.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Dispatch is by view id, so only the three button ids registered in bindClickListeners
        // reach a listener.
        int id = v.getId();
        if (id == R.id.dialog_generic_btn_button1) {
            if (this.button1Listener != null) {
                this.button1Listener.onClick(this, 0);
            }
        } else if (id == R.id.dialog_generic_btn_button2) {
            if (this.button2Listener != null) {
                this.button2Listener.onClick(this, 1);
            }
        } else if (id == R.id.dialog_generic_btn_button3 && this.button3Listener != null) {
            this.button3Listener.onClick(this, 2);
        }
    }
}
