/*
 * Shows the scene icons in a five-column grid with the current pic marked. A tap maps the tapped
 * position to a ScenePic constant and returns that constant's code.
 */
package com.zenlavex.homemate;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.roomfloor.dragdropRecycler.RecyclerTapListener;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconAdapter2;
import com.zenlavex.homemate.scenelinkage.scene.ScenePic;
import com.zenlavex.homemate.view.custom.WrapContentGridLayoutManager;

/**
 * 选择场景图标: SceneActivity's icon picker. The grid of ScenePic icons, with the "pic" extra
 * selected; a tap returns the chosen pic code under "pic".
 */
public class SceneSelectPicActivity extends BaseActivity {
    private SceneIconAdapter2 picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scene_icon);
        RecyclerView rvSceneIconList = (RecyclerView) findViewById(R.id.rv_scene_icon_list);
        // When the caller sends no "pic" extra, SCENPIC_11's code is the one marked.
        int pic = getIntent().getIntExtra("pic", ScenePic.SCENPIC_11.getPic());
        rvSceneIconList.setLayoutManager(new WrapContentGridLayoutManager(this, 5));
        picAdapter = new SceneIconAdapter2(pic);
        rvSceneIconList.setAdapter(picAdapter);
        rvSceneIconList.addOnItemTouchListener(new RecyclerTapListener(rvSceneIconList) {
            @Override
            public void onItemTap(RecyclerView.ViewHolder vh) {
                // A holder that is being removed or rebound reports NO_POSITION (-1). That tap is
                // dropped so values() is never indexed with a negative number.
                int position = vh.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                Intent intent = new Intent();
                // The returned code comes from the enum constant whose ordinal equals the tapped
                // position. This reads the grid as listing icons in declaration order: position 0
                // returns the first constant's pic.
                intent.putExtra("pic", ScenePic.values()[position].getPic());
                setResult(RESULT_OK, intent);
                finish();
            }

            // A tap outside any icon does nothing and leaves the screen open.
            @Override
            public void onEmptyTap() {
            }
        });
    }
}
