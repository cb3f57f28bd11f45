/*
 * Shows a list of devices, each row with the device icon, its name, its full room name and an
 * "off" action text. Tapping the action text passes that row's device to an OnDeviceClickListener.
 * The adapter keeps its own list, filled by the constructor and replaced wholesale by
 * updateDevices. Each row caches its child views in a ViewHolder stored as the row's tag.
 */
package com.zenlavex.homemate.device.energysavingremind;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息推送设置 列表显示适配器
 */
public class EnergyDeviceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The adapter owns this list. The constructor and updateDevices copy the caller's elements
     * into it, so later changes to the caller's list do not alter the rows.
     */
    private List<Device> devices = new ArrayList<>();
    private OnDeviceClickListener listener;

    /**
     * The listener may be null; taps on the action text then do nothing. The devices argument must
     * not be null, because ArrayList.addAll throws on null.
     */
    public EnergyDeviceAdapter(Context context, OnDeviceClickListener l, List<Device> devices) {
        inflater = LayoutInflater.from(context);
        this.listener = l;
        this.devices.clear();
        this.devices.addAll(devices);
    }

    /**
     * Replaces the whole contents and then notifies, so the ListView asks for fresh row views.
     */
    public void updateDevices(List<Device> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; the holder is stored in the tag
        // so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_device_energy, parent, false);
            holder = new ViewHolder();
            holder.setIcon((ImageView) convertView.findViewById(R.id.deviceIcon_iv));
            holder.setNameText((TextView) convertView.findViewById(R.id.deviceName_tv));
            holder.setRoomText((TextView) convertView.findViewById(R.id.room_tv));
            holder.setActionOffText((TextView) convertView.findViewById(R.id.action_off_tv));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Device device = devices.get(position);
        // The room name is resolved against the current family on every bind.
        String roomName = FloorRoomUtil.getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
        holder.getIcon().setImageResource(DeviceIconUtil.getDeviceIcon(device, true));
        holder.getNameText().setText(device.getDeviceName());
        holder.getRoomText().setText(roomName);
        // The click listener is set again on every bind because a recycled row may now show a
        // different device; it captures the final device for this position.
        holder.getActionOffText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceClick(device);
                }
            }
        });
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is not passed on, because the base DataSetObservable throws
        // IllegalArgumentException for null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class ViewHolder {

        private ImageView icon;

        private TextView nameText;

        private TextView roomText;

        private TextView actionOffText;


        public TextView getActionOffText() {
            return actionOffText;
        }

        public void setActionOffText(TextView actionOffText) {
            this.actionOffText = actionOffText;
        }

        public ImageView getIcon() {
            return icon;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }

        public TextView getNameText() {
            return nameText;
        }

        public void setNameText(TextView nameText) {
            this.nameText = nameText;
        }

        public TextView getRoomText() {
            return roomText;
        }

        public void setRoomText(TextView roomText) {
            this.roomText = roomText;
        }
    }

    /**
     * 设备响应点击事件
     */
    public interface OnDeviceClickListener {
        void onDeviceClick(Device device);
    }

}
