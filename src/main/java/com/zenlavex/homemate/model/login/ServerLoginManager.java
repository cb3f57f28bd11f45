/*
 * Runs a server login through to loaded data. login works on a pool thread: if the session, socket
 * and stored user id are present and the family idc matches, it starts a LoginHandler search at
 * once; otherwise it first requests a communication key and starts the search from onDeviceResult.
 * A successful search queries the user's families, picks and saves the current family, queries its
 * gateway bindings, reconciles them with the local bind table and loads server data. The callback
 * gets onUserLoggedIn and then onLoadFinished, or onLoginFailed, while the volatile state tracks
 * DOING, DONE and IDLE across these asynchronous steps.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.constant.HomeMateActionState;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadserver.LoadServerManager;
import com.zenlavex.homemate.core.load.loadserver.ReloadFlags;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.base.ServerKeyListener;
import com.zenlavex.homemate.model.family.FamilyChangeNotifier;
import com.zenlavex.homemate.model.family.FamilyGatewayQuery;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.QueryFamilyRequest;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.AccountUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器登录。
 */
public class ServerLoginManager implements ServerKeyListener, LoadServerListener, FamilyGatewayQuery.GatewayListCallback {
    private static final String TAG = "f";

    private Context context;
    private LoginCallback callback;

    /**
     * 登录参数
     */
    private LoginParam loginParam;
    /**
     * 登录结果
     */
    private int loginResult = -1;
    /**
     * 登录开始时间
     */
    private long startTime;

    /**
     * Written under synchronized(this) but read without a lock in isLoginIdle. It stays DOING from
     * login until a final failure or onLoadServerFinish sets DONE, or logout sets IDLE.
     */
    private volatile HomeMateActionState state;

    /**
     * 查询家庭的登录任务
     */
    private LoginHandler searchTask;
    private RequestKeyManager keyManager;
    /**
     * Fetched on the first call to loadServerData and null until then, so the cancel paths check
     * it before use.
     */
    private LoadServerManager serverLoader;

    private QueryFamilyRequest familyRequest;
    private OnlineStatusRequest gatewayUpdater;
    /**
     * Snapshot of every local binding taken in login; processBindChanges compares it with the
     * server's list and then empties it.
     */
    private List<UserGatewayBind> bindings;
    /**
     * Created once with this manager as its callback and reused, so binding results come back
     * through onResult.
     */
    private FamilyGatewayQuery familyListener;

    /**
     * 从服务器获取的家庭列表。
     */
    private List<Family> loginFamilies;
    /**
     * 查询家庭之前本地保存的当前用户的家庭列表
     */
    private List<Family> currentFamilies;
    /**
     * Snapshot of every stored family taken in login; saveFamilies uses it to find families whose
     * id now belongs to a different user.
     */
    private List<Family> cachedFamilies;
    /**
     * Set by updateFamilyChangeFlag after a successful family query and read in onLoadServerFinish
     * to decide on a home refresh; cancelRequests resets it.
     */
    private boolean noticeFamilyChanged = false;
    /**
     * True only while a search started from the already-logged-in shortcut is running; in that
     * mode a failure that is not 10319 retries with a key request instead of ending the login.
     */
    private volatile boolean searchingFamily;
    /**
     * Lets only the first key result after requestCommKey act in onDeviceResult; requestCommKey
     * resets it to false.
     */
    private boolean hadRequestKey = false;

    public ServerLoginManager(Context context) {
        this.context = context;
        this.keyManager = RequestKeyManager.getInstance(context);
    }

