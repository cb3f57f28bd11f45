/*
 * Lets the user create or edit a mode, meaning a named timing group made of an "on" timing and an
 * "off" timing for one device that share one weekday repeat. onCreate calls init, which reads the
 * device and optional timing_group extras, builds or loads the two timings, snapshots them with
 * copyTimingsForEdit and fills the views, then builds the time popup and the add, modify and
 * delete requests. The popup callback and onSelectWeek change beginTiming and endTiming in place.
 * onBarRightClick validates the name and times, then sends both timings, begin first, through the
 * add or the modify request; each request's callback closes the progress dialog and finishes the
 * screen on success.
 */
package com.zenlavex.homemate.device.timing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.model.DeleteActivateTimingGroupRequest;
import com.zenlavex.homemate.model.ModifyTimingGroupRequest;
import com.zenlavex.homemate.model.AddTimingGroupRequest;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WeekRepeatView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ModeTimingCreateActivity extends BaseActivity implements WeekRepeatView.OnSelectWeekListener {
    private NavigationBar navigationBar;
    private EditTextWithCompound nameEdit;
    private View beginTimeView;
    private View endTimeView;
    private View deleteView;
    private TextView beginTimeText;
    private TextView endTimeText;
    private WeekRepeatView weekRepeatView;
    private DeviceSetTimePopup timePopup;
    /**
     * Set by onClick just before the popup opens, so that the one shared timePopup callback knows
     * which timing and label to update.
     */
    private boolean isBeginTimeSelected = true;
    /**
     * True only when a timing_group extra was passed; onBarRightClick uses it to choose the modify
     * request over the add request.
     */
    private boolean isEditMode = false;
    private Device device;
    private TimingGroup timingGroup;//定时组
    /**
     * 该定时组的开始定时
     */
    private Timing beginTiming;
    /**
     * 该定时组的结束定时
     */
    private Timing endTiming;
    private TimingGroup editedGroup;//用于修改后与原定时组比较
    /**
     * 原开始定时的副本
     */
    private Timing editedBeginTiming;
    /**
     * 原结束定时的副本
     */
    private Timing editedEndTiming;
    private AddTimingGroupRequest addTask;//添加定时任务
    private ModifyTimingGroupRequest modifyTask;//修改定时任务
    private DeleteActivateTimingGroupRequest deleteTask;//删除定时任务
    private TimingDao timingDao;


    /**
     * 是否修改了定时的信息
     *
     * @return true:是false:否
     */
    private boolean isTimingChanged() {
        // Compares the snapshot taken by copyTimingsForEdit with the live timings. The name is
        // read from the edit field because timingGroup's own name is only overwritten in
        // onBarRightClick.
        if (!editedGroup.getName().equals(nameEdit.getText().toString())
                || editedBeginTiming.getHour() != beginTiming.getHour()
                || editedBeginTiming.getMinute() != beginTiming.getMinute()
                || editedBeginTiming.getWeek() != beginTiming.getWeek()
                || editedEndTiming.getHour() != endTiming.getHour()
                || editedEndTiming.getMinute() != endTiming.getMinute()
                || editedEndTiming.getWeek() != endTiming.getWeek()) {
            return true;
        }
        return false;
    }


    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // peekDecorView returns null when the window has no decor view yet, and in that case there
        // is no keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 添加定时组的请求集合
     */
    private void initAddCallback() {
        addTask = new AddTimingGroupRequest(mContext) {
            @Override
            public void onTimingGroupResult(long requestId, int result) {
                // Each request callback first closes the progress dialog opened in onBarRightClick
                // or onClick. On result 0 the screen finishes, result 49 shows mode_add_max, and
                // any other code is passed to showErrorToast.
                dismissDialog();
                if (result == 0) {
                    finish();
                } else if (result == 49) {
                    ToastUtil.showToast(R.string.mode_add_max);
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }


    /**
     * 删除定时组的请求集合
     */
    private void initDeleteCallback() {
        deleteTask = new DeleteActivateTimingGroupRequest(mContext) {
            @Override
            public void onDeleteResult(long requestId, int result) {
                dismissDialog();
                // Results 0 and 26 both close the screen, each with a different toast; any other
                // code keeps the screen open.
                if (result == 0) {
                    ToastUtil.showToast(R.string.mode_delete_success);
                    finish();
                } else if (result == 26) {
                    ToastUtil.showToast(R.string.device_timing_delete_success);
                    finish();
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }


    /**
     * 自定义时间选择对话框
     */
    private void initTimePopup() {
        timePopup = new DeviceSetTimePopup(mContext) {
            @Override
            public void onSetTime(int hour, int minute) {
                // One popup serves both rows. Only hour and minute change here; the weekday mask
                // comes from onSelectWeek instead. The label is refreshed together with the timing
                // so that the equal-time check in onBarRightClick compares current values.
                if (isBeginTimeSelected) {
                    beginTiming.setHour(hour);
                    beginTiming.setMinute(minute);
                    beginTimeText.setText(TimeUtil.getTimeText(mAppContext, hour, minute));
                } else {
                    endTiming.setHour(hour);
                    endTiming.setMinute(minute);
                    endTimeText.setText(TimeUtil.getTimeText(mAppContext, hour, minute));
                }
            }
        };
    }


    /**
     * 修改定时组的请求集合
     */
    private void initModifyCallback() {
        modifyTask = new ModifyTimingGroupRequest(mContext) {
            @Override
            public void onTimingGroupResult(long requestId, int result) {
                dismissDialog();
                if (result == 0) {
                    ToastUtil.showToast(R.string.mode_modify_success);
                    finish();
                } else if (result == 38) {
                    new CustomizeDialog(ModeTimingCreateActivity.this).showSingleBtnDialog(getString(R.string.TIMING_EXIST));
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    /**
     * 复制定时用于修改后与原定时比较状态
     */
    private void copyTimingsForEdit() {
        // 复制组信息
        editedGroup = new TimingGroup();
        editedGroup.setName(timingGroup.getName());

        // 复制定时信息
        editedBeginTiming = new Timing();
        // Values are copied into new Timing objects rather than kept as references, because the
        // popup and week callbacks change beginTiming and endTiming in place and would otherwise
        // change the snapshot too.
        editedBeginTiming.setHour(beginTiming.getHour());
        editedBeginTiming.setMinute(beginTiming.getMinute());
        editedBeginTiming.setWeek(beginTiming.getWeek());

        editedEndTiming = new Timing();
        editedEndTiming.setHour(endTiming.getHour());
        editedEndTiming.setMinute(endTiming.getMinute());
        editedEndTiming.setWeek(endTiming.getWeek());
    }

    private void init() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        nameEdit = (EditTextWithCompound) findViewById(R.id.etModeName);
        nameEdit.setNeedRestrict(false);
        nameEdit.setRightfulBackgroundDrawable(null);
        nameEdit.setMaxLength(32);
        beginTimeView = findViewById(R.id.llBeginTime);
        // The three clickable rows all route to the onClick override below, which then dispatches
        // on the view id.
        beginTimeView.setOnClickListener(this);
        endTimeView = findViewById(R.id.llEndTime);
        endTimeView.setOnClickListener(this);
        beginTimeText = (TextView) findViewById(R.id.tvBeginTime);
        endTimeText = (TextView) findViewById(R.id.tvEndTime);
        weekRepeatView = (WeekRepeatView) findViewById(R.id.selectRepeatView);
        weekRepeatView.setOnSelectWeekListener(this);
        deleteView = findViewById(R.id.tvDelete);
        deleteView.setOnClickListener(this);
        timingDao = new TimingDao();

        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("timing_group");
        // Both branches below read device.getUid(), so every caller must pass the device extra.
        device = (Device) intent.getSerializableExtra("device");
        if (serializable == null) {
            isEditMode = false;
            timingGroup = new TimingGroup();
            timingGroup.setTimingGroupId("");
            timingGroup.setUid(device.getUid());
            timingGroup.setDeviceId(device.getDeviceId());
            navigationBar.setCenterTitleText(getString(R.string.mode_add_title));


            beginTiming = new Timing();
            beginTiming.setUid(device.getUid());
            beginTiming.setDeviceId(device.getDeviceId());
            // The "on" timing gets showIndex 1 and the "off" timing gets 2. Edit mode reads them
            // back from listTimingsByGroup at index 0 as the begin timing and at index 1 as the
            // end timing.
            beginTiming.setShowIndex(1);
            beginTiming.setCommand("on");
            Calendar calendar = Calendar.getInstance();

            // Both timings start at the current time, for example 14:05 and 14:05. Saving without
            // changing either time therefore hits the equal-time dialog in onBarRightClick.
            beginTiming.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            beginTiming.setMinute(calendar.get(Calendar.MINUTE));
            beginTiming.setTimingType(1);
            endTiming = new Timing();
            endTiming.setUid(device.getUid());
            endTiming.setDeviceId(device.getDeviceId());
            endTiming.setShowIndex(2);
            endTiming.setCommand("off");
            endTiming.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            endTiming.setMinute(calendar.get(Calendar.MINUTE));
            endTiming.setTimingType(1);
            deleteView.setVisibility(View.GONE);
            nameEdit.setText("");
        } else {
            isEditMode = true;
            timingGroup = (TimingGroup) serializable;
            navigationBar.setCenterTitleText(getString(R.string.mode_edit_title));
            nameEdit.setText(timingGroup.getName());
            nameEdit.setSelection(timingGroup.getName().length());
            // Expects at least two timings for the group; the list screen only shows groups that
            // have two or more.
            List<Timing> timings = timingDao.listTimingsByGroup(device.getUid(), timingGroup.getTimingGroupId());
            beginTiming = timings.get(0);
            endTiming = timings.get(1);
            deleteView.setVisibility(View.VISIBLE);
        }
        // Runs after either branch, so the snapshot holds the defaults or the stored values before
        // the user changes anything.
        copyTimingsForEdit();

        beginTimeText.setText(TimeUtil.getTimeText(mAppContext, beginTiming.getHour(), beginTiming.getMinute()));
        endTimeText.setText(TimeUtil.getTimeText(mAppContext, endTiming.getHour(), endTiming.getMinute()));
        // The repeat view is seeded from the begin timing only; onSelectWeek keeps both timings on
        // the same mask.
        weekRepeatView.refresh(beginTiming.getWeek(), true);

        initTimePopup();
        initAddCallback();
        initModifyCallback();
        initDeleteCallback();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llBeginTime:
                isBeginTimeSelected = true;
                // Hides the soft keyboard the name field may have opened, then opens the popup
                // preset to the row's current time.
                hideKeyboard();
                timePopup.show(getString(R.string.mode_begin_time_choose), beginTiming.getHour(), beginTiming.getMinute());
                break;
            case R.id.llEndTime:
                isBeginTimeSelected = false;
                hideKeyboard();
                timePopup.show(getString(R.string.mode_end_time_choose), endTiming.getHour(), endTiming.getMinute());
                break;
            case R.id.tvDelete:
                // The progress dialog shown here is closed by deleteTask's callback.
                showDialog();
                deleteTask.deleteActivateTimingGroup(timingGroup.getTimingGroupId());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_mode_timing_create);
        init();
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBarRightClick(View v) {
        // Returns early when ClickUtil reports a fast repeated tap, so a double tap does not send
        // the group twice.
        if (ClickUtil.isFastClick()) {
            return;
        }
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(R.string.mode_name_empty);
            return;
        }
        if (StringUtil2.hasIllegalChars(name)) {
            ToastUtil.showMessage(getString(R.string.name_format_error));
            return;
        }
        // Compares the formatted labels rather than hour and minute. Both labels are kept in step
        // with the timings by init and the popup callback, so equal text stands for equal start
        // and end times.
        if (beginTimeText.getText().equals(endTimeText.getText())) {
            new CustomizeDialog(ModeTimingCreateActivity.this).showSingleBtnDialog(getString(R.string.mode_begin_end_time_equals));
            return;
        }
        // The name is written into the group only after every check passes. Begin goes first in
        // the list, matching the order init reads back in edit mode.
        timingGroup.setName(name);
        List<Timing> timings = new ArrayList<>();
        timings.add(beginTiming);
        timings.add(endTiming);
        showDialog();
        if (isEditMode) {
            modifyTask.saveTimingGroup(timingGroup, timings);
        } else {
            addTask.sendTimingGroup(timingGroup, timings);
        }
    }

    @Override
    public void onSelectWeek(int week) {
        // Both timings always receive the same mask, which is why init and the list screen read
        // the week from the begin timing alone.
        beginTiming.setWeek(week);
        endTiming.setWeek(week);
    }
}
