/*
 * Base class for lock requests sent over the UART link. A subclass builds a LockCommand and calls
 * doRequestAsync(this, command). That call registers the request on the EventBus, records the
 * command by serial and, when connected, submits a pool task that sends the command a configured
 * number of times. Device replies and locally posted failures both arrive as BleEvents;
 * onEventBackgroundThread keeps only those for curSerial, stops the request and unregisters it. It
 * then hands the event to a main-looper Handler, which parses the event data into the subclass's
 * type argument and calls onMainThreadResult. newSerialManage chooses whether pending serials are
 * tracked in the shared SerialManage or in the local mSerials set.
 */
package com.zenlavex.homemate.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.ble.core.BleSecretkey;
import com.zenlavex.homemate.ble.core.serial.SerialManage;
import com.zenlavex.homemate.ble.listener.OnDataSendCallBack;
import com.zenlavex.homemate.ble.utils.BleDataHandler;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.BleConnectEvent;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.uart.UARTManager;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * 所有BLE请求的基类
 */
public abstract class BleBaseRequest<T> implements OnDataSendCallBack {

    /**
     * Message code for a BleEvent queued for main-thread parsing; any other code goes to
     * onHandleMessage.
     */
    private final static int WHAT_RESULT = 666666;
    /**
     * Pending serials, used only when newSerialManage is false; every access synchronizes on the
     * set itself.
     */
    protected HashSet<Long> mSerials = new HashSet<>();
    /**
     * One send task per serial. A new send for the same serial cancels the old task, and
     * stopRequest cancels and clears them all.
     */
    protected ConcurrentHashMap<Long, Future> mThreadFutures = new ConcurrentHashMap<>();
    /**
     * Command code of the last command given to doRequestAsync; onAsyncException copies it into
     * failure events. It is -1 until a command is set.
     */
    protected int cmd = -1;

    private final SerialManage mSerialManage;
    private ZenlavexThreadPool mZenlavexThreadPool;

    /**
     * Created lazily by initHandler, bound to the main looper.
     */
    private Handler mHander;
    //重连的最大次数
    private static final int RECONNECT_MAX_COUNT = 0;
    /**
     * Type argument T of the concrete subclass, resolved in the constructor and passed to Json
     * when parsing event data.
     */
    protected Type genericityType;
    private String mChildClassName;
    /**
     * Counters keyed by uid_cmd (see getReconnectCountKey); an entry is removed when a send cycle
     * ends or fails.
     */
    private ConcurrentHashMap<String, Integer> mReconnectCounts = new
            ConcurrentHashMap<String, Integer>();
    /**
     * Per-instance count, raised by one each time reconnect resends the command.
     */
    private int reconnectCount;
    protected LockCommand commandObj;
    /**
     * Commands by serial for getCommandBySerial; entries are dropped when the request stops.
     */
    private ConcurrentHashMap<Long, LockCommand> mSerialCommands = new ConcurrentHashMap<>();
    /**
     * Serial of the active command; isProcessResult accepts only events that carry this serial.
     */
    private long curSerial;

    public LockCommand getCommandObj() {
        return commandObj;
    }

    /**
     * @param basbeRequest 子类对象
     * @param command 请求命令
     */
    protected synchronized void doRequestAsync(BleBaseRequest basbeRequest, LockCommand command) {
        // Registration comes before any failure is posted, because onAsyncException reports
        // failures as BleEvents, and only a registered request receives them.
        commandObj = command;
        if (command != null) {
            cmd = command.getCmd();
            curSerial = command.getSerial();
            registerEvent(basbeRequest);//为了能在失败后退出
            MyLogger.commLog().i("doRequestAsync()-registerEvent: " + basbeRequest);
            command.setBaseRequest(basbeRequest);
            mSerialCommands.put(command.getSerial(), command);
            // When the link is down, a BleConnectEvent with state 0 is posted and the request
            // fails at once with status 201 under curSerial, without sending anything.
            if (!UARTManager.getInstance().isConnected()) {
                BleConnectEvent bleConnectEvent = new BleConnectEvent();
                bleConnectEvent.state = 0;
                EventBus.getDefault().post(bleConnectEvent);
                MyLogger.commLog().e("doRequestAsync()-ble not connected.");
                onAsyncException(null, curSerial, 201);
            } else {
                doRequestAsync(command);
            }
        } else {
            // With no command, curSerial keeps its previous value (0 on a fresh instance), and the
            // status 206 event carries that value, which is the one isProcessResult compares
            // against.
            MyLogger.commLog().e("doRequestAsync()-Can't obtain command.");
            registerEvent(basbeRequest);//为了能在失败后退出
            onAsyncException(null, curSerial, 206);
        }
    }

