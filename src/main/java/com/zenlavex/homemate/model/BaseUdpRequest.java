/*
 * Sends a Command's bytes over UDP on a background thread, resends them a number of times chosen
 * by the command code, and reports a failed send or a missing response through the abstract
 * onAsyncException. request registers the given request object on the default EventBus, gives a
 * remote command with no uid the uid "server", records commands that may reconnect by uid, and
 * then calls doRequestAsync. doRequestAsync stores the thread, the message and the serial in
 * shared maps before it starts the thread. stopRequest interrupts every stored thread and clears
 * those maps. Reconnect counts are kept per uid_cmd key.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.SerialManage;
import com.zenlavex.homemate.sharedPreferences.HostCache;
import com.zenlavex.homemate.socket.NioUdpSocket;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 此类是UDP请求的基类。<br>
 * <p></p>
 */
public abstract class BaseUdpRequest {

    /**
     * 发送UDP请求次数
     */
    private static final int SEND_TOTAL_COUNT = 2;
    /**
     * 重连的最大次数
     */
    private static final int RECONNECT_MAX_COUNT = 1;
    /**
     * 发送UDP请求间隔时间
     */
    private static final int INTERVAL_TIME = 3 * 1000;
    /**
     * 等待超时响应时间
     */
    private static final int WAIT_TIME = 3500;
    private static final String TAG = BaseRequest.class.getSimpleName();
    /**
     * Chooses where serials are recorded: true uses the shared SerialManage singleton, false uses
     * this instance's mSerials; stopRequest clears mSerials only in the false case.
     */
    boolean newSerialManage = false;
    /**
     * Send threads keyed by int serial, so stopRequest can interrupt them; a repeated serial
     * replaces the earlier thread in the map.
     */
    private ConcurrentHashMap<Integer, Thread> mSendThreads = new ConcurrentHashMap<Integer, Thread>();
    private ConcurrentHashMap<Integer, byte[]> mSendMessages = new ConcurrentHashMap<Integer, byte[]>();
    /**
     * Holds only commands that passed isCanReconnect, keyed by uid, so a later command with the
     * same uid replaces the earlier one.
     */
    private ConcurrentHashMap<String, Command> mCommands = new ConcurrentHashMap<String, Command>();
    /**
     * Keyed by getReconnectCountKey(uid, cmd); a missing key counts as zero reconnects.
     */
    private ConcurrentHashMap<String, Integer> mReconnectCounts = new ConcurrentHashMap<String, Integer>();
    /**
     * 流水号
     */
    protected ConcurrentHashSet<Integer> mSerials = new ConcurrentHashSet<Integer>();
    private final SerialManage mSerialManage = SerialManage.getInstance();

    /**
     * 根据{@code command}信息来请求。<br>
     *
     * @param baseRequest
     * @param command
     */
    protected void request(Context context, BaseUdpRequest baseRequest, Command command) {
        // Registration, uid defaulting and thread start for one call run under the instance lock,
        // so concurrent requests do not interleave these steps.
        synchronized (this) {
            if (command != null) {
                synchronized (this) {
                    // Registers the passed request object so its event methods receive the
                    // replies; the isRegistered check matters because EventBus throws if the same
                    // subscriber is registered twice.
                    if (!EventBus.getDefault().isRegistered(baseRequest)) {
                        EventBus.getDefault().register(baseRequest);
                    }
                }
                command.setBaseUdpRequest(baseRequest);
                String uid = command.getUid();
                // A local command keeps its empty uid, while a remote one becomes "server" and so
                // gets a key in mCommands.
                if (StringUtil.isEmpty(uid)) {
                    if (!command.isLocal()) {
                        command.setUid("server");
                    }
                }
                uid = command.getUid();
                if (isCanReconnect(command)) {
                    if (!StringUtil.isEmpty(uid)) {
                        mCommands.put(uid, command);
                    }
                }
                doRequestAsync(context, command);
            } else {
                LogUtil.e(TAG, "request()-Can't obtain command.");
                // A null command is reported with no uid, serial -1 and code 259.
                onAsyncException(null, -1, 259);
            }
        }
    }

