/*
 * Shows one device's music list in one of three modes chosen by fragment arguments: local tracks,
 * favorites, or a tagged category. A MusicListPresenter does all fetching, playing, liking and
 * deleting, and reports back through onStateChanged, onResult and onWifiTransfer; each report
 * cancels the navigation bar spinner that the triggering action showed. On a successful report the
 * fragment recounts the tracks, may request another page, updates the header and empty state, and
 * refreshes a LocalMusicAdapter2 that reads the presenter's stores. A play request started by a
 * tap is completed on the next success by opening HMMusicActivity, whose result is fed back into
 * onStateChanged.
 */
package com.zenlavex.homemate.device.music.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.MusicDao;
import com.zenlavex.homemate.device.music.HMMusicActivity;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicStatusBar;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.pullloadview.api.RefreshLayout;
import com.zenlavex.homemate.view.custom.pullloadview.listener.OnLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The same instance is passed to the presenter as both its playback-state and its WiFi-transfer
 * listener, and to each LocalMusicPopup as its operation callback.
 */
public class LocalMusicFragment extends NewBaseFragment implements MusicCallbacks.PlaybackStateListener, MusicCallbacks.WifiTransferListener, AdapterView.OnItemClickListener,View.OnClickListener, LocalMusicPopup.OperationCallback {
    /**
     * Request code for the bulk-manage fragment; its delete_result extra is read in
     * onActivityResult.
     */
    public static final int REQUEST_BULK_MANAGE = 1;
    /**
     * Request code for HMMusicActivity; its REFRESH extra is passed on to onStateChanged.
     */
    public static final int REQUEST_MUSIC_PLAYER = 2;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.lv_music)
    ListView lvMusic;
    @BindView(R.id.btn_add_device)
    Button btnAddDevice;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    private LinearLayout statusBarLayout;
    private TextView playAllText;
    private Device device;
    private LocalMusicAdapter2 musicAdapter;
    private MusicListPresenter presenter;
    private MusicStatusBar statusBar;
    /**
     * Read once from MusicStatusCache.isActive when the view is built; it goes to the adapter, and
     * in favorite mode it lets any track be played, not only those whose source is 10000.
     */
    private boolean deviceSupportsFavorite;
    /**
     * True between sending a play request and the next result 0 in onStateChanged; a nonzero
     * result leaves it set, and reloadMusicList resets it.
     */
    private boolean playPending = false;
    private CustomizeDialog dialog;
    private RelativeLayout barLayout;
    private LocalMusicPopup moreMenu;
    /**
     * Built in createHandler and handed to every LocalMusicPopup, which sends delete, like and
     * dislike requests back as messages 1, 2 and 3.
     */
    private Handler handler;

    @Override
    protected View createContentView() {
        MyLogger.sLog().d();
        // The view is built only once; when rootView already exists it is returned as it is and
        // the arguments are not read again.
        if (rootView == null) {
            contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_local_music, null);
            unbinder = ButterKnife.bind(this, contentView);
            Serializable object = getArguments().getSerializable("device");
            musicTag = getArguments().getString("music_tag");
            musicTitle = getArguments().getString("music_title");
            localMode = getArguments().getBoolean("music_local", false);
            favoriteMode = getArguments().getBoolean("music_favorite", false);
            classifyMode = getArguments().getBoolean("music_classify", false);
            if (object != null) {
                device = (Device) object;
            }
            // With no device the fragment leaves at once and presenter is never created, which is
            // why onActivityCreated also checks device before using it.
            if (device == null) {
                MyLogger.kLog().e("device is null");
                popBack();
                return contentView;
            }
            deviceSupportsFavorite = MusicStatusCache.isActive(device.getUid());
            // Mode passed to the presenter: local gives 1, favorite 2, classify 3, and -1 if no
            // flag is set; when several flags are true the first in this order wins.
            int mode = -1;
            if (localMode) {
                mode = 1;
            } else if (favoriteMode) {
                mode = 2;
            } else if (classifyMode) {
                mode = 3;
            }
            presenter = new MusicListPresenter(getHostActivity(), this, this, device, mode);
            initViews(contentView);
            initRefreshLayout();
            statusBarLayout = contentView.findViewById(R.id.rlMusicStatusBar);
            statusBar = new MusicStatusBar(getHostActivity(), statusBarLayout, device);
            // The reply to this request arrives in onWifiTransfer, which cancels the spinner shown
            // here.
            navigationBar.setBarRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigationBar.showLoadProgressBar();
                    presenter.notifyWiFiTrasferSongs();
                }
            });
            // Only an admin in local mode on a gateway that passes the version check sees the
            // transfer action; onStateChanged computes this again once the count is known and also
            // hides it for MixPad GMS and for empty lists.
            if (localMode && FamilyHelper.isCurrentUserAdmin() && LowSystemVersionUtil.isGatewayAtLeast5_3_10(device)) {
                navigationBar.setRightText(getResources().getString(R.string.local_music_wifi_trans_music));
            } else {
                navigationBar.setRightText("");
            }
            // The handler must exist before any popup opens, because onClick passes it to
            // LocalMusicPopup.
            createHandler();
            return contentView;
        }
        return rootView;
    }

    /**
     * Opens the bulk-manage screen over this one with the loaded local tracks; setting this
     * fragment as its target with REQUEST_BULK_MANAGE sends its result to onActivityResult.
     */
    public void openBulkManage() {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putSerializable("music_all", (ArrayList<Music>) presenter.getLocalMusicStatistics().getMusicList());
        LocalMusicBulkManageFragment fragment = new LocalMusicBulkManageFragment();
        fragment.setTargetFragment(this, REQUEST_BULK_MANAGE);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_up, R.animator.slide_down, R.animator.slide_up, R.animator.slide_down)
                .add(R.id.id_local_music, fragment, LocalMusicBulkManageFragment.class.getSimpleName()).addToBackStack(null).commit();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLogger.sLog().d();
        if (device == null) {
            return;
        }
        // First shows a count from the database (result 0, useCache true), which also creates the
        // adapter; reloadMusicList then clears the stores and fetches fresh data.
        onStateChanged(0, true, false);
        reloadMusicList();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored for both request codes.
        if (requestCode == REQUEST_BULK_MANAGE && data != null) {
            int result = data.getIntExtra("delete_result", 0);
            MyLogger.sLog().d();
            // A missing extra reads as 0 and causes a full reload; any other value goes to
            // onStateChanged, where a nonzero result only cancels the spinner and may show the
            // disconnect dialog or leave.
            if (result == 0) {
                reloadMusicList();
            } else {
                onStateChanged(result, true, false);
            }
        } else if (requestCode == REQUEST_MUSIC_PLAYER && data != null) {
            // A REFRESH value of 0 recounts from the database and redraws the list; playPending is
            // false at this point, so the player is not reopened.
            int result = data.getIntExtra("REFRESH", 0);
            onStateChanged(result, true, false);
        }
    }

    /**
     * 是否处理返回事件
     *
     * @return true：处理返回事件 false:不处理返回事件
     */
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_more:
                MyLogger.sLog().d("iv_more");
                Object tag = view.getTag(R.id.tag_music);
                // The popup acts on the track stored under tag_music on the tapped view and sends
                // its requests back through handler.
                moreMenu = new LocalMusicPopup(getActivity(), device, (Music) tag, presenter.getLocalMusicStatistics(), handler);
                moreMenu.setListener(this);
                moreMenu.showAtLocation(contentView.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.cb_like:
                navigationBar.showLoadProgressBar();
                MyLogger.sLog().d("cb_like");
                //如果再收藏列表中取消收藏，如果在其他列表中，收藏音乐
                Object like = view.getTag(R.id.tag_music);
                // In favorite mode the heart always removes the track; in local and classify mode
                // it toggles, removing a track already in the favorites store and otherwise adding
                // it as a batch of one.
                if (favoriteMode) {
                    if (like != null) {
                        presenter.dislike((Music) like);
                    }
                    break;
                } else if (localMode || classifyMode) {
                    if (presenter.getFavoriteMusicStatistics().containsMusic((Music) like)) {
                        presenter.dislike((Music) like);
                    } else {
                        List<Music> list = new ArrayList<>();
                        list.add((Music) like);
                        presenter.collectionBatch(list);
                    }
                }
                break;
            case R.id.iv_delete:
                navigationBar.showLoadProgressBar();
                MyLogger.sLog().d("iv_delete");
                Object delete = view.getTag(R.id.tag_music);
                if (delete != null) {
                    presenter.dislike((Music) delete);
                }
                break;
            case R.id.iv_manager:
                openBulkManage();
                break;
            case R.id.tv_play_all:
                navigationBar.showLoadProgressBar();
                MyLogger.sLog().d("tv_play_all");
                // Set before the request so that the success reply opens the player.
                playPending = true;
                if (classifyMode) {
                    presenter.playAllClassifyMusic();
                } else if (localMode) {
                    presenter.playAllLocalMusic();
                } else if (favoriteMode) {
                    presenter.playAllFavoriteMusic();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = view.getTag(R.id.tag_music);
        MyLogger.kLog().d("position:" + position + "," + object);
        // Set only when a play request is sent, so the next result 0 in onStateChanged opens the
        // player.
        if (object != null) {
            if (classifyMode) {
                playPending = true;
                navigationBar.showLoadProgressBar();
                presenter.playClassifyMusic((Music) object);
            } else if (localMode) {
                playPending = true;
                navigationBar.showLoadProgressBar();
                presenter.playLocalMusic((Music) object);
            } else if (favoriteMode) {
                // A favorite that fails this test is ignored: no spinner is shown and playPending
                // stays unchanged.
                if (((Music) object).getSource() == 10000 || deviceSupportsFavorite) {
                    playPending = true;
                    navigationBar.showLoadProgressBar();
                    presenter.playFavoriteMusic((Music) object);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.sLog().d();
        if (statusBar != null) {
            statusBar.resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MyLogger.sLog().d();
    }


    @OnClick({R.id.navigationBar, R.id.btn_add_device})
    @Optional
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_device:
                navigationBar.showLoadProgressBar();
                presenter.notifyWiFiTrasferSongs();
                break;
        }
    }

    @Override
    public void onWifiTransfer(int result, String address, int port) {
        // The reply may arrive after the fragment has left the screen, so it is dropped then.
        if (isDetached() || isRemoving()) {
            MyLogger.kLog().w("Activity maybe destroy.");
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            MyLogger.kLog().w("Activity is null.");
            return;
        }
        if (navigationBar != null) {
            navigationBar.cancelLoadProgressBar(true);
        }
        if (result == 0) {
            Intent intent = new Intent(activity, WiFiTransferSongsActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("address", "http://" + address + ":" + port);
            startActivityForResult(intent, 1);
        } else {
            ToastUtil.showErrorToast(result);
        }
    }

    /**
     * useCache chooses whether counts come from MusicDao or from the presenter's in-memory stores;
     * onlyList skips the header, right text and empty state but still refreshes the list.
     */
    @Override
    public void onStateChanged(int result, boolean useCache, boolean onlyList) {
        MyLogger.sLog().d("result:" + result + "useCache:" + useCache + "onlyList:" + onlyList);
        if (isDetached() || isRemoving()) {
            MyLogger.kLog().w("Activity maybe destroy.");
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            MyLogger.kLog().w("Activity is null.");
            return;
        }
        if (navigationBar != null) {
            navigationBar.cancelLoadProgressBar(true);
        }
        // Result 100507 shows the disconnect dialog and 30 closes the fragment; other nonzero
        // results only cancel the spinner.
        if (result == 100507) {
            showDisconnectDialog();
        }
        if (result == 30) {
            popBack();
        }
        if (result == 0) {
            int totalCount = 0;
            MusicCollectionStore localMusicStatistics = presenter.getLocalMusicStatistics();
            FavoriteMusicCache classifyMusicStatistics = presenter.getClassifyMusicStatistics();
            LocalMusicList favoriteMusicStatistics = presenter.getFavoriteMusicStatistics();
            if (classifyMode) {
                totalCount = useCache ? com.zenlavex.homemate.dao.MusicDao.getInstance().countByUidAndType(device.getUid(), musicTag) : classifyMusicStatistics.getSize();
                if (!onlyList) {
                    playAllText.setText(getString(R.string.local_music_play_all_favorite));
                }
            } else if (localMode) {
                totalCount = useCache ? com.zenlavex.homemate.dao.MusicDao.getInstance().countLocalMusic(device.getUid()) : localMusicStatistics.getTotalCount();
                // Requests another page when the first load looks short: with 25 tracks in total
                // but only 10 loaded, 25 is above 20 and 10 is below MIN_CLASSIFY_COUNT, so it
                // fetches; with 12 in total and 8 loaded, 12 is at most 20 and above 8, so it
                // fetches too.
                if (localMusicStatistics.getTotalCount() > 20 && localMusicStatistics.getMusicCount() < MIN_CLASSIFY_COUNT ||
                        localMusicStatistics.getTotalCount() <= 20 && localMusicStatistics.getTotalCount() > localMusicStatistics.getMusicCount()) {
                    if (presenter != null) {
                        presenter.getMixpadLocalMusics();
                    }
                }
                if (!onlyList) {
                    playAllText.setText(String.format(getString(R.string.local_music_play_all), totalCount));
                }
            } else if (favoriteMode) {
                // The favorites store reports its total through getPosition and its loaded count
                // through getSize; the same two tests as in local mode decide whether to fetch
                // more.
                totalCount = useCache ? MusicDao.getInstance().countFavoriteMusic(device.getUid()) : favoriteMusicStatistics.getPosition();
                if (favoriteMusicStatistics.getPosition() > 20 && favoriteMusicStatistics.getSize() < MIN_CLASSIFY_COUNT ||
                        favoriteMusicStatistics.getPosition() <= 20 && favoriteMusicStatistics.getPosition() > favoriteMusicStatistics.getSize()) {
                    if (presenter != null) {
                        presenter.getFavoriteMusics();
                    }
                }
                if (!onlyList) {
                    playAllText.setText(String.format(getString(R.string.local_music_play_all), totalCount));
                }
            }
            MyLogger.sLog().d("totalCount:" + totalCount);

            if (!onlyList) {
                // An empty list hides the play-all bar and the transfer action and shows a tip
                // that depends on the mode; the add button appears only in local mode, for admins,
                // and not on MixPad GMS.
                if (totalCount == 0) {
                    barLayout.setVisibility(View.GONE);
                    // 本地音乐
                    if (localMode) {
                        tvEmptyViewTip.setText(getString(R.string.local_music_not_has_music_tips, getString(R.string.mixpad)));
                        if (ProductManager.isMixPadGms(device)) {
                            btnAddDevice.setVisibility(View.GONE);
                        } else {
                            btnAddDevice.setText(R.string.local_music_wifi_trans_music);
                            btnAddDevice.setVisibility(FamilyHelper.isCurrentUserAdmin() ? View.VISIBLE : View.GONE);
                        }
                    } else if (classifyMode) {
                        tvEmptyViewTip.setText(R.string.no_music);
                        btnAddDevice.setVisibility(View.GONE);
                    } else if (favoriteMode) {
                        tvEmptyViewTip.setText(R.string.play_music_setup_no_favorite_song);
                        btnAddDevice.setVisibility(View.GONE);
                    }
                    navigationBar.setRightText("");
                    tvEmptyViewTip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.pic_music_empty, 0, 0);
                } else {
                    barLayout.setVisibility(View.VISIBLE);
                    if (localMode && FamilyHelper.isCurrentUserAdmin() && LowSystemVersionUtil.isGatewayAtLeast5_3_10(device) && !ProductManager.isMixPadGms(device)) {
                        navigationBar.setRightText(getResources().getString(R.string.local_music_wifi_trans_music));
                    } else {
                        navigationBar.setRightText("");
                    }
                }
            }
            // The adapter is created on the first successful result, so the list stays unset until
            // then.
            refreshAdapter(useCache);
            // A success after a play request opens the player once and clears the flag, so later
            // refreshes do not open it again.
            if (result == 0 && playPending) {
                playPending = false;
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(activity, HMMusicActivity.class);
                startActivityForResult(intent, REQUEST_MUSIC_PLAYER);
            }
        }
    }

    /**
     * Set as the list's empty view when the adapter is created; favorite mode uses its own tip
     * text.
     */
    private View createEmptyView() {
        View emptyView = rootView.findViewById(R.id.emptyView);
        tvEmptyViewTip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.pic_music_empty, 0, 0);
        if (favoriteMode) {
            tvEmptyViewTip.setText(getString(R.string.play_music_setup_no_favorite_song));
        }
        return emptyView;
    }

    /**
     * Clears the mode's store before fetching so new pages are not appended to old data, and
     * cancels any pending play.
     */
    private void reloadMusicList() {
        MyLogger.sLog().d();
        playPending = false;
        navigationBar.showLoadProgressBar();
        if (localMode) {
            navigationBar.setCenterTitleText(getResources().getString(R.string.local_music));
            // Only admins in local mode can open bulk management.
            managerIcon.setVisibility(FamilyHelper.isCurrentUserAdmin() ? View.VISIBLE : View.GONE);
            presenter.getLocalMusicStatistics().clearAll();
            presenter.resetLocalMusic();
            presenter.getMixpadLocalMusics();
        } else if (favoriteMode) {
            navigationBar.setCenterTitleText(getResources().getString(R.string.favorite_music));
            managerIcon.setVisibility(View.GONE);
            presenter.getFavoriteMusicStatistics().clear();
            presenter.getFavoriteMusics();
        } else {// 分类
            managerIcon.setVisibility(View.GONE);
            presenter.getClassifyMusicStatistics().clear();
            navigationBar.setCenterTitleText(musicTitle);
            presenter.initMigu(musicTag);
        }
    }

    /**
     * Message 1 carries a list of tracks to delete, 2 a track to like and 3 a track to unlike;
     * each shows the spinner that the presenter's reply cancels.
     */
    private void createHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        List<Music> deleteList = (List<Music>) msg.obj;
                        if (presenter != null) {
                            navigationBar.showLoadProgressBar();
                            presenter.delete(deleteList);
                        }
                        break;
                    case 2:
                        // 收藏音乐
                        Music collectionMusic = (Music) msg.obj;
                        if (presenter != null) {
                            navigationBar.showLoadProgressBar();
                            presenter.collection(collectionMusic);
                        }
                        break;
                    case 3:
                        // 取消收藏
                        Music dislikeMusic = (Music) msg.obj;
                        if (presenter != null) {
                            navigationBar.showLoadProgressBar();
                            presenter.dislike(dislikeMusic);
                        }
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well; for a plain
                // Handler that does nothing.
                return false;
            }
        });
    }


    private ImageView managerIcon;

    private String musicTag;
    private String musicTitle;
    private boolean favoriteMode = false;
    private boolean classifyMode = false;
    private boolean localMode = false;
    /**
     * Fewest loaded tracks accepted after the first load of a list with more than 20 tracks before
     * onStateChanged asks for another page.
     */
    public static final int MIN_CLASSIFY_COUNT = 15;
    private View contentView;
    @BindView(R.id.tv_empty_view_tip)
    TextView tvEmptyViewTip;
    Unbinder unbinder;

    /**
     * These three views are found by id here rather than bound by ButterKnife, so the fragment
     * itself handles their clicks in onClick.
     */
    private void initViews(View view) {
        barLayout = view.findViewById(R.id.bar_rl);
        playAllText = view.findViewById(R.id.tv_play_all);
        managerIcon = view.findViewById(R.id.iv_manager);
        lvMusic.setOnItemClickListener(this);
        playAllText.setOnClickListener(this);
        managerIcon.setOnClickListener(this);
    }

    /**
     * Pull-to-refresh is off; only load-more is used, and it starts automatically when the list is
     * flung to the bottom.
     */
    private void initRefreshLayout() {
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // After 300 ms, classify mode stops when the presenter has no more data; local and
                // favorite mode always ask for the next page and end the load at once.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!presenter.hasMoreData() && classifyMode) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            if (classifyMode) {
                                presenter.findTag(musicTag);
                            } else if (localMode) {
                                presenter.getMixpadLocalMusics();
                            } else if (favoriteMode) {
                                presenter.getFavoriteMusics();
                            }
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 300);
            }
        });
        //第一次进入触发自动刷新
        refreshLayout.autoRefresh();

    }

    /**
     * Builds the adapter at most once and calls presenter.loadInitStatus on that first build;
     * later calls only refresh the adapter's rows. Nothing happens once the fragment has no host
     * activity.
     */
    private void refreshAdapter(boolean useCache) {
        if (getHostActivity() == null) {
            return;
        }
        if (musicAdapter == null) {
            musicAdapter = new LocalMusicAdapter2(getActivity(), device,
                    presenter.getLocalMusicStatistics(), presenter.getFavoriteMusicStatistics(),
                    presenter.getClassifyMusicStatistics(), this, deviceSupportsFavorite);
            musicAdapter.setPlaylistMode(localMode);
            musicAdapter.setFavoriteMode(favoriteMode);
            musicAdapter.setLocalMode(classifyMode);
            lvMusic.setEmptyView(createEmptyView());
            lvMusic.setAdapter(musicAdapter);
            presenter.loadInitStatus(device);
        }
        musicAdapter.refresh(useCache, musicTag);
    }

    /**
     * A single dialog is reused; dismissing it first stops repeated disconnect results from
     * stacking it, and it cannot be cancelled, so its only exit is the button that closes the
     * fragment.
     */
    private void showDisconnectDialog() {
        if (dialog == null) {
            dialog = new CustomizeDialog(getActivity());
        }
        dialog.dismiss();
        dialog.setCancelable(false);
        dialog.showSingleBtnDialog(getActivity().getResources().getString(R.string.disconnect_box_tips, getString(R.string.mixpad)),
                ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        popBack();
                    }
                });
    }

    /**
     * Popup operations report here; useCache false makes the count come from the presenter's
     * in-memory stores rather than the database.
     */
    @Override
    public void onResult(int result) {
        if (isDetached() || isRemoving()) {
            MyLogger.kLog().w("Activity maybe destroy.");
            return;
        }
        MyLogger.sLog().d();
        onStateChanged(result, false, false);
    }

}
