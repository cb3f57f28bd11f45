/*
 * Lets the user choose a call action for a panel binding: either a room voice call, or an intercom
 * call to another mixpad picked from a list. createContentView reads the incoming Action and
 * restores which option looks selected. Tapping voice call or choosing a list entry builds a new
 * Action, sets it as the activity's OK result and finishes the activity. The list adapter reports
 * choices back through DeviceSelectListener, and the chosen uid, kept in the Action's pluse data,
 * marks the selected row.
 */
package com.zenlavex.homemate.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.bind.adapter.MixpadDeviceAdapter;
import com.zenlavex.homemate.device.mixpad.DeviceItemHelper;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

/**
 * Description: 中控绑定 绑定双向呼叫
 */
public class SelectVoiceCallActionFragment extends NewBaseFragment implements DeviceSelectListener {

    @BindView(R.id.tv_voice_call)
    TextView tvVoiceCall;
    @BindView(R.id.tv_call_mixpad)
    TextView tvCallTheMixPad;
    @BindView(R.id.rcv_mixpad_list)
    RecyclerView rcvMixPadList;

    /**
     * Current choice. It starts from the arguments, is replaced by each click, and is then
     * returned.
     */
    private Action action;

    /**
     * Candidates shown in the list; when this is empty, the intercom option only shows a toast.
     */
    private List<Device> devices;
    private MixpadDeviceAdapter mixpadAdapter;

    @Override
    protected View createContentView() {

        // Inflation and binding run only when no root view exists yet, so a reused view keeps its
        // state.
        View contentView = rootView;
        if (contentView == null) {
            contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_voice_call_action, null);

            ButterKnife.bind(this, contentView);

            // Arguments must be present, because a null bundle would fail on getSerializable.
            Bundle bundle = getArguments();
            setData(bundle);
            action = (Action) bundle.getSerializable("action");

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rcvMixPadList.setLayoutManager(layoutManager);
            // Candidates come from DeviceItemHelper, filtered by device and familyId.
            devices = DeviceItemHelper.getFilteredDevices(device, familyId);

            // Must follow the list setup because the intercom case fills and shows the list.
            updateCallButtons();
        }
        return contentView;

    }

    @OnClick(R.id.tv_voice_call)
    public void onClickVoiceCall() {
        // Command mixpad card with value1 2 is what ActionChecks.isMixpadRoomCall matches. A null
        // device gives an empty target id.
        action = new Action(device != null ? device.getDeviceId() : "", "mixpad card", 2, 0, 0, 0, getResources().getString(R.string.voice_call_page));
        action.setActionName(getResources().getString(R.string.voice_call_page));
        action.setName(getResources().getString(R.string.voice_call_page));
        BindIcons.applyBindIcon(true, tvVoiceCall, AppSettingUtil.getFontColor(), mAppContext);
        BindIcons.applyBindIcon(false, tvCallTheMixPad, AppSettingUtil.getFontColor(), mAppContext);

        // Resets the intercom label, which may still hold a previous target's name.
        tvCallTheMixPad.setText(R.string.call_the_room_mixpad);
        rcvMixPadList.setVisibility(View.GONE);
        // Returns immediately, and the activity finishes.
        returnAction();
    }

    @OnClick(R.id.tv_call_mixpad)
    public void onClickCallTheMixPad() {

        // With no candidates, only a toast is shown. If the button is already selected, nothing
        // happens; otherwise the list opens with the current choice marked.
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            if (!tvCallTheMixPad.isSelected()) {
                BindIcons.applyBindIcon(false, tvVoiceCall, AppSettingUtil.getFontColor(), mAppContext);
                BindIcons.applyBindIcon(true, tvCallTheMixPad, AppSettingUtil.getFontColor(), mAppContext);
                refreshMixpadAdapter();
                rcvMixPadList.setVisibility(View.VISIBLE);
            } else {
                return;
            }
        } else {
            ToastUtil.showToast(R.string.no_other_mixpad);
        }
    }

    private List<Device> getOtherMixpads() {

        // Drops the entry whose uid equals this device's uid; if several match, only the last one
        // found is removed. Requires a non-null device and non-null uids in the list.
        List<Device> mixpads = DeviceDao2.getInstance().queryRoomDevicesWithNames(familyId);
        int index = -1;
        if (CollectionUtils.isNotEmptyCollection(mixpads)) {
            int size = mixpads.size();
            for (int i = 0; i < size; i++) {
                if (mixpads.get(i).getUid().equals(device.getUid())) {
                    index = i;
                }
            }

            if (index != -1) {
                mixpads.remove(index);
            }
        }
        return mixpads;
    }

    @Override
    public void onCallTargetChosen(Object object, String roomName, String name) {

        // Example: roomName Kitchen and name Panel give the call string followed by Kitchen Panel.
        // The target uid goes into pluse data so refreshMixpadAdapter can mark that row.
        if (object != null && object instanceof Device) {
            Device callTargetDevice = (Device) object;
            String actionName = getText(R.string.call) + " " + roomName + " " + name;
            action = new Action(callTargetDevice.getDeviceId(), "voice intercom", 0, 0, 0, 0, actionName);
            action.setActionName(actionName);
            action.setPluseData(callTargetDevice.getUid());
            tvCallTheMixPad.setText(actionName);
            refreshMixpadAdapter();
            returnAction();
        } else {
            // Objects that are not a Device are only logged, and the action and result stay
            // unchanged.
            MyLogger.wlog().e("object is null or not instanceof Device" + object);
        }

    }

    private void refreshMixpadAdapter() {

        // The first call creates the adapter with this fragment as its listener; later calls
        // update the marked uid and the device list in place. A null action marks no row.
        if (mixpadAdapter == null) {
            mixpadAdapter = new MixpadDeviceAdapter(context, devices, this);
            mixpadAdapter.setSelectedUid(action != null ? action.getPluseData() : "");
            rcvMixPadList.setAdapter(mixpadAdapter);
        } else {
            mixpadAdapter.setSelectedUid(action != null ? action.getPluseData() : "");
            mixpadAdapter.updateDevices(devices);
        }
    }

    private void returnAction() {
        Intent intent = new Intent();
        intent.putExtra("action", action);
        // Assumes the fragment is attached, since getActivity returns null otherwise.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void updateCallButtons() {

        // Mirrors the incoming action. A room call highlights voice call with the list hidden, and
        // an intercom highlights the other option and shows the list. Any other or null action
        // leaves the views as inflated.
        if (ActionChecks.isMixpadRoomCall(action)) {
            BindIcons.applyBindIcon(true, tvVoiceCall, AppSettingUtil.getFontColor(), mAppContext);
            BindIcons.applyBindIcon(false, tvCallTheMixPad, AppSettingUtil.getFontColor(), mAppContext);
            rcvMixPadList.setVisibility(View.GONE);
        } else if (ActionChecks.isVoiceIntercom(action)) {
            BindIcons.applyBindIcon(false, tvVoiceCall, AppSettingUtil.getFontColor(), mAppContext);
            BindIcons.applyBindIcon(true, tvCallTheMixPad, AppSettingUtil.getFontColor(), mAppContext);
            refreshMixpadAdapter();
            rcvMixPadList.setVisibility(View.VISIBLE);
        }
    }


}
