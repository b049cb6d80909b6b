/*
 * Robolectric tests of MCAgent and BusinessUtils. start() replays a game launch: it creates an
 * activity, adding a launch bundle to its intent when one is given, writes manifest meta-data, and
 * initialises Cocos2dxHelper and MCAgent. When ready is true, it also registers a plugin callback
 * whose runOnGLThread runs the work on a single-thread executor used as the GL thread. It then
 * registers a receiver that collects gameNotification broadcasts into heard. Each start() destroys
 * the previous agent first, and end() destroys the last one and resets the static
 * Cocos2dxHelper.sLaunchMode to 0.
 */
package com.uc108.mobile.library.mcagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idleUntil;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;

import com.uc108.mobile.library.mcagent.struct.LaunchParamInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.InterfaceAnalytics;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCAgentTest {
    private final ExecutorService gl = Executors.newSingleThreadExecutor();
    /**
     * Holds one entry per runnable dispatched through runOnGLThread, so its size counts GL
     * dispatches.
     */
    private final List<Thread> glRuns = new ArrayList<>();
    private final List<Intent> heard = new ArrayList<>();
    private Activity activity;

    /** The game: starts the engine and the agent, with a launch bundle in its intent when given one. */
    private Activity start(Bundle launch, boolean ready) throws Exception {
        // The previous agent is destroyed before a second start, so init runs against the new
        // activity.
        if (activity != null) {
            MCAgent.onDestroy(activity);
        }
        Intent intent = new Intent();
        if (launch != null) {
            intent.putExtras(launch);
        }
        activity = Robolectric.buildActivity(Activity.class, intent).create().get();
        // The meta-data is written into the package's mutable info after the activity exists but
        // before MCAgent.init is called.
        Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        meta.putString("TcyChannel", "ch-31");
        meta.putInt("TcyPromoter", 4007);
        meta.putString("AppCode", "gdmj");
        meta.putString("AppVersion", "2.1.5");
        meta.putString("UMENG_APPKEY", "key-9");
        meta.putBoolean("TcyLogSDK", true);
        Cocos2dxHelper.init(activity);
        MCAgent.init(activity);
        if (ready) {
            MCAgent.readyCocos(new IPluginCallback() {
                public void runOnGLThread(Runnable runnable) {
                    gl.execute(() -> {
                        glRuns.add(Thread.currentThread());
                        runnable.run();
                    });
                }

                public void onPluginReady(InterfaceAnalytics plugin) {
                }
            });
        }
        activity.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.uc108.mobile.action.gameNotification"));
        return activity;
    }

    @After
    public void end() {
        MCAgent.onDestroy(activity);
        gl.shutdownNow();
        // sLaunchMode is static, so a test that sets it to 1 would otherwise change isModeAlone
        // and gotoTcyApp in later tests.
        Cocos2dxHelper.sLaunchMode = 0;
    }

    @Test
    public void initReadsTheLaunchBundle() throws Exception {
        Bundle launch = new Bundle();
        launch.putInt("type", 2);
        launch.putInt("subtype", 5);
        launch.putInt("destination", 9);
        launch.putString("content", "room=12");
        start(launch, false);
        // Traced: source is absent from the bundle and reads 0, and the missing extra reads null.
        // After a start with no bundle, type and destination read 0 but content and extra read
        // empty strings, which gives "0 0  ".
        LaunchParamInfo info = (LaunchParamInfo) BusinessUtils.getLaunchParamInfo();
        assertEquals("2 5 0 9 room=12 null", info.type + " " + info.subtype + " " + info.source + " "
                + info.destination + " " + info.content + " " + info.extra);
        assertTrue(new File(BusinessUtils.getTempDirectory()).isDirectory());
        start(null, false);
        info = (LaunchParamInfo) BusinessUtils.getLaunchParamInfo();
        assertEquals("0 0  ", info.type + " " + info.destination + " " + info.content + " " + info.extra);
    }

    @Test
    public void foldersExistOnEitherStorage() throws Exception {
        // The common directory lies under external storage only when storage is mounted, but every
        // listed folder must exist in both states.
        for (String state : new String[] {Environment.MEDIA_MOUNTED, Environment.MEDIA_REMOVED}) {
            ShadowEnvironment.setExternalStorageState(state);
            start(null, true);
            String common = BusinessUtils.getCommonDirectory();
            assertEquals(state.equals(Environment.MEDIA_MOUNTED),
                    common.startsWith(Environment.getExternalStorageDirectory().getPath()));
            for (String path : new String[] {common, BusinessUtils.getTempDirectory(),
                    BusinessUtils.getUpdateDirectory(), BusinessUtils.getUpdateDirectory(activity),
                    BusinessUtils.getCloakroomDirectory(), BusinessUtils.getRecommendInfoPath()}) {
                assertTrue(path, new File(path).isDirectory());
            }
            assertTrue(BusinessUtils.getRecommendInfoPath().endsWith("/gdmj/"));
        }
    }

    @Test
    public void platformNoticeReachesTheGameOnItsGLThread() throws Exception {
        start(null, true);
        // A tcyNotification broadcast comes back as gameNotification with the same code, msg and
        // extra, after exactly one run on the GL executor.
        Intent notice = new Intent("com.uc108.mobile.action.tcyNotification");
        notice.putExtra("code", 7).putExtra("msg", "pay").putExtra("extra", "{\"id\":3}");
        activity.sendBroadcast(notice);
        idleUntil(() -> heard.size() == 1);
        assertEquals(7, heard.get(0).getIntExtra("code", 0));
        assertEquals("pay {\"id\":3}", heard.get(0).getStringExtra("msg") + " " + heard.get(0).getStringExtra("extra"));
        assertEquals(1, glRuns.size());
    }

    @Test
    public void gameNotifiesAndOpensThePlatform() throws Exception {
        start(null, false);
        List<Intent> updates = new ArrayList<>();
        activity.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("com.uc108.mobile.action.gameUpdate"));
        // Both calls broadcast: the notice as gameNotification and the update request as
        // gameUpdate carrying the package name.
        BusinessUtils.notifyPlatform(3, "quit", "x");
        BusinessUtils.notifyPlatformToUpdateGame("com.game.two");
        idleUntil(() -> heard.size() == 1 && updates.size() == 1);
        assertEquals("3 quit x", heard.get(0).getIntExtra("code", 0) + " " + heard.get(0).getStringExtra("msg")
                + " " + heard.get(0).getStringExtra("extra"));
        assertEquals("com.game.two", updates.get(0).getStringExtra("gamePackageName"));

        // A launcher entry for the package is registered so that the package manager can resolve
        // the app.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tcy.app");
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = "com.tcy.app";
        resolve.activityInfo.name = "com.tcy.app.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, resolve);
        BusinessUtils.gotoTcyApp("com.tcy.app");
        // With sLaunchMode 0, gotoTcyApp starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Cocos2dxHelper.sLaunchMode = 1;
        // In launch mode 1, gotoTcyApp starts the app and then calls System.exit(0). This security
        // manager allows everything else but turns the exit into an exception, so the test can
        // check status 0 and carry on.
        SecurityManager none = new SecurityManager() {
            public void checkPermission(java.security.Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(none);
        try {
            BusinessUtils.gotoTcyApp("com.tcy.app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tcy.app", started.getComponent().getPackageName());
        // The started intent names the calling game's package under "package".
        assertEquals(activity.getPackageName(), started.getStringExtra("package"));
    }

    @Test
    public void valuesComeFromChannelGameAndManifest() throws Exception {
        start(null, false);
        // Without readyCocos, the app code is empty and isUmengGame is false, while channel and
        // promoter still come from the manifest. The Umeng and pay channels are empty.
        assertEquals("", BusinessUtils.getAppCode());
        assertFalse(BusinessUtils.isUmengGame());
        assertEquals("ch-31 4007  ", BusinessUtils.getTcyChannel() + " " + BusinessUtils.getTcyPromoter() + " "
                + BusinessUtils.getTcyUmengChannel() + " " + BusinessUtils.getTcyPayChannel());
        assertFalse(BusinessUtils.isGameDebugMode());
        assertFalse(BusinessUtils.isModeAlone());
        start(null, true);
        // After readyCocos, the app code, version and Umeng key come from the manifest, while the
        // Umeng channel is still empty.
        assertEquals("gdmj 2.1.5 key-9 ", BusinessUtils.getAppCode() + " " + BusinessUtils.getAppVersion() + " "
                + BusinessUtils.getUmengAppKey() + " " + BusinessUtils.getUmengChannelID());
        assertTrue(BusinessUtils.isUmengGame() && BusinessUtils.isSupportTcyLogSDK());
        assertFalse(BusinessUtils.isTcyLogSDKSupportGPS());
        Cocos2dxHelper.sLaunchMode = 1;
        // isModeAlone follows sLaunchMode being 1.
        assertTrue(BusinessUtils.isModeAlone());
    }
}
