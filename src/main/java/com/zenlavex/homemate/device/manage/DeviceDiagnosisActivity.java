/*
 * Shows a radar animation while device diagnosis data is built on a pool thread, then shows either
 * the diagnosis list or an empty state. loadDiagnosis stores the device list in diagnosisDevices
 * and posts MSG_DIAGNOSIS_DONE or MSG_EMPTY. Both are delayed so the animation lasts at least
 * MIN_LOADING_MS from startTime. It runs on resume and again on every OOReportEvent or device
 * status change. The adapter's action callbacks open DeviceDiagnosisInfoActivity with the
 * Diagnosis in a bundle and hand device lists over through the static DeviceDiagnosis.devices
 * field, which onDestroy clears.
 */
package com.zenlavex.homemate.device.manage;

import app.callback.DeviceStatusListener;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.OOReportManager;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import app.theme.ThemeDrawables;
import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备诊断
 */

public class DeviceDiagnosisActivity extends BaseActivity implements DiagnosisListAdapter.OnDiagnosisActionListener, DeviceStatusListener, OOReportManager.ReportListener {

    private RelativeLayout listLayout;
    private RelativeLayout animationLayout;
    private DiagnosisListAdapter adapter;
    private PinnedSectionListView listView;
    private PullListMaskController maskController;
    private TextView emptyText;

    private Animation rotateAnimation;
    private ImageView searchIcon;
    private ImageView addCircleBg;
    /**
     * While true, the handler skips replacing the adapter items.
     */
    private boolean scrolling;
    /**
     * Written on the pool thread and read by the handler on the main thread.
     */
    private List<Object> diagnosisDevices = new ArrayList<>();

    //等待2S 再显示诊断结果
    private static final long MIN_LOADING_MS = 2000;

    private static final int MSG_DIAGNOSIS_DONE = 1;
    private static final int MSG_EMPTY = 2;

