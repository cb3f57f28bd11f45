/*
 * Runs request and reply exchanges with a device over the shared ApSocketClient. submitRequest
 * records the command by serial in pendingSerials, then checks the network, the AP Wi-Fi link, the
 * SSID and the socket connection. sendRequest then starts a RequestRetryTimer, kept in
 * pendingTasks, which sends the command bytes. Replies arrive in onMessage, are parsed on a pool
 * thread, are matched by cmd and pending serial, and reach onResult as a BaseApResult through a
 * main-looper Handler; subclasses override onResult. A serial stops being pending when its last
 * page arrives, its retries run out, sending fails, or stopRequest or stopAllRequests runs;
 * failures come back as results with an error status.
 */
package com.zenlavex.homemate.ap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.base.RequestRetryTimer;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.WifiUtils;
import executor2.ThreadPoolManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * @Description 用于处理主机和AP模式下的手机的交互的socket数据。
 */
public abstract class ApRequestManager implements ApRequester, ApSocketClient.SocketListener {

    /**
     * 记录正在处理的请求的command
     */
    private int command;
    /**
     * 记录那些有效的（未超时的）请求的task
     */
    private ConcurrentHashMap<Long, RequestRetryTimer> pendingTasks = new ConcurrentHashMap<>(2);

    /**
     * Commands still waiting for a reply, keyed by serial. isPending reads this map, so a reply or
     * timeout for a serial that is no longer here is ignored.
     */
    private ConcurrentHashMap<Long, ApCommand> pendingSerials = new ConcurrentHashMap<>(2);

    /**
     * 发送获取返回值的消息
     *
     * @param result 结果
     */
    private void sendResultMessage(BaseApResult result) {
        // Every result goes through the handler, so onResult runs on the main thread whether the
        // result came from the pool thread, the timer or the caller.
        Message message = handler.obtainMessage(MSG_RESULT);
        message.obj = result;
        handler.sendMessage(message);
    }
    /**
     * Created in the constructor on the main looper. stopAllRequests clears its queue, which drops
     * results that were posted but not yet delivered.
     */
    private Handler handler;

    /**
     * 执行失败所有网络请求
     */
    private void failAllPending() {
        // Stops all requests first, then posts status 10258 for every serial that was waiting.
        ConcurrentHashMap<Long, ApCommand> waiting = new ConcurrentHashMap<>(pendingSerials);
        // The snapshot has to be taken before this call, because stopAllRequests empties
        // pendingSerials. The call also clears the handler queue before the failure results below
        // are posted, so those results survive.
        stopAllRequests();
        if (CollectionUtil.isNotEmptyMap(waiting)) {
            for (Map.Entry<Long, ApCommand> entry : waiting.entrySet()) {
                ApCommand temp = entry.getValue();
                if (temp != null) {
                    BaseApResult result = BaseApResult.getResult(temp);
                    result.status = 10258;
                    sendResultMessage(result);
                }
            }
        }
    }

    /**
     * 发送指定请求，同时运行一个定时任务，定时发送。
     *
     * @param apCommand 请求数据
     */
    private void sendRequest(final ApCommand apCommand) {
        RequestConfig requestConfig = apCommand.getConfig();
        final long serial = apCommand.getSerial();
        // A command without its own config gets the default one, which is stored back on the
        // command so later reads of getConfig see the same object.
        if (requestConfig == null) {
            requestConfig = buildDefaultConfig();
            apCommand.setConfig(requestConfig);
        }
        // The timer is configured from requestConf. The doRequest override sends the bytes and
        // onRetriesExhausted reports the timeout.
        RequestRetryTimer retryTimer = new RequestRetryTimer(requestConfig.requestConf) {
            @Override
            public void doRequest() {
                MyLogger.kLog().json(apCommand.toJson().toString());
                byte[] msgBytes = apCommand.getBytes();

                // Registers as listener before sending, so the reply can come back through
                // onMessage even if an earlier stopRequest removed this manager.
                ApSocketClient.getInstance().addListener(ApRequestManager.this);
                int sendResult = ApSocketClient.getInstance().send2(msgBytes);
                // Any non-zero return from send2 counts as failure. The serial is stopped at once
                // and a 10258 result is posted instead of waiting for the timer.
                if (sendResult != 0) {
                    MyLogger.kLog().w("Fail to send ap message."
                            + "sendResult:" + sendResult
                            + ",command:" + apCommand);
                    //如果开始发送有问题，则停止请求，并进行报错
                    stopRequest(serial);
                    sendResultMessage(buildErrorResult(apCommand, 10258));
                }
            }

            @Override
            public void onRetriesExhausted() {
                // The serial may have been answered or cancelled while the timer ran. This check
                // keeps a late timeout from posting a second result for it.
                if (isPending(serial)) {
                    MyLogger.kLog().w("Timeout to ap request.command:" + apCommand);
                    stopRequest(serial);
                    sendResultMessage(buildErrorResult(apCommand, 10322));
                } else {
                    MyLogger.kLog().w("请求超时，发现请求已被取消，不处理超时结果。serial:" + serial);
                }
            }
        };
        // Stored under the serial so that stopRequest and stopAllRequests can find and cancel this
        // timer.
        pendingTasks.put(apCommand.getSerial(), retryTimer);
        retryTimer.start();
    }


