package OoOOo8.uwl5p.u3007oOu3007u3007ou3007;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Status-bar builder under its obfuscated name; each call hands on to
 * com.gyf.immersionbar.ImmersionBar (factory, title bar, dark font, other flag, init).
 */
public class iLlu4e28L1L_2 {

    private final ImmersionBar bar;

    private iLlu4e28L1L_2(ImmersionBar bar) {
        this.bar = bar;
    }

    public static iLlu4e28L1L_2 o0oo(Activity activity) {
        return new iLlu4e28L1L_2(ImmersionBar.with(activity));
    }

    public static iLlu4e28L1L_2 雫栫位磼裉槯諉(Fragment fragment) {
        return new iLlu4e28L1L_2(ImmersionBar.with(fragment));
    }

    public iLlu4e28L1L_2 阪昊驱鼏縃般(int titleBarId) {
        bar.titleBar(titleBarId);
        return this;
    }

    public iLlu4e28L1L_2 頀蟷雧螣僝梡褿(boolean darkFont) {
        bar.statusBarDarkFont(darkFont);
        return this;
    }

    public iLlu4e28L1L_2 tbf26(boolean darkIcon) {
        bar.navigationBarDarkIcon(darkIcon);
        return this;
    }

    public void IilLIL1() {
        bar.init();
    }
}
