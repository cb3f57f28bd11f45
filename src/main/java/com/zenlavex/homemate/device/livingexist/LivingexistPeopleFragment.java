/*
 * Shows whether a presence sensor currently detects someone, along with its recent status history.
 * updateStatus stores the DeviceStatus and, once the fragment is added, treats getValue1() of 0 as
 * nobody present and any other value as someone present. In the present case it spins
 * stateIconOne, and when the device is offline it switches to an offline look. It then requests
 * newer records from the server. The list is filled only from StatusRecordDao, which the request
 * callback re-reads on success. One rotation object is built in onCreate, reused by every
 * updateStatus call and stopped in onDestroy.
 */
package com.zenlavex.homemate.device.livingexist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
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

public class LivingexistPeopleFragment extends BaseFragment {
    private TextView stateText;
    private CustomItemView stateListItem;
    private ImageView stateIcon;
    private ImageView stateIconOne;
    private ImageView stateIconTwo;
    private RelativeLayout peopleStateLayout;
    private LinearLayout peopleStateContainer;
    private ConstraintLayout offlineWarningLayout;
    private RelativeLayout emptyView;
    private ListView recordListView;
    private LinkedHashMap<String, List<StatusRecord>> statusRecordMap;
    private StatusRecordAdapter recordAdapter;
    private StatusRecordRequest recordRequest;
    private StatusRecordDao statusRecordDao;
    /**
     * Last status passed to updateStatus, kept so that onViewCreated can apply a status that
     * arrived before the fragment was added.
     */
    private DeviceStatus deviceStatus;
    /**
     * Single rotation shared by every state change. It is cancelled and cleared before each
     * change, so a restart begins at 0 degrees instead of stacking.
     */
    private Animation rotateAnimation;
    /**
     * The same count goes to the local DAO query and to the server request.
     */
    private int recordCount = 15;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_livingexist_people, container, false);
        stateListItem = view.findViewById(R.id.stateList);
        stateText = view.findViewById(R.id.peopleState);
        offlineWarningLayout = view.findViewById(R.id.device_offline_warning_layout);
        offlineWarningLayout.setOnClickListener(this);
        peopleStateLayout = view.findViewById(R.id.peopleStateRl);
        peopleStateContainer = view.findViewById(R.id.peopleStatell);
        stateIconOne = view.findViewById(R.id.peopleStateiv1);
        stateIconTwo = view.findViewById(R.id.peopleStateiv2);
        stateIcon = view.findViewById(R.id.peopleStateIv);
        recordListView = view.findViewById(R.id.statusRecordListView);
        emptyView = view.findViewById(R.id.emptyview);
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
     * Lets BaseFragment handle the click first. The offline banner opens offline help only when
     * the device id is present, and the stateList row opens SensorStatusRecordActivity with
     * subType 2.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.device_offline_warning_layout:
                if (device != null && !TextUtils.isEmpty(device.getDeviceId())) {
                    ActivityTool.showDeviceOfflineHelp(device.getDeviceId());
                }
                break;
            case R.id.stateList:
                Intent intent = new Intent(getActivity(), SensorStatusRecordActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("subType", 2);
                startActivity(intent);
                break;
        }
    }

    /**
     * The animation is built here so that it exists before onViewCreated calls updateStatus, which
     * starts and cancels it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData(getArguments());
        statusRecordDao = StatusRecordDao.getInstance();
        initAnimation();
    }

    /**
     * One full turn from 0 to 360 degrees. The linear interpolator keeps the speed constant so
     * repeated turns join without easing, and fillAfter keeps the final transform once the
     * animation stops.
     */
    public void initAnimation() {
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RESTART, 0.5f,
                Animation.RESTART, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(2000);//设置动画持续周期
        rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);//执行前的等待时间
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recordRequest must exist before updateStatus runs, because updateStatus ends in
        // requestStatusRecords.
        initRequest();
        refreshRecords();
        updateStatus(deviceStatus);
    }

    private void initRequest() {
        // On result 0 with a non-empty list, the callback re-reads the DAO instead of using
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
     * Reads the grouped records from the DAO, passing recordCount and type 1, and rebinds them.
     * Returns without doing anything when there is no device.
     */
    private void refreshRecords() {
        if (device == null) return;
        statusRecordMap = statusRecordDao.getStatusRecordMap(familyId, device, recordCount,1);
        if (recordAdapter == null) {
            recordAdapter = new StatusRecordAdapter(getActivity(), device, statusRecordMap);
        } else {
            recordAdapter.setRecords(statusRecordMap);
            recordAdapter.notifyDataSetChanged();
        }
        // Attaches the adapter whenever the list does not already hold this instance. This covers
        // the first call and leaves later calls with a single notify.
        if (recordListView.getAdapter() != recordAdapter) {
            recordListView.setAdapter(recordAdapter);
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

    /**
     * Picks the sequence the server should continue from by comparing the newest local type-2
     * record with a deletion marker. The marker is an int preference keyed familyId:deviceId,
     * replaced by the long buildDelSqeKey preference when that value is above 0.
     */
    private void requestStatusRecords() {
        //获取状态记录。
        StatusRecord statusRecord = statusRecordDao.getStatusRecord(familyId,
                device, 2);
        long startTime = -1;
        long sequence;
        long delStatusSequence = SharedPreferencesUtil.getInt3(familyId + ":" + device.getDeviceId());
        long deletedStatusRecordSeq = SharedPreferencesUtil.getLong3(SharedPreferencesUtil.buildDelSqeKey(familyId
                , device.getDeviceId()));
        if (deletedStatusRecordSeq > 0) {
            delStatusSequence = deletedStatusRecordSeq;
        }

        // Examples: local 120 with marker 100 gives 120, and no local record with marker 100 gives
        // 100. Local 80 with marker 100, or no local record with marker 0, gives -1.
        if (statusRecord != null && statusRecord.getSequence() > delStatusSequence) {
            sequence = statusRecord.getSequence();
        } else if (statusRecord == null && delStatusSequence != 0) {
            sequence = delStatusSequence;
        } else {
            sequence = -1;
        }
        MyLogger.wulog().i("已删除的状态记录sequence=" + delStatusSequence);
        MyLogger.wulog().i("本地能查询到的状态记录sequence=" + (statusRecord != null ? statusRecord.getSequence() : "statusRecord is null"));
        // Requests recordCount records of type 2 starting from the chosen sequence, and the answer
        // arrives in the callback built by initRequest.
        recordRequest.startStatusRecordRequestWithType(device.getUid(), familyId, userName,
                device.getDeviceId(), startTime, sequence, recordCount, 0, 2);
    }

    /**
     * Stores the status first, so a call made before the fragment is added is replayed by
     * onViewCreated. A null status leaves the views untouched but still sends a record request.
     */
    public void updateStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
        if (!isAdded()) {
            return;
        }
        if (deviceStatus != null) {
            if (deviceStatus.isOnline()) {
                offlineWarningLayout.setVisibility(View.GONE);
                int value1 = deviceStatus.getValue1();
                peopleStateLayout.setVisibility(View.VISIBLE);
                stateText.setTextSize(38);
                // Only 0 means nobody is present, and any other value, including a negative one,
                // is shown as someone present.
                if (value1 == 0) {
                    peopleStateContainer.setBackgroundResource(R.color.color_989090);
                    stateText.setText(R.string.livingexist_no_human);
                    stateIcon.setImageResource(R.drawable.recognition_motion4);
                    stateIconOne.setVisibility(View.GONE);
                    stateIconTwo.setVisibility(View.GONE);
                    // Stopping the rotation here means a change from present to absent leaves the
                    // icon still.
                    rotateAnimation.cancel();
                    stateIconOne.clearAnimation();
                } else {
                    peopleStateContainer.setBackgroundResource(R.drawable.livinge_human_state_bg_jb);
                    stateText.setText(R.string.livingexist_have_people);
                    stateIcon.setImageResource(R.drawable.recognition_motion1);
                    stateIconOne.setVisibility(View.VISIBLE);
                    stateIconTwo.setVisibility(View.VISIBLE);
                    // Cancelling and clearing before starting makes each repeated present update
                    // restart the turn rather than overlap the previous one.
                    rotateAnimation.cancel();
                    stateIconOne.clearAnimation();
                    stateIconOne.startAnimation(rotateAnimation);
                }
            } else {
                // Offline hides peopleStateLayout and both extra icons, stops the rotation and
                // shows the banner. The online branch shows peopleStateLayout again.
                stateText.setTextSize(24);
                peopleStateContainer.setBackgroundResource(R.color.color_979797);
                stateText.setText(R.string.scene_linkage_device_offline);
                peopleStateLayout.setVisibility(View.GONE);
                stateIconOne.setVisibility(View.GONE);
                stateIconTwo.setVisibility(View.GONE);
                rotateAnimation.cancel();
                stateIconOne.clearAnimation();
                offlineWarningLayout.setVisibility(View.VISIBLE);
            }
        }
        requestStatusRecords();
    }

    /**
     * Stops the shared rotation on stateIconOne before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        rotateAnimation.cancel();
        stateIconOne.clearAnimation();
        super.onDestroy();
    }
}
