/*
 * Shows a device's play queue as a RecyclerView list, one row per Music, built from pages inserted
 * by addPage and trimmed by removeSongs. Each row shows "title - singer", with the singer part
 * smaller and grey. The song whose id matches the playing song's id is tinted instead. Each row's
 * body and remove button carry the row's Music as their tag and share one click listener from the
 * constructor, so that listener can tell which song was tapped. setPlayingMusic changes the
 * highlight, rebinds every row and reports where the new song sits.
 */
package com.zenlavex.homemate.device.music;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.SongViewHolder> {
    private Context context;
    private ArrayList<Music> musicList = new ArrayList<Music>();
    private View.OnClickListener clickListener;
    /**
     * Song used only for highlighting, matched by music id rather than by identity; it may be
     * null, which leaves every row unhighlighted.
     */
    private Music playingMusic;

    public PlayListAdapter(Context context, View.OnClickListener clickListener, Music playingMusic) {
        this.context = context;
        this.clickListener = clickListener;
        this.playingMusic = playingMusic;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        if (musicList != null) {
            return musicList.size();
        }
        return 0;
    }

    /**
     * Inserts a page at index limit * pageIndex; for example, limit 20 and pageIndex 2 insert at
     * 40. ArrayList.addAll throws IndexOutOfBoundsException if that index is beyond the current
     * size, so pages must arrive in order or refill a range already reached. An empty or null page
     * changes nothing and triggers no refresh.
     */
    public void addPage(int limit, int pageIndex, List<Music> musics) {
        if (CollectionUtil.isNotEmptyCollection(musics)) {
            musicList.addAll(limit * pageIndex, musics);
            notifyDataSetChanged();
        }
    }


    public class SongViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout musicLayout;
        ImageView removeButton;
        TextView titleView;

        public SongViewHolder(View itemView) {
            super(itemView);
            musicLayout = itemView.findViewById(R.id.music_layout);
            removeButton = itemView.findViewById(R.id.ivRemove);
            titleView = itemView.findViewById(R.id.tvSong);
        }
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        Music song = musicList.get(position);
        String songId = song != null ? song.getMusicId() : null;
        String playingMusicId = playingMusic != null ? playingMusic.getMusicId() : null;
        // The span below runs from the end of the title to the end of the string. For title "Abc"
        // and singer "X" that is 3 to 7, covering " - X" at 12dp. A null title gives a start of 0.
        String songTitle = song.getTitle() + " - " + song.getSinger();
        SpannableString message = new SpannableString((songTitle));
        message.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor((songId != null && playingMusicId != null && songId.equals(playingMusicId)) ? R.color.stroke_auth_code : R.color.velravik_898989)), song.getTitle() != null ? song.getTitle().length() : 0, songTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.setSpan(new AbsoluteSizeSpan(12, true), song.getTitle() != null ? song.getTitle().length() : 0, songTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.titleView.setText(message);
        // Sets the base color for the whole text, which shows in the title part; the singer part
        // keeps its span color. When ids match, both parts use the same highlight color.
        holder.titleView.setTextColor(context.getResources().getColor((songId != null && playingMusicId != null && songId.equals(playingMusicId)) ? R.color.stroke_auth_code : R.color.black));
        // Tagging both views with the Music lets the shared listener read the song straight from
        // the clicked view.
        holder.removeButton.setTag(song);
        holder.musicLayout.setTag(song);
        holder.removeButton.setOnClickListener(clickListener);
        holder.musicLayout.setOnClickListener(clickListener);
    }


    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playing_song, parent, false);
        return new SongViewHolder(view);
    }


    /**
     * 删除歌曲
     *
     * @param musicIds 移除歌曲ID
     */
    public void removeSongs(List<String> musicIds) {
        // Nothing happens when either list is empty. Ids not present in the queue are ignored.
        if (CollectionUtil.isNotEmptyCollection(musicIds) && CollectionUtil.isNotEmptyCollection(musicList)) {
            boolean isRefresh = false;
            // Removing through the Iterator avoids ConcurrentModificationException while walking
            // musicList.
            for (Iterator<Music> iterator = musicList.iterator(); iterator.hasNext(); ) {
                Music music = iterator.next();
                if (musicIds.contains(music.getMusicId())) {
                    iterator.remove();
                    isRefresh = true;
                }
            }
            // The list is redrawn only when at least one song was removed.
            if (isRefresh) {
                notifyDataSetChanged();
                MyLogger.wulog().i("数据变化了，刷新列表");
            }
        }
    }


    /**
     * Redraws every row so the old highlight is cleared and the new one drawn. indexOf relies on
     * Music.equals, so the result is -1 when the song is not in the loaded pages.
     */
    public int setPlayingMusic(Music music) {
        playingMusic = music;
        notifyDataSetChanged();
        // 返回当前歌曲的位置
        if (musicList != null) {
            int index = musicList.indexOf(music);
            return index;
        }
        return -1;
    }

}
