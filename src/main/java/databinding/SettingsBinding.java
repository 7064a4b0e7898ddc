package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaderel.xlbxxyydc.R;

/**
 * Views of layout settings (set.SettingsActivity): title bar, label row, id row, switch row.
 */
public final class SettingsBinding {
    public final View rootView;
    public final TitleBarBinding titleBar;
    public final LinearLayout labelLayout;
    public final ImageView leadingIcon;
    public final ImageView arrowIcon;
    public final LinearLayout idLayout;
    public final LinearLayout toggleLayout;
    public final ImageView toggleIcon;

    public SettingsBinding(View rootView) {
        this.rootView = rootView;
        this.titleBar = new TitleBarBinding(rootView.findViewById(R.id.titleBar));
        this.labelLayout = rootView.findViewById(R.id.labelLayout);
        this.leadingIcon = rootView.findViewById(R.id.leadingIcon);
        this.arrowIcon = rootView.findViewById(R.id.arrowIcon);
        this.idLayout = rootView.findViewById(R.id.idLayout);
        this.toggleLayout = rootView.findViewById(R.id.toggleLayout);
        this.toggleIcon = rootView.findViewById(R.id.toggleIcon);
    }

    public static SettingsBinding inflate(LayoutInflater inflater) {
        return new SettingsBinding(inflater.inflate(R.layout.settings, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
