/*
 * Holds one door-lock command: the target uid, a serial number, the raw message bytes, a command
 * code and the BLE request object that carries it. The two request kinds live in separate fields,
 * and each is set through its own overload of setBaseRequest, picked by the argument's declared
 * type. The five-argument constructor fills only the BaseBleRequest field and leaves
 * bleBaseRequest null. toString prints the message as spaced hex through HexUtils for logging.
 */
package com.zenlavex.homemate.bo.lock;

import com.zenlavex.homemate.ble.BaseBleRequest;
import com.zenlavex.homemate.ble.BleBaseRequest;
import com.zenlavex.homemate.uart.HexUtils;

/**
 * 门锁命令对象
 */

public class LockCommand{
    private String uid;
    private long serial;
    private byte[] message;
    private int cmd;
    /**
     * Set by the constructor or by setBaseRequest(BaseBleRequest).
     */
    private BaseBleRequest baseRequest;
    /**
     * Set only by setBaseRequest(BleBaseRequest); no constructor fills it.
     */
    private BleBaseRequest bleBaseRequest;


    public BaseBleRequest getBaseRequest() {
        return baseRequest;
    }

    public BleBaseRequest getBleBaseRequest() {
        return bleBaseRequest;
    }

    public int getCmd() {
        return cmd;
    }

    public byte[] getMessage() {
        return message;
    }

    public long getSerial() {
        return serial;
    }

    public String getUid() {
        return uid;
    }

    /**
     * This overload writes only baseRequest and leaves bleBaseRequest as it was.
     */
    public void setBaseRequest(BaseBleRequest baseRequest) {
        this.baseRequest = baseRequest;
    }

    /**
     * The BLE request that sends this command (BleBaseRequest.doRequestAsync).
     */
    public void setBaseRequest(BleBaseRequest bleBaseRequest) {
        this.bleBaseRequest = bleBaseRequest;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "Command{" +
                "uid='" + uid + '\'' +
                ", serial=" + serial +
                ", message=" + HexUtils.bytesToSpacedHex(message) +
                ", cmd=" + cmd +
                ", baseRequest=" + baseRequest +
                ", bleBaseRequest=" + bleBaseRequest +
                '}';
    }

    public LockCommand() {
    }

    /**
     * Leaves bleBaseRequest null; set it afterwards when the command goes out through a
     * BleBaseRequest.
     */
    public LockCommand(String uid, long serial, byte[] message, int cmd, BaseBleRequest baseRequest) {
        this.uid = uid;
        this.serial = serial;
        this.message = message;
        this.cmd = cmd;
        this.baseRequest = baseRequest;
    }
}