    /**
     * Reconciles the local bind snapshot with the server's bindings for familyId. An empty server
     * list unbinds every local binding of familyId. Otherwise each local binding is matched by uid
     * to its first server entry: a different family flags both families for full reload and
     * unbinds it, and a different bindId unbinds it unless the update times are equal. Example:
     * local (uid A, family F1) against server (A, F2) with familyId F2 flags F2 and F1 and clears
     * A's data in F1.
     */
    private void processBindChanges(String familyId, List<UserGatewayBind> serverBindings) {
        List<String> changedFamilies = new ArrayList<>(2);
        List<String> uids = new ArrayList<>(2);
        List<UserGatewayBind> unbinds = new ArrayList<>(2);
        boolean emptyBindings = CollectionUtil.isEmptyCollection(serverBindings);
        // When the server list is not empty, local bindings whose uid is absent from it are left
        // untouched.
        for (UserGatewayBind local : bindings) {
            String uid = local.getUid();
            String uidFamilyId = local.getFamilyId();
            String bindId = local.getBindId();
            if (emptyBindings) {
                // 服务器返回当前家庭没有绑定关系，解绑本地数据库里所有当前家庭的设备
                if (TextUtils.equals(familyId, uidFamilyId)) {
                    if (!changedFamilies.contains(familyId)) {
                        changedFamilies.add(familyId);
                    }
                    if (!changedFamilies.contains(uidFamilyId)) {
                        changedFamilies.add(uidFamilyId);
                    }
                    // Tracking uids stops the same uid from being unbound twice when the local
                    // table holds more than one row for it.
                    if (!uids.contains(uid)) {
                        // 删除设备uid
                        uids.add(uid);
                        // 删除uid与家庭uidFamilyId的绑定关系
                        unbinds.add(local);
                    }
                }
            } else {
                for (UserGatewayBind server : serverBindings) {
                    if (TextUtils.equals(uid, server.getUid())) {
                        if (!TextUtils.equals(server.getFamilyId(), uidFamilyId)) {
                            // 同一个设备在服务器上属于不同的家庭
                            if (!changedFamilies.contains(familyId)) {
                                changedFamilies.add(familyId);
                            }
                            if (!changedFamilies.contains(uidFamilyId)) {
                                changedFamilies.add(uidFamilyId);
                            }
                            if (!uids.contains(uid)) {
                                uids.add(uid);
                                unbinds.add(local);
                            }
                            // 找到了相同的uid，结束循环
                            break;
                        }
                        if (!TextUtils.equals(bindId, server.getBindId())) {
                            // 相同家庭中uid和familyId都相同，但是绑定关系中的bindId不一样，说明本地的数据和服务器不一致
                            if (local.getUpdateTime() == server.getUpdateTime()) {
                                MyLogger.kLog().i("bindId \u4e0d\u4e00\u6837\uff0c\u4f46\u662f\u7ed1\u5b9a\u5173\u7cfb\u7684\u66f4\u65b0\u65f6\u95f4\u662f\u4e00\u6837\u7684\uff0c\u8ba4\u4e3a\u662f\u670d\u52a1\u5668\u7684\u810f\u6570\u636e\uff0c\u4e0d\u505a\u5220\u9664");
                            } else {
                                if (!uids.contains(uid)) {
                                    uids.add(uid);
                                    unbinds.add(local);
                                }
                            }
                            // 找到了相同的uid，结束循环
                            break;
                        }

                        // 找到了相同的uid，结束循环
                        break;
                    }

                }
            }
        }

        // 标记需要重新读取所有数据的家庭
        for (String fid : changedFamilies) {
            ReloadFlags.setReloadAll(fid);
        }
        // 删除需要解绑的设备数据
        for (UserGatewayBind unbind : unbinds) {
            DeviceDataUtil.clearHomeData(context, unbind.getFamilyId(), unbind.getUid());
        }
        MyLogger.kLog().d("\u670d\u52a1\u5668\u8fd4\u56de\u5f53\u524d\u5bb6\u5ead\u7684\u7ed1\u5b9a\u5173\u7cfb:" + serverBindings);
        MyLogger.kLog().w("\u9700\u8981\u91cd\u65b0\u8bfb\u53d6\u6240\u6709\u6570\u636e\u7684\u5bb6\u5ead\uff1a:" + changedFamilies);
        MyLogger.kLog().w("\u9700\u8981\u5220\u9664\u7684\u8bbe\u5907\uff1a" + uids);
        MyLogger.kLog().w("\u9700\u8981\u5220\u9664\u7684\u7ed1\u5b9a\u5173\u7cfb\uff1a" + unbinds);
        MyLogger.kLog().d("\u672c\u5730\u6570\u636e\u5e93\u6240\u6709\u7ed1\u5b9a\u8bb0\u5f55:" + bindings);
        // Both the list passed in and the bindings snapshot are emptied here, so a later call
        // before the next login finds no local bindings to compare.
        serverBindings.clear();
        changedFamilies.clear();
        uids.clear();
        if (bindings != null) {
            bindings.clear();
        }
    }

