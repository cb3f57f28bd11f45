/*
 * Feeds a PinnedSectionListView with security messages grouped by day. setSections flattens an
 * ordered map of day to messages into one row list: a Section header, that day's messages, and so
 * on, ending with a single FooterItem. getItemViewType and getView send each row to the section,
 * message or footer builder. Each built row stores its height in heightCache, and the footer sizes
 * itself to fill whatever part of the list view those rows leave empty. appendMessages merges new
 * messages with the current ones and rebuilds the rows, and refreshDelayed posts the redraw
 * through a Handler.
 */
package com.zenlavex.homemate.security.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageSecurityListAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;

    /**
     * Rows in display order, holding Section, MessageSecurity and FooterItem objects; getCount,
     * getItem and getItemViewType all read from it.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Row type ids for getItemViewType; getViewTypeCount reports 3, so the list recycles each kind
     * separately.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_MESSAGE = 1;
    private static final int TYPE_FOOTER = 2;

    public long getLatestSequence() {
        return latestSequence;
    }

    /**
     * Sequence of the last message row after the latest non-empty setSections; it starts at -1 and
     * keeps its previous value when sections are cleared.
     */
    public long latestSequence = -1;
    /**
     * appendMessages merges from this map, so it must match the rows currently built.
     */
    private LinkedHashMap<String, List<MessageSecurity>> sectionMessages;

    /**
     * Read only for its height when sizing the footer.
     */
    private View listView;

    public MessageSecurityListAdapter(Context context, View listView,
                                      LinkedHashMap<String, List<MessageSecurity>> sectionMessages, boolean useLargeHeader) {
        this.context = context;
        this.listView = listView;
        // The header height is fixed here: 42 dp when useLargeHeader is set, else 30 dp, converted
        // to pixels.
        if (useLargeHeader) {
            mHeaderHeight = DisplayUtil.dipToPx(context, LARGE_HEADER_HEIGHT_DP);
        } else {
            mHeaderHeight = DisplayUtil.dipToPx(context, DEFAULT_HEADER_HEIGHT_DP);
        }
        setSections(sectionMessages);
    }

    public static String buildMessageText(Context context, String params, MessageSecurity messageSecurity) {
        // Empty params or a null message give an empty string. Otherwise the label comes from the
        // params JSON when it carries a device name, else from the stored device, else from the
        // device type.
        if (!StringUtil2.isEmpty(params) && messageSecurity != null) {
            DeviceMessage deviceMessage = new Gson().fromJson(params, DeviceMessage.class);
            if (deviceMessage != null) {
                String deviceName = deviceMessage.deviceName == null ? "" : deviceMessage.deviceName;
                int floorCount = deviceMessage.floorCount == null ? 0 : deviceMessage.floorCount;
                String floorName = deviceMessage.floorName == null ? "" : deviceMessage.floorName;
                String roomName = deviceMessage.roomName == null ? "" : deviceMessage.roomName;

                // A space separates floor and room only when a floor name exists, e.g. Door with
                // floor 1F and room Hall gives Door (1F Hall), and with no floor gives Door
                // (Hall).
                String extra = !StringUtil2.isEmpty(floorName)?" ":"";

                if (!StringUtil2.isEmpty(deviceName)) {
                    // With fewer than two floors, where a missing count reads as 0, only the room
                    // is shown, falling back to the default room string when it is empty.
                    if (floorCount < 2) {
                        if (StringUtil2.isEmpty(roomName)) {
                            return deviceName + " (" + context.getResources().getString(R.string.floor_default_room) + ")";
                        } else {
                            return deviceName + " (" + roomName + ")";
                        }
                    } else {
                        if (!StringUtil2.isEmpty(roomName)) {
                            return deviceName + " (" + floorName + extra + roomName + ")";
                        } else {
                            return deviceName + " (" + floorName + extra + context.getResources().getString(R.string.floor_default_room) + ")";
                        }
                    }
                } else {
                    //查询设备
                    String deviceId = messageSecurity.getDeviceId();
                    // With no name in params, the device is read by the message's deviceId and its
                    // full room name is looked up in the current family.
                    Device device = DeviceDao2.getInstance().getDeviceById(deviceId);

                    if (device != null) {
                        String room = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
                        if (!StringUtil2.isEmpty(room)) {
                            return device.getDeviceName() + " (" + room + ")";
                        } else {
                            return device.getDeviceName() + " (" + context.getResources().getString(R.string.floor_default_room) + ")";
                        }
                    } else {
                        // If the device is not found, the generic name of the message's device
                        // type is shown.
                        int deviceTypeResId = com.zenlavex.homemate.util.DeviceDescUtils.getDeviceTypeStringId(messageSecurity.getDeviceType());
                        return context.getResources().getString(deviceTypeResId);
                    }
                }
            } else {
                //查询设备
                String deviceId = messageSecurity.getDeviceId();
                // Same fallback as above, taken when params parse to null.
                Device device = DeviceDao2.getInstance().getDeviceById(deviceId);

                if (device != null) {
                    String room = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
                    if (!StringUtil2.isEmpty(room)) {
                        return device.getDeviceName() + " (" + room + ")";
                    } else {
                        return device.getDeviceName() + " (" + context.getResources().getString(R.string.floor_default_room) + ")";
                    }
                } else {
                    int deviceTypeResId = com.zenlavex.homemate.util.DeviceDescUtils.getDeviceTypeStringId(messageSecurity.getDeviceType());
                    return context.getResources().getString(deviceTypeResId);
                }
            }
        }
        return "";
    }

    private View getFooterView(int position, View convertView, ViewGroup parent) {
        FooterHolder holder;
        // Footer views are reused through their tag holder, but the height is recomputed on every
        // bind.
        if (convertView == null) {
            holder = new FooterHolder();
            convertView = View.inflate(parent.getContext(), R.layout.layout_fill, null);

            holder.fillLayout = convertView.findViewById(R.id.fill_layout);
            convertView.setTag(holder);
        } else {
            holder = (FooterHolder) convertView.getTag();
        }

        // For example, a 1000 px list with 700 px cached gives a 300 px footer; once cached rows
        // reach the list height it is 0. Only rows already built are in heightCache, so the sum
        // grows as rows are shown.
        int totalCacheHeight = totalCachedHeight();
        int listViewHeight = listView.getHeight();
        int footHeight = totalCacheHeight < listViewHeight ? (listViewHeight - totalCacheHeight) : 0;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footHeight, 0);
        holder.fillLayout.setLayoutParams(params);
        holder.fillLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        return convertView;
    }

    private View getMessageView(int position, View convertView,
                                ViewGroup parent) {
        MessageHolder holder;
        // A recycled view is reused only if its tag is a MessageHolder; otherwise a new row is
        // inflated.
        if (convertView == null || !(convertView.getTag() instanceof MessageHolder)) {
            holder = new MessageHolder();
            convertView = View
                    .inflate(parent.getContext(), R.layout.message_security_item, null);

            holder.iconView = convertView.findViewById(R.id.deviceIconImageView);
            holder.nameView = convertView.findViewById(R.id.deviceNameTextView);
            holder.messageView = convertView.findViewById(R.id.messageTextView);
            holder.timeView = convertView.findViewById(R.id.messageTimeTextView);
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }
        MessageSecurity messageSecurity = (MessageSecurity) items.get(position);
        if (messageSecurity != null) {
            int deviceType = messageSecurity.getDeviceType();
            String params  = messageSecurity.getParams();
            String text  = messageSecurity.getText();
            String name = buildMessageText(context, params, messageSecurity);
            holder.nameView.setText(name);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            // The message carries only the device type: the icon is the type's default icon.
            Device typeDevice = new Device();
            typeDevice.setDeviceType(deviceType);
            holder.iconView.setImageResource(DeviceIconUtil.getDeviceIconResId(typeDevice, false));
            holder.messageView.setText(text);
            // The stored time is in seconds and is scaled to milliseconds for formatting.
            String timeStr = TimeUtil.formatMessageTime(messageSecurity.getTime() * 1000L, false);
            holder.timeView.setText(timeStr);
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        // measure(0, 0) passes UNSPECIFIED specs, so the row's natural height is cached under its
        // message for the footer calculation.
        holder.itemLayout.measure(0, 0);
        heightCache.put(messageSecurity, holder.itemLayout.getMeasuredHeight());
        return convertView;
    }

    private View getSectionView(int position, View convertView, ViewGroup parent) {
        SectionHolder holder = null;
        // If a recycled view carries another holder type, holder stays null and the view is
        // returned unbound.
        if (convertView == null) {
            holder = new SectionHolder();
            convertView = View
                    .inflate(parent.getContext(), R.layout.item_section_security, null);

            holder.timeText = convertView.findViewById(R.id.timeTextView);
            holder.sectionLayout = convertView.findViewById(R.id.section_layout);
            convertView.setTag(holder);
        } else if (convertView.getTag() instanceof SectionHolder) {
            holder = (SectionHolder) convertView.getTag();
        }
        if (holder != null) {
            // Section rows take the fixed header height from the constructor, and the same value
            // goes into heightCache.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight, 0);
            holder.sectionLayout.setLayoutParams(params);
            Section section = (Section) items.get(position);
            holder.timeText.setText((CharSequence) section.getExtraData());
            holder.sectionLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.common_background));
            heightCache.put(section, mHeaderHeight);
        }
        return convertView;
    }

    private boolean containsSequence(MessageSecurity messageSecurity, List<MessageSecurity> list) {
        // Only sequence numbers are compared, so two messages with equal sequence count as one; a
        // null message or empty list gives false.
        if (messageSecurity != null && !CollectionUtils.isEmptyCollection(list)) {
            for (MessageSecurity temp : list) {
                if (temp.getSequence() == messageSecurity.getSequence()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Section rows map to 0, FooterItem rows to 2 and everything else to 1.
        if (items != null) {
            return isSectionItem(items.get(position)) ? TYPE_SECTION : (isFooterItem(items.get(position)) ? TYPE_FOOTER : TYPE_MESSAGE);
        }
        return TYPE_SECTION;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Only position 0 is pinned, and it holds a Section whenever any day has messages.
        return (position == 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_SECTION) {
            return getSectionView(position, convertView, parent);
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            return getFooterView(position, convertView, parent);
        } else {
            return getMessageView(position, convertView, parent);
        }
    }

    private boolean isFooterItem(Object item) {
        return item != null && item instanceof FooterItem;
    }

    private boolean isSectionItem(Object item) {
        return item != null && item instanceof Section;
    }

    // 通过Handler异步刷新列表
    public void refreshDelayed() {
        // Each call queues its own redraw message instead of redrawing immediately.
        refreshHandler.sendEmptyMessage(0x01);
    }

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that creates the
     * adapter, so notifyDataSetChanged runs from that thread's queue.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x01) {
                notifyDataSetChanged();
            }
        }
    };

    private int mHeaderHeight;

    public void appendMessages(List<MessageSecurity> list) {
        // Incoming messages go first, then existing ones whose sequence is not yet present, so for
        // a repeated sequence the incoming copy is kept.
        List<MessageSecurity> messageSecurityList = new ArrayList<>();
        messageSecurityList.addAll(list);
        if (sectionMessages != null) {
            for (String time : sectionMessages.keySet()) {
                List<MessageSecurity> items = sectionMessages.get(time);
                if (items != null) {
                    for (MessageSecurity item : items) {
                        if (!containsSequence(item, messageSecurityList)) {
                            messageSecurityList.add(item);
                        }
                    }
                }
            }
        }
        // The merged list is sorted by sequence, largest first, regrouped by day, and every row is
        // rebuilt and redrawn.
        SecurityDeviceUtils.sortBySequenceDesc(messageSecurityList);
        LinkedHashMap<String, List<MessageSecurity>> sectionMessages = MessageSecurityDao.groupByDay(messageSecurityList);
        updateMessages(sectionMessages);
    }

    public void clearMessages() {
        // Null empties the rows, including the footer, and the height cache.
        setSections(null);
        notifyDataSetChanged();
    }

    public void updateMessages(LinkedHashMap<String, List<MessageSecurity>> sectionMessages) {
        setSections(sectionMessages);
        notifyDataSetChanged();
    }

    private void setSections(LinkedHashMap<String, List<MessageSecurity>> sectionMessages) {
        this.sectionMessages = sectionMessages;
        // The cache is cleared on every rebuild because its keys are the previous row objects.
        heightCache.clear();
        if (sectionMessages != null && sectionMessages.size() > 0) {
            items.clear();
            for (Map.Entry<String, List<MessageSecurity>> entry : sectionMessages.entrySet()) {
                List<MessageSecurity> list = entry.getValue();
                // Empty day lists add no header, so every Section is followed by at least one
                // message.
                if (list.size() > 0) {
                    //Add section for the current date
                    Section section = new Section();
                    // The header text is the date and weekday of the group's first message.
                    String d = CommonUtil2.formatDate("yyyy-MM-dd EEEE", new Date(list.get(0).getTime() * 1000l));
                    section.setExtraData(d);
                    items.add(section);
                    items.addAll(list);
                }
            }
            // Checked before the footer is added, so the last row is the last message of the final
            // non-empty group; if every group was empty, latestSequence is untouched and the
            // footer is added alone.
            if (items.size() != 0) {
                latestSequence = ((MessageSecurity) items.get(items.size() - 1)).getSequence();
            }
            FooterItem footerItem = new FooterItem();
            items.add(footerItem);
        } else {
            items.clear();
        }
    }

    private HashMap<Object, Integer> heightCache = new HashMap<>();

    /**
     * An empty cache sums to 0, which makes the footer as tall as the list.
     */
    private int totalCachedHeight() {
        int result = 0;
        if (heightCache != null) {
            Set set = heightCache.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mapentry = (Map.Entry) iterator.next();
                result = result + ((Integer) mapentry.getValue());
            }
        }
        return result;
    }

    private static class MessageHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView messageView;
        public TextView timeView;
        private LinearLayout itemLayout;

    }

    private static class SectionHolder {
        public TextView timeText;
        private LinearLayout sectionLayout;
    }

    private static class FooterHolder {
        private RelativeLayout fillLayout;
    }

    /**
     * Gson target for a message's params JSON; floorCount is an Integer so an absent value reads
     * as null, which buildMessageText treats as 0.
     */
    class DeviceMessage implements Serializable {
        String deviceName;
        Integer floorCount;
        String floorName;
        String roomName;
    }

    /**
     * 本地消息条目适配器的默认标题高度
     */
    public static final int DEFAULT_HEADER_HEIGHT_DP = 30;
    /**
     * 本地消息条目适配器较大的标题高度
     */
    public static final int LARGE_HEADER_HEIGHT_DP = 42;
}
