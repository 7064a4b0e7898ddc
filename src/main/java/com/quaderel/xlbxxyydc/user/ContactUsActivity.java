/*
 * Builds a contact screen with a list of rows (about us, a WeChat account or contact email, and a
 * service code), a WeChat QR code panel and a collapsible report text. onCreate fills the row list
 * with PayResult objects whose fields are reused as label, value text and click target. Unless
 * hideWechat is set, onCreate also asks ApiClient for QR data. Network replies arrive on
 * ServiceCodeHandler on the main looper and are dispatched by msg.what to update rows, the
 * clipboard, the QR image or the report. The adapter turns rows into views and routes each click
 * to an activity, a URI or a service-code request.
 */
package com.quaderel.xlbxxyydc.user;

import app.book.reader.adapter.BaseListAdapter;
import app.book.reader.dialog.ToastUtil;
import app.pay.entity.PayResult;
import app.network.ApiClient;
import app.book.reader.PayAdInfo;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.gyf.immersionbar.ImmersionBar;
import lib.image.qrcode.QrCodeEncoder;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;
import com.quaderel.xlbxxyydc.view.ListViewForScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_contact_us)
public class ContactUsActivity extends BaseActivity {


    /**
     * Row whose ResultCode holds either the WeChat label or the contact email; a 165 reply
     * rewrites the label with the account name.
     */
    public PayResult m_useritemwx;
    /**
     * Row for the service code; a 126 reply stores the code in PayTime, which the adapter shows as
     * the row's title text.
     */
    public PayResult m_useritemservice;

    @ViewInject(R.id.llWX)
    public LinearLayout llWX;
    @ViewInject(R.id.tv2)
    public TextView tv2;
    @ViewInject(R.id.qc_iv)
    public ImageView qc_iv;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;  //回退键

    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;

    @ViewInject(R.id.llReport)
    public LinearLayout llReport;
    @ViewInject(R.id.tvReport)
    public TextView tvReport;
    @ViewInject(R.id.ivReportArrow)
    public ImageView ivReportArrow;