    /**
     * 当前用户是否已经登录且Socket连接已连接。
     *
     * @return true 用户登录且Socket已连接；false 用户未登录 或 Socket未连接.
     */
    private boolean isLoggedIn() {
        LoginSessionManager sessionManager = LoginSessionManager.getInstance(context);
        return sessionManager.isCurrentUserLoggedIn()
                && SocketConnectionManager.getInstance().isServerConnected()
                && !TextUtils.isEmpty(UserAccountPreferences.getCurrentUserId(context));
    }

    /**
     * 检查idc是否相同.
     *
     * @param loginFamilyId 登录的familyId.
     * @return false 不匹配；true 匹配.
     */
    private boolean checkIdcMatch(String loginFamilyId) {
        String currentFamilyId = FamilyHelper.getCurrentFamilyId();
        // 如果之前登录的家庭id为空则认为idc是一样的。
        if (TextUtils.isEmpty(currentFamilyId)
                || TextUtils.isEmpty(loginFamilyId)) {
            return true;
        }
        // A non-positive idc for either family counts as a mismatch, which makes login request a
        // new key; e.g. curIdc 3 with loginIdc 3 returns true, and with loginIdc 0 returns false.
        int curIdc = FamilyHelper.getFamilyIdc(currentFamilyId);
        if (curIdc <= 0) {
            return false;
        }
        int loginIdc = FamilyHelper.getFamilyIdc(loginFamilyId);
        if (loginIdc <= 0) {
            return false;
        }
        MyLogger.kLog().d("current familyId is " + currentFamilyId + ",loginFamilyId=" + loginFamilyId);
        MyLogger.kLog().d("Check idc.curIdc=" + curIdc + ",loginIdc=" + loginIdc);
        return curIdc == loginIdc;
    }

    /**
     * 从服务器加载数据。
     *
     * @param userId
     * @param familyId
     */
    private void loadServerData(String userId, String familyId) {
        MyLogger.kLog().d("Start to load server data.");
        if (serverLoader == null) {
            serverLoader = LoadServerManager.getInstance(context);
        }
        // Any running load is cancelled before this manager is added as a callback and a new load
        // starts; completion comes back through onLoadServerFinish.
        serverLoader.cancelLoad();
        serverLoader.addCallback(this);
        LoadParam loadServerParam = LoadParam.getLoadServerParam(context, userId, familyId);
        serverLoader.startLoad(loadServerParam);
    }

    /**
     * 更新家庭切换标识，当家庭id，管理员，或用户类型发生改变，就需要刷新所有家庭的界面。
     *
     * @param oldFamilyId
     * @param newFamilyId
     * @param oldFamilies
     * @param newFamilies
     */
    private void updateFamilyChangeFlag(String oldFamilyId, String newFamilyId, List<Family> oldFamilies, List<Family> newFamilies) {
        // Starts true and is cleared only when both lists are non-empty, the family id is
        // unchanged, and that family's creator, user type and admin flag match in the old and new
        // lists. Any other case, such as switching to another family, leaves it true.
        noticeFamilyChanged = true;
        if (CollectionUtil.isNotEmptyCollection(oldFamilies) && CollectionUtil.isNotEmptyCollection(newFamilies) && StringUtil2.isSameId(oldFamilyId, newFamilyId)) {
            Family oldFamily = null;
            for (Family family : oldFamilies) {
                if (StringUtil2.isSameId(oldFamilyId, family.getFamilyId())) {
                    oldFamily = family;
                    break;
                }
            }

            Family newFamily = null;
            for (Family family : newFamilies) {
                if (StringUtil2.isSameId(newFamilyId, family.getFamilyId())) {
                    newFamily = family;
                    break;
                }
            }

            if (oldFamily != null && newFamily != null && StringUtil2.isSameId(oldFamily.getCreator(), newFamily.getCreator())
                    && oldFamily.getUserType() == newFamily.getUserType()
                    && oldFamily.getIsAdmin() == newFamily.getIsAdmin()) {
                noticeFamilyChanged = false;
            }
        }
        MyLogger.kLog().d("noticeFamilyChanged:" + noticeFamilyChanged);
    }

