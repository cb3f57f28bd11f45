/*
 * Sends a cmd 346 request carrying uid, domain and idc to the given ip on port 10000 with default
 * options. The response reaches onResponse, which here only calls the empty base hook.
 */
package com.zenlavex.homemate.socket.netty.udp;

import android.content.Context;

import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.searchgateway.udp.UdpResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainRequest extends BaseUdpRequest {

    private Context context;

    public DomainRequest(Context context) {
        this.context = context;
    }

    private void startUdpClient() {
        UdpClient.getInstance().start();
    }

    @Override
    public void onResponse(UdpResult result) {
        super.onResponse(result);
    }

    public void stopUdpClient() {
        UdpClient.getInstance().stop();
    }

    public void sendDomainRequest(String uid, String domain, int idc, String ip) {
        // Rebinds the shared UdpClient before each request, which replaces any channel from an
        // earlier start.
        startUdpClient();
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("cmd", 346);
            jsonData.put("uid", uid);
            jsonData.put("domain", domain);
            jsonData.put("idc", idc);
            jsonData.put("serial", AppUtils.generateSerial());
            sendRequest(jsonData, ip, 10000, null);
        } catch (JSONException e) {
            e.printStackTrace();
            UdpResult result = new UdpResult();
            result.status = 1;
            result.cmd = 346;
            onResponse(result);
        }
    }
}
