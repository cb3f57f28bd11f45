package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.LanguagePreferences;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.stub.server.StubCloudServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A phone user changes the language after the app started again: the app logs in at its start
 * with the access token of the SMS login (cmd 334), and the language page's relogin and client
 * info report go on that login, whose answer closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingPhoneUserTest {

    private static final String PHONE = "13800138000";

    private ServiceController<ViCenterService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        StandInHome.stop();
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void germanIsReportedAfterTheAppStartsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubCloudServer server = StandInHome.start();
        server.addUser(PHONE, StandInHome.MD5);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        button(login.findViewById(android.R.id.content), login.getString(R.string.login_phone_sms)).performClick();
        PhoneLoginActivity phoneLogin = Robolectric.buildActivity(PhoneLoginActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // the phone login screen drops the host in use; the setting points it at the stand-in again
        HostManager.saveCurrentServerHost(StubCloudServer.HOST);
        ((EditText) phoneLogin.findViewById(R.id.etPhone)).setText(PHONE);
        phoneLogin.findViewById(R.id.ivLinceseChoice).performClick();
        phoneLogin.findViewById(R.id.tvCountdown).performClick();
        assertTrue("no code sent", StandInHome.waitFor(() -> server.getCode(PHONE) != null));
        ((EditText) phoneLogin.findViewById(R.id.etSmsCode)).setText(server.getCode(PHONE));
        phoneLogin.findViewById(R.id.btnLogin).performClick();
        assertTrue("the SMS login did not finish", StandInHome.waitFor(phoneLogin::isFinishing));

        // The app's process ends, and its server connection with it; the app starts again and logs
        // in with the stored login.
        SocketConnectionManager.getInstance().disconnect(SocketConnectionManager.KEY_SERVER);
        while (shadowOf(app).getNextStartedService() != null) {
            // services the SMS login started; this start's come next
        }
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null && !started.getBooleanExtra("login", false)) {
            // the start's other services
        }
        assertNotNull("the app's start logged nobody in", started);
        service = Robolectric.buildService(ViCenterService.class, started).create().startCommand(0, 1);
        assertNotNull("no login with the SMS login's access token",
                StandInHome.awaitRequestAdvancing(request -> request.optInt("cmd") == 334));

        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the start opened
        }
        FlutterSide.openNativePage(PersonalSettingActivity.class.getName(), null);
        PersonalSettingActivity personal = Robolectric.buildActivity(PersonalSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        personal.findViewById(R.id.languageItemView).performClick();
        LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class,
                shadowOf(personal).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.rl_set_language_de).performClick();
        activity.findViewById(R.id.right_tv).performClick();

        // The main thread's clock stays still, so only the server's answer to the report (not the
        // report's timeout) can close the page.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && !activity.isFinishing(); i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertEquals("de", LanguagePreferences.getLanguage(app));
        JSONObject report = null;
        for (JSONObject request : server.getReceived()) {
            if (request.optInt("cmd") == 83 && "de".equals(request.optString("language"))) {
                report = request;
            }
        }
        assertNotNull("no client info report in German", report);
        assertTrue("the page waits for the report's answer", activity.isFinishing());
    }
}