    /**
     * 开线程来发送请求。<br>
     *
     * @param command
     */
    private void doRequestAsync(final Context context, final Command command) {
        final byte[] message = command.getMessage();
        // The serial is narrowed to int because every map and set here is keyed by int.
        final int serial = (int) command.getSerial();
        Thread thread = new Thread() {

            @Override
            public void run() {
                int cmd = command.getCmd();
                boolean isToServer;
                if (command.isLocal()) {
                    isToServer = false;
                } else {
                    isToServer = true;
                }
                String uid = command.getUid();
                int requestType = command.getRequestType();
                boolean noProcess = command.isNoProcessResult();
                int totalCount;
                int intervalTime;
                // Timing per command code, for example cmd 4 to a gateway: 2 sends 4500 ms apart;
                // cmd 0: 1 send and no interval; cmd 52: 2 sends 7000 ms apart; any other code: 2
                // sends 3000 ms apart.
                if (cmd == 0) {
                    totalCount = 1;
                    intervalTime = WAIT_TIME;
                } else if (cmd == 4 || cmd == 3) {
                    totalCount = 2;
                    if (isToServer) {
                        intervalTime = WAIT_TIME + 2000;
                    } else {
                        intervalTime = WAIT_TIME + 1000;
                    }
                } else if (cmd == 52) {
                    totalCount = 2;
                    intervalTime = WAIT_TIME + 3500;
                } else {
                    totalCount = SEND_TOTAL_COUNT;
                    intervalTime = INTERVAL_TIME;
                }
                // The thread never looks for a reply itself: it keeps resending until the count
                // runs out, and only an interrupt from stopRequest ends it before the timeout
                // report.
                for (int i = 0; i < totalCount; i++) {
                    // 319 stays the result when the network is off or the command is not local, so
                    // the first pass treats such a request as failed and reports it.
                    int result = 319;
                    if (message != null) {
                        if (NetUtil.isNetworkEnable(context)) {
                            boolean isLocal = command.isLocal();
                            if (isLocal) {
                                if (command.isBroadcast()) {
                                    result = NioUdpSocket.sendBroadcast(context, message);
                                } else {
                                    String ip = HostCache.getGatewayIp(context, uid);
                                    result = NioUdpSocket.udpSend(message, ip);
                                }
                            }

                            LogUtil.d(TAG, "doRequestAsync()-time:" + i + ",requestType:"
                                    + requestType + ",noPorcess:" + noProcess + ",sendResult:" + result
                                    + ",isLocal:" + isLocal);
                        }
                    } else {
                        result = 1;
                        LogUtil.e(TAG, "doRequestAsync()-message is null");
                    }
                    try {
                        // It waits and resends only after a successful send that is not the last
                        // one; a failed send ends the loop at once.
                        if (i < totalCount - 1 && result == 0) {
                            Thread.sleep(intervalTime);
                        } else {
                            // 最后一次发送成功后仍未收到响应，按超时处理
                            if (result == 0) {
                                Thread.sleep(WAIT_TIME);
                                result = 322;
                            }
                            // Request type 1 only logs the outcome and skips the callback.
                            if (requestType == 1) {
                                LogUtil.w(TAG, "doRequestAsync()-sendResult:" + result
                                        + ",Only do request.");
                            } else {
                                String errorUid = isToServer ? "server" : "local";
                                LogUtil.e(TAG, "doRequestAsync(" + i + ")-" + errorUid + " errorCode("
                                        + result + "),totalCount:" + totalCount + ".command:"
                                        + command);
                                onAsyncException(uid, serial, result);
                            }
                            break;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt, normally from stopRequest, ends the thread without calling
                        // onAsyncException.
                        break;
                    }
                }
            }
        };
        // Records are stored before start so a stopRequest that comes right after can still reach
        // this thread.
        mSendThreads.put(serial, thread);
        if (message != null) {
            mSendMessages.put(serial, message);
        }
        if (newSerialManage) {
            mSerialManage.putSendSerial(serial);
        } else {
            synchronized (mSerials) {
                mSerials.add(serial);
            }
        }
        thread.start();
    }

    /**
     * 停止请求。<br>
     */
    protected void stopRequest() {
        // Serials given to SerialManage are left in place; only the local set is cleared.
        if (!newSerialManage) {
            synchronized (mSerials) {
                mSerials.clear();
            }
        }
        for (Map.Entry<Integer, Thread> entry : mSendThreads.entrySet()) {
            Thread thread = entry.getValue();
            if (thread != null) {
                thread.interrupt();
            }
        }
        mSendThreads.clear();
        for (Map.Entry<Integer, byte[]> entry : mSendMessages.entrySet()) {
            byte[] message = entry.getValue();
        }
        mSendMessages.clear();
    }

    /**
     * 累加同一命令指令的重连的次数。<br>
     *
     * @param command
     */
    private void addReconnectCount(Command command) {
        synchronized (this) {
            String key = getReconnectCountKey(command.getUid(), command.getCmd());
            Integer curReconnectCount = mReconnectCounts.get(key);
            if (curReconnectCount == null) {
                curReconnectCount = 0;
            }
            // The first call for a key stores 1, which with RECONNECT_MAX_COUNT 1 already makes
            // isMaxReconnectCount true.
            mReconnectCounts.put(key, curReconnectCount + 1);
        }
    }

    /**
     * 删除同一命令指令的重连的次数。<br>
     *
     * @param command
     */
    private void removeReconnectCount(Command command) {
        synchronized (this) {
            String key = getReconnectCountKey(command.getUid(), command.getCmd());
            mReconnectCounts.remove(key);
        }
    }

    /**
     * 是否可以重新连接。<br>
     *
     * @param command
     * @return
     */
    private boolean isCanReconnect(Command command) {
        boolean result = false;
        if (command != null) {
            int cmd = command.getCmd();
            boolean supportReconnect = true;
            // These command codes never reconnect, whatever their count.
            if (cmd == 0 || cmd == 2 || cmd == 56 || cmd == 31 || cmd == 3 || cmd == 42 || cmd == 4
                    || cmd == 86) {
                supportReconnect = false;
            }
            if (supportReconnect) {
                // Any other code can reconnect until its uid_cmd count reaches 1.
                result = !isMaxReconnectCount(command);
            }
        }
        return result;
    }

    /**
     * 解除注册。<br>
     *
     * @param baseRequest
     */
    protected void unregisterEvent(BaseUdpRequest baseRequest) {
        if (EventBus.getDefault().isRegistered(baseRequest)) {
            EventBus.getDefault().unregister(baseRequest);
        }
    }

    /**
     * 异步查询出现异常。<br>
     *
     * @param uid
     * @param errorCode 错误码
     */
    protected abstract void onAsyncException(String uid, int serial, int errorCode);

    /**
     * 是否达到重连的最大次数。<br>
     *
     * @param command
     * @return
     */
    private boolean isMaxReconnectCount(Command command) {
        synchronized (this) {
            String key = getReconnectCountKey(command.getUid(), command.getCmd());
            Integer curReconnectCount = mReconnectCounts.get(key);
            if (curReconnectCount != null && curReconnectCount >= RECONNECT_MAX_COUNT) {
                return true;
            }
            return false;
        }
    }

    /**
     * 获取重连的key值。<br>
     *
     * @param uid
     * @param cmd
     * @return uid_cmd
     */
    protected String getReconnectCountKey(String uid, int cmd) {
        // For example uid "server" and cmd 5 give "server_5"; a null uid gives "null_5" through
        // string concatenation.
        return uid + "_" + cmd;
    }
}
