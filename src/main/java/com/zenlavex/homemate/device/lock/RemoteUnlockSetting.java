/*
 * Holds a device's remote unlock switch ("on"/"off") and a daily time window, stored as JSON in
 * the device setting under the REMOTE_CONTROL_SWITCH key and read by Gson through the
 * SerializedName keys. loadSetting parses the stored value or falls back to defaults.
 * isRemoteControlOpen checks only the switch, while isActiveNow checks whether the device clock's
 * current time falls in the window, including windows that cross midnight. dstOffset and
 * zoneOffset are carried and serialized but not used by isActiveNow.
 */
package com.zenlavex.homemate.device.lock;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.data.om.PropertyRegistry;

import java.util.Calendar;

/**
 * The remote unlock setting.
 */
public class RemoteUnlockSetting {
    /**
     * startTime : 12:00
     * endTime : 12:00
     * RemoteUnlockSetting : on/off
     */

    @SerializedName("start_time")
    private String start_time;
    /**
     * Same "HH:mm" form as start_time; the end minute itself is outside the window.
     */
    @SerializedName("end_time")
    private String end_time;
    @SerializedName("remote_unlock_setting")
    private String remote_unlock_setting;

    /**
     * Serialized under its own Java name; not read by isActiveNow.
     */
    @SerializedName("dstOffset")
    private int dstOffset;
    @SerializedName("zoneOffset")
    private int zoneOffset;

    /**
     * Defaults used when nothing is stored: switch on, window 08:00 to 20:00, both offsets 0.
     */
    public RemoteUnlockSetting() {
        remote_unlock_setting = "on";
        start_time = "08:00";
        end_time = "20:00";
    }

    public static RemoteUnlockSetting loadSetting(String deviceId){
        DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(deviceId, PropertyRegistry.REMOTE_CONTROL_SWITCH.getKey());
        MyLogger.ylog().i("isOpenRemoteControl: " + (deviceSetting == null ? "null":deviceSetting.getParamValue()));
        // A missing setting or an empty value gives a default instance rather than null.
        if (deviceSetting != null && !TextUtils.isEmpty(deviceSetting.getParamValue())){
            String paramValue = deviceSetting.getParamValue();
            // Gson fills fields by their SerializedName keys, keeping constructor defaults for
            // absent keys; a stored JSON null makes fromJson return null, and malformed JSON
            // throws JsonSyntaxException out of this method.
            RemoteUnlockSetting setting = new Gson().fromJson(paramValue, RemoteUnlockSetting.class);
            MyLogger.ylog().i("isOpenRemoteControl: " + setting + ", from -> " + paramValue);
            return setting;
        }else {
            return new RemoteUnlockSetting();
        }
    }

    public static boolean isRemoteControlOpen(String deviceId){
        RemoteUnlockSetting setting = loadSetting(deviceId);
        // Only the switch is checked here; the time window is not consulted.
        if (setting != null && setting.isOpen()){
            return true;
        }
        return false;
    }

    public int getDstOffset() {
        return dstOffset;
    }

    public String getEndTime() {
        return end_time;
    }

    public String getRemoteUnlockSetting() {
        return remote_unlock_setting;
    }

    public String getStartTime() {
        return start_time;
    }

    public int getZoneOffset() {
        return zoneOffset;
    }

    /**
     * 当前时间是否在时间区间中
     * @return true:在，false：不在
     */
    public boolean isActiveNow(){
        Calendar calendar = Calendar.getInstance();
        // Times are compared as HHMM integers: 14:05 becomes 14*100 + 5 = 1405.
        int currentTime = calendar.get(Calendar.HOUR_OF_DAY)*100+calendar.get(Calendar.MINUTE);
        try {
            String[] startStr = start_time.split(":");
            // Appending "00" to the hour text multiplies it by 100: "08:30" gives 800 + 30 = 830.
            // Expects "HH:mm"; text without ':' throws ArrayIndexOutOfBoundsException, which this
            // catch does not cover.
            int startTime = Integer.parseInt(startStr[0]+"00")+Integer.parseInt(startStr[1]);
            int endTime;
            String[] endStr = end_time.split(":");
            endTime = Integer.parseInt(endStr[0]+"00")+Integer.parseInt(endStr[1]);

            MyLogger.ylog().i("isActive: current -> " + currentTime + "，start ->" + startTime + "，end ->" + endTime);
            MyLogger.ylog().i("isActive: " + (startTime >= currentTime) + "," + (currentTime < endTime));
            // Same-day window, start inclusive and end exclusive: 08:00 to 20:00 is active for 800
            // <= t < 2000.
            if (startTime < endTime){ // 开始时间小于结束时间
                return startTime <= currentTime && currentTime < endTime;
            }else {
                // Window crossing midnight, e.g. 22:00 to 06:00, is active for t >= 2200 or t <
                // 600; equal start and end land here and are always active.
                return startTime <= currentTime || currentTime < endTime; // 跨天
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Unparseable times count as outside the window.
            return false;
        }
    }

    public boolean isOpen(){
        // Only the exact lowercase "on" counts as open; null or any other text means off.
        return "on".equals(remote_unlock_setting);
    }

    public void setDstOffset(int dstOffset) {
        this.dstOffset = dstOffset;
    }

    public void setEndTime(String endTime) {
        this.end_time = endTime;
    }

    public void setRemoteUnlockSetting(String remoteUnlockSetting) {
        this.remote_unlock_setting = remoteUnlockSetting;
    }

    public void setStartTime(String startTime) {
        this.start_time = startTime;
    }

    public void setZoneOffset(int zoneOffset) {
        this.zoneOffset = zoneOffset;
    }

    /**
     * Arguments come as dstOffset, end, switch, start, zoneOffset, with end before start, unlike
     * the three-argument constructor.
     */
    public RemoteUnlockSetting(int dstOffset, String endTime, String RemoteUnlockSetting, String startTime, int zoneOffset) {
        this.dstOffset = dstOffset;
        this.end_time = endTime;
        this.remote_unlock_setting = RemoteUnlockSetting;
        this.start_time = startTime;
        this.zoneOffset = zoneOffset;
    }

    /**
     * Offsets stay 0 with this constructor.
     */
    public RemoteUnlockSetting(String RemoteUnlockSetting, String startTime, String endTime) {
        this.end_time = endTime;
        this.remote_unlock_setting = RemoteUnlockSetting;
        this.start_time = startTime;
    }

}
