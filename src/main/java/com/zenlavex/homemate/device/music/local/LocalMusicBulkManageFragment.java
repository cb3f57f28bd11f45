/*
 * Lets the user select several local songs of a device and favourite or delete them together.
 * createContentView binds the views, reads the device argument, builds a MusicListPresenter in
 * bulk mode and starts loading. The presenter reports back through onStateChanged, which refreshes
 * the select-mode adapter and enables the like and delete actions only while a song is selected.
 * Tapping a row passes its song to presenter.selectMusic, and the selection held in
 * localMusicStatistics feeds collectionBatch and delete. Leaving sends a delete_result to the
 * target fragment through onActivityResult before popping the back stack.
 */
package com.zenlavex.homemate.device.music.local;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.MusicDao;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.pullloadview.api.RefreshLayout;
import com.zenlavex.homemate.view.custom.pullloadview.listener.OnLoadMoreListener;

import java.io.Serializable;
import java.util.List;

public class LocalMusicBulkManageFragment extends NewBaseFragment implements MusicCallbacks.PlaybackStateListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    Unbinder unbinder;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.lv_music)
    ListView lvMusic;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.tv_like)
    TextView tvLike;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.ll_like)
    LinearLayout llLike;
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    private Device device;
    private MusicListPresenter presenter;
    private LocalMusicAdapter2 musicAdapter;
    private List<Music> selectedMusics;
    /**
     * Taken from the presenter on each code-0 state change and null before the first one; the like
     * and delete handlers read its selected list.
     */
    private MusicCollectionStore localMusicStatistics;

    @Override
    protected View createContentView() {
        // The view is built only while rootView is null; otherwise the existing rootView is
        // returned without rebinding or reloading.
        if (rootView == null) {
            View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_local_music_bulk_manage, null);
            unbinder = ButterKnife.bind(this, view);
            Serializable serializable = getArguments().getSerializable("device");
            if (null != serializable) {
                device = (Device)serializable;
            }
            // Without a device argument the screen logs an error and asks to pop itself.
            if (device == null) {
                MyLogger.kLog().e("device is null");
                this.popBack();
            }
            presenter = new MusicListPresenter(getHostActivity(), this, null, device, 1);
            presenter.setIsBulkManager(true);
            lvMusic.setOnItemClickListener(this);
            initRefreshLayout();

            // The back arrow sends delete_result 0 with request code 1 and result code 0 directly
            // to the target fragment, then pops; this needs whoever opened the fragment to have
            // set a target fragment.
            navigationBar.setBarLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("delete_result", 0);
                    getTargetFragment().onActivityResult(1, 0, intent);
                    getFragmentManager().popBackStack();
                }
            });

            loadData();
            return view;
        }
        return rootView;
    }

    private void loadData() {
        // Reporting code 0 first builds the adapter and greys out the actions from whatever the
        // statistics already hold; it also hides the progress bar, which is why
        // showLoadProgressBar follows it.
        onStateChanged(0, true, false);
        navigationBar.showLoadProgressBar();
        // Clears the collected statistics so that the fetch starts from an empty list instead of
        // adding to an earlier load.
        presenter.getLocalMusicStatistics().clearAll(); //需要清理数据
        presenter.getMixpadLocalMusics();
    }

    private void initRefreshLayout() {
        //1.禁用下拉刷新
        refreshLayout.setEnableRefresh(false);
        //2.上拉触发自动加载更多
        refreshLayout.setEnableAutoLoadMore(true);
        //3.内容不满一页不让上拉加载更多
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                // After 300 ms it calls the same presenter fetch used for the first load, then
                // closes the load-more indicator at once without waiting for the result.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.getMixpadLocalMusics();
                        refreshLayout.finishLoadMore();
                    }
                }, 300L);
            }
        });
        refreshLayout.autoRefresh();
    }

    /**
     * 更新状态后更新列表
     */
    private void updateAdapter(boolean refresh) {
        // Skipped when there is no host activity. The adapter is created once and reused, and it
        // shares the presenter's statistics so that selections made there show in the rows.
        if (getHostActivity() != null) {
            if (musicAdapter == null) {
                musicAdapter = new LocalMusicAdapter2(getActivity(), device, presenter.getLocalMusicStatistics(), this);
                musicAdapter.setSelectMode(true);
                lvMusic.setAdapter(musicAdapter);
            }
            musicAdapter.setSelectMode(true);
            // The isAdd flag from onStateChanged is forwarded as the refresh argument.
            musicAdapter.refresh(refresh, "");
        }
    }

    public void showDeleteDialog() {
        // The dialog is shown only while the fragment is attached, because it needs the activity
        // and its resources.
        if (isAdded()) {
            final CustomizeDialog dialog = new CustomizeDialog(getActivity());
            dialog.setDialogTitleText(getResources().getString(R.string.tips));
            dialog.showTwoBtnDialog(getResources().getString(R.string.delete_local_music_tips), null, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    if (null != navigationBar) {
                        navigationBar.showLoadProgressBar();
                    }
                    // Deletes whatever is selected when the user confirms, not what was selected
                    // when the dialog opened.
                    presenter.delete(localMusicStatistics.getSelectedMusics());
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row view carries its Music under R.id.tag_music, and a row without one is ignored.
        final Music music = (Music) view.getTag(R.id.tag_music);
        MyLogger.kLog().d("position:" + position + "," + music);
        if (music != null) {
            presenter.selectMusic(music);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.ll_like, R.id.ll_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_like:
                if (isAdded()) {
                    if (null != navigationBar) {
                        navigationBar.showLoadProgressBar();
                    }
                    // Favourites the current selection in one batch; the buttons are only enabled
                    // while that selection is non-empty.
                    presenter.collectionBatch(localMusicStatistics.getSelectedMusics());
                }
                break;
            case R.id.ll_delete:
                showDeleteDialog();
                break;
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onStateChanged(int code, boolean isAdd, boolean isOnline) {
        // Presenter results can arrive after the fragment has left, so these guards stop UI work
        // on a detached, removing or activity-less fragment.
        if (isDetached() || isRemoving()) {
            MyLogger.kLog().w("Activity maybe destroy.");
            return;
        }

        if (getActivity() == null) {
            MyLogger.kLog().w("Activity is null.");
            return;
        }

        if (navigationBar != null) {
            // Every state report hides the spinner whatever its code, but only code 0 refreshes
            // the list and buttons.
            navigationBar.cancelLoadProgressBar(true);
        }

        if (code == 0) {
            localMusicStatistics = presenter.getLocalMusicStatistics();

            // When MusicDao counts no local songs for the device, for example after all were
            // deleted, the screen returns delete_result 0 to the target and pops, then still goes
            // on to update the adapter below.
            int count = MusicDao.getInstance().countLocalMusic(device.getUid());
            if (count == 0) {
                Intent intent = new Intent();
                intent.putExtra("delete_result", code);
                getTargetFragment().onActivityResult(1, 0, intent);
                getFragmentManager().popBackStack();
            }

            updateAdapter(isAdd);

            selectedMusics = localMusicStatistics.getSelectedMusics();
            if (isAdded()) {
                // With 3 songs selected, for example, the title shows the count 3 and both actions
                // turn black and enabled; with none selected, the default title returns and both
                // actions turn grey and disabled.
                if (CollectionUtils.isNotEmptyCollection(selectedMusics)) {
                    navigationBar.setCenterTitleText(String.format(getString(R.string.local_music_selected_count), selectedMusics.size()));
                    tvLike.setTextColor(getResources().getColor(R.color.black));
                    tvDelete.setTextColor(getResources().getColor(R.color.black));
                    ivLike.setEnabled(true);
                    ivDelete.setEnabled(true);
                    llLike.setEnabled(true);
                    llDelete.setEnabled(true);
                } else {
                    navigationBar.setCenterTitleText(getResources().getString(R.string.local_music_bulk_manage));//设置标题
                    tvLike.setTextColor(getResources().getColor(R.color.invalide_wifi));
                    tvDelete.setTextColor(getResources().getColor(R.color.invalide_wifi));
                    ivLike.setEnabled(false);
                    ivDelete.setEnabled(false);
                    llLike.setEnabled(false);
                    llDelete.setEnabled(false);
                }
            }
        }
    }
}
