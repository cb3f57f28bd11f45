/*
 * Opens the scene slide-tip guide screen only on first use. A lazily created singleton keeps a
 * "first" flag in memory and in the ViHome_SPF shared preferences under the GuideShow key.
 * initGuide stores the application context that setFirst later uses, so setFirst must not run
 * before initGuide.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.smartscene.SceneSlideTipActivity;

public class GuideUtil {
    private static GuideUtil instance = null;
    private boolean isFirst = true;
    private static final String SHOW_SP = "GuideShow";
    private Context context;

    private GuideUtil() {

    }

    public static GuideUtil getInstance() {
        // Creation is synchronized so racing threads still get a single instance.
        synchronized (GuideUtil.class) {
            if (instance == null) {
                instance = new GuideUtil();
            }
        }

        return instance;
    }

    /**
     * 初始化数据
     */
    public void initGuide(Activity context, View rootview, int y) {
        // Keeps the application context rather than the activity, because the singleton outlives
        // any one activity.
        this.context = context.getApplicationContext();
        if (isFirst(context)) {
            MyLogger.wulog().i("跳转到引导页面了");
            ActivityJumpUtil.jumpActWithAnim(context, SceneSlideTipActivity.class, R.anim.alpha_in, R.anim.alpha_out);
            setFirst(false);
        }
    }

    public void finishSlideTipActivity() {
        ActivityManager.getInstance().finishActivity(SceneSlideTipActivity.class.getName());
    }

    public boolean isFirst(Context _context) {
        // Once false, the answer comes from memory; while true, the preference is read again on
        // each call.
        if (!isFirst) {
            return isFirst;
        }
        SharedPreferences sp = _context.getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE);
        isFirst = sp.getBoolean(SHOW_SP, true);
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
        SharedPreferences sp = context.getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE);
        // commit writes synchronously and returns once the value is stored.
        sp.edit().putBoolean(SHOW_SP, isFirst).commit();
    }
}
