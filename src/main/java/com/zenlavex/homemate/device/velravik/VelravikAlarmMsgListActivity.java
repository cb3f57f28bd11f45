/*
 * Shows the alarm-message list for device, choosing between a local and a cloud video-list
 * fragment by the device's cloud-recording state. onCreate sets up a CloudStateBiz with callbacks
 * and queries the state for this one device id. onNewIntent always queries again, and onResume
 * queries again only while the local list fragment reports that it is loading. The state callback
 * clears that loading flag and swaps in the matching fragment through initAddFragment. It falls
 * back to the cloud list when the state is missing or the query fails.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velravik.sdk.platform.constant.cloud.CloudState;
import com.velravik.sdk.platform.entity.cloud.CloudStateInfo;
import com.velravik.sdk.platform.entity.cloud.UserCloudInfo;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.secondstage.CloudStateBiz;
import com.zenlavex.homemate.device.velravik.secondstage.GetCloudInfoCallback;
import com.zenlavex.homemate.device.velravik.secondstage.GetCloudStateCallback;
import com.zenlavex.homemate.device.velravik.secondstage.ICloudStateBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * Easy video报警消息列表
 **/
public class VelravikAlarmMsgListActivity extends VelravikBaseActivity  {
    private static final String TAG = VelravikAlarmMsgListActivity.class
            .getSimpleName();
    /**
     * These hold the current fragments. initAddFragment replaces them, and onAttachFragment fills
     * them when the fragment manager attaches fragments it recreated itself.
     */
    private VelravikSecurityVideoListFragment velravikSecurityVideoListFragment;
    private VelravikCloudSecurityVideoListFragment velravikCloudSecurityVideoListFragment;

