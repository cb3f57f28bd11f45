/*
 * Plays back video stored on a camera's SD card, or on an NVR hard disk, through the device
 * controller, driven by a time ruler and a date popup. createContentView builds a
 * PlaybackPresenter for the chosen day, and onViewCreated asks it for the month's records and
 * alarm messages. The presenter then calls back onAlarmUpdate and onDayVideoRecords, which load
 * the day's time records, start playback at the first record and draw alarm slots on the ruler.
 * While playing, handler message 5 repeats every second and moves the ruler to the frame time the
 * device reports. Sliding, pausing, stopping and date changes remove that message. videoStateFlag
 * is true while paused.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.listener.FenrofenDeviceVideoSeekListener;
import com.fenrofen.sdk.listener.FenrofenDeviceVideoStopListener;
import com.fenrofen.sdk.utils.FenrofenDeviceUtil;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.alarm.FenrofenDeviceAlarmMessage;
import com.zenlavex.homemate.device.fenrofen.setting.FenrofenSettingActivity;
import com.zenlavex.homemate.device.fenrofen.timeruler.AlarmTimeSlot;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @Description: 回看SD
 */
public class FenrofenSDCardVideoPlayBackFragment extends BaseFenrofenVideoRecordFragment implements PlaybackCallback{

    /**
     * Holds the selected year, month and day and answers the month, day and alarm queries. It is
     * created once in createContentView, and every lifecycle method and callback below uses it
     * without a null check.
     */
    private PlaybackPresenter playbackPresenter;

