/*
 * Supplies the rows of a scene widget and tracks short-lived execution feedback for each scene. A
 * row shows the scene's own icon, or, while showProgress is set, a loading icon (progressState 0),
 * a success icon (1) or a failure icon (2). startSceneProgress puts a scene into the running
 * state. showSceneProgress sets the result and queues MSG_HIDE_PROGRESS 2000 ms later; the handler
 * answers it with hideSceneProgress, which returns the row to the normal icon. Every state change
 * calls notifyAppWidgetViewDataChanged for all ScenesWidgetProvider instances, so the host asks
 * for the rows again. setSceneItemList carries these progress fields across list refreshes by
 * matching scene numbers.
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
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private List<SceneItemInfo> sceneItemList;
    /**
     * Time in milliseconds that a success or failure icon stays before the scheduled hide.
     */
    private static final long HIDE_PROGRESS_DELAY = 2000;
    /**
     * Scene numbers whose result is shown and whose hide is pending. The constructor keeps the
     * caller's list itself, so adds and removes here change that list too.
     */
    private List<String> progressSceneNos;

    public static final int MSG_HIDE_PROGRESS = 1;
    /**
     * Created with the constructing thread's looper; it delivers the delayed hide requests queued
     * by showSceneProgress.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_PROGRESS:
                    // The message object carries the scene number set in showSceneProgress.
                    String sceneNo = (String) msg.obj;
                    hideSceneProgress(sceneNo);
                    break;
            }
        }
    };

    public SceneWidgetFactory(Context context, List<SceneItemInfo> sceneItemList, List<String> progressSceneNos) {
        this.context = context;
        // Copies the rows, so later changes to the caller's list do not affect the widget; null or
        // empty input gives zero rows.
        this.sceneItemList = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(sceneItemList)) {
            this.sceneItemList.addAll(sceneItemList);
        }
        this.progressSceneNos = progressSceneNos;
    }

    @Override
    public void onCreate() {
        MyLogger.sLog().d("onCreate");
    }

    @Override
    public void onDataSetChanged() {
        MyLogger.sLog().d("onDataSetChanged");
    }

    @Override
    public void onDestroy() {
        sceneItemList.clear();
        if (handler != null) {
            // Dropping pending hide messages stops them from updating rows and notifying widgets
            // after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        MyLogger.sLog().d("onDestroy");
    }

    @Override
    public int getCount() {
        MyLogger.sLog().d("getCount" + sceneItemList.size());
        return sceneItemList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // An out-of-range position returns null rather than a row.
        if (sceneItemList == null || position < 0 || position >= sceneItemList.size()) {
            return null;
        }
        SceneItemInfo sceneItemInfo = sceneItemList.get(position);
        // Unlike the device widget, each call builds new RemoteViews, so rows never share state.
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.scene_widget_layout_item);
        RemoteViews loadingView = new RemoteViews(context.getPackageName(), R.layout.appwidget_scene_loading);
        RemoteViews normalView = new RemoteViews(context.getPackageName(), R.layout.appwidget_scene_normal);
        if (sceneItemInfo != null && sceneItemInfo.scene != null) {
            Scene scene = sceneItemInfo.scene;
            if (!StringUtil2.isEmpty(scene.getSceneName())) {
                views.setTextViewText(R.id.name, sceneItemInfo.scene.getSceneName());
            }
            MyLogger.sLog().d("sceneItemInfo:" + sceneItemInfo);
            // With showProgress set, any state other than 0, 1 or 2 leaves the icon container as
            // the layout defines it.
            if (sceneItemInfo.showProgress) {
                int progressState = sceneItemInfo.progressState;
                if (progressState == 0) {
                    //正在执行
                    views.removeAllViews(R.id.rl_scene_widget_icon);
                    views.addView(R.id.rl_scene_widget_icon,loadingView);
                    views.setImageViewResource(R.id.icon, R.drawable.widget_scene_loading);

                } else if (progressState == 1) {
                    //成功
                    views.removeAllViews(R.id.rl_scene_widget_icon);
                    views.addView(R.id.rl_scene_widget_icon,normalView);
                    views.setImageViewResource(R.id.icon, R.drawable.widget_scene_successful);
                } else if (progressState == 2) {
                    views.removeAllViews(R.id.rl_scene_widget_icon);
                    views.addView(R.id.rl_scene_widget_icon,normalView);
                    views.setImageViewResource(R.id.icon, R.drawable.widget_scene_failure);
                }
            } else {
                views.removeAllViews(R.id.rl_scene_widget_icon);
                views.addView(R.id.rl_scene_widget_icon,normalView);
                // The scene's pic value is mapped to its list icon resource.
                views.setImageViewResource(R.id.icon,  SceneResources.getSceneListIconResId(scene.getPic()));

            }
        }
        Intent intent = new Intent();
        intent.putExtra("sceneId", sceneItemInfo.scene.getSceneNo());
        intent.putExtra("position", position);
        views.setOnClickFillInIntent(R.id.item_root_layout, intent);
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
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
     * Returns the live list, not a copy.
     */
    public List<String> getProgressSceneNos() {
        return progressSceneNos;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SceneItemInfo> getSceneItemList() {
        return sceneItemList;
    }

    /**
     * Acts only for a scene that is waiting for a hide. It resets showProgress to false and state
     * to -1, so getViewAt shows the scene's own icon, then removes one occurrence of the number.
     */
    public void hideSceneProgress(String sceneNo) {
        if (progressSceneNos != null && progressSceneNos.contains(sceneNo)) {
            updateSceneProgress(sceneNo, false, -1);
            progressSceneNos.remove(sceneNo);
        } else {
            MyLogger.hlog().d("the scene do not need hidden progress state");
        }
    }

    public void setSceneItemList(List<SceneItemInfo> sceneItemInfoList) {
        if (sceneItemList == null) {
            sceneItemList = new ArrayList<>();
        }
        // For each incoming scene that matches an existing row by scene number, the progress
        // state, visibility and isScaling are copied over, so a refresh during the 2-second result
        // display keeps the icon. This must run before clear(), because it reads the old rows.
        if (!CollectionUtils.isEmptyCollection(this.sceneItemList) && !CollectionUtils.isEmptyCollection(sceneItemInfoList)) {
            //保留已有场景的进度状态
            for (SceneItemInfo sceneItemInfo : sceneItemInfoList) {
                for (SceneItemInfo info : this.sceneItemList) {
                    if (StringUtil2.isEquals(sceneItemInfo.scene.getSceneNo(), info.scene.getSceneNo())) {
                        sceneItemInfo.progressState = info.progressState;
                        sceneItemInfo.showProgress = info.showProgress;
                        sceneItemInfo.isScaling = info.isScaling;
                        break;
                    }
                }
            }
        }
        this.sceneItemList.clear();
        if (!CollectionUtils.isEmptyCollection(sceneItemInfoList)) {
            this.sceneItemList.addAll(sceneItemInfoList);
        }
    }

    /**
     * Updates only the first row whose scene number matches and notifies the widgets for it. If no
     * row matches, nothing is changed or notified.
     */
    private void updateSceneProgress(String sceneNo, boolean showProgress, int resultState) {
        MyLogger.sLog().d("sceneNo:" + sceneNo + " showProgress:" + showProgress + " resultState:" + resultState);
        if (sceneItemList == null || sceneItemList.isEmpty()) {
            return;
        }
        for (SceneItemInfo sceneItemInfo : sceneItemList) {
            if (sceneItemInfo != null && sceneNo.equals(sceneItemInfo.scene.getSceneNo())) {
                int index = sceneItemList.indexOf(sceneItemInfo);

                sceneItemInfo.showProgress = showProgress;
                sceneItemInfo.progressState = resultState;
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName componentName = new ComponentName(context, ScenesWidgetProvider.class);
                // Notifies every placed instance of the scene widget provider that the grid's data
                // changed.
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gv_widget_scenes);
                break;

            }
        }
    }

    /**
     * Removes every occurrence of the number; hideSceneProgress removes only one.
     */
    private void removeProgressScene(String sceneNo){
        if (progressSceneNos == null) {
            progressSceneNos = new ArrayList<>();
        }
        progressSceneNos.removeAll(Collections.singleton(sceneNo));
    }

    /**
     * Taking the scene out of the pending list makes an earlier hide message a no-op. If a result
     * shown at t=0 is re-run at t=500, the t=2000 message finds no entry and the loading icon
     * stays.
     */
    public void startSceneProgress(String sceneNo) {
        removeProgressScene(sceneNo);
        updateSceneProgress(sceneNo, true, 0);
    }

    /**
     * Sets the result state first. The hide is scheduled only when rows exist; with an empty list
     * the scene is never added to the pending list.
     */
    public void showSceneProgress(String sceneNo, int resultState) {
        updateSceneProgress(sceneNo, true, resultState);
        if (sceneItemList == null || sceneItemList.isEmpty()) {
            return;
        }
        if (progressSceneNos == null) {
            progressSceneNos = new ArrayList<>();
        }
        progressSceneNos.add(sceneNo);
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_HIDE_PROGRESS);
            message.obj = sceneNo;
            handler.sendMessageDelayed(message, HIDE_PROGRESS_DELAY);
        }
    }
}
