/*
 * Feeds a list view with one row per device that was not added, showing its id and whether it was
 * added by the current user, by someone else, or not at all. Rows are recycled through a view
 * holder kept in each row's tag. Only not-added devices show an add button, and its click hands
 * the device id to the AddFailListener given at construction. updateDevices swaps the backing list
 * and redraws.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velravik.entity.DeviceInfoEntity;
import com.velravik.sdk.platform.constant.deviceinfo.AddedState;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.LineView;

import java.util.ArrayList;
import java.util.List;

public class AddFailDeviceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list by reference and is never null once setDevices has run.
     */
    private List<DeviceInfoEntity> devices;
    private AddFailListener listener;

    public AddFailDeviceAdapter(Context context, List<DeviceInfoEntity> infoEntities, AddFailListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setDevices(infoEntities);
        this.listener = listener;
    }

    /**
     * Use this after construction, because unlike setDevices it also tells attached views to
     * redraw.
     */
    public void updateDevices(List<DeviceInfoEntity> infoEntities) {
        setDevices(infoEntities);
        notifyDataSetChanged();
    }

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of throwing. No redraw is
     * triggered here.
     */
    public void setDevices(List<DeviceInfoEntity> infoEntities) {
        if (infoEntities == null) {
            this.devices = new ArrayList<>();
        } else {
            this.devices = infoEntities;
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddFailViewHolder failViewHolder;
        // The holder is built once per inflated row, and recycled rows take it back from the tag
        // without calling findViewById again.
        if (convertView == null) {
            failViewHolder = new AddFailViewHolder();
            convertView = inflater.inflate(R.layout.add_fail_device_list_item, null);
            failViewHolder.addButton = (TextView) convertView.findViewById(R.id.tv_add);
            failViewHolder.deviceIdView = (TextView) convertView.findViewById(R.id.tv_deviceid);
            failViewHolder.stateView = (TextView) convertView.findViewById(R.id.tv_add_state);
            failViewHolder.dividerLine = (LineView) convertView.findViewById(R.id.divideLine);
            convertView.setTag(failViewHolder);
        } else {
            failViewHolder = (AddFailViewHolder) convertView.getTag();
        }
        final DeviceInfoEntity device = devices.get(position);
        failViewHolder.deviceIdView.setText(device.getDeviceId());
        // A state other than these three leaves the button visibility and text as the recycled row
        // last had them.
        if (device.getAddedState() == AddedState.SELF_ADDED) {
            failViewHolder.addButton.setVisibility(View.GONE);
            failViewHolder.stateView.setText(R.string.device_add_by_yourself);
        } else if (device.getAddedState() == AddedState.OTHER_ADDED) {
            failViewHolder.addButton.setVisibility(View.GONE);
            failViewHolder.stateView.setText(context.getString(R.string.DEVICE_HAS_BIND));
        } else if (device.getAddedState() == AddedState.NOT_ADDED) {
            failViewHolder.addButton.setVisibility(View.VISIBLE);
            failViewHolder.stateView.setText(R.string.had_not_add);
        }
        // With three devices, only position 2 hides its divider, so no line appears below the last
        // row.
        if (position == (devices.size() - 1)) {
            failViewHolder.dividerLine.setVisibility(View.GONE);
        } else {
            failViewHolder.dividerLine.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind, so a recycled row reports the id of the device
        // it shows now, not the one it showed before.
        failViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddClick(device.getDeviceId());
            }
        });
        return convertView;
    }


    class AddFailViewHolder {
        TextView deviceIdView;
        TextView addButton;
        TextView stateView;
        LineView dividerLine;
    }

    public interface AddFailListener {
        void onAddClick(String deviceId);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped before it reaches the base class's observable, which rejects
        // null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
