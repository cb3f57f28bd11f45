/*
 * Loads one device's song list in pages through QueryPagingData, keeps the songs received so far
 * in mSongs, and tells the view whether each page replaced or extended the list. Every load first
 * stops the previous query, so only the newest request stays active. The serial of each sent
 * command is stored in mActionTypes so that onResultReturn can tell a refresh from a load-more. A
 * page holding fewer than READ_COUNT songs marks the list as fully loaded, and release() stops the
 * outstanding query.
 */
package com.zenlavex.homemate.device.music;

import android.content.Context;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.ParseTableData;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.QueryPagingData;
import com.zenlavex.homemate.model.device.music.Song;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SongListPresenter implements MusicContract.ISongListPresenter, EventDataListener {
    /**
     * 一次读取的歌曲数
     */
    public static final int READ_COUNT = 20;
    private Context mContext;
    private Device mDevice;
    private MusicContract.SongListView mSongListView;
    private QueryPagingData mQueryPagingData;
    /**
     * Maps a command serial to true for a refresh and false for a load-more.
     */
    private Map<Long, Boolean> mActionTypes = new HashMap<>();
    private List<Song> mSongs = new ArrayList<>();
    /**
     * Set from the size of the most recent successful page, whether it was a refresh or a
     * load-more.
     */
    private boolean isLoadedAllSongs = false;

    public SongListPresenter(Context context, Device device, MusicContract.SongListView songListView) {
        mContext = context;
        mDevice = device;
        mSongListView = songListView;
    }

    @Override
    public void queryNewSongs(int type) {
        loadData(1, type, true);
    }

    @Override
    public void loadMoreSongs(int pageIndex, int type) {
        loadData(pageIndex, type, false);
    }

    private void loadData(int pageIndex, int type, boolean isGetNewData) {
        // Stopping the old query first means a stale result cannot be mixed into the list after a
        // newer request.
        BaseRequest.stopRequests(mQueryPagingData);
        mQueryPagingData = new QueryPagingData(mContext);
        mQueryPagingData.setEventDataListener(this);

        // For a load-more, the songId of the first cached song is sent as the paging anchor; a
        // refresh or an empty cache sends null.
        String dataFlag = null;
        if (!isGetNewData) {
            if (CollectionUtils.isNotEmpty(mSongs)) {
                Song song = mSongs.get(0);
                dataFlag = song.getSongId();
            }
        }
        Command command = mQueryPagingData.queryData(FamilyManager.getCurrentFamilyId(), mDevice.getUid(), type, "song", dataFlag, pageIndex, READ_COUNT);
        mActionTypes.put(command.getSerial(), isGetNewData);
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        long serial = baseEvent.getSerial();
        boolean isGetNewData = false;
        // A serial not found here is handled as a load-more, since isGetNewData stays false.
        if (mActionTypes.containsKey(serial)) {
            isGetNewData = mActionTypes.get(serial);
        }
        if (!baseEvent.isSuccess()) {
            // The second argument is true when the failed request was a load-more.
            mSongListView.onLoadSongsFail(baseEvent.getResult(), !isGetNewData);
            return;
        }
        JSONObject jsonObject = baseEvent.getPayloadJson();
        // Payloads for any table other than song are ignored.
        if (!StringUtil.isEqual(jsonObject.optString("tableName"), "song")) {
            return;
        }
        try {
            // A missing totalSize throws JSONException, caught below, so neither mSongs nor the
            // view changes.
            int totalSize = jsonObject.getInt("totalSize");
            List<Song> songs = ParseTableData.parseSong(jsonObject.optJSONArray("data"));
            // With READ_COUNT 20, a page of 20 songs leaves more to load, while a page of 7 marks
            // the list as complete.
            isLoadedAllSongs = !(songs.size() >= READ_COUNT);
            if (isGetNewData) {
                mSongs.clear();
                mSongs.addAll(songs);
                mSongListView.onRefreshSongList(totalSize, songs);
            } else {
                mSongs.addAll(songs);
                mSongListView.onLoadMoreSongs(totalSize, songs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isLoadedAllSongs() {
        return isLoadedAllSongs;
    }

    public void release() {
        BaseRequest.stopRequests(mQueryPagingData);
    }
}
