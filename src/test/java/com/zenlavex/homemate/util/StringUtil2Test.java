/*
 * Checks StringUtil2's helpers mostly in pairs, writing a value with one helper and reading it
 * back with its partner, so each check holds only while the two agree on layout: bit fields of
 * status words, the byte offsets of the frame head, and hex text. The remaining tests cover the
 * account screens' masking, the name and version rules, and filling placeholders with coloured
 * spans.
 */
package com.zenlavex.homemate.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the socket frames, device status values and account screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StringUtil2Test {

    /** A water heater's value2 packs mode (bits 0-3) and temperature*40 (bits 16-31), as DeviceUtil writes it. */
    @Test
    public void packedStatusFieldsReadBackAsWritten() {
        // Mode 6 goes into bits 0-3 of 0, then 55*40 = 2200 into the 16 bits from bit 16; 2200 is
        // below 65536, so no part of it is cut.
        int value = StringUtil2.setBits(StringUtil2.setBits(0, 6, 0, 4), 55 * 40, 16, 16);
        assertEquals(6, StringUtil2.getBits(value, 0, 4));
        assertEquals(55 * 40, StringUtil2.getBits(value, 16, 16));
        // Replacing one field leaves the others.
        assertEquals(55 * 40, StringUtil2.getBits(StringUtil2.setBits(value, 3, 0, 4), 16, 16));
        // A negative 16-bit reading (-5.00 degrees in hundredths).
        assertEquals(-500, StringUtil2.toSignedShort(-500 & 0xFFFF));
    }

    /** The 42-byte head: "hd", 2-byte length, type, crc, session id; as MessageParser reads it. */
    @Test
    public void frameHeadReadsWhatWasWritten() {
        byte[] frame = new byte[42];
        frame[0] = 'h';
        frame[1] = 'd';
        // Bytes 0-1 hold "hd" and 4-5 the type, so the length takes bytes 2-3; the read below
        // passes only while putInt and readLength use the same byte order.
        StringUtil2.putInt(frame, 300, 2);
        frame[4] = 'p';
        frame[5] = 'k';
        // Bytes 6-9 hold the crc as four raw bytes; the read below turns them back into the
        // eight-character hex text they came from.
        byte[] crc = StringUtil2.hexToBytes("0a1b2c3d");
        System.arraycopy(crc, 0, frame, 6, 4);
        byte[] session = "S1".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(session, 0, frame, 10, session.length);

        assertEquals("hd", StringUtil2.readString(frame, 2, 0));
        assertEquals(300, StringUtil2.readLength(frame, 2));
        assertEquals("pk", StringUtil2.readString(frame, 2, 4));
        assertEquals("0a1b2c3d", StringUtil2.readAsciiString(frame, 6, 4));
        // 32 bytes from offset 10 end at byte 41, the last of the 42-byte head; the zero bytes
        // after "S1" don't appear in the result.
        assertEquals("S1", StringUtil2.readString(frame, 32, 10));
        assertArrayEquals(crc, StringUtil2.hexToBytes(StringUtil2.toHex(crc)));
    }

    @Test
    public void accountsAreMaskedAndNamesChecked() {
        // The eleven-digit number keeps its first three and last four digits; the email keeps the
        // first and last letters of "alice" and the whole domain.
        assertEquals("138****5678", StringUtil2.maskPhone("13812345678"));
        assertEquals("a***e@mail.com", StringUtil2.maskEmail("alice@mail.com"));
        assertTrue(StringUtil2.isEmail("alice@mail.com"));
        assertFalse(StringUtil2.isEmail("alice@"));
        assertTrue(StringUtil2.isInvalidName("Room<1>"));
        assertTrue(StringUtil2.isInvalidName("   "));
        assertFalse(StringUtil2.isInvalidName("客厅 1"));
        // The leading "v" is ignored, and 2.4.0 beats 2.3.9 at the second part; 2.4.10_beta is
        // below 2.5.0 because 4 is below 5 there.
        assertTrue(StringUtil2.isVersionGreater("2.4.0", "v2.3.9"));
        assertFalse(StringUtil2.isVersionAtLeast("2.4.10_beta", "2.5.0"));
        // "Scene" and "Scene 1" are taken, so the first free numbered name is "Scene 2".
        assertEquals("Scene 2", StringUtil2.generateDefaultName("Scene", java.util.Arrays.asList("Scene", "Scene 1")));
    }

    @Test
    public void placeholdersAreFilledAndColoured() {
        SpannableString text = StringUtil2.highlightPlaceholders("%s asks to join %s", new String[]{"Ann", "Home"}, 0xFFFF0000, 0xFF00FF00);
        assertEquals("Ann asks to join Home", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        // "Ann asks to join " is 17 characters long, so the second filled value starts at index 17
        // and carries the second colour.
        assertEquals(17, text.getSpanStart(spans[1]));
        assertEquals(0xFF00FF00, spans[1].getForegroundColor());
    }
}
