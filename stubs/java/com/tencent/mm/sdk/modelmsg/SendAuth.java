package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat client SDK's sign-in messages: the app's auth request and the client's
 * answer, which carries an auth code on success.
 */
public final class SendAuth {
	public static final int TYPE = 1;

	private SendAuth() {
	}

	public static class Req extends BaseReq {
	}

	public static class Resp extends BaseResp {
		public String code;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public Bundle toBundle() {
			Bundle bundle = super.toBundle();
			bundle.putString("wxapi_sendauth_resp_code", code);
			return bundle;
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			code = bundle.getString("wxapi_sendauth_resp_code");
		}
	}
}
