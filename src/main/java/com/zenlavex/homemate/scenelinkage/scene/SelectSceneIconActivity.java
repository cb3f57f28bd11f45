/*
 * Lets the user pick a scene icon from a five-column grid backed by ScenePic and returns its
 * number as scene_key with RESULT_OK. The incoming pic is checked against every ScenePic and falls
 * back to SCENPIC_11 when it is absent or unknown. A tap maps the adapter position to the ScenePic
 * at that index, writes it into the passed Scene when there is one, and finishes.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.roomfloor.dragdropRecycler.RecyclerTapListener;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;
import com.zenlavex.homemate.view.custom.decoration.SpaceGridDecoration;

public class SelectSceneIconActivity extends BaseActivity {
    private SceneIconAdapter2 picAdapter;
    @BindView(R.id.rv_scene_icon_list)
    RecyclerView rv_scene_icon_list;
    private int pic;
    private Scene scene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        setContentView(R.layout.activity_select_scene_icon);
        ButterKnife.bind(this);
        scene = (Scene) getIntent().getSerializableExtra("scene");
        pic = getIntent().getIntExtra("pic", ScenePic.SCENPIC_11.getPic());
        boolean exist = false;
        for (ScenePic p : ScenePic.values()) {
            if (p.getPic() == pic) {
                exist = true;
                break;
            }
        }
        // For example, 12 matches no constant, so it becomes 11 before the adapter is built.
        if (!exist) {
            pic = ScenePic.SCENPIC_11.getPic();
        }
        rv_scene_icon_list.setLayoutManager(new WrapContentGridLayoutManager(this, 5));
        rv_scene_icon_list.addItemDecoration(new SpaceGridDecoration(this, 27));
        picAdapter = new SceneIconAdapter2(pic);
        rv_scene_icon_list.setAdapter(picAdapter);
        rv_scene_icon_list.addOnItemTouchListener(new RecyclerTapListener(rv_scene_icon_list) {
            @Override
            public void onItemTap(RecyclerView.ViewHolder vh) {
                int position = vh.getAdapterPosition();
                // NO_POSITION (-1) during layout changes is ignored.
                if (position < 0) {
                    return;
                }
                // The position indexes values() directly, so declaration order in ScenePic decides
                // the result: position 0 is GO_HOME (0) and position 5 is SCENPIC_68 (68).
                ScenePic scenePic = ScenePic.values()[position];
                if (scenePic != null && scene != null) {
                    // scene is null when the intent had no scene extra; then only the result
                    // carries the choice.
                    scene.setPic(scenePic.getPic());
                }
                pic = scenePic.getPic();
                picAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("scene_key", scenePic.getPic());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onEmptyTap() {
            }
        });
    }

}
