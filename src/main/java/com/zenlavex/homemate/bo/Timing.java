/*
 * Timer record pairing a device command (order, four integer values, pulse data and count, theme
 * id, freq) with a time of day (hour, minute, second) and a week field. It also has group, pause,
 * type and display-index fields. getAction builds an Action from the command part and setAction
 * copies an Action's command part back, so the two convert both ways. compareTo orders timings by
 * hour and minute with earlier times first. deepClone copies a timing through a Java serialization
 * round trip and returns null on failure.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 定时实体类
 */
public class Timing extends BaseBo implements Comparable{
    /**
     * Key names for the fields; both COMMAND and ORDER are defined, while the command itself is
     * stored in the order field.
     */
    public static final transient String TIMINGID = "timingId";// 定时id
    public static final transient String NAME = "name";// 定时名称
    public static final transient String HOUR = "hour";// 小时
    public static final transient String MINUTE = "minute";// 分钟
    public static final transient String SECOND = "second";// 秒
    public static final transient String FREQ = "freq";// 重复频率
    public static final transient String COMMAND = "command";// 操作命令
    public static final transient String PLUSE_DATA = "pluseData";// 脉冲数据
    public static final transient String PLUSE_NUM = "pluseNum";// 脉冲数量
    public static final transient String THEMEID = "themeId";// 系统情景id
    public static final transient String TIMING_TYPE = "timingType";// 定时类型
    public static final transient String WEEK = "week";// 星期
    public static final transient String ORDER = "order";// 指令
    public static final transient String IS_HD = "isHD";
    public static final transient String TIMING_GROUPID = "timingGroupId";// 定时组id
    public static final transient String ISPAUSE = "isPause";// 是否暂停
    public static final transient String SHOW_INDEX = "showIndex";// app显示的索引
    public static final transient String RESOURCEID = "resourceId";// 资源id
    public static final transient String TYPEID = "typeId";// 类型id
    private String timingGroupId;
    /**
     * timingId, name, order and themeId start as empty strings rather than null, but the setters
     * and the constructor store null if given it.
     */
    private String timingId = "";
    private String name = "";
    private int hour;
    private int minute;
    private int second;
    private int freq;
    private String deviceId;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    // 脉冲数据（脉冲设备专用）
    private String pluseData;
    private int pluseNum;// 脉冲数量（脉冲设备专用）

    /**
     * Holds the command; getCommand, setCommand and the constructor's command parameter all use
     * this field.
     */
    private String order = "";// 指令
    private int timingType;
    private String themeId = "";
    private int week;
    private int isPause;
    private int isHD;
    private int showIndex;
    private String resourceId;// 资源id
    private int typeId;// 类型id

    private static final long serialVersionUID = -4302409632631868149L;

    public Timing() {
    }

    /**
     * command goes into order; timingGroupId, timingType, isPause, isHD, showIndex, resourceId and
     * typeId keep their defaults.
     */
    public Timing(String uid, String userName, String deviceId,
                  String timingId, String command, int value1, int value2, int value3,
                  int value4, int hour, int minute, int second, int week,
                  String name, int freq, int pluseNum, String pluseData,
                  String themeId) {
        super();
        setUid(uid);
        setUserName(userName);
        this.timingId = timingId;
        this.name = name;
        this.deviceId = deviceId;
        this.order = command;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.week = week;
        this.freq = freq;
        this.pluseNum = pluseNum;
        this.pluseData = pluseData;
        this.themeId = themeId;
    }

    /**
     * Does nothing, so a string create time passed to a timing is discarded rather than reaching
     * BaseBo.
     */
    @Override
    public void setCreateTime(String createTime) {
    }

    /**
     * Returns null for a null timing. Only the command part is copied: device, command, four
     * values, name, theme, uid, freq and pulse fields. Hour, minute, second, week, pause state and
     * ids stay out of the Action.
     */
    public static Action getAction(Timing timing) {


        if (timing == null) {
            return null;
        }
        Action action = new Action(timing.getDeviceId(), timing.getCommand(),
                timing.getValue1(), timing.getValue2(), timing.getValue3(),
                timing.getValue4(), timing.getName(), timing.getThemeId());

        action.setUid(timing.getUid());
        action.setName(timing.getName());
        action.setFreq(timing.getFreq());
        action.setPluseNum(timing.getPluseNum());
        action.setPluseData(timing.getPluseData());
        return action;
    }

