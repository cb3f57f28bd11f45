/*
 * Lets the user pick songs from a device's local music list and returns them packed into an
 * Action. onCreate reads the device and any existing action from the intent and seeds selectedList
 * from the action's pluse data. It then posts a message that sends a music request. Each result
 * reaches processResultData, which either appends songs through onStateChange or routes the error
 * code through mHandler to processLoadFail. Row clicks add or remove songs in selectedList by
 * music id. The right bar button builds the Action and finishes with RESULT_OK.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.MusicListRequest;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import app.theme.ThemeDrawables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindHMSongListActivity extends BaseActivity {
    /**
     * LOAD is the value GET_SONG_STATE is given before every request; TOAST_WHAT, LOAD_SONG_WAHT
     * and SHOW_PROGRESS_BAR are the message codes mHandler handles.
     */
    private static final int FRESH = 0;
    private static final int LOAD = 1;
    private static final int TOAST_WHAT = 2;
    private static final int LOAD_SONG_WAHT = 3;
    private static final int SHOW_PROGRESS_BAR = 4;
    private Device device;
    private Action action;
    /**
     * Stays -1 until the first non-empty result, then is reset to 0 and grows by each page's size.
     */
    private int localTotalSize = -1;
    /**
     * pageSize and pageIndex are passed into loadSongFromHopeServer, but the request there
     * receives only the device uid and a literal 20.
     */
    private static int pageSize = 20;
    /**
     * Starts at 1 and increases once per non-null page appended, so an empty result shows the
     * empty-state art only while it is still 1.
     */
    private int pageIndex = 1;
    /**
     * onStateChange appends the received songs only when this equals LOAD, and both request paths
     * set it to LOAD before asking.
     */
    private int GET_SONG_STATE = -1;
    private SongAdapter adapter;
    private NavigationBar navigationBar;
    /**
     * Songs currently ticked; they are matched by music id everywhere, seeded from the incoming
     * action and serialized to JSON on confirm.
     */
    private ArrayList<Music> selectedList = new ArrayList<Music>();
    private RelativeLayout rl_music;
    private PullRefreshView lv_song;
    private PullListMaskController mViewController;
    private MusicListRequest mGetMixpadLocalMusics;
    // 获取失败的缺省图以及提示文案
    private ImageView ivExceptionIcon;
    private TextView tvExceptionTips;

    /**
     * Joins the titles with commas and writes a null title as empty text, so titles "A", null, "C"
     * give "A,,C". Entries that are null are skipped. The result is cut to its first 700
     * characters, and it is used for both the action name and the name.
     */
    private String getActionName() {
        StringBuilder s = new StringBuilder();
        int N = selectedList.size();
        for (int i = 0; i < N; i++) {
            Music music = selectedList.get(i);
            if (music != null) {
                if (i == N - 1) {
                    s.append(music.getTitle() != null ? music.getTitle() : "");
                } else {
                    s.append(music.getTitle() != null ? music.getTitle() : "").append(",");
                }
            }
        }
        String a = s.toString();
        if (a.length() > 700) {
            return a.substring(0, 700);
        }
        return a;
    }

    /**
     * Returns the index of the first entry whose music id equals the given song's, or -1 for an
     * empty list, a null song or no match.
     */
    private int getIndex(List<Music> musics, Music music) {
        if (CollectionUtil.isNotEmptyCollection(musics) && music != null) {
            int n = musics.size();
            for (int i = 0; i < n; i++) {
                if (musics.get(i).getMusicId().equals(music.getMusicId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Pluse data comes in two shapes: a bare JSON array of songs, or an object whose "song
     * control" value is that array as a string. If parsing fails before the array is read,
     * selectedList keeps its old contents. If it fails while items are read, the list holds only
     * the items parsed so far.
     */
    private void getSelectedList(Action action) {
        if (action != null) {
            String s = action.getPluseData();
            if (!StringUtil.isEmpty(s)) {
                JSONArray arr = null;
                try {
                    if (!s.contains("song control")) {
                        arr = new JSONArray(s);
                    } else {
                        JSONObject obj = new JSONObject(s);
                        String song = obj.getString("song control");
                        JSONArray songArray = new JSONArray(song);
                        arr = songArray;
                    }
                    // Cleared only after the array has parsed, so a malformed string does not wipe
                    // an existing selection.
                    selectedList.clear();
                    int n = arr.length();
                    for (int i = 0; i < n; i++) {
                        JSONObject o = arr.getJSONObject(i);
                        Music music = JsonParser2.getInstance().fromJson2(o.toString(), Music.class);
                        selectedList.add(music);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
    }

    private void initListener() {
        // Must be created before the first load, because loadSongFromHopeServer calls getMusic on
        // it; onCreate calls this before posting LOAD_SONG_WAHT.
        mGetMixpadLocalMusics = new MusicListRequest() {
            @Override
            public void onGetResult(int result, int page, boolean more, List<Music> musicList) {
                super.onGetResult(result, page, more, musicList);
                processResultData(result, page, more, musicList);
            }
        };
        // Tapping the list footer asks for another batch with the current pageIndex.
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {

            @Override
            public void onClickFootView() {
                GET_SONG_STATE = LOAD;
                loadSongFromHopeServer(pageIndex, pageSize);
            }
        });
    }

    /**
     * Membership test by music id, so a song counts as selected even when it is a different object
     * parsed from pluse data.
     */
    private boolean isContainMusic(List<Music> musics, Music music) {
        if (CollectionUtil.isNotEmptyCollection(musics) && music != null) {
            for (Music m : musics) {
                if (m.getMusicId().equals(music.getMusicId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Without a network it only shows a toast, so no progress bar appears and the list state does
     * not change.
     */
    private void loadSongFromHopeServer(int pageIndex, int pageSize) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(R.string.net_not_connect);
            return;
        }
        GET_SONG_STATE = LOAD;
        // The progress bar is shown through mHandler rather than directly; onStateChange and
        // processLoadFail hide it again.
        mHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
        mGetMixpadLocalMusics.getMusic(device.getUid(), 20);
    }

    /**
     * Binds the loaded songs to rows whose check mark mirrors membership in the activity's
     * selectedList.
     */
    private class SongAdapter extends BaseAdapter {

        private static final String DEFAULT_SINGER = "<unknown>";
        private List<Music> songList = new ArrayList<Music>();
        private LayoutInflater mInflater;

        public SongAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            int size = songList != null ? songList.size() : 0;
            // Called whenever the list asks for its size, so the music area is hidden each time
            // the song list is empty.
            rl_music.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
            return size;
        }

        @Override
        public Object getItem(int position) {
            return songList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {

            private RelativeLayout root_layout;
            private TextView songName;
            private TextView singer_name_tv;
            private ImageView imageView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_hm_song, null);
                viewHolder = new ViewHolder();
                viewHolder.root_layout = (RelativeLayout) convertView
                        .findViewById(R.id.root_layout);
                viewHolder.songName = (TextView) convertView
                        .findViewById(R.id.song_name_tv);
                viewHolder.singer_name_tv = (TextView) convertView
                        .findViewById(R.id.singer_name_tv);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Music music = songList.get(position);
            viewHolder.songName.setText(music.getTitle());
            String singer = music.getSinger();
            // Both an empty singer and the literal placeholder text show the localized
            // unknown-singer string.
            if (!StringUtil2.isEmpty(singer) && !DEFAULT_SINGER.equals(singer)) {
                viewHolder.singer_name_tv.setText(singer);
            } else {
                viewHolder.singer_name_tv.setText(R.string.unknown_singer);
            }
            boolean b = isContainMusic(selectedList, music);
            // Only the checked icon goes through the theme, and the unchecked icon is used when
            // the song is not in selectedList.
            Drawable drawable = getResources().getDrawable(
                    R.drawable.checkitemcheck);
            drawable = ThemeDrawables.getInstance().getTopicDrawable(drawable);
            Drawable drawable2 = getResources().getDrawable(
                    R.drawable.checkitemuncheck);
            drawable = !b ? drawable2 : drawable;
            viewHolder.imageView.setImageDrawable(drawable);
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.root_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Membership is checked again at click time rather than reusing b, so a second
                    // tap on the same row undoes the first.
                    check(finalViewHolder.imageView, !isContainMusic(selectedList, songList.get(position)),
                            position);
                }
            });
            return convertView;
        }

        /**
         * A true flag adds the song and shows the themed check mark; false removes the first entry
         * with the same id and shows the plain icon. An out-of-range position is caught and
         * ignored. The confirm button is refreshed in every case.
         */
        private void check(ImageView checkbox_iv, boolean bool, int position) {
            try {
                if (bool) {
                    selectedList.add(songList.get(position));
                    checkbox_iv.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(getResources()
                            .getDrawable(R.drawable.checkitemcheck)));
                } else {
                    int index = getIndex(selectedList, songList.get(position));
                    if (index != -1) {
                        selectedList.remove(index);
                    }
                    checkbox_iv.setImageDrawable(getResources().getDrawable(
                            R.drawable.checkitemuncheck));
                }
            } catch (IndexOutOfBoundsException e) {
            }
            updateConfirmState();
        }

        /**
         * Appends the batch to the rows shown and redraws; a null batch changes nothing.
         */
        public void loadMoreList(ArrayList<Music> musicArrayList) {
            if (musicArrayList != null) {
                songList.addAll(musicArrayList);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs the load request, the progress bar and the error display from messages; TOAST_WHAT
     * carries the result code in arg1.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case LOAD_SONG_WAHT:
                    loadSongFromHopeServer(pageIndex, pageSize);
                    break;
                case TOAST_WHAT:
                    int result = msg.arg1;
                    processLoadFail(result);
                    break;
                case SHOW_PROGRESS_BAR:
                    navigationBar.showLoadProgressBar();
                    break;
            }
        }

    };

    /**
     * 处理网络请求异常
     *
     * @param result
     */
    private void processLoadFail(int result) {
        // Hides the progress bar shown by loadSongFromHopeServer before it reports the failure.
        MyLogger.wlog().i("获取本地音乐列表出现异常 result = " + result);
        navigationBar.cancelLoadProgressBar();
        // 8: device offline
        if (result == 8) {
            ivExceptionIcon.setImageResource(R.drawable.icon_mixpad_device_empty);
            tvExceptionTips.setText(R.string.mixpad_offline);
        } else {
            ToastUtil.showErrorToast(result);
        }
    }

    /**
     * 处理网络请求返回结果
     *
     * @param result
     * @param page
     * @param more
     * @param musicList
     */
    private void processResultData(int result, int page, boolean more, List<Music> musicList) {
        // 0 means success. The list is cast to ArrayList, so a callback passing another List type
        // would throw here. Nothing is done once the activity is finishing or destroyed.
        if (result == 0) {
            if (!isFinishingOrDestroyed()) {
                ArrayList<Music> songs = (ArrayList<Music>) musicList;
                onStateChange(page, more, songs);
            }
        } else {
            if (!isFinishingOrDestroyed()) {
                // The error code travels in arg1 so processLoadFail can pick the offline art or a
                // toast.
                Message msg = mHandler.obtainMessage(TOAST_WHAT);
                msg.arg1 = result;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The confirm text is enabled exactly when at least one song is ticked.
     */
    private void updateConfirmState() {
        if (CollectionUtil.isEmptyCollection(selectedList)) {
            navigationBar.setRightTextViewEnable(false);
        } else {
            navigationBar.setRightTextViewEnable(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        Intent intent = new Intent();
        // The incoming action is reused when there is one, so fields not set below keep their
        // values; otherwise a new one is made.
        if (action == null) {
            action = new Action();
        }
        action.setUid(device.getUid());
        action.setDeviceId(device.getDeviceId());
        action.setValue1(1);
        action.setValue2(1);
        // Pluse data is written as a bare JSON array of selectedList, the first of the two shapes
        // getSelectedList can read back.
        action.setCommand("song control");
        action.setActionName(getActionName());
        action.setName(getActionName());
        action.setPluseData(JSON.toJSONString(selectedList));
        intent.putExtra("action", action);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hm_bind_song_list);
        device = (Device) getIntent().getSerializableExtra("device");
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        rl_music = (RelativeLayout) findViewById(R.id.rl_music);
        lv_song = (PullRefreshView) findViewById(R.id.song_list);
        ErrorMaskView errorMaskView = (ErrorMaskView) findViewById(R.id.maskView);
        mViewController = new PullListMaskController(lv_song, errorMaskView);
        ivExceptionIcon = (ImageView) findViewById(R.id.iv_empty);
        tvExceptionTips = (TextView) findViewById(R.id.tv_exception_tips);
        // Read before updateConfirmState so that songs bound earlier enable the confirm button
        // from the start.
        Action action = (Action) getIntent().getSerializableExtra("action");
        this.action = action;
        if (this.action != null) {
            getSelectedList(action);
        }
        updateConfirmState();
        adapter = new SongAdapter(this);
        lv_song.setAdapter(adapter);
        initListener();
        // Removing first leaves a single pending initial load.
        mHandler.removeMessages(LOAD_SONG_WAHT);
        mHandler.sendEmptyMessage(LOAD_SONG_WAHT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending loads and error messages so none run on a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Handles a successful batch: it hides the progress bar, then either shows the empty state or
     * appends the songs and sets the footer state. For example, a first page of 20 songs with
     * GET_SONG_STATE at LOAD moves pageIndex from 1 to 2 and makes localTotalSize 0 + 20 = 20.
     */
    public void onStateChange(int page, boolean more,
                              ArrayList<Music> songs) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        navigationBar.cancelLoadProgressBar();
        // An empty first result returns before the confirm text is set.
        if (pageIndex == 1 && CollectionUtil.isEmptyCollection(songs)) {
            ivExceptionIcon.setImageResource(R.drawable.icon_mixpad_no_music);
            tvExceptionTips.setText(R.string.empty_local_music);
            return;
        }
        navigationBar.setRightText(getString(R.string.confirm));
        if (adapter != null) {
            if (localTotalSize == -1) {
                // 初始化
                localTotalSize = 0;
            }
            if (GET_SONG_STATE == LOAD) {
                // 加载数据
                if (songs != null) {
                    pageIndex++;
                    adapter.loadMoreList(songs);
                }
            }
            localTotalSize += songs != null ? songs.size() : 0;
            // The has-more state is set first and then replaced below according to the more flag.
            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            if (more) {
                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            } else {
                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
        }
    }
}