    /**
     * 查询家庭成功
     *
     * @param event
     */
    private void onFamilyQueried(QueryFamilyEvent event) {
        String userId;
        if (event.isSuccess()) {
            userId = event.getUserId();
            loginFamilies = event.getFamilyList();
        } else {
            userId = UserAccountPreferences.getCurrentUserId(context);
        }
        // Read before any of the saves below, so updateFamilyChangeFlag can compare it as the
        // previous family.
        String oldFamilyId = FamilyHelper.getFamilyKey(userId);
        String familyId = resolveFamilyId(userId, event);
        // 清除加载失败的标记
        FamilyPrefs.clearLoadFail(userId, familyId);

        List<Family> oldFamilies = this.currentFamilies;
        String newFamilyId = familyId;
        List<Family> newFamilies = event.getFamilyList();
        if (!TextUtils.isEmpty(familyId)) {
            // On a first login with no family requested, the chosen family's idc is checked, using
            // createdUsingIdc when it is positive and idc otherwise. If it differs from the
            // account's idc and is not 902, the family id goes into loginParam and the key request
            // restarts, so this result is dropped and the whole flow reruns against that family.
            if (loginParam.loginFlag == 0
                    && TextUtils.isEmpty(loginParam.familyId)) {
                MyLogger.wlog().i("\u9996\u6b21\u767b\u5f55\uff0cuserId = " + userId);
                int accountIdc = AccountUtils.getAccountIdc(context);
                Family family = findFamilyById(familyId, newFamilies);
                if (family != null) {
                    int familyIdc;
                    if (family.getCreatedUsingIdc() > 0){
                        familyIdc = family.getCreatedUsingIdc();
                    }else {
                        familyIdc = family.getIdc();
                    }
                    if (accountIdc != familyIdc && familyIdc != 902) {
                        MyLogger.wlog().i("\u5f53\u524d\u8d26\u53f7\u7684Idc\u548c\u5bb6\u5ead\u7684Idc\u4e0d\u4e00\u6837,\u9700\u8981\u4f7f\u7528familyId\u91cd\u65b0lgs\uff0c\u91cd\u65b0\u767b\u5f55");
                        loginParam.familyId = familyId;
                        requestCommKey();
                        return;
                    }
                }
            }
            // Only a successful query saves the family list and starts the online-status query for
            // the chosen family.
            if (event.isSuccess()) {
                saveLoginFamily(familyId);
                saveFamilies(userId, newFamilies);
            }
            FamilyHelper.updateFamilyStatus(userId, familyId);
            FamilyHelper.setCurrentFamilyId(familyId);
            // 是否重新读取所有家庭数据，覆盖本地数据库中的
            if (loginParam != null && loginParam.reloadAllUserData) {
                // 清空当前家庭的本地数据
                FamilyHelper.deleteFamily(context, familyId);
                FamilyDao.getInstance().replaceFamiliesForUser(userId, event.getFamilyList());
            }
            // Continues with the binding query; its result returns through onResult and then
            // onBindingsResult.
            loadFamilyData(userId, familyId);
        } else {
            // No family could be resolved, so the load ends here without a binding query or server
            // data.
            MyLogger.kLog().e("Could not get current familyId,callback now.");
            FamilyChangeNotifier.notifyFamilyChanged(userId, event.getFamilyList());
            callback.onLoadFinished(event.getResult());
        }
        if (event.isSuccess()) {
            updateFamilyChangeFlag(oldFamilyId, newFamilyId, oldFamilies, newFamilies);
            if (LoginState.loginFlag == 3) {
                // 刷新首页，以便按家庭重新分离设备
                EventBus.getDefault().post(new HomeViewRefreshEvent(13));
            }
        }
    }

