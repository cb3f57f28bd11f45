/*
 * Flattens a list of ThirdPlatInfoType sections into one scrolling list in which each section
 * contributes a header row followed by its items. getCount sums the section sizes, which include
 * the header. getItem, getItemViewType and isFirstItemByTitle each walk the sections with a
 * running offset to turn a flat position into a section-relative index. Header rows are disabled
 * and show the section title with its item count. Item rows show the item name, and their divider
 * is hidden directly under a header.
 */
package com.zenlavex.homemate.user.thirdplatform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatInfoItem;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatInfoType;

import java.util.List;

public class ThirdPlatDeviceListAdapter extends BaseAdapter {

    /**
     * Created once in the constructor and reused for every inflate.
     */
    private LayoutInflater inflater;
    private Context context;
    private List<ThirdPlatInfoType> mList;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Together with areAllItemsEnabled returning false, this makes header rows non-clickable while
     * item rows stay clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_HEADER;
    }

    public ThirdPlatDeviceListAdapter(Context context, List<ThirdPlatInfoType> list){
        this.context=context;
        this.mList=list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows. For example, sections with 2 and 3 items give 3 + 4 = 7
        // rows.
        int size = 0;
        if (mList != null){
            for (ThirdPlatInfoType ThirdPlatInfoType:mList){
                size += ThirdPlatInfoType.size();
            }
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Subtracts each section's size until the position falls inside one. With sizes 3 and 4,
        // position 4 passes the first section (4 is not less than 3), then maps to index 1 of the
        // second, which is its first item. A position past the end returns null.
        int currentSize = 0;
        int itemSize = 0;
        for (ThirdPlatInfoType thirdPlatInfoType:mList){
            itemSize = thirdPlatInfoType.size();
            if (position - currentSize < itemSize){
                return thirdPlatInfoType.getItem(position - currentSize);
            }
            currentSize += itemSize;
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a header exactly when its position equals a section's start offset. With sizes
        // 3 and 4, positions 0 and 3 are headers and the rest are items.
        int currentSize = 0;
        int itemSize = 0;
        for (ThirdPlatInfoType thirdPlatInfoType:mList){
            itemSize = thirdPlatInfoType.size();
            if (position - currentSize == 0) {
                return TYPE_HEADER;
            }
            currentSize += itemSize;
        }
        return TYPE_ITEM;
    }

    public boolean isFirstItemByTitle(int position){
        // With sizes 3 and 4, this returns true for positions 1 and 4, the rows directly under
        // each header.
        int currentSize = 0;
        int itemSize = 0;
        for (ThirdPlatInfoType thirdPlatInfoType:mList){
            itemSize = thirdPlatInfoType.size();
            if (position - currentSize == 1) { // item on position 1 always follows the title
                return true;
            }
            currentSize += itemSize;
        }

        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because getViewTypeCount returns 2, a recycled convertView always has the same type as
        // this position, so its tag holds the matching ViewHolder fields.
        int viewType = getItemViewType(position);
        View v = convertView;
        ViewHolder holder;

        switch (viewType) {
            case TYPE_HEADER:
                if (convertView == null) {
                    holder = new ViewHolder();
                    v = inflater.inflate(R.layout.activity_third_plat_device_item_header, parent, false);
                    holder.titleText = (TextView) v.findViewById(R.id.activity_third_plat_device_item_header_text);
                    v.setTag(holder);
                } else {
                    holder = (ViewHolder) v.getTag();
                }

                // For a header position, the section's getItem returns the formatted "title :
                // count" string.
                String title = (String)getItem(position);
                holder.titleText.setText(title);
                break;
            case TYPE_ITEM:
                if (convertView == null) {
                    holder = new ViewHolder();
                    v = inflater.inflate(R.layout.activity_third_plat_device_item, parent, false);
                    holder.msgText = (TextView) v.findViewById(R.id.activity_third_plat_device_item_text);
                    holder.lineView = v.findViewById(R.id.activity_third_plat_device_item_line);
                    v.setTag(holder);
                } else {
                    holder = (ViewHolder) v.getTag();
                }
                ThirdPlatInfoItem message = (ThirdPlatInfoItem)getItem(position);
                holder.msgText.setText(message.getName());

                if (isFirstItemByTitle(position)){
                    // INVISIBLE keeps the divider's space in the layout, so item rows stay the
                    // same height.
                    holder.lineView.setVisibility(View.INVISIBLE);
                }else {
                    holder.lineView.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }

        return v;
    }

    /**
     * Shared by both row types. Headers fill only titleText, and items fill msgText and lineView.
     */
    private class ViewHolder {
        public TextView titleText;
        public TextView msgText;
        public View lineView;
    }
}
