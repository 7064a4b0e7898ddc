/*
 * Receives WeChat Pay results, confirms them with the app's server and redirects the user. The SDK
 * calls onResp from handleIntent. A successful payment shows a loading dialog, then after a delay
 * asks the user to confirm and queries the order (night mode) or queries payment for the current
 * book. ApiClient answers on messageHandler: what 107 carries order status, and 37 marks the book
 * activated. Outcomes lead to MainActivity or, through redirectToLogin, to a logout and
 * LoginActivity; onResume also redirects when the store-review flag is set.
 */
package com.quaderel.xlbxxyydc.wxapi;

import app.book.reader.PayAdInfo;
import app.book.reader.dialog.DialogHelper;
import app.book.reader.dialog.GenericDialog;
import app.book.reader.dialog.ToastUtil;
import app.device.util.AppPrefs;
import app.device.util.DeviceUtils;
import app.network.ApiClient;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quaderel.xlbxxyydc.LoginActivity;
import com.quaderel.xlbxxyydc.MainActivity;
import com.quaderel.xlbxxyydc.R;
import com.quaderel.xlbxxyydc.application.MyApplication;

import org.json.JSONArray;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	/**
	 * This is the one loading dialog shared by showDialog and the delayed runnables, which dismiss
	 * it before moving on.
	 */
	public Dialog dialog;	 
	public IWXAPI wxApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		wxApi = WXAPIFactory.createWXAPI(this,PayAdInfo.wx_appid);
    	wxApi.handleIntent(getIntent(),this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the latest launch.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	  
	@Override
	public void onResp(BaseResp resp) {	
    	// Only pay responses are handled; any other type leaves the activity open.
    	if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
    		// Any non-zero errCode closes the screen at once; the else-if branch is reached
    		// exactly when errCode is 0.
    		if(resp.errCode != 0){
    			finish();
    		}else if(resp.errCode == 0){
    			boolean nightMode = MyApplication.bookState.nightMode;
    			showDialog("支付结果确认中...", false, null);
    			// nightMode chooses between a 3000 ms wait before a manual "did you pay?" prompt
    			// and a 2000 ms wait before an automatic query.
    			if(nightMode){
    				new Handler().postDelayed(new Runnable() {
    					@Override
    					public void run() {
    						if(dialog != null && dialog.isShowing()){
    							dialog.dismiss();
    						}
    						DialogInterface.OnClickListener yesListener =new DialogInterface.OnClickListener() {
    	 	        	        	
 			 		    	         @Override
 			 		    	         public void onClick(DialogInterface dialog, int which) {
 			 		    	        	 // The order query sends the saved user id, book id, the
 			 		    	        	 // literal "376" and the saved trade number; its result
 			 		    	        	 // arrives as what 107.
 			 		    	        	 ApiClient.getInstance(messageHandler).queryOrder(
 			 		    	 					AppPrefs.getUserId(WXPayEntryActivity.this),
 			 		    	 					AppPrefs.getBookId(WXPayEntryActivity.this),//bookId
 			 		    	 					"376",
 			 		    	 					AppPrefs.getOutTradeNo(WXPayEntryActivity.this));//订单号
							   		
 			 		    	         };
 			 	    		};
 			 	    		
 			 	    		
 			 	    		DialogInterface.OnClickListener noListener =new DialogInterface.OnClickListener() {
 	 	        	        	
 			 		    	         @Override
 			 		    	         public void onClick(DialogInterface dialog, int which) {
 			 		    	        	// Answering "No" closes the activity without querying the
 			 		    	        	// server.
 			 		    	        	dialog.dismiss();
 			 		    	        	finish();
							   		
 			 		    	         };
 			 	    		};
    						GenericDialog.buildDefault(WXPayEntryActivity.this,"支付结果确认","是否完成了支付？",
    								null,"是",yesListener,"否",noListener).show();
        			
    					}
					}, 3000);
    			}else{
    				new Handler().postDelayed(new Runnable() {
    					@Override
    					public void run() {
    						if(dialog != null && dialog.isShowing()){
    							dialog.dismiss();
    						}
	 						// The result is delivered to messageHandler like the order query.
	 						ApiClient.getInstance(messageHandler).queryPayByBook(MyApplication.bookState.currentBook);
    					}
    				}, 2000);	
    			}		
    		}      		
    	}
	}
    
	public void showDialog(String msg, boolean disableBack,final Object o) {
        // A new dialog is built only when none is showing, so repeated calls never stack dialogs.
        if(dialog == null || !dialog.isShowing()){
        	dialog = DialogHelper.createLoadingDialog(this, msg, null,disableBack,o);
        }
    }
    
	@Override
	public void onReq(BaseReq req) {}
    
	 public Handler messageHandler = new Handler(Looper.getMainLooper()){
		 
		 @Override
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 if (msg != null) {	 
	    			switch (msg.what) {	
	    				case 107://查询订单返回结果
	    					// Expected layout: [0] status string, [1] review flag, [2] title, [3]
	    					// message; missing entries fall back to "" or 0.
	    					JSONArray retObj =(JSONArray)msg.obj;
	        				boolean successFlag = false;
	        				String padFlag = "";
	        				int commentFlag = 0;
	        				String title = "";
	        				String msgContent = "";
	        				if(retObj != null){
	        					padFlag = retObj.optString(0,"");
	        					commentFlag = retObj.optInt(1,0);//是否弹出好评提示  1弹出
	        					title = retObj.optString(2,"");
	        					msgContent = retObj.optString(3,"");
	        					// Only the exact string "SUCCESS" counts; it stores book status
	        					// "1" before any redirect.
	        					if(padFlag.equals("SUCCESS")){
	        						successFlag = true;
	        						AppPrefs.setBookStatus(WXPayEntryActivity.this, "1");
	        						ToastUtil.show("已成功激活，感谢您的使用！");

	        					}
	        				}
	        				
	        				int tick = 0 ;
	        				if(successFlag){        				
	        					
	        					// The review prompt needs flag 1 and both texts non-empty; the
	        					// return skips the redirect below because the dialog's buttons
	        					// schedule their own.
	        					if(commentFlag == 1 && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(msgContent)){
	        						String[] items = {"取消","去商店好评"};
	        						DialogHelper.showDialog(WXPayEntryActivity.this, title, msgContent, items, new DialogHelper.DialogButtonListener() {
										
										@Override
										public void onButtonClicked(Dialog dialog, int which, Object o) {
											
			        						if(which == 1){
			        							// Index 1 is the store-review item; the saved flag
			        							// makes onResume redirect to login once the user
			        							// comes back from the market.
			        							AppPrefs.setShouldGoLogin(WXPayEntryActivity.this, 1);
												DeviceUtils.openAppMarket(WXPayEntryActivity.this);
			        						}else{
			        							redirectLater(WXPayEntryActivity.this, 1000);
			        						}
										}
										
										@Override
										public void onCancelDialog(Dialog dialog, Object o) {
											redirectLater(WXPayEntryActivity.this, 1000);
										}
									}, false, true, null);        						
	        						return;
	        					}else{
	        						// Success without a prompt waits 2000 ms before redirecting;
	        						// failure waits 2500 ms after its toast.
	        						tick = 2000;
	        					}
	        				}else{
	        					ToastUtil.show("支付出现问题，请稍后再试。");
	        					tick = 2500;
	        				}   
	        				
	        				redirectLater(WXPayEntryActivity.this,tick);
	        				
	        				break;
	     
	        				
	        			// Code 37 activates the book and opens MainActivity directly, with no
	        			// logout.
	        			case 37:
	        				
	        				AppPrefs.setBookStatus(WXPayEntryActivity.this, "1");
	        				ToastUtil.show("已成功激活，感谢您的使用！");
	        				
	        				Intent toMainIntent = new Intent(WXPayEntryActivity.this,MainActivity.class);
	    					startActivity(toMainIntent);
	    					finish();
		                    
	        				break;
	        				
	        			default:
	        				// Unknown codes only show a toast, and the activity stays open.
	        				ToastUtil.show("支付返回数据出错，请稍后再试。");	
	        				break;
	        			
	    			}
			} 
		} 
	 };
	 
	 /**
	  * After tick ms it clears the ads setting, logs out, finishes and opens LoginActivity; every
	  * call posts its own runnable.
	  */
	 public final void redirectToLogin(int tick){
		 Handler mHandler = new Handler();
		 mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					AppPrefs.setAppAds(WXPayEntryActivity.this, "");
					
	    	        	MyApplication.getInstance().logout();
					
					finish();
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}
		 }, tick);
	 }
	 
	 /**
	  * A static wrapper that forwards to the instance's redirectToLogin.
	  */
	 public static void redirectLater(WXPayEntryActivity wxPayEntryActivity, int i) {
		 wxPayEntryActivity.redirectToLogin(i);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// A value of 1 redirects after 1000 ms on each resume; this method never resets the flag.
		int shouldHandle = AppPrefs.getShouldGoLogin(this);
		if(shouldHandle == 1){
			redirectToLogin(1000);
		}
	}
}
