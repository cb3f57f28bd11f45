package com.zenlavex.homemate.core.serial;

/**
 * The sent-serial side of the serial book ({@link com.zenlavex.homemate.core.SerialManage}):
 * whether a serial was sent in the last 3 minutes, so a new request does not reuse it.
 */
public class SerialSendRecorder {

    private static final SerialSendRecorder INSTANCE = new SerialSendRecorder();

    private SerialSendRecorder() {
    }

    public static SerialSendRecorder getInstance() {
        return INSTANCE;
    }

    public boolean containsSendSerial(long serial) {
        return com.zenlavex.homemate.core.SerialManage.getInstance().isContain((int) serial);
    }

    public void recordSendSerial(long serial) {
        com.zenlavex.homemate.core.SerialManage.getInstance().putSendSerial((int) serial);
    }
}
