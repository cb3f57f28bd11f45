/*
 * RecyclerView adapter for the mode management list. Each row shows a mode's icon, resolved
 * through ModeResources from its pic, and its name in the item_light_mode_manager layout. An
 * optional ManagerItemClickListener receives the clicked view, position and mode. setModes swaps
 * the list and refreshes every row.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.FrequentlyMode;

import java.util.List;

/**
 * 功能：灯模式管理列表的Adapter
 */

public class LightModeManagerAdapter extends RecyclerView.Adapter<LightModeManagerAdapter.ManagerViewHolder> {

    private List<FrequentlyMode> modes;
    private final Resources resources;
    private final LayoutInflater inflater;
    private ManagerItemClickListener listener;
    private Context context;


    public interface ManagerItemClickListener {
        void onItemClick(View view, int position, FrequentlyMode mode);
    }

    public LightModeManagerAdapter(Context context, List<FrequentlyMode> modes) {
        this.modes = modes;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (modes == null) {
            return 0;
        }
        return modes.size();
    }

    public ManagerItemClickListener getItemClickListener() {
        return listener;
    }



    @Override
    public void onBindViewHolder(@NonNull ManagerViewHolder holder, int position) {
        FrequentlyMode mode = modes.get(position);
        holder.iconView.setImageResource(ModeResources.getModeIconRes(mode.getPic()));
        holder.nameView.setText(mode.getName());
        // The position is stored in the tag and read back when clicked, so recycled holders report
        // their latest binding.
        holder.nameView.setTag(position);
        // The listener is attached only if it was set before binding. setItemClickListener does
        // not trigger a rebind.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) holder.nameView.getTag();
                    // The mode is taken from the current list at click time.
                    listener.onItemClick(holder.itemView, position, modes.get(position));
                }
            });
        }

    }

    @NonNull
    @Override
    public ManagerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the parent's context rather than the stored inflater.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_light_mode_manager, viewGroup, false);
        return new ManagerViewHolder(view);
    }


    static class ManagerViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;

        public ManagerViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.typeIcon_iv);
            nameView = (TextView) view.findViewById(R.id.typeName_tv);

        }
    }

    public void setModes(List<FrequentlyMode> modes) {
        // The list is kept by reference, and every row is rebound.
        this.modes = modes;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ManagerItemClickListener listener) {
        this.listener = listener;
    }
}
