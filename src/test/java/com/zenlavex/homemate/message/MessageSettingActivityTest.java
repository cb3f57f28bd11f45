/*
 * Walks the message-settings screens under Robolectric, building each activity by hand from the
 * Intent the screen before it started. StandInHome supplies the logged-in account, the devices and
 * the server tables. The first test goes from personal settings to message settings, then to the
 * notification manager and the timing-message page, and checks the saved push record and the
 * request that was sent. The second test checks that the drink-water switch follows the stored
 * push record across a pause and resume. Each test starts StandInHome itself and seeds its rows
 * before building the screen that reads them.
 */
package com.zenlavex.homemate.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.user.PersonalSettingActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Message settings from the personal settings page (a native route of the Flutter personal page):
 * each page shows its labelled rows and switches; the notification page keeps the user's push
 * setting of the type it asks for; the timing-message switch of all devices sends the message push
 * setting (cmd 97) to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, also after a failed assertion, so the next test does not inherit
        // this test's server or login.
        StandInHome.stop();
    }

    @Test
    public void timingMessagesAreSwitchedFromTheSettings() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(1, "Socket", StandInHome.ROOM_1);
        // Login must return 0 before any page opens, because the pages read the logged-in user's
        // id and family.
        assertEquals(0, StandInHome.login());

        // Personal settings is reached the way the Flutter side routes to a native page. The
        // Intent this call starts is taken from the application's shadow and used to build the
        // activity.
        FlutterSide.openNativePage(PersonalSettingActivity.class.getName(), null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity personal = Robolectric.buildActivity(PersonalSettingActivity.class, open).setup().get();
        View messageRow = personal.findViewById(R.id.messageSettingItemView);
        assertEquals(personal.getString(R.string.message_setting), label(messageRow));
        // Under Robolectric a click only queues a started Intent, so the next activity is built
        // from that Intent in the following step.
        messageRow.performClick();

        Intent settings = shadowOf(personal).getNextStartedActivity();
        MessageSettingActivity messages = Robolectric.buildActivity(MessageSettingActivity.class, settings).setup().get();
        View notificationRow = messages.findViewById(R.id.notification_manager_item);
        assertEquals(messages.getString(R.string.notification_manager), label(notificationRow));
        notificationRow.performClick();

        // the push settings held: the user's master switch (type 38), the user's timing messages
        // (type 0) and another user's master switch; the page asks for the user's type 38
        StandInHome.server().addTableRows("messagePush", new JSONArray()
                .put(push("p1", "u-other", 38)).put(push("p2", StandInHome.userId(), 0)).put(push("p3", StandInHome.userId(), 38)));
        // The notification page is built only after the rows are seeded. The saved record arrives
        // later, so it is polled for below rather than read at once.
        Intent manager = shadowOf(messages).getNextStartedActivity();
        NotificationManagerActivity notifications = Robolectric.buildActivity(NotificationManagerActivity.class, manager).setup().get();
        MessagePushDao saved = new MessagePushDao();
        // After the wait, the three checks show that only p3 was stored, the one row matching both
        // this user and type 38. The type 0 row and the other user's row were not stored.
        assertTrue("the user's push setting was not saved", StandInHome.waitFor(() ->
                saved.findLatestByUserType(StandInHome.userId(), 38) != null));
        assertEquals("p3", saved.findLatestByUserType(StandInHome.userId(), 38).getPushId());
        assertNull(saved.findLatestByUserType(StandInHome.userId(), 0));
        assertNull(saved.findLatestByUserType("u-other", 38));
        View pushRow = notifications.findViewById(R.id.notification_push_item);
        assertEquals(notifications.getString(R.string.notification_push), label(pushRow));
        assertEquals(View.VISIBLE, pushRow.findViewById(R.id.rightCheck).getVisibility());
        View timingRow = notifications.findViewById(R.id.timingMessageSettingItem);
        assertEquals(notifications.getString(R.string.timing_message_setting), label(timingRow));
        // the page ignores a tap within 500 ms of the last one
        ClickUtil.resetClickTime();
        timingRow.performClick();

        Intent timing = shadowOf(notifications).getNextStartedActivity();
        // Checking the component first makes the test fail clearly if the tap opened some other
        // page, before that page is built.
        assertEquals(TimingMessageSettingActivity.class.getName(), timing.getComponent().getClassName());
        TimingMessageSettingActivity page = Robolectric.buildActivity(TimingMessageSettingActivity.class, timing).setup().get();
        ListView list = page.findViewById(R.id.timingMessageSettingListView);
        // getView(0, ...) inflates the first row straight from the adapter without laying out the
        // ListView. That row is the all-timing-messages row, which the next line checks by its
        // text.
        View all = list.getAdapter().getView(0, null, list);
        assertNotNull(find(all, page.getString(R.string.all_timing_message)));
        all.findViewById(R.id.onOffButton).performClick();
        // Waits for a request whose cmd field is 97. A null result fails the next assertion with
        // its message.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 97);
        assertNotNull("the message push setting never reached the server", sent);
    }

    /**
     * The drink-water switch follows the stored setting (type 21, isPush 1 is off); once that
     * setting is removed, the next refresh shows the default (on) instead of the removed one.
     */
    @Test
    public void removedDrinkWaterSettingIsNotShownAgain() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(101, "Kettle", StandInHome.ROOM_1);
        // Unlike the first test, the row is seeded before login and before the page exists. Its
        // isPush 1 puts the switch in the off state.
        StandInHome.server().addTableRows("messagePush", new JSONArray()
                .put(push("p1", StandInHome.userId(), 21).put("isPush", 1)));
        assertEquals(0, StandInHome.login());

        // The controller is kept so the same page can be paused and resumed later.
        ActivityController<NotificationManagerActivity> page = Robolectric.buildActivity(NotificationManagerActivity.class).setup();
        StandInHome.idle();
        CustomItemView drinkWater = page.get().findViewById(R.id.drinkWaterSettingItem);
        // The switch is read only once refreshing is false and the row is visible, so the first
        // check sees the stored setting and not the state before loading.
        assertTrue(StandInHome.waitFor(() -> !page.get().refreshing && drinkWater.getVisibility() == View.VISIBLE));
        assertFalse(drinkWater.isChecked());

        MessagePushDao saved = new MessagePushDao();
        // Looks the row up by user, family and type 21. get(0) takes the single seeded row.
        MessagePush removed = saved.listByUserFamilyType(StandInHome.userId(), StandInHome.FAMILY_ID, 21).get(0);
        removed.setDelFlag(1);
        saved.saveData(removed);
        // Pausing and then resuming triggers the page's refresh. With the record removed, the
        // switch must return to checked.
        page.pause().resume();
        assertTrue(StandInHome.waitFor(drinkWater::isChecked));
    }

    /**
     * Builds a messagePush row with isPush 0 and delFlag 0. Callers can chain put to override a
     * field, as the drink-water test does with isPush 1, because JSONObject.put returns the same
     * object.
     */
    private static JSONObject push(String pushId, String userId, int type) throws JSONException {
        return new JSONObject().put("pushId", pushId).put("userId", userId).put("familyId", StandInHome.FAMILY_ID)
                .put("type", type).put("isPush", 0).put("taskId", "").put("delFlag", 0).put("updateTime", 1700000000000L);
    }

    private static String label(View item) {
        // Each settings row shows its title in its leftText child, so this reads a row's label the
        // same way for every page.
        return ((TextView) item.findViewById(R.id.leftText)).getText().toString();
    }

    private static View find(View view, String text) {
        // Depth-first search that checks a view before its children and visits children in index
        // order. It returns the first TextView whose text matches, or null. contentEquals compares
        // characters, so any CharSequence type of text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
