/*
 * Plays a camera's cloud-stored recordings for one selected day and drives a time ruler, date
 * picker and record/snapshot controls around the player. After login (or straight away if already
 * logged in), the month's recorded days are queried through CloudVideoPresenter. Its onAlarmUpdate
 * callback then loads the selected day's time records, up to two requests merged in
 * onTimeRecordsLoaded. The day is split into numbered slots that are 30 minutes before
 * historyEventTime and 20 minutes after it; a slot's playlist is fetched, written to a local .m3u8
 * file and handed to CloudPlaybackPlayer with a seek string. curIndex, m3u8Path, seekString and
 * historyEventTime are shared state that every later seek and playNext call reads.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.VideoInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.fenrofen.sdk.callback.ICloudGetShortVideoCallback;
import com.fenrofen.sdk.callback.ICloudGetVideoCallback;
import com.fenrofen.sdk.callback.ICloudPlayerCallback;
import com.fenrofen.sdk.callback.ICloudShortVideoTimeRecordCallback;
import com.fenrofen.sdk.callback.ICloudVideoTimeRecordCallback;
import com.fenrofen.sdk.utils.CloudPlaybackUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.CameraSettings;
import com.zenlavex.homemate.device.fenrofen.FenrofenEvtRequestResult;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.device.fenrofen.alarm.FenrofenDeviceAlarmMessage;
import com.zenlavex.homemate.device.fenrofen.cloud.FenrofenCloudServerActivity;
import com.zenlavex.homemate.device.fenrofen.timeruler.AlarmTimeSlot;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.fenrofen.device.CloudPlaybackPlayer;
import com.dormelin.weeye.widget.media.IjkVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FenrofenCloudRecordVideoPlayBackFragment extends BaseFenrofenVideoRecordFragment
        implements ICloudPlayerCallback, DayVideoView {

    @BindView(R.id.video_view)
    IjkVideoView mVideoView;
    @BindView(R.id.layout_cloud_not_active)
    LinearLayout layoutCloudNotActive;

    @BindView(R.id.tv_cloud_state_tips)
    TextView tvCloudStateTips;
    @BindView(R.id.tv_cloud_receive)
    TextView tvCloudReceive;

    /**
     * Slot index whose playlist was last requested; onMoveToTime compares against it to decide
     * whether the existing m3u8Path can be reused.
     */
    private int curIndex;
    private CloudVideoPresenter dataManager;
    /**
     * Created lazily in adjustVideoLayout, which onViewCreated calls, so methods that dereference
     * it without a null check rely on the view having been created first.
     */
    private CloudPlaybackPlayer cloudPlayer;
    private String seekString = "";//云回放开始播放时，seek的时间
    private String m3u8Path;//云回放本地的m3u8文件路径
    /**
     * Last absolute progress time pushed to the ruler, so repeated identical progress reports do
     * not redraw it.
     */
    private long lastProgressTime;
    /**
     * Set once the cloud player reports playing.
     */
    private boolean isPlaying;
    /**
     * Stays -1 until a short-video time-record reply arrives; it is stored in milliseconds, and
     * any negative value makes every slot helper fall back to 30-minute slots.
     */
    private long historyEventTime = -1;//事件录像时间，比这个时间早的为普通视频录像，晚的为事件短视频

    /**
     * Chooses the playlist type by slot: when isSlotAfterTime is true (no event time known, or the
     * slot's 30-minute-scaled start is before it) the normal-recording m3u8 text is fetched,
     * otherwise the short-video list is fetched and turned into m3u8. Errors are only logged and
     * nothing is played.
     */
    private void requestCloudVideo(int index, int year, int monthOfYear, int dayOfMonth) {
        if (isSlotAfterTime(index, year, monthOfYear, dayOfMonth, historyEventTime)) {
            //查询普通录像
            MyLogger.commLog().i("getCloudVideo: " + index);
            FenrofenUser.getInstance().getCloudVideo(String.valueOf(cameraInfo.getDeviceID()), index, year,
                    monthOfYear, dayOfMonth, "", new ICloudGetVideoCallback() {
                        @Override
                        public void onSuccess(String m3u8Text, String startTime, String endTime) {
                            // The path is null if writing failed, and it is still passed on to the
                            // player.
                            m3u8Path = writeM3u8Text(m3u8Text);
                            startCloudPlayback(year, monthOfYear, dayOfMonth, startTime, endTime, false);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Logger.i(TAG, "getCloudVideo--errorCode：" +
                                    errorCode + "; errorMsg: " + errorMsg);

                        }
                    });

        } else {
            //查询短视频
            MyLogger.commLog().i("getCloudShortVideo: " + index);
            FenrofenUser.getInstance().getCloudShortVideo(String.valueOf(cameraInfo.getDeviceID()),
                    index, year, monthOfYear, dayOfMonth,
                    new ICloudGetShortVideoCallback() {
                        @Override
                        public void onSuccess(ArrayList<VideoInfo> videoInfoList, String startTime,
                                              String endTime) {
                            MyLogger.commLog().i("getCloudShortVideo--videoInfoList：" + videoInfoList);
                            // Short videos arrive as a list, so CloudPlaybackUtil builds the
                            // playlist text locally; the trailing true tells playback to attach
                            // the camera's licence id.
                            m3u8Path = writeM3u8FromVideos(videoInfoList);
                            startCloudPlayback(year, monthOfYear, dayOfMonth, startTime, endTime, true);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Logger.i(TAG, "getCloudVideo--errorCode：" +
                                    errorCode + "; errorMsg: " + errorMsg);

                        }
                    });
        }
    }

    /**
     * Same request split as requestCloudVideo, but on success it seeks to the requested hour,
     * minute and second instead of the first record of the day.
     */
    private void requestCloudVideoSeek(int index, int year,
                                       int monthOfYear, int dayOfMonth, int hourOfDay, int minute, int second) {
        if (isSlotAfterTime(index, year, monthOfYear, dayOfMonth, historyEventTime)) {
            //查询普通录像
            MyLogger.commLog().i("getCloudVideo: " + index);
            FenrofenUser.getInstance().getCloudVideo(String.valueOf(cameraInfo.getDeviceID()), index, year,
                    monthOfYear, dayOfMonth, "", new ICloudGetVideoCallback() {
                        @Override
                        public void onSuccess(String m3u8Text, String startTime, String endTime) {
                            m3u8Path = writeM3u8Text(m3u8Text);
                            // The seek string is built from the month value as given, which
                            // onMoveToTime has already made one-based.
                            setSeekString(year, monthOfYear, dayOfMonth, hourOfDay, minute, second, false);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Logger.i(TAG, "getCloudVideo--errorCode：" +
                                    errorCode + "; errorMsg: " + errorMsg);

                        }
                    });

        } else {
            //查询短视频
            MyLogger.commLog().i("getCloudShortVideo: " + index);
            FenrofenUser.getInstance().getCloudShortVideo(String.valueOf(cameraInfo.getDeviceID()),
                    index, year, monthOfYear, dayOfMonth,
                    new ICloudGetShortVideoCallback() {
                        @Override
                        public void onSuccess(ArrayList<VideoInfo> videoInfoList, String startTime,
                                              String endTime) {
                            m3u8Path = writeM3u8FromVideos(videoInfoList);
                            setSeekString(year, monthOfYear, dayOfMonth, hourOfDay, minute, second, true);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Logger.i(TAG, "getCloudVideo--errorCode：" +
                                    errorCode + "; errorMsg: " + errorMsg);

                        }
                    });
        }
    }

    /**
     * Clears the presenter's records, then asks for the day's normal time records and, when the
     * camera reports events, its short-video time records too. Both replies append into one shared
     * list that onTimeRecordsLoaded merges.
     */
    private void loadDayTimeRecords(int year, int month, int day) {
        dataManager.setVideoTimeRecords(null);
        // Any evt value of 1 or more counts as having events; 0 or negative skips the second
        // request.
        boolean eventHave = cameraInfo.getEvt() >= 1 ? true : false;

        // Tracks the two replies: short-video results are stored as the first result and normal
        // ones as the second.
        FenrofenEvtRequestResult fenrofenEvtRequestResult = FenrofenEvtRequestResult.create(eventHave);
        // Shared by both callbacks so the second reply adds to whatever the first already put in.
        ArrayList<VideoTimeRecord> videoTimeRecords = new ArrayList<>();
        FenrofenUser.getInstance().getCloudVideoTimeRecordInDay(String.valueOf(cameraInfo.getDeviceID()),
                year, month, day, "", new ICloudVideoTimeRecordCallback() {
                    @Override
                    public void onSuccess(String beginTime, ArrayList<VideoTimeRecord> records) {
                        onTimeRecordsLoaded(fenrofenEvtRequestResult, false, year, month, day, -1, records, videoTimeRecords);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        fenrofenEvtRequestResult.setSecondResult(false);
                        MyLogger.wlog().w("getCloudVideoTimeRecordInDay--errorCode：" +
                                errorCode + "; errorMsg: " + errorMsg);
                    }

                }
        );

        if (eventHave) {
            FenrofenUser.getInstance().getCloudShortVideoTimeRecordInDay(String.valueOf(cameraInfo
                            .getDeviceID()), year, month, day,
                    new ICloudShortVideoTimeRecordCallback() {
                        @Override
                        public void onSuccess(long l, long l1, String s, String s1,
                                              ArrayList<VideoTimeRecord> historyEventTimeRecords, ArrayList<VideoTimeRecord> otherRecords) {
                            // The first long argument is the event time, which onTimeRecordsLoaded
                            // scales to milliseconds when positive.
                            onTimeRecordsLoaded(fenrofenEvtRequestResult, true, year, month, day, l, historyEventTimeRecords, videoTimeRecords);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            fenrofenEvtRequestResult.setFirstResult(false);
                            MyLogger.wlog().w("getCloudVideoTimeRecordInDay--errorCode：" + errorCode + "; errorMsg: " + errorMsg);
                        }
                    });
        }
    }

    /**
     * Walks forward with nextSlotIndex until a slot containing a record is found. It returns
     * currentIndex unchanged when there are no records or the walk reaches -1. At -1,
     * hasRecordInSlot finds no match because slotIndexAt never yields a negative index, so the
     * loop ends.
     */
    private int findNextPlayableSlot(int currentIndex) {
        if (timeRecords == null || timeRecords.size() == 0) {
            return currentIndex;
        }
        // The month value is passed straight to helpers that subtract one from it.
        Map<Integer, Integer> map = dataManager.getDateFields();
        int year = map.get(Calendar.YEAR);
        int monthOfYear = map.get(Calendar.MONTH);
        int dayOfMonth = map.get(Calendar.DAY_OF_MONTH);
        int nextIndex = currentIndex;
        do {
            nextIndex = nextSlotIndex(year, monthOfYear, dayOfMonth,
                    nextIndex, historyEventTime);
            if (hasRecordInSlot(year, monthOfYear, dayOfMonth, nextIndex)) {
                return nextIndex;
            }
        } while (nextIndex != -1);
        return currentIndex;
    }

    /**
     * 当前时间块是否有视频
     */
    private boolean hasRecordInSlot(int year, int monthOfYear, int
            dayOfMonth, int index) {
        // A slot counts as recorded when a record's start or end falls in it; records are mapped
        // with the same historyEventTime split as the slots.
        if (timeRecords == null || timeRecords.size() == 0) return false;
        for (int i = 0; i < timeRecords.size(); i++) {
            VideoTimeRecord fenrofenTimeRecord = timeRecords.get(i);
            int indexStart = slotIndexAt(year, monthOfYear, dayOfMonth, fenrofenTimeRecord.StartHour,
                    fenrofenTimeRecord.StartMinute, historyEventTime);
            int indexEnd = slotIndexAt(year, monthOfYear, dayOfMonth, fenrofenTimeRecord.EndHour,
                    fenrofenTimeRecord.EndMinute, historyEventTime);
            if (indexStart == index || indexEnd == index) {
                return true;
            }
        }
        return false;
    }


    /**
     * Builds the view only once, while rootView is null. cameraInfo must be read before
     * CloudVideoPresenter is built because the presenter receives it.
     */
    @Override
    protected View createContentView() {
        if (rootView == null) {
            View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_fenrofen_cloud_play_back, null);
            ButterKnife.bind(this, view);

            Bundle data = getArguments();
            setData(data);

            initPresenter();
            cameraInfo = FenrofenUser.getInstance().getCameraInfo();
            // A positive direct_play_time both picks the presenter's starting day and is sought to
            // once playback first starts (see mediaPlayingCallback).
            lastPlayTime = data.getLong("direct_play_time", -1);
            navigationBar.setCenterTitleText(getString(R.string.cloud_storage));
            iv_no_movement_icon.setImageResource(R.drawable.pic_cloud_default);

            long defaultTime = new Date().getTime();
            if (lastPlayTime > 0) {
                defaultTime = lastPlayTime;
            }
            dataManager = new CloudVideoPresenter(this, device, cameraInfo, defaultTime);
            setPresenter(dataManager);
            return view;
        }
        return rootView;
    }

    /**
     * Uses cached day lists for a month already fetched; otherwise queries them with the flag
     * false, the same path onDayRangeChanged takes.
     */
    @Override
    public void onTimeChanged(int year, int month) {
        super.onTimeChanged(year, month);
        if (dataManager.hasVideoMonth(year, month)) {
            List<String> list = dataManager.listVideoDays(year, month);
            datePopup.setVideoDays(list, year, month);
        } else {
            dataManager.queryCloudVideoDays(device.getUid(), year, month, false);
        }
    }

    /**
     * Seeks the playback to an absolute time. An active recording is stopped first, and for a
     * cloudStatus other than 3 it only shows a toast. A null cameraInfo passes the check.
     */
    @Override
    protected void onMoveToTime(long timeMillis) {
        super.onMoveToTime(timeMillis);
        if (recording) {
            stopCloudPlayer();
        }
        if (cameraInfo != null && cameraInfo.getCloudStatus() != 3) {
            ToastUtil.showToast(R.string.current_time_no_video);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get((Calendar.YEAR));
        // Calendar months are zero-based, so one is added to get the one-based month the request
        // and seek string use.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int index = slotIndexForTime(hour, minute);
        // Same slot with a playlist already on disk: only the seek string changes and the current
        // file is replayed. For 14:07:09 the time part is 140709.
        if (index == curIndex && m3u8Path != null) {
            seekString = String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d", year, month,
                    day, hour, minute, second);
            // In this path, short-video mode is chosen by comparing the exact time with
            // historyEventTime, not the slot start.
            playFromSeekString(historyEventTime >= 0 && timeMillis > historyEventTime);
            return;
        }
        // Updated before the request returns, so a quick second seek into the same slot also takes
        // the reuse path above once m3u8Path is set.
        curIndex = index;
        //云录像seek时间
        requestCloudVideoSeek(index, year, month, day, hour, minute, second);

    }

    /**
     * Reselecting a date stops playback, resets the ruler to zero and reloads that day's records
     * only if the presenter already knows the day has video; alarm messages are refreshed either
     * way.
     */
    @Override
    protected void onSameDateSelected(int year, int month, int dayOfMonth) {
        super.onSameDateSelected(year, month, dayOfMonth);
        if (recording) {
            stopCloudPlayer();
        }
        // Hides any earlier cloud-service prompt so a day with video is not covered by it.
        layoutCloudNotActive.setVisibility(View.GONE);
        cloudPlayer.stop();
        videoLoadingStateView.showLoading();
        videoOperationLandscapeView.showLoadingState();
        timeRulerView.setCurrentTime(0);
        if (dataManager.hasVideoOnDay(year, month, dayOfMonth)) {
            loadDayTimeRecords(year, month, dayOfMonth);
        } else {
            showNoRecord();
        }

        dataManager.refreshAlarmMessages();
    }

    /**
     * Changing month stops playback and re-queries the month's video days with the flag true; the
     * day records are loaded later from the presenter's onAlarmUpdate callback.
     */
    @Override
    protected void onDateChanged(int year, int month) {
        super.onDateChanged(year, month);
        if (recording) {
            stopCloudPlayer();
        }
        cloudPlayer.stop();
        videoLoadingStateView.showLoading();
        videoOperationLandscapeView.showLoadingState();
        timeRulerView.setCurrentTime(0);
        dataManager.queryCloudVideoDays(device.getUid(), year, month, true);
        dataManager.refreshAlarmMessages();
    }

    /**
     * 加载当前选中月份的录像记录
     */
    private void loadDeviceRecords() {
        // Uses the presenter's currently selected date, so after login it loads the month that
        // createContentView chose.
        Map<Integer, Integer> map = dataManager.getDateFields();
        int year = map.get(Calendar.YEAR);
        int monthOfYear = map.get(Calendar.MONTH);
        dataManager.queryCloudVideoDays(device.getUid(), year, monthOfYear, true);
        dataManager.refreshAlarmMessages();
    }

    private void showScreenshotTip(String s) {
        showHotImage(s);
    }

    private void showStopRecordTip(String s) {
        showHotImage(s);
    }

    /**
     * Returns true when eventTime is negative or when the slot's start, taken as index times 30
     * minutes after midnight, is before eventTime. Callers treat true as a normal-recording slot.
     * With an event at 10:00, index 19 (09:30) gives true and index 20 (10:00) gives false.
     */
    public static boolean isSlotAfterTime(int index, int year, int monthOfYear, int dayOfMonth,
                                          long eventTime) {
        if (eventTime < 0) return true;
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear - 1, dayOfMonth, 0, 0, 0);
        calendar.add(Calendar.MINUTE, index * 30);
        long timeMillis = calendar.getTimeInMillis();
        return timeMillis < eventTime;
    }

    /**
     * Converts a one-based month date and time of day into a slot index, using the same event-time
     * split as slotIndexOf.
     */
    public static int slotIndexAt(int year, int month, int dayOfMonth, int hourOfDay,
                                  int minute, long historyEventTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, dayOfMonth, hourOfDay, minute, 0);
        return slotIndexOf(calendar, historyEventTime);
    }

    /**
     * 事件录像时间之前按30分钟分片，之后按20分钟分片
     */
    public static int slotIndexOf(Calendar calendar, long historyEventTime) {
        // A negative event time means no short-video data, so the day is cut into 30-minute slots
        // only.
        if (historyEventTime < 0) {
            return slotIndexFromMinutes(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    30);
        }
        // Times before the event use 30-minute slots and later times 20-minute slots. For example
        // 14:45 is minute 885, giving slot 29 before the event or slot 44 after it.
        if (calendar.getTimeInMillis() < historyEventTime) {
            return slotIndexFromMinutes(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    30);
        } else {
            return slotIndexFromMinutes(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    20);
        }
    }

    /**
     * Integer division floors, so 09:59 with a step of 30 gives 599 / 30 = 19.
     */
    private static int slotIndexFromMinutes(int hourOfDay, int minute, int minuteStep) {
        return (hourOfDay * 60 + minute) / minuteStep;
    }

    /**
     * Returns the index after index, or -1 at the end of the day. A slot whose start is before
     * historyEventTime is stepped in 30-minute terms, and later slots are stepped by one up to the
     * last index 71 (72 twenty-minute slots fill 1440 minutes).
     */
    public static int nextSlotIndex(int year, int month, int dayOfMonth, int index, long historyEventTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, dayOfMonth, 0, 0, 0);
        calendar.add(Calendar.MINUTE, index * 30);
        long timeMillis = calendar.getTimeInMillis();
        // A negative historyEventTime never passes this comparison, so it always takes the
        // plus-one branch.
        if (timeMillis < historyEventTime) {
            //转换为20分钟时间片
            calendar.add(Calendar.MINUTE, 30);
            // If the next 30-minute start falls on the following day, there is nothing left on
            // this day.
            if (calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth)
                return -1;

            // The next slot's start is re-indexed with the event split, so it may become a
            // 20-minute index.
            int maxIndex = slotIndexOf(calendar, historyEventTime);
            int rstIndex = maxIndex;
            // Steps down until the 30-minute-scaled start of rstIndex - 1 is before the event, and
            // returns that middle + 1. With the event at 10:00 and index 19, maxIndex is 600 / 20
            // = 30 and the loop stops at middle 19, returning 20. It always ends by middle ==
            // index, because that slot's start is before the event.
            do {
                int middleIndex = rstIndex - 1;
                boolean next = isSlotAfterTime(middleIndex, year, month, dayOfMonth, historyEventTime);
                if (next) {
                    break;
                }
                rstIndex = middleIndex;
            } while (true);


            return rstIndex;
        } else {
            if (index == 71) {
                return -1;
            }
            return index + 1;
        }
    }

    /**
     * Parses the alarm's creation date in the yyyy-MM-dd HH:mm:ss form and seeks there. A parse
     * failure is only printed and no seek happens.
     */
    @Override
    public void onAlarmClick(FenrofenDeviceAlarmMessage message) {
        if (message != null) {
            DateFormat dateFormat = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = dateFormat.parse(message.getCreateDate());
                long millis = date.getTime();
                onMoveToTime(millis);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDayRangeChanged(int year, int month) {
        super.onDayRangeChanged(year, month);
        if (dataManager.hasVideoMonth(year, month)) {
            List<String> list = dataManager.listVideoDays(year, month);
            datePopup.setVideoDays(list, year, month);
        } else {
            dataManager.queryCloudVideoDays(device.getUid(), year, month, false);
        }
    }


    /**
     * Maps a time of day on the presenter's selected date to its slot index.
     */
    private int slotIndexForTime(int hour, int minute) {
        Map<Integer, Integer> map = dataManager.getDateFields();
        int year = map.get(Calendar.YEAR);
        int monthOfYear = map.get(Calendar.MONTH);
        int dayOfMonth = map.get(Calendar.DAY_OF_MONTH);
        return slotIndexAt(year, monthOfYear, dayOfMonth, hour, minute, historyEventTime);
    }

    /**
     * Stops the player's recording and resets the record flag and UI together, so toggleRecord and
     * the date handlers see a consistent state.
     */
    private void stopCloudPlayer() {
        cloudPlayer.stopRecord();
        recording = false;
        setRecordingStopped();
    }

    /**
     * 根据屏幕方向调整布局
     *
     * @param orientation
     */
    private void onOrientationLayout(final int orientation) {
        // Any pinch zoom is undone first, so the new layout starts unscaled.
        if (mVideoView.getScaleX() != 1.0f || mVideoView.getScaleY() != 1.0f) {
            mVideoView.setScaleX(1.0f);
            mVideoView.setScaleY(1.0f);
            //恢复为原样
            videoLoadingStateView.resetScale();
            videoOperationLandscapeView.resetScale();
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullscreen(getActivity());
            ll_video_view.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mVideoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            exitFullscreen(getActivity());
            // In portrait, the 220dp height is set first and then overwritten by
            // adjustVideoLayout's 16:9 size.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dipToPx(getActivity(), 220));
            ll_video_view.setLayoutParams(params);
            adjustVideoLayout();

        }
    }

    /**
     * Expects a non-empty list; the caller checks this before calling. It returns the slot holding
     * the first record's start.
     */
    private int slotIndexOfFirstRecord(ArrayList<VideoTimeRecord> videoTimeRecords) {
        Logger.i(TAG, "getCloudVideoTimeRecordInDay--size: " + videoTimeRecords.size());
        VideoTimeRecord firstRecord = videoTimeRecords.get(0);
        return slotIndexForTime(firstRecord.StartHour, firstRecord.StartMinute);
    }

    /**
     * Writes the SDK's playlist text to a new file named by the current milliseconds in the cloud
     * cache directory. It returns the path, or null if creating or writing failed.
     */
    private String writeM3u8Text(String m3u8Text) {
        String filePath = FenrofenUtils.getCloudDir() + File.separator + System.currentTimeMillis() +
                ".m3u8";
        File file = new File(filePath);
        // A file left with the same millisecond name is removed, so the file holds only this
        // playlist even though it is opened in append mode.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream outputStream;
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file, true);
            try {
                outputStream.write(m3u8Text.getBytes());
            } finally {
                outputStream.close();
            }
            return filePath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same file handling as writeM3u8Text, but the content is generated from the short-video list
     * by CloudPlaybackUtil.
     */
    private String writeM3u8FromVideos(ArrayList<VideoInfo> videoInfoArrayList) {
        String filePath = FenrofenUtils.getCloudDir() + File.separator + System.currentTimeMillis() +
                ".m3u8";
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            String m3u8Content = CloudPlaybackUtil.generateM3U8Content(videoInfoArrayList);

            FileOutputStream outputStream = new FileOutputStream(file, true);
            try {
                outputStream.write(m3u8Content.getBytes());
            } finally {
                outputStream.close();
            }
            return filePath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 同步加载录像
     */
    private synchronized void onTimeRecordsLoaded(FenrofenEvtRequestResult fenrofenEvtRequestResult,
                                                  boolean shortVideo, int year, int month, int day,
                                                  long historyEventTime, ArrayList<VideoTimeRecord> videoTimeRecords, ArrayList<VideoTimeRecord> cloudVideoRecords) {
        // Each reply marks its own result before merging. Only the short-video reply carries the
        // event time, so the historyEventTime argument is ignored for normal replies.
        if (shortVideo) {
            fenrofenEvtRequestResult.setFirstResult(true);
            // Seconds are turned into milliseconds so they compare with Calendar times in the slot
            // helpers; zero or negative values are kept as they are.
            this.historyEventTime = historyEventTime > 0 ? historyEventTime * 1000 : historyEventTime;
            MyLogger.commLog().i("mHistoryEventEnable: " + this.historyEventTime);
        } else {
            fenrofenEvtRequestResult.setSecondResult(true);
        }

        // Merging and sorting happen on every reply, so the second reply sorts both sets together;
        // synchronized keeps the two callbacks from updating the shared list at once.
        cloudVideoRecords.addAll(videoTimeRecords);
        Collections.sort(cloudVideoRecords);

        // Until FenrofenEvtRequestResult reports success, the day shows no record, but the merged
        // records stay in the list for the next reply.
        if (!fenrofenEvtRequestResult.isSucceeded()) {
            showNoRecord();
            return;
        }

        MyLogger.commLog().i("onCloudVideoTimeRecordInDay--out：" + cloudVideoRecords);
        if (CollectionUtils.isNotEmptyCollection(cloudVideoRecords)) {
            timeRecords = cloudVideoRecords;
            // Playback begins in the slot of the earliest record after sorting.
            curIndex = slotIndexOfFirstRecord(cloudVideoRecords);
            requestCloudVideo(curIndex, year, month, day);
            dataManager.setVideoTimeRecords(cloudVideoRecords);
            List<AlarmTimeSlot> timeSlotList = dataManager.buildTimeRulerItems(cloudVideoRecords);
            timeRulerView.setAlarmTimeSlot(timeSlotList);
        } else {//没有历史记录
            MyLogger.wlog().w("getCloudVideoTimeRecordInDay: have no record");
            showNoRecord();
        }
    }


    /**
     * Builds the fixed-width seek string year(4) month day hour minute second, each two digits,
     * for example hour 9, minute 3, second 7 ending in 090307, then starts playback.
     */
    private void setSeekString(int year, int monthOfYear, int dayOfMonth, int hour, int minute,
                               int second, boolean isShortVideo) {
        seekString = String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d", year,
                monthOfYear, dayOfMonth, hour, minute, second);
        MyLogger.wlog().i("云录像播放时间 mSeekString = " + seekString);

        playFromSeekString(isShortVideo);
    }

    /**
     * Whenever the day has records, the seek target is replaced by the first record's start
     * regardless of which slot was requested; with no records the previous seekString is kept.
     */
    private void startCloudPlayback(int year, int monthOfYear, int dayOfMonth, String startTime,
                                    String endTime, boolean isShortVideo) {
        MyLogger.commLog().i("cameraPlayer-云回放开始-mSeekString：" + seekString + "; startTime: " + startTime + "; endTime: " + endTime + "; " +
                "needDec: " + isShortVideo);

        if (timeRecords != null && timeRecords.size() > 0) {
            VideoTimeRecord firstRecord = timeRecords.get(0);
            //目前先播放当天的第一个
            seekString = String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d", year,
                    monthOfYear, dayOfMonth, firstRecord.StartHour, firstRecord.StartMinute,
                    firstRecord.StartSecond);
            MyLogger.wlog().i("云录像播放时间 mSeekString = " + seekString);
        }

        playFromSeekString(isShortVideo);
    }

    /**
     * Short-video playback passes the camera's formatted licence id to the player; normal playback
     * passes an empty set, replacing any ids from an earlier short-video play.
     */
    private void playFromSeekString(boolean isShortVideo) {
        Set<String> evtUUIDSet = new HashSet<>();
        if (isShortVideo) {
            evtUUIDSet.add(SdkUtils.formatLicenceId(cameraInfo.getSnNum()));
        }
        cloudPlayer.setEventLicenceIds(evtUUIDSet);
        cloudPlayer.play(m3u8Path, seekString);
    }

    /**
     * 更新当前播放进度
     */
    @Override
    public void upDateProgress(long l) {
        if (!isSliding) {
            // l is treated as an offset from the selected day's start; realTime is used only for
            // logging and for skipping duplicate updates.
            long timeMillis = dataManager.getDayStartMillis();
            long realTime = timeMillis + l;
            MyLogger.wlog().i("当前播放时间 ：" + realTime + ",selectDayZeroTime=" + timeMillis + "; l = " + l);
            if (lastProgressTime != realTime) {
                lastProgressTime = realTime;
                timeRulerView.setCurrentTime(l);
            }
        }
    }

    /**
     * Sizes the video and loading views to the smaller screen side at 16:9; a width of 1080 gives
     * 1080 * 9 / 16 = 607 after integer division. It also creates the player on its first call.
     */
    private void adjustVideoLayout() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        ViewGroup.MarginLayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) ll_video_view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width * 9 / 16;
        ll_video_view.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams videoLoadingParam =
                (ConstraintLayout.LayoutParams) videoLoadingStateView.getLayoutParams();
        videoLoadingParam.width = width;
        videoLoadingParam.height = width * 9 / 16;
        videoLoadingStateView.setLayoutParams(videoLoadingParam);
        videoLoadingStateView.setParentHeight(width * 9 / 16);


        if (cloudPlayer == null) {
            cloudPlayer = new CloudPlaybackPlayer(getActivity(), mVideoView, this);
            mVideoView.enableMoveAndScale();
        }

    }


    /**
     * Starts recording the playing stream to a file path built from the user, family and urlPath,
     * then updates the record UI.
     */
    private void playCloudUrl(String urlPath) {
        recordPath = FenrofenUtils.getVideoFilePath(userId, familyId, urlPath);
        cloudPlayer.startRecord(recordPath);
        recording = true;
        handleRecordState(0);
    }


    /**
     * Acts as a toggle: an active recording is stopped, otherwise a new one starts.
     */
    @Override
    protected void toggleRecord(String urlPath, boolean isDownloadAlert) {
        if (recording) {
            stopCloudPlayer();
            return;
        }
        playCloudUrl(urlPath);
    }


    /**
     * The player saves the frame to the path; completion is reported through screenshotSuccess.
     */
    @Override
    protected void takeSnapshot(String urlPath) {
        String photoPath = FenrofenUtils.getPhotoFilePath(userId, familyId, urlPath);
        cloudPlayer.screenshot(photoPath);
    }

    /**
     * The UI update is posted to the handler, while the player and the per-device saved setting
     * change immediately.
     */
    @Override
    protected void applyMute(boolean enabled, boolean isShowToast) {
        handler.post(() -> setMuteStateAll(enabled));

        if (cloudPlayer != null) {
            cloudPlayer.setMute(enabled);
        }
        muted = enabled;
        CameraSettings.setMute(device.getDeviceId(), muted);
    }

    private void setMuteStateAll(boolean audioEnabled) {
        videoLoadingStateView.setMuteState(audioEnabled);
        videoOperationLandscapeView.setMuteState(audioEnabled);
    }

    /**
     * Toggles play and pause: videoStateFlag true means paused. Both control views show playing as
     * !videoStateFlag.
     */
    @Override
    public void hidePtzPanel() {
        if (videoStateFlag) {
            cloudPlayer.setPlaying(true);
            videoStateFlag = false;
        } else {
            cloudPlayer.setPlaying(false);
            videoStateFlag = true;
        }
        videoLoadingStateView.setPlayingState(!videoStateFlag);
        videoOperationLandscapeView.setPlayPauseActivated(!videoStateFlag);
    }

    /**
     * Called by the player when it pauses by itself; the state is set to paused so the next toggle
     * resumes.
     */
    @Override
    public void mediaPauseCallback() {
        MyLogger.wlog().i("云录像播放被动暂停");
        videoStateFlag = true;
        videoLoadingStateView.setPlayingState(!videoStateFlag);
        videoOperationLandscapeView.setPlayPauseActivated(!videoStateFlag);
    }

    @Override
    public void mediaPlayFailedCallback() {
        MyLogger.wlog().w("播放云录像失败");
        videoLoadingStateView.setTryAgainState();
        videoOperationLandscapeView.setTryAgainState();
    }

    /**
     * Each time playback starts, the saved mute state is reapplied, because onStop mutes the
     * player without changing muted.
     */
    @Override
    public void mediaPlayingCallback() {
        MyLogger.wlog().i("云录像正在播放");
        isSliding = false;
        isPlaying = true;
        videoStateFlag = false;
        videoLoadingStateView.showVideoReady();
        videoOperationLandscapeView.showReadyState();
        cloudPlayer.setMute(muted);
        videoLoadingStateView.setMuteState(muted);
        videoOperationLandscapeView.setMuteState(muted);
        // A pending direct-play time is sought once and then cleared, so later playing callbacks
        // do not seek again.
        if (lastPlayTime > 0) {
            onMoveToTime(lastPlayTime);
            lastPlayTime = -1L;
        }
    }

    @Override
    public void tryAgain() {
        //没有使用
    }


    @Override
    public void showDisconnected() {

    }


    /**
     * The tip touches views, so it is run on the UI thread, and only while the fragment is
     * attached.
     */
    @Override
    public void screenshotSuccess(String path) {
        MyLogger.wlog().i("---screenshotSuccess, s = " + path);
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showScreenshotTip(path));
        }
    }

    @Override
    public void intercomClick() {

    }

    @Override
    public void stopRecordVideo() {

        MyLogger.wlog().i("---stopRecordVideo---");
    }

    /**
     * Same UI-thread handling as screenshotSuccess, for the finished recording's path.
     */
    @Override
    public void showStopRecordVideoView(String path) {
        MyLogger.wlog().i("---showStopRecordVideoView, s = " + path);
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> showStopRecordTip(path));
        }
    }


    /**
     * Opens the cloud service screen without a device extra, unlike onBarRightClick.
     */
    @OnClick(R.id.tv_cloud_receive)
    public void receiveCloudServerClick() {
        Intent intent = new Intent(getActivity(), FenrofenCloudServerActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onVideoReady() {
        super.onVideoReady();
    }

    /**
     * Moves on only when a later slot with records exists; findNextPlayableSlot returns curIndex
     * when none does, which leaves playback where it is.
     */
    @Override
    public void playNext() {
        int nextIndex = findNextPlayableSlot(curIndex);
        MyLogger.wlog().i("nextIndex = " + nextIndex + ";mCurIndex=" + curIndex);
        if (curIndex < nextIndex) {
            curIndex = nextIndex;
            int year = dataManager.getYear();
            int monthOfYear = dataManager.getMonth();
            int dayOfMonth = dataManager.getDay();
            requestCloudVideo(curIndex, year, monthOfYear, dayOfMonth);
        }
    }

    /**
     * 更新时间轴 类型
     */
    @Override
    public void onAlarmUpdate(int updateType, int year, int month, List<Integer> dayList, boolean isSelectDay) {
        // Any updateType other than 0 shows the no-record state.
        if (updateType != 0) {
            showNoRecord();
        } else {
            if (isSelectDay) {
                Integer day = dataManager.getDateFields().get(Calendar.DAY_OF_MONTH);//选中的时间
                if (CollectionUtils.isNotEmptyCollection(dayList) && dayList.contains(day)) {
                    // A null cameraInfo gives -1, which like 3 falls through to loading the day.
                    int cloudStatus = cameraInfo == null ? -1 : cameraInfo.getCloudStatus();
                    // Status 2 or 4 shows the renew prompt and status 1 the free-activation
                    // prompt, and both return without loading records; 3 and any other value load
                    // the day.
                    if (cloudStatus != 3) {
                        if (cloudStatus == 4 || cloudStatus == 2) {
                            //设备已经没有云存储免费版，过期状态
                            layoutCloudNotActive.setVisibility(View.VISIBLE);
                            tvCloudStateTips.setText(R.string.renew_cloud_storage_to_record);
                            tvCloudReceive.setText(R.string.renew_now);
                            return;
                        } else if (cloudStatus == 1) {
                            //设备没有激活云存储
                            layoutCloudNotActive.setVisibility(View.VISIBLE);
                            tvCloudStateTips.setText(R.string.not_received_free_cloud_server);
                            tvCloudReceive.setText(R.string.free_activation_for_flagship);
                            return;
                        }
                    }
                    loadDayTimeRecords(year, month, day);
                } else {
                    showNoRecord();
                }
            } else {
                // When the update is not for the selected day, only the date picker's marked days
                // are refreshed.
                List<String> list = dataManager.listVideoDays(year, month);
                datePopup.setVideoDays(list, year, month);
            }
        }
    }

    /**
     * Zooms the video view itself; onOrientationLayout resets it to 1.0 on rotation.
     */
    @Override
    public void onScale(float scaleFactor) {
        mVideoView.setScaleX(scaleFactor);
        mVideoView.setScaleY(scaleFactor);
    }

    /**
     * The scroll values become the zoom pivot, so a pan moves the zoom centre.
     */
    @Override
    public void onScroll(float v, float v1) {
        mVideoView.setPivotX(v);
        mVideoView.setPivotY(v1);
    }


    /**
     * Only a zero result with user info loads the month's records; otherwise nothing is requested.
     */
    @Override
    public void onLoginResult(int result, String msg, UserInfo userInfo) {
        super.onLoginResult(result, msg, userInfo);
        MyLogger.wlog().i(TAG + "登陆回调，result=" + result + ";errorMsg=" + msg + "; userInfo=" +
                userInfo);
        if (result == 0 && userInfo != null) {
            loadDeviceRecords();
        }
    }

    /**
     * Opens the cloud service screen and passes this device as the device extra.
     */
    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        Intent intent = new Intent(getActivity(), FenrofenCloudServerActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * Re-lays out the video area for the new orientation.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationLayout(newConfig.orientation);
    }

    /**
     * Stops the player with the view; the player field stays set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cloudPlayer.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLogger.wlog().i("FenrofenCloudRecordVideoPlayBackFragment onPause");
    }

    /**
     * When the fragment is no longer visible, any recording is stopped, the audio is muted and a
     * playing video is paused through hidePtzPanel. The muted field keeps its value so the mute
     * choice comes back later.
     */
    @Override
    public void onStop() {
        super.onStop();
        MyLogger.wlog().i("FenrofenCloudRecordVideoPlayBackFragment onStop");
        if (cloudPlayer != null) {
            if (recording) {
                stopCloudPlayer();
            }
            cloudPlayer.setMute(true);
            if (!videoStateFlag) {
                hidePtzPanel();
            }
        }
        videoLoadingStateView.setPlayingState(false);
        videoOperationLandscapeView.setPlayPauseActivated(false);
        dismissDatePopup();
    }

    /**
     * Use type 1 is set on both control views before adjustVideoLayout creates the player and the
     * cache directory is prepared. Records load right away for the current user, or after
     * onLoginResult otherwise.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoLoadingStateView.setUseType(1);
        videoOperationLandscapeView.setUseType(1);
        adjustVideoLayout();
        dataManager.ensureCacheDir();
        if (!FenrofenUtils.isCurrentUser(familyId)) {
            MyLogger.wlog().i(TAG + "未登陆觅睿账号，先登录");
            presenter.requestLoginInfo();
        } else {
            loadDeviceRecords();
        }
    }
}
