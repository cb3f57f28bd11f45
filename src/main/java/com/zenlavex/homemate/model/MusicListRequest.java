/*
 * Pages through a device's music list using pass-through requests of type 7. getMusic sends the
 * uid, limit and current page index; the success handler parses the returned page, and on the
 * first page tags each track and replaces the stored local music for that uid through MusicDao,
 * then advances or resets the page index from the totals in the reply. The isRequesting flag lets
 * only one request be outstanding, and both result handlers clear it. Results go to onGetResult,
 * which is empty here, so a subclass overrides it to receive them.
 */
package com.zenlavex.homemate.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.MusicDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.PinyinUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取音乐列表
 */
public class MusicListRequest extends PassThroughRequestModel {

    public static final int LIMIT = 20;
    /**
     * Starts true; becomes false once the last page has arrived or the server returns a non-zero
     * result.
     */
    private boolean mHasMoreData = true;
    private String mUid;
    /**
     * Zero-based page sent with the next request; only page 0 causes the stored music to be
     * replaced.
     */
    private int mPageIndex = 0;
    private boolean isRequesting = false;

    /**
     * 获取音乐列表
     */
    public void getMusic(String uid, int limit) {
        MyLogger.sLog().d("isRequesting:" + isRequesting);
        // A call while a request is outstanding returns with no callback, so a caller must wait
        // for onGetResult before asking for the next page.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        mUid = uid;
        synchronized (this) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("uid", uid);
                JSONObject da = new JSONObject();
                da.put("type", 7);
                da.put("limit", limit);
                da.put("pageIndex", mPageIndex);
                jo.put("data", da);
                request(getCommand(jo));
            } catch (JSONException e) {
                MyLogger.kLog().e(e);
                // A failure to build the JSON is reported through callbackFail with 1.
                callbackFail(1);
            }
        }
    }

    public void onGetResult(int result, int totalCount, boolean hasMoreData, List<Music> musicList) {

    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // Cleared before the callback so an onGetResult override can call getMusic again right
        // away.
        isRequesting = false;
        onGetResult(event.getResult(), 0, false, null);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        isRequesting = false;
        int result = event.getResult();
        if (result == 0) {
            JSONObject payloadJson = event.getPayloadJson();
            if (payloadJson != null) {
                try {
                    JSONObject da = payloadJson.getJSONObject("data");
                    int totalCount = da.optInt("totalCount");
                    int limit = da.optInt("limit");
                    int pageIndex = da.optInt("pageIndex");

                    List<Music> musicList = null;
                    JSONArray musicListArray = da.optJSONArray("data");
                    if (musicListArray != null) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<Music>>() {
                        }.getType();
                        musicList = gson.fromJson(musicListArray.toString(), listType);
                    }

                    // Only the first page replaces stored music; each track is marked local, given
                    // the uid and an initial from its title, or from "#" when the title is null.
                    // replaceLocalMusic is called even when the page has no tracks.
                    if (mPageIndex == 0) {
                        if (CollectionUtils.isNotEmptyCollection(musicList)) {
                            for (Music music : musicList) {
                                music.setMusicType("local");
                                music.setUid(mUid);
                                String title = "#";
                                if (music.getTitle() != null) {
                                    title = music.getTitle();
                                }
                                music.setInitial(PinyinUtil.toPinyinInitials(title));
                            }
                        }
                        MusicDao.getInstance().replaceLocalMusic(mUid, musicList);
                    }

                    // With limit 20 and totalCount 45: page 0 gives 20 < 45 and page 1 gives 40 <
                    // 45, so the index advances; page 2 gives 60, not below 45, so the index
                    // returns to 0 and hasMoreData becomes false. The page and limit come from the
                    // reply, not from the request.
                    if ((pageIndex + 1) * limit < totalCount) {
                        mPageIndex++;
                        mHasMoreData = true;
                    } else {
                        mPageIndex = 0;
                        mHasMoreData = false;
                    }
                    onGetResult(event.getResult(), totalCount, mHasMoreData, musicList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A non-zero result stops paging but leaves mPageIndex unchanged.
            mHasMoreData = false;
            onGetResult(event.getResult(), 0, mHasMoreData, null);
        }

    }

    /**
     * After this the next successful reply is treated as page 0 again and replaces the stored
     * music.
     */
    public void resetPageIndex() {
        mPageIndex = 0;
    }
}
