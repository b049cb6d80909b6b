package com.ct108.sdk.util;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.UserIdentity;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.profile.UserProfile;
import com.ct108.sdk.usercenter.UserArea;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads the account server's answer ({"StatusCode", "Message", "Data"}) out of a CT108SDKReceiver
 * broadcast and hands it to an MCallBack as (StatusCode, Message, Data as a map). A broadcast
 * without an answer (a network failure) gives -1.
 */
public class IntentUtil {
	public static final String ENDPOINT = "sdk_endpoint_notification";
	/**
	 * Extra carrying the answer text; it is missing when the request got no answer.
	 */
	public static final String RESPONSE = "sdk_response_notification";
	public static final String NETWORK_FAILED = "网络请求失败";

	/** The answer in the broadcast, or null on a network failure or an unreadable answer. */
	public static JSONObject getResponse(Intent intent) {
		String text = intent.getStringExtra(RESPONSE);
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The members of a JSON object as a map, JSON null as null; null for anything else. */
	public static HashMap<String, Object> toMap(Object json) {
		if (!(json instanceof JSONObject)) {
			return null;
		}
		JSONObject object = (JSONObject) json;
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// The isNull check turns JSON null into Java null rather than JSONObject.NULL. Nested
			// objects stay as JSONObject.
			map.put(key, object.isNull(key) ? null : object.opt(key));
		}
		return map;
	}

	/**
	 * Calls callBack exactly once, on the caller's thread.
	 */
	public static void getOpeationResult(Intent intent, MCallBack callBack) {
		JSONObject response = getResponse(intent);
		if (response == null) {
			callBack.onCompleted(-1, NETWORK_FAILED, null);
			return;
		}
		// A missing StatusCode gives -1, like a failure, and a missing Message gives null. Data
		// that is absent or not an object (an array or a string) gives a null map.
		callBack.onCompleted(response.optInt("StatusCode", -1), optString(response, "Message"), toMap(response.opt("Data")));
	}

	/** The answer's Data holds IsOpenMobileLogin: whether the phone can sign in. */
	public static void getIsOpenMobileLoginByMobileResult(Intent intent, MCallBack callBack) {
		getOpeationResult(intent, callBack);
	}

	/** The answer's Data holds the SmsToken that proves the bound phone. */
	public static void getVerifyHadBindMobileResult(Intent intent, MCallBack callBack) {
		getOpeationResult(intent, callBack);
	}

	/**
	 * Like getOpeationResult; on a successful sign-in it first fills the profile, the user identity
	 * and the server config from the answer's Data.
	 */
	public static void getLoginInfo(Intent intent, MCallBack callBack) {
		JSONObject response = getResponse(intent);
		// The profile and identity are replaced only on status 0 with an object Data. Otherwise
		// the previous user's stay.
		JSONObject data = response == null ? null : response.optJSONObject("Data");
		if (data != null && response.optInt("StatusCode", -1) == 0) {
			UserProfile profile = new UserProfile();
			profile.setUserId(data.optInt("UserID"));
			profile.setUsername(optString(data, "UserName"));
			profile.setNickName(optString(data, "NickName"));
			profile.setGender(data.optInt("Sex"));
			profile.setBirthday(optString(data, "Birthday"));
			UserArea area = new UserArea();
			area.setUserArea(optString(data, "Area"));
			profile.setUserArea(area);
			profile.setMobile(optString(data, "Mobile"));
			profile.setRealName(optString(data, "TrueName"));
			profile.setCardID(optString(data, "IDCard"));
			profile.setRealNameAuthention(data.optBoolean("IsRealName"));
			profile.setUserType(data.optInt("UserType"));
			ProfileManager.getInstance().setUserProfile(profile);

			UserIdentity identity = IdentityManager.getInstance().getUserIdentity();
			identity.setAccessToken(optString(data, "AccessToken"));
			identity.setNewUser(data.optBoolean("IsNewUser"));
			identity.setMobilePhoneBound(data.optBoolean("IsBindMobile"));
			// The same IsRealName flag also fills the profile's realNameAuthention.
			identity.setRealNameApprove(data.optBoolean("IsRealName"));
			// The nickname check belongs to the user signed in before.
			identity.setCanUpdateState(UserIdentity.NO_SEND);
			CT108SDKManager.getInstance().getServeConfig().setOnlyModifyOnce(data.optBoolean("NickNameOnlyModifyOnce"));
		}
		// Runs after the profile is filled, so the callback already sees the new user.
		getOpeationResult(intent, callBack);
	}

	/** Data: {"IsBind", ...}. */
	public static void queryThirdAccountBindInfo(Intent intent, MCallBack callBack) {
		getOpeationResult(intent, callBack);
	}

	/** Data, a list of {"UserType", "IsBind", ...}, becomes a map of each UserType to its IsBind. */
	public static void queryThirdAccountBindInfos(Intent intent, MCallBack callBack) {
		JSONObject response = getResponse(intent);
		JSONArray data = response == null ? null : response.optJSONArray("Data");
		// An error answer, or Data that is an object, takes the generic path; the map is then null
		// unless Data is an object.
		if (data == null) {
			getOpeationResult(intent, callBack);
			return;
		}
		HashMap<String, Object> binds = new HashMap<String, Object>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject bind = data.optJSONObject(i);
			// Keys are UserType as text, so {"UserType":11,"IsBind":true} gives "11" -> true. A
			// missing UserType gives "0", and a repeated UserType keeps the last entry.
			binds.put(String.valueOf(bind.optInt("UserType")), bind.optBoolean("IsBind"));
		}
		// The status comes from the answer, so a non-zero status can still arrive with the map.
		callBack.onCompleted(response.optInt("StatusCode", -1), optString(response, "Message"), binds);
	}

	public static void bindThirdAccountInfo(Intent intent, MCallBack callBack) {
		getOpeationResult(intent, callBack);
	}

	/** Data: {"UserType", "OpenID", "NickName", ...}; an answer without Data gives an empty map. */
	public static void getThirdUserInfo(Intent intent, final MCallBack callBack) {
		getOpeationResult(intent, new MCallBack() {
			@Override
			public void onCompleted(int resultCode, String resultMsg, HashMap<String, Object> hashMap) {
				// An empty map replaces null, so callers can read keys without a null check; the
				// status alone tells failure.
				callBack.onCompleted(resultCode, resultMsg, hashMap == null ? new HashMap<String, Object>() : hashMap);
			}
		});
	}

	private static String optString(JSONObject json, String key) {
		// Absent keys and JSON null both give null, instead of optString's empty string or the
		// text "null".
		return json.isNull(key) ? null : json.optString(key);
	}

	/**
	 * The billing server's captcha: like getOpeationResult; Data holds verify_code_key and
	 * VerifyImage, a Base64 PNG that is handed on as a Bitmap.
	 */
	public static void GetVerifyImage(Intent intent, final MCallBack callBack) {
		getOpeationResult(intent, new MCallBack() {
			@Override
			public void onCompleted(int stateCode, String message, HashMap<String, Object> data) {
				// An answer without a string VerifyImage is passed on unchanged.
				if (data != null && data.get("VerifyImage") instanceof String) {
					byte[] png = Base64.decode((String) data.get("VerifyImage"), Base64.DEFAULT);
					// decodeByteArray returns null for bytes that are not an image, so VerifyImage
					// may then be null.
					data.put("VerifyImage", BitmapFactory.decodeByteArray(png, 0, png.length));
				}
				callBack.onCompleted(stateCode, message, data);
			}
		});
	}
}
