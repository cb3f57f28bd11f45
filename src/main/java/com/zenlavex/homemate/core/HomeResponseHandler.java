/*
 * Turns each decoded JSON response or push from the server or a hub into local database writes,
 * cache updates and EventBus events. handleResponse is the single public entry point. It reads
 * cmd, serial, status and uid, and drops a response whose status is 17. It then posts a generic
 * BaseEvent and switches on cmd to one handler that parses the payload, often saves rows through
 * the DAO singletons, and posts a typed event. After the handler, some status codes start a data
 * reload, switch the socket to local mode, post a hub-upgrade notice or log in again, and the
 * response is then handed to EventDispatcher. Little state lives across calls: lastSerial skips a
 * repeated property report, and loadDispatcher and loadHelper decide whether a status-41 reload
 * may start.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.DeleteLinkageFail;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.GatewayNetInfo;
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
import com.zenlavex.homemate.bo.QueryNotificationData;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.SpecialTimingGroup;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.load.LoadCounter;
import com.zenlavex.homemate.core.load.LoadHelper;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadStarter;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.core.load.loadtable.LoadTableHelper;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AutoCreateGroupDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.SensorDataDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.device.property.PropertyManager;
import com.zenlavex.homemate.event.ActivateCountdownEvent;
import com.zenlavex.homemate.event.ActivateLinkageEvent;
import com.zenlavex.homemate.event.ActivateTimerEvent;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.event.AddCountdownEvent;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.AddFloorAndRoomEvent;
import com.zenlavex.homemate.event.AddFloorEvent;
import com.zenlavex.homemate.event.AddGroupEvent;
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
import com.zenlavex.homemate.event.CommonDataEvent;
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
import com.zenlavex.homemate.event.DeleteGroupEvent;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.event.DeleteRoomEvent;
import com.zenlavex.homemate.event.DeleteSceneBindEvent;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.event.DeleteTimerEvent;
import com.zenlavex.homemate.event.DeleteUserEvent;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.event.DeviceErrorEvent;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;
import com.zenlavex.homemate.event.DeviceSearchEvent;
import com.zenlavex.homemate.event.DeviceSettingEvent;
import com.zenlavex.homemate.event.DeviceUnbindEvent;
import com.zenlavex.homemate.event.DistributionBoxCacheDataEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;
import com.zenlavex.homemate.event.FamilySettingEvent;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.event.GatewayNetInfoEvent;
import com.zenlavex.homemate.event.GetEmailCodeEvent;
import com.zenlavex.homemate.event.GetSecurityCallCountEvent;
import com.zenlavex.homemate.event.GetSmsCodeEvent;
import com.zenlavex.homemate.event.GroupEvent;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.event.InfoPushMsgEvent;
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
import com.zenlavex.homemate.event.ObjectModelEvent;
import com.zenlavex.homemate.event.ObjectModelOtaUpgradeEvent;
import com.zenlavex.homemate.event.OffDelayTimeEvent;
import com.zenlavex.homemate.event.OtaProcessEvent;
import com.zenlavex.homemate.event.PrivacyDeviceChangeEvent;
import com.zenlavex.homemate.event.QueryAuthroityEvent;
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
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.event.SetMessagePushEvent;
import com.zenlavex.homemate.event.SetPowerUpStateEvent;
import com.zenlavex.homemate.event.SetSecurityWarningEvent;
import com.zenlavex.homemate.event.SetSubDeviceTypeEvent;
import com.zenlavex.homemate.event.StartLearningEvent;
import com.zenlavex.homemate.event.StartLearningResultEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.event.StopLearningEvent;
import com.zenlavex.homemate.event.SyscnDataEvent;
import com.zenlavex.homemate.event.ThemeSettingEvent;
import com.zenlavex.homemate.event.ThirdBindEvent;
import com.zenlavex.homemate.event.ThirdPlatBaseEvent;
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
import com.zenlavex.homemate.event.lock.olock.AddLockPwdEvent;
import com.zenlavex.homemate.event.lock.olock.AddLockUserEvent;
import com.zenlavex.homemate.event.lock.olock.ModifyLockUserEvent;
import com.zenlavex.homemate.event.quickconnect.CertificateVerifyEvent;
import com.zenlavex.homemate.event.velravik.VelravikApplyServiceEven;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.event.velravik.VelravikQueryShareUsersEvent;
import com.zenlavex.homemate.event.velravik.VelravikSearchUserNameEvent;
import com.zenlavex.homemate.model.QueryFamilyConfigInfo;
import com.zenlavex.homemate.model.QueryUserMessagePush;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.device.DeviceDeletedReportEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginHandler;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.power.DevicePower;
import com.zenlavex.homemate.model.power.QueryPowerEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.velravik.DeviceShareBean;
import com.zenlavex.homemate.model.velravik.VelravikApplyServiceResponeBean;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.SessionKeyStore;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.VelravikSharedPrefs;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.AutoCreateGroupHelper;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.DeviceCheckUtils;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.SqlStringUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.data.WifiMacCache;
import de.greenrobot.event.EventBus;
import executor2.GsonHolder;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import messagecodes.CommandDescriptions;
import messagecodes.EventDispatcher;
import model.BaseStatistics;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.NetworkUtils2;
/**
 * 接收返回数据的地方
 */
public class HomeResponseHandler {

    /**
     * Key of the row array in a message-query response; handleQueryUserMessage reads it for both
     * message tables it accepts.
     */
    private static final String DATA_KEY = "data";
    /**
     * Serial of the most recent property report that was processed. handlePropertyReport skips a
     * report whose serial equals it, so only a report that repeats the one just before is dropped;
     * an older serial arriving after another report is handled again. It starts at 0.
     */
    private long lastSerial;
    /**
     * Application context given by the owner; used for preferences, caches, network checks and the
     * login and load helpers.
     */
    private Context context;
    /**
     * DeviceStatusDao singleton kept once; handleOnlineStatus writes online flags through it.
     */
    private DeviceStatusDao deviceStatusDao;
    /**
     * Device lookup and save DAO shared by the new-device, clothes-horse and delete handlers.
     */
    private DeviceDao2 deviceDao;
    /**
     * Load counter that remembers how often a serial has been loaded; the status-41 branch of
     * handleResponse asks it whether another reload is allowed and whether this attempt is the
     * final one.
     */
    private com.zenlavex.homemate.core.load.LoadCounter loadDispatcher;
    /**
     * Starts the status-41 server reload directly, while the other reload paths in this class go
     * through BroadcastNotifier.
     */
    private com.zenlavex.homemate.core.load.LoadStarter loadHelper;

    public HomeResponseHandler(Context context) {
        // Each handler keeps the context it was built with; the DAO and counter references are
        // singletons, and only the LoadStarter is created per handler.
        this.context = context;
        deviceStatusDao = DeviceStatusDao.getInstance();
        deviceDao = DeviceDao2.getInstance();
        loadDispatcher = com.zenlavex.homemate.core.load.LoadCounter.getInstance();
        loadHelper = new com.zenlavex.homemate.core.load.LoadStarter(context);
    }

