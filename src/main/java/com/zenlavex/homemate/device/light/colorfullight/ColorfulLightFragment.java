/*
 * Hosts the colourful light's tab pages in a ViewPager with a tab strip: RGB, temperature, theme
 * and, outside action mode, music. onCreate reads the device, action, action-mode flag and bind
 * action type from its arguments. In action mode it also writes the page and theme choice implied
 * by the action's command into DeviceStatePrefs. onViewCreated builds the pages, gives them the
 * same arguments and, in action mode, opens the page that matches that command. Page changes are
 * saved to prefs, forwarded to the adapter and reported to analytics. The RGB, temperature and
 * theme pages report edited actions back through onActionChanged.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip;
import com.zenlavex.homemate.sharedPreferences.DeviceStatePrefs;
import com.zenlavex.homemate.util.AnalyticsUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class ColorfulLightFragment extends BaseFragment implements BaseColorfulFragment.ActionListener {

    private ColorfulPagerAdapter pagerAdapter;

    private ColorfulRGBLightFragment rgbFragment;
    private ColorfulTemperatureLightFragment temperatureFragment;
    private ColorfulThemeFragment themeFragment;
    private ColorfulLightMusicFragment musicFragment;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Built once by setupPager, in the order RGB, temperature, theme, music, which matches the
     * page indices 0 to 3 used by the command mapping and by analytics.
     */
    private List<BaseColorfulFragment> fragments;

    private List<String> titles = new ArrayList<>();
    /**
     * 是否是动作模式
     */
    private boolean isAction = false;

    /**
     * 当前页
     */
    private int currentPage = 0;

    /**
     * Read here with getInt's default of 0; BaseColorfulFragment only falls back to 2 when the key
     * is absent, and this value is always put into the pages' Bundle.
     */
    private int bindActionType;

    /**
     * 动作
     */
    private Action action;

    /**
     * Before onViewCreated there is no pager, so index 0 is used.
     */
    private BaseColorfulFragment getCurrentFragment() {
        int index = 0;
        if (viewPager != null) {
            index = viewPager.getCurrentItem();
        }
        return createFragments().get(index);
    }

    /**
     * Returns the cached list once setupPager has stored it; otherwise it builds a new set of
     * pages.
     */
    private List<BaseColorfulFragment> createFragments() {
        if (fragments != null) {
            return fragments;
        }

        List<BaseColorfulFragment> fragmentList = new ArrayList<>();

        // One Bundle is shared by every page. The flag and the type are stored boxed through
        // putSerializable and read back with getBoolean and getInt in BaseColorfulFragment.
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("action", action);
        bundle.putSerializable("is_action", isAction);
        bundle.putSerializable("bindActionType", bindActionType);

        rgbFragment = new ColorfulRGBLightFragment();
        rgbFragment.setActionListener(this);
        rgbFragment.setArguments(bundle);

        temperatureFragment = new ColorfulTemperatureLightFragment();
        temperatureFragment.setActionListener(this);
        temperatureFragment.setArguments(bundle);


        themeFragment = new ColorfulThemeFragment();
        themeFragment.setActionListener(this);
        themeFragment.setArguments(bundle);

        // The music page gets no action listener and is added only outside action mode, so the
        // list has 3 or 4 pages.
        musicFragment = new ColorfulLightMusicFragment();
        musicFragment.setArguments(bundle);

        fragmentList.add(rgbFragment);
        fragmentList.add(temperatureFragment);
        fragmentList.add(themeFragment);
        if (!isAction) {
            fragmentList.add(musicFragment);
        }
        return fragmentList;
    }

    /**
     * Always returns four titles, music included.
     */
    private List<String> createTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(getActivity().getResources().getString(R.string.colorful_rgb));
        titles.add(getActivity().getResources().getString(R.string.colorful_temperature));
        titles.add(getActivity().getResources().getString(R.string.colorful_theme));
        titles.add(getActivity().getResources().getString(R.string.colorful_music));
        return titles;
    }

    /**
     * Acts only in action mode, and only when both action and device are present. A command of
     * "theme control" selects page 2 with the theme turned on, "color temperature" selects page 1,
     * and any other or empty command selects page 0; the action's value2 is then stored for the
     * device. saveCurrentColorStatus runs in action mode even when the action or device is null.
     */
    private void applyActionTab() {
        if (isAction) {
            ColorfulThemeHelper.saveCurrentColorStatus(getActivity(), device);
            if (action != null && device != null) {
                String command = action.getCommand();
                if (!StringUtil2.isEmpty(command) && command.equals("theme control")) {
                    DeviceStatePrefs.setThemeSelected(getActivity(), device.getDeviceId(), true);
                    DeviceStatePrefs.setCurrentPosition(getActivity(), device.getDeviceId(), 2);
                } else if (!StringUtil2.isEmpty(command) && command.equals("color temperature")) {
                    DeviceStatePrefs.setThemeSelected(getActivity(), device.getDeviceId(), false);
                    DeviceStatePrefs.setCurrentPosition(getActivity(), device.getDeviceId(), 1);
                } else {
                    DeviceStatePrefs.setThemeSelected(getActivity(), device.getDeviceId(), false);
                    DeviceStatePrefs.setCurrentPosition(getActivity(), device.getDeviceId(), 0);
                }
                DeviceStatePrefs.setValue2(getActivity(), device.getDeviceId(), action.getValue2());
            }
        }
    }

    /**
     * Maps a page index to its analytics value; any index other than 0 to 3 reports "none".
     */
    private void trackPageMta(int position) {
        String value;
        switch (position) {
            case 0:
                value = getString(R.string.MTAClick_Property_Light_mode_color);
                break;
            case 1:
                value = getString(R.string.MTAClick_Property_Light_mode_sun);
                break;
            case 2:
                value = getString(R.string.MTAClick_Property_Light_mode_topic);
                break;
            case 3:
                value = getString(R.string.MTAClick_Property_Light_mode_music);
                break;
            default:
                value = "none";
        }
        AnalyticsUtil.trackKvEventThird(getString(R.string.MTAClick_LS20W_ID),
                getString(R.string.MTAClick_Property_Light_mode), value);
    }

    /**
     * 初始化页面和标签栏
     */
    private void setupPager() {
        fragments = createFragments();
        if (viewPager != null) {
            // Runs only after onViewCreated has found the pager; the tab strip starts on page 0.
            pagerAdapter = new ColorfulPagerAdapter(getFragmentManager(), createTitles(), fragments);
            viewPager.setAdapter(pagerAdapter);

            tabStrip.setViewPager(viewPager, 0);
            tabStrip.refreshTabs();
        }
    }

    public Action getAction() {
        return action;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
        action = (Action) getArguments().getSerializable("action");
        isAction = getArguments().getBoolean("is_action");
        bindActionType = getArguments().getInt("bindActionType");
        // The command-based page choice is written to prefs before the device's action values are
        // removed below.
        applyActionTab();

        if (device != null) {
            DeviceStatePrefs.removeActionValues(getActivity(), device.getDeviceId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_lifx_rgbw_light, container, false);
    }

    /**
     * Detaches this fragment as action listener from the three pages that had it, then drops the
     * references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        tabStrip.removeAllViews();
        tabStrip = null;
        if (temperatureFragment != null) {
            temperatureFragment.setActionListener(null);
        }
        if (rgbFragment != null) {
            rgbFragment.setActionListener(null);
        }
        if (themeFragment != null) {
            themeFragment.setActionListener(null);
        }
        rgbFragment = null;
        temperatureFragment = null;
        themeFragment = null;
        pagerAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls onShow on the visible page each time this fragment resumes, but only when a device
        // was given.
        if (device != null) {
            getCurrentFragment().onShow();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.view_pager);
        // A limit of 3 keeps all four pages alive as neighbours of whichever page is selected.
        viewPager.setOffscreenPageLimit(3);
        tabStrip = view.findViewById(R.id.tab_layout);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the page, saves it for the device, lets the adapter update its page
                // states and reports the page to analytics.
                currentPage = position;
                DeviceStatePrefs.setCurrentPosition(getActivity(), device.getDeviceId(), position);
                if (pagerAdapter != null) {
                    pagerAdapter.updatePageStates(position);
                }
                trackPageMta(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 初始化埋点
        trackPageMta(0);

        // Builds the pages after the listener is set and after the initial page 0 is reported. In
        // action mode, the opening page is then chosen with the same command mapping that
        // applyActionTab wrote to prefs.
        setupPager();
        if (isAction) {
            if (action != null) {
                String command = action.getCommand();
                if (!StringUtil2.isEmpty(command) && command.equals("theme control")) {
                    viewPager.setCurrentItem(2);
                } else if (!StringUtil2.isEmpty(command) && command.equals("color temperature")) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        }

    }

    /**
     * Called by the RGB, temperature and theme pages; the latest action is what getAction returns.
     */
    @Override
    public void onActionChanged(Action action) {
        this.action = action;
        MyLogger.sLog().d("mAction = "+ this.action);
    }

}
