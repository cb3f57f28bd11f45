// Stand-in for the Fenrofen camera platform's REST server (not rebuilt): an HTTP peer on 127.0.0.1 that answers the camera SDK's family and device lists, cloud record days, minutes and playlists, an event-recording camera's clip days, minutes and clips, and the alarm lists (an event-recording camera's by page) from the cameras, recordings, clips and alarms it is given, and an error to the requests it does not hold.
package com.zenlavex.homemate.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

/**
 * The SDK sends its parameters as a form body (POST) or a query string (GET); each answer is JSON
 * with "resultCode" "1001" on success, in the fields the SDK reads:
 * <ul>
 * <li>/v1/app/home/list: one family the user owns, holding the cameras added with
 * {@link #addCamera} ("result", each device by its "deviceID").</li>
 * <li>/v1/app/device/info/get: the user's device list, the cameras as IPCs ("result": "ipcs",
 * "allList", no "chimes").</li>
 * <li>/v1/app/cloud/video/day (deviceID, month "yyyy/MM"): the days of the month with a recording,
 * one bit a day ("vedioDays" "v", Base64; day d is bit d % 8, counted from the low bit, of byte
 * d / 8).</li>
 * <li>/v1/app/cloud/video/min (deviceID, day "yyyy/MM/dd"): the recorded minutes of the day, one
 * bit a minute from 00:00, high bit first ("vedioMins" "v", Base64 of 180 bytes).</li>
 * <li>/v1/app/cloud/video/list (deviceID, startTime and endTime "yyyy/MM/dd/HH/mm/ss"): the HLS
 * playlist of the recordings in that span ("vedioInfo", one segment a recording, cut to the span;
 * empty when none), and the span they cover ("startTime", "endTime").</li>
 * <li>/v3/app/cloud/video/oss/day (deviceID, month "yyyyMM"): the days of the month with a clip
 * ("result" "days", the same bits as vedioDays).</li>
 * <li>/v3/app/cloud/video/oss/min (deviceID, day "yyyyMMdd"): the clips of the day ("result"
 * "minutes", gzip in Base64 of [{"s": start second of the day, "e": end second, "t": type}] in
 * time order; "alarms", the same of [{"events": [type]}] for each clip of a type above 0), and
 * "historyEventEnable", the second (epoch) of the camera's first clip, from which on its
 * recordings are clips.</li>
 * <li>/v3/app/cloud/video/oss/info (deviceID, index "yyyyMMddHHmm"): the clips that start in the
 * 20 minutes from index ("result" "vedioInfo": each its "url" and "duration" in seconds).</li>
 * <li>/v1/app/msg/alert/list (deviceID, day "yyyyMMdd"): the camera's fields and its alarms added
 * with {@link #addAlert} whose "createDate" is on that day ("alertMsg").</li>
 * <li>/v3/app/event/list (deviceID, day "yyyyMMdd", index: "0", or the "eventTime" of the last
 * alarm already read): an event-recording camera's alarms added with {@link #addAlert} on that day
 * and, past the first page, with an "eventTime" before index, newest first, at most 20
 * ("result").</li>
 * <li>a camera it does not hold, or any other path: resultCode 1003.</li>
 * </ul>
 * {@link #getReceived} holds each request: its "path" and its parameters.
 */
public class StubFenrofenRest {

    public static final String RESULT_OK = "1001";
    public static final String RESULT_NOT_SERVED = "1003";
    /** The family the cameras are in. */
    public static final String FAMILY_ID = "1";
    /** The most alarms one page of /v3/app/event/list holds. */
    private static final int EVENT_PAGE = 20;

