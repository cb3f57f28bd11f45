/*
 * Runs a login as a chain of asynchronous callbacks: an optional server-key request, the client
 * login, a family query, a user-gateway binding query and finally a data load, with each step
 * started from the previous step's listener. A failed key request or login ends the chain and is
 * reported through the OnLoginServerListener, which must be set before loginServer is called
 * because it is used without a null check. Before loading, local records are reconciled with the
 * server: families the server no longer lists, or that are held locally under another account,
 * have their data deleted, and families whose gateway bindings moved are reset. The volatile
 * loginServerState lets other threads poll progress through isLoginServerFinish.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.constant.HomeMateActionState;
import com.zenlavex.homemate.core.UserManager;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadserver.LoadServer;
import com.zenlavex.homemate.core.load.loadserver.OnLoadServerListener;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.OnRequestServerKeyListener;
import com.zenlavex.homemate.model.base.RequestKeyX;
import com.zenlavex.homemate.model.family.CheckFamilyChange;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.QueryFamilys;
import com.zenlavex.homemate.model.family.QueryUserGatewayBind;
import com.zenlavex.homemate.model.gateway.QueryHubOnlineStatus;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：登录服务器。<br/>
 * 1.登录vicenter<br/>
 * 2.获取家庭<br/>
 * 3.加载数据<br/>
 * 4.查询Hub在线状态<br/>
 *
 */
