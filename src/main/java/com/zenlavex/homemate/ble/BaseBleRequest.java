/*
 * Runs one BLE lock command per request object. doRequestAsync records the command and registers
 * the object on EventBus; doRequest then marks the serial pending and starts a background loop
 * that resends the command until the serial stops being pending or the attempts run out. A
 * matching BleEvent arrives in onEventBackgroundThread, which cancels the loop, frees the serial,
 * unregisters the object and moves the event to the main thread. There its JSON payload is parsed
 * into the subclass's response type T and passed to onResponse. The loop, the event filter and the
 * cancel methods all consult the same pending-serial store, by default the shared SerialCache.
 */
package com.zenlavex.homemate.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ble.protocol.BleSession;
import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.bo.lock.BleConnectEvent;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import listener.RequestProgressListener;
import executor2.ThreadPoolManager;
import serial.SerialCache;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Ble蓝牙请求基类
 */
public abstract class BaseBleRequest<T> implements RequestProgressListener
{

    /**
     * Created lazily on the main looper, so onResponse and handleOtherMessage run on the main
     * thread.
     */
    private Handler handler;

    /**
     * The what code that marks a BleEvent to parse; messages with any other what go to
     * handleOtherMessage.
     */
    private static final int MSG_EVENT = 666666;

    /**
     * Keyed by buildKey(uid, cmd); finishWithResult drops the entry when a command finishes.
     */
    private ConcurrentHashMap<String, Integer> reconnectCounts = new ConcurrentHashMap<>();

    private static final int NO_STATUS = 0;

    /**
     * Copied from the command in doRequestAsync and used by the base postEvent; it stays -1 until
     * a command is sent.
     */
    protected int cmd = -1;

    /**
     * 当前命令
     */
    protected LockCommand currentCommand;

    private int reconnectCount;

    private String className;

    /**
     * Serial of the last command passed to doRequestAsync; isCurrentEvent accepts only events with
     * this serial.
     */
    private long currentSerial;

    private final SerialCache serialCache = SerialCache.getInstance();
    private ThreadPoolManager executor = ThreadPoolManager.getInstance();

    /**
     * Maps each serial to the Future of its resend loop, so a reply or a stop can interrupt that
     * loop.
     */
    protected ConcurrentHashMap<Long, Future> futures = new ConcurrentHashMap<>();

    /**
     * Maps serial to command, filled by doRequestAsync so getCommand can find the command for an
     * event's serial.
     */
    private ConcurrentHashMap<Long, LockCommand> commandsBySerial = new ConcurrentHashMap<>();
    protected Type responseType;

