package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.common.base.Function;
import com.google.gson.Gson;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.device.music.DiscountDetails;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.music.MusicServiceDiscountRequest;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.DiscountDetailsResult;
import com.zenlavex.homemate.model.music.bo.Favorite;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.mixpadmanager.qqmuisic.MiguToQQMusicServiceActivity;
import com.zenlavex.homemate.user.mixpadmanager.qqmuisic.QQMusicServiceActivity;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.rich.czlylibary.bean.AlbumForVoiceBox;
import com.rich.czlylibary.bean.AlbumNew;
import com.rich.czlylibary.bean.MusicInfo;
import com.rich.czlylibary.bean.SingerForVoiceBox;
import com.rich.czlylibary.bean.SingerNew;
import com.rich.czlylibary.bean.SongNew;
import com.rich.czlylibary.bean.SongNewVoiceBox;
import com.rich.czlylibary.bean.ToneNew;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Music Helper Class
 */
public class MixPadMusicHelper {

    /**
     * Convert MusicInfo to Music.
     *
     * @param musicInfo the musicInfo
     * @return the Music
     */
    public static Music fromMusicInfo(MusicInfo musicInfo) {
        // The album is reduced to its first name with double quotes stripped, so {"\"Hits\"", "B"}
        // becomes Hits, and null or empty arrays give an empty string.
        String title = musicInfo.getMusicName();
        String albums = firstAlbumName(musicInfo.getAlbumNames());

        Music music = new Music();
        music.setMusicId(musicInfo.getMusicId());
        music.setSinger(musicInfo.getSingerName());
        music.setAlbums(albums);
        music.setTitle(title);
        // Source 1 is the value that convertSourceType maps to service type 3.
        music.setSource(1);
        music.setImageUrl(musicInfo.getPicUrl());

        return music;
    }
    /**
     * Add VoiceBox sub songs?
     *
     * @param songNewVoiceBoxSongs sub songs from its Album.
     * @param musicList            the music list to be added.
     */
    public static void addVoiceBoxSongs(List<SongNewVoiceBox> songNewVoiceBoxSongs, List<Music> musicList) {
        // Each song is appended to the caller's list, so several albums can accumulate into one
        // list. getFullSongs must return an array, possibly empty, because firstCopyrightId reads
        // its length. Unlike fromMusicInfo, no image URL is set here.
        for (SongNewVoiceBox song : songNewVoiceBoxSongs) {
            ToneNew[] tonesFullSongs = song.getFullSongs();

            String musicId = firstCopyrightId(tonesFullSongs);
            if (TextUtils.isEmpty(musicId)) {
                continue;
            }

            String title = song.getName();
            // Singers are joined with commas and only the first album name is kept, so a song by A
            // and B on albums X and Y gets singer "A,B" and album "X".
            String singer = joinVoiceBoxSingerNames(song.getSingers());
            String albums = firstVoiceBoxAlbumName(song.getAlbums());

            Music music = new Music();
            music.setMusicId(musicId);
            music.setSinger(singer);
            music.setAlbums(albums);
            music.setTitle(title);
            music.setSource(1);
            musicList.add(music);
        }
    }

    /**
     * Add new song album sub songs.
     *
     * @param songs         sub songs from its New Song
     * @param musicList     the music list to be added.
     */
    public static void addSongNewSongs(SongNew[] songs, List<Music> musicList) {
        for (SongNew song : songs) {
            ToneNew[] tonesFullSongs = song.getFullSongs();

            String musicId = firstCopyrightId(tonesFullSongs);
            if (TextUtils.isEmpty(musicId)) {
                continue;
            }

            String title = song.getName();
            String singer = joinSingerNames(song.getSingers());
            String albums = firstAlbumNewName(song.getAlbums());

            Music music = new Music();
            music.setMusicId(musicId);
            music.setSinger(singer);
            music.setAlbums(albums);
            music.setTitle(title);
            music.setSource(1);
            musicList.add(music);
        }
    }

