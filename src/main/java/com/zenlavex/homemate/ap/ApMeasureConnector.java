/*
 * Runs a measurement session over the shared AP socket client. requestMeasure attaches to the
 * client lazily, registers this object and sends a cmd 160 request; replies are routed by cmd to
 * the abstract callbacks: 143 carries measure data, 158 the remaining time and 160 a status.
 * sendStatus answers with a cmd 143 packet carrying serial, uid and status. All sends and close
 * run on fresh threads, and the client field is cleared by close or a disconnect.
 */
package com.zenlavex.homemate.ap;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.StringReader;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApMeasureConnector implements ApSocketClient.SocketListener {
    private static final String TAG = "f";
    /**
     * Null until requestMeasure runs and again after close or onDisconnected; sendStatus sends
     * nothing while it is null.
     */
    private ApSocketClient client;

    private byte[] buildStatusMessage(long serial, String uid, int status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", 143);
            jsonObject.put("serial", serial);
            jsonObject.put("uid", uid);
            jsonObject.put("status", status);
            Log.d(TAG, "jsonObject:" + jsonObject.toString());
            return ApSocketClient.buildPacket(jsonObject.toString(), "pk");
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    private byte[] buildRequestMeasureMessage(String uid, int cmdType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", 160);
            // The serial is any random int, possibly negative, made fresh for each request.
            jsonObject.put("serial", new Random().nextInt());
            jsonObject.put("uid", uid);
            jsonObject.put("cmdType", cmdType);
            Log.d(TAG, "getRequestMeasureMessage()-jsonObject:" + jsonObject.toString());
            return ApSocketClient.buildPacket(jsonObject.toString(), "pk");
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    @Override
    public void onDisconnected() {
        // Only drops the reference; the next requestMeasure takes the current singleton and
        // registers again.
        client = null;
    }

    @Override
    public void onMessage(String message) {
        try {
            // The socket client calls this from its main-looper handler, so the abstract callbacks
            // run on the main thread. A missing cmd, remainTime or status key throws
            // JSONException, which is only logged.
            JSONObject totalJsonObject = new JSONObject(message);
            int cmd = totalJsonObject.getInt("cmd");
            Gson gson = new Gson();
            JsonReader jsonReader = new JsonReader(new StringReader(message));
            jsonReader.setLenient(true);
            switch (cmd) {
                case 143:
                    EntityMeasureData measureData = gson.fromJson(jsonReader, EntityMeasureData.class);
                    onMeasureData(measureData);
                    break;
                case 158:
                    onRemainTime(totalJsonObject.getInt("remainTime"));
                    break;
                case 160:
                    onStatus(totalJsonObject.getInt("status"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    public void close() {
        new Thread() {
            @Override
            public void run() {
                if (client != null) {
                    client.removeListener(ApMeasureConnector.this);
                    // This also clears the socket client's singleton and notifies its listeners,
                    // so any other user of the shared connection loses it too.
                    client.close();
                    client = null;
                }
            }
        }.start();
    }

    public void sendStatus(final long serial, final String uid, final int status) {
        new Thread() {
            @Override
            public void run() {
                byte[] buf = buildStatusMessage(serial, uid, status);
                // Reading the field once means a close or disconnect that nulls it between the
                // check and the send cannot cause a null dereference.
                ApSocketClient currentClient = client;
                if (currentClient != null) {
                    currentClient.send2(buf);
                }
            }
        }.start();
    }

    public void requestMeasure(final String uid, final int cmdType) {
        new Thread() {
            @Override
            public void run() {
                // Keeps an attached client, otherwise takes the singleton, which getInstance
                // creates when needed; addListener skips a listener already in the set, so
                // repeated requests register once.
                if (client == null) {
                    client = ApSocketClient.getInstance();
                }
                if (client != null) {
                    client.addListener(ApMeasureConnector.this);
                    byte[] buf = buildRequestMeasureMessage(uid, cmdType);
                    client.send2(buf);
                }
            }
        }.start();
    }

    protected abstract void onRemainTime(int remainTime);

    protected abstract void onStatus(int status);

    protected abstract void onMeasureData(EntityMeasureData measureData);
}
