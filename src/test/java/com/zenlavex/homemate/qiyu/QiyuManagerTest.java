package com.zenlavex.homemate.qiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qiyukf.unicorn.api.Unicorn;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.ThirdPartySdkInitializer;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.user.store.StoreJsBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Online customer service from a store page: the page's "onlineCustomerService" hands the logged-in
 * user to the service SDK (a stand-in: its chat screen is not in this build); a "family member
 * management" link in the chat opens the store page for it with a fresh access token and the
 * user's family.
 */
@RunWith(RobolectricTestRunner.class)
public class QiyuManagerTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void serviceGetsTheUserAndItsLinkOpensTheMemberPage() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("familyMember", new JSONArray().put(new JSONObject()
                .put("familyUserId", "fu1").put("familyId", StandInHome.FAMILY_ID).put("userId", StandInHome.userId())
                .put("userType", 0).put("registerType", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
        // as the launcher sets the SDKs up on consent
        ThirdPartySdkInitializer.initUnicornSdk();

        Intent store = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        store.putExtra("webURL", "http://127.0.0.1/store");
        StoreActivity page = Robolectric.buildActivity(StoreActivity.class, store).setup().get();
        new StoreJsBridge(page).gotoHmPage(new JSONObject().put("path", "onlineCustomerService").toString());
        StandInHome.idle();
        assertNotNull("the service got no user", Unicorn.getUserInfo());
        assertEquals(StandInHome.userId(), Unicorn.getUserInfo().userId);

        Unicorn.getOptions().onMessageItemClickListener.onURLClicked(page, "http://127.0.0.1/h5/family-member-manage");
        Intent opened = null;
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && opened == null; i++) {
            StandInHome.idle();
            opened = shadowOf(page).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the member page was not opened", opened);
        assertEquals(StoreActivity.class.getName(), opened.getComponent().getClassName());
        String url = opened.getStringExtra("webURL");
        assertTrue(url, url.startsWith("http://127.0.0.1/h5/family-member-manage?language="));
        assertTrue(url, url.contains("&accessToken="));
        assertTrue(url, url.contains("&familyId=" + StandInHome.FAMILY_ID + "&registerType=0"));
    }
}
