/*
 * Creates the group through Flutter's group_manage/createDeviceGroup from two lamps, then finds it
 * by name in GroupListActivity's list. Clicking its row starts BaseDeviceSettingActivity, and the
 * page is then built from that Intent. The delete button is pressed twice: on the first warning
 * the left button is clicked, which must leave the page open; on the second the right button sends
 * cmd 312. A copy of the group read before the delete is saved back locally before a fresh login
 * from the login page, and the test waits until the group is gone from the local data again.
 */
package com.zenlavex.homemate.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A colour temperature group deleted from its settings page (the device groups list, the group's
 * row, delete, the warning's delete): the stand-in server keeps it deleted (cmd 312), so a new
 * login doesn't bring it back.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupDeleteTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aDeletedGroupStaysDeletedAfterANewLogin() throws Exception {
        StandInHome.start();
        // addDevice returns each lamp's id, used below as the group's members.
        String lampA = StandInHome.addDevice(1, "Lamp A", StandInHome.ROOM_1);
        String lampB = StandInHome.addDevice(1, "Lamp B", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Map<String, Object> create = new HashMap<>();
        create.put("action", "createDeviceGroup");
        create.put("serial", 41L);
        create.put("groupName", "Warm lamps");
        create.put("groupType", 4);
        create.put("roomId", StandInHome.ROOM_1);
        create.put("groupMemberList", Arrays.asList(lampA, lampB));
        FlutterSide.send("group_manage", create);
        Map<String, Object> created = FlutterSide.awaitReply(41L);
        assertNotNull("no reply to Flutter", created);
        // The new group's id, taken from the reply; it keys every later lookup and the cmd 312
        // check.
        String groupId = (String) JsonUtil2.getMap("message", created).get("groupDeviceId");

        // Built from an explicit Intent; setup takes the activity through its lifecycle to a
        // resumed, visible state.
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class)).setup().get();
        View rows = list.findViewById(R.id.recycleView);
        // The list may fill after the activity starts, so waitFor polls, and each poll lays the
        // view out again before searching, so rows bound since the last poll are in the tree.
        assertTrue("the group is not listed", StandInHome.waitFor(() -> {
            StandInHome.layout(rows);
            return StandInHome.withText(rows, "Warm lamps") != null;
        }));
        View row = StandInHome.withText(rows, "Warm lamps");
        // withText finds the view showing the name; the clickable row is its nearest ancestor
        // tagged with the DeviceGroup, found by walking up the parents.
        while (!(row.getTag() instanceof DeviceGroup)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(BaseDeviceSettingActivity.class.getName(), opened.getComponent().getClassName());
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, opened).setup().get();

        // Read before any delete, so the same group can be written back locally for the final
        // step.
        DeviceGroup held = DeviceGroupDao.getInstance().getGroupById(groupId);
        // the harmless mistake: delete, then cancel on the warning; the group stays
        settings.findViewById(R.id.deleteBtn).performClick();
        StandInHome.idle();
        // mTvBtnLeft and mTvBtnRight are private fields of BaseAlertDialog, read by reflection to
        // click the dialog's buttons; the left one is used for the cancel.
        Field left = BaseAlertDialog.class.getDeclaredField("mTvBtnLeft");
        left.setAccessible(true);
        ((TextView) left.get(ShadowDialog.getLatestDialog())).performClick();
        StandInHome.idle();
        // After the cancel the page is still open, and no cmd 312 may have been sent: the count
        // below expects exactly one.
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.deleteBtn).performClick();
        StandInHome.idle();
        // getLatestDialog now returns the warning shown by the second click.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull("no warning before the delete", warning);
        Field right = BaseAlertDialog.class.getDeclaredField("mTvBtnRight");
        right.setAccessible(true);
        ((TextView) right.get(warning)).performClick();
        // Waits for a cmd 312 request carrying this groupId.
        assertNotNull("the delete never reached the server", StandInHome.awaitRequest(r -> r.optInt("cmd") == 312
                && groupId.equals(r.optString("groupId"))));
        // The page finishes only after the delete went out, so waitFor polls for it.
        assertTrue("the settings page stays open", StandInHome.waitFor(settings::isFinishing));
        // Exactly one cmd 312 in the whole test, so the cancelled first attempt sent none.
        assertEquals(1, StandInHome.server().getReceived().stream().filter(r -> r.optInt("cmd") == 312).count());
        // The local row is gone once the delete succeeded.
        assertNull(DeviceGroupDao.getInstance().getGroupById(groupId));

        // a new login, on a phone that still holds the group: the server's rows hold it deleted
        DeviceGroupDao.getInstance().saveGroup(held);
        // logInFromPage logs in as USER through the login page and returns the Intent it started;
        // MainActivity means the login got through.
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
        // Polls until the saved-back row is gone, which happens only if the rows fetched at login
        // remove it; if they keep it, the wait runs out and the test fails.
        assertTrue("the group came back", StandInHome.waitFor(() -> DeviceGroupDao.getInstance().getGroupById(groupId) == null));
    }
}
