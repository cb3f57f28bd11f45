/*
 * Screen with three choices, each ignored on fast repeat taps: create a family, join an existing
 * one, or log out. When the "toMainSource" extra names one of six entry classes (login, launch,
 * the two registration screens, ViCenterService or WXEntryActivity), it runs
 * ForceModifyPasswordCheckTask, both on creation and when a new intent reaches the running
 * instance. It also creates an InfoPushPresenter on creation and closes it on destroy.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.infopush.InfoPushPresenter;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.task.ForceModifyPasswordCheckTask;
import com.zenlavex.homemate.core.task.TaskScheduler;
import com.zenlavex.homemate.model.login.LogoutRequest;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.user.ActivityLauncher;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.RegisterEmailActivity;
import com.zenlavex.homemate.user.RegisterPasswordSetActivity;
import com.zenlavex.homemate.user.family.add.FamilyAddActivity;
import com.zenlavex.homemate.user.family.join.exist.FamilyJoinExistActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.wxapi.WXEntryActivity;

/**
 * 创建家庭或加入家庭
 */
public class FamilyJoinActivity extends BaseActivity implements ProgressDialogFragment.OnCancelClickListener {
    private TextView createFamilyView;
    private TextView joinFamilyView;
    private TextView exitLoginView;
    private InfoPushPresenter infoPushManager;

    /**
     * True only on an exact match with one of the six class names; any other name skips the
     * password check.
     */
    private boolean isMainSourceActivity(String toMainSource) {
        return LoginActivity.class.getName().equals(toMainSource)
                || LaunchActivity.class.getName().equals(toMainSource)
                || RegisterEmailActivity.class.getName().equals(toMainSource)
                || RegisterPasswordSetActivity.class.getName().equals(toMainSource)
                || ViCenterService.class.getName().equals(toMainSource)
                || WXEntryActivity.class.getName().equals(toMainSource);
    }

    private void initViews() {
        createFamilyView = findViewById(R.id.create_family);
        joinFamilyView = findViewById(R.id.join_family);
        exitLoginView = findViewById(R.id.exit_login);
        createFamilyView.setOnClickListener(this);
        joinFamilyView.setOnClickListener(this);
        exitLoginView.setOnClickListener(this);
    }

    /**
     * Required by ProgressDialogFragment.OnCancelClickListener; cancelling needs no handling on
     * this screen.
     */
    @Override
    public void onCancelClick(View view) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_family:
                if (!ClickUtil.isFastClick()) {
                    Intent intent = new Intent(FamilyJoinActivity.this, FamilyAddActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.join_family:
                if (!ClickUtil.isFastClick()) {
                    Intent intent = new Intent(FamilyJoinActivity.this, FamilyJoinExistActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.exit_login:
                if (!ClickUtil.isFastClick()) {
                    // Clears the other activities, sends a logout request for userName, a field
                    // inherited from BaseActivity, and then opens the login screen.
                    ActivityStackManager.getInstance().popOtherActivities(this);
                    new LogoutRequest(mAppContext).requestLogoutByUid(userName);
                    MyLogger.commLog().d("exit login userName=" + userName);
                    ActivityLauncher.launchLoginFinishing(this, true);
                }
                break;
        }
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join);
        StatusBarHelper.setStatusBarColorAndDark(this,
                getResources().getColor(R.color.tran), false);
        initViews();
        initData();
        initPushData();
        // Same check as onNewIntent; a missing or empty extra skips the task.
        String toMainSource = getIntent().getStringExtra("toMainSource");
        if (!TextUtils.isEmpty(toMainSource) && isMainSourceActivity(toMainSource)) {
            TaskScheduler mTaskScheduler = new TaskScheduler();
            mTaskScheduler.addTask(new ForceModifyPasswordCheckTask(this)).start();
        }

    }

    private void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (infoPushManager != null) {
            infoPushManager.onViewClosed();
        }
    }

    /**
     * Covers a running instance reached with a new intent, where onCreate does not run again, so
     * the password check is repeated here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String toMainSource = intent.getStringExtra("toMainSource");
        if (!TextUtils.isEmpty(toMainSource) && isMainSourceActivity(toMainSource)) {
            TaskScheduler mTaskScheduler = new TaskScheduler();
            mTaskScheduler.addTask(new ForceModifyPasswordCheckTask(this)).start();
        }
    }

    /**
     * The presenter is kept in a field so onDestroy can call onViewClosed on it.
     */
    private void initPushData() {
        infoPushManager = new InfoPushPresenter(this);
        infoPushManager.onDismissRequested();
    }
}
