/*
 * Hosts one settings fragment, chosen by the "fragment_name" extra, which must be a fragment
 * class's simple name. On a fresh start, onCreate copies the extras into a Bundle that always
 * carries the device plus the values the chosen fragment needs, then adds that fragment to the
 * container. On recreation it reuses the fragment that the fragment manager restored.
 * currentFragment records what is shown, and the cached per-type fields let back and title-bar
 * navigation recognise the record plan screen, which gets save() instead of the default handling.
 */
package com.zenlavex.homemate.device.velravik;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.Serializable;

/**
 * Desection:Velravik setting activity
 */
public class VelravikSettingActivity extends VelravikBaseActivity {

    private static final String LOG_TAG = VelravikSettingActivity.class.getSimpleName();

    //设置
    private VelravikSettingFragment settingFragment;
    //移动侦测
    private VelravikDetectFragment detectFragment;
    //画面旋转
    private VelravikPictureRotationFragment rotationFragment;
    //画面取景
    private VelravikPictureFrameFragment frameFragment;
    //录像计划
    private VelravikVideoRecordPlanFragment recordPlanFragment;
    //电源频率
    private VelravikPowerFrequencyFragment powerFrequencyFragment;
    //时间和时区设置
    private VelravikSetTimeFragment setTimeFragment;
    //时区列表
    private VelravikTimeZoneListFragment timeZoneListFragment;
    //当前页面
    private VelravikBaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_setting);
        // After recreation the manager has already put the fragment back in the container, so it
        // is adopted here; adding another would place a second instance in the container.
        if (savedInstanceState != null) {
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
            if (restored instanceof VelravikBaseFragment) {
                currentFragment = (VelravikBaseFragment) restored;
                return;
            }
        }
        // Missing string extras arrive as null and the flag as false; a missing time defaults to
        // now in seconds, for example 1700000040123 ms gives 1700000040.
        showFragmentByName(getIntent().getStringExtra("fragment_name"),
                getIntent().getStringExtra("picture_rotation_key"),
                getIntent().getStringExtra("picture_frame_key"),
                getIntent().getStringExtra("detect_type_key"),
                getIntent().getLongExtra("velravik_time_key", System.currentTimeMillis() / 1000),
                getIntent().getSerializableExtra("velravik_alarminfo_key"),
                getIntent().getBooleanExtra("start_velravikSettingActivity_longclick", false)
        );
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Only the first attached instance of five of the types is cached; power frequency, set
        // time and time zone list fragments are not recorded here. These fields are what
        // onBackPressed and onBarLeftClick compare currentFragment against.
        if (fragment != null) {
            if (settingFragment == null && fragment instanceof VelravikSettingFragment) {
                settingFragment = (VelravikSettingFragment) fragment;
            } else if (detectFragment == null && fragment instanceof VelravikDetectFragment) {
                detectFragment = (VelravikDetectFragment) fragment;
            } else if (rotationFragment == null && fragment instanceof VelravikPictureRotationFragment) {
                rotationFragment = (VelravikPictureRotationFragment) fragment;
            } else if (recordPlanFragment == null && fragment instanceof VelravikVideoRecordPlanFragment) {
                recordPlanFragment = (VelravikVideoRecordPlanFragment) fragment;
            } else if (frameFragment == null && fragment instanceof VelravikPictureFrameFragment) {
                frameFragment = (VelravikPictureFrameFragment) fragment;
            }
        }
        super.onAttachFragment(fragment);
    }

    /**
     * name must not be null, since equals is called on it; a name matching no branch commits an
     * empty transaction and leaves currentFragment unchanged.
     */
    private void showFragmentByName(String name, String rotation, String frame, String type, long time, Serializable alarmInfo, boolean shouldRequestSettingEn) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // Every branch receives the device; only the arguments added inside a branch are specific
        // to it.
        bundle.putSerializable("device", device);
        if (name.equals(VelravikSettingFragment.class.getSimpleName())) {
            settingFragment = new VelravikSettingFragment();
            bundle.putBoolean("start_velravikSettingActivity_longclick", shouldRequestSettingEn);
            settingFragment.setArguments(bundle);
            showFragment2(ft, settingFragment);
            currentFragment = settingFragment;
        } else if (name.equals(VelravikPictureRotationFragment.class.getSimpleName())) {
            rotationFragment = new VelravikPictureRotationFragment();
            bundle.putString("picture_rotation_key", rotation);
            rotationFragment.setArguments(bundle);
            showFragment2(ft, rotationFragment);
            currentFragment = rotationFragment;
        } else if (name.equals(VelravikPictureFrameFragment.class.getSimpleName())) {
            frameFragment = new VelravikPictureFrameFragment();
            bundle.putString("picture_frame_key", frame);
            frameFragment.setArguments(bundle);
            showFragment2(ft, frameFragment);
            currentFragment = frameFragment;
        } else if (name.equals(VelravikDetectFragment.class.getSimpleName())) {
            detectFragment = new VelravikDetectFragment();
            bundle.putString("detect_type_key", type);
            bundle.putSerializable("velravik_alarminfo_key", alarmInfo);
            detectFragment.setArguments(bundle);
            showFragment2(ft, detectFragment);
            currentFragment = detectFragment;
        } else if (name.equals(VelravikVideoRecordPlanFragment.class.getSimpleName())) {
            recordPlanFragment = new VelravikVideoRecordPlanFragment();
            recordPlanFragment.setArguments(bundle);
            showFragment2(ft, recordPlanFragment);
            currentFragment = recordPlanFragment;
        } else if (name.equals(VelravikPowerFrequencyFragment.class.getSimpleName())) {
            powerFrequencyFragment = new VelravikPowerFrequencyFragment();
            bundle.putSerializable("velravik_alarminfo_key", alarmInfo);
            powerFrequencyFragment.setArguments(bundle);
            showFragment2(ft, powerFrequencyFragment);
            currentFragment = powerFrequencyFragment;
        } else if (name.equals(VelravikSetTimeFragment.class.getSimpleName())) {
            setTimeFragment = new VelravikSetTimeFragment();
            bundle.putSerializable("velravik_alarminfo_key", alarmInfo);
            setTimeFragment.setArguments(bundle);
            showFragment2(ft, setTimeFragment);
            currentFragment = setTimeFragment;
        } else if (name.equals(VelravikTimeZoneListFragment.class.getSimpleName())) {
            timeZoneListFragment = new VelravikTimeZoneListFragment();
            bundle.putSerializable("velravik_alarminfo_key", alarmInfo);
            // The long is boxed to a Long here, and the zone list reads it back with getLong.
            bundle.putSerializable("velravik_time_key", time);
            timeZoneListFragment.setArguments(bundle);
            showFragment2(ft, timeZoneListFragment);
            currentFragment = timeZoneListFragment;
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved, at the
        // cost of this transaction possibly being lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * 显示Fragment对象
     */
    private synchronized void showFragment2(FragmentTransaction ft, Fragment baseFragment) {
        // Instances coming from showFragmentByName are always new, so they are added; show applies
        // only to an instance already in the manager.
        boolean isFragmentAdd = baseFragment.isAdded();
        MyLogger.commLog().d("showFragment()-baseFragment:" + baseFragment + ",isAdded:" + isFragmentAdd);
        if (!isFragmentAdd)
            ft.add(R.id.container, baseFragment);
        else
            ft.show(baseFragment);
    }

    private void removeFragment(FragmentTransaction ft, Fragment fragment) {
        if (fragment != null) {
            ft.hide(fragment);
        }
    }

    /**
     * Only a current record plan fragment changes back handling: save() is called on it and the
     * default back handling is skipped, so this call does not close the screen. Matching uses
     * Fragment's identity equality against the cached fields, so a null field never matches, and
     * currentFragment must be non-null.
     */
    @Override
    public void onBackPressed() {
        // only the record plan fragment needs to save before leaving
        if (currentFragment.equals(settingFragment)
                || currentFragment.equals(rotationFragment)
                || currentFragment.equals(detectFragment)
                || currentFragment.equals(frameFragment)) {
            super.onBackPressed();
        } else if (currentFragment.equals(recordPlanFragment)) {
            ((VelravikVideoRecordPlanFragment) currentFragment).save();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Title-bar back follows the same rule as onBackPressed: a current record plan fragment gets
     * save() instead of the default bar handling.
     */
    @Override
    public void onBarLeftClick(View view) {
        if (currentFragment.equals(recordPlanFragment)) {
            ((VelravikVideoRecordPlanFragment) currentFragment).save();
        } else {
            super.onBarLeftClick(view);
        }
    }
}
