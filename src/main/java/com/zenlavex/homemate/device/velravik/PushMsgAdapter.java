/*
 * Flattens an ordered map of group titles to message lists into one list for a
 * PinnedSectionListView. In that list each String is a title row and each FormatPushMsg is a
 * message row. The two row kinds use view types 0 and 1, each with its own layout and its own view
 * holder kept in the view's tag. getView binds the rows, and tapping a message row passes that
 * FormatPushMsg to the ObjectCallback given at construction. updateData rebuilds the flat list and
 * then asks the list view to redraw.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PushMsgAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final int VIEW_TYPE_COUNT = 2;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_TITLE = 0;
    private Context context;
    private LayoutInflater inflater;
    private ObjectCallback listener;
    /**
     * Holds String titles and FormatPushMsg entries together; the runtime type of each element
     * decides its view type and how getView binds it.
     */
    private List<Object> items = new ArrayList<>();

    class ItemHolder {
        LinearLayout container;
        TextView timeText;
        TextView typeText;

        ItemHolder() {
        }
    }

    class TitleHolder {
        TextView dateText;

        TitleHolder() {
        }
    }

    public PushMsgAdapter(Context context, LinkedHashMap<String, List<FormatPushMsg>> map, ObjectCallback objectCallback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = objectCallback;
        buildItems(map);
    }

    /**
     * Walks the keys in the map's insertion order, adding each title and then its messages.
     * Example: A mapped to [m1, m2] and B to [m3] gives [A, m1, m2, B, m3], a count of 5 with
     * titles at positions 0 and 3. A null or empty map returns before the clear, so the previous
     * items stay in place.
     */
    private void buildItems(LinkedHashMap<String, List<FormatPushMsg>> groupedMsgs) {
        if (groupedMsgs != null && groupedMsgs.size() > 0) {
            this.items.clear();
            for (String groupTitle : groupedMsgs.keySet()) {
                this.items.add(groupTitle);
                this.items.addAll(groupedMsgs.get(groupTitle));
            }
        }
    }

    public void updateData(LinkedHashMap<String, List<FormatPushMsg>> groupedMsgs) {
        buildItems(groupedMsgs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // The literals 0 and 1 have the values of VIEW_TYPE_TITLE and VIEW_TYPE_ITEM, and getView
        // and isItemViewTypePinned compare against the same literals, so all of them must change
        // together.
        return this.items.get(i) instanceof String ? 0 : 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int itemViewType = getItemViewType(i);
        ItemHolder itemHolder = null;
        TitleHolder titleHolder = null;
        if (view == null) {
            if (itemViewType == 0) {
                titleHolder = new TitleHolder();
                view = this.inflater.inflate(R.layout.item_velravik_msg_title, (ViewGroup) null);
                titleHolder.dateText = (TextView) view.findViewById(R.id.tv_create_date);
                view.setTag(titleHolder);
            } else {
                itemHolder = new ItemHolder();
                view = this.inflater.inflate(R.layout.item_velravik_msg_content, (ViewGroup) null);
                itemHolder.container = (LinearLayout) view.findViewById(R.id.ll_msg);
                itemHolder.timeText = (TextView) view.findViewById(R.id.tv_msg_time);
                itemHolder.typeText = (TextView) view.findViewById(R.id.tv_msg_type);
                view.setTag(itemHolder);
            }
        } else if (itemViewType == 0) {
            titleHolder = (TitleHolder) view.getTag();
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }
        Object obj = this.items.get(i);
        if (itemViewType == 0) {
            if (obj instanceof String) {
                titleHolder.dateText.setText((String) obj);
            }
        } else if (obj instanceof FormatPushMsg) {
            final FormatPushMsg formatPushMsg = (FormatPushMsg) obj;
            PushMsg pushMsg = formatPushMsg.getPushMsg();
            itemHolder.timeText.setText(TimeUtil.formatTime(pushMsg.getCreateTime()));
            if (pushMsg.getMsgType() == PushMsgType.MOTION) {
                itemHolder.typeText.setText(R.string.detection_move);
            } else {
                itemHolder.typeText.setText(R.string.detection_sound);
            }
            // The listener is set again on every bind, so a recycled row reports the message now
            // at its position rather than the one it showed before.
            itemHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushMsgAdapter.this.listener.onResult(formatPushMsg);
                }
            });
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int i) {
        // The argument is a view type, not a position, so every title row is pinned and no message
        // row is.
        return i == 0;
    }
}
