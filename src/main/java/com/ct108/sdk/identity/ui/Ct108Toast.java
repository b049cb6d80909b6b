package com.ct108.sdk.identity.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The SDK's short notices to the user.
 */
public class Ct108Toast {
	public static Toast makeText(Context context, CharSequence text, int duration) {
		// Returns the toast without showing it; the caller must call show().
		return Toast.makeText(context, text, duration);
	}
}
