package com.zenlavex.homemate.user;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.DebugActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadserver.LoadServerListener;
import com.zenlavex.homemate.core.load.loadtable.LoadTableController;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.CommonUtil;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.sharedPreferences.VersionCache;
import com.zenlavex.homemate.update.AppDownloadListener;
import com.zenlavex.homemate.update.ZenlavexUpdateAgent;
import com.zenlavex.homemate.update.UpdateDialogHelper;
import com.zenlavex.homemate.update.UpdateHelper;
import com.zenlavex.homemate.update.UpdateInfo;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.SystemInfo;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.Calendar;
import java.util.List;

/**
 * 设置-关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, ZenlavexUpdateAgent.UpdateResultListener, LoadTableController.LoadStateListener, LoadServerListener {

    /**
     * Passed to StoreActivity under the webURL extra key when the filing-number text is tapped.
     */
    private final String beianUrl="https://beian.miit.gov.cn/";

    private TextView versionText;
    private TextView oemGuardianText;
    private RelativeLayout upgradeLayout;
    private TextView upgradeStatusText;
    private TextView icpNumberText;

    /**
     * Last UpdateInfo from onUpdateResult; it is null until the first result arrives, and for null
     * isNewVersionAvailable returns false when the upgrade row is tapped.
     */
    private UpdateInfo updateInfo;
    private ZenlavexUpdateAgent updateAgent;
    private View redPointView;
    private LineView upgradeLine;
    private TextView agreementText;

    /**
     * 0: 未发起升级检查
     * 1: 正在检查升级，并未拿到升级信息
     * 2: 升级检查完成，并拿到权威的升级信息
     */
    private volatile int updateState = 0;

    /**
     * 触发升级检查，此时应该保证网络时通的，不做网络判断
     */
    private void startUpdateCheck() {
        // The state is set to running before the request goes out, so a second tap in the meantime
        // is ignored; with no agent nothing is sent and updateState keeps its value.
        if (updateAgent != null) {
            updateState = 1;
            updateAgent.requestUpdateInfo();
        }
    }

    private String getLicenseText(){
        String licenseTip = getResources().getString(R.string.user_lincense_about);
        // The user_lincense_about template takes three string arguments, filled with the license
        // title, a second resource string and the privacy title; getDoorMagnetBindAgreementTv
        // later finds the first and third by searching the text.
        return String.format( licenseTip,
                getString(R.string.localizable_userlicense),
                getString(R.string.device_set_remote_bind_suiyitie_tips2),
                getString(R.string.Localizable_Privacy));
    }
    /**
     * 用户协议与隐私政策链接显示
     */
    private SpannableString getDoorMagnetBindAgreementTv(String doorLockTipString) {


        String tipBindString1 = getString(R.string.localizable_userlicense);
        String tipBindString2 = getString(R.string.Localizable_Privacy);
        // Positions come from indexOf on the formatted text, so each title must appear verbatim in
        // the template output; a missing title gives -1, setSpan throws, the catch logs it, and
        // the remaining spans in that try block are not applied.
        int index = doorLockTipString.indexOf(tipBindString1);
        int indexLengh=index + tipBindString1.length();
        int index2 = doorLockTipString.indexOf(tipBindString2);
        int index2Length2=index2+ tipBindString2.length();

        SpannableString spanStrEnd = new SpannableString(doorLockTipString);
        try {
            // Each span opens its document through UserProtocolHelper and turns off the default
            // underline, so only the color set below marks the link.
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserProtocolHelper.openUserLicense(AboutActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UserProtocolHelper.openPrivacyPolicy(AboutActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            spanStrEnd.setSpan(clickableSpan1, index, indexLengh,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStrEnd.setSpan(clickableSpan2, index2, index2Length2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }

        try {
            // A non-empty fontColor is parsed as a color string and used for both titles;
            // otherwise the green resource color is used.
            if (!TextUtils.isEmpty(fontColor)) {//设置亮色
                spanStrEnd.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), index, indexLengh,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanStrEnd.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), index2, index2+tipBindString2.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanStrEnd.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), index, indexLengh,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStrEnd.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), index2, index2+tipBindString2.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        } catch (IndexOutOfBoundsException e) {
            MyLogger.commLog().e(e);
        }catch (Resources.NotFoundException e){
            MyLogger.commLog().e(e);
        }


        return spanStrEnd;
    }

    private void initUpdateAgent() {
        // The agent comes from getInstance with the application context, and the listener set here
        // is why onDestroy has to remove it again.
        updateAgent = ZenlavexUpdateAgent.getInstance(mAppContext);
        updateAgent.setUpdateListener(this);
        // The download listener is built on the application context and set statically on the
        // agent class.
        ZenlavexUpdateAgent.setDownloadListener(new AppDownloadListener(mAppContext));
        // When offline, no check starts and updateState stays 0, so the first tap on the upgrade
        // row while online starts one.
        if (NetworkUtil.isNetworkAvailable(mAppContext)) {
            startUpdateCheck();
        }
    }

    private void showAgreementText(){
        agreementText.setText(getDoorMagnetBindAgreementTv(getLicenseText()));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Red point and red text when an update exists, hidden point and gray text otherwise; init
     * calls it with the cached flag and onUpdateResult calls it with the fresh result.
     */
    private void updateUpgradeStatus(boolean hasUpdate) {
        if (hasUpdate) {
            redPointView.setVisibility(View.VISIBLE);
            upgradeStatusText.setText(R.string.about_update_has);
            upgradeStatusText.setTextColor(getResources().getColor(R.color.red));
        } else {
            redPointView.setVisibility(View.GONE);
            upgradeStatusText.setText(R.string.about_update_no);
            upgradeStatusText.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    private void init() {
        versionText = (TextView) findViewById(R.id.versionTextView);
        versionText.setText(CommonUtil.getVersion(this, true));
        versionText.setOnClickListener(this);
        oemGuardianText = (TextView) findViewById(R.id.tv_oem_guardian);

        upgradeLayout = (RelativeLayout) findViewById(R.id.rl_check_app_upgrade);
        upgradeLayout.setOnClickListener(this);
        upgradeStatusText = (TextView) findViewById(R.id.tv_app_upgrade_status);
        redPointView = findViewById(R.id.view_red_point);
        upgradeLine = (LineView) findViewById(R.id.line_upgrade);

        icpNumberText = (TextView) findViewById(R.id.tv_icp_number);
        icpNumberText.setOnClickListener(this);
        updateUpgradeStatus(false);
        upgradeLine.setVisibility(View.GONE);

        if (ViHomeApplication.sAppSetting != null) {
            AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
            // Looks up language settings for the current brand and language, then retries with the
            // English code when nothing matches.
            if (appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(mAppContext)) == null) {
                appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.brandNameMutable, CommonUtil2.getEnglishCode());
            }
        }

        // The row is first painted as no-update and then repainted from the cached VersionCache
        // flag, so the last known result shows before the new check answers.
        boolean isNew = VersionCache.isNewVersion(mAppContext);
        updateUpgradeStatus(isNew);
    }

    @Override
    public void onUpdateResult(int result, UpdateInfo updateInfo) {
        MyLogger.commLog().d("result:" + result + ",updateInfo:" + updateInfo);
        // A result that arrives after the activity is finishing is dropped without touching the
        // views, the state or the cache.
        if (isFinishingOrDestroyed()) {
            MyLogger.kLog().e("isFinishingOrDestroyed");
            return;
        }
        // State 2 lets a later tap on the upgrade row start a fresh check.
        updateState = 2;
        this.updateInfo = updateInfo;
        // A null or inactive result writes false to VersionCache, so the next opening of this
        // screen starts without the red point.
        if (UpdateHelper.isNewVersionAvailable(mAppContext, updateInfo)) {
            VersionCache.setNewVersion(mAppContext, true);
            updateUpgradeStatus(true);
        } else {
            updateUpgradeStatus(false);
            VersionCache.setNewVersion(mAppContext, false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 刷新OEM，反馈信息
     */
    public void refreshOemAndFeedback() {
        // The guardian text is shown for only one brand name; equals is called on
        // brandNameMutable, which must not be null.
        if (AppConstants.brandNameMutable.equals("OEM_Guardian")) {
            oemGuardianText.setVisibility(View.VISIBLE);
        } else {
            oemGuardianText.setVisibility(View.GONE);
        }

        // For non-Chinese languages the method returns right after the brand check.
        if (!CommonUtil2.isChinese()) {
            MyLogger.hlog().d("this phone's language is not CN");
            return;
        }

        try {
            // The stored value is cast to int, so a value of another type throws and is only
            // logged.
            int unreadCount = (int) SPUtils.get(ViHomeProApp.getStaticContext(), "key_feed_unread", 0);
        } catch (Exception e) {
            MyLogger.hlog().e("feedback未读数转换格式错误");
        }
    }

    @Override
    public void onLoadResult(LoadTarget loadTarget, boolean hasData, int result) {
        MyLogger.kLog().d("loadTarget:" + loadTarget
                + ",hasData:" + hasData
                + ",result:" + result);
    }

    @Override
    public void onBarLeftClick(View leftView) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.versionTextView:
                ToastUtil.showMessage(CommonUtil.getVersion(this, true));
                break;
            case R.id.rl_check_app_upgrade:
                if (NetworkUtil.isNetworkAvailable(mAppContext)) {
                    // If an UpdateInfo already shows a newer version, the tap opens the update
                    // dialog instead of checking again.
                    if (UpdateHelper.isNewVersionAvailable(mAppContext, updateInfo)) {
                        UpdateDialogHelper.showUpdateDialog(this, updateInfo);
                    } else if (updateState == 0 || updateState == 2) {
                        MyLogger.kLog().w("检查app升级checkAppUpdateState:" + updateState);
                        startUpdateCheck();
                    } else {
                        MyLogger.kLog().w("正在检查app升级，不做任何操作");
                    }
                } else {
                    ToastUtil.showErrorToast(10319);
                }
                break;
            case R.id.tv_icp_number:
                Intent intent = new Intent(this, StoreActivity.class);
                intent.putExtra("webURL", beianUrl);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarHelper.setStatusBarColorAndDark(this,getResources().getColor(R.color.color_F2F2F7), true);
        updateState = 0;
        // init must run before initUpdateAgent, because onUpdateResult calls updateUpgradeStatus,
        // which needs the views that init finds.
        init();
        initUpdateAgent();

        // Current epoch seconds and the zone and DST offsets are only logged.
        long curT = System.currentTimeMillis() / 1000;
        int t1 = SystemInfo.getZoneOffsetSeconds();
        int t2 = SystemInfo.getDstOffsetSeconds();
        MyLogger.commLog().d("onCreate()-t1:" + t1 + ",t2:" + t2 + ",curT:" + curT);
        refreshOemAndFeedback();
        NavigationBar navigationBar=findViewById(R.id.nb);
        // A long press on the navigation bar opens DebugActivity; returning false leaves the long
        // click unconsumed.
        navigationBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(AboutActivity.this, DebugActivity.class));

                return false;
            }
        });
        TextView copyrightTv = findViewById(R.id.tv_copyright);
        copyrightTv.setVisibility( AppUtils.isZhiJiaBuild() ?View.VISIBLE: View.GONE);
        // 获取当前年份
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // 填充到带有占位符的字符串资源中
        copyrightTv.setText(StringUtils.getString(R.string.copyright, currentYear));
        // Must be assigned before showAgreementText, which sets the spanned text and
        // LinkMovementMethod so the clickable spans receive taps.
        agreementText = (TextView)findViewById(R.id.tv_agree_lincese);
        showAgreementText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateAgent != null) {
            // Removes this activity from the agent so results that arrive after destruction do not
            // call back into it.
            updateAgent.removeUpdateListener(this);
        }
    }

    /**
     * Event-bus handler run on the main thread for each FeedBackEvent; it reruns the brand and
     * feedback refresh.
     */
    public final void onEventMainThread(FeedBackEvent event) {
       refreshOemAndFeedback();
    }

    @Override
    public void onLoadServerFinish(String loadTarget, List<String> familyIds, int result) {
        MyLogger.kLog().d("tableNames:" + familyIds + ",result:" + result);
    }
}
