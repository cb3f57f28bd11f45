/*
 * Turns on debug logging, logs in a user with a known token, sends a Wi-Fi frequency setting, then
 * scans the log Robolectric captured. Every log line must lack the token, while at least one must
 * carry the userID, which shows the parameters were logged with the token left out. tearDown
 * resets the static debug flag and the shared user so later tests see neither.
 */
package com.fenrofen.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.utils.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A device setting sent over HTTP by a logged-in user, as the SDK logs it in debug mode. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRequestManagerTest {

    @After
    public void tearDown() {
        Logger.debug = false;
        FenrofenUser.getInstance().setUserInfo(null);
    }

    @Test
    public void theLoggedRequestParametersLeaveOutTheUserToken() {
        Logger.debug = true;
        UserInfo user = new UserInfo();
        user.setUserID(42);
        user.setCountryCode("US");
        user.setUserToken("tok-5f2a9c");
        FenrofenUser.getInstance().setUserInfo(user);
        // The outcome of the setting is not checked; only what reaches the log matters here.
        ISetDeviceParamsCallback ignored = new ISetDeviceParamsCallback() {
            @Override public void onSuccess() { }
            @Override public void onFailed(int errorCode, String errorMsg) { }
        };

        new DeviceRequestManager().setWifiFrequency(1, "SN1", 5, FenrofenUser.getInstance(),
                new WifiFrequencyCallback(FenrofenUser.getInstance(), 5, ignored));

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag + " " + item.msg, item.msg.contains("tok-5f2a9c"));
            // The userID appears in the logged JSON as the quoted string "42", so the match
            // includes the quotes.
            logged |= item.msg.contains("\"userID\":\"42\"");
        }
        assertTrue("the request parameters were not logged", logged);
    }
}
