/*
 * Runs reconnect requests for hubs and for the server one at a time, through a single process-wide
 * queue. reconnect() enqueues an action, and it starts work only when the queue was empty.
 * checkReconnect then arms a 35 s timeout on a main-looper Handler, chooses the local or the
 * server path, and either checks an existing session with a heartbeat or runs the full chain: LAN
 * search, then hub key, then hub login; or server key, then server login. Every asynchronous
 * result (search, key, login, heartbeat, timeout) ends in checkCallback. That method pops the
 * queue head, notifies its listener, settles other queued actions that can share the result, and
 * starts the next action. mCurrentReconnectAction, the queue and mLocalFoundUids are shared by all
 * these callbacks; the queue and the found-uid set are touched under LOCK_RECONNECT.
 */
package com.zenlavex.homemate.core.reconnect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.UserManager;
import com.zenlavex.homemate.model.TokenReport;
import com.zenlavex.homemate.model.account.RegisterCache;
import com.zenlavex.homemate.model.base.OnRequestHubKeyListener;
import com.zenlavex.homemate.model.base.OnRequestServerKeyListener;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.base.RequestKeyX;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.QueryHubOnlineStatus;
import com.zenlavex.homemate.model.heartbeat.Heartbeat;
import com.zenlavex.homemate.model.login.ClientLogin;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.CmdTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * Singleton that also acts as the hub-key and server-key listener for RequestKeyX. It registers
 * itself before each key request and unregisters once a result is accepted for the current stage.
 */
