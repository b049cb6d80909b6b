package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ct108.bean.CertificationInfo;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.common.PackageUtils;
import com.ct108.sdk.identity.listener.OnRealNameListener;
import com.ct108.sdk.identity.logic.RealNameHelper;
import com.ct108.sdk.identity.logic.UserInfoHelper;

import java.util.HashMap;

/**
 * The real-name form: the user's true name and ID card number, sent as UserInfoHelper.cardIDTrueName
 * sends them. It closes once the server accepts them and shows the server's message otherwise. The
 * user can close it (close button, back key) only when the scene's cached real-name config allows it.
 */
public class RealNameAuthenticationDialog extends Dialog {
	/**
	 * May be null; each server answer is passed on to it after the dialog has reacted.
	 */
	private OnRealNameListener listener;
	/**
	 * Defaults to after-login. A scene other than after-login or before-pay leaves the dialog
	 * closable.
	 */
	private int sceneType = RealNameHelper.SCENE_AFTER_LOGIN;

	/** The listener, which may be null, hears the server's answer to each submission. */
	public RealNameAuthenticationDialog(Context context, OnRealNameListener listener) {
		super(context);
		this.listener = listener;
	}

	/**
	 * Call before show(), which reads the scene to decide whether the user may close the dialog.
	 */
	public void setSceneType(int sceneType) {
		this.sceneType = sceneType;
	}

	@Override
	public void show() {
		// The cached config must already be there: it is dereferenced for the after-login and
		// before-pay scenes. It is read on every show, so a newer config takes effect on the next
		// show.
		CertificationInfo info = CT108SDKManager.getInstance().getCertificationInfo();
		boolean allowClose = true;
		if (sceneType == RealNameHelper.SCENE_AFTER_LOGIN) {
			allowClose = info.isAllowCloseAfterLogin();
		} else if (sceneType == RealNameHelper.SCENE_BEFORE_PAY) {
			allowClose = info.isAllowCloseBeforePay();
		}
		// The content must be set before the findViewById calls below, which search it.
		setContentView(id("layout", "realname_authentication_dialog"));
		// When false, the back key does not close the dialog either, so the form can only end by
		// success.
		setCancelable(allowClose);
		final EditText name = (EditText) findViewById(id("id", "realname_name"));
		final EditText idCard = (EditText) findViewById(id("id", "realname_idcard"));
		final TextView error = (TextView) findViewById(id("id", "realname_error"));
		View close = findViewById(id("id", "realname_close"));
		close.setVisibility(allowClose ? View.VISIBLE : View.GONE);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(id("id", "realname_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the previous server message so it does not sit beside a new attempt.
				error.setText("");
				new UserInfoHelper().cardIDTrueName(name.getText().toString().trim(), idCard.getText().toString().trim(),
						new OnRealNameListener() {
							@Override
							public void onRealNameCompleted(int result, String msg, HashMap<String, Object> data) {
								// 0 means the server accepted the name and card. Any other result
								// keeps the dialog open with the server's text.
								if (result == 0) {
									dismiss();
								} else {
									error.setText(msg);
								}
								if (listener != null) {
									listener.onRealNameCompleted(result, msg, data);
								}
							}
						});
			}
		});
		super.show();
	}

	/**
	 * Layout and view ids are looked up by type and name at run time through PackageUtils.
	 */
	private int id(String type, String name) {
		return PackageUtils.getIdByName(getContext(), type, name);
	}
}
