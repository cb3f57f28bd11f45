/*
 * Draws the home-screen security widget and turns taps on it into broadcasts back to this same
 * provider. Platform callbacks and custom broadcasts all enter through onReceive. It first starts
 * or stops SecurityWidgetManageService to match the added flag in WidgetPrefs, then dispatches by
 * category or action. A list of Security records arrives with the action_security_update_ui
 * broadcast and is kept in securityList; callUpdate then redraws every placed instance with
 * pushUpdate. pushUpdate rebuilds the whole RemoteViews tree from login state, device presence and
 * that list, and binds each clickable view to a PendingIntent aimed at this class.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.security.SecurityDeviceUtils;
import com.zenlavex.homemate.sharedPreferences.WidgetPrefs;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.service.ServiceLauncher;
import app.widget.WidgetLauncher;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SecurityWidgetProvider extends AppWidgetProvider {
    /**
     * Set only by the action_security_update_ui branch of onReceive. While it is null, pushUpdate
     * skips the per-mode drawing and the disarm section, and those views stay as the layout
     * defines them.
     */
    List<Security> securityList;
    /**
     * Copy of WidgetPrefs.isSecurityWidgetAdded. callUpdate, onReceive and onUpdate each read it
     * again at their start rather than relying on an earlier value.
     */
    private boolean isAdded = false;
    RemoteViews remoteViews;

    private void callUpdate(Context context) {
        // Only redraws while the widget is marked added. An empty id array does nothing, and each
        // instance gets its own freshly built RemoteViews from the current securityList.
        isAdded = WidgetPrefs.isSecurityWidgetAdded();
        MyLogger.sLog().e("callUpdate isAdded:" + isAdded);
        if (isAdded) {
            AppWidgetManager am = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, SecurityWidgetProvider.class);
            int[] ids = am.getAppWidgetIds(cn);
            for (int widgetId : ids) {
                pushUpdate(context, am, widgetId);
            }
        }
    }

    /**
     * 设置小部件中各个视图的事件响应
     */
    private PendingIntent createPendingIntent(Context context, int layoutID) {
        // Every one of these PendingIntents uses request code 0, so only the data URI tells them
        // apart. Intent equality includes data, so each view gets its own PendingIntent instead of
        // all sharing one.
        Intent intent = new Intent();
        intent.setClass(context, SecurityWidgetProvider.class);
        // This category is what onReceive checks to route a tap to the arm and disarm branch.
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // Encodes the clicked view id as the scheme-specific part, as widgetview:<id>. onReceive
        // reads the part after the colon back with Integer.parseInt.
        Uri data = Uri.parse("widgetview:" + layoutID);
        intent.setData(data);
        // From API 31 a PendingIntent must declare FLAG_MUTABLE or FLAG_IMMUTABLE. Older releases
        // accept 0, which returns any existing matching PendingIntent unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        }
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * 通过appWidgetId的来确定唯一的小部件，这决定了更新的范围。
     *
     * @param appWidgetId 小部件ID
     */
    private void pushUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        MyLogger.sLog().d("pushUpdate:");
        // Runs before all the getString calls below, so any language it applies is reflected in
        // the texts they return.
        LocaleUtil.setApplicationLanguage(context);
        //生成RemoteViews对象，第一个参数代表程序的包名，2表示对应AppWidget布局文件
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_securitys);
        // Child layouts inserted into the animation containers below. One child object can go into
        // two containers in one pass; for example remoteViews2 goes to both mode containers when
        // at-home isArm is 0 and outside isArm is 0 or 2.
        RemoteViews remoteViews1 = new RemoteViews(context.getPackageName(), R.layout.appwidget_security_arming_clockwise);
        RemoteViews remoteViews6 = new RemoteViews(context.getPackageName(), R.layout.appwidget_security_arming_anticlockwise);
        RemoteViews remoteViews2 = new RemoteViews(context.getPackageName(), R.layout.appwidget_security_arming_center);
        RemoteViews remoteViews3 = new RemoteViews(context.getPackageName(), R.layout.appwidget_security_arming_at_home);
        RemoteViews remoteViews5 = new RemoteViews(context.getPackageName(), R.layout.appwidget_security_arming_outside);
        remoteViews.setTextViewText(R.id.tv_empty_view_tip, context.getResources().getString(R.string.widget_empty_security_tips));
        remoteViews.setTextViewText(R.id.tv_logout_tips, context.getResources().getString(R.string.widget_logout_tips));
        remoteViews.setTextViewText(R.id.btn_login, context.getResources().getString(R.string.login_now));
        remoteViews.setTextViewText(R.id.tv_arming_outside, context.getResources().getString(R.string.outhome_security));
        remoteViews.setTextViewText(R.id.tv_arming_at_home, context.getResources().getString(R.string.inhome_security));
        remoteViews.setTextViewText(R.id.tv_disarm, context.getResources().getString(R.string.cancel_security));
        // Login state picks which of the two panels is visible. Only the logged-in path draws the
        // mode controls.
        boolean hasLogin = LoginSessionManager.getInstance(context).hasValidLogin();
        if (hasLogin) {
            remoteViews.setViewVisibility(R.id.ll_appwidget_login, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ll_appwidget_logout, View.GONE);

            //有安防设备
            boolean hasSecurityDevice = SecurityDeviceUtils.hasSecurityDevice(FamilyPrefs.getCurrentFamilyId());
            // Hold the last record seen for each mode. Both must be found for the disarm icon and
            // the status text to be set.
            Security atHome = null, outSide = null;
            // 任一安防模式发生报警
            boolean isAlarm = false;
            if (hasSecurityDevice) {
                remoteViews.setViewVisibility(R.id.ll_widget_security, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.tv_empty_view_tip, View.GONE);
                if (securityList != null) {
                    for (Security security : securityList) {
                        // Type 0 draws the at-home control and type 1 the outside control; records
                        // of any other type are ignored.
                        if (security.getSecType() == 0) {//在家安防
                            remoteViews.setOnClickPendingIntent(R.id.ll_arming_at_home, createPendingIntent(context, R.id.ll_arming_at_home));
                            // At-home text is yellow only when isArm is 0. The outside branch
                            // treats both 0 and 2 as yellow.
                            remoteViews.setTextColor(R.id.tv_arming_at_home, security.getIsArm() == 0 ?
                                            context.getResources().getColor(R.color.yellow_line_color) :
                                            context.getResources().getColor(R.color.black));
                            atHome = security;
                            // An occurred alarm overrides the arm state: the static layout, the
                            // alarm icon and red text. The continue keeps the arm-state drawing
                            // below from overwriting it, and isAlarm later forces the status text.
                            if (security.getIsOccurred() == 1) {
                                remoteViews.removeAllViews(R.id.ll_arming_at_home_anim);
                                remoteViews.addView(R.id.ll_arming_at_home_anim, remoteViews3);
                                remoteViews.setImageViewResource(R.id.iv_arming_at_home, R.drawable.security_alarm);
                                remoteViews.setTextColor(R.id.tv_arming_at_home, context.getResources().getColor(R.color.red));
                                isAlarm = true;
                                continue;
                            }
                            // Arm state 0 gets the centre layout plus the clockwise and
                            // anticlockwise layouts in the shared ll_arming and ll_anticlockwise
                            // containers. Clearing each container first keeps it at one child when
                            // both modes reach this branch.
                            if (security.getIsArm() == 0) {
                                remoteViews.removeAllViews(R.id.ll_arming_at_home_anim);
                                remoteViews.addView(R.id.ll_arming_at_home_anim, remoteViews2);
                                remoteViews.removeAllViews(R.id.ll_arming);
                                remoteViews.addView(R.id.ll_arming, remoteViews1);
                                remoteViews.removeAllViews(R.id.ll_anticlockwise);
                                remoteViews.addView(R.id.ll_anticlockwise, remoteViews6);
                            } else {
                                // Any other at-home state gets the static layout and the normal
                                // icon.
                                remoteViews.removeAllViews(R.id.ll_arming_at_home_anim);
                                remoteViews.addView(R.id.ll_arming_at_home_anim, remoteViews3);
                                remoteViews.setImageViewResource(R.id.iv_arming_at_home, R.drawable.security_home_normal);
                            }
                        } else if (security.getSecType() == 1) {
                            remoteViews.setOnClickPendingIntent(R.id.ll_arming_outside, createPendingIntent(context, R.id.ll_arming_outside));
                            // Outside treats isArm 2 the same as 0, both for the text colour and
                            // for the animated layouts below.
                            remoteViews.setTextColor(R.id.tv_arming_outside, security.getIsArm() == 2 || security.getIsArm() == 0 ?
                                    context.getResources().getColor(R.color.yellow_line_color)
                                    : context.getResources().getColor(R.color.black));
                            outSide = security;
                            // Same alarm override as the at-home branch, using the outside
                            // container, icon and text.
                            if (security.getIsOccurred() == 1) {
                                remoteViews.removeAllViews(R.id.ll_arming_outside_anim);
                                remoteViews.addView(R.id.ll_arming_outside_anim, remoteViews5);
                                remoteViews.setImageViewResource(R.id.iv_arming_outside, R.drawable.security_alarm);
                                remoteViews.setTextColor(R.id.tv_arming_outside, context.getResources().getColor(R.color.red));
                                isAlarm = true;
                                continue;
                            }
                            if (security.getIsArm() == 0 || security.getIsArm() == 2) {
                                remoteViews.removeAllViews(R.id.ll_arming_outside_anim);
                                remoteViews.addView(R.id.ll_arming_outside_anim, remoteViews2);
                                remoteViews.removeAllViews(R.id.ll_arming);
                                remoteViews.addView(R.id.ll_arming, remoteViews1);
                                remoteViews.removeAllViews(R.id.ll_anticlockwise);
                                remoteViews.addView(R.id.ll_anticlockwise, remoteViews6);
                            } else {
                                // Any outside state other than 0 or 2 gets the static outside
                                // layout and its normal icon.
                                remoteViews.removeAllViews(R.id.ll_arming_outside_anim);
                                remoteViews.addView(R.id.ll_arming_outside_anim, remoteViews5);
                                remoteViews.setImageViewResource(R.id.iv_arming_outside, R.drawable.security_goout_normal);
                            }
                        }
                    }
                    // An empty list skips this whole section. The disarm view then gets no click
                    // binding, and the status text keeps its layout value.
                    if (securityList.size() != 0) {
                        remoteViews.setOnClickPendingIntent(R.id.ll_disarm, createPendingIntent(context, R.id.ll_disarm));
                        if (atHome != null && outSide != null) {
                            remoteViews.setTextColor(R.id.tv_disarm, context.getResources().getColor(R.color.black));
                            // Selected icon only when both modes hold isArm 1. For example,
                            // at-home 1 and outside 0 gives the normal icon.
                            remoteViews.setImageViewResource(R.id.iv_disarm, atHome.getIsArm() != outSide.getIsArm() || outSide.getIsArm() != 1 ? R.drawable.security_removal_normal : R.drawable.security_removal_selected);
                            // Any alarm shows the arming string whatever the arm states. Otherwise
                            // both modes at 1 shows disarmed and every other pair shows
                            // in_protection; for example, at-home 0 and outside 1 gives
                            // in_protection.
                            if (isAlarm) {
                                remoteViews.setTextViewText(R.id.tv_security_status, context.getResources().getString(R.string.arming));
                            } else {
                                remoteViews.setTextViewText(R.id.tv_security_status, atHome.getIsArm() == outSide.getIsArm() && outSide.getIsArm() == 1 ? context.getResources().getString(R.string.disarmed)
                                        : context.getResources().getString(R.string.in_protection));
                            }
                        }
                    }
                }
            } else {
                remoteViews.setViewVisibility(R.id.ll_widget_security, View.GONE);
                remoteViews.setViewVisibility(R.id.tv_empty_view_tip, View.VISIBLE);
                // The status line falls back to the security tab title when the family has no
                // security device.
                remoteViews.setTextViewText(R.id.tv_security_status, context.getResources().getString(R.string.main_bottom_tab_security));
            }
            MyLogger.sLog().d("pushUpdate login");
        } else {
            MyLogger.sLog().d("pushUpdate logout");
            remoteViews.setTextViewText(R.id.tv_security_status, context.getResources().getString(R.string.main_bottom_tab_security));
            remoteViews.setViewVisibility(R.id.ll_appwidget_login, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_appwidget_logout, View.VISIBLE);
            // Only the logged-out panel binds the login button, and it opens the app just as the
            // settings button does.
            bindClickAction(context, remoteViews, R.id.btn_login, "action_open_app");
        }
        // Bound in both login states, and again on every draw because the RemoteViews is new each
        // time.
        bindClickAction(context, remoteViews, R.id.btn_refresh, "action_button_refresh");
        bindClickAction(context, remoteViews, R.id.btn_set, "action_open_app");

        // Replaces the entire view of this one instance with the tree built above.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }


    /**
     * 绑定按钮点击事件
     */
    private void bindClickAction(Context context, RemoteViews view, int id, String action) {

        // These intents differ only by action. btn_login and btn_set both use action_open_app with
        // request code 0, so they resolve to the same PendingIntent.
        Intent intent = new Intent(context, SecurityWidgetProvider.class);
        intent.setAction(action);
        // Before API 31, FLAG_UPDATE_CURRENT reuses a matching PendingIntent but replaces its
        // extras with this intent's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            view.setOnClickPendingIntent(id, PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_MUTABLE));
        } else
            view.setOnClickPendingIntent(id, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        MyLogger.sLog().d("被移除");
        AppWidgetManager am = AppWidgetManager.getInstance(context);
        // Removing one of several instances changes nothing else. Only when no instance remains is
        // the added flag cleared and the service stopped.
        if (am.getAppWidgetIds(new ComponentName(context, SecurityWidgetProvider.class)).length > 0) {
            return;
        }
        WidgetPrefs.setSecurityWidgetAdded(false);
        if (WidgetLauncher.isServiceRunning(context, "com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService")) {
            MyLogger.sLog().e("关闭:SecurityWidgetManageService");
            ServiceLauncher.stopServiceSafely(context, new Intent(context, SecurityWidgetManageService.class));
        }
    }


    @Override
    public void onEnabled(Context context) {
        // The platform calls this when the first instance is placed. It sets the flag that
        // callUpdate, onReceive and onUpdate all check, then starts the service if it is not
        // already running.
        super.onEnabled(context);

        MyLogger.sLog().d("被添加");

        WidgetPrefs.setSecurityWidgetAdded(true);
        if (!WidgetLauncher.isServiceRunning(context, "com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService")) {
            MyLogger.sLog().e("启动:SecurityWidgetManageService");
            ServiceLauncher.startServiceSafely(context, new Intent(context, SecurityWidgetManageService.class));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Dispatches platform widget broadcasts to onUpdate, onDeleted and onEnabled before
        // anything below runs, including the service check.
        super.onReceive(context, intent);
        String action = intent.getAction();
        isAdded = WidgetPrefs.isSecurityWidgetAdded();
        MyLogger.sLog().d("onReceive " + intent.getAction() + " isAdded:" + isAdded);

        // Keeps the service in step with the flag on every broadcast. At most one of the two
        // checks fires, since they need opposite flag values.
        if (!WidgetLauncher.isServiceRunning(context, "com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService")&& isAdded) {

            MyLogger.sLog().e("启动:SecurityWidgetManageService");
            ServiceLauncher.startServiceSafely(context, new Intent(context, SecurityWidgetManageService.class));
        }
        if (WidgetLauncher.isServiceRunning(context, "com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService") && !isAdded) {
            MyLogger.sLog().e("关闭:SecurityWidgetManageService");
            ServiceLauncher.stopServiceSafely(context, new Intent(context, SecurityWidgetManageService.class));
        }

        // Taps bound by createPendingIntent carry this category; all other intents go to the
        // action branch.
        if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
            //得到图层id
            Uri data = intent.getData();
            // A non-numeric scheme-specific part leaves viewId at 0, which equals no generated
            // resource id, so the tap is logged and dropped.
            int viewId = 0;
            try {
                viewId = Integer.parseInt(data.getSchemeSpecificPart());
            } catch (NumberFormatException e) {
                MyLogger.hlog().e(e);
            }
            // These ids must match those passed to createPendingIntent in pushUpdate. At-home and
            // disarm send the same first argument, 0, and differ only in the second, 3 against 4.
            if (viewId == R.id.ll_arming_at_home) {
                //在家布防
                WidgetLauncher.pushAction(context, 0, 3);
            } else if (viewId == R.id.ll_arming_outside) {
                //离家布防
                WidgetLauncher.pushAction(context, 1, 3);
            } else if (viewId == R.id.ll_disarm) {
                //撤防
                WidgetLauncher.pushAction(context, 0, 4);
            }
        } else {
            if ("action_security_update_ui".equals(action)) {
                // The list comes as a Serializable extra. If the extra is absent the result is
                // null, and pushUpdate then skips the per-mode drawing.
                List<Security> securityList = (List<Security>) intent.getSerializableExtra("securityWidgetList");
                // Stored on the field because callUpdate and pushUpdate read the list from there
                // rather than as an argument.
                this.securityList = securityList;
                callUpdate(context);
            } else if ("action_open_app".equals(action)) {
                // Both branches open tab index 2.
                if(NaviTabUtil.hasVoiceTab()) {
                    WidgetLauncher.startLaunchActivityForTab(context, 2);
                }else{
                    WidgetLauncher.startLaunchActivityForTab(context, 2);
                }
            } else if ("action_button_refresh".equals(action)) {
                // Posts type 9 on the default EventBus and redraws nothing here. New data reaches
                // the widget only through a later action_security_update_ui broadcast.
                EventBus.getDefault().post(new WidgetUpdateEvent(9));
            }
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Platform-driven redraw, ignored while the added flag is false. It draws with whatever
        // securityList holds at that moment.
        isAdded = WidgetPrefs.isSecurityWidgetAdded();
        MyLogger.sLog().e("onUpdate isAdded:" + isAdded);
        if (isAdded) {
            for (int appWidgetId : appWidgetIds) {
                pushUpdate(context, appWidgetManager, appWidgetId);
            }
            if (!WidgetLauncher.isServiceRunning(context, "com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService")) {

                ServiceLauncher.startServiceSafely(context, new Intent(context, SecurityWidgetManageService.class));
            } else {
                // When the service already runs, type 0 on the default bus asks subscribers to
                // refresh; SingleDeviceWidgetManageService is one that reacts to type 0.
                WidgetUpdateEvent widgetUpdateEvent = new WidgetUpdateEvent(0);
                EventBus.getDefault().post(widgetUpdateEvent);
            }
        }
    }

}
