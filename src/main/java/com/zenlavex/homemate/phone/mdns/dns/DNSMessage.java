/*
 * Builds and reads DNS messages for the mDNS code. A message is either created with one ANY
 * question for a host name and turned into bytes by serialize, or parsed from a received packet
 * into question and answer lists. Parsing also copies the uid, domain and SRV port found in the
 * answers into public fields. length sizes the buffer that serialize fills, so both must walk the
 * same header and records in the same way.
 */
package com.zenlavex.homemate.phone.mdns.dns;

import com.zenlavex.homemate.util.StringUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class DNSMessage {

    private static short nextMessageId = 0;

    private short messageId;

    private LinkedList<DNSQuestion> questions = new LinkedList<DNSQuestion>();

    private LinkedList<DNSAnswer> answers = new LinkedList<DNSAnswer>();

    public String uid;

    public String domain;

    /** Port of the service from an SRV answer, 0 when the message has none. */
    public int port;

    /**
     * Build a new question message.
     */
    public DNSMessage(String hostname) {
        // nextMessageId is shared by all instances; each question message takes its current value
        // and then bumps it, so the short id wraps to negative after 32767 messages.
        messageId = nextMessageId++;
        questions.add(new DNSQuestion(DNSComponent.Type.ANY, hostname));
    }

    public DNSMessage(byte[] packet) {
        parse(packet, 0, packet.length);
    }

    public DNSMessage(byte[] packet, int offset, int length) {
        parse(packet, offset, length);
    }

    /**
     * entire message length.
     */
    public int length() {
        // Starts at 12 bytes, the six 16-bit header fields that serialize writes before any
        // record.
        int length = 12;
        for (DNSQuestion q : questions) {
            length += q.length();
        }
        for (DNSAnswer a : answers) {
            length += a.length();
        }
        return length;
    }

    public byte[] serialize() {
        // The buffer is sized exactly by length(), so each record's length must match what its
        // serialize writes.
        DNSBuffer buffer = new DNSBuffer(length());
        buffer.writeShort(messageId);
        buffer.writeShort(0); // flags.
        buffer.writeShort(questions.size());
        buffer.writeShort(answers.size());
        buffer.writeShort(0);  // number of name servers.
        buffer.writeShort(0);  // number of additional resources.

        for (DNSQuestion question : questions) {
            question.serialize(buffer);
        }
        for (DNSAnswer answer : answers) {
            answer.serialize(buffer);
        }

        return buffer.bytes;
    }

    private void parse(byte[] packet, int offset, int length) {
        DNSBuffer buffer = new DNSBuffer(packet, offset, length);
        messageId = buffer.readShort(); // transaction id
        buffer.readShort(); // flags
        // Only the question and answer counts drive the loops below; authority and additional
        // records are never read.
        int qdcount = buffer.readShort(); // entry counts
        int ancount = buffer.readShort();
        buffer.readShort();
        buffer.readShort(); // other counts ignored.

        // The lists are cleared before filling, so they hold only this packet's records.
        questions.clear();
        for (int i = 0; i < qdcount; i++) {
            DNSQuestion dnsQuestion = new DNSQuestion(buffer);
            questions.add(dnsQuestion);
        }

        answers.clear();
        for (int i = 0; i < ancount; i++) {
            DNSAnswer dnsAnswer = new DNSAnswer(buffer);
            answers.add(dnsAnswer);
            // When several answers carry a uid or domain, the last non-empty one wins; port
            // likewise keeps the last SRV answer with a positive port and stays 0 without one.
            if (!StringUtil.isEmpty(dnsAnswer.uid)) {
                uid = dnsAnswer.uid;
            }
            if (!StringUtil.isEmpty(dnsAnswer.domain)){
                domain = dnsAnswer.domain;
            }
            if (dnsAnswer.type == DNSComponent.Type.SRV && dnsAnswer.port > 0) {
                port = dnsAnswer.port;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (DNSQuestion q : questions) {
            sb.append(q.toString() + "\n");
        }
        // Answers are grouped by record name in a TreeMap, so names print in sorted string order,
        // each followed by its records indented two spaces, after all questions.
        SortedMap<String, List<DNSAnswer>> answersByName = new TreeMap<>();
        for (DNSAnswer a : answers) {
            List<DNSAnswer> list;
            if (answersByName.containsKey(a.name)) {
                list = answersByName.get(a.name);
            } else {
                list = new LinkedList<>();
                answersByName.put(a.name, list);
            }
            list.add(a);
        }
        for (Map.Entry<String, List<DNSAnswer>> entry : answersByName.entrySet()) {
            sb.append(entry.getKey() + "\n");
            for (DNSAnswer a : entry.getValue()) {
                sb.append("  " + a.type.toString() + " " + a.getRdataString() + "\n");
            }
        }
        return sb.toString();
    }
}
