/*
 * Tests HomeMateEntryActivity and HomeMateEntryPresenter against StandInHome after login. entry
 * builds the launching intent, with only the source varying between calls. The first test checks
 * routing by source, the bind button's cmd 122 request and the return to PARTNER_APP_PACKAGE. It
 * then removes the local third-party row and logs in again to see the row restored. The second
 * test runs the presenter's init directly with a no-op view and reads the cmd 252 request it
 * sends.
 */
package com.zenlavex.homemate.hmapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.model.account.RegisterTypeQuery;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * App-to-app auth: the partner app opens the entry with its bind parameter and access token; the
 * logged-in user binds the partner's account, which the stand-in server keeps (a new login brings
 * it back), and goes back to the partner app. A parameter of an unknown source leads to the launch
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMateEntryActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    private static Intent entry(String source) throws Exception {
        // openid, nickname and the token are the values the bind request is later checked against;
        // head_img_url is empty and family_id is the seeded family.
        JSONObject parameter = new JSONObject().put("homemate_view", "bind").put("source", source)
                .put("openid", "open0001").put("nickname", "Bee").put("application_id", "app0001")
                .put("head_img_url", "").put("family_id", StandInHome.FAMILY_ID);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMateEntryActivity.class);
        intent.putExtra(HomeMateEntryActivity.PARAMETER_KEY, parameter.toString());
        intent.putExtra(HomeMateEntryActivity.ACCESS_TOKEN_KEY, "token0001");
        return intent;
    }

    @Test
    public void theLoggedInUserBindsThePartnersAccount() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());

        // "other" is not APP_SOURCE_PARTNER, so the entry hands off to LaunchActivity instead of
        // showing the bind screen.
        HomeMateEntryActivity unknown = Robolectric.buildActivity(HomeMateEntryActivity.class, entry("other")).setup().get();
        assertEquals(LaunchActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());

        HomeMateEntryActivity activity = Robolectric.buildActivity(HomeMateEntryActivity.class,
                entry(HomeMateEntryActivity.APP_SOURCE_PARTNER)).setup().get();
        StandInHome.idle();
        // tv_current_user and btn_bind are read as fields, so they must stay reachable from this
        // package.
        assertEquals(StandInHome.USER, activity.tv_current_user.getText().toString());
        activity.btn_bind.performClick();

        // bound: back to the partner app
        assertTrue("no return to the partner app", StandInHome.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(HomeMateEntryActivity.PARTNER_APP_PACKAGE,
                shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        JSONObject bind = null;
        // The loop keeps the last cmd 122 request received, so a repeated bind would be the one
        // checked.
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == 122) {
                bind = request;
            }
        }
        assertEquals(StandInHome.USER, bind.getString("userId"));
        assertEquals("Bee", bind.getString("thirdUserName"));
        assertEquals("open0001", bind.getString("thirdId"));
        assertEquals("token0001", bind.getString("token"));
        // The same register type 9 is looked up after the second login.
        assertEquals(9, bind.getInt("registerType"));

        // a new login, on a phone that holds no third-party account: the server's row brings the bind back
        new ThirdAccountDao().deleteByThirdId("open0001");
        assertEquals(0, StandInHome.login());
        assertTrue(StandInHome.waitFor(() -> new ThirdAccountDao().getByThirdIdAndRegisterType("open0001", 9) != null));
        // The restored row must belong to the user now logged in.
        assertEquals(StandInHome.userId(), new ThirdAccountDao().getByThirdIdAndRegisterType("open0001", 9).getUserId());
    }

    @Test
    public void theEntryPresenterAsksTheRegisterTypeOfAnEmailAccountAsAnEmail() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());

        // The view's callbacks are empty: only the request init sends is checked, not what the
        // presenter shows.
        new HomeMateEntryPresenter(RuntimeEnvironment.getApplication(), new HomeMateEntryContract.HomeMateeEntryView() {
            public void onRefreshView(List<ThirdAccount> thirdAccounts) { }
            public void onRefreshCurrentUser(ThirdAccount thirdAccount, boolean isBoundToOther) { }
            public void toLoginView() { }
            public void onBindSuccess(ThirdAccount thirdAccount) { }
            public void onBindFail(int result) { }
        }).init(new Intent(), null);

        // accountArr's first entry carries the logged-in user name, and its accountType must be
        // TYPE_EMAIL for that name.
        JSONObject query = StandInHome.awaitRequest(request -> request.optInt("cmd") == 252);
        JSONObject account = query.getJSONArray("accountArr").getJSONObject(0);
        assertEquals(StandInHome.USER, account.getString("userName"));
        assertEquals(RegisterTypeQuery.TYPE_EMAIL, account.getInt("accountType"));
    }
}
