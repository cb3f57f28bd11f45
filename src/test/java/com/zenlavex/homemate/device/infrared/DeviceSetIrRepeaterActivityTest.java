/*
 * Logs in, makes StandInHome's server answer command 17 with status 26, and opens the repeater's
 * remote count page for a device that was never stored locally. Pressing plus for TV and then OK
 * must send command 17. The page must then show the error text for status 26 as a toast and stay
 * open. textOf digs the toast's text out of its view tree.
 */
package com.zenlavex.homemate.device.infrared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteCount;
import com.zenlavex.homemate.data.ErrorMessages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The remote count page of an IR repeater, opened as the repeater's setting page opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetIrRepeaterActivityTest {

    @After
    public void tearDown() {
        // Stops the server after every test, so the replies and received requests of one test do
        // not carry into the next.
        StandInHome.stop();
    }

    @Test
    public void refusedAddForARepeaterNoLongerStoredShowsTheError() throws Exception {
        StandInHome.start();
        // The test goes on only when login returns 0.
        assertEquals(0, StandInHome.login());
        // the server refuses the add: the repeater is gone
        StandInHome.server().addReply(17, new JSONObject().put("status", 26));
        Device repeater = new Device();
        repeater.setDeviceId("gone-repeater");
        repeater.setUid(StandInHome.HUB_UID);
        repeater.setExtAddr("00124b0001020304");
        // The bundle carries the three serializable extras the page is opened with; the repeater
        // itself is not inserted into the local database.
        Bundle bundle = new Bundle();
        bundle.putSerializable("remoteCount", new RemoteCount());
        bundle.putSerializable("oldRemoteCount", new RemoteCount());
        bundle.putSerializable("device", repeater);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSetIrRepeaterActivity.class).putExtras(bundle);
        DeviceSetIrRepeaterActivity page = Robolectric.buildActivity(DeviceSetIrRepeaterActivity.class, intent).setup().get();

        page.findViewById(R.id.btnPlusTV).performClick();
        page.findViewById(R.id.btnOK).performClick();

        // Waits until the server has received command 17, so the toast check below runs only after
        // the refusal could have come back.
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 17));
        assertTrue(StandInHome.waitFor(() -> ShadowToast.getLatestToast() != null));
        // The expected text is looked up through ErrorMessages for status 26 rather than written
        // out, so it follows whatever text that lookup gives.
        assertEquals(ErrorMessages.getServerErrorMessage(page, 26), textOf(ShadowToast.getLatestToast().getView()));
        assertFalse(page.isFinishing());
    }

    /**
     * Returns the text of the first TextView with non-empty text in a depth-first walk, or null
     * when there is none. A view that is itself a TextView returns its text even when that text is
     * empty.
     */
    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = textOf(group.getChildAt(i));
                if (text != null && text.length() > 0) {
                    return text;
                }
            }
        }
        return null;
    }
}
