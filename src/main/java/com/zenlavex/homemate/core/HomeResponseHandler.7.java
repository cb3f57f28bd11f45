package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.GatewayNetInfo;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadDispatcher;
import com.zenlavex.homemate.core.load.LoadHelper;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.event.ControllerOnOffEvent;
import com.zenlavex.homemate.event.ControllerProtectEvent;
import com.zenlavex.homemate.event.ControllerSortEvent;
import com.zenlavex.homemate.event.DistributionBoxCacheDataEvent;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;
import com.zenlavex.homemate.event.FamilySettingEvent;
import com.zenlavex.homemate.event.GatewayNetInfoEvent;
import com.zenlavex.homemate.event.QueryFrimwareVersionEvent;
import com.zenlavex.homemate.event.SetDistributionBoxMainBreakEvent;
import com.zenlavex.homemate.event.SetPowerUpStateEvent;
import com.zenlavex.homemate.event.SetSubDeviceTypeEvent;
import com.zenlavex.homemate.event.SyscnDataEvent;
import com.zenlavex.homemate.event.ThemeSettingEvent;
import com.zenlavex.homemate.event.ThirdPlatBaseEvent;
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
import com.zenlavex.homemate.event.lock.olock.ModifyLockUserEvent;
import com.zenlavex.homemate.event.quickconnect.CertificateVerifyEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginHandler;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.DeviceCheckUtils;
import com.zenlavex.homemate.util.NetworkUtil;

import messagecodes.CommandDescriptions;
import messagecodes.EventDispatcher;
import de.greenrobot.event.EventBus;
import executor2.GsonHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理服务器端和hub返回的数据
 */
@SuppressWarnings("unchecked")
public class HomeResponseHandler {
    private static final String DATA_KEY = "data";
    private long lastTime;
    private Context context;
    /**
     * Collaborators used by the per-command handlers. context is also read for preferences,
     * network checks and login in the status follow-up.
     */
    private DeviceDao deviceDao;
    private GatewayDao gatewayDao;
    /**
     * Tracks load attempts per serial for the status-41 retry rule.
     */
    private LoadDispatcher loadDispatcher;
    private LoadHelper loadHelper;

