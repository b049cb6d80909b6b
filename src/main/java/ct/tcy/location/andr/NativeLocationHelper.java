/*
 * Adapts the platform LocationManager to TcyLocationHelper. Starting registers this helper for
 * updates from whichever of the network and GPS providers are enabled at that moment, stopping
 * unregisters it, and each reported Location becomes a TcyLocation for the base class to store and
 * fan out.
 */
package ct.tcy.location.andr;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import ct.tcy.location.TcyLocation;
import ct.tcy.location.base.TcyLocationHelper;

/**
 * 系统定位: 用android.location.LocationManager的网络和GPS定位
 */
public class NativeLocationHelper extends TcyLocationHelper implements LocationListener {
	private static final long MIN_TIME = 10000;	// 两次定位最小间隔, 毫秒
	private static final float MIN_DISTANCE = 0;	// 两次定位最小距离, 米
	private static NativeLocationHelper instance = null;

	private final LocationManager locationManager;

	private NativeLocationHelper(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized NativeLocationHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton holds no activity; the context
			// passed on later calls is ignored.
			instance = new NativeLocationHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	protected void startLocation() {
		// Network is asked first, then GPS; a provider that is off at start is not registered
		// later, since the provider callbacks below do nothing, and with neither enabled no update
		// is requested.
		for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
			if (locationManager.isProviderEnabled(provider)) {
				// Updates arrive on the main looper at most every 10000 ms, and the 0 m minimum
				// distance lets a fix through even without movement.
				locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
			}
		}
	}

	@Override
	protected void stopLocation() {
		// One call drops both providers' registrations because both used this same listener.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		onTcyLocationChanged(new TcyLocation(location.getLatitude(), location.getLongitude()));
	}

	/**
	 * Required by LocationListener; status and provider changes are ignored.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
