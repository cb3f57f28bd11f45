package com.velravik.video.jni;

public class DanaPush {
    public static class PushMsgInfo {
        public static final int danaMsgBody = 0;
        public static final int msgType = 0;
    }
}
