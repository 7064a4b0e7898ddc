/*
 * Runs a book purchase and activation screen. On create it loads book data through ApiClient into
 * bookHandler. bookHandler fills the title, prices, description and up to five feature rows, and
 * in the non-nightMode path it also wires the buy buttons. Order replies land in payHandler or
 * payHandler2, which either start a PayTask on a worker thread or send a PayReq through msgApi.
 * PayTask results return to mHandler, which queries the order after three seconds. The
 * activeHandler family then sets the book status to "1" and moves on to MainActivity or the login
 * screen. The shared myuser.nightMode flag chooses between the two request paths throughout.
 */
package com.quaderel.xlbxxyydc.alipay;

import app.book.reader.PayAdInfo;
import app.book.reader.dialog.DialogHelper;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.state.BookState;
import app.device.util.AppPrefs;
import app.device.util.DeviceUtils;
import app.json.model.JsonUtils;
import app.model.summary.Summary;
import app.network.ApiClient;
import app.ui.model.DialogItem;
import OoOOo8.uwl5p.u3007oOu3007u3007ou3007.iLlu4e28L1L_2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.LoginActivity;
import com.quaderel.xlbxxyydc.MainActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.book.reader.pay.AuthResult;
import app.book.reader.pay.PayOrder;
import app.book.reader.pay.PayResult;

/**
 * Views are bound to the fields below by their annotated ids, so each field stays null until that
 * binding has run. onCreate uses title_tv and the tvfeature views straight after super.onCreate.
 */
@ContentView(value = R.layout.activity_pay_main)
public class PayDemoActivity extends BaseActivity {
	