    private ICloudStateBiz mCloudStateBiz;//云服务状态
    private GetCloudStateCallback mGetCloudStateCallback;//获取设备云服务状态回调
    private GetCloudInfoCallback mGetCloudInfoCallback;//获取云服务信息回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_alarm_msg_list);
        mCloudStateBiz = new CloudStateBiz(mContext);
        // Builds the callbacks before the setters below pass them in. If this ran after the
        // setters, they would receive null.
        initVelravikCloudCallBack();
        ((CloudStateBiz) mCloudStateBiz).setGetCloudInfoDevices(device.getUid());
        ((CloudStateBiz) mCloudStateBiz).setGetCloudStateCallback(mGetCloudStateCallback);
        ((CloudStateBiz) mCloudStateBiz).setGetCloudInfoCallback(mGetCloudInfoCallback);
        // onCreate adds no fragment itself. The first list appears only when this query answers
        // through the state callback.
        getDeviceCloudState(device.getUid());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent queries again, so its answer replaces the shown fragment with a fresh
        // instance.
        getDeviceCloudState(device.getUid());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLogger.wlog().i(TAG + " onResume() ");
        // Queries again only while getCameraCloudState is true.
        if (getCameraCloudState()) {
            getDeviceCloudState(device.getUid());
        }
    }

    /**
     * Each call replaces any fragment of the chosen type with a new one and hides the other one. An
     * unknown name only commits an empty transaction.
     */
    private void initAddFragment(String fragmentName) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Bundle mBundle = new Bundle();
        // Both fragment types receive the same device in their arguments, under the key "device".
        mBundle.putSerializable("device", device);

        if (fragmentName.equals(VelravikSecurityVideoListFragment.class
                .getSimpleName())) {
            hideFragment(ft, velravikCloudSecurityVideoListFragment);
            if (velravikSecurityVideoListFragment != null) {
                // Removing the old instance in the same transaction keeps two lists of the same
                // type out of the container.
                ft.remove(velravikSecurityVideoListFragment);
            }
            velravikSecurityVideoListFragment = new VelravikSecurityVideoListFragment();
            velravikSecurityVideoListFragment.setArguments(mBundle);
            showFragment(ft, velravikSecurityVideoListFragment);
        } else if (fragmentName
                .equals(VelravikCloudSecurityVideoListFragment.class
                        .getSimpleName())) {
            hideFragment(ft, velravikSecurityVideoListFragment);
            if (velravikCloudSecurityVideoListFragment != null) {
                ft.remove(velravikCloudSecurityVideoListFragment);
            }
            velravikCloudSecurityVideoListFragment = new VelravikCloudSecurityVideoListFragment();
            velravikCloudSecurityVideoListFragment.setArguments(mBundle);
            showFragment(ft, velravikCloudSecurityVideoListFragment);
        }

        // commitAllowingStateLoss lets this run from an asynchronous callback even after state has
        // been saved. If the activity is then restored, the change can be lost.
        ft.commitAllowingStateLoss();
        MyLogger.wlog().i(TAG + "initAddFragment() " + fragmentName);
    }

    /**
     * 让一个fragment隐藏
     */
    private void hideFragment(FragmentTransaction ft, Fragment baseFragment) {
        MyLogger.wlog().i(TAG + "hideFragment()-baseFragment:" + baseFragment);
        if (baseFragment != null) {
            ft.hide(baseFragment);
        }
    }

    private synchronized void showFragment(FragmentTransaction ft, Fragment baseFragment) {
        boolean bAdd = baseFragment.isAdded();
        MyLogger.commLog().d("showFragment()-baseFragment:" + baseFragment + ",isAdded:" + bAdd);

        if (!bAdd) {
            ft.add(R.id.container, baseFragment);
        } else {
            ft.show(baseFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment != null) {
            // Only an empty slot is filled, so a reattached fragment does not overwrite a
            // reference that initAddFragment has already set.
            if (velravikSecurityVideoListFragment == null
                    && fragment instanceof VelravikSecurityVideoListFragment) {
                velravikSecurityVideoListFragment = (VelravikSecurityVideoListFragment) fragment;
            } else if (velravikCloudSecurityVideoListFragment == null
                    && fragment instanceof VelravikCloudSecurityVideoListFragment) {
                velravikCloudSecurityVideoListFragment = (VelravikCloudSecurityVideoListFragment) fragment;
            }
        }

        super.onAttachFragment(fragment);
    }

    /**
     * 初始化云服务回调，根据是否开通云录像显示对应的列表
     */
    private void initVelravikCloudCallBack() {
        mGetCloudStateCallback = new GetCloudStateCallback() {
            @Override
            public void onSuccess(List<CloudStateInfo> beans) {
                // A reply can arrive after the activity has started finishing. In that case no
                // fragment transaction is made.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                //已获取到云服务状态，不再需要主动刷新
                setCameraCloudState(false);
                if (beans != null) {
                    String deviceId;
                    for (CloudStateInfo bean :
                            beans) {
                        deviceId = bean.getDeviceId();
                        // Only the entry whose device id equals this device's uid decides. OPENED
                        // selects the cloud list, and any other state selects the local list.
                        if (deviceId.equals(device.getUid())) {
                            if (bean.getCloudState() == CloudState.OPENED) {
                                MyLogger.wlog().i(TAG + device.getUid() + " 开通了云录像");
                                initAddFragment(VelravikCloudSecurityVideoListFragment.class.getSimpleName());
                                return;
                            } else {
                                MyLogger.wlog().i(TAG + device.getUid() + " 未开通云录像");
                                initAddFragment(VelravikSecurityVideoListFragment.class.getSimpleName());
                                return;
                            }
                        }
                    }
                }
                // Reached when beans is null or has no entry for this device. As in onFailed, the
                // cloud list is shown as the fallback.
                MyLogger.wlog().i(TAG + device.getUid() + " 获取云服务状态失败");
                initAddFragment(VelravikCloudSecurityVideoListFragment.class.getSimpleName());
            }

            @Override
            public void onFailed(String msg) {
                if (isFinishingOrDestroyed()) {
                    return;
                }

                MyLogger.wlog().i(TAG + device.getUid() + " 获取云服务状态失败");
                // Handled the same way as a reply with no matching entry: the loading flag is
                // cleared and the cloud list is shown.
                setCameraCloudState(false);
                initAddFragment(VelravikCloudSecurityVideoListFragment.class.getSimpleName());
            }
        };

        mGetCloudInfoCallback = new GetCloudInfoCallback() {
            @Override
            public void onSuccess(List<UserCloudInfo> beans) {
            }

            @Override
            public void onFailed(String msg) {
            }
        };
    }

    /**
     * 这个方法 为了获取开通云服务
     */
    private void getDeviceCloudState(String zenlavexDeviceId) {

        // The biz takes a list of ids, but this list always holds just the one device.
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(zenlavexDeviceId);
        mCloudStateBiz.getDeviceCloudStates(deviceIds, mGetCloudStateCallback);
    }

    /**
     * 设置是否需要主动请求云服务状态
     */
    private void setCameraCloudState(boolean isNeedToRefreshServer) {
        // If no local list fragment exists yet, there is nowhere to keep the flag and the call has
        // no effect.
        if (velravikSecurityVideoListFragment != null) {
            velravikSecurityVideoListFragment.setLoading(isNeedToRefreshServer);
        }
    }

    /**
     * 是否需要主动请求云服务状态
     */
    private boolean getCameraCloudState() {
        // The local fragment's isLoading value serves as the needs-refresh flag that onResume
        // reads. It is false when that fragment does not exist.
        return velravikSecurityVideoListFragment != null ? velravikSecurityVideoListFragment.isLoading() : false;
    }
}
