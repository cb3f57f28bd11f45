/*
 * Declares only String constants for music actions. Every value matches its field name except
 * getSdmGatewayRecommond and purchaseQqMusicActivity, whose values use upper-case SDM and QQ.
 * Exact comparisons must therefore use the field rather than a retyped name.
 */
package com.zenlavex.homemate.flutter.constant;

public class FlutterMusicActionNames {
    public static final String getRankMessage = "getRankMessage";
    /**
     * The value is "getSDMGatewayRecommond", so "getSdmGatewayRecommond" would not be equal under
     * a case-sensitive check.
     */
    public static final String getSdmGatewayRecommond = "getSDMGatewayRecommond";
    public static final String getBatchByMusicIds = "getBatchByMusicIds";
    public static final String playSong = "playSong";
    public static final String musicServiceActivite = "musicServiceActivite";
    //直接获取本地音乐列表
    public static final String getLocalMusicList = "getLocalMusicList";
    //直接获取当前本地播放器正在播放的音乐
    public static final String getLocalPlayingMusic = "getLocalPlayingMusic";

    public static final String presentationMusicServiceActivite = "presentationMusicServiceActivite";

    public static final String purchaseQqMusicActivity = "purchaseQQMusicActivity";

    public static final String isMusicServiceEnable = "isMusicServiceEnable";

    /**
     * This differs from getLocalMusicList only by the List suffix, and from getLocalPlayingMusic
     * only by Playing. All three are separate strings.
     */
    public static final String getLocalMusic = "getLocalMusic";

    public static final String getMusicList = "getMusicList";

    public static final String queryMusicServiceStatus = "queryMusicServiceStatus";

    public static final String initMiguSdk = "initMiguSdk";

    public static final String getRadioMessage = "getRadioMessage";

    public static final String getMusicSheetIdMusicList = "getMusicSheetIdMusicList";

    /**
     * Short values such as play, pause, next, stop and mute sit beside longer ones like playSong
     * and playAssignSong. No two values in this class are equal.
     */
    public static final String play = "play";

    public static final String playAssignSong = "playAssignSong";

    public static final String pause = "pause";

    public static final String next = "next";
    public static final String stop = "stop";

    public static final String setPlayMode = "setPlayMode";

    public static final String mute = "mute";

    public static final String setVolume = "setVolume";
    public static final String playPreSong = "playPreSong";

    public static final String playListSong = "playListSong";
    public static final String playMusicTag = "playMusicTag";
    public static final String getTagMusicList = "getTagMusicList";
    /**
     * Spelling varies across the favourite entries (Faverite here, Favorite and Favourite below),
     * so each value must be matched exactly as written.
     */
    public static final String addFaveriteMusic = "addFaveriteMusic";
    public static final String deleteFaveriteMusic = "deleteFaveriteMusic";
    public static final String getCurentPlayMusic = "getCurentPlayMusic";
    public static final String getFavoriteMusics = "getFavoriteMusics";
    public static final String checkIsCollected = "checkIsCollected";
    public static final String getMiguFavorSongMessage = "getMiguFavorSongMessage";
    public static final String hasFavouriteMusic = "hasFavouriteMusic";
    public static final String getNewSongMessage = "getNewSongMessage";
}
