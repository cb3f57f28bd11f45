/*
 * Shows live readings for the one device passed in the "device" argument. A 10-second timer posts
 * a message to a main-thread handler, which sends four attribute queries when the network is up.
 * Replies for this device are saved in DistributionBoxDao and written to the matching view.
 * bindData first fills the views from the stored values and shows the current month's energy.
 * Pausing stops the timer's sends, and onDestroy cancels the timer and any pending messages.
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

import androidx.core.content.ContextCompat;

import app.callback.ExtendedResultListener;
import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.DistributionBoxDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.device.control.EnergyStatisticActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DistributionBoxDataFragment extends BaseFragment implements View.OnClickListener, LoadTableController.LoadStateListener {

    Timer timer = new Timer();
    private boolean isPaused = false;
    /**
     * onViewCreated can run again when the view is recreated, and a TimerTask can be scheduled
     * only once, so this flag blocks a second schedule.
     */
    private boolean isScheduled = false;
    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            // While paused the tick is skipped, so nothing is sent until onResume clears the flag.
            if (isPaused)
                return;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    private TextView powerNumView;
    private TextView powerFactorView;
    private TextView powerView;
    private TextView electricCurrentView;
    private TextView voltageView;
    private String placeholder = "--";
    private String deviceId;
    private String uid;
    private View electricView;
    private Device device;
    private EnergyUploadMonth energyMonth;
    private TextView energyStatisticsView;

    private ExtendedResultListener queryListener = new ExtendedResultListener() {
        @Override
        public void onResultReturn(BaseEvent event) {
            if (event.isSuccess()) {
                DistributionBoxData distributionBoxData = ((DistributionBoxDataQueryEvent) event).getDistributionBoxData();
                // Replies for other devices are ignored; ids are compared without regard to case.
                if (distributionBoxData.getDeviceId().equalsIgnoreCase(deviceId)) {
                    updateAttribute(distributionBoxData);
                }
            }
        }
    };

    /**
     * Built during field setup on the main thread, so handleMessage runs there and may touch views
     * and show toasts.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    // Shows a toast on every tick while offline.
                    ToastUtil.showToast(R.string.NET_DISCONNECT);
                } else {
                    //请求数据
                    DeviceApi.sendDistributionBoxCommand(uid, deviceId, 4161,
                            queryListener);
                    DeviceApi.sendDistributionBoxCommand(uid, deviceId, 4162,
                            queryListener);
                    DeviceApi.sendDistributionBoxCommand(uid, deviceId, 4163,
                            queryListener);
                    DeviceApi.sendDistributionBoxCommand(uid, deviceId, 0,
                            queryListener);
                }
            }
            super.handleMessage(msg);
        }
    };


    private void bindData() {

        setDrawableEnd(ThemeDrawables.getInstance().getTopicDrawable(ContextCompat.getDrawable(mAppContext, R.drawable.list_arrow)), energyStatisticsView);

        DistributionBoxCacheData data = DistributionBoxDao.getInstance().findByDeviceId(deviceId);

        MyLogger.jLog().d(data);

        // For current, power and power factor, -1 marks an unknown value and shows "--". Voltage
        // falls back to "--" only when no data row exists.
        electricCurrentView.setText(data == null || data.getMainsCurrent() == -1 ? placeholder : DeviceHelper2.formatKilo(data.getMainsCurrent()));
        powerView.setText(data == null || data.getPower() == -1 ? placeholder : DeviceHelper2.formatTenths(data.getPower()));
        powerFactorView.setText(data == null || data.getPowerFactor() == -1 ? placeholder : DeviceHelper2.formatHundredths(data.getPowerFactor()));
        voltageView.setText(data == null ? placeholder : String.valueOf((DeviceHelper2.formatOneDecimal(data.getMainsVoltage()))));
        electricView.setOnClickListener(this);

        // Replies from loadEnergyMonthForDevice come back through onLoadResult, which reloads the
        // month shown.
        LoadTableController.getInstance(getActivity()).addStateListener(DistributionBoxDataFragment.this);
        //加载表
        DeviceHelper2.loadEnergyMonthForDevice(familyId, deviceId);
        loadEnergyMonth();

    }


    private void loadEnergyMonth(){
        // The month key comes from the current time; a null row leaves the energy text as it is.
        energyMonth = EnergyUploadMonthDao.getInstance().getMonth(familyId, deviceId, TimeUtil.formatMonth(System.currentTimeMillis()));
        if (energyMonth != null) {
            updateEnergyText(energyMonth.getEnergy());
        }
    }

    private void setDrawableEnd(Drawable drawable, TextView textView) {
        // A compound drawable needs bounds set before use; the relative end slot is the right side
        // in left-to-right layouts.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablesRelative(null, null, drawable, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must supply this argument; DistributionBoxActivity adds it in initView.
        device = (Device) getArguments().getSerializable("device");
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_distribution_box_data, container, false);
        powerNumView = view.findViewById(R.id.powerNum);
        powerFactorView = view.findViewById(R.id.powerFactor);
        powerView = view.findViewById(R.id.power);
        electricCurrentView = view.findViewById(R.id.electricCurrent);
        voltageView = view.findViewById(R.id.voltage);
        electricView = view.findViewById(R.id.electricView);
        energyStatisticsView = view.findViewById(R.id.tv_energy_statistics);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (timer != null && !isScheduled) {
            isScheduled = true;
            timer.schedule(refreshTask, 0, 10 * 1000);
        }
        bindData();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        if (handler != null) {
            // Drops any refresh message still queued so none is handled after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onPause() {
        isPaused = true;
        // Re-reads the month's energy when pausing, so the value is current when the screen
        // returns.
        loadEnergyMonth();
        super.onPause();
    }

    @Override
    public void onResume() {
        isPaused = false;
        super.onResume();
    }

    /**
     * The parameter holds one reading, and its attribute id chooses which DAO field and view are
     * updated. Each case stores the value before showing it, and unknown ids are ignored.
     */
    public void updateAttribute(DistributionBoxData attrValueList) {
        if (attrValueList != null) {
            switch (attrValueList.getAttributeId()) {
                case 0:
                    //电压
                    DistributionBoxDao.getInstance().updateDeviceField(attrValueList.getDeviceId(), "mainsVoltage", attrValueList.getAttrValue());
                    voltageView.setText(DeviceHelper2.formatOneDecimal(attrValueList.getAttrValue()));
                    break;
                case 4161:
                    //当前电流
                    DistributionBoxDao.getInstance().updateDeviceField(attrValueList.getDeviceId(), "mainsCurrent", attrValueList.getAttrValue());
                    electricCurrentView.setText(DeviceHelper2.formatKilo(attrValueList.getAttrValue()));
                    break;
                case 4162:
                    //当前功率
                    DistributionBoxDao.getInstance().updateDeviceField(attrValueList.getDeviceId(), "power", attrValueList.getAttrValue());
                    powerView.setText(DeviceHelper2.formatTenths(attrValueList.getAttrValue()));
                    break;
                case 4163:
                    //功率因数
                    DistributionBoxDao.getInstance().updateDeviceField(attrValueList.getDeviceId(), "powerFactor", attrValueList.getAttrValue());
                    powerFactorView.setText(DeviceHelper2.formatHundredths(attrValueList.getAttrValue()));
                    break;
                default:
                    break;
            }

        }

    }

    public void updateEnergyText(String energy) {
        // Float.parseFloat throws NumberFormatException when the stored energy string is not a
        // number.
        powerNumView.setText(String.valueOf(ConvertUtil.formatDecimal(Float.parseFloat(energy), 1)));
    }


    @Override
    public void onLoadResult(LoadTarget target, boolean success, int result) {
        if (isResumed()) {
            // Reloads only while resumed and only for loads whose uid matches this device's uid.
            if (result == 0 && success && target.uid != null && uid != null && target.uid.equals(uid)) {
                loadEnergyMonth();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.electricView:
                Intent intent = new Intent(getActivity(), EnergyStatisticActivity.class);
                intent.putExtra("device", device);
                intent.putExtra(DistributionBoxActivity.KEY_IS_DISTRIBUTION, true);
                startActivity(intent);
                break;
        }
    }
}
