// Stand-in for a Philips Wi-Fi appliance in set-up mode (not rebuilt): its soft-AP set-up port (TCP 30123) and its announcement on the home network (UDP Device_Discovery to port 8000), on loopback.
package com.zenlavex.homemate.stub.philips;

import com.zenlavex.homemate.stub.server.StubCloudServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app reaches the device at 10.0.0.1:30123 on its hotspot (PhilipsSoftApSetup; the
 * homemate.lan.hosts setting maps that address to 127.0.0.1). On each connection this stand-in
 * sends its hello ({"meta":{"code":"100"},"data":{"modelid":...}}) and reads the app's config
 * ({"type":"config","data":{"ssid","password","ExtraData"}}) until the app closes the connection.
 * Then, if it sees the network the config names ({@link #seeNetwork}) and the config's password
 * is that network's, it joins it: it makes itself known to the cloud
 * ({@link StubCloudServer#deviceOnline}, with its Device_id as uid) and announces itself there,
 * {"Status":"Device_Discovery","ExtraData":<the config's>,"Device_id":<its id>}, to port 8000 on
 * the loopback's broadcast address once a second, until the app's Close_Discovery naming it comes
 * to 127.0.0.1:8000 (or {@link #stop}). Its Device_id, model and name are its constructor's.
 */
public class StubPhilipsDevice {

    private static final int SETUP_PORT = 30123;
    private static final int DISCOVERY_PORT = 8000;

    private final StubCloudServer cloud;
    private final String deviceId;
    private final String modelId;
    private final String deviceName;
    /** ssid -> the password its router takes, of each network the device sees */
    private final Map<String, String> networks = new ConcurrentHashMap<>();
    private ServerSocket setup;
    private DatagramSocket discovery;
    private volatile boolean announcing;

    public StubPhilipsDevice(StubCloudServer cloud, String deviceId, String modelId, String deviceName) {
        this.cloud = cloud;
        this.deviceId = deviceId;
        this.modelId = modelId;
        this.deviceName = deviceName;
    }

    /** A network the device sees, with the password its router takes. */
    public void seeNetwork(String ssid, String password) {
        networks.put(ssid, password);
    }

    /** Listens on 127.0.0.1:30123 for the app, and on 127.0.0.1:8000 for its Close_Discovery. */
    public void start() throws Exception {
        setup = new ServerSocket();
        setup.setReuseAddress(true);
        setup.bind(new InetSocketAddress("127.0.0.1", SETUP_PORT));
        discovery = new DatagramSocket(null);
        discovery.setReuseAddress(true);
        discovery.setBroadcast(true);
        discovery.bind(new InetSocketAddress("127.0.0.1", DISCOVERY_PORT));
        run(() -> {
            while (!setup.isClosed()) {
                try (Socket app = setup.accept()) {
                    app.getOutputStream().write(new JSONObject().put("meta", new JSONObject().put("code", "100"))
                            .put("data", new JSONObject().put("modelid", modelId)).toString().getBytes(StandardCharsets.UTF_8));
                    JSONObject config = new JSONObject(readAll(app.getInputStream()));
                    JSONObject data = config.optJSONObject("data");
                    if ("config".equals(config.optString("type")) && data != null
                            && data.optString("password").equals(networks.get(data.optString("ssid")))) {
                        joinHome(config.getJSONObject("data"));
                    }
                } catch (Exception e) {
                    // a closed stand-in ends the loop; a connection without a config is dropped
                }
            }
        });
        run(() -> {
            byte[] buffer = new byte[1024];
            while (!discovery.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    discovery.receive(packet);
                    JSONObject message = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    if ("Close_Discovery".equals(message.optString("Status")) && deviceId.equals(message.optString("Device_id"))) {
                        announcing = false;
                    }
                } catch (Exception e) {
                    // a closed stand-in ends the loop; a packet that isn't JSON is dropped
                }
            }
        });
    }

    public void stop() throws Exception {
        announcing = false;
        setup.close();
        discovery.close();
    }

    /** On the network the config names (one it sees, with its password): known to the cloud, then announced until the app closes the discovery. */
    private void joinHome(JSONObject config) throws Exception {
        cloud.deviceOnline(deviceId, modelId, deviceName);
        byte[] announcement = new JSONObject().put("Status", "Device_Discovery").put("ExtraData", config.optString("ExtraData"))
                .put("Device_id", deviceId).toString().getBytes(StandardCharsets.UTF_8);
        announcing = true;
        run(() -> {
            while (announcing) {
                try {
                    discovery.send(new DatagramPacket(announcement, announcement.length, new InetSocketAddress("127.255.255.255", DISCOVERY_PORT)));
                    Thread.sleep(1000);
                } catch (Exception e) {
                    announcing = false;
                }
            }
        });
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            read.write(buffer, 0, n);
        }
        return read.toString("UTF-8");
    }

    private static void run(Runnable loop) {
        Thread thread = new Thread(loop, "StubPhilipsDevice");
        thread.setDaemon(true);
        thread.start();
    }
}
