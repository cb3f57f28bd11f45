/*
 * Shows candidate devices for a security condition. Each row has a formatted description, an icon,
 * the full name of the device's room in the current family, and a checkbox showing whether the
 * device is in the selected list. Both lists are held by reference: updateDevices swaps both and
 * refreshes, while setSelectedDevices alone does not refresh. The divider under the last row is
 * hidden.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.IntelligentSceneTool;

import java.util.List;

public class SecurityConditionAdapter extends BaseAdapter {
    private List<Device> selectedDevices;
    private List<Device> devices;
    private Resources resources;

    public SecurityConditionAdapter(Context context, List<Device> devices, List<Device> selectedDevices) {
        this.devices = devices;
        this.selectedDevices = selectedDevices;
        this.resources = context.getResources();

    }

    /**
     * Sets the selection before the device list so a single notifyDataSetChanged redraws both.
     */
    public void updateDevices(List<Device> devices, List<Device> selectedDevices) {
        setSelectedDevices(selectedDevices);
        this.devices = devices;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh; the caller must notify the adapter or use updateDevices instead.
     */
    public void setSelectedDevices(List<Device> selectedDevices) {
        this.selectedDevices = selectedDevices;

    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Null when no device list is set.
        return devices == null ? null : devices.get(position);
    }

    @Override
    public long getItemId(int _position) {
        return _position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root layout parameters in the layout file are not
            // applied.
            convertView = View.inflate(parent.getContext(), R.layout.intelligent_securitycondtion_list_item, null);
            viewHolder.setIcon((ImageView) convertView.findViewById(R.id.securityImageView));
            viewHolder.setConditionText((TextView) convertView.findViewById(R.id.tvSecurityCondtion));
            viewHolder.setLocationText((TextView) convertView.findViewById(R.id.tvSecurityLocation));
            viewHolder.setCheckBox((CheckBox) convertView.findViewById(R.id.securityCheck));
            viewHolder.setDivider(convertView.findViewById(R.id.lineView));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Device device = devices.get(position);
        int deviceName = IntelligentSceneTool.getDeviceNameRes(device);
        // The string resource from IntelligentSceneTool is a format pattern that receives the
        // device name. For example, a pattern "%s opened" with name "Door" gives "Door opened".
        viewHolder.getConditionText().setText(String.format(resources.getString(deviceName), device.getDeviceName()));

        int iconOn = IntelligentSceneTool.getDeviceIconOn(device);
        viewHolder.getIcon().setImageResource(iconOn);
        String roomId = device.getRoomId();
        // The family id is read for each row, so the location follows whichever family is current
        // when the row is drawn.
        viewHolder.getLocationText().setText(FloorRoomUtil.getRoomFullName(roomId, FamilyHelper.getCurrentFamilyId()));
        // contains relies on Device.equals, so matching follows however Device defines equality; a
        // null selection leaves every box unchecked.
        if (selectedDevices != null && selectedDevices.contains(device)) {
            viewHolder.getCheckBox().setChecked(true);
        } else {
            viewHolder.getCheckBox().setChecked(false);
        }
        // getCount() - 1 is the last row. The VISIBLE branch is needed because a recycled view may
        // have hidden its divider as an earlier last row.
        if (getCount() - 1 == position) {
            viewHolder.getDivider().setVisibility(View.GONE);
        } else {
            viewHolder.getDivider().setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView icon;             //图标
        private TextView conditionText;     //描述
        private TextView locationText;      //所在地点
        private CheckBox checkBox;          //复选框
        private View divider;               //分割线

        CheckBox getCheckBox() {
            return this.checkBox;
        }

        ImageView getIcon() {
            return this.icon;
        }

        View getDivider() {
            return this.divider;
        }

        TextView getLocationText() {
            return this.locationText;
        }

        TextView getConditionText() {
            return this.conditionText;
        }

        void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        void setIcon(ImageView icon) {
            this.icon = icon;
        }

        void setDivider(View divider) {
            this.divider = divider;
        }

        void setLocationText(TextView locationText) {
            this.locationText = locationText;
        }

        void setConditionText(TextView conditionText) {
            this.conditionText = conditionText;
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored rather than passed to the base class, which would reject
        // them.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
