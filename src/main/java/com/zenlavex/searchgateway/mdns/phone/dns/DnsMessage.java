/*
 * Builds and parses DNS-style messages through a PacketBuffer. The byte constructors read a
 * 12-byte header, then the questions, then the answer records. The String constructor creates a
 * single ANY query that toBytes serializes. While parsing, the last non-empty txt, domain and name
 * seen among the answers are copied into the public fields. calculateSize must agree with what
 * toBytes writes, because it sizes the buffer before anything is written into it.
 */
package com.zenlavex.searchgateway.mdns.phone.dns;

import android.util.Log;

import packet.PacketBuffer;
import util.ByteUtils2;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DnsMessage {
    private static final String TAG = "b";
    /**
     * Post-incremented by the String constructor, so ids wrap from 32767 to -32768 on overflow.
     */
    private static short nextId;

    private short id;

    private LinkedList<DnsQuestion> questions = new LinkedList<DnsQuestion>();
    private LinkedList<DnsRecord> records = new LinkedList<DnsRecord>();

    public String txt;
    public String domain;
    public String name;


    private void parse(byte[] data, int offset, int len) {
        PacketBuffer buffer = new PacketBuffer(data, offset, len);

        // The header is six 16-bit fields read in order: id, options, then the question, answer,
        // nameserver and additional counts, 12 bytes in all.
        id = buffer.readShort();

        @SuppressWarnings("unused")
        short options = buffer.readShort();

        // Counts are signed shorts, so a field above 32767 reads as negative and its loop runs
        // zero times. Only questions and answers are parsed; the nameserver and additional
        // sections stay unread.
        short questionCount = buffer.readShort();
        short answerCount = buffer.readShort();
        @SuppressWarnings("unused")
        short nameserverCount = buffer.readShort();
        @SuppressWarnings("unused")
        short addrCount = buffer.readShort();

        // Clearing first stops a parse from appending to earlier entries. A question whose class
        // is not 1 makes DnsQuestion throw, and that exception leaves the constructor.
        questions.clear();
        for (int i = 0; i < questionCount; i++) {
            DnsQuestion q = new DnsQuestion(buffer);
            questions.add(q);
        }


        records.clear();
        for (int i = 0; i < answerCount; i++) {
            DnsRecord r = new DnsRecord(buffer);
            records.add(r);
            // Each non-empty value overwrites the previous one, so the last answer carrying it
            // wins: answers named "a" then "b" leave name as "b".
            if (!ByteUtils2.isEmpty(r.txt)) {
                this.txt = r.txt;
            }
            if (!ByteUtils2.isEmpty(r.domain)) {
                this.domain = r.domain;
            }
            if (!ByteUtils2.isEmpty(r.name)) {
                this.name = r.name;
            }
        }
        Log.d(TAG, "name:" + name + ",domain:" + domain + ",txt:" + txt);
    }

    public DnsMessage(byte[] data, int offset, int len) {
        parse(data, offset, len);
    }

    public DnsMessage(byte[] data) {
        parse(data, 0, data.length);
    }

    public DnsMessage(String question) {
        id = nextId++;
        questions.add(new DnsQuestion(DNSComponent.Type.ANY, question));
    }

    public int calculateSize() {
        // 12 bytes for the fixed header; one question whose encoded name takes 20 bytes gives 12 +
        // 25 = 37.
        int len = 12;
        for (DnsQuestion question : questions) {
            len += question.length();
        }
        for (DnsRecord record : records) {
            len += record.length();
        }
        return len;
    }

    public byte[] toBytes() {
        PacketBuffer buffer = new PacketBuffer(calculateSize());

        buffer.writeId(id);

        // Flags go out as zero, and the nameserver and additional counts below are zero because
        // only questions and records are kept.
        int options = 0;
        buffer.writeShort((options));


        buffer.writeShort(questions.size());
        buffer.writeShort(records.size());
        buffer.writeShort(0);
        buffer.writeShort(0);

        for (DnsQuestion question : questions) {
            question.serialize(buffer);
        }
        for (DnsRecord record : records) {
            record.serialize(buffer);
        }

        return buffer.bytes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (DnsQuestion question : questions) {
            sb.append(question.toString() + "\n");
        }


        // Groups records by name in sorted key order. Names must be non-null here, since a TreeMap
        // with natural ordering rejects null keys.
        TreeMap<String, List<DnsRecord>> map = new TreeMap<String, List<DnsRecord>>();
        for (DnsRecord record : records) {
            List<DnsRecord> l;
            if (map.containsKey(record.name)) {
                l = map.get(record.name);
            } else {
                l = new LinkedList<DnsRecord>();
                map.put(record.name, l);
            }
            l.add(record);
        }

        for (Map.Entry<String, List<DnsRecord>> e : map.entrySet()) {
            sb.append(e.getKey() + "\n");
            for (DnsRecord r : e.getValue()) {
                sb.append("  " + r.type.toString() + " " + r.valueString() + "\n");
            }
        }
        return sb.toString();
    }
}
