/*
 * Shows a list of integer style values. In compact mode each is drawn as a light background with
 * no label; otherwise as a scene picture with its style name. The item whose value equals
 * selectedValue gets a themed check mark and a selected layout. Clicks are not handled here: each
 * item's select layout carries its Integer value as a tag and forwards to the caller's listener.
 * That listener can read the tag and call setSelectedValue to redraw the list.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeDrawables;

public class SceneStyleAdapter extends RecyclerView.Adapter<SceneStyleAdapter.SceneStyleViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * This is compared with each item's value, not its position. If no item matches, nothing is
     * checked.
     */
    private int selectedValue;

    /**
     * The caller's list is kept as given, with null replaced by an empty list. setItems does not
     * notify, so the caller must refresh after replacing it.
     */
    private List<Integer> items;

    private View.OnClickListener clickListener;

    private boolean compactMode;

    public SceneStyleAdapter(Context context, List<Integer> items, int selectedValue, View.OnClickListener clickListener, boolean compactMode) {
        this.context = context;
        this.clickListener = clickListener;
        this.compactMode = compactMode;
        inflater = LayoutInflater.from(context);
        setItems(items);
        this.selectedValue = selectedValue;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The value itself serves as the id, so duplicate values in items would share one id.
        return items.get(position);
    }

    public void setSelectedValue(int value) {
        this.selectedValue = value;
        // The whole list is redrawn because both the old and the new selected rows must change,
        // and their positions are not tracked.
        notifyDataSetChanged();
    }

    public int getSelectedValue() {
        return selectedValue;
    }

    @Override
    public void onBindViewHolder(@NonNull SceneStyleViewHolder holder, int position) {
        Integer item = items.get(position);
        int iconCode = item;
        if (compactMode) {
            // In compact mode the value is a getLightBackgroundByIndex index. Otherwise it is a
            // getScenePicByIndex index that also feeds getSceneStyleName; for example, value 4
            // shows the dining picture and label.
            holder.iconView.setImageDrawable(context.getResources().getDrawable(SceneResources.getLightBackgroundByIndex(iconCode)));
            holder.styleText.setText("");
        } else {
            holder.iconView.setImageDrawable(context.getResources().getDrawable(SceneResources.getScenePicByIndex(iconCode)));
            holder.styleText.setText(SceneResources.getSceneStyleName(iconCode));
        }
        if (iconCode == selectedValue) {
            holder.choiceView.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(ContextCompat.getDrawable(context, R.drawable.checkitemcheck)));
            holder.choiceView.setVisibility(View.VISIBLE);
            holder.selectLayout.setSelected(true);
        } else {
            // Hiding the check and clearing the selection here matters because recycled holders
            // may still show an earlier item's check.
            holder.choiceView.setVisibility(View.GONE);
            holder.selectLayout.setSelected(false);
        }
        holder.selectLayout.setTag(item);
        holder.selectLayout.setOnClickListener(clickListener);
    }

    @NonNull
    @Override
    public SceneStyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SceneStyleViewHolder(inflater.inflate(R.layout.scene_list_item, null));
    }

    public void setItems(List<Integer> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    class SceneStyleViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView iconView;
        RelativeLayout selectLayout;
        ImageView choiceView;
        TextView styleText;
        RelativeLayout rootLayout;

        public SceneStyleViewHolder(@NonNull View itemView) {
            super(itemView);
            selectLayout = itemView.findViewById(R.id.rl_scene_icon_layout);
            iconView = itemView.findViewById(R.id.iv_scene_icon);
            choiceView = itemView.findViewById(R.id.ivChoice);
            styleText = itemView.findViewById(R.id.tvPicStyle);
        }
    }
}
