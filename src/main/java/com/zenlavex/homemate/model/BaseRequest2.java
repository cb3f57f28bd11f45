/*
 * Base class for requests that send a Command over a socket, retry it on a timer, fall back to
 * reconnecting or reloading data, and hand the outcome to subclass hooks. doRequestAsync registers
 * the handling instance on EventBus, stores the command under its serial and starts a
 * RequestRetryTimer. Each doRequest attempt sends the bytes; onRetriesExhausted either queues a
 * reconnect or reports a failure code. A matching response reaches onEventBackgroundThread, which
 * stops that serial and forwards the event to a main-thread Handler that calls the success or fail
 * hook. requestTimers, mSerialCommands and the serial set are all keyed by serial, and stopRequest
 * clears them.
 */
package com.zenlavex.homemate.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.callback.ResultListener;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.load.LoadCounter;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.core.reconnect.ReconnectAction;
import com.zenlavex.homemate.core.reconnect.ReconnectCounter;
import com.zenlavex.homemate.core.reconnect.ReconnectListener;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.core.serial.SerialManage;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.LoadEvent;
import com.zenlavex.homemate.model.base.RequestCache;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.base.RequestRetryTimer;
import com.zenlavex.homemate.model.control.ControlCallback;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.socket.MessageParser;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.socket.UdpSocketHelper;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastUtils;
import com.zenlavex.homemate.util.KeyCodeUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.data.HubIpCache;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import trace.TraceManager;
import trace.TraceSwitch;

public abstract class BaseRequest2 {

  /**
   * Messages with this what and a BaseEvent in obj go to the success or fail hooks; every other
   * what goes to onHandleMessage, so subclasses must not reuse this value for their own messages.
   */
  private static final int WHAT_RESULT = 666666;
  protected static final int WHAT_CALLBACK = 666667;
  public static final String JSON_KEY_DATA = "data";
  /**
   * Starts as the application context; doRequestAsync sets it again to the application context of
   * whatever context it is given.
   */
  public Context mContext = ViHomeApplication.getAppContext();
  /**
   * 一个请求可能包含多个serial。
   */
  protected CopyOnWriteArraySet<Long> mSerials = new CopyOnWriteArraySet<>();
  /**
   * Command code that subclasses set. getCommand builds commands with it and isProcessResult only
   * accepts events whose cmd equals it; -1 means unset and is logged as an error.
   */
  protected int cmd = -1;
  /**
   * 是否使用新的serial管理
   */
  boolean newSerialManage = false;
  /**
   * At most one live retry timer per serial: startRequestTimer cancels any existing entry before
   * it puts the new one, and cancelRequestTimer removes and cancels it.
   */
  private ConcurrentHashMap<Long, RequestRetryTimer> requestTimers = new ConcurrentHashMap<>();
  /**
   * Pending command for each serial. The load receiver, isUpdateData and both reconnect callbacks
   * read it, and the callbacks remove the entry so a given command is resumed at most once.
   */
  private ConcurrentHashMap<Long, Command> mSerialCommands = new ConcurrentHashMap<>();
  private final SerialManage mSerialManage = SerialManage.getInstance();
  /**
   * 处理结果的Handler
   */
  private Handler mHandler;
  /**
   * 加载数据完成的广播接收器
   */
  private BroadcastReceiver mLoadReceiver;
  private DeviceStatusDao mDeviceStatusDao = DeviceStatusDao.getInstance();
  /**
   * Counts reconnect attempts per command. canReconnect refuses once the count is at its maximum;
   * the count is cleared when a request stops or a data load fails.
   */
  private ReconnectCounter reconnectHepler = new ReconnectCounter();
  /**
   * Runtime subclass name, used only to tag log lines.
   */
  private String mChildClassName = getClass().getName();
  protected ResultListener eventDataListener;
  protected ControlCallback mIRequestCommandCallback;

  /**
   * A failure is reported twice: once as a BaseEvent that reaches onMainThreadFailResult through
   * the Handler, and once directly through onAsyncException on the current thread.
   */
  private void handleAsyncError(String uid, long serial, int errorCode, Command command) {
    postFailEvent(uid, command, errorCode);
    onAsyncException(uid, serial, errorCode);
  }

  /**
   * 下发命令失败。发送失败事件
   *
   * @param uid       设备uid
   * @param command   数据命令
   * @param errorCode 错误码
   */
  private void postFailEvent(String uid, Command command, int errorCode) {
    MyLogger.kLog().w("uid:" + uid + ",errorCode:" + errorCode + ",command:" + command);
    BaseEvent baseEvent;
    // Without a command the event carries cmd -1 and serial -1, so it still reaches the fail hook
    // even though it matches no request.
    if (command == null) {
      baseEvent = new BaseEvent(-1, -1L, errorCode);
    } else {
      baseEvent = new BaseEvent(command.getCmd(), command.getSerial(), errorCode);
    }
    baseEvent.setUid(uid);
    // The Handler is created lazily on the main looper, so this call works from any thread.
    ensureHandler();
    final Message msg = mHandler.obtainMessage(WHAT_RESULT);
    msg.obj = baseEvent;
    mHandler.sendMessage(msg);
  }

  /**
   * 值为15或197时返回false。
   */
  private boolean isRetryableCode(int errCode) {
    // The argument is a command code at its only call site; for example, 20 gives true, while 15
    // or 197 give false.
    return errCode != 15 && errCode != 197;
  }

