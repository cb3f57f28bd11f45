/*
 * Chooses how to send the user to a login screen: either try a one-click login through LoginAuth
 * first, or start a login activity directly. Every public launch variant funnels into
 * launchLoginIfNeeded, which branches on the stored last-login flag and, for some flags, on the
 * saved user list. When the one-click attempt cannot be prepared or fails, control falls back to
 * startLoginFlow, which picks the phone or general login activity. On one-click success the caller
 * is only finished, after a short delay, if that was requested. checkLoginThenGo wraps the
 * one-click attempt in a dialog for BaseActivity callers.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;

import login.LoginAuth;

public class ActivityLauncher {


    /**
     * Called right after startActivity in startActivityWithExtras and before any finish. The
     * one-click success paths never call it.
     */
    public interface LaunchCallback {



        void onDone();
    }


    private static void dismissDialog(BaseActivity activity) {
        if (activity != null) {
            activity.dismissDialog();
        }
    }

    /**
     * Accepts null so that checkLoginThenGo can pass null when the caller is not a BaseActivity.
     */
    private static void showDialog(BaseActivity activity) {
        if (activity != null) {
            activity.showDialogNow();
        }
    }

    /**
     * Builds a fresh Intent, or a copy of the caller's so its extras carry over without
     * retargeting the caller's object. It then points the intent at cls, starts it, runs the
     * callback, and finishes the current activity when finish is true.
     */
    private static void startActivityWithExtras(@NonNull Activity activity, @NonNull boolean finish, Intent intent, Class<?> cls, ActivityLauncher.LaunchCallback callback) {
        Intent data = new Intent();
        if (intent != null) {
            data = new Intent(intent);
        }

        data.setClass(activity, cls);
        activity.startActivity(data);
        if (callback != null) {
            callback.onDone();
        }

        if (finish) {
            activity.finish();
        }
    }

    /**
     * The overloads below differ only in which of finish, intent and callback they fill with
     * defaults; all of them delegate to launchLoginIfNeeded.
     */
    public static void launchLogin(@NonNull Activity activity) {
        launchLoginIfNeeded(activity, false, null, null);
    }

    public static void launchLoginWithIntent(@NonNull Activity activity, Intent intent) {
        launchLoginIfNeeded(activity, false, intent, null);
    }

    public static void launchLoginFinishing(@NonNull Activity activity, boolean finish) {
        launchLoginIfNeeded(activity, finish, null, null);
    }

    public static void launchLoginWithExtras(@NonNull Activity activity, @NonNull boolean finish, Intent intent) {
        launchLoginIfNeeded(activity, finish, intent, null);
    }

    public static void launchLoginIfNeeded(@NonNull Activity activity, @NonNull boolean finish, Intent intent, LaunchCallback callback) {
        // Flags 2, 3 and 4 try one-click login first and 0 goes straight to LoginActivity. Any
        // other value tries one-click only when the saved user list is not reported as non-empty.
        int theLastLoginFlag = AppPreferences.getLastLoginFlag();
        // these last login types try one-click login first
        if(theLastLoginFlag == 3
                || theLastLoginFlag == 4
                || theLastLoginFlag == 2
                ){
            LoginAuth.getInstance().init(new LoginAuth.PrepareCallback() {
                @Override
                public void onPrepared() {
                    LoginAuth.getInstance().login(activity, new LoginAuth.LoginCallback() {
                        @Override
                        public void onSuccess() {
                            // Success starts no activity and does not call the callback; it only
                            // schedules finishing the caller.
                            finishIfRequested(activity, finish);
                        }

                        @Override
                        public void onFail() {
                            // A failed login and a failed preparation both fall back to the same
                            // alternative login screen through startLoginFlow.
                            startLoginFlow(activity, finish, intent, callback);
                        }
                    });
                }

                @Override
                public void onPrepareFailed() {
                    startLoginFlow(activity, finish, intent, callback);
                }
            });
        }else if(theLastLoginFlag == 0) {
            startActivityWithExtras(activity, finish, intent, LoginActivity.class, callback);
        } else {
            //需要判断用户数量
            if(!CollectionUtils.isNotEmptyCollection(UserAccountPreferences.getUserList(activity))) {
                LoginAuth.getInstance().init(new LoginAuth.PrepareCallback() {
                    @Override
                    public void onPrepared() {
                        LoginAuth.getInstance().login(activity, new LoginAuth.LoginCallback() {
                            @Override
                            public void onSuccess() {
                                finishIfRequested(activity, finish);
                            }

                            @Override
                            public void onFail() {
                                startLoginFlow(activity, finish, intent, callback);
                            }
                        });
                    }

                    @Override
                    public void onPrepareFailed() {
                        startLoginFlow(activity, finish, intent, callback);
                    }
                });
            } else {
                startActivityWithExtras(activity, finish, intent, LoginActivity.class, callback);
            }
        }

    }


    private static void launchOtherLoginMethod(@NonNull Activity activity, @NonNull boolean finish, Intent intent, ActivityLauncher.LaunchCallback callback) {
        MyLogger.wlog().e("换其他登陆方式");
        // PhoneLoginActivity is chosen only when CommonUtil2.isChinese() is true and the
        // AppConfig2 feature flag is off; every other combination opens LoginActivity.
        startActivityWithExtras(activity, finish, intent, (Class<?>) (CommonUtil2.isChinese() && !AppConfig2.isFeatureEnabled() ? PhoneLoginActivity.class : LoginActivity.class), callback);
    }


    static void startLoginFlow(Activity activity, boolean finish,  Intent intent, LaunchCallback callback) {
        launchOtherLoginMethod(activity, finish, intent, callback);
    }

    /**
     * Posts finish 200 ms later on a Handler bound to the calling thread's Looper, so this must
     * run on a thread that has a Looper. When finish is false nothing is scheduled.
     */
    private static void finishDelayed(@NonNull Activity activity, @NonNull boolean finish) {
        if (finish) {
            Handler handler = new Handler();
            handler.postDelayed(activity::finish, 200L);
        }
    }

    static void finishIfRequested(Activity activity, boolean finish) {
        finishDelayed(activity, finish);
    }


    /**
     * Shows a dialog while one-click login runs and dismisses it on every outcome. On either
     * failure it opens PhoneLoginActivity directly, unlike startLoginFlow, and tags the intent
     * with the caller's simple class name under toMainSource. The caller is never finished here.
     */
    public static void checkLoginThenGo(@NonNull Activity activity) {
        BaseActivity dialogActivity = null;
        if (activity instanceof BaseActivity) {
            dialogActivity = (BaseActivity) activity;
        }

        showDialog(dialogActivity);

        // A second, effectively final reference so the anonymous callbacks can capture the dialog
        // activity.
        BaseActivity finalDialogActivity = dialogActivity;
        LoginAuth.getInstance().init(new LoginAuth.PrepareCallback() {
            @Override
            public void onPrepared() {
                LoginAuth.getInstance().login(activity, new LoginAuth.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        dismissDialogIfAttached(finalDialogActivity);
                    }

                    @Override
                    public void onFail() {
                        dismissDialogIfAttached(finalDialogActivity);
                        Intent intent = new Intent();
                        intent.putExtra("toMainSource", activity.getClass().getSimpleName());
                        startActivityThen(activity, false, intent, PhoneLoginActivity.class, null);
                    }
                });
            }

            @Override
            public void onPrepareFailed() {
                dismissDialogIfAttached(finalDialogActivity);
                Intent intent = new Intent();
                intent.putExtra("toMainSource", activity.getClass().getSimpleName());
                startActivityThen(activity, false, intent, PhoneLoginActivity.class, null);
            }
        });
    }




    static void dismissDialogIfAttached(BaseActivity activity) {
        dismissDialog(activity);
    }

    static void startActivityThen(Activity activity, boolean finish, Intent intent, Class cls, LaunchCallback callback) {
        startActivityWithExtras(activity, finish, intent, cls, callback);
    }


}
