/*
 * Logs the user in to the cloud server or to a gateway: it builds a login Command through
 * CmdManage, records the target uid for the command's serial (empty for the server) and sends it
 * through the inherited doRequestAsync. ClientLoginEvent replies arrive on the main thread. Only
 * events with cmd 2 that needProcess accepts are handled, and the recorded uid chooses the branch.
 * The server branch updates user, login status, online and socket mode caches and passes the
 * filtered gateway list on. The gateway branch handles a success, a reset gateway or an unbound
 * gateway. Send failures are posted as ClientLoginEvents, so the results reach the subclass
 * through the two onCientLoginResult overloads.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.model.family.FamilyManager;
import android.content.Context;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.UserManage;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.data.ProductType;
import com.zenlavex.homemate.event.ClientLoginEvent;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户登录。<br>
 * <p>
 * 本地登录：主机登录，结果通过onCientLoginResult(String, int)返回。
 * </p>
 * <p>
 * 云端登录：服务端登录，结果通过onCientLoginResult(List, int)返回。<br>
 */
public abstract class ClientLogin extends BaseRequest {

    private static final String TAG = ClientLogin.class.getSimpleName();
    /**
     * Maps a request serial to its target uid; the empty string marks a server login, and each
     * entry is removed when its reply is handled.
     */
    private ConcurrentHashMap<Integer, String> mSerialToUids = new ConcurrentHashMap<Integer, String>();
    private Context mContext;
    private GatewayDao mGatewayDao;

    /**
     * 创建ClientLogin子类。<br>
     *
     * @param context
     */
    public ClientLogin(Context context) {
        mContext = context;
        this.mSerialToUids.clear();
        unregisterEvent(this);
        mGatewayDao = GatewayDao.getInstance();
    }

