/*
 * Builds the favorite-music list for a device and passes it to getFavoriteMusicsResult as a status
 * code plus a list of Music. getFavoriteMusics picks the path. When the device has the built-in
 * music config and uses QQ music, it first asks the Flutter home fragment over its method channel
 * for liked songs and converts the returned maps into Music objects. It then runs the server list
 * request with source 10000 and places those songs ahead of the server result. Otherwise only the
 * server request runs, and every result arrives asynchronously through callbacks.
 */
package com.zenlavex.homemate.device.music;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Function;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.flutter.HomeFragmentFlutter;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.GetMusicListRequest;
import com.zenlavex.homemate.model.music.GetMusicListRequestForQQ;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.MusicVersionUtils;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 请求 我喜欢的音乐列表接口封装
 */
public class FavoriteMusicLoader {

    /**
     * Converts a loosely typed map value. A Number is narrowed (2.7 becomes 2) and a numeric
     * String is parsed ("12" becomes 12). Anything else, including null or "abc", yields
     * defaultValue.
     */
    private int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Same rules as toInt but for long, with 0 as the fallback, so a missing or non-numeric play
     * time becomes 0.
     */
    private long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * Null maps to an empty string, so the Music text fields set here are never null; other values
     * use their string form, e.g. 123 becomes "123".
     */
    private String toText(Object value) {
        if (value == null) {
            return "";
        }
        return String.valueOf(value);
    }

    /**
     * Maps each song map from the Flutter reply to a Music. Null entries are skipped, and a null
     * or empty source gives an empty list rather than null.
     */
    private List<Music> toMusicList(List<Map> source) {
        List<Music> musicList = new ArrayList<>();
        if (source == null || source.isEmpty()) {
            return musicList;
        }
        for (Map item : source) {
            if (item == null) {
                continue;
            }
            Music music = new Music();
            music.setMusicId(toText(item.get("song_id")));
            music.setTitle(toText(item.get("song_title")));
            music.setSinger(toText(item.get("singer_name")));
            music.setAlbums(toText(item.get("album_name")));
            music.setImageUrl(toText(item.get("album_pic_150")));
            music.setMusicType(toText(item.get("song_type")));
            // Every song converted here is marked source 4, whatever the map contains.
            music.setSource(4);
            music.setDuration(toLong(item.get("song_play_time")));
            // A missing or unparseable playable flag counts as 1.
            music.setPlayable(toInt(item.get("playable"), 1));
            musicList.add(music);
        }
        return musicList;
    }

    public void getFavoriteMusicsResult(int errorCode, List<Music> musicList) {

    }

    /**
     * Adapts loadMusicList to the Function callback of queryLikedSongs and fixes the request
     * source at 10000; queryLikedSongs ignores the returned value.
     */
    private Boolean loadMusicListForSource(Device device, List<Music> localList) {
        loadMusicList(10000, device, localList);
        return null;
    }

    private void loadMusicList(int source, Device device, List<Music> localList) {
        GetMusicListRequest request = GetMusicListRequest.getMusicListRequest(device).setHttpCallBack(new HttpCallBack<List<Music>>() {
            @Override
            public void onFail(int errorCode, String msg) {
                getFavoriteMusicsResult(errorCode, null);
            }

            @Override
            public void onSuccess(HttpResult<List<Music>> result) {
                // The merged list keeps localList first, then the server data. For example, 2
                // liked songs plus 5 server songs give 7, with the liked ones at index 0 and 1.
                List<Music> remoteList = new ArrayList<>();
                List<Music> musicList = result.getData();
                if (CollectionUtil.isNotEmpty(localList)) {
                    remoteList.addAll(localList);
                }
                if (CollectionUtil.isNotEmpty(musicList)) {
                    remoteList.addAll(musicList);
                }
                // On success the HTTP result status goes in the error-code argument; on failure
                // the error code is passed with a null list.
                getFavoriteMusicsResult(result.getStatus(), remoteList);
            }
        });
        // Source tuning applies only when the factory returns the QQ request type; other request
        // types are sent as built.
        if (request instanceof GetMusicListRequestForQQ) {
            if (MusicVersionUtils.isMixPadUsedZenlavexMusic(device.getUid())) {
                ((GetMusicListRequestForQQ) request).setSource(5);
            } else {
                ((GetMusicListRequestForQQ) request).setSource(4);
            }
            // A positive source overrides the 5-or-4 choice above. For example,
            // loadMusicListForSource passes 10000, while getFavoriteMusics passes -1 to keep 5 or
            // 4.
            if (source > 0) {
                (((GetMusicListRequestForQQ) request)).setSource(source);
            }
        }
        request.request();
    }

    /**
     * Finds MainActivity on the activity stack and invokes the Flutter method getSzQQMusicSongLike
     * with the uid. If that activity or its home fragment is absent, no call is made and callback
     * is not invoked.
     */
    private void queryLikedSongs(String uid, Function<List<Music>, Boolean> callback) {
        Activity mainActivity = ActivityStackManager.getInstance().findActivityByName(MainActivity.class.getName());
        if (mainActivity instanceof MainActivity) {
            HomeFragmentFlutter homeFragment = ((MainActivity) mainActivity).getHomeFragment();
            if (homeFragment != null) {
                Map<String, String> arguments = new HashMap<>();
                arguments.put("uid", uid);
                homeFragment.getMethodChannel().invokeMethod("getSzQQMusicSongLike", arguments, new MethodChannel.Result() {
                    @Override
                    public void success(@Nullable Object result) {
                        MyLogger.commLog().i("getSzQQMusicSongLike result: " + result);
                        // Only a Map reply whose song_list is a List yields songs. Any other
                        // shape, an error or a missing handler calls back with null, so
                        // loadMusicList then runs with no local songs.
                        if (result instanceof Map) {
                            Object songList = ((Map) result).get("song_list");
                            if (songList instanceof List) {
                                List<Music> musicList = toMusicList((List) songList);
                                callback.apply(musicList);
                                return;
                            }
                        }
                        callback.apply(null);
                    }

                    @Override
                    public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                        MyLogger.commLog().e("getSzQQMusicSongLike errorCode: " + errorCode + "errorMessage: " + errorMessage);
                        callback.apply(null);
                    }

                    @Override
                    public void notImplemented() {
                        MyLogger.commLog().e("getSzQQMusicSongLike notImplemented");
                        callback.apply(null);
                    }
                });
            }
        }
    }


    public void getFavoriteMusics(Device device) {
        // 有相应配置且使用QQ音乐时，先通过Flutter获取喜欢的歌曲，再合并请求结果
        boolean hasBuiltInMusic = MusicVersionUtils.hasZenlavexConfig(device.getUid());
        boolean isQQPlay = MusicVersionUtils.isMixPadUsedQQMusic(device.getUid());
        if (hasBuiltInMusic && isQQPlay) {
            queryLikedSongs(device.getUid(), musics -> loadMusicListForSource(device, musics));
        } else {
            // -1 is not positive, so a QQ request keeps the source chosen from the device's music
            // setting.
            loadMusicList(-1, device, null);
        }
    }
}
