/*
 * Loads the family's song list for a device one page at a time and passes each page to a
 * SongListCallback. Each request is a DataPageRequest whose serial is saved with a refresh flag.
 * onResultReturn looks that flag up to decide whether the page replaces the local songs list or is
 * appended to it. Only one request is in flight; starting a new one or calling cancelRequests
 * stops the previous one.
 */
package com.zenlavex.homemate.device.music;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.model.DataPageRequest;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.device.music.Song;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;

import app.callback.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListLoader implements MusicCallbacks.PlayModeCallback, ResultListener {
    public static final int PAGE_SIZE = 20;

    private Device device;
    private MusicCallbacks.SongListCallback view;
    private Context context;
    private DataPageRequest requester;
    /**
     * Maps a request serial to whether its reply should replace the list; entries stay after the
     * reply arrives.
     */
    private Map<Long, Boolean> refreshFlags = new HashMap<>();
    private List<Song> songs = new ArrayList<>();

    /**
     * True when the last page held fewer than PAGE_SIZE songs.
     */
    private boolean reachedEnd = false;

    public SongListLoader(Context context, Device device, MusicCallbacks.SongListCallback view) {
        this.context = context;
        this.device = device;
        this.view = view;

    }

    private void requestSongs(int numPerPage, int pageNo, boolean refresh) {
        // Stops any request still running, so only the newest one reports back.
        BaseRequest2.stopRequests(requester);
        requester = new DataPageRequest(context);
        requester.setEventDataListener(this);
        String lastSongId = null;
        // When appending, the id of the first song held is sent with the request; a refresh sends
        // null.
        if (!refresh && CollectionUtil.isNotEmptyCollection(songs)) {
            lastSongId = songs.get(0).getSongId();
        }
        Command command = requester.requestDataPage(FamilyHelper.getCurrentFamilyId(), device.getUid(), pageNo, "song", lastSongId, numPerPage, PAGE_SIZE);
        refreshFlags.put(command.getSerial(), refresh);
    }


    @Override
    public void onModeChanged(int numPerPage, int pageNo) {
        requestSongs(numPerPage, pageNo, false);
    }

    @Override
    public void onModeSwitched(int numPerPage) {
        // Marked as a refresh, so the reply replaces all held songs.
        requestSongs(1, numPerPage, true);
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    public void cancelRequests() {
        BaseRequest2.stopRequests(requester);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        long serial = event.getSerial();
        // Unknown serials count as appends.
        boolean refresh = refreshFlags.containsKey(serial) ? refreshFlags.get(serial) : false;
        if (event.isSuccess()) {
            JSONObject jsonObject = event.getPayloadJson();
            String tableName = jsonObject.optString("tableName");
            if (StringUtil2.isEqual(tableName, "song")) {
                //这个是本家庭下面所有的歌曲
                try {
                    int totalSize = jsonObject.getInt("totalSize");
                    JSONArray songsArray = jsonObject.optJSONArray("data");
                    List<Song> songList = JsonDataParser.parseSongList(songsArray);
                    // A page of 13 sets reachedEnd; a full page of 20 does not, even if it was the
                    // last one.
                    reachedEnd = (songList.size() < PAGE_SIZE);
                    if (refresh) {
                        songs.clear();
                        songs.addAll(songList);
                        view.onSongListLoaded(totalSize, songList);
                    } else {
                        songs.addAll(songList);
                        view.onSongsLoaded(totalSize, songList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The second argument is true for an append and false for a refresh.
            view.onSongStateChanged(event.getResult(), !refresh);
        }
    }
}
