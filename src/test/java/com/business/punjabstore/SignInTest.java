/*
 * Drives the sign-in flows end to end under Robolectric against the server whose in-memory db each
 * test reads and edits: email login, mobile OTP login (typed or taken from an SMS broadcast),
 * registration, password reset and logout. Every test except logout starts in openLogin. It opens
 * home as a guest, puts two of one tea in the guest cart and then opens the login screen, so that
 * loggedInAs can check that line survives the merge into the customer's cart. The OTP helpers
 * chain: askOtp types and confirms, sendOtp follows to the OTP screen, and loggedInBack hands that
 * screen's result to the login screen.
 */
package com.business.punjabstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.business.punjabstore.Callbacks.Defaults;
import com.business.punjabstore.Connections.API;
import com.business.punjabstore.ModelClasses.CartM;
import com.business.punjabstore.activities.ForgotPasswordActivity;
import com.business.punjabstore.activities.LoginActivity;
import com.business.punjabstore.activities.MainActivity;
import com.business.punjabstore.activities.OTPActivity;
import com.business.punjabstore.activities.RegisterActivity;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** J11 email login, J12 mobile OTP login, J13 register, J14 forgot password, J26 logout. */
public class SignInTest extends AppTest {

    /** Home as a guest with its guest cart holding two of a tea, then My Account: the login screen. */
    private LoginActivity openLogin() throws Exception {
        MainActivity main = startHome();
        // The guest cart id is only set once home has fetched it, so the add waits until it is
        // non-empty.
        waitUntil(() -> !new Defaults().getGuestcartId().isEmpty());
        // loggedInAs later expects exactly this line, SKU and quantity 2, as the first product of
        // the logged-in cart.
        addToGuestCart(new Defaults().getGuestcartId(), "tata-tea-gold-500g", 2);
        // Row 0 of the drawer is the account entry, which for a guest leads to the login screen.
        drawerRow(0);
        return follow(main, LoginActivity.class);
    }

    /** Types the number and confirms the dialog that says an SMS will come. */
    private static void askOtp(LoginActivity login, String mobile) {
        type(login, R.id.edtPhoneNumber, mobile);
        login.findViewById(R.id.btSendOTP).performClick();
        // The SMS notice must be accepted before the request goes out; idling the main looper then
        // runs the work the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Asks the code for mobile and opens the OTP screen the app starts. */
    private static OTPActivity sendOtp(LoginActivity login, String mobile) {
        askOtp(login, mobile);
        // The OTP screen starts only after the server answers, so follow waits until an activity
        // start is queued.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, OTPActivity.class);
    }

    /** The code the server sent to mobile, as the SMS brings it. */
    private String sentCode(String mobile) throws Exception {
        // Reads the code straight from the server's otps map, keyed by the number with its 91
        // prefix, e.g. typed 9876543210 is stored as 919876543210.
        return server.db.getJSONObject("otps").getString(mobile);
    }

    /** OTP screen done: loggedIn handed back, and the login screen closes on it. */
    private static void loggedInBack(LoginActivity login, OTPActivity otp) {
        // The OTP screen finishing is the sign that its result has been set.
        waitUntil(otp::isFinishing);
        ShadowActivity result = shadowOf(otp);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertTrue(result.getResultIntent().getBooleanExtra("loggedIn", false));
        // Robolectric does not deliver activity results by itself; receiveResult feeds the OTP
        // result to the login screen, which must then finish.
        shadowOf(login).receiveResult(otp.getIntent(), result.getResultCode(), result.getResultIntent());
        assertTrue(login.isFinishing());
    }

    /** The chain after a login: token, profile, the guest's line merged into the reloaded cart. */
    private void loggedInAs(String email) throws Exception {
        Defaults defaults = new Defaults();
        // The saved token carries JSON quotes, as in the logout test where it is set from the raw
        // body of the token call, so they are stripped before use as a bearer token.
        JSONObject me = new JSONObject(call("GET", "rest/V1/customers/me", null, defaults.getBearerToken().replace("\"", "")));
        assertEquals(email, me.getString("email"));
        assertEquals(me.getInt("id"), defaults.getCustomerId());
        // The stored mobile number must match the first custom attribute of the profile; after
        // registration it carries the 91 prefix.
        assertEquals(me.getJSONArray("custom_attributes").getJSONObject(0).getString("value"), defaults.getMobileNumber());
        // The guest's two teas must survive the merge as the first line of the reloaded cart.
        assertEquals(2, CartM.getInstance().products.get(0).qty);
        assertEquals("tata-tea-gold-500g", CartM.getInstance().products.get(0).sku);
    }

    @Test
    public void emailLoginMergesTheGuestCart() throws Exception {
        LoginActivity login = openLogin();
        // The same refusal text covers a wrong password and a mobile number sent as the user name.
        String refused = "The account sign-in was incorrect or your account is disabled temporarily. Please wait and try again later.";
        login(login, "asha@example.com", "Wrong1234");
        waitUntil(() -> ShadowToast.showedToast(refused));
        // A mobile number with a password is sent as well, and the server's answer shown.
        ShadowToast.reset();
        // Digits go to the email login as typed, and the server refuses them, so the screen must
        // stay open.
        login(login, "9876543210", "Asha1234");
        waitUntil(() -> ShadowToast.showedToast(refused));
        assertFalse(login.isFinishing());

        // An address of 6 to 13 characters is an email address too, not a mobile number.
        server.db.getJSONArray("customers").getJSONObject(0).put("email", "jas@pb.in");
        login(login, "jas@pb.in", "Asha1234");
        waitUntil(login::isFinishing);
        assertEquals("Logged in successfully", ShadowToast.getTextOfLatestToast());
        loggedInAs("jas@pb.in");
        // Neither the passwords typed nor the token the login brings reach the device log.
        String token = new Defaults().getBearerToken().replace("\"", "");
        // Every captured log entry is checked, and a failure reports the offending message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("Asha1234") || item.msg.contains("Wrong1234") || item.msg.contains(token));
        }
    }

