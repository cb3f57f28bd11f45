/*
 * Base RecyclerView adapter over a list of T, where subclasses pick a layout per view type and
 * fill each row through a BaseViewHolder2. Rows are inflated in onCreateViewHolder, which also
 * attaches any click and long-click listeners already set. onBindViewHolder then passes the item
 * at that position to bindItem. The mutators change the list and fire the matching notify call.
 */
package com.zenlavex.homemate.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T>
        extends RecyclerView.Adapter<BaseViewHolder2> {
    protected final Context context;
    private final LayoutInflater inflater;
    protected List<T> items;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        // A null list becomes an empty one, so the count starts at zero.
        this.items = items == null ? new ArrayList<T>() : items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void add(int pos, T item) {
        items.add(pos, item);
        notifyItemInserted(pos);
    }

    public T getItem(int i) {
        // Indices at or past the end return null instead of throwing.
        if (items.size() > i) {
            return items.get(i);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void removeItem(int i) {
        items.remove(i);
        notifyItemRemoved(i);
    }

    /**
     * The list is used as given and the whole view is refreshed, with no per-position animations.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public abstract void bindItem(BaseViewHolder2 viewHolder, int position, T item);

    public abstract int getLayoutId(int viewType);

    @Override
    public void onBindViewHolder(final BaseViewHolder2 holder, final int position) {
        T item = items.get(position);
        bindItem(holder, position, item);
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutId(viewType);
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        final BaseViewHolder2 vh = new BaseViewHolder2(context, inflater.inflate(layoutId, parent, false));
        // Listeners are read only here, so setting one after rows exist affects only rows created
        // later.
        if (itemClickListener != null) {
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the index reflects inserts and
                    // removals made since the row was bound.
                    itemClickListener.onItemClick(vh.itemView, vh.getLayoutPosition());
                }
            });
        }
        if (itemLongClickListener != null) {
            vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(vh.itemView, vh.getLayoutPosition());
                    // Returning true consumes the long press, so a regular click does not also
                    // fire.
                    return true;
                }
            });
        }
        return vh;
    }

    public interface ItemClickListener {
        void onItemClick(View v, int pos);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View v, int pos);
    }


    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }
}