    /**
     * {@link Favorite} to {@link Music}. note favorite may be null.
     *
     * @param favorite favorite.
     * @return Music
     */
    public static Music toMusic(Favorite favorite) {
        // A null favorite gives null. Only the title, singer, album, music id and favoriteMusicId
        // are copied, so the source and image URL of the result stay at Music's defaults.
        if (favorite != null) {
            String title = favorite.getTitle();
            String singer = favorite.getSinger();
            String albums = favorite.getAlbums();
            String musicId = favorite.getMusicId();
            String favoriteMusicId = favorite.getFavoriteMusicId();

            Music music = new Music();
            music.setMusicId(musicId);
            music.setSinger(singer);
            music.setAlbums(albums);
            music.setTitle(title);
            music.setFavoriteMusicId(favoriteMusicId);
            return music;
        }
        return null;
    }

    /**
     * {@link Music} to {@link Favorite}
     *
     * @param favoriteId
     * @param music {@link Music}
     * @return {@link Favorite}
     */
    public static Favorite toFavorite(String favoriteId, Music music) {
        // A null music gives null, and toFavorites then places that null into its list.
        if (music != null) {
            Favorite favorite = new Favorite();
            favorite.setAlbums(music.getAlbums());
            favorite.setImageUrl(music.getImageUrl());
            favorite.setSinger(music.getSinger());
            favorite.setMusicId(music.getMusicId());
            favorite.setSource(music.getSource());
            // Sources 4 and 5 store the given id as uid, use the current family id as favoriteId
            // and use type 2. For example, source 4 with id "abc" gives uid "abc" and type 2,
            // while source 1 with id "abc" gives favoriteId "abc" and type 3.
            if(music.getSource()==4 || music.getSource()==5){
                favorite.setUid(favoriteId);
                favorite.setFavoriteId(FamilyHelper.getCurrentFamilyId());
                favorite.setType(2);
            }else{
                favorite.setFavoriteId(favoriteId);
                favorite.setType(3);
            }

            favorite.setTitle(music.getTitle());
            return favorite;
        }
        return null;
    }

