/*
 * Shows a RecyclerView of connection types, each a card with an icon and a title, and reports taps
 * with the type and its configuration list. Types -1 to -4 are fixed categories with their own
 * title and icon. Any other type is labelled from the config list stored under it in the map. Both
 * collections are held by reference and are replaced together through update.
 */
package com.zenlavex.homemate.device.controlbox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.controlbox.bean.TMModBusConfig;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TmConnectTypeAdapter extends RecyclerView.Adapter<TmConnectTypeAdapter.ConnectTypeViewHolder> {

    /**
     * Row order and row count come from this list; the map only supplies the configs for each
     * type.
     */
    private List<Integer> types;
    private Map<Integer, List<TMModBusConfig>> configMap;
    private OnTypeClickListener listener;

    public TmConnectTypeAdapter(List<Integer> types, Map<Integer, List<TMModBusConfig>> configMap) {
        setTypes(types);
        setConfigMap(configMap);
    }

    @Override
    @NonNull
    public ConnectTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_connect_type_item, parent, false);
        return new ConnectTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConnectTypeViewHolder holder, int position) {
        int type = types.get(position);
        // May be null for a type with no map entry, the fixed negative types included. It is
        // passed to the listener unchanged.
        List<TMModBusConfig> configs = configMap.get(type);
        // The fixed categories take their title and icon from resources whatever their configs
        // hold.
        if (type == -1) {
            holder.title.setText(R.string.air_conditioner);
            holder.icon.setImageResource(R.drawable.icon_air);
        } else if (type == -2) {
            holder.title.setText(R.string.fresh_air);
            holder.icon.setImageResource(R.drawable.icon_fresh_air);
        } else if (type == -3) {
            holder.title.setText(R.string.floor_heating);
            holder.icon.setImageResource(R.drawable.icon_floor_heating);
        } else if (type == -4) {
            holder.title.setText(R.string.heater);
            holder.icon.setImageResource(R.drawable.icon_geyser);
        } else {
            // A type with no configs gets a blank title and no icon, so a recycled holder does not
            // keep the previous item's text and image.
            if (CollectionUtils.isNotEmptyCollection(configs)) {
                TMModBusConfig tmModBusConfig = configs.get(0);
                holder.title.setText(R.string.hvac_controlbox);
                holder.icon.setImageResource(R.drawable.icon_air);
            } else {
                holder.title.setText(null);
                holder.icon.setImageDrawable(null);
            }
        }
        // A new click listener is set on each bind, so the captured type and configs match the
        // current position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener field is read at click time, so calling setListener after
                    // binding still takes effect.
                    listener.onClick2(type, configs);
                }
            }
        });
    }

    class ConnectTypeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        ImageView icon;
        TextView title;

        public ConnectTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_connect_type);
            icon = itemView.findViewById(R.id.icon_connect_type);
            title = itemView.findViewById(R.id.tv_connect_type);
        }
    }

    /**
     * Replaces both collections and redraws the whole list.
     */
    public void update(List<Integer> types,Map<Integer, List<TMModBusConfig>> configMap) {
        setTypes(types);
        setConfigMap(configMap);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public void setTypes(List<Integer> types) {
        if (types == null) {
            this.types = new ArrayList<>();
        } else {
            this.types = types;
        }
    }

    /**
     * A null map becomes an empty one, so every lookup returns null.
     */
    public void setConfigMap(Map<Integer, List<TMModBusConfig>> configMap) {
        if (configMap == null) {
            this.configMap = new LinkedHashMap<>();
        } else {
            this.configMap = configMap;
        }
    }

    public void setListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    public interface OnTypeClickListener {
        void onClick2(int type, List<TMModBusConfig> configs);
    }
}