    @Test
    public void errorPageOfAGatewayEndsTheLoginWithItsStatus() throws Exception {
        LoginActivity login = openLogin();
        // A gateway in front of the store answers with its own HTML page, not the store's JSON.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        gateway.createContext("/", ex -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(502, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        gateway.start();
        // API_PREFIX is static, so every request made after this line goes to the gateway.
        API.API_PREFIX = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
        login(login, "asha@example.com", "Asha1234");
        // The body is HTML, not JSON; the login must still end with a toast holding the status
        // text, the spinner hidden and the screen open.
        waitUntil(() -> ShadowToast.showedToast("Bad Gateway"));
        // Stops at once, without waiting for open exchanges.
        gateway.stop(0);
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBar).getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void outOfStockLineStopsTheLoginAtTheCartNotice() throws Exception {
        LoginActivity login = openLogin();
        // Asserting the SKU at index 6 makes a reordered product list fail here rather than later.
        JSONObject tea = server.db.getJSONArray("products").getJSONObject(6);
        assertEquals("tata-tea-gold-500g", tea.getString("sku"));
        // With zero stock the guest's two-tea line cannot be merged, so the login shows the cart
        // attention dialog and the screen stays open.
        tea.put("stock_qty", 0);
        login(login, "ravi@example.com", "Ravi1234");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(login.getString(R.string.cart_attention), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void otpLoginWithTheTypedCode() throws Exception {
        LoginActivity login = openLogin();
        // An unknown number gets a toast and opens no OTP screen.
        askOtp(login, "9000000000");
        waitUntil(() -> ShadowToast.showedToast("Mobile No doesn't exist"));

        OTPActivity otp = sendOtp(login, "9876543210");
        EditText code = otp.findViewById(R.id.otp_view);
        View verify = otp.findViewById(R.id.fabOTPVerfy);
        // With the field empty, verify only sets the ErrOTP error on the code field.
        verify.performClick();
        assertEquals(otp.getString(R.string.ErrOTP), code.getError().toString());
        // Picks a wrong code that surely differs from the sent one: 111111 if the server sent
        // 000000, otherwise 000000.
        code.setText(sentCode("919876543210").equals("000000") ? "111111" : "000000");
        verify.performClick();
        waitUntil(() -> ShadowToast.showedToast("Invalid OTP"));
        // Removing the stored code means the resend must issue a new one, which is read afresh
        // below.
        server.db.getJSONObject("otps").remove("919876543210");
        otp.findViewById(R.id.tvReSendOTP).performClick();
        waitUntil(() -> ShadowToast.showedToast("Otp Sent Successfully"));

        code.setText(sentCode("919876543210"));
        verify.performClick();
        loggedInBack(login, otp);
        loggedInAs("asha@example.com");
    }

    @Test
    public void otpFromTheSmsLogsInWithoutTyping() throws Exception {
        LoginActivity login = openLogin();
        OTPActivity otp = sendOtp(login, "9812345678");
        // Posts the SMS Retriever broadcast with a success status and a message holding the code;
        // the OTP screen must take the code from it and verify without typing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> " + sentCode("919812345678") + " is your Punjab Store code.\nFA+9qCX9VSu"));
        // Delivers the broadcast to the registered receiver.
        ShadowLooper.idleMainLooper();
        loggedInBack(login, otp);
        loggedInAs("ravi@example.com");
    }

    @Test
    public void registeredCustomerLogsInWithTheChosenPassword() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_signup).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.ed_fname, "Meera");
        type(register, R.id.ed_lname, "Kaur");
        type(register, R.id.ed_mobile, "9000012345");
        type(register, R.id.ed_email, "ravi@example.com");
        type(register, R.id.ed_password, "Meera1234");
        type(register, R.id.ed_conf_pass, "Meera4321");
        // Mismatched passwords fail locally with an error on the confirm field.
        press(register, "Register");
        assertEquals("Confirm password must match!", ((EditText) register.findViewById(R.id.ed_conf_pass)).getError().toString());
        type(register, R.id.ed_conf_pass, "Meera1234");
        press(register, "Register");
        waitUntil(() -> ShadowToast.showedToast("A customer with the same email address already exists in an associated website."));