  private void notifyMixPadNetworkCheck(Context context, Command command) {
    // The broadcast is sent only when there is no network, the app runs on a MixPad device, the
    // command has a config, and that config needs the network.
    if (!NetworkUtil.isNetworkAvailable(context) && AppUtils.isMixPadDevice() && command != null && command.getRequestConfig() != null && !command.getRequestConfig().isNoNeedNetwork) {
      MyLogger.kLog().d("请求接口时发现MixPad没有连接网络，开始检查mixpad网络");
      Intent intent = new Intent("viCenter_action");
      intent.putExtra("mixPadCheckNetwork", true);
      BroadcastUtils.sendBroadcast(context, intent);
    }
  }

  /**
   * Wraps the command in a RequestRetryTimer. doRequest runs once per attempt and sends the bytes;
   * onRetriesExhausted decides between reconnecting and reporting a timeout code.
   */
  private void startRequestTimer(final Command command) {
    byte[] sendData = command.getBytes();
    final long serial = command.getSerial();
    final RequestConfig config = command.getRequestConfig();
    final String uid = command.getUid();
    // Type 1 requests are stopped right after a send attempt and report no failure; canReconnect
    // also refuses types 1 and 2.
    final int type = config.type;
    // Target 0 means the local path; canReconnectSocket treats target 1 as the server.
    final boolean isLocal = config.target == 0;
    RequestConf requestConf = config.requestConf;
    final RequestRetryTimer requestTimer = new RequestRetryTimer(requestConf) {

      @Override
      public void doRequest() {
        int times = requestConf.totalCount;
        // A retry budget of zero fails at once with code 1, without sending anything.
        if (times == 0) {
          MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",Fail to do request because the totalCount is " + times);
          stopSendTask(serial);
          handleAsyncError(uid, serial, 1, command);
          return;
        }
        Context context = mContext;
        // No network and a request that needs one: type 1 simply stops, and any other type fails
        // with 10319.
        if (!NetworkUtil.isNetworkAvailable(context) && !config.isNoNeedNetwork) {
          notifyMixPadNetworkCheck(context, command);
          if (type == 1) {
            MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",sendResult:1,Only do request." + "command:" + command);
            stopRequest(serial);
          } else {
            stopSendTask(serial);
            handleAsyncError(uid, serial, 10319, command);
          }
        } else {
          // While the server link is reconnecting, remote regular-key commands other than 0x20 are
          // not sent. Type 1 stops; any other type queues a server reconnect (type 0), which
          // replays the command once it finishes.
          if (!isLocal && KeyCodeUtil.isRegularKey(command.getCmd()) && ReconnectManager.getInstance().isServerReconnecting() && command.getCmd() != 0x20) {
            MyLogger.kLog().w("Server is reconnecting...,don't send socket.command:" + command.getJsonObject());
            if (type == 1) {
              MyLogger.commLog().v("mChildClassName:" + mChildClassName + ",sendResult:1,Only do request." + "command:" + command);
              stopRequest(serial);
              return;
            } else {
              stopSendTask(serial);
              reconnect(command, 0);
              return;
            }
          }

          int sendResult;
          // A command with no bytes counts as send result 1, so it goes down the reconnect or
          // error path.
          if (sendData != null) {
            MyLogger.kLog().json(command.getJsonObject().toString(), 3);
            sendResult = SocketConnectionManager.getInstance().sendData(uid, sendData, config, serial);
          } else {
            sendResult = 1;
          }
          // Checked after sending: if the serial is no longer tracked (the request was stopped
          // meanwhile), the request is dropped without reporting anything.
          if (!needProcess(serial)) {
            MyLogger.commLog().e("请求已被取消。mChildClassName:" + mChildClassName + ",Reqeuset has been cannceled." + String.valueOf(command));
            stopRequest(serial);
            return;
          }
          if (type == 1) {
            MyLogger.commLog().v("mChildClassName:" + mChildClassName + ",sendResult:" + sendResult + ",Only do request." + "command:" + command);
            stopRequest(serial);
            return;
          }
          // 网络异常时，不决定是否重连
          if (NetworkUtil.getNetworkType(context) == 0 && !config.isNoNeedNetwork) {
            sendResult = 10319;
            // 决定是否重连
          } else if (sendResult == 0) {
            // On success the timer stays in requestTimers; it ends when a matching response calls
            // stopRequest(serial) or when retries run out.
            MyLogger.commLog().d("mChildClassName:" + mChildClassName + ",Send command:" + command);
            return;
          } else {
            // The local reconnect is tried before the server reconnect; if neither applies,
            // control falls through to report sendResult as the error.
            if (canReconnect(command)) {
              if (shouldReconnectLocal(command)) {
                stopSendTask(serial);
                reconnect(command, 1);
                return;
              } else if (shouldReconnectByServer(command)) {
                stopSendTask(serial);
                reconnect(command, 0);
                return;
              }
            }
          }

          String target = isLocal ? "local" : "server";
          MyLogger.commLog().e("mChildClassName:" + mChildClassName + "," + target + " sendResult(" + sendResult + ")" + ".command:" + command);
          // The timer is cancelled before the error is reported, so no further attempts run for
          // this serial.
          stopSendTask(serial);
          handleAsyncError(uid, serial, sendResult, command);
        }
        MyLogger.kLog().d("onAsyncTick end requestTimer:" + this);
      }

