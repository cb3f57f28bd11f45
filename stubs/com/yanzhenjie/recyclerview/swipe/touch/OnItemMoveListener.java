// Stand-in for SwipeRecyclerView (yanzhenjie), whose served build is on android.support: drag and swipe-away of rows.
package com.yanzhenjie.recyclerview.swipe.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemMoveListener {

    /**
     * A dragged row passes over another one; return true when the data was moved.
     */
    boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    /**
     * A row was swiped away.
     */
    void onItemDismiss(RecyclerView.ViewHolder srcHolder);
}
