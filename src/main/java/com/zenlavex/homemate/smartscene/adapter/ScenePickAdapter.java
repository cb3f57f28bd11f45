/*
 * Shows a fixed list of seven scene types for picking one. Row position p maps to scene type p +
 * 3, so the rows cover types 3 through 9, and SceneUtil supplies each type's name and icon
 * resources. The row whose type equals selectedPosition shows a mark, and setSelectedPosition
 * refreshes the list so the mark moves.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.SceneUtil;

public class ScenePickAdapter extends BaseAdapter {

    /**
     * Holds a scene type value, since it is compared against position + 3; a value outside 3 to 9
     * marks no row.
     */
    private int selectedPosition;
    private Resources resources;

    public ScenePickAdapter(Context context, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.resources = context.getResources();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Fixed row count; changing it also changes the highest type shown, which is the count
        // plus 2.
        return 7;
    }

    @Override
    public Object getItem(int position) {
        // The item is just the position; getView does its own mapping to a scene type.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the root layout parameters in the layout file are not
            // applied.
            convertView = View.inflate(parent.getContext(), R.layout.scene_pick_item, null);
            viewHolder.setIcon((ImageView) convertView.findViewById(R.id.typeIcon_iv));
            viewHolder.setName((TextView) convertView.findViewById(R.id.typeName_tv));
            viewHolder.setSelectMark((ImageView) convertView.findViewById(R.id.scene_icon_select_mark));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 场景类型从3开始
        int sceneType = position + 3;
        //设置选择标志
        if (sceneType == selectedPosition) {
            viewHolder.getSelectMark().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so a row's layout stays the same
            // whether it is selected or not.
            viewHolder.getSelectMark().setVisibility(View.INVISIBLE);
        }
        viewHolder.getName().setText(SceneUtil.getSceneNameRes(sceneType));
        int resId = SceneUtil.getSceneIconRes(sceneType);
        viewHolder.getIcon().setImageResource(resId);
        return convertView;
    }

    /**
     * Null observers are ignored rather than passed to the base class, which would reject them.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class ViewHolder {
        private ImageView icon;//情景类型图标
        private TextView name;//情境类型名称
        private ImageView selectMark;

        ImageView getIcon() {
            return this.icon;
        }

        TextView getName() {
            return this.name;
        }

        ImageView getSelectMark() {
            return this.selectMark;
        }

        void setIcon(ImageView icon) {
            this.icon = icon;
        }

        void setName(TextView name) {
            this.name = name;
        }

        void setSelectMark(ImageView selectMark) {
            this.selectMark = selectMark;
        }
    }

}
