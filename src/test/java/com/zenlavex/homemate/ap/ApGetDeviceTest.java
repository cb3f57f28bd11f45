package com.zenlavex.homemate.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.StandInHome;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * AP-mode setup: the app asks the device (reached in its own Wi-Fi network) for its info over TCP
 * and gets the name, MAC, model and uid. A local socket stands in for the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ApGetDeviceTest {

    @After
    public void closeClient() {
        ApTcpClient.getInstance().close();
    }

    @Test
    public void getDevice_asksTheDeviceAndReportsItsInfo() throws Exception {
        AtomicInteger requestedCmd = new AtomicInteger(-1);
        try (ServerSocket device = new ServerSocket()) {
            device.setReuseAddress(true);
            device.bind(new InetSocketAddress("127.0.0.1", ApConstants.TCP_PORT));
            Thread peer = new Thread(() -> {
                try (Socket socket = device.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    byte[] head = new byte[ApPacketFactory.HEAD_LENGTH];
                    in.readFully(head);
                    int length = ((head[2] & 0xff) << 8) | (head[3] & 0xff);
                    byte[] body = new byte[length - head.length];
                    in.readFully(body);
                    String request = new String(ApCodecUtils.decrypt(body), StandardCharsets.UTF_8);
                    requestedCmd.set(new JSONObject(request).getInt("cmd"));
                    JSONObject reply = new JSONObject()
                            .put("cmd", 0x4f)
                            .put("deviceName", "Smart Socket")
                            .put("mac", "a4c1380a1b2c")
                            .put("modelId", "8a6f9e1c")
                            .put("uid", "a4c1380a1b2c");
                    OutputStream out = socket.getOutputStream();
                    out.write(ApTcpClient.getSendMessage(reply.toString(), "pk"));
                    out.flush();
                    Thread.sleep(500);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            peer.start();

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
            getDevice.getDevice("127.0.0.1");

            long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
            while (received.get() == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            peer.join(2000);

            assertEquals(0x4f, requestedCmd.get());
            EntityDevice entityDevice = received.get();
            assertNotNull("no device info reported", entityDevice);
            assertEquals("Smart Socket", entityDevice.getDeviceName());
            assertEquals("a4c1380a1b2c", entityDevice.getMac());
            assertEquals("8a6f9e1c", entityDevice.getModelId());
            assertEquals("a4c1380a1b2c", entityDevice.getUid());
        }
    }

    @Test
    public void replies_splitAcrossReads_areJoined_andCorruptOnesDropped() throws Exception {
        java.util.List<String> received = new java.util.ArrayList<>();
        ApTcpClient client = ApTcpClient.getInstance();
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
        byte[] packet = ApTcpClient.getSendMessage(new JSONObject().put("cmd", 0x4f).toString(), "pk");

        int half = packet.length / 2;
        client.handleMessage(received(Arrays.copyOfRange(packet, 0, half)));
        assertTrue(received.isEmpty());
        client.handleMessage(received(Arrays.copyOfRange(packet, half, packet.length)));
        assertEquals(1, received.size());
        assertEquals(0x4f, new JSONObject(received.get(0)).getInt("cmd"));

        byte[] corrupt = packet.clone();
        corrupt[corrupt.length - 1] ^= 0x5a;
        client.handleMessage(received(corrupt));
        assertEquals(1, received.size());
        client.removeOnReceiveMessageListener(listener);
    }

    private static android.os.Message received(byte[] data) {
        android.os.Message message = android.os.Message.obtain();
        message.what = 3; // ApTcpClient.RECEIVE: bytes read from the socket
        message.obj = data;
        return message;
    }
}
