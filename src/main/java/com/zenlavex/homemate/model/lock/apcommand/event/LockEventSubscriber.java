/*
 * Base class for EventBus subscribers that react to one lock command number, held in cmd. Each
 * instance registers itself in its constructor. onEventMainThread ignores events with any other
 * cmd. A matching event is optionally acknowledged to the lock, then turned into a BaseLockEvent
 * and handed to the subclass's dispatch. Listeners are kept in a set guarded by this object's
 * monitor. unregister removes the subscriber from EventBus and also clears its listeners.
 */
package com.zenlavex.homemate.model.lock.apcommand.event;

import android.text.TextUtils;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApPacketFactory;
import com.zenlavex.homemate.ap.ApSocketClient;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import executor2.ThreadPoolManager;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LockEventSubscriber<T> {
    /**
     * The set ignores duplicates and the null checks keep nulls out. Subclasses that iterate it
     * should hold this object's monitor.
     */
    protected HashSet<T> listeners =new HashSet<>(3);
    /**
     * When this is true, each matching event is answered with an acknowledgement before it is
     * dispatched.
     */
    protected boolean notifyEnabled=false;
    /**
     * Stays -1 until a subclass sets it, and matching is by exact equality.
     */
    protected int cmd=-1;
    public LockEventSubscriber(){
        // Registering from the constructor means events can arrive before the subclass's own
        // initializers have run.
        register();
    }
    public void addListener(T listener){
        if (listener != null) {
            synchronized (this) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }

        }
    }
    public void removeListener(T listener) {
        if (listener != null) {
            synchronized (this) {
                if(listeners!=null){
                    listeners.remove(listener);
                }
            }
        }
    }

    /**
     * Null arrays and null entries are skipped, so callers can pass subscribers that were never
     * created.
     */
    public static void unregisterAll(LockEventSubscriber<?>... subscribers) {
        if (subscribers != null && subscribers.length > 0) {
            for (LockEventSubscriber subscriber : subscribers) {
                if (subscriber != null) {
                    subscriber.unregister();
                }
            }
        }
    }

    public abstract void dispatch(BaseLockEvent event);

    /**
     * EventBus callback on the main thread; only events whose command matches {@code cmd} are handled.
     *
     * @param event the received lock data
     */
    public final void onEventMainThread(LockDataReceiveEvent event) {
        if (event.getCmd() == cmd) {
            if(notifyEnabled){
                // The acknowledgement is sent on pool 2 and does not block or wait for dispatch.
                sendResponseAsync(event);
            }

            final BaseLockEvent bleEvent = new BaseLockEvent();
            bleEvent.setUid(event.getUid());
            bleEvent.setCmd(event.getCmd());
            bleEvent.setStatus(event.getResult());
            bleEvent.setSerial(event.getSerial());
            JSONObject payload = event.getPayloadJson();
            bleEvent.setPayload(payload);
            // userId, uniqueId and modifiedRecord are set only when the payload has that key, and
            // otherwise keep BaseLockEvent's defaults.
            if (payload != null && payload.has("userId")) {
                bleEvent.setUserId(payload.optInt("userId"));
            }
            if (payload != null && payload.has("uniqueId")) {
                bleEvent.setUniqueId(payload.optInt("uniqueId"));
            }
            if (payload != null && payload.has("modifiedRecord")) {
                bleEvent.setModifiedRecord(payload.optInt("modifiedRecord"));
            }
            dispatch(bleEvent);
        }

    }

    public void register() {
        try {
            // Checking isRegistered first keeps a repeat call from registering twice, and any
            // EventBus exception is logged rather than thrown.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
    }

    public void unregister() {


        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        // After unregistering, the listeners are gone too, so a later register needs new listeners
        // added.
        if (CollectionUtil.isNotEmptyCollection(listeners)) {
            listeners.clear();
        }
    }


    private void sendResponseAsync(final LockDataReceiveEvent event) {
        ThreadPoolManager.getInstance().submitPool2(new Runnable() {
            @Override
            public void run() {
                try {
                    ApCommand apCommand = buildResponse(event);
                    apCommand.setRequestConfig(buildRequestConfig());
                    // If there is no socket client, the acknowledgement is silently dropped.
                    // Errors while building or sending are only logged.
                    if (ApSocketClient.getInstance() != null) {
                        ApSocketClient.getInstance().send2(apCommand.getBytes());
                    }
                } catch (Exception e) {
                    MyLogger.kLog().e(e);
                }
            }
        });
    }

    private ApCommand buildResponse(LockDataReceiveEvent event) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("cmd", event.getCmd());
        // The acknowledgement echoes the event's cmd and serial with status 0, and it is built
        // with the same serial so it pairs with the incoming packet.
        payload.put("status", 0);
        payload.put("serial", event.getSerial());
        // uid is left out of the reply when the event's uid is null or empty.
        if (!TextUtils.isEmpty(event.getUid())) {
            payload.put("uid", event.getUid());
        }
        return ApPacketFactory.buildCommand(payload,
                event.getCmd(), event.getSerial());
    }

    private RequestConfig buildRequestConfig() {
        RequestConfig requestConfig = RequestConfig.getOnlyLocalConfig();
        RequestConf conf = RequestConf.getHubDefaultRequestConf();
        // Uses the local-only config and a hub request conf limited to a totalCount of 1, with
        // type set to 1.
        conf.totalCount = 1;
        requestConfig.type = 1;
        requestConfig.requestConf = conf;
        return requestConfig;
    }
}
