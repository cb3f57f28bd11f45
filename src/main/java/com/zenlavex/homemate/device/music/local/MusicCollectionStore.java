/*
 * Keeps the in-memory song library for one screen in a LinkedHashMap keyed by musicId, with a
 * second map for the selected songs, the song now playing and a separately stored total count.
 * Lists are returned as new ArrayLists in insertion order, but they hold the same Music objects as
 * the maps, so a favourite id set through a list entry is seen everywhere. Favourite ids arrive
 * through syncFavoriteIds or applyFavoriteQuery. Removals also delete the songs' database rows
 * through MusicDao.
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

/**
 * 音乐的管理者，包括收藏操作、选择操作等
 */

public class MusicCollectionStore {

    /**
     * 当前播放的音乐
     */
    private Music playingMusic;
    /**
     * Kept apart from the map size: it changes only through setTotalCount and through
     * removeMusics, which subtracts one for each list entry.
     */
    private int totalCount = 0;

    /**
     * 选中歌曲的键值对，以musicId为键
     */
    private Map<String, Music> selectedMusics = new LinkedHashMap<>();

    /**
     * 音乐列表的键值对，以musicId为键
     */
    private Map<String, Music> musicMap = new LinkedHashMap<>();


    /**
     * Both maps are already empty at this point, so the clears change nothing.
     */
    public MusicCollectionStore(){
        musicMap.clear();
        selectedMusics.clear();
    }

    /**
     * Copies each incoming favourite id onto the stored object with the same musicId and skips
     * songs that are not stored. Putting the object back under its own key does not change its
     * place in the LinkedHashMap order.
     */
    public void syncFavoriteIds(List<Music>musicList){
        if(CollectionUtils.isNotEmptyCollection(musicList)){
            for(Music music: musicList){
                Music syncMusic = musicMap.get(music.getMusicId());
                if(syncMusic!=null){
                    syncMusic.setFavoriteMusicId(music.getFavoriteMusicId());
                    musicMap.put(syncMusic.getMusicId(),syncMusic);
                }
            }
        }else{
            MyLogger.kLog().e("music is null.");
        }
    }


    /**
     * Leaves playingMusic and totalCount untouched.
     */
    public void clearAll(){

        if(CollectionUtils.isNotEmptyMap(musicMap)){
            musicMap.clear();
        }
        if(CollectionUtils.isNotEmptyMap(selectedMusics)){
            selectedMusics.clear();
        }
    }

    /**
     * Blanks the favourite id so isFavorite returns false for the song, and deletes its database
     * record. The song stays in the map.
     */
    public void unfavorite(String musicId){

        Music music = musicMap.get(musicId);
        if(music!=null){
            music.setFavoriteMusicId("");
            MusicDao.getInstance().deleteMusic(music);
        }
    }

    /**
     * 获取音乐列表
     * @return 音乐列表
     */
    public List<Music> getMusicList(){
        Collection<Music> collection = this.musicMap.values();
        List<Music> musicList = new ArrayList<>(collection);
        return musicList;
    }


    /**
     * Counts distinct musicIds in the map, which can differ from getTotalCount.
     */
    public int getMusicCount(){
        Collection<Music> collection = this.musicMap.values();
        List<Music> musicList = new ArrayList<>(collection);
        int count = musicList.size();
        return count;
    }