    private static final DateTimeFormatter SPAN = DateTimeFormatter.ofPattern("yyyy/MM/dd/HH/mm/ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    private HttpServer httpServer;
    private String baseUrl;
    private final Map<String, JSONObject> cameras = new ConcurrentHashMap<>();
    private final List<String> cameraOrder = new CopyOnWriteArrayList<>();
    /** Per camera, each recording as its first and last second. */
    private final Map<String, List<LocalDateTime[]>> recordings = new ConcurrentHashMap<>();
    /** Per camera, each clip of an event-recording camera. */
    private final Map<String, List<Clip>> clips = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> alerts = new ConcurrentHashMap<>();
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    private record Clip(LocalDateTime first, LocalDateTime last, int type) {
    }

    /** Starts on a free port of 127.0.0.1 and answers its base URL ("http://127.0.0.1:port"). */
    public String start() throws IOException {
        httpServer = StubCloudServer.startJsonServer((exchange, body) -> {
            JSONObject request = request(exchange, body);
            received.add(request);
            return answer(request).toString();
        }, "{\"resultCode\":\"" + RESULT_NOT_SERVED + "\",\"errorMsg\":\"bad request\"}");
        baseUrl = "http://" + StubCloudServer.HOST + ":" + httpServer.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
    }

    /**
     * Adds a camera of the user in the platform's device fields (at least "deviceID"; e.g.
     * "deviceName", "snNum", "cloudStatus" 3 for an active cloud service, "userID").
     */
    public void addCamera(JSONObject camera) {
        String deviceId = camera.optString("deviceID");
        cameras.put(deviceId, camera);
        cameraOrder.add(deviceId);
        recordings.put(deviceId, new CopyOnWriteArrayList<>());
        clips.put(deviceId, new CopyOnWriteArrayList<>());
        alerts.put(deviceId, new CopyOnWriteArrayList<>());
    }

    /** A cloud recording of a camera added before, from its first to its last second, within a day. */
    public void addRecording(String deviceId, LocalDateTime first, LocalDateTime last) {
        recordings.get(deviceId).add(new LocalDateTime[]{first, last});
    }

    /**
     * A clip of an event-recording camera added before ("evt" 1 in its fields), from its first to
     * its last second, within a day; type is its event type (0: none).
     */
    public void addClip(String deviceId, LocalDateTime first, LocalDateTime last, int type) {
        clips.get(deviceId).add(new Clip(first, last, type));
    }

    /**
     * An alarm of a camera added before, in the platform's alarm fields (e.g. "msgID", "createDate"
     * "yyyy-MM-dd HH:mm:ss"; an event-recording camera's also "eventTime", which orders its pages).
     */
    public void addAlert(String deviceId, JSONObject alert) {
        alerts.get(deviceId).add(alert);
    }

    public List<JSONObject> getReceived() {
        return received;
    }

    /** The request's path and its parameters, from the query string and the form body. */
    private static JSONObject request(HttpExchange exchange, String body) throws JSONException {
        JSONObject request = new JSONObject().put("path", exchange.getRequestURI().getPath());
        for (String form : new String[]{exchange.getRequestURI().getRawQuery(), body}) {
            if (form == null || form.isEmpty()) {
                continue;
            }
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
                request.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return request;
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        JSONObject reply = new JSONObject().put("resultCode", RESULT_OK);
        String path = request.getString("path");
        if ("/v1/app/home/list".equals(path)) {
            JSONArray devices = new JSONArray();
            for (String deviceId : cameraOrder) {
                devices.put(new JSONObject().put("deviceID", deviceId));
            }
            return reply.put("result", new JSONArray().put(new JSONObject().put("familyId", FAMILY_ID)
                    .put("owner", true).put("familyDeviceList", devices).put("roomList", new JSONArray())));
        }
        if ("/v1/app/device/info/get".equals(path)) {
            JSONArray devices = new JSONArray();
            for (String deviceId : cameraOrder) {
                devices.put(cameras.get(deviceId));
            }
            return reply.put("result", new JSONObject().put("ipcs", devices).put("allList", devices)
                    .put("chimes", new JSONArray()));
        }
        String deviceId = request.optString("deviceID");
        JSONObject camera = cameras.get(deviceId);
        try {
            if (camera != null && "/v1/app/cloud/video/day".equals(path)) {
                String month = request.getString("month");
                byte[] days = new byte[4];
                for (LocalDateTime[] recording : recordings.get(deviceId)) {
                    if (recording[0].format(DAY).startsWith(month + "/")) {
                        int day = recording[0].getDayOfMonth();
                        days[day / 8] |= (byte) (1 << (day % 8));
                    }
                }
                return reply.put("month", month)
                        .put("vedioDays", new JSONObject().put("v", Base64.getEncoder().encodeToString(days)));
            }
            if (camera != null && "/v1/app/cloud/video/min".equals(path)) {
                LocalDate day = LocalDate.parse(request.getString("day"), DAY);
                byte[] minutes = new byte[180];
                for (LocalDateTime[] recording : recordings.get(deviceId)) {
                    if (recording[0].toLocalDate().equals(day)) {
                        int last = recording[1].getHour() * 60 + recording[1].getMinute();
                        for (int minute = recording[0].getHour() * 60 + recording[0].getMinute(); minute <= last; minute++) {
                            minutes[minute / 8] |= (byte) (0x80 >> (minute % 8));
                        }
                    }
                }
                return reply.put("day", request.getString("day"))
                        .put("vedioMins", new JSONObject().put("v", Base64.getEncoder().encodeToString(minutes)));
            }
            if (camera != null && "/v1/app/cloud/video/list".equals(path)) {
                LocalDateTime from = LocalDateTime.parse(request.getString("startTime"), SPAN);
                LocalDateTime to = LocalDateTime.parse(request.getString("endTime"), SPAN);
                return playlist(reply, deviceId, from, to);
            }
            if (camera != null && path.matches("/v3/app/cloud/video/oss/(day|min|info)")) {
                return reply.put("result", clips(deviceId, path, request));
            }
        } catch (DateTimeParseException e) {
            return reply.put("resultCode", RESULT_NOT_SERVED).put("errorMsg", "bad time: " + e.getParsedString());
        } catch (IOException e) {
            return reply.put("resultCode", RESULT_NOT_SERVED).put("errorMsg", "gzip: " + e.getMessage());
        }
        if (camera != null && "/v1/app/msg/alert/list".equals(path)) {
            JSONObject answer = new JSONObject(camera.toString()).put("resultCode", RESULT_OK);
            return answer.put("alertMsg", new JSONArray(alertsOn(deviceId, request.optString("day"))));
        }
        if (camera != null && "/v3/app/event/list".equals(path)) {
            String index = request.optString("index");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject alert : alertsOn(deviceId, request.optString("day"))) {
                if ("0".equals(index) || alert.optString("eventTime").compareTo(index) < 0) {
                    found.add(alert);
                }
            }
            found.sort((a, b) -> b.optString("eventTime").compareTo(a.optString("eventTime")));
            return reply.put("result", new JSONArray(found.subList(0, Math.min(found.size(), EVENT_PAGE))));
        }
        return reply.put("resultCode", RESULT_NOT_SERVED).put("errorMsg", "not served: " + path);
    }

    /** The alarms added for a camera whose "createDate" is on day ("yyyyMMdd"), in the order added. */
    private List<JSONObject> alertsOn(String deviceId, String day) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject alert : alerts.get(deviceId)) {
            if (alert.optString("createDate").replace("-", "").startsWith(day + " ")) {
                found.add(alert);
            }
        }
        return found;
    }

    /** The "result" of a clip request (oss/day, oss/min, oss/info) from the camera's clips. */
    private JSONObject clips(String deviceId, String path, JSONObject request) throws JSONException, IOException {
        List<Clip> held = new ArrayList<>(clips.get(deviceId));
        held.sort((a, b) -> a.first().compareTo(b.first()));
        JSONObject result = new JSONObject();
        if (path.endsWith("/day")) {
            byte[] days = new byte[4];
            for (Clip clip : held) {
                if (clip.first().format(DateTimeFormatter.ofPattern("yyyyMM")).equals(request.getString("month"))) {
                    days[clip.first().getDayOfMonth() / 8] |= (byte) (1 << (clip.first().getDayOfMonth() % 8));
                }
            }
            return result.put("days", Base64.getEncoder().encodeToString(days));
        }
        if (path.endsWith("/min")) {
            JSONArray minutes = new JSONArray();
            JSONArray alarms = new JSONArray();
            for (Clip clip : held) {
                if (clip.first().format(DateTimeFormatter.BASIC_ISO_DATE).equals(request.getString("day"))) {
                    minutes.put(new JSONObject().put("s", clip.first().toLocalTime().toSecondOfDay())
                            .put("e", clip.last().toLocalTime().toSecondOfDay()).put("t", clip.type()));
                    if (clip.type() > 0) {
                        alarms.put(new JSONObject().put("events", new JSONArray().put(clip.type())));
                    }
                }
            }
            result.put("historyEventEnable", held.isEmpty() ? 0 : held.get(0).first().atZone(ZoneId.systemDefault()).toEpochSecond());
            return result.put("minutes", minutes.length() == 0 ? "" : gzip(minutes.toString()))
                    .put("alarms", alarms.length() == 0 ? "" : gzip(alarms.toString()));
        }
        LocalDateTime from = LocalDateTime.parse(request.getString("index"), DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
        JSONArray videos = new JSONArray();
        for (Clip clip : held) {
            if (!clip.first().isBefore(from) && clip.first().isBefore(from.plusMinutes(20))) {
                videos.put(new JSONObject().put("url", baseUrl + "/cloud/" + deviceId + "/"
                                + clip.first().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + ".ts")
                        .put("duration", java.time.Duration.between(clip.first(), clip.last()).getSeconds() + 1));
            }
        }
        return result.put("vedioInfo", videos);
    }

    /** Text as gzip in Base64, as the platform sends a clip day's minutes. */
    private static String gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /** The recordings of the camera that overlap from..to, each cut to it, as one HLS playlist. */
    private JSONObject playlist(JSONObject reply, String deviceId, LocalDateTime from, LocalDateTime to) throws JSONException {
        List<LocalDateTime[]> parts = new ArrayList<>();
        for (LocalDateTime[] recording : recordings.get(deviceId)) {
            if (!recording[1].isBefore(from) && !recording[0].isAfter(to)) {
                parts.add(new LocalDateTime[]{recording[0].isBefore(from) ? from : recording[0],
                        recording[1].isAfter(to) ? to : recording[1]});
            }
        }
        parts.sort((a, b) -> a[0].compareTo(b[0]));
        if (parts.isEmpty()) {
            return reply.put("vedioInfo", "").put("startTime", from.format(SPAN)).put("endTime", to.format(SPAN));
        }
        StringBuilder segments = new StringBuilder();
        long longest = 1;
        for (LocalDateTime[] part : parts) {
            long seconds = java.time.Duration.between(part[0], part[1]).getSeconds() + 1;
            longest = Math.max(longest, seconds);
            segments.append("#EXTINF:").append(seconds).append(",\n").append(baseUrl).append("/cloud/")
                    .append(deviceId).append('/').append(part[0].format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")))
                    .append(".ts\n");
        }
        String m3u8 = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + longest + "\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + segments + "#EXT-X-ENDLIST\n";
        return reply.put("vedioInfo", m3u8).put("startTime", parts.get(0)[0].format(SPAN))
                .put("endTime", parts.get(parts.size() - 1)[1].format(SPAN));
    }
}