    /**
     * 登录服务器。<br>
     *
     * @param userName    用户名
     * @param md5Password md5（密码）
     * @param type        登录类型
     */
    public void loginServer(String userName, String md5Password, int type) {
        LogUtil.d(TAG, "loginServer()-userName:" + userName + ",type:" + type);
        // The credentials are cached only when both are non-empty, but the command is built either
        // way.
        if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(md5Password)) {
            UserCache.saveUser(mContext, userName, md5Password);
        }
        Command command = CmdManage.clientLoginServerCmd(mContext, userName, md5Password, type);
        command.setLocal(false);
        // 服务端请求，uid不需要赋值，默认为空。
        mSerialToUids.put((int) command.getSerial(), "");
        doLogin(command);
    }

    /**
     * 登录主机。<br>
     *
     * @param uid      主机id
     * @param userName 用户名
     * @param password 密码
     * @param type     登录类型
     */
    public void loginGateway(String uid, String userName, String password, int type) {
        LogUtil.d(TAG, "loginGateway()-uid:" + uid + ",userName:" + userName + ",type:" + type);

        String model = mGatewayDao.selModel(uid);
        // For a gateway that is not COCO, whose account row belongs to the current user, a user
        // name that matches none of the row's userName, phone or email is replaced by the first
        // non-empty of those three, in that order.
        if (!GatewayTool.isCOCO(model)) {
            String curUserId = UserCache.getCurrentUserId(mContext);
            LogUtil.d(TAG, "loginGateway()-curUserId:" + curUserId);
            if (!StringUtil.isEmpty(curUserId)) {
                AccountDao accountDao = AccountDao.getInstance();
                Account account = accountDao.queryBo("uid=?", new String[]{uid});
                LogUtil.d(TAG, "loginGateway()-uid:" + uid + ",account:" + account + ",curUserId:" + curUserId);
                if (account != null) {
                    if (curUserId.equals(account.getUserId())) {
                        String acUserName = account.getUserName();
                        String acPhone = account.getPhone();
                        String acEmail = account.getEmail();
                        if (!StringUtil.isEmpty(userName) && !userName.equals(acUserName) && !userName.equals(acPhone)
                                && !userName.equals(acEmail)) {
                            if (!StringUtil.isEmpty(acUserName)) {
                                userName = acUserName;
                            } else if (!StringUtil.isEmpty(acPhone)) {
                                userName = acPhone;
                            } else if (!StringUtil.isEmpty(acEmail)) {
                                userName = acEmail;
                            }
                            LogUtil.w(TAG, "loginGateway()-登录的userName与表里的userName、phone和email都不相同，改变userName登录。uid:" + uid + ",userName:" + userName);
                        }
                    }
                }
            }
        }

        Command command = CmdManage.clientLoginGatewayCmd(mContext, uid, userName, password, type);
        int serial = (int) command.getSerial();
        command.setUid(uid);
        command.setLocal(true);
        // The serial is recorded before sending so the reply can be matched back to this uid.
        mSerialToUids.put(serial, uid);
        doLogin(command);
    }

    private void doLogin(Command command) {
        doRequestAsync(mContext, this, command);
    }

    /**
     * 取消请求。<br>
     */
    public void cancel() {
        unregisterEvent(this);
    }

    /**
     * 客户端登录。<br>
     *
     * @param event
     */
    public final void onEventMainThread(ClientLoginEvent event) {
        LogUtil.d(TAG, "onEventMainThread()-event:" + event + ",mSerialToUids:" + mSerialToUids);
        int reSerial = (int) event.getSerial();
        // Only login replies (cmd 2) that needProcess accepts for their serial go on; anything
        // else is only logged.
        if (needProcess(reSerial) && event.getCmd() == 2) {
            stopRequest(reSerial);
            if (mSerialToUids.containsKey(reSerial)) {
                // The entry is removed so a second reply with the same serial finds no uid and is
                // only logged.
                String uid = mSerialToUids.remove(reSerial);
                int result = event.getResult();
                boolean isServerReturn = StringUtil.isEmpty(uid);
                if (isServerReturn) {
                    String userId = event.getUserId();
                    String userName = UserCache.getCurrentUserName(mContext);
                    // Login status mapping: 0 stores the user id links and status 0, 12 is kept as
                    // 12, and any other code is stored as -1.
                    if (result == 0) {
                        UserCache.setCurrentUserId(mContext, userId);
                        UserCache.saveUserId(mContext, userName, userId);
                        UserCache.saveUserIdToUserName(mContext, userId, userName);
                        UserCache.setLoginStatus(mContext, userName, 0);
                    } else if (result == 12) {
                        UserCache.setLoginStatus(mContext, userName, 12);
                    } else {
                        UserCache.setLoginStatus(mContext, userName, -1);
                    }
                    List<GatewayServer> gatewayServers = event.getGatewayServers();
                    List<GatewayServer> acceptGatewayServers = new ArrayList<GatewayServer>();
                    if (gatewayServers != null) {
                        List<String> cocoUids = new ArrayList<String>();
                        if (gatewayServers.size() > 0) {
                            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
                            for (int i = 0, count = gatewayServers.size(); i < count; i++) {
                                GatewayServer gatewayServer = gatewayServers.get(i);
                                String reUid = gatewayServer.getUid();
                                if (!StringUtil.isEmpty(reUid)) {
                                    String model = gatewayServer.getModel();
                                    ProductType productType = GatewayTool.getProductTypeByModel(model);
                                    // Only VICENTER_300 and COCO gateways are passed to the
                                    // subclass, but the online cache below is updated for every
                                    // gateway with a non-empty uid.
                                    if (productType == ProductType.VICENTER_300 || productType == ProductType.COCO) {
                                        if (productType == ProductType.COCO) {
                                            cocoUids.add(reUid);
                                        }
                                        acceptGatewayServers.add(gatewayServer);
                                    }
                                    if (gatewayServer.isOnline()) {
                                        GatewayOnlineCache.setOnline(mContext, reUid);
                                        if (productType == ProductType.COCO) {
                                            // COCO device rows are updated with 1 when the gateway
                                            // is online and 0 when it is offline.
                                            deviceStatusDao.updCocoDeviceOffline(reUid, 1);
                                        }
                                        // Socket mode 1 is saved when isLocalStr is "NO", and 0
                                        // otherwise.
                                        SocketModeCache.saveSocketMode(mContext, reUid, gatewayServer.getIsLocalStr().equals("NO") ? 1 : 0);
                                    } else {
                                        GatewayOnlineCache.setOffline(mContext, reUid);
                                        if (productType == ProductType.COCO) {
                                            deviceStatusDao.updCocoDeviceOffline(reUid, 0);
                                        }
                                    }
                                }
                            }
                        }

                        // The user's COCO uid list is replaced even when it is empty, but only
                        // when the server sent a gateway list at all.
                        UserManage.getInstance(mContext).setUserCoco(mContext, userId, cocoUids);
                    }
                    // Called for failures too, in which case the list may be empty.
                    onCientLoginResult(acceptGatewayServers, result);
                } else {
                    if (result == 0) {
                        UserCache.setLoginStatus(mContext, uid, 0);
                        GatewayOnlineCache.setOnline(mContext, uid);
                        int versionId = event.getVersionID();
                        // On success the returned version id decides whether the gateway was
                        // reset, and a reset clears this client's data for the uid.
                        boolean isResetGateway = GatewayTool.isResetGateway(mContext, uid, versionId);
                        if (isResetGateway) {
                            LogUtil.e(TAG, "onEventMainThread()-本地登录，主机" + uid + "被重置，清除客户端数据");
                            GatewayTool.resetGateway(mContext, uid);
                        }
                    } else if (result == 6 || result == 9) {
                        // Codes 6 and 9 both set login status 1; the current main uid is dropped
                        // for either code, but its gateway data is cleared here only for 6.
                        UserCache.setLoginStatus(mContext, uid, 1);
                        String userName = UserCache.getCurrentUserName(mContext);
                        String curMainUid = UserCache.getCurrentMainUid(mContext);
                        // 一旦被解除绑定，判断当前主机是否是主控主机，是则清除主控主机信息
                        if (uid.equals(curMainUid)) {
                            LogUtil.e(TAG, "onEventMainThread()-" + uid + " has been unbind from " + userName);
                            UserCache.removeCurrentMainUid(mContext);
                            if (result == 6) {
                                GatewayTool.clearGateway(mContext, FamilyManager.getCurrentFamilyId(), uid);
                            }
                        }
                        if (!StringUtil.isEmpty(userName)) {
                            List<String> mainUids = UserCache.getMainUids(mContext, userName);
                            // 一旦被解除绑定，判断当前用户的主控主机列表中是否有被解绑的主机，有则清除
                            if (mainUids != null && mainUids.contains(uid)) {
                                LogUtil.w(TAG, "onEventMainThread()-remove " + uid + " from " + userName);
                                UserCache.removeMainUid(mContext, userName, uid);
                                // Whichever of 6 or 9 it is, a uid in the user's main uid list has
                                // its gateway data cleared.
                                GatewayTool.clearGateway(mContext, FamilyManager.getCurrentFamilyId(), uid);
                                if (uid.equals(curMainUid)) {
                                    UserCache.removeCurrentMainUid(mContext);
                                    LogUtil.e(TAG, "onEventMainThread()-" + uid + " has been unbind from " + userName);
                                }
                            }
                        }
                    }
                    // The subclass hears the result for every gateway reply, whether it succeeded
                    // or failed.
                    onCientLoginResult(uid, result);
                }
            } else {
                LogUtil.e(TAG, "onEventMainThread()-没有流水号:" + reSerial);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /***
     * 本地登陆操作
     *
     * @param uid
     * @param result
     */
    public abstract void onCientLoginResult(String uid, int result);

    /***
     * 云云登陆操作
     *
     * @param acceptGatewayServers
     * @param result
     */
    public abstract void onCientLoginResult(List<GatewayServer> acceptGatewayServers, int result);


    /**
     * Timeout 322 becomes 262, and the failure is posted as a ClientLoginEvent built from the
     * serial, error code and uid, so subscribers such as onEventMainThread get it the same way as
     * a reply.
     */
    @Override
    protected final void onAsyncException(String uid, long longSerial, int errorCode) {
        int serial = (int) longSerial;
        // 超时错误码转换为登录超时错误码
        if (errorCode == 322) {
            errorCode = 262;
        }
        EventBus.getDefault().post(new ClientLoginEvent(2, serial, errorCode, uid, null, -1, null));
    }
}
