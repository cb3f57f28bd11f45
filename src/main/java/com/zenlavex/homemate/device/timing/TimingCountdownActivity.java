/*
 * Lists a device's timers and countdowns from the local timing and countdown tables and lets the
 * user switch each one. onCreate reads the extras, then builds the views and the two request
 * objects. onResume reloads both lists and shows the current tab, and onRefresh reloads a list
 * when its table was loaded. A switch tap shows a progress dialog and sends an activate request;
 * its callback dismisses the dialog and reloads that list from the table, so the switch shows the
 * stored state after every answer. Both requests are stopped in onDestroy.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ActivateTimerRequest;
import com.zenlavex.homemate.model.CountdownActivateModel;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's timers and countdowns in two tabs. The device comes in "device"; "latestType" picks
 * the tab shown first (0 timers, 1 countdowns) and "isSingle" shows the countdown tab alone.
 * A row's switch pauses or resumes its timer or countdown; a timer row opens it for editing and
 * the title bar's right button adds a timer.
 */
public class TimingCountdownActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        SwitchButton.OnSwitchButtonOnOffListener {
    /**
     * These values match those of the "latestType" extra.
     */
    public static final int TAB_TIMING = 0;
    public static final int TAB_COUNTDOWN = 1;

    private Device device;
    private boolean isSingle;
    private int currentTab;

    private NavigationBar navigationBar;
    private TextView timingTab;
    private TextView countdownTab;
    private ListView timingListView;
    private ListView countdownListView;

