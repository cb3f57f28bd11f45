/*
 * Tracks the songs of a local playlist three ways at once: an id-to-song map, an id list and an
 * ordered song list, plus the playing song and a position counter. addMusics and setMusics fill
 * all three, and addMusicIds adds ids without songs. removeMusic takes an id out of all three and
 * steps the position back. containsMusic accepts a song known to either the map or the id list,
 * and getMusicList exposes the live list, which callers may sort.
 */
package com.zenlavex.homemate.device.music.local;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalMusicList {
    private Music currentMusic;
    private Map<String, Music> musicMap = new LinkedHashMap<>();
    /**
     * Returned directly by getMusicList, so outside changes such as sorting show up here.
     */
    private List<Music> musicList = new ArrayList<>();
    /**
     * May hold ids with no song and repeated ids, since addMusicIds appends without checks.
     */
    private List<String> musicIds = new ArrayList<>();
    /**
     * Changed only through setPosition and removeMusic; nothing here bounds it.
     */
    private int position = 0;

    public LocalMusicList() {
        musicList.clear();
        musicMap.clear();
        musicIds.clear();
    }

    public void addMusics(List<Music> music) {
        if (CollectionUtils.isNotEmptyCollection(music)) {
            for (Music music1 : music) {
                if (!musicMap.containsKey(music1.getMusicId())) {
                    musicMap.put(music1.getMusicId(), music1);
                }
                if (!musicIds.contains(music1.getMusicId())) {
                    musicIds.add(music1.getMusicId());
                }
                // Uses Music.equals, so this list's duplicate rule can differ from the id-based
                // map and id list.
                if (!musicList.contains(music1)) {
                    musicList.add(music1);
                }
            }
        } else {
            MyLogger.kLog().e("music is null.");
        }
    }

    public void clear() {
        if (CollectionUtils.isNotEmptyCollection(musicList)) {
            musicList.clear();
        }
        if (CollectionUtils.isNotEmptyMap(musicMap)) {
            musicMap.clear();
        }
        if (CollectionUtils.isNotEmptyCollection(musicIds)) {
            musicIds.clear();
        }
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    public int getSize() {
        return musicList.size();
    }

    public int getPosition() {
        return position;
    }

    public boolean isCurrent(Music music) {
        if (music == null) {
            return false;
        }
        if (currentMusic == null) {
            return false;
        }

        if (StringUtil2.isEmpty(music.getMusicId())) {
            return false;
        }
        if (StringUtil2.isEmpty(currentMusic.getMusicId())) {
            return false;
        }
        if (music.getMusicId().equals(currentMusic.getMusicId())) {
            return true;
        }
        return false;
    }

    public boolean containsMusic(Music music) {
        if (music != null) {
            // True for ids added only through addMusicIds, even when no Music object is held for
            // them.
            return musicMap.containsKey(music.getMusicId()) || musicIds.contains(music.getMusicId());
        }
        return false;
    }

    public void removeMusic(String musicId) {
        Music music = musicMap.get(musicId);
        if (music != null) {
            musicList.remove(music);
            // Steps back only when the id had a song in the map; from 0 this gives -1.
            setPosition(getPosition() - 1);
        }
        musicMap.remove(musicId);
        // removeAll with a singleton drops every copy of the id, where remove would drop only the
        // first.
        musicIds.removeAll(Collections.singleton(musicId));
    }

    public void setCurrentMusic(Music currentMusic) {
        this.currentMusic = currentMusic;
    }

    public void addMusicIds(List<String> musicIds) {
        if (CollectionUtils.isNotEmptyCollection(musicIds)) {
            this.musicIds.addAll(musicIds);
        } else {
            MyLogger.kLog().e("music is null.");
        }
    }

    public void setMusics(List<Music> musics) {
        // An empty or null list leaves all three collections unchanged.
        if (CollectionUtils.isNotEmptyCollection(musics)) {
            // The map and the list are replaced, and the old list's ids are taken out of
            // musicIds.
            musicIds.removeAll(musicMap.keySet());
            musicMap.clear();
            for (Music music : musics) {
                musicMap.put(music.getMusicId(), music);
                musicIds.add(music.getMusicId());
            }
            musicList.clear();
            musicList.addAll(musics);
        } else {
            MyLogger.kLog().e("music is null.");
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
