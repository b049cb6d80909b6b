package com.ct108.sdk.identity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ct108.sdk.AppInfo;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.RequestListener;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.IntentUtil;
import com.uc108.mobile.httpbase.ErrorResponse;
import com.uc108.mobile.httpbase.HttpRequest;
import com.uc108.mobile.httpbase.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The requests to the account server. Each is a route and its parameters, POSTed as JSON to the
 * account server named in the app info, with the signed-in user's access token in the
 * Authorization header. The answer is broadcast to CT108SDKReceiver under the route's name, or
 * handed to a RequestListener.
 */
public class IdentityManager {
	/**
	 * Password sign-in and third-party sign-in share this route, so both answers reach the
	 * receiver under one name.
	 */
	public static final String SIGN_IN = "login/authorizeandcurrentuser";

	private static IdentityManager only = new IdentityManager();
	/**
	 * Its access token, once set, goes in the Authorization header of every request.
	 */
	private UserIdentity userIdentity = new UserIdentity();

	public static IdentityManager getInstance() {
		return only;
	}

	public UserIdentity getUserIdentity() {
		return userIdentity;
	}

	public void signIn(int gameId, String username, String password, String verifyCode, String codeId) {
		// GameID comes from the caller; RecommenderID and ExtInfo come from the app info.
		request(SIGN_IN, withAppInfo(gameId, params("UserName", username, "Password", password,
				"VerifyCode", verifyCode, "CodeID", codeId)));
	}

	public void signInRecheck(String username, String password) {
		request("Login/ReCheck", params("UserName", username, "Password", password));
	}

	/** Signs in with a third party's OAuth answer (OpenID, AccessToken, ...). */
	public void loginThirdUser(Map<String, Object> oAuthInfo) {
		int gameId = CT108SDKManager.getInstance().getAppInfo().getGameId();
		// The map is copied, so adding GameID and the rest leaves the caller's OAuth map
		// untouched.
		request(SIGN_IN, withAppInfo(gameId, new HashMap<String, Object>(oAuthInfo)));
	}

	public void modifyUserName(String username) {
		request("User/UpdateUserName", params("UserName", username));
	}

	public void modifySex(int sex) {
		request("User/UpdateSex", params("Sex", sex));
	}

	public void updateBirthday(String birthday) {
		request("User/UpdateBirthday", params("Birthday", birthday));
	}

	public void addIDCardTrueName(String trueName, String idCard) {
		request("Account/AddIDCardTrueName", params("TrueName", trueName, "IDCard", idCard));
	}

	public void nickNameUpdate(String nickName) {
		request("NickName/Update", params("NickName", nickName));
	}

	public void nickNameCanUpdate() {
		request("NickName/IsCanUpdate", params());
	}

	public void updateArea(String area) {
		request("User/UpdateArea", params("Area", area));
	}

	/** Binds the phone to the signed-in account, with the code texted to it. */
	public void openMobileLogin(String mobile, String verifyCode) {
		request("User/OpenMobileLogon", params("Mobile", mobile, "SmsCode", verifyCode));
	}

	/**
	 * Moves the binding to another phone, with the code texted to it and the SmsToken that
	 * VerifyHadBindMobile put in the profile.
	 */
	public void modifyMobileLogin(String mobile, String verifyCode) {
		request("User/UpdateMobileLogon", params("Mobile", mobile, "SmsCode", verifyCode,
				"SmsToken", ProfileManager.getInstance().getUserProfile().getSmsToken()));
	}

	/** Proves the bound phone with the code texted to it; the answer carries an SmsToken. */
	public void VerifyHadBindMobile(String verifyCode) {
		request("User/VerifyHadBindMobile", params("SmsCode", verifyCode));
	}

	/** Unbinds the phone, with the code texted to the bound phone. */
	public void unBindMobile(String verifyCode) {
		// The route keeps its leading slash. request() then adds none, so the URL still has a
		// single slash between base and route.
		request("/User/UnBindMobile", params("SmsCode", verifyCode));
	}

	public void IsOpenMobileLoginByMobile(String mobile) {
		request("User/IsOpenMobileLoginByMobile", params("Mobile", mobile));
	}

	/** Trades a third party's auth code for its token (OpenID, AccessToken, ...). */
	public void getThirdAccessToken(String code, String partnerAppId, int userType) {
		request("login/GetThirdAccessToken", params("Code", code, "PartnerAppID", partnerAppId, "UserType", userType));
	}

	/** Whether the signed-in user has an account of this third party bound. */
	public void queryThirdAccountBindInfo(String partnerAppId, int userType) {
		request("user/QueryThirdAccountBindInfo", params("PartnerAppID", partnerAppId, "UserType", userType));
	}

