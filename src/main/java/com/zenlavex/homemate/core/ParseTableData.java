/*
 * Every method is a one-line static forwarder that passes a reply's JSON to a JsonDataParser
 * method and returns its result unchanged, so empty input, bad rows and exceptions behave as that
 * parser decides; the only extra steps are in parseDeviceStatus. Forwarders with a uid parameter
 * either hand it on (device with model, bind fails, deleted bind ids, linkage fails, timings) or
 * drop it (floor, room, device status). Since the class extends JsonDataParser, the inherited
 * names stay callable beside the mapped ones.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.ControllerData;
import com.zenlavex.homemate.bo.ControllerPowerData;
import com.zenlavex.homemate.bo.DeleteLinkageFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.QueryNotificationData;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.bo.authority.SceneAuthority;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.model.device.music.Song;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.velravik.ShareAccoutBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The table parsers under the names the reply handlers and older screens use. The parsing itself
 * is {@link JsonDataParser}'s: parsers whose name and arguments did not change are inherited, the
 * others are mapped here. uid is the hub the rows belong to (null or "" for server rows).
 */
public class ParseTableData extends JsonDataParser {

    /**
     * The uid is dropped; the inherited one-argument parseFloor builds the floor from the object
     * alone.
     */
    public static Floor parseFloor(String uid, JSONObject jsonObject) throws JSONException {
        return parseFloor(jsonObject);
    }

    /**
     * As with floors, the room is parsed without the uid.
     */
    public static Room parseRoom(String uid, JSONObject jsonObject) throws JSONException {
        return parseRoom(jsonObject);
    }

    /** A device added by an IR/RF hub; its payload carries the model too. */
    public static Device parseIRDevice(String uid, JSONObject jsonObject) throws JSONException {
        // Unlike floors and rooms, the uid is handed on, so parseDeviceWithModel sees which hub
        // the device came from.
        return parseDeviceWithModel(uid, jsonObject);
    }

    public static DeviceStatus parseDeviceStatus(String uid, JSONObject jsonObject) throws JSONException {
        // A null object gives null without parsing; otherwise the object is written back to JSON
        // text and read by the String overload, and the uid is not used.
        return jsonObject == null ? null : parseDeviceStatus(jsonObject.toString());
    }

    public static List<DeviceStatus> parseDeviceStatuses(JSONArray jsonArray) {
        // The array goes to parseDeviceStatusListLogged as is; how it treats a null array or a bad
        // row is decided there.
        return parseDeviceStatusListLogged(jsonArray);
    }

    public static List<?> parseData(Context context, String uid, String tableName, JSONArray jsonArray)
            throws JSONException {
        // Context, uid and tableName pass unchanged to parseDataByType; the result is typed
        // List<?>, so the row type is not fixed here.
        return parseDataByType(context, uid, tableName, jsonArray);
    }

    public static InfoPushMsg parseInfoPush(Context context, JSONObject jsonObject) throws JSONException {
        // The context is handed to parseInfoPushMsg as given.
        return parseInfoPushMsg(context, jsonObject);
    }

    public static Scene parseSceneServer(JSONObject jsonObject) {
        // Takes no uid and forwards to parseSceneNoUid.
        return parseSceneNoUid(jsonObject);
    }

    public static ClotheShorseCountdown parseClotheShorseTime(JSONObject jsonObject) throws JSONException {
        return parseClotheShorseCountdown(jsonObject);
    }

    public static ArrayList<ClotheShorseAllStatus> parseClotheShorseAllStatuses(JSONArray jsonArray) {
        // Keeps the concrete return type of parseClotheShorseAllStatusList, so callers get an
        // ArrayList rather than just a List.
        return parseClotheShorseAllStatusList(jsonArray);
    }

    public static List<ControllerData> parseControllerData(JSONArray jsonArray) {
        // Controller data and power data use separate parsers and element types, though both take
        // only a bare array.
        return parseControllerDataList(jsonArray);
    }

    public static List<ControllerPowerData> parsePowerData(JSONArray jsonArray) {
        return parseControllerPowerDataList(jsonArray);
    }

    public static List<DistributionBoxCacheData> parseDistributionBoxCache(JSONArray jsonArray) {
        return parseDistributionBoxCacheDataList(jsonArray);
    }

    /** Hourly averages of a sensor (cmd 163 reply). */
    public static List<SensorHourData> parseSensorData(JSONArray jsonArray) {
        return parseSensorHourDataList(jsonArray);
    }

    public static List<StatusRecord> parseStatusRecord(JSONArray jsonArray) {
        return parseStatusRecordList(jsonArray);
    }

    public static List<Song> parseSong(JSONArray jsonArray) {
        return parseSongList(jsonArray);
    }

    // ------------------------------------------------------------------ binds

