package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat client SDK's response base type: the answer that the WeChat client puts
 * into the intent it starts the app's entry activity with.
 */
public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	/** Extra naming the response's type; IWXAPI.handleIntent reads only intents that carry it. */
	public static final String EXTRA_TYPE = "wxapi_resp_type";

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();

	/** What the client puts into the intent: intent.putExtras(resp.toBundle()). */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_TYPE, getType());
		bundle.putInt("wxapi_resp_errcode", errCode);
		bundle.putString("wxapi_resp_errstr", errStr);
		bundle.putString("wxapi_resp_transaction", transaction);
		return bundle;
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("wxapi_resp_errcode");
		errStr = bundle.getString("wxapi_resp_errstr");
		transaction = bundle.getString("wxapi_resp_transaction");
	}
}
