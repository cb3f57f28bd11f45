/*
 * Immutable holder: the int is set once by the constructor and has no setter.
 */
package com.zenlavex.homemate.controlrecord;

/**
 * 控制记录中的执行结果（ControlRecordUtils.mapCommandValue 的取值）。
 */
public class Result {

    private int result;

    public Result(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
