package com.zenlavex.homemate.device.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A socket's mode timing kept by the server, from the socket's mode list: renamed on its edit page
 * (cmd 134; a name with a character names can't hold is refused first), paused with its switch
 * (136) and deleted on its edit page (135), each read back after a new login as the stand-in server
 * kept it.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeTimingEditActivityTest {

    /** A Wi-Fi model the app knows without its product table. */
    private static final String WIFI_MODEL = "cbf2ad4b5fd24f568ecabec7f07b0531";
    /**
     * The group row and both timing rows carry this id, and newLogin deletes the local rows by it.
     */
    private static final String GROUP_ID = "tg000000000000000000000000000001";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void modeTimingIsEditedPausedAndDeleted() throws Exception {
        StandInHome.start();
        String socketId = StandInHome.addDevice(2, "Socket", StandInHome.ROOM_1, WIFI_MODEL);
        long now = System.currentTimeMillis();
        // isPause 1 on the group goes with its switch reading on in the list.
        StandInHome.server().addTableRows("timingGroup", new JSONArray().put(new JSONObject()
                .put("timingGroupId", GROUP_ID).put("uid", StandInHome.HUB_UID).put("deviceId", socketId).put("name", "Night")
                .put("isPause", 1).put("type", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // The group has two timings: on at 22:00 and off at 23:00, with showIndex 1 and 2 keeping
        // that order.
        StandInHome.server().addTableRows("timing", new JSONArray()
                .put(timing("tm000000000000000000000000000001", socketId, "on", 22, 1, now))
                .put(timing("tm000000000000000000000000000002", socketId, "off", 23, 2, now)));
        // Login copies the server rows into the local database that the list reads.
        assertEquals(0, StandInHome.login());
        Device socket = DeviceDao2.getInstance().getDevice(socketId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class).putExtra("device", socket);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        settings.findViewById(R.id.modelView).performClick();
        Intent listIntent = Shadows.shadowOf(settings).getNextStartedActivity();
        ActivityController<ModeTimingListActivity> listPage = Robolectric.buildActivity(ModeTimingListActivity.class, listIntent).setup();
        ListView modes = listPage.get().findViewById(R.id.lvTiming);
        // name also asserts that the list holds exactly one mode.
        assertEquals("Night", name(modes));

        // renamed on its edit page; first, the mistake: a name with a "/" is refused, nothing is sent
        ModeTimingCreateActivity edit = openEdit(listPage);
        ((TextView) edit.findViewById(R.id.etModeName)).setText("Night/Day");
        // The save is the bar's right text view on this page.
        edit.findViewById(R.id.right_tv).performClick();
        assertEquals(edit.getString(R.string.name_format_error), toast());
        // Running queued work first gives a wrongly sent 134 the chance to arrive, so its absence
        // means nothing was sent.
        StandInHome.idle();
        assertNull(StandInHome.server().getReceived().stream().filter(r -> r.optInt("cmd") == 134).findFirst().orElse(null));
        ((TextView) edit.findViewById(R.id.etModeName)).setText("Evening");
        ClickUtil.resetClickTime(); // a second tap, past the page's fast-click guard (wall-clock time)
        edit.findViewById(R.id.right_tv).performClick();
        assertNotNull("the change never reached the server", StandInHome.awaitRequest(r -> r.optInt("cmd") == 134));
        // The page closes only after the change has reached the server.
        assertTrue("the edit page did not close", StandInHome.waitFor(edit::isFinishing));
        // The success toast is read after the page closes, as the latest toast the app showed.
        assertEquals(edit.getString(R.string.mode_modify_success), toast());
        // Evening can come only from the server's copy, because newLogin deletes the local group
        // and timings first.
        newLogin(listPage);
        assertEquals("Evening", name(modes));

        // paused with its switch
        View row = modes.getAdapter().getView(0, null, modes);
        // isPause 1 from the server shows as the switch on.
        assertTrue(((SwitchButton) row.findViewById(R.id.sbIsPaused)).isOn());
        row.findViewById(R.id.sbIsPaused).performClick();
        assertNotNull("the pause never reached the server", StandInHome.awaitRequest(r -> r.optInt("cmd") == 136));
        // The local group turns to isPause 0 only once the server answers, so the test polls for
        // it.
        assertTrue(StandInHome.waitFor(() -> new TimingGroupDao().findById(GROUP_ID).getIsPause() == 0));
        newLogin(listPage);
        // The server kept isPause 0, and it survives the deletion of the local rows and the new
        // login.
        assertEquals(0, new TimingGroupDao().findById(GROUP_ID).getIsPause());
        // A fresh row view is built, because the earlier one still shows the state from before the
        // tap.
        row = modes.getAdapter().getView(0, null, modes);
        assertTrue(!((SwitchButton) row.findViewById(R.id.sbIsPaused)).isOn());

        // deleted on its edit page
        edit = openEdit(listPage);
        // No confirmation is tapped between the delete and the awaited 135.
        edit.findViewById(R.id.tvDelete).performClick();
        assertNotNull("the delete never reached the server", StandInHome.awaitRequest(r -> r.optInt("cmd") == 135));
        assertTrue("the edit page did not close", StandInHome.waitFor(edit::isFinishing));
        assertEquals(edit.getString(R.string.mode_delete_success), toast());
        newLogin(listPage);
        // No group row comes back after the new login, so the server dropped the group.
        assertNull(new TimingGroupDao().findById(GROUP_ID));
        assertEquals(0, modes.getAdapter().getCount());
    }

    /**
     * Builds one timing row of the group at the given hour, with minute and second 0 and isPause 1
     * like its group. The values of week and timingType are fixed and taken as they are.
     */
    private static JSONObject timing(String timingId, String deviceId, String order, int hour, int showIndex, long now) throws Exception {
        return new JSONObject().put("timingId", timingId).put("timingGroupId", GROUP_ID).put("uid", StandInHome.HUB_UID)
                .put("deviceId", deviceId).put("order", order).put("hour", hour).put("minute", 0).put("second", 0)
                .put("week", 255).put("showIndex", showIndex).put("timingType", 1).put("isPause", 1)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now);
    }

    /** The mode's edit page, opened from its row of the list. */
    private static ModeTimingCreateActivity openEdit(ActivityController<ModeTimingListActivity> listPage) {
        ListView modes = listPage.get().findViewById(R.id.lvTiming);
        // performItemClick with a freshly built row view fires the list's item listener as a tap
        // on the first mode, which must start ModeTimingCreateActivity. The page is then created
        // through its full setup.
        modes.performItemClick(modes.getAdapter().getView(0, null, modes), 0, 0);
        Intent editIntent = Shadows.shadowOf(listPage.get()).getNextStartedActivity();
        assertEquals(ModeTimingCreateActivity.class.getName(), editIntent.getComponent().getClassName());
        return Robolectric.buildActivity(ModeTimingCreateActivity.class, editIntent).setup().get();
    }

    /** The app's local rows of the mode dropped, logged in again, and the list shown anew. */
    private static void newLogin(ActivityController<ModeTimingListActivity> listPage) throws Exception {
        // Both tables are cleared by the group id, so none of the mode's data is left locally
        // before the login.
        new TimingGroupDao().deleteById(GROUP_ID);
        new TimingDao().deleteTimingsByGroup(GROUP_ID);
        assertEquals(0, StandInHome.login());
        // Pause and then resume let the list page show what the login stored.
        listPage.pause().resume();
    }

    /**
     * Collects the texts shown in the latest toast, as StandInHome.shownTexts gathers them, and
     * joins them with single spaces. A toast with a title and a message therefore reads as one
     * string, and the expected text must match all of it.
     */
    private static String toast() {
        List<String> texts = new ArrayList<>();
        StandInHome.shownTexts(ShadowToast.getLatestToast().getView(), texts);
        return String.join(" ", texts);
    }

    private static String name(ListView modes) {
        assertEquals(1, modes.getAdapter().getCount());
        // The mode's name is read from tvTime, where the test expects Night and then Evening.
        return ((TextView) modes.getAdapter().getView(0, null, modes).findViewById(R.id.tvTime)).getText().toString();
    }
}
