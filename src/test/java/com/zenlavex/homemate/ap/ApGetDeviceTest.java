package com.zenlavex.homemate.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.stub.softap.StubSoftApDevice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * AP-mode setup: the app asks the device (reached in its own Wi-Fi network) for its info over TCP
 * and gets the name, MAC, model and uid, from the soft-AP device's stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ApGetDeviceTest {

    /**
     * ApTcpClient is a single shared instance, so its connection is closed here to keep it from
     * carrying over into the next test.
     */
    @After
    public void closeClient() {
        ApTcpClient.getInstance().close();
    }

    @Test
    public void getDevice_asksTheDeviceAndReportsItsInfo() throws Exception {
        // The first three arguments are the MAC, model id and name that the assertions below
        // expect back; start returns the address handed to getDevice.
        StubSoftApDevice device = new StubSoftApDevice("a4c1380a1b2c", "8a6f9e1c", "Smart Socket", "R1", "v3.0.1", 0, 0);
        String address = device.start();
        try {
            AtomicReference<EntityDevice> received = new AtomicReference<>();
            ApGetDevice getDevice = new ApGetDevice() {
                @Override
                protected void onGetDevice(EntityDevice entityDevice) {
                    received.set(entityDevice);
                }

                @Override
                protected void onTimeOut() {
                }
            };
            getDevice.getDevice(address);

            // Callbacks may be posted to the main looper, which Robolectric only runs when idled.
            // The loop therefore idles it every 20 ms until a result arrives or
            // StandInHome.WAIT_MS has passed.
            long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
            while (received.get() == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }

            EntityDevice entityDevice = received.get();
            assertNotNull("no device info reported", entityDevice);
            assertEquals("Smart Socket", entityDevice.getDeviceName());
            assertEquals("a4c1380a1b2c", entityDevice.getMac());
            assertEquals("8a6f9e1c", entityDevice.getModelId());
            assertEquals("a4c1380a1b2c", entityDevice.getUid());
        } finally {
            device.stop();
        }
    }

    @Test
    public void getDevice_deviceUnreachable_reportsTimeOut() throws Exception {
        StubSoftApDevice device = new StubSoftApDevice("a4c1380a1b2c", "8a6f9e1c", "Smart Socket", "R1", "v3.0.1", 0, 0);
        String address = device.start();
        device.stop();
        AtomicBoolean timedOut = new AtomicBoolean();
        ApGetDevice getDevice = new ApGetDevice() {
            @Override
            protected void onGetDevice(EntityDevice entityDevice) {
            }

            @Override
            protected void onTimeOut() {
                timedOut.set(true);
            }
        };
        getDevice.getDevice(address);

        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (!timedOut.get() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("no time-out reported for an unreachable device", timedOut.get());
    }

    @Test
    public void replies_splitAcrossReads_areJoined_andCorruptOnesDropped() throws Exception {
        java.util.List<String> received = new java.util.ArrayList<>();
        ApTcpClient client = ApTcpClient.getInstance();
        // The listener is an ApGetDevice with onReceive overridden, so the test sees every message
        // the client hands on instead of the parsing that would follow.
        ApTcpClient.OnTcpClientListener listener = new ApGetDevice() {
            @Override
            public void onReceive(String message) {
                received.add(message);
            }

            @Override
            protected void onGetDevice(EntityDevice entityDevice) {
            }

            @Override
            protected void onTimeOut() {
            }
        };
        client.addOnReceiveMessageListener(listener);
        // A real outgoing packet built by the client itself serves as the reply to feed back in.
        byte[] packet = ApTcpClient.getSendMessage(new JSONObject().put("cmd", 0x4f).toString(), "pk");

        // For example, a 40-byte packet is fed as bytes 0 to 19 and then bytes 20 to 39.
        int half = packet.length / 2;
        client.handleMessage(received(Arrays.copyOfRange(packet, 0, half)));
        // The first half alone must produce no message, so the client has to keep partial bytes
        // until the rest arrives.
        assertTrue(received.isEmpty());
        client.handleMessage(received(Arrays.copyOfRange(packet, half, packet.length)));
        assertEquals(1, received.size());
        assertEquals(0x4f, new JSONObject(received.get(0)).getInt("cmd"));

        byte[] corrupt = packet.clone();
        // Flipping bits in the last byte of an otherwise whole packet must produce no further
        // message.
        corrupt[corrupt.length - 1] ^= 0x5a;
        client.handleMessage(received(corrupt));
        assertEquals(1, received.size());
        // The listener is removed because the client instance outlives this test.
        client.removeOnReceiveMessageListener(listener);
    }

    private static android.os.Message received(byte[] data) {
        android.os.Message message = android.os.Message.obtain();
        message.what = 3; // ApTcpClient.RECEIVE: bytes read from the socket
        message.obj = data;
        return message;
    }
}
