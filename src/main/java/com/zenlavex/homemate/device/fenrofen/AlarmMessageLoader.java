/*
 * Keeps the alarm paging state for one camera. lastAlarm is the cursor, alarms collects date-keyed
 * results across pages, and dates limits which days may show. Replies from
 * FenrofenAlarmMessageQuery only report progress; the handler then rereads a page from
 * AlarmMessageDao, so every list reaching the DeviceSearchListener comes from the local database.
 * Sections only include days listed by initDates, which also sets startTime. Changing the date
 * filter or the alarm type restarts from the first remote page.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.fenrofen.alarm.AlarmMessageDao;
import com.zenlavex.homemate.device.fenrofen.alarm.FenrofenAlarmMessageQuery;
import com.zenlavex.homemate.device.fenrofen.alarm.FenrofenDeviceAlarmMessage;
import com.zenlavex.homemate.security.adapters.Section;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Pages a camera's alarm messages from AlarmMessageDao and groups them into date sections. It asks
 * FenrofenAlarmMessageQuery for more data, and each reply triggers a reload from the database on the
 * main thread.
 */
public class AlarmMessageLoader implements com.zenlavex.fenrofen.device.AlarmListener {
    public static final int PAGE_SIZE = 20;

    /**
     * Insertion-ordered so that date sections come out in the order their first alarm arrived; it
     * is cleared when paging restarts.
     */
    private final LinkedHashMap<String, List<FenrofenDeviceAlarmMessage>> alarms = new LinkedHashMap<>();
    private final Device device;
    private final CameraInfo cameraInfo;
    private final DeviceSearchListener callback;
    private final FenrofenAlarmMessageQuery alarmRequest;
    private final boolean nvr;
    private DateKey dateFilter;
    private int alarmType;
    private Date startTime;
    private final List<String> dates = new ArrayList<>();
    private FenrofenDeviceAlarmMessage lastAlarm;
    private final AlarmMessageDao alarmDao;
    private static final int ASSIGN_SENDDATA = 1;
    private static final int ASSIGN_LOADDATABASE = 2;
    /**
     * Each remote reply lands here on the main thread. It reports count and code as progress and
     * then loads the next page from the database, or the first page if lastAlarm is null.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int count = msg.arg1;
            int commond = msg.arg2;
            callback.onSearchProgress(count, commond);
            loadPage();
        }
    };

    public AlarmMessageLoader(Device device, CameraInfo cameraInfo, DeviceSearchListener callback, boolean nvr) {
        this.nvr = nvr;
        this.device = device;
        this.cameraInfo = cameraInfo;
        MyLogger.commLog().d("mCameraInfo.getEVt=" + cameraInfo.getEvt());
        this.callback = callback;
        alarmDao = new AlarmMessageDao();
        alarmRequest = new FenrofenAlarmMessageQuery(this, alarmDao);
    }

    /**
     * Returns the date filter as an eight-digit yyyyMMdd string, or null when no filter is set;
     * this is the day key passed to the remote by-day query.
     */
    private String getAlarmType() {
        if (dateFilter == null) {
            return null;
        }
        return dateFilter.toCompactString();
    }

    private String getFilterDate() {
        return lastAlarm == null ? null : lastAlarm.getDate();
    }

    /**
     * A camera counts as an NVR channel when the constructor flag is set or it has a positive
     * channel id.
     */
    private boolean isNvrMode() {
        return nvr || cameraInfo.getNvrChannelId() > 0;
    }

    @Override
    public void onAlarmList(int count, int code, List<DeviceAlarmMessage> alarms, CameraInfo cameraInfo) {
        sendRefreshMessage(count, code, alarms);
    }

    private void sendRefreshMessage(int count, int code, List<DeviceAlarmMessage> alarms) {
        Message message = handler.obtainMessage(ASSIGN_SENDDATA);
        message.arg1 = count;
        message.arg2 = code;
        handler.sendMessage(message);

    }

    @Override
    public void onAlarmUpdate(int count, int code, List<DeviceAlarmMessage> alarms, CameraInfo cameraInfo) {
        sendRefreshMessage(count, code, alarms);
    }

