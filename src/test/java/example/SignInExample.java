package example;

import static support.TestSupport.idleUntil;

import android.app.Activity;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.AppInfo;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.logic.UserLoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.account.Account;
import stubs.account.AccountServer;

/**
 * The game's part: start the SDK, hand in the game's listener, sign in. It runs under Robolectric
 * against the account server stand-in, which holds one account, "demo" / "secret"; the user name
 * and password signed in with come from -Dexample.name= and -Dexample.password=.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInExample {
    @Test
    public void run() throws Exception {
        AccountServer server = new AccountServer(new Account(20001, "demo", "secret"));
        String address = server.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // An array, so that the listener lambda can set it.
        boolean[] done = new boolean[1];

        AppInfo appInfo = new AppInfo();
        appInfo.setGameId(1001);
        appInfo.setAccountServer(address);
        CT108SDKManager.getInstance().init(game, appInfo);
        TcyListenerWrapper.getInstance().setTcyListener((code, msg, data) -> {
            System.out.println("game listener: " + code + " " + msg);
            // Either code 1 or code 2 from the game's listener ends the wait.
            done[0] |= code == 1 || code == 2;
        });
        UserLoginHelper login = new UserLoginHelper(game);
        login.setLoginCompleted((result, msg, data) -> System.out.println("sign-in: " + result + " " + msg + " " + data));
        // The defaults match the server's one account, so a run without properties signs in.
        login.login(System.getProperty("example.name", "demo"), System.getProperty("example.password", "secret"));

        idleUntil(() -> done[0]);
        // Stopped only after the game listener answered, so the sign-in requests never find the
        // server gone.
        server.stop();
    }
}
