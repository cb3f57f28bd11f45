/*
 * Loads one day's camera alarm messages page by page for a timeline-based cloud video screen and
 * posts each page to an AlarmListener on the main thread. Changing the day, the alert-type filter
 * or the video time records resets the paging cursor and starts a remote day query. Both loader
 * callbacks then read the next page of up to 20 rows from the AlarmMessageDao shared with the
 * loader, filter it and post it through uiHandler. The lastMessage cursor, loadedMessages and
 * loadedCount are shared by these paths, and a null lastMessage marks the next posted page as a
 * first page. It also turns video time records into time ruler slots and answers calendar lookups
 * from daysWithVideo, which CloudVideoPresenter fills.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.AlarmListener;
import com.zenlavex.homemate.device.fenrofen.alarm.AlarmMessageDao;
import com.zenlavex.homemate.device.fenrofen.alarm.FenrofenAlarmMessageQuery;
import com.zenlavex.homemate.device.fenrofen.alarm.FenrofenDeviceAlarmMessage;
import com.zenlavex.homemate.device.fenrofen.timeruler.AlarmTimeSlot;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * 支持时光轴的云端录像页面数据加载类
 */
public class AlarmVideoPresenter extends CameraCheckHelper {
    /**
     * SimpleDateFormat is not thread-safe, so every parse of either shared static format in this
     * class is wrapped in a synchronized block on that format. This one uses the device's default
     * locale; dateTimeFormat uses the same pattern from CommonUtil2.
     */
    protected static final SimpleDateFormat dateTimeFormatLocale = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final SimpleDateFormat dateTimeFormat = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Message what code for a page of alarm messages posted to uiHandler.
     */
    private static final int MESSAGE_LOAD = 1;
    protected CameraInfo cameraInfo;
    /**
     * Paging cursor holding the last raw row appended to loadedMessages, whether or not it passed
     * the filters; null means the next posted page is a first page.
     */
    protected FenrofenDeviceAlarmMessage lastMessage;
    /**
     * When the camera is missing or its cloud status is 3, a null or empty list stops all loading
     * and matching.
     */
    protected ArrayList<VideoTimeRecord> videoTimeRecords;
    /**
     * Keyed by the "%04d%02d" year-month string; values are day-of-month numbers with video.
     */
    protected Map<String, List<Integer>> daysWithVideo = new HashMap<>();
    protected FenrofenAlarmMessageQuery alarmMessageLoader;
    /**
     * Bound to the main looper, so view callbacks run on the UI thread whatever thread posted the
     * message.
     */
    protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_LOAD: {
                    AlarmPageResult params = (AlarmPageResult) msg.obj;
                    // The refresh flag decides whether the view replaces its list or appends to
                    // it.
                    if (params.refresh) {
                        view.onFirstPage(params.messages, params.hasMore);
                    } else {
                        view.onNextPage(params.messages, params.hasMore);
                    }
                    break;
                }
                // Other what codes go to handleOtherMessage, a hook for subclasses.
                default:
                    handleOtherMessage(msg);
                    break;

            }
        }
    };
    protected AlarmListener view;
    private Device device;
    private int year;
    private int month;
    private int day;
    /**
     * Messages created before this instant are dropped; it is only set through setStartTime and is
     * 0 until then.
     */
    private long startTimeMillis;
    /**
     * Midnight of the selected day in milliseconds, used as the base of time ruler slots.
     */
    private long dayStartMillis;
    private String selectedDate;
    /**
     * 0 means no type filter; a positive value keeps only messages of that image alert type.
     */
    private int alertTypeFilter = 0;
    /**
     * Raw rows accumulated since the last first page, including ones the filters dropped.
     */
    private final List<FenrofenDeviceAlarmMessage> loadedMessages = new ArrayList<>();
    private boolean messageLoading = false;
    private Calendar calendar;
    private AlarmMessageDao alarmMessageStore;
    /**
     * Filtered messages shown since the last refresh; automatic paging continues only while it is
     * below 20.
     */
    private int loadedCount = 0;

    /**
     * The loader and calendar must exist before updateDate, because updateDate calls
     * setSelectedDate, which always differs from the initial null and so runs
     * refreshAlarmMessages. That refresh runs inside this constructor, before setStartTime can be
     * called and before any subclass constructor body runs.
     */
    public AlarmVideoPresenter(AlarmListener view, Device device, CameraInfo cameraInfo, long startTime) {
        this.device = device;
        this.cameraInfo = cameraInfo;
        this.view = view;
        alarmMessageStore = new AlarmMessageDao();
        initAlarmLoader();
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        updateDate(calendar);
    }

    protected void initAlarmLoader() {
        // Both callbacks count returned rows not older than startTimeMillis, treat 20 or more as a
        // sign that more exist, and render the page from the DAO.
        alarmMessageLoader = new FenrofenAlarmMessageQuery(new com.zenlavex.fenrofen.device.AlarmListener() {
            @Override
            public void onAlarmList(int result, int deleteResult, List<DeviceAlarmMessage> deviceAlarmMessageList, CameraInfo cameraInfo) {
                MyLogger.wlog().i("查询觅睿摄像头某一天的报警消息结果，queryAlarmMsgForDay，result=" + result);
                boolean hasMore = countRecentMessages(deviceAlarmMessageList) >= 20;
                AlarmVideoPresenter.this.updateAlarmMessagesView(hasMore);
            }

            @Override
            public void onAlarmUpdate(int result, int deleteResult, List<DeviceAlarmMessage> deleteAlarms, CameraInfo cameraInfo) {
                MyLogger.wlog().i("查询觅睿摄像头报警消息结果，queryAlarmMsgResult，result=" + result);
                boolean hasMore = countRecentMessages(deleteAlarms) >= 20;
                AlarmVideoPresenter.this.updateAlarmMessagesView(hasMore);

            }
        }, alarmMessageStore);
    }

    private void updateDate(Calendar cal) {
        year = cal.get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added to get the calendar month number.
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        setSelectedDate(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day));
        clearTimeOfDay();
    }

    /**
     * Counts entries created at or after startTimeMillis; unparseable dates are not counted and a
     * null list gives 0.
     */
    private int countRecentMessages(List<DeviceAlarmMessage> msgList) {
        Date afterStart = new Date(startTimeMillis);
        int count = 0;
        if (msgList != null) {
            for (int i = 0; i < msgList.size(); i++) {
                DeviceAlarmMessage item = msgList.get(i);
                try {
                    Date date;
                    synchronized (dateTimeFormat) {
                        date = dateTimeFormat.parse(item.getCreateDate());
                    }
                    if (date != null && date.before(afterStart)) {
                        continue;
                    }
                    count++;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    /**
     * Requests the page after lastMessage. Without a camera, or when canLoadData refuses, an empty
     * next page with hasMore false is posted so the view stops waiting.
     */
    public void loadMoreMessages(boolean isRefresh) {
        if (cameraInfo == null || !canLoadData(false)) {
            sendMessagesToView(false, new ArrayList<>(), false);
            return;
        }
        this.messageLoading = true;
        if (isRefresh) {
            loadedCount = 0;
        }
        // Zero-padded year, month and day joined without separators, eight digits in all.
        String date = String.format(Locale.ENGLISH, "%04d%02d%02d", year, month, day);
        int evt = cameraInfo.getEvt();
        // With evt at 1 or more, local rows are not consulted and the remote query always runs.
        if (evt >= 1) {
            alarmMessageLoader.queryAlarmMessageByDay(cameraInfo, date, lastMessage, 0);
            return;
        }
        String lastMessageDate = getLastMessageDate();
        // When the DAO already reports 20 or more rows for the day past the cursor, the page is
        // served locally with hasMore true and no remote query is made.
        int localData = alarmMessageStore.countMessages(cameraInfo.getDeviceID(), cameraInfo.getNvrChannelId(), selectedDate, lastMessageDate, 20);
        if (localData >= 20) {
            updateAlarmMessagesView(true);
        } else {
            alarmMessageLoader.queryAlarmMessageByDay(cameraInfo, date, lastMessage, 0);
        }
    }

    public void nextDay() {
        // The new selected date differs from the old one, so updateDate triggers a reload for that
        // day.
        calendar.add(Calendar.DATE, 1);
        updateDate(calendar);
    }

    public void previousDay() {
        calendar.add(Calendar.DATE, -1);
        updateDate(calendar);
    }


    /**
     * Converts each record's start and end to seconds from midnight, e.g. 01:30:15 gives 3600 +
     * 1800 + 15 = 5415, and pairs them with the selected day's midnight; an empty input yields an
     * empty list.
     */
    public List<AlarmTimeSlot> buildTimeRulerItems(List<VideoTimeRecord> videoTimeRecords) {
        List<AlarmTimeSlot> timeSlots = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(videoTimeRecords)) {
            for (VideoTimeRecord record : videoTimeRecords) {
                long dayStart = getDayStartMillis();
                long startSeconds = record.StartHour * 60 * 60 + record.StartMinute * 60 + record.StartSecond;
                long endSeconds = record.EndHour * 60 * 60 + record.EndMinute * 60 + record.EndSecond;
                AlarmTimeSlot item = new AlarmTimeSlot(dayStart, startSeconds, endSeconds, 0);
                MyLogger.wlog().i("--云录像时间 startTime=" + startSeconds + "; endTime=" + endSeconds);
                timeSlots.add(item);
            }
        }
        return timeSlots;
    }


    /**
     * Only the time of day is compared, the message's date is ignored, and both ends are
     * inclusive: a record 10:00:00 to 10:05:00 spans 36000 to 36300 seconds, so a message at
     * 10:05:00 (36300) matches and one at 10:05:01 does not. Parse failures reach the caller.
     */
    protected static boolean isInTimeRange(VideoTimeRecord timeRecord, FenrofenDeviceAlarmMessage data) throws ParseException {
        Date date1;
        synchronized (dateTimeFormatLocale) {
            date1 = dateTimeFormatLocale.parse(data.getCreateDate());
        }
        if (date1 == null) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);

        int messageHour = cal.get(Calendar.HOUR_OF_DAY);
        int messageMinute = cal.get(Calendar.MINUTE);
        int messageSecond = cal.get(Calendar.SECOND);

        int start = timeRecord.StartHour * 3600 + timeRecord.StartMinute * 60 + timeRecord.StartSecond;
        int end = timeRecord.EndHour * 3600 + timeRecord.EndMinute * 60 + timeRecord.EndSecond;
        int messageTimeInSeconds = messageHour * 3600 + messageMinute * 60 + messageSecond;
        return messageTimeInSeconds >= start && messageTimeInSeconds <= end;
    }

    /**
     * Starts a first page for the selected day. Clearing lastMessage makes updateAlarmMessagesView
     * treat the answer as a first page and clear loadedMessages, and resetting loadedCount
     * restarts automatic paging. If loading is not allowed, an empty first page is posted so the
     * view clears its list.
     */
    protected void refreshAlarmMessages() {
        boolean canLoadData = canLoadData(true);
        MyLogger.commLog().i("refreshAlarmMessage->canLoadData=" + canLoadData + ", messageLoading=" + messageLoading);
        if (!canLoadData) {
            sendMessagesToView(true, new ArrayList<>(), false);
            return;
        }
        messageLoading = true;
        lastMessage = null;
        loadedCount = 0;
        String date = String.format(Locale.ENGLISH, "%04d%02d%02d", year, month, day);
        alarmMessageLoader.queryAlarmMessageByDay(cameraInfo, date, null, 1);
    }

    public void setStartTime(long startTime) {
        this.startTimeMillis = startTime;
    }


    /**
     * Mutates the shared calendar in place and stores its midnight as dayStartMillis.
     */
    protected void clearTimeOfDay() {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        this.dayStartMillis = calendar.getTimeInMillis();
    }

    /**
     * An equal value, including both null, does nothing, so reselecting the same day does not
     * reload.
     */
    public void setSelectedDate(String date) {
        if (Objects.equals(date, selectedDate)) {
            return;
        }
        this.selectedDate = date;
        refreshAlarmMessages();
    }

    /**
     * Serves the next page from the DAO after remote or local data is ready. A null cursor makes
     * it a first page. If the remote count or the local page says more exist and fewer than 20
     * filtered messages are shown, it chains loadMoreMessages(false).
     */
    public void updateAlarmMessagesView(final boolean hasMoreForRemove) {

        final boolean isRefresh = lastMessage == null;

        if (isRefresh) {
            loadedMessages.clear();
        }
        Pair<List<Object>, Boolean> result = loadLocalAlarmMessages();
        sendMessagesToView(isRefresh, result.first, result.second);
        // Only messages that passed the filters count toward the 20 shown.
        loadedCount = loadedCount + result.first.size();
        MyLogger.commLog().i("updateAlarmMessageFromLocalToView，isRefresh=" + isRefresh + ", hasMore=" + result.second +
                ", data=" + result.first.size() + ", hasMoreForRemove=" + hasMoreForRemove + ", alreadyLoadDataCount=" + loadedCount);
        // Cleared before the chained load, which sets it again.
        messageLoading = false;
        // Example: a first page of 20 rows with 15 filtered out shows 5, hasMore is true and 5 is
        // below 20, so the next page is requested with the new cursor; once 20 are shown, further
        // pages wait for the view.
        if (hasMoreForRemove || result.second) {
            if (loadedCount < 20) {
                loadMoreMessages(false);
            }
        }
    }

    /**
     * Wraps the page in an AlarmPageResult and posts it to the main-thread handler.
     */
    protected void sendMessagesToView(final boolean isRefresh, List<Object> data, boolean hasMore) {
        Message message = uiHandler.obtainMessage(MESSAGE_LOAD);
        message.obj = new AlarmPageResult(isRefresh, data, hasMore);
        uiHandler.sendMessage(message);
    }

    /**
     * Reads up to 20 rows for the selected day after the cursor's creation date. hasMore uses the
     * raw row count before filtering, so a full page whose rows are all filtered out still reports
     * more.
     */
    private Pair<List<Object>, Boolean> loadLocalAlarmMessages() {
        List<FenrofenDeviceAlarmMessage> localMessages = alarmMessageStore.queryMessagesFiltered(
                cameraInfo.getDeviceID(),
                cameraInfo.getNvrChannelId(),
                selectedDate,
                0,
                lastMessage == null ? null : lastMessage.getCreateDate(),
                20);
        List<Object> filteredMessages = appendFilteredMessages(localMessages);
        return new Pair<>(filteredMessages, localMessages.size() >= 20);
    }

    /**
     * Appends every raw row and moves the cursor to the last one even if filtered, so the next
     * query starts past them; only the newly appended rows are filtered. Empty input returns an
     * empty list and leaves the cursor unchanged.
     */
    private List<Object> appendFilteredMessages(List<FenrofenDeviceAlarmMessage> newMessages) {
        if (CollectionUtils.isEmptyCollection(newMessages)) {
            return new ArrayList<>();
        }
        int beforeSize = loadedMessages.size();
        loadedMessages.addAll(newMessages);
        if (CollectionUtils.isNotEmptyCollection(loadedMessages)) {
            lastMessage = loadedMessages.get(loadedMessages.size() - 1);
        } else {
            lastMessage = null;
        }
        Date afterStart = new Date(startTimeMillis);
        List<Object> filteredMessages = new ArrayList<>();
        for (int i = beforeSize; i < loadedMessages.size(); i++) {
            FenrofenDeviceAlarmMessage data = loadedMessages.get(i);
            int type = data.getImageAlertType();
            // alert types 6 and 7 are never listed
            if (type == 6
                    || type == 7
                    || (alertTypeFilter > 0 && type != alertTypeFilter)) {
                continue;
            }
            // An unparseable creation date does not drop the message here; it still goes on to
            // matchesTimeRecords.
            try {
                Date date;
                synchronized (dateTimeFormat) {
                    date = dateTimeFormat.parse(data.getCreateDate());
                }
                if (date != null && date.before(afterStart)) {
                    continue;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (matchesTimeRecords(data)) {
                filteredMessages.add(data);
            }
        }
        return filteredMessages;
    }

    /**
     * With no camera or cloud status 3, loading needs video time records. A refresh, or a load
     * with no cursor, is allowed outright. Otherwise paging continues only while the cursor's time
     * of day is at or after the first record's start: first record at 08:00:00 (28800) and cursor
     * at 07:59:59 (28799) stops it.
     */
    protected boolean canLoadData(boolean forRefresh) {
        if (cameraInfo == null || cameraInfo.getCloudStatus() == 3) {
            if (videoTimeRecords != null && !videoTimeRecords.isEmpty()) {
                if (forRefresh || lastMessage == null) {
                    return true;
                } else {
                    VideoTimeRecord first = videoTimeRecords.get(0);
                    MyLogger.commLog().i("canLoadData: lastItem = " + lastMessage.getCreateDate() +
                            ", firstVideoTimeRecord = " + first.StartHour + ":" + first.StartMinute + ":" + first.StartSecond);
                    try {

                        Date date;
                        synchronized (dateTimeFormatLocale) {
                            date = dateTimeFormatLocale.parse(lastMessage.getCreateDate());
                        }
                        if (date == null) {
                            return false;
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);

                        int messageHour = cal.get(Calendar.HOUR_OF_DAY);
                        int messageMinute = cal.get(Calendar.MINUTE);
                        int messageSecond = cal.get(Calendar.SECOND);

                        int start = first.StartHour * 3600 + first.StartMinute * 60 + first.StartSecond;
                        int messageTimeInSeconds = messageHour * 3600 + messageMinute * 60 + messageSecond;
                        return messageTimeInSeconds >= start;
                    } catch (ParseException e) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            // Any other cloud status puts no restriction on loading.
            return true;
        }
    }

    public void setDate(int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        // The month parameter is 1-based; Calendar months are 0-based.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        updateDate(calendar);
    }

    /**
     * Records decide both canLoadData and matchesTimeRecords, so the day's messages are reloaded.
     */
    public void setVideoTimeRecords(ArrayList<VideoTimeRecord> videoTimeRecords) {
        this.videoTimeRecords = videoTimeRecords;
        refreshAlarmMessages();
    }

    /**
     * Same camera condition as canLoadData: with no records nothing matches, a message matches if
     * it falls inside any record, and a parse failure stops the scan and returns false. Any other
     * cloud status matches every message.
     */
    protected boolean matchesTimeRecords(FenrofenDeviceAlarmMessage data) {
        if (cameraInfo == null || cameraInfo.getCloudStatus() == 3) {
            if (videoTimeRecords == null || videoTimeRecords.isEmpty()) {
                return false;
            }
            try {
                for (VideoTimeRecord videoTimeRecord : videoTimeRecords) {
                    if (isInTimeRange(videoTimeRecord, data)) {
                        return true;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return true;
        }
    }

    public boolean hasVideoOnDay(int year, int month, int day) {
        String yearMonthKey = String.format(Locale.ENGLISH, "%04d%02d", year, month);
        if (daysWithVideo.containsKey(yearMonthKey)) {
            // The cast relies on the stored lists being ArrayLists, as CloudVideoPresenter stores
            // them.
            ArrayList<Integer> days = (ArrayList<Integer>) daysWithVideo.get(yearMonthKey);
            if (CollectionUtils.isNotEmptyCollection(days)) {
                return days.contains(day);
            }
        }
        return false;
    }

    /**
     * Default hook for other message codes does nothing.
     */
    protected void handleOtherMessage(Message msg) {
    }

    protected void setAlertType(int alertType) {
        // An unchanged type does not reload; 0 removes the filter.
        if (Integer.valueOf(alertTypeFilter).equals(alertType)) {
            return;
        }
        alertTypeFilter = alertType;
        refreshAlarmMessages();
    }


    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    /**
     * Formats each stored day as "%04d-%02d-%02d", the same form as selectedDate, so callers can
     * compare them; a month with no entry gives an empty list.
     */
    public List<String> listVideoDays(int displayYear, int displayMonth) {
        List<String> timeList = new ArrayList<>();
        if (CollectionUtils.isNotEmptyMap(daysWithVideo)) {
            String yearMonthKey = String.format(Locale.ENGLISH, "%04d%02d", displayYear, displayMonth);
            List<Integer> days = daysWithVideo.get(yearMonthKey);
            if (CollectionUtils.isNotEmptyCollection(days)) {
                Iterator<Integer> iterator = days.iterator();
                while (iterator.hasNext()) {
                    Integer day = iterator.next();
                    String s = String.format(Locale.ENGLISH, "%04d-%02d-%02d", displayYear, displayMonth, day);
                    timeList.add(s);
                }
            }
        }

        return timeList;
    }

    String getLastMessageDate() {
        // Null before any page has set the cursor.
        if (lastMessage == null) {
            return null;
        }
        return lastMessage.getDate();
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public long getDayStartMillis() {
        return dayStartMillis;
    }

    public int getYear() {
        return year;
    }

    /**
     * The month value is 1-based even though it is keyed by Calendar.MONTH.
     */
    public Map<Integer, Integer> getDateFields() {
        Map<Integer, Integer> fields = new HashMap<>();
        fields.put(Calendar.YEAR, year);
        fields.put(Calendar.MONTH, month);
        fields.put(Calendar.DAY_OF_MONTH, day);
        return fields;
    }

    /**
     * True whenever the month key exists, even if its day list is empty.
     */
    public boolean hasVideoMonth(int year, int month) {
        String yearMonthKey = String.format(Locale.ENGLISH, "%04d%02d", year, month);
        return daysWithVideo.containsKey(yearMonthKey);
    }

    /**
     * Immutable page carried from the loading thread to the handler through Message.obj.
     */
    public static class AlarmPageResult {
        public final boolean refresh;
        public final List<Object> messages;
        public final boolean hasMore;

        public AlarmPageResult(boolean refresh, List<Object> messages, boolean hasMore) {
            this.refresh = refresh;
            this.messages = messages;
            this.hasMore = hasMore;
        }
    }


}
