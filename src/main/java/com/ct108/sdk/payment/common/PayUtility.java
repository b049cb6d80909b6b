package com.ct108.sdk.payment.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

public class PayUtility {
	/** A dialog showing the view; a touch outside it does not close it. */
	public static Dialog createAlertDialog(Activity activity, View view) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
		// Only outside touches are ignored; the back key can still cancel the dialog.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
