/*
 * Holds one received mDNS datagram's endpoints plus its domain, TXT and description text, which
 * the searcher reads to decide whether a packet names a gateway.
 */
package com.zenlavex.searchgateway.mdns.phone;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class MdnsPacket {

	public InetAddress srcAddress;
	public InetAddress dstAddress;
	public int srcPort;
	public int dstPort;
	public String domain;
	public String txt;
	public String description;

	public MdnsPacket() {

	}

	/**
	 * The source is the sender of p and the destination is the socket's local binding. Domain, txt
	 * and description stay null until assigned.
	 */
	public MdnsPacket(DatagramPacket p, DatagramSocket sock) {
		this.srcAddress = p.getAddress();
		this.srcPort = p.getPort();
		this.dstAddress = sock.getLocalAddress();
		this.dstPort = sock.getLocalPort();
	}

	@Override
	public String toString() {
		return "Packet [src=" + this.srcAddress + ", srcPort=" + this.srcPort + ", dst=" + this.dstAddress + ", dstPort=" + this.dstPort + ", domain="
				+ this.domain + ", txt=" + this.txt + ", description=" + this.description + "]";
	}
}
