package com.velravik.sdk.platform.constant.v3.message;

public class PushMsgType {
    public static final int MOTION = 0;
    public static final int SOUND = 0;
    public static final int VISITOR = 0;
    private int num;
    public static PushMsgType getMsgType(int iValue) {
        return null;
    }
    public int getNum() {
        return num;
    }
}
