/*
 * Lets the user pick the app language from a list of rows, each a clickable layout with a check
 * icon, and applies the choice from the navigation bar's right button. Clicks only change
 * selectedLanguage and redraw the checks. originalLanguage keeps the code read at entry, and the
 * apply button stays disabled until a different code is chosen. Applying clears the Fenrofen
 * cache, stores the code, logs in again with the saved credentials and starts a token report. The
 * token callback posts the change over EventBus and to Flutter and closes the screen, while a 500
 * ms delayed post calls MainTabHelper.showMyTab.
 */
package com.zenlavex.homemate.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainTabHelper;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.fenrofen.FenrofenCache;
import com.zenlavex.homemate.event.LanguageSettingEvent;
import com.zenlavex.homemate.flutter.message.FlutterFamilyReporter;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginHandler;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.sharedPreferences.AppNamePreferences;
import com.zenlavex.homemate.sharedPreferences.LanguagePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on the base activity for mContext, fontColor and the onClick, onBarLeftClick and
 * onBarRightClick hooks; every language row registers this activity as its click listener.
 */
public class LanguageSettingActivity extends BaseActivity {

    private NavigationBar navigationBar;
    /**
     * One row per offered language. initView binds them, and for one brand it hides the rows whose
     * code is not stored for that brand.
     */
    private RelativeLayout enLayout;
    private RelativeLayout zhLayout;
    private RelativeLayout zhRhkLayout;
    private RelativeLayout jaLayout;
    private RelativeLayout frLayout;
    private RelativeLayout deLayout;
    private RelativeLayout esLayout;
    private RelativeLayout ruLayout;
    private RelativeLayout ptLayout;
    private RelativeLayout ptBrLayout;
    private RelativeLayout viLayout;
    private RelativeLayout koLayout;
    private RelativeLayout csLayout;
    private RelativeLayout trLayout;
    private RelativeLayout arLayout;

    /**
     * Check marks paired with the rows. refreshLanguageSelection hides all of them and then shows
     * at most the one matching selectedLanguage.
     */
    private ImageView zhCheckIcon;
    private ImageView enCheckIcon;
    private ImageView zhRhkCheckIcon;
    private ImageView jaCheckIcon;
    private ImageView frCheckIcon;
    private ImageView deCheckIcon;
    private ImageView esCheckIcon;
    private ImageView ptCheckIcon;
    private ImageView ptBrCheckIcon;
    private ImageView koCheckIcon;
    private ImageView viCheckIcon;
    private ImageView csCheckIcon;
    private ImageView ruCheckIcon;
    private ImageView trCheckIcon;
    private ImageView arCheckIcon;

