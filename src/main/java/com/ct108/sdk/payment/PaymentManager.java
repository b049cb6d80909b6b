package com.ct108.sdk.payment;

import android.app.Activity;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.payment.common.PayCardInfo;
import com.ct108.sdk.payment.common.PayInfo;
import com.ct108.sdk.payment.common.PayWayInfo;
import com.ct108.sdk.payment.ui.DialogCardPay;

import java.util.Map;

/**
 * The payment in hand: the game's order, the card typed in, the way it is paid through, and the
 * requests to the billing server named in the app info. Each answer is broadcast to
 * CT108SDKReceiver under its route.
 */
public class PaymentManager {
	/**
	 * Routes are appended to payServer() by IdentityManager.request.
	 */
	public static final String VERIFY_IMAGE = "verifycode.aspx";
	public static final String CHARGE_CARD = "/cardpay/chargecard.aspx";
	public static final String PAY_RETURN = "thirdpay/payreturn.aspx";

	/**
	 * One instance per process, so the order, card and way below are shared by every caller.
	 */
	private static PaymentManager only = new PaymentManager();
	private PayInfo payInfo;
	private PayCardInfo payCardInfo;
	private PayWayInfo payWayInfo;
	private boolean hasOnGoingPayment;

	public static PaymentManager getInstance() {
		return only;
	}

	/**
	 * The game's card top-up: its order (PayInfo's keys, and Client_Id) becomes the PayInfo, and the
	 * card dialog opens on the activity.
	 */
	public void pay(Activity activity, Map<String, Object> orderInfo) {
		// Each call replaces the order of the previous one.
		payInfo = new PayInfo(orderInfo);
		new DialogCardPay(activity).show();
	}

	public PayInfo getPayInfo() {
		return payInfo;
	}

	public PayCardInfo getPayCardInfo() {
		return payCardInfo;
	}

	public void setPayCardInfo(PayCardInfo payCardInfo) {
		this.payCardInfo = payCardInfo;
	}

	public PayWayInfo getPayWayInfo() {
		return payWayInfo;
	}

	public void setPayWayInfo(PayWayInfo payWayInfo) {
		this.payWayInfo = payWayInfo;
	}

	/** Cleared when the order's answer comes; until then another order is not sent. */
	public void setHasOnGoingPayment(boolean hasOnGoingPayment) {
		this.hasOnGoingPayment = hasOnGoingPayment;
	}

	/** Sends the order with the card to the billing server. */
	public void createOrder(Map<String, Object> params) {
		// A second order while one is waiting is dropped silently. Only
		// setHasOnGoingPayment(false) lets the next one through.
		if (hasOnGoingPayment) {
			return;
		}
		// Set before the request goes out, so a quick double tap sends one order.
		hasOnGoingPayment = true;
		IdentityManager.getInstance().request(payServer(), CHARGE_CARD, params);
	}

	/** Fetches a captcha image and its key. */
	public void getPayVerifyImage() {
		IdentityManager.getInstance().request(payServer(), VERIFY_IMAGE, IdentityManager.params());
	}

	/** Reports a payment's result to the billing server. */
	public void onPayReturn(Map<String, Object> params) {
		IdentityManager.getInstance().request(payServer(), PAY_RETURN, params);
	}

	private String payServer() {
		// Read on every request, so a changed app info applies at once.
		return CT108SDKManager.getInstance().getAppInfo().getPayServer();
	}
}
