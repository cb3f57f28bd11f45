/*
 * Supplies TosGallery wheel rows from WheelBo objects, showing each one's name on a single centred
 * line cut off with an ellipsis at the end. Rows are built once and reused, and setItems swaps the
 * list and notifies the wheel. Each row's tag under R.id.tag_wheel is the WheelBo itself, so
 * callers read the whole object back from a row rather than just its label.
 */
package com.zenlavex.homemate.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;

import java.util.List;

public class WheelBoAdapter extends BaseAdapter {

    private Context context;
    private List<WheelBo> items;
    private int width = ViewGroup.LayoutParams.FILL_PARENT;
    private int height = DEFAULT_HEIGHT;
    private static final int DEFAULT_HEIGHT = 50;
    private final int textColor;

    public WheelBoAdapter(Context context, List<WheelBo> items) {
        this.context = context;
        height = (int) CommonUtil2.dpToPx(context, DEFAULT_HEIGHT);
        this.items = items;
        // Uses title_color, whereas the number and string wheels use font_black.
        textColor = context.getResources().getColor(R.color.title_color);
    }

    /**
     * The given height is taken as pixels, not dp. Zero or a negative value leaves the field
     * initializer of 50, also in pixels with no dp conversion.
     */
    public WheelBoAdapter(Context context, List<WheelBo> items, int height) {
        this.context = context;
        if (height > 0) {
            this.height = height;
        }
        this.items = items;
        textColor = context.getResources().getColor(R.color.title_color);
    }

    /**
     * Throws if items is null or the index is out of range. getItem is the lookup that returns
     * null instead.
     */
    public String getItemName(int index) {
        return items.get(index).getName();
    }

    public void setItems(List<WheelBo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public long getItemId(int index) {
        return index;
    }

    public Object getItem(int index) {
        if (items != null && items.size() > index) {
            return items.get(index);
        }
        return null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        TextView tv = null;
        if (convertView == null) {
            view = tv = new TextView(context);
            tv.setLayoutParams(new TosGallery.LayoutParams(width, height));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(textColor);
            // Single line plus end ellipsis keeps a long name inside the row's fixed height
            // instead of wrapping.
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            view = convertView;
        }
        if (tv == null) tv = (TextView) view;
        // Bounds are checked before get, so a position past the end leaves a reused row's old text
        // and tag untouched.
        if (items != null && items.size() > 0 && position < items.size()) {
            WheelBo bo = items.get(position);

            if (position < items.size()) {
                tv.setText(bo.getName());
            }
            view.setTag(R.id.tag_wheel, bo);
        }
        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
