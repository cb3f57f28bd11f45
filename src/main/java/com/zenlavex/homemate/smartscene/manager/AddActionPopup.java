/*
 * Shows a bottom popup that lists action items and passes the tapped item to a listener.
 * showActions inflates the layout, makes the close icon dismiss the popup, routes list taps to
 * onItemClick and fills the list through ActionListAdapter. The adapter draws type 0 items as
 * category headers with text only. It draws type 1 items as content rows with an icon, text and an
 * optional bottom divider, and it reuses rows through holders kept in view tags.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.popup.CommonPopup;

import java.util.ArrayList;
import java.util.List;

public class AddActionPopup extends CommonPopup implements AdapterView.OnItemClickListener, View.OnClickListener {

    private View popupView;

    private OnActionItemListener itemListener;

    /**
     * The same activity serves as both the popup context and the activity. A null listener is
     * allowed, and item taps are then ignored.
     */
    public AddActionPopup(Activity activity, OnActionItemListener listener) {
        mCommonPopupContext = activity;
        mActivity = activity;
        itemListener = listener;
    }


    public interface OnActionItemListener {
        void onActionItemSelected(AddActionItem item);
    }

    /**
     * A new popup view is inflated on every call, so earlier views are not reused. A null list
     * shows an empty list.
     */
    public void showActions(List<AddActionItem> items) {
        popupView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_add_action_new, null);
        ListView actionList = popupView.findViewById(R.id.lv_action);
        ImageView close = popupView.findViewById(R.id.iv_close);
        actionList.setOnItemClickListener(this);
        close.setOnClickListener(this);
        ActionListAdapter adapter = new ActionListAdapter(items);
        actionList.setAdapter(adapter);
        show(mCommonPopupContext, popupView, true, true, R.style.anim_menu_bottombar);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled, and any other click does nothing.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemListener != null) {
            // getItemAtPosition returns the adapter's getItem value, so anything that is not an
            // AddActionItem is dropped before the listener is called.
            Object obj = parent.getItemAtPosition(position);
            if (obj == null || !(obj instanceof AddActionItem))
                return;

            AddActionItem item = (AddActionItem) obj;
            itemListener.onActionItemSelected(item);
        }
    }


    class ActionListAdapter extends BaseAdapter {

        /**
         * ListView needs getItemViewType to return values from 0 up to this count minus one. That
         * range covers the header type 0 and the content type 1.
         */
        private final static int VIEW_TYPE_COUNT = 2;

        private List<AddActionItem> items;


        public ActionListAdapter(List<AddActionItem> items) {
            setItems(items);
        }

        /**
         * The given list is kept, not copied, so the adapter sees later changes to it. A null list
         * becomes an empty list, so getCount returns 0.
         */
        public void setItems(List<AddActionItem> items) {
            if (items == null)
                this.items = new ArrayList<>();
            else
                this.items = items;
        }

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
            // Each row's position doubles as its id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // A null item is treated as a content row of type 1.
            AddActionItem item = items.get(position);
            if (item != null)
                return item.getActionItemType();

            //默认类型
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ContentHolder contentHolder = null;
            CategoryHolder categoryHolder = null;
            View view = convertView;
            // A recycled convertView comes from a row of the same view type, so its tag holds the
            // matching holder class.
            if (convertView == null) {
                if (type == 0) {
                    categoryHolder = new CategoryHolder();
                    view = View.inflate(parent.getContext(), R.layout.action_list_item_category, null);
                    categoryHolder.categoryName = view.findViewById(R.id.tv_action_category_name);
                    view.setTag(categoryHolder);
                } else if (type == 1) {
                    contentHolder = new ContentHolder();
                    view = View.inflate(parent.getContext(), R.layout.action_list_item_content, null);
                    contentHolder.icon = view.findViewById(R.id.iv_item_icon);
                    contentHolder.text = view.findViewById(R.id.tv_item_text);
                    contentHolder.divider = view.findViewById(R.id.line);
                    view.setTag(contentHolder);
                }
            } else {
                if (type == 0) {
                    categoryHolder = (CategoryHolder) view.getTag();
                } else if (type == 1) {
                    contentHolder = (ContentHolder) view.getTag();
                }
            }

            AddActionItem item = items.get(position);
            // For a null item the row is returned unbound, so a reused row keeps what it showed
            // before.
            if (item == null)
                return view;
            switch (type) {
                case 0:
                    categoryHolder.categoryName.setText(item.getActionItemText());
                    break;
                case 1:
                    contentHolder.icon.setImageResource(item.getActionItemIconResId());
                    contentHolder.text.setText(item.getActionItemText());
                    // When the item asks for no bottom line, the divider is set to GONE, which
                    // also removes its space from the layout.
                    contentHolder.divider.setVisibility(item.isShowBottomLine() ? View.VISIBLE : View.GONE);
                    break;
            }
            return view;
        }

        class CategoryHolder {
            TextView categoryName;
        }

        class ContentHolder {
            ImageView icon;
            TextView text;
            View divider;
        }

    }
}
