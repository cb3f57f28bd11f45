/*
 * Shows a MixPad's music service row and its parent MixPad row, and opens the music service screen
 * or a free-offer dialog when the service row is tapped. onCreate reads the device from the
 * fragment arguments. Each onResume looks up the parent MixPad, shows any cached music status,
 * then asks the server for a fresh one. updateMusicStatusView turns a status into the row's
 * right-hand text, and for some statuses it starts a free-offer query that can set
 * freeServiceActive. That flag then changes what onClick does: it re-queries the free offer with
 * its dialog instead of fetching the status and opening the service view.
 */
package com.zenlavex.homemate.device.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.flutter.FlutterBaseActivity;
import com.zenlavex.homemate.model.music.MusicFreeServiceQueryRequest;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.MusicServiceFree;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicFreeActiveDialog;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.MusicVersionUtils;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;

import java.util.List;

public class MixPadMusicSettingFragment extends BaseFragment {

    /**
     * The music service row. Its right-hand text is rewritten by every status or free-offer
     * response, so the last reply to arrive decides what it shows.
     */
    private CustomItemView musicServiceItem;
    private CustomItemView parentDeviceItem;
    /**
     * Parent MixPad, looked up again on each onResume from the device's uid. It stays null until
     * then, or when the lookup finds nothing, and onClick passes it on unchanged.
     */
    private Device mixPadDevice;
    /**
     * Set true only when a free-offer reply has a month count above zero and other than 2400.
     * Nothing in this class sets it back to false, so from then on every tap re-queries the free
     * offer instead of the status.
     */
    private boolean freeServiceActive = false;


    /**
     * Asks the server whether a free music service can be claimed for the inherited device's uid.
     * A failure, a null result, null raw data or an unsuitable month count all show the plain
     * enable text. A usable offer shows the free-activation text and sets freeServiceActive. The
     * dialog opens only when the caller asks for it, which onClick does and updateMusicStatusView
     * does not.
     */
    private void queryFreeMusicService( boolean openFreeServiceDialog) {
            new MusicFreeServiceQueryRequest(device.getUid()).request(new HttpCallBack<MusicServiceFree>() {
                @Override
                public void onFail(int errorCode, String errorMessage) {
                    MyLogger.ylog().i("onFail: " + errorCode + "," + errorMessage);
                    // The reply can arrive after the fragment has stopped working, so views are
                    // touched only while isFragmentWork holds.
                    if (!isFragmentWork()) {
                        return;
                    }
                    musicServiceItem.setRightText(getString(R.string.velravik_cloud_service_enable));
                }

                @Override
                public void onSuccess(HttpResult<MusicServiceFree> httpResult) {
                    MyLogger.ylog().i("onSuccess: " + httpResult);
                    if (!isFragmentWork()) {
                        return;
                    }
                    if (httpResult == null || httpResult.getRawData() == null) {
                        musicServiceItem.setRightText(getString(R.string.velravik_cloud_service_enable));
                        return;
                    }
                    // The body is parsed from the raw JSON string with Gson, not taken from
                    // getData.
                    String rawData = httpResult.getRawData();
                    MusicServiceFree musicServiceFree = new Gson().fromJson(rawData, MusicServiceFree.class);
                    MyLogger.ylog().i("handleReceiveMessage: music_control dialog -> " + musicServiceFree.getMonths());
                    // Worked cases: months 12 shows free activation and sets the flag, while
                    // months 0, -1 or 2400 all show the enable text.
                    if (musicServiceFree.getMonths() <= 0 || musicServiceFree.getMonths() == 2400) {
                        musicServiceItem.setRightText(getString(R.string.velravik_cloud_service_enable));
                    } else {
                        //可免费领取音乐服务
                        musicServiceItem.setRightText(getString(R.string.free_activation));
                        freeServiceActive = true;
                        if(openFreeServiceDialog) {
                            // The dialog is shown only when FlutterBoost's current activity is a
                            // FlutterBaseActivity. Otherwise only the text and flag change.
                            Activity activity = FlutterBoost.instance().currentActivity();
                            if (activity instanceof FlutterBaseActivity) {
                                new MusicFreeActiveDialog((FlutterBaseActivity) activity, false).setData(device.getDeviceId(), device.getUid(), musicServiceFree.getMonths(), 0L).show();
                            }
                        }
                    }
                }
            });
    }



