package com.velravik.video.jni;

/**
 * Messages of the device push channel (the native push client is not part of this build; a
 * PushListener receives the messages it would deliver).
 */
public class DanaPush {

    public static class PushMsgInfo {
        public int msgType;
        public DanaMsgBody danaMsgBody;
    }

    /** Body of an alarm/event push. Times are epoch milliseconds. */
    public static class DanaMsgBody {
        public int type;
        public String pushId;
        public String deviceId;
        public String alarmRawDeviceId;
        public String attPath;
        public int attType;
        public int alarmLevel;
        public int channel;
        public long occurrenceTime;
        public long startTime;
        public String body;
    }
}
