/*
 * Shows caller-supplied menu rows in a popup at the bottom of an activity, with a cancel label
 * beneath them. The constructor inflates the content view once and wires the list and cancel
 * handlers. addMenuItem fills the list that the adapter reads. show() then builds a fresh
 * PopupWindow, dims the activity window and installs a dismiss listener that restores full
 * opacity. Tapping a row hands its MenuItem to the registered listener and closes the popup;
 * cancel only closes it.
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

public class BottomMenuPopup {

    private PopupWindow popupWindow;
    private Activity activity = null;
    private View contentView;
    private LayoutInflater inflater;
    private OnMenuItemClickListener listener;
    /**
     * The adapter and the row click handler both read this list directly, so a clicked position
     * maps straight to the item at that index. Nothing here notifies the adapter of later changes,
     * so items are best added before show().
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();


    public BottomMenuPopup(Activity activity) {
        this.activity = activity;
        initView();
    }

    public void addMenuItem(MenuItem item) {
        // Null items are dropped, so list indices and row positions stay in step.
        if (item != null) {
            menuItems.add(item);
        }
    }

    /**
     * Changes the alpha of the whole activity window, not of the popup. show() passes 0.5 to dim
     * the screen, and the dismiss listener passes 1.0 to undo it.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
    }

    public void dismissPopup() {
        // The guard makes this a no-op before the first show() or once the popup has already
        // closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    public void initView() {
        inflater = LayoutInflater.from(activity);

        contentView = inflater.inflate(R.layout.bottom_menu_window_layout, null);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false never consumes a touch, so the view's default touch handling
                // still runs.
                return false;
            }
        });
        TextView cancelTv = (TextView) contentView.findViewById(R.id.cancel_text);
        ListView moduleListView = (ListView) contentView.findViewById(R.id.bottom_popupwindow_list);
        moduleListView.setDividerHeight(1);
        moduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes menuItems directly. The listener is told before the
                    // popup closes, and the popup closes even when no listener is set.
                    listener.onItemSelected(menuItems.get(position));
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        moduleListView.setAdapter(new MenuItemAdapter());

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; the listener is not notified.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }


    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        // Null is ignored, so a listener can be replaced but never cleared.
        if (l != null)
            this.listener = l;
    }

    public void show() {
        // Each call wraps the same content view in a new PopupWindow. The final true makes the
        // popup focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomDialog);
        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
        popupWindow.setBackgroundDrawable(colorDrawable);
        // Anchored to the decor view with bottom and centre gravity and zero offsets, so the
        // MATCH_PARENT popup spans the bottom edge of the screen.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpha(0.5f);
        // Registered after showing; it runs on every dismissal path, which is what undoes the 0.5
        // dimming.
        popupWindow.setOnDismissListener(new MenuDismissListener());
    }


    public interface OnMenuItemClickListener {

        void onItemSelected(MenuItem menuItem);
    }

    class MenuDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    }


    public static class MenuItem {
        /**
         * Defaults to the white color resource; getView passes it to setBackgroundResource.
         */
        public int backgroundRes = R.color.white;
        /**
         * A caller-chosen id, carried back unchanged through onItemSelected so callers can tell
         * rows apart.
         */
        public int itemId;
        public String text;

        public MenuItem(int id, String text) {
            this.itemId = id;
            this.text = text;
        }

        public MenuItem(int id, String text, int backgroundRes) {
            this.itemId = id;
            this.text = text;
            this.backgroundRes = backgroundRes;
        }
    }


    /**
     * Kept in each row's tag, so a recycled row skips findViewById.
     */
    private class MenuViewHolder {
        private TextView textView;
    }


    public class MenuItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty list yields 0, so the ListView shows no rows.
            if (menuItems != null && menuItems.size() > 0) {
                return menuItems.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (menuItems != null) {
                return menuItems.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, not itemId values.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            MenuViewHolder vh = null;
            // A fresh row is inflated and tagged with its holder; a recycled convertView reuses
            // the holder stored in its tag.
            if (convertView == null) {
                vh = new MenuViewHolder();
                v = inflater.inflate(R.layout.bottom_menu_popup_item, null);
                vh.textView = (TextView) v.findViewById(R.id.menu_item_text);
                v.setTag(vh);
            } else {
                v = convertView;
                vh = (MenuViewHolder) v.getTag();
            }
            MenuItem menuItem = menuItems.get(position);
            // Rows whose item is null or has empty text are left as they are, so a recycled view
            // keeps its previous text and background.
            if (menuItem != null && !StringUtil2.isEmpty(menuItem.text)) {
                vh.textView.setBackgroundResource(menuItem.backgroundRes);
                vh.textView.setText(menuItem.text);
            }
            return v;
        }

    }


}
