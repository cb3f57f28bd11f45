/*
 * Shows the MixPad devices a scene action can target and handles the pick. The
 * executive_action_key argument selects the mode. Mode 0 loads the family's MixPads from the
 * database, keeps those passing isNormalDevice, and opens MixPadVoiceAnnouncementsFragment on
 * click. Mode 1 takes the device list from the arguments, keeps those passing isOrdinaryDevice,
 * and after MusicVipAlert allows it opens BindMusicActivity. That activity's OK result (request
 * 16) is passed straight to the host activity, which then finishes.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Function;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.HopeMusic.BindMusicActivity;
import com.zenlavex.homemate.smartscene.SceneUtil;
import com.zenlavex.homemate.smartscene.adapter.MixpadDeviceAdapter;
import com.zenlavex.homemate.smartscene.adapter.OnDeviceClickListener;
import com.zenlavex.homemate.user.mixpadmanager.manager.MusicVipAlert;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 创建或编辑场景，选择混音动作的页面
 */
public class SelectMixPadListFragment extends NewBaseFragment implements OnDeviceClickListener {


    @BindView(R.id.nar)
    NavigationBar navigationBar;
    @BindView(R.id.rcv_mixpad_list)
    RecyclerView rcvMixPadList;
    private MixpadDeviceAdapter adapter;
    private List<Device> deviceList;
    /**
     * 0 means voice announcement and 1 means music. Any other value loads no devices and logs
     * clicks as unknown.
     */
    private int executiveActionType;
    /**
     * Not used here; it is only forwarded to BindMusicActivity.
     */
    private int bindActionType;

    @Override
    protected View createContentView() {
        // The view is built once and cached in rootView. Returning to this fragment reuses it
        // without re-reading arguments or reloading devices. The arguments must be set before this
        // runs.
        if (rootView == null) {
            rootView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_select_mixpad_list, null);
            ButterKnife.bind(this, rootView);
            executiveActionType = getArguments().getInt("executive_action_key");
            bindActionType = getArguments().getInt("bindActionType");
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rcvMixPadList.setLayoutManager(layoutManager);
            loadDevices();
        }

        return rootView;
    }


    @Override
    public void onDeviceClick(final Object object) {
        // Only Device objects are handled; any other object is ignored.
        if (object == null) {
            return;
        }
        if (object instanceof Device) {
            final Device device = (Device) object;
            if (executiveActionType == 0) {
                showVoiceAnnouncements(device);
            } else if (executiveActionType == 1) {
                MusicVipAlert.requestAlert(device.getUid(), new Function<Boolean, Object>() {
                    @Override
                    public Object apply(Boolean enable) {
                        // The music screen opens only when the alert callback passes true;
                        // otherwise the click has no further effect.
                        if (enable) {
                            startBindMusicActivity(device);
                        }
                        return null;
                    }
                });
            } else {
                MyLogger.wlog().w("未知动作设置");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16 is the code used by startBindMusicActivity. The selected music action is returned as
        // the host activity's own result.
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            //音乐绑定返回
            MyLogger.wlog().i("收到选择音乐动作回调");
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * 加载设备列表
     * 在这里对列表进行过滤
     */
    private void loadDevices() {
        //加载设备并过滤掉不支持的设备
        if (executiveActionType == 0) {
            deviceList = DeviceDao2.getInstance().queryMixpadDevicesWithNames(familyId, true);
            // Removing through the iterator lets unsupported devices be dropped while the list is
            // being walked.
            for (Iterator<Device> iterator = deviceList.iterator(); iterator.hasNext(); ) {
                if (!DeviceSupportUtil.isNormalDevice(iterator.next())) {
                    iterator.remove();
                }
            }
        } else if (executiveActionType == 1) {
            // The list comes from the fragment arguments, so the filter removes entries from that
            // argument list object itself.
            deviceList = (List<Device>) getArguments().getSerializable("device_list_key");
            for (Iterator<Device> iterator = deviceList.iterator(); iterator.hasNext(); ) {
                if (!DeviceSupportUtil.isOrdinaryDevice(iterator.next())) {
                    iterator.remove();
                }
            }
        }
        // For any other action type deviceList stays unset and is handed to the adapter as it is.
        refreshAdapter();
    }

    private void startBindMusicActivity(Device device) {
        Intent intent = new Intent();
        intent.setClassName(getActivity(), BindMusicActivity.class.getName());
        intent.putExtra("device", device);
        intent.putExtra("bindActionType", bindActionType);
        intent.putExtra("is_action", true);
        //场景联动参数
        intent.putExtra("is_home_click", true);
        // The host activity must be a MixPadExecutiveActionActivity, because its intent supplies
        // the scene and linkage names.
        intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) ((MixPadExecutiveActionActivity) getActivity()).getIntent().getSerializableExtra("scene_linkage_name"));
        // The linkage condition extras of the host intent are copied onto the new intent before
        // the screen starts.
        startActivityForResult(SceneUtil.copyLinkageConditionExtras(getActivity().getIntent(), intent), 16);
    }

    private void showVoiceAnnouncements(Device device) {
        // The fragment's own argument bundle is reused, so the next fragment receives the same
        // keys plus the chosen device. Putting the device also changes this fragment's arguments.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putInt("executive_action_key", executiveActionType);
        }
        bundle.putSerializable("device", device);
        MixPadVoiceAnnouncementsFragment mixPadVoiceAnnouncementsFragment = new MixPadVoiceAnnouncementsFragment();
        mixPadVoiceAnnouncementsFragment.setArguments(bundle);
        startFragment(mixPadVoiceAnnouncementsFragment);
    }


    /**
     * 刷新适配器
     */
    private void refreshAdapter() {
        // The adapter is created on the first load and updated in place on later loads.
        if (adapter == null) {
            adapter = new MixpadDeviceAdapter(context, deviceList, this);
            rcvMixPadList.setAdapter(adapter);
        } else {
            adapter.updateDevices(deviceList);
        }
    }
}
