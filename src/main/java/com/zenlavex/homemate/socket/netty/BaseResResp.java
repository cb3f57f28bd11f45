/*
 * Carries one server frame after it has been split: head text, declared length, two-character
 * type, CRC hex, 32-byte session id and body bytes, plus the sender's ip and port, which
 * ProtocolFrameDecoder fills in afterwards. getRes does the splitting from a Netty ByteBuf; the
 * other members are plain accessors, and getRes leaves cmd, key, serial, packet and several other
 * fields at their defaults. The layout is head at 0-1, big-endian length at 2-3, type at 4-5, CRC
 * at 6-9, session id at 10-41 and body from 42 on.
 */
package com.zenlavex.homemate.socket.netty;

import com.zenlavex.homemate.util.StringUtil2;

import io.netty.buffer.ByteBuf;
import io.netty.channel.socket.DatagramPacket;

import java.io.Serializable;
import java.util.Map;

public class BaseResResp implements Serializable {
    private static final long serialVersionUID = 226954316084507004L;
    private String head = "hd";// 消息头，高位在前，低位在后.读取消左 高右低
    private int len;// 消息长度
    /**
     * Size of the fixed header; getRes copies the body from this offset and sizes it as the
     * readable bytes minus this value.
     */
    private int length = 42;// 消息头部长度
    private String pt;
    private String crc;// 循环冗余校验整个playLoad(1~n)数据所得到的32位CRC编码,
    private String sessionID;// 平台唯一标识
    private int cmd;
    private String playLoad;
    private byte[] bytePlayLoad;

    private String key;// 数据包key
    private int Actual_Length;// 实际接收的数据包长度
    private int serial;// 序列号
    /**
     * Set when the object is constructed, so an object made by getRes carries the time of
     * decoding.
     */
    private long receivingTime = System.currentTimeMillis();
    private DatagramPacket packet;

    private String remoteAddress;
    private String type;
    private String ip;// 远端ip
    private int port;// 远端port
    private String playLoad_redrect;
    private Map jsonMap;

    private long startTime;

    private String loginServerIp;

    public int getActual_Length() {
        return Actual_Length;
    }

    public byte[] getBytePlayLoad() {
        return bytePlayLoad;
    }

    public int getCmd() {
        return cmd;
    }

    public String getCrc() {
        return crc;
    }

    public String getHead() {
        return head;
    }

    public String getIp() {
        return ip;
    }

    public Map getJsonMap() {
        return jsonMap;
    }

    public String getKey() {
        return key;
    }

    public int getLen() {
        return len;
    }

    public String getLoginServerIp() {
        return loginServerIp;
    }

    public DatagramPacket getPacket() {
        return packet;
    }

    public String getPlayLoad() {
        return playLoad;
    }

    public String getPlayLoad_redrect() {
        return playLoad_redrect;
    }

    public int getPort() {
        return port;
    }

    public String getPt() {
        return pt;
    }

    public long getReceivingTime() {
        return receivingTime;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * Returns a new object and reads only this instance's length field. It consumes every readable
     * byte of msg. With fewer than 42 readable bytes the body size is negative and a
     * NegativeArraySizeException is thrown, which is why ProtocolFrameDecoder checks the size
     * first. A null or empty buffer gives null.
     */
    public BaseResResp getRes(ByteBuf msg) {
        if (msg != null && msg.isReadable()) {
            BaseResResp baseResResp = new BaseResResp();
            byte[] headBytes = new byte[6];
            byte[] crcBytes = new byte[4];
            byte[] sessionBytes = new byte[32];

            // For example, a 50-byte frame gives an 8-byte body copied from offset 42.
            byte[] palyLoadBytes = new byte[msg.readableBytes() - length];

            byte[] bytes = new byte[msg.readableBytes()];
            // Recorded as Actual_Length, the number of bytes actually received, which the decoder
            // compares with the declared length.
            int readableBytes = msg.readableBytes();
            msg.readBytes(bytes, 0, msg.readableBytes());


            System.arraycopy(bytes, 0, headBytes, 0, 6);
            System.arraycopy(bytes, 6, crcBytes, 0, 4);
            System.arraycopy(bytes, 10, sessionBytes, 0, 32);
            System.arraycopy(bytes, length, palyLoadBytes, 0, palyLoadBytes.length);
            String headStr = toTwoCharString(headBytes[0], headBytes[1]);
            // Big-endian and unsigned: the bytes 0x01 0x2C give 256 + 44 = 300.
            int lenInt = toUnsignedShort(headBytes[2], headBytes[3]);
            String pt = toTwoCharStr(headBytes[4], headBytes[5]);
            // Hex from StringUtil2.toHex (lower case). The decoder compares it with
            // AppUtils.getCrc32Hex ignoring case.
            String crc = toHex(crcBytes);
            String sessionID = StringUtil2.readString(sessionBytes, 32, 0);

            baseResResp.setHead(headStr);
            baseResResp.setLen(lenInt);
            baseResResp.setActual_Length(readableBytes);
            baseResResp.setPt(pt);
            baseResResp.setCrc(crc);
            baseResResp.setSessionID(sessionID);
            baseResResp.setBytePlayLoad(palyLoadBytes);

            return baseResResp;
        } else {
            return null;
        }
    }

    public int getSerial() {
        return serial;
    }

    public String getSessionID() {
        return sessionID;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }

    public void setActual_Length(int actual_Length) {
        Actual_Length = actual_Length;
    }

    public void setBytePlayLoad(byte[] bytePlayLoad) {
        this.bytePlayLoad = bytePlayLoad;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setJsonMap(Map jsonMap) {
        this.jsonMap = jsonMap;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setLoginServerIp(String loginServerIp) {
        this.loginServerIp = loginServerIp;
    }

    public void setPacket(DatagramPacket packet) {
        this.packet = packet;
    }

    public void setPlayLoad(String playLoad) {
        this.playLoad = playLoad;
    }

    public void setPlayLoad_redrect(String playLoad_redrect) {
        this.playLoad_redrect = playLoad_redrect;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setReceivingTime(long receivingTime) {
        this.receivingTime = receivingTime;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Leaves out ip, port and the body bytes; playLoad is the string field, which getRes
        // leaves null.
        return "BaseResResp [Actual_Length=" + Actual_Length + ", cmd=" + cmd + ", crc=" + crc + ", head=" + head + ", key=" + key + ", len=" + len + ", playLoad=" + playLoad + ", pt=" + pt + ", serial=" + serial + ", sessionID=" + sessionID + "]";
    }

    /**
     * Same byte-to-char cast as toTwoCharString.
     */
    private String toTwoCharStr(byte b, byte c) {
        return "" + (char) b + (char) c;

    }

    private String toHex(byte[] array) {
        return StringUtil2.toHex(array);
    }

    /**
     * The masks undo sign extension: 0xFF 0x80 gives 0xFF00 | 0x80 = 65408 instead of a negative
     * number.
     */
    private int toUnsignedShort(byte b1, byte b2) {
        int first = (b1 << 8) & 0xff00;
        int second = (b2 & 0xff);
        return first | second;
    }

    /**
     * Each byte is cast straight to a char, so a byte above 0x7F becomes a char from U+FF80 to
     * U+FFFF through sign extension, not a Latin-1 character.
     */
    private String toTwoCharString(byte b1, byte b2) {
        char c1 = (char) b1;
        char c2 = (char) b2;
        return "" + c1 + c2;
    }
}
