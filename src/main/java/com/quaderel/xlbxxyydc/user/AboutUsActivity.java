package com.quaderel.xlbxxyydc.user;

import com.quaderel.xlbxxyydc.R;

/** 关于我们 (from ContactUsActivity): the about page, shown like the agreement page (UserXieyiActivity). */
public class AboutUsActivity extends UserXieyiActivity {
    @Override
    public String pageTitle() {
        return "关于我们";
    }

    @Override
    public String pageFile() {
        return getString(R.string.user_file_about);
    }
}
