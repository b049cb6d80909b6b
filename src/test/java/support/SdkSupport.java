package support;

import static org.junit.Assert.assertEquals;
import static support.TestSupport.idleUntil;

import android.content.Context;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.AppInfo;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stubs.account.Account;
import stubs.account.AccountServer;

/**
 * Starts the account server stand-in and the SDK on it, as a game would, and signs in. Each start
 * gets a fresh server holding the given accounts, forgets the device's saved accounts and the
 * game listener's codes.
 */
public final class SdkSupport {
    public static AccountServer server;
    /** What the game's listener got: code, then message, in turn. */
    public static final List<Object> game = new ArrayList<>();

    private SdkSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static AccountServer start(Account... accounts) throws Exception {
        // A server left by the last start is stopped, so that each start serves only its own
        // accounts.
        if (server != null) {
            server.stop();
        }
        server = new AccountServer(accounts);
        AppInfo appInfo = new AppInfo();
        appInfo.setGameId(1001);
        appInfo.setAccountServer(server.start());
        // Init runs on every start, because each server has a new address.
        CT108SDKManager.getInstance().init(context(), appInfo);
        // Saved accounts from earlier tests are deleted, so that none of them signs in by itself.
        for (UserInfo saved : UserApi.getUserInfos()) {
            UserApi.deleteUser(saved.getName());
        }
        // Cleared before the listener is set, so that codes from earlier starts do not count.
        game.clear();
        TcyListenerWrapper.getInstance().setTcyListener((code, msg, data) -> {
            game.add(code);
            game.add(msg);
        });
        return server;
    }

    /** The OnLoginCompletedListener's answer: result, message, data. */
    public static Object[] login(UserLoginHelper helper, Runnable request) {
        Object[] got = new Object[3];
        helper.setLoginCompleted((result, msg, data) -> {
            got[0] = result;
            got[1] = msg;
            got[2] = data;
        });
        request.run();
        // A null result means no answer yet, so the wait runs until the listener has been called.
        idleUntil(() -> got[0] != null);
        return got;
    }

    /** Signs in with a password and checks that it worked; returns the answer's data. */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> signIn(String name, String password) {
        UserLoginHelper helper = new UserLoginHelper(context());
        Object[] got = login(helper, () -> helper.login(name, password));
        // A result of 0 counts as a successful sign-in.
        assertEquals("sign-in " + name + ": " + got[1], 0, got[0]);
        // Waits also for code 1 from the game's listener, so later checks of game see it.
        idleUntil(() -> game.contains(1));
        return (HashMap<String, Object>) got[2];
    }
}
