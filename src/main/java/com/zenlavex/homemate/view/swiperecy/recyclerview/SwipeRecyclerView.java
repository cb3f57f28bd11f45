/*
 * Wraps each adapter set on it in an inner AdapterWrapper that creates the origin's view holders
 * as usual, then uses reflection to swap each itemView for a SwipeMenuLayout holding the original
 * view. On each bind the wrapper asks the menu creator for fresh left and right menus and gives
 * one to the row, with the shared click listener and the row's enabled state from
 * disabledMenuPositions. An ItemTouchHelper attached in the constructor drives long-press
 * reordering through the move listener. The wrapper forwards the origin's change notices only
 * while it observes the origin, which attaching and detaching turn on and off.
 */
package com.zenlavex.homemate.view.swiperecy.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.view.swiperecy.recyclerview.touch.OnItemMoveListener;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A RecyclerView whose rows can show a button menu when swiped left ({@link #setSwipeMenuCreator},
 * {@link #setOnItemMenuClickListener}) and be reordered by a long-press drag
 * ({@link #setLongPressDragEnabled}, {@link #setOnItemMoveListener}). The adapter given to
 * {@link #setAdapter} is wrapped: each row view is put into a {@link SwipeMenuLayout}, which becomes
 * the row's itemView.
 */
public class SwipeRecyclerView extends RecyclerView {
    /**
     * Read on every bind, so a creator set later applies to each row when it is next bound.
     */
    private SwipeMenuCreator swipeMenuCreator;
    private OnItemMenuClickListener menuClickListener;
    private OnItemMoveListener itemMoveListener;
    private boolean longPressDragEnabled;
    /**
     * Positions whose menu is off; a missing key means enabled, the default for every row.
     */
    private final SparseBooleanArray disabledMenuPositions = new SparseBooleanArray();
    private final ItemTouchHelper touchHelper;

    public SwipeRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attached once for the life of the view; DragCallback decides on each gesture whether it
        // drags.
        touchHelper = new ItemTouchHelper(new DragCallback());
        touchHelper.attachToRecyclerView(this);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        swipeMenuCreator = creator;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        menuClickListener = listener;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        itemMoveListener = listener;
    }

    /**
     * Has effect only while a move listener is also set; see DragCallback.isLongPressDragEnabled.
     */
    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    /**
     * Turns the swipe menu of one row on or off (a row whose menu is off doesn't swipe).
     */
    public void setSwipeItemMenuEnabled(int position, boolean enabled) {
        if (enabled) {
            // Enabling deletes the key instead of storing false, so the array holds only disabled
            // rows.
            disabledMenuPositions.delete(position);
        } else {
            disabledMenuPositions.put(position, true);
        }
        // A row bound right now is updated at once; other rows pick the setting up in bindMenu
        // when bound.
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null && holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).setSwipeEnabled(enabled);
        }
    }

    public boolean isSwipeItemMenuEnabled(int position) {
        return !disabledMenuPositions.get(position, false);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // A null adapter passes through unwrapped; any other adapter is wrapped anew on each call,
        // so getAdapter returns the wrapper, not the adapter given.
        super.setAdapter(adapter == null ? null : new AdapterWrapper(adapter));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Adapter adapter = getAdapter();
        // observeOrigin returns true only if the wrapper wasn't observing; notices from the origin
        // were not forwarded in that time, so a full refresh follows.
        if (adapter instanceof AdapterWrapper && ((AdapterWrapper) adapter).observeOrigin(true)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Adapter adapter = getAdapter();
        if (adapter instanceof AdapterWrapper) {
            ((AdapterWrapper) adapter).observeOrigin(false);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The adapter given to {@link #setAdapter}, without its wrapper.
     */
    @Nullable
    public Adapter getOriginAdapter() {
        Adapter adapter = getAdapter();
        // Null when no adapter is set; an adapter set on the base class without the wrapper is
        // returned as it is.
        return adapter instanceof AdapterWrapper ? ((AdapterWrapper) adapter).origin : adapter;
    }

    /**
     * Puts the origin adapter's rows into swipe layouts and passes its change notices on.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private class AdapterWrapper extends Adapter<ViewHolder> {
        private final Adapter origin;
        private final AdapterDataObserver originObserver;
        private boolean observingOrigin;

        AdapterWrapper(Adapter origin) {
            this.origin = origin;
            // Set in the constructor, before any observer registers, since RecyclerView refuses to
            // change stable ids once the adapter has observers.
            setHasStableIds(origin.hasStableIds());
            // Each notice is sent on from the wrapper with the same positions, since wrapper and
            // origin positions match one to one.
            originObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A range move is sent as one single move per item, each end shifted by i.
                    for (int i = 0; i < itemCount; i++) {
                        notifyItemMoved(fromPosition + i, toPosition + i);
                    }
                }
            };
        }

        /**
         * Starts or stops passing the origin adapter's change notices on; returns whether it changed.
         */
        boolean observeOrigin(boolean observe) {
            // The guard keeps the same observer from being registered twice, which the adapter's
            // observer list rejects with an exception.
            if (observe == observingOrigin) {
                return false;
            }
            observingOrigin = observe;
            if (observe) {
                origin.registerAdapterDataObserver(originObserver);
            } else {
                origin.unregisterAdapterDataObserver(originObserver);
            }
            return true;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // Both this hook and the list's window attach and detach call observeOrigin; the guard
            // turns the second call into a no-op.
            observeOrigin(true);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            observeOrigin(false);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The origin's view keeps the layout params it was created with, and SwipeMenuLayout
            // reads their height when measuring.
            ViewHolder holder = origin.onCreateViewHolder(parent, viewType);
            SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext());
            // The row fills the list's width and takes its height from the content.
            layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            layout.setContentView(holder.itemView);
            replaceItemView(holder, layout);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The row's buttons are rebuilt and the row closed on each bind, payload binds
            // included, before the origin binds its data.
            bindMenu(holder, position);
            origin.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            bindMenu(holder, position);
            origin.onBindViewHolder(holder, position, payloads);
        }

        private void bindMenu(ViewHolder holder, int position) {
            // A holder whose itemView isn't a SwipeMenuLayout gets no menu.
            if (!(holder.itemView instanceof SwipeMenuLayout)) {
                return;
            }
            SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
            // Fresh menus on each bind, so buttons made for one position never carry over to
            // another.
            SwipeMenu leftMenu = new SwipeMenu(SwipeMenu.LEFT_DIRECTION);
            SwipeMenu rightMenu = new SwipeMenu(SwipeMenu.RIGHT_DIRECTION);
            if (swipeMenuCreator != null) {
                swipeMenuCreator.onCreateMenu(leftMenu, rightMenu, position);
            }
            // The menu is shown on the right; a creator that only fills the left menu (right to
            // left layouts) has that one shown.
            layout.bindMenu(rightMenu.hasMenuItems() ? rightMenu : leftMenu, menuClickListener, SwipeRecyclerView.this);
            // Applied after layout.bindMenu reset the scroll, so a disabled row is also shut.
            layout.setSwipeEnabled(isSwipeItemMenuEnabled(position));
        }

        @Override
        public int getItemCount() {
            return origin.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return origin.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return origin.getItemId(position);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Lifecycle calls reach the origin with the same holder, whose itemView is now the
            // swipe layout.
            origin.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            origin.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            origin.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * Makes the swipe layout the holder's itemView (a final field of ViewHolder), so the origin
     * adapter keeps its own holder type and positions.
     */
    private static void replaceItemView(ViewHolder holder, View itemView) {
        try {
            // The field is looked up on ViewHolder itself, so this works for any holder subclass.
            Field field = ViewHolder.class.getDeclaredField("itemView");
            field.setAccessible(true);
            field.set(holder, itemView);
        } catch (ReflectiveOperationException e) {
            // A failure becomes an unchecked exception, so creating the row fails instead of
            // showing it unwrapped.
            throw new IllegalStateException("cannot wrap the row of " + holder.getClass().getName(), e);
        }
    }

    /**
     * Long-press drag up and down; the rows stay in place unless the move listener swaps them.
     */
    private class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            // Drag up and down, with no swipe directions.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // A long press drags only with both the flag and a listener set.
            return longPressDragEnabled && itemMoveListener != null;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder target) {
            // The listener's answer decides whether the move is accepted; without a listener no
            // move is.
            return itemMoveListener != null && itemMoveListener.onItemMove(viewHolder, target);
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
            if (itemMoveListener != null) {
                itemMoveListener.onItemDismiss(viewHolder);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            // The base class resets the dragged view first; the listener then gets the holder once
            // the drag is over.
            super.clearView(recyclerView, viewHolder);
            if (itemMoveListener != null) {
                itemMoveListener.onClearView(viewHolder);
            }
        }
    }
}
