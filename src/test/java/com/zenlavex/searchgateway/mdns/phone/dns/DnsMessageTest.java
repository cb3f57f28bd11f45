/*
 * Checks DnsMessage in both directions. A query built for the service type and parsed back must
 * read as an ANY question. A hand-built answer packet must yield the PTR target as domain and the
 * TXT strings joined with "//". Two helpers write the DNS wire form: names as length-prefixed
 * labels ending in a zero byte, and 16-bit fields big-endian.
 */
package com.zenlavex.searchgateway.mdns.phone.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlavex.searchgateway.mdns.phone.PhoneMdnsSearcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/**
 * The phone mDNS search sends DnsMessage's query and reads the gateway's answer (PTR to the
 * instance, TXT with uid and model) back through DnsMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsMessageTest {

    /**
     * label.length() counts chars, so it only matches the getBytes() length for single-byte text
     * such as these ASCII names.
     */
    private static void name(ByteArrayOutputStream out, String name) {
        for (String label : name.split("\\.")) {
            out.write(label.length());
            out.write(label.getBytes(), 0, label.length());
        }
        out.write(0);
    }

    private static void u16(ByteArrayOutputStream out, int v) {
        out.write((v >> 8) & 0xff);
        out.write(v & 0xff);
    }

    @Test
    public void queryAsksForTheGatewayService() {
        byte[] query = new DnsMessage(PhoneMdnsSearcher.SERVICE_TYPE).toBytes();
        DnsMessage parsed = new DnsMessage(query);
        assertTrue(parsed.toString().startsWith("ANY? _smarthome._tcp.local."));
    }

    @Test
    public void answerGivesDomainAndTxt() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header of six 16-bit fields: id 0, flags, no questions, two answers, and no authority or
        // additional records. It is 12 bytes long, so the first name starts at offset 12.
        u16(out, 0); u16(out, 0x8400); u16(out, 0); u16(out, 2); u16(out, 0); u16(out, 0);
        // PTR _smarthome._tcp.local. -> zenlavex-hub._smarthome._tcp.local. (suffix by pointer to 12)
        name(out, "_smarthome._tcp.local");
        // Type 12 (PTR), class 1, then a 32-bit TTL written as two halves (0, 120), that is 120
        // seconds.
        u16(out, 12); u16(out, 1); u16(out, 0); u16(out, 120);
        // RDATA length 15 = 1 length byte + 12 for "zenlavex-hub" + 2 for the compression pointer.
        u16(out, 15);
        out.write(12);
        out.write("zenlavex-hub".getBytes(), 0, 12);
        out.write(0xc0); out.write(12);
        // TXT on the instance (pointer to its name at offset 45)
        out.write(0xc0); out.write(45);
        u16(out, 16); u16(out, 0x8001); u16(out, 0); u16(out, 120);
        // 18 = (1 + 7) + (1 + 9): two length-prefixed TXT strings.
        u16(out, 18);
        out.write(7); out.write("uid=abc".getBytes(), 0, 7);
        out.write(9); out.write("model=x1z".getBytes(), 0, 9);

        DnsMessage message = new DnsMessage(out.toByteArray());
        assertEquals("zenlavex-hub._smarthome._tcp.local.", message.domain);
        assertEquals("uid=abc//model=x1z", message.txt);
    }
}
