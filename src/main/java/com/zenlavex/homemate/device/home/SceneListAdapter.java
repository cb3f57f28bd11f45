/*
 * Shows a room's scenes as fixed-width tiles, each with a name and either an icon or a progress
 * indicator, and lets the user drag tiles into a new order. Clicks go to the RoomScenePresenter,
 * which runs the scene. Once subscribeProgress has registered with the presenter's
 * SceneControlManager, its start and result callbacks put the matching item into loading or result
 * state, and a delayed task switches it back to the icon. Items are matched by scene number, and
 * only the first item with a given number is updated.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.SceneItemProgressBar;
import com.zenlavex.homemate.scenelinkage.recyclerview.DragSwipeCallback;
import com.zenlavex.homemate.scenelinkage.scene.SceneResources;
import com.zenlavex.homemate.sharedPreferences.UserPrefs;
import com.zenlavex.homemate.smartscene.manager.SceneControlManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneListAdapter extends RecyclerView.Adapter<SceneListAdapter.SceneViewHolder> implements DragSwipeCallback.ItemActionListener {
    /**
     * The adapter's own list: the constructor and updateItems copy entries into it, and the
     * progress and drag methods change it in place.
     */
    private List<SceneItemInfo> sceneItems = new ArrayList<>();
    private RoomScenePresenter presenter;
    /**
     * Taken from the parent in onCreateViewHolder. It has to be set before any SceneViewHolder is
     * built, because the holder constructor reads it for the screen width; onMove also reads it
     * for the user id.
     */
    private Context context;

    public SceneListAdapter(List<SceneItemInfo> sceneItems, RoomScenePresenter presenter) {
        if (!CollectionUtils.isEmptyCollection(sceneItems)) {
            this.sceneItems.addAll(sceneItems);
        }
        this.presenter = presenter;
    }

    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_scene_list_item, parent, false);
        SceneViewHolder holder = new SceneViewHolder(view);
        // RecyclerView will not reuse these item views for other positions.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(SceneViewHolder holder, int position) {
        final ItemViews views = holder.views;

        SceneItemInfo item = sceneItems.get(position);
        // Null entries, and holders without views, are left unbound.
        if (item == null || views == null) {
            return;
        }
        Scene scene = item.scene;
        if (scene == null) {
            return;
        }
        if (!StringUtil2.isEmptyString(scene.getSceneName())) {
            ItemViews.getNameText(views).setText(scene.getSceneName());
        }

        // The presenter's onClick reads this tag to get the item and its progress flag.
        holder.itemView.setTag(R.id.scene, item);

        if (item.showProgress) {
            ItemViews.getProgressBar(views).setVisibility(View.VISIBLE);
            ItemViews.getIcon(views).setVisibility(View.GONE);
            //执行场景过程
            if (item.progressState == 0) {
                ItemViews.getProgressBar(views).showLoading(1);
            } else {//显示结果
                ItemViews.getProgressBar(views).showResult(item.progressState, 1);
            }
        } else {//显示图标
            ItemViews.getProgressBar(views).setVisibility(View.GONE);
            ItemViews.getProgressBar(views).stopLoading();
            ItemViews.getIcon(views).setVisibility(View.VISIBLE);
            // Flags 1 and 0 mark on/off scenes, which get fixed light icons; all other scenes use
            // the icon mapped from their pic code.
            if (scene.getOnOffFlag() == 1) {
                ItemViews.getIcon(views).setImageDrawable(context.getResources().getDrawable(R.drawable.scene_icon_full_lights));
            } else if (scene.getOnOffFlag() == 0) {
                ItemViews.getIcon(views).setImageDrawable(context.getResources().getDrawable(R.drawable.scene_icon_light_closed));
            } else {
                ItemViews.getIcon(views).setImageDrawable(context.getResources().getDrawable(SceneResources.getSceneIconByCode(scene.getPic())));
            }
        }

    }

    @Override
    public int getItemCount() {
        return sceneItems.size();
    }

    /**
     * Before replacing the list, copies progress state from current items with the same scene
     * number, so a tile that is still running keeps its indicator across a refresh. Example: if
     * scene A is loading (showProgress true, state 0), a fresh A in infoList starts out loading
     * too.
     */
    public void updateItems(List<SceneItemInfo> infoList) {
        if (sceneItems == null) {
            sceneItems = new ArrayList<>();
        }

        if (!CollectionUtils.isEmptyCollection(sceneItems) && !CollectionUtils.isEmptyCollection(infoList)) {
            for (SceneItemInfo sceneItem : infoList) {
                for (SceneItemInfo info : sceneItems) {
                    if (StringUtil2.equalsString(sceneItem.scene.getSceneNo(), info.scene.getSceneNo())) {
                        sceneItem.progressState = info.progressState;
                        sceneItem.showProgress = info.showProgress;
                        break;
                    }
                }
            }
        }


        // The list is cleared only after the merge, because the merge reads the old entries; a
        // null or empty infoList leaves the adapter empty.
        sceneItems.clear();
        if (!CollectionUtils.isEmptyCollection(infoList)) {
            sceneItems.addAll(infoList);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onMove(int srcPosition, int targetPosition) {
        // Adjacent swaps shift every item between the two positions by one, instead of exchanging
        // only the two ends. Example: moving 0 to 2 swaps (0,1) and then (1,2), so the dragged
        // scene lands at 2 and the former items 1 and 2 move to 0 and 1.
        if (srcPosition < targetPosition) {
            for (int i = srcPosition; i < targetPosition; i++) {
                Collections.swap(sceneItems, i, i + 1);
            }
        } else {
            for (int i = srcPosition; i > targetPosition; i--) {
                Collections.swap(sceneItems, i, i - 1);
            }
        }
        notifyItemMoved(srcPosition, targetPosition);

        // After each move every scene gets its list index as its sequence, and the whole list is
        // saved under the room id the presenter stored.
        List<Scene> scenes = new ArrayList<>();
        int len = sceneItems.size();
        for (int index = 0; index < len; index++) {
            Scene scene = sceneItems.get(index).scene;
            scene.setSceneSequence(index);
            scenes.add(scene);
        }
        presenter.sortScenes(scenes, UserPrefs.getCurrentUserId(context));
    }


    public class SceneViewHolder extends RecyclerView.ViewHolder {

        ItemViews views = null;

        public SceneViewHolder(View itemView) {
            super(itemView);
            // Each tile is a quarter of the default display width, so four tiles fill the screen.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = width / 4;
            itemView.setLayoutParams(params);
            views = new ItemViews();
            ItemViews.setIcon(views, (ImageView) itemView.findViewById(R.id.drag_grid_item_image));
            ItemViews.setNameText(views, (TextView) itemView.findViewById(R.id.drag_grid_item_text));
            ItemViews.setProgressBar(views, (SceneItemProgressBar) itemView.findViewById(R.id.scene_progress));
            itemView.setOnClickListener(presenter);
        }
    }

    static class ItemViews {
        private ImageView icon;
        private TextView nameText;
        private SceneItemProgressBar progressBar;

        static SceneItemProgressBar getProgressBar(ItemViews views) {
            return views.progressBar;
        }

        static ImageView getIcon(ItemViews views) {
            return views.icon;
        }

        static TextView getNameText(ItemViews views) {
            return views.nameText;
        }

        static void setProgressBar(ItemViews views, SceneItemProgressBar progressBar) {
            views.progressBar = progressBar;
        }

        static void setIcon(ItemViews views, ImageView icon) {
            views.icon = icon;
        }

        static void setNameText(ItemViews views, TextView nameText) {
            views.nameText = nameText;
        }
    }


    /**
     * Switches the first item with this scene number back to its icon and resets progressState to
     * -1; sceneNo must not be null, since equals is called on it.
     */
    public void clearProgress(String sceneNo) {
        if (sceneItems == null || sceneItems.isEmpty()) {
            return;
        }
        for (SceneItemInfo item : sceneItems) {
            if (item != null && sceneNo.equals(item.scene.getSceneNo())) {
                item.showProgress = false;
                item.progressState = -1;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Registers only if the presenter currently has a SceneControlManager, so it must run after
     * the presenter is built with its view, or has executed a scene, and before release. The error
     * code of a failed result is not passed on.
     */
    public void subscribeProgress(){
        if (presenter.getSceneManager() != null) {
            presenter.getSceneManager().setCallback(new SceneControlManager.ControlCallback() {
                @Override
                public void onStarted(final String sceneNo) {
                    startProgress(sceneNo);
                }

                @Override
                public void onResult(boolean isSuccess, final String sceneNo, int errorCode) {
                    if (isSuccess) {
                        setProgressState(sceneNo, 1);
                    } else {
                        setProgressState(sceneNo, 2);
                    }
                }
            });
        }
    }

    public void startProgress(String sceneNo) {
        if (sceneItems == null || sceneItems.isEmpty()) {
            return;
        }
        for (SceneItemInfo item : sceneItems) {
            if (item != null && sceneNo.equals(item.scene.getSceneNo())) {
                item.showProgress = true;
                item.progressState = 0;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setProgressState(final String sceneNo, int state) {
        if (sceneItems == null || sceneItems.isEmpty()) {
            return;
        }
        for (SceneItemInfo item : sceneItems) {
            if (item != null && sceneNo.equals(item.scene.getSceneNo())) {
                item.showProgress = true;
                item.progressState = state;
                notifyDataSetChanged();
                break;
            }
        }

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. Two seconds after any result the tile reverts to its icon; the task is posted
        // even when no item matched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearProgress(sceneNo);
            }
        }, 2000);
    }

    @Override
    public void onItemDismissed(int position) {
        // Only the adapter's list changes; nothing here calls the presenter.
        sceneItems.remove(position);
        notifyItemRemoved(position);
    }
}
