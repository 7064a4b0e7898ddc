/*
 * Shows the signed-in user's profile screen. initData reads the stored user JSON and fills in the
 * avatar and the name line. It then builds two lists: a menu of PayResult rows and a share row of
 * OrderInfo. Which rows appear depends on the free flag and on the shared BookState flags
 * nightMode and hideShare. Tapping a menu row starts the activity named in its resultMsg, opens
 * its payerId address, or sends a WeChat web-page share. With nightMode set, the share list and
 * account removal go through ApiClient, and the answers arrive as messages to appShareHandler (38)
 * and userOffHandler (39 or -39) on the main looper.
 */
package com.quaderel.xlbxxyydc.user;

import app.book.reader.dialog.ToastUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.LoginActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.view.ListViewForScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.book.reader.PayAdInfo;
import app.book.reader.state.BookState;
import app.book.reader.dialog.GenericDialog;
import app.device.util.AppPrefs;
import app.device.util.DeviceUtils;
import app.json.model.JsonUtils;
import app.network.ApiClient;
import app.pay.base.OrderInfo;
import app.book.reader.adapter.BaseListAdapter;
import app.pay.entity.OrderDetail;
import app.pay.entity.PayResult;
import OoOOo8.OoOOo8.i1li1ii1.uwl5p_2;
import OoOOo8.uwl5p.u3007oOu3007u3007ou3007.iLlu4e28L1L_2;

/**
 * The layout is bound by the xUtils ContentView annotation, and each ViewInject field is filled
 * from the view id beside it, so these fields are only usable after that injection has run.
 */
