/*
 * Binds custom channels to rows of one list that holds the common channels first and the public
 * channels after them. The caller sets commonChannelSize, which marks where the public part
 * starts, and the rows at those two boundaries show a section title. Rows also show the channel's
 * number and name, and carry their channel as a tag for the click listener when one is set.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.content.Context;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;

import java.util.List;

/**
 * <Pre>
 * Description: 频道列表
 *
 * </Pre>
 */
public class ChangeChannelListAdapter extends CommonAdapter<CustomChannel> {

    /**
     * Number of common channels at the head of the list; zero means the list holds only public
     * channels.
     */
    private int commonChannelSize;

    private View.OnClickListener onClickListener;

    public int getCommonChannelSize() {
        return commonChannelSize;
    }

    public void setCommonChannelSize(int commonChannelSize) {
        this.commonChannelSize = commonChannelSize;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public ChangeChannelListAdapter(Context context, List<CustomChannel> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, CustomChannel item) {
        //-------根据itemPositon显示"常用频道"或「公共频道」类型标题----------
        if (helper.getPosition() == 0) {
            helper.setVisibility(R.id.tv_channel_type, View.VISIBLE);
            if (commonChannelSize == 0) {//没有常用频道
                helper.setText(R.id.tv_channel_type, mContext.getString(R.string.public_channel));
            } else {//存在「常用频道」
                helper.setText(R.id.tv_channel_type, mContext.getString(R.string.civ_common_channel));
            }

        } else if (commonChannelSize > 0 && helper.getPosition() == commonChannelSize) {
            // For example, with commonChannelSize 3, row 0 shows the common-channel title, row 3
            // the public-channel title and every other row no title; with 0, row 0 shows the
            // public title.
            helper.setVisibility(R.id.tv_channel_type, View.VISIBLE);
            helper.setText(R.id.tv_channel_type, mContext.getString(R.string.public_channel));
        } else {
            helper.setVisibility(R.id.tv_channel_type, View.GONE);
        }

        helper.setText(R.id.tv_channel_number, item.getChannel() + "");
        helper.setText(R.id.tv_channel_name, item.getChannelName());//频道名称


        // With no listener, rows get neither the channel tag nor a click handler here.
        if (onClickListener != null) {
            helper.setTag(R.id.ll_channel, item);
            helper.setOnClickListener(R.id.ll_channel, onClickListener);
        }
    }
}
