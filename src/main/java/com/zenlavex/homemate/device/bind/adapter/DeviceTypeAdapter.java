/*
 * Shows ImageName entries as icon-and-name tiles in one of three layouts: the device-type layout,
 * the line layout, or a default. The selected tile is found by tag when selectedTag is non-empty,
 * and by id otherwise. Only the two flagged layouts draw a circle behind the selected tile.
 * Entries with id -1 in the flagged layouts, and position 5 in the default layout, appear as blank
 * tiles. The layout flags are read only when a row is first inflated, so they must be set before
 * the list draws, while the selection setters redraw on their own.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.ImageName;
import com.zenlavex.homemate.view.custom.LineView;
import app.theme.ThemeDrawables;

import java.util.List;

/**
 * 设备类型选择
 */
public class DeviceTypeAdapter extends BaseAdapter {

    private List<ImageName> images;
    private LayoutInflater inflater;
    private final Resources resources;

    private int selectedId = -1;
    private boolean deviceTypeMode = false;// 使用设备类型选择布局，选中项显示圆形背景
    private boolean showLine = false; //使用带分隔线的布局，选中项显示圆形背景

    /**
     * When non-empty, this decides the highlighted tile and selectedId is ignored.
     */
    private String selectedTag;
    private Context context;

    public DeviceTypeAdapter(Context context, List<ImageName> items, int selectedId, String selectedTag) {
        this.images = items;
        this.resources = context.getResources();
        inflater = LayoutInflater.from(context);
        this.selectedId = selectedId;
        this.context = context;
        this.selectedTag = selectedTag;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }
    public void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
        notifyDataSetChanged();
    }

    public void setShowLine(boolean showLine) {
        // Does not notify, and only rows inflated after this call use the new layout.
        this.showLine = showLine;
    }

    /**
     * @param deviceTypeMode 是否使用设备类型选择布局
     */
    public void setDeviceTypeMode(boolean deviceTypeMode) {
        // Like setShowLine, this affects only rows inflated later, and it wins over showLine when
        // both are set.
        this.deviceTypeMode = deviceTypeMode;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        // Out of range returns the boxed Integer -1 rather than null, so callers that cast to
        // ImageName must check the range first.
        return images != null && images.size() > position ? images.get(position) : -1;
    }

    @Override
    public long getItemId(int position) {
        // Returns the entry's own id, not its position. Out of range returns -1.
        return images != null && images.size() > position ? images.get(position).getId() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceTypeViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new DeviceTypeViewHolder();
            // The layout is chosen only at inflation, so recycled views keep the layout they were
            // built with.
            if (deviceTypeMode) {
                convertView = inflater.inflate(R.layout.item_select_device_type, parent, false);
            } else if (showLine) {
                convertView = inflater.inflate(R.layout.item_select_blide_type, parent, false);
                // lineView is looked up only in the line layout and stays null in the other two.
                viewHolder.lineView = (LineView) convertView.findViewById(R.id.lineview);
            } else {
                convertView = inflater.inflate(R.layout.item_device_type, parent, false);
            }
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.typeIcon_iv);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.typeName_tv);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.icon_Layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceTypeViewHolder) convertView.getTag();
        }
        ImageName currentName = images.get(position);
        // Tag matching wins whenever a tag is set. For example, with tag "a" selected, an entry
        // whose id equals selectedId but whose tag is "b" is not highlighted.
        if (!TextUtils.isEmpty(selectedTag)) {
            if (selectedTag.equals(currentName.getTag())) {
                // Only the device-type and line layouts show the circle. The default layout clears
                // the background even for the selected tile, and clearing also removes any circle
                // left on a recycled row.
                if (deviceTypeMode || showLine) {
                    viewHolder.layout.setBackground(context.getDrawable(R.drawable.bg_shape_circle_white_stroke));
                } else {
                    viewHolder.layout.setBackground(null);
                }
            }else {
                viewHolder.layout.setBackground(null);
            }
        } else {
            // Id matching is the fallback. For example, selectedId 3 highlights the entry whose
            // getId() returns 3.
            if (currentName.getId() == selectedId) {
                if (deviceTypeMode || showLine) {
                    viewHolder.layout.setBackground(context.getDrawable(R.drawable.bg_shape_circle_white_stroke));
                } else {
                    viewHolder.layout.setBackground(null);
                }
            } else {
                viewHolder.layout.setBackground(null);
            }
        }
        if (deviceTypeMode || showLine) {
            // In the flagged layouts, an id of -1 marks a placeholder drawn with the blank picture
            // and an empty name.
            if (currentName.getId() == -1 ) {
                viewHolder.iconView.setImageResource(R.drawable.scene_pic_blank);
                viewHolder.nameView.setText("");
            } else {
                viewHolder.iconView.setImageResource(currentName.getImgResId());
                viewHolder.nameView.setText(currentName.getNameResId());
            }
        } else {
            // In the default layout, the blank tile is fixed at position 5 whatever that entry's
            // id is.
            if (position == 5) {
                viewHolder.iconView.setImageResource(R.drawable.scene_pic_blank);
                viewHolder.nameView.setText("");
            } else {
                // Only the default layout tints its icons through the theme. The flagged layouts
                // set the plain resource.
                viewHolder.iconView.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(context.getResources().getDrawable(currentName.getImgResId())));
                viewHolder.nameView.setText(currentName.getNameResId());
            }
        }
        if (showLine) {
            // The separator is hidden only at position 1, and every other row in the line layout
            // shows it.
            if (position == 1) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private class DeviceTypeViewHolder {
        private ImageView iconView;
        private LineView lineView;
        private TextView nameView;
        RelativeLayout layout;
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped to avoid the base observable's exception.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
