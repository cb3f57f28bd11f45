/*
 * Defines the SQLite table name strings used by the DAOs, and groups some of them into lists for
 * bulk handling. Each constant is the literal table name, so editing a value changes which table a
 * DAO reads and writes. For example, ThingModelProductDao takes its tableName from
 * thingModelProductTable. The group lists are final references but mutable ArrayLists built with
 * double-brace initialization. deviceSyncTables and SORT_TABLES refer to the same object as
 * deviceSyncTablesList, so a change to one is seen through all three names.
 */
package com.zenlavex.homemate.data;

import java.util.ArrayList;
import java.util.List;

public class TableName {

    /**
     * tableNameKey holds the word "tableName" rather than naming a table, and it does not appear
     * in any of the group lists below.
     */
    public static final String tableNameKey = "tableName";
    public static final String accountTable = "account";
    public static final String authorityTable = "authority";
    public static final String deviceStatusTable = "deviceStatus";
    public static final String deviceJoinInTable = "deviceJoinIn";
    public static final String deviceTable = "device";
    public static final String floorTable = "floor";
    public static final String roomTable = "room";
    public static final String sceneTable = "scene";
    public static final String sceneBindTable = "sceneBind";
    public static final String remoteBindTable = "remoteBind";
    public static final String standardIrDeviceTable = "standardIrDevice";
    public static final String standardIrTable = "standardIr";
    public static final String deviceIrTable = "deviceIr";
    public static final String timingTable = "timing";
    public static final String cameraInfoTable = "cameraInfo";
    public static final String linkageTable = "linkage";
    public static final String linkageConditionTable = "linkageCondition";
    public static final String linkageOutputTable = "linkageOutput";
    public static final String linkageExtTable = "linkageExt";
    public static final String alarmMessageTable = "alarmMessage";
    public static final String gatewayTable = "gateway";
    public static final String gatewayServerTable = "gatewayServer";
    public static final String userGatewayBindTable = "userGatewayBind";
    public static final String messageTable = "message";
    public static final String messageCommonTable = "messageCommon";
    public static final String messagePushTable = "messagePush";
    public static final String clotheShorseStatusTable = "clotheShorseStatus";
    public static final String clotheShorseCountdownTable = "clotheShorseCountdown";
    public static final String authorizedUnlockTable = "authorizedUnlock";
    public static final String frequentlyModeTable = "frequentlyMode";
    public static final String countdownTable = "countdown";
    public static final String doorUserTable = "doorUser";
    public static final String dStatusTable = "dStatus";
    public static final String mStatusTable = "mStatus";
    public static final String rStatusTable = "rStatus";

    public static final String securityTable = "security";
    public static final String thirdAccountTable = "thirdAccount";
    public static final String kkDeviceTable = "kkDevice";
    public static final String kkIrTable = "kkIr";
    public static final String deviceSettingTable = "deviceSetting";
    public static final String securityWarningTable = "securityWarning";
    public static final String warningMemberTable = "warningMember";
    public static final String secLeftCallCountTable = "secLeftCallCount";
    public static final String timingGroupTable = "timingGroup";
    public static final String channelCollectionTable = "channelCollection";
    public static final String doorUserBindTable = "doorUserBind";
    public static final String messageTypeTable = "messageType";
    public static final String themeTable = "theme";
    public static final String deviceGroupTable = "deviceGroup";
    public static final String groupMemberTable = "groupMember";
    public static final String autoCreateDeviceGroupTable = "autoCreateDeviceGroup";
    public static final String familySettingTable = "familySetting";
    public static final String statusRecordTable = "statusRecord";
    public static final String fenrofenAlarmMessageTable = "fenrofenAlarmMessage";

    public static final String rstatusAverageTable = "rstatusAverage";

    public static final String deviceControlTable = "deviceControl";
    public static final String commonDevice2Table = "commonDevice2";
    public static final String commonDeviceUpdateTable = "commonDeviceUpdate";

    public static final String sceneControlTable = "sceneControl";
    public static final String commonScene2Table = "commonScene2";
    public static final String commonSceneUpdateTable = "commonSceneUpdate";
    public static final String ignoreAlertRecordTable = "ignoreAlertRecord";

    public static final String energyUploadTable = "energyUpload";
    public static final String energyUploadDayTable = "energyUploadDay";
    public static final String energyUploadWeekTable = "energyUploadWeek";
    public static final String energyUploadMonthTable = "energyUploadMonth";
    public static final String sensorDataDayTable = "sensorDataDay";
    public static final String sensorDataMonthTable = "sensorDataMonth";
    public static final String sensorDataWeekTable = "sensorDataWeek";
    public static final String sensorDataLastTable = "sensorDataLast";
    public static final String sensorEventTable = "sensorEvent";

    public static final String messageSecurityTable = "messageSecurity";
    public static final String messageLastTable = "messageLast";
    public static final String roomcommonsceneTable = "roomcommonscene";
    public static final String familyTable = "family";
    public static final String familyMemberTable = "familyMember";
    public static final String familyInviteTable = "familyInvite";

    public static final String sensorAverageDataTable = "sensorAverageData";

    public static final String deviceBrandTable = "deviceBrand";
    public static final String distributionBoxDataTable = "distributionBoxData";

    public static final String widgetTable = "widget";

    public static final String appSettingTable = "appSetting";
    public static final String appSettingLanguageTable = "appSettingLanguage";
    public static final String appNaviTabTable = "appNaviTab";
    public static final String appNaviTabLanguageTable = "appNaviTabLanguage";
    public static final String appProductTypeTable = "appProductType";
    public static final String appProductTypeLanguageTable = "appProductTypeLanguage";
    public static final String appMyCenterTable = "appMyCenter";
    public static final String appMyCenterLanguageTable = "appMyCenterLanguage";
    public static final String appServiceTable = "appService";
    public static final String appServiceLanguageTable = "appServiceLanguage";