        type(register, R.id.ed_email, "meera@example.com");
        press(register, "Register");
        waitUntil(register::isFinishing);
        assertEquals(register.getString(R.string.signup_success), ShadowToast.getTextOfLatestToast());

        // The login screen is still open under the finished register screen, so the new
        // credentials are used there.
        login(login, "meera@example.com", "Meera1234");
        waitUntil(login::isFinishing);
        loggedInAs("meera@example.com");
        // The typed 9000012345 is stored with the 91 prefix.
        assertEquals("919000012345", new Defaults().getMobileNumber());
    }

    @Test
    public void forgotPasswordSendsTheResetLink() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_forgot_pass).performClick();
        ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
        EditText email = forgot.findViewById(R.id.ed_email);
        email.setText("asha@example");
        press(forgot, "Reset Password");
        // An address without a domain suffix is refused locally before any request.
        assertEquals("Please enter a valid email.", email.getError().toString());

        email.setText("asha@example.com");
        press(forgot, "Reset Password");
        waitUntil(() -> ShadowToast.showedToast("Password reset link has been sent to your email."));
        assertTrue(server.db.getJSONArray("customers").getJSONObject(0).has("password_reset_requested_at"));
    }

    @Test
    public void logoutFromTheDrawerLeavesAGuest() throws Exception {
        Defaults defaults = new Defaults();
        // Logs in without the UI: the token comes straight from the token endpoint and is saved
        // with a name before home starts, so home opens as that customer.
        defaults.setBearerToken(call("POST", "rest/V1/integration/customer/token", "{\"username\":\"asha@example.com\",\"password\":\"Asha1234\"}", ""));
        defaults.setUserName("Asha Rani");
        MainActivity main = startHome();
        // The customer's cart id is set once home has loaded it.
        waitUntil(() -> !defaults.getCartId().isEmpty());
        // For a logged-in customer, row 1 of the drawer asks to log out.
        drawerRow(1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.logout_msg), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Logout clears the token and cart id to empty strings and finishes home, starting a new
        // one.
        assertEquals("", defaults.getBearerToken());
        assertEquals("", defaults.getCartId());
        assertTrue(main.isFinishing());

        follow(main, MainActivity.class);
        waitUntil(AppTest::homeLoaded);
        ExpandableListView drawer = MainActivity.psHomeFragment.getView().findViewById(R.id.lvExp);
        // The first child of the first drawer group must read Login again, showing the guest
        // state.
        View row = drawer.getExpandableListAdapter().getChildView(0, 0, false, null, drawer);
        assertEquals("Login", ((TextView) row.findViewById(R.id.tv_item)).getText().toString());
        // The new home then fetches a fresh guest cart id.
        waitUntil(() -> !new Defaults().getGuestcartId().isEmpty());
    }
}