    /**
     * Filled from indexes 4 and 3 of a 165 reply and read by the WeChat click handler; they stay
     * null until such a reply arrives.
     */
    private String wx_service_URL;
    private String wx_company_ID;
    /**
     * A reply in the default branch, or a 126 reply with null data, ends in a toast; every other
     * branch returns before reaching it.
     */
    public Handler ServiceCodeHandler = new Handler(Looper.getMainLooper()) {//接口请求回来数据主线程
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                String tipMessage = "";
                switch (msg.what) {
                    case 126: // 服务码
                        JSONArray data = (JSONArray) msg.obj;
                        if (data != null) { //请求服务码成功
                            // Only the first array element is taken as the code.
                            String ServiceCode = data.optString(0);
                            m_useritemservice.setPayTime(ServiceCode);
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("ServiceCode", ServiceCode)); //将指定文本存到剪切板
                            ToastUtil.show("客服码已复制到剪贴板。");
                            // Refreshes the list so the service row shows the new code as its
                            // title.
                            listViewAdapter.notifyDataSetChanged();
                            return;
                        }
                        tipMessage = "解析服务码失败。";
                        break;
                    case 165: // 客服微信二维码
                        JSONArray data2 = (JSONArray) msg.obj;
                        if (data2 != null) { //请求二维码成功
                            String wx_account = data2.optString(0, ""); //客服微信公众号
                            String wx_service_ss = data2.optString(1, ""); //二维码图片文件名
                            String QRcodeCheck = data2.optString(2, "");
                            wx_company_ID = data2.optString(3, "");
                            wx_service_URL = data2.optString(4, "");

                            // The account text is applied only when both the image file name and
                            // the QR content are present; otherwise the reply is dropped with no
                            // message.
                            if (!TextUtils.isEmpty(wx_service_ss) && !TextUtils.isEmpty(QRcodeCheck)) {
                                tv2.setText(wx_account);
                                m_useritemwx.setResultCode("客服微信公众号：" + wx_account);
                                listViewAdapter.notifyDataSetChanged();

                                File fileDir = MyApplication.getAppContext().getFilesDir();   //data/data/files
                                String FileNameDir = fileDir + "/" + wx_service_ss;
                                File file1 = new File(FileNameDir);
                                // The reply supplies the file name, so the resolved path must stay
                                // inside the files directory; a name such as ../x escapes it and
                                // the image step is skipped.
                                if (!isInDirectory(fileDir, file1)) {
                                    return;
                                }
                                // The QR bitmap is kept by file name: it is generated and written
                                // once, and a later reply with the same name decodes the stored
                                // file instead.
                                if (!file1.exists()) {
                                    try {
                                        if (file1.createNewFile()) { //在files目录中创建文件
                                            Resources res = getResources();
                                            Bitmap logo = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);
                                            // Encodes QRcodeCheck at 240 px with the launcher icon
                                            // as the centre logo.
                                            Bitmap qrimage = QrCodeEncoder.encodeBitmap(QRcodeCheck, 240, Color.BLACK, logo);

                                            FileOutputStream fileOutputStream = new FileOutputStream(file1);
                                            // Written as JPEG at quality 100; the image view is
                                            // set only after the write and close succeed.
                                            qrimage.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                            fileOutputStream.flush();
                                            fileOutputStream.close();
                                            qc_iv.setImageBitmap(qrimage);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Bitmap bitmap = BitmapFactory.decodeFile(FileNameDir);
                                    qc_iv.setImageBitmap(bitmap);
                                }
                                return;
                            }
                        }
                        return;

                    case 96: // 报告内容
                        JSONArray dataHtml = (JSONArray) msg.obj;
                        if (dataHtml != null) { //请求报告内容成功
                            String report = dataHtml.optString(0, "");
                            // The report reply is HTML, rendered through Html.fromHtml; showing it
                            // also turns the arrow up, matching the collapse branch in
                            // setListener.
                            tvReport.setText(Html.fromHtml(report));
                            tvReport.setVisibility(View.VISIBLE);
                            ivReportArrow.setImageResource(R.drawable.ic_arrow_up);
                        }
                        return;

                    default:
                        tipMessage = "获取服务码失败失败。";
                        break;
                }
                ToastUtil.show(tipMessage);//错误提示信息
            }
        }
    };
    private ItemAdapter listViewAdapter;

    /**
     * Resolves both paths canonically so that .. segments are followed, and appends the separator
     * so that a sibling such as files2 fails the prefix test. Example: dir /data/files and file
     * /data/files/../x resolve to /data/files/ and /data/x, which fails startsWith and returns
     * false; an IOException also yields false.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void initImmersionBar() {
        // The settings take effect only when init is called, so init must stay last.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(R.id.toolbar);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each PayResult is reused as a row: ResultCode is the label, PayTime the title text, and
        // ResultMsg an activity class name to open on click.
        ArrayList<PayResult> Listitems = new ArrayList<>();
        PayResult m_useritem = new PayResult();
        m_useritem.setResultCode("关于我们");
        m_useritem.setPayTime("");
        // A fully qualified name, so the click handler can load it with Class.forName.
        m_useritem.setResultMsg("com.quaderel.xlbxxyydc.user.AboutUsActivity");
        Listitems.add(m_useritem);

        // When hideWechat is set, the QR panel is hidden and no QR request is sent, so
        // wx_company_ID and wx_service_URL stay unset.
        if (MyApplication.config.hideWechat) {
            llWX.setVisibility(View.GONE);

            m_useritemwx = new PayResult();
            m_useritemwx.setResultCode(getString(R.string.contact_email));
            m_useritemwx.setPayTime("");
            Listitems.add(m_useritemwx);

        }else {
            llWX.setVisibility(View.VISIBLE);
            // 添加客服微信公众号到助手列表
            m_useritemwx = new PayResult();
            // The label ends in a full-width colon so the adapter can style everything after its
            // first 8 characters as the account name.
            m_useritemwx.setResultCode("客服微信公众号：");
            m_useritemwx.setPayTime("");
            Listitems.add(m_useritemwx);
            // Replies are handled on the main looper, so they cannot run until onCreate has
            // returned and listViewAdapter has been set.
            ApiClient.getInstance(ServiceCodeHandler).fetchQrCode(); //获取客服微信二维码
        }

        m_useritemservice = new PayResult();
        m_useritemservice.setResultCode("点击并复制服务码");
        m_useritemservice.setPayTime("");
        Listitems.add(m_useritemservice);

        listViewAdapter = new ItemAdapter(ContactUsActivity.this, Listitems);
        listview.setAdapter(listViewAdapter);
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

        // The WeChat row opens the customer service chat that getqcode names.
        llWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // corpId and url come from the 165 reply; the request is sent with the app id held
                // in PayAdInfo.
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = wx_company_ID;
                req.url = wx_service_URL;
                WXAPIFactory.createWXAPI(ContactUsActivity.this, PayAdInfo.wx_appid).sendReq(req);
            }
        });

        // The report starts collapsed. Each expand fetches the HTML again rather than reusing the
        // earlier text, and the 96 reply makes it visible.
        tvReport.setVisibility(View.GONE);
        llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvReport.getVisibility() == View.VISIBLE){
                    tvReport.setVisibility(View.GONE);
                    ivReportArrow.setImageResource(R.drawable.ic_arrow_down);
                }else {
                    ApiClient.getInstance(ServiceCodeHandler).fetchHtml(getString(R.string.file_report));
                }
            }
        });
    }

    /**
     * Holds the four child views of a list row so getView looks them up only when a row is first
     * inflated.
     */
    public static class ViewHolder {
        public TextView nameText;
        public TextView titleText;
        public TextView subtitleText;
        public ImageView iconView;

        public ViewHolder(TextView nameText, TextView titleText, TextView subtitleText, ImageView iconView) {
            this.nameText = nameText;
            this.titleText = titleText;
            this.subtitleText = subtitleText;
            this.iconView = iconView;
        }
    }

    /**
     * Renders the PayResult rows and attaches click behaviour to each row; it reads the activity's
     * handler and resources.
     */
    public class ItemAdapter extends BaseListAdapter<PayResult> {

        public ItemAdapter(Context context, ArrayList<PayResult> items) {
            super(context, items);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        //重写getView方法
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // convertView is null only for a new row; recycled rows reuse the holder stored in
            // their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.userceter_list_item, parent, false);
                holder = new ViewHolder(
                        (TextView) convertView.findViewById(R.id.tv),
                        (TextView) convertView.findViewById(R.id.tv2),
                        (TextView) convertView.findViewById(R.id.tv3),
                        (ImageView) convertView.findViewById(R.id.icon_iv)
                );
                convertView.setTag(holder);//与view绑定
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PayResult item = items.get(position);
            String itemName = item.getResultCode();
            holder.titleText.setText(item.getPayTime());
            // The subtitle is shown only when TradeNo is non-null and is hidden again on recycled
            // rows.
            if (item.getTradeNo() != null) {
                holder.subtitleText.setText(item.getTradeNo());
                holder.subtitleText.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleText.setVisibility(View.GONE);
            }

            // The icon and styling are picked by matching the label text, so these strings must
            // stay identical to those set in onCreate and by the 165 reply.
            if (item.getResultCode().equals("关于我们")) {
                holder.nameText.setText(itemName);
                holder.iconView.setImageResource(R.mipmap.user_us);
            } else if (item.getResultCode().contains("客服微信公众号")) {
                Spannable wordToSpan = new SpannableString(itemName);
                // The spans start at index 8, just past the 8-character prefix. Example: the label
                // 客服微信公众号：abc has length 11, so characters 8 to 11, abc, become 1.1x, bold and
                // primary-coloured. The label must be at least 8 characters long for these calls.
                wordToSpan.setSpan(new RelativeSizeSpan(1.1f), 8, itemName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); //设置大小
                wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), 8, itemName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//设置粗体
                wordToSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 8, itemName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); //设置颜色

                holder.nameText.setText(wordToSpan);
                holder.iconView.setImageResource(R.mipmap.user_lianxi);
            } else if (item.getResultCode().equals("点击并复制服务码")) {
                holder.nameText.setText(itemName);
                holder.iconView.setImageResource(R.mipmap.user_service);
            } else if (item.getResultCode().contains("客服邮箱")) {
                holder.nameText.setText(itemName);
                holder.iconView.setImageResource(R.mipmap.user_lianxi);
            }  else {
                holder.nameText.setText(itemName);
                holder.iconView.setImageResource(R.mipmap.user_app);
            }

            // A new listener is set on every bind and captures the current item, so a recycled
            // view acts on the row it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Class act = null;
                    try {
                        // Priority order: an activity class name in ResultMsg, then a URI in
                        // PayerId, then the service-code label. A row with none of these does
                        // nothing on click.
                        if (item.getResultMsg() != null && !item.getResultMsg().equals("")) {
                            act = Class.forName(item.getResultMsg());
                            Intent intent = new Intent(ContactUsActivity.this, act);
                            startActivity(intent);
                        } else if (item.getPayerId() != null && !item.getPayerId().equals("")) {
                            Uri uri = Uri.parse(item.getPayerId());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else if (item.getResultCode().equals("点击并复制服务码")) {
                            // The code comes back as a 126 reply, which copies it to the clipboard
                            // and shows it in this row.
                            ApiClient.getInstance(ServiceCodeHandler).requestServiceCode();
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
    }


}
