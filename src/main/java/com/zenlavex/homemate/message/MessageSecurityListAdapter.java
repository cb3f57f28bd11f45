/*
 * Backs a pinned-section list of security alarm messages grouped by date. bindData flattens a
 * date-keyed map into one list of Section headers, MessageSecurity rows and a trailing FooterItem,
 * and the view type at each position follows the class of the object there. As rows are drawn,
 * their heights are stored in itemHeights, and the footer is sized to fill whatever height of
 * fillView those rows leave, so a short list still reaches the bottom. appendMessages merges new
 * messages with the current ones by sequence, regroups them by date and binds again. Refreshes are
 * posted through a Handler to notifyDataSetChanged.
 */
package com.zenlavex.homemate.message;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.security.SecurityDeviceUtils;
import com.zenlavex.homemate.security.adapters.FooterItem;
import com.zenlavex.homemate.security.adapters.Section;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 安全报警消息适配器
 
 */
public class MessageSecurityListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * VIEW_TYPE_ITEM_ALT and VIEW_TYPE_FILL_ALT reuse the values 1 and 2, so there are three
     * distinct types, which matches getViewTypeCount.
     */
    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FILL = 2;
    private static final int VIEW_TYPE_ITEM_ALT = 1;
    private static final int VIEW_TYPE_FILL_ALT = 2;

    /**
     * Rows in display order: a Section before each day's messages and one FooterItem at the end;
     * empty when no data is bound.
     */
    private List<Object> items = new ArrayList<Object>();
    /**
     * Height of each Section or message drawn so far, keyed by the object itself; cleared on every
     * bind and summed to size the footer, so rows not yet drawn are not counted.
     */
    private HashMap<Object, Integer> itemHeights = new HashMap<>();
    /**
     * View whose current height the footer fills up to.
     */
    private View fillView;
    private Context context;

    /**
     * Height of a section header in pixels, converted by DisplayUtil from 30 dp.
     */
    private int paddingPx;
    /**
     * Date-keyed groups from the last bind; appendMessages merges new messages against them.
     */
    private LinkedHashMap<String, List<MessageSecurity>> sectionMap;
    /**
     * Sequence of the last message in the last group after a bind; stays -1 until grouped data is
     * bound and is not reset when data is cleared.
     */
    public long latestSequence = -1;
    /**
     * Same value as the 30 dp used for paddingPx in the constructor.
     */
    public static final int PADDING_DP = 30;


    /**
     * A Handler made with the no-argument constructor uses the constructing thread's looper, so
     * message 1 makes notifyDataSetChanged run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                notifyDataSetChanged();
            }
        }
    };

    public MessageSecurityListAdapter(Context context, View fillView, LinkedHashMap<String, List<MessageSecurity>> security) {
        this.context = context;
        this.fillView = fillView;
        paddingPx = DisplayUtil.dipToPx(context, 30.0F);
        // Binds the initial data without posting a refresh.
        bindData(security);

    }

    //填充第二部分高度
    private int sumItemHeights() {
        // Sums the heights of all rows measured so far, e.g. two headers of 90 px and three rows
        // of 200 px give 780 px.
        int sum = 0;
        if (itemHeights != null) {
            for (Map.Entry<Object, Integer> entry : itemHeights.entrySet()) {
                sum += entry.getValue();
            }
        }
        return sum;
    }

    /**
     * Shape of the JSON in a message's params; Gson fills the fields by matching names.
     */
    class DeviceMessage implements Serializable {
        String deviceName;
        String floorName;
        String roomName;
        Integer floorCount;
    }

    //设备描述
    public static String getDeviceDescription(Context context, String params, MessageSecurity messageSecurity) {
        // Blank params or a null message give an empty string.
        if (!StringUtil2.isBlank(params) && messageSecurity != null) {
            DeviceMessage deviceMessage = new Gson().fromJson(params, DeviceMessage.class);
            if (deviceMessage != null) {
                // Missing JSON fields become empty strings, and a missing floor count becomes 0.
                String deviceName = deviceMessage.deviceName == null ? "" : deviceMessage.deviceName;
                int floorCount = deviceMessage.floorCount != null ? deviceMessage.floorCount : 0;
                String floorName = deviceMessage.floorName == null ? "" : deviceMessage.floorName;
                String roomName = deviceMessage.roomName == null ? "" : deviceMessage.roomName;
                String split = " ";
                // With a blank floor name no space is put between floor and room.
                if (StringUtil2.isBlank(floorName)) {
                    split = "";
                }
                //设备Name不为空 且 描述为【一楼 厨房】
                if (!StringUtil2.isBlank(deviceName)) {
                    // With fewer than two floors only the room is shown, e.g. device Door in room
                    // Hall gives "Door (Hall)"; with two or more it gives "Door (1F Hall)".
                    if (floorCount < 2) {
                        if (StringUtil2.isBlank(roomName)) {//房间name为空，使用默认房间name
                            roomName = context.getResources().getString(R.string.floor_default_room);
                        }
                        return deviceName + " (" + roomName + ")";
                    } else {
                        if (StringUtil2.isBlank(roomName)) {//房间名称为空 且 一楼的总数》1
                            roomName = context.getResources().getString(R.string.floor_default_room);
                        }
                        return deviceName + " (" + floorName + split + roomName + ")";
                    }
                } else {
                    //设备描述非【一楼 厨房】
                    String deviceId = messageSecurity.getDeviceId();
                    // With no device name in params, falls back to the stored device record, and
                    // to the device type's display name when no record is found.
                    Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                    if (device != null) {
                        String roomId = device.getRoomId();
                        // The room's full name is looked up in the current family, not in the
                        // family of the message.
                        String roomFullName = FloorRoomUtil.getRoomFullName(roomId, FamilyHelper.getCurrentFamilyId());
                        if (!StringUtil2.isBlank(roomFullName)) {
                            return device.getDeviceName() + " (" + roomFullName + ")";
                        } else {
                            return device.getDeviceName() + " (" + context.getResources().getString(R.string.floor_default_room) + ")";
                        }
                    }
                    int resId = DeviceIconUtil.getDeviceTypeNameRes(messageSecurity.getDeviceType());
                    return context.getResources().getString(resId);
                }
            } else {
                // Same fallback as above, used when Gson returns null for the params.
                String deviceId = messageSecurity.getDeviceId();
                Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                if (device != null) {
                    String roomId = device.getRoomId();
                    String roomFullName = FloorRoomUtil.getRoomFullName(roomId, FamilyHelper.getCurrentFamilyId());
                    if (!StringUtil2.isBlank(roomFullName)) {
                        return device.getDeviceName() + " (" + roomFullName + ")";
                    } else {
                        return device.getDeviceName() + " (" + context.getResources().getString(R.string.floor_default_room) + ")";
                    }
                }
                int resId = DeviceIconUtil.getDeviceTypeNameRes(messageSecurity.getDeviceType());
                return context.getResources().getString(resId);
            }
        }
        return "";
    }

    @Override
    public int getItemViewType(int position) {
        // The row type follows the object's class: Section, then FooterItem, and anything else is
        // a message.
        if (items != null) {
            if (isSectionItem(items.get(position))) {
                return VIEW_TYPE_SECTION;
            } else if (isFillItem(items.get(position))) {
                return VIEW_TYPE_FILL;
            } else {
                return VIEW_TYPE_ITEM_ALT;
            }
        } else {
            return VIEW_TYPE_SECTION;
        }
    }

    private boolean isSectionItem(Object obj) {
        return obj != null && obj instanceof Section;
    }

    private boolean isFillItem(Object obj) {
        return obj != null && obj instanceof FooterItem;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section headers, type 0, stay pinned at the top while scrolling.
        return viewType == 0;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Sends each position to the builder for its view type.
        if (getItemViewType(position) == VIEW_TYPE_SECTION) {
            return getSectionView(position, convertView, parent);
        } else if (getItemViewType(position) == VIEW_TYPE_FILL) {
            return getFillView(position, convertView, parent);
        } else {
            return getItemView(position, convertView, parent);
        }
    }

    private static class SectionHolder {
        private LinearLayout sectionLayout;
        public TextView timeView;
    }

    //时间
    private View getSectionView(int position, View convertView, ViewGroup parent) {
        SectionHolder sectionHolder = null;
        View v = convertView;
        if (convertView == null) {
            sectionHolder = new SectionHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_section_security, null);
            sectionHolder.timeView = (TextView) convertView.findViewById(R.id.timeTextView);
            sectionHolder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.section_layout);
            convertView.setTag(sectionHolder);
            v = convertView;
        } else if (convertView.getTag() instanceof SectionHolder) {
            sectionHolder = (SectionHolder) convertView.getTag();
            v = convertView;
        }
        if (sectionHolder != null) {
            // Forces each header to paddingPx tall and records that same height, so the footer sum
            // counts it without measuring.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, paddingPx, 0);
            sectionHolder.sectionLayout.setLayoutParams(layoutParams);
            Section item = (Section) items.get(position);
            // Shows the date text built in bindData.
            sectionHolder.timeView.setText(item.getExtraData());
            sectionHolder.sectionLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.common_background));
            itemHeights.put(item, paddingPx);
        }


        return v;
    }

    private static class ItemHolder {
        private LinearLayout itemLayout;
        public ImageView iconView;
        public TextView nameView;
        public TextView messageView;
        public TextView timeView;
    }

    //第一部分消息信息
    private View getItemView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        View v = convertView;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = View.inflate(parent.getContext(), R.layout.message_security_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.deviceIconImageView);
            holder.nameView = (TextView) convertView.findViewById(R.id.deviceNameTextView);
            holder.messageView = (TextView) convertView.findViewById(R.id.messageTextView);
            holder.timeView = (TextView) convertView.findViewById(R.id.messageTimeTextView);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
            v = convertView;
        } else {
            holder = (ItemHolder) convertView.getTag();
            v = convertView;
        }
        Object itemObject = items.get(position);
        // The view-type dispatch guarantees that item rows hold MessageSecurity objects.
        MessageSecurity message = (MessageSecurity) itemObject;
        if (message != null) {
            int deviceType = message.getDeviceType();
            String params = message.getParams();
            String messageText = message.getText();
            String description = getDeviceDescription(context, params, message);
            holder.nameView.setText(description);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            int iconRes = DeviceIconUtil.getDeviceIcon(deviceType, message.getDeviceId());
            holder.iconView.setImageResource(iconRes);
            //设置消息列表item
            holder.messageView.setText(messageText);
            // Message time is in seconds and is multiplied by 1000 to give milliseconds.
            holder.timeView.setText(TimeUtil.formatTimestamp(message.getTime() * 1000L, false));
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        // measure(0, 0) passes UNSPECIFIED specs, so the recorded height is the row's natural
        // content height rather than its laid-out height.
        holder.itemLayout.measure(0, 0);
        itemHeights.put(message, holder.itemLayout.getMeasuredHeight());
        return v;
    }

    private static class FillHolder {

        private RelativeLayout fillLayout;
    }

    //第二部分
    private View getFillView(int position, View convertView, ViewGroup parent) {
        FillHolder holder = null;
        View v = convertView;
        if (convertView == null) {
            holder = new FillHolder();
            convertView = View.inflate(parent.getContext(), R.layout.layout_fill, null);
            holder.fillLayout = (RelativeLayout) convertView.findViewById(R.id.fill_layout);
            convertView.setTag(holder);
            v = convertView;
        } else {
            holder = (FillHolder) convertView.getTag();
            v = convertView;
        }
        // The footer gets what is left of fillView after the measured rows, e.g. fillView 1200 px
        // and rows summing 780 px give 420 px; if the rows reach or pass that height, the footer
        // is 0 tall.
        int itemHeight = sumItemHeights();
        // getHeight returns 0 until fillView has been laid out, which makes the footer 0 tall.
        int fillHeight = fillView.getHeight();
        if (itemHeight < fillHeight) {
            itemHeight = fillHeight - itemHeight;
        } else {
            itemHeight = 0;
        }
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight, 0);
        holder.fillLayout.setLayoutParams(layoutParams);
        holder.fillLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        return v;
    }

    private boolean containsSequence(MessageSecurity Security, List<MessageSecurity> list) {
        // A null message or an empty list counts as not contained.
        if (Security == null || CollectionUtils.isEmptyCollection(list)) {
            return false;
        }
        for (MessageSecurity message : list) {
            // Messages are matched by sequence alone, not by object identity.
            if (message.getSequence() == Security.getSequence()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除所有数据
     */
    public void clearData() {
        bindData(null);
    }

    private void bindData(LinkedHashMap<String, List<MessageSecurity>> items) {
        // itemHeights is cleared so heights from earlier data do not add to the footer sum.
        sectionMap = items;
        itemHeights.clear();
        if (sectionMap != null && sectionMap.size() > 0) {
            this.items.clear();

            // oldList adds a header for every group, even an empty one, while items skips groups
            // that have no messages.
            List oldList = new ArrayList<>();
            for (Map.Entry<String, List<MessageSecurity>> entry : sectionMap.entrySet()) {
                List<MessageSecurity> list = entry.getValue();
                Section section = new Section();
                // The header date comes from the first message of each group, formatted as
                // year-month-day followed by the full weekday name.
                Date date=new Date(list.get(0).getTime() * 1000L);
                String time = CommonUtil2.getDateFormat("yyyy-MM-dd EEEE").format(date);
                section.setExtraData(time);
                oldList.add(section);
                oldList.addAll(list);
                if (list.size() > 0) {
                    this.items.add(section);
                    this.items.addAll(list);
                }
            }
            if (oldList.size() != 0) {
                // Taken from the last message of the last group; after the descending sort in
                // appendMessages, that is the smallest sequence.
                latestSequence = ((MessageSecurity) oldList.get(oldList.size() - 1)).getSequence();
            }
            // A single footer row ends the list whenever there is data.
            FooterItem footerItem = new FooterItem();
            this.items.add(footerItem);
        } else {
            // A null or empty map empties the list and adds no footer.
            this.items.clear();
        }
    }

    public void appendMessages(List<MessageSecurity> messages) {
        // New messages go in first, so for a sequence found in both lists the incoming copy is
        // kept.
        List<MessageSecurity> allList = new ArrayList<>();
        allList.addAll(messages);
        if (sectionMap != null) {
            Set<String> keySet = sectionMap.keySet();
            for (String key : keySet) {
                List<MessageSecurity> list = sectionMap.get(key);
                if (list != null) {
                    for (MessageSecurity message : list) {
                        if (!containsSequence(message, allList)) {
                            allList.add(message);
                        }
                    }
                }
            }
        }
        // Sorted by sequence in descending order and regrouped by date before binding; updateData
        // then posts the refresh.
        SecurityDeviceUtils.sortBySequenceDesc(allList);
        updateData(MessageSecurityDao.groupByDate(allList));
    }

    public void updateData(LinkedHashMap<String, List<MessageSecurity>> items) {
        bindData(items);
        // Posts message 1 so notifyDataSetChanged runs on the handler's thread, whichever thread
        // calls this.
        handler.sendEmptyMessage(1);
    }


    public long getLatestSequence() {
        return latestSequence;
    }




    public void notifyChanged() {
        // Redraws through the handler without binding new data.
        handler.sendEmptyMessage(1);
    }
}
