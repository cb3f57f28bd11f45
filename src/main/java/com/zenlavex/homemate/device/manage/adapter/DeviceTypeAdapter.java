/*
 * Feeds a RecyclerView with DeviceItem2 entries, drawing title entries as header rows and the
 * others as icon-and-label rows. getItemViewType picks the row kind from isTitle.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, ringing the icon
 * of the entry whose type equals selectedValue. Tapping an icon passes that entry's type and name
 * resource to the registered OnTypeClickListener.
 */
package com.zenlavex.homemate.device.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.manage.DeviceItem2;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, and only the list constructor replaces it; getItemCount and every binding read
     * from this list.
     */
    private List<DeviceItem2> items = new ArrayList<DeviceItem2>();
    /**
     * Compared against each item's getType to decide which icon gets the white ring;
     * onBindViewHolder may overwrite it.
     */
    private int selectedValue;
    private Context context;
    private int[] typeNames;
    private int[] typeColors;
    private int[] typeIcons;
    private final int viewTypeTitle = 1;
    private final int viewTypeItem = 2;

    public DeviceTypeAdapter(Context context, int selected, int[] typeNames, int[] typeColors, int[] typeIcons) {
        this.context = context;
        this.selectedValue = selected;
        this.typeNames = typeNames;
        this.typeColors = typeColors;
        this.typeIcons = typeIcons;
    }

    public DeviceTypeAdapter(Context context, int selected, List<DeviceItem2> items) {
        this.context = context;
        this.selectedValue = selected;
        this.items = items;
    }

    //点击事件
    private void onItemClick(int position, View view) {
        // With no listener set, taps are ignored. The position used here is the one captured when
        // the row was bound.
        if (this.listener != null) {
            listener.onTypeClick(items.get(position).getType(), items.get(position).getNameRes());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isTitle()) {
            return viewTypeTitle;
        } else {
            return viewTypeItem;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;
        RelativeLayout iconLayout;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.typeTV);
            icon = itemView.findViewById(R.id.iconIv);
            iconLayout = itemView.findViewById(R.id.icon_Layout);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

    //回调
    private OnTypeClickListener listener;

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the value, so rows show the new ring only after the caller notifies the adapter.
     */
    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
    }

    public interface OnTypeClickListener {
        void onTypeClick(int type, int StringId);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Title rows only get their name text, with no icon, selection ring or click handling.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).title.setText(items.get(position).getNameRes());
            return;
        }
        ((ItemViewHolder) holder).icon.setImageResource(items.get(position).getIconRes());
        ((ItemViewHolder) holder).text.setText(items.get(position).getNameRes());
        // When the current selection passes this product check, it is replaced for good by the
        // type of the third item. In that case the list must hold at least three entries.
        if (ProductManager.isType46To49(selectedValue)) {
            selectedValue = items.get(2).getType();
        }
        // Both branches set the background because a recycled holder may still carry the ring from
        // an earlier row.
        if (selectedValue == items.get(position).getType()) {
            ((ItemViewHolder) holder).iconLayout.setBackground(context.getDrawable(R.drawable.bg_shape_circle_white_stroke));
        } else {
            ((ItemViewHolder) holder).iconLayout.setBackground(null);
        }
        ((ItemViewHolder) holder).icon.setOnClickListener(view -> onItemClick(position, view));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so title entries get a TitleViewHolder and all
        // others an ItemViewHolder. The casts in onBindViewHolder depend on this.
        if (viewType == viewTypeTitle) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_type_title, parent, false);
            return new TitleViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sensor_type, parent, false);
        return new ItemViewHolder(view);
    }
}