    /**
     * Returns a new list that is empty for a null or empty input; otherwise it holds one entry per
     * music in the same order.
     */
    public static List<Favorite> toFavorites(String favoriteId, List<Music> musicList) {
        List<Favorite> favoriteList = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(musicList)) {
            for (Music music : musicList) {
                favoriteList.add(toFavorite(favoriteId, music));
            }
        }
        return favoriteList;
    }

    /**
     * Whether no music in a non-empty list is playable.
     *
     * @param musicList the music list
     * @return true if the list is not empty and none of its music is playable
     */
    public static boolean areAllUnplayable(List<Music> musicList) {
        // Null and empty lists both give false. The result is true only when every element has
        // playable other than 1, so playable values [0, 2] give true and [0, 1] give false.
        if (musicList != null) {
            if (musicList.isEmpty()) {
                return false;
            }
            for (Music music : musicList) {
                if (music.getPlayable() == 1) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Convert a music source to its service type.
     *
     * @param source source.
     * @return 3 for source 1; 1 for source 2 or 4; otherwise 2.
     */
    public static int convertSourceType(int source) {
        // Example mapping: 1 gives 3; 2 and 4 give 1; 3, 5 and any other value give 2.
        if (source == 1) {
            return 3;
        } else if (source == 2 || source == 4) {
            return 1;
        }
        return 2;
    }

    /**
     * Get the 1st copy right id from ToneNew.
     *
     * @param toneNews Tone.
     * @return copright id or empty string.
     */
    private static String firstCopyrightId(ToneNew[] toneNews) {
        // Only index 0 is read. An empty array gives "", and the callers treat that the same as a
        // null id from the tone.
        if (toneNews.length > 0) {
            return toneNews[0].getCopyrightId();
        }
        return "";
    }

    /**
     * join the VoiceBox single names
     *
     * @param singerForVoiceBoxes the `Singer`s to be joined.
     * @return a string concatenated by "," in the singers' name.
     */
    private static String joinVoiceBoxSingerNames(SingerForVoiceBox[] singerForVoiceBoxes) {
        // A comma goes only between names, so ["A", "B", "C"] gives "A,B,C", and an empty array
        // gives "".
        StringBuilder sbSinger = new StringBuilder();
        for (int i = 0; i < singerForVoiceBoxes.length; i++) {
            SingerForVoiceBox singer = singerForVoiceBoxes[i];
            sbSinger.append(singer.getName());
            if (i < singerForVoiceBoxes.length - 1) {
                sbSinger.append(",");
            }
        }
        return sbSinger.toString();
    }

    /**
     * join new song single names
     *
     * @param singerNews the `Singer`s to be joined.
     * @return a string concatenated by "," in the singers' name.
     */
    private static String joinSingerNames(SingerNew[] singerNews) {
        // Same joining rule as joinVoiceBoxSingerNames, applied to SingerNew: one name gives that
        // name with no comma.
        StringBuilder sbSinger = new StringBuilder();
        for (int i = 0; i < singerNews.length; i++) {
            SingerNew singer = singerNews[i];
            sbSinger.append(singer.getName());
            if (i < singerNews.length - 1) {
                sbSinger.append(",");
            }
        }
        return sbSinger.toString();
    }

    /**
     * Get the first VoiceBox album name, without quotes.
     * if the album list is null, ignore;
     *
     * @param albumsForVoiceBoxes the albumsForVoiceBoxes in which there may be not.
     * @return first album name or empty string.
     */
    private static String firstVoiceBoxAlbumName(AlbumForVoiceBox[] albumsForVoiceBoxes) {
        // A null or empty array, or an empty first name, gives "". Every double quote in the first
        // name is removed, so "\"Best\" of" becomes Best of.
        StringBuilder sbAlbums = new StringBuilder();
        if (albumsForVoiceBoxes != null && albumsForVoiceBoxes.length > 0) {
            String albumName = albumsForVoiceBoxes[0].getName();
            if (!TextUtils.isEmpty(albumName)) {
                sbAlbums.append(albumName.replace("\"", ""));
            }
        }
        return sbAlbums.toString();
    }

    /**
     * Get the first album name, without quotes.
     * if the album list is null, ignore;
     *
     * @param albumNews the albumNews in which there may be not.
     * @return first album name or empty string.
     */
    private static String firstAlbumNewName(AlbumNew[] albumNews) {
        // Same rule as firstVoiceBoxAlbumName, applied to AlbumNew names.
        StringBuilder sbAlbums = new StringBuilder();
        if (albumNews != null && albumNews.length > 0) {
            String albumName = albumNews[0].getName();
            if (!TextUtils.isEmpty(albumName)) {
                sbAlbums.append(albumName.replace("\"", ""));
            }
        }
        return sbAlbums.toString();
    }

    /**
     * Get the first album name, without quotes.
     * if the album list is null, ignore;
     *
     * @param albums the albums in which there may be not.
     * @return first album name or empty string.
     */
    private static String firstAlbumName(String[] albums) {
        // Same rule for plain strings; used by fromMusicInfo on MusicInfo album names.
        StringBuilder sbAlbums = new StringBuilder();
        if (albums != null && albums.length > 0) {
            String albumName = albums[0];
            if (!TextUtils.isEmpty(albumName)) {
                sbAlbums.append(albumName.replace("\"", ""));
            }
        }
        return sbAlbums.toString();
    }

    /**
     * Maps the songSheetName field of the JSON to a localized playlist title. For example,
     * {"songSheetName":"tea"} gives the tea playlist string. Null input, malformed JSON, a missing
     * key (getString throws JSONException) and unknown names all give "".
     */
    public static String getPlaylistTitle(String jsonData){
        if(jsonData == null){
            return "";
        }
        try {
            JSONObject object = new JSONObject(jsonData);
            String playlistName = object.getString("songSheetName");
            switch (playlistName){
                case "morning":
                    return ViHomeProApp.getInstance().getString(R.string.play_music_setup_playlist_since_morning);
                case "relax":
                    return ViHomeProApp.getInstance().getString(R.string.play_music_setup_playlist_relax);
                case "tea":
                    return ViHomeProApp.getInstance().getString(R.string.play_music_setup_playlist_tea);
                case "coffee":
                    return ViHomeProApp.getInstance().getString(R.string.play_music_setup_playlist_coffee);
                // 瑜伽播放列表
                case "yoga":
                    return ViHomeProApp.getInstance().getString(R.string.yoga);
                // 运动播放列表
                case "sports":
                    return ViHomeProApp.getInstance().getString(R.string.play_music_setup_playlist_sports);
                case "dinner":
                    return ViHomeProApp.getInstance().getString(R.string.play_music_setup_playlist_dinner);
                case "bedtime":
                    return ViHomeProApp.getInstance().getString(R.string.play_music_setup_playlist_before_sleep);
                case "newSong":
                    return ViHomeProApp.getInstance().getString(R.string.play_music_setup_playlist_new_song_list);
                case "hotSong":
                    return ViHomeProApp.getInstance().getString(R.string.play_music_setup_playlist_hot_list);
                case "chineseStyle":
                    return ViHomeProApp.getInstance().getString(R.string.play_music_setup_playlist_chinese_style);
                case "filmList":
                    return ViHomeProApp.getInstance().getString(R.string.play_music_setup_playlist_films_television);
                case "freeWheeling":
                    return ViHomeProApp.getInstance().getString(R.string.play_music_setup_playlist_just_listen);
                case "tiktokList":
                    return ViHomeProApp.getInstance().getString(R.string.play_music_setup_playlist_douyin_list);
                // Unrecognized sheet names give no title rather than the raw name.
                default:
                    return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Queries the server for the status of the device's uid. An active status opens
     * MusicManagerActivity directly; any other status goes through launchMusicActivity to choose
     * the screen.
     */
    public static void openMusicService(Activity activity, Device device, MusicStatus musicStatus) {
        if (activity == null) {
            MyLogger.kLog().e("activity is null,fail to go to music service view");
            return;
        }
        // The callback holds only a weak reference, so a pending request does not keep the
        // activity alive. onSuccess checks whether the activity is gone, finishing or destroyed
        // before starting anything.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        MusicServiceStatusQueryRequest request = new MusicServiceStatusQueryRequest(device.getUid());
        request.setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
            @Override
            public void onFail(int errorCode, String msg) {
                // On failure the code only logs and shows an error toast; no screen is opened.
                MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + msg);
                ToastUtil.showErrorToast(errorCode);
            }

            @Override
            public void onSuccess(HttpResult<List<MusicStatus>> result) {
                if (activityRef.get() == null || activityRef.get().isFinishing() || activityRef.get().isDestroyed()) {
                    MyLogger.wlog().w("Activity maybe destroy.");
                    return;
                }
                MusicServiceStatus musicServiceStatus = new MusicServiceStatus();
                musicServiceStatus.setData(result.getData());
                List<MusicStatus> musicStatuses = musicServiceStatus.getData();
                // A null or empty status list shows the error toast for code 1 and stops.
                if (!CollectionUtil.isNotEmptyCollection(musicStatuses)) {
                    MyLogger.kLog().w("musicStatuses is empty.");
                    ToastUtil.showErrorToast(1);
                    return;
                }
                // Only the first status entry is used. If that entry is null, status -1 and end
                // time 0 are passed on.
                int status = -1;
                long endTime = 0;
                MusicStatus statusObj = musicStatuses.get(0);
                if (statusObj != null) {
                    status = statusObj.getStatus();
                    endTime = statusObj.getEndTimeSec();
                }

                final Intent intentNext = new Intent();
                final int finalStatus = status;
                final long finalEndTime = endTime;
                if (MusicStatusCache.isStatusActive(statusObj)) {
                    intentNext.setClass(activityRef.get(), MusicManagerActivity.class);
                    intentNext.putExtra("device", device);
                    intentNext.putExtra("MUSIC_STATUS", finalStatus);
                    intentNext.putExtra("MUSIC_EXPIRE_TIME", finalEndTime);
                    intentNext.putExtra("IS_FROM_FLUTTER", false);
                    activityRef.get().startActivity(intentNext);
                } else {
                    // launchMusicActivity sets the target class, and this callback adds the extras
                    // and starts the activity. The callback may run later, after the membership
                    // requests finish.
                    launchMusicActivity(intentNext, activityRef.get(), status, device, new Function<Intent, Integer>() {
                        @Override
                        public Integer apply(Intent intent) {
                            intent.putExtra("device", device);
                            intent.putExtra("MUSIC_STATUS", finalStatus);
                            intent.putExtra("MUSIC_EXPIRE_TIME", finalEndTime);
                            intent.putExtra("IS_FROM_FLUTTER", false);
                            activityRef.get().startActivity(intent);
                            return 0;
                        }
                    });
                }
            }
        }).request();

    }

    /**
     * 音乐
     * Opens the music service view when the event carries a music status.
     *
     * @param activity
     * @param basic base layer command.
     */
    public static boolean handleMusicStatusEvent(final Activity activity, Device device, BaseEvent basic) {
        // Acts only when payload.data.state is 625. It then builds a MusicStatus from musicStatus
        // and musicEndTimeSec (0 when absent) and the device uid, starts the service view and
        // returns true. Every other case, including an exception during handling, returns false. A
        // true result means only that the query was started, not that a screen opened.
        JSONObject payload = basic.getPayloadJson();
        if (payload != null) {
            try {
                JSONObject data = payload.optJSONObject("data");
                if (data != null) {
                    int type = data.optInt("state", -1);
                    if (type == 625) {
                        int musicStatus = data.optInt("musicStatus");
                        long musicEndTimeSec = data.optLong("musicEndTimeSec");
                        MusicStatus basicMusicStatus = new MusicStatus();
                        basicMusicStatus.setStatus(musicStatus);
                        basicMusicStatus.setEndTimeSec(musicEndTimeSec);
                        basicMusicStatus.setUid(device.getUid());
                        startMusicServiceView(activity, device, basicMusicStatus);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same server query and activity checks as openMusicService, but the result always goes
     * through launchMusicActivity, so MusicManagerActivity is never chosen here.
     */
    public static void startMusicServiceView(Activity activity, Device device, MusicStatus musicStatus) {
        if (activity == null) {
            MyLogger.kLog().e("activity is null,fail to go to music service view");
            return;
        }
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        MusicServiceStatusQueryRequest request = new MusicServiceStatusQueryRequest(device.getUid());
        request.setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
            @Override
            public void onFail(int errorCode, String msg) {
                MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + msg);
                ToastUtil.showErrorToast(errorCode);
            }

            @Override
            public void onSuccess(HttpResult<List<MusicStatus>> result) {
                // The activity may have finished while the request was in flight, so nothing is
                // started unless it is still alive.
                if (activityRef.get() == null || activityRef.get().isFinishing() || activityRef.get().isDestroyed()) {
                    MyLogger.wlog().w("Activity maybe destroy.");
                    return;
                }
                MusicServiceStatus musicServiceStatus = new MusicServiceStatus();
                musicServiceStatus.setData(result.getData());
                List<MusicStatus> musicStatuses = musicServiceStatus.getData();
                if (!CollectionUtil.isNotEmptyCollection(musicStatuses)) {
                    MyLogger.kLog().w("musicStatuses is empty.");
                    ToastUtil.showErrorToast(1);
                    return;
                }
                int status = -1;
                long endTime = 0;
                MusicStatus statusObj = musicStatuses.get(0);
                if (statusObj != null) {
                    status = statusObj.getStatus();
                    endTime = statusObj.getEndTimeSec();
                }

                final int finalStatus = status;
                final long finalEndTime = endTime;

                Intent intentNext = new Intent();
                // The callback adds the device, status, expiry time and a false IS_FROM_FLUTTER
                // flag, then starts whichever class launchMusicActivity set.
                launchMusicActivity(intentNext, activityRef.get(), status, device, new Function<Intent, Integer>() {
                    @Override
                    public Integer apply(Intent intent) {
                        intent.putExtra("device", device);
                        intent.putExtra("MUSIC_STATUS", finalStatus);
                        intent.putExtra("MUSIC_EXPIRE_TIME", finalEndTime);
                        intent.putExtra("IS_FROM_FLUTTER", false);
                        activityRef.get().startActivity(intent);
                        return 0;
                    }
                });
            }
        }).request();

    }

    /**
     * 获取音乐服务播放状态
     *
     * @param musicDeviceId 音乐虚拟设备id
     * @return 0表示关闭状态 1表示运行中 8表示离线
     */
    public static int getMusicPlayStatus(String musicDeviceId) {
        // Returns 0 for an empty id and 8 when the music device is offline. Otherwise it returns
        // the parsed value of the latest music_play_status property recorded since sinceTime, and
        // 0 when that property is absent, empty or non-numeric. For example, "1" gives 1 and "abc"
        // gives 0.
        int status = 0;
        if (TextUtils.isEmpty(musicDeviceId)) {
            return 0;
        }
        Device musicDev = DeviceDao2.getInstance().findByDeviceId(musicDeviceId);
        // The property is looked up under the main device id, while online state is checked with
        // the music device id itself.
        String deviceId = DeviceDao2.getInstance().findMainDeviceId(musicDeviceId);
        // Records older than the music device's creation time are ignored. A missing device or a
        // QQ music device uses 0, so any record counts.
        Long sinceTime = musicDev != null ? musicDev.getCreateTime() : 0L;
        // QQ音乐设备不限制同步起点
        if (musicDev != null && MusicVersionUtils.isMixPadUsedQQMusic(musicDev.getUid())) {
            sinceTime = 0L;
        }
        // The offline check comes before the property lookup, so 8 wins over any stored play
        // status.
        boolean online = DeviceStatusDao.getInstance().isOnlineByDeviceId(musicDeviceId);
        MyLogger.hzqLog().d("getMixPadMusicStatus-> musicDeviceId: " + musicDeviceId + ", isOnline: " + online);
        if (!online) {
            return 8;
        }
        DevicePropertyStatus propertyStatus = DevicePropertyStatusDao.getInstance().findLatestSince(deviceId, "music_play_status", sinceTime);
        MyLogger.hzqLog().d("getMixPadMusicStatus-> from: " + deviceId + ", " + sinceTime + " -> " + propertyStatus);
        if (propertyStatus != null) {
            String value = propertyStatus.getValue();
            MyLogger.hzqLog().d("getMixPadMusicStatus-> status: " + value);
            if (!TextUtils.isEmpty(value)) {
                try {
                    // Any stored integer is returned as is; the value is not narrowed to 0, 1 or
                    // 8.
                    status = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    status = 0;
                    e.printStackTrace();
                }
            }
        }
        return status;
    }

    /**
     * Status 8 gives the offline text and 1 gives the playing text. Every other value, including
     * 0, gives an empty string.
     */
    public static String getMusicStatusText(Context context, String musicDeviceId) {
        String statusText = "";
        int status = getMusicPlayStatus(musicDeviceId);
        switch (status) {
            case 8:
                statusText = context.getString(R.string.offline);
                break;
            case 1:
                statusText = context.getString(R.string.playing);
                break;
        }
        return statusText;
    }
    public static boolean supportsMusicService(Device device) {
        // True only when the device has a QQ config and is not flagged as having used QQ music.
        return MusicVersionUtils.hasQqConfig(device.getUid()) && !MusicVersionUtils.isMixPadUsedQQMusic(device.getUid());
    }

    /**
     * Chains two requests: it fetches a channel token with the server session id, then sends a
     * discount query with the current user, device uid, family, 0, the token and an empty trade
     * id. Failure of either request gives false, and miguDays decides the result on success.
     */
    private static void checkMiguSelfFunded(final Device device, final Function<Boolean, Integer> callback) {

        String serverSessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        // 查询 Token Access
        ChannelTokenRequest channelTokenRequest = new ChannelTokenRequest(serverSessionId);
        channelTokenRequest.request(new HttpCallBack<MagicToken>() {
            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                //获取accesstoken
                String access_token = result.getData().getAccess_token();

                //请求接口
                String familyId = FamilyPrefs.getCurrentFamilyId();
                String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
                String deviceId = device.getUid();
                String tradeId = "";
                MusicServiceDiscountRequest musicServiceDiscountRequest = new MusicServiceDiscountRequest(userId, deviceId, familyId, 0, access_token, tradeId);
                musicServiceDiscountRequest.request(new HttpCallBack<DiscountDetailsResult>() {
                    @Override
                    public void onFail(int errorCode, String msg) {
                        callback.apply(false);
                    }

                    @Override
                    public void onSuccess(HttpResult<DiscountDetailsResult> discountDetailsResult) {
                        //是否有咪咕会员天数
                        if (discountDetailsResult != null && discountDetailsResult.getData() != null) {
                            // The raw response is parsed again with Gson into
                            // DiscountDetailsResult, and its nested miguDays decides the answer.
                            // For example, 30 gives true and 0 gives false.
                            DiscountDetailsResult data = new Gson().fromJson(discountDetailsResult.getRawData(), DiscountDetailsResult.class);
                            if (data.getData() != null) {
                                DiscountDetails discountDetails = data.getData();
                                callback.apply(discountDetails.getMiguDays() > 0);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String fail) {

                callback.apply(false);
            }
        });
    }

    /**
     * 根据不同类型来确定是否是自购mg会员
     *
     * @param device
     * @param miguSelfFundedInfo 回调确定是否是自购mg会员
     * @param intent
     * @param context
     * @param musicStatus
     */
    public static void launchMusicActivity(Intent intent,
                                           Context context,
                                           int musicStatus,
                                           final Device device,
                                           final Function<Intent, Integer> miguSelfFundedInfo) {
        // A null intent does nothing and never calls the callback. Otherwise the class is chosen
        // by provider flags first and then by status, and the callback is called once with the
        // prepared intent. It is called at the end for direct choices, or from the membership
        // check for the two asynchronous branches.
        if (intent != null) {
            final Intent intentInner = intent;
            //设备此前使用咪咕或自有音乐服务
            if (MusicVersionUtils.isMixPadUsingMiguMusic(device.getUid()) ||
                    MusicVersionUtils.isMixPadUsedZenlavexMusic(device.getUid())) {
                // Migu or own-service devices go to QQMusicServiceActivity when a QQ config
                // exists, or to MusicServiceActivity when it does not. The only exception is
                // status 1 on a Migu-used device, which waits for the membership check.
                if (MusicVersionUtils.hasQqConfig(device.getUid())) {
                    if (musicStatus == 1 && MusicVersionUtils.isMixPadUsedMiGuMusic(device.getUid()) && MusicVersionUtils.hasQqConfig(device.getUid())) {
                        //如果是自购MG会员就去原来的mg界面
                        checkMiguSelfFunded(device, new Function<Boolean, Integer>() {
                            @Override
                            public Integer apply(Boolean isMiguSelfFundedMember) {
                                if (isMiguSelfFundedMember) {
                                    intentInner.setClass(context, MiguToQQMusicServiceActivity.class);
                                    intentInner.putExtra("IS_MIGU_SELF_FUNDED_MEMBER", true);
                                } else {
                                    intentInner.setClass(context, QQMusicServiceActivity.class);
                                }
                                miguSelfFundedInfo.apply(intentInner);
                                return 0;
                            }
                        });
                        // Returning here keeps the final callback call from starting a second
                        // activity before the membership check answers.
                        return;
                    } else {
                        intentInner.setClass(context, QQMusicServiceActivity.class);
                    }

                } else {
                    intentInner.setClass(context, MusicServiceActivity.class);
                }
            } else if (MusicVersionUtils.isMixPadUsedQQMusic(device.getUid())) {
                intentInner.setClass(context, QQMusicServiceActivity.class);
            } else {
                // Devices with no recorded provider and status 1 always go to
                // MiguToQQMusicServiceActivity. Here the extra carries the check's result, true or
                // false, instead of being set only when true.
                if (musicStatus == 1 && MusicVersionUtils.hasQqConfig(device.getUid())) {
                    //确定是否是自购mg会员
                    checkMiguSelfFunded(device, new Function<Boolean, Integer>() {
                        @Override
                        public Integer apply(Boolean isMiguSelfFundedMember) {
                            intentInner.setClass(context, MiguToQQMusicServiceActivity.class);
                            intentInner.putExtra("IS_MIGU_SELF_FUNDED_MEMBER", isMiguSelfFundedMember);
                            miguSelfFundedInfo.apply(intentInner);
                            return 0;
                        }
                    });
                    // Return so that only the membership callback starts the activity.
                    return;
                } else if (musicStatus == 0 && MusicVersionUtils.hasQqConfig(device.getUid()) &&
                        (ProductManager.getInstance().isJ2Device(device) ||
                                ProductManager.getInstance().isType114E2(device))) {
                    intentInner.setClass(context, MiguToQQMusicServiceActivity.class);
                } else {
                    intentInner.setClass(context, MusicServiceActivity.class);
                }
            }
            // Reached only by the branches that chose a class directly, so the callback runs once
            // here.
            miguSelfFundedInfo.apply(intentInner);
        }
    }
}
