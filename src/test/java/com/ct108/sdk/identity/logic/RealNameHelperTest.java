/*
 * Robolectric tests of RealNameHelper against the test account server. They cover fetching
 * real-name configs per scene, showing the real-name form after sign-in, and reporting events to
 * the log. Each test starts the server with fixed accounts through SdkSupport, signs in and then
 * drives the helper. idleUntil waits for asynchronous results by letting work run until a
 * condition holds. obtain folds the two callbacks into one return value: a RealNameConfigInfo on
 * success or an Integer code on failure, so the tests can tell them apart by type.
 */
package com.ct108.sdk.identity.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idleUntil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ct108.bean.CertificationInfo;
import com.ct108.bean.RealNameConfigInfo;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.callback.ObtainRealNameConfigCallBack;
import com.ct108.sdk.identity.ui.RealNameAuthenticationDialog;
import com.ct108.sdk.profile.ProfileManager;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.account.Account;
import stubs.account.AccountServer;
import stubs.account.ProfileRoutes;
import support.SdkSupport;
import tcy.log.sdk.EventHandle;
import tcy.log.sdk.model.events.CustomEvent;

@RunWith(RobolectricTestRunner.class)
public class RealNameHelperTest {
    /** What the callback got: the config, or the failure code. */
    static Object obtain(int scene) {
        // A one-element array lets the anonymous callback hand back its result, because captured
        // locals must be effectively final.
        Object[] got = new Object[1];
        new RealNameHelper().obtainRealNameConfig(scene, new ObtainRealNameConfigCallBack() {
            public void onSuccess(RealNameConfigInfo info) {
                got[0] = info;
            }

            public void onFailed(int code, String msg) {
                // The code is boxed into an Integer, so callers tell a failure from a success by
                // the type of the returned object.
                got[0] = code;
            }
        });
        // Waits until one of the callbacks has run. Null means "not yet", so a success carrying a
        // null info would not end the wait.
        idleUntil(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void sceneConfigsFillTheCertificationInfo() throws Exception {
        AccountServer server = SdkSupport.start(new Account(30201, "ivy", "pw-ivy"));
        // The asserts below show the order of the three flags: allow-default, force, open. After
        // login all three are set; before pay only open is set.
        server.profile.setRealNameConfig(RealNameHelper.SCENE_AFTER_LOGIN, true, true, true);
        server.profile.setRealNameConfig(RealNameHelper.SCENE_BEFORE_PAY, false, false, true);
        SdkSupport.signIn("ivy", "pw-ivy");
        // Taken once before the fetches. The asserts below expect each fetch to write into this
        // same object.
        CertificationInfo info = CT108SDKManager.getInstance().getCertificationInfo();

        RealNameConfigInfo login = (RealNameConfigInfo) obtain(RealNameHelper.SCENE_AFTER_LOGIN);
        assertTrue(login.isAllowDefault() && login.isForce() && login.isOpen());
        assertTrue(info.isAllowDefaultAfterLogin() && info.isShowRealNameDialogAfterLogin());
        // Force true for this scene is expected to make the after-login form not closable.
        assertFalse(info.isAllowCloseAfterLogin());
        RealNameConfigInfo pay = (RealNameConfigInfo) obtain(RealNameHelper.SCENE_BEFORE_PAY);
        assertTrue(!pay.isAllowDefault() && !pay.isForce() && pay.isOpen());
        // Before pay, force is false, so the form may be closed.
        assertTrue(!info.isAllowDefaultBeforePay() && info.isAllowCloseBeforePay() && info.isShowRealNameDialogBeforePay());
        // 9 is no known scene. The server refuses it, and its BAD_VALUE code reaches onFailed
        // unchanged.
        assertEquals(ProfileRoutes.BAD_VALUE, obtain(9));
        // An answer with status 0 but no data is still expected to fail, with -3, instead of
        // reporting success.
        server.routes.put("RealName/GetConfig", (request, user) -> AccountServer.answer(0, "ok", null));
        assertEquals(-3, obtain(RealNameHelper.SCENE_AFTER_LOGIN));
    }

    @Test
    public void registerShowsTheFormAfterSignInAndItClosesOnlyWhenAllowed() throws Exception {
        // Two accounts, so that each sign-in gets its own dialog: jack the forced one, kate the
        // closable one.
        AccountServer server = SdkSupport.start(new Account(30202, "jack", "pw-jack"), new Account(30203, "kate", "pw-kate"));
        server.profile.setRealNameConfig(RealNameHelper.SCENE_AFTER_LOGIN, false, true, true);
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSupport.signIn("jack", "pw-jack");
        // The form is shown on the top context, so an activity is set before the register call.
        CT108SDKManager.getInstance().setTopContext(top);

        // Fetches the after-login config and, as the wait below shows, puts up the form
        // asynchronously.
        RealNameHelper.obtainRealNameConfigAndRegister();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RealNameAuthenticationDialog);
        Dialog form = ShadowDialog.getLatestDialog();
        // With force true the dialog is not cancelable and its close control is GONE, not merely
        // invisible.
        assertFalse(shadowOf(form).isCancelable());
        assertEquals(View.GONE, view(form, "realname_close").getVisibility());
        ((EditText) view(form, "realname_name")).setText("张三");
        ((EditText) view(form, "realname_idcard")).setText("123");
        // The ID number "123" is refused. The form shows an error text and stays open.
        view(form, "realname_submit").performClick();
        TextView error = (TextView) view(form, "realname_error");
        idleUntil(() -> error.getText().length() > 0);
        assertTrue(form.isShowing());
        ((EditText) view(form, "realname_idcard")).setText("110101198001011234");
        view(form, "realname_submit").performClick();
        idleUntil(() -> !form.isShowing());
        assertEquals("张三", server.find("jack").trueName);
        assertTrue(ProfileManager.getInstance().getUserProfile().isRealNameAuthention());

        // Not forced: the form can be closed.
        server.profile.setRealNameConfig(RealNameHelper.SCENE_AFTER_LOGIN, false, false, true);
        SdkSupport.signIn("kate", "pw-kate");
        RealNameHelper.obtainRealNameConfigAndRegister();
        // The wait compares against the first form rather than checking the type, because the new
        // dialog has the same class.
        idleUntil(() -> ShadowDialog.getLatestDialog() != form);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(form, second);
        assertTrue(shadowOf(second).isCancelable());
        // Closing the non-forced form takes effect at once, with no idle wait before the assert.
        view(second, "realname_close").performClick();
        assertFalse(second.isShowing());
    }

    @Test
    public void reportedDataGoesToTheEventLogWithTheChannel() throws Exception {
        // No real-name config is set; only the event reporting path is exercised.
        SdkSupport.start(new Account(30204, "lena", "pw-lena"));
        SdkSupport.signIn("lena", "pw-lena");
        CT108SDKManager.getInstance().getAppInfo().setRecommenderId(55);
        // Ext info has no ChannelID yet, so the channel id comes from the recommender id, 55.
        assertEquals(55, RealNameHelper.getChannelId());
        HashMap<String, Object> ext = new HashMap<>();
        // Once ext info carries ChannelID, the event uses it instead: the string "708" comes out
        // as the int 708.
        ext.put("ChannelID", "708");
        CT108SDKManager.getInstance().getAppInfo().setExtInfo(ext);
        HashMap<String, String> values = new HashMap<>();
        values.put("step", "open");

        RealNameHelper.reporteData("realname_show", values);
        List<CustomEvent> logs = EventHandle.getCustomLogs();
        // Sign-in may have logged events too, so only the last entry, the one just reported, is
        // checked.
        CustomEvent event = logs.get(logs.size() - 1);
        assertEquals(30204, event.getUid());
        assertEquals("realname_show", event.getEvent());
        assertEquals(708, event.getPromchann());
        assertEquals("tcyapp", event.getAppcode());
        assertEquals("open", event.getMap().get("step"));
    }

    private static View view(Dialog dialog, String name) {
        // Looks views up by resource name at run time, so no generated id constants are needed. An
        // unknown name resolves to id 0.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName()));
    }
}
