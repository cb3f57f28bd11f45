/*
 * Shows the default room images in a three-column grid and returns the tapped item's key to the
 * caller. The key comes back with RESULT_OK under "it_room_image_path". GalleryAdapter supplies
 * the keys, and a tap listener on the RecyclerView looks up the tapped position.
 */
package com.zenlavex.homemate.roomfloor.room.gallery;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.roomfloor.dragdropRecycler.RecyclerTapListener;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.decoration.SpaceGridDecoration;

public class DefaultGalleryActivity extends BaseActivity {
    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.background_rv);
        final GalleryAdapter adapter = new GalleryAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        SpaceGridDecoration decoration = new SpaceGridDecoration(this, 10);
        recyclerView.addItemDecoration(decoration);
        RecyclerTapListener listener = new RecyclerTapListener(recyclerView) {
            @Override public void onItemTap(RecyclerView.ViewHolder holder) {
                // getAdapterPosition returns -1 when the holder is not bound to a position, for
                // example during a layout change, so the lookup is skipped then.
                if (holder.getAdapterPosition() > -1) {
                    String path = adapter.getItem(holder.getAdapterPosition());
                    if (!StringUtil.isEmpty(path)) {
                        Intent intent = new Intent();
                        intent.putExtra("it_room_image_path", path);
                        setResult(RESULT_OK, intent);
                    }
                }
                // finish runs on every item tap. If no key was found, the screen closes without a
                // result being set, so the caller sees RESULT_CANCELED.
                finish();
            }

            @Override public void onEmptyTap() {

            }
        };
        recyclerView.addOnItemTouchListener(listener);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_gallery);
        initViews();
    }
}
