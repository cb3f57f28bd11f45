/*
 * Checks the JSON wrapper types and JsonUtil helpers that SDK requests and answers pass through,
 * working on plain strings so no network or device is involved. Each test builds or parses a
 * document and reads it back through the opt accessors or JsonUtil, which give null, 0, -1 or an
 * empty string for missing or mistyped fields instead of throwing. Malformed text still throws
 * JSONException, just as JSONObject does.
 */
package com.fenrofen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.JsonUtil;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** JSON building and parsing rules the SDK's requests and answers rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseJSONObjectTest {

    @Test
    public void propertyBodyIsBuiltInOneChainAndSourceAppGoesToTheForm() throws Exception {
        HashMap<String, Object> form = new HashMap<>();
        // buildMapParamsJson puts the sourceApp pair into the passed form map and returns a body
        // whose state.desired holds property 319 set to 1. The body is re-parsed from its string,
        // so the test checks what would actually be sent.
        BaseJSONObject body = MapParamsBuilder.buildMapParamsJson(form, "sourceApp", "7", "319", 1);

        assertEquals("7", form.get("sourceApp"));
        BaseJSONObject parsed = new BaseJSONObject(body.toString());
        assertEquals(1, parsed.optBaseJSONObject("state").optBaseJSONObject("desired").getInt("319"));
        // A missing nested object is null, not an exception.
        assertNull(parsed.optBaseJSONObject("reported"));
    }

    @Test
    public void nestedArraysComeBackAsBaseTypes() throws Exception {
        BaseJSONObject json = new BaseJSONObject("{\"result\":[{\"deviceID\":\"A1\"},{\"deviceID\":\"B2\"}]}");
        BaseJSONArray array = json.optBaseJSONArray("result");

        assertEquals(2, array.length());
        assertEquals("B2", array.optBaseJSONObject(1).optString("deviceID"));
        // getCameraInfos gives one entry per array element, in array order.
        assertEquals(2, JsonUtil.getCameraInfos(array).size());
        assertEquals("A1", JsonUtil.getCameraInfos(array).get(0).getDeviceID());
    }

    @Test
    public void aBooleanInANumberFieldReadsAsZeroAndTheDeviceIsKept() throws Exception {
        // devTypeID holds a boolean where a number is expected. The device must still be read,
        // with its type falling back to 0.
        BaseJSONArray array = new BaseJSONArray("[{\"deviceID\":\"A1\",\"devTypeID\":true}]");

        assertEquals(1, JsonUtil.getCameraInfos(array).size());
        assertEquals("A1", JsonUtil.getCameraInfos(array).get(0).getDeviceID());
        assertEquals(0, JsonUtil.getCameraInfos(array).get(0).getDevTypeID());
    }

    @Test(expected = JSONException.class)
    public void malformedTextStillThrowsLikeJSONObject() throws Exception {
        new BaseJSONObject("{not json");
    }

    @Test
    public void propertyValueIsFoundInTheDeviceReport() {
        String answer = "{\"state\":{\"reported\":{\"1018\":2,\"name\":\"cam\"}}}";

        // Values are read from state.reported. A missing key gives -1 for integers and an empty
        // string for strings, and text that isn't JSON also gives -1 rather than throwing.
        assertEquals(2, JsonUtil.getIntegerPropertyValue(answer, "1018"));
        assertEquals("cam", JsonUtil.getStringPropertyValue(answer, "name"));
        assertEquals(-1, JsonUtil.getIntegerPropertyValue(answer, "999"));
        assertEquals(-1, JsonUtil.getIntegerPropertyValue("garbage", "1018"));
        assertTrue(JsonUtil.getStringPropertyValue(answer, "999").isEmpty());
    }
}
