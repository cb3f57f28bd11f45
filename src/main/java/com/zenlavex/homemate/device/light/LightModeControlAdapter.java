/*
 * RecyclerView adapter that shows FrequentlyMode entries and highlights the one whose getNewModeId
 * equals selectedModeId. The highlight sets the text colour, a bordered background and an icon
 * tint. Clicks go to an optional ControlItemClickListener with the view, its position and the
 * mode. setModes and setSelectedModeId both refresh every row, while setItemClickListener only
 * affects rows bound afterwards.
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
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 功能：灯模式合集的Adapter，选中的模式高亮显示
 */

public class LightModeControlAdapter extends RecyclerView.Adapter<LightModeControlAdapter.ControlViewHolder> {
    private List<FrequentlyMode> modes;
    /**
     * Compared with FrequentlyMode.getNewModeId, not with any other mode ID.
     */
    private String selectedModeId;
    private final Resources resources;
    private final LayoutInflater inflater;
    private ControlItemClickListener listener;
    private Context context;

    public interface ControlItemClickListener {
        void onItemClick(View view, int position, FrequentlyMode mode);
    }

    public LightModeControlAdapter(Context context, List<FrequentlyMode> modes) {
        this.modes = modes;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Leaves modes null, so the list shows zero items until setModes is called.
     */
    public LightModeControlAdapter(Context context) {
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }



    private boolean isSelectedMode(FrequentlyMode mode) {
        if (mode == null) {
            return false;
        }
        // An empty or null selection never matches, so no row is highlighted.
        return StringUtil2.isNotEmpty(selectedModeId) && StringUtil2.isEqual(selectedModeId, mode.getNewModeId());
    }

    @Override
    public int getItemCount() {
        if (modes == null) {
            return 0;
        }
        return modes.size();
    }

    public ControlItemClickListener getItemClickListener() {
        return listener;
    }

    public String getSelectedModeId() {
        return selectedModeId;
    }

    @Override
    public void onBindViewHolder(@NonNull ControlViewHolder holder, int position) {
        FrequentlyMode mode = modes.get(position);
        holder.nameView.setText(mode.getName());
        // The bound position is stored in the tag and read back when clicked, so a recycled holder
        // reports its latest binding rather than the position captured here.
        holder.nameView.setTag(position);
        holder.iconView.setImageResource(ModeResources.getModeIconRes(mode.getPic()));
        // Both branches set the colour, background and filter, so a recycled row never keeps an
        // earlier highlight.
        if (isSelectedMode(mode)) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_FBA11E));
            holder.iconView.setBackgroundResource(R.drawable.bg_boder_round_fba11e);
            holder.iconView.setColorFilter(context.getResources().getColor(R.color.color_FBA11E));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.gray));
            holder.iconView.setBackgroundResource(R.drawable.bg_boder_round_c8c8c8);
            holder.iconView.clearColorFilter();
        }
        // The click handler is attached only when a listener was set before binding.
        // setItemClickListener does not refresh the list, so rows already on screen get it at
        // their next bind.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) holder.nameView.getTag();
                    // The mode is looked up at click time, so it comes from the current list after
                    // any setModes call.
                    listener.onItemClick(holder.itemView, position, modes.get(position));
                }
            });
        }

    }

    @NonNull
    @Override
    public ControlViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the parent's context instead of the inflater field. The row layout is the
        // same one LightModeAdapter uses.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_light_mode_control, viewGroup, false);
        return new ControlViewHolder(view);
    }


    static class ControlViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;

        public ControlViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.typeIcon_iv);
            nameView = (TextView) view.findViewById(R.id.typeName_tv);

        }
    }

    public void setModes(List<FrequentlyMode> modes) {
        this.modes = modes;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ControlItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedModeId(String selectedModeId) {
        // Rebinds every row, so both the old and the new selection repaint.
        this.selectedModeId = selectedModeId;
        notifyDataSetChanged();
    }
}