    /**
     * 查询家庭失败
     *
     * @param event
     */
    private void onFamilyQueryFailed(QueryFamilyEvent event) {
        // A positive stored update time for the requested family means data for it was loaded
        // before, so that family becomes current and the load finishes with 0. Otherwise the
        // user's stored family key becomes current, or the fixed id "UnKnowFamilyId" when the key
        // is empty, and the query's own result code is passed on.
        String familyId = loginParam.familyId;
        LoadTarget serverTarget = LoadTarget.getServerTarget(familyId);
        long time = UpdateTimePreferences.getLatestUpdateTime(context, serverTarget.getUpdateTimeKey());
        if (time > 0) {
            // 如果家庭有更新过，说明当前家庭之前登录成功过，界面可用
            FamilyHelper.setCurrentFamilyId(familyId);
            callback.onLoadFinished(0);
        } else {//如果手机里没有数据库数据
            String familyKey = FamilyHelper.getFamilyKey(UserAccountPreferences.getCurrentUserId(context));
            if (familyKey != null && !familyKey.isEmpty()) {
                FamilyHelper.setCurrentFamilyId(familyKey);
                callback.onLoadFinished(event.getResult());
            }else{
                FamilyHelper.setCurrentFamilyId("UnKnowFamilyId");
                callback.onLoadFinished(event.getResult());
            }
        }
    }

    /**
     * 登录回调
     *
     * @param userId userId
     * @param result 登录结果
     */
    private void onLoginResult(String userId, int result) {
        MyLogger.kLog().d("userId:" + userId + ",result:" + result);
        // 网络不可用时，结果置为无法连接网络
        if (result != 10319
                && !NetworkUtil.isNetworkAvailable(context)) {
            result = 10319;
        }
        // Success records 0, notifies the callback and starts the family query; the state stays
        // DOING until the server load finishes.
        if (result == 0) {
            loginResult = result;
            // 登录成功
            callback.onUserLoggedIn(userId);
            queryFamilies(userId);
        } else {
            // 直接查询家庭失败时，重新申请通讯密钥
            if (searchingFamily && result != 10319) {
                searchingFamily = false;
                MyLogger.kLog().d("Fail to request server key and ready to reconnect socket and request server key again.");
                requestCommKey();
            } else {
                // A failure from a key-based search, or a 10319 in either mode, is final: state
                // becomes DONE, the callback is told, and any running server load is cancelled.
                searchingFamily = false;
                synchronized (this) {
                    state = HomeMateActionState.DONE;
                }
                loginResult = result;
                logLoginCost();
                callback.onLoginFailed(result);

                if (serverLoader != null) {
                    serverLoader.cancelLoad();
                }
            }
        }
    }

    /**
     * 查询家庭，并保存到本地
     */
    private void queryFamilies(String userId) {
        if (familyRequest == null) {
            // Built once and reused by later logins; each result first stops further result
            // processing on the request, then goes to the success or failure handler.
            familyRequest = new QueryFamilyRequest() {

                @Override
                public void onQueryResult(BaseEvent event) {
                    stopProcessResult();
                    if (event instanceof QueryFamilyEvent) {
                        QueryFamilyEvent familyEvent = (QueryFamilyEvent) event;
                        LoginState.familyEvent = familyEvent;
                        if (event.isSuccess()) {
                            onFamilyQueried(familyEvent);
                        } else {
                            onFamilyQueryFailed(familyEvent);
                        }
                    }
                }
            };
        }
        // 查询家庭之前，保存以前的数据
        currentFamilies = FamilyDao.getInstance().getByUserId(userId);
        familyRequest.queryFamilies(userId, 0);
    }

    /**
     * 查询家庭的网关绑定关系
     */
    private void loadFamilyData(String userId, String familyId) {
        if (familyListener == null) {
            familyListener = new FamilyGatewayQuery();
            familyListener.setCallback(this);
        }
        familyListener.requestGateways(userId, familyId);
    }

    /**
     * Only starts an online-status query for the family, reusing the same request object.
     */
    private void saveLoginFamily(String familyId) {
        if (gatewayUpdater == null) {
            gatewayUpdater = new OnlineStatusRequest();
        }
        gatewayUpdater.queryOnlineStatus(familyId);
    }


