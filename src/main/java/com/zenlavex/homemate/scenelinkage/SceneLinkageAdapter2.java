/*
 * Shows scenes in a grouped RecyclerView, where each SceneInfoHolder in groups is one group and
 * its sceneItems are the child rows. The group's checked flag is its expanded state: collapsed
 * groups show at most four children, and the header arrow, shown only for groups with more than
 * four items, is tagged with the group position for headerClickListener. showProgress and
 * showProgressWithState set a child's progress fields and refresh only the matching rows.
 * showProgressWithState also records the scene number in hiddenSceneNos and posts a delayed
 * message to the handler; hideProgress clears progress only for scene numbers still in that list.
 * Edit mode and per-scene name, icon, timer and tip text are applied when each child row is bound.
 */
package com.zenlavex.homemate.scenelinkage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.image.SimpleImageLoaderListener;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.scenelinkage.scene.SceneResources;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.zenlavex.homemate.view.groupedadapter.holder.BaseViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class SceneLinkageAdapter2 extends GroupedRecyclerViewAdapter {
    /**
     * Delay before the message posted by showProgressWithState is delivered: 2 * 1000 = 2000 ms.
     */
    private static final long MESSAGE_DELAY_MS = 2 * 1000L;
    private static final String ITEM_FRESH_TAG = "item_fresh";
    public SceneDragAdapter.OnSceneOrderChangeListener sceneListener;
    /**
     * Backing data, where list index equals group position. The constructor and setScenes copy
     * entries into this list, but setGroups replaces it with the caller's own list.
     */
    protected ArrayList<SceneInfoHolder> groups = new ArrayList<>();
    /**
     * Attached to each header's expand arrow. The arrow's tag carries the group position so the
     * listener can tell which group was tapped.
     */
    private View.OnClickListener headerClickListener;
    /**
     * Read only during binding; setEditMode does not notify, so rows change only when they are
     * next rebound.
     */
    private boolean editMode;
    private SceneItemClickListener itemClickListener;
    /**
     * Scene numbers whose progress display is waiting to be hidden. May be null; it is created
     * lazily, and a scene number can appear more than once.
     */
    private List<String> hiddenSceneNos;
    /**
     * Target for the delayed message (what = 3, obj = scene number) sent by showProgressWithState;
     * when null, no message is sent.
     */
    private Handler handler;

    /**
     * The groups argument is copied, and a null or empty list leaves the adapter empty.
     * hiddenSceneNos is kept as the caller's reference, so later adds and removes show up in the
     * caller's list.
     */
    public SceneLinkageAdapter2(Context context, List<SceneInfoHolder> groups,
                                List<String> hiddenSceneNos, View.OnClickListener headerClickListener, boolean editMode) {
        super(context);
        if (!CollectionUtils.isEmptyCollection(groups)) {
            this.groups.addAll(groups);
        }
        this.hiddenSceneNos = hiddenSceneNos;
        this.headerClickListener = headerClickListener;
        this.editMode = editMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Child rows get a SceneViewHolder, which caches its subviews for onBindChildViewHolder.
        // Header and footer types are created by the base class.
        if (viewType == R.integer.type_child) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.drag_scene_list_item, parent, false);
            return new SceneViewHolder(view);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * The view's tag is the SceneItemInfo set on the edit icon during binding, so the cast matches
     * only views bound there.
     */
    private void dispatchItemClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick4((SceneItemInfo) view.getTag());
        }
    }

    /**
     * Taking the scene out of the pending list means a later hideProgress call for it finds
     * nothing to hide, and the progress started by showProgress stays visible.
     */
    private void removeHiddenSceneNo(String sceneNo) {
        if (hiddenSceneNos == null) {
            hiddenSceneNos = new ArrayList<>();
        }
        hiddenSceneNos.remove(sceneNo);
    }

    /**
     * Scans every group and every child. The break only ends the inner loop, so a scene listed in
     * several groups (for example group 0 child 2 and group 1 child 0) is updated and refreshed in
     * each group. sceneNo must be non-null, and each non-null item must have a scene.
     */
    private void updateProgress(String sceneNo, boolean showProgress, int progressState) {
        if (groups != null && !groups.isEmpty()) {
            for (int groupPosition = 0; groupPosition < groups.size(); groupPosition++) {
                SceneInfoHolder sceneInfo = groups.get(groupPosition);
                if (sceneInfo != null) {
                    if (sceneInfo.sceneItems != null && sceneInfo.sceneItems.size() > 0) {
                        for (int childPosition = 0; childPosition < sceneInfo.sceneItems.size(); childPosition++) {
                            SceneItemInfo sceneItemInfo = sceneInfo.sceneItems.get(childPosition);
                            if (sceneItemInfo != null) {
                                if (sceneNo.equals(sceneItemInfo.scene.getSceneNo())) {
                                    sceneItemInfo.showProgress = showProgress;
                                    sceneItemInfo.progressState = progressState;
                                    notifyChildChanged(groupPosition, childPosition);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取情景解释圈
     *
     * @param type 情景类型
     */
    private String getTipText(int type) {
        String tempDesc = "";
        // Types 1 to 13 map to a tip string; any other type, including 0 and negative values,
        // returns the empty string.
        switch (type) {
            case 1:
                tempDesc = mContext.getString(R.string.light_scene_open_all_lights_tip);
                break;
            case 2:
                tempDesc = mContext.getString(R.string.light_scene_close_all_lights_tip);
                break;
            case 3:
                tempDesc = mContext.getString(R.string.light_scene_focus_tip);
                break;
            case 4:
                tempDesc = mContext.getString(R.string.light_scene_read_tip);
                break;
            case 5:
                tempDesc = mContext.getString(R.string.light_scene_relax_tip);
                break;
            case 6:
                tempDesc = mContext.getString(R.string.light_scene_night_tip);
                break;
            case 7:
                tempDesc = mContext.getString(R.string.light_scene_dazzling_tip);
                break;
            case 8:
                tempDesc = mContext.getString(R.string.light_scene_cenima_tip);
                break;
            case 9:
                tempDesc = mContext.getString(R.string.light_scene_bright_tips);
                break;
            case 10:
                tempDesc = mContext.getString(R.string.light_scene_festival_tips);
                break;
            case 11:
                tempDesc = mContext.getString(R.string.light_scene_candlelight_tips);
                break;
            case 12:
                tempDesc = mContext.getString(R.string.light_scene_after_dinner_tips);
                break;
            case 13:
                tempDesc = mContext.getString(R.string.light_scene_romantic_tips);
                break;
        }
        return tempDesc;
    }

    public List<SceneInfoHolder> getGroups() {
        return groups;
    }

    /**
     * Only scene numbers still pending are cleared, by setting showProgress false and
     * progressState -1. List.remove drops just one occurrence, so after two showProgressWithState
     * calls for one scene, a single hideProgress leaves one entry behind. Other scenes are only
     * logged.
     */
    public void hideProgress(String sceneNo) {
        if (hiddenSceneNos != null && hiddenSceneNos.contains(sceneNo)) {
            updateProgress(sceneNo, false, -1);
            hiddenSceneNos.remove(sceneNo);
            return;
        }
        MyLogger.hlog().d("the scene do not need hidden progress state:" + sceneNo);
        MyLogger.hlog().v("hiddenSceneNoList:" + hiddenSceneNos);
        if (groups != null && !groups.isEmpty()) {
            for (SceneInfoHolder sceneInfoHolder : groups) {
                MyLogger.hlog().v("smartScene:" + sceneInfoHolder + "," + sceneInfoHolder);
            }
        }
        MyLogger.hlog().v("results:" + groups);
    }

    /**
     * The group's checked flag is used as its expanded state.
     */
    public boolean isGroupExpanded(int position) {
        return groups.get(position).checked;
    }

    /**
     * Does nothing while mContext is null. Otherwise it refills the existing list in place and
     * triggers a full refresh; a null or empty scenes list leaves no groups.
     */
    public void setScenes(List<SceneInfoHolder> scenes, boolean needRefreshCus) {
        if (mContext == null) {
            return;
        }
        if (groups == null) {
            groups = new ArrayList<>();
        }
        groups.clear();
        if (!CollectionUtils.isEmptyCollection(scenes)) {
            groups.addAll(scenes);
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Stores the given list itself with no copy, so later changes the caller makes to it are
     * visible to the adapter.
     */
    public void setGroups(ArrayList<SceneInfoHolder> groups) {
        this.groups = groups;
        notifyDataChanged();
    }

    public void setHandler(Handler refreshHandler) {
        this.handler = refreshHandler;
    }

    public void setItemClickListener(SceneItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSceneListener(SceneDragAdapter.OnSceneOrderChangeListener sceneListener) {
        this.sceneListener = sceneListener;
    }

    /**
     * progressState 0 makes the bound progress bar show its loading state rather than a result.
     */
    public void showProgress(String sceneNo) {
        removeHiddenSceneNo(sceneNo);
        updateProgress(sceneNo, true, 0);
    }

    public void showProgressWithState(String sceneNo, int progressState) {
        // The row is updated first; the pending entry and the delayed message are added only when
        // at least one group exists.
        updateProgress(sceneNo, true, progressState);
        if (groups != null && !groups.isEmpty()) {
            if (hiddenSceneNos == null) {
                hiddenSceneNos = new ArrayList<String>();
            }
            hiddenSceneNos.add(sceneNo);
            if (handler != null) {
                // Sent even if the same scene already has a pending message, so each call queues
                // its own delivery 2000 ms later.
                Message message = handler.obtainMessage(3);
                message.obj = sceneNo;
                handler.sendMessageDelayed(message, MESSAGE_DELAY_MS);
            }
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<SceneItemInfo> sceneItemInfos = groups.get(groupPosition).sceneItems;
        // Example: a group with 7 items returns 4 while collapsed and 7 once expanded; a null item
        // list returns 0 either way.
        if (!isGroupExpanded(groupPosition)) {// 如果组是收起的，则只显示4条
            if (sceneItemInfos != null && sceneItemInfos.size() > 4) {
                return 4;
            }
            if (sceneItemInfos == null) {
                return 0;
            } else {
                return sceneItemInfos.size();
            }
        }
        if (sceneItemInfos == null) {
            return 0;
        } else {
            return sceneItemInfos.size();
        }
    }

    @Override
    public int getGroupCount() {
        if (groups == null) {
            return 0;
        } else {
            return groups.size();
        }
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Headers, and with them the expand arrow, appear only when there are at least two groups.
        // A lone group therefore stays at its current checked state, capped at four rows while
        // collapsed, unless expandGroup is called.
        return groups.size() > 1;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.adapter_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.adapter_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.drag_scene_list_item;
    }

    @Override
    public void onBindChildViewHolder(final BaseViewHolder baseHolder, int groupPosition, int childPosition) {
        // Positions come from the base class and stay within getChildrenCount, so a collapsed
        // group never binds index 4 or above.
        SceneItemInfo item = groups.get(groupPosition).sceneItems.get(childPosition);
        SceneViewHolder holder = (SceneViewHolder) baseHolder;
        SceneItemViews views = holder.views;
        Scene scene = item.scene;

        // The same holder can be reused across modes, so both states set clickability and
        // visibility explicitly.
        if (!editMode) {
            SceneItemViews.getEditIcon(views).setClickable(false);
            SceneItemViews.getEditIcon(holder.views).setVisibility(View.GONE);
        } else {
            SceneItemViews.getEditIcon(views).setClickable(true);
            SceneItemViews.getEditIcon(holder.views).setVisibility(View.VISIBLE);
        }
        // The tag lets dispatchItemClick pass this row's item to itemClickListener.
        SceneItemViews.getEditIcon(holder.views).setTag(item);
        SceneItemViews.getEditIcon(holder.views).setOnClickListener(view -> dispatchItemClick(view));
        // The swipe menu edit action follows edit mode only when the item view carries a
        // SwipeMenuLayout under that tag key.
        Object swipeLayout = holder.itemView.getTag(R.id.recycler_swipe_menu_layout_id);
        if (swipeLayout != null && swipeLayout instanceof SwipeMenuLayout) {
            View editView = ((SwipeMenuLayout) swipeLayout).findViewById(R.id.recycler_swipe_menu_edit);
            if (editView != null) {
                if (editMode) {
                    editView.setVisibility(View.VISIBLE);
                } else {
                    editView.setVisibility(View.GONE);
                }
            }
        }

        if (!StringUtil2.isEmpty(scene.getSceneName())) {
            String sceneName = scene.getSceneName();
            // A scene with type > 0 whose createTime equals updateTime is treated as unedited and
            // shows the localized title from SceneUtil, falling back to the stored name when that
            // title is empty; any other scene shows its stored name.
            if (scene.getType() > 0 && scene.getCreateTime() == scene.getUpdateTime()) {
                String systemSmartSceneName = SceneUtil.getSceneTitle(mContext, scene);
                if (TextUtils.isEmpty(systemSmartSceneName)) {
                    systemSmartSceneName = sceneName;
                }
                SceneItemViews.getNameText(holder.views).setText(systemSmartSceneName);
            } else {
                SceneItemViews.getNameText(holder.views).setText(sceneName);
            }
        }

        if (item.showProgress) {
            // The cover and progress bar views are looked up the first time the progress layout is
            // found GONE. Until then those fields are null, which is why later steps check them.
            if (SceneItemViews.getProgressLayout(views).getVisibility() == View.GONE) {
                SceneItemViews.getProgressLayout(views).setVisibility(View.VISIBLE);
                SceneItemViews.setCoverView(views, holder.itemView.findViewById(R.id.viewCover));
                SceneItemViews.setProgressBar(views, (SceneItemProgressBar) holder.itemView.findViewById(R.id.scene_progress));
            }

            if (SceneItemViews.getCoverView(views) != null) {
                SceneItemViews.getCoverView(views).setVisibility(View.VISIBLE);
            }
            SceneItemViews.getIconView(views).setVisibility(View.VISIBLE);
            int imgResId = SceneResources.getScenePicResId(scene.getPic());
            SceneItemViews.getIconView(views).setImageResource(imgResId);
            // The icon's tag holds the URL being loaded. The callback applies the bitmap only if
            // the tag still equals that URL, so when a recycled row is rebound to scene B before
            // scene A's image arrives, A's image is dropped.
            if (!TextUtils.isEmpty(scene.getImgUrl())) {
                SceneItemViews.getIconView(views).setTag(scene.getImgUrl());
                ImageManager.getInstance().loadBitmapAsyncWithListener(scene.getImgUrl(), new SimpleImageLoaderListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (SceneItemViews.getIconView(views).getTag() != null && DigitTextUtil.equalsNonNull(imageUri, (String) SceneItemViews.getIconView(views).getTag())) {
                            SceneItemViews.getIconView(views).setImageBitmap(loadedImage);
                        }
                    }
                });
            } else {
                // Resetting the tag means loads started for an earlier binding of this view no
                // longer match.
                SceneItemViews.getIconView(views).setTag("");
            }
            if (SceneItemViews.getProgressBar(views) != null) {
                SceneItemViews.getProgressBar(views).setVisibility(View.VISIBLE);
                // State 0 shows loading; any other value is passed to showResult as the finished
                // state.
                if (item.progressState == 0) {
                    SceneItemViews.getProgressBar(views).showLoading(0);
                } else {
                    SceneItemViews.getProgressBar(views).showResult(item.progressState, 0);
                }
            }

        } else {
            // Hides the cover and progress bar and stops its loading animation, so a recycled row
            // does not keep progress from a scene it showed earlier.
            if (SceneItemViews.getCoverView(views) != null) {
                SceneItemViews.getCoverView(views).setVisibility(View.GONE);
            }
            if (SceneItemViews.getProgressBar(views) != null) {
                SceneItemViews.getProgressBar(views).setVisibility(View.GONE);
                SceneItemViews.getProgressBar(views).stopLoading();
            }
            SceneItemViews.getIconView(views).setVisibility(View.VISIBLE);
            int imgResId = SceneResources.getScenePicResId(scene.getPic());
            SceneItemViews.getIconView(views).setImageResource(imgResId);
            if (!TextUtils.isEmpty(scene.getImgUrl())) {
                SceneItemViews.getIconView(holder.views).setTag(scene.getImgUrl());
                ImageManager.getInstance().loadBitmapAsyncWithListener(scene.getImgUrl(), new SimpleImageLoaderListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (SceneItemViews.getIconView(views).getTag() != null && DigitTextUtil.equalsNonNull(imageUri, (String) SceneItemViews.getIconView(views).getTag())) {
                            SceneItemViews.getIconView(views).setImageBitmap(loadedImage);
                        }
                    }
                });
            } else {
                SceneItemViews.getIconView(holder.views).setTag("");
            }

        }

        // When a recent timing for today is attached, the row shows the formatted time followed by
        // the action text and hides the description.
        Timing timing = item.todayRecentTiming;
        if (null != timing) {
            MyLogger.kLog().i("Latest timing:" + timing);
            String timerDesc = TimeUtil.formatTime(mContext, timing.getHour(), timing.getMinute()) + " " + mContext.getString(R.string.common_will_action);
            if (!TextUtils.isEmpty(timerDesc)) {
                SceneItemViews.getTimerText(views).setText(timerDesc);
                SceneItemViews.getTimerText(views).setVisibility(View.VISIBLE);
                views.descText.setVisibility(View.GONE);
            } else {
                SceneItemViews.getTimerText(views).setVisibility(View.GONE);
                if (scene.getType() > 0) {
                    views.descText.setText(getTipText(scene.getType()));
                    if (scene.getCreateTime() != scene.getUpdateTime()) {
                        views.descText.setVisibility(View.GONE);
                    } else {
                        views.descText.setVisibility(View.VISIBLE);
                    }
                } else {
                    views.descText.setVisibility(View.GONE);
                }
            }
        } else {
            SceneItemViews.getTimerText(views).setVisibility(View.GONE);
            // Tip text is shown only for typed scenes (type > 0) that have not been edited
            // (createTime equals updateTime); edited or untyped scenes hide it.
            if (scene.getType() > 0) {
                views.descText.setText(getTipText(scene.getType()));
                if (scene.getCreateTime() != scene.getUpdateTime()) {
                    views.descText.setVisibility(View.GONE);
                } else {
                    views.descText.setVisibility(View.VISIBLE);
                }
            } else {
                views.descText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_footer, groups.get(groupPosition).sceneDescription);
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // Reads sceneItems without a null check, so every group that gets a header needs a
        // non-null item list.
        SceneInfoHolder sceneInfo = groups.get(groupPosition);
        holder.setText(R.id.tv_header, sceneInfo.sceneName);
        ImageView imageView = holder.get(R.id.iv_state);
        // The arrow appears only when collapsing would hide rows, that is, more than four items.
        // It is rotated 180 degrees while the group is expanded and 0 while collapsed.
        if (sceneInfo.sceneItems.size() > 4) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(headerClickListener);
            imageView.setTag(groupPosition);
            if (sceneInfo.checked) {
                imageView.setRotation(180);
            } else {
                imageView.setRotation(0);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public void clearGroups() {
        // Clears the current list in place; after setGroups this is the caller's list.
        groups.clear();
        notifyDataChanged();
    }

    /**
     * 折叠指定的组
     * <p>
     * 同 {@link #collapseGroup(int, boolean)}
     */
    public void collapseGroup(int groupPosition) {
        collapseGroup(groupPosition, false);
    }

    /**
     * 折叠指定的组
     *
     * @param animate true：启用默认动画；false：不启用动画
     */
    public void collapseGroup(int groupPosition, boolean animate) {
        // The flag must be set before notifying, because getChildrenCount reads it to decide
        // between four rows and all of them.
        groups.get(groupPosition).checked = false;
        if (animate) {
            notifyChildrenRemoved(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    /**
     * 展开指定的组
     * <p>
     * 同 {@link #expandGroup(int, boolean)}
     */
    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, false);
    }

    /**
     * 展开指定的组
     *
     * @param animate true：启用默认动画；false：不启用动画
     */
    public void expandGroup(int groupPosition, boolean animate) {
        // Set before notifying so that getChildrenCount already reports every child when the base
        // class inserts the rows.
        groups.get(groupPosition).checked = true;
        if (animate) {
            notifyChildrenInserted(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Returns the live list, or null, so callers can see or change the pending scene numbers
     * directly.
     */
    public List<String> getHiddenSceneNos() {
        return hiddenSceneNos;
    }

    /**
     * Called with the row's SceneItemInfo when its edit icon is tapped.
     */
    public interface SceneItemClickListener {
        void onItemClick4(SceneItemInfo sceneItemInfo);
    }

    /**
     * Cached subviews for one child row. Most are set in the holder constructor; coverView and
     * progressBar are filled in lazily during binding and may be null until a row first shows
     * progress.
     */
    static class SceneItemViews {
        private ImageView editIcon;
        private ImageView iconView;
        private SceneItemProgressBar progressBar;
        private TextView nameText;
        private TextView timerText;
        private View coverView;
        private RelativeLayout progressLayout;
        public TextView descText;

        static ImageView getEditIcon(SceneItemViews views) {
            return views.editIcon;
        }

        static ImageView getIconView(SceneItemViews views) {
            return views.iconView;
        }

        static SceneItemProgressBar getProgressBar(SceneItemViews views) {
            return views.progressBar;
        }

        static TextView getNameText(SceneItemViews views) {
            return views.nameText;
        }

        static TextView getTimerText(SceneItemViews views) {
            return views.timerText;
        }

        static View getCoverView(SceneItemViews views) {
            return views.coverView;
        }

        static RelativeLayout getProgressLayout(SceneItemViews views) {
            return views.progressLayout;
        }

        static void setEditIcon(SceneItemViews views, ImageView editIcon) {
            views.editIcon = editIcon;
        }

        static void setIconView(SceneItemViews views, ImageView iconView) {
            views.iconView = iconView;
        }

        static void setProgressBar(SceneItemViews views, SceneItemProgressBar progressBar) {
            views.progressBar = progressBar;
        }

        static void setNameText(SceneItemViews views, TextView nameText) {
            views.nameText = nameText;
        }

        static void setTimerText(SceneItemViews views, TextView timerText) {
            views.timerText = timerText;
        }

        static void setCoverView(SceneItemViews views, View coverView) {
            views.coverView = coverView;
        }

        static void setProgressLayout(SceneItemViews views, RelativeLayout progressLayout) {
            views.progressLayout = progressLayout;
        }
    }

    public class SceneViewHolder extends BaseViewHolder {
        SceneItemViews views = null;

        public SceneViewHolder(View itemView) {
            super(itemView);
            // Creates the cache and assigns it to views in the same statement, so the calls that
            // follow fill that same instance.
            SceneItemViews.setIconView(views = new SceneItemViews(), itemView.findViewById(R.id.llBg));
            SceneItemViews.setNameText(views, itemView.findViewById(R.id.drag_grid_item_text));
            views.descText = itemView.findViewById(R.id.light_pre_scene_desc);
            SceneItemViews.setProgressLayout(views, itemView.findViewById(R.id.rl_progress));
            SceneItemViews.setTimerText(views, itemView.findViewById(R.id.tv_timer));
            SceneItemViews.setEditIcon(views, itemView.findViewById(R.id.iv_scene_edit));
        }
    }

}
