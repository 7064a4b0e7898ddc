package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.R;

/**
 * Views of layout title_bar, included as "titleBar" by layouts book and settings.
 */
public final class TitleBarBinding {
    public final View rootView;
    public final View topBar;
    public final LinearLayout backButton;
    public final TextView titleText;

    public TitleBarBinding(View rootView) {
        this.rootView = rootView;
        this.topBar = rootView.findViewById(R.id.topBar);
        this.backButton = rootView.findViewById(R.id.backButton);
        this.titleText = rootView.findViewById(R.id.titleText);
    }

    public View getRoot() {
        return rootView;
    }
}
