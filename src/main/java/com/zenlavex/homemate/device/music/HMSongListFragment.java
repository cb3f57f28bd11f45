/*
 * Shows a device's song list under a mini player header. Song pages arrive through
 * SongListPresenter callbacks, and play state, the current song and progress come from the
 * presenter, the stored device property status and the shared SongTimerManager. Play-state and
 * progress callbacks post message codes to mHandler, which applies them to the adapter and the
 * circular progress bar. GET_SONG_STATE must be set to FRESH or LOAD before each query, because
 * refreshMusic uses it to choose between replacing and appending rows. Playback commands go
 * through the hosting HMMusicActivity, and the header's play area opens its play screen.
 */
package com.zenlavex.homemate.device.music;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.device.HopeMusic.ImageBlurManager;
import com.zenlavex.homemate.device.HopeMusic.SongAdapter;
import com.zenlavex.homemate.device.HopeMusic.SongTimerManager;
import com.zenlavex.homemate.device.HopeMusic.listener.OnSelectedSongListener;
import com.zenlavex.homemate.device.HopeMusic.util.GsonUtils;
import com.zenlavex.homemate.view.CircleImageView;
import com.zenlavex.homemate.device.HopeMusic.widget.CircleProgressBar;
import com.zenlavex.homemate.model.device.music.Song;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.OnUpDownListener;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述:歌单列表详情
 */

