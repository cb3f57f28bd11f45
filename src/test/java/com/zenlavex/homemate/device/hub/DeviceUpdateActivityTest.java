package com.zenlavex.homemate.device.hub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.family.FamilyHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The firmware update list, opened from a device's settings with the new versions the version
 * check found: a family with a hub lists each new version with its number.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpdateActivityTest {

    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    @Test
    public void listsTheNewVersionsOfTheFamilysDevices() throws InterruptedException {
        FamilyHelper.setCurrentFamilyId("family-1");
        UserGatewayBind bind = new UserGatewayBind();
        bind.setBindId("b1");
        bind.setFamilyId("family-1");
        bind.setUid("hub-1");
        UserGatewayBindDao.getInstance().insertBoList(Collections.singletonList(bind));
        Gateway hub = new Gateway();
        hub.setUid("hub-1");
        hub.setModel("HUB1-test");
        GatewayDao.getInstance().insertOne(hub);
        DeviceNewVersionInfo info = new DeviceNewVersionInfo();
        info.setUid("hub-1");
        info.setTarget("hub-1");
        info.setType(0);
        info.setNewVersion("v2.0.1");
        ArrayList<DeviceNewVersionInfo> infos = new ArrayList<>(Collections.singletonList(info));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceUpdateActivity.class);
        intent.putExtra(DeviceUpdateActivity.EXTRA_MAC_ADDR, "hub-1");
        intent.putExtra(DeviceUpdateActivity.EXTRA_VERSION_INFOS, infos);

        DeviceUpdateActivity activity = Robolectric.buildActivity(DeviceUpdateActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.new_version) + " v2.0.1",
                ((TextView) row.findViewById(R.id.tvNewVersion)).getText().toString());
    }
}
