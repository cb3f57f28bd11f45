package com.fenrofen.sdk.utils;

import com.fenrofen.sdk.bean.TimeInfo;
import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.fenrofen.sdk.bean.VideoTimeRecordsWithEvents;
import com.fenrofen.sdk.json.BaseJSONObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Decoding of the cloud playback replies: day bitmaps, minute bitmaps and short-video records.
 * The last decoded records are kept so callers can pick one by index.
 */
public class CloudPlaybackUtil {
    private static final ArrayList videoTimeRecord = new ArrayList();
    private static final ArrayList shortVideoTimeRecord = new ArrayList();

    /**
     * An HLS playlist of the short videos in order: one #EXTINF entry (duration in seconds) per
     * clip, target duration the longest clip, closed with #EXT-X-ENDLIST.
     */
    public static String generateM3U8Content(List<com.fenrofen.sdk.bean.VideoInfo> videos) {
        int target = 1;
        if (videos != null) {
            for (com.fenrofen.sdk.bean.VideoInfo video : videos) {
                target = Math.max(target, video.getDuration());
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append("#EXTM3U\n");
        builder.append("#EXT-X-VERSION:3\n");
        builder.append("#EXT-X-TARGETDURATION:").append(target).append("\n");
        builder.append("#EXT-X-MEDIA-SEQUENCE:0\n");
        if (videos != null) {
            for (com.fenrofen.sdk.bean.VideoInfo video : videos) {
                builder.append("#EXTINF:").append(video.getDuration()).append(",\n");
                builder.append(video.getUrl()).append("\n");
            }
        }
        builder.append("#EXT-X-ENDLIST\n");
        return builder.toString();
    }

    public static ArrayList getVideoTimeRecord() {
        return videoTimeRecord;
    }

    public static ArrayList getShortVideoTimeRecord() {
        return shortVideoTimeRecord;
    }

    /**
     * Base64 bitmap to a string of '0'/'1', most significant bit of each byte first; e.g. "gA=="
     * (0x80) gives "10000000". Null or empty input gives "".
     */
    public static String getFromBASE64(String value) {
        if (value == null || value.isEmpty()) return "";
        byte[] data = BaseUtils.decode(value);
        StringBuilder bits = new StringBuilder(data.length * 8);
        for (byte b : data) {
            for (int i = 7; i >= 0; i--) {
                bits.append((b >> i) & 1);
            }
        }
        return bits.toString();
    }

    /** "firstTime" as HH:mm:ss; absent gives 00:00:00. */
    public static TimeInfo getFirstTime(BaseJSONObject json) {
        return parseTime(json.optString("firstTime", ""));
    }

    /** "currentTime" as HH:mm:ss (the time of day the reply was made); absent gives 23:59:59. */
    public static TimeInfo getCurrentDay(BaseJSONObject json) {
        String time = json.optString("currentTime", "");
        return time.isEmpty() ? new TimeInfo(23, 59, 59) : parseTime(time);
    }

    private static TimeInfo parseTime(String time) {
        TimeInfo info = new TimeInfo();
        String[] parts = time.split(":");
        try {
            if (parts.length > 0 && !parts[0].isEmpty()) info.hour = Integer.parseInt(parts[0].trim());
            if (parts.length > 1) info.minute = Integer.parseInt(parts[1].trim());
            if (parts.length > 2) info.second = Integer.parseInt(parts[2].trim());
        } catch (NumberFormatException e) {
            return new TimeInfo();
        }
        return info;
    }

    /**
     * One bit a minute of the day, most significant bit first: each run of set bits between
     * firstTime and currentDay becomes one record. The list is also kept for getVideoTimeRecord.
     */
    public static ArrayList getVideoMin(byte[] data, TimeInfo firstTime, TimeInfo currentDay) {
        ArrayList records = new ArrayList();
        int from = firstTime == null ? 0 : firstTime.toSeconds() / 60;
        int to = currentDay == null ? 1440 : Math.min(1440, currentDay.toSeconds() / 60 + 1);
        int start = -1;
        for (int minute = 0; minute <= data.length * 8 && minute <= to; minute++) {
            boolean set = minute < data.length * 8 && minute < to && minute >= from
                    && ((data[minute / 8] >> (7 - minute % 8)) & 1) == 1;
            if (set && start < 0) {
                start = minute;
            } else if (!set && start >= 0) {
                records.add(record(start * 60, minute * 60 - 1, 0));
                start = -1;
            }
        }
        videoTimeRecord.clear();
        videoTimeRecord.addAll(records);
        return records;
    }

    /**
     * The gunzipped "minutes" of a short-video day: a JSON array of {"s": start second of the day,
     * "e": end second, "t": record type}. Records with a type above 0 are alarm events too. The
     * list kept for getShortVideoTimeRecord holds the day's 72 slots of 20 minutes, as
     * FenrofenHttpApi.getCloudShortVideo reads it by the page's slot index: slot i from minute
     * i * 20 to its 20th minute's last second, bHasVideo 1 when a clip starts in it.
     */
    public static VideoTimeRecordsWithEvents getShortVideoMin(String json) {
        VideoTimeRecordsWithEvents result = new VideoTimeRecordsWithEvents();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                VideoTimeRecord record = record(item.optInt("s"), item.optInt("e"), item.optInt("t"));
                result.videoTimeRecordList.add(record);
                if (record.recordType > 0) result.alarmEventList.add(record);
            }
        } catch (Exception e) {
            Logger.e("CloudPlaybackUtil", "getShortVideoMin: " + e.getMessage());
        }
        shortVideoTimeRecord.clear();
        for (int slot = 0; slot < 72; slot++) {
            VideoTimeRecord record = record(slot * 1200, slot * 1200 + 1199, 0);
            record.bHasVideo = 0;
            for (Object clip : result.videoTimeRecordList) {
                VideoTimeRecord start = (VideoTimeRecord) clip;
                if ((start.StartHour * 60 + start.StartMinute) / 20 == slot) record.bHasVideo = 1;
            }
            shortVideoTimeRecord.add(record);
        }
        return result;
    }

    /** The gunzipped "alarms": a JSON array with one {"events": [types]} per alarm record. */
    public static ArrayList parseEventTypes(String json) {
        return parseTypes(json, "events");
    }

    /** Same array as parseEventTypes, reading each record's "ais" list. */
    public static ArrayList parseAiTypes(String json) {
        return parseTypes(json, "ais");
    }

    private static ArrayList parseTypes(String json, String key) {
        ArrayList lists = new ArrayList();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONArray types = array.getJSONObject(i).optJSONArray(key);
                List<Integer> list = new ArrayList<>();
                for (int j = 0; types != null && j < types.length(); j++) {
                    list.add(types.optInt(j));
                }
                lists.add(list);
            }
        } catch (Exception e) {
            Logger.e("CloudPlaybackUtil", "parseTypes: " + e.getMessage());
        }
        return lists;
    }

    private static VideoTimeRecord record(int startSecond, int endSecond, int type) {
        VideoTimeRecord record = new VideoTimeRecord();
        record.StartHour = startSecond / 3600;
        record.StartMinute = startSecond % 3600 / 60;
        record.StartSecond = startSecond % 60;
        record.EndHour = endSecond / 3600;
        record.EndMinute = endSecond % 3600 / 60;
        record.EndSecond = endSecond % 60;
        record.bHasVideo = 1;
        record.bInit = true;
        record.recordType = type;
        return record;
    }
}
