/*
 * Shows a bottom-anchored star-rating dialog that sends the user either to an in-app feedback page
 * or to an app store page, depending on how many stars were chosen. newInstance stores the isAuto
 * argument, onViewCreated reads it and wires the rating bar, updateRating keeps a whole-star
 * rating, and onSubmitClick compares that rating against 4 to pick goToFeedback or goToAppMarket.
 * The field isClickMenuButton is shared between the button handlers and onDismiss. nextAgain,
 * goToFeedback and the generic-store path of goToAppMarket set it, so onDismiss can skip recording
 * a "remind later" time. Any other dismissal, such as a touch outside in auto mode, records that
 * time through LaunchMarkStore.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.flutter.message.HomeIntroReporter;
import com.zenlavex.homemate.sharedPreferences.LaunchMarkStore;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.RomUtils;

import java.util.HashMap;

/**
 * Create it through newInstance so the isAuto argument is set; the public no-argument constructor
 * is what the fragment framework calls when it recreates the dialog.
 */
public class GoMarkDialogFragment extends DialogFragment {


    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and set back to null by
     * unbind in onDestroyView, so they are only usable between those two calls.
     */
    @BindView(R.id.tv_faq)
    TextView tv_faq;

    @BindView(R.id.tv_mark_title)
    TextView tv_mark_title;

    @BindView(R.id.rb_rating)
    RatingBar rb_rating;

    @BindView(R.id.tv_again)
    TextView tv_again;

    @BindView(R.id.tv_mark_tips)
    TextView tv_mark_tips;

    /**
     * Holds the binding returned by ButterKnife.bind; it is released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * True when a button handler closed the dialog itself; onDismiss reads it and resets it, and
     * onCreateView and onDestroyView also reset it so a reused fragment starts false.
     */
    private boolean isClickMenuButton = false;
    //评分
    private int rating = 0;

