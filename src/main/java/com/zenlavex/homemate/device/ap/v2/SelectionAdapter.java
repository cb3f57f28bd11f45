/*
 * Shows a list of text items followed by one extra add cell, and tracks which item strings are
 * selected or disabled. getItemViewType sends the last position to AddItemHolder and the others to
 * SelectItemHolder; both use the same layout, with one of its two text views hidden. Clicks go to
 * a single OnSelectListener, with flags that tell the add cell from an item. Selection and
 * disabling match by item text, and subclasses may override isSelected to match differently.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.ItemHolder> {

    /**
     * Public lists that callers change directly; the caller must then notify the adapter itself.
     */
    public List<String> items = new ArrayList<>();
    public List<String> selectedItems = new ArrayList<>();
    public List<String> disabledItems = new ArrayList<>();
    private OnSelectListener adapterListener;

    public interface OnSelectListener {
        void onItemClick(SelectionAdapter adapter, Boolean isAdd, Boolean isSelected, int index);
    }


    class AddItemHolder extends ItemHolder {

        public AddItemHolder(@NonNull View itemView) {
            super(itemView);
            contentView.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            addView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (adapterListener != null) {
                // The add cell reports isAdd true, isSelected false and its own position, which
                // equals items.size().
                adapterListener.onItemClick(SelectionAdapter.this, true, false, getBindingAdapterPosition());
            }
        }
    }

    class SelectItemHolder extends ItemHolder {
        boolean enabled = true;

        public SelectItemHolder(@NonNull View itemView) {
            super(itemView);
            contentView.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
            contentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            int position = getBindingAdapterPosition();
            // Disabled items, and holders no longer bound to a position, send nothing.
            if (enabled && adapterListener != null && position != RecyclerView.NO_POSITION) {
                adapterListener.onItemClick(SelectionAdapter.this, false, isSelected(position), position);
            }
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView contentView;
        TextView addView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.btnContent);
            addView = itemView.findViewById(R.id.btnAdd);
        }

        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public int getItemCount() {
        // One more than the item count, for the add cell; an empty list still shows that cell.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with items [A, B]: positions 0 and 1 give type 0, and position 2 gives type 1.
        return position >= items.size() ? 1 : 0;
    }

    public void addSelected(String id) {
        // Empty and duplicate ids are ignored, but the list is redrawn either way.
        if (!TextUtils.isEmpty(id) && !selectedItems.contains(id))
            selectedItems.add(id);
        notifyDataSetChanged();
    }

    public boolean isSelectable(int position) {
        return !disabledItems.contains(items.get(position));
    }

    public boolean isSelected(int position) {
        return selectedItems != null && items != null && items.get(position) != null && selectedItems.contains(items.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {

        if (position < items.size()) {
            String name = items.get(position);
            holder.contentView.setText(name);
            holder.contentView.setSelected(isSelected(position));
            // The enabled flag is set on every bind, since a recycled holder keeps the value from
            // its previous item.
            if (holder instanceof SelectItemHolder)
                ((SelectItemHolder) holder).enabled = isSelectable(position);
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devices_setting_sub, parent, false);
        if (viewType == 1)
            return new AddItemHolder(itemView);
        return new SelectItemHolder(itemView);
    }

    public void removeSelected(String id) {
        if (selectedItems.contains(id))
            selectedItems.remove(id);
        notifyDataSetChanged();
    }

    public void setSingleSelection(String id) {
        // Clearing first leaves at most one selected id; an empty id leaves none.
        selectedItems.clear();
        addSelected(id);
    }

    public void setListener(OnSelectListener listener) {
        adapterListener = listener;
    }
}