    /**
     * 使用线程池异步请求
     *
     */
    protected void doRequestAsync(LockCommand command) {
        // A null command is only logged: nothing is sent and no failure event is posted.
        if (command == null) {
            MyLogger.hlog().e("command is null");
        } else {
            SerialManage.getInstance().remove3MinSerials();
            final byte[] message = command.getMessage();
            final long serial = command.getSerial();
            // Task body: each pass checks that the serial is still pending, then sends. It sleeps
            // intervalTime between passes. After the last send it sleeps lastTimeoutTime and
            // reports status 322 through callback; isProcessResult decides whether that late event
            // is still acted on.
            Runnable runnable = new Runnable() {
                @Override
                public void run() { // 实现线程run方法，在该方法中实现具体的操作
                    String uid = command.getUid();
                    BleRequestConf requestConf = new BleRequestConf(command);
                    MyLogger.commLog().d("doRequestAsync()-Start command:" + command);
                    int totalCount = requestConf.totalCount;
                    int intervalTime = requestConf.intervalTime;
                    int lastTimeoutTime = requestConf.lastTimeoutTime;

                    if (totalCount != 0) {
                        // A reply handled by onEventBackgroundThread calls stopRequest, which
                        // releases the serial, so the loop stops quietly at its next check.
                        for (int i = 0; i < totalCount; i++) {// 发送totalCount次
                            //只有不需要处理的时候,才退出
                            if (!needProcess(serial)) {
                                MyLogger.hlog().e("doRequestAsync()-Request has been canceled or processed." + command);
                                return;
                            }
                            // Nothing in the loop changes code before the check below, so the
                            // final branch is taken only when i reaches totalCount - 1.
                            int code = 0;//结果码
                            MyLogger.commLog().d("doRequestAsync()-current count is " + i + ",serial:" + serial);
                            // With a null message nothing is sent, but the loop still waits and
                            // ends with the status 322 report.
                            if (message != null) {
                                UARTManager.getInstance().stopSend(command);
                                BleDataHandler.getInstance().send(command);
                            }

                            try {
                                // Example: totalCount 3 sends at i=0 and i=1, each followed by
                                // intervalTime. At i=2 it sends, sleeps lastTimeoutTime, then
                                // calls callback with 322. That is three sends and 2×intervalTime
                                // + lastTimeoutTime of waiting.
                                if (i >= totalCount - 1 || code != 0) {//到了指定次数了
                                    if (code == 0) {//如果成功,沉睡lastTimeoutTime
                                        Thread.sleep(lastTimeoutTime);//等待一下响应结果
                                        code = 322;
                                    }
                                    callback(uid, serial, code, command);
                                    break;
                                }
                                Thread.sleep(intervalTime);
                            } catch (InterruptedException e) {
                                // An interrupt comes from future.cancel(true) in stopRequest,
                                // stopSendTask or a resend of the same serial; the loop ends
                                // without posting any result.
                                e.printStackTrace();
                                boolean isInterrupt = true;
                                if (isInterrupt) {
                                    MyLogger.hlog().w("the future is cancel " + isInterrupt
                                            + ".command:" + command);
                                    break;
                                }
                            }
                        }
                    } else {
                        // A zero count fails at once with status 1 after clearing the reconnect
                        // count. A negative count passes the check above, but the loop never runs,
                        // so nothing is sent or posted.
                        MyLogger.commLog().e("doRequestAsync()-Fail to do request because the " +
                                "totalCount is " + totalCount);
                        //失败的发送,重置次数
                        if (command != null) {
                            removeReconnectCount(command);
                        }
                        onAsyncException(uid, serial, 1);
                    }
                }
            };
            try {
                // Any earlier task for this serial is cancelled, interrupting its sleep, so only
                // one task runs per serial.
                Future future = mThreadFutures.remove(serial);//移除同一个serial值的线程
                if (future != null) {
                    future.cancel(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The serial is recorded before submit, so the task's first needProcess check already
            // sees it as pending.
            saveSerial(serial);//先保存后执行
            Future future = mZenlavexThreadPool.submitSocketTask(runnable);
            /**添加Future到ConcurrentHashMap当中*/
            mThreadFutures.put(serial, future);
        }
    }

    private boolean isRequestCanceled(long serial) {
        return mThreadFutures == null || mThreadFutures.isEmpty() || !mThreadFutures.containsKey(serial);
    }

    /**
     * 不需要再执行的时候的回调
     * @param code 结果码
     */
    private void callback(String uid, long serial, int code, LockCommand command) {
        // Ends a send cycle: clears the uid_cmd counter and posts the code through
        // onAsyncException, which subclasses override to stamp their own command code.
        if (command != null) {
            removeReconnectCount(command);
        }
        onAsyncException(uid, serial, code);
    }

    private boolean isCanReconnect(LockCommand command) {
        boolean canReconnect = false;
        if (isReconnect(command)) {//1.当前命令,需要重连
            canReconnect = BleReconnectTool.canReconnect(command);//2.大于指定时间才能重连
        }
        return canReconnect;
    }

    private boolean isReconnect(LockCommand command) {
        boolean isReconnect = true;
        if (isMaxRedoCount(command)) {//1.需要重复次数小于最大次数
            isReconnect = false;
            MyLogger.commLog().w("isReconnect()-isMaxRedoCount:" + true + ",mReconnectCounts:" + mReconnectCounts);
        }
        return isReconnect;
    }

    private void addReconnectCount(LockCommand command) {
        synchronized (this) {
            String key = getReconnectCountKey(command.getUid(), command.getCmd());
            Integer count = mReconnectCounts.get(key);
            if (count == null) {
                count = 0;
            }
            mReconnectCounts.put(key, count + 1);
        }
    }

    private void removeReconnectCount(LockCommand command) {
        // Null is ignored. The key is uid_cmd, so within this instance all commands with the same
        // uid and code share one counter.
        if (command != null) {
            synchronized (this) {
                String key = getReconnectCountKey(command.getUid(), command.getCmd());
                mReconnectCounts.remove(key);
            }
        }
    }

    private boolean isMaxRedoCount(LockCommand command) {
        synchronized (this) {
            boolean isReconnect = false;
            // key is uid + command
            String key = getReconnectCountKey(command.getUid(), command.getCmd());
            Integer count = mReconnectCounts.get(key);
            if (count != null && count >= RECONNECT_MAX_COUNT) {
                isReconnect = true;
            }
            return isReconnect;
        }
    }

    //停止接口请求
    protected void stopRequest(long serial) {

        // Every send task of this request is cancelled, not only the one for serial. Then serial
        // is released, either through putRetrunSerial on SerialManage or by removal from mSerials.
        for (Map.Entry<Long, Future> entry : mThreadFutures.entrySet()) {
            Future future = entry.getValue();
            if (future != null) {
                future.cancel(true);
            }
        }
        mThreadFutures.clear();
        if (newSerialManage) {
            mSerialManage.putRetrunSerial(serial);
        } else {
            synchronized (mSerials) {
                mSerials.remove(serial);
            }
        }

        mSerialCommands.remove(serial);
    }

    /**
     * Returns null once the request for that serial has been stopped.
     */
    public final LockCommand getCommandBySerial(long serial) {
        return mSerialCommands.get(serial);
    }

    /**
     * 停止发送请求及接收程序,销毁当前请求
     */
    protected void stopRequest() {
        // Full teardown. In local mode every tracked serial is dropped; in shared mode curSerial
        // is returned, and then each serial that still has a task.
        if (!newSerialManage) {
            synchronized (mSerials) {
                mSerials.clear();
            }
        } else {
            mSerialManage.putRetrunSerial(curSerial);
        }

        if (mThreadFutures != null) {
            for (Map.Entry<Long, Future> entry : mThreadFutures.entrySet()) {
                Future future = entry.getValue();
                // This return to SerialManage happens in either serial mode.
                mSerialManage.putRetrunSerial(entry.getKey());
                if (future != null) {
                    future.cancel(true);
                }
            }
            mThreadFutures.clear();
        }

        if (mSerialCommands != null) {
            mSerialCommands.clear();
        }
    }

    /**
     * 停止命令发送,但是该请求的发送线程及接收程序依然在执行
     * @param serial
     */
    protected void stopSendTask(long serial) {
        // Only the task for serial is cancelled; the serial stays pending and no timeout is
        // posted, because the interrupted loop breaks before callback.
        try {
            Future future = mThreadFutures.remove(serial);//移除同一个serial值的线程
            if (future != null) {
                future.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether serial is still pending; read by the send loop before each pass, and by
     * isProcessResult for events whose ackFlag is nonzero.
     */
    protected boolean needProcess(long serial) {
        boolean contain;
        if (newSerialManage) {
            contain = mSerialManage.isNeedProcessed(serial);
            MyLogger.commLog().d("needProcess()-" + serial + " is need process[" + contain + "]");
        } else {
            synchronized (mSerials) {
                contain = mSerials.contains(serial);
            }
        }
        return contain;
    }

    /**
     * Clears the current key. For command code 1 the event is delivered as it is; any other
     * command is resent under its own serial and reconnectCount rises.
     */
    protected void reconnect(LockCommand command, BleEvent event) {
        MyLogger.commLog().d("reconnect()-command:" + command);
        BleSecretkey.clearCurrentKey();
        if (command.getCmd() == 1) {
            processEvent(event);
        } else {
            doRequestAsync(command);
            reconnectCount++;
        }
    }

    protected void onReconnectResult(String uid, int result) {

    }

    protected boolean isRegisterEvent(BleBaseRequest request) {
        if (request == null) {
            MyLogger.commLog().e("isRegisterEvent()-request is null");
            return false;
        }

        // The check runs under this instance's monitor, the same lock registerEvent and
        // unregisterEvent hold, so check-then-act is not interleaved on this instance.
        synchronized (this) {
            return EventBus.getDefault().isRegistered(request);
        }
    }

    protected void registerEvent(BleBaseRequest request) {
        synchronized (this) {
            // Registers once; repeated calls are no-ops.
            if (!isRegisterEvent(request)) {
                EventBus.getDefault().register(request);
            }
        }
    }

    protected void unregisterEvent(BleBaseRequest request) {
        synchronized (this) {
            if (isRegisterEvent(request)) {
                EventBus.getDefault().unregister(request);
            }
        }
    }

    public void unregisterEvent() {
        synchronized (this) {
            if (isRegisterEvent(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * BleDeleteIdentifyInfoRequest calls this before each new command, so events for an earlier
     * command on the same instance are no longer received.
     */
    public void stopProcessResult() {
        MyLogger.kLog().w(getClass().getSimpleName() + " stop request and stop process result");
        unregisterEvent();
        stopRequest();
    }

    protected String getReconnectCountKey(String uid, int cmd) {
        // Example: uid "abc" and cmd 8 give "abc_8"; a null uid gives "null_8".
        return uid + "_" + cmd;
    }

    protected void saveSerial(long serial) {
        if (newSerialManage) {
            mSerialManage.putSendSerial(serial);
        } else {
            synchronized (mSerials) {
                mSerials.add(serial);
            }
        }
    }

    /**
     * true (the default) tracks serials in the shared SerialManage, false in the per-instance
     * mSerials set.
     */
    boolean newSerialManage = true;

    protected boolean isProcessResult(BleEvent event) {
        //验证序列号
        if (event != null) {
            MyLogger.hlog().v("curSerial:" + curSerial + "," + event.getSerial());
            // Example: with curSerial 42, an event for 42 with ackFlag 0 is taken at once; with
            // ackFlag 1 it is taken only while needProcess(42) holds.
            if (curSerial == event.getSerial()) {
                //ackFlag为0时直接处理,否则检查序列号是否仍需处理
                return event.getAckFlag() == 0 ? true : needProcess(event.getSerial());
            }
        }
        return false;
    }

    /**
     * 处理回调的Event。
     * @param event
     */
    public final void onEventBackgroundThread(BleEvent event) {
        // EventBus calls this on a background thread for every posted BleEvent while the instance
        // is registered, including the failure events this class posts itself.
        if (event != null && isProcessResult(event)) {
            // stopRequest cancels every send task first, so no further timeout is posted for this
            // request; unregistering then keeps later events away.
            stopRequest(event.getSerial());
            unregisterEvent();
            MyLogger.kLog().d("mChildClassName:" + mChildClassName + ", event:" + event);
            // RECONNECT_MAX_COUNT is 0 and reconnectCount only grows from 0, so this test is false
            // and accepted events go to processEvent.
            if (reconnectCount < RECONNECT_MAX_COUNT && event.getStatus() == 2
                    && !StringUtil.isEmpty(BleSecretkey.getCurrentKey())) {
                reconnect(getCommandObj(), event);
            } else {
                processEvent(event);
            }
        } else {
            MyLogger.hlog().e("" + mChildClassName + " event:" + event);
        }
    }

    private void processEvent(BleEvent event) {
        // Hands the event to the main thread; the Handler is built on first use.
        initHandler();
        Message msg = mHander.obtainMessage(WHAT_RESULT);
        msg.obj = event;
        mHander.sendMessage(msg);
    }

    /**
     * 在主线程中回调请求结果
     * @param status 结果码
     * @param baseResponse 解析后的返回结果
     */
    protected void onMainThreadResult(int status, T baseResponse) {
    }

    /**
     * 请求命令异常时回调方法
     * @param status 错误码
     */
    protected void onAsyncException(String gatewayId, long serial, int status) {
        // Failures travel the same EventBus path as replies: serial, status, the request's cmd and
        // empty data, picked up by the serial check in onEventBackgroundThread.
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(cmd);
        bleEvent.setMac(gatewayId);
        bleEvent.setStatus(status);
        EventBus.getDefault().post(bleEvent);
    }

    /**
     * Hook for Handler messages other than WHAT_RESULT.
     */
    protected void onHandleMessage(Message msg) {

    }

    private void initHandler() {
        if (mHander == null) {
            mHander = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {

                    if (msg.what == WHAT_RESULT) {
                        if (msg.obj instanceof BleEvent) {
                            T result = null;
                            BleEvent baseEvent = (BleEvent) msg.obj;
                            String payload = baseEvent.getData();
                            MyLogger.hlog().i("payload:" + payload);
                            if (baseEvent != null) {
                                try {
                                    if (!StringUtil.isEmpty(payload)) {
                                        // The unchecked cast relies on genericityType matching T.
                                        // A parse error is only logged, and the subclass still
                                        // gets the status with a null result.
                                        result = (T) Json.get().toObject(payload, genericityType);
                                    } else {
                                        result = null;
                                    }
                                } catch (Exception e) {
                                    MyLogger.hlog().e(e);
                                }
                                // The pending send is cleared before the result is dispatched.
                                BleDataHandler.getInstance().clearSend();
                                onMainThreadResult(baseEvent.getStatus(), result);
                            }
                        }
                    } else {
                        onHandleMessage(msg);
                    }
                }
            };
        }
    }

    public BleBaseRequest() {
        // T is read only from the direct superclass. For new BleDeleteUserRequest() it is
        // BaseBleResponse; with no type argument there, Object is used.
        mSerialManage = SerialManage.getInstance();
        mZenlavexThreadPool = ZenlavexThreadPool.getInstance();
        mChildClassName = this.getClass().getName();
        // 解析泛型参数信息，用于json解析
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) superClass;
            genericityType = parameterizedType.getActualTypeArguments()[0];
        } else {
            genericityType = Object.class;
        }
    }

    @Override
    public void onProgress(String address, long progress, long total) {
        MyLogger.hlog().i("onProgress() address:" + address + ",progress:" + progress + ",total:" + total);
    }

    @Override
    public void onFinish() {
        MyLogger.hlog().i("onFinish()");
    }
}