@ContentView(R.layout.activity_user_center)
public class UserCenterActivity extends BaseActivity {
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.logo_iv)
    private ImageView logo_iv;
    @ViewInject(R.id.name_tv)
    private TextView name_tv;
    @ViewInject(R.id.version_tv)
    private TextView version_tv;
    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;
    @ViewInject(R.id.listview2)
    public ListViewForScrollView listview2;
    @ViewInject(R.id.useroff_bt)
    private Button useroff_bt;
    @ViewInject(R.id.logout_bt)
    private Button logout_bt;
    /**
     * imageOptions is the round avatar style used for logo_iv; imageOptions2 only fixes the scale
     * type and failure image for the share-row icon.
     */
    private ImageOptions imageOptions;
    private ImageOptions imageOptions2;
    /**
     * Parsed from the stored user JSON in initData and left null when that JSON is empty; the
     * cancel-account path reads its order number.
     */
    private OrderDetail userInfo;
    public PayResult m_useritemservice;
    /**
     * The application-wide BookState object, read here for nightMode and hideShare and written for
     * shareTag, so a change made here is seen by other code holding the same object.
     */
    private final BookState myuser= MyApplication.bookState;
    private MenuAdapter listViewAdapter;
    @Override
    public void initImmersionBar() {
        // Creates the helper for this activity, configures it against the toolbar view and a
        // boolean flag, then makes the final call; these calls run in the order shown.
        iLlu4e28L1L_2 mWImmersionBar = iLlu4e28L1L_2.o0oo(this);
        mWImmersionBar.阪昊驱鼏縃般(R.id.toolbar);
        mWImmersionBar.頀蟷雧螣僝梡褿(true);
        mWImmersionBar.IilLIL1();
    }

    @Override
    public void initData() {
        super.initData();
        // Only the stored value 1 sets mfree; any other value keeps it at 0, which adds the three
        // account rows below.
        int iffree = AppPrefs.getIfFree(this);
        int mfree = 0;
        if (iffree == 1) {
            mfree = 1;
        }
        String userjson = AppPrefs.getUser(this);
        // With no stored user nothing below runs, so the menu, the share list and userInfo all
        // stay empty.
        if (!userjson.equals("")) {
            userInfo = JsonUtils.fromJson(userjson, OrderDetail.class);
            // With nightMode the avatar is loaded from the address in the user's createTime, using
            // the round style; otherwise the launcher icon is shown.
            if(myuser.nightMode){
                x.image().bind(logo_iv, userInfo.getCreateTime(), imageOptions, null);
            }else{
                logo_iv.setImageResource(R.mipmap.ic_launcher);
            }
            // For example, a remark of 7 and an amount of 3 give the text ZZ7-B3.
            String subtxt="ZZ"+userInfo.getRemark()+"-B"+userInfo.getAmount();
            name_tv.setText(subtxt);
            // Rows appear in the order they are added. Each row keeps its title in resultCode and
            // an empty subtitle in payTime. resultMsg holds the fully qualified activity class
            // that a tap opens by reflection, so renaming an activity means renaming it here too.
            // Example: iffree 0 with hideShare false gives nine rows; iffree 1 with hideShare true
            // gives four.
            ArrayList<PayResult> mlist = new ArrayList<>();
            if (mfree == 0) {
                PayResult activeservice = new PayResult();
                activeservice.setResultCode("APP激活");
                activeservice.setPayTime("");
                activeservice.setResultMsg("com.quaderel.xlbxxyydc.alipay.PayDemoActivity");
                mlist.add(activeservice);
                PayResult newservice = new PayResult();
                newservice.setResultCode("我的订单");
                newservice.setPayTime("");
                newservice.setResultMsg("com.quaderel.xlbxxyydc.user.UserOrderActivity");
                mlist.add(newservice);
                PayResult newservice1 = new PayResult();
                newservice1.setResultCode("重新登录");
                newservice1.setPayTime("");
                newservice1.setResultMsg("com.quaderel.xlbxxyydc.user.ReloginActivity");
                mlist.add(newservice1);
            }
            // These four rows are added whatever the free flag and share flags hold.
            PayResult newservice2 = new PayResult();
            newservice2.setResultCode("用户服务协议");
            newservice2.setPayTime("");
            newservice2.setResultMsg("com.quaderel.xlbxxyydc.user.UserXieyiActivity");
            mlist.add(newservice2);
            PayResult newservice3 = new PayResult();
            newservice3.setResultCode("用户隐私政策");
            newservice3.setPayTime("");
            newservice3.setResultMsg("com.quaderel.xlbxxyydc.user.UserYinsiActivity");
            mlist.add(newservice3);

            PayResult newservice5 = new PayResult();
            newservice5.setResultCode("联系我们");
            newservice5.setPayTime("");
            newservice5.setResultMsg("com.quaderel.xlbxxyydc.user.ContactUsActivity");
            mlist.add(newservice5);
            PayResult newservice4 = new PayResult();
            newservice4.setResultCode("清除缓存");
            newservice4.setPayTime("");
            newservice4.setResultMsg("com.quaderel.xlbxxyydc.set.ClearActivity");
            mlist.add(newservice4);

            // The update row has no resultMsg, so a tap falls through to its payerId address. The
            // query carries the app id, user id and versions, a seconds timestamp and a
            // six-character nonce.
            if(!myuser.hideShare){
            PayResult newservice6 = new PayResult();
            newservice6.setResultCode("下载更新");
            newservice6.setPayTime("");
            String ss1 = DeviceUtils.randomString(6);
            Map<String, String> mm2 = new HashMap<>();
            mm2.put("innerversion", "30000700");
            mm2.put("appid", "com.quaderel.xlbxxyydc");
            mm2.put("userid", String.valueOf(myuser.userId));
            mm2.put("appversion", String.valueOf(300007));
            mm2.put("api", "3");
            // Seconds since the epoch, cast to int.
            mm2.put("time", String.valueOf((int) (System.currentTimeMillis() / 1000L)));
            mm2.put("funcid", String.valueOf(99));
            mm2.put("nonce", ss1);
            String url2 = "";
            try {
                // If building the query throws, url2 stays empty and the row opens the base
                // address with no parameters.
                url2 = DeviceUtils.buildSignedQuery(mm2, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String urll = "https://app.updates.example/v3/Ufiles/downloadmax" + url2;
            newservice6.setPayerId(urll);
            mlist.add(newservice6);
            }
            // The recommend row has neither resultMsg nor payerId, so its tap reaches the share
            // branch in MenuAdapter.
            if(!myuser.hideShare) {
                PayResult newservice7 = new PayResult();
                newservice7.setResultCode("推荐给朋友");
                newservice7.setPayTime("");
                mlist.add(newservice7);
            }

            listViewAdapter = new MenuAdapter(this, mlist);
            listview.setAdapter(listViewAdapter);

            // With nightMode the share row comes from the server through appShareHandler.
            // Otherwise a single local row is shown, using a QR image kept in the app's files
            // directory.
            if(myuser.nightMode){
                ApiClient.getInstance(appShareHandler).fetchWxShare();
            } else if(!myuser.hideShare){
                ArrayList<OrderInfo> mlist2 = new ArrayList<>();
                OrderInfo item =new OrderInfo();
                // The title reads as the app name followed by App. orderNo stays empty because in
                // this mode ShareAdapter reads the local file instead of an address.
                item.setOrderId(getString(R.string.app_name)+"App");
                item.setOrderNo("");
                try {

                    String str_tempfolder=getApplicationContext().getFilesDir()+"/";
                    String imgpath = str_tempfolder + "img_appqcode.jpg";

                    String app_link="https://app.updates.example/Ufiles/wxlink?appid=com.quaderel.xlbxxyydc&source=com.quaderel.xlbxxyydc";

                    File qccodefile = new File(imgpath);
                    // The image is written only when the file is missing; once present it is
                    // reused on later visits. ShareAdapter decodes this same path.
                    if(!qccodefile.exists()) {
                        boolean created = qccodefile.createNewFile();

                        if (created) {
                            // 生成带logo的二维码图片并保存
                            Bitmap bitmap = uwl5p_2.OoOOo8(app_link, 300, Color.BLACK,
                                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                            // JPEG at quality 100. An IOException anywhere in this block skips the
                            // write, but the row is still added below.
                            FileOutputStream outputStream = new FileOutputStream(qccodefile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                mlist2.add(item);
                ShareAdapter shareAdapter = new ShareAdapter(this, mlist2);

                listview2.setAdapter(shareAdapter);
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("个人中心");
        // An 80dp square with a 40dp radius (half the side) draws the avatar as a circle; on a
        // density-2 screen that is 160px with an 80px radius.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                .setRadius(DensityUtil.dip2px(40))
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                // 下载失败显示的图片
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        imageOptions2 = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                // 下载失败显示的图片
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        // Shows the package name and V3.0.7 taken from the fixed strings here, not read from
        // package data.
        version_tv.setText(String.format(Locale.getDefault(), "版本：%s  V%s", "com.quaderel.xlbxxyydc", "3.0.7"));
    }

    @Override
    public void setListener() {
        super.setListener();
        // Confirms account removal in a dialog; the negative button only dismisses it.
        useroff_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GenericDialog.buildDefault(UserCenterActivity.this,
                        "注销账号",
                        "将删除用户所有信息及学习激活记录等，并退出应用，确定要注销账号吗",
                        null,
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // With nightMode the server is asked to remove the account, keyed
                                // by userInfo's order number, so userInfo must have been loaded in
                                // initData; the outcome arrives in userOffHandler. Otherwise all
                                // local prefs are cleared at once and the app exits a second
                                // later.
                                if (myuser.nightMode) {
                                    ApiClient.getInstance(userOffHandler).logoutUser(userInfo.getOrderNo());
                                } else {
                                    AppPrefs.clearAll(UserCenterActivity.this);
                                    // new Handler() binds to the looper of the thread running this
                                    // click, here the main thread, so exit runs there after 1000
                                    // ms.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyApplication.getInstance().exit();
                                        }
                                    }, 1000);
                                }

                            }
                        },
                        "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        // Asks for confirmation, then exits the whole app through MyApplication without clearing
        // any stored data.
        logout_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GenericDialog.buildDefault(UserCenterActivity.this,
                        "退出App",
                        "确定要退出吗",
                        null,
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                MyApplication.getInstance().exit();
                            }
                        },
                        "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        // The back area only closes this screen.
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * ViewHolder，用于对列表项视图中的控件进行重用。避免重复调用findViewById造成的资源浪费
     */
    public static class MenuViewHolder {
        /**
         * Assigned once in the constructor and kept as the row view's tag; getView refills their
         * contents for each position.
         */
        public TextView titleText, subtitleText, rightText;
        public ImageView iconImage;

        public MenuViewHolder(TextView titleText, TextView subtitleText, TextView rightText, ImageView iconImage) {
            this.titleText = titleText;
            this.subtitleText = subtitleText;
            this.rightText = rightText;
            this.iconImage = iconImage;
        }
    }

    public class MenuAdapter extends BaseListAdapter<PayResult> {
        public MenuAdapter(Context context, ArrayList<PayResult> objects) {
            super(context, objects);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MenuViewHolder holder;
            // A new row is inflated only when no recycled view is supplied; otherwise the holder
            // saved in its tag is reused, so that tag must always be a MenuViewHolder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.userceter_list_item, parent, false);
                holder = new MenuViewHolder(
                        (TextView) convertView.findViewById(R.id.tv),
                        (TextView) convertView.findViewById(R.id.tv2),
                        (TextView) convertView.findViewById(R.id.tv3),
                        (ImageView) convertView.findViewById(R.id.icon_iv)
                );
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }
            final PayResult item = items.get(position);
            // 设置数据
            holder.titleText.setText(item.getResultCode());
            holder.subtitleText.setText(item.getPayTime());
            // The right-hand text is shown only when tradeNo is non-null and hidden otherwise, so
            // a recycled row never shows a previous row's value.
            if (item.getTradeNo() != null) {
                holder.rightText.setText(item.getTradeNo());
                holder.rightText.setVisibility(View.VISIBLE);
            } else {
                holder.rightText.setVisibility(View.GONE);
            }
            // The icon is chosen by exact title match, so these titles must match the strings set
            // in initData. Titles not listed, such as 推荐给朋友, get user_app.
            if (item.getResultCode().equals("APP激活"))
                holder.iconImage.setImageResource(R.mipmap.user_active);
            else if (item.getResultCode().equals("免费在另一个手机上使用"))
                holder.iconImage.setImageResource(R.mipmap.user_code);
            else if (item.getResultCode().equals("我的订单"))
                holder.iconImage.setImageResource(R.mipmap.user_order);
            else if (item.getResultCode().equals("联系我们"))
                holder.iconImage.setImageResource(R.mipmap.user_us);
            else if (item.getResultCode().equals("重新登录"))
                holder.iconImage.setImageResource(R.mipmap.user_zh);
            else if (item.getResultCode().equals("用户服务协议"))
                holder.iconImage.setImageResource(R.mipmap.user_xieyi);
            else if (item.getResultCode().equals("用户隐私政策"))
                holder.iconImage.setImageResource(R.mipmap.user_yinsi);
            else if (item.getResultCode().equals("清除缓存"))
                holder.iconImage.setImageResource(R.mipmap.user_setting);
            else if (item.getResultCode().equals("下载更新"))
                holder.iconImage.setImageResource(R.mipmap.user_download);
            else
                holder.iconImage.setImageResource(R.mipmap.user_app);
            // The listener is set again on every bind so it captures the item at the current
            // position. A non-empty resultMsg wins and is loaded as a class. Otherwise a non-empty
            // payerId is opened with ACTION_VIEW. Otherwise only the 推荐给朋友 title triggers a share,
            // and any other row does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (item.getResultMsg() != null && !item.getResultMsg().equals("")) {
                            Class clz = null;

                            // An unknown class name raises ClassNotFoundException, which is
                            // printed, and nothing opens.
                            clz = Class.forName(item.getResultMsg());
                            Intent intent = new Intent(UserCenterActivity.this, clz);
                            startActivity(intent);
                        } else if(item.getPayerId()!=null && !item.getPayerId().equals("")){

                            Uri uri = Uri.parse(item.getPayerId());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }else{
                            if(item.getResultCode().equals("推荐给朋友")) {
                                // Registers the app id from PayAdInfo with the WeChat API, then
                                // sends a web-page message to a chat session with a 96x96
                                // launcher-icon thumbnail.
                                IWXAPI api = WXAPIFactory.createWXAPI(UserCenterActivity.this, PayAdInfo.wx_appid, true);
                                api.registerApp(PayAdInfo.wx_appid);
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = "https://mp.weixin.qq.com/s/YYZGzktYmO9sUTtxGUX-qA";
                                WXMediaMessage msg = new WXMediaMessage(webpage);
                                msg.title = "推荐下载 ";
                                msg.description = "推荐下载"+getString(R.string.app_name)+"App";
                                Bitmap thumb = BitmapFactory.decodeResource(UserCenterActivity.this.getResources(), R.mipmap.ic_launcher);
                                // compressToPng recycles the scaled copy after encoding; the
                                // decoded original is left alone.
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 96, 96, true);
                                msg.thumbData = compressToPng(thumbBmp, true);

                                // A fresh tag, Share plus eight random characters, is written to
                                // the shared BookState before the request is sent.
                                myuser.shareTag = "Share";
                                myuser.shareTag += DeviceUtils.randomString(8);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The transaction is the type name plus the current milliseconds,
                                // for example webpage12345 when the clock reads 12345.
                                req.transaction = withTimestamp("webpage");
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                req.message = msg;
                                api.sendReq(req);
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
        /**
         * Appends System.currentTimeMillis() to str; a null str gives just the milliseconds as
         * text.
         */
        public final String withTimestamp(String str) {
            if (str == null) {
                return String.valueOf(System.currentTimeMillis());
            }
            StringBuilder sb = new StringBuilder();
            return sb.append(str).append(System.currentTimeMillis()).toString();
        }
        /**
         * Encodes bmp as PNG into memory and returns the bytes; PNG is lossless, so the quality
         * value has no effect. When recyle is true the bitmap is recycled after encoding, so the
         * caller must not draw it afterwards. A failed close only prints the trace, because the
         * bytes are already copied out.
         */
        public final byte[] compressToPng(Bitmap bmp, boolean recyle) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            if (recyle) {
                bmp.recycle();
            }
            byte[] result = baos.toByteArray();
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * ViewHolder，用于对列表项视图中的控件进行重用。避免重复调用findViewById造成的资源浪费
     */
    public static class ShareViewHolder {
        public TextView titleText;
        public ImageView iconImage;

        /**
         * Takes the same four views as MenuViewHolder, so both adapters use one constructor shape,
         * but keeps only the title and the icon; the two middle arguments are dropped.
         */
        public ShareViewHolder(TextView titleText, TextView subtitleText, TextView rightText, ImageView iconImage) {
            this.titleText = titleText;
            this.iconImage = iconImage;
        }
    }

    public class ShareAdapter extends BaseListAdapter<OrderInfo> {
        public ShareAdapter(Context context, ArrayList<OrderInfo> objects) {
            super(context, objects);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ShareViewHolder holder;
            if (convertView == null) {
                // Reuse works as in MenuAdapter: a new row is inflated only without a recycled
                // view, and its tag must be a ShareViewHolder.
                convertView = inflater.inflate(R.layout.userceter_list_item2, parent, false);
                holder = new ShareViewHolder(
                        (TextView) convertView.findViewById(R.id.tv),
                        (TextView) convertView.findViewById(R.id.tv2),
                        (TextView) convertView.findViewById(R.id.tv3),
                        (ImageView) convertView.findViewById(R.id.icon_iv)
                );
                convertView.setTag(holder);
            } else {
                holder = (ShareViewHolder) convertView.getTag();
            }
            final OrderInfo item = items.get(position);
            // 设置数据
            holder.titleText.setText(item.getOrderId());
            // With nightMode the icon loads from the address in orderNo, as supplied by the server
            // list. Otherwise it decodes the local QR file; BitmapFactory.decodeFile returns null
            // for a missing or unreadable file, which leaves the icon empty.
            if(myuser.nightMode) {
                x.image().bind(holder.iconImage, item.getOrderNo(), imageOptions2, null);
            }else{
                String str_tempfolder=getApplicationContext().getFilesDir()+"/";
                String imgpath = str_tempfolder + "img_appqcode.jpg";
                holder.iconImage.setImageBitmap(BitmapFactory.decodeFile(imgpath));
            }
            return convertView;
        }
    }

    /**
     * 推荐朋友
     */
    public Handler appShareHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // This runs on the main looper, so it may replace adapters. Only a 38 with a non-empty
            // list does anything: the list is saved as JSON through setAppShares and shown in
            // listview2. Any other message, or an empty list, leaves listview2 as it was.
            if(msg!=null) {
                // 38: 分享列表获取成功
                if (msg.what == 38) {
                    // msg.obj is cast without a check, so whatever sends 38 must put an ArrayList
                    // of OrderInfo there.
                    ArrayList<OrderInfo> mlist2 = (ArrayList<OrderInfo>) msg.obj;
                    if(mlist2!=null && mlist2.size()>0) {
                        AppPrefs.setAppShares(UserCenterActivity.this, JsonUtils.toJson(mlist2));
                        ShareAdapter shareAdapter = new UserCenterActivity.ShareAdapter(UserCenterActivity.this, mlist2);
                        listview2.setAdapter(shareAdapter);
                    }

                }
            }
        }
    };

    /**注销账号*/
    public Handler userOffHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // 39: 注销成功，-39: 注销失败
                if (msg.what == 39)
                {
                    AppPrefs.setUser(UserCenterActivity.this, "");
                    AppPrefs.setUserId(UserCenterActivity.this, "");
                    AppPrefs.setBookStatus(UserCenterActivity.this, "");
                    AppPrefs.setLessonPosition(UserCenterActivity.this, "");
                    AppPrefs.setUserId(UserCenterActivity.this, "");
                    AppPrefs.setBookId(UserCenterActivity.this, "");
                    // and what the WeChat sign-in wrote, with the device account's id: the next start gets the
                    // device account again and only a new sign-in leads back to the content path
                    getSharedPreferences("kaouyu", MODE_PRIVATE).edit().remove("openid").remove("night_mode").remove("UserID").commit();
                    MyApplication.getInstance().logout();
                    startActivity(new Intent(UserCenterActivity.this, LoginActivity.class));
                    ToastUtil.show("已注销账户，需重新授权登录，创建新用户！");
                    }
                else if(msg.what == -39) {
                    ToastUtil.show("注销账户失败！");
                }
            }

        }
    };
}
