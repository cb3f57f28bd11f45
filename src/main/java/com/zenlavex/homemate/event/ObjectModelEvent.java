/*
 * Represents an event reported by a device: the uid and deviceId it came from plus a named event
 * whose Value holds details such as a user ID, a type, a picture URL, a battery level, a remark,
 * extra data and content. The constructor passes cmd, serial and result to BaseEvent and always
 * creates the nested Event2 with the given name and an empty Value, so event and event.value are
 * not null right after construction and callers fill the Value fields directly. The EVENT_ and
 * KEY_ constants hold fixed name strings.
 */
package com.zenlavex.homemate.event;

/**
 * 设备上报数据
 */

public class ObjectModelEvent extends BaseEvent {
    public static final String EVENT_DOORBELL_RING = "doorbell_ring";
    public static final String EVENT_MANUAL_UNLOCK = "manual_unlock";
    public static final String EVENT_LOW_BATTERY_POWER = "low_battery_power";
    public static final String EVENT_ANTI_SHEFT_ALARM = "anti_sheft_alarm";
    public static final String EVENT_RING_ANSWERED = "answered";
    public static final String EVENT_VIDEO_BYE = "bye";//拒接挂断事件
    public static final String EVENT_SOMEONE_STAYING = "someone_staying";
    public static final String EVENT_AUTHORIZE_FAIL = "authorize_fail";
    public static final String EVENT_UNLOCK = "unlock";            //开锁
    public static final String EVENT_SET_FINGERPRINT_DONE = "setFingerprintDone";//指纹完成
    public static final String EVENT_UPLOAD_CONFIG = "uploadConfig";//门锁配置同步
    public static final String KEY_BATTERY_POWER = "battery_power";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PICTURE_URL = "picture_url";

    public String uid;
    public String deviceId;
    /**
     * Event2 and Value are inner classes, not static ones, so each instance belongs to an
     * enclosing ObjectModelEvent and has to be created through it, as the constructor does.
     */
    public Event2 event;

    public ObjectModelEvent(int cmd, long serial, int result, String uid, String deviceId, String eventName) {
        super(cmd, serial, result);
        this.uid = uid;
        this.deviceId = deviceId;

        event = new Event2();
        event.name = eventName;
        event.value = new Value();
    }

    @Override
    public String toString() {
        // Besides its own fields, prints isSuccess, baseResult and payloadJson, which are
        // inherited from BaseEvent.
        return "ObjectModelEvent{" +
                "cmd=" + cmd +
                ", serial=" + serial +
                ", result=" + result +
                ", uid='" + uid + '\'' +
                ", isSuccess=" + isSuccess +
                ", baseResult=" + baseResult +
                ", payloadJson=" + payloadJson +
                ", uid='" + uid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", event=" + event +
                '}';
    }

    public class Event2 {
        public String name;
        public Value value;

        @Override
        public String toString() {
            return "Event{" +
                    "name='" + name + '\'' +
                    ", value=" + value +
                    '}';
        }
    }

    public class Value {
        public String userID;
        public String type;
        public String picUrl;
        public String remark;
        public String extra;
        public int battery;
        // uid of the device that raised the event
        public String uid;
        // set when another terminal already answered the lock's video call
        public String content;

        /**
         * Leaves every string field null and battery 0; the outer constructor uses this form.
         */
        public Value() {
        }

        /**
         * Fills only userID, type, picUrl and battery; remark, extra, uid and content stay null.
         */
        public Value(String userID, String type, String picUrl, int battery) {
            this.userID = userID;
            this.type = type;
            this.picUrl = picUrl;
            this.battery = battery;
        }

        @Override
        public String toString() {
            // Prints only userID, type, picUrl and battery, so remark, extra, uid and content do
            // not appear in the output.
            return "Value{" +
                    "userID='" + userID + '\'' +
                    ", type='" + type + '\'' +
                    ", picUrl='" + picUrl + '\'' +
                    ", battery=" + battery +
                    '}';
        }
    }
}
