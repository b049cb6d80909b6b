/*
 * Links the game activity with a separate platform app and with native engine code. init needs
 * MCAgent.activity to be set already; it creates the temp directory, keeps the launch Intent
 * extras for getLaunchParamInfo, starts the channel SDK and registers a receiver. That receiver
 * passes platform broadcasts to native code on the GL thread, and onDestroy unregisters it and
 * drops the extras. notifyPlatform and notifyPlatformToUpdateGame send ordered broadcasts in the
 * other direction. The directory getters create their folder on demand and return an empty string
 * when creation fails, and most native-backed getters return empty or false while
 * MCAgent.appProtocol is null.
 */
package com.uc108.mobile.library.mcagent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.library.mcagent.struct.LaunchParamInfo;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.InterfaceAnalytics;

public class BusinessUtils {
	private final static String ENGINE_VERSION_CODE = "12";
	private final static String ENGINE_VERSION_STRING = "1.3.20170401";

	/**
	 * Extras of the Intent that launched the activity, captured in init and cleared in onDestroy;
	 * null when the Intent had none.
	 */
	private static Bundle sBundle = null;

	/**
	 * Static, so one receiver instance serves the whole process. It ignores broadcasts while
	 * MCAgent.activity is null, and it ignores any action other than ACTION_PLATFORM2GAME.
	 */
	private static BroadcastReceiver mPlatformReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (MCAgent.activity != null && intent != null
						&& ACTION_PLATFORM2GAME.equals(intent.getAction())) {
					final Bundle  bundle = intent.getExtras();
					if (bundle != null) {
						// The bundle is read later on the GL thread, so it is captured as a final
						// local, and missing keys read as 0 or null. If MCAgent has no
						// appProtocol, the runnable is dropped with a log line.
						MCAgent.runOnGLThread(new Runnable() {
							public void run() {
								int code = bundle.getInt("code");
								String msg = bundle.getString("msg");
								String extra = bundle.getString("extra");

								nativeOnPlatformNotify(code, msg, extra);
							}
						});
					}
				}
			} catch (Exception e) {
				// Any failure is caught and printed instead of propagating out of onReceive.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns pathName if the folder exists or could be created, and an empty string otherwise.
	 * mkdir handles a missing last folder, and mkdirs also creates a missing chain of parents.
	 */
	private static String checkPath(String pathName) {
		File file = new File( pathName );
		if (!file.exists() && !file.mkdir() && !file.mkdirs())
			return "";
		return pathName;
	}

	private static String checkTempDir() {
		String pathName = "";
		// On external storage the folder is hidden by a leading dot and named after the package,
		// for example "<external>/.com.example.game/temp" for com.example.game. Otherwise the
		// folder sits under the Cocos2d-x writable path.
		if (DeviceUtils.isSdCardSupported()) {
			pathName = Environment.getExternalStorageDirectory().getPath()
					+ "/." + MCAgent.activity.getPackageName() + "/temp";
			return checkPath(pathName);
		} else {
			pathName = Cocos2dxHelper.getCocos2dxWritablePath() + "/temp";
			return checkPath(pathName);
		}
	}

	public static void init() {
		// Must already be set by MCAgent.init, because the steps below dereference it.
		Activity activity = MCAgent.activity;

		// Called to create the folder; the returned path is not used here.
		checkTempDir();

		sBundle = activity.getIntent().getExtras();
		logBundle( sBundle );

		// The debug flag passed to the SDK comes from the manifest lookup in isGameDebugMode.
		CtChannelInfoSDK.getInstance().init(activity, isGameDebugMode());

		// The registerReceiver overload that takes a flag, and RECEIVER_EXPORTED, exist only from
		// API 33 (TIRAMISU), so older devices use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// The platform is another app, so the receiver is exported; from Android 14 a receiver
			// registered without saying so throws.
			activity.registerReceiver(mPlatformReceiver, new IntentFilter(ACTION_PLATFORM2GAME), Context.RECEIVER_EXPORTED);
		} else {
			activity.registerReceiver(mPlatformReceiver, new IntentFilter(ACTION_PLATFORM2GAME));
		}
	}

	public static void onDestroy() {
		sBundle = null;

		// Skipped when the activity is already gone; MCAgent.onDestroy calls this before it clears
		// the activity.
		if (MCAgent.activity != null) {
			MCAgent.activity.unregisterReceiver(mPlatformReceiver);
		}
	}

	public static String getEngineVersion() {
		return ENGINE_VERSION_STRING;
	}

	/**
	 * The shared tcy folder sits at the storage root when external storage is available, and under
	 * the writable path otherwise. The trailing slash is kept in the returned path.
	 */
	public static String getCommonDirectory() {
		if (DeviceUtils.isSdCardSupported()) {
			String pathName = Environment.getExternalStorageDirectory().getPath() + "/tcy/";
			return checkPath(pathName);
		} else {
			String pathName = Cocos2dxHelper.getCocos2dxWritablePath() + "/tcy/";
			return checkPath(pathName);
		}
	}

	public static String getTempDirectory() {
		return checkTempDir();
	}

	public static String getUpdateDirectory() {
		String pathName = Cocos2dxHelper.getCocos2dxWritablePath() + UPDATE_DIR;
		return checkPath(pathName);
	}

	public static String getCloakroomDirectory() {
		String pathName = Cocos2dxHelper.getCocos2dxWritablePath() + CLOAKROOM_FOLDERNAME;
		return checkPath(pathName);
	}

	/**
	 * Same folder name as getUpdateDirectory() but under the app's internal files directory, and
	 * usable with any Context before MCAgent is set up.
	 */
	public static String getUpdateDirectory(Context context) {
		String pathName = context.getFilesDir().getAbsolutePath() + UPDATE_DIR;
		return checkPath(pathName);
	}

	// 用于推荐游戏列表的临时存储路径
	public static String getRecommendInfoPath() {
		// Unlike getAppCode, this calls native code directly without checking appProtocol. For an
		// app code of "100" the folder is "<writable>/100/".
		String pathName = Cocos2dxHelper.getCocos2dxWritablePath() + "/" + nativeGetAppCode() + "/";
		return checkPath(pathName);
	}

	/**
	 * notifyPlatform sends this action from game to platform; mPlatformReceiver listens for the
	 * action declared on the next line.
	 */
	private final static String ACTION_GAME2PLATFORM = "com.uc108.mobile.action.gameNotification";
	private final static String ACTION_PLATFORM2GAME = "com.uc108.mobile.action.tcyNotification";
	public static void notifyPlatformToUpdateGame(String gamePackage) {
		if (MCAgent.activity != null) {
			Intent intent = new Intent("com.uc108.mobile.action.gameUpdate");
			intent.putExtra("gamePackageName", gamePackage);
			// No receiver permission is given, so any app registered for this action may receive
			// it, in priority order.
			MCAgent.activity.sendOrderedBroadcast(intent, null);
		}
	}

	public static void notifyPlatform(int code, String msg, String extra) {
		if (MCAgent.activity != null) {
			Intent intent = new Intent();
			intent.setAction(ACTION_GAME2PLATFORM);
			// Uses the same code, msg and extra keys that the receiver reads from incoming
			// platform broadcasts.
			intent.putExtra("code", code);
			intent.putExtra("msg", msg);
			intent.putExtra("extra", extra);
			MCAgent.activity.sendOrderedBroadcast(intent, null);
		}
	}

	private final static String CLOAKROOM_FOLDERNAME = "/.Cloakroom/";
	private final static String UPDATE_DIR = "/Update/";

	public static boolean isGameDebugMode() {
		boolean bIsGameDebugMode = false;
		try {
			// Reads the application meta-data. Debug is on only when a boolean entry GameDebugMode
			// is true; a failed package lookup leaves it false.
			ApplicationInfo ai = MCAgent.activity.getPackageManager().getApplicationInfo(MCAgent.activity.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				bIsGameDebugMode = ai.metaData.getBoolean("GameDebugMode", false/*defaultValue*/);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return bIsGameDebugMode;
	}

	// platform to game
	public static Object getLaunchParamInfo() {
		
		// Queues a notification to native code with code 0 and empty strings. It runs whenever the
		// GL thread picks it up, separately from the return below.
		MCAgent.runOnGLThread(new Runnable() {
			public void run() {
				int code = 0;
				String msg = "";
				String extra = "";

				nativeOnPlatformNotify(code, msg, extra);
			}
		});
		
		// Without launch extras a default LaunchParamInfo is returned. Missing int keys read as 0
		// and missing strings read as null.
		return sBundle == null ? new LaunchParamInfo() :
			new LaunchParamInfo( sBundle.getInt("type", 0),
					sBundle.getInt("subtype", 0),
					sBundle.getInt("source", 0),
					sBundle.getInt("destination", 0),
					sBundle.getString("content"),
					sBundle.getString("extra")
					);
	}
	
	public static void gotoTcyApp(String packageName) {

		// Acts only in launch mode 1, the same test isModeAlone uses; in any other mode the call
		// does nothing.
		if (Cocos2dxHelper.sLaunchMode == 1) {

			final String _packageName = packageName;
			final Activity activity = MCAgent.activity;

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// If the package is not installed there is no launch intent and nothing
					// happens. Otherwise the target app receives this game's package name under
					// "package", and this process exits right after starting it.
					Intent intent = activity.getPackageManager().getLaunchIntentForPackage(_packageName);
					if (intent != null) {
						String pkg = activity.getPackageName();
						intent.putExtra("package", pkg);
						activity.startActivity(intent);
						System.exit(0);
					}
				}
			});
		}
		return;
	}

	// channel
	public static String getTcyChannel() {
		return CtChannelInfoSDK.getInstance().getTcyChannel();
	}

	public static String getTcyPromoter() {
		return CtChannelInfoSDK.getInstance().getTcyPromoter();
	}

	public static String getTcyUmengChannel() {
		return CtChannelInfoSDK.getInstance().getTcyUmengChannel();
	}

	public static String getTcyPayChannel() {
		return CtChannelInfoSDK.getInstance().getTcyPayChannel();
	}

	public static void onPluginReady(InterfaceAnalytics plugin) {
		// Forwards to the callback registered by MCAgent.readyCocos.
		MCAgent.appProtocol.onPluginReady( plugin );
	}

	/**
	 * Logs every key and value in one debug line, for example "Bundle{ type => 1; }Bundle", or
	 * "Bundle(null)" when there are no extras.
	 */
	public static void logBundle(Bundle bundle) {
		if( bundle == null ) {
			Log.d("BusinessUtils", "Bundle(null)");
		} else {
			String str = "Bundle{";
			for (String key: bundle.keySet()) {
				str += " " + key + " => " + bundle.get(key) + ";";
			}
			str += " }Bundle";

			Log.d("BusinessUtils", str);
		}
	}

	public static String getAppCode() {
		// appProtocol is set by MCAgent.readyCocos and cleared by MCAgent.onDestroy. Outside that
		// window this wrapper and the ones after it return empty or false without calling native
		// code.
		if( MCAgent.appProtocol == null ) {
			return "";
		}
		return nativeGetAppCode();
	}

	public static String getAppVersion() {
		if( MCAgent.appProtocol == null ) {
			return "";
		}
		return nativeGetAppVersion();
	}
	
	public static String getUmengAppKey() {
		if( MCAgent.appProtocol == null ) {
			return "";
		}
		return nativeGetUmengAppKey();
	}
	
	public static String getUmengChannelID() {
		if( MCAgent.appProtocol == null ) {
			return "";
		}
		return nativeGetUmengChannelID();
	}

	public static boolean isUmengGame()
	{
		if( MCAgent.appProtocol == null ) {
			return false;
		}
		return nativeIsUmengGame();
	}
	
	public static boolean isSupportTcyLogSDK() {
		if( MCAgent.appProtocol == null ) {
			return false;
		}
		return nativeIsSupportTcyLogSDK();
	}
	
	public static boolean isTcyLogSDKSupportGPS() {
		if( MCAgent.appProtocol == null ) {
			return false;
		}
		return nativeIsTcyLogSDKSupportGPS();
	}

	public static boolean isModeAlone() {
		return (Cocos2dxHelper.sLaunchMode == 1);
	}

	/**
	 * Implemented in native code; this class calls nativeOnPlatformNotify only through
	 * MCAgent.runOnGLThread.
	 */
	private static native void nativeOnPlatformNotify(int code, String msg, String extra);
	private static native String nativeGetAppCode();
	private static native String nativeGetAppVersion();
	private static native String nativeGetUmengAppKey();
	private static native String nativeGetUmengChannelID();
	private static native boolean nativeIsUmengGame();
	private static native boolean nativeIsSupportTcyLogSDK();
	private static native boolean nativeIsTcyLogSDKSupportGPS();
}
