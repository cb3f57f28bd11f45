/*
 * Adapts a list of Music items for an Android list view, where a set of mode flags decides both
 * where the list comes from and how each row is drawn. refresh picks the source by mode: a
 * MusicDao query when needQuery is true, otherwise the in-memory list of FavoriteMusicCache,
 * MusicCollectionStore or LocalMusicList. It then redraws the list. getView inflates or reuses a
 * row, fills in the text, and uses the same flags to show or hide the checkbox, like box, more
 * icon and delete icon and to colour the current song. The owner's click listener receives the
 * Music through the R.id.tag_music tag on the clicked view. Mode setters must be called before
 * refresh, because refresh reads the flags at that moment.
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
import java.util.List;

/**
 * 本地音乐的adapter，通过search参数判断是否查询数据库还是查询内存中的List。
 */
public class LocalMusicAdapter2 extends BaseAdapter {

	/**
	 * Starts as an empty list so getCount works before the first refresh. refresh later assigns
	 * whatever list the DAO or provider returns, and getCount treats null as zero rows.
	 */
	private List<Music> musicList = new ArrayList<>();

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 列表的点击事件
	 */
	private View.OnClickListener clickListener;


	/**
	 * Supplies the list in select and playlist modes and answers the selection, favourite and
	 * playing-song checks for rows.
	 */
	private MusicCollectionStore musicManager;

	/**
	 * 查询时必须指定的设备
	 */
	private Device device;

	/**
	 * Local-mode source: it supplies the unsearched list and the favourite and current-song
	 * checks.
	 */
	private FavoriteMusicCache musicSelector;

	/**
	 * In favorite mode, a true value gives every non-current row the normal black and gray
	 * colours, whatever the song's source value. The second constructor takes it from
	 * MusicStatusCache.isActive for the device uid.
	 */
	private boolean onlineSource;

	/**
	 * 当前列表是否来自数据库查询
	 */
	private boolean searching;

	/**
	 * 选择模式
	 */
	private boolean selectMode = false;

	/**
	 * 收藏模式
	 */
	private boolean favoriteMode = false;

	/**
	 * 歌单模式
	 */
	private boolean playlistMode = false;

	/**
	 * 本地音乐模式
	 */
	private boolean localMode = false;

	/**
	 * 收藏音乐提供者
	 */
	private LocalMusicList localProvider;

	/**
	 *
	 * @param context 上下文
	 * @param device 当前设备
	 * @param musicManager 音乐管理器
	 * @param clickListener
	 */
    public LocalMusicAdapter2(Context context, Device device, MusicCollectionStore musicManager, LocalMusicList localProvider,FavoriteMusicCache musicSelector,View.OnClickListener clickListener,boolean onlineSource) {

		this.context = context;
        this.device = device;
        this.clickListener = clickListener;
        this.musicManager = musicManager;
        this.localProvider = localProvider;
        this.musicSelector = musicSelector;
        this.onlineSource = onlineSource;
	}

	/**
	 * Takes an immediate snapshot of the store's list. getMusicList builds a new ArrayList, so
	 * later additions to the store appear only after refresh(false, ...). localProvider and
	 * musicSelector stay null here, and the favorite and local modes call them without a null
	 * check.
	 */
	public LocalMusicAdapter2(Context context, Device device, MusicCollectionStore musicManager, View.OnClickListener listener) {

		this.context = context;
		this.device = device;
		this.clickListener = listener;
		this.musicManager = musicManager;
		this.musicList = musicManager.getMusicList();
		onlineSource = MusicStatusCache.isActive(device.getUid());
	}