    private String selectedLanguage; // 用户选中的语言（用于页面展示和选择校验）
    /**
     * Assigned only in initLanguage, so it stays the reference for enabling the apply button
     * however many rows are tapped.
     */
    private String originalLanguage; // 进入页面时的语言

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.color_F2F2F7), true);
        // initView must run first, because initLanguage calls refreshLanguageSelection, which
        // dereferences the icons and navigationBar.
        initView();
        initLanguage();
    }

    /**
     * Leaving this way keeps the old language: nothing is stored until the right button triggers
     * applyLanguageSetting.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 初始化语言
     * 读取当前语言，作为选中的语言和进入页面时的语言
     */
    private void initLanguage() {
        // Both fields start equal, so the first refresh disables the apply button. If the code is
        // empty, the refresh does nothing and the button keeps its layout state.
        selectedLanguage = CommonUtil2.getLanguageCode(mContext);
        originalLanguage = CommonUtil2.getLanguageCode(mContext);
        refreshLanguageSelection();

    }

    /**
     * 应用语言设置
     */
    private void applyLanguageSetting() {
        MyLogger.sLog().d();
        // 1. 清除 Fenrofen 缓存
        FenrofenCache.cache.clear();
        
        // 2. 保存选中的语言
        LanguagePreferences.setLanguage(mContext, selectedLanguage);
        
        // 3. 重新登录，并延迟执行主界面处理
        reloginWithLanguage();
        // The visible progress bar marks an apply in flight; onBarRightClick checks it to refuse
        // another apply until the token callback cancels it.
        navigationBar.showLoadProgressBar();
        // The tab switch fires 500 ms after the requests start, whether or not login or the token
        // report has finished. The no-argument Handler posts to the current thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainTabHelper.showMyTab();
            }
        }, 500);
    }

    /**
     * 重新登录并上报，完成后通知语言变更并关闭页面
     */
    private void reloginWithLanguage() {
            // Stores the app name from the current resources, then rebuilds login parameters from
            // the last user name, that user's stored MD5 password and the current family ID. The
            // login is sent with a remote-only request config.
            AppNamePreferences.setAppName(mContext.getResources().getString(R.string.app_name));
            String username = UserAccountPreferences.getLastLoginUserName(mContext);
            String pwd = UserAccountPreferences.getMd5Password(mContext, username);
            LoginParam param = LoginParam.getLoginServerParam(username, pwd, FamilyHelper.getCurrentFamilyId());
            new LoginHandler(mContext).doLogin(param, RequestConfig.getOnlyRemoteConfig());
            // The token report starts right after login is issued and is not chained to the login
            // result. Only this callback, whatever its result value, posts the language and widget
            // events, syncs Flutter and finishes the activity.
            new TokenReportRequest(mContext) {
                @Override
                public void onTokenReported(int result) {
                    MyLogger.kLog().d("result:" + result);
                    EventBus.getDefault().post(new LanguageSettingEvent(selectedLanguage));
                    EventBus.getDefault().post(new WidgetUpdateEvent(0));
                    // 向 Flutter 侧同步语言变更
                    FlutterFamilyReporter.reportAppLanguageChange(selectedLanguage);
                    // Clears the progress state set in applyLanguageSetting before the screen
                    // closes.
                    if (navigationBar != null) {
                        navigationBar.cancelLoadProgressBar();
                    }
                    LanguageSettingActivity.this.finish();
                }
            }.startReport();
    }

    /**
     * 刷新语言选择状态：
     * 通过 selectedLanguage（用户选中的语言）判断哪个选项被选中
     */
    private void refreshLanguageSelection() {
        // When StringUtil2.isEmpty reports the code empty, nothing is redrawn, so the icons and
        // the apply button keep their previous state.
        if (!StringUtil2.isEmpty(selectedLanguage)) {
            // 隐藏所有选中图标
            zhCheckIcon.setVisibility(View.GONE);
            enCheckIcon.setVisibility(View.GONE);
            zhRhkCheckIcon.setVisibility(View.GONE);
            jaCheckIcon.setVisibility(View.GONE);
            frCheckIcon.setVisibility(View.GONE);
            deCheckIcon.setVisibility(View.GONE);
            esCheckIcon.setVisibility(View.GONE);
            ptCheckIcon.setVisibility(View.GONE);
            ptBrCheckIcon.setVisibility(View.GONE);
            koCheckIcon.setVisibility(View.GONE);
            viCheckIcon.setVisibility(View.GONE);
            csCheckIcon.setVisibility(View.GONE);
            ruCheckIcon.setVisibility(View.GONE);
            trCheckIcon.setVisibility(View.GONE);
            arCheckIcon.setVisibility(View.GONE);

            // 根据当前选中的选项，显示对应的选中图标
            switch (selectedLanguage) {
                // These codes must match the strings onClick assigns and the keys of initView's
                // layoutMap; a code with no case leaves every check hidden. For example, the
                // zh_rhk row stores zh_TW, so it is matched here as zh_TW, not zh.
                case "zh":
                    zhCheckIcon.setVisibility(View.VISIBLE);
                    break;
                case "en":
                    enCheckIcon.setVisibility(View.VISIBLE);
                    break;
                case "zh_TW":
                    zhRhkCheckIcon.setVisibility(View.VISIBLE);
                    break;
                case "ja":
                    jaCheckIcon.setVisibility(View.VISIBLE);
                    break;
                case "fr":
                    frCheckIcon.setVisibility(View.VISIBLE);
                    break;
                case "de":
                    deCheckIcon.setVisibility(View.VISIBLE);
                    break;
                case "es":
                    esCheckIcon.setVisibility(View.VISIBLE);
                    break;
                case "pt":
                    ptCheckIcon.setVisibility(View.VISIBLE);
                    break;
                case "pt_BR":
                    ptBrCheckIcon.setVisibility(View.VISIBLE);
                    break;
                case "ko":
                    koCheckIcon.setVisibility(View.VISIBLE);
                    break;
                case "vi_VN":
                    viCheckIcon.setVisibility(View.VISIBLE);
                    break;
                case "cs_CZ":
                    csCheckIcon.setVisibility(View.VISIBLE);
                    break;
                case "ru":
                    ruCheckIcon.setVisibility(View.VISIBLE);
                    break;
                case "tr_TR":
                    trCheckIcon.setVisibility(View.VISIBLE);
                    break;
                case "ar":
                    arCheckIcon.setVisibility(View.VISIBLE);
                    break;
            }

            // 设置右侧文字按钮状态：仅当 originalLanguage（进入时的语言）和 selectedLanguage（选中的语言）一致时禁用
            if (!StringUtil2.isEmpty(originalLanguage) && originalLanguage.equals(selectedLanguage)) {
                navigationBar.setRightTextViewEnable(false);
                navigationBar.setRightTextColor(getResources().getColor(R.color.gray));
            } else {
                navigationBar.setRightTextViewEnable(true);
                // The enabled colour comes from the base class's fontColor string;
                // Color.parseColor throws IllegalArgumentException if that string is not a colour
                // it can parse.
                navigationBar.setRightTextColor(Color.parseColor(fontColor));
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Each cast assumes the view with that ID in activity_language_setting has the matching
        // type, or it throws ClassCastException.
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);

        zhLayout = (RelativeLayout) findViewById(R.id.rl_set_language_zh);
        enLayout = (RelativeLayout) findViewById(R.id.rl_set_language_en);
        zhRhkLayout = (RelativeLayout) findViewById(R.id.rl_set_language_zh_rhk);
        jaLayout = (RelativeLayout) findViewById(R.id.rl_set_language_ja);
        frLayout = (RelativeLayout) findViewById(R.id.rl_set_language_fr);
        deLayout = (RelativeLayout) findViewById(R.id.rl_set_language_de);
        esLayout = (RelativeLayout) findViewById(R.id.rl_set_language_es);
        ptLayout = (RelativeLayout) findViewById(R.id.rl_set_language_pt);
        ptBrLayout = (RelativeLayout) findViewById(R.id.rl_set_language_pt_br);
        koLayout = (RelativeLayout) findViewById(R.id.rl_set_language_ko);
        viLayout = (RelativeLayout) findViewById(R.id.rl_set_language_vi);
        csLayout = (RelativeLayout) findViewById(R.id.rl_set_language_cs);
        ruLayout = (RelativeLayout) findViewById(R.id.rl_set_language_ru);
        trLayout = (RelativeLayout) findViewById(R.id.rl_set_language_tr);
        arLayout = (RelativeLayout) findViewById(R.id.rl_set_language_ar);

        zhCheckIcon = (ImageView) findViewById(R.id.iv_set_language_zh);
        enCheckIcon = (ImageView) findViewById(R.id.iv_set_language_en);
        zhRhkCheckIcon = (ImageView) findViewById(R.id.iv_set_language_zh_rhk);
        jaCheckIcon = (ImageView) findViewById(R.id.iv_set_language_ja);
        frCheckIcon = (ImageView) findViewById(R.id.iv_set_language_fr);
        deCheckIcon = (ImageView) findViewById(R.id.iv_set_language_de);
        esCheckIcon = (ImageView) findViewById(R.id.iv_set_language_es);
        ptCheckIcon = (ImageView) findViewById(R.id.iv_set_language_pt);
        ptBrCheckIcon = (ImageView) findViewById(R.id.iv_set_language_pt_br);
        koCheckIcon = (ImageView) findViewById(R.id.iv_set_language_ko);
        viCheckIcon = (ImageView) findViewById(R.id.iv_set_language_vi);
        csCheckIcon = (ImageView) findViewById(R.id.iv_set_language_cs);
        ruCheckIcon = (ImageView) findViewById(R.id.iv_set_language_ru);
        trCheckIcon = (ImageView) findViewById(R.id.iv_set_language_tr);
        arCheckIcon = (ImageView) findViewById(R.id.iv_set_language_ar);

        // Clicks from every row reach onClick, which maps the row ID to a language code.
        zhLayout.setOnClickListener(this);
        enLayout.setOnClickListener(this);
        zhRhkLayout.setOnClickListener(this);
        jaLayout.setOnClickListener(this);
        frLayout.setOnClickListener(this);
        deLayout.setOnClickListener(this);
        esLayout.setOnClickListener(this);
        ptLayout.setOnClickListener(this);
        ptBrLayout.setOnClickListener(this);
        koLayout.setOnClickListener(this);
        viLayout.setOnClickListener(this);
        csLayout.setOnClickListener(this);
        ruLayout.setOnClickListener(this);
        trLayout.setOnClickListener(this);
        arLayout.setOnClickListener(this);

        // Only for this brand value is row visibility filtered by the stored language table; other
        // brands keep the visibility the layout defines.
        if (AppConstants.brandNameMutable.equals("OEM_SaimonZ")){

            // Keys use the same spellings as onClick and refreshLanguageSelection. A stored
            // language must match exactly to show its row, e.g. vi_VN rather than vi.
            Map<String, View> layoutMap = new HashMap<>();
            layoutMap.put("zh", zhLayout);
            layoutMap.put("en", enLayout);
            layoutMap.put("zh_TW", zhRhkLayout);
            layoutMap.put("ja", jaLayout);
            layoutMap.put("fr", frLayout);
            layoutMap.put("de", deLayout);
            layoutMap.put("es", esLayout);
            layoutMap.put("pt", ptLayout);
            layoutMap.put("pt_BR", ptBrLayout);
            layoutMap.put("ko", koLayout);
            layoutMap.put("vi_VN", viLayout);
            layoutMap.put("cs_CZ", csLayout);
            layoutMap.put("ru", ruLayout);
            layoutMap.put("tr_TR", trLayout);
            layoutMap.put("ar", arLayout);

            AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
            // A null result leaves every row as laid out; an empty list hides all fifteen rows,
            // and the divider scan then finds no visible row.
            List<AppSettingLanguage> list = appSettingLanguageDao.listByFactoryId(AppConstants.brandNameMutable);
            if (list != null) {
                List<String> languageList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    languageList.add(list.get(i).getLanguage());
                }

                // Each key is set independently, so HashMap iteration order does not affect the
                // result.
                for (String key : layoutMap.keySet()) {
                    ViewGroup layout = (ViewGroup) layoutMap.get(key);
                    layout.setVisibility(languageList.contains(key) ? View.VISIBLE : View.GONE);
                }

                // 隐藏最后一个可见语言项的分隔线
                ViewGroup languageLayout = (LinearLayout) findViewById(R.id.languageLayout);
                // Scans children from the last down to index 1 and stops at the first visible one;
                // index 0 is not examined. Every child is cast to ViewGroup, and a visible row
                // with exactly three children is taken to hold its divider at index 2. Example: if
                // the last two children are hidden, the third from last is the one whose divider
                // is hidden.
                int childCount = languageLayout.getChildCount();
                for (int i = childCount - 1; i > 0; i--) {
                    ViewGroup view = (ViewGroup) languageLayout.getChildAt(i);
                    if (view.getVisibility() == View.VISIBLE) {
                        if(view.getChildCount() == 3) {
                            view.getChildAt(2).setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        }

    }

    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        // Taps within 1000 ms of the previous one, as ClickUtil measures it, are ignored. A tap
        // while the progress bar shows is also ignored, so a second apply does not start while one
        // is running.
        if (!ClickUtil.isFastClickWithin(1000)) {
            if (navigationBar != null && !navigationBar.isLoadProgressBarShowing()) {
                applyLanguageSetting();
            }
        }
    }

    /**
     * 点击语言选项
     * 点击后更新 selectedLanguage，并通过 refreshLanguageSelection() 刷新选中状态
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only changes the selection; nothing is saved here. An ID without a case keeps the
        // previous code but still refreshes the checks and button.
        switch (v.getId()) {
            case R.id.rl_set_language_zh:
                selectedLanguage = "zh";
                break;
            case R.id.rl_set_language_en:
                selectedLanguage = "en";
                break;
            case R.id.rl_set_language_zh_rhk:
                selectedLanguage = "zh_TW";
                break;
            case R.id.rl_set_language_ja:
                selectedLanguage = "ja";
                break;
            case R.id.rl_set_language_fr:
                selectedLanguage = "fr";
                break;
            case R.id.rl_set_language_de:
                selectedLanguage = "de";
                break;
            case R.id.rl_set_language_es:
                selectedLanguage = "es";
                break;
            case R.id.rl_set_language_pt:
                selectedLanguage = "pt";
                break;
            case R.id.rl_set_language_pt_br:
                selectedLanguage = "pt_BR";
                break;
            case R.id.rl_set_language_ko:
                selectedLanguage = "ko";
                break;
            case R.id.rl_set_language_vi:
                selectedLanguage = "vi_VN";
                break;
            case R.id.rl_set_language_cs:
                selectedLanguage = "cs_CZ";
                break;
            case R.id.rl_set_language_ru:
                selectedLanguage = "ru";
                break;
            case R.id.rl_set_language_tr:
                selectedLanguage = "tr_TR";
                break;
            case R.id.rl_set_language_ar:
                selectedLanguage = "ar";
                break;
        }
        // 更新选中状态
        refreshLanguageSelection();
    }


}
