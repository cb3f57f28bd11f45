/*
 * Shows a list of strings as tappable buttons followed by one trailing "add" button, and tracks
 * which strings are selected or disabled in three public lists. Both row kinds inflate the same
 * layout and hide one of its two text views. Clicks do not change selection themselves. They go to
 * one listener with a flag that tells the add button from a content row, and the listener is
 * expected to call addSelected, removeSelected or selectOnly, which redraw the whole list.
 */
package com.zenlavex.homemate.scenelinkage;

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

/**
 * Positions 0 to items.size()-1 are content rows and the last position is the add button.
 */
public class DeviceShareAdapter extends RecyclerView.Adapter<DeviceShareAdapter.ShareItemHolder> {

    /**
     * isAction4AddButton is true only for the add row; itemSelected is the selection state at
     * click time, before any change.
     */
    public interface OnShareItemClickListener {
        void onItemClick(final DeviceShareAdapter deviceShareAdapter, final Boolean isAction4AddButton,
                         final Boolean itemSelected, final int position);
    }

    public List<String> items = new ArrayList<>();
    public List<String> selectedItems = new ArrayList<>();
    public List<String> disabledItems = new ArrayList<>();
    private OnShareItemClickListener listener;

    /**
     * One extra row is always reserved for the add button, e.g. 3 items give 4 rows with the add
     * button at position 3, and an empty list still shows the add button alone.
     */
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    /**
     * Null, empty and already selected strings are ignored, but the list is redrawn in every case.
     */
    public void addSelected(String selected){
        if(!TextUtils.isEmpty(selected) && !selectedItems.contains(selected)){
            selectedItems.add(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Selection becomes single: with an empty argument nothing is left selected.
     */
    public void selectOnly(String selected){
        selectedItems.clear();
        addSelected(selected);
    }

    /**
     * List.remove(Object) drops only the first equal entry, which is the only one because
     * addSelected rejects duplicates.
     */
    public void removeSelected(String selected){
        if(selectedItems.contains(selected)){
            selectedItems.remove(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Requires position < items.size(); the add row's position would throw
     * IndexOutOfBoundsException.
     */
    public boolean isItemEnabled(int position){
        return !disabledItems.contains(items.get(position));
    }

    /**
     * Same precondition as isItemEnabled; a null string is never reported as selected.
     */
    public boolean isItemSelected(int position) {
        return selectedItems != null && items != null
                && items.get(position) != null &&
                selectedItems.contains(items.get(position));
    }

    /**
     * 1 marks the add row and 0 a content row; onCreateViewHolder picks the holder type from this
     * value.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= items.size()) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public ShareItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devices_share_sub, parent, false);
        if (viewType == 1) {
            return new ShareAddHolder(view);
        }
        return new ShareContentHolder(view);
    }

    /**
     * The add row is not bound, since its text view is hidden and its click carries no item data.
     */
    @Override
    public void onBindViewHolder(@NonNull ShareItemHolder holder, int position) {
        if (position < items.size()) {
            String content = items.get(position);
            holder.contentView.setText(content);
            holder.contentView.setSelected(isItemSelected(position));
            // Set again on every bind because holders are recycled, so a disabled item cannot
            // leave a reused row stuck enabled or disabled.
            if(holder instanceof ShareContentHolder){
                ((ShareContentHolder) holder).clickable = isItemEnabled(position);
            }
        }
    }

    public void setListener(OnShareItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Content row: shows the item text, and its selected state drives the text view's selected
     * look.
     */
    class ShareContentHolder extends ShareItemHolder {
        boolean clickable = true;

        public ShareContentHolder(@NonNull View itemView) {
            super(itemView);
            contentView.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
            contentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            //点击事件获取当前分享对象
            if (clickable && null != listener) {
                // The adapter position is read at click time so it matches the current list even
                // after changes.
                listener.onItemClick(DeviceShareAdapter.this, false, isItemSelected(getBindingAdapterPosition()), getBindingAdapterPosition());
            }
        }
    }


    class ShareAddHolder extends ShareItemHolder {

        public ShareAddHolder(@NonNull View itemView) {
            super(itemView);
            contentView.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            addView.setOnClickListener(this);
        }

        /**
         * The add row always reports itemSelected as false, and its position equals items.size().
         */
        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onItemClick(DeviceShareAdapter.this, true, false,getBindingAdapterPosition());
            }
        }
    }

    /**
     * Base holder looks up both text views; the subclasses decide which one is visible and
     * clickable.
     */
    class ShareItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView contentView;
        TextView addView;

        public ShareItemHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.btnContent);
            addView = itemView.findViewById(R.id.btnAdd);
        }

        /**
         * Empty so that subclasses can call super.onClick without side effects.
         */
        @Override
        public void onClick(View v) {
        }
    }
}
