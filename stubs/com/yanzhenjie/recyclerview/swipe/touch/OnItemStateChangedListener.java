// Stand-in for SwipeRecyclerView (yanzhenjie), whose served build is on android.support: drag/swipe state of rows.
package com.yanzhenjie.recyclerview.swipe.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemStateChangedListener {

    /**
     * @param actionState ItemTouchHelper.ACTION_STATE_IDLE, ACTION_STATE_SWIPE or ACTION_STATE_DRAG;
     *                    viewHolder is null when it goes back to idle.
     */
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
