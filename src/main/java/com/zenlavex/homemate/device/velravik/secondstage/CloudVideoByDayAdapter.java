/*
 * Shows one list row per day of alarm messages, taken from an insertion-ordered map of day keys to
 * message lists. Row positions follow the map's key order, so getItem and getView both resolve a
 * position by turning the key set into an array. Each row takes its time and thumbnail from the
 * first message of its day. A missing thumbnail is queued with ThumbTaskManager, and the adapter
 * shows it only when a later getView finds it in the cache. Tapping a row hands the day key, not a
 * message, to the ObjectCallback.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.thumbnail.BitmapLoader;
import com.velravik.thumbnail.alarm.ThumbTaskProxy;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.thumb.ThumbTaskManager;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.device.velravik.ObjectCallback;
import com.zenlavex.homemate.util.TimeFormatUtil;

import java.util.LinkedHashMap;
import java.util.List;

// 大拿告警视频截图列表，按日期分组后再按照组依次展示，每组只显示第一张图
public class CloudVideoByDayAdapter extends BaseAdapter {
    /**
     * Backing map, held by reference, so changes the caller makes show up here after
     * notifyDataSetChanged.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> groupedMessages;
    private LayoutInflater inflater;
    private ObjectCallback callback;
    private Context context;
    private BitmapLoader bitmapLoader;

    public CloudVideoByDayAdapter(Context context, LinkedHashMap<String, List<FormatPushMsg>> groupedMessages, ObjectCallback callback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
        bitmapLoader = BitmapLoader.getInstance(ViHomeProApp.getAppContext());
        setData(groupedMessages);
    }

    /**
     * Use this rather than setData once the list is on screen, since setData alone does not notify
     * the view.
     */
    public void refreshData(LinkedHashMap<String, List<FormatPushMsg>> groupedMessages) {
        setData(groupedMessages);

        notifyDataSetChanged();
    }

    public void setData(LinkedHashMap<String, List<FormatPushMsg>> groupedMessages) {
        // A null map becomes an empty one, so getCount and getView never dereference null.
        if (groupedMessages == null) {
            this.groupedMessages = new LinkedHashMap<String, List<FormatPushMsg>>();
        } else {
            this.groupedMessages = groupedMessages;
        }
    }

    // 每天只有一条数据
    @Override
    public int getCount() {
        return groupedMessages.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the message list of the pos-th key in insertion order; copying the key set costs
        // time linear in the number of days on every call.
        return groupedMessages.get(groupedMessages.keySet().toArray()[pos]);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    // 某一天的告警视频截图展示
    public View getView(int pos, View convertView, ViewGroup parent) {
        CloudVideoByDayViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new CloudVideoByDayViewHolder();

            convertView = inflater.inflate(R.layout.velravik_security_cloud_video_item_, null);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.ll_cloud_video_item);
            viewHolder.thumbnailView = (ImageView) convertView.findViewById(R.id.iv_date_cloud_video_pic);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_msg_date);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_date_msg_count);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_last_msg_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CloudVideoByDayViewHolder) convertView.getTag();
        }

        final String dateKey = (String) groupedMessages.keySet().toArray()[pos];
        if (DateChecker.isToday(dateKey)) {
            viewHolder.dateText.setText(context.getString(R.string.velravik_today));
        } else if (DateChecker.isYesterday(dateKey)) {
            viewHolder.dateText.setText(context.getString(R.string.velravik_yesterday));
        } else {
            // Drops everything up to and including the first hyphen, so a year-month-day key shows
            // as month-day; without a hyphen, indexOf gives -1 and the whole key is shown.
            String showString = dateKey.substring(dateKey.indexOf("-") + 1);

            viewHolder.dateText.setText(showString);
        }
        List<FormatPushMsg> messagesByDate = groupedMessages.get(dateKey);
        // The get(0) calls below need each day's list to hold at least one message, otherwise they
        // throw.
        viewHolder.countText.setText(messagesByDate.size() + context.getString(R.string.velravik_day_cloud_video_count));
        viewHolder.timeText.setText(TimeFormatUtil.formatTime( messagesByDate.get(0).getPushMsg().getCreateTime()));
        final PushMsg pushMsg = messagesByDate.get(0).getPushMsg();
        Bitmap bitmap = BitmapLoader.getInstance(context).getBitmapFromMemoryCache(pushMsg.getPushId());
        if (bitmap == null) {
            // Clears the image that a recycled row may still show from another day.
            viewHolder.thumbnailView.setImageBitmap(null);
            // Queues a download only when the cache holds no entry for this push id.
            if (!bitmapLoader.containsBitmapFromMemoryCache(pushMsg.getPushId())) {
                ThumbTaskManager.getInstance().put(new ThumbTaskProxy(pushMsg.getPushId(), System.currentTimeMillis(), pushMsg));
                MyLogger.kLog().i("VelravikCloudMsgByDayAdapter 下载大拿告警视频预览图片 PushMsg id=" + pushMsg.getPushId());
            }
        } else {
            viewHolder.thumbnailView.setImageBitmap(bitmap);
        }

        // Set on every bind because rows are recycled and must report their current day key.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onResult(dateKey);
            }
        });


        return convertView;
    }

    class CloudVideoByDayViewHolder {
        RelativeLayout itemLayout;
        ImageView thumbnailView;
        TextView dateText;
        TextView countText;
        TextView timeText;
    }

}
