package com.zenlavex.homemate.model.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.api.listener.EventDataListener;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Base for requests that receive BaseEvent from the default EventBus on a background thread and
 * pass results to the Handler's thread. onEventBackgroundThread forwards an event to
 * onBackgroundThreadReport only when its cmd equals the cmd field or one added through
 * registerEvent. Subclasses then call callbackOnUIThread, which wraps the result in a
 * WHAT_CALLBACK message that handleMessage hands to onUIThreadCallback. doRequestAsync sends a
 * command's bytes on a new thread through SocketConnectionManager.
 */
public class BaseRequest2 implements Handler.Callback {
    private static final int WHAT_CALLBACK = 10001;
    protected int cmd = -1;
    protected Context mContext;
    protected EventDataListener eventDataListener;
    /**
     * Copy-on-write, so the background-thread lookup can read it while registration adds or clears
     * commands.
     */
    private CopyOnWriteArraySet<Integer> mAcceptCmds = new CopyOnWriteArraySet<Integer>();
    private Handler mHandler;

    public BaseRequest2() {
        // Handler(Callback) binds to the constructing thread's Looper. The object must therefore
        // be created on a thread that has a Looper, and all UI callbacks run on that thread.
        mHandler = new Handler(this);
    }

    /**
     * 注册事件
     *
     * @param subscriber
     */
    protected void registerEvent(BaseRequest2 subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * 使用指定的cmd注册事件
     *
     * @param subscriber
     * @param acceptCmd
     */
    protected void registerEvent(BaseRequest2 subscriber, int acceptCmd) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().register(subscriber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The command is added even when the subscriber was already registered, so several
        // commands can build up.
        mAcceptCmds.add(acceptCmd);
    }

    protected void unregisterEvent(BaseRequest2 subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().unregister(subscriber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unregistering also forgets every accepted command, leaving only the cmd field for
        // matching after a later registration.
        mAcceptCmds.clear();
    }

    protected void callbackOnUIThread(Object callObj) {
        callbackOnUIThread(null, callObj, -1, -1);
    }

    protected void callbackOnUIThread(Object callObj, int arg1, int arg2) {
        callbackOnUIThread(null, callObj, arg1, arg2);
    }

    protected void callbackOnUIThread(Bundle data, Object callObj, int arg1, int arg2) {
        Message message = mHandler.obtainMessage(WHAT_CALLBACK);
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = callObj;
        message.setData(data);
        callbackOnUIThread(message);
    }

    protected void callbackOnUIThread(Message msg) {
        mHandler.sendMessage(msg);
    }

    protected Message getCallbackMessage() {
        return mHandler.obtainMessage(WHAT_CALLBACK);
    }

    protected void returnResult(String functionName, int result, long executeTime, int flag) {
    }

    /**
     * 在后台线程接收事件
     *
     * @param ve
     */
    public final void onEventBackgroundThread(BaseEvent ve) {
        if (ve == null) {
            return;
        }

        if (mAcceptCmds.contains(ve.getCmd()) || cmd == ve.getCmd()) {
            onBackgroundThreadReport(ve);
        }
    }

    protected void onBackgroundThreadReport(BaseEvent ve) {

    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_CALLBACK:
                onUIThreadCallback(msg);
                break;
        }
        // Returning false lets Handler.handleMessage run as well, which does nothing for a plain
        // Handler.
        return false;
    }

    protected void onUIThreadCallback(Message msg) {

    }

    public void setEventDataListener(EventDataListener listener) {
        this.eventDataListener = listener;
    }

    protected synchronized void doRequestAsync(final Command command) {
        // The network check comes first, so while offline even a null command returns quietly
        // instead of throwing. With a null context the check is skipped.
        if (mContext != null && !NetworkUtil.isNetworkAvailable(mContext)) {
            MyLogger.commLog().e("doRequestAsync()-Network disconnect.");
            return;
        }
        if (command == null) {
            MyLogger.commLog().e("doRequestAsync()-Can't obtain command.");
            throw new NullPointerException("Command is empty.");
        }
        new Thread() {
            @Override
            public void run() {
                String uid = command.getUid();
                byte[] data = command.getBytes();
                // An empty uid sends with state 2 and target 1 (server and server, by
                // RequestConfig's toString names). Otherwise it sends with state 0 (all) and the
                // default target 0 (gateway). The type is always 1 (onlyRequest).
                boolean isSetUid = StringUtil2.isEmpty(uid);
                RequestConfig config = new RequestConfig();
                config.type = 1;
                if (isSetUid) {
                    config.target = 1;
                    config.state = 2;
                } else {
                    config.state = 0;
                }
                SocketConnectionManager.getInstance().sendData("server", data, config, command.getSerial());
            }
        }.start();
    }
}
