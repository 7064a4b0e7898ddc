/*
 * Receives WeChat SDK callbacks for login authorization and sharing, then sends the user on.
 * onCreate and onNewIntent hand the intent to the static IWXAPI, which calls back onResp. An auth
 * response whose state equals MyApplication.bookState.authState goes one of two ways. A state
 * containing "UserLogin" is exchanged for a token over HTTP in requestAccessToken. A state
 * containing "ReLogin" is passed to ApiClient, whose answer reaches messageHandler. Both paths end
 * either by logging out and opening LoginActivity or by showing a PayRecordDialog.
 */
package com.quaderel.xlbxxyydc.wxapi;

import app.book.reader.PayAdInfo;
import app.book.reader.dialog.ToastUtil;
import app.book.reader.state.BookState;
import app.device.util.AppPrefs;
import app.json.model.JsonUtils;
import app.network.ApiClient;
import app.pay.base.NameInfo;
import app.pay.entity.PayRecordDialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quaderel.xlbxxyydc.BaseActivity;
import com.quaderel.xlbxxyydc.LoginActivity;
import com.quaderel.xlbxxyydc.application.MyApplication;

import org.json.JSONArray;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	public static IWXAPI wxApi;
	public NameInfo tokenInfo;

	@Override
	public void onCreate(Bundle sis) {
		super.onCreate(sis);
		
    	// The API object lives in a static field, so each new instance replaces it; the false
    	// argument turns off the SDK's signature check.
    	wxApi = WXAPIFactory.createWXAPI(this, PayAdInfo.wx_appid, false);
		wxApi.handleIntent(getIntent(), this);	
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent goes straight to the SDK; setIntent is not called, so getIntent() still
		// returns the first intent.
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

		int resultType = req.getType();	
	}
	
	@Override
	public void onResp(BaseResp resp) {
    	// Any errCode other than ERR_OK skips the switch and reaches finish(), so a cancelled or
    	// denied request just closes the screen.
    	if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
    		switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				BookState bookState = MyApplication.bookState;
				SendAuth.Resp sendAuthResp = (SendAuth.Resp)resp;
		    	String state  = sendAuthResp.state;
		    	String code = sendAuthResp.code;

				// On a mismatch only a toast is shown, and the activity stays open because of the
				// return below.
				if(state.equals(bookState.authState)){
					// "UserLogin" is tested first, so a state containing both markers takes the
					// token path.
					if(state.contains("UserLogin")){//表示用户登录获取授权
						RequestParams params = new RequestParams();
						params.addBodyParameter("appid", PayAdInfo.wx_appid+ "");
						params.addBodyParameter("secret", PayAdInfo.wx_pay_secret + "");
						params.addBodyParameter("code", sendAuthResp.code + "");
						params.addBodyParameter("grant_type","authorization_code");
						// These four body fields form the OAuth authorization_code exchange that
						// requestAccessToken posts to the token endpoint.
						requestAccessToken(params);	
					}else if(state.contains("ReLogin")){//重新获取code
						// The server's answer comes back on messageHandler, where what 122 is
						// handled.
						ApiClient.getInstance(messageHandler).queryWxPayByCode(code);
					}		
				}else{
					ToastUtil.show("微信验证失败。");
				}
				// 授权结果不在此处关闭页面
				return;
			// A share success breaks out to reach finish(); any other response type returns and
			// leaves the activity open.
			case  ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				ToastUtil.show("分享成功");
				break;
			
			default:
				return;
    		}  			
    	}

    	finish();
	}
	
	/**
	 * Posts the prepared params and, on a non-null body, parses it into NameInfo and saves its
	 * name as the open id before redirecting.
	 */
	public final void  requestAccessToken(RequestParams params){
    	
    	params.setUri("https://api.weixin.qq.com/sns/oauth2/access_token");
    	x.http().post(params, new Callback.CacheCallback<String>() {
    		
    		public boolean failed = false;
    		public String responseBody = null;
    	    @Override
    	    public void onSuccess(String result) {
    	        if (result != null) {
    	        	responseBody = result;
    	        	// The parsed token is kept on this instance through the static helpers and
    	        	// read back just below by getTokenInfo.
    	        	setTokenInfo(WXEntryActivity.this, JsonUtils.fromJson(result, NameInfo.class));
    	        	ToastUtil.show("微信授权已成功，正在为您跳转...");
    	        	
    	        	AppPrefs.setOpenId(getApplicationContext(), getTokenInfo(WXEntryActivity.this).getName());
    	        	// commit() writes night_mode=true to the "kaouyu" preferences synchronously,
    	        	// before the redirect is scheduled.
    	        	getSharedPreferences("kaouyu", MODE_PRIVATE).edit().putBoolean("night_mode", true).commit();
    	        	AppPrefs.setAppAds(getApplicationContext(), "");
    	        	
    	        	Handler mHandler = new Handler();
    	        	// The 1500 ms delay keeps the success toast visible; afterwards the activity
    	        	// finishes, the app logs out and LoginActivity starts.
    	        	mHandler.postDelayed(new Runnable() {
    					
    					@Override
    					public void run() {
    						finish();
    						MyApplication.getInstance().logout();
    	        	   		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
    	        	   		startActivity(intent);
    					}
    				}, 1500);
    	        } else {
    	        	ToastUtil.show("微信认证失败！");
    	        }
    	    }

    	    @Override
    	    public void onFinished() {
    	        boolean hadError = failed;
    	    }

    	    @Override
    	    public void onError(Throwable ex, boolean isOnCallback) {
    	        // The failed flag set here is what onFinished reads back.
    	        failed = true;
    	        Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
    	        if (ex instanceof HttpException) { // 网络错误
    	            HttpException httpEx = (HttpException) ex;
				}
    	    }

    	    @Override
    	    public void onCancelled(CancelledException cex) {
    	        Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
    	    }

    	    @Override
    	    public boolean onCache(String result) {
    	        return false; // true: 信任缓存数据, 不再发起网络请求; false不信任缓存数据.
    	    }
    	});
    }


	/**
	 * Both helpers take the activity explicitly and work on its tokenInfo field; the setter
	 * returns its argument unchanged.
	 */
	public static NameInfo setTokenInfo(WXEntryActivity wxEntryActivity, NameInfo tokenInfo) {
		wxEntryActivity.tokenInfo = tokenInfo;
		return tokenInfo;
	}

	public static NameInfo getTokenInfo(WXEntryActivity wxEntryActivity) {
		return wxEntryActivity.tokenInfo;
	}

	/**
	 * Runs on the main looper, so ApiClient results can update UI directly.
	 */
	public Handler messageHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
					case 122://查询而已返回结果
						// Each element is an inner array. A row counts as paid only when its first
						// and second ints are both positive: [3,1] counts, [3,0] does not, and
						// missing values read as 0.
						JSONArray lsPay =(JSONArray)msg.obj;
						boolean hasPayBook = false; //默认没有付费
						if(lsPay != null){
							for (int j = 0; j < lsPay.length(); j++) {
								JSONArray bookPay =lsPay.optJSONArray(j);
								int dayPayFlag = bookPay.optInt(0, 0);
								int timePayFlag = bookPay.optInt(1, 0);
								if(dayPayFlag > 0 && timePayFlag > 0){
									hasPayBook = true;
									break;
								}
							}
						}
						//支付检查
						if(hasPayBook){
							// The whole array, not just the matching row, is handed to the dialog.
							new PayRecordDialog(WXEntryActivity.this, lsPay).show2();
						}else{
							// The unpaid path logs out and opens LoginActivity without calling
							// finish() on this activity.
							ToastUtil.show("登录成功。您还没有付费，将以访客（Guest）身份使用App。");
							AppPrefs.setAppAds(getApplicationContext(), "");
							MyApplication.getInstance().logout();
							Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
							startActivity(intent);
						}
						break;
						
					default:	
						// Any other message code is treated as failure and closes the screen.
						ToastUtil.show("微信获取信息失败。");        			
	   					finish();
						break;
				}            			              			
			} 
		} 
	};
 }
