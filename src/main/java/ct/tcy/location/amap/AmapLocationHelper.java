/*
 * Adapts the AMap location client to TcyLocationHelper: one process-wide instance builds a client
 * in device-sensor mode with a fixed interval, and the base class's start and stop calls pass
 * straight to that client. Each callback with error code 0 becomes a TcyLocation that the base
 * class stores and passes to its listeners.
 */
package ct.tcy.location.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import ct.tcy.location.TcyLocation;
import ct.tcy.location.base.TcyLocationHelper;

/**
 * 高德定位: 用高德定位SDK的AMapLocationClient, 设备GPS定位
 */
public class AmapLocationHelper extends TcyLocationHelper implements AMapLocationListener {
	/**
	 * At 10000 ms the client reports about every ten seconds while running.
	 */
	private static final long INTERVAL = 10000;	// 两次定位间隔, 毫秒
	private static AmapLocationHelper instance = null;

	private final AMapLocationClient locationClient;

	private AmapLocationHelper(Context context) {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
		option.setInterval(INTERVAL);
		locationClient = new AMapLocationClient(context);
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(this);
	}

	public static synchronized AmapLocationHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton holds no activity; the context
			// passed on later calls is ignored.
			instance = new AmapLocationHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	protected void startLocation() {
		locationClient.startLocation();
	}

	@Override
	protected void stopLocation() {
		locationClient.stopLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// 错误码不为0时没有位置
		if (location != null && location.getErrorCode() == 0) {
			// Failed fixes are dropped here, so listeners and the shared slot only see positions
			// the client reported without error.
			onTcyLocationChanged(new TcyLocation(location.getLatitude(), location.getLongitude()));
		}
	}
}