    /**
     * 处理门锁重新授权回应
     *
     * @param command
     * @param cmd
     * @param serial
     * @param payload
     */
    private void handleAuthResendUnlock(int command, int cmd, long serial,
                                        JSONObject payload) throws JSONException {
        // handleResponse passes the request command as command and the response status as cmd. The
        // uid stays null when the key is absent or JSON null, and the event is posted in every
        // case, so subscribers must accept a null uid.
        String uid = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
        }
        EventBus.getDefault().post(new AuthResendUnlockEvent(command, serial, uid, cmd));
    }

    private BaseStatistics parseStatistic(JSONObject payload, String key) throws JSONException {
        // Returns null for a key that is absent, JSON null, or accepted by
        // DeviceCheckUtils.isBaseKey. Any other key must hold an object; a non-object value throws
        // JSONException to the caller, which handleQueryStatistics logs before moving on to the
        // next key.
        try {
            if (!(payload.isNull(key)
                    || DeviceCheckUtils.isBaseKey(key))) {
                JSONObject json = payload.getJSONObject(key);
                return parseSyncCounts(json);
            }
        } catch (JSONException e) {
            throw e;
        }
        return null;
    }

    /**
     * 处理门锁设置别名回应
     *
     * @param command
     * @param cmd
     * @param serial
     * @param payload
     */
    private void handleAuthSetName(int command, int cmd, long serial, JSONObject payload)
            throws JSONException {
        // Same shape as the resend handler: command is the request command, cmd the response
        // status, and the event goes out even when no uid is present.
        String uid = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
        }
        EventBus.getDefault().post(new AuthSetNameEvent(command, serial, uid, cmd));
    }

    /**
     * 处理Heartbeat的回应
     *
     * @param command
     * @param serial
     * @param payload
     */
    private void handleHeartbeat(int command, long serial, JSONObject payload)
            throws JSONException {
        // command carries the response status from handleResponse. A heartbeat that names a
        // gateway uid marks that gateway online in OnlineCache before the event is posted,
        // whatever the status.
        String uid = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
            OnlineCache.setOnline2(context, uid);
        }
        // utc stays -1 when the heartbeat has no time value, so subscribers can tell a missing
        // clock from a real one.
        int utc = -1;
        if (!payload.isNull("utc")) {
            utc = payload.optInt("utc");
        }
        // The event command is fixed at 32 instead of being taken from the envelope.
        EventBus.getDefault().post(
                new HeartbeatEvent(32, serial, command, uid, utc));
    }

    private void handleQueryStatistics(int command, long serial, JSONObject payload)
            throws JSONException {
        // Builds the per-table load plan for a statistics response. Only on status 0 is every
        // top-level key of the payload tried as a table name; on any other status the map stays
        // null and the event still goes out.
        String uid = payload.optString("uid");
        ConcurrentHashMap<String, TableLoadStatistics> dataMap = null;
        if (command == 0) {
            dataMap = new ConcurrentHashMap<>();
            Iterator<String> it = payload.keys();
            if (it != null) {
                while (it.hasNext()) {
                    String key = it.next();
                    if (!TextUtils.isEmpty(key)) {
                        try {
                            BaseStatistics counts = parseStatistic(payload, key);
                            // A table is kept only when both allNum and allPageNum are above zero.
                            // For example {"device":{"allNum":12,"allPageNum":2}} yields a device
                            // entry of 2 pages and 12 rows, while allNum 0 or a missing allPageNum
                            // leaves the table out of the plan.
                            if (counts != null && counts.allNum > 0 && counts.allPageNum > 0) {
                                TableLoadStatistics data = new TableLoadStatistics(uid, key, counts.allPageNum, counts.allNum);
                                dataMap.put(key, data);
                            }
                        } catch (JSONException e) {
                            // A malformed table entry is logged and skipped so that the other
                            // tables still enter the plan.
                            MyLogger.kLog().w("" + e.getMessage());
                        }
                    }
                }
            }
            MyLogger.commLog().d("queryStatistics()-" + uid + " need to load " + dataMap.keys());
        }
        // The event carries the last login user name next to the uid; its command is fixed at 3.
        String usid = UserAccountPreferences.getLastLoginUserName(context);
        EventBus.getDefault().post(new QueryStatisticsEvent(uid, usid, 3, serial, command, dataMap));
    }

    private void handleAuthUnlock(int command, int cmd, long serial, JSONObject payload)
            throws JSONException {
        // handleResponse passes the request command as command and the status as cmd. Nothing is
        // parsed unless the payload names a uid; without one the event carries nulls for every
        // parsed part.
        String uid = null;
        String smsCode = null;
        AuthUnlockData authUnlockData = null;
        DoorUserData doorUserData = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");

            MyLogger.jLog().d("object=" + payload.toString());
            // 解析授权表
            if (!payload.isNull("authorizedUnlock")) {
                // The authorization record is decoded from its JSON text with the shared Gson
                // instance.
                Gson gson = executor2.GsonHolder.getInstance().getGson();
                String authUnlockJson = payload.optString("authorizedUnlock");
                authUnlockData = gson.fromJson(authUnlockJson, AuthUnlockData.class);
                // A returned code is cached in SmartLockCache under the current user id, the
                // device id and the authorization id joined without separators, and only when the
                // authorization record itself decoded.
                if (!payload.isNull("code")) {
                    if (authUnlockData != null) {
                        smsCode = payload.optString("code");
                        String userId = UserAccountPreferences.getCurrentUserId(context);
                        String key = userId + authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId();
                        SmartLockCache.saveSmsCode(key, smsCode);
                    }
                }
            }
            //解析开锁用户表
            if (!payload.isNull("doorUser")) {
                Gson gson = executor2.GsonHolder.getInstance().getGson();
                String doorUserJson = payload.optString("doorUser");
                doorUserData = gson.fromJson(doorUserJson, DoorUserData.class);
            }

            // On success the newer of the two update times is stored for the uid. For example an
            // authorization at 1000 and a door user at 1500 store 1500; when both are 0 nothing is
            // written.
            if (cmd == 0 && !TextUtils.isEmpty(uid)) {
                long updateTime = 0;
                if (authUnlockData != null) {
                    updateTime = authUnlockData.getUpdateTime();
                }
                if (doorUserData != null) {
                    updateTime = Math.max(updateTime, doorUserData.getUpdateTime());
                }
                if (updateTime > 0) {
                    UpdateTimePreferences.saveUpdateTime(context, uid, updateTime);
                }
            }
        }
        EventBus.getDefault().post(
                new AuthUnlockEvent(authUnlockData, doorUserData, command, serial, uid, cmd, smsCode));
    }

    /**
     * 处理收到信息推送
     *
     * @param context
     * @param payloadJsonObject
     */
    private void handleInfoPush(Context context, JSONObject payloadJsonObject) {
        // Decodes the push, stamps it with the family that is current when it arrives, and posts
        // it. A JSON error is logged and no event is posted.
        MyLogger.jLog().d("payloadJsonObject=" + payloadJsonObject);
        try {
            InfoPushMsg infoPushMsg = JsonDataParser.parseInfoPushMsg(context, payloadJsonObject);
            String curFamilyId = FamilyHelper.getCurrentFamilyId();
            infoPushMsg.setCurFamilyId(curFamilyId);
            EventBus.getDefault().post(new InfoPushMsgEvent(infoPushMsg));
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    private void handleQueryDeviceUnbind(int command, int cmd, long serial, JSONObject payload)
            throws JSONException {
        // The unbound list is read from deviceList; parseUnbindDevices returns an empty list
        // rather than null when that key is missing or malformed, so the event always carries a
        // list.
        String tableName = "deviceList";
        ArrayList<DeviceQueryUnbind> deviceQueryUnbinds = parseUnbindDevices(payload, tableName);
        EventBus.getDefault().post(
                new DeviceQueryUnbindEvent(deviceQueryUnbinds, command, serial, cmd));
    }

    private void handleBrightnessControl(int command, int cmd, String paramValue, long serial) {
        // handleResponse passes the envelope uid as paramValue, so the event carries that uid in
        // this slot.
        EventBus.getDefault().post(
                new BrightnessControlEvent(command, serial, paramValue, cmd));
    }

    private void handleInviteFamilyMember(int command, int cmd, long serial, JSONObject payload)
            throws JSONException {
        // A missing or null inviteId or invitedToken becomes empty text, never null. cmd holds the
        // response status and the event command is fixed at 93.
        String inviteId = !payload.isNull("inviteId") ? payload.optString("inviteId") : "";
        String invitedToken = !payload.isNull("invitedToken") ? payload.optString("invitedToken") : "";
        EventBus.getDefault().post(new InviteFamilyMemberEvent(93, serial, cmd, inviteId, invitedToken));
    }

    /**
     * 处理查询留言数据的返回数据
     *
     * @param cmd
     * @param command
     * @param serial
     * @param payload
     */
    private void handleQueryUserMessage(int cmd, int command, long serial, JSONObject payload) {
        // handleResponse passes the status first, so cmd here is the response status and command
        // the request command. The raw payload is attached before parsing, so subscribers get it
        // even when the rows fail to parse.
        QueryUserMessageEvent queryUserMessageEvent = new QueryUserMessageEvent(command, serial, cmd);
        queryUserMessageEvent.setPayloadJson(payload);
        if (cmd == 0) {
            try {
                // Only the messageSecurity and messageCommon tables are parsed; any other name
                // leaves both lists unset. A missing data array throws, is logged, and the event
                // still goes out without rows.
                String tableName = payload.optString("tableName");
                if (tableName.equals("messageSecurity")) {
                    JSONArray data = payload.getJSONArray(DATA_KEY);
                    List<MessageSecurity> datas = JsonDataParser.parseMessageSecurityList(data);
                    queryUserMessageEvent.setMessageSecurityList(datas);
                } else if (tableName.equals("messageCommon")) {
                    JSONArray data = payload.getJSONArray(DATA_KEY);
                    List<MessageCommon> datas = JsonDataParser.parseMessageCommonList(data);
                    queryUserMessageEvent.setMessageCommonList(datas);
                }
            } catch (JSONException e) {
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(queryUserMessageEvent);
    }

    private boolean isCurrentFamily(String familyId) {
        // An empty familyId counts as current, so data pushed without a family is applied to the
        // family shown now. Any other id must equal FamilyHelper's current id exactly; a mismatch
        // is only logged here and the caller decides what to do with it.
        String curFamilyId = FamilyHelper.getCurrentFamilyId();
        boolean current = TextUtils.isEmpty(familyId)
                || familyId.equals(curFamilyId);
        if (!current) {
            MyLogger.kLog().d(familyId + " family data updated,curFamilyId:" + curFamilyId);
        }
        return current;
    }

    private void handleInviteUser(int command, int cmd, long serial) {
        // The event command comes from the caller; handleResponse passes 141.
        EventBus.getDefault().post(new InviteUserEvent(command, serial, cmd));
    }

    private void handleQueryWifiDeviceData(int command, long serial, JSONObject payload)
            throws JSONException {
        // command carries the response status. Unless it is 0, maxTableTime, tPage and pageIndex
        // keep 0, -1 and -1, and tableNames stays null.
        long maxTableTime = 0;
        int tPage = -1;
        int pageIndex = -1;
        String userId;
        List<String> tableNames = null;
        // A missing userId is logged and replaced by the user id stored in preferences.
        if (!payload.isNull("userId")) {
            userId = payload.optString("userId");
        } else {
            MyLogger.commLog().e("queryWifiDeviceData()-json没有userId参数");
            userId = UserAccountPreferences.getCurrentUserId(context);
        }

        if (command == 0) {
            tPage = payload.optInt("tPage");
            pageIndex = payload.optInt("pageIndex");
            if (!payload.isNull("tableNameList")) {
                JSONArray tableNameListArray = payload
                        .getJSONArray("tableNameList");
                MyLogger.commLog().d("tableNameListArray:" + tableNameListArray);
                MyLogger.commLog().d("payloadJsonObject:" + payload);
                tableNames = new ArrayList<>();
                int size = tableNameListArray.length();
                String tableName;
                // Each listed table is parsed, handed to DeviceEventDispatcher for requests
                // waiting on this serial, and then saved; the dispatch comes before the save. A
                // listed table without its own array throws, which ends the handler before the
                // event is posted.
                for (int i = 0; i < size; i++) {
                    tableName = (String) tableNameListArray.get(i);
                    JSONArray tableDataJson = payload.getJSONArray(tableName);
                    List dataList = JsonDataParser.parseDataByType(context, null, tableName, tableDataJson);

                    DeviceEventDispatcher.getInstance().notifyDataReceived(serial, tableName, dataList);

                    long tTime = LoadTableHelper.saveTable(context, null, tableName, dataList);

                    // deviceStatus数据同时保存到devicePropertyStatus表
                    if (tableName.equals("deviceStatus")) {
                        // deviceStatus rows are parsed a second time into one row per property,
                        // which LoadTableHelper stores in the devicePropertyStatus table beside
                        // the original table.
                        List<DevicePropertyStatus> devicePropertyStatusList = parseDevicePropertyStatusList(tableDataJson);
                        LoadTableHelper.saveTable(context, null, "devicePropertyStatus", devicePropertyStatusList);
                    }

                    // The event carries the newest saved update time over all tables. For example
                    // a device table saved at 1700 and a deviceStatus table at 1650 give 1700.
                    maxTableTime = Math.max(tTime, maxTableTime);
                    MyLogger.kLog().d("tableName:" + tableName + ",tTime:"
                            + tTime + ",lastUpdateTime:" + maxTableTime);
                    // A table named twice in tableNameList is parsed and saved twice but listed
                    // once in the event.
                    if (!tableNames.contains(tableName)) {
                        tableNames.add(tableName);
                    }
                }
            }
        }

        EventBus.getDefault().post(
                new QueryWifiDeviceDataEvent(147, serial, command,
                        userId, tPage, pageIndex, maxTableTime, tableNames));
    }

    private void handleCancelCollectChannel(int command, int cmd, long serial, JSONObject payload)
            throws JSONException {
        // cmd holds the response status; the collection id is read only on success and is null
        // otherwise.
        String channelCollectionId = null;
        if (cmd == 0) {
            channelCollectionId = payload.optString("channelCollectionId");
        }
        EventBus.getDefault().post(
                new CancelCollectChannelEvent(command, serial, cmd, channelCollectionId));
    }

    private void handleKkLearned(int command, long serial, JSONObject payload)
            throws JSONException {
        // The learned device and key records are saved whenever present, without looking at the
        // status; the event command is fixed at 116.
        if (!payload.isNull("kkDevice")) {
            String kkDeviceJson = payload.optString("kkDevice");
            KKDevice kkDevice = JsonDataParser.parseKKDevice(kkDeviceJson);
            KKDeviceDao.getInstance().saveDevice(kkDevice);
        }
        if (!payload.isNull("kkIr")) {
            String kkIrJson = payload.optString("kkIr");
            KKIr kkIr = JsonDataParser.parseKKIr(kkIrJson);
            KKIrDao.getInstance().save(kkIr);
        }
        EventBus.getDefault().post(new AlloneLearnedEvent(116, serial, command));
    }

    private void handleCheckEmailCode(int command, long serial, JSONObject payload)
            throws JSONException {
        // Only the status is forwarded; the payload is not read and the event command is fixed at
        // 69.
        EventBus.getDefault().post(new CheckEmailCodeEvent(69, serial, command));
    }

    private void handleLevelDelayTime(int command, long serial, JSONObject payload) throws JSONException {
        // Every field comes through an opt read, so a missing string becomes empty text and a
        // missing number 0; the delay and action value are not range-checked here.
        String uid = payload.optString("uid");
        String deviceId = payload.optString("deviceId");
        int type = payload.optInt("type");
        String paramId = payload.optString("paramId");
        int delayTime = payload.optInt("delayTime");
        int actionValue = payload.optInt("value");

        EventBus.getDefault().post(new LevelDelayTimeEvent(118, serial, uid, deviceId, paramId, type, delayTime, command, actionValue));
    }

    private void handleRegister(int command, long serial, JSONObject payload)
            throws JSONException {
        // userId is read only on success and otherwise stays empty text, not null; the event
        // command is fixed at 51.
        String userId = "";
        if (command == 0 && !payload.isNull("userId")) {
            userId = payload.optString("userId");
        }
        EventBus.getDefault().post(new RegisterEvent(51, serial, command, userId));
    }

    private void handleCheckSmsCode(int command, long serial, JSONObject payload)
            throws JSONException {
        // Logs the check result and forwards only the status; the event command is fixed at 50.
        MyLogger.wlog().i("验证码校验结果");
        EventBus.getDefault().post(
                new CheckSmsCodeEvent(50, serial, command));
    }

    private void handleLogout(int command, int cmd, long serial, JSONObject payload)
            throws JSONException {
        // command is the request command and cmd the response status; uid is null when absent or
        // JSON null.
        String uid = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
        }
        EventBus.getDefault()
                .post(new LogoutEvent(uid, command, serial, cmd));
    }

    private void handleRemoteBindReport(int command, long serial, JSONObject payload) {
        // A report that names no uid is ignored entirely: nothing is parsed and no event is
        // posted.
        String uid = payload.optString("uid");
        if (!TextUtils.isEmpty(uid)) {
            // The cmd in the event is read from the payload, not from the envelope, and is 0 when
            // missing.
            int cmd = payload.optInt("cmd");
            List successList = null;
            List failList = null;
            // Both lists are parsed only on status 0, and each stays null when its array is
            // absent; failures are tied to the reporting uid.
            if (command == 0) {
                JSONArray SuccessArray = payload.optJSONArray("successList");
                if (SuccessArray != null) {
                    successList = JsonDataParser.parseRemoteBindList(SuccessArray);
                }
                JSONArray FailArray = payload.optJSONArray("failList");
                if (FailArray != null) {
                    failList = JsonDataParser.parseBindFailListWithId(uid, FailArray);
                }
            }
            EventBus.getDefault().post(new RemoteBindReportEvent(uid, cmd, serial, command, successList, failList));
        }
    }

    /**
     * 处理wifi集中器升级的回调
     *
     * @param command
     * @param cmd
     * @param serial
     * @param payload
     * @throws JSONException
     */
    private void handleHubUpgrade(int command, int cmd, long serial, JSONObject payload)
            throws JSONException {
        // handleResponse routes commands 142 and 208 here, passing the envelope command as command
        // and the status as cmd. The event starts with upgradeStatus -1, and setCmd then replaces
        // its command with the envelope command.
        String uid = null;
        int upgradeStatus = -1;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
        }
        HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, serial, cmd, upgradeStatus);
        hubUpgradeEvent.setCmd(command);
        // Status details are filled only on success: 142 carries one upgradeStatus number, every
        // other command a list decoded from upgradeStatuses with Gson. On failure the event keeps
        // -1 and has no list.
        if (cmd == 0) {
            if (command == 142) {
                upgradeStatus = payload.optInt("upgradeStatus");
                hubUpgradeEvent.setUpgradeStatus(upgradeStatus);
            } else {
                JSONArray jsonArray = payload.optJSONArray("upgradeStatuses");
                String jsonStr = jsonArray.toString();
                Gson gson = executor2.GsonHolder.getInstance().getGson();
                Type type = new TypeToken<List<HubUpgradeState>>() {
                }.getType();
                List<HubUpgradeState> hubUpgradeStates = gson.fromJson(jsonStr, type);
                hubUpgradeEvent.setHubUpgradeStates(hubUpgradeStates);
            }
        }
        EventBus.getDefault().post(hubUpgradeEvent);
    }

    private void handleModifyCountdown(int command, long serial, JSONObject payload) throws JSONException {
        // The countdown is parsed with the payload uid only on success and stays null otherwise;
        // the event command is fixed at 110.
        Countdown countdown = null;
        if (command == 0) {
            String uid = payload.optString("uid");
            countdown = JsonDataParser.parseCountdown(uid, payload);
        }
        EventBus.getDefault().post(new ModifyCountdownEvent(110, serial, command, countdown));
    }

    private void handleReset(int command, long serial, JSONObject payload) throws JSONException {
        // Only the status is forwarded, with the event command fixed at 31.
        EventBus.getDefault().post(
                new ResetEvent(31, serial, command));
    }

    /**
     * 处理增加或者修改设备返回的数据
     *
     * @param command
     * @param cmd
     * @param serial
     * @param payload
     */
    private void handleModifyDevice(int command, int cmd, long serial,
                                    JSONObject payload) {
        // handleResponse routes commands 14 and 73 here and passes the envelope command as command
        // and the status as cmd. deviceId falls back to empty text when absent.
        String uid = payload.optString("uid");
        String deviceId = payload.optString("deviceId", "");
        EventBus.getDefault().post(new ModifyDeviceEvent(command, serial, cmd, uid, deviceId));
    }

    private void handleResetPassword(int command, long serial, JSONObject payload)
            throws JSONException {
        // Only the status is forwarded, with the event command fixed at 74.
        EventBus.getDefault().post(new ResetPasswordEvent(74, serial, command));
    }

    private void handleBaseResult(int command, long serial, JSONObject payload, String usid) throws JSONException {
        // Wraps the result in a BaseResult whose cmd is always 2, whatever request produced it,
        // and posts it with the raw payload attached.
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = 2;
        baseResult.result = command;
        baseResult.serial = serial;
        BaseEvent baseEvent = new BaseEvent(baseResult, payload);
        EventBus.getDefault().post(baseEvent);
    }

    private void handleModifyFloor(int command, long serial, JSONObject payload)
            throws JSONException {
        // The floor is parsed only on success and stays null otherwise; the event command is fixed
        // at 9.
        Floor floor = null;
        if (command == 0) {
            floor = JsonDataParser.parseFloor(payload);
        }
        EventBus.getDefault().post(
                new ModifyFloorEvent(9, serial, command, floor));
    }

    private void handleRequestKey(int command, long serial, JSONObject payload, String userId) {
        // handleResponse passes the current session id as userId, so the returned key is stored in
        // SessionKeyStore under that session id. The key is saved only on success and stays null
        // otherwise; the event command is fixed at 0.
        String key = null;
        if (command == 0) {
            key = payload.optString("key");
            SessionKeyStore.saveKey(context, userId, key);
        }
        RequestKeyEvent requestKeyEvent = new RequestKeyEvent(0, serial,
                command, key, userId);
        MyLogger.commLog().d("resquestKey()-event:" + requestKeyEvent);
        EventBus.getDefault().post(requestKeyEvent);
    }

    private void handleClotheShorseControl(int command, long serial, JSONObject payload)
            throws JSONException {
        // The control event is posted first and the uid's online mark is updated afterwards:
        // status 0 marks it online, 7 or 8 mark it offline and also post an offline OOReportEvent,
        // and any other status leaves the mark alone.
        String uid = payload.optString("uid");
        EventBus.getDefault().post(
                new ClotheShorseControlEvent(uid, 98, serial,
                        command));
        if (command == 0) {
            OnlineCache.setOnline2(context, uid);
        } else if (command == 8
                || command == 7) {
            OnlineCache.setOffline(context, uid);
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, serial, false));
        }
    }

    private void handleModifyHomeName(int command, long serial, JSONObject payload) {
        // Only the payload uid and the status reach the event; its command is fixed at 11.
        String uid = payload.optString("uid");
        EventBus.getDefault().post(new ModifyHomeNameEvent(uid, 11, serial, command));
    }

    private void handleSceneBindReport(int command, long serial, JSONObject payload) throws JSONException {
        // Without a uid the report is dropped and no event is posted. The cmd in the event comes
        // from the payload and is 0 when missing.
        if (!payload.isNull("uid")) {
            //设备返回的主机userId
            String uid = payload.optString("uid");
            int cmd = payload.optInt("cmd");
            List<SceneBind> successList = null;
            List<BindFail> failList = null;
            List existList = null;
            // Lists are parsed only on status 0 and each stays null when absent; the third list is
            // read from the exitList key and holds user ids.
            if (command == 0) {
                if (!payload.isNull("successList")) {
                    successList = JsonDataParser.parseSceneBindList(payload.getJSONArray("successList"));
                }
                if (!payload.isNull("failList")) {
                    failList = JsonDataParser.parseBindFailListWithId(uid, payload.getJSONArray("failList"));
                }
                if (!payload.isNull("exitList")) {
                    existList = JsonDataParser.parseUserIdStringList(payload.getJSONArray("exitList"));
                }
                MyLogger.jLog().d("succsize=" + (successList != null ? successList.size() : 0) + "   failsize=" + (failList != null ? failList.size() : 0));
            }
            EventBus.getDefault().post(new SceneBindReportEvent(uid, cmd, serial, command, successList, failList, existList));
        }
    }

    private void handleClotheShorseStatusReport(int command, long serial, JSONObject payload)
            throws JSONException {
        // The report is logged in full before any check, so rejected reports still appear in the
        // log.
        MyLogger.commLog().i("ProcessPayload clotheShorseStatusReport():" + "payloadJsonObject="
                + payload);
        String uid = payload.optString("uid");
        // A report with a deviceId marks that device online before the local lookup, so even a
        // device missing locally gets its online flag written.
        if (payload.has("deviceId")) {
            String deviceId = payload.optString("deviceId");
            Device device = deviceDao.findByDeviceId(deviceId);
            DeviceStatusDao.getInstance().setOnlineById(deviceId, 1);
            // Only a device known locally gets its status saved and the two events posted; the
            // second is a ClotheShorseControlEvent with result 0 for this device under command 99.
            if (device != null) {
                ClotheShorseAllStatus allStatus = JsonDataParser
                        .parseClotheShorseAllStatus(payload);
                new ClotheShorseStatusDao().save(allStatus);
                EventBus.getDefault().post(
                        new ClotheShorseStatusReportEvent(allStatus, 99,
                                serial, command));
                EventBus.getDefault().post(new ClotheShorseControlEvent(uid, 99, serial, 0, deviceId));
            } else {
                MyLogger.commLog().e(
                        "clotheShorseReport()-Not found the device which deviceId is "
                                + deviceId);
            }
        } else {
            MyLogger.commLog().e("clotheShorseReport()-json not contain deviceId.");
        }
    }

    private void handleModifyIrKey(int command, long serial) {
        // Only the status is forwarded, with the event command fixed at 64.
        EventBus.getDefault()
                .post(new ModifyIrKeyEvent(64, serial, command));
    }

    private void handleQuerySearchSpecialData(int command, long serial, JSONObject payload) {
        // Both lists stay null unless the status is 0 and tableNameList is present. Every table
        // other than messageSecurity is parsed as common messages, and when two tables fall into
        // the same list the later one replaces the earlier rows.
        List<MessageSecurity> datas = null;
        List<MessageCommon> messageCommonList = null;
        if (command == 0 && payload != null) {
            JSONArray tableNameList = payload.optJSONArray("tableNameList");
            if (tableNameList != null) {
                int size = tableNameList.length();
                for (int i = 0; i < size; i++) {
                    try {
                        String tableName = (String) tableNameList.get(i);
                        if (tableName.equals("messageSecurity")) {
                            JSONArray data = payload.optJSONArray(tableName);
                            List<MessageSecurity> messageSecurities = JsonDataParser.parseMessageSecurityList(data);
                            datas = messageSecurities;
                        } else {
                            JSONArray data = payload.optJSONArray(tableName);
                            List<MessageCommon> messageCommons = JsonDataParser.parseMessageCommonList(data);
                            messageCommonList = messageCommons;
                        }
                    } catch (JSONException e) {
                        // A bad entry is printed and the loop goes on to the next table.
                        e.printStackTrace();
                    }
                }
            }
        }
        QuerySearchSpecialDataEvent querySpecialDataEvent = new QuerySearchSpecialDataEvent(250, serial, command);
        querySpecialDataEvent.setMessageSecurityList(datas);
        querySpecialDataEvent.setMessageCommonList(messageCommonList);
        EventBus.getDefault().post(querySpecialDataEvent);
    }

    private void handleClotheShorseTimeReport(int command, long serial, JSONObject payload)
            throws JSONException {
        // Reports without a deviceId are logged and dropped. Otherwise the countdown is saved
        // before the event is posted, so it is already in the database when subscribers run.
        if (payload.has("deviceId")) {
            ClotheShorseCountdown clotheShorseCountdown = JsonDataParser
                    .parseClotheShorseCountdown(payload);
            new ClotheShorseCountdownDao().save(clotheShorseCountdown);

            EventBus.getDefault().post(
                    new ClotheShorseTimeReportEvent(clotheShorseCountdown,
                            102, serial, command));
        } else {
            MyLogger.commLog().e("clotheShorseTimeReport()-json not contain deviceId.");
        }
    }


	private void handleModifyNickname(int cmd, long startTime, JSONObject data) throws JSONException {
		// Only the status is forwarded; startTime carries the serial and the event command is
		// fixed at 70.
		EventBus.getDefault().post(new ModifyNicknameEvent(70,startTime,cmd));
	}

	private void handleNewSecurity(int cmd, long startTime, JSONObject data) throws JSONException {
		// The uid slot of the event is filled from familyId. hubCount and the offline list are
		// read only when both keys are present; otherwise the event carries 0 and an empty list.
		String uid = data.optString("familyId");
		ArrayList<String> unOnLineList = new ArrayList<>();
		int hubCount = 0;
		if (!data.isNull("hubCount") && !data.isNull("offLineList")) {
			hubCount = data.optInt("hubCount");
			JSONArray unOnLineHubJsonArray = data.optJSONArray("offLineList");
			Gson gson = GsonHolder.getInstance().getGson();
			unOnLineList = gson.fromJson(unOnLineHubJsonArray.toString(), new TypeToken<List<String>>() {
			}.getType());
		}
		NewSecurityEvent newSecurityEvent = new NewSecurityEvent(117, startTime, uid, cmd, hubCount, unOnLineList);
		EventBus.getDefault().post(newSecurityEvent);
	}


	private void handleClotheshorseTimeSet(int cmd, int serial, long startTime, JSONObject data) throws JSONException {
		// handleResponse passes the status in the serial slot and the serial as startTime. Without
		// a uid no event is posted.
		if (!data.isNull("uid")) {
			String uid = data.optString("uid");
			ClotheshorseTimeSetEvent setEvent=new ClotheshorseTimeSetEvent(uid,cmd,startTime,serial);
			EventBus.getDefault().post(setEvent);
		}

	}

	private void handleModifyPassword(int cmd, long startTime, JSONObject data) throws JSONException {
		// Only the status is forwarded, with no extra data and the event command fixed at 36.
		EventBus.getDefault().post(new ModifyPasswordEvent(36,startTime,cmd,null));
	}

	private void handleRemoteBind(RemoteBindEventAction actionType, int cmd, int serial, long startTime, JSONObject data) {
		// handleResponse passes the request command as cmd, the status as serial and the serial as
		// startTime, with the action chosen by command 28, 29 or 30. Without a uid no event is
		// posted.
		if (!data.isNull("uid")) {
			String uid = data.optString("uid");
			EventBus.getDefault().post(new RemoteBindEvent(actionType
					,uid,cmd, startTime, serial));
		}

	}

	/**
	 * 处理收藏频道响应。
	 *
	 * @param cmd
	 * @param result    服务器返回结果
	 * @param startTime
	 * @param data      服务器返回的Json格式数据
	 * @throws JSONException
	 */
	private void handleCollectChannel(int cmd, int result, long startTime, JSONObject data) throws JSONException {
		ChannelCollection channelCollection = null;
		// On success the channelCollection object is required; without it getJSONObject throws and
		// the handler ends before the event is posted. On failure the event carries null.
		if (result == 0) {// 成功响应
			channelCollection = JsonDataParser.parseChannelCollection(data.getJSONObject("channelCollection"));
		}
		CollectChannelEvent resultEvent = new CollectChannelEvent(cmd, startTime, result, channelCollection);
		EventBus.getDefault().post(resultEvent);
	}

	/**
	 * 手机端修改房间的响应
	 *
	 * @param cmd
	 * @param startTime
	 * @param data
	 * @throws JSONException
	 */
	private void handleModifyRoom(int cmd, long startTime, JSONObject data) throws JSONException {
		Room room = null;
		// The room is parsed only when cmd, which holds the response status, is 0; the event
		// command is fixed at 10.
		if (cmd == 0) {
			room = JsonDataParser.parseRoom(data);
		}

		ModifyRoomEvent receivingEvent = new ModifyRoomEvent(
				10, startTime, cmd, room);
		EventBus.getDefault().post(receivingEvent);
	}


	private void handleSensorDataReport(int cmd, long result, JSONObject data) throws JSONException {
		// result carries the serial here. uid and deviceId stay null when absent or JSON null,
		// while every absent reading below becomes 0 through optInt.
		String uid = null;
		if(!data.isNull("uid")) {
			uid = data.optString("uid");
		}
		String deviceId = null;
		if (!data.isNull("deviceId")){
			deviceId = data.optString("deviceId");
		}

		SensorData sensorData = new SensorData();

		int timestamp = data.optInt("timestamp");
		int batteryValue = data.optInt("batteryValue");
		int coConcentration = data.optInt("coConcentration");
		int hchoConcentration = data.optInt("hchoConcentration");
		int temperature = data.optInt("temperature");
		int humidity = data.optInt("humidity");
		int pm25 = data.optInt("pm25");
		int co2 = data.optInt("co2");
		int alarmStatus = data.optInt("alarmStatus");
		sensorData.setUid(uid);
		sensorData.setDeviceId(deviceId);
		sensorData.setTimestamp(timestamp);
		sensorData.setBatteryValue(batteryValue);
		sensorData.setCoConcentration(coConcentration);
		sensorData.setHchoConcentration(hchoConcentration);
		sensorData.setTemperature(temperature);
		sensorData.setHumidity(humidity);
		sensorData.setPm25(pm25);
		sensorData.setCo2(co2);
		sensorData.setAlarmStatus(alarmStatus);

		// The single reading is wrapped in a one-element list for updateListData and stored before
		// the event is posted.
		List<SensorData> sensorDataList=new ArrayList<>();
		sensorDataList.add(sensorData);
		SensorDataDao sensorDataDao = new SensorDataDao();
		sensorDataDao.updateListData(sensorDataList);

		EventBus.getDefault().post(new SensorDataReportEvent(143
				,result,sensorData,cmd));
	}

	private void handleCommonData(int  cmd, long result, JSONObject json){
		// Logs the payload and its datas array; without that array the handler returns early and
		// no event is posted at all.
		MyLogger.ylog().i("commonData: "+json);
		JSONArray dataArray = json.optJSONArray("datas");
		MyLogger.ylog().i("commonData: datas"+dataArray);
		if (dataArray == null) {
			return;
		}
		CommonDataEvent dataEnvent = new CommonDataEvent(363, result, dataArray, cmd);
		EventBus.getDefault().post(dataEnvent);
	}

	private void handleModifyAuthorityRoom(int cmd, long result, JSONObject json) throws JSONException{
		// roomId defaults to empty text and isAuthorized to 1 when absent; a present isAuthorized
		// that is not a number throws through getInt.
		String roomID = json.has("roomId") ? json.optString("roomId") : "";
		int isAuthorized =json.has("isAuthorized")? json.getInt("isAuthorized"):1;
		ModifyAuthroityRoomEvent modifyAuthroityRoomEvent = new ModifyAuthroityRoomEvent(236, result, cmd,
				isAuthorized, roomID);
		EventBus.getDefault().post(modifyAuthroityRoomEvent);
	}


	private void handleSensorReport(int cmd, long result, JSONObject data) throws JSONException {

		// The whole payload is decoded into a SensorEvent with Gson and inserted before the event
		// is posted; result carries the serial.
		Gson gson = GsonHolder.getInstance().getGson();

		SensorEvent sensorEvent = gson.fromJson(data.toString(), SensorEvent.class);

		SensorEventDao sensorEventDao = new SensorEventDao();
		sensorEventDao.insertEvent(sensorEvent);

		EventBus.getDefault().post(new SensorReportEvent(144
				,result,sensorEvent,cmd));

	}

	private void handleControlDevice(int cmd, long result, JSONObject data) throws JSONException {
		// cmd is the response status and result the serial, as handleResponse passes them.
		// remain_time defaults to 0.
		String uid = data.optString("uid");
		int delay = data.optInt("remain_time");
		String responseJson = data.optString("result");
		// When the payload has no result text but carries a securityCode, a small JSON object is
		// built from it. For example securityCode abc gives {"securityCode":"abc"} as the response
		// text.
		if (TextUtils.isEmpty(responseJson) && data.has("securityCode"))
			responseJson = "{\"securityCode\":\"" + data.getString("securityCode") + "\"}";

		ControlDeviceEvent receivingEvent = new ControlDeviceEvent(uid, 15,
				result, cmd, delay, responseJson);
		EventBus.getDefault().post(receivingEvent);

		// After the event, status 0 marks the uid online, and status 7 marks it offline and posts
		// an offline OOReportEvent with the serial. Other statuses leave the online mark
		// untouched.
		if (cmd == 0) {
			// 添加标记
			OnlineCache.setOnline2(context, uid);
		} else if (cmd == 7) {
			// 清除标记
			OnlineCache.setOffline(context, uid);
			OOReportEvent event = new OOReportEvent(uid, null, 0, result,false);
			EventBus.getDefault().post(event);
		}
	}

	private void handleModifyScene(int cmd, long startTime, JSONObject data) throws JSONException {
		// uid is null when absent; the event command is fixed at 20 and cmd carries the status.
		String uid = null;
		if (!data.isNull("uid")) {
			uid = data.optString("uid");
		}
		ModifySceneEvent receivingEvent = new ModifySceneEvent(
				uid, 20, startTime, cmd);
		EventBus.getDefault().post(receivingEvent);
	}

	/**
	 * 处理设置告警推送的响应。
	 *
	 * @param cmd
	 * @param result    服务器返回结果
	 * @param startTime
	 * @param data      服务器返回的Json格式数据
	 * @throws JSONException
	 */
	private void handleSetMessagePush(int cmd, int result, long startTime, JSONObject data) throws JSONException {
		// The push setting is parsed and saved whatever the result, and type defaults to 0. The
		// event command is fixed at 97.
		int type = data.optInt("type");
		MessagePush messagePush = JsonDataParser.parseMessagePush(data);
		MessagePushDao messagePushDao = new MessagePushDao();
		messagePushDao.saveMessagePush(messagePush);
		SetMessagePushEvent event = new SetMessagePushEvent(97, startTime,
				result, type, messagePush);
		EventBus.getDefault().post(event);
	}

	/**获取accessToken的响应消息处理*/
	private void handleVelravikGetToken(int cmd, long startTime, int serial, JSONObject data) throws JSONException {
		// handleResponse passes the serial as startTime and the status as serial. Each token field
		// is set only when present and not JSON null, so absent ones keep the bean's defaults.
		VelravikGetTokenBean tokenBean = new VelravikGetTokenBean();
		if (!data.isNull("danaUserName")){
			tokenBean.setDanaUserName(data.optString("danaUserName"));
		}
		if (!data.isNull("danaUID")){
			tokenBean.setDanaUID(data.optString("danaUID"));
		}
		if (!data.isNull("accessToken")){
			tokenBean.setAccessToken(data.optString("accessToken"));
		}
		if (!data.isNull("tokenSecret")){
			tokenBean.setTokenSecret(data.optString("tokenSecret"));
		}
		VelravikGetTokenEvent event=new VelravikGetTokenEvent(cmd,startTime,serial,tokenBean);
		EventBus.getDefault().post(event);
	}


	/**
	 * 处理场景绑定设备的修改响应。
	 *
	 * @param cmd
	 * @param result    服务器返回结果
	 * @param startTime
	 * @param data      服务器返回的Json格式数据
	 * @throws JSONException
	 */
	private void handleModifySceneBind(int cmd, int result, long startTime, JSONObject data) throws JSONException {
		// The payload is not read; the event always carries an empty scene number and null lists,
		// with only cmd, serial and result filled.
		String sceneNo = "";
		List successList = null;
		List failList = null;
		List existList=null;
		ModifySceneBindEvent event = new ModifySceneBindEvent(cmd, startTime,
				result, sceneNo, successList, failList,existList);
		EventBus.getDefault().post(event);
	}


	/**
	 * 处理状态记录的响应。
	 *
	 * @param cmd  服务器返回结果
	 * @param data 服务器返回的Json格式数据
	 * @throws JSONException
	 */
	private void handleStatusRecord(BaseEvent event, int cmd, JSONObject data) throws JSONException {
		List<StatusRecord> statusRecordList = null;
		// handleResponse passes the status as cmd. On success the statusRecordList array is
		// required and a missing one throws before the event; an empty parsed list is not written,
		// and on failure the event carries null.
		if (cmd == 0) {// 成功响应
			statusRecordList = JsonDataParser.parseStatusRecordList(data.getJSONArray("statusRecordList"));
			if (statusRecordList != null && !statusRecordList.isEmpty()) {//数据为空不写数据库
				StatusRecordDao.getInstance().insertStatusRecords(statusRecordList);
			}
		}
		MyLogger.ylog().i("插入状态记录到数据库完成");
		// The event wraps the BaseEvent built in handleResponse, so it keeps the envelope's cmd,
		// serial and uid.
		StatusRecordEvent receivingEvent = new StatusRecordEvent(event, statusRecordList);
		EventBus.getDefault().post(receivingEvent);
	}

	private void handleVelravikQueryShareUsers(int cmd,long startTime,int serial,JSONObject data) throws JSONException {
		// handleResponse passes the serial as startTime and the status as serial. uid and the user
		// list are filled only when present, and userList must be an array for the cast to
		// succeed.
		DeviceShareBean shareBean = new DeviceShareBean();
		if (!data.isNull("uid")){
			String uid = data.optString("uid");
			shareBean.setUid(uid);
		}
		if (!data.isNull("userList")){
			JSONArray jsonArray = (JSONArray) data.get("userList");
			List<com.zenlavex.homemate.model.velravik.ShareAccoutBean> shareAccoutBeenList = JsonDataParser.parseShareAccountList(jsonArray);
			shareBean.setShareAccoutBeenList(shareAccoutBeenList);

		}
		VelravikQueryShareUsersEvent queryShareUsersEvent = new VelravikQueryShareUsersEvent(cmd,startTime,serial,shareBean);
		EventBus.getDefault().post(queryShareUsersEvent);
	}


	/**
	 * 处理场景绑定设备的响应。
	 *
	 * @param cmd
	 * @param result    服务器返回结果
	 * @param startTime
	 * @param data      服务器返回的Json格式数据
	 * @throws JSONException
	 */
	private void handleSceneBindResult(int cmd, int result, long startTime, JSONObject data) throws JSONException {
		// The fail and exit lists start empty, but the success list stays null when absent;
		// sceneNo becomes empty text when missing.
		String sceneNo = "";
		List successList = null;
		List failList = new ArrayList<>();
		List existList=new ArrayList<>();
		sceneNo = data.optString("sceneNo");
		if (data.has("successList")) {
			successList = JsonDataParser
					.parseSceneBindList(data.getJSONArray("successList"));
		}
		if (data.has("failList")) {
			failList = JsonDataParser.parseBindFailList(data
					.getJSONArray("failList"));
		}
		if (data.has("exitList")) {
			existList = JsonDataParser.parseUserIdStringList(data.getJSONArray("exitList"));
		}
		ModifySceneBindEvent event = new ModifySceneBindEvent(cmd,
				startTime, result, sceneNo, successList, failList,existList);
		EventBus.getDefault().post(event);
	}

	private void handleVelravikSearchUserName(int cmd,long startTime,int serial,JSONObject data) throws JSONException {
		// handleResponse passes the serial as startTime and the status as serial; the list stays
		// null without userNameList.
		List tokenBeanList=null;
		if (!data.isNull("userNameList")){
			JSONArray jsonArray = (JSONArray) data.get("userNameList");
			tokenBeanList = JsonDataParser.parseVelravikAccessTokenList(jsonArray);
		}
		VelravikSearchUserNameEvent tokenBeanEvent = new VelravikSearchUserNameEvent(cmd, startTime, serial, tokenBeanList);
		EventBus.getDefault().post(tokenBeanEvent);

	}

	private void handleModifySceneWithUid(int cmd, long startTime, JSONObject data) throws JSONException {
		// Same as handleModifyScene except the event command is fixed at 192.
		String uid = null;
		if (!data.isNull("uid")) {
			uid = data.optString("uid");
		}
		ModifySceneEvent receivingEvent = new ModifySceneEvent(uid, 192,
				startTime, cmd);
		EventBus.getDefault().post(receivingEvent);
	}

	private void handleVelravikApplyService(int cmd,long startTime,int serial,JSONObject data) throws JSONException {
		// handleResponse passes the serial as startTime and the status as serial. The response
		// value is JSON text that is parsed a second time; text that is not valid JSON throws and
		// no event is posted.
		VelravikApplyServiceResponeBean responeBean = new VelravikApplyServiceResponeBean();
		if (!data.isNull("response")){
			String response = data.optString("response");
			JSONObject responseObject = new JSONObject(response);
			if (!responseObject.isNull("code")){
				int code = responseObject.optInt("code");
				responeBean.setCode(code);
			}
			if (!responseObject.isNull("request_id")){
				int request_id = responseObject.optInt("request_id");
				responeBean.setRequest_id(request_id);
			}
			if (!responseObject.isNull("code_msg")){
				String code_msg = responseObject.optString("code_msg");
				responeBean.setCode_msg(code_msg);
			}
			if (!responseObject.isNull("body")){
				String body = responseObject.optString("body");
				responeBean.setBody(body);
			}
		}
		VelravikApplyServiceEven serviceEven = new VelravikApplyServiceEven(cmd,startTime,serial,responeBean);
		EventBus.getDefault().post(serviceEven);
	}

	private void handleModifyTimer(int cmd, int result, long startTime, JSONObject data) throws JSONException {
		// Only the three numbers are forwarded; the payload is not read.
		ModifyTimerEvent modifyTimerEvent = new ModifyTimerEvent(result, startTime, cmd);
		EventBus.getDefault().post(modifyTimerEvent);
	}

	/**
	 * 处理常用模式操作相应。
	 *
	 * @param cmd
	 * @param result    服务器返回结果
	 * @param startTime
	 * @param data      服务器返回的Json格式数据
	 * @throws JSONException
	 */
	private void handleSetFrequentlyMode(int cmd, int result, long startTime, JSONObject data) throws JSONException {

		// Without a uid the response is dropped. updateTime is parsed from text whatever the
		// result, and the mode object only on result 0 when present, so a failure event carries a
		// null mode.
		MyLogger.commLog().d("setFrequentlyMode cmd:" + cmd);
		if (!data.isNull("uid")) {
			String uid = data.optString("uid");
			String updateTimeStr = data.optString("updateTime");
			long updateTime = DateTimeUtil.parseDateTime(updateTimeStr);
			FrequentlyMode frequentlyMode = null;
			if (result == 0) {// 成功响应
				if (data.has("frequentlyMode")) {
					frequentlyMode = JsonDataParser.parseFrequentlyMode(data
							.getJSONObject("frequentlyMode"));
				}
			}
			SetFrequentlyModeEvent event = new SetFrequentlyModeEvent(uid,
					cmd, startTime, result, updateTime, frequentlyMode);
			EventBus.getDefault().post(event);
		}
	}


	/**
	 * 处理家庭相关信息。
	 *
	 * @param cmd
	 * @param startTime
	 * @param data
	 * @throws JSONException
	 */
	private void handleFamilyDataUpdate(int cmd, long startTime, JSONObject data) throws JSONException {
		// Any non-zero cmd stops here before the payload is read.
		if (cmd != 0) {
			MyLogger.commLog().w("Fail to update data because app received error[" + cmd + "]");
			return;
		}
		String uid = "";
		String familyId = data.optString("familyId");
		if (!data.isNull("uid")) {
			uid = data.optString("uid");
		}
		// handleTableChanged runs first for every push, so a family table entry requests family
		// info before any branch below.
		handleTableChanged(data);
		// A push with no familyId matters only when its reason is userDataChange, which queries
		// message push settings of type 38 for the stored user. Every other family-less push ends
		// here.
		if (TextUtils.isEmpty(familyId)) {
			String pushReason = data.optString("pushReason");
			if (!TextUtils.isEmpty(pushReason) && "userDataChange".equals(pushReason)){
				MyLogger.wlog().e("------------------familyId 为空，但是推送的113是读取当前用户的信息，读取账号的MessagePush数据---------");
				String userId = VelravikSharedPrefs.getUserId(ViHomeApplication.getAppContext());
				QueryUserMessagePush messagePush = new QueryUserMessagePush(userId);
				messagePush.queryUserMessagePush(new int[]{38});
			}else {
				MyLogger.wlog().e("------------------familyId 为空，不处理读表---------");
			}
			return;
		}
		// The branches below are tried in this order and only the first match runs:
		// lastTimeChanged true, then messageType, then tableNameList, then a single tableName, and
		// finally a plain push that reloads the whole family.
		if (!data.isNull("lastTimeChanged") && data.optBoolean("lastTimeChanged")) {
			BroadcastNotifier.queryLatestMessages2(familyId);
		} else if (!data.isNull("messageType")) {
			BroadcastNotifier.queryUserMessages(data.optInt("messageType"), familyId);
		} else if (!data.isNull("tableNameList")) {
			JSONArray jsonArray = data.getJSONArray("tableNameList");
			if (jsonArray != null && jsonArray.length() > 0) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					// Each entry must be an object. statusRecord entries are skipped, family loads
					// the family table, the two privacy tables post a privacy event, and every
					// other table goes through handleTableUpdate with the entry's own update time.
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String tableName = jsonObject.optString("tableName");
					if ("statusRecord".equals(tableName)) {
						//状态记录不在此处处理
						continue;
					}
					if (!TextUtils.isEmpty(tableName) && tableName.equals("family")) {
						//对表中家庭
						BroadcastNotifier.noticeLoadFamilyTable(familyId, tableName);
					} else if (!TextUtils.isEmpty(tableName) && (tableName.equals("privacyDeviceSetting")
							|| tableName.equals("privacyDeviceAuthority"))) {
						handlePrivacyDeviceChange(113, startTime, cmd, uid, data, tableName);
					} else {
						handleTableUpdate(familyId, uid, jsonObject);
					}
				}
			}

		} else if (!data.isNull("tableName")) {
			// A single tableName uses the payload itself as the table entry, so lastUpdateTime is
			// read from the payload.
			handleTableUpdate(familyId, uid, data);
		} else if (!TextUtils.isEmpty(uid)) {
			// With a uid the full reload for the current family starts without a serial; for
			// another family a BaseEvent with command 113 is posted instead of loading.
			if (isCurrentFamily(familyId)) {
				LoadParam loadParam = LoadParam.getLoadServerParam(context, VelravikSharedPrefs.getUserId(context), familyId);
				BroadcastNotifier.noticeLoadWithParam(loadParam);
			} else {
				postBaseEvent(113, startTime, cmd, uid, data);
			}
		} else if (TextUtils.isEmpty(uid)) {
			// Without a uid the same choice is made, but the reload is tagged with this push's
			// serial.
			if (isCurrentFamily(familyId)) {
				LoadParam loadParam = LoadParam.getLoadServerParam(context, VelravikSharedPrefs.getUserId(context), familyId);
				loadParam.serial = startTime;
				BroadcastNotifier.noticeLoadWithParam(loadParam);
			} else {
				postBaseEvent(113, startTime, cmd, uid, data);
			}
		}
	}

	/**
	 * 处理新设备报告。
	 *
	 * @param startTime
	 * @param data      服务器返回的Json格式数据
	 * @throws JSONException
	 */
	private void handleNewDevice(long startTime, JSONObject data) throws JSONException {
		// Saves and announces devices reported as newly joined. Linkage conditions, frequently
		// used modes, camera info and device status rows in the same report are parsed or saved
		// first, and each device then gets its own NewDeviceEvent.
		MyLogger.commLog().d("newDevice()");
		Device device = null;
		CameraInfo cameraInfo = null;
		List<LinkageCondition> linkageConditionList = new ArrayList<LinkageCondition>();
		List<Device> devices = new ArrayList<Device>();
		String uid = data.optString("uid");
		if (data.has("deviceJoinIn")) {
			JSONArray dataArray = data.getJSONArray("deviceJoinIn");
			if (dataArray != null) {
				dataArray.length();
			}
		}
		if (data.has("device")) {
			JSONArray dataArray = data.getJSONArray("device");
			if (dataArray != null && dataArray.length() > 0) {
				int length = dataArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = dataArray.getJSONObject(i);

					Device parsedDevice = JsonDataParser.parseDeviceWithModel(
							uid, jsonObject);
					// Each device with an id is collected in `devices`, and each gets its own event
					// below.
					device = parsedDevice;
					// Entries that parse to null are not collected; entries without a deviceId are
					// logged and skipped before any other step.
					if (device != null) {
						if (TextUtils.isEmpty(device.getDeviceId())) {
							MyLogger.kLog().e("Could not get deviceId by " + jsonObject);
							continue;
						}
						// For a device that is not type 8 and not excluded by
						// ProductManager.needSkipSave, the local row is deleted first unless it is
						// a thing-model device, so handleNewDeviceReport later writes a fresh row.
						if (device.getDeviceType() != 8 && !ProductManager.needSkipSave(device)) {
							if (ProductManager.isThingModelDevice(device)) {
								MyLogger.kLog().d("物模型设备不做处理" + device.getDeviceId());
							} else {
								deviceDao.deleteDevice(device);
							}
						}
						devices.add(parsedDevice);
					}
					// Group auto-creation is checked for every entry not skipped for a missing id,
					// including one that parsed to null.
					AutoCreateGroupHelper.judgeAutoCreateGroup(device);
				}
			}
		}

		if (data.has("linkageCondition")) {
			JSONArray dataArray = data.getJSONArray("linkageCondition");
			if (dataArray != null && dataArray.length() > 0) {
				int length = dataArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = dataArray.getJSONObject(i);
					LinkageCondition linkageCondition = JsonDataParser.parseLinkageCondition(uid, jsonObject);
					// A condition without an id is only logged; it is still added, as is a null
					// result, and the same list is shared by every event.
					if (linkageCondition != null
							&& TextUtils.isEmpty(linkageCondition.getLinkageConditionId())) {
						MyLogger.commLog().e("newDevice()-Could not get linkageCondition by " + jsonObject);
					}
					linkageConditionList.add(linkageCondition);
				}
			}
		}
		if (data.has("frequentlyMode")) {
			// 处理常用模式
			List<FrequentlyMode> frequentlyModeList = JsonDataParser
					.parseFrequentlyModeList(data
							.getJSONArray("frequentlyMode"));
			// Modes without a uid take the report's uid; the insert is called whether or not the
			// list has entries.
			if (!CollectionUtil.isEmpty(frequentlyModeList)) {
				//处理空UID
				for (FrequentlyMode frequentlyMode : frequentlyModeList) {
					if (TextUtils.isEmpty(frequentlyMode.getUid())) {
						frequentlyMode.setUid(uid);
					}
				}
			}
			FrequentlyModeDao frequentlyModeDao = new FrequentlyModeDao();
			frequentlyModeDao.insertFrequentlyModes(frequentlyModeList);
		}
		if (data.has("cameraInfo")) {
			JSONArray cameraInfoArray = data.getJSONArray("cameraInfo");
			// Each camera entry is parsed, but only the last one parsed is kept in cameraInfo and
			// passed to the events.
			if (cameraInfoArray != null && cameraInfoArray.length() > 0) {
				List<CameraInfo> cameraInfoList = new ArrayList<CameraInfo>();
				int length = cameraInfoArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = cameraInfoArray.getJSONObject(i);
					cameraInfo = JsonDataParser.parseCameraInfo(uid, jsonObject);
					cameraInfoList.add(cameraInfo);
				}

			}
		}

		if (data.has("deviceStatus")) {
			MyLogger.kLog().w("addNewDevice:" + data);
			JSONArray jsonArray = data.getJSONArray("deviceStatus");

			// Status rows are inserted under the report's uid, and the same array is unpacked into
			// one property row per key of each entry's properties object.
			List<DeviceStatus> deviceStatusList = JsonDataParser.parseDeviceStatusListLogged(jsonArray);
			DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
			deviceStatusDao.insertDeviceStatusList(deviceStatusList, uid);
			//设备状态上报统表处理
			List<DevicePropertyStatus> devicePropertyStatuses = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject;
					Object statusObject = jsonArray.get(i);
					if (statusObject instanceof JSONObject) {
						jsonObject = (JSONObject) statusObject;
					} else {
						jsonObject = new JSONObject(statusObject.toString());
					}
					String deviceId = jsonObject.getString("deviceId");
					// Times prefer the seconds fields, converted to milliseconds, over the text
					// fields. For example createTimeSec 5 gives 5000, and an entry with neither
					// field keeps 0.
					long createTime = 0;
					if (jsonObject.has("createTimeSec")){
						long createSec = jsonObject.optLong("createTimeSec");
						createTime=createSec*1000;
					}else if (jsonObject.has("createTime")){
						createTime = SqlStringUtil.parseCreateTime(jsonObject.optString("createTime"));
					}
					long updateTime=0;
					if (jsonObject.has("updateTimeSec")){
						long updateSec = jsonObject.optLong("updateTimeSec");
						updateTime = updateSec*1000;
					}else if (jsonObject.has("updateTime")){
						updateTime=SqlStringUtil.parseCreateTime(jsonObject.optString("updateTime"));
					}

					// properties is read as JSON text and parsed again; every property value is
					// stored as text with delFlag 0.
					if (jsonObject.has("properties")) {
						JSONObject object = new JSONObject(jsonObject.getString("properties"));
						Iterator<String> key = object.keys();
						while (key.hasNext()) {
							String property = key.next();
							String value = object.getString(property);

							DevicePropertyStatus propertyStatus = new DevicePropertyStatus();
							propertyStatus.setUid(uid);
							propertyStatus.setDeviceId(deviceId);
							propertyStatus.setProperty(property);
							propertyStatus.setValue(value);
							propertyStatus.setCreateTime(createTime);
							propertyStatus.setUpdateTime(updateTime);
							propertyStatus.setDelFlag(0);
							devicePropertyStatuses.add(propertyStatus);
						}
					}

				}catch (JSONException e){
					// A bad status entry is printed and skipped; the remaining entries are still
					// converted.
					e.printStackTrace();
				}

			}
			// The property rows go to the devicePropertyStatus table through LoadTableHelper with
			// no uid scope.
			LoadTableHelper.saveTableData(context,null,"devicePropertyStatus",devicePropertyStatuses);
		}
		// Every device except the last gets its own event here, saved first through
		// handleNewDeviceReport. With three devices indices 0 and 1 go out in this loop and index
		// 2 below; with none the loop does not run.
		for (int i = 0; i < devices.size() - 1; i++) {
			NewDeviceEvent deviceEvent = new NewDeviceEvent(uid, startTime, devices.get(i), null, cameraInfo, linkageConditionList);
			handleNewDeviceReport(deviceEvent);
			EventBus.getDefault().post(deviceEvent);
		}
		// The final event always goes out; with no devices it carries a null device, which makes
		// handleNewDeviceReport save the camera info instead.
		device = devices.isEmpty() ? null : devices.get(devices.size() - 1);
		NewDeviceEvent newDeviceEvent = new NewDeviceEvent(uid, startTime, device, null, cameraInfo, linkageConditionList);
		handleNewDeviceReport(newDeviceEvent);
		EventBus.getDefault().post(newDeviceEvent);
	}


    /** Rows of the devicePropertyStatus table carried in a report or a table sync. */
    public static List<DevicePropertyStatus> parseDevicePropertyStatusList(JSONArray jsonArray) {
        // Public and static, so callers need no handler instance; the conversion itself lives in
        // JsonDataParser.
        return JsonDataParser.parseDevicePropertyStatusList(jsonArray);
    }

    private void handleGroupPush(int cmd, int resultCode, long serial, JSONObject json) throws JSONException {
        // handleResponse passes the request command and the status. The event is posted for every
        // status, but its member maps are filled only for results 0, 0x47 (71) and 1.
        GroupEvent groupEvent = new SetGroupEvent(cmd, serial, resultCode);
        Map<String, List<GroupMember>> addGroupMemberMap = new HashMap<>();
        Map<String, List<GroupMemberDeleteReturn>> deleteGroupMemberMap = new HashMap<>();

        if (resultCode == 0 || resultCode == 0x47 || resultCode == 1) {
            JSONObject groupJson = json.optJSONObject("group");
            Gson gson = new Gson();
            // The group is decoded with a new Gson instance and saved before the member lists, so
            // groupId is known when members are parsed; a null group leaves groupId null.
            DeviceGroup group = gson.fromJson(groupJson.toString(), DeviceGroup.class);
            //保存群组
            DeviceGroupDao.getInstance().saveGroup(group);
            String groupId = null;
            if (group != null) {
                groupId = group.getGroupId();
            }

            // Added members are stored locally, deleted members are removed by their group member
            // ids, and the two fail lists are only reported in the maps. Each map key is the JSON
            // list name.
            if (!json.isNull("successAddList")) {
                JSONArray addGroupMemberJsonArray = json.getJSONArray("successAddList");
                List<GroupMember> successAddList = JsonDataParser.parseGroupMemberList(groupId, addGroupMemberJsonArray);
                if (successAddList != null) {
                    addGroupMemberMap.put("successAddList", successAddList);
                    //保存群组成员
                    GroupMemberDao.getInstance().insertBoList(successAddList);
                }
            }

            if (!json.isNull("failAddList")) {
                JSONArray addGroupMemberFailJsonArray = json.getJSONArray("failAddList");
                List<GroupMember> failAddList = JsonDataParser.parseGroupMemberList(groupId, addGroupMemberFailJsonArray);
                if (failAddList != null) {
                    addGroupMemberMap.put("failAddList", failAddList);
                }
            }

            if (!json.isNull("successDeleteList")) {
                JSONArray successDeleteJsonArray = json.getJSONArray("successDeleteList");
                List<GroupMemberDeleteReturn> successDeleteList = JsonDataParser.parseGroupMemberDeleteReturnList(successDeleteJsonArray);
                if (successDeleteList != null) {
                    deleteGroupMemberMap.put("successDeleteList", successDeleteList);
                    List<String> ids = new ArrayList<>();
                    for (GroupMemberDeleteReturn groupMemberDeleteReturn : successDeleteList) {
                        ids.add(groupMemberDeleteReturn.getGroupMemberId());
                    }
                    //删除群组成员
                    GroupMemberDao.getInstance().deleteGroupMembers(ids);
                }
            }

            if (!json.isNull("failDeleteList")) {
                JSONArray failDeleteJsonArray = json.getJSONArray("failDeleteList");
                List<GroupMemberDeleteReturn> failDeleteList = JsonDataParser.parseGroupMemberDeleteReturnList(failDeleteJsonArray);
                if (failDeleteList != null) {
                    deleteGroupMemberMap.put("failDeleteList", failDeleteList);
                }
            }
        }
        groupEvent.setAddGroupMemberMap(addGroupMemberMap);
        groupEvent.setDeleteGroupMemberMap(deleteGroupMemberMap);
        EventBus.getDefault().post(groupEvent);
    }

    private void handleDeleteTimingGroup(int cmd, int resultCode, long serial, JSONObject json) throws JSONException {
        // The deleted group id is read only on success and when present, otherwise the event
        // carries null; cmd is 135 or 136 from handleResponse.
        String timingGroupId = null;
        if (resultCode == 0 && !json.isNull("timingGroupId")) {
            timingGroupId = json.optString("timingGroupId");
        }
        EventBus.getDefault().post(new DeleteActivateTimingGroupEvent(cmd, serial, resultCode, timingGroupId));
    }

    private void handleTableUpdate(String familyId, String userId, JSONObject json) throws JSONException {
        // familyConfig changes are fetched at once through QueryFamilyConfigInfo; any other table
        // is reloaded only when the pushed lastUpdateTime is newer than the cached one.
        String tableName = json.optString("tableName");
        int lastUpdateTime = json.optInt("lastUpdateTime");
        if ("familyConfig".equals(tableName)) {
            //表familyConfig有更新
            MyLogger.wlog().i("服务器推送了读取家庭配置信息表");
            new QueryFamilyConfigInfo(UserAccountPreferences.getCurrentUserId(context),
                    familyId, true).queryFamilyConfigInfo();
        } else {
            LoadParam loadParam = LoadParam.getLoadFamilySingleTableParam(context, familyId, tableName);
            long curTime = LoadTableCache.getLatestUpdateTime(context, loadParam.loadTarget.getUpdateTimeKey());
            // For example a push at 120 against a cached 100 starts a single-table load, while 100
            // or less is only logged.
            boolean needUpdate = lastUpdateTime > curTime;
            if (needUpdate) {
                BroadcastNotifier.noticeLoadTable(loadParam);
            } else {
                MyLogger.commLog().w("lastUpdateTime:" + lastUpdateTime + ",curTime:" + curTime);
            }
        }
    }


    private void handleSetLinkage(int cmd, int resultCode, long serial, JSONObject json) throws JSONException {
        // handleResponse passes the request command and the status. updateTime stays 0 when
        // absent.
        String uid = json.optString("uid");
        long updateTime = 0;
        int type = 0;
        String conditionRelation = "";
        if (!json.isNull("updateTime")) {
            updateTime = DateTimeUtil.parseDateTime(json.optString("updateTime"));
        }

        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        Map<String, List<LinkageFail>> linkageDeleteMap = new HashMap<>();
        List<String> exitList = new ArrayList<>();
        String linkageId = null;
        String linkageName = null;

        SetLinkageEvent setLinkageEvent = new SetLinkageEvent(cmd, serial, resultCode, uid, updateTime, null, null, 0);

        // Details are read for results 0, 0x47 (71), 1 and 0x201 (513). Output, condition and
        // delete lists are looked up under each name in the Linkage constant arrays, and each list
        // found is stored under that same name.
        if (resultCode == 0 || resultCode == 0x47 || resultCode == 1 || resultCode == 0x201) {

            linkageId = json.optString("linkageId");
            linkageName = json.optString("linkageName");
            conditionRelation = json.optString("conditionRelation");
            if (json.has("type")) {
                type = json.optInt("type");
            }

            for (int j = 0; j < Linkage.SET_LINKAGE_OUTPUT_LIST.length; j++) {
                String outputListName = Linkage.SET_LINKAGE_OUTPUT_LIST[j];
                JSONArray outputListArray = json.optJSONArray(outputListName);
                if (outputListArray != null) {
                    List<LinkageOutput> linkageOutputList = JsonDataParser.parseLinkageOutputList(uid, linkageId, outputListArray);
                    if (linkageOutputList != null) {
                        linkageOutputMap.put(outputListName, linkageOutputList);
                    }
                }
            }

            for (int j = 0; j < Linkage.SET_LINKAGE_CONDITION_LIST.length; j++) {
                String conditionListName = Linkage.SET_LINKAGE_CONDITION_LIST[j];
                JSONArray conditionListArray = json.optJSONArray(conditionListName);
                if (conditionListArray != null) {
                    List<LinkageCondition> linkageConditionList = JsonDataParser.parseLinkageConditionList(uid, linkageId, conditionListArray);
                    if (linkageConditionList != null) {
                        linkageConditionMap.put(conditionListName, linkageConditionList);
                    }
                }
            }

            for (int j = 0; j < Linkage.SET_LINKAGE_DELETE_LIST.length; j++) {
                String deleteListName = Linkage.SET_LINKAGE_DELETE_LIST[j];
                JSONArray deleteListArray = json.optJSONArray(deleteListName);
                if (deleteListArray != null) {
                    List<LinkageFail> deleteList = JsonDataParser.parseLinkageFailList(uid, deleteListArray);
                    if (deleteList != null) {
                        linkageDeleteMap.put(deleteListName, deleteList);
                    }
                }
            }
        }

        setLinkageEvent.setType(type);
        setLinkageEvent.setConditionRelation(conditionRelation);
        setLinkageEvent.setLinkageId(linkageId);
        setLinkageEvent.setLinkageName(linkageName);
        setLinkageEvent.setUpdateTime(updateTime);
        setLinkageEvent.setLinkageConditionMap(linkageConditionMap);
        setLinkageEvent.setLinkageOutputMap(linkageOutputMap);
        setLinkageEvent.setDeleteMap(linkageDeleteMap);

        // The local linkage tables are updated from the event's lists for every result; outside
        // the accepted results the maps are empty. Deleted conditions are removed by the id each
        // delete entry returns from getLinkageId.
        final LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        linkageConditionDao.insertBoList(setLinkageEvent.getLinkageConditionAddList());
        linkageConditionDao.insertBoList(setLinkageEvent.getLinkageConditionModifyList());
        if (!CollectionUtil.isEmptyCollection(setLinkageEvent.getLinkageConditionDeleteList())) {
            List<String> ids = new ArrayList<>();
            for (LinkageFail linkageFail : setLinkageEvent.getLinkageConditionDeleteList()) {
                ids.add(linkageFail.getLinkageId());
            }
            linkageConditionDao.deleteByConditionIds(ids);
        }

        // Outputs follow the same pattern: added and modified rows are inserted, deleted ones
        // removed by the ids taken from the delete entries.
        final LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        linkageOutputDao.insertBoList(setLinkageEvent.getLinkageOutputAddList());
        linkageOutputDao.insertBoList(setLinkageEvent.getLinkageOutputModifyList());
        if (!CollectionUtil.isEmptyCollection(setLinkageEvent.getLinkageOutputDeleteList())) {
            List<String> ids = new ArrayList<>();
            for (LinkageFail linkageFail : setLinkageEvent.getLinkageOutputDeleteList()) {
                ids.add(linkageFail.getLinkageId());
            }
            linkageOutputDao.deleteByLinkageOutputIds(ids);
        }

        // exitList is read for every result and stays an empty list when absent.
        if (json.has("exitList")) {
            JSONArray jsonArray = json.getJSONArray("exitList");
            exitList = JsonDataParser.parseUserIdStringList(jsonArray);
        }
        setLinkageEvent.setExitList(exitList);
        EventBus.getDefault().post(setLinkageEvent);
    }

    private void handleDeleteCountdown(int cmd, long serial, JSONObject json) throws JSONException {
        // Only the status is forwarded, with the event command fixed at 111.
        EventBus.getDefault().post(new DeleteCountdownEvent(111, serial, cmd));
    }

    private void handleOffDelayTime(int cmd, long serial, JSONObject json) throws JSONException {
        // Only uid and status reach the event; its command is fixed at 119.
        String uid = json.optString("uid");
        EventBus.getDefault().post(new OffDelayTimeEvent(119, serial, uid, cmd));
    }

    private void handleSetSecurityWarning(int cmd, long serial, JSONObject json) throws JSONException {
        // Every field has a default when absent or null: empty id, type 0, time 0 and empty member
        // lists.
        String secWarnindId = "";
        if (!json.isNull("secWarnindId")) {
            secWarnindId = json.optString("secWarnindId");
        }
        int warningType = 0;
        if (!json.isNull("warningType")) {
            warningType = json.optInt("warningType");
        }

        long updateTime = 0;
        if (!json.isNull("updateTime")) {
            updateTime = DateTimeUtil.parseDateTime(json.optString("updateTime"));
        }

        List warningMemberAddList = new ArrayList<>();
        if (!json.isNull("warningMemberAddList")) {
            warningMemberAddList = JsonDataParser
                    .parseWarningMemberList(json.getJSONArray("warningMemberAddList"));
        }

        List warningMemberModifyList = new ArrayList<>();
        if (!json.isNull("warningMemberModifyList")) {
            warningMemberModifyList = JsonDataParser
                    .parseWarningMemberList(json.getJSONArray("warningMemberModifyList"));
        }

        List warningMemberDeleteList = new ArrayList<>();
        if (!json.isNull("warningMemberDeleteList")) {
            warningMemberDeleteList = JsonDataParser
                    .parseWarningMemberList(json.getJSONArray("warningMemberDeleteList"));
        }

        EventBus.getDefault().post(new SetSecurityWarningEvent(131, serial, cmd,
                secWarnindId, warningType, updateTime, warningMemberAddList, warningMemberModifyList, warningMemberDeleteList));
    }


    private void handleDeleteDevice(int cmd, long serial, JSONObject json) {
        // cmd is the response status. Sub-devices listed under devices are parsed and inserted
        // into the device table, each taking gatewayUID as its uid when it has none.
        String uid = json.optString("uid");
        DeleteDeviceEvent deleteDeviceEvent = new DeleteDeviceEvent(uid, 18, serial, cmd);
        JSONArray subDevices = json.optJSONArray("devices");
        if (null != subDevices) {
            List<Device> deviceList = new ArrayList<Device>();
            try {
                int len = subDevices.length();
                for (int i = 0; i < len; i++) {
                    JSONObject subDeviceJson = subDevices.optJSONObject(i);
                    Device subDevice = JsonDataParser.parseDeviceWithModel("", subDeviceJson);
                    if (subDevice != null) {
                        if (StringUtil2.isEmpty(subDevice.getUid())) {
                            subDevice.setUid(subDeviceJson.optString("gatewayUID"));
                        }

                        deviceList.add(subDevice);

                        AutoCreateGroupDao.getInstance().existsByDeviceId(subDevice.getDeviceId());
                    }

                }
            } catch (JSONException e) {
                // A parse error stops the loop but keeps the sub-devices parsed so far, which are
                // still inserted.
                MyLogger.hlog().e(e);
                e.printStackTrace();
            }
            if (!CollectionUtil.isEmptyCollection(deviceList)) {
                DeviceDao2.getInstance().insertBoList(deviceList);
            }
        }

        // On success the device's property rows are dropped; a deviceId that is empty or the text
        // null makes every device of the uid lose its property rows instead.
        if (cmd == 0) {
            String deviceId = json.optString("deviceId");
            if (!TextUtils.isEmpty(deviceId) && !StringUtil2.isEqual(deviceId, "null")) {
                MyLogger.wlog().i("同步删除deviceId：" + deviceId + "的物模型属性");
                DevicePropertyStatusDao.getInstance().deleteByDeviceId(deviceId);
            } else if (!TextUtils.isEmpty(uid) && (TextUtils.isEmpty(deviceId) || StringUtil2.isEqual(deviceId, "null"))) {
                MyLogger.wlog().i("同步删除uid：" + uid + "的物模型属性");
                List<Device> devices = DeviceDao2.getInstance().queryByUidAndExtra(uid, null, true);
                for (Device device : devices) {
                    MyLogger.wlog().i("需要删除物模型属性的设备：deviceId：" + device.getDeviceId());
                    DevicePropertyStatusDao.getInstance().deleteByDeviceId(device.getDeviceId());
                }
            }
        }
        // The event is posted after all local changes, whatever the status.
        EventBus.getDefault().post(deleteDeviceEvent);
    }

    /**
     * 网关与服务器断开或者连接上后通知网关或子设备也断开或者连接上
     * 和设备是否在线相关的变化：要么网关断开或连接了，要么子设备断开或连接了也即：查网关是否在线，查设备是否在线
     */
    private void handleOnlineStatus(int cmd, long serial, JSONObject json) throws JSONException {
        // online defaults to 0, so a report without it counts as offline.
        String uid = json.optString("uid");
        String deviceId = json.optString("deviceId");
        int online = json.optInt("online");
        String mixpadDeviceId = null;

        //MixPad只上报uid时，从本地查出它的deviceId
        if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(deviceId)) {
            if (ProductManager.isMixPad(context, uid)) {
                Device device = DeviceDao2.getInstance().getDeviceByUid(uid);
                if (device != null) {
                    mixpadDeviceId = device.getDeviceId();
                }
                MyLogger.kLog().d("MixPad status changed." + device);
            }
        }

        // The previous gateway state is read before any update so that a change can be detected. A
        // looked-up device id stands in for a missing deviceId when writing the status row.
        int lastOnline = OnlineCache.isOnline(context, uid) ? 1 : 0;
        if (!TextUtils.isEmpty(deviceId) || !TextUtils.isEmpty(mixpadDeviceId)) {
            //deviceId不为空，更新这个设备的在线状态
            deviceStatusDao.setOnlineById(!TextUtils.isEmpty(deviceId) ? deviceId : mixpadDeviceId, online);
        }
        if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(deviceId)) {
            //uid不为空，deviceId为空，表示更新此网关的在线状态
            if (online == 1) {
                // A gateway-only report updates OnlineCache; a report that names a device leaves
                // the gateway cache as it is.
                OnlineCache.setOnline2(context, uid);
            } else {
                OnlineCache.setOffline(context, uid);
            }
        }
        // needNotify is true only for gateway-level reports whose state changed. For example a
        // cache showing offline and a report of online 1 with no deviceId give true, and the same
        // report with a deviceId gives false.
        boolean needNotify = (lastOnline != online && TextUtils.isEmpty(deviceId));
        OOReportEvent ooReportEvent = new OOReportEvent(uid, deviceId, online, serial, true, needNotify);
        EventBus.getDefault().post(ooReportEvent);
    }

    private void handleStartLearning(int cmd, long serial, JSONObject json) throws JSONException {
        // cmd is the response status; status 3 alone is remapped, so subscribers never see 3 from
        // this handler.
        String uid = json.optString("uid");
        if (cmd == 3) {
            cmd = 0x2853; // 10323
        }
        EventBus.getDefault().post(new StartLearningEvent(uid, 25, serial, cmd));
    }

    private void handleAddFloorAndRoom(int cmd, long serial, JSONObject json) {
        // The raw payload is handed on unparsed; the event command is fixed at 52.
        EventBus.getDefault().post(new AddFloorAndRoomEvent(52, serial, cmd, json));
    }

    private void handleDeleteFamilyMember(int cmd, int resultCode, long serial, JSONObject json) throws JSONException {
        // resultCode is the response status; userToken becomes empty text when absent.
        String userToken = "";
        if (!json.isNull("userToken")) {
            userToken = json.optString("userToken");
        }
        EventBus.getDefault().post(new DeleteFamilyMemberEvent(94, serial, resultCode, userToken));
    }


    private void handleOtaProcess(int cmd, long serial, String uid, JSONObject json) {
        // The whole payload is decoded into an OtaProcessEvent with JsonParser2 and posted as it
        // is; the envelope values passed in do not enter the event.
        if (json != null) {
            String jsonStr = json.toString();
            OtaProcessEvent otaProcessEvent = JsonParser2.getInstance().fromJson2(jsonStr, OtaProcessEvent.class);
            EventBus.getDefault().post(otaProcessEvent);
        }
    }

    private void handleStartLearningResult(int cmd, long serial, JSONObject json) throws JSONException {
        // The learned key is parsed only when cmd, the response status, is 0; the event command is
        // fixed at 43.
        String uid = json.optString("uid");
        DeviceIr ir = null;
        if (cmd == 0) {
            ir = JsonDataParser.parseDeviceIr(uid, json);
        }
        EventBus.getDefault().post(new StartLearningResultEvent(43, uid, serial, cmd, ir));
    }

    private void handleClockSync(int cmd, long serial, JSONObject json) throws JSONException {
        // Only uid and status reach the event; its command is fixed at 47.
        String uid = json.optString("uid");
        ClockSyncEvent event = new ClockSyncEvent(47, serial, cmd, uid);
        EventBus.getDefault().post(event);
    }

    private void handleDeleteFloor(int cmd, long serial, JSONObject json) {
        // The floor id is read only on success and stays null otherwise; the event command is
        // fixed at 12.
        String floorId = null;
        if (cmd == 0) {
            floorId = json.optString("floorId");
        }
        EventBus.getDefault().post(new DeleteFloorEvent(12, serial, cmd, floorId));

    }

    /**
     * 解析未绑定设备集合
     *
     * @return 未绑定设备集合
     */
    private ArrayList<DeviceQueryUnbind> parseUnbindDevices(JSONObject json, String arrayName) {
        // Keeps only uid and model for each entry. A missing key gives empty text, which is not a
        // valid array, so the list comes back empty.
        ArrayList<DeviceQueryUnbind> unbindDeviceList = new ArrayList<DeviceQueryUnbind>();
        JSONArray jsonArray = null;
        try {
            String devices = json.optString(arrayName);
            jsonArray = new JSONArray(devices);
            int count = jsonArray.length();
            MyLogger.commLog().d("count = " + count);
            for (int k = 0; k < count; k++) {
                JSONObject deviceJson = (JSONObject) jsonArray.opt(k);
                DeviceQueryUnbind deviceQueryUnbind = new DeviceQueryUnbind();
                deviceQueryUnbind.setUid(deviceJson.optString("uid"));
                deviceQueryUnbind.setModel(deviceJson.optString("model"));
                unbindDeviceList.add(deviceQueryUnbind);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } finally {
            // Because the return sits in finally, any exception raised above, not only
            // JSONException, is discarded and the entries parsed so far are returned.
            return unbindDeviceList;
        }
    }

    private void postBaseEvent(int cmd, long serial, int resultCode, String uid, JSONObject json) {
        // Posts the generic result that handleResponse sends for every response before the
        // specific handler runs, and that handleFamilyDataUpdate sends for pushes about another
        // family. The event is also logged as Gson JSON.
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = cmd;
        baseResult.uid = uid;
        baseResult.result = resultCode;
        baseResult.serial = serial;
        BaseEvent event = new BaseEvent(baseResult, json);
        EventBus.getDefault().post(event);
        MyLogger.ylog().i("postBaseEvent: " + new Gson().toJson(event));
    }

    private void handleStopLearning(int cmd, long serial, JSONObject json) throws JSONException {
        // Only uid and status reach the event; its command is fixed at 26.
        String uid = json.optString("uid");
        EventBus.getDefault().post(new StopLearningEvent(uid, 26, serial, cmd));
    }

    private void handleDeviceSetting(int cmd, long serial, JSONObject json) throws JSONException {
        // The whole payload is decoded as one DeviceSetting, and a deviceSettings list, when
        // present, is decoded into the event as well.
        Gson gson = GsonHolder.getInstance().getGson();
        DeviceSetting deviceSetting = gson.fromJson(json.toString(), DeviceSetting.class);
        DeviceSettingEvent deviceSettingEvent = new DeviceSettingEvent(185, serial, cmd, deviceSetting);
        if (json.has("deviceSettings")) {
            String deviceSettings = json.optString("deviceSettings");
            deviceSettingEvent.setDeviceSettings(JsonParser2.getInstance().fromJsonList(deviceSettings, DeviceSetting[].class));
        }
        EventBus.getDefault().post(deviceSettingEvent);
    }

    private void handleDeleteGroup(int cmd, int resultCode, long serial, JSONObject json) {
        // resultCode is the response status. The local group is deleted only on success with a
        // non-empty group id, before the event is posted with the raw payload.
        String userId = json.optString("userId");
        String groupId = json.optString("groupId");
        DeleteGroupEvent deleteGroupEvent = new DeleteGroupEvent(312, serial, resultCode, userId, groupId);
        deleteGroupEvent.setPayloadJson(json);
        //删除本地群组
        if (!TextUtils.isEmpty(groupId) && resultCode == 0) {
            DeviceGroupDao.getInstance().deleteByGroupId(groupId);
        }
        EventBus.getDefault().post(deleteGroupEvent);
    }

    /**
     * 解析晾衣架设备当前所有状态值
     */
    private ArrayList<ClotheShorseAllStatus> parseClotheShorseStatus(JSONObject json) {
        // Reads statusList as text and parses it as an array. As in parseUnbindDevices the return
        // sits in finally, so any failure yields the initial empty list instead of an exception.
        ArrayList<ClotheShorseAllStatus> clotheShorseStatusList = new ArrayList<ClotheShorseAllStatus>();
        JSONArray jsonArray = null;
        try {
            String statusListString = json.optString("statusList");
            jsonArray = new JSONArray(statusListString);
            clotheShorseStatusList = JsonDataParser.parseClotheShorseAllStatusList(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } finally {
            return clotheShorseStatusList;
        }
    }

    private void handleThirdBind(int cmd, long serial, JSONObject json) throws JSONException {
        // thirdAccount must be present on success or getJSONObject throws; on failure the event
        // carries null.
        ThirdAccount account = null;
        if (cmd == 0) {
            JSONObject jo = json.getJSONObject("thirdAccount");
            account = JsonDataParser.parseThirdAccount(null, jo);
        }
        EventBus.getDefault().post(new ThirdBindEvent(122, serial, cmd, account));
    }

    private void handleActivateCountdown(int cmd, long serial, JSONObject json) throws JSONException {
        // Defaults to the current Unix time in seconds when the payload has no updateTimeSec.
        int updateTimeSec = DateTimeUtil.getUnixTimeSeconds();
        if (json.has("updateTimeSec")) {
            updateTimeSec = json.getInt("updateTimeSec");
        }
        EventBus.getDefault().post(new ActivateCountdownEvent(112, serial, cmd, updateTimeSec));
    }

    private void handleDeleteIrKey(int cmd, long serial, JSONObject json) throws JSONException {
        // The two key ids are null when absent and the remote type defaults to 0; the event
        // command is fixed at 65.
        String uid = json.optString("uid");
        String deviceIrId = null;
        if (!json.isNull("deviceIrId")) {
            deviceIrId = json.optString("deviceIrId");
        }
        String kkIrId = null;
        if (!json.isNull("kkIrId")) {
            kkIrId = json.optString("kkIrId");
        }
        int remoteDeviceType = 0;
        if (!json.isNull("type")) {
            remoteDeviceType = json.optInt("type");
        }

        EventBus.getDefault().post(new DeleteIrKeyEvent(65, serial, cmd, deviceIrId, uid, kkIrId, remoteDeviceType));
    }

    private void handleThirdRegister(int cmd, long serial, JSONObject json) throws JSONException {
        // On success both the account and thirdAccount objects are required; either one missing
        // throws before the event.
        Account account = null;
        ThirdAccount thirdAccount = null;
        if (cmd == 0) {
            JSONObject jo = json.getJSONObject("account");
            account = JsonDataParser.parseAccount(jo);
            thirdAccount = JsonDataParser.parseThirdAccount(null, json.getJSONObject("thirdAccount"));
        }
        EventBus.getDefault().post(new ThirdRegisterEvent(121, serial, cmd, account, thirdAccount));
    }

    private void handleActivateLinkage(int cmd, long serial, JSONObject json) throws JSONException {
        // Each field is read only when present; uid and linkageId default to empty text and the
        // time to 0. handleResponse routes commands 85 and 167 here, but the event command is
        // fixed at 167.
        String uid = json.has("uid") ? json.getString("uid") : "";
        String linkageId = json.has("linkageId") ? json.getString("linkageId") : "";
        int updateTimeSec = json.has("updateTime") ? json.getInt("updateTime") : 0;
        EventBus.getDefault().post(new ActivateLinkageEvent(167, serial, cmd, uid, linkageId, updateTimeSec));
    }

    private void handleDeleteLinkage(int cmd, int resultCode, long serial, JSONObject json) throws JSONException {
        // Both lists start empty and are replaced when their arrays are present, whatever the
        // result.
        String uid = json.optString("uid");
        List<String> successList = new ArrayList<String>();
        List<DeleteLinkageFail> failList = new ArrayList<DeleteLinkageFail>();
        String linkageId = json.optString("linkageId");
        if (json.has("successList")) {
            successList = JsonDataParser.parseStringList(json.getJSONArray("successList"));
        }
        if (json.has("failList")) {
            failList = JsonDataParser.parseDeleteLinkageFailList(json.getJSONArray("failList"));
        }
        EventBus.getDefault().post(new DeleteLinkageEvent(uid, linkageId, cmd, serial, resultCode, successList, failList));
    }

    private void handleThirdUnbind(int cmd, long serial, JSONObject json) throws JSONException {
        // Only the status is forwarded, with the event command fixed at 126.
        EventBus.getDefault().post(new ThirdUnbindEvent(126, serial, cmd));
    }

    private void handleActivateTimer(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // Only the three numbers are forwarded; the payload is not read.
        EventBus.getDefault().post(new ActivateTimerEvent(result, serial, cmd));
    }

    private void handleDeleteRemoteBindReport(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // Without a uid nothing is posted. The lists are parsed only on result 0 and stay null
        // when their arrays are absent.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            List successList = null;
            List failList = null;

            if (result == 0) {
                JSONArray successListArray = payloadJsonObject.optJSONArray("successList");
                if (successListArray != null) {
                    successList = JsonDataParser.parseBindIdList(uid, successListArray);
                }
                JSONArray failListArray = payloadJsonObject.optJSONArray("failList");
                if (failListArray != null) {
                    failList = JsonDataParser.parseBindFailListWithId(uid, failListArray);
                }
            }
            EventBus.getDefault().post(new DeleteRemoteBindReportEvent(uid, cmd, serial, result, successList, failList));
        }
    }

    private void handleTableChanged(JSONObject payloadJsonObject) throws JSONException {
        // Scans tableNameList for an entry named family; the first one requests family info and
        // ends the scan. Entries must be objects, and a push without the list does nothing here.
        if (!payloadJsonObject.isNull("tableNameList")) {
            JSONArray tableNameListArray = payloadJsonObject.getJSONArray("tableNameList");
            if (tableNameListArray != null && tableNameListArray.length() > 0) {
                for (int i = 0, size = tableNameListArray.length(); i < size; i++) {
                    JSONObject jsonObject = tableNameListArray.getJSONObject(i);
                    String tableName = jsonObject.optString("tableName");
                    if (!TextUtils.isEmpty(tableName)) {
                        if (tableName.equals("family")) {
                            AppUtils.requestFamilyInfo(context);
                            return;
                        }
                    }
                }
            }
        }
    }

    private void handleAddLockPwd(int cmd, int result, long serial, String uid
            , JSONObject payloadJsonObject) {

        // Both counts stay -1 when absent, so subscribers can tell a missing count from 0.
        int sum_nbr = -1, valid_nbr = -1;
        if (payloadJsonObject.has("sum_nbr")) {
            sum_nbr = payloadJsonObject.optInt("sum_nbr");
        }
        if (payloadJsonObject.has("valid_nbr")) {
            valid_nbr = payloadJsonObject.optInt("valid_nbr");
        }
        AddLockPwdEvent addLockPwdEvent = new AddLockPwdEvent(sum_nbr
                , valid_nbr, cmd, serial, uid, result);
        EventBus.getDefault().post(addLockPwdEvent);
    }

    private void handleAddLockUser(int cmd, int result, long serial, String uid
            , JSONObject payloadJsonObject) {
        // Each number stays -1 when absent, so a reported 0 stays distinct from a missing field.
        int userId = -1, modifiedRecord = -1, uniqueId = -1;
        if (payloadJsonObject.has("userId")) {
            userId = payloadJsonObject.optInt("userId");
        }
        if (payloadJsonObject.has("modifiedRecord")) {
            modifiedRecord = payloadJsonObject.optInt("modifiedRecord");
        }
        if (payloadJsonObject.has("uniqueId")) {
            uniqueId = payloadJsonObject.optInt("uniqueId");
        }
        AddLockUserEvent addLockUserEvent = new AddLockUserEvent(userId
                , modifiedRecord, uniqueId, cmd, serial, uid, result);
        EventBus.getDefault().post(addLockUserEvent);
    }

    private void handleQueryAdminFamily(int result, long serial, JSONObject payloadJsonObject) {
        // result is the response status and fields are filled only on success. A parse error is
        // logged and the event still goes out with whatever was set before it.
        BaseEvent baseEvent = new BaseEvent(240, serial, result);
        QueryAdminFamilyEvent queryAdminFamilyEvent = new QueryAdminFamilyEvent(baseEvent);
        if (result == 0) {
            try {
                JSONObject dataJsonObject = new JSONObject(payloadJsonObject.toString());
                queryAdminFamilyEvent.setUserId(dataJsonObject.getString("userId"));
                JSONArray familyListArray = payloadJsonObject.getJSONArray("familyList");
                queryAdminFamilyEvent.setFamilyList(JsonDataParser.parseFamilyList(familyListArray));
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(queryAdminFamilyEvent);
    }

    private void handleThirdVerify(int result, long serial, JSONObject payloadJsonObject,
                                   String uid) throws JSONException {
        // uid receives currentHubAddress from handleResponse. On success with a userId, that
        // address is saved as the user's host and made current before the event.
        String userId = null;
        String password = null;
        if (result == 0) {
            userId = payloadJsonObject.optString("userId");
            password = payloadJsonObject.optString("password");
            if (!TextUtils.isEmpty(userId)) {
                HostCache.saveHost2(context, userId, uid);
                HostCache.setCurrentHost(uid);
            }
        }
        ThirdVerifyEvent event = new ThirdVerifyEvent(123, serial, result, userId, password);
        EventBus.getDefault().post(event);
    }

    private void handleDeleteSceneBind(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // The payload is not read; the event always carries an empty scene number and null lists.
        DeleteSceneBindEvent event = new DeleteSceneBindEvent(cmd, serial, result, "", null, null);
        EventBus.getDefault().post(event);
    }

    /**
     * 属性上报：同一流水号只处理一次；支持多层级属性的设备，会把每个子属性拆成单独的上报再交给PropertyManager处理
     *
     * @param id                上报结果
     * @param serial            流水号
     * @param payloadJsonObject 服务端返回的数据
     */
    private void handlePropertyReport(int id, long serial, JSONObject payloadJsonObject) {
        MyLogger.ylog().i("propertyReport-> result: " + id + ", payloadJsonObject: " + payloadJsonObject);
        // Reports without a deviceId are logged and dropped before the serial check, so they do
        // not update lastSerial.
        if (payloadJsonObject.isNull("deviceId")) {
            MyLogger.commLog().e("json not contain deviceId.");
            return;
        }
        // Only a serial equal to the previous report's is skipped; every other serial replaces
        // lastSerial before processing.
        if (lastSerial == serial) {
            MyLogger.wlog().w("流水号一样，不处理这一次的属性报告");
            return;
        } else {
            lastSerial = serial;
        }
        String uid = payloadJsonObject.optString("uid");
        String deviceId = payloadJsonObject.optString("deviceId");
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);

        // updateTime prefers updateTimeSec in milliseconds over the text updateTime and stays 0
        // with neither; for example updateTimeSec 7 gives 7000.
        long updateTime = 0;
        if (!payloadJsonObject.isNull("updateTimeSec")) {
            updateTime = payloadJsonObject.optLong("updateTimeSec") * 1000;
        } else if (!payloadJsonObject.isNull("updateTime")) {
            updateTime = DateTimeUtil.parseDateTime(payloadJsonObject.optString("updateTime"));
        }
        // Only locally known devices that ProductManager treats as sub-device range devices have
        // their properties split; all other reports go to PropertyManager whole, or are cached
        // when the uid is not allowed yet.
        if (device != null && ProductManager.isSubDeviceRangeDevice(device) && payloadJsonObject.has("properties")) {
            try {
                Object propertyObj = payloadJsonObject.get("properties");
                MyLogger.ylog().i("propertyReport-> properties," + propertyObj.toString());
                if (propertyObj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) propertyObj;
                    Iterator<String> iterator = jsonObject.keys();
                    List<DevicePropertyStatus> propertyStatusList = new ArrayList<>();
                    long createTime = payloadJsonObject.optLong("createTimeSec");
                    int delFlag = payloadJsonObject.optInt("delFlag");
                    boolean hasExtension = false;
                    // Each top-level property becomes a row with its value stored as text,
                    // including nested objects rendered as JSON text.
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        Object objDeviceProperty = jsonObject.get(key);
                        MyLogger.ylog().i("propertyReport:-> key: " + key + ", subProperty: " + objDeviceProperty.toString());
                        String temp = objDeviceProperty.toString();
                        DevicePropertyStatus deviceProperty = new DevicePropertyStatus();
                        deviceProperty.setProperty(key);
                        deviceProperty.setValue(temp + "");
                        deviceProperty.setUid(uid);
                        deviceProperty.setDeviceId(deviceId);
                        deviceProperty.setCreateTime(createTime);
                        deviceProperty.setUpdateTime(updateTime);
                        deviceProperty.setDelFlag(delFlag);
                        propertyStatusList.add(deviceProperty);

                        // 子属性以 "属性_子属性" 为键单独上报
                        if (objDeviceProperty instanceof JSONObject) {
                            // A nested object is sent on as separate reports, one per sub-key,
                            // each a copy of the payload whose properties hold only that pair
                            // under the joined key. For example {"light":{"level":3}} becomes
                            // properties {"light_level":3}.
                            JSONObject extensionObj = (JSONObject) objDeviceProperty;
                            Iterator<String> subKeys = extensionObj.keys();
                            MyLogger.ylog().i("propertyReport subKeys: " + subKeys.toString());
                            while (subKeys.hasNext()) {
                                String subKey = subKeys.next();
                                Object subProperty = extensionObj.get(subKey);
                                JSONObject subJson = new JSONObject();
                                subJson.put(key + "_" + subKey, subProperty);
                                MyLogger.ylog().i("propertyReport sub new: " + subJson.toString());

                                JSONObject payloadJson = new JSONObject(payloadJsonObject.toString());
                                payloadJson.put("properties", subJson);
                                MyLogger.ylog().i("propertyReport: " + payloadJson.toString());
                                // The split reports use a fixed id of -1 and a fixed serial
                                // instead of the report's own, and are cached instead of forwarded
                                // when the uid is not allowed.
                                if (PropertyManager.getInstance().isUidAllowed(uid)) {
                                    PropertyManager.getInstance().handlePropertyReport(-1, 2355516L, payloadJson, uid, deviceId, true, false, true);
                                } else {
                                    PropertyManager.getInstance().cacheProperty(uid, deviceId, payloadJson);
                                }
                            }
                            // hasExtension records that at least one property held an object or an
                            // array.
                            hasExtension = true;
                        } else if (objDeviceProperty instanceof JSONArray) {
                            hasExtension = true;
                        }
                    }
                    // The original report is forwarded once after its parts; the last flag is
                    // false when any property was nested, and the report is cached instead when
                    // the uid is not allowed.
                    if (PropertyManager.getInstance().isUidAllowed(uid)) {
                        PropertyManager.getInstance().handlePropertyReport(id, serial, payloadJsonObject, uid, deviceId, true, true, !hasExtension);
                    } else {
                        PropertyManager.getInstance().cacheProperty(uid, deviceId, payloadJsonObject);
                    }
                }
            } catch (JSONException e) {
                // A JSON error at any step is printed and the remaining steps, including
                // forwarding the original report, are skipped.
                e.printStackTrace();
            }
        } else {
            if (PropertyManager.getInstance().isUidAllowed(uid)) {
                PropertyManager.getInstance().handlePropertyReport(id, serial, payloadJsonObject, uid, deviceId, true, true, true);
            } else {
                PropertyManager.getInstance().cacheProperty(uid, deviceId, payloadJsonObject);
            }
        }
    }


    private void handleSceneBindResult2(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String sceneNo = payloadJsonObject.optString("sceneNo");
        List<String> successList = null;
        // The binds deleted on the hub are deleted here before the event is posted. Their ids are
        // parsed with an empty uid.
        if (!payloadJsonObject.isNull("successList")) {
            successList = JsonDataParser.parseBindIdList("", payloadJsonObject.getJSONArray("successList"));
            SceneBindDao sceneBindDao = new SceneBindDao();
            sceneBindDao.deleteSceneBindsByIds(successList);
        }
        // The fail list stays null when absent; the event uses the request command and the
        // response status, and sceneNo is empty text when missing.
        List failList = null;
        if (payloadJsonObject.has("failList")) {
            failList = JsonDataParser.parseBindFailList(payloadJsonObject.getJSONArray("failList"));
        }

        EventBus.getDefault().post(new DeleteSceneBindEvent(cmd, serial, result, sceneNo, successList, failList));
    }


    private void handleHubUpgrade(int result, JSONObject payloadJsonObject) throws JSONException {
        // Used for command 138. upgradeStatus defaults to 0, and the event is wrapped in a
        // MainEvent of type 4 and posted normally, unlike the sticky hub-upgrade notice sent for
        // status 68.
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        int upgradeStatus = payloadJsonObject.optInt("upgradeStatus");
        HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, 138, upgradeStatus);
        MainEvent event = new MainEvent(4);
        event.setHubUpgradeEvent(hubUpgradeEvent);
        EventBus.getDefault().post(event);
    }

    private void handleUdpSearchGateway(int cmd, int result, long serial, JSONObject payloadJsonObject, String localGatewayBroadcast, int udpId) throws JSONException {
        // udpId receives the client protocol from handleResponse. A null or empty uid ends the
        // handler with no event.
        String uid;
        int servicePort;
        String workType;

        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
            if (StringUtil2.isEmpty(uid)) {
                MyLogger.commLog().w("udpSearchGateway()-Data is wrong.");
                return;
            }
            // For a valid uid the model is cached, the address from the caller is stored as the
            // gateway's local static IP when non-empty, and the current Wi-Fi SSID is saved
            // against the uid through WifiMacCache.
            if (!payloadJsonObject.isNull("model")) {
                String model = payloadJsonObject.optString("model");
                ProductManager.getInstance().cacheModel(uid, model);
            }
            if (!StringUtil2.isEmpty(localGatewayBroadcast)) {
                GatewayDao.getInstance().updateLocalStaticIp(uid, localGatewayBroadcast);
            }
            WifiMacCache.saveWifiMac(context, uid, NetworkUtils2.getWifiSsid(context));
            // servicePort defaults to 0 and workType to empty text.
            servicePort = payloadJsonObject.optInt("servicePort");
            workType = payloadJsonObject.optString("workType");
            UdpSearchGatewayEvent udpSearchGatewayEvent = new UdpSearchGatewayEvent(uid,
                    servicePort, workType, cmd, serial, result);
            EventBus.getDefault().post(udpSearchGatewayEvent);
        }
    }

    private void handleQueryAuthority(int result, long serial, JSONObject payloadJsonObject) {
        // Fields are filled only on result 0, and the payload is attached for subscribers. A
        // missing data array is printed and the event goes out without objects.
        QueryAuthroityEvent queryAuthroityEvent = new QueryAuthroityEvent(new BaseEvent(295, serial, result));
        if (result == 0) {
            queryAuthroityEvent.setTotal(payloadJsonObject.optInt("total"));
            queryAuthroityEvent.setPayloadJson(payloadJsonObject);
            int authorityType = payloadJsonObject.optInt("authorityType");
            queryAuthroityEvent.setAuthorityType(authorityType);
            queryAuthroityEvent.setStart(payloadJsonObject.optInt("start"));
            queryAuthroityEvent.setType(payloadJsonObject.optInt("type"));
            try {
                JSONArray dataArray = payloadJsonObject.getJSONArray("data");
                // 只有设备权限需要解析对象列表
                if (authorityType == 3) {
                    List<Device> deviceList = JsonDataParser.parseDeviceListPlain(dataArray);
                    if (deviceList != null) {
                        queryAuthroityEvent.setAuthorityObjectList(deviceList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().post(queryAuthroityEvent);
    }

    private void handleAddDevice(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // The cmd in the event is read from the payload, not the envelope, and is 0 when missing;
        // handleResponse routes commands 17 and 115 here.
        String uid = payloadJsonObject.optString("uid");
        int cmd = payloadJsonObject.optInt("cmd");
        // A deviceStatus that is present is saved whatever the result; the device itself is parsed
        // only on success.
        if (!payloadJsonObject.isNull("deviceStatus")) {
            DeviceStatus deviceStatus = JsonDataParser.parseDeviceStatus(payloadJsonObject.optString("deviceStatus"));
            DeviceStatusDao.getInstance().save(deviceStatus);
        }
        Device device = null;
        if (result == 0) {
            device = JsonDataParser.parseDevice(uid, payloadJsonObject);
        }
        EventBus.getDefault().post(new AddDeviceEvent(cmd, serial, result, device));
    }

    private void handleAddFloor(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // The floor is parsed only on success; the event command is fixed at 7.
        Floor floor = null;
        if (result == 0) {
            floor = JsonDataParser.parseFloor(payloadJsonObject);
        }
        EventBus.getDefault().post(new AddFloorEvent(7, serial, result, floor));
    }

    private void handleAddCountdown(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        // The countdown is parsed with the payload uid only on success; the event command is fixed
        // at 109.
        Countdown countdown = null;
        if (result == 0) {
            countdown = JsonDataParser.parseCountdown(payloadJsonObject.optString("uid"), payloadJsonObject);
        }
        EventBus.getDefault().post(new AddCountdownEvent(109, serial, result, countdown));
    }

    private void handleAddCamera(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.optString("uid");
        MyLogger.commLog().d("addCamera() -" + payloadJsonObject.toString());
        CameraInfo cameraInfo = null;
        Device device = null;
        // On success the camera and device objects are each parsed only when present, so the event
        // may carry either, both or neither.
        if (result == 0) {
            if (!payloadJsonObject.isNull("camera")) {
                JSONObject cameraJSONObject = payloadJsonObject.getJSONObject("camera");
                if (cameraJSONObject != null) {
                    cameraInfo = JsonDataParser.parseCameraInfo(uid, cameraJSONObject);
                }
            }
            if (!payloadJsonObject.isNull("device")) {
                JSONObject deviceJSONObject = payloadJsonObject.getJSONObject("device");
                if (deviceJSONObject != null) {
                    device = JsonDataParser.parseDeviceWithModel(uid, deviceJSONObject);
                }
            }
        }
        AddCameraEvent event = new AddCameraEvent(54, serial, result, device, cameraInfo);
        EventBus.getDefault().post(event);
    }

    private void handleDeleteScene(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        // Without a uid the result passes through unchanged and sceneNo stays empty. With one,
        // result 0 reads the scene number, and result 1 is turned into 0 with an empty sceneNo.
        String sceneNo = "";
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
            if (result == 0) {
                sceneNo = payloadJsonObject.optString("sceneNo");
            } else if (result == 1) {    //0和1都是成功
                result = 0;
            }
        }
        EventBus.getDefault().post(new DeleteSceneEvent(uid, sceneNo, 21, serial, result));
    }

    /**
     * 隐私设备设置或权限变化，按command发出对应的事件
     *
     * @param cmd        命令
     * @param serial     流水号
     * @param result     结果
     * @param uid        uid
     * @param payloadObj payload中的数据
     * @param command    变化类型
     * @throws JSONException
     */
    private void handlePrivacyDeviceChange(int cmd, long serial, int result, String uid, JSONObject payloadObj, String command) throws JSONException {
        // The four envelope values become a BaseEvent holding the raw payload. deviceId comes from
        // the extensions object, and command selects a Setting or Authority event; any other name
        // posts nothing.
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = cmd;
        baseResult.uid = uid;
        baseResult.result = result;
        baseResult.serial = serial;
        BaseEvent baseEvent = new BaseEvent(baseResult, payloadObj);
        String familyId = payloadObj.optString("familyId");
        JSONObject extensions = payloadObj.optJSONObject("extensions");
        String deviceId = extensions.optString("deviceId");
        PrivacyDeviceChangeEvent event = null;
        if (command.equals("privacyDeviceSetting")) {
            event = new PrivacyDeviceChangeEvent.Setting(baseEvent, familyId, deviceId);
        } else if (command.equals("privacyDeviceAuthority")) {
            event = new PrivacyDeviceChangeEvent.Authority(baseEvent, familyId, deviceId);
        }
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 把设备状态数组转换为属性状态列表，同时缓存自动闭锁时长
     *
     * @param statusArray 设备状态数组
     * @return 属性状态列表
     */
    public static List<DevicePropertyStatus> transformProperty(JSONArray statusArray) {
        // Public and static; converts a status array into property rows marked as coming from
        // table sync. An empty array is logged and returns a new empty list.
        int length = statusArray.length();
        if (length == 0) {
            MyLogger.hzqLog().e("设备状态为空，转化失败");
            return new ArrayList<>();
        }
        List<DevicePropertyStatus> propertyStatusList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject statusJson = statusArray.getJSONObject(i);
                // Entries without properties are skipped silently; a malformed entry is printed
                // and the loop moves on.
                if (statusJson.has("properties")) {
                    String uid = statusJson.optString("uid");
                    String deviceId = statusJson.getString("deviceId");
                    // Seconds fields win over text fields and are multiplied by 1000; with neither
                    // the time stays 0.
                    long createTime = 0;
                    if (statusJson.has("createTimeSec")) {
                        createTime = statusJson.optLong("createTimeSec") * 1000;
                    } else if (statusJson.has("createTime")) {
                        createTime = SqlStringUtil.parseCreateTime(statusJson.optString("createTime"));
                    }
                    long updateTime = 0;
                    if (statusJson.has("updateTimeSec")) {
                        updateTime = statusJson.optLong("updateTimeSec") * 1000;
                    } else if (statusJson.has("updateTime")) {
                        updateTime = SqlStringUtil.parseCreateTime(statusJson.optString("updateTime"));
                    }
                    int delFlag = statusJson.optInt("delFlag");
                    MyLogger.commLog().i("deviceId:" + deviceId + "，该设备的 deviceStatus delFlag = " + delFlag);
                    JSONObject properties = statusJson.getJSONObject("properties");
                    if (properties == null) {
                        MyLogger.hzqLog().e(String.format("设备: %s 的 properties 属性为空, 转化失败", deviceId));
                    } else {
                        Iterator<String> iterator = properties.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = properties.getString(key);
                            DevicePropertyStatus deviceProperty = new DevicePropertyStatus();
                            deviceProperty.setUid(uid);
                            deviceProperty.setDeviceId(deviceId);
                            deviceProperty.setProperty(key);
                            deviceProperty.setValue(value);
                            deviceProperty.setCreateTime(createTime);
                            deviceProperty.setUpdateTime(updateTime);
                            deviceProperty.setDelFlag(delFlag);
                            deviceProperty.setFromSyncTable(true);
                            propertyStatusList.add(deviceProperty);
                            // The auto-lock time is parsed as an int and cached for the device
                            // only when above zero. For example "30" caches 30, while "0" caches
                            // nothing.
                            if (PropertyRegistry.AUTO_LOCK_TIME.getKey().equals(key)) {
                                int autoLockTime = Integer.parseInt(value);
                                if (autoLockTime > 0) {
                                    MyLogger.ylog().i("transformProperty: 保存自动闭锁时长->" + autoLockTime);
                                    SmartLockCache.getInstance().saveAutoLockTime(autoLockTime, deviceId);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MyLogger.hzqLog().d("propertyStatus: " + propertyStatusList);
        return propertyStatusList;
    }

    private void handleDeleteRoom(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // The room id is read only on success; the event command is fixed at 13.
        String roomId = null;
        if (result == 0) {
            roomId = payloadJsonObject.optString("roomId");
        }
        DeleteRoomEvent event = new DeleteRoomEvent(13, serial, result, roomId);
        EventBus.getDefault().post(event);
    }

    /**
     * 新设备上报：保存设备、入网信息和联动条件并通知等待中的请求；没有设备时保存摄像头信息
     *
     * @param newDeviceEvent
     */
    private void handleNewDeviceReport(NewDeviceEvent newDeviceEvent) {
        // Nothing happens for an event without a uid. Otherwise the event's uid overwrites the
        // device's own uid before saving.
        String uid = newDeviceEvent.getUid();
        MyLogger.hlog().d("新设备上报：" + (newDeviceEvent.getDevice() != null ? newDeviceEvent.getDevice().getDeviceName() : null) + "||||||");
        if (!StringUtil2.isEmpty(uid)) {
            Device device = newDeviceEvent.getDevice();
            DeviceJoinIn deviceJoinIn = newDeviceEvent.getDeviceJoinIn();
            if (device != null) {
                device.setUid(uid);
                // For devices ProductManager.isType107OrSub accepts, a local row with a Bluetooth
                // address is kept when the report has none; in every other case the reported
                // device is saved.
                if (ProductManager.isType107OrSub(device)) {
                    // 本地设备有蓝牙地址而上报的设备没有时，不覆盖本地设备
                    Device d = deviceDao.findByDeviceId(device.getDeviceId());
                    if (d != null) {
                        if (!StringUtil2.isEmpty(d.getBlueExtAddr()) && StringUtil2.isEmpty(device.getBlueExtAddr())) {
                            MyLogger.hlog().d("本地有带蓝牙地址的设备，新设备上报上来的是无蓝牙地址的，不替换本地的");
                        } else {
                            deviceDao.saveDevice(device);
                        }
                    } else {
                        deviceDao.saveDevice(device);
                    }
                } else {
                    deviceDao.saveDevice(device);
                }
                // The join-in record and the linkage conditions are saved only when present and,
                // for conditions, non-empty.
                if (deviceJoinIn != null) {
                    DeviceJoinInDao.getInstance().saveJoinIn(deviceJoinIn);
                }

                List<LinkageCondition> linkageConditionList = newDeviceEvent.getLinkageConditions();
                if (linkageConditionList != null && linkageConditionList.size() > 0) {
                    LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
                    linkageConditionDao.insertBoList(linkageConditionList);
                }
                // Waiting requests are given the device under the table name device, and
                // notifyTimeout is then called for the same serial, in that order.
                List<Device> deviceList = new ArrayList<Device>(1);
                deviceList.add(device);
                DeviceEventDispatcher.getInstance().notifyDataReceived(newDeviceEvent.getSerial(), "device",
                        deviceList);
                DeviceEventDispatcher.getInstance().notifyTimeout(newDeviceEvent.getSerial());
            } else {
                // A deviceless event saves only its camera info, when it has one.
                CameraInfo cameraInfo = newDeviceEvent.getCameraInfo();
                if (cameraInfo != null) {
                    CameraInfoDao cameraInfoDao = new CameraInfoDao();
                    cameraInfoDao.insertOne(cameraInfo);
                }
            }
        }
    }

    private void handleDeleteSceneBindReport(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        DeleteSceneBindReportEvent event = null;
        // Without a uid nothing is posted; lists are parsed only on result 0 and stay null
        // otherwise.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            List successList = null;
            List failList = null;

            if (result == 0) {
                if (!payloadJsonObject.isNull("successList")) {
                    JSONArray successListArray = payloadJsonObject.getJSONArray("successList");
                    successList = JsonDataParser.parseBindIdList(uid, successListArray);
                }
                if (!payloadJsonObject.isNull("failList")) {
                    JSONArray failListArray = payloadJsonObject.getJSONArray("failList");
                    failList = JsonDataParser.parseBindFailListWithId(uid, failListArray);
                }
            }
            int succsize = 0;
            int failsize = 0;
            if (successList != null) {
                succsize = successList.size();
            }
            if (failList != null) {
                failsize = failList.size();
            }
            MyLogger.jLog().d("succsize=" + succsize + "   failsize=" + failsize);
            event = new DeleteSceneBindReportEvent(uid, cmd, serial, result, successList, failList);
            EventBus.getDefault().post(event);
        }
    }

    private void handleTokenReport(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // Only the status is forwarded, with the event command fixed at 83.
        EventBus.getDefault().post(new TokenReportEvent(83, serial, result));
    }

    private void handleDeleteSceneBindResult(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // uid is null and sceneNo empty when absent.
        String uid = null;
        String sceneNo = "";
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        if (payloadJsonObject.has("sceneNo")) {
            sceneNo = payloadJsonObject.optString("sceneNo");
        }
        // For example result 5 with fail statuses 3, 73 and 8 gives 73, and with neither 8 nor 73
        // listed the event keeps 5. The event command is fixed at 193.
        int cmdId = result;
        if (result != 0) {
            // 失败时，若失败列表中有状态为8或73的项，以该状态作为结果
            JSONArray failListArray = payloadJsonObject.optJSONArray("failList");

            if (failListArray != null) {
                for (int i = 0, size = failListArray.length(); i < size; i++) {
                    JSONObject failList = failListArray.getJSONObject(i);
                    if (failList != null) {
                        int status = failList.optInt("status");
                        if (8 == status || 73 == status) {
                            cmdId = status;
                            break;
                        }
                    }
                }
            }
        }
        EventBus.getDefault().post(new DeleteSceneEvent(uid, sceneNo, 193, serial, cmdId));
    }

    private void postClotheShorseAllStatus(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        // The status list comes from parseClotheShorseStatus, which yields an empty list on any
        // parse failure.
        ArrayList<ClotheShorseAllStatus> clotheShorseAllStatusList = parseClotheShorseStatus(payload);
        ClotheShorseAllStatusEvent clotheShorseAllStatusEvent = new ClotheShorseAllStatusEvent(clotheShorseAllStatusList, cmd, serial, result);
        EventBus.getDefault().post(clotheShorseAllStatusEvent);
    }

    private void postUserBind(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        // Only the three numbers are forwarded; the payload is not read.
        UserBindEvent bindEvent = new UserBindEvent(cmd, serial, result);
        EventBus.getDefault().post(bindEvent);
    }

    private void handleAddGroup(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        // Details are read only for results 0, 0x47 (71) and 1. A present group is saved before
        // its members are parsed so groupId is known; successList members are stored and failList
        // members are only reported.
        AddGroupEvent addGroupEvent = new AddGroupEvent(cmd, serial, result);
        Map<String, List<GroupMember>> groupMembersMap = new HashMap<>();
        if (result == 0 || result == 0x47 || result == 0x1) {// 只有结果0,71,1才处理.
            String groupId = "";
            if (payload.has("group")) {
                DeviceGroup deviceGroup = JsonDataParser.parseDeviceGroup(payload.optJSONObject("group"));
                if (deviceGroup != null) {
                    DeviceGroupDao.getInstance().saveGroup(deviceGroup);
                }
                addGroupEvent.setGroup(deviceGroup);
                groupId = deviceGroup != null ? deviceGroup.getGroupId() : "";
            }
            //新增分组成功的成员列表
            if (!payload.isNull("successList")) {
                JSONArray memberArray = payload.getJSONArray("successList");
                List<GroupMember> groupMemberList = JsonDataParser.parseGroupMemberList(groupId, memberArray);
                if (groupMemberList != null) {
                    groupMembersMap.put("successAddList", groupMemberList);
                    GroupMemberDao.getInstance().insertBoList(groupMemberList);
                }
            }
            //新增分组失败的成员列表
            if (!payload.isNull("failList")) {
                JSONArray memberArray = payload.getJSONArray("failList");
                List<GroupMember> groupMemberList = JsonDataParser.parseGroupMemberList(groupId, memberArray);
                if (groupMemberList != null) {
                    groupMembersMap.put("failAddList", groupMemberList);
                }
            }
        }

        // The member map is attached for every result and is empty when nothing was read.
        addGroupEvent.setAddGroupMemberMap(groupMembersMap);
        EventBus.getDefault().post(addGroupEvent);
    }

    private void postDeleteTimer(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        // The payload is not read; only result, serial and command reach the event.
        DeleteTimerEvent deleteTimerEvent = new DeleteTimerEvent(result, serial, cmd);
        EventBus.getDefault().post(deleteTimerEvent);
    }

    private void postFamilyDeviceAuthority(int result, long serial, JSONObject payload) {
        // Results are read only on success; the event command is 302 and the payload is attached.
        // A missing data array is logged and leaves the list unset.
        QueryFamilyDeviceAuthroityEvent queryFamilyDeviceAuthroityEvent = new QueryFamilyDeviceAuthroityEvent(
                new BaseEvent(302, serial, result));
        if (result == 0) {
            queryFamilyDeviceAuthroityEvent.setTotal(payload.optInt("total"));
            //把服务器返回的数据对象赋值给事件
            queryFamilyDeviceAuthroityEvent.setPayloadJson(payload);
            try {
                JSONArray jsonArray = payload.getJSONArray("data");
                List<AuthorityDevice> authorityDeviceList = JsonDataParser.parseAuthorityDeviceList(jsonArray);
                if (authorityDeviceList != null) {
                    queryFamilyDeviceAuthroityEvent.setAuthorityDevices(authorityDeviceList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(queryFamilyDeviceAuthroityEvent);
    }

    private void postWifiUpdate(int result, long serial, String uid, JSONObject payload) {
        // Success reads progress and failure reads err_reason; they default to 0 and empty text.
        // uid comes from the envelope.
        String err_reason = "";
        int progress = 0;
        if (result == 0) {
            if (!payload.isNull("progress")) {
                progress = payload.optInt("progress");
            }
        } else if (!payload.isNull("err_reason")) {
            err_reason = payload.optString("err_reason");
        }

        EventBus.getDefault().post(new WifiUpdateEvent(76, serial, result, uid, progress, err_reason));
    }

    private void postAddIrKey(int result, long serial, JSONObject payload) throws JSONException {
        // On success a kkIr object, when present, is parsed instead of the device key, so at most
        // one of the two is set.
        DeviceIr deviceIr = null;
        KKIr kKIr = null;
        String uid = payload.optString("uid");
        if (result == 0) {
            if (!payload.isNull("kkIr")) {
                String kkIr = payload.optString("kkIr");
                kKIr = JsonDataParser.parseKKIr(kkIr);
            } else {
                deviceIr = JsonDataParser.parseDeviceIr(uid, payload);
            }
        }
        EventBus.getDefault().post(new AddIrKeyEvent(63, serial, result, deviceIr, kKIr));
    }

    private void postDeleteUser(int result, long serial, JSONObject payload) {
        // userId defaults to empty text; the event command is fixed at 35.
        String userId = payload.optString("userId");
        EventBus.getDefault().post(new DeleteUserEvent(35, serial, result, userId));
    }

    private void postControllerQueryPower(int result, long serial, JSONObject payload) throws JSONException {
        // The data list starts empty and is replaced when present, whatever the result.
        String uid = null;
        List controllerPowerDatas = new ArrayList<>();
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
        }
        if (!payload.isNull("data")) {
            JSONArray array = payload.getJSONArray("data");
            controllerPowerDatas = JsonDataParser.parseControllerPowerDataList(array);
        }

        ControllerQueryPowerEvent powerEvent = new ControllerQueryPowerEvent(159, serial, uid, result, controllerPowerDatas);
        EventBus.getDefault().post(powerEvent);
    }

    private void handleAddLinkage(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        // handleResponse routes commands 60 and 164 here. Details are read for results 0, 0x47
        // (71), 1 and 0x201 (513).
        String uid = payload.optString("uid");
        AddLinkageEvent addLinkageEvent = new AddLinkageEvent(cmd, serial, result, uid);
        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        List<String> exitList = null;
        if (result == 0 || result == 0x47 || result == 0x1 || result == 0x201) {
            String linkageId = "";
            if (payload.has("linkage")) {
                JSONObject linkageJsonObject = payload.optJSONObject("linkage");
                // The linkage id from the parsed linkage ties the conditions to it; outputs are
                // parsed with an empty linkage id.
                Linkage linkage = JsonDataParser.parseLinkage(uid, linkageJsonObject);
                addLinkageEvent.setLinkage(linkage);
                linkageId = linkage != null ? linkage.getLinkageId() : "";
            }

            if (!payload.isNull("linkageConditionList")) {
                JSONArray linkageConditionArray = payload.getJSONArray("linkageConditionList");
                List<LinkageCondition> linkageConditionList = JsonDataParser.parseLinkageConditionList(uid, linkageId, linkageConditionArray);
                if (linkageConditionList != null) {
                    linkageConditionMap.put("linkageConditionAddList", linkageConditionList);
                }
            }

            if (!payload.isNull("linkageOutputList")) {
                JSONArray linkageArray = payload.getJSONArray("linkageOutputList");
                List<LinkageOutput> linkageOutputList = JsonDataParser.parseLinkageOutputList(uid, "", linkageArray);
                if (linkageOutputList != null) {
                    linkageOutputMap.put("linkageOutputAddList", linkageOutputList);
                }
            }
            if (payload.has("linkageConditionListFail")) {
                JSONArray linkageConditionArray = payload.getJSONArray("linkageConditionListFail");
                List<LinkageCondition> linkageConditionList = JsonDataParser.parseLinkageConditionList(uid, linkageId, linkageConditionArray);
                if (linkageConditionList != null) {
                    linkageConditionMap.put("linkageConditionAddListFail", linkageConditionList);
                }
            }

            if (payload.has("linkageOutputListFail")) {
                JSONArray linkageArray = payload.getJSONArray("linkageOutputListFail");
                List<LinkageOutput> linkageOutputList = JsonDataParser.parseLinkageOutputList(uid, "", linkageArray);
                if (linkageOutputList != null) {
                    linkageOutputMap.put("linkageOutputAddListFail", linkageOutputList);
                }
            }
        }

        // exitList is read for every result and stays null when absent.
        if (payload.has("exitList")) {
            JSONArray exitListArray = payload.getJSONArray("exitList");
            exitList = JsonDataParser.parseUserIdStringList(exitListArray);
        }

        addLinkageEvent.setLinkageConditionMap(linkageConditionMap);
        addLinkageEvent.setLinkageOutputMap(linkageOutputMap);
        addLinkageEvent.setExitList(exitList);
        // The linkage is stored locally before the event is posted, but only for results 0 and
        // 0x47 (71).
        saveLinkage(result, addLinkageEvent);
        EventBus.getDefault().post(addLinkageEvent);
    }


    private void postDeviceBind(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        // Without a uid nothing is posted. Gateway, devices, statuses, camera, timings and modes
        // are parsed only for result 0 with a gateway object; otherwise only the user-gateway bind
        // is tried.
        List timingList = null;
        List<TimingGroup> timingGroupList = null;
        List frequentlyModeList = null;
        UserGatewayBind userGatewayBind = null;
        String uid = "";
        String password = null;
        String model = null;
        String familyId = "";
        Gateway gateway = null;
        List deviceStatusList = null;
        List<Device> deviceList = null;
        CameraInfo cameraInfo = null;
        int deviceType;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
            familyId = payload.optString("familyId");
            deviceType = payload.optInt("deviceType");

            if (!payload.isNull("password")) {
                password = payload.optString("password");
            }

            if (!payload.isNull("model")) {
                model = payload.optString("model");
            }

            if (result == 0 && payload.has("gateway")) {
                JSONObject gatewayJsonObject = payload.optJSONObject("gateway");
                gateway = JsonDataParser.parseGateway(uid, gatewayJsonObject);
                if (payload.has("deviceStatus")) {
                    JSONObject deviceStatusJsonObject = payload.optJSONObject("deviceStatus");
                    deviceStatusList = JsonDataParser.parseDeviceStatusList(uid, deviceStatusJsonObject);
                }
                // device is required here; when deviceList is also present and parses to a
                // non-empty list, it replaces the device list.
                Object deviceObject = payload.get("device");
                deviceList = JsonDataParser.parseDeviceListFromObject(uid, deviceObject);
                if (payload.has("deviceList")) {
                    Object deviceListObject = payload.get("deviceList");
                    List<Device> tempDeviceList = JsonDataParser.parseDeviceListFromObject(uid, deviceListObject);
                    if (CollectionUtils.isNotEmptyCollection(tempDeviceList)) {
                        deviceList = tempDeviceList;
                    }
                }
                JSONObject userGatewayBindJsonObject = payload.optJSONObject("userGatewayBind");
                userGatewayBind = JsonDataParser.parseUserGatewayBind(userGatewayBindJsonObject);
                if (payload.has("camera")) {
                    JSONObject cameraObject = payload.getJSONObject("camera");
                    cameraInfo = JsonDataParser.parseCameraInfo(uid, cameraObject);
                }
                if (!payload.isNull("timingList")) {
                    JSONArray array = payload.getJSONArray("timingList");
                    timingList = JsonDataParser.parseTimingList(uid, array);
                }
                if (!payload.isNull("timingGroupList")) {
                    JSONArray array = payload.getJSONArray("timingGroupList");
                    timingGroupList = JsonDataParser.parseTimingGroupList(uid, array);
                }
                if (!payload.isNull("frequentlyMode")) {
                    JSONArray array = payload.getJSONArray("frequentlyMode");
                    frequentlyModeList = JsonDataParser.parseFrequentlyModeList(array);
                }
            } else {
                // Outside that case any error while parsing the bind is ignored and the event
                // carries a null bind.
                try {
                    JSONObject userGatewayBindJsonObject = payload.optJSONObject("userGatewayBind");
                    userGatewayBind = JsonDataParser.parseUserGatewayBind(userGatewayBindJsonObject);
                } catch (Exception ignored) {
                }
            }
            DeviceBindEvent deviceBindEvent = new DeviceBindEvent(uid, password, model, gateway, deviceList, deviceStatusList,
                    userGatewayBind, cameraInfo, cmd, serial, result, timingList,
                    timingGroupList, frequentlyModeList,
                    familyId, deviceType);
            EventBus.getDefault().post(deviceBindEvent);
        }
    }

    /**
     * 处理读取指定表数据的返回结果
     *
     * @param result    指令返还结果:0代表成功,其它失败
     * @param serial    用于唯一标示该指令的序列号
     * @param payload   指令参数封装在JSONObject对象里.
     *                  参数说明:
     *                  uid 		表所属于的网关
     *                  tableName 	表名
     *                  pageIndex   当前包的页号
     *                  tPage       分页总页数,没有时为-1
     *                  allList     全加载的表数据
     *                  addList     增加到本地的表数据
     *                  modifyList  修改本地的表数据
     *                  deleteList  删除本地的表的数据
     */
    private void handleQueryData(int result, long serial, JSONObject payload) throws JSONException {
        // result is the response status. On failure the event carries the empty list, a null uid
        // and no table details.
        ReadDataResult readDataResult = new ReadDataResult();
        List datas = new ArrayList<>();
        String uid = null;
        if (result == 0) {
            JSONArray jsonData;
            uid = payload.optString("uid");// 获取UID(网关)
            String tableName = payload.optString("tableName");// 获取Table
            int pageIndex = payload.optInt("pageIndex");
            int tPage = -1;
            if (!payload.isNull("tPage")) {
                tPage = payload.optInt("tPage");
            }
            String dataType = null;
            // Only the first present list is used, in the order allList, addList, modifyList,
            // deleteList, and dataType names it. With none of them datas becomes null and is still
            // passed to saveTable.
            if (!payload.isNull("allList")) {
                jsonData = payload.getJSONArray("allList");
                datas = JsonDataParser.parseDataByType(context, uid, tableName, jsonData);
                dataType = "all";
            } else if (!payload.isNull("addList")) {
                jsonData = payload.getJSONArray("addList");
                datas = JsonDataParser.parseDataByType(context, uid, tableName, jsonData);
                dataType = "add";
            } else if (!payload.isNull("modifyList")) {
                jsonData = payload.getJSONArray("modifyList");
                datas = JsonDataParser.parseDataByType(context, uid, tableName, jsonData);
                dataType = "modify";
            } else if (!payload.isNull("deleteList")) {
                jsonData = payload.getJSONArray("deleteList");
                datas = JsonDataParser.parseDataByType(context, uid, tableName, jsonData);
                dataType = "delete";
            } else {
                datas = null;
            }
            // saveTable returns the newest update time it stored, which the event carries as
            // latestTableUpdateTime.
            long latestTableUpdateTime = LoadTableHelper.saveTable(context, uid, tableName, datas);
            readDataResult.dataType = dataType;
            readDataResult.latestTableUpdateTime = latestTableUpdateTime;
            readDataResult.tableName = tableName;
            readDataResult.tPage = tPage;
            readDataResult.pageIndex = pageIndex;
        }
        readDataResult.uid = uid;
        // The event command is fixed at 4.
        readDataResult.cmd = 4;
        readDataResult.result = result;
        readDataResult.serial = serial;
        readDataResult.datas = datas;
        QueryDataEvent queryDataEvent = new QueryDataEvent(readDataResult);
        EventBus.getDefault().post(queryDataEvent);
    }

    private void saveLinkage(int result, AddLinkageEvent addLinkageEvent) {
        // Runs only for results 0 and 0x47 (71), a narrower set than handleAddLinkage parses. The
        // new linkage gets the next sequence in its family and is inserted with its added
        // conditions and outputs.
        if (result == 0 || result == 0x47) {
            Linkage linkage = addLinkageEvent.getLinkage();
            List<LinkageCondition> linkageConditionAddList = addLinkageEvent.getLinkageConditionAddList();
            List<LinkageOutput> linkageOutputAddList = addLinkageEvent.getLinkageOutputAddList();
            LinkageDao linkageDao = new LinkageDao();
            // Sequence rule: a stored maximum of 4 gives 5, 0 gives 1, and one below 0 gives 0.
            int sequence = linkageDao.getMaxSequence(linkage.getFamilyId());
            if (sequence >= 0) {
                sequence += 1;
            } else {
                sequence = 0;
            }
            linkage.setSequence(sequence);
            ArrayList<Linkage> linkageList = new ArrayList<>();
            linkageList.add(linkage);
            linkageDao.insertBoList(linkageList);
            LinkageConditionDao.getInstance().insertBoList(linkageConditionAddList);
            new LinkageOutputDao().insertBoList(linkageOutputAddList);
        }
    }

    /**
     * 网关上报删除设备事件
     * 根据包的参数判断是删除uid还是删除deviceId
     *
     * @param result  指令返还结果:0代表成功,其它失败
     * @param serial  用于唯一标示该指令的序列号
     * @param payload 指令参数封装在JSONObject对象里.
     *                参数说明:
     *                uid 		设备智能网关的UID
     *                deviceId 	被删除的设备Id
     * @throws JSONException
     */
    private void handleDeviceDeletedReport(int result, long serial, JSONObject payload) throws JSONException {
        // uid and deviceId stay null when absent or JSON null.
        String deviceId = null;
        String uid = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
        }

        // A deviceId deletes that device's local data and property rows. Without one but with a
        // uid, the newest device of that uid is removed from the family, the uid's home data is
        // cleared and all its property rows are deleted.
        if (!payload.isNull("deviceId")) {
            deviceId = payload.optString("deviceId");
            DeviceTypeUtil.deleteLocalData(uid, deviceId);
            AutoCreateGroupDao.getInstance().existsByDeviceId(deviceId);
            MyLogger.wlog().i("删除deviceId：" + deviceId + " 的物模型属性");
            DevicePropertyStatusDao.getInstance().deleteByDeviceId(deviceId);
        } else if (!TextUtils.isEmpty(uid)) {
            Device device = DeviceDao2.getInstance().findLatestByUid(uid);
            if (device != null) {
                MyLogger.ylog().i("deviceDeletedReport 清理只解除了绑定关系的设备的积分：" + device.getDeviceName() + "," + device.getDeviceId());
                List<String> deleteDeviceIdList = new ArrayList<>();
                deleteDeviceIdList.add(device.getDeviceId());
                FamilyHelper.deleteDevicesInFamily(deleteDeviceIdList);
            }
            DeviceDataUtil.clearHomeData(context, FamilyHelper.getCurrentFamilyId(), uid);
            MyLogger.wlog().i("删除uid：" + uid + " 的物模型属性");
            DevicePropertyStatusDao.getInstance().deleteByUid(uid);
        }
        // The event goes out for every report, even one with neither field.
        DeviceDeletedReportEvent deviceDeletedReportEvent = new DeviceDeletedReportEvent(uid, deviceId, serial, result);
        EventBus.getDefault().post(deviceDeletedReportEvent);
    }

    private void postDistributionBoxData(int result, long serial, JSONObject payload) throws JSONException {
        // The box data is parsed from the whole payload text only on success, and uid is null when
        // absent; the event command is fixed at 169.
        String uid = null;
        DistributionBoxData distributionBoxData = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
        }
        if (result == 0) {
            distributionBoxData = JsonDataParser.parseDistributionBoxData(payload.toString());
        }
        DistributionBoxDataQueryEvent queryEvent = new DistributionBoxDataQueryEvent(169, serial, uid, result, distributionBoxData);
        EventBus.getDefault().post(queryEvent);
    }


    private void postAddModifyTimingGroup(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        // handleResponse passes 133 or 134 as cmd. Nothing is parsed unless the result is 0.
        TimingGroup timingGroup = null;
        SpecialTimingGroup specialTimingGroup = null;
        List timingList = null;
        if (result == 0) {
            if (!payload.isNull("timingGroup")) {
                timingGroup = JsonDataParser.parseTimingGroup(payload.getJSONObject("timingGroup"));
                if (timingGroup != null) {
                    JSONObject jsonObject = payload.getJSONObject("timingGroup");
                    // A group of type 1 is also copied into a SpecialTimingGroup; both the numeric
                    // and the text forms of update and create time are copied.
                    if (jsonObject != null && jsonObject.optInt("type") == 1) {
                        specialTimingGroup = new SpecialTimingGroup();
                        specialTimingGroup.setUpdateTime(timingGroup.getUpdateTime());
                        specialTimingGroup.setUpdateTime(timingGroup.getUpdateTimeString());
                        specialTimingGroup.setIsPause(timingGroup.getIsPause());
                        specialTimingGroup.setType(1);
                        specialTimingGroup.setName(timingGroup.getName());
                        specialTimingGroup.setDeviceId(timingGroup.getDeviceId());
                        specialTimingGroup.setTimingGroupId(timingGroup.getTimingGroupId());
                        specialTimingGroup.setCreateTime(timingGroup.getCreateTime());
                        specialTimingGroup.setCreateTime(timingGroup.getCreateTimeString());
                        specialTimingGroup.setDelFlag(timingGroup.getDelFlag());
                        specialTimingGroup.setUid(timingGroup.getUid());
                        specialTimingGroup.setUserName(timingGroup.getUserName());
                    }
                }
            }
            if (!payload.isNull("timingList")) {
                // The timing list is parsed when present; otherwise it stays null.
                JSONArray array = payload.getJSONArray("timingList");
                timingList = JsonDataParser.parseTimingListPlain(array);
            }
        }
        AddModifyTimingGroupEvent addModifyTimingGroupEvent = new AddModifyTimingGroupEvent(cmd, serial,
                result, timingGroup, specialTimingGroup, timingList);
        EventBus.getDefault().post(addModifyTimingGroupEvent);
    }


    private void postDeviceSearch(int result, long serial, JSONObject payload) throws JSONException {
        // familyId defaults to empty text; the event command is fixed at 5.
        String familyId = payload.optString("familyId");
        DeviceSearchEvent deviceSearchEvent = new DeviceSearchEvent(5, serial, familyId, result);
        EventBus.getDefault().post(deviceSearchEvent);
    }

    private void postFamilyDeviceAuthorityAlt(int result, long serial, JSONObject payload) {
        // Same as postFamilyDeviceAuthority but for command 235, with rows parsed by the plain
        // list parser.
        QueryFamilyDeviceAuthroityEvent queryFamilyDeviceAuthroityEvent = new QueryFamilyDeviceAuthroityEvent(
                new BaseEvent(235, serial, result));
        if (result == 0) {
            queryFamilyDeviceAuthroityEvent.setTotal(payload.optInt("total"));
            //把服务器返回的数据对象赋值给事件
            queryFamilyDeviceAuthroityEvent.setPayloadJson(payload);
            try {
                JSONArray jsonArray = payload.getJSONArray("data");
                List<AuthorityDevice> authorityDeviceList = JsonDataParser.parseAuthorityDeviceListPlain(jsonArray);
                if (authorityDeviceList != null) {
                    queryFamilyDeviceAuthroityEvent.setAuthorityDevices(authorityDeviceList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(queryFamilyDeviceAuthroityEvent);
    }

    private void postAddRoom(int result, long serial, JSONObject payload) throws JSONException {
        // The room is parsed only on success; the event command is fixed at 8.
        Room room = null;
        if (result == 0) {
            room = JsonDataParser.parseRoom(payload);
        }
        AddRoomEvent addRoomEvent = new AddRoomEvent(8, serial, result, room);
        EventBus.getDefault().post(addRoomEvent);
    }

    private void postDeviceUnbind(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        // The device whose extAddr column equals the reported uid is looked up for the
        // auto-created group check. Without a uid key nothing is posted, while an empty uid still
        // posts.
        MyLogger.commLog().d("deviceUnbind cmd:" + cmd);
        if (!payload.isNull("uid")) {
            String uid = payload.optString("uid");
            if (!TextUtils.isEmpty(uid)) {
                Device device = DeviceDao2.getInstance().findLatestByColumn("extAddr", uid);
                if (device != null) {
                    AutoCreateGroupDao.getInstance().existsByDeviceId(device.getDeviceId());
                }
            }
            EventBus.getDefault().post(new DeviceUnbindEvent(uid, cmd, serial, result));
        }
    }

    private void postFamilyRoomAuthority(int result, long serial, JSONObject payload) {
        // Rooms are parsed only on success; a missing data array is logged and leaves the list
        // unset. The event command is fixed at 234.
        QueryFamilyRoomAuthroityEvent queryFamilyRoomAuthroityEvent = new QueryFamilyRoomAuthroityEvent(
                new BaseEvent(234, serial, result));
        if (result == 0) {
            try {
                JSONArray jsonArray = payload.getJSONArray("data");
                List<AuthorityRoom> authorityRoomList = JsonDataParser.parseAuthorityRoomList(jsonArray);
                if (authorityRoomList != null) {
                    queryFamilyRoomAuthroityEvent.setAuthorityRooms(authorityRoomList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(queryFamilyRoomAuthroityEvent);
    }

    private void postAddRooms(int result, long serial, JSONObject payload) {
        // Rooms are decoded with Gson only on success and when the rooms array exists; otherwise
        // the event carries null.
        List<Room> rooms = null;
        if (result == 0) {
            if (payload != null) {
                JSONArray jsonArray = payload.optJSONArray("rooms");
                if (jsonArray != null) {
                    Gson gson = GsonHolder.getInstance().getGson();
                    rooms = gson.fromJson(jsonArray.toString(), new TypeToken<List<Room>>() {
                    }.getType());
                }
            }
        }
        AddRoomsEvent addRoomsEvent = new AddRoomsEvent(270, serial, result, rooms);
        EventBus.getDefault().post(addRoomsEvent);
    }

    private void postEnableSceneService(int result, long serial, JSONObject payload) throws JSONException {
        // sceneNo defaults to empty text; the event command is fixed at 197.
        String sceneNo = "";
        if (payload.has("sceneNo")) {
            sceneNo = payload.optString("sceneNo");
        }
        EnableSceneServiceEvent enableSceneServiceEvent = new EnableSceneServiceEvent(197, serial, result, sceneNo);
        EventBus.getDefault().post(enableSceneServiceEvent);
    }

    private void postFamilySceneAuthority(int result, long serial, JSONObject payload) {
        // Scenes are parsed only on success; the event command is fixed at 259.
        QueryFamilySceneAuthroityEvent queryFamilySceneAuthroityEvent = new QueryFamilySceneAuthroityEvent(
                new BaseEvent(259, serial, result));
        if (result == 0) {
            try {
                JSONArray jsonArray = payload.getJSONArray("data");
                List<AuthorityScene> authoritySceneList = JsonDataParser.parseAuthoritySceneList(jsonArray);
                if (authoritySceneList != null) {
                    queryFamilySceneAuthroityEvent.setAuthorityScenes(authoritySceneList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(queryFamilySceneAuthroityEvent);
    }

    private void postAddScene(int result, long serial, JSONObject payload) throws JSONException {
        // Without a uid the event carries a null scene and uid and a limit of -1. With one, result
        // 0 parses the scene and result 0x4a (74) reads limitCount.
        int limitCount = -1;
        Scene scene = null;
        String uid = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
            if (result == 0) {
                scene = JsonDataParser.parseScene(uid, payload);
            } else if (result == 0x4a) {//判断场景个数是否已经达到上限
                limitCount = payload.optInt("limitCount");
            }
        }
        AddSceneEvent addSceneEvent = new AddSceneEvent(uid, scene, 19, serial, result, limitCount);
        EventBus.getDefault().post(addSceneEvent);
    }

    private void handleEventReport(int code, long sendTime, JSONObject json) {
        // Reports without a deviceId, or without both an event and an Events object, end here with
        // no event.
        MyLogger.ylog().i("eventReport: " + code + ", " + json);
        if (json.isNull("deviceId")) {
            MyLogger.commLog().e("json not contain deviceId.");
            return;
        }

        String uid = json.optString("uid");
        String deviceId = json.optString("deviceId");
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        JSONObject eventJsonObj = json.optJSONObject("event");
        JSONObject eventsJsonObj = json.optJSONObject("Events");
        if (eventJsonObj == null && eventsJsonObj == null) {
            return;
        }
        // When ProductManager.isO8OrQ8 accepts the device and an Events object exists, its first
        // key names the event. doorRing and emergencyUnlock each fill the user, type and picture
        // fields; when both exist emergencyUnlock wins because it is read second. The whole Events
        // text goes into extra.
        if (ProductManager.getInstance().isO8OrQ8(device) && eventsJsonObj != null) {
            String eventName = eventsJsonObj.keys().next();
            ObjectModelEvent event = new ObjectModelEvent(352, sendTime, code, uid, deviceId, eventName);
            JSONObject doorRingJsonObj = eventsJsonObj.optJSONObject("doorRing");
            if (doorRingJsonObj != null) {
                event.event.value.userID = doorRingJsonObj.optString("name");
                event.event.value.type = doorRingJsonObj.optString("type");
                event.event.value.picUrl = doorRingJsonObj.optString("url");
                event.event.value.uid = uid;
            }
            JSONObject emergencyUnlockJsonObj = eventsJsonObj.optJSONObject("emergencyUnlock");
            if (emergencyUnlockJsonObj != null) {
                event.event.value.userID = emergencyUnlockJsonObj.optString("name");
                event.event.value.type = emergencyUnlockJsonObj.optString("type");
                event.event.value.picUrl = emergencyUnlockJsonObj.optString("url");
                event.event.value.uid = uid;
            }
            event.event.value.extra = eventsJsonObj.toString();
            EventBus.getDefault().post(event);
            return;
        }
        // Past this point only the event object is used, so an Events-only report for other
        // devices ends here.
        if (eventJsonObj == null) {
            return;
        }
        String eventName = eventJsonObj.optString("name");
        JSONObject eventJson = eventJsonObj.optJSONObject("value");

        // Nothing is posted unless PropertyManager allows the uid; unlike property reports,
        // disallowed events are not cached.
        if (PropertyManager.getInstance().isUidAllowed(uid)) {
            // When ProductManager.isW7ById accepts the device id, the event's user, type, picture,
            // battery and uid are read from its value object.
            if (ProductManager.getInstance().isW7ById(deviceId)) {
                ObjectModelEvent event = new ObjectModelEvent(352, sendTime, code, uid, deviceId, eventName);
                if (eventJson != null) {
                    event.event.value.userID = eventJson.optString("userID");
                    event.event.value.type = eventJson.optString("type");
                    event.event.value.picUrl = eventJson.optString("picture_url");
                    event.event.value.battery = eventJson.optInt("battery_power");
                    event.event.value.uid = eventJson.optString("uid");
                }
                EventBus.getDefault().post(event);
                // An unlock event is also fed to PropertyManager as a property report: a payload
                // of type 4 with the userID as authorizedId is put into the original JSON under
                // payload.
                if ("unlock".equals(eventName)) {
                    try {
                        JSONObject payloadJson = new JSONObject();
                        payloadJson.put("type", 4);
                        payloadJson.put("authorizedId", eventJson.optInt("userID"));
                        json.put("payload", payloadJson);
                        PropertyManager.getInstance().handlePropertyReport(code, sendTime, json, uid, deviceId, true, true, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (device != null && device.getDeviceType() >= 300 && device.getDeviceType() < 1000) {
                // ObjectModel.
                ObjectModelOtaUpgradeEvent event = new ObjectModelOtaUpgradeEvent(352, sendTime, code, uid, deviceId, eventName);
                // Known devices of type 300 to 999 get an OTA-style event filled with the value's
                // msg, status and module.
                if (eventJson != null) {
                    event.event.value.msg = eventJson.optString("msg");
                    event.event.value.status = eventJson.optString("status");
                    event.event.value.module = eventJson.optString("module");
                }
                EventBus.getDefault().post(event);
                // For type 513 with subtype 1037, an uploadConfig event carries an array under
                // value. Key 1026 posts a WaterError event; key 2064 with value 0003 or 0004 posts
                // a HeatPumpChangeMode event, with circulation true only for 0004.
                if (513 == device.getDeviceType() && 1037 == device.getSubDeviceType()
                        && "uploadConfig".equals(eventName)) {
                    try {
                        JSONArray jsonArray = eventJsonObj.optJSONArray("value");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (1026 == object.getInt("key")) {
                                    DeviceErrorEvent.WaterError event1 = new DeviceErrorEvent.WaterError(uid, deviceId, true);
                                    EventBus.getDefault().post(event1);
                                }
                                if (2064 == object.getInt("key")) {
                                    String value = object.optString("value");
                                    if (Arrays.asList("0003", "0004").contains(value)) {
                                        boolean isCirculation = value.equals("0004");
                                        DeviceErrorEvent.HeatPumpChangeMode event1 = new DeviceErrorEvent.HeatPumpChangeMode(uid, deviceId, isCirculation);
                                        EventBus.getDefault().post(event1);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed config entry is logged and the rest of the array is skipped.
                        MyLogger.ylog().i("---执行了热水器故障----: " + e.toString());
                    }
                }
            }
        }
    }

    private void handleQueryFamilyInfo(int code, long sendTime, JSONObject json) {
        // Only on success is the family object decoded with Gson; a parse error is logged and the
        // event still goes out. The event command is fixed at 241.
        QueryFamilyInfoEvent baseEvent = new QueryFamilyInfoEvent(new BaseEvent(241, sendTime, code));
        if (code == 0) {
            try {
                if (!json.isNull("family")) {
                    JSONObject familyJson = json.getJSONObject("family");
                    if (code == 0) {
                        Family family = GsonHolder.getInstance().getGson().fromJson(familyJson.toString(), Family.class);
                        baseEvent.setFamily(family);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(baseEvent);
    }

    private void handleAddSceneBindFailure(int command, int code, long sendTime, JSONObject json) throws JSONException {
        // The payload is not read; the event carries an empty scene number and three empty lists
        // whatever the result.
        AddSceneBindEvent baseEvent = new AddSceneBindEvent(command, sendTime, code, "", new ArrayList<SceneBind>(),
                new ArrayList<BindFail>(), new ArrayList<String>());
        EventBus.getDefault().post(baseEvent);
    }

    private void handleFamilyMemberResponse(int command, int code, long sendTime, JSONObject json) throws JSONException {
        // Only the status is forwarded; the event command is fixed at 95.
        FamilyMemberResponseEvent baseEvent = new FamilyMemberResponseEvent(95, sendTime, code);
        EventBus.getDefault().post(baseEvent);
    }

    private void handleQueryFamily(int code, long sendTime, JSONObject json) {
        // On success the family list is parsed and, when the response names a userId, each family
        // is stamped with it. A missing familyList is logged and leaves the list unset; the event
        // command is fixed at 201.
        QueryFamilyEvent baseEvent = new QueryFamilyEvent(new BaseEvent(201, sendTime, code));
        if (code == 0) {
            try {
                JSONObject response = new JSONObject(json.toString());
                int type = response.optInt("type");
                String userId = response.optString("userId");
                baseEvent.setTotal(response.optInt("total"));
                baseEvent.setUserId(userId);
                baseEvent.setType(type);
                List<Family> familys = JsonDataParser.parseFamilyList(json.getJSONArray("familyList"));
                baseEvent.setFamilyList(familys);
                if (familys != null && familys.size() > 0) {
                    for (int i = 0; i < familys.size(); i++) {
                        Family family = familys.get(i);
                        if (family != null && !StringUtil2.isEmpty(userId)) {
                            family.setUserid(userId);
                        }
                    }
                    baseEvent.setFamilyList(familys);
                }
            } catch (JSONException e) {
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(baseEvent);
    }

    private void handleAddSceneBindResult(int command, int code, long sendTime, JSONObject json) throws JSONException {
        // Failed binds are parsed as scene binds and wrapped as BindFail entries holding the bind
        // id and the bind's status as result. The success and exit lists stay null when absent.
        String sceneId = json.optString("sceneNo");
        List<SceneBind> successSceneBindList = null;
        if (json.has("successList")) {
            JSONArray successSceneBindJsonArray = json.getJSONArray("successList");
            successSceneBindList = JsonDataParser.parseSceneBindList(successSceneBindJsonArray);
        }
        List<SceneBind> failSceneBindList;
        List<BindFail> failList = new ArrayList<>();
        if (json.has("failList")) {
            JSONArray failSceneBindJsonArray = json.getJSONArray("failList");
            failSceneBindList = JsonDataParser.parseSceneBindList(failSceneBindJsonArray);
            for (int i = 0; i < failSceneBindList.size(); i++) {
                SceneBind failSceneBind = failSceneBindList.get(i);
                BindFail bindFail = new BindFail();
                bindFail.setBindId(failSceneBind.getSceneBindId());
                bindFail.setResult(failSceneBind.getStatus());
                bindFail.setSceneBind(failSceneBind);
                failList.add(bindFail);
            }
        }
        List<String> exitList = null;
        if (json.has("exitList")) {
            JSONArray exitUserIdJsonArray = json.getJSONArray("exitList");
            exitList = JsonDataParser.parseUserIdStringList(exitUserIdJsonArray);

        }
        AddSceneBindEvent addSceneBindEvent = new AddSceneBindEvent(command, sendTime, code, sceneId,
                successSceneBindList, failList, exitList);
        EventBus.getDefault().post(addSceneBindEvent);
    }

    private void handleGatewayBinding(int code, long sendTime, JSONObject json) throws JSONException {
        // Everything except uid is parsed only on success. The middle device takes its uid from
        // the gateway when one parsed, otherwise from the user-gateway bind, and is skipped when
        // neither exists.
        String uid = json.optString("uid");
        Gateway gateway = null;
        UserGatewayBind userGatewayBind = null;
        Device middleDevice = null;
        List<LinkageOutput> linkageOutputList = null;
        List<Device> subDeviceList = null;
        List<DeviceStatus> subDeviceStatusList = null;
        List<DevicePropertyStatus> propertyList = null;
        if (code == 0) {
            JSONObject gatewayJson = json.optJSONObject("gateway");
            if (gatewayJson != null) {
                gateway = JsonDataParser.parseGateway(null, gatewayJson);
            }
            JSONObject userGatewayBindJson = json.optJSONObject("userGatewayBind");
            if (userGatewayBindJson != null) {
                userGatewayBind = JsonDataParser.parseUserGatewayBind(userGatewayBindJson);
            }
            JSONObject deviceJson = json.optJSONObject("device");
            if (deviceJson != null && (gateway != null || userGatewayBind != null)) {
                String tmpUid;
                if (gateway != null) {
                    tmpUid = gateway.getUid();
                } else {
                    tmpUid = userGatewayBind.getUid();
                }
                middleDevice = JsonDataParser.parseDeviceWithModel(tmpUid, deviceJson);
            }
            JSONArray linkageOutputArr = json.optJSONArray("linkageOutput");
            // The linkageOutput array may be absent, in which case the parser receives null.
            linkageOutputList = JsonDataParser.parseLinkageOutputList(null, "", linkageOutputArr);
            JSONArray deviceListArr = json.optJSONArray("deviceList");
            if (deviceListArr != null) {
                // Sub-devices take the payload uid, replacing whatever uid they carried.
                subDeviceList = JsonDataParser.parseDeviceList(deviceListArr);
                if (CollectionUtil.isNotEmptyCollection(subDeviceList)) {
                    for (Device device : subDeviceList) {
                        device.setUid(uid);
                    }
                }
            }
            // Without a status list the device list array is parsed for statuses.
            JSONArray deviceStatusArr = deviceListArr;
            if (json.has("deviceStatusList")) {
                deviceStatusArr = json.optJSONArray("deviceStatusList");
            } else if (json.has("deviceStatus")) {
                deviceStatusArr = json.optJSONArray("deviceStatus");
            }
            // The chosen array feeds both the status rows, which also take the payload uid, and
            // the property rows.
            if (deviceStatusArr != null) {
                subDeviceStatusList = JsonDataParser.parseDeviceStatusListLogged(deviceStatusArr);
                propertyList = parseDevicePropertyStatusList(deviceStatusArr);
                if (CollectionUtil.isNotEmptyCollection(subDeviceStatusList)) {
                    for (DeviceStatus deviceStatus : subDeviceStatusList) {
                        deviceStatus.setUid(uid);
                    }
                }
            }
        }
        GatewayBindingEvent event = new GatewayBindingEvent(215, sendTime, code, uid,
                gateway, userGatewayBind, middleDevice, linkageOutputList, subDeviceList, subDeviceStatusList, propertyList);
        // The raw payload is attached to the event as well.
        event.setPayloadJson(json);
        EventBus.getDefault().post(event);
    }

    private void handleQueryFamilyUsers(int code, long sendTime, JSONObject json) {
        // On success members are stored locally before the event; the event command is fixed at
        // 179.
        QueryFamilyUsersEvent baseEvent = new QueryFamilyUsersEvent(new BaseEvent(179, sendTime, code));
        if (code == 0) {
            try {
                List<FamilyMember> familyMembers = JsonDataParser.parseFamilyMemberList(json.getJSONArray("fuList"));
                if (familyMembers != null) {
                    FamilyMemberDao.getInstance().insertAll(familyMembers);
                    baseEvent.setFamilyUsersList(familyMembers);
                }
                baseEvent.setTotal(json.optInt("total"));
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(baseEvent);
    }

    private void handleAddScene(int code, long sendTime, JSONObject json) throws JSONException {
        // scene starts as an empty Scene, not null, so a failure event still carries an object.
        // Code 74 reads the scene limit instead.
        Scene scene = new Scene();
        int limitCount = -1;
        if (code == 0) {
            if (!json.isNull("scene")) {
                JSONObject sceneJson = json.getJSONObject("scene");
                scene = JsonDataParser.parseSceneNoUid(sceneJson);
                if (code == 0) {
                    scene = JsonDataParser.parseSceneNoUid(sceneJson);
                }
            }
        } else if (code == 74) {
            limitCount = json.optInt("limitCount");

        }
        AddSceneEvent addSceneEvent = new AddSceneEvent(null, scene, 191, sendTime, code, limitCount);
        EventBus.getDefault().post(addSceneEvent);
    }

    private BaseStatistics parseSyncCounts(JSONObject json) throws JSONException {
        // Each of the eight counts falls back to 0 when absent or JSON null, so a table object
        // with only allNum 5 yields allPageNum 0 and is then dropped by handleQueryStatistics.
        int addNum;
        int addPageNum;
        int modifyNum;
        int modifyPageNum;
        int deleteNum;
        int deletePageNum;
        int allNum;
        int allPageNum;
        if (!json.isNull("addNum")) {
            addNum = json.optInt("addNum");
        } else {
            addNum = 0;
        }
        if (!json.isNull("addPageNum")) {
            addPageNum = json.optInt("addPageNum");
        } else {
            addPageNum = 0;
        }
        if (!json.isNull("modifyNum")) {
            modifyNum = json.optInt("modifyNum");
        } else {
            modifyNum = 0;
        }
        if (!json.isNull("modifyPageNum")) {
            modifyPageNum = json.optInt("modifyPageNum");
        } else {
            modifyPageNum = 0;
        }
        if (!json.isNull("deleteNum")) {
            deleteNum = json.optInt("deleteNum");
        } else {
            deleteNum = 0;
        }
        if (!json.isNull("deletePageNum")) {
            deletePageNum = json.optInt("deletePageNum");
        } else {
            deletePageNum = 0;
        }
        if (!json.isNull("allNum")) {
            allNum = json.optInt("allNum");
        } else {
            allNum = 0;
        }
        if (!json.isNull("allPageNum")) {
            allPageNum = json.optInt("allPageNum");
        } else {
            allPageNum = 0;
        }
        return new BaseStatistics(addNum, addPageNum, modifyNum, modifyPageNum, deleteNum, deletePageNum, allNum, allPageNum);
    }

    /**
     * 查询最后一条信息
     */
    private void handleQueryLastMessage(int code, long sendTime, JSONObject json) {
        QueryLastMessageEvent baseEvent = new QueryLastMessageEvent(171, sendTime, code);
        // On success a non-empty list is stored before the event, and the paging numbers default
        // to 0. The event command is fixed at 171.
        if (code == 0) {
            try {
                List<MessageLast> messageLastList = JsonDataParser.parseMessageLastList(json.getJSONArray("data"));
                if (messageLastList != null && messageLastList.size() > 0) {
                    MessageLastDao messageLastDao = new MessageLastDao();
                    messageLastDao.insertBoList(messageLastList);
                    baseEvent.setMessageList(messageLastList);
                }
                baseEvent.setTotal(json.optInt("total"));
                baseEvent.setStart(json.optInt("start"));
                baseEvent.setLimit(json.optInt("limit"));
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(baseEvent);
    }

    private void handleAddTimer(int code, int command, long sendTime, JSONObject json) throws JSONException {
        // handleResponse routes commands 55 and 210 here and passes the envelope command through.
        // The timing is parsed only on success.
        Timing timing = null;
        if (code == 0) {
            timing = JsonDataParser.parseTiming(json);
        }
        AddTimerEvent addTimerEvent = new AddTimerEvent(command, sendTime, code, timing);
        EventBus.getDefault().post(addTimerEvent);
    }

    private void handleGetEmailCode(int code, long sendTime, JSONObject json) throws JSONException {
        // Only the status is forwarded; the event command is fixed at 68.
        GetEmailCodeEvent baseEvent = new GetEmailCodeEvent(68, sendTime, code);
        EventBus.getDefault().post(baseEvent);
    }

    private void handleQueryNotificationAuth(int code, long sendTime, final JSONObject json) {
        // familyId, objId and the parsed data are set only on success; the event command is fixed
        // at 276.
        QueryNotificationAuthEvent event = new QueryNotificationAuthEvent(new BaseEvent(276, sendTime, code));
        if (code == 0) {
            String familyId = json.optString("familyId");
            String objId = json.optString("objId");
            List<QueryNotificationData> data = JsonDataParser.parseQueryNotificationDataList(json.optJSONArray("data"));
            event.setFamilyId(familyId);
            event.setObjId(objId);
            event.setData(data);
        }
        EventBus.getDefault().post(event);
    }

    private void handleAuthCancelUnlock(int command, int code, long sendTime, JSONObject json) throws JSONException {
        // command is the request command and code the status; uid is null when absent.
        String uid = null;
        if (!json.isNull("uid")) {
            uid = json.optString("uid");
        }
        AuthCancelUnlockEvent lockEvent = new AuthCancelUnlockEvent(command, sendTime, uid, code);
        EventBus.getDefault().post(lockEvent);
    }

    private void handleGetSecurityCallCount(int code, long sendTime, final JSONObject json) throws JSONException {
        // The remaining call count is parsed only on success; the event command is fixed at 132.
        SecLeftCallCount callCount = null;
        if (code == 0) {
            callCount = JsonDataParser.parseSecLeftCallCount(context, json);
        }
        GetSecurityCallCountEvent event = new GetSecurityCallCountEvent(132, sendTime, code, callCount);
        EventBus.getDefault().post(event);
    }

    private void handleQueryPower(int code, long sendTime, JSONObject json) throws JSONException {
        // uid and deviceId are null when absent. The four readings are kept as text exactly as
        // received, and the power object exists only on success.
        String uid = null;
        if (!json.isNull("uid")) {
            uid = json.optString("uid");
        }
        String deviceId = null;
        if (!json.isNull("deviceId")) {
            deviceId = json.optString("deviceId");
        }
        DevicePower power = null;
        if (code == 0) {
            String powerS = json.optString("power");
            String powerFactor = json.optString("powerFactor");
            String current = json.optString("current");
            String voltage = json.optString("voltage");
            power = new DevicePower();
            power.setUid(uid);
            power.setDeviceId(deviceId);
            power.setPower(powerS);
            power.setPowerFactor(powerFactor);
            power.setCurrent(current);
            power.setVoltage(voltage);
        }
        QueryPowerEvent queryPowerEvent = new QueryPowerEvent(128, sendTime, uid, deviceId, code, power);
        EventBus.getDefault().post(queryPowerEvent);
    }

    private void handleAuthClearRecord(int command, int code, long sendTime, JSONObject json) throws JSONException {
        // command is the request command and code the status; uid is null when absent.
        String uid = null;
        if (!json.isNull("uid")) {
            uid = json.optString("uid");
        }
        AuthClearRecordEvent clearEvent = new AuthClearRecordEvent(command, sendTime, uid, code);
        EventBus.getDefault().post(clearEvent);
    }

    private void handleGetSmsCode(int code, long sendTime, JSONObject json) throws JSONException {
        // areaCode is read only on success and stays null otherwise; the event command is fixed at
        // 49.
        String areaCode = null;
        if (code == 0) {
            areaCode = json.optString("areaCode");
        }
        GetSmsCodeEvent event = new GetSmsCodeEvent(49, sendTime, code);
        event.setAreaCode(areaCode);
        EventBus.getDefault().post(event);
    }

    private void handleQuerySceneAuthority(BaseEvent baseEvent, JSONObject json) {
        // Decodes the scene list with Gson; a missing data array is printed and no event is
        // posted.
        try {
            JSONArray array = json.getJSONArray("data");
            Gson gson = GsonHolder.getInstance().getGson();
            List<AuthorityScene> models = gson.fromJson(array.toString(), new TypeToken<List<AuthorityScene>>() {
            }.getType());
            QuerySceneAuthorityEvent qse = new QuerySceneAuthorityEvent(baseEvent);
            qse.setAuthorityList(models);
            EventBus.getDefault().post(qse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handleSensorAverage(int code, long sendTime, final JSONObject json) throws JSONException {
        // Hour rows are stamped with the family, device, data type and uid from the payload;
        // deviceId becomes empty text and dataType -1 when absent. The event command is fixed at
        // 163.
        String uid = null;
        String deviceId = null;
        List<SensorHourData> hourDatas = null;
        int dataType = -1;
        String familyId = "";
        if (!json.isNull("uid")) {
            uid = json.optString("uid");
        }
        if (!json.isNull("deviceId")) {
            deviceId = json.optString("deviceId");
        }
        if (!json.isNull("data")) {
            hourDatas = JsonDataParser.parseSensorHourDataList(json.getJSONArray("data"));
        }
        if (!json.isNull("dataType")) {
            dataType = json.optInt("dataType");
        }
        if (!json.isNull("familyId")) {
            familyId = json.optString("familyId");
        }
        if (hourDatas != null) {
            for (SensorHourData sensorHourData : hourDatas) {
                sensorHourData.setFamilyId(familyId);
                sensorHourData.setDeviceId(deviceId != null ? deviceId : "");
                sensorHourData.setDataType(dataType + "");
                sensorHourData.setUid(uid);
            }
        }
        SensorAverageEvent averageEvent = new SensorAverageEvent(163, sendTime, code, hourDatas);
        averageEvent.setDataType(dataType);
        EventBus.getDefault().post(averageEvent);
    }

    public void registerEventBus() {
        // Registers this object with the default EventBus once; a second call does nothing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void handleClearArm(int code, long sendTime, JSONObject json) throws JSONException {
        // uid is null when absent; the event command is fixed at 151.
        String uid = null;
        if (!json.isNull("uid")) {
            uid = json.optString("uid");
        }
        ClearArmEvent event = new ClearArmEvent(151, sendTime, uid, code);
        EventBus.getDefault().post(event);
    }

    public void handleAlarmLevelSet(int code, long sendTime, JSONObject json) throws JSONException {
        // uid is null when absent; the event command is fixed at 149.
        String uid = null;
        if (!json.isNull("uid")) {
            uid = json.optString("uid");
        }
        AlarmLevelSetEvent event = new AlarmLevelSetEvent(149, sendTime, uid, code);
        EventBus.getDefault().post(event);
    }

    public void handleAlarmMuteSet(int code, long sendTime, JSONObject json) throws JSONException {
        // uid is null when absent; the event command is fixed at 152.
        String uid = null;
        if (!json.isNull("uid")) {
            uid = json.optString("uid");
        }
        AlarmMuteSetEvent event = new AlarmMuteSetEvent(152, sendTime, uid, code);
        EventBus.getDefault().post(event);
    }
    private long lastTime;
    private GatewayDao gatewayDao;

    /**
     * currentSessionId names the session the message came on; currentHubAddress is compared with
     * the cached host when logging in again, stored as a gateway's local address on a search
     * reply, and saved as host on a verify reply; clientProtocol goes to the gateway-search
     * handler.
     */
    public void handleResponse(JSONObject response, String currentSessionId, String currentHubAddress, int clientProtocol) {
        try {
            // A missing cmd reads as 0 and is routed to the key-request handler; serial and status
            // default to -1.
            int cmd = response.optInt("cmd");
            long serial = response.optLong("serial", -1L);
            int status = response.optInt("status", -1);
            String uid = response.optString("uid");
            String description = CommandDescriptions.getDescription(cmd);
            MyLogger.kLog().d("Handle " + description + "-" + cmd + ",serial:" + serial + ",sessionId:" + currentSessionId);
            // Status 17 ends processing at once: no generic event, no handler and no dispatch.
            // Status 60 from a hub without a local login is only logged here.
            if (status == 17) {
                MyLogger.commLog().e("sessionId:" + currentSessionId + "失效");
                return;
            } else if (status == 60 && ProductManager.getInstance().isHub(uid)) {
                if (!LoginSessionManager.isLocalLoggedIn(context, uid)) {
                    String sessionId = SessionPrefs.getGatewaySessionId(context, uid);
                    if (!TextUtils.isEmpty(sessionId) && sessionId.equals(currentSessionId)) {
                        MyLogger.kLog().e(uid + "主机没有本地登录，但用户操作了其他接口导致主机返回无权限操作，通知重连主机");
                    }
                }
            }
            // baseEvent is shared by the cases that wrap it, and a generic BaseEvent is posted
            // before the switch for every response that gets this far, so subscribers see it
            // before the specific event.
            BaseEvent baseEvent = new BaseEvent(cmd, serial, uid, status);
            postBaseEvent(cmd, serial, status, uid, response);
            // Each cmd maps to one handler, several pairs share a handler, and most handlers
            // receive the status where their parameters say cmd or command. Unknown commands only
            // get the generic event and the status follow-up.
            switch (cmd) {
                case 0:
                    handleRequestKey(status, serial, response, currentSessionId);
                    break;
                case 3:
                    handleQueryStatistics(status, serial, response);
                    break;
                case 4:
                    handleQueryData(status, serial, response);
                    break;
                case 5:
                    postDeviceSearch(status, serial, response);
                    break;
                case 7:
                    handleAddFloor(status, serial, response);
                    break;
                case 8:
                    postAddRoom(status, serial, response);
                    break;
                case 9:
                    handleModifyFloor(status, serial, response);
                    break;
                case 10:
                    handleModifyRoom(status, serial, response);
                    break;
                case 11:
                    handleModifyHomeName(status, serial, response);
                    break;
                case 12:
                    handleDeleteFloor(status, serial, response);
                    break;
                case 13:
                    handleDeleteRoom(status, serial, response);
                    break;
                case 14:
                case 73:
                    handleModifyDevice(cmd, status, serial, response);
                    break;
                case 15:
                    handleControlDevice(status, serial, response);
                    break;
                case 17:
                case 115:
                    handleAddDevice(status, serial, response);
                    break;
                case 18:
                    handleDeleteDevice(status, serial, response);
                    break;
                case 19:
                    postAddScene(status, serial, response);
                    break;
                case 20:
                    handleModifyScene(status, serial, response);
                    break;
                case 21:
                    handleDeleteScene(status, serial, response);
                    break;
                case 22:
                    handleAddSceneBindFailure(cmd, status, serial, response);
                    break;
                case 23:
                    handleModifySceneBind(cmd, status, serial, response);
                    break;
                case 24:
                    handleDeleteSceneBind(cmd, status, serial, response);
                    break;
                case 25:
                    handleStartLearning(status, serial, response);
                    break;
                case 26:
                    handleStopLearning(status, serial, response);
                    break;
                case 28:
                    handleRemoteBind(RemoteBindEventAction.ADD, cmd, status, serial, response);
                    break;
                case 29:
                    handleRemoteBind(RemoteBindEventAction.MODIFY, cmd, status, serial, response);
                    break;
                case 30:
                    handleRemoteBind(RemoteBindEventAction.DELETE, cmd, status, serial, response);
                    break;
                case 31:
                    handleReset(status, serial, response);
                    break;
                case 32:
                    handleHeartbeat(status, serial, response);
                    break;
                case 35:
                    postDeleteUser(status, serial, response);
                    break;
                case 36:
                    handleModifyPassword(status, serial, response);
                    break;
                case 37:
                    handleNewDevice(serial, response);
                    break;
                case 39:
                case 40:
                    handleSceneBindReport(status, serial, response);
                    break;
                case 41:
                    handleDeleteSceneBindReport(cmd, status, serial, response);
                    break;
                case 42:
                    handlePropertyReport(status, serial, response);
                    break;
                case 43:
                    handleStartLearningResult(status, serial, response);
                    break;
                case 44:
                case 45:
                    handleRemoteBindReport(status, serial, response);
                    break;
                case 46:
                    handleDeleteRemoteBindReport(cmd, status, serial, response);
                    break;
                case 47:
                    handleClockSync(status, serial, response);
                    break;
                case 48:
                    postDeviceBind(cmd, status, serial, response);
                    break;
                case 49:
                    handleGetSmsCode(status, serial, response);
                    break;
                case 50:
                    handleCheckSmsCode(status, serial, response);
                    break;
                case 51:
                    handleRegister(status, serial, response);
                    break;
                case 52:
                    handleAddFloorAndRoom(status, serial, response);
                    break;
                case 53:
                    handleOnlineStatus(status, serial, response);
                    break;
                case 54:
                    handleAddCamera(status, serial, response);
                    break;
                case 55:
                case 210:
                    handleAddTimer(status, cmd, serial, response);
                    break;
                case 56:
                    handleLogout(cmd, status, serial, response);
                    break;
                case 57:
                case 212:
                    postDeleteTimer(status, cmd, serial, response);
                    break;
                case 58:
                case 213:
                    // The timer pairs share handlers; the status goes in the first slot and the
                    // envelope command in the second.
                    handleActivateTimer(status, cmd, serial, response);
                    break;
                case 59:
                case 211:
                    handleModifyTimer(status, cmd, serial, response);
                    break;
                case 60:
                case 164:
                    handleAddLinkage(cmd, status, serial, response);
                    break;
                case 61:
                case 165:
                    handleSetLinkage(cmd, status, serial, response);
                    break;
                case 62:
                case 166:
                    handleDeleteLinkage(cmd, status, serial, response);
                    break;
                case 63:
                    postAddIrKey(status, serial, response);
                    break;
                case 64:
                    handleModifyIrKey(status, serial);
                    break;
                case 65:
                    handleDeleteIrKey(status, serial, response);
                    break;
                case 66:
                    handleQueryDeviceUnbind(cmd, status, serial, response);
                    break;
                case 67:
                    postUserBind(cmd, status, serial, response);
                    break;
                case 68:
                    handleGetEmailCode(status, serial, response);
                    break;
                case 69:
                    handleCheckEmailCode(status, serial, response);
                    break;
                case 70:
                    handleModifyNickname(status, serial, response);
                    break;
                case 72:
                    postDeviceUnbind(cmd, status, serial, response);
                    break;
                case 74:
                    handleResetPassword(status, serial, response);
                    break;
                case 76:
                    postWifiUpdate(status, serial, uid, response);
                    break;
                case 82:
                    handleInfoPush(context, response);
                    break;
                case 83:
                    handleTokenReport(cmd, status, serial, response);
                    break;
                case 85:
                case 167:
                    handleActivateLinkage(status, serial, response);
                    break;
                case 86:
                    // The gateway-search handler also receives currentHubAddress and
                    // clientProtocol.
                    handleUdpSearchGateway(cmd, status, serial, response, currentHubAddress, clientProtocol);
                    break;
                case 93:
                    handleInviteFamilyMember(cmd, status, serial, response);
                    break;
                case 94:
                    handleDeleteFamilyMember(cmd, status, serial, response);
                    break;
                case 95:
                    handleFamilyMemberResponse(cmd, status, serial, response);
                    break;
                case 97:
                    handleSetMessagePush(cmd, status, serial, response);
                    break;
                case 98:
                    handleClotheShorseControl(status, serial, response);
                    break;
                case 99:
                    handleClotheShorseStatusReport(status, serial, response);
                    break;
                case 100:
                    postClotheShorseAllStatus(cmd, status, serial, response);
                    break;
                case 101:
                    handleClotheshorseTimeSet(cmd, status, serial, response);
                    break;
                case 102:
                    handleClotheShorseTimeReport(status, serial, response);
                    break;
                case 104:
                    handleSetFrequentlyMode(cmd, status, serial, response);
                    break;
                case 105:
                    handleAuthUnlock(cmd, status, serial, response);
                    break;
                case 106:
                    handleAuthCancelUnlock(cmd, status, serial, response);
                    break;
                case 107:
                    handleAuthSetName(cmd, status, serial, response);
                    break;
                case 108:
                    handleAuthResendUnlock(cmd, status, serial, response);
                    break;
                case 109:
                    handleAddCountdown(status, serial, response);
                    break;
                case 110:
                    handleModifyCountdown(status, serial, response);
                    break;
                case 111:
                    handleDeleteCountdown(status, serial, response);
                    break;
                case 112:
                    handleActivateCountdown(status, serial, response);
                    break;
                case 113:
                    // Family data pushes are always treated as successful: the handler receives 0
                    // instead of the envelope status.
                    handleFamilyDataUpdate(0, serial, response);
                    // the follow-up below treats this command as succeeded
                    status = 0;
                    break;
                case 114:
                    handleAuthClearRecord(cmd, status, serial, response);
                    break;
                case 116:
                    handleKkLearned(status, serial, response);
                    break;
                case 117:
                    handleNewSecurity(status, serial, response);
                    break;
                case 118:
                    handleLevelDelayTime(status, serial, response);
                    break;
                case 119:
                    handleOffDelayTime(status, serial, response);
                    break;
                case 121:
                    handleThirdRegister(status, serial, response);
                    break;
                case 122:
                    handleThirdBind(status, serial, response);
                    break;
                case 123:
                    // The verify handler receives currentHubAddress where it expects a uid.
                    handleThirdVerify(status, serial, response, currentHubAddress);
                    break;
                case 126:
                    handleThirdUnbind(status, serial, response);
                    break;
                case 128:
                    handleQueryPower(status, serial, response);
                    break;
                case 130:
                    // The status-record handler receives the shared BaseEvent instead of the
                    // serial.
                    handleStatusRecord(baseEvent, status, response);
                    break;
                case 131:
                    handleSetSecurityWarning(status, serial, response);
                    break;
                case 132:
                    handleGetSecurityCallCount(status, serial, response);
                    break;
                case 133:
                    postAddModifyTimingGroup(133, status, serial, response);
                    break;
                case 134:
                    postAddModifyTimingGroup(134, status, serial, response);
                    break;
                case 135:
                    handleDeleteTimingGroup(135, status, serial, response);
                    break;
                case 136:
                    handleDeleteTimingGroup(136, status, serial, response);
                    break;
                case 137:
                    handleVelravikSearchUserName(cmd, serial, status, response);
                    break;
                case 138:
                    // The hub upgrade report gets 0 as result and reads its own status from the
                    // payload.
                    handleHubUpgrade(0, response);
                    break;
                case 139:
                    handleCollectChannel(139, status, serial, response);
                    break;
                case 140:
                    handleCancelCollectChannel(140, status, serial, response);
                    break;
                case 141:
                    handleInviteUser(141, status, serial);
                    break;
                case 142:
                case 208:
                    handleHubUpgrade(cmd, status, serial, response);
                    break;
                case 143:
                    handleSensorDataReport(status, serial, response);
                    break;
                case 144:
                    handleSensorReport(status, serial, response);
                    break;
                case 147:
                    handleQueryWifiDeviceData(status, serial, response);
                    break;
                case 148:
                    handleVelravikGetToken(cmd, serial, status, response);
                    break;
                case 149:
                    handleAlarmLevelSet(status, serial, response);
                    break;
                case 150:
                    handleBrightnessControl(150, status, uid, serial);
                    break;
                case 151:
                    handleClearArm(status, serial, response);
                    break;
                case 152:
                    handleAlarmMuteSet(status, serial, response);
                    break;
                case 154:
                    // The three controller commands post their events straight from the envelope
                    // without reading the payload.
                    EventBus.getDefault().post(new ControllerSortEvent(154, serial, uid, status));
                    break;
                case 155:
                    EventBus.getDefault().post(new ControllerOnOffEvent(155, serial, uid, status));
                    break;
                case 156:
                    EventBus.getDefault().post(new ControllerProtectEvent(156, serial, uid, status));
                    break;
                case 159:
                    postControllerQueryPower(status, serial, response);
                    break;
                case 162:
                    handleDeviceDeletedReport(status, serial, response);
                    break;
                case 163:
                    handleSensorAverage(status, serial, response);
                    break;
                case 168:
                    handleVelravikApplyService(cmd, serial, status, response);
                    break;
                case 169:
                    postDistributionBoxData(status, serial, response);
                    break;
                case 170:
                    // Cache data defaults to an empty list when data is missing.
                    List distributionBoxCacheDataList = new ArrayList<>();
                    if (!response.isNull("data")) {
                        JSONArray distributionBoxCacheDataArray = response.getJSONArray("data");
                        distributionBoxCacheDataList = JsonDataParser.parseDistributionBoxCacheDataList(distributionBoxCacheDataArray);
                    }
                    EventBus.getDefault().post(new DistributionBoxCacheDataEvent(baseEvent, distributionBoxCacheDataList));
                    break;
                case 171:
                    handleQueryLastMessage(status, serial, response);
                    break;
                case 172:
                    handleQueryUserMessage(status, cmd, serial, response);
                    break;
                case 173:
                    // A family create response is parsed into a Family, and the raw payload is
                    // attached to the shared BaseEvent.
                    Family addFamily = JsonDataParser.parseFamily(response);
                    baseEvent.setPayloadJson(response);
                    EventBus.getDefault().post(new AddFamilyEvent(baseEvent, addFamily));
                    break;
                case 174:
                    // Modify family parses the same way as create but does not attach the payload.
                    Family modifyFamily = JsonDataParser.parseFamily(response);
                    EventBus.getDefault().post(new ModifyFamilyEvent(baseEvent, modifyFamily));
                    break;
                case 175:
                    EventBus.getDefault().post(new DeleteFamilyEvent(baseEvent));
                    break;
                case 176:
                    // Inviter and family names are read only when present, otherwise null.
                    String inviterName = response.has("userName") ? response.optString("userName") : null;
                    String shareFamilyName = response.has("nickname") ? response.optString("nickname") : null;
                    InviteFamilyEvent inviteFamilyEvent = new InviteFamilyEvent(baseEvent, inviterName, shareFamilyName);
                    EventBus.getDefault().post(inviteFamilyEvent);
                    break;
                case 178:
                    EventBus.getDefault().post(new FamilyMemberResponseEvent(178, serial, status));
                    break;
                case 179:
                    handleQueryFamilyUsers(status, serial, response);
                    break;
                case 185:
                    handleDeviceSetting(status, serial, response);
                    break;
                case 191:
                    handleAddScene(status, serial, response);
                    break;
                case 192:
                    handleModifySceneWithUid(status, serial, response);
                    break;
                case 193:
                    handleDeleteSceneBindResult(status, serial, response);
                    break;
                case 194:
                    handleAddSceneBindResult(cmd, status, serial, response);
                    break;
                case 195:
                    handleSceneBindResult(cmd, status, serial, response);
                    break;
                case 196:
                    handleSceneBindResult2(cmd, status, serial, response);
                    break;
                case 197:
                    postEnableSceneService(status, serial, response);
                    break;
                case 198:
                    handleVelravikQueryShareUsers(cmd, serial, status, response);
                    break;
                case 201:
                    handleQueryFamily(status, serial, response);
                    break;
                case 202:
                    // familyUserId defaults to empty text.
                    String familyUserId = response.optString("familyUserId");
                    EventBus.getDefault().post(new DeleteFamilyUserEvent(baseEvent, familyUserId));
                    break;
                case 203:
                    LeaveFamilyEvent leaveFamilyEvent = new LeaveFamilyEvent(baseEvent);
                    EventBus.getDefault().post(leaveFamilyEvent);
                    break;
                case 206:
                    List controllerDataList = new ArrayList<>();
                    if (!response.isNull("data")) {
                        JSONArray controllerDataArray = response.getJSONArray("data");
                        controllerDataList = JsonDataParser.parseControllerDataList(controllerDataArray);
                    }
                    EventBus.getDefault().post(new ControllerDataQueryEvent(baseEvent, controllerDataList));
                    break;
                case 207:
                    ModifyFamilyMemberEvent modifyFamilyMemberEvent = new ModifyFamilyMemberEvent(baseEvent, JsonDataParser.parseFamily(response));
                    EventBus.getDefault().post(modifyFamilyMemberEvent);
                    break;
                case 215:
                    handleGatewayBinding(status, serial, response);
                    break;
                case 218:
                    EventBus.getDefault().post(new SetSubDeviceTypeEvent(218, serial, status));
                    break;
                case 219:
                    // 219 carries the added bind, 220 the modified bind plus deleteRemoteBindId,
                    // and 221 only the removed bind id.
                    RemoteBind addRemoteBind = JsonDataParser.parseRemoteBind(response);
                    EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, addRemoteBind));
                    break;
                case 220:
                    String deleteRemoteBindId = response.optString("deleteRemoteBindId");
                    RemoteBind modifyRemoteBind = JsonDataParser.parseRemoteBind(response);
                    EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, modifyRemoteBind, deleteRemoteBindId));
                    break;
                case 221:
                    String remoteBindId = response.optString("remoteBindId");
                    EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, remoteBindId));
                    break;
                case 226:
                    // A serviceProviderAccount text is decoded with Gson when present, otherwise
                    // the event carries null.
                    Account serviceProviderAccount = response.has("serviceProviderAccount")
                            ? GsonHolder.getInstance().getGson().fromJson(response.optString("serviceProviderAccount"), Account.class)
                            : null;
                    EventBus.getDefault().post(new JoinFamilyEvent(baseEvent, serviceProviderAccount));
                    break;
                case 227:
                    JoinFamilyResponseEvent responseEvent = new JoinFamilyResponseEvent(baseEvent);
                    EventBus.getDefault().post(responseEvent);
                    break;
                case 231:
                    ModifyAdminAuthroityEvent modifyAdminAuthroityEvent = new ModifyAdminAuthroityEvent(231, serial, status);
                    EventBus.getDefault().post(modifyAdminAuthroityEvent);
                    break;
                case 232:
                    JoinFamilyAsAdminEvent joinFamilyAsAdminEvent = new JoinFamilyAsAdminEvent(baseEvent);
                    EventBus.getDefault().post(joinFamilyAsAdminEvent);
                    break;
                case 234:
                    postFamilyRoomAuthority(status, serial, response);
                    break;
                case 235:
                    postFamilyDeviceAuthorityAlt(status, serial, response);
                    break;
                case 236:
                    handleModifyAuthorityRoom(status, serial, response);
                    break;
                case 237:
                    ModifyAuthroityDeviceEvent modifyAuthroityDeviceEvent = new ModifyAuthroityDeviceEvent(237, serial, status);
                    EventBus.getDefault().post(modifyAuthroityDeviceEvent);
                    break;
                case 240:
                    handleQueryAdminFamily(status, serial, response);
                    break;
                case 241:
                    handleQueryFamilyInfo(status, serial, response);
                    break;
                case 245:
                    SetDistributionBoxMainBreakEvent setDistributionBoxMainBreakEvent = new SetDistributionBoxMainBreakEvent(245, serial, uid, status);
                    EventBus.getDefault().post(setDistributionBoxMainBreakEvent);
                    break;
                case 250:
                    handleQuerySearchSpecialData(status, serial, response);
                    break;
                case 253:
                    SyscnDataEvent syscnDataEvent = new SyscnDataEvent(253, serial, status);
                    EventBus.getDefault().post(syscnDataEvent);
                    break;
                case 255:
                    QueryFrimwareVersionEvent queryFrimwareVersionEvent = new QueryFrimwareVersionEvent(255, serial, status, response);
                    EventBus.getDefault().post(queryFrimwareVersionEvent);
                    break;
                case 256:
                    RecoveryFamilyEvent recoveryFamilyEvent = new RecoveryFamilyEvent(baseEvent);
                    EventBus.getDefault().post(recoveryFamilyEvent);
                    break;
                case 259:
                    postFamilySceneAuthority(status, serial, response);
                    break;
                case 260:
                    ModifyAuthroityUserEvent modifyAuthroityUserEvent = new ModifyAuthroityUserEvent(260, serial, status);
                    EventBus.getDefault().post(modifyAuthroityUserEvent);
                    break;
                case 269:
                    handleOtaProcess(status, serial, uid, response);
                    break;
                case 270:
                    postAddRooms(status, serial, response);
                    break;
                case 271:
                    EventBus.getDefault().post(new ThemeSettingEvent(271, serial, status));
                    break;
                case 276:
                    handleQueryNotificationAuth(status, serial, response);
                    break;
                case 294:
                    // The lock user event uses the envelope command and uid.
                    ModifyLockUserEvent modifyLockUserEvent = new ModifyLockUserEvent(cmd, serial, uid, status);
                    EventBus.getDefault().post(modifyLockUserEvent);
                    break;
                case 295:
                    handleQueryAuthority(status, serial, response);
                    break;
                case 302:
                    postFamilyDeviceAuthority(status, serial, response);
                    break;
                case 310:
                    handleAddGroup(cmd, status, serial, response);
                    break;
                case 311:
                    handleGroupPush(cmd, status, serial, response);
                    break;
                case 312:
                    handleDeleteGroup(cmd, status, serial, response);
                    break;
                case 313:
                    // Command 313 carries a response text, attached together with the raw payload.
                    ThirdPlatBaseEvent event = new ThirdPlatBaseEvent(313, serial, status);
                    event.setPayloadJson(response);
                    event.setResponse(response.optString("response"));
                    EventBus.getDefault().post(event);
                    break;
                case 314:
                    // The power-up state event uses the envelope uid and carries the raw payload.
                    BaseEvent setPowerUpStateEvent = new SetPowerUpStateEvent(314, serial, uid, status);
                    setPowerUpStateEvent.setPayloadJson(response);
                    EventBus.getDefault().post(setPowerUpStateEvent);
                    break;
                case 352:
                    handleEventReport(status, serial, response);
                    break;
                case 355:
                    EventBus.getDefault().post(new FamilySettingEvent(cmd, serial, status));
                    break;
                case 363:
                    handleCommonData(status, serial, response);
                    break;
                case 365:
                    // Commands 104, 365 and 366 share the frequently-used-mode handler and pass
                    // their own command.
                    handleSetFrequentlyMode(cmd, status, serial, response);
                    break;
                case 366:
                    handleSetFrequentlyMode(cmd, status, serial, response);
                    break;
                case 368:
                    EventBus.getDefault().post(new CertificateVerifyEvent(cmd, serial, status));
                    break;
                case 376:
                    // The event's status is read again from the payload status field, and data
                    // must be an object; without it decoding fails and the exception is logged.
                    int signalStatus = response.optInt("status");
                    JSONObject data = response.optJSONObject("data");
                    GatewayNetInfo gatewayNetInfo = GsonHolder.getInstance().getGson().fromJson(data.toString(), GatewayNetInfo.class);
                    GatewayNetInfoEvent gatewayNetInfoEvent = new GatewayNetInfoEvent(376, serial, uid, signalStatus, gatewayNetInfo);
                    EventBus.getDefault().post(gatewayNetInfoEvent);
                    break;
                case 502:
                    handleAddLockUser(cmd, status, serial, uid, response);
                    break;
                case 504:
                    handleAddLockPwd(cmd, status, serial, uid, response);
                    break;
                default:
                    break;
            }

            // Follow-ups by status run after the handler. Status 26, unless DeviceCheckUtils marks
            // the cmd as special, reloads the current family from the server; status 30 skips all
            // follow-ups.
            if (status == 26 && !DeviceCheckUtils.isSpecialType(cmd)) {
                //主机数据不存在
                MyLogger.kLog().w(uid + "数据不存在，通知读取数据");

                LoadParam loadParam = LoadParam.getLoadServerParam(context, UserAccountPreferences.getCurrentUserId(context),
                        FamilyHelper.getCurrentFamilyId());
                BroadcastNotifier.noticeLoadWithParam(loadParam);
            } else if (status != 30) {
                // Status 7 switches the uid's socket mode to local (0) when Wi-Fi is connected and
                // the uid is on the local network or already connected.
                if (status == 7 && NetworkUtil.isWifiConnected(context) && (NetworkUtil.isLocalLan2(context, uid)
                        || SocketConnectionManager.getInstance().isUidConnected(uid))) {
                    MyLogger.commLog().i("Set " + uid + " to local.");
                    SocketModeCache.setSocketMode(context, uid, 0);
                } else if (status == 41) {
                    // Status 41 reloads the current family with this serial unless the counter
                    // says the serial has reached its load limit; on the last allowed attempt the
                    // family's saved update time is reset first, so the load starts without a
                    // saved time.
                    if (loadDispatcher.isLoadLimitReached(serial)) {
                        MyLogger.commLog().e("cmd:" + cmd + " Can not load " + uid
                                + " data because " + serial + " has been loaded more than 3"
                                + " count and reset " + uid + "'s latestUpdateTime.");
                    } else {
                        if (loadDispatcher.isLastLoad(serial)) {
                            UpdateTimePreferences.resetUpdateTime(context, LoadTarget.getServerTarget(FamilyHelper
                                    .getCurrentFamilyId()).getUpdateTimeKey());
                        }
                        LoadParam loadParam = LoadParam.getLoadServerParam(context, UserAccountPreferences.getCurrentUserId(context),
                                FamilyHelper.getCurrentFamilyId());
                        loadParam.serial = serial;
                        loadHelper.startLoad(loadParam);
                    }
                } else if (status == 68) {
                    // Status 68 posts a sticky MainEvent holding a hub-upgrade notice, except for
                    // command 215.
                    if (cmd != 215) {
                        MainEvent mainEvent = new MainEvent(4);
                        mainEvent.setHubUpgradeEvent(new HubUpgradeEvent(uid, -1L, 0, 0));
                        MyLogger.kLog().e("mainEvent:" + mainEvent);
                        EventBus.getDefault().postSticky(mainEvent);
                    }
                } else if (status == 2) {
                    // Status 2 logs in again with the saved user name and hashed password: to the
                    // server when this session is the server session or the address matches the
                    // cached host, otherwise to the hub named by uid.
                    String lastHubIp = HostCache.getCurrentHost();
                    final String lastLoginUserName = UserAccountPreferences.getLastLoginUserName(context);
                    String lastLoginPwd = UserAccountPreferences.getMd5Password(context, lastLoginUserName);
                    String lastChoiceCommunityId = FamilyHelper.getCurrentFamilyId();
                    LoginParam paramObj = null;
                    if (TextUtils.equals(currentSessionId, SessionPrefs.getServerSessionId(context)) || TextUtils.equals(currentHubAddress, lastHubIp)) {
                        //登录服务器
                        paramObj = LoginParam.getLoginServerParam(lastLoginUserName, lastLoginPwd, lastChoiceCommunityId);
                    } else {
                        //登录主机
                        MyLogger.kLog().v("login hub");
                        paramObj = LoginParam.getLoginHubParam(uid, lastLoginUserName, lastLoginPwd, lastChoiceCommunityId);
                    }

                    new LoginHandler(context).login(paramObj);
                } else if (status == 507) {
                    // Status 507 asks MainEvent to show its notice dialog.
                    MainEvent.noticeShowChinatelecomDialog();
                }
            }

            //发送事件到调用处
            EventDispatcher.getInstance().dispatch(cmd, status, serial, response);
        } catch (JSONException e) {
            // JSON errors and any other exception from a handler are logged; when one is thrown,
            // the status follow-ups and the final dispatch are skipped for this message.
            MyLogger.hlog().e(e);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }

    }

    /**
     * Detaches this object from the default EventBus if registered; a second call does nothing.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
