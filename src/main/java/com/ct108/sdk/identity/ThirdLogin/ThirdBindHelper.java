/*
 * Links the logged-in user to third-party login accounts and checks whether such links already
 * exist. Each public call first confirms that the profile has a non-empty username. It then looks
 * up the login way in the channel config, registers an OnThirdBindHelperCallback with
 * CT108SDKReceiver and sends the request through IdentityManager. The reply arrives later as an
 * Intent, and the callback routes it by endpoint string to the listener field saved by the
 * matching call. Binding adds one step at the front: ThirdLoginHelper runs the third-party
 * authorization first, and only its OAuth result is sent to the bind request.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ct108.sdk.CT108SDKReceiver;
import com.ct108.sdk.common.InterNotificationListener;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdBindHelper {
	private Context context;
	/**
	 * Set by whichever query method ran last, this flag decides both how a
	 * QueryThirdAccountBindInfo reply is parsed and which listener receives it.
	 */
	private boolean isQueryInfos = false;
	/**
	 * The three listener fields keep each caller's callback until the asynchronous reply arrives;
	 * a later call of the same kind overwrites the earlier callback.
	 */
	private MCallBack queryThirdAccountBindInfoListener;
	private MCallBack queryThirdAccountBindInfosListener;
	private MCallBack bindThirdAccountListener;
	
	public ThirdBindHelper(Context context) {
		this.context = context;
	}
	/**
	 *  查询第三方登录账号绑定信息
	 * 	@param thirdLoginID 第三方登录账号类型
	 *  @param callBack 回调接口：0 - 该账号未绑定; -1 - 该账号已绑定或当前账号未登录; -3 - 查询失败
	 */
	public void queryThirdAccountBindInfo(int thirdLoginID, MCallBack callBack) {
		// This is set before the login check so that a reply to this request is read as a
		// single-account result.
		isQueryInfos = false;
		queryThirdAccountBindInfoListener = callBack;
		if (!checkUserLogined()) {
			// This is the same -1 code that a bound account returns, so callers cannot tell "not
			// logged in" from "already bound" by code alone.
			callBack.onCompleted(-1, "当前账号未登录", null);
			return;
		}
		// Returns null when the login way is not in the channel config; the query then fails.
		ThirdLoginWay thirdLoginWay = ThirdLoginHelper.getThirdLoginWayByID(thirdLoginID);
		if (thirdLoginWay == null) {
			callBack.onCompleted(-3, "登录方式未配置", null);
			return;
		}
		// The listener is registered before the request is sent, so it is already in place when
		// the reply comes back.
		CT108SDKReceiver.getInstance().setQueryThirdAccountBindInfoNotificationListener(new OnThirdBindHelperCallback());
		IdentityManager.getInstance().queryThirdAccountBindInfo(thirdLoginWay.getAppID(), thirdLoginID);
	}
	
	
	/**
	 * This batches several login types into one request, with one JSON entry ({PartnerAppID,
	 * UserType}) per configured type. The callback can fire more than once: once with -1 for each
	 * entry that fails, then again with the server reply. For example, ids {1, 11} with 11 missing
	 * from the config give one -1 callback and a request with one entry.
	 */
	public void queryThirdAccountBindInfos(int[] thirdLoginID, MCallBack callBack) {
		isQueryInfos = true;
		queryThirdAccountBindInfosListener = callBack;
		if(!checkUserLogined()){
			callBack.onCompleted(-1, "当前账号未登录", null);
		} else {
			List<JSONObject> jsons = new ArrayList<JSONObject>();
			// A JSON failure or a login way not in the channel config reports -1 for that entry but
			// the loop goes on, and the request is still sent with the entries built so far.
			for (int i = 0; i < thirdLoginID.length; i++) {
				try {
					ThirdLoginWay thirdLoginWay = ThirdLoginHelper.getThirdLoginWayByID(thirdLoginID[i]);
					if (thirdLoginWay == null) {
						callBack.onCompleted(-1, "登录方式未配置", null);
						continue;
					}
					JSONObject json = new JSONObject();
					json.put("PartnerAppID", thirdLoginWay.getAppID());
					json.put("UserType", thirdLoginID[i]);
					jsons.add(json);
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.onCompleted(-1, "数据解析失败", null);
				}
			}
			// This uses the same notification setter as the single query; isQueryInfos, set above,
			// tells the handler which parser to use.
			CT108SDKReceiver.getInstance().setQueryThirdAccountBindInfoNotificationListener(new OnThirdBindHelperCallback());
			IdentityManager.getInstance().queryThirdAccountBindInfos(jsons);
		}
	}
	
	public void bindThirdAccount(int thirdLoginID, MCallBack callBack) {
		bindThirdAccountListener = callBack;
		if (!checkUserLogined()) {
			callBack.onCompleted(-1, "当前账号未登录", null);
			return;
		}
		ThirdLoginHelper helper = new ThirdLoginHelper(context, thirdLoginID);
		helper.login(new ThirdLoginListener() {
			@Override
			public void onSucceed(HashMap<String, Object> hashMap) {
				// Only the listed keys are copied. A key the plugin did not supply becomes a null
				// value, because HashMap.get returns null; UnionID is added only when it is
				// present.
				Map<String, Object> oAuthInfo = new HashMap<String, Object>();
				oAuthInfo.put("OpenID", hashMap.get("OpenID"));
				oAuthInfo.put("AccessToken", hashMap.get("AccessToken"));
				oAuthInfo.put("TokenExpires", hashMap.get("TokenExpires"));
				oAuthInfo.put("RefreshToken", hashMap.get("RefreshToken"));
				oAuthInfo.put("PartnerAppID", hashMap.get("PartnerAppID"));
				oAuthInfo.put("UserType", hashMap.get("UserType"));
				if (hashMap.containsKey("UnionID")) {
					oAuthInfo.put("UnionID", hashMap.get("UnionID"));
				}
				// The bind listener is registered only after authorization succeeds, right before
				// the bind request goes out.
				CT108SDKReceiver.getInstance().setAddThirdAccountBindInfoNotificationListener(new OnThirdBindHelperCallback());
				IdentityManager.getInstance().bindThirdAccountInfo(oAuthInfo);
			}
			
			@Override
			public void onFailed(String msg) {
				// The plugin's failure message is dropped; the caller always gets the fixed text
				// with code -1.
				bindThirdAccountListener.onCompleted(-1, "授权失败", null);
			}
			
			@Override
			public void onCancel() {
				bindThirdAccountListener.onCompleted(-1, "授权取消", null);
			}
		});
	}

	/**
	 *  根据用户名判断是否已登录
	 * @return true - 用户已登录， false - 用户名为空
	 */
	private boolean checkUserLogined(){
		// This returns false for both a null and an empty username.
		String userName=ProfileManager.getInstance().getUserProfile().getUsername();
		return userName!=null&&!TextUtils.isEmpty(userName);
	}
	
	
	/**
	 * As a non-static inner class, it reads the outer listener fields and isQueryInfos when the
	 * reply arrives, not when it was registered.
	 */
	private final class OnThirdBindHelperCallback implements InterNotificationListener {

		@Override
		public void onReceiveNotification(Intent intent) {
			String endPoint = intent.getStringExtra("sdk_endpoint_notification");
			// compareTo(...) == 0 is an exact string match on the endpoint name; any endpoint
			// other than the two shown is ignored.
			if(endPoint.compareTo("user/QueryThirdAccountBindInfo") == 0){
				if (isQueryInfos) {
					IntentUtil.queryThirdAccountBindInfos(intent, new MCallBack() {
						@Override
						public void onCompleted(int resultCode, String resultMsg, HashMap<String, Object> hashMap) {
							queryThirdAccountBindInfosListener.onCompleted(resultCode, resultMsg, hashMap);
						}
					});
				} else {
					IntentUtil.queryThirdAccountBindInfo(intent, new MCallBack() {
						
						@Override
						public void onCompleted(int resultCode, String resultMsg, HashMap<String, Object> hashMap) {
							// The server code is mapped to the caller's code. Result 0 with IsBind
							// true gives -1, result 0 with IsBind false gives 0, and any nonzero
							// result gives -3 with the server message.
							if (resultCode == 0) {
								// The cast unboxes the Boolean stored under "IsBind".
								boolean isBound = (Boolean) hashMap.get("IsBind");
								if (isBound) {
									queryThirdAccountBindInfoListener.onCompleted(-1, "当前账号已绑定", null);
								} else {
									queryThirdAccountBindInfoListener.onCompleted(0, "当前账号未绑定", null);
								}
								
							} else {
								queryThirdAccountBindInfoListener.onCompleted(-3, resultMsg, null);
							}
						}
					});
				}
				
			} else if (endPoint.compareTo("user/AddThirdAccount") == 0) {
				// A bind reply with 0 becomes 0 with a fixed success text; any other code becomes
				// -1 with the server's message.
				IntentUtil.bindThirdAccountInfo(intent, new MCallBack() {
					
					@Override
					public void onCompleted(int resultCode, String resultMsg, HashMap<String, Object> hashMap) {
						if (resultCode == 0) {
							bindThirdAccountListener.onCompleted(0, "绑定成功", null);
						} else {
							bindThirdAccountListener.onCompleted(-1, resultMsg, null);	
						}
					}
				});
			}
			
		}
	}

}
