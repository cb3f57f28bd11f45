// Stand-in for the Velravik camera platform's API host (not rebuilt): an HTTP peer on 127.0.0.1 that logs in the account it is given and logs its sessions out, answers its device list with the cameras it is given, their cloud service, cloud records, alarm messages and firmware from what it is given, and a platform error to the commands it does not hold.
package com.zenlavex.homemate.stub.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every request is a POST with a JSON body whose "cmd" names the command (the app points the SDK's
 * platform calls at {@link #start}'s base URL with the system property homemate.velravik.platform).
 * <ul>
 * <li>"UserLogin": code 0, the account's user_id and a session token when user_name and password
 * are the access token and secret given with {@link #setAccount}; else code 1005 (authorization
 * invalid).</li>
 * <li>"UserLogout": code 0 when token names a session that a login gave and not yet ended, which
 * it ends; else code 1005.</li>
 * <li>"UserDeviceList": code 0 and the cameras added with {@link #addCamera} as "device_list"
 * (page and page_size of the request select the page, counted from 1).</li>
 * <li>"GetUserCloudInfo" and "GetCloudState": code 0 and a "body" entry for each of the request's
 * device_channels: the alarm-recording service given with {@link #addCloudService} (b_used 1, its
 * expire_time in seconds; cloud_state 2, opened, until it expires), else an unused entry
 * (b_used 0, expire_time 0; cloud_state 0, not opened).</li>
 * <li>"GetCloudRecordList": code 0 and, as "body", at most limit of the device's records added with
 * {@link #addCloudRecord}: with direction 1 those that end after start_time, in time order, else
 * those that start before it, newest first.</li>
 * <li>"GetPushMsgList": code 0 and, as "msgs", at most count of the device's alarms added with
 * {@link #addAlarm} created before end_push_id (a time in ms) and within start_time..end_time (in
 * seconds; 0 leaves that end open), newest first; msg_type selects the alarms' types as bits,
 * type t being bit 1 << (t - 1) (the app asks 71: motion 1, sound 2, visitor 3 and type 7).</li>
 * <li>"IpcRomCheck" (path v5/rom): code 0 and, as "body", for each of device_ids given firmware with
 * {@link #setFirmware}, its rom_version, newest_rom_version (the newer version given, else its
 * own: up to date) and that version's change_log.</li>
 * <li>any other command: code 1 ("command not supported"), the platform's answer to a command it
 * cannot run.</li>
 * </ul>
 * Each reply carries the request's request_id. {@link #getReceived} holds each request body.
 */
public class StubVelravikPlatform {

    public static final int CODE_NOT_SUPPORTED = 1;
    public static final int CODE_BAD_AUTHORIZATION = 1005;

    private HttpServer httpServer;
    private final List<JSONObject> cameras = new CopyOnWriteArrayList<>();
    private final Map<String, Long> cloudServices = new ConcurrentHashMap<>();
    private final List<JSONObject> cloudRecords = new CopyOnWriteArrayList<>();
    private final List<JSONObject> alarms = new CopyOnWriteArrayList<>();
    private final Map<String, JSONObject> firmware = new ConcurrentHashMap<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private volatile String accessToken;
    private volatile String tokenSecret;
    private volatile String userId;

    /** Starts on a free port of 127.0.0.1 and answers its base URL ("http://127.0.0.1:port/"). */
    public String start() throws IOException {
        httpServer = StubCloudServer.startJsonServer((exchange, body) -> {
            JSONObject request = new JSONObject(body);
            request.put("path", exchange.getRequestURI().getPath());
            received.add(request);
            return answer(request).toString();
        }, "{\"code\":" + CODE_NOT_SUPPORTED + ",\"msg\":\"bad request\"}");
        return "http://" + StubCloudServer.HOST + ":" + httpServer.getAddress().getPort() + "/";
    }

    public void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
    }

    /**
     * Adds a camera of the account, in the platform's device fields: its device id, name, online
     * (1) or offline (0), and product class code (e.g. "1" for an IPC, as ProductType reads it).
     */
    public void addCamera(String deviceId, String name, int online, String classCode) throws JSONException {
        cameras.add(new JSONObject().put("device_id", deviceId).put("like_name", name).put("online", online)
                .put("class_code", classCode).put("get_type", 1).put("share_type", 0).put("channel_num", 1));
    }

    /** The camera's alarm-recording cloud service, valid until expireTime (ms). */
    public void addCloudService(String deviceId, long expireTime) {
        cloudServices.put(deviceId, expireTime);
    }

    /** A cloud record of the camera: its start and length in ms, and record_type (1: scheduled). */
    public void addCloudRecord(String deviceId, long startTime, long length, int recordType) throws JSONException {
        cloudRecords.add(new JSONObject().put("device_id", deviceId).put("start_time", startTime)
                .put("time_len", length).put("record_type", recordType));
    }

    /** An alarm message of the camera (channel 1): its push id, time (ms) and msg_type. */
    public void addAlarm(String deviceId, String pushId, long createTime, int msgType) throws JSONException {
        alarms.add(new JSONObject().put("push_id", pushId).put("device_id", deviceId).put("chan_no", 1)
                .put("msg_type", msgType).put("create_time", createTime));
    }

    /**
     * The firmware a camera runs, and the newer version the platform offers for it (null: none)
     * with that version's change log.
     */
    public void setFirmware(String deviceId, String romVersion, String newerVersion, String changeLog) throws JSONException {
        firmware.put(deviceId, new JSONObject().put("device_id", deviceId).put("rom_version", romVersion)
                .put("newest_rom_version", newerVersion != null ? newerVersion : romVersion)
                .put("change_log", changeLog));
    }

    /** The account the app's server issues access tokens for: its token, secret and user id. */
    public void setAccount(String accessToken, String tokenSecret, String userId) {
        this.accessToken = accessToken;
        this.tokenSecret = tokenSecret;
        this.userId = userId;
    }

    public List<JSONObject> getReceived() {
        return received;
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        JSONObject reply = new JSONObject().put("request_id", request.optInt("request_id"));
        if ("UserLogin".equals(request.optString("cmd"))) {
            if (accessToken != null && accessToken.equals(request.optString("user_name"))
                    && tokenSecret != null && tokenSecret.equals(request.optString("password"))) {
                String token = "session-" + received.size();
                sessions.add(token);
                return reply.put("code", 0).put("user_id", userId).put("token", token);
            }
            return reply.put("code", CODE_BAD_AUTHORIZATION).put("msg", "authorization invalid");
        }
        if ("UserLogout".equals(request.optString("cmd"))) {
            return sessions.remove(request.optString("token")) ? reply.put("code", 0)
                    : reply.put("code", CODE_BAD_AUTHORIZATION).put("msg", "authorization invalid");
        }
        if ("UserDeviceList".equals(request.optString("cmd"))) {
            int page = Math.max(1, request.optInt("page", 1));
            int size = request.optInt("page_size", 0) > 0 ? request.optInt("page_size") : cameras.size();
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(cameras.size(), page * size); i++) {
                list.put(cameras.get(i));
            }
            return reply.put("code", 0).put("device_list", list);
        }
        String cmd = request.optString("cmd");
        if ("GetUserCloudInfo".equals(cmd) || "GetCloudState".equals(cmd)) {
            JSONArray body = new JSONArray();
            JSONArray channels = request.optJSONArray("device_channels");
            for (int i = 0; channels != null && i < channels.length(); i++) {
                String deviceId = channels.getJSONObject(i).optString("device_id");
                Long expireTime = cloudServices.get(deviceId);
                JSONObject entry = new JSONObject().put("device_id", deviceId)
                        .put("chan_no", channels.getJSONObject(i).optInt("chan_no"));
                if ("GetCloudState".equals(cmd)) {
                    entry.put("cloud_state", expireTime != null && expireTime > System.currentTimeMillis() ? 2 : 0);
                } else {
                    entry.put("service_state", 1).put("b_used", expireTime != null ? 1 : 0)
                            .put("expire_time", expireTime != null ? expireTime / 1000 : 0);
                }
                body.put(entry);
            }
            return reply.put("code", 0).put("body", body);
        }
        if ("GetCloudRecordList".equals(cmd)) {
            long start = request.optLong("start_time");
            boolean after = request.optInt("direction") == 1;
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject record : cloudRecords) {
                long begin = record.getLong("start_time");
                if (record.getString("device_id").equals(request.optString("device_id"))
                        && (after ? begin + record.getLong("time_len") > start : begin < start)) {
                    found.add(record);
                }
            }
            Comparator<JSONObject> byStart = Comparator.comparingLong(r -> r.optLong("start_time"));
            found.sort(after ? byStart : byStart.reversed());
            return reply.put("code", 0).put("body", new JSONArray(found.subList(0, Math.min(found.size(),
                    Math.max(0, request.optInt("limit"))))));
        }
        if ("GetPushMsgList".equals(cmd)) {
            long end = request.optLong("end_push_id");
            long from = request.optLong("start_time") * 1000;
            long to = request.optLong("end_time") > 0 ? request.optLong("end_time") * 1000 : Long.MAX_VALUE;
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject alarm : alarms) {
                long time = alarm.getLong("create_time");
                if (alarm.getString("device_id").equals(request.optString("device_id"))
                        && (request.optInt("msg_type") & (1 << (alarm.getInt("msg_type") - 1))) != 0
                        && time < end && time >= from && time <= to) {
                    found.add(alarm);
                }
            }
            found.sort(Comparator.comparingLong((JSONObject a) -> a.optLong("create_time")).reversed());
            return reply.put("code", 0).put("msgs", new JSONArray(found.subList(0, Math.min(found.size(),
                    Math.max(0, request.optInt("count"))))));
        }
        if ("IpcRomCheck".equals(cmd)) {
            JSONArray body = new JSONArray();
            JSONArray deviceIds = request.optJSONArray("device_ids");
            for (int i = 0; deviceIds != null && i < deviceIds.length(); i++) {
                if (firmware.containsKey(deviceIds.optString(i))) {
                    body.put(firmware.get(deviceIds.optString(i)));
                }
            }
            return reply.put("code", 0).put("body", body);
        }
        return reply.put("code", CODE_NOT_SUPPORTED).put("msg", "command not supported");
    }
}
