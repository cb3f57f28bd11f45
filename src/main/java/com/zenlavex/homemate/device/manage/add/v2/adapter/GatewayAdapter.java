/*
 * Lists gateway choices held as HMItem objects that wrap Device objects, and lets the user pick
 * one. Online items get clickable rows that show a mark at selectedPosition, which starts at 0.
 * Offline items get dimmed rows labelled offline that ignore taps. A tap moves selectedPosition,
 * rebinds the old and new rows and reports the item to the listener. An item whose id is "-1" is
 * drawn as a random-choice row with a fixed icon.
 */
package com.zenlavex.homemate.device.manage.add.v2.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GatewayAdapter extends RecyclerView.Adapter<GatewayAdapter.GatewayViewHolder> {

    /**
     * View types chosen from HMItem.isOnline; onCreateViewHolder uses them to pick the holder
     * class.
     */
    private static final int TYPE_OFFLINE = 0;
    private static final int TYPE_ONLINE = 1;

    public List<HMItem> items = new ArrayList<>();

    OnGatewaySelectedListener listener;

    //已选中的网关
    public int selectedPosition = 0;

    /**
     * Name for the "-1" row; when it is null or empty, the random_device string is shown.
     */
    private String randomDeviceName;

    /**
     * Builds the location line. Example: in a multi-floor family, floor "1F" and room "Bedroom"
     * give "1F Bedroom ". With no floor name, or in a single-floor family, the result is "Bedroom
     * ". With neither value it is a single space. The trailing space is always added.
     */
    private String getRoomLabel(Device device) {
        String roomName = device.getRoomName();
        if (TextUtils.isEmpty(roomName)) {
            roomName = "";
        }

        if (FloorRoomUtil.isMultiRoomFloor(FamilyHelper.getCurrentFamilyId())){
            if (!StringUtil2.isBlank(device.getFloorName())) {
                roomName = device.getFloorName() + " " + roomName;
            }
        }
        roomName += " ";
        return roomName;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isOnline() ? TYPE_ONLINE : TYPE_OFFLINE;
    }

    @NonNull
    @Override
    public GatewayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_gateway, parent, false);
        if (viewType == TYPE_OFFLINE) {
            return new OfflineViewHolder(view);
        }
        return new OnlineViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GatewayViewHolder holder, int position) {
        HMItem item = items.get(position);
        holder.item = item;

        // The cast runs for every item, so even the "-1" item must wrap a Device or null.
        Device device = (Device) item.getObject();

        if ("-1".equals(item.getId())) {
            if (TextUtils.isEmpty(randomDeviceName)) {
                holder.name.setText(StringUtils.getString(R.string.random_device));
            } else {
                holder.name.setText(randomDeviceName);
            }
            holder.icon.setImageResource(R.drawable.icon_suiji);
            // Clears the gray circle background set on device rows, because holders are recycled
            // between the "-1" row and device rows.
            holder.icon.updateBackgroundDrawable(null);
            holder.local.setVisibility(View.GONE);
            holder.local.setText("");
        } else {

            holder.name.setText(device.getDeviceName());
            int iconRes = DeviceIconUtil.getDeviceIcon(device, false, true);
            holder.icon.setImageResource(iconRes);
            holder.icon.updateBackgroundDrawable(ViHomeProApp.getAppContext().getDrawable(R.drawable.bg_shape_circle_gray));
            holder.local.setVisibility(View.VISIBLE);
            holder.local.setText(getRoomLabel(device));
        }

        // Offline rows keep the offline label set in their constructor, so only online rows have
        // their mark switched.
        if (holder instanceof OnlineViewHolder) {
            holder.selected.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Returns one entry per item, in list order, including the object wrapped by the "-1" item.
     */
    public List<Device> getDevices() {
        List<Device> list = new ArrayList<>();
        for (HMItem item : items) {
            list.add((Device) item.getObject());
        }
        return list;
    }

    class GatewayViewHolder extends RecyclerView.ViewHolder {

        CircleImageView icon;
        AppCompatTextView name;
        AppCompatTextView local;
        AppCompatTextView selected;

        /**
         * Set on each bind; online clicks read it and are ignored while it is still null.
         */
        HMItem item;

        public GatewayViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivGateway);
            name = itemView.findViewById(R.id.tvGatewayName);
            local = itemView.findViewById(R.id.tvGatewayLocal);
            selected = itemView.findViewById(R.id.ivGatewaySelected);
        }
    }

    class OnlineViewHolder extends GatewayViewHolder implements View.OnClickListener {

        public OnlineViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            MyLogger.ylog().i("onClick: " + getAbsoluteAdapterPosition() + ", " + item);
            if (item != null) {
                // The old position is saved before it is overwritten so that both the previous and
                // the new row are rebound. Tapping the selected row again rebinds it twice with no
                // change.
                int lastClicked = selectedPosition;
                selectedPosition = getAbsoluteAdapterPosition();
                notifyItemChanged(lastClicked);
                notifyItemChanged(selectedPosition);

                if (listener != null) {
                    listener.onGatewaySelected(GatewayAdapter.this, selectedPosition, item);
                }
            }
        }
    }

    /**
     * Offline rows attach no click listener, so tapping can never make them the selection.
     */
    class OfflineViewHolder extends GatewayViewHolder {

        public OfflineViewHolder(@NonNull View itemView) {
            super(itemView);
            // Half alpha dims the row, and the selected view is reused as an offline label by
            // dropping its drawables.
            itemView.setAlpha(0.5f);
            selected.setCompoundDrawables(null, null, null, null);
            selected.setText(R.string.offline);
            selected.setVisibility(View.VISIBLE);
        }
    }

    public void setOnGatewaySelectedListener(OnGatewaySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnGatewaySelectedListener {

        void onGatewaySelected(GatewayAdapter adapter, int position, HMItem item);
    }

    /**
     * Read on each bind of the "-1" row, so a rebind is needed before a new name shows.
     */
    public void setRandomDeviceName(String name) {
        this.randomDeviceName = name;
    }

}
