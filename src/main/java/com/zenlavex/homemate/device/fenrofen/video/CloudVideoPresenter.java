/*
 * Extends the alarm-message presenter with a month query of which days have cloud video, for a
 * calendar view. queryCloudVideoDays sends one request for regular recordings and, when the
 * camera's evt value is 1 or more, a second one for short videos. Both callbacks share one
 * FenrofenEvtRequestResult and merge their days into daysWithVideo under the same year-month key.
 * The view is told only once that shared result reports overall success or failure, and always
 * through uiHandler, so DayVideoView.onAlarmUpdate runs on the main thread.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.ICloudHaveVideoDaysCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.FenrofenEvtRequestResult;
import com.zenlavex.homemate.device.fenrofen.FenrofenUtils;
import com.zenlavex.homemate.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CloudVideoPresenter extends AlarmVideoPresenter {

    private DayVideoView dayVideoView;

    public CloudVideoPresenter(DayVideoView view, Device device, CameraInfo cameraInfo, long startTime) {
        super(view, device, cameraInfo, startTime);
        this.dayVideoView = view;
    }

    /**
     * Creates the cloud directory with any missing parents; an existing directory is left as is.
     */
    public void ensureCacheDir() {
        File dir = new File(FenrofenUtils.getCloudDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public void queryCloudVideoDays(String deviceId, int year, int month, boolean listMode) {
        boolean evtEnabled = cameraInfo.getEvt() >= 1;
        FenrofenEvtRequestResult result = FenrofenEvtRequestResult.create(evtEnabled);
        // Dropping the month first keeps days from an earlier query from being merged into the
        // fresh results; listMode is passed to the view unchanged.
        daysWithVideo.remove(String.format(Locale.ENGLISH, "%04d%02d", year, month));
        FenrofenUser.getInstance().getCloudHaveVideoDaysInMonth(deviceId, year, month, null, createDaysCallback(result, false, year, month, listMode));
        if (evtEnabled) {
            FenrofenUser.getInstance().getCloudHaveShortVideoDaysInMonth(deviceId, year, month, createDaysCallback(result, true, year, month, listMode));
        }
    }

    private ICloudHaveVideoDaysCallback createDaysCallback(final FenrofenEvtRequestResult result,
                                                           final boolean isShortVideo,
                                                           final int year,
                                                           final int month,
                                                           final boolean listMode) {
        return new ICloudHaveVideoDaysCallback() {
            @Override
            public void onError(int i, String s) {
                // Short-video outcomes go in the first slot and regular ones in the second.
                if (isShortVideo) {
                    result.setFirstResult(false);
                } else {
                    result.setSecondResult(false);
                }
                MyLogger.wlog().w("查询" + year + "年" + month + "月云录像失败，i=" + i + "errorMessage = " + s);
                // Failure is reported with status 1 and no day list.
                if (result.isFailed()) {
                    dispatchDayVideos(CloudVideoPresenter.this, 1, year, month, null, listMode);
                }
            }

            @Override
            public void onSuccess(String s, ArrayList<Integer> days) {
                if (isShortVideo) {
                    result.setFirstResult(true);
                } else {
                    result.setSecondResult(true);
                }
                MyLogger.wlog().i("查询新接口" + year + "年" + month + "月云录像成功");
                String yearMonth = String.format(Locale.ENGLISH, "%04d%02d", year, month);
                // Days before the day of startTimeMillis are removed. Each dayCal keeps the
                // current clock time and is compared with midnight, so the start day survives:
                // with a start on day 10, day 9 is removed and day 10 kept.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(getStartTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                days.removeIf(day -> {
                    Calendar dayCal = Calendar.getInstance();
                    dayCal.set(year, month - 1, day.intValue());
                    return dayCal.before(calendar);
                });
                // Merges, in place on the list the SDK passed in, with the days the other callback
                // already stored, then sorts them.
                List<Integer> existingDays = daysWithVideo.get(yearMonth);
                if (existingDays != null) {
                    days.addAll(existingDays);
                    Collections.sort(days);
                }
                daysWithVideo.put(yearMonth, days);
                if (result.isSucceeded()) {
                    // Success is reported with status 0 and the merged day list.
                    dispatchDayVideos(CloudVideoPresenter.this, 0, year, month, days, listMode);
                }
            }
        };
    }

    static void dispatchDayVideos(CloudVideoPresenter presenter, int status, int year, int month, List<Integer> days, boolean listMode) {
        presenter.postDayVideosQuery(status, year, month, days, listMode);
    }

    private void notifyDayVideos(int status, int year, int month, List<Integer> days, boolean listMode) {
        dayVideoView.onAlarmUpdate(status, year, month, days, listMode);
    }

    private void postDayVideosQuery(int status, int year, int month, List<Integer> days, boolean listMode) {
        // Posting to the main-looper handler keeps the view call on the UI thread.
        uiHandler.post(() -> notifyDayVideos(status, year, month, days, listMode));
    }
}
