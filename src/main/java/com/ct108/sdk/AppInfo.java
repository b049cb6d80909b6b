package com.ct108.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game tells the SDK about itself when it starts it; sent along with the sign-in request.
 */
public class AppInfo {
	/**
	 * Both ids are 0 until the game sets them.
	 */
	private int gameId;
	/**
	 * Starts empty rather than null, so withAppInfo sends an ExtInfo object even when the game
	 * adds nothing.
	 */
	private Map<String, Object> extInfo = new HashMap<String, Object>();
	private int recommenderId;
	/** Base address of the account server, e.g. "http://127.0.0.1:8080". */
	private String accountServer;
	/** Base address of the billing server (captcha, card charge, pay report). */
	private String payServer;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public Map<String, Object> getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(Map<String, Object> extInfo) {
		this.extInfo = extInfo;
	}

	public int getRecommenderId() {
		return recommenderId;
	}

	public void setRecommenderId(int recommenderId) {
		this.recommenderId = recommenderId;
	}

	public String getAccountServer() {
		return accountServer;
	}

	public void setAccountServer(String accountServer) {
		this.accountServer = accountServer;
	}

	public String getPayServer() {
		return payServer;
	}

	public void setPayServer(String payServer) {
		this.payServer = payServer;
	}
}
