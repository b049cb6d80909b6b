/*
 * Receives WeChat's callback intents and turns an authorization response into a broadcast to this
 * app's own package. onCreate and onNewIntent both hand the intent to the WeChat SDK, which calls
 * back onReq or onResp. An auth response is mapped to a result code, an optional error message and
 * an optional code map. That is broadcast, and the activity then finishes.
 */
package com.uc108.mobile.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class CtWXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	
	// 参数
	private static final String RESULT 		= "result";		// 参数，返回值
	private static final String MESSAGE 	= "Message";	// 参数，错误信息
	private static final String CODE 		= "Code";		// 参数，授权码Code
	/**
	 * Extra key for the success map, which is put into a Bundle as a Serializable.
	 */
	private static final String HASHMAP 	= "hashmap";	// 参数，数据集合
	private static final String WECHATENTRY = ".WechatEntry";
	private static final String WECHATENTRY_LOGIN = ".WechatEntry_Login";

	// 结果
	private static final int SUCCEED 	= 0;	// 正常
	/**
	 * Values carried in the result extra are 0 on success, -1 on failure (with the error message)
	 * and -4 when the user cancels.
	 */
	private static final int FAILED 	= -1;	// 失败
	private static final int CANCELLED 	= -4;	// 取消

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 处理Intent参数
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        handleIntent(intent);
    }
    
    private void handleIntent(Intent intent) {
    	// The app id comes from manifest meta-data via CtWechatHelper, and a new API object is
    	// created for every intent handled.
    	IWXAPI api = WXAPIFactory.createWXAPI(this, CtWechatHelper.getWechatAppid(this), false);
    	
    	// 由SDK解析并回调onResp发送广播
    	if (!api.handleIntent(intent, this)) {
    		// A false return means the SDK did not handle the intent, so the activity closes
    		// without broadcasting anything.
    		finish();
    	}
    }
    

	@Override
	public void onReq(BaseReq baseReq) {
		
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// 授权回调处理
		if (baseResp instanceof SendAuth.Resp) {
    		// Only auth responses are handled, and a response of any other type sends no
    		// broadcast.
    		SendAuth.Resp resp = (SendAuth.Resp)baseResp;
    		
        	// 发送广播
        	sendWechatLoginBroadcast(resp);
		}
	}
	
	// 处理授权返回
	private void sendWechatLoginBroadcast(SendAuth.Resp resp) {
		
		String action = getPackageName() + WECHATENTRY;
		// The transaction "third_login_wechat" selects <package>.WechatEntry_Login instead of
		// <package>.WechatEntry, and a null transaction keeps the default action.
		if(resp.transaction != null && resp.transaction.equals("third_login_wechat")) {
			action = getPackageName() + WECHATENTRY_LOGIN;
		}
    	if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
    		//微信授权成功
    		HashMap<String, Object> hashmap = new HashMap<String, Object>();
			hashmap.put(CODE, resp.code);
    		sendWechatLoginBroadcast(SUCCEED, null, action, hashmap);
    	} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {// 微信取消授权
    		sendWechatLoginBroadcast(CANCELLED, null, action, null);
    	} else {
    		// 授权未成功
			sendWechatLoginBroadcast(FAILED, resp.errStr, action, null);
    	}
	}
	
    // 发送广播
    private void sendWechatLoginBroadcast(int result, String message, String action, HashMap<String, Object> hashmap) {
    	Intent intent = new Intent();

    	intent.setAction(action);
    	// Setting the package limits delivery of the broadcast to receivers in this same app.
    	intent.setPackage(getPackageName());
    	intent.putExtra(RESULT, result);
    	if(message != null) {
    		intent.putExtra(MESSAGE, message);
    	}
    	if(hashmap != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(HASHMAP, hashmap);
			intent.putExtras(bundle);
    	}
		sendBroadcast(intent);
		// The activity closes once the result has been broadcast, whatever the outcome was.
		finish();
    }
}
