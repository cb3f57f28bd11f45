/*
 * Supplies a list adapter that shows data-migration candidates, each row holding a name, a status
 * view that is always hidden, and a radio button. The adapter keeps its own copy of the device
 * list and a room-id-to-name map, and both are replaced together by refresh. Selection is held two
 * ways: as a row position, or as a pending Device that is matched by uid, either in
 * setSelectedDevice or later while rows are drawn. Once a pending device is matched, it is turned
 * into a position.
 */
package com.zenlavex.homemate.device.datamigration;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName DataMigrationDeviceAdapter
 * @Description 数据迁移适配器
 */
public class DataMigrationDeviceAdapter extends BaseAdapter {

    /**
     * Private copy of the caller's list, so later changes to the caller's list do not alter the
     * rows until refresh is called.
     */
    private List<DataMigrationDevice> migrationDevices = new ArrayList<>();
    private Context context;
    /**
     * -1 means no row is checked.
     */
    private int selectedPosition = -1;
    /**
     * Pending selection matched by uid; getView clears it after the first row that matches.
     */
    private Device selectedDevice;
    /**
     * Maps a room id to a display name; never null, see setRoomNames.
     */
    private Map<String, String> roomNames;

    public DataMigrationDeviceAdapter(Context context, List<DataMigrationDevice> migrationDevices, Map<String, String> roomNames) {
        // A null list leaves the adapter empty.
        if (migrationDevices != null) {
            this.migrationDevices.clear();
            this.migrationDevices.addAll(migrationDevices);
        }
        this.context = context;
        setRoomNames(roomNames);
        MyLogger.commLog().i("数据迁移，适配器里面的设备：" + this.migrationDevices.size());
    }

    /**
     * A null list keeps the current rows, but the room names are still replaced and the view is
     * redrawn.
     */
    public void refresh(List<DataMigrationDevice> migrationDevices, Map<String, String> roomNames) {
        if (migrationDevices != null) {
            this.migrationDevices.clear();
            this.migrationDevices.addAll(migrationDevices);
        }
        setRoomNames(roomNames);
        MyLogger.commLog().i("数据迁移，刷新适配器里面的设备：" + this.migrationDevices.size());
        notifyDataSetChanged();
    }

    /**
     * Any pending selectedDevice stays set, and getView checks it before the position, so a
     * matching device row can still override this position.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSelectedDevice(Device selectedDevice) {
        this.selectedDevice = selectedDevice;
        if (selectedDevice != null) {
            // Finds the first row whose device uid equals the chosen one. If no row matches,
            // selectedPosition keeps its old value and the device stays pending for getView.
            for (int i = 0; i < migrationDevices.size(); i++) {
                Device device = migrationDevices.get(i).getDevice();
                if (device != null && device.getUid().equals(selectedDevice.getUid())) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setRoomNames(Map<String, String> roomNames) {
        // Null becomes an empty map, so lookups in getView return null instead of failing.
        if (roomNames != null) {
            this.roomNames = roomNames;
        } else {
            this.roomNames = new HashMap<>();
        }
    }

    @Override
    public int getCount() {
        return migrationDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return migrationDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Reuses a recycled row and its ViewHolder when one is given, and only inflates a new row
        // otherwise.
        if (convertView == null) {
            view = View.inflate(parent.getContext(), R.layout.item_data_migration_hub_list, null);
            holder = new ViewHolder();
            holder.setNameView((TextView) view.findViewById(R.id.tv_hub_name));
            holder.setStatusView((TextView) view.findViewById(R.id.tv_tatus));
            holder.setRadioButton((RadioButton) view.findViewById(R.id.selectHubRadioButton));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        DataMigrationDevice dataMigrationDevice = migrationDevices.get(position);
        MyLogger.sLog().d("dataMigrationDevice:" + dataMigrationDevice);
        Device device = dataMigrationDevice.getDevice();
        AddHubBean addHubBean = dataMigrationDevice.getAddHubBean();
        // 设备名称
        if (device != null) {
            // For these products the room name is put before the device name. For example, room
            // "Kitchen" with device "Hub" shows "Kitchen Hub". An empty or missing room name shows
            // the device name alone.
            if (ProductManager.getInstance().isType114OrM4(device)) {
                String roomName = roomNames.get(device.getRoomId());
                String deviceName;
                if (TextUtils.isEmpty(roomName)) {
                    deviceName = device.getDeviceName();
                } else {
                    deviceName = roomName + " " + dataMigrationDevice.getDevice().getDeviceName();
                }
                holder.getNameView().setText(deviceName);
            } else {
                holder.getNameView().setText(device.getDeviceName());
            }
            holder.getStatusView().setVisibility(View.GONE);
        } else if (addHubBean != null) {
            holder.getNameView().setText(dataMigrationDevice.getAddHubBean().getHubName());
            holder.getStatusView().setVisibility(View.GONE);
        }

        MyLogger.sLog().d("selectedDevice:" + selectedDevice+" device:"+device);
        // A pending device that matches this row is checked, becomes selectedPosition, and is then
        // cleared. After that, later rows and redraws rely on the position alone.
        if (device != null && selectedDevice != null && device.getUid().equals(selectedDevice.getUid())) {
            holder.getRadioButton().setChecked(true);
            selectedPosition = position;
            selectedDevice = null;
        } else if (position == selectedPosition) {
            holder.getRadioButton().setChecked(true); // 设置为选中
        } else {
            holder.getRadioButton().setChecked(false); // 取消选中
        }

        // Attaches the row's data to the view so that click handlers can read which item was
        // tapped.
        view.setTag(R.id.tag_device, dataMigrationDevice);
        return view;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {

        private TextView nameView;
        private TextView statusView;
        private RadioButton radioButton;

        public RadioButton getRadioButton() {
            return radioButton;
        }

        public void setRadioButton(RadioButton radioButton) {
            this.radioButton = radioButton;
        }

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public TextView getStatusView() {
            return statusView;
        }

        public void setStatusView(TextView statusView) {
            this.statusView = statusView;
        }
    }
}
