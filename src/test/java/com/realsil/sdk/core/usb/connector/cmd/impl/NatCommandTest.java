/*
 * Builds GetStatusInfoCommand and GetFlagCommand packets, then feeds hand-made little-endian
 * answers to parseResponse and records what each command reports to its listener. Each test calls
 * build before parseResponse; the flag test needs this order because it takes the opcode from the
 * sent buffer to build a matching answer.
 */
package com.realsil.sdk.core.usb.connector.cmd.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import listener.CmdFlagListener;
import listener.StatusInfoListener;

/**
 * NAT commands of the USB connector: the packet they build and how they read the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class NatCommandTest {

    /**
     * Lays out an answer: byte 0 is 0x04, byte 1 is the length minus 2, bytes 5 and 6 hold the
     * opcode little-endian, and byte 7 holds the status; bytes 2 to 4 and everything from 8 on
     * stay zero. For length 16, byte 1 is 14.
     */
    private static byte[] response(int opcode, int status, int length) {
        ByteBuffer b = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        b.put(0, (byte) 0x04);
        b.put(1, (byte) (length - 2));
        b.putShort(5, (short) opcode);
        b.put(7, (byte) status);
        return b.array();
    }

    /**
     * Keeps the last success values in listener order or marks an error, so each test can assert
     * on one or the other.
     */
    static class StatusResult extends StatusInfoListener {
        int[] values;
        boolean error;

        @Override
        public void onSuccess(int mtu, int interval, int vendorId, int versionMajor, int codecType) {
            values = new int[]{mtu, interval, vendorId, versionMajor, codecType};
        }

        @Override
        public void onError() {
            error = true;
        }
    }

    @Test
    public void statusInfoBuildsQueryAndReadsFields() {
        GetStatusInfoCommand cmd = new GetStatusInfoCommand();
        StatusResult result = new StatusResult();
        cmd.setListener(result);

        byte[] packet = cmd.build();
        // type 0x04, length 3, opcode 0xFC88 little-endian
        assertArrayEquals(new byte[]{0x04, 0x03, (byte) 0x88, (byte) 0xFC, 0x00}, packet);

        byte[] answer = response(0xFC88, 0, 16);
        ByteBuffer b = ByteBuffer.wrap(answer).order(ByteOrder.LITTLE_ENDIAN);
        // The field at 12 is the codec and the one at 14 the major version, but the listener gets
        // the version before the codec, hence 3 before 2 in the expected array.
        b.put(8, (byte) 200);          // mtu
        b.putShort(9, (short) 30);     // interval
        b.put(11, (byte) 7);           // vendor
        b.putShort(12, (short) 2);     // codec
        b.putShort(14, (short) 3);     // version major
        cmd.parseResponse(answer);

        assertArrayEquals(new int[]{200, 30, 7, 3, 2}, result.values);
    }

    @Test
    public void statusInfoReportsErrorForShortOrForeignAnswer() {
        GetStatusInfoCommand cmd = new GetStatusInfoCommand();
        StatusResult result = new StatusResult();
        cmd.setListener(result);
        cmd.build();

        // A 12-byte answer ends before the version field at offset 14 and must be reported as an
        // error.
        cmd.parseResponse(response(0xFC88, 0, 12));
        assertTrue(result.error);

        result.error = false;
        // A full-length answer with another opcode, 0xFC20 instead of 0xFC88, is also an error.
        cmd.parseResponse(response(0xFC20, 0, 16));
        assertTrue(result.error);
    }

    @Test
    public void flagCommandMapsOnFlagAndErrorStatus() {
        GetFlagCommand cmd = new GetFlagCommand();
        final int[] got = new int[2];
        cmd.setListener(new CmdFlagListener() {
            @Override
            public void onFlag(int status, int flag) {
                got[0] = status;
                got[1] = flag;
            }
        });
        cmd.build();
        // The opcode is read back from the send buffer at offset 2 and masked with 0xFFFF, because
        // getShort sign-extends a value such as 0xFC88 to a negative int.
        int opcode = ByteBuffer.wrap(cmd.getSendBuffer()).order(ByteOrder.LITTLE_ENDIAN).getShort(2) & 0xFFFF;

        byte[] on = response(opcode, 0, 9);
        on[8] = 1;
        cmd.parseResponse(on);
        // Status 0 with byte 8 set to 1 reports flag 2; below, a non-zero status is passed through
        // with flag 0.
        assertArrayEquals(new int[]{0, 2}, got);

        cmd.parseResponse(response(opcode, 5, 9));
        assertEquals(5, got[0]);
        assertEquals(0, got[1]);
    }
}
