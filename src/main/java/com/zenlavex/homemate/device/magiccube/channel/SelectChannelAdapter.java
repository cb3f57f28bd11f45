/*
 * Shows channels grouped by type so the user can pick one. The caller supplies two maps keyed by
 * type. The channel equal to the head entry gets a group header with the type's label, and the
 * channel equal to the foot entry loses its bottom divider. The channel whose name matches
 * selectChannelName shows a check mark, and each row carries its channel as a tag for the shared
 * click listener.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.content.Context;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Channel;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择频道适配器
 * SelectChannelAdapter
 */
public class SelectChannelAdapter extends CommonAdapter<Channel> {

    /**
     * Compared by exact name; when null or empty, no row shows the check mark.
     */
    private String selectChannelName;

    /**
     * Maps a channel type to the first channel of that type's group; when null or empty, no
     * headers are shown.
     */
    private Map<Integer, Channel> headChannelMap;

    /**
     * Maps a channel type to the last channel of that type's group, whose bottom divider is
     * hidden.
     */
    private Map<Integer, Channel> footChannelMap;

    private View.OnClickListener onClickListener;

    /**
     * Header labels for types 1, 2 and 3; a header row of any other type gets null text.
     */
    private Map<Integer, String> typeNames = new HashMap<>();

    public SelectChannelAdapter(Context context, List<Channel> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        typeNames.put(1,context.getString(R.string.channel_type_cctv));
        typeNames.put(2,context.getString(R.string.channel_type_satellite));
        typeNames.put(3,context.getString(R.string.channel_type_local));
    }

    public String getSelectChannelName() {
        return selectChannelName;
    }

    public void setSelectChannelName(String selectChannelName) {
        this.selectChannelName = selectChannelName;
    }

    public Map<Integer, Channel> getHeadChannelMap() {
        return headChannelMap;
    }

    public void setHeadChannelMap(Map<Integer, Channel> headChannelMap) {
        this.headChannelMap = headChannelMap;
    }

    public Map<Integer, Channel> getFootChannelMap() {
        return footChannelMap;
    }

    public void setFootChannelMap(Map<Integer, Channel> footChannelMap) {
        this.footChannelMap = footChannelMap;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void convert(ViewHolder helper, Channel item) {

        Channel head = null;
        if (!CollectionUtils.isEmpty(headChannelMap)) {
            head = headChannelMap.get(item.getType());
        }
        Channel foot = null;
        if (!CollectionUtils.isEmpty(footChannelMap)) {
            foot = footChannelMap.get(item.getType());
        }
        helper.setText(R.id.device_name_zh, item.getChannelName());
        // For example, an item of type 2 with the same name as headChannelMap.get(2) shows the
        // header with the satellite label, while every other row of type 2 hides it.
        if (isSameChannel(head, item)) {
            helper.setVisibility(R.id.catalog, View.VISIBLE);
            helper.setText(R.id.catalog,typeNames.get(item.getType()));
        }else {
            helper.setVisibility(R.id.catalog, View.GONE);
        }

        if (isSameChannel(foot, item)) {
            helper.setVisibility(R.id.view_line_bottom, View.GONE);
        }else {
            helper.setVisibility(R.id.view_line_bottom, View.VISIBLE);
        }
        //最后一个,,底部分割线隐藏
        if (helper.getPosition() == mDatas.size()-1) {
            helper.setVisibility(R.id.view_line_bottom, View.GONE);
        }

        if (!StringUtil.isEmpty(selectChannelName) && selectChannelName.equals(item.getChannelName())) {
            helper.setVisibility(R.id.imageChoice, View.VISIBLE);
        }else {
            helper.setVisibility(R.id.imageChoice, View.GONE);
        }
        helper.setTag(R.id.rl_brand_layout, item);
        helper.setOnClickListener(R.id.rl_brand_layout, onClickListener);
    }


    /**
     * 两个频道类型相同且名称相同
     */
    private boolean isSameChannel(Channel channel1, Channel channel2) {
        // Matches on type and name only, so a different Channel object with the same type and name
        // still counts; a second channel with a null or empty name never matches.
        return channel1 != null && channel2 != null
                && channel1.getType() == channel2.getType()
                && !StringUtil.isEmpty(channel2.getChannelName())
                && channel2.getChannelName().equals(channel1.getChannelName());
    }
}
