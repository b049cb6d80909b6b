package com.ct108.sdk.payment.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A payment dialog: shown and closed by its subclass, with a waiting dialog while a request runs.
 */
public abstract class DialogBaseLogic {
	private ProgressDialog loading;

	public abstract void show();

	public abstract void close();

	public void showLoading(Context context) {
		// While one waiting dialog shows, further calls do nothing, so a single hideLoading closes
		// it.
		if (loading == null) {
			loading = ProgressDialog.show(context, null, "请稍候…");
		}
	}

	public void hideLoading() {
		if (loading != null) {
			loading.dismiss();
			// Cleared so that the next showLoading builds a fresh dialog.
			loading = null;
		}
	}
}
