/*
 * Chooses a location provider from the manifest meta-data ct.tcy.location.way and forwards
 * listener calls to it through static methods. The first setup reads that setting, loads the
 * matching helper class by name and keeps the class. Every add call then calls that class's
 * getInstance(Context) and stores the returned TcyLocationHelper. Removing a listener or reading
 * the last location does nothing until an add call has stored a helper.
 */
package ct.tcy.location;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import ct.tcy.location.base.TcyLocationHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TcyLocationManager {
	private static Class<?> clazz = null; //导入类
	private static TcyLocationHelper tcyLocationHelperInstance = null; //方法调用的实例
	private static Context _context = null;
	
	public static TcyLocationWays getCurrentLocationWay() throws Exception {
		String waystr ;
		try {
			PackageManager packageManager = _context.getPackageManager();
			ApplicationInfo applicationInfo;
			applicationInfo = packageManager.getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
			// Any failure here, including a missing key that leaves a null string, is rethrown as
			// one generic Exception. Example: " AMap " becomes "amap", which maps to Amap.
			waystr = applicationInfo.metaData.getString("ct.tcy.location.way").trim().toLowerCase();
		} catch (Exception e) {
			throw new Exception("找不到ct.tcy.location.way配置信息");
		}
		
		TcyLocationWays ways;

		switch (waystr) {
			case "native":
				ways = TcyLocationWays.Native;
				break;
			case "amap":
				ways = TcyLocationWays.Amap;
				break;
			case "baidu":
				ways = TcyLocationWays.Baidu;
				break;
			default:
				throw new Exception("无效的ct.tcy.location.way信息");
		}
		
		return ways;
	}
	
	/**
	 * Private and empty, because the class is used only through its static members.
	 */
	private TcyLocationManager(Context context) {
		
	}
	
	private static void getInstance(Context context) throws Exception {
		//通过反射方法来实现定位配置切换
		if(clazz == null){
			// _context is stored only while no class is loaded, so later contexts are not kept. If
			// the way lookup throws, clazz stays null and the next call retries the whole setup.
			_context = context;
			TcyLocationWays ways = getCurrentLocationWay();
			switch (ways) {
				case Native:
					clazz = Class.forName("ct.tcy.location.andr.NativeLocationHelper");
					break;
				case Amap:
					clazz = Class.forName("ct.tcy.location.amap.AmapLocationHelper");
					break;
				case Baidu:
					clazz = Class.forName("ct.tcy.location.baidu.BaiduLocationHelper");
					break;
				default:
					throw new Exception("There is no such location");
			}
		}

		// This runs on every call, not only the first, so the stored helper is replaced each time
		// by whatever getInstance returns.
		Method method = clazz.getMethod("getInstance", new Class[]{Context.class});
		tcyLocationHelperInstance = (TcyLocationHelper)method.invoke(tcyLocationHelperInstance, new Object[]{context});
	}
	
	/**
	 * 添加监听
	 * 不忽略一次定位限制
	 * @param tcyLocationListener 实现了<TcyLocationListener>的对象实例
	 */
	public static void addTcyLocationListener(Context context, TcyLocationListener tcyLocationListener)  throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

		//初始化数据
		try {
			// Setup errors are only printed, and the listener is not added.
			getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		tcyLocationHelperInstance.addTcyLocationListener(tcyLocationListener, false);
	}
	
	/**
	 * ignoreLimit 忽略一次定位限制次数控制
	 */
	public static void addTcyLocationListener(Context context, TcyLocationListener tcyLocationListener, boolean ignoreLimit)  throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		//初始化数据
		try {
			getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		tcyLocationHelperInstance.addTcyLocationListener(tcyLocationListener, ignoreLimit);
	}
	
	/**
	 * 移除指定监听
	 */
	public static void removeTcyLocationListener(TcyLocationListener tcyLocationListener)  throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

		// A null helper means no add call has completed setup yet.
		if(tcyLocationHelperInstance == null) {
			Log.d("ctlbs", "实例未创建，无法移除监听");
			return;
		}
		tcyLocationHelperInstance.removeTcyLocationListener(tcyLocationListener);
	}
	
	/**
	 * 获得上一次定位的位置, 可能会为null
	 */
	public static TcyLocation getLastTcyLocation() {
		TcyLocation tcyLocation = null;
		if(tcyLocationHelperInstance == null) {
			Log.d("ctlbs", "实例未创建，无法获取上一次定位");
		} else {
			// The location is read from TcyLocationData, not from the helper. The helper check
			// only gates whether setup has happened.
			tcyLocation = TcyLocationData.getTcyLocation();
		}
		return tcyLocation;
	}
	
}
