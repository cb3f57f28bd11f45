/*
 * Turns a stored device record and its latest status into a serializable view object whose
 * properties map carries the online, on/off, switch, brightness, colour, curtain, thermostat and
 * similar values a display layer reads. fromDevice is the usual entry point: it looks up a missing
 * status, calls justDevice to build identity fields, room, floor, online and on/off state, and
 * then adds type-specific maps, so its writes replace whatever justDevice stored under the same
 * keys. justDevice returns early with a plain parsed map when the device already carries its own
 * property JSON, and fromDevice then adds nothing more. Stored property rows are folded into the
 * map either by the nested Properties constructor or by distributeStatuses; both turn rows named
 * key_subKey into entries of nested maps. Group members are converted recursively through
 * getHmDeviceList, and toString and toMap both go through Gson.
 */
package com.zenlavex.homemate.flutter.device;

import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.GroupStatus;
import com.zenlavex.homemate.bo.RGBData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.om.set.SwitchPropertyMap;
import com.zenlavex.homemate.device.home.HomeDeviceAdapter;
import com.zenlavex.homemate.device.infrared.AcStateHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.util.AcStatusUtils;
import com.zenlavex.homemate.util.ColorUtils;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceTypeUtils;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.TemperatureUtil;
import com.google.gson.Gson;

import app.ble.protocol.DeviceHelper2;
import h5.ActionQuery;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;

/**
 * State is filled by the static factories at build time, and setters let callers adjust it
 * afterwards. Gson serializes every non-transient field, so adding a field here also changes the
 * JSON produced by toString and toMap and the map produced by toMap.
 */
public class HmDevice implements Serializable {
    /**
     * Changing this value stops Java serialization from reading instances that were written with
     * the old value.
     */
    private static final long serialVersionUID = -6333688950035871346L;

    /**
     * Key names shared with the nested Properties map. "online" holds the text "online" or
     * "offline", "switch" holds "enable" or "unable", and "onOff" holds "on" or "off" text. The
     * camel-case "onOff" key is separate from the lower-case "onoff" key, which holds a map such
     * as {"status": "on"}, and both can be present at once.
     */
    public static final String Online = "online";
    public static final String Switch = "switch";
    public static final String OnOff = "onOff";
    private String uid;
    private String deviceName;
    private String deviceId;
    /**
     * For a device group (type -2 on the source Device) justDevice stores 10087 here instead, so
     * this field is not -2 for a group built by justDevice; code that needs the group test reads
     * the source Device.
     */
    private int deviceType;
    private int subDeviceType;

    private String model;
    private String extAddr;
    private String blueExtAddr;
    private String className;
    /**
     * May come from the gateway bind table rather than the device: for supported-uid devices
     * justDevice replaces the device's create time whenever that table gives a value above 0.
     */
    private long createTime;
    /**
     * The constructor copies the device's update time, but justDevice then replaces it with the
     * status row's update time, or 0 when no status row exists.
     */
    private long updateTime;
    /**
     * Holds a Properties instance on the normal path, or a plain HashMap parsed from
     * Device.property when the device carries its own JSON. fromDevice tells the two apart with
     * instanceof and adds nothing to the plain map.
     */
    private HashMap<String, Object> properties;
    /**
     * 设备标志
     */
    private int deviceFlag;
    /**
     * 是否为Wi-Fi设备
     */
    private boolean isWiFi;
    /**
     * 设备型号类型
     */
    private int deviceModelType;

    private String roomId;
    /**
     * Left null when justDevice rebuilds the name from the room table and the lookup gives back
     * fewer than two names.
     */
    private String roomName;
    private String floorId;
    private String floorName;

    /**
     * Copied from Device.scoreSum by fromDevice only; an object built through justDevice alone
     * keeps 0.
     */
    private int score;

    /**
     * Filled only when the source Device lists group members. Each member goes through fromDevice
     * with a null status, so members get the same lookups and type-specific maps as a top-level
     * device.
     */
    private List<HmDevice> groupMember;
    private String appliancesType; // 电器类型，例如 SuspensionLamp / WallLamp / FloorLamp / NotSet
    public String getAppliancesType() {
        return appliancesType;
    }

    public void setAppliancesType(String appliancesType) {
        this.appliancesType = appliancesType;
    }

    public List<HmDevice> getGroupMember() {
        return groupMember;
    }

    public void setGroupMember(List<HmDevice> groupMember) {
        this.groupMember = groupMember;
    }

    /**
     * Takes identity fields only. Properties, room, floor, score and group members start null or 0
     * and are filled by justDevice and fromDevice afterwards.
     */
    public HmDevice(String uid, String deviceName, String deviceId, int deviceType, int subDeviceType, String model, String extAddr, String blueExtAddr, String className, long createTime, long updateTime, int deviceFlag, boolean isWiFi, int deviceModelType) {
        this.uid = uid;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.subDeviceType = subDeviceType;
        this.model = model;
        this.extAddr = extAddr;
        this.blueExtAddr = blueExtAddr;
        this.className = className;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.deviceFlag = deviceFlag;
        this.isWiFi = isWiFi;
        this.deviceModelType = deviceModelType;
    }

    /**
     * Picks the appliance type in priority order. A non-empty stored APPLIANCES_TYPE value wins as
     * is; otherwise a suspension lamp gives "SuspensionLamp", and a wall-or-floor lamp gives
     * "FloorLamp" for one specific model string and "WallLamp" for any other model. Anything else
     * gives the empty string, which both callers treat as no type. It reads no instance field, so
     * the result depends on the Device argument alone.
     */
    private String resolveAppliancesType(Device device) {

        String value = ObjectModelPropertyMap.APPLIANCES_TYPE.getObjectValue(device.getDeviceId());
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        if (ProductManager.isSuspensionLamp(device)) {
            return "SuspensionLamp";
        } else if (ProductManager.isWallOrFloorLamp(device)) {
            if (device.getModel().equals("200000000C")) {
                return "FloorLamp";
            } else {
                return "WallLamp";
            }
        }
        return "";
    }


    /**
     * The map behind HmDevice.properties on the normal path: string keys mapped to strings,
     * numbers, booleans or nested maps, with typed setters and getters for the keys the display
     * reads. getMap and getBoolean catch any exception and getInt and getDouble catch
     * number-format errors, returning null or the given default instead. Every setter replaces the
     * whole value under its key.
     */
    static class Properties extends HashMap<String, Object> {

        private static final long serialVersionUID = 1208871397882592060L;
        /**
         * Same text as the outer Online constant, so both name the same key; it is also the value
         * stored under that key for a reachable device.
         */
        public static final String Online = "online";

        /**
         * On and Off are the text values stored under "onOff"; Enable and Unable are stored under
         * "switch" by setIsSwitch.
         */
        public static final String On = "on";
        public static final String Off = "off";
        public static final String Enable = "enable";
        public static final String Unable = "unable";
        public static final String SHOW_SWITCH_STATUS = "true"; // 显示Switch
        public static final String HIDE_SWITCH_STATUS = "false"; // 隐藏Switch

        /**
         * Offline is the value stored under "online" for an unreachable device. Percent is used
         * both as a top-level key, for curtain position, and as the key inside brightness and
         * curtain maps.
         */
        public static final String Offline = "offline";
        public static final String Percent = "percent";
        public static final String musicFactory = "musicFactory";

