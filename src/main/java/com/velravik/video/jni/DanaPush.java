package com.velravik.video.jni;

public class DanaPush {
    public static class PushMsgInfo {
        public int danaMsgBody;
        public int msgType;
    }
}
