/*
 * Binds a list of third-party platform entries to RecyclerView rows, each showing the entry's
 * skill name, and reports taps on either the row's logo or its name to one OnPlatClickListener.
 * The list is held by reference, so the caller changes it and then notifies the adapter to
 * refresh.
 */
package com.zenlavex.homemate.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatList;

import java.util.List;

public class ThirdPlatListAdapter extends RecyclerView.Adapter<ThirdPlatListAdapter.ThirdPlatViewHolder> {

    public interface OnPlatClickListener {
        void onPlatClick(ThirdPlatList thirdPlatList);
    }

    private Context context;
    private List<ThirdPlatList> platList;
    private OnPlatClickListener listener;

    public ThirdPlatListAdapter(Context context, List<ThirdPlatList> platList, OnPlatClickListener listener) {
        this.context = context;
        this.platList = platList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return platList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ThirdPlatViewHolder holder, int position) {
        final ThirdPlatList plat = platList.get(position);

        //名称
        holder.name.setText(plat.getSkillName());

        //点击事件
        holder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatClick(plat);
                }
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatClick(plat);
                }
            }
        });
    }

    @NonNull
    @Override
    public ThirdPlatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_service_item_view_thirdplat_item, parent, false);
        return new ThirdPlatViewHolder(view);
    }

    /**
     * Caches the logo and name views, found once per inflated row.
     */
    public static class ThirdPlatViewHolder extends RecyclerView.ViewHolder {
        private ImageView logo;
        private TextView name;

        public ThirdPlatViewHolder(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.fragment_service_item_view_thirdplat_item_img);
            name = itemView.findViewById(R.id.fragment_service_item_view_thirdplat_item_name_tv);
        }
    }
}
