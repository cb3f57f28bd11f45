/*
 * Base class that runs a fixed 10 second timeout and other delayed messages through one Handler,
 * sending the timeout code to onTimeout and every other message code to onMessage; subclasses
 * override both hooks, which do nothing by default.
 */
package com.zenlavex.homemate.model.bind;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 处理超时时间的message
 */
public class BindTimeoutHandler {

    private static final int WHAT_TIMEOUT = 1;
    /**
     * 超时时间（毫秒）
     */
    private static final int TIMEOUT_MS = 10 * 1000;
    protected Context context;

    protected volatile String pendingId;

    private Handler handler;


    public BindTimeoutHandler(Context context) {
        this.context = context;
        initHandler(context);
    }

    private void initHandler(Context context) {
        // The no-argument Handler binds to the constructing thread's Looper, so the object must be
        // created on a thread that has one, and callbacks run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_TIMEOUT) {
                    onTimeout();
                } else {
                    onMessage(msg);
                }
            }
        };
    }

    protected boolean hasMessage(int whatTimeout) {
        return handler.hasMessages(whatTimeout);
    }

    /**
     * 超时回调
     */
    protected void onTimeout() {

    }

    /**
     * 消息回调
     *
     * @param msg
     */
    protected void onMessage(Message msg) {

    }


    protected void removeMessages(int what) {
        handler.removeMessages(what);
    }

    protected void removeTimeout() {
        handler.removeMessages(WHAT_TIMEOUT);
    }

    /**
     * 开始超时
     */
    protected void startTimeout() {
        // Removing first restarts the deadline instead of queuing a second timeout.
        removeMessages(WHAT_TIMEOUT);
        handler.sendEmptyMessageDelayed(WHAT_TIMEOUT, TIMEOUT_MS);
    }

    /**
     * 发送延时消息
     *
     * @param wait
     */
    protected void sendDelayedMessage(int what, int wait) {
        // Code 1 is the timeout code, so a message sent with it here reaches onTimeout rather than
        // onMessage.
        removeMessages(what);
        handler.sendEmptyMessageDelayed(what, wait);
    }

}
