/*
 * Converts JSON from the server, push payloads and cached strings into the app's model objects.
 * Most methods hand the text of an org.json value to Gson or to JsonParser2, and the rest read
 * fields one at a time with the opt and get methods. Every method is static and the class keeps no
 * fields, so calls can come in any order. parseDataByType picks a list parser from a table name,
 * and parseTableData forwards to it. Many parsers put the userName argument into a missing uid,
 * and the loop-based list parsers stop at the first element they cannot read.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.AppServiceLanguage;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationDay;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationMonth;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationWeek;
import com.zenlavex.homemate.bo.ControllerData;
import com.zenlavex.homemate.bo.ControllerPowerData;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.DayStatus;
import com.zenlavex.homemate.bo.DeleteLinkageFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyInvite;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.FamilySetting;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Greeting;
import com.zenlavex.homemate.bo.HomePageSortBean;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.MessageType;
import com.zenlavex.homemate.bo.MonthStatus;
import com.zenlavex.homemate.bo.ObjectLimit;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.bo.QueryNotificationData;
import com.zenlavex.homemate.bo.RealTimeStatus;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.SpecialTimingGroup;
import com.zenlavex.homemate.bo.StandardIr;
import com.zenlavex.homemate.bo.StandardIrDevice;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.authority.Authority;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.bo.authority.SceneAuthority;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.controlbox.bean.ProductCfg;
import com.zenlavex.homemate.bo.controlbox.bean.TMModBusConfig;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.bo.energy.EnergyUpload;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import com.zenlavex.homemate.bo.thingmodel.ThingModelClass;
import com.zenlavex.homemate.bo.thingmodel.ThingModelProduct;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.model.velravik.VelravikAccessTokenUserNameBean;
import com.zenlavex.homemate.model.velravik.ShareAccoutBean;
import com.zenlavex.homemate.model.device.AppConfigInfo;
import com.zenlavex.homemate.model.device.music.Song;
import com.zenlavex.homemate.model.family.AuthorityNew;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.sharedPreferences.DatabaseHolder;
import com.zenlavex.homemate.util.AutoCreateGroupHelper;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.SystemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回数据Json解析类
 */
public class JsonDataParser {

