/*
 * Broadcasts a cmd 86 search to port 10000 on the limited broadcast address with default options,
 * and logs each response it receives.
 */
package com.zenlavex.homemate.socket.netty.udp;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.searchgateway.udp.UdpResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastSearchRequest extends BaseUdpRequest {

    private void startUdpClient() {
        UdpClient.getInstance().start();
    }

    @Override
    public void onResponse(UdpResult result) {
        super.onResponse(result);
        MyLogger.kLog().d(result);
    }

    public void stopUdpClient() {
        UdpClient.getInstance().stop();
    }

    public void sendBroadcastSearch() {
        // Restarts the shared UdpClient before sending, which replaces any channel bound earlier.
        startUdpClient();
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("cmd", 86);
            jsonData.put("serial", AppUtils.generateSerial());
            sendRequest(jsonData, "255.255.255.255", 10000, null);
        } catch (JSONException e) {
            e.printStackTrace();
            UdpResult result = new UdpResult();
            result.status = 1;
            result.cmd = 86;
            onResponse(result);
        }
    }
}
