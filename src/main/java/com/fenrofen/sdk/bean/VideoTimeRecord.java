/*
 * One recorded segment on a day's timeline, with start and end each split into hour, minute and
 * second, plus an event type code and event and AI code lists. Records sort by start time, while
 * equality and hashing use only the start clock fields and recordType. Two entries of the same
 * type that start in the same second therefore count as duplicates in sets and maps, whatever
 * their end times.
 */
package com.fenrofen.sdk.bean;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class VideoTimeRecord implements Comparable<VideoTimeRecord> {
    /**
     * The codes up to TYPE_FACE are plain mutable statics rather than final constants, so Java
     * rejects them as switch case labels; the final codes from TYPE_SMART_CAT on can be used
     * there.
     */
    public static int TYPE_MOVE = 2;
    public static int TYPE_TEAR = 10;
    public static int TYPE_CRY = 7;
    public static int TYPE_PIR = 1;
    //门铃到访
    public static int TYPE_VISIT = 3;
    //噪音
    public static int TYPE_NOISE = 6;
    public static int TYPE_CALL = 9;
    public static int TYPE_PET_BARK = 14;
    public static int TYPE_FACE = 12;          //人脸

    public static final int TYPE_SMART_CAT = 17;
    public static final int TYPE_SMART_PET = 18;      //智能宠物
    public static final int TYPE_SMART_PACKAGE = 19;  //智能包裹
    public static final int TYPE_SMART_PERSON = 20;   //智能人员
    public static final int TYPE_PERSON = 21;   //人形侦测
    public static final int TYPE_NO_FACE = 38;     // 背影

    public static final int TYPE_FIRE = 39;        // 烟火侦测
    public static final int TYPE_BABY_DANGER_AREA = 40;  //婴儿房:婴儿危险预警
    public static final int TYPE_PET_MEOW = 41;         //宠物房:猫猫叫

    public static final int TYPE_FOOD_SHORTAGE_ALARM = 42;  //缺粮提醒

    public static final int TYPE_FOOD_DELIVERY_SUCCESS = 43; //宠物房:喂食成功 -- 出粮事件
    public static final int TYPE_FOOD_DELIVERY_FAIL = 44;   //宠物房:喂食失败
    public static final int TYPE_FOOD_DELIVERY_CANCEL = 45; //宠物房:暂停喂食
    public static final int TYPE_FOOD_DELIVERY_STUCK = 46;  //宠物房:投食卡粮

    public static final int TYPE_PET_FOOD_EAT = 47;  //宠物房:吃饭饭

    public static final int TYPE_SOLAR_PANEL_DISCONNECTED = 48; //摄像头太阳能的电池板连接丢失了
    public static final int TYPE_OVER_HORIZON_PEOPLE = 49; //越境行为->人
    public static final int TYPE_OVER_HORIZON_CAR = 50; //越境行为->车
    public static final int TYPE_OVER_HORIZON_PET = 51; //越境行为->宠物
    public static final int TYPE_OVER_HORIZON_PACKAGE = 52; //越境行为->包裹

    public static final int TYPE_OVER_HORIZON_FIRE = 53; //烟火监测

    public static final int TYPE_OVER_HORIZON_ANIMAL = 54; //越境行为 -> 动物
    public static final int TYPE_ANIMAL = 55; //动物侵扰(异常行为)
    public static final int TYPE_BICYCLE = 56; //电动车入户告警
    public static final int TYPE_PET_FOOD_NO_EAT = 57; //宠物房:未进食告警

    public static final int TYPE_BABY_BEYOUND_SAFETY_FENCE = 58; //婴儿越出安全围栏
    public static final int TYPE_BABY_FALL_ASLEEP = 59; //检测到宝宝入睡
    public static final int TYPE_BABY_WAKE_UP = 60;     //检测到宝宝清醒
    public static final int TYPE_BABY_AI_SMART_DETECTION = 61; //婴儿房智能检测上传

    public static final int TYPE_PET_FOOD_REMAIN = 62; //剩余粮食量告警

    public static final int TYPE_BABY_SMILE = 63; //婴儿微笑识别
    public static final int TYPE_BABY_VOMIT = 64; //婴儿吐奶识别

    public static final int TYPE_BREATHE_MONITOR = 66; //呼吸监测
    public static final int TYPE_HEART_MONITOR = 67; //实时心率侦测
    
    /**
     * compareTo turns the start fields into seconds since midnight; the end fields serve only as
     * data and debug text.
     */
    public int StartHour;
    public int StartMinute;
    public int StartSecond;
    public int EndHour;
    public int EndMinute;
    public int EndSecond;
    /**
     * bHasVideo and bInit appear only in toString here; neither affects equals, hashCode or
     * compareTo.
     */
    public int bHasVideo;

    public boolean bInit;
    public int recordType;
    /**
     * Both lists start empty rather than null and are left out of equals, hashCode and toString.
     */
    public List<Integer> eventList = new ArrayList<>();
    public List<Integer> aiList = new ArrayList<>();

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoTimeRecord)) return false;
        VideoTimeRecord record = (VideoTimeRecord) o;
        return StartHour == record.StartHour &&
                StartMinute == record.StartMinute &&
                StartSecond == record.StartSecond &&
                recordType == record.recordType;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the usual 31 multiplier, so equal records
        // hash alike.
        int result = StartHour;
        result = 31 * result + StartMinute;
        result = 31 * result + StartSecond;
        result = 31 * result + recordType;
        return result;
    }

    @Override
    public String toString() {
        return "VideoTimeRecord{" +
                "StartHour=" + StartHour +
                ", StartMinute=" + StartMinute +
                ", StartSecond=" + StartSecond +
                ", EndHour=" + EndHour +
                ", EndMinute=" + EndMinute +
                ", EndSecond=" + EndSecond +
                ", bHasVideo=" + bHasVideo +
                ", bInit=" + bInit +
                ", recordType=" + recordType +
                '}';
    }

    @Override
    public int compareTo(VideoTimeRecord another) {
        // Returns the gap in seconds, and its sign gives the order. For example, 01:02:03 is 3723
        // and 00:59:00 is 3540, so the result is 183 and the first record sorts after the second.
        // Within one day the gap stays far from int overflow, and recordType is not consulted.
        return (this.StartHour * 3600 + this.StartMinute * 60 + this.StartSecond) - (another.StartHour * 3600 + another.StartMinute * 60 + another.StartSecond);
    }
}