    /**
     * Reads T from the type argument of the direct superclass so the handler can parse payloads
     * into it; when that superclass is not parameterized, payloads are parsed as Object.
     */
    public BaseBleRequest()
    {
        className = getClass().getName();

        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType)
        {
            responseType = ((ParameterizedType) type).getActualTypeArguments()[0];
        } else
        {
            responseType = Object.class;
        }

    }

    /**
     * Hook run on the main thread with the event status and the parsed payload, which is null when
     * the event had no data or parsing failed.
     */
    protected void onResponse(int status, T response)
    {

    }

    protected void handleOtherMessage(Message msg)
    {

    }

    protected void onError(String uid, int errorCode)
    {

    }

    private void increaseReconnectCount(LockCommand command)
    {
        synchronized (BaseBleRequest.this)
        {
            String buildKey = buildKey(command.getUid(), command.getCmd());
            Integer count = reconnectCounts.get(buildKey);
            if (count == null)
            {
                count = 0;
            }
            reconnectCounts.put(buildKey, ++count);
        }
    }

    /**
     * Drops the reconnect entry for the command, then posts the final status through postEvent,
     * which a subclass may override to change the cmd tag.
     */
    private void finishWithResult(String uid, long serial, int errorCode, LockCommand command)
    {
        if (command != null)
        {
            removeReconnectCount(command);
        }
        postEvent(uid, serial, errorCode);
    }

    private void ensureHandler()
    {
        if (handler == null)
        {
            handler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if (msg.what == MSG_EVENT)
                    {
                        if (msg.obj instanceof BleEvent)
                        {
                            BleEvent event = (BleEvent) msg.obj;
                            T response = null;
                            String payloadJson = event.getData();
                            // the payload may carry key material, so only its size is logged
                            MyLogger.hlog().i("payload length:" + (payloadJson == null ? 0 : payloadJson.length()));
                            try
                            {
                                // An empty payload skips parsing and a parse exception is only
                                // logged; both leave response null, and onResponse still runs.
                                if (!StringUtil2.isEmpty(payloadJson))
                                {
                                    response = (T) JsonParser2.getInstance().fromJsonType(payloadJson, responseType);
                                }
                            } catch (Exception e)
                            {
                                MyLogger.hlog().e(e);
                            }
                            // The session is told to send its next queued command before
                            // onResponse, so the queue keeps moving even if the subclass callback
                            // throws.
                            BleSession.getInstance().sendNextCommand();
                            onResponse(event.getStatus(), response);
                        }
                    } else
                    {
                        handleOtherMessage(msg);
                    }
                }
            };
        }
    }

    private boolean canRedo(LockCommand command)
    {
        if (!checkReconnect(command))
        {
            return false;
        }
        return BleRequestFilter.isAllowed(command);
    }

    private boolean isReconnecting(LockCommand command)
    {
        synchronized (BaseBleRequest.this)
        {
            String buildKey = buildKey(command.getUid(), command.getCmd());
            Integer count = reconnectCounts.get(buildKey);
            return count != null && count >= 0;
        }
    }

    private boolean checkReconnect(LockCommand command)
    {
        if (isReconnecting(command))
        {
            MyLogger.commLog().w("isReconnect()-isMaxRedoCount:true,mReconnectCounts:" + reconnectCounts);
            return false;
        }
        return true;
    }

    private boolean isNotPending(long serial)
    {
        return futures == null || futures.isEmpty() || !futures.containsKey(serial);
    }

    /**
     * Hands the event from the EventBus background thread to the main-thread handler, creating the
     * handler on first use.
     */
    private void sendToHandler(BleEvent event)
    {
        ensureHandler();
        Message msg = handler.obtainMessage(MSG_EVENT);
        msg.obj = event;
        handler.sendMessage(msg);
    }

    private void removeReconnectCount(LockCommand command)
    {
        if (command != null)
        {
            synchronized (BaseBleRequest.this)
            {
                String buildKey = buildKey(command.getUid(), command.getCmd());
                reconnectCounts.remove(buildKey);
            }
        }
    }

    /**
     * When true, pending serials live in the shared SerialCache; when false, in this object's
     * pendingSerials set.
     */
    boolean useDb = true;

    /**
     * Marks the serial pending; needProcess2 reads the same store, so the resend loop only sends
     * while this mark remains.
     */
    protected void saveSerial(long serial)
    {
        if (useDb)
        {
            serialCache.putSendSerial(serial);
        } else
        {
            synchronized (pendingSerials)
            {
                pendingSerials.add(serial);
            }
        }
    }

    protected HashSet<Long> pendingSerials = new HashSet<>();

    /**
     * 终止请求，终止请求后，将不触发请求回调
     */
    public void stopRequest()
    {
        // Unregisters before clearing, so later BleEvents no longer reach onEventBackgroundThread;
        // then it frees the serials and interrupts any resend loop.
        MyLogger.kLog().w(getClass().getSimpleName() + " stop request and stop process result");
        unregisterSelf();
        clearRequests();
    }

    /**
     * 清空所有未处理的请求。
     */
    protected void clearRequests()
    {
        if (!useDb)
        {
            synchronized (pendingSerials)
            {
                pendingSerials.clear();
            }
        } else
        {
            // Returning the current serial to the cache ends its pending mark, so a running loop
            // stops at its next needProcess2 check.
            serialCache.putReturnSerial(currentSerial);
        }
        if (futures != null)
        {
            for (Map.Entry<Long, Future> entry : futures.entrySet())
            {
                Future future = entry.getValue();
                serialCache.putReturnSerial(entry.getKey());
                if (future != null)
                {
                    // cancel(true) interrupts the loop's sleep, and the loop then breaks without
                    // posting a final status.
                    future.cancel(true);
                }
            }
            futures.clear();
        }

        if (commandsBySerial != null)
        {
            commandsBySerial.clear();
        }
    }

    /**
     * Cancels every stored Future, not only the one for this serial, then frees just this serial
     * and forgets its command.
     */
    protected void cancelRequest(long serial)
    {
        for (Map.Entry<Long, Future> entry : futures.entrySet())
        {
            Future future = entry.getValue();
            if (future != null)
            {
                future.cancel(true);
            }
        }

        futures.clear();
        if (useDb)
        {
            serialCache.putReturnSerial(serial);
        } else
        {
            synchronized (pendingSerials)
            {
                pendingSerials.remove(serial);
            }
        }
        commandsBySerial.remove(serial);
    }

    /**
     * 清除指令
     *
     * @param serial
     */
    protected void cancelFuture(long serial)
    {
        try
        {
            // Removes and cancels only this serial's Future; other loops keep running and the
            // serial stays pending.
            Future future = futures.remove(serial);
            if (future != null)
            {
                future.cancel(true);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void unregisterSelf()
    {
        synchronized (this)
        {
            if (isRegisterEvent(this))
            {
                EventBus.getDefault().unregister(this);
            }
        }

    }

    protected void unregisterEvent(BaseBleRequest request)
    {
        synchronized (this)
        {
            if (isRegisterEvent(request))
            {
                EventBus.getDefault().unregister(request);
            }
        }

    }

    @Override
    public void onProgress(String uid, long current, long total)
    {

        MyLogger.hlog().i("onProgress() address:" + uid + ",progress:" + current + ",total:" + total);
    }

    @Override
    public void onFinish()
    {
        MyLogger.hlog().i("onFinish()");
    }

    /**
     * Synchronized so two calls on one object cannot interleave their writes to currentCommand,
     * cmd and currentSerial.
     */
    protected synchronized void doRequestAsync(BaseBleRequest request, LockCommand command)
    {
        currentCommand = command;
        if (command != null)
        {
            cmd = command.getCmd();
            currentSerial = command.getSerial();
            // Registration must come before any postEvent below, so the failure event can reach
            // this object's onEventBackgroundThread.
            registerEvent(request);
            MyLogger.commLog().i("doRequestAsync()-registerEvent: " + request);
            command.setBaseRequest(request);
            commandsBySerial.put(command.getSerial(), command);
            // When the UART link is down, a BleConnectEvent with state 0 is posted and the request
            // fails at once with status 201 instead of being sent.
            if (!UartBleManager.getInstance().isConnected())
            {
                BleConnectEvent event = new BleConnectEvent();
                event.state = 0;
                EventBus.getDefault().post(event);
                MyLogger.commLog().e("doRequestAsync()-ble not connected.");
                postEvent(null, currentSerial, 201);
            } else
            {
                doRequest(command);
            }

        } else
        {
            MyLogger.commLog().e("doRequestAsync()-Can't obtain command.");
            // A null command still registers and posts status 206, so the caller gets a result
            // through the usual event path.
            registerEvent(request);
            postEvent(null, currentSerial, 206);
        }
    }

    protected void doRequest(LockCommand command)
    {
        if (command == null)
        {
            MyLogger.hlog().e("command is null");
            return;
        }
        SerialCache.getInstance().clearExpired();
        byte[] message = command.getMessage();
        final long serial = command.getSerial();
        Runnable runnable = new Runnable()
        {

            @Override
            public void run()
            {
                String uid = command.getUid();
                BleRequestConfig requestConfig = new BleRequestConfig(command);

                MyLogger.commLog().d("doRequestAsync()-Start command:" + command);
                // A config with no attempts fails at once with status 1 and never sends.
                if (requestConfig.totalCount == 0)
                {
                    MyLogger.commLog().e("doRequestAsync()-Fail to do request because the totalCount is " + requestConfig.totalCount);
                    if (command != null)
                    {
                        removeReconnectCount(command);
                    }
                    postEvent(uid, serial, 1);
                    return;
                }

                // Example: with totalCount 3 the loop sends, sleeps intervalTime, sends, sleeps
                // intervalTime, sends, sleeps timeoutTime and then posts status 322, unless it was
                // interrupted or found the serial no longer pending at the top of an attempt.
                for (int i = 0; i < requestConfig.totalCount; ++i)
                {
                    if (!needProcess2(serial))
                    {
                        MyLogger.hlog().e("doRequestAsync()-Request has been canceled or processed." + command);
                        return;
                    }
                    MyLogger.commLog().d("doRequestAsync()-current count is " + i + ",serial:" + serial);
                    if (message != null)
                    {
                        // Each attempt first asks the UART manager to cancel the command, then
                        // enqueues it in the BleSession again; a null message skips both and the
                        // loop only sleeps.
                        UartBleManager.getInstance().cancelCommand(command);
                        BleSession.getInstance().enqueue(command);
                    }

                    try
                    {
                        if (i < requestConfig.totalCount - 1)
                        {
                            Thread.sleep(requestConfig.intervalTime);
                        } else
                        {
                            Thread.sleep(requestConfig.timeoutTime);
                            finishWithResult(uid, serial, 322, command);
                        }
                    } catch (InterruptedException e)
                    {
                        // The interrupt comes from future.cancel(true) in the cancel methods and
                        // ends the loop with no status posted.
                        e.printStackTrace();
                        MyLogger.hlog().w("the future is cancel true.command:" + command);
                        break;
                    }
                }
            }
        };
        try
        {
            // A loop already running for this serial, as when reconnect2 resends a command, is
            // cancelled so each serial has one loop in the map.
            Future future = futures.remove(serial);
            if (future != null)
            {
                future.cancel(true);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // The serial is marked pending before the loop is submitted, because otherwise the loop's
        // first needProcess2 check could end it before the first send.
        saveSerial(serial);
        Future future = executor.submitPool2(runnable);
        futures.put(serial, future);
    }

    public final LockCommand getCommand(long serial)
    {
        return commandsBySerial.get(serial);
    }


    public LockCommand getCurrentCommand()
    {
        return currentCommand;
    }


    /**
     * Example: uid "A1" and cmd 10 give "A1_10"; a null uid gives "null_10".
     */
    protected String buildKey(String uid, int cmd)
    {
        return uid + "_" + cmd;
    }

    /**
     * Accepts only events whose serial equals currentSerial; among those, an ackFlag of 0 is
     * always accepted and any other flag only while the serial is still pending.
     */
    protected boolean isCurrentEvent(BleEvent event)
    {
        if (event != null)
        {
            MyLogger.hlog().v("curSerial:" + currentSerial + "," + event.getSerial());
            if (currentSerial == event.getSerial())
            {
                if (event.getAckFlag() == 0)
                {
                    return true;
                }
                return needProcess2(event.getSerial());

            }
        }
        return false;
    }

    /**
     * EventBus calls this on a background thread for each BleEvent posted while the object is
     * registered; an accepted event first cancels the resend loop, frees the serial and
     * unregisters the object, so later events no longer reach it.
     */
    public final void onEventBackgroundThread(BleEvent event)
    {
        if (event != null && isCurrentEvent(event))
        {
            cancelRequest(event.getSerial());
            unregisterSelf();
            MyLogger.kLog().d("mChildClassName:" + className + ", event:" + event);
            if (reconnectCount < 0 && event.getStatus() == 2)
            {
                if (!StringUtil2.isEmpty(GatewayPasswordCache.getPassword()))
                {
                    reconnect2(getCurrentCommand(), event);
                    return;
                }
            }
            sendToHandler(event);
        } else
        {
            MyLogger.hlog().e(className + " event:" + event);
        }
    }

    protected boolean isRegisterEvent(BaseBleRequest request)
    {
        if (request == null)
        {
            MyLogger.commLog().e("isRegisterEvent()-request is null");
            return false;
        }
        synchronized (this)
        {
            return EventBus.getDefault().isRegistered(request);
        }
    }

    /**
     * The pending check used by both the resend loop and isCurrentEvent; it reads the same store
     * that saveSerial writes and the cancel methods update.
     */
    protected boolean needProcess2(long serial)
    {
        if (useDb)
        {
            boolean needProcess = serialCache.isSendSerialPending(serial);
            MyLogger.commLog().d("needProcess()-" + serial + " is need process[" + needProcess + "]");
            return needProcess;
        } else
        {
            synchronized (pendingSerials)
            {
                return pendingSerials.contains(serial);
            }
        }
    }

    /**
     * 发送BLE事件
     *
     * @param errorCode 错误码
     */
    protected void postEvent(String uid, long serial, int errorCode)
    {
        // Posts a status-only BleEvent with empty data and the request's own serial, so
        // isCurrentEvent can accept it like a device reply.
        BleEvent event = new BleEvent(serial, "");
        event.setCmd(this.cmd);
        event.setMac(uid);
        event.setStatus(errorCode);
        EventBus.getDefault().post(event);
    }

    /**
     * Clears the cached gateway password; for cmd 1 it delivers the event unchanged, and for any
     * other cmd it resends the same command under the same serial and counts the retry.
     */
    protected void reconnect2(LockCommand record, BleEvent event)
    {
        MyLogger.commLog().d("reconnect()-command:" + record);
        GatewayPasswordCache.clearPassword();
        if (record.getCmd() == 1)
        {
            sendToHandler(event);
        } else
        {
            doRequest(record);
            reconnectCount++;
        }
    }

    /**
     * The check avoids registering twice, which greenrobot EventBus rejects with an exception.
     */
    protected void registerEvent(BaseBleRequest request)
    {
        synchronized (this)
        {
            if (!isRegisterEvent(request))
            {
                EventBus.getDefault().register(request);
            }
        }

    }
}
