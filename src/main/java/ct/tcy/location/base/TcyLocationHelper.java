/*
 * Shared logic for the location ways: a listener list, a count of how many times locating was
 * started, and the fan-out of each fix. Subclasses supply startLocation and stopLocation and call
 * onTcyLocationChanged from their provider callbacks.
 */
package ct.tcy.location.base;

import ct.tcy.location.TcyLocation;
import ct.tcy.location.TcyLocationData;
import ct.tcy.location.TcyLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位方式的基类: 管理监听, 把定位到的位置交给所有监听和TcyLocationData
 */
public abstract class TcyLocationHelper {
	// 不忽略限制时最多发起定位的次数
	private static final int LOCATION_LIMIT = 1;

	private final List<TcyLocationListener> listeners = new ArrayList<TcyLocationListener>();
	/**
	 * With LOCATION_LIMIT at 1, the first add starts locating and later adds do so only with
	 * ignoreLimit.
	 */
	private int locationTimes = 0;

	/**
	 * @param ignoreLimit 忽略定位次数限制, 超过LOCATION_LIMIT次也发起定位
	 */
	public void addTcyLocationListener(TcyLocationListener tcyLocationListener, boolean ignoreLimit) {
		// A listener added twice is stored once, yet the second add can still start locating
		// again.
		if (!listeners.contains(tcyLocationListener)) {
			listeners.add(tcyLocationListener);
		}
		if (ignoreLimit || locationTimes < LOCATION_LIMIT) {
			locationTimes++;
			startLocation();
		}
	}

	public void removeTcyLocationListener(TcyLocationListener tcyLocationListener) {
		listeners.remove(tcyLocationListener);
		// Removing the last listener stops locating, even one that was never added; the count is
		// not reset, so a later add without ignoreLimit does not restart.
		if (listeners.isEmpty()) {
			stopLocation();
		}
	}

	protected void onTcyLocationChanged(TcyLocation tcyLocation) {
		// The shared slot is written before listeners run, so a listener reading TcyLocationData
		// sees this fix.
		TcyLocationData.setTcyLocation(tcyLocation);
		// 监听可能在回调里移除自己
		for (TcyLocationListener listener : new ArrayList<TcyLocationListener>(listeners)) {
			listener.onTcyLocationChanged(tcyLocation);
		}
	}

	protected abstract void startLocation();

	protected abstract void stopLocation();
}