	@ViewInject(R.id.bt1)
	private Button bt1;
	@ViewInject(R.id.bt2)
	private Button bt2;
	@ViewInject(R.id.bt4)
	private Button bt4;
	@ViewInject(R.id.bt6)
	private Button bt6;
	@ViewInject(R.id.llhascode)
	private LinearLayout llhascode;
	@ViewInject(R.id.left_ll)
	public LinearLayout left_ll = null;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.et_tv)
	private EditText et_tv;
	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.tv2)
	private TextView tv2;
	@ViewInject(R.id.tv3)
	private TextView tv3;
	@ViewInject(R.id.tv4)
	private TextView tv4;
	@ViewInject(R.id.tv5)
	private TextView tv5;
	@ViewInject(R.id.tvfeature1)
	private TextView tvfeature1;
	@ViewInject(R.id.tvfeature2)
	private TextView tvfeature2;
	@ViewInject(R.id.tvfeature3)
	private TextView tvfeature3;
	@ViewInject(R.id.tvfeature4)
	private TextView tvfeature4;
	@ViewInject(R.id.tvfeature5)
	private TextView tvfeature5;
	@ViewInject(R.id.llfeature1)
	private LinearLayout llfeature1;
	@ViewInject(R.id.llfeature2)
	private LinearLayout llfeature2;
	@ViewInject(R.id.llfeature3)
	private LinearLayout llfeature3;
	@ViewInject(R.id.llfeature4)
	private LinearLayout llfeature4;
	@ViewInject(R.id.llfeature5)
	private LinearLayout llfeature5;


	@ViewInject(R.id.price_ll)
	private LinearLayout price_ll;
	/**
	 * Set only by payHandler message 9. mHandler's delayed nightMode query reads its trade number.
	 */
	private PayOrder paymian;
	@ViewInject(R.id.has_ll)
	private LinearLayout has_ll;
	@ViewInject(R.id.llold1)
	private LinearLayout llold1;
	@ViewInject(R.id.llold2)
	private LinearLayout llold2;
	@ViewInject(R.id.llold3)
	private LinearLayout llold3;
	@ViewInject(R.id.buy_tv)
	private TextView buy_tv;
	@ViewInject(R.id.has_tv)
	private TextView has_tv;
	@ViewInject(R.id.sl)
	private ScrollView sl;

	/**
	 * Application-wide book state shared with other screens. Its nightMode flag picks which
	 * ApiClient calls run here, and this screen both reads and writes its bookId.
	 */
	private final BookState myuser = MyApplication.bookState;

	private Dialog dialog2;

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;

	/**
	 * Bound to the main looper, so a result map posted from a background PayTask thread is handled
	 * on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					// Only the exact status "9000" opens the wait dialog. Any other status,
					// including null, falls to the cancel toast.
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						dialog2 = showWaitDialog("支付结果确认中...", false, null);
						// This Handler is created inside handleMessage on the main looper, so the
						// delayed check also runs there, 3000 ms later. The nightMode branch
						// queries by stored user id, stored book id and paymian's trade number.
						// The other branch queries by myuser.currentBook. Both branches reply into
						// activeHandler3.
						new android.os.Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (dialog2 != null && dialog2.isShowing()) {
									dialog2.dismiss();
								}
								if(myuser.nightMode){
									ApiClient.getInstance(activeHandler3).queryOrderV3(AppPrefs.getUserId(PayDemoActivity.this),
											AppPrefs.getBookId(PayDemoActivity.this),"376", paymian.getOutTradeNo());
								}else {
									ApiClient.getInstance(activeHandler3).queryBookPay(myuser.currentBook);
								}
							}
						}, 3000);
					} else {
						ToastUtil.show("您取消了支付");
					}
					break;
				}
				case SDK_AUTH_FLAG: {
					@SuppressWarnings("unchecked") AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
					String resultStatus = authResult.getResultStatus();
					// 判断resultStatus 为“9000”且result_code
					// 为“200”则代表授权成功
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
						showAlert(PayDemoActivity.this, getString(R.string.auth_success) + authResult);
					} else {
						// 其他状态值则为授权失败
						showAlert(PayDemoActivity.this, getString(R.string.auth_failed) + authResult);

					}
					break;
				}
				default:
					break;
			}
		}

		;
	};

	/**
	 * Copies Summary fields onto a PayReq: heading to appId, value to partnerId, key to prepayId,
	 * subtitle to nonceStr, priority to timeStamp and category to sign, with a fixed package
	 * value. The request is kept in the req field because sendPayReq reads it from there.
	 */
	private void genPayReq(Summary myprice) {
		req = new PayReq();
		req.appId = myprice.getHeading();
		req.partnerId = myprice.getValue();
		req.prepayId = myprice.getKey();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = myprice.getSubtitle();
		req.timeStamp = myprice.getPriority() + "";
		req.sign = myprice.getCategory();

		sendPayReq();
	}

	/**
	 * Handles replies for requests given payHandler, namely requestPayCode and
	 * createUnifiedOrderV3. Message 9 carries a PayOrder, 109 a JSON array for a PayReq, and 110 a
	 * JSON array for a PayTask.
	 */
	public Handler payHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) return;
			switch (msg.what) {
				case 9:{
					paymian = (PayOrder) msg.obj;
					// An order with null or empty order info stops here, before any trade number
					// is stored or payment started.
					if (paymian.getOrderInfo() == null || paymian.getOrderInfo().equals("")) {
						return;
					}
					// The trade number is stored before paying so that a later onResume can query
					// the order from AppPrefs.
					AppPrefs.setOutTradeNo(PayDemoActivity.this, paymian.getOutTradeNo());
					payV2(paymian.getOrderInfo());
					break;
				}
				case 109:{
					// Expects the array [code, description, bookId, object]. Anything other than
					// code 0 with "success" is dropped without a message. For example,
					// [0,"success","12",{...}] sets myuser.bookId to "12" and goes on to read the
					// object.
					JSONArray jarr = (JSONArray) msg.obj;
					int nCode = jarr.optInt(0, -1);
					String desc = jarr.optString(1, "");
					if(nCode != 0 ||  !desc.equals("success")){
						return;
					}
					myuser.bookId = jarr.optString(2, "");
					JSONObject jobj = jarr.optJSONObject(3);
					if(jobj == null){
						return;
					}
					// A missing return_code or result_code defaults to SUCCESS, so only an
					// explicit other value reaches the error toasts. Their text comes from
					// return_msg or err_code_des when present.
					String returnCode = jobj.optString("return_code", "SUCCESS");
					if(returnCode.equals("SUCCESS")){
						String resultCode = jobj.optString("result_code", "SUCCESS");
						if(resultCode.equals("SUCCESS")) {
							// msgApi is created in onCreate, which has always run before any reply
							// can reach this handler.
							if (!msgApi.isWXAppInstalled()) {
								ToastUtil.show("您尚未安装微信，请安装微信后再试。");
							} else {
								// This local request is separate from the req field. Unlike
								// genPayReq, it takes every field from the reply, including the
								// package value.
								PayReq req = new PayReq();
								req.appId = jobj.optString("appid");
								req.nonceStr = jobj.optString("noncestr");
								req.packageValue = jobj.optString("package");
								req.partnerId = jobj.optString("partnerid");
								req.prepayId = jobj.optString("prepayid");
								req.timeStamp = jobj.optString("timestamp");
								req.sign = jobj.optString("sign");
								msgApi.sendReq(req);
							}
						}else {
							String msg2 = jobj.optString("err_code_des", "微信支付失败。");
							ToastUtil.show(msg2);
						}
					}else {
						String msg2 = jobj.optString("return_msg", "微信支付调用返回错误。");
						ToastUtil.show(msg2);
					}
					break;
				}
				case 110:{
					JSONArray jarr = (JSONArray) msg.obj;
					// Expects [bookId, orderInfo]. A missing second item reads as "FAIL", and then
					// nothing happens and no message is shown.
					String bookId2 = jarr.optString(0, "");
					final String orderInfo2 = jarr.optString(1, "FAIL");
					if(!orderInfo2.equals("FAIL")){
						myuser.bookId = bookId2;
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								// This runs off the main thread, so the result map is handed to
								// mHandler as SDK_PAY_FLAG rather than being shown here.
								PayTask alipay = new PayTask(PayDemoActivity.this);
								Map<String, String> result = alipay.payV2(orderInfo2, true);

								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};

						// 必须异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
					break;
				}
				// Any code other than 9, 109 or 110 shows the order-error toast.
				default:
					ToastUtil.show("订单异常！");
					break;
			}

		}
	};

	/**
	 * Handles replies for createUnifiedOrder. Code 24 carries a Summary that is turned into a
	 * PayReq, and -24 shows the order-error toast.
	 */
	public Handler payHandler2 = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) return;

			switch (msg.what) {
				case 24:{
					Summary mysum = (Summary) msg.obj;
					// Requires classBook, which only bookHandler message 1 sets. This path
					// therefore works only after the classroom book list returned exactly one
					// book.
					if(classBook == null || mysum == null){
						return;
					}
					// The Summary's unit becomes the stored trade number. A number without the
					// text "ali" in it is later re-queried by onResume through queryOrder into
					// activeHandler.
					AppPrefs.setOutTradeNo(PayDemoActivity.this, mysum.getUnit());
					genPayReq(mysum);
					break;
				}
				case -24:{
					ToastUtil.show("订单异常！");
					break;
				}
				default:
					break;
			}

		}

	};

	/**
	 * Handles queryOrder replies. Code 37 stores status "1", starts MainActivity and finishes this
	 * screen. Every other code only toasts an error.
	 */
	public Handler activeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) return;

			switch (msg.what) {
				case 37:
					AppPrefs.setBookStatus(PayDemoActivity.this, "1");
					ToastUtil.show("已成功激活，感谢您的使用！");
					Intent intent = new Intent(PayDemoActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					break;
				default:

					ToastUtil.show("支付返回数据出错，请稍后再试。");
					break;
			}
		}
	};
	/**
	 * Handles activateBook replies from the code button and from scanning. Code 19 has the same
	 * outcome as activeHandler's code 37.
	 */
	public Handler activeHandler2 = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) return;

			switch (msg.what) {
				case 19:
					AppPrefs.setBookStatus(PayDemoActivity.this, "1");
					ToastUtil.show("已成功激活，感谢您的使用！");
					Intent intent = new Intent(PayDemoActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					break;
				default:
					ToastUtil.show("支付返回数据出错，请稍后再试。");

					break;
			}
		}
	};
	/**
	 * Handles the replies of queryOrderV3 and queryBookPay. Code 10 activates directly, and 108
	 * carries a trade status to check.
	 */
	public Handler activeHandler3 = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg == null) return;
			switch (msg.what) {
				case 10: {
					AppPrefs.setBookStatus(PayDemoActivity.this, "1");
					ToastUtil.show("已成功激活，感谢您的使用！");
					Intent intent = new Intent(PayDemoActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
				break;
				case 108:
					// Expects [status, review flag, title, message]. For example,
					// ["TRADE_SUCCESS",1,"t","m"] stores status "1" and shows a two-button dialog.
					// A flag of 0, or an empty title or message, leads to login after 2000 ms
					// instead.
					JSONArray jarr2 = (JSONArray) msg.obj;
					boolean result2 = false;
					String tishi = "";
					String pinglun = "";
					int dopinglun = 0;
					if (jarr2 != null) {
						String retval = jarr2.optString(0, "");
						dopinglun = jarr2.optInt(1, 0);
						tishi = jarr2.optString(2, "");
						pinglun = jarr2.optString(3, "");
						if (retval.equals("TRADE_SUCCESS") || retval.equals("TRADE_FINISHED") || retval.equals("SUCCESS")) {
							AppPrefs.setBookStatus(PayDemoActivity.this, "1");
							ToastUtil.show("已成功激活，感谢您的使用！");
							result2 = true;
						}
					}

					// Every 108 reply ends at the login screen. That happens through the dialog,
					// after 2000 ms on success without a dialog, or after 2500 ms when the status
					// is not one of the three accepted values.
					if(result2){
						if( dopinglun ==1 && !TextUtils.isEmpty(tishi) && !TextUtils.isEmpty(pinglun)){
							String[] buttons = new String[2];
							buttons[0] = "取消";
							buttons[1] = "去商店好评";
							DialogHelper.showDialog(PayDemoActivity.this, tishi,
									pinglun,
									buttons, new DialogHelper.DialogButtonListener() {
										@Override
										public void onButtonClicked(final Dialog dlg, int which, Object userData) {
											// Button 1 stores the go-login flag instead of leaving
											// now and opens the app market. onResume reads that
											// flag when the user returns and then calls
											// gotoLoginActivity.
											if(which == 1){
												AppPrefs.setShouldGoLogin(PayDemoActivity.this, 1);
												DeviceUtils.openAppMarket(PayDemoActivity.this);
											}else{
												gotoLoginActivity(1000);
											}
										}

										@Override
										public void onCancelDialog(Dialog dlg, Object userData) {
											gotoLoginActivity(1000);
										}
									}, false, true, null);
						}else{
							gotoLoginActivity(2000);
						}
					}else{
						ToastUtil.show("支付出现问题，请稍后再试。");
						gotoLoginActivity(2500);
					}

					break;
				default:
					ToastUtil.show("支付返回数据出错，请稍后再试。");
					break;
			}
		}
	};

	/**
	 * Posts to the calling thread's looper, which is the main thread for every caller here. After
	 * delay ms it clears the app ads preference, logs out through the app manager and starts
	 * LoginActivity. It does not finish this activity.
	 */
	private void gotoLoginActivity(int delay) {
		new android.os.Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AppPrefs.setAppAds(PayDemoActivity.this, "");
				MyApplication.getAppManager().logout();
				//跳转至登录界面
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
		}, delay);
	}

