/*
 * Adapts a list of integer light modes to list rows, each showing the mode's icon and name from
 * ModeResources and a check mark on the selected mode. The selection is held in one field;
 * setSelectedMode replaces it and redraws, and -1 means nothing chosen, in which case mode 2 is
 * shown checked. Rows are recycled through a ViewHolder stored as the row's tag.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;

import app.theme.ThemeDrawables;

import java.util.List;

public class LightModeAdapter2 extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Used in getView to load the check mark drawable.
     */
    private Context context;
    private List<Integer> modes;
    /**
     * Mode value, not list position, that gets the check mark; -1 for none.
     */
    private int selectedMode = -1;

    public LightModeAdapter2(Context context, List<Integer> modes, int selectedMode) {
        this.modes = modes;
        this.inflater = LayoutInflater.from(context);
        this.selectedMode = selectedMode;
        this.context = context;
    }

    /**
     * 传递-1 表示没有被选中，此时默认勾选模式2
     *
     * @param selectedMode 选中的模式
     */
    public void setSelectedMode(int selectedMode) {
        this.selectedMode = selectedMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (modes == null) {
            return 0;
        }
        return modes.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the list size give -1 instead of throwing.
        return modes != null && modes.size() > position ? modes.get(position) : -1;
    }

    @Override
    public long getItemId(int position) {
        // The mode value itself serves as the row id.
        if (modes != null && modes.size() > position) {
            return modes.get(position);
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        if (convertView == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_light_mode, parent, false);

            holder.setIconView((ImageView) v.findViewById(R.id.typeIcon_iv));


            holder.setNameView((TextView) v.findViewById(R.id.typeName_tv));

            holder.setCheckView((ImageView) v.findViewById(R.id.scene_icon_select_mark));

            v.setTag(holder);
        } else {
            // Works only because every recycled row was made above with a ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        // No null check here: with a null list getCount returns 0, so the list asks for no rows.
        int mode = modes.get(position);
        // Every branch sets visibility explicitly so a recycled row never keeps the mark from its
        // previous mode; INVISIBLE keeps the mark's space so rows stay aligned.
        if (selectedMode == -1) {
            if (mode == 2) {
                holder.getCheckView().setVisibility(View.VISIBLE);
                holder.getCheckView().setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(ContextCompat.getDrawable(context, R.drawable.checkitemcheck)));
            } else {
                holder.getCheckView().setVisibility(View.INVISIBLE);
            }
        } else {
            if (mode == selectedMode) {
                holder.getCheckView().setVisibility(View.VISIBLE);
                holder.getCheckView().setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(ContextCompat.getDrawable(context, R.drawable.checkitemcheck)));
            } else {
                holder.getCheckView().setVisibility(View.INVISIBLE);
            }
        }

        holder.getIconView().setImageResource(ModeResources.getModeIconRes(mode));
        holder.getNameView().setText(ModeResources.getModeNameRes(mode));
        return v;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Caches the three views of a row so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView checkView;

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public ImageView getCheckView() {
            return checkView;
        }

        public void setIconView(ImageView iconView) {
            this.iconView = iconView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public void setCheckView(ImageView checkView) {
            this.checkView = checkView;
        }
    }
}
