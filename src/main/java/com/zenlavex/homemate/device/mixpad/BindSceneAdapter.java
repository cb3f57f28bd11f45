/*
 * Shows a list of scenes with a divider row between each pair of neighbouring scenes. The
 * adapter's working list mixes real scenes with placeholder Scene objects whose scene number
 * equals LINE_FLAG. The constructor and refreshData both rebuild that mixed list. getItemViewType
 * tells the two row kinds apart, and getView inflates the matching layout for each. The host calls
 * swipeMenuLayout per position to show or hide the first swipe-menu item, based on the scene's
 * on/off flag and the admin status read at construction.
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
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.scenelinkage.scene.SceneResources;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuLayout;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuView;

import java.util.ArrayList;
import java.util.List;

public class BindSceneAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Holds the list with dividers inserted, so every position passed to this adapter indexes this
     * list, not the caller's list.
     */
    private List<Scene> sceneList = new ArrayList<Scene>();
    /**
     * Scene number that marks a placeholder divider entry rather than a real scene.
     */
    private static final String LINE_FLAG = "line";

    /**
     * Read once in the constructor, so a later change of admin status is not reflected by this
     * adapter instance.
     */
    private boolean isAdmin;//是否为管理员

    public BindSceneAdapter(Context context, List<Scene> roomItems) {
        mContext = context;
        // Positions shift here: caller index k becomes adapter index 2k, because a divider follows
        // every scene except the last.
        sceneList = addLineType(roomItems);
        isAdmin = FamilyManager.isAdminFamilyByCurrentFamily();
    }

    /**
     * 加一条分割线，Scene的SceneNo为LINE_FLAG,这一个虚拟类型的数据，只是一条线
     *
     * @param sceneList
     * @return
     */
    private List<Scene> addLineType(List<Scene> sceneList) {
        // Builds a new list and leaves the input untouched. For scenes A, B, C the result is A,
        // line, B, line, C, which has size 5 (2n-1). A single scene gives just that scene, and an
        // empty input gives an empty list.
        List<Scene> sceneTemp = new ArrayList<>();
        int listSize = sceneList.size();
        for (int i = 0; i < listSize; i++) {
            sceneTemp.add(sceneList.get(i));
            if (i < listSize - 1) {//中间的会添加线，最后一个不添加
                Scene sceneTemp1 = new Scene();
                sceneTemp1.setSceneNo(LINE_FLAG);//只用一个字段来作为分割线
                sceneTemp.add(sceneTemp1);
            }
        }
        return sceneTemp;
    }

    /**
     * Replaces the whole working list, so dividers are recomputed for the new size before the list
     * view redraws.
     */
    public void refreshData(List<Scene> roomItems) {
        sceneList = addLineType(roomItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sceneList != null ? sceneList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return sceneList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values 0 and 1 returned by getItemViewType. The list view then only
        // recycles a convertView within the same kind, which keeps the getTag casts in getView
        // valid.
        return 2;
    }

    @Override
    public int getItemViewType(int i) {
        // Positions outside the list fall back to the divider type 1.
        int type = 1;
        if (i >= 0 && i < sceneList.size()) {
            Scene scene = sceneList.get(i);
            if (StringUtil.isEqual(scene.getSceneNo(), LINE_FLAG)) {
                type = 1;//类型相同，只是为了添加一条分割线
            } else {
                type = 0;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because recycling is per view type, a non-null convertView in each case was inflated by
        // that same case and carries that case's holder.
        switch (getItemViewType(position)) {
            case 0:
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.item_icon_title_desc_check_line, null);
                    holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
                    holder.lineView = convertView.findViewById(R.id.lineBottom);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Reset on every bind, because a recycled row may carry earlier state. The bottom
                // line stays hidden since dividers are separate rows here.
                holder.tv_desc.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                Scene scene = sceneList.get(position);
                // Flag 1 and flag 0 get fixed icons. Any other value uses the scene's own pic
                // mapped through SceneResources.
                if (scene.getOnOffFlag() == 1) {//开灯
                    holder.icon.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.scene_icon_full_lights));
                } else if (scene.getOnOffFlag() == 0) {//关灯
                    holder.icon.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.scene_icon_light_closed));
                } else {//其他的
                    holder.icon.setImageDrawable(mContext.getResources()
                            .getDrawable(SceneResources.getSceneListIconResId(scene.getPic())));
                }
                holder.name.setText(scene.getSceneName());
                break;

            case 1:
                LineViewHolder lineViewHolder;
                if (convertView == null) {
                    lineViewHolder = new LineViewHolder();
                    convertView = View.inflate(parent.getContext(), R.layout.line_margin_left_right, null);
                    lineViewHolder.lineView = convertView.findViewById(R.id.view_line);
                    convertView.setTag(lineViewHolder);
                } else {
                    lineViewHolder = (LineViewHolder) convertView.getTag();
                }
                // Forced visible on each bind so a recycled divider row always shows its line.
                lineViewHolder.lineView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView tv_desc;
        private View lineView;

    }

    class LineViewHolder {
        private View lineView;
    }

    /**
     * 设置侧滑布局
     *
     * @param swipeMenuLayout
     */
    public void swipeMenuLayout(SwipeMenuLayout swipeMenuLayout, int position) {
        // Position indexes the divider-interleaved list, so callers must pass adapter positions,
        // not indexes into the original scene list.
        Scene scene = sceneList.get(position);
        if (swipeMenuLayout != null && swipeMenuLayout instanceof SwipeMenuLayout) {
            SwipeMenuView menuView = swipeMenuLayout.getMenuView();
            // Only the first child of the menu view is toggled; any other menu items keep their
            // visibility.
            View childAt = menuView.getChildAt(0);
            if (childAt != null) {
                // Scenes with on/off flag 1 or 0 never show the item. Other scenes show it only
                // when isAdmin is true.
                if (scene.getOnOffFlag() == 1 || scene.getOnOffFlag() == 0) {
                    childAt.setVisibility(View.GONE);//开关灯的场景不允许编辑
                } else {
                    if (isAdmin) {//如果是管理员，则允许编辑场景
                        childAt.setVisibility(View.VISIBLE);
                    } else {
                        childAt.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
