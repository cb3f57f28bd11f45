/*
 * Lists music style categories in a vertical RecyclerView backed by MusicTagAdapter. A tapped
 * category opens LocalMusicActiivty in classify mode, carrying the category's tag, title and the
 * Device received from this activity's own intent.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.music.local.LocalMusicActiivty;

import java.util.HashMap;

public class MusicAllStyleActivity extends BaseActivity {
    public static final String MUSIC_TAG = "musicTag";
    private RecyclerView styleRecyclerView;
    private MusicTagAdapter styleAdapter;
    /**
     * Read from the launching intent in onCreate and forwarded unchanged to every category screen
     * opened from here.
     */
    private Device device;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // 风格条目的点击，tag中带有分类的标签和标题
        if (view.getId() == 4) {
            Object tag = view.getTag();
            if (tag != null) {
                // Any exception here, such as a tag of another type or a non-String value, is
                // swallowed, so the click does nothing.
                try {
                    HashMap map = (HashMap) tag;
                    Intent intent = new Intent();
                    intent.setClass(this, LocalMusicActiivty.class);
                    intent.putExtra("music_tag", (String) map.get("music_tag"));
                    intent.putExtra("music_title", (String) map.get("music_title"));
                    intent.putExtra("device", device);
                    // music_classify set to true tells the next screen it was opened for a
                    // category.
                    intent.putExtra("music_classify", true);
                    startActivity(intent);
                } catch (Exception e) {}
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_music_style);
        device = (Device) getIntent().getSerializableExtra("device");
        styleRecyclerView = (RecyclerView) findViewById(R.id.rvStyle);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        styleRecyclerView.setLayoutManager(manager);
        // The activity is passed in both constructor positions.
        styleAdapter = new MusicTagAdapter(this, this);
        styleRecyclerView.setAdapter(styleAdapter);
    }
}
