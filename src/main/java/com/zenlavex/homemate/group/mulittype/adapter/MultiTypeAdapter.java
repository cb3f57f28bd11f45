/*
 * Displays a mixed list of Scorer items. Each item names its own view type by calling score with
 * the shared ViewHolderFactory. That type is used both as the layout resource id to inflate and as
 * the key the factory uses to build the matching holder. Binding hands the whole item to the
 * holder.
 */
package com.zenlavex.homemate.group.mulittype.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.group.mulittype.viewholder.BaseGroupViewHolder;

import java.util.List;

import scoring.Scorer;
import typefactory.ViewHolderFactory;

public class MultiTypeAdapter extends RecyclerView.Adapter<BaseGroupViewHolder> {
    private ViewHolderFactory viewHolderFactory = new ViewHolderFactory();
    /**
     * Package-private and replaceable through setItems. A null list shows as empty.
     */
    List<Scorer> items;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MultiTypeAdapter(List<Scorer> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here must be a valid layout resource id, because onCreateViewHolder
        // inflates it.
        return items.get(position).score(viewHolderFactory);
    }

    @Override
    public void onBindViewHolder(BaseGroupViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public BaseGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 视图类型即布局资源id
        View itemView = inflater.inflate(viewType, parent, false);
        // The click listener is handed over as holders are created, so the factory receives
        // whichever listener is set at that moment.
        return viewHolderFactory.createViewHolder(viewType, itemView, itemClickListener);
    }

    public void setItems(List<Scorer> items) {
        this.items = items;
        // Triggers a full rebind with no diffing.
        this.notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
