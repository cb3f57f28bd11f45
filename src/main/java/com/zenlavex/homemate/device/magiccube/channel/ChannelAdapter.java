/*
 * Renders a grouped channel list in which a header carrying the type name sits above the first
 * channel of each type, and the bottom divider is hidden after the last channel of each type and
 * after the final row. The owner supplies the first and last maps, keyed by type, and they are
 * read on every row bind. The row whose name equals the selected name shows a check image. Each
 * row layout carries its channel as a tag and shares one click listener, so the listener can tell
 * which channel was tapped.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.content.Context;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Channel;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.adapter.CommonAdapter;
import com.zenlavex.homemate.view.custom.adapter.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelAdapter extends CommonAdapter<Channel>{
    /**
     * Keyed by channel type. Either map may be null or empty: then no row gets a header and every
     * divider shows except the final row's.
     */
    private Map<Integer,Channel> lastChannels,firstChannels;
    /**
     * Only types 1, 2 and 3 have labels. Any other type gets null header text from the map lookup.
     */
    private Map<Integer,String> typeNames;
    private View.OnClickListener itemClickListener;
    private String selectedChannelName;

    public ChannelAdapter(Context context, List<Channel> list, int layoutId) {
        super(context, list, layoutId);
        typeNames = new HashMap<>();
        typeNames.put(1,context.getString(R.string.channel_type_cctv));
        typeNames.put(2,context.getString(R.string.channel_type_satellite));
        typeNames.put(3,context.getString(R.string.channel_type_local));
    }

    /**
     * Matches by type and name rather than by reference, so a freshly loaded object still counts
     * as the stored first or last of its type. It returns false when either side is null or when
     * c2's name is empty.
     */
    private boolean isSameChannel(Channel c1,Channel c2){
        return c1 != null && c2 != null
                && c1.getType() == c2.getType()
                && !StringUtil2.isEmpty(c2.getChannelName())
                && c2.getChannelName().equals(c1.getChannelName());
    }

    @Override
    public void convert(ViewHolder holder, Channel channel) {
        Channel first = CollectionUtils.isEmptyMap(this.firstChannels) ? null :
                firstChannels.get(channel.getType());

        Channel last =  CollectionUtils.isEmptyMap(this.lastChannels)? null:
                lastChannels.get(channel.getType());
        holder.setText(R.id.device_name_zh,channel.getChannelName());

        // A header appears only on the row that matches the stored first channel of its own type.
        if (isSameChannel(first,channel)){
            holder.setVisibility(R.id.catalog,View.VISIBLE);
            holder.setText(R.id.catalog,typeNames.get(channel.getType()));
        }else {
            holder.setVisibility(R.id.catalog,View.GONE);
        }

        // Without a stored last channel the divider is shown.
        if (isSameChannel(last,channel)){
            holder.setVisibility(R.id.view_line_bottom,View.GONE);
        }else{
            holder.setVisibility(R.id.view_line_bottom,View.VISIBLE);
        }

        // Runs after the per-type rule and overrides it. With 10 items, position 9 always hides
        // its divider.
        if (holder.getPosition() == mDatas.size() -1){
            holder.setVisibility(R.id.view_line_bottom,View.GONE);
        }

        // Compared by name only, so every row with that name shows the check image.
        if (!StringUtil2.isEmpty(selectedChannelName) && selectedChannelName.equals(channel.getChannelName())){
            holder.setVisibility(R.id.imageChoice,View.VISIBLE);
        }else{
            holder.setVisibility(R.id.imageChoice,View.GONE);
        }

        // The tag must be set before the shared listener runs, because the listener reads the
        // channel back from the view's tag.
        holder.setTag(R.id.rl_brand_layout,channel);
        holder.setOnClickListener(R.id.rl_brand_layout,itemClickListener);
    }

    public Map<Integer, Channel> getLastChannels() {
        return lastChannels;
    }

    public Map<Integer, Channel> getFirstChannels() {
        return firstChannels;
    }

    public String getSelectedChannelName() {
        return selectedChannelName;
    }

    public void setLastChannels(Map<Integer, Channel> lastChannels) {
        this.lastChannels = lastChannels;
    }

    public void setFirstChannels(Map<Integer, Channel> firstChannels) {
        this.firstChannels = firstChannels;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedChannelName(String selectedChannelName) {
        this.selectedChannelName = selectedChannelName;
    }
}
