package com.velravik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Platform user requests: the Velravik login with the hub's access token, with no Velravik server
 * answering, tells the waiting screen it failed (with the reason) on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginPresenterImplTest {

    static class Screen implements ILoginResult {
        boolean success;
        String failure;
        Thread thread;

        public void getAccessTokenFail() { }
        public void loginVelravikSuccess() { success = true; }
        public void loginVelravikFail(String error) { failure = error; thread = Thread.currentThread(); }
    }

    @Test
    public void loginWithoutServerReportsFailure() {
        Screen screen = new Screen();
        new LoginPresenterImpl(screen).login("token-abc", "secret-xyz");
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.success);
        assertNotNull(screen.failure);
        assertEquals(Looper.getMainLooper().getThread(), screen.thread);
    }
}
