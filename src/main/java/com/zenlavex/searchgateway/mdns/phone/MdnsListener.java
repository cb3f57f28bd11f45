package com.zenlavex.searchgateway.mdns.phone;

import android.content.Context;

import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.searchgateway.mdns.phone.dns.DnsMessage;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * One round of the phone's own mDNS search: joins the mDNS group, asks for the gateways' service
 * and hands every answer to the searcher's handler as an MdnsPacket, until closed. The group's
 * address goes through SocketConfig.lanHost: where a setting maps it off the network (the tests'),
 * no group is joined and the round ends.
 */
public class MdnsListener extends Thread {

    private static final String MDNS_GROUP = "224.0.0.251";
    private static final int MDNS_PORT = 5353;
    private static final int BUFFER_SIZE = 65536;

    /** Cleared by PhoneMdnsSearcher.stopSearch to end every listener. */
    public static volatile boolean running = false;

    private final Context context;
    private final PhoneMdnsSearcher searcher;
    private MulticastSocket socket;

    public MdnsListener(Context context, PhoneMdnsSearcher searcher) {
        super("MdnsListener");
        this.context = context;
        this.searcher = searcher;
    }

    @Override
    public void run() {
        running = true;
        try {
            InetAddress group = InetAddress.getByName(SocketConfig.lanHost(MDNS_GROUP));
            socket = new MulticastSocket(MDNS_PORT);
            socket.setTimeToLive(255);
            socket.joinGroup(group);
            byte[] query = new DnsMessage(PhoneMdnsSearcher.SERVICE_TYPE).toBytes();
            socket.send(new DatagramPacket(query, query.length, group, MDNS_PORT));
            byte[] buffer = new byte[BUFFER_SIZE];
            while (running && !isInterrupted()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                DnsMessage message = new DnsMessage(packet.getData(), packet.getOffset(), packet.getLength());
                MdnsPacket mdnsPacket = new MdnsPacket(packet, socket);
                mdnsPacket.domain = message.domain;
                mdnsPacket.txt = message.txt;
                mdnsPacket.description = message.name;
                if (searcher.handler != null) {
                    searcher.handler.postPacket(mdnsPacket);
                }
            }
        } catch (Exception e) {
            // closed, interrupted or no multicast here: the round ends
        } finally {
            close();
        }
    }

    public void close() {
        MulticastSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }
}