	/**
	 * 是否歌曲在收藏中
	 * @param music
	 * @return true:是收藏中，false：不是收藏中
	 */
	private boolean isFavoriteInDb(Music music){
		// Looks up the stored record by musicId instead of reading the passed object's own
		// favourite id, so rows from a database search show the database state. A null music or a
		// missing record gives false.
		if(music!=null){
			Music recentMusic = MusicDao.getInstance().findByMusicId(music.getMusicId());
			if(recentMusic!=null){
				if(!StringUtil.isEmpty(recentMusic.getFavoriteMusicId())){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 刷新数据。
	 * @param needQuery 是否要去数据库重新查询
	 * @param albumId 专辑id
	 */
	public void refresh(boolean needQuery,String albumId) {
		// Remembers whether this list came from the database, so getView picks isFavoriteInDb over
		// the in-memory favourite check for the like box.
		searching = needQuery;
		// Modes are tested in the order local, select, playlist, favorite, and only the first true
		// flag is used. getView tests select, favorite, local, playlist instead. If no flag is
		// set, the list is left as it was but the view is still redrawn.
		if (localMode) {
			if(needQuery){
				// albumId is used only here, as the second argument of findByUidAndType. Every
				// other branch ignores it.
				musicList = MusicDao.getInstance().findByUidAndType(device.getUid(), albumId);
			}else{
				musicList = musicSelector.getMusics();
			}
		}else if(selectMode) {
			if (needQuery) {
				musicList = MusicDao.getInstance().findLocalMusic(device.getUid());
			} else {
				musicList = musicManager.getMusicList();
			}
		} else if(playlistMode){
			if (needQuery) {
				musicList = MusicDao.getInstance().findLocalMusic(device.getUid());
			} else {
				musicList = musicManager.getMusicList();
			}
		}else if(favoriteMode){
			if (needQuery) {
				musicList = MusicDao.getInstance().getFavoriteMusicList(device.getUid());
			} else {
				musicList = localProvider.getMusicList();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置是不是选择编辑模式。
	 * 
	 * @param flag 是否选择编辑模式
	 */
	public void setSelectMode(boolean flag) {
		this.selectMode = flag;
	}

	public void setLocalMode(boolean isLocal) {
		this.localMode = isLocal;
	}

	public void setFavoriteMode(boolean isFavorite) {
		this.favoriteMode = isFavorite;
	}

	public void setPlaylistMode(boolean isPlayList) {
		this.playlistMode = isPlayList;
	}


	@Override
	public int getCount() {
		if(musicList!=null){
			return musicList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return musicList.get(position);
	}

	/**
	 * The position doubles as the id, so ids name slots, not songs, and change when the list is
	 * reloaded.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		// Views are inflated and looked up once per new row and cached in a ViewHolder stored as
		// the row's tag. Recycled rows reuse them without calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.item_local_music, null);
			holder.setTitleView((TextView) convertView.findViewById(R.id.tv_song_name));
			holder.setSingerView((TextView) convertView.findViewById(R.id.tv_singer_name));
			holder.setAlbumView((TextView) convertView.findViewById(R.id.tv_album_name));
			holder.setBarView((TextView) convertView.findViewById(R.id.tv_bar));
			holder.setMoreIcon((ImageView) convertView.findViewById(R.id.iv_more));
			holder.setDeleteIcon((ImageView) convertView.findViewById(R.id.iv_delete));
			holder.setCheckBox((CheckBox) convertView.findViewById(R.id.cb_check));
			holder.setLikeCheckBox((CheckBox) convertView.findViewById(R.id.cb_like));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Music music = musicList.get(position);
		holder.getTitleView().setText(music.getTitle());
		holder.getSingerView().setText(music.getSinger());
		holder.getAlbumView().setText(music.getAlbums());
		// The bar separator is shown only when there is album text to separate.
		if (StringUtil.isEmpty(music.getAlbums())) {
			holder.getBarView().setVisibility(View.GONE);
		} else {
			holder.getBarView().setVisibility(View.VISIBLE);
		}

        // All three controls share one listener, which has to tell them apart by view and read the
        // Music from R.id.tag_music. Each branch below sets that tag only on the controls it makes
        // visible.
        holder.getLikeCheckBox().setOnClickListener(clickListener);
		holder.getMoreIcon().setOnClickListener(clickListener);
        holder.getDeleteIcon().setOnClickListener(clickListener);

		// Every branch sets the visibility of all four controls, so a recycled row never keeps a
		// control from the mode of the item it showed before.
		if (selectMode) {
            holder.getCheckBox().setVisibility(View.VISIBLE);
            // With no store, every row shows unchecked.
            holder.getCheckBox().setChecked(musicManager != null && musicManager.isSelected(music));
            holder.getLikeCheckBox().setVisibility(View.GONE);
            holder.getMoreIcon().setVisibility(View.GONE);
            holder.getDeleteIcon().setVisibility(View.GONE);
		}else if(favoriteMode){
			holder.getLikeCheckBox().setVisibility(View.GONE);
			holder.getCheckBox().setVisibility(View.GONE);
			holder.getMoreIcon().setVisibility(View.GONE);
			holder.getDeleteIcon().setVisibility(View.VISIBLE);
			holder.getDeleteIcon().setTag(R.id.tag_music, music);
			// The song that localProvider reports as current is drawn in yellow.
			if(localProvider.isCurrent(music)){
				holder.getTitleView().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
				holder.getSingerView().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
				holder.getAlbumView().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
			}else{
				// For example, a non-current row with source 10000, or any non-current row while
				// onlineSource is true, gets a black title and gray details. Every other
				// non-current row is drawn entirely in gray_deep.
				if(music.getSource()==10000||onlineSource) {
					holder.getTitleView().setTextColor(context.getResources().getColor(R.color.black));
					holder.getSingerView().setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
					holder.getAlbumView().setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
				}else{
					holder.getTitleView().setTextColor(context.getResources().getColor(R.color.gray_deep));
					holder.getSingerView().setTextColor(context.getResources().getColor(R.color.gray_deep));
					holder.getAlbumView().setTextColor(context.getResources().getColor(R.color.gray_deep));
				}
			}
		} else if(localMode){
			holder.getLikeCheckBox().setVisibility(View.VISIBLE);
			// After a database search, each bind runs one MusicDao lookup for the row. Otherwise
			// the answer comes from the in-memory musicSelector.
			if(searching){
				holder.getLikeCheckBox().setChecked(isFavoriteInDb(music));
			}else{
				holder.getLikeCheckBox().setChecked(musicSelector!=null&&musicSelector.isFavorite(music));
			}
			holder.getLikeCheckBox().setTag(R.id.tag_music, music);
			holder.getCheckBox().setVisibility(View.GONE);
			holder.getMoreIcon().setVisibility(View.GONE);
			holder.getDeleteIcon().setVisibility(View.GONE);

			// musicSelector is used here without a null check, so local mode needs the constructor
			// that supplies it.
			if(musicSelector.isCurrent(music)){
				holder.getTitleView().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
				holder.getSingerView().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
				holder.getAlbumView().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
			}else{
				holder.getTitleView().setTextColor(context.getResources().getColor(R.color.black));
				holder.getSingerView().setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
				holder.getAlbumView().setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
			}
		} else if (playlistMode) {
			holder.getCheckBox().setVisibility(View.GONE);
			holder.getDeleteIcon().setVisibility(View.GONE);
			// Non-admin users get the like box, checked when the song has a non-empty favourite
			// id. Admins get the more icon instead, tagged with the song for the click handler.
			if(!FamilyHelper.isCurrentUserAdmin()) {
				holder.getLikeCheckBox().setVisibility(View.VISIBLE);
				holder.getLikeCheckBox().setTag(R.id.tag_music, music);
				if(searching){
					holder.getLikeCheckBox().setChecked(isFavoriteInDb(music));
				}else{
					holder.getLikeCheckBox().setChecked(musicManager!=null&&musicManager.isFavorite(music));
				}
				holder.getMoreIcon().setVisibility(View.GONE);
			}else{
				holder.getLikeCheckBox().setVisibility(View.GONE);
                holder.getMoreIcon().setVisibility(View.VISIBLE);
                holder.getMoreIcon().setTag(R.id.tag_music, music);
			}
			// Matching is by musicId against the store's playing song, and musicManager is
			// required in playlist mode.
			if(musicManager.isPlayingMusic(music)){
				holder.getTitleView().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
				holder.getSingerView().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
				holder.getAlbumView().setTextColor(context.getResources().getColor(R.color.yellow_line_color));
			}else{
				holder.getTitleView().setTextColor(context.getResources().getColor(R.color.black));
				holder.getSingerView().setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
				holder.getAlbumView().setTextColor(context.getResources().getColor(R.color.common_font_color_gray_898989));
			}
		}
        // Tags the whole row with its Music so item clicks can find the song. It uses the same key
        // as the controls, in a separate tag slot from the ViewHolder.
        convertView.setTag(R.id.tag_music, music);
		return convertView;
	}

	/**
	 * Holds the row's child views so getView can rebind a recycled row without searching the view
	 * tree again.
	 */
	class ViewHolder {

		private TextView titleView;

		private TextView singerView;

		private TextView albumView;

		private TextView barView;

		private ImageView moreIcon;

		private ImageView deleteIcon;

		private CheckBox checkBox;

		private CheckBox likeCheckBox;

		public CheckBox getCheckBox() {
			return checkBox;
		}

		public CheckBox getLikeCheckBox() {
			return likeCheckBox;
		}

		public void setLikeCheckBox(CheckBox likeCheckBox) {
			this.likeCheckBox = likeCheckBox;
		}

		public ImageView getDeleteIcon() {
			return deleteIcon;
		}

		public ImageView getMoreIcon() {
			return moreIcon;
		}

		public TextView getAlbumView() {
			return albumView;
		}

		public TextView getBarView() {
			return barView;
		}

		public TextView getSingerView() {
			return singerView;
		}

		public TextView getTitleView() {
			return titleView;
		}

		public void setCheckBox(CheckBox checkBox) {
			this.checkBox = checkBox;
		}

		public void setDeleteIcon(ImageView deleteIcon) {
			this.deleteIcon = deleteIcon;
		}

		public void setMoreIcon(ImageView moreIcon) {
			this.moreIcon = moreIcon;
		}

		public void setAlbumView(TextView albumView) {
			this.albumView = albumView;
		}

		public void setBarView(TextView barView) {
			this.barView = barView;
		}

		public void setSingerView(TextView singerView) {
			this.singerView = singerView;
		}

		public void setTitleView(TextView titleView) {
			this.titleView = titleView;
		}
	}

}
