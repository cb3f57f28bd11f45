/*
 * Each test adds a type 33 remote with two kkIr key rows to StandInHome's server before logging
 * in, opens RemoteLearnActivity with the extras a learned remote gets, and follows its title
 * button to SortBtnSequenceActivity. Robolectric only queues started intents, so each page is
 * built by hand from the intent the previous one queued. The drag is replaced by a direct onMove
 * call. StandInHome is shared static state, so every test calls start first and tearDown stops it
 * afterwards.
 */
package com.zenlavex.homemate.device.manage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * The keys of a self-made IR remote, sorted: the learn page's sort entry opens the sort page; a key
 * moved and saved sends the new order as a "kkIr" table upload (cmd 253) to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SortBtnSequenceActivityTest {

    /**
     * JUnit runs this after each test, pass or fail, so each start in a test is matched by a stop.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void movedKeyOrderIsSentFromTheLearnPage() throws Exception {
        StandInHome.start();
        String remoteId = StandInHome.addDevice(33, "Remote", StandInHome.ROOM_1);
        StandInHome.setDeviceField(remoteId, "irDeviceId", "1001");
        long now = System.currentTimeMillis();
        JSONArray keys = new JSONArray();
        // Two keys, k0 at sequence 0 and k1 at sequence 1, so every kkIrId equals "k" plus its
        // sequence, which the second test checks after the refused upload.
        for (int i = 0; i < 2; i++) {
            keys.put(new JSONObject().put("kkIrId", "k" + i).put("deviceId", remoteId).put("uid", StandInHome.HUB_UID)
                    .put("fName", "Key " + i).put("sequence", i).put("delFlag", 0).put("createTime", now).put("updateTime", now));
        }
        // The rows are added before login so they are on the server when the login runs.
        StandInHome.server().addTableRows("kkIr", keys);
        assertEquals(0, StandInHome.login());

        // as the remote's settings page opens a learned remote ("modify")
        Intent learnIntent = new Intent(RuntimeEnvironment.getApplication(), RemoteLearnActivity.class);
        learnIntent.putExtra("device", DeviceDao2.getInstance().getDevice(remoteId));
        learnIntent.putExtra("is_start_learn", true);
        learnIntent.putExtra("is_change_remote", true);
        RemoteLearnActivity learn = Robolectric.buildActivity(RemoteLearnActivity.class, learnIntent).setup().get();
        // Lets queued work run so the learn page is settled before its title button is tapped.
        StandInHome.idle();
        learn.findViewById(R.id.right_tv).performClick();
        // This takes the queued intent off the shadow's list; the sort page is then built from it.
        Intent sortIntent = Shadows.shadowOf(learn).getNextStartedActivity();
        assertEquals(SortBtnSequenceActivity.class.getName(), sortIntent.getComponent().getClassName());

        SortBtnSequenceActivity sort = Robolectric.buildActivity(SortBtnSequenceActivity.class, sortIntent).setup().get();
        sort.onMove(0, 1); // what a drag of the first key past the second reports
        sort.findViewById(R.id.right_tv).performClick();
        // The filter needs both cmd 253 and the kkIr table name, so uploads of other tables do not
        // match; null means nothing matched in time.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 253 && "kkIr".equals(r.optString("tableName")));
        assertNotNull("the key order never reached the server", sent);
        JSONArray data = sent.getJSONArray("data");
        // Traced from k0 at 0 and k1 at 1: onMove(0, 1) puts k1 first with sequence 0 and k0
        // second. getString reads the sequence as text, whether it was sent as a number or a
        // string.
        assertEquals("k1", data.getJSONObject(0).getString("kkIrId"));
        assertEquals("0", data.getJSONObject(0).getString("sequence"));
        assertEquals("k0", data.getJSONObject(1).getString("kkIrId"));
    }

    @Test
    public void aKeyOrderTheServerRefusesIsNotKeptLocally() throws Exception {
        StandInHome.start();
        String remoteId = StandInHome.addDevice(33, "Remote", StandInHome.ROOM_1);
        StandInHome.setDeviceField(remoteId, "irDeviceId", "1001");
        long now = System.currentTimeMillis();
        JSONArray keys = new JSONArray();
        for (int i = 0; i < 2; i++) {
            keys.put(new JSONObject().put("kkIrId", "k" + i).put("deviceId", remoteId).put("uid", StandInHome.HUB_UID)
                    .put("fName", "Key " + i).put("sequence", i).put("delFlag", 0).put("createTime", now).put("updateTime", now));
        }
        StandInHome.server().addTableRows("kkIr", keys);
        // The refusal is registered before login, so the upload made after sorting gets status 1.
        StandInHome.server().addReply(253, new JSONObject().put("status", 1)); // the upload is refused
        assertEquals(0, StandInHome.login());

        Intent learnIntent = new Intent(RuntimeEnvironment.getApplication(), RemoteLearnActivity.class);
        learnIntent.putExtra("device", DeviceDao2.getInstance().getDevice(remoteId));
        learnIntent.putExtra("is_start_learn", true);
        learnIntent.putExtra("is_change_remote", true);
        RemoteLearnActivity learn = Robolectric.buildActivity(RemoteLearnActivity.class, learnIntent).setup().get();
        StandInHome.idle();
        learn.findViewById(R.id.right_tv).performClick();
        SortBtnSequenceActivity sort = Robolectric.buildActivity(SortBtnSequenceActivity.class,
                Shadows.shadowOf(learn).getNextStartedActivity()).setup().get();
        sort.onMove(0, 1);
        sort.findViewById(R.id.right_tv).performClick();
        // Polls in rounds of 50 ms, at most WAIT_MS / 50 of them, and stops as soon as the page is
        // finishing; finishing is the sign that the refused reply was handled.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && !sort.isFinishing(); i++) {
            StandInHome.idle();
            Thread.sleep(50);
        }
        assertTrue("the refused upload never came back", sort.isFinishing());
        List<KKIr> stored = KKIrDao.getInstance().findByDeviceId(remoteId);
        assertEquals(2, stored.size());
        for (KKIr key : stored) {
            // With the refusal kept out, k0 is still at 0 and k1 at 1. Had the swap been stored,
            // k1 would hold sequence 0 and this check would fail.
            assertEquals("the refused order was kept", "k" + key.getSequence(), key.getKkIrId());
        }
    }
}
