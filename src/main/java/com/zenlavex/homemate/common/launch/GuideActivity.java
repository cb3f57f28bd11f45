/*
 * Runs a swipeable introduction built from parallel resource arrays, with one start button whose
 * action depends on the login state, the build region and which social apps are installed. A
 * logged-in start goes straight to the main screen, a third-party start goes through the chosen
 * provider, and anything else goes to the login screen. A third-party login flows from onSuccess2
 * to the verify request and then to onVerifyResult. Code 0 there logs in through LoginManager, and
 * code 58 registers the account, first asking for location permission when the stored country,
 * state or city is missing. Every path ends in handleLoginResult, and authType and thirdAccount
 * are shared across these steps.
 */
package com.zenlavex.homemate.common.launch;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.SHARE_MEDIA;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.model.ThirdRegisterModel;
import com.zenlavex.homemate.model.ThirdVerifyRequest;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginStateListener;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.permission.MultiplePermissionsHandler;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.ThirdPartyAuth;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import com.zenlavex.homemate.device.fenrofen.ViewListPagerAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

// 引导页面
public class GuideActivity extends BaseActivity implements ThirdPartyAuth.AuthCallback, LoginStateListener {

    private ViewPager viewPager;
    /**
     * Recycled at the end of onCreate, so it cannot be read afterwards.
     */
    private TypedArray guideImages;
    private TypedArray guideIndexImages;
    /**
     * Indexed in step with guideImages; guide_title and guide_content need at least as many
     * entries as guide_img, or building the pages throws.
     */
    private String[] guideTitles;
    private String[] guideContents;
    private ImageView authIcon;
    private TextView authNameView;
    private TextView otherLoginView;
    /**
     * Copied from the is_login intent extra; when true, the start button skips authentication and
     * opens the main screen.
     */
    private boolean isLogin = false;

    // 1 = WeChat, 2 = QQ, 3 = Sina Weibo, 0 = none
    private int authType = 0;

    /**
     * Delivers the onSuccess2, onCancel and onFail2 callbacks to this activity and is unregistered
     * in onDestroy.
     */
    private ThirdPartyAuth shareHelper;

    /**
     * Created once in onCreate and reused for each authentication; it must exist before onSuccess2
     * can run.
     */
    private ThirdVerifyRequest thirdAuthTask;

    /**
     * Registration model that also holds the current country, state and city read by the verify
     * callback.
     */
    private ThirdRegisterModel loginTask;
    private MultiplePermissionsHandler permissionHelper;

