// Stand-in for Realtek rtk-core (not served): one request/response command of the USB (NAT) connector.
package com.realsil.sdk.core.usb.connector;

/**
 * A command builds its packet into sendBuffer (buildPacket) and reads the device's answer in
 * parseResponse, then reports to its listener.
 */
public abstract class UsbCommand {

    /**
     * Packet type byte written first in the packet (0x04 for NAT commands).
     */
    public byte packetType;
    /**
     * Length of the payload after the type and length bytes.
     */
    public int payloadLength;
    public byte[] sendBuffer;
    public int sendLength;

    public byte responseType;
    public int responseLength;

    public b_2 listener;

    /**
     * Sets the opcode this command sends and expects back.
     */
    public abstract void initOpcode();

    /**
     * Sets payloadLength; runs after the subclass constructor, so it may use the command's data.
     */
    public abstract void initPayloadLength();

    /**
     * Fills sendBuffer and sendLength.
     */
    public abstract void buildPacket();

    /**
     * Prepares the whole packet: opcode, payload length, then the bytes.
     *
     * @return the bytes to send
     */
    public byte[] build() {
        initOpcode();
        initPayloadLength();
        buildPacket();
        return sendBuffer;
    }

    /**
     * Reads one response packet.
     */
    public abstract void parseResponse(byte[] packet);

    public byte[] getSendBuffer() {
        return sendBuffer;
    }

    public int getSendLength() {
        return sendLength;
    }
}
