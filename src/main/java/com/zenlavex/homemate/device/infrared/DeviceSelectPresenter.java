package com.zenlavex.homemate.device.infrared;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.bo.DeviceIr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The keys of a self-made remote (DeviceIr rows of one device) in the key edit screen, one cell per
 * key with its name. The list is kept by reference, so a caller that reorders it (drag) and then
 * calls {@link #commitOrder()} renumbers the keys in their new order; {@link #getDeviceIrMaps()}
 * gives the rows of the "deviceIr" sync. A tap on a cell goes to the ItemClickListener.
 */
public class DeviceSelectPresenter extends RecyclerView.Adapter<DeviceSelectPresenter.KeyHolder> {

    public interface ItemClickListener {
        void onItemClick(int position, View v);
    }

    private final Context context;
    private final ItemClickListener itemClickListener;
    private List<DeviceIr> deviceIrs;

    public DeviceSelectPresenter(Context context, List<DeviceIr> deviceIrs, ItemClickListener itemClickListener) {
        this.context = context;
        this.deviceIrs = deviceIrs != null ? deviceIrs : new ArrayList<>();
        this.itemClickListener = itemClickListener;
    }

    public void setDeviceIrs(List<DeviceIr> deviceIrs) {
        this.deviceIrs = deviceIrs != null ? deviceIrs : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Each key's sequence becomes its position in the list.
     */
    public void commitOrder() {
        for (int i = 0; i < deviceIrs.size(); i++) {
            deviceIrs.get(i).setSequence(i);
        }
    }

    /**
     * One row per key: "deviceIrId" and its position as "sequence"; null when there are no keys.
     */
    public ArrayList<HashMap<String, String>> getDeviceIrMaps() {
        if (deviceIrs.isEmpty()) {
            return null;
        }
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < deviceIrs.size(); i++) {
            HashMap<String, String> row = new HashMap<>();
            row.put("deviceIrId", deviceIrs.get(i).getDeviceIrId());
            row.put("sequence", String.valueOf(i));
            rows.add(row);
        }
        return rows;
    }

    @NonNull
    @Override
    public KeyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView nameView = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        nameView.setPadding(padding, padding, padding, padding);
        nameView.setGravity(Gravity.CENTER);
        nameView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new KeyHolder(nameView);
    }

    @Override
    public void onBindViewHolder(@NonNull final KeyHolder holder, int position) {
        holder.nameView.setText(deviceIrs.get(position).getKeyName());
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(adapterPosition, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceIrs.size();
    }

    static class KeyHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        KeyHolder(TextView nameView) {
            super(nameView);
            this.nameView = nameView;
        }
    }
}