    @Override
    protected View createContentView() {
        // The view, the ButterKnife binding and the presenter are built only on the first call;
        // later calls return the cached rootView unchanged.
        if (rootView == null) {
            View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_fenrofen_cloud_play_back, null);
            ButterKnife.bind(this, view);
            Bundle arguments = getArguments();
            setData(arguments);
            cameraInfo = FenrofenUser.getInstance().getCameraInfo();
            // -1 means no direct time was given. A positive value picks the presenter's starting
            // day and is sought once the first playback succeeds.
            lastPlayTime = arguments.getLong("direct_play_time", -1);
            // NVR sources, meaning entry from an NVR or a camera with a positive NVR channel id,
            // are titled as hard disk video; other cameras are titled as card video.
            if (!fromNvr) {
                if (cameraInfo != null && cameraInfo.getNvrChannelId() > 0) {
                    navigationBar.setCenterTitleText(getString(R.string.hard_disk_video));
                } else {
                    navigationBar.setCenterTitleText(getString(R.string.card_video));
                }
            } else {
                navigationBar.setCenterTitleText(getString(R.string.hard_disk_video));
            }
            // Today at 00:00:00 is the default day; the millisecond field keeps its current value.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long currTime = calendar.getTimeInMillis();
            if (lastPlayTime > 0) {
                currTime = lastPlayTime;
            }
            playbackPresenter = new PlaybackPresenter(this, device, cameraInfo, currTime);
            setPresenter(playbackPresenter);
            return view;
        }
        return rootView;
    }

    @Override
    protected void onMoveToTime(long millis) {
        // 滑动时停止更新时间轴
        super.onMoveToTime(millis);
        handler.removeMessages(5);
        if (recording && device != null) {
            toggleRecord(device.getDeviceId(), false);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Locale.ENGLISH keeps the digits ASCII whatever the device language.
        String playTime = String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
        if(millis < playbackPresenter.getDayStartMillis()){
            ToastUtil.showToast(R.string.current_time_no_video);
            return;
        }
        MyLogger.wlog().i("滑动到 playtime = " + playTime);
        seekPlayback(playTime);
    }

    @Override
    protected void onRecordsReset() {
        super.onRecordsReset();
        videoLoadingStateView.setTryAgainState();
        videoOperationLandscapeView.setTryAgainState();
    }

    @Override
    public void onDayVideoRecords(int startType, int year, int month, int day, ArrayList<VideoTimeRecord> timeRecords) {
        if (startType == 0) {
            if (cameraInfo != null) {
                if (cameraInfo.getNvrChannelId() > 0) {
                    //nvr时间段，时间有点倒，需要倒一下
                    Collections.reverse(timeRecords);
                }
            }
            // Stored before startPlayback because that method reads timeRecords, not the
            // parameter.
            this.timeRecords = timeRecords;
            startPlayback(year, month, day);
            List<AlarmTimeSlot> list = playbackPresenter.buildTimeRulerItems(this.timeRecords);
            timeRulerView.setAlarmTimeSlot(list);
        } else {
            showNoRecord();
        }
    }

    @Override
    public void hidePtzPanel() {
        // videoStateFlag changes only inside the SDK success callbacks, so if those run later, the
        // visibility below follows the state from before this toggle.
        if (videoStateFlag) {
            resumePlayback();
        } else {
            pausePlayback();
        }
        boolean isVisible = !videoStateFlag;
        videoLoadingStateView.setPlayingState(isVisible);
        videoOperationLandscapeView.setPlayPauseActivated(isVisible);
    }

    @Override
    public void onAlarmUpdate(int startType, int year, int month, List<Integer> alarmedDays, boolean isCached) {
        // With isCached true, the day is queried only if the selected day of the month is in
        // alarmedDays; otherwise no record is shown. With isCached false, only the popup's
        // highlighted days for that month are refreshed.
        if (startType == 0) {
            if (isCached) {
                // This is the Integer from the presenter's Calendar-keyed date fields, so
                // contains() matches the list by value.
                Integer date = playbackPresenter.getDateFields().get(Calendar.DAY_OF_MONTH);
                int day = date;
                if (CollectionUtil.isNotEmptyCollection(alarmedDays) && alarmedDays.contains(date)) {
                    playbackPresenter.queryDayRecords(deviceController, year, month, day);
                } else {
                    showNoRecord();
                }
            } else {
                List<String> list = playbackPresenter.listVideoDays(year, month);
                datePopup.setVideoDays(list, year, month);
            }
        } else {
            showNoRecord();
        }
    }

    @Override
    public void intercomClick() {

    }

    @Override
    public void onScale(float ratio) {
        // Zoom changes only the surface's scale and pivot, not the stream.
        surfaceView.setScaleX(ratio);
        surfaceView.setScaleY(ratio);
    }

    @Override
    public void onScroll(float pivotX, float pivotY) {
        surfaceView.setPivotX(pivotX);
        surfaceView.setPivotY(pivotY);
    }

    @Override
    protected void handleStatusMessage(int type, String message) {
        super.handleStatusMessage(type, message);
        // Type 0 shows the ready state on both overlays; any other type falls back to the retry
        // state through onRecordsReset.
        if(type == 0) {
            videoLoadingStateView.showVideoReady();
            videoOperationLandscapeView.showReadyState();
        }else{
            onRecordsReset();
        }
    }

    @Override
    public void onAlarmClick(FenrofenDeviceAlarmMessage alarmMessage) {
        // The alarm's creation time is parsed with this pattern and then sought like a ruler drag.
        // If it cannot be parsed, only the stack trace is printed and playback is left as it is.
        DateFormat simpleDateFormat = CommonUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long time = simpleDateFormat.parse(alarmMessage.getCreateDate()).getTime();
            onMoveToTime(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停
     **/
    private void pausePlayback() {
        if (deviceController != null) {
            // The paused flag and the tick removal happen only on success; if the call fails, the
            // state and the tick are left unchanged.
            deviceController.pausePlaybackSDCard(new FenrofenDeviceListener() {
                @Override
                public void onSuccess(String json) {
                    videoStateFlag = true;
                    handler.removeMessages(5);
                }

                @Override
                public void onFailed(String json) {
                }
            });
        }
    }

    /**
     * 开始播放
     **/
    private void startPlayback(int year, int month, int day) {
        // Playback starts at the first record's start time on the given day, using the first
        // stream id for the camera. If the controller is not connected, nothing happens.
        if (CollectionUtil.isEmptyCollection(timeRecords)){
            ToastUtil.showToast(R.string.no_video_record);
            return;
        }
        VideoTimeRecord videoTimeRecord =  timeRecords.get(0);
        String playTime = String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d", year, month, day, videoTimeRecord.StartHour, videoTimeRecord.StartMinute, videoTimeRecord.StartSecond);
        ArrayList<Integer> streamIds = FenrofenDeviceUtil.getVideoStreamId(cameraInfo);
        if (deviceController.isConnected()) {
            deviceController.startPlaybackSDCard(surfaceView, streamIds.get(0), playTime, new FenrofenDeviceListener() {
                @Override
                public void onSuccess(String json) {
                    // Marks playback as running, reapplies the mute setting, reports status 0 and
                    // starts the one-second tick.
                    isSliding = false;
                    videoStateFlag = false;
                    applyMute(muted, false);
                    sendMessageWithArg(MSG_TEXT, 0, json);
                    scheduleProgressUpdate();
                    // A pending direct_play_time is sought once and then reset to -1, so later
                    // restarts begin at the first record instead.
                    if (lastPlayTime > 0) {
                        onMoveToTime(lastPlayTime);
                        lastPlayTime = -1;
                    }
                }

                @Override
                public void onFailed(String result) {
                    sendMessageWithArg(MSG_TEXT, 1, result);
                }
            }, new FenrofenDeviceVideoStopListener() {
                @Override
                public void onVideoClosed(int i) {
                    MyLogger.wlog().i("播放SD卡录像状态变化：" + i);
                }
            });
        }
    }

    /**
     * SeekVideo
     **/
    private void seekPlayback(String time) {
        // Sought only with the controller as it is. On success, sliding ends and the tick is
        // queued again. On failure, only a warning is logged, and the tick removed in onMoveToTime
        // stays off until something schedules it.
        deviceController.seekPlaybackSDCard(time, new FenrofenDeviceListener() {
            @Override
            public void onSuccess(String json) {
                MyLogger.wlog().i("deviceController-SeekVideo成功:" + json);
                isSliding = false;
                scheduleProgressUpdate();
            }

            @Override
            public void onFailed(String json) {
                MyLogger.wlog().w("deviceController-SeekVideo失败：" + json);
            }
        }, new FenrofenDeviceVideoSeekListener() {
            @Override
            public void onVideoSeek() {
                MyLogger.wlog().i("onVideoSeek");
            }
        });
    }

    /**
     * 停止播放
     **/
    private void stopPlayback() {
        if (deviceController != null) {
            // Results are ignored. The tick is removed right away, whether or not the stop
            // succeeds.
            deviceController.stopPlaybackSDCard(new FenrofenDeviceListener() {
                @Override
                public void onSuccess(String json) {
                }

                @Override
                public void onFailed(String json) {
                }

            });
        }
        handler.removeMessages(5);
    }

    /**
     * resume播放
     **/
    private void resumePlayback() {
        if (deviceController != null) {
            // On success, the paused flag is cleared and the tick starts again; on failure,
            // nothing changes.
            deviceController.resumePlaybackSDCard(new FenrofenDeviceListener() {
                @Override
                public void onSuccess(String json) {
                    videoStateFlag = false;
                    scheduleProgressUpdate();
                }

                @Override
                public void onFailed(String json) {
                }

            });
        }
    }

    /**
     * ScheduleProgressUpdate
     **/
    protected void scheduleProgressUpdate() {
        // Queues one message 5, one second later. handleOtherMessage queues the next one after
        // each successful update, which gives a one-second loop until removeMessages(5) is called.
        handler.sendEmptyMessageDelayed(5, 1000);
    }

    @Override
    protected void handleOtherMessage(Message msg) {
        super.handleOtherMessage(msg);
        if (msg.what != 5) {
            return;
        }
        // While the user slides, the tick is dropped and not rescheduled; seekPlayback restarts
        // it.
        if (isSliding) {
            return;
        }
        int playbackTime = getPlaybackTime();
        // getPlaybackTime is in seconds. Multiplying by 1000L keeps the product in long, because a
        // seconds count of about 2.1 billion times 1000 overflows int.
        Date date = new Date(playbackTime * 1000L);
        calendar.setTime(date);
        // Any year before 2000 is taken as an invalid reading. Returning here, like the other-day
        // check below, ends the loop until the next scheduleProgressUpdate.
        if (calendar.get(Calendar.YEAR) < 2000) {
            MyLogger.wlog().i("获取录像时间异常，不设置到时间轴上");
            return;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if(year != playbackPresenter.getYear() || month != playbackPresenter.getMonth() || day != playbackPresenter.getDay()){
            MyLogger.wlog().i("返回的时间不是当天的时间，不设置到时间轴");
            return;
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        MyLogger.wlog().i("获取视频画面时间："+hour + ":" + minute + ":" + second);
        // The ruler position is in seconds since midnight. For example, 01:02:03 gives 3600 + 120
        // + 3 = 3723 s, or 3723000 ms. The largest value, 86399000, still fits in int before the
        // cast.
        int position = hour * 60 * 60 + minute * 60 + second;
        timeRulerView.setCurrentTime((long) (position * 1000));
        scheduleProgressUpdate();
    }

    @Override
    public void onDayRangeChanged(int year, int month) {
        super.onDayRangeChanged(year, month);
        // If the presenter already has this month, its video days go straight to the popup;
        // otherwise the month is queried with the flag set to false. onTimeChanged below follows
        // the same path.
        boolean isCached = playbackPresenter.hasVideoMonth(year, month);
        if (isCached) {
            List<String> days = playbackPresenter.listVideoDays(year, month);
            datePopup.setVideoDays(days, year, month);
        } else {
            playbackPresenter.queryMonthRecords(deviceController, year, month, false);
        }
    }

    @Override
    public void onTimeChanged(int year, int month) {
        super.onTimeChanged(year, month);
        boolean isCached = playbackPresenter.hasVideoMonth(year, month);
        if (isCached) {
            List<String> days = playbackPresenter.listVideoDays(year, month);
            datePopup.setVideoDays(days, year, month);
        } else {
            playbackPresenter.queryMonthRecords(deviceController, year, month, false);
        }
    }

    @Override
    protected void onDateChanged(int year, int month) {
        super.onDateChanged(year, month);
        if (recording && device != null) {
            toggleRecord(device.getDeviceId(), false);
        }
        stopPlayback();
        videoLoadingStateView.setVideoLoading(null);
        videoOperationLandscapeView.setVideoLoading(null);
        timeRulerView.setCurrentTime(0.0F);
        playbackPresenter.queryMonthRecords(deviceController, year, month, true);
        playbackPresenter.refreshAlarmMessages();
    }

    @Override
    protected void onSameDateSelected(int year, int month, int day) {
        super.onSameDateSelected(year, month, day);
        if (recording && device != null) {
            toggleRecord(device.getDeviceId(), false);
        }
        stopPlayback();
        videoLoadingStateView.setVideoLoading(null);
        videoOperationLandscapeView.setVideoLoading(null);
        timeRulerView.setCurrentTime(0.0F);
        if (playbackPresenter.hasVideoOnDay(year, month, day)) {
            playbackPresenter.queryDayRecords(deviceController, year, month, day);
        } else {
            showNoRecord();
        }
        playbackPresenter.refreshAlarmMessages();
    }

    @Override
    protected void onVideoReady() {
        super.onVideoReady();
        // Stops the progress tick.
        handler.removeMessages(5);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientationLayout(newConfig.orientation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts only when the presenter reports the camera as neither capable nor
        // ready, the fragment was stopped, and the controller is still connected.
        if (!playbackPresenter.isCameraCapable(cameraInfo) && !playbackPresenter.isCameraReady(cameraInfo)) {
            if (stopped && deviceController != null && deviceController.isConnected()) {
                startPlayback(playbackPresenter.getYear(), playbackPresenter.getMonth(), playbackPresenter.getDay());
            }
        }
    }

    @Override
    public void onStop() {
        // Playback is stopped and the date popup closed before super.onStop runs.
        stopPlayback();
        dismissDatePopup();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The settings button is hidden for non-admin users, for entry from an NVR, and for
        // cameras on an NVR channel.
        if (!FamilyHelper.isCurrentUserAdmin() || fromNvr) {
            navigationBar.setRightBarLayoutVisibility(View.GONE);
        } else {
            if (cameraInfo != null && cameraInfo.getNvrChannelId() > 0) {
                navigationBar.setRightBarLayoutVisibility(View.GONE);
            }
        }
        videoLoadingStateView.setUseType(1);
        videoOperationLandscapeView.setUseType(1);
        // deviceController is taken here and not in createContentView, so any earlier use would
        // find it unset.
        deviceController = FenrofenUser.getInstance().getController();
        Drawable drawable = getResources().getDrawable(R.drawable.pic_default_loading);
        // setupSurface receives the presenter, which createContentView must already have built.
        setupSurface(playbackPresenter, drawable);
        Map<Integer, Integer> map = playbackPresenter.getDateFields();
        int year = map.get(Calendar.YEAR);
        int month = map.get(Calendar.MONTH);
        // The first month query uses the presenter's Calendar.MONTH field as it is stored, with
        // the flag set to true, like onDateChanged.
        playbackPresenter.queryMonthRecords(deviceController, year, month, true);
        playbackPresenter.refreshAlarmMessages();
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        // Opens the settings screen with start_fragment_type 1 and the current device.
        Intent intent = new Intent(getActivity(), FenrofenSettingActivity.class);
        intent.putExtra("start_fragment_type", 1);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    public void showDisconnected() {

    }

    @Override
    public void tryAgain() {

    }
}