/**
 * Created and registered in onCreate and used by payHandler and sendPayReq, so it is null before
 * onCreate runs.
 */
public IWXAPI msgApi;

	@Override
	public void initImmersionBar() {
		iLlu4e28L1L_2 immersionBar = iLlu4e28L1L_2.o0oo(this);
		immersionBar.阪昊驱鼏縃般(R.id.toolbar);
		immersionBar.頀蟷雧螣僝梡褿(true);
		immersionBar.IilLIL1();
	}
	/**
	 * Handles fetchClassroomBooks replies (code 1) and fetchBookDetail replies (code 106). It
	 * first dismisses the loading dialog that onCreate showed.
	 */
	public  Handler bookHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg == null) return;
			dialog.dismiss();
			switch (msg.what) {
				case 1:{
					List<DialogItem> list = (List<DialogItem>) msg.obj;
					// Accepts only a list of exactly one book. That book is stored as JSON, along
					// with its ids, before init draws it. A list of any other size leaves the
					// screen unfilled.
					if (list.size() == 1) {
						classBook = list.get(0);
						AppPrefs.setBook(PayDemoActivity.this, JsonUtils.toJson(classBook));
						AppPrefs.setBookId(getBaseContext(), classBook.getId());
						AppPrefs.setDataBookId(getBaseContext(), classBook.getDataBookId());
						init();
					}
					break;
				}
				case 106:{
					JSONArray jarr = (JSONArray) msg.obj;
					if (jarr != null){
						// A first item of 0, or a missing first item, counts as a failure.
						if (jarr.optInt(0, 0)==0){
							ToastUtil.show("获取书本信息失败！");
							return;
						}
						tvfeature1.setVisibility(View.VISIBLE);
						tvfeature2.setVisibility(View.VISIBLE);
						tvfeature3.setVisibility(View.VISIBLE);
						tvfeature4.setVisibility(View.VISIBLE);
						tvfeature5.setVisibility(View.VISIBLE);
						// Starts from the stored book so that title, author, edition and features
						// saved earlier survive. It then overwrites id, prices, extra and
						// description from the array [id, original, price, extra, description,
						// payAmount, payTime, validDate].
						thisBook = JsonUtils.fromJson(AppPrefs.getBook(PayDemoActivity.this), DialogItem.class);
						if(thisBook == null) thisBook = new DialogItem();
						thisBook.setId(jarr.optString(0, "0"));
						thisBook.setOriginalPrice(jarr.optString(1, "0"));
						thisBook.setPrice(jarr.optString(2, "9999"));
						thisBook.setExtra(jarr.optString(3, ""));
						thisBook.setDescription(jarr.optString(4, ""));
						int nPayTime = jarr.optInt(5, -1);
						String szPayTime = jarr.optString(6, "");
						String szValidDate = jarr.optString(7, "");
						// A pay amount of 0 or more means the book was bought. For example, 1990
						// is shown as 19.90 in the new description, the book is marked purchased,
						// and the status is set to "1". The default of -1 leaves the book
						// unbought.
						if(nPayTime >= 0) {
							thisBook.setDescription(String.format(Locale.getDefault(), "本书您已购买。\r\n支付金额：￥%.2f\r\n支付时间：%s\r\n有效日期：%s", nPayTime / 100.0, szPayTime, szValidDate));
							thisBook.setPurchased(true);
							AppPrefs.setBookStatus(PayDemoActivity.this, "1");
						}
						AppPrefs.setBook(PayDemoActivity.this, JsonUtils.toJson(thisBook));
						AppPrefs.setBookId(PayDemoActivity.this, thisBook.getId());
						buy_tv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
						buy_tv.setBackgroundColor(getResources().getColor(R.color.darker_gray));
						String myTitle = thisBook.getEdition()+" "+thisBook.getTitle() + " " + thisBook.getAuthor();
						tv1.setText(myTitle);
						tv2.setVisibility(View.GONE);
						// Prices are in cents. The struck-through original price shows only when
						// it exceeds the price by more than 49. For example, 2990 against 1990
						// shows 29.90, while 2000 against 1990 hides it.
						if (Integer.parseInt(thisBook.getOriginalPrice()) > 49+Integer.parseInt(thisBook.getPrice())) {
							tv3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							tv3.setText(String.format(Locale.getDefault(),"定价：￥%.2f", Float.parseFloat(thisBook.getOriginalPrice()) / 100.0));
							tv3.setVisibility(View.VISIBLE);
						}else{
							tv3.setVisibility(View.GONE);
						}
						tv4.setText(String.format(Locale.getDefault(), "￥%.2f" , Float.parseFloat(thisBook.getPrice()) / 100.0));
						if (thisBook.getDescription() != null) {
							tv5.setText(Html.fromHtml(thisBook.getDescription()));
						}
						// Features are split on CRLF, and the first five fill rows one to five.
						// Rows without a feature are hidden and any extra features are dropped. An
						// empty features string still yields one empty row.
						String[] featues = thisBook.getFeatures().split("\r\n");
						if(featues.length>0){
							llfeature1.setVisibility(View.VISIBLE);
							tvfeature1.setText(featues[0]);
						}else{
							llfeature1.setVisibility(View.GONE);
						}
						if(featues.length>1){
							llfeature2.setVisibility(View.VISIBLE);
							tvfeature2.setText(featues[1]);
						}else{
							llfeature2.setVisibility(View.GONE);
						}
						if(featues.length>2){
							llfeature3.setVisibility(View.VISIBLE);
							tvfeature3.setText(featues[2]);
						}else{
							llfeature3.setVisibility(View.GONE);
						}
						if(featues.length>3){
							llfeature4.setVisibility(View.VISIBLE);
							tvfeature4.setText(featues[3]);
						}else{
							llfeature4.setVisibility(View.GONE);
						}
						if(featues.length>4){
							llfeature5.setVisibility(View.VISIBLE);
							tvfeature5.setText(featues[4]);
						}else{
							llfeature5.setVisibility(View.GONE);
						}
						// The bought state hides the price and purchase controls and relabels bt6.
						// The bt6 listener below chooses its action by that label.
						if (AppPrefs.getBookStatus(PayDemoActivity.this).equals("1") || thisBook.isPurchased()) {//已激活,不显示激活按钮
							bt1.setBackgroundColor(getResources().getColor(R.color.light_gray));
							bt1.setText("已激活");
							bt4.setVisibility(View.GONE);
							bt6.setText("打分支持");
							tv3.setVisibility(View.GONE);
							llhascode.setVisibility(View.GONE);
							price_ll.setVisibility(View.GONE);
						} else {
							bt6.setText("扫码支付");
							price_ll.setVisibility(View.VISIBLE);
						}
						// bt1 and bt4 check the purchase state again at click time because an
						// activate reply may have changed it. They request a pay code of type 1 or
						// 0 into payHandler.
						bt1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (AppPrefs.getBookStatus(PayDemoActivity.this).equals("1") || thisBook.isPurchased()) {
									ToastUtil.show("本用户已经购买此书，请勿重复购买。");
								} else {
									ApiClient.getInstance(payHandler).requestPayCode(1, thisBook.getId(), thisBook.getPrice());
								}

							}
						});
						bt4.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (AppPrefs.getBookStatus(PayDemoActivity.this).equals("1") || thisBook.isPurchased()) {
									ToastUtil.show("本用户已经购买此书，请勿重复购买。");
								} else {
									ApiClient.getInstance(payHandler).requestPayCode(0, thisBook.getId(), thisBook.getPrice());
								}

							}
						});
						bt6.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The label decides the action. The scan-pay text here must match
								// the text set above, or the button will always open the market.
								if ("扫码支付".equals(bt6.getText().toString())) {
									if (AppPrefs.getBookStatus(PayDemoActivity.this).equals("1") || thisBook.isPurchased()) {
										ToastUtil.show("本用户已经购买此书，请勿重复购买。");
									} else {
										Intent intent = new Intent(PayDemoActivity.this, PayByQrcodeActivity.class);
										startActivity(intent);
									}
								}else {
									try{
										Uri uri = Uri.parse("market://details?id=com.quaderel.xlbxxyydc");
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}catch (Exception e) {
										ToastUtil.show("您的手机没有安装Android应用市场");
										e.printStackTrace();
									}
								}

							}
						});
						return;
					}
					break;
				}
				case 6:
				case -2:
				default:
					ToastUtil.show("获取课本失败！");
					break;
			}
		}
	};

	/**
	 * Creates and registers msgApi, shows the loading dialog that bookHandler dismisses, and hides
	 * the feature texts until data arrives. nightMode fetches classroom books by user and book id.
	 * Otherwise it fetches the detail for myuser.currentBook, which must be positive.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msgApi = WXAPIFactory.createWXAPI(this, PayAdInfo.wx_appid);
		msgApi.registerApp(PayAdInfo.wx_appid);
		title_tv.setText("APP激活");
		dialog = showWaitDialog("数据加载中...", false, null);
		tvfeature1.setVisibility(View.INVISIBLE);
		tvfeature2.setVisibility(View.INVISIBLE);
		tvfeature3.setVisibility(View.INVISIBLE);
		tvfeature4.setVisibility(View.INVISIBLE);
		tvfeature5.setVisibility(View.INVISIBLE);
		if (myuser.nightMode) {
			ApiClient.getInstance(bookHandler).fetchClassroomBooks(AppPrefs.getUserId(PayDemoActivity.this), "", "", AppPrefs.getBookId(PayDemoActivity.this));
		} else {
			llhascode.setVisibility(View.GONE);
			if (myuser.currentBook > 0) {
				ApiClient.getInstance(bookHandler).fetchBookDetail(String.valueOf(myuser.currentBook));
			} else {
				ToastUtil.show("书本信息无效，请退出App后重试。");
			}
			llold1.setVisibility(View.GONE);
			llold2.setVisibility(View.GONE);
			llold3.setVisibility(View.GONE);
		}
	}

	public PayReq req;
	private DialogItem classBook;

	private DialogItem thisBook;

	private final int SCANNIN_GREQUEST_CODE = 0;

/**
 * Draws classBook after null fields get defaults, so a null price becomes "0" and shows 0.00.
 * Prices are cents divided by 100.
 */
