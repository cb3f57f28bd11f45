/*
 * Seeds StandInHome's server with two devices, a user and a familyMember row making that user Bob,
 * a plain member (userType 1), then logs in as the owner. devicePage reaches Bob's device
 * authority page through the member list and Bob's page, using the helpers shared from
 * FamilyMemberDetailsActivityTest. The test pauses and resumes that page, waits for its reload,
 * and taps Ceiling's row. The row helper reads each checkbox from a newly drawn row view, so every
 * check sees the adapter's current items rather than a view drawn earlier.
 */
package com.zenlavex.homemate.user.family.member.modify;

import static com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivityTest.bobsPage;
import static com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivityTest.members;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.user.family.authority.device.DeviceAuthoritySettingActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Bob's device authority page comes back to the front (it loads the devices again on resume); a
 * device the owner then unchecks shows unchecked, the other stays checked.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberDeviceAuthorityResumeTest {

    /**
     * JUnit runs this even when an assertion fails, so every StandInHome.start in a test is
     * matched by a stop.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aDeviceUncheckedAfterThePageCameBackStaysUnchecked() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        StandInHome.addDevice(1, "Ceiling", StandInHome.ROOM_2);
        // The userId that addUser returns goes into the familyMember row below, which is what ties
        // the new user to this family as Bob.
        String bob = StandInHome.server().addUser("bob@example.com", StandInHome.MD5);
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("familyMember", new JSONArray().put(new JSONObject()
                .put("familyUserId", "fu000000000000000000000000000002").put("familyId", StandInHome.FAMILY_ID)
                .put("userId", bob).put("userType", 1).put("nicknameInFamily", "Bob")
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());

        DeviceAuthoritySettingActivity page = devicePage();
        // the page comes back to the front (e.g. from the home screen) and loads the devices again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        NavigationBar bar = page.findViewById(R.id.nbTitle);
        // The pause and resume above act on the same activity instance. The navigation bar's
        // hidden load progress is taken as the end of the reload, so the tap below lands on the
        // rows the reload produced.
        assertTrue("the devices are not loaded again", StandInHome.waitFor(() -> !bar.isLoadProgressBarShowing()));
        // The tap goes to the checkbox's parent, the whole row, as a user's tap on the row would.
        ListView list = page.findViewById(R.id.devices_lv);
        ((View) row(list, "Ceiling").getParent()).performClick();
        assertFalse(row(list, "Ceiling").isChecked());
        // Lamp staying checked shows that the tap changed only Ceiling's row.
        assertTrue(row(list, "Lamp").isChecked());
    }

    /** Bob's page from the member list, its device authority row: the page it opens, once it lists the devices. */
    private static DeviceAuthoritySettingActivity devicePage() throws Exception {
        FamilyMemberDetailsActivity details = bobsPage(members(2));
        details.findViewById(R.id.device_authority_layout).performClick();
        Intent[] opened = new Intent[1];
        // A one-element array lets the lambda keep the first started intent. Once it is set, later
        // polls return true without taking another intent from the queue.
        assertTrue("no device authority page", StandInHome.waitFor(() -> opened[0] != null || (opened[0] = shadowOf(details).getNextStartedActivity()) != null));
        DeviceAuthoritySettingActivity page = Robolectric.buildActivity(DeviceAuthoritySettingActivity.class, opened[0]).setup().get();
        ListView list = page.findViewById(R.id.devices_lv);
        assertTrue("the devices are not listed", StandInHome.waitFor(() -> row(list, "Lamp") != null && row(list, "Ceiling") != null));
        return page;
    }

    /** The checkbox of the named device's row as the list draws it, or null. */
    private static CheckBox row(ListView list, String name) {
        // The adapter is read again on every step, and a null adapter ends the loop, so a list
        // that is not filled yet gives null instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Device && name.equals(((Device) item).getDeviceName())) {
                // getView with a null convertView draws a new row, so its cbDevice checkbox shows
                // the item's state at this moment. The first Device whose name matches wins.
                return ((ViewGroup) list.getAdapter().getView(i, null, list)).findViewById(R.id.cbDevice);
            }
        }
        // devicePage polls on this null until both named rows exist.
        return null;
    }
}
