/*
 * Shows live readings and this month's energy for a distribution box. When the view is created it
 * fills power, current and voltage from the cached DistributionBoxCacheData and starts a Timer.
 * While the fragment is not paused, each timer tick posts a message to the handler, which sends
 * four attribute queries through DeviceApi. Replies go to dataListener, which passes matching ones
 * to updateDistributionData; that method writes each value back to the cache and updates its text.
 * The monthly energy figure comes from EnergyUploadMonthDao, for the device named by the
 * general_gate setting if one is set. It is read again on pause, on view creation and after
 * successful load results for the same uid.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.callback.ExtendedResultListener;
import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DistributionBoxDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.control.EnergyStatisticActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DistributionBoxV2DataFragment extends BaseFragment implements View.OnClickListener, LoadTableController.LoadStateListener {

    //数据
    private TextView powerNumText, powerText, currentText, voltageText;
    private TextView powerUnitText, powerUnitTv, currentUnitText, voltageUnitText;
    private View electricView;
    TextView energyStatisticsText;

    /**
     * Copied from the device argument in onCreate and left null without one. The uid is sent with
     * each command and is matched against load results.
     */
    private String uid;
    private String deviceId;

    /**
     * One timer for the whole life of the fragment; it is cancelled in onDestroy.
     */
    Timer timer = new Timer();
    /**
     * 是否Pause状态
     */
    private boolean paused = false;
    /**
     * A TimerTask can be scheduled only once, and Timer.schedule throws IllegalStateException on a
     * second attempt. This flag stops a recreated view from scheduling refreshTask again.
     */
    private boolean refreshScheduled = false;

    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only posts message 1 and the handler
            // does the work on its own thread. While paused, a tick is skipped rather than queued.
            if (!paused) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    };

    private EnergyUploadMonth energyUploadMonth;
    private Device device;
    /**
     * Shown in place of a reading whose value is -1 or that has no cached row.
     */
    private String emptyText = "--";

    public DistributionBoxV2DataFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        device = (Device) bundle.getSerializable("device");
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_distribution_v2_box_data, container, false);
        powerNumText = (TextView) rootView.findViewById(R.id.powerNum);
        powerUnitText = (TextView) rootView.findViewById(R.id.powerUnit);
        currentUnitText = (TextView) rootView.findViewById(R.id.currentUnitTv);
        voltageUnitText = (TextView) rootView.findViewById(R.id.voltageUnitTv);
        powerUnitTv = (TextView) rootView.findViewById(R.id.powerUnitTv);
        powerText = (TextView) rootView.findViewById(R.id.power);
        currentText = (TextView) rootView.findViewById(R.id.electricCurrent);
        voltageText = (TextView) rootView.findViewById(R.id.voltage);
        electricView = rootView.findViewById(R.id.electricView);
        energyStatisticsText = rootView.findViewById(R.id.tv_energy_statistics);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops new ticks, and removing pending handler messages afterwards
        // drops any tick already posted, so no query goes out after destruction.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (timer != null && !refreshScheduled) {
            // The first tick fires at once, then one fires every 10 * 1000 = 10000 ms.
            timer.schedule(refreshTask, 0, 10 * 1000);
            refreshScheduled = true;
        }
        initViews();
    }

    @Override
    public void onPause() {
        // Because paused is set first, timer ticks from now on send no queries. The energy figure
        // is also read again from the DAO on the way out.
        paused = true;
        refreshEnergy();
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
    }

    private void initViews() {
        Drawable rightDrawable = ContextCompat.getDrawable(mAppContext, R.drawable.list_arrow);
        rightDrawable = ThemeDrawables.getInstance().applyTheme(rightDrawable);
        setDrawableRight(rightDrawable, energyStatisticsText);
        // A value of -1 in a cached field means there is no reading: that field shows "--" and its
        // unit is hidden. With no cache row at all, every field does so. Example: a cached
        // mainsCurrent of 0 shows formatCurrent(0) with the unit visible, while -1 shows "--".
        DistributionBoxCacheData distributionBoxCacheData = DistributionBoxDao.getInstance().selectCacheData(deviceId);
        MyLogger.jLog().d(distributionBoxCacheData);
        powerUnitTv.setVisibility(distributionBoxCacheData != null && distributionBoxCacheData.getPower() != -1 ? View.VISIBLE : View.GONE);
        currentUnitText.setVisibility(distributionBoxCacheData != null && distributionBoxCacheData.getMainsCurrent() != -1 ? View.VISIBLE : View.GONE);
        voltageUnitText.setVisibility(distributionBoxCacheData != null && distributionBoxCacheData.getMainsVoltage() != -1 ? View.VISIBLE : View.GONE);

        currentText.setText(distributionBoxCacheData != null && distributionBoxCacheData.getMainsCurrent() != -1 ? DeviceHelper2.formatCurrent(distributionBoxCacheData.getMainsCurrent()) : emptyText);
        powerText.setText(distributionBoxCacheData != null && distributionBoxCacheData.getPower() != -1 ? DeviceHelper2.formatPower(distributionBoxCacheData.getPower()) : emptyText);
        voltageText.setText(distributionBoxCacheData != null && distributionBoxCacheData.getMainsVoltage() != -1 ? String.valueOf(DeviceHelper2.formatVoltage(distributionBoxCacheData.getMainsVoltage())) : emptyText);
        electricView.setOnClickListener(this);
        //监听
        LoadTableController.getInstance(getActivity()).addStateListener(this);
        DeviceHelper2.requestEnergyReport(familyId, deviceId);
        //设置用电统计
        refreshEnergy();
    }

    private void refreshEnergy() {
        // When the general_gate setting holds a non-empty device id, energy is read for that
        // device instead of this box. The month key comes from the current time, and the screen is
        // left unchanged if no row exists for that month.
        String reportDeviceId = deviceId;
        //先判断是否要查询别的设备的用电量
        DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(deviceId, "general_gate");
        if (setting != null && !StringUtil.isEmpty(setting.getParamValue())) {
            reportDeviceId = setting.getParamValue();
        }
        energyUploadMonth = EnergyUploadMonthDao.getInstance().getMonth(familyId, reportDeviceId, TimeFormatUtil.formatMonth(System.currentTimeMillis()));
        if (energyUploadMonth != null) {
            showEnergyValue(energyUploadMonth.getEnergy());
        }
    }

    private void setDrawableRight(Drawable drawableRight, TextView tv) {
        // A compound drawable needs bounds before it is drawn; here the drawable's own minimum
        // size is used.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        tv.setCompoundDrawablesRelative(null, null, drawableRight, null);
    }

    private ExtendedResultListener dataListener = new ExtendedResultListener() {
        @Override
        public void onResultReturn(BaseEvent event) {
            // Only successful replies are handled, and each one is cast to
            // DistributionBoxDataQueryEvent. A reply whose device id differs from this fragment's,
            // ignoring case, is dropped.
            if (event.isSuccess()) {
                DistributionBoxDataQueryEvent dataQueryEvent = (DistributionBoxDataQueryEvent) event;
                DistributionBoxData distributionBoxData = dataQueryEvent.getDistributionBoxData();
                String deviceId = distributionBoxData.getDeviceId();
                if (deviceId.equalsIgnoreCase(DistributionBoxV2DataFragment.this.deviceId)) {
                    updateDistributionData(distributionBoxData);
                }
            }

        }
    };

    /**
     * Created with the fragment, so it handles messages on the looper of the thread that
     * constructed the fragment; message 1 is the timer tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When a network is available, each tick sends four queries with attribute ids 4161,
            // 4162, 4163 and 0. Without a network it shows a disconnect toast instead, again on
            // every tick.
            if (msg.what == 1) {
                //定时更新
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    //查询总电流
                    DeviceApi.sendDistributionBoxCommand(uid, deviceId, 4161, dataListener);
                    //查询总功率
                    DeviceApi.sendDistributionBoxCommand(uid, deviceId, 4162, dataListener);
                    // Replies carrying 4163 match no case in updateDistributionData, so they
                    // change nothing on screen.
                    DeviceApi.sendDistributionBoxCommand(uid, deviceId, 4163, dataListener);
                    //查询总电压
                    DeviceApi.sendDistributionBoxCommand(uid, deviceId, 0, dataListener);
                } else {
                    ToastUtil.showToast(R.string.NET_DISCONNECT);
                }
            }
            super.handleMessage(msg);
        }
    };

    public void updateDistributionData(DistributionBoxData distributionBoxData) {
        if (distributionBoxData != null) {
            // The attribute id picks the field: 4162 updates power, 4161 mainsCurrent and 0
            // mainsVoltage. Each value is stored through DistributionBoxDao before it is
            // displayed, so initViews shows it next time. A value of -1 hides the unit and shows
            // "--", and any other id is ignored. A null reply hides all three units but leaves the
            // texts as they are.
            int attrName = distributionBoxData.getAttributeId();
            switch (attrName) {
                case 4162:
                    //总功率
                    DistributionBoxDao.getInstance().updateValue(distributionBoxData.getDeviceId(), "power", distributionBoxData.getAttrValue());
                    if (distributionBoxData.getAttrValue() == -1) {
                        powerUnitTv.setVisibility(View.GONE);
                        powerText.setText(emptyText);
                    } else {
                        powerUnitTv.setVisibility(View.VISIBLE);
                        powerText.setText(DeviceHelper2.formatPower(distributionBoxData.getAttrValue()));
                    }

                    break;
                case 4161:
                    //总电流
                    DistributionBoxDao.getInstance().updateValue(distributionBoxData.getDeviceId(), "mainsCurrent", distributionBoxData.getAttrValue());
                    if (distributionBoxData.getAttrValue() == -1) {
                        currentUnitText.setVisibility(View.GONE);
                        currentText.setText(emptyText);
                    } else {
                        currentUnitText.setVisibility(View.VISIBLE);

                        currentText.setText(DeviceHelper2.formatCurrent(distributionBoxData.getAttrValue()));
                    }

                    break;
                case 0:
                    //总电压
                    DistributionBoxDao.getInstance().updateValue(distributionBoxData.getDeviceId(), "mainsVoltage", distributionBoxData.getAttrValue());
                    if (distributionBoxData.getAttrValue() == -1) {
                        voltageUnitText.setVisibility(View.GONE);
                        voltageText.setText(emptyText);
                    } else {
                        voltageUnitText.setVisibility(View.VISIBLE);
                        voltageText.setText(DeviceHelper2.formatVoltage(distributionBoxData.getAttrValue()));
                    }

                    break;
            }
        } else {
            powerUnitTv.setVisibility(View.GONE);
            currentUnitText.setVisibility(View.GONE);
            voltageUnitText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示总电量
     */
    public void showEnergyValue(String totalElec) {
        powerUnitText.setVisibility(View.VISIBLE);
        // totalElec must parse as a float, otherwise Float.parseFloat throws; the unit label is
        // made visible before parsing.
        float result = Float.parseFloat(totalElec);
        //保留1位小数
        result = ConvertUtil.formatDecimal(result, 1);
        powerNumText.setText(String.valueOf(result));
    }

    @Override
    public void onLoadResult(LoadTarget target, boolean isSuccess, int messageType) {
        // Results are skipped while the fragment is not resumed. Otherwise refreshEnergy runs only
        // for successful results with messageType 0 whose uid equals this device's uid, with both
        // uids non-null.
        if (!isResumed()) {
            return;
        }
        if (messageType == 0 && isSuccess) {
            if (target.uid != null && uid != null) {
                if (target.uid.equals(uid)) {
                    refreshEnergy();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.electricView:
                // Picks the report device the same way refreshEnergy does, so the statistics
                // screen opens for the general_gate device when one is set. It also sets
                // key_is_distribution to true on the intent.
                String reportDeviceId = deviceId;
                //先判断是否要查询别的设备的用电量
                DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(deviceId, "general_gate");
                if (setting != null && !StringUtil.isEmpty(setting.getParamValue())) {
                    reportDeviceId = setting.getParamValue();
                }
                Device reportDevice = DeviceDao2.getInstance().findByDeviceId(reportDeviceId);

                Intent intent = new Intent(getActivity(), EnergyStatisticActivity.class);
                intent.putExtra("device", reportDevice);
                intent.putExtra("key_is_distribution", true);
                startActivity(intent);
                break;
        }
    }

}
