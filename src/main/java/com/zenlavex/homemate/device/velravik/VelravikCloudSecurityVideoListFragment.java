/*
 * Lists a device's cloud alarm videos grouped by day. onViewCreated builds the views, then
 * initData creates a PushMsgListPresenter and asks for the first page; the presenter answers
 * through showVideoGroups or showLoadError. While an init load reports more data, showVideoGroups
 * asks again from the last message's time plus two seconds, so pages chain without user action. A
 * scroll listener keeps the visible range that showThumbnail uses to reach a row's ImageView, and
 * a local-broadcast thumbnail receiver built with this fragment lives from initData until
 * onDestroy. Tapping a day opens VelravikDateCloudVideoActivity for that date.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velravik.thumbnail.BitmapLoader;
import com.velravik.video.thumb.task.obtainCloudRecordPicture.ObtainCloudRecordPictureTaskManager;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.camera.velravik.thumb.ThumbTaskManager;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.cloud.ThumbnailsSaveBroadcastReceiver;
import com.zenlavex.homemate.device.velravik.secondstage.CloudVideoByDayAdapter;
import com.zenlavex.homemate.device.velravik.secondstage.CloudVideoView;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikDateCallback;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikDateCloudVideoActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.progress.SwipeRefreshLayout;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;

public class VelravikCloudSecurityVideoListFragment extends VelravikBaseFragment implements ObjectCallback,
        VelravikDateCallback, CloudVideoView {
    private static final String TAG = "VelravikCloudSecurityVideoListFragment";

    private SwipeRefreshLayout swipeRefreshLayout;

    private PullRefreshView pullRefreshView;
    private CloudVideoByDayAdapter pushMsgAdapter;
    /**
     * Maps a day key to that day's messages in insertion order; it is passed to the adapter's
     * constructor and set to null in onDestroy, so nothing may read it afterwards.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap = new LinkedHashMap<>();
    private PushMsgListPresenter cloudVideoPresenter;

    private ThumbnailsSaveBroadcastReceiver thumbnailsReceiver;
    /**
     * Start time for the next chained request: the last message's create time plus 2000 ms.
     */
    private long nextLoadTime;
    /**
     * Both this and visibleItemCount are copied from the list's scroll callback and map an item
     * index to a child view in showThumbnail.
     */
    private int firstVisibleItem;
    private int visibleItemCount;

    private String accessToken;
    private PullListMaskController listMaskController;

    private SimpleDateFormat dateFormat;

    /**
     * Ignored until initData has created the presenter, which it skips when device is null.
     */
    private void loadPushMsgList(long startTime, String loadType) {
        MyLogger.kLog().i("--VelravikCloudSecurityVideoListFragment getAlarmMsgList--");
        if (cloudVideoPresenter == null) {
            return;
        }
        cloudVideoPresenter.loadMessages(velravikDevice.getDeviceId(), startTime, loadType);
    }

    private void initData() {
        MyLogger.kLog().i("---VelravikCloudSecurityVideoListFragment onViewCreated()----");
        ThumbTaskManager.getInstance().init();
        dateFormat= CommonUtil2.getDateFormat("MM/dd");
        showProgress2();
        String familyId = FamilyHelper.getCurrentFamilyId();
        accessToken = VelravikSharePreference.getVelravikAccessTokenByFamilyId(getActivity(), familyId);

        // Without a device the screen shows a timeout toast and stops: no presenter, adapter or
        // receiver is created, and the spinner started above is not hidden here.
        if (device == null) {
            ToastUtil.showToast(R.string.connect_time_out);
            return;
        }

        cloudVideoPresenter = new PushMsgListPresenter(ViHomeProApp.getAppContext(), velravikDevice.getDeviceId(), familyId, this);
        pushMsgAdapter = new CloudVideoByDayAdapter(getActivity(), pushMsgMap, this);
        pullRefreshView.setAdapter(pushMsgAdapter);
        // The first request starts 600000 ms (10 minutes) after now, e.g. now = 1,000,000 gives
        // 1,600,000.
        long endTime = System.currentTimeMillis();
        endTime += 600000;
        loadPushMsgList(endTime, "load_type_init");
        registerThumbnailReceiver();
    }

    private void initViews(View v) {
        pullRefreshView = (PullRefreshView) v.findViewById(R.id.prv_pushmsg_list);
        pullRefreshView.getHeadView().setRefresh_delay_time(100);
        pullRefreshView.getHeadView().setVisibility(View.GONE);
        ErrorMaskView errorMaskView = (ErrorMaskView) v.findViewById(R.id.maskView);
        // The controller switches between the list and the error or empty mask, and receives the
        // refresh listener set in initListener.
        listMaskController = new PullListMaskController(pullRefreshView, errorMaskView);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_progress);//surround progress bar
        swipeRefreshLayout.setColorScheme(R.color.yellow, R.color.possible_result_points, R.color.yellow_middle, R.color.yellow_tip_back);
    }

    /**
     * Registered from initData, replacing any earlier receiver, and released in onDestroy.
     */
    private void registerThumbnailReceiver() {
        unregisterThumbnailReceiver();
        thumbnailsReceiver = new ThumbnailsSaveBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RESULT");
        LocalBroadcastManager.getInstance(context).registerReceiver(thumbnailsReceiver, intentFilter);
    }

    private void showThumbnail(String pushId, int index, int firstVisibleItem, int totalVisibleItem) {
        MyLogger.kLog().i("开始处理显示大拿告警视频预览图 pushMsg id=" + pushId);
        // index is a group position; adding the header count turns it into a list position, e.g.
        // one header and index 3 give position 4.
        index += pullRefreshView.getHeaderViewsCount();
        // With firstVisibleItem 2 and 5 visible items, positions 2 to 7 pass, and position 4 is
        // child 2; at the inclusive upper bound getChildAt returns null and the view check stops
        // it.
        if (index >= firstVisibleItem && index <= (totalVisibleItem + firstVisibleItem) && getActivity() != null) {
            // The bitmap comes only from the memory cache keyed by pushId; if it is not cached, or
            // the row has no iv_cloud_video_pic, the row is left as it is.
            Bitmap bitmap = BitmapLoader.getInstance(context).getBitmapFromMemoryCache(pushId);
            View view = pullRefreshView.getChildAt(index - firstVisibleItem);
            if (view != null) {
                MyLogger.kLog().i("找到大拿告警视频预览图对应的ImageView");
                ImageView pic = (ImageView) view.findViewById(R.id.iv_cloud_video_pic);
                if (pic != null && bitmap != null) {
                    pic.setImageBitmap(bitmap);
                }
            }
        }
    }

    private int selectedPosition;

    @Override
    public void onDeleteItem(String pushMsgId) {
        // Scans the day groups in map order and compares pushMsgId only with the first message of
        // each day; every group list must hold at least one message, since get(0) is read.
        if (getActivity() != null && pushMsgId != null) {
            int groupCount = pushMsgMap.size();
            for (int i = 0; i < groupCount; i++) {
                String data = (String) (pushMsgMap.keySet().toArray())[i];
                List<FormatPushMsg> pushMsgList = pushMsgMap.get(data);
                if (pushMsgId.equals(pushMsgList.get(0).getPushMsg().getPushId())) {
                    selectedPosition = i;
                    showThumbnail(pushMsgId, i, firstVisibleItem, visibleItemCount);
                    return;
                }
            }
        }
    }

    @Override
    public void showVideoGroups(LinkedHashMap<String, List<FormatPushMsg>> pushMsgList, String loadType,
                                PullListMaskController.ListViewState listViewState, boolean ptz) {
        if (getActivity() == null) {
            //Activity finishing or destroyed.
            return;
        }
        // The adapter is refreshed with the map the presenter passes, not with pushMsgMap.
        pushMsgAdapter.refreshData(pushMsgList);
        hideProgress();

        // The list first shows LIST_NO_MORE; the branches below override it only for EMPTY_BLANK
        // on an init load or for any state on a load-more, and without a last message it stays as
        // set.
        listMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);

        if (cloudVideoPresenter!=null && cloudVideoPresenter.getLastPushMsg() != null) {
            // e.g. a last message created at 1,700,000 gives a next start of 1,702,000.
            nextLoadTime = cloudVideoPresenter.getLastPushMsg().getCreateTime() + 2000;
            //初次加载
            if (loadType.equals("load_type_init")) {
                if (listViewState == PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE) {
                    // An init load that reports more data asks again at once with type init, so
                    // the chain goes on until the presenter reports another state.
                    loadPushMsgList(nextLoadTime, "load_type_init");
                } else if (listViewState == PullListMaskController.ListViewState.EMPTY_BLANK) {
                    listMaskController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, getString(R.string.no_security_video));
                }
            } else if (loadType.equals("load_type_more")) {
                listMaskController.showViewStatus(listViewState);
            }
        }
    }

    @Override
    public void showLoadError(String errorMsg) {
        if (getActivity() == null) {
            return;
        }
        hideProgress();
        listMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_FAIL);
        // A null or empty message still switches the list to the refresh-fail mask, just without a
        // toast.
        if (errorMsg != null && errorMsg.length() > 0) {
            ToastUtil.showToast(errorMsg);
        }
    }

    /**
     * 启动按每天划分的告警视频列表
     *
     * @param item 一天
     */
    @Override
    public void onResult(Object item) {
        // The adapter must pass the day as a String; any other type throws ClassCastException
        // here.
        String date = (String) item;
        Intent likeIntent = new Intent(getActivity(), VelravikDateCloudVideoActivity.class);
        likeIntent.putExtra("cloud_video_date_key", date);
        likeIntent.putExtra("device", device);
        startActivity(likeIntent);
    }

    @Override
    public void onDateSelected(String date) {
        if (getActivity() == null) {
            return;
        }
        dismissLoading();
        ToastUtil.showToast(R.string.connect_time_out);
        MyLogger.kLog().i("加载告警消息异常");
        hideProgress();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.kLog().i("---VelravikCloudSecurityVideoListFragment onCreateView()----");
        return inflater.inflate(R.layout.activity_velravik_cloud_security_video_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterThumbnailReceiver();
        // Releases the shared cloud-picture task manager instance along with this screen.
        ObtainCloudRecordPictureTaskManager.getInstance().release();
        // The map is emptied and dropped, so any code that reads pushMsgMap must not run after
        // onDestroy.
        pushMsgMap.clear();
        pushMsgMap = null;
    }

    private void showProgress2() {
        // The spinner only starts once initViews has found the layout; before that the call only
        // logs an error.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setColorScheme(R.color.yellow, R.color.possible_result_points, R.color.yellow_middle, R.color.yellow_tip_back);
        } else {
            MyLogger.commLog().e("showProgress()-progress layout is null.");
        }
    }

    private void hideProgress() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void unregisterThumbnailReceiver() {
        // Does nothing unless the fragment is attached and a receiver exists; clearing the field
        // lets registerThumbnailReceiver call this first without unregistering twice.
        if (getActivity() != null && thumbnailsReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(thumbnailsReceiver);
            thumbnailsReceiver = null;
        }
    }

    private boolean stopped = false;

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLogger.kLog().i("---VelravikCloudSecurityVideoListFragment onViewCreated()----");
        // Order matters: initData sets the adapter on pullRefreshView and starts the swipe
        // spinner, and initListener needs listMaskController, so initViews must run first.
        initViews(view);
        initData();
        initListener();
    }

    private void initListener() {
        pullRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The callback's parameters shadow the fields, so they are stored through the
                // outer instance for showThumbnail to read the latest visible range.
                VelravikCloudSecurityVideoListFragment.this.firstVisibleItem = firstVisibleItem;
                VelravikCloudSecurityVideoListFragment.this.visibleItemCount = visibleItemCount;
            }
        });
        listMaskController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新完毕，因为提示刷新界面的时候已经执行了刷新，所以这里仅需执行把提示刷新界面消失掉就可以了。
                listMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                showProgress2();
                // Refresh requests from the current time, without the 10-minute padding.
                loadPushMsgList(System.currentTimeMillis(), "load_type_init");
            }
        });
    }

}
