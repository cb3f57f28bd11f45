/*
 * Shows scenes in a draggable, swipeable list in which each SceneItemInfo holds a scene, its
 * run-progress flags and today's nearest timing. Progress runs in a cycle: showProgress or
 * startProgress sets an item's progress state and redraws only that row with a payload.
 * startProgress also records the scene number in hiddenSceneNos and posts a delayed message to the
 * handler given by setHandler, and hideProgress clears the state only for scene numbers found in
 * that list. onMove reorders the list, saves every scene's new sequence through SceneDao, tells
 * the order listener and marks scene sorting as done. setItems replaces the list but carries
 * progress state over to scenes with the same number.
 */
package com.zenlavex.homemate.scenelinkage;

import android.content.Context;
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
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.scenelinkage.scene.SceneResources;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows show a name, picture, timer or description text, an edit icon, and an optional progress
 * cover.
 */
public class SceneDragAdapter extends RecyclerView.Adapter<SceneDragAdapter.SceneViewHolder> {

    private Context context;

    /**
     * Adapter-owned list, never null after construction; positions index into it directly.
     */
    private List<SceneItemInfo> sceneItems = new ArrayList<>();
    /**
     * A non-empty payload makes RecyclerView rebind the same holder in place instead of running a
     * full change animation.
     */
    private static final String PROGRESS_PAYLOAD = "item_fresh";
    /**
     * Holds the caller's list itself, not a copy, so additions and removals here are visible to
     * the caller.
     */
    private List<String> hiddenSceneNos;
    private Handler handler;
    //页面显示成功失败的时长, 默认2s
    private static final long PROGRESS_DELAY_MS = 2000;
    private boolean editable;
    private OnSceneEditListener editListener;
    private static final String DRAWABLE_PREFIX = "drawable://";
    /**
     * Receives the live item list after every move, not a copy.
     */
    public OnSceneOrderChangeListener orderListener;

    /**
     * Items are copied into the adapter's own list; null or empty input leaves it empty.
     */
    public SceneDragAdapter(List<SceneItemInfo> sceneItems, List<String> hiddenSceneNos, View.OnClickListener oc, boolean editMode){
        if(!CollectionUtils.isEmptyCollection(sceneItems)){
            this.sceneItems.addAll(sceneItems);
        }
        this.hiddenSceneNos = hiddenSceneNos;
        this.editable = editMode;
    }

    public interface OnSceneEditListener{
        void onEditClick(SceneItemInfo info);
    }

    public interface OnSceneOrderChangeListener{
        void onOrderChanged(List<SceneItemInfo> infos);
    }

    /**
     * 更新场景progress
     */
    private void updateProgress(String sceneNo, boolean showProgress, int progressState) {
        // Finds the first item whose scene number equals sceneNo, sets its progress fields and
        // redraws only that row; sceneNo must not be null, and an unknown scene changes nothing.
        if(sceneItems == null || sceneItems.isEmpty()){
            return;
        }

        SceneItemInfo temp = null;
        for(SceneItemInfo sceneItemInfo : sceneItems){
            if(sceneItemInfo != null && sceneNo.equals(sceneItemInfo.scene.getSceneNo())){
                temp = sceneItemInfo;
                break;
            }
        }

        if(temp != null){
            // The row position is needed for the partial notifyItemChanged.
            int pos = sceneItems.indexOf(temp);
            temp.showProgress = showProgress;
            temp.progressState = progressState;

            notifyItemChanged(pos, PROGRESS_PAYLOAD);
        }
    }


    /**
     * Maps scene types 1 to 13 to built-in description strings. It reads context, which is set in
     * onCreateViewHolder, so it works only after at least one holder has been created.
     */
    private String getSceneTip(int type){
        switch (type){
            case 1:
                return context.getString(R.string.light_scene_open_all_lights_tip);
            case 2:
                return context.getString(R.string.light_scene_close_all_lights_tip);
            case 3:
                return context.getString(R.string.light_scene_focus_tip);
            case 4:
                return context.getString(R.string.light_scene_read_tip);
            case 5:
                return context.getString(R.string.light_scene_relax_tip);
            case 6:
                return context.getString(R.string.light_scene_night_tip);
            case 7:
                return context.getString(R.string.light_scene_dazzling_tip);
            case 8:
                return context.getString(R.string.light_scene_cenima_tip);
            case 9:
                return context.getString(R.string.light_scene_bright_tips);
            case 10:
                return context.getString(R.string.light_scene_festival_tips);
            case 11:
                return context.getString(R.string.light_scene_candlelight_tips);
            case 12:
                return context.getString(R.string.light_scene_after_dinner_tips);
            case 13:
                return context.getString(R.string.light_scene_romantic_tips);
            // Types outside 1 to 13 get an empty description.
            default:
                return "";
        }
    }

