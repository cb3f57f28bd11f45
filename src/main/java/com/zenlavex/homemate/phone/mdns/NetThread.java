/*
 * Runs one mDNS lookup on its own thread. After checking that Wi-Fi has a LAN address, it holds a
 * multicast lock, joins the group and sends one query. It then loops on receive, parses each
 * datagram with DNSMessage and passes each one that carries a uid to phone.ipc as a Packet. The
 * loop ends when submitQuit is called, when the shared isRunning flag is cleared or when the
 * thread is interrupted. The finally block leaves the group, closes the socket and releases the
 * lock, however the round ends.
 */
package com.zenlavex.homemate.phone.mdns;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenlavex.homemate.phone.mdns.dns.DNSException;
import com.zenlavex.homemate.phone.mdns.dns.DNSMessage;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

/**
 * One mDNS query round: sends a query for MDNSPhone.HOST to the mDNS group and hands every answer
 * that names a hub uid to MDNSPhone's handler, until submitQuit. Without a Wi-Fi LAN address there
 * is no LAN to ask, and the thread ends at once.
 */
public class NetThread extends Thread {
    private static final String TAG = NetThread.class.getSimpleName();
    /** The mDNS group and port (RFC 6762). */
    private static final String MDNS_GROUP = "224.0.0.251";
    private static final int MDNS_PORT = 5353;
    /**
     * Receive timeout in milliseconds. It limits how long the loop waits before it checks quit,
     * isRunning and the interrupt flag again.
     */
    private static final int RECEIVE_TIMEOUT = 500;

    /** Shared by all rounds: stopMDNSTask clears it to end any round still receiving. */
    public static volatile boolean isRunning = false;

    private final Context context;
    private final MDNSPhone phone;
    private volatile boolean quit = false;
    /**
     * Set in run and read by submitQuit from another thread; it is null until the socket is
     * opened.
     */
    private MulticastSocket socket;

    public NetThread(Context context, MDNSPhone phone) {
        super("mdns-net");
        this.context = context;
        this.phone = phone;
    }

    /**
     * Closing the socket wakes a thread that is blocked in receive with an exception. run treats
     * that as a quiet end, because quit is already true.
     */
    public void submitQuit() {
        quit = true;
        MulticastSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public void run() {
        if (!hasWifiLanAddress()) {
            LogUtil.w(TAG, "run()-No Wi-Fi LAN address, no mDNS query.");
            return;
        }
        // Set only after the Wi-Fi check passes, so a round that returns early leaves isRunning as
        // it was.
        isRunning = true;
        WifiManager.MulticastLock lock = null;
        InetAddress group = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                lock = wifiManager.createMulticastLock("zenlavex-mdns");
                // The lock is not reference-counted, so the single release in finally frees it
                // however many times it was acquired.
                lock.setReferenceCounted(false);
                lock.acquire();
            }
            group = InetAddress.getByName(MDNS_GROUP);
            socket = new MulticastSocket(MDNS_PORT);
            socket.setTimeToLive(255);
            socket.setSoTimeout(RECEIVE_TIMEOUT);
            socket.joinGroup(group);

            byte[] query = new DNSMessage(MDNSPhone.HOST).serialize();
            socket.send(new DatagramPacket(query, query.length, group, MDNS_PORT));

            // One buffer is reused for every datagram. handle parses it fully before the next
            // receive overwrites it.
            byte[] buffer = new byte[9000];
            while (!quit && isRunning && !isInterrupted()) {
                DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(datagram);
                } catch (SocketTimeoutException e) {
                    // A timeout is the normal idle case: it only sends control back to the loop
                    // condition.
                    continue;
                }
                handle(datagram);
            }
        } catch (IOException e) {
            // An exception after submitQuit comes from the closed socket, so it is not logged.
            if (!quit) {
                LogUtil.e(TAG, "run()-" + e);
            }
        } finally {
            MulticastSocket s = socket;
            if (s != null) {
                try {
                    // Leaving the group is skipped on a socket that submitQuit has already closed.
                    // Its errors are ignored, because the socket is closed right after anyway.
                    if (group != null && !s.isClosed()) {
                        s.leaveGroup(group);
                    }
                } catch (IOException ignored) {
                }
                s.close();
            }
            if (lock != null && lock.isHeld()) {
                lock.release();
            }
        }
    }

    private void handle(DatagramPacket datagram) {
        DNSMessage message;
        try {
            message = new DNSMessage(datagram.getData(), datagram.getOffset(), datagram.getLength());
        } catch (DNSException e) {
            // Not a message we can read (or not DNS at all): skip it.
            return;
        }
        // Answers without a hub uid, or arriving while phone.ipc is null, are dropped without
        // notice.
        if (StringUtil.isEmpty(message.uid) || phone.ipc == null) {
            return;
        }
        // An announced SRV port such as 80 is used as it is. With no port, the value is 0, and the
        // datagram's source port, such as 5353, is used instead.
        int port = message.port > 0 ? message.port : datagram.getPort();
        phone.ipc.addPacket(new Packet(datagram.getAddress(), port, message.uid, message.domain, message.toString()));
    }

    private boolean hasWifiLanAddress() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        // getIpAddress returns 0 when Wi-Fi is on but has no address, and that counts as having no
        // LAN.
        return info != null && info.getIpAddress() != 0;
    }
}