    protected final Context context;

    public ApRequestManager(Context context) {
        this.context = context;
        // The handler must exist before any request, since submitRequest can post an error result
        // synchronously from the caller's thread.
        initHandler();
    }

    private static final int MSG_RESULT = 1;

    /**
     * 构造通用Result对象，把status设置为error即可
     *
     * @param apCommand
     * @param error
     * @return
     */
    private BaseApResult buildErrorResult(ApCommand apCommand, int error) {
        BaseApResult result = BaseApResult.getResult(apCommand);
        result.status = error;
        return result;
    }

    private RequestConfig buildDefaultConfig() {
        // totalCount is overwritten to 1 on whatever RequestConf getHubDefaultRequestConf returns.
        RequestConfig config = RequestConfig.getOnlyLocalConfig();
        RequestConf requestConf = RequestConf.getHubDefaultRequestConf();
        requestConf.totalCount = 1;
        config.type = 1;
        config.requestConf = requestConf;
        return config;
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only MSG_RESULT is handled, and its obj is a BaseApResult because
                // sendResultMessage is the only code here that posts messages.
                switch (msg.what) {
                    case MSG_RESULT:
                        BaseApResult result = (BaseApResult) msg.obj;
                        onResult(result);
                        break;
                }
            }
        };
    }

    /**
     * 从等待返回列表中删除指定request
     *
     * @param serial 请求serial
     */
    private void removePending(long serial) {
        pendingSerials.remove(serial);
    }

    /**
     * Empty hook called on the main thread for every result, success or error. Subclasses override
     * it to read status, cmd, serial, uid and the raw JSON.
     */
    public void onResult(BaseApResult result) {

    }

    /**
     * A null array, an empty array and null entries are skipped, so callers can pass managers that
     * were never created.
     */
    public static void stopAll(ApRequestManager... managers) {
        if (managers != null && managers.length > 0) {
            for (ApRequestManager manager : managers) {
                if (manager != null) {
                    manager.stopAllRequests();
                }
            }
        }
    }

    /**
     * 停止所有请求，并从监听器中移除
     */
    @Override
    public void stopAllRequests() {
        MyLogger.kLog().d("Stop all requests.");
        if (ApSocketClient.getInstance() != null) {
            ApSocketClient.getInstance().removeListener(this);
        }

        // After the listener is removed, every timer is cancelled and both maps are cleared. A
        // reply already in flight therefore fails the isPending check in onMessage.
        if (CollectionUtil.isNotEmptyMap(pendingTasks)) {
            for (Map.Entry<Long, RequestRetryTimer> entry : pendingTasks.entrySet()) {
                RequestRetryTimer temp = entry.getValue();
                if (temp != null) {
                    temp.cancel();
                }
            }
            pendingTasks.clear();
        }
        pendingSerials.clear();
        // A null token removes every queued callback and message, so onResult is not called for
        // results of requests stopped here.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onReceiveError() {
        MyLogger.kLog().w("接收数据线程异常，中止操作并回调结果");
        // A failure of the receive thread ends every waiting serial with status 10258, not only
        // the current one.
        failAllPending();
    }

    @Override
    public void onSendFailed() {
    }

    @Override
    public void onConnectionError() {
    }

    @Override
    public void onMessage(final String json) {
        // Parsing runs on a pool thread, but results still reach onResult on the main thread
        // through sendResultMessage.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    long respSerial = jsonObject.optLong("serial");
                    int cmd = jsonObject.optInt("cmd");
                    // command holds a single value, so replies are matched only against the most
                    // recently submitted command. A reply with any other cmd is dropped without a
                    // log entry.
                    if (cmd == command) {
                        if (isPending(respSerial)) {
                            int status = jsonObject.optInt("status");
                            String uid = jsonObject.optString("uid");
                            //对于结果是分段返回的命令，需要pageCount和pagePos来判断是否是最后一页数据，根据pagePos和pageCount是否一致来判断是不是最后一页
                            int pageCount = jsonObject.optInt("pageCount");
                            int pagePos = jsonObject.optInt("pagePos");
                            BaseApResult result = new BaseApResult();
                            result.status = status;
                            result.cmd = cmd;
                            result.serial = respSerial;
                            result.jsonObject = jsonObject;
                            result.uid = uid;
                            // A reply without paging fields gives 0 from both optInt calls, and 0
                            // == 0 stops the request after the first reply. With pageCount 3, a
                            // reply with pagePos 1 keeps the serial pending and one with pagePos 3
                            // stops it.
                            if (pageCount == pagePos) {
                                stopRequest(respSerial);
                            }
                            // Every page is posted, not only the last one, so onResult can receive
                            // several results for one serial.
                            sendResultMessage(result);
                        } else {
                            MyLogger.kLog().w("此流水号已被处理过，不再处理。"
                                    + "reSerial:" + respSerial
                                    + ",AllSerials:" + pendingSerials);
                        }
                    }
                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                    // A parse or processing exception fails all waiting serials, not just the
                    // serial of this reply.
                    failAllPending();
                }
            }
        });
    }

    /**
     * 停止指定serial的请求
     *
     * @param serial 流水号
     */
    @Override
    public void stopRequest(long serial) {
        MyLogger.kLog().d("Stop request " + serial);
        // The serial leaves pendingSerials before its timer is cancelled. A timeout that fires at
        // this moment finds the serial no longer pending and posts nothing.
        removePending(serial);
        if (pendingTasks.containsKey(serial)) {
            RequestRetryTimer requestRetryTimer = pendingTasks.remove(serial);
            if (requestRetryTimer != null) {
                requestRetryTimer.cancel();
            }
        }
        // The listener stays registered while other serials still wait, and is removed only when
        // none remain.
        if (CollectionUtil.isEmptyMap(pendingSerials)) {
            if (ApSocketClient.getInstance() != null) {
                ApSocketClient.getInstance().removeListener(this);
            }
        }
    }

    /**
     * 发送指定command请求，并检查网络情况，然后调用{@linkplain #sendRequest(ApCommand)}
     *
     * @param apCommand 对应命令的Cmd
     */
    @Override
    public void submitRequest(final ApCommand apCommand) {

        long serial = apCommand.getSerial();
        // The serial is registered before any check. For that reason each failure path below calls
        // stopRequest to undo it before posting its error.
        pendingSerials.put(serial, apCommand);
        // Overwrites the value that onMessage matches replies against. After a submit with a
        // different command, replies for the earlier command are no longer accepted.
        this.command = apCommand.getCommand();

        // The checks run in order. No network gives 10319, not being on the AP gives 100508, an
        // empty connected SSID gives 100509, and a missing or unconnected socket gives 10258; each
        // failure posts one error result and returns.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            stopRequest(serial);
            sendResultMessage(buildErrorResult(apCommand, 10319));
            return;
        }

        if (!WifiUtils.isConnectedToAp()) {
            stopRequest(serial);
            sendResultMessage(buildErrorResult(apCommand, 100508));
            return;
        } else if (TextUtils.isEmpty(WifiUtils.getConnectedApSsid())) {
            stopRequest(serial);
            sendResultMessage(buildErrorResult(apCommand, 100509));
            return;
        }

        if (ApSocketClient.getInstance() != null && ApSocketClient.getInstance().isConnected()) {
            sendRequest(apCommand);
        } else {
            stopRequest(serial);
            sendResultMessage(buildErrorResult(apCommand, 10258));
        }
    }

    /**
     * Protected so that subclasses can test whether a serial is still waiting for a reply.
     */
    protected boolean isPending(long respSerial) {
        return pendingSerials.containsKey(respSerial);
    }
}
