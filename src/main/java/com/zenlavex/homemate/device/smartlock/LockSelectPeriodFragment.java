/*
 * Lets the user pick when a lock authorization applies: every day, on chosen weekdays, or on
 * chosen days of the month. The layout is inflated and bound, then init loads the device and the
 * AutonomouslyLockAuthUnLock passed as arguments, and leaves the screen if either is missing. A
 * week list adapter and a month grid adapter are seeded from that record. Row and item taps update
 * the adapters and forward the selection to LockAuthPresenter, while onAuthLoaded shows whatever
 * mode it is given. The confirm button in the navigation bar stays disabled until a usable choice
 * exists; tapping it asks the presenter to save and then pops back.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.AutonomouslyLockAuthUnLock;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class LockSelectPeriodFragment extends NewBaseFragment implements SmartLockContract.LockAuthDataView {


    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;

    @BindView(R.id.iv_every_day)
    ImageView ivEveryDay;
    @BindView(R.id.rl_every_day)
    RelativeLayout rlEveryDay;
    @BindView(R.id.iv_every_week)
    ImageView ivEveryWeek;
    @BindView(R.id.rl_every_week)
    RelativeLayout rlEveryWeek;
    @BindView(R.id.iv_every_month)
    ImageView ivEveryMonth;
    @BindView(R.id.rl_every_month)
    RelativeLayout rlEveryMonth;

    @BindView(R.id.lv_week)
    ListView lvWeek;
    @BindView(R.id.gv_month)
    GridView gvMonth;


    /**
     * Authorization record from the "auto_nomously_lock_auth_unlock" argument; its number seeds
     * the week adapter and its day seeds the month adapter.
     */
    private AutonomouslyLockAuthUnLock lockAuthUnLock;

    private WeekRepeatAdapter weekAdapter;
    private DayOfMonthAdapter monthAdapter;

    /**
     * Assigned at the end of init, after both item listeners are set; those listeners read it only
     * on a tap, and by then it has been assigned.
     */
    private LockAuthPresenter periodPresenter;


    @Override
    protected View createContentView() {
        // Inflated without a parent; ButterKnife must bind before init, because init uses the
        // bound views.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_lock_select_period, null);

        ButterKnife.bind(this, layout);

        init();
        return layout;
    }


    private void init() {
        Bundle bundle = getArguments();

        device = (Device) bundle.getSerializable("device");

        // When the database holds this device id, that stored copy replaces the passed object, so
        // the rest of the screen works on the database version.
        if (device != null) {
            Device dbDevice = DeviceDao2.getInstance().findByDeviceId(device.getDeviceId());
            if (null != dbDevice) {
                device = dbDevice;
            }
        }

        // A missing device or authorization pops the fragment before the presenter is built, so
        // periodPresenter stays null and onBarRightClick skips saving.
        if (device == null) {
            MyLogger.kLog().e("device is null.");
            popBack();
            return;
        }

        String save = getResources().getString(R.string.confirm);
        navigationBar.setRightText(save);


        lockAuthUnLock = (AutonomouslyLockAuthUnLock) bundle.getSerializable("auto_nomously_lock_auth_unlock");

        if (lockAuthUnLock == null) {
            MyLogger.kLog().e("mAutonomouslyLockAuthUnLock is null.");

            popBack();
            return;
        }

        // Each adapter is created only while its field is null, so a fragment instance keeps a
        // single adapter and listener per list.
        if (weekAdapter == null) {
            weekAdapter = new WeekRepeatAdapter(getHostActivity(), lockAuthUnLock.getNumber());
            lvWeek.setAdapter(weekAdapter);

            lvWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (weekAdapter != null) {
                        // The adapter's mask is updated first and the whole mask is then sent to
                        // the presenter; confirm is enabled after any toggle, including one that
                        // clears the last day.
                        weekAdapter.toggleDay(position);
                        periodPresenter.onNumberSelected(weekAdapter.getRepeatMask());
                        updateRightText(true);
                    }
                }
            });
        }

        if (monthAdapter == null) {
            monthAdapter = new DayOfMonthAdapter(getHostActivity(), lockAuthUnLock.getDay());

            gvMonth.setAdapter(monthAdapter);
            gvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (monthAdapter != null) {
                        // The tapped cell is toggled in the adapter, and the adapter's
                        // selected-day text, not the position, goes to the presenter.
                        monthAdapter.onDayClick(position);
                        periodPresenter.onDaySelected(monthAdapter.getSelectedText());
                        updateRightText(true);
                    }
                }
            });
        }

        // Confirm starts disabled; onAuthLoaded or a user choice enables it.
        updateRightText(false);
        periodPresenter = new LockAuthPresenter(getHostActivity(), device, lockAuthUnLock, this);
        periodPresenter.init();
    }


    @Override
    public void onAuthLoaded(int auth, int number, String days) {
        // auth picks the mode: 4 shows every day, 2 shows the week list with number applied as its
        // mask, and 3 shows the month grid with days selected. Any other value changes no view, so
        // confirm keeps its current state.
        if (auth == 4) {
            ivEveryDay.setVisibility(View.VISIBLE);
            ivEveryWeek.setVisibility(View.GONE);
            ivEveryMonth.setVisibility(View.GONE);
            lvWeek.setVisibility(View.GONE);
            gvMonth.setVisibility(View.GONE);
            updateRightText(true);
        } else if (auth == 2) {
            ivEveryDay.setVisibility(View.GONE);
            ivEveryWeek.setVisibility(View.VISIBLE);
            ivEveryMonth.setVisibility(View.GONE);
            lvWeek.setVisibility(View.VISIBLE);
            gvMonth.setVisibility(View.GONE);
            weekAdapter.setRepeatMask(number);
            updateRightText(true);
        } else if (auth == 3) {
            ivEveryDay.setVisibility(View.GONE);
            ivEveryWeek.setVisibility(View.GONE);
            ivEveryMonth.setVisibility(View.VISIBLE);
            lvWeek.setVisibility(View.GONE);
            gvMonth.setVisibility(View.VISIBLE);
            monthAdapter.updateSelection(days);
            updateRightText(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Saving is requested only when a presenter exists; the fragment pops back either way.
     */
    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        if (periodPresenter != null) {
            periodPresenter.save();
        }
        popBack();
    }

    /**
     * The enabled state uses the theme font color; the disabled state uses gray and also blocks
     * clicks.
     */
    private void updateRightText(boolean isOk) {
        if (isOk) {
            int color = ThemeDrawables.getInstance().getFontColorInt();
            navigationBar.setRightTextColor(color);
            navigationBar.setRightTextEnable(true);
            navigationBar.setRightTextClickable(true);

        } else {
            navigationBar.setRightTextColor(getResources().getColor(R.color.gray));
            navigationBar.setRightTextEnable(false);
            navigationBar.setRightTextClickable(false);
        }
    }

    /**
     * Every day becomes confirmable at once through onPermanentSelected. Week and month push the
     * presenter's current number or day back into both the presenter and the adapter but disable
     * confirm, so the user must tap a weekday or day first.
     */
    @OnClick({R.id.rl_every_day, R.id.rl_every_month, R.id.rl_every_week})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_every_day:
                ivEveryDay.setVisibility(View.VISIBLE);
                ivEveryWeek.setVisibility(View.GONE);
                ivEveryMonth.setVisibility(View.GONE);
                lvWeek.setVisibility(View.GONE);
                gvMonth.setVisibility(View.GONE);
                periodPresenter.onPermanentSelected();
                updateRightText(true);
                break;
            case R.id.rl_every_month:
                ivEveryDay.setVisibility(View.GONE);
                ivEveryWeek.setVisibility(View.GONE);
                ivEveryMonth.setVisibility(View.VISIBLE);
                lvWeek.setVisibility(View.GONE);
                gvMonth.setVisibility(View.VISIBLE);
                periodPresenter.onDaySelected(periodPresenter.getDay());
                monthAdapter.updateSelection(periodPresenter.getDay());
                updateRightText(false);
                break;
            case R.id.rl_every_week:
                ivEveryDay.setVisibility(View.GONE);
                ivEveryWeek.setVisibility(View.VISIBLE);
                ivEveryMonth.setVisibility(View.GONE);
                lvWeek.setVisibility(View.VISIBLE);
                gvMonth.setVisibility(View.GONE);
                periodPresenter.onNumberSelected(periodPresenter.getNumber());
                weekAdapter.setRepeatMask(periodPresenter.getNumber());
                updateRightText(false);
                break;
        }
    }

}
