/*
 * Drives a music list screen for one Mixpad device in one of three modes chosen by
 * musicProcessType: songs stored on the device, server-side favorites, or songs found by tag
 * through the Migu SDK. Loads fill three list holders. Play, delete and favorite requests go
 * through request objects whose callbacks update those holders and then call refreshView, which
 * passes the result code to the PlaybackStateListener. FavoriteManager and DevicePropertyManager
 * call back into this presenter, which keeps favorite flags and the current song in step. The
 * constructor registers with DevicePropertyManager, so release() must be called to unregister.
 */
package com.zenlavex.homemate.device.music.local;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.google.common.base.Function;
import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.MusicDao;
import com.zenlavex.homemate.device.HopeMusic.util.GsonUtils;
import com.zenlavex.homemate.device.music.CurrentSongValue;
import com.zenlavex.homemate.device.music.MusicCallbacks.FavoriteCallback;
import com.zenlavex.homemate.device.music.FavoriteDetail;
import com.zenlavex.homemate.device.music.FavoriteManager;
import com.zenlavex.homemate.device.music.MusicActionControl;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.device.deviceProperty.DevicePropertyListener;
import com.zenlavex.homemate.model.device.deviceProperty.DevicePropertyManager;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.device.music.MusicControlRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.music.GetMusicListRequest;
import com.zenlavex.homemate.model.music.MusicIdsCommand;
import com.zenlavex.homemate.model.music.MusicListCommand;
import com.zenlavex.homemate.model.music.MusicServerAddressCommand;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.ReportMusicInvalid;
import com.zenlavex.homemate.model.music.bo.Favorite;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.model.music.bo.ReportMusicResult;
import com.zenlavex.homemate.model.MusicListRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.OauthCodePreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.MusicUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.rich.czlylibary.bean.SearchRangeNewReq;
import com.rich.czlylibary.bean.SearchSongsForVoiceBox;
import com.rich.czlylibary.bean.SearchVoiceBoxNewData;
import com.rich.czlylibary.bean.SearchVoiceBoxNewRsp;
import com.rich.czlylibary.bean.SongNewVoiceBox;
import com.rich.czlylibary.sdk.HttpClientManager;
import com.rich.czlylibary.sdk.MiguCzlySDK;
import com.rich.czlylibary.sdk.ResultCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import executor2.ThreadPoolManager;

/**
 * Implements the view-action, favorite-result, Wi-Fi-transfer and device-property callbacks, so
 * user actions and every asynchronous result arrive in this one class and most of them end in
 * refreshView.
 */
public class MusicListPresenter implements MusicCallbacks.MusicActionListener, Handler.Callback, FavoriteCallback, MusicCallbacks.WifiTransferListener, DevicePropertyListener, Serializable {

    /**
     * Page size shared by all three loads: the local request asks for this many songs, findTag
     * asks for this many per page, and getFavoriteMusics uses it in its paging arithmetic.
     */
    public final static int ONE_PAGE_COUNT = 20;
    /**
     * findTag compares pageIndex with this to decide whether a page should replace the tag's
     * cached songs in MusicDao; initMigu sets pageIndex to 1, so the first search page matches.
     */
    public final static int CLASSIFY_FIRST_PAGE_INDEX = 1;
    private final static int FIRST_PAGE_INDEX = 1;
    /**
     * Matched as a substring of the failure message in findTag's onFailed, together with
     * MIGU_DEVICEID_EXPIRED; either match starts reportMusicInvalid on a pool thread.
     */
    public final static String NEW_MIGU_DEVICEID_EXPIRED = "999030";
    public final static String MIGU_DEVICEID_EXPIRED = "999022";//过期

    /**
     * Mixpad本地MP3
     */
    public final static int MUSIC_PROCESS_TYPE_LOCAL = 1;
    /**
     * 歌单（即收藏到服务器）
     */
    public final static int MUSIC_PROCESS_TYPE_FAVORITE = 2;
    /**
     * 曲风分类
     */
    public final static int MUSIC_PROCESS_TYPE_CLASSIFY = 3;
    /**
     * 所有曲风分类数据、在本地维护的频道数据
     */
    private List<Music> mMusics = new ArrayList<>();
    /**
     * Its uid addresses every request and query, and the constructor calls getUid on it straight
     * away, so a non-null device is a precondition.
     */
    private Device mMixpadDevice;
    /**
     * Replaced by a new anonymous request on every play call, so only the most recent play
     * command's callback is held here.
     */
    private MusicControlRequest mMusicControl;
    /**
     * Set by delete and read again by both reportLocalMusicDeleted and that report's callback, so
     * all three steps act on whatever list the last delete call stored.
     */
    private List<Music> mNeedDeleteMusics;
    /**
     * Holder for the device's local MP3 list: paged songs, total count, selection for bulk
     * actions, playing song and favorite flags.
     */
    private MusicCollectionStore mLocalMusicStatistics;
    /**
     * Holder for server favorites; its song list is the queue sent when a favorite is played, and
     * favorite query results add or remove ids here.
     */
    private LocalMusicList mFavoriteMusicStatistics;
    /**
     * Holder for tag search results; findTag hands it the accumulated mMusics after each page.
     */
    private FavoriteMusicCache mClassifyMusicStatistics;
    /**
     * Created on the first getFavoriteMusics call and reused afterwards, so its callback is bound
     * once.
     */
    private GetMusicListRequest mGetMusicListRequest;
    /**
     * Created lazily and reused by every delete; the callback reads mNeedDeleteMusics indirectly
     * through reportLocalMusicDeleted.
     */
    private MusicIdsCommand mDeleteMixpadMusic;
    private MusicListCommand mReportLocalMusicDeleted;
    /**
     * Reused across calls so the request keeps its own paging between getMixpadLocalMusics calls
     * until resetLocalMusic resets it.
     */
    private MusicListRequest mGetMixpadLocalMusics;
    private FavoriteManager mMusicCollectManager;
    private Context mContext;
    private MusicCallbacks.PlaybackStateListener mLocalMusicListView;
    private MusicCallbacks.WifiTransferListener mWifiTransferView;
    private MusicServerAddressCommand mNotifyWiFiTrasferSongs;


