package com.quaderel.xlbxxyydc.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.book.reader.PayAdInfo;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.state.BookState;
import app.device.util.DeviceUtils;

/**
 * 重新登录: asks WeChat for a sign-in code (SendAuth). The state, kept in BookState.authState, is what
 * WXEntryActivity checks: "UserLogin" on the device account signs in with the WeChat account (the
 * content.example path), "ReLogin" on the WeChat account looks up the purchases to restore (the v3 path).
 */
@ContentView(R.layout.activity_relogin)
public class ReloginActivity extends BaseActivity {
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.bt1)
    public Button bt1;

    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.toolbar);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("重新登录");
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI api = WXAPIFactory.createWXAPI(ReloginActivity.this, PayAdInfo.wx_appid, true);
                api.registerApp(PayAdInfo.wx_appid);
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show("您尚未安装微信，请安装微信后再试。");
                    return;
                }
                BookState bookState = MyApplication.bookState;
                bookState.authState = (bookState.nightMode ? "ReLogin" : "UserLogin") + DeviceUtils.randomString(8);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = bookState.authState;
                api.sendReq(req);
            }
        });
    }
}
