// Stand-in for the Migu czly SDK (com.rich.czlylibary, vendor jar, not served): only the members the app calls.
package com.rich.czlylibary.sdk;

import com.rich.czlylibary.bean.BatchMusicinfoResult;
import com.rich.czlylibary.bean.QuerySheetMusicInfo;
import com.rich.czlylibary.bean.SDMGatewayRspInfo;
import com.rich.czlylibary.bean.SearchRangeNewReq;
import com.rich.czlylibary.bean.SearchSongsForVoiceBox;
import com.rich.czlylibary.http.f.MainThreadExecutor;

import java.util.List;

/**
 * The SDK's music queries. They go to the Migu music server, which is not part of this build:
 * each one answers, on the main thread, onStart, onFailed("70000", ...) (the SDK's network-failure
 * code) and onFinish.
 */
public class HttpClientManager {
    public static final String CODE_NETWORK = "70000";
    private static final String NO_SERVER = "Migu music server is not reachable";

    private static <T> void unreachable(final ResultCallback<T> callback) {
        if (callback == null) {
            return;
        }
        MainThreadExecutor.post(() -> {
            callback.onStart();
            callback.onFailed(CODE_NETWORK, NO_SERVER);
            callback.onFinish();
        });
    }

    private static void unreachable(final MiguResultCallback<String> callback) {
        if (callback == null) {
            return;
        }
        MainThreadExecutor.post(() -> {
            callback.onStart();
            callback.onFailed(CODE_NETWORK, NO_SERVER);
            callback.onFinish();
        });
    }

    /**
     * Every search argument is ignored in this stub, unlike the real SDK, which sends them with
     * its query to the music server; only the callback is used.
     */
    public static void searchSongsForVoiceBox(String text, int pageIndex, int pageSize, int searchType, int issemantic,
                                              int isCorrect, int isCopyright, int isHighlight, String sort,
                                              int contentFilter, String searchRangeType, int isFuzzy,
                                              SearchRangeNewReq searchRange, ResultCallback<SearchSongsForVoiceBox> callback) {
        unreachable(callback);
    }

    /**
     * The ids and picture size are ignored here too; the real SDK looks them up on the music
     * server.
     */
    public static void batchFindMusicInfoByid(List<String> musicIds, String picSize, ResultCallback<BatchMusicinfoResult> callback) {
        unreachable(callback);
    }

    public static void findSongByMusicSheetId(String musicSheetId, String start, String end, String picSize,
                                              ResultCallback<QuerySheetMusicInfo> callback) {
        unreachable(callback);
    }

    public static void getSDMgatewayRecommend(String deviceGroups, ResultCallback<SDMGatewayRspInfo> callback) {
        unreachable(callback);
    }

    public static void getMiguRankInfo(MiguResultCallback<String> callback) {
        unreachable(callback);
    }

    public static void getMiguNewSongInfo(MiguResultCallback<String> callback) {
        unreachable(callback);
    }

    public static void getMiguRadioInfo(MiguResultCallback<String> callback) {
        unreachable(callback);
    }
}
