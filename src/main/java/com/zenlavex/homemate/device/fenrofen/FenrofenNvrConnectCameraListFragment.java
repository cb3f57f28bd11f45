/*
 * Shows the cameras attached to one NVR and leads the user from them to live view, device settings
 * and the alarm screen. Loading starts in onViewCreated through loadNvrCameras, which either
 * queries the NVR at once or first requests a login whose result comes back in onLoginResult. The
 * query result comes back in onCameraQueried, which builds the list items, stores the NVR's
 * CameraInfo and a new controller in the FenrofenUser singleton, and starts a sleep or alarm query
 * on FenrofenAlarmPresenter. onDeviceParams, onCameraSelected, onRefresh and showAlarmCount then
 * update nvrParams, the sleep state of each channel and the unread badge. After the fragment has
 * been stopped, onResume loads the list again.
 */
package com.zenlavex.homemate.device.fenrofen;

import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrofen.sdk.FenrofenDeviceController;
import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.NvrNeutralParams;
import com.fenrofen.sdk.bean.UserInfo;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.fenrofen.video.FenrofenCameraMonitorActivity;
import com.zenlavex.homemate.device.fenrofen.video.FenrofenSecondLevelActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.DeleteNvrChannelEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MarqueeTextView;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;
import com.zenlavex.fenrofen.device.NvrChannelCache;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own camera view, list click listener and camera callback, so presenter
 * results and adapter clicks all arrive at methods of this class.
 */
public class FenrofenNvrConnectCameraListFragment extends BaseFenrofenFragment implements FenrofenCameraView, NvrConnectCameraAdapter.OnItemClickListener, CameraCallback {

