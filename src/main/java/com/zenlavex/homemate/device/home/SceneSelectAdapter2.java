/*
 * Backs a scene list that can contain header rows of type -1 and -2 as well as ordinary scene
 * rows, and draws each row's name, room, icon, dividers and selection marker. A scene counts as
 * selected when its scene number appears in selectedScenes. In select mode a tick icon marks
 * selected scenes; otherwise a checkbox shows the state. The expanded flags choose the header
 * arrows and backgrounds, and limit decides which ordinary row gets the rounded bottom. Each view
 * carries its Scene under R.id.tag_scene.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import com.zenlavex.homemate.scenelinkage.scene.SceneResources;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:配置场景的选项
 */

public class SceneSelectAdapter2 extends BaseAdapter {
    /**
     * Kept by reference rather than copied, so a caller's changes to its list show up after the
     * next notify.
     */
    private List<Scene> scenes;
    private LayoutInflater inflater;
    private Context context;
    private List<Scene> selectedScenes;
    private boolean hideRoomName;
    /**
     * Maps roomId to display name, rebuilt from the current scenes on every setScenes call.
     */
    private Map<String, String> roomNames = new HashMap<>();
    /**
     * True shows a tick on selected scenes and hides the checkbox; false shows a checkbox on every
     * ordinary row.
     */
    private boolean selectMode;
    private boolean expanded = true;
    private boolean expandedSystem = true;
    /**
     * Index of the ordinary row styled as the closing row while expanded; also compared with the
     * scene count on the type -2 header.
     */
    private int limit;

