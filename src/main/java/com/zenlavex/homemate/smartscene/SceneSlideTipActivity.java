/*
 * Shows a full-screen guide for creating automations, with its content pushed down by the caller's
 * "offsetY" extra. onCreate binds the banner, makes the status bar transparent with dark icons,
 * reads the offset and then calls setupGuideBanner. setupGuideBanner builds a launch page and adds
 * an edit page only when the current user is a family admin. The button on each page drives
 * paging: on the launch page it advances admins to the edit page and closes the screen for
 * everyone else, and on the edit page it closes the screen.
 */
package com.zenlavex.homemate.smartscene;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.blankj.utilcode.util.BarUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class SceneSlideTipActivity extends BaseActivity {

    @BindView(R.id.banner_guide_content)
    BGABanner mGuideBanner;

    /**
     * Extra top padding in pixels, added below the status bar; it stays 0 when there is no intent
     * or no "offsetY" extra.
     */
    private int offsetY;

    private boolean logEnabled;

    private void setupGuideBanner() {
        // Paging comes from the page buttons, so user swipes and the indicator are turned off.
        mGuideBanner.setAllowUserScrollable(false);
        mGuideBanner.setIndicatorVisibility(false);
        // Read once here; both click handlers receive this captured value, so a role change while
        // the guide is open does not affect them.
        boolean isFamilyAdmin = FamilyHelper.isCurrentUserAdmin();
        List<View> views = new ArrayList<>();
        View viewLaunch = View.inflate(this, R.layout.item_create_smart_guide_launch, null);
        viewLaunch.findViewById(R.id.tv_me_know).setOnClickListener((View v) -> handleLaunchGuideClick(isFamilyAdmin, v));


        View viewEdit = View.inflate(this, R.layout.item_create_smart_guide_edit, null);
        viewEdit.findViewById(R.id.tv_me_know).setOnClickListener((View v) -> handleEditGuideClick(isFamilyAdmin, v));
        int statusBarHeight = BarUtils.getStatusBarHeight();
        //状态栏高度 + 一个偏移值offsetY
        int contentMarginTop = statusBarHeight + offsetY;
        // Both pages get the same padding so their content starts at the same height; for example,
        // a 24 px status bar with offsetY 100 gives 124 px.
        viewLaunch.setPadding(0, contentMarginTop, 0, 0);
        viewEdit.setPadding(0, contentMarginTop, 0, 0);
        views.add(viewLaunch);

        // Non-admins get a single page, so its button gets the acknowledge text and a tap finishes
        // the activity instead of advancing.
        if (isFamilyAdmin) {
            views.add(viewEdit);
        } else {
            TextView btView = viewLaunch.findViewById(R.id.tv_me_know);
            btView.setText(R.string.me_know);
        }
        mGuideBanner.setData(views);
    }

    /**
     * 点击进入自动化场景引导页面上的按钮
     * <p>
     * isMultiUserMode 为 true：跳转到编辑引导页面
     * isMultiUserMode 为 false：关闭该引导页面
     *
     * @param isMultiUserMode 是否多人共享
     */
    private void handleLaunchGuideClick(boolean isMultiUserMode, View v) {
        if (isMultiUserMode) {
            // Moves the pager one page forward to the edit page, which exists only when the flag
            // passed in is true.
            mGuideBanner.getViewPager().setCurrentItem(mGuideBanner.getCurrentItem() + 1);
        } else {
            finish();
        }
    }

    /**
     * 点击编辑操作引导页面上的按钮
     *
     * @param isMultiUserMode 是否为多人共享模式
     * @param v               点击控件
     */
    private void handleEditGuideClick(boolean isMultiUserMode, View v) {
        if (isMultiUserMode) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_guide);
        ButterKnife.bind(this);
        StatusBarHelper.setStatusBarColorAndDark(this, Color.TRANSPARENT, true);
        Intent intent = getIntent();
        if (intent != null) {
            offsetY = intent.getIntExtra("offsetY",0);
        }
        setupGuideBanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().popActivity(this);
    }
}
