package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Baidu's location client (com.baidu.location), which the registries here don't serve.
 * It takes its fixes from Android's LocationManager, as the device reports them: from the network
 * provider and, when the option opens GPS, the GPS provider, at most one a scan span.
 */
public class LocationClient {
	private final LocationManager locationManager;
	private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<BDAbstractLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude());
			for (BDAbstractLocationListener listener : listeners) {
				listener.onReceiveLocation(fix);
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		String[] providers = option.openGps ? new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}
				: new String[] {LocationManager.NETWORK_PROVIDER};
		for (String provider : providers) {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
			}
		}
	}

	public void stop() {
		locationManager.removeUpdates(updates);
	}
}
