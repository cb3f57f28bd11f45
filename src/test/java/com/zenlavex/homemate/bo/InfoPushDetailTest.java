/*
 * Each test builds a raw push with rawPush, copies it into one typed message with setPushMsg,
 * calls processData, and then checks what the getters return. The cases are a timer push, a
 * timer-setting push whose JSON keys differ from its getter names, a countdown push whose payload
 * is not JSON, a hub-replacement push with a nested object, and a device online push. The
 * replacement and online tests also check whether the message asks to be shown as a dialog in the
 * app.
 */
package com.zenlavex.homemate.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.bo.infopush.GatewayReplaceMsg;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A raw push is copied into its typed message (setPushMsg) and processData reads the payload, as
 * InfoPush and InfoPushManager do before updating timers, countdowns and hubs.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPushDetailTest {

    /**
     * Only the info type and the JSON differ per test. The message id is always "m1", so a test
     * can check that setPushMsg copies it.
     */
    private static InfoPushMsg rawPush(int infoType, String json) {
        InfoPushMsg msg = new InfoPushMsg();
        msg.setInfoType(infoType);
        msg.setMessageId("m1");
        msg.setJsonData(json);
        return msg;
    }

    @Test
    public void timerPushGivesTimingAndStatus() {
        InfoPushTimerInfo timerInfo = new InfoPushTimerInfo();
        timerInfo.setPushMsg(rawPush(3, "{\"timingId\":\"t9\",\"status\":1,\"deviceId\":\"d1\",\"order\":\"on\",\"value1\":5}"));
        timerInfo.processData();

        assertEquals("t9", timerInfo.getTimingId());
        assertEquals(1, timerInfo.getStatus());
        assertEquals("d1", timerInfo.getDeviceId());
        assertEquals("on", timerInfo.getOrder());
        assertEquals(5, timerInfo.getValue1());
        // The id comes from the raw push, not the payload, because the JSON has no messageId key.
        assertEquals("m1", timerInfo.getMessageId());
    }

    @Test
    public void timerSetPushReadsTaskIdAndIsPushNames() {
        InfoPushTimerSetInfo setInfo = new InfoPushTimerSetInfo();
        setInfo.setPushMsg(rawPush(4, "{\"taskId\":\"d7\",\"isPush\":0}"));
        setInfo.processData();

        // The asserts fix the mapping: the taskId key is read into deviceId, and isPush is read
        // into status.
        assertEquals("d7", setInfo.getDeviceId());
        assertEquals(0, setInfo.getStatus());
    }

    @Test
    public void unreadablePayloadLeavesFieldsUnset() {
        InfoPushCountdownInfo countdownInfo = new InfoPushCountdownInfo();
        countdownInfo.setPushMsg(rawPush(10, "not json"));
        countdownInfo.processData();

        // An unreadable payload leaves countdownId null and status 0, the defaults, and
        // processData must not throw.
        assertNull(countdownInfo.getCountdownId());
        assertEquals(0, countdownInfo.getStatus());
    }

    @Test
    public void gatewayReplacePushCarriesReplacementAndShowsInApp() {
        GatewayReplaceMsg msg = new GatewayReplaceMsg();
        // The replacement details sit in a nested gatewayReplace object rather than at the top
        // level of the JSON.
        msg.setPushMsg(rawPush(60, "{\"gatewayReplace\":{\"replaceStatus\":3,\"destUid\":\"hub2\"}}"));
        msg.processData();

        // This push expects an in-app dialog, unlike the online push below.
        assertTrue(msg.isShowDialogOnApp());
        assertEquals(3, msg.getGatewayReplace().getReplaceStatus());
        assertEquals("hub2", msg.getGatewayReplace().getDestUid());
    }

    @Test
    public void deviceOfflinePush() {
        InfoPushDeviceOnlineInfo onlineInfo = new InfoPushDeviceOnlineInfo();
        onlineInfo.setPushMsg(rawPush(5, "{\"deviceId\":\"d2\",\"online\":0}"));
        onlineInfo.processData();

        assertEquals("d2", onlineInfo.getDeviceId());
        assertEquals(0, onlineInfo.getOnline());
        // An online value of 0 is the offline case, and this push expects no in-app dialog.
        assertFalse(onlineInfo.isShowDialogOnApp());
    }
}
