package OoOOo8.uwl5p.u3007oOu3007u3007ou3007;

import androidx.fragment.app.Fragment;

/**
 * Status-bar builder of the same obfuscated package, readable factory and init; each call hands
 * on to com.gyf.immersionbar.ImmersionBar.
 */
public class ImmersionBar {

    private final com.gyf.immersionbar.ImmersionBar bar;

    private ImmersionBar(com.gyf.immersionbar.ImmersionBar bar) {
        this.bar = bar;
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(fragment));
    }

    public ImmersionBar tbf26(boolean darkIcon) {
        bar.navigationBarDarkIcon(darkIcon);
        return this;
    }

    public ImmersionBar 頀蟷雧螣僝梡褿(boolean darkFont) {
        bar.statusBarDarkFont(darkFont);
        return this;
    }

    public void init() {
        bar.init();
    }
}
