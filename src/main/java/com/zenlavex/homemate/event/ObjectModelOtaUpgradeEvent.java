/*
 * Holds one upgrade-progress report: the uid and deviceId plus an Event2 with a name, a server
 * string and a Value of module, msg and status strings. The constructor passes cmd, serial and
 * result to BaseEvent and builds Event2 through its setters with the given name and an empty
 * Value. Server and every Value field stay null until a caller sets them. The constants hold the
 * key strings statusType, name, value, server, status, module and msg.
 */
package com.zenlavex.homemate.event;

/**
 * object_model_ota_upgrade_progress命令事件model
 */

public class ObjectModelOtaUpgradeEvent extends BaseEvent {
    public static final String EVENT_STATUSTYPE = "statusType";//属性名
    public static final String EVENT_NAME = "name";//事件名
    public static final String EVENT_VALUE = "value";//事件值对象
    public static final String EVENT_SERVER = "server";
    public static final String EVENT_VALUE_STATUS = "status";
    public static final String EVENT_VALUE_MODULE = "module";
    public static final String EVENT_VALUE_MSG = "msg";


    public String uid;
    public String deviceId;
    public Event2 event;

    public ObjectModelOtaUpgradeEvent(int cmd, long serial, int result, String uid, String deviceId, String eventName) {
        super(cmd, serial, result);
        this.uid = uid;
        this.deviceId = deviceId;

        event = new Event2();
        event.setName(eventName);
        event.setValue(new Value());
    }

    /**
     * Overrides BaseEvent's getter to return this class's own uid field, so whatever BaseEvent
     * would return is ignored here.
     */
    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Writes only this class's field, which keeps it paired with getUid so both read and write the
     * same value.
     */
    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // The label text reads ObjectModelEvent; it prints the inherited BaseEvent fields along
        // with uid, deviceId and event.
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

    /**
     * An inner class, not a static one, so an instance needs an enclosing event; the constructor
     * creates exactly one per event.
     */
    public class Event2 {
        public String name;
        public String server;
        public Value value;

        public String getName() {
            return name;
        }

        public String getServer() {
            return server;
        }

        public Value getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public void setValue(Value value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "Event{" +
                    "name='" + name + '\'' +
                    ", server='" + server + '\'' +
                    ", value=" + value +
                    '}';
        }
    }

    /**
     * Also an inner class; all three strings start as null because the constructor uses the
     * implicit no-argument form.
     */
    public class Value {
        public String module;
        public String msg;
        public String status;

        public String getModule() {
            return module;
        }

        public String getMsg() {
            return msg;
        }

        public String getStatus() {
            return status;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            // Leaves out module, so two values that differ only in module print the same.
            return "Value{" +
                    "msg='" + msg + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }

    }
}
