/*
 * Base for payment methods: doPay registers a listener for the create-order response, merges the
 * current PayInfo data with the subclass fields from addAdditionalData, and asks PaymentManager to
 * create the order. The response arrives in OnCreateOrderCallback, which clears the
 * ongoing-payment flag and then either reports failure through onPayed or passes a success map
 * through the subclass's onPayedCallback. onPayed notifies the PayResponse and then, on a new
 * thread, reports the outcome to PaymentManager.onPayReturn with a status code, a nonce and the
 * pay way details. Subclasses also supply the abstract lifecycle hooks.
 */
package com.ct108.sdk.payment.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ct108.sdk.CT108SDKReceiver;
import com.ct108.sdk.common.InterNotificationListener;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值方式，继承实现此类来实现充值方式
 */
public abstract class PayMethod {

	private PayCenter.PayResponse responseCallback;
	protected Context context;

	public abstract String getWayOpName();

	public PayMethod(Context context, PayCenter.PayResponse payResponse) {
		this.responseCallback = payResponse;
		this.context = context;
	}
	
	public void startPay(HashMap<String, Object> data) {
		
	}

	protected abstract Map<String, Object> addAdditionalData(Map<String, Object> orderInfo);

	public void doPay() {
		// The listener is set before createOrder is called, so it is in place when the order
		// response arrives.
		CT108SDKReceiver.getInstance().setCreateOrderNotificationListener(
				new OnCreateOrderCallback());
		// A fresh map keeps the fields added by addAdditionalData out of the map held by PayInfo.
		Map<String, Object> map = new HashMap<String, Object>();
		map.putAll(PaymentManager.getInstance().getPayInfo().getData());
		Map<String, Object> params = addAdditionalData(map);

		PaymentManager.getInstance().createOrder(params);

	}

	/**
	 * 当前版本是否支持该支付方式
	 * @return true：支持；false：不支持
	 */
	public boolean IsSupportPay(Context context)
	{
		return true;
	}

	public  abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onResume();

	public abstract void onStart();

	public abstract void onRestart();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void onConfigurationChanged(Configuration configuration);

	public String getReturnParam() {
		return null;
	}

	protected void sendBroadcast(int resultCode, String msg,
			HashMap<String, Object> map) {
		Intent intent = new Intent();
		intent.setAction(context.getPackageName() + ".PaySDK");
		intent.putExtra("resultCode", resultCode);
		intent.putExtra("msg", msg == null ? "" : msg);
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", map);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	public abstract void InitInActivity(Context pActivity);

	public abstract void InitInApplication(Context pActivity);

	public abstract MCallBack onPayedCallback();
	public void onPayed(final int result, final String msg,
			final HashMap<String, Object> data) {
		// With no PayResponse, neither the callback nor the server report happens. The report runs
		// off the caller's thread, and any exception thrown in it is dropped.
		if (this.responseCallback != null) {
			responseCallback.onPayed(result, msg, data);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						onPayReturn(result, msg, data);
					} catch (Exception e) {

					}
				}
			}).start();
		}
	}

	private void onPayReturn(int resultCode, String msg,
			HashMap<String, Object> params) {
		// Maps SDK result codes to report status: 0 to 1, -3 to 3, -4 to 4, and -1, -2 or any
		// other code to 2; for example, -1 from a failed order yields 2.
		int status = 2;
		switch (resultCode) {
		case 0:
			status = 1;
			break;
		case -3:
			status = 3;
			break;
		case -4:
			status = 4;
			break;
		case -1:
		case -2:
		default:
			status = 2;
			break;
		}

		String strMsg = "";
		try {
			if (TextUtils.isEmpty(msg) == false) {
				strMsg = msg;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// params may be null, as on the network-failure and parse-error paths; the report then
		// carries only the fields below.
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		params.put("way_op", getWayOpName());
		params.put("app_client_id", PaymentManager.getInstance().getPayInfo()
				.getData().get("Client_Id"));
		params.put("client_pay_status", status);
		params.put("call_back_data", strMsg);
		params.put("way_version_no",
				PaymentManager.getInstance().getPayWayInfo().getVersion());
		// A random nonce: the MD5 of a random UUID joined with the current time in milliseconds.
		params.put(
				"nonce_str",
				StringUtil.MD5(UUID.randomUUID().toString()
						+ System.currentTimeMillis()));

		PaymentManager.getInstance().onPayReturn(params);
	}

	private final class OnCreateOrderCallback implements
			InterNotificationListener {
		@Override
		public void onReceiveNotification(Intent intent) {
			// A missing response extra means the request itself failed; the ongoing-payment flag
			// is cleared on this path as well as on the parsed one.
			if (!intent.hasExtra("sdk_response_notification")) {
				Log.i("CT108SDK", "onReceiveNotification:网络请求失败");
				PaymentManager.getInstance().setHasOnGoingPayment(false);
				PayMethod.this.onPayed(-1, "网络请求失败", null);
				return;
			}
			String responseMsg = intent.getStringExtra("sdk_response_notification");
			PaymentManager.getInstance().setHasOnGoingPayment(false);
			try {
				JSONObject jsonResponse = new JSONObject(responseMsg);
				JSONObject jsonData = jsonResponse.optJSONObject("data");
				// If data is absent, optJSONObject returns null and this line throws
				// NullPointerException, reported as empty data; a missing result_code or non-JSON
				// text throws JSONException instead.
				int result_code = jsonData.getInt("result_code");
				String errMsg = "";
				if ( jsonData.has("result_msg") ) {
					errMsg = jsonData.optString("result_msg");
				}
				if ( errMsg.isEmpty() ) {
					errMsg = "充值失败，请稍后再试。";
				}
				// Only result_code 1 counts as success; the failure message falls back to a
				// default when result_msg is missing or empty.
				if (result_code != 1) {
					PayMethod.this.onPayed(-1, errMsg, null);
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("order_no", jsonData.optString("order_no"));
					ParserExtInfo(jsonData, map);

					// Success goes through the subclass's callback, which decides which code
					// reaches onPayed.
					PayMethod.this.onPayedCallback().onCompleted(0,"", map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				PayMethod.this.onPayed(-1, "数据解析异常", null);
			} catch (NullPointerException e) {
				e.printStackTrace();
				PayMethod.this.onPayed(-1, "返回数据为空", null);
			}
		}
	}

	private void ParserExtInfo(JSONObject jsonData,
			HashMap<String, Object> result) throws JSONException {
		// Copies every ext_info entry into the result map. This runs after order_no is put, so an
		// ext_info key named order_no replaces it. A JSON null ext_info is skipped.
		if (jsonData.has("ext_info") && !jsonData.isNull("ext_info")) {
			JSONObject ext_info = jsonData.getJSONObject("ext_info");
			if (ext_info != null) {
				Iterator<String> iter = ext_info.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					result.put(key, ext_info.get(key));
				}
			}
		}
	}
}
