package com.zenlavex.homemate.model.bind.scene.thing;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An "in" condition on a property: its op is "in", its key the property's, and its value the list
 * of values as JSON text, as the scene templates write theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyConditionTest {

    @Test
    public void inConditionListsTheValues() throws Exception {
        PropertyCondition onoff = new PropertyCondition("onoff", "status", "=", "on");

        JSONObject condition = onoff.buildInCondition(new JSONArray().put("on").put("off"));

        assertEquals("in", condition.getString("op"));
        assertEquals("properties.onoff.status", condition.getString("key"));
        assertEquals("[\"on\",\"off\"]", condition.getString("value"));
    }
}
