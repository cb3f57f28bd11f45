/*
 * Shows a paged list of songs from the Hope music server and lets the user tick songs to bind to
 * an Action, which goes back to the caller as the result when the user leaves. onCreate registers
 * the activity as a listener on the shared MusicContext, restores ticks from the incoming action,
 * and logs in. A successful login triggers the first page load. Each page arrives through
 * onDeviceStateChange, and the Handler passes it to onStateChange, which appends the rows and
 * updates the paging counters. The selection lives in two parallel lists, positionList (ids as
 * strings) and selectedList (Song objects), which the adapter and onBackPressed both read and
 * write.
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

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.MusicContext;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.model.device.music.Song;
import com.zenlavex.homemate.util.HopeMusicUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.OnUpDownListener;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import app.theme.ThemeDrawables;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择班布关联音乐的界面
 *
 */
public class BindSongListActivity extends BaseActivity implements MusicContext.ILoadSongListener, MusicContext.IServerStatusListener {


    /**
     * 刷新变更页面
     */
    private static final int REFRESH_WHAT = 1;
    /**
     * The message carries an error string. Handling it also clears the loading flag and hides the
     * bar, so a failed request does not block the next one.
     */
    private static final int TOAST_WHAT = 2;
    /**
     * 开始或下一页加载音乐{@link BindSongListActivity#loadSongFromHopeServer(int, int)}
     */
    private static final int LOAD_SONG_WAHT = 3;
    /**
     * 显示下拉刷新bar
     */
    private static final int SHOW_PROGRESS_BAR = 4;
    /**
     * Value for GET_SONG_STATE. onStateChange appends a page to the adapter only while the state
     * equals LOAD.
     */
    private static final int LOAD = 1;
    private static final int FRESH = 0;

    private PullRefreshView lv_song;

    /**
     * 页面头部
     */
    private NavigationBar navigationBar;
    /**
     * Holds every song loaded so far, in arrival order.
     */
    private SongAdapter adapter;
    /**
     * 一页的数量
     */
    private static int pageSize = 20;
    /**
     * 服务器端中歌曲的总数
     */
    private int remoteTotalSize = 0;
    /**
     * 本地已获取歌曲的数量
     */
    private int localTotalSize = -1;
    /**
     * 获取歌曲的当前页
     */
    private int pageIndex = 1;
    /**
     * 获取歌曲的状态
     */
    private int GET_SONG_STATE = -1;
    /**
     * 是否有歌曲请求尚未返回
     */
    private boolean isLoadingSong = false;
    /**
     * Shared singleton that receives this activity as its load and server-status listener. It is
     * released in onDestroy.
     */
    private MusicContext mMusicContext;
    /**
     * Hidden while the adapter has no rows; SongAdapter.getCount toggles it on every call.
     */
    private RelativeLayout rl_music;
    private Device device;
    /**
     * Switches the list footer and mask between the has-more and no-more states.
     */
    private PullListMaskController mViewController;
    /**
     * 选中的歌曲集合
     */
    private List<Song> selectedList = new ArrayList<Song>();
    /**
     * Selected song ids as strings. Index i here matches index i in selectedList, and getView
     * relies on that pairing to swap entries in place.
     */
    private List<String> positionList = new ArrayList<>();
    /**
     * The action passed in through the intent, or a new one made on back press. It is returned to
     * the caller as the result.
     */
    private Action action;


