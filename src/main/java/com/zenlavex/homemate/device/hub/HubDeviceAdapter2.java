/*
 * Shows a list of Device objects as Android list rows, one device name per row. The adapter holds
 * the caller's list by reference. setDevices swaps that list and triggers a redraw. getView reuses
 * recycled row views through a holder kept in the plain view tag, and stores the row's Device
 * under a keyed tag so it can be read back from the row view.
 */
package com.zenlavex.homemate.device.hub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;

import java.util.List;

public class HubDeviceAdapter2 extends BaseAdapter {

    private List<Device> devices;

    public HubDeviceAdapter2(List<Device> devices) {
        this.devices = devices;
    }

    public void setDevices(List<Device> devices) {
        // A null list is ignored, so the previous list and what is on screen stay unchanged.
        if (devices != null) {
            this.devices = devices;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; otherwise the holder saved in
        // its tag spares another findViewById lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_hub_list, null);
            holder.nameView = convertView.findViewById(R.id.tv_hub_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Device device = devices.get(position);
        holder.nameView.setText(device.getDeviceName());

        // The keyed tag is separate from the plain tag that holds the ViewHolder, so the two
        // never overwrite each other.
        convertView.setTag(R.id.tag_device, device);
        return convertView;
    }

    class ViewHolder {
        private TextView nameView;
    }
}
