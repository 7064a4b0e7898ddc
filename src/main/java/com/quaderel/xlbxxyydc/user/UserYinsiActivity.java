package com.quaderel.xlbxxyydc.user;

import com.quaderel.xlbxxyydc.R;

/** 用户隐私政策: the privacy page, shown like the agreement page (UserXieyiActivity). */
public class UserYinsiActivity extends UserXieyiActivity {
    @Override
    public String pageTitle() {
        return "用户隐私政策";
    }

    @Override
    public String pageFile() {
        return getString(R.string.user_file_yinsi);
    }
}
