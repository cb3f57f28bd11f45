/*
 * Checks a lock page's record card, and what each card shows, under Robolectric with StandInHome
 * running the server. The first test adds a statusRecord row after login and waits for the card
 * titled lock_record to show that row's text. It then follows the card's btnMore to
 * BleLockRecordActivity and counts the same text across the adapter's rows. The second test
 * requires each of four titled cards to show only its title, and counts visible views by id. The
 * private helpers walk a view tree recursively: countTexts by substring, findText by exact text,
 * and countShown by id among visible views only.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockRecordActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A lock (type 300, sub type 400) opened from the device router: a record the lock reported to the
 * server after the login shows on the lock page's record card, whose "more" opens the lock's
 * record page; each card of the page shows only its own parts.
 */
@RunWith(RobolectricTestRunner.class)
public class LockRecordsV2Test {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Counts every TextView under view, view included, whose text contains text as a substring.
     * Each nested match adds one, so a card repeating the text counts it twice.
     */
    private static int countTexts(View view, String text) {
        int count = view instanceof TextView && ((TextView) view).getText().toString().contains(text) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countTexts(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return count;
    }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals text, or null
     * when there is none.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts the shown views that have the given id. A view that is not VISIBLE (INVISIBLE or
     * GONE) returns 0 for its whole subtree, so an id under a hidden parent is not counted even
     * when it is VISIBLE itself.
     */
    private static int countShown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int count = view.getId() == id ? 1 : 0;
        // The instanceof test in the loop's condition ends the loop at once for a view that is not
        // a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += countShown(((ViewGroup) view).getChildAt(i), id);
        }
        return count;
    }

    @Test
    public void serverRecordsShowOnTheCardAndTheRecordPage() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(300, "Front door", StandInHome.ROOM_1);
        StandInHome.setDeviceField(lockId, "subDeviceType", 400);
        // Login comes before the record is added, so the record exists only on the server when the
        // page asks for it.
        assertEquals(0, StandInHome.login());
        // now is in milliseconds. The time field takes it in seconds (now / 1000, cast to int),
        // while createTime and updateTime keep milliseconds.
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("statusRecord", new JSONArray().put(new JSONObject()
                .put("messageId", "m0000000000000000000000000000001").put("uid", StandInHome.HUB_UID)
                .put("familyId", StandInHome.FAMILY_ID).put("deviceId", lockId).put("deviceType", 300)
                .put("text", "Opened by fingerprint").put("time", (int) (now / 1000)).put("sequence", 1)
                .put("classifiedSequence", 1).put("type", 1).put("value1", 1).put("delFlag", 0)
                .put("createTime", now).put("updateTime", now)));

        Device lock = DeviceDao2.getInstance().findByDeviceId(lockId);
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), lock);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SmartLockActivity.class.getName(), started.getComponent().getClassName());
        SmartLockActivity page = Robolectric.buildActivity(SmartLockActivity.class, started).setup().get();
        RecyclerView functions = page.findViewById(R.id.rvLockFunctions);
        // the records come back from the server after the page opens; bounded wait
        View card = null;
        // Each turn runs 50 ms of the main looper, lays the list out again, finds the card by its
        // title and climbs to the card's root. The loop stops once that card shows the record
        // text, or after WAIT_MS / 50 turns.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && (card == null || countTexts(card, "Opened by fingerprint") == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            StandInHome.layout(functions);
            card = findText(functions, page.getString(R.string.lock_record));
            // card stays null until the title appears, hence the null check before climbing.
            while (card != null && card.getParent() != functions) {
                card = (View) card.getParent();
            }
            Thread.sleep(50);
        }
        assertNotNull(card);
        // Exactly one: the record's text appears once on the card and is not repeated.
        assertEquals(1, countTexts(card, "Opened by fingerprint"));
        // a row names no member it was not given
        assertEquals(0, countTexts(card, page.getString(R.string.member_name)));

        // the record card's own "more"
        card.findViewById(R.id.btnMore).performClick();
        // The click starts the record page through the application, so the intent is read from the
        // application's shadow and built into an activity here.
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BleLockRecordActivity.class.getName(), started.getComponent().getClassName());
        BleLockRecordActivity records = Robolectric.buildActivity(BleLockRecordActivity.class, started).setup().get();
        // Runs queued work so the page can load its records before its list is read.
        StandInHome.idle();
        // the rows as the record list's adapter gives them to the list
        ListView list = records.findViewById(R.id.lv_record);
        int shown = 0;
        // Asking the adapter for each position's view counts every row, whether or not the
        // ListView has laid it out; exactly one match is expected across all rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown += countTexts(list.getAdapter().getView(i, null, list), "Opened by fingerprint");
        }
        assertEquals(1, shown);
    }

    @Test
    public void eachCardShowsOnlyItsOwnParts() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(300, "Front door", StandInHome.ROOM_1);
        StandInHome.setDeviceField(lockId, "subDeviceType", 400);
        assertEquals(0, StandInHome.login());

        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(lockId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SmartLockActivity page = Robolectric.buildActivity(SmartLockActivity.class, started).setup().get();
        RecyclerView functions = page.findViewById(R.id.rvLockFunctions);
        // The setting title appearing is taken as the sign that the cards are set; waitFor polls
        // the lambda, which lays the list out on each call.
        assertTrue(StandInHome.waitFor(() -> {
            StandInHome.layout(functions);
            return findText(functions, page.getString(R.string.setting)) != null;
        }));
        // For each of the four titles, the shown texts of the card's root, gathered by
        // StandInHome.shownTexts, must be that single title and nothing more.
        for (int title : new int[]{R.string.member_manager, R.string.lock_type_tmp_pass, R.string.personal_device_linkage, R.string.setting}) {
            View card = findText(functions, page.getString(title));
            while (card.getParent() != functions) {
                card = (View) card.getParent();
            }
            List<String> texts = new ArrayList<>();
            StandInHome.shownTexts(card, texts);
            assertEquals(Collections.singletonList(page.getString(title)), texts);
        }
        // the top card shows no empty line
        List<String> top = new ArrayList<>();
        // getChildAt(0) is the first attached child, the top card. The list of texts serves as the
        // failure message, so a failure shows what the card held.
        StandInHome.shownTexts(functions.getChildAt(0), top);
        assertFalse(top.toString(), top.contains(""));
        // one record list, and no remote-unlock parts on a lock that is shut
        assertEquals(1, countShown(functions, R.id.rvLockRecords));
        assertEquals(0, countShown(functions, R.id.progressBarSubmitting));
        assertEquals(0, countShown(functions, R.id.cardRemoteButton));
        // the camera card, with no snapshot, shows none of a snapshot's parts
        assertEquals(0, countShown(functions, R.id.tvEventName));
    }
}
