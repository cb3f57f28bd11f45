/*
 * Shows a popup with a title, a selectable list of HMItem rows and one or two bottom buttons.
 * Callers configure it through chained setters and then call showListPopup, which inflates the
 * layout and builds an HMItemAdapter that gets this popup as its click listener. It also caps the
 * list height when the rows exceed maxItemCount. onClick updates selection flags in the shared
 * item list and applies single-select when that mode is on. It then reports the current selection
 * and refreshes the adapter. Settings are read once in showListPopup, so they must be made before
 * it is called.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.common.item.HMItemAdapter;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.HMRecycleView;
import com.zenlavex.homemate.view.dialog.DialogConfig;

import java.util.ArrayList;
import java.util.List;

public class ListPopup extends CommonPopup implements View.OnClickListener {
    private DialogConfig mDialogConfig;
    private View.OnClickListener leftButtonClickListener;
    private String leftButtonText;
    private int leftButtonTextColor;
    private HMItemAdapter mListAdapter;
    private List<HMItem> mHMItems;
    private Activity mActivity;
    private View.OnClickListener rightButtonClickListener;
    private String rightButtonText;
    private int rightButtonTextColor;
    private String title;
    private Object mTag;
    /**
     * Row count above which the list height is capped in showListPopup.
     */
    private int maxItemCount = 5;
    private OnListSelectListener mOnListSelectListener;

    public ListPopup(Activity activity) {
        mActivity = activity;
        mDialogConfig = getDefaultDialogConfig();
    }

    /**
     * Defaults: two buttons, not cancelable, stays open after a selection, multi-selection flag
     * set.
     */
    private DialogConfig getDefaultDialogConfig() {
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setButtonNumber(2).setCancelable(false).setDismissAfterSelect(false).setMultiSelection(true);
        return dialogConfig;
    }

    /**
     * Changes only the flags on the item objects; the adapter is not refreshed here.
     */
    public ListPopup clearSelectedItems() {
        if (CollectionUtils.isNotEmptyCollection(mHMItems)) {
            for (HMItem hmItem : mHMItems) {
                hmItem.setSelected(false);
            }
        }
        return this;
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    /**
     * Builds a new list in the original order of mHMItems; returns an empty list when nothing has
     * been shown yet.
     */
    public List<HMItem> getSelectedItems() {
        List<HMItem> hmItems = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(mHMItems)) {
            for (HMItem item : mHMItems) {
                if (item.isSelected()) {
                    hmItems.add(item);
                }
            }
        }
        return hmItems;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * Expects the clicked view to carry its HMItem under R.id.tag_hmitem, and relies on
     * showListPopup having already created mListAdapter.
     */
    @Override
    public final void onClick(final View view) {
        final Object item = view.getTag(R.id.tag_hmitem);
        if (item != null && item instanceof HMItem) {
            final HMItem hmItem = (HMItem) item;
            // The toggle happens first, so in multi-select mode the flipped value is what gets
            // copied to the item in mHMItems with the same id.
            hmItem.setSelected(!hmItem.isSelected());
            if (CollectionUtils.isNotEmptyCollection(mHMItems)) {
                final String id = hmItem.getId();
                for (HMItem item2 : mHMItems) {
                    // Single-select sets the clicked id true whatever the toggle gave, so clicking
                    // the selected row keeps it selected. Example: with A, B, C and B selected,
                    // clicking A yields A true, B false, C false.
                    if (isSingleSelect) {
                        if (DigitTextUtil.equalsNonNull(item2.getId(), id)) {
                            item2.setSelected(true);
                        } else {
                            item2.setSelected(false);
                        }
                    } else {
                        // Only the first item with a matching id is updated because of the break.
                        if (DigitTextUtil.equalsNonNull(item2.getId(), id)) {
                            item2.setSelected(hmItem.isSelected());
                            break;
                        }
                    }
                }
            }
            // The listener gets a list built after the flags were updated.
            if (mOnListSelectListener != null) {
                mOnListSelectListener.onListSelected(getSelectedItems());
            }
            // Passing the same list again makes the adapter redraw the new selection state.
            mListAdapter.setItems(mHMItems);
            // Dismissal happens only after the listener and the refresh have run.
            if (mDialogConfig.isDismissAfterSelect()) {
                dismiss();
            }
        } else {
            // A tag that is missing or not an HMItem is logged and the click is ignored.
            MyLogger.kLog().w("无法获取列表数据。" + item);
        }
    }

    @Override
    protected void onPopupDismiss() {
        super.onPopupDismiss();
    }

    /**
     * Read when the adapter is created and again on every click, so a later change affects click
     * handling but not the adapter's mode.
     */
    private boolean isSingleSelect = false;

    /**
     * A null config restores the defaults, so mDialogConfig is never null when showListPopup and
     * onClick read it.
     */
    public ListPopup setDialogConfig(final DialogConfig dialogConfig) {
        if (dialogConfig == null) {
            mDialogConfig = getDefaultDialogConfig();
            return this;
        }
        mDialogConfig = dialogConfig;
        return this;
    }

    public ListPopup setLeftButtonClickListener(final View.OnClickListener leftButtonClickListener) {
        this.leftButtonClickListener = leftButtonClickListener;
        return this;
    }

    public ListPopup setLeftButtonText(final String leftButtonText) {
        this.leftButtonText = leftButtonText;
        return this;
    }

    public ListPopup setLeftButtonTextColor(final int leftButtonTextColor) {
        this.leftButtonTextColor = leftButtonTextColor;
        return this;
    }

    /**
     * Non-positive values fall back to 5. Example: 0 or -3 stores 5, and 8 stores 8.
     */
    public void setMaxItemCount(int maxItemCount) {
        if (maxItemCount <= 0) {
            maxItemCount = 5;
        }
        this.maxItemCount = maxItemCount;
    }

    public void setOnListSelectListener(OnListSelectListener onListSelectListener) {
        mOnListSelectListener = onListSelectListener;
    }

    public ListPopup setRightButtonClickListener(final View.OnClickListener rightButtonClickListener) {
        this.rightButtonClickListener = rightButtonClickListener;
        return this;
    }

    public ListPopup setRightButtonText(final String rightButtonText) {
        this.rightButtonText = rightButtonText;
        return this;
    }

    public ListPopup setRightButtonTextColor(final int rightButtonTextColor) {
        this.rightButtonTextColor = rightButtonTextColor;
        return this;
    }

    public void setSingleSelect(final boolean singleSelect) {
        isSingleSelect = singleSelect;
    }

    public void setTag(final Object tag) {
        mTag = tag;
    }

    public ListPopup setTitle(final String title) {
        this.title = title;
        return this;
    }

    /**
     * data must be non-null because its size is read below. The same list instance is kept, so
     * later selection changes alter the caller's items.
     */
    public void showListPopup(final List<HMItem> data) {
        mHMItems = data;
        MyLogger.kLog().d("List data." + data);
        final Context applicationContext = mActivity.getApplicationContext();

        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_list, null);
        // Back is consumed and forwarded to onPopupBackPressed, which does nothing unless
        // overridden. Other keys fall through.
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    MyLogger.kLog().d("Popup back pressed.");
                    onPopupBackPressed();
                    return true;
                }
                return false;
            }
        });
        final TextView tvTitle = contentView.findViewById(R.id.title_tv);
        // An empty or null title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        //限制最大高度
        int[] screenSize = CommonUtil2.getScreenSizePixels(mActivity);
        mListAdapter = new HMItemAdapter(applicationContext, data, this);
        mListAdapter.setSelectMode(isSingleSelect);
        final HMRecycleView listView = contentView.findViewById(R.id.rv_list);
        listView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Only lists longer than maxItemCount get a fixed height of one third of the second value
        // from getScreenSizePixels. Example: if that value is 1920, the height becomes 640 px.
        // Shorter lists keep the layout's own params.
        if (data.size() > maxItemCount) {
            int maxHeight = screenSize[1] / 3;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
            listView.setLayoutParams(layoutParams);
        }
        listView.setAdapter(mListAdapter);
        final TextView tvLeft = contentView.findViewById(R.id.tv_left);
        final View line = contentView.findViewById(R.id.line);

        final TextView tvRight = contentView.findViewById(R.id.tv_right);
        // A button count of 1 hides the right button and its divider; any other value shows both.
        if (mDialogConfig.getButtonNumber() == 1) {
            line.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);
        }
        // Text, color and listener are applied even if never set, so unset values reach the views
        // as null or 0.
        tvLeft.setText(leftButtonText);
        tvLeft.setTextColor(leftButtonTextColor);
        tvLeft.setOnClickListener(leftButtonClickListener);
        tvRight.setText(rightButtonText);
        tvRight.setTextColor(rightButtonTextColor);
        tvRight.setOnClickListener(rightButtonClickListener);
        show(contentView, true);
    }

    /**
     * Hook called on Back; empty here.
     */
    public void onPopupBackPressed(){

    }

    /**
     * Called after each handled row click with every item currently selected.
     */
    public interface OnListSelectListener {
        void onListSelected(final List<HMItem> selectedItems);
    }

}
