/*
 * Turns each decoded JSON payload, whether a reply to a sent command or a pushed report, into
 * local database and cache updates plus EventBus events. process reads cmd, serial, status and
 * uid. When the status is 17 it only logs; otherwise it posts a generic BaseEvent and hands the
 * payload to the handler chosen by cmd. Handlers parse fields with org.json, Gson and
 * ParseTableData, write through shared DAO singletons and caches such as UserCache and
 * GatewayOnlineCache, and post one typed event, which usually carries the status even on failure.
 * After the handler, process reacts to a few status values by reloading server data, switching
 * socket mode, logging in again or announcing a hub upgrade, and then notifies CmdObserver;
 * anything thrown along the way is caught and logged there.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.ble.record.BleLockRecordObserver;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.ControllerData;
import com.zenlavex.homemate.bo.ControllerPowerData;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.DeleteLinkageFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.QueryNotificationData;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.table.BaseStatistics;
import com.zenlavex.homemate.common.lib.HMGson;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.core.cmd.CmdName;
import com.zenlavex.homemate.core.cmd.CmdObserver;
import com.zenlavex.homemate.core.load.LoadHelper;
import com.zenlavex.homemate.core.load.LoadManage;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.core.load.loadtable.LoadTableHelper;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DistributionBoxDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SensorDataDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.data.Conf;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.event.ActivateCountdownEvent;
import com.zenlavex.homemate.event.ActivateLinkageEvent;
import com.zenlavex.homemate.event.ActivateTimerEvent;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.event.AddCountdownEvent;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.AddFloorAndRoomEvent;
import com.zenlavex.homemate.event.AddFloorEvent;
import com.zenlavex.homemate.event.AddIrKeyEvent;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.event.AddModifyTimingGroupEvent;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.AddRoomsEvent;
import com.zenlavex.homemate.event.AddSceneBindEvent;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.AddTimerEvent;
import com.zenlavex.homemate.event.AlarmLevelSetEvent;
import com.zenlavex.homemate.event.AlarmMuteSetEvent;
import com.zenlavex.homemate.event.AlloneLearnedEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.BrightnessControlEvent;
import com.zenlavex.homemate.event.CancelCollectChannelEvent;
import com.zenlavex.homemate.event.CheckEmailCodeEvent;
import com.zenlavex.homemate.event.CheckSmsCodeEvent;
import com.zenlavex.homemate.event.ClearArmEvent;
import com.zenlavex.homemate.event.ClockSyncEvent;
import com.zenlavex.homemate.event.CollectChannelEvent;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.event.ControllerOnOffEvent;
import com.zenlavex.homemate.event.ControllerProtectEvent;
import com.zenlavex.homemate.event.ControllerQueryPowerEvent;
import com.zenlavex.homemate.event.ControllerSortEvent;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;
import com.zenlavex.homemate.event.DeleteCountdownEvent;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.event.DeleteFamilyMemberEvent;
import com.zenlavex.homemate.event.DeleteFloorEvent;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.event.DeleteRoomEvent;
import com.zenlavex.homemate.event.DeleteSceneBindEvent;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.event.DeleteTimerEvent;
import com.zenlavex.homemate.event.DeleteUserEvent;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;
import com.zenlavex.homemate.event.DeviceSearchEvent;
import com.zenlavex.homemate.event.DeviceSettingEvent;
import com.zenlavex.homemate.event.DeviceUnbindEvent;
import com.zenlavex.homemate.event.DistributionBoxCacheDataEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.event.ErrorTipEvent;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.event.GetEmailCodeEvent;
import com.zenlavex.homemate.event.GetSecurityCallCountEvent;
import com.zenlavex.homemate.event.GetSmsCodeEvent;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.event.InviteFamilyMemberEvent;
import com.zenlavex.homemate.event.InviteUserEvent;
import com.zenlavex.homemate.event.LevelDelayTimeEvent;
import com.zenlavex.homemate.event.LogoutEvent;
import com.zenlavex.homemate.event.ModifyCountdownEvent;
import com.zenlavex.homemate.event.ModifyDeviceEvent;
import com.zenlavex.homemate.event.ModifyFloorEvent;
import com.zenlavex.homemate.event.ModifyHomeNameEvent;
import com.zenlavex.homemate.event.ModifyIrKeyEvent;
import com.zenlavex.homemate.event.ModifyNicknameEvent;
import com.zenlavex.homemate.event.ModifyPasswordEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;
import com.zenlavex.homemate.event.ModifySceneBindEvent;
import com.zenlavex.homemate.event.ModifySceneEvent;
import com.zenlavex.homemate.event.ModifyTimerEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.NewSecurityEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.OffDelayTimeEvent;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.event.QueryFrimwareVersionEvent;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.event.QueryStatisticsEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.RegisterEvent;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.event.ResetEvent;
import com.zenlavex.homemate.event.ResetPasswordEvent;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.event.SetDistributionBoxMainBreakEvent;
import com.zenlavex.homemate.event.SetFrequentlyModeEvent;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.event.SetMessagePushEvent;
import com.zenlavex.homemate.event.SetSecurityWarningEvent;
import com.zenlavex.homemate.event.SetSubDeviceTypeEvent;
import com.zenlavex.homemate.event.StartLearningEvent;
import com.zenlavex.homemate.event.StartLearningResultEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.event.StopLearningEvent;
import com.zenlavex.homemate.event.SyscnDataEvent;
import com.zenlavex.homemate.event.ThemeSettingEvent;
import com.zenlavex.homemate.event.ThirdBindEvent;
import com.zenlavex.homemate.event.ThirdRegisterEvent;
import com.zenlavex.homemate.event.ThirdUnbindEvent;
import com.zenlavex.homemate.event.ThirdVerifyEvent;
import com.zenlavex.homemate.event.TokenReportEvent;
import com.zenlavex.homemate.event.UserBindEvent;
import com.zenlavex.homemate.event.WifiUpdateEvent;
import com.zenlavex.homemate.event.bindaction.remote.DeleteRemoteBindReportEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEventAction;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseAllStatusEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseControlEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseStatusReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseTimeReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheshorseTimeSetEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyUserEvent;
import com.zenlavex.homemate.event.family.InviteFamilyEvent;
import com.zenlavex.homemate.event.family.JoinFamilyAsAdminEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.event.family.JoinFamilyResponseEvent;
import com.zenlavex.homemate.event.family.LeaveFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyAdminAuthroityEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityDeviceEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityRoomEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityUserEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyMemberEvent;
import com.zenlavex.homemate.event.family.QueryAdminFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.event.family.QueryFamilyRoomAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.event.family.QueryNotificationAuthEvent;
import com.zenlavex.homemate.event.family.QuerySceneAuthorityEvent;
import com.zenlavex.homemate.event.family.RecoveryFamilyEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.event.gateway.UdpSearchGatewayEvent;
import com.zenlavex.homemate.event.lock.AuthCancelUnlockEvent;
import com.zenlavex.homemate.event.lock.AuthClearRecordEvent;
import com.zenlavex.homemate.event.lock.AuthResendUnlockEvent;
import com.zenlavex.homemate.event.lock.AuthSetNameEvent;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.event.velravik.VelravikApplyServiceEven;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.event.velravik.VelravikQueryShareUsersEvent;
import com.zenlavex.homemate.event.velravik.VelravikSearchUserNameEvent;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.device.DeviceDeletedReportEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.ClientLogin;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.power.DevicePower;
import com.zenlavex.homemate.model.power.QueryPowerEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.velravik.DeviceShareBean;
import com.zenlavex.homemate.model.velravik.VelravikAccessTokenUserNameBean;
import com.zenlavex.homemate.model.velravik.VelravikApplyServiceResponeBean;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.sharedPreferences.DeviceCache;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.sharedPreferences.KeyCache;
import com.zenlavex.homemate.sharedPreferences.SessionIdCache;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.CmdTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.data.WifiInfoCache;
import com.zenlavex.searchgateway.util.HNetUtil;
import de.greenrobot.event.EventBus;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
/**
 * 处理Payload
 */
public class ProcessPayload {

    private static final String DATA = "data";


    /**
     * Context passed to every cache, DAO helper, login helper and loader that needs one; only the
     * constructor assigns it, so every handler on this instance works against the same context.
     */
    private Context mContext;

    /**
     * Device table access used by newDevice, processNewDevice, propertyReport, the clothes-horse
     * status report and ooReport; a few handlers call DeviceDao.getInstance() directly instead,
     * which is also where this field comes from.
     */
    private DeviceDao mDeviceDao;


    /**
     * Status table access: propertyReport writes reported values through it and ooReport updates a
     * device's online flag through it.
     */
    private DeviceStatusDao mDeviceStatusDao;
    /**
     * Consulted only by process when a reply carries status 41, keyed by that reply's serial, to
     * decide whether another server load is allowed and whether it may be a full one.
     */
    private LoadManage mLoadManage;
    /**
     * Starts the server load in the status 41 path; every other reload in this class goes through
     * LoadUtil.noticeLoadServerData instead.
     */
    private LoadHelper loadHelper;

    /**
     * Fetches the DAO and load singletons once, so all payloads handled by this instance write
     * through the same objects; the LoadHelper is the only collaborator created per instance.
     * Nothing here subscribes to EventBus, which is left to register().
     */
    public ProcessPayload(Context context) {
        mContext = context;
        mDeviceStatusDao = DeviceStatusDao.getInstance();
        mDeviceDao = DeviceDao.getInstance();
        mLoadManage = LoadManage.getInstance();
        loadHelper = new LoadHelper(context);
    }