    /**
     * Built on the main looper with this class as callback; handleMessage returns false, so
     * messages fall through to the Handler's own handling.
     */
    private Handler mHandler;
    /**
     * Written by the local, tag and favorite loads alike, so hasMoreData reports whichever load
     * finished last.
     */
    private boolean mHasMoreData = true;
    /**
     * One of the MUSIC_PROCESS_TYPE_* values; handleCurrentSongProperty uses it to pick which
     * holder records the device's current song.
     */
    private int musicProcessType;

    /**
     * Set to true by dispatchControl's playOneSong branch; nothing in this class sets it back to
     * false.
     */
    public boolean isClicked = false;//是否已经点击Item
    /**
     * Shared paging cursor: the tag search counts pages from 1 (initMigu sets it), while
     * getFavoriteMusics treats 0 as its first page; both advance this same field.
     */
    private int pageIndex = 0;

    /**
     * Only decides whether collectionBatchResult shows its success toast.
     */
    private boolean mIsBulkManager = false;
    /**
     * Read once in the constructor; startFavoritePlayback uses it to choose how the favorite queue
     * is turned into JSON.
     */
    private boolean musicServiceIsEnable = false;

    /**
     * Builds the three holders and a FavoriteManager that reports back to this instance, then
     * registers as a device property listener; that registration lasts until release() is called.
     */
    public MusicListPresenter(Context context, MusicCallbacks.PlaybackStateListener localMusicListView,
                              MusicCallbacks.WifiTransferListener wifiTransferView, Device mixpadDevice, int musicProcessType) {
        mContext = context;
        mLocalMusicListView = localMusicListView;
        mWifiTransferView = wifiTransferView;
        mMixpadDevice = mixpadDevice;
        this.musicProcessType = musicProcessType;
        mHandler = new Handler(Looper.getMainLooper(), this);
        mLocalMusicStatistics = new MusicCollectionStore();
        mFavoriteMusicStatistics = new LocalMusicList();
        mClassifyMusicStatistics = new FavoriteMusicCache();
        mMusicCollectManager = new FavoriteManager(this);
        // A snapshot taken at construction; later changes to MusicStatusCache do not reach this
        // presenter.
        musicServiceIsEnable = MusicStatusCache.isActive(mMixpadDevice.getUid());
        DevicePropertyManager.getInstance().setContext(mContext.getApplicationContext())
                .addListener(this);
    }

    public void setIsBulkManager(boolean mIsBulkManager) {
        this.mIsBulkManager = mIsBulkManager;
    }

    /**
     * Consumes no message: the value of what is read but not used, and false is returned for every
     * message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        return false;
    }


    /**
     * Asks the device for the next page of ONE_PAGE_COUNT local songs. A non-empty page is
     * appended, and its favorite state is then queried in one batch, so the view refresh comes
     * later from queryCollectionBatchResult. An empty page refreshes at once, and a failure shows
     * an error toast and refreshes with code 1.
     */
    public void getMixpadLocalMusics() {
        if (mGetMixpadLocalMusics == null) {
            mGetMixpadLocalMusics = new MusicListRequest() {

                @Override
                public void onGetResult(int result, int allCount, boolean isLoadAll, List<Music> musics) {
                    super.onGetResult(result, allCount, isLoadAll, musics);
                    mHasMoreData = isLoadAll;
                    if (result == 0) {
                        mLocalMusicStatistics.addMusics(musics);
                        // Total comes from the device's allCount, not from the number of songs
                        // received so far.
                        mLocalMusicStatistics.setTotalCount(allCount);

                        if (CollectionUtils.isNotEmptyCollection(musics)) {
                            if (mMusicCollectManager != null) {
                                mMusicCollectManager.queryFavoriteBatch(mMixpadDevice.getUid(), musics);
                            }
                        } else {
                            MyLogger.sLog().d();
                            refreshView(result);
                        }
                    } else {
                        ToastUtil.showErrorToast(result);
                        refreshView(1);
                    }

                }
            };
        }

        mGetMixpadLocalMusics.getMusic(mMixpadDevice.getUid(), ONE_PAGE_COUNT);
    }


    /**
     * Replays the stored property reports for five properties, recorded since the device's
     * creation time, through the same handler used for live reports. Only music_current_song has
     * an effect there, so this restores the last known playing song when the screen opens.
     */
    public void loadInitStatus(Device device) {
        MyLogger.kLog().d("Start to init device status." + device);
        if (device != null) {
            List<String> properties = new ArrayList<>();
            properties.add("music_current_song");
            properties.add("music_play_status");
            properties.add("music_play_mode");
            properties.add("music_audio_effect");
            properties.add("volume");

            List<DevicePropertyStatus> deviceStatusList =
                    DevicePropertyStatusDao.getInstance().listByUidPropertiesSince(device.getUid(),
                            device.getDeviceId(), properties, device.getCreateTime());

            if (CollectionUtils.isNotEmptyCollection(deviceStatusList)) {
                for (DevicePropertyStatus mixPadStatus : deviceStatusList) {
                    String property = mixPadStatus.getProperty();
                    String value = mixPadStatus.getValue();
                    handleCurrentSongProperty(property, value);
                }
            }
        }
    }

    @Override
    public void selectMusic(Music music) {
        // Flips the song's selected state in the local holder and refreshes with 0; no device
        // command is sent.
        mLocalMusicStatistics.toggleSelection(music);
        MyLogger.sLog().d();
        refreshView(0);
    }

    @Override
    public void playAllLocalMusic() {
        playFirstLocalMusic();
    }