    /**
     * Set in onSuccess2; loginWithThirdInfo dereferences it, so registration may only start after
     * a successful authentication.
     */
    private ThirdAccount thirdAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);

        viewPager = (ViewPager) findViewById(R.id.guideViewPager);
        authIcon = (ImageView) findViewById(R.id.authIcon);
        authNameView = (TextView) findViewById(R.id.authName);
        otherLoginView = (TextView) findViewById(R.id.otherLogin);
        // The activity handles clicks itself, and onClick dispatches on the view id.
        otherLoginView.setOnClickListener(this);

        guideImages = getResources().obtainTypedArray(R.array.guide_img);
        guideTitles = getResources().getStringArray(R.array.guide_title);
        guideContents = getResources().getStringArray(R.array.guide_content);
        guideIndexImages = getResources().obtainTypedArray(R.array.guide_index_img);

        View getStartBtn = findViewById(R.id.getStart);
        getStartBtn.setOnClickListener(this);
        List<View> viewPagerItems = new ArrayList<>();
        // The page count comes from guide_img, and the title, content and index image are read at
        // the same index i.
        for (int i = 0; i < guideImages.length(); i++) {
            View pageView = View.inflate(this, R.layout.guide_item, null);
            LinearLayout bgGuide = (LinearLayout) pageView.findViewById(R.id.bg_guide);
            TextView titleText = (TextView) pageView.findViewById(R.id.titleTextView);
            TextView contentText = (TextView) pageView.findViewById(R.id.contentTextView);
            bgGuide.setBackgroundDrawable(guideImages.getDrawable(i));
            titleText.setText(guideTitles[i]);
            contentText.setText(guideContents[i]);
            // For non-Chinese locales, the text_big dimension in pixels is divided by
            // scaledDensity because setTextSize(float) expects sp; for example, 36px at a
            // scaledDensity of 2.0 gives 18sp.
            if (!CommonUtil2.isChinese()) {
                float fontScale = getResources().getDisplayMetrics().scaledDensity;
                float bigFont = getResources().getDimension(R.dimen.text_big);
                titleText.setTextSize(bigFont / fontScale);
            }
            ImageView indexImageView = (ImageView) pageView.findViewById(R.id.indexImageView);
            indexImageView.setImageDrawable(guideIndexImages.getDrawable(i));
            viewPagerItems.add(pageView);
        }
        // The drawables have already been taken for every page, so the arrays are released only
        // after the loop.
        guideImages.recycle();
        guideIndexImages.recycle();
        ViewListPagerAdapter viewPagerAdapter = new ViewListPagerAdapter(viewPagerItems);
        viewPager.setAdapter(viewPagerAdapter);
        // Sets isLogin and authType, which onClick reads, so it must run before any click can
        // arrive.
        initAuthButton();

        // Both tasks are built before any authentication can finish, because onSuccess2 and the
        // verify callback call into them.
        createThirdAuthTask();
        createLoginTask();
        AppPreferences.saveAppData(mAppContext);
    }

    /**
     * Picks the start label and authType. An overseas build gets open_now with no third-party
     * login. Otherwise a logged-in user also gets open_now, or else the first installed app is
     * checked in the order WeChat, QQ, Weibo and sets authType to 1, 2 or 3. With none installed,
     * authType stays 0, login_now is shown and the other-login link is hidden.
     */
    private void initAuthButton() {
        shareHelper = new ThirdPartyAuth(this);
        shareHelper.setCallback(this);
        // Read before the region check, so isLogin is set even in an overseas build.
        isLogin = getIntent().getBooleanExtra("is_login", false);
        if (!isOverseasVersion) {

            if (isLogin) {
                authIcon.setVisibility(View.GONE);
                authNameView.setText(R.string.open_now);
                otherLoginView.setVisibility(View.INVISIBLE);
            } else {
                if (AppUtils.isWechatInstalled(mAppContext)) {
                    authType = 1;
                    authIcon.setImageResource(R.drawable.pic_guide_wechat_normal);
                    authNameView.setText(R.string.auth_login_wechat);
                } else if (AppUtils.isQqInstalled(mAppContext)) {
                    authType = 2;
                    authIcon.setImageResource(R.drawable.pic_guide_qq_normal);
                    authNameView.setText(R.string.auth_login_qq);
                } else if (AppUtils.isWeiboInstalled(mAppContext)) {
                    authType = 3;
                    authIcon.setImageResource(R.drawable.pic_guide_sina_normal);
                    authNameView.setText(R.string.auth_login_sina);
                } else {
                    authIcon.setVisibility(View.GONE);
                    authNameView.setText(R.string.login_now);
                    otherLoginView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            authIcon.setVisibility(View.GONE);
            authNameView.setText(R.string.open_now);
            otherLoginView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Registers this activity as the listener before starting the login so that onStateChanged
     * gets the outcome; the third login parameter is passed as null.
     */
    private void loginServer(String thirdUserName, String thirdId) {
        LoginManager.getInstance(mAppContext).addLoginFinishListener(this);
        LoginManager.getInstance(mAppContext).login(LoginParam.getLoginServerParam(thirdUserName, thirdId, null));
    }

    @Override
    public void onStateChanged(int state) {
        // The listener is detached before the result is handled, so one login reports to this
        // screen only once.
        LoginManager.getInstance(mAppContext).removeLoginFinishListener(this);
        LoginManager.getInstance(mAppContext).cancelLogin();
        handleLoginResult(state);
    }

    /**
     * Cancelling authentication leaves the screen unchanged; the progress dialog is only opened
     * later, in onSuccess2.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onFail2() {

    }

    /**
     * Registers with the stored third-party account and the current authType. A result code
     * arrives through onRegisterError, which handles it in handleLoginResult.
     */
    public void loginWithThirdInfo() {
        loginTask.submitRegisterWithLocation(thirdAccount.getThirdUserName(), thirdAccount.getThirdId(), thirdAccount.getToken(),
                authType, thirdAccount.getFile(), thirdAccount.getPhone());
    }

    @Override
    public void onSuccess2(ThirdAccount object) {
        MyLogger.commLog().d("onComplete-thirdAccount:" + object);
        thirdAccount = object;
        String thirdId = thirdAccount.getThirdId();
        // An empty third-party id is treated as an authentication failure. Otherwise a progress
        // dialog is shown and the server verifies the id with the same authType, with the result
        // arriving in onVerifyResult.
        if (!TextUtils.isEmpty(thirdId)) {
            showDialogNow(null, getString(R.string.authing));
            thirdAuthTask.startVerify(thirdId, authType);
        } else {
            ToastUtil.showToast(R.string.auth_fail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void createThirdAuthTask() {
        thirdAuthTask = new ThirdVerifyRequest(mContext) {

            @Override
            public void onVerifyResult(int result, String thirdUserName, String thirdId) {
                // 58: the city of the user is still unknown
                if (result == 58) {
                    // Location permission is requested only when country, state or city is empty.
                    // With all three set, registration starts at once; otherwise the permission
                    // outcome comes back through showPermissionGranted or showPermissionDenied.
                    if (TextUtils.isEmpty(loginTask.getCurrentCountry()) || TextUtils.isEmpty(loginTask.getCurrentState()) || TextUtils.isEmpty(loginTask.getCurrentCity())) {
                        permissionHelper = new MultiplePermissionsHandler(GuideActivity.this, "", "");
                        Dexter.withActivity(GuideActivity.this).withPermissions(LocationPermissionUtils.getLocationPermissions()).withListener(permissionHelper).withErrorListener(new PermissionErrorLogger()).check();
                    } else {
                        loginWithThirdInfo();
                    }
                } else if (result == 0) {
                    // Code 0 means the account is already known, so a normal server login follows.
                    loginServer(thirdUserName, thirdId);
                } else {
                    // Any other code ends the flow here, closing the dialog and showing an error
                    // for that code.
                    GuideActivity.this.dismissDialog();
                    ToastUtil.showErrorToast(result);
                }
            }
        };
    }

    private void createLoginTask() {
        // Anonymous subclass whose only override receives the registration result code.
        loginTask = new ThirdRegisterModel(mContext) {

            @Override
            public void onRegisterError(int result) {
                GuideActivity.this.dismissDialog();
                // The code is passed on unchanged, so a 0 reaching this callback is still handled
                // as success.
                handleLoginResult(result);
            }

        };
    }

    /**
     * Code 0 posts MainEvent(1, true) on the default EventBus, opens MainActivity and finishes
     * this screen; any other code shows an error toast and stays on the guide.
     */
    private void handleLoginResult(int result) {
        dismissDialog();
        if (result == 0) {
            EventBus.getDefault().post(new MainEvent(1, true));
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        } else {
            ToastUtil.showErrorToast(result);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.getStart:
                if (isLogin) {
                    gotoMainPage();
                } else {
                    // Third-party login requires a nonzero authType outside the overseas build, so
                    // authType 0 falls through to the login screen.
                    if (authType == 1 && !isOverseasVersion) {
                        shareHelper.login(SHARE_MEDIA.WEIXIN);
                    } else if (authType == 2 && !isOverseasVersion) {
                        shareHelper.login(SHARE_MEDIA.QQ);
                    } else if (authType == 3 && !isOverseasVersion) {
                        shareHelper.login(SHARE_MEDIA.SINA);
                    } else {
                        gotoLoginPage();
                    }
                }

                break;
            case R.id.otherLogin:
                gotoLoginPage();
                break;
        }
    }

    /**
     * The login_entry and launch extras tell LoginActivity where it was opened from, and finish
     * keeps back navigation from returning to the guide.
     */
    private void gotoLoginPage() {
        Intent intent = new Intent(GuideActivity.this,
                LoginActivity.class);
        intent.putExtra("login_entry", "GuideActivity");
        intent.putExtra("launch", true);
        startActivity(intent);
        finish();
    }

    /**
     * The startApp flag and the source class name are passed to MainActivity before this screen
     * closes.
     */
    private void gotoMainPage() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("startApp", true);
        intent.putExtra("toMainSource", GuideActivity.class.getSimpleName());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener again covers an activity destroyed while a login is still pending.
        LoginManager.getInstance(mAppContext).removeLoginFinishListener(this);
        if (shareHelper != null)
            shareHelper.unregister3();
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        // Only a non-empty permission name continues the pending registration; an empty one does
        // nothing.
        if (!StringUtil2.isEmpty(permissionName)) {
            loginWithThirdInfo();
        }
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
        // Denial closes the progress dialog and shows a tip. Registration is not retried until the user starts again.
        dismissDialog();
        String message = getResources().getString(R.string.location_permission_no_get_tips);
        ToastUtil.showMessage(message);

    }

    @Override
    public void showPermissionRationale(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // Shows the same location tip as a denial but leaves the progress dialog open.
        String message = getResources().getString(R.string.location_permission_no_get_tips);
        ToastUtil.showMessage(message);
    }
}