      @Override
      public void onRetriesExhausted() {
        MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",requestTimer:" + this + ",Request timeout." + "\n" + String.valueOf(command));
        int sendResult;
        // 网络异常时，不决定是否重连
        if (NetworkUtil.getNetworkType(mContext) == 0 && !config.isNoNeedNetwork) {
          sendResult = 10319;
        } else {
          int cmd = command.getCmd();
          // 离线设备的15命令不重连
          if (cmd != 15 || !isOfflineDeviceCommand(command)) {
            //check if socket reconnect
            boolean canReconnect = canReconnectSocket(uid, config);
            if (!canReconnect) {
              MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",Could not reconnect " + uid + " because socket time less 10000 ms." + "cmd:" + cmd);
            } else {
              if (shouldReconnectLocal(command)) {
                reconnect(command, 1);
                return;
              } else if (shouldReconnectByServer(command)) {
                reconnect(command, 0);
                return;
              }
            }
          }
          // Reached when no reconnect was queued, for example because canReconnectSocket returned
          // false or neither reconnect test held.
          sendResult = 10322;
        }
        // A type 1 timeout is only logged; no fail hook runs.
        if (type == 1) {
          MyLogger.kLog().d("本次请求不关心结果，不需要处理请求的结果.sendResult:" + sendResult);
        } else {
          String target = isLocal ? "local" : "server";
          MyLogger.commLog().w("mChildClassName:" + mChildClassName + "," + target + " sendResult(" + sendResult + ")" + ",this:" + this);
          handleAsyncError(uid, serial, sendResult, command);
        }
      }
    };
    // The serial is recorded before the timer starts, so needProcess already sees it during the
    // first doRequest. Any earlier timer for the same serial is cancelled first, because resends
    // after a reconnect reuse the serial.
    addSerial(serial);
    cancelRequestTimer(serial);
    MyLogger.kLog().d("Start requestTimer " + requestTimer);
    requestTimers.put(serial, requestTimer);
    requestTimer.start();
    // Tracing is gated by this request's cmd field.
    if (AppConfig2.traceEnabled && TraceSwitch.isEnabled(cmd)) {
      TraceManager.getInstance(mContext).recordCommand(command);
    }
  }

  /**
   * Boxed serial of the command, used as the key in mSerialCommands lookups by the reconnect
   * callbacks.
   */
  private Long getSerialKey(Command oldCommand) {
    Long serial = oldCommand.getSerial();

    return serial;
  }

  /**
   * The action carries the command and its config, so the listener can find the pending command
   * again by serial. It is marked as not forced and uses login type 0.
   */
  private ReconnectAction buildReconnectAction(Command command, int reconnectType) {
    ReconnectAction action = new ReconnectAction();
    action.setCmd(command.getCmd());
    action.setForceReconnect(false);//false表示没有强制重连
    action.setLoginType(0);
    action.setReconnectType(reconnectType);
    action.setUid(command.getUid());
    action.setRequestConfig(command.getRequestConfig());
    action.setCommand(command);
    return action;
  }

  /**
   * Messages with WHAT_RESULT are routed by BaseEvent.isSuccess; a WHAT_RESULT message whose obj
   * is not a BaseEvent is ignored. Any other what goes to onHandleMessage.
   */
  private void ensureHandler() {
    if (mHandler == null) {
      mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          if (msg.what == WHAT_RESULT) {
            Object obj = msg.obj;
            if (obj instanceof BaseEvent) {
              BaseEvent baseEvent = (BaseEvent) obj;
              if (baseEvent.isSuccess()) {
                onMainThreadSuccessResult(baseEvent);
              } else {
                onMainThreadFailResult(baseEvent);
              }
            }
          } else {
            onHandleMessage(msg);
          }
        }
      };
    }
  }

  /**
   * Receives every Handler message except WHAT_RESULT, for example those queued through
   * sendMessage or sendFailMessage. It runs on the main thread.
   */
  protected void onHandleMessage(Message msg) {
  }

  /**
   * 处理成功，在主线程执行
   *
   * @param baseEvent 事件
   */
  protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
  }

  /**
   * 处理成功，在后台线程执行
   *
   * @param baseEvent 事件
   */
  protected void onBackgroundThreadSuccessResult(BaseEvent baseEvent) {
  }

  /**
   * 处理失败，在主线程执行
   *
   * @param baseEvent 事件
   */
  protected void onMainThreadFailResult(BaseEvent baseEvent) {
  }

  /**
   * 异步请求异常
   *
   * @param uid       设备uid
   * @param serial    命令的序列号
   * @param errorCode 错误码
   */
  protected void onAsyncException(String uid, long serial, int errorCode) {

  }

  /**
   * 加载设备数据后，进行下一步的网络请求。
   *
   * @param command 原来的数据命令
   * @return 默认返回false，表示没有处理加载的数据。返回true时不再重新发起原来的请求。
   */
  protected boolean onLoadDataSuccess(Command command) {
    // When this returns false, the load receiver rebuilds the command and sends it again.
    return false;
  }

  /**
   * True when reconnecting is allowed and the command code is a regular key.
   */
  private boolean shouldReconnectByServer(Command command) {
    if (!canReconnect(command)) {
      return false;
    }
    return KeyCodeUtil.isRegularKey(command.getCmd());
  }

  /**
   * An empty uid or target 1 resolves to "server" and uses the current host from HostCache; any
   * other uid uses the hub IP cached for that uid. For example, uid "abc" with target 0 looks up
   * HubIpCache for "abc".
   */
  private boolean canReconnectSocket(String uid, RequestConfig config) {
    boolean canReconnect;
    int target = config.target;
    String host;
    if (StringUtil2.isEmpty(uid) || target == 1) {
      uid = "server";
    }
    if (!StringUtil2.isEmpty(uid) && !uid.equals("server")) {
      host = HubIpCache.getHubIp(ViHomeApplication.getAppContext(), uid);
    } else {
      host = HostCache.getCurrentHost();
    }
    canReconnect = MessageParser.isNotDuplicate(host);
    return canReconnect;
  }

  /**
   * A reconnectType in the config other than -1 overrides the key test: 1 means local, and any
   * other value means not local. With -1, a special-key command code selects local.
   */
  private boolean shouldReconnectLocal(Command command) {
    if (!canReconnect(command)) {
      return false;
    }
    RequestConfig requestConfig = command.getRequestConfig();
    if (requestConfig != null) {
      int isForceReconnectLocal = requestConfig.reconnectType;
      if (isForceReconnectLocal != -1) {
        return isForceReconnectLocal == 1;
      }
    }
    return KeyCodeUtil.isSpecialKey(command.getCmd());
  }

  /**
   * 是否为离线设备的命令
   *
   * @param command 命令
   * @return 离线时返回true, 在线时返回false
   */
  private boolean isOfflineDeviceCommand(Command command) {
    // Only command 15 with a non-null deviceId can count as offline. A JSON error is logged and
    // yields false.
    if (command != null && command.getCmd() == 15) {
      JSONObject jsonObject = command.getJsonObject();
      if (jsonObject != null && !jsonObject.isNull("deviceId")) {
        String deviceId = null;
        try {
          deviceId = jsonObject.getString("deviceId");
          boolean isOnline = mDeviceStatusDao.isDeviceIdOnline(deviceId);
          return !isOnline;
        } catch (JSONException e) {
          e.printStackTrace();
          MyLogger.commLog().e(e);
        }
      }
    }
    return false;
  }

  /**
   * 能否重连。
   *
   * @param command 命令
   * @return 能重连时返回true，否则返回false。
   */
  private boolean canReconnect(Command command) {
    // Reconnecting is refused when any of these holds: the network type is 0 and the request needs
    // a network; the request type is 1 or 2; the state is 1 on a network type other than 1 and the
    // request needs a network; the redo count is at its maximum. For example, state 1 on network
    // type 2 returns false.
    if (command == null) {
      return false;
    }
    // 没有网络时，只有无需网络的请求才能重连
    int networkType = NetworkUtil.getNetworkType(mContext);
    if ((networkType == 0) && ((command.getRequestConfig() == null) || !(command.getRequestConfig().isNoNeedNetwork))) {
      return false;
    }
    RequestConfig requestConfig = command.getRequestConfig();
    if (requestConfig.type == 1 || requestConfig.type == 2) {
      return false;
    }
    if ((requestConfig.state == 1) && (networkType != 1) && !(requestConfig.isNoNeedNetwork)) {
      return false;
    }
    if (reconnectHepler.isMaxRedoCount(command)) {
      MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",isMaxRedoCount:true,command:" + command);
      return false;
    }
    return true;
  }

  /**
   * In SerialManage mode the serial is cast to int, so only its low 32 bits are checked.
   */
  protected boolean needProcess(long serial) {
    if (newSerialManage) {
      return mSerialManage.isNeedProcessed((int) serial);
    } else {
      synchronized (mSerials) {
        return mSerials.contains(serial);
      }
    }
  }

  /**
   * 发送消息，在子类方法{@link #onHandleMessage(Message)}中处理。
   *
   * @param what  消息类型
   * @param event 错误码
   */
  protected void sendFailMessage(int what, int event) {
    MyLogger.kLog().w("what:" + what + ",errorCode:" + event);
    ensureHandler();
    Message msg = obtainMessage(what);
    msg.arg1 = event;
    mHandler.sendMessage(msg);
  }

  protected void sendMessage(Message msg) {
    MyLogger.kLog().w("msg:" + msg);
    ensureHandler();
    mHandler.sendMessage(msg);
  }

  protected void sendMessage(int what, Object object) {
    MyLogger.kLog().w("what:" + what + ",object:" + object);
    ensureHandler();
    Message msg = obtainMessage(what);
    msg.obj = object;
    mHandler.sendMessage(msg);
  }

  protected void sendMessage(int what, int arg, Object object) {
    MyLogger.kLog().w("what:" + what + ",arg1:" + arg + ",object:" + object);
    ensureHandler();
    Message msg = obtainMessage(what);
    msg.obj = object;
    msg.arg1 = arg;
    mHandler.sendMessage(msg);
  }

  /**
   * Calls ensureHandler, so it is safe to call before any message has been sent.
   */
  protected Message obtainMessage(int what) {
    ensureHandler();
    return mHandler.obtainMessage(what);
  }

  /**
   * Returns null by default; subclasses may override it.
   */
  protected JSONObject getRequestObject() {
    return null;
  }

  /**
   * One receiver per instance, created lazily. On a load broadcast it unregisters itself, then
   * uses the event's serial to resume or fail the command stored in mSerialCommands.
   */
  private void ensureLoadReceiver() {
    if (mLoadReceiver == null) {
      mLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          LoadEvent event = (LoadEvent) intent.getSerializableExtra("LOAD_EVENT");
          unregisterLoadReceiver();
          MyLogger.commLog().i("mChildClassName:" + mChildClassName + ",Load data finish,continue to do request." + "\n" + "event:" + event);
          long serial = event.getSerial();
          // A serial of 0 or less is only logged.
          if (serial > 0) {
            // 取出之前的数据命令
            if (!mSerialCommands.containsKey(serial)) {
              MyLogger.kLog().e(String.valueOf(mSerialCommands) + " not contain " + serial);
              return;
            }
            Command oldCommand = mSerialCommands.remove(serial);

            MyLogger.commLog().d("mChildClassName:" + mChildClassName + ",oldCommand:" + oldCommand);
            if (oldCommand == null) {
              MyLogger.kLog().e("mChildClassName:" + mChildClassName + ",oldCommand: is null.");
              return;
            }
            String uid = oldCommand.getUid();
            if (!TextUtils.isEmpty(uid)) {
              int loadResult = event.getResult();
              // If the serial is no longer tracked, the request was stopped while loading and the
              // result is ignored.
              if (!mSerials.contains(serial)) {
                MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",mSerials:" + mSerials + " not contain " + serial + ".The interface maybe has been canceled.");

              } else {
                //注意处理加载返回的状态
                if (loadResult == 0) {
                  if (!onLoadDataSuccess(oldCommand)) {
                    // For command 105 with a deviceId, if the latest AuthUnlockData for that
                    // device counts as authorized, the request fails with 10367 instead of being
                    // sent again. Registering again and re-adding the serial lets that failure
                    // pass isProcessResult.
                    if (oldCommand.getCmd() == 105) {
                      final JSONObject jsonObject = oldCommand.getJsonObject();
                      if (jsonObject != null && jsonObject.has("deviceId")) {
                        try {
                          final String deviceId = oldCommand.getJsonObject().getString("deviceId");
                          AuthUnlockData authUnlockData = AuthUnlockDao.getInstance().getLatestByDeviceId(deviceId);
                          if (AuthUnlockDao.getInstance().isUnlockAuthorized(authUnlockData)) {
                            registerEvent(oldCommand.getCmdType());
                            addSerial(serial);
                            reconnectHepler.removeRedoCount(oldCommand);
                            postFailEvent(uid, oldCommand, 10367);
                            onAsyncException(uid, serial, 10367);
                            return;
                          }
                        } catch (JSONException e) {
                          e.printStackTrace();
                          MyLogger.commLog().e(e);
                        }
                      }
                    }

                    // 重新生成数据命令
                    Command newCommand = ServerRequestBuilder.resendCommand(mContext, oldCommand.getJsonObject(), -1L);
                    newCommand.setUid(uid);
                    newCommand.setCmdType(oldCommand.getCmdType());
                    mSerialCommands.remove(serial);
                    removeSerial(serial);
                    int loadedCount = LoadCounter.getInstance().getLoadedCount(serial) + 1;
                    LoadCounter.getInstance().setLoadedCount(newCommand.getSerial(), loadedCount);
                    LoadCounter.getInstance().removeSerial(serial);
                    String target = TextUtils.isEmpty(uid) ? "server" : uid;
                    MyLogger.kLog().d("mChildClassName:" + mChildClassName + ",Has been loaded " + target + " " + loadedCount + " count");
                    doRequestAsync(mContext, newCommand.getCmdType(), newCommand);
                  }

                } else {
                  // A load that fails clears the redo count, makes sure this request is registered
                  // and its serial tracked, then reports loadResult as the failure.
                  reconnectHepler.removeRedoCount(oldCommand);
                  MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",Fail to load " + uid + " data.result:" + loadResult + ",callback now.");
                  registerEvent(oldCommand.getCmdType());
                  addSerial(serial);
                  postFailEvent(uid, oldCommand, loadResult);
                  onAsyncException(uid, serial, loadResult);
                }
              }
            } else {
              MyLogger.kLog().e("mChildClassName:" + mChildClassName + ",Invalid uid from " + oldCommand);
            }
          } else {
            MyLogger.kLog().e("mChildClassName:" + mChildClassName + ",Invalid serial:" + serial);
          }
        }
      };
    }
  }

  /**
   * The action includes the serial, so the receiver only hears about the load for this one
   * request.
   */
  private void registerLoadReceiver(long serial) {
    BroadcastUtils.registerReceiverForActions(mContext, mLoadReceiver, "LOADED_DATA" + serial);
  }

  /**
   * 更新本地数据，失败后是否重新向服务器请求。
   *
   * @param serial
   * @param code   错误码
   * @return true表示本地数据出错，需要从服务器拉取数据。
   */
  protected final boolean isUpdateData(long serial, int code) {
    if (code == 41) {
      if (LoadCounter.getInstance().isLoadLimitReached(serial)) {
        MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",Can not load data because " + serial + " has been loaded more than 3 count");
        LoadCounter.getInstance().removeLoadedCount(serial);
        return false;
      }
      Command oldCommand = mSerialCommands.get(serial);
      if (oldCommand != null && !TextUtils.isEmpty(oldCommand.getUid())) {
        MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",command:" + oldCommand);
        // 停止原先的命令
        stopSendTask(serial);
        ensureLoadReceiver();
        unregisterLoadReceiver();
        registerLoadReceiver(serial);
        return true;
      }
    }
    return false;
  }

  private void unregisterLoadReceiver() {
    BroadcastUtils.unregisterReceiver(mLoadReceiver, mContext);
  }

  protected boolean isProcessResult(BaseEvent baseEvent) {
    if (baseEvent != null) {
      // An event counts only if its serial is still tracked and its cmd equals this request's cmd;
      // for example, cmd 15 with serial 100 counts only when cmd is 15 and 100 is tracked. A null
      // event returns true, but onEventBackgroundThread filters nulls out first.
      boolean sameCmd = (cmd == baseEvent.getCmd());
      return needProcess(baseEvent.getSerial()) && sameCmd;
    } else {
      return true;
    }
  }

  /**
   * Registers the given instance with the default EventBus if it is not registered yet; exceptions
   * from register are logged and swallowed. The lock is this object, even when the argument is
   * another instance.
   */
  protected void registerEvent(BaseRequest2 cmdType) {
    synchronized (this) {
      if (!isRegisterEvent(cmdType)) {
        try {
          EventBus.getDefault().register(cmdType);
        } catch (Exception e) {
          e.printStackTrace();
          MyLogger.commLog().e(e);
        }
      }
    }
  }

  protected void unregisterEvent(BaseRequest2 cmdType) {
    synchronized (this) {
      if (isRegisterEvent(cmdType)) {
        EventBus.getDefault().unregister(cmdType);
      }
    }
  }

  protected boolean isRegisterEvent(BaseRequest2 cmdType) {
    if (cmdType == null) {
      MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",Request is null");
      return false;
    }
    synchronized (this) {
      return EventBus.getDefault().isRegistered(cmdType);
    }
  }

  /**
   * Uses this instance to receive the response.
   */
  protected void request(Command command) {
    doRequestAsync(mContext, this, command);
  }

  /**
   * 异步发起网络请求
   *
   * @param context 上下文
   * @param request 处理响应的请求实例。当需要取消请求时，可通过{@code request.stopProcessResult();}停止请求和处理响应。
   * @param command 命令
   */
  protected void doRequestAsync(Context context, BaseRequest2 request, Command command) {
    mContext = context.getApplicationContext();
    if (command != null) {
      MyLogger.commLog().i("mChildClassName:" + mChildClassName + ",registerEvent: " + request);
      //注册接收响应事件。
      registerEvent(request);
      //指定返回结果给哪类处理
      command.setCmdType(request);
      String uid = command.getUid();
      RequestConfig requestConfig = command.getRequestConfig();
      // A server-targeted command with a null uid gets "server", the same key that
      // canReconnectSocket and the reconnect listener fall back to.
      if (requestConfig.target == 1 && uid == null) {
        command.setUid("server");
      }

      // A new RequestConf is built from the command on every call, including resends after a
      // reload or reconnect.
      requestConfig.requestConf = new RequestConf(command);

      // The command is stored before the timer starts, so the reload and reconnect paths can find
      // it by serial.
      mSerialCommands.put(command.getSerial(), command);
      startRequestTimer(command);

    } else {
      MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",Can't obtain command.");
      // A missing command, for example from getCommand after a JSONException, fails with 10259, a
      // null uid and serial -1.
      postFailEvent(null, null, 10259);
      onAsyncException(null, -1L, 10259);
    }
  }

  protected Command getCommand(JSONObject jsonObject) {
    // Uses the remote-only request config by default.
    return getCommand(jsonObject, RequestConfig.getOnlyRemoteConfig());
  }

  protected Command getCommand(JSONObject jsonObject, RequestConfig requestConfig) {
    try {
      if (cmd == -1) {
        MyLogger.kLog().e("cmd is error." + this);
      }
      // Builds the command with this request's cmd and the builder's default serial; a
      // JSONException is printed and null is returned.
      return ServerRequestBuilder.buildCommand(mContext, jsonObject, cmd, ServerRequestBuilder.defaultSerial, requestConfig);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Afterwards needProcess is false for every serial tracked in mSerials, so late responses are
   * ignored. Redo counts and pending commands are also discarded.
   */
  public void stopRequest() {
    MyLogger.kLog().d("mChildClassName:" + mChildClassName + ",Stop all requests by " + getClass().getName());
    //此处直接取消所有定时器
    for (Map.Entry<Long, RequestRetryTimer> entry : requestTimers.entrySet()) {
      RequestRetryTimer timer = entry.getValue();
      if (timer != null) {
        timer.cancel();
      }
    }
    if (!newSerialManage) {
      synchronized (mSerials) {
        for (Long serial : mSerials) {
          RequestCache.getInstance().removeCommand(serial);
        }
        mSerials.clear();
      }
    }
    reconnectHepler.clearReconnectCounts();
    mSerialCommands.clear();
  }

  /**
   * Order: cancel the timer, stop tracking the serial, then drop the pending command with its redo
   * count and the RequestCache entry.
   */
  protected void stopRequest(long serial) {
    MyLogger.kLog().d("mChildClassName:" + mChildClassName + ",Stop request which serial is " + serial + " on " + this);
    //此处只取消该serial对应的定时器
    this.stopSendTask(serial);

    removeSerial(serial);
    if (mSerialCommands.containsKey(serial)) {
      Command oldCommand = mSerialCommands.remove(serial);
      //标识本次请求结束
      if (oldCommand != null) {
        reconnectHepler.removeRedoCount(oldCommand);
      }
    }
    RequestCache.getInstance().removeCommand(serial);
  }

  protected void stopSendTask(long serial) {
    MyLogger.kLog().d("mChildClassName:" + mChildClassName + ",serial:" + serial);
    cancelRequestTimer(serial);
  }

  /**
   * A null array and null entries are skipped.
   */
  public static void stopRequests(BaseRequest2... requests) {
    if (requests != null && requests.length > 0) {
      for (BaseRequest2 request : requests) {
        if (request != null) {
          request.stopProcessResult();
        }
      }
    }
  }

  public void stopProcessResult() {
    MyLogger.kLog().w(getClass().getSimpleName() + " stop request and stop process result");
    // Unregistering comes first, so no further events reach this instance while its state is
    // cleared.
    unregisterEvent(this);
    stopRequest();
  }

  private void removeSerial(long serial) {
    if (newSerialManage) {
      // In SerialManage mode the serial is handed back to the manager instead of being removed
      // from mSerials.
      mSerialManage.putRetrunSerial((int) serial);
    } else {
      synchronized (mSerials) {
        if (mSerials.contains(serial)) {
          mSerials.remove(serial);
        }
      }
    }
  }

  private void addSerial(long serial) {
    MyLogger.kLog().d("mChildClassName:" + mChildClassName + ",Record serial " + serial + " on " + this);
    if (newSerialManage) {
      mSerialManage.putSendSerial((int) serial);
    } else {
      synchronized (mSerials) {
        mSerials.add(serial);
      }
    }
  }

  /**
   * Removing before cancelling means each timer is cancelled at most once through this path;
   * exceptions are only logged.
   */
  private void cancelRequestTimer(long serial) {
    try {
      RequestRetryTimer requestTimer = requestTimers.remove(serial);

      if (requestTimer != null) {
        requestTimer.cancel();
      } // else 原来异步请求已经取消了
    } catch (Exception e) {
      MyLogger.commLog().e(e);
    }
  }

  protected void reconnect(final Command command, int reconnectType) {
    // The count goes up before the action is queued, so repeated reconnects of the same command
    // eventually hit the limit in canReconnect.
    reconnectHepler.increaseRedoCount(command);
    ReconnectManager manager = ReconnectManager.getInstance();
    ReconnectAction action = buildReconnectAction(command, reconnectType);
    action.setReconnectListener(new ReconnectListener() {
      @Override
      public void onReconnectStart(ReconnectAction action, int result) {
        if (action == null) {
          MyLogger.kLog().e("mChildClassName:" + mChildClassName + ",ReconnectAction is null.action: is null");
          return;
        }
        String uid;
        if (TextUtils.isEmpty(action.getUid())) {
          MyLogger.kLog().w("mChildClassName:" + mChildClassName + ",Could not found uid from " + action);
          action.setUid("server");
          uid = "server";
        } else {
          uid = action.getUid();
        }
        MyLogger.commLog().d("mChildClassName:" + mChildClassName + ",Rerequest key,result is " + result + ",action:" + action);
        Command oldCommand = (Command) action.getCommand();
        if (mSerialCommands == null || !mSerialCommands.containsKey(getSerialKey(oldCommand))) {
          MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",mSerialCommands" + String.valueOf(mSerialCommands) + " not contain server");
          return;
        }
        Command newCommand = mSerialCommands.remove(getSerialKey(oldCommand));
        if (result == 0) {
          MyLogger.commLog().i("mChildClassName:" + mChildClassName + ",Request server key success.");
          // A missing command, handler or JSON turns the success into failure code 1.
          if (newCommand == null || newCommand.getCmdType() == null || newCommand.getJsonObject() == null) {
            MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",oldCommand:" + newCommand);
            result = 1;
          } else {
            JSONObject serverRequestObject = newCommand.getJsonObject();
            Command command = ServerRequestBuilder.sendRequestWithConfig(mContext, serverRequestObject, newCommand.getCmd(), newCommand.getSerial(), null);
            // Keeping the original serial means the entry already in mSerials still matches the
            // response.
            command.setSerial(newCommand.getSerial());
            MyLogger.commLog().i("mChildClassName:" + mChildClassName + ",ready to request again.command:" + command);
            doRequestAsync(mContext, newCommand.getCmdType(), command);
            return;
          }
        } else {
          MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",Fail to request server key");
        }
        postFailEvent(uid, newCommand, result);
        onAsyncException(uid, newCommand == null ? 0 : newCommand.getSerial(), result);
      }

      @Override
      public void onReconnectFinished(ReconnectAction action, int result, boolean isLocal) {
        MyLogger.kLog().d("mChildClassName:" + mChildClassName + ",Reconnect result is " + result + "," + "isLocal:" + isLocal + "\n" + "reconnectAction:" + action);


        if (action == null) {
          MyLogger.kLog().e("mChildClassName:" + mChildClassName + ",ReconnectAction is null.action: is null");
          return;
        }
        String uid = action.getUid();
        Command oldCommand = (Command) action.getCommand();
        Long serialKey = getSerialKey(oldCommand);
        if (mSerialCommands == null || !mSerialCommands.containsKey(serialKey)) {
          MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",mSerialCommands" + String.valueOf(mSerialCommands) + " not contain " + serialKey);
          return;
        }
        oldCommand = mSerialCommands.remove(serialKey);
        boolean commandCanBeUsed = oldCommand != null
                && oldCommand.getCmdType() != null
                && oldCommand.getJsonObject() != null;
        // A usable command whose serial is no longer tracked was stopped during the reconnect, so
        // it is dropped without reporting anything.
        if (commandCanBeUsed && !mSerials.contains(oldCommand.getSerial())) {
          MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",mSerials:" + mSerials + " not contain " + oldCommand);
          return;
        }

        if (result == 0) {
          MyLogger.commLog().i("mChildClassName:" + mChildClassName + "," + uid + " reconnect success.");
          if (commandCanBeUsed) {
            RequestConfig requestConfig = oldCommand.getRequestConfig();
            int state = requestConfig.state;
            // State 2 fails with 1 after a local reconnect. Any state other than 1 or 2 points the
            // target to where the reconnect succeeded (0 local, 1 server). State 1 after a local
            // reconnect resends with the unchanged config.
            if (state == 2) {// 只请求服务器
              if (isLocal) {
                MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",Not process reconnect result when callback on local but " + "ask only server");
                result = 1;
                requestConfig = null;
              }
            } else if (state != 1) {
              if (isLocal) {
                requestConfig.target = 0;
              } else {
                requestConfig.target = 1;
              }
            } else if (!isLocal) {// 只请求局域网
              // After a server reconnect, a state-1 command fails with 10349 unless its code is 15
              // or 197; in that case result stays 0 and the command is resent with a null config.
              if (isRetryableCode(oldCommand.getCmd())) {
                result = 10349;
              }
              MyLogger.commLog().w("mChildClassName:" + mChildClassName + ",Not process reconnect result when callback on "
                      + "server but ask only local");
              requestConfig = null;
            }
            if (result == 0) {
              Command command = ServerRequestBuilder.sendRequestWithConfig(mContext, oldCommand.getJsonObject(), oldCommand.getCmd(), oldCommand.getSerial(), requestConfig);
              command.setSerial(oldCommand.getSerial());
              MyLogger.commLog().d("mChildClassName:" + mChildClassName + "," + uid + " reconnect success," + "ready to " + "request again.\ncommand:" + command);
              doRequestAsync(mContext, oldCommand.getCmdType(), command);
              return;
            }
          } else {
            MyLogger.commLog().e("mChildClassName:" + mChildClassName + ",uid:" + uid + ",oldCommand:" + oldCommand);
            result = 1;
          }
        } else if (result == 8 && ProductManager.getInstance().isWifiFlag1Uid(uid) && commandCanBeUsed) {
          if (oldCommand.getCmd() != 15) {
            Command command = ServerRequestBuilder.sendRequestWithConfig(mContext, oldCommand.getJsonObject(), oldCommand.getCmd(), oldCommand.getSerial(), null);
            command.setSerial(oldCommand.getSerial());
            MyLogger.commLog().i("mChildClassName:" + mChildClassName + "," + uid + " offline but the operate out of coco," +
                    "system think reconnect success,ready to request again.command:" + command);
            doRequestAsync(mContext, oldCommand.getCmdType(), command);
            return;
          }
          postFailEvent(uid, oldCommand, result);
          onAsyncException(uid, oldCommand.getSerial(), result);
          return;
        } else {
          if (AppUtils.isSpecialCode(result)) {
            // Login is requested for special codes when the uid is empty or "server", the user is
            // not logged in, or socket mode is not off for the uid; the failure is reported either
            // way.
            if (StringUtil2.isEmpty(uid) || uid.equals("server") || !(LoginSessionManager.getInstance(mContext).isCurrentUserLoggedIn()) || !SocketModeCache.isSocketModeOff(mContext, uid)) {
              AppUtils.notifyMainToLogin();
            }
          } else if (result == 10349 && commandCanBeUsed) {
            RequestConfig requestConfig = oldCommand.getRequestConfig();
            // 10349 stays as is only for state 1 requests; any other state reports 1 instead.
            if (requestConfig != null && requestConfig.state != 1) {
              result = 1;
            }
          }
          MyLogger.commLog().e("mChildClassName:" + mChildClassName + "," + uid + " reconnect fail.");
        }
        postFailEvent(uid, oldCommand, result);
        // Serial 0 is reported when no command was found.
        onAsyncException(uid, oldCommand == null ? 0 : oldCommand.getSerial(), result);
      }

    });
    manager.enqueueReconnect(action);
  }

  /**
   * Uses this request's cmd and serial -1.
   */
  protected void callbackFail(int errorCode) {
    callbackFail(cmd, -1L, errorCode);
  }

  /**
   * Goes straight to the main-thread hooks and skips isProcessResult, so no serial needs to be
   * tracked.
   */
  protected void callbackFail(int cmd, long serial, int errorCode) {
    MyLogger.kLog().w("cmd:" + cmd + ",serial:" + serial + ",result:" + errorCode);
    BaseEvent baseEvent = new BaseEvent(cmd, serial, errorCode);
    ensureHandler();
    final Message msg = mHandler.obtainMessage(WHAT_RESULT);
    msg.obj = baseEvent;
    mHandler.sendMessage(msg);
  }

  /**
   * Sends one UDP broadcast when the network is up or not needed. No timer is started and the
   * serial is not recorded.
   */
  protected void doLanRequestAsync(Command command) {
    byte[] sendData = command.getBytes();
    final long serial = command.getSerial();
    final RequestConfig config = command.getRequestConfig();
    final String uid = command.getUid();
    Context context = mContext;
    // 如果有sendData，就尝试发送数据。
    if (NetworkUtil.isNetworkAvailable(context) || config.isNoNeedNetwork) {
      if (sendData != null) {
        UdpSocketHelper.sendBroadcast(context, sendData);
      }
    }

    if (AppConfig2.traceEnabled && TraceSwitch.isEnabled(cmd)) {
      TraceManager.getInstance(mContext).recordCommand(command);
    }
  }

  /**
   * 注意，该回调方法是在另一个事件订阅方法里，最好不要在此直接做耗时的操作，因为这样会导致同一线程内，其他事件处理被阻塞。
   *
   * @param baseEvent
   */
  public final void onEventBackgroundThread(BaseEvent baseEvent) {
    if (baseEvent != null && isProcessResult(baseEvent)) {
      long serial = baseEvent.getSerial();
      stopRequest(serial);

      MyLogger.kLog().d("mChildClassName:" + mChildClassName + ",event:" + baseEvent);
      int result = baseEvent.getResult();
      if (result == 0) {
        onBackgroundThreadSuccessResult(baseEvent);
      }
      ensureHandler();
      final Message msg = mHandler.obtainMessage(WHAT_RESULT);
      msg.obj = baseEvent;
      mHandler.sendMessage(msg);
    }
  }

  /**
   * Returns this so calls can be chained.
   */
  public BaseRequest2 setEventDataListener(ResultListener eventDataListener) {
    this.eventDataListener = eventDataListener;
    return this;
  }

  public void setIRequestCommandCallback(ControlCallback iRequestCommandCallback) {
    this.mIRequestCommandCallback = iRequestCommandCallback;
  }
}
