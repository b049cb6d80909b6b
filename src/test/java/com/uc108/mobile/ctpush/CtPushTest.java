/*
 * Robolectric tests of the CtPush facade, with every listener call captured. recorder() wraps a
 * listener in a dynamic proxy that logs each call into events. next() waits for the oldest logged
 * call with a given name and removes it, so repeated calls of one name are read in order.
 * resetCtPush() clears CtPush's static isInited flag by reflection before each test so that init
 * runs afresh. The tests cover registration with and without credentials, aliases, tags,
 * unregistering, messages and notifications delivered through XGPushService, and the PushXinge
 * plugin relaying custom content to the engine's action listener.
 */
package com.uc108.mobile.ctpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.tencent.android.tpush.XGPushService;
import com.uc108.mobile.ctpush.listener.CtIOperateCallback;
import com.uc108.mobile.ctpush.listener.CtPushListener;
import com.uc108.mobile.ctpush.model.CtPushClickedResult;
import com.uc108.mobile.ctpush.model.CtPushRegisterResult;
import com.uc108.mobile.ctpush.model.CtPushShowedResult;
import com.uc108.mobile.ctpush.model.CtPushTextMessage;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.plugin.PushWrapper;
import org.cocos2dx.plugin.PushXinge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CtPushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each entry is the call's argument array with the first argument replaced by the method name.
     * For example, a call onRegisterResult(a, code, result) is stored as {"onRegisterResult",
     * code, result}.
     */
    private final List<Object[]> events = new ArrayList<>();

    @Before
    public void resetCtPush() throws Exception {
        Field inited = CtPush.class.getDeclaredField("isInited");
        inited.setAccessible(true);
        inited.set(null, false);
    }

    /** A listener that records each call as {method name, args...} and hands it on to inner. */
    private CtPushListener recorder(CtPushListener inner) {
        return (CtPushListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CtPushListener.class}, (proxy, method, args) -> {
                    // The clone leaves the original args intact for inner. Every recorded listener
                    // method must take at least one argument, because slot 0 is overwritten.
                    Object[] event = args.clone();
                    event[0] = method.getName();
                    events.add(event);
                    // With no inner listener the proxy returns null, which fits the listener's
                    // void methods.
                    return inner == null ? null : method.invoke(inner, args);
                });
    }

    private Object[] next(String name) {
        // Waits until any call with this name is logged. findFirst then picks the oldest one, and
        // removing it lets a later next() reach the following call of the same name.
        idleUntil(() -> events.stream().anyMatch(e -> e[0].equals(name)));
        Object[] event = events.stream().filter(e -> e[0].equals(name)).findFirst().get();
        events.remove(event);
        return event;
    }

    @Test
    public void initLoadsThePluginAndItsResultsReachTheListener() throws Exception {
        // Removing the access key from the manifest meta-data makes the first registration fail,
        // with a nonzero code and no token.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("XG_V2_ACCESS_KEY");
        CtPush.init(app, recorder(null));
        CtPush.registerPush(app);
        Object[] refused = next("onRegisterResult");
        assertNotEquals(0, refused[1]);
        assertNull(((CtPushRegisterResult) refused[2]).getToken());

        // With an access id and key set, registration succeeds. The callback receives the token,
        // which must equal what getToken returns.
        CtPush.setAccessId(app, 2100);
        CtPush.setAccessKey(app, "key");
        List<Object> called = new ArrayList<>();
        CtPush.registerPush(app, new CtIOperateCallback() {
            public void onSuccess(Object data, int flag) {
                called.add(data);
            }

            public void onFail(Object data, int errCode, String msg) {
                called.add(msg);
            }
        });
        idleUntil(() -> !called.isEmpty());
        assertEquals(Arrays.asList(CtPush.getToken(app)), called);
        assertNotNull(called.get(0));
        CtPush.registerPush(app, "alice");
        // This discards one pending onRegisterResult; the second one read is the call that carries
        // the account, access id 2100 and the same token.
        next("onRegisterResult");
        CtPushRegisterResult result = (CtPushRegisterResult) next("onRegisterResult")[2];
        assertEquals("alice", result.getAccount());
        assertEquals(2100, result.getAccessId());
        assertEquals(called.get(0), result.getToken());

        // Tag results carry the tag itself in slot 2.
        CtPush.setTag(app, "vip");
        assertEquals("vip", next("onSetTagResult")[2]);
        CtPush.deleteTag(app, "vip");
        assertEquals("vip", next("onDeleteTagResult")[2]);
        // Unregistering reports code 0 and clears the stored token.
        CtPush.unregisterPush(app);
        assertEquals(0, next("onUnregisterResult")[1]);
        assertNull(CtPush.getToken(app));
    }

    @Test
    public void receiverTurnsClientEventsIntoModels() {
        CtPush.init(app, recorder(null));
        CtPush.setAccessId(app, 2100);
        CtPush.setAccessKey(app, "key");
        CtPush.registerPush(app);
        next("onRegisterResult");

        // Returns true here because a client is registered. After closePush in the last test, the
        // same call returns false.
        assertTrue(XGPushService.onTextMessage(app, "t", "hello", "{\"a\":1}"));
        CtPushTextMessage text = (CtPushTextMessage) next("onTextMessage")[1];
        assertEquals("hello", text.getContent());
        assertEquals("{\"a\":1}", text.getCustomContent());

        assertTrue(XGPushService.onNotification(app, 7, "news", "body", "{\"b\":2}"));
        CtPushShowedResult shown = (CtPushShowedResult) next("onNotifactionShowedResult")[1];
        assertEquals(7, shown.getMsgId());
        assertEquals("news", shown.getTitle());
        // Takes the content intent of the notification posted under id 7 and starts an activity
        // with it, as a tap on the notification would.
        Intent opened = shadowOf(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7)
                .contentIntent).getSavedIntent();
        Activity activity = Robolectric.buildActivity(Activity.class, opened).create().get();
        // The click is read from the started activity's intent and also reported to the listener
        // with the same message id.
        CtPushClickedResult clicked = CtPush.onActivityStarted(activity);
        assertEquals("{\"b\":2}", clicked.getCustomContent());
        assertEquals(7, ((CtPushClickedResult) next("onNotifactionClickedResult")[1]).getMsgId());
        CtPush.onActivityStoped(activity);
        // After onActivityStoped, starting the same activity again yields no click result.
        assertNull(CtPush.onActivityStarted(activity));
    }

    @Test
    public void pushXingeReachesCtPushAndHandsCustomContentToTheEngine() throws Exception {
        PushXinge plugin = new PushXinge(app);
        // The plugin's private listener is read and wrapped, so calls are both recorded and still
        // handled by the plugin.
        Field field = PushXinge.class.getDeclaredField("ctPushListener");
        field.setAccessible(true);
        CtPush.setGlobalListener(recorder((CtPushListener) field.get(plugin)));
        List<String> toEngine = new ArrayList<>();
        // Only calls from this plugin are recorded as "ret msg". Any other caller adds "other",
        // which would break the list comparison.
        PushWrapper.setActionListener((p, ret, msg) -> toEngine.add(p == plugin ? ret + " " + msg : "other"));

        Hashtable<String, String> info = new Hashtable<>();
        info.put("XG_V2_ACCESS_ID", "2200");
        info.put("XG_V2_ACCESS_KEY", "key");
        plugin.configDeveloperInfo(info);
        plugin.startPush();
        Object[] registered = next("onRegisterResult");
        assertEquals(0, registered[1]);
        assertNotNull(((CtPushRegisterResult) registered[2]).getToken());
        // The asserted access id is 2100123456, not the 2200 passed in through the info table.
        assertEquals(2100123456, ((CtPushRegisterResult) registered[2]).getAccessId());
        // Setting and deleting an alias both come back as registration results: first with account
        // bob, then with no account.
        plugin.setAlias("bob");
        assertEquals("bob", ((CtPushRegisterResult) next("onRegisterResult")[2]).getAccount());
        plugin.delAlias("bob");
        assertNull(((CtPushRegisterResult) next("onRegisterResult")[2]).getAccount());
        // Each tag in the list gets its own result, in list order.
        plugin.setTags(new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals("a", next("onSetTagResult")[2]);
        assertEquals("b", next("onSetTagResult")[2]);
        plugin.delTags(new ArrayList<>(Arrays.asList("a")));
        assertEquals("a", next("onDeleteTagResult")[2]);

        XGPushService.onTextMessage(app, "t", "no custom", "");
        XGPushService.onTextMessage(app, "t", "custom", "{\"go\":1}");
        next("onTextMessage");
        next("onTextMessage");
        // Only the message with non-empty custom content reaches the engine, as ret 0 followed by
        // that content.
        assertEquals(Arrays.asList("0 {\"go\":1}"), toEngine);

        plugin.closePush();
        next("onUnregisterResult");
        // closePush unregisters, so a later message is no longer taken.
        assertFalse(XGPushService.onTextMessage(app, "t", "late", "{\"go\":2}"));
    }
}
