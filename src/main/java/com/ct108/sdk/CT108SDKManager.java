package com.ct108.sdk;

import android.content.Context;

import com.ct108.bean.CertificationInfo;
import com.uc108.mobile.tcy.userlibrary.UserApi;

/**
 * The SDK's start and what the helpers read after it: the game's app info, the cached real-name
 * settings, the server's settings and the context that dialogs open on.
 */
public class CT108SDKManager {
	/** Action of every broadcast that carries an account server answer to CT108SDKReceiver. */
	public static final String SDK_NOTIFICATION_INTENT_FILTER_DEF = "com.ct108.sdk.SDK_NOTIFICATION";

	private static CT108SDKManager only = new CT108SDKManager();

	private Context context;
	private Context topContext;
	/**
	 * These defaults keep the getters from returning null before init; init replaces them.
	 */
	private AppInfo appInfo = new AppInfo();
	private CertificationInfo certificationInfo = new CertificationInfo();
	private ServerConfig serveConfig = new ServerConfig();
	private boolean receiverStarted;

	public static CT108SDKManager getInstance() {
		return only;
	}

	/**
	 * The start: the game calls it once with its context (an activity) and its app info, which names
	 * the account server. It sets the receiver listening and opens the local account store.
	 */
	public void init(Context context, AppInfo appInfo) {
		// The application context outlives the activity, so the receiver and the broadcasts use
		// it. The activity is kept as topContext for dialogs.
		this.context = context.getApplicationContext();
		this.topContext = context;
		this.appInfo = appInfo;
		// Calling init again drops the real-name and server settings cached by an earlier start.
		this.certificationInfo = new CertificationInfo();
		this.serveConfig = new ServerConfig();
		// The receiver is registered only on the first init, so a later init does not register it
		// twice.
		if (!receiverStarted) {
			CT108SDKReceiver.getInstance().initializeReceiver(this.context);
			receiverStarted = true;
		}
		UserApi.init(context);
	}

	public Context getContext() {
		return context;
	}

	public Context getTopContext() {
		return topContext;
	}

	public void setTopContext(Context topContext) {
		this.topContext = topContext;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public CertificationInfo getCertificationInfo() {
		return certificationInfo;
	}

	public ServerConfig getServeConfig() {
		return serveConfig;
	}
}