    /**
     * Skips alarms whose date is not in dates, or that were created before startTime; if the
     * create date does not parse, the alarm is kept. Duplicates within a date are dropped through
     * contains. Because alarms persists across pages, the result holds every page so far. Example:
     * after a page with a1 and a2 on day A and b1 on day B, the result is [Section A, a1, a2,
     * Section B, b1].
     */
    private List<Object> buildSections(List<FenrofenDeviceAlarmMessage> fenrofenAlarms) {
        List<Object> list = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(fenrofenAlarms)) {
            DateFormat dateFormat = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
            for (FenrofenDeviceAlarmMessage fenrofenAlarm : fenrofenAlarms) {
                String date = fenrofenAlarm.getDate();
                if (dates.contains(date)) {
                    try {
                        Date createDate = dateFormat.parse(fenrofenAlarm.getCreateDate());
                        if (createDate.before(startTime)) {
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    continue;
                }
                List<FenrofenDeviceAlarmMessage> dateAlarms;
                if (alarms.containsKey(date)) {
                    dateAlarms = alarms.get(date);
                } else {
                    dateAlarms = new ArrayList<>();
                }
                if (!dateAlarms.contains(fenrofenAlarm)) {
                    dateAlarms.add(fenrofenAlarm);
                }
                alarms.put(date, dateAlarms);
            }
            // The cursor advances to the last input message even when that message was filtered
            // out above.
            lastAlarm = fenrofenAlarms.get(fenrofenAlarms.size() - 1);
        }
        if (CollectionUtils.isNotEmptyMap(alarms)) {
            for (String key : alarms.keySet()) {
                Section section = new Section();
                section.setExtraData(key);
                list.add(section);
                list.addAll(alarms.get(key));
            }
        }
        return list;
    }

    /**
     * With no filter, cameras with evt of 1 or more are limited to today's date, while other
     * cameras get null and no date restriction.
     */
    public String getDateString() {
        if (dateFilter == null) {
            if (cameraInfo != null && cameraInfo.getEvt() >= 1) {
                return FenrofenAlarmMessageQuery.formatDate(System.currentTimeMillis());
            }
            return null;
        } else {
            return dateFilter.toDashString();
        }
    }

    public int getAlarmTypeValue() {
        return alarmType;
    }

    public List<String> getDates() {
        return dates;
    }

    /**
     * Clears the cursor first, so the cursor argument below is always null and this always shows
     * the first page.
     */
    public void refresh(boolean hasMore) {
        lastAlarm = null;
        alarms.clear();
        List<FenrofenDeviceAlarmMessage> cacheAlarms = alarmDao.queryMessagesFiltered(cameraInfo.getDeviceID(),
                cameraInfo.getNvrChannelId(),
                getDateString(), alarmType, lastAlarm == null ? null : lastAlarm.getCreateDate(),
                PAGE_SIZE);
        List<Object> section = buildSections(cacheAlarms);
        callback.onSearchResult(section, hasMore);
    }

    /**
     * Collects every day from the bind time up to today as "yyyy-MM-dd" strings.
     */
    public void initDates() {
        long bindTime = UserGatewayBindDao.getInstance().getCreateTime(device.getUid());
        startTime = new Date(bindTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(bindTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        long now = System.currentTimeMillis();
        long time = calendar.getTimeInMillis();
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH) + 1;
        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        // The calendar keeps the bind time of day, so the last step can pass now before today's
        // date is added. Example: bound at 20:00 on day D and now 10:00 on D+3, the loop adds D,
        // D+1 and D+2, and today's D+3 is added after the loop.
        for (; now >= time; time = calendar.getTimeInMillis()) {
            String date = String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day);
            if (!dates.contains(date)) {
                dates.add(date);
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        String todayDate = String.format(Locale.ENGLISH, "%04d-%02d-%02d", todayYear, todayMonth, todayDay);
        if (!dates.contains(todayDate)) {
            dates.add(todayDate);
        }
    }

    /**
     * Cameras with evt of 1 or more that are not NVR channels always page from the remote query.
     * Others ask the remote only when the local store holds less than a page. Example: 12 local
     * rows is below 20, so the remote is queried; 20 rows loads the page from the database
     * directly.
     */
    public void loadMore() {
        if (cameraInfo == null) {
            return;
        }
        if (cameraInfo.getEvt() >= 1 && !isNvrMode()) {
            if (dateFilter == null) {
                alarmRequest.queryAlarmMessageForDev(cameraInfo, lastAlarm, 0);
            } else {
                alarmRequest.queryAlarmMessageByDay(cameraInfo, getAlarmType(), lastAlarm, 0);
            }
        } else {
            int count = alarmDao.countMessages(cameraInfo.getDeviceID(),
                    cameraInfo.getNvrChannelId(),
                    getDateString(), getFilterDate(),
                    PAGE_SIZE);
            if (count < PAGE_SIZE) {
                if (dateFilter == null) {
                    alarmRequest.queryAlarmMessageForDev(cameraInfo, lastAlarm, 0);
                } else {
                    alarmRequest.queryAlarmMessageByDay(cameraInfo, getAlarmType(), lastAlarm, 0);
                }
            } else {
                loadPage();
            }
        }
    }

    public void requestIfReady() {
        if (cameraInfo == null) {
            return;
        }
        requestFirstPage();
    }

    /**
     * Passes a null cursor and 1 as the last argument, while loadMore passes the current cursor
     * and 0; the reply reaches the handler, which then rebuilds the list from the database.
     */
    private void requestFirstPage() {
        MyLogger.commLog().i("FenrofenUser.getInstance().isLogin()=" + FenrofenUser.getInstance().isLogin());
        if (cameraInfo == null) {
            return;
        }
        lastAlarm = null;
        if (dateFilter == null) {
            alarmRequest.queryAlarmMessageForDev(cameraInfo, null, 1);
        } else {
            alarmRequest.queryAlarmMessageByDay(cameraInfo, dateFilter.toCompactString(), null, 1);
        }
    }

    /**
     * DateKey compares by value, so setting an equal date, or null again, does nothing. Otherwise
     * the first page is requested again.
     */
    public void setDateFilter(@Nullable DateKey date) {
        if (Objects.equals(dateFilter, date)) {
            return;
        }
        dateFilter = date;
        requestIfReady();
    }

    /**
     * The alarm type only filters local database reads; the remote queries started here do not
     * take it.
     */
    public void setAlarmType(int type) {
        if (Integer.valueOf(alarmType).equals(type)) {
            return;
        }
        alarmType = type;
        requestIfReady();
    }

    /**
     * Pages by the create date of lastAlarm, and reports more only when a full page of 20 came
     * back. Example: 20 rows sets more to true, while 7 rows sets it to false.
     */
    public void loadPage() {
        List<FenrofenDeviceAlarmMessage> messages;
        boolean more;
        boolean firstPage = lastAlarm == null;
        if (firstPage) {
            alarms.clear();
        }
        messages = alarmDao.queryMessagesFiltered(cameraInfo.getDeviceID(),
                cameraInfo.getNvrChannelId(),
                getDateString(), alarmType, lastAlarm == null ? null : lastAlarm.getCreateDate(),
                PAGE_SIZE);
        List<Object> section = buildSections(messages);
        more = messages != null && messages.size() >= PAGE_SIZE;
        // buildSections has already advanced lastAlarm, so the first page is recorded before it
        // runs. onSearchFinished is reached when there was no cursor.
        if (firstPage) {
            callback.onSearchFinished(section, more);
        } else {
            callback.onSearchUpdated(section, more);
        }
    }

    /**
     * Only updates the local store; the lists already sent to the callback are not rebuilt here.
     */
    public void updateAlarm(String messageId, int msgState) {
        alarmDao.markAsRead(messageId, msgState);
    }

    /**
     * A calendar day with value equality, so it can be compared with Objects.equals.
     */
    public static class DateKey {
        public final int year;
        public final int month;
        public final int day;

        public DateKey(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Example: 2024, 3 and 7 give "20240307" here and "2024-03-07" from toDashString.
         */
        public String toCompactString() {
            return String.format(Locale.ENGLISH, "%04d%02d%02d", year, month, day);
        }

        public String toDashString() {
            return String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DateKey dateKey = (DateKey) o;
            return year == dateKey.year && month == dateKey.month && day == dateKey.day;
        }

        @Override
        public int hashCode() {
            return Objects.hash(year, month, day);
        }
    }
}
