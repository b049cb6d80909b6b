/*
 * Robolectric tests that drive the card-payment dialog against stubbed account and billing
 * servers. pay() signs a fixed account in, wraps the charge route so each call is counted, and
 * makes the value returned by billing.start() the SDK's pay server. It then places an order and
 * waits until the dialog's captcha image has loaded. Tests submit the card, password and captcha
 * through fill(), which taps the pay button, and read the dialog's error text through error(). The
 * static game list from SdkSupport is cleared before each step whose game-side outcome is checked,
 * and stop() shuts the billing server after each test.
 */
package com.ct108.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.SdkSupport.game;
import static support.TestSupport.idleUntil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.common.PackageUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.account.Account;
import stubs.account.AccountServer;
import stubs.billing.BillingServer;
import support.SdkSupport;

@RunWith(RobolectricTestRunner.class)
public class CardPayTest {
    private BillingServer billing;
    private Activity activity;
    private Dialog dialog;
    /**
     * Counts calls that reach the charge route; a zero after a captcha refresh shows that no
     * empty-field submit was sent.
     */
    private int charges;

    /** The game signs in and pays its order: the card dialog opens and shows a captcha. */
    private void pay() throws Exception {
        AccountServer accounts = SdkSupport.start(new Account(40001, "payer", "pw-payer"));
        SdkSupport.signIn("payer", "pw-payer");
        billing = new BillingServer(accounts);
        // The stub's own handler is kept and a wrapper is put under the same key, so each charge
        // is counted and then answered exactly as before.
        AccountServer.Route charge = billing.routes.get("cardpay/chargecard.aspx");
        billing.routes.put("cardpay/chargecard.aspx", (request, user) -> {
            charges++;
            return charge.answer(request, user);
        });
        CT108SDKManager.getInstance().getAppInfo().setPayServer(billing.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> order = new HashMap<>();
        order.put("Product_Name", "100 coins");
        order.put("Product_Price", "10");
        order.put("Client_Id", "client-7");
        PaymentManager.getInstance().pay(activity, order);
        // Several dialogs may have been shown. Only the card dialog holds a pay_now view, and if
        // more than one does, the last one shown wins.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(id("pay_now")) != null) {
                dialog = shown;
            }
        }
        // The captcha arrives asynchronously. Once the image view has a drawable, exactly one
        // captcha has been issued, and a bitmap width above zero shows that a real image was
        // decoded.
        idleUntil(() -> ((ImageView) view("acquire_verify_image")).getDrawable() != null);
        assertEquals(1, billing.issued.size());
        assertTrue(((BitmapDrawable) ((ImageView) view("acquire_verify_image")).getDrawable()).getBitmap().getWidth() > 0);
    }

    /**
     * View ids are looked up by resource name through PackageUtils, with the activity as the
     * context.
     */
    private int id(String name) {
        return PackageUtils.getIdByName(activity, "id", name);
    }

    private View view(String name) {
        return dialog.findViewById(id(name));
    }

    /**
     * Each call makes one submit attempt with all three fields replaced; passing an empty string
     * leaves that field blank.
     */
    private void fill(String card, String password, String code) {
        ((EditText) view("cardId")).setText(card);
        ((EditText) view("password")).setText(password);
        ((EditText) view("verify_code")).setText(code);
        view("pay_now").performClick();
    }

    private String error() {
        return ((TextView) view("errorLogin")).getText().toString();
    }

    @After
    public void stop() {
        billing.stop();
    }

    @Test
    public void anEmptyFieldSendsNothingAndBackCancelsWith12() throws Exception {
        pay();
        // billing.issued lists each captcha text in the order it was issued, so index 0 is the one
        // now on screen.
        fill("12345678", "", billing.issued.get(0));
        assertEquals("卡号、密码、验证码均不能为空", error());
        assertEquals(View.VISIBLE, view("errorLogin").getVisibility());
        fill("12345678", "secret", "");
        assertEquals("卡号、密码、验证码均不能为空", error());
        // A new captcha on a tap; requests run in turn, so a charge would have come before it.
        view("acquire_verify_image").performClick();
        // A second issued captcha marks the end of the refresh request, so a zero charge count
        // here is final.
        idleUntil(() -> billing.issued.size() == 2);
        assertEquals(0, charges);

        // Clearing first means only what the back tap adds is compared.
        game.clear();
        view("back").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(12, "支付取消"), game);
    }

    @Test
    public void anUnpaidChargeShowsTheMessageAndANewCaptchaThenAPaidOneCloses() throws Exception {
        pay();
        // The stub treats this card as unpaid until setPaid is called, so the first charge is
        // refused.
        fill("12345678", "密码secret", billing.issued.get(0));
        // A refused charge both sets the error text and fetches a fresh captcha, so the wait needs
        // both before checking either.
        idleUntil(() -> billing.issued.size() == 2 && !error().isEmpty());
        assertEquals("充值失败：卡号或密码无效", error());
        // The captcha field is emptied after a refusal, so the spent code is not sent again.
        assertEquals("", ((EditText) view("verify_code")).getText().toString());
        assertTrue(dialog.isShowing());

        // From here this card and password pair charges successfully; the submit uses the second
        // captcha issued (index 1).
        billing.setPaid("12345678", "密码secret");
        game.clear();
        fill("12345678", "密码secret", billing.issued.get(1));
        idleUntil(() -> !dialog.isShowing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Two charges in total: one refused and one paid.
        assertEquals(2, charges);
        JSONObject order = billing.orders.get(0);
        assertEquals("card12", order.getString("Way_Op"));
        assertEquals("100 coins", order.getString("Product_Name"));
        assertEquals(40001, order.getInt("user_id"));

        // Each result is reported afterwards, the failed one too; the paid one with the order and
        // the game's client id.
        idleUntil(() -> billing.reports.size() == 2);
        // Reports arrive in charge order: status 2 for the refused charge, then status 1 for the
        // paid one, which carries the order number and client-7 from the order map.
        assertEquals(2, billing.reports.get(0).getInt("client_pay_status"));
        JSONObject report = billing.reports.get(1);
        assertEquals(order.getString("order_no"), report.getString("order_no"));
        assertEquals(1, report.getInt("client_pay_status"));
        assertEquals("client-7", report.getString("app_client_id"));
        assertTrue(game.isEmpty());
    }
}