    /**
     * Creates the list on first use; remove drops only one matching entry.
     */
    private void removeHidden(String sceneNo){
        if(hiddenSceneNos == null){
            hiddenSceneNos = new ArrayList<>();
        }

        hiddenSceneNos.remove(sceneNo);
    }

    /**
     * State 0 shows the loading animation. The scene is removed from the hidden list, so a later
     * hideProgress for it does nothing until startProgress adds it again.
     */
    public void showProgress(String sceneNo){
        removeHidden(sceneNo);
        updateProgress(sceneNo, true, 0);
    }
    /**
     * 开始场景执行状态
     *
     * @param sceneNo
     */
    public void startProgress(String sceneNo, int state) {
        // The row is updated first. A non-zero state shows as a result rather than loading, and
        // the scene is queued for hiding only when the list has items. Calling this twice for one
        // scene adds it twice, and each hideProgress call removes one entry.
        updateProgress(sceneNo, true, state);
        if(sceneItems == null || sceneItems.isEmpty()){
            return;
        }
        if(hiddenSceneNos == null){
            hiddenSceneNos = new ArrayList<>();
        }
        hiddenSceneNos.add(sceneNo);

        if(handler != null){
            // Message code 3 carries the scene number, so the handler's receiver can tell which
            // scene the delayed message is for; without a handler nothing is posted.
            Message msg = handler.obtainMessage(3);
            msg.obj = sceneNo;
            handler.sendMessageDelayed(msg, PROGRESS_DELAY_MS);
        }

    }

    public Handler getHandler(){
        return this.handler;
    }

    public List<String> getHiddenSceneNos(){
        return this.hiddenSceneNos;
    }

    public List<SceneItemInfo> getSceneItems(){
        return this.sceneItems;
    }

    @Override
    public int getItemCount() {
        return sceneItems.size();
    }

    /**
     * Redraws every row through the payload path rather than notifyDataSetChanged, so rows are
     * rebound in place; an empty list is skipped.
     */
    public void notifyDataChanged(){
        if(this.sceneItems == null || this.sceneItems.isEmpty()){
            return;
        }

        for(int i = 0; i < sceneItems.size(); i ++){
            notifyItemChanged(i, PROGRESS_PAYLOAD);
        }
    }


    /**
     * Only scenes queued by startProgress are cleared; for any other scene the current hidden list
     * and items are logged and nothing changes.
     */
    public void hideProgress(String sceneNo) {
        if(hiddenSceneNos == null || !hiddenSceneNos.contains(sceneNo)){
            MyLogger.hlog().d("the scene do not need hidden progress state:" + sceneNo);
            MyLogger.hlog().v("hiddenSceneNoList:"+hiddenSceneNos);
            if(sceneItems != null && !sceneItems.isEmpty()){
                for(SceneItemInfo smartScene : sceneItems){
                    MyLogger.hlog().v("smartScene:"+smartScene+","+smartScene.scene);
                }
            }
            MyLogger.hlog().v("results:"+sceneItems);
            return;
        }
        // Sets showProgress to false with state -1, so the bind takes the no-progress branch.
        updateProgress(sceneNo, false, -1);
        hiddenSceneNos.remove(sceneNo);



    }

