package com.zenlavex.homemate.device.music;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import com.zenlavex.homemate.model.device.music.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The MixPad play list (PlayListPopupWindow's rows): a song that came without a title is still
 * listed, as "null - singer", instead of crashing the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListAdapterTest {

    @Test
    public void songWithoutTitleIsListed() {
        Context context = RuntimeEnvironment.getApplication();
        Music song = new Music();
        song.setMusicId("m1");
        song.setSinger("Singer");
        PlayListAdapter adapter = new PlayListAdapter(context, null, null);
        adapter.addPage(20, 0, Collections.singletonList(song));

        PlayListAdapter.SongViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals("null - Singer", holder.titleView.getText().toString());
    }
}
