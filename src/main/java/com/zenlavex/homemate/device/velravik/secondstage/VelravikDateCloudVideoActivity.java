/*
 * Shows the cloud-video records of one day, passed in as an Intent extra, in a grid that reveals
 * the cached list in pages of PAGE_SIZE. initData loads the cached messages and the access token,
 * builds the adapter and registers a local broadcast receiver for saved thumbnails; initListener
 * then attaches a scroll listener that grows the visible slice and reloads thumbnails whenever
 * scrolling stops. Callbacks from the adapter open the player for a tapped record (onResult) or
 * refresh one visible thumbnail from the bitmap memory cache (onDeleteItem). onDestroy unregisters
 * the receiver and drops the list.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.thumbnail.BitmapLoader;
import com.velravik.video.thumb.task.ThumbFileUtil;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.velravik.VelravikNeedLoginBaseActivity;
import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.device.velravik.ObjectCallback;
import com.zenlavex.homemate.device.velravik.PushMsgListPresenter;
import com.zenlavex.homemate.device.velravik.cloud.ThumbnailsSaveBroadcastReceiver;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.model.family.FamilyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 按日期展示大拿云视频列表
 */

public class VelravikDateCloudVideoActivity extends VelravikNeedLoginBaseActivity implements ObjectCallback,
        VelravikDateCallback {
    private TextView titleView, countView;
    private String date;
    private String accessToken;

    private GridView gridView;
    private PushMsgAdapter adapter;
    /**
     * Full cached list for the date; the adapter may be given only a prefix of it through subList.
     */
    private List<FormatPushMsg> pushMsgs;//云视频列表

    //记录当前选择的云视频的pos
    private int selectedIndex;

    /**
     * Written by onScroll and read by onDeleteItem to map a list index to a grid child.
     */
    private int firstVisibleItem;//当前第一个可见项
    private int visibleItemCount;//当前屏幕可见项的数目
    private static final int PAGE_SIZE = 50;//一次加载50条
    private int totalCount;//总的数据条数
    /**
     * Number of the next page to reveal; it is set to 2 once the first PAGE_SIZE items are shown,
     * and it only matters while hasMore is true.
     */
    private int page = 1;//页码
    private boolean hasMore = false;//还有更多数据的条件判断

    /**
     * Built in initData; it is used here only to read the cached messages of the date.
     */
    private PushMsgListPresenter cloudLoader;// 云视频列表

    //接收缩略图保存的广播处理
    private ThumbnailsSaveBroadcastReceiver saveReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before the device check, so the views already exist even when the page
        // closes at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_video_by_day);
        initView();
        if (velravikDevice == null) {
            MyLogger.wlog().e("大拿缓存的device对象异常，关闭页面");
            finish();
            return;
        }
        // initData must come before initListener, because the scroll listener uses the adapter
        // that initData creates.
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消注册保存广播
        unregisterSaveReceiver();
        // The list is cleared and set to null after the receiver is removed, so a late callback
        // would find no list; onDeleteItem returns early once the activity is finishing or
        // destroyed.
        if (pushMsgs != null) {
            pushMsgs.clear();
            pushMsgs = null;
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.title_tv);
        countView = (TextView) findViewById(R.id.title_bottom_tv);
        gridView = (GridView) findViewById(R.id.gv_day_cloud_video);
    }

    /**
     * 注册保存缩略图的广播接收器
     */
    private void registerSaveReceiver() {
        // The receiver keeps a reference to this activity, and unregisterSaveReceiver releases it.
        saveReceiver = new ThumbnailsSaveBroadcastReceiver(this);
        // 接收实例化一个IntentFilter
        IntentFilter filter = new IntentFilter();
        // Only local broadcasts with this exact action string reach the receiver.
        filter.addAction("ACTION_RESULT");
        // 注册广播接收
        LocalBroadcastManager.getInstance(this).registerReceiver(saveReceiver, filter);
    }

    /**
     * 取消注册保存缩略图的广播接收器，并销毁广播接收器
     */
    private void unregisterSaveReceiver() {
        if (saveReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(saveReceiver);
            saveReceiver = null;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String familyId = FamilyHelper.getCurrentFamilyId();
        accessToken = VelravikSharePreference.getVelravikAccessTokenByFamilyId(this, familyId);
        date = getIntent().getStringExtra("cloud_video_date_key");
        titleView.setText(date);
        cloudLoader = new PushMsgListPresenter(ViHomeProApp.getAppContext(), velravikDevice.getDeviceId(), familyId, null);
        // A null cache result becomes an empty list, so later size and subList calls never see
        // null.
        pushMsgs = cloudLoader.getCachedMessages(date);
        if (pushMsgs == null) {
            pushMsgs = new ArrayList<FormatPushMsg>();
        }
        totalCount = pushMsgs.size();
        countView.setText(totalCount + getString(R.string.velravik_day_cloud_video_count));
        // Up to PAGE_SIZE items, including none, the adapter gets the whole list and hasMore stays
        // false; above that it gets the first 50 only. For example, with 120 items it shows 50,
        // with page set to 2 and hasMore true.
        if (totalCount == 0) {
            adapter = new PushMsgAdapter(this, pushMsgs, this);
        } else if (totalCount > 0 && totalCount <= PAGE_SIZE) {
            adapter = new PushMsgAdapter(this, pushMsgs, this);
        } else if (totalCount > PAGE_SIZE) {
            // subList returns a view backed by pushMsgs rather than a copy.
            adapter = new PushMsgAdapter(this, pushMsgs.subList(0, PAGE_SIZE), this);
            page = 2;
            hasMore = true;
        }
        gridView.setAdapter(adapter);
        registerSaveReceiver();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Each scroll event stores these values so updateThumbnail can find the child view
                // later.
                VelravikDateCloudVideoActivity.this.firstVisibleItem = firstVisibleItem;
                VelravikDateCloudVideoActivity.this.visibleItemCount = visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //滑动到末尾加载更多
                        if (gridView.getLastVisiblePosition() == (gridView.getCount() - 1) && hasMore) {
                            // 到达底部加载更多
                            if (totalCount <= page * PAGE_SIZE) {
                                adapter.refreshData(pushMsgs);
                                hasMore = false;
                            } else {
                                adapter.refreshData(pushMsgs.subList(0, page * PAGE_SIZE));
                                hasMore = true;
                                page++;
                            }
                        }
                        // 滚动完毕后加载缩略图
                        adapter.setThumbnailHidden(false);
                        // 通知程序加载可视范围的图片
                        loadThumbnails(view);
                        break;
                    // 滚动时隐藏缩略图，提高滚动帧率
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // 滚动时隐藏图片
                        adapter.setThumbnailHidden(true);
                        break;
                }
            }
        });
    }

    //更新可见范围内指定位置的缩略图
    private void updateThumbnail(String lastPushId, int deletePos, int pos, int visibleCount) {
        // The item is skipped unless its index lies from pos to pos + visibleCount inclusive. For
        // example, with pos 10 and index 13, the child at index 3 is used.
        if (deletePos < pos || deletePos > pos + visibleCount)
            return;

        Bitmap bitmap = BitmapLoader.getInstance(mContext).getBitmapFromMemoryCache(lastPushId);
        // 子View的下标相对于第一个可见项
        View view = gridView.getChildAt(deletePos - pos);
        // At the inclusive upper end the child may not exist, so a null view returns without
        // change.
        if (view == null)
            return;
        ImageView thumnailsView = (ImageView) view.findViewById(R.id.iv_cloud_video_pic);
        if (thumnailsView == null || bitmap == null)
            return;
        thumnailsView.setImageBitmap(bitmap);
    }

    /**
     * 在停止滚动时加载可视item的缩略图
     *
     * @param view
     */
    private void loadThumbnails(AbsListView view) {
        // Each visible child carries tags set by the adapter: the record id on the thumbnail view,
        // the push type on the alarm icon and the time text on the time view.
        for (int i = 0; i < view.getChildCount(); i++) {
            View convertView = view.getChildAt(i);
            ImageView thumnailsView = (ImageView) convertView.findViewById(R.id.iv_cloud_video_pic);
            ImageView alarmType = (ImageView) convertView.findViewById(R.id.iv_cloud_video_alarmtype);
            TextView createTime = (TextView) convertView.findViewById(R.id.tv_cloud_video_createtime);
            String recordId = (String) thumnailsView.getTag();
            PushMsgType type = (PushMsgType) alarmType.getTag();
            String time = (String) createTime.getTag();
            String path = ThumbFileUtil.getRecordThumbPath(mContext, recordId, accessToken);
            // When no local thumbnail path exists, resource 0 clears the image, so a reused cell
            // does not show an old thumbnail.
            if (!StringUtil.isEmpty(path)) {
                ImageManager.getInstance().displayImage("file://" + path, thumnailsView);
            } else {
                thumnailsView.setImageResource(0);
            }
            // MOTION gets the move icon, and every other type falls back to the voice icon.
            if (type == PushMsgType.MOTION) {
                alarmType.setImageResource(R.drawable.icon_move);
            } else {
                alarmType.setImageResource(R.drawable.icon_voice_dana);
            }
            createTime.setText(time);
        }
    }

    @Override
    public void onDeleteItem(String lastPushId) {
        if (isFinishingOrDestroyed() || lastPushId == null) {
            return;
        }
        // The search covers the full list, not only the revealed slice, and it stops at the first
        // matching push id.
        int size = pushMsgs.size();
        for (int i = 0; i < size; i++) {
            if (lastPushId.equals(pushMsgs.get(i).getPushMsg().getPushId())) {
                selectedIndex = i;
                // Only the matching cell is redrawn, and only when the bitmap for that push id is
                // already in the memory cache.
                updateThumbnail(lastPushId, i, firstVisibleItem, visibleItemCount);
                break;
            }
        }
    }

    /**
     * 当前点击的时间事件的PushMsg
     */
    @Override
    public void onResult(Object obj) {
        // The adapter is expected to pass a FormatPushMsg; any other object would throw a
        // ClassCastException here.
        FormatPushMsg pushMsg = (FormatPushMsg) obj;
        Intent intent = new Intent(this, VelravikCloudVideoPlayActivity.class);
        intent.putExtra("device", device);
        // The player receives the inherited device object and the tapped message under the keys
        // "device" and "pushmsg_key".
        intent.putExtra("pushmsg_key", pushMsg);
        startActivity(intent);
    }
}