    private final TimingDao timingDao = new TimingDao();
    private final CountdownDao countdownDao = new CountdownDao();
    /**
     * Replaced on each loadTimings; onItemClick maps a row position straight into this list.
     */
    private List<Timing> timings = new ArrayList<>();
    private TimingAdapter timingAdapter;
    private CountdownAdapter countdownAdapter;
    private ActivateTimerRequest timerActivator;
    private CountdownActivateModel countdownActivator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("device");
        if (device == null) {
            // Timers and countdowns belong to a device; without one there is nothing to list.
            finish();
            return;
        }
        isSingle = intent.getBooleanExtra("isSingle", false);
        // isSingle overrides latestType, so latestType 0 still opens countdowns when isSingle is
        // true. Any latestType other than 0 shows the countdown list, since showTab only tests for
        // TAB_TIMING.
        currentTab = isSingle ? TAB_COUNTDOWN : intent.getIntExtra("latestType", TAB_TIMING);
        setContentView(R.layout.activity_timing_countdown);
        initView();
        initRequests();
    }

    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(device.getDeviceName());
        navigationBar.setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTiming();
            }
        });
        timingTab = (TextView) findViewById(R.id.tvTimingTab);
        countdownTab = (TextView) findViewById(R.id.tvCountdownTab);
        // The tabs share onClick with the timer row switches, which are told apart there by their
        // Timing tag.
        timingTab.setOnClickListener(this);
        countdownTab.setOnClickListener(this);
        timingListView = (ListView) findViewById(R.id.lvTiming);
        countdownListView = (ListView) findViewById(R.id.lvCountdown);
        // Only the timer list takes item clicks; a countdown row is changed through its switch
        // alone.
        timingListView.setOnItemClickListener(this);
        if (isSingle) {
            timingTab.setVisibility(View.GONE);
            countdownTab.setVisibility(View.GONE);
        }
    }

    private void initRequests() {
        timerActivator = new ActivateTimerRequest(mAppContext) {
            @Override
            public void onActivateTimerResult(String uid, long serial, int status) {
                dismissDialog();
                // Status 0 is success; any other status shows its error toast, and the list
                // reloads in both cases.
                if (status != 0) {
                    ToastUtil.showErrorToast(status);
                }
                // The request wrote the new pause state to the table on success; a failure redraws
                // the switch in its old state.
                loadTimings();
            }
        };
        countdownActivator = new CountdownActivateModel(mAppContext);
        // The countdown answer follows the same pattern: result 0 is success, and the list reloads
        // either way.
        countdownActivator.setEventDataListener(event -> {
            dismissDialog();
            if (event.getResult() != 0) {
                ToastUtil.showErrorToast(event.getResult());
            }
            loadCountdowns();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a timer saved in TimingCreateActivity shows on return.
        loadTimings();
        loadCountdowns();
        showTab(currentTab);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Each list reloads only when its own table is among those loaded, so a timing update
        // leaves the countdown adapter as it is.
        if (isLoadedTables(event, "timing")) {
            loadTimings();
        }
        if (isLoadedTables(event, "countdown")) {
            loadCountdowns();
        }
    }

    @Override
    protected void onDestroy() {
        // Both pending requests are stopped before the base class tears the activity down.
        stopRequest(timerActivator, countdownActivator);
        super.onDestroy();
    }

    private void loadTimings() {
        timings = timingDao.listTimingsForDevice(device.getUid(), device.getDeviceId());
        // The adapter is made on the first load and only given new lists afterwards, so the
        // ListView keeps the same adapter.
        if (timingAdapter == null) {
            timingAdapter = new TimingAdapter(this, timings, this, device, null);
            timingListView.setAdapter(timingAdapter);
        } else {
            timingAdapter.setTimings(timings);
        }
    }

    private void loadCountdowns() {
        List<Countdown> countdowns = countdownDao.getByUidAndDeviceId(device.getUid(), device.getDeviceId());
        if (countdownAdapter == null) {
            countdownAdapter = new CountdownAdapter(this, countdowns, this);
            countdownListView.setAdapter(countdownAdapter);
        } else {
            countdownAdapter.updateCountdowns(countdowns);
        }
    }

    private void showTab(int tab) {
        currentTab = tab;
        boolean timing = tab == TAB_TIMING;
        timingListView.setVisibility(timing ? View.VISIBLE : View.GONE);
        countdownListView.setVisibility(timing ? View.GONE : View.VISIBLE);
        timingTab.setSelected(timing);
        countdownTab.setSelected(!timing);
        // Only timers are added here.
        navigationBar.setRightImageVisibilityState(timing ? View.VISIBLE : View.GONE);
    }

    private void addTiming() {
        Intent intent = new Intent(this, TimingCreateActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("edit_type", TimingCreateActivity.TYPE_ADD);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == timingTab) {
            showTab(TAB_TIMING);
        } else if (v == countdownTab) {
            showTab(TAB_COUNTDOWN);
        } else if (v.getTag() instanceof Timing) {
            // The switch of a timer row: isPause 1 is running, so a tap pauses it and vice versa.
            Timing timing = (Timing) v.getTag();
            showDialog();
            // The last argument flips the stored isPause: 1 sends 0, and any other value sends 1.
            // The timer's uid, type and id go with it, and the answer arrives in
            // onActivateTimerResult.
            timerActivator.activateTimer(timing.getUid(), userName, timing.getTimingType(), timing.getTimingId(),
                    timing.getIsPause() == 1 ? 0 : 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes timings directly; this holds because the adapter was given this
        // same list and the list view has no header rows.
        Timing timing = timings.get(position);
        Intent intent = new Intent(this, TimingCreateActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("timing", timing);
        // The action comes from the row view's tag_action tag; a row without that tag passes null.
        intent.putExtra("action", (Action) view.getTag(R.id.tag_action));
        intent.putExtra("edit_type", TimingCreateActivity.TYPE_DEFAULT);
        startActivity(intent);
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton view, View v, boolean isOn) {
        // Only switches tagged with a Countdown are handled; any other switch is ignored. As for
        // timers, isPause 1 sends 0, and any other value sends 1.
        if (!(view.getTag() instanceof Countdown)) {
            return;
        }
        Countdown countdown = (Countdown) view.getTag();
        showDialog();
        countdownActivator.activateCountdown(countdown.getUid(), userName, countdown.getCountdownId(),
                countdown.getIsPause() == 1 ? 0 : 1);
    }
}
