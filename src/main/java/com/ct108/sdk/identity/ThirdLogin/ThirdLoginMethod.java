package com.ct108.sdk.identity.ThirdLogin;

import android.content.Context;

/**
 * A third party's sign-in plug-in; the channel config names its class, which has a public
 * constructor taking a Context.
 */
public abstract class ThirdLoginMethod {
	protected Context context;

	/**
	 * Subclasses keep a public constructor with just this Context parameter.
	 */
	public ThirdLoginMethod(Context context) {
		this.context = context;
	}

	public abstract void login(ThirdLoginListener listener);

	/** Whether the third party can be used on this device. */
	public abstract boolean isSupported();
}
