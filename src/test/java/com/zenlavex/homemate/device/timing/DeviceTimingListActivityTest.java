package com.zenlavex.homemate.device.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * A device's timing list, as its settings page opens it: its tabs switch, the add button opens
 * the timer editor for the tab's timing type, and the editor refuses to save a timer for an
 * offline device and sends it (waiting for the answer) for an online one.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimingListActivityTest {

    @After
    public void closeDatabase() {
        // The test writes straight into the local database, which is released here when the test
        // ends.
        BaseDao2.releaseDatabase();
    }

    @Test
    public void addOpensTheTimerEditorWhichSendsTheTimer() throws InterruptedException {
        FamilyHelper.setCurrentFamilyId("home");
        Device socket = new Device();
        socket.setDeviceId("socket-1");
        socket.setUid("hubA");
        socket.setDeviceName("Socket");
        socket.setDeviceType(1);
        DeviceDao2.getInstance().insertBoList(Collections.singletonList(socket));
        // online 0 makes the socket offline for the first save attempt.
        DeviceStatusDao.getInstance().insertOne(status("socket-1", 0, 100L));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceTimingListActivity.class);
        open.putExtra("device", socket);
        DeviceTimingListActivity list = Robolectric.buildActivity(DeviceTimingListActivity.class, open).setup().get();

        TabHost tabs = list.findViewById(android.R.id.tabhost);
        // Moving to tab 1 and back to tab 0 leaves the first tab current, so the editor opened
        // below gets timing type 0.
        tabs.setCurrentTab(1);
        assertEquals(1, tabs.getCurrentTab());
        tabs.setCurrentTab(0);
        // The add button is right_iv when it has a click listener, otherwise right_tv.
        View add = list.findViewById(R.id.right_iv).hasOnClickListeners()
                ? list.findViewById(R.id.right_iv) : list.findViewById(R.id.right_tv);
        add.performClick();
        Intent create = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(TimingCreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(0, create.getIntExtra("timing_type", -1));
        assertEquals(1, create.getIntExtra("edit_type", -1));

        TimingCreateActivity editor = Robolectric.buildActivity(TimingCreateActivity.class, create).setup().get();
        // The save handler is called directly with a null view, in place of a tap on the bar's
        // right button.
        editor.onBarRightClick(null);
        // Running the main looper's queued work lets any toast the save posted appear before the
        // latest toast is read.
        ShadowLooper.idleMainLooper();
        Toast tip = ShadowToast.getLatestToast();
        assertNotNull(tip);
        assertEquals(editor.getString(R.string.OFFLINE_DEVICE), text(tip.getView()));
        // No waiting dialog appears, because the offline device is refused before anything is
        // sent.
        assertFalse(editor.isDialogShowing());

        // The same status id is written with online 1 and a later update time (200 against 100),
        // after which the editor treats the socket as online.
        DeviceStatusDao.getInstance().insertOne(status("socket-1", 1, 200L));
        // the editor drops a second tap within half a second
        Thread.sleep(600);
        editor.onBarRightClick(null);
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isDialogShowing());
        // The dialog waits for an answer that nothing gives in this test, so the editor stays
        // open.
        assertFalse(editor.isFinishing());
    }

    private static DeviceStatus status(String deviceId, int online, long updateTime) {
        DeviceStatus status = new DeviceStatus();
        status.setStatusId(deviceId);
        status.setDeviceId(deviceId);
        status.setOnline(online);
        status.setUpdateTime(updateTime);
        return status;
    }

    /**
     * Searches depth-first and returns the first TextView's text. For a toast laid out as a group
     * holding an icon and a label, it returns the label; it returns null when there is no
     * TextView.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = text(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
