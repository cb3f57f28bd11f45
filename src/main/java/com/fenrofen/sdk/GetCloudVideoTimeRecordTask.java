/*
 * Parses one day of cloud recording data on an AsyncTask worker thread, then gives the day string
 * and the minute records to the callback on the main thread. doInBackground fills the day and
 * timeRecords fields, and onPostExecute reads them, so those two fields carry the result from one
 * thread to the other. The Integer result is not used.
 */
package com.fenrofen.sdk;

import android.os.AsyncTask;

import com.fenrofen.sdk.bean.TimeInfo;
import com.fenrofen.sdk.callback.ICloudVideoTimeRecordCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.CloudPlaybackUtil;
import com.fenrofen.sdk.utils.Logger;

import java.util.ArrayList;

public final class GetCloudVideoTimeRecordTask extends AsyncTask<Void, Integer, Integer> {
    public final ICloudVideoTimeRecordCallback callback;
    public final BaseJSONObject json;
    public String day;
    public ArrayList timeRecords;

    public GetCloudVideoTimeRecordTask(BaseJSONObject jsonObject, ICloudVideoTimeRecordCallback callback) {
        this.json = jsonObject;
        this.callback = callback;
        Logger.i("tag", "--->getCloudVideoTimeRecordInDay: GetVideoCloudDataTask 创建");
    }

    @Override
    protected Integer doInBackground(Void... params) {
        Logger.i("tag", "--->getCloudVideoTimeRecordInDay: GetVideoCloudDataTask 开始处理数据");
        TimeInfo firstTime = CloudPlaybackUtil.getFirstTime(json);
        TimeInfo currentDay = CloudPlaybackUtil.getCurrentDay(json);
        this.day = json.optString("day");
        // Reads field "v" inside "vedioMins"; an absent v defaults to "", which sends control to
        // the empty-list branch.
        String videoMins = this.json.optBaseJSONObject("vedioMins").optString("v", "");
        if (videoMins.isEmpty()) {
            this.timeRecords = new ArrayList();
        } else {
            byte[] videoMinsData = com.fenrofen.sdk.utils.BaseUtils.decode(videoMins);
            // The decoded bytes become time records, placed relative to the first recorded time
            // and the current day read from the same JSON above.
            this.timeRecords = CloudPlaybackUtil.getVideoMin(videoMinsData, firstTime, currentDay);
        }

        Logger.i("tag", "--->getCloudVideoTimeRecordInDay: GetVideoCloudDataTask 数据处理完成");
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        callback.onSuccess(day, timeRecords);
    }
}
