/*
 * Adapter for the sort screen that binds each id in the inherited deviceIds list to a row with
 * name, on/off image, search icon and drag handle. Rows are moved by removeItem followed by
 * addItem. setHighlightId starts the search animation on one row and schedules a handler message
 * that clears it after 30 seconds. The animation plays only while that message is pending.
 * Search-icon clicks are passed on to the listener given at construction.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxAdapter;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 描述：重新排序适配器
 *
 */

public class ControllerSortAdapter extends DistributionBoxAdapter {

    /**
     * The sort activity passes itself here, so its onClick receives the search-icon taps.
     */
    private android.view.View.OnClickListener itemClickListener;
    /**
     * Compared with row ids ignoring case; null means no row animates.
     */
    private String highlightId;


    public ControllerSortAdapter(String containerId, List<String> deviceIds, LinkedHashMap<String, Device> deviceMap,
                                 LinkedHashMap<String, DeviceStatus> deviceStatusMap, android.view.View.OnClickListener itemClickListener) {
        super(containerId, deviceIds, deviceMap, deviceStatusMap);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        android.view.View contentView;
        ViewHolder viewHolder;
        // New rows get a ViewHolder stored as the view tag; recycled rows reuse it and skip the
        // findViewById lookups.
        if (convertView == null) {
            contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_controller_sort_adapter, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.setOnOffView((ImageView)contentView.findViewById(R.id.onOffView));
            viewHolder.setSearchView((ImageView)contentView.findViewById(R.id.searchView));
            viewHolder.setDragHandle((ImageView) contentView.findViewById(R.id.drag_handle));
            viewHolder.setNameView((TextView)contentView.findViewById(R.id.controllerName));
            contentView.setTag(viewHolder);
        } else {
            contentView = convertView;
            viewHolder = (ViewHolder) contentView.getTag();
        }

        String deviceId = deviceIds.get(position);
        Device device = deviceMap.get(deviceId);
        // A missing device clears the name, so a recycled row does not keep the previous row's
        // text.
        if (device != null) {
            viewHolder.getNameView().setText(device.getDeviceName());
        } else {
            viewHolder.getNameView().setText("");
        }
        // Each listed id needs an entry in statusMap, since the result is used directly.
        DeviceStatus deviceStatus = statusMap.get(deviceId);
        if (deviceStatus.isOpen()) {
            Drawable drawable = ContextCompat.getDrawable(ViHomeProApp.getStaticContext(), R.drawable.bg_distribution_open);
            Drawable themeDrawable = ThemeDrawables.getInstance().getTopicDrawable(drawable);
            viewHolder.getOnOffView().setImageDrawable(themeDrawable);
        } else {
            viewHolder.getOnOffView().setImageResource(R.drawable.bg_distribution_close);
        }
        // The search icon's background in the row layout must be an AnimationDrawable, or this
        // cast throws.
        android.graphics.drawable.AnimationDrawable animationDrawable = (android.graphics.drawable.AnimationDrawable) viewHolder.getSearchView().getBackground();
        if (animationDrawable != null) {
            int count = animationDrawable.getNumberOfFrames();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Drawable drawable = animationDrawable.getFrame(i);
                    ThemeDrawables.getInstance().getTopicDrawable(drawable);
                }
            }
            // Plays only for the highlighted id while the timeout message is pending. Other rows
            // are stopped explicitly, since recycled views may still be running.
            if (highlightId != null && highlightId.equalsIgnoreCase(deviceId) && timeoutHandler.hasMessages(MSG_HIGHLIGHT_TIMEOUT)) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        }

        // Lets the activity's onClick read the row's device from the tapped view.
        viewHolder.getSearchView().setTag(R.id.tag_device, device);
        viewHolder.getSearchView().setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while this row's animation runs, so no second search starts
                // during a highlight.
                if (!animationDrawable.isRunning() && itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });

        Drawable drawable = ContextCompat.getDrawable(ViHomeProApp.getStaticContext(), R.drawable.distribution_box_icon_list);
        Drawable themeDrawable = ThemeDrawables.getInstance().getTopicDrawable(drawable);
        viewHolder.getDragHandle().setImageDrawable(themeDrawable);
        return contentView;
    }

    /**
     * Paired with removeItem in the activity's drop listener; position is the index after the
     * removal.
     */
    public void addItem(String deviceId, int position) {
        deviceIds.add(position, deviceId);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        deviceIds.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Replacing the highlight cancels the pending timeout first: highlighting B and then C ten
     * seconds later keeps C animating until forty seconds. A null id clears the highlight without
     * scheduling.
     */
    public void setHighlightId(String deviceId) {
        this.highlightId = deviceId;
        timeoutHandler.removeMessages(MSG_HIGHLIGHT_TIMEOUT);
        if (deviceId != null) {
            timeoutHandler.sendEmptyMessageDelayed(MSG_HIGHLIGHT_TIMEOUT, HIGHLIGHT_TIMEOUT_MS);
        }
        notifyDataSetChanged();
    }

    /**
     * 30 * 1000 = 30000 ms before the highlight clears itself.
     */
    private static final long HIGHLIGHT_TIMEOUT_MS = 30 * 1000;
    private static final int MSG_HIGHLIGHT_TIMEOUT = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. Here that
     * is onCreate on the UI thread, so setHighlightId(null) runs there.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIGHLIGHT_TIMEOUT:
                    setHighlightId(null);
                    break;
            }
        }
    };

    /**
     * Caches the four row views so getView can rebind recycled rows.
     */
    static class ViewHolder{
        private TextView nameView;
        private ImageView dragHandle;
        private ImageView searchView;
        private ImageView onOffView;

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public ImageView getDragHandle() {
            return dragHandle;
        }

        public void setDragHandle(ImageView dragHandle) {
            this.dragHandle = dragHandle;
        }

        public ImageView getSearchView() {
            return searchView;
        }

        public void setSearchView(ImageView searchView) {
            this.searchView = searchView;
        }

        public ImageView getOnOffView() {
            return onOffView;
        }

        public void setOnOffView(ImageView onOffView) {
            this.onOffView = onOffView;
        }
    }
}
