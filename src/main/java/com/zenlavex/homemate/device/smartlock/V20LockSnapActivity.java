/*
 * Lists a lock's snapshot records from the last 30 days, read from StatusRecordDao for the current
 * family. Each snapshot opens in SnapVideoPlayActivity. Every resume reloads the first page.
 * Scrolling to the bottom asks BleLockStatusPresenter2 to load from the last record's sequence.
 * Its showRecords callback then reads the next records from the DAO and appends them. Before any
 * batch reaches the adapter, insertDateSeparators adds day-header records with messageId "-1". The
 * loadingMore flag blocks repeated page requests until the presenter reports back through
 * setListState or onRecordsRefreshed.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockContracts;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockStatusPresenter2;
import com.zenlavex.homemate.device.smartlock.v2.SnapHistoryAdapter;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class V20LockSnapActivity extends BaseActivity implements BleLockContracts.RecordView {

    NavigationBar navigationBar;
    RecyclerView snapRecyclerView;
    private SnapHistoryAdapter adapter;
    private BleLockStatusPresenter2 statusPresenter;
    private Device device;
    /**
     * True from the bottom-of-list trigger until setListState or onRecordsRefreshed clears it, so
     * repeated onScrolled calls near the bottom start only one load.
     */
    private boolean loadingMore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v20_snap);
        BarUtils.setStatusBarColor(this, Color.parseColor("#F5F5F5"));
        device = (Device) getIntent().getSerializableExtra("device");
        navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.camera_snap_history));
        snapRecyclerView = findViewById(R.id.rvSnapHistory);
        adapter = new SnapHistoryAdapter(snapRecyclerView, device);
        snapRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        snapRecyclerView.setAdapter(adapter);
        // A tapped snapshot opens the player with its video path, image path and the device, under
        // the extra keys the player reads.
        adapter.setListener((imagePath, fileName, videoPath) -> {
            Intent intent = new Intent(V20LockSnapActivity.this, SnapVideoPlayActivity.class);
            intent.putExtra("key_video_url", videoPath);
            intent.putExtra("key_image_url", imagePath);
            intent.putExtra("device", device);
            startActivity(intent);
        });

        snapRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // While the list is dragged or flinging, the adapter is told to defer
                        // loading. Once it stops, loading resumes and uploadPending receives the
                        // number of child views currently attached.
                        adapter.setDeferLoading(true);
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 停止滚动，触发加载
                        adapter.setDeferLoading(false);
                        adapter.uploadPending(recyclerView.getChildCount());
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                MyLogger.ylog().i("onScrolled: ");
                if (isAtBottom(recyclerView)) {
                    MyLogger.ylog().i("onScrolled: 滑动到底部了 -> " + loadingMore);
                    if (!loadingMore && adapter.records.size() > 0) {
                        loadingMore = true;
                        // The list's last element is a real record, never a day header, because
                        // separators are only ever inserted in front of existing records. Its
                        // sequence is therefore a valid paging point.
                        statusPresenter.loadMoreFrom(adapter.records.get(adapter.records.size() - 1).getSequence());
                    }
                }
            }
        });

        statusPresenter = new BleLockStatusPresenter2(this, this);
        statusPresenter.setShowAll(true);
        statusPresenter.setStatusType(0);
        statusPresenter.setDevice(device);

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRecentRecords();
    }

    private boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        int totalRange = recyclerView.computeVerticalScrollRange();
        int currentOffset = recyclerView.computeVerticalScrollOffset();
        int extent = recyclerView.computeVerticalScrollExtent();
        // A list is at the bottom when offset plus visible extent reaches the full range, e.g.
        // range 2000, extent 800, offset 1200 gives 2000. A list shorter than the screen reports
        // true on any onScrolled call.
        return currentOffset + extent >= totalRange;
    }

    private void loadRecentRecords() {
        Calendar calendar = Calendar.getInstance();
        // Both queries use the same window, from 30 days before now.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        MyLogger.ylog().i("refreshRecords: " + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        String currentFamilyId = FamilyHelper.getCurrentFamilyId();
        List<StatusRecord> records = StatusRecordDao.getInstance().queryRecords(
                currentFamilyId,
                device,
                calendar.getTimeInMillis());
        // The list is rebuilt from scratch on each resume, so pages loaded earlier are dropped.
        adapter.records.clear();
        if (records != null && records.size() > 0) {
            insertDateSeparators(records);
            adapter.records.addAll(records);
        }

        adapter.notifyDataSetChanged();
        // An empty result hides the list instead of showing an empty RecyclerView.
        if (adapter.records.isEmpty()) {
            snapRecyclerView.setVisibility(View.GONE);
        } else {
            snapRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRecords(LinkedHashMap<String, List<StatusRecord>> linkedHashMap) {
        MyLogger.ylog().i("onRefreshRecords: " + (linkedHashMap != null ? linkedHashMap.size() : -1));
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        MyLogger.ylog().i("onRefreshRecords: " + +calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));

        StatusRecord curLastRecord = adapter.records.size() > 0 ? adapter.records.get(adapter.records.size() - 1) : null;
        // With no records loaded yet, -1 is passed as the sequence to continue after.
        long lastSequence = curLastRecord != null ? curLastRecord.getSequence() : -1;
        List<StatusRecord> records = StatusRecordDao.getInstance().queryMoreRecords(
                FamilyHelper.getCurrentFamilyId(),
                V20LockSnapActivity.this.device,
                calendar.getTimeInMillis(),
                lastSequence);

        if (records != null && records.size() > 0) {
            //插入日期分隔符
            insertDateSeparators(records);
            // If the new batch starts with a day header for the same day as the current last
            // record, that header is dropped so the day is not labelled twice across a page
            // boundary.
            if (curLastRecord != null && "-1".equals(records.get(0).getMessageId()) && getDayKey(curLastRecord.getTime()) == getDayKey(records.get(0).getTime())) {
                records.remove(0);
            }
            adapter.records.addAll(records);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks the list from the end to the start, and inserts a separator in front of each run of
     * records that share a day. Each separator carries a time from that run. For example [A1, B1,
     * C2] becomes [sep(B1), A1, B1, sep(C2), C2], and an empty list stays empty.
     */
    void insertDateSeparators(List<StatusRecord> list) {
        // lastDay 0 means no record has been seen yet, since a real date never gives a day key of
        // 0.
        int lastDay = 0, lastTime = 0;
        // The extra pass at -1 uses day key 0, which always differs, so the run at the top of the
        // list also gets its separator.
        for (int i = list.size() - 1; i >= -1; i--) {
            int dayKey;
            int curTime;
            if (i >= 0) {
                StatusRecord record = list.get(i);
                curTime = record.getTime();
                dayKey = getDayKey(record.getTime());
                if (lastDay == 0) {
                    lastDay = dayKey;
                    lastTime = record.getTime();
                    continue;
                }
            } else {
                dayKey = 0;
                curTime = 0;
            }
            if (lastDay != dayKey) {
                StatusRecord separator = new StatusRecord();
                separator.setMessageId("-1");
                separator.setTime(lastTime);
                // Inserting at i+1 shifts only elements already visited, so indices still to be
                // visited below i are unaffected.
                list.add(Math.max(i + 1, 0), separator);
                lastDay = dayKey;
                lastTime = curTime;
            }
        }
    }


    /**
     * Times are in seconds. The key concatenates the year, the zero-based month and the day,
     * without padding, into one number for equality checks.
     */
    int getDayKey(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000L);
        return Integer.parseInt("" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void setListState(PullListMaskController.ListViewState listViewState) {
        MyLogger.ylog().i("onRefreshViewState: " + listViewState);
        // Clearing the flag lets the next bottom scroll request another page.
        loadingMore = false;
    }

    @Override
    public void onRecordsRefreshed(int lastIndex, boolean hasMore) {
        MyLogger.ylog().i("onRequestFail: " + lastIndex + ", " + hasMore);
        // Clears the same flag as setListState, so either callback from the presenter re-enables
        // paging.
        loadingMore = false;
    }
}
