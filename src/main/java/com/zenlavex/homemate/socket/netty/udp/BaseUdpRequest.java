/*
 * Sends one JSON request over UDP and delivers at most one outcome to onResponse: the matching
 * reply, a timeout, or a send failure. sendRequest registers the object with the shared dispatcher
 * and starts a timeout timer unless noWait is set, then builds and sends the packet on a new
 * thread. The dispatcher calls onResult, which filters by cmd and serial. dispatchResponse checks
 * and sets the responded flag under the object's lock, so the first outcome wins, unregisters the
 * request, and any later outcome is dropped.
 */
package com.zenlavex.homemate.socket.netty.udp;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.searchgateway.udp.RequestConfig2;
import com.zenlavex.searchgateway.udp.TimeoutTimer;
import com.zenlavex.searchgateway.udp.UdpCallback;
import com.zenlavex.searchgateway.udp.UdpDispatcher;
import com.zenlavex.searchgateway.udp.UdpResult;

import gateway.protocol.GatewayPacketBuilder;
import util.LogHelper;

import org.json.JSONObject;

public class BaseUdpRequest implements UdpCallback {

    /**
     * Its only use is as the default timeoutSeconds in createDefaultOption, so the default wait is
     * 5 seconds.
     */
    private static final int MAX_RETRIES = 5;

    private static final String TAG = "BaseUdpRequest";
    /**
     * cmd and serial start at -1 and are set from the request JSON on the sender thread; reply
     * matching, the timeout result and the send-failure result all read them.
     */
    private int cmd = -1;
    private long serial = -1;
    /**
     * Never changed in this class, so dispatchResponse always takes the once-only path.
     */
    private boolean unregisterOnResponse = true;
    private TimeoutTimer pendingTask;
    /**
     * Set by the first dispatched outcome and reset by each sendRequest; read and written only
     * under this object's lock.
     */
    private boolean responded;

    @Override
    public final void onResult(UdpResult result) {
        // Replies are matched by both cmd and serial, so a reply to another request with the same
        // cmd is not delivered here.
        if (result.cmd == cmd && result.serial == serial) {
            dispatchResponse(result);
        }
    }

    private void dispatchResponse(UdpResult result) {
        synchronized (this) {
            if (unregisterOnResponse) {
                if (responded) {
                    return;
                }
                responded = true;
                // Removing the listener and cancelling the timer stops further replies and the
                // pending timeout for this request.
                unregister();
            }
        }
        // Runs outside the lock, on whichever thread produced the outcome: the caller of onResult,
        // the timer callback or the sender thread.
        onResponse(result);
    }

    private RequestConfig2 createDefaultOption() {
        final RequestConfig2 option = new RequestConfig2();
        option.noWait = false;
        option.timeoutSeconds = MAX_RETRIES;
        return option;
    }

    /**
     * Empty hook that subclasses override to receive the outcome.
     */
    public void onResponse(UdpResult result) {
    }

    public void unregister() {
        UdpDispatcher.getInstance().removeListener(this);
        if (pendingTask != null) {
            pendingTask.cancel();
        }
    }

    protected void sendRequest(final JSONObject data, final String ip, final int port,
                               RequestConfig2 options) {
        if (options == null) {
            options = createDefaultOption();
        }
        synchronized (this) {
            // Reset so a reused object can deliver a response for its new request.
            responded = false;
        }
        if (!options.noWait) {
            UdpDispatcher.getInstance().addListener(this);
            // An existing timer is cancelled and restarted below rather than recreated; its
            // onTimeout reads the cmd and serial fields when it fires.
            if (pendingTask != null) {
                pendingTask.cancel();
            } else {
                pendingTask = new TimeoutTimer() {
                    @Override
                    public void onTimeout() {
                        UdpResult result = new UdpResult();
                        result.cmd = cmd;
                        result.serial = serial;
                        // timeout status
                        result.status = 322;
                        dispatchResponse(result);
                    }
                };
            }
            pendingTask.start(options.timeoutSeconds);
        }
        new Thread() {
            @Override
            public void run() {
                // optInt yields 0 when "cmd" or "serial" is absent, so a reply is then matched
                // against 0.
                cmd = data.optInt("cmd");
                serial = data.optInt("serial");
                byte data1[] = GatewayPacketBuilder.buildPacket(data);
                MyLogger.kLog().json(data.toString(), 3);
                int result = UdpClient.getInstance().send(data1, ip, port);
                LogHelper.logComm(TAG, "Send data to " + ip + ":" + port + ",cmd=" + cmd + ",serial=" + serial + ",sendResult=" + result);
                // UdpClient returns 0 on success and 10258 on any failure; a non-zero value is
                // reported as status 258 through the same once-only path.
                if (result != 0) {
                    UdpResult result1 = new UdpResult();
                    result1.cmd = cmd;
                    result1.serial = serial;
                    // send failed status
                    result1.status = 258;
                    dispatchResponse(result1);
                }
            }
        }.start();
    }

}
