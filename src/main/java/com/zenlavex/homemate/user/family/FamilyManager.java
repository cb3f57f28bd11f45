/*
 * Tracks the current user's family-count limit and the compliance check, and shows or closes the
 * bottom-sheet dialogs that report them. requestAuthInfo first trades the session id for a channel
 * token. It then uses that token with the current user and family ids to fetch a
 * FamilyAuthCreator. Each successful fetch goes through applyAuthCreator, which stores it,
 * recomputes overLimit and the allowed family ids against the locally stored families, and reports
 * user info to Flutter. checkFamilyAuth uses the same fetch to decide whether to switch family,
 * show the inspection sheet, show the limit sheet, or close everything; addFamilyId and
 * removeFamilyId edit the cached id list in place, recompute, then refetch. The static
 * isDialogShowing flag stops either show method from opening a second sheet until a dismiss
 * listener clears it.
 */
package com.zenlavex.homemate.user.family;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyAuthCreator;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.request.GetRiskInfoRequest;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.family.FamilySheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import app.login.FamilySwitchHandler;

/**
 * 家庭管理器
 * 主要处理两件事：1 家庭数量超限临时授权的问题 ；2 家庭安全合规校验不通过的问题
 *
 */
public class FamilyManager {

    /**
     * Single shared instance, so every caller reads the same cached auth data, limit state and
     * dialog references.
     */
    private static volatile FamilyManager instance;

    /**
     * Private so instances come only from getInstance.
     */
    private FamilyManager() {

    }


    public static FamilyManager getInstance() {
        if (instance == null) {
            instance = new FamilyManager();
        }
        return instance;
    }

    /**
     * Reassigned on every refreshLimitState. It is empty unless overLimit is true and the server
     * sent ids; in that case it is the same list object held by the cached FamilyMember, so
     * addFamilyId and removeFamilyId change it too.
     */
    private List<String> familyIds = new ArrayList<>();
    /**
     * True only when the server data has a check time, zero or fewer remaining days, and more
     * local families than the allowed count.
     */
    private boolean overLimit = false;

    /**
     * Last risk-info result, or null after clearAuthCreator; addFamilyId and removeFamilyId edit
     * its member's id list directly.
     */
    private FamilyAuthCreator authCreator;

    /**
     * Derives overLimit and familyIds from authCreator plus the families stored locally for the
     * current user. Both fields are reset first, so a null creator or member leaves the user not
     * over the limit. Example: check time set, day 0, count 2 and three local families gives
     * overLimit true; with day 3 the grace period is still running and overLimit stays false.
     */
    private void refreshLimitState() {
        overLimit = false;
        familyIds = new ArrayList<>();
        if (authCreator != null && authCreator.getFamilyMember() != null) {
            FamilyMember familyMember = authCreator.getFamilyMember();
            if (familyMember.getCheckTime() != null && familyMember.getDay() <= 0) {
                String userId = UserAccountPreferences.getCurrentUserId(ViHomeProApp.getAppContext());
                //判断是否可以加入家庭
                List<Family> families = FamilyDao.getInstance().getByUserId(userId);
                if (CollectionUtils.isNotEmptyCollection(families)) {
                    // Strictly greater, so having exactly count families is still within the
                    // limit.
                    if (families.size() > familyMember.getCount()) {
                        overLimit = true;
                        // If the server sent no ids, the empty list from the reset is kept.
                        if (CollectionUtils.isNotEmptyCollection(familyMember.getFamilyIds())) {
                            familyIds = familyMember.getFamilyIds();
                        }
                    }
                }
            }
        }
    }

    /**
     * Single entry point for new auth data: store it, recompute, then send the Flutter report, so
     * the report goes out after the limit state already matches the new creator.
     */
    private void applyAuthCreator(FamilyAuthCreator creator) {
        this.authCreator = creator;
        refreshLimitState();
        //用户数据变更，同步给flutter
        FlutterFamilyReporter.reportCurrentUserInfoOnly();
    }

