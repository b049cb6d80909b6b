package com.ct108.sdk;

/**
 * Settings the account server hands out with a sign-in.
 */
public class ServerConfig {
	/** The nickname may be changed only once. */
	private boolean onlyModifyOnce;

	/**
	 * False until the server's settings set it.
	 */
	public boolean isOnlyModifyOnce() {
		return onlyModifyOnce;
	}

	public void setOnlyModifyOnce(boolean onlyModifyOnce) {
		this.onlyModifyOnce = onlyModifyOnce;
	}
}