    /**
     * 处理各种响应
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object object = null;
            switch (msg.what) {
                //刷新视图
                case REFRESH_WHAT:
                    object = msg.obj;
                    if (object instanceof DeviceSongBean) {
                        onStateChange((DeviceSongBean) object);
                    }
                    break;
                //Toast信息
                case TOAST_WHAT:
                    // Clearing the flag lets the next scroll or footer tap send a request again.
                    isLoadingSong = false;
                    navigationBar.cancelLoadProgressBar();
                    object = msg.obj;
                    if (object != null && object instanceof String) {
                        ToastUtil.showMessage((String) object);
                    }
                    break;
                //加载音乐
                case LOAD_SONG_WAHT:
                    // pageIndex is still 1 right after login, so this fetches the first page.
                    loadSongFromHopeServer(pageIndex, pageSize);
                    break;
                case SHOW_PROGRESS_BAR:
                    navigationBar.showLoadProgressBar();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Builds the result from the current selection: a fixed command, the comma-joined names,
        // and the ids from HopeMusicUtils. setResult must run before finish for the caller to
        // receive it.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (action == null) {
            action = new Action();
        }
        action.setCommand("hope order play");
        action.setActionName(getActionName());
        action.setName(getActionName());
        // Names and ids are both taken from selectedList in the same order, so getSelectedList can
        // pair them back up by index.
        action.setPluseData(HopeMusicUtils.getHopeMusicIds(selectedList));
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_song_list);
        device = (Device) getIntent().getSerializableExtra("device");
        mMusicContext = MusicContext.getInstance();
        mMusicContext.setOnloadSongListener(this);
        mMusicContext.setServerStatusListener(this);
        mMusicContext.setDevice(device);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        rl_music = (RelativeLayout) findViewById(R.id.rl_music);
        lv_song = (PullRefreshView) findViewById(R.id.song_list);
        ErrorMaskView mErrorMaskView = (ErrorMaskView) findViewById(R.id.maskView);
        mViewController = new PullListMaskController(lv_song, mErrorMaskView);

        // Optional extra. When present, its saved ids pre-tick the matching rows once they load.
        action = (Action) getIntent().getSerializableExtra("action");
        //如果已经获得绑定的音乐动作
        if (action != null) {
            getSelectedList(action);
        }

        adapter = new SongAdapter(this);
        lv_song.setAdapter(adapter);

        lv_song.setOnUpDownListener(new OnUpDownListener() {
            @Override
            public void onScrollUp() {
                //LvSong滚到了尾部
                if (lv_song.getLastVisiblePosition() == lv_song.getCount() - 1) {
                    if (localTotalSize < remoteTotalSize) {
                        GET_SONG_STATE = LOAD;
                        loadSongFromHopeServer(pageIndex, pageSize);
                    } else {
                        ToastUtil.showToast(R.string.no_more_songs);
                    }
                }
            }

            @Override
            public void onScrollDown() {

            }
        });

        //提供点击事件
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {

            @Override
            public void onClickFootView() {
                if (localTotalSize >= remoteTotalSize) {
                    ToastUtil.showToast(R.string.no_more_songs);
                } else {
                    GET_SONG_STATE = LOAD;
                    loadSongFromHopeServer(pageIndex, pageSize);
                }
            }
        });
        // Songs are requested only after loginCheckSuccess, never directly from here.
        if (NetworkUtil.isNetworkAvailable(BindSongListActivity.this)) {
            mMusicContext.loginHopeServer();
        } else {
            ToastUtil.showToast(R.string.net_not_connect);
        }
    }

    /**
     * Joins the selected song names with commas and writes a null name as empty. For example, A,
     * null, C becomes "A,,C", which keeps each name at its id's position.
     */
    private String getActionName() {
        StringBuilder selectedName = new StringBuilder();
        int listSize = selectedList.size();
        for (int i = 0; i < listSize; i++) {
            Song song = selectedList.get(i);
            if (song != null) {
                if (i == listSize - 1) {
                    selectedName.append(song.getHopeMusicName() != null ? song.getHopeMusicName() : "");
                } else {
                    selectedName.append(song.getHopeMusicName() != null ? song.getHopeMusicName() : "").append(",");
                }
            }
        }

        return selectedName.toString();
    }

