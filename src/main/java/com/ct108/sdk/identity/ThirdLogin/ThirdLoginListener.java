package com.ct108.sdk.identity.ThirdLogin;

import java.util.HashMap;

/**
 * Result of a third party's sign-in: its OAuth answer (OpenID, AccessToken, ...), a failure, or
 * the user's cancel.
 */
public interface ThirdLoginListener {
	public void onSucceed(HashMap<String, Object> userInfo);

	public void onFailed(String msgCode);

	/**
	 * Kept apart from a failure; the activity sends it as result -4.
	 */
	public void onCancel();
}
