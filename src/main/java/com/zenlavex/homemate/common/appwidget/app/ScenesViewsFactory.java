/*
 * Feeds a scene widget's grid with one view per scene and tracks each scene's execution progress.
 * showProgressBar marks a scene as loading, and stopProgressState records the result state and
 * posts a message that, after 2000 ms, calls hiddenProgressBar to restore the normal icon.
 * hiddenSceneNoList links the two: a scene is reset only if its number is still listed, and
 * showProgressBar clears it so an earlier pending message cannot undo a new spinner. Every state
 * change calls notifyAppWidgetViewDataChanged so the host requests fresh views through getViewAt.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.scene.SceneResources;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @des 情景小部件的数据适配
 */

public class ScenesViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context mContext;
    private List<SceneItemInfo> results;

    /**
     * Scene numbers whose result is on screen and waiting for the delayed hide; stored as passed
     * in, may be null, and created on demand later.
     */
    private List<String> hiddenSceneNoList;
    /**
     * Message what-code handled by mHandler.
     */
    public static final int HIDDEN_PROGRESS_BAR = 1;
    /**
     * Delay in milliseconds before a shown result is hidden.
     */
    private static final long HIDDEN_PROGRESS = 2000;


    public ScenesViewsFactory(Context context, List<SceneItemInfo> scenesList, List<String> hiddenSceneNoList) {
        this.mContext = context;
        // results is a new list holding the given scenes, so later changes to scenesList itself do
        // not reach it.
        this.results = new ArrayList<>();
        if (!CollectionUtils.isEmpty(scenesList)) {
            this.results.addAll(scenesList);
        }
        this.hiddenSceneNoList = hiddenSceneNoList;

    }

    @Override
    public void onCreate() {
        MyLogger.sLog().d("onCreate");
    }

    @Override
    public void onDataSetChanged() {
        MyLogger.sLog().d("onDataSetChanged");
    }

    /**
     * 重新装配数据源，刷新列表
     *
     * @param scenesList
     */
    public void resetListData(List<SceneItemInfo> scenesList) {
        if (results == null) {
            results = new ArrayList<>();
        }
        //如果当前列表不为空，则先缓存当前列表的进度状态
        if (!CollectionUtils.isEmpty(results) && !CollectionUtils.isEmpty(scenesList)) {
            // For each incoming scene, the first current entry with an equal scene number lends
            // its progressState, showProgress and isScaling, so a refresh during execution keeps
            // the spinner or result icon; the incoming objects are changed in place.
            for (SceneItemInfo widgetScene : scenesList) {
                for (SceneItemInfo scene : results) {
                    String sceneNo1 = widgetScene.scene.getSceneNo();
                    String sceneNo2 = scene.scene.getSceneNo();
                    if (StringUtil.isTextEqual(sceneNo1, sceneNo2)) {
                        widgetScene.progressState = scene.progressState;//进度状态
                        widgetScene.showProgress = scene.showProgress;//是否显示进度
                        widgetScene.isScaling = scene.isScaling;
                        break;
                    }
                }
            }
        }
        // Clearing must follow the copy loop above, which still reads the old entries.
        results.clear();
        if (!CollectionUtils.isEmpty(scenesList)) {
            results.addAll(scenesList);
        }
    }

    @Override
    public void onDestroy() {
        results.clear();
        MyLogger.sLog().d("onDestroy");
    }

    @Override
    public int getCount() {

        MyLogger.sLog().d("getCount" + results.size());
        return results.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews item = null;
        if (position >= 0 && position < results.size()) {
            SceneItemInfo sceneItemInfo = results.get(position);
            // Unlike the device factory, each position gets freshly built views.
            item = new RemoteViews(mContext.getPackageName(), R.layout.scene_widget_layout_item);
            RemoteViews loadingview = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_scene_loading);
            RemoteViews normalview = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_scene_normal);
            if (sceneItemInfo != null && sceneItemInfo.scene != null) {
                Scene scene = sceneItemInfo.scene;
                if (!StringUtil.isEmpty(scene.getSceneName())) {
                    item.setTextViewText(R.id.name, sceneItemInfo.scene.getSceneName());
                }

                MyLogger.sLog().d("sceneItemInfo:" + sceneItemInfo);
                // State 0 shows the loading layout, 1 the success icon and 2 the failure icon; any
                // other state with showProgress set leaves the container and icon as the layout
                // defines them.
                if (sceneItemInfo.showProgress) {
                    if (sceneItemInfo.progressState == 0) {
                        item.removeAllViews(R.id.rl_scene_widget_icon);
                        item.addView(R.id.rl_scene_widget_icon, loadingview);//这一步主要目的是防止重复addview
                        //主动请求成功，转菊花
                        item.setImageViewResource(R.id.icon, R.drawable.widget_scene_loading);
                    } else if (sceneItemInfo.progressState == 1) {
                        item.removeAllViews(R.id.rl_scene_widget_icon);
                        item.addView(R.id.rl_scene_widget_icon, normalview);
                        item.setImageViewResource(R.id.icon, R.drawable.widget_scene_successful);
                    } else if (sceneItemInfo.progressState == 2) {
                        item.removeAllViews(R.id.rl_scene_widget_icon);
                        item.addView(R.id.rl_scene_widget_icon, normalview);
                        item.setImageViewResource(R.id.icon, R.drawable.widget_scene_failure);
                    }
                } else {
                    // Without progress, the scene's own icon is chosen from its pic value.
                    item.removeAllViews(R.id.rl_scene_widget_icon);
                    item.addView(R.id.rl_scene_widget_icon, normalview);
                    int normalSceneIconResId = SceneResources.getSceneIconV2ResId(scene.getPic());
                    item.setImageViewResource(R.id.icon, normalSceneIconResId);
                }

            }
            // Clicks carry the scene number as sceneId and the position; an entry without a scene
            // gets no click data.
            if (sceneItemInfo != null && sceneItemInfo.scene != null) {
                final Intent intent = new Intent();
                intent.putExtra("sceneId", sceneItemInfo.scene.getSceneNo());
                intent.putExtra("position", position);
                item.setOnClickFillInIntent(R.id.item_root_layout, intent);
            }
        }
        // Null for a position outside results.
        return item;
    }

    @Override
    public RemoteViews getLoadingView() {
        // You can create a custom loading view (for instance when
        // getViewAt() is slow.) If you return null here, you will get the
        // default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Treat all items in the ListView the same
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * 显示菊花(主动请求成功，即显示菊花，不理服务器返回结果)
     *
     * @param sceneNo
     */
    public void showProgressBar(String sceneNo) {
        // Starting a new run withdraws the scene from the hide list before the spinner is set, so
        // the state-0 view stays until a result arrives.
        removeHiddenSceneNo(sceneNo);
        freshProgressBar(sceneNo, true, 0);
    }

    /**
     * 根据服务器返回结果停止进度条
     *
     * @param sceneNo
     * @param resultState
     */
    public void stopProgressState(String sceneNo, int resultState) {
        // A resultState of 1 or 2 selects the success or failure icon in getViewAt; the hide is
        // queued only when results is non-empty.
        freshProgressBar(sceneNo, true, resultState);
        if (results != null && !results.isEmpty()) {
            if (hiddenSceneNoList == null) {
                hiddenSceneNoList = new ArrayList<>();
            }
            // Each call appends one entry and posts one message; each handled message removes at
            // most one entry.
            hiddenSceneNoList.add(sceneNo);
            if (mHandler != null) {
                //防止刷新太快，2秒后去隐藏进度条
                Message message = mHandler.obtainMessage(HIDDEN_PROGRESS_BAR);
                message.obj = sceneNo;
                mHandler.sendMessageDelayed(message, HIDDEN_PROGRESS);
            }
        }
    }

    private void removeHiddenSceneNo(String sceneNo) {
        if (hiddenSceneNoList == null) {
            hiddenSceneNoList = new ArrayList<>();
        }
        while (hiddenSceneNoList.remove(sceneNo)) {
            // remove every occurrence so no pending hide message can match
        }
    }

    /**
     * 停止进度条
     *
     * @param sceneNo
     */
    public void hiddenProgressBar(String sceneNo) {
        // Scenes no longer listed are left alone, so the delayed message has no effect after
        // showProgressBar.
        if (hiddenSceneNoList != null && hiddenSceneNoList.contains(sceneNo)) {
            // showProgress false with state -1 makes getViewAt draw the normal scene icon again.
            freshProgressBar(sceneNo, false, -1);
            hiddenSceneNoList.remove(sceneNo);
        } else {
            MyLogger.hlog().d("the scene do not need hidden progress state");
        }

    }

    /**
     * 刷新进度条
     *
     * @param sceneNo
     * @param showProgress 是否显示进度条
     * @param resultState  请求的结果状态(成功或失败)
     */
    private void freshProgressBar(String sceneNo, boolean showProgress, int resultState) {
        MyLogger.sLog().d("sceneNo:" + sceneNo + " showProgress:" + showProgress + " resultState:" + resultState);
        if (results != null && !results.isEmpty()) {
            for (SceneItemInfo item : results) {

                // sceneNo must not be null and each matching entry's scene must be set; only the
                // first match is updated.
                if (item != null && sceneNo.equals(item.scene.getSceneNo())) {
                    int position = results.indexOf(item);
                    item.showProgress = showProgress;
                    item.progressState = resultState;
                    // Tells every widget instance of ScenesWidgetProvider that the
                    // gv_widget_scenes collection changed, so the host calls onDataSetChanged and
                    // then getViewAt again.
                    AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext);
                    ComponentName widgetComponent = new ComponentName(mContext, ScenesWidgetProvider.class);
                    int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
                    widgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.gv_widget_scenes);
                    break;
                }
            }
        }
    }


    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * builds this factory; HIDDEN_PROGRESS_BAR carries the scene number in obj.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case HIDDEN_PROGRESS_BAR:
                    String sceneNo = (String) msg.obj;
                    hiddenProgressBar(sceneNo);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getHiddenSceneNoList() {
        return hiddenSceneNoList;
    }

    /**
     * Returns the live results list; changes made through it affect getCount and getViewAt.
     */
    public List<SceneItemInfo> getResults() {
        return results;
    }
}