    /**
     * 申请通讯密钥
     */

    private void requestCommKey() {
         // Resetting hadRequestKey lets the next onDeviceResult act, and clearing searchingFamily
         // makes a later search failure final instead of another retry. The listener is added
         // before the request is sent.
         MyLogger.wlog().i(TAG + "- \u5f00\u59cb\u7533\u8bf7\u901a\u8baf\u5bc6\u94a5");
        hadRequestKey = false;
        searchingFamily = false;
        keyManager.addServerKeyListener(this);
        keyManager.sendRequest(loginParam.userName, true, true, loginParam.familyId);
    }

    private void logLoginCost() {
        long loginCost = System.currentTimeMillis() - startTime;
        MyLogger.kLog().i("Login server cost " + loginCost + "ms");
    }

    /**
     * Called before each search result is handled and from logout. It stops result handling on the
     * family and online-status requests, cancels the running search and resets the change flag.
     */
    private void cancelRequests() {
        noticeFamilyChanged = false;
        if (familyRequest != null) {
            familyRequest.stopProcessResult();
        }
        if (searchTask != null) {
            searchTask.cancelLogin();
        }
        if (gatewayUpdater != null) {
            gatewayUpdater.stopProcessResult();
        }
    }

    private void releaseServerLoader() {
        if (serverLoader != null) {
            serverLoader.removeCallback(this);
            serverLoader.cancelLoad();
        }
        BaseRequest2.stopRequests(familyRequest, gatewayUpdater, familyListener);
    }

    private void unregisterKeyListener() {
        keyManager.removeServerKeyListener(this);
    }

    /**
     * Each call replaces searchTask with a new handler. Its result first cancels pending requests,
     * then goes to onLoginResult.
     */
    private void startSearchTask(LoginParam loginParam) {
        searchTask = new LoginHandler(context) {

            @Override
            public void onServerLoginResult(String userId, int result) {
                cancelRequests();
                onLoginResult(userId, result);
            }
        };
        searchTask.login(loginParam);
    }

    /**
     * Deletes local data for families the user had before the query but the server no longer
     * lists, and for stored families whose id now belongs to a different user. Each id is deleted
     * once even when both checks find it, then the user's rows are replaced with the server list.
     * Example: before {F1, F2}, server {F2 for U1}, cached F2 under U2 gives deletes of F1 and F2,
     * then {F2} is stored.
     */
    private void saveFamilies(String userId, List<Family> families) {
        // 删除本地有而服务器已没有的家庭
        List<Family> deleteFamilies = findMissingFamilies(currentFamilies, families);
        // 删除familyId相同但userId不同的家庭。
        deleteFamilies.addAll(findConflictingFamilies(cachedFamilies, families));
        // 清除需要删除的家庭的数据。
        if (CollectionUtil.isNotEmptyCollection(deleteFamilies)) {
            List<String> familyIdList = new ArrayList<>();
            String familyId;
            for (Family fl : deleteFamilies) {
                familyId = fl.getFamilyId();
                if (!familyIdList.contains(familyId)) {
                    familyIdList.add(familyId);
                    FamilyHelper.deleteFamily(context, familyId);
                }
            }
        }
        FamilyDao.getInstance().replaceFamiliesForUser(userId, families);
    }

