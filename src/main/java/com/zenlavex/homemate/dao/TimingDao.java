/*
 * Reads and writes scheduled timing rows in the timing table, with queries filtered by uid plus
 * command, deviceId, timingType, pause flag or group, most of them ordered by hour, minute and
 * second. listTimingsForDevice picks a query strategy by device kind, merging several devices'
 * lists and re-sorting them in memory for some kinds. Rows become Timing objects through
 * cursorToBo and go back through toContentValues; save matches on timingId, while insertTiming
 * goes through replaceBo. Unlike the other DAOs here there is no shared instance, so each new
 * TimingDao sets its own table name.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.util.CostTimer;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.SkyProLightUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class TimingDao extends BaseDao<Timing> {

    public TimingDao() {
        tableName = "timing";
    }

    /**
     * 获取用户的安防定时。
     */
    public List<Timing> listSecurityTimings(String uid) {
        // The three command values are inlined as literals in the IN list; only uid is bound, and
        // the order by clause rides in the selection text.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s in ('inside security','outside security','cancel security') order by hour,minute,second", "uid", "command"
        );
        return queryBoList(selection, new String[]{uid});
    }

    /**
     * 获取用户的场景定时
     */
    public List<Timing> listSceneTimings(String uid, String deviceId) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? " + " order by hour,minute,second", "uid", "deviceId", "command"
        );
        // The command is bound as the third argument, so only rows whose command is scene control
        // match.
        return queryBoList(selection, new String[]{uid, deviceId, "scene control"});
    }

    /**
     * 获取用户的 被暂停的 安防定时。
     */
    public List<Timing> listPausedSecurityTimings(String uid) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s in ('inside security','outside security','cancel security') and %s=? order by hour,minute,second", "uid", "command", "isPause");
        // isPause is compared to the string 1, bound like the other arguments.
        return queryBoList(selection, new String[]{uid, "1"});
    }

    /**
     * 获取匹配的定时
     */
    public Timing findMatchingTiming(String uid, String deviceId, String resourceId, int typeId, int isHD, int week, int hour, int minute) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=? and %s=? and %s=? and %s=? and %s=? ", "uid", "deviceId", "resourceId", "typeId", "isHD", "week", "hour", "minute");
        // The int arguments are turned into strings by concatenation for binding, so typeId 2
        // binds as the text 2; all eight columns must match.
        return queryBo(selection, new String[]{uid, deviceId, resourceId, "" + typeId, "" + isHD, "" + week, "" + hour, "" + minute});
    }

    /**
     * 获取用户的 被暂停的 倒计时
     */
    public List<Timing> listPausedCountdownTimings(String uid, String deviceId) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? and %s=? " + " order by hour,minute,second", "uid", "deviceId", "timingType", "isPause");
        // Restricted to timingType 2 rows with isPause 1 for this uid and device.
        return queryBoList(selection, new String[]{uid, deviceId, "2", "1"});
    }

    /**
     * 获取特定的单次定时
     */
    public Timing findSingleTimingById(String timingId) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? order by hour,minute,second", "timingId", "timingType");
        // Only rows with timingType 0 match the id.
        return queryBo(selection, new String[]{timingId, "0"});
    }

    /**
     * 获取特定的定时
     */
    public Timing findTimingByUidAndId(String uid, String timingId) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? order by hour,minute,second", "uid", "timingId");
        return queryBo(selection, new String[]{uid, timingId});
    }

    /**
     * 获取用户的普通定时列表
     */
    public List<Timing> listTimingsForDevice(String uid, String deviceId) {
        // The device row is fetched first because the branches below depend on its model and type,
        // and the first branch also needs its extAddr.
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        List<Timing> timings;
        if (ProductManager.isModelE1b7(device)) {
            // Gathers the uid's devices sharing this device's extAddr and concatenates each one's
            // listDeviceTimings result before sorting the combined list.
            List<Device> deviceList = DeviceDao2.getInstance().queryByUidAndExtAddr(uid, device.getExtAddr(), true);
            List<Timing> sortTiming = new ArrayList<>();
            if (deviceList != null) {
                for (Device device1 : deviceList) {
                    sortTiming.addAll(listDeviceTimings(uid, device1.getDeviceId()));
                }
            }
            Collections.sort(sortTiming, new Comparator<Timing>() {
                @Override
                public int compare(Timing lhs, Timing rhs) {
                    // Sorts by minutes since midnight, hour*60+minute, so 7:50 (470) comes before
                    // 8:05 (485); seconds are ignored, and because Collections.sort is stable,
                    // equal times keep the order they were added in.
                    long lhsTime = lhs.getHour() * 60 + lhs.getMinute();
                    long rhsTime = rhs.getHour() * 60 + rhs.getMinute();
                    if (lhsTime > rhsTime) {
                        return 1;
                    } else if (lhsTime == rhsTime) {
                        return 0;
                    }
                    return -1;
                }
            });
            return sortTiming;
        } else if (ProductManager.isT4(deviceId) || ProductManager.isZ4(deviceId) || ProductManager.isType1068(device)) {
            timings = new ArrayList<>();
            timings.addAll(listDeviceTimings(uid, deviceId));
            // Besides the device's own timings, the first two light ids are added when
            // SkyProLightUtil returns more than one; ids past the second are not queried, and a
            // null or single-element array adds nothing.
            String[] lightIds = SkyProLightUtil.getLightIdsByDeviceId(deviceId);
            if (lightIds != null && lightIds.length > 1) {
                timings.addAll(listDeviceTimings(uid, lightIds[0]));
                timings.addAll(listDeviceTimings(uid, lightIds[1]));
            }
            // Same minute-of-day ordering as the branch above, needed because the three lists were
            // each sorted separately.
            Collections.sort(timings, new Comparator<Timing>() {
                @Override
                public int compare(Timing lhs, Timing rhs) {
                    long lhsTime = lhs.getHour() * 60 + lhs.getMinute();
                    long rhsTime = rhs.getHour() * 60 + rhs.getMinute();
                    if (lhsTime > rhsTime) {
                        return 1;
                    } else if (lhsTime == rhsTime) {
                        return 0;
                    }
                    return -1;
                }
            });
            return timings;
        } else if (ProductManager.isControllerType(device)) {
            // Controller devices list only timingType 6 rows through listTimingsByType.
            return listTimingsByType(uid, deviceId, "6");
        } else {
            return listDeviceTimings(uid, deviceId);
        }
    }

    /**
     * 获取设备的定时列表
     */
    public List<Timing> listDeviceTimings(String uid, String deviceId) {
        String method = "selTimingsBySingleDevice";
        // Start and stop share the method key so CostTimer can pair them; the elapsed time is
        // logged after the query.
        CostTimer.start(method);
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and (%s=? or %s=? or %s=?) order by hour,minute,second"
                , "uid", "deviceId", "timingType", "timingType", "timingType");
        // Timing types 0, 7 and 8 are matched through three OR-ed bound arguments.
        List<Timing> timings = queryBoList(selection, new String[]{uid, deviceId, "0", "7", "8"});
        MyLogger.commLog().i("查询设备定时列表，耗时：" + CostTimer.stop(method));
        return timings;
    }

    /**
     * 根据类型获取定时列表
     *
     * @param type 定时类型
     */
    public List<Timing> listTimingsByType(String uid, String deviceId, String type) {
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? and %s=? order by hour,minute,second"
                , "uid", "deviceId", "timingType");
        // type is bound as a string, matching the string forms used elsewhere such as 6 from
        // listTimingsForDevice.
        return queryBoList(selection, new String[]{uid, deviceId, type});
    }

    /**
     * 根据定时组id获取定时列表
     */
    public List<Timing> listTimingsByGroup(String uid, String timingGroupId) {
        // Group members come back in showIndex order rather than by time of day.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s=? order by showIndex asc"
                , "uid", "timingGroupId");
        return queryBoList(selection, new String[]{uid, timingGroupId});
    }

    /**
     * 获取用户的所有定时组中没有的普通定时列表
     */
    public List<Timing> listUngroupedTimings(String uid) {
        // is null matches rows with no group; only timingType 0 rows are kept.
        String selection = String.format(Locale.ENGLISH, "%s=? and %s is null and %s=?  order by hour,minute,second"
                , "uid", "timingGroupId", "timingType");
        return queryBoList(selection, new String[]{uid, "0"});
    }

    public void insertTiming(Timing timing) {
        // Writes through the base class replaceBo, not through save and saveBo.
        replaceBo(timing);
    }

    public void deleteTimingById(String timingId) {
        String selection = String.format(Locale.ENGLISH, "%s= ?", "timingId");
        // Appending an empty string turns a null id into the text null rather than passing null as
        // an argument.
        deleteRecords(selection, new String[]{timingId + ""});
    }

    public void deleteTimingsByGroup(String timingGroupId) {
        String selection = String.format(Locale.ENGLISH, "%s= ?", "timingGroupId");
        deleteRecords(selection, new String[]{timingGroupId + ""});
    }

    @Override
    public ContentValues toContentValues(Timing timing) {
        // Base-class values come first; every key written here has a matching read in cursorToBo,
        // so adding a column means changing both.
        ContentValues values = toCommonValues(timing);
        values.put("timingId", timing.getTimingId());
        values.put("uid", timing.getUid());
        values.put("name", timing.getName());
        values.put("deviceId", timing.getDeviceId());
        values.put("timingGroupId", timing.getTimingGroupId());
        values.put("showIndex", timing.getShowIndex());
        values.put("command", timing.getCommand());
        values.put("value1", timing.getValue1());
        values.put("value2", timing.getValue2());
        values.put("value3", timing.getValue3());
        values.put("value4", timing.getValue4());
        values.put("isPause", timing.getIsPause());
        values.put("hour", timing.getHour());
        values.put("minute", timing.getMinute());
        values.put("second", timing.getSecond());
        values.put("week", timing.getWeek());
        values.put("freq", timing.getFreq());
        values.put("pluseNum", timing.getPluseNum());
        values.put("pluseData", timing.getPluseData());
        values.put("timingType", timing.getTimingType());
        values.put("resourceId", timing.getResourceId());
        values.put("typeId", timing.getTypeId());
        values.put("isHD", timing.getIsHD());
        values.put("themeId", timing.getThemeId());
        return values;
    }

    @Override
    public Timing cursorToBo(Cursor cursor) {
        Timing timing = new Timing();
        // Every column is read into a local first, then copied onto the Timing below.
        String timingId = cursor.getString(cursor.getColumnIndex("timingId"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String timingGroupId = cursor.getString(cursor.getColumnIndex("timingGroupId"));
        int showIndex = cursor.getInt(cursor.getColumnIndex("showIndex"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));
        int hour = cursor.getInt(cursor.getColumnIndex("hour"));
        int minute = cursor.getInt(cursor.getColumnIndex("minute"));
        int second = cursor.getInt(cursor.getColumnIndex("second"));
        int week = cursor.getInt(cursor.getColumnIndex("week"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseDate = cursor.getString(cursor.getColumnIndex("pluseData"));
        int timingType = cursor.getInt(cursor.getColumnIndex("timingType"));
        String resourceId = cursor.getString(cursor.getColumnIndex("resourceId"));
        int typeId = cursor.getInt(cursor.getColumnIndex("typeId"));
        int isHD = cursor.getInt(cursor.getColumnIndex("isHD"));
        String themeId = cursor.getString(cursor.getColumnIndex("themeId"));

        // userName, delFlag and the two times belong to the base class; the times are stored as
        // numbers and formatted with DateTimeUtil.formatDateTime before being set.
        String userName = cursor.getString(cursor.getColumnIndex("userName"));
        int delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));


        timing.setTimingId(timingId);
        timing.setName(name);
        timing.setUid(uid);
        timing.setDeviceId(deviceId);
        timing.setTimingGroupId(timingGroupId);
        timing.setShowIndex(showIndex);
        timing.setCommand(command);
        timing.setValue1(value1);
        timing.setValue2(value2);
        timing.setValue3(value3);
        timing.setValue4(value4);
        timing.setIsPause(isPause);
        timing.setHour(hour);
        timing.setMinute(minute);
        timing.setSecond(second);
        timing.setWeek(week);
        timing.setFreq(freq);
        timing.setPluseNum(pluseNum);
        timing.setPluseData(pluseDate);
        timing.setTimingType(timingType);
        timing.setResourceId(resourceId);
        timing.setTypeId(typeId);
        timing.setIsHD(isHD);
        timing.setCreateTime(DateTimeUtil.formatDateTime(createTime));
        //基类属性
        timing.setDelFlag(delFlag);
        timing.setUpdateTime(DateTimeUtil.formatDateTime(updateTime));
        timing.setUserName(userName);
        timing.setThemeId(themeId);

        return timing;
    }

    public void save(Timing timing) {
        // saveBo gets timingId as its only match column, so timingId identifies the row to write.
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "timingId");
        saveBo(timing, whereClause, new String[]{timing.getTimingId()});
    }

    @Override
    public void insertOne(Timing timing) {
        save(timing);
    }

    //========================= names the callers use for the methods above =========================

    public void updTiming(Timing timing) {
        save(timing);
    }

    public Timing selTiming(String timingId) {
        // Forwards to findSingleTimingById, so only timingType 0 rows are found.
        return findSingleTimingById(timingId);
    }

    /**
     * Every timing of the uid, of any type or group, in time-of-day order.
     */
    public List<Timing> selAllTimings(String uid) {
        String selection = String.format(Locale.ENGLISH, "%s=? order by hour,minute,second", "uid");
        return queryBoList(selection, new String[]{uid});
    }

    /**
     * Stores the rows of the table as the server's table load delivers them; returns the latest
     * updateTime among them.
     */
    public long updateTimings(List<Timing> list) {
        return insertBoList(list);
    }
}
