/*
 * Shows one device's music list in one of three modes, local, favorite or classify, chosen from
 * the fragment arguments. createContentView reads the arguments, builds the MusicListPresenter and
 * wires the views. onActivityCreated then draws counts from the MusicDao cache and asks the
 * presenter for fresh data. The presenter answers through onStateChanged and onResult, which
 * update the header count, the empty state and the adapter, and may open the player when
 * presenter.isClicked is set. User actions from rows, the header, the popup (through
 * messageHandler) and the load-more footer all go to the presenter with the progress bar shown.
 * The bulk-manage and WiFi-transfer screens report back through onActivityResult.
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
import com.zenlavex.homemate.device.music.MusicActionControl;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicStatusBar;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.MusicVersionUtils;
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
 * 音乐列表页：本地、收藏或分类歌曲
 */
public class FlutterMusicFragment extends NewBaseFragment implements MusicCallbacks.PlaybackStateListener,
        MusicCallbacks.WifiTransferListener, AdapterView.OnItemClickListener,
        View.OnClickListener, LocalMusicPopup.OperationCallback {
    /**
     * Set from the "device" argument in createContentView; its uid keys every cache count and
     * version check below.
     */
    private Device device;
    /**
     * Built once in createContentView and released in onDestroy; it owns the three lists that both
     * the adapter and onStateChanged read.
     */
    private MusicListPresenter presenter;
    /**
     * Used for both the bulk-manage target fragment and the WiFi transfer activity, so both return
     * through the "delete_result" branch of onActivityResult.
     */
    public static final int REQUEST_DELETE = 1;
    /**
     * Request code of the player activity started from onStateChanged; its "REFRESH" extra is fed
     * back into onStateChanged.
     */
    public static final int REQUEST_PLAY = 2;
    /**
     * Created lazily by the first updateAdapter call and only refreshed after that.
     */
    private LocalMusicAdapter adapter;
    private RelativeLayout barLayout;
    /**
     * Replaced by a new popup on every iv_more click.
     */
    private LocalMusicPopup morePopup;
    /**
     * 音乐头部Root
     */
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.btn_add_device)
    Button btnAddDevice;
    /**
     * Comes from ButterKnife.bind in createContentView and is released in onDestroy.
     */
    Unbinder unbinder;

    private TextView playAllText;
    private ImageView managerIcon;
    /**
     * Created on first use and reused by every later showDisconnectDialog call.
     */
    private CustomizeDialog dialog;

    /**
     * Presenter callback that carries only a result code. It forwards the code with useCache false
     * and onlyList false, so counts come from the in-memory lists and the header is redrawn.
     */
    @Override
    public void onResult(int what) {
        if (isDetached() || isRemoving()) {
            MyLogger.kLog().w("Activity maybe destroy.");
            return;
        }
        MyLogger.sLog().d();
        onStateChanged(what, false, false);
    }

    private MusicStatusBar mixpadStatusBar;//Mixpad 音乐的控制状态条
    private LinearLayout statusBarLayout;

    /**
     * Comes from the "music_tag" argument and is the classify key for findTag, initMigu, the
     * cached count and adapter.refresh.
     */
    private String musicTag;
    private String musicTitle;
    /**
     * Computed once from MusicStatusCache.isActive; in favorite mode it decides whether songs
     * whose source is not 10000 can be played.
     */
    private boolean isMixpadDevice;
    /**
     * The three mode flags come from arguments. Classify is tested first in load-more, play-all
     * and item clicks, but local is tested first in loadMusicList and musicType. With none set,
     * loadMusicList still takes the classify branch.
     */
    private boolean isFavorite = false;
    private boolean isClassify = false;
    private boolean isLocal = false;
    /**
     * Receives LocalMusicPopup messages: what 1 carries a List of songs to delete, 2 one song to
     * collect, 3 one song to un-favorite.
     */
    private Handler messageHandler;
    @BindView(R.id.lv_music)
    ListView lvMusic;
    /**
     * Used in the auto-load rule of onStateChanged: past 20 songs in total, pages keep loading
     * while fewer than 15 are loaded.
     */
    public static final int LOAD_THRESHOLD = 15;
    private View contentView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tv_empty_view_tip)
    TextView tvEmptyViewTip;

    /**
     * Pull-down refresh is off and load-more fires only once the list overflows the screen. Each
     * load-more waits 300 ms and then requests the next page for the current mode. Only classify
     * mode consults hasMoreData; local and favorite always end with finishLoadMore, so their
     * footer can fire again. The footer is finished right after the request is issued, not when
     * its result arrives.
     */
    private void initRefreshLayout() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // In classify mode an exhausted presenter stops the footer for good and
                        // issues no request.
                        if (!presenter.hasMoreData() && isClassify) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        if (isClassify) {
                            presenter.findTag(musicTag);
                        } else if (isLocal) {
                            presenter.getMixpadLocalMusics();
                        } else if (isFavorite) {
                            presenter.getFavoriteMusics();
                        }
                        refreshLayout.finishLoadMore();
                    }
                }, 300);
            }
        });
        refreshLayout.autoRefresh();
    }

    /**
     * Returns the emptyView container taken from rootView and sets its top drawable. Favorite mode
     * also gets its tip text here, and onStateChanged rewrites the tip whenever the count is 0.
     */
    private View initEmptyView() {
        View emptyView = rootView.findViewById(R.id.emptyView);
        tvEmptyViewTip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.pic_music_empty, 0, 0);
        if (isFavorite) {
            tvEmptyViewTip.setText(getString(R.string.play_music_setup_no_favorite_song));
        }
        return emptyView;
    }

    /**
     * Resets isClicked so a plain reload never opens the player. It clears the current mode's
     * presenter list before fetching, so the first page replaces the old rows instead of being
     * appended. The manager icon is shown only to admins in local mode. Results arrive through
     * onStateChanged.
     */
    private void loadMusicList() {
        MyLogger.sLog().d();
        presenter.isClicked = false;
        navigationBar.showLoadProgressBar();
        if (isLocal) {
            navigationBar.setCenterTitleText(getResources().getString(R.string.local_music));
            managerIcon.setVisibility(FamilyHelper.isCurrentUserAdmin() ? View.VISIBLE : View.GONE);
            // Local mode clears both the statistics and the presenter's paging state before the
            // first page.
            presenter.getLocalMusicStatistics().clearAll();
            presenter.resetLocalMusic();
            presenter.getMixpadLocalMusics();
        } else if (isFavorite) {
            navigationBar.setCenterTitleText(getResources().getString(R.string.favorite_music));
            managerIcon.setVisibility(View.GONE);
            presenter.getFavoriteMusicStatistics().clear();
            presenter.getFavoriteMusics();
        } else {
            managerIcon.setVisibility(View.GONE);
            presenter.getClassifyMusicStatistics().clear();
            navigationBar.setCenterTitleText(musicTitle);
            presenter.initMigu(musicTag);
        }
    }

    /**
     * The Handler is built without an explicit Looper, so it uses the looper of the thread running
     * createContentView. Each action shows the progress bar, which onStateChanged clears, and is
     * skipped while the presenter is null.
     */
    private void initMessageHandler() {
        messageHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                Music music;
                switch (msg.what) {
                    case 1://删除
                        // The popup is expected to put a List of Music in obj for this case.
                        @SuppressWarnings("unchecked")
                        List<Music> musicList = (List<Music>) msg.obj;
                        if (presenter != null) {
                            navigationBar.showLoadProgressBar();
                            presenter.delete(musicList);
                        }
                        break;
                    case 2://收藏
                        music = (Music) msg.obj;
                        if (presenter != null) {
                            navigationBar.showLoadProgressBar();
                            presenter.collection(music);
                        }
                        break;
                    case 3://取消收藏
                        music = (Music) msg.obj;
                        if (presenter != null) {
                            navigationBar.showLoadProgressBar();
                            presenter.dislike(music);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Finds the header views that are not bound by ButterKnife and makes this fragment their click
     * listener.
     */
    private void initViews(View mRootView) {
        barLayout = (RelativeLayout) mRootView.findViewById(R.id.bar_rl);
        playAllText = (TextView) mRootView.findViewById(R.id.tv_play_all);
        managerIcon = (ImageView) mRootView.findViewById(R.id.iv_manager);

        lvMusic.setOnItemClickListener(this);
        playAllText.setOnClickListener(this);
        managerIcon.setOnClickListener(this);
    }

    /**
     * Does nothing while the host activity is null. The first call builds the adapter over the
     * presenter's three lists, attaches the empty view and calls loadInitStatus once; every later
     * call only refreshes the rows with the cache flag and the tag.
     */
    private void updateAdapter(boolean useCache) {
        if (getHostActivity() != null) {
            if (adapter == null) {
                adapter = new LocalMusicAdapter(getActivity(), device, presenter.getLocalMusicStatistics(),
                        presenter.getFavoriteMusicStatistics(), presenter.getClassifyMusicStatistics(),
                        this, isMixpadDevice);
                adapter.setFamilyMode(isLocal);
                adapter.setLocalMode(isFavorite);
                adapter.setFavoriteListMode(isClassify);
                lvMusic.setEmptyView(initEmptyView());
                lvMusic.setAdapter(adapter);
                presenter.loadInitStatus(device);
            }
            adapter.refresh(useCache, musicTag);
        }
    }

    /**
     * The shared dialog is dismissed before it is shown again, so repeated 100507 results don't
     * stack dialogs. It is not cancelable, so the confirm button, which also closes the page, is
     * the only way out.
     */
    private void showDisconnectDialog() {
        if (dialog == null) {
            dialog = new CustomizeDialog(getActivity());
        }
        dialog.dismiss();
        dialog.setCancelable(false);
        dialog.showSingleBtnDialog(getActivity().getResources()
                        .getString(R.string.disconnect_box_tips, getString(R.string.mixpad)),
                ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        popBack();
                    }
                });
    }

    /**
     * Builds everything only when rootView is null; otherwise it returns the existing view, so the
     * presenter and bindings are not built twice. It must run before onActivityCreated, which uses
     * the presenter and the views.
     */
    @Override
    protected View createContentView() {
        MyLogger.sLog().d();
        if (rootView == null) {
            contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_flutter_local_music, null);
            unbinder = ButterKnife.bind(this, contentView);
            // getArguments must be non-null here; every key falls back to null or false when
            // absent.
            final Serializable serializable = getArguments().getSerializable("device");
            musicTag = getArguments().getString("music_tag");
            musicTitle = getArguments().getString("music_title");

            isLocal = getArguments().getBoolean("music_local", false);
            isFavorite = getArguments().getBoolean("music_favorite", false);
            isClassify = getArguments().getBoolean("music_classify", false);

            if (serializable != null) {
                device = (Device) serializable;
            }

            if (device == null) {
                MyLogger.kLog().e("device is null");
                popBack();
            }

            isMixpadDevice = MusicStatusCache.isActive(device.getUid());

            // Maps the mode to the presenter's type: local is 1, favorite 2, classify 3, and -1
            // when no flag is set. Local wins if more than one flag is set.
            int musicType = -1;
            if (isLocal) {
                musicType = 1;
            } else if (isFavorite) {
                musicType = 2;
            } else if (isClassify) {
                musicType = 3;
            }
            presenter = new MusicListPresenter(getHostActivity(), this, this, device, musicType);

            initViews(contentView);
            initRefreshLayout();

            //音乐状态
            statusBarLayout = contentView.findViewById(R.id.rlMusicStatusBar);
            // The status bar tracks the same device and is resumed in onResume.
            mixpadStatusBar = new MusicStatusBar(getHostActivity(), statusBarLayout, device);
            // The right-hand text button asks for a WiFi transfer; the answer arrives in
            // onWifiTransfer.
            navigationBar.setBarRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationBar.showLoadProgressBar();
                    presenter.notifyWiFiTrasferSongs();
                }
            });

            // The transfer button starts out only for admins in local mode whose gateway passes
            // the LowSystemVersionUtil check; empty text hides it. onStateChanged re-evaluates
            // this later and also excludes MixPadGms devices.
            if (isLocal && FamilyHelper.isCurrentUserAdmin() && LowSystemVersionUtil.isGatewayAtLeast5_3_10(device)) {
                navigationBar.setRightText(getResources().getString(R.string.local_music_wifi_trans_music));
            } else {
                navigationBar.setRightText("");
            }

            initMessageHandler();
            return contentView;
        }
        return rootView;
    }

    /**
     * Hands the loaded local songs to the bulk-manage fragment, which is set as a target of this
     * fragment so its result comes back with REQUEST_DELETE. The cast needs getMusicList to return
     * an ArrayList. Adding it to the back stack lets Back remove it.
     */
    public void showBulkManage() {
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putSerializable("music_all", (ArrayList<Music>) presenter
                .getLocalMusicStatistics().getMusicList());

        LocalMusicBulkManageFragment targetFragment = new LocalMusicBulkManageFragment();
        targetFragment.setTargetFragment(this, REQUEST_DELETE);
        targetFragment.setArguments(args);

        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.slide_up, R.animator.slide_down, R.animator.slide_up, R.animator.slide_down)
                .add(R.id.id_local_music, targetFragment, LocalMusicBulkManageFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    /**
     * First draws with result 0 and useCache true, so the header shows MusicDao counts before any
     * network reply, and then starts the real load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLogger.sLog().d();
        onStateChanged(0, true, false);
        loadMusicList();
    }


    /**
     * A delete result of 0, which is also the default when the extra is missing, reloads the list
     * from scratch. Any other code goes to onStateChanged, which only handles 100507 and 30 and
     * hides the progress bar. Results that come without an Intent are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DELETE && data != null) {
            int result = data.getIntExtra("delete_result", 0);
            MyLogger.sLog().d();
            if (result == 0) {
                loadMusicList();
            } else {
                onStateChanged(result, true, false);
            }
        } else if (requestCode == REQUEST_PLAY && data != null) {
            int result = data.getIntExtra("REFRESH", 0);
            onStateChanged(result, true, false);
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Also receives row clicks, because the adapter was given this fragment as a listener and the
     * rows keep their song under R.id.tag_music. Each presenter action shows the progress bar,
     * which onStateChanged cancels.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Music music;
        switch (v.getId()) {
            // The popup is anchored at the bottom of the root view and reports back both through
            // messageHandler and through the OperationCallback.
            case R.id.iv_more:
                MyLogger.sLog().d("iv_more");
                View root = contentView.findViewById(R.id.root);
                music = (Music) v.getTag(R.id.tag_music);
                morePopup = new LocalMusicPopup(getActivity(), device, music,
                        presenter.getLocalMusicStatistics(), messageHandler);
                morePopup.setListener(this);
                morePopup.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_manager:
                showBulkManage();
                break;
            case R.id.iv_delete:
                navigationBar.showLoadProgressBar();
                MyLogger.sLog().d("iv_delete");
                music = (Music) v.getTag(R.id.tag_music);
                if (music != null) {
                    presenter.dislike(music);
                }
                break;
            // Favorite mode always un-favorites. Classify and local modes toggle: a song already
            // in the favorite list is removed, and otherwise it is collected through the batch
            // call with a one-element list.
            case R.id.cb_like:
                navigationBar.showLoadProgressBar();
                MyLogger.sLog().d("cb_like");
                music = (Music) v.getTag(R.id.tag_music);
                if (isFavorite) {
                    if (music == null) {
                        return;
                    }
                    presenter.dislike(music);
                } else if (isClassify || isLocal) {
                    LocalMusicList musics = presenter.getFavoriteMusicStatistics();
                    if (musics.containsMusic(music)) {
                        presenter.dislike(music);
                    } else {
                        List<Music> musicList = new ArrayList<Music>();
                        musicList.add(music);
                        presenter.collectionBatch(musicList);
                    }
                }
                break;
            // Setting isClicked makes the next successful onStateChanged open the player.
            case R.id.tv_play_all:
                navigationBar.showLoadProgressBar();
                MyLogger.sLog().d("tv_play_all");
                presenter.isClicked = true;
                if (isClassify) {
                    presenter.playAllClassifyMusic();
                } else if (isLocal) {
                    presenter.playAllLocalMusic();
                } else if (isFavorite) {
                    presenter.playAllFavoriteMusic();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Views are unbound here and not in onDestroyView, in line with createContentView reusing
     * rootView.
     */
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

    /**
     * The song comes from the row tag, and rows without one are ignored. In favorite mode a source
     * of 10000 plays directly; other sources play only on a Mixpad device. For example, a source
     * of 5 on a non-Mixpad device returns at once. On a Mixpad with neither music service, the
     * Migu status query runs instead, and this path does not set isClicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Music music = (Music) view.getTag(R.id.tag_music);
        MyLogger.kLog().d("position:" + position + "," + music);
        if (music != null) {
            if (isClassify) {//精选歌单
                presenter.isClicked = true;
                navigationBar.showLoadProgressBar();
                presenter.playClassifyMusic(music);
            } else if (isLocal) {
                presenter.isClicked = true;
                navigationBar.showLoadProgressBar();
                presenter.playLocalMusic(music);
            } else if (isFavorite) {
                if (music.getSource() != 10000 && !isMixpadDevice) {//非Mixpad设备只播放来源为10000的歌曲
                    return;
                }
                if (music.getSource() == 10000) {
                    presenter.isClicked = true;
                    navigationBar.showLoadProgressBar();
                    presenter.playFavoriteMusic(music);
                } else {
                    navigationBar.showLoadProgressBar();
                    if (MusicVersionUtils.isMixPadUsedZenlavexMusic(device.getUid()) || MusicVersionUtils.isMixPadUsedQQMusic(device.getUid())) {
                        presenter.isClicked = true;
                        presenter.playFavoriteMusic(music);
                    } else {
                        //先查询咪咕音乐服务状态
                        presenter.queryMusicServiceStatusForMigu(device.getUid(), 1, MusicActionControl.playOneSong, music);
                    }
                }
            }

        }
    }

    /**
     * Resumes the status bar on every return to the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyLogger.sLog().d();
        if (null != mixpadStatusBar) {
            mixpadStatusBar.resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MyLogger.sLog().d();
    }

    /**
     * Central presenter callback. Code 100507 shows the disconnect dialog and 30 closes the page;
     * neither returns early, but only 0 goes on to recount. The count comes from MusicDao when
     * useCache is set and from the presenter lists otherwise. onlyList skips the header and
     * empty-state changes but still refreshes the adapter.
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
        if (result == 100507) {
            showDisconnectDialog();
        }
        if (result == 30) {
            popBack();
        }
        if (result == 0) {
            int totalCount = 0;
            MusicCollectionStore localList = presenter.getLocalMusicStatistics();
            FavoriteMusicCache classifyList = presenter.getClassifyMusicStatistics();
            LocalMusicList favorList = presenter.getFavoriteMusicStatistics();

            if (isClassify) {
                if (useCache) {
                    // Classify counts come from the cache by uid and tag, or from the list size,
                    // and are not raised to an in-memory total.
                    totalCount = MusicDao.getInstance().countByUidAndType(device.getUid(), musicTag);
                } else {
                    totalCount = classifyList.getSize();
                }
                if (!onlyList) {
                    playAllText.setText(getString(R.string.local_music_play_all_favorite));
                }
            } else if (isLocal) {
                if (useCache) {
                    totalCount = MusicDao.getInstance().countLocalMusic(device.getUid());
                } else {
                    totalCount = localList.getTotalCount();
                }
                // The count is never shown below the in-memory total, even when the cache holds
                // fewer rows.
                if (totalCount < localList.getTotalCount()) {
                    totalCount = localList.getTotalCount();
                }

                // Auto-paging examples: with a total of 50 and 10 loaded, 50 > 20 and 10 < 15, so
                // another page is requested. With 50 total and 20 loaded, no request is made and
                // scrolling loads the rest. With 12 total and 10 loaded, pages are requested until
                // all 12 are in. Each reply calls back here, so requests chain until the rule
                // stops.
                if ((localList.getTotalCount() > 20 && localList.getMusicCount() < LOAD_THRESHOLD)
                        || (localList.getTotalCount() <= 20 &&
                        localList.getTotalCount() > localList.getMusicCount())) {
                    //自动加载更多
                    if (presenter != null) presenter.getMixpadLocalMusics();
                }

                if (!onlyList) {
                    playAllText.setText(String.format(getString(R.string.local_music_play_all), totalCount));
                }
            } else if (isFavorite) {
                if (useCache) {
                    totalCount = MusicDao.getInstance().countFavoriteMusic(device.getUid());
                } else {
                    // In favorite mode getPosition is treated as the total and getSize as the
                    // number loaded, in both the max and the auto-load rule below.
                    totalCount = favorList.getPosition();
                }

                if (totalCount < favorList.getPosition()) {
                    totalCount = favorList.getPosition();
                }

                if ((favorList.getPosition() > 20 &&
                        favorList.getSize() < LOAD_THRESHOLD) ||
                        (favorList.getPosition() <= 20 &&
                                favorList.getPosition() > favorList.getSize())) {
                    //自动加载更多
                    if (presenter != null) presenter.getFavoriteMusics();
                }

                if (!onlyList) {
                    playAllText.setText(String.format(getString(R.string.local_music_play_all), totalCount));
                }
            }

            MyLogger.sLog().d("totalCount:" + totalCount);

            // A count of 0 hides the play-all bar and sets the empty tip for the mode. In local
            // mode, non-MixPadGms devices also get a transfer button, visible only to admins.
            if (!onlyList) {
                if (0 == totalCount) {
                    barLayout.setVisibility(View.GONE);
                    if (isLocal) {
                        if (ProductManager.isMixPadGms(device)) {
                            btnAddDevice.setVisibility(View.GONE);
                        } else {
                            tvEmptyViewTip.setText(getString(R.string.local_music_not_has_music_tips, getString(R.string.mixpad)));
                            btnAddDevice.setText(R.string.local_music_wifi_trans_music);
                            btnAddDevice.setVisibility(FamilyHelper.isCurrentUserAdmin() ? View.VISIBLE : View.GONE);
                        }
                    } else if (isClassify) {
                        tvEmptyViewTip.setText(R.string.no_music);
                        btnAddDevice.setVisibility(View.GONE);
                    } else if (isFavorite) {
                        tvEmptyViewTip.setText(R.string.play_music_setup_no_favorite_song);
                        btnAddDevice.setVisibility(View.GONE);
                    }
                    this.navigationBar.setRightText("");
                    tvEmptyViewTip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.pic_music_empty, 0, 0);
                } else {
                    barLayout.setVisibility(View.VISIBLE);
                    // Same rule as in createContentView, with MixPadGms devices now excluded too.
                    if (isLocal && FamilyHelper.isCurrentUserAdmin() && LowSystemVersionUtil.isGatewayAtLeast5_3_10(device) && !ProductManager.isMixPadGms(device)) {
                        this.navigationBar.setRightText(getResources().getString(R.string.local_music_wifi_trans_music));
                    } else {
                        this.navigationBar.setRightText("");
                    }
                }
            }


            // Refreshes the rows even when onlyList is set.
            updateAdapter(useCache);
            // isClicked is cleared before the player starts, so one click opens at most one
            // player.
            if (result == 0 && presenter.isClicked) {
                presenter.isClicked = false;
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(activity, HMMusicActivity.class);
                startActivityForResult(intent, REQUEST_PLAY);
            }
        }
    }

    @OnClick({R.id.btn_add_device, R.id.tv_empty_view_tip})
    @Optional
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_device:
                navigationBar.showLoadProgressBar();
                presenter.notifyWiFiTrasferSongs();
                break;
            case R.id.tv_empty_view_tip:
                break;
        }
    }

    @Override
    public void onWifiTransfer(int result, String address, int port) {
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
            startActivityForResult(intent, REQUEST_DELETE);
        } else {
            ToastUtil.showErrorToast(result);
        }
    }
}
