/*
 * Shared table of FrameCmd presets, one static instance per command code, each returned by its own
 * static getter. Every preset except 161 has ackRequire 1, and all have ackFlag 0, fcmd 0 and
 * encryptKey 0. Each getter returns the same shared object every time, so a caller that changes a
 * returned FrameCmd through its setters changes it for every later caller. getCmd161With depends
 * on exactly this by rewriting the shared 161 instance's cmd.
 */
package com.zenlavex.homemate.ble.core;

/**
 * 各命令对应的帧控制参数（cmd, ackRequire, ackFlag, fcmd）
 */
public class FrameCmds {
    /**
     * The fields are package-visible and non-final, so code in this package can also replace a
     * preset outright.
     */
    static FrameCmd CMD_1 = new FrameCmd(1, 1, 0, 0);

    static FrameCmd CMD_2 = new FrameCmd(2, 1, 0, 0);

    static FrameCmd CMD_3 = new FrameCmd(3, 1, 0, 0);

    static FrameCmd CMD_4 = new FrameCmd(4, 1, 0, 0);

    static FrameCmd CMD_5 = new FrameCmd(5, 1, 0, 0);

    static FrameCmd CMD_6 = new FrameCmd(6, 1, 0, 0);

    static FrameCmd CMD_7 = new FrameCmd(7, 1, 0, 0);

    static FrameCmd CMD_8 = new FrameCmd(8, 1, 0, 0);

    static FrameCmd CMD_9 = new FrameCmd(9, 1, 0, 0);

    static FrameCmd CMD_10 = new FrameCmd(10, 1, 0, 0);

    static FrameCmd CMD_11 = new FrameCmd(11, 1, 0, 0);

    static FrameCmd CMD_12 = new FrameCmd(12, 1, 0, 0);

    /**
     * This is the only preset with ackRequire 0. getCmd161With overwrites its cmd, so after the
     * first such call it no longer holds 161.
     */
    static FrameCmd CMD_161 = new FrameCmd(161, 0, 0, 0);

    static FrameCmd CMD_170 = new FrameCmd(170, 1, 0, 0);

    static FrameCmd CMD_241 = new FrameCmd(241, 1, 0, 0);

    static FrameCmd CMD_242 = new FrameCmd(242, 1, 0, 0);

    static FrameCmd CMD_243 = new FrameCmd(243, 1, 0, 0);

    static FrameCmd CMD_13 = new FrameCmd(13, 1, 0, 0);

    static FrameCmd CMD_14 = new FrameCmd(14, 1, 0, 0);

    static FrameCmd CMD_90 = new FrameCmd(90, 1, 0, 0);

    static FrameCmd CMD_15 = new FrameCmd(15, 1, 0, 0);

    static FrameCmd CMD_17 = new FrameCmd(17, 1, 0, 0);

    public static FrameCmd getCmd1() {
        return CMD_1;
    }

    public static FrameCmd getCmd2() {
        return CMD_2;
    }

    public static FrameCmd getCmd3() {
        return CMD_3;
    }

    public static FrameCmd getCmd4() {
        return CMD_4;
    }

    public static FrameCmd getCmd5() {
        return CMD_5;
    }

    public static FrameCmd getCmd6() {
        return CMD_6;
    }

    public static FrameCmd getCmd7() {
        return CMD_7;
    }

    public static FrameCmd getCmd8() {
        return CMD_8;
    }

    public static FrameCmd getCmd9() {
        return CMD_9;
    }

    public static FrameCmd getCmd10() {
        return CMD_10;
    }

    public static FrameCmd getCmd11() {
        return CMD_11;
    }

    public static FrameCmd getCmd12() {
        return CMD_12;
    }

    /**
     * 修改共享的 161 帧的 cmd 后返回
     */
    public static FrameCmd getCmd161With(int cmd) {
        // Mutates the single shared instance. For example, getCmd161With(5) followed by
        // getCmd161With(7) leaves both returned references pointing at one object with cmd 7.
        CMD_161.setCmd(cmd);
        return CMD_161;
    }

    public static FrameCmd getCmd170() {
        return CMD_170;
    }

    public static FrameCmd getCmd241() {
        return CMD_241;
    }

    public static FrameCmd getCmd242() {
        return CMD_242;
    }

    public static FrameCmd getCmd243() {
        return CMD_243;
    }

    public static FrameCmd getCmd13() {
        return CMD_13;
    }

    public static FrameCmd getCmd14() {
        return CMD_14;
    }

    public static FrameCmd getCmd15() {
        return CMD_15;
    }

    public static FrameCmd getCmd17() {
        return CMD_17;
    }


    public static FrameCmd getCmd90() {
        return CMD_90;
    }
}
