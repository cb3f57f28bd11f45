/*
 * Seeds two custom keys into the server's kkIr table, logs in, then walks the hub page, its remote
 * list and the remote's settings into the learn page. There it renames one key and deletes the
 * other through the edit page. next() turns each started intent into a built page and asserts the
 * page class, so each step must start exactly the page it names. editKey() finds a key by its
 * shown text, and toastText() reads the latest toast. The local rows are then checked, the
 * remaining row is removed on the phone, and a fresh login must restore only the renamed key.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.device.magiccube.RemoteControlListActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.flutter.DeviceClickHandler;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A custom remote learned on the family's Allone hub (30), opened for learning from its settings'
 * modify row (the hub page, its added remotes, the remote's settings): one key renamed from its
 * edit page (once without a name: a hint, the page stays), another deleted; the stand-in server
 * keeps both (cmd 64, 65), so a new login brings the renamed key back and not the deleted one.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomRemoteKeyEditTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Takes the next intent that from started, asserts that it targets page, and builds that page
     * through setup(); the idle lets its queued work run before the caller reads its views. If
     * from started nothing, the intent is null and getComponent() throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> page) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), opened.getComponent().getClassName());
        T shown = Robolectric.buildActivity(page, opened).setup().get();
        StandInHome.idle();
        return shown;
    }

    /** Long-presses the key shown as name on the learn page, which opens its edit page. */
    private static EditIrButtonActivity editKey(RemoteLearnActivity learn, String name) {
        // Each row's view is asked of the adapter with no recycled view, so the long press works
        // only when the adapter sets the listener in getView.
        AdapterView<?> keys = learn.findViewById(R.id.moreKeyGridView);
        for (int i = 0; i < keys.getAdapter().getCount(); i++) {
            View key = keys.getAdapter().getView(i, null, keys).findViewById(R.id.irKeyButton);
            if (name.equals(((TextView) key).getText().toString())) {
                key.performLongClick();
                return next(learn, EditIrButtonActivity.class);
            }
        }
        // Reached when no key shows that name, for example a key whose name has already been
        // changed.
        throw new AssertionError("no key " + name);
    }

    /**
     * Unwraps the toast's view by first children until a view that is not a group, which must be a
     * TextView; with no toast shown, getLatestToast() returns null and this throws.
     */
    private static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aRenamedKeyAndADeletedKeyAreKept() throws Exception {
        StandInHome.start();
        StandInHome.setDeviceField(StandInHome.HUB_DEVICE_ID, "deviceType", 30);
        String remoteId = StandInHome.addDevice(7, "Fan remote", StandInHome.ROOM_1);
        StandInHome.setDeviceField(remoteId, "company", "-1");
        // The fid numbering and both timestamps come from this one clock reading.
        long now = System.currentTimeMillis();
        JSONArray keys = new JSONArray();
        // custom keys, numbered as the add page numbers them (the time in seconds)
        String[] names = {"Power", "Swing"};
        // Example: at now = 1700000000123 ms the keys get fid 1700000000 and 1700000001, with
        // kkIrId k0 and k1; the int cast holds while the seconds stay below Integer.MAX_VALUE.
        for (int i = 0; i < names.length; i++) {
            keys.put(new JSONObject().put("kkIrId", "k" + i).put("deviceId", remoteId).put("uid", StandInHome.HUB_UID)
                    .put("fid", (int) (now / 1000) + i).put("fName", names[i]).put("fKey", names[i]).put("freq", 38000)
                    .put("pluse", "9000,4500,560").put("delFlag", 0).put("createTime", now).put("updateTime", now));
        }
        // The rows reach the server's table before login so that the login's reads can bring them
        // to the phone.
        StandInHome.server().addTableRows("kkIr", keys);
        assertEquals(0, StandInHome.login());
        // the family's address gives the IR library its country
        Family family = FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID);
        // Saved after login, so only the phone's copy holds it, and it must be saved before the
        // launch page opens.
        family.setPosition("{\"countryCode\":\"CN\",\"country\":\"China\"}");
        FamilyDao.getInstance().save(family);
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        StandInHome.idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        StandInHome.idle();

        // The hub is tapped, not the remote, so the path runs through the hub's own page.
        DeviceClickHandler.getInstance(main).onDeviceClick(DeviceDao2.getInstance().getDevice(StandInHome.HUB_DEVICE_ID), false);
        MagicCubeActivity hubPage = next(main, MagicCubeActivity.class);
        hubPage.findViewById(R.id.ll_device_added_num).performClick();
        RemoteControlListActivity remotes = next(hubPage, RemoteControlListActivity.class);
        ListView rows = remotes.findViewById(R.id.lv_devices);
        // Row 0 is the only remote added on this hub.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        BaseDeviceSettingActivity settings = next(remotes, BaseDeviceSettingActivity.class);
        settings.findViewById(R.id.changeRemote).performClick();
        RemoteLearnActivity learn = next(settings, RemoteLearnActivity.class);

        EditIrButtonActivity edit = editKey(learn, "Power");
        EditTextWithCompound name = edit.findViewById(R.id.userNicknameEditText);
        // An empty name comes first: saving it must show the empty-name toast and keep the page
        // open, and then the valid name is saved on the same page.
        name.setText("");
        edit.findViewById(R.id.right_tv).performClick();
        assertEquals(edit.getString(R.string.ir_key_name_empty), toastText());
        assertTrue(!edit.isFinishing());
        name.setText("Fan on");
        edit.findViewById(R.id.right_tv).performClick();
        // The request must carry cmd 64 and k0, which is Power's row, so a request for any other
        // key does not count; awaitRequest yields null, which fails the assert, when no such
        // request is found.
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 64 && "k0".equals(r.optString("kkIrId"))));
        assertTrue("the rename page stayed open", StandInHome.waitFor(edit::isFinishing));

        edit = editKey(learn, "Swing");
        // On this edit page saveButton is the delete action, while right_tv saves the rename.
        edit.findViewById(R.id.saveButton).performClick();
        assertTrue("the delete page stayed open", StandInHome.waitFor(edit::isFinishing));
        // One row is left, and it must be the renamed key.
        assertEquals("Fan on", KKIrDao.getInstance().findByDeviceId(remoteId).get(0).getfName());
        assertEquals(1, KKIrDao.getInstance().findByDeviceId(remoteId).size());

        // a new login, on a phone that holds no key of the remote: the server's rows hold them
        KKIrDao.getInstance().deleteByKkIrId("k0");
        // The login must land on the main page.
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
        // The key rows come after the login's reads, so waitFor polls until the remote has a row
        // again.
        assertTrue(StandInHome.waitFor(() -> !KKIrDao.getInstance().findByDeviceId(remoteId).isEmpty()));
        KKIr kept = KKIrDao.getInstance().findByDeviceId(remoteId).get(0);
        assertEquals("Fan on", kept.getfName());
        assertEquals(1, KKIrDao.getInstance().findByDeviceId(remoteId).size());
        // k1 was the deleted Swing key, so no row with that id may come back.
        assertNull(KKIrDao.getInstance().findByDeviceId(remoteId).stream().filter(k -> "k1".equals(k.getKkIrId())).findFirst().orElse(null));
    }
}
