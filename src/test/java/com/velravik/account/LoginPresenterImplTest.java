package com.velravik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravik.sdk.http.annotation.UrlAnnotationParser;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.VelravikSdkManager;
import com.zenlavex.homemate.stub.server.StubVelravikPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Platform user requests: the Velravik login with the hub's access token, which the camera platform
 * does not accept, tells the waiting screen it failed (with the platform's code) on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginPresenterImplTest {

    private final StubVelravikPlatform platform = new StubVelravikPlatform();

    static class Screen implements ILoginResult {
        boolean success;
        String failure;
        Thread thread;

        public void getAccessTokenFail() { }
        public void loginVelravikSuccess() { success = true; }
        public void loginVelravikFail(String error) { failure = error; thread = Thread.currentThread(); }
    }

    @After
    public void stop() {
        platform.stop();
        UrlAnnotationParser.setPlatformBaseUrl(null);
    }

    @Test
    public void aRefusedLoginReportsFailure() throws Exception {
        // the SDK is started before any login, as the camera screens do
        VelravikSdkManager.getInstance().initSdk(RuntimeEnvironment.getApplication());
        UrlAnnotationParser.setPlatformBaseUrl(platform.start());
        Screen screen = new Screen();
        new LoginPresenterImpl(screen).login("token-abc", "secret-xyz");
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (screen.failure == null && !screen.success && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertFalse(screen.success);
        assertEquals(String.valueOf(StubVelravikPlatform.CODE_BAD_AUTHORIZATION), screen.failure);
        assertEquals(Looper.getMainLooper().getThread(), screen.thread);
    }
}
