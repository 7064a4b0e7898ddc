/*
 * Shows two payment QR codes for the current book and lets the user check whether payment went
 * through. onCreate either redraws cached bitmaps from the shared BookState or starts a chain of
 * requests. payHandler2 draws the first code into iv and only then requests the second code, which
 * payHandler draws into iv2. Both bt1 and bt2 wait two seconds and then send a status query with
 * the string stored from the matching code response. activeHandler and activeHandler3 then mark
 * the book active and, after an optional review dialog, log the user out and open LoginActivity.
 */
package com.quaderel.xlbxxyydc.alipay;

import lib.image.qrcode.QrCodeEncoder;
import app.book.reader.state.BookState;
import app.device.util.AppPrefs;
import app.device.util.DeviceUtils;
import lib.core.app.model.Book;
import app.json.model.JsonUtils;
import app.network.ApiClient;
import app.book.reader.dialog.DialogHelper;
import app.book.reader.dialog.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.LoginActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_by_qcode)
public class PayByQrcodeActivity extends BaseActivity {
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.bt1)
    private Button bt1;
    @ViewInject(R.id.iv2)
    private ImageView iv2;
    @ViewInject(R.id.bt2)
    private Button bt2;
    /**
     * The wait dialog shared by both buttons; each click replaces it, and the delayed query
     * dismisses whichever one is current.
     */
    private Dialog dialog2;
    /**
     * Set only on the uncached path in onCreate and passed again by payHandler2 for the second
     * code request, so both requests use the same price.
     */
    private String m_saleprice;
    /**
     * Application-wide state that holds the two codes, their bitmaps and their timestamp between
     * visits, so reopening the screen can reuse them.
     */
    private BookState myuser;
    public Handler payHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null != msg) {
                // Only what == 113 is handled; any other message only shows a toast and leaves iv2
                // and the cached title untouched.
                if (msg.what == 113) {
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    if (jsonArray != null) {
                        int code = jsonArray.optInt(0, -1);
                        String status = jsonArray.optString(1, "");
                        // Element 2 is stored before the success check, so a failed response still
                        // replaces title and bt2 will query with that value.
                        myuser.title = jsonArray.optString(2, "");
                        String qrcode = jsonArray.optString(3, "");
                        // Both conditions must hold, for example code 0 with status "SUCCESS",
                        // since the comparison ignores case; otherwise no bitmap is drawn and
                        // lastReadTime keeps its old value.
                        if (code == 0 && status.equalsIgnoreCase("success")) {

                            // The string in element 3 is encoded at size 300 with the fb_icon
                            // drawable passed alongside, and the bitmap is cached so a later visit
                            // can skip the request.
                            Bitmap qrBitmap = QrCodeEncoder.encodeBitmap(qrcode, 300, Color.BLACK, BitmapFactory.decodeResource(getResources(), R.mipmap.fb_icon));
                            iv2.setImageBitmap(qrBitmap);
                            myuser.coverBitmap = qrBitmap;
                            myuser.lastReadTime = System.currentTimeMillis();
                        }
                    }

                } else {
                    ToastUtil.show("支付宝二维码生成异常！");
                }

            }
        }
    };
    /**
     * First link of the request chain started in onCreate; its result decides whether the second
     * code is ever requested.
     */
    public Handler payHandler2 = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null != msg) {
                if (msg.what == 112) {
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    if (jsonArray != null) {
                        int code = jsonArray.optInt(0, -1);
                        String status = jsonArray.optString(1, "");

                        // As in payHandler, author is overwritten before the code and status are
                        // checked; bt1 later sends this value to queryWxPay.
                        myuser.author = jsonArray.optString(2, "");
                        String qrcode = jsonArray.optString(3, "");
                        if (code == 0 && status.equalsIgnoreCase("success")) {

                            Bitmap qrBitmap = QrCodeEncoder.encodeBitmap(qrcode, 300, Color.BLACK, BitmapFactory.decodeResource(getResources(), R.mipmap.wx_icon));
                            iv.setImageBitmap(qrBitmap);
                            myuser.cover = qrBitmap;
                            myuser.lastReadTime = System.currentTimeMillis();

                        }
                    }

                    // Runs whenever what == 112, even if the array was null or the status failed,
                    // so the second request always follows the first response. With any other what
                    // it is never sent and iv2 stays empty.
                    ApiClient.getInstance(payHandler).requestAliPayCode(myuser.currentBook, m_saleprice);
                } else {
                    ToastUtil.show("微信二维码生成异常！");
                }

            }
        }
    };
    /**
     * Result of the bt1 query; only the exact status "SUCCESS" counts as paid here.
     */
    public Handler activeHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null != msg) {
                if (msg.what == 114) {
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    if (jsonArray != null) {
                        String status = jsonArray.optString(0, "");
                        int repeatTime = jsonArray.optInt(1, 0);
                        String reTitle = jsonArray.optString(2, "");
                        String reContent = jsonArray.optString(3, "");
                        // On a match the book status is saved as "1" before any dialog, so
                        // activation does not depend on the user's dialog choice.
                        if (status.equals("SUCCESS")) {
                            AppPrefs.setBookStatus(PayByQrcodeActivity.this, "1");
                            ToastUtil.show("已成功激活，感谢您的使用！");
                            // The dialog appears only when repeatTime is 1 and both texts are
                            // non-empty; otherwise control falls through to the two-second logout.
                            if (repeatTime == 1 && !TextUtils.isEmpty(reTitle) && !TextUtils.isEmpty(reContent)) {
                                String[] ssp = {"取消", "去商店好评"};
                                DialogHelper.showDialog(PayByQrcodeActivity.this, reTitle, reContent, ssp, new DialogHelper.DialogButtonListener() {
                                    @Override
                                    public void onButtonClicked(Dialog dialog, int position, Object tag) {
                                        // Position 1 sets the ShouldGoLogin flag before opening
                                        // the app market, so onResume sends the user to login
                                        // after they come back.
                                        if (position == 1) {
                                            AppPrefs.setShouldGoLogin(PayByQrcodeActivity.this, 1);
                                            DeviceUtils.openAppMarket(PayByQrcodeActivity.this);
                                        } else {
                                            gotoLoginActivity(1000);
                                        }
                                    }

                                    @Override
                                    public void onCancelDialog(Dialog dialog, Object tag) {
                                        gotoLoginActivity(1000);
                                    }
                                }, false, true, null);
                                // Returns so the two-second logout below is skipped; the dialog
                                // buttons start their own one-second logout instead.
                                return;

                            }

                        } else {
                            ToastUtil.show("支付未成功，请稍后再试。");
                        }
                    } else {
                        ToastUtil.show("支付未成功，请稍后再试。");
                    }
                    // Reached on success without a dialog, on a failed status and on a null array,
                    // so every 114 reply except the dialog case ends in logout.
                    gotoLoginActivity(2000);
                } else {
                    ToastUtil.show("未支付或系统延迟请稍后重试！");
                }

            }
        }
    };
    /**
     * Same flow as activeHandler for the bt2 query, but it accepts three status strings and
     * expects what == 115.
     */
    public Handler activeHandler3 = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null != msg) {
                if (msg.what == 115) {
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    if (jsonArray != null) {
                        String status = jsonArray.optString(0, "");
                        int repeatTime = jsonArray.optInt(1, 0);
                        String reTitle = jsonArray.optString(2, "");
                        String reContent = jsonArray.optString(3, "");
                        // Any of TRADE_SUCCESS, TRADE_FINISHED or SUCCESS counts as paid, with
                        // exact case.
                        if (status.equals("TRADE_SUCCESS") || status.equals("TRADE_FINISHED") || status.equals("SUCCESS")) {
                            AppPrefs.setBookStatus(PayByQrcodeActivity.this, "1");
                            ToastUtil.show("已成功激活，感谢您的使用！");
                            if (repeatTime == 1 && !TextUtils.isEmpty(reTitle) && !TextUtils.isEmpty(reContent)) {
                                String[] ssp = {"取消", "去商店好评"};
                                DialogHelper.showDialog(PayByQrcodeActivity.this, reTitle, reContent, ssp, new DialogHelper.DialogButtonListener() {
                                    @Override
                                    public void onButtonClicked(Dialog dialog, int position, Object tag) {
                                        if (position == 1) {
                                            AppPrefs.setShouldGoLogin(PayByQrcodeActivity.this, 1);
                                            DeviceUtils.openAppMarket(PayByQrcodeActivity.this);
                                        } else {
                                            gotoLoginActivity(1000);
                                        }
                                    }

                                    @Override
                                    public void onCancelDialog(Dialog dialog, Object tag) {
                                        gotoLoginActivity(1000);
                                    }
                                }, false, true, null);
                                return;

                            }

                        } else {
                            ToastUtil.show("支付未成功，请稍后再试。");
                        }
                    } else {
                        ToastUtil.show("支付未成功，请稍后再试。");
                    }
                    // As in activeHandler, this is reached on every 115 reply except when the
                    // review dialog was shown.
                    gotoLoginActivity(2000);
                } else {
                    ToastUtil.show("未支付或系统延迟请稍后重试！");
                }

            }
        }
    };

    /**
     * Posts the delay on a new Handler bound to the calling thread's Looper; the handlers and
     * listeners that call it all run on the main thread.
     */
    private void gotoLoginActivity(int time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears the ads setting and logs out before starting LoginActivity. This activity
                // does not finish itself, so it stays on the back stack.
                AppPrefs.setAppAds(PayByQrcodeActivity.this, "");
                MyApplication.getInstance().logout();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        }, time);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.toolbar);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, ahead of any view setup, because the handlers and click
        // listeners read myuser.
        myuser = MyApplication.bookState;
        super.onCreate(savedInstanceState);
        title_tv.setText("扫描二维码支付");
        boolean queryUrl = false;
        long current = System.currentTimeMillis();
        // For userId 7 and currentBook 3 this gives "U7B3A". Both cached strings must contain it,
        // so codes from another user or book are not reused; the age limit is 5,400,000 ms.
        String suffix = "U" + myuser.userId + "B" + myuser.currentBook + "A";
        // Reuse the cached QR codes when both orders belong to this user and are less than 90 minutes old
        if (!TextUtils.isEmpty(myuser.author) && myuser.author.contains(suffix)
                && !TextUtils.isEmpty(myuser.title) && myuser.title.contains(suffix)
                && myuser.cover != null && myuser.coverBitmap != null
                && current - myuser.lastReadTime < 90 * 60 * 1000) {
            queryUrl = true;
        }
        // The cached path shows both bitmaps without any request, so m_saleprice stays null and
        // the handlers are not called.
        if (queryUrl) {
            iv.setImageBitmap(myuser.cover);
            iv2.setImageBitmap(myuser.coverBitmap);

        } else {
            // The Book parsed from the stored JSON supplies the price through getData.
            Book book = JsonUtils.fromJson(AppPrefs.getBook(this), Book.class);
            m_saleprice = book.getData();
            // Only the first code is requested here; payHandler2 requests the second after this
            // reply arrives.
            ApiClient.getInstance(payHandler2).requestWxPayCode(myuser.currentBook, m_saleprice);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A value of 1 means the user left for the app market from the review dialog, so returning
        // to this screen continues to the logout.
        if (AppPrefs.getShouldGoLogin(PayByQrcodeActivity.this) == 1) {
            gotoLoginActivity(1000);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // author is filled only by a payHandler2 reply, so before the first code arrives
                // the click only shows a toast.
                if (myuser.author != null && myuser.author.length() > 0) {

                    dialog2 = showWaitDialog("支付结果确认中...", false, null);

                    Handler handler = new Handler();
                    // After two seconds the wait dialog is dismissed before the query is sent, so
                    // the result toast or dialog from activeHandler is not covered by it.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (null != dialog2 && dialog2.isShowing()) {
                                dialog2.dismiss();
                            }
                            ApiClient.getInstance(activeHandler).queryWxPay(myuser.currentBook, myuser.author);
                        }
                    }, 2000);


                } else {
                    ToastUtil.show("没有付款信息！");
                }
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // title is filled only by a payHandler reply, which comes after the first code's
                // reply, so bt2 becomes usable later than bt1.
                if (myuser.title != null && myuser.title.length() > 0) {

                    dialog2 = showWaitDialog("支付结果确认中...", false, null);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (null != dialog2 && dialog2.isShowing()) {
                                dialog2.dismiss();
                            }

                            // Sends the stored title string as the lookup value; activeHandler3
                            // handles the reply.
                            ApiClient.getInstance(activeHandler3).queryPayByTradeNo(myuser.currentBook, myuser.title);

                        }
                    }, 2000);


                } else {
                    ToastUtil.show("没有付款信息！");
                }
            }
        });

    }


}
