/*
 * Shows one reminder switch on a device settings screen, backed by a MessagePush record of type 1
 * for that device. onCreate reads the Device from the "device" argument. onViewCreated then finds
 * the activity's title bar, builds the request callback and loads the record from the local
 * MessagePushDao. The loaded state goes to the subclass through updateRemindCheck. togglePush
 * flips isPush, shows the bar's progress indicator and sends the whole record. The callback hides
 * the indicator and, on failure, shows an error and reloads the stored record so the switch
 * matches it again.
 */
package com.zenlavex.homemate.device.setting;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

public abstract class BaseTimingRemindFragment extends BaseFragment{
    /**
     * Built by createPushCallback; togglePush dereferences it, so initView2 must have run before
     * any toggle.
     */
    private MessagePushRequest pushModel;
    protected Device device;

    private MessagePushDao messagePushDao;
    /**
     * In-memory record that togglePush changes before sending. Every load replaces it, so a flip
     * the server rejected is discarded.
     */
    private MessagePush pushSetting;
    private NavigationBar navigationBar;

    /**
     * Receives the state derived in loadPushSetting; subclasses put it on their switch view.
     */
    protected abstract void updateRemindCheck(boolean on);

    private void initView2() {
        // Looked up in the activity, not the fragment's own view, so the hosting layout must
        // contain nbTitle.
        navigationBar = getActivity().findViewById(R.id.nbTitle);
        messagePushDao = new MessagePushDao();
        createPushCallback();
        loadPushSetting();
    }

    private void loadPushSetting() {
        // Matches device uid, current user, family, device id as task id and type 1. With no
        // match, a default record is built with push off and a 00:00:00 to 00:00:00 window.
        pushSetting = messagePushDao.findByUidUserFamilyTaskType(device.getUid(), userId, familyId,
                device.getDeviceId(), 1);
        if (pushSetting == null) {
            pushSetting = new MessagePush();
            pushSetting.setUid(device.getUid());
            pushSetting.setTaskId(device.getDeviceId());
            pushSetting.setIsPush(0);
            pushSetting.setStartTime("00:00:00");
            pushSetting.setEndTime("00:00:00");
            pushSetting.setType(1);
        }
        // This override changes only the in-memory record; nothing is written back here.
        MessagePush locationPush = messagePushDao.findByUserFamilyType(userId, familyId, 0);
        if (locationPush != null && locationPush.getIsPush() == 1) {//类型为0的推送已开启时同步开启
            pushSetting.setIsPush(1);
        }
        // Passes true when isPush is 0. For example, a stored isPush of 1 gives false.
        updateRemindCheck(pushSetting.getIsPush() == 0);
    }

    public void togglePush() {
        navigationBar.showLoadProgressBar();
        if (pushSetting.getIsPush() == 1) {
            pushSetting.setIsPush(0);
        } else {
            pushSetting.setIsPush(1);
        }
        // The whole record is sent, including any type 0 override applied during the last load.
        pushModel.sendMessagePush(pushSetting);
    }

    public void createPushCallback() {
        pushModel = new MessagePushRequest() {

            @Override
            public void onResult(int result, MessagePush push) {
                navigationBar.cancelLoadProgressBar();
                // Success needs both result 0 and a returned record; any other combination takes
                // the error path.
                if (result == 0 && push != null) {
                    BroadcastNotifier.noticeLoadServer();
                } else {
                    ToastUtil.showErrorToast(result);
                    // Reloading restores the stored isPush, undoing the local flip made by
                    // togglePush.
                    loadPushSetting();
                }

            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Throws if the fragment was created without arguments. loadPushSetting dereferences
        // device without a null check.
        device = (Device) bundle.getSerializable("device");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // pushModel is still null if no view was ever created, because it is built only in
        // initView2.
        if (pushModel != null)
            pushModel.stopProcessResult();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reloads from the local database, so the switch follows whatever the latest data sync
        // wrote.
        loadPushSetting();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView2();
    }


}