    /**
     * 选中的音乐
     * @return 选中的歌曲列表
     */
    public List<Music> getSelectedMusics(){
        Collection<Music> collection = this.selectedMusics.values();
        List<Music> musicList = new ArrayList<>(collection);
        return musicList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 是否为播放音乐
     * @param music 音乐
     * @return true，表示为当前播放音乐，false，表示非当前播放音乐
     */
    public boolean isPlayingMusic(Music music){
        // Two songs match when their non-empty musicIds are equal. A null song, no playing song or
        // an empty id on either side gives false.
        if(music== null){
            return false;
        }
        if(this.playingMusic == null){
            return false;
        }
        if(StringUtil2.isEmpty(music.getMusicId())){
            return false;
        }
        if(StringUtil2.isEmpty(this.playingMusic.getMusicId())){
            return false;
        }

        if(music.getMusicId().equals(this.playingMusic.getMusicId())){
            return true;
        }
        return false;
    }

    /**
     * 通过收藏id判断是否收藏
     * @param music 当前所选的音乐
     * @return true，表示已收藏，false，表示未收藏
     */
    public boolean isFavorite(Music music){
        // Reads only the object's own favourite id and never queries the database.
        if(music!= null && !StringUtil2.isEmpty(music.getFavoriteMusicId())){
            return true;
        }
        return false;
    }

    /**
     * 是否选中
     * @param music 音乐
     * @return true，表示选中，false，表示未选中
     */
    public boolean isSelected(Music music){
        if(music!=null){
            // Matching is by musicId, so another object with the same id also counts as selected.
            return selectedMusics.containsKey(music.getMusicId());
        }
        return false;
    }

    /**
     * 从音乐库（数据库、Db缓存）中移除音乐
     * @param musics 音乐列表
     */
    public void removeMusics(List<Music> musics){
        if(CollectionUtils.isNotEmptyCollection(musics)){
            for(Music music:musics){
                if(!StringUtil2.isEmpty(music.getMusicId())) {
                    musicMap.remove(music.getMusicId());
                    selectedMusics.remove(music.getMusicId());
                    MusicDao.getInstance().deleteByMusicId(music.getMusicId());
                }
                // This runs for every entry, even those skipped for an empty id. For example,
                // removing three songs, one of which has an empty id, lowers the count by 3 but
                // removes only 2 songs from the map.
                setTotalCount(getTotalCount()-1);
            }
        }
    }

    /**
     * 选中所有音乐
     */
    public void selectAll(){
        // Rebuilds the selection from the map's current songs, in library order.
        if(selectedMusics!=null && selectedMusics.size()>0){
            this.selectedMusics.clear();
        }
        List<Music> musicList = getMusicList();
        for(Music music:musicList){
            this.selectedMusics.put(music.getMusicId(), music);
        }
    }

    /**
     * 选中、取消选中音乐
     * @param music 音乐
     */
    public void toggleSelection(Music music){
        if(music!=null){
            if(isSelected(music)){
                selectedMusics.remove(music.getMusicId());
            }else{
                selectedMusics.put(music.getMusicId(), music);
            }
        }else{
            MyLogger.kLog().e("music is null.");
        }
    }

    /**
     * 去选所有选中
     */
    public void clearSelection(){
        if(selectedMusics!=null && selectedMusics.size()>0){
            this.selectedMusics.clear();
        }
    }

    /**
     * 添加音乐到音乐库。
     * @param musics 音乐列表
     */
    public void addMusics(List<Music> musics) {
        if(CollectionUtils.isNotEmptyCollection(musics)){

            for(Music music: musics){
                // The first song added under an id wins. Later duplicates, including any newer
                // favourite id they carry, are ignored.
                if(!musicMap.containsKey(music.getMusicId())){
                    musicMap.put(music.getMusicId(),music);
                }
            }
        }
    }


    public void setPlayingMusic(Music music){
        this.playingMusic = music;
    }


    /**
     * 根据查询结果更新音乐的收藏id
     * @param queryFavorites 收藏查询结果列表
     */
    public void applyFavoriteQuery(List<QueryFavorite> queryFavorites) {
        // Works like syncFavoriteIds but takes its ids from query results. Results for musicIds
        // that are not in the map are skipped.
        if(CollectionUtils.isNotEmptyCollection(queryFavorites)){
            for(QueryFavorite queryFavorite: queryFavorites){
                String musicId = queryFavorite.getMusicId();
                Music currentMusic = musicMap.get(musicId);
                if(currentMusic!=null){
                    currentMusic.setFavoriteMusicId(queryFavorite.getFavoriteMusicId());
                    musicMap.put(currentMusic.getMusicId(),currentMusic);
                }

            }
        }else{
            MyLogger.kLog().e("queryFavorites is null.");
        }

    }

    /**
     * 设置总数
     * @param sumNum 总数
     */
    public void setTotalCount(int sumNum) {
        this.totalCount = sumNum;
    }
}
