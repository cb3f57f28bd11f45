package com.fenrofen.sdk.utils;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.fenrofen.sdk.bean.*;

/**
 * Turns the JSON of the cloud server and of the devices into the SDK's beans. The bean field
 * names are the JSON keys, so objects are mapped with Gson; a null or malformed input gives null
 * (objects), an empty list (arrays) or -1 / "" (property values). A number field whose value is
 * not a number (e.g. a userID "u1") reads as 0, as JSONObject's optLong / optInt read it, and the
 * rest of the object is kept.
 */
public class JsonUtil {

    private static final TypeAdapter<Number> LONG = new NumberAdapter(false);
    private static final TypeAdapter<Number> INT = new NumberAdapter(true);
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(long.class, LONG).registerTypeAdapter(Long.class, LONG.nullSafe())
            .registerTypeAdapter(int.class, INT).registerTypeAdapter(Integer.class, INT.nullSafe())
            .create();

    private static <T> T map(JSONObject json, Class<T> clazz) {
        if (json == null) return null;
        try {
            return GSON.fromJson(json.toString(), clazz);
        } catch (Exception e) {
            Logger.i("JsonUtil", "map failed: " + e.getMessage());
            return null;
        }
    }

    /** Reads a JSON number or numeric string; any other string reads as 0. */
    private static class NumberAdapter extends TypeAdapter<Number> {
        private final boolean isInt;

