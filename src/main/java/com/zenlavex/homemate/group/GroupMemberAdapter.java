/*
 * Supplies a list view with three kinds of rows, chosen by each item's own type: group member
 * rows, separator lines and empty placeholders. getView inflates a layout only when no recycled
 * view is given, and keeps the child views in a holder stored as the view's tag. It then fills the
 * holder from the item and from the device's stored status. setMembers swaps in a new list and
 * asks the list to redraw.
 */
package com.zenlavex.homemate.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.group.GroupMemberItem;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor and setMembers store the caller's list itself, so later edits by the caller
     * show up after the next notify.
     */
    private List<GroupMemberItem> members = new ArrayList<>();

    public GroupMemberAdapter(Context context, List<GroupMemberItem> items) {
        this.context = context;
        this.members = items;
    }

    public void setMembers(List<GroupMemberItem> items) {
        this.members = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return members != null ? members.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a member row, 1 a separator line and 2 an empty placeholder. Every item's type
        // must fall between 0 and 2 for the list view's recycling to work.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list are treated as the empty placeholder type.
        if (position < 0 || position >= members.size()) {
            return 2;
        }
        return members.get(position).getItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        // The list view only passes back a convertView that was made for the same view type, so
        // each case can cast the tag to its own holder class.
        switch (viewType) {
            case 0:
                GroupMemberViewHolder groupMemberViewHolder;
                if (convertView == null) {
                    groupMemberViewHolder = new GroupMemberViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_group_member, null);
                    groupMemberViewHolder.iconView = convertView.findViewById(R.id.iv_icon);
                    groupMemberViewHolder.nameView = convertView.findViewById(R.id.tv_name);
                    groupMemberViewHolder.descView = convertView.findViewById(R.id.tv_desc);
                    groupMemberViewHolder.statusView = convertView.findViewById(R.id.tv_status);
                    groupMemberViewHolder.lineView = convertView.findViewById(R.id.lineview);
                    convertView.setTag(groupMemberViewHolder);
                } else {
                    groupMemberViewHolder = (GroupMemberViewHolder) convertView.getTag();
                }
                GroupMemberItem bean = members.get(position);
                Device device = bean.getDevice();
                int deviceIconRes = DeviceIconUtil.getDeviceIconResId(device, false, true);
                groupMemberViewHolder.iconView.setImageResource(deviceIconRes);
                groupMemberViewHolder.iconView.setVisibility(View.GONE);
                groupMemberViewHolder.nameView.setText(bean.getName());
                groupMemberViewHolder.descView.setText(bean.getFloorRoomName());
                // Looked up from DeviceStatusDao on every bind rather than stored on the item, so
                // the label reflects the status at draw time.
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusOfDevice(device);
                // An online value of 0 shows the offline label and any other value clears the
                // text. With no status record the text is cleared.
                if (deviceStatus != null) {
                    int isOnline = deviceStatus.getOnline();
                    groupMemberViewHolder.statusView.setText(isOnline == 0 ? context.getResources().getString(R.string.offline) : "");
                } else {
                    groupMemberViewHolder.statusView.setText("");
                }

                // Hides the divider under the last row; with five members, only position 4 has no
                // divider. Both branches set visibility because a recycled row may still carry the
                // value from another position.
                if (position == members.size() - 1) {
                    groupMemberViewHolder.lineView.setVisibility(View.GONE);
                } else {
                    groupMemberViewHolder.lineView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                LineViewHolder lineViewHolder;
                if (convertView == null) {
                    lineViewHolder = new LineViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.line_margin_left_right, null);
                    lineViewHolder.lineView = convertView.findViewById(R.id.view_line);
                    convertView.setTag(lineViewHolder);
                } else {
                    lineViewHolder = (LineViewHolder) convertView.getTag();
                }
                // Set on every bind because a recycled view may come back with any visibility.
                lineViewHolder.lineView.setVisibility(View.VISIBLE);
                break;
            case 2:
                EmptyViewHolder emptyViewHolder;
                if (convertView == null) {
                    emptyViewHolder = new EmptyViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_empty, null);
                    emptyViewHolder.emptyView = convertView.findViewById(R.id.emptyView);
                    convertView.setTag(emptyViewHolder);
                } else {
                    emptyViewHolder = (EmptyViewHolder) convertView.getTag();
                }
                emptyViewHolder.emptyView.setVisibility(View.VISIBLE);
                break;
        }
        return convertView;
    }

    /**
     * Caches the child views, so findViewById runs only when a row is first inflated.
     */
    class GroupMemberViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView descView;
        private TextView statusView;
        private LineView lineView;
    }

    class LineViewHolder {
        private View lineView;
    }

    class EmptyViewHolder {
        private View emptyView;
    }
}
