/*
 * onCreate resolves the plug-in and starts its login. Whichever listener call comes back goes
 * through sendResult, which both broadcasts and closes the activity, so the activity ends after
 * the first result.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Runs the third party's sign-in plug-in named by the intent's ThirdType and broadcasts its
 * result to ThirdLoginHelper ("result" 0, -4 for a cancel or -1; "Message"; "hashmap").
 */
public class ThirdLoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing ThirdType yields id 0, which is passed to the lookup like any other id.
		int id = getIntent().getIntExtra(ThirdLoginHelper.THIRD_TYPE, 0);
		ThirdLoginMethod method = ThirdLoginHelper.getThirdLoginMethodInstance(this, id);
		if (method == null) {
			sendResult(-1, "登录插件不存在", null);
			return;
		}
		method.login(new ThirdLoginListener() {
			@Override
			public void onSucceed(HashMap<String, Object> userInfo) {
				sendResult(0, null, userInfo);
			}

			@Override
			public void onFailed(String msgCode) {
				sendResult(-1, msgCode, null);
			}

			@Override
			public void onCancel() {
				sendResult(-4, null, null);
			}
		});
	}

	private void sendResult(int result, String message, HashMap<String, Object> userInfo) {
		Intent intent = new Intent(getPackageName() + ThirdLoginHelper.THIRD_LOGIN_BROADCASTRECEIVER_NAME);
		// Restricting the broadcast to this package keeps it from reaching receivers in other
		// apps.
		intent.setPackage(getPackageName());
		intent.putExtra("result", result);
		intent.putExtra("Message", message);
		if (userInfo != null) {
			intent.putExtra("hashmap", userInfo);
		}
		sendBroadcast(intent);
		finish();
	}
}
