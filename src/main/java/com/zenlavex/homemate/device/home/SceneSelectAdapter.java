/*
 * ListView adapter over a list of scenes that marks the rows whose sceneNo appears in a second,
 * selected list. In the default mode each row shows a checkbox set to that state. With
 * hideCheckBox the checkbox is gone and a separate image shows the selection instead. The selected
 * list is held by reference, so changes the caller makes appear when rows are redrawn. Each row
 * carries its Scene under R.id.tag_scene for click handlers.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.scenelinkage.scene.SceneResources;

import java.util.ArrayList;
import java.util.List;

public class SceneSelectAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Scene> scenes; // 所有的场景列表
    private List<Scene> selectedScenes;// 选择的场景列表
    /**
     * When true, rows show selection with an image instead of a checkbox.
     */
    private boolean hideCheckBox = false;;

    /**
     * 检查场景是否被选择
     *
     * @param sceneNo
     * @return
     */
    private boolean isSceneSelected(String sceneNo) {
        // Linear search by sceneNo; a selected scene with a null sceneNo would throw here.
        boolean checked = false;
        if (selectedScenes != null && !selectedScenes.isEmpty()) {
            int size = selectedScenes.size();
            for (int j = 0; j < size; j++) {
                Scene sceeeScene = selectedScenes.get(j);
                if (sceeeScene.getSceneNo().equals(sceneNo)) {
                    checked = true;
                    break;
                }
            }
        }
        return checked;
    }

    public SceneSelectAdapter(Context context,
                              List<Scene> scenes,List<Scene> selectedScenes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectedScenes=selectedScenes;
        hideCheckBox=false;
        // Goes through setScenes so a null list becomes empty and getCount never fails.
        setScenes(scenes);
    }

    public SceneSelectAdapter(Context context,boolean hideCheckBox,
                              List<Scene> scenes,List<Scene> selectedScenes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectedScenes=selectedScenes;
        this.hideCheckBox=hideCheckBox;
        setScenes(scenes);
    }


    class ViewHolder {
        ImageView icon;
        TextView nameText;
        CheckBox checkBox;

        ImageView sceneselectedImg;
    }

    /**
     * 设置场景列表
     *
     * @param scenes
     */
    public void setScenes(List<Scene> scenes) {
        // A null list is replaced by an empty one.
        if (scenes == null) {
            this.scenes = new ArrayList<>();
        } else {
            this.scenes = scenes;
        }
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int i) {
        return scenes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids come from the scene's sceneId.
        return scenes.get(i).getSceneId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Rows are inflated once and then reused, with their child views cached in a ViewHolder
        // under the default tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.common_scene_list_item, null);
            viewHolder.icon = view.findViewById(R.id.iv_scene_icon);
            viewHolder.nameText = view.findViewById(R.id.tv_scene_name);
            viewHolder.checkBox = view.findViewById(R.id.cb_select_scene);

            viewHolder.sceneselectedImg = view.findViewById(R.id.img_select_scene);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Scene scene = scenes.get(i);
        // onOffFlag 1 and 0 get fixed icons; any other value takes the icon from the scene's pic
        // code.
        if (scene.getOnOffFlag() == 1) {
            viewHolder.icon.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.scene_icon_full_lights));
        } else if (scene.getOnOffFlag() == 0) {
            viewHolder.icon.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.scene_icon_light_closed));
        } else {
            viewHolder.icon.setImageDrawable(context.getResources().getDrawable(SceneResources.getSceneIconByCode(scene.getPic())));
        }
        viewHolder.nameText.setText(scene.getSceneName());
        // Every row sets visibility for both the checkbox and the image, so a reused row never
        // keeps the previous state.
        if(hideCheckBox){
            viewHolder.checkBox.setVisibility(View.GONE);
            boolean checked = isSceneSelected(scene.getSceneNo());
            if(checked){
                viewHolder.sceneselectedImg.setVisibility(View.VISIBLE);
            }else{
                viewHolder.sceneselectedImg.setVisibility(View.GONE);
            }
        }else{
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.sceneselectedImg.setVisibility(View.GONE);
            boolean checked = isSceneSelected(scene.getSceneNo());
            viewHolder.checkBox.setChecked(checked);
        }

        // Kept under its own key so it does not replace the ViewHolder stored with setTag(Object).
        view.setTag(R.id.tag_scene, scene);
        return view;
    }
}
