/*
 * Handles one UDP request and its response. send builds a gateway packet from JSON and transmits
 * it on a background thread; unless noWait is set, it first registers with UdpDispatcher and arms
 * a TimeoutTimer. A dispatched result with the same cmd, the timeout (status 322) or a failed send
 * (status 258) each goes through handleResult. handleResult detaches the request and then calls
 * onResponse, which subclasses override.
 */
package com.zenlavex.searchgateway.udp;

import com.zenlavex.searchgateway.udp.socket.UdpChannelManager;
import gateway.protocol.GatewayPacketBuilder;
import org.json.JSONObject;
import util.LogHelper;

/**
 * UDP请求基类
 */
public class BaseUdpRequest implements UdpCallback {

    private static final String TAG = "BaseUdpRequest";

    private int cmd = -1;
    private long serial = -1;
    private static final int DEFAULT_TIMEOUT_SECONDS = 5;

    private boolean active = true;

    private TimeoutTimer timeoutTimer;

    /**
     * Stopping before onResponse removes the pending timeout and takes this request off the
     * dispatcher, so later replies with the same cmd no longer reach it.
     */
    private void handleResult(UdpResult result) {
        if (active) {
            stop();
        }
        onResponse(result);
    }

    /**
     * Used only when send gets null: it waits 5 seconds, whereas a freshly built RequestConfig2
     * carries 3 seconds.
     */
    private RequestConfig2 defaultOptions() {
        RequestConfig2 options = new RequestConfig2();
        options.noWait = false;
        options.timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
        return options;
    }

    public void stop() {
        UdpDispatcher.getInstance().removeListener(this);
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }


    public void onResponse(UdpResult result) {

    }

    protected void send(final JSONObject json, final String host, RequestConfig2 option) {
        if (option == null) {
            option = defaultOptions();
        }
        // The timer's Handler binds to the looper of the thread that first gets here, so that
        // thread needs a Looper; later sends reuse the same timer.
        if (!option.noWait) {

            UdpDispatcher.getInstance().addListener(this);

            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            } else {
                timeoutTimer = new TimeoutTimer() {
                    @Override
                    public void onTimeout() {
                        UdpResult result = new UdpResult();
                        result.cmd = cmd;
                        result.serial = serial;
                        result.status = 322;
                        handleResult(result);
                    }
                };
            }
            timeoutTimer.start(option.timeoutSeconds);
        }

        new Thread() {
            @Override
            public void run() {
                // optInt yields 0 for a missing key, so JSON without cmd is matched against
                // dispatched results whose cmd is 0.
                cmd = json.optInt("cmd");
                serial = json.optInt("serial");
                byte[] data = GatewayPacketBuilder.buildPacket(json);
                LogHelper.logCommTrace(TAG, "Send data -> " + json + " to " + host);
                int sendCode = UdpChannelManager.sendToHostPort(data, host, 10000);
                // A non-zero send code reports status 258 even with noWait, since this path does
                // not depend on the listener or the timer.
                if (sendCode != 0) {
                    UdpResult result = new UdpResult();
                    result.cmd = cmd;
                    result.serial = serial;
                    result.status = 258;
                    handleResult(result);
                }
            }
        }.start();
    }

    @Override
    public final void onResult(UdpResult result) {
        // Results are matched on cmd alone; serial is not compared.
        if (result.cmd == cmd) {
            handleResult(result);
        }
    }
}
