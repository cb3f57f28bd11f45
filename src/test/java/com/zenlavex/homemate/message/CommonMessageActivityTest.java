/*
 * setUp starts StandInHome, adds a type 46 device in ROOM_1 and one messageType row of type 4,
 * then logs in; tearDown stops it. The test adds two type 4 messages a minute apart for that
 * device. It checks CommonMessageActivity's tabs and its second page's rows, MessageActivity's
 * list across a pause-to-resume cycle, and an empty category in that page's type grid. List rows
 * come from the adapter's getView, so the checks do not depend on what the list has laid out.
 */
package com.zenlavex.homemate.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message centre: the family's message categories from the server's messageType table are its
 * tabs ("all" first), and the device-state messages the server's message table holds are rows of
 * the tab, newest first, with the device's name, the message's text and its time (kept in
 * seconds); the message page lists each message once, also when the user comes back to it, and a
 * category with no messages shows its "no messages" view.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonMessageActivityTest {

    /**
     * The id addDevice returns; the messages refer to it through deviceId, which is how a row
     * shows the device's name.
     */
    private String sensor;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        sensor = StandInHome.addDevice(46, "Front door", StandInHome.ROOM_1);
        // Its type 4 matches the type of the messages added below.
        StandInHome.server().addTableRows("messageType", new JSONArray().put(new JSONObject()
                .put("typeId", "t0000000000000000000000000000001").put("familyId", StandInHome.FAMILY_ID)
                .put("type", 4).put("delFlag", 0)));
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void categoryIsATabAndMessageIsItsRow() throws Exception {
        // Seconds, as the message rows keep time; the first message is 60 s older than the second.
        long now = System.currentTimeMillis() / 1000;
        StandInHome.server().addTableRows("messageCommon", new JSONArray().put(new JSONObject()
                        .put("messageCommonId", "m0000000000000000000000000000001").put("userId", StandInHome.userId())
                        .put("familyId", StandInHome.FAMILY_ID).put("deviceId", sensor).put("uid", StandInHome.HUB_UID)
                        .put("text", "Front door opened").put("deviceType", 46).put("type", 4).put("infoType", 0)
                        .put("sequence", 1).put("classifiedSequence", 1).put("time", now - 60)
                        .put("createTime", now).put("updateTime", now).put("delFlag", 0))
                .put(new JSONObject()
                        .put("messageCommonId", "m0000000000000000000000000000002").put("userId", StandInHome.userId())
                        .put("familyId", StandInHome.FAMILY_ID).put("deviceId", sensor).put("uid", StandInHome.HUB_UID)
                        .put("text", "Front door closed").put("deviceType", 46).put("type", 4).put("infoType", 0)
                        .put("sequence", 2).put("classifiedSequence", 2).put("time", now)
                        .put("createTime", now).put("updateTime", now).put("delFlag", 0)));
        // Built after the rows are added, so the messages exist when it loads.
        CommonMessageActivity activity = Robolectric.buildActivity(CommonMessageActivity.class).setup().get();
        StandInHome.idle();

        List<String> tabs = new ArrayList<>();
        StandInHome.shownTexts(activity.findViewById(R.id.tabMessageType), tabs);
        assertTrue(tabs.toString(), tabs.contains(activity.getString(R.string.message_type_device_state)));

        ViewPager pager = activity.findViewById(R.id.vpMessageContent);
        // Page 1 is the first tab after "all".
        pager.setCurrentItem(1);
        StandInHome.idle();
        List<String> rows = new ArrayList<>();
        StandInHome.shownTexts(activity.findViewById(R.id.vpMessageContent), rows);
        assertTrue(rows.toString(), rows.contains("Front door"));
        // the newest on top
        assertTrue(rows.toString(), rows.contains("Front door closed"));
        // The row shows the newer message's time; TimeUtil takes milliseconds, so now is
        // multiplied back by 1000.
        assertTrue(rows.toString(), rows.contains(TimeUtil.formatMessageTime(now * 1000)));

        // the message page (a timer notification opens it) lists each once, also when opened again
        ActivityController<MessageActivity> page = Robolectric.buildActivity(MessageActivity.class).setup();
        // Two passes: the second runs after the pause, stop, restart, start and resume at the
        // loop's end, showing that a return to the page does not list the messages again.
        for (int visit = 0; visit < 2; visit++) {
            NavigationBar bar = page.get().findViewById(R.id.navigationGreenBar);
            // The list is read only once the bar's load progress is no longer showing.
            assertTrue(StandInHome.waitFor(() -> !bar.isLoadProgressBarShowing()));
            ListView list = page.get().findViewById(R.id.messagesListView);
            rows.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                StandInHome.shownTexts(list.getAdapter().getView(i, null, list), rows);
            }
            assertEquals(rows.toString(), 1, Collections.frequency(rows, "Front door opened"));
            assertEquals(rows.toString(), 1, Collections.frequency(rows, "Front door closed"));
            // indexOf compares first occurrences: "closed", timed now, must come before "opened",
            // timed now − 60.
            assertTrue(rows.toString(), rows.indexOf("Front door closed") < rows.indexOf("Front door opened"));
            page.pause().stop().restart().start().resume();
        }

        // the alarm messages, of which there are none: the page shows its "no messages" view
        GridView types = page.get().findViewById(R.id.gv_message_type);
        // Grid position 1 is the category after the first; its rl_message_type row is clicked as a
        // user tap would be.
        types.getAdapter().getView(1, null, types).findViewById(R.id.rl_message_type).performClick();
        StandInHome.idle();
        rows.clear();
        // Texts are gathered from the root view, so an empty view outside the list itself is also
        // seen.
        StandInHome.shownTexts(page.get().findViewById(R.id.messagesListView).getRootView(), rows);
        assertTrue(rows.toString(), rows.contains(page.get().getString(R.string.message_empty)));
        ImageView emptyImage = page.get().findViewById(R.id.iv_empty_view_img);
        // isShown needs the view and all its ancestors visible, and the image must also have a
        // drawable set.
        assertTrue("the empty view shows no picture", emptyImage.isShown() && emptyImage.getDrawable() != null);
    }
}
