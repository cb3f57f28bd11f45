/*
 * Shows scene pictures identified by integer values and marks the one equal to selectedValue with
 * a check image and a selected state. Each row's clickable layout carries its value as the view
 * tag, together with the shared click listener, so a click handler can read the tag and pass it
 * back through setSelectedValue, which rebinds every row. The showLabel flag switches each row
 * between a light background drawable with an empty label and a scene picture with its style name.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;

import java.util.ArrayList;
import java.util.List;

public class SceneIconAdapter extends RecyclerView.Adapter<SceneIconAdapter.IconViewHolder> {

    private Context context;
    /**
     * Never null after construction, because setIcons swaps a null list for an empty one; with no
     * icons getItemCount returns 0 instead of failing.
     */
    private List<Integer> icons;
    private LayoutInflater inflater;
    private int selectedValue;//选中背景ID
    private View.OnClickListener clickListener;
    private boolean showLabel;

    public SceneIconAdapter(Context context, List<Integer> icons, int selectedValue, View.OnClickListener listener, boolean isShowLabel) {
        this.context = context;
        clickListener = listener;
        this.showLabel = isShowLabel;
        this.inflater = LayoutInflater.from(context);
        this.setIcons(icons);
        this.selectedValue = selectedValue;
    }

    // The last flag is accepted but not used.
    public SceneIconAdapter(Context context, List<Integer> icons, int selectedValue, View.OnClickListener listener, boolean isShowLabel, boolean unusedFlag) {
        this.context = context;
        clickListener = listener;
        this.showLabel = isShowLabel;
        this.inflater = LayoutInflater.from(context);
        this.setIcons(icons);
        this.selectedValue = selectedValue;
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the icon value itself as the item id, so two equal values in the list would share
        // one id.
        return icons.get(position);
    }

    /**
     * Rebinds every row because the position of the previously selected row is not tracked; after
     * the rebind only rows whose value matches show the check.
     */
    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
        notifyDataSetChanged();
    }

    public int getSelectedValue() {
        return selectedValue;
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        Integer pic = icons.get(position);
        // With showLabel true the light background drawable is shown and the label is emptied;
        // otherwise the scene picture and its style name are shown.
        if (showLabel) {
            holder.iconView.setImageDrawable(context.getResources().getDrawable(SceneResources.getLightBackgroundByIndex(pic)));
            holder.styleLabel.setText("");
        } else {
            holder.iconView.setImageDrawable(context.getResources().getDrawable(SceneResources.getScenePicByIndex(pic)));
            holder.styleLabel.setText(SceneResources.getSceneStyleName(pic));
        }
        // pic is unboxed for this comparison, so the match is by value: icon 11 with selectedValue
        // 11 shows the check. The else branch must reset visibility and selection because holders
        // are reused from other positions.
        if (pic == selectedValue) {
            holder.choiceView.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(ContextCompat.getDrawable(context, R.drawable.checkitemcheck)));
            holder.choiceView.setVisibility(View.VISIBLE);
            holder.iconLayout.setSelected(true);
        } else {
            holder.choiceView.setVisibility(View.GONE);
            holder.iconLayout.setSelected(false);
        }
        // The tag is how the shared listener learns which value was tapped.
        holder.iconLayout.setTag(pic);
        holder.iconLayout.setOnClickListener(clickListener);
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.select_default_scene_list_item, null);
        return new IconViewHolder(view);
    }

    class IconViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;//布局
        ImageView iconView;//图标
        ImageView choiceView;//选项
        RelativeLayout iconLayout;
        TextView styleLabel;

        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
            iconLayout = (RelativeLayout) itemView.findViewById(R.id.rl_scene_icon_layout);
            iconView = (ImageView) itemView.findViewById(R.id.iv_scene_icon);
            choiceView = (ImageView) itemView.findViewById(R.id.ivChoice);
            styleLabel = (TextView) itemView.findViewById(R.id.tvPicStyle);
        }
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to it
     * appear at the next rebind; it does not notify the adapter.
     */
    public void setIcons(List<Integer> icons) {
        if (icons == null) {
            this.icons = new ArrayList<>();
        } else {
            this.icons = icons;
        }
    }

}
