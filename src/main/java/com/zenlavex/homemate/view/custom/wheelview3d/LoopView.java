/*
 * Shows a list of strings as the rows of a non-cycling WheelView and gives the wheel's selection
 * back as a plain index. setItems copies the strings into this view's own list, and the inner
 * adapter reads that list for its count and its row text, so later changes to the caller's list
 * reach the wheel only through another setItems call. Each row is a centred, black, 18sp TextView
 * of fixed height, reused when the wheel hands back an earlier row.
 */
package com.zenlavex.homemate.view.custom.wheelview3d;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items (the iOS-style hour and minute wheels). It shows the items on the app's
 * WheelView and reports the selected item by its position.
 */
public class LoopView extends FrameLayout {
    /**
     * Row height in dp; getView converts it to pixels with the display density, e.g. 40 dp at
     * density 2.75 gives 110 px.
     */
    private static final int ITEM_HEIGHT_DP = 40;

    private final WheelView wheelView;
    private final List<String> items = new ArrayList<>();
    private final ItemAdapter adapter = new ItemAdapter();

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wheelView = new WheelView(context);
        // Cycling is off, so the wheel stops at its first and last item instead of wrapping
        // around.
        wheelView.setScrollCycle(false);
        addView(wheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        wheelView.setAdapter(adapter);
    }

    public void setItems(List<String> newItems) {
        // The list is cleared and refilled so that it stays owned by this view; a null argument
        // leaves the wheel empty.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // The adapter is set again before the change notice, so the wheel rebuilds its rows from
        // the refilled list.
        wheelView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /** Position of the selected item, 0 when there are no items. */
    public int getSelectedItem() {
        int position = wheelView.getSelectedItemPosition();
        return position < 0 ? 0 : position;
    }

    /** Selects the item at position (clamped to the items there are). */
    public void setSelectItem(int position) {
        wheelView.setSelection(position);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so ids shift whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a TextView from an earlier call is reused; anything else gets a new view with
            // the fixed height and style, while the text is set on every call.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : null;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                        parent.getResources().getDisplayMetrics());
                textView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(18);
            }
            textView.setText(items.get(position));
            return textView;
        }
    }
}
