/*
 * Renders the presenter's device list. Entries with an empty device id become separator rows, and
 * the rest become device rows with an icon, name, divider and offline note. The adapter keeps no
 * list of its own: each call reads presenter.getDevices(), so it shows whatever the latest
 * loadDevices set. Two view types keep recycled separator and device views from being swapped.
 */
package com.zenlavex.homemate.device.home.otherdevice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.HomeDeviceAdapter;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.List;

public class OtherDeviceAdapter extends BaseAdapter {

    private static final int TYPE_DEVICE = 0;
    private static final int TYPE_SPACING = 1;

    private Context context;
    private OtherDevicePresenterImpl presenter;
    private DeviceStatusDao actionDao;

    public OtherDeviceAdapter(Context context, OtherDevicePresenterImpl presenter) {
        this.context = context;
        this.presenter = presenter;
        actionDao = DeviceStatusDao.getInstance();
    }

    @Override
    public int getCount() {
        List<Device> devices = presenter.getDevices();
        // A null list counts as zero rows.
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        List<Device> devices = presenter.getDevices();
        return devices != null ? devices.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设备ID为空的项是分割项
     */
    @Override
    public int getItemViewType(int position) {
        // This assumes the list is non-null. A null device id also counts as empty, so it marks a
        // separator too.
        Device device = presenter.getDevices().get(position);
        if (TextUtils.isEmpty(device.getDeviceId())) {
            return TYPE_SPACING;
        } else {
            return TYPE_DEVICE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_SPACING) {
            SpacingHolder spacingHolder = null;
            // Separator rows have nothing to bind; the holder only tags the view as a separator
            // for recycling.
            if (convertView == null) {
                spacingHolder = new SpacingHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_spacing_other_device, null);
                convertView.setTag(spacingHolder);
            } else {
                spacingHolder = (SpacingHolder) convertView.getTag();
            }
        } else {
            ViewHolder viewHolder = null;
            View itemView;
            // ListView only hands back a convertView of the same view type, so the tag here is
            // always a ViewHolder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                itemView = View.inflate(parent.getContext(), R.layout.activity_other_device_item, null);
                viewHolder.iconView = (ImageView) itemView.findViewById(R.id.iconImageView);
                viewHolder.nameView = (TextView) itemView.findViewById(R.id.nameTextView);
                viewHolder.lineView = (LineView) itemView.findViewById(R.id.lineImageView);
                viewHolder.onlineView = (TextView) itemView.findViewById(R.id.tv_device_online);
                itemView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }
            List<Device> deviceLists = presenter.getDevices();
            Device device = deviceLists.get(position);
            actionDao.getStatusByDeviceId(device.getDeviceId());
            int deviceIconRes = DeviceIconUtil.getDeviceIconRes(device,false);
            String deviceName = device.getDeviceName();
            viewHolder.iconView.setImageResource(deviceIconRes);
            // Every device icon is drawn at half opacity, whatever its status.
            viewHolder.iconView.setAlpha(0.5f);
            viewHolder.nameView.setText(deviceName);
            // The divider below a row is hidden when the next row is a separator. The last row
            // hides its divider.
            if ((position + 1) < deviceLists.size()) {
                Device nextDevice = deviceLists.get(position + 1);
                if (TextUtils.isEmpty(nextDevice.getDeviceId())) {
                    viewHolder.lineView.setVisibility(View.GONE);
                } else {
                    viewHolder.lineView.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.lineView.setVisibility(View.GONE);
            }
            // The note appears only for a controllable device whose status is known and offline.
            // Device types 16 and 132 get remote_sleep and other types get host_offline. Every
            // other case gets an empty string, so a recycled row drops its old note.
            boolean deviceControllable = HomeDeviceAdapter.isDeviceControllable(context, device);
            String text = "";
            if(deviceControllable){
                DeviceStatus deviceStatus = HomeDeviceAdapter.getDeviceStatus(device);
                if(deviceStatus !=null && !deviceStatus.isOnline()){
                    if (device.getDeviceType() != 16 && device.getDeviceType() != 132) {
                        text = context.getResources().getString(R.string.host_offline);
                    } else {
                        text = context.getResources().getString(R.string.remote_sleep);
                    }
                }
            }
            viewHolder.onlineView.setText(text);
            return itemView;
        }
        // A separator row returns its inflated or recycled view unchanged.
        return convertView;
    }

    /**
     * Caches the row's four child views so a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView iconView;
        TextView nameView;
        LineView lineView;
        TextView onlineView;

    }

    /**
     * Empty; its only role is to be the tag that marks a separator view.
     */
    class SpacingHolder {

    }

}
