/*
 * Shows a device's usage statistics and uses the device type to decide whether a two-tab bar
 * appears. onCreate reads the Device from the launching intent, and initView then sets the tab
 * labels and the title. A tab click runs onClick, which marks that tab selected and calls one show
 * method. Each show method finds its fragment by tag, or creates it with the device in its
 * arguments and adds it to the shared container. The gas and water-quality paths, and an existing
 * water-statistic fragment, then go through showFragment, which hides every fragment and shows the
 * chosen one.
 */
package com.zenlavex.homemate.device.waterdispenser;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.waterheater.GasStatisticFragment;
import com.zenlavex.homemate.device.waterpurifier.WaterQualityFragment;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

public class WaterGasStatisticActivity extends BaseActivity {
    /**
     * Read from the intent extra "device". It is null when the extra is absent; initView's first
     * type check then throws, and its catch leaves the screen unconfigured.
     */
    private Device device;

    private FragmentManager fragmentManager;
    private TextView statisticTab1;
    private TextView statisticTab2;
    /**
     * The tab currently marked selected. It stays null until the first click, so onClick has
     * nothing to deselect on that call.
     */
    private View selectedTab;

    /**
     * The fragment is found by its class-name tag, so repeated clicks reuse one instance. On first
     * use it is created with the device argument and added to the container before it is shown.
     */
    private void showGasStatistic() {
        String label = GasStatisticFragment.class.getSimpleName();
        Fragment gasStatisticFragment = fragmentManager.findFragmentByTag(label);
        if (gasStatisticFragment == null) {
            gasStatisticFragment = new GasStatisticFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("device", device);
            gasStatisticFragment.setArguments(arguments);
            fragmentManager.beginTransaction().add(R.id.ll_fragment_layout, gasStatisticFragment, label).commitAllowingStateLoss();
        }
        showFragment(gasStatisticFragment);
    }

    /**
     * Hides every fragment the manager holds, including the target, then shows the target; each
     * step is its own transaction. commitAllowingStateLoss lets these run after state has been
     * saved, but such a change may not be restored later.
     */
    private void showFragment(Fragment showFragment) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
        fragmentManager.beginTransaction().show(showFragment).commitAllowingStateLoss();
    }

    private void showWaterQuality() {
        String label = WaterQualityFragment.class.getSimpleName();
        Fragment waterQualityFragment = fragmentManager.findFragmentByTag(label);
        if (waterQualityFragment == null) {
            waterQualityFragment = new WaterQualityFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("device", device);
            waterQualityFragment.setArguments(arguments);
            fragmentManager.beginTransaction().add(R.id.ll_fragment_layout, waterQualityFragment, label).commitAllowingStateLoss();
        }
        showFragment(waterQualityFragment);
    }

    /**
     * Unlike the other two show methods, this one calls showFragment only when the tagged instance
     * already exists. A newly created instance is only added to the container.
     */
    private void showWaterStatistic() {
        String label = WaterStatisticFragment.class.getSimpleName();
        Fragment waterStatisticFragment = fragmentManager.findFragmentByTag(label);
        if (waterStatisticFragment == null) {
            waterStatisticFragment = new WaterStatisticFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("device", device);
            waterStatisticFragment.setArguments(arguments);
            fragmentManager.beginTransaction().add(R.id.ll_fragment_layout, waterStatisticFragment, label).commitAllowingStateLoss();
        } else {
            showFragment(waterStatisticFragment);
        }
    }

    /**
     * Any exception here, such as one from a null device, is printed, and the rest of the setup is
     * left undone.
     */
    private void initView() {
        try {
            NavigationBar navigationBar = findViewById(R.id.navigationBar);
            View tabLayout = findViewById(R.id.ll_statistic_tab);
            // device types 19999015 and 19999013 get a second statistic tab
            if (device.getDeviceType() == 19999015) {
                tabLayout.setVisibility(View.VISIBLE);
                statisticTab1 = findViewById(R.id.tv_statistic_1);
                statisticTab2 = findViewById(R.id.tv_statistic_2);
                statisticTab1.setText(R.string.statistic_tab_name_1);
                statisticTab2.setText(R.string.statistic_tab_name_2);
                navigationBar.setCenterTitleText(getString(R.string.statistic_title_1));
            } else if (device.getDeviceType() == 19999013) {
                tabLayout.setVisibility(View.VISIBLE);
                statisticTab1 = findViewById(R.id.tv_statistic_1);
                statisticTab2 = findViewById(R.id.tv_statistic_2);
                statisticTab1.setText(R.string.statistic_tab_name_3);
                statisticTab2.setText(R.string.statistic_tab_name_4);
                navigationBar.setCenterTitleText(getString(R.string.statistic_title_2));
            } else {
                tabLayout.setVisibility(View.GONE);
                showWaterStatistic();
                navigationBar.setCenterTitleText(getString(R.string.statistic_title_1));
            }
            // The tab bar is visible only for the two device types above. Clicking the first tab
            // in code routes through onClick, so the first panel and the selected state are set up
            // the same way a user tap would set them.
            if (tabLayout.getVisibility() == View.VISIBLE) {
                statisticTab1.setOnClickListener(this);
                statisticTab2.setOnClickListener(this);
                statisticTab1.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the selected state to the tapped view before switching panels. The second tab's panel
     * depends on device type: 19999015 gets water quality and 19999013 gets gas statistics. Any
     * other type shows nothing new, because for those types the tabs are hidden.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        selectedTab = v;
        selectedTab.setSelected(true);
        if (id == R.id.tv_statistic_1) {
            showWaterStatistic();
        } else if (id == R.id.tv_statistic_2) {
            if (device.getDeviceType() == 19999015) {
                showWaterQuality();
            } else if (device.getDeviceType() == 19999013) {
                showGasStatistic();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_statistic);
        device = (Device) getIntent().getSerializableExtra("device");
        fragmentManager = getSupportFragmentManager();
        initView();
    }

    /**
     * Removes every fragment after super.onDestroy, each in its own transaction. fragmentManager
     * is null only if onCreate never reached its assignment.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (fragmentManager != null) {
                List<Fragment> fragments = fragmentManager.getFragments();
                for (Fragment fragment : fragments) {
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