    /**
     * Same as the other constructor, but select mode is off. setScenes assigns the flags again,
     * sets hideRoomName to false and builds the room-name map.
     */
    public SceneSelectAdapter2(Context context, List<Scene> scenes, List<Scene> selectedScenes, int limit, boolean
            expanded, boolean expandedSystem) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectedScenes = selectedScenes;
        selectMode = false;
        this.limit = limit;
        this.expanded = expanded;
        this.expandedSystem = expandedSystem;
        setScenes(scenes, false, limit, expanded, expandedSystem);
    }

    /**
     * Both constructors pass the list through setScenes, so a null list becomes empty and room
     * names are loaded before the first getView.
     */
    public SceneSelectAdapter2(Context context,
                               boolean selectMode,
                               List<Scene> scenes,
                               List<Scene> selectedScenes,
                               int limit,
                               boolean expanded,
                               boolean expandedSystem) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectedScenes = selectedScenes;
        this.selectMode = selectMode;
        this.limit = limit;
        this.expanded = expanded;
        this.expandedSystem = expandedSystem;
        setScenes(scenes, false, limit, expanded, expandedSystem);
    }


    private String getRoomName(String roomId) {
        // A scene with an unknown room gets an empty name, and getView then hides the room label.
        return roomNames.containsKey(roomId) ? roomNames.get(roomId) : "";
    }

    /**
     * Linear scan by scene number; each selected scene must have a non-null scene number, since
     * equals is called on it.
     */
    private boolean isSelected(String sceneNo) {
        if (selectedScenes == null || selectedScenes.isEmpty()) {
            return false;
        }
        for (int index = 0, len = selectedScenes.size(); index < len; index++) {
            Scene scene = selectedScenes.get(index);
            if (scene.getSceneNo().equals(sceneNo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the list and display flags without notifying observers, so a caller changing a
     * visible list must call notifyDataSetChanged afterwards.
     */
    public void setScenes(List<Scene> scenes, boolean hideRoomName, int limit, boolean expanded, boolean
            expandedSystem) {
        this.hideRoomName = hideRoomName;
        this.limit = limit;
        this.expanded = expanded;
        this.expandedSystem = expandedSystem;
        if (scenes == null) {
            this.scenes = new ArrayList<>();
        } else {
            this.scenes = scenes;
        }
        roomNames = FloorRoomUtil.getSceneRoomNames(this.scenes);
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return scenes.get(position).getSceneId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SceneItemHolder holder;
        // Child views are looked up once and cached in a SceneItemHolder kept as the plain tag.
        // Recycled views reuse that holder, so each branch below has to set every visibility it
        // relies on.
        if (convertView == null) {
            holder = new SceneItemHolder();
            convertView = inflater.inflate(R.layout.scene_width_mixswitch_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_scene_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_scene_name);
            holder.room = (TextView) convertView.findViewById(R.id.room_tv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_scene);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.img_select_scene);
            holder.setDivider1(convertView.findViewById(R.id.divier1));
            holder.setDivider2(convertView.findViewById(R.id.divier2));
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_main_device_layout);
            holder.setViewBg(convertView.findViewById(R.id.view_bg));
            holder.openIcon = (ImageView) convertView.findViewById(R.id.open_tv);
            holder.iconLayout = (RelativeLayout) convertView.findViewById(R.id.rlSceneIcon);
            convertView.setTag(holder);
        } else {
            holder = (SceneItemHolder) convertView.getTag();
        }
        Scene scene = scenes.get(position);
        //名称
        holder.name.setText(scene.getSceneName());
        //房间
        String roomName = getRoomName(scene.getRoomId());
        // The room label is hidden when room names are turned off, the scene has no room, the room
        // is "allRoom", or no name is known for it.
        if (hideRoomName || StringUtil2.isEmptyString(scene.getRoomId()) || scene.getRoomId().equals("allRoom") || StringUtil2
                .isEmptyString(roomName)) {
            holder.room.setVisibility(View.GONE);


        } else {
            if (!StringUtil2.isEmptyString(roomName)) {
                holder.room.setVisibility(View.VISIBLE);
                holder.room.setText(roomName);
            }
        }

        // A type -1 header has no selection controls and an arrow that follows expanded. It gets
        // the rounded-top background with the lower divider only when expanded.
        if (scene.getType() == -1) {
            holder.checkBox.setVisibility(View.GONE);
            holder.selectIcon.setVisibility(View.GONE);
            holder.getViewBg().setVisibility(View.GONE);
            holder.getDivider2().setVisibility(expanded ? View.VISIBLE : View.GONE);
            holder.openIcon.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.linkage_list_scene);
            holder.openIcon.setImageResource(expanded ? R.drawable.btn_up : R.drawable.btn_down);
            if (expanded) {
                holder.layout.setBackgroundResource(R.drawable.switch_item_selector_up);
                holder.getDivider1().setVisibility(View.GONE);
                holder.getDivider2().setVisibility(View.VISIBLE);
            } else {
                holder.layout.setBackgroundResource(R.drawable.switch_item_selector);
                holder.getDivider1().setVisibility(View.GONE);
                holder.getDivider2().setVisibility(View.GONE);
            }
        } else if (scene.getType() == -2) {
            // The type -2 header follows expandedSystem and, unlike the -1 header, shows the
            // view_bg strip.
            holder.getDivider2().setVisibility(expandedSystem ? View.VISIBLE : View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.selectIcon.setVisibility(View.GONE);
            holder.getViewBg().setVisibility(View.VISIBLE);
            holder.openIcon.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.linkage_list_scene);
            holder.openIcon.setImageResource(expandedSystem ? R.drawable.btn_up : R.drawable.btn_down);
            // The rounded-top style needs expandedSystem and a scene count that, minus two, is
            // above limit. Example: 10 entries with limit 5 gives 8 > 5, so the top style applies;
            // 7 entries gives 5, which is not above 5, so the plain style applies.
            if (expandedSystem && ((scenes.size() - 2) > limit)) {
                holder.layout.setBackgroundResource(R.drawable.switch_item_selector_up);
                holder.getDivider1().setVisibility(View.GONE);
                holder.getDivider2().setVisibility(View.VISIBLE);
            } else {
                holder.layout.setBackgroundResource(R.drawable.switch_item_selector);
                holder.getDivider1().setVisibility(View.GONE);
                holder.getDivider2().setVisibility(View.GONE);
            }
        } else {
            // An ordinary row closes its group, with the bottom-rounded style and no divider, at
            // index limit while expanded or at the last index; every other row gets the plain
            // style and the upper divider. Example: with limit 4, 10 entries and expanded set,
            // rows 4 and 9 are bottom-rounded.
            if ((position == limit && expanded) || position == scenes.size() - 1) {
                holder.layout.setBackgroundResource(R.drawable.switch_item_selector_down);
                holder.getDivider1().setVisibility(View.GONE);
                holder.getDivider2().setVisibility(View.GONE);
            } else {
                holder.layout.setBackgroundResource(R.drawable.common_item_selector);
                holder.getDivider1().setVisibility(View.VISIBLE);
                holder.getDivider2().setVisibility(View.GONE);
            }
            holder.openIcon.setVisibility(View.GONE);
            holder.getViewBg().setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            if (scene.getOnOffFlag() == 1) {
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.scene_icon_full_lights));
            } else if (scene.getOnOffFlag() == 0) {
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.scene_icon_light_closed));
            } else {
                holder.icon.setImageDrawable(context.getResources().getDrawable(SceneResources.getSceneIconByCode(scene.getPic())));
            }
            if (selectMode) {//选择模式
                holder.checkBox.setVisibility(View.GONE);
                if (isSelected(scene.getSceneNo())) {
                    holder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.selectIcon.setVisibility(View.GONE);
                }
            } else {//配置模式
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.selectIcon.setVisibility(View.GONE);
                holder.checkBox.setChecked(isSelected(scene.getSceneNo()));
            }
        }
        // Every row, headers included, carries its Scene under this key, separate from the holder
        // kept as the plain tag.
        convertView.setTag(R.id.tag_scene, scene);
        return convertView;
    }

    /**
     * Caches one row's child views; the dividers and background strip are reached through
     * accessors, the others directly.
     */
    class SceneItemHolder {
        ImageView icon;
        TextView name;
        TextView room;
        CheckBox checkBox;
        ImageView selectIcon;
        RelativeLayout iconLayout;
        LinearLayout layout;
        private View divider1;
        private View divider2;
        private View viewBg;
        ImageView openIcon;

        public View getDivider1() {
            return divider1;
        }

        public View getDivider2() {
            return divider2;
        }

        public View getViewBg() {
            return viewBg;
        }

        public void setDivider1(View divider1) {
            this.divider1 = divider1;
        }

        public void setDivider2(View divider2) {
            this.divider2 = divider2;
        }

        public void setViewBg(View viewBg) {
            this.viewBg = viewBg;
        }
    }
}
