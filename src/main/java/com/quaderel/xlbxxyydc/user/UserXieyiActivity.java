package com.quaderel.xlbxxyydc.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.util.MyWebView;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.book.reader.dialog.ToastUtil;
import app.network.ApiClient;

/**
 * 用户服务协议: the agreement page, fetched as an html file (Ufiles/gethtml, reply 96) like the report of
 * ContactUsActivity and shown in a MyWebView. UserYinsiActivity and AboutUsActivity are the same page with
 * another title and file.
 */
@ContentView(R.layout.activity_user_html)
public class UserXieyiActivity extends BaseActivity {
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.webView)
    public MyWebView webView;

    public String pageTitle() {
        return "用户服务协议";
    }

    public String pageFile() {
        return getString(R.string.user_file_xieyi);
    }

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
        title_tv.setText(pageTitle());
        ApiClient.getInstance(htmlHandler).fetchHtml(pageFile());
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
    }

    public Handler htmlHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 96 && msg.obj != null) {
                String html = ((JSONArray) msg.obj).optString(0, "");
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            } else {
                ToastUtil.show("获取页面内容失败。");
            }
        }
    };
}