    public String getCommand() {
        return order;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getFreq() {
        return freq;
    }

    public int getHour() {
        return hour;
    }

    public int getIsHD() {
        return isHD;
    }

    public int getIsPause() {
        return isPause;
    }

    public int getMinute() {
        return minute;
    }

    public String getName() {
        return name;
    }

    public String getPluseData() {
        return pluseData;
    }

    public int getPluseNum() {
        return pluseNum;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getSecond() {
        return second;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getTimingGroupId() {
        return timingGroupId;
    }

    public String getTimingId() {
        return timingId;
    }

    public int getTimingType() {
        return timingType;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    public int getWeek() {
        return week;
    }

    /**
     * True only when isPause is exactly 1; the default 0 and any other value give false.
     */
    public boolean isEffect() {
        return getIsPause() == 1 ? true : false;
    }

    /**
     * Reverses getAction by copying the same fields back, overwriting them even with null or zero.
     * hour, minute, second, week, timingId and timingType are untouched, and a null action changes
     * nothing.
     */
    public void setAction(Action action) {
        if (action != null) {
            setName(action.getName());
            setUid(action.getUid());
            setDeviceId(action.getDeviceId());
            setCommand(action.getCommand());
            setValue1(action.getValue1());
            setValue2(action.getValue2());
            setValue3(action.getValue3());
            setValue4(action.getValue4());
            setFreq(action.getFreq());
            setPluseData(action.getPluseData());
            setPluseNum(action.getPluseNum());
            setThemeId(action.getThemeId());
        }
    }

    public void setCommand(String command) {
        this.order = command;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setIsHD(int isHD) {
        this.isHD = isHD;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPluseData(String pluseData) {
        this.pluseData = pluseData;
    }

    public void setPluseNum(int pluseNum) {
        this.pluseNum = pluseNum;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setTimingGroupId(String timingGroupId) {
        this.timingGroupId = timingGroupId;
    }

    public void setTimingId(String timingId) {
        this.timingId = timingId;
    }

    public void setTimingType(int timingType) {
        this.timingType = timingType;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    @Override
    public String toString() {
        // Omits timingGroupId, isHD, showIndex, resourceId and typeId.
        return "Timing{" +
                "timingId=" + timingId +
                ", name='" + name + '\'' +
                ", deviceId=" + deviceId +
                ", command='" + order + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", isPause=" + isPause +
                ", hour=" + hour +
                ", minute=" + minute +
                ", second=" + second +
                ", week=" + week +
                ", pluseData=" + pluseData +
                ", pluseNum=" + pluseNum +
                ", freq=" + freq +
                ", themeId=" + themeId +
                ", timingType=" + timingType +
                "} " + super.toString();
    }

    /**
     * Raw Comparable, so any object is accepted; a non-Timing, or a timing with the same hour and
     * minute, compares as 0, and seconds are ignored.
     */
    @Override
    public int compareTo( Object another) {
        if (another instanceof Timing){
            Timing last = (Timing) another;

            StringBuilder builderL = new StringBuilder();
            // Builds an HHMM-style number by appending the minute, zero-padded to two digits,
            // after the hour: hour 9 minute 5 gives "905" = 905, and hour 13 minute 30 gives 1330,
            // so plain integer comparison orders by time. Minute must be 0 to 59 and both values
            // non-negative, or the digits misalign or parseInt throws NumberFormatException.
            int lastTime =Integer.parseInt( builderL.append(last.hour).append("")
                    .append((last.minute+"").length()<2?"0"+last.minute:last.minute).toString());
            StringBuilder builder = new StringBuilder();
            int currentTime = Integer.parseInt(builder.append(hour).append("")
                    .append((minute+"").length()<2?"0"+minute:minute).toString());

            // Logs on every comparison, so sorting a list of timings writes many log lines.
            MyLogger.ylog().i("compareTo: "+lastTime+":"+currentTime);
            // With this timing at 9:05 (905) and another at 13:30 (1330), 1330 > 905 returns -1,
            // placing 9:05 first.
            if (lastTime>currentTime){
                return -1;
            }else if (lastTime<currentTime){
                return 1;
            }
        }

        return 0;
    }

    /**
     * Copies through an in-memory serialization round trip, so every non-transient field reachable
     * from this timing must be Serializable; the copy is a separate object graph from the
     * original.
     */
    public Timing deepClone() {
        try {
       // 将对象写到流里

            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

            ObjectOutputStream objOut = new ObjectOutputStream(byteOut);

            // Throws NotSerializableException, an IOException, if any reachable non-transient
            // field cannot be serialized.
            objOut.writeObject(this);

            // 从流里读出来

            ByteArrayInputStream byteIn = new ByteArrayInputStream(

                    byteOut.toByteArray());

            ObjectInputStream objIn = new ObjectInputStream(byteIn);

            // Transient fields of the copy come back with default values, not the originals.
            return (Timing) objIn.readObject();

        } catch (IOException e) {
            // Any failure yields null rather than an exception, so callers must check the result.
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }

    }
}
