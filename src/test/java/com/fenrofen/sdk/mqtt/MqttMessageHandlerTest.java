/*
 * Feeds raw JSON strings into the MqttMessageHandler singleton and checks, through a recording
 * MqttMessageCallback, which callback method each message is dispatched to and in what order.
 * Because the handler is shared by the whole process, the callback is set at the start of the test
 * and cleared after it.
 */
package com.fenrofen.sdk.mqtt;

import static org.junit.Assert.assertEquals;

import com.fenrofen.sdk.bean.FamilyMqttMsg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** MQTT messages, as FenrofenSdk's callback receives them, reach the app's MqttMessageCallback. */
@RunWith(RobolectricTestRunner.class)
public class MqttMessageHandlerTest {

    @After
    public void tearDown() {
        // Clears the singleton's callback so a later test does not report into this test's
        // recorder.
        MqttMessageHandler.getInstance().setMqttMessageCallback(null);
    }

    @Test
    public void anInvalidLoginNoticeIsALoginOnAnotherDeviceAndOtherMessagesKeepTheirId() {
        Recorder recorder = new Recorder();
        MqttMessageHandler.getInstance().setMqttMessageCallback(recorder);

        // What MqttConnectionCallback builds for a "(4)" connect failure.
        MqttMessageHandler.getInstance().messageArrived(
                "{\"msgid\":104,\"invalidtype\":\"(4)\",\"invalidtime\":\"2026-12-14 21:00:00.000\"}");
        // An id with no dedicated handler goes to otherMessage with that id and the original JSON
        // text unchanged.
        MqttMessageHandler.getInstance().messageArrived("{\"msgid\":189,\"deviceID\":\"7\"}");
        // Text that is not JSON produces no callback at all: three messages go in, but the
        // expected list below has only two entries.
        MqttMessageHandler.getInstance().messageArrived("not json");

        // Order matters: the invalid-login notice with type "(4)" maps to loginOnOtherDevices and
        // comes first, and the id 189 message comes second.
        assertEquals(List.of("loginOnOtherDevices", "other 189 {\"msgid\":189,\"deviceID\":\"7\"}"), recorder.events);
    }

    /**
     * Logs a distinct tag for every callback method, so a message sent to the wrong method shows
     * up as an unexpected entry; the two overloads of requestReceivingDevice and
     * requestShareDevice get separate tags for the same reason.
     */
    static final class Recorder implements MqttMessageCallback {
        final List<String> events = new ArrayList<>();

        @Override public void loginOnOtherDevices() { events.add("loginOnOtherDevices"); }
        /**
         * Records both the id and the raw data, so the assertion also checks that the message text
         * is passed on as received.
         */
        @Override public void otherMessage(int value, String data) { events.add("other " + value + " " + data); }
        @Override public void onCancelSharingDevice(String data, String data1) { events.add("cancelSharing"); }
        @Override public void onDoorbellCall(String data, boolean flag) { events.add("doorbell"); }
        @Override public void onCloudServiceDis() { events.add("cloudServiceDis"); }
        @Override public void onVoiceDoorbellCall(String data) { events.add("voiceDoorbell"); }
        @Override public void onPermissionChanged(String data) { events.add("permission"); }
        @Override public void addDeviceFailed(String data) { events.add("addFailed"); }
        @Override public void addDeviceFailedUnbundled(String data) { events.add("addFailedUnbundled"); }
        @Override public void addDeviceFailedNoMatchAreas(String data) { events.add("addFailedNoMatchAreas"); }
        @Override public void addDeviceSuccess(String data) { events.add("addSuccess"); }
        @Override public void requestReceivingDevice(String a, String b, String c) { events.add("requestReceiving"); }
        @Override public void requestShareDevice(String a, String b, String c) { events.add("requestShare"); }
        @Override public void requestReceivingDevice(String a, String b, String c, String d) { events.add("requestReceiving4"); }
        @Override public void requestShareDevice(String a, String b, String c, String d) { events.add("requestShare4"); }
        @Override public void ReceivedDevice(String data) { events.add("received"); }
        @Override public void deviceUnbundled() { events.add("unbundled"); }
        @Override public void onCustomerMessage(String data) { events.add("customer"); }
        @Override public void onFamilyMessage(FamilyMqttMsg familyMqttMsg) { events.add("family"); }
        @Override public void onChimeDeviceLimit(String data) { events.add("chimeLimit"); }
    }
}