    public static final String localDoorUserBindTable = "localDoorUserBind";

    public static final String dataModifyRecordTable = "dataModifyRecord";

    public static final String authorityNewTable = "authorityNew";

    public static final String homeMateAuthorityTable = "homeMateAuthority";
    public static final String localSecuritySortTable = "localSecuritySort";
    public static final String deviceDescTable = "deviceDesc";
    public static final String deviceLanguageTable = "deviceLanguage";
    public static final String qrCodeTable = "qrCode";
    public static final String customChannelTable = "customChannel";
    public static final String devicePropertyStatusTable = "devicePropertyStatus";
    public static final String songTable = "song";
    public static final String musicTable = "music";
    public static final String statisticRecordTable = "statisticRecord";
    public static final String channelTable = "channel";
    public static final String specialTimingGroupTable = "specialTimingGroup";
    public static final String appConfigInfoTable = "appConfigInfo";
    public static final String hubOnlineTable = "hubOnline";

    public static final String deviceCtrlRecordTable = "deviceCtrlRecord";
    public static final String sortTable = "sort";

    public static final String familyConfigTable = "familyConfig";

    public static final String privacyDeviceSettingTable = "privacyDeviceSetting";

    public static final String privacyDeviceAuthorityTable = "privacyDeviceAuthority";

    /**
     * 产品表
     */
    public static final String thingModelProductTable = "thingModelProduct";

    /**
     * 产品分类表
     */
    public static final String thingModelClassTable = "thingModelClass";

    /**
     * allTableNames does not hold every constant. For example, messageTable, linkageExtTable,
     * gatewayServerTable, statusRecordTable and both thing-model tables are absent, so code that
     * loops over this array skips them. It is a public array, so its elements can be reassigned at
     * runtime.
     */
    public static final String[] allTableNames = {accountTable, authorityTable,
            deviceStatusTable, deviceJoinInTable, deviceTable, floorTable,
            roomTable, sceneTable, sceneBindTable, remoteBindTable,
            standardIrDeviceTable, standardIrTable, deviceIrTable, timingTable,
            cameraInfoTable, linkageTable, linkageConditionTable,
            linkageOutputTable, alarmMessageTable, gatewayTable,
            userGatewayBindTable, messagePushTable, clotheShorseStatusTable,
            clotheShorseCountdownTable, authorizedUnlockTable,
            frequentlyModeTable, countdownTable, doorUserTable, dStatusTable,
            mStatusTable, rStatusTable, securityTable,
            thirdAccountTable, kkDeviceTable, kkIrTable, deviceSettingTable,
            securityWarningTable, warningMemberTable, secLeftCallCountTable,
            timingGroupTable, channelCollectionTable, doorUserBindTable, messageTypeTable,
            themeTable, deviceGroupTable, groupMemberTable, familySettingTable
    };


    /**
     * These are the five tables grouped for gateway sync, with gatewayTable first. Each use of
     * double-brace initialization creates an anonymous ArrayList subclass whose initializer block
     * adds the names once, when the class loads.
     */
    public static final ArrayList<String> gatewaySyncTablesList = new ArrayList<String>() {
        {
            add(TableName.gatewayTable);
            add(TableName.deviceTable);
            add(TableName.deviceStatusTable);
            add(TableName.sceneTable);
            add(TableName.linkageTable);
        }
    };


    /**
     * This holds 21 tables, starting with device and deviceStatus and ending with account;
     * gatewayTable also appears in the gateway list. Because SORT_TABLES and deviceSyncTables are
     * this same list, inserting, removing or reordering an entry here also changes the write order
     * and the device-sync statistics.
     */
    public static final ArrayList<String> deviceSyncTablesList = new ArrayList<String>() {
        {
            add(TableName.deviceTable);
            add(TableName.deviceStatusTable);
            add(TableName.sceneTable);
            add(TableName.linkageTable);
            add(TableName.securityTable);
            add(TableName.userGatewayBindTable);
            add(TableName.floorTable);
            add(TableName.roomTable);
            add(TableName.alarmMessageTable);
            add(TableName.timingTable);
            add(TableName.sceneBindTable);
            add(TableName.linkageConditionTable);
            add(TableName.linkageOutputTable);
            add(TableName.gatewayTable);
            add(TableName.authorizedUnlockTable);
            add(TableName.doorUserTable);
            add(TableName.doorUserBindTable);
            add(TableName.messageTypeTable);
            add(TableName.clotheShorseStatusTable);
            add(TableName.clotheShorseCountdownTable);
            add(TableName.accountTable);
        }
    };


    /**
     * These are the message-sync tables. messageTable, messageCommonTable and statusRecordTable
     * are here but not in allTableNames, so a pass over that array does not cover them.
     */
    public static final ArrayList<String> messageSyncTablesList = new ArrayList<String>() {
        {
            add(TableName.messageTable);
            add(TableName.messageCommonTable);
            add(TableName.rStatusTable);
            add(TableName.dStatusTable);
            add(TableName.mStatusTable);
            add(TableName.statusRecordTable);
        }
    };

    /**
     * The device-sync tables as the load statistics name them (the same list).
     */
    public static final List<String> deviceSyncTables = deviceSyncTablesList;

    /**
     * The order in which loaded tables are written: tables in this list come first, in this order
     * (devices before their status, scenes and linkages), then the others.
     */
    public static final ArrayList<String> SORT_TABLES = deviceSyncTablesList;
}
