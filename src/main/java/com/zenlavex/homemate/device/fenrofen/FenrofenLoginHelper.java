/*
 * Logs in to the camera platform in two steps. requestLoginInfo asks a FenrofenLoginRequest for an
 * account and token, using the current family's country code, phone code and the app language, and
 * a successful answer goes to LoginHelper.login. A failure in the first step goes straight to the
 * caller's LoginResultListener, and LoginHelper reports the second step through that same
 * listener. The constructor sets up everything, region codes included, so requestLoginInfo can be
 * called right after it.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.text.TextUtils;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.fenrofen.FenrofenLoginRequest;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.fenrofen.account.LoginHelper;
import com.zenlavex.fenrofen.account.LoginResultListener;

import java.util.Map;

import region.RegionHelper;

/**
 * 觅睿账号登录：先获取登录信息，再登录觅睿平台
 */
public class FenrofenLoginHelper {
    private LoginResultListener callback;
    private LoginHelper accountManager;

    private Map<String, String> countryCodes;

    private FenrofenLoginRequest loginInfoFetcher;
    private String countryZipCode;
    private String phoneCode;

    public FenrofenLoginHelper(LoginResultListener callback) {
        this.callback = callback;

        // 初始化提供登录信息方法
        initLoginInfoFetcher();

        // 初始化账号管理器
        accountManager = new LoginHelper(callback);

        // Loaded before initCountryAndPhoneCode runs, since that method falls back to this map
        // when no phone code is cached.
        countryCodes = PhoneCodeLoader.getPhoneCodes();

        // 初始化区域代码
        initCountryAndPhoneCode();
    }

    /**
     * Fallback order is the country cached for the current family, then the region default; for
     * the phone code, the value cached for the family, then the upper-cased country looked up in
     * countryCodes; CN and 86 come last. Example: no cached country, region default us and no
     * cached phone code give countryCodes.get("US").
     */
    private void initCountryAndPhoneCode() {
        countryZipCode = FenrofenUtils.getCountrySimpleDesc(FamilyPrefs.getCurrentFamilyId());
        phoneCode = FenrofenUtils.getCountryCode(FamilyPrefs.getCurrentFamilyId());
        if (TextUtils.isEmpty(countryZipCode)) {// 国家简写缓存中没有，取默认区域
            countryZipCode = RegionHelper.getDefaultCountry(ViHomeProApp.getAppContext());
        }
        // 如果没有拿到区号，只能根据国家简写自己转换
        if (TextUtils.isEmpty(phoneCode)) {
            if (CollectionUtil.isNotEmptyMap(countryCodes)) {// 补充没有传递区号的地方
                phoneCode = countryCodes.get(countryZipCode.toUpperCase());
            }
        }
        if (TextUtils.isEmpty(countryZipCode)) {// 国家简写仍然没有的话，默认为中国
            countryZipCode = "CN";
        }
        if (TextUtils.isEmpty(phoneCode)) {// 国家区号仍然没有的话，默认为中国
            phoneCode = "86";
        }
        MyLogger.wlog().i("countryZipCode = " + countryZipCode + "; phoneCode = " + phoneCode);
    }

    private void initLoginInfoFetcher() {
        loginInfoFetcher = new FenrofenLoginRequest() {

            @Override
            public void onLoginResult(int result, String account, String token) {
                // Result 0 with an empty account or token is reported as 1. Any other result is
                // passed on unchanged, with an empty token and no user info.
                super.onLoginResult(result, account, token);
                MyLogger.commLog().i("148获取登录信息，result=" + result);
                if (result == 0) {
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
                        getAccountManager(FenrofenLoginHelper.this).login(account, token);
                    } else {
                        if (getCallback(FenrofenLoginHelper.this) != null) {
                            getCallback(FenrofenLoginHelper.this).onLoginResult(1, "", null);
                        }
                    }
                } else {
                    if (getCallback(FenrofenLoginHelper.this) != null) {
                        getCallback(FenrofenLoginHelper.this).onLoginResult(result, "", null);
                    }
                }
            }
        };
    }

    /**
     * Only starts the first step; the outcome arrives later through onLoginResult.
     */
    public void requestLoginInfo() {
        loginInfoFetcher.requestLogin("1",
                countryZipCode,
                phoneCode,
                CommonUtil2.getLanguageCode(ViHomeProApp.getAppContext()));
    }

    /**
     * Static accessors the anonymous fetcher uses to reach this helper's fields.
     */
    static LoginHelper getAccountManager(FenrofenLoginHelper helper) {
        return helper.accountManager;
    }

    static LoginResultListener getCallback(FenrofenLoginHelper helper) {
        return helper.callback;
    }
}
