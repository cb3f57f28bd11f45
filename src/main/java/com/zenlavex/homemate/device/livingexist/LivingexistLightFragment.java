/*
 * Shows a light sensor's reading and its recent status history. updateStatus stores the
 * DeviceStatus. Once the fragment is added, it maps getValue2() onto one of four background
 * colours and labels, or onto an offline look, and then asks the server for newer records. The
 * record list is always filled from StatusRecordDao, and a successful request only triggers a
 * re-read of it. onCreate loads the arguments and the DAO. onViewCreated must build the request
 * before replaying the stored status, because updateStatus ends by sending that request.
 */
package com.zenlavex.homemate.device.livingexist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.message.StatusRecordAdapter;
import com.zenlavex.homemate.model.StatusRecordRequest;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;

import java.util.LinkedHashMap;
import java.util.List;

public class LivingexistLightFragment extends BaseFragment {
    private TextView levelText;
    private TextView stateText;
    private LinearLayout lightStateLayout;
    private ConstraintLayout offlineWarningLayout;
    private RelativeLayout emptyView;
    private ListView recordListView;
    private CustomItemView stateListItem;
    private LinkedHashMap<String, List<StatusRecord>> statusRecordMap;
    private StatusRecordAdapter recordAdapter;
    private StatusRecordRequest recordRequest;
    private StatusRecordDao statusRecordDao;
    /**
     * The same count goes to the local DAO query and to the server request.
     */
    private int recordCount =15 ;
    /**
     * Last status passed to updateStatus, kept so that onViewCreated can apply a status that
     * arrived before the fragment was added.
     */
    private DeviceStatus deviceStatus;