        /**
         * With loadFromDb false only the two tip values are stored and no database read happens.
         * Otherwise every stored property row for deviceId is folded in by two passes before the
         * tip values are written.
         */
        public Properties(String deviceId, String statusString, String statusLevel, boolean loadFromDb) {
            if (!loadFromDb) {
                setStatusString(statusString);
                setStatusLevel(statusLevel);
                return;
            }
            // The fetched list is consumed as it is read: rows used in the first pass are removed,
            // so the second pass sees only the rows the first one left.
            List<DevicePropertyStatus> list = DevicePropertyStatusDao.getInstance().listByDeviceId(deviceId);
            if (list != null && list.size() > 0) {

                // 优先处理不带子键的属性值
                for (int j = list.size() - 1; j >= 0; j--) {
                    // Walking from the end lets rows be removed by index without skipping the next
                    // one. Because a later put replaces an earlier one, when the same plain
                    // property appears in two rows the row nearer the front of the list is stored
                    // last and wins.
                    try {
                        DevicePropertyStatus item = list.get(j);
                        String property = item.getProperty();
                        // Only names without an underscore are handled in this pass; names with
                        // one are left for the sub-key pass. A null or empty value drops the row
                        // without storing anything.
                        if (!property.contains("_")) {
                            if (TextUtils.isEmpty(item.getValue())) {
                                list.remove(j);
                            } else {
                                // Text starting with "{" is stored as a nested map so later
                                // sub-key rows can be merged into it; every other value, arrays
                                // included, is stored as its string form.
                                if (item.getValue().startsWith("{") && !item.getValue().startsWith("[")) {
                                    put(item.getProperty(), JsonUtil2.jsonToMap(item.getValue()));
                                    list.remove(j);
                                } else {
                                    put(item.getProperty(), item.getValue().toString());
                                    list.remove(j);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Second pass for rows named key_subKey: a row "fan_speed" with value "3" goes
                // into the map stored under "fan" as sub-key "speed". Only the first two parts of
                // the split are used, so "a_b_c" lands under "a" as "b". A row whose key is absent
                // or not a map stays in the list unused.
                for (int j = list.size() - 1; j >= 0; j--) {
                    DevicePropertyStatus item = list.get(j);
                    try {
                        String[] keys = item.getProperty().split("_");
                        String key = keys[0];
                        // A name ending in an underscore, such as "fan_", splits into one element,
                        // so reading keys[1] throws; the catch below logs it and the row is
                        // skipped.
                        String subKey = keys[1];
                        if (containsKey(key)) {
                            // An existing sub-key is never replaced here, so among rows for the
                            // same sub-key the one nearest the end of the list, visited first, is
                            // kept. distributeStatuses behaves the other way and overwrites.
                            if (get(key) instanceof Map && !((Map) get(key)).containsKey(subKey)) {
                                if (item.getValue().startsWith("{") && !item.getValue().startsWith("[")) {
                                    ((Map) get(key)).put(subKey, JsonUtil2.jsonToMap(item.getValue()));
                                    list.remove(j);
                                } else {
                                    ((Map) get(key)).put(subKey, item.getValue());
                                    list.remove(j);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Written after the stored rows, so the tip text passed in replaces any stored row
            // named statusString or statusLevel.
            setStatusString(statusString);
            setStatusLevel(statusLevel);
        }

        /**
         * Returns the stored value's toString, so a number comes back as its decimal text and a
         * nested map as its map text; an absent key gives null.
         */
        String getString(String key) {
            if (containsKey(key)) {
                return get(key).toString();
            }
            return null;
        }

        /**
         * A key holding a non-map value makes the cast fail; the exception is caught and null is
         * returned, the same result as an absent key.
         */
        Map getMap(String key) {
            try {
                if (containsKey(key)) {
                    return (Map) get(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Only a stored Boolean is accepted. A stored text "true" fails the cast and yields
         * defaultValue, which is why onOffStatus, kept as text, has its own string getter.
         */
        boolean getBoolean(String key, boolean defaultValue) {
            try {
                if (containsKey(key)) {
                    return (boolean) get(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultValue;
        }

        /**
         * Parses the value's text, so both Integer values and integer strings work. Text such as
         * "3.0" or "abc" fails parsing and gives defaultValue; only NumberFormatException is
         * caught.
         */
        int getInt(String key, int defaultValue) {
            try {
                if (containsKey(key)) {
                    return Integer.parseInt(get(key).toString());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return defaultValue;
        }

        /**
         * Same pattern as getInt using parseDouble, so "3" and "3.0" both parse while non-numeric
         * text gives defaultValue.
         */
        double getDouble(String key, double defaultValue) {
            try {
                if (containsKey(key)) {
                    return Double.parseDouble(get(key).toString());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return defaultValue;
        }

        /**
         * True only when the stored value is exactly "online"; an absent key, null or "offline"
         * all give false.
         */
        public boolean isOnline() {
            return Online.equals(getOnline());
        }

        /**
         * Every writer replaces the previous value, so the final online state is whatever
         * justDevice and then fromDevice wrote last.
         */
        public void setOnline(boolean online) {
            setOnline(online ? Online : Offline);
        }

        public void setOnline(String online) {
            put(Online, online);
        }

        /**
         * Stores "enable" or "unable" under the outer "switch" key, which getSwitch reads back.
         */
        public void setIsSwitch(boolean isSwitch) {
            setIsSwitch(isSwitch ? Enable : Unable);
        }

        public void setIsSwitch(String isSwitch) {
            put(Switch, isSwitch);
        }

        public String getOnline() {
            return getString(Online);
        }

        public String getSwitch() {
            return getString(Switch);
        }

        public String getOnOff() {
            return getString(OnOff);
        }

        /**
         * Stores "on" or "off" under "onOff". The String overload stores its argument as given, so
         * object-model code can pass a raw ON_OFF value, null included.
         */
        public void setOnOff(boolean isOn) {
            setOnOff(isOn ? On : Off);
        }

        public void setOnOff(String isOn) {
            put(OnOff, isOn);
        }

        /**
         * Each of these setters replaces the whole nested map under its key rather than merging
         * into it; callers build a fresh map every time.
         */
        public void setFanControl(Map fanControl) {
            put("fanControl", fanControl);
        }

        public void setZeroColdWater(Map zeroColdWater) {
            put("zeroColdWater", zeroColdWater);
        }

        public void setHotWaterManager(Map hotWaterManager) {
            put("hotWaterManager", hotWaterManager);
        }
        /**
         * The key spelling must match the one getFreshAirControler reads; changing one without the
         * other loses the value.
         */
        public void setFreshAirControler(Map freshAirControler) {
            put("freshAirControler", freshAirControler);
        }
        public void setCurtain(Map curtain) {
            put("curtain", curtain);
        }
        public void setCombinedDevice(Map combinedDevice) {
            put("combinedDevice", combinedDevice);
        }

        public void setTiming(String timing) {
            put("timing", timing);
        }

        public void setThermostat(Map thermostat) {
            put("thermostat", thermostat);
        }

        /**
         * Stored under "subDevManager", not under the method's name, and read back by
         * getSubDevManagerMap.
         */
        public void setSubDevManagerMap(Map subDevManagerMap) {
            put("subDevManager", subDevManagerMap);
        }

        /**
         * Filled from the home tips text, and replaced with the localized offline text when
         * justDevice marks a controllable device offline.
         */
        public void setStatusString(String statusString) {
            put("statusString", statusString);
        }

        /**
         * Holds the tips level, or "low" when justDevice marks a controllable device offline.
         */
        public void setStatusLevel(String statusLevel) {
            put("statusLevel", statusLevel);
        }

        public String getStatusString() {
            return getString("statusString");
        }

        public String getStatusLevel() {
            return getString("statusLevel");
        }

        /**
         * Stored as an Integer; getApplicationStatus reads it back through getInt, which parses
         * its text, with 0 when unset.
         */
        public void setApplicationStatus(int applicationStatus) {
            put("applicationStatus", applicationStatus);
        }

        /**
         * Holds 0, 1 or 2, chosen in justDevice from which of two music-version checks the hub
         * passes.
         */
        public void setMusicFactory(int musicFactory) {
            put(Properties.musicFactory, musicFactory);
        }

        /**
         * Stored under "paramConfig"; the method name does not match the key it writes.
         */
        public void setWaterError(Map map) {
            put("paramConfig", map);
        }

        public void setAppliances(Map map) {
            put("appliances", map);
        }

        /**
         * Lower-case "onoff" holds a map, usually {"status": value}, kept apart from the
         * camel-case "onOff" text value; the two are set independently.
         */
        public void setOnoff(Map onoff) {
            put("onoff", onoff);
        }

        /**
         * Air topic data is stored under the plain key "topic".
         */
        public void setAirTopic(Map airTopic) {
            put("topic", airTopic);
        }

        public void setScreenColorTopic(Map screenColorTopic) {
            put("screenColorTopic", screenColorTopic);
        }

        public void setInstallation(Map installation) {
            put("installation", installation);
        }

        public void setExtensionCtrl(Map extensionCtrl) {
            put("extensionCtrl", extensionCtrl);
        }

        public int getApplicationStatus() {
            return getInt("applicationStatus", 0);
        }

        public int getMusicFactory() {
            return getInt(Properties.musicFactory, 0);
        }

        /**
         * These getters hand back the stored map itself, not a copy, so changes made to the
         * returned map show up in this object.
         */
        public Map getScene() {
            return getMap("scene");
        }

        public Map getLightTopic() {
            return getMap("lightTopic");
        }

        public Map getFreshAirControler() {
            return getMap("freshAirControler");
        }

        public Map getBrightness() {
            return getMap("brightness");
        }

        public Map getColor() {
            return getMap("color");
        }

        public Map getColorTemp() {
            return getMap("colorTemp");
        }

        public Map getHotWaterManager() {
            return getMap("hotWaterManager");
        }

        public Map getZeroColdWater() {
            return getMap("zeroColdWater");
        }

        public Map getCurtain() {
            return getMap("curtain");
        }

        public Map getCombinedDevice() {
            return getMap("combinedDevice");
        }

        public Map getFanControl() {
            return getMap("fanControl");
        }

        public String getTiming() {
            return getString("timing");
        }

        public Map getThermostat() {
            return getMap("thermostat");
        }

        public Map getSubDevManagerMap() {
            return getMap("subDevManager");
        }

        public Map getAppliances() {
            return getMap("appliances");
        }

        public Map getOnoff() {
            return getMap("onoff");
        }

        public Map getScreenColorTopic() {
            return getMap("screenColorTopic");
        }

        public Map getInstallation() {
            return getMap("installation");
        }

        public Map getExtensionCtrl() {
            return getMap("extensionCtrl");
        }
        /**
         * Group counters written by justDevice for device groups: members on and online, off and
         * online, and offline. Each reads back as 0 when never set.
         */
        public int getOffAndOnlineCount() {
            return getInt("offAndOnlineCount", 0);
        }

        public void setOffAndOnlineCount(int count) {
            put("offAndOnlineCount", count);
        }

        public int getOnAndOnlineCount() {
            return getInt("onAndOnlineCount", 0);
        }

        public void setOnAndOnlineCount(int count) {
            put("onAndOnlineCount", count);
        }

        public int getOfflineCount() {
            return getInt("offlineCount", 0);
        }

        public void setOfflineCount(int count) {
            put("offlineCount", count);
        }

        /**
         * Stores "true" or "false" text rather than a Boolean, so getBoolean on this key would
         * return its default; read it through getOnOffStatus.
         */
        public void setOnOffStatus(boolean isOnOffstatus) {
            setOnOffStatus(isOnOffstatus ? SHOW_SWITCH_STATUS : HIDE_SWITCH_STATUS);
        }

        public void setOnOffStatus(String OnOffStatus) {
            put("onOffStatus", OnOffStatus);
        }

        public String getOnOffStatus() {
            return getString("onOffStatus");
        }

        public void setColor(Map color) {
            put("color", color);
        }

        public void setColorTemp(Map colorTemp) {
            put("colorTemp", colorTemp);
        }

        /**
         * Only a fractional percent text is adjusted: "0.5" is replaced by 1, while "0.0", "1.5"
         * and integer values are left alone. The passed map is changed in place and then stored,
         * so the caller's map and the stored one are the same object. Maps without a "percent" key
         * pass through unchanged, and null is stored as null.
         */
        public void setBrightness(Map brightness) {
            if (brightness != null && brightness.containsKey(Percent)) {
                try {
                    String percentStr = brightness.get(Percent).toString();
                    if (!TextUtils.isEmpty(percentStr) && percentStr.contains(".")) {
                        // If JsonUtil2 cannot read the value, the -1.0 default lies outside the
                        // open range from 0 to 1, so nothing is changed.
                        double percent = JsonUtil2.getDouble(Percent, brightness, -1.0);
                        // 介于0和1之间的亮度按1处理
                        if (percent > 0 && percent < 1) {
                            brightness.put(Percent, 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            put("brightness", brightness);
        }

        /**
         * This key is separate from HmDevice.deviceFlag; fromDevice writes it for type 4 curtains
         * only, as 1 for angle curtains and 0 otherwise.
         */
        public int getDeviceFlag() {
            return getInt("deviceFlag", 0);
        }


        public void setDeviceFlag(int deviceFlag) {
            put("deviceFlag", deviceFlag);
        }

        public void setLightTopic(Map lightTopic) {
            put("lightTopic", lightTopic);
        }

        public void setScene(Map map) {
            put("scene", map);
        }

        /**
         * Top-level "percent", used for curtain position, distinct from the "percent" inside the
         * brightness map.
         */
        public void setPercent(int percent) {
            put(Percent, percent);
        }


        public int getPercent() {
            return getInt(Percent, 0);
        }

        /**
         * Stored as a Boolean, so getBoolean reads it directly; absent means false.
         */
        public boolean isOutletDevice() {
            return getBoolean("isOutletDevice", false);
        }

        public void setOutletDevice(boolean isOutletDevice) {
            put("isOutletDevice", isOutletDevice);
        }

        /**
         * Gson writes the map entries, so nested maps and lists appear as nested JSON.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * Builds the full view for one device. A null deviceStatus is looked up first, and an
     * object-model device that still has no status is built with fromDb true so every stored
     * property row is loaded; every other device goes through justDevice with fromDb false. The
     * type-specific writes that follow run after justDevice and replace any value it stored under
     * the same key.
     */
    public static HmDevice fromDevice(Device device, DeviceStatus deviceStatus) {
        MyLogger.ylog().i("fromDevice: " + device);
        if (deviceStatus == null) {
            if (ProductManager.isActionStatusDevice(device)) {
                // Action-status devices keep their state in the action table, queried by device
                // id; every other device reads the status table.
                deviceStatus = ActionQuery.getActionByDeviceId(device.getDeviceId());
            } else {
                deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
            }
        }
        HmDevice hmDevice;
        if (ProductManager.isObjectModelDevice(device) && deviceStatus == null) {
            hmDevice = justDevice(device, null, true);
        } else {
            hmDevice = justDevice(device, deviceStatus);
        }
        // Score is the only field set here and nowhere in justDevice.
        hmDevice.setScore(device.scoreSum);

        // When justDevice used the device's own property JSON the map is a plain HashMap; it is
        // returned with the score set but without appliance or type-specific values.
        if (!(hmDevice.properties instanceof Properties)) {
            return hmDevice;
        }
        Properties properties = (Properties) hmDevice.properties;

        // Recomputed here even though justDevice also resolves it, so the local value is at hand
        // for the curtain branch, which copies it into its own nested map.
        String appliancesType = hmDevice.resolveAppliancesType(device);
        if (!TextUtils.isEmpty(appliancesType)) {
            hmDevice.setAppliancesType(appliancesType);
        }

        // A negative voiceWhileListStatus leaves applicationStatus unset, and getApplicationStatus
        // then reports 0.
        if (device.voiceWhileListStatus >= 0) {
            properties.setApplicationStatus(device.voiceWhileListStatus);
        }
        if (device.voiceWhileListStatus >= 0) {
            properties.setApplicationStatus(device.voiceWhileListStatus);
        }


        // Every type-specific branch needs a status row; with none, only the closing else runs,
        // marking the device online and, unless it is an object-model device, on.
        if (deviceStatus != null) {
            // Device groups: brightness and colour temperature are rebuilt from the group's action
            // row rather than from deviceStatus.
            if (device.getDeviceType() == -2) {

                // -1 marks that no brightness should be written; only sub type 0x04 and sub3
                // groups replace it.
                int percent = -1;
                if (device.getSubDeviceType() == 0x04) {
                    DeviceStatus action = ActionQuery.getActionByDeviceId(device.getDeviceId());
                    int originBrightness = action.getValue2();
                    int originColorTem = action.getValue3();

                    // toPercent turns the raw action value2 into the percent stored in the
                    // brightness map; value3 is the raw colour temperature used below.
                    int mWarmHue = DeviceTypeUtils.toPercent(originBrightness);
                    percent = mWarmHue;

                    Map<String, Object> colorTemp = new HashMap<>();
                    Map<String, Integer> temperatureDesc = ColorUtils.deviceTemperatureConfig(device);
                    // Values below 2700 are converted through miredToKelvinClamped; 2700 and above
                    // are taken as kelvin directly. The result is then clamped to the device's
                    // configured range: with bounds of 3000 and 5000, a kelvin of 2800 is stored
                    // as 3000 and 6000 as 5000, and both bounds are stored alongside it.
                    int kelvin = originColorTem < 2700 ? ColorUtils.miredToKelvinClamped(temperatureDesc, originColorTem) : originColorTem;
                    // The config map must hold both bound keys; their values are unboxed to int
                    // with no fallback.
                    int maxValue = temperatureDesc.get("color_temperature_max_key");
                    int minValue = temperatureDesc.get("color_temperature_min_key");
                    colorTemp.put("value", Math.max(minValue, Math.min(maxValue, kelvin)));
                    colorTemp.put("maxValue", maxValue);
                    colorTemp.put("minValue", minValue);
                    MyLogger.hzqLog().i("color_temperature colorTemp: " + colorTemp);
                    properties.setColorTemp(colorTemp);

                } else if (ProductManager.getInstance().isSub3(device)) {
                    percent = DeviceTypeUtils.toPercent(ActionQuery.getActionByDeviceId(device.getDeviceId()).getValue2());
                }
                if (percent != -1) {
                    Map<String, Object> brightness = new HashMap<>();
                    brightness.put("percent", percent);
                    properties.setBrightness(brightness);
                }

                MyLogger.ylog().i("fromDevice device group properties: " + new Gson().toJson(properties));
            } else if (ProductManager.isObjectModelDevice(device)) {
                if (device.getSubDeviceType() != 451 && !ProductManager.isThermostatPanel(device)
                        && device.getSubDeviceType() != 1025 && device.getSubDeviceType() != 443
                        && device.getSubDeviceType() != 1073 && device.getSubDeviceType() != 1109
                        && device.getSubDeviceType() != 1116 && device.getSubDeviceType() != 1133) {
                    // Sub type 1026 gets a thermostat map with the decimal target temperature, an
                    // onoff map when ON_OFF has a value, an air-topic map and the latest schedule
                    // timing row. Online is left as justDevice set it.
                    if (device.getSubDeviceType() == 1026) {
                        Map<String, Object> thermostat = new HashMap<>();
                        thermostat.put(ObjectModelPropertyMap.THERMOSTAT_MODE.getValueName(), ObjectModelPropertyMap.THERMOSTAT_MODE.getObjectValue(device.getDeviceId()));
                        thermostat.put(ObjectModelPropertyMap.THERMOSTAT_POWER.getValueName(), ObjectModelPropertyMap.THERMOSTAT_POWER.getObjectValue(device.getDeviceId()));
                        thermostat.put(ObjectModelPropertyMap.MAX_TEMPERATURE.getValueName(), ObjectModelPropertyMap.MAX_TEMPERATURE.getObjectValue(device.getDeviceId()));
                        thermostat.put(ObjectModelPropertyMap.MIN_TEMPERATURE.getValueName(), ObjectModelPropertyMap.MIN_TEMPERATURE.getObjectValue(device.getDeviceId()));
                        thermostat.put(ObjectModelPropertyMap.TARGET_TEMPERATURE_DECIMAL.getValueName(), ObjectModelPropertyMap.TARGET_TEMPERATURE_DECIMAL.getObjectValue(device.getDeviceId()));
                        properties.setThermostat(thermostat);
                        // The {"status": value} onoff map is written only when ON_OFF has a value,
                        // so an unknown state leaves any onoff map already in the properties
                        // untouched.
                        String onoff = ObjectModelPropertyMap.ON_OFF.getObjectValue(device.getDeviceId());
                        if (onoff != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("status", onoff);
                            properties.setOnoff(map);
                        }
                        Map<String, Object> airTopic = new HashMap<>();
                        String currentTopic = ObjectModelPropertyMap.AIR_CURRENT_TOPIC.getObjectValue(device.getDeviceId());
                        airTopic.put(ObjectModelPropertyMap.AIR_CURRENT_TOPIC.getValueName(), currentTopic);
                        airTopic.put(ObjectModelPropertyMap.AIR_TOPIC_LIST.getValueName(), ObjectModelPropertyMap.AIR_TOPIC_LIST.getObjectValue(device.getDeviceId()));
                        airTopic.put(ObjectModelPropertyMap.AIR_TOPIC_CONFIG.getValueName(), ObjectModelPropertyMap.AIR_TOPIC_CONFIG.getObjectValue(device.getDeviceId()));
                        properties.setAirTopic(airTopic);
                        // Timing is stored as the raw row text, not parsed into a map.
                        DevicePropertyStatus scheduleTimingStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.SCHEDULE_TIMING.getObjectKey());
                        if (scheduleTimingStatus != null) {
                            properties.setTiming(scheduleTimingStatus.getValue());
                        }
                    } else if (device.getSubDeviceType() == 481) {
                        DevicePropertyStatus onOffStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.ON_OFF.getKey());
                        if (onOffStatus != null) {
                            properties.setOnoff(JsonUtil2.jsonToMap(onOffStatus.getValue()));
                        }
                        properties.setOnline(true);
                    } else if (device.getSubDeviceType() == 1027) {
                        Map<String, Object> thermostat = new HashMap<>();
                        thermostat.put(ObjectModelPropertyMap.CURRENT_TEMPERATURE.getValueName(), ObjectModelPropertyMap.CURRENT_TEMPERATURE.getObjectValue(device.getDeviceId()));
                        thermostat.put(ObjectModelPropertyMap.TARGET_TEMPERATURE.getValueName(), ObjectModelPropertyMap.TARGET_TEMPERATURE.getObjectValue(device.getDeviceId()));
                        properties.setThermostat(thermostat);
                        Map<String, Object> hotWaterManager = new HashMap<>();
                        hotWaterManager.put(ObjectModelPropertyMap.HOT_WATER_MODE.getValueName(), ObjectModelPropertyMap.HOT_WATER_MODE.getObjectValue(device.getDeviceId()));
                        hotWaterManager.put(ObjectModelPropertyMap.HOT_WATER_TEMPERATURE.getValueName(), ObjectModelPropertyMap.HOT_WATER_TEMPERATURE.getObjectValue(device.getDeviceId()));
                        hotWaterManager.put(ObjectModelPropertyMap.HOT_WATER_STATE.getValueName(), ObjectModelPropertyMap.HOT_WATER_STATE.getObjectValue(device.getDeviceId()));
                        properties.setHotWaterManager(hotWaterManager);
                        properties.setOnline(deviceStatus.getOnline() == 1 ? Properties.Online : Properties.Offline);
                        String onoff = ObjectModelPropertyMap.ON_OFF.getObjectValue(device.getDeviceId());
                        if (onoff != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("status", onoff);
                            properties.setOnoff(map);
                        }
                        Map<String, Object> zeroColdWater = new HashMap<>();
                        zeroColdWater.put(ObjectModelPropertyMap.ZERO_COLD_WATER_ENABLE.getValueName(), ObjectModelPropertyMap.ZERO_COLD_WATER_ENABLE.getObjectValue(device.getDeviceId()));
                        zeroColdWater.put(ObjectModelPropertyMap.ZERO_COLD_WATER_MODE.getValueName(), ObjectModelPropertyMap.ZERO_COLD_WATER_MODE.getObjectValue(device.getDeviceId()));
                        zeroColdWater.put(ObjectModelPropertyMap.ZERO_COLD_WATER_STATE.getValueName(), ObjectModelPropertyMap.ZERO_COLD_WATER_STATE.getObjectValue(device.getDeviceId()));
                        properties.setZeroColdWater(zeroColdWater);
                    } else if (device.getDeviceType() == 504) {
                        DevicePropertyStatus onOffStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.ON_OFF.getKey());
                        if (onOffStatus != null) {
                            properties.setOnoff(JsonUtil2.jsonToMap(onOffStatus.getValue()));
                        }
                        String brightnessStr = ObjectModelPropertyMap.BRIGHTNESS.getObjectValue(device.getDeviceId());
                        if (!TextUtils.isEmpty(brightnessStr)) {
                            Map<String, Object> brightness = new HashMap<>();
                            brightness.put(ObjectModelPropertyMap.BRIGHTNESS.getValueName(), Integer.parseInt(brightnessStr));
                            properties.setBrightness(brightness);
                        }
                        DevicePropertyStatus sceneStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.SCENE.getKey());
                        if (sceneStatus != null) {
                            properties.setScene(JsonUtil2.jsonToMap(sceneStatus.getValue()));
                        }
                        try {
                            String hue = ObjectModelPropertyMap.COLOR_HUE.getObjectValue(device.getDeviceId());
                            Map<String, Object> color = new HashMap<>();
                            if (!TextUtils.isEmpty(hue)) {
                                color.put(ObjectModelPropertyMap.COLOR_HUE.getValueName(), Integer.parseInt(hue));
                                color.put(ObjectModelPropertyMap.COLOR_LIGHTNESS.getValueName(), Integer.parseInt(ObjectModelPropertyMap.COLOR_LIGHTNESS.getObjectValue(device.getDeviceId())));
                                color.put(ObjectModelPropertyMap.COLOR_SATURATION.getValueName(), Integer.parseInt(ObjectModelPropertyMap.COLOR_SATURATION.getObjectValue(device.getDeviceId())));
                                properties.setColor(color);
                            } else {
                                String hsl = ObjectModelPropertyMap.COLOR_HSL.getObjectValue(device.getDeviceId());
                                if (!TextUtils.isEmpty(hsl)) {
                                    Map<String, Object> hslMap = JsonUtil2.jsonToMap(hsl);
                                    // HSL is kept as JSON text inside the colour map, not as a
                                    // nested map, which is the same shape the 505 branch stores.
                                    color.put(ObjectModelPropertyMap.COLOR_HSL.getValueName(), new Gson().toJson(hslMap));
                                    properties.setColor(color);
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        Map<String, Object> screenColorTopic = new HashMap<>();
                        screenColorTopic.put(ObjectModelPropertyMap.SCREEN_CURRENT_TOPIC.getValueName(), ObjectModelPropertyMap.SCREEN_CURRENT_TOPIC.getObjectValue(device.getDeviceId()));
                        screenColorTopic.put(ObjectModelPropertyMap.SCREEN_TOPIC_LIST.getValueName(), ObjectModelPropertyMap.SCREEN_TOPIC_LIST.getObjectValue(device.getDeviceId()));
                        screenColorTopic.put(ObjectModelPropertyMap.SCREEN_TOPIC_COLOR.getValueName(), ObjectModelPropertyMap.SCREEN_TOPIC_COLOR.getObjectValue(device.getDeviceId()));
                        screenColorTopic.put(ObjectModelPropertyMap.SCREEN_TOPIC_SPEED.getValueName(), ObjectModelPropertyMap.SCREEN_TOPIC_SPEED.getObjectValue(device.getDeviceId()));
                        properties.setScreenColorTopic(screenColorTopic);
                        Map<String, Object> installation = new HashMap<>();
                        installation.put(ObjectModelPropertyMap.INSTALLATION_POSITION.getValueName(), ObjectModelPropertyMap.INSTALLATION_POSITION.getObjectValue(device.getDeviceId()));
                        installation.put(ObjectModelPropertyMap.INSTALLATION_DIRECTION.getValueName(), ObjectModelPropertyMap.INSTALLATION_DIRECTION.getObjectValue(device.getDeviceId()));
                        properties.setInstallation(installation);
                        MyLogger.ylog().i("fromDevice light sound strip, properties" + new Gson().toJson(properties));
                    } else if (device.getSubDeviceType() == 408 || device.getSubDeviceType() == 1020) {
                        Integer percent = ObjectModelPropertyMap.CURTAIN_PERCENT.getObjectValue(device.getDeviceId());
                        int percentValue = percent;
                        MyLogger.hzqLog().d("dream curtain config, percent: " + percentValue);
                        if (percentValue == 0) {
                            properties.setPercent(percentValue);
                        }
                        properties.setIsSwitch(true);

                        Map<String, Object> map = new HashMap<>();
                        map.put(ObjectModelPropertyMap.CURTAIN_STATE.getValueName(), ObjectModelPropertyMap.CURTAIN_STATE.getObjectValue(device.getDeviceId()));
                        map.put(ObjectModelPropertyMap.CURTAIN_DIRECTION.getValueName(), ObjectModelPropertyMap.CURTAIN_DIRECTION.getObjectValue(device.getDeviceId()));
                        map.put(ObjectModelPropertyMap.CURTAIN_PERCENT.getValueName(), percent);
                        map.put(ObjectModelPropertyMap.CURTAIN_TRAVEL.getValueName(), ObjectModelPropertyMap.CURTAIN_TRAVEL.getObjectValue(device.getDeviceId()));
                        JSONArray array = ObjectModelPropertyMap.CURTAIN_POSITIONS.getObjectValue(device.getDeviceId());
                        map.put(ObjectModelPropertyMap.CURTAIN_POSITIONS.getValueName(), array == null ? "[]" : array.toString());
                        MyLogger.hzqLog().d("dream curtain config: " + map.toString());
                        properties.setCurtain(map);

                        if (!TextUtils.isEmpty(appliancesType)) {
                            Map<String, Object> appliancesMap = new HashMap<>();
                            appliancesMap.put(ObjectModelPropertyMap.APPLIANCES_TYPE.getValueName(), appliancesType);
                            properties.put(ObjectModelPropertyMap.APPLIANCES_TYPE.getKey(), appliancesMap);
                        }
                    } else if (device.getDeviceType() == 501) {
                        String onoff = ObjectModelPropertyMap.ON_OFF.getObjectValue(device.getDeviceId());
                        if (onoff != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("status", onoff);
                            properties.setOnoff(map);
                        }
                    } else if (device.getSubDeviceType() == 403 || device.getDeviceType() == 502) {
                        String onoff = ObjectModelPropertyMap.ON_OFF.getObjectValue(device.getDeviceId());
                        if (onoff != null) {
                            Map<String, Object> onoffMap = new HashMap<>();
                            onoffMap.put("status", onoff);
                            properties.setOnoff(onoffMap);
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put(ObjectModelPropertyMap.BRIGHTNESS_LEVEL.getValueName(), ObjectModelPropertyMap.BRIGHTNESS_LEVEL.getObjectValue(device.getDeviceId()));
                        if (ProductManager.supportsBrightnessEnable(device)) {
                            SwitchPropertyMap brightnessEnable = new SwitchPropertyMap("brightness", "enable");
                            String enable = brightnessEnable.getObjectValue(device.getDeviceId());
                            if (!TextUtils.isEmpty(enable)) {
                                map.put(brightnessEnable.getValueName(), enable);
                            }
                        }
                        properties.setBrightness(map);
                    } else if (device.getDeviceType() == 503) {
                        properties.setOutletDevice(true);
                        properties.setOnOffStatus(true);
                        properties.setIsSwitch(true);
                        String onoff = ObjectModelPropertyMap.ON_OFF.getObjectValue(device.getDeviceId());
                        if (onoff != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("status", onoff);
                            properties.setOnoff(map);
                        }
                        String brightnessStr = ObjectModelPropertyMap.BRIGHTNESS.getObjectValue(device.getDeviceId());
                        MyLogger.hzqLog().i(device.getDeviceId() + String.format("---fromDevice rgbcw, brightness: %s", brightnessStr));
                        if (!TextUtils.isEmpty(brightnessStr)) {
                            Map<String, Object> brightness = new HashMap<>();
                            brightness.put(ObjectModelPropertyMap.BRIGHTNESS.getValueName(), Integer.parseInt(brightnessStr));
                            properties.setBrightness(brightness);
                        }
                        Map<String, Object> colorTemp = new HashMap<>();
                        DevicePropertyStatus colorTempStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.COLOR_TEMPERATURE.getObjectKey());
                        if (colorTempStatus != null && !TextUtils.isEmpty(colorTempStatus.getValue())) {
                            String temperature = colorTempStatus.getValue();
                            if (!TextUtils.isEmpty(temperature)) {
                                colorTemp.put(ObjectModelPropertyMap.COLOR_TEMPERATURE.getValueName(), Integer.parseInt(temperature));
                            }
                        }
                        DevicePropertyStatus maxTemperatureStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.MAX_COLOR_TEMPERATURE.getObjectKey());
                        if (maxTemperatureStatus != null && !TextUtils.isEmpty(maxTemperatureStatus.getValue())) {
                            String maxTemperature = maxTemperatureStatus.getValue();
                            if (!TextUtils.isEmpty(maxTemperature)) {
                                colorTemp.put(ObjectModelPropertyMap.MAX_COLOR_TEMPERATURE.getValueName(), Integer.parseInt(maxTemperature));
                            }
                        }
                        DevicePropertyStatus minTemperatureStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.MIN_COLOR_TEMPERATURE.getObjectKey());
                        if (minTemperatureStatus != null && !TextUtils.isEmpty(minTemperatureStatus.getValue())) {
                            String minTemperature = minTemperatureStatus.getValue();
                            if (!TextUtils.isEmpty(minTemperature)) {
                                colorTemp.put(ObjectModelPropertyMap.MIN_COLOR_TEMPERATURE.getValueName(), Integer.parseInt(minTemperature));
                            }
                        }
                        if (colorTemp.size() > 0) {
                            properties.setColorTemp(colorTemp);
                        }
                        MyLogger.hzqLog().i(device.getDeviceId() + "---fromDevice 503 colorlight properties: " + new Gson().toJson(properties));
                    } else if (device.getDeviceType() == 505) {
                        try {
                            properties.setOnOffStatus(true);
                            properties.setIsSwitch(true);
                            String onoff = ObjectModelPropertyMap.ON_OFF.getObjectValue(device.getDeviceId());
                            if (onoff != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("status", onoff);
                                properties.setOnoff(map);
                            }
                            Map<String, Object> lightTopic = new HashMap<>();
                            String currentTopic = ObjectModelPropertyMap.CURRENT_LIGHT_TOPIC.getObjectValue(device.getDeviceId());
                            MyLogger.hzqLog().i(device.getDeviceId() + String.format("---fromDevice rgbcw, currentTopic: %s", currentTopic));
                            lightTopic.put(ObjectModelPropertyMap.CURRENT_LIGHT_TOPIC.getValueName(), currentTopic);
                            lightTopic.put(ObjectModelPropertyMap.LIGHT_TOPIC_LIST.getValueName(), ObjectModelPropertyMap.LIGHT_TOPIC_LIST.getObjectValue(device.getDeviceId()));
                            properties.setLightTopic(lightTopic);
                            String brightnessStr = ObjectModelPropertyMap.BRIGHTNESS.getObjectValue(device.getDeviceId());
                            MyLogger.hzqLog().i(device.getDeviceId() + String.format("---fromDevice rgbcw, brightness: %s", brightnessStr));
                            if (!TextUtils.isEmpty(brightnessStr)) {
                                Map<String, Object> brightness = new HashMap<>();
                                brightness.put(ObjectModelPropertyMap.BRIGHTNESS.getValueName(), Integer.parseInt(brightnessStr));
                                properties.setBrightness(brightness);
                            }
                            Map<String, Object> color = new HashMap<>();
                            // A missing "color" row leaves the colour unset.
                            DevicePropertyStatus colorRow = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), "color");
                            String colorStr = colorRow == null ? null : colorRow.getValue();
                            MyLogger.hzqLog().d("fromDevice device colorStr: " + colorStr);
                            if (!TextUtils.isEmpty(colorStr)) {
                                Map<String, Object> devStatusOfProperty = JsonUtil2.jsonToMap(colorStr);
                                if (devStatusOfProperty != null && devStatusOfProperty.size() > 0 && devStatusOfProperty.containsKey("HSL")) {
                                    color.put("HSL", new Gson().toJson(devStatusOfProperty.get("HSL")));
                                    properties.setColor(color);
                                }
                            }
                            Map<String, Object> colorTemp = new HashMap<>();
                            DevicePropertyStatus colorTempStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.COLOR_TEMPERATURE.getKey());
                            if (colorTempStatus != null && !TextUtils.isEmpty(colorTempStatus.getValue())) {
                                Map<String, Object> devStatusOfProperty = JsonUtil2.jsonToMap(colorTempStatus.getValue());
                                if (devStatusOfProperty != null && devStatusOfProperty.size() > 0) {
                                    String temperature = ObjectModelPropertyMap.COLOR_TEMPERATURE.getObjectValue(device.getDeviceId());
                                    String minTemperature = ObjectModelPropertyMap.MIN_COLOR_TEMPERATURE.getObjectValue(device.getDeviceId());
                                    String maxTemperature = ObjectModelPropertyMap.MAX_COLOR_TEMPERATURE.getObjectValue(device.getDeviceId());
                                    MyLogger.hzqLog().i(device.getDeviceId() + String.format("---fromDevice rgbcw, value: %s,  minValue: %s, maxValue: %s", temperature, minTemperature, maxTemperature));
                                    if (!TextUtils.isEmpty(temperature)) {
                                        colorTemp.put(ObjectModelPropertyMap.COLOR_TEMPERATURE.getValueName(), Integer.parseInt(temperature));
                                    }
                                    if (!TextUtils.isEmpty(minTemperature)) {
                                        colorTemp.put(ObjectModelPropertyMap.MIN_COLOR_TEMPERATURE.getValueName(), Integer.parseInt(minTemperature));
                                    }
                                    if (!TextUtils.isEmpty(maxTemperature)) {
                                        colorTemp.put(ObjectModelPropertyMap.MAX_COLOR_TEMPERATURE.getValueName(), Integer.parseInt(maxTemperature));
                                    }
                                    if (colorTemp.size() > 0) {
                                        properties.setColorTemp(colorTemp);
                                    }
                                }
                            }
                            properties.setOnline(deviceStatus.getOnline() == 1 ? Properties.Online : Properties.Offline);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (device.getSubDeviceType() == 439 || device.getSubDeviceType() == 436) {
                        try {
                            properties.setOnOffStatus(true);
                            properties.setIsSwitch(true);
                            String onoff = ObjectModelPropertyMap.ON_OFF.getObjectValue(device.getDeviceId());
                            if (onoff != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("status", onoff);
                                properties.setOnoff(map);
                            }
                            String brightnessStr = ObjectModelPropertyMap.BRIGHTNESS.getObjectValue(device.getDeviceId());
                            MyLogger.hzqLog().i(device.getDeviceId() + String.format("---fromDevice rgbcw, brightness: %s", brightnessStr));
                            if (!TextUtils.isEmpty(brightnessStr)) {
                                Map<String, Object> brightness = new HashMap<>();
                                brightness.put(ObjectModelPropertyMap.BRIGHTNESS.getValueName(), Integer.parseInt(brightnessStr));
                                properties.setBrightness(brightness);
                            }
                            Map<String, Object> colorTemp = new HashMap<>();
                            DevicePropertyStatus colorTempStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.COLOR_TEMPERATURE.getKey());
                            if (colorTempStatus != null && !TextUtils.isEmpty(colorTempStatus.getValue())) {
                                Map<String, Object> devStatusOfProperty = JsonUtil2.jsonToMap(colorTempStatus.getValue());
                                if (devStatusOfProperty != null && devStatusOfProperty.size() > 0) {
                                    String temperature = ObjectModelPropertyMap.COLOR_TEMPERATURE.getObjectValue(device.getDeviceId());
                                    String minTemperature = ObjectModelPropertyMap.MIN_COLOR_TEMPERATURE.getObjectValue(device.getDeviceId());
                                    String maxTemperature = ObjectModelPropertyMap.MAX_COLOR_TEMPERATURE.getObjectValue(device.getDeviceId());
                                    MyLogger.hzqLog().i(device.getDeviceId() + String.format("---fromDevice rgbcw, value: %s,  minValue: %s, maxValue: %s", temperature, minTemperature, maxTemperature));
                                    if (!TextUtils.isEmpty(temperature)) {
                                        colorTemp.put(ObjectModelPropertyMap.COLOR_TEMPERATURE.getValueName(), Integer.parseInt(temperature));
                                    }
                                    if (!TextUtils.isEmpty(minTemperature)) {
                                        colorTemp.put(ObjectModelPropertyMap.MIN_COLOR_TEMPERATURE.getValueName(), Integer.parseInt(minTemperature));
                                    }
                                    if (!TextUtils.isEmpty(maxTemperature)) {
                                        colorTemp.put(ObjectModelPropertyMap.MAX_COLOR_TEMPERATURE.getValueName(), Integer.parseInt(maxTemperature));
                                    }
                                    if (colorTemp.size() > 0) {
                                        properties.setColorTemp(colorTemp);
                                    }
                                }
                            }
                            properties.setOnline(deviceStatus.getOnline() == 1 ? Properties.Online : Properties.Offline);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (device.getSubDeviceType() == 451) {
                        Map<String, Object> combinedDevice = new HashMap<>();
                        // Members of a combined device are converted with fromDevice and a null
                        // status, so each gets its own status lookup and full property set; the
                        // member list is added only when it is non-empty.
                        List<Device> combinedDevices = ObjectModelPropertyMap.COMBINED_DEVICES.getObjectValue(device.getDeviceId());
                        if (combinedDevices != null && combinedDevices.size() > 0) {
                            List<HmDevice> list = new ArrayList<>();
                            for (Device member : combinedDevices) {
                                list.add(fromDevice(member, null));
                            }
                            combinedDevice.put(ObjectModelPropertyMap.COMBINED_DEVICES.getValueName(), list);
                        }
                        combinedDevice.put(ObjectModelPropertyMap.COMBINED_MODE.getValueName(), ObjectModelPropertyMap.COMBINED_MODE.getObjectValue(device.getDeviceId()));
                        combinedDevice.put(ObjectModelPropertyMap.COMBINED_STATE.getValueName(), ObjectModelPropertyMap.COMBINED_STATE.getObjectValue(device.getDeviceId()));
                        properties.setCombinedDevice(combinedDevice);
                    }
                    // Sub types other than 1025, 1073 and 443 take fanControl from its stored row
                    // parsed as a map, and an empty row leaves it unset; those three build the map
                    // from FAN_MODE and FAN_SPEED instead.
                    if (device.getSubDeviceType() != 1025 && device.getSubDeviceType() != 1073 && device.getSubDeviceType() != 443) {
                        DevicePropertyStatus fanControlStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), "fanControl");
                        if (fanControlStatus != null && !TextUtils.isEmpty(fanControlStatus.getValue())) {
                            properties.setFanControl(JsonUtil2.jsonToMap(fanControlStatus.getValue()));
                        }
                    } else {
                        Map<String, Object> fanControl = new HashMap<>();
                        String modStr = ObjectModelPropertyMap.FAN_MODE.getObjectValue(device.getDeviceId());
                        Integer speed = ObjectModelPropertyMap.FAN_SPEED.getObjectValue(device.getDeviceId());
                        // 风速缺失时直接抛出异常
                        speed.intValue();

                        fanControl.put(ObjectModelPropertyMap.FAN_MODE.getValueName(), modStr);
                        fanControl.put(ObjectModelPropertyMap.FAN_SPEED.getValueName(), speed);
                        properties.setFanControl(fanControl);
                    }
                    if (device.getSubDeviceType() == 1025 || device.getSubDeviceType() == 1073) {
                        Map<String, Object> airTopic = new HashMap<>();
                        String currentTopic = ObjectModelPropertyMap.AIR_CURRENT_TOPIC.getObjectValue(device.getDeviceId());
                        airTopic.put(ObjectModelPropertyMap.AIR_CURRENT_TOPIC.getValueName(), currentTopic);
                        airTopic.put(ObjectModelPropertyMap.AIR_TOPIC_LIST.getValueName(), ObjectModelPropertyMap.AIR_TOPIC_LIST.getObjectValue(device.getDeviceId()));
                        airTopic.put(ObjectModelPropertyMap.AIR_TOPIC_CONFIG.getValueName(), ObjectModelPropertyMap.AIR_TOPIC_CONFIG.getObjectValue(device.getDeviceId()));
                        properties.setAirTopic(airTopic);
                    }
                    Map<String, Object> thermostat = new HashMap<>();
                    thermostat.put(ObjectModelPropertyMap.THERMOSTAT_MODE.getValueName(), ObjectModelPropertyMap.THERMOSTAT_MODE.getObjectValue(device.getDeviceId()));
                    thermostat.put(ObjectModelPropertyMap.THERMOSTAT_POWER.getValueName(), ObjectModelPropertyMap.THERMOSTAT_POWER.getObjectValue(device.getDeviceId()));
                    thermostat.put(ObjectModelPropertyMap.WIND_SPEED.getValueName(), ObjectModelPropertyMap.WIND_SPEED.getObjectValue(device.getDeviceId()));
                    thermostat.put(ObjectModelPropertyMap.WIND_DIRECTION.getValueName(), ObjectModelPropertyMap.WIND_DIRECTION.getObjectValue(device.getDeviceId()));
                    thermostat.put(ObjectModelPropertyMap.MAX_TEMPERATURE.getValueName(), ObjectModelPropertyMap.MAX_TEMPERATURE.getObjectValue(device.getDeviceId()));
                    thermostat.put(ObjectModelPropertyMap.MIN_TEMPERATURE.getValueName(), ObjectModelPropertyMap.MIN_TEMPERATURE.getObjectValue(device.getDeviceId()));
                    thermostat.put(ObjectModelPropertyMap.THERMOSTAT_STATE.getValueName(), ObjectModelPropertyMap.THERMOSTAT_STATE.getObjectValue(device.getDeviceId()));
                    thermostat.put(ObjectModelPropertyMap.CURRENT_TEMPERATURE.getValueName(), ObjectModelPropertyMap.CURRENT_TEMPERATURE.getObjectValue(device.getDeviceId()));
                    // The whole-degree TARGET_TEMPERATURE is used unless the sub type is 1025 or
                    // 1073 or the device's temperature step is 0.5; in those cases the decimal
                    // target is stored under its own value name instead.
                    if (device.getSubDeviceType() != 1025 && device.getSubDeviceType() != 1073 && !ObjectModelPropertyMap.TEMPERATURE_STEP.isEqualZeroPoint5(device.getDeviceId())) {
                        thermostat.put(ObjectModelPropertyMap.TARGET_TEMPERATURE.getValueName(), ObjectModelPropertyMap.TARGET_TEMPERATURE.getObjectValue(device.getDeviceId()));
                    } else {
                        thermostat.put(ObjectModelPropertyMap.TARGET_TEMPERATURE_DECIMAL.getValueName(), ObjectModelPropertyMap.TARGET_TEMPERATURE_DECIMAL.getObjectValue(device.getDeviceId()));
                    }
                    properties.setThermostat(thermostat);

                    DevicePropertyStatus scheduleTimingStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.SCHEDULE_TIMING.getObjectKey());
                    if (scheduleTimingStatus != null) {
                        properties.setTiming(scheduleTimingStatus.getValue());
                    }

                    // Sub type 451 is always shown online; every other device here follows the
                    // status row, where 1 means online.
                    if (device.getSubDeviceType() == 451) {
                        properties.setOnline(true);
                    } else {
                        properties.setOnline(deviceStatus.getOnline() == 1 ? Properties.Online : Properties.Offline);
                    }

                    // Only sub type 443 gets an onoff map on this path.
                    if (device.getSubDeviceType() == 443) {
                        String onoff = ObjectModelPropertyMap.ON_OFF.getObjectValue(device.getDeviceId());
                        if (onoff != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("status", onoff);
                            properties.setOnoff(map);
                        }
                    }
                }
                MyLogger.hzqLog().i("---fromDevice rgbcw" + device.getDeviceName() + " properties: " + new Gson().toJson(properties));
            } else if (ProductManager.getInstance().isCurtain(device)) {
                int value1 = deviceStatus != null ? deviceStatus.getValue1() : 0;
                int currentPercent = Math.min(100, Math.max(0, deviceStatus.getValue1()));
                int angle = deviceStatus.getValue2(); // 角度Value2
                MyLogger.hzqLog().d("fromDevice curtain, deviceName: " + device.getDeviceName() + " currentPercent: " + currentPercent + ", angle: " + angle);
                if (device.getDeviceType() == 34) {
                    Map<String, Object> curtain = new HashMap<>();
                    curtain.put(Properties.Percent, currentPercent);
                    properties.setCurtain(curtain);
                } else if (device.getDeviceType() == 4) {
                    Map<String, Object> curtain = new HashMap<>();
                    curtain.put(Properties.Percent, currentPercent);
                    curtain.put("angle", angle);
                    properties.setCurtain(curtain);
                    properties.setDeviceFlag(ProductManager.getInstance().isAngleCurtain(device) ? 1 : 0);
                } else if (device.getDeviceType() == 35 || device.getDeviceType() == 72 || device.getDeviceType() == 109
                        || device.getDeviceType() == 111) {
                    Map<String, Object> curtain = new HashMap<>();
                    curtain.put(Properties.Percent, currentPercent);
                    properties.setCurtain(curtain);
                }
                properties.setPercent(value1);
                return hmDevice;
            } else if (device.getDeviceType() == 19 || device.getDeviceType() == 116) {
                int selectPercent;
                int value2 = deviceStatus.getValue2();
                // A value2 from 1 to 4 is always shown as 1%, skipping the scale calculation.
                if (value2 > 0 && value2 < 5) {
                    selectPercent = 1;
                } else {
                    // The scale is 255 when value3 and value4 are both 0 or value2 exceeds 120,
                    // otherwise 120. The ratio is rounded half-up to two places before multiplying
                    // by 100: value2 60 on the 120 scale gives 0.50 and so 50, and value2 200 on
                    // the 255 scale gives 0.78 and so 78.
                    float base = (deviceStatus.getValue3() == 0 && deviceStatus.getValue4() == 0) || deviceStatus.getValue2() > 120 ? 255.0f : 120.0f;
                    selectPercent = new BigDecimal(value2).divide(new BigDecimal(base), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).intValue();
                    MyLogger.ylog().i("fromDevice rgb light, nowPercent: " + value2 + ", relPercent: " + selectPercent + ", base: " + base);
                    // For any value3 other than 240 the percent is recomputed from the brightness
                    // RGBData derives from the HSL triple, mapped from 0..255 to 0..100 and
                    // rounded; the scaled result above survives only when value3 is 240. The value
                    // is capped at 100 either way.
                    if (deviceStatus.getValue3() != 240) {
                        RGBData rgbData = new RGBData();
                        rgbData.setHsl(new int[]{deviceStatus.getValue4(), deviceStatus.getValue3(), deviceStatus.getValue2()});
                        selectPercent = Math.round(rgbData.getBrightness() / 255f * 100);
                    }
                    selectPercent = selectPercent > 100 ? 100 : selectPercent;
                }

                Map<String, Object> brightnessMap = new HashMap<>();
                brightnessMap.put(Properties.Percent, selectPercent);
                properties.setBrightness(brightnessMap);
                // The colour map carries the raw status values as they are, without the scaling
                // applied to brightness.
                Map<String, Object> colorRgb = new HashMap<>();

                colorRgb.put(ObjectModelPropertyMap.COLOR_HUE.getValueName(), deviceStatus.getValue4()); // 色度
                colorRgb.put(ObjectModelPropertyMap.COLOR_SATURATION.getValueName(), deviceStatus.getValue3()); // 饱和度
                colorRgb.put(ObjectModelPropertyMap.COLOR_LIGHTNESS.getValueName(), deviceStatus.getValue2()); // 明度
                MyLogger.ylog().i("fromDevice rgb light, H: " + deviceStatus.getValue4() + ", S: " + deviceStatus.getValue3() + ", L: " + deviceStatus.getValue2());
                properties.setColor(colorRgb);
                MyLogger.ylog().i("fromDevice rgb light, properties" + new Gson().toJson(properties));
                return hmDevice;
            } else if (device.getDeviceType() == 38) {
                int percent = DeviceTypeUtils.toPercent(deviceStatus.getValue2());
                MyLogger.ylog().i("COLOR_TEMPERATURE_LAMP brightness: " + deviceStatus.getValue2() + "," + percent);
                Map<String, Object> brightness = new HashMap<>();
                brightness.put(Properties.Percent, percent);
                Map<String, Object> colorTemp = new HashMap<>();
                Map<String, Integer> temperatureDesc = ColorUtils.deviceTemperatureConfig(device);
                int originColorTem = deviceStatus.getValue3();
                int kelvin = originColorTem < 2700 ? ColorUtils.miredToKelvinClamped(temperatureDesc, originColorTem) : originColorTem;
                int maxValue = temperatureDesc.get("color_temperature_max_key");
                int minValue = temperatureDesc.get("color_temperature_min_key");
                colorTemp.put("value", Math.max(minValue, Math.min(maxValue, kelvin)));
                colorTemp.put("maxValue", maxValue);
                colorTemp.put("minValue", minValue);
                properties.setColorTemp(colorTemp);
                properties.setBrightness(brightness);
            } else if (device.getDeviceType() == 0) {
                int percent = DeviceTypeUtils.toPercent(deviceStatus.getValue2());
                Map<String, Object> brightness = new HashMap<>();
                brightness.put(Properties.Percent, percent);
                properties.setBrightness(brightness);
            }
        } else {
            properties.setOnline(true);
            if (!ProductManager.isObjectModelDevice(device)) {
                properties.setOnOff(true);
            }
        }
        return hmDevice;
    }

    /**
     * Converts in list order, one entry per input device, each with its own status lookup through
     * fromDevice. justDevice calls this for group members, so conversion recurses one level per
     * nested member list.
     */
    public static List<HmDevice> getHmDeviceList(List<Device> devices) {
        List<HmDevice> list = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            HmDevice hmDevice = HmDevice.fromDevice(device, null);
            list.add(hmDevice);
        }
        return list;
    }

    /**
     * Same as the three-argument form with fromDb false: Properties starts with only the tip
     * values, and stored rows are merged later only by the branches that ask for them.
     */
    public static HmDevice justDevice(Device device, DeviceStatus deviceStatus) {
        return justDevice(device, deviceStatus, false);
    }

    /**
     * Merges property rows into the given map in two passes, like the Properties constructor, with
     * two differences: plain values go through parseValue so numeric text becomes Integer or
     * Float, and sub-key rows replace an existing sub-key. The statuses list is changed: used rows
     * and rows with empty values are removed.
     */
    private static void distributeStatuses(List<DevicePropertyStatus> statuses, HashMap<String, Object> properties) {
        // 优先处理一般属性值
        for (int j = statuses.size() - 1; j >= 0; j--) {
            // Reverse order keeps removal by index in step; for a repeated plain property the row
            // nearest the front of the list is put last and wins.
            try {
                DevicePropertyStatus item = statuses.get(j);
                String property = item.getProperty();
                if (!property.contains("_")) {
                    if (TextUtils.isEmpty(item.getValue())) {
                        statuses.remove(j);
                    } else {
                        if (item.getValue().startsWith("{") && !item.getValue().startsWith("[")) {
                            properties.put(item.getProperty(), JsonUtil2.jsonToMap(item.getValue()));
                            statuses.remove(j);
                        } else {
                            properties.put(item.getProperty(), parseValue(item.getValue()));
                            statuses.remove(j);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Rows named key_subKey go into the map stored under key. Since each put overwrites and
        // rows are visited from the end, the row nearest the front wins for a repeated sub-key.
        // Rows whose key is absent or not a map stay in the list.
        for (int j = statuses.size() - 1; j >= 0; j--) {
            DevicePropertyStatus item = statuses.get(j);
            try {
                String[] keys = item.getProperty().split("_");
                String key = keys[0];
                String subKey = keys[1];
                if (properties.containsKey(key)) {
                    if (properties.get(key) instanceof Map) {
                        if (item.getValue().startsWith("{") && !item.getValue().startsWith("[")) {
                            ((Map) properties.get(key)).put(subKey, JsonUtil2.jsonToMap(item.getValue()));
                            statuses.remove(j);
                        } else {
                            ((Map) properties.get(key)).put(subKey, parseValue(item.getValue()));
                            statuses.remove(j);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null, blank strings and anything not read as a number unchanged. Scanner tests only
     * the first token but the whole string is then parsed: "7" becomes Integer 7, "3.5" becomes
     * Float 3.5, "12 ab" passes hasNextInt yet fails parseInt and comes back as text, and
     * "99999999999" is too large for int but passes hasNextFloat and becomes a Float.
     */
    private static Object parseValue(String value) {
        if (value == null || value.trim().isEmpty()) {
            return value;
        }

        // Scanner skips leading whitespace and reads floats in the default locale, so " 7" passes
        // hasNextInt yet fails Integer.parseInt, and in a comma-decimal locale "3,5" passes
        // hasNextFloat yet fails Float.parseFloat; both are caught below and returned as text.
        try (Scanner scanner = new Scanner(value)) {
            if (scanner.hasNextInt()) {
                return Integer.parseInt(value);
            } else if (scanner.hasNextFloat()) {
                return Float.parseFloat(value);
            } else {
                return value;
            }
        } catch (NumberFormatException e) {
            return value;
        }
    }



    /**
     * Builds identity fields, properties, room, floor, online and on/off state for one device.
     * Steps run in a fixed order: status lookup, create-time override, construction, early return
     * for devices carrying their own property JSON, tips and Properties, appliance flags, room and
     * online, type-specific on/off rules, then the later online overrides and group members. With
     * fromDb true all stored rows are loaded into Properties and the object-model on/off branch is
     * skipped.
     */
    public static HmDevice justDevice(Device device, DeviceStatus deviceStatus, boolean fromDb) {
        long t = System.currentTimeMillis();
        MyLogger.ylog().i("fromDevice: " + device.toString());
        if (deviceStatus == null) {
            if (ProductManager.isActionStatusDevice(device)) {
                deviceStatus = ActionQuery.getActionByDeviceId(device.getDeviceId());
            } else {
                deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
            }
        }
        // The supported-uid check doubles as the WiFi flag. For those devices a positive create
        // time from the gateway bind table is written back onto the passed Device, so the caller's
        // object changes too, and then copied into the new HmDevice.
        boolean isWiFi = ProductManager.getInstance().isSupportedUid(device);
        if (isWiFi) {
            long createTime = UserGatewayBindDao.getInstance().getCreateTime(device.getUid());
            MyLogger.ylog().i("fromDevice: reset Wifi createTime -> " + device.getDeviceName() + ", " + createTime);
            if (createTime > 0) {
                device.setCreateTime(createTime);
            }
        }
        MyLogger.ylog().i("justDevice 1: " + (System.currentTimeMillis() - t));
        // 设备组使用虚拟设备类型
        HmDevice hmDevice = new HmDevice(device.getUid(), device.getDeviceName(), device.getDeviceId(), device.getDeviceType() == -2 ? 10087 : device.getDeviceType(), device.getSubDeviceType(), device.getModel(), device.getExtAddr(), device.getBlueExtAddr(), DeviceTypeMapper.getDeviceTypeName(device), device.getCreateTime(), device.getUpdateTime(), device.getDeviceFlag(), isWiFi, device.getDeviceModelType());

        MyLogger.wulog().i("device.property" + device.property);
        // A non-empty property JSON on the device replaces all derived state: the parsed map is
        // stored and the method returns before tips, room, floor, online and group members are
        // set.
        if (device.property != null && !device.property.isEmpty()) {
            hmDevice.setProperties((HashMap<String, Object>) JsonUtil2.jsonToMap(device.property));
            return hmDevice;
        }

        if (deviceStatus == null) {
            if (ProductManager.isActionStatusDevice(device)) {
                deviceStatus = ActionQuery.getActionByDeviceId(device.getDeviceId());
            } else {
                deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
            }
        }
        // The tips supply the status text and level for Properties, plus lightState, controlType
        // and isActive, which later branches read.
        DeviceTipsHelper.HomeTips value = DeviceTipsHelper.getHomeTips(device, deviceStatus);
        MyLogger.ylog().i("fromDevice: tips: " + value.tip + "," + value.tipLevel);
        // fromDb decides whether every stored property row is loaded into the map before the tip
        // values are written over it.
        Properties properties = new Properties(device.getDeviceId(), value.tip, value.tipLevel, fromDb);
        hmDevice.setProperties(properties);


        // Three outcomes: a known appliance type is stored on the object and as {"type": value}
        // under "appliances" with the outlet flag set; an appliance socket without a type gets
        // "NotSet" the same way; anything else gets the outlet flag from the device type and
        // product checks.
        String appliancesType = hmDevice.resolveAppliancesType(device);
        if (!TextUtils.isEmpty(appliancesType)) {
            hmDevice.setAppliancesType(appliancesType);
            properties.setOutletDevice(true);
            properties.setAppliances(new HashMap<>(Collections.singletonMap("type", hmDevice.getAppliancesType())));
        } else if (ProductManager.isApplianceSocket(device)) {
            hmDevice.setAppliancesType("NotSet");
            properties.setOutletDevice(true);
            properties.setAppliances(new HashMap<>(Collections.singletonMap("type", hmDevice.getAppliancesType())));
        } else {
            properties.setOutletDevice(DeviceDescUtils.isSpecialTypeOne(device.getDeviceType())
                    || DeviceDescUtils.isSpecialTypeTwo(device.getDeviceType())
                    || ProductManager.isOutletProduct(device)
                    || ProductManager.isSocketProduct(device) || !TextUtils.isEmpty(appliancesType));
        }
        // Replaces the device's own update time copied by the constructor.
        hmDevice.setUpdateTime(deviceStatus == null ? 0 : deviceStatus.getUpdateTime());
        MyLogger.ylog().i("justDevice 4: " + (System.currentTimeMillis() - t));
        hmDevice.setRoomId(device.getRoomId());
        // With a non-negative voiceWhileListStatus the room name is rebuilt from the floor and
        // room tables of the current family; otherwise the name already on the device is used. A
        // lookup giving fewer than two names leaves roomName null.
        if (device.voiceWhileListStatus >= 0) {
            List<Floor> floorList = FloorDao.getInstance().findWithSequence(FamilyPrefs.getCurrentFamilyId());
            String[] value1 = RoomDao.getInstance().getFloorAndRoomNames(device.getRoomId(), FamilyPrefs.getCurrentFamilyId());
            if (floorList.size() > 1) {
                if (value1 != null && value1.length >= 2) {
                    hmDevice.setRoomName(value1[0] + " " + value1[1]);
                }
            } else if (value1 != null && value1.length >= 2) {
                hmDevice.setRoomName(value1[1]);
            }

        } else {
            hmDevice.setRoomName(device.getRoomName());
        }
        hmDevice.setFloorId(device.getFloorId());
        hmDevice.setFloorName(device.getFloorName());
        // A missing status counts as online. For types 44, 113 and 45 whose uid and model pass
        // isWifiOk, the online cache for the uid is used instead.
        boolean online = deviceStatus == null ? true : deviceStatus.isOnline();
        if (ProductManager.getInstance().isWifiOk(device.getUid(), device.getModel()) && (device.getDeviceType() == 44 || device.getDeviceType() == 113
                || device.getDeviceType() == 45)) {
            online = OnlineCache.isOnline(ViHomeApplication.getAppContext(), device.getUid());
        }
        properties.setOnline(online);
        MyLogger.ylog().i("justDevice 5: " + (System.currentTimeMillis() - t));
        // Switch flags: a non-switch state shows the status without a switch, a switch device
        // shows both, and curtains show both unless the product has no switch, in which case both
        // are false. A device matching none of these gets neither key.
        if (deviceStatus != null) {
            if (DeviceDescUtils.isNonSwitchState(device, deviceStatus)) {
                properties.setOnOffStatus(true);
                properties.setIsSwitch(false);
            } else {
                if (DeviceDescUtils.isSwitchDevice(device)) {
                    properties.setOnOffStatus(true);
                    properties.setIsSwitch(true);
                } else if (ProductManager.getInstance().isCurtain(device)) {
                    if (ProductManager.isCurtainWithoutSwitch(device)) {
                        properties.setIsSwitch(false);
                        properties.setOnOffStatus(false);
                    } else {
                        properties.setOnOffStatus(true);
                        properties.setIsSwitch(true);
                    }
                }
            }
            // Type 30 sets the HmDevice deviceFlag field, not the properties' deviceFlag key, to 1
            // when the product has a fan.
            if (device.getDeviceType() == 30) {
                hmDevice.setDeviceFlag(ProductManager.hasFanFlag(device) ? 1 : 0);
            }

            // Group branch. Depending on the sub type, deviceStatus may be replaced here by the
            // group's action row or its status row, and that replacement is what value1 and isOpen
            // are read from further down.
            if (device.getDeviceType() == -2) {
                int percent = -1;


                // Sub type 0x04 reads the status passed in, whereas fromDevice reads the action
                // row for the same sub type and replaces these values afterwards.
                if (device.getSubDeviceType() == 0x04) {
                    int originBrightness = deviceStatus.getValue2();
                    int originColorTem = deviceStatus.getValue3();

                    int mWarmHue = DeviceTypeUtils.toPercent(originBrightness);
                    percent = mWarmHue;
                    Map<String, Object> colorTemp = new HashMap<>();
                    Map<String, Integer> temperatureDesc = ColorUtils.deviceTemperatureConfig(device);
                    int kelvin = originColorTem < 2700 ? ColorUtils.miredToKelvinClamped(temperatureDesc, originColorTem) : originColorTem;
                    int maxValue = temperatureDesc.get("color_temperature_max_key");
                    int minValue = temperatureDesc.get("color_temperature_min_key");
                    colorTemp.put("value", Math.max(minValue, Math.min(maxValue, kelvin)));
                    colorTemp.put("maxValue", maxValue);
                    colorTemp.put("minValue", minValue);
                    MyLogger.hzqLog().i("color_temperature colorTemp: " + colorTemp);
                    properties.setColorTemp(colorTemp);
                } else if (ProductManager.getInstance().isSub3(device)) {
                    deviceStatus = ActionQuery.getActionByDeviceId(device.getDeviceId());
                    percent = DeviceTypeUtils.toPercent(deviceStatus.getValue2());
                } else if (ProductManager.getInstance().isColorLightGroup(device)) {
                    deviceStatus = ActionQuery.getActionByDeviceId(device.getDeviceId());
                    String brightnessStr = ObjectModelPropertyMap.BRIGHTNESS.getObjectValue(device.getDeviceId());
                    Map<String, Object> brightness = new HashMap<>();
                    if (!TextUtils.isEmpty(brightnessStr)) {
                        brightness.put(ObjectModelPropertyMap.BRIGHTNESS.getValueName(), Integer.parseInt(brightnessStr));
                    } else {
                        brightness.put(ObjectModelPropertyMap.BRIGHTNESS.getValueName(), 50);
                    }
                    properties.setBrightness(brightness);

                    Map<String, Object> color = new HashMap<>();
                    DevicePropertyStatus colorStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), "color");
                    if (colorStatus != null) {
                        String colorStr = colorStatus.getValue();
                        MyLogger.hzqLog().d("fromDevice device group colorStr: " + colorStr);
                        if (!TextUtils.isEmpty(colorStr)) {
                            Map<String, Object> devStatusOfProperty = JsonUtil2.jsonToMap(colorStr);
                            if (devStatusOfProperty != null && devStatusOfProperty.size() > 0) {
                                if (devStatusOfProperty.containsKey("HSL")) {
                                    Object hsl = devStatusOfProperty.get("HSL");
                                    color.put("HSL", new Gson().toJson(hsl));
                                    properties.setColor(color);
                                }
                            }
                        }
                    }

                    Map<String, Object> colorTemp = new HashMap<>();
                    DevicePropertyStatus colorTempStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.COLOR_TEMPERATURE.getKey());
                    if (colorTempStatus != null && !TextUtils.isEmpty(colorTempStatus.getValue())) {
                        Map<String, Object> devStatusOfProperty = JsonUtil2.jsonToMap(colorTempStatus.getValue());
                        if (devStatusOfProperty != null) {
                            if (devStatusOfProperty.size() > 0) {
                                String temperature = ObjectModelPropertyMap.COLOR_TEMPERATURE.getObjectValue(device.getDeviceId());
                                if (!TextUtils.isEmpty(temperature)) {
                                    colorTemp.put(ObjectModelPropertyMap.COLOR_TEMPERATURE.getValueName(), Integer.parseInt(temperature));
                                }
                            }
                        }
                    } else {
                        colorTemp.put(ObjectModelPropertyMap.COLOR_TEMPERATURE.getValueName(), 4600);
                    }

                    if (!colorTemp.containsKey(ObjectModelPropertyMap.COLOR_TEMPERATURE.getValueName())) { // 目前这里忽略了对最大、最小色温的判断
                        colorTemp.put(ObjectModelPropertyMap.COLOR_TEMPERATURE.getValueName(), 4600);
                    }
                    String topic = ObjectModelPropertyMap.CURRENT_LIGHT_TOPIC.getObjectValue(device.getDeviceId());
                    Map<String, Object> mTopic = new HashMap<>();
                    if (!TextUtils.isEmpty(topic)) {
                        mTopic.put(ObjectModelPropertyMap.CURRENT_LIGHT_TOPIC.getValueName(), topic);
                    } else {
                        mTopic.put(ObjectModelPropertyMap.CURRENT_LIGHT_TOPIC.getValueName(), DeviceTypeUtils.customColorTemperatureKey);
                    }
                    properties.setLightTopic(mTopic);
                    // Members come back ordered by device name, so the member that supplies the
                    // range and fallback colour depends on naming.
                    List<Device> deviceList = DeviceDao2.getInstance().queryGroupMemberDevices(device.getGroupId(), DeviceTypeUtil.getOrderByDeviceName());
                    if (deviceList != null) {
                        if (deviceList.size() > 0) {
                            Device mDevice = deviceList.get(0);
                            String devId = mDevice.getDeviceId();
                            String colorTempStr = ObjectModelPropertyMap.MIN_COLOR_TEMPERATURE.getObjectValue(devId);
                            if (!TextUtils.isEmpty(colorTempStr)) {
                                colorTemp.put(ObjectModelPropertyMap.MIN_COLOR_TEMPERATURE.getValueName(), Integer.parseInt(colorTempStr));
                            }
                            String savedScenet = ObjectModelPropertyMap.MAX_COLOR_TEMPERATURE.getObjectValue(devId);
                            if (!TextUtils.isEmpty(savedScenet)) {
                                colorTemp.put(ObjectModelPropertyMap.MAX_COLOR_TEMPERATURE.getValueName(), Integer.parseInt(savedScenet));
                            }
                            if (properties.getColor() == null) {
                                DevicePropertyStatus status = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(devId, "color");
                                if (status != null && !TextUtils.isEmpty(status.getValue())) {
                                    Map<String, Object> devStatusOfProperty = JsonUtil2.jsonToMap(status.getValue());
                                    if (devStatusOfProperty != null && devStatusOfProperty.size() > 0) {
                                        if (devStatusOfProperty.containsKey("HSL")) {
                                            // The member's whole parsed colour map is stored, so
                                            // HSL is a nested value here rather than the JSON text
                                            // stored from the group's own row.
                                            properties.setColor(devStatusOfProperty);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    properties.setColorTemp(colorTemp);
                } else {
                    // Any other group just reads the status row by device id.
                    deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(device.getDeviceId());
                }

                if (percent != -1) {
                    Map<String, Object> brightness = new HashMap<>();
                    brightness.put("percent", percent);
                    properties.setBrightness(brightness);

                }

                // Groups always show a switch.
                properties.setIsSwitch(true);
                properties.setOnOff(deviceStatus.getValue1() == 0);

                // Member counters come from the group status row; without one, or without its
                // group status, all three stay 0.
                DeviceStatus groupStatus = DeviceStatusDao.getInstance().getGroupStatus(device.getGroupId());
                int onAndOnlineCount = 0;
                int offAndOnlineCount = 0;
                int offlineCount = 0;
                if (groupStatus != null) {
                    GroupStatus groupStatus1 = groupStatus.getGroupStatus();
                    if (groupStatus1 != null) {
                        onAndOnlineCount = groupStatus1.getOnlineOnCount();
                        offAndOnlineCount = groupStatus1.getOnlineOffCount();
                        offlineCount = groupStatus1.getOfflineCount();
                    }
                }
                properties.setOnAndOnlineCount(onAndOnlineCount);
                properties.setOffAndOnlineCount(offAndOnlineCount);
                properties.setOfflineCount(offlineCount);
                // Online when at least one member is online, on or off; on only when the group
                // status is open and at least one member is on and online. Example: 0
                // on-and-online, 2 off-and-online and 1 offline give online true and onOff false.
                // These replace the online and onOff values written earlier.
                properties.setOnline(offAndOnlineCount + onAndOnlineCount > 0);
                properties.setOnOff(deviceStatus.isOpen() && onAndOnlineCount > 0);

                MyLogger.commLog().i("fromDevice device group properties: groupId=" + device.getDeviceId());
                MyLogger.ylog().i("fromDevice device group properties: " + new Gson().toJson(properties));
            } else {
                // Non-group on/off rules, chosen by device type first and by product checks after;
                // the first matching branch wins.
                if (device.getDeviceType() == 19999001) {
                    // Type 19999001 is on only when online and value1 is 1.
                    properties.setOnOff(online && deviceStatus.getValue1() == 1);
                } else if (device.getDeviceType() == 145) {
                    // Type 145 is on when value3 is 1 to 5, or when value1 is 0 and value2 is 50
                    // or 100; value3 0 with value2 70 is off.
                    properties.setOnOff(deviceStatus.getValue3() == 1 || deviceStatus.getValue3() == 2 || deviceStatus.getValue3() == 3 || deviceStatus.getValue3() == 4 || deviceStatus.getValue3() == 5 || (deviceStatus.getValue1() == 0 && (deviceStatus.getValue2() == 50 || deviceStatus.getValue2() == 100)));
                } else if (device.getDeviceType() == 144) {
                    properties.setOnOff(deviceStatus.isOpen());
                } else if (device.getDeviceType() == 36) {
                    // Type 36 uses value1 == 0 for products whose power is kept in value1; for
                    // other products AcStatusUtils decides from the status.
                    if (ProductManager.isAcPowerByValue1(device)) {
                        properties.setOnOff(deviceStatus.getValue1() == 0);
                    } else {
                        properties.setOnOff(AcStatusUtils.isAcPowerOn(deviceStatus));
                    }
                } else if (device.getDeviceType() == 142) {
                    properties.setOnOff(deviceStatus.getValue1() == 0);
                } else if (device.getDeviceType() == 141 || ProductManager.isSwitchByValue1(device)) {
                    properties.setOnOff(deviceStatus.getValue1() == 0);
                } else if (device.getDeviceType() == 19999012) {
                    // Only the low byte of value1 counts: 0x0102 has low byte 2 and is on when
                    // online, 0x0103 has low byte 3 and is off.
                    int status = deviceStatus.getValue1() & 0xFF;
                    properties.setOnOff(online && (status == 1 || status == 2));
                } else if (device.getDeviceType() == 19999002) {
                    if (online) {
                        // Only bit 0 of value1 counts: 5, binary 101, is on and 4 is off; an
                        // offline device is always off.
                        int state = deviceStatus.getValue1() & 0x01;
                        properties.setOnOff(state != 0);
                    } else {
                        properties.setOnOff(false);
                    }
                } else if (device.getDeviceType() == 19999001) {
                    if (!online) {
                        properties.setOnOff(false);
                    } else {
                        properties.setOnOff(deviceStatus.getValue1() == 1);
                    }
                } else if (device.getDeviceType() == 19999013 || (device.getDeviceType() == 153 && device.getSubDeviceType() == 0x93)) {
                    // On only when online and value1 is 0, for type 19999013 and for type 153 with
                    // sub type 0x93.
                    properties.setOnOff(online && deviceStatus.getValue1() == 0);
                } else if (DeviceTypeUtil.isSensorDevice(device) && ProductManager.getInstance().supportsAcState(device) && AcStateHelper.isMarked(deviceStatus.getValue4())) {
                    properties.setOnOff(AcStateHelper.getSpeedField(deviceStatus.getValue1()) == 0);
                } else if (ProductManager.isOnOffByValue1(device)) {

                    properties.setOnOff(deviceStatus.getValue1() == 0);

                } else {
                    // Object-model devices built with fromDb false: onOff takes the raw ON_OFF
                    // value, which may be null, and the sub type chooses which extra maps are
                    // added.
                    if (!fromDb && ProductManager.isObjectModelDevice(device)) {
                        MyLogger.kLog().i("转换flutter显示的属性，device = " + device);
                        String onoff = ObjectModelPropertyMap.ON_OFF.getObjectValue(device.getDeviceId());
                        properties.setOnOff(onoff);
                        // Thermostat and climate panels and sub type 451 get an onoff map with
                        // both the on/off and the switch value, then every stored row is merged
                        // through distributeStatuses, which replaces that map if a stored row is
                        // named "onoff".
                        if (device.getSubDeviceType() == 451 || ProductManager.isThermostatPanel(device) || ProductManager.isClimatePanel(device)) {
                            Map<String, Object> map = new HashMap<>();
                            map.put(ObjectModelPropertyMap.ON_OFF.getValueName(), onoff);
                            map.put(ObjectModelPropertyMap.ON_OFF_SWITCH.getValueName(), ObjectModelPropertyMap.ON_OFF_SWITCH.getObjectValue(device.getDeviceId()));
                            properties.setOnoff(map);
                            if (device.getSubDeviceType() == 451) {
                                properties.setOnline(true);
                            } else {
                                properties.setOnline(deviceStatus.getOnline() == 1 ? Properties.Online : Properties.Offline);
                            }
                            List<DevicePropertyStatus> statuses = DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId());
                            distributeStatuses(statuses, properties);
                        } else if (device.getSubDeviceType() == 481) {
                            DevicePropertyStatus onOffStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.ON_OFF.getKey());
                            if (onOffStatus != null) {
                                properties.setOnoff(JsonUtil2.jsonToMap(onOffStatus.getValue()));
                            }
                            properties.setOnline(true);
                        } else if (device.getSubDeviceType() == 405) {
                            DevicePropertyStatus onOffStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.ON_OFF.getKey());
                            if (onOffStatus != null) {
                                properties.setOnoff(JsonUtil2.jsonToMap(onOffStatus.getValue()));
                            }
                        } else if (device.getSubDeviceType() == 408 || device.getSubDeviceType() == 1020) {
                            // A position above the threshold, 0 for sub type 1020 and 3 for 408,
                            // counts as on: 408 at 3 is off, 408 at 4 is on, and 1020 at 1 is on.
                            // Any position above 0 is also stored as the top-level percent; 0 or
                            // below is off and writes no percent.
                            int percent = ObjectModelPropertyMap.CURTAIN_PERCENT.getObjectValue(device.getDeviceId());
                            MyLogger.hzqLog().d("dream curtain config, percent: " + percent);

                            if (percent > 0) {
                                if (percent > (device.getSubDeviceType() == 1020 ? 0 : 3)) {
                                    properties.setOnOff(true);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("status", "on");
                                    properties.setOnoff(map);
                                } else {
                                    properties.setOnOff(false);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("status", "off");
                                    properties.setOnoff(map);
                                }
                                properties.setPercent(percent);
                            } else {
                                properties.setOnOff(false);
                                properties.setOnoff(new HashMap<>(Collections.singletonMap("status", "off")));
                            }
                            properties.setIsSwitch(true);
                        } else if (device.getSubDeviceType() == 1068) {
                            Map<String, Object> subDevManager = new HashMap<>();
                            subDevManager.put(ObjectModelPropertyMap.SUB_DEVICE_MANAGER.getValueName(), ObjectModelPropertyMap.SUB_DEVICE_MANAGER.getObjectValue(device.getDeviceId()));
                            properties.setSubDevManagerMap(subDevManager);

                            Map<String, Object> lightTopic = new HashMap<>();
                            lightTopic.put(ObjectModelPropertyMap.LIGHT_TOPIC_LIST.getValueName(), ObjectModelPropertyMap.LIGHT_TOPIC_LIST.getObjectValue(device.getDeviceId()));
                            properties.setLightTopic(lightTopic);
                        } else if (device.getSubDeviceType() == 434 || device.getSubDeviceType() == 435) {
                            try {
                                properties.setOnOffStatus(true);
                                properties.setIsSwitch(true);
                                String onoff1 = ObjectModelPropertyMap.ON_OFF.getObjectValue(device.getDeviceId());
                                if (onoff1 != null) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("status", onoff1);
                                    properties.setOnoff(map);
                                }
                                String brightnessStr = ObjectModelPropertyMap.BRIGHTNESS.getObjectValue(device.getDeviceId());
                                MyLogger.hzqLog().i(device.getDeviceId() + String.format("---fromDevice skyLight, brightness: %s", brightnessStr));
                                if (!TextUtils.isEmpty(brightnessStr)) {
                                    Map<String, Object> brightness = new HashMap<>();
                                    brightness.put(ObjectModelPropertyMap.BRIGHTNESS.getValueName(), Integer.parseInt(brightnessStr));
                                    properties.setBrightness(brightness);
                                }
                                Map<String, Object> colorTemp = new HashMap<>();
                                DevicePropertyStatus colorTempStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.COLOR_TEMPERATURE.getKey());
                                if (colorTempStatus != null && !TextUtils.isEmpty(colorTempStatus.getValue())) {
                                    Map<String, Object> devStatusOfProperty = JsonUtil2.jsonToMap(colorTempStatus.getValue());
                                    if (devStatusOfProperty != null && devStatusOfProperty.size() > 0) {
                                        String temperature = ObjectModelPropertyMap.COLOR_TEMPERATURE.getObjectValue(device.getDeviceId());
                                        String minTemperature = ObjectModelPropertyMap.MIN_COLOR_TEMPERATURE.getObjectValue(device.getDeviceId());
                                        String maxTemperature = ObjectModelPropertyMap.MAX_COLOR_TEMPERATURE.getObjectValue(device.getDeviceId());
                                        MyLogger.hzqLog().i(device.getDeviceId() + String.format("---fromDevice skyLight, value: %s,  minValue: %s, maxValue: %s", temperature, minTemperature, maxTemperature));
                                        if (!TextUtils.isEmpty(temperature)) {
                                            colorTemp.put(ObjectModelPropertyMap.COLOR_TEMPERATURE.getValueName(), Integer.parseInt(temperature));
                                        }
                                        if (!TextUtils.isEmpty(minTemperature)) {
                                            colorTemp.put(ObjectModelPropertyMap.MIN_COLOR_TEMPERATURE.getValueName(), Integer.parseInt(minTemperature));
                                        }
                                        if (!TextUtils.isEmpty(maxTemperature)) {
                                            colorTemp.put(ObjectModelPropertyMap.MAX_COLOR_TEMPERATURE.getValueName(), Integer.parseInt(maxTemperature));
                                        }
                                        if (colorTemp.size() > 0) {
                                            properties.setColorTemp(colorTemp);
                                        }
                                    }
                                }
                                if (device.getSubDeviceType() == 434) {
                                    Map<String, Object> lightTopic = new HashMap<>();
                                    String currentTopic = ObjectModelPropertyMap.CURRENT_LIGHT_TOPIC.getObjectValue(device.getDeviceId());
                                    MyLogger.hzqLog().i(device.getDeviceId() + String.format("---fromDevice skyLight, currentTopic: %s", currentTopic));
                                    lightTopic.put(ObjectModelPropertyMap.CURRENT_LIGHT_TOPIC.getValueName(), currentTopic);
                                    lightTopic.put(ObjectModelPropertyMap.LIGHT_TOPIC_LIST.getValueName(), ObjectModelPropertyMap.LIGHT_TOPIC_LIST.getObjectValue(device.getDeviceId()));
                                    properties.setLightTopic(lightTopic);
                                }
                                DevicePropertyStatus colorStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), "color");
                                if (colorStatus != null && !TextUtils.isEmpty(colorStatus.getValue())) {
                                    String colorStr = colorStatus.getValue();
                                    MyLogger.hzqLog().d("fromDevice skyLight, colorStr: " + colorStr);
                                    Map<String, Object> devStatusOfProperty = JsonUtil2.jsonToMap(colorStr);
                                    Map<String, Object> color = new HashMap<>();
                                    if (devStatusOfProperty != null && devStatusOfProperty.size() > 0 && devStatusOfProperty.containsKey("HSL")) {
                                        color.put("HSL", new Gson().toJson(devStatusOfProperty.get("HSL")));
                                        properties.setColor(color);
                                    }
                                }
                                Map<String, Object> subDevManager = new HashMap<>();
                                subDevManager.put(ObjectModelPropertyMap.SUB_DEVICE_MANAGER.getValueName(), ObjectModelPropertyMap.SUB_DEVICE_MANAGER.getObjectValue(device.getDeviceId()));
                                MyLogger.hzqLog().d("fromDevice skyLight, subDevManager: " + ObjectModelPropertyMap.SUB_DEVICE_MANAGER.getObjectValue(device.getDeviceId()));
                                properties.setSubDevManagerMap(subDevManager);
                                properties.setOnline(deviceStatus.getOnline() == 1 ? Properties.Online : Properties.Offline);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MyLogger.hzqLog().i(device.getDeviceId() + "---fromDevice skyLight, properties: " + new Gson().toJson(properties));
                        } else if (ProductManager.isSkyLightMain(device) || ProductManager.isSkyLightBack(device)) {
                            try {
                                properties.setOnOffStatus(true);
                                properties.setIsSwitch(true);
                                String onoff1 = ObjectModelPropertyMap.ON_OFF.getObjectValue(device.getDeviceId());
                                if (onoff1 != null) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("status", onoff1);
                                    properties.setOnoff(map);
                                }
                                String brightnessStr = ObjectModelPropertyMap.BRIGHTNESS.getObjectValue(device.getDeviceId());
                                MyLogger.hzqLog().i(device.getDeviceId() + String.format("---fromDevice skyLight MainOrBack, brightness: %s", brightnessStr));
                                if (!TextUtils.isEmpty(brightnessStr)) {
                                    Map<String, Object> brightness = new HashMap<>();
                                    brightness.put(ObjectModelPropertyMap.BRIGHTNESS.getValueName(), Integer.parseInt(brightnessStr));
                                    properties.setBrightness(brightness);
                                }
                                Map<String, Object> colorTemp = new HashMap<>();
                                DevicePropertyStatus colorTempStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), ObjectModelPropertyMap.COLOR_TEMPERATURE.getKey());
                                if (colorTempStatus != null && !TextUtils.isEmpty(colorTempStatus.getValue())) {
                                    Map<String, Object> devStatusOfProperty = JsonUtil2.jsonToMap(colorTempStatus.getValue());
                                    if (devStatusOfProperty != null) {
                                        if (devStatusOfProperty.size() > 0) {
                                            String temperature = ObjectModelPropertyMap.COLOR_TEMPERATURE.getObjectValue(device.getDeviceId());
                                            String minTemperature = ObjectModelPropertyMap.MIN_COLOR_TEMPERATURE.getObjectValue(device.getDeviceId());
                                            String maxTemperature = ObjectModelPropertyMap.MAX_COLOR_TEMPERATURE.getObjectValue(device.getDeviceId());
                                            MyLogger.hzqLog().i(device.getDeviceId() + String.format("---fromDevice skyLight MainOrBack, value: %s,  minValue: %s, maxValue: %s", temperature, minTemperature, maxTemperature));
                                            if (!TextUtils.isEmpty(temperature)) {
                                                colorTemp.put(ObjectModelPropertyMap.COLOR_TEMPERATURE.getValueName(), Integer.parseInt(temperature));
                                            }
                                            if (!TextUtils.isEmpty(minTemperature)) {
                                                colorTemp.put(ObjectModelPropertyMap.MIN_COLOR_TEMPERATURE.getValueName(), Integer.parseInt(minTemperature));
                                            }
                                            if (!TextUtils.isEmpty(maxTemperature)) {
                                                colorTemp.put(ObjectModelPropertyMap.MAX_COLOR_TEMPERATURE.getValueName(), Integer.parseInt(maxTemperature));
                                            }
                                            if (colorTemp.size() > 0) {
                                                properties.setColorTemp(colorTemp);
                                            }
                                        }
                                    }
                                }

                                DevicePropertyStatus colorStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), "color");
                                if (colorStatus != null && !TextUtils.isEmpty(colorStatus.getValue())) {
                                    String colorStr = colorStatus.getValue();
                                    MyLogger.hzqLog().d("fromDevice skyLight MainOrBack, colorStr: " + colorStr);
                                    Map<String, Object> devStatusOfProperty = JsonUtil2.jsonToMap(colorStr);
                                    if (devStatusOfProperty != null) {
                                        if (devStatusOfProperty.size() > 0) {
                                            if (devStatusOfProperty.containsKey("HSL")) {
                                                Map<String, Object> color = new HashMap<>();
                                                Object hsl = devStatusOfProperty.get("HSL");
                                                color.put("HSL", new Gson().toJson(hsl));
                                                properties.setColor(color);
                                            }
                                        }
                                    }
                                }
                                Object onSleep = ObjectModelPropertyMap.EXTENSION_CONTROL.getObjectValue(device.getDeviceId());
                                Map<String, Object> extensionCtrl = new HashMap<>();
                                extensionCtrl.put(ObjectModelPropertyMap.EXTENSION_CONTROL.getValueName(), onSleep);
                                properties.setExtensionCtrl(extensionCtrl);
                                properties.setOnline(deviceStatus.getOnline() == 1 ? Properties.Online : Properties.Offline);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MyLogger.hzqLog().i(device.getDeviceId() + "---fromDevice skyLight MainOrBack, properties: " + new Gson().toJson(properties));
                        } else if (device.getSubDeviceType() == 456) {
                            properties.setOnOff("on".equals(value.lightState));
                            Map<String, Object> thermostat = new HashMap<>();
                            Device heaterLight = DeviceDao2.getInstance().findDeviceByUidAndType(device.getUid(), 501);
                            boolean on;
                            if (heaterLight != null && heaterLight.getDelFlag() != 1) {
                                on = ObjectModelPropertyMap.ON_OFF.isOn(heaterLight.getDeviceId());
                                MyLogger.hzqLog().d("getHomeTips-> 浴霸灯：" + heaterLight.getDeviceName() + "，" + heaterLight.getDeviceId() + ",isOn:" + on);
                            } else {
                                on = false;
                            }
                            thermostat.put(ObjectModelPropertyMap.CURRENT_TEMPERATURE.getValueName(), ObjectModelPropertyMap.HEATER_TEMPERATURE.getObjectValue(device.getDeviceId()));
                            thermostat.put(ObjectModelPropertyMap.TARGET_TEMPERATURE.getValueName(), ObjectModelPropertyMap.TARGET_TEMPERATURE.getObjectValue(device.getDeviceId()));
                            properties.setThermostat(thermostat);
                            Map<String, Object> onoffMap = new HashMap<>();
                            onoffMap.put("status", on ? "on" : "off");
                            onoffMap.put("uid", heaterLight != null ? heaterLight.getUid() : "");
                            onoffMap.put("deviceId", heaterLight != null ? heaterLight.getDeviceId() : "");
                            properties.setOnoff(onoffMap);
                            properties.setOnOff("on".equals(value.lightState));
                        } else if (ProductManager.isFlatPropertyDevice(device) || ProductManager.isFlatPropertyPanel(device)) {
                            distributeStatuses(DevicePropertyStatusDao.getInstance().listByDeviceId(device.getDeviceId()), properties);
                        }
                        MyLogger.ylog().i("fromDevice object model device properties: " + new Gson().toJson(properties));
                    } else if (ProductManager.getInstance().isCurtain(device)) {
                        int deviceStatusValue = deviceStatus == null ? 0 : deviceStatus.getValue1();
                        properties.setOnOff(deviceStatusValue <= 0x03 ? (device.getDeviceType() == 3 || device.getDeviceType() == 73 || device.getDeviceType() == 109) : (deviceStatusValue < 97 || (device.getDeviceType() != 3 && device.getDeviceType() != 73 && device.getDeviceType() != 109)));
                    } else if (device.getDeviceType() == 19 || device.getDeviceType() == 116) {
                        properties.setOnline(deviceStatus.getOnline() == 1 ? Properties.Online : Properties.Offline);
                        properties.setOnOff(deviceStatus.getValue1() == 0 ? Properties.On : Properties.Off);
                    } else if (device.getDeviceType() == 112
                            || ProductManager.isFreshAirDevice(device)) {
                        properties.setOnOff(TemperatureUtil.getModeBits(deviceStatus) != 0);
                    } else if (device.getDeviceType() == 38) {
                        properties.setOnOff(deviceStatus.isOpen());
                    } else if (device.getDeviceType() == 0) {
                        properties.setOnOff(deviceStatus.isOpen());
                    } else if (ProductManager.isAlwaysOnlineDevice(device)) {
                        properties.setOnline(true);
                    } else {
                        if (!ProductManager.isObjectModelDevice(device)) {
                            properties.setOnOff(deviceStatus.getValue1() == 0);
                        }
                    }
                }
            }
            // Online overrides for non-group devices; the first matching branch wins. A
            // controllable device whose adapter status is offline is marked offline: type 132 only
            // changes the online flag, while every other type also gets level "low" and the
            // localized offline text.
            if (device.getDeviceType() != -2) {
                DeviceStatus twoWayDeviceStatus;
                if (HomeDeviceAdapter.isDeviceControllable(ViHomeApplication.getAppContext(), device)
                        && (twoWayDeviceStatus = HomeDeviceAdapter.getDeviceStatus(device)) != null
                        && !twoWayDeviceStatus.isOnline()) {
                    if (device.getDeviceType() == 132) {
                        properties.setOnline(false);
                    } else {
                        if (device.getDeviceType() == 129
                                || device.getDeviceType() == 141
                                || device.getDeviceType() == 144) {
                            properties.setOnline(false);
                        }
                        properties.setStatusLevel("low");
                        properties.setStatusString(ViHomeApplication.getAppContext().getString(R.string.offline));
                        properties.setOnline(false);
                    }
                } else if (value.controlType == 4) {
                    if (!ProductManager.hidesSocketOnOff(device) && online && device.getDeviceType() == 5) {
                        properties.setOnOff(value.isActive);
                    }
                } else if (device.getDeviceType() == 128) {
                    properties.setOnline(MixPadMusicHelper.getMusicPlayStatus(device.getDeviceId()) != 8);
                    properties.setMusicFactory(MusicVersionUtils.isMixPadUsedQQMusic(device.getUid()) ? 1 : MusicVersionUtils.isMixPadUsedZenlavexMusic(device.getUid()) ? 2 : 0);
                    properties.put("domain", ServerUrls.adjustUrlForServer("https://app.example/"));
                } else if (device.getDeviceType() == 139 || device.getDeviceType() == 154) {
                    Device videoPlugDevice = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
                    if (videoPlugDevice != null) {
                        DeviceStatus videoPlugDeviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(videoPlugDevice);
                        online = videoPlugDeviceStatus != null ? videoPlugDeviceStatus.isOnline() : OnlineCache.isOnline(ViHomeApplication.getAppContext(), videoPlugDevice.getUid());
                    }
                    properties.setOnline(online);
                } else if (300 == device.getDeviceType() && (device.getSubDeviceType() == 451 || device.getSubDeviceType() == 481)) {
                    // 保持已有的在线状态
                } else if (ProductManager.isDoorLock(device) || ProductManager.getInstance().isWifiDoorLock(device)) {
                    properties.setOnline(!DeviceHelper2.isLockOfflineTooLong(deviceStatus));
                } else {
                    properties.setOnline(deviceStatus.getOnline() == 1);
                }
            }
        } else {
            properties.setOnline(true);
            properties.setOnOff(true);
        }


        MyLogger.ylog().i("justDevice 6: " + (System.currentTimeMillis() - t) + "，" + fromDb + "，" + ProductManager.isObjectModelDevice(device));
        // Members listed on the Device are converted recursively through getHmDeviceList and
        // fromDevice.
        if (device.groupMember != null && !device.groupMember.isEmpty()) {
            hmDevice.setGroupMember(getHmDeviceList(device.groupMember));
        }
        MyLogger.ylog().i("justDevice 6: " + (System.currentTimeMillis() - t) + "，" + fromDb + "，" + ProductManager.isObjectModelDevice(device));
        if (device.groupMember != null && !device.groupMember.isEmpty()) {
            hmDevice.setGroupMember(getHmDeviceList(device.groupMember));
        }
        return hmDevice;
    }

    /**
     * s must be non-null and non-empty. "Light" becomes "light", while "light" and strings
     * starting with a non-letter are returned unchanged.
     */
    public static String toLowerCaseFirstOne(String s) {
        if (Character.isLowerCase(s.charAt(0)))
            return s;
        else
            return (new StringBuilder()).append(Character.toLowerCase(s.charAt(0))).append(s.substring(1)).toString();
    }

    /**
     * Serializes every field, including the properties map and converted group members, to JSON
     * with a new Gson on each call.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        //转换为json串
        return gson.toJson(this);
    }

    public String getBlueExtAddr() {
        return blueExtAddr;
    }

    public String getClassName() {
        return className;
    }

    public int getDeviceFlag() {
        return deviceFlag;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * @see #setRoomName
     */
    public String getRoomName() {
        return roomName;
    }

    public int getSubDeviceType() {
        return subDeviceType;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns the stored map itself, so changes made through it affect this object.
     */
    public HashMap<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(HashMap<String, Object> properties) {
        this.properties = properties;
    }

    public void setBlueExtAddr(String blueExtAddr) {
        this.blueExtAddr = blueExtAddr;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDeviceFlag(int deviceFlag) {
        this.deviceFlag = deviceFlag;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * 有多个楼层时，房间名前带上楼层名，用空格分隔，例如：1楼 客厅；
     * 只有一个楼层时只保存房间名。
     *
     * @param roomName 房间名称
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSubDeviceType(int subDeviceType) {
        this.subDeviceType = subDeviceType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Round-trips through JSON: the object is serialized with Gson, logged, and parsed back with
     * JsonUtil2, so nested values come back as the types JsonUtil2 produces rather than as the
     * original objects.
     */
    public Map<String, Object> toMap() {
        Gson gson = new Gson();
        //转换为json串
        String json = gson.toJson(this);
        MyLogger.ylog().i("checkPropertiesToJson: " + json);
        return JsonUtil2.jsonToMap(json);
    }
}
