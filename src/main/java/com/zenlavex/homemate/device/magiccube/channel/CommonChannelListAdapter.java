/*
 * Binds each custom channel to a row of the common-channel list, setting the channel's name and
 * its number; the number is appended to an empty string so it is shown as decimal text.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;

import java.util.List;

/**
 * 常用频道
 * <Pre>
 * Description: 常用频道
 * </Pre>
 */
public class CommonChannelListAdapter extends CommonAdapter<CustomChannel> {

    public CommonChannelListAdapter(Context context, List<CustomChannel> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, CustomChannel item) {
        //频道名称
        helper.setText(R.id.tv_channel_name, item.getChannelName());
        //频道编号
        helper.setText(R.id.tv_channel_number, item.getChannel() + "");
    }
}
