/*
 * Keeps its own copy of the songs, filled at construction, replaced by freshSongList and extended
 * by loadMoreList, and draws each one as a two-line row built in code. Two fields, playIndex and
 * playing, decide how the current row looks and what a tap reports, and every setter calls
 * notifyDataSetChanged so the list redraws at once. Songs are matched by songId rather than by
 * object, so a refresh keeps the mark on the same song even when its position moves.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.device.HopeMusic.listener.OnSelectedSongListener;
import com.zenlavex.homemate.model.device.music.Song;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a song list (name and singer). The song the player has (playIndex) is drawn in the accent
 * color while playing and in bold while paused. A tap goes to the OnSelectedSongListener.
 */
public class SongAdapter extends BaseAdapter {
    private static final int ACCENT_COLOR = Color.parseColor("#3DBF7E");

    private final Context context;
    /**
     * Caller lists are copied in, but getSongList hands out this same list, so changes made
     * through it skip notifyDataSetChanged.
     */
    private final ArrayList<Song> songList = new ArrayList<>();
    private OnSelectedSongListener onSongChangeListener;
    /** Position of the player's song in the list, -1 when it is not in the list. */
    private int playIndex = -1;
    private boolean playing;

    public SongAdapter(Context context, List<Song> songs) {
        this.context = context;
        if (songs != null) {
            songList.addAll(songs);
        }
    }

    public void setOnSongChangeListener(OnSelectedSongListener onSongChangeListener) {
        this.onSongChangeListener = onSongChangeListener;
    }

    /** Replaces the list (first page or refresh). */
    public void freshSongList(List<Song> songs) {
        // The marked song is taken before clearing and then looked up again by id: marked at 3 and
        // now at 5 in the new list gives playIndex 5, and a song that is gone gives -1.
        Song current = playIndex >= 0 && playIndex < songList.size() ? songList.get(playIndex) : null;
        songList.clear();
        if (songs != null) {
            songList.addAll(songs);
        }
        playIndex = indexOf(current);
        notifyDataSetChanged();
    }

    /** Appends the next page. */
    public void loadMoreList(List<Song> songs) {
        // Appending leaves existing positions unchanged, so playIndex stays correct without a new
        // lookup.
        if (songs != null) {
            songList.addAll(songs);
        }
        notifyDataSetChanged();
    }

    public ArrayList<Song> getSongList() {
        return songList;
    }

    /** Marks the player's song; a song missing from the list marks none. */
    public void selectSong(Song song) {
        playIndex = indexOf(song);
        notifyDataSetChanged();
    }

    public void setPlayIndex(int playIndex) {
        // Taken as given with no range check; a value outside the list simply matches no row in
        // getView.
        this.playIndex = playIndex;
        notifyDataSetChanged();
    }

    /** The player's play state: 1 playing, anything else paused. */
    public void setMusicStatus(int status) {
        // Example: status 2 sets playing to false, so the current row stays bold but turns black.
        playing = status == 1;
        notifyDataSetChanged();
    }

    public void setPaly() {
        playing = true;
        notifyDataSetChanged();
    }

    public void setPause() {
        playing = false;
        notifyDataSetChanged();
    }

    private int indexOf(Song song) {
        // A song without an id can never match, so passing one marks no row.
        if (song == null || song.getSongId() == null) {
            return -1;
        }
        for (int i = 0; i < songList.size(); i++) {
            if (song.getSongId().equals(songList.get(i).getSongId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return songList.size();
    }

    @Override
    public Song getItem(int position) {
        return songList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView nameView;
        TextView singerView;
        // A recycled row is reused only when it is the LinearLayout built below, whose name and
        // singer views sit at child 0 and 1.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            nameView = (TextView) row.getChildAt(0);
            singerView = (TextView) row.getChildAt(1);
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 12 dp converted to pixels on the sides and half that value above and below.
            int padding = CommonUtil2.dpToPxRounded(context, 12);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            nameView = new TextView(context);
            singerView = new TextView(context);
            singerView.setTextColor(Color.GRAY);
            row.addView(nameView);
            row.addView(singerView);
        }
        final Song song = songList.get(position);
        nameView.setText(song.getName());
        // A null or empty singer becomes an empty string, so a recycled row does not keep the
        // singer of the song it showed before.
        singerView.setText(TextUtils.isEmpty(song.getSinger()) ? "" : song.getSinger());
        boolean current = position == playIndex;
        // Colour and bold are set on every bind, in both directions, because a recycled row still
        // carries the style of its last song.
        nameView.setTextColor(current && playing ? ACCENT_COLOR : Color.BLACK);
        nameView.getPaint().setFakeBoldText(current);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSongChangeListener != null) {
                    // playIndex and playing are read at tap time rather than at bind time, so the
                    // tap reports any change made since the row was drawn.
                    boolean isCurrent = position == playIndex;
                    // The second argument tells whether the tapped song is the player's song; the
                    // third tells whether it is that song and is playing right now.
                    onSongChangeListener.onSelectedSong(song, isCurrent, isCurrent && playing);
                }
            }
        });
        return row;
    }
}
