/*
 * Adapts a LinkedHashMap of date groups for an AdapterView, with one row per key. The key is the
 * row header, and its FormatPushMsg list becomes stacked child views built in code. getItem and
 * getView index the map through keySet order, so rows follow the map's insertion order. Clicking a
 * message entry hands that FormatPushMsg to the ObjectCallback.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.TimeUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class SecurityPushMsgAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Never null after setData. It holds the caller's map itself, not a copy, so outside changes
     * to it are seen on the next getView pass.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> groups;
    private ObjectCallback callback;
    private Resources resources;

    public SecurityPushMsgAdapter(Context context, LinkedHashMap<String, List<FormatPushMsg>> groups, ObjectCallback callback) {
        this.context = context;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
        setData(groups);
    }

    /**
     * Use this once the adapter is attached, because setData alone swaps the map without telling
     * observers to redraw.
     */
    public void updateData(LinkedHashMap<String, List<FormatPushMsg>> groups) {
        setData(groups);
        notifyDataSetChanged();
    }

    /**
     * A null map becomes an empty one, so getCount returns 0 instead of throwing.
     */
    public void setData(LinkedHashMap<String, List<FormatPushMsg>> groups) {
        if (groups == null) {
            this.groups = new LinkedHashMap<>();
        } else {
            this.groups = groups;
        }
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        // Converts the key set to an array on each call and picks by position, so a position
        // outside 0..getCount()-1 throws ArrayIndexOutOfBoundsException. Returns the message list,
        // not the date key.
        return groups.get(groups.keySet().toArray()[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row inflates the layout and caches its date and container views in the tag; a
        // recycled row reuses them.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.security_video_list_item, null);
            holder.date = (TextView) convertView.findViewById(R.id.tv_create_date);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_pushmsg_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Same keySet-order lookup as getItem, so row position and header date stay in step.
        String date = (String) groups.keySet().toArray()[position];
        holder.date.setText(date);
        List<FormatPushMsg> msgList = groups.get(date);
        int msgListCount = msgList.size();
        // A recycled row still holds the previous group's entries, and clearing first keeps them
        // from piling up.
        holder.container.removeAllViews();
        for (int i = 0; i < msgListCount; i++) {
            FormatPushMsg msg = msgList.get(i);
            View verticalLine = new View(context);
            // Width is 3 raw pixels; the height and start margin come from dimension resources.
            LinearLayout.LayoutParams verticalParams = new LinearLayout.LayoutParams(3, resources.getDimensionPixelSize(R.dimen.velravik_security_verticalLine_heigh));
            verticalParams.setMarginStart(resources.getDimensionPixelSize(R.dimen.velravik_security_verticalLine_marginStart));
            verticalLine.setLayoutParams(verticalParams);
            verticalLine.setBackgroundColor(resources.getColor(R.color.velravik_security_msg_divile_color));
            holder.container.addView(verticalLine);
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The same top-margin dimension is used both above and below each entry.
            horizontalParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.velravik_security_time_marginTop), 0, resources.getDimensionPixelSize(R.dimen.velravik_security_time_marginTop));
            layout.setLayoutParams(horizontalParams);
            TextView time = new TextView(context);
            LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins of 30 here and 40 below are raw pixels, not scaled by density.
            timeParams.setMarginEnd(30);
            time.setLayoutParams(timeParams);
            time.setTextColor(context.getResources().getColor(R.color.dark));
            // setTextSize(float) uses sp units, so 15 and 16 follow the user's font scale.
            time.setTextSize(15);
            time.setText(TimeUtil.formatDate(msg.getPushMsg().getCreateTime()));
            layout.addView(time);
            TextView type = new TextView(context);
            // Only MOTION and SOUND get a label; any other type leaves this new TextView empty.
            if (msg.getPushMsg().getMsgType() == PushMsgType.MOTION) {
                type.setText(R.string.detection_move);
            } else if (msg.getPushMsg().getMsgType() == PushMsgType.SOUND) {
                type.setText(R.string.detection_sound);
            }
            type.setTextColor(context.getResources().getColor(R.color.font_black));
            type.setTextSize(16);
            type.setSingleLine(true);
            type.setEllipsize(TextUtils.TruncateAt.END);
            layout.addView(type);

            ImageView image = new ImageView(context);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageParams.setMarginStart(40);
            image.setLayoutParams(imageParams);
            image.setImageResource(R.drawable.icon_arrow_right);
            layout.addView(image);
            // msg is a per-iteration local, so each entry's listener reports its own message.
            // callback is called without a null check and must be non-null once rows are
            // clickable.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onResult(msg);
                }
            });
            holder.container.addView(layout);
        }
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null)
            super.unregisterDataSetObserver(observer);
    }

    /**
     * Cached per inflated row through setTag and getTag.
     */
    class ViewHolder {
        TextView date;
        LinearLayout container;
    }
}
