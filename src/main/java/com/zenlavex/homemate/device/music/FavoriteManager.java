/*
 * Adds, removes and looks up the liked state of music items, choosing one of two routes each time.
 * When the user's MixPad uses QQ Music, has a Zenlavex config and the source is not 10000, it asks
 * the Flutter home page over its method channel; otherwise it sends an HTTP request carrying the
 * server session id. Replies funnel into four handle methods, which notify whichever listener the
 * constructor was given and write the favorite id into the matching MusicDao record. Single-item
 * status lookups are debounced through a main-looper Handler, so only the last request within 300
 * ms runs.
 */
package com.zenlavex.homemate.device.music;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.google.common.base.Function;
import com.google.gson.Gson;
import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.MusicDao;
import com.zenlavex.homemate.flutter.HomeFragmentFlutter;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.music.AddBatchFavoritesRequest;
import com.zenlavex.homemate.model.music.DeleteFavoriteRequest;
import com.zenlavex.homemate.model.music.GetMusicFavoriteState;
import com.zenlavex.homemate.model.music.bo.Favorite;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.model.music.bo.QueryFavoriteResult;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏管理器（仅处理收藏）
 */
public class FavoriteManager {

    /**
     * The what code of the Handler message that carries a delayed single-item status query;
     * scheduleQueryStatus posts it and messageHandler consumes it.
     */
    public static final int MSG_QUERY_LIKE = 1;
    /**
     * Set only by the PlayerStateCallback constructor and skipped when null, so it hears favorite
     * changes from single adds, removes and queries but never batch results.
     */
    private MusicCallbacks.PlayerStateCallback playerCallback;
    /**
     * Set only by the FavoriteCallback constructor; when present it receives all four kinds of
     * results, single and batch.
     */
    private MusicCallbacks.FavoriteCallback favoriteCallback;
    /**
     * Bound to the main looper, so the delayed queryLikeStatus call starts on the UI thread.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_QUERY_LIKE) {
                // The keys "uid" and "music" must match the ones scheduleQueryStatus writes into
                // the bundle.
                Bundle data = msg.getData();
                String uid = data.getString("uid");
                Music music = (Music) data.getSerializable("music");
                queryLikeStatus(uid, music);
            }
        }
    };

    /**
     * Each constructor fills exactly one listener field and leaves the other null, so an instance
     * serves either the player listener or the favorite listener.
     */
    public FavoriteManager(MusicCallbacks.FavoriteCallback favoriteCallback) {
        this.favoriteCallback = favoriteCallback;
    }

