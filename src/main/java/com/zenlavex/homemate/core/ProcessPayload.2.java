package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.zenlavex.homemate.bo.ControllerData;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.cmd.CmdName;
import com.zenlavex.homemate.core.cmd.CmdObserver;
import com.zenlavex.homemate.core.load.LoadHelper;
import com.zenlavex.homemate.core.load.LoadManage;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.event.ControllerOnOffEvent;
import com.zenlavex.homemate.event.ControllerProtectEvent;
import com.zenlavex.homemate.event.ControllerSortEvent;
import com.zenlavex.homemate.event.DistributionBoxCacheDataEvent;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;
import com.zenlavex.homemate.event.QueryFrimwareVersionEvent;
import com.zenlavex.homemate.event.SetDistributionBoxMainBreakEvent;
import com.zenlavex.homemate.event.SetSubDeviceTypeEvent;
import com.zenlavex.homemate.event.SyscnDataEvent;
import com.zenlavex.homemate.event.ThemeSettingEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEventAction;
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
import com.zenlavex.homemate.event.family.ModifyAuthroityUserEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyMemberEvent;
import com.zenlavex.homemate.event.family.RecoveryFamilyEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.ClientLogin;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.sharedPreferences.SessionIdCache;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.CmdTool;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.NetUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatcher for incoming device payloads: routes each command code to its handler,
 * posts the matching event, and runs the follow-up checks on the result.
 */
public class ProcessPayload {

    /**
     * Used by almost every branch and must be set before process is called.
     */
    private Context mContext;
    /**
     * Dereferenced only for status 41. If it is null, that reply ends in the generic catch and
     * CmdObserver is not called.
     */
    private LoadManage mLoadManage;
    private LoadHelper loadHelper;

