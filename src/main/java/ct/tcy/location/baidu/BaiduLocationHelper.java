/*
 * Adapts the Baidu LocationClient to TcyLocationHelper: one process-wide instance configures the
 * client with GPS on and a 10000 ms scan span, and the base class's start and stop map to the
 * client's start and stop. Each received BDLocation becomes a TcyLocation that the base class
 * stores and passes on.
 */
package ct.tcy.location.baidu;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import ct.tcy.location.TcyLocation;
import ct.tcy.location.base.TcyLocationHelper;

/**
 * 百度定位: 用百度定位SDK的LocationClient, 打开GPS
 */
public class BaiduLocationHelper extends TcyLocationHelper {
	private static final int SCAN_SPAN = 10000;	// 两次定位间隔, 毫秒
	private static BaiduLocationHelper instance = null;

	private final LocationClient locationClient;

	private BaiduLocationHelper(Context context) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setScanSpan(SCAN_SPAN);
		locationClient = new LocationClient(context);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDAbstractLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Unlike the AMap helper, no error code is checked, so each callback's coordinates
				// are passed on as a fix.
				onTcyLocationChanged(new TcyLocation(location.getLatitude(), location.getLongitude()));
			}
		});
	}

	public static synchronized BaiduLocationHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton holds no activity; later contexts
			// are ignored.
			instance = new BaiduLocationHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	protected void startLocation() {
		locationClient.start();
	}

	@Override
	protected void stopLocation() {
		locationClient.stop();
	}
}
