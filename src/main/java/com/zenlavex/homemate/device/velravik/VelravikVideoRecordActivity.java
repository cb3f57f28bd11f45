/*
 * Hosts two record-playback fragments, one for cloud recording and one for SD-card recording, on a
 * single screen with a two-tab header. Tab selections arrive through onTabSelected and go to
 * switchTab. switchTab hides the outgoing fragment and pauses or releases its player, creates the
 * incoming fragment on first use, and adds or shows it in one transaction. currentTab is the
 * shared state: the settings icon and the back key both depend on it, and it is saved per device
 * on destroy so the next visit opens the same tab.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velravik.control.VideoDataType;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;

/**
 * 云录像，SD录像共用的Activity
 */

public class VelravikVideoRecordActivity extends VelravikBaseActivity implements
        TimingCountdownTabView.OnTabSelectedListener {
    private static final String TAG = "VelravikVideoRecordActivity";

    private ImageView confirmImage;
    private ImageView settingIcon;
    private RelativeLayout barLayout;
    private TimingCountdownTabView tabView;
    private VelravikSDCardVideoRecordFragment sdCardFragment;//SD卡录像
    private VelravikServerVideoRecordFragment serverFragment;//云录像
    /**
     * 0 means the cloud tab and 1 means the SD-card tab; the settings click handler, the back key
     * and switchTab all branch on this value.
     */
    private int currentTab = 0;
    /**
     * Starts as portrait and changes only in onConfigurationChanged; onBackPressed reads it to
     * decide whether back leaves fullscreen or leaves the screen.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;//屏幕方向
    private int savedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timing_countdown_container);
        View statusBar = findViewById(R.id.status_bar);
        initStatusBar(statusBar);

        // Without a device there is no uid for the preferences or the fragment arguments, so the
        // screen closes before any view setup.
        if (device == null) {
            finish();
            return;
        }
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Stores the last shown tab under the device uid; initView reads it back on the next
        // launch.
        if (device != null) {
            VelravikSharePreference.setRecordFragmentTab(this, device.getUid(), currentTab);
        }
        super.onDestroy();
    }

    private void initView() {
        barLayout = (RelativeLayout) findViewById(R.id.bar_rl);
        barLayout.setBackgroundColor(getResources().getColor(R.color.white));

        confirmImage = (ImageView) findViewById(R.id.confirmImageView);
        confirmImage.setVisibility(View.GONE);
        settingIcon = (ImageView) findViewById(R.id.iv_setting);
        tabView = (TimingCountdownTabView) findViewById(R.id
                .topTimingCountdownTabView);
        tabView.setOnTabSelectedListener(this);
        savedTab = VelravikSharePreference.getRecordFragmentTab(this, device.getUid());
        // Any stored value other than 0 selects the second position, so a stored 1, or any other
        // nonzero value, opens SD-card recording.
        if (savedTab == 0) {
            tabView.setSelectedPosition(0);
        } else {
            tabView.setSelectedPosition(1);
        }
        // Names go in the order cloud, then SD card, matching index 0 and 1 in switchTab.
        tabView.initName(getResources().getString(R.string.server_video_record),
                getResources().getString(R.string.sdcard_video_record));
        tabView.setArmView(true);
    }

    private void initListener() {

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the cloud tab the icon opens the cloud service order through the fragment. On
                // the SD tab it starts the settings screen, passing the plan fragment's simple
                // class name and the device as extras so that screen knows which page to show.
                switch (currentTab) {
                    case 0://云录像
                        if (serverFragment != null) {
                            serverFragment.openCloudOrder();
                        }
                        break;
                    case 1://SD卡录像
                        Intent intent = new Intent();
                        intent.putExtra("fragment_name",
                                VelravikVideoRecordPlanFragment.class.getSimpleName());
                        intent.putExtra("device", device);
                        ActivityNavigator.startActivityWithIntent(VelravikVideoRecordActivity
                                .this, VelravikSettingActivity.class, intent);

                        break;
                }
            }
        });
    }

    private void switchTab(int index) {
        if (tabView != null) {
            tabView.setTabSelectedView(index);
        }
        // The transaction is begun before the branch so the hide and the add or show are committed
        // together at the end.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        switch (index) {
            case 0:
                MyLogger.wlog().i("点击云录像");
                // Selecting the tab that is already shown does nothing, and the transaction begun
                // above is never committed. At startup currentTab is 0 but serverFragment is null,
                // so the first selection of tab 0 still builds the fragment.
                if (serverFragment != null && currentTab == 0) {
                    return;
                }
                hideFragment(fragmentTransaction, sdCardFragment);
                if (sdCardFragment != null) {
                    // Leaving for the cloud tab releases the SD player; it is not just paused.
                    sdCardFragment.releasePlayerOnStop();
                }
                if (serverFragment != null) {
                    serverFragment.resumePlay2();
                }
                // The same bundle is set as arguments and passed to setData, so the fragment has
                // the device and the CLOUD data type before it is attached.
                if (serverFragment == null) {
                    serverFragment = new VelravikServerVideoRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    bundle.putSerializable("data_type", VideoDataType.CLOUD);
                    serverFragment.setArguments(bundle);
                    serverFragment.setData(bundle);
                }
                // The settings icon appears, with the cloud storage image, only when the fragment
                // reports that cloud service is open.
                if (serverFragment.isCloudOpened()) {
                    settingIcon.setVisibility(View.VISIBLE);
                    settingIcon.setImageResource(R.drawable.nav_storage_cloud_black);
                } else {
                    settingIcon.setVisibility(View.GONE);
                }
                // currentTab changes before the fragment is shown, so a settings click or back
                // press that follows already targets the new tab.
                currentTab = 0;
                showFragment3(fragmentTransaction, serverFragment);
                if (serverFragment != null) {
                    serverFragment.showPlayerSurface();
                }

                if (sdCardFragment != null) {
                    sdCardFragment.hideSurfaceView();
                }
                break;
            case 1:
                MyLogger.wlog().i("点击SD卡录像");
                if (sdCardFragment != null && currentTab == 1) {
                    return;
                }
                hideFragment(fragmentTransaction, serverFragment);
                if (serverFragment != null) {
                    // Going to the SD tab pauses the cloud player instead of releasing it, so
                    // resumePlay2 can continue it when the user returns.
                    serverFragment.pausePlayback();
                }
                if (sdCardFragment != null) {
                    sdCardFragment.pausePlayback();
                }
                if (sdCardFragment == null) {
                    sdCardFragment = new VelravikSDCardVideoRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    // DISK marks this instance as the SD-card source, in the same way CLOUD does
                    // for the other tab.
                    bundle.putSerializable("data_type", VideoDataType.DISK);
                    sdCardFragment.setArguments(bundle);
                    sdCardFragment.setData(bundle);
                }
                // Here the fragment decides whether the settings icon is shown; when it is, the
                // icon uses the settings image instead of the cloud image.
                if (sdCardFragment.isSettingIconShown()) {
                    settingIcon.setVisibility(View.VISIBLE);
                    settingIcon.setImageResource(R.drawable.btn_navbar_setting_black);
                } else {
                    settingIcon.setVisibility(View.GONE);
                }
                currentTab = 1;
                showFragment3(fragmentTransaction, sdCardFragment);
                if (sdCardFragment != null) {
                    sdCardFragment.showPlayerSurface();
                }
                if (serverFragment != null) {
                    serverFragment.hidePlayerSurface();
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state; the change is then not kept if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction ft, Fragment baseFragment) {
        if (baseFragment != null) {
            ft.hide(baseFragment);
        }
    }

    /**
     * Adds the fragment into R.id.container the first time and only shows it afterwards, so each
     * instance is added to the container once.
     */
    private synchronized void showFragment3(FragmentTransaction transaction, Fragment baseFragment) {
        boolean isAdded = baseFragment.isAdded();
        MyLogger.commLog().d("showFragment()-baseFragment:" + baseFragment + ",isAdded:" + isAdded);
        if (!isAdded) {
            transaction.add(R.id.container, baseFragment);
        } else {
            transaction.show(baseFragment);
        }
    }

    public RelativeLayout getBarLayout() {
        return barLayout;
    }

    public ImageView getSettingIcon() {
        return settingIcon;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public VelravikSDCardVideoRecordFragment getSdCardFragment() {
        return sdCardFragment;
    }

    public VelravikServerVideoRecordFragment getServerFragment() {
        return serverFragment;
    }

    @Override
    public void onTabSelected(final int index) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        switchTab(index);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // When the activity is recreated, the fragment manager reattaches the earlier fragments
        // before any tab is chosen. Catching them here lets switchTab reuse them instead of adding
        // a second copy. Only the first instance of each type is kept.
        if (fragment != null) {
            if (serverFragment == null && fragment instanceof VelravikServerVideoRecordFragment) {
                serverFragment = (VelravikServerVideoRecordFragment) fragment;
            } else if (sdCardFragment == null && fragment instanceof VelravikSDCardVideoRecordFragment) {
                sdCardFragment = (VelravikSDCardVideoRecordFragment) fragment;
            }
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // In landscape the back key never closes the screen. It asks the current tab's fragment to
        // leave fullscreen, and does nothing if that fragment does not exist yet.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (currentTab == 0) {
                //云录像
                if (serverFragment != null) {
                    //横屏时候的返回，表示要全屏切换到竖屏
                    serverFragment.triggerFullScreen();
                    return;
                }
            }

            if (currentTab == 1) {
                //SD卡录像
                if (sdCardFragment != null) {
                   sdCardFragment.clickFullScreen();
                }
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The value is saved before super runs so that any later back press sees the new
        // orientation.
        orientation = newConfig.orientation;

        super.onConfigurationChanged(newConfig);
    }
}
