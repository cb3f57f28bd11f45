/*
 * Seeds a MixPad, its music device, a funcConfig setting of "qq", a musicStatus row, three
 * musicPack rows and a musicDiscount row of 30 Migu days, then logs in. The manager page's music
 * row must lead to MusicServiceActivity, whose pack list shows the packs with renew 1 and leaves
 * out the one with renew 0. A tap on the music device through DeviceClickHandler must then lead to
 * MiguToQQMusicServiceActivity with IS_MIGU_SELF_FUNDED_MEMBER true. Both hops use started, which
 * searches the intents queued on an activity's shadow by class.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.flutter.DeviceClickHandler;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicServiceActivity;
import com.zenlavex.homemate.user.mixpadmanager.qqmuisic.MiguToQQMusicServiceActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The music of a MixPad whose music service expired, against the stand-in's music service: the
 * manager page's music row opens the service page, which lists the renewal packs the server holds;
 * the MixPad's music device (a MixPad set up for QQ Music) opens the move-to-QQ page once the
 * discount query (music/discount) tells the Migu days the MixPad has.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadMusicServiceTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Takes intents from the activity's started queue inside waitFor until one for the page's
     * class turns up. Intents for other classes are taken and dropped. The one-element array lets
     * the lambda hold the match, and the result is null if none ever comes, which callers assert
     * against.
     */
    private static Intent started(Activity from, Class<?> page) throws InterruptedException {
        Intent[] found = new Intent[1];
        StandInHome.waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                // A non-matching intent leaves found[0] null, so the loop goes on to the next
                // queued intent.
                found[0] = page.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void packsAreListedAndTheMigoDaysOpenTheMovePage() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        String musicId = StandInHome.addDevice(128, "Music", StandInHome.ROOM_1);
        StandInHome.setGatewayField("systemVersion", "5.3.24.320");
        StandInHome.server().addTableRows("deviceSetting", new JSONArray().put(new JSONObject()
                .put("deviceId", StandInHome.HUB_UID).put("paramId", "funcConfig").put("paramType", 1).put("delFlag", 0)
                .put("paramValue", "qq")));
        // endTimeSec is the current time in seconds minus 3600, so the service ended one hour
        // before the test.
        StandInHome.server().addTableRows("musicStatus", new JSONArray().put(new JSONObject()
                .put("uid", StandInHome.HUB_UID).put("status", 1).put("extraPayStatus", -1).put("extraPayEndTimeSec", -1).put("endTimeSec", System.currentTimeMillis() / 1000 - 3600)));
        // Two packs have renew 1 and one has renew 0. The checks below expect only One year and
        // One month to be listed.
        StandInHome.server().addTableRows("musicPack", new JSONArray()
                .put(new JSONObject().put("id", "p12").put("name", "One year").put("type", 0).put("renew", 1).put("months", 12).put("price", 18800))
                .put(new JSONObject().put("id", "p1").put("name", "One month").put("type", 0).put("renew", 1).put("months", 1).put("price", 1800))
                .put(new JSONObject().put("id", "n12").put("name", "First year").put("type", 0).put("renew", 0).put("months", 12).put("price", 9900)));
        // music/discount answers these 30 Migu days for the hub, and the move page's intent must
        // then carry the self-funded flag as true.
        StandInHome.server().addTableRows("musicDiscount", new JSONArray().put(new JSONObject()
                .put("uid", StandInHome.HUB_UID).put("miguDays", 30)));
        assertEquals(0, StandInHome.login());
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityTool.openDeviceActivity(home, DeviceDao2.getInstance().getDevice(mixPadId));
        MixpadManagerActivity manager = Robolectric.buildActivity(MixpadManagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        manager.findViewById(R.id.ll_music).performClick();
        Intent service = started(manager, MusicServiceActivity.class);
        assertNotNull("the music row opened no service page", service);
        MusicServiceActivity page = Robolectric.buildActivity(MusicServiceActivity.class, service).setup().get();
        // the packs listed, each row as the user scrolls to it
        RecyclerView packs = page.findViewById(R.id.llMusicService);
        List<String> shown = new ArrayList<>();
        // Every position is created and bound by hand, because the RecyclerView may not draw rows
        // it has not laid out. shown is cleared on each poll, so texts from an earlier, shorter
        // list do not linger.
        assertTrue("no packs listed", StandInHome.waitFor(() -> {
            shown.clear();
            RecyclerView.Adapter adapter = packs.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(packs, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                StandInHome.shownTexts(row.itemView, shown);
            }
            // Polling stops once "One month" is shown, and the two checks after it run on that
            // same collection.
            return shown.contains("One month");
        }));
        assertTrue(shown.toString(), shown.contains("One year"));
        assertTrue(shown.toString(), !shown.contains("First year"));

        // Emptying home's queue first keeps started() below from picking up the manager's intent
        // or any other earlier one.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        // ClickUtil's stored click time is reset right before handleDeviceClick, since that call
        // follows the test's earlier clicks.
        ClickUtil.resetClickTime();
        DeviceClickHandler.getInstance(home).handleDeviceClick(DeviceDao2.getInstance().getDevice(musicId), null, false);
        Intent move = started(home, MiguToQQMusicServiceActivity.class);
        assertNotNull("the music device's tap opened nothing", move);
        // The default of false makes a missing extra fail.
        assertTrue(move.getBooleanExtra("IS_MIGU_SELF_FUNDED_MEMBER", false));
    }
}
