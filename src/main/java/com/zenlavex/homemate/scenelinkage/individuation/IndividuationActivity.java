/*
 * Hosts a two-tab screen for one device's personalised automations: a tab of recommended templates
 * and a tab of automations the device already has. onCreate reads the device extra and builds both
 * tabs. It opens the list tab when the device has special linkages and the recommend tab
 * otherwise. When the family is not yet marked in IndividuationRecordStore, it also starts a
 * single-table load of "linkage" and listens for the result. A tab switch that throws is kept in
 * pendingTabTag and retried in onResume, and onUIEvent can queue a tag the same way. Refreshes
 * from onLoadResult, onRefresh and onUIEvent reach whichever fragment the tab host is showing.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.util.AccountUtils;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.view.custom.FragmentTabHost;
import com.zenlavex.homemate.view.custom.NavigationBar;
import app.events.IndexEvent;
import app.theme.ThemeDrawables;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :自动化-平板个性化动作 主界面
 */

public class IndividuationActivity extends BaseActivity implements LoadTableController.LoadStateListener {

    
    /**
     * Intent extra key for the automation mode; the add button here sends 0, and the recommend
     * fragment sends the template id.
     */
    public static final String INDIVIDUATION_AUTOMATION_MODE = "IndividuationAutomationMode";
    private FragmentTabHost tabHost;
    /**
     * Tag of a tab still to be shown; it is set when setCurrentTabByTag throws or by onUIEvent,
     * and onResume consumes it.
     */
    private String pendingTabTag;
    private NavigationBar navigationBar;
    /**
     * fragmentClasses, tabViews and tabTitles are parallel arrays indexed by tab position, and a
     * fragment's full class name also serves as its tab tag.
     */
    private Class fragmentClasses[] = new Class[2];
    private View tabViews[] = new View[2];
    private Device device;
    private String tabTitles[] = new String[2];


    /**
     * 初始化tab页按钮
     */
    private void initTabData() {
        // This order fixes the tab order, so index 0 is recommend and index 1 is list in all three
        // arrays.
        fragmentClasses[0] = IndividuationRecommendFragment.class;
        fragmentClasses[1] = IndividuationListFragment.class;
        tabTitles[0] = getString(R.string.recommend);
        tabTitles[1] = getString(R.string.main_bottom_tab_personal);
    }

    /**
     * 初始化两个tab页
     */
    private void setupTabs() {
        // setup must run before addTab, and fragments are placed in the android.R.id.tabcontent
        // container.
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        for (int i = 0; i < fragmentClasses.length; i++) {
            Class fragmentClass = fragmentClasses[i];
            View tabView = View.inflate(this, R.layout.tab_text_bottom_line, null);
            // Using getName() as the tag lets switchToTab and updateTabStyles match a tab by
            // comparing class names.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(fragmentClass.getName()).setIndicator(tabView);
            tabHost.addTab(tabSpec, fragmentClass, null);
            TextView tv_text = (TextView) tabView.findViewById(R.id.tv_text);
            tv_text.setText(tabTitles[i]);
            // The indicator view is kept so updateTabStyles can restyle it later without looking
            // it up in the tab host.
            tabViews[i] = tabView;
        }
    }

    /**
     * Calls onRefresh on the visible fragment when it is one of the two known types; a null or
     * other fragment is ignored.
     */
    private void refreshCurrentFragment() {
        Fragment fragment = tabHost.getFragment();
        if (fragment != null) {
            if (fragment instanceof IndividuationRecommendFragment) {
                IndividuationRecommendFragment recommendFragment = (IndividuationRecommendFragment) fragment;
                recommendFragment.onRefresh();
            } else if (fragment instanceof IndividuationListFragment) {
                IndividuationListFragment listFragment = (IndividuationListFragment) fragment;
                listFragment.onRefresh();
            }
        }
    }