private void init() {
		buy_tv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
		buy_tv.setBackgroundColor(getResources().getColor(R.color.darker_gray));
		if (classBook != null) {
			tv1.setVisibility(View.VISIBLE);
			tvfeature1.setVisibility(View.VISIBLE);
			tvfeature2.setVisibility(View.VISIBLE);
			tvfeature3.setVisibility(View.VISIBLE);
			tvfeature4.setVisibility(View.VISIBLE);
			tvfeature5.setVisibility(View.VISIBLE);
			if (classBook.getTitle() == null) {
				classBook.setTitle("");
			}
			if (classBook.getAuthor() == null) {
				classBook.setAuthor("");
			}
			if (classBook.getPublisher() == null)
				classBook.setPublisher("");
			if (classBook.getFeatures() == null)
				classBook.setExtra("");
			if (classBook.getDescription() == null) {
				classBook.setDescription("");
			}
			if (classBook.getOriginalPrice() == null) {
				classBook.setOriginalPrice("0");
			}
			if (classBook.getPrice() == null) {
				classBook.setPrice("0");
			}
			tv1.setText(classBook.getTitle() + classBook.getAuthor() + classBook.getPublisher() + "验证码");
			tv2.setVisibility(View.GONE);
			tv3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tv3.setText(String.format(Locale.getDefault(), "定价:%.2f", Integer.parseInt(classBook.getOriginalPrice()) / 100.0));
			tv4.setText(String.format(Locale.getDefault(), "%.2f", Integer.parseInt(classBook.getPrice()) / 100.0));
			if (classBook.getDescription() != null) {
				tv5.setText(classBook.getDescription());
			}
		}
	}

	/**
	 * Handles only request code 0 with RESULT_OK. For example, a scanned "a?code=Q1==" is cut to
	 * "Q1==". It contains "==", so it is sent to activateBook with activeHandler2. A result where
	 * "code=" is absent, or appears twice, is kept whole.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data/*扫描返回的后续数据*/) {
		super.onActivityResult(requestCode, resultCode, data);

		String szValue = "";
		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				if (resultCode == RESULT_OK) {//扫描正确结果
					Bundle bundle = data.getExtras();

					if (bundle.getString("result") != null && !bundle.getString("result").equals("")) {
						szValue = bundle.getString("result");
						if(szValue.split("code=").length == 2)
							szValue = szValue.split("code=")[1];


						ToastUtil.show(szValue);
						if (szValue != null && szValue.length() > 0 && szValue.contains("==")) {
							ApiClient.getInstance(activeHandler2).activateBook(AppPrefs.getUserId(this),AppPrefs.getBookId(this), szValue);
						} else {
							ToastUtil.show("请输入正确的验证码");
						}
					} else {
						ToastUtil.show("二维码识别失败请重试！");
					}
				}
				break;
		}
	}

	/**
	 * Registers the app id again, then sends the req field that genPayReq filled.
	 */
	private void sendPayReq() {
		msgApi.registerApp(PayAdInfo.wx_appid);
		msgApi.sendReq(req);
	}

	private static void showAlert(Context context, String info) {
		showAlert(context, info, null);
	}

	/**
	 * A null onDismiss listener means closing the alert triggers nothing.
	 */
	private static void showAlert(Context context, String info, DialogInterface.OnDismissListener onDismiss) {
		new AlertDialog.Builder(context)
				.setMessage(info)
				.setPositiveButton(R.string.confirm, null)
				.setOnDismissListener(onDismiss)
				.show();
	}

	/**
	 * 支付宝2.0版支付
	 */
	public void payV2(String orderInfo2) {
		// Runs PayTask on its own thread, logs the result map under the tag msp and posts it to
		// mHandler as SDK_PAY_FLAG.
		final String orderInfo = orderInfo2;
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PayDemoActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Only nightMode wires the tab switch, pay buttons and code button here. In the other mode,
	 * bookHandler's 106 branch wires bt1, bt4 and bt6. buy_tv and has_tv toggle between the
	 * purchase details scroll view and the code entry layout.
	 */
	@Override
	public void setListener() {
		super.setListener();
		left_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (myuser.nightMode) {
			buy_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					buy_tv.setTextColor(getResources().getColor(R.color.text_channel_color_red_day));
					buy_tv.setBackgroundColor(getResources().getColor(R.color.darker_gray));
					has_tv.setTextColor(getResources().getColor(R.color.black));
					has_tv.setBackgroundColor(getResources().getColor(R.color.white));
					sl.setVisibility(View.VISIBLE);
					has_ll.setVisibility(View.GONE);
				}
			});
			has_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					has_tv.setTextColor(getResources().getColor(R.color.text_channel_color_red_day));
					has_tv.setBackgroundColor(getResources().getColor(R.color.darker_gray));
					buy_tv.setTextColor(getResources().getColor(R.color.black));
					buy_tv.setBackgroundColor(getResources().getColor(R.color.white));
					sl.setVisibility(View.GONE);
					has_ll.setVisibility(View.VISIBLE);
				}
			});
			// When the book is already activated, no pay listeners are attached.
			if (AppPrefs.getBookStatus(this).equals("1")) {//已激活,不显示激活按钮
				bt1.setBackgroundColor(getResources().getColor(R.color.light_gray));
				bt1.setText("已激活");
				bt4.setVisibility(View.GONE);
			}else {
				bt1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ApiClient.getInstance(payHandler).createUnifiedOrderV3(AppPrefs.getUserId(PayDemoActivity.this), AppPrefs.getBookId(PayDemoActivity.this ), "376");
					}
				});
				bt4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ApiClient.getInstance(payHandler2).createUnifiedOrder(AppPrefs.getUserId(PayDemoActivity.this), AppPrefs.getBookId(PayDemoActivity.this), "376");
					}
				});
			}
			bt2.setOnClickListener(new View.OnClickListener() {
									   @Override
									   public void onClick(View view) {
										   // A code is sent only when it contains "==". For
										   // example, "ab" is rejected with a toast.
										   String szCode = et_tv.getText().toString();

										   if (szCode != null && szCode.length() > 0 && szCode.contains("==")) {
											   ApiClient.getInstance(activeHandler2).activateBook(AppPrefs.getUserId(PayDemoActivity.this),AppPrefs.getBookId(PayDemoActivity.this),szCode);
										   } else {
											   ToastUtil.show("请输入正确的验证码");
										   }

									   }
								   }
			);
		}
	}

	/**
	 * When classBook is set and the status is not "1", a stored trade number is re-queried. One
	 * containing "ali" goes to queryOrderV3 into activeHandler3, and any other non-empty one goes
	 * to queryOrder into activeHandler. A stored go-login flag of 1 then sends the user to login
	 * after 1000 ms.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String szOrderId;
		if (classBook != null) {
			if(classBook.isPurchased()){
				AppPrefs.setBookStatus(this, "1");
			}else if (!AppPrefs.getBookStatus(this).equals("1")){
				szOrderId = AppPrefs.getOutTradeNo(this);
				if (szOrderId.length() > 0) {
					if(szOrderId.contains("ali")){
						ApiClient.getInstance(activeHandler3).queryOrderV3(AppPrefs.getUserId(this), classBook.getId() ,"376", szOrderId);
					}else {
						ApiClient.getInstance(activeHandler).queryOrder(AppPrefs.getUserId(this), classBook.getId() , "376", szOrderId);
					}
				}
			}
		}
		int nNeedlogin = AppPrefs.getShouldGoLogin(this);
		if (nNeedlogin == 1) {
			gotoLoginActivity(1000);
		}
	}
}