    /**
     * 返回json list
     */
    public static List<ChannelCollection> parseChannelCollectionList(JSONArray jsonArray) {
        // Gson builds the list from the array's JSON text. The anonymous TypeToken subclass keeps
        // the element type past erasure, so the items come back as ChannelCollection objects
        // rather than generic maps. An empty array gives an empty list. The array itself must be
        // non-null, because toString() is called on it outside any try.
        List<ChannelCollection> channelCollectionList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ChannelCollection>>() {
        }.getType());
        return channelCollectionList;
    }


    /**
     * JSONObject 转成 bean
     */
    public static Floor parseFloor(JSONObject jsonObject) throws JSONException {
        // A null object returns null without calling the parser. Any exception from JsonParser2 is
        // printed, logged to the common log and also turned into null. Callers therefore see the
        // same null for a missing input and for a failed conversion, and cannot tell the two
        // apart.
        if (jsonObject != null) {
            try {
                return JsonParser2.getInstance().fromJson2(jsonObject.toString(), Floor.class);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Converts the array with Gson as in parseChannelCollectionList. Each parsed room is then
     * written to the kLog debug log before the list is returned. Since Gson returns a non-null
     * list for any non-null array, the loop needs no null check.
     */
    private static List<Room> parseRoomList(String userName, JSONArray jsonArray) {
        List<Room> roomList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Room>>() {
        }.getType());
        for (Room room : roomList) {
            MyLogger.kLog().d(room);
        }
        return roomList;
    }

    /**
     * Maps the whole object to ClotheShorseAllStatus by field name. Keys that Gson does not
     * recognise are ignored, and missing keys leave the field's default value. The JSONException
     * in the signature is never raised by this body; Gson reports bad input through its own
     * unchecked exceptions.
     */
    public static ClotheShorseAllStatus parseClotheShorseAllStatus(JSONObject jsonObject) throws JSONException {
        return new Gson().fromJson(jsonObject.toString(), ClotheShorseAllStatus.class);
    }

    /**
     * Same pattern as parseRoomList: a Gson list conversion, then one kLog debug line per floor,
     * for tracing what the floor table receives from parseDataByType.
     */
    private static List<Floor> parseFloorList(String userName, JSONArray jsonArray) {
        List<Floor> floorList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Floor>>() {
        }.getType());
        for (Floor floor : floorList) {
            MyLogger.kLog().d(floor);
        }
        return floorList;
    }

    /**
     * Goes through JsonParser2 rather than a plain Gson instance, unlike parseSceneNoUid further
     * down. The scene's uid is whatever the JSON carries; nothing is filled in from userName here.
     */
    public static Scene parseScene(String userName, JSONObject jsonObject) throws JSONException {
        return JsonParser2.getInstance().fromJson2(jsonObject.toString(), Scene.class);
    }

    /**
     * Reads the array element by element. getJSONObject throws JSONException for an element that
     * is not an object, and the loop then stops but keeps the statuses it has already read. For an
     * array of object, number, object, the result holds only the first status.
     */
    public static ArrayList<ClotheShorseAllStatus> parseClotheShorseAllStatusList(JSONArray jsonArray) {
        ArrayList<ClotheShorseAllStatus> clotheShorseAllStatusList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                ClotheShorseAllStatus clotheShorseAllStatus = parseClotheShorseAllStatus(json);
                clotheShorseAllStatusList.add(clotheShorseAllStatus);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                // break rather than continue: elements after the first bad one are dropped, not
                // skipped over. The same choice is made in every hand-written list loop in this
                // class.
                break;
            }
        }
        return clotheShorseAllStatusList;
    }

    /**
     * Direct Gson mapping. No null guard, so the object must be non-null.
     */
    public static FrequentlyMode parseFrequentlyMode(JSONObject jsonObject) throws JSONException {
        return new Gson().fromJson(jsonObject.toString(), FrequentlyMode.class);
    }

    /**
     * Gson list conversion with no post-processing. The SceneAuthority items keep exactly the
     * fields the server sent.
     */
    public static List<SceneAuthority> parseSceneAuthorityList(JSONArray jsonArray) {
        List<SceneAuthority> sceneAuthorityList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<SceneAuthority>>() {
        }.getType());
        return sceneAuthorityList;
    }

    /**
     * Direct Gson mapping of a single countdown object; it must be non-null.
     */
    public static ClotheShorseCountdown parseClotheShorseCountdown(JSONObject jsonObject) throws JSONException {
        return new Gson().fromJson(jsonObject.toString(), ClotheShorseCountdown.class);
    }

    /**
     * Gson list conversion. The same parser serves the frequentlyMode table in parseDataByType.
     */
    public static List<FrequentlyMode> parseFrequentlyModeList(JSONArray jsonArray) {
        List<FrequentlyMode> modelList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<FrequentlyMode>>() {
        }.getType());
        return modelList;
    }

    /**
     * Logs the raw object at debug level before the Gson mapping. Because parseSceneBindList calls
     * this for every element, the source JSON of each bind appears in the common log.
     */
    public static SceneBind parseSceneBind(JSONObject jsonObject) throws JSONException {
        MyLogger.commLog().d("jsonObject:" + jsonObject);
        return new Gson().fromJson(jsonObject.toString(), SceneBind.class);
    }

    /**
     * Gson list conversion, also used for the sensorDataLast table in parseDataByType.
     */
    public static List<SensorData> parseSensorDataList(JSONArray jsonArray) {
        List<SensorData> sensorDataList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<SensorData>>() {
        }.getType());
        return sensorDataList;
    }

    /**
     * The null check guards against a null result from fromJson2. A gateway whose uid is missing
     * or empty takes userName instead, while a non-empty uid from the server is kept.
     */
    public static Gateway parseGateway(String userName, JSONObject jsonObject) throws JSONException {
        Gateway gateway = JsonParser2.getInstance().fromJson2(jsonObject.toString(), Gateway.class);
        if (gateway != null && TextUtils.isEmpty(gateway.getUid())) {
            gateway.setUid(userName);
        }
        return gateway;
    }

    /**
     * Builds each BindFail by hand. bindId comes from sceneBindId and result from status,
     * defaulting to an empty string and 0 when absent. This differs from parseBindFail, which
     * reads errorCode, also sets itemId and falls back to remoteBindId.
     */
    public static List<BindFail> parseBindFailList(JSONArray jsonArray) {
        List<BindFail> bindFailList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                BindFail bindFail = new BindFail();
                bindFail.setBindId(json.optString("sceneBindId"));
                bindFail.setResult(json.optInt("status"));
                bindFailList.add(bindFail);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return bindFailList;
    }

    /**
     * After the Gson mapping, objId is copied into the id fields that the authority type calls
     * for. Type 1 sets only deviceId, and type 6 sets deviceId and groupId to the same value. Any
     * other type keeps whatever Gson read. For {authorityType: 6, objId: "g1"}, both getDeviceId
     * and getGroupId then return g1.
     */
    public static List<AuthorityDevice> parseAuthorityDeviceList(JSONArray jsonArray) {
        List<AuthorityDevice> authorityList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AuthorityDevice>>() {
        }.getType());
        // Guard before the loop so that the mapping step is skipped when Gson produced nothing.
        // The list is returned either way.
        if (CollectionUtil.isNotEmptyCollection(authorityList)) {
            for (AuthorityDevice authorityDevice : authorityList) {
                int authorityType = authorityDevice.getAuthorityType();
                switch (authorityType) {
                    case 1:
                        authorityDevice.setDeviceId(authorityDevice.getObjId());
                        break;
                    case 6:
                        // 组授权：objId 同时作为设备id和组id
                        authorityDevice.setDeviceId(authorityDevice.getObjId());
                        authorityDevice.setGroupId(authorityDevice.getObjId());
                        break;
                }
            }
        }
        return authorityList;
    }

    /**
     * A null or empty array returns null rather than an empty list. The uids are read after
     * parseGatewayList has applied its fallback, so a gateway without a uid contributes userName.
     * The list holds one entry per gateway, in array order, duplicates included.
     */
    public static List<String> parseGatewayUidList(String userName, JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<String> gatewayUidList = new ArrayList<>();
        List<Gateway> gatewayList = parseGatewayList(userName, jsonArray);
        if (gatewayList != null && !gatewayList.isEmpty()) {
            int size = gatewayList.size();
            for (int i = 0; i < size; i++) {
                gatewayUidList.add(gatewayList.get(i).getUid());
            }
        }
        return gatewayUidList;
    }

    /**
     * Each element goes through parseSceneBind, which logs it before mapping. A non-object element
     * ends the loop with the binds read so far.
     */
    public static List<SceneBind> parseSceneBindList(JSONArray jsonArray) {
        List<SceneBind> sceneBindList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                SceneBind sceneBind = parseSceneBind(json);
                sceneBindList.add(sceneBind);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return sceneBindList;
    }

    /**
     * Gson list conversion with no post-processing.
     */
    public static List<ControllerData> parseControllerDataList(JSONArray jsonArray) {
        List<ControllerData> controllerDataList = new Gson().fromJson(jsonArray.toString(),
                new TypeToken<List<ControllerData>>() {
                }.getType());
        return controllerDataList;
    }

    /**
     * Fills every empty uid with userName, including when userName is itself null or empty, in
     * which case the uid simply takes that value. parseGatewayUidList and the gateway table in
     * parseDataByType both rely on this step.
     */
    private static List<Gateway> parseGatewayList(String userName, JSONArray jsonArray) {
        List<Gateway> gatewayList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Gateway>>() {
        }.getType());
        if (CollectionUtil.isNotEmptyCollection(gatewayList)) {
            for (Gateway gateway : gatewayList) {
                if (TextUtils.isEmpty(gateway.getUid())) {
                    gateway.setUid(userName);
                }
            }
        }
        return gatewayList;
    }

    /**
     * Plain Gson mapping with no uid handling. parseScene does the same job through JsonParser2,
     * so the choice of method decides which parser's mapping rules apply.
     */
    public static Scene parseSceneNoUid(JSONObject jsonObject) {
        return new Gson().fromJson(jsonObject.toString(), Scene.class);
    }

    /**
     * The uid is always overwritten with userName, even when the payload carries its own.
     * parseGateway, by contrast, keeps a non-empty uid.
     */
    public static Countdown parseCountdown(String userName, JSONObject jsonObject) throws JSONException {
        Countdown countdown = new Gson().fromJson(jsonObject.toString(), Countdown.class);
        countdown.setUid(userName);
        return countdown;
    }

    /**
     * Builds the greeting field by field. week defaults to 0 and the three strings to empty when
     * they are absent. greetingVersion comes from the type argument rather than from the JSON, so
     * every greeting parsed in one call to parseGreetingList shares it.
     */
    public static Greeting parseGreeting(int type, JSONObject jsonObject) throws JSONException {
        int week = jsonObject.optInt("week");
        String startTime = jsonObject.optString("startTime");
        String endTime = jsonObject.optString("endTime");
        String text = jsonObject.optString("text");

        Greeting greeting = new Greeting();
        greeting.setWeek(week);
        greeting.setStartTime(startTime);
        greeting.setEndTime(endTime);
        greeting.setText(text);
        greeting.setGreetingVersion(type);
        return greeting;
    }

    /**
     * Gson list conversion followed by one kLog debug line per scene. The scene table in
     * parseDataByType uses this.
     */
    private static List<Scene> parseSceneList(String userName, JSONArray jsonArray) {
        List<Scene> sceneList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Scene>>() {
        }.getType());
        if (CollectionUtil.isNotEmptyCollection(sceneList)) {
            for (Scene scene : sceneList) {
                MyLogger.kLog().d(scene);
            }
        }
        return sceneList;
    }

    /**
     * Gson list conversion. Unlike parseCountdown, no uid is set on the items.
     */
    private static List<Countdown> parseCountdownList(JSONArray jsonArray) {
        List<Countdown> countdownList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Countdown>>() {
        }.getType());
        return countdownList;
    }

    /**
     * A null or empty array gives null. Otherwise each object is built by parseGreeting with the
     * same type, and a non-object element stops the loop, keeping the greetings read before it.
     */
    public static List<Greeting> parseGreetingList(int type, JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<Greeting> greetingList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                Greeting greeting = parseGreeting(type, json);
                greetingList.add(greeting);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return greetingList;
    }


    /**
     * 解析剩余分享通话次数
     *
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    public static SecLeftCallCount parseSecLeftCallCount(Context context, JSONObject jsonObject) throws JSONException {
        return new Gson().fromJson(jsonObject.toString(), SecLeftCallCount.class);
    }

    /**
     * A null or empty array gives null, not an empty list. The items are built by
     * parseVelravikAccessToken, and a JSONException from it ends the loop with the tokens read up
     * to that point.
     */
    public static List<VelravikAccessTokenUserNameBean> parseVelravikAccessTokenList(JSONArray respJsonArray) {
        if (respJsonArray == null || respJsonArray.length() <= 0) {
            return null;
        }
        List<VelravikAccessTokenUserNameBean> accessTokenList = new ArrayList<VelravikAccessTokenUserNameBean>();
        int size = respJsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject accessTokenjson = respJsonArray.getJSONObject(i);
                VelravikAccessTokenUserNameBean accessToken = parseVelravikAccessToken(accessTokenjson);
                accessTokenList.add(accessToken);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return accessTokenList;
    }


    /**
     * The explicit null guard returns null before Gson is reached; otherwise json.toString() would
     * throw on a null reference.
     */
    public static DeviceGroup parseDeviceGroup(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        return new Gson().fromJson(json.toString(), DeviceGroup.class);

    }

    /**
     * Every security item gets uid = userName, replacing any value from the server. The null check
     * covers the Gson result before the loop. Note that this parser takes the array first and the
     * user name second.
     */
    public static List<Security> parseSecurityList(JSONArray jsonArray, String userName) {
        List<Security> securityList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Security>>() {
        }.getType());
        if (securityList != null) {
            for (Security security : securityList) {
                security.setUid(userName);
            }
        }
        return securityList;
    }


    /**
     * A null or empty array gives null. Each element is read by parseShareAccount, and a
     * non-object element stops the loop with the accounts read so far.
     */
    public static List<ShareAccoutBean> parseShareAccountList(JSONArray respjsonArray) {
        if (respjsonArray == null || respjsonArray.length() <= 0) {
            return null;
        }
        List<ShareAccoutBean> shareAccountList = new ArrayList<ShareAccoutBean>();
        int size = respjsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = respjsonArray.getJSONObject(i);
                ShareAccoutBean shareAccount = parseShareAccount(json);
                shareAccountList.add(shareAccount);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return shareAccountList;
    }

    /**
     * When groupId is non-empty, it is written into the passed object before mapping and replaces
     * any groupId already there. put changes the caller's JSONObject, so the key remains on that
     * object after the method returns.
     */
    public static GroupMember parseGroupMember(String groupId, JSONObject jsonObject) throws JSONException {
        if (!StringUtil2.isEmpty(groupId)) {
            jsonObject.put("groupId", groupId);
        }
        return JsonParser2.getInstance().fromJson2(jsonObject.toString(), GroupMember.class);
    }

    /**
     * Gson list conversion, also used by the securityWarning table in parseDataByType.
     */
    public static List<SecurityWarning> parseSecurityWarningList(JSONArray jsonArray) {
        List<SecurityWarning> securityWarningList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<SecurityWarning>>() {
        }.getType());
        return securityWarningList;
    }

    //解析服务器返回的用户信息
    public static ShareAccoutBean parseShareAccount(JSONObject jsonObject) throws JSONException {
        // Only these four fields are read. optString returns an empty string for a missing key, so
        // a sparse object still yields a bean whose four strings are non-null.
        String userId = jsonObject.optString("userId");
        String userName = jsonObject.optString("userName");
        String phone = jsonObject.optString("phone");
        String email = jsonObject.optString("email");
        ShareAccoutBean shareAccoutBean = new ShareAccoutBean();
        shareAccoutBean.setUserId(userId);
        shareAccoutBean.setUserName(userName);
        shareAccoutBean.setPhone(phone);
        shareAccoutBean.setEmail(email);
        return shareAccoutBean;
    }

    /**
     * A null or empty array gives null. Each element becomes a GroupMemberDeleteReturn built by
     * hand, and a non-object element ends the loop.
     */
    public static List<GroupMemberDeleteReturn> parseGroupMemberDeleteReturnList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<GroupMemberDeleteReturn> groupMemberDeleteReturnList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                GroupMemberDeleteReturn gmdr = new GroupMemberDeleteReturn();
                JSONObject json = jsonArray.getJSONObject(i);
                String gmId = json.optString("groupMemberId");
                // The has check and optInt's own default both give 0 for a missing key. A present
                // but non-numeric status also gives 0, so 0 cannot be told apart from absence.
                int status = json.has("status") ? json.optInt("status") : 0;
                gmdr.setGroupMemberId(gmId);
                gmdr.setStatus(status);
                groupMemberDeleteReturnList.add(gmdr);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return groupMemberDeleteReturnList;
    }

    /**
     * Gson list conversion with no post-processing.
     */
    public static List<SensorHourData> parseSensorHourDataList(JSONArray jsonArray) {
        List<SensorHourData> sensorHourDataList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<SensorHourData>>() {
        }.getType());
        return sensorHourDataList;
    }

    /**
     * get() throws JSONException when userName or accessToken is missing. The cast throws
     * ClassCastException for a value that is not a string, and the loop in
     * parseVelravikAccessTokenList catches only JSONException.
     */
    public static VelravikAccessTokenUserNameBean parseVelravikAccessToken(JSONObject respJson) throws JSONException {
        VelravikAccessTokenUserNameBean accessToken = new VelravikAccessTokenUserNameBean();
        accessToken.setUserName((String) respJson.get("userName"));
        accessToken.setAccessToken((String) respJson.get("accessToken"));
        return accessToken;
    }

    /**
     * A null or empty array gives null. Every element receives the same groupId through
     * parseGroupMember, which writes it into the element before mapping.
     */
    public static List<GroupMember> parseGroupMemberList(String groupId, JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<GroupMember> groupMemberList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                GroupMember groupMember = parseGroupMember(groupId, json);
                groupMemberList.add(groupMember);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return groupMemberList;
    }

    /**
     * Gson list conversion, used by the sensorEvent table in parseDataByType.
     */
    public static List<SensorEvent> parseSensorEventList(JSONArray jsonArray) {
        List<SensorEvent> sensorEventList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<SensorEvent>>() {
        }.getType());
        return sensorEventList;
    }

    /**
     * 解析需要写入数据库的数据。
     *
     * @param userName 用户名
     * @param tableName 数据表名
     * @param jsonArray JSONArray
     * @return
     * @throws JSONException
     */
    public static List<?> parseDataByType(Context context, String userName, String tableName, JSONArray jsonArray) throws JSONException {
        // Returns null for an empty table name, for a null or empty array, and for any name not
        // matched below. Names are compared with equals, so the match is case-sensitive and
        // "Device" does not select the device branch.
        if (StringUtil2.isEmpty(tableName) || jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        // The chain tests each table name in turn and returns at the first match. Adding a table
        // means adding a branch here, with a list parser that accepts a JSONArray.
        if (tableName.equals("account")) {
            return parseAccountList(jsonArray);
        } else if (tableName.equals("authorityNew")) {
            return parseAuthorityNewList(jsonArray);
        } else if (tableName.equals("authority")) {
            return parseAuthorityList(jsonArray);
        } else if (tableName.equals("deviceStatus")) {
            // Device status rows take userName as their uid only where their own uid is empty, and
            // only when userName itself is non-empty. Rows that arrive with a uid keep it.
            List<DeviceStatus> deviceStatusList = parseDeviceStatusListLogged(jsonArray);
            if (!TextUtils.isEmpty(userName)) {
                for (DeviceStatus deviceStatus : deviceStatusList) {
                    if (TextUtils.isEmpty(deviceStatus.getUid())) {
                        deviceStatus.setUid(userName);
                    }
                }
            }
            return deviceStatusList;
        } else if (tableName.equals("deviceJoinIn")) {
            return parseDeviceJoinInList(userName, jsonArray);
        } else if (tableName.equals("device")) {
            // Devices follow the same uid rule. The per-device debug log sits inside the userName
            // check, so nothing is logged for this table when userName is empty.
            List<Device> deviceList = parseDeviceList(jsonArray);
            if (!TextUtils.isEmpty(userName)) {
                for (Device device : deviceList) {
                    if (TextUtils.isEmpty(device.getUid())) {
                        device.setUid(userName);
                    }
                    MyLogger.kLog().d(device);
                }
            }
            return deviceList;
        } else if (tableName.equals("floor")) {
            return parseFloorList(userName, jsonArray);
        } else if (tableName.equals("room")) {
            // Logs the raw array to llog after parseRoomList has already logged each parsed room
            // to kLog.
            List<Room> roomList = parseRoomList(userName, jsonArray);
            MyLogger.llog().d("ParseData RoomList:" + jsonArray);
            return roomList;
        } else if (tableName.equals("scene")) {
            return parseSceneList(userName, jsonArray);
        } else if (tableName.equals("sceneBind")) {
            // Each sceneBind element goes through parseSceneBind, which logs it. A non-object
            // element ends the list early.
            return parseSceneBindList(jsonArray);
        } else if (tableName.equals("remoteBind")) {
            // Remote binds are parsed with JsonParser2.fromJsonList rather than Gson, and each one
            // is logged.
            return parseRemoteBindList(jsonArray);
        } else if (tableName.equals("standardIrDevice")) {
            return parseStandardIrDeviceList(jsonArray);
        } else if (tableName.equals("deviceIr")) {
            return parseDeviceIrList(jsonArray);
        } else if (tableName.equals("standardIr")) {
            return parseStandardIrList(jsonArray);
        } else if (tableName.equals("timing")) {
            // Timings take userName as their uid whenever userName is non-empty, replacing the
            // server's value.
            return parseTimingList(userName, jsonArray);
        } else if (tableName.equals("cameraInfo")) {
            return parseCameraInfoList(userName, jsonArray);
        } else if (tableName.equals("gateway")) {
            return parseGatewayList(userName, jsonArray);
        } else if (tableName.equals("userGatewayBind")) {
            return parseUserGatewayBindList(jsonArray);
        } else if (tableName.equals("message")) {
            return parseMessageList(jsonArray);
        } else if (tableName.equals("messageCommon")) {
            return parseMessageCommonList(jsonArray);
        } else if (tableName.equals("messagePush")) {
            return parseMessagePushList(jsonArray);
        } else if (tableName.equals("linkage")) {
            return parseLinkageList(userName, jsonArray);
        } else if (tableName.equals("linkageCondition")) {
            // Conditions are parsed with an empty linkageId. Any condition whose linkageId is
            // missing or null therefore gets an empty string written into its JSON, while
            // conditions with their own linkageId keep it.
            return parseLinkageConditionList(userName, "", jsonArray);
        } else if (tableName.equals("linkageOutput")) {
            // Outputs receive the same empty linkageId argument. parseLinkageOutput writes it only
            // when StringUtil2 reports it non-empty.
            return parseLinkageOutputList(userName, "", jsonArray);
        } else if (tableName.equals("frequentlyMode")) {
            return parseFrequentlyModeList(jsonArray);
        } else if (tableName.equals("countdown")) {
            return parseCountdownList(jsonArray);
        } else if (tableName.equals("authorizedUnlock")) {
            // Authorized unlock rows are mapped by Gson without any uid handling.
            return parseAuthUnlockDataList(jsonArray);
        } else if (tableName.equals("doorUser")) {
            return parseDoorUserDataList(jsonArray);
        } else if (tableName.equals("dStatus")) {
            return parseDayStatusList(jsonArray);
        } else if (tableName.equals("mStatus")) {
            return parseMonthStatusList(jsonArray);
        } else if (tableName.equals("rStatus")) {
            return parseRealTimeStatusList(jsonArray);
        } else if (tableName.equals("security")) {
            // parseSecurityList takes the array before the user name, in the opposite order from
            // the other uid-filling parsers.
            return parseSecurityList(jsonArray, userName);
        } else if (tableName.equals("thirdAccount")) {
            // Third accounts are parsed one by one, each filling an empty uid from userName, and
            // the list stops at the first non-object element.
            return parseThirdAccountList(userName, jsonArray);
        } else if (tableName.equals("kkDevice")) {
            return parseKKDeviceList(jsonArray);
        } else if (tableName.equals("kkIr")) {
            return parseKKIrList(jsonArray);
        } else if (tableName.equals("channelCollection")) {
            return parseChannelCollectionList(jsonArray);
        } else if (tableName.equals("energyUpload")) {
            return parseEnergyUploadList(jsonArray);
        } else if (tableName.equals("energyUploadDay")) {
            return parseEnergyUploadDayList(jsonArray);
        } else if (tableName.equals("energyUploadWeek")) {
            return parseEnergyUploadWeekList(jsonArray);
        } else if (tableName.equals("energyUploadMonth")) {
            return parseEnergyUploadMonthList(jsonArray);
        } else if (tableName.equals("timingGroup")) {
            // Both timing group tables replace every uid with userName when userName is non-empty.
            return parseTimingGroupList(userName, jsonArray);
        } else if (tableName.equals("specialTimingGroup")) {
            return parseSpecialTimingGroupList(userName, jsonArray);
        } else if (tableName.equals("deviceSetting")) {
            return parseDeviceSettingList(jsonArray);
        } else if (tableName.equals("statusRecord")) {
            return parseStatusRecordList(jsonArray);
        } else if (tableName.equals("securityWarning")) {
            return parseSecurityWarningList(jsonArray);
        } else if (tableName.equals("warningMember")) {
            return parseWarningMemberList(jsonArray);
        } else if (tableName.equals("sensorDataDay")) {
            // The three sensorData period tables map to the AvgConcentration parsers for day, week
            // and month. sensorDataLast, below, uses the SensorData parser instead.
            return parseAvgConcentrationDayList(jsonArray);
        } else if (tableName.equals("sensorDataWeek")) {
            return parseAvgConcentrationWeekList(jsonArray);
        } else if (tableName.equals("sensorDataMonth")) {
            return parseAvgConcentrationMonthList(jsonArray);
        } else if (tableName.equals("sensorEvent")) {
            return parseSensorEventList(jsonArray);
        } else if (tableName.equals("sensorDataLast")) {
            return parseSensorDataList(jsonArray);
        } else if (tableName.equals("family")) {
            return parseFamilyList(jsonArray);
        } else if (tableName.equals("familyInvite")) {
            return parseFamilyInviteList(jsonArray);
        } else if (tableName.equals("familyMember")) {
            return parseFamilyMemberList(jsonArray);
        } else if (tableName.equals("deviceBrand")) {
            return parseDeviceBrandList(jsonArray);
        } else if (tableName.equals("doorUserBind")) {
            return parseDoorUserBindList(jsonArray);
        } else if (tableName.equals("messageType")) {
            return parseMessageTypeList(jsonArray);
        } else if (tableName.equals("theme")) {
            return parseThemeList(jsonArray);
        } else if (tableName.equals("devicePropertyStatus")) {
            return parseDevicePropertyStatusList(jsonArray);
        } else if (tableName.equals("deviceGroup")) {
            return parseDeviceGroupList(jsonArray);
        } else if (tableName.equals("groupMember")) {
            // The groupMember table uses parseGroupMemberListSafe, so no groupId is added to the
            // elements, and a Gson failure yields an empty list instead of an exception.
            return parseGroupMemberListSafe(jsonArray);
        } else if (tableName.equals("familySetting")) {
            return parseFamilySettingList(jsonArray);
        }
        // Reached only when no table name matched. The caller gets the same null as for empty
        // input.
        return null;
    }

    /**
     * 解析群组获取 用户信息接口返回 JSon
     *
     * @param jsonArray
     * @return
     */
    public static List<GroupMember> parseGroupMemberListSafe(JSONArray jsonArray) {
        // The list created here is returned only when Gson throws; on success, Gson's own list is
        // returned. Because toString() sits inside the try, a null array also ends in the empty
        // list rather than an exception.
        List<GroupMember> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonArray.toString(), new TypeToken<List<GroupMember>>() {
            }.getType());
        } catch (Exception ex) {
            MyLogger.commLog().e(ex);
        }
        return list;
    }
    /**
     * 解析音乐
     *
     * @param jsonArray
     * @return
     */
    public static List<Song> parseSongList(JSONArray jsonArray) {
        // Gson list conversion; the array must be non-null.
        List<Song> songList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Song>>() {
        }.getType());
        return songList;
    }

    /**
     * 解析设备每天状态实体类
     *
     * @param jsonArray
     * @return
     */
    public static List<DayStatus> parseDayStatusList(JSONArray jsonArray) {
        // Gson list conversion for the dStatus table.
        List<DayStatus> dayStatusList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<DayStatus>>() {
        }.getType());
        return dayStatusList;
    }

    public static List<DeviceGroup> parseDeviceGroupList(JSONArray jsonArray) {
        // Starts with an empty list that is kept if Gson throws. A null array also lands there,
        // since its toString() call is inside the try.
        List<DeviceGroup> devicesGroupList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            devicesGroupList = gson.fromJson(jsonArray.toString(), new TypeToken<List<DeviceGroup>>() {
            }.getType());
        } catch (Exception ex) {
            MyLogger.commLog().e(ex);
        }
        return devicesGroupList;

    }

    /**
     * createTime and updateTime are derived differently. createTime is the createTime string
     * passed to SystemInfo.parseDateTime, while updateTime goes through parseUpdateTime, which
     * prefers updateTimeSec. The uid comes only from the JSON here; parseSpecialTimingGroupList is
     * where userName replaces it.
     */
    public static SpecialTimingGroup parseSpecialTimingGroup(JSONObject jsonObject) throws JSONException {
        String timingGroupId = jsonObject.optString("timingGroupId");
        String name = jsonObject.optString("name");
        String uid = jsonObject.optString("uid");
        String deviceId = jsonObject.optString("deviceId");
        int isPause = jsonObject.optInt("isPause");
        String creatTime = jsonObject.optString("createTime");
        int delFlag = jsonObject.optInt("delFlag");
        int type = jsonObject.optInt("type");

        SpecialTimingGroup specialTimingGroup = new SpecialTimingGroup();
        specialTimingGroup.setTimingGroupId(timingGroupId);
        specialTimingGroup.setName(name);
        specialTimingGroup.setUid(uid);
        specialTimingGroup.setDeviceId(deviceId);
        specialTimingGroup.setIsPause(isPause);
        specialTimingGroup.setCreateTime(SystemInfo.parseDateTime(creatTime));
        specialTimingGroup.setUpdateTime(parseUpdateTime(jsonObject));
        specialTimingGroup.setDelFlag(delFlag);
        specialTimingGroup.setType(type);
        return specialTimingGroup;
    }

    /**
     * 解析情景绑定id，没有时取遥控绑定id
     *
     * @param jsonObject
     * @return
     */
    public static String parseRemoteOrSceneBindId(String userName, JSONObject jsonObject) {
        // An empty or absent sceneBindId falls back to remoteBindId. With neither key present, the
        // result is an empty string. For {remoteBindId: "r7"}, this returns r7, and for
        // {sceneBindId: "s1", remoteBindId: "r7"} it returns s1.
        String bindId = jsonObject.optString("sceneBindId", "");
        if (TextUtils.isEmpty(bindId)) {
            bindId = jsonObject.optString("remoteBindId", "");
        }
        return bindId;
    }

    /**
     * Gson list conversion with no post-processing.
     */
    public static List<HomePageSortBean> parseHomePageSortList(JSONArray jsonArray) {
        List<HomePageSortBean> homePageSortBeanList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<HomePageSortBean>>() {
        }.getType());
        return homePageSortBeanList;
    }

    /**
     * The uid of every group is replaced with userName, but only when userName is non-empty;
     * otherwise the server's uid stays.
     */
    public static List<SpecialTimingGroup> parseSpecialTimingGroupList(String userName, JSONArray jsonArray) {
        List<SpecialTimingGroup> timingGroupList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<SpecialTimingGroup>>() {
        }.getType());

        if (timingGroupList != null && !StringUtil2.isEmpty(userName)) {
            for (SpecialTimingGroup timingGroup : timingGroupList) {
                timingGroup.setUid(userName);
            }
        }
        return timingGroupList;
    }

    /**
     * Produces one id per element, in array order, each resolved by parseRemoteOrSceneBindId.
     * Elements are read with optJSONObject rather than getJSONObject, so no JSONException arises
     * and the loop has no early exit.
     */
    public static List<String> parseBindIdList(String userName, JSONArray jsonArray) {
        List<String> bindIdList = new ArrayList<>();
        int size = jsonArray.length();
        JSONObject json;
        for (int i = 0; i < size; i++) {
            json = jsonArray.optJSONObject(i);
            bindIdList.add(parseRemoteOrSceneBindId(userName, json));
        }
        return bindIdList;
    }

    /**
     * Reads each field behind an isNull check, so an absent or JSON-null value falls back
     * explicitly. The uid falls back to userName, the other strings to empty, the numbers to 0,
     * and company and model to null.
     */
    public static Device parseDevice(String userName, JSONObject jsonObject) throws JSONException {
        String uid;
        // isNull is true both for a missing key and for a JSON null value. Either case makes
        // userName the device's uid.
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        } else {
            uid = userName;
        }
        String deviceId;
        if (!jsonObject.isNull("deviceId")) {
            deviceId = jsonObject.optString("deviceId");
        } else {
            deviceId = "";
        }
        int endpoint;
        if (!jsonObject.isNull("endpoint")) {
            endpoint = jsonObject.optInt("endpoint");
        } else {
            endpoint = 0;
        }
        int profile;
        if (!jsonObject.isNull("profileID")) {
            profile = jsonObject.optInt("profileID");
        } else {
            profile = 0;
        }
        int appDeviceId;
        if (!jsonObject.isNull("appDeviceId")) {
            appDeviceId = jsonObject.optInt("appDeviceId");
        } else {
            appDeviceId = 0;
        }
        int deviceType;
        if (!jsonObject.isNull("deviceType")) {
            deviceType = jsonObject.optInt("deviceType");
        } else {
            deviceType = 0;
        }
        int subDeviceType;
        if (!jsonObject.isNull("subDeviceType")) {
            subDeviceType = jsonObject.optInt("subDeviceType");
        } else {
            subDeviceType = 0;
        }
        String roomId;
        if (!jsonObject.isNull("roomId")) {
            roomId = jsonObject.optString("roomId");
        } else {
            roomId = "";
        }
        String irDeviceId;
        if (!jsonObject.isNull("irDeviceId")) {
            irDeviceId = jsonObject.optString("irDeviceId");
        } else {
            irDeviceId = "";
        }
		// company and model stay null rather than empty when absent, so setCompany and setModel
		// receive null in that case, unlike the other string fields.
		String company=null;
	 if(!jsonObject.isNull("company")){
		    company = jsonObject.optString("company");
        } 
	   String model = null;
	if(!jsonObject.isNull("model")){
	       model = jsonObject.optString("model");
        }
        // This updateTime string feeds createTime further down. The update time itself is computed
        // by parseUpdateTime, which reads updateTimeSec first and uses this string only when
        // updateTimeSec is absent.
        String updateDateTime = jsonObject.optString("updateTime");
        // delFlag, extAddr and deviceName are read without isNull checks and rely on the opt
        // defaults of 0 and an empty string.
        int delFlag = jsonObject.optInt("delFlag");
        String extAddr = jsonObject.optString("extAddr");
        String deviceName = jsonObject.optString("deviceName");

        Device device = new Device();
        device.setUid(uid);
        device.setDeviceId(deviceId);
        device.setEndpoint(endpoint);
        device.setProfileID(profile);
        device.setAppDeviceId(appDeviceId);
        device.setDeviceType(deviceType);
        device.setRoomId(roomId);
        device.setIrDeviceId(irDeviceId);
        device.setUpdateTime(parseUpdateTime(jsonObject));
        device.setCreateTime(SystemInfo.parseDateTime(updateDateTime));
        device.setDelFlag(delFlag);
        device.setExtAddr(extAddr);
        device.setDeviceName(deviceName);
        device.setCompany(company);
        device.setModel(model);
        device.setSubDeviceType(subDeviceType);

        return device;
    }

    /**
     * Gson list conversion for the standardIrDevice table.
     */
    private static List<StandardIrDevice> parseStandardIrDeviceList(JSONArray jsonArray) {
        List<StandardIrDevice> standardIrDeviceList = new Gson().fromJson(jsonArray.toString(),
                new TypeToken<List<StandardIrDevice>>() {
                }.getType());
        return standardIrDeviceList;
    }

    /**
     * A null or empty array gives null. A missing or non-numeric userId becomes 0 through optInt,
     * so the list can contain zeros that stand for no id in the payload.
     */
    public static List<Integer> parseUserIdIntegerList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<Integer> userIdList = new ArrayList<Integer>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                userIdList.add(json.optInt("userId"));
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return userIdList;
    }

    /**
     * Builds an InfoPushMsg from a push payload. serial is mandatory: getLong throws JSONException
     * when it is missing or not numeric, and that exception reaches the caller. The user id comes
     * from VelravikSharedPrefs, never from the payload.
     */
    public static InfoPushMsg parseInfoPushMsg(Context context, JSONObject jsonObject) throws JSONException {
        String cmd = jsonObject.optString("cmd");
        long serial = jsonObject.getLong("serial");
        String messageId = jsonObject.optString("messageId");
        // familyId starts as the current family from FamilyPrefs and is replaced only when the
        // payload carries a non-null familyId. A push without one is therefore attributed to
        // whichever family is current at parse time.
        String familyId = FamilyPrefs.getCurrentFamilyId();
        if (!jsonObject.isNull("familyId")) {
            familyId = jsonObject.optString("familyId");
        }
        int infoType = jsonObject.optInt("infoType");
        int type = jsonObject.optInt("type");
        int action = jsonObject.optInt("action");
        int pageId = jsonObject.optInt("pageId");
        String url = jsonObject.optString("url");
        String text = jsonObject.optString("text");
        // -1 marks an absent or null messageType. This keeps it apart from an explicit 0, which
        // optInt would also return for a missing key.
        int messageType = -1;
        if (!jsonObject.isNull("messageType")) {
            messageType = jsonObject.optInt("messageType");
        }
        InfoPushMsg infoPushMsg = new InfoPushMsg();
        // data holds nested JSON as text, and only deviceId is taken out of it. A parse failure is
        // logged to wulog without stopping the method: deviceId stays unset, and the raw text is
        // still stored through setJsonData.
        String json = jsonObject.optString("data");
        if (StringUtil2.isNotEmpty(json)) {
            try {
                JSONObject jsonData = new JSONObject(json);
                if (!jsonData.isNull("deviceId")) {
                    infoPushMsg.setDeviceId(jsonData.optString("deviceId"));
                }
            } catch (JSONException e) {
                MyLogger.wulog().e(e);
            }
        }
        String deviceName = jsonObject.optString("deviceName");
        String roomName = jsonObject.optString("roomName");
        infoPushMsg.setCmd(cmd);
        infoPushMsg.setSerial(serial);
        // The user id comes from the shared preferences at parse time, so the result depends on
        // which user is signed in when the push is handled.
        String currentUserId = VelravikSharedPrefs.getCurrentUserId(context);
        infoPushMsg.setUserId(currentUserId);
        infoPushMsg.setFamilyId(familyId);
        infoPushMsg.setMessageId(messageId);
        infoPushMsg.setText(text);
        infoPushMsg.setInfoType(infoType);
        infoPushMsg.setType(type);
        infoPushMsg.setAction(action);
        infoPushMsg.setPageId(pageId);
        infoPushMsg.setUrl(url);
        // setUnRead(0) is applied to every parsed push, whatever the payload contains.
        infoPushMsg.setUnRead(0);
        infoPushMsg.setMessageType(messageType);
        infoPushMsg.setDeviceName(deviceName);
        infoPushMsg.setRoomName(roomName);
        infoPushMsg.setJsonData(json);
        return infoPushMsg;
    }

    /**
     * Gson list conversion for the standardIr table.
     */
    private static List<StandardIr> parseStandardIrList(JSONArray jsonArray) {
        List<StandardIr> standardIrList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<StandardIr>>() {
        }.getType());
        return standardIrList;
    }

    /**
     * A null object returns null. Otherwise Gson maps the device, and an empty uid takes userName
     * only when userName is non-empty.
     */
    public static Device parseDeviceWithModel(String userName, JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            Device device = new Gson().fromJson(jsonObject.toString(), Device.class);
            if (!TextUtils.isEmpty(userName) && TextUtils.isEmpty(device.getUid())) {
                device.setUid(userName);
            }
            // For device types that ProductManager accepts through isType52Code, the model is
            // replaced with the id DatabaseHolder stores for userName, but only when that id is
            // non-empty. The application context is used because no context is passed in.
            if (ProductManager.getInstance().isType52Code(device.getDeviceType())) {
                String deviceModelId = DatabaseHolder.getDeviceModelId(ViHomeApplication.getAppContext(), userName);
                if (!StringUtil2.isEmpty(deviceModelId)) {
                    device.setModel(deviceModelId);
                }
            }
            return device;
        } else {
            return null;
        }
    }

    /**
     * Takes a raw string rather than an org.json value. Gson returns null for a null string.
     */
    public static KKDevice parseKKDevice(String json) {
        return new Gson().fromJson(json, KKDevice.class);
    }

    /**
     * Gson list conversion, then one kLog debug line per record when the list is non-empty.
     */
    public static List<StatusRecord> parseStatusRecordList(JSONArray jsonArray) {
        List<StatusRecord> statusRecordList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<StatusRecord>>() {
        }.getType());
        if (CollectionUtil.isNotEmptyCollection(statusRecordList)) {
            for (StatusRecord statusRecord : statusRecordList) {
                MyLogger.kLog().d(statusRecord);
            }
        }
        return statusRecordList;
    }

    /**
     * Gson list conversion for the deviceBrand table.
     */
    private static List<DeviceBrand> parseDeviceBrandList(JSONArray jsonArray) {
        List<DeviceBrand> deviceBrandList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<DeviceBrand>>() {
        }.getType());
        return deviceBrandList;
    }

    /**
     * Gson list conversion, also used by the kkDevice table.
     */
    public static List<KKDevice> parseKKDeviceList(JSONArray jsonArray) {
        List<KKDevice> kkDeviceList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<KKDevice>>() {
        }.getType());
        return kkDeviceList;
    }


    /**
     * Never returns null. Gson errors are logged to kLog, and a thrown exception or a null result
     * both end in an empty list. That includes a null array, whose toString() throws inside the
     * try. The JsonSyntaxException branch and the general branch do the same work.
     */
    public static List<TMModBusConfig> parseTMModBusConfigList(JSONArray jsonArray) {
        List<TMModBusConfig> tmModBusConfigList = null;
        Gson gson = new Gson();
        try {
            tmModBusConfigList = gson.fromJson(jsonArray.toString(), new TypeToken<List<TMModBusConfig>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            MyLogger.kLog().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.kLog().e(e);
        }
        if (tmModBusConfigList == null) {
            tmModBusConfigList = new ArrayList<>();
        }
        return tmModBusConfigList;
    }

    /**
     * Direct Gson mapping of one description; the object must be non-null.
     */
    public static DeviceDesc parseDeviceDesc(JSONObject jsonObject) throws JSONException {
        return new Gson().fromJson(jsonObject.toString(), DeviceDesc.class);
    }

    /**
     * Gson mapping of a raw string; a null string gives null.
     */
    public static KKIr parseKKIr(String json) {
        return new Gson().fromJson(json, KKIr.class);
    }

    public static ProductCfg parseProductCfg(JSONObject jsonObject) {
        if (jsonObject == null) {//有可能拿不到产品配置，要做判断
            return null;
        }
        // Gson maps the config by field name, and unknown keys are ignored.
        return new Gson().fromJson(jsonObject.toString(), ProductCfg.class);
    }

    /**
     * Same never-null rule as parseTMModBusConfigList: a failure or a null result becomes an empty
     * list.
     */
    public static List<DeviceDesc> parseDeviceDescList(JSONArray jsonArray) {
        List<DeviceDesc> DeviceDescLists = null;
        Gson gson = new Gson();
        try {
            DeviceDescLists = gson.fromJson(jsonArray.toString(), new TypeToken<List<DeviceDesc>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            MyLogger.kLog().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.kLog().e(e);
        }
        if (DeviceDescLists == null) {
            DeviceDescLists = new ArrayList<>();
        }
        return DeviceDescLists;
    }

    /**
     * Gson list conversion, used by the kkIr table.
     */
    public static List<KKIr> parseKKIrList(JSONArray jsonArray) {
        List<KKIr> kkIrList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<KKIr>>() {
        }.getType());
        return kkIrList;
    }

    /**
     * 解析主题
     *
     * @param jsonArray
     * @return
     */
    public static List<Theme> parseThemeList(JSONArray jsonArray) {
        // The empty list is kept only when Gson throws, for example on a null array or mismatched
        // JSON.
        List<Theme> themeList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            themeList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Theme>>() {
            }.getType());
        } catch (Exception ex) {
            MyLogger.commLog().e(ex);
        }
        return themeList;
    }

    /**
     * The uid is always overwritten with userName. parseDeviceIrList, which serves the deviceIr
     * table, sets no uid at all.
     */
    public static DeviceIr parseDeviceIr(String userName, JSONObject jsonObject) throws JSONException {
        DeviceIr deviceIr = new Gson().fromJson(jsonObject.toString(), DeviceIr.class);
        deviceIr.setUid(userName);
        return deviceIr;
    }

    /**
     * An explicit null guard returns null; otherwise the linkage is exactly what Gson reads, with
     * no uid added.
     */
    public static Linkage parseLinkage(String userName, JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        return new Gson().fromJson(jsonObject.toString(), Linkage.class);
    }

    /**
     * Reads fields by hand inside a catch-all. A null object makes the first optString call throw,
     * and after the error is logged the method returns null. serverList and imgs are stored as the
     * raw text optString returns, which for a nested array is its JSON text.
     */
    public static ThingModelClass parseThingModelClass(JSONObject jsonObject) {
        try {
            String pid = jsonObject.optString("pid");
            int classId = jsonObject.optInt("classId");
            String className = jsonObject.optString("className");
            int categoryId = jsonObject.optInt("categoryId");
            String category = jsonObject.optString("category");
            int version = jsonObject.optInt("version");
            String defaultName = jsonObject.optString("defaultName");
            int systemServersVersion = jsonObject.optInt("systemServersVersion");
            String serverList = jsonObject.optString("serverList");
            int delFlag = jsonObject.optInt("delFlag");
            String imgs = jsonObject.optString("imgs");

            ThingModelClass thingModelClass = new ThingModelClass();
            thingModelClass.setPid(pid);
            thingModelClass.setClassId(classId);
            thingModelClass.setClassName(className);
            thingModelClass.setCategoryId(categoryId);
            thingModelClass.setCategory(category);
            thingModelClass.setVersion(version);
            thingModelClass.setDefaultName(defaultName);
            thingModelClass.setSystemServersVersion(systemServersVersion);
            thingModelClass.setServerListValue(serverList);
            thingModelClass.setImgs(imgs);
            thingModelClass.setDelFlag(delFlag);
            return thingModelClass;

        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.commLog().e(ex);
        }
        return null;
    }

    /**
     * Gson list conversion. Unlike parseDeviceIr, no uid is set here.
     */
    private static List<DeviceIr> parseDeviceIrList(JSONArray jsonArray) {
        List<DeviceIr> deviceIrList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<DeviceIr>>() {
        }.getType());
        return deviceIrList;
    }

    /**
     * Converts through JsonParser2. parseLinkageConditionList has already filled in a missing
     * linkageId before it calls this.
     */
    public static LinkageCondition parseLinkageCondition(String userName, JSONObject jsonObject) throws JSONException {
        return JsonParser2.getInstance().fromJson2(jsonObject.toString(), LinkageCondition.class);
    }

    /**
     * An explicit null check precedes the catch-all, so a null object returns null without being
     * logged. partList is kept as raw text through setPartListValue.
     */
    public static ThingModelProduct parseThingModelProduct(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            int id = jsonObject.optInt("id");
            String pid = jsonObject.optString("pid");
            String name = jsonObject.optString("name");
            int version = jsonObject.optInt("version");
            String picurl = jsonObject.optString("picUrl");

            String firmwareVersion = jsonObject.optString("firmwareVersion");
            String company = jsonObject.optString("company");
            String partList = jsonObject.optString("partList");
            int delFlag = jsonObject.optInt("delFlag");

            ThingModelProduct thingModelProduct = new ThingModelProduct();
            thingModelProduct.setId(id);
            thingModelProduct.setPid(pid);
            thingModelProduct.setName(name);
            thingModelProduct.setVersion(version);
            thingModelProduct.setPicUrl(picurl);
            thingModelProduct.setFirmwareVersion(firmwareVersion);
            thingModelProduct.setCompany(company);
            thingModelProduct.setPartListValue(partList);
            thingModelProduct.setDelFlag(delFlag);
            return thingModelProduct;
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.commLog().e(ex);
        }
        return null;
    }


    /**
     * Each element goes through parseDeviceJoinIn with the same userName, and a non-object element
     * stops the loop.
     */
    private static List<DeviceJoinIn> parseDeviceJoinInList(String userName, JSONArray jsonArray) {
        List<DeviceJoinIn> deviceJoinInList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                DeviceJoinIn deviceJoinIn = parseDeviceJoinIn(userName, json);
                deviceJoinInList.add(deviceJoinIn);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return deviceJoinInList;
    }

    /**
     * A null or empty array gives null. Otherwise the method collects each object's
     * linkageConditionId, an empty string when absent, and logs each one together with the array
     * size.
     */
    public static List<String> parseLinkageConditionIdList(String userName, JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<String> linkageConditionIdList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                String linkageConditionId = json.optString("linkageConditionId");
                linkageConditionIdList.add(linkageConditionId);
                MyLogger.commLog().d("parseLinkageConditionDeleteList(" + size + ")-linkageConditionId:" + linkageConditionId);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return linkageConditionIdList;
    }

    /**
     * 解析 第三方账号
     *
     * @param userName
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    public static ThirdAccount parseThirdAccount(String userName, JSONObject jsonObject) throws JSONException {
        // An empty uid takes userName, and a non-empty uid from the server is kept.
        ThirdAccount thirdAccount = new Gson().fromJson(jsonObject.toString(), ThirdAccount.class);
        if (TextUtils.isEmpty(thirdAccount.getUid())) {
            thirdAccount.setUid(userName);
        }
        return thirdAccount;
    }

    /**
     * The uid falls back to userName when it is absent or JSON null. The other fields use the opt
     * defaults, and the update time comes from parseUpdateTime.
     */
    public static DeviceJoinIn parseDeviceJoinIn(String userName, JSONObject jsonObject) throws JSONException {
        String uid;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        } else {
            uid = userName;
        }
        String joinInId = jsonObject.optString("joinInId");
        int capabilities = jsonObject.optInt("capabilities");
        int activeType = jsonObject.optInt("activeType");
        int endpointNum = jsonObject.optInt("endpointNum");
        int actualNum = jsonObject.optInt("actualNum");
        int delFlag = jsonObject.optInt("delFlag");
        String extAddr = jsonObject.optString("extAddr");

        DeviceJoinIn deviceJoinIn = new DeviceJoinIn();
        deviceJoinIn.setUid(uid);
        deviceJoinIn.setJoinInId(joinInId);
        deviceJoinIn.setCapabilities(capabilities);
        deviceJoinIn.setActiveType(activeType);
        deviceJoinIn.setEndpointNum(endpointNum);
        deviceJoinIn.setUpdateTime(parseUpdateTime(jsonObject));
        deviceJoinIn.setDelFlag(delFlag);
        deviceJoinIn.setExtAddr(extAddr);
        deviceJoinIn.setActualNum(actualNum);
        return deviceJoinIn;
    }

    /**
     * 解析联动条件列表，缺少linkageId时使用传入的linkageId
     *
     * @param userName
     * @param linkageId
     * @param jsonArray
     * @return
     */
    public static List<LinkageCondition> parseLinkageConditionList(String userName, String linkageId,
                                                                   JSONArray jsonArray) {
        // A null or empty array gives null, not an empty list.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<LinkageCondition> linkageConditionList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                // isNull is true for a missing key and for JSON null, so both receive the passed
                // linkageId, and an existing linkageId is left alone. put changes the element
                // inside the caller's array.
                if (json.isNull("linkageId")) {
                    json.put("linkageId", linkageId);
                }
                LinkageCondition linkageCondition = parseLinkageCondition(userName, json);
                linkageConditionList.add(linkageCondition);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return linkageConditionList;
    }


    /**
     * Each element goes through parseThirdAccount, and a non-object element stops the loop with
     * the accounts read so far.
     */
    private static List<ThirdAccount> parseThirdAccountList(String userName, JSONArray jsonArray) {
        List<ThirdAccount> thirdAccountList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                ThirdAccount thirdAccount = parseThirdAccount(userName, json);
                thirdAccountList.add(thirdAccount);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return thirdAccountList;
    }

    /**
     * updateTimeSec wins when present and is multiplied by 1000, so 1200 gives 1200000. Otherwise
     * the updateTime string goes to SystemInfo.parseDateTime. A null object, no usable key, or an
     * updateTimeSec that cannot be read as a number all give 0.
     */
    public static long parseUpdateTime(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull("updateTimeSec")) {
                    long updateTimeSec = jsonObject.getLong("updateTimeSec");
                    // The multiplication is done in long, so it stays in range for any second
                    // count below about 9.2e15.
                    return updateTimeSec * 1000;
                } else if (!jsonObject.isNull("updateTime")) {
                    String updateTimeStr = jsonObject.optString("updateTime");
                    return SystemInfo.parseDateTime(updateTimeStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        return 0L;
    }

    /**
     * Direct Gson mapping of one language entry.
     */
    public static DeviceLanguage parseDeviceLanguage(JSONObject jsonObject) throws JSONException {
        return new Gson().fromJson(jsonObject.toString(), DeviceLanguage.class);
    }

    /**
     * A null or empty array gives null. Each element yields a uid and a status, defaulting to an
     * empty string and 0.
     */
    public static List<DeleteLinkageFail> parseDeleteLinkageFailList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<DeleteLinkageFail> deleteLinkageFailList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject json;
            try {
                json = jsonArray.getJSONObject(i);
                String uid = json.optString("uid");
                int status = json.optInt("status");

                DeleteLinkageFail deleteLinkageFail = new DeleteLinkageFail();
                deleteLinkageFail.setUid(uid);
                deleteLinkageFail.setStatus(status);
                deleteLinkageFailList.add(deleteLinkageFail);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return deleteLinkageFailList;
    }

    /**
     * Direct Gson mapping of one timing; no uid is set, unlike parseTimingList.
     */
    public static Timing parseTiming(JSONObject jsonObject) throws JSONException {
        return new Gson().fromJson(jsonObject.toString(), Timing.class);
    }

    /**
     * Builds the outgoing JSON for one warning member under seven fixed keys. JSONObject.put with
     * a null value removes the mapping, so a null getter result leaves that key out.
     */
    public static JSONObject warningMemberToJson(WarningMember warningMember) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("warningMemberId", warningMember.getWarningMemberId());
        json.put("secWarningId", warningMember.getSecWarningId());
        json.put("memberSortNum", warningMember.getMemberSortNum());
        json.put("memberName", warningMember.getMemberName());
        json.put("memberPhone", warningMember.getMemberPhone());
        json.put("deviceId", warningMember.getDeviceId());
        json.put("authorizedId", warningMember.getAuthorizedId());
        return json;
    }

    /**
     * Same never-null rule as parseTMModBusConfigList: a Gson failure or null result becomes an
     * empty list.
     */
    public static List<DeviceLanguage> parseDeviceLanguageList(JSONArray jsonArray) {
        List<DeviceLanguage> DeviceLanguagesList = null;
        Gson gson = new Gson();
        try {
            DeviceLanguagesList = gson.fromJson(jsonArray.toString(), new TypeToken<List<DeviceLanguage>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            MyLogger.kLog().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.kLog().e(e);
        }
        if (DeviceLanguagesList == null) {
            DeviceLanguagesList = new ArrayList<>();
        }
        return DeviceLanguagesList;
    }

    /**
     * A null or empty array gives null. Elements are read with getString, and one that getString
     * rejects ends the loop, keeping the ids read before it.
     */
    public static List<String> parseStringList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<String> bindIdList = new ArrayList<String>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                String id = jsonArray.getString(i);
                bindIdList.add(id);

            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return bindIdList;
    }

    /**
     * Built by hand like parseSpecialTimingGroup, with roomId, modifyFlag and timingGroupType
     * added. createTime comes from the createTime string, updateTime from parseUpdateTime, and the
     * uid only from the JSON.
     */
    public static TimingGroup parseTimingGroup(JSONObject jsonObject) throws JSONException {
        String timingGroupId = jsonObject.optString("timingGroupId");
        String name = jsonObject.optString("name");
        String uid = jsonObject.optString("uid");
        String deviceId = jsonObject.optString("deviceId");
        int isPause = jsonObject.optInt("isPause");
        String creatTime = jsonObject.optString("createTime");
        int delFlag = jsonObject.optInt("delFlag");
        String roomId = jsonObject.optString("roomId");
        int modifyFlag = jsonObject.optInt("modifyFlag");
        int timingGraupType = jsonObject.optInt("timingGroupType");
        TimingGroup timingGroup = new TimingGroup();
        timingGroup.setTimingGroupId(timingGroupId);
        timingGroup.setName(name);
        timingGroup.setUid(uid);
        timingGroup.setDeviceId(deviceId);
        timingGroup.setIsPause(isPause);
        timingGroup.setCreateTime(SystemInfo.parseDateTime(creatTime));
        timingGroup.setUpdateTime(parseUpdateTime(jsonObject));
        timingGroup.setDelFlag(delFlag);
        timingGroup.setTimingGroupType(timingGraupType);
        timingGroup.setModifyFlag(modifyFlag);
        timingGroup.setRoomId(roomId);
        return timingGroup;
    }

    /**
     * 解析账号信息
     *
     * @param json 服务器返回的原始JSON
     * @return Account
     */
    public static Account parseAccount(JSONObject json) throws JSONException {
        // A null object or any exception from JsonParser2 gives null, and the exception is also
        // logged.
        if (json != null) {
            try {
                return JsonParser2.getInstance().fromJson2(json.toString(), Account.class);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        return null;

    }

    /**
     * 从Object中解析出deviceList
     */
    public static List<Device> parseDeviceListFromObject(String uid, Object deviceObj) throws JSONException {
        // deviceObj must be non-null, since it is logged through toString() before any type check.
        // A JSONObject becomes a one-item list and a JSONArray a list of all its devices. A value
        // of any other type gives an empty list.
        MyLogger.commLog().i("Devices == " + deviceObj.toString());
        List<Device> deviceList = new ArrayList<>();
        Gson gson = new Gson();
        if (deviceObj instanceof JSONObject) {
            MyLogger.commLog().i("Devices obj instanceof JsonObject");
            Device device = gson.fromJson(deviceObj.toString(), Device.class);
            if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(device.getUid())) {
                device.setUid(uid);
            }
            // The model comes from DatabaseHolder only for types that isType52Code accepts and
            // only when the stored id is non-empty; otherwise Gson's model stays.
            if (ProductManager.getInstance().isType52Code(device.getDeviceType())) {
                String deviceModelId = DatabaseHolder.getDeviceModelId(ViHomeApplication.getAppContext(), uid);
                if (!StringUtil2.isEmpty(deviceModelId)) {
                    device.setModel(deviceModelId);
                }
            }
            deviceList.add(device);
            // judgeAutoCreateGroup receives each device only after its uid and model have been
            // set, so it sees the final values. The array branch keeps the same order.
            AutoCreateGroupHelper.judgeAutoCreateGroup(device);
        } else if (deviceObj instanceof JSONArray) {
            MyLogger.commLog().i("Devices obj instanceof JsonArray");
            // Replaces the empty list with Gson's list, so the loop below changes the parsed
            // devices in place.
            deviceList = gson.fromJson(deviceObj.toString(), new TypeToken<List<Device>>() {
            }.getType());
            for (Device device : deviceList) {
                if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(device.getUid())) {
                    device.setUid(uid);
                }
                if (ProductManager.getInstance().isType52Code(device.getDeviceType())) {
                    String deviceModelId = DatabaseHolder.getDeviceModelId(ViHomeApplication.getAppContext(), uid);
                    if (!StringUtil2.isEmpty(deviceModelId)) {
                        device.setModel(deviceModelId);
                    }
                }
                AutoCreateGroupHelper.judgeAutoCreateGroup(device);
            }
        }
        MyLogger.commLog().i("Devices list== " + deviceList);
        return deviceList;
    }

    /**
     * When linkageId is non-empty, it replaces any linkageId already in the JSON.
     * parseLinkageConditionList only fills a missing one. The put also changes the caller's
     * object.
     */
    public static LinkageOutput parseLinkageOutput(String userName, String linkageId, JSONObject jsonObject) throws JSONException {
        if (!StringUtil2.isEmpty(linkageId)) {
            jsonObject.put("linkageId", linkageId);
        }
        return JsonParser2.getInstance().fromJson2(jsonObject.toString(), LinkageOutput.class);
    }

    /**
     * Every group's uid is replaced with userName when userName is non-empty. The null check
     * covers the Gson result.
     */
    public static List<TimingGroup> parseTimingGroupList(String userName, JSONArray jsonArray) {
        List<TimingGroup> timingGroupList = new Gson().fromJson(jsonArray.toString(),
                new TypeToken<List<TimingGroup>>() {
                }.getType());
        if (timingGroupList != null && !StringUtil2.isEmpty(userName)) {
            for (TimingGroup timingGroup : timingGroupList) {
                timingGroup.setUid(userName);
            }
        }
        return timingGroupList;
    }

    /**
     * Gson list conversion for the account table.
     */
    private static List<Account> parseAccountList(JSONArray jsonArray) {

        List<Account> accountList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Account>>() {
        }.getType());
        return accountList;
    }

    /**
     * The empty list is kept only if Gson throws. A null array also ends there, because toString()
     * is inside the try.
     */
    public static List<DevicePropertyStatus> parseDevicePropertyStatusList(JSONArray jsonArray) {
        List<DevicePropertyStatus> devicePropertyStatusList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            devicePropertyStatusList = gson.fromJson(jsonArray.toString(), new TypeToken<List<DevicePropertyStatus>>() {
            }.getType());
        } catch (Exception ex) {
            MyLogger.commLog().e(ex);
        }
        return devicePropertyStatusList;
    }

    /**
     * A null or empty array gives null. Each element becomes a LinkageFail carrying one id and a
     * status.
     */
    public static List<LinkageFail> parseLinkageFailList(String userName, JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<LinkageFail> linkageFailList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject;
            try {
                LinkageFail linkageFail = new LinkageFail();
                jsonObject = jsonArray.getJSONObject(i);
                // The id comes from linkageOutputId unless linkageConditionId is present, so an
                // element that carries both reports the condition id. has is true even when the
                // value is JSON null, so that key still takes precedence.
                String linkageId = jsonObject.optString("linkageOutputId");
                if (jsonObject.has("linkageConditionId")) {
                    linkageId = jsonObject.optString("linkageConditionId");
                }
                // status defaults to 0 when it is absent or not numeric.
                int status = jsonObject.optInt("status", 0);
                linkageFail.setLinkageId(linkageId);
                linkageFail.setResult(status);
                linkageFailList.add(linkageFail);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return linkageFailList;
    }

    /**
     * Replaces every uid with userName when userName is non-empty; with an empty userName, the
     * server's uids are kept.
     */
    public static List<Timing> parseTimingList(String userName, JSONArray jsonArray) {
        List<Timing> timingList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Timing>>() {
        }.getType());

        if (timingList != null && !StringUtil2.isEmpty(userName)) {
            for (Timing timing : timingList) {
                timing.setUid(userName);
            }
        }
        return timingList;
    }

    /**
     * The empty list is kept only when Gson throws. The exception is printed and logged.
     */
    public static List<AppConfigInfo> parseAppConfigInfoList(JSONArray jsonArray) {
        List<AppConfigInfo> appConfigInfoList = new ArrayList<>();
        try {
            appConfigInfoList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AppConfigInfo>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.commLog().e(ex);
        }
        return appConfigInfoList;
    }

    /**
     * Gson list conversion for the deviceSetting table.
     */
    public static List<DeviceSetting> parseDeviceSettingList(JSONArray jsonArray) {
        List<DeviceSetting> deviceSettingList = new Gson().fromJson(jsonArray.toString(),
                new TypeToken<List<DeviceSetting>>() {
                }.getType());
        return deviceSettingList;
    }

    /**
     * A null or empty array gives null. Every element receives the same linkageId through
     * parseLinkageOutput, and a non-object element ends the loop.
     */
    public static List<LinkageOutput> parseLinkageOutputList(String userName, String linkageId,
                                                             JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<LinkageOutput> linkageOutputList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                LinkageOutput linkageOutput = parseLinkageOutput(userName, linkageId, json);
                linkageOutputList.add(linkageOutput);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return linkageOutputList;

    }

    /**
     * Leaves each uid as Gson read it, unlike parseTimingList.
     */
    public static List<Timing> parseTimingListPlain(JSONArray jsonArray) {
        List<Timing> timingList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Timing>>() {
        }.getType());
        return timingList;
    }

    /**
     * The empty list is kept only when Gson throws.
     */
    public static List<AppMyCenterLanguage> parseAppMyCenterLanguageList(JSONArray jsonArray) {
        List<AppMyCenterLanguage> appMyCenterLanguageList = new ArrayList<>();
        try {
            appMyCenterLanguageList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AppMyCenterLanguage>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.commLog().e(ex);
        }
        return appMyCenterLanguageList;
    }

    /**
     * Gson mapping of a raw string; a null string gives null.
     */
    public static DeviceStatus parseDeviceStatus(String json) throws JSONException {
        return new Gson().fromJson(json, DeviceStatus.class);
    }


    /**
     * Each object goes through parseLinkage and is logged. getJSONObject either returns an object
     * or throws, so parseLinkage's null branch is never reached from here and the list holds no
     * nulls.
     */
    private static List<Linkage> parseLinkageList(String userName, JSONArray jsonArray) {
        List<Linkage> linkageList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Linkage linkage = parseLinkage(userName, jsonObject);
                linkageList.add(linkage);
                MyLogger.kLog().d(linkage);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return linkageList;
    }

    /**
     * A null object or any exception from JsonParser2 gives null, and the exception is also
     * logged.
     */
    public static UserGatewayBind parseUserGatewayBind(JSONObject json) throws JSONException {
        if (json != null) {
            try {
                return JsonParser2.getInstance().fromJson2(json.toString(), UserGatewayBind.class);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        return null;
    }

    /**
     * The empty list is kept only when Gson throws.
     */
    public static List<AppMyCenter> parseAppMyCenterList(JSONArray jsonArray) {
        List<AppMyCenter> appMyCenterList = new ArrayList<>();
        try {
            appMyCenterList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AppMyCenter>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.commLog().e(ex);
        }
        return appMyCenterList;
    }

    /**
     * Only the single-object branch fills an empty uid from userName; statuses from an array keep
     * what Gson read. A value of any other type, including null, gives an empty list.
     */
    public static List<DeviceStatus> parseDeviceStatusList(String userName, Object deviceObj) throws JSONException {
        List<DeviceStatus> deviceStatusList = new ArrayList<>();
        Gson gson = new Gson();
        if (deviceObj instanceof JSONObject) {
            DeviceStatus deviceStatus = gson.fromJson(deviceObj.toString(), DeviceStatus.class);
            if (!TextUtils.isEmpty(userName) && TextUtils.isEmpty(deviceStatus.getUid())) {
                deviceStatus.setUid(userName);
            }
            deviceStatusList.add(deviceStatus);
        } else if (deviceObj instanceof JSONArray) {
            deviceStatusList = gson.fromJson(deviceObj.toString(), new TypeToken<List<DeviceStatus>>() {
            }.getType());
        }
        return deviceStatusList;
    }

    /**
     * Built by hand. time is read as an int, and createTime stays 0 unless a non-null createTime
     * string is present.
     */
    public static Message parseMessage(JSONObject jsonObject) throws JSONException {
        String messageId = jsonObject.optString("messageId");
        String userId = jsonObject.optString("userId");
        String deviceId = jsonObject.optString("deviceId");
        String text = jsonObject.optString("text");
        int readType = jsonObject.optInt("readType");
        int time = jsonObject.optInt("time");
        int deviceType = jsonObject.optInt("deviceType");
        int value1 = jsonObject.optInt("value1");
        int value2 = jsonObject.optInt("value2");
        int value3 = jsonObject.optInt("value3");
        int value4 = jsonObject.optInt("value4");
        long createTime = 0L;
        if (!jsonObject.isNull("createTime")) {
            String createDateTime = jsonObject.optString("createTime");
            createTime = SystemInfo.parseDateTime(createDateTime);
        }
        int delFlag = 0;
        // delFlag uses has rather than isNull. A present non-numeric value goes to optInt and
        // gives 0, the same as absence.
        if (jsonObject.has("delFlag")) {
            delFlag = jsonObject.optInt("delFlag");
        }

        Message message = new Message();
        message.setMessageId(messageId);
        message.setUserId(userId);
        message.setDeviceId(deviceId);
        message.setText(text);
        message.setReadType(readType);
        message.setTime(time);
        message.setDeviceType(deviceType);
        message.setValue1(value1);
        message.setValue2(value2);
        message.setValue3(value3);
        message.setValue4(value4);
        message.setCreateTime(createTime);
        message.setUpdateTime(parseUpdateTime(jsonObject));
        message.setDelFlag(delFlag);
        return message;
    }

    /**
     * Gson list conversion for the userGatewayBind table.
     */
    private static List<UserGatewayBind> parseUserGatewayBindList(JSONArray jsonArray) {
        List<UserGatewayBind> userGatewayBindList = new Gson().fromJson(jsonArray.toString(),
                new TypeToken<List<UserGatewayBind>>() {
                }.getType());
        return userGatewayBindList;
    }

    /**
     * The empty list is kept only when Gson throws.
     */
    public static List<AppProductTypeLanguage> parseAppProductTypeLanguageList(JSONArray jsonArray) {
        List<AppProductTypeLanguage> appProuctTypeLanguageList = new ArrayList<>();
        try {
            appProuctTypeLanguageList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AppProductTypeLanguage>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.commLog().e(ex);
        }
        return appProuctTypeLanguageList;
    }

    /**
     * 解析deviceStatus jsonArray
     *
     * @param jsonArray
     * @return
     */
    public static List<DeviceStatus> parseDeviceStatusListLogged(JSONArray jsonArray) {
        // Gson list conversion plus a kLog debug line per status. The deviceStatus table in
        // parseDataByType then fills empty uids.
        List<DeviceStatus> deviceStatusList = new Gson()
                .fromJson(jsonArray.toString(), new TypeToken<List<DeviceStatus>>() {
                }.getType());
        if (CollectionUtil.isNotEmptyCollection(deviceStatusList)) {
            for (DeviceStatus deviceStatus : deviceStatusList) {
                MyLogger.kLog().d(deviceStatus);
            }
        }
        return deviceStatusList;
    }

    /**
     * 解析jsonObject为messageCommon
     *
     * @param jsonObject messageCommon jsonObject
     * @return MessageCommon
     * @throws JSONException
     */
    public static MessageCommon parseMessageCommon(JSONObject jsonObject) throws JSONException {
        // Direct Gson mapping of one common message.
        return new Gson().fromJson(jsonObject.toString(), MessageCommon.class);
    }

    /**
     * Gson list conversion with no post-processing.
     */
    public static List<MessageSecurity> parseMessageSecurityList(JSONArray jsonArray) {
        List<MessageSecurity> messageSecurityList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MessageSecurity>>() {
        }.getType());
        return messageSecurityList;
    }

    /**
     * The empty list is kept only when Gson throws.
     */
    public static List<AppProductType> parseAppProductTypeList(JSONArray jsonArray) {
        List<AppProductType> appProductTypeList = new ArrayList<>();
        try {
            appProductTypeList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AppProductType>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.commLog().e(ex);
        }
        return appProductTypeList;
    }

    /**
     * No uid is filled here; the device branch of parseDataByType does that afterwards.
     */
    public static List<Device> parseDeviceList(JSONArray jsonArray) {
        List<Device> deviceList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Device>>() {
        }.getType());
        return deviceList;
    }

    /**
     * Gson list conversion for the messageCommon table.
     */
    public static List<MessageCommon> parseMessageCommonList(JSONArray jsonArray) {
        List<MessageCommon> messageCommonList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MessageCommon>>() {
        }.getType());
        return messageCommonList;
    }

    /**
     * Gson list conversion, also used for the warningMember table.
     */
    public static List<WarningMember> parseWarningMemberList(JSONArray jsonArray) {
        List<WarningMember> warningMemberList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<WarningMember>>() {
        }.getType());
        return warningMemberList;
    }

    /**
     * The empty list is kept only when Gson throws. The exception is logged but not printed.
     */
    public static List<AppServiceLanguage> parseAppServiceLanguageList(JSONArray jsonArray) {
        List<AppServiceLanguage> appServiceLanguageList = new ArrayList<>();
        try {
            appServiceLanguageList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AppServiceLanguage>>() {
            }.getType());
        } catch (Exception ex) {
            MyLogger.commLog().e(ex);
        }
        return appServiceLanguageList;
    }

    /**
     * Gson list conversion; the array must be non-null.
     */
    public static List<DistributionBoxCacheData> parseDistributionBoxCacheDataList(JSONArray jsonArray) {
        List<DistributionBoxCacheData> distributionBoxCacheDataList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<DistributionBoxCacheData>>() {
        }.getType());
        return distributionBoxCacheDataList;
    }

    /**
     * The push sits under a messagePush key, and optString hands its nested object to Gson as JSON
     * text. A missing or null key gives null.
     */
    public static MessagePush parseMessagePush(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("messagePush")) {
            String messagePushJson = jsonObject.optString("messagePush");
            return new Gson().fromJson(messagePushJson, MessagePush.class);
        }
        return null;
    }


    /**
     * The empty list is kept only when Gson throws.
     */
    public static List<AppService> parseAppServiceList(JSONArray jsonArray) {
        List<AppService> appServiceList = new ArrayList<>();
        try {
            appServiceList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AppService>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.commLog().e(ex);
        }
        return appServiceList;
    }

    /**
     * Gson mapping of a raw string. A null string gives null, and malformed text makes Gson throw
     * to the caller.
     */
    public static DistributionBoxData parseDistributionBoxData(String result) {
        DistributionBoxData DistributionBoxDataList = null;
        Gson gson = new Gson();
        DistributionBoxDataList = gson.fromJson(result, DistributionBoxData.class);
        return DistributionBoxDataList;
    }

    /**
     * Gson list conversion for the messagePush table.
     */
    public static List<MessagePush> parseMessagePushList(JSONArray jsonArray) {
        List<MessagePush> messagePushList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MessagePush>>() {
        }.getType());
        return messagePushList;
    }

    /**
     * The empty list is kept only when Gson throws.
     */
    public static List<AppSetting> parseAppSettingList(JSONArray jsonArray) {
        List<AppSetting> appSettingList = new ArrayList<>();
        try {
            appSettingList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AppSetting>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.commLog().e(ex);
        }
        return appSettingList;
    }

    /**
     * A null array and any parser exception both give a new empty list of capacity 0, and the
     * exception is logged to hlog. The array class tells JsonParser2 the element type.
     */
    public static List<DoorUserBind> parseDoorUserBindList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return new ArrayList<>(0);
        }
        try {
            return JsonParser2.getInstance().fromJsonList(jsonArray.toString(), DoorUserBind[].class);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
            return new ArrayList<>(0);
        }

    }

    /**
     * Same contract as parseDoorUserBindList: never null, empty on a null array or a failure.
     */
    public static List<MessageType> parseMessageTypeList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return new ArrayList<>(0);
        }
        try {
            return JsonParser2.getInstance().fromJsonList(jsonArray.toString(), MessageType[].class);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
            return new ArrayList<>(0);
        }

    }

    /**
     * The empty list is kept only when Gson throws.
     */
    public static List<AppSettingLanguage> parseAppSettingLanguageList(JSONArray jsonArray) {
        List<AppSettingLanguage> appSettingLanguageList = new ArrayList<>();
        try {
            appSettingLanguageList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AppSettingLanguage>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.commLog().e(ex);
        }
        return appSettingLanguageList;
    }

    /**
     * Logs each record, or the whole list when it is empty, so even an empty result leaves a log
     * line.
     */
    public static List<DoorUserData> parseDoorUserDataList(JSONArray jsonArray) {
        List<DoorUserData> doorUserDataList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<DoorUserData>>() {
        }.getType());
        if (CollectionUtil.isNotEmptyCollection(doorUserDataList)) {
            for (DoorUserData doorUserData : doorUserDataList) {
                MyLogger.kLog().d(doorUserData);
            }
        } else {
            MyLogger.kLog().d(doorUserDataList);
        }
        return doorUserDataList;
    }

    /**
     * Each object goes through parseMessage, and a non-object element ends the loop with the
     * messages read so far.
     */
    public static List<Message> parseMessageList(JSONArray jsonArray) {
        List<Message> messageList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                Message message = parseMessage(json);
                messageList.add(message);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return messageList;
    }

    /**
     * Gson list conversion for the authorizedUnlock table.
     */
    public static List<AuthUnlockData> parseAuthUnlockDataList(JSONArray jsonArray) {
        List<AuthUnlockData> authUnlockDataList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AuthUnlockData>>() {
        }.getType());
        return authUnlockDataList;
    }

    /**
     * Gson list conversion for the energyUploadDay table.
     */
    public static List<EnergyUploadDay> parseEnergyUploadDayList(JSONArray jsonArray) {
        List<EnergyUploadDay> energyUploadDayList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<EnergyUploadDay>>() {
        }.getType());
        return energyUploadDayList;
    }

    /**
     * Gson list conversion with no post-processing.
     */
    public static List<MessageLast> parseMessageLastList(JSONArray jsonArray) {
        List<MessageLast> messageLastList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MessageLast>>() {
        }.getType());
        return messageLastList;
    }

    /**
     * 解析权限信息
     *
     * @param json 服务器返回的原始JSON
     * @return Authority
     */
    public static Authority parseAuthority(JSONObject json) throws JSONException {
        // A null object or any exception from JsonParser2 gives null, and the exception is also
        // logged.
        if (json != null) {
            try {
                return JsonParser2.getInstance().fromJson2(json.toString(), Authority.class);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        return null;
    }

    /**
     * Gson list conversion for the energyUploadMonth table.
     */
    public static List<EnergyUploadMonth> parseEnergyUploadMonthList(JSONArray jsonArray) {
        List<EnergyUploadMonth> energyUploadMonthList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<EnergyUploadMonth>>() {
        }.getType());
        return energyUploadMonthList;
    }

    /**
     * Gson list conversion for the mStatus table.
     */
    public static List<MonthStatus> parseMonthStatusList(JSONArray jsonArray) {
        List<MonthStatus> monthStatusList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MonthStatus>>() {
        }.getType());
        return monthStatusList;
    }

    /**
     * 新版授权用户信息
     *
     * @param jsonArray
     * @return
     */
    private static List<AuthorityNew> parseAuthorityNewList(JSONArray jsonArray) {
        // Gson list conversion for the authorityNew table.
        List<AuthorityNew> list = new Gson().fromJson(jsonArray.toString(),
                new TypeToken<List<AuthorityNew>>() {
                }.getType());
        return list;
    }

    /**
     * Gson list conversion for the energyUploadWeek table.
     */
    public static List<EnergyUploadWeek> parseEnergyUploadWeekList(JSONArray jsonArray) {
        List<EnergyUploadWeek> energyUploadWeekList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<EnergyUploadWeek>>() {
        }.getType());
        return energyUploadWeekList;
    }

    /**
     * The empty list is kept only when Gson throws.
     */
    public static List<AppNaviTabLanguage> parseAppNaviTabLanguageList(JSONArray jsonArray) {
        List<AppNaviTabLanguage> appNaviTabLanguageList = new ArrayList<>();
        try {
            appNaviTabLanguageList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AppNaviTabLanguage>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.commLog().e(ex);
        }
        return appNaviTabLanguageList;
    }

    /**
     * Gson list conversion for the authority table.
     */
    private static List<Authority> parseAuthorityList(JSONArray jsonArray) {
        List<Authority> authorityList = new Gson().fromJson(jsonArray.toString(),
                new TypeToken<List<Authority>>() {
                }.getType());
        return authorityList;
    }

    /**
     * Gson list conversion for the energyUpload table.
     */
    public static List<EnergyUpload> parseEnergyUploadList(JSONArray jsonArray) {
        List<EnergyUpload> energyUploadList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<EnergyUpload>>() {
        }.getType());
        return energyUploadList;
    }

    /**
     * The empty list is kept only when Gson throws.
     */
    public static List<AppNaviTab> parseAppNaviTabList(JSONArray jsonArray) {
        List<AppNaviTab> appNaviTabList = new ArrayList<>();
        try {
            appNaviTabList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AppNaviTab>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.commLog().e(ex);
        }
        return appNaviTabList;
    }

    /**
     * Plain Gson conversion with no uid or model handling, the same steps as parseDeviceList.
     */
    public static List<Device> parseDeviceListPlain(JSONArray jsonArray) {
        List<Device> deviceList
                = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Device>>() {
        }.getType());
        return deviceList;
    }

    /**
     * Unlike parseUserIdIntegerList, an empty array gives an empty list rather than null. A
     * missing userId becomes an empty string.
     */
    public static List<String> parseUserIdStringList(JSONArray jsonArray) {
        List<String> UserIdList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                String userId = json.optString("userId");
                UserIdList.add(userId);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return UserIdList;
    }


    /**
     * Gson list conversion with no post-processing.
     */
    public static List<QueryNotificationData> parseQueryNotificationDataList(JSONArray jsonArray) {
        List<QueryNotificationData> queryNotificationDataList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<QueryNotificationData>>() {
        }.getType());
        return queryNotificationDataList;
    }

    /**
     * 解析按天平均值列表
     *
     * @param jsonArray
     * @return
     */
    public static List<AvgConcentrationDay> parseAvgConcentrationDayList(JSONArray jsonArray) {
        // Gson list conversion for the sensorDataDay table.
        List<AvgConcentrationDay> avgConcentrationDayList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AvgConcentrationDay>>() {
        }.getType());
        return avgConcentrationDayList;
    }

    /**
     * Gson list conversion for the familyInvite table.
     */
    public static List<FamilyInvite> parseFamilyInviteList(JSONArray jsonArray) {
        List<FamilyInvite> familyInviteList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<FamilyInvite>>() {
        }.getType());
        return familyInviteList;
    }

    /**
     * 解析ObjectLimit列表，出错时返回空列表
     *
     * @param jsonArray
     * @return
     */
    public static List<ObjectLimit> parseObjectLimitList(JSONArray jsonArray) {
        // The empty list is kept only when Gson throws. A null array also ends there, because
        // toString() is inside the try.
        List<ObjectLimit> listObject = new ArrayList<>();
        try {
            Gson gson = new Gson();
            listObject = gson.fromJson(jsonArray.toString(), new TypeToken<List<ObjectLimit>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            MyLogger.commLog().e(ex);
        }
        return listObject;
    }

    /**
     * 解析按月平均值列表
     *
     * @param jsonArray
     * @return
     */
    public static List<AvgConcentrationMonth> parseAvgConcentrationMonthList(JSONArray jsonArray) {
        // Gson list conversion for the sensorDataMonth table.
        List<AvgConcentrationMonth> avgConcentrationMonthList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AvgConcentrationMonth>>() {
        }.getType());
        return avgConcentrationMonthList;
    }

    /**
     * Gson list conversion for the family table.
     */
    public static List<Family> parseFamilyList(JSONArray jsonArray) {
        List<Family> familyList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Family>>() {
        }.getType());
        return familyList;
    }

    /**
     * 解析ControllerPowerData列表
     *
     * @param jsonArray
     * @return
     */
    public static List<ControllerPowerData> parseControllerPowerDataList(JSONArray jsonArray) {
        // Gson list conversion; the array must be non-null.
        List<ControllerPowerData> controllerPowerDataList = new Gson().fromJson(jsonArray.toString(),
                new TypeToken<List<ControllerPowerData>>() {
                }.getType());
        return controllerPowerDataList;
    }

    /**
     * 解析按周平均值列表
     *
     * @param jsonArray
     * @return
     */
    public static List<AvgConcentrationWeek> parseAvgConcentrationWeekList(JSONArray jsonArray) {
        // Gson list conversion for the sensorDataWeek table.
        List<AvgConcentrationWeek> avgConcentrationWeekList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AvgConcentrationWeek>>() {
        }.getType());
        return avgConcentrationWeekList;
    }

    /**
     * The family sits under a family key and is handed to Gson as JSON text. A missing or null key
     * gives null.
     */
    public static Family parseFamily(JSONObject jsonObject) {
        if (!jsonObject.isNull("family")) {
            String familyJson = jsonObject.optString("family");

            return new Gson().fromJson(familyJson, Family.class);
        }
        return null;
    }

    /**
     * Direct Gson mapping of one QR code object.
     */
    public static QRCode parseQRCode(JSONObject jsonObject) throws JSONException {
        return new Gson().fromJson(jsonObject.toString(), QRCode.class);
    }

    /**
     * 解析绑定失败的记录
     *
     * @param userName
     * @param jsonObject bindFail
     * @return bindFail
     */
    public static BindFail parseBindFail(String userName, JSONObject jsonObject) {
        // Logs the object at warning level, then builds the record by hand. itemId is -1 when
        // absent, bindId comes from sceneBindId or else remoteBindId as in
        // parseRemoteOrSceneBindId, and result comes from errorCode, 0 when absent.
        MyLogger.commLog().w("jsonObject:" + jsonObject);
        int itemId = jsonObject.optInt("itemId", -1);
        String bindId = jsonObject.optString("sceneBindId", "");
        if (TextUtils.isEmpty(bindId)) {
            bindId = jsonObject.optString("remoteBindId", "");
        }
        int result = jsonObject.optInt("errorCode");

        BindFail bindFail = new BindFail();
        bindFail.setItemId(itemId);
        bindFail.setBindId(bindId);
        bindFail.setResult(result);
        return bindFail;
    }

    /**
     * Plain Gson conversion: unlike parseAuthorityDeviceList, objId is not copied into deviceId or
     * groupId.
     */
    public static List<AuthorityDevice> parseAuthorityDeviceListPlain(JSONArray jsonArray) {
        List<AuthorityDevice> authorityDeviceList = new Gson().fromJson(jsonArray.toString(),
                new TypeToken<List<AuthorityDevice>>() {
                }.getType());
        return authorityDeviceList;
    }

    /**
     * Same never-null rule as parseTMModBusConfigList: a failure or null result becomes an empty
     * list.
     */
    public static List<QRCode> parseQRCodeList(JSONArray jsonArray) {
        List<QRCode> qrCodeList = null;
        Gson gson = new Gson();
        try {
            qrCodeList = gson.fromJson(jsonArray.toString(), new TypeToken<List<QRCode>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            MyLogger.kLog().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.kLog().e(e);
        }
        if (qrCodeList == null) {
            qrCodeList = new ArrayList<>();
        }
        return qrCodeList;
    }

    /**
     * 解析绑定失败列表
     *
     * @param jsonArray
     * @return
     */
    public static List<BindFail> parseBindFailListWithId(String userName, JSONArray jsonArray) {
        // Produces one BindFail per element, in array order. optJSONObject does not throw, so the
        // loop has no early exit.
        List<BindFail> bindFailList = new ArrayList<BindFail>();
        int size = jsonArray.length();
        JSONObject json;
        for (int i = 0; i < size; i++) {
            json = jsonArray.optJSONObject(i);
            bindFailList.add(parseBindFail(userName, json));
        }
        return bindFailList;
    }

    /**
     * Gson list conversion with no post-processing.
     */
    public static List<AuthorityRoom> parseAuthorityRoomList(JSONArray jsonArray) {
        List<AuthorityRoom> authorityRoomList = new Gson().fromJson(jsonArray.toString(),
                new TypeToken<List<AuthorityRoom>>() {
                }.getType());
        return authorityRoomList;
    }

    /**
     * Gson list conversion for the rStatus table.
     */
    public static List<RealTimeStatus> parseRealTimeStatusList(JSONArray jsonArray) {
        List<RealTimeStatus> realTimeStatusList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<RealTimeStatus>>() {
        }.getType());
        return realTimeStatusList;
    }

    /**
     * An empty uid takes userName, and a non-empty uid from the server is kept.
     */
    public static CameraInfo parseCameraInfo(String userName, JSONObject jsonObject) throws JSONException {
        CameraInfo cameraInfo = new Gson().fromJson(jsonObject.toString(), CameraInfo.class);
        if (TextUtils.isEmpty(cameraInfo.getUid())) {
            cameraInfo.setUid(userName);
        }
        return cameraInfo;
    }

    /**
     * Gson list conversion with no post-processing.
     */
    public static List<AuthorityScene> parseAuthoritySceneList(JSONArray jsonArray) {
        List<AuthorityScene> authoritySceneList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AuthorityScene>>() {
                }.getType());
        return authoritySceneList;
    }

    /**
     * The bind sits under a remoteBind key and is handed to Gson as JSON text. A missing or null
     * key gives null.
     */
    public static RemoteBind parseRemoteBind(JSONObject jsonObject) {
        if (!jsonObject.isNull("remoteBind")) {
            String remoteBindJsonStr = jsonObject.optString("remoteBind");

            return new Gson().fromJson(remoteBindJsonStr, RemoteBind.class);
        }
        return null;
    }

    /**
     * Each element goes through parseCameraInfo, and a non-object element stops the loop with the
     * cameras read so far.
     */
    private static List<CameraInfo> parseCameraInfoList(String userName, JSONArray jsonArray) {
        List<CameraInfo> cameraInfoList = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                CameraInfo cameraInfo = parseCameraInfo(userName, json);
                cameraInfoList.add(cameraInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                break;
            }
        }
        return cameraInfoList;
    }

    /**
     * Gson's list is returned on success. Any exception, including one from a null array, is
     * logged and replaced by an empty list.
     */
    public static List<FamilySetting> parseFamilySettingList(JSONArray jsonArray) {
        List<FamilySetting> familySettingList;
        try {
            Gson gson = new Gson();
            familySettingList = gson.fromJson(jsonArray.toString(), new TypeToken<List<FamilySetting>>() {
            }.getType());
        } catch (Exception ex) {
            MyLogger.commLog().e(ex);
            familySettingList = new ArrayList<>();
        }

        return familySettingList;
    }

    /**
     * Parses with JsonParser2.fromJsonList, using the array class for the element type, and then
     * logs each bind to kLog.
     */
    public static List<RemoteBind> parseRemoteBindList(JSONArray jsonArray) {
        List<RemoteBind> remoteBindList
                = JsonParser2.getInstance().fromJsonList(jsonArray.toString(), RemoteBind[].class);
        for (RemoteBind remoteBind : remoteBindList) {
            MyLogger.kLog().d(remoteBind);
        }
        return remoteBindList;
    }

    /**
     * Direct Gson mapping of one channel collection.
     */
    public static ChannelCollection parseChannelCollection(JSONObject jsonObject) throws JSONException {
        ChannelCollection channelCollection =
                new Gson().fromJson(jsonObject.toString(), ChannelCollection.class);
        return channelCollection;
    }

    /**
     * Gson list conversion for the familyMember table.
     */
    public static List<FamilyMember> parseFamilyMemberList(JSONArray jsonArray) {
        List<FamilyMember> familyMemberList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<FamilyMember>>() {
        }.getType());
        return familyMemberList;
    }

    /**
     * JSONObject 转成 bean
     */
    public static Room parseRoom(JSONObject jsonObject) throws JSONException {
        // A null object or any exception from JsonParser2 gives null, and the exception is also
        // logged.
        if (jsonObject != null) {
            try {
                return JsonParser2.getInstance().fromJson2(jsonObject.toString(), Room.class);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
                return null;
            }
        } else {
            return null;
        }
    }

    public static List<?> parseTableData(Context context, String userName, String tableName, JSONArray jsonArray)
            throws JSONException {
        // Forwards its arguments unchanged, so it shares parseDataByType's null results for empty
        // input and unknown table names.
        return parseDataByType(context, userName, tableName, jsonArray);
    }

}
