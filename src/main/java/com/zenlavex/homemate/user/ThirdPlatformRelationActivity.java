/*
 * Hosts a DirectCorrelationPlatformFragment and passes it the web URL and service data from the
 * Intent, plus the app-to-app code, scope and state when it was launched from LaunchActivity.
 * Stored ThirdUserPrefs values are cleared on each creation and written again only when the
 * fragment reports an unbind through onUnbound.
 */
package com.zenlavex.homemate.user;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.user.thirduser.ThirdUserPrefs;

import java.io.Serializable;

import executor2.GsonHolder;

public class ThirdPlatformRelationActivity extends BaseFragmentActivity implements DirectCorrelationPlatformFragment.UnbindCallBack {

    /**
     * Intent extra key for the Serializable service data; the same string is used as the
     * fragment's argument key.
     */
    public static final String EXTRA_SERVICE_KEY = "app_service_key";

    Serializable serviceData;

    String webUrl;

    String webTitle;

    @Override
    protected int getContainerId() {
        return R.id.activity_third_platform_relation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceData = getIntent().getSerializableExtra(EXTRA_SERVICE_KEY);
        webUrl = getIntent().getStringExtra("webURL");
        webTitle = getIntent().getStringExtra("webTitle");
        //先清空数据
        ThirdUserPrefs.clearAppServiceKey();
        ThirdUserPrefs.clearWebTitle();
        ThirdUserPrefs.clearWebUrl();
        // The clearing above runs on every onCreate, including recreation. A restored fragment is
        // reused and only its unbind callback is set again, instead of adding a second copy.
        if (savedInstanceState != null) {
            DirectCorrelationPlatformFragment restoredFragment = (DirectCorrelationPlatformFragment) getSupportFragmentManager()
                    .findFragmentByTag(DirectCorrelationPlatformFragment.class.getSimpleName());
            if (restoredFragment != null) {
                restoredFragment.setUnbindCallBack(this);
                return;
            }
        }
        DirectCorrelationPlatformFragment directFragment = new DirectCorrelationPlatformFragment();
        directFragment.setUnbindCallBack(this);
        Bundle bundle = new Bundle();
        bundle.putString("webURL", webUrl);
        bundle.putSerializable("app_service_key", serviceData);
        String activity_from = getIntent().getStringExtra("activity_from");
        // App-to-app extras are forwarded only when launched from LaunchActivity; webTitle is
        // never handed to the fragment.
        if (!TextUtils.isEmpty(activity_from) && activity_from.equals(LaunchActivity.class.getSimpleName())) {
            String code = getIntent().getStringExtra("AppToAppResult_code");
            String scope = getIntent().getStringExtra("AppToAppResult_scope");
            String state = getIntent().getStringExtra("AppToAppResult_state");

            bundle.putString("AppToAppResult_code", code);
            bundle.putString("AppToAppResult_scope", scope);
            bundle.putString("AppToAppResult_state", state);
            bundle.putString("activity_from", activity_from);
        }
        directFragment.setArguments(bundle);
        // The back-stack entry and tag both use the class's simple name, which is the tag the
        // restore path looks up.
        getSupportFragmentManager().beginTransaction().add(getContainerId(), directFragment, DirectCorrelationPlatformFragment.class.getSimpleName())
                .addToBackStack(DirectCorrelationPlatformFragment.class.getSimpleName())
                .commit();
    }

    /**
     * Service data is stored as Gson JSON. Null or empty values are skipped, so those keys stay
     * empty after the clear in onCreate.
     */
    private void saveThirdUserInfo() {
        if (serviceData != null) {
            ThirdUserPrefs.setAppServiceKey(GsonHolder.getInstance().getGson().toJson(serviceData));
        }
        if (!TextUtils.isEmpty(webTitle)) {
            ThirdUserPrefs.setWebTitle(webTitle);
        }
        if (!TextUtils.isEmpty(webUrl)) {
            ThirdUserPrefs.setWebUrl(webUrl);
        }
    }

    @Override
    public void onUnbound() {
        /*这里存入的是当前服务平台对应账号信息*/
        saveThirdUserInfo();
    }
}
