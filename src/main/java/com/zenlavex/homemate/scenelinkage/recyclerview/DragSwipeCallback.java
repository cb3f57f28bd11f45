/*
 * Drives ItemTouchHelper for a RecyclerView. It limits dragging to an inclusive range of adapter
 * positions set by setRange, passes in-range moves and swipe dismissals to an ItemActionListener,
 * and fades items as they slide sideways. onSelectedChanged captures the item's background when a
 * drag or swipe starts, and clearView restores it and then fires the optional ClearCallback, so
 * both methods share savedBackground and savedBackgroundColor. Long-press dragging is off, so a
 * drag has to be started from outside with ItemTouchHelper.startDrag.
 */
package com.zenlavex.homemate.scenelinkage.recyclerview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class DragSwipeCallback extends ItemTouchHelper.Callback {
    /**
     * Together with endPosition this bounds an inclusive range, checked in getMovementFlags for
     * the picked item and in onMove for the landing spot; the defaults cover every position.
     */
    private int startPosition = 0;//可拖动的初始位置
    private int endPosition = Integer.MAX_VALUE;//可拖动的结束位置

    /**
     * Receives moves and dismissals; it is called without a null check, so the constructor must be
     * given a non-null listener.
     */
    private ItemActionListener itemActionListener;

    public DragSwipeCallback(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public interface ItemActionListener {
        void onItemDismissed(int position);

        void onMove(int fromPosition, int toPosition);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Returning false keeps ItemTouchHelper from starting drags on long press, so drags begin
        // only through startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * Background drawable captured when an item is first selected; it stays null when that item
     * had no background.
     */
    private Drawable savedBackground = null;
    /**
     * A value of -1 means no colour was captured; 0 is stored when the item had no background, and
     * clearView then applies it as a transparent colour.
     */
    private int savedBackgroundColor = -1;

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder targetViewHolder) {
        //当不再拖动目标或者滑动成功后当前targetViewHolder的状态会更新，一般都是在这里对recyclerview的item进行更新
        super.clearView(recyclerView, targetViewHolder);
        // Undoes the fade from onChildDraw, so a finished or cancelled swipe leaves the row fully
        // opaque.
        targetViewHolder.itemView.setAlpha(1.0f);
        // Neither saved field is cleared here, so the capture in onSelectedChanged happens only
        // once for the lifetime of this callback.
        if (savedBackground != null) {
            targetViewHolder.itemView.setBackgroundDrawable(savedBackground);
        }
        if (savedBackgroundColor != -1) {
            targetViewHolder.itemView.setBackgroundColor(savedBackgroundColor);
        }
        // Fired each time a drag or swipe ends, after the view's alpha and background are
        // restored.
        if (this.clearCallback != null) {
            clearCallback.onClear();
        }
    }

    /**
     * 设置可拖动的范围
     *
     * @param positionStart
     * @param positionEnd
     */
    public void setRange(int positionStart, int positionEnd) {
        // Both bounds are inclusive; for example, setRange(2, 5) lets items 2 to 5 be picked up
        // and forwards only drops onto positions 2 to 5.
        this.startPosition = positionStart;
        this.endPosition = positionEnd;
        MyLogger.kLog().d("startPosition:" + startPosition + ",endPosition:" + endPosition);
    }

    private ClearCallback clearCallback;

    public interface ClearCallback {
        void onClear();
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public DragSwipeCallback setClearCallback(ClearCallback clearCallback) {
        this.clearCallback = clearCallback;
        return this;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //支持的移动方向(上下左右移动)。
        final int position = viewHolder.getAdapterPosition();
        // NO_POSITION (-1) is rejected, as is anything outside the range, and returning 0 makes
        // the item undraggable; with range 2..5, an item at 1 gets 0.
        if (position > -1 && position >= startPosition && position <= endPosition) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // Grids reorder in all four directions; both branches pass 0 as the swipe flags.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else {
                // Linear lists only reorder vertically.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
        } else {
            MyLogger.kLog().d("position:" + position);
            return 0;
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls linearly with horizontal distance: on a 400 px wide item, dX = -100
            // gives 1 - 100/400 = 0.75, and a full-width slide gives 0.
            final float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            // For swipes, the translation is set here instead of calling super, so this
            // fade-and-slide replaces the default swipe drawing.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drags keep the default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // Only the target position is checked; with range 2..5, a move from 3 onto 7 is logged and
        // not forwarded.
        if (toPosition >= startPosition && toPosition <= endPosition) {
            itemActionListener.onMove(fromPosition, toPosition);
        } else {
            MyLogger.kLog().d("fromPosition:" + fromPosition + ",toPosition:" + toPosition);
        }
        // ItemTouchHelper treats true as a completed move; the adapter change itself is left to
        // the listener's onMove.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, whether drag or swipe, takes this branch; the return to idle is
        // handled by clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            //保存item原来的背景，在clearView中恢复
            if (savedBackground == null && savedBackgroundColor == -1) {
                Drawable drawable = viewHolder.itemView.getBackground();
                if (drawable == null) {
                    savedBackgroundColor = 0;
                } else {
                    // newDrawable from the constant state gives a separate instance, so later
                    // changes to the view's own drawable do not alter the saved copy.
                    savedBackground = drawable.getConstantState().newDrawable();
                }
            }

            if (savedBackground != null) {
                // Each selection gives the view a fresh instance, so the saved drawable itself is
                // never attached to a view.
                savedBackground = savedBackground.getConstantState().newDrawable();
            }
            // When no drawable was captured, this clears the item's background while it is
            // selected.
            viewHolder.itemView.setBackgroundDrawable(savedBackground);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        //当用户滑动item时的回调
        final int position = viewHolder.getAdapterPosition();
        // A -1 position, for a holder no longer bound to an item, is logged instead of reported.
        if (position > -1) {
            itemActionListener.onItemDismissed(position);
        } else {
            MyLogger.kLog().d("position:" + position);
        }
    }
}
