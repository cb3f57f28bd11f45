// Stand-in for one of the vendor's own Wi-Fi devices in soft-AP mode (not rebuilt): a TCP peer on port 8295 of 127.0.0.1 (or another loopback address) that speaks the app's AP packets, tells who it is (cmd 79), lists the networks it sees (cmd 80), takes the home network (cmd 81) and, once on it, makes itself known to the cloud server the app named.
package com.zenlavex.homemate.stub.softap;

import com.zenlavex.homemate.stub.server.StubCloudServer;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Packets both ways: "hd", a 2-byte length of the whole packet, "pk", the CRC32 of the body (4
 * bytes), 32 spaces, then the body: JSON, AES with the default (pk) key.
 * <ul>
 * <li>cmd 79: its mac, modelId, uid (the mac), deviceName, hardwareVersion, softwareVersion and
 * deviceState, from its settings.</li>
 * <li>cmd 80: one cmd 80 (ssid, auth, enc, rssi) for each network it sees ({@link #seeNetwork}).</li>
 * <li>cmd 81 (ssid, password, domain, idc): kept ({@link #getConfig}) and answered with result 0;
 * if it sees that network and the password is the network's, it joins it and makes itself known
 * to the cloud server named by domain, on the cloud's HTTP port from its settings (GET .../device/online?uid=&model=&deviceName=).</li>
 * <li>cmd 514 (a lock's users): page 1 of 1 of the users it holds ({@link #addUser}).</li>
 * </ul>
 */
public class StubSoftApDevice {

    public static final int PORT = 8295;
    private static final int HEAD_LENGTH = 42;

    private final JSONObject identity;
    private final int cloudPort;
    private final JSONArray networks = new JSONArray();
    private final JSONArray users = new JSONArray();
    private volatile JSONObject config;
    private volatile boolean online;
    private ServerSocket server;

    /**
     * @param cloudPort the port of the cloud's HTTP side, which the device's firmware knows (the app
     *                  names only the cloud's host)
     */
    public StubSoftApDevice(String mac, String modelId, String deviceName, String hardwareVersion, String softwareVersion,
                            int deviceState, int cloudPort) throws JSONException {
        identity = new JSONObject().put("mac", mac).put("modelId", modelId).put("uid", mac).put("deviceName", deviceName)
                .put("hardwareVersion", hardwareVersion).put("softwareVersion", softwareVersion).put("deviceState", deviceState);
        this.cloudPort = cloudPort;
    }

    /** A network the device sees (its own scan), with the password its router takes. */
    public synchronized void seeNetwork(String ssid, String password, String auth, String enc, int rssi) throws JSONException {
        networks.put(new JSONObject().put("ssid", ssid).put("password", password).put("auth", auth).put("enc", enc).put("rssi", rssi));
    }

    /** A user the lock holds (userId, uniqueId, ... as the lock's user list has them). */
    public synchronized void addUser(JSONObject user) {
        users.put(user);
    }

    /** What the app sent with cmd 81 (ssid, password, domain, idc), or null. */
    public JSONObject getConfig() {
        return config;
    }

    /** Whether it joined the home network and made itself known to the cloud. */
    public boolean isOnline() {
        return online;
    }

    /**
     * Starts listening on port 8295 of the first loopback address (127.0.0.1, 127.0.0.2, ...) where
     * no other device of a test run at the same time listens; returns that address.
     */
    public String start() throws IOException {
        for (int host = 1; server == null; host++) {
            ServerSocket socket = new ServerSocket();
            socket.setReuseAddress(true);
            try {
                socket.bind(new InetSocketAddress("127.0.0." + host, PORT));
                server = socket;
            } catch (BindException e) {
                socket.close();
                if (host == 254) {
                    throw e;
                }
            }
        }
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread reader = new Thread(() -> serve(socket), "StubSoftApDevice-connection");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "StubSoftApDevice");
        accept.setDaemon(true);
        accept.start();
        return server.getInetAddress().getHostAddress();
    }

    public void stop() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    private void serve(Socket socket) {
        try (Socket connection = socket) {
            DataInputStream in = new DataInputStream(connection.getInputStream());
            OutputStream out = connection.getOutputStream();
            while (true) {
                byte[] head = new byte[HEAD_LENGTH];
                in.readFully(head);
                byte[] body = new byte[(((head[2] & 0xff) << 8) | (head[3] & 0xff)) - HEAD_LENGTH];
                in.readFully(body);
                JSONObject request = new JSONObject(new String(SecurityAes.decrypt(body, null, true), StandardCharsets.UTF_8));
                for (JSONObject reply : answer(request)) {
                    out.write(StubCloudServer.pack(reply, "", null));
                    out.flush();
                }
                if (request.optInt("cmd") == 81) {
                    join();
                }
            }
        } catch (Exception e) {
            // the app closed the connection
        }
    }

    private synchronized JSONObject[] answer(JSONObject request) throws JSONException {
        int cmd = request.optInt("cmd");
        if (cmd == 79) {
            return new JSONObject[]{new JSONObject(identity.toString()).put("cmd", 79)};
        } else if (cmd == 80) {
            JSONObject[] seen = new JSONObject[networks.length()];
            for (int i = 0; i < seen.length; i++) {
                seen[i] = new JSONObject(networks.getJSONObject(i).toString()).put("cmd", 80);
                seen[i].remove("password");
            }
            return seen;
        } else if (cmd == 81) {
            config = request;
            return new JSONObject[]{new JSONObject().put("cmd", 81).put("result", 0)};
        } else if (cmd == 514) {
            return new JSONObject[]{new JSONObject().put("cmd", 514).put("serial", request.optLong("serial")).put("uid", identity.optString("uid"))
                    .put("status", 0).put("pageCount", 1).put("pagePos", 1).put("userInfo", users)};
        }
        return new JSONObject[0];
    }

    /** On the network cmd 81 named, if it sees it and the password is its: known to the cloud named by domain. */
    private void join() throws JSONException {
        boolean seen = false;
        synchronized (this) {
            for (int i = 0; i < networks.length(); i++) {
                seen |= networks.getJSONObject(i).optString("ssid").equals(config.optString("ssid"))
                        && networks.getJSONObject(i).optString("password").equals(config.optString("password"));
            }
        }
        if (!seen || config.optString("domain").isEmpty()) {
            return;
        }
        online = StubCloudServer.announceOnline("http://" + config.optString("domain") + ":" + cloudPort, "uid", identity.optString("uid"),
                "model", identity.optString("modelId"), "deviceName", identity.optString("deviceName"));
    }
}
