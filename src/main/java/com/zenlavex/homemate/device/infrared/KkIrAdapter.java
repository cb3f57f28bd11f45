package com.zenlavex.homemate.device.infrared;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.bo.KKIr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The keys of an IR remote in the key-sort screen, one cell per key with its name. The list is
 * kept by reference, so a caller that reorders it (drag) and then calls {@link #updateSequence()}
 * renumbers the keys in their new order; {@link #getSortData()} gives the rows of the "kkIr" sync.
 */
public class KkIrAdapter extends RecyclerView.Adapter<KkIrAdapter.KeyHolder> {
    private final Context context;
    private List<KKIr> kkIrs;

    public KkIrAdapter(Context context, List<KKIr> kkIrs) {
        this.context = context;
        this.kkIrs = kkIrs != null ? kkIrs : new ArrayList<>();
    }

    public void setData(List<KKIr> kkIrs) {
        this.kkIrs = kkIrs != null ? kkIrs : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Each key's sequence becomes its position in the list.
     */
    public void updateSequence() {
        for (int i = 0; i < kkIrs.size(); i++) {
            kkIrs.get(i).setSequence(i);
        }
    }

    /**
     * One row per key: "kkIrId" and its position as "sequence".
     */
    public ArrayList<HashMap<String, String>> getSortData() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < kkIrs.size(); i++) {
            HashMap<String, String> row = new HashMap<>();
            row.put("kkIrId", kkIrs.get(i).getKkIrId());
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
    public void onBindViewHolder(@NonNull KeyHolder holder, int position) {
        holder.nameView.setText(kkIrs.get(position).getfName());
    }

    @Override
    public int getItemCount() {
        return kkIrs.size();
    }

    static class KeyHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        KeyHolder(TextView nameView) {
            super(nameView);
            this.nameView = nameView;
        }
    }
}
