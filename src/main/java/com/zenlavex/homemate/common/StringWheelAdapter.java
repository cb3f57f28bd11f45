/*
 * Supplies TosGallery wheel rows from a list of strings, each a centred TextView 50 dp high that
 * shows its string unchanged. setItems swaps the list and notifies the wheel. getView reuses rows
 * and tags each one with its string under R.id.tag_wheel.
 */
package com.zenlavex.homemate.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;

import java.util.List;

public class StringWheelAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private int width = ViewGroup.LayoutParams.FILL_PARENT;
    private int height = DEFAULT_HEIGHT;
    private static final int DEFAULT_HEIGHT = 50;
    private final int textColor;

    public StringWheelAdapter(Context context, List<String> items) {
        this.context = context;
        height = (int) CommonUtil2.dpToPx(context, DEFAULT_HEIGHT);
        this.items = items;
        textColor = context.getResources().getColor(R.color.font_black);
    }

    /**
     * Reads the list directly, so it throws when items is null or the index is out of range.
     * getItem instead returns null for a null list or an index at or past the end.
     */
    public String getItemName(int index) {
        return items.get(index);
    }

    public void setItems(List<String> items) {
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
        // Styling happens only for new rows. The text size is in sp, so it follows the system font
        // scale.
        if (convertView == null) {
            view = tv = new TextView(context);
            tv.setLayoutParams(new TosGallery.LayoutParams(width, height));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(textColor);
        } else {
            view = convertView;
        }
        if (tv == null) tv = (TextView) view;
        // With a null or empty list, a reused row keeps the text and tag it had before.
        if (items != null && items.size() > 0) {
            String value = items.get(position);

            if (position < items.size()) {
                tv.setText(value);
            }
            // The tag is the string itself, so readers get the same value that is shown.
            view.setTag(R.id.tag_wheel, value);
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
