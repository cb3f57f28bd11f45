/*
 * Shows the family's security-mode timings in a list and lets the user add one, edit one, or
 * switch one on or off. The add button, the bar action and a row tap all go through
 * openTimingEditor, which runs a location check before starting the timing editor with type 4. A
 * switch tap sends an activate request whose callback reloads the list on success. On each resume
 * the screen may ask for location permission and registers with EventBus, so location results
 * arrive in onEventMainThread and are uploaded.
 */
package com.zenlavex.homemate.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ActivateTimerRequest;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.permission.MultiplePermissionsHandler;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.JudgeLocationUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :安防模式列表
 */
public class SecurityTimeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "SecurityTimeListActivity";
    private ListView timingListView;
    private LinearLayout emptyLayout = null;
    private TextView addTimerView;//添加定时任务

    private TimingDao timingDao;
    /**
     * It must stay the same list the adapter shows, since onItemClick indexes it by the list
     * position; loadTimings replaces both together.
     */
    private List<Timing> timings = new ArrayList<>();
    private TimingControlCallback controlCallback;
    private TimingListAdapter adapter;
    private MultiplePermissionsHandler permissionListener;

    /**
     * Decides whether onResume asks for location permission. The permission callbacks clear it,
     * and a successful openTimingEditor sets it again.
     */
    private boolean locationCheckNeeded = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_iv:
            case R.id.tvAddTimer:
                // Type 1 opens the editor in add mode with no timing.
                openTimingEditor(null, 1);
                break;
        }
    }

    @Override
    public void onBarRightClick(View view) {
        openTimingEditor(null, 1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timing_list);
        timingDao = new TimingDao();
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        // The add link inside the empty view is hidden here but still gets the click listener
        // below, so it only acts if shown elsewhere.
        View layoutAddTimer = emptyLayout.findViewById(R.id.tvAddTimer);
        layoutAddTimer.setVisibility(View.GONE);
        timingListView = (ListView) findViewById(R.id.lvTiming);
        timingListView.setEmptyView(emptyLayout);
        addTimerView = (TextView) emptyLayout.findViewById(R.id.tvAddTimer);
        addTimerView.setOnClickListener(this);
        // The adapter starts with the empty list, and onResume fills it through loadTimings.
        adapter = new TimingListAdapter(this, timings, switchClickListener);
        timingListView.setAdapter(adapter);
        timingListView.setOnItemClickListener(this);
        controlCallback = new TimingControlCallback(mAppContext);
    }

    /**
     * openType 1:打开添加页  0：打开编辑页
     */
    private void openTimingEditor(final Timing timing, final int openType) {
        // The editor starts only from the callback, so nothing opens if the location check never
        // reports ready.
        JudgeLocationUtil.checkLocationAndRun(SecurityTimeListActivity.this, userId, new JudgeLocationUtil.LocationReadyCallback() {
            @Override
            public void onReady() {
                // Sets the flag back so the next onResume checks location permission again after
                // returning from the editor.
                locationCheckNeeded = true;
                Intent intent = new Intent(SecurityTimeListActivity.this, BaseTimingCreateActivity.class);
                // Type 4 selects security timings in the editor. The timing is null in add mode,
                // and its action is derived through Timing.getAction.
                intent.putExtra("timing_type", 4);
                intent.putExtra("edit_type", openType);
                intent.putExtra("timing", timing);
                intent.putExtra("action", Timing.getAction(timing));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every resume, so the list reflects changes made in the editor or elsewhere.
        checkLocationPermission();
        loadTimings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Registration happens only in checkLocationPermission, so this call can run for an
            // unregistered subscriber, and the catch keeps that from breaking teardown.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTimings() {
        timings = timingDao.listSecurityTimings(familyId);
        adapter.setTimings(timings);
    }

    @Override
    public void showPermissionGranted(String permission) {
        // Clearing the flag keeps later onResume calls from asking again until openTimingEditor
        // sets it.
        locationCheckNeeded = false;
        if (!StringUtil2.isEmpty(permission)) {
            JudgeLocationUtil.startLocationService();
        }
    }

    @Override
    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        locationCheckNeeded = false;
    }

    public void checkLocationPermission() {
        // Everything here is skipped when the upload flag for this user is already set.
        if (!JudgeLocationUtil.checkServiceUploadFlag(userId)) {
            try {
                // The isRegistered guard stops repeated resumes from registering the activity more
                // than once.
                if (!EventBus.getDefault().isRegistered(SecurityTimeListActivity.this)) {
                    EventBus.getDefault().register(SecurityTimeListActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (locationCheckNeeded) {
                permissionListener = new MultiplePermissionsHandler(this, this.getString(R.string.location_permission_no_get_tips), "");
                // Dexter asks for the location permissions and reports through the handler, which
                // calls back into showPermissionGranted or showPermissionDenied.
                Dexter.withActivity(this)
                        .withPermissions(LocationPermissionUtils.getLocationPermissions())
                        .withListener(permissionListener)
                        .withErrorListener(new PermissionErrorLogger())
                        .check();
            }
        }
    }

    /**
     * The adapter puts the row's Timing on the switch tag, so this reads the row that was tapped.
     * isPause 1 sends 0 and isPause 0 sends 1; any other value sends nothing.
     */
    View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Timing timing = (Timing) v.getTag();
            int pause = timing.getIsPause();
            String timingId = timing.getTimingId();
            if (pause == 1) {
                showDialog();
                controlCallback.activateTimer(timing.getUid(), UserAccountPreferences.getLastLoginUserName(mAppContext), timing.getTimingType(), timingId, 0);
            } else if (pause == 0) {
                showDialog();
                controlCallback.activateTimer(timing.getUid(), UserAccountPreferences.getLastLoginUserName(mAppContext), timing.getTimingType(), timingId, 1);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the activity's list, which is the same list the adapter was last
        // given.
        Timing timing = this.timings.get(position);
        openTimingEditor(timing, 0);
    }

    private class TimingControlCallback extends ActivateTimerRequest {

        private TimingControlCallback(Context context) {
            super(context);
        }

        /**
         * Called when the activate request finishes. It hides the progress dialog that the switch
         * listener opened.
         */
        @Override
        public void onActivateTimerResult(String uid, long cmdId, int result) {
            dismissDialog();
            if (result == 0) {
                // A result of 0 means success, and the list is reloaded from the local store; any
                // other code is shown as a server error message.
                loadTimings();
            } else {
                ToastUtil.showToast(ErrorMessages.getServerErrorMessage(SecurityTimeListActivity.this.mContext, result), 3, 0);
            }
        }

    }

    @Override
    protected void onRefresh(ViewEvent event) {
        loadTimings();
    }

    /**
     * The onEventMainThread name makes this greenrobot EventBus deliver location results on the
     * main thread while the activity is registered.
     */
    public final void onEventMainThread(LocationResultEvent location) {
        if (location != null) {
            JudgeLocationUtil.uploadLocation(location, userName, userId);
        }
    }

}
