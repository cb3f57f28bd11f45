/*
 * Shows scenes with a divider row between each pair by building a new list in which a placeholder
 * Scene whose sceneNo is "line" sits between real scenes. getItemViewType recognises the
 * placeholder by that sceneNo, so every position refers to this interleaved list, not the caller's
 * list. Whether the current user is an admin, read once at construction, decides whether the swipe
 * menu's first item may show.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.scenelinkage.scene.SceneResources;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class SceneListAdapter extends BaseAdapter {
    /**
     * Marks divider placeholders through sceneNo; any scene whose number equals this is drawn as a
     * divider.
     */
    private static final String LINE_TAG = "line";
    private Context context;
    private List<Scene> scenes = new ArrayList<>();
    /**
     * Read only in the constructor, so a later change in admin status is not reflected.
     */
    private boolean menuEnabled;

    public SceneListAdapter(Context context, List<Scene> scenes) {
        this.context = context;
        // The caller's list is copied into a new interleaved list, not stored.
        this.scenes = buildWithDividers(scenes);
        this.menuEnabled = FamilyHelper.isCurrentUserAdmin();
    }

    /**
     * Three scenes A, B, C become A, line, B, line, C (size 5); a single scene gets no divider,
     * and an empty list stays empty.
     */
    private List<Scene> buildWithDividers(List<Scene> originalScenes) {
        List<Scene> list = new ArrayList<>();
        int size = originalScenes.size();
        for (int i = 0; i < size; i++) {
            Scene scene = originalScenes.get(i);
            list.add(scene);
            // Skips the divider after the last scene, so the list never ends with a line.
            if (i < size - 1) {
                Scene line = new Scene();
                line.setSceneNo(LINE_TAG);
                list.add(line);
            }
        }
        return list;
    }

    public void setScenes(List<Scene> scenes) {
        this.scenes = buildWithDividers(scenes);
        notifyDataSetChanged();
    }

    /**
     * The position indexes the interleaved list, so callers must pass adapter positions rather
     * than indexes into their own scene list.
     */
    public void updateMenuVisibility(SwipeMenuLayout swipeMenuLayout, int position) {
        Scene scene = this.scenes.get(position);
        if (swipeMenuLayout != null) {
            // 获取 SwipeMenuLayout 的菜单视图
            View menuView = swipeMenuLayout.getMenuView();
            // Takes the menu view as a ViewGroup; its first child is the menu item shown or hidden
            // here.
            View leftMenuView = ((ViewGroup) menuView).getChildAt(0); // 第一个菜单项
            if (leftMenuView != null) {
                // Scenes with on/off flag 1 or 0 never show this menu item; any other scene shows
                // it only when menuEnabled is true.
                if (scene.getOnOffFlag() == 1 || scene.getOnOffFlag() == 0)
                    leftMenuView.setVisibility(View.GONE);
                else {
                    if (!menuEnabled) {
                        leftMenuView.setVisibility(View.GONE);
                    } else {
                        leftMenuView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return scenes != null ? scenes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Covers the two values getItemViewType returns: 0 for a scene row and 1 for a divider.
        return 2; // 数据因和line两种类型View
    }

    @Override
    public int getItemViewType(int position) {
        // 判断列表数据位置的item类型，这两种item展示类型不同
        if (position < 0 || position >= scenes.size()) {
            // Positions outside the list are treated as dividers.
            return 1;
        }
        if (StringUtil2.isEqual(scenes.get(position).getSceneNo(), LINE_TAG)) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                SceneViewHolder holder;
                if (convertView == null) {
                    holder = new SceneViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_icon_title_desc_check_line_old, null);
                    holder.setIcon((ImageView) convertView.findViewById(R.id.iv_icon));
                    holder.setNameView((TextView) convertView.findViewById(R.id.tv_name));
                    holder.setDescView((TextView) convertView.findViewById(R.id.tv_desc));
                    holder.setLineBottom(convertView.findViewById(R.id.lineBottom));
                    convertView.setTag(holder);
                } else {
                    holder = (SceneViewHolder) convertView.getTag();
                }
                // The description and bottom line from the shared layout are hidden on every bind.
                holder.getDescView().setVisibility(View.GONE);
                holder.getLineBottom().setVisibility(View.GONE);
                Scene scene = scenes.get(position);
                // Flag 1 shows the full-lights icon and flag 0 the lights-closed icon; any other
                // flag takes the icon from the scene's pic code.
                if (scene.getOnOffFlag() == 1) {
                    holder.getIcon().setImageDrawable(context.getResources().getDrawable(R.drawable.scene_icon_full_lights));
                } else if (scene.getOnOffFlag() == 0) {
                    holder.getIcon().setImageDrawable(context.getResources().getDrawable(R.drawable.scene_icon_light_closed));
                } else {
                    holder.getIcon().setImageDrawable(context.getResources().getDrawable(SceneResources.getSceneIconByCode(scene.getPic())));
                }
                holder.getNameView().setText(scene.getSceneName());
                break;
            case 1:
                SceneLineViewHolder lineHolder;
                if (convertView == null) {
                    lineHolder = new SceneLineViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.line_margin_left_right, null);
                    lineHolder.setLineView(convertView.findViewById(R.id.view_line));
                    convertView.setTag(lineHolder);
                } else {
                    lineHolder = (SceneLineViewHolder) convertView.getTag();
                }
                // Set on every bind so a recycled divider is always visible.
                lineHolder.getLineView().setVisibility(View.VISIBLE);
                break;
        }

        return convertView;
    }

    /**
     * Holds the child views of a scene row, filled once at inflation and reused while the row is
     * recycled.
     */
    class SceneViewHolder {
        private ImageView icon;
        private TextView nameView;
        private TextView descView;
        private View lineBottom;

        public ImageView getIcon() {
            return icon;
        }

        public View getLineBottom() {
            return lineBottom;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getDescView() {
            return descView;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }

        public void setLineBottom(View lineBottom) {
            this.lineBottom = lineBottom;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public void setDescView(TextView descView) {
            this.descView = descView;
        }
    }

    /**
     * Holds the divider view of a line row so it is looked up once per inflated view.
     */
    class SceneLineViewHolder {
        private View lineView;

        public View getLineView() {
            return lineView;
        }

        public void setLineView(View lineView) {
            this.lineView = lineView;
        }
    }
}