    public static List<SceneBind> parseSceneBinds(JSONArray jsonArray) {
        // Scene binds take no uid, unlike the bind fail and deleted bind parsers below.
        return parseSceneBindList(jsonArray);
    }

    public static List<BindFail> parseSceneBindFails(JSONArray jsonArray) {
        // Scene bind fails and general bind fails share the BindFail type; this one uses the
        // parser without a uid, parseBindFails the one with it.
        return parseBindFailList(jsonArray);
    }

    public static List<BindFail> parseBindFails(String uid, JSONArray jsonArray) {
        return parseBindFailListWithId(uid, jsonArray);
    }

    /** Ids of the binds that were deleted. */
    public static List<String> parseDeleteBinds(String uid, JSONArray jsonArray) {
        // The uid goes to parseBindIdList, which returns bare id strings rather than bind objects.
        return parseBindIdList(uid, jsonArray);
    }

    /** Ids (scene numbers, linkage ids) that no longer exist on the hub or server. */
    public static List<String> parseExitList(JSONArray jsonArray) {
        // Shares parseStringList with parseLinkageDeleteSuccessList, so both read the array as
        // plain strings.
        return parseStringList(jsonArray);
    }

    public static List<RemoteBind> parseRemoteBinds(JSONArray jsonArray) {
        return parseRemoteBindList(jsonArray);
    }

    // ------------------------------------------------------------------ linkages

    public static List<LinkageFail> parseLinkageOutputDeleteList(String uid, JSONArray jsonArray) {
        // Deleted linkage outputs come back as LinkageFail entries, with the uid handed on.
        return parseLinkageFailList(uid, jsonArray);
    }

    public static List<String> parseLinkageDeleteSuccessList(JSONArray jsonArray) {
        return parseStringList(jsonArray);
    }

    public static List<DeleteLinkageFail> parseLinkageDeleteFailList(JSONArray jsonArray) {
        // Unlike parseLinkageOutputDeleteList, this takes no uid and yields DeleteLinkageFail
        // entries.
        return parseDeleteLinkageFailList(jsonArray);
    }

    // ------------------------------------------------------------------ family and authority

    public static List<Family> parseFamilies(JSONArray jsonArray) {
        return parseFamilyList(jsonArray);
    }

    public static List<FamilyMember> parseFamilyUsers(JSONArray jsonArray) {
        return parseFamilyMemberList(jsonArray);
    }

    public static List<AuthorityRoom> parseFamilyAuthroityRoomList(JSONArray jsonArray) {
        // The three authority forwarders map room, scene and device rows to their own Authority
        // types, none of them with a uid.
        return parseAuthorityRoomList(jsonArray);
    }

    public static List<AuthorityScene> parseFamilyAuthroitySceneList(JSONArray jsonArray) {
        return parseAuthoritySceneList(jsonArray);
    }

    public static List<AuthorityDevice> parseFamilyAuthroityDeviceList(JSONArray jsonArray) {
        return parseAuthorityDeviceList(jsonArray);
    }

    public static List<SceneAuthority> parseSceneAuthroityList(JSONArray jsonArray) {
        // Parses SceneAuthority rows, a type distinct from the AuthorityScene rows above.
        return parseSceneAuthorityList(jsonArray);
    }

    public static List<QueryNotificationData> parseNotificationAuthData(JSONArray jsonArray) {
        return parseQueryNotificationDataList(jsonArray);
    }

    public static List<WarningMember> parseWarningMembers(JSONArray jsonArray) {
        return parseWarningMemberList(jsonArray);
    }

    public static List<FrequentlyMode> parseFrequentlyModes(JSONArray jsonArray) {
        return parseFrequentlyModeList(jsonArray);
    }

    public static List<Timing> parseTimings(JSONArray jsonArray) {
        // Without a uid this overload uses parseTimingListPlain; the overload below takes a uid
        // and uses parseTimingList, so choose by whether the rows come from a hub.
        return parseTimingListPlain(jsonArray);
    }

    public static List<Timing> parseTimings(String uid, JSONArray jsonArray) {
        return parseTimingList(uid, jsonArray);
    }

    // ------------------------------------------------------------------ messages

    public static List<MessageSecurity> parseUserMessage(JSONArray jsonArray) {
        // User messages are parsed as MessageSecurity rows.
        return parseMessageSecurityList(jsonArray);
    }

    public static List<MessageCommon> parseMessageCommons(JSONArray jsonArray) {
        return parseMessageCommonList(jsonArray);
    }

    public static List<MessageLast> parseMessagesLast(JSONArray jsonArray) {
        return parseMessageLastList(jsonArray);
    }

    public static List<ShareAccoutBean> parseVelravikAccoutBeanList(JSONArray jsonArray) {
        // Returns ShareAccoutBean rows built by parseShareAccountList.
        return parseShareAccountList(jsonArray);
    }
}