    /**
     * 获取新登录的familyId
     *
     * @param event
     * @return
     */
    private String resolveFamilyId(String userId, QueryFamilyEvent event) {
        // Candidates are tried in order: the requested family id, the stored key for userId, then
        // the stored key for the login user name. On success the candidate is kept only if the
        // server list contains it, otherwise the first server family is used, and an empty list
        // gives null. On failure, the user's first locally stored family replaces the candidate
        // when there is one. Example: candidate F9 with server list [F1, F2] gives F1.
        String familyId = loginParam != null ? loginParam.familyId : null;
        if (TextUtils.isEmpty(familyId)) {
            familyId = FamilyHelper.getFamilyKey(userId);
        }
        if (TextUtils.isEmpty(familyId)) {
            MyLogger.kLog().w("Could not get familyId by " + userId + ",try use " + loginParam.userName);
            familyId = FamilyHelper.getFamilyKey(loginParam.userName);
        }
        MyLogger.kLog().d("userId:" + userId + ",lastFamilyId:" + familyId);
        if (event.isSuccess()) {
            List<Family> families = event.getFamilyList();
            if (CollectionUtil.isNotEmptyCollection(families)) {
                boolean contain = false;
                if (!TextUtils.isEmpty(familyId)) {
                    for (Family family : families) {
                        if (familyId.equals(family.getFamilyId())) {
                            contain = true;
                            break;
                        }
                    }
                }
                if (!contain) {
                    // 已经不包含familyId，取默认的第一个
                    familyId = families.get(0).getFamilyId();
                }
            } else {
                // 服务器没有返回家庭
                familyId = null;
            }
        } else {
            // 请求失败，使用最近的数据
            List<Family> familyList = FamilyDao.getInstance().getByUserId(userId);
            if (CollectionUtil.isNotEmptyCollection(familyList)) {
                familyId = familyList.get(0).getFamilyId();
            }
        }
        return familyId;
    }

    /**
     * 寻找previous中存在，而current中没有的家庭。
     *
     * @param previous
     * @param current
     * @return
     */
    private List<Family> findMissingFamilies(List<Family> previous, List<Family> current) {
        // Matches ids pairwise and keeps the order of previous; nothing in previous is matched
        // against itself, so duplicates there are each added.
        boolean delete;
        List<Family> deleteFamilies = new ArrayList<>();
        for (Family family : previous) {
            delete = true;
            String familyId = family.getFamilyId();
            for (Family currentFamily : current) {
                if (familyId.equals(currentFamily.getFamilyId())) {
                    delete = false;
                    break;
                }
            }
            if (delete) {
                // 表示Family是previous的家庭，但不在current家庭列表中，此时需要清除数据
                MyLogger.kLog().w("Delete " + family);
                deleteFamilies.add(family);
            }
        }
        return deleteFamilies;
    }

    /**
     * 根据familyId找到Family。
     *
     * @param familyId
     * @param families
     * @return
     */
    private Family findFamilyById(String familyId, List<Family> families) {
        if (CollectionUtil.isNotEmptyCollection(families)) {
            for (Family family : families) {
                if (StringUtil2.isSameId(familyId, family.getFamilyId())) {
                    return family;
                }
            }
        }
        return null;
    }

