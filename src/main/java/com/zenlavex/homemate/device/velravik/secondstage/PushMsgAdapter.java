/*
 * Lists the alarm messages of one day, one row per message, each with a thumbnail, an alarm type
 * icon and an HH:mm:ss time. Thumbnails come from BitmapLoader's memory cache; a miss queues a
 * ThumbTaskProxy with ThumbTaskManager, and the image shows on a later bind once it is cached. The
 * thumbnailHidden flag stops drawing of the cached thumbnail, icon and time, but every bind still
 * stores the push id, message type and formatted time in view tags. Tapping a row passes its
 * FormatPushMsg to the ObjectCallback.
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

import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.thumbnail.BitmapLoader;
import com.velravik.thumbnail.alarm.ThumbTaskProxy;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.thumb.ThumbTaskManager;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.device.velravik.ObjectCallback;
import com.zenlavex.homemate.util.CommonUtil2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PushMsgAdapter extends BaseAdapter {
    private List<FormatPushMsg> messages;
    private LayoutInflater inflater;
    private SimpleDateFormat timeFormat;
    private ObjectCallback callback;
    private Context context;
    private BitmapLoader bitmapLoader;

    private boolean thumbnailHidden = false;

    public PushMsgAdapter(Context context, List<FormatPushMsg> messages, ObjectCallback callback) {
        this.context = context;
        // A 24-hour clock, so a message created at 2:05:09 pm shows as 14:05:09.
        this.timeFormat = CommonUtil2.getDateFormat("HH:mm:ss");
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
        this.bitmapLoader = BitmapLoader.getInstance(ViHomeProApp.getAppContext());
        setData(messages);
    }

    /**
     * Replaces the list and notifies; setData alone does not redraw.
     */
    public void refreshData(List<FormatPushMsg> messages) {
        setData(messages);

        notifyDataSetChanged();
    }

    public void setData(List<FormatPushMsg> messages) {
        // Null becomes an empty list, so getCount returns 0 instead of throwing; a non-null list
        // is kept by reference.
        if (messages == null) {
            this.messages = new ArrayList<FormatPushMsg>();
        } else {
            this.messages = messages;
        }
    }

    /**
     * Does not notify; the flag only affects rows bound after it changes.
     */
    public void setThumbnailHidden(boolean thumbnailHidden) {
        this.thumbnailHidden = thumbnailHidden;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int pos) {
        return messages.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        PushPushMsgViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.velravik_security_video_one_date_item, null);
            viewHolder = new PushPushMsgViewHolder();
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_pushmsg_item);
            viewHolder.thumbnailView = (ImageView) convertView.findViewById(R.id.iv_cloud_video_pic);
            viewHolder.alarmTypeIcon = (ImageView) convertView.findViewById(R.id.iv_cloud_video_alarmtype);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_cloud_video_createtime);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PushPushMsgViewHolder) convertView.getTag();
        }

        final FormatPushMsg msg = messages.get(pos);
        final PushMsg pushMsg = msg.getPushMsg();
        // Tags the image view with the push id it is bound to, even when thumbnails are hidden.
        viewHolder.thumbnailView.setTag(pushMsg.getPushId());
        Bitmap bitmap = BitmapLoader.getInstance(context).getBitmapFromMemoryCache(pushMsg.getPushId());
        if (bitmap == null) {
            // Cleared even when thumbnails are hidden, so a recycled row never keeps another
            // message's image.
            viewHolder.thumbnailView.setImageBitmap(null);
            // A download is queued whatever thumbnailHidden is, but only when the cache has no
            // entry for this id.
            if (!bitmapLoader.containsBitmapFromMemoryCache(pushMsg.getPushId())) {
                ThumbTaskManager.getInstance().put(new ThumbTaskProxy(pushMsg.getPushId(), System.currentTimeMillis(), pushMsg));
            }
        } else {
            // When hidden, a cached bitmap is not applied and the view keeps whatever it showed
            // before.
            if (!thumbnailHidden) {
                viewHolder.thumbnailView.setImageBitmap(bitmap);
            }
        }

        if (!thumbnailHidden) {
            // MOTION gets the move icon; every other message type gets the voice icon.
            if (pushMsg.getMsgType() == PushMsgType.MOTION) {
                viewHolder.alarmTypeIcon.setImageResource(R.drawable.icon_move);
            } else {
                viewHolder.alarmTypeIcon.setImageResource(R.drawable.icon_voice_dana);
            }

            viewHolder.timeText.setText(timeFormat.format(pushMsg.getCreateTime()));
        }


        // Tags are written on every bind, hidden or not, so the type and time stay readable from
        // the views.
        viewHolder.alarmTypeIcon.setTag(pushMsg.getMsgType());
        viewHolder.timeText.setTag(timeFormat.format(pushMsg.getCreateTime()));

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(msg);
            }
        });

        return convertView;
    }

    class PushPushMsgViewHolder {
        RelativeLayout itemLayout;
        ImageView thumbnailView;
        ImageView alarmTypeIcon;
        TextView timeText;
    }

}