public class Reconnect implements OnRequestHubKeyListener,
		OnRequestServerKeyListener {
	/** 超时时间35s */
	private static final int TIME_TIMEOUT = 35 * 1000;
	public static final String SERVER = "server";
	/**
	 * The only message code the handler reacts to; a pending message of this code is what
	 * isReconnecting() treats as "reconnect in progress".
	 */
	private static final int WHAT_TIMEOUT = 1;
	/**
	 * Login-type values stored on the action. onHubKeyResult branches on them when a hub key
	 * request fails: REQUEST_KEY may retry through a LAN search, while SEARCH falls through to the
	 * server or state checks.
	 */
	private static final int LOGIN_TYPE_SEARCH = 0;
	private static final int LOGIN_TYPE_REQUEST_KEY = 1;
	/**
	 * Reloaded from UserCache when an action starts and before each login; isServerLogined and the
	 * server key requests read this field, so it must hold the current user.
	 */
	private String userName;
	private String password;
	/**
	 * 页面引用Context引起内存泄露 获取全局Context
	 */
	private Context mContext;
	/**
	 * Collaborators are built once in the constructor and reused by every action.
	 */
	private RequestKeyX mRequestKeyX;
	private SearchGateway mSearchGateway;
	private ClientLogin mClientLogin;
	/**
	 * volatile so the double-checked creation in getInstance publishes a fully built instance.
	 */
	private static volatile Reconnect sReconnect;
	/**
	 * Guards singleton creation, the queue and mLocalFoundUids.
	 */
	private static final Object LOCK_RECONNECT = new Object();
	/**
	 * The head is the action in progress: checkCallback removes the first element when the current
	 * action finishes, so the head and mCurrentReconnectAction must refer to the same action.
	 */
	private static volatile LinkedList<ReconnectAction> mReconnectQue = new LinkedList<ReconnectAction>();
	/**
	 * The action that every asynchronous result is matched against; checkCallback drops results
	 * whose uid differs from this action's uid.
	 */
	private volatile ReconnectAction mCurrentReconnectAction;
	/**
	 * Bound to the main looper, so the timeout handling and the checkCallback it triggers run on
	 * the main thread.
	 */
	private Handler mHandler;

	/**
	 * Uids reported by the latest LAN search; cleared before each search and whenever the queue is
	 * emptied.
	 */
	private volatile ConcurrentHashSet<String> mLocalFoundUids;

	private Reconnect() {
		this.mLocalFoundUids = new ConcurrentHashSet<String>();
		// Uses the application context, so the singleton does not hold an Activity.
		initReconnect(ViHomeApplication.getAppContext());
	}

	/**
	 * Lock-free fast path; initObject re-checks under the lock so only one instance is ever
	 * created.
	 */
	public static Reconnect getInstance() {
		if (sReconnect == null) {
			initObject();
		}
		return sReconnect;
	}

	private static void initObject() {
		synchronized (LOCK_RECONNECT) {
			if (sReconnect == null) {
				sReconnect = new Reconnect();
			}
		}
	}

	/**
	 * 所有方法执行回到主线程
	 * 
	 * @param context
	 */
	private void initReconnect(Context context) {
		mContext = context;
		initSearchGateway();
		initRequestKey();
		initLogin();
		// The handler is created last; no timeout is armed until checkReconnect runs.
		initHandler();
	}

	private void initSearchGateway() {
		// Search results drive the local path: if the current action's uid was found, the chain
		// moves on to a hub key request; if not, the code falls back to the server or fails,
		// depending on the request config.
		mSearchGateway = new SearchGateway(mContext) {
			@Override
			public void onSearch(List<GatewayInfo> gatewayInfos) {
				MyLogger.commLog().i(
						"gatewayInfos:" + gatewayInfos
								+ "\n mCurrentReconnectAction:"
								+ mCurrentReconnectAction);
				synchronized (LOCK_RECONNECT) {
					// The set is rebuilt under the lock, so it only ever reflects this search.
					mLocalFoundUids.clear();
					if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
						if (mLocalFoundUids == null) {
							mLocalFoundUids = new ConcurrentHashSet<String>();
						} else {
							mLocalFoundUids.clear();
						}
						for (GatewayInfo gatewayInfo : gatewayInfos) {
							mLocalFoundUids.add(gatewayInfo.uid);
						}
					}
				}

				if (mCurrentReconnectAction != null
						&& mCurrentReconnectAction.getUid() != null) {
					final String reUid = mCurrentReconnectAction.getUid();
					final RequestConfig requestConfig = mCurrentReconnectAction
							.getRequestConfig();

					// Hub not on the LAN: its socket is dropped on the socket thread pool, then
					// one of three outcomes follows.
					if (!mLocalFoundUids.contains(reUid)) {//未找到请求的uid
						ZenlavexThreadPool.getInstance().submitSocketTask(
								new Runnable() {
									@Override
									public void run() {
										MinaSocket.disconnect(reUid);
									}
								});
						if (requestConfig != null
								&& requestConfig.state == 1) {//只支持本地操作
							MyLogger.commLog().w(
									"Could not found " + reUid
											+ " at local and can not switch to server"
											+ ",checkCallback now.");
							// Local-only request: the chain ends here with 349 when the command
							// qualifies as a remote error, or 258 otherwise.
							int result = isRemoteError(mCurrentReconnectAction) ? 349
									: 258;
							mCurrentReconnectAction.setReconnectHubResult(result);
							checkCallback(reUid, result, false);
						} else if (requestConfig != null
								&& requestConfig.originalTarget == 0) {
							MyLogger.commLog().w(
									"Could not found " + reUid
											+ " at local,try to server");
							setTarget(mCurrentReconnectAction, 1);
							mCurrentReconnectAction.setCurrentTarget(1);
							// Requests that work without a network leave the stored socket mode
							// for this uid unchanged.
							if (!requestConfig.isNoNeedNetwork) {
								SocketModeCache.saveSocketMode(mContext,
										reUid, 1);
							}
							if (isServerLogined()) {
								MyLogger.kLog()
										.i("Found app has been connected server,callback now.");
								checkCallback(reUid, 0, false);
							} else {
								doReconnect(mCurrentReconnectAction, reUid,
										false);
							}
						} else {
							MyLogger.kLog().w("服务器、本地均重连失败，回调重连结果");
							// Both paths have been tried, so it reports the result stored by
							// onServerKeyResult.
							checkCallback(reUid, mCurrentReconnectAction
									.getReconnectServerResult(), false);
						}
					} else {//找到主机,本地重连
						MyLogger.kLog().i(
								"本地搜索到主机" + reUid + ",本地重连");
						// Hub found: a local-only key request is sent, keeping the action's
						// no-network flag; the result continues in onHubKeyResult.
						RequestConfig config = RequestConfig
								.getOnlyLocalConfig();
						config.isNoNeedNetwork = requestConfig.isNoNeedNetwork;
						mRequestKeyX.addRequestHubKeyListener(Reconnect.this);
						mRequestKeyX.requestHubKey(reUid, true, config);
					}
				} else {
					MyLogger
							.kLog()
							.e("mCurrentReconnectAction is null or uid is empty."
									+ "mCurrentReconnectAction:"
									+ mCurrentReconnectAction);
				}

			}
		};
	}

	/**
	 * Chooses between code 349 and a path-specific code in the failure branches, based on the
	 * action's command.
	 */
	private boolean isRemoteError(ReconnectAction reconnectAction) {
		return reconnectAction != null
				&& CmdTool.isCanToastRemoteError((Command) reconnectAction.getCommand());
	}

	private void initRequestKey() {
		mRequestKeyX = RequestKeyX.getInstance(mContext);
	}

	private void initLogin() {
		// Hub login results complete the action as local. Server login results carry no hub uid,
		// so they are reported against the current action's uid.
		mClientLogin = new ClientLogin(mContext) {

			@Override
			public void onLoginHubResult(String uid, int result) {
				MyLogger.commLog().d("uid:" + uid + ",result:" + result);
				checkCallback(uid, result, true);
			}

			@Override
			public void onLoginServerResult(String userId, int result) {
				MyLogger.commLog().d(
						"userId:" + userId + ",result:" + result
								+ ",mLocalFoundUids:" + mLocalFoundUids);
				// After a server login succeeds, the push token is reported and hub online status
				// is refreshed; neither affects the reconnect result.
				if (result == 0) {
					reportToken();
					queryHubOnline();
				}
				if (mCurrentReconnectAction != null
						&& mCurrentReconnectAction.getUid() != null) {
					checkCallback(mCurrentReconnectAction.getUid(), result,
							false);
				} else {
					MyLogger.commLog().e(
							"mCurrentReconnectAction:"
									+ mCurrentReconnectAction);
				}

			}

			/**
			 * hub版本号更改
			 */
			@Override
			protected void onHubVersionIdChanged(String uid, boolean isLocal) {
				MyLogger.kLog().w(uid + " is reset.");
			}

		};
	}

	/**
	 * 上报token
	 */
	private void reportToken() {
		// Fire-and-forget: the report result is only logged.
		TokenReport tokenReport = new TokenReport(mContext) {
			@Override
			public void onTokenReportResult(int result) {
				MyLogger.commLog().d("onTokenReportResult()-result=" + result);
			}
		};
		tokenReport.startTokenReport();
	}

	/**
	 * 查询App关联的所有hub的在线状态,主动查询结果无需返回
	 */
	private void queryHubOnline() {
		// The result is not passed to any reconnect listener; stopProcessResult runs after the
		// default handling in the superclass.
		new QueryHubOnlineStatus() {

			@Override
			protected void onQueryHubOnlineStatusResult(int result,
					Map<String, Integer> hubOnlineStatuses) {
				super.onQueryHubOnlineStatusResult(result, hubOnlineStatuses);
				stopProcessResult();
			}

		}.queryHubOnlineStatus(FamilyManager.getCurrentFamilyId());

	}

	private void initHandler() {
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// After 35 s with no result, the current action is completed with 322 through the
				// normal path, so queued actions still advance.
				case WHAT_TIMEOUT:
					MyLogger.commLog().e(
							"Reconnect timeout.\nmCurrentReconnectAction:"
									+ mCurrentReconnectAction);
					if (mCurrentReconnectAction != null
							&& mCurrentReconnectAction.getUid() != null) {
						checkCallback(mCurrentReconnectAction.getUid(),
								322, false);
					} else {
						MyLogger.kLog().e(mReconnectQue);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 重连动作入口
	 * 
	 * @param reconnectAction
	 */
	/** 待重连动作个数大于1进如队列 */
	public void reconnect(ReconnectAction reconnectAction) {
		boolean isQueEmpty;
		synchronized (LOCK_RECONNECT) {
			RequestConfig requestConfig = reconnectAction.getRequestConfig();
			if (requestConfig != null) {
				if (requestConfig.isNoNeedNetwork
						&& requestConfig.target != 0) {
					MyLogger.kLog().w("不需要网络，但requestTarget为服务器，请求配置异常，重新修正。");
					requestConfig.target = 0;
				}
				requestConfig.originalTarget = requestConfig.target;
			}

			isQueEmpty = mReconnectQue.isEmpty();
			mReconnectQue.add(reconnectAction);
			if (!isQueEmpty) {
				MyLogger.commLog().d(
						"Reconnect queue has reconnect action.\nAll reconnect actions are "
								+ mReconnectQue.size());
				MyLogger.kLog().d("start-------加入重连队列");
				for (ReconnectAction action : mReconnectQue) {
					MyLogger.kLog().d(action);
				}
				MyLogger.kLog().d("end---------加入重连队列");
			}
		}
		// Starts outside the lock, so search, key and login work do not run while it is held.
		if (isQueEmpty) {
			checkReconnect(reconnectAction);
		}

	}

	/** 当前重连action为空设置第一次从队列中取的action */
	private void checkReconnect(ReconnectAction reconnectAction) {
		MyLogger.commLog().d("reconnectAction:" + reconnectAction);
		int netStatus = NetUtil.judgeNetConnect(mContext);
		if (netStatus == 0) {
			callbackNetError();
		}
		boolean isInterruptReconnect = false;
		if (netStatus == 0) {
			// 获取下一个下一条重连动作
			ReconnectAction nextReconnectAction = getNextReconnectAction();
			MyLogger.kLog()
					.d("网络异常，回调所有需要网络环境才能操作的重连动作。当前重连动作："
							+ nextReconnectAction);
			mCurrentReconnectAction = nextReconnectAction;
			if (mCurrentReconnectAction == null) {
				isInterruptReconnect = true;
				MyLogger.commLog().i("没有需要等待重连操作");
			}
		} else {
			mCurrentReconnectAction = reconnectAction;
		}
		// 中断重连
		if (isInterruptReconnect) {
			return;
		}

		String uid = mCurrentReconnectAction.getUid();
		RequestConfig requestConfig = mCurrentReconnectAction
				.getRequestConfig();
		// Without a config the path cannot be chosen, so the action ends with 1.
		if (requestConfig == null) {
			MyLogger.kLog().e("requestConfig is null.");
			checkCallback(uid, 1, false);
		} else {
			int requestState = requestConfig.state;
			// On mobile data (status 2), a local-only request that needs a network cannot reach
			// the hub, so it fails at once with 349 or 1.
			if (netStatus == 2
					&& requestState == 1
					&& !requestConfig.isNoNeedNetwork) {
				MyLogger.kLog()
						.d("连接移动网络，但当前请求只能与主机通信，回调：仅限本地操作");
				int result = isRemoteError(mCurrentReconnectAction) ? 349
						: 1;
				checkCallback(uid, result, false);
				return;
			}

			userName = UserCache.getCurrentUserName(mContext);
			password = UserCache.getMd5Password(mContext, userName);
			// Type-0 actions need a stored user name and an MD5 password; the password may be
			// empty only when the register type is 8. Otherwise the action ends with 12.
			if (mCurrentReconnectAction.getReconnectType() == 0) {// 登录动作
				if (StringUtil.isEmpty(userName)
						|| (StringUtil.isEmpty(password) && RegisterCache
								.getRegisterType(userName) != 8)) {
					MyLogger.kLog().w("重连发现账号密码异常");
					checkCallback(uid, 12,
							false);
					return;
				}
			}
			// The timer is armed before any asynchronous step. callback() cancels it whenever a
			// result is delivered.
			checkReconnectTimeout();
			// Example: state 0, needs network, target 0, status 1 (wifi) gives local first; the
			// same request on status 2 goes to the server.
			boolean isLocalFirst = isTryLocalFirst(netStatus, requestConfig);// 是否本地模式优先
			setCurrentReconnectActionRequestTarget(isLocalFirst ? 0
					: 1);
			doReconnect(mCurrentReconnectAction, uid, isLocalFirst);
		}

	}

	/**
	 * Sets both target and originalTarget, preferring the command's config over the action's own.
	 * Resetting originalTarget makes the later one-time fallbacks depend on the path actually
	 * chosen here.
	 */
	private void setCurrentReconnectActionRequestTarget(int target) {
		if (mCurrentReconnectAction != null) {
			Command command = (Command) mCurrentReconnectAction.getCommand();
			RequestConfig requestConfig = null;
			if (command != null) {
				requestConfig = command.getRequestConfig();
			} else {
				requestConfig = mCurrentReconnectAction.getRequestConfig();
			}
			if (requestConfig != null) {
				requestConfig.target = target;
				requestConfig.originalTarget = target;
				mCurrentReconnectAction.setRequestConfig(requestConfig);
			} else {
				MyLogger.kLog().e("requestConfig is null.");
			}
		}
	}

	private boolean isEmptyReconnectQueue() {
		synchronized (LOCK_RECONNECT) {
			return mReconnectQue == null || mReconnectQue.isEmpty();
		}
	}

	/**
	 * 本地或服务器重连，已登录时先测试心跳
	 * 
	 * @param reconnectAction
	 * @param uid
	 */
	private void doReconnect(ReconnectAction reconnectAction, String uid,
			boolean local) {
		if (local) {// 本地重连
			if (canTestHubHeartbeat(mContext, uid)) {
				doHubHeartbeat(reconnectAction, uid);
			} else {
				reconnectHub(reconnectAction, uid);
			}
		} else {// 服务器重连
			if (canTestSearverHeartbeat()) {
				doServerHeartbeat(reconnectAction, uid);
			} else {
				reconnectServer(reconnectAction);
			}
		}
	}

	/**
	 * Sends a local-only heartbeat to the hub. The anonymous listener unregisters itself on the
	 * first result. Success records socket mode 0 and completes the action as local; failure goes
	 * to reconnectHub.
	 */
	private void doHubHeartbeat(final ReconnectAction reconnectAction,
			final String uid) {
		MyLogger.kLog().i("Test hub heartbeat is ok?");
		RequestConfig hubReqConfig = new RequestConfig();
		hubReqConfig.state = 1;
		hubReqConfig.type = 2;
		hubReqConfig.target = 0;
		if (reconnectAction != null && reconnectAction.getRequestConfig() != null) {
			hubReqConfig.isNoNeedNetwork = reconnectAction.getRequestConfig().isNoNeedNetwork;
		}
		new Heartbeat(mContext) {
			@Override
			public void onHubHeartbeatResult(int result, String reUid) {
				super.onHubHeartbeatResult(result, reUid);
				MyLogger.kLog().d("reUid:" + reUid + ",result:" + result);
				unregisterEvent(this);
				if (result == 0) {
					SocketModeCache.saveSocketMode(mContext, reUid,
							0);
					checkCallback(reUid, result, true);
				} else {// 主机重连
					reconnectHub(reconnectAction, reUid);
				}
			}
		}.startHubHeartbeat(uid, hubReqConfig);
	}

	/**
	 * On success the token is reported again and socket mode 1 is saved when a uid exists; failure
	 * goes to reconnectServer.
	 */
	private void doServerHeartbeat(final ReconnectAction reconnectAction,
			final String uid) {
		MyLogger.kLog().i("Test server heartbeat is ok ?");
		RequestConfig serverReqConfig = new RequestConfig();
		serverReqConfig.state = 2;
		serverReqConfig.type = 2;
		serverReqConfig.target = 1;
		new Heartbeat(mContext) {
			@Override
			public void onServerHeartbeatResult(int result) {
				super.onServerHeartbeatResult(result);
				MyLogger.kLog().d("result:" + result + ",uid:" + uid);
				unregisterEvent(this);
				if (result == 0) {
					reportToken();
					if (!TextUtils.isEmpty(uid)) {
						SocketModeCache.saveSocketMode(mContext, uid,
								1);
					}
					checkCallback(uid, result, false);
				} else {// 服务器重连
					reconnectServer(reconnectAction);
				}
			}
		}.startServerHeartbeat(serverReqConfig);
	}

	/**
	 * 服务器、本地心跳测试
	 * 
	 * @param context
	 * @param uid
	 * @return
	 */
	public boolean canTestHubHeartbeat(Context context, String uid) {
		return GatewayTool.isHubLoginSuccess(context, uid);
	}

	/**
	 * Needs both a connected socket and a successful login, whereas canServerRequest accepts
	 * either one.
	 */
	public boolean canTestSearverHeartbeat() {
		return MinaSocket.isServerConnected()
				&& UserManager.getInstance(mContext).isLoginSuccess();
	}

	/**
	 * 服务器可请求，远程请求服务器、本地服务器、控制模块
	 * 
	 * @return
	 */
	public boolean canServerRequest() {
		return MinaSocket.isServerConnected()
				|| UserManager.getInstance(mContext).isLoginSuccess();
	}

	/**
	 * 正在重连服务器
	 * 
	 * @return
	 */
	public boolean isServerReconnecting() {
		boolean isServerReconnecting = false;
		synchronized (LOCK_RECONNECT) {
			if (isReconnecting() && !mReconnectQue.isEmpty()
					&& mCurrentReconnectAction != null) {
				RequestConfig requestConfig = mCurrentReconnectAction
						.getRequestConfig();
				if (requestConfig != null
						&& requestConfig.target == 1) {
					isServerReconnecting = true;
				}
			}
		}
		return isServerReconnecting;
	}

	/**
	 * Moves the action to target 0. A local-only request that needs a network and is not on wifi
	 * fails with 349 or 1. Otherwise, requests that work without a network ask the hub for its key
	 * directly, and all others start a LAN search that continues in onSearch.
	 */
	private void reconnectHub(ReconnectAction reconnectAction, String uid) {
		if (reconnectAction != null) {
			setTarget(reconnectAction, 0);
			reconnectAction.setCurrentTarget(0);
			if (!reconnectAction.getRequestConfig().isNoNeedNetwork
					&& !NetUtil.isWifi(mContext)
					&& reconnectAction.getRequestConfig().state == 1) {
				MyLogger.kLog().d("设置了仅限本地操作，但当前网络非wifi或者网线，结束重连");
				int errorCode = isRemoteError(reconnectAction) ? 349
						: 1;
				checkCallback(uid, errorCode, false);
			} else {
				reconnectAction.setLoginType(LOGIN_TYPE_SEARCH);
				if (reconnectAction.getRequestConfig().isNoNeedNetwork) {
					mRequestKeyX.addRequestHubKeyListener(this);
					mRequestKeyX.requestHubKey(uid, true,
							RequestConfig.getOnlyLocalConfig(true));
				} else {
					doSearchGateway();
				}
			}
		} else {
			MyLogger.kLog().w("reconnectAction is null.uid:" + uid);
		}
	}

	/**
	 * Does nothing when no action is current. For type-1 actions the key result is final, so they
	 * use requestServerKey with false. Other types go through doReconnectServerKey (true), then
	 * log in from onServerKeyResult.
	 */
	private void reconnectServer(ReconnectAction reconnectAction) {
		if (mCurrentReconnectAction != null) {
			mRequestKeyX.addRequestServerKeyListener(this);
			setTarget(reconnectAction, 1);
			reconnectAction.setCurrentTarget(1);
			int checkReconnectType = mCurrentReconnectAction
					.getReconnectType();
			if (checkReconnectType == 1) {
				mRequestKeyX.requestServerKey(userName, false, false);
			} else {
				doReconnectServerKey();
			}
		}
	}

	/**
	 * Changes only target and leaves originalTarget alone. Because of that, the fallback checks
	 * (originalTarget 0 to server, originalTarget 1 to hub) let each action switch paths at most
	 * once instead of alternating.
	 */
	private void setTarget(ReconnectAction reconnectAction, int curTarget) {
		RequestConfig requestConfig = reconnectAction.getRequestConfig();
		if (requestConfig != null) {
			requestConfig.target = curTarget;
		} else {
			MyLogger.kLog().w("requestConfig is null." + reconnectAction);
		}
	}

	/**
	 * Peeks without removing; checkCallback owns removal of the head.
	 */
	private ReconnectAction getNextReconnectAction() {
		ReconnectAction nextReconnectAction = null;
		synchronized (LOCK_RECONNECT) {
			if (!mReconnectQue.isEmpty()) {
				nextReconnectAction = mReconnectQue.getFirst();
			}
		}
		return nextReconnectAction;
	}

	/**
	 * Explicit states win (1 local, 2 server). Auto with no network needed goes local; auto with a
	 * network needed goes local only for target 0 on wifi. Any other state value goes to the
	 * server.
	 */
	private boolean isTryLocalFirst(int netStatus, RequestConfig requestConfig) {
		boolean isLan = false;
		if (requestConfig.state == 1) {// 本地
			isLan = true;
		} else if (requestConfig.state == 2) {// 远程
			isLan = false;
		} else if (requestConfig.state == 0) {// 自动
			if (requestConfig.isNoNeedNetwork) {// 不需要网络的状态下重连先尝试本地
				isLan = true;
			} else {// 需要网络
				if (requestConfig.target == 0
						&& netStatus == 1) {// 指定主机且连接wifi
					isLan = true;
				} else {
					isLan = false;
				}
			}
		}
		return isLan;
	}

	private void doSearchGateway() {
		synchronized (LOCK_RECONNECT) {
			// Cleared first, so onSearch never sees uids from an earlier search.
			mLocalFoundUids.clear();
		}
		mSearchGateway.search();
	}

	private void doReconnectServerKey() {
		MyLogger.commLog().d();
		mRequestKeyX.requestServerKey(userName, true, false);
	}

	/**
	 * Results are ignored while the action is remote-only or currently targets the server, because
	 * a late hub key result must not drive a server-stage action.
	 */
	@Override
	public void onHubKeyResult(String uid, String key, int result) {
		MyLogger.commLog().d(
				"uid:" + uid + ",result:" + result + ",key:" + key);
		if (mCurrentReconnectAction == null) {
			MyLogger.commLog().e("mCurrentReconnectAction is null");
			return;
		}
		RequestConfig requestConfig = mCurrentReconnectAction
				.getRequestConfig();
		if (requestConfig != null) {
			if (requestConfig.state == 2) {
				MyLogger.kLog().e(
						"当前重连action仅仅支持远程操作，不处理申请网关密钥结果。"
								+ mCurrentReconnectAction);
				return;
			}
			if (requestConfig.target != 0) {
				MyLogger.kLog().e(
						"当前重连action正在跟服务器通信，不处理申请网关密钥结果。"
								+ mCurrentReconnectAction);
				return;
			}
		}

		// The listener is removed only after a result is accepted, so filtered results leave it
		// registered.
		removeRequestKeyListener(true);
		// Failed key requests for network-dependent actions record socket mode 1 for the uid.
		if (result != 0 && requestConfig != null
				&& !requestConfig.isNoNeedNetwork) {
			SocketModeCache.saveSocketMode(mContext, uid, 1);
		}
		final int loginType = mCurrentReconnectAction.getLoginType();
		if (result == 0) {
			userName = UserCache.getCurrentUserName(mContext);
			password = UserCache.getMd5Password(mContext, userName);

			// 登录Hub
			LoginParam loginParam = LoginParam.getLoginHubParam(uid, userName,
					password, FamilyManager.getCurrentFamilyId());
			RequestConfig rc = null;
			// LoginParam decides whether this is a hub login (local-only config, keeping the
			// no-network flag) or a remote one.
			if (loginParam.isLoginHub()) {
				rc = RequestConfig.getOnlyLocalConfig();
				if (mCurrentReconnectAction.getRequestConfig() != null) {
					rc.isNoNeedNetwork = mCurrentReconnectAction
							.getRequestConfig().isNoNeedNetwork;
				}
			} else {
				rc = RequestConfig.getOnlyRemoteConfig();
			}
			mClientLogin.login(loginParam, rc);
		} else if (loginType == LOGIN_TYPE_REQUEST_KEY) {
			MyLogger.commLog().w(
					"Request " + uid + " key is failed,try do search ");
			if (NetUtil.isWifi(mContext)) {// 校验是wifi状态，尝试局域网搜索
				mCurrentReconnectAction.setLoginType(LOGIN_TYPE_SEARCH);
				doSearchGateway();
			} else if (requestConfig.state == 1) {
				// 仅限本地，回调失败
				int errorCode = isRemoteError(mCurrentReconnectAction) ? 349
						: 1;
				checkCallback(uid, errorCode, false);
			} else {// 服务器尝试
				if (!isServerLogined()) {
					if (requestConfig.originalTarget == 0) {
						MyLogger.commLog().w(
								"Request " + uid
										+ " key fail and user not login server"
										+ ",try server.");
						setTarget(mCurrentReconnectAction,
								1);
						mCurrentReconnectAction
								.setCurrentTarget(1);
						doReconnect(mCurrentReconnectAction, uid, false);
					} else {
						MyLogger.kLog().w("服务器、本地均重连失败，回调重连结果");
						checkCallback(uid, 1, false);
					}
				} else {
					MyLogger.commLog().w(
							"Request " + uid + " key fail and server is "
									+ "not login,checkCallback fail now.");
					checkCallback(uid, 0, false);
				}
			}
		} else if (requestConfig.state == 0) {
			if (!isServerLogined()) {
				if (requestConfig.originalTarget == 0) {
					MyLogger.commLog().w(
							"Request " + uid + " key fail and"
									+ " user not login server,try server.");
					setTarget(mCurrentReconnectAction,
							1);
					mCurrentReconnectAction
							.setCurrentTarget(1);
					doReconnect(mCurrentReconnectAction, uid, false);
				} else {
					MyLogger.commLog().w(
							"Request " + uid + " key fail and server is "
									+ "not login,checkCallback fail now");
					checkCallback(uid, result, false);
				}
			} else {
				MyLogger.commLog().i(
						"Request " + uid + " key fail but user has "
								+ "been logined server,checkCallback success now.");
				checkCallback(uid, 0, false);
			}
		} else {
			// Local-only requests on the search path end with the raw key result.
			checkCallback(uid, result, false);
		}
	}

	/**
	 * Mirrors onHubKeyResult for the server key. The result is stored on the action so that
	 * onSearch can report it if the hub path fails later.
	 */
	@Override
	public void onServerKeyResult(String key, int result) {
		MyLogger.commLog().d("server result:" + result + ",key:" + key);
		if (mCurrentReconnectAction == null) {
			MyLogger.commLog().e("mCurrentReconnectAction is null");
			return;
		}
		RequestConfig requestConfig = mCurrentReconnectAction
				.getRequestConfig();
		if (requestConfig != null) {
			if (requestConfig.state == 1) {
				MyLogger.kLog().e(
						"当前重连action仅仅支持本地操作，不处理申请服务器密钥结果。"
								+ mCurrentReconnectAction);
				return;
			}
			if (requestConfig.target != 1) {
				MyLogger.kLog().e(
						"当前重连action正在跟网关通信，不处理申请服务器密钥结果。"
								+ mCurrentReconnectAction);
				return;
			}
		}

		removeRequestKeyListener(false);
		mCurrentReconnectAction.setReconnectServerResult(result);
		final String uid = mCurrentReconnectAction.getUid();
		int checkReconnectType = mCurrentReconnectAction.getReconnectType();
		// Type-1 actions only needed the key, so the key result ends them.
		if (checkReconnectType == 1) {
			checkCallback(uid, result, false);
		} else if (result == 0) {
			userName = UserCache.getCurrentUserName(mContext);
			password = UserCache.getMd5Password(mContext, userName);

			// 登录服务器
			LoginParam loginParam = LoginParam.getLoginServerParam(userName,
					password, FamilyManager.getCurrentFamilyId());
			mClientLogin.login(loginParam);
		} else if (requestConfig != null) {
			// On wifi, an auto request that started on the server falls back to the hub once. If
			// the hub is still logged in, it completes locally with 0 straight away.
			if (NetUtil.isWifi(mContext)
					&& requestConfig.state == 0
					&& requestConfig.originalTarget == 1) {
				MyLogger.kLog().d(
						"连接wifi且允许本地重连，当重连服务器失败时尝试本地重连");
				if (GatewayTool.isHubLoginSuccess(mContext, uid)) {
					SocketModeCache.saveSocketMode(mContext, uid,
							0);
					checkCallback(uid, 0, true);
				} else {
					reconnectHub(mCurrentReconnectAction, uid);
				}
			} else {
				checkCallback(uid, result, false);
			}
		} else {
			MyLogger.kLog().e("requestConfig is null,stop reconnect.");
		}
	}

	/**
	 * 服务器是否处于登录状态
	 * 
	 * @return true 是
	 */
	private boolean isServerLogined() {
		return MinaSocket.isServerConnected()
				&& UserCache.getLoginStatus(mContext, userName) == 0;
	}

	private void checkReconnectTimeout() {
		// Clearing first keeps at most one timeout pending; removeCallbacksAndMessages(null)
		// clears every message on this handler.
		stopCheckReconnectTimeout();
		mHandler.sendEmptyMessageDelayed(WHAT_TIMEOUT, TIME_TIMEOUT);
	}

	/**
	 * 是否正在重连中
	 * 
	 * @return
	 */
	private boolean isReconnecting() {
		return mHandler.hasMessages(WHAT_TIMEOUT);
	}

	private void stopCheckReconnectTimeout() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Stops the search, key requests, login and timer, then empties the queue; queued actions get
	 * no listener call.
	 */
	public void cancel() {
		MyLogger.kLog().e("取消所有重连");
		if (mSearchGateway != null) {
			mSearchGateway.stopSearch();
		}
		mRequestKeyX.cancelAllRequestKey();
		removeRequestKeyListener(true);
		removeRequestKeyListener(false);
		if (mClientLogin != null) {
			mClientLogin.cancelLogin();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		clear();
	}

	private void removeRequestKeyListener(boolean isHub) {
		if (mRequestKeyX != null) {
			if (isHub) {
				mRequestKeyX.removeRequestHubKeyListener(this);
			} else {
				mRequestKeyX.removeRequestServerKeyListener(this);
			}
		}
	}

	public void clear() {
		synchronized (LOCK_RECONNECT) {
			mReconnectQue.clear();
			mLocalFoundUids.clear();
		}
	}

	/**
	 * 无网络情况下，回调队列中所有需要网络的重连动作并移出队列。
	 */
	private void callbackNetError() {
		MyLogger.commLog().d("Net error,callback now");
		synchronized (LOCK_RECONNECT) {
			if (mReconnectQue != null && !mReconnectQue.isEmpty()) {
				List<ReconnectAction> actions = new ArrayList<ReconnectAction>();
				for (ReconnectAction reconnectAction : mReconnectQue) {
					if (reconnectAction != null && !reconnectAction.isNoNeedNetwork()) {
						actions.add(reconnectAction);
					}
				}
				if (CollectionUtils.isNotEmpty(actions)) {
					for (ReconnectAction reconnectAction : actions) {
						callback(reconnectAction, 319, false);
						mReconnectQue.remove(reconnectAction);
					}
				}
			}
		}
		// Found uids only matter while actions are queued.
		if (isEmptyReconnectQueue()) {
			mLocalFoundUids.clear();
		}
	}

	/**
	 * 校验回调
	 * 
	 * @param uid
	 * @param result
	 *            连接结果
	 * @param isLocal
	 *            是否是本地连接
	 */
	private void checkCallback(String uid, int result, boolean isLocal) {
		MyLogger.commLog()
				.d("Before checkCallback "
						+ uid
						+ " reconnect result is "
						+ result
						+ ",isLocal:"
						+ isLocal
						+ "\nmCurrentReconnectAction:"
						+ mCurrentReconnectAction);
		if (mCurrentReconnectAction != null) {
			final String curUid = mCurrentReconnectAction.getUid();
			if (curUid != null && curUid.equals(uid)) {
				int netStatus = NetUtil.judgeNetConnect(mContext);
				// 移除重连队列中起始一条
				synchronized (LOCK_RECONNECT) {
					if (!mReconnectQue.isEmpty()) {
						try {
							MyLogger.kLog().d("start-----------回调重连结果前队列");
							for (ReconnectAction action : mReconnectQue) {
								MyLogger.kLog().d(action);
							}
							MyLogger.kLog().d("end-------------回调重连结果前队列");
							// Removes the head on the assumption that it is the current action;
							// the catch covers an empty list.
							mReconnectQue.removeFirst();
						} catch (Exception e) {
							// no element in the list.
							MyLogger.commLog().e(e);
						}
					}
				}
				// 需要网络的重连失败且当前无网络时，回调无网络
				int curReconnectResult = result;
				// Example: a network-dependent action fails with 258 while status is 0, so its
				// listener receives 319 instead.
				if (mCurrentReconnectAction.getRequestConfig() != null
						&& !mCurrentReconnectAction.getRequestConfig().isNoNeedNetwork
						&& (curReconnectResult != 0)
						&& (netStatus == 0)) {
					curReconnectResult = 319;
				}
				callback(mCurrentReconnectAction, curReconnectResult, isLocal);
				// 回调的后续重连
				if (netStatus == 0) {
					callbackNetError();
				}
				// Other queued actions are matched against the original result, not the 319
				// substitute.
				synchronized (LOCK_RECONNECT) {
					checkCallbackOther(result, isLocal);
				}

				// Starts the next head directly, so a chain of immediate failures runs as nested
				// calls.
				ReconnectAction nextReconnectAction = getNextReconnectAction();
				mCurrentReconnectAction = nextReconnectAction;
				if (mCurrentReconnectAction != null) {
					checkReconnect(mCurrentReconnectAction);
				} else {
					MyLogger.commLog()
							.i("没有需要等待重连操作。nextReconnectAction："
									+ nextReconnectAction);
				}

			} else {
				MyLogger.commLog().e(
						"checkCallback object is error."
								+ "curUid:" + curUid + ",uid:" + uid);
			}

		}
	}

	/**
	 * 回调队列中可共用当前重连结果的其他重连动作
	 * 
	 * @param result
	 * @param isLocal
	 */
	private void checkCallbackOther(int result, boolean isLocal) {
		if (mCurrentReconnectAction == null) {
			MyLogger.kLog().e("mCurrentReconnectAction is null");
			return;
		}
		RequestConfig curRequestConfig = mCurrentReconnectAction
				.getRequestConfig();
		if (curRequestConfig == null) {
			MyLogger.kLog().e("curRequestConfig is null");
			return;
		}
		final int curRequestState = curRequestConfig.state;
		final String curUid = mCurrentReconnectAction.getUid();
		List<ReconnectAction> reconnectActions = new ArrayList<ReconnectAction>();
		if (result == 0) {// 成功落定当前重连状态回调
			if (curRequestState == 1) {// 本地回调
				for (ReconnectAction reconnectAction : mReconnectQue) {
					if (curUid.equals(reconnectAction.getUid())) {
						RequestConfig requestConfig = reconnectAction
								.getRequestConfig();
						if (requestConfig == null) {
							MyLogger.kLog().e("requestConfig is null.");
							continue;
						}
						if (requestConfig.state == curRequestState
								&& curRequestConfig.isNoNeedNetwork == requestConfig.isNoNeedNetwork) {
							reconnectActions.add(reconnectAction);
						}
					}
				}
			} else if (curRequestState == 2) {// 远程回调
				for (ReconnectAction reconnectAction : mReconnectQue) {
					RequestConfig requestConfig = reconnectAction
							.getRequestConfig();
					if (requestConfig == null) {
						MyLogger.kLog().e("requestConfig is null.");
						continue;
					}
					int requestState = requestConfig.state;
					if (requestState == 2
							|| requestState == 0) {
						reconnectActions.add(reconnectAction);
					}

				}

			} else {// 落地回调
				for (ReconnectAction reconnectAction : mReconnectQue) {
					String uid = reconnectAction.getUid();
					RequestConfig requestConfig = reconnectAction
							.getRequestConfig();
					if (requestConfig == null) {
						MyLogger.kLog().e("requestConfig is null.");
						continue;
					}
					int requestState = requestConfig.state;
					if (curRequestConfig.isNoNeedNetwork == requestConfig.isNoNeedNetwork) {// 网络状态一致
						if (isLocal) {// 当前本地回调
							if (StringUtil.isEqual(curUid, uid)
									&& (requestState == 1 || requestState == 0)) {
								reconnectActions.add(reconnectAction);
							}
						} else {// 远程回调
							if (requestState == 2
									|| requestState == 0) {
								reconnectActions.add(reconnectAction);
							}
						}
					}

				}
			}
		} else {// 失败情况下参考action是否需要使用网络同时回调为相同值重连
			// Failure rules depend on the current network status, read again here.
			int netType = NetUtil.judgeNetConnect(mContext);
			boolean isNetError = netType == 0;
			for (ReconnectAction reconnectAction : mReconnectQue) {
				String uid = reconnectAction.getUid();
				RequestConfig requestConfig = reconnectAction
						.getRequestConfig();
				if (requestConfig == null) {
					MyLogger.kLog().e("requestConfig is null.");
					continue;
				}
				int requestState = requestConfig.state;
				// When the network is down or the result is 319, every action that needs a network
				// is failed too. Otherwise matching uses the current request's no-network flag and
				// state.
				if ((!isNetError && result != 319)
						|| requestConfig.isNoNeedNetwork) {
					// 网络正常，或该请求不依赖网络
					if (curRequestConfig.isNoNeedNetwork) {// 当前请求不依赖网络
						if (requestConfig.isNoNeedNetwork) {// 尝试回调为相同状态
							if (StringUtil.isEqual(curUid, uid)) {
								reconnectActions.add(reconnectAction);
							}
						}
					} else {// 当前请求需要网络
						if (!requestConfig.isNoNeedNetwork) {// 还是要依赖网络
							if (curRequestState == 1) {// 当前本地回调
								if (requestState == 1
										&& StringUtil.isEqual(curUid, uid)) {
									reconnectActions.add(reconnectAction);
								}
							} else if (curRequestState == 2) {// 远程回调
								if (requestState == 2) {
									reconnectActions.add(reconnectAction);
								} else if (requestState == 0
										&& netType == 2) {// 移动网络只请求远程
									reconnectActions.add(reconnectAction);
								}
							} else {// 落地回调
								if (requestState == 2
										|| requestState == 0) {
									reconnectActions.add(reconnectAction);
								} else {
									if (StringUtil.isEqual(curUid, uid)) {
										reconnectActions.add(reconnectAction);
									}
								}
							}

						}
					}
				} else {
					// 该请求依赖网络且当前网络异常
					reconnectActions.add(reconnectAction);
				}
			}
		}

		MyLogger.commLog().i(
				"All other reconnect callback actions:" + reconnectActions.size());
		if (!reconnectActions.isEmpty()) {
			MyLogger.kLog().d("start----------回调的其他重连");
			for (ReconnectAction action : reconnectActions) {
				MyLogger.kLog().d(action);
			}
			MyLogger.kLog().d("end------------回调的其他重连");
			// Iterates the separate list, so removing from the queue does not disturb the loop.
			for (ReconnectAction reconnectAction : reconnectActions) {
				callback(reconnectAction, result, isLocal);
				try {
					mReconnectQue.remove(reconnectAction);
				} catch (Exception e) {
					e.printStackTrace();
					MyLogger.commLog().e(e);
				}
			}
		}
	}

	/**
	 * 停止超时检测并回调重连结果
	 * 
	 * @param action
	 * @param result
	 * @param isLocal
	 */
	private void callback(ReconnectAction action, int result, boolean isLocal) {
		// Every delivered result cancels the pending timeout. Type-1 actions receive
		// onReconnectStart and all others onReconnectFinished with isLocal.
		stopCheckReconnectTimeout();
		if (action != null && action.getReconnectListener() != null) {
			ReconnectListener listener = action.getReconnectListener();
			// Reconnect type 1 actions only re-request a key, so they get onReconnectStart
			// instead of onReconnectFinished.
			if (action.getReconnectType() == 1) {
				listener.onReconnectStart(action, result);
			} else {
				listener.onReconnectFinished(action, result, isLocal);
			}
		}
	}
}
