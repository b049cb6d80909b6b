/*
 * Tests TcyLocationManager under Robolectric by setting the way in the app's meta-data under
 * "ct.tcy.location.way" and feeding fixes through the shadow LocationManager. Each report moves
 * the main looper's clock a minute, simulates a GPS fix and runs the pending main-looper work so
 * that listeners hear it. Before each test, reflection clears two static fields of the manager, so
 * the way is read again. The tests check which ways are accepted, that fixes reach a listener
 * until it is removed, and that adding again after removal only brings fixes back when ignoreLimit
 * is true.
 */
package ct.tcy.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idleUntil;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TcyLocationManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Later reads of the package's meta-data see edits to this bundle, so the tests switch ways by
     * putting strings into it.
     */
    private final Bundle metaData = shadowOf(app.getPackageManager())
            .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;

    /** The device's location manager reports a fix a minute after the last one. */
    private void report(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix takes its time from the clock just moved forward, so each fix is newer than the
        // one before.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Runs the callbacks that the fix posted to the main looper, so listeners have heard it
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reports the fix until a listener heard it: a vendor's client may pass over its first fixes. */
    private void reportUntilHeard(double latitude, double longitude, List<TcyLocation> heard) {
        idleUntil(() -> {
            report(latitude, longitude);
            // Exact equality is enough here because the check is against the same latitude that
            // was just reported.
            return !heard.isEmpty() && heard.get(heard.size() - 1).getLatitude() == latitude;
        });
    }

    /** The manager reads the way only on its first use, and keeps it for the process: forget it. */
    @Before
    public void clearWay() throws Exception {
        // Both static fields go back to null, so each test starts with no way read and no helper
        // built.
        for (String name : new String[] {"clazz", "tcyLocationHelperInstance"}) {
            Field field = TcyLocationManager.class.getDeclaredField(name);
            // Needed so that the write succeeds whatever the field's access modifier is.
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void nativeWayDeliversFixesUntilRemoved() throws Exception {
        List<TcyLocation> heard = new ArrayList<>();
        TcyLocationListener listener = heard::add;

        metaData.putString("ct.tcy.location.way", "gps");
        TcyLocationManager.addTcyLocationListener(app, listener);
        // "gps" is not an accepted way: the add does not throw, but getCurrentLocationWay does,
        // and no fix is stored.
        assertEquals("无效的ct.tcy.location.way信息",
                assertThrows(Exception.class, TcyLocationManager::getCurrentLocationWay).getMessage());
        assertNull(TcyLocationManager.getLastTcyLocation());

        // No clearWay runs first, so the rejected way must not have stuck; the test expects this
        // padded, mixed-case value to select the native way.
        metaData.putString("ct.tcy.location.way", " Native ");
        TcyLocationManager.addTcyLocationListener(app, listener);
        report(30.25, 120.16);
        report(31.23, 121.47);
        // One fix heard per report: 30.25 first, then 31.23, and the last location is the newer
        // one.
        assertEquals(2, heard.size());
        assertEquals(30.25, heard.get(0).getLatitude(), 1e-9);
        assertEquals(121.47, TcyLocationManager.getLastTcyLocation().getLongitude(), 1e-9);

        TcyLocationManager.removeTcyLocationListener(listener);
        report(39.9, 116.4);
        // Still 2 after removal: the Beijing fix reaches nobody.
        assertEquals(2, heard.size());

        // The helper asks for fixes once; only ignoreLimit asks again.
        TcyLocationManager.addTcyLocationListener(app, listener);
        report(22.54, 114.06);
        // A plain add after removal does not ask for fixes again, so the Shenzhen fix is missed.
        assertEquals(2, heard.size());
        TcyLocationManager.addTcyLocationListener(app, listener, true);
        report(23.13, 113.26);
        // With ignoreLimit true the helper asks again and the Guangzhou fix makes 3.
        assertEquals(3, heard.size());
    }

    @Test
    public void amapAndBaiduWaysDeliverTheDevicesFixesUntilRemoved() throws Exception {
        // Both location permissions are granted so that the vendor ways can ask the device for
        // fixes.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        for (String way : new String[] {"baidu", "amap"}) {
            // The way is kept for the process, so each vendor needs the fields cleared before its
            // meta-data is read.
            clearWay();
            metaData.putString("ct.tcy.location.way", way);
            List<TcyLocation> heard = new ArrayList<>();
            TcyLocationListener listener = heard::add;
            TcyLocationManager.addTcyLocationListener(app, listener);
            reportUntilHeard(48.85, 2.35, heard);
            assertEquals(2.35, TcyLocationManager.getLastTcyLocation().getLongitude(), 1e-9);

            // Removing the last listener stops the client; added again, it waits for ignoreLimit.
            TcyLocationManager.removeTcyLocationListener(listener);
            TcyLocationManager.addTcyLocationListener(app, listener);
            // Eight reports, 100 ms of real time apart, give a stopped client room to deliver if
            // it wrongly still ran.
            for (int i = 0; i < 8; i++) {
                report(40.71, -74.01);
                Thread.sleep(100);
            }
            // The last heard latitude is still the Paris one, so no New York fix arrived; the way
            // names the failing vendor.
            assertEquals(way, 48.85, heard.get(heard.size() - 1).getLatitude(), 1e-9);
            TcyLocationManager.addTcyLocationListener(app, listener, true);
            reportUntilHeard(51.51, -0.13, heard);
            // Removed so that the next way's round does not also feed this listener.
            TcyLocationManager.removeTcyLocationListener(listener);
        }
    }
}
