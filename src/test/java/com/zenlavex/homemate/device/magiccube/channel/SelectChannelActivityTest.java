/*
 * Sets up a TV box with a family address in China and four channel rows on StandInHome's server.
 * Two are national rows with no province or city, one is for Shenzhen and one for Beijing. The
 * flow goes from the channel list to a new channel page, then to SelectChannelActivity, which
 * lists channels only after the location service it started has run with location permission
 * granted. The tapped row's result is passed back to the channel page by hand and a number is
 * typed in. The save request received by the server is then checked for the chosen name and the
 * typed number.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hzy.tvmao.KookongSDK;
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.service.LocationService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A TV box's channel named from the channel server's list (a family in China): the channel page's
 * name row opens the list of the channels that air where the phone is (Guangdong, Shenzhen: the
 * national ones and Shenzhen's, not Beijing's); the one tapped names the channel, whose save stays
 * disabled until it has a number, and the channel saved is the server's.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectChannelActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theChannelsOfThePhonesCityNameTheChannel() throws Exception {
        StandInHome.start();
        String boxId = StandInHome.addDevice(6, "TV box", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Family family = FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID);
        family.setPosition("{\"countryCode\":\"CN\",\"country\":\"China\"}");
        FamilyDao.getInstance().save(family);
        KookongSDK.setChannelUrl(OkHttpRequestClient.SERVER);
        // Rows c1 and c2 have empty province and city, c3 is Guangdong and Shenzhen, and c4 is
        // Beijing. The expected list is c1, c2 and c3.
        StandInHome.server().addTableRows("channel", new JSONArray()
                .put(channel("c1", "CCTV-1", 1, "", ""))
                .put(channel("c2", "Hunan Satellite", 2, "", ""))
                .put(channel("c3", "Shenzhen News", 3, "Guangdong", "Shenzhen"))
                .put(channel("c4", "Beijing News", 3, "Beijing", "Beijing")));
        // Granted before any page opens, so the channel page can locate the phone without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationPermissionUtils.getLocationPermissions());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonChannelListActivity.class)
                .putExtra("device", DeviceDao2.getInstance().getDevice(boxId));
        CommonChannelListActivity list = Robolectric.buildActivity(CommonChannelListActivity.class, intent).setup().get();
        list.onBarRightClick(null);
        ChannelInfoActivity page = Robolectric.buildActivity(ChannelInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.civ_channel_name).performClick();
        Intent select = shadowOf(page).getNextStartedActivity();
        SelectChannelActivity channels = Robolectric.buildActivity(SelectChannelActivity.class, select).setup().get();
        // runStartedService runs the LocationService that the page started. True means one had
        // been started.
        assertTrue("the page did not locate the phone", StandInHome.runStartedService(LocationService.class));
        ListView rows = channels.findViewById(R.id.device_lv);
        // Three of the four rows are expected, with Beijing's row left out.
        assertTrue("the city's channels were not listed", StandInHome.waitFor(() -> rows.getAdapter().getCount() == 3));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.device_name_zh)).getText().toString());
        }
        assertEquals("[CCTV-1, Hunan Satellite, Shenzhen News]", names.toString());

        // Row 2 is Shenzhen News. Tapping its layout chooses it and finishes the list page.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.rl_brand_layout).performClick();
        assertTrue(channels.isFinishing());
        // Passing the list page's result back is what fills the channel name on the page.
        shadowOf(page).receiveResult(select, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
        // a name without a number: nothing to save yet
        assertFalse(page.findViewById(R.id.btn_save).isEnabled());
        ((EditText) page.findViewById(R.id.et_channel_number)).setText("12");
        // With both a name and a number set, the save goes through.
        page.findViewById(R.id.btn_save).performClick();

        // Waits for a request whose "m" field is addCustomChannel. A null result after the wait
        // means no such request arrived.
        JSONObject added = StandInHome.awaitRequest(r -> "addCustomChannel".equals(r.optString("m")));
        assertNotNull("the channel was not saved", added);
        assertEquals("Shenzhen News", added.getString("channelName"));
        assertEquals("12", added.getString("channel"));
    }

    /**
     * Builds one row for the server's channel table. An empty province and city make a row
     * national in this data.
     */
    private static JSONObject channel(String channelId, String name, int type, String province, String city) throws Exception {
        return new JSONObject().put("channelId", channelId).put("channelName", name).put("type", type)
                .put("province", province).put("city", city);
    }
}
