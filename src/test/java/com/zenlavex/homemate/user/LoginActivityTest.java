/*
 * Robolectric tests for the password login screen. The first test starts a StubCloudServer on a
 * free port and points the static SocketConfig at it in plain mode. It then submits a wrong
 * password and the right one, checking the toast, the next screen and how many cmd 2 requests
 * reached the server. The second test needs no server: it only clicks the screen's entry buttons
 * and checks the intents they start. The helpers walk the view tree depth-first to find widgets by
 * type or by shown text, and tearDown undoes the socket setup only when a server was started.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.data.ErrorMessage;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.password.SelectVerificationActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The password login screen: a login against the stand-in server (a wrong password first), and
 * the ways on from it to phone/SMS login, registration and the forgotten-password flow.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * One account name serves both as the stub server's user and as the key the host is saved
     * under for that user.
     */
    private static final String USER = "user@example.com";
    /** MD5 of "123456" */
    private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

    /**
     * Stays null in tests that start no server, and tearDown uses that to skip the socket cleanup.
     */
    private StubCloudServer server;

    @After
    public void tearDown() {
        // SERVER_TLS is a static flag, so it is put back to true here; otherwise later tests in
        // the same run would still use plain mode.
        if (server != null) {
            MinaSocket.disconnect(MinaSocket.KEY_SERVER);
            SocketConfig.SERVER_TLS = true;
            server.stop();
        }
    }

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Depth-first, pre-order walk that adds into the passed list and returns it, so results come
     * in layout order; the first test relies on that, taking index 0 as the account field and
     * index 1 as the password field.
     */
    private static <T extends View> List<T> findAll(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findAll(group.getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Matches the button's shown text against the string resource rather than an id, and throws an
     * AssertionError naming the text when nothing matches, so a missing button fails the test
     * instead of returning null.
     */
    private static Button button(LoginActivity activity, int textId) {
        String text = activity.getString(textId);
        for (Button button : findAll(activity.findViewById(android.R.id.content), Button.class, new ArrayList<>())) {
            if (text.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Reads the first TextView inside the latest toast's view, and fails with "no toast" when none
     * was shown.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        return findAll(toast.getView(), TextView.class, new ArrayList<>()).get(0).getText().toString();
    }

    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        return StandInHome.waitFor(done);
    }

    @Test
    public void wrongPasswordIsRefusedThenTheRightOneLogsIn() throws Exception {
        // Port 0 lets the server bind any free port, and start returns the port it actually bound.
        server = new StubCloudServer(0);
        server.addUser(USER, MD5);
        SocketConfig.SERVER_PORT = server.start();
        // The plain and TLS ports both point at the one stub port, and TLS is turned off, so
        // either connection path reaches the plain stub.
        SocketConfig.SERVER_TLS_PORT = SocketConfig.SERVER_PORT;
        SocketConfig.SERVER_TLS = false;
        HostManager.saveCurrentServerHost(StubCloudServer.HOST);
        HostManager.saveHost(app(), USER, StubCloudServer.HOST);
        // Runs only after the port, the TLS flag and both hosts are set.
        MinaSocket.initSocket();

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<EditText> inputs = findAll(activity.findViewById(android.R.id.content), EditText.class, new ArrayList<>());
        inputs.get(0).setText(USER);
        inputs.get(1).setText("654321");
        button(activity, R.string.login).performClick();

        // The toast must exist before its text is read; otherwise toastText would fail with "no
        // toast" rather than with this message.
        assertTrue("no answer to the wrong password", waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(ErrorMessage.getError(app(), 12), toastText());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        inputs.get(1).setText("123456");
        button(activity, R.string.login).performClick();

        // Finishing the login screen is the sign that the second login succeeded.
        assertTrue("the login did not finish", waitFor(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FamilyJoinActivity.class.getName(), next.getComponent().getClassName());
        // Expects exactly two cmd 2 requests, one for each click, so the right password was sent
        // as a new request.
        int logins = 0;
        for (JSONObject request : server.getReceived()) {
            if (request.getInt("cmd") == 2) {
                logins++;
            }
        }
        assertEquals(2, logins);
    }

    @Test
    public void entriesLeadToPhoneLoginRegistrationAndForgottenPassword() {
        // No server is started here, so only the intents are checked, plus the two target screens
        // built from them to see that their licence lines get text.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        button(activity, R.string.login_phone_sms).performClick();
        Intent phone = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), phone.getComponent().getClassName());
        // the phone login screen opens (it colours its licence links with the theme's font colour)
        PhoneLoginActivity phoneLogin = Robolectric.buildActivity(PhoneLoginActivity.class, phone).setup().get();
        assertTrue(((TextView) phoneLogin.findViewById(R.id.tvAgreeLincese)).getText().length() > 0);

        button(activity, R.string.login_register).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterEmailVerficationfActivity.class.getName(), register.getComponent().getClassName());
        RegisterEmailVerficationfActivity registration = Robolectric.buildActivity(RegisterEmailVerficationfActivity.class, register).setup().get();
        assertTrue(((TextView) registration.findViewById(R.id.tv_agree_lincese)).getText().length() > 0);

        // The forgot-password button opens the choice of verification method.
        button(activity, R.string.login_forgot_password).performClick();
        assertEquals(SelectVerificationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
