/*
 * Binds a list of ThirdPlatList entries to rows of an AdapterView. Each row shows the platform
 * logo (loaded through ImageManager with a placeholder), the skill name, and a bound or unbound
 * status whose text and color follow the entry's flag. Row views are recycled by caching their
 * child views in a Holder stored as the view tag.
 */
package com.zenlavex.homemate.user.thirdplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatList;

import java.util.List;

public class ThirdPlatAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the adapter reads later changes to this list on the next refresh.
     */
    private List<ThirdPlatList> list;

    public ThirdPlatAdapter(Context context,List<ThirdPlatList> list){
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, not a stable key for the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Holder holder = null;
        // Only a fresh row is inflated and looked up. The Holder set as its tag lets recycled rows
        // skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.item_activity_third_plat, null);
            holder.img = (ImageView) view.findViewById(R.id.item_activity_third_plat_img);
            holder.nameTv = (TextView) view.findViewById(R.id.item_activity_third_plat_name_tv);
            holder.statusTv = (TextView) view.findViewById(R.id.item_activity_third_plat_status_tv);
            holder.lineView = view.findViewById(R.id.item_activity_third_plat_lineView);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }

        ThirdPlatList thirdPlatInfo = list.get(position);
        String logoUrl = thirdPlatInfo.getLogoUrl();
        ImageManager.getInstance().displayWithLoadingResource(logoUrl,holder.img,R.drawable.bg_head_portrait_normal);

        holder.nameTv.setText(thirdPlatInfo.getSkillName());

        // Only FLAG_BIND (0) gets the bound text in grey. Any other value, including FLAG_UN_BIND
        // (1), shows the unbound text.
        if (thirdPlatInfo.getFlag() == ThirdPlatList.FLAG_BIND){
            holder.statusTv.setText(context.getString(R.string.third_plat_bind));
            holder.statusTv.setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
        }else {
            holder.statusTv.setText(context.getString(R.string.third_plat_un_bind));
            holder.statusTv.setTextColor(context.getResources().getColor(R.color.color_CCCCC0));
        }

        // Both branches set visibility because recycled views keep their old state. Only the top
        // row hides the divider.
        if (position == 0){
            holder.lineView.setVisibility(View.GONE);
        }else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public static final class Holder {
        ImageView img;
        TextView nameTv;
        TextView statusTv;
        View lineView;
    }
}