    /**
     * Dropping the data resets overLimit to false and familyIds to empty, and still reports to
     * Flutter.
     */
    public void clearAuthCreator() {
        applyAuthCreator(null);
    }


    //家庭数量是否超限
    public boolean isOverLimit() {
        return overLimit;
    }

    //超限时可用的家庭id
    public List<String> getFamilyIds2() {
        // Returns the field itself, not a copy, so changes made by a caller show up in this
        // manager.
        return familyIds;
    }

    /**
     * Appends the id to the cached list, creating the list if absent, without checking for
     * duplicates. It schedules the sheets to close, recomputes the local state, then refetches so
     * authCallback can close them again once the server confirms.
     */
    public void addFamilyId(String familyId) {
        if (authCreator != null && authCreator.getFamilyMember() != null) {
            FamilyMember familyMember = authCreator.getFamilyMember();
            if (familyMember.getFamilyIds() == null) {
                familyMember.setFamilyIds(new ArrayList<>());
            }
            familyMember.getFamilyIds().add(familyId);
            //延迟关闭弹窗
            if (CollectionUtils.isNotEmptyCollection(familyMember.getFamilyIds())) {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                new Handler().postDelayed(() -> {
                    dismissAllDialogs();
                }, 300L);
            }

        }
        // Runs even with no cached creator, in which case it only resets the state and notifies
        // Flutter.
        applyAuthCreator(authCreator);

        requestAuthInfo(authCallback);
    }