public class LoginServer implements OnRequestServerKeyListener, OnLoadServerListener,
		QueryUserGatewayBind.OnQueryUserGatewayBindListener {
	/**
	 * Rebuilt on every login attempt in clientLogin, so a retry never reuses the previous instance
	 * or its callback.
	 */
	private ClientLogin clientLogin;
	private QueryFamilys mQueryFamilys;
	private QueryUserGatewayBind mQueryUserGatewayBind;
	private QueryHubOnlineStatus mQueryHubOnlineStatus;
	/**
	 * The LoadServer singleton, fetched lazily by loadServerData; it stays null until the first
	 * load, which is why the failure path in processLoginServer checks it.
	 */
	private LoadServer loadServer;
	/**
	 * 如果登录失败，重新请求一次服务器key
	 */
	private volatile boolean isReuqestKeyAfterLoginFail;
    /**
     * Shared key requester; this object is registered as its listener only while a key request is
     * pending and removes itself on the result or on cancel.
     */
    private RequestKeyX requestKeyX;

	/**
	 * 本地所有家庭
	 */
	private List<Family> mLocalAllFamilies;

	/**
	 * 最后一次登录成功的用户已有的家庭
	 */
	private List<Family> mLastFamilies;

	/**
	 * 最新查询到的当前用户已有的家庭
	 */
	private List<Family> mNewFamilies;
	/**
	 * 本地所有的用户网关绑定关系
	 */
	private List<UserGatewayBind> mLocalUserGatewayBinds;

	/**
	 * 登录服务器的状态
	 */
	private volatile HomeMateActionState loginServerState;
	/**
	 * vicenter登录结果
	 */
	private int clientLoginResult = -1;
	private Context context;

	/**
	 * 登录参数
	 */
	private LoginParam loginParam;
	/**
	 * 登录服务监听器
	 */
	private OnLoginServerListener onLoginServerListener;
	/**
	 * 登录数据开始时间
	 */
	private long loginStartTime;

	public LoginServer(Context context) {
		this.context = context;
        this.requestKeyX = RequestKeyX.getInstance(context);
	}

	/**
	 * 登录服务器，有两种情况：<br/>
	 * 1.请求servers<br/>
	 * 2.登录服务器<br/>
	 *
	 * @param loginParam 登录参数
	 */
	public void loginServer(LoginParam loginParam) {
		// DOING is set before any asynchronous work starts, so isLoginServerFinish reports false
		// for the whole chain; each terminal path sets DONE, and cancelLoginServer sets IDLE.
		synchronized (this) {
			loginServerState = HomeMateActionState.DOING;
		}
		this.loginParam = loginParam;
		MyLogger.kLog().d("Start to login server." + loginParam);
		loginStartTime = System.currentTimeMillis();
		// Reset so getClientLoginResult reads -1 until this attempt either succeeds with 0 or
		// fails with an error code.
		clientLoginResult = -1;


		if (mLastFamilies != null) {
			mLastFamilies.clear();
		}
		if (mLocalAllFamilies != null) {
			mLocalAllFamilies.clear();
		}
		// Snapshots taken before the server is queried: delFamilies and handleUserGatewayBind
		// compare the server's answers against these pre-login copies, not against rows written
		// during this run.
		mLocalAllFamilies = FamilyDao.getInstance().getAll();
		mLocalUserGatewayBinds = UserGatewayBindDao.getInstance().findAll();


		// With a live session the key request is skipped and login is tried at once, with one
		// fallback: if that login fails for any reason other than a missing network,
		// processLoginServer requests a fresh key and logs in again.
		if (isLoginFirst()) {
			// 1,如果用户登录成功过并且服务器连接成功，那么就直接获取家庭数据，加载数据，登陆成功
			// 2,再判断失败后是否先重新登陆服务器和连接socket
			MyLogger.kLog().i("User is login success and socket is connected,do search family action.");
			isReuqestKeyAfterLoginFail = true;
			clientLogin(loginParam);
		} else {
			// 1,如果用户登录失败或者服务器连接失败，进行重连或者登录
			// 2,然后在获取家庭数据，加载数据，登陆成功
			MyLogger.kLog().w("User is not login or socket is disconnect,do request server key action.");
			// requestServerKey clears the retry flag, so a login failure after a fresh key is
			// reported at once instead of retried.
			requestServerKey();
		}
	}

	/**
	 * 是否已经登录成功并连接服务器
	 *
	 * @return true: 已登录并连接服务器
	 */
	private boolean isLoginFirst() {
		return UserManager.getInstance(context).isLoginSuccess() && MinaSocket.isServerConnected() &&
				!TextUtils.isEmpty(UserCache.getCurrentUserId(context));
	}

	/**
	 * 请求服务器key
	 */
	private void requestServerKey() {
		isReuqestKeyAfterLoginFail = false;
		// The listener is added for each request and removed either in onServerKeyResult or in
		// cancelRequestKey.
		requestKeyX.addRequestServerKeyListener(this);
		requestKeyX.requestServerKey(loginParam.userName,true,true);
	}

	/**
	 * 加载数据完成
	 *
	 * @param tableNames 表名
	 */
	@Override
	public final void onLoadServerFinish(List<String> tableNames, int result) {
		showLoginServerCostTimtLog();
		onLoginServerListener.onLoadServerResult(result);
		// Detaching matters because LoadServer is a shared instance; without it, loads started
		// later by other callers would report back here.
		loadServer.removeListener(this);
		synchronized (this) {
			loginServerState = HomeMateActionState.DONE;
		}
	}

	@Override
	public final void onServerKeyResult(String key, int result) {
		MyLogger.kLog().d("result:" + result);
		// Removed before branching so no further key results reach this object for this login.
		requestKeyX.removeRequestServerKeyListener(this);
		// Zero means the key was obtained; any other code ends the chain with DONE and is passed
		// to onLoginServerFail and stored as the login result.
		if (result == 0) {
			clientLogin(loginParam);
		} else {
			synchronized (this) {
				loginServerState = HomeMateActionState.DONE;
			}

			showLoginServerCostTimtLog();
			clientLoginResult = result;
			onLoginServerListener.onLoginServerFail(result);
		}
	}

	/**
	 * 登录vicenter
	 *
	 * @param loginParam 包含用户名和密码
	 */
	private void clientLogin(LoginParam loginParam) {
		clientLogin = new ClientLogin(context) {

			@Override
			public void onLoginServerResult(String userId, int result) {
				// cancelClientLogin runs first so the finished ClientLogin and any pending family
				// or hub-status result handling are stopped before the next step starts.
				cancelClientLogin();
				processLoginServer(userId, result);
			}
		};
		clientLogin.login(loginParam);
	}

	/**
	 * 处理登录结果
	 *
	 * @param userId 用户id
	 * @param result 登录结果
	 */
	private void processLoginServer(String userId, int result) {
		MyLogger.kLog().d("userId:" + userId + ",result:" + result);
		// 网络不可用时统一按319处理
		if (result != 319 && !NetUtil.isNetworkEnable(context)) {
			result = 319;
		}
		// On success the user id from the login reply drives the family query, and
		// clientLoginResult becomes 0.
		if (result == 0) {
			clientLoginResult = result;
			onLoginServerListener.onLoginServerSuccess(userId);
			queryFamilies(userId);
		} else {
			// Allows one retry only: with the flag set on the live-session path, a non-network
			// failure triggers a new key request. A 319 result, or a second failure after that
			// retry, falls to the else branch and is reported.
			if (isReuqestKeyAfterLoginFail && result != 319) {
				isReuqestKeyAfterLoginFail = false;
				MyLogger.kLog().d("Fail to request server key and ready to reconnect socket and request server key again.");
				requestServerKey();
			} else {
				isReuqestKeyAfterLoginFail = false;
				synchronized (this) {
					loginServerState = HomeMateActionState.DONE;
				}

				clientLoginResult = result;
				showLoginServerCostTimtLog();
				onLoginServerListener.onLoginServerFail(result);
				// loadServer is non-null only after an earlier loadServerData call, so this stops
				// a load left running from a previous run.
				if (loadServer != null) {
					loadServer.cancelQueryData();
				}
			}
		}
	}

	/**
	 * 查询家庭
	 *
	 * @param userId 用户id
	 */
	private void queryFamilies(final String userId) {
		// Created once and reused; its callback calls stopProcessResult before handing the reply
		// to processFamily.
		if (mQueryFamilys == null) {
			mQueryFamilys = new QueryFamilys() {

				@Override
				public void onQueryFamilysResult(BaseEvent event) {
					stopProcessResult();
					if (event instanceof QueryFamilyEvent) {
						// A failed query falls back to the local families in processFamily.
						processFamily((QueryFamilyEvent) event);
					}
				}
			};
		}
		// Read before the query is sent, so mLastFamilies holds the families this user had before
		// login; getDeleteFamily and noticeFamilyChange compare against it.
		mLastFamilies = FamilyDao.getInstance().getFamilies(userId);
		mQueryFamilys.queryFamilys(userId, 0);
	}

	/**
	 * 处理获得家庭结果
	 *
	 * @param event 包含家庭列表
	 */
	private void processFamily(QueryFamilyEvent event) {
		String userId;
		if (event.isSuccess()) {
			userId = event.getUserId();
			mNewFamilies = event.getFamilyList();
		} else {
			userId = UserCache.getCurrentUserId(context);
		}

		// Read before saveFamilyId below overwrites it, so noticeFamilyChange can compare the
		// previous and the new current family.
		String oldFamilyId = FamilyManager.getFamilyId(userId);
		String curFamilyId = getCurrentFamilyId(userId, event);
		List<Family> oldFamilies = mLastFamilies;
		List<Family> newFamilies = event.getFamilyList();

		// An empty id means neither the server nor local storage offered a family; the chain then
		// ends without loading data.
		if (!TextUtils.isEmpty(curFamilyId)) {
			if (event.isSuccess()) {
				queryHubOnlineStatus(curFamilyId);
				// 需要先删除数据，在做以后的处理。最新的family列表不应该跟用户有关，跟家庭有关
				delFamilies(userId, newFamilies);
			}
			// Saved whether or not the family query succeeded, so the failure path goes on with
			// the locally chosen family.
			FamilyManager.saveFamilyId(userId, curFamilyId);
			FamilyManager.saveCurrentFamilyId(curFamilyId);

			// 是否重新加载下所有数据
			if (loginParam != null && loginParam.reloadAllUserData) {
				// 删除当前家庭下所有数据,保证后面的变更日志获取的全部数据
				FamilyManager.delFamilyAllData(context, curFamilyId);
				FamilyDao.getInstance().updateListData(userId, event.getFamilyList());
			}

			// Next step: the binding query, whose callback starts the data load.
			queryFamilyDeviceBind(userId, curFamilyId);

		} else {
			MyLogger.kLog().e("Could not get current familyId,callback now.");
			CheckFamilyChange.noticeFamilyChanged(userId);
			synchronized (this) {
				loginServerState = HomeMateActionState.DONE;
			}
			// The data load never starts on this path, so onLoadServerResult receives the family
			// query's own result code.
			onLoginServerListener.onLoadServerResult(event.getResult());
		}

		// noticeFamilyChange runs only when the server list was obtained; a fallback to local data
		// never posts a home refresh from here.
		if (event.isSuccess()) {
			noticeFamilyChange(oldFamilyId, curFamilyId, oldFamilies, newFamilies);
		}
	}

	/**
	 * 根据条件通知家庭变更
	 *
	 * @param oldFamilyId 旧的家庭Id
	 * @param curFamilyId 当前家庭Id
	 * @param oldFamilies 旧的家庭列表
	 * @param newFamilies 新的家庭列表
	 */
	private void noticeFamilyChange(String oldFamilyId, String curFamilyId,
									List<Family> oldFamilies, List<Family> newFamilies) {
		// 如果家庭Id相同，并且根据家庭Id得到的家庭的创建者、用户类型、是否管理员均相同就不需要通知家庭变化
		boolean noticeFamilyChanged = true;
		// The refresh is skipped only when both lists are non-empty, the current family id is
		// unchanged, the family is found in both lists and its creator, user type and admin flag
		// all match. Example: a first login with no earlier families always posts the refresh.
		if (CollectionUtils.isNotEmpty(oldFamilies) && CollectionUtils.isNotEmpty(newFamilies)) {
			if (StringUtil.isEqual(oldFamilyId, curFamilyId)) {
				Family oldFamily = null;
				for (Family family : oldFamilies) {
					if (StringUtil.isEqual(oldFamilyId, family.getFamilyId())) {
						oldFamily = family;
						break;
					}
				}
				Family newFamily = null;
				for (Family family : newFamilies) {
					if (StringUtil.isEqual(curFamilyId, family.getFamilyId())) {
						newFamily = family;
						break;
					}
				}

				if (oldFamily != null && newFamily != null && StringUtil.isEqual(oldFamily.getCreator(),
						newFamily.getCreator()) && oldFamily.getUserType() == newFamily.getUserType() && oldFamily.getIsAdmin() == newFamily.getIsAdmin()) {
					noticeFamilyChanged = false;
				}
			}

		}
		MyLogger.kLog().d("noticeFamilyChanged:" + noticeFamilyChanged);
		if (noticeFamilyChanged) {
			// 通知主页刷新
			EventBus.getDefault().post(new HomeViewRefreshEvent(2));
		}
	}

	/**
	 * 查询hub在线状态
	 *
	 * @param familyId 家庭Id
	 */
	private void queryHubOnlineStatus(String familyId) {
		// Created once and reused; it is only called after a successful family query.
		if (mQueryHubOnlineStatus == null) {
			mQueryHubOnlineStatus = new QueryHubOnlineStatus();
		}
		mQueryHubOnlineStatus.queryHubOnlineStatus(familyId);
	}

	/**
	 * 获取当前家庭的familyId。如果解析服务器返回家庭列表的事件不成功，则返回本地第一个家庭的Id或last family id
	 *
	 * @param userId 当前用户的最新userId
	 * @param event  返回的家庭列表事件
	 * @return 家庭Id
	 */
	private String getCurrentFamilyId(String userId, QueryFamilyEvent event) {
		/** 1.最后一次登录成功的家庭Id
		 *  2.当前用户的familyId**/
		String lastFamilyId = null;
		// Lookup order for the preferred family: the id passed in loginParam, then the id saved
		// for the user id, then the id saved under the user name.
		if (loginParam != null) { // 切换家庭
			lastFamilyId = loginParam.familyId;
		}
		if (TextUtils.isEmpty(lastFamilyId)) { // 当前用户的FamilyId
			lastFamilyId = FamilyManager.getFamilyId(userId);
		}
		if (TextUtils.isEmpty(lastFamilyId)) {
			MyLogger.kLog().w("Could not get familyId by " + userId + ",try use " + loginParam.userName);
			lastFamilyId = FamilyManager.getFamilyId(loginParam.userName);
		}

		MyLogger.kLog().d("userId:" + userId + ",lastFamilyId:" + lastFamilyId);
		/** 1.返回事件成功，且家庭信息不为空
		 *  2.以最后一次缓存家庭id为准
		 *  3.没有最后一次缓存家庭id，以第一个家庭为当前登录的家庭**/
		String currentFamilyId = null;
		// 解析家庭成功并且返回的家庭列表不为空
		if (event.isSuccess()) {
			// Example: preferred id B with server list [A, B] gives B; with [A, C] it gives A;
			// with an empty list the result stays null.
			List<Family> families = event.getFamilyList();
			if (CollectionUtils.isNotEmpty(families)) {
				//存在就直接返回
				if (!TextUtils.isEmpty(lastFamilyId)) {
					for (Family family : families) {
						if (lastFamilyId.equals(family.getFamilyId())) {
							currentFamilyId = lastFamilyId;
							break;
						}
					}
				}
				//不存在就使用第一个家庭
				if (TextUtils.isEmpty(currentFamilyId)) {
					currentFamilyId = families.get(0).getFamilyId();
				}
			}
		} else {
			// When the family query failed, the first locally stored family of this user is chosen
			// over the preferred id; the preferred id is used only when the user has no local
			// family.
			List<Family> families = FamilyDao.getInstance().getFamilies(userId);
			if (CollectionUtils.isNotEmpty(families)) {
				currentFamilyId = families.get(0).getFamilyId();
			} else {
				currentFamilyId = lastFamilyId;
			}
		}
		return currentFamilyId;
	}

	/**
	 * 删除不存在的家庭。<br/>
	 * ==================================<br/>
	 * 1.家庭管理员删除了家庭，此时用户不是家庭管理员但是用户Id与家庭Id的关系还存在本地，需要删除这样的无用数据<br/>
	 * 2.家庭管理员将用户从家庭中删除，此时用户不是家庭管理员但是用户Id与家庭Id的关系还存在本地，需要删除这样的无用数据<br/>
	 * 3.上述2条，如果登录前的家庭数据中有，查询家庭返回的家庭列表没有，需要删除家庭数据<br/>
	 * 4.本地属于其他账号的相同家庭，都删掉<br/>
	 *
	 * @param userId      用户Id
	 * @param curFamilies 服务器返回的家庭列表
	 */
	private void delFamilies(String userId, List<Family> curFamilies) {
		//登录前存在、服务器已不返回的家庭
		List<Family> delFamilies = getDeleteFamily(mLastFamilies, curFamilies);
		//本地属于其他账号的相同家庭
		List<Family> otherAccountFamilies = getFamilyFromOtherAccount(mLocalAllFamilies, curFamilies);
		// The two sources can name the same family more than once; familyIds below deduplicates so
		// each family's data is deleted only once.
		delFamilies.addAll(otherAccountFamilies);
		if (CollectionUtils.isNotEmpty(delFamilies)) {
			List<String> familyIds = new ArrayList<String>();
			for (Family delFamily : delFamilies) {
				String delFamilyId = delFamily.getFamilyId();
				if (!familyIds.contains(delFamilyId)) {
					familyIds.add(delFamilyId);
					FamilyManager.delFamilyAllData(context, delFamilyId);
				}
			}
		}
		// Runs after all deletions, including deletions for ids the server still lists, and also
		// runs when nothing was deleted.
		FamilyDao.getInstance().updateListData(userId, curFamilies);
	}

	/**
	 * 获取需要删除的家庭
	 *
	 * @param lastFamilies 本地数据库家庭
	 * @param curFamilies  vicenter家庭列表
	 * @return 需要删除的家庭
	 */
	private List<Family> getDeleteFamily(List<Family> lastFamilies, List<Family> curFamilies) {
		// Example: last [A, B] and current [B, C] return [A].
		List<Family> families = new ArrayList<Family>();
		for (Family oldFamily : lastFamilies) {
			String oldFamilyId = oldFamily.getFamilyId();
			boolean isDeleted = true;
			for (Family curFamily : curFamilies) {
				if (oldFamilyId.equals(curFamily.getFamilyId())) {
					isDeleted = false;
					break;
				}
			}
			if (isDeleted) {
				MyLogger.kLog().w("Delete " + oldFamily);
				families.add(oldFamily);
			}
		}
		return families;
	}

	/**
	 * Returns local rows whose family id appears in the server list but whose user id differs from
	 * that server entry's. Example: local (F1, userX) and server (F1, userY) return the local row;
	 * several matching rows or server entries can yield duplicates.
	 */
	private List<Family> getFamilyFromOtherAccount(List<Family> localAllFamilies, List<Family> curFamilies) {
		List<Family> families = new ArrayList<Family>();
		if (CollectionUtils.isNotEmpty(curFamilies)) {
			for (Family family : curFamilies) {
				String tmpFamilyId = family.getFamilyId();
				for (Family localFamily : localAllFamilies) {
					if (StringUtil.isEqual(tmpFamilyId, localFamily.getFamilyId())
							&& !StringUtil.isEqual(family.getUserid(), localFamily.getUserid())) {
						MyLogger.kLog().w("Need to delete family:" + localFamily);
						families.add(localFamily);
					}
				}
			}
		}
		return families;
	}

	/**
	 * 加载数据
	 *
	 * @param userId     用户Id
	 * @param familyId   家庭Id
	 */
	private void loadServerData(String userId, String familyId) {
		MyLogger.kLog().d("Start to load server data.");
		if (loadServer == null) {
			loadServer = LoadServer.getInstance(context);
		}
		// Stops any load already running on the shared instance before this one starts, then
		// re-registers this object for its result.
		loadServer.cancelQueryData();
		loadServer.addOnLoadServerListener(this);
		LoadParam loadParam = LoadParam.getLoadServerParam(context, userId, familyId);
		loadServer.loadServer(loadParam);
	}

	/**
	 * 取消请求服务器key
	 */
	private void cancelRequestKey() {
		// Only detaches the listener; a key request already sent is not stopped, but its result no
		// longer reaches this object.
		requestKeyX.removeRequestServerKeyListener(this);
	}

	/**
	 * 取消vicenter登录
	 */
	private void cancelClientLogin() {
		// Also called from every login reply, so besides the login it stops result handling of the
		// family and hub-status queries.
		if (mQueryFamilys != null) {
			mQueryFamilys.stopProcessResult();
		}
		if (clientLogin != null) {
			clientLogin.cancelLogin();
		}
		if (mQueryHubOnlineStatus != null) {
			mQueryHubOnlineStatus.stopProcessResult();
		}
	}

	/**
	 * 取消读取服务器数据
	 */
	private void cancelLoad() {
		if (loadServer != null) {
			loadServer.removeListener(this);
			loadServer.cancelQueryData();
		}
		BaseRequest.stopRequests(mQueryFamilys, mQueryHubOnlineStatus, mQueryUserGatewayBind);
	}

	/**
	 * 取消登录服务器，包括：<br/>
	 * 1,请求servers<br/>
	 * 2,登录服务器<br/>
	 * 3,接收数据<br/>
	 * 4,查询hub在线状态
	 *
	 */
	public void cancelLoginServer() {
		MyLogger.kLog().w("");
		cancelRequestKey();
		cancelClientLogin();
		cancelLoad();
		BaseRequest.stopRequests(mQueryFamilys, mQueryHubOnlineStatus, mQueryUserGatewayBind);
		synchronized (this) {
			// IDLE, like DONE, makes isLoginServerFinish return true.
			loginServerState = HomeMateActionState.IDLE;
		}
	}

	/**
	 * 显示登录总耗时
	 */
	private void showLoginServerCostTimtLog() {
		MyLogger.kLog().i("Login server cost " + (System.currentTimeMillis() - loginStartTime) + "ms");
	}

	/**
	 * 登录结果
	 *
	 * @return 错误码
	 */
	public int getClientLoginResult() {
		// -1 before the first login or while one is running, 0 after a successful client login,
		// otherwise the failing code, which is 319 whenever the network was down.
		return clientLoginResult;
	}

	/**
	 * 判断登录状态
	 *
	 * @return true: 不在登录中
	 */
	public boolean isLoginServerFinish() {
		MyLogger.kLog().d("loginServerState:" + loginServerState);
		// True for both IDLE and DONE; only DOING counts as in progress.
		return loginServerState != HomeMateActionState.DOING;
	}

	/**
	 * 设置登陆服务监听器
	 */
	public void setOnLoginServerListener(OnLoginServerListener onLoginServerListener) {
		this.onLoginServerListener = onLoginServerListener;
	}

	/**
	 * 查询家庭主人关联。
	 *
	 * @param userId   用户Id
	 * @param familyId 家庭Id
	 */
	private void queryFamilyDeviceBind(String userId, final String familyId) {
		// Created once with this object as listener; each query reports back through
		// onQueryUserGatewayBind.
		if (mQueryUserGatewayBind == null) {
			mQueryUserGatewayBind = new QueryUserGatewayBind();
			mQueryUserGatewayBind.setOnQueryUserGatewayBindListener(this);
		}
		mQueryUserGatewayBind.query(userId, familyId);
	}

	/**
	 * A successful query reconciles bindings and then loads data inside a thread-pool task; a
	 * failed query skips reconciliation and loads the family saved as current, directly on the
	 * calling thread.
	 */
	@Override
	public void onQueryUserGatewayBind(int result, final String familyId,
									   final List<UserGatewayBind> newUserGatewayBinds) {
		if (result == 0) {//查询成功,处理绑定关系后加载数据
			ZenlavexThreadPool.getInstance().submitTask(new Runnable() {
				@Override
				public void run() {
					handleUserGatewayBind(familyId, newUserGatewayBinds);
					loadServerData(UserCache.getCurrentUserId(context), familyId);
				}
			});

		} else {//失败就不删除，直接读取数据
			// processFamily stored this id with saveCurrentFamilyId before the binding query was
			// sent.
			String curFamilyId = FamilyManager.getCurrentFamilyId();
			MyLogger.kLog().w("查询家庭绑定关系失败，尝试读取家庭数据" + ".curFamilyId:" + curFamilyId);
			loadServerData(UserCache.getCurrentUserId(context), curFamilyId);
		}
	}

	/**
	 * 处理家庭和主人的对应关系。
	 * 删除无效的数据需要执行删除，需要重新分配的家庭需要删除并重新同步数据.
	 *
	 * @param familyId             家庭Id
	 * @param newUserGatewayBinds vicenter返回的家庭关联数据
	 */
	private void handleUserGatewayBind(String familyId, List<UserGatewayBind> newUserGatewayBinds) {
		// Step 1 collects this family's bindings from the snapshot taken in loginServer.
		List<UserGatewayBind> localUserGatewayBinds = new ArrayList<UserGatewayBind>();
		//1.取出跟familyId相同的本地数据
		if (CollectionUtils.isNotEmpty(mLocalUserGatewayBinds)) {
			for (UserGatewayBind localUserGatewayBind : mLocalUserGatewayBinds) {
				if (StringUtil.isEqual(localUserGatewayBind.getFamilyId(), familyId)) {
					localUserGatewayBinds.add(localUserGatewayBind);
				}
			}
		}
		//2.对比网络返回和本地数据库无效的绑定关系，取出不需要的uid
		List<String> deletedUids = new ArrayList<String>();
		List<String> needResetFamilyIds = new ArrayList<String>();
		// When the server returns no bindings, every local binding of this family counts as
		// deleted, yet no family is reset, because both later steps require a non-empty server
		// list.
		boolean isEmptyUid = CollectionUtils.isEmpty(newUserGatewayBinds);
		for (UserGatewayBind localUserGatewayBind : localUserGatewayBinds) {
			String deletedUid = localUserGatewayBind.getUid();
			boolean isDeleted = true;
			if (!isEmptyUid) {
				for (UserGatewayBind newUserGatewayBind : newUserGatewayBinds) {
					if (StringUtil.isEqual(deletedUid, newUserGatewayBind.getUid())) {
						isDeleted = false;
						break;
					}
				}
			}
			if (isDeleted) {
				deletedUids.add(deletedUid);
			}
		}
		boolean isLocalEmptyUid = CollectionUtils.isEmpty(mLocalUserGatewayBinds);
		// 3.被删除的uid如果在本地其他家庭中存在，这些家庭需要重置
		if (!isEmptyUid && CollectionUtils.isNotEmpty(deletedUids)) {
			// A deleted uid still bound to another local family marks that family for reset.
			for (UserGatewayBind localUserGatewayBind : mLocalUserGatewayBinds) {
				String localUid = localUserGatewayBind.getUid();
				String localFamilyId = localUserGatewayBind.getFamilyId();
				if (deletedUids.contains(localUid)) {
					if (!StringUtil.isEqual(localFamilyId, familyId)) {
						needResetFamilyIds.add(localFamilyId);
					}
				}
			}
		}
		//如果网络和本地结果都不为空，就比较本地id的绑定关系和网络返回的绑定关系
		if (!isLocalEmptyUid && !isEmptyUid) {
			// A server binding whose uid is bound locally to a different family marks the server's
			// family for reset. Example: local (u1, F1) and (u2, F2), current F1, server returns
			// (u2, F1): u1 is deleted, and u2 moved from F2 to F1, so F1 is reset.
			for (UserGatewayBind newUserGatewayBind : newUserGatewayBinds) {
				String newFamilyId = newUserGatewayBind.getFamilyId();
				if (!needResetFamilyIds.contains(newFamilyId)) {
					boolean needReset = false;
					String newUid = newUserGatewayBind.getUid();
					for (UserGatewayBind localUserGatewayBind : mLocalUserGatewayBinds) {
						if (StringUtil.isEqual(newUid, localUserGatewayBind.getUid())) {
							if (!StringUtil.isEqual(newFamilyId, localUserGatewayBind.getFamilyId())) {
								needReset = true;
								break;
							}
						}
					}
					if (needReset) {
						needResetFamilyIds.add(newFamilyId);
					}
				}
			}
			//4.删除需要重置的家庭数据，当前家庭则重新保存最新的家庭列表
			if (CollectionUtils.isNotEmpty(needResetFamilyIds)) {
				// needResetFamilyIds is not deduplicated, so a family marked twice has
				// delFamilyAllData run twice; when the current family is reset, its family list is
				// written again from mNewFamilies.
				for (String tmpFamilyId : needResetFamilyIds) {
					FamilyManager.delFamilyAllData(context, tmpFamilyId);
					if (StringUtil.isEqual(tmpFamilyId, familyId)) {
						FamilyDao.getInstance().updateListData(UserCache.getCurrentUserId(context), mNewFamilies);
					}
				}
			}
		}
		MyLogger.kLog().d("newUserGatewayBinds:" + newUserGatewayBinds);
		MyLogger.kLog().d("localUserGatewayBinds:" + localUserGatewayBinds);
		MyLogger.kLog().d("mLocalUserGatewayBinds:" + mLocalUserGatewayBinds);

		MyLogger.kLog().w("Need delete uids " + deletedUids);
		MyLogger.kLog().w("Need reset families " + needResetFamilyIds);
	}
}
