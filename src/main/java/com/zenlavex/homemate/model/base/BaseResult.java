package com.zenlavex.homemate.model.base;

/**
 * Plain result of a request: command code, serial, result code and the uid it went to.
 */
public class BaseResult {
    public int cmd;
    public long serial;
    public int result;
    public String uid;

    public BaseResult() {
    }

    public BaseResult(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }

    @Override
    public String toString() {
        return "BaseResult{" +
                "cmd=" + cmd +
                ", serial=" + serial +
                ", result=" + result +
                ", uid='" + uid + '\'' +
                '}';
    }
}
