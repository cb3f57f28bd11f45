/*
 * Shows one device's songs, fetched in pages of PAGE_SIZE through MusicContext and drawn by an
 * inner adapter, and a bottom bar fed by player callbacks. Paging depends on three fields: loading
 * while a request is out, loadFailed after an error, and total from the last page, so a page is
 * asked for only when none is pending and fewer than total songs are held. Player events update
 * playing, currentMusicId and currentStatus, which the bar and the row colours both read. Taps
 * become HopeCmd objects passed to an OnCmdSendListener, which must be set before any command can
 * go out.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.homemate.model.device.music.Song;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲列表: the songs of a Hope music panel, loaded page by page from the Hope server once the
 * login succeeded, with a bar at the bottom for the playing song (cover, name, singer, play/pause,
 * next). Tapping a song plays it ("playex" with its music id), tapping the bar opens the play
 * screen. Player callbacks may come from the server's thread, so every view change is posted to
 * the main thread.
 */
public class SongListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /** Songs asked for per page. */
    private static final int PAGE_SIZE = 20;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared with SongListAdapter; every change to it happens on the main thread, either in posted
     * runnables or in list callbacks.
     */
    private final List<Song> songs = new ArrayList<>();
    /**
     * Song count the server reported; it stays 0 until a page arrives, which also keeps loadMore
     * from asking before the first page.
     */
    private int total;
    private boolean loading;
    /** A page failed to load; no page is asked for until the user scrolls or logs in again. */
    private boolean loadFailed;
    private boolean playing;
    /**
     * Starting value before any player report; rows are coloured by comparing their Hope music id
     * with it.
     */
    private int currentMusicId = -1;
    private MusicStatus currentStatus;
    private Device device;
    private OnCmdSendListener onCmdSendListener;

    private ListView songListView;
    private TextView emptyView;
    private TextView songTitleView;
    private TextView singerView;
    private CircleImageView coverView;
    private ImageView playPauseButton;
    private SongListAdapter adapter;

    public void setOnCmdSendListener(OnCmdSendListener onCmdSendListener) {
        this.onCmdSendListener = onCmdSendListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hope_song_list, container, false);
        if (getArguments() != null) {
            // Without a "device" argument the title keeps the text from the layout.
            device = (Device) getArguments().getSerializable("device");
        }
        TextView titleView = rootView.findViewById(R.id.title);
        if (titleView != null && device != null) {
            titleView.setText(device.getDeviceName());
        }
        songListView = rootView.findViewById(R.id.song_list);
        emptyView = rootView.findViewById(R.id.empty_view);
        songTitleView = rootView.findViewById(R.id.song_title);
        singerView = rootView.findViewById(R.id.singer_name);
        coverView = rootView.findViewById(R.id.song_img);
        playPauseButton = rootView.findViewById(R.id.play_pause_btn);
        rootView.findViewById(R.id.play_rl).setOnClickListener(this);
        rootView.findViewById(R.id.play_next).setOnClickListener(this);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        adapter = new SongListAdapter();
        songListView.setAdapter(adapter);
        songListView.setOnItemClickListener(this);
        songListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change, such as the user starting a drag, clears the failure,
                // so the next onScroll at the bottom tries again.
                loadFailed = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row came into sight: the next page is asked for, if any is left.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
        // The views exist now, so a status that arrived earlier gets drawn; before this point
        // refreshStatusBar returns early.
        refreshStatusBar();
        return rootView;
    }

    private void loadSongs(int index) {
        // Set before the request so that the repeated onScroll calls at the bottom do not ask for
        // the same page again; onDeviceStateChange or onLoadSongError clears it.
        loading = true;
        MusicContext.getInstance().getSong(index, PAGE_SIZE);
    }

    private void loadMore() {
        // Example: 20 songs held of a total of 45 and nothing pending asks for the page starting
        // at index 20; with 45 of 45 nothing is asked.
        if (!loading && !loadFailed && songs.size() < total) {
            loadSongs(songs.size());
        }
    }

    /** Logged in to the Hope server: the first page of songs is loaded. */
    @Override
    public void onLoginSuccess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // List and total are reset before page 0 is requested, so that page, which
                // onDeviceStateChange appends, becomes the whole list.
                songs.clear();
                total = 0;
                loadFailed = false;
                refreshList();
                loadSongs(0);
            }
        });
    }

    /** A page of songs arrived; the first page replaces the list, later ones are appended. */
    public void onDeviceStateChange(final DeviceSongBean deviceSongBean) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared even when the page is null, so paging is not left blocked.
                loading = false;
                if (deviceSongBean == null) {
                    return;
                }
                // Each page overwrites total, so the latest count from the server decides whether
                // loadMore asks for more.
                total = deviceSongBean.getTotal();
                if (deviceSongBean.getMusicList() != null) {
                    songs.addAll(deviceSongBean.getMusicList());
                }
                refreshList();
            }
        });
    }

    public void onLoadSongError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                // The flag keeps onScroll from asking for the same page again right away while the
                // last row is still in view.
                loadFailed = true;
                refreshList();
                ToastUtil.showToast(R.string.allone_error_data_tip);
            }
        });
    }

    private void refreshList() {
        // Callbacks can arrive before onCreateView has created the adapter and views.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The empty text also shows while page 0 is loading, because the list was cleared first.
        emptyView.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Shows the playing song and the play state in the bottom bar. */
    public void refreshStatusBar() {
        // Null until onCreateView ran; the status waits in currentStatus and is drawn later.
        if (songTitleView == null) {
            return;
        }
        if (currentStatus != null) {
            songTitleView.setText(currentStatus.getMusName());
            singerView.setText(currentStatus.getMusAut());
            // If the status has an empty cover address, the previous cover stays, because
            // downloadFile leaves the view untouched.
            ImageBlurManager.downloadFile(coverView, currentStatus.getMusImg());
        } else {
            songTitleView.setText("");
            singerView.setText("");
        }
        // The icon shows what a tap would do: pause while playing, play while paused, matching the
        // command chosen in onClick.
        playPauseButton.setImageResource(playing ? R.drawable.pause_selector : R.drawable.play_selector);
    }

    /** Asks the panel again for what it plays; the answer comes back through musicStatus. */
    public void refreshMusicStatus() {
        MusicContext.getInstance().queryMusicStatus();
    }

    @Override
    public void musicStatus(final MusicStatus musicStatus) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null status is stored as well, which blanks the bar, but currentMusicId keeps
                // its last value.
                currentStatus = musicStatus;
                if (musicStatus != null) {
                    currentMusicId = musicStatus.getMusId();
                }
                refreshStatusBar();
                // Rows are redrawn because the highlighted song follows currentMusicId.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void play(final int musId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // playing is set here without waiting for a status, so the button changes at once.
                currentMusicId = musId;
                playing = true;
                refreshStatusBar();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The name and cover of the new song come with the next status.
        refreshMusicStatus();
    }

    @Override
    public void start() {
        // start and pause only change the play flag and redraw the bar; the song shown stays the
        // same.
        setPlaying(true);
    }

    @Override
    public void pause() {
        setPlaying(false);
    }

    @Override
    public void next() {
        // The song changed but no id comes with this callback, so the status is queried again to
        // learn which song it is.
        refreshMusicStatus();
    }

    @Override
    public void pre() {
        refreshMusicStatus();
    }

    @Override
    public void netError() {
        // A network error leaves the bar showing paused, with the last song still displayed.
        setPlaying(false);
    }

    @Override
    public void offline() {
        setPlaying(false);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(R.string.device_offline);
            }
        });
    }

    private void setPlaying(final boolean isPlaying) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is written on the main thread, the same thread on which onClick reads
                // it to choose between pause and play.
                playing = isPlaying;
                refreshStatusBar();
            }
        });
    }

    @Override
    public void onBack() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void sendCmd(HopeCmd cmd) {
        // Without a listener the command is dropped and only logged; nothing tries to send it
        // again.
        if (onCmdSendListener != null) {
            onCmdSendListener.sendCmd(cmd);
        } else {
            MyLogger.wulog().w("onCmdSendListener is null, " + cmd.getCmd() + " not sent");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBack();
        } else if (id == R.id.play_rl) {
            if (getActivity() instanceof MusicActivity) {
                ((MusicActivity) getActivity()).goToPlayFragment();
            }
        } else if (id == R.id.play_pause_btn) {
            // The command follows the local flag, which changes when the player's start or pause
            // callback arrives, not when the button is tapped.
            sendCmd(new HopeCmd(playing ? "pause" : "play"));
        } else if (id == R.id.play_next) {
            sendCmd(new HopeCmd("next"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position < songs.size()) {
            // playex carries the song's Hope music id, the same id that play reports and that rows
            // compare against currentMusicId.
            sendCmd(new HopeCmd("playex", songs.get(position).getHopeMusicId()));
        }
    }

    /**
     * Holds no data of its own: it reads the fragment's songs and currentMusicId, so it must be
     * notified after each change to them.
     */
    private class SongListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Song getItem(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            TextView nameView;
            TextView singerNameView;
            // Rows built below are LinearLayouts with the name at child 0 and the singer at child
            // 1; any other convertView is ignored and a new row is built.
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
                nameView = (TextView) row.getChildAt(0);
                singerNameView = (TextView) row.getChildAt(1);
            } else {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                int padding = CommonUtil2.dpToPxRounded(parent.getContext(), 12);
                row.setPadding(padding, padding / 2, padding, padding / 2);
                nameView = new TextView(parent.getContext());
                singerNameView = new TextView(parent.getContext());
                singerNameView.setTextColor(Color.GRAY);
                row.addView(nameView);
                row.addView(singerNameView);
            }
            Song song = songs.get(position);
            nameView.setText(song.getName());
            String singer = song.getSinger();
            // Text and colour are set on every bind because a recycled row keeps the values of the
            // song it showed before.
            singerNameView.setText(TextUtils.isEmpty(singer) ? "" : singer);
            // The playing song is shown in the theme's accent color.
            nameView.setTextColor(song.getHopeMusicId() == currentMusicId ? Color.parseColor("#3DBF7E") : Color.BLACK);
            return row;
        }
    }
}