        NumberAdapter(boolean isInt) {
            this.isInt = isInt;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return isInt ? (Number) 0 : (Number) 0L;
            }
            JsonToken token = in.peek();
            if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
                in.skipValue();
                return isInt ? (Number) 0 : (Number) 0L;
            }
            String value = in.nextString();
            long number;
            try {
                number = Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                try {
                    number = (long) Double.parseDouble(value.trim());
                } catch (NumberFormatException e2) {
                    number = 0;
                }
            }
            return isInt ? (Number) (int) number : (Number) number;
        }
    }

    private static <T> ArrayList<T> mapList(JSONArray array, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            T item = map(array.optJSONObject(i), clazz);
            if (item != null) list.add(item);
        }
        return list;
    }

    public static UserInfo getUserInfo(BaseJSONObject json) {
        return map(json, UserInfo.class);
    }

    public static MqttIotInfo getMqttIotInfo(BaseJSONObject json) {
        return map(json, MqttIotInfo.class);
    }

    public static CameraInfo getCameraInfo(JSONObject json) {
        return map(json, CameraInfo.class);
    }

    public static ArrayList<CameraInfo> getCameraInfos(BaseJSONArray array) {
        return mapList(array, CameraInfo.class);
    }

    public static ArrayList<CameraInfo> getNvrCameraInfos(BaseJSONArray array) {
        return mapList(array, CameraInfo.class);
    }

    /** The device list of the user: the "result" object of the answer. */
    public static FenrofenDevice getFenrofenDevice(BaseJSONObject json) {
        if (json == null) return null;
        JSONObject result = json.optJSONObject("result");
        return map(result != null ? result : json, FenrofenDevice.class);
    }

    public static DeviceParams getDeviceParamsIot(BaseJSONObject json) {
        return map(json, DeviceParams.class);
    }

    public static ArrayList<DeviceAlarmMessage> getAlarmMessageInfos(BaseJSONArray array, String description) {
        return mapList(array, DeviceAlarmMessage.class);
    }

    /** Seconds until the token expires: "expire" of the answer or of its "result"; 0 when absent. */
    public static int getTimeExpire(BaseJSONObject json) {
        if (json == null) return 0;
        if (json.has("expire")) return json.optInt("expire");
        JSONObject result = json.optJSONObject("result");
        return result == null ? 0 : result.optInt("expire");
    }

    /**
     * The integer value of property key in a device answer; the key is looked up at the top level
     * and then in nested objects (e.g. {"state":{"reported":{"1018":2}}} gives 2). -1 when absent.
     */
    public static int getIntegerPropertyValue(String json, String key) {
        Object value = findProperty(json, key);
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /** Same lookup as getIntegerPropertyValue; "" when absent. */
    public static String getStringPropertyValue(String json, String key) {
        Object value = findProperty(json, key);
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    static Object findProperty(String json, String key) {
        try {
            return find(new JSONObject(json), key);
        } catch (Exception e) {
            return null;
        }
    }

    private static Object find(JSONObject object, String key) {
        if (object.has(key)) return object.opt(key);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            Object child = object.opt(keys.next());
            if (child instanceof JSONObject) {
                Object found = find((JSONObject) child, key);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static JSONObject resultOf(JSONObject json) {
        if (json == null) return null;
        JSONObject result = json.optJSONObject("result");
        return result != null ? result : json;
    }

    private static JSONArray arrayOf(JSONObject json, String key) {
        if (json == null) return null;
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            JSONObject result = json.optJSONObject("result");
            if (result != null) array = result.optJSONArray(key);
        }
        return array;
    }

    private static <T> ArrayList<T> mapList(String json, Class<T> clazz) {
        try {
            return mapList(new JSONArray(json), clazz);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** "orderNum" of the answer's result; "" when absent. */
    public static String getOrderNum(BaseJSONObject json) {
        JSONObject result = resultOf(json);
        return result == null ? "" : result.optString("orderNum", "");
    }

    /** Seconds left before a verification code can be asked again: "timeLeft" of the result. */
    public static int getTimeLeft(BaseJSONObject json) {
        JSONObject result = resultOf(json);
        return result == null ? 0 : result.optInt("timeLeft", 0);
    }

    public static AllDeviceServiceInfo getDeviceCloudServiceInfo(BaseJSONObject json) {
        return map(resultOf(json), AllDeviceServiceInfo.class);
    }

    public static FenrofenFamily getFamilyMemberToAdd(BaseJSONObject json) {
        return map(resultOf(json), FenrofenFamily.class);
    }

    public static FenrofenFamily getFamilyToJoin(BaseJSONObject json) {
        return map(resultOf(json), FenrofenFamily.class);
    }

    public static OrderInfo getOrderInfo(BaseJSONObject json) {
        return map(json, OrderInfo.class);
    }

    /** The orders of the "result" array (or of result.list). */
    public static ArrayList<OrderInfo> getOrderInfos(BaseJSONObject json) {
        if (json == null) return new ArrayList<>();
        JSONArray array = json.optJSONArray("result");
        return mapList(array != null ? array : arrayOf(json, "list"), OrderInfo.class);
    }

    /** Contacts a device is shared with; phoneCode is used where an entry has none. */
    public static ArrayList<ShareUserInfo> getShareContactInfos(BaseJSONArray array, String phoneCode) {
        ArrayList<ShareUserInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            ShareUserInfo info = getShareContactInfo(array.optBaseJSONObject(i), phoneCode);
            if (info != null) list.add(info);
        }
        return list;
    }

    public static ShareUserInfo getShareContactInfo(BaseJSONObject json, String phoneCode) {
        if (json == null) return null;
        try {
            if (!json.has("phoneCode") && phoneCode != null && !phoneCode.isEmpty()) json.put("phoneCode", phoneCode);
        } catch (Exception ignored) {
        }
        return map(json, ShareUserInfo.class);
    }

    public static ArrayList<FenrofenMusic> getSongList(BaseJSONArray array) {
        return mapList(array, FenrofenMusic.class);
    }

    public static ArrayList<FenrofenMusicBaby> getMusicListBaby(BaseJSONArray array) {
        return mapList(array, FenrofenMusicBaby.class);
    }

    public static ArrayList<VoiceMailInfo> getVoiceMailList(BaseJSONObject json) {
        return mapList(arrayOf(json, "list"), VoiceMailInfo.class);
    }

    public static ArrayList<VoiceMailInfo> getVoiceMailList2(BaseJSONObject json) {
        JSONArray array = arrayOf(json, "voiceList");
        return mapList(array != null ? array : arrayOf(json, "list"), VoiceMailInfo.class);
    }

    public static VoiceMailInfo getVoiceMail(BaseJSONObject json) {
        return map(json, VoiceMailInfo.class);
    }

    /**
     * SD-card recording duration of the app (seconds) to the device's IoT value: 0 stays 0 (whole
     * event), and anything else is sent as seconds with a floor of 10.
     */
    public static int sdRecordDurationToIot(int duration) {
        if (duration <= 0) return 0;
        return Math.max(10, duration);
    }

    public static AppUpdateVersion1 getVersionInfo(BaseJSONObject json) {
        return map(resultOf(json), AppUpdateVersion1.class);
    }

    public static ArrayList<CloudCouponInfo> getCouponInfo(BaseJSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("result");
        return mapList(array != null ? array : arrayOf(json, "list"), CloudCouponInfo.class);
    }

    public static CloudServiceInfo getCloudServiceInfo(BaseJSONObject json) {
        return map(resultOf(json), CloudServiceInfo.class);
    }

    public static ServicePackageInfo getServicePackageInfo(BaseJSONObject json) {
        return map(resultOf(json), ServicePackageInfo.class);
    }

    public static ArrayList<ServicePackageInfo> getCloudServicePackageList(BaseJSONObject json) {
        return mapList(arrayOf(json, "list"), ServicePackageInfo.class);
    }

    public static TrialStatus getServicePackageTrialInfo(BaseJSONObject json) {
        return map(resultOf(json), TrialStatus.class);
    }

    /** The property object of a device as JSON text; "" when absent. */
    public static String getPropertyInfo(BaseJSONObject json) {
        return json == null ? "" : json.toString();
    }

    public static ArrayList<FenrofenFriend> getFamilyMemberList(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = arrayOf(object, "memberList");
            if (array == null) array = object.optJSONArray("result");
            return mapList(array, FenrofenFriend.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static ArrayList<DeviceAlarmMessage> getAlarmEventList(BaseJSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("result");
        return mapList(array != null ? array : arrayOf(json, "list"), DeviceAlarmMessage.class);
    }

    public static ArrayList<FenrofenFriend> getFriendDetailInfos(BaseJSONArray array) {
        return mapList(array, FenrofenFriend.class);
    }

    public static ArrayList<ShareFriendInfo> getShareFriendInfos(BaseJSONArray array) {
        return mapList(array, ShareFriendInfo.class);
    }

    public static ArrayList<ShareFriendInfo> getNvrFriendInfos(BaseJSONArray array) {
        return mapList(array, ShareFriendInfo.class);
    }

    public static ArrayList<FenrofenFriend> getFriendsInfos(BaseJSONArray array) {
        return mapList(array, FenrofenFriend.class);
    }

    public static ArrayList<CameraInfo> getShareDeviceInfos(BaseJSONArray array) {
        return mapList(array, CameraInfo.class);
    }

    /** The advert object as JSON text. */
    public static String getAdert(BaseJSONObject json) {
        return json == null ? "" : json.toString();
    }

    /** The families of the "result" array of the answer text. */
    public static ArrayList<FenrofenFamily> getFamilyList(String json) {
        try {
            return mapList(new JSONObject(json).optJSONArray("result"), FenrofenFamily.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Replaces the devices of each family's device list (as the server sends them, with only
     * "deviceID" reliably filled) with the matching CameraInfo of allDevices; devices the user's
     * lists do not hold are dropped.
     */
    public static ArrayList<FenrofenFamily> matchDevice(List<FenrofenFamily> familyList, List<CameraInfo> allDevices) {
        ArrayList<FenrofenFamily> families = new ArrayList<>();
        if (familyList == null) return families;
        for (FenrofenFamily family : familyList) {
            List<CameraInfo> matched = new ArrayList<>();
            List<CameraInfo> listed = family.getFamilyDeviceList();
            if (listed != null && allDevices != null) {
                for (CameraInfo device : listed) {
                    for (CameraInfo camera : allDevices) {
                        if (device.getDeviceID() != null && device.getDeviceID().equals(camera.getDeviceID())) {
                            matched.add(camera);
                            break;
                        }
                    }
                }
            }
            family.setFamilyDeviceList(matched);
            families.add(family);
        }
        return families;
    }

    /** "status" of the order result: 1 paid, 0 waiting, other values as the server sends them. */
    public static int getOrderStatus(BaseJSONObject json) {
        JSONObject result = resultOf(json);
        return result == null ? 0 : result.optInt("status", 0);
    }

    /** The 4G traffic object of the result as JSON text. */
    public static String get4gTrafficInfo(BaseJSONObject json) {
        JSONObject result = resultOf(json);
        return result == null ? "" : result.toString();
    }

    public static PrefabricationPointBean getPresetPointList(BaseJSONObject json) {
        return map(resultOf(json), PrefabricationPointBean.class);
    }

    /** Each face entry as JSON text. */
    public static ArrayList<String> getFaceList(BaseJSONArray array) {
        ArrayList<String> faces = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject face = array.optJSONObject(i);
            if (face != null) faces.add(face.toString());
        }
        return faces;
    }

    public static ServiceDevice getCanBindDevice(BaseJSONObject json) {
        return map(resultOf(json), ServiceDevice.class);
    }

    public static ArrayList<ServiceDevice> getCanBindDeviceList(BaseJSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("result");
        return mapList(array != null ? array : arrayOf(json, "list"), ServiceDevice.class);
    }

    /** Sets the capability text of the camera from "capability" of the answer (or of its result). */
    public static void getCameraCapability(CameraInfo cameraInfo, BaseJSONObject json) {
        if (cameraInfo == null || json == null) return;
        JSONObject result = resultOf(json);
        String capability = json.has("capability") ? json.optString("capability") : result.optString("capability", null);
        if (capability != null) cameraInfo.setCapability(capability);
    }

    /** The room ID of the answer's result ("roomID"). */
    public static String getRoomId(BaseJSONObject json) {
        JSONObject result = resultOf(json);
        return result == null ? "" : result.optString("roomID", "");
    }

    /** The 4G information object of the hunting camera's result as JSON text. */
    public static String getHunting4gInfo(BaseJSONObject json) {
        JSONObject result = resultOf(json);
        return result == null ? "" : result.toString();
    }

    /** The packages of the first-generation cloud service: result.list (or the result array). */
    public static ArrayList<ServicePackageInfo> getCloud1ServicePackageInfo(BaseJSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("result");
        return mapList(array != null ? array : arrayOf(json, "list"), ServicePackageInfo.class);
    }

    /**
     * The package of type packageType from the result's "list" (entries carry "packageType");
     * without a list the result object itself.
     */
    public static ServicePackageInfo getServicePackageInfo(BaseJSONObject json, int packageType) {
        JSONArray list = arrayOf(json, "list");
        if (list == null) return getServicePackageInfo(json);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && item.optInt("packageType", -1) == packageType) return map(item, ServicePackageInfo.class);
        }
        return null;
    }

    /** Capability text given as the JSON text itself. */
    public static void getCameraCapability(CameraInfo cameraInfo, String json) {
        try {
            getCameraCapability(cameraInfo, new BaseJSONObject(json));
        } catch (Exception e) {
            Logger.e("JsonUtil", "getCameraCapability: " + e.getMessage());
        }
    }

    /* ---- answers of the device itself (P2P / IoT property JSON) ---- */

    private static JSONObject object(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** "percent" of an SD-card format progress answer; -1 when absent. */
    public static int getSDCardFormatPercent(String json) {
        return getIntegerPropertyValue(json, "percent");
    }

    /** Overall progress ("totalPercent") of a firmware upgrade answer; -1 when absent. */
    public static int getDeviceUpgradeTotalPercent(String json) {
        return getIntegerPropertyValue(json, "totalPercent");
    }

    /** Download progress ("downloadPercent") of a firmware upgrade answer; -1 when absent. */
    public static int getDeviceUpgradeDownloadPercent(String json) {
        return getIntegerPropertyValue(json, "downloadPercent");
    }

    /** Flashing progress ("percent") of a firmware upgrade answer; -1 when absent. */
    public static int getDeviceUpgradePercent(String json) {
        return getIntegerPropertyValue(json, "percent");
    }

    /** All parameters of a device answer (the answer or its "data" object). */
    public static DeviceParams getDeviceParamsPrtp(String json) {
        JSONObject object = object(json);
        if (object == null) return null;
        JSONObject data = object.optJSONObject("data");
        return map(data != null ? data : object, DeviceParams.class);
    }

    public static DeviceParams getDeviceParamsP2p(String json) {
        return getDeviceParamsPrtp(json);
    }

    public static RefreshInfo getRefreshInfoP2p(String json) {
        JSONObject object = object(json);
        if (object == null) return null;
        JSONObject data = object.optJSONObject("data");
        return map(data != null ? data : object, RefreshInfo.class);
    }

    public static SDCardInfo getSDCardInfoP2p(String json) {
        JSONObject object = object(json);
        if (object == null) return null;
        JSONObject data = object.optJSONObject("data");
        return map(data != null ? data : object, SDCardInfo.class);
    }

    /** Capability of the camera from a device answer's "capability" (or the whole answer). */
    public static void getCameraCapabilityPrtp(CameraInfo cameraInfo, String json) {
        JSONObject object = object(json);
        if (cameraInfo == null || object == null) return;
        cameraInfo.setCapability(object.optString("capability", object.toString()));
    }

    /** Days of the month with SD-card recordings: the "days" array of the answer. */
    public static ArrayList<Integer> getPlaybackDays2(String json) {
        ArrayList<Integer> days = new ArrayList<>();
        JSONObject object = object(json);
        JSONArray array = object == null ? null : object.optJSONArray("days");
        for (int i = 0; array != null && i < array.length(); i++) {
            days.add(array.optInt(i));
        }
        return days;
    }

    private static ArrayList<WifiBean> wifiList(String json) {
        JSONObject object = object(json);
        JSONArray array = object == null ? null : object.optJSONArray("wifiList");
        if (array == null && object != null) array = object.optJSONArray("list");
        return mapList(array, WifiBean.class);
    }

    public static ArrayList<WifiBean> getDeviceScanWifiList(String json) {
        return wifiList(json);
    }

    /** The networks the device has saved; an unreadable answer goes to onError. */
    public static void getDeviceSavedWifiList(String json, com.fenrofen.sdk.callback.IDeviceSavedWifiListCallback callback) {
        if (object(json) == null) {
            callback.onError(-1, "bad answer: " + json);
            return;
        }
        callback.onSuccess(wifiList(json));
    }

    /** The network the device is connected to, as a list with that one entry (or none). */
    public static void getWifiConnectState(String json, com.fenrofen.sdk.callback.IDeviceWifiConnectStateCallback callback) {
        JSONObject object = object(json);
        if (object == null) {
            callback.onError(-1, "bad answer: " + json);
            return;
        }
        ArrayList<WifiBean> list = wifiList(json);
        if (list.isEmpty() && object.has("ssid")) list.add(map(object, WifiBean.class));
        callback.onSuccess(list);
    }

    /** NVRs found on the LAN: the "list" array of the answer. */
    public static void getNvrSearchInfo(String json, com.fenrofen.sdk.callback.INVRSearchCallback callback) {
        JSONObject object = object(json);
        if (object == null) {
            callback.onError(-1, "bad answer: " + json);
            return;
        }
        callback.onSuccess(mapList(object.optJSONArray("list"), NvrConnectableInfo.class));
    }

    /** The result text of an NVR add command ("result", or the whole answer). */
    public static String getNvrAddInfo(String json) {
        JSONObject object = object(json);
        return object == null ? json : object.optString("result", json);
    }

    /** The per-channel results of an NVR add: property "836" as a JSON array of texts. */
    public static ArrayList<String> getNvrAddResultList(String json) {
        ArrayList<String> results = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getStringPropertyValue(json, "836"));
            for (int i = 0; i < array.length(); i++) results.add(array.optString(i));
        } catch (Exception e) {
            Logger.e("JsonUtil", "getNvrAddResultList: " + e.getMessage());
        }
        return results;
    }

    public static ArrayList<CameraInfo> getNvrLists(BaseJSONArray array) {
        return mapList(array, CameraInfo.class);
    }

    public static ArrayList<DeviceAlarmMessage> getPPSDeviceMsgInfos(BaseJSONArray array) {
        return mapList(array, DeviceAlarmMessage.class);
    }

    public static ArrayList<FenrofenFriend> getMessageFriendInfos(BaseJSONArray array) {
        return mapList(array, FenrofenFriend.class);
    }

    public static ArrayList<ShareUserInfo> getShareAcceptInfos(BaseJSONArray array) {
        return mapList(array, ShareUserInfo.class);
    }

    public static ArrayList<VisitorMessage> getMessages(BaseJSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("result");
        return mapList(array != null ? array : arrayOf(json, "list"), VisitorMessage.class);
    }

    /** The IoT properties of each device of a batch answer ("result" array). */
    public static ArrayList<CameraIotsInfo> getIotInfoListBatch(BaseJSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("result");
        return mapList(array, CameraIotsInfo.class);
    }

    /** Whether the device list holds an NVR. */
    public static boolean hasNvr(FenrofenDevice device) {
        return device != null && device.getNvrs() != null && !device.getNvrs().isEmpty();
    }

    /**
     * Puts the batch IoT answers of the NVRs onto the cached NVRs: each NVR whose serial number
     * matches gets the reported property map as its capability text.
     */
    public static void matchNvrChannel(List list) {
        if (list == null) return;
        for (Object item : list) {
            CameraIotsInfo info = (CameraIotsInfo) item;
            for (CameraInfo nvr : com.fenrofen.sdk.utils.SdkCacheUtil.getInstance().getNvrList()) {
                if (info.getSn() != null && info.getSn().equals(nvr.getSnNum()) && info.getDpSetParas() != null) {
                    nvr.setCapability(GsonUtil.toJson(info.getDpSetParas()));
                }
            }
        }
    }

    /** The preset point named by property (e.g. "ptz") of a device answer. */
    public static PrefabricationPointBean.PtzDTO getPtzPropertyValue(String json, String property) {
        String value = getStringPropertyValue(json, property);
        return value.isEmpty() ? null : GsonUtil.fromJson(value, PrefabricationPointBean.PtzDTO.class);
    }

    public static PrefabricationPointBean.PtzDTO getPtzPropertyValue2(String json, String key) {
        return getPtzPropertyValue(json, key);
    }

    /** The AI detection types of the device: a "type" array (bit values) or object. */
    public static void getDeviceAiType(DeviceParams params, JSONArray types) {
        if (params == null || types == null) return;
        params.setAiTypeString(types.toString());
    }

    public static void getDeviceAiType(DeviceParams params, BaseJSONObject types) {
        if (params == null || types == null) return;
        params.setAiTypeString(types.toString());
    }

    public static List<PairDeviceParams> getPairDeviceParamsIot(String json) {
        try {
            return mapList(new JSONArray(json), PairDeviceParams.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private static String lockData(String json) {
        JSONObject object = object(json);
        if (object == null) return null;
        Object data = object.opt("data");
        return data == null ? object.toString() : data.toString();
    }

    /* Lock answers are handed on as the text of their "data" (or the whole answer). */
    public static void getLockControlInfo(String json, com.fenrofen.sdk.callback.IGetLockControlInfoCallback callback) {
        String data = lockData(json);
        if (data == null) callback.onError(-1, "bad answer: " + json); else callback.onSuccess(data);
    }

    public static void getLockUserList(String json, com.fenrofen.sdk.callback.IGetLockUserCallback callback) {
        String data = lockData(json);
        if (data == null) callback.onError(-1, "bad answer: " + json); else callback.onSuccess(data);
    }

    public static void getLockCommonConfig(String json, com.fenrofen.sdk.callback.IGetLockConfigCallback callback) {
        String data = lockData(json);
        if (data == null) callback.onError(-1, "bad answer: " + json); else callback.onSuccess(data);
    }

    public static void getLockUserDetail(String json, com.fenrofen.sdk.callback.IGetLockUserDetailCallback callback) {
        String data = lockData(json);
        if (data == null) callback.onError(-1, "bad answer: " + json); else callback.onSuccess(data);
    }
}
