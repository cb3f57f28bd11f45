package com.zenlavex.homemate.core.serial;

/**
 * The serial book of sent and answered requests, under the package the request classes import.
 * Every call goes to the one {@link com.zenlavex.homemate.core.SerialManage}, so both names see
 * the same serials.
 */
public class SerialManage {

    private static final SerialManage INSTANCE = new SerialManage();

    private SerialManage() {
    }

    public static SerialManage getInstance() {
        return INSTANCE;
    }

    private static com.zenlavex.homemate.core.SerialManage book() {
        return com.zenlavex.homemate.core.SerialManage.getInstance();
    }

    public void putSendSerial(int serial) {
        book().putSendSerial(serial);
    }

    public void putRetrunSerial(int serial) {
        book().putRetrunSerial(serial);
    }

    public boolean isContain(int serial) {
        return book().isContain(serial);
    }

    public boolean isNeedProcessed(int serial) {
        return book().isNeedProcessed(serial);
    }

    public void remove3MinSerials() {
        book().remove3MinSerials();
    }
}
