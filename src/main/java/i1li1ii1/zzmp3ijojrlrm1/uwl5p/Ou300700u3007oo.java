package i1li1ii1.zzmp3ijojrlrm1.uwl5p;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter base under its obfuscated name: androidx FragmentPagerAdapter with the legacy
 * behaviour, so pages get setUserVisibleHint calls as they come into and leave view.
 */
public abstract class Ou300700u3007oo extends FragmentPagerAdapter {

    @SuppressWarnings("deprecation")
    public Ou300700u3007oo(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }
}
