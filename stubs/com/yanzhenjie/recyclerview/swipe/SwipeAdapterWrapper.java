// Stand-in for SwipeRecyclerView (yanzhenjie), whose served build is on android.support: the adapter wrapper that adds the menus.
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Wraps the app's adapter: each row the app's adapter creates gets the menus that the
 * SwipeMenuCreator makes for its view type, in a SwipeMenuLayout that becomes the holder's itemView
 * (as the library did). The layout is kept as tag R.id.recycler_swipe_menu_layout_id on itself and
 * on the row's own view, where the app's adapters look for it. Changes the app's adapter notifies
 * are passed on.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class SwipeAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static Field itemViewField;

    private final RecyclerView.Adapter adapter;
    private final SwipeMenuRecyclerView host;

    SwipeAdapterWrapper(RecyclerView.Adapter adapter, SwipeMenuRecyclerView host) {
        this.adapter = adapter;
        this.host = host;
        super.setHasStableIds(adapter.hasStableIds());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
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
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + i, toPosition + i);
                }
            }
        });
    }

    RecyclerView.Adapter getOriginAdapter() {
        return adapter;
    }

    @Override
    public int getItemCount() {
        // Only the wrapped adapter's rows are counted, since this wrapper has no header or footer
        // views, unlike the library's wrapper, which adds them around the rows.
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
        final View content = holder.itemView;
        if (host.getSwipeItemClickListener() != null) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.dispatchItemClick(v, holder);
                }
            });
        }
        SwipeMenuCreator creator = host.getSwipeMenuCreator();
        if (creator == null) {
            return holder;
        }
        SwipeMenu leftMenu = new SwipeMenu(viewType);
        SwipeMenu rightMenu = new SwipeMenu(viewType);
        creator.onCreateMenu(leftMenu, rightMenu, viewType);
        if (!leftMenu.hasMenuItems() && !rightMenu.hasMenuItems()) {
            return holder;
        }
        SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext(), content, leftMenu, rightMenu, host);
        ViewGroup.LayoutParams own = content.getLayoutParams();
        int width = own != null ? own.width : ViewGroup.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setTag(R.id.recycler_swipe_menu_layout_id, layout);
        content.setTag(R.id.recycler_swipe_menu_layout_id, layout);
        setItemView(holder, layout);
        return holder;
    }

    private static void setItemView(RecyclerView.ViewHolder holder, View itemView) {
        try {
            if (itemViewField == null) {
                Field field = RecyclerView.ViewHolder.class.getDeclaredField("itemView");
                field.setAccessible(true);
                itemViewField = field;
            }
            itemViewField.set(holder, itemView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot put the swipe menu around the row", e);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        adapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A row comes back closed when it is reused for another item.
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).smoothCloseMenu(0);
        }
        adapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return adapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        adapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        adapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }
}
