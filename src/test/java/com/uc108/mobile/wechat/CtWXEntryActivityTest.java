/*
 * Tests CtWXEntryActivity's handling of SendAuth responses. start() puts a response bundle into
 * the intent, creates the activity and checks that it finishes at once and sends exactly one
 * broadcast, or none when no action is expected. When one is sent, start() checks that its action
 * is the package name plus the given suffix, that it is limited to the app's own package, and
 * returns it.
 */
package com.uc108.mobile.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CtWXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the entry activity as the WeChat client does, with resp put into the intent (or none). */
    private Intent start(SendAuth.Resp resp, String action) {
        Intent intent = new Intent(app, CtWXEntryActivity.class);
        if (resp != null) {
            intent.putExtras(resp.toBundle());
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The broadcast list grows across starts within one test, so only entries after this count
        // belong to this start.
        int before = sent.size();
        CtWXEntryActivity activity = Robolectric.buildActivity(CtWXEntryActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(action == null ? 0 : 1, sent.size() - before);
        if (action == null) {
            return null;
        }
        Intent broadcast = sent.get(before);
        assertEquals(app.getPackageName() + action, broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getPackage());
        return broadcast;
    }

    private static SendAuth.Resp resp(int errCode, String errStr, String transaction, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        resp.transaction = transaction;
        resp.code = code;
        return resp;
    }

    @Test
    public void authResponsesBecomeOneBroadcastEach() {
        // A successful login transaction is sent as WechatEntry_Login with result 0 and the code
        // under "Code" in a HashMap. The default of 9 makes a missing result extra fail the check.
        Intent ok = start(resp(0, null, "third_login_wechat", "c0de-42"), ".WechatEntry_Login");
        assertEquals(0, ok.getIntExtra("result", 9));
        assertEquals("c0de-42", ((HashMap<?, ?>) ok.getSerializableExtra("hashmap")).get("Code"));

        // A user cancel keeps its code, -4, with no map. Any other error, such as -3 below,
        // becomes result -1 with errStr sent as Message.
        Intent cancel = start(resp(BaseResp.ErrCode.ERR_USER_CANCEL, null, "share", null), ".WechatEntry");
        assertEquals(-4, cancel.getIntExtra("result", 9));
        assertFalse(cancel.hasExtra("hashmap"));

        Intent failed = start(resp(-3, "denied by user settings", null, null), ".WechatEntry");
        assertEquals(-1, failed.getIntExtra("result", 9));
        assertEquals("denied by user settings", failed.getStringExtra("Message"));
        assertNull(failed.getSerializableExtra("hashmap"));

        // With no response in the intent, the activity still finishes but sends no broadcast.
        start(null, null);
    }

    @Test
    public void appidComesFromManifest() {
        // The app id is read from the app's manifest, which holds 1234567 here.
        assertEquals("1234567", CtWechatHelper.getWechatAppid(app));
    }
}
