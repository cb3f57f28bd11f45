/*
 * Shows a titled list popup at the bottom of an activity, with no cancel row. The title is fixed
 * when the popup is constructed. initView inflates the layout, sets the title and attaches the
 * adapter and the row click handler; addItem fills the list that the adapter reads. show() builds
 * a new focusable PopupWindow, dims the activity window to 0.5 and installs a listener that
 * restores 1.0 on dismissal. Selecting a row passes its TitledMenuItem to the listener and then
 * closes the popup; dismissPopup closes it from code.
 */
package com.zenlavex.homemate.roomfloor.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;

public class BottomTitledPopup {

    private PopupWindow popupWindow;
    private Activity activity = null;
    private View contentView;
    private LayoutInflater inflater;
    private OnTitledItemClickListener listener;
    /**
     * Read directly by the adapter and the click handler, so row positions are indices into this
     * list. Nothing notifies the adapter of later additions, so fill it before show().
     */
    private ArrayList<TitledMenuItem> items = new ArrayList<TitledMenuItem>();

    public BottomTitledPopup(Activity activity, String title) {
        this.activity = activity;
        initView(title);
    }

    public void addItem(TitledMenuItem item) {
        // Null items are skipped, so positions never point at a null entry.
        if (item != null) {
            items.add(item);
        }
    }

    /**
     * Sets the alpha of the whole activity window. show() dims it to 0.5, and
     * TitledDismissListener restores 1.0.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
    }

    public void dismissPopup() {
        // Safe to call before show() or after closing, because it checks both that a popup exists
        // and that it is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    public void initView(String title) {
        inflater = LayoutInflater.from(activity);

        contentView = inflater.inflate(R.layout.bottom_pop_dialog_layout, null);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        TextView titleTv = (TextView) contentView.findViewById(R.id.bottom_popupwindow_title);
        // The title is only ever set here; no other method changes it afterwards.
        titleTv.setText(title);
        ListView moduleListView = (ListView) contentView.findViewById(R.id.bottom_popupwindow_list);
        moduleListView.setDividerHeight(1);
        moduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The listener gets the item before the popup closes. A tap still closes the
                    // popup when no listener is registered.
                    listener.onItemSelected(items.get(position));
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        moduleListView.setAdapter(new TitledItemAdapter());
    }


    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setOnItemClickListener(OnTitledItemClickListener l) {
        // A null argument is ignored, so the current listener stays in place.
        if (l != null)
            this.listener = l;
    }

    public void show() {
        // A new PopupWindow is created around the same content view on every call. The last
        // argument makes it focusable, so it receives the back key.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomDialog);
        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
        popupWindow.setBackgroundDrawable(colorDrawable);
        // Bottom and centre gravity with zero offsets on the decor view, so the full-width popup
        // sits flush on the screen's bottom edge.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpha(0.5f);
        // Attached after showing. It fires however the popup closes, which is how the window alpha
        // always returns to 1.0.
        popupWindow.setOnDismissListener(new TitledDismissListener());
    }


    public interface OnTitledItemClickListener {

        void onItemSelected(TitledMenuItem menuItem);
    }

    class TitledDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    }


    public static class TitledMenuItem {
        /**
         * A color resource id, applied with setBackgroundResource in getView; defaults to white.
         */
        public int backgroundRes = R.color.white;
        /**
         * Opaque to this class; it is handed back in onItemSelected for the caller to identify the
         * row.
         */
        public int itemId;
        public String text;

        public TitledMenuItem(int id, String text) {
            this.itemId = id;
            this.text = text;
        }

        public TitledMenuItem(int id, String text, int backgroundRes) {
            this.itemId = id;
            this.text = text;
            this.backgroundRes = backgroundRes;
        }
    }


    /**
     * Stored as the row view's tag so recycled rows skip the view lookup.
     */
    private class TitledViewHolder {
        private TextView textView;
    }


    public class TitledItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for an empty list, leaving the ListView blank.
            if (items != null && items.size() > 0) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, not the items' itemId values.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            TitledViewHolder vh;
            // New rows are inflated from the shared item layout and tagged; recycled rows reuse
            // the holder stored in their tag.
            if (convertView == null) {
                vh = new TitledViewHolder();
                v = inflater.inflate(R.layout.bottom_menu_popup_item, null);
                vh.textView = (TextView) v.findViewById(R.id.menu_item_text);
                v.setTag(vh);
            } else {
                v = convertView;
                vh = (TitledViewHolder) v.getTag();
            }
            TitledMenuItem menuItem = items.get(position);
            // A null item or empty text leaves the row untouched, so a recycled view keeps the
            // text and background it last showed.
            if (menuItem != null && !StringUtil2.isEmpty(menuItem.text)) {
                vh.textView.setBackgroundResource(menuItem.backgroundRes);
                vh.textView.setText(menuItem.text);
            }
            return v;
        }

    }


}
