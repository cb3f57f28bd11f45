/*
 * Sets up an Allone hub and a set-top box on StandInHome's server. It gives the box a provider
 * string and stores the codes of remote 2001 for it through AcStatePreferences. Then it opens the
 * box's RemoteControlActivity the way a home-page tap does. Selecting tab 1 makes the channel tab
 * load from the channel server. The test waits until the list has an adapter with two rows, reads
 * each row's number and name, and checks that CustomChannelDao stored the same two channels for
 * the box.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.hzy.tvmao.KookongSDK;
import com.seldeno.app.data.IrData;
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.CustomChannelDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.flutter.DeviceClickHandler;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;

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
 * A set-top box's remote (an Allone hub's, its provider and area chosen): the channel tab lists the
 * provider's public channels of its area as the channel server holds them (not another area's),
 * and they are kept on the phone as the box's public channels.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeChannelListFragmentTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theChannelTabListsAndKeepsTheProvidersChannels() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(30, "Allone", StandInHome.ROOM_1);
        String boxId = StandInHome.addDevice(32, "Set-top box", StandInHome.ROOM_1);
        StandInHome.setDeviceField(boxId, "irDeviceId", "2001");
        // provider type 1, provider 25, area 3, brand 0
        StandInHome.setDeviceField(boxId, "company", "1,25,3,0");
        assertEquals(0, StandInHome.login());
        // the family's address gives the IR library its country
        Family family = FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID);
        family.setPosition("{\"countryCode\":\"CN\",\"country\":\"China\"}");
        FamilyDao.getInstance().save(family);
        KookongSDK.setChannelUrl(OkHttpRequestClient.SERVER);
        StandInHome.server().addTableRows("stbChannel", new JSONArray()
                .put(channel("s1", 1, "CCTV-1", 3)).put(channel("s2", 12, "Hunan TV", 3)).put(channel("s3", 7, "Other area TV", 4)));
        IrData codes = new IrData();
        codes.rid = 2001;
        codes.type = 1;
        codes.fre = 38000;
        // Adds two keys with fids 56 and 61. Since (56-56)/5 is 0 and (61-56)/5 is 1, the keys are
        // named "0" and "1", and both get the same pulse.
        for (int fid : new int[]{56, 61}) {
            IrData.IrKey digit = new IrData.IrKey();
            digit.fid = fid;
            digit.fname = String.valueOf((fid - 56) / 5);
            digit.pulse = "9000,4500,560,560";
            codes.keys.add(digit);
        }
        // Stores the codes keyed by the box's id, before the remote page opens.
        AcStatePreferences.saveIrData(codes, boxId);
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Lets queued work run before the launch page's started intent is read.
        StandInHome.idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        StandInHome.idle();
        DeviceClickHandler.getInstance(main).onDeviceClick(DeviceDao2.getInstance().getDevice(boxId), false);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), opened.getComponent().getClassName());
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class, opened).setup().get();
        // Lets the remote page's start-up work run before the tab is switched.
        StandInHome.idle();

        // Tab index 1 is the channel tab that this test checks.
        remote.onTabSelected(1);
        StandInHome.idle();
        ListView rows = remote.findViewById(R.id.listView);
        // The adapter is null until the tab has built its list, so the test checks it before
        // counting rows.
        assertTrue("the public channels were not listed", StandInHome.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_channel_number)).getText() + " "
                    + ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_channel_name)).getText());
        }
        // Each entry is the channel number, a space, then the name. Area 4's channel is not
        // listed.
        assertEquals("[1 CCTV-1, 12 Hunan TV]", shown.toString());
        // Both listed channels are also kept on the phone as the box's channels.
        assertEquals(2, CustomChannelDao.getInstance().listStbChannels(boxId).size());
    }

    /**
     * Every row has provider 25 and brand 0, matching the box's company string "1,25,3,0", so only
     * the area separates them.
     */
    private static JSONObject channel(String stbChannelId, int number, String name, int areaId) throws Exception {
        return new JSONObject().put("stbChannelId", stbChannelId).put("channel", number).put("channelName", name)
                .put("areaId", areaId).put("spId", 25).put("brandId", 0);
    }
}