    public FavoriteManager(MusicCallbacks.PlayerStateCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * @param isLike   true-收藏， false取消收藏
     */
    private void setLikeInFlutter(String uid, String musicId, boolean isLike,
                                  Function<Boolean, Object> function) {
        // Finds the live MainActivity through the activity stack; if it is absent or has no home
        // fragment, the request is dropped and the caller's function never runs.
        Activity activity = ActivityStackManager.getInstance().findActivityByName(MainActivity.class.getName());
        if (!(activity instanceof MainActivity)) {
            return;
        }
        final HomeFragmentFlutter homeFragment = ((MainActivity) activity).getHomeFragment();
        if (homeFragment == null) {
            return;
        }
        // The Flutter side receives these three values by key through the method channel.
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("musicId", musicId);
        params.put("isLike", isLike);
        homeFragment.getMethodChannel().invokeMethod("setSzQQMusicSongLike", params, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                MyLogger.commLog().i("setSzQQMusicSongLike result: " + result);
                // Only a successful channel reply reaches the caller's function, cast to Boolean;
                // error and notImplemented below only log, so callers hear nothing in those cases.
                function.apply((Boolean) result);
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                MyLogger.commLog().e("setSzQQMusicSongLike errorCode: " + errorCode + "errorMessage: " + errorMessage);
            }

            @Override
            public void notImplemented() {
                MyLogger.commLog().e("setSzQQMusicSongLike notImplemented");
            }
        });
    }

    /**
     * 处理收藏结果回调
     */
    private void handleCollected(int errorCode, QueryFavorite likedInfo, boolean isLiked) {
        // Shared end point for like and unlike results. The player listener is told first, then
        // the favorite listener with the error code, and only afterwards is the cached Music
        // updated. A null likedInfo, as sent on failures, skips the cache step.
        MyLogger.wlog().i("刷新音乐的收藏状态" + (likedInfo == null ? "空" : likedInfo.getMusicId()) + "; " + isLiked);
        if (null != playerCallback) {
            playerCallback.onFavoriteChanged(likedInfo, isLiked);
        }
        if (null != favoriteCallback) {
            favoriteCallback.collectionResult(errorCode, likedInfo, isLiked);
        }
        if (null != likedInfo) {
            // The cached record is found by music id. When liked it takes the reply's favorite id,
            // and when unliked the id is set to null; the record is then passed to
            // MusicDao.deleteMusic.
            Music music = MusicDao.getInstance().findByMusicId(likedInfo.getMusicId());
            if (null != music) {
                if (isLiked) {
                    music.setFavoriteMusicId(likedInfo.getFavoriteMusicId());
                } else {
                    music.setFavoriteMusicId(null);
                }
                MusicDao.getInstance().deleteMusic(music);
            }
        }
    }

    /**
     * Both lists may be null (errorCode 1, or the request's error code, from addFavoriteBatch); each
     * is checked before its loop, and the callback still receives them as given.
     */
    private void handleBatchCollected(int errorCode, List<FavoriteDetail> detailSuccessData,
                                      List<FavoriteDetail> detailFailData) {
        // Success entries with error code 0 or 606 and non-null data copy their favorite music id
        // onto the cached Music with the same music id.
        if (CollectionUtil.isNotEmptyCollection(detailSuccessData)) {
            for (FavoriteDetail favoriteDetail : detailSuccessData) {
                if (favoriteDetail.getErrorCode() == 0 || favoriteDetail.getErrorCode() == 606) {
                    Favorite favoriteData = favoriteDetail.getData();
                    if (favoriteData != null) {
                        Music music = MusicDao.getInstance().findByMusicId(favoriteData.getMusicId());
                        if (null != music) {
                            music.setFavoriteMusicId(favoriteData.getFavoriteMusicId());
                            MusicDao.getInstance().deleteMusic(music);
                        }
                    }
                }
            }
        }

        // Failure entries are scanned too: one carrying error code 606 updates the cache exactly
        // like a success, and any other failure code is ignored here.
        if (CollectionUtil.isNotEmptyCollection(detailFailData)) {
            for (FavoriteDetail favoriteDetail : detailFailData) {
                if (favoriteDetail.getErrorCode() == 606) {
                    Favorite favoriteData = favoriteDetail.getData();
                    if (favoriteData != null) {
                        Music music = MusicDao.getInstance().findByMusicId(favoriteData.getMusicId());
                        if (null != music) {
                            music.setFavoriteMusicId(favoriteData.getFavoriteMusicId());
                            MusicDao.getInstance().deleteMusic(music);
                        }
                    }
                }
            }
        }
        // The listener is told last, after the cache updates, whereas the single-item handlers
        // notify first.
        if (null != favoriteCallback) {
            favoriteCallback.collectionBatchResult(errorCode, detailSuccessData, detailFailData);
        }
    }

    /**
     * 处理查询收藏结果回调
     */
    private void handleQueried(int errorCode, QueryFavorite likedInfo, boolean isLiked) {
        // Uses the same order as handleCollected, listeners first and then the cache; isLiked
        // decides whether the favorite id is copied or set to null.
        if (null != playerCallback) {
            playerCallback.onFavoriteChanged(likedInfo, isLiked);
        }
        if (null != favoriteCallback) {
            favoriteCallback.queryCollectionResult(errorCode, likedInfo, isLiked);
        }
        if (null != likedInfo) {
            Music music = MusicDao.getInstance().findByMusicId(likedInfo.getMusicId());
            if (null != music) {
                if (isLiked) {
                    music.setFavoriteMusicId(likedInfo.getFavoriteMusicId());
                } else {
                    music.setFavoriteMusicId(null);
                }
            }
            MusicDao.getInstance().deleteMusic(music);
        }
    }

    private void handleQueryBatch(int errorCode, List<QueryFavorite> likeDatas) {
        // The batch list goes to the favorite listener before any cache update; the player
        // listener is never told of batch queries.
        if (null != favoriteCallback) {
            favoriteCallback.queryCollectionBatchResult(errorCode, likeDatas);
        }
        // Each non-null entry with a cached match copies its favorite id as given, even when that
        // id is null.
        if (CollectionUtil.isNotEmptyCollection(likeDatas)) {
            for (QueryFavorite qf : likeDatas) {
                if (qf != null) {
                    Music music = MusicDao.getInstance().findByMusicId(qf.getMusicId());
                    if (null != music) {
                        music.setFavoriteMusicId(qf.getFavoriteMusicId());
                        MusicDao.getInstance().deleteMusic(music);
                    }
                }
            }
        }
    }

    private void queryLikeStatus(String uid, Music music) {
        // The route is chosen once here: the Flutter lookup needs both MixPad QQ Music use and a
        // Zenlavex config, and source 10000 always goes to the server.
        boolean isMixPadUsedQQMusic = MusicVersionUtils.isMixPadUsedQQMusic(uid);
        boolean hasZenlavexConfig = MusicVersionUtils.hasZenlavexConfig(uid);
        if (isMixPadUsedQQMusic && hasZenlavexConfig && music.getSource() != 10000) {
            queryLikeInFlutter(uid, music.getMusicId(), new Function<Boolean, Object>() {
                @Nullable
                @Override
                public Object apply(@Nullable Boolean input) {
                    MyLogger.wlog().i("查询音乐收藏状态：" + music.getMusicId() + "，结果：" + input);
                    // The QueryFavorite is built locally because the channel answers only a
                    // boolean; a false or null reply is reported as not liked with code 0.
                    QueryFavorite qf = new QueryFavorite(music.getMusicId(), null);
                    qf.setFavoriteId(music.getMusicId());
                    handleQueried(0, qf, Boolean.TRUE.equals(input));
                    return null;
                }
            });
            // Returning here keeps the server request below from also running.
            return;
        }
        int source = music.getSource();
        // 来源 4、5 按家庭查询
        boolean useFamily = (source == 4
                || source == 5);
        // Worked example: source 4 gives spaceType 2 with the current family id as operator, while
        // source 1 gives spaceType 3 with the uid itself as operator.
        int spaceType = useFamily ? 2 : 3;
        String operatorId = useFamily ? FamilyHelper.getCurrentFamilyId() : uid;
        List<String> musicIds = new ArrayList<>();
        musicIds.add(music.getMusicId());
        // The music ids go out as a JSON array string holding one id, for example ["m1"].
        String json = new Gson().toJson(musicIds);
        GetMusicFavoriteState state = new GetMusicFavoriteState(
                SessionPrefs.getServerSessionId(ViHomeApplication.getContext()),
                music.getSource(),
                operatorId,
                uid,
                spaceType,
                json);
        state.setHttpCallBack(new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult != null) {
                    int status = httpResult.getStatus();
                    // A non-zero status or empty raw data reports not liked with null info; a body
                    // that fails to parse reports nothing at all.
                    if (status == 0 && !StringUtil2.isEmpty(httpResult.getRawData())) {
                        String rawData = httpResult.getRawData();
                        if (rawData != null) {
                            QueryFavoriteResult queryFavoriteResult = JsonParser2.getInstance().fromJson2(rawData, QueryFavoriteResult.class);
                            if (queryFavoriteResult != null) {
                                List<QueryFavorite> musicArr = queryFavoriteResult.getMusicArr();
                                // The reply may list several items. Only the one whose music id
                                // equals the requested id counts as liked, and the first match
                                // ends the callback.
                                if (CollectionUtil.isNotEmptyCollection(musicArr)) {
                                    int length = musicArr.size();
                                    for (int i = 0; i < length; i++) {
                                        QueryFavorite favoriteCallback = musicArr.get(i);
                                        if (favoriteCallback.getMusicId() != null
                                                && favoriteCallback.getMusicId().equals(music.getMusicId())) {
                                            handleQueried(status, favoriteCallback, true);
                                            return;
                                        }
                                    }
                                }
                                // No match, or an empty list, means not liked; a QueryFavorite
                                // holding only the music id is sent so handleQueried can set the
                                // cached favorite id to null.
                                QueryFavorite qf = new QueryFavorite(music.getMusicId(), null);
                                handleQueried(status, qf, false);
                            }
                        }
                    } else {
                        handleQueried(status, null, false);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // A transport failure reports the request's error code with null info, so the
                // cache is left as it was.
                handleQueried(errorCode, null, false);
            }
        });
        state.request();
    }

    /**
     * 在Flutter中查询收藏状态
     */
    private void queryLikeInFlutter(String uid, String musicId, Function<Boolean, Object> function) {
        // Uses the same lookup as setLikeInFlutter: without a MainActivity and its home fragment
        // the query is dropped, and no result reaches the caller.
        Activity activity = ActivityStackManager.getInstance().findActivityByName(MainActivity.class.getName());
        if (!(activity instanceof MainActivity)) {
            return;
        }
        final HomeFragmentFlutter homeFragment = ((MainActivity) activity).getHomeFragment();
        if (homeFragment == null) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("musicId", musicId);
        homeFragment.getMethodChannel().invokeMethod("getSzQQMusicSongIsLike", params, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                MyLogger.commLog().i("getSzQQMusicSongIsLike result: " + result);
                // As with liking, only a successful reply calls the function; channel errors leave
                // the status query unanswered.
                function.apply((Boolean) result);
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                MyLogger.commLog().e("getSzQQMusicSongIsLike errorCode: " + errorCode + "errorMessage: " + errorMessage);
            }

            @Override
            public void notImplemented() {
                MyLogger.commLog().e("getSzQQMusicSongIsLike notImplemented");
            }
        });
    }

    /**
     * 收藏音乐
     */
    public void addFavorite(final String uid, final Music music) {
        // A null music does nothing, and no listener is told.
        if (music != null) {
            // Outside source 10000, a MixPad on QQ Music without the family music VIP only gets a
            // one-button dialog on FlutterBoost's current activity. No favorite is added and no
            // listener is told.
            if (music.getSource() != 10000 && MusicVersionUtils.isMixPadUsedQQMusic(uid)
                    && !DeviceSettingDao.getInstance().hasFamilyMusicVip(uid)) {
                final CustomizeDialog dialog = new CustomizeDialog(FlutterBoost.instance().currentActivity());
                dialog.isTitleShow(false);
                dialog.showSingleBtnDialog(StringUtils.getString(R.string.login_qq_music_tips), true,
                        StringUtils.getString(R.string.me_know_qq), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        });
                return;
            }
            // Converted with the uid before either route runs; a null conversion stops silently.
            final Favorite musicFavorite = MixPadMusicHelper.toFavorite(uid, music);
            if (musicFavorite == null) {
                return;
            }
            boolean isMixPadUsedQQMusic = MusicVersionUtils.isMixPadUsedQQMusic(uid);
            boolean hasZenlavexConfig = MusicVersionUtils.hasZenlavexConfig(uid);
            // Uses the same route test as queryLikeStatus; the VIP check above has already passed
            // by this point.
            if (isMixPadUsedQQMusic && hasZenlavexConfig && music.getSource() != 10000) {
                setLikeInFlutter(uid, music.getMusicId(), true, new Function<Boolean, Object>() {
                    @Nullable
                    @Override
                    public Object apply(@Nullable Boolean aBoolean) {
                        // Only a true reply updates state; false or null leaves listeners
                        // untouched.
                        if (Boolean.TRUE.equals(aBoolean)) {
                            // The reported ids come from the converted Favorite, not from any
                            // reply, because the channel returns only a boolean.
                            QueryFavorite likedInfo = new QueryFavorite(musicFavorite.getMusicId(), musicFavorite.getFavoriteId());
                            handleCollected(0, likedInfo, true);
                        }
                        return null;
                    }
                });
                return;
            }
            String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
            List<Favorite> favorites = new ArrayList<>();
            favorites.add(musicFavorite);
            // A single add reuses the batch endpoint with a one-element JSON list.
            String json = new Gson().toJson(favorites);
            AddBatchFavoritesRequest request = new AddBatchFavoritesRequest(uid, sessionId, json);
            request.setHttpCallBack(new HttpCallBack() {
                @Override
                public void onSuccess(HttpResult httpResult) {
                    if (httpResult != null) {
                        MyLogger.wulog().i("onSuccess=" + httpResult.getStatus());
                        int status = httpResult.getStatus();
                        // A non-zero status, null raw data, a parse failure, or data with neither
                        // successes nor failures each report not liked with null info and the
                        // status.
                        if (status == 0) {
                            String rawData = httpResult.getRawData();
                            if (rawData != null) {
                                FavoritesResult result = JsonParser2.getInstance().fromJson2(rawData, FavoritesResult.class);
                                if (result == null) {
                                    handleCollected(status, null, false);
                                    return;
                                }
                                FavoriteData detailData = result.getData();
                                // Successes are checked before failures, so a positive success
                                // count takes this branch even when failures are also reported.
                                if (detailData != null && detailData.getSuccessNum() > 0) {
                                    List<FavoriteDetail> detailSuccessData = detailData.getSuccessDetails();
                                    if (CollectionUtil.isNotEmptyCollection(detailSuccessData)) {
                                        // A detail without data is reported as liked with the
                                        // locally built ids, and the loop goes on, so each such
                                        // entry fires one callback. A detail whose music id
                                        // matches the request reports the server's favorite id and
                                        // ends the callback. Entries matching neither fire
                                        // nothing.
                                        for (FavoriteDetail favoriteDetail : detailSuccessData) {
                                            if (favoriteDetail.getData() == null) {
                                                QueryFavorite likedInfo = new QueryFavorite(musicFavorite.getMusicId(),
                                                        musicFavorite.getFavoriteId());
                                                likedInfo.setSource(musicFavorite.getSource());
                                                handleCollected(status, likedInfo, true);
                                            } else {
                                                String musicId = favoriteDetail.getData().getMusicId();
                                                if (musicId != null && musicId.equals(music.getMusicId())) {
                                                    String favoriteId = favoriteDetail.getData().getFavoriteMusicId();
                                                    QueryFavorite likedInfo = new QueryFavorite(musicId, favoriteId);
                                                    likedInfo.setSource(music.getSource());
                                                    handleCollected(status, likedInfo, true);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                } else if (detailData != null && detailData.getFailNum() > 0) {
                                    // Reached only when there are no successes and the fail count
                                    // is positive. As above, a detail without data is reported as
                                    // liked with the local ids. A detail with error code 606 for
                                    // this music id is reported as liked with the server's
                                    // favorite id, just like a success; other failure codes fire
                                    // nothing.
                                    List<FavoriteDetail> detailFailData = detailData.getFailDetails();
                                    if (CollectionUtil.isNotEmptyCollection(detailFailData)) {
                                        for (FavoriteDetail favoriteDetail : detailFailData) {
                                            if (favoriteDetail.getData() == null) {
                                                QueryFavorite likedInfo = new QueryFavorite(musicFavorite.getMusicId(),
                                                        musicFavorite.getFavoriteId());
                                                likedInfo.setSource(musicFavorite.getSource());
                                                handleCollected(status, likedInfo, true);
                                            } else {
                                                String musicId = favoriteDetail.getData().getMusicId();
                                                if (favoriteDetail.getErrorCode() == 606 && favoriteDetail.getData() != null
                                                        && musicId.equals(music.getMusicId())) {
                                                    String favoriteId = favoriteDetail.getData().getFavoriteMusicId();
                                                    QueryFavorite likedInfo = new QueryFavorite(musicId, favoriteId);
                                                    likedInfo.setSource(music.getSource());
                                                    handleCollected(status, likedInfo, true);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    handleCollected(status, null, false);
                                }
                            } else {
                                handleCollected(status, null, false);
                            }
                        } else {
                            handleCollected(status, null, false);
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    MyLogger.wulog().e("errorCode=" + errorCode);
                    // Error code 74 gets the collect_overflow toast, and any other code gets the
                    // generic error toast for that code; the toast comes before the listeners are
                    // told.
                    if (errorCode == 74) {
                        ToastUtil.showToast(R.string.collect_overflow);
                    } else {
                        ToastUtil.showErrorToast(errorCode);
                    }
                    handleCollected(errorCode, null, false);
                }
            });
            request.request();
        }
    }

    /**
     * Adds many songs in one request; an empty list sends nothing. Results go to
     * handleBatchCollected, which updates the cache and tells only the favorite listener.
     */
    public void addFavoriteBatch(final String uid, final List<Music> musics) {
        if (CollectionUtil.isNotEmptyCollection(musics)) {
            String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
            // Unlike addFavorite, there is no VIP dialog or Flutter route here; the whole list
            // goes to the server.
            List<Favorite> favorites = MixPadMusicHelper.toFavorites(uid, musics);
            String json = new Gson().toJson(favorites);
            AddBatchFavoritesRequest request = new AddBatchFavoritesRequest(uid, sessionId, json);
            request.setHttpCallBack(new HttpCallBack() {
                @Override
                public void onSuccess(HttpResult httpResult) {
                    if (httpResult != null) {
                        MyLogger.wulog().i("onSuccess=" + httpResult.getStatus());
                        // The HTTP status is not consulted: any body that parses is passed on with
                        // code 0, while a null result, a null body or an unparsable body reports
                        // code 1 with null lists.
                        String rawData = httpResult.getRawData();
                        if (rawData != null) {
                            FavoritesResult result = JsonParser2.getInstance().fromJson2(rawData, FavoritesResult.class);
                            if (result != null) {
                                FavoriteData data = result.getData();
                                // The lists start empty, so a zero count reaches the listener as
                                // an empty list. Example: successNum 2 and failNum 0 give the two
                                // success details and an empty fail list.
                                List<FavoriteDetail> detailSuccessData = new ArrayList<>();
                                List<FavoriteDetail> detailFailData = new ArrayList<>();
                                if (data != null && data.getSuccessNum() > 0) {
                                    detailSuccessData = data.getSuccessDetails();
                                }
                                if (data != null && data.getFailNum() > 0) {
                                    detailFailData = data.getFailDetails();
                                }
                                handleBatchCollected(0, detailSuccessData, detailFailData);
                            } else {
                                handleBatchCollected(1, null, null);
                            }
                        } else {
                            handleBatchCollected(1, null, null);
                        }
                    } else {
                        handleBatchCollected(1, null, null);
                    }
                }

                // Failure reports the error code with both lists null, then shows its toast.
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    MyLogger.wulog().e("errorCode=" + errorCode);
                    handleBatchCollected(errorCode, null, null);
                    if (errorCode == 74) {
                        ToastUtil.showToast(R.string.collect_overflow);
                    } else {
                        ToastUtil.showErrorToast(errorCode);
                    }
                }
            });
            request.request();
        }
    }


    /**
     * 取消收藏音乐
     */
    public void removeFavorite(final String uid, final int source, final String musicId, final String favoriteMusicId) {
        // Uses the same route test as addFavorite; through Flutter, only a true reply reports the
        // unlike, with code 0 and the ids passed in.
        boolean isMixPadUsedQQMusic = MusicVersionUtils.isMixPadUsedQQMusic(uid);
        boolean hasZenlavexConfig = MusicVersionUtils.hasZenlavexConfig(uid);
        if (isMixPadUsedQQMusic && hasZenlavexConfig && source != 10000) {
            setLikeInFlutter(uid, musicId, false, new Function<Boolean, Object>() {
                @Nullable
                @Override
                public Object apply(@Nullable Boolean aBoolean) {
                    if (Boolean.TRUE.equals(aBoolean)) {
                        QueryFavorite likedInfo = new QueryFavorite(musicId, favoriteMusicId);
                        handleCollected(0, likedInfo, false);
                    }
                    return null;
                }
            });
            return;
        }
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        List<String> favoriteMusicIds = new ArrayList<>();
        // The delete request carries the favorite music id as a one-element JSON array.
        favoriteMusicIds.add(favoriteMusicId);
        List<String> musicIds = new ArrayList<>();
        musicIds.add(musicId);
        Gson gson = new Gson();
        String json = gson.toJson(favoriteMusicIds);
        DeleteFavoriteRequest request;
        // The extended request, which adds the source and the music id list, is used whenever the
        // MixPad uses QQ Music outside source 10000, even without a Zenlavex config. A negative
        // source is sent as 4, so -1 becomes 4.
        if (isMixPadUsedQQMusic && source != 10000) {
            request = new DeleteFavoriteRequest(sessionId, json, source < 0 ? 4 : source, gson.toJson(musicIds), uid);
        } else {
            request = new DeleteFavoriteRequest(sessionId, json);
        }
        request.setHttpCallBack(new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                MyLogger.kLog().d("Delete favorite success.favoriteMusicId:" + favoriteMusicId);
                // Success forwards the returned status as the error code with the ids passed in
                // and marks the item not liked, so a cached match has its favorite id set to null.
                QueryFavorite likedInfo = new QueryFavorite(musicId, favoriteMusicId);
                handleCollected(httpResult.getStatus(), likedInfo, false);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                MyLogger.kLog().d("Delete favorite failed."
                        + "favoriteMusicId:" + favoriteMusicId
                        + ",errorCode:" + errorCode
                        + ",msg:" + errorMsg);
                // Failure sends null info, so the cached favorite id is kept.
                handleCollected(errorCode, null, false);
            }
        });
        request.request();
    }

    /**
     * 延迟查询收藏状态
     */
    public void scheduleQueryStatus(String uid, Music music) {
        // A null music posts nothing.
        if (music != null) {
            // Dropping any pending query first debounces the lookups: three calls within 300 ms
            // run only one query, for the last music passed.
            messageHandler.removeMessages(MSG_QUERY_LIKE);
            Message msg = messageHandler.obtainMessage(MSG_QUERY_LIKE);
            Bundle data = new Bundle();
            data.putString("uid", uid);
            data.putSerializable("music", music);
            msg.setData(data);
            messageHandler.sendMessageDelayed(msg, 300);
        }
    }

    /**
     * 批量查询是否收藏
     */
    public void queryFavoriteBatch(final String uid, final List<Music> musicList) {
        if (CollectionUtil.isNotEmptyCollection(musicList)) {
            // One request covers the whole list, and the first song's source is sent for all of
            // them.
            GetMusicFavoriteState state = new GetMusicFavoriteState(uid, musicList.get(0).getSource(), musicList);
            state.setHttpCallBack(new HttpCallBack() {
                @Override
                public void onSuccess(HttpResult httpResult) {
                    if (httpResult != null) {
                        int status = httpResult.getStatus();
                        // A non-zero status, an empty body or a parse failure reports the status
                        // with a null list; a null HttpResult only logs, and the listener hears
                        // nothing.
                        if (status == 0) {
                            String rawData = httpResult.getRawData();
                            if (!StringUtil2.isEmpty(rawData)) {
                                QueryFavoriteResult queryFavoriteResult = JsonParser2.getInstance().fromJson2(rawData, QueryFavoriteResult.class);
                                if (queryFavoriteResult != null) {
                                    List<QueryFavorite> musicArr = queryFavoriteResult.getMusicArr();
                                    handleQueryBatch(status, musicArr);
                                } else {
                                    handleQueryBatch(status, null);
                                    MyLogger.sLog().e("queryFavoriteResult is null");
                                }
                            } else {
                                handleQueryBatch(status, null);
                                MyLogger.sLog().e("rawData is null");
                            }
                        } else {
                            handleQueryBatch(status, null);
                            MyLogger.sLog().e("status is :" + status);
                        }
                    } else {
                        MyLogger.sLog().e("httpResult is null");
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    MyLogger.sLog().e("errorCode" + errorCode);
                    // A network failure passes the error code with a null list.
                    handleQueryBatch(errorCode, null);
                }
            });
            state.request();
        }
    }
}
