/*
 * Lets the user pick one playlist for a device action and returns it as an Action to the calling
 * screen. onCreate reads the device and an optional existing Action from the intent. initData then
 * fills the list, either with fixed local playlist entries or, for MixPads using Zenlavex music,
 * with sheets fetched by two chained requests, and setupAdapter binds that list to the
 * RecyclerView. The selection lives in specifyPlaylistItem and recordCurrPos, which initData, the
 * fetch callback and onItemClick all update. Every exit path (item tap, back, bar-left) goes
 * through setResult, which builds the Action's pulse data from the current selection and finishes.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.music.GetZenlavexSongListRequest;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaySpecifyPlaylistActivity extends BaseActivity implements SpecifyPlaylistAdapter.OnItemClickListener {

	public static final String EXTRA_KEY_SPECIFY_PLAYLIST = "extra_key_specify_playlist";
	@BindView(R.id.nb)
	NavigationBar navigationBar;
	@BindView(R.id.rv_specify_playlist)
	RecyclerView rv_specify_playlist;
	/**
	 * Required: initData reads its uid straight away, so the launching intent must carry a
	 * "device" extra.
	 */
	private Device device;
	/**
	 * Existing action being edited, or null; when null, setResult creates a new one only if
	 * something is selected.
	 */
	private Action action;
	private SpecifyPlaylistAdapter adapter;
	private List<SpecifyPlaylistAdapter.SpecifyPlaylistItem> specifyPlaylistItems;
	/**
	 * {@link #specifyPlaylistItems} 中选中的音乐
	 */
	private SpecifyPlaylistAdapter.SpecifyPlaylistItem specifyPlaylistItem;
	/**
	 * {@link #specifyPlaylistItems} 中选中音乐的位置
	 */
	private int recordCurrPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_specify_palylist);
		ButterKnife.bind(this);
		device = (Device) getIntent().getSerializableExtra("device");
		action = (Action) getIntent().getSerializableExtra("action");
		// initData runs before initView so the list object exists when setupAdapter hands it to
		// the adapter; on the network path the list is still empty then and is filled in the
		// callback.
		initData();
		initView();
	}

	private void initData() {
		// On a repeat call the list is cleared rather than replaced, so the adapter keeps holding
		// the same list object.
		if (specifyPlaylistItems == null) {
			specifyPlaylistItems = new ArrayList<>();
		}else{
			specifyPlaylistItems.clear();
		}
		// Zenlavex-music MixPads get their playlists from the server instead of the fixed entries
		// below; that request completes later, so the name-based pre-selection at the end of this
		// method is skipped for them.
		if (MusicVersionUtils.isMixPadUsedZenlavexMusic(device.getUid())) {
			requestZenlavexSongList();
			return;
		}
		// Type-114 Wi-Fi devices get a set of six entries; every other device gets fourteen.
		if (ProductManager.getInstance().isType114Wifi(device)) {
			//添加一些常用列表
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_since_morning), "morning", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_relax), "relax", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_new_song_list), "newSong", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_hot_list), "hotSong", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_douyin_list), "tiktokList", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_just_listen), "freeWheeling", false));
		} else {
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_since_morning), "morning", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_relax), "relax", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_tea), "tea", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_coffee), "coffee", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.yoga), "yoga", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_sports), "sports", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_dinner), "dinner", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_before_sleep), "bedtime", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_chinese_style), "chineseStyle", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_films_television), "filmList", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_douyin_list), "tiktokList", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_hot_list), "hotSong", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_new_song_list), "newSong", false));
			specifyPlaylistItems.add(new SpecifyPlaylistAdapter.SpecifyPlaylistItem(getString(R.string.play_music_setup_playlist_just_listen), "freeWheeling", false));
		}
		// Marks the item whose name equals the playlist title decoded from the existing action's
		// pulse data; the break makes the first match win, and with no match nothing is checked
		// and recordCurrPos stays -1.
		if (action!=null) {
			for (int i = 0; i < specifyPlaylistItems.size(); i++) {
				SpecifyPlaylistAdapter.SpecifyPlaylistItem playlistItem = specifyPlaylistItems.get(i);
				String playListName = MixPadMusicHelper.getPlaylistTitle(action.getPluseData());
				if (playListName.equals(playlistItem.getName())) {
					playlistItem.setChecked(true);
					specifyPlaylistItem = playlistItem;
					recordCurrPos = i;
					break;
				}
			}
		}
	}

	private void initView() {
		setupAdapter();
	}

	private void requestZenlavexSongList() {
		// The spinner is cancelled in each callback, on success or failure of either request.
		navigationBar.showLoadProgressBar();
        String sessionId = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
		// Two chained calls: the session id obtains an access token, and only a successful token
		// response starts the song-list request.
		new ChannelTokenRequest(sessionId).request(new HttpCallBack<MagicToken>() {
			@Override
			public void onSuccess(HttpResult<MagicToken> result) {
				String access_token = result.getData().getAccess_token();
				new GetZenlavexSongListRequest(userId,access_token).request(new HttpCallBack() {
					@Override
					public void onSuccess(HttpResult result) {
						navigationBar.cancelLoadProgressBar();
						try {
							// 0 means no sheet to pre-select; it stays 0 when there is no existing
							// action or its pulse data has no songSheetId.
							long songSheetId=0;
							if (action!=null) {
								JSONObject jsonObject = new JSONObject(action.getPluseData());
								songSheetId = jsonObject.optLong("songSheetId", 0);
							}

							// Expected shape: data.songlist is an array of objects with sheetName,
							// sheetId, sheetPic and sheetIndex; a missing key throws
							// JSONException, which is only printed, and the adapter refresh below
							// is skipped.
							JSONObject jsonObject = new JSONObject(result.getRawData());
							JSONObject dataObj = jsonObject.getJSONObject("data");
							JSONArray jsonArray = dataObj.getJSONArray("songlist");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								SpecifyPlaylistAdapter.ZenlavexSongListItem item = new SpecifyPlaylistAdapter.ZenlavexSongListItem(object.getString("sheetName"), false);              //遍历取出数组中的内容
								item.setSheetId(object.getLong("sheetId"));
								item.setSheetPic(object.getString("sheetPic"));
								item.setSheetIndex(object.getInt("sheetIndex"));
								specifyPlaylistItems.add(item);
								// initData cleared the list before this request, so i equals the
								// item's position in specifyPlaylistItems, and recordCurrPos lines
								// up with the positions onItemClick receives.
								if (songSheetId!=0&&songSheetId==item.getSheetId()) {
									item.setChecked(true);
									specifyPlaylistItem = item;
									recordCurrPos = i;
								}
							}
							// The adapter was created in initView while the request was in flight,
							// so it exists here and only needs the refreshed list.
							adapter.setPlaylistItemList(specifyPlaylistItems);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errorCode, String errorMessage) {
						navigationBar.cancelLoadProgressBar();
						// On either failure the list stays empty and only the error code is
						// logged.
						MyLogger.commLog().e(errorCode);

					}
				});
			}

			@Override
			public void onFail(int errorCode, String errorMessage) {
				navigationBar.cancelLoadProgressBar();
				MyLogger.commLog().e(errorCode);
            }

        });
    }

	/**
	 * Packs the current selection into action and returns it with RESULT_OK, then finishes; with
	 * no selection the intent carries no "action" extra, but the result is still RESULT_OK.
	 */
	private void setResult() {
		Intent intent = new Intent();
		if (specifyPlaylistItem != null) {
			if (action==null) {
				action = new Action();
			}
			action.setUid(device.getUid());
			action.setDeviceId(device.getDeviceId());
			// The values 1 and 3 and the "song control" command are written the same way for every
			// selection, local or server.
			action.setValue1(1);
			action.setValue2(3);
			action.setCommand("song control");
			action.setActionName(specifyPlaylistItem.getName());
			action.setName(specifyPlaylistItem.getName());
			String pluseData;
			// Server sheets carry an id and an index as well as a name; local items supply only
			// their song-sheet name.
			if (specifyPlaylistItem instanceof SpecifyPlaylistAdapter.ZenlavexSongListItem) {
				SpecifyPlaylistAdapter.ZenlavexSongListItem item = (SpecifyPlaylistAdapter.ZenlavexSongListItem) specifyPlaylistItem;
				JSONObject object = new JSONObject();
				try {
					object.put("musicTag", "songSheet");
					object.put("songSheetName", item.getSheetName());
					// Ids and indexes of 0 or less are left out of the JSON and logged instead.
					// Example: sheetId 12 with sheetIndex 0 yields musicTag, songSheetName and
					// songSheetId, but no songSheetIndex.
					if (item.getSheetId()>0) {
						object.put("songSheetId", item.getSheetId());
					} else {
						MyLogger.wlog().e("songSheetId="+item.getSheetId());
					}
					if (item.getSheetIndex()>0) {
						object.put("songSheetIndex", item.getSheetIndex());
					} else {
						MyLogger.wlog().e("songSheetIndex="+item.getSheetIndex());
					}
					pluseData = object.toString();
				} catch (JSONException e) {
					// The fallback string always includes both id and index, even when they are 0
					// or negative, and inserts the name as-is.
					pluseData = String.format("{\"musicTag\": \"songSheet\",\"songSheetName\":\"%s\", \"songSheetId\":%d, \"songSheetIndex\":%d}", item.getSheetName(), item.getSheetId(), item.getSheetIndex());
					e.printStackTrace();
				}
			} else {
				pluseData = String.format("{\"musicTag\": \"songSheet\",\"songSheetName\":\"%s\"}", specifyPlaylistItem.getSongSheetName());
			}
			action.setPluseData(pluseData);
			intent.putExtra("action", action);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Reuses an existing adapter and rebinds it with the current list and this activity as the
	 * click listener.
	 */
	private void setupAdapter() {
		if (adapter == null) {
			adapter = new SpecifyPlaylistAdapter();
		}
		adapter.setPlaylistItemList(specifyPlaylistItems);
		adapter.setOnItemClickListener(this);
		rv_specify_playlist.setLayoutManager(new LinearLayoutManager(this));
		rv_specify_playlist.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// The result is set before the default back handling so the caller receives the current
		// selection.
		setResult();
		super.onBackPressed();
	}

	@Override
	public void onBarLeftClick(View view) {
		setResult();
		super.onBarLeftClick(view);
	}

	/**
	 * 每个item 点击事件
	 */
	@Override
	public void onItemClick(int recyclerViewPosition) {
		// Every tap ends in setResult, which finishes the screen, so a single tap both changes the
		// selection and returns it.
		if (specifyPlaylistItems == null || adapter == null) {
			return;
		}
		specifyPlaylistItem = specifyPlaylistItems.get(recyclerViewPosition);
		MyLogger.hzqLog().d("你选择了：" + specifyPlaylistItems.get(recyclerViewPosition) + " recordCurrPos: " + recordCurrPos);
		if (recordCurrPos == -1) {
			//之前没有选中的条目
			specifyPlaylistItems.get(recyclerViewPosition).setChecked(true);
			recordCurrPos = recyclerViewPosition;
		} else if (recordCurrPos == recyclerViewPosition) {
			//点同一个条目时，切换选中状态
			Boolean checked = specifyPlaylistItems.get(recyclerViewPosition).getChecked();
			specifyPlaylistItems.get(recyclerViewPosition).setChecked(!checked);
			// Tapping the already-checked item unchecks it and clears the selection, so setResult
			// returns no action; recordCurrPos keeps its value. Example: item 2 is checked and the
			// user taps 2, so item 2 becomes unchecked and specifyPlaylistItem becomes null.
			if (checked) {
				specifyPlaylistItem = null;
			}
		} else {
			//点了另一个条目，选中它并取消之前的选中
			specifyPlaylistItems.get(recyclerViewPosition).setChecked(true);
			// The old row is unchecked and redrawn separately, so only the newly tapped row shows
			// as checked.
			specifyPlaylistItems.get(recordCurrPos).setChecked(false);
			adapter.notifyItemChanged(recordCurrPos);
			recordCurrPos = recyclerViewPosition;
		}
		adapter.notifyItemChanged(recyclerViewPosition);
		setResult();
	}
}
