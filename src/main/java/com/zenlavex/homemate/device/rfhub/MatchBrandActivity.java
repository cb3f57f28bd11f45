/*
 * Runs a four-page pairing wizard inside a pager that cannot be swiped, with the pages held in a
 * fixed order in `fragments`. Pages move the wizard by calling `showNextStep`, `showPreviousStep`
 * or `showStepBack`. Each call writes the current `Device` into a Bundle under "device" and passes
 * it to the target page's `setData`. `onCreate` must fill `fragments` before `onResume` creates
 * the adapter, because the adapter reads the list directly. The back key is handed to the current
 * page. `setResultAndFinish` ends the flow with an RESULT_OK intent that names one of two control
 * screens.
 */
package com.zenlavex.homemate.device.rfhub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.view.custom.NoScrollViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 匹配品牌
 *
 * @ClassName: MatchBrandActivity
 * @Description: 匹配品牌
 */
public class MatchBrandActivity extends BaseControlActivity {
    /**
     * Ordered wizard pages, where a list index equals a pager position. `onCreate` replaces this
     * list with a new one holding four pages.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private StepPagerAdapter adapter;
    private NoScrollViewPager viewPager;
    /**
     * Read from the launch intent's "device" extra. It stays null if the extra is missing or is
     * not a `Device`.
     */
    private Device device;

    private SelectTypeFragment selectTypeFragment;
    private SelectBrandFragment selectBrandFragment;
    private PairStepFragment pairStepFragment;
    private PairTestFragment pairTestFragment;

    /**
     * Reads the outer `fragments` list on every call, so the page count always follows that list.
     */
    public class StepPagerAdapter extends FragmentStatePagerAdapter {

        public StepPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Builds the intent from the clicked view's id through `DeviceTypeUtil2` and also attaches the
     * current device. A null view does nothing.
     */
    public void getToRfMatchActivity(View view) {
        if (view == null) {
            return;
        }
        Intent intent = DeviceTypeUtil2.createAddDeviceIntent(view.getId(), this, device);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Only the target class differs between the two branches. Both put the device extra, set
     * RESULT_OK and finish, so the calling screen receives an intent that already names the screen
     * to open.
     */
    public void setResultAndFinish(Device device) {
        if (ProductManager.isNonSelfDeviceType(device)) {
            Intent intent = new Intent(this, CurtainCommonActivity.class);
            intent.putExtra("device", device);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, RfControlActivity.class);
            intent.putExtra("device", device);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Advances one page and hands that page the device. `arguments` is changed in place, so the
     * caller's own Bundle gains the "device" key.
     */
    public void showNextStep(Bundle arguments, Device device) {
        //复用传递动作
        if (viewPager == null || fragments == null) {
            return;
        }
        // Example: from page 1, `position` becomes 2 and the page added third in `onCreate`
        // receives the data.
        int position = viewPager.getCurrentItem() + 1;
        if (position < fragments.size()) {
            viewPager.setCurrentItem(position);
        }
        BaseFragment baseFragment = adapter.getItem(position);
        if (arguments == null) {
            arguments = new Bundle();
        }
        // Replaces any "device" already in the Bundle, so the target page always sees the device
        // passed to this method.
        arguments.putSerializable("device", device);
        baseFragment.setData(arguments);
    }

    /**
     * Moves back one page, or closes the wizard when it is already on the first page.
     */
    public void showPreviousStep(Bundle arguments, Device device) {
        if (viewPager == null) {
            return;
        }
        int position = viewPager.getCurrentItem();
        if (position != 0) {
            position = position - 1;
            if (position >= 0) {
                viewPager.setCurrentItem(position);
            }
            BaseFragment baseFragment = adapter.getItem(position);
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putSerializable("device", device);
            baseFragment.setData(arguments);
        } else {
            closeActivity();
        }
    }

    /**
     * Moves back `stepBack` pages. Example: from page 3 with `stepBack` 2, the pager shows page 1,
     * and that page gets the Bundle. On page 0 it closes the activity instead.
     */
    public void showStepBack(Bundle arguments, Device device, int stepBack) {
        if (viewPager == null) {
            return;
        }
        int position = viewPager.getCurrentItem();
        if (position != 0) {
            position = position - stepBack;
            if (position >= 0) {
                viewPager.setCurrentItem(position);
            }
            BaseFragment baseFragment = adapter.getItem(position);
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putSerializable("device", device);
            baseFragment.setData(arguments);
        } else {
            closeActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_brand);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        Serializable serializableDevice = getIntent().getSerializableExtra("device");
        if (serializableDevice != null && serializableDevice instanceof Device) {
            device = (Device) serializableDevice;
        }
        // The order of these adds fixes the page positions that the step methods count on.
        fragments = new ArrayList<>();
        selectTypeFragment = new SelectTypeFragment();
        selectBrandFragment = new SelectBrandFragment();
        pairStepFragment = new PairStepFragment();
        pairTestFragment = new PairTestFragment();
        fragments.add(selectTypeFragment);
        fragments.add(selectBrandFragment);
        fragments.add(pairStepFragment);
        fragments.add(pairTestFragment);
        // Only the first page gets data here, possibly with a null device. Later pages get theirs
        // when the step methods navigate to them.
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        fragments.get(0).setData(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held back key act only once. The key is consumed even when
        // the pager is null, so it never finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (viewPager != null) {
                int position = viewPager.getCurrentItem();
                BaseFragment baseFragment = adapter.getItem(position);
                // A throwaway view carrying the `left_tv` id lets the page treat the back key the
                // same as a tap on the left of its bar.
                View view = new View(MatchBrandActivity.this);
                view.setId(R.id.left_tv);
                baseFragment.onBarLeftClick(view);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created only once, so later resumes keep the page the user is on.
        if (adapter == null) {
            adapter = new StepPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
    }
}