    /**
     * 加载设备诊断信息
     */
    private void loadDiagnosis() {
        // Only the handler below touches views. A null map, a missing or non-Boolean isEmptyDevice
        // entry, or any exception ends the run with no message and leaves the radar spinning.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> diagnosesMap = DeviceDiagnosis.getDiagnosis();
                    if (diagnosesMap != null) {
                        Object emptyDevice = diagnosesMap.get("isEmptyDevice");
                        if (emptyDevice == null || !(emptyDevice instanceof Boolean)) {
                            return;
                        }
                        boolean isEmpty = (boolean) emptyDevice;
                        //计算诊断结束时间,至少保证2S 在显示诊断结果
                        long duration = System.currentTimeMillis() - startTime;
                        diagnosisDevices = (List<Object>) diagnosesMap.get("diagnosisDevice");

                        // Clearing pending messages first means that when reloads overlap, only
                        // the last posted result is shown.
                        handler.removeMessages(MSG_EMPTY);
                        handler.removeMessages(MSG_DIAGNOSIS_DONE);
                        // The delay is what remains of the two seconds: 500 ms elapsed gives 1500
                        // ms, and 2500 ms gives 0. Once stopRadarAnimation has zeroed startTime,
                        // elapsed is the whole epoch time, so later reloads post at once.
                        handler.sendEmptyMessageDelayed(!isEmpty ? MSG_DIAGNOSIS_DONE : MSG_EMPTY, duration >= MIN_LOADING_MS ? 0 : MIN_LOADING_MS - duration);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Set when the radar starts and zeroed when it stops; loadDiagnosis measures the minimum
     * display time from it.
     */
    private long startTime;

    private void startRadarAnimation() {
        if (searchIcon != null) {
            startTime = System.currentTimeMillis();
            searchIcon.startAnimation(rotateAnimation);

        }
    }

    private void stopRadarAnimation() {
        if (searchIcon != null) {
            startTime = 0;
            searchIcon.clearAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopRadarAnimation();
        // Clears the static device list handed to DeviceDiagnosisInfoActivity so it does not
        // outlive this screen.
        if (DeviceDiagnosis.devices != null) {
            DeviceDiagnosis.devices.clear();
            DeviceDiagnosis.devices = null;
        }
    }

    private void initView() {
        listLayout = (RelativeLayout) findViewById(R.id.rlList);
        animationLayout = (RelativeLayout) findViewById(R.id.rlAnimation);
        emptyText = (TextView) findViewById(R.id.tvEmpty);

        listView = (PinnedSectionListView) findViewById(R.id.listView);
        ErrorMaskView maskView = (ErrorMaskView) findViewById(R.id.maskView);
        maskController = new PullListMaskController(listView, maskView);
        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_NO_MORE);

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        addCircleBg = (ImageView) findViewById(R.id.iv_add_device_circle_bg);
        addCircleBg.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(mContext.getResources().getDrawable(R.drawable.add_radar_bg1)));
        searchIcon = (ImageView) findViewById(R.id.searchDeviceImageView1);
        searchIcon.setImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(mContext.getResources().getDrawable(R.drawable.add_radar_upper1)));

        listView.setShadowVisible(false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any state other than idle, touch scrolling or flinging, counts as scrolling.
                scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Handed to the adapter in onCreate. A progress of 0 swaps the list for the all-devices-OK
     * message, and any other value shows the list.
     */
    private ProgressListener adapterCallback = new ProgressListener() {
        @Override
        public void onProgress(int progress) {
            if (progress == 0) {
                listLayout.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.pic_normal);
                // setCompoundDrawablesRelative needs explicit bounds, taken here from the
                // drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setCompoundDrawablesRelative(null, drawable, null, null);
                emptyText.setText(R.string.all_device_ok);
            } else {
                emptyText.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    @Override
    public void onReport(OOReportEvent event) {
        loadDiagnosis();
    }

    @Override
    public void onGatewayAction(UserGatewayBind userGatewayBind, Diagnosis diagnosis, List<Device> devices) {
        Intent intent = new Intent(this, DeviceDiagnosisInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("diagnosis", diagnosis.getDiagnosis());
        bundle.putInt("diagnosisType", diagnosis.getDisgnosisType());
        bundle.putSerializable("diagnosisBean", diagnosis);
        // The device list goes through the static field rather than the bundle; onDestroy clears
        // it.
        DeviceDiagnosis.devices = devices;
        intent.putExtra("diagnosis_bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onMixPadAction(Device mixPad, Diagnosis diagnosis, List<Device> devices) {
        Intent intent = new Intent(this, DeviceDiagnosisInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("diagnosis", diagnosis.getDiagnosis());
        bundle.putInt("diagnosisType", diagnosis.getDisgnosisType());
        bundle.putSerializable("diagnosisBean", diagnosis);
        DeviceDiagnosis.devices = devices;
        intent.putExtra("diagnosis_bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        loadDiagnosis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_diagnosis);
        //设备诊断情况
        OOReportManager.getInstance2(this).addReportListener(this);
        //属性上报监听状态
        PropertyReportManager.getInstance(this).registerNewPropertyReport2(this);
        // Created before initView because initView attaches it to the list.
        adapter = new DiagnosisListAdapter(this, adapterCallback);
        adapter.setListener(this);
        //初始化View
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starting the radar first sets the startTime that loadDiagnosis measures against.
        startRadarAnimation();
        loadDiagnosis();
    }

    @Override
    public void onDeviceAction(Device device, Diagnosis diagnosis) {
        Intent intent = new Intent(this, DeviceDiagnosisInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("diagnosisType", diagnosis.getDisgnosisType());
        bundle.putInt("diagnosis", diagnosis.getDiagnosis());
        bundle.putSerializable("diagnosisBean", diagnosis);
        intent.putExtra("diagnosis_bundle", bundle);
        startActivity(intent);
    }

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_DIAGNOSIS_DONE:
                    // The empty text is hidden only for a non-empty list; otherwise its visibility
                    // stays as it was.
                    if (CollectionUtil.isNotEmptyCollection(diagnosisDevices)) {
                        emptyText.setVisibility(View.GONE);
                    }
                    animationLayout.setVisibility(View.GONE);
                    stopRadarAnimation();
                    // A result arriving mid-scroll is dropped rather than queued; the list changes
                    // only on a later reload.
                    if (!scrolling) {
                        adapter.setItems(diagnosisDevices);
                    }
                    break;
                // Used when the diagnosis reports no devices at all, with its own image and text,
                // apart from the all-OK state.
                case MSG_EMPTY:
                    stopRadarAnimation();
                    animationLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.pic_device);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    emptyText.setCompoundDrawablesRelative(null, drawable, null, null);
                    emptyText.setText(R.string.device_empty);
                    break;
            }
        }
    };


}
