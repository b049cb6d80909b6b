package com.uc108.mobile.ctdatacenter.data;

/**
 * Stand-in for the maker's data center (AppDataCenter), which holds app-wide settings for the
 * maker's libraries; here only the debug flag, which the app sets.
 */
public class AppDataCenter {
	private static final AppDataCenter instance = new AppDataCenter();
	private boolean debug;

	public static AppDataCenter getInstance() {
		return instance;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
