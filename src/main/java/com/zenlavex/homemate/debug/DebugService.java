/*
 * Builds simulated server replies without any network traffic. For a command it reads the asset
 * debug/<cmd>.json, overwrites cmd, serial and status with the request's values, and hands the
 * result to ProcessPayload as if a server had sent it. A single instance keeps the first Context
 * passed to getInstance.
 */
package com.zenlavex.homemate.debug;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ProcessPayload;
import com.zenlavex.homemate.sharedPreferences.SessionIdCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugService {

    private static final String FILE_PATH_DEBUG = "debug/";

    private static DebugService sDebugService;
    private Context mContext;
    private ProcessPayload mProcessPayload;

    private DebugService(Context context) {
        mContext = context;
        mProcessPayload = new ProcessPayload(context);
    }

    /**
     * The first caller's context is kept and reused by all later calls.
     */
    public static DebugService getInstance(Context context) {
        if (sDebugService == null) {
            sDebugService = new DebugService(context);
        }
        return sDebugService;
    }

    /**
     * Returns null when the asset for the command is missing or cannot be read, or when its text
     * is not valid JSON.
     */
    public JSONObject getResult(Command request) {
        try {
            int cmd = request.getCmd();
            String payloadStr = getLocalJson(cmd);
            JSONObject payloadJsonObject = new JSONObject(payloadStr);
            // The request's own cmd and serial replace any values in the file, so the reply
            // matches the request that produced it.
            payloadJsonObject = getCommonJson(payloadJsonObject, cmd, request.getSerial());
            return payloadJsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void simulationResult(Command request) {
        JSONObject payloadJsonObject = getResult(request);
        if (payloadJsonObject != null) {
            MyLogger.kLog().json(payloadJsonObject.toString(), 4);
            // The reply is dispatched with the current server session id and a fixed address and
            // port, standing in for the real sender.
            mProcessPayload.process(payloadJsonObject, SessionIdCache.getServerSessionId(mContext), "203.0.113.11", 10001);
        }
    }

    /**
     * Changes the given object in place and returns that same object; status 0 marks the reply as
     * successful.
     */
    private JSONObject getCommonJson(JSONObject payloadJsonObject, int cmd, long serial) throws JSONException {
        payloadJsonObject.put("cmd", cmd);
        payloadJsonObject.put("serial", serial);
        payloadJsonObject.put("status", 0);
        return payloadJsonObject;
    }


    /**
     * 从本地assets文件夹中读取.json文件，转为String
     *
     * @throws IOException
     */
    private String getLocalJson(int cmd) throws IOException {

        String Result = "";
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            // assets/debug/<cmd>.json
            inputReader = new InputStreamReader(mContext.getAssets().open(FILE_PATH_DEBUG + cmd + ".json"), "UTF-8");
            bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder resultSb = new StringBuilder();
            // readLine drops line breaks, so the lines are joined into one string, which JSON
            // parsing accepts.
            while ((line = bufReader.readLine()) != null) {
                resultSb.append(line);
            }
            Result = resultSb.toString();
        } finally {
            // Closing the buffered reader also closes the reader it wraps, so the second close has
            // nothing left to release.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Result;
    }
}