	/** The same for several third parties at once, each {"PartnerAppID", "UserType"}. */
	public void queryThirdAccountBindInfos(List<JSONObject> thirdAccounts) {
		// This is the same route as the single query, so both answers reach the receiver under one
		// name.
		request("user/QueryThirdAccountBindInfo", params("ThirdAccounts", new JSONArray(thirdAccounts)));
	}

	/** Binds the third party's account of the OAuth answer to the signed-in user. */
	public void bindThirdAccountInfo(Map<String, Object> oAuthInfo) {
		request("user/AddThirdAccount", new HashMap<String, Object>(oAuthInfo));
	}

	/** What the third party knows of the signed-in user's bound account. */
	public void getThirdUserInfo(String partnerAppId, int userType) {
		request("User/GetThirdUserInfo", params("PartnerAppID", partnerAppId, "UserType", userType));
	}

	/** The real-name settings for a scene (RealNameHelper.SCENE_...). */
	public void obtainRealNameConfig(int scene, RequestListener listener) {
		// The answer goes to the listener, not to the receiver.
		request("RealName/GetConfig", params("Scene", scene), listener);
	}

	/** Keys and values, in turn, as a request's parameters. */
	public static Map<String, Object> params(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Keys and values alternate. An odd count throws on the last key, and a key that is not a
		// String throws ClassCastException. A repeated key keeps its last value. For example,
		// params("Sex", 1) gives {Sex=1} and params() gives an empty map.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/**
	 * Writes into the map it is given and returns that same map, overwriting any GameID,
	 * RecommenderID or ExtInfo already in it.
	 */
	private Map<String, Object> withAppInfo(int gameId, Map<String, Object> params) {
		AppInfo appInfo = CT108SDKManager.getInstance().getAppInfo();
		params.put("GameID", gameId);
		params.put("RecommenderID", appInfo.getRecommenderId());
		params.put("ExtInfo", appInfo.getExtInfo());
		return params;
	}

	/**
	 * Sends the request and broadcasts the answer's text to CT108SDKReceiver under the route; the
	 * broadcast carries no answer when the server could not be reached or read.
	 */
	public void request(final String route, Map<String, Object> params) {
		request(CT108SDKManager.getInstance().getAppInfo().getAccountServer(), route, params);
	}

	/** Like request(route, params), to the server at this base address (the billing server's). */
	public void request(String server, final String route, Map<String, Object> params) {
		request(server, route, params, new RequestListener() {
			@Override
			public void onSuccess(String command, Map<String, Object> request, JSONObject response, Map<String, Object> nativeRequest) {
				// Success and failure are broadcast alike, so only the StatusCode inside the text
				// tells them apart.
				broadcast(route, response.toString());
			}

			@Override
			public void onFailure(String command, Map<String, Object> request, JSONObject response, Map<String, Object> nativeRequest) {
				broadcast(route, response.toString());
			}

			@Override
			public void onNetworkFailure(String command, Map<String, Object> request, Map<String, Object> nativeRequest) {
				// The broadcast carries the route but no RESPONSE extra.
				broadcast(route, null);
			}
		});
	}

	/** Sends the request; the listener is called on the main thread. */
	public void request(final String route, final Map<String, Object> params, final RequestListener listener) {
		request(CT108SDKManager.getInstance().getAppInfo().getAccountServer(), route, params, listener);
	}

	/** Like request(route, params, listener), to the server at this base address. */
	public void request(String server, final String route, final Map<String, Object> params, final RequestListener listener) {
		HashMap<String, String> headers = new HashMap<String, String>();
		// Before a token is set, for example at sign-in, the request goes without the header.
		if (userIdentity.getAccessToken() != null) {
			headers.put("Authorization", userIdentity.getAccessToken());
		}
		String url = server + (route.startsWith("/") ? "" : "/") + route;
		try {
			// The parameters go as a single JSON object.
			new HttpRequest.CustomHttpRequest(headers).request(1, url, new JSONObject(params), new Response() {
				@Override
				public void OnListener(JSONObject result) {
					// A missing StatusCode counts as -1, so an answer without one goes to
					// onFailure.
					if (result.optInt("StatusCode", -1) == 0) {
						// The same map is passed as both request and nativeRequest.
						listener.onSuccess(route, params, result, params);
					} else {
						listener.onFailure(route, params, result, params);
					}
				}
			}, new ErrorResponse() {
				@Override
				public void OnListener(String msg) {
					listener.onNetworkFailure(route, params, params);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			listener.onNetworkFailure(route, params, params);
		}
	}

	private void broadcast(String route, String response) {
		Intent intent = new Intent(CT108SDKManager.SDK_NOTIFICATION_INTENT_FILTER_DEF);
		intent.putExtra(IntentUtil.ENDPOINT, route);
		if (response != null) {
			intent.putExtra(IntentUtil.RESPONSE, response);
		}
		// A local broadcast is seen only by receivers in this app's process.
		LocalBroadcastManager.getInstance(CT108SDKManager.getInstance().getContext()).sendBroadcast(intent);
	}
}
