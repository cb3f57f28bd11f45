/*
 * Binds CustomChannel rows into a list through CommonAdapter's convert callback, showing a section
 * header on row 0 and on the row at publicChannelPosition. When that position is 0, the first
 * header takes the public channel title. Otherwise rows before it get the common channel title,
 * and the public title starts at that row. Click wiring happens only if a listener was set before
 * binding.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.content.Context;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;

import java.util.List;

public class CustomChannelAdapter extends CommonAdapter<CustomChannel> {

    /**
     * Row index where public channels begin, default 0. Example: 3 common channels followed by
     * public ones means setting 3, so headers show at row 0 (common) and row 3 (public).
     */
    private int publicChannelPosition;

    private View.OnClickListener itemClickListener;

    public CustomChannelAdapter(Context context, List<CustomChannel> customChannels, int layoutId) {
        super(context, customChannels, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CustomChannel customChannel) {
        // Every branch sets the header's visibility explicitly, so whatever state the holder's
        // view had before is overwritten for this row.
        if (holder.getPosition() == 0) {
            holder.setVisibility(R.id.tv_channel_type, View.VISIBLE);
            if (publicChannelPosition == 0) {
                holder.setText(R.id.tv_channel_type, mContext.getString(R.string.public_channel));
            } else {
                holder.setText(R.id.tv_channel_type, mContext.getString(R.string.civ_common_channel));
            }
        } else if (publicChannelPosition > 0 && holder.getPosition() == publicChannelPosition) {
            holder.setVisibility(R.id.tv_channel_type, View.VISIBLE);
            holder.setText(R.id.tv_channel_type, mContext.getString(R.string.public_channel));
        } else {
            holder.setVisibility(R.id.tv_channel_type, View.GONE);
        }

        // String concatenation turns the channel value into the text setText expects.
        holder.setText(R.id.tv_channel_number, customChannel.getChannel() + "");
        holder.setText(R.id.tv_channel_name, customChannel.getChannelName());
        if (itemClickListener != null) {
            // The row's CustomChannel is stored as the tag so the one shared listener can tell
            // from the clicked view which channel was tapped.
            holder.setTag(R.id.ll_channel, customChannel);
            holder.setOnClickListener(R.id.ll_channel, itemClickListener);
        }
    }

    public int getPublicChannelPosition() {
        return publicChannelPosition;
    }

    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * No refresh is triggered here, so the new position shows only after the adapter rebinds its
     * rows.
     */
    public void setPublicChannelPosition(int publicChannelPosition) {
        this.publicChannelPosition = publicChannelPosition;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