    @Override
    public void playAllFavoriteMusic() {
        // Zenlavex and QQ music sources play straight away. Any other source first checks the music
        // service status (auth 1). That chain ends either in dispatchControl(playAllSong) or on
        // the upgrade page.
        if (MusicVersionUtils.isMixPadUsedZenlavexMusic(mMixpadDevice.getUid())
                || MusicVersionUtils.isMixPadUsedQQMusic(mMixpadDevice.getUid())) {
            playFirstFavoriteMusic();
        } else {
            // music is null because the playAllSong branch of dispatchControl plays the first
            // favorite and takes no song; if no server session id is stored, nothing is sent and
            // nothing plays.
            queryMusicServiceStatusForMigu(mMixpadDevice.getUid(), 1, MusicActionControl.playAllSong, null);
        }
    }

    @Override
    public void playAllClassifyMusic() {
        playFirstClassifyMusic();
    }

    @Override
    public void playLocalMusic(Music music) {
        startLocalPlayback(music);
    }

    @Override
    public void playFavoriteMusic(Music music) {
        startFavoritePlayback(music);
    }

    @Override
    public void playClassifyMusic(Music music) {
        startClassifyPlayback(music);
    }

    /**
     * 添加喜欢
     *
     * @param musics 同步数据中的musics
     */
    @Override
    public void collectionBatch(List<Music> musics) {
        // Results return through collectionBatchResult, which also clears the local selection on
        // success.
        mMusicCollectManager.addFavoriteBatch(mMixpadDevice.getUid(), musics);
    }

    /**
     * 添加喜欢
     *
     * @param music 歌曲
     */
    @Override
    public void collection(Music music) {
        mMusicCollectManager.addFavorite(mMixpadDevice.getUid(), music);
    }

    /**
     * 取消喜欢
     *
     * @param music 歌曲
     */
    @Override
    public void dislike(Music music) {

        // Removal needs the source, the song id and the favorite record id; the outcome returns
        // through this class's FavoriteCallback methods.
        mMusicCollectManager.removeFavorite(mMixpadDevice.getUid(),  music.getSource(),  music.getMusicId(), music.getFavoriteMusicId());
    }

