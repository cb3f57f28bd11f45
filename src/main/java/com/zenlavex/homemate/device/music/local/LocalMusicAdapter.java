/*
 * Feeds a ListView of song rows whose source and row controls depend on which mode flag is set.
 * refresh picks the list by mode, taking it from MusicDao when the device is online and from
 * FavoriteMusicCache, MusicCollectionStore or LocalMusicList otherwise. It then sorts the list and
 * swaps it in only when it differs from what is shown. getView shows or hides the check, like,
 * more and delete controls for each mode and colors the playing song. It also tags controls with
 * their Music so the one shared click listener can tell which row was hit.
 */
package com.zenlavex.homemate.device.music.local;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.MusicDao;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.music.MusicStatusCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 歌单选择列表的适配器
 */
public class LocalMusicAdapter extends BaseAdapter {

    /**
     * Rows currently shown; refresh clears and refills this list in place.
     */
    private List<Music> musics = new ArrayList<>();
    private Device device;
    /**
     * refresh checks favorite list, select, family, then local, while getView checks select,
     * local, favorite list, then family, so the two pick the same branch only when at most one
     * flag is true.
     */
    private boolean selectMode = false;
    private boolean localMode = false;
    /**
     * Read only in local mode, to decide whether songs from other sources are grayed.
     */
    private boolean canPlay;
    private View.OnClickListener itemClickListener;
    private LocalMusicList localMusicList;
    private MusicCollectionStore selector;
    private Context context;
    private FavoriteMusicCache favoriteCache;

    /**
     * Last value passed to refresh; getView uses it to choose between a database lookup and the
     * in-memory caches for the like state.
     */
    private boolean isOnline;
    private boolean familyMode = false;
    private boolean favoriteListMode = false;

    /**
     * Sets every collaborator used by the favorite-list and local modes; the rows stay empty until
     * refresh runs.
     */
    public LocalMusicAdapter(Context context, Device device, MusicCollectionStore selector,
                             LocalMusicList localMusicList, FavoriteMusicCache favoriteCache,View.OnClickListener itemClickListener, boolean canPlay) {
        this.context = context;
        this.device = device;
        this.itemClickListener = itemClickListener;
        this.selector = selector;
        this.localMusicList = localMusicList;
        this.favoriteCache = favoriteCache;
        this.canPlay = canPlay;
    }

