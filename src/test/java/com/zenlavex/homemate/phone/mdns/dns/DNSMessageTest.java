/*
 * Builds DNS packets by hand from length-prefixed labels, big-endian 16- and 32-bit fields and
 * two-byte name pointers. It feeds them to DNSMessage's parsing constructors. The query path is
 * checked by its size and by parsing its own serialized bytes.
 */
package com.zenlavex.homemate.phone.mdns.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.core.MDNS;
import com.zenlavex.homemate.phone.mdns.MDNSPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The hub search's wire format: the query MDNSPhone sends and a hub's answer as NetThread reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class DNSMessageTest {

    @Test
    public void queryForHubServiceReadsBackAsOneAnyQuestion() {
        byte[] query = new DNSMessage(MDNSPhone.HOST).serialize();
        // header 12 + "_smarthome" (11) + "_tcp" (5) + "local" (6) + root 1 + type 2 + class 2
        assertEquals(39, query.length);
        DNSMessage parsed = new DNSMessage(query);
        assertEquals("ANY? " + MDNSPhone.HOST + "\n", parsed.toString());
    }

    @Test
    public void hubAnswerGivesUidDomainAndServicePort() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The twelve header bytes are id 0, flags 0x8400 (response, authoritative), no questions,
        // three answers, and no authority or additional records.
        writeShorts(out, 0, 0x8400, 0, 3, 0, 0);
        // PTR _smarthome._tcp.local. -> zenlavex._smarthome._tcp.local. (pointer to offset 12)
        int serviceOffset = out.size();
        writeName(out, "_smarthome", "_tcp", "local");
        // Type 12 is PTR and class 1 is IN, followed by a TTL of 120.
        writeShorts(out, 12, 1);
        writeInt(out, 120);
        // The 0xC0 byte marks a name pointer whose offset fits in the second byte; serviceOffset
        // is 12, right after the header.
        byte[] instance = concat(label("zenlavex"), new byte[]{(byte) 0xC0, (byte) serviceOffset});
        writeShorts(out, instance.length);
        out.write(instance);
        // SRV zenlavex._smarthome... port 10001, target hub.local.
        int instanceOffset = out.size() - instance.length;
        // This points at the "zenlavex" label inside the PTR data, so the name reads as the full
        // instance name.
        out.write(new byte[]{(byte) 0xC0, (byte) instanceOffset});
        // Type 33 is SRV; class 0x8001 is IN with the mDNS cache-flush bit set.
        writeShorts(out, 33, 0x8001);
        writeInt(out, 120);
        byte[] target = concat(label("hub"), label("local"), new byte[]{0});
        // The data length is 6 for priority, weight and port, plus the target name; priority 0,
        // weight 0, port 10001.
        writeShorts(out, 6 + target.length, 0, 0, 10001);
        out.write(target);
        // TXT with the hub uid
        out.write(new byte[]{(byte) 0xC0, (byte) instanceOffset});
        // Type 16 is TXT.
        writeShorts(out, 16, 1);
        writeInt(out, 120);
        // TXT data is one length-prefixed string, the same form as a label.
        byte[] txt = label("uid=aabbccddeeff");
        writeShorts(out, txt.length);
        out.write(txt);

        byte[] packet = out.toByteArray();
        DNSMessage message = new DNSMessage(packet, 0, packet.length);

        assertEquals("aabbccddeeff", message.uid);
        assertEquals("zenlavex._smarthome._tcp.local.", message.domain);
        assertEquals(10001, message.port);
        assertTrue(MDNS.isMainUid(message.domain));
    }

    @Test(expected = DNSException.class)
    public void truncatedPacketIsRejected() {
        byte[] query = new DNSMessage(MDNSPhone.HOST).serialize();
        // Dropping the last 3 of the 39 bytes leaves one byte of the question's type and no class,
        // which must raise DNSException.
        new DNSMessage(query, 0, query.length - 3);
    }

    private static byte[] label(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length + 1];
        // The length fits one byte only up to 255, and DNS labels stay far below that.
        out[0] = (byte) data.length;
        System.arraycopy(data, 0, out, 1, data.length);
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static void writeName(ByteArrayOutputStream out, String... labels) {
        for (String l : labels) {
            byte[] b = label(l);
            out.write(b, 0, b.length);
        }
        out.write(0);
    }

    /**
     * Only the low 16 bits of each value are written, high byte first.
     */
    private static void writeShorts(ByteArrayOutputStream out, int... values) {
        for (int v : values) {
            out.write((v >> 8) & 0xFF);
            out.write(v & 0xFF);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        // v >> 16 gives the high half and v the low half, so 120 is written as 00 00 00 78.
        writeShorts(out, v >> 16, v);
    }
}
