/*
 * Sends one message to a uid through MinaSocket four times 250 ms apart, then waits 3 s and calls
 * the reconnect hook, which does nothing here. needProcess lets only the first reply whose serial
 * matches the serial field through, so repeated replies to the resent message are dropped.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.socket.MinaSocket;

/**
 * 获取{uuid,username}的用户。<br>
 */
public class BaseUidAndUserNameModel {

    /**
     * 发送次数
     */
    private static final int SEND_TOTAL_COUNT = 4;
    /**
     * 等待超时响应时间
     */
    private static final int WAIT_TIME = 3000;
    /**
     * 发送间隔时间
     */
    private static final int INTERVAL_TIME = 250;
    protected Context mContext;
    protected volatile int serial;
    private volatile byte[] message;
    /**
     * Set by needProcess once a reply with the current serial is seen, and reset for each new
     * request.
     */
    private volatile boolean isProcessed = false;

    public BaseUidAndUserNameModel(Context context) {
        mContext = context;
    }

    /**
     * 开线程发送请求，最后一次发送后等待超时再重连。<br>
     *
     * @param uid
     * @param message
     */
    protected void doRequestAsync(final String uid, final byte[] message) {
        this.message = message;
        // Reset before the thread starts so a reply to this request is not rejected because of an
        // earlier one.
        isProcessed = false;
        new Thread() {

            @Override
            public void run() {
                // Sends happen at about 0, 250, 500 and 750 ms and reconnect runs at about 3750
                // ms; the loop does not consult isProcessed, and only an interrupt ends it early
                // and skips reconnect.
                for (int i = 0; i < SEND_TOTAL_COUNT; i++) {
                    MinaSocket.send(uid, message, 0, false);
                    try {
                        if (i < SEND_TOTAL_COUNT - 1) {
                            Thread.sleep(INTERVAL_TIME);
                        } else {
                            Thread.sleep(WAIT_TIME);
                            reconnect();
                            break;
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }

            ;
        }.start();
    }

    /**
     * Synchronized so the check and the flag update are one step: the first call with the matching
     * serial gets true, later calls get false, and a different serial gets false without touching
     * the flag.
     */
    protected synchronized boolean needProcess(int serial) {
        boolean needProcess = false;
        if (this.serial == serial && !isProcessed) {
            needProcess = true;
        }
        if (this.serial == serial) {
            isProcessed = true;
        }
        return needProcess;
    }

    /**
     * Empty hook called after the final wait; subclasses can override it.
     */
    protected void reconnect() {
    }
}
