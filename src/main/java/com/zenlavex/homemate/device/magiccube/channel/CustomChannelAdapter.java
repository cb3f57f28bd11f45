/*
 * Binds each custom channel into a list row, putting its name and its number, converted to text,
 * into two text views of the row layout.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;

import java.util.List;

/**
 * Description:自定义频道的列表适配器
 */

public class CustomChannelAdapter extends CommonAdapter<CustomChannel> {

    public CustomChannelAdapter(Context context, List<CustomChannel> mData, int itemLayoutId) {
        super(context, mData, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, CustomChannel customChannel) {
        holder.setText(R.id.tv_channel_name, customChannel.getChannelName());
        holder.setText(R.id.tv_channel_number, customChannel.getChannel() + "");
    }
}
