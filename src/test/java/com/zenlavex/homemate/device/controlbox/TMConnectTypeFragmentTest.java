/*
 * Seeds StandInHome with a type 513 device and, after login, four thingsConfig rows, then routes
 * the device from a plain host activity and builds the config page from the captured intent. The
 * connect type list fills asynchronously, so the test first waits for five items. It then lays out
 * the RecyclerView so its children exist and collects their texts. Finally it taps the fifth row
 * to capture the brand page intent and its serialized configs.
 */
package com.zenlavex.homemate.device.controlbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.controlbox.bean.TMModBusConfig;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ActivityTool;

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
 * A thing-model control box (513) opened from the device list: its connect types are the four
 * fixed ones and, from the server's Modbus configs, the HVAC control box, whose tap opens the
 * brand page with that category's configs; a disabled config and another protocol's are not listed.
 */
@RunWith(RobolectricTestRunner.class)
public class TMConnectTypeFragmentTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theServersModbusCategoriesAreListedAfterTheFixedTypes() throws Exception {
        StandInHome.start();
        String boxId = StandInHome.addDevice(513, "Control box", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        // Rows 1 and 2 share category 7 and are enabled, row 3 is disabled and row 4 uses knx.
        // That is why only one extra type is expected, carrying the two category 7 configs; the
        // rows are added after login and before the page opens.
        StandInHome.server().addTableRows("thingsConfig", new JSONArray()
                .put(config(1, 7, "modbus", "Daikin VRV", true))
                .put(config(2, 7, "modbus", "Gree VRV", true))
                .put(config(3, 8, "modbus", "Old boiler", false))
                .put(config(4, 9, "knx", "KNX panel", true)));

        // A bare Activity serves as the launcher, so shadowOf(home) captures what the router
        // starts.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTool.openDeviceActivity(home, DeviceDao2.getInstance().getDevice(boxId));
        Intent started = shadowOf(home).getNextStartedActivity();
        ControlBoxConfigActivity page = Robolectric.buildActivity(ControlBoxConfigActivity.class, started).setup().get();
        RecyclerView types = page.findViewById(R.id.rcv_connect_type_list);

        // Five items are the four fixed types plus the one server category; a false result from
        // waitFor fails with the message.
        assertTrue("the server's category was not listed", StandInHome.waitFor(() -> types.getAdapter().getItemCount() == 5));
        // Children exist only once the RecyclerView is measured and laid out; getChildAt(4) below
        // depends on it.
        StandInHome.layout(types);
        List<String> shown = new ArrayList<>();
        StandInHome.shownTexts(types, shown);
        assertEquals("[Air conditioner, Fresh air, Floor heating, Heater, Hvac controlbox]", shown.toString());

        types.getChildAt(4).findViewById(R.id.layout_connect_type).performClick();
        Intent brands = shadowOf(page).getNextStartedActivity();
        assertEquals(TMSelectBrandActivity.class.getName(), brands.getComponent().getClassName());
        List<String> products = new ArrayList<>();
        // The extra is read as a List and each element is cast to TMModBusConfig; the expected
        // order follows the order of the seeded rows.
        for (Object config : (List<?>) brands.getSerializableExtra("modbus_access_type")) {
            products.add(((TMModBusConfig) config).getProductName());
        }
        assertEquals("[Daikin VRV, Gree VRV]", products.toString());
    }

    /**
     * protocolCfg is stored as a JSON string holding enableCfg, not as a nested object, and every
     * row carries delFlag 0.
     */
    private static JSONObject config(int id, int categoryId, String protocolType, String productName, boolean enabled) throws Exception {
        return new JSONObject().put("id", id).put("categoryId", categoryId).put("protocolType", protocolType)
                .put("productName", productName).put("protocolCfg", new JSONObject().put("enableCfg", enabled).toString())
                .put("delFlag", 0);
    }
}
