/*
 * Card payment method: it fills a card order request with the card number, password and
 * verify-code fields taken from the PayCardInfo held by PaymentManager, and maps the order outcome
 * to the result codes PayMethod expects. The card info must be stored before doPay runs, as
 * DialogCardPay does before starting the pay way. Its lifecycle and init hooks do nothing.
 */
package com.ct108.sdk.payment.card;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ct108.sdk.JniHelper;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.common.PayCenter;
import com.ct108.sdk.payment.common.PayMethod;

import java.util.HashMap;
import java.util.Map;

public class CardPayMethod extends PayMethod {
	public CardPayMethod(Context context,
			PayCenter.PayResponse responseCallback) {
		super(context, responseCallback);
	}

	@Override
	public void InitInActivity(Context pActivity) {

	}



	@Override
	public void InitInApplication(Context pActivity) {

	}

	@Override
	protected Map<String, Object> addAdditionalData(Map<String, Object> orderInfo) {
		// Reads the card info anew for each field, so every value comes from whatever PayCardInfo
		// is current at call time; the card number and password go through JniHelper before they
		// are stored.
		String way_op = JniHelper.GetCardPayWay(PaymentManager.getInstance().getPayCardInfo().cardNumber );
		orderInfo.put("Way_Op", way_op);
		orderInfo.put("OP", "tcy_wap_charge_tctb");
		orderInfo.put("card_no", PaymentManager.getInstance().getPayCardInfo().cardNumber);
		orderInfo.put("card_pwd", JniHelper.GetCardPayPwd(PaymentManager.getInstance().getPayCardInfo().cardPwd));
		orderInfo.put("verify_code_key", PaymentManager.getInstance().getPayCardInfo().verifyCodeKey);
		orderInfo.put("verify_code", PaymentManager.getInstance().getPayCardInfo().verifyCode);
		return orderInfo;
	}

	@Override
	public MCallBack onPayedCallback() {
		return new MCallBack() {
			
			@Override
			public void onCompleted(int stateCode, String message, HashMap<String, Object> map) {
				// Collapses any nonzero state to -1, which onPayReturn then reports as
				// client_pay_status 2; 0 stays 0 and is reported as 1.
				if(stateCode == 0) {
					CardPayMethod.this.onPayed(0, message, map);
				} else {
					CardPayMethod.this.onPayed(-1, message, map);
				}
				
			}
		};
	}

	@Override
	public String getWayOpName() {
		return null;
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onRestart() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	}

	@Override
	public void onDestroy() {
		
	}

}
