/*
 * Drop-down PopupWindow that lists SelectMenu titles under an anchor view. addAction appends
 * entries and marks the menu dirty; show rebuilds the list adapter only when dirty, then drops
 * below the anchor. A row click dismisses the popup first and then hands the entry and its
 * position to the registered listener. Both constructors make the window focusable, dismissable by
 * outside touches and wrap-content sized; the second can also fix the panel width.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;

/**
 * Description: 下拉菜单
 *
 */
public class SelectMenuPopup extends PopupWindow {
    private Context mContext;
    private ListView mListView;

    private LayoutInflater inflater;
    private ArrayList<SelectMenu> mActionItems = new ArrayList<SelectMenu>();

    private PopupWindowOnItemClickListener mItemOnClickListener;
    private BaseAdapter mBaseAdapter;
    /**
     * Set by addAction and cleared by populateActions, so show rebuilds the adapter only after new
     * entries arrive.
     */
    private boolean mIsDirty;
    private LinearLayout llPopup;

    public interface PopupWindowOnItemClickListener {
        void onItemClick(SelectMenu selectMenu, int position);
    }

    public SelectMenuPopup(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so outside touches can dismiss the popup on platform
        // versions that need one.
        setBackgroundDrawable(new BitmapDrawable());
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popupwindo_selectmenu_layout, null);
        setContentView(contentView);
        initUI();
    }

    /**
     * width is in dp and becomes rounded pixels on ll_popup only when
     * CommonUtil2.isChineseOrTaiwan is true; otherwise the layout's own width stays.
     */
    public SelectMenuPopup(Context context, int width) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popupwindo_selectmenu_layout, null);
        setContentView(contentView);
        llPopup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llPopup.getLayoutParams();
        if (CommonUtil2.isChineseOrTaiwan()) {
            params.width = CommonUtil2.dpToPxRounded(mContext, width);
            llPopup.setLayoutParams(params);
        }
        initUI();
    }

    private void initUI() {
        mListView = (ListView) getContentView().findViewById(R.id.title_list);

        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Looks the entry up in mActionItems by the clicked position, so the list must match what
        // the adapter showed.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dismiss();

                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
    }


    /**
     * 创建菜单列表适配器
     */
    private void populateActions() {
        // Creates a new adapter that reads mActionItems live, recycling row views through the
        // holder kept in each view's tag.
        mIsDirty = false;
        mBaseAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                DeviceTypeHolder holder;
                if (convertView == null) {
                    holder = new DeviceTypeHolder();
                    convertView = inflater.inflate(R.layout.select_menu_popup_item, null);
                    holder.itemTextView = (TextView) convertView
                            .findViewById(R.id.menu_item_text);
                    convertView.setTag(holder);
                } else {
                    holder = (DeviceTypeHolder) convertView.getTag();
                }
                SelectMenu deviceTypeInfo = mActionItems.get(position);
                // A null entry or empty title leaves the text as it was, so a recycled row can
                // still show an earlier title.
                if (deviceTypeInfo != null
                        && !StringUtil2.isEmpty(deviceTypeInfo.mTitle)) {
                    holder.itemTextView.setText(deviceTypeInfo.mTitle);
                }
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public int getCount() {
                return mActionItems.size();
            }
        };

        mListView.setAdapter(mBaseAdapter);
    }


    /**
     * Null entries are ignored; duplicates are appended again.
     */
    public void addAction(SelectMenu deviceTypeInfo) {
        if (deviceTypeInfo != null) {
            mActionItems.add(deviceTypeInfo);
            mIsDirty = true;
        }
    }


    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public SelectMenu getAction(int position) {
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }

    /**
     * Has no effect until show has built an adapter; afterwards it refreshes rows from
     * mActionItems without rebuilding, and leaves mIsDirty as it is.
     */
    public void notifyData() {
        if (mBaseAdapter != null) {
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    public void setItemOnClickListener(
            PopupWindowOnItemClickListener onItemClickListener) {
        this.mItemOnClickListener = onItemClickListener;
    }

    public void show(View anchor) {
        // If nothing was added before the first show, no adapter is ever set and the list appears
        // empty.
        if (mIsDirty) {
            populateActions();
        }

        showAsDropDown(anchor);
    }

    private class DeviceTypeHolder {
        private TextView itemTextView;
    }

}
