/*
 * Lists offline devices with an icon, a name and a floor-and-room label in each row. Security
 * devices get a fixed security icon, and all other devices use the icon from DeviceTool. Room
 * labels are resolved on each bind against the family id read when the adapter was built.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.FloorAndRoomUtil;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.DeviceTool;

import java.util.List;

public class ZigbeeOfflineAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May be null; getCount then reports 0, so no row is requested.
     */
    private List<Device> offlineDeviceList;
    /**
     * 当前家庭ID
     */
    private String familyId;

    public ZigbeeOfflineAdapter(Context context, List<Device> offlineDeviceList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.offlineDeviceList = offlineDeviceList;
        // Read only once, here, so room labels keep using this family even if the current family
        // changes later.
        this.familyId = FamilyManager.getCurrentFamilyId();
    }


    @Override
    public int getCount() {
        return offlineDeviceList != null ? offlineDeviceList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return offlineDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with a device when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Rows are inflated once and their views cached in an ItemViewHolder on the row's tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_hub_list, null);
            holder.deviceIconImageView = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.deviceNameTextView = (TextView) convertView.findViewById(R.id.tv_hub_name);
            holder.deviceRoom = (TextView) convertView.findViewById(R.id.tvRoomName);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        Device device = offlineDeviceList.get(position);
        Drawable deviceIcon;
        // The security check comes first and overrides the icon DeviceTool would give.
        if (BindTool.isSecurity(device.getDeviceId())) {
            deviceIcon = ContextCompat.getDrawable(mContext, R.drawable.list_security);
        } else {
            deviceIcon = ContextCompat.getDrawable(mContext, DeviceTool.getDeviceIcon(device, false));
        }
        holder.deviceIconImageView.setImageDrawable(deviceIcon);
        holder.deviceNameTextView.setText(device.getDeviceName());
        // Looked up anew on every bind; nothing is cached per device.
        String floorNameAndRoomName = FloorAndRoomUtil.getFloorNameAndRoomName(device.getRoomId(), familyId);
        holder.deviceRoom.setText(floorNameAndRoomName);
        return convertView;
    }

    private static class ItemViewHolder {
        /**
         * 设备图标
         */
        public ImageView deviceIconImageView;
        /**
         * 设备名称
         */
        public TextView deviceNameTextView;
        public TextView deviceRoom;
        public ImageView ivArrow;
    }
}