    /**
     * 更新Tab的样式(选中加下划线)
     */
    private void updateTabStyles() {
        String currentTag = tabHost.getCurrentTabTag();
        MyLogger.kLog().d("Current tab tag is " + currentTag);
        String tabTag;
        // The selected colour comes from a settings string; Color.parseColor throws
        // IllegalArgumentException if the string cannot be parsed.
        int fontColor = Color.parseColor(AppSettingUtil.getFontColor());
        int normalTextColor = getResources().getColor(R.color.black);
        for (int i = 0; i < fragmentClasses.length; i++) {
            Class fragmentClass = fragmentClasses[i];
            tabTag = fragmentClass.getName();
            View tabView = tabViews[i];
            TextView tv_text = (TextView) tabView.findViewById(R.id.tv_text);
            View v_line = tabView.findViewById(R.id.v_select_bg);
            if (DigitTextUtil.equalsNonNull(currentTag, tabTag)) {
                tv_text.setTextColor(fontColor);
                // getDimension returns pixels and setTextSize(float) expects sp, so dividing by
                // scaledDensity converts back: 17sp at scaledDensity 2.0 is 34px, and 34 / 2.0 =
                // 17.
                float textSize = getResources().getDimension(R.dimen.text_17sp) / getResources().getDisplayMetrics().scaledDensity;
                tv_text.setTextSize(textSize);
                v_line.setVisibility(View.VISIBLE);
            } else {
                v_line.setVisibility(View.GONE);
                tv_text.setTextColor(normalTextColor);
                float textSize = getResources().getDimension(R.dimen.text_normal) / getResources().getDisplayMetrics().scaledDensity;
                tv_text.setTextSize(textSize);
            }
        }
    }

    /**
     * 设置当前显示的Fragment
     *
     * @param tabTag Tab页tag
     */
    private void switchToTab(String tabTag) {
        // On success the pending tag is cleared; if any step throws, the tag is stored so onResume
        // can try again.
        MyLogger.kLog().d("Set current tab tag to " + tabTag);
        try {
            tabHost.setCurrentTabByTag(tabTag);
            updateTabStyles();
            pendingTabTag = null;
        } catch (Exception e) {
            e.printStackTrace();
            pendingTabTag = tabTag;
        }
    }



    public Device getDevice() {
        return device;
    }

    /**
     * Queries LinkageDao again on every call; with no device it returns an empty list instead of
     * null, so callers can test it for emptiness directly.
     */
    public List<Linkage> getLinkages() {
        if (device != null) {
            return new LinkageDao().getSpecialLinkages(device.getUid());
        } else {
            MyLogger.kLog().w("MixPad device is null,pls check.");
            return new ArrayList<>(0);
        }
    }

    /**
     * Static helper that the anonymous tab-change listener in onCreate calls to restyle the tabs.
     */
    static void refreshTabStyles(IndividuationActivity activity) {
        activity.updateTabStyles();
    }


    /**
     * The listener removes itself first, so only one result is handled per load. A result code of
     * 0 marks the key's family as recorded, falling back to the current family when the key or its
     * familyId is empty. Only a single-table result refreshes the visible fragment.
     */
    @Override
    public void onLoadResult(LoadTarget key, boolean isSingle, int resultCode) {
        LoadTableController.getInstance(getApplicationContext()).removeStateListener(this);
        if (resultCode == 0) {
            String currentFamilyId = FamilyHelper.getCurrentFamilyId();
            String familyId;
            if (key == null || TextUtils.isEmpty(key.familyId)) {
                familyId = currentFamilyId;
            } else {
                familyId = key.familyId;
            }
            IndividuationRecordStore.markRecorded(familyId);
            if (isSingle) {
                refreshCurrentFragment();
            }
        }
    }

