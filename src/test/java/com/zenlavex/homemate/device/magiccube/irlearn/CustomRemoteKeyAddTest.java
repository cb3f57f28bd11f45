package com.zenlavex.homemate.device.magiccube.irlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.flutter.DeviceClickHandler;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A key added to a custom remote learned on the family's Allone hub (30), from the remote's empty
 * key page and the add page: the stand-in server keeps it (cmd 63, a kkIr row), the page lists it
 * and learning opens for it; a new login brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomRemoteKeyAddTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void anAddedKeyIsKept() throws Exception {
        StandInHome.start();
        StandInHome.setDeviceField(StandInHome.HUB_DEVICE_ID, "deviceType", 30);
        String remoteId = StandInHome.addDevice(33, "Fan remote", StandInHome.ROOM_1);
        StandInHome.setDeviceField(remoteId, "company", "-1");
        // the add page numbers a custom remote by its time in seconds
        StandInHome.setDeviceField(remoteId, "irDeviceId", String.valueOf(System.currentTimeMillis() / 1000));
        assertEquals(0, StandInHome.login());
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        StandInHome.idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        StandInHome.idle();

        DeviceClickHandler.getInstance(main).onDeviceClick(DeviceDao2.getInstance().getDevice(remoteId), false);
        RemoteLearnActivity learn = Robolectric.buildActivity(RemoteLearnActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StandInHome.idle();
        learn.findViewById(R.id.btnAddKey).performClick();
        Intent opened = shadowOf(learn).getNextStartedActivity();
        assertEquals(EditIrButtonActivity.class.getName(), opened.getComponent().getClassName());
        EditIrButtonActivity add = Robolectric.buildActivity(EditIrButtonActivity.class, opened).setup().get();
        ((EditTextWithCompound) add.findViewById(R.id.userNicknameEditText)).setText("Fan on");
        ClickUtil.resetClickTime(); // a tap apart from the device's, past the fast-click guard (wall-clock time)
        add.findViewById(R.id.saveButton).performClick();
        assertTrue("the add page stayed open", StandInHome.waitFor(add::isFinishing));
        do { // the permission page (Dexter) may open first
            opened = shadowOf(add).getNextStartedActivity();
        } while (!IrLearnActivity.class.getName().equals(opened.getComponent().getClassName()));
        int fid = ((KKIr) opened.getSerializableExtra("all_one_ir_key")).getFid();
        StandInHome.idle();
        AdapterView<?> keys = learn.findViewById(R.id.moreKeyGridView);
        assertEquals("Fan on", ((TextView) keys.getAdapter().getView(0, null, keys).findViewById(R.id.irKeyButton)).getText().toString());

        // a new login, on a phone that holds no key of the remote: the server's rows hold it
        KKIrDao.getInstance().deleteByKkIrId(KKIrDao.getInstance().findByDeviceId(remoteId).get(0).getKkIrId());
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
        assertTrue(StandInHome.waitFor(() -> !KKIrDao.getInstance().findByDeviceId(remoteId).isEmpty()));
        KKIr kept = KKIrDao.getInstance().findByDeviceId(remoteId).get(0);
        assertEquals("Fan on", kept.getfName());
        assertEquals(fid, kept.getFid());
        assertEquals(1, KKIrDao.getInstance().findByDeviceId(remoteId).size());
    }
}