    /**
     * Adjacent swaps shift the items in between, e.g. moving from 1 to 3 swaps (1,2) then (2,3):
     * the item from 1 ends at 3, and the items that were at 2 and 3 move up to 1 and 2.
     */
    public void onMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(sceneItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(sceneItems, i, i - 1);
            }
        }
        // notifyItemMoved keeps the drag animation; other rows' contents did not change, so no
        // broader refresh is needed.
        notifyItemMoved(fromPosition, toPosition);

        //按位置存
        List<Scene> list = new ArrayList<>();
        Scene temp;
        int len = sceneItems.size();
        // Each scene's sequence is rewritten to its list index, so the saved order matches the
        // screen exactly. Every onMove call saves all scenes, not just the two moved.
        for (int i = 0; i < len; i++) {
            temp = sceneItems.get(i).scene;
            temp.setSceneSequence(i);
            MyLogger.hzqLog().e("------" + temp.getSceneName() + ":" + i);
            list.add(temp);
        }
        new SceneDao().replaceScenes(list);
        if(orderListener != null){
            orderListener.onOrderChanged(sceneItems);
        }
        //标记一下已经排过序了.
        if (!SceneSortPrefs.isSceneSorted()) {
            SceneSortPrefs.markSceneSorted();
        }
    }

    /**
     * Holders are recycled, so each view's visibility and text is set on both sides of every
     * condition below.
     */
    @Override
    public void onBindViewHolder(SceneViewHolder holder, int position) {
        //得到item
        SceneViewHolderViews holderViews = holder.views;
        SceneItemInfo info = sceneItems.get(position);
        if(info == null){
            return;
        }
        Scene scene = info.scene;
        if(scene == null || holderViews == null){
            return;
        }

        // The edit icon follows the editable flag; setEditable alone does not redraw rows.
        SceneViewHolderViews.getEditView(holderViews).setClickable(editable);
        SceneViewHolderViews.getEditView(holderViews).setVisibility(editable ? View.VISIBLE : View.GONE);

        // The item is stored as a tag, so the click handler reads whatever item is bound to the
        // row at click time.
        SceneViewHolderViews.getEditView(holderViews).setTag(info);
        
        SceneViewHolderViews.getEditView(holderViews).setOnClickListener(v -> {
            if (editListener != null) {
                editListener.onEditClick((SceneItemInfo)v.getTag());
            }
        });

        // When the row sits inside a SwipeMenuLayout stored as a tag, its swipe-menu edit action
        // is shown only in edit mode.
        Object menuObj = holder.itemView.getTag(R.id.recycler_swipe_menu_layout_id);
        if(menuObj != null && menuObj instanceof SwipeMenuLayout){
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) menuObj;
            View editView = swipeMenuLayout.findViewById(R.id.recycler_swipe_menu_edit);
            if(editView != null){
                if(editable){
                    editView.setVisibility(View.VISIBLE);
                }else{
                    editView.setVisibility(View.GONE);
                }
            }
        }

        // With an empty name the text view keeps its previous text.
        if(!StringUtil2.isEmpty(scene.getSceneName())){
            String result = scene.getSceneName();
            // 类型大于0且未修改过的场景优先显示生成的名称
            if(scene.getType() > 0 && scene.getCreateTime() == scene.getUpdateTime()){
                String sceneName = SceneUtil.getSceneTitle(context, scene);
                if (!TextUtils.isEmpty(sceneName)) {
                    result = sceneName;
                }
                SceneViewHolderViews.getNameView(holderViews).setText(result);
            }else{
                SceneViewHolderViews.getNameView(holderViews).setText(result);
            }
        }


        // The cover and progress bar references are filled only the first time the progress layout
        // is shown, so until then they are null and are checked before use.
        if (info.showProgress) {
            if (SceneViewHolderViews.getProgressLayout(holderViews).getVisibility() == View.GONE) {
                SceneViewHolderViews.getProgressLayout(holderViews).setVisibility(View.VISIBLE);
                SceneViewHolderViews.setCoverView(holderViews, holder.itemView.findViewById(R.id.viewCover));
                SceneViewHolderViews.setProgressBar(holderViews, holder.itemView.findViewById(R.id.scene_progress));
            }

            if (SceneViewHolderViews.getCoverView(holderViews) != null) {
                SceneViewHolderViews.getCoverView(holderViews).setVisibility(View.VISIBLE);
            }

            SceneViewHolderViews.getPicView(holderViews).setVisibility(View.VISIBLE);
            int resId = SceneResources.getScenePicResId(scene.getPic());
            SceneViewHolderViews.getPicView(holderViews).setImageResource(resId);


            // A non-empty image URL loads over the local resource picture set just before.
            if (!TextUtils.isEmpty(scene.getImgUrl())) {
                ImageManager.getInstance().displayImage(scene.getImgUrl(), SceneViewHolderViews.getPicView(holderViews));
            }

            if (SceneViewHolderViews.getProgressBar(holderViews) != null) {
                SceneViewHolderViews.getProgressBar(holderViews).setVisibility(View.VISIBLE);
                // State 0 means still running; any other state is passed to showResult.
                if(info.progressState == 0){
                    SceneViewHolderViews.getProgressBar(holderViews).showLoading(0);
                }else{
                    SceneViewHolderViews.getProgressBar(holderViews).showResult(info.progressState, 0);
                }
            }

        } else {
            // Without progress the loading animation is stopped as well as hidden.
            if (SceneViewHolderViews.getCoverView(holderViews) != null) {
                SceneViewHolderViews.getCoverView(holderViews).setVisibility(View.GONE);
            }

            if (SceneViewHolderViews.getProgressBar(holderViews) != null) {
                SceneViewHolderViews.getProgressBar(holderViews).setVisibility(View.GONE);
                SceneViewHolderViews.getProgressBar(holderViews).stopLoading();
            }

            SceneViewHolderViews.getPicView(holderViews).setVisibility(View.VISIBLE);
            int id = SceneResources.getScenePicResId(scene.getPic());
            SceneViewHolderViews.getPicView(holderViews).setImageResource(id);

            if (!TextUtils.isEmpty(scene.getImgUrl())) {
                ImageManager.getInstance().displayImage(scene.getImgUrl(), SceneViewHolderViews.getPicView(holderViews));
            }
        }

        // 显示最近的定时或场景描述
        Timing timing = info.todayRecentTiming;
        // When a timing exists, its time row replaces the description.
        if(timing != null){
            //有定时任务
            MyLogger.kLog().i("Latest timing:" + timing);
            String text = TimeUtil.formatHourMinute(context, timing.getHour(),
                    timing.getMinute()) + " " + context.getString(R.string.common_will_action);

            if(!TextUtils.isEmpty(text)){
                SceneViewHolderViews.getTimerView(holderViews).setText(text);
                SceneViewHolderViews.getTimerView(holderViews).setVisibility(View.VISIBLE);
                holderViews.descView.setVisibility(View.GONE);
            }else{
                SceneViewHolderViews.getTimerView(holderViews).setVisibility(View.GONE);
                if(scene.getType() > 0){
                    holderViews.descView.setText(getSceneTip(scene.getType()));
                    if(scene.getCreateTime() != scene.getUpdateTime()){
                        holderViews.descView.setVisibility(View.GONE);
                    }

                }else{
                    holderViews.descView.setVisibility(View.GONE);
                }
            }
        }else{
            SceneViewHolderViews.getTimerView(holderViews).setVisibility(View.GONE);
            // The description appears only for typed scenes never edited, i.e. with createTime
            // equal to updateTime; e.g. an untouched type 3 scene shows its tip, and after an edit
            // the tip is hidden.
            if(scene.getType() > 0){
                holderViews.descView.setText(getSceneTip(scene.getType()));
                holderViews.descView.setVisibility(scene.getCreateTime() != scene.getUpdateTime() ? View.GONE : View.VISIBLE);

            }else{
                holderViews.descView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Captures the parent's context, which getSceneTip and the timing text use during binding.
     */
    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化布局
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.drag_scene_list_item, parent, false);
        return new SceneViewHolder(view);
    }

    /**
     * Only the in-memory list changes; the saved sequence of the other scenes is not rewritten
     * here.
     */
    public void removeAt(int pos){
        sceneItems.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public void onViewAttachedToWindow(SceneViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Stops any animation on a row leaving the window so the view does not carry it into its next
     * use.
     */
    @Override
    public void onViewDetachedFromWindow(SceneViewHolder holder) {
        holder.itemView.clearAnimation();
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * 更新场景列表, 保留相同场景的执行状态
     */
    public void setItems(List<SceneItemInfo> sceneList, boolean keepState) {
        // Before the list is replaced, each new item whose scene number matches an old item takes
        // its progress and scaling flags. For example, an old scene still loading keeps its
        // spinner after a reload. Every item in both lists must have a non-null scene.
        if(sceneItems == null){
            sceneItems = new ArrayList<>();
        }

        // Matching runs only when both lists have items; the first old item with a matching number
        // wins.
        if(!CollectionUtils.isEmptyCollection(sceneItems)){
            if(!CollectionUtils.isEmptyCollection(sceneList)){
                for(SceneItemInfo newScene : sceneList){
                    for(SceneItemInfo oldScene : sceneItems){
                        if(StringUtil2.isSameSceneNo(newScene.scene.getSceneNo(), oldScene.scene.getSceneNo())){
                            newScene.progressState = oldScene.progressState;
                            newScene.showProgress = oldScene.showProgress;
                            newScene.isScaling = oldScene.isScaling;
                            break;
                        }
                    }
                }
            }
        }

        // Cleared and refilled in place, so the list returned by getSceneItems stays the same
        // object.
        sceneItems.clear();
        if(!CollectionUtils.isEmptyCollection(sceneList)){
            sceneItems.addAll(sceneList);
        }

        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; a redraw is needed before rows show the change.
     */
    public void setEditable(boolean editable){
        this.editable = editable;
    }

    /**
     * Without a handler, startProgress still shows progress but posts no delayed message.
     */
    public void setHandler(Handler handler){
        this.handler = handler;
    }

    public void setEditListener(OnSceneEditListener editListener){
        this.editListener = editListener;
    }

    public void setOrderListener(OnSceneOrderChangeListener listener){
        this.orderListener = listener;
    }

    /**
     * Looks up the row views once per holder; the cover and progress bar are looked up later, on
     * the first bind that shows progress.
     */
    public class SceneViewHolder extends RecyclerView.ViewHolder {
        SceneViewHolderViews views = null;

        public SceneViewHolder(View itemView) {
            super(itemView);
            views = new SceneViewHolderViews();
            SceneViewHolderViews.setPicView(views, itemView.findViewById(R.id.llBg));
            SceneViewHolderViews.setNameView(views, itemView.findViewById(R.id.drag_grid_item_text));
            views.descView = itemView.findViewById(R.id.light_pre_scene_desc);
            SceneViewHolderViews.setProgressLayout(views, itemView.findViewById(R.id.rl_progress));
            SceneViewHolderViews.setTimerView(views, itemView.findViewById(R.id.tv_timer));
            SceneViewHolderViews.setEditView(views, itemView.findViewById(R.id.iv_scene_edit));

        }
    }

    /**
     * Caches one row's views. The static accessors take the instance as their first argument,
     * while descView is read and written directly.
     */
    static class SceneViewHolderViews{
        private ImageView picView;
        private TextView nameView, timerView;
        public TextView descView;
        private View coverView;
        private RelativeLayout progressLayout;
        private SceneItemProgressBar progressBar;
        private ImageView editView;

        static ImageView getEditView(SceneViewHolderViews holder){
            return holder.editView;
        }
        static void setEditView(SceneViewHolderViews holder, ImageView editView){
            holder.editView = editView;
        }
        static ImageView getPicView(SceneViewHolderViews holder){
            return holder.picView;
        }
        static void setPicView(SceneViewHolderViews holder, ImageView picView){
            holder.picView = picView;
        }
        static SceneItemProgressBar getProgressBar(SceneViewHolderViews holder){
            return holder.progressBar;
        }
        static void setProgressBar(SceneViewHolderViews holder, SceneItemProgressBar progressBar){
            holder.progressBar = progressBar;
        }
        static TextView getNameView(SceneViewHolderViews holder){
            return holder.nameView;
        }
        static void setNameView(SceneViewHolderViews holder, TextView nameView){
            holder.nameView = nameView;
        }
        static TextView getTimerView(SceneViewHolderViews holder){
            return holder.timerView;
        }
        static void setTimerView(SceneViewHolderViews holder, TextView timerView){
            holder.timerView = timerView;
        }
        static View getCoverView(SceneViewHolderViews holder){
            return holder.coverView;
        }
        static void setCoverView(SceneViewHolderViews holder, View coverView){
            holder.coverView = coverView;
        }
        static RelativeLayout getProgressLayout(SceneViewHolderViews holder){
            return holder.progressLayout;
        }
        static void setProgressLayout(SceneViewHolderViews holder, RelativeLayout progress){
            holder.progressLayout = progress;
        }
    }
}