    /**
     * Runs two chained requests: the session id yields a token, and the token plus the current
     * user and family ids yields the risk info. A failure at either step goes to the callback,
     * which may be null. On success the data is applied before the callback runs, so the callback
     * already sees the updated isOverLimit and getFamilyIds2.
     */
    public void requestAuthInfo(HttpCallBack<FamilyAuthCreator> calllback) {
        Context context = ViHomeApplication.getContext();
        String sessionId = SessionPrefs.getServerSessionId(context);
        ChannelTokenRequest request2 = new ChannelTokenRequest(sessionId);
        request2.request(new HttpCallBack<MagicToken>() {
            @Override
            public void onFail(int errorCode, String describe) {
                if (calllback != null) {
                    calllback.onFail(errorCode, describe);
                }

            }

            @Override
            public void onSuccess(HttpResult<MagicToken> result) {
                String access_token = result.getData().getAccess_token();
                String currentUserId = UserAccountPreferences.getCurrentUserId(context);
                // User and family ids are read when the token arrives, not when the first request
                // was made.
                String familyId = FamilyPrefs.getCurrentFamilyId();
                GetRiskInfoRequest getRiskInfoRequest = new GetRiskInfoRequest(access_token, currentUserId, familyId);
                getRiskInfoRequest.request(new HttpCallBack<FamilyAuthCreator>() {
                    @Override
                    public void onFail(int errorCode, String describe) {
                        if (calllback != null) {
                            calllback.onFail(errorCode, describe);
                        }

                    }

                    @Override
                    public void onSuccess(HttpResult<FamilyAuthCreator> result) {
                        // Applied even when the payload is null, which clears the limit state.
                        applyAuthCreator(result.getData());
                        if (calllback != null) {
                            calllback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Mirrors addFamilyId: removes the id if present, schedules the sheets to close only when ids
     * remain, recomputes, and refetches. Example: removing B from [A, B] leaves [A] and closes the
     * sheets; removing A from [A] leaves an empty list and leaves any open sheet up.
     */
    public void removeFamilyId(String familyId) {
        if (authCreator != null && authCreator.getFamilyMember() != null) {
            FamilyMember familyMember = authCreator.getFamilyMember();
            if (CollectionUtils.isNotEmptyCollection(familyMember.getFamilyIds())) {
                if (familyMember.getFamilyIds().contains(familyId)) {
                    familyMember.getFamilyIds().remove(familyId);
                }
            }
            if (CollectionUtils.isNotEmptyCollection(familyMember.getFamilyIds())) {
                new Handler().postDelayed(() -> {
                    dismissAllDialogs();
                }, 300L);
            }

        }
        applyAuthCreator(authCreator);



        requestAuthInfo(authCallback);
    }

    /**
     * Shared callback for the refetches made by add and remove. Failures are ignored and missing
     * data closes the sheets. Otherwise the sheets close only when the grace period is over and
     * the server lists at least one usable family.
     */
    private HttpCallBack<FamilyAuthCreator> authCallback = new HttpCallBack<FamilyAuthCreator>() {
        @Override
        public void onFail(int errorCode, String describe) {

        }

        @Override
        public void onSuccess(HttpResult<FamilyAuthCreator> result) {
            if (result.getData() == null || result.getData().getFamilyMember() == null) {
                //数据异常时关闭弹窗
                dismissAllDialogs();
                return;
            }


            if (result.getData().getFamilyMember().getCheckTime() != null && result.getData().getFamilyMember().getDay() <= 0) {
                if (CollectionUtils.isNotEmptyCollection(result.getData().getFamilyMember().getFamilyIds())) {
                    dismissAllDialogs();
                }
            }
        }
    };

    /**
     * Last sheet built by showLimitDialog; the reference is kept after dismiss and reused by
     * dismissAllDialogs.
     */
    private FamilySheetDialogFragment limitDialog = null;
    private FamilySheetDialogFragment inspectionDialog = null;
    /**
     * Set when either sheet is shown and cleared in its dismiss listener; public and static, so it
     * can be read outside this class.
     */
    public static boolean isDialogShowing = false;

    /**
     * Acts only while the flag is set, and dismisses both stored references because either one may
     * be the sheet on screen.
     */
    private void dismissAllDialogs() {
        if (isDialogShowing) {
            if (limitDialog != null) {
                limitDialog.dismiss();
            }
            if (inspectionDialog != null) {
                inspectionDialog.dismiss();
            }
        }
    }

    /**
     * Fetches fresh auth data and decides what to show over activity. When b is set, the activity
     * is finished on failure, on missing data, on an exception, once all sheets are closed, or
     * when the shown sheet is dismissed. With no check time, nothing is shown and the activity
     * stays open. Example: day 0, current user created the current family, allowed [A, B] without
     * it switches to A and then closes the sheets; day 5 shows the limit sheet warning of 5 days.
     */
    public void checkFamilyAuth(FragmentActivity activity, boolean b) {

        requestAuthInfo(new HttpCallBack<FamilyAuthCreator>() {
            @Override
            public void onFail(int errorCode, String describe) {
                if (b) {
                    activity.finish();
                }
            }

            @Override
            public void onSuccess(HttpResult<FamilyAuthCreator> result) {
                if (result.getData() == null || result.getData().getFamilyMember() == null) {
                    //如果出现异常就隐藏
                    dismissAllDialogs();
                    if (b) {
                        activity.finish();
                    }
                    return;
                }

                try {
                    if (result.getData().getFamilyMember().getCheckTime() != null) {
                        if (result.getData().getFamilyMember().getDay() <= 0) {
                            //隐藏

                            boolean current = FamilyHelper.isCurrentUserCreator();
                            List<String> listOld = result.getData().getFamilyMember().getFamilyIds();
                            // Only the creator is moved, and only when the current family is not
                            // among the allowed ids; the first allowed id is chosen.
                            if (current && CollectionUtils.isNotEmptyCollection(listOld) && !listOld.contains(FamilyHelper.getCurrentFamilyId())) {
                                FamilySwitchHandler familySwitchHandler = new FamilySwitchHandler();
                                familySwitchHandler.switchFamily(listOld.get(0));
                            }

                            // No allowed family is left, so the compliance sheet is shown instead
                            // of closing.
                            if (!CollectionUtils.isNotEmptyCollection(listOld)) {
                                showInspectionDialog(activity, b);
                                return;
                            }
                            dismissAllDialogs();
                            if (b) {
                                activity.finish();
                            }

                        } else {
                            //展示
                            showLimitDialog(activity, b, result.getData().getFamilyMember().getDay());
                            return;
                        }
                    }
                } catch (Exception exception) {
                    if (b) {
                        activity.finish();
                    }
                    MyLogger.kLog().e(exception);
                }
            }
        });

    }

    /**
     * Shown when the grace period has ended and no family is allowed. The sheet is not cancelable,
     * and its two buttons open the abnormal-auth page or the feedback page with true as the second
     * argument.
     */
    private void showInspectionDialog(FragmentActivity activity, boolean b) {
        // A sheet already on screen wins; this call then only finishes the host when b is set.
        if (isDialogShowing) {
            if (b) {
                activity.finish();
            }
            return;
        }
        isDialogShowing = true;
        //展示安全合规的弹窗
        String title = activity.getString(R.string.family_number_limit);
        String content = activity.getString(R.string.system_inspection);
        String go_detail = activity.getString(R.string.go_detail);
        String service_number = FamilyNavigation.getServiceButtonText(activity);
        inspectionDialog = new FamilySheetDialogFragment(
                title,
                content,
                go_detail,
                view -> {
                    //跳转到详细页面
                    FamilyNavigation.openAuthAbnormalPage(activity, true);
                }, null,
                service_number, view -> {

            //打开服务号
            FamilyNavigation.openFeedbackPage(activity, true);
        });
        inspectionDialog.setCancelable(false);
        inspectionDialog.setDismiss(false);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the sheet be added even if the activity has already saved
        // its state, since this runs when a network response arrives.
        fragmentTransaction.add(inspectionDialog, inspectionDialog.getTag()).commitAllowingStateLoss();
        // The host is finished and the flag is cleared here, so the next show call can open a
        // sheet again.
        inspectionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(@NonNull DialogInterface dialog) {
                if (b) {
                    activity.finish();
                }
                isDialogShowing = false;
            }
        });
    }


    /**
     * Shown during the grace period, with detail, service and cancel buttons; the cancel handler
     * is empty and the other two open pages with false as the second argument. It shares the
     * inspection sheet's flag, so only one of the two can be up at a time.
     */
    public void showLimitDialog(FragmentActivity activity, boolean b, int day) {
        if (isDialogShowing) {
            if (b) {
                activity.finish();
            }
            return;
        }
        isDialogShowing = true;
        //展示安全合规的弹窗
        String title = activity.getString(R.string.family_number_limit);
        String content = activity.getString(R.string.system_inspection);
        String go_detail = activity.getString(R.string.go_detail);
        String cancel_str = activity.getString(R.string.cancel);
        String service_number = FamilyNavigation.getServiceButtonText(activity);
        // Example: day 7 formats the warning with "7"; day -1 leaves warn null, so no warning text
        // is passed.
        String warn = (day == -1 ? null : String.format(activity.getString(R.string.app_will_be_affected), day + ""));

        //增加三个按钮
        limitDialog = new FamilySheetDialogFragment(
                title,
                content,
                go_detail,
                service_number,
                cancel_str,
                null,
                warn,
                view -> {
                    //跳转到详细页面
                    FamilyNavigation.openAuthAbnormalPage(activity, false);
                }, view -> {
            //什么都不需要处理
        }, view -> {
            //打开服务号
            FamilyNavigation.openFeedbackPage(activity, false);
        });

        limitDialog.setCancelable(false);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(limitDialog, limitDialog.getTag()).commitAllowingStateLoss();
        // Same cleanup as the inspection sheet: finish the host when asked, then clear the flag.
        limitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(@NonNull DialogInterface dialog) {
                if (b) {
                    activity.finish();
                }
                isDialogShowing = false;
            }
        });
    }


    /**
     * Joins the allowed ids with commas, e.g. [A, B] gives "A,B", or returns an empty string when
     * there are none.
     */
    public String getFamilyIdsString() {
        if (CollectionUtils.isNotEmptyCollection(familyIds)) {
            return String.join(",", familyIds);
        }
        return "";
    }

}
