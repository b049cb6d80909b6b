package com.ct108.sdk.identity.tools;

import android.os.CountDownTimer;
import android.util.SparseArray;

/**
 * The countdowns that run before a verification code may be texted again, one a slot (1 unbind,
 * 4 bind or modify, 5 verify); a request that has used its code ends its slot's countdown.
 */
public class Countdown {
	/**
	 * Kept for the life of the process, not per screen, keyed by slot number.
	 */
	private static final SparseArray<CountDownTimer> timers = new SparseArray<CountDownTimer>();

	/** Starts the countdown in the slot, ending the one that ran there. */
	public static void startCountDown(int index, CountDownTimer timer) {
		// The old countdown is cancelled first, so a slot never has two countdowns ticking.
		destoryCountDown(index);
		timers.put(index, timer);
		timer.start();
	}

	/** Ends the slot's countdown, if one runs. */
	public static void destoryCountDown(int index) {
		CountDownTimer timer = timers.get(index);
		if (timer != null) {
			// cancel stops any further ticks and the finish call.
			timer.cancel();
			timers.remove(index);
		}
	}
}