public class HMSongListFragment extends BaseMusicFragment implements OnSelectedSongListener,
        MusicContract.SongListView, MusicContract.MusicView, CircleProgressBar.StateChangeListener, View.OnClickListener, SongTimerManager.OnPlayProgress {
    /**
     * Minimum gap in milliseconds between accepted song taps; quicker taps are ignored by
     * onSelectedSong.
     */
    private static final int CLICK_PROTECT_TIME = 500;
    private RelativeLayout heard;//标题栏
    private TextView singer_name;//歌手名称
    private TextView song_title;//歌曲标题

    private CircleProgressBar progressBar;//进度圈
    private CircleImageView song_img;//歌曲图片


    private TextView title_tv;
    private TextView sub_title_tv;
    private PullRefreshView listView;//界面上的 Listview
    private PullListMaskController mViewController;
    private SongAdapter adapter;
    /**
     * FRESH and LOAD are the values of GET_SONG_STATE that make refreshMusic replace or append the
     * adapter rows.
     */
    private static final int FRESH = 0;//刷新
    private static final int LOAD = 1;//加载更多
    /**
     * Page size, used to turn the current row count into the next page number for loadMoreSongs.
     */
    private static final int PAGE_COUNT = 20;//每页歌曲数

    /**
     * Message codes handled by mHandler: START, PAUSE and FINISH change the play state, and
     * PROGRESS and PLAYING move the progress ring.
     */
    private static final int START_WHAT = 2;
    private static final int PAUSE_WHAT = 3;
    private static final int PLAYING_WHAT = 5;
    private static final int FINISH_WHAT = 6;
    private static final int PROGRESS_WHAT = 7;
    private static final int GO_PLAY_WHAT = 8;
    private static final int OFFLINE_WHAT = 9;

    private SongListPresenter mSongListPresenter;
    /**
     * Set by onSelectedSong and cleared by the GO_PLAY_WHAT case, so one selection opens the play
     * screen at most once.
     */
    private boolean isGotoPlay;//是否去播放歌曲页面
    /**
     * Total song count last reported by the presenter.
     */
    private int remoteTotalSize = 0;
    /**
     * Rows received since the last fresh load, or -1 until the first result arrives; compared with
     * remoteTotalSize to decide whether more pages exist.
     */
    private int localTotalSize = -1;
    /**
     * Last song and position parsed from stored device status; stateChange plays this song when
     * the ring is checked.
     */
    private CurrentSongValue currentSongValue;
    /**
     * Holds -1 until onResume or a listener sets FRESH or LOAD; with any other value refreshMusic
     * updates the counts but leaves the adapter rows unchanged.
     */
    private int GET_SONG_STATE = -1;

    /**
     * Created without an explicit Looper, so messages run on the looper of the thread that
     * constructs the fragment; the callbacks route their UI changes through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_WHAT:
                    adapter.setPaly();
                    progressBar.setChecked(true);
                    break;
                case PAUSE_WHAT:
                    // Pausing also stops the local timer, so the ring no longer advances.
                    SongTimerManager.getInstance().pausePlay();
                    adapter.setPause();
                    progressBar.setChecked(false);
                    break;
                case PROGRESS_WHAT:
                    // msg.obj must hold a Long: senders box long values, and an Integer here would
                    // throw ClassCastException.
                    long currentProgress = ((long) msg.obj);
                    progressBar.setProgress(currentProgress);
                    break;
                case GO_PLAY_WHAT:
                    if (isGotoPlay) {
                        isGotoPlay = false;
                        getToSongPlayFragment();
                    }
                    break;
                case PLAYING_WHAT:
                    long progress = ((long) msg.obj);
                    MyLogger.wulog().i("progress=" + progress);
                    progressBar.setProgress(progress);
                    break;
                case FINISH_WHAT:
                    // -1 clears the playing-row highlight in the adapter.
                    adapter.setPlayIndex(-1);
                    progressBar.finsh();
                    break;
                case OFFLINE_WHAT:
                    ToastUtil.showToast(getActivity().getString(R.string.device_offline));
                    break;
                case 0:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_music_list, null);
        heard = (RelativeLayout) rootView.findViewById(R.id.heard);
        // When StatusBarHelper reports support, the title bar is pushed down by the status bar
        // height so it is not covered.
        if (StatusBarHelper.isSupported()) {
            int height = PhoneUtil.getStatusHeight(getActivity());
            heard.setPadding(0, height, 0, 0);
        }
        singer_name = (TextView) rootView.findViewById(R.id.singer_name);
        song_title = (TextView) rootView.findViewById(R.id.song_title);
        progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressBar);
        String fontColor = AppSettingUtil.getFontColor();
        // Only a non-empty theme color recolors the ring; a string that Color.parseColor cannot
        // read would throw IllegalArgumentException.
        if (!TextUtils.isEmpty(fontColor)) {
            progressBar.setBound_color(Color.parseColor(fontColor));
        }
        song_img = (CircleImageView) rootView.findViewById(R.id.song_img);
        progressBar.setStateChangeListener(this);
        listView = (PullRefreshView) rootView.findViewById(R.id.song_list);
        ErrorMaskView errorMaskView = (ErrorMaskView) rootView.findViewById(R.id.maskView);
        mViewController = new PullListMaskController(listView, errorMaskView);
        adapter = new SongAdapter(getActivity(), new ArrayList<Song>(0));
        adapter.setOnSongChangeListener(this);
        listView.setAdapter(adapter);
        rootView.findViewById(R.id.play_rl).setOnClickListener(this);
        ViewGroup head = (ViewGroup) rootView.findViewById(R.id.heard);
        head.findViewById(R.id.head_right_ibtn)
                .setBackgroundResource(R.drawable.btn_navbar_setting_black);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        head.findViewById(R.id.head_right_ibtn).setOnClickListener(this);
        title_tv = (TextView) rootView.findViewById(R.id.title);
        sub_title_tv = (TextView) rootView.findViewById(R.id.sub_title);
        // The settings button is shown only to family admins; INVISIBLE keeps its space in the
        // header.
        head.findViewById(R.id.head_right_ibtn).setVisibility(FamilyManager.isAdminFamilyByCurrentFamily() ? View.VISIBLE : View.INVISIBLE);
        initListener();
        // The arguments are applied before the presenter is built with device and the first page
        // is requested.
        Bundle data = getArguments();
        setData(data);
        mSongListPresenter = new SongListPresenter(mAppContext, device, this);
        // The answer is handled by refreshMusic according to the value GET_SONG_STATE has when it
        // arrives.
        mSongListPresenter.queryNewSongs(2);
        return rootView;
    }


    private void initListener() {
        // Registers this fragment as the timer's progress listener, so playProgress and playFinish
        // reach mHandler.
        SongTimerManager.getInstance().initPlay();
        SongTimerManager.getInstance().setOnPlayProgress(this);
        listView.setOnUpDownListener(new OnUpDownListener() {
            @Override
            public void onScrollUp() {
                // Loads the next page only when the last row is visible and the presenter still
                // has songs.
                if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                    if (!mSongListPresenter.isLoadedAllSongs()) {
                        GET_SONG_STATE = LOAD;
                        // Gives the next 1-based page: 40 rows gives 40/20+1 = 3, and a partly
                        // filled page such as 45 rows also gives 3.
                        int offSet = adapter.getCount() / PAGE_COUNT + 1;
                        mSongListPresenter.loadMoreSongs(offSet, 2);
                    }
                }
            }

            @Override
            public void onScrollDown() {

            }
        });
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // Tapping the footer sends the same next-page request as scrolling to the end.
                if (!mSongListPresenter.isLoadedAllSongs()) {
                    GET_SONG_STATE = LOAD;
                    int offSet = adapter.getCount() / PAGE_COUNT + 1;
                    mSongListPresenter.loadMoreSongs(offSet, 2);
                }
            }
        });
        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // FRESH must be set before querying, so the answer replaces the rows and resets
                // the local count.
                GET_SONG_STATE = FRESH;
                mSongListPresenter.queryNewSongs(2);
                MyLogger.kLog().d("Do nothing");
            }
        });
    }


    public void setTitle(String title, String subTitle) {
        title_tv.setText(title);
        sub_title_tv.setText(subTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Results that arrive after the fragment resumes replace the list until a listener
        // switches to LOAD.
        GET_SONG_STATE = FRESH;
        refreshStatusBar();
        loadInitStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, it re-registers with the shared timer and reapplies
        // the stored status.
        if (!hidden) {
            refreshStatusBar();
            SongTimerManager.getInstance().setOnPlayProgress(this);
            loadInitStatus();
        }
    }

    /**
     * 刷新状态栏
     */
    public void refreshStatusBar() {
        // Makes the status bar transparent. Dark status bar text is set only when the title bar
        // exists and StatusBarHelper reports support.
        StatusBarHelper.setStatusBarColorAndDark(getActivity(), getActivity().getResources().getColor(R.color.tran), true);
        if (heard != null) {
            if (StatusBarHelper.isSupported()) {
                StatusBarHelper.setStatusBarDarkIcons(getActivity(), true);
            }
        }
    }

    /**
     * 获取设备属性状态
     */
    private void loadInitStatus() {
        // Property names read from the local status store; each returned row is dispatched to the
        // matching view callback.
        List<String> propertyStrs = new ArrayList<>();
        propertyStrs.add("music_current_song");
        propertyStrs.add("music_play_status");
        propertyStrs.add("music_play_mode");
        propertyStrs.add("music_audio_effect");
        propertyStrs.add("volume");
        List<DevicePropertyStatus> propertyStatus = DevicePropertyStatusDao.getInstance().getDeviceProgertyStatusList(device.getUid(), propertyStrs);
        if (CollectionUtils.isNotEmpty(propertyStatus)) {
            for (DevicePropertyStatus status : propertyStatus) {
                switch (status.getProperty()) {
                    case "music_current_song":
                        String music_current_song = status.getValue();
                        if (music_current_song != null) {
                            // A value stored as a JSON string literal loses its outer quotes
                            // before it is parsed into CurrentSongValue.
                            if (music_current_song.startsWith("\"")
                                    && music_current_song.endsWith("\"")) {
                                music_current_song = music_current_song.substring(1, music_current_song.length() - 1);
                            }
                            currentSongValue = GsonUtils.parseJson(music_current_song, CurrentSongValue.class);
                            if (currentSongValue != null) {
                                onRefreshSongPlayStatus(currentSongValue.getSong(), currentSongValue.getPosition());
                            }
                        }
                        break;
                    case "music_play_status":
                        String music_play_status = status.getValue();
                        // Integer.parseInt throws NumberFormatException on a null or non-numeric
                        // stored value, and the same holds for the three cases below.
                        onPlayStatus(Integer.parseInt(music_play_status));
                        break;
                    case "music_play_mode":
                        String music_play_mode = status.getValue();
                        onRefreshSongPlayMode(Integer.parseInt(music_play_mode));
                        break;
                    case "music_audio_effect":
                        String audioEffect = status.getValue();
                        onRefreshAudioEffect(Integer.parseInt(audioEffect));
                        break;
                    case "volume":
                        String volume = status.getValue();
                        int volumeInt = Integer.parseInt(volume);
                        // A stored volume of 0 is reported as muted.
                        onMute(volumeInt == 0, volumeInt);
                        break;

                }
            }
        }
    }

    /**
     * 收到新的歌曲列表之后的界面刷新
     */
    private void refreshMusic(int count, List<Song> list) {
        // Results are dropped before the view is built or when the list is null.
        if (adapter == null || list == null) {
            return;
        }
        if (localTotalSize == -1) {
            localTotalSize = 0;
        }
        remoteTotalSize = count;
        // FRESH replaces the rows and restarts the local count, LOAD appends, and any other state
        // leaves the rows untouched.
        if (GET_SONG_STATE == FRESH) {
            localTotalSize = 0;
            adapter.freshSongList(list);
            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
        } else if (GET_SONG_STATE == LOAD) {
            adapter.loadMoreList(list);
        }
        localTotalSize += list != null ? list.size() : 0;
        // The header text needs resources, so it is updated only while the fragment is visible.
        if (isFragmentVisible()) {
            String songTotalSize = count + getResources().getString(R.string.songs);
            setTitle(getResources().getString(R.string.my_songs), songTotalSize);
        }
        MyLogger.wulog().i("localTotalSize=" + localTotalSize);
        // With 45 remote songs, a fresh page of 20 gives 20 < 45 and the footer offers more; loads
        // of 20 and then 5 reach 45 and the list is marked complete.
        if (localTotalSize >= remoteTotalSize) {
            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        } else {
            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
        }
    }


    @Override
    public void stateChange(boolean isCheck) {
        MyLogger.kLog().d("isCheck:" + isCheck);
        // A checked ring plays the last known current song, or does nothing if none is known; an
        // unchecked ring pauses on the device.
        if (getMusicActivity() != null) {
            if (isCheck) {
                if (currentSongValue != null) {
                    getMusicActivity().playSong(currentSongValue.getSong());
                }
            } else {
                getMusicActivity().pause();
            }
        }
    }

    @Override
    public void onSelectedSong(Song song, boolean isMatchSuccess, boolean isPlaying) {
        // Taps within CLICK_PROTECT_TIME of the previous one are ignored; an accepted tap plays
        // from position 0 and arms isGotoPlay.
        if (!ClickUtil.isFastClickWithin(CLICK_PROTECT_TIME)) {
            isGotoPlay = true;
            getMusicActivity().playSong(song, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.head_right_ibtn:
                getMusicActivity().goToSetDeviceActivity();
                break;
            case R.id.play_rl:
                getToSongPlayFragment();
                break;
        }
    }

    /**
     * 跳转到播放歌曲页面
     */
    private void getToSongPlayFragment() {
        ((HMMusicActivity) getActivity()).goToPlayFragment();
    }

    @Override
    public void onMusicControlResult(int errorCode) {
        // A nonzero code means the command failed, so the UI reverts to paused and shows the
        // error; 0 shows playing.
        if (errorCode != 0) {
            pause();
            ToastUtil.toastError(errorCode);
        } else {
            Message msg = mHandler.obtainMessage(START_WHAT);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onPlayStatus(int status) {
        adapter.setMusicStatus(status);
        // Status 1 is treated as playing; every other value goes through pause, which also stops
        // the local timer.
        if (status == 1) {
            Message msg = mHandler.obtainMessage(START_WHAT);
            mHandler.sendMessage(msg);
        } else {
            pause();
        }
    }

    private void pause() {
        Message msg = mHandler.obtainMessage(PAUSE_WHAT);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onRefreshSongPlayStatus(Song song, int position) {
        // Updates the header, highlights the row and restarts the timer from position, so the ring
        // tracks the device.
        singer_name.setText(song.getSinger());
        song_title.setText(song.getName());
        progressBar.setMax(song.getDuration());
        adapter.selectSong(song);
        ImageBlurManager.downloadFile(song_img, song.getImgPath());
        SongTimerManager.getInstance().setMaxAndCurrentProgress(song.getDuration(), position);
        SongTimerManager.getInstance().reStart();
        ArrayList<Song> songList = adapter.getSongList();
        // A song missing from a non-empty list triggers a fresh reload and a paused state; with an
        // empty list no reload is sent.
        if (CollectionUtils.isNotEmpty(songList)) {
            if (!isContainSong(songList, song)) {
                GET_SONG_STATE = FRESH;
                onPlayStatus(0);
                mSongListPresenter.queryNewSongs(2);
            }
        }
    }

    /**
     * 判断列表中是否存在这首歌曲
     */
    private boolean isContainSong(List<Song> songList, Song song) {
        // Matches by song id via equals; a null song or an empty list gives false, and each row's
        // id must be non-null.
        if (CollectionUtils.isNotEmpty(songList)) {
            if (song != null) {
                for (Song tempSong : songList) {
                    if (tempSong.getSongId().equals(song.getSongId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onRefreshSongList(int count, List<Song> list) {
        // Refresh and load-more results both go through refreshMusic; GET_SONG_STATE, not the
        // callback, decides between replacing and appending.
        refreshMusic(count, list);
    }

    @Override
    public void onLoadMoreSongs(int count, List<Song> list) {
        refreshMusic(count, list);
    }

    @Override
    public void onLoadSongsFail(int errorCode, boolean isLoadMore) {
        // Only the error toast is shown; the footer and refresh state are not changed here.
        ToastUtil.toastError(errorCode);
    }

    @Override
    public void onPlayingSongProgress(Song song, int progress) {
        Message msg = mHandler.obtainMessage(PROGRESS_WHAT);
        // Boxed as Long because mHandler casts msg.obj to long.
        msg.obj = (long) progress;
        mHandler.sendMessage(msg);
    }

    @Override
    public void playProgress(long position) {
        // Called by SongTimerManager with the timer's position and posted, so the ring updates on
        // the handler's thread.
        Message msg = mHandler.obtainMessage(PROGRESS_WHAT);
        msg.obj = position;
        mHandler.sendMessage(msg);
    }

    @Override
    public void playFinish() {
        // Posted so the FINISH case clears the highlight and finishes the ring on the handler's
        // thread.
        Message msg = mHandler.obtainMessage(FINISH_WHAT);
        mHandler.sendMessage(msg);
    }

    /**
     * The list screen shows no play mode, sound effect, volume or source: these reports only
     * matter on the play screen.
     */
    @Override
    public void onRefreshAudioEffect(int data) {
        MyLogger.kLog().d("audio effect:" + data);
    }

    @Override
    public void onMute(boolean isMute, int volume) {
        MyLogger.kLog().d("mute:" + isMute + ",volume:" + volume);
    }

    @Override
    public void onRefreshSongPlayMode(int model) {
        MyLogger.kLog().d("play mode:" + model);
    }

    @Override
    public void onRefreshAudioSource(int source) {
        MyLogger.kLog().d("audio source:" + source);
    }

    /**
     * 返回
     */
    public void back() {
        // Finishing the activity closes the whole music screen, not just this fragment; nothing
        // happens when the activity is gone.
        HMMusicActivity musicActivity = getMusicActivity();
        if (musicActivity != null) {
            musicActivity.finish();
        }
    }
}