    @BindView(R.id.layout_bar)
    ConstraintLayout layout_bar;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_more)
    ImageView iv_more;
    @BindView(R.id.iv_house_keeping)
    ImageView iv_house_keeping;
    @BindView(R.id.unread_tip_view)
    View unread_tip_view;
    @BindView(R.id.tv_device_name)
    MarqueeTextView tv_device_name;
    @BindView(R.id.rcv_camera_list)
    RecyclerView rcv_camera_list;
    @BindView(R.id.layout_nvr_offline)
    ConstraintLayout layout_nvr_offline;

    /**
     * This is registered in onCreate because AndroidX requires registerForActivityResult to be
     * called before the fragment is started.
     */
    private ActivityResultLauncher settingLauncher;

    /**
     * This is set in onStop and checked in onResume, so the first resume after creation does not
     * load a second time on top of the load in onViewCreated.
     */
    private boolean needRefresh = false;
    private NvrConnectCameraAdapter cameraAdapter;
    /**
     * This holds only the channels whose status is above zero. It is always an ArrayList, so the
     * Serializable cast in nvrHouseKeepingClick holds.
     */
    private List<CameraInfo> channelList = new ArrayList<>();
    /**
     * This stays null until onDeviceParams succeeds, so intents sent before then carry a null NVR
     * parameter extra.
     */
    private NvrNeutralParams nvrParams;
    private FenrofenAlarmPresenter alarmPresenter;

    @Override
    protected boolean isOwnBarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

        // The settings screen may hand back the device. Only the title text is updated when the
        // name differs, and a null result intent or device is ignored.
        settingLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Intent intent = result.getData();
                if (intent != null) {
                    Device d = (Device) intent.getSerializableExtra("device");
                    if (d != null) {
                        if (!device.getDeviceName().equals(d.getDeviceName())) {
                            tv_device_name.setText(d.getDeviceName());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only admins of the current family get the settings entry.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            iv_more.setVisibility(View.GONE);
        }
        showDialogNow(null);

        // Both presenters have to exist before loadNvrCameras, which calls
        // presenter.requestLoginInfo or alarmPresenter.queryCameraByDeviceId.
        initPresenter();
        alarmPresenter = new FenrofenAlarmPresenter(this);
        alarmPresenter.setView(this);
        loadNvrCameras();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // This clears the shared camera info that onCameraQueried stores, so a stale NVR does not
        // stay in it after the fragment is gone.
        FenrofenConstants.currentCameraInfo = null;
    }

    @Override
    protected View createContentView() {
        // The root view is reused when it already exists, so the binding and the item decoration
        // are only applied once; decorating again would add the spacing twice.
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fragment_nvr_connect_camera_list, null);
            ButterKnife.bind(this, view);
            Bundle bundle = getArguments();
            setData(bundle);

            tv_device_name.setText(device.getDeviceName());
            int margin = (int) getResources().getDimension(R.dimen.dp10);
            rcv_camera_list.addItemDecoration(new DividerGridItemDecoration(1, margin, ContextCompat.getColor(ViHomeProApp.getStaticContext(), R.color.transparent)));
        }
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        needRefresh = true;
        // Clearing retried here allows one more retry of error 1023 each time the fragment comes
        // back.
        retried = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            showDialogNow(null);
            // refreshDelay is 0 until a DeleteNvrChannelEvent arrives and 5000 ms after that,
            // because nothing shown resets it.
            new Handler(Looper.getMainLooper()).postDelayed(() -> refreshCameraList(), refreshDelay);
        }
    }

    @OnClick(R.id.iv_house_keeping)
    public void nvrHouseKeepingClick() {
        Intent intent = new Intent(getActivity(), FenrofenSecondLevelActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("fenrofen_channel_list", (Serializable) channelList);
        intent.putExtra("fenrofen_nvr_params", nvrParams);
        // The value 8 is the start type this screen passes to FenrofenSecondLevelActivity; the
        // alarm list passes 5.
        intent.putExtra("start_video_record_type_key", 8);
        startActivity(intent);
    }

    @OnClick(R.id.iv_more)
    public void onSettingClick() {
        if (ClickUtil.isFastClick()) return;
        // The NVR's own CameraInfo is put back into the SDK singleton before settings open,
        // because onItemClick on the alarm list and other screens can replace it with a single
        // channel.
        FenrofenUser.getInstance().setCameraInfo(cameraInfo);
        Intent intent = new Intent(getActivity(), BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        settingLauncher.launch(intent);
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        getActivity().finish();
    }

    @Override
    public void onLoginResult(int state, String msg, UserInfo userInfo) {
        super.onLoginResult(state, msg, userInfo);
        // A success needs both state 0 and user info. Anything else goes to handleError, which
        // retries once on 1023.
        if (state == 0 && userInfo != null) {
            alarmPresenter.queryCameraByDeviceId(device.getUid());
        } else {
            handleError(state);
        }
    }

    @Override
    public void onCameraQueried(int state, String msg, CameraInfo cameraInfo) {
        // This returns early when the fragment is no longer working, before dismissDialog is
        // reached.
        if (!isFragmentWork()) return;
        if (state == 0 && cameraInfo != null) {
            this.cameraInfo = cameraInfo;
            FenrofenConstants.currentCameraInfo = cameraInfo;
            // Each successful query makes a new controller and publishes it, together with the
            // camera info, through FenrofenUser and FenrofenConstants for the screens opened from
            // here.
            deviceController = new FenrofenDeviceController();
            deviceController.setCameraInfo(cameraInfo);
            FenrofenUser.getInstance().setCameraInfo(cameraInfo);
            FenrofenUser.getInstance().setController(deviceController);
            // The result arrives in onDeviceParams and fills nvrParams.
            alarmPresenter.loadDeviceParams();

            List<CameraInfo> channels = cameraInfo.getNvrChannelList();
            MyLogger.wlog().i("连接的摄像头个数：" + (channels == null ? 0 : channels.size()));
            List<NvrCameraItem> channelItems = new ArrayList<>();
            // The list always holds at least one item. With no channels, or none whose status is
            // above zero, a single type 1 placeholder is shown and channelList ends up empty. For
            // example, statuses [1, 0, 2] give two type 0 items and two entries in channelList,
            // while [0, 0] gives one placeholder and hides the housekeeping icon.
            if (CollectionUtils.isEmptyCollection(channels)) {
                channelList.clear();
                NvrCameraItem item = new NvrCameraItem();
                item.setType(1);
                channelItems.add(item);
            } else {
                channelList.clear();
                for (CameraInfo c : channels) {
                    if (c.getNvrChannelStatus() > 0) {
                        NvrCameraItem item = new NvrCameraItem();
                        item.setType(0);
                        item.setCameraInfo(c);
                        channelItems.add(item);
                        channelList.add(c);
                    }
                }
                if (CollectionUtils.isEmptyCollection(channelItems)) {
                    NvrCameraItem item = new NvrCameraItem();
                    item.setType(1);
                    channelItems.add(item);
                }
            }

            // When isCameraCapable is true, the list is hidden, the offline layout is shown and
            // the alarm query starts at once. Otherwise the list is shown and a sleep query runs
            // first.
            if (alarmPresenter.isCameraCapable(cameraInfo)) {
                rcv_camera_list.setVisibility(View.GONE);
                layout_nvr_offline.setVisibility(View.VISIBLE);
                if (CollectionUtils.isNotEmptyCollection(channelList)) {
                    iv_house_keeping.setVisibility(View.VISIBLE);
                    alarmPresenter.startAlarmQuery(channelList);
                } else {
                    iv_house_keeping.setVisibility(View.GONE);
                }
            } else {
                rcv_camera_list.setVisibility(View.VISIBLE);
                layout_nvr_offline.setVisibility(View.GONE);
                List<NvrChannelCache> channelCaches = FenrofenUtils.getNvrChannelCaches(cameraInfo.getDeviceID());

                // The adapter is created on the first result only. Later refreshes push new caches
                // and items into the same adapter.
                if (cameraAdapter == null) {
                    cameraAdapter = new NvrConnectCameraAdapter(channelItems);
                    cameraAdapter.setItemClickListener(this);
                    cameraAdapter.setChannelCaches(channelCaches);
                    rcv_camera_list.setAdapter(cameraAdapter);
                } else {
                    cameraAdapter.setChannelCaches(channelCaches);
                    cameraAdapter.updateItems(channelItems);
                }

                if (CollectionUtils.isNotEmptyCollection(channelList)) {
                    iv_house_keeping.setVisibility(View.VISIBLE);
                    alarmPresenter.startSleepQuery(channelList);
                } else {
                    iv_house_keeping.setVisibility(View.GONE);
                }
            }
        } else {
            handleError(state);
        }
        dismissDialog();
    }

    @Override
    public void onDeviceParams(int state, DeviceParams params) {
        if (state == 0 && params != null) {
            nvrParams = params.nvrNeutralParams;
        }
    }

    @Override
    public void onCameraSelected(CameraInfo cameraInfo) {
        // The matching entry in channelList takes the incoming sleep state. The adapter is redrawn
        // only when the matched channel id is above zero.
        MyLogger.kLog().i("meariiot--更新通道 " + cameraInfo.getNvrChannelId() + "的镜头开关状态:"+cameraInfo.getSleep());
        int cid = -1;
        for (CameraInfo c : channelList) {
            if (cameraInfo.getNvrChannelId() == c.getNvrChannelId()) {
                c.setSleep(cameraInfo.getSleep());
                cid = c.getNvrChannelId();
            }
        }
        if (cid > 0) {
            MyLogger.wlog().i("meariiot-- 刷新通道" + cid + "镜头开关状态");
            cameraAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        MyLogger.wlog().i("所有通道的摄像头镜头开关状态都查询完成，继续查询通道的报警消息");
        // The NVR camera info is set again before the alarm query for all listed channels.
        FenrofenUser.getInstance().setCameraInfo(cameraInfo);
        alarmPresenter.startAlarmQuery(channelList);
    }

    @Override
    public void showAlarmCount(int num) {
        // The badge shows for any positive count and hides for zero or a negative count.
        if (num > 0) {
            unread_tip_view.setVisibility(View.VISIBLE);
        } else {
            unread_tip_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(NvrCameraItem cameraItem) {
        // Only type 0 items are real channels. The type 1 placeholder ignores clicks.
        if (cameraItem.getType() == 0) {
            CameraInfo camera = cameraItem.getCameraInfo();
            // A Device is built for the single channel. Its uid is the NVR device id and its
            // device id is made from that id and the channel id, so each channel has its own
            // entry.
            Device d = new Device();
            d.setDeviceType(14);
            d.setUid(camera.getDeviceID());
            d.setDeviceId(camera.getDeviceID() + camera.getNvrChannelId());
            d.setDeviceName(camera.getDeviceName());
            d.setModel("d019c738f54a41bf9b9b56149346245b");

            Intent intent = new Intent(getActivity(), FenrofenCameraMonitorActivity.class);
            intent.putExtra("device", d);
            intent.putExtra("isFromNvr", true);
            intent.putExtra("fenrofen_camerainfo", camera);
            intent.putExtra("fenrofen_nvr_params", nvrParams);
            startActivity(intent);
        }
    }

    private int refreshDelay;

    /**
     * This runs on the main thread when a channel is deleted, and makes later onResume reloads
     * wait 5 seconds.
     */
    public final void onEventMainThread(DeleteNvrChannelEvent event) {
        refreshDelay = 5000;
    }

    /**
     * Any other failure, or a second 1023 before onStop resets the flag, only dismisses the
     * loading dialog.
     */
    private void handleError(int state) {
        // error 1023 is retried once
        if (state == 1023 && !retried) {
            loadNvrCameras();
            retried = true;
        } else {
            dismissDialog();
        }
    }

    private boolean retried = false;

    private void refreshCameraList() {
        loadNvrCameras();
    }

    private void loadNvrCameras() {
        // When the current family is already logged in, the MQTT connection is opened if it is not
        // connected and the NVR is queried. Otherwise a login is requested, and its result
        // continues in onLoginResult.
        if (FenrofenUtils.isCurrentUser(FamilyHelper.getCurrentFamilyId())) {
            if (!FenrofenUser.getInstance().isMqttConnected(1)) {
                MyLogger.wlog().i("觅睿iot mqtt 开始连接");
                FenrofenUser.getInstance().connectMqttServer(ViHomeProApp.getInstance());
            }
            alarmPresenter.queryCameraByDeviceId(device.getUid());
        } else {
            MyLogger.wlog().i("未登陆觅睿平台，先登录");
            presenter.requestLoginInfo();
        }
        // The network check only shows a toast and does not stop the request already sent above.
        if (!NetworkUtil2.isNetworkConnected(getContext())) {
            ToastUtil.showToast(R.string.NET_DISCONNECT);
        }
    }

}