    @Override
    public void onBarRightClick(View view) {
        // Opens the scene manager to create a new automation for this device, with mode 0 and the
        // personalised flag set.
        Intent intent = new Intent(this, IntelligentSceneManagerActivity.class);
        intent.putExtra("scene_type", 2);
        intent.putExtra("device", device);
        intent.putExtra(INDIVIDUATION_AUTOMATION_MODE, 0);
        intent.putExtra("isIndividuationAutomation", true);
        intent.putExtra("notification_text_key", getString(R.string.individuation_title));
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.color_F6F6F6));
        setContentView(R.layout.activity_individuation);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("device")) {
                device = (Device) intent.getSerializableExtra("device");
            }
        }

        // finish() only schedules the close, and onCreate keeps running, which is why the record
        // step below checks device again.
        if (device == null) {
            MyLogger.kLog().w("device must not be null,check your param.");
            finish();
        }
        navigationBar = findViewById(R.id.bar);
        navigationBar.setRightImageDrawable(ThemeDrawables.getInstance().getTopicDrawable(getResources().getDrawable(R.drawable.nav_add)));
        initTabData();
        setupTabs();
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                MyLogger.kLog().d("Tab changed.tabId:" + tabId);
                refreshTabStyles(IndividuationActivity.this);
            }
        });
        Class fragmentClass;
        // The first tab shown depends on whether the device already has special linkages.
        if (CollectionUtils.isEmptyCollection(getLinkages())) {
            fragmentClass = IndividuationRecommendFragment.class;
        } else {
            fragmentClass = IndividuationListFragment.class;
        }
        switchToTab(fragmentClass.getName());
        //添加记录
        if (device != null && AccountUtils.getUserIdc(getApplicationContext()) != 4) {
            String currentFamilyId = FamilyHelper.getCurrentFamilyId();
            if (!IndividuationRecordStore.isRecorded(currentFamilyId)) {
                LoadParam loadParam = LoadParam.getLoadFamilySingleTableParam(getApplicationContext(), currentFamilyId, "linkage");
                loadParam.lastUpdateTime = 0;
                LoadTableController.getInstance(getApplicationContext()).startLoad(loadParam);
                // The listener is registered after the load starts; onLoadResult unregisters it,
                // and onDestroy removes it again in case no result arrives.
                LoadTableController.getInstance(getApplicationContext()).addStateListener(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the singleton controller so it no longer calls back into a destroyed
        // activity.
        LoadTableController.getInstance(getApplicationContext()).removeStateListener(this);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        // Acts only on events whose table list includes "linkage", and refreshes the visible
        // fragment only if it is a BaseFragment that is still added.
        List<String> tableNames = event.tableNames;
        if (CollectionUtils.isNotEmptyCollection(tableNames)) {
            if (tableNames.contains("linkage")) {
                Fragment fragment = tabHost.getFragment();
                if (fragment != null && fragment instanceof BaseFragment) {
                    if (fragment.isAdded()) {
                        BaseFragment baseFragment = (BaseFragment) fragment;
                        baseFragment.onRefresh();
                    } else {
                        MyLogger.kLog().w("Fragment is not added.");
                    }
                } else {
                    MyLogger.kLog().w("Fragment error." + fragment);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLogger.kLog().d("Need change tab to " + pendingTabTag);
        // Applies a tab switch that failed earlier or that onUIEvent queued while the activity was
        // in the background.
        if (!TextUtils.isEmpty(pendingTabTag)) {
            switchToTab(pendingTabTag);
            pendingTabTag = null;

        }
    }


    @Override
    protected void onUIEvent(IndexEvent indexEvent) {
        // Index 2 asks the recommend fragment to open the editor for its last tapped template.
        // Index 3, while the recommend tab is showing, queues the tab chosen by the current
        // linkages (list if any exist, recommend otherwise) for the next onResume.
        if (indexEvent.getIndex() == 2) {
            Fragment fragment = tabHost.getFragment();
            if (fragment != null && fragment instanceof IndividuationRecommendFragment) {
                IndividuationRecommendFragment recommendFragment = (IndividuationRecommendFragment) fragment;
                recommendFragment.addSelectedTemplate();
            }
        } else if (indexEvent.getIndex() == 3) {
            Fragment fragment = tabHost.getFragment();
            if (fragment != null && fragment instanceof IndividuationRecommendFragment) {
                Class fragmentClass;
                if (CollectionUtils.isEmptyCollection(getLinkages())) {
                    fragmentClass = IndividuationRecommendFragment.class;
                } else {
                    fragmentClass = IndividuationListFragment.class;
                }
                pendingTabTag = fragmentClass.getName();
            }
        }
    }
}