    /**
     * Returns the host activity only when it is a BaseDeviceSettingActivity, otherwise null, so
     * callers must check for null.
     */
    private BaseDeviceSettingActivity getDeviceSettingActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseDeviceSettingActivity) {
            return (BaseDeviceSettingActivity) activity;
        }
        return null;
    }

    /**
     * Refreshes the row from the server's music status. A failure only logs and shows an error
     * toast, so the row keeps its cached or earlier text. On success only the first status in the
     * list is used, and a null or empty list leaves the row as it is.
     */
    private void queryMusicServiceStatus() {
        new MusicServiceStatusQueryRequest(device.getUid()).setHttpCallBack(
                new HttpCallBack<List<MusicStatus>>() {
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + errorMessage);
                        ToastUtil.showErrorToast(errorCode);
                    }

                    @Override
                    public void onSuccess(HttpResult<List<MusicStatus>> httpResult) {
                        if (!isFragmentWork()) {
                            MyLogger.wlog().w("Fragment is not work.");
                            return;
                        }
                        if (httpResult != null) {
                            // The list is wrapped in a MusicServiceStatus, and the row changes
                            // only when that wrapper reports error code 0.
                            MusicServiceStatus musicServiceStatus = new MusicServiceStatus();
                            musicServiceStatus.setData(httpResult.getData());
                            int errorCode = musicServiceStatus.getErrorCode();
                            if (errorCode == 0) {
                                List<MusicStatus> musicStatuses = musicServiceStatus.getData();
                                if (CollectionUtil.isNotEmptyCollection(musicStatuses)) {
                                    MusicStatus musicStatus = musicStatuses.get(0);
                                    updateMusicStatusView(musicStatus);
                                }
                            } else {
                                MyLogger.wlog().e("errorMessage:" + musicServiceStatus.getErrorMessage());
                            }
                        } else {
                            MyLogger.wlog().w("httpResult is null");
                        }
                    }
                }
        ).request();
    }

    /**
     * 根据音乐服务状态更新音乐服务项的显示
     * @param musicStatus
     */
    private void updateMusicStatusView(MusicStatus musicStatus) {
        // With hasZenlavexConfig, statuses 1 and 2 count only when isMixPadUsedQQMusic is true;
        // anything else gets the enable text. Without it, status 1 shows open or expired, status 2
        // shows expired, and other statuses show the enable text or start a free-offer query.
        if (isFragmentWork()) {
            if (MusicVersionUtils.hasZenlavexConfig(device.getUid())) {
                //1 使用中
                int status = musicStatus.getStatus();
                if (status  == 1 && MusicVersionUtils.isMixPadUsedQQMusic(device.getUid())) {
                    // endTimeSec is in seconds and is compared with the current time in seconds.
                    // At 1001 s against an end of 1000 s the difference is 1, so the service
                    // counts as expired. When the two are equal, the service still counts as
                    // active.
                    long endTimeSec = musicStatus.getEndTimeSec();
                    //时间戳比较
                    if (System.currentTimeMillis() / 1000 - endTimeSec > 0) {
                        musicServiceItem.setRightText(getString(R.string.renew_qq_music_service));
                    } else {
                        // The end time is multiplied by 1000 to get milliseconds for
                        // TimeFormatUtil. The "yyyy-M-d" pattern does not zero-pad month or day,
                        // and the result fills the music_service_expires_qq format string.
                        musicServiceItem.setRightText(String.format(getResources().getString(R.string.music_service_expires_qq), TimeFormatUtil.formatTime(endTimeSec * 1000, "yyyy-M-d")));
                    }
                } else if (status == 2 && MusicVersionUtils.isMixPadUsedQQMusic(device.getUid())) {
                    //续费
                    musicServiceItem.setRightText(getString(R.string.renew_qq_music_service));
                } else {
                    //开通
                    musicServiceItem.setRightText(getString(R.string.enable_qq_music_service));
                }
            } else {
                //1 使用中
                int status = musicStatus.getStatus();
                if (status  == 1) {
                    long endTimeSec = musicStatus.getEndTimeSec();
                    //时间戳比较
                    if (System.currentTimeMillis() / 1000 - endTimeSec > 0) {
                        musicServiceItem.setRightText(getString(R.string.expired));
                    } else {
                        musicServiceItem.setRightText(getString(R.string.had_open));
                    }
                } else if (status == 2) {
                    musicServiceItem.setRightText(getString(R.string.expired));
                } else {

                    // Here the status is neither 1 nor 2. A MixPad not using QQ Music gets a
                    // free-offer query without a dialog, and that query sets the row text itself.
                    if (MusicVersionUtils.isMixPadUsedQQMusic(device.getUid())) {
                        musicServiceItem.setRightText(getString(R.string.velravik_cloud_service_enable_qq));
                    } else{
                        //音乐领取 判断
                        queryFreeMusicService(false);
                    }

                }
            }
        } else {
            MyLogger.kLog().w("Fragment is not work.");
        }
    }


    /**
     * A tap on the music row either reopens the free offer or fetches the current status and opens
     * the service view. Other views go only to the base class handling.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(musicServiceItem == v){
            // The device comes from the fragment arguments and may be null, so a generic error
            // toast is shown instead of making a request.
            if (device == null) {
                MyLogger.kLog().w("device is null.");
                ToastUtil.showErrorToast(1);
                return;
            }
            if(freeServiceActive){
                queryFreeMusicService(true);
            }else{
                //音乐服务状态
                showDialog();
                // Same request as queryMusicServiceStatus, but wrapped in a progress dialog. The
                // dialog is dismissed first on both failure and success, and success opens the
                // service screen instead of updating the row.
                new MusicServiceStatusQueryRequest(device.getUid()).setHttpCallBack(
                        new HttpCallBack<List<MusicStatus>>() {
                            @Override
                            public void onFail(int errorCode, String errorMessage) {
                                MyLogger.wlog().w("查询MixPad音乐服务状态失败，errorCode = " + errorCode + ";msg = " + errorMessage);
                                dismissDialog();
                                ToastUtil.showErrorToast(errorCode);
                            }

                            @Override
                            public void onSuccess(HttpResult<List<MusicStatus>> httpResult) {
                                dismissDialog();
                                // This callback checks isDetached and isRemoving rather than
                                // isFragmentWork before using the activity.
                                if (isDetached() || isRemoving()) {
                                    MyLogger.wlog().w("Activity maybe destroy.");
                                } else {
                                    MusicServiceStatus musicServiceStatus = new MusicServiceStatus();
                                    musicServiceStatus.setData(httpResult.getData());
                                    List<MusicStatus> musicStatuses = musicServiceStatus.getData();
                                    if (CollectionUtil.isNotEmptyCollection(musicStatuses)) {
                                        // Only the first status is passed on, with whatever
                                        // mixPadDevice onResume last found, which may be null.
                                        MusicStatus musicStatus = musicStatuses.get(0);
                                        //查询MixPad音乐服务状态成功
                                        MixPadMusicHelper.startMusicServiceView(getActivity(), mixPadDevice, musicStatus);
                                    } else {
                                        MyLogger.kLog().w("musicStatuses is empty.");
                                        ToastUtil.showErrorToast(1);
                                    }
                                }
                            }
                        }
                ).request();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The device is read from the "device" argument, and onResume and onClick both handle it
        // being null.
        super.onCreate(savedInstanceState);
        //当前mixpad
        device = (Device) getArguments().getSerializable("device");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mixpad_music_setting, container, false);
        musicServiceItem = view.findViewById(R.id.item_music_service);
        parentDeviceItem = view.findViewById(R.id.item_parent_device);
        // The fragment itself is the click listener, so taps arrive in onClick. The parent device
        // row gets no listener and only displays a name.
        musicServiceItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host's right navigation item is hidden and its title and bar are refreshed on every
        // resume, not only the first.
        BaseDeviceSettingActivity activity = getDeviceSettingActivity();
        if (activity != null) {
            activity.setNavigationRightVisible(false);
            activity.updateTitle();
            activity.updateNavigationBar();
        }
        if (device != null) {
            //更新上级MixPad设备
            mixPadDevice = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
            // The parent name is shown without an arrow. If no parent is found, the row keeps its
            // previous text.
            if (mixPadDevice != null) {
                parentDeviceItem.setRightNoArrowText(mixPadDevice.getDeviceName());
            } else {
                MyLogger.kLog().w("MixPad device is null.");
            }


            // Non-V3 models always show the cached status and then refresh it. V3 models do the
            // same only when hasQqConfig or isMixPadUsedQQMusic is true, and otherwise the row is
            // hidden.
            if (!ProductManager.getInstance().isModelV3(device.getModel())) {

                // A cached status is shown only when getStatusIfValid returns one. The server
                // reply that follows overwrites it.
                MusicStatus musicStatusCache = MusicStatusCache.getStatusIfValid(device.getUid());
                if (musicStatusCache != null) {
                    updateMusicStatusView(musicStatusCache);
                }
                //查询MixPad音乐服务状态
                queryMusicServiceStatus();

            } else {

                if (!MusicVersionUtils.hasQqConfig(device.getUid()) && !MusicVersionUtils.isMixPadUsedQQMusic(device.getUid())) {
                    MyLogger.wlog().i("MixPad X 是终身会员,现在不是qq音乐，也不能升级到qq音乐");
                    // Nothing in this class makes the row visible again once it is hidden.
                    musicServiceItem.setVisibility(View.GONE);
                } else {
                    MusicStatus musicStatusCache = MusicStatusCache.getStatusIfValid(device.getUid());
                    if (musicStatusCache != null) {
                        updateMusicStatusView(musicStatusCache);
                    }
                    //查询MixPad音乐服务状态
                    queryMusicServiceStatus();

                }

            }
        } else {
            MyLogger.kLog().w("MixPad music device is null.");
        }
    }

}
