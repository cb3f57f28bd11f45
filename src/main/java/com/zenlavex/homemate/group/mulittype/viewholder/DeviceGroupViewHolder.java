/*
 * Binds a DeviceGroupItem into three text views and reports taps on the row's content layout to
 * the adapter's OnItemClickListener with the holder's adapter position.
 */
package com.zenlavex.homemate.group.mulittype.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.group.mulittype.adapter.MultiTypeAdapter;
import com.zenlavex.homemate.group.mulittype.bean.DeviceGroupItem;

/**
 * Extends the raw BaseGroupViewHolder, so bind receives Object and casts it; anything but a
 * DeviceGroupItem throws ClassCastException.
 */
public class DeviceGroupViewHolder extends BaseGroupViewHolder implements View.OnClickListener{
    TextView groupNameView, roomNameView, deviceCountView;
    LinearLayout contentLayout;
    MultiTypeAdapter.OnItemClickListener listener;

    public DeviceGroupViewHolder(View itemView, MultiTypeAdapter.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        groupNameView = (TextView) itemView.findViewById(R.id.tv_group_name);
        roomNameView = (TextView) itemView.findViewById(R.id.tv_room_name);
        deviceCountView = (TextView) itemView.findViewById(R.id.tv_device_count);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content_mulittype);
        contentLayout.setOnClickListener(this);
    }

    @Override
    public void bind(Object data) {
        groupNameView.setText(((DeviceGroupItem)data).getGroupName());
        roomNameView.setText(((DeviceGroupItem)data).getRoomName());
        // Turning the count into a String makes setText show the number instead of treating the
        // int as a resource id.
        deviceCountView.setText(""+((DeviceGroupItem)data).getDeviceCount());
        // The tag carries the DeviceGroup, so a click handler can read it back from the clicked
        // view.
        contentLayout.setTag(((DeviceGroupItem)data).getDeviceGroup());
    }


    @Override
    public void onClick(View v) {
        if(listener != null) {
            // getAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder has no current
            // position, so the listener has to allow -1.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
