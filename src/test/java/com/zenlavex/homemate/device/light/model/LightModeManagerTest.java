/*
 * Builds the payload by hand with ObjectModelPropertyMap's keys and value generators, and feeds it
 * to LightModeManager.loadModeList for a device with only a uid and id set. The mode list travels
 * as a JSON string nested under FrequentlyModeList's value name. Each mode keeps its settings
 * under action.properties.
 */
package com.zenlavex.homemate.device.light.model;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.util.DeviceDescUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A light reports its mode list in the shape the app sends a mode (settings under
 * action.properties): an "on at 80%" mode reads back as on at 80%.
 */
@RunWith(RobolectricTestRunner.class)
public class LightModeManagerTest {

    @Test
    public void aReportedOnModeKeepsItsBrightness() throws Exception {
        Device device = new Device();
        device.setUid("a0b1c2d3e4f5");
        device.setDeviceId("d0000000000000000000000000000011");
        LightModeManager manager = new LightModeManager(RuntimeEnvironment.getApplication(), device);

        JSONObject properties = new JSONObject()
                .put(ObjectModelPropertyMap.OnOff.getKey(), ObjectModelPropertyMap.OnOff.generateOnOffPropertiesValue(true))
                .put(ObjectModelPropertyMap.Brightness.getKey(), ObjectModelPropertyMap.Brightness.generatePropertyValue(80));
        JSONArray modes = new JSONArray().put(new JSONObject().put("name", "Reading").put("modeId", "3").put("type", 2)
                .put("action", new JSONObject().put("properties", properties)));
        // modes.toString() makes the list a string inside the payload, so loadModeList has to
        // parse it a second time.
        JSONObject payload = new JSONObject().put(ObjectModelPropertyMap.FrequentlyModeList.getKey(),
                new JSONObject().put(ObjectModelPropertyMap.FrequentlyModeList.getValueName(), modes.toString()));

        List<FrequentlyMode> read = manager.loadModeList(payload);
        assertEquals(1, read.size());
        // An on mode reads back as value1 0, and value2 holds 80 percent converted by
        // percentToLevel, not the raw 80.
        assertEquals(0, read.get(0).getValue1());
        assertEquals(DeviceDescUtils.percentToLevel(80), read.get(0).getValue2());
    }
}
