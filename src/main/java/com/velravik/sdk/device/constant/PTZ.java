package com.velravik.sdk.device.constant;

public class PTZ {
    public static final int MOVE_DOWN = 0;
    public static final int MOVE_DOWNLEFT = 0;
    public static final int MOVE_DOWNRIGHT = 0;
    public static final int MOVE_LEFT = 0;
    public static final int MOVE_RIGHT = 0;
    public static final int MOVE_UP = 0;
    public static final int MOVE_UPLEFT = 0;
    public static final int MOVE_UPRIGHT = 0;
    public static final int STOP = 0;
    public int name() {
        return 0;
    }
}