    //是否是自动弹出的评价弹窗
    private boolean isAuto = false;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_go_mark, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent color (0) replaces the default dialog frame, so only the inflated
        // layout is drawn at the bottom of the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // Binding must happen before the view is returned, because onViewCreated uses the bound
        // fields straight away.
        unbinder = ButterKnife.bind(this, view);
        isClickMenuButton = false;

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        isClickMenuButton = false;
    }

    /**
     * Reads the installed version code, using the long form on API 28+ and the legacy int field
     * below that; a missing package or null info yields -1, which fails any positive threshold
     * check.
     */
    private long getAppVersionCode(Activity context, String pkgName) {
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            if (pi != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return pi.getLongVersionCode();
                } else {
                    return pi.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return -1;
    }


    /**
     * Compares Build.MANUFACTURER case-insensitively and logs it on every call; isOppo below works
     * the same way.
     */
    private boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER;
        MyLogger.hzqLog().d("manufacturer: " + manufacturer);
        return "HUAWEI".equalsIgnoreCase(manufacturer);
    }

    private boolean isOppo() {
        String manufacturer = Build.MANUFACTURER;
        MyLogger.hzqLog().d("manufacturer: " + manufacturer);
        return "OPPO".equalsIgnoreCase(manufacturer);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        MyLogger.hzqLog().d("isClickMenuButton:" + isClickMenuButton + ", mark dialog dismiss...");
        // A button handler already did its own bookkeeping, so only the flag is reset here.
        if (isClickMenuButton) {
            isClickMenuButton = false;
        } else {
            //只有点击外部取消与去评论按钮才需此操作
            if (isAuto) {
                // Same pair of calls as nextAgain, so in auto mode closing the dialog without a
                // button counts as "ask again later".
                LaunchMarkStore.saveNextAgainTime(getContext());
                LaunchMarkStore.incrementNextAgainTimes(getContext());
            }
        }
        // These two flags are cleared on every dismissal, whichever path closed the dialog.
        AppConstants.remoteUnlockFlag = false;
        AppConstants.mixpadConnectedFlag = false;

        if (AppConstants.debugModeFlag) {
            HomeIntroReporter.showHomeIntro();
        }
    }

    public GoMarkDialogFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the bottom gravity set in onCreateView while
        // only width, height and dim are changed.
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.4f;//背景黑暗度
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor; isAuto then
        // stays false.
        if (getArguments() != null) {
            isAuto = getArguments().getBoolean("isAuto", false);
        }
        tv_mark_title.setText(getString(R.string.app_favor_365));
        tv_mark_tips.setText(getString(R.string.app_click_star_rating));
        tv_mark_tips.setVisibility(View.VISIBLE);
        // Set before the listener is attached, so this initial zero does not pass through
        // updateRating's zero-to-one raise.
        rb_rating.setRating(0f);

        tv_again.setText(getString(R.string.app_after));
        tv_faq.setText(getString(R.string.submit));
        rb_rating.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            updateRating(ratingBar, rating, fromUser);
        });

        tv_faq.setOnClickListener(v -> {
            onSubmitClick(v);
        });
    }


    /**
     * Runs for every rating change; it also switches the secondary button text from the "later"
     * string to cancel and keeps submit visible.
     */
    private void updateRating(RatingBar ratingBar, float rating, boolean fromUser) {
        // The cast truncates, so 4.5 stars becomes 4.
        this.rating = (int) rating;
        // A zero rating is raised to one star; setRating(1f) makes the bar call this listener
        // again with 1, which then takes the one-star branch.
        if (this.rating == 0) {
            this.rating = 1;
            rb_rating.setRating(1f);
        }

        tv_again.setText(getString(R.string.cancel));
        tv_faq.setText(getString(R.string.submit));
        tv_faq.setVisibility(View.VISIBLE);

        if (this.rating < 1) {
            tv_mark_tips.setText(getString(R.string.app_click_star_rating));
            tv_mark_tips.setVisibility(View.VISIBLE);
            tv_again.setText(getString(R.string.app_after));
            tv_faq.setVisibility(View.GONE);
        } else if (this.rating < 2) {
            tv_mark_tips.setText("");
            tv_mark_tips.setVisibility(View.GONE);
        } else if (this.rating < 3) {
            tv_mark_tips.setText("");
            tv_mark_tips.setVisibility(View.GONE);
        } else if (this.rating < 4) {
            tv_mark_tips.setText("");
            tv_mark_tips.setVisibility(View.GONE);
        } else if (this.rating < 5) {
            tv_mark_tips.setText("");
            tv_mark_tips.setVisibility(View.GONE);
            tv_faq.setText(getString(R.string.submit));
        } else {
            tv_mark_tips.setText("");
            tv_mark_tips.setVisibility(View.GONE);
            tv_faq.setText(getString(R.string.submit));
        }
    }

    private void onSubmitClick(View v) {
        //提交评分(3星)以下，跳转客户反馈.
        // 3星以上跳转应用市场评分.
        if (rating < 4) {
            goToFeedback();
        } else {
            goToAppMarket();
        }
    }

    /**
     * The flag travels in the arguments Bundle, so it is still there when the framework recreates
     * the fragment.
     */
    public static GoMarkDialogFragment newInstance(boolean isAuto) {
        GoMarkDialogFragment fragment = new GoMarkDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAuto", isAuto);
        fragment.setArguments(args);
        return fragment;
    }


    public void goToAppMarket() {
        if (RomUtils.isVivoDevice()) {
            // On the RomUtils.isVivoDevice() path the intent is pinned to that store's package and
            // carries an extra query parameter.
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName() + "&th_name=need_comment");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setPackage("com.bbk.appstore");
            getActivity().startActivity(intent);
        } else if (isOppo()) {
            Uri uri = Uri.parse("oaps://mk/developer/comment?pkg=" + getContext().getPackageName());
            //优先使用 com.oppo.market，其版本不足时使用 com.heytap.market
            String heytapPackage = getAppVersionCode(getActivity(), "com.heytap.market") < 84000 ? "" : "com.heytap.market";
            // Traced: com.oppo.market is used if its version is at least 84000; otherwise
            // com.heytap.market is used if it reaches 84000; otherwise the package is an empty
            // string. For example, oppo market missing (-1) and heytap at 90000 selects heytap.
            String PACKAGE_NAME = getAppVersionCode(getActivity(), "com.oppo.market") >= 84000 ? "com.oppo.market" : heytapPackage;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(PACKAGE_NAME);
            intent.setData(uri);
            // Started from the host activity with request code 100, so any result goes to that
            // activity, not to this fragment.
            getActivity().startActivityForResult(intent, 100);
        } else if (isHuawei()) {
            openHuaweiMarket();
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=" + ViHomeApplication.getInstance().getPackageName());
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MyLogger.commLog().e(e);
            }
            // Only this branch sets the flag, so after the other store branches onDismiss still
            // records the "later" time when isAuto is true.
            isClickMenuButton = true;
        }
        if (isAuto) {
            LaunchMarkStore.setClickNextOrGoodMark(true);
        }
        // dismiss() triggers onDismiss, which reads the flags set above.
        dismiss();
    }

    /**
     * Both open paths open "feedbackPage" on the top activity with an empty map; the advice URL is
     * only checked for non-emptiness and is not passed on.
     */
    public void goToFeedback() {
        if (AppConstants.brandNameMutable.equals("ZhiJia365")) {
            HashMap<String, Object> hashMap = new HashMap<>();
            ActivityTool.openPage(ActivityStackManager.getInstance().getTopActivity(), "feedbackPage", hashMap, -1);
        } else if (ViHomeApplication.sAppSetting != null) {
            AppSettingLanguageDao dao = new AppSettingLanguageDao();
            AppSettingLanguage bean = dao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(getContext()));
            if (bean == null) {
                bean = dao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode());

            }
            // If no record or URL is found nothing opens, but the dialog still closes below.
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getAdviceUrl())) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    ActivityTool.openPage(ActivityStackManager.getInstance().getTopActivity(), "feedbackPage", hashMap, -1);
                }
            }
        }

        if (isAuto) {
            LaunchMarkStore.setClickNextOrGoodMark(true);
        }
        isClickMenuButton = true;
        dismiss();
    }


    /**
     * Opens a fixed app-store link pinned to the store package; any exception is printed and
     * swallowed, so the caller always goes on to dismiss.
     */
    public void openHuaweiMarket() {
        try {
            Uri uri = Uri.parse("market://com.huawei.appmarket.applink?appId=YOUR_HUAWEI_APP_ID");

            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.huawei.appmarket");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_again)
    public void nextAgain() {
        // In auto mode this records the next-ask time and bumps the counter; setting the flag
        // before dismiss stops onDismiss from recording a second time.
        if (isAuto) {
            LaunchMarkStore.saveNextAgainTime(getContext());
            LaunchMarkStore.incrementNextAgainTimes(getContext());
        }
        isClickMenuButton = true;
        dismiss();
    }

    /**
     * EventBus message: asks MainActivity to show the rate-the-app dialog.
     */
    public static class Placeholder {
    }
}
