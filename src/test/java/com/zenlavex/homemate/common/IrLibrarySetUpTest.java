package com.zenlavex.homemate.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.seldeno.app.data.AcIr;
import com.seldeno.api.GetAcIrByStatus;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.IHttpClient;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import crypto.HmacUtil;

/**
 * The app's start sets up the IR library with the app setting's key, so the magic cube's IR
 * requests (the AC quick control's code lookup) go out signed.
 */
@RunWith(RobolectricTestRunner.class)
public class IrLibrarySetUpTest {

    /** Keeps the parameters of the request instead of sending it. */
    private static class CapturingClient implements IHttpClient {
        Bundle params;

        @Override
        public <T> void get(String url, Bundle params, Type type, HttpCallBack<T> callBack) {
            this.params = params;
        }

        @Override
        public <T> void post(String url, Bundle params, Bundle headers, Type type, HttpCallBack<T> callBack) {
            this.params = params;
        }

        @Override
        public void cancel() {
        }
    }

    @Test
    public void returningUsersStartSignsIrRequestsWithTheStoredKey() throws Exception {
        // A user who agreed to the privacy terms before; the app setting of the last start is stored.
        AppPreferences.saveAppData(RuntimeEnvironment.getApplication());
        AppPreferences.setLaunchPrivacy(0);
        AppPreferences.setFirstUserGuide(false);
        AppSetting setting = new AppSetting();
        setting.setId("setting-1");
        setting.setFactoryId(AppConstants.brandNameMutable);
        setting.setPlatform("Android");
        setting.setXiaoFAuthority("ir-key-1");
        new AppSettingDao().insertOne(setting);

        Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);

        assertEquals("ir-key-1", KookongSDK.getAppKey());
        GetAcIrByStatus request = new GetAcIrByStatus();
        CapturingClient client = new CapturingClient();
        request.setHttpClient(client);
        request.setRid("1234");
        request.request((IRequestResult<AcIr>) null);
        assertNotNull(client.params);
        String sn = client.params.getString("sn");
        assertEquals(HmacUtil.hmacSha1Hex(sn, "ir-key-1"), client.params.getString("sign"));
    }
}
