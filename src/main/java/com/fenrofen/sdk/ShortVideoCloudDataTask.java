/*
 * Turns a cloud short-video day response into time records and alarm events off the main thread.
 * doInBackground reads the "result" object and gunzips its "minutes" text, which is parsed into
 * video time records and alarm events. It then gunzips "alarms" and attaches per-event type lists
 * and AI lists by index. The parsed values are kept in fields. onPostExecute runs after
 * doInBackground and hands them, with the requested date, to the adapter's callback. On every path
 * doInBackground returns 0, and that value is not used.
 */
package com.fenrofen.sdk;

import android.os.AsyncTask;

import com.fenrofen.sdk.bean.VideoTimeRecord;
import com.fenrofen.sdk.bean.VideoTimeRecordsWithEvents;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.CloudPlaybackUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.StringCompressUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ShortVideoCloudDataTask extends AsyncTask<Void, Void, Integer> {
   public final String date;
   public final BaseJSONObject response;
   public final ShortVideoTimeRecordCallbackAdapter callback;
   /**
    * Both lists start empty, so onPostExecute still has lists to pass if parsing fails.
    */
   public ArrayList<VideoTimeRecord> videoTimeRecords = new ArrayList();
   public ArrayList<VideoTimeRecord> alarmEvents = new ArrayList();
   public long historyEventEnable;
   public long cloudEndTime;
   public String todayStorageType;

   public ShortVideoCloudDataTask(String date, BaseJSONObject response, ShortVideoTimeRecordCallbackAdapter callback) {
      this.date = date;
      this.response = response;
      this.callback = callback;
      Logger.i("tag", "--->getCloudShortVideoTimeRecordInDay: GetShortVideoCloudDataTask 创建");
   }

   public final Integer doInBackground(Void... voids) {
      Logger.i("tag", "--->getCloudShortVideoTimeRecordInDay: GetShortVideoCloudDataTask 开始处理数据");
      BaseJSONObject result = this.response.optBaseJSONObject("result");
      this.historyEventEnable = result.optLong("historyEventEnable", 0L);
      this.cloudEndTime = result.optLong("cloudEndTime", 0L);
      // When a key is absent, both longs default to 0 and the storage type defaults to "0".
      this.todayStorageType = result.optString("todayStorageType", "0");
      String minutes = result.optString("minutes");
      String alarms = result.optString("alarms");
      // An empty "minutes" string means there are no records. Both lists are reset, and the alarm
      // step below then has no events to match.
      if (minutes.isEmpty()) {
         this.videoTimeRecords = new ArrayList();
         this.alarmEvents = new ArrayList();
      } else {
         try {
            String resultStr = StringCompressUtils.gunzip(minutes);
            Logger.i("tag", "--->getCloudShortVideoTimeRecordInDay: GetShortVideoCloudDataTask resultStr=" + resultStr);
            VideoTimeRecordsWithEvents cloudShortVideoTimeRecordList = CloudPlaybackUtil.getShortVideoMin(resultStr);
            this.videoTimeRecords = cloudShortVideoTimeRecordList.videoTimeRecordList;
            this.alarmEvents = cloudShortVideoTimeRecordList.alarmEventList;
            Logger.i("tag", "--->getCloudShortVideoTimeRecordInDay: GetShortVideoCloudDataTask eventList size=" + this.alarmEvents.size());
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      if (!alarms.isEmpty()) {
         try {
            String alarmsStr = StringCompressUtils.gunzip(alarms);
            Logger.i("tag", "--->getCloudShortVideoTimeRecordInDay: GetShortVideoCloudDataTask alarmsStr=" + alarmsStr);
            // Event and AI types are only attached when their counts match the alarm records
            ArrayList newEventList = CloudPlaybackUtil.parseEventTypes(alarmsStr);
            // For example, 3 alarm events and 3 parsed type lists pair up index by index. With 2
            // lists for 3 events, every event's eventList is left unchanged.
            if (newEventList.size() == this.alarmEvents.size()) {
               for(int i = 0; i < this.alarmEvents.size(); ++i) {
                  this.alarmEvents.get(i).eventList = (List) newEventList.get(i);
               }
            }
            Logger.i("tag", "--->getCloudShortVideoTimeRecordInDay: GetShortVideoCloudDataTask newEventList size=" + newEventList.size());
            ArrayList eventList = CloudPlaybackUtil.parseAiTypes(alarmsStr);
            // AI lists are matched the same way but on their own. An event can therefore gain type
            // lists without AI lists, or the reverse.
            if (eventList.size() == this.alarmEvents.size()) {
               for(int i = 0; i < this.alarmEvents.size(); ++i) {
                  this.alarmEvents.get(i).aiList = (List) eventList.get(i);
               }
            }
            Logger.i("tag", "--->getCloudShortVideoTimeRecordInDay: GetShortVideoCloudDataTask aiList size=" + eventList.size());
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      Logger.i("tag", "--->getCloudShortVideoTimeRecordInDay: GetShortVideoCloudDataTask 数据处理完成");
      return 0;
   }

   /**
    * Runs on the main thread after doInBackground. It passes empty lists when nothing was parsed.
    */
   public final void onPostExecute(Integer integer) {
      this.callback.callback.onSuccess(this.historyEventEnable, this.cloudEndTime, this.todayStorageType, this.date, this.videoTimeRecords, this.alarmEvents);
   }
}