    /**
     * 找到 familyId相同，但userId不同的家庭
     *
     * @param oldFamilies
     * @param newFamilies
     * @return
     */
    private List<Family> findConflictingFamilies(List<Family> oldFamilies, List<Family> newFamilies) {
        // Compares every new family with every old one, so an old family can be added once for
        // each matching new entry; saveFamilies drops repeated ids.
        List<Family> deleteFamilies = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(newFamilies)) {
            for (Family family : newFamilies) {
                String familyId = family.getFamilyId();
                for (Family oldFamily : oldFamilies) {
                    if (StringUtil2.isSameId(familyId, oldFamily.getFamilyId()) &&
                            !StringUtil2.isSameId(family.getUserid(), oldFamily.getUserid())) {
                        // familyId相同但userId不同，需要清除数据
                        MyLogger.kLog().w("Need to delete family:" + oldFamily);
                        deleteFamilies.add(oldFamily);
                    }
                }
            }
        }
        return deleteFamilies;
    }

    /**
     * 当前是否没有正在进行的登录
     */
    public boolean isLoginIdle() {
        // True for IDLE, DONE and for the null state before any login, so only a running login
        // reports busy.
        MyLogger.kLog().d("loginServerState:" + state);
        return state != HomeMateActionState.DOING;
    }

    public void login(LoginParam loginParam) {
        synchronized (this) {
            // DOING is set before any asynchronous work, so isLoginIdle reports busy as soon as
            // login returns.
            state = HomeMateActionState.DOING;
        }
        this.loginParam = loginParam;
        MyLogger.kLog().d("Start to login server." + loginParam);
        startTime = System.currentTimeMillis();
        loginResult = -1;
        if (currentFamilies != null) {
            currentFamilies.clear();
        }
        if (cachedFamilies != null) {
            cachedFamilies.clear();
        }

        // The family and binding snapshots are taken on the calling thread before the pool task
        // starts, so they exist before saveFamilies and processBindChanges can run.
        cachedFamilies = FamilyDao.getInstance().getAll();
        bindings = UserGatewayBindDao.getInstance().findAll();
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {

            @Override
            public void run() {
                // Both checks run on the pool thread; passing them skips the key request, and
                // searchingFamily marks that mode so a failure can fall back to a key request.
                if (isLoggedIn() && checkIdcMatch(ServerLoginManager.this.loginParam.familyId)) {
                    // 用户已登录成功，存在账号中的idc和family中的idc一致，不用去通过网络去获取新的comm通讯密钥
                    MyLogger.kLog().i("User is login success and socket is connected," +
                            "do search family action.");
                    searchingFamily = true;
                    startSearchTask(ServerLoginManager.this.loginParam);
                } else {
                    // 用户可能未登录，或socket已断开，需要请求server通讯密钥
                    MyLogger.kLog().w("User is not login or socket is disconnect,do request server key action.");
                    requestCommKey();
                }
            }
        });
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * The family query's result: the same as the key manager's binding result.
     */
    @Override
    public void onResult(int result, String familyId, List<UserGatewayBind> userGatewayBinds) {
        onBindingsResult(result, familyId, userGatewayBinds);
    }

    @Override
    public void onBindingsResult(int resultCode, final String familyId, final List<UserGatewayBind> binds) {
        if (resultCode == 0) {
            ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                @Override
                public void run() {
                    // 处理绑定关系的改变
                    processBindChanges(familyId, binds);
                    loadServerData(UserAccountPreferences.getCurrentUserId(context), familyId);
                }
            });
        } else {
            String curFamilyId = FamilyHelper.getCurrentFamilyId();
            MyLogger.kLog().w("\u67e5\u8be2\u5bb6\u5ead\u7ed1\u5b9a\u5173\u7cfb\u5931\u8d25\uff0c\u5c1d\u8bd5\u8bfb\u53d6\u5bb6\u5ead\u6570\u636e.curFamilyId:" + curFamilyId);
            loadServerData(UserAccountPreferences.getCurrentUserId(context), curFamilyId);
        }
    }

    @Override
    public final void onDeviceResult(String key, int result) {
        MyLogger.kLog().d("key:" + key + ",result:" + result);
        keyManager.removeServerKeyListener(this);
        MyLogger.wlog().i(TAG + "- \u5f53\u524d\u662f\u5426\u5df2\u7ecf\u7533\u8bf7\u8fc7\u4e86\u901a\u8baf\u5bc6\u94a5 hadRequestKey=" + hadRequestKey);
        if (!hadRequestKey) {
            if (result == 0) {
                startSearchTask(loginParam);//查询家庭
            } else {
                synchronized (this) {
                    state = HomeMateActionState.DONE;
                }
                logLoginCost();
                loginResult = result;
                callback.onLoginFailed(result);
            }
        }
        hadRequestKey = true;
    }

    @Override
    public final void onLoadServerFinish(String tag, List<String> uids, int code) {
        logLoginCost();
        callback.onLoadFinished(code);
        serverLoader.removeCallback(this);
        synchronized (this) {
            state = HomeMateActionState.DONE;
        }

        if (noticeFamilyChanged) {
            // 刷新首页，以便按家庭重新分离设备
            EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        }
    }

    /**
     * Detaches from the key manager and the loader, stops every pending request and sets IDLE
     * rather than DONE.
     */
    public void logout() {
        MyLogger.kLog().w("");
        unregisterKeyListener();
        cancelRequests();
        releaseServerLoader();
        BaseRequest2.stopRequests(familyRequest, gatewayUpdater, familyListener);
        synchronized (this) {
            state = HomeMateActionState.IDLE;
        }
    }

    /**
     * -1 from the start of a login until onLoginResult or a failed key result sets it; 0 means the
     * server login succeeded, even while data is still loading.
     */
    public int getLoginResult() {
        return loginResult;
    }

}
