/*
 * Base for request objects that send a command over the socket and get replies back as EventBus
 * events. doRequestAsync checks connectivity, then builds a RequestConfig on a new thread and
 * passes the command bytes to MinaSocket. Replies arrive in onEventBackgroundThread on an EventBus
 * background thread and go on to onBackgroundThreadReport only when their cmd equals this object's
 * cmd or a value added by registerEvent. Subclasses get back to the thread that built this object
 * by calling callbackOnUIThread, which posts a message that handleMessage routes to
 * onUIThreadCallback.
 */
package com.zenlavex.homemate.model.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import org.apache.mina.util.ConcurrentHashSet;

public class BaseAppToGatewayOrServer implements Handler.Callback {

    /**
     * Extra cmd values accepted alongside cmd; filled by registerEvent(request, acceptCmd) and
     * emptied by unregisterEvent.
     */
    private ConcurrentHashSet<Integer> mAcceptCmds = new ConcurrentHashSet<>();
    /**
     * -1 means no primary cmd is set, so events pass only if their cmd is in mAcceptCmds.
     */
    protected int cmd = -1;
    protected EventDataListener eventDataListener;

    /**
     * Bound to the looper of the thread that constructs this object, so the callbacks run on that
     * thread; the Handler constructor fails on a thread without a looper.
     */
    private Handler mHandler = new Handler(this);
    protected Context mContext;
    private static final int WHAT_CALLBACK = 10001;

    protected Message getCallbackMessage(){
        return mHandler.obtainMessage(WHAT_CALLBACK);
    }

    protected void callbackOnUIThread(final Object obj) {
        callbackOnUIThread(null, obj, -1, -1);
    }

    protected void callbackOnUIThread(final Object obj, int arg1, int arg2) {
        callbackOnUIThread(null, obj, arg1, arg2);
    }

    /**
     * Every overload ends here; any missing args default to -1 and data defaults to null.
     */
    protected void callbackOnUIThread(final Bundle data, final Object obj, int arg1, int arg2) {
        Message msg = mHandler.obtainMessage(WHAT_CALLBACK);
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        msg.setData(data);
        callbackOnUIThread(msg);
    }

    protected void callbackOnUIThread(final Message msg) {
        mHandler.sendMessage(msg);
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        if(msg.what == WHAT_CALLBACK){
            onUIThreadCallback(msg);
        }
        return false;
    }

    protected void onUIThreadCallback(final Message msg){}

    protected void returnResult(String uid, int cmd, long serial, int resultCode) {
    }

    /**
     * 异步发送请求
     */
    protected synchronized void doRequestAsync(final Command command) {
        // Connectivity is checked only when a context was set; with no network the request is
        // dropped with a log and no callback, before the null check runs.
        if (mContext != null && !NetUtil.isNetworkEnable(mContext)) {
            MyLogger.commLog().e("doRequestAsync()-Network disconnect.");
            return;
        }

        if (command == null) {
            MyLogger.commLog().e("doRequestAsync()-Can't obtain command.");
            throw new NullPointerException("Command is empty.");
        }

        // The send runs on its own thread so the caller, possibly the UI thread, does not block on
        // the socket; synchronized covers only the checks and the thread start, not the send
        // itself.
        new Thread() {
            @Override
            public void run() {
                String uid = command.getUid();
                byte[] bytes = command.getMessage();
                // An empty uid marks a server-bound command, which gets target 1 and state 2; a
                // command with a uid keeps the default target and gets state 0.
                boolean sendToServer = StringUtil.isEmpty(uid);
                RequestConfig requestConfig = new RequestConfig();
                requestConfig.type = 1;
                if (sendToServer) {
                    requestConfig.target = 1;
                    requestConfig.state = 2;
                } else {
                    requestConfig.state = 0;
                }
                MinaSocket.send("server", bytes, requestConfig, command.getSerial());
            }
        }.start();

    }

    /**
     * EventBus calls this on a background thread for each posted BaseEvent; null events and events
     * whose cmd matches neither cmd nor mAcceptCmds are dropped.
     */
    public final void onEventBackgroundThread(BaseEvent event) {
        if (event != null && (mAcceptCmds.contains(event.getCmd()) || cmd == event.getCmd())) {
            onBackgroundThreadReport(event);
        }
    }

    /**
     * 收到指定的cmd,后的回调在BackgroundThread，需要切换到MainThread,才可操作UI
     */
    protected void onBackgroundThreadReport(BaseEvent event) {
    }

    protected void registerEvent(BaseAppToGatewayOrServer request) {
        boolean isRegister = EventBus.getDefault().isRegistered(request);
        if (!isRegister) {
            EventBus.getDefault().register(request);
        }
    }

    /**
     * The cmd is added even when request was already registered, and registration errors are only
     * printed; the set updated belongs to this instance, not to request.
     */
    protected void registerEvent(BaseAppToGatewayOrServer request, int acceptCmd) {
        boolean isRegister = EventBus.getDefault().isRegistered(request);
        if (!isRegister) {
            try {
                EventBus.getDefault().register(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mAcceptCmds.add(acceptCmd);
    }

    protected void unregisterEvent(final BaseAppToGatewayOrServer request) {
        boolean isRegister = EventBus.getDefault().isRegistered(request);
        if (isRegister) {
            try {
                EventBus.getDefault().unregister(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clears every accepted cmd, so after this call an event passes only if it equals cmd.
        mAcceptCmds.clear();
    }

    public void setEventDataListener(EventDataListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }
}
