/*
 * Runs the app's launch screen. On create it starts two background services and sets the layout.
 * On a first launch it opens the guide screen and finishes at once. Otherwise it posts a delayed
 * message, and the handler reads cached login data to choose which bottom tab MainActivity opens.
 * Pressing back cancels that pending message and ends the process. Each pause stores the app
 * version.
 */
package com.zenlavex.homemate.activity.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.common.launch.GuideActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.push.InfoPushService;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.AppCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

public class LaunchActivity extends Activity{
    private final static String TAG = LaunchActivity.class.getSimpleName();
    private static final int WHAT_ENTER = 1;
    private static final int WHAT_LOGIN = 2;
    private static int TIME_ENTER = 1500;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread. So handleMessage runs on the UI thread and may start activities.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_LOGIN:
                    break;
                default:
                    String userName = UserCache.getCurrentUserName(LaunchActivity.this);
                    String userId = UserCache.getCurrentUserId(LaunchActivity.this);
                    String currentMainUid = UserCache.getCurrentMainUid(LaunchActivity.this);
                    LogUtil.d(TAG, "handleMessage()-userId:" + userId + ",userName:" + userName + ",currentMainUid:" + currentMainUid);
                    // Tab 0 is chosen only when the user name, that user's stored MD5 password and
                    // the current main uid are all non-empty. Any empty value gives 1. For
                    // example, a set name and password with an empty main uid yields 1.
                    int currentFragment;
                    if (!StringUtil.isEmpty(userName)) {
                        String md5Password = UserCache.getMd5Password(LaunchActivity.this, userName);
                        if (!StringUtil.isEmpty(md5Password)) {
                            List<String> mainUids = UserCache.getMainUids(LaunchActivity.this, userName);
                            LogUtil.d(TAG, "handleMessage()-mainUids:" + mainUids);
                            if (!StringUtil.isEmpty(currentMainUid)) {
                                currentFragment = 0;
                            } else {
                                currentFragment = 1;
                            }
                        } else {
                            currentFragment = 1;
                        }
                    } else {
                        currentFragment = 1;
                    }
                    enterMain(currentFragment);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启动服务
        startService(new Intent(getApplicationContext(), InfoPushService.class));
        startService(new Intent(getApplicationContext(), ViCenterService.class));
        setContentView(R.layout.activity_launch);
        boolean isFirstLaunch = AppTool.isFirstLaunchApp(this);
        if(isFirstLaunch){
            //第一次打开app，进行引导页面
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        }else{
        // Clearing a queued WHAT_ENTER before posting keeps at most one entry pending. The main
        // screen then opens TIME_ENTER ms later, which is 1500 ms as initialised.
        mHandler.removeMessages(WHAT_ENTER);
        mHandler.sendEmptyMessageDelayed(WHAT_ENTER, TIME_ENTER);}
    }

    private void enterMain(int currentFragment) {
        Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
        intent.putExtra("bottomTabType", currentFragment);
        startActivity(intent);
        // Finishing removes the launch screen from the back stack, so back from MainActivity does
        // not return here.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppCache.saveAppVersion(this);
    }

    @Override
    public void onBackPressed() {
        exitLaunch();
        super.onBackPressed();
    }

    /**
     * Removing the pending message stops the handler from opening MainActivity during shutdown.
     * System.exit(0) then terminates the process.
     */
    private void exitLaunch() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_ENTER);
        }
        AppTool.exitApp(this);
        System.exit(0);
    }
}