    /**
     * Entry point for every server and hub reply. The order is: check session expiry, post the
     * base event, run the per-command handler, take status-driven follow-up actions, then dispatch
     * to callers.
     */
    public void handleResponse(JSONObject response, String currentSessionId, String currentHubAddress, int clientProtocol) {
        try {
            int cmd = response.optInt("cmd");
            // -1 marks an absent serial, so it cannot be mistaken for a real serial of 0.
            long serial = response.optLong("serial", -1L);
            // -1 marks an absent status, so a missing field is never read as success (0).
            int status = response.optInt("status", -1);
            // optString yields an empty string, not null, when uid is missing.
            String uid = response.optString("uid");
            String description = CommandDescriptions.getDescription(cmd);
            MyLogger.kLog().d("Handle " + description + "-" + cmd + ",serial:" + serial + ",sessionId:" + currentSessionId);
            // A response on an expired session stops here, so no event is posted and the final
            // EventDispatcher call never sees it.
            if (status == 17) {
                MyLogger.commLog().e("sessionId:" + currentSessionId + "失效");
                return;
            } else if (status == 60 && ProductManager.getInstance().isHub(uid)) {
                if (!LoginSessionManager.isLocalLoggedIn(context, uid)) {
                    String sessionId = SessionPrefs.getSessionId(context, uid);
                    // Only logs, and only when the response came on the hub session stored in
                    // preferences. The response still goes through normal handling below.
                    if (!TextUtils.isEmpty(sessionId) && sessionId.equals(currentSessionId)) {
                        MyLogger.kLog().e(uid + "主机没有本地登录，但用户操作了其他接口导致主机返回无权限操作，通知重连主机");
                    }
                }
            }
            // Built from the status as received, before the switch can change it, so every event
            // that reuses baseEvent keeps the original status even where case 113 later resets the
            // local status.
            BaseEvent baseEvent = new BaseEvent(cmd, serial, uid, status);
            // Runs for every command, including unknown ones, and before the command-specific
            // handler. An exception thrown later in the switch therefore cannot undo this post.
            postBaseEvent(cmd, serial, status, uid, response);
            switch (cmd) {
                case 0:
                    handleCmd0(status, serial, response, currentSessionId);
                    break;
                case 3:
                    handleCmd3(status, serial, response);
                    break;
                case 4:
                    handleCmd4(status, serial, response);
                    break;
                case 5:
                    handleCmd5(status, serial, response);
                    break;
                case 7:
                    handleCmd7(status, serial, response);
                    break;
                case 8:
                    handleCmd8(status, serial, response);
                    break;
                case 9:
                    handleCmd9(status, serial, response);
                    break;
                case 10:
                    handleCmd10(status, serial, response);
                    break;
                case 11:
                    handleCmd11(status, serial, response);
                    break;
                case 12:
                    handleCmd12(status, serial, response);
                    break;
                case 13:
                    handleCmd13(status, serial, response);
                    break;
                case 14:
                case 73:
                    // The real cmd is passed because one handler serves both command numbers and
                    // must tell them apart.
                    handleCmd14(cmd, status, serial, response);
                    break;
                case 15:
                    handleCmd15(status, serial, response);
                    break;
                case 17:
                case 115:
                    handleCmd17(status, serial, response);
                    break;
                case 18:
                    handleCmd18(status, serial, response);
                    break;
                case 19:
                    handleCmd19(status, serial, response);
                    break;
                case 20:
                    handleCmd20(status, serial, response);
                    break;
                case 21:
                    handleCmd21(status, serial, response);
                    break;
                case 22:
                    handleCmd22(cmd, status, serial, response);
                    break;
                case 23:
                    handleCmd23(cmd, status, serial, response);
                    break;
                case 24:
                    handleCmd24(cmd, status, serial, response);
                    break;
                case 25:
                    handleCmd25(status, serial, response);
                    break;
                case 26:
                    handleCmd26(status, serial, response);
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
                    handleCmd31(status, serial, response);
                    break;
                case 32:
                    handleCmd32(status, serial, response);
                    break;
                case 35:
                    handleCmd35(status, serial, response);
                    break;
                case 36:
                    handleCmd36(status, serial, response);
                    break;
                case 37:
                    // The new-device push is handled regardless of status.
                    handleNewDevice(serial, response);
                    break;
                case 39:
                case 40:
                    handleCmd39(status, serial, response);
                    break;
                case 41:
                    handleCmd41(cmd, status, serial, response);
                    break;
                case 42:
                    handleCmd42(status, serial, response);
                    break;
                case 43:
                    handleCmd43(status, serial, response);
                    break;
                case 44:
                case 45:
                    handleCmd44(status, serial, response);
                    break;
                case 46:
                    handleCmd46(cmd, status, serial, response);
                    break;
                case 47:
                    handleCmd47(status, serial, response);
                    break;
                case 48:
                    handleCmd48(cmd, status, serial, response);
                    break;
                case 49:
                    handleCmd49(status, serial, response);
                    break;
                case 50:
                    handleCmd50(status, serial, response);
                    break;
                case 51:
                    handleCmd51(status, serial, response);
                    break;
                case 52:
                    handleCmd52(status, serial, response);
                    break;
                case 53:
                    handleCmd53(status, serial, response);
                    break;
                case 54:
                    handleCmd54(status, serial, response);
                    break;
                case 55:
                case 210:
                    // handleCmd55, 57, 58, 59 and 172 take status before cmd, the reverse of
                    // handlers such as handleCmd14.
                    handleCmd55(status, cmd, serial, response);
                    break;
                case 56:
                    handleCmd56(cmd, status, serial, response);
                    break;
                case 57:
                case 212:
                    handleCmd57(status, cmd, serial, response);
                    break;
                case 58:
                case 213:
                    handleCmd58(status, cmd, serial, response);
                    break;
                case 59:
                case 211:
                    handleCmd59(status, cmd, serial, response);
                    break;
                case 60:
                case 164:
                    handleCmd60(cmd, status, serial, response);
                    break;
                case 61:
                case 165:
                    handleCmd61(cmd, status, serial, response);
                    break;
                case 62:
                case 166:
                    handleCmd62(cmd, status, serial, response);
                    break;
                case 63:
                    handleCmd63(status, serial, response);
                    break;
                case 64:
                    // Only status and serial are needed, and the response body is not passed.
                    handleCmd64(status, serial);
                    break;
                case 65:
                    handleCmd65(status, serial, response);
                    break;
                case 66:
                    handleCmd66(cmd, status, serial, response);
                    break;
                case 67:
                    handleCmd67(cmd, status, serial, response);
                    break;
                case 68:
                    handleCmd68(status, serial, response);
                    break;
                case 69:
                    handleCmd69(status, serial, response);
                    break;
                case 70:
                    handleCmd70(status, serial, response);
                    break;
                case 72:
                    handleCmd72(cmd, status, serial, response);
                    break;
                case 74:
                    handleCmd74(status, serial, response);
                    break;
                case 76:
                    handleCmd76(status, serial, uid, response);
                    break;
                case 82:
                    // Info pushes are handled from the response alone, without cmd, status or
                    // serial.
                    handleInfoPush(context, response);
                    break;
                case 83:
                    handleCmd83(cmd, status, serial, response);
                    break;
                case 85:
                case 167:
                    handleCmd85(status, serial, response);
                    break;
                case 86:
                    // UDP gateway search also needs the current hub address and the client
                    // protocol passed into this method.
                    handleUdpSearchGateway(cmd, status, serial, response, currentHubAddress, clientProtocol);
                    break;
                case 93:
                    handleCmd93(cmd, status, serial, response);
                    break;
                case 94:
                    handleCmd94(cmd, status, serial, response);
                    break;
                case 95:
                    handleCmd95(cmd, status, serial, response);
                    break;
                case 97:
                    handleCmd97(cmd, status, serial, response);
                    break;
                case 98:
                    handleCmd98(status, serial, response);
                    break;
                case 99:
                    handleCmd99(status, serial, response);
                    break;
                case 100:
                    handleCmd100(cmd, status, serial, response);
                    break;
                case 101:
                    handleCmd101(cmd, status, serial, response);
                    break;
                case 102:
                    handleCmd102(status, serial, response);
                    break;
                case 104:
                    handleCmd104(cmd, status, serial, response);
                    break;
                case 105:
                    handleCmd105(cmd, status, serial, response);
                    break;
                case 106:
                    handleCmd106(cmd, status, serial, response);
                    break;
                case 107:
                    handleCmd107(cmd, status, serial, response);
                    break;
                case 108:
                    handleCmd108(cmd, status, serial, response);
                    break;
                case 109:
                    handleCmd109(status, serial, response);
                    break;
                case 110:
                    handleCmd110(status, serial, response);
                    break;
                case 111:
                    handleCmd111(status, serial, response);
                    break;
                case 112:
                    handleCmd112(status, serial, response);
                    break;
                case 113:
                    // The handler always receives 0 here, whatever status the response carried.
                    handleCmd113(0, serial, response);
                    // the follow-up below treats this command as succeeded
                    status = 0;
                    break;
                case 114:
                    handleCmd114(cmd, status, serial, response);
                    break;
                case 116:
                    handleCmd116(status, serial, response);
                    break;
                case 117:
                    handleCmd117(status, serial, response);
                    break;
                case 118:
                    handleCmd118(status, serial, response);
                    break;
                case 119:
                    handleCmd119(status, serial, response);
                    break;
                case 121:
                    handleCmd121(status, serial, response);
                    break;
                case 122:
                    handleCmd122(status, serial, response);
                    break;
                case 123:
                    // This handler also needs the current hub address.
                    handleCmd123(status, serial, response, currentHubAddress);
                    break;
                case 126:
                    handleCmd126(status, serial, response);
                    break;
                case 128:
                    handleCmd128(status, serial, response);
                    break;
                case 130:
                    // Uses the prebuilt baseEvent instead of separate cmd, serial and status.
                    handleStatusRecord(baseEvent, status, response);
                    break;
                case 131:
                    handleCmd131(status, serial, response);
                    break;
                case 132:
                    handleCmd132(status, serial, response);
                    break;
                case 133:
                    // Commands 133 and 134 share a handler that is told which one it got. The same
                    // applies to 135 and 136.
                    handleCmd133(133, status, serial, response);
                    break;
                case 134:
                    handleCmd133(134, status, serial, response);
                    break;
                case 135:
                    handleCmd135(135, status, serial, response);
                    break;
                case 136:
                    handleCmd135(136, status, serial, response);
                    break;
                case 137:
                    // Note the argument order: handleCmd137, 148, 168 and 198 take serial before
                    // status, unlike most handlers.
                    handleCmd137(cmd, serial, status, response);
                    break;
                case 138:
                    // This handler receives 0, not the response status, and gets no serial.
                    handleCmd138(0, response);
                    break;
                case 139:
                    handleCmd139(139, status, serial, response);
                    break;
                case 140:
                    handleCmd140(140, status, serial, response);
                    break;
                case 141:
                    handleCmd141(141, status, serial);
                    break;
                case 142:
                case 208:
                    handleCmd142(cmd, status, serial, response);
                    break;
                case 143:
                    handleCmd143(status, serial, response);
                    break;
                case 144:
                    handleCmd144(status, serial, response);
                    break;
                case 147:
                    handleCmd147(status, serial, response);
                    break;
                case 148:
                    handleCmd148(cmd, serial, status, response);
                    break;
                case 149:
                    handleCmd149(status, serial, response);
                    break;
                case 150:
                    handleCmd150(150, status, uid, serial);
                    break;
                case 151:
                    handleCmd151(status, serial, response);
                    break;
                case 152:
                    handleCmd152(status, serial, response);
                    break;
                case 154:
                    // These commands need no local processing, so only an event carrying the uid
                    // is posted.
                    EventBus.getDefault().post(new ControllerSortEvent(154, serial, uid, status));
                    break;
                case 155:
                    EventBus.getDefault().post(new ControllerOnOffEvent(155, serial, uid, status));
                    break;
                case 156:
                    EventBus.getDefault().post(new ControllerProtectEvent(156, serial, uid, status));
                    break;
                case 159:
                    handleCmd159(status, serial, response);
                    break;
                case 162:
                    handleCmd162(status, serial, response);
                    break;
                case 163:
                    handleCmd163(status, serial, response);
                    break;
                case 168:
                    handleCmd168(cmd, serial, status, response);
                    break;
                case 169:
                    handleCmd169(status, serial, response);
                    break;
                case 170:
                    List distributionBoxCacheDataList = new ArrayList<>();
                    // isNull is also true when the key is absent, so a missing or null "data"
                    // yields an empty list rather than an error. A "data" value that is not an
                    // array makes getJSONArray throw, ending the method in the JSONException
                    // catch.
                    if (!response.isNull("data")) {
                        JSONArray distributionBoxCacheDataArray = response.getJSONArray("data");
                        distributionBoxCacheDataList = JsonDataParser.parseDistributionBoxCacheDataList(distributionBoxCacheDataArray);
                    }
                    EventBus.getDefault().post(new DistributionBoxCacheDataEvent(baseEvent, distributionBoxCacheDataList));
                    break;
                case 171:
                    handleCmd171(status, serial, response);
                    break;
                case 172:
                    handleCmd172(status, cmd, serial, response);
                    break;
                case 173:
                    Family addFamily = JsonDataParser.parseFamily(response);
                    // Only this case attaches the payload to the shared baseEvent. Other events
                    // built from baseEvent carry no payload.
                    baseEvent.setPayloadJson(response);
                    EventBus.getDefault().post(new AddFamilyEvent(baseEvent, addFamily));
                    break;
                case 174:
                    Family modifyFamily = JsonDataParser.parseFamily(response);
                    EventBus.getDefault().post(new ModifyFamilyEvent(baseEvent, modifyFamily));
                    break;
                case 175:
                    EventBus.getDefault().post(new DeleteFamilyEvent(baseEvent));
                    break;
                case 176:
                    // has() keeps an absent field as null, while a present but empty field stays
                    // an empty string, so subscribers can tell the two apart.
                    String inviterName = response.has("userName") ? response.optString("userName") : null;
                    String shareFamilyName = response.has("nickname") ? response.optString("nickname") : null;
                    InviteFamilyEvent inviteFamilyEvent = new InviteFamilyEvent(baseEvent, inviterName, shareFamilyName);
                    EventBus.getDefault().post(inviteFamilyEvent);
                    break;
                case 178:
                    // This event carries no uid, unlike the controller events above.
                    EventBus.getDefault().post(new FamilyMemberResponseEvent(178, serial, status));
                    break;
                case 179:
                    handleCmd179(status, serial, response);
                    break;
                case 185:
                    handleCmd185(status, serial, response);
                    break;
                case 191:
                    handleCmd191(status, serial, response);
                    break;
                case 192:
                    handleCmd192(status, serial, response);
                    break;
                case 193:
                    handleCmd193(status, serial, response);
                    break;
                case 194:
                    handleCmd194(cmd, status, serial, response);
                    break;
                case 195:
                    handleCmd195(cmd, status, serial, response);
                    break;
                case 196:
                    handleCmd196(cmd, status, serial, response);
                    break;
                case 197:
                    handleCmd197(status, serial, response);
                    break;
                case 198:
                    handleCmd198(cmd, serial, status, response);
                    break;
                case 201:
                    handleCmd201(status, serial, response);
                    break;
                case 202:
                    String familyUserId = response.optString("familyUserId");
                    EventBus.getDefault().post(new DeleteFamilyUserEvent(baseEvent, familyUserId));
                    break;
                case 203:
                    LeaveFamilyEvent leaveFamilyEvent = new LeaveFamilyEvent(baseEvent);
                    EventBus.getDefault().post(leaveFamilyEvent);
                    break;
                case 206:
                    List controllerDataList = new ArrayList<>();
                    // Same rule as command 170: a missing or null "data" posts an empty list.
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
                    handleCmd215(status, serial, response);
                    break;
                case 218:
                    EventBus.getDefault().post(new SetSubDeviceTypeEvent(218, serial, status));
                    break;
                case 219:
                    RemoteBind addRemoteBind = JsonDataParser.parseRemoteBind(response);
                    EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, addRemoteBind));
                    break;
                case 220:
                    // Modify carries both the new bind and the id of the bind it replaces.
                    String deleteRemoteBindId = response.optString("deleteRemoteBindId");
                    RemoteBind modifyRemoteBind = JsonDataParser.parseRemoteBind(response);
                    EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, modifyRemoteBind, deleteRemoteBindId));
                    break;
                case 221:
                    String remoteBindId = response.optString("remoteBindId");
                    EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, remoteBindId));
                    break;
                case 226:
                    // The account is nested as a JSON string and parsed separately with Gson. It
                    // is null when the key is absent.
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
                    handleCmd234(status, serial, response);
                    break;
                case 235:
                    handleCmd235(status, serial, response);
                    break;
                case 236:
                    handleCmd236(status, serial, response);
                    break;
                case 237:
                    ModifyAuthroityDeviceEvent modifyAuthroityDeviceEvent = new ModifyAuthroityDeviceEvent(237, serial, status);
                    EventBus.getDefault().post(modifyAuthroityDeviceEvent);
                    break;
                case 240:
                    handleCmd240(status, serial, response);
                    break;
                case 241:
                    handleCmd241(status, serial, response);
                    break;
                case 245:
                    SetDistributionBoxMainBreakEvent setDistributionBoxMainBreakEvent = new SetDistributionBoxMainBreakEvent(245, serial, uid, status);
                    EventBus.getDefault().post(setDistributionBoxMainBreakEvent);
                    break;
                case 250:
                    handleCmd250(status, serial, response);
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
                    handleCmd259(status, serial, response);
                    break;
                case 260:
                    ModifyAuthroityUserEvent modifyAuthroityUserEvent = new ModifyAuthroityUserEvent(260, serial, status);
                    EventBus.getDefault().post(modifyAuthroityUserEvent);
                    break;
                case 269:
                    handleCmd269(status, serial, uid, response);
                    break;
                case 270:
                    handleCmd270(status, serial, response);
                    break;
                case 271:
                    EventBus.getDefault().post(new ThemeSettingEvent(271, serial, status));
                    break;
                case 276:
                    handleCmd276(status, serial, response);
                    break;
                case 294:
                    ModifyLockUserEvent modifyLockUserEvent = new ModifyLockUserEvent(cmd, serial, uid, status);
                    EventBus.getDefault().post(modifyLockUserEvent);
                    break;
                case 295:
                    handleCmd295(status, serial, response);
                    break;
                case 302:
                    handleCmd302(status, serial, response);
                    break;
                case 310:
                    handleCmd310(cmd, status, serial, response);
                    break;
                case 311:
                    handleCmd311(cmd, status, serial, response);
                    break;
                case 312:
                    handleCmd312(cmd, status, serial, response);
                    break;
                case 313:
                    ThirdPlatBaseEvent event = new ThirdPlatBaseEvent(313, serial, status);
                    event.setPayloadJson(response);
                    // The raw "response" string is passed through unparsed, and the whole response
                    // is attached as payload as well.
                    event.setResponse(response.optString("response"));
                    EventBus.getDefault().post(event);
                    break;
                case 314:
                    BaseEvent setPowerUpStateEvent = new SetPowerUpStateEvent(314, serial, uid, status);
                    setPowerUpStateEvent.setPayloadJson(response);
                    EventBus.getDefault().post(setPowerUpStateEvent);
                    break;
                case 352:
                    handleCmd352(status, serial, response);
                    break;
                case 355:
                    EventBus.getDefault().post(new FamilySettingEvent(cmd, serial, status));
                    break;
                case 363:
                    handleCmd363(status, serial, response);
                    break;
                case 365:
                    // Commands 365 and 366 reuse the command-104 handler with their own cmd
                    // number.
                    handleCmd104(cmd, status, serial, response);
                    break;
                case 366:
                    handleCmd104(cmd, status, serial, response);
                    break;
                case 368:
                    EventBus.getDefault().post(new CertificateVerifyEvent(cmd, serial, status));
                    break;
                case 376:
                    // optInt without a default returns 0 when status is absent.
                    int signalStatus = response.optInt("status");
                    JSONObject data = response.optJSONObject("data");
                    GatewayNetInfo gatewayNetInfo = GsonHolder.getInstance().getGson().fromJson(data.toString(), GatewayNetInfo.class);
                    GatewayNetInfoEvent gatewayNetInfoEvent = new GatewayNetInfoEvent(376, serial, uid, signalStatus, gatewayNetInfo);
                    EventBus.getDefault().post(gatewayNetInfoEvent);
                    break;
                case 502:
                    handleCmd502(cmd, status, serial, uid, response);
                    break;
                case 504:
                    handleCmd504(cmd, status, serial, uid, response);
                    break;
                // Unknown commands do nothing here, but they still receive the base event, the
                // status follow-up and the final dispatch.
                default:
                    break;
            }

            // Missing data on the host triggers a full server load for the current user and
            // family, except for command types that isSpecialType excludes. This branch and the
            // chain below are exclusive, so a status-26 response never reaches the re-login or
            // local-mode branches.
            if (status == 26 && !DeviceCheckUtils.isSpecialType(cmd)) {
                //主机数据不存在
                MyLogger.kLog().w(uid + "数据不存在，通知读取数据");

                LoadParam loadParam = LoadParam.getLoadServerParam(context, UserAccountPreferences.getCurrentUserId(context),
                        FamilyHelper.getCurrentFamilyId());
                BroadcastNotifier.noticeLoadWithParam(loadParam);
            } else if (status != 30) {
                // Switches this uid to local mode only when Wi-Fi is connected and the device is
                // either on the local LAN or already has a socket connection. Without Wi-Fi the
                // mode is left unchanged.
                if (status == 7 && NetworkUtil.isWifiConnected(context) && (NetworkUtil.isLocalLan2(context, uid)
                        || SocketConnectionManager.getInstance().isUidConnected(uid))) {
                    MyLogger.commLog().i("Set " + uid + " to local.");
                    // Mode 0 marks the uid as local in SocketModeCache.
                    SocketModeCache.setSocketMode(context, uid, 0);
                } else if (status == 41) {
                    // Reloads are bounded per serial, so a request that keeps returning 41 cannot
                    // trigger reloads forever.
                    if (loadDispatcher.isLoadLimitReached(serial)) {
                        MyLogger.commLog().e("cmd:" + cmd + " Can not load " + uid
                                + " data because " + serial + " has been loaded more than 3"
                                + " count and reset " + uid + "'s latestUpdateTime.");
                    } else {
                        // On the final allowed attempt the stored update time is cleared, so that
                        // load starts from scratch instead of incrementally.
                        if (loadDispatcher.isLastLoad(serial)) {
                            UpdateTimePreferences.resetUpdateTime(context, LoadTarget.getServerTarget(FamilyHelper
                                    .getCurrentFamilyId()).getUpdateTimeKey());
                        }
                        LoadParam loadParam = LoadParam.getLoadServerParam(context, UserAccountPreferences.getCurrentUserId(context),
                                FamilyHelper.getCurrentFamilyId());
                        // Tagging the load with the failing serial is what lets the dispatcher
                        // count attempts for the same request.
                        loadParam.serial = serial;
                        loadHelper.startLoad(loadParam);
                    }
                } else if (status == 68) {
                    // Responses to command 215 report status 68 through their own handler, so the
                    // global upgrade notice is not raised for them.
                    if (cmd != 215) {
                        MainEvent mainEvent = new MainEvent(4);
                        mainEvent.setHubUpgradeEvent(new HubUpgradeEvent(uid, -1L, 0, 0));
                        MyLogger.kLog().e("mainEvent:" + mainEvent);
                        // Posted sticky so a subscriber that registers later still receives the
                        // upgrade notice.
                        EventBus.getDefault().postSticky(mainEvent);
                    }
                } else if (status == 2) {
                    String lastHubIp = HostCache.getCurrentHost();
                    final String lastLoginUserName = UserAccountPreferences.getLastLoginUserName(context);
                    // The stored MD5 password of the last logged-in user is reused, so re-login
                    // needs no user input.
                    String lastLoginPwd = UserAccountPreferences.getMd5Password(context, lastLoginUserName);
                    String lastChoiceCommunityId = FamilyHelper.getCurrentFamilyId();
                    LoginParam paramObj = null;
                    // TextUtils.equals treats two nulls as equal. With no hub address and no
                    // cached host, the server login path is therefore chosen.
                    if (TextUtils.equals(currentSessionId, SessionPrefs.getServerSessionId(context)) || TextUtils.equals(currentHubAddress, lastHubIp)) {
                        //登录服务器
                        paramObj = LoginParam.getLoginServerParam(lastLoginUserName, lastLoginPwd, lastChoiceCommunityId);
                    } else {
                        //登录主机
                        MyLogger.kLog().v("login hub");
                        // Logs back in to the hub that sent the response, identified by its uid.
                        paramObj = LoginParam.getLoginHubParam(uid, lastLoginUserName, lastLoginPwd, lastChoiceCommunityId);
                    }

                    // Re-login starts from inside response handling, and the final dispatch below
                    // still runs for this status-2 response.
                    new LoginHandler(context).login(paramObj);
                } else if (status == 507) {
                    MainEvent.noticeShowChinatelecomDialog();
                }
            }

            //发送事件到调用处
            EventDispatcher.getInstance().dispatch(cmd, status, serial, response);
        } catch (JSONException e) {
            // Any JSON error in a handler or in the follow-up aborts the rest of the method. The
            // base event has already been posted, but the final dispatch is not.
            MyLogger.hlog().e(e);
        } catch (Exception e) {
            // Catches everything else too, so one bad response is logged and the next one is still
            // handled.
            MyLogger.hlog().e(e);
        }

    }

    public void unregisterEventBus() {
        // Unregisters only when registered, so this can be called more than once or before any
        // registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