    /**
     * pluseData is either a bare JSON id array or an object whose "playList" value is that array.
     * The branch is chosen by a plain text search, so "[12,34]" and {"playList":[12,34]} both
     * yield ids 12 and 34.
     */
    private void getSelectedList(Action action) {
        if (action != null) {
            String pluseData = action.getPluseData();
            if (!StringUtil.isEmpty(pluseData)) {
                try {
                    JSONArray array;
                    if (!pluseData.contains("playList")) {
                        array = new JSONArray(pluseData);
                    } else {
                        JSONObject object = new JSONObject(pluseData);
                        String string = object.getString("playList");
                        array = new JSONArray(string);
                    }

                    // Both lists are cleared together so they stay parallel.
                    positionList.clear();
                    selectedList.clear();
                    int len = array.length();
                    // Until its row loads, each saved song stands in with its id and its saved name.
                    String[] names = StringUtil.isEmpty(action.getActionName()) ? new String[0] : action.getActionName().split(",");
                    for (int i = 0; i < len; i++) {
                        //因为需要构造出歌单的Java对象
                        Song song = new Song();
                        song.setHopeMusicId(array.getInt(i));
                        song.setHopeMusicName(i < names.length ? names[i] : null);
                        selectedList.add(song);
                        positionList.add(array.getInt(i) + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
    }

    /**
     * 加载音乐
     *
     * @param pageIndex
     * @param pageSize
     */
    private void loadSongFromHopeServer(int pageIndex, int pageSize) {
        // Two guards: no network means a toast and no request, and a request already in flight
        // means the call is ignored. onStateChange, TOAST_WHAT and netError are the places that
        // clear the flag.
        if (!NetworkUtil.isNetworkAvailable(BindSongListActivity.this)) {
            ToastUtil.showToast(R.string.net_not_connect);
            return;
        }
        if (isLoadingSong) {
            return;
        }
        isLoadingSong = true;
        GET_SONG_STATE = LOAD;
        // The bar is shown through the handler, so it is drawn on the main thread.
        mHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
        mMusicContext.getSong(pageIndex, pageSize);//请求最新歌曲列表
    }

    @Override
    public void deviceNoExist(String s) {
        // Closes the screen without setting a result.
        ToastUtil.showMessage(mContext.getResources().getString(R.string.device_no_bind));
        finish();
    }

    @Override
    public void loginCheckSuccess(long time) {
        // The time argument is unused. Posting the load keeps the request and its progress bar on
        // the handler's thread.
        Message msg = mHandler.obtainMessage(LOAD_SONG_WAHT);
        mHandler.sendMessage(msg);
    }

    @Override
    public void netError() {
        // Clears only the in-flight flag, so a later scroll or footer tap can retry.
        isLoadingSong = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMusicContext != null) {
            mMusicContext.release();
        }
        if (mHandler != null) {
            // Drops queued refresh and toast messages so none reach the views after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 加载音乐返回音乐集合时候触发
     *
     * @param s
     */
    @Override
    public void onDeviceStateChange(DeviceSongBean s) {

        // Hands the loaded page to the handler, which calls onStateChange.
        Message msg = mHandler.obtainMessage(REFRESH_WHAT);
        msg.obj = s;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onLoadSongError(String s) {
        Message msg = mHandler.obtainMessage(TOAST_WHAT);
        msg.obj = s;
        mHandler.sendMessage(msg);
    }

    /**
     * 处理获取的音乐
     *
     * @param s
     */
    public void onStateChange(final DeviceSongBean s) {
        // Ignores pages that arrive after the activity starts finishing.
        if (!isFinishingOrDestroyed()) {
            isLoadingSong = false;
            navigationBar.cancelLoadProgressBar();
            if (adapter == null || s == null) {
                return;
            }

            // -1 marks that no response has arrived yet, so the first one starts counting from
            // zero.
            if (localTotalSize == -1) {
                localTotalSize = 0;
            }
            remoteTotalSize = s.getTotal();
            ArrayList<Song> temp = null;
            if (s.getMusicList() != null) {
                temp = s.getMusicList();
            }
            // pageIndex advances only when a non-null list arrives, so a response with no list
            // makes the next request ask for the same page again.
            if (GET_SONG_STATE == LOAD) {   //下拉加载时
                if (temp != null) {
                    pageIndex++;
                    adapter.loadMoreList(temp);
                }
            }

            if (temp == null) {
                localTotalSize += 0;
            } else {
                localTotalSize += temp.size();
            }
            // Example with 45 remote songs and pages of 20: counts reach 20, 40 and then 45, and
            // only the third response shows LIST_NO_MORE.
            if (localTotalSize >= remoteTotalSize) {
                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            } else {
                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
            }

        }
    }

    /**
     * Rows show their tick from positionList by song id, not by position, so ticks survive paging
     * and view recycling.
     */
    private class SongAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Song> songList = new ArrayList<Song>();

        public SongAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            int size = 0;
            if (songList != null) {
                size = songList.size();
            }
            // Side effect: the music area is shown or hidden each time the list asks for the
            // count.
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_song, null);
                viewHolder = new ViewHolder();
                viewHolder.root_layout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
                viewHolder.songName = (TextView) convertView.findViewById(R.id.song_name_tv);
                viewHolder.singer_name_tv = (TextView) convertView.findViewById(R.id.singer_name_tv);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.songName.setText(songList.get(position).getHopeMusicName());
            viewHolder.singer_name_tv.setText(songList.get(position).getHopeAuthorName());
            Song song = songList.get(position);
            String pos = song.getHopeMusicId() + "";
            // A row is ticked when its id is in positionList, whether the id came from the saved
            // action or from a tap.
            boolean contains = positionList.contains(pos);
            Drawable drawable = ThemeDrawables.getInstance().getTopicDrawable(getResources().getDrawable(R.drawable.checkitemcheck));
            Drawable drawable1 = getResources().getDrawable(R.drawable.checkitemuncheck);
            viewHolder.imageView.setImageDrawable(contains ? drawable : drawable1);
            // A ticked row whose Song is not found in selectedList replaces the entry at the same
            // index. That entry may have been built from the saved action with only an id and a
            // saved name, and it is swapped for the loaded song.
            if (contains) {
                int index = positionList.indexOf(pos);
                if (!selectedList.contains(song)) {
                    selectedList.remove(index);
                    selectedList.add(index, song);
                }
            } else {
                // Unticked rows are removed from selectedList whenever they are drawn.
                if (selectedList != null) {
                    selectedList.remove(song);
                }
            }
            viewHolder.root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is read from positionList at tap time, not from the image, so
                    // the toggle follows the stored selection.
                    check(viewHolder.imageView, !positionList.contains(songList.get(position).getHopeMusicId() + ""), position);
                }
            });
            return convertView;
        }

        /**
         * Adds or removes the id and the Song together at the ends of both lists to keep them
         * parallel. The String argument makes positionList.remove remove by value, not by index.
         */
        private void check(ImageView imageView, boolean isChecked, int position) {
            if (isChecked) {
                try {
                    positionList.add(songList.get(position).getHopeMusicId() + "");
                    selectedList.add(songList.get(position));
                    Drawable drawable = ThemeDrawables.getInstance().getTopicDrawable(getResources().getDrawable(R.drawable.checkitemcheck));
                    imageView.setImageDrawable(drawable);
                } catch (IndexOutOfBoundsException e) {

                }
            } else {
                try {
                    positionList.remove(songList.get(position).getHopeMusicId() + "");
                    selectedList.remove(songList.get(position));
                    Drawable drawable = getResources().getDrawable(R.drawable.checkitemuncheck);
                    imageView.setImageDrawable(drawable);
                } catch (IndexOutOfBoundsException e) {

                }
            }
        }

        /**
         * Appends a page and redraws; a null list is ignored.
         */
        public void loadMoreList(ArrayList<Song> list) {
            if (list != null) {
                songList.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * Caches a recycled row's views so getView can skip findViewById after the first inflate.
         */
        private class ViewHolder {
            private TextView songName;
            private ImageView imageView;
            private RelativeLayout root_layout;
            private TextView singer_name_tv;

        }
    }

}