    /**
     * Entry point for one decoded payload. sessionId is the session the packet arrived on: cmd 0
     * stores the new key under it, and a status 60 reply from a hub compares it with the cached
     * gateway session. ip reaches udpSearchGateway and thirdVerify, while port reaches only
     * udpSearchGateway. If a handler throws, the catch at the end logs the exception, and the
     * status reactions and CmdObserver call after the switch do not run for that payload.
     */
    public void process(JSONObject payloadJsonObject, String sessionId, String ip, int port) {
        try {

            // A payload without cmd reads as 0 through optInt and is routed to the key reply
            // handler. status and serial default to -1, not 0, so a missing status never looks
            // like success to the many handlers that test result == 0.
            int cmd = payloadJsonObject.optInt("cmd");
            long serial = payloadJsonObject.optLong("serial", -1);
            int result = payloadJsonObject.optInt("status", -1);
            String uid = payloadJsonObject.optString("uid");

            if (payloadJsonObject != null) {
                String name = CmdName.getCmdName(cmd);
                // CmdName is used only to make this debug line readable; dispatch below works on
                // the raw number.
                MyLogger.kLog().d("Handle " + name + "-" + cmd + ",serial:" + serial + ",sessionId:" + sessionId);
            }

            // Status 17 ends processing here with only a log line: no BaseEvent, no handler, no
            // status reaction and no CmdObserver call. This is the status value; a payload whose
            // cmd is 17 with any other status still reaches addDevice.
            if (result == 17) {//sessionId已失效
                MyLogger.commLog().e("sessionId:" + sessionId + "失效");
            } else {
                // For a hub uid, status 60 is inspected and may be logged, but processing then
                // carries on into the normal dispatch. The log line is written only when the hub
                // has no local login and this packet's session is exactly the gateway session
                // cached for that uid.
                if (result == 60
                        && ProductManager.getInstance().isHubByUid(uid)) {//无权限进行此操作
                    boolean isHubLocalLoginSuccess = UserManager.isHubLocalLoginSuccess(mContext, uid);
                    if (!isHubLocalLoginSuccess) {
                        String gatewaySessionId = SessionIdCache.getGatewaySessionId(mContext, uid);
                        if (!TextUtils.isEmpty(gatewaySessionId)
                                && gatewaySessionId.equals(sessionId)) {//刚好终端上的sessionId是此用户登录后新的主机sessionId
                            MyLogger.kLog().e(uid + "主机没有本地登录，但用户操作了其他接口导致主机返回无权限操作，通知重连主机");
                        }
                    }
                }

                // Built once before the switch and reused by the inline cases and by
                // sensorStatusRecord. It keeps the status as received, so the rewrite of result in
                // case 113 does not reach it.
                final BaseEvent baseEvent = new BaseEvent(cmd, serial, uid, result);

                // Every payload that gets this far first produces a generic BaseEvent carrying the
                // raw JSON. It is posted before the typed event from the handler, so a subscriber
                // that matches on cmd and serial can react even when no handler below exists for
                // that cmd.
                postBaseEvent(cmd, serial, result, uid, payloadJsonObject);

                // Dispatch on cmd. Several numbers share a handler, such as 17 and 115, 14 and 73,
                // or 60 and 164. Handlers that take or re-read cmd use it to keep the pair apart
                // in their event. A cmd with no case here still gets the generic BaseEvent plus
                // the status reactions below.
                switch (cmd) {

                    case 0:
                        resquestKey(result, serial, payloadJsonObject, sessionId);
                        break;
                    case 48:
                        deviceBind(cmd, result, serial, payloadJsonObject);
                        break;
                    case 72:
                        deviceUnbind(cmd, result, serial, payloadJsonObject);
                        break;
                    case 31:
                        reset(result, serial, payloadJsonObject);
                        break;
                    case 32:
                        heartbeat(result, serial, payloadJsonObject);
                        break;
                    case 42:
                        propertyReport(result, serial, payloadJsonObject);
                        break;
                    case 15:
                        controlDevice(result, serial, payloadJsonObject);
                        break;
                    case 5:
                        deviceSearch(result, serial, payloadJsonObject);
                        break;
                    case 17:
                    case 115:
                        // Cmds 17 and 115 both land in addDevice, which reads cmd back out of the
                        // payload instead of taking it as an argument, so the event still says
                        // which of the two arrived.
                        addDevice(result, serial, payloadJsonObject);
                        break;
                    case 14:
                    case 73:
                        modifyDevice(cmd, result, serial, payloadJsonObject);
                        break;
                    case 18:
                        deleteDevice(result, serial, payloadJsonObject);
                        break;
                    case 7:
                        addFloor(result, serial, payloadJsonObject);
                        break;
                    case 9:
                        modifyFloor(result, serial, payloadJsonObject);
                        break;
                    case 12:
                        deleteFloor(result, serial, payloadJsonObject);
                        break;
                    case 8:
                        addRoom(result, serial, payloadJsonObject);
                        break;
                    case 10:
                        modifyRoom(result, serial, payloadJsonObject);
                        break;
                    case 13:
                        deleteRoom(result, serial, payloadJsonObject);
                        break;
                    case 11:
                        modifyHomeName(result, serial, payloadJsonObject);
                        break;
                    case 70:
                        modifyNickname(result, serial, payloadJsonObject);
                        break;
                    case 25:
                        startLearning(result, serial, payloadJsonObject);
                        break;
                    case 26:
                        stopLearning(result, serial, payloadJsonObject);
                        break;
                    case 43:
                        startLearningResult(result, serial, payloadJsonObject);
                        break;
                    case 28:
                        // The three remote-bind replies share senRemoteBindEvent and differ only
                        // in the RemoteBindEventAction passed in, which is how subscribers tell
                        // add, modify and delete apart.
                        senRemoteBindEvent(RemoteBindEventAction.ADD, cmd, result, serial, payloadJsonObject);
                        break;
                    case 29:
                        senRemoteBindEvent(RemoteBindEventAction.MODIFY, cmd, result, serial, payloadJsonObject);
                        break;
                    case 30:
                        senRemoteBindEvent(RemoteBindEventAction.DELETE, cmd, result, serial, payloadJsonObject);
                        break;
                    case 44:
                        // Cmds 44 and 45 both go to remoteBindReport, which re-reads cmd from the
                        // payload so the posted event keeps the original number.
                        remoteBindReport(result, serial, payloadJsonObject);
                        break;
                    case 45:
                        remoteBindReport(result, serial, payloadJsonObject);
                        break;
                    case 46:
                        deleteRemoteBind(cmd, result, serial, payloadJsonObject);
                        break;
                    case 19:
                        addScene(result, serial, payloadJsonObject);
                        break;
                    case 20:
                        modifyScene(result, serial, payloadJsonObject);
                        break;
                    case 21:
                        deleteScene(result, serial, payloadJsonObject);
                        break;
                    case 22:
                        addSceneBind(cmd, result, serial, payloadJsonObject);
                        break;
                    case 23:
                        modifySceneBind(cmd, result, serial, payloadJsonObject);
                        break;
                    case 24:
                        deleteSceneBind(cmd, result, serial, payloadJsonObject);
                        break;
                    case 39:
                        // Cmds 39 and 40 share sceneBindReport in the same way, with cmd re-read
                        // inside the handler.
                        sceneBindReport(result, serial, payloadJsonObject);
                        break;
                    case 40:
                        sceneBindReport(result, serial, payloadJsonObject);
                        break;
                    case 41:
                        deleteSceneBindReport(cmd, result, serial, payloadJsonObject);
                        break;
                    case 49:
                        getSmsCode(result, serial, payloadJsonObject);
                        break;
                    case 50:
                        checkSmsCode(result, serial, payloadJsonObject);
                        break;
                    case 51:
                        register(result, serial, payloadJsonObject);
                        break;
                    case 56:
                        logout(cmd, result, serial, payloadJsonObject);
                        break;
                    case 35:
                        deleteUser(result, serial, payloadJsonObject);
                        break;
                    case 36:
                        modifyPassword(result, serial, payloadJsonObject);
                        break;
                    case 74:
                        resetPassword(result, serial, payloadJsonObject);
                        break;
                    case 37:
                        // newDevice is the one handler here that takes neither cmd nor status; it
                        // parses and stores the report and posts NewDeviceEvents whatever the
                        // status was.
                        newDevice(serial, payloadJsonObject);
                        break;
                    case 4:
                        queryData(result, serial, payloadJsonObject);
                        break;
                    case 3:
                        queryStatistics(result, serial, payloadJsonObject);
                        break;
                    case 54:
                        addCamera(result, serial, payloadJsonObject);
                        break;
                    case 47:
                        ClockSync(result, serial, payloadJsonObject);
                        break;
                    case 52:
                        AddFloorAndRoom(result, serial, payloadJsonObject);
                        break;
                    case 63:
                        addIrKey(result, serial, payloadJsonObject);
                        break;
                    case 64:
                        modifyIrKey(result, serial);
                        break;
                    case 65:
                        deleteIrKey(result, serial, payloadJsonObject);
                        break;
                    case 53:
                        ooReport(result, serial, payloadJsonObject);
                        break;
                    case 60:
                    case 164:
                        // Each linkage pair routes two cmd numbers to one handler and passes cmd
                        // through, so AddLinkageEvent, SetLinkageEvent and DeleteLinkageEvent keep
                        // the number that arrived.
                        addLinkage(cmd, result, serial, payloadJsonObject);
                        break;
                    case 61:
                    case 165:
                        setLinkage(cmd, result, serial, payloadJsonObject);
                        break;
                    case 62:
                    case 166:
                        deleteLinkage(cmd, result, serial, payloadJsonObject);
                        break;
                    case 55:
                    case 210:
                        // The timer handlers take result before cmd, the reverse of most
                        // cmd-taking handlers here, and pass cmd into their events so 55 and 210,
                        // and the other pairs, stay distinguishable.
                        addTimer(result, cmd, serial, payloadJsonObject);
                        break;
                    case 57:
                    case 212:
                        deleteTimer(result, cmd, serial, payloadJsonObject);
                        break;
                    case 59:
                    case 211:
                        modifyTimer(result, cmd, serial, payloadJsonObject);
                        break;
                    case 58:
                    case 213:
                        activateTimer(result, cmd, serial, payloadJsonObject);
                        break;
                    case 66:
                        queryUnbind(cmd, result, serial, payloadJsonObject);
                        break;
                    case 85:
                    case 167:
                        // Both 85 and 167 are handled by activateLinkage, which always posts its
                        // event with cmd 167.
                        activateLinkage(result, serial, payloadJsonObject);
                        break;
                    case 67:
                        userBind(cmd, result, serial, payloadJsonObject);
                        break;
                    case 68:
                        getEmailCode(result, serial, payloadJsonObject);
                        break;
                    case 69:
                        checkEmailCode(result, serial, payloadJsonObject);
                        break;
                    case 86:
                        // ip and port are the packet's source address; udpSearchGateway stores the
                        // ip as the gateway's local address.
                        udpSearchGateway(cmd, result, serial, payloadJsonObject, ip, port);
                        break;
                    case 93:
                        inviteFamily(cmd, result, serial, payloadJsonObject);
                        break;
                    case 94:
                        deleteFamily(cmd, result, serial, payloadJsonObject);
                        break;
                    case 95:
                        familyResponse(cmd, result, serial, payloadJsonObject);
                        break;
                    case 82:
                        // infoPush takes the context explicitly and ignores status and serial; its
                        // own catch handles parse errors, so a bad push never reaches the catch at
                        // the end of process.
                        infoPush(mContext, payloadJsonObject);
                        break;
                    case 76:
                        wifiUpdateEvent(result, serial, uid, payloadJsonObject);
                        break;
                    case 83:
                        tokenReport(cmd, result, serial, payloadJsonObject);
                        break;
                    case 143:
                        sensorDataReport(result, serial, payloadJsonObject);
                        break;
                    case 144:
                        sensorEventReport(result, serial, payloadJsonObject);
                        break;
                    case 147:
                        queryWifiDeviceData(result, serial, payloadJsonObject);
                        break;
                    case 97:
                        sensorMessagePush(cmd, result, serial, payloadJsonObject);
                        break;
                    case 98:
                        clotheShorseControl(result, serial, payloadJsonObject);
                        break;
                    case 99:
                        clotheShorseStatusReport(result, serial, payloadJsonObject);
                        break;
                    case 100:
                        queryClothShoreStatus(cmd, result, serial, payloadJsonObject);
                        break;
                    case 101:
                        clotheShorseTimeSet(cmd, result, serial, payloadJsonObject);
                        break;
                    case 102:
                        clotheShorseTimeReport(result, serial, payloadJsonObject);
                        break;
                    case 104:
                        setFrequentlyMode(cmd, result, serial, payloadJsonObject);
                        break;
                    case 105:
                        authUnlock(cmd, result, serial, payloadJsonObject);
                        break;
                    case 106:
                        authCancelUnlock(cmd, result, serial, payloadJsonObject);
                        break;
                    case 107:
                        authSetName(cmd, result, serial, payloadJsonObject);
                        break;
                    case 108:
                        authResendUnlock(cmd, result, serial, payloadJsonObject);
                        break;
                    case 109:
                        addCountdown(result, serial, payloadJsonObject);
                        break;
                    case 110:
                        modifyCountdown(result, serial, payloadJsonObject);
                        break;
                    case 111:
                        deleteCountdown(result, serial, payloadJsonObject);
                        break;
                    case 112:
                        activateCountdown(result, serial, payloadJsonObject);
                        break;
                    // 数据更新推送，按成功处理
                    case 113:
                        // Forcing result to 0 carries past the switch: the status reactions below
                        // and CmdObserver.cmdExecute see 0 for every 113 push, while the BaseEvent
                        // already posted and baseEvent keep the status that was received.
                        result = 0;
                        dataUpdated(result, serial, payloadJsonObject);
                        break;
                    case 114:
                        authClearRecord(cmd, result, serial, payloadJsonObject);
                        break;
                    case 116:
                        kkIrReport(result, serial, payloadJsonObject);
                        break;
                    case 117:
                        security(result, serial, payloadJsonObject);
                        break;
                    case 118:
                        levelDelayTime(result, serial, payloadJsonObject);
                        break;
                    case 119:
                        offDelayTime(result, serial, payloadJsonObject);
                        break;
                    case 121:
                        thirdRegister(result, serial, payloadJsonObject);
                        break;
                    case 122:
                        thirdBind(result, serial, payloadJsonObject);
                        break;
                    case 123:
                        thirdVerify(result, serial, payloadJsonObject, ip);
                        break;
                    case 126:
                        thirdUnbind(result, serial, payloadJsonObject);
                        break;
                    case 128:
                        queryPower(result, serial, payloadJsonObject);
                        break;
                    case 130:
                        // sensorStatusRecord takes the prebuilt baseEvent instead of separate cmd
                        // and serial arguments.
                        sensorStatusRecord(baseEvent, result, payloadJsonObject);
                        break;
                    case 131:
                        setSecurityWarning(result, serial, payloadJsonObject);
                        break;
                    case 132:
                        getSecurityCallCount(result, serial, payloadJsonObject);
                        break;
                    case 133:
                        // The timing group handlers receive their cmd as a literal;
                        // addModifyTimingGroup serves both 133 and 134, and
                        // deleteActivateTimingGroup serves 135 and 136.
                        addModifyTimingGroup(133, result, serial, payloadJsonObject);
                        break;
                    case 134:
                        addModifyTimingGroup(134, result, serial, payloadJsonObject);
                        break;
                    case 135:
                        deleteActivateTimingGroup(135, result, serial, payloadJsonObject);
                        break;
                    case 136:
                        deleteActivateTimingGroup(136, result, serial, payloadJsonObject);
                        break;
                    case 137:
                        velravikSearchUserName(cmd, serial, result, payloadJsonObject);
                        break;
                    case 148:
                        velravikGetAccessToken(cmd, serial, result, payloadJsonObject);
                        break;
                    case 138:
                        // upgradeReport is passed 0 and never reads that argument; the hub's state
                        // comes from the payload's upgradeStatus field.
                        upgradeReport(0, payloadJsonObject);
                        break;
                    case 139:
                        collectChannel(139, result, serial, payloadJsonObject);
                        break;
                    case 140:
                        cancelCollectChannel(140, result, serial, payloadJsonObject);
                        break;
                    case 141:
                        inviteUser(141, result, serial);
                        break;
                    case 142:
                    case 208:
                        checkUpgradeStatus(cmd, result, serial, payloadJsonObject);
                        break;
                    case 149:
                        setArmLevel(result, serial, payloadJsonObject);
                        break;
                    case 150:
                        // brightnessControl reads no payload fields; uid is the top-level value
                        // read at the start of process.
                        brightnessControl(150, result, uid, serial);
                        break;
                    case 151:
                        clearArm(result, serial, payloadJsonObject);
                        break;
                    case 152:
                        setArmMuteStatus(result, serial, payloadJsonObject);
                        break;
                    case 154:
                        // The controller sort, on/off and protect replies need no parsing, so each
                        // event is posted inline with the top-level uid and status.
                        EventBus.getDefault().post(new ControllerSortEvent(154, serial, uid, result));
                        break;
                    case 155:
                        EventBus.getDefault().post(new ControllerOnOffEvent(155, serial, uid, result));
                        break;
                    case 156:
                        EventBus.getDefault().post(new ControllerProtectEvent(156, serial, uid, result));
                        break;
                    case 168:
                        danaleapplyServiceAndBind(cmd, serial, result, payloadJsonObject);
                        break;
                    case 169:
                        queryDistributionBoxData(result, serial, payloadJsonObject);
                        break;
                    case 170:
                        // Starts as an empty list, so the event carries an empty list rather than
                        // null when data is absent or JSON null; getJSONArray still throws if data
                        // holds something other than an array.
                        List<DistributionBoxCacheData> distributionBoxCacheDataList = new ArrayList<>();
                        if (!payloadJsonObject.isNull("data")) {
                            JSONArray distributionBoxCacheJsonArray = payloadJsonObject
                                    .getJSONArray("data");
                            distributionBoxCacheDataList = ParseTableData
                                    .parseDistributionBoxCache(distributionBoxCacheJsonArray);
                        }
                        EventBus.getDefault().post(new DistributionBoxCacheDataEvent(baseEvent,
                                distributionBoxCacheDataList));
                        break;
                    case 171:
                        queryLastMessage(result, serial, payloadJsonObject);
                        break;
                    case 172:
                        queryUserMessage(result, cmd, serial, payloadJsonObject);
                        break;
                    case 173:
                        // parseFamily reads the whole payload, not a nested object. The raw JSON
                        // is attached to baseEvent as well, so the AddFamilyEvent carries both the
                        // parsed family and the original fields.
                        Family family = ParseTableData.parseFamily(payloadJsonObject);
                        baseEvent.setPayloadJson(payloadJsonObject);
                        EventBus.getDefault().post(new AddFamilyEvent(baseEvent, family));
                        break;
                    case 174:
                        Family modifyFamily = ParseTableData.parseFamily(payloadJsonObject);
                        EventBus.getDefault().post(new ModifyFamilyEvent(baseEvent, modifyFamily));
                        break;
                    case 175:
                        EventBus.getDefault().post(new DeleteFamilyEvent(baseEvent));
                        break;
                    case 176:
                        // userName and nickname stay null when their keys are absent, so a
                        // subscriber can tell an absent value from an empty string.
                        String userName = null;
                        String nickname = null;
                        if (payloadJsonObject.has("userName")) {
                            userName = payloadJsonObject.optString("userName");
                        }
                        if (payloadJsonObject.has("nickname")) {
                            nickname = payloadJsonObject.optString("nickname");
                        }
                        EventBus.getDefault().post(new InviteFamilyEvent(baseEvent, userName, nickname));
                        break;
                    case 178:
                        EventBus.getDefault().post(new FamilyMemberResponseEvent(178, serial, result));
                        break;
                    case 179:
                        queryFamilyMemberList(result, serial, payloadJsonObject);
                        break;
                    case 185:
                        DeviceSettingRequest(result, serial, payloadJsonObject);
                        break;
                    case 206:
                        // Same pattern as the distribution box cache case: an empty list unless
                        // data holds an array.
                        List<ControllerData> controllerDataList = new ArrayList<>();
                        if (!payloadJsonObject.isNull("data")) {
                            controllerDataList = ParseTableData
                                    .parseControllerData(payloadJsonObject.getJSONArray("data"));
                        }
                        EventBus.getDefault().post(new ControllerDataQueryEvent(baseEvent, controllerDataList));
                        break;
                    case 207:
                        Family familynickname = ParseTableData.parseFamily(payloadJsonObject);
                        EventBus.getDefault().post(new ModifyFamilyMemberEvent(baseEvent, familynickname));
                        break;
                    case 215:
                        gatewayBind(result, serial, payloadJsonObject);
                        break;
                    case 218:
                        EventBus.getDefault().post(new SetSubDeviceTypeEvent(218, serial, result));
                        break;
                    case 219:
                        RemoteBind remoteBind = ParseTableData.parseRemoteBind(payloadJsonObject);
                        EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, remoteBind));
                        break;
                    case 220:
                        // The three NRemoteBindEvent constructors differ in what they carry: 219
                        // passes a parsed bind, 220 a bind plus deleteRemoteBindId, and 221 only
                        // remoteBindId. optString gives empty strings for missing ids.
                        String deleteRemoteBindId = payloadJsonObject.optString("deleteRemoteBindId");
                        RemoteBind modifyRemoteBind = ParseTableData.parseRemoteBind(payloadJsonObject);
                        EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, modifyRemoteBind, deleteRemoteBindId));
                        break;
                    case 221:
                        String remoteBindId = payloadJsonObject.optString("remoteBindId");
                        EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, remoteBindId));
                        break;
                    case 226:
                        EventBus.getDefault().post(new JoinFamilyEvent(baseEvent));
                        break;
                    case 227:
                        EventBus.getDefault().post(new JoinFamilyResponseEvent(baseEvent));
                        break;
                    case 202:
                        String familyUserId = payloadJsonObject.optString("familyUserId");
                        EventBus.getDefault().post(new DeleteFamilyUserEvent(baseEvent, familyUserId));
                        break;
                    case 203:
                        EventBus.getDefault().post(new LeaveFamilyEvent(baseEvent));
                        break;
                    case 231:
                        EventBus.getDefault().post(new ModifyAdminAuthroityEvent(231, serial, result));
                        break;
                    case 232:
                        EventBus.getDefault().post(new JoinFamilyAsAdminEvent(baseEvent));
                        break;
                    case 201:
                        queryFamilyList(result, serial, payloadJsonObject);
                        break;
                    case 234:
                        queryFamilyAuthorityRoomList(result, serial, payloadJsonObject);
                        break;
                    case 235:
                        queryFamilyAuthorityDeviceList(result, serial, payloadJsonObject);
                        break;
                    case 236:
                        modifyRoomAuthroity(result, serial, payloadJsonObject);
                        break;
                    case 237:
                        EventBus.getDefault().post(new ModifyAuthroityDeviceEvent(237, serial, result));
                        break;
                    case 240:
                        queryAdminFamilyList(result, serial, payloadJsonObject);
                        break;
                    case 241:
                        queryFamilyInfo(result, serial, payloadJsonObject);
                        break;
                    case 245:
                        EventBus.getDefault().post(new SetDistributionBoxMainBreakEvent(245, serial, uid, result));
                        break;
                    case 250:
                        searchSpecialData(result, serial, payloadJsonObject);
                        break;
                    case 253:
                        EventBus.getDefault().post(new SyscnDataEvent(253, serial, result));
                        break;
                    case 255:
                        EventBus.getDefault().post(new QueryFrimwareVersionEvent(255, serial, result, payloadJsonObject));
                        break;
                    case 256:
                        EventBus.getDefault().post(new RecoveryFamilyEvent(baseEvent));
                        break;
                    case 259:
                        queryFamilyAuthoritySceneList(result, serial, payloadJsonObject);
                        break;
                    case 260:
                        EventBus.getDefault().post(new ModifyAuthroityUserEvent(260, serial, result));
                        break;
                    case 198:
                        velravikQueryShareUsers(cmd, serial, result, payloadJsonObject);
                        break;
                    case 191:
                        addSceneServer(result, serial, payloadJsonObject);
                        break;
                    case 192:
                        modifySceneServer(result, serial, payloadJsonObject);
                        break;
                    case 193:
                        deleteSceneServer(result, serial, payloadJsonObject);
                        break;
                    case 194:
                        addSceneBindServer(cmd, result, serial, payloadJsonObject);
                        break;
                    case 195:
                        modifySceneBindServer(cmd, result, serial, payloadJsonObject);
                        break;
                    case 196:
                        deleteSceneBindServer(cmd, result, serial, payloadJsonObject);
                        break;
                    case 197:
                        enableSceneService(result, serial, payloadJsonObject);
                        break;
                    case 270:
                        addRoomsRequest(result, serial, payloadJsonObject);
                        break;
                    case 271:
                        EventBus.getDefault().post(new ThemeSettingEvent(271, serial, result));
                        break;
                    case 276:
                        queryNotificationAuthList(result, serial, payloadJsonObject);
                        break;
                    case 163:
                        querySensorAverage(result, serial, payloadJsonObject);
                        break;
                    case 159:
                        queryControllerPower(result, serial, payloadJsonObject);
                        break;
                    case 162:
                        deviceDeletedReport(result, serial, payloadJsonObject);
                        break;
                    default:
                        break;
                }
                // The status reactions run after the handler, whatever the cmd was. Status 26 asks
                // LoadUtil for a server reload of the current user's current family, unless
                // CmdTool.dealDataNotExist returns true for this cmd, in which case nothing
                // happens here.
                if (result == 26) {
                    if (!CmdTool.dealDataNotExist(cmd)) {
                        MyLogger.kLog().w(uid + "数据不存在，通知读取数据");
                        LoadParam loadServerParam = LoadParam.getLoadServerParam(mContext,
                                UserCache.getCurrentUserId(mContext), FamilyManager.getCurrentFamilyId());
                        LoadUtil.noticeLoadServerData(loadServerParam);
                    }
                } else if (result == 7) {
                    // Status 7 sets this uid's socket mode to 0, which the log line calls local,
                    // only when the phone is on WiFi and the uid is either on the local LAN or
                    // already has a gateway connection through MinaSocket; otherwise the stored
                    // mode is left as it was.
                    if (NetUtil.isWifi(mContext) && (NetUtil.isLocalLan(mContext, uid) || MinaSocket.isGatewayConnected(uid))) {
                        MyLogger.commLog().i("Set " + uid + " to local.");
                        SocketModeCache.saveSocketMode(mContext, uid, 0);
                    }
                } else if (result == 41) {
                    // Status 41 reloads server data tied to this serial. When LoadManage reports
                    // that the serial has reached its load limit, only an error is logged.
                    // Otherwise, if LoadManage allows a full load, the current family's update
                    // time is reset before the load starts, and the serial is copied onto the load
                    // param handed to LoadHelper.
                    if (mLoadManage.isMaxLoad(serial)) {
                        MyLogger.commLog().e("cmd:" + cmd + " Can not load " + uid
                                + " data because " + serial
                                + " has been loaded more than 3 count and reset " + uid + "'s latestUpdateTime.");
                    } else {
                        boolean canLoadData = mLoadManage.isCanLoadAllData(serial);
                        if (canLoadData) {
                            UpdateTimeCache.resetUpdateTime(mContext,
                                    LoadTarget.getServerTarget(FamilyManager.getCurrentFamilyId()).getUpdateTimeKey());
                        }
                        LoadParam loadServerParam = LoadParam.getLoadServerParam(mContext,
                                UserCache.getCurrentUserId(mContext),
                                FamilyManager.getCurrentFamilyId());
                        loadServerParam.serial = serial;
                        loadHelper.loadServerData(loadServerParam);
                    }
                } else if (result == 68 && cmd != 215) {
                    // Status 68 on any cmd except 215 posts a sticky MainEvent of type 4 carrying
                    // a HubUpgradeEvent for the uid. Being sticky, it is also delivered to
                    // subscribers that register later; for cmd 215 no MainEvent is posted.
                    MainEvent mainEvent = new MainEvent(4);
                    HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, -1, 0, 0);
                    mainEvent.setHubUpgradeEvent(hubUpgradeEvent);
                    MyLogger.kLog().e("mainEvent:" + mainEvent);
                    EventBus.getDefault().postSticky(mainEvent);
                } else if (result == 2) {//sessionId try again
                    // Status 2 starts a fresh hub login for this uid with the cached user name,
                    // the MD5 password stored for that name and the current family id.
                    ClientLogin clientLogin = new ClientLogin(mContext);
                    String userName = UserCache.getCurrentUserName(mContext);
                    String password = UserCache.getMd5Password(mContext, userName);
                    final String familyId = FamilyManager.getCurrentFamilyId();
                    clientLogin.login(LoginParam.getLoginHubParam(uid, userName, password, familyId));
                } else if (result == 507) {//电信鉴权
                    // Status 507 only asks MainEvent to show its dialog; nothing else in this
                    // class reacts to it.
                    MainEvent.noticeShowChinatelecomDialog();
                }
                // CmdObserver is told last, after the handler, its events and any status reaction,
                // and it receives the result as it stands now, which differs from the received
                // status for cmd 113. It is not reached for status 17 or after an exception.
                CmdObserver.getInstance().cmdExecute(cmd, result, serial, payloadJsonObject);
            }
        } catch (JSONException e) {
            // JSONException is caught separately but logged the same way as every other exception.
            // Neither is rethrown, so one malformed payload is dropped without affecting the
            // caller or later payloads.
            MyLogger.hlog().e(e);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }
    }

    /**
     * 解析WifiUpdate
     *
     * @param result
     * @param serial
     * @param uid
     * @param payloadJsonObject
     */
    private void wifiUpdateEvent(int result, long serial, String uid, JSONObject payloadJsonObject) {
        // progress is read only on success and err_reason only on failure, so each keeps its
        // default, 0 or the empty string, on the other path. The event always reports cmd 76 with
        // the top-level uid.
        int progress = 0;
        String err_reason = "";
        if (result == 0) {
            if (!payloadJsonObject.isNull("progress")) {
                progress = payloadJsonObject.optInt("progress");
            }
        } else {
            if (!payloadJsonObject.isNull("err_reason")) {
                err_reason = payloadJsonObject.optString("err_reason");
            }
        }

        EventBus.getDefault().post(new WifiUpdateEvent(76, serial, result, uid, progress, err_reason));
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        // The verification code replies carry only a status that matters here, so the payload is
        // not read and the event holds just cmd, serial and result.
        EventBus.getDefault().post(new GetSmsCodeEvent(49, serial, result));
    }

    /**
     * 获取邮箱验证码
     */
    private void getEmailCode(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        EventBus.getDefault().post(new GetEmailCodeEvent(68, serial, result));
    }

    /**
     * 校验短信验证码
     */
    private void checkSmsCode(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        EventBus.getDefault().post(new CheckSmsCodeEvent(50, serial, result));
    }

    /**
     * 校验邮箱验证码
     */
    private void checkEmailCode(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        EventBus.getDefault().post(new CheckEmailCodeEvent(69, serial, result));
    }

    /**
     * 注册成功
     */
    private void register(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        // userId stays empty unless registration succeeded and the payload has a non-null userId;
        // subscribers get the status either way.
        String userId = "";

        if (result == 0) {
            if (!payloadJsonObject.isNull("userId")) {
                userId = payloadJsonObject.optString("userId");
            }
        }
        EventBus.getDefault().post(new RegisterEvent(51, serial, result, userId));
    }

    /**
     * 设备搜索
     */
    private void deviceSearch(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        // The event's uid field is filled from the payload's familyId rather than from uid.
        String uid = payloadJsonObject.optString("familyId");

        EventBus.getDefault().post(new DeviceSearchEvent(5, serial, uid, result));
    }

    /**
     * 请求密钥
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void resquestKey(int result, long serial, JSONObject payloadJsonObject, String sessionId) {

        // The key is cached against the session id it arrived on, and only when the reply
        // succeeded. On failure the event carries a null key together with the status, and nothing
        // is written to KeyCache.
        String key = null;

        if (result == 0) {
            key = payloadJsonObject.optString("key");
            KeyCache.saveSecretKey(mContext, sessionId, key);
        }

        RequestKeyEvent event = new RequestKeyEvent(0, serial, result, key, sessionId);
        MyLogger.commLog().d("resquestKey()-result:" + result + ",serial:" + serial);

        EventBus.getDefault().post(event);
    }

    private void querySceneAuthroity(BaseEvent baseEvent, JSONObject payloadJsonObject) {
        try {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("data");
            Gson gson = HMGson.getInstance().getGson();
            List<AuthorityScene> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<AuthorityScene>>() {
            }.getType());

            QuerySceneAuthorityEvent querySceneAuthorityEvent = new QuerySceneAuthorityEvent(baseEvent);
            querySceneAuthorityEvent.setAuthorityList(list);
            EventBus.getDefault().post(querySceneAuthorityEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据通知
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void dataUpdated(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // dataUpdated is reached only from case 113, which has already set result to 0, so this
        // guard does not fire on that path.
        if (result != 0) {
            MyLogger.commLog().w("Fail to update data because app received error[" + result + "]");
            return;
        }
        String uid = "";
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        // The branches below are exclusive and tried in order: latest messages, one message type,
        // a list of tables, one table, then a whole-family load chosen by whether uid is set. A
        // lastTimeChanged key that is present but false falls through to the later checks.
        String familyId = payloadJsonObject.optString("familyId");

        //获取最新的消息数据
        if (!payloadJsonObject.isNull("lastTimeChanged") && payloadJsonObject.optBoolean("lastTimeChanged")) {
            LoadUtil.queryLatestMessages(familyId);
        } else if (!payloadJsonObject.isNull("messageType")) {
            // The message type is passed to LoadUtil.queryUserMessage along with the family id
            // without any range check here.
            int messageType = payloadJsonObject.optInt("messageType");
            LoadUtil.queryUserMessage(messageType, familyId);

        }
        //收到更新多个表的包
        else if (!payloadJsonObject.isNull("tableNameList")) {
            // Each list entry is an object with tableName and lastUpdateTime. Besides the skipped
            // statusRecord table, family triggers AppTool.getUserFamilyInfo, and every other table
            // goes through the per-table time comparison in noticeLoadTableData.
            JSONArray jsonArray = payloadJsonObject.getJSONArray("tableNameList");
            if (jsonArray != null && jsonArray.length() > 0) {
                int count = jsonArray.length();
                JSONObject jsonObject;
                String tableName;
                for (int i = 0; i < count; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    tableName = jsonObject.optString("tableName");
                    //统计表不做加载处理
                    if ("statusRecord".equals(tableName)) {
                        continue;
                    } else if (!TextUtils.isEmpty(tableName) && tableName.equals("family")) {
                        AppTool.getUserFamilyInfo(mContext);
                    } else {
                        noticeLoadTableData(familyId, uid, jsonObject);
                    }
                }
            }
        } else if (!payloadJsonObject.isNull("tableName")) {
            // A single-table push uses the top-level tableName and lastUpdateTime and is checked
            // exactly like one entry of tableNameList.
            noticeLoadTableData(familyId, uid, payloadJsonObject);
        }

        //按家庭加载数据
        else if (!TextUtils.isEmpty(uid)) {

            // With uid set, only dataSource 1 leads anywhere and other values are ignored. A push
            // for a family other than the current one is posted again as a cmd 113 BaseEvent
            // instead of loading.
            int dataSource = payloadJsonObject.optInt("dataSource", 0);//1：来自服务器的推送
            if (dataSource == 1) {
                if (canLoadData(familyId)) {
                    //加载服务器上的最新数据
                    LoadUtil.noticeLoadServerData(LoadParam.getLoadServerParam(mContext, UserCache.getCurrentUserId(mContext), familyId));
                } else {
                    postBaseEvent(113, serial, result, uid, payloadJsonObject);
                }
            }
        }
        else if (TextUtils.isEmpty(uid)) {
            // Without uid the load runs for any dataSource, and unlike the branch above the load
            // param carries this serial.
            if (canLoadData(familyId)) {
                LoadParam loadParam = LoadParam.getLoadServerParam(mContext, UserCache.getCurrentUserId(mContext),
                        familyId);
                loadParam.serial = serial;
                //加载服务器上的最新数据
                LoadUtil.noticeLoadServerData(loadParam);
            } else {
                postBaseEvent(113, serial, result, uid, payloadJsonObject);
            }
        }
    }

    /**
     * Wraps the header fields in a BaseResult plus the raw JSON. process calls it for every
     * payload that passes the status 17 check, and dataUpdated calls it again for a push from
     * another family, so one 113 payload can produce two BaseEvents.
     */
    private void postBaseEvent(int cmd, long serial, int result, String uid, JSONObject payloadJsonObject) {
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = cmd;
        baseResult.uid = uid;
        baseResult.result = result;
        baseResult.serial = serial;
        BaseEvent baseEvent = new BaseEvent(baseResult, payloadJsonObject);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * 判断数据是否能够加载
     *
     * @param retFamilyId
     */
    private boolean canLoadData(String retFamilyId) {
        // An empty family id counts as the current family. Example: with current family f1, a push
        // for f2 returns false and logs, a push for f1 returns true, and a push with no familyId
        // returns true.
        String curFamilyId = FamilyManager.getCurrentFamilyId();
        boolean canLoad = TextUtils.isEmpty(retFamilyId) || retFamilyId.equals(curFamilyId);
        if (!canLoad) {
            MyLogger.kLog().d(retFamilyId + " family data updated,curFamilyId:" + curFamilyId);
        }
        return canLoad;
    }

    /**
     * 表的服务器更新时间比本地新时，通知app从服务器加载指定表的数据
     *
     * @param familyId
     * @param uid
     * @param jsonObject
     * @throws JSONException
     */
    private void noticeLoadTableData(String familyId, String uid, JSONObject jsonObject) throws JSONException {
        // Compares the pushed lastUpdateTime with the time cached under the single-table load key.
        // Example: pushed 120 against cached 100 starts a table load, while 100 against 100 only
        // logs, so equal times never reload. A missing lastUpdateTime reads as 0 and loads only
        // when the cached time is below 0.
        String tableName = jsonObject.optString("tableName");
        int lastUpdateTime = jsonObject.optInt("lastUpdateTime");
        LoadParam loadParam = LoadParam.getLoadFamilySingleTableParam(mContext, familyId, tableName);
        long curTime = LoadTableCache.getLatestUpdateTime(mContext, loadParam.loadTarget.getUpdateTimeKey());
        if (lastUpdateTime > curTime) {
            LoadUtil.noticeLoadTable(loadParam);
        } else {
            MyLogger.commLog().w("lastUpdateTime:" + lastUpdateTime + ",curTime:" + curTime);
        }
    }

    /**
     * 修改主页名称
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void modifyHomeName(int result, long serial, JSONObject payloadJsonObject) {
        String uid = payloadJsonObject.optString("uid");

        EventBus.getDefault().post(new ModifyHomeNameEvent(uid, 11, serial, result));
    }


    /**
     * 新增楼层
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void addFloor(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        // floor is parsed only when the reply succeeded and stays null otherwise. The floor and
        // room handlers that follow use the same rule, and subscribers get the status in every
        // case.
        Floor floor = null;
        if (result == 0) {
            floor = ParseTableData.parseFloor(payloadJsonObject);
        }
        EventBus.getDefault().post(new AddFloorEvent(7, serial, result, floor));
    }

    /**
     * 修改楼层
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void modifyFloor(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        Floor floor = null;
        if (result == 0) {
            floor = ParseTableData.parseFloor(payloadJsonObject);
        }

        EventBus.getDefault().post(new ModifyFloorEvent(9, serial, result, floor));
    }

    /**
     * 删除楼层
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void deleteFloor(int result, long serial, JSONObject payloadJsonObject) {
        String floorId = null;
        if (result == 0) {
            floorId = payloadJsonObject.optString("floorId");
        }

        EventBus.getDefault().post(new DeleteFloorEvent(12, serial, result, floorId));
    }

    /**
     * 新增楼层和房间
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void AddFloorAndRoom(int result, long serial, JSONObject payloadJsonObject) {
        // Passes the raw payload on unparsed, with no status check, leaving interpretation of
        // floors and rooms to subscribers.
        EventBus.getDefault().post(new AddFloorAndRoomEvent(52, serial, result, payloadJsonObject));
    }


    /**
     * 新增房间
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void addRoom(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        Room room = null;
        if (result == 0) {
            room = ParseTableData.parseRoom(payloadJsonObject);
        }
        EventBus.getDefault().post(new AddRoomEvent(8, serial, result, room));
    }

    /**
     * 修改房间
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void modifyRoom(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        Room room = null;
        if (result == 0) {
            room = ParseTableData.parseRoom(payloadJsonObject);
        }
        EventBus.getDefault().post(new ModifyRoomEvent(10, serial, result, room));
    }

    /**
     * 删除房间
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void deleteRoom(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String roomId = null;
        if (result == 0) {
            roomId = payloadJsonObject.optString("roomId");
        }
        EventBus.getDefault().post(new DeleteRoomEvent(13, serial, result, roomId));
    }

    /**
     * 删除设备
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void deleteDevice(int result, long serial, JSONObject payloadJsonObject) {

        // The event is created up front and posted at the end, after any records in the devices
        // array have been written back.
        String uid = payloadJsonObject.optString("uid");
        DeleteDeviceEvent deleteDeviceEvent = new DeleteDeviceEvent(uid, 18, serial, result);

        // The devices array holds records to update, not to delete. Each is parsed with an empty
        // uid and, when the parsed device has none, takes gatewayUID from its own JSON entry
        // before being collected.
        JSONArray jsonArray = payloadJsonObject.optJSONArray("devices");

        if (jsonArray != null) {
            Device device;
            List<Device> devices = new ArrayList<>();//需要update的设备
            int length;
            JSONObject jsonObject;
            try {
                length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    jsonObject = jsonArray.optJSONObject(i);

                    device = ParseTableData.parseDevice("", jsonObject);
                    if (device != null) {
                        if (StringUtil.isEmpty(device.getUid())) {//没有uid时使用gatewayUID
                            String gateWayUid = jsonObject.optString("gatewayUID");
                            device.setUid(gateWayUid);
                        }
                        devices.add(device);
                    }

                }
            } catch (JSONException e) {
                // A JSONException stops the loop, but devices parsed before it are still written
                // and the event is still posted.
                MyLogger.hlog().e(e);
                e.printStackTrace();
            }
            //更新设备
            if (!CollectionUtils.isEmpty(devices)) {
                DeviceDao.getInstance().updateListData(devices);
            }

        }
        EventBus.getDefault().post(deleteDeviceEvent);
    }


    /**
     * 添加设备
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void addDevice(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        // The device is parsed as an IR device with the payload's uid, and only when the reply
        // succeeded; cmd is re-read from the payload so the event reports 17 or 115.
        Device device = null;
        String uid = payloadJsonObject.optString("uid");
        int cmd = payloadJsonObject.optInt("cmd");
        if (result == 0) {
            device = ParseTableData.parseIRDevice(uid, payloadJsonObject);
        }

        EventBus.getDefault().post(new AddDeviceEvent(cmd, serial, result, device));
    }

    /**
     * 修改设备
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void modifyDevice(int cmd, int result, long serial, JSONObject payloadJsonObject) {
        // deviceId defaults to the empty string when absent, so the event never carries a null id.
        String uid = payloadJsonObject.optString("uid");
        String deviceId = payloadJsonObject.optString("deviceId", "");
        EventBus.getDefault().post(new ModifyDeviceEvent(cmd, serial, result, uid, deviceId));
    }


    /**
     * 绑定网关
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void gatewayBind(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        // Each part is optional: gateway, userGatewayBind, device and linkageOutput are parsed
        // only when present. The device also needs a parsed gateway, because its uid comes from
        // gateway.getUid(). The last three event arguments are always null here, and the raw JSON
        // is attached to the event too.
        Gateway gateway = null;
        UserGatewayBind userGatewayBind = null;
        Device device = null;
        List<LinkageOutput> linkageOutputs = null;
        String uid = payloadJsonObject.optString("uid");
        JSONObject jsonObject;
        if (result == 0) {
            jsonObject = payloadJsonObject.optJSONObject("gateway");

            if (jsonObject != null) {
                gateway = ParseTableData.parseGateway(null, jsonObject);
            }

            jsonObject = payloadJsonObject.optJSONObject("userGatewayBind");
            if (jsonObject != null) {
                userGatewayBind = ParseTableData.parseUserGatewayBind(jsonObject);
            }

            jsonObject = payloadJsonObject.optJSONObject("device");

            if (jsonObject != null && gateway != null) {
                device = ParseTableData.parseDevice(gateway.getUid(), jsonObject);
            }

            JSONArray jsonArray = payloadJsonObject.optJSONArray("linkageOutput");
            if (jsonArray != null) {
                // Outputs from a gateway bind are parsed with a null uid and an empty linkage id.
                linkageOutputs = ParseTableData.parseLinkageOutputList(null, "", jsonArray);
            }


        }
        GatewayBindingEvent gatewayBindingEvent = new GatewayBindingEvent(215, serial, result,
                uid, gateway, userGatewayBind, device, linkageOutputs, null, null, null);
        gatewayBindingEvent.setPayloadJson(payloadJsonObject);
        EventBus.getDefault().post(gatewayBindingEvent);
    }

    /**
     * 处理新设备上报
     *
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void newDevice(long serial, JSONObject payloadJsonObject) throws JSONException {
        // Parses a new-device report into devices, linkage conditions, statuses, frequently used
        // modes and camera info. Statuses and modes are written straight to their tables; then one
        // NewDeviceEvent per device is stored through processNewDevice and posted.
        MyLogger.commLog().d("newDevice()");

        DeviceJoinIn deviceJoinIn = null;
        Device device = null;
        CameraInfo cameraInfo = null;
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        List<Device> devices = new ArrayList<>();

        String uid = payloadJsonObject.optString("uid");

        boolean newDeviceFlag = true;

        if (payloadJsonObject.has("deviceJoinIn")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("deviceJoinIn");
            if (jsonArray != null && jsonArray.length() > 0) {
                newDeviceFlag = true;
            }
        }

        if (payloadJsonObject.has("device") && newDeviceFlag) {
            // getJSONArray throws when device holds something other than an array, which abandons
            // the whole report through the catch in process, before any event is posted.
            JSONArray jsonArray = payloadJsonObject.getJSONArray("device");
            if (jsonArray != null && jsonArray.length() > 0) {

                JSONObject jsonObject;
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    jsonObject = jsonArray.getJSONObject(i);

                    // Every entry that parses with a device id is collected in devices; entries
                    // without an id are skipped. Each collected device is stored and posted below.
                    device = ParseTableData.parseDevice(uid, jsonObject);

                    if (device != null) {
                        // 如果获取不到设备id,则不处理该设备.
                        if (TextUtils.isEmpty(device.getDeviceId())) {
                            MyLogger.kLog().e("Could not get deviceId by " + jsonObject);
                            continue;
                        }

                        // 类型8和蓝牙锁以外的设备，先删除本地的新设备记录
                        if (device.getDeviceType() != 8 && !ProductManager.isBLELock(device)) {
                            mDeviceDao.deleteNewDevice(device);
                        }
                        devices.add(device);
                    }
                }
            }
        }

        if (payloadJsonObject.has("linkageCondition") && newDeviceFlag) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("linkageCondition");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsonObject;
                int count = jsonArray.length();
                LinkageCondition linkageCondition;
                for (int i = 0; i < count; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    // Each entry is appended whatever parseLinkageCondition returns; an entry
                    // without a condition id is only logged and still kept in the list.
                    linkageCondition = ParseTableData.parseLinkageCondition(uid, jsonObject);
                    if (linkageCondition != null && TextUtils.isEmpty(linkageCondition.getLinkageConditionId())) {
                        MyLogger.commLog().e("newDevice()-Could not get linkageCondition by " + jsonObject);
                    }
                    linkageConditions.add(linkageCondition);
                }
            }
        }

        if (payloadJsonObject.has("deviceStatus") && newDeviceFlag) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("deviceStatus");
            // Statuses and frequently used modes are written here, before any event is posted, and
            // are not attached to the events.
            List<DeviceStatus> deviceStatuses = ParseTableData.parseDeviceStatuses(jsonArray);
            DeviceStatusDao.getInstance().updateListData(deviceStatuses, uid);
        }
        if (payloadJsonObject.has("frequentlyMode") && newDeviceFlag) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("frequentlyMode");

            List<FrequentlyMode> frequentlyModes = ParseTableData.parseFrequentlyModes(jsonArray);
            new FrequentlyModeDao().updateListData(frequentlyModes);
        }

        if (payloadJsonObject.has("cameraInfo") && newDeviceFlag) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("cameraInfo");
            if (jsonArray != null && jsonArray.length() > 0) {
                final List<CameraInfo> cameraInfos = new ArrayList<>();
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Only the last parsed camera info remains in cameraInfo, and that single
                    // value is attached to every NewDeviceEvent below.
                    cameraInfo = ParseTableData.parseCameraInfo(uid, jsonObject);
                    cameraInfos.add(cameraInfo);
                }
            }
        }

        // 抛出事件
        if (newDeviceFlag) {
            // Every device but the last gets its own event in this loop, and the last gets the
            // event below. Example: with three devices, events for indexes 0 and 1 go out here and
            // index 2 after the loop. All events share the same linkage condition list and camera
            // info.
            for (int i = 0; i < devices.size() - 1; i++) {
                NewDeviceEvent deviceEvent = new NewDeviceEvent(uid, serial, devices.get(i), deviceJoinIn, cameraInfo, linkageConditions);
                processNewDevice(deviceEvent);
                EventBus.getDefault().post(deviceEvent);
            }
            // With no devices, one event still goes out with a null device, which processNewDevice
            // treats as a camera-only report.
            device = devices.isEmpty() ? null : devices.get(devices.size() - 1);
            NewDeviceEvent event = new NewDeviceEvent(uid, serial, device, deviceJoinIn, cameraInfo, linkageConditions);
            processNewDevice(event);
            EventBus.getDefault().post(event);
        } else {
            MyLogger.commLog().w("newDevice()-The device isn't new device.");
        }
    }

    /**
     * 处理添加新的设备
     *
     * @param event
     */
    private void processNewDevice(NewDeviceEvent event) {
        // Nothing is stored when the event's uid is empty. A null device means only the camera
        // info, if present, is inserted. Otherwise the device is stamped with the event uid and
        // inserted, followed by its join-in record and the linkage conditions.
        String uid = event.getUid();
        if (!StringUtil.isEmpty(uid)) {
            Device device = event.getDevice();
            DeviceJoinIn deviceJoinIn = event.getDeviceJoinIn();
            if (device == null) {
                CameraInfo cameraInfo = event.getCameraInfo();
                if (cameraInfo != null) {
                    new CameraInfoDao().insertData(cameraInfo);
                }
            } else {
                device.setUid(uid);
                // For a BLE lock, a local copy that has a Bluetooth address is kept when the
                // reported one lacks it; in every other case the reported device is inserted.
                if (ProductManager.isBLELock(device)) {//拿本地的,如果本地的没有,插入新的
                    Device localDevice = mDeviceDao.getDevice(device.getDeviceId());
                    if (localDevice != null) {
                        if (!StringUtil.isEmpty(localDevice.getBlueExtAddr()) && StringUtil.isEmpty(device.getBlueExtAddr())) {
                            MyLogger.hlog().d("本地有带蓝牙地址的设备，新设备上报上来的是无蓝牙地址的，不替换本地的");
                        } else {
                            mDeviceDao.insertData(device);
                        }
                    } else {
                        mDeviceDao.insertData(device);
                    }
                } else {
                    mDeviceDao.insertData(device);
                }

                if (deviceJoinIn != null) {
                    DeviceJoinInDao.getInstance().insDeviceJoinIn(deviceJoinIn);
                }

                List<LinkageCondition> linkageConditions = event.getLinkageConditions();
                if (linkageConditions != null && linkageConditions.size() > 0) {
                    // The condition list is shared by all events of one report, so a report with
                    // several devices writes the same conditions once per device.
                    LinkageConditionDao.getInstance().updateListData(linkageConditions);
                }
            }
        }
    }

    /**
     * 删除用户
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void deleteUser(int result, long serial, JSONObject payloadJsonObject) {
        // userId is the empty string when absent; only the status decides what subscribers do.
        String userId = payloadJsonObject.optString("userId");

        EventBus.getDefault().post(new DeleteUserEvent(35, serial, result, userId));
    }

    /**
     * 修改密码
     * <p>
     * cmd=36
     *
     * @param serial            标识
     * @param payloadJsonObject payload内容体
     * @throws JSONException
     */
    private void modifyPassword(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        // The event's uid is always null here and the payload is not read.
        ModifyPasswordEvent modifyPasswordEvent = new ModifyPasswordEvent(36, serial, result, uid);
        EventBus.getDefault().post(modifyPasswordEvent);
    }

    /**
     * 重置密码
     * <p>
     * cmd=74
     *
     * @param serial            标识
     * @param payloadJsonObject payload内容体
     * @throws JSONException
     */
    private void resetPassword(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        ResetPasswordEvent resetPasswordEvent = new ResetPasswordEvent(74, serial, result);
        EventBus.getDefault().post(resetPasswordEvent);
    }

    private void userBind(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        UserBindEvent userBindEvent = new UserBindEvent(cmd, serial, result);
        EventBus.getDefault().post(userBindEvent);
    }


    /**
     * 修改用户昵称
     * <p>
     * cmd=70
     *
     * @param serial            标识
     * @param payloadJsonObject payload内容体
     * @throws JSONException
     */
    private void modifyNickname(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        ModifyNicknameEvent modifyNicknameEvent = new ModifyNicknameEvent(70, serial, result);
        EventBus.getDefault().post(modifyNicknameEvent);
    }

    /**
     * 校时
     * <p>
     * cmd=47
     *
     * @param serial            标识
     * @param payloadJsonObject payload内容体
     * @throws JSONException
     */
    private void ClockSync(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // ClockSync and reset only report the status; ClockSync also passes the payload's uid.
        String uid = payloadJsonObject.optString("uid");
        ClockSyncEvent clockSyncEvent = new ClockSyncEvent(47, serial, result, uid);
        EventBus.getDefault().post(clockSyncEvent);
    }

    /**
     * 重置
     * <p>
     * cmd=31
     *
     * @param serial            标识
     * @param payloadJsonObject payload内容体
     * @throws JSONException
     */
    private void reset(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        ResetEvent resetEvent = new ResetEvent(31, serial, result);
        EventBus.getDefault().post(resetEvent);
    }

    /**
     * cmd=2
     */
    private void clientLogin(int result, long serial, JSONObject payloadJsonObject, String uid) throws JSONException {
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = 2;
        baseResult.result = result;
        baseResult.serial = serial;
        BaseEvent baseEvent = new BaseEvent(baseResult, payloadJsonObject);
        EventBus.getDefault().post(baseEvent);
    }

    private void queryWifiDeviceData(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // Pages of per-table data for a WiFi device. Without a userId in the payload the current
        // user is assumed. On success every table named in tableNameList is parsed, saved with a
        // null uid, and its name collected once; failure leaves tPage and pageIndex at -1 and the
        // table list null.
        String userId;
        if (!payloadJsonObject.isNull("userId")) {
            userId = payloadJsonObject.optString("userId");
        } else {
            MyLogger.commLog().e("queryWifiDeviceData()-json没有userId参数");
            userId = UserCache.getCurrentUserId(mContext);
        }

        int tPage = -1;
        int pageIndex = -1;
        long lastUpdateTime = 0;
        List<String> tableNames = null;
        if (result == 0) {
            tPage = payloadJsonObject.optInt("tPage");
            pageIndex = payloadJsonObject.optInt("pageIndex");
            if (!payloadJsonObject.isNull("tableNameList")) {
                JSONArray tableNameListArray = payloadJsonObject.getJSONArray("tableNameList");
                MyLogger.commLog().d("tableNameListArray:" + tableNameListArray);
                tableNames = new ArrayList<>();
                int length = tableNameListArray.length();
                for (int i = 0; i < length; i++) {
                    // Each entry must be a string naming a key that holds an array; otherwise the
                    // cast or getJSONArray throws and the payload is abandoned through the catch
                    // in process.
                    String tableName = (String) tableNameListArray.get(i);
                    JSONArray tableArray = payloadJsonObject.getJSONArray(tableName);
                    List<?> datas = ParseTableData.parseData(mContext, null, tableName, tableArray);
                    long tTime = LoadTableHelper.saveTable(mContext, null, tableName, datas);
                    // lastUpdateTime is the largest save time of any table except deviceStatus.
                    // Example: device saved at 500, deviceStatus at 900 and room at 700 gives 700.
                    if (!"deviceStatus".equals(tableName)) {
                        lastUpdateTime = Math.max(tTime, lastUpdateTime);
                    }
                    MyLogger.kLog().d("tableName:" + tableName + ",tTime:" + tTime + ",lastUpdateTime:" + lastUpdateTime);

                    if (!tableNames.contains(tableName)) {
                        tableNames.add(tableName);
                    }
                }
            }
        }
        QueryWifiDeviceDataEvent queryWifiDeviceDataEvent = new QueryWifiDeviceDataEvent(147, serial, result, userId, tPage, pageIndex, lastUpdateTime, tableNames);
        EventBus.getDefault().post(queryWifiDeviceDataEvent);
    }

    private void queryStatistics(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // On success every top-level key that CmdTool does not treat as a common word and that
        // holds an object is read as table statistics. Only tables with allNum and allPageNum
        // above 0 enter the map. Example: device with allNum 30 and allPageNum 2 is kept, room
        // with allNum 0 is dropped. On failure the map stays null.
        String uid = payloadJsonObject.optString("uid");
        ConcurrentHashMap<String, TableLoadStatistics> loadHashMap = null;
        if (result == 0) {
            loadHashMap = new ConcurrentHashMap<>();
            Iterator<String> keys = payloadJsonObject.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!TextUtils.isEmpty(key)) {
                        try {
                            BaseStatistics statistics = getStatistics(payloadJsonObject, key);
                            if (statistics != null && statistics.allNum > 0 && statistics.allPageNum > 0) {
                                TableLoadStatistics tableLoadStatistics = new TableLoadStatistics(uid, key, statistics.allPageNum, statistics.allNum);
                                loadHashMap.put(key, tableLoadStatistics);
                            }
                        } catch (JSONException e) {
                            // A key whose value is not an object only logs a warning, and the scan
                            // moves on to the next key.
                            MyLogger.kLog().w("" + e.getMessage());
                        }
                    }
                }
            }
            MyLogger.commLog().d("queryStatistics()-" + uid + " need to load " + loadHashMap.keys());
        }
        String userName = UserCache.getCurrentUserName(mContext);
        QueryStatisticsEvent queryStatisticsEvent = new QueryStatisticsEvent(uid, userName, 3, serial, result, loadHashMap);
        EventBus.getDefault().post(queryStatisticsEvent);
    }

    private BaseStatistics getStatistics(JSONObject payloadJsonObject, String key) throws JSONException {
        // Returns null for JSON-null values and for keys CmdTool.isCommonJsonWord accepts, which
        // queryStatistics then skips.
        BaseStatistics statistics = null;
        if (!payloadJsonObject.isNull(key) && !CmdTool.isCommonJsonWord(key)) {
            JSONObject jsonObject = payloadJsonObject.getJSONObject(key);
            statistics = getBaseStatistics(jsonObject);
        }
        return statistics;
    }

    private BaseStatistics getBaseStatistics(JSONObject jsonObject) throws JSONException {
        // Each count defaults to 0 when missing or null. Of the eight, only allNum and allPageNum
        // are checked by queryStatistics.
        int addNum = 0;
        if (!jsonObject.isNull("addNum")) {
            addNum = jsonObject.optInt("addNum");
        }
        int addPageNum = 0;
        if (!jsonObject.isNull("addPageNum")) {
            addPageNum = jsonObject.optInt("addPageNum");
        }
        int modifyNum = 0;
        if (!jsonObject.isNull("modifyNum")) {
            modifyNum = jsonObject.optInt("modifyNum");
        }
        int modifyPageNum = 0;
        if (!jsonObject.isNull("modifyPageNum")) {
            modifyPageNum = jsonObject.optInt("modifyPageNum");
        }
        int deleteNum = 0;
        if (!jsonObject.isNull("deleteNum")) {
            deleteNum = jsonObject.optInt("deleteNum");
        }
        int deletePageNum = 0;
        if (!jsonObject.isNull("deletePageNum")) {
            deletePageNum = jsonObject.optInt("deletePageNum");
        }
        int allNum = 0;
        if (!jsonObject.isNull("allNum")) {
            allNum = jsonObject.optInt("allNum");
        }
        int allPageNum = 0;
        if (!jsonObject.isNull("allPageNum")) {
            allPageNum = jsonObject.optInt("allPageNum");
        }
        return new BaseStatistics(addNum, addPageNum, modifyNum, modifyPageNum, deleteNum, deletePageNum, allNum, allPageNum);
    }

    /**
     * cmd=4
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void queryData(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // On success only one list is used, in the order allList, addList, modifyList, deleteList,
        // and dataType names that list. If none is present, dataList stays null and is still
        // passed to saveTable. On failure uid stays null and datas is the empty list.
        String uid = null;
        ReadDataResult readDataResult = new ReadDataResult();
        List<?> datas = new ArrayList<>();
        if (result == 0) {
            String dataType = null;
            int tPage = -1;
            uid = payloadJsonObject.optString("uid");
            String tableName = payloadJsonObject.optString("tableName");
            int pageIndex = payloadJsonObject.optInt("pageIndex");
            if (!payloadJsonObject.isNull("tPage")) {
                tPage = payloadJsonObject.optInt("tPage");
            }
            List<?> dataList = null;
            if (!payloadJsonObject.isNull("allList")) {
                JSONArray allJsonArray = payloadJsonObject.getJSONArray("allList");
                dataList = ParseTableData.parseData(mContext, uid, tableName, allJsonArray);
                dataType = "all";
            } else if (!payloadJsonObject.isNull("addList")) {
                JSONArray addJsonArray = payloadJsonObject.getJSONArray("addList");
                dataType = "add";
                dataList = ParseTableData.parseData(mContext, uid, tableName, addJsonArray);
            } else if (!payloadJsonObject.isNull("modifyList")) {
                JSONArray modifyJsonArray = payloadJsonObject.getJSONArray("modifyList");
                dataType = "modify";
                dataList = ParseTableData.parseData(mContext, uid, tableName, modifyJsonArray);
            } else if (!payloadJsonObject.isNull("deleteList")) {
                JSONArray deleteJsonArray = payloadJsonObject.getJSONArray("deleteList");
                dataType = "delete";
                dataList = ParseTableData.parseData(mContext, uid, tableName, deleteJsonArray);
            }

            // saveTable returns the table's latest update time, which is reported in the result
            // together with the page position.
            long latestTableUpdateTime = LoadTableHelper.saveTable(mContext, uid, tableName, dataList);
            readDataResult.dataType = dataType;
            readDataResult.latestTableUpdateTime = latestTableUpdateTime;
            readDataResult.tableName = tableName;
            readDataResult.tPage = tPage;
            readDataResult.pageIndex = pageIndex;
            datas = dataList;
        }

        readDataResult.uid = uid;
        readDataResult.cmd = 4;
        readDataResult.result = result;
        readDataResult.serial = serial;
        readDataResult.datas = datas;
        QueryDataEvent queryDataEvent = new QueryDataEvent(readDataResult);
        EventBus.getDefault().post(queryDataEvent);
    }

    /**
     * cmd=15
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void controlDevice(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // The event is posted before the online cache is touched. Status 0 marks the gateway
        // online; status 7 marks it offline and also posts an OOReportEvent with no device id and
        // online 0. Other statuses leave the cache alone.
        String uid = payloadJsonObject.optString("uid");
        ControlDeviceEvent controlDeviceEvent = new ControlDeviceEvent(uid, 15, serial, result);
        EventBus.getDefault().post(controlDeviceEvent);
        if (result == 0) {
            GatewayOnlineCache.setOnline(mContext, uid);
        } else if (result == 7) {
            GatewayOnlineCache.setOffline(mContext, uid);
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, serial, false));
        }
    }

    /**
     * cmd=98
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void clotheShorseControl(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.optString("uid");
        ClotheShorseControlEvent clotheShorseControlEvent = new ClotheShorseControlEvent(uid, 98, serial, result);
        EventBus.getDefault().post(clotheShorseControlEvent);
        if (result == 0) {
            GatewayOnlineCache.setOnline(mContext, uid);
        } else if (result == 8 || result == 7) {
            GatewayOnlineCache.setOffline(mContext, uid);
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, serial, false));
        }
    }

    /**
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void clotheShorseTimeSet(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // Without uid no event is posted at all, so a waiting subscriber sees only the generic
        // BaseEvent.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            ClotheshorseTimeSetEvent clotheshorseTimeSetEvent = new ClotheshorseTimeSetEvent(uid, cmd, serial, result);
            EventBus.getDefault().post(clotheshorseTimeSetEvent);
        }
    }

    /**
     * 授权开锁
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void authUnlock(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // All values stay null unless uid is present. The SMS code is cached only when
        // authorizedUnlock maps to an object, under the concatenation of the current user id, that
        // object's device id and its authorized unlock id.
        String uid = null;
        AuthUnlockData authUnlockData = null;
        DoorUserData doorUserData = null;
        String code = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
            MyLogger.jLog().d("object=" + payloadJsonObject.toString());
            if (!payloadJsonObject.isNull("authorizedUnlock")) {
                Gson gson = HMGson.getInstance().getGson();
                authUnlockData = gson.fromJson(payloadJsonObject.optString("authorizedUnlock"), AuthUnlockData.class);
                if (!payloadJsonObject.isNull("code")) {
                    if (authUnlockData != null) {
                        code = payloadJsonObject.optString("code");
                        SmartLockCache.setSmsCode(UserCache.getCurrentUserId(mContext) + authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId(), code);
                    }
                }
            }
            if (!payloadJsonObject.isNull("doorUser")) {
                Gson gson = HMGson.getInstance().getGson();
                doorUserData = gson.fromJson(payloadJsonObject.optString("doorUser"), DoorUserData.class);
            }
            // On success the newer of the two update times is saved for uid. Example:
            // authorizedUnlock at 300 and doorUser at 450 store 450; when both are missing or 0
            // nothing is stored.
            if (result == 0 && !TextUtils.isEmpty(uid)) {
                long updateTime = 0;
                if (authUnlockData != null) {
                    updateTime = authUnlockData.getUpdateTime();
                }
                if (doorUserData != null) {
                    updateTime = Math.max(updateTime, doorUserData.getUpdateTime());
                }
                if (updateTime > 0) {
                    UpdateTimeCache.saveUpdateTime(mContext, uid, updateTime);
                }
            }
        }

        AuthUnlockEvent authUnlockEvent = new AuthUnlockEvent(authUnlockData, doorUserData, cmd, serial, uid, result, code);
        EventBus.getDefault().post(authUnlockEvent);
    }

    /**
     * 取消授权
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void authCancelUnlock(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // uid stays null when absent or JSON null; the event is posted either way. The three
        // handlers that follow use the same rule.
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        AuthCancelUnlockEvent authCancelUnlockEvent = new AuthCancelUnlockEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(authCancelUnlockEvent);
    }

    /**
     * 清空记录
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void authClearRecord(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        AuthClearRecordEvent authClearRecord = new AuthClearRecordEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(authClearRecord);
    }

    /**
     * 设置临时用户的名字
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void authSetName(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        AuthSetNameEvent authSetNameEvent = new AuthSetNameEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(authSetNameEvent);
    }

    /**
     * 重发授权
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void authResendUnlock(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        AuthResendUnlockEvent authResendUnlockEvent = new AuthResendUnlockEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(authResendUnlockEvent);
    }

    /**
     * cmd=42
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void propertyReport(int result, long serial, JSONObject payloadJsonObject) {
        // A report without deviceId is dropped before any cache write or event.
        if (payloadJsonObject.isNull("deviceId")) {
            MyLogger.commLog().e("json not contain deviceId.");
            return;
        }
        String uid = payloadJsonObject.optString("uid");
        String deviceId = payloadJsonObject.optString("deviceId");
        Device localDevice = null; //本地的设备

        // A deviceId of "0" resolves to the first device stored for this uid, and that device's
        // real id replaces "0" for every write below. When the uid has no devices, deviceId stays
        // "0" and localDevice stays null.
        if ("0".equals(deviceId)) {
            List<Device> devices = mDeviceDao.getAllDevices(uid);
            if (CollectionUtils.isNotEmpty(devices)) {
                localDevice = devices.get(0);
                deviceId = localDevice.getDeviceId();
                devices.clear();
            }
        } else {
            localDevice = mDeviceDao.getDevice(deviceId);
            if (localDevice != null) {
                deviceId = localDevice.getDeviceId();
            }
        }

        // updateTimeSec takes precedence over updateTime and is scaled to milliseconds, so 12
        // becomes 12000; the string form is converted by DateUtil. The report time is cached only
        // when positive, while the phone-side receive time is cached for every report, even one
        // whose device is unknown.
        long updateTime = 0;
        if (!payloadJsonObject.isNull("updateTimeSec")) {
            updateTime = payloadJsonObject.optLong("updateTimeSec") * 1000;
        } else if (!payloadJsonObject.isNull("updateTime")) {
            String updateTimeStr = payloadJsonObject.optString("updateTime");
            updateTime = DateUtil.dateStrToMillisecond(updateTimeStr);
        }

        if (updateTime > 0) {
            DeviceCache.saveDeviceStatusReportTime(uid, deviceId, updateTime);
        }
        DeviceCache.saveDeviceStatusReportPhoneTime(uid, deviceId, System.currentTimeMillis());

        if (localDevice != null) {
            int statusType = payloadJsonObject.optInt("statusType");
            int value1 = payloadJsonObject.optInt("value1");
            int value2 = payloadJsonObject.optInt("value2");
            int value3 = payloadJsonObject.optInt("value3");
            // value4 and alarmType default to 0 when absent; value1 to value3 come from optInt and
            // also read 0 when absent.
            int value4 = 0;
            if (!payloadJsonObject.isNull("value4")) {
                value4 = payloadJsonObject.optInt("value4");
            }
            int alarmType = 0;
            if (!payloadJsonObject.isNull("alarmType")) {
                alarmType = payloadJsonObject.optInt("alarmType");
            }
            // Status types 64 and 104 only update distribution box columns chosen by value1,
            // writing value2, and then post an ErrorTipEvent. No device status is written and no
            // PropertyReportEvent follows. Type 104 checks both groups of value1 codes.
            if (statusType == 64 || statusType == 104) {
                if (value1 == 4178) {
                    DistributionBoxDao.getInstance().updateData(deviceId, "currentOverload", value2);
                } else if (value1 == 4179) {
                    DistributionBoxDao.getInstance().updateData(deviceId, "voltageOverload", value2);
                } else if (value1 == 16) {
                    DistributionBoxDao.getInstance().updateMainsAlarmMask(deviceId, value2, updateTime);
                }
                if (statusType == 104) {
                    if (value1 == 4161) {
                        DistributionBoxDao.getInstance().updateData(deviceId, "mainsCurrent", value2);
                    } else if (value1 == 4162) {
                        DistributionBoxDao.getInstance().updateData(deviceId, "power", value2);
                    } else if (value1 == 0) {
                        DistributionBoxDao.getInstance().updateData(deviceId, "mainsVoltage", value2);
                    } else if (value1 == 4188) {
                        DistributionBoxDao.getInstance().updateData(deviceId, "AlarmMask_16bit", value2);
                    }
                }
                EventBus.getDefault().post(new ErrorTipEvent());
            } else {
                // The nested payload is kept in two forms: a Gson-mapped PayloadData, replaced by
                // an empty one when mapping yields null, and the raw JSON object set on it.
                PayloadData payloadData = null;
                if (!payloadJsonObject.isNull("payload")) {
                    Gson gson = HMGson.getInstance().getGson();
                    payloadData = gson.fromJson(payloadJsonObject.optString("payload"), PayloadData.class);
                    if (payloadData == null) {
                        payloadData = new PayloadData();
                    }
                    JSONObject payloadJsonObjectInner = payloadJsonObject.optJSONObject("payload");
                    payloadData.setPayloadJSON(payloadJsonObjectInner);
                }

                DeviceStatus deviceStatus;
                // For BLE lock reports of status type 107, value3 is always stored as -1. value1
                // is stored as -1 too when the authorized id equals 0xFFFF or value1 is 10, 11 or
                // 12. The lock record observer is then asked to check for a status change in the
                // current family.
                if (statusType == 107 && ProductManager.isBLELock(localDevice)) {
                    if( (payloadData != null && payloadData.getAuthorizedId() == 0xFFFF) || value1 == 10
                            || value1 == 11 ||
                            value1 == 12 ){
                        deviceStatus = mDeviceStatusDao.updDeviceStatus(uid, localDevice, -1, value2, -1, value4, alarmType, 1, updateTime);
                    } else {
                        deviceStatus = mDeviceStatusDao.updDeviceStatus(uid, localDevice, value1, value2, -1, value4, alarmType, 1, updateTime);
                    }
                    BleLockRecordObserver.getInstance().checkBleLockStatusChange(FamilyManager.getCurrentFamilyId(), localDevice);
                } else {
                    deviceStatus = mDeviceStatusDao.updDeviceStatus(uid, localDevice, value1, value2, value3, value4, alarmType, 1, updateTime);
                }
                // The event goes out only when the DAO returned a status. If that status says
                // offline, the gateway is marked online and an OOReportEvent with online 1 follows
                // the PropertyReportEvent.
                if (deviceStatus != null) {
                    PropertyReportEvent propertyReportEvent = new PropertyReportEvent(42, serial, result, uid, deviceId, statusType, localDevice.getDeviceType(),
                            localDevice.getAppDeviceId(), value1, value2, value3, value4, alarmType, payloadData, localDevice, deviceStatus);
                    EventBus.getDefault().post(propertyReportEvent);
                    if (!deviceStatus.isOnline()) {
                        MyLogger.kLog().d(deviceId + " is offline before,set it online now.");
                        //上报设备状态后,如果设备是离线状态则认为网关为在线状态
                        GatewayOnlineCache.setOnline(mContext, uid);
                        EventBus.getDefault().post(new OOReportEvent(uid, localDevice.getDeviceId(), 1, serial, false));
                    }
                } else {
                    MyLogger.commLog().e("deviceStatus is null.");
                }
            }
        } else {
            MyLogger.commLog().w("Not found the device which deviceId is " + deviceId + ",uid is " + uid);
        }
    } // 设备dao

        /**
         * 衣架状态上报。
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void clotheShorseStatusReport(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // The status is stored and both events posted only when deviceId is present and the
            // device exists locally. The second event is a ClotheShorseControlEvent with cmd 99
            // and status 0, whatever status the report carried.
            MyLogger.commLog().i("ProcessPayload clotheShorseStatusReport():payloadJsonObject=" + payloadJsonObject);
            String uid = payloadJsonObject.optString("uid");
            if (payloadJsonObject.has("deviceId")) {
                String deviceId = payloadJsonObject.optString("deviceId");
                Device device = mDeviceDao.getDevice(deviceId);
                if (device != null) {
                    // 根据返回的状态值，保存数据到数据库
                    ClotheShorseAllStatus clotheShorseStatus = ParseTableData.parseClotheShorseAllStatus(payloadJsonObject);
                    new ClotheShorseStatusDao().insertData(clotheShorseStatus);
                    // 发送事件通知界面更新
                    EventBus.getDefault().post(new ClotheShorseStatusReportEvent(clotheShorseStatus, 99, serial, result));
                    EventBus.getDefault().post(new ClotheShorseControlEvent(uid, 99, serial, 0, deviceId));
                } else {
                    MyLogger.commLog().e("clotheShorseReport()-Not found the device which deviceId is " + deviceId);
                }
            } else {
                MyLogger.commLog().e("clotheShorseReport()-json not contain deviceId.");
            }
        }

        /**
         * 衣架倒计时上报。
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void clotheShorseTimeReport(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // Unlike the status report, no device lookup happens here; a deviceId key is enough to
            // store the countdown and post the event.
            if (payloadJsonObject.has("deviceId")) {
                // 根据返回的状态值，保存数据到数据库
                ClotheShorseCountdown clotheShorseCountdown = ParseTableData.parseClotheShorseTime(payloadJsonObject);
                new ClotheShorseCountdownDao().insertData(clotheShorseCountdown);
                // 发送事件通知界面更新
                EventBus.getDefault().post(new ClotheShorseTimeReportEvent(clotheShorseCountdown, 102, serial, result));
            } else {
                MyLogger.commLog().e("clotheShorseTimeReport()-json not contain deviceId.");
            }
        }

        /**
         * 万能遥控器红外数据报告。
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void kkIrReport(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // kkDevice and kkIr are each stored only when non-null. The learned event is posted
            // even when neither was present.
            if (!payloadJsonObject.isNull("kkDevice")) {
                KKDevice kkDevice = ParseTableData.parseKKDevice(payloadJsonObject.optString("kkDevice"));
                KKDeviceDao.getInstance().insertData(kkDevice);
            }
            if (!payloadJsonObject.isNull("kkIr")) {
                KKIr kkIr = ParseTableData.parseKKIr(payloadJsonObject.optString("kkIr"));
                KKIrDao.getInstance().insertData(kkIr);
            }
            // 通知学习结果
            EventBus.getDefault().post(new AlloneLearnedEvent(116, serial, result));
        }

        /**
         * 上下線上報
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void ooReport(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // online reads 0 when missing. A uid with no deviceId that ProductManager treats as a
            // MixPad hub resolves to its MixPad device, so the status is written against that
            // device.
            String uid = payloadJsonObject.optString("uid");
            String deviceId = payloadJsonObject.optString("deviceId");
            int online = payloadJsonObject.optInt("online");
            if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(deviceId)
                    && ProductManager.isMixPadHub(mContext, uid)) {
                // MixPad状态变化
                Device device = DeviceDao.getInstance().getMixPadDevice(uid);
                if (device != null) {
                    deviceId = device.getDeviceId();
                }
                MyLogger.kLog().d("MixPad status changed." + device);
            }
            // With a device id, that device's online flag is updated. With only a uid, the gateway
            // online cache is set instead: online 1 means online and any other value offline.
            if (!TextUtils.isEmpty(deviceId)) {
                mDeviceStatusDao.updDeviceOnline(deviceId, online);
            } else if (!TextUtils.isEmpty(uid)) {
                if (online == 1) {
                    GatewayOnlineCache.setOnline(mContext, uid);
                } else {
                    GatewayOnlineCache.setOffline(mContext, uid);
                }
            }

            //网关或使用真实在线状态的设备才需要发此事件
            if (ProductManager.getInstance().isHubByUid(uid)) {
                EventBus.getDefault().post(new OOReportEvent(uid, deviceId, online, serial, true));
            } else {
                // A non-hub report must also name a device stored locally, so an unknown device id
                // posts no OOReportEvent.
                Device device = mDeviceDao.getDevice(deviceId);
                if (device != null && DeviceUtil.isUseRealOnlineStatusDevice(device.getDeviceType())) {
                    EventBus.getDefault().post(new OOReportEvent(uid, deviceId, online, serial, true));
                }
            }
        }

        /**
         * 提交红外数据开始学习命令。
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void startLearning(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // The remapping changes only the posted event; process keeps the received status for
            // its own status reactions and CmdObserver.
            String uid = payloadJsonObject.optString("uid");
            //结果为3时转为错误码323
            result = result == 3 ? 323 : result;
            EventBus.getDefault().post(new StartLearningEvent(uid, 25, serial, result));
        }

        /**
         * 停止学习
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void stopLearning(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String uid = payloadJsonObject.optString("uid");
            EventBus.getDefault().post(new StopLearningEvent(uid, 26, serial, result));
        }

        /**
         * 学习完成，学习结果报告
         * 根据学习结果，封装对应数据。
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void startLearningResult(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // deviceIr is parsed only on success. The event takes cmd 43 before uid, unlike the
            // stop event.
            DeviceIr deviceIr = null;
            String uid = payloadJsonObject.optString("uid");
            if (result == 0) {
                deviceIr = ParseTableData.parseDeviceIr(uid, payloadJsonObject);
            }
            EventBus.getDefault().post(new StartLearningResultEvent(43, uid, serial, result, deviceIr));
        }

        /**
         * 添加红外定时信息；添加wifi项目定时信息；添加Zigbee定时信息。
         *
         * @param result            结果
         * @param cmd               命令
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void addTimer(int result, int cmd, long serial, JSONObject payloadJsonObject) throws JSONException {
            Timing timing = null;
            if (result == 0) {
                // timing is parsed only on success, and cmd keeps 55 or 210 in the event.
                timing = ParseTableData.parseTiming(payloadJsonObject);
            }
            EventBus.getDefault().post(new AddTimerEvent(cmd, serial, result, timing));
        }

        /**
         * 修改红外定时信息；修改Wifi项目定时信息；修改Zigbee定时信息
         *
         * @param result            结果
         * @param cmd               命令
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void modifyTimer(int result, int cmd, long serial, JSONObject payloadJsonObject) throws JSONException {
            // The modify, delete and activate timer replies report only cmd, serial and status;
            // the payload is not read.
            EventBus.getDefault().post(new ModifyTimerEvent(cmd, serial, result));
        }

        /**
         * 删除红外定时信息；删除Wifi项目定时信息；删除Zigbee定时信息
         *
         * @param result            结果
         * @param cmd               命令
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void deleteTimer(int result, int cmd, long serial, JSONObject payloadJsonObject) throws JSONException {
            EventBus.getDefault().post(new DeleteTimerEvent(cmd, serial, result));
        }

        /**
         * 启动或者禁用红外定时信息；启动或者禁用wifi项目定时信息； 启动或者禁用Zigbee定时信息
         *
         * @param result            结果
         * @param cmd               命令
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void activateTimer(int result, int cmd, long serial, JSONObject payloadJsonObject) throws JSONException {
            EventBus.getDefault().post(new ActivateTimerEvent(cmd, serial, result));
        }

        /**
         * 添加倒计时信息；添加Wifi项目倒计时信息；添加Zigbee倒计时信息
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void addCountdown(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // uid is read, and the countdown parsed, only on success; modifyCountdown follows the
            // same rule.
            Countdown countdown = null;
            if (result == 0) {
                String uid = payloadJsonObject.optString("uid");
                countdown = ParseTableData.parseCountdown(uid, payloadJsonObject);
            }
            EventBus.getDefault().post(new AddCountdownEvent(109, serial, result, countdown));
        }

        /**
         * 修改倒计时信息；修改Wifi项目倒计时信息；修改Zigbee倒计时信息
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void modifyCountdown(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            Countdown countdown = null;
            if (result == 0) {
                String uid = payloadJsonObject.optString("uid");
                countdown = ParseTableData.parseCountdown(uid, payloadJsonObject);
            }
            EventBus.getDefault().post(new ModifyCountdownEvent(110, serial, result, countdown));
        }

        /**
         * 删除倒计时信息 ；删除Wifi项目倒计时信息；删除Zigbee倒计时信息。
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void deleteCountdown(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            EventBus.getDefault().post(new DeleteCountdownEvent(111, serial, result));
        }

        /**
         * 启动或者禁用倒计时信息；启动或者禁用Wifi项目倒计时信息；启动或者禁用Zigbee倒计时信息.
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void activateCountdown(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // Falls back to DateUtil's current UTC time when the payload has no updateTimeSec;
            // getInt throws if the key holds something that is not a number.
            int updateTimeSec = DateUtil.getUTCTime();
            if (payloadJsonObject.has("updateTimeSec")) {
                updateTimeSec = payloadJsonObject.getInt("updateTimeSec");
            }
            EventBus.getDefault().post(new ActivateCountdownEvent(112, serial, result, updateTimeSec));
        }

        /**
         * 启动或者禁用联动信息.
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void activateLinkage(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // Each field uses has plus a strict getter, so a key present with the wrong type
            // throws and ends processing, while a missing key keeps its default.
            String uid = "";
            String linkageID = "";
            int updateTime = 0;
            if (payloadJsonObject.has("uid")) {
                uid = payloadJsonObject.getString("uid");
            }
            if (payloadJsonObject.has("linkageId")) {
                linkageID = payloadJsonObject.getString("linkageId");
            }
            if (payloadJsonObject.has("updateTime")) {
                updateTime = payloadJsonObject.getInt("updateTime");
            }
            EventBus.getDefault().post(new ActivateLinkageEvent(167, serial, result, uid, linkageID, updateTime));
        }

        /**
         * 布防通知；安防通知
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void security(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // hubCount and the offline list are filled only when both keys are non-null; otherwise
            // the event carries 0 and an empty list.
            String familyId = payloadJsonObject.optString("familyId");
            List<String> list = new ArrayList<>();
            int hubCount = 0;
            if (!payloadJsonObject.isNull("hubCount") && !payloadJsonObject.isNull("offLineList")) {
                hubCount = payloadJsonObject.optInt("hubCount");
                JSONArray jsonArray = payloadJsonObject.optJSONArray("offLineList");
                Gson gson = HMGson.getInstance().getGson();
                Type type = new TypeToken<List<String>>() {
                }.getType();
                list = gson.fromJson(jsonArray.toString(), type);
            }
            EventBus.getDefault().post(new NewSecurityEvent(117, serial, familyId, result, hubCount, (ArrayList<String>) list));
        }

        /**
         * 电平响应延时
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void levelDelayTime(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String uid = payloadJsonObject.optString("uid");
            EventBus.getDefault().post(new LevelDelayTimeEvent(118, serial, uid, result));
        }

        /**
         * 电平关闭延时
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void offDelayTime(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String uid = payloadJsonObject.optString("uid");
            EventBus.getDefault().post(new OffDelayTimeEvent(119, serial, uid, result));
        }

        /**
         * 第三方注册
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void thirdRegister(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            Account account = null;
            ThirdAccount thirdAccount = null;
            // On success both account and thirdAccount objects are required, since getJSONObject
            // throws if either is missing.
            if (result == 0) {
                // 三方账号注册
                JSONObject accountJsonObject = payloadJsonObject.getJSONObject("account");
                account = ParseTableData.parseAccount(accountJsonObject);
                JSONObject thirdAccountJsonObject = payloadJsonObject.getJSONObject("thirdAccount");
                thirdAccount = ParseTableData.parseThirdAccount(null, thirdAccountJsonObject);
            }

            EventBus.getDefault().post(new ThirdRegisterEvent(121, serial, result, account, thirdAccount));
        }

        /**
         * 传感器状态记录.
         *
         * @param baseEvent         baseEvent
         * @param result            result
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException
         */
        private void sensorStatusRecord(BaseEvent baseEvent, int result, JSONObject payloadJsonObject) throws JSONException {
            List<StatusRecord> statusRecordList = null;
            // On success statusRecordList is required; on failure the list stays null.
            if (result == 0) {
                JSONArray jsonArray = payloadJsonObject.getJSONArray("statusRecordList");
                statusRecordList = ParseTableData.parseStatusRecord(jsonArray);
            }
            EventBus.getDefault().post(new StatusRecordEvent(baseEvent, statusRecordList));
        }

        /**
         * 查询电量功率信息.
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void queryPower(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            String uid = null;
            // The electrical values are copied as strings, unparsed; missing ones become empty
            // strings through optString, and devicePower stays null on failure.
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.optString("uid");
            }
            String deviceId = null;
            if (!payloadJsonObject.isNull("deviceId")) {
                deviceId = payloadJsonObject.optString("deviceId");
            }
            DevicePower devicePower = null;
            if (result == 0) {
                String power = payloadJsonObject.optString("power");
                String powerFactor = payloadJsonObject.optString("powerFactor");
                String current = payloadJsonObject.optString("current");
                String voltage = payloadJsonObject.optString("voltage");
                devicePower = new DevicePower();
                devicePower.setUid(uid);
                devicePower.setDeviceId(deviceId);
                devicePower.setPower(power);
                devicePower.setPowerFactor(powerFactor);
                devicePower.setCurrent(current);
                devicePower.setVoltage(voltage);

            }
            EventBus.getDefault().post(new QueryPowerEvent(128, serial, uid, deviceId, result, devicePower));
        }

        /**
         * 第三方绑定
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void thirdBind(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            ThirdAccount thirdAccount = null;
            // On success thirdAccount is required, since getJSONObject throws when it is missing.
            if (result == 0) {
                JSONObject thirdAccountJsonObject = payloadJsonObject.getJSONObject("thirdAccount");
                thirdAccount = ParseTableData.parseThirdAccount(null, thirdAccountJsonObject);
            }

            EventBus.getDefault().post(new ThirdBindEvent(122, serial, result, thirdAccount));
        }

        /**
         * 第三方校验
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @param ip                ip
         * @throws JSONException JSONException
         */
        private void thirdVerify(int result, long serial, JSONObject payloadJsonObject, String ip) throws JSONException {
            // On success with a non-empty userId, the packet's source ip is saved as that user's
            // host and as the current server host before the event is posted. The event carries
            // userId and password as received.
            String userId = null;
            String password = null;
            if (result == 0) {
                userId = payloadJsonObject.optString("userId");
                password = payloadJsonObject.optString("password");
                if (!TextUtils.isEmpty(userId)) {
                    HostManager.saveHost(mContext, userId, ip);
                    HostManager.saveCurrentServerHost(ip);
                }
            }

            EventBus.getDefault().post(new ThirdVerifyEvent(123, serial, result, userId, password));
        }

        /**
         * 第三方解绑
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void thirdUnbind(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            EventBus.getDefault().post(new ThirdUnbindEvent(126, serial, result));
        }

        /**
         * 设置布防撤防警告通知成员（新增、修改、删除）
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void setSecurityWarning(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // The id is read from the key secWarnindId. updateTime defaults to 0, and each member
            // list defaults to an empty list, not null, when its key is missing.
            String secWarningId = "";
            if (!payloadJsonObject.isNull("secWarnindId")) {
                secWarningId = payloadJsonObject.optString("secWarnindId");
            }
            int warningType = 0;
            if (!payloadJsonObject.isNull("warningType")) {
                warningType = payloadJsonObject.optInt("warningType");
            }
            long updateTime = 0;
            if (!payloadJsonObject.isNull("updateTime")) {
                updateTime = DateUtil.dateStrToMillisecond(payloadJsonObject.optString("updateTime"));
            }
            List<WarningMember> warningMemberAddList = new ArrayList<>();
            if (!payloadJsonObject.isNull("warningMemberAddList")) {
                warningMemberAddList = ParseTableData.parseWarningMembers(payloadJsonObject.getJSONArray("warningMemberAddList"));
            }
            List<WarningMember> warningMemberModifyList = new ArrayList<>();
            if (!payloadJsonObject.isNull("warningMemberModifyList")) {
                warningMemberModifyList = ParseTableData.parseWarningMembers(payloadJsonObject.getJSONArray("warningMemberModifyList"));
            }
            List<WarningMember> warningMemberDeleteList = new ArrayList<>();
            if (!payloadJsonObject.isNull("warningMemberDeleteList")) {
                warningMemberDeleteList = ParseTableData.parseWarningMembers(payloadJsonObject.getJSONArray("warningMemberDeleteList"));
            }
            EventBus.getDefault().post(new SetSecurityWarningEvent(131, serial, result, secWarningId, warningType, updateTime, warningMemberAddList, warningMemberModifyList, warningMemberDeleteList));
        }

        /**
         * 获取安防服务剩余呼叫次数
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void getSecurityCallCount(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // On success the remaining call count is parsed from the whole payload, with the
            // context passed to the parser.
            SecLeftCallCount secLeftCallCount = null;
            if (result == 0) {
                secLeftCallCount = ParseTableData.parseSecLeftCallCount(mContext, payloadJsonObject);
            }
            EventBus.getDefault().post(new GetSecurityCallCountEvent(132, serial, result, secLeftCallCount));
        }

        /**
         * 网关升级状态上报
         * 网关主动上报升级状态
         *
         * @param result            结果
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void upgradeReport(int result, JSONObject payloadJsonObject) throws JSONException {
            // Posts a non-sticky MainEvent of type 4; the status 68 path in process posts the same
            // type as a sticky event.
            String uid = null;
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.optString("uid");
            }
            int upgradeStatus = payloadJsonObject.optInt("upgradeStatus");
            HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, 138, upgradeStatus);
            MainEvent mainEvent = new MainEvent(4);
            mainEvent.setHubUpgradeEvent(hubUpgradeEvent);
            EventBus.getDefault().post(mainEvent);
        }

        /**
         * 检测设备升级状态
         * 检测设备升级状态，主动向网关检测设备升级状态
         *
         * @param cmd               命令
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void checkUpgradeStatus(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // Cmd 142 carries one upgradeStatus and cmd 208 an upgradeStatuses array mapped with
            // Gson. The event starts with upgrade status -1, which stays on failure.
            String uid = null;
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.optString("uid");
            }
            HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, serial, result, -1);
            hubUpgradeEvent.setCmd(cmd);
            if (result == 0) {
                if (cmd == 142) {
                    int upgradeStatus = payloadJsonObject.optInt("upgradeStatus");
                    hubUpgradeEvent.setUpgradeStatus(upgradeStatus);
                } else {
                    // optJSONArray returns null when the key is missing, and toString on it then
                    // throws, ending processing in the catch in process.
                    JSONArray jsonArray = payloadJsonObject.optJSONArray("upgradeStatuses");
                    Gson gson = HMGson.getInstance().getGson();
                    Type type = new TypeToken<List<HubUpgradeState>>() {
                    }.getType();
                    List<HubUpgradeState> hubUpgradeStates = gson.fromJson(jsonArray.toString(), type);
                    if (Conf.MODE_DEVELOP) {
                    }
                    hubUpgradeEvent.setHubUpgradeStates(hubUpgradeStates);
                }
            }
            EventBus.getDefault().post(hubUpgradeEvent);
        }

        /**
         * 控电查询
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void queryControllerPower(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // The power list defaults to empty, and it is parsed from data whatever the status.
            String uid = null;
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.optString("uid");
            }
            List<ControllerPowerData> powerDatas = new ArrayList<>();
            if (!payloadJsonObject.isNull("data")) {
                powerDatas = ParseTableData.parsePowerData(payloadJsonObject.getJSONArray("data"));
            }
            EventBus.getDefault().post(new ControllerQueryPowerEvent(159, serial, uid, result, powerDatas));
        }

        /**
         * 配电箱数据查询
         *
         * @param result            结果
         * @param serial            序列号
         * @param payloadJsonObject payloadJsonObject
         * @throws JSONException JSONException
         */
        private void queryDistributionBoxData(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
            // On success the box data is parsed from the whole payload string.
            String uid = null;
            if (!payloadJsonObject.isNull("uid")) {
                uid = payloadJsonObject.optString("uid");
            }
            DistributionBoxData distributionBoxData = null;
            if (result == 0) {
                distributionBoxData = ParseTableData.parseDistributionBoxData(payloadJsonObject.toString());
            }
            EventBus.getDefault().post(new DistributionBoxDataQueryEvent(169, serial, uid, result, distributionBoxData));
        }

    /**
     * index here is the serial. With deviceId, that single device is removed through DeviceUtil.
     * Without it, a non-empty uid removes the whole WiFi device or hub from the current family.
     * The event is posted in every case, with null fields for what was absent.
     */
    private void deviceDeletedReport(int result, long index, JSONObject payloadJsonObject) throws
            JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        String deviceId = null;
        if (!payloadJsonObject.isNull("deviceId")) {
            deviceId = payloadJsonObject.optString("deviceId");
            DeviceUtil.delDevice(uid, deviceId);
        } else {
            if (!TextUtils.isEmpty(uid)) {
                GatewayTool.deleteWifiDeviceOrHub(mContext, FamilyManager.getCurrentFamilyId(), uid);
            }
        }
        EventBus.getDefault().post(new DeviceDeletedReportEvent(uid, deviceId, index, result));
    }

    /**
     * Messages are persisted and attached only when the parsed list is non-empty. A missing data
     * array is logged, and the event still goes out without messages.
     */
    private void queryLastMessage(int result, long index, JSONObject payloadJsonObject) {
        QueryLastMessageEvent event = new QueryLastMessageEvent(171, index, result);
        try {
            if (result == 0) {
                JSONArray messageArray = payloadJsonObject.getJSONArray("data");
                List<MessageLast> messageLastList = ParseTableData.parseMessagesLast(messageArray);
                if (messageLastList != null && messageLastList.size() > 0) {
                    MessageLastDao messageLastDao = new MessageLastDao();
                    messageLastDao.updateListData(messageLastList);
                    event.setMessageList(messageLastList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * tableName picks the parser; any other name leaves both lists unset. optString returns an
     * empty string for a missing name, so the equals checks cannot throw.
     */
    private void queryUserMessage(int result, int cmd, long index, JSONObject payloadJsonObject) {
        List<MessageCommon> messageCommonList;
        List<MessageSecurity> messageSecurityList;
        QueryUserMessageEvent queryUserMessageEvent = new QueryUserMessageEvent(cmd, index, result);
        queryUserMessageEvent.setPayloadJson(payloadJsonObject);
        try {
            if (result == 0) {
                String tableName = payloadJsonObject.optString("tableName");
                if (tableName.equals("messageSecurity")) {
                    messageSecurityList = ParseTableData.parseUserMessage(payloadJsonObject.getJSONArray("data"));
                    queryUserMessageEvent.setMessageSecurityList(messageSecurityList);
                } else if (tableName.equals("messageCommon")) {
                    messageCommonList = ParseTableData.parseMessageCommons(payloadJsonObject.getJSONArray("data"));
                    queryUserMessageEvent.setMessageCommonList(messageCommonList);
                }
            }
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        EventBus.getDefault().post(queryUserMessageEvent);
    }

    /**
     * type and userId are read from a reparsed copy of the payload. Families get that userId and a
     * 1-based sequence in list order only when userId is non-empty. Only type 0 touches the
     * database: a non-empty list is written with updateListData, and an empty list deletes all of
     * that user's families.
     */
    private void queryFamilyList(int result, long index, JSONObject payloadJsonObject) {
        QueryFamilyEvent event = new QueryFamilyEvent(new BaseEvent(201, index, result));
        try {
            if (result == 0) {
                JSONObject jsonObject = new JSONObject(payloadJsonObject.toString());
                int type = jsonObject.optInt("type");
                String userId = jsonObject.optString("userId");
                event.setUserId(userId);
                event.setType(type);
                JSONArray messageArray = payloadJsonObject.getJSONArray("familyList");
                List<Family> familyList = ParseTableData.parseFamilies(messageArray);
                if (familyList != null && familyList.size() > 0) {
                    for (int i = 0; i < familyList.size(); i++) {
                        Family family = familyList.get(i);
                        if (family != null && !StringUtil.isEmpty(userId)) {
                            family.setUserid(userId);
                            family.setSequence(i + 1);
                        }
                    }
                    if (type == 0) {
                        FamilyDao dao = FamilyDao.getInstance();
                        dao.updateListData(userId, familyList);
                    }
                    event.setFamilyList(familyList);
                } else {
                    //删除所有家庭
                    if (type == 0) {
                        FamilyDao dao = FamilyDao.getInstance();
                        dao.deleteAllFamily(userId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * getString requires userId, and a missing one throws, leaving the event without user or list.
     * Nothing is stored.
     */
    private void queryAdminFamilyList(int result, long index, JSONObject payloadJsonObject) {
        QueryAdminFamilyEvent event = new QueryAdminFamilyEvent(new BaseEvent(240, index, result));
        try {
            if (result == 0) {
                String userId = new JSONObject(payloadJsonObject.toString()).getString("userId");
                event.setUserId(userId);
                JSONArray messageArray = payloadJsonObject.getJSONArray("familyList");
                List<Family> familyList = ParseTableData.parseFamilies(messageArray);
                event.setFamilyList(familyList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * The family is mapped with Gson, not ParseTableData, and only when the family key is non-null
     * on success.
     */
    private void queryFamilyInfo(int result, long index, JSONObject payloadJsonObject) {
        QueryFamilyInfoEvent event = new QueryFamilyInfoEvent(new BaseEvent(241, index, result));
        try {
            if (result == 0 && !payloadJsonObject.isNull("family")) {
                JSONObject jsonObject = payloadJsonObject.getJSONObject("family");
                if (result == 0) {
                    Gson gson = HMGson.getInstance().getGson();
                    Family family = gson.fromJson(jsonObject.toString(), Family.class);
                    event.setFamily(family);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Any non-null parsed list, including an empty one, is written to the family users table and
     * attached to the event.
     */
    private void queryFamilyMemberList(int result, long index, JSONObject payloadJsonObject) {
        QueryFamilyUsersEvent event = new QueryFamilyUsersEvent(new BaseEvent(179, index, result));
        if (result == 0) {
            try {
                JSONArray messageArray = payloadJsonObject.getJSONArray("fuList");
                List<FamilyMember> familyList = ParseTableData.parseFamilyUsers(messageArray);
                if (familyList != null) {
                    FamilyUsersDao familyUsersDao = FamilyUsersDao.getInstance();
                    familyUsersDao.updateListData(familyList);
                    event.setFamilyUsersList(familyList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(event);
    }


    /**
     * familyId and objId default to empty strings. The notification data is parsed from data only
     * on success.
     */
    private void queryNotificationAuthList(int result, long index, JSONObject payloadJsonObject) {
        QueryNotificationAuthEvent event = new QueryNotificationAuthEvent(new BaseEvent(276, index, result));
        if (result == 0) {
            String familyId = payloadJsonObject.optString("familyId");
            String objId = payloadJsonObject.optString("objId");
            JSONArray dataJsonArray = payloadJsonObject.optJSONArray("data");
            List<QueryNotificationData> data = ParseTableData.parseNotificationAuthData(dataJsonArray);
            event.setFamilyId(familyId);
            event.setObjId(objId);
            event.setData(data);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 查询家庭成员的空间权限回调
     */
    private void queryFamilyAuthorityRoomList(int result, long index, JSONObject payloadJsonObject) {
        // The room authority list is attached when non-null and is not stored locally.
        QueryFamilyRoomAuthroityEvent event = new QueryFamilyRoomAuthroityEvent(new BaseEvent
                (234, index, result));
        if (result == 0) {
            try {
                JSONArray messageArray = payloadJsonObject.getJSONArray("data");
                List<AuthorityRoom> authorityRooms = ParseTableData.parseFamilyAuthroityRoomList(messageArray);
                if (authorityRooms != null) {
                    event.setAuthorityRooms(authorityRooms);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 查询家庭成员的场景权限回调
     */
    private void queryFamilyAuthoritySceneList(int result, long index, JSONObject payloadJsonObject) {
        QueryFamilySceneAuthroityEvent event = new QueryFamilySceneAuthroityEvent(new BaseEvent(259, index, result));
        if (result == 0) {
            try {
                JSONArray messageArray = payloadJsonObject.getJSONArray("data");
                List<AuthorityScene> authorityScenes = ParseTableData.parseFamilyAuthroitySceneList(messageArray);
                if (authorityScenes != null) {
                    event.setAuthorityScenes(authorityScenes);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 查询家庭成员的设备权限回调
     */
    private void queryFamilyAuthorityDeviceList(int result, long index, JSONObject payloadJsonObject) {
        // On success the raw JSON is attached to the event along with the parsed device
        // authorities; nothing is stored.
        QueryFamilyDeviceAuthroityEvent event = new QueryFamilyDeviceAuthroityEvent(new BaseEvent
                (235, index, result));
        if (result == 0) {
            event.setPayloadJson(payloadJsonObject);
            try {
                JSONArray messageArray = payloadJsonObject.getJSONArray("data");
                List<AuthorityDevice> authorityDevices = ParseTableData.parseFamilyAuthroityDeviceList(messageArray);
                if (authorityDevices != null) {
                    event.setAuthorityDevices(authorityDevices);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(event);

    }

    /**
     * 设置成员是否能够操作家庭中房间的权限
     */
    private void modifyRoomAuthroity(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        // isAuthorized defaults to 1 when absent, and getInt throws if the key holds a non-number.
        String roomId = "";
        int isAuthorized = 1;
        if (payloadJsonObject.has("roomId")) {
            roomId = payloadJsonObject.optString("roomId");
        }
        if (payloadJsonObject.has("isAuthorized")) {
            isAuthorized = payloadJsonObject.getInt("isAuthorized");
        }
        ModifyAuthroityRoomEvent event = new ModifyAuthroityRoomEvent(236, index, result
                , isAuthorized, roomId);
        EventBus.getDefault().post(event);
    }

    
    /**
     * Each record is stamped with the family id, the device id or an empty string, the uid and
     * dataType as text. Example: dataType 2 and no deviceId give "2" and an empty id; a missing
     * dataType gives "-1".
     */
    public void querySensorAverage(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        List<SensorHourData> dataList = null;
        int dataType = -1;
        String familyId = "";
        String deviceId = null;
        if (!payloadJsonObject.isNull("deviceId")) {
            deviceId = payloadJsonObject.optString("deviceId");
        }
        if (!payloadJsonObject.isNull("data")) {
            dataList = ParseTableData.parseSensorData(payloadJsonObject.getJSONArray("data"));
        }
        if (!payloadJsonObject.isNull("dataType")) {
            dataType = payloadJsonObject.optInt("dataType");
        }
        if (!payloadJsonObject.isNull("familyId")) {
            familyId = payloadJsonObject.optString("familyId");
        }
        if (dataList != null) {
            for (SensorHourData data : dataList) {
                data.setFamilyId(familyId);
                data.setDeviceId(deviceId != null ? deviceId : "");
                data.setDataType(dataType + "");
                data.setUid(uid);
            }
        }
        SensorAverageEvent sensorAverageEvent = new SensorAverageEvent(163, index, result, dataList);
        sensorAverageEvent.setDataType(dataType);
        EventBus.getDefault().post(sensorAverageEvent);
    }

    /**
     * The alarm handlers post only uid and status; uid is null when absent or JSON null.
     */
    public void clearArm(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        ClearArmEvent clearArmEvent = new ClearArmEvent(151, index, uid, result);
        EventBus.getDefault().post(clearArmEvent);
    }

    public void setArmLevel(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        AlarmLevelSetEvent setEvent = new AlarmLevelSetEvent(149, index, uid, result);
        EventBus.getDefault().post(setEvent);
    }

    public void setArmMuteStatus(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        AlarmMuteSetEvent setEvent = new AlarmMuteSetEvent(152, index, uid, result);
        EventBus.getDefault().post(setEvent);
    }

    /**
     * Any heartbeat carrying uid marks that gateway online, whatever its status.
     */
    private void heartbeat(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
            GatewayOnlineCache.setOnline(mContext, uid);
        }
        HeartbeatEvent heartbeatEvent = new HeartbeatEvent(32, index, result, uid);
        EventBus.getDefault().post(heartbeatEvent);
    }


    /**
     * scene is parsed only on success and limitCount only for status 74, and both need uid;
     * otherwise the event carries null and -1.
     */
    private void addScene(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        Scene scene = null;
        int limitCount = -1;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
            if (result == 0) {
                scene = ParseTableData.parseScene(uid, payloadJsonObject);
            } else if (result == 74) {
                limitCount = payloadJsonObject.optInt("limitCount");
            }
        }
        AddSceneEvent addSceneEvent = new AddSceneEvent(uid, scene, 19, index, result, limitCount);
        EventBus.getDefault().post(addSceneEvent);
    }

    /**
     * Unlike addScene, scene starts as an empty Scene, not null, and uid is never filled. The
     * nested scene object must be non-null for either the parse or limitCount to happen.
     */
    private void addSceneServer(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        Scene scene = new Scene();
        int limitCount = -1;
        if (!payloadJsonObject.isNull("scene")) {
            JSONObject sceneJson = payloadJsonObject.getJSONObject("scene");
            if (result == 0) {
                scene = ParseTableData.parseSceneServer(sceneJson);
            } else if (result == 74) {
                limitCount = payloadJsonObject.optInt("limitCount");
            }
        }
        AddSceneEvent addSceneEvent = new AddSceneEvent(uid, scene, 191, index, result, limitCount);
        EventBus.getDefault().post(addSceneEvent);
    }

    private void modifyScene(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        ModifySceneEvent modifySceneEvent = new ModifySceneEvent(uid, 20, index, result);
        EventBus.getDefault().post(modifySceneEvent);
    }

    private void modifySceneServer(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        ModifySceneEvent modifySceneEvent = new ModifySceneEvent(uid, 192, index, result);
        EventBus.getDefault().post(modifySceneEvent);
    }

    private void deleteScene(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        // sceneNo is read only on success and stays empty on every other path, including status 1.
        String sceneNo = "";
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
            if (result == 0) {
                sceneNo = payloadJsonObject.optString("sceneNo"); // Success
            } else if (result == 1) {
                // Reported as success
                result = 0;
            }
        }
        DeleteSceneEvent deleteSceneEvent = new DeleteSceneEvent(uid, sceneNo, 21, index, result);
        EventBus.getDefault().post(deleteSceneEvent);
    }

    private void deleteSceneServer(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        // sceneNo is read on every status, unlike the gateway-side deleteScene.
        String sceneNo = "";
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        if (payloadJsonObject.has("sceneNo")) {
            sceneNo = payloadJsonObject.optString("sceneNo");
        }

        // On failure, report the first status 8 or 73 found in the fail list
        if (result != 0) {
            // Example: a failList with statuses 5, 73 and 8 reports 73, the first match, while a
            // list holding only 5 keeps the original status.
            JSONArray failLists = payloadJsonObject.optJSONArray("failList");
            if (failLists != null) {
                int count = failLists.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = failLists.getJSONObject(i);
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (8 == status
                                || 73 == status) {
                            result = status;
                            break;
                        }
                    }
                }
            }
        }

        DeleteSceneEvent deleteSceneEvent = new DeleteSceneEvent(uid, sceneNo, 193, index, result);
        EventBus.getDefault().post(deleteSceneEvent);
    }

    private void addSceneBind(int cmd, int result, long index, JSONObject payloadJsonObject) throws JSONException {
        // The gateway-side reply posts an empty sceneNo and empty lists; the payload is not read.
        AddSceneBindEvent addSceneBindEvent = new AddSceneBindEvent(cmd, index, result,
                "",
                new ArrayList<SceneBind>(),
                new ArrayList<BindFail>(), new ArrayList<String>());
        EventBus.getDefault().post(addSceneBindEvent);
    }

    /**
     * @param cmd               命令ID.
     * @param result            结果.
     * @param index             命令序号，回复时一致，由发送者自定义.
     * @param payloadJsonObject payload.
     * @throws JSONException
     */
    private void addSceneBindServer(int cmd, int result, long index, JSONObject payloadJsonObject) throws JSONException {
        // successList and exitList stay null when absent, while failList defaults to empty. Failed
        // entries are parsed as SceneBinds and wrapped: the bind id comes from sceneBindId and the
        // result from the entry's status.
        String sceneNo = payloadJsonObject.optString("sceneNo");
        List<SceneBind> successList = null;
        // 新增场景绑定成功列表
        if (payloadJsonObject.has("successList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("successList");
            successList = ParseTableData.parseSceneBinds(jsonArray);
        }
        // 新增场景绑定失败列表
        List<BindFail> failList = new ArrayList<>();
        if (payloadJsonObject.has("failList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("failList");
            for (SceneBind sceneBind : ParseTableData.parseSceneBinds(jsonArray)) {
                BindFail bindFail = new BindFail();
                bindFail.setBindId(sceneBind.getSceneBindId());
                bindFail.setResult(sceneBind.getStatus());
                bindFail.setSceneBind(sceneBind);
                failList.add(bindFail);
            }
        }
        // 退出绑定关系的会员列表
        List<String> exitList = null;
        if (payloadJsonObject.has("exitList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("exitList");
            exitList = ParseTableData.parseExitList(jsonArray);
        }
        AddSceneBindEvent addSceneBindEvent = new AddSceneBindEvent(cmd, index, result,
                sceneNo,
                successList,
                failList,
                exitList);
        EventBus.getDefault().post(addSceneBindEvent);
    }

    private void modifySceneBind(int cmd, int result, long index, JSONObject payloadJsonObject) throws JSONException {
        // The gateway-side modify and delete replies carry only cmd, serial and status, with empty
        // or null lists.
        ModifySceneBindEvent modifySceneBindEvent = new ModifySceneBindEvent(cmd, index, result, "", null, null, null);
        EventBus.getDefault().post(modifySceneBindEvent);
    }

    /**
     * @param cmd               命令ID.
     * @param result            结果.
     * @param index             命令序号，回复时一致，由发送者自定义.
     * @param payloadJsonObject payload.
     * @throws JSONException
     */
    private void modifySceneBindServer(int cmd, int result, long index, JSONObject payloadJsonObject) throws JSONException {
        // exitList defaults to empty here, while addSceneBindServer leaves it null, and failures
        // come straight from parseSceneBindFails.
        String sceneNo = payloadJsonObject.optString("sceneNo");
        // 修改场景绑定成功列表
        List<SceneBind> successList = null;
        if (payloadJsonObject.has("successList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("successList");
            successList = ParseTableData.parseSceneBinds(jsonArray);
        }
        // 修改场景绑定失败列表
        List<BindFail> failList = new ArrayList<>();
        if (payloadJsonObject.has("failList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("failList");
            failList = ParseTableData.parseSceneBindFails(jsonArray);
        }
        // 退出绑定关系的会员列表
        List<String> exitList = new ArrayList<>();
        if (payloadJsonObject.has("exitList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("exitList");
            exitList = ParseTableData.parseExitList(jsonArray);
        }
        ModifySceneBindEvent modifySceneBindEvent = new ModifySceneBindEvent(cmd, index, result,
                sceneNo,
                successList,
                failList,
                exitList);
        EventBus.getDefault().post(modifySceneBindEvent);
    }

    /**
     * @param cmd               命令ID.
     * @param result            结果.
     * @param index             命令序号，回复时一致，由发送者自定义.
     * @param payloadJsonObject payload.
     * @throws JSONException
     */
    private void deleteSceneBind(int cmd, int result, long index, JSONObject payloadJsonObject) throws JSONException {
        DeleteSceneBindEvent deleteSceneBindEvent = new DeleteSceneBindEvent(cmd, index, result, "", null, null);
        EventBus.getDefault().post(deleteSceneBindEvent);
    }

    private void deleteSceneBindServer(int cmd, int result, long index, JSONObject payloadJsonObject) throws JSONException {

        // Successful ids are removed from the local scene bind table before the event is posted,
        // whatever the overall status; failList stays null when absent.
        String sceneNo = payloadJsonObject.optString("sceneNo");
        List<String> successBindIds = null;
        List<BindFail> failList = null;
        // 1. 从数据库中删除已成功删除的绑定
        if (!payloadJsonObject.isNull("successList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("successList");
            successBindIds = ParseTableData.parseDeleteBinds("", jsonArray);
            SceneBindDao sceneBindDao = new SceneBindDao();
            sceneBindDao.delSceneBinds(successBindIds);
        }
        // 2. 删除失败的绑定列表
        if (payloadJsonObject.has("failList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("failList");
            failList = ParseTableData.parseSceneBindFails(jsonArray);
        }
        DeleteSceneBindEvent deleteSceneBindEvent = new DeleteSceneBindEvent(cmd, index, result, sceneNo, successBindIds, failList);
        EventBus.getDefault().post(deleteSceneBindEvent);
    }

    private void enableSceneService(int result, long serial,
                                    JSONObject payloadJsonObject) throws JSONException {
            // sceneNo defaults to the empty string when absent.
            String sceneNo = "";
            if (payloadJsonObject.has("sceneNo")) {
                sceneNo = payloadJsonObject.optString("sceneNo");
            }
             EnableSceneServiceEvent event = new EnableSceneServiceEvent(197, serial, result,
                    sceneNo);
            EventBus.getDefault().post(event);
    }

    private void queryUnbind(int cmd, int result, long serial,
                             JSONObject payloadJsonObject) throws JSONException {

        // The device list is parsed from the key deviceList, and the parser never returns null.
        String deviceListStr = "deviceList";
        ArrayList<DeviceQueryUnbind> deviceQueryUnbinds = parseJson2DeviceList(payloadJsonObject, deviceListStr);
        DeviceQueryUnbindEvent event = new DeviceQueryUnbindEvent(deviceQueryUnbinds, cmd, serial, result);
        EventBus.getDefault().post(event);
    }

    private void queryClothShoreStatus(int cmd, int result, long serial,
                                       JSONObject payloadJsonObject) throws JSONException {
        // The list comes back empty, never null, when statusList cannot be parsed.
        ArrayList<ClotheShorseAllStatus> deviceQueryUnbinds = parseJson2statusList(payloadJsonObject);
        ClotheShorseAllStatusEvent event = new ClotheShorseAllStatusEvent(deviceQueryUnbinds, cmd, serial, result);
        EventBus.getDefault().post(event);
    }

    private ArrayList<DeviceQueryUnbind> parseJson2DeviceList(JSONObject payloadJsonObject, String deviceListStr) {
        // Builds uid and model pairs from the array under the given key. The return in finally
        // hands back whatever was collected before a failure and discards any exception still in
        // flight, including ones that are not JSONException, so callers always get a list.
        ArrayList<DeviceQueryUnbind> deviceQueryUnbinds = new ArrayList<>();
        try {
            try {
                String str = payloadJsonObject.optString(deviceListStr);
                JSONArray deviceListJson = new JSONArray(str);
                int count = deviceListJson.length();
                MyLogger.commLog().d("count = "+count);
                for (int i = 0; i < count; i++) {
                    // The cast expects every array entry to be an object.
                    JSONObject deviceJson = (JSONObject) deviceListJson.opt(i);
                    DeviceQueryUnbind deviceQueryUnbind = new DeviceQueryUnbind();
                    deviceQueryUnbind.setUid(deviceJson.optString("uid"));
                    deviceQueryUnbind.setModel(deviceJson.optString("model"));
                    deviceQueryUnbinds.add(deviceQueryUnbind);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        } finally {
            return deviceQueryUnbinds;
        }

    }

    private ArrayList<ClotheShorseAllStatus> parseJson2statusList(JSONObject payloadJsonObject) {
        // Same return-in-finally pattern as above: an empty or partial list comes back instead of
        // an exception.
        ArrayList<ClotheShorseAllStatus> allStatuses =new ArrayList<>();
        try {
            try {
                String str = payloadJsonObject.optString("statusList");
                JSONArray statusListJson = new JSONArray(str);
                 allStatuses = ParseTableData.parseClotheShorseAllStatuses(statusListJson);
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        } finally {
            return allStatuses;
        }

    }

    private void deviceUnbind(int cmd, int result, long serial,
                                   JSONObject payloadJsonObject) throws JSONException {
        MyLogger.commLog().d("deviceUnbind cmd:" + cmd);
        // Without uid no event is posted.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            DeviceUnbindEvent event = new DeviceUnbindEvent(uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    private void setFrequentlyMode(int cmd, int result, long serial,
                              JSONObject payloadJsonObject) throws JSONException {
        MyLogger.commLog().d("setFrequentlyMode cmd:" + cmd);
        // No event without uid; updateTime is converted from the payload string by DateUtil.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            long updateTime = DateUtil.dateStrToMillisecond(payloadJsonObject.optString("updateTime"));
            SetFrequentlyModeEvent event = new SetFrequentlyModeEvent(uid, cmd, serial, result, updateTime);
            EventBus.getDefault().post(event);
        }
    }

    private void udpSearchGateway(int cmd, int result, long serial,
                                  JSONObject payloadJsonObject, String fromIp, int clientPort)
            throws JSONException {
        // Needs a non-empty uid. The reported model is cached for the uid, the packet's source ip
        // stored as the gateway's local ip, and the phone's current WiFi SSID saved for the
        // gateway, before the event with servicePort and workType is posted.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            if (StringUtil.isEmpty(uid)) {
                MyLogger.commLog().w("udpSearchGateway()-Data is wrong.");
                return;
            } else if (!payloadJsonObject.isNull("model")) {
                String model = payloadJsonObject.optString("model");
                ProductManager.getInstance().cacheModel(uid, model);
            }
            if (!StringUtil.isEmpty(fromIp)) {
                GatewayDao.getInstance().updGatewayLocalIp(uid, fromIp);
            }

            WifiInfoCache.saveGatewayWifiSSID(mContext, uid, HNetUtil.getWifiSSID(mContext));
            int servicePort = payloadJsonObject.optInt("servicePort");

            String workType = payloadJsonObject.optString("workType");
            UdpSearchGatewayEvent event = new UdpSearchGatewayEvent(uid, servicePort,
                    workType, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }


    private void sceneBindReport(int result, long serial,
                                 JSONObject payloadJsonObject) throws JSONException {
        // cmd is re-read from the payload, so 39 and 40 stay distinct. The lists are parsed only
        // on success, and each stays null when its key is missing.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            int cmd = payloadJsonObject.optInt("cmd");
            List<SceneBind> successBinds = null;
            List<BindFail> failBinds = null;
            List<String> exitScenes = null;
            if (result == 0) {
                if (!payloadJsonObject.isNull("successList")) {
                    JSONArray array = payloadJsonObject.getJSONArray("successList");
                    successBinds = ParseTableData.parseSceneBinds(array);
                }
                if (!payloadJsonObject.isNull("failList")) {
                    JSONArray array = payloadJsonObject.getJSONArray("failList");
                    failBinds = ParseTableData.parseBindFails(uid, array);
                }
                if (!payloadJsonObject.isNull("exitList")) {
                    JSONArray array = payloadJsonObject.getJSONArray("exitList");
                    exitScenes = ParseTableData.parseExitList(array);
                }
                MyLogger.jLog().d("succsize=" + (successBinds == null ? 0 : successBinds.size())
                        + "   failsize=" + (failBinds == null ? 0 : failBinds.size()));
            }
            SceneBindReportEvent event = new SceneBindReportEvent(uid, cmd, serial, result,
                    successBinds, failBinds, exitScenes);
            EventBus.getDefault().post(event);
        }
    }

    private void addLinkage(int cmd, int result, long serial,
                            JSONObject payloadJsonObject) throws JSONException {
        //联动添加完成
        String uid = payloadJsonObject.optString("uid");
        Linkage linkage;
        String linkageId = "";
        List<LinkageCondition> linkageConditionAddList = null;
        List<LinkageOutput> linkageOutputAddList = null;
        List<String> exitList = null;
        AddLinkageEvent linkageEvent = new AddLinkageEvent(cmd, serial, result, uid);
        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        if (result == 0 || result == 71 ||
                result == 1) {
            if (payloadJsonObject.has("linkage")) {
                linkage = ParseTableData.parseLinkage(uid, payloadJsonObject.optJSONObject("linkage"));
                linkageEvent.setLinkage(linkage);
                if (linkage != null) {
                    linkageId = linkage.getLinkageId();
                }

            }
            if (!payloadJsonObject.isNull("linkageConditionList")) {
                JSONArray linkageConditionJSONArray = payloadJsonObject.getJSONArray("linkageConditionList");
                linkageConditionAddList = ParseTableData.parseLinkageConditionList(uid, linkageId, linkageConditionJSONArray);
                if (linkageConditionAddList != null) {
                    linkageConditionMap.put("linkageConditionAddList", linkageConditionAddList);
                }
            }
            if (!payloadJsonObject.isNull("linkageOutputList")) {
                JSONArray linkageOutputJSONArray = payloadJsonObject.getJSONArray("linkageOutputList");
                linkageOutputAddList = ParseTableData.parseLinkageOutputList(uid, "", linkageOutputJSONArray);
                if (linkageOutputAddList != null) {
                    linkageOutputMap.put("linkageOutputAddList", linkageOutputAddList);
                }
            }
            if (payloadJsonObject.has("linkageConditionListFail")) {
                JSONArray linkageConditionJSONArray = payloadJsonObject.getJSONArray("linkageConditionListFail");
                List<LinkageCondition> linkageConditionFailList = ParseTableData.parseLinkageConditionList(uid, linkageId, linkageConditionJSONArray);
                if (linkageConditionFailList != null) {
                    linkageConditionMap.put("linkageConditionAddListFail", linkageConditionFailList);
                }
            }
            if (payloadJsonObject.has("linkageOutputListFail")) {
                JSONArray linkageOutputJSONArray = payloadJsonObject.getJSONArray("linkageOutputListFail");
                List<LinkageOutput> linkageOutputFailList = ParseTableData.parseLinkageOutputList(uid, "", linkageOutputJSONArray);
                if (linkageOutputFailList != null) {
                    linkageOutputMap.put("linkageOutputAddListFail", linkageOutputFailList);
                }
            }
        }
        if (payloadJsonObject.has("exitList")) {
            JSONArray array = payloadJsonObject.getJSONArray("exitList");
            exitList = ParseTableData.parseExitList(array);
        }
        linkageEvent.setLinkageConditionMap(linkageConditionMap);
        linkageEvent.setLinkageOutputMap(linkageOutputMap);
        linkageEvent.setExitList(exitList);
        addLinkageToDB(result, linkageEvent);
        EventBus.getDefault().post(linkageEvent);
    }


    private void addLinkageToDB(int result, AddLinkageEvent linkageEvent) {

        // Persists only for 0 and 71, so a status 1 reply is parsed and posted but not stored. The
        // linkage is given the next sequence for its family and written with its condition and
        // output add lists.
        if (result == 0 || result == 71) {
            //把联动添加到数据库,如果联动添加没有成功，则不到数据库
            Linkage linkage = linkageEvent.getLinkage();
            List<LinkageCondition> linkageConditionAddList = linkageEvent.getLinkageConditionAddList();
            List<LinkageOutput> linkageOutputAddList = linkageEvent.getLinkageOutputAddList();
            int sequenece;
            LinkageDao linkageDao = new LinkageDao();
            int maxSequence = linkageDao.selMaxSequence(linkage.getFamilyId());
            // A highest sequence below 0 yields 0, and anything else yields max + 1. For
            // example, a max of 4 gives 5, and a max of 0 gives 1.
            if (maxSequence < 0) {
                sequenece = 0;
            } else {
                sequenece = maxSequence + 1;
            }
            linkage.setSequence(sequenece);
            ArrayList<Linkage> linkageList = new ArrayList<>();
            linkageList.add(linkage);
            linkageDao.updateListData(linkageList);
            LinkageConditionDao.getInstance().updateListData(linkageConditionAddList);
            new LinkageOutputDao().updateListData(linkageOutputAddList);
        }
    }


    private void setLinkage(int cmd, int result, long serial,
                            JSONObject payloadJsonObject) throws JSONException {
        // The event is built with placeholder values and filled through setters after parsing.
        // Output, condition and delete arrays are looked up under each key in Linkage's
        // SET_LINKAGE lists and stored in the maps under that same key.
        String uid = payloadJsonObject.optString("uid");
        long updateTime = 0;
        String conditionRelation = "";
        String linkageId = null;
        String linkageName = null;
        int type = 0;
        String[] outputTypes;
        String[] conditionTypes;
        String[] deleteTypes;
        List<LinkageCondition> linkageConditions;
        List<LinkageOutput> linkageOutputs;
        List<LinkageFail> linkageFails;
        if (!payloadJsonObject.isNull("updateTime")) {
            updateTime = DateUtil.dateStrToMillisecond(payloadJsonObject.optString("updateTime"));
        }
        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        Map<String, List<LinkageFail>> linkageFailMap = new HashMap<>();
        List<String> exitList = new ArrayList<>();
        SetLinkageEvent linkageEvent = new SetLinkageEvent(cmd, serial, result, uid, updateTime,
                linkageId, linkageName, type);
        if (result == 0 || result == 71 ||
                result == 1) {
            linkageId = payloadJsonObject.optString("linkageId");
            linkageName = payloadJsonObject.optString("linkageName");
            conditionRelation = payloadJsonObject.optString("conditionRelation");
            if (payloadJsonObject.has("type")) {
                type = payloadJsonObject.optInt("type");
            }
            //解析输出项
            outputTypes = Linkage.SET_LINKAGE_OUTPUT_LIST;
            for (String addType : outputTypes) {
                JSONArray linkageOutputJSONArray = payloadJsonObject.optJSONArray(addType);
                if (linkageOutputJSONArray != null) {
                    linkageOutputs = ParseTableData.parseLinkageOutputList(uid, linkageId, linkageOutputJSONArray);
                    if (linkageOutputs != null) {
                        linkageOutputMap.put(addType, linkageOutputs);
                    }
                }
            }
            //解析条件项
            conditionTypes = Linkage.SET_LINKAGE_CONDITION_LIST;
            for (String addType : conditionTypes) {
                JSONArray linkageConditionJSONArray = payloadJsonObject.optJSONArray(addType);
                if (linkageConditionJSONArray != null) {
                    linkageConditions = ParseTableData.parseLinkageConditionList(uid, linkageId, linkageConditionJSONArray
                    );
                    if (linkageConditions != null) {
                        linkageConditionMap.put(addType, linkageConditions);
                    }
                }
            }
            //解析删除项
            deleteTypes = Linkage.SET_LINKAGE_DELETE_LIST;
            for (String deleteType : deleteTypes) {
                JSONArray linkageOutputJSONArray = payloadJsonObject.optJSONArray(deleteType);
                if (linkageOutputJSONArray != null) {
                    linkageFails = ParseTableData.parseLinkageOutputDeleteList(uid, linkageOutputJSONArray);
                    if (linkageFails != null) {
                        linkageFailMap.put(deleteType, linkageFails);
                    }
                }
            }
        }
        linkageEvent.setType(type);
        linkageEvent.setConditionRelation(conditionRelation);
        linkageEvent.setLinkageId(linkageId);
        linkageEvent.setLinkageName(linkageName);
        linkageEvent.setUpdateTime(updateTime);
        linkageEvent.setLinkageConditionMap(linkageConditionMap);
        linkageEvent.setLinkageOutputMap(linkageOutputMap);
        linkageEvent.setDeleteMap(linkageFailMap);
        //联动条件
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        // Database writes happen whatever the status was, using the lists the event's getters take
        // from the maps filled above.
        linkageConditionDao.updateListData(linkageEvent.getLinkageConditionAddList());
        linkageConditionDao.updateListData(linkageEvent.getLinkageConditionModifyList());
        // Deleted conditions and outputs are identified by the linkageId field of each LinkageFail
        // entry.
        List<LinkageFail> delLinkageConditionList = linkageEvent.getLinkageConditionDeleteList();
        if (!CollectionUtils.isEmpty(delLinkageConditionList)) {
            List<String> linkageConditionIdList = new ArrayList<>();
            for (LinkageFail linkageFail : delLinkageConditionList) {
                linkageConditionIdList.add(linkageFail.getLinkageId());
            }
            linkageConditionDao.delLinkageConditions(linkageConditionIdList);
        }
        //联动输出项
        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        linkageOutputDao.updateListData(linkageEvent.getLinkageOutputAddList());
        linkageOutputDao.updateListData(linkageEvent.getLinkageOutputModifyList());
        //删除联动输出项
        List<LinkageFail> delLinkageOutputList = linkageEvent.getLinkageOutputDeleteList();
        if (!CollectionUtils.isEmpty(delLinkageOutputList)) {
            List<String> linkageOutputIdList = new ArrayList<>();
            for (LinkageFail linkageFail : delLinkageOutputList) {
                linkageOutputIdList.add(linkageFail.getLinkageId());
            }
            linkageOutputDao.delLinkageOutputs(linkageOutputIdList);
        }
        JSONArray array;
        // exitList is read for every status and defaults to an empty list.
        if (payloadJsonObject.has("exitList")) {
            array = payloadJsonObject.getJSONArray("exitList");
            exitList = ParseTableData.parseExitList(array);
        }
        linkageEvent.setExitList(exitList);
        EventBus.getDefault().post(linkageEvent);
    }

    private void deleteLinkage(int cmd, int result, long serial,
                               JSONObject payloadJsonObject) throws JSONException {
        // Both lists default to empty and linkageId to the empty string. Nothing is removed from
        // the database here.
        String uid = payloadJsonObject.optString("uid");
        //解析删除成功的联动项
        List<String> successList = new ArrayList<>();
        //解析删除失败的联动项
        List<DeleteLinkageFail> failList = new ArrayList<>();
        String linkageId = payloadJsonObject.optString("linkageId");
        if (payloadJsonObject.has("successList")) {
            JSONArray successLinkageJSONArray = payloadJsonObject.getJSONArray("successList");
            successList = ParseTableData.parseLinkageDeleteSuccessList(successLinkageJSONArray);
        }
        if (payloadJsonObject.has("failList")) {
            JSONArray failLinkageJSONArray = payloadJsonObject.getJSONArray("failList");
            failList = ParseTableData.parseLinkageDeleteFailList(failLinkageJSONArray);
        }
        DeleteLinkageEvent deleteLinkageEvent = new DeleteLinkageEvent(uid, linkageId, cmd, serial,
                result, successList, failList);
        EventBus.getDefault().post(deleteLinkageEvent);
    }

    private void senRemoteBindEvent(RemoteBindEventAction action, int cmd, int result, long serial,
                               JSONObject payloadJsonObject) {
        // Without uid nothing is posted.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            RemoteBindEvent event=new RemoteBindEvent(action,uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    private void remoteBindReport(int result, long serial, JSONObject payloadJsonObject) {
       // An empty uid drops the report. cmd is re-read so 44 and 45 stay distinct, and the bind
       // lists are parsed only on success.
       String uid = payloadJsonObject.optString("uid");
        if (!TextUtils.isEmpty(uid)) {
            int cmd=payloadJsonObject.optInt("cmd");
            //返回的上报绑定成功的遥控器数据.
            List<RemoteBind> successBinds = null;
            //上报失败的遥控器数组
            List<BindFail> failBinds=null;
            if (result == 0) {
                JSONArray successJson= payloadJsonObject.optJSONArray("successList");
                if (successJson!=null){
                    successBinds = ParseTableData.parseRemoteBinds(successJson);
                }
                JSONArray failJson= payloadJsonObject.optJSONArray("failList");
                if (failJson!=null){
                    failBinds = ParseTableData.parseBindFails(uid, failJson);
                }
            }
            RemoteBindReportEvent event = new RemoteBindReportEvent(uid, cmd, serial, result,
                    successBinds, failBinds);
            EventBus.getDefault().post(event);
        }
    }

    private void deleteSceneBindReport(int cmd, int result, long serial,
                               JSONObject payloadJsonObject) throws JSONException {
        // Without uid nothing is posted; both lists are parsed only on success and stay null
        // otherwise.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            List<String> successBinds = null;
            List<BindFail> failBinds = null;
            if (result == 0) {
                if (!payloadJsonObject.isNull("successList")) {
                    JSONArray array = payloadJsonObject.getJSONArray("successList");
                    successBinds = ParseTableData.parseDeleteBinds(uid, array);
                }
                if (!payloadJsonObject.isNull("failList")) {
                    JSONArray array = payloadJsonObject.getJSONArray("failList");
                    failBinds = ParseTableData.parseBindFails(uid, array);
                }
            }
            MyLogger.jLog().d("succsize=" + (successBinds == null ? 0 : successBinds.size())
                    + "   failsize=" + (failBinds == null ? 0 : failBinds.size()));
            DeleteSceneBindReportEvent event = new DeleteSceneBindReportEvent(uid, cmd, serial, result,
                    successBinds, failBinds);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 取消绑定产生的上报
     *
     * @param cmd               发送面板控制命令的cmd
     * @param result            结果
     * @param serial            发送面板的数据的流水号
     * @param payloadJsonObject 返回的数据包
     * @throws JSONException 异常
     */
    private void deleteRemoteBind(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // Without uid nothing is posted; the success ids and failures are parsed only on success.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            List<String> successBindIds = null;
            List<BindFail> bindFails = null;
            if (result == 0) {
                JSONArray successsArray = payloadJsonObject.optJSONArray("successList");
                if (successsArray != null) {
                    successBindIds = ParseTableData.parseDeleteBinds(uid, successsArray);
                }
                JSONArray failArray = payloadJsonObject.optJSONArray("failList");
                if (failArray != null) {
                    bindFails = ParseTableData.parseBindFails(uid, failArray);
                }
            }
            EventBus.getDefault().post(new DeleteRemoteBindReportEvent(uid, cmd, serial, result, successBindIds, bindFails));
        }
    }

    private void addIrKey(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // On success a kkIr entry takes precedence, and only without it is the payload parsed as a
        // DeviceIr, so at most one of the two is non-null.
        DeviceIr deviceIr = null;
        KKIr kkIr = null;
        String uid = payloadJsonObject.optString("uid");
        if (result == 0) {
            if (!payloadJsonObject.isNull("kkIr")) {
                kkIr = ParseTableData.parseKKIr(payloadJsonObject.optString("kkIr"));
            } else {
                deviceIr = ParseTableData.parseDeviceIr(uid, payloadJsonObject);
            }
        }
        EventBus.getDefault().post(new AddIrKeyEvent(63, serial, result, deviceIr, kkIr));
    }

    private void modifyIrKey(int result, long serial) {
        EventBus.getDefault().post(new ModifyIrKeyEvent(64, serial, result));
    }

    private void deleteIrKey(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.optString("uid");
        // The ids stay null and type stays 0 when their keys are absent.
        String deviceIrId = null;
        String kkIrId = null;
        int type = 0;
        if (!payloadJsonObject.isNull("deviceIrId")) {
            deviceIrId = payloadJsonObject.optString("deviceIrId");
        }
        if (!payloadJsonObject.isNull("kkIrId")) {
            kkIrId = payloadJsonObject.optString("kkIrId");
        }
        if (!payloadJsonObject.isNull("type")) {
            type = payloadJsonObject.optInt("type");
        }
        EventBus.getDefault().post(new DeleteIrKeyEvent(65, serial, result, deviceIrId, uid, kkIrId, type));
    }

    private void logout(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // uid is null when absent; the event is posted either way.
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        EventBus.getDefault().post(new LogoutEvent(uid, cmd, serial, result));
    }

    private void infoPush(Context context, JSONObject payloadJsonObject) {
        MyLogger.jLog().d("payloadJsonObject=" + payloadJsonObject);
        try {
            // The current family id is stamped onto the message before it is posted.
            InfoPushMsg infoPush = ParseTableData.parseInfoPush(context, payloadJsonObject);
            infoPush.setCurFamilyId(FamilyManager.getCurrentFamilyId());
            EventBus.getDefault().post(new InfoPushEvent(infoPush));
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 设定令牌时，返回的数据包
     *
     * @param cmd               发送面板控制命令的cmd
     * @param result            结果
     * @param serial            发送面板的数据的流水号
     * @param payloadJsonObject 返回的数据包
     * @throws JSONException
     */
    private void tokenReport(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // The cmd argument is not used; the event always says 83.
        EventBus.getDefault().post(new TokenReportEvent(83, serial, result));
    }

    /**
     * 推送产生的指令
     *
     * @param cmd               发送面板控制命令的cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void sensorMessagePush(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // type reads 0 when missing; the push is parsed from the whole payload.
        int type = payloadJsonObject.optInt("type");
        MessagePush messagePush = ParseTableData.parseMessagePush(payloadJsonObject);
        EventBus.getDefault().post(new SetMessagePushEvent(97, serial, result, type, messagePush));
    }

    private void inviteFamily(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // inviteId and invitedToken default to empty strings when absent.
        String inviteId = "";
        String invitedToken = "";
        if (!payloadJsonObject.isNull("inviteId")) {
            inviteId = payloadJsonObject.optString("inviteId");
        }
        if (!payloadJsonObject.isNull("invitedToken")) {
            invitedToken = payloadJsonObject.optString("invitedToken");
        }
        EventBus.getDefault().post(new InviteFamilyMemberEvent(93, serial, result, inviteId, invitedToken));
    }

    private void deleteFamily(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // userToken defaults to the empty string when absent.
        String userToken = "";
        if (!payloadJsonObject.isNull("userToken")) {
            userToken = payloadJsonObject.optString("userToken");
        }
        EventBus.getDefault().post(new DeleteFamilyMemberEvent(94, serial, result, userToken));
    }

    private void familyResponse(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        EventBus.getDefault().post(new FamilyMemberResponseEvent(95, serial, result));
    }

    /**
     * add Camera.
     *
     * @param result           result.
     * @param serial           serial.
     * @param payloadJsonObject payloadJsonObject.
     * @throws JSONException jsonException.
     */
    private void addCamera(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        Device device = null;
        CameraInfo cameraInfo = null;
        // On success camera and device are each parsed only when their objects are present and
        // non-null.
        String uid = payloadJsonObject.optString("uid");
        MyLogger.commLog().d("addCamera() -" + payloadJsonObject.toString());
        if (result == 0) {
            if (!payloadJsonObject.isNull("camera")) {
                JSONObject cameraInfoJsonObject = payloadJsonObject.getJSONObject("camera");
                if (cameraInfoJsonObject != null) {
                    cameraInfo = ParseTableData.parseCameraInfo(uid, cameraInfoJsonObject);
                }
            }
            if (!payloadJsonObject.isNull("device")) {
                JSONObject deviceJsonObject = payloadJsonObject.getJSONObject("device");
                if (deviceJsonObject != null) {
                    device = ParseTableData.parseDevice(uid, deviceJsonObject);
                }
            }
        }
        EventBus.getDefault().post(new AddCameraEvent(54, serial, result, device, cameraInfo));
    }

    /**
     * 返回的设备绑定上报
     *
     * @param cmd               发送面板控制命令的cmd
     * @param result            结果
     * @param serial            发送面板的数据的流水号
     * @param payloadJsonObject 返回的数据包
     * @throws JSONException 异常
     */
    private void deviceBind(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // Without uid nothing is posted. On success gateway, device and binding are parsed from
        // their objects whether or not they are present, and the optional lists only when
        // non-null. On failure the binding alone is parsed, with any exception swallowed.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            String password = null;
            if (!payloadJsonObject.isNull("password")) {
                password = payloadJsonObject.optString("password");
            }

            String model = null;
            if (!payloadJsonObject.isNull("model")) {
                model = payloadJsonObject.optString("model");
            }

            Gateway gateway = null;
            Device device = null;
            DeviceStatus deviceStatus = null;
            UserGatewayBind userGatewayBind = null;
            CameraInfo cameraInfo = null;
            List<Timing> timingList = null;
            List<TimingGroup> timingGroupList = null;
            List<FrequentlyMode> frequentlyModeList = null;
            if (result == 0) {
                gateway = ParseTableData.parseGateway(uid, payloadJsonObject.optJSONObject("gateway"));
                if (payloadJsonObject.has("deviceStatus")) {
                    deviceStatus = ParseTableData.parseDeviceStatus(uid, payloadJsonObject.optJSONObject("deviceStatus"));
                }
                device = ParseTableData.parseDevice(uid, payloadJsonObject.optJSONObject("device"));
                userGatewayBind = ParseTableData.parseUserGatewayBind(payloadJsonObject.optJSONObject("userGatewayBind"));
                if (payloadJsonObject.has("camera")) {
                    cameraInfo = ParseTableData.parseCameraInfo(uid, payloadJsonObject.getJSONObject("camera"));
                }

                if (!payloadJsonObject.isNull("timingList")) {
                    timingList = ParseTableData.parseTimings(uid, payloadJsonObject.getJSONArray("timingList"));
                }
                if (!payloadJsonObject.isNull("timingGroupList")) {
                    timingGroupList = ParseTableData.parseTimingGroupList(uid, payloadJsonObject.getJSONArray("timingGroupList"));
                }
                if (!payloadJsonObject.isNull("frequentlyMode")) {
                    frequentlyModeList = ParseTableData.parseFrequentlyModes(payloadJsonObject.getJSONArray("frequentlyMode"));
                }
            } else {
                try {
                    userGatewayBind = ParseTableData.parseUserGatewayBind(payloadJsonObject.optJSONObject("userGatewayBind"));
                } catch (Exception e) {
                    // Ignored
                }
            }
            // The event carries lists: the one bound device and its status, when present.
            EventBus.getDefault().post(new DeviceBindEvent(uid, password, model, gateway,
                    device == null ? null : java.util.Collections.singletonList(device),
                    deviceStatus == null ? null : java.util.Collections.singletonList(deviceStatus), userGatewayBind, cameraInfo, cmd, serial,
                    result, timingList, timingGroupList, frequentlyModeList, FamilyManager.getCurrentFamilyId(),
                    device == null ? -1 : device.getDeviceType()));
        }
    }

    private void addModifyTimingGroup(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // timingGroup and the timings are parsed only on success and each only when non-null; the
        // timings are parsed without a uid.
        TimingGroup timingGroup = null;
        List<Timing> timings = null;
        if (result == 0) {
            if (!payloadJsonObject.isNull("timingGroup")) {
                timingGroup = ParseTableData.parseTimingGroup(payloadJsonObject.getJSONObject("timingGroup"));
            }
            if (!payloadJsonObject.isNull("timingList")) {
                timings = ParseTableData.parseTimings(payloadJsonObject.getJSONArray("timingList"));
            }
        }
        EventBus.getDefault().post(new AddModifyTimingGroupEvent(cmd, serial, result, timingGroup, timings));
    }

    private void deleteActivateTimingGroup(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // timingGroupId is read only on success and stays null otherwise.
        String timingGroupId = null;
        if (result == 0) {
            if (!payloadJsonObject.isNull("timingGroupId")) {
                timingGroupId = payloadJsonObject.optString("timingGroupId");
            }
        }

        EventBus.getDefault().post(new DeleteActivateTimingGroupEvent(cmd, serial, result, timingGroupId));
    }

    private void collectChannel(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        ChannelCollection channelCollection = null;
        // On success channelCollection is required, since getJSONObject throws when it is missing.
        if (result == 0) {
            channelCollection = ParseTableData.parseChannelCollection(payloadJsonObject.getJSONObject("channelCollection"));
        }

        EventBus.getDefault().post(new CollectChannelEvent(cmd, serial, result, channelCollection));
    }

    private void cancelCollectChannel(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // The collection id is read only on success.
        String channelCollectionId = null;
        if (result == 0) {
            channelCollectionId = payloadJsonObject.optString("channelCollectionId");
        }

        EventBus.getDefault().post(new CancelCollectChannelEvent(cmd, serial, result, channelCollectionId));
    }

    private void inviteUser(int cmd, int result, long serial) {
        EventBus.getDefault().post(new InviteUserEvent(cmd, serial, result));
    }

    /**
     * The Velravik handlers take (cmd, serial, result), not the (cmd, result, serial) order the
     * others use.
     */
    private void velravikSearchUserName(int cmd, long serial, int result, JSONObject payloadJsonObject) throws JSONException {
        List<VelravikAccessTokenUserNameBean> userNameList = null;
        // get plus a cast expects userNameList to be an array; any other type throws and ends
        // processing in the catch in process.
        if (!payloadJsonObject.isNull("userNameList")) {
            JSONArray jsonArray = (JSONArray) payloadJsonObject.get("userNameList");
            userNameList = ParseTableData.parseVelravikAccessTokenList(jsonArray);
        }
        EventBus.getDefault().post(new VelravikSearchUserNameEvent(cmd, serial, result, userNameList));
    }

    private void velravikQueryShareUsers(int cmd, long serial, int result, JSONObject payloadJsonObject) throws JSONException {
        // A fresh bean is always posted; uid and the user list are set only when present.
        DeviceShareBean deviceShareBean = new DeviceShareBean();
        if (!payloadJsonObject.isNull("uid")) {
            deviceShareBean.setUid(payloadJsonObject.optString("uid"));
        }
        if (!payloadJsonObject.isNull("userList")) {
            JSONArray jsonArray = (JSONArray) payloadJsonObject.get("userList");
            deviceShareBean.setShareAccoutBeenList(ParseTableData.parseVelravikAccoutBeanList(jsonArray));
        }
        EventBus.getDefault().post(new VelravikQueryShareUsersEvent(cmd, serial, result, deviceShareBean));
    }

    private void velravikGetAccessToken(int cmd, long serial, int result, JSONObject payloadJsonObject) throws JSONException {
        // Each credential field is copied only when non-null; absent ones keep the bean's
        // defaults.
        VelravikGetTokenBean velravikGetTokenBean = new VelravikGetTokenBean();
        if (!payloadJsonObject.isNull("danaUserName")) {
            velravikGetTokenBean.setDanaUserName(payloadJsonObject.optString("danaUserName"));
        }

        if (!payloadJsonObject.isNull("danaUID")) {
            velravikGetTokenBean.setDanaUID(payloadJsonObject.optString("danaUID"));
        }

        if (!payloadJsonObject.isNull("accessToken")) {
            velravikGetTokenBean.setAccessToken(payloadJsonObject.optString("accessToken"));
        }

        if (!payloadJsonObject.isNull("tokenSecret")) {
            velravikGetTokenBean.setTokenSecret(payloadJsonObject.optString("tokenSecret"));
        }
        EventBus.getDefault().post(new VelravikGetTokenEvent(cmd, serial, result, velravikGetTokenBean));
    }

    private void danaleapplyServiceAndBind(int cmd, long serial, int result, JSONObject payloadJsonObject) throws JSONException {

        VelravikApplyServiceResponeBean velravikApplyServiceResponeBean = new VelravikApplyServiceResponeBean();
        // response holds a JSON string nested inside the payload, parsed a second time into its
        // own object; new JSONObject throws if that string is not valid JSON.
        if (!payloadJsonObject.isNull("response")) {
            String respone = payloadJsonObject.optString("response");
            JSONObject responeJsonObject = new JSONObject(respone);
            if (!responeJsonObject.isNull("code")) {
                velravikApplyServiceResponeBean.setCode(responeJsonObject.optInt("code"));
            }

            if (!responeJsonObject.isNull("request_id")) {
                velravikApplyServiceResponeBean.setRequest_id(responeJsonObject.optInt("request_id"));
            }
            if (!responeJsonObject.isNull("code_msg")) {
                velravikApplyServiceResponeBean.setCode_msg(responeJsonObject.optString("code_msg"));
            }
            if (!responeJsonObject.isNull("body")) {
                velravikApplyServiceResponeBean.setBody(responeJsonObject.optString("body"));
            }
        }
        EventBus.getDefault().post(new VelravikApplyServiceEven(cmd, serial, result, velravikApplyServiceResponeBean));
    }

    /**
     * 控制智能灯时返回的数据包
     *
     * @param cmd    发送面板控制命令的cmd
     * @param result 结果
     * @param uid    uid
     * @param serial 流水号
     */
    private void brightnessControl(int cmd, int result, String uid, long serial) {
        EventBus.getDefault().post(new BrightnessControlEvent(cmd, serial, uid, result));
    }

    private void DeviceSettingRequest(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // The whole payload is mapped onto one DeviceSetting with Gson, and a deviceSettings
        // array, when present, is also converted into a list through Json.
        Gson gson = HMGson.getInstance().getGson();
        DeviceSetting deviceSetting = gson.fromJson(payloadJsonObject.toString(), DeviceSetting.class);
        DeviceSettingEvent event = new DeviceSettingEvent(185, serial, result, deviceSetting);
        if (payloadJsonObject.has("deviceSettings")) {
            String json = payloadJsonObject.optString("deviceSettings");
            List<DeviceSetting> deviceSettings = Json.get().toList(json, DeviceSetting[].class);
            event.setDeviceSettings(deviceSettings);
        }
        EventBus.getDefault().post(event);
    }


    private void sensorDataReport(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        // Every reading defaults to 0 when missing. The single record is written through
        // SensorDataDao before the event is posted, whatever the status.
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        String deviceId = null;
        if (!payloadJsonObject.isNull("deviceId")) {
            deviceId = payloadJsonObject.optString("deviceId");
        }
        SensorData sensorData = new SensorData();
        int timestamp = payloadJsonObject.optInt("timestamp");
        int batteryValue = payloadJsonObject.optInt("batteryValue");
        int coConcentration = payloadJsonObject.optInt("coConcentration");
        int hchoConcentration = payloadJsonObject.optInt("hchoConcentration");
        int temperature = payloadJsonObject.optInt("temperature");
        int humidity = payloadJsonObject.optInt("humidity");
        int alarmStatus = payloadJsonObject.optInt("alarmStatus");

        sensorData.setUid(uid);
        sensorData.setDeviceId(deviceId);
        sensorData.setTimestamp(timestamp);
        sensorData.setBatteryValue(batteryValue);
        sensorData.setCoConcentration(coConcentration);
        sensorData.setHchoConcentration(hchoConcentration);
        sensorData.setTemperature(temperature);
        sensorData.setHumidity(humidity);
        sensorData.setAlarmStatus(alarmStatus);

        List<SensorData> sensorDatas = new ArrayList<>();
        sensorDatas.add(sensorData);
        new SensorDataDao().updateListData(sensorDatas);

        EventBus.getDefault().post(new SensorDataReportEvent(143, serial, sensorData, result));
    }

    /**
     * 推送报警事件
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void sensorEventReport(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        // The whole payload is mapped to a SensorEvent with Gson and stored by uid before the
        // event is posted.
        Gson gson = HMGson.getInstance().getGson();
        SensorEvent sensorEvent = gson.fromJson(payloadJsonObject.toString(), SensorEvent.class);
        new SensorEventDao().updateSensorEventByUid(sensorEvent);
        EventBus.getDefault().post(new SensorReportEvent(144, serial, sensorEvent, result));
    }

    private void searchSpecialData(int result, long serial, JSONObject payloadJsonObject) {
        // Only the messageSecurity table is read. If it is named more than once the last parse
        // wins, and the list stays null when it is absent or the reply failed.
        List<MessageSecurity> messageList = null;
        if (result == 0 && payloadJsonObject != null) {
            JSONArray tableNameList = payloadJsonObject.optJSONArray("tableNameList");

            if (tableNameList != null) {
                int length = tableNameList.length();
                for (int i = 0; i < length; i++) {
                    try {
                        String tableName = (String) tableNameList.get(i);


                        if (tableName.equals("messageSecurity")) {
                            JSONArray data = payloadJsonObject.optJSONArray(tableName);
                            messageList = ParseTableData.parseUserMessage(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        QuerySearchSpecialDataEvent querySearchSpecialDataEvent = new QuerySearchSpecialDataEvent(250, serial, result);
        querySearchSpecialDataEvent.setMessageSecurityList(messageList);
        EventBus.getDefault().post(querySearchSpecialDataEvent);
    }

    private void addRoomsRequest(int result, long serial, JSONObject payloadJsonObject) {
        // On success the rooms array is mapped with Gson; otherwise the event carries a null list.
        List<Room> roomList = null;
        if (result == 0 && payloadJsonObject != null) {
            JSONArray roomsListArray = payloadJsonObject.optJSONArray("rooms");
            if (roomsListArray != null) {
                Gson gson = HMGson.getInstance().getGson();
                roomList = gson.fromJson(roomsListArray.toString(), new TypeToken<List<Room>>() {
                }.getType());
            }
        }

        EventBus.getDefault().post(new AddRoomsEvent(270, serial, result, roomList));
    }

    /**
     * 注册EventBus
     */
    public void register() {
        // Checks first, so a repeated call does not try to register this instance twice.
        if (!(EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 反注册EventBus
     */
    public void unregister() {
        // Checks first, so unregistering an instance that is not registered does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