    /**
     * Handles one decoded payload. sessionId is the session the reply arrived on, and ip and port
     * identify the sender; ip and port are used only by the gateway search and third-party verify
     * handlers.
     */
    public void process(JSONObject payloadJsonObject, String sessionId, String ip, int port) {
        try {

            // Missing keys fall back to defaults rather than throwing. A missing cmd reads as 0
            // and so is routed to resquestKey. A missing serial or status reads as -1, which
            // matches none of the status branches below. A missing uid reads as an empty string.
            int cmd = payloadJsonObject.optInt("cmd");
            long serial = payloadJsonObject.optLong("serial", -1);
            int result = payloadJsonObject.optInt("status", -1);
            String uid = payloadJsonObject.optString("uid");

            if (payloadJsonObject != null) {
                String name = CmdName.getCmdName(cmd);
                MyLogger.kLog().d("Handle " + name + "-" + cmd + ",serial:" + serial + ",sessionId:" + sessionId);
            }

            // A status of 17 stops processing here. No event is posted, no handler runs, none of
            // the recovery steps run, and CmdObserver is not told, so a waiter on this serial gets
            // no callback from this method.
            if (result == 17) {//sessionId已失效
                MyLogger.commLog().e("sessionId:" + sessionId + "失效");
            } else {
                // Only a hub uid is considered. Nothing in this branch changes state: it reads the
                // hub login flag and the cached gateway session, and it only logs when the hub is
                // not locally logged in and the cached session id equals the one this reply
                // arrived on. Processing then carries on as normal.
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

                // Built once, before the switch, from the status as received. Handlers that take
                // baseEvent (130, 170, 173 to 175, 176, 206, 207, 219 to 221 and the family
                // events) therefore carry the original result even where result is rewritten
                // later. A new instance per payload means setPayloadJson in case 173 never leaks
                // into another message.
                final BaseEvent baseEvent = new BaseEvent(cmd, serial, uid, result);

                // The generic event is posted before the per-command handler runs, so subscribers
                // to the base event are notified ahead of the specific event for the same serial.
                // This also covers commands that reach the default branch.
                postBaseEvent(cmd, serial, result, uid, payloadJsonObject);

                switch (cmd) {

                    // The key request is the only handler that receives the session id of the
                    // connection.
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
                    // Command codes and status codes are separate fields. Command 17 here is
                    // unrelated to status 17 above, and command 60 below is unrelated to status
                    // 60. Commands 17 and 115 share the add-device path.
                    case 17:
                    case 115:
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
                        senRemoteBindEvent(RemoteBindEventAction.ADD, cmd, result, serial, payloadJsonObject);
                        break;
                    case 29:
                        senRemoteBindEvent(RemoteBindEventAction.MODIFY, cmd, result, serial, payloadJsonObject);
                        break;
                    case 30:
                        senRemoteBindEvent(RemoteBindEventAction.DELETE, cmd, result, serial, payloadJsonObject);
                        break;
                    case 44:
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
                    // Each linkage and timer operation is reachable under two command codes. The
                    // timer handlers take result before cmd, unlike the linkage handlers.
                    case 60:
                    case 164:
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
                        // Only the UDP gateway search receives the sender's ip and port.
                        // thirdVerify is the only other handler given the ip.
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
                        // Forcing result to 0 here also changes what the status checks after the
                        // switch and CmdObserver see, so a data-update push never triggers reload,
                        // re-login or local-mode switching. baseEvent and postBaseEvent were
                        // already given the original status, so subscribers to those still see the
                        // value the device sent.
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
                        // This handler is given the shared baseEvent instead of cmd and serial, so
                        // it sees the status as received.
                        sensorStatusRecord(baseEvent, result, payloadJsonObject);
                        break;
                    case 131:
                        setSecurityWarning(result, serial, payloadJsonObject);
                        break;
                    case 132:
                        getSecurityCallCount(result, serial, payloadJsonObject);
                        break;
                    case 133:
                        // The literal command codes passed here always equal cmd in their case, so
                        // one handler can tell add from modify and delete from activate.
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
                        // The upgrade report is always handled with 0 in place of the received
                        // status.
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
                        // The brightness handler takes the uid and no payload.
                        brightnessControl(150, result, uid, serial);
                        break;
                    case 151:
                        clearArm(result, serial, payloadJsonObject);
                        break;
                    case 152:
                        setArmMuteStatus(result, serial, payloadJsonObject);
                        break;
                    case 154:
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
                        // The list starts empty, so the event never carries a null list. isNull is
                        // true both when "data" is absent and when it is JSON null, and in both
                        // cases an empty list is posted.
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
                        Family family = ParseTableData.parseFamily(payloadJsonObject);
                        // Only the add-family event gets the raw payload attached to its
                        // baseEvent.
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
                        // userName and nickname stay null when their keys are absent, so
                        // subscribers can tell a missing field from one sent empty.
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
                        // Like the other direct posts built from cmd, serial and result alone,
                        // this event carries no uid.
                        EventBus.getDefault().post(new FamilyMemberResponseEvent(178, serial, result));
                        break;
                    case 179:
                        queryFamilyMemberList(result, serial, payloadJsonObject);
                        break;
                    case 185:
                        DeviceSettingRequest(result, serial, payloadJsonObject);
                        break;
                    case 206:
                        // Same rule as case 170: an absent or null "data" posts an empty list,
                        // never null.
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
                        // A modify carries both the parsed bind and the id of the bind it
                        // replaces. The id reads as an empty string when absent.
                        String deleteRemoteBindId = payloadJsonObject.optString("deleteRemoteBindId");
                        RemoteBind modifyRemoteBind = ParseTableData.parseRemoteBind(payloadJsonObject);
                        EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, modifyRemoteBind, deleteRemoteBindId));
                        break;
                    case 221:
                        // A delete carries only the id, with no parsed bind.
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
                    // Unknown commands are not dropped. The base event above was already posted,
                    // and the status checks and CmdObserver below still run for them.
                    default:
                        break;
                }
                // These checks run after the handler and use result, which case 113 may have
                // rewritten. Only one branch runs per payload, and the order of the else-if chain
                // decides precedence only if a code appears twice.
                if (result == 26) {
                    // A reload of server data is requested only when CmdTool.dealDataNotExist
                    // returns false for this command. Commands for which it returns true are left
                    // to cope with missing data themselves. The reload targets the current user
                    // and current family, not the uid in the payload.
                    if (!CmdTool.dealDataNotExist(cmd)) {
                        MyLogger.kLog().w(uid + "数据不存在，通知读取数据");
                        LoadParam loadServerParam = LoadParam.getLoadServerParam(mContext,
                                UserCache.getCurrentUserId(mContext), FamilyManager.getCurrentFamilyId());
                        LoadUtil.noticeLoadServerData(loadServerParam);
                    }
                } else if (result == 7) {
                    // The socket mode for this uid is saved as 0, which the log names local. This
                    // happens only when the phone is on Wi-Fi and the uid is either reachable on
                    // the LAN or its gateway socket is already connected; otherwise the stored
                    // mode is left as it is.
                    if (NetUtil.isWifi(mContext) && (NetUtil.isLocalLan(mContext, uid) || MinaSocket.isGatewayConnected(uid))) {
                        MyLogger.commLog().i("Set " + uid + " to local.");
                        SocketModeCache.saveSocketMode(mContext, uid, 0);
                    }
                } else if (result == 41) {
                    // isMaxLoad is asked per serial and stops the reload loop. Per the log text,
                    // once the same serial has triggered more than three loads, this branch only
                    // logs and no further load is started.
                    if (mLoadManage.isMaxLoad(serial)) {
                        MyLogger.commLog().e("cmd:" + cmd + " Can not load " + uid
                                + " data because " + serial
                                + " has been loaded more than 3 count and reset " + uid + "'s latestUpdateTime.");
                    } else {
                        // The stored update time for the current family's server target is reset
                        // only when isCanLoadAllData allows it for this serial. Otherwise the
                        // reload below still runs, but keeps the existing update time.
                        boolean canLoadData = mLoadManage.isCanLoadAllData(serial);
                        if (canLoadData) {
                            UpdateTimeCache.resetUpdateTime(mContext,
                                    LoadTarget.getServerTarget(FamilyManager.getCurrentFamilyId()).getUpdateTimeKey());
                        }
                        LoadParam loadServerParam = LoadParam.getLoadServerParam(mContext,
                                UserCache.getCurrentUserId(mContext),
                                FamilyManager.getCurrentFamilyId());
                        // The reload carries the serial of this reply, so later attempts can be
                        // matched by the same serial that isMaxLoad and isCanLoadAllData are
                        // queried with.
                        loadServerParam.serial = serial;
                        loadHelper.loadServerData(loadServerParam);
                    }
                } else if (result == 68 && cmd != 215) {
                    MainEvent mainEvent = new MainEvent(4);
                    HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, -1, 0, 0);
                    mainEvent.setHubUpgradeEvent(hubUpgradeEvent);
                    MyLogger.kLog().e("mainEvent:" + mainEvent);
                    EventBus.getDefault().postSticky(mainEvent);
                } else if (result == 2) {//sessionId try again
                    // Re-login to the hub named by the payload uid uses the cached user name, the
                    // MD5 password stored for that name and the current family id. It runs once
                    // for every reply that carries this status.
                    ClientLogin clientLogin = new ClientLogin(mContext);
                    String uid1 = uid;
                    String userName1 = UserCache.getCurrentUserName(mContext);
                    String password = UserCache.getMd5Password(mContext, userName1);
                    final String familyId = FamilyManager.getCurrentFamilyId();
                    clientLogin.login(LoginParam.getLoginHubParam(uid1, userName1, password, familyId));
                } else if (result == 507) {//电信鉴权
                    MainEvent.noticeShowChinatelecomDialog();
                }
                // CmdObserver is notified last, after the events and any recovery step, with the
                // possibly rewritten result. If anything above throws, this call is skipped for
                // the payload.
                CmdObserver.getInstance().cmdExecute(cmd, result, serial, payloadJsonObject);
            }
        } catch (JSONException e) {
            MyLogger.hlog().e(e);
        } catch (Exception e) {
            MyLogger.hlog().e(e);
        }
    }
}
