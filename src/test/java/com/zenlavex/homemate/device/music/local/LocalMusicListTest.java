package com.zenlavex.homemate.device.music.local;

import static org.junit.Assert.assertFalse;

import com.zenlavex.homemate.model.device.music.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The MixPad's favourite list: a song taken out of the favourites is no longer one, even when its
 * id came in twice (the id list and then the song's page).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicListTest {

    @Test
    public void aRemovedFavouriteIsNoLongerInTheList() {
        Music song = new Music();
        song.setMusicId("m1");
        LocalMusicList favourites = new LocalMusicList();
        favourites.addMusicIds(Collections.singletonList("m1"));
        favourites.setMusics(Arrays.asList(song));

        favourites.removeMusic("m1");

        assertFalse(favourites.containsMusic(song));
    }

    @Test
    public void aSongOfAnEarlierListIsNotInTheNewList() {
        Music first = new Music();
        first.setMusicId("m1");
        Music second = new Music();
        second.setMusicId("m2");
        LocalMusicList favourites = new LocalMusicList();
        favourites.setMusics(Arrays.asList(first));

        favourites.setMusics(Arrays.asList(second));

        assertFalse(favourites.containsMusic(first));
    }
}
