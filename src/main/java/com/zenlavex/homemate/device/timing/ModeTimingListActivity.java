/*
 * Lists one device's modes, which are timing groups each with a begin and an end timing, sorted by
 * time, with a switch on each row to pause or resume its group. Tapping a row or the bar button
 * opens ModeTimingCreateActivity to edit or add a mode. onResume, onRefresh and the pause callback
 * all call loadTimingGroups, which refills timingGroups and the timingsByGroup map that
 * TimingAdapter reads. While alive, the screen listens for device-deletion notices and returns to
 * MainActivity when its own device goes away; on resume it also checks location permission and
 * uploads location results that arrive through EventBus.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.callback.StringPairListener;

import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.TimingGroupActivateModel;
import com.zenlavex.homemate.model.device.DeviceDeletionNotifier;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.MultiplePermissionsHandler;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.JudgeLocationUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模式定时列表
 */
public class ModeTimingListActivity extends BaseActivity implements AdapterView.OnItemClickListener, StringPairListener {
    private NavigationBar navigationBar;
    private ListView timingListView;
    private List<TimingGroup> timingGroups;
    /**
     * Filled together with timingGroups by loadTimingGroups. Every group in timingGroups has an
     * entry with at least two timings, which getView and insertGroupSorted read at index 0 and
     * index 1.
     */
    private Map<TimingGroup, List<Timing>> timingsByGroup;
    private TimingAdapter adapter;
    private View emptyView;
    private TextView emptyActionText;
    private Device device;
    /**
     * Filled from the intentSourcce extra; a deletion notice only closes the screen when this
     * equals HomeFragment's simple class name.
     */
    private String mIntentSource;
    private TextView addTimerText;
    private TimingGroupDao timingGroupDao;
    private TimingDao timingDao;
    private TimingGroupActivateModel pauseTask;
    /**
     * Cleared once permission is granted or denied, so later resumes do not prompt again;
     * onItemClick sets it back to true.
     */
    private boolean shouldRequestLocation = true;
    private MultiplePermissionsHandler locationPermissionListener;
    /*
   初始化定时相关的控件
    */
    private void init() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.mode_title));
        timingListView = (ListView) findViewById(R.id.lvTiming);
        timingListView.setOnItemClickListener(this);
        emptyView = findViewById(R.id.layout_empty);
        findViewById(R.id.tvAddTimer).setVisibility(View.GONE);
        timingListView.setEmptyView(emptyView);
        emptyActionText = (TextView) emptyView.findViewById(R.id.textViewAction);
        emptyActionText.setText(R.string.mode_list_empty);
        addTimerText = (TextView) emptyView.findViewById(R.id.tvAddTimer);
        addTimerText.setText(R.string.mode_add_title);
        addTimerText.setOnClickListener(this);
        timingsByGroup = new HashMap<TimingGroup, List<Timing>>();
        timingGroupDao = new TimingGroupDao();
        timingDao = new TimingDao();
        initPauseTask();
    }

    private void initPauseTask() {
        // On success the list is reloaded and redrawn, so the switch shows the new pause state.
        // Result 38 shows the TIMING_EXIST dialog, and any other code goes to showErrorToast.
        pauseTask = new TimingGroupActivateModel(mContext) {
            @Override
            public void onTimingGroupResult(long requestId, int result, String description) {
                dismissDialog();
                if (result == 0) {
                    loadTimingGroups();
                    adapter.notifyDataSetChanged();
                } else if (result == 38) {
                    new CustomizeDialog(ModeTimingListActivity.this).showSingleBtnDialog(getString(R.string.TIMING_EXIST));
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    private void loadTimingGroups() {
        // Clears the map first so that groups deleted since the last load do not linger as keys.
        timingsByGroup.clear();
        timingGroups = timingGroupDao.listByUidDevice(device.getUid(), device.getDeviceId());
        List<TimingGroup> orderedGroups = new ArrayList<>();

        // i advances only when a group is kept. remove(i) shifts the next group into slot i, so
        // that group is still checked. Groups with fewer than two timings are dropped because each
        // row reads timings 0 and 1.
        for (int i = 0; i < timingGroups.size(); ) {
            TimingGroup group = timingGroups.get(i);
            List<Timing> timings = timingDao.listTimingsByGroup(group.getUid(), group.getTimingGroupId());
            if (timings.size() >= 2) {
                // 将定时组插入到正确的位置
                insertGroupSorted(orderedGroups, group, timings);
                // Putting the entry after the insert is fine, because insertGroupSorted only looks
                // up groups already in orderedGroups, and each of those was stored in an earlier
                // pass.
                timingsByGroup.put(group, timings);
                i++;
            } else {
                timingGroups.remove(i);
            }
        }

        // 使用排序后的列表
        timingGroups = orderedGroups;
    }


    // 按定时时间顺序插入定时组
    private void insertGroupSorted(List<TimingGroup> orderedGroups, TimingGroup group, List<Timing> timings) {
        // One insertion-sort step: the new group is placed before the first group that starts
        // later than it, or appended at the end.
        if (orderedGroups.isEmpty()) {
            orderedGroups.add(group);
            return;
        }

        // 遍历已排序的列表，找到合适的插入位置
        for (int j = 0; j < orderedGroups.size(); j++) {
            TimingGroup currentGroup = orderedGroups.get(j);

            List<Timing> currentTimings = timingsByGroup.get(currentGroup);

            // Begin time is the sort key, and end time decides when begin times tie. For example,
            // with an existing 08:00-09:00 and a new 08:00-08:30, the begins tie, so 08:30 is
            // compared with 09:00 and the new group goes first.
            int h1, m1, h2, m2;
            h1 = currentTimings.get(0).getHour();
            m1 = currentTimings.get(0).getMinute();
            h2 = timings.get(0).getHour();
            m2 = timings.get(0).getMinute();

            if(h1 == h2 && m1 == m2){
                h1 = currentTimings.get(1).getHour();
                m1 = currentTimings.get(1).getMinute();
                h2 = timings.get(1).getHour();
                m2 = timings.get(1).getMinute();
            }

            // 获取当前定时时间
            Calendar currentStartTime = Calendar.getInstance();
            // Both Calendars take today's date from getInstance, and only hour and minute are
            // overwritten, so before() compares times of day.
            currentStartTime.set(Calendar.HOUR_OF_DAY, h1);
            currentStartTime.set(Calendar.MINUTE, m1);

            // 获取新定时时间
            Calendar newStartTime = Calendar.getInstance();
            newStartTime.set(Calendar.HOUR_OF_DAY, h2);
            newStartTime.set(Calendar.MINUTE, m2);

            // 比较时间，如果新定时时间小于当前定时时间，则插入到当前位置
            if (newStartTime.before(currentStartTime)) {
                orderedGroups.add(j, group);
                return;
            }

            // 如果已经是列表的最后一项，直接添加到末尾
            if (j == orderedGroups.size() - 1) {
                // A new group with the same times as existing ones is never before them, so it
                // lands after them and keeps database order among equals.
                orderedGroups.add(group);
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timing_list);
        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("device");
        // Without a Device extra the screen closes at once, since init and loadTimingGroups both
        // read device.
        if (serializable == null || !(serializable instanceof Device)) {
            finish();
            return;
        }

        device = (Device) serializable;

        init();
        mIntentSource = intent.getStringExtra("intentSourcce");

        // 设备删除通知
        DeviceDeletionNotifier.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Paired with addListener in onCreate, so the shared notifier does not keep calling a
        // destroyed activity.
        DeviceDeletionNotifier.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onStringResult(String uid, String deviceId) {
        // 设备删除
        if (!TextUtils.isEmpty(uid) && device != null && uid.equals(device.getUid())
                && !TextUtils.isEmpty(mIntentSource) && mIntentSource.equals(HomeFragment.class.getSimpleName())) {
            // An empty deviceId counts as matching every device under the uid. For example, a
            // notice carrying this uid and an empty deviceId returns to MainActivity.
            if (TextUtils.isEmpty(deviceId) || deviceId.equals(device.getDeviceId())) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes saved in ModeTimingCreateActivity appear when the
        // user comes back. The adapter is created on the first resume only.
        loadTimingGroups();
        if (adapter == null) {
            adapter = new TimingAdapter();
            timingListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        checkLocationPermission();
    }

    public void checkLocationPermission() {
        // When the upload flag is already set, this skips both the EventBus registration and the
        // permission request.
        boolean b = JudgeLocationUtil.checkServiceUploadFlag(userId);
        if (b) {
            return;
        }
        // Registers only once, because registering the same subscriber a second time with EventBus
        // throws; the registration lets onEventMainThread receive LocationResultEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (shouldRequestLocation) {
            locationPermissionListener = new MultiplePermissionsHandler(this,
                    getString(R.string.location_permission_no_get_tips), "");
            Dexter.withActivity(this)
                    .withPermissions(LocationPermissionUtils.getLocationPermissions())
                    .withListener(locationPermissionListener)
                    .withErrorListener(new PermissionErrorLogger())
                    .check();
        }

    }

    /**
     * EventBus delivers this handler on the main thread, choosing it by the method name
     * onEventMainThread.
     */
    public final void onEventMainThread(LocationResultEvent event) {
        if (event != null) {
            JudgeLocationUtil.uploadLocation(event, userName, userId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Reloads only when the refreshed tables include timingGroup; other table refreshes leave
        // the list as it is.
        if (isLoadedTables(event, "timingGroup")) {
            loadTimingGroups();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBarRightClick(View v) {
        // Opens the create screen only after JudgeLocationUtil calls onReady. No timing_group
        // extra is passed, so that screen starts in add mode.
        JudgeLocationUtil.checkLocationAndRun(ModeTimingListActivity.this, userId, new JudgeLocationUtil.LocationReadyCallback() {
            @Override
            public void onReady() {
                Intent intent = new Intent(mContext, ModeTimingCreateActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        shouldRequestLocation = true;
        Intent intent = new Intent(mContext, ModeTimingCreateActivity.class);
        intent.putExtra("device", device);
        // position indexes the sorted timingGroups that the adapter shows, so the tapped row's
        // group is passed and the create screen opens in edit mode.
        intent.putExtra("timing_group", timingGroups.get(position));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.sbIsPaused:
                showDialog();
                // The switch's tag holds its row's group, set in getView. The requested state
                // flips isPause between 1 and 0, and the row only updates once the callback
                // reloads the list.
                TimingGroup timingGroup = (TimingGroup) view.getTag();
                pauseTask.requestPauseState(timingGroup.getTimingGroupId(), timingGroup.getIsPause() == 1 ? 0 : 1);
        }
    }

    /**
     * Reads the activity's timingGroups and timingsByGroup directly, so every reload must be
     * followed by notifyDataSetChanged.
     */
    public class TimingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (timingGroups == null) {
                return 0;
            }
            return timingGroups.size();
        }

        @Override
        public Object getItem(int position) {
            if (timingGroups == null) {
                return null;
            }
            return timingGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext,
                        R.layout.item_mode_timing, null);
                holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
                holder.actionText = (TextView) convertView.findViewById(R.id.tvAction);
                holder.weekText = (TextView) convertView.findViewById(R.id.tvWeek);
                holder.switchButton = (SwitchButton) convertView.findViewById(R.id.sbIsPaused);
                // Switch clicks go to the activity's onClick, which handles the sbIsPaused id.
                holder.switchButton.setOnClickListener(ModeTimingListActivity.this);
                holder.bottomLine = (LineView) convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TimingGroup timingGroup = timingGroups.get(position);
            holder.timeText.setText(timingGroup.getName());
            // Indexes 0 and 1 exist because loadTimingGroups keeps only groups with two or more
            // timings.
            List<Timing> timings = timingsByGroup.get(timingGroup);
            Timing beginTiming = timings.get(0);
            Timing endTiming = timings.get(1);
            holder.actionText.setText(String.format(getString(R.string.mode_period),
                    TimeUtil.getTimeText(mContext, beginTiming.getHour(), beginTiming.getMinute()),
                    TimeUtil.getTimeText(mContext, endTiming.getHour(), endTiming.getMinute())));

            // The repeat text uses the begin timing's week, since the create screen always saves
            // the same mask on both timings.
            String weekString = String.format(mContext.getResources()
                    .getString(R.string.device_timing_repeat_content), WeekRepeatUtil.getWeekText(mContext, beginTiming.getWeek()));
            holder.weekText.setText(weekString);
            // When isPause is 1 the switch is on and the texts are black; any other value shows
            // them gray.
            holder.switchButton.setIsOn(timingGroup.getIsPause() == 1);
            holder.switchButton.setTag(timingGroup);

            if (timingGroup.getIsPause() == 1) {
                holder.timeText.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.actionText.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.weekText.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                holder.timeText.setTextColor(mContext.getResources().getColor(R.color.gray_normal));
                holder.actionText.setTextColor(mContext.getResources().getColor(R.color.gray_normal));
                holder.weekText.setTextColor(mContext.getResources().getColor(R.color.gray_normal));
            }

            // The group is also stored under tag_timing because the default tag already holds the
            // ViewHolder.
            convertView.setTag(R.id.tag_timing, timingGroup);

            // The last row hides its bottom divider line.
            holder.bottomLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Skips null observers, because the framework's observable throws when asked to
            // unregister null.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        class ViewHolder {
            TextView timeText;
            TextView actionText;
            TextView weekText;
            SwitchButton switchButton;
            LineView bottomLine;
        }
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        // Both the granted and denied results clear shouldRequestLocation. The location service
        // only starts when a non-empty permission name is reported.
        shouldRequestLocation = false;
        if (!StringUtil2.isEmpty(permissionName)) {
            JudgeLocationUtil.startLocationService();
        }
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
        shouldRequestLocation = false;
    }

}
