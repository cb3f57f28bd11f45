package com.zenlavex.homemate.roomfloor.widget.dialog;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Bottom sheet listing choices (an HMListDialog) with the options the pickers set: title shown or
 * not, row alignment, each row's value (its subtitle) at the row's end, per-row text colours.
 */
public class ActionSheetDialog extends HMListDialog {
    private boolean showSelected;
    private boolean showSubTitle = true;
    private boolean scrollable = true;

    public ActionSheetDialog(Context context, ArrayList<DialogItem> items, View animateView) {
        super(context, items, animateView);
    }

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context, items, animateView);
    }

    public void setShowTitle(boolean showTitle) {
        setTitleVisible(showTitle);
    }

    /** Whether a chosen row is marked; rows carry no mark here. */
    public void setShowSelected(boolean showSelected) {
        this.showSelected = showSelected;
    }

    public void setShowSubTitle(boolean showSubTitle) {
        this.showSubTitle = showSubTitle;
    }

    public void setShowItemValue(boolean showItemValue) {
        this.showItemValue = showItemValue;
    }

    /** The list scrolls when it is longer than the screen in any case. */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * @param gravity 0 centred, 1 at the start
     */
    public void setItemGravity(int gravity) {
        this.itemGravity = gravity;
    }

    public ActionSheetDialog setItemTextColor(int position, int color) {
        setItemTextColorAt(position, color);
        return this;
    }

    public void setOnOperItemClickListener(OnOperItemClickListener listener) {
        setOperItemListener(listener);
    }
}
