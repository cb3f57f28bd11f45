package com.zenlavex.homemate.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.model.base.BaseResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseEventTest {

    /** A server reply as HomeResponseHandler posts it: the BaseResult's codes plus the payload. */
    @Test
    public void serverReplyCarriesResultAndPayload() throws Exception {
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = 2;
        baseResult.result = 0;
        baseResult.serial = 77L;
        JSONObject payload = new JSONObject("{\"gatewayReplace\":{\"uid\":\"abc\"}}");

        BaseEvent event = new BaseEvent(baseResult, payload);

        assertTrue(event.isSuccess());
        assertEquals(2, event.getCmd());
        assertEquals(77L, event.getSerial());
        assertSame(payload, event.getPayloadJson());
        assertSame(baseResult, BaseEvent.getBaseResult(event));
    }

    /** Request events (cmd, serial, uid, result) give linkage requests a BaseResult with their uid. */
    @Test
    public void baseResultIsBuiltFromEventFields() {
        BaseEvent event = new BaseEvent(193, 5L, "gw1", 26);

        BaseResult baseResult = BaseEvent.getBaseResult(event);

        assertFalse(event.isSuccess());
        assertEquals(193, baseResult.cmd);
        assertEquals(5L, baseResult.serial);
        assertEquals(26, baseResult.result);
        assertEquals("gw1", baseResult.uid);
    }

    /** A subclass event keeps its own data next to the base codes. */
    @Test
    public void sceneDeleteEventKeepsSceneAndCodes() {
        DeleteSceneEvent event = new DeleteSceneEvent("user", "scene9", 193, 12L, 0);

        assertEquals("scene9", event.getSceneNo());
        assertEquals(193, event.getCmd());
        assertEquals(12L, event.getSerial());
        assertTrue(event.isSuccess());
    }
}
