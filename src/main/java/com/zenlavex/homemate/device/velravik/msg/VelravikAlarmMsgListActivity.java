/*
 * Shows a device's recorded video list in one container, choosing between a cloud-recording list
 * fragment and a memory-card list fragment from the device's cloud service state. onCreate builds
 * a CloudRecordPresenter with this activity as its view and asks it for the cloud state. The view
 * callbacks showDeviceCloudInfo and showDeviceCloudError then clear the card fragment's loading
 * flag and call initAddFragment. The two fragment fields are shared between onAttachFragment,
 * which refills them when the framework reattaches fragments, and initAddFragment, which creates,
 * adds, shows and hides them inside one transaction.
 */
package com.zenlavex.homemate.device.velravik.msg;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velravik.cloud.CloudDetailState;
import com.velravik.cloud.CloudRecordInfo;
import com.velravik.cloud.DeviceCloudInfo;
import com.velravik.control.VideoDataType;
import com.velravik.sdk.device.service.response.GetBaseInfoResponse;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.velravik.VelravikBaseActivity;
import com.zenlavex.homemate.device.velravik.VelravikCloudSecurityVideoListFragment;
import com.zenlavex.homemate.device.velravik.VelravikSecurityVideoListFragment;
import com.zenlavex.homemate.device.velravik.record.CloudRecordPresenter;
import com.zenlavex.homemate.device.velravik.record.RecordPlaybackPresenter;

import java.util.ArrayList;

import app.view.CloudRecordView;

public class VelravikAlarmMsgListActivity extends VelravikBaseActivity implements CloudRecordView {

    private static final String TAG = VelravikAlarmMsgListActivity.class.getSimpleName();

    private RecordPlaybackPresenter recordPresenter;

    private VelravikCloudSecurityVideoListFragment cloudVideoFragment;//云录像
    private VelravikSecurityVideoListFragment securityVideoFragment;//设备存储卡录像

    @Override
    public void showRecordError(Throwable e) {

    }

    @Override
    public void showDeviceCloudInfo(DeviceCloudInfo cloudInfo) {
        // Returning early keeps fragment transactions off an activity that is finishing or already
        // destroyed, since this callback can arrive after the user has left.
        if (isFinishingOrDestroyed()) {
            return;
        }
        setSecurityLoading(false);
        CloudDetailState cloudState = cloudInfo.getCloudState();
        // NEAR_EXPIRE and OPENED_NORMAL select the cloud list, the same two states the warning
        // presenter treats as opened; every other state selects the memory-card list.
        switch (cloudState) {
            case NEAR_EXPIRE:
            case OPENED_NORMAL:
                MyLogger.wlog().i(TAG + device.getUid() + " 开通了云录像");
                initAddFragment(VelravikCloudSecurityVideoListFragment.class.getSimpleName());
                break;
            default:
                MyLogger.wlog().i(TAG + device.getUid() + " 未开通云录像");
                initAddFragment(VelravikSecurityVideoListFragment.class.getSimpleName());
                break;
        }
    }

    @Override
    public void showDeviceCloudError(Throwable e) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        MyLogger.wlog().i(TAG + device.getUid() + " 获取云服务状态失败");
        setSecurityLoading(false);
        // On failure the cloud list is shown, the same choice as for an opened service, not the
        // memory-card list.
        initAddFragment(VelravikCloudSecurityVideoListFragment.class.getSimpleName());
    }

    @Override
    public void showRecords(ArrayList<CloudRecordInfo> files) {


    }

    @Override
    public void showBaseInfo(GetBaseInfoResponse response) {

    }

    @Override
    public void onStorageUsed(long used) {

    }

    /**
     * Returns the card fragment's loading flag, or false while that fragment has not been created;
     * onResume uses it to decide whether to query the cloud state again.
     */
    private boolean isSecurityVideoPlaying() {
        if (securityVideoFragment != null) {
            return securityVideoFragment.isLoading();
        }
        return false;
    }

    private void setSecurityLoading(boolean loading) {
        // Does nothing until the card fragment exists, so the first cloud-state reply cannot
        // change a loading flag.
        if (securityVideoFragment != null) {
            securityVideoFragment.setLoading(loading);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment != null) {
            if (securityVideoFragment == null && fragment instanceof VelravikSecurityVideoListFragment) {
                securityVideoFragment = (VelravikSecurityVideoListFragment) fragment;
            } else if (cloudVideoFragment == null && fragment instanceof VelravikCloudSecurityVideoListFragment) {
                cloudVideoFragment = (VelravikCloudSecurityVideoListFragment) fragment;
            }
        }
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_alarm_msg_list);
        // The field is typed as RecordPlaybackPresenter but built as a CloudRecordPresenter for
        // CLOUD data. The device uid is set before the first query in loadRecords.
        recordPresenter = new CloudRecordPresenter(this, VideoDataType.CLOUD);
        recordPresenter.setId(deviceUid);
        loadRecords();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this instance and only repeats the cloud-state query; the intent's
        // extras are not read here.
        loadRecords();
    }

    private void loadRecords() {
        recordPresenter.getCloudState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLogger.wlog().i(TAG + " onResume() ");
        // Re-queries only while the card fragment reports loading, so a plain return to the screen
        // does not rebuild the list.
        if (isSecurityVideoPlaying()) {
            loadRecords();
        }
    }

    /**
     * Builds one transaction that hides the other fragment and adds or shows the requested one. A
     * fragment is created at most once per field and gets a Bundle holding the device under
     * "device". For example, with no fragments yet, a cloud call skips hiding the null card
     * fragment, creates the cloud fragment and adds it to R.id.container. A later card call hides
     * the cloud fragment and adds the new card fragment. A name matching neither class commits an
     * empty transaction.
     */
    private void initAddFragment(String fragmentClassName) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        Fragment baseFragment = null;
        if (fragmentClassName.equals(VelravikSecurityVideoListFragment.class.getSimpleName())) {
            hideFragment(transaction, cloudVideoFragment);
            if (securityVideoFragment == null) {
                securityVideoFragment = new VelravikSecurityVideoListFragment();
                securityVideoFragment.setArguments(bundle);
            }
            baseFragment = securityVideoFragment;
            showFragment(transaction, baseFragment);
        } else if (fragmentClassName.equals(VelravikCloudSecurityVideoListFragment.class.getSimpleName())) {
            hideFragment(transaction, securityVideoFragment);
            if (cloudVideoFragment == null) {
                cloudVideoFragment = new VelravikCloudSecurityVideoListFragment();
                cloudVideoFragment.setArguments(bundle);
            }
            baseFragment = cloudVideoFragment;
            showFragment(transaction, baseFragment);
        }
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved; such a change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
        MyLogger.wlog().i(TAG + "initAddFragment() " + fragmentClassName);
    }

    private void hideFragment(FragmentTransaction transaction, Fragment baseFragment) {
        MyLogger.wlog().i(TAG + "hideFragment()-baseFragment:" + baseFragment);
        // A null fragment is skipped, which happens when the other list has never been created.
        if (baseFragment != null) {
            transaction.hide(baseFragment);
        }
    }

    private synchronized void showFragment(FragmentTransaction transaction, Fragment baseFragment) {
        // isAdded chooses between add and show, because adding a fragment the manager already
        // holds throws an IllegalStateException.
        boolean isActive = baseFragment.isAdded();
        MyLogger.commLog().d("showFragment()-baseFragment:" + baseFragment + ",isAdded:" + isActive);
        if (!isActive) {
            transaction.add(R.id.container, baseFragment);
        } else {
            transaction.show(baseFragment);
        }
    }
}
