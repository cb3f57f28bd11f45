/*
 * Checks how BleSession handles a door lock's reply. A reply frame built with BleCommandBuilder is
 * fed into the session in 20-byte slices, as BLE notifications carry it, and the test counts the
 * BleEvents posted on the default EventBus. A whole frame must yield exactly one event with the
 * reply's cmd, serial, status and data. A frame with its last byte changed must yield none.
 */
package com.zenlavex.homemate.ble;

import static org.junit.Assert.assertEquals;

import com.zenlavex.homemate.ble.core.FrameCmds;
import com.zenlavex.homemate.bo.lock.BleEvent;

import app.ble.protocol.BleCommandBuilder;
import app.ble.protocol.BleSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A door lock answers over the BLE UART in 20-byte notifications: the session joins them into the
 * frame, checks its CRC, decrypts the payload and hands the reply on as one BleEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockReplyTest {

    private static final String LOCK = "AA:BB:CC:DD:EE:FF";
    private final List<BleEvent> events = new ArrayList<>();

    /**
     * EventBus calls this for each BleEvent while the test is registered, so events holds every
     * reply the session posted.
     */
    public void onEvent(BleEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is shared between tests, so the test unregisters to keep its list from
        // collecting later tests' events.
        EventBus.getDefault().unregister(this);
    }

    private static void notifyInChunks(byte[] frame) throws Exception {
        // Each slice is at most 20 bytes and the last takes what is left; for example, a 50-byte
        // frame is fed as 20, 20 and 10 bytes, all with the same lock address.
        for (int at = 0; at < frame.length; at += 20) {
            BleSession.getInstance().receiveData(LOCK, Arrays.copyOfRange(frame, at, Math.min(frame.length, at + 20)));
        }
    }

    @Test
    public void aReplyInNotificationsBecomesOneEvent() throws Exception {
        // Serial 77 is passed both to the frame and inside the JSON, and the event is checked for
        // it.
        byte[] reply = BleCommandBuilder.encodeJson(77, FrameCmds.getCmd2(),
                "{\"cmd\":2,\"serial\":77,\"status\":0,\"recoverTime\":30,\"failCount\":1}");

        notifyInChunks(reply);

        assertEquals(1, events.size());
        BleEvent event = events.get(0);
        assertEquals(2, event.getCmd());
        assertEquals(77, event.getSerial());
        assertEquals(0, event.getStatus());
        assertEquals(30, new JSONObject(event.getData()).getInt("recoverTime"));
    }

    @Test
    public void aFrameWithABadCrcIsDropped() throws Exception {
        byte[] reply = BleCommandBuilder.encodeJson(78, FrameCmds.getCmd2(), "{\"cmd\":2,\"serial\":78,\"status\":0}");
        // Changing the last byte leaves the frame's length intact, so it is the content check, not
        // a short read, that must drop it.
        reply[reply.length - 1] ^= 0x5A;

        notifyInChunks(reply);

        assertEquals(0, events.size());
    }
}
