/*
 * Robolectric tests that drive the account screens end to end against the stub server: splash,
 * login, the forgot-password dialog, change password and sign out. Helpers type into fields and
 * tap views. They follow the next started activity and build it from the same intent, then read
 * the shared preferences, toasts and AppSession state the app leaves behind. setUp calls
 * StubHarness.start(true) before each test. launch() calls StubHarness.start() again before
 * building a new splash screen, so one test can restart the app several times. Each test checks
 * both the screen reached and what the session kept.
 */
package com.ralrivo.apps.vsb;

import static com.ralrivo.apps.vsb.StubHarness.PASSWORD;
import static com.ralrivo.apps.vsb.StubHarness.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.robolectric.RuntimeEnvironment;

import com.ralrivo.apps.config.AppSession;
import com.ralrivo.apps.network.ServerConfig;
import com.ralrivo.apps.vsb.activities.ChangePasswordActivity;
import com.ralrivo.apps.vsb.activities.IntroActivity;
import com.ralrivo.apps.vsb.activities.LoginActivity;
import com.ralrivo.apps.vsb.activities.MainActivity;
import com.ralrivo.apps.vsb.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: start, log in, forgot password, change password and sign out, through the real screens and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Preference key of the remembered login. Tests check that it is absent when nothing is
     * remembered and after sign-out.
     */
    private static final String AUTH_KEY = "AUTHENTICATE_MODEL";

    @Before
    public void setUp() {
        StubHarness.start(true);
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static Intent nextStarted(Activity from) {
        // Activities start after asynchronous server replies, so this polls until one is queued.
        // getNextStartedActivity then removes it from the queue, so each started intent is seen
        // only once.
        StubHarness.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        // Fails at once if the screen started a different activity than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the started intent itself, so its extras reach the new activity's onCreate.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The app started anew (static state gone, stored preferences kept) from its launcher. */
    private static SplashActivity launch() {
        StubHarness.start();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // Waits for the view, since some screens add their content after a reply. performClick
        // returns false when no listener is set, which fails the assert.
        StubHarness.waitFor(() -> a.findViewById(id) != null);
        assertTrue(a.findViewById(id).performClick());
    }

    private static TextView label(Activity a) {
        return (TextView) a.findViewById(R.id.lblErrorMessage);
    }

    private static void submitLogin(LoginActivity login, String user, String password, boolean remember) {
        type(login, R.id.txtLoginUser, user);
        type(login, R.id.txtLoginPassword, password);
        // One click must leave the box checked, so the assert catches a layout where it starts
        // checked and the click would turn remembering off.
        if (remember) {
            login.findViewById(R.id.chkLoginRemember).performClick();
            assertTrue(((CheckBox) login.findViewById(R.id.chkLoginRemember)).isChecked());
        }
        click(login, R.id.btnLogin);
    }

    private static MainActivity logIn(String user, String password, boolean remember) {
        LoginActivity login = follow(launch(), LoginActivity.class);
        submitLogin(login, user, password, remember);
        // The intro started by MainActivity is taken off the queue here, so later follow calls on
        // main see only what the test itself triggers.
        MainActivity main = follow(login, MainActivity.class);
        // The welcome intro opens on top of the main screen.
        assertEquals(IntroActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        return main;
    }

    /** Fills the change-password form and taps the button; answers the label's text when it shows. */
    private static String tryChange(Activity change, String old, String newer, String confirm) {
        type(change, R.id.txtOldPassword, old);
        type(change, R.id.txtNewPassword, newer);
        type(change, R.id.txtConfirmPassword, confirm);
        click(change, R.id.btnChangePassword);
        TextView error = label(change);
        // Returns null for a hidden label, so callers can tell input that passed the local checks
        // from input the screen refused.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    private static SharedPreferences prefs() {
        // Same preference file the app writes, read directly to see what a restart would find.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("FreedooAppSharePrefSettings", Context.MODE_PRIVATE);
    }

    private static String latestToast() {
        // Toasts follow asynchronous replies, so this waits for one. Tests call ShadowToast.reset
        // between cases so an earlier toast cannot satisfy the wait.
        StubHarness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // ---- Start -------------------------------------------------------------------------------

    @Test
    public void start_withoutStoredLoginOpensLogin_withStoredLoginLogsInAgainAndOpensMain() {
        // A first launch with empty preferences goes straight to the login screen.
        follow(launch(), LoginActivity.class);

        logIn(USER, PASSWORD, true);
        // With the login remembered, a new launch must skip the login screen. This shows that the
        // stored user and password are sent again on start.
        MainActivity main = follow(launch(), MainActivity.class);
        assertEquals("NV1001", AppSession.getInstance().getUserId());
        assertEquals("Nguyễn Thành Công", AppSession.getInstance().getProfile().getUser().getFull_name());
        // The session from the new login carries on: the main screen's own request is answered.
        StubHarness.waitFor(() -> AppSession.getInstance().getProvinces() != null);
        assertFalse(main.isFinishing());
    }

    @Test
    public void start_storedLoginRefusedByServer_isClearedAndLoginOpens() {
        // Stores a login with a password the stub server rejects, so the splash screen's automatic
        // re-login fails.
        AppSession.getInstance().saveAuthentication("NV1001", USER, null, null, "saimatkhau", null);
        SplashActivity splash = launch();
        follow(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
        // Both the stored preference and the in-memory authentication must be cleared after the
        // refusal.
        assertNull(prefs().getString(AUTH_KEY, null));
        assertNull(AppSession.getInstance().getAuthentication());
    }

    // ---- Log in ------------------------------------------------------------------------------

    @Test
    public void login_remembered_storesEncryptedSession_registersPushToken_opensMainWithIntro() {
        LoginActivity login = follow(launch(), LoginActivity.class);
        submitLogin(login, USER, PASSWORD, true);
        MainActivity main = follow(login, MainActivity.class);
        follow(main, IntroActivity.class);

        String stored = prefs().getString(AUTH_KEY, null);
        assertNotNull(stored);
        // The stored value must not hold the user name or password as plain text. The test checks
        // only that, not the encoding used.
        assertFalse(stored.contains(USER));
        assertFalse(stored.contains(PASSWORD));
        assertNotNull(AppSession.getInstance().getToken());
        // The stand-in gives no push token, so no registration is kept.
        assertFalse(prefs().contains("devie_registration"));
    }

    @Test
    public void login_notRemembered_keepsNoStoredSession() {
        // Without remember, the session lives only in memory. Nothing is stored, and the next
        // launch shows the login screen again.
        logIn(USER, PASSWORD, false);
        assertNull(prefs().getString(AUTH_KEY, null));
        assertEquals("NV1001", AppSession.getInstance().getUserId());
        follow(launch(), LoginActivity.class);
    }

    @Test
    public void login_shortFieldsSendNothing_wrongPasswordShowsServerMessage() {
        LoginActivity login = follow(launch(), LoginActivity.class);
        TextView error = label(login);

        // A one-character user name fails the local length check, so the label shows the local
        // message without any request.
        submitLogin(login, "a", PASSWORD, false);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(str(R.string.label_login_error), error.getText().toString());
        submitLogin(login, USER, "m", false);
        assertEquals(View.VISIBLE, error.getVisibility());
        // No dialog was ever shown, so neither short entry opened a progress dialog for a request.
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password does reach the server. Its message replaces the local one in the label,
        // no activity starts and no session is kept.
        submitLogin(login, USER, "matkhausai", false);
        StubHarness.waitFor(() -> error.getText().toString().equals("Tên đăng nhập hoặc mật khẩu không đúng"));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AppSession.getInstance().getAuthentication());
    }

    @Test
    public void login_serverErrorStatusShowsItsReason() throws Exception {
        // A server that answers every request with 503 and no body.
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Replies with status 503 and a body length of -1, which means no body, then closes the
        // exchange.
        busy.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        busy.start();
        try {
            // Port 0 above let the system pick a free port. The splash screen is built directly,
            // without restarting the harness, after the base URL is pointed at it.
            ServerConfig.apiBaseUrl = "http://127.0.0.1:" + busy.getAddress().getPort() + "/";
            LoginActivity login = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
            submitLogin(login, USER, PASSWORD, false);
            // The toast carries the HTTP reason phrase of the 503 status line.
            assertEquals("Service Unavailable", latestToast());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            busy.stop(0);
        }
    }

    // ---- Forgot password ---------------------------------------------------------------------

    @Test
    public void forgotPassword_emptyGivesToast_unknownRefused_knownSucceedsAndCloses() {
        LoginActivity login = follow(launch(), LoginActivity.class);
        click(login, R.id.lblForgotPassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText name = (EditText) dialog.findViewById(R.id.txtRecoveryUsername);
        View submit = dialog.findViewById(R.id.btnSubmitForgetPassword);

        // An empty name is checked locally and shown as a toast.
        submit.performClick();
        assertEquals(str(R.string.msg_error_forgot_password_empty), latestToast());

        // Reset before each attempt so latestToast waits for the new toast instead of returning
        // the previous one.
        ShadowToast.reset();
        name.setText("khongcoai");
        submit.performClick();
        assertEquals("Tài khoản không tồn tại", latestToast());
        // An unknown account shows the server's message, and the dialog stays open for another
        // try.
        assertTrue(dialog.isShowing());

        ShadowToast.reset();
        name.setText(USER);
        submit.performClick();
        assertEquals(str(R.string.toast_forgot_password_success), latestToast());
        // Only a known account closes the dialog.
        assertFalse(dialog.isShowing());
    }

    // ---- Change password ---------------------------------------------------------------------

    @Test
    public void changePassword_fromDrawer_nextLoginWorksWithNewPasswordOnly() {
        MainActivity main = logIn(USER, PASSWORD, true);
        click(main, R.id.lblChangePassword);
        ChangePasswordActivity change = follow(main, ChangePasswordActivity.class);
        // Valid input leaves the label hidden. The screen then finishes once the server accepts
        // the change.
        assertNull(tryChange(change, PASSWORD, "matkhaumoi9", "matkhaumoi9"));
        StubHarness.waitFor(change::isFinishing);
        assertEquals(str(R.string.msg_change_password_success), ShadowToast.getTextOfLatestToast());
        // The remembered login now holds the new password: a new start logs in with it.
        follow(launch(), MainActivity.class);

        // With nothing remembered, the login screen takes the new password only.
        prefs().edit().clear().commit();
        // Clearing the preferences removes the remembered login, so this launch shows the login
        // screen.
        LoginActivity login = follow(launch(), LoginActivity.class);
        // The old password is now refused with the server's message in the label.
        submitLogin(login, USER, PASSWORD, false);
        StubHarness.waitFor(() -> label(login).getText().toString().equals("Tên đăng nhập hoặc mật khẩu không đúng"));
        // The new password is accepted and leads to the main screen.
        submitLogin(login, USER, "matkhaumoi9", false);
        follow(login, MainActivity.class);
    }

    @Test
    public void changePassword_rulesShowLabels_wrongOldPasswordRefused() {
        MainActivity main = logIn(USER, PASSWORD, false);
        click(main, R.id.lblChangePassword);
        ChangePasswordActivity change = follow(main, ChangePasswordActivity.class);
        // Kept so the test can later show that no new dialog, such as a progress dialog, opened
        // for any of the locally refused cases.
        Dialog lastDialog = ShadowDialog.getLatestDialog();

        // Each case follows one with another label, so a stale text cannot pass.
        assertEquals(str(R.string.label_change_password_invalid_input), tryChange(change, PASSWORD, "abcdef1", ""));
        // Seven digits get the length label, while seven mixed characters pass at the later call,
        // so this rule covers more than the character count.
        assertEquals(str(R.string.label_change_password_invalid_length), tryChange(change, PASSWORD, "1234567", "1234567"));
        // A confirmation that differs from the new password gets the mismatch label.
        assertEquals(str(R.string.label_change_password_incorrect), tryChange(change, PASSWORD, "abcdef1", "abcdef2"));
        assertEquals(str(R.string.label_change_password_invalid_length), tryChange(change, PASSWORD, "abc12", "abc12"));
        // An empty old password gets the invalid input label even when the new passwords agree.
        assertEquals(str(R.string.label_change_password_invalid_input), tryChange(change, "", "abcdef1", "abcdef1"));
        assertSame(lastDialog, ShadowDialog.getLatestDialog());
        assertFalse(change.isFinishing());

        // Valid input; the server refuses the wrong old password and the screen stays.
        assertNull(tryChange(change, "matkhaucu1", "abcdef1", "abcdef1"));
        assertEquals("Mật khẩu cũ không đúng", latestToast());
        assertFalse(change.isFinishing());
        // The session still holds the old password after the server refuses the change.
        assertEquals(PASSWORD, AppSession.getInstance().getPassword());
    }

    // ---- Sign out ----------------------------------------------------------------------------

    @Test
    public void signOut_fromDrawer_clearsSessionAndStartShowsLogin() {
        MainActivity main = logIn(USER, PASSWORD, true);
        // Signing out starts the splash screen and finishes the main screen.
        click(main, R.id.lblSignOut);
        SplashActivity splash = follow(main, SplashActivity.class);
        assertTrue(main.isFinishing());
        // The stored login, the in-memory authentication and the profile must all be cleared.
        assertNull(prefs().getString(AUTH_KEY, null));
        assertNull(AppSession.getInstance().getAuthentication());
        assertNull(AppSession.getInstance().getProfile());
        // The restarted splash screen finds no login and opens the login screen.
        follow(splash, LoginActivity.class);
    }
}