    /**
     * Inflates the layout, binds the views and routes the offline banner and the stateList row to
     * onClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_livingexist_light, container, false);
        lightStateLayout = view.findViewById(R.id.lightStatell);
        levelText = view.findViewById(R.id.lightLevel);
        stateText = view.findViewById(R.id.lightState);
        offlineWarningLayout = view.findViewById(R.id.device_offline_warning_layout);
        offlineWarningLayout.setOnClickListener(this);
        recordListView = view.findViewById(R.id.statusRecordListView);
        emptyView = view.findViewById(R.id.emptyview);
        stateListItem = view.findViewById(R.id.stateList);
        //拦截触摸，列表不可滚动
        recordListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every event also stops taps on list rows, so the stateList row is the
                // only way into the full history.
                return true;
            }
        });
        stateListItem.setOnClickListener(this);
        return view;
    }


    /**
     * The offline banner opens offline help only when both the device and its id are present. The
     * stateList row opens SensorStatusRecordActivity with the device and subType 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_offline_warning_layout:
                if (device != null && !TextUtils.isEmpty(device.getDeviceId())) {
                    ActivityTool.showDeviceOfflineHelp(device.getDeviceId());
                }
                break;
            case R.id.stateList:
                Intent intent = new Intent(getActivity(), SensorStatusRecordActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("subType",3);
                startActivity(intent);
                break;
        }
    }

    /**
     * Arguments go to setData first. Later methods read device, familyId and userName, which this
     * class never assigns itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData(getArguments());
        statusRecordDao = StatusRecordDao.getInstance();
    }

    /**
     * Local records are shown before any request is sent, so stored history appears at once.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: recordRequest must exist before updateStatus runs, because updateStatus
        // ends in requestStatusRecords, which uses it.
        initRequest();
        refreshRecords();
        updateStatus(deviceStatus);
    }
    private void initRequest() {
        // On result 0 with a non-empty list, the callback re-reads the DAO rather than binding
        // statusRecords directly. Result 0 with an empty list changes nothing, and any other
        // result shows an error toast for that code.
        recordRequest = new StatusRecordRequest(mAppContext) {

            @Override
            public void onStatusRecordResult(int result, List<StatusRecord> statusRecords, long sequence) {
                MyLogger.commLog().d("StatusRecordRequest--onStatusRecordRequestResult():result=" + result);
                if (result == 0) {
                    if (!CollectionUtils.isEmptyCollection(statusRecords)) {
                        refreshRecords();
                    }
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    /**
     * Reads the grouped records for this device from the DAO, passing recordCount and type 2, and
     * rebinds them. Returns without doing anything when there is no device.
     */
    private void refreshRecords() {
        if (device == null) return;
        statusRecordMap = statusRecordDao.getStatusRecordMap(familyId, device, recordCount,2);
        // The adapter is created and attached once, and later calls swap its map and notify it, so
        // the list keeps one adapter instance.
        if (recordAdapter == null) {
            recordAdapter = new StatusRecordAdapter(getActivity(), device, statusRecordMap);
            recordListView.setAdapter(recordAdapter);
        } else {
            recordAdapter.setRecords(statusRecordMap);
            recordAdapter.notifyDataSetChanged();
        }

        // An empty map hides the list and shows the empty placeholder, and a non-empty map does
        // the reverse.
        if (CollectionUtils.isEmptyMap(statusRecordMap)) {
            recordListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recordListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Chooses the sequence the server should continue from by weighing the newest local type-3
     * record against a deletion marker. The marker starts from an int preference keyed
     * familyId:deviceId and is replaced by the long preference from buildDelSqeKey when that value
     * is above 0.
     */
    private void requestStatusRecords() {
        //获取状态记录。
        StatusRecord statusRecord = statusRecordDao.getStatusRecord(familyId,
                device, 3);
        // startTime is always -1 here, so only sequence varies between calls.
        long startTime = -1;
        long sequence;
        long delStatusSequence = SharedPreferencesUtil.getInt3(familyId + ":" + device.getDeviceId());
        long deletedStatusRecordSeq = SharedPreferencesUtil.getLong3(SharedPreferencesUtil.buildDelSqeKey(familyId
                , device.getDeviceId()));
        if (deletedStatusRecordSeq > 0) {
            delStatusSequence = deletedStatusRecordSeq;
        }

        // Examples: local sequence 120 with marker 100 gives 120, and no local record with marker
        // 100 gives 100. Local 80 with marker 100, or no local record with marker 0, gives -1.
        if (statusRecord != null && statusRecord.getSequence() > delStatusSequence) {
            sequence = statusRecord.getSequence();
        } else if (statusRecord == null && delStatusSequence != 0) {
            sequence = delStatusSequence;
        } else {
            sequence = -1;
        }
        MyLogger.wulog().i("已删除的状态记录sequence=" + delStatusSequence);
        MyLogger.wulog().i("本地能查询到的状态记录sequence=" + (statusRecord != null ? statusRecord.getSequence() : "statusRecord is null"));
        // Requests recordCount records of type 3, and the answer arrives in the callback built by
        // initRequest.
        recordRequest.startStatusRecordRequestWithType(device.getUid(), familyId, userName,
                device.getDeviceId(), startTime, sequence, recordCount, 0, 3);
    }

    /**
     * Stores the status first, so a call made before the fragment is added is replayed by
     * onViewCreated. A null status leaves the views untouched but still triggers a record request.
     */
    public void updateStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
        if (!isAdded()) {
            return;
        }
        if (deviceStatus != null) {
            if (deviceStatus.isOnline()) {
                offlineWarningLayout.setVisibility(View.GONE);
                levelText.setVisibility(View.VISIBLE);
                // Online text uses size 48 and the offline branch uses 24 and hides levelText, so
                // each branch resets what the other changed.
                stateText.setTextSize(48);
                int value2 = deviceStatus.getValue2();
                String showState="";
                // value2 falls into four bands: below 5, 5 to 9, 10 to 99, and 100 or more. For
                // example, 7 selects color_A29B88 with livingexist_light_two, and 100 selects
                // color_FEC739 with livingexist_light_three.
                if (value2 < 5) {
                    lightStateLayout.setBackgroundResource(R.color.color_2D2E2F);
                    showState=getString(R.string.livingexist_light_one);
                } else if (value2 < 10) {
                    lightStateLayout.setBackgroundResource(R.color.color_A29B88);
                    showState=getString(R.string.livingexist_light_two);
                } else if (value2 < 100) {
                    lightStateLayout.setBackgroundResource(R.color.color_E5CE8F);
                    showState=getString(R.string.livingexist_light_rh);
                } else {
                    lightStateLayout.setBackgroundResource(R.color.color_FEC739);
                    showState=getString(R.string.livingexist_light_three);
                }
                stateText.setText(showState);
            } else {
                stateText.setTextSize(24);
                levelText.setVisibility(View.GONE);
                lightStateLayout.setBackgroundResource(R.color.color_979797);
                stateText.setText(R.string.scene_linkage_device_offline);
                offlineWarningLayout.setVisibility(View.VISIBLE);
            }
        }
        requestStatusRecords();
    }
}
