/*
 * Shows one icon for each ScenePic constant, in declaration order, in a RecyclerView. It marks as
 * selected the item whose pic code equals the code given to the constructor.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.ViHomeProApp;

public class SceneIconAdapter2 extends RecyclerView.Adapter<SceneIconAdapter2.SceneIconViewHolder> {

    /**
     * This pic code is compared with ScenePic.getPic(). It is set only in the constructor, so the
     * highlighted item stays the same for the life of this adapter.
     */
    private int selectedPic;

    public SceneIconAdapter2(int selectedPic) {
        //初始选中的场景图
        this.selectedPic = selectedPic;
    }

    @Override
    public int getItemCount() {
        return ScenePic.values().length;
    }

    @Override
    public void onBindViewHolder(@NonNull SceneIconViewHolder holder, int position) {
        // The position indexes straight into ScenePic.values(), which getItemCount sizes, so
        // positions stay in range.
        ScenePic scenePic = ScenePic.values()[position];
        holder.iconView.setImageDrawable(ViHomeProApp.getAppContext().getResources().getDrawable(scenePic.getResId()));
        // Both branches set the state because holders are recycled. Without the else, a reused
        // view would keep the selected flag from an earlier position.
        if (selectedPic == scenePic.getPic()) {
            holder.iconView.setSelected(true);
        } else {
            holder.iconView.setSelected(false);
        }
    }

    @NonNull
    @Override
    public SceneIconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SceneIconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_icon_list_item, parent, false));
    }

    class SceneIconViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;

        public SceneIconViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_scene_icon);
        }
    }
}
