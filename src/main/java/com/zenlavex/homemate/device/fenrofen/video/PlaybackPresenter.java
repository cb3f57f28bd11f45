/*
 * Asks a camera controller which days of a month have SD card recordings and what recording times
 * fall within one day, and hands both results to a PlaybackCallback through the inherited
 * uiHandler. Each SDK result is packed into a Message with arg1 0 for success or 1 for failure,
 * plus a Bundle that holds the date, the list and, for months, the auto-play flag.
 * handleOtherMessage unpacks these messages: a day result replaces the inherited record list
 * before onDayVideoRecords is called, and a month result goes to onAlarmUpdate. Successful month
 * results are also cached in the inherited daysWithVideo map.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.os.Bundle;
import android.os.Message;

import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.fenrofen.sdk.callback.IPlaybackDaysCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlaybackPresenter extends AlarmVideoPresenter {
    /**
     * Bundle keys shared by the two send methods and handleOtherMessage; both sides must use the
     * same key.
     */
    private static final String YEAR_KEY = "year";
    private static final String MONTH_KEY = "month";
    private static final String DAY_KEY = "day";
    private static final String RECORD_LIST_KEY = "record_list_key";
    private static final String DAY_OF_MONTH_KEY = "day_of_month_key";
    private static final String AUTO_PLAY_KEY = "auto_play_key";

    /**
     * The same object given to the superclass, kept here with its PlaybackCallback type so
     * onDayVideoRecords can be called.
     */
    private PlaybackCallback listener;

    public PlaybackPresenter(PlaybackCallback listener, Device device, CameraInfo videoSource, long startTime) {
        super(listener, device, videoSource, startTime);
        this.listener = listener;
    }

    /**
     * Codes dispatched in handleOtherMessage.
     */
    private static final int MSG_MONTH_RESULT = 2;
    private static final int MSG_DAY_RESULT = 3;

    /**
     * A null or empty day list is left out of the Bundle, so the receiver reads null for it.
     */
    private void sendMonthMessage(int result, int year, int month, ArrayList<Integer> days, boolean autoPlay) {
        Message msg = uiHandler.obtainMessage(MSG_MONTH_RESULT);
        msg.arg1 = result;
        Bundle bundle = msg.getData();
        bundle.putInt(YEAR_KEY, year);
        bundle.putInt(MONTH_KEY, month);
        if (CollectionUtils.isNotEmptyCollection(days)) {
            bundle.putSerializable(DAY_OF_MONTH_KEY, days);
        }
        bundle.putBoolean(AUTO_PLAY_KEY, autoPlay);
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }

    /**
     * As with months, a null or empty record list is left out and read back as null.
     */
    private void sendDayMessage(int result, int year, int month, int day, ArrayList<VideoTimeRecord> list) {
        Message msg = uiHandler.obtainMessage(MSG_DAY_RESULT);
        msg.arg1 = result;
        Bundle bundle = msg.getData();
        bundle.putInt(YEAR_KEY, year);
        bundle.putInt(MONTH_KEY, month);
        bundle.putInt(DAY_KEY, day);
        if (CollectionUtils.isNotEmptyCollection(list)) {
            bundle.putSerializable(RECORD_LIST_KEY, list);
        }
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }

    /**
     * 查询一个月的录像
     */
    public void queryMonthRecords(FenrofenDeviceController controller, final int year, final int month, final boolean autoPlayLastDayOfMonth) {
        controller.getPlaybackVideoDaysInMonth(year, month, 0, new IPlaybackDaysCallback() {
            @Override
            public void onSuccess(ArrayList<Integer> daysInMonth) {
                MyLogger.wlog().w("查询" + year + "年" + month + "月SDCard 录像成功");
                // The cache key is the year padded to four digits followed by the month padded to
                // two; for example, year 315 and month 7 give "031507".
                String key = String.format(Locale.ENGLISH, "%04d%02d", year, month);
                daysWithVideo.put(key, daysInMonth);
                sendMonthMessage(0, year, month, daysInMonth, autoPlayLastDayOfMonth);
            }

            @Override
            public void onFailed(String errMsg) {
                MyLogger.wlog().w("查询" + year + "年" + month + "月 SDCard 录像失败，errorMessage = " + errMsg);
                // A failure posts result 1 with no days but still passes the auto-play flag
                // through.
                sendMonthMessage(1, year, month, null, autoPlayLastDayOfMonth);
            }
        });
    }

    /**
     * 查询某一天的录像
     */
    public void queryDayRecords(FenrofenDeviceController controller, final int year, final int month, final int day) {
        // Clears the current records first, so the old day's list is not kept while the query
        // runs.
        setVideoTimeRecords(null);
        controller.getPlaybackVideoTimesInDay(year, month, day, 0, new FenrofenDeviceListener() {
            @Override
            public void onSuccess(String data) {
                MyLogger.wlog().w("查询" + year + "年" + month + "月" + day + "日 SDCard 录像成功");
                // FenrofenDeviceUtil parses the raw string into records before they are posted.
                ArrayList<VideoTimeRecord> sdCardVideoRecords = FenrofenDeviceUtil.getSDCardVideoRecords(data);
                sendDayMessage(0, year, month, day, sdCardVideoRecords);
            }

            @Override
            public void onFailed(String err) {
                MyLogger.wlog().w("查询" + year + "年" + month + "月" + day + "日 SDCard 录像失败，errorMessage = " + err);
                sendDayMessage(1, year, month, day, null);
            }
        });
    }


    @Override
    protected void handleOtherMessage(Message msg) {
        // The superclass handler runs first for every message; only the two codes below are
        // handled here.
        super.handleOtherMessage(msg);
        int result;
        int year;
        int month;
        int day;
        boolean toPlay;
        Bundle bundle;
        switch (msg.what) {
            case MSG_DAY_RESULT:
                result = msg.arg1;
                bundle = msg.getData();
                year = bundle.getInt(YEAR_KEY);
                month = bundle.getInt(MONTH_KEY);
                day = bundle.getInt(DAY_KEY);
                Serializable duration = bundle.getSerializable(RECORD_LIST_KEY);
                // A missing list clears the stored records. onDayVideoRecords then receives the
                // inherited videoTimeRecords field as set here, not the Bundle value itself.
                if (duration != null) {
                    setVideoTimeRecords((ArrayList<VideoTimeRecord>) duration);
                } else {
                    setVideoTimeRecords(null);
                }
                listener.onDayVideoRecords(result, year, month, day, videoTimeRecords);
                break;
            case MSG_MONTH_RESULT:
                result = msg.arg1;
                bundle = msg.getData();
                year = bundle.getInt(YEAR_KEY);
                month = bundle.getInt(MONTH_KEY);
                Serializable days = bundle.getSerializable(DAY_OF_MONTH_KEY);
                // A missing day list is passed on as null.
                List<Integer> monthDays = days == null ? null : (List<Integer>) days;
                toPlay = bundle.getBoolean(AUTO_PLAY_KEY);
                // Month results go to onAlarmUpdate with the auto-play flag read back from the
                // Bundle.
                listener.onAlarmUpdate(result, year, month, monthDays, toPlay);
                break;
        }
    }
}