    /**
     * Fetches page pageIndex of songs for one tag through the Migu SDK, which initMigu must
     * already have set up. On a non-empty page the new songs are added to mMusics, the classify
     * holder and the favorite batch query, and the view refreshes when that query returns. Every
     * empty or null response ends paging and reports code 1.
     */
    public void findTag(final String tagName) {
        MyLogger.sLog().d("keyWorld:" + tagName + " pageIndex:" + pageIndex);
        List<String> longList = new ArrayList<>(1);
        longList.add(tagName);
        SearchRangeNewReq searchRangeNewReq = new SearchRangeNewReq();
        searchRangeNewReq.setTagName(longList);
        HttpClientManager.searchSongsForVoiceBox(tagName, pageIndex, ONE_PAGE_COUNT, 4, 1, 0, 0, 0, "000000", 1, "01", 0, searchRangeNewReq, new ResultCallback<SearchSongsForVoiceBox>() {
            @Override
            public void onFinish() {
                MyLogger.wulog().i("onFinish");
            }

            @Override
            public void onStart() {
                MyLogger.wulog().i("start searchSongsForVoiceBox");
            }

            @Override
            public void onSuccess(SearchSongsForVoiceBox searchSongsForVoiceBox) {
                MyLogger.wulog().i("onSuccess");
                if (searchSongsForVoiceBox != null) {
                    SearchVoiceBoxNewRsp searchVoiceBoxNewRsp = searchSongsForVoiceBox.getSearchVoiceBox();
                    if (searchVoiceBoxNewRsp != null) {
                        SearchVoiceBoxNewData searchVoiceBoxNewData = searchVoiceBoxNewRsp.getData();
                        if (searchVoiceBoxNewData != null) {
                            List<SongNewVoiceBox> searchTags = searchVoiceBoxNewData.getResult();
                            if (searchTags != null) {
                                List<Music> musicList = new ArrayList<>();
                                MixPadMusicHelper.addVoiceBoxSongs(searchTags, musicList);
                                if (musicList.size() > 0) {
                                    // mMusics holds every page since initMigu cleared it, and the
                                    // whole accumulated list is handed to the classify holder each
                                    // time.
                                    mMusics.addAll(musicList);
                                    mClassifyMusicStatistics.addMusics(mMusics);
                                    if (mMusicCollectManager != null) {
                                        mMusicCollectManager.queryFavoriteBatch(mMixpadDevice.getUid(), musicList);
                                    }
                                }
                                if (CollectionUtils.isNotEmptyCollection(musicList)) {
                                    // Only the first page is cached: each song is tagged with the
                                    // tag name and device uid, then replaceMusicByType swaps the
                                    // stored songs for that tag with this page.
                                    if (pageIndex == CLASSIFY_FIRST_PAGE_INDEX) {
                                        for (Music music : musicList) {
                                            music.setMusicType(tagName);
                                            music.setUid(mMixpadDevice.getUid());
                                        }
                                        MusicDao.getInstance().replaceMusicByType(mMixpadDevice.getUid(), tagName, musicList);
                                    }
                                    // A short page ends paging. For example, a page of 20 sets
                                    // more data and moves pageIndex from 1 to 2; a following page
                                    // of 13 sets no more data and leaves pageIndex at 2.
                                    if (musicList.size() < ONE_PAGE_COUNT) {
                                        mHasMoreData = false;
                                    } else {
                                        mHasMoreData = true;
                                        pageIndex++;
                                    }
                                } else {
                                    mHasMoreData = false;
                                    MyLogger.wulog().i("标签无歌曲");
                                    refreshView(1);
                                }
                            } else {
                                mHasMoreData = false;
                                MyLogger.wulog().i("标签无歌曲");
                                refreshView(1);
                            }
                        } else {
                            MyLogger.wulog().i("onFailed data == null");
                            refreshView(1);
                        }
                    } else {
                        MyLogger.wulog().i("onFailed searchTag == null");
                        refreshView(1);
                    }
                } else {
                    MyLogger.wulog().i("onFailed searchTagSongNewResult == null");
                    refreshView(1);
                }

            }

            @Override
            public void onFailed(String oauthCode, String msg) {
                MyLogger.wulog().i("onFailed" + msg);
                refreshView(1);
                // The view has already received code 1. When the message carries either expiry
                // code, reportMusicInvalid runs on a pool thread instead of the callback's thread.
                if (msg.contains(NEW_MIGU_DEVICEID_EXPIRED) || msg.contains(MIGU_DEVICEID_EXPIRED)) {
                    //过期。
                    ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                        @Override
                        public void run() {
                            reportMusicInvalid();
                        }
                    });

                }
            }
        });

    }

    /**
     * Starts a fresh tag listing: clears the accumulated songs, resets pageIndex to 1 and needs an
     * oauth code stored for the device. With one, the SDK is set up with the device uid, that code
     * as smart device id and a product-specific key, and the first page is searched. Without one,
     * the view gets code 1 and no search runs.
     */
    public void initMigu(final String tagName) {
        mMusics.clear();
        pageIndex = 1;
        String blueExtAddr = OauthCodePreferences.getOauthCode(mMixpadDevice.getUid());
        if (!StringUtil2.isEmpty(blueExtAddr)) {
            MyLogger.wulog().i("oauthCode is set");
            String key = "YOUR_MIGU_SDK_KEY";
            // Devices that ProductManager reports as Q1 non-special get the second key; all others
            // use the first.
            if (ProductManager.getInstance().isQ1NonSpecial(mMixpadDevice)) {
                key = "YOUR_MIGU_SDK_KEY_Q1";
            }
            MiguCzlySDK.getInstance().
                    setUid(mMixpadDevice.getUid())
                    .setSmartDeviceId(blueExtAddr)
                    .setKey(key)
                    .init((Application) ViHomeProApp.getStaticContext());
            findTag(tagName);
        } else {
            MyLogger.sLog().e("blueExtAddr is null");
            MyLogger.sLog().d();
            refreshView(1);
        }
    }

    /**
     * Undoes the listener registration made in the constructor; until it runs,
     * DevicePropertyManager keeps calling onDevicePropertyStatusReport on this instance.
     */
    public void release() {
        DevicePropertyManager.getInstance().setContext(mContext.getApplicationContext())
                .removeListener(this);
    }

    /**
     * Does nothing when no view is attached; otherwise passes the code with both flags false. Most
     * callbacks send 0 for success and the request's own result otherwise.
     */
    private void refreshView(int errorCode) {
        if (mLocalMusicListView == null) {
            return;
        }
        mLocalMusicListView.onStateChanged(errorCode, false, false);
    }

    /**
     * Same as refreshView but forwards isFlush as the third argument; only the current-song
     * handler uses it, always with true.
     */
    private void refreshViewWithFlag(int errorCode, boolean isFlush) {
        if (mLocalMusicListView == null) {
            return;
        }
        mLocalMusicListView.onStateChanged(errorCode, false, isFlush);
    }

    /**
     * Deletion is a chain: the song ids go to the device first, a success triggers the delete
     * report, and only that report's success removes the songs from the local holder. A failure at
     * the first step shows a toast and refreshes with code 1.
     */
    @Override
    public void delete(List<Music> needDeleteMusics) {
        mNeedDeleteMusics = needDeleteMusics;
        if (mDeleteMixpadMusic == null) {
            mDeleteMixpadMusic = new MusicIdsCommand() {

                @Override
                public void onResult(int result) {
                    super.onResult(result);
                    if (result == 0) {
                        reportLocalMusicDeleted();
                    } else {
                        ToastUtil.showErrorToast(result);
                        refreshView(1);
                    }
                }
            };
        }

        mDeleteMixpadMusic.sendMusicIds(mMixpadDevice.getUid(), MusicUtil.musicIdsToJson(mNeedDeleteMusics));
    }


    /**
     * Second step of delete. The local holder changes only when this report succeeds, but the view
     * receives the report's result in both cases.
     */
    private void reportLocalMusicDeleted() {
        if (mReportLocalMusicDeleted == null) {
            mReportLocalMusicDeleted = new MusicListCommand() {

                @Override
                public void onResult(int result) {
                    super.onResult(result);
                    if (result == 0) {
                        mLocalMusicStatistics.removeMusics(mNeedDeleteMusics);
                    } else {
                        ToastUtil.showErrorToast(result);
                    }
                    MyLogger.sLog().d();
                    refreshView(result);
                }
            };
        }

        mReportLocalMusicDeleted.sendMusicIdList(mMixpadDevice.getUid(), MusicUtil.musicIdsToJson(mNeedDeleteMusics));
    }

    @Override
    public void selectAllMusic() {
        mLocalMusicStatistics.selectAll();
        MyLogger.sLog().d();
        refreshView(0);
    }

    @Override
    public void selectNoneMusic() {
        mLocalMusicStatistics.clearSelection();
        MyLogger.sLog().d();
        refreshView(0);
    }


    /**
     * Reflects the most recent local, tag or favorite load, whichever wrote mHasMoreData last.
     */
    public boolean hasMoreData() {
        return mHasMoreData;
    }

    /**
     * No-op before the first getMixpadLocalMusics call, since the request object does not exist
     * yet.
     */
    public void resetLocalMusic() {
        if (mGetMixpadLocalMusics != null) {
            mGetMixpadLocalMusics.resetPageIndex();
        }
    }

    public LocalMusicList getFavoriteMusicStatistics() {
        return mFavoriteMusicStatistics;
    }

    public MusicCollectionStore getLocalMusicStatistics() {
        return mLocalMusicStatistics;
    }

    public FavoriteMusicCache getClassifyMusicStatistics() {
        return mClassifyMusicStatistics;
    }

    /**
     * Applies a batch favorite query to all three holders: the ids go to the favorites holder, and
     * the full records mark matching songs in the local and classify holders. An empty or failed
     * query changes nothing, but the view is still refreshed with the result.
     */
    @Override
    public void queryCollectionBatchResult(int result, List<QueryFavorite> queryFavorites) {
        if (result == 0) {
            List<String> musicIds = new ArrayList<>();
            if (CollectionUtils.isNotEmptyCollection(queryFavorites)) {
                for (QueryFavorite queryFavorite : queryFavorites) {
                    musicIds.add(queryFavorite.getMusicId());
                }
                mFavoriteMusicStatistics.addMusicIds(musicIds);
                mLocalMusicStatistics.applyFavoriteQuery(queryFavorites);
                mClassifyMusicStatistics.updateFavoriteStatus(queryFavorites);
            }
        } else {
            ToastUtil.showErrorToast(result);
        }
        MyLogger.sLog().d();
        refreshView(result);
    }

    @Override
    public void queryCollectionResult(int result, QueryFavorite queryFavorite, boolean isFavorite) {
        if (queryFavorite != null) {
            if (isFavorite == false) {
                mFavoriteMusicStatistics.removeMusic(queryFavorite.getMusicId());
                mLocalMusicStatistics.unfavorite(queryFavorite.getMusicId());
                mClassifyMusicStatistics.cancelFavorite(queryFavorite.getMusicId());
            } else {
                List<QueryFavorite> queryFavorites = new ArrayList<>();
                queryFavorites.add(queryFavorite);
                List<String> musicIds = new ArrayList<>();
                musicIds.add(queryFavorite.getMusicId());
                mFavoriteMusicStatistics.addMusicIds(musicIds);
                mLocalMusicStatistics.applyFavoriteQuery(queryFavorites);
                mClassifyMusicStatistics.updateFavoriteStatus(queryFavorites);
            }
        }
        MyLogger.sLog().d();
        refreshView(result);
    }

    @Override
    public void collectionBatchResult(int result, List<FavoriteDetail> favoriteDetails, List<FavoriteDetail> duplicates) {
        if (result == 0) {
            if (mIsBulkManager) {
                ToastUtil.showToast(R.string.music_add_favorite_success);
            }
            // The selection is cleared on any successful batch, whatever the per-song error codes
            // were.
            mLocalMusicStatistics.clearSelection();
            List<Music> musicList = new ArrayList<>();
            if (CollectionUtils.isNotEmptyCollection(favoriteDetails)) {
                for (FavoriteDetail favoriteDetail : favoriteDetails) {
                    // 606: 已收藏
                    if (favoriteDetail.getErrorCode() == 0 || favoriteDetail.getErrorCode() == 606) {
                        Favorite data = favoriteDetail.getData();
                        if (data != null) {
                            Music music = MixPadMusicHelper.toMusic(data);
                            musicList.add(music);
                        }
                    }
                    mFavoriteMusicStatistics.addMusics(musicList);
                    mLocalMusicStatistics.syncFavoriteIds(musicList);
                    mClassifyMusicStatistics.updateFavorites(musicList);
                }
            }
            if (CollectionUtils.isNotEmptyCollection(duplicates)) {
                for (FavoriteDetail duplicate : duplicates) {
                    if (duplicate.getErrorCode() == 606) {
                        Favorite data = duplicate.getData();
                        if (data != null) {
                            Music music = MixPadMusicHelper.toMusic(data);
                            musicList.add(music);
                        }
                    }
                    mFavoriteMusicStatistics.addMusics(musicList);
                    mLocalMusicStatistics.syncFavoriteIds(musicList);
                    mClassifyMusicStatistics.updateFavorites(musicList);
                }
            }
        } else {
            ToastUtil.showErrorToast(result);
        }

        MyLogger.sLog().d();
        refreshView(result);
    }

    @Override
    public void collectionResult(int result, QueryFavorite queryFavorite, boolean isFavorite) {
        if (result == 0) {
            if (FamilyHelper.isCurrentUserAdmin()) {
                if (isFavorite == true) {
                    ToastUtil.showToast(R.string.music_add_favorite_success);
                } else {
                    ToastUtil.showToast(R.string.dislike_tips);
                }
            }
            if (queryFavorite != null) {
                if (isFavorite == false) {
                    mFavoriteMusicStatistics.removeMusic(queryFavorite.getMusicId());
                    mLocalMusicStatistics.unfavorite(queryFavorite.getMusicId());
                    mClassifyMusicStatistics.cancelFavorite(queryFavorite.getMusicId());
                } else {
                    List<QueryFavorite> queryFavorites = new ArrayList<>();
                    queryFavorites.add(queryFavorite);
                    List<String> musicIds = new ArrayList<>();
                    musicIds.add(queryFavorite.getMusicId());
                    mFavoriteMusicStatistics.addMusicIds(musicIds);
                    mLocalMusicStatistics.applyFavoriteQuery(queryFavorites);
                    mClassifyMusicStatistics.updateFavoriteStatus(queryFavorites);
                }
            }
        } else {
            ToastUtil.showErrorToast(result);
        }

        MyLogger.sLog().d();
        refreshView(result);
    }


    /**
     * Does nothing, and sends no refresh, when there are no favorites. It sends a play-favorites
     * command without a song list, and on success marks the first listed favorite as current.
     */
    private void playFirstFavoriteMusic() {
        if (CollectionUtils.isNotEmptyCollection(mFavoriteMusicStatistics.getMusicList())) {
            final Music music = mFavoriteMusicStatistics.getMusicList().get(0);
            mMusicControl = new MusicControlRequest() {

                @Override
                public void onCommandFinished(BaseEvent baseEvent) {
                    super.onCommandFinished(baseEvent);
                    if (baseEvent.getResult() == 0) {
                        mFavoriteMusicStatistics.setCurrentMusic(music);
                    } else if (MusicControlRequest.isMusicOrderSupported(baseEvent.getResult(), mMixpadDevice) == false) {
                        ToastUtil.showErrorToast(baseEvent.getResult());
                    }
                    MyLogger.sLog().d();
                    refreshView(baseEvent.getResult());
                }
            };
            mMusicControl.playFavorite(mMixpadDevice.getUid());
        }
    }

    /**
     * Starts the first tag result and sends the whole classify list as the queue; an empty list
     * sends nothing.
     */
    private void playFirstClassifyMusic() {
        if (CollectionUtils.isNotEmptyCollection(mClassifyMusicStatistics.getMusics())) {
            final Music music = mClassifyMusicStatistics.getMusics().get(0);
            mMusicControl = new MusicControlRequest() {

                @Override
                public void onCommandFinished(BaseEvent baseEvent) {
                    super.onCommandFinished(baseEvent);
                    if (baseEvent.getResult() == 0) {
                        mClassifyMusicStatistics.setCurrentMusic(music);
                    } else if (MusicControlRequest.isMusicOrderSupported(baseEvent.getResult(), mMixpadDevice) == false) {
                        ToastUtil.showErrorToast(baseEvent.getResult());
                    }
                    MyLogger.sLog().d();
                    refreshView(baseEvent.getResult());
                }
            };
            JSONArray musicIds = MusicUtil.musicToJsonArray(mClassifyMusicStatistics.getMusics());
            mMusicControl.playMusic(mMixpadDevice.getUid(), music, musicIds);
        }
    }

    /**
     * Uses the device's own play-local command; on success the first song in the local list is
     * recorded as playing.
     */
    private void playFirstLocalMusic() {
        if (CollectionUtils.isNotEmptyCollection(mLocalMusicStatistics.getMusicList())) {
            final Music music = mLocalMusicStatistics.getMusicList().get(0);
            mMusicControl = new MusicControlRequest() {

                @Override
                public void onCommandFinished(BaseEvent baseEvent) {
                    super.onCommandFinished(baseEvent);
                    if (baseEvent.getResult() == 0) {
                        mLocalMusicStatistics.setPlayingMusic(music);
                    } else if (MusicControlRequest.isMusicOrderSupported(baseEvent.getResult(), mMixpadDevice) == false) {
                        ToastUtil.showErrorToast(baseEvent.getResult());
                    }
                    MyLogger.sLog().d();
                    refreshView(baseEvent.getResult());
                }
            };
            mMusicControl.playLocal(mMixpadDevice.getUid());
        }
    }

    /**
     * Plays the chosen song with the whole local list as its queue; the chosen song is recorded as
     * playing only when the device returns 0.
     */
    private void startLocalPlayback(final Music music) {
        mMusicControl = new MusicControlRequest() {

            @Override
            public void onCommandFinished(BaseEvent baseEvent) {
                super.onCommandFinished(baseEvent);
                if (baseEvent.getResult() == 0) {
                    mLocalMusicStatistics.setPlayingMusic(music);
                } else if (MusicControlRequest.isMusicOrderSupported(baseEvent.getResult(), mMixpadDevice) == false) {
                    ToastUtil.showErrorToast(baseEvent.getResult());
                }
                MyLogger.sLog().d();
                refreshView(baseEvent.getResult());
            }
        };

        JSONArray musicIds = MusicUtil.musicToJsonArray(mLocalMusicStatistics.getMusicList());
        mMusicControl.playMusic(mMixpadDevice.getUid(), music, musicIds);
    }

    /**
     * The queue is built with musicToJsonArray when the music service was active at construction,
     * and with onlineMusicToJsonArray otherwise; the chosen song is passed the same way in both
     * cases.
     */
    private void startFavoritePlayback(final Music music) {
        mMusicControl = new MusicControlRequest() {

            @Override
            public void onCommandFinished(BaseEvent baseEvent) {
                super.onCommandFinished(baseEvent);
                if (baseEvent.getResult() == 0) {
                    mFavoriteMusicStatistics.setCurrentMusic(music);
                } else if (MusicControlRequest.isMusicOrderSupported(baseEvent.getResult(), mMixpadDevice) == false) {
                    ToastUtil.showErrorToast(baseEvent.getResult());
                }
                MyLogger.sLog().d();
                refreshView(baseEvent.getResult());
            }
        };
        if (musicServiceIsEnable) {
            JSONArray musicIds = MusicUtil.musicToJsonArray(mFavoriteMusicStatistics.getMusicList());
            mMusicControl.playMusic(mMixpadDevice.getUid(), music, musicIds);
        } else {
            JSONArray musicIds = MusicUtil.onlineMusicToJsonArray(mFavoriteMusicStatistics.getMusicList());
            mMusicControl.playMusic(mMixpadDevice.getUid(), music, musicIds);
        }
    }

    private void startClassifyPlayback(final Music music) {
        mMusicControl = new MusicControlRequest() {

            @Override
            public void onCommandFinished(BaseEvent baseEvent) {
                super.onCommandFinished(baseEvent);
                if (baseEvent.getResult() == 0) {
                    mClassifyMusicStatistics.setCurrentMusic(music);
                } else if (MusicControlRequest.isMusicOrderSupported(baseEvent.getResult(), mMixpadDevice) == false) {
                    ToastUtil.showErrorToast(baseEvent.getResult());
                }
                MyLogger.sLog().d();
                refreshView(baseEvent.getResult());
            }
        };
        // 播放时传入当前分类的全部歌曲
        JSONArray musicIds = MusicUtil.musicToJsonArray(mClassifyMusicStatistics.getMusics());
        mMusicControl.playMusic(mMixpadDevice.getUid(), music, musicIds);
    }

    /**
     * Acts only on music_current_song and ignores every other property. The value is parsed as
     * CurrentSongValue, and its song becomes current in the holder chosen by musicProcessType. A
     * song with a favorite id is also synced as a favorite into all three holders, and the view
     * refreshes with isFlush true.
     */
    private void handleCurrentSongProperty(String property, String value) {
        String jsonString;
        Music music;
        switch (property) {
            case "music_current_song":
                if (value != null) {
                    // One pair of surrounding quotes is stripped: a 7-character value "{...}"
                    // becomes substring(1, 6), the 5-character {...}; a value without both quotes
                    // is parsed as is.
                    if (value.startsWith("\"") && value.endsWith("\"")) {
                        jsonString = value.substring(1, value.length() - 1);
                    } else {
                        jsonString = value;
                    }
                    CurrentSongValue currentSongValue = GsonUtils.parseJson(jsonString, CurrentSongValue.class);
                    if (currentSongValue != null) {
                        music = currentSongValue.getMusic();
                        if (music != null) {
                            if (musicProcessType == MUSIC_PROCESS_TYPE_LOCAL) {
                                mLocalMusicStatistics.setPlayingMusic(music);
                            } else if (musicProcessType == MUSIC_PROCESS_TYPE_FAVORITE) {
                                mFavoriteMusicStatistics.setCurrentMusic(music);
                            } else if (musicProcessType == MUSIC_PROCESS_TYPE_CLASSIFY) {
                                mClassifyMusicStatistics.setCurrentMusic(music);
                            }
                            // A non-empty favorite id is taken as proof the song is a favorite, so
                            // all three holders mark it without a server query.
                            if (!StringUtil2.isEmpty(music.getFavoriteMusicId())) {
                                List<Music> musicList = new ArrayList<>();
                                musicList.add(music);
                                mFavoriteMusicStatistics.addMusics(musicList);
                                mLocalMusicStatistics.syncFavoriteIds(musicList);
                                mClassifyMusicStatistics.updateFavorites(musicList);
                            }
                            MyLogger.sLog().d();
                            refreshViewWithFlag(0, true);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDevicePropertyStatusReport(String callbackUid, String cmd,
                                             List<DevicePropertyStatus> deviceStatusList) {
        // Reports for other device uids are ignored, and null entries in the list are skipped.
        if (mMixpadDevice != null && StringUtil2.isEqual(callbackUid, mMixpadDevice.getUid())) {
            if (deviceStatusList != null) {
                for (DevicePropertyStatus mixPadStatus : deviceStatusList) {
                    if (mixPadStatus != null) {
                        String property = mixPadStatus.getProperty();
                        String value = mixPadStatus.getValue();
                        handleCurrentSongProperty(property, value);
                    }
                }
            }
        }
    }

    /**
     * Starts the service check used before favorite playback on sources other than Zenlavex and
     * QQ. A channel token is fetched, MusicServiceTokenCallback queries the service status with
     * it, and MusicServiceStatusCallback then either runs the pending action through
     * dispatchControlOf or opens the upgrade page. Without a session id nothing happens.
     */
    public void queryMusicServiceStatusForMigu(final String uid, int auth, final MusicActionControl type, final Music music) {
        MyLogger.ylog().i("queryMusicServiceStatus: " + uid);
        String currentUserId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getStaticContext());
        final String currentServerSessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        if (!StringUtil2.isEmpty(currentServerSessionId)) {
            new ChannelTokenRequest(currentServerSessionId).request(new MusicServiceTokenCallback(this, uid, currentUserId, auth, type, music));
        }
    }

    /**
     * Opens the music service page from the MainActivity found in the activity stack, passing the
     * device, the status, and the expiry time from the queried MusicStatus.
     */
    void goToUpdateMiguToQQMusicService(final MusicStatus musicStatus) {
        Activity activity = ActivityStackManager.getInstance().findActivityByName(MainActivity.class.getName());
        MixPadMusicHelper.launchMusicActivity(new Intent(),
                activity,
                musicStatus.getStatus(),
                mMixpadDevice,
                new Function<Intent, Integer>() {
                    @Override
                    public Integer apply(Intent intent) {
                        intent.putExtra("device", mMixpadDevice);
                        intent.putExtra("MUSIC_STATUS", musicStatus.getStatus());
                        intent.putExtra("MUSIC_EXPIRE_TIME", musicStatus.getEndTimeSec());
                        intent.putExtra("MUSIC_UPDATE_OAUTH_CODE", 0);
                        intent.putExtra("IS_FROM_FLUTTER", false);
                        activity.startActivity(intent);
                        return 0;
                    }
                });

    }

    /**
     * Fetches a channel token, then reports the device's stored oauth code as invalid along with
     * the session id, token and current user id. When the reply parses with error 0, the returned
     * oauth code, end time and status are saved for this device uid through OauthCodePreferences.
     * Failures of the report itself are not handled.
     */
    public void reportMusicInvalid() {
        final String currentServerSessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        if (!StringUtil2.isEmpty(currentServerSessionId)) {
            new ChannelTokenRequest(currentServerSessionId).request(new HttpCallBack<MagicToken>() {
                @Override
                public void onFail(int errorCode, String msg) {
                    MyLogger.sLog().e("getToken fail");
                    ToastUtil.showErrorToast(errorCode);
                }

                @Override
                public void onSuccess(HttpResult<MagicToken> result) {
                    if (result != null) {
                        MagicToken magicToken = result.getData();
                        if (magicToken != null) {
                            String accessToken = magicToken.getAccess_token();
                            String uid = mMixpadDevice.getUid();
                            String oauthCode = OauthCodePreferences.getOauthCode(mMixpadDevice.getUid());
                            String userId = UserAccountPreferences.getCurrentUserId(ViHomeApplication.getContext());
                            ReportMusicInvalid reportMusicInvalid = new ReportMusicInvalid(mMixpadDevice.getUid(),
                                    currentServerSessionId, accessToken, oauthCode, userId);
                            reportMusicInvalid.setHttpCallBack(new HttpCallBack() {
                                @Override
                                public void onSuccess(HttpResult result) {
                                    MyLogger.wulog().i("onSuccess=" + result.getStatus());
                                    String data = result.getRawData();
                                    if (!StringUtil2.isEmpty(data)) {
                                        ReportMusicResult reportMusicResult = JsonParser2.getInstance().fromJson2(data, ReportMusicResult.class);
                                        if (reportMusicResult != null) {
                                            if (reportMusicResult.getErrorCode() == 0) {
                                                MusicStatus musicStatus = new MusicStatus();
                                                musicStatus.setUid(uid);
                                                musicStatus.setOauthCode(reportMusicResult.getOauthCode());
                                                musicStatus.setEndTimeSec(reportMusicResult.getEndTimeSec());
                                                musicStatus.setStatus(reportMusicResult.getStatus());
                                                ArrayList<MusicStatus> lists = new ArrayList<>();
                                                lists.add(musicStatus);
                                                OauthCodePreferences.saveOauthCodes(lists);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String msg) {

                                }
                            });
                            reportMusicInvalid.request();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onWifiTransfer(int result, String cmd, int resultType) {
        // Forwards the result unchanged to the Wi-Fi transfer view given to the constructor.
        mWifiTransferView.onWifiTransfer(result, cmd, resultType);
    }

    /**
     * Sends setOpen with 0 for the device. The device id and status that come back are forwarded
     * as the cmd and resultType arguments of onWifiTransfer.
     */
    public void notifyWiFiTrasferSongs() {
        if (mNotifyWiFiTrasferSongs == null) {
            mNotifyWiFiTrasferSongs = new MusicServerAddressCommand() {
                @Override
                public void onServerResult(int result, String deviceId, int status) {
                    super.onServerResult(result, deviceId, status);
                    if (mWifiTransferView != null) {
                        mWifiTransferView.onWifiTransfer(result, deviceId, status);
                    }
                }
            };
        }
        mNotifyWiFiTrasferSongs.setOpen(mMixpadDevice.getUid(), 0);
    }

    /**
     * End point of the service check: playOneSong marks the item as clicked and plays the given
     * favorite, playAllSong plays the first favorite, and any other action is dropped.
     */
    private void dispatchControl(MusicActionControl action, Music music) {
        switch (action) {
            case playOneSong:
                isClicked = true;
                playFavoriteMusic(music);
                break;
            case playAllSong:
                playFirstFavoriteMusic();
                break;
            default:
                break;
        }
    }

    /**
     * Package-level bridge that lets the two service-check callback classes run the pending action
     * on a given presenter.
     */
    static void dispatchControlOf(MusicListPresenter presenter, MusicActionControl action, Music music) {
        presenter.dispatchControl(action, music);
    }

    /**
     * On a QQ-music device without a family music VIP, only an informational dialog is shown: no
     * request is sent and the view is not refreshed. Otherwise the next favorites page is
     * requested with the reused request.
     */
    public void getFavoriteMusics() {
        if (mMixpadDevice == null) {
            return;
        }
        boolean isMixPadUsedQQMusic = MusicVersionUtils.isMixPadUsedQQMusic(mMixpadDevice.getUid());
        if (isMixPadUsedQQMusic && !DeviceSettingDao.getInstance().hasFamilyMusicVip(mMixpadDevice.getUid())) {
            Context context = FlutterBoost.instance().currentActivity();
            CustomizeDialog FullScreenTwoBtnDialog = new CustomizeDialog(context);
            FullScreenTwoBtnDialog.isTitleShow(false);
            FullScreenTwoBtnDialog.showSingleBtnDialog(StringUtils.getString(R.string.login_qq_music_tips), true, StringUtils.getString(R.string.me_know_qq), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    FullScreenTwoBtnDialog.dismiss();
                }
            });
        } else {
            if (mGetMusicListRequest == null) {
                mGetMusicListRequest = GetMusicListRequest.getMusicListRequest(mMixpadDevice).setHttpCallBack(new HttpCallBack() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        // The error code stays 1 when the result is null, so that case takes the
                        // error branch.
                        int errorCode = 1;
                        String msg;
                        if (result != null) {
                            errorCode = result.getStatus();
                            msg = result.getMessage();
                        }

                        if (errorCode == 0) {
                            List<Music> listMusic = (List<Music>) result.getData();
                            if (CollectionUtils.isNotEmptyCollection(listMusic)) {
                                mFavoriteMusicStatistics.addMusics(listMusic);
                            }

                            // Total is read from the raw JSON and stored with setPosition; if
                            // parsing fails, total stays 0, which also ends paging below.
                            int total = 0;
                            String data = result.getRawData();
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                total = jsonObject.optInt("total");
                                mFavoriteMusicStatistics.setPosition(total);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //本地歌单更新
                            if (pageIndex == 0) {
                                if (CollectionUtils.isNotEmptyCollection(listMusic)) {
                                    for (Music music : listMusic) {
                                        Music localMusic = MusicDao.getInstance().findByMusicId(music.getMusicId());
                                        if (localMusic != null) {
                                            music.setUid(mMixpadDevice.getUid());
                                            music.setMusicType(localMusic.getMusicType());
                                        }
                                    }
                                }
                                MusicDao.getInstance().replaceAllForUid(mMixpadDevice.getUid(), listMusic);
                            }

                            // For example, with total 45: pageIndex 0 gives 20 < 45, so it moves
                            // to 1; then 40 < 45 moves it to 2; then 60 is not below 45, so paging
                            // stops.
                            if ((pageIndex + 1) * ONE_PAGE_COUNT < total) {
                                pageIndex++;
                                mHasMoreData = true;
                            } else {
                                mHasMoreData = false;
                            }

                        } else {
                            ToastUtil.showErrorToast(errorCode);
                        }
                        MyLogger.sLog().d();
                        refreshView(errorCode);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        ToastUtil.showErrorToast(errorCode);
                        refreshView(errorCode);
                    }
                });
            }

            mGetMusicListRequest.request();
        }
    }
}
