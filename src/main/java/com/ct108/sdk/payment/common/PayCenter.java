package com.ct108.sdk.payment.common;

import android.app.Activity;
import android.content.Context;

import com.ct108.sdk.payment.PaymentManager;

import java.util.HashMap;

/**
 * Starts a payment through the pay method that a PayWayInfo names by its class.
 */
public class PayCenter {
	/** Gets a payment's result: 0 paid, anything else failed with its message. */
	public interface PayResponse {
		public void onPayed(int result, String message, HashMap<String, Object> data);
	}

	private static PayCenter only = new PayCenter();

	public static PayCenter getInstance() {
		return only;
	}

	/**
	 * getPayMethod() must name a PayMethod class with a (Context, PayResponse) constructor. The
	 * activity is passed as the Context.
	 */
	public void startPayWay(Activity activity, PayWayInfo payWayInfo, PayResponse payResponse) {
		PayMethod payMethod = null;
		try {
			payMethod = (PayMethod) Class.forName(payWayInfo.getPayMethod())
					.getConstructor(Context.class, PayResponse.class).newInstance(activity, payResponse);
		} catch (Exception e) {
			// A missing class, a missing constructor or a class that is not a PayMethod all leave
			// payMethod null, and the caller then hears -1.
			e.printStackTrace();
		}
		if (payMethod == null || !payMethod.IsSupportPay(activity)) {
			payResponse.onPayed(-1, "不支持该支付方式", null);
			return;
		}
		// Recorded only once the method is known to support the activity, so a refused way leaves
		// the previous way in place.
		PaymentManager.getInstance().setPayWayInfo(payWayInfo);
		payMethod.InitInActivity(activity);
		payMethod.doPay();
	}
}
