/*
 * Keeps an in-memory, insertion-ordered set of songs keyed by music id, together with the song
 * marked as playing, for a favorites list. Songs enter through addMusics. updateFavorites and
 * updateFavoriteStatus then copy favorite ids onto songs already held, and cancelFavorite clears
 * that id and deletes the song through MusicDao. isFavorite and isCurrent answer for each song
 * from its favorite id and music id, and getMusics hands out a copy of the values in insertion
 * order.
 */
package com.zenlavex.homemate.device.music.local;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.MusicDao;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FavoriteMusicCache {
    /**
     * Song marked as playing; isCurrent uses only its music id, so it need not be an instance held
     * in the map.
     */
    private Music currentMusic;
    /**
     * Keyed by music id; the linked map keeps first-insertion order, and getMusics returns the
     * songs in that order.
     */
    private Map<String, Music> musicMap = new LinkedHashMap<>();

    public FavoriteMusicCache() {
        musicMap.clear();
    }

    public void addMusics(List<Music> music) {
        if (CollectionUtils.isNotEmptyCollection(music)) {
            // For a duplicate id the first song added stays, so re-adding a list never replaces
            // existing objects or their favorite ids; e.g. adding [A, B] then [B', C] keeps A, B,
            // C with the original B.
            for (Music music1 : music) {
                if (!musicMap.containsKey(music1.getMusicId())) {
                    musicMap.put(music1.getMusicId(), music1);
                }
            }
        } else {
            MyLogger.kLog().e("music is null.");
        }
    }

    /**
     * 更新收藏歌曲
     *
     * @param queryFavorites 收藏歌曲列表
     */
    public void updateFavorites(List<Music> queryFavorites) {
        if (CollectionUtils.isNotEmptyCollection(queryFavorites)) {
            for (Music queryFavorite : queryFavorites) {
                // Only songs already cached are updated; a favorite whose id was never added is
                // dropped without any log.
                Music music = musicMap.get(queryFavorite.getMusicId());
                if (music != null) {
                    music.setFavoriteMusicId(queryFavorite.getFavoriteMusicId());
                    musicMap.put(music.getMusicId(), music);
                }
            }
        } else {
            MyLogger.kLog().e("music is null.");
        }
    }

    public void clear() {
        if (CollectionUtils.isNotEmptyMap(musicMap)) {
            musicMap.clear();
        }
    }

    /**
     * 取消收藏
     *
     * @param musicId 本地音乐id
     */
    public void cancelFavorite(String musicId) {
        // The song stays in the map with an empty favorite id, so isFavorite reports false for it
        // afterwards; nothing happens for an id that is not cached.
        if (musicMap.get(musicId) != null) {
            Music music = musicMap.get(musicId);
            music.setFavoriteMusicId("");
            MusicDao.getInstance().deleteMusic(music);
        }
    }

    public List<Music> getMusics() {
        Collection<Music> values = musicMap.values();
        ArrayList<Music> musics = new ArrayList<>(values);
        return musics;
    }

    public Music getCurrentMusic() {
        return currentMusic;
    }

    public int getSize() {
        // Counts the map's entries, one per distinct music id.
        Collection<Music> values = musicMap.values();
        ArrayList<Music> musics = new ArrayList<>(values);
        return musics.size();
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

    public boolean isFavorite(Music music) {
        if (music == null) {
            return false;
        }
        // Decided only by the song's own favorite id, not by whether this cache holds it.
        if (StringUtil2.isEmpty(music.getFavoriteMusicId())) {
            return false;
        }
        return true;
    }

    public void setCurrentMusic(Music currentMusic) {
        this.currentMusic = currentMusic;
    }

    /**
     * 更新收藏状态
     *
     * @param queryFavorites 收藏id列表
     */
    public void updateFavoriteStatus(List<QueryFavorite> queryFavorites) {
        if (CollectionUtils.isNotEmptyCollection(queryFavorites)) {
            for (QueryFavorite favorite : queryFavorites) {
                String musicId = favorite.getMusicId();
                Music music = musicMap.get(musicId);
                if (music != null) {
                    music.setFavoriteMusicId(favorite.getFavoriteMusicId());
                    musicMap.put(music.getMusicId(), music);
                }
            }
        } else {
            MyLogger.kLog().e("queryFavorites is null.");
        }
    }
}