    /**
     * Looks the song up again in MusicDao by its id, so the like box reflects the stored favorite
     * id rather than the row object's own; this runs once per bound row in online favorite-list
     * and family modes.
     */
    private boolean isFavoriteMusic(Music currentEntity) {
        if (currentEntity != null) {
            Music music = MusicDao.getInstance().findByMusicId(currentEntity.getMusicId());
            if (music != null && !StringUtil.isEmpty(music.getFavoriteMusicId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param searchSource 歌曲来源
     */
    public void refresh(boolean isOnline, String searchSource) {
        // isOnline is kept for getView; searchSource only narrows the online favorite-list query
        // by type.
        this.isOnline = isOnline;
        // Stays empty when no mode flag is set, which clears the rows at the swap below.
        List<Music> tempMusics = new ArrayList<>();
        if (favoriteListMode) {
            if (isOnline) {
                tempMusics = MusicDao.getInstance().findByUidAndType(device.getUid(),searchSource);
            } else {
                // getMusics returns a fresh copy, so the sort below does not reorder the cache.
                tempMusics = favoriteCache.getMusics();
            }
        } else if (selectMode) {
            if (isOnline) {
                tempMusics = MusicDao.getInstance().findLocalMusic(device.getUid());
            } else {
                tempMusics = selector.getMusicList();
            }
        } else if (familyMode) {
            if (isOnline) {
                tempMusics = MusicDao.getInstance().findLocalMusic(device.getUid());
            } else {
                tempMusics = selector.getMusicList();
            }
        } else if (localMode) {
            if (isOnline) {
                tempMusics = MusicDao.getInstance().getFavoriteMusicList(device.getUid());
            } else {
                // This is LocalMusicList's own list, not a copy, so the sort below reorders it in
                // place.
                tempMusics = localMusicList.getMusicList();
            }

            // 数据库中的歌曲少于缓存列表时使用缓存列表
            if (tempMusics != null && tempMusics.size() < localMusicList.getMusicList().size()) {
                tempMusics = localMusicList.getMusicList();
            }
        }

        if (tempMusics == null) {
            tempMusics = new ArrayList<>();
        } else {
            // Order comes from Music.compareTo; sorting first lets two loads of the same songs in
            // a different order compare as equal below.
            Collections.sort(tempMusics, new Comparator<Music>() {
                @Override
                public int compare(Music o1, Music o2) {
                    return o1.compareTo(o2);
                }
            });
        }
        // Rows are compared pairwise by toString. When every pair matches, the list is kept and
        // only notifyDataSetChanged runs, which still redraws rows so play and like states update.
        // E.g. three identical songs skip the clear and addAll.
        if (tempMusics.size() == musics.size()) {
            boolean equal = true;
            for (int i = 0; i < tempMusics.size(); i++) {
                Music m1 = tempMusics.get(i);
                Music m2 = musics.get(i);
                if (!m1.toString().equals(m2.toString())) {
                    equal = false;
                    break;
                }
            }
            if (equal) {
                notifyDataSetChanged();
                return;
            }
        }
        musics.clear();
        musics.addAll(tempMusics);
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setFavoriteListMode(boolean favoriteListMode) {
        this.favoriteListMode = favoriteListMode;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public void setFamilyMode(boolean familyMode) {
        this.familyMode = familyMode;
    }


    /**
     * Fills rows from the selector's list at once and sets canPlay from MusicStatusCache for the
     * device. localMusicList and favoriteCache stay null here, and the local and favorite-list
     * branches of getView call them.
     */
    public LocalMusicAdapter(Context context, Device device, MusicCollectionStore selector, View.OnClickListener itemClickListener) {
        this.context = context;
        this.device = device;
        this.itemClickListener = itemClickListener;
        this.selector = selector;
        musics = selector.getMusicList();
        canPlay = MusicStatusCache.isActive(device.getUid());
    }

    @Override
    public int getCount() {
        // Gives zero rows if musics is null, which can only come from the selector's list in the
        // second constructor.
        return musics != null ? musics.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever refresh reorders or replaces the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and stores its child views in a ViewHolder tag; a recycled
        // row reuses that holder, so any property a branch below leaves unset keeps what an
        // earlier bind gave that row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_flutter_local_music, null);
            holder.setTvSongName((TextView) convertView.findViewById(R.id.tv_song_name));
            holder.setTvSinger((TextView) convertView.findViewById(R.id.tv_singer_name));
            holder.setTvAlbum((TextView) convertView.findViewById(R.id.tv_album_name));
            holder.setTvBar((TextView) convertView.findViewById(R.id.tv_bar));
            holder.setIvMore((ImageView) convertView.findViewById(R.id.iv_more));
            holder.setIvDelete((ImageView) convertView.findViewById(R.id.iv_delete));
            holder.setCbCheck((CheckBox) convertView.findViewById(R.id.cb_check));
            holder.setCbLike((CheckBox) convertView.findViewById(R.id.cb_like));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Music music = musics.get(position);
        holder.getTvSongName().setText(music.getTitle());
        holder.getTvSinger().setText(music.getSinger());
        holder.getTvAlbum().setText(music.getAlbums());
        // The separator bar shows only when there is an album name to separate.
        if (StringUtil.isEmpty(music.getAlbums())) {
            holder.getTvBar().setVisibility(View.GONE);
        } else {
            holder.getTvBar().setVisibility(View.VISIBLE);
        }

        // All three controls share one listener, which identifies the song from the tag_music tag
        // set in the branches below.
        holder.getCbLike().setOnClickListener(itemClickListener);
        holder.getIvMore().setOnClickListener(itemClickListener);
        holder.getIvDelete().setOnClickListener(itemClickListener);

        // Select mode shows only the check box, checked from the selector's current selection.
        if (selectMode) {
            holder.getCbCheck().setVisibility(View.VISIBLE);
            holder.getCbCheck().setChecked(selector != null && selector.isSelected(music));
            holder.getCbLike().setVisibility(View.GONE);
            holder.getIvMore().setVisibility(View.GONE);
            holder.getIvDelete().setVisibility(View.GONE);
        } else {
            if (localMode) {
                holder.getCbLike().setVisibility(View.GONE);
                holder.getCbCheck().setVisibility(View.GONE);
                holder.getIvMore().setVisibility(View.GONE);
                holder.getIvDelete().setVisibility(View.VISIBLE);
                // The delete button carries the song so the listener knows which one to remove.
                holder.getIvDelete().setTag(R.id.tag_music, music);
                // 播放状态
                if (localMusicList.isCurrent(music)) {
                    // The playing song is checked first, so it is highlighted even where other
                    // songs would be grayed.
                    holder.getTvSongName().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                    holder.getTvSinger().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                    holder.getTvAlbum().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                } else if (music.getSource() != 10000 && !canPlay) {
                    // 其他来源的歌曲在不可播放时置灰
                    holder.getTvSongName().setTextColor(context.getResources().getColor(R.color.gray_deep));
                    holder.getTvSinger().setTextColor(context.getResources().getColor(R.color.gray_deep));
                    holder.getTvAlbum().setTextColor(context.getResources().getColor(R.color.gray_deep));
                } else {
                    holder.getTvSongName().setTextColor(context.getResources().getColor(R.color.black));
                    holder.getTvSinger().setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
                    holder.getTvAlbum().setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
                }

            } else if (favoriteListMode) {
                holder.getCbLike().setVisibility(View.VISIBLE);
                if (isOnline) {
                    // Online, the like state comes from the database record; offline, it comes
                    // from the cached favorite id.
                    holder.getCbLike().setChecked(isFavoriteMusic(music));
                } else {
                    holder.getCbLike().setChecked(favoriteCache != null && favoriteCache.isFavorite(music));
                }
                holder.getCbLike().setTag(R.id.tag_music, music);
                holder.getCbCheck().setVisibility(View.GONE);
                holder.getIvMore().setVisibility(View.GONE);
                holder.getIvDelete().setVisibility(View.GONE);

                // Uses favoriteCache's playing song, which is kept apart from LocalMusicList's.
                if (favoriteCache.isCurrent(music)) {
                    holder.getTvSongName().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                    holder.getTvSinger().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                    holder.getTvAlbum().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                } else {
                    holder.getTvSongName().setTextColor(context.getResources().getColor(R.color.black));
                    holder.getTvSinger().setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
                    holder.getTvAlbum().setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
                }
            } else if (familyMode) {
                holder.getCbCheck().setVisibility(View.GONE);
                holder.getIvDelete().setVisibility(View.GONE);

                // Admins get the more button instead of the like box; other members get only the
                // like box.
                if (!FamilyHelper.isCurrentUserAdmin()) {
                    holder.getCbLike().setVisibility(View.VISIBLE);
                    holder.getCbLike().setTag(R.id.tag_music, music);
                    if (isOnline) {
                        holder.getCbLike().setChecked(isFavoriteMusic(music));
                    } else {
                        holder.getCbLike().setChecked(selector != null && selector.isFavorite(music));
                    }
                    holder.getIvMore().setVisibility(View.GONE);
                } else {
                    holder.getCbLike().setVisibility(View.GONE);
                    holder.getIvMore().setVisibility(View.VISIBLE);
                    holder.getIvMore().setTag(R.id.tag_music, music);
                }
                // The playing highlight here comes from the selector rather than from either
                // cache.
                if (selector.isPlayingMusic(music)) {
                    holder.getTvSongName().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                    holder.getTvSinger().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
                    holder.getTvAlbum().setTextColor(context.getResources().getColor(R.color.yellow_line_color));

                } else {
                    holder.getTvSongName().setTextColor(context.getResources().getColor(R.color.black));
                    holder.getTvSinger().setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
                    holder.getTvAlbum().setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
                }
            }
        }
        // The row itself also carries its song, so a handler given the row view can read it.
        convertView.setTag(R.id.tag_music, music);
        return convertView;
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tvSongName;
        private TextView tvSinger;
        private TextView tvAlbum;
        private TextView tvBar;
        private ImageView ivMore;
        private ImageView ivDelete;
        private CheckBox cbCheck;
        private CheckBox cbLike;

        CheckBox getCbCheck() {
            return cbCheck;
        }

        CheckBox getCbLike() {
            return cbLike;
        }

        ImageView getIvDelete() {
            return ivDelete;
        }

        ImageView getIvMore() {
            return ivMore;
        }

        TextView getTvAlbum() {
            return tvAlbum;
        }

        TextView getTvBar() {
            return tvBar;
        }

        TextView getTvSinger() {
            return tvSinger;
        }

        TextView getTvSongName() {
            return tvSongName;
        }

        void setCbCheck(CheckBox cbCheck) {
            this.cbCheck = cbCheck;
        }

        void setCbLike(CheckBox cbLike) {
            this.cbLike = cbLike;
        }

        void setIvDelete(ImageView ivDelete) {
            this.ivDelete = ivDelete;
        }

        void setIvMore(ImageView ivMore) {
            this.ivMore = ivMore;
        }

        void setTvAlbum(TextView tvAlbum) {
            this.tvAlbum = tvAlbum;
        }

        void setTvBar(TextView tvBar) {
            this.tvBar = tvBar;
        }

        void setTvSinger(TextView tvSinger) {
            this.tvSinger = tvSinger;
        }

        void setTvSongName(TextView tvSongName) {
            this.tvSongName = tvSongName;
        }
    }
}
