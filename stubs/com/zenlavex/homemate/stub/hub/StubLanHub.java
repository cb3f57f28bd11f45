// Stand-in for the vendor's hubs on the phone's LAN (not rebuilt): answers the app's UDP hub search (cmd 86) for each hub the stand-in cloud server holds and no family has bound, and a found hub's domain request (cmd 346), on loopback.
package com.zenlavex.homemate.stub.hub;

import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.server.StubCloudServer;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The app searches for hubs with a "pk" packet (cmd 86) broadcast to 255.255.255.255:10000 and
 * reads each answer's uid, model, servicePort and version, with the hub's address from the
 * answer's sender (com.zenlavex.searchgateway.udp). The broadcasts reach the loopback's broadcast
 * address, 127.255.255.255, through the setting homemate.lan.hosts (SocketConfig.lanHost: a test
 * sets "*=127.255.255.255"), so none leaves this machine. This stand-in takes them and answers
 * it for each hub of {@link StubCloudServer#unboundHubs()}, from 127.0.0.1 to the loopback's
 * broadcast address 127.255.255.255:10000, where the app's search socket listens; a hub is
 * therefore found at 127.0.0.1, and the request the app sends that hub before its bind (cmd 346,
 * the server's domain and idc) comes to 127.0.0.1:10000, answered with status 0. Packets as the
 * app's: "hd", length, "pk", CRC32 of the body, 32-byte session id, body AES-encrypted with the
 * default key. The hubs' model and firmware version are this stand-in's, their service port the
 * app's hub port (SocketConfig.HUB_PORT).
 */
public class StubLanHub {

    private static final int PORT = 10000;
    private static final int HEAD_LENGTH = 42;

    private final StubCloudServer server;
    private final String model;
    private final String version;
    private DatagramSocket search;
    private DatagramSocket loopback;

    public StubLanHub(StubCloudServer server, String model, String version) {
        this.server = server;
        this.model = model;
        this.version = version;
    }

    /** Listens for the search broadcast (on the loopback's broadcast address) and on 127.0.0.1:10000, beside the app's own search socket. */
    public void start() throws Exception {
        search = bind("127.255.255.255");
        loopback = bind("127.0.0.1");
        loopback.setBroadcast(true);
        listen(search);
        listen(loopback);
    }

    public void stop() {
        search.close();
        loopback.close();
    }

    private static DatagramSocket bind(String address) throws Exception {
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, PORT));
        return socket;
    }

    private void listen(DatagramSocket socket) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[5120];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    answer(Arrays.copyOf(packet.getData(), packet.getLength()), packet.getSocketAddress());
                } catch (Exception e) {
                    // a closed socket ends the loop; a packet that isn't the app's is dropped
                }
            }
        }, "StubLanHub");
        thread.setDaemon(true);
        thread.start();
    }

    private void answer(byte[] packet, SocketAddress sender) throws Exception {
        if (packet.length <= HEAD_LENGTH || packet[0] != 'h' || packet[1] != 'd') {
            return;
        }
        JSONObject request = new JSONObject(new String(SecurityAes.decrypt(
                Arrays.copyOfRange(packet, HEAD_LENGTH, packet.length), null, true), StandardCharsets.UTF_8));
        int cmd = request.optInt("cmd");
        if (cmd == 86 && !request.has("uid")) {
            for (String uid : server.unboundHubs()) {
                send(new JSONObject().put("cmd", 86).put("serial", request.optLong("serial")).put("status", 0)
                        .put("uid", uid).put("model", model).put("servicePort", SocketConfig.HUB_PORT).put("version", version),
                        new InetSocketAddress("127.255.255.255", PORT));
            }
        } else if (cmd == 346 && server.unboundHubs().contains(request.optString("uid"))) {
            send(new JSONObject().put("cmd", 346).put("serial", request.optLong("serial")).put("status", 0)
                    .put("uid", request.optString("uid")), sender);
        }
    }

    private void send(JSONObject json, SocketAddress to) throws Exception {
        byte[] packet = StubCloudServer.pack(json, "", null);
        loopback.send(new DatagramPacket(packet, packet.length, to));
    }
}
