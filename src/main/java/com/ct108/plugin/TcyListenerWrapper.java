package com.ct108.plugin;

import java.util.HashMap;

/**
 * Passes the SDK's result codes (1 signed in, 2 sign-in failed, 24 new user, ...) to the listener
 * the game hands in.
 */
public class TcyListenerWrapper {
	/** The game's listener. */
	public interface TcyListener {
		public void onCallback(int code, String msg, HashMap<String, Object> data);
	}

	/**
	 * One wrapper for the whole process; the game sets its listener on it.
	 */
	private static TcyListenerWrapper only = new TcyListenerWrapper();
	private TcyListener listener;

	public static TcyListenerWrapper getInstance() {
		return only;
	}

	public void setTcyListener(TcyListener listener) {
		this.listener = listener;
	}

	public void onCallback(int code, String msg, HashMap<String, Object> data) {
		// Results that arrive while no listener is set are dropped.
		if (listener != null) {
			listener.onCallback(code, msg, data);
		}
	}
}
