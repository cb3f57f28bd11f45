/*
 * Flattens a list of ServiceListType groups into one sectioned ListView. Each group takes
 * type.size() consecutive rows; the first row of each group is a header whose text is that group's
 * item 0, and the rest are ThirdPlatList rows. getCount, getItem and getItemViewType walk the
 * groups in order and add up sizes to find where a position falls. getView uses the result to pick
 * and fill one of two row layouts, and item clicks go to the optional OnPlatClickListener.
 */
package com.zenlavex.homemate.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.service.bean.ServiceListType;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatList;

import java.util.List;

/**
 *
 * 平台列表适配器
 */
public class ServiceListAdapter extends BaseAdapter {

    /**
     * Receives the platform entry of a tapped item row; header rows never call it.
     */
    public interface OnPlatClickListener {
        void onPlatClick(ThirdPlatList thirdPlatList);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    private List<ServiceListType> types;
    private OnPlatClickListener listener;
    private LayoutInflater inflater;

    public ServiceListAdapter(Context context, List<ServiceListType> types, OnPlatClickListener listener) {
        this.context = context;
        this.types = types;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null group list yields zero rows, so the other lookups, which do not check for null,
        // are not reached.
        if (types != null) {
            for (ServiceListType type : types) {
                count += type.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Walks the groups subtracting earlier sizes: with sizes 3 and 4, position 4 gives
        // realPosition 4 in the first group (not below 3), then 4 - 3 = 1 in the second. Positions
        // past the last row return null.
        int count = 0;
        for (ServiceListType type : types) {
            int size = type.size();
            int realPosition = position - count;
            if (realPosition < size) {
                return type.getItem(realPosition);
            } else {
                count += size;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView recycle header views only into header rows and item views
        // only into item rows, so the ViewHolder2 fields each layout set are present.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A position is a header when it equals the running start of a group; with sizes 3 and 4
        // the headers are positions 0 and 3.
        int count = 0;
        for (ServiceListType type : types) {
            int size = type.size();
            int realPosition = position - count;
            if (realPosition == 0) {
                return TYPE_HEADER;
            }
            count += size;
        }
        return TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder2 viewHolder;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEADER: {
                if (convertView == null) {
                    viewHolder = new ViewHolder2();
                    view = inflater.inflate(R.layout.activity_third_plat_device_item_header, parent, false);
                    viewHolder.headerText = (TextView) view.findViewById(R.id.activity_third_plat_device_item_header_text);
                    view.setTag(viewHolder);
                } else {
                    view = convertView;
                    viewHolder = (ViewHolder2) view.getTag();
                }
                // The group's item 0 must be a CharSequence for this cast.
                viewHolder.headerText.setText((CharSequence) getItem(position));
                //禁止header点击事件
                view.setOnClickListener(null);
                return view;
            }
            case TYPE_ITEM: {
                if (convertView == null) {
                    viewHolder = new ViewHolder2();
                    view = inflater.inflate(R.layout.item_activity_third_plat, parent, false);
                    viewHolder.logo = (ImageView) view.findViewById(R.id.item_activity_third_plat_img);
                    viewHolder.nameText = (TextView) view.findViewById(R.id.item_activity_third_plat_name_tv);
                    viewHolder.statusText = (TextView) view.findViewById(R.id.item_activity_third_plat_status_tv);
                    viewHolder.divider = view.findViewById(R.id.item_activity_third_plat_lineView);
                    view.setTag(viewHolder);
                } else {
                    view = convertView;
                    viewHolder = (ViewHolder2) view.getTag();
                }
                final ThirdPlatList plat = (ThirdPlatList) getItem(position);
                //logo
                ImageManager.getInstance().
                        displayWithLoadingResource(plat.getLogoUrl(), viewHolder.logo, R.drawable.bg_head_portrait_normal);
                //skillname
                viewHolder.nameText.setText(plat.getSkillName());
                //flag
                if (plat.getFlag() == 0) {
                    viewHolder.statusText.setText(context.getString(R.string.third_plat_bind));
                    viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
                } else {
                    viewHolder.statusText.setText(context.getString(R.string.third_plat_un_bind));
                    viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.color_CCCCC0));
                }
                //第一条item不显示分割线
                if (getItemViewType(position - 1) == TYPE_HEADER) {
                    viewHolder.divider.setVisibility(View.GONE);
                } else {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                }
                //点击事件
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPlatClick(plat);
                        }
                    }
                });
                break;
            }
            default:
                view = convertView;
                break;
        }
        return view;
    }

    /**
     * One holder type serves both layouts: a header fills only headerText, and an item row fills
     * only the other four fields.
     */
    public static final class ViewHolder2 {
        TextView headerText;
        ImageView logo;
        TextView nameText;
        TextView statusText;
        View divider;
    }
}
