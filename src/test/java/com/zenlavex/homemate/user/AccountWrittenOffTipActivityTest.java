/*
 * Walks the account write-off from the user page through account safety, the warning page, the
 * email code page and the write-off page. A second test checks that the agree button needs the
 * ticked agreement as well as a loaded page. The server gets an account row and an app setting
 * whose keyParam JSON holds the write-off addresses, and the first test waits for that setting to
 * be saved locally before opening any page. Three helpers find views without ids: text by exact
 * text, editText as the first input field, and nextStarted waits for an activity to start.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Writing off the account from account safety: the warning page (its address from the app
 * settings the server's app info gives) loaded and the agreement ticked, the email code is
 * requested for a write-off (type 6) and checked, and the write-off (cmd 343) confirmed with the
 * dialog's labelled button; the page says the account is written off.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWrittenOffTipActivityTest {

    @After
    public void tearDown() {
        // Runs after each test, including one that fails, so each test stops what its own start
        // brought up.
        StandInHome.stop();
    }

    /**
     * Searches depth first: the view itself, then each child in order. It returns the first
     * TextView whose characters equal text, so buttons match too, and null when none does.
     * contentEquals compares characters, so styled text still matches.
     */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first EditText in depth-first order, or null. The code page relies on its code
     * field being that first input.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each round runs the main thread's queued work and then sleeps 20 ms, for at most WAIT_MS /
     * 20 rounds. It returns the first started intent, or null when none appears in that time.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && started == null; i++) {
            StandInHome.idle();
            started = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        return started;
    }

    @Test
    public void accountIsWrittenOffAfterTheEmailCode() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        // The account's email is StandInHome.USER, so the code request below must carry that
        // address.
        StandInHome.server().addTableRows("account", new JSONArray().put(new JSONObject()
                .put("userId", StandInHome.userId()).put("userName", "Alice").put("email", StandInHome.USER)
                .put("registerType", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // the app settings the server gives the app info read, with the write-off pages' addresses
        StandInHome.server().addTableRows("appSettingLanguage", new JSONArray().put(new JSONObject()
                .put("id", "s1").put("factoryId", AppConstants.brandNameMutable).put("language", "en").put("delFlag", 0)
                .put("keyParam", new JSONObject().put("deleteAccount", new JSONObject()
                        .put("warningUrl", "http://127.0.0.1/warning").put("protocolUrl", "http://127.0.0.1/protocol")).toString())));
        assertEquals(0, StandInHome.login());
        // Stops as soon as the login's app info read has saved the setting under brandNameMutable
        // and English. Otherwise it gives up quietly after WAIT_MS / 20 rounds, and the URL
        // assertion further down catches the missing address.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.brandNameMutable, "en") == null; i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }

        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The settings row has no id used here, so it is found by its label text.
        text(user.findViewById(android.R.id.content), user.getString(R.string.setting)).performClick();
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class,
                shadowOf(user).getNextStartedActivity()).setup().get();
        safe.findViewById(R.id.writtenOffRelativeLayout).performClick();
        Intent tipIntent = shadowOf(safe).getNextStartedActivity();
        assertEquals(AccountWrittenOffTipActivity.class.getName(), tipIntent.getComponent().getClassName());

        AccountWrittenOffTipActivity tip = Robolectric.buildActivity(AccountWrittenOffTipActivity.class, tipIntent).setup().get();
        View agree = tip.findViewById(R.id.agree_btn);
        // The button starts disabled, before the warning page reports that it has loaded.
        assertFalse("the warning page has not loaded", agree.isEnabled());
        WebView page = tip.getmWebViewAgent().getWebView();
        assertEquals("http://127.0.0.1/warning", shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView fetches nothing, so the page's WebViewClient is told by hand that
        // the warning page has finished loading.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1/warning");
        tip.findViewById(R.id.iv_lincese_choice).performClick();
        assertTrue(agree.isEnabled());
        agree.performClick();
        Intent identify = shadowOf(tip).getNextStartedActivity();
        assertEquals(UserEmailIdentifyActivity.class.getName(), identify.getComponent().getClassName());

        UserEmailIdentifyActivity code = Robolectric.buildActivity(UserEmailIdentifyActivity.class, identify).setup().get();
        // The code page sends this request on its own once built; no tap comes before it.
        JSONObject codeRequest = StandInHome.awaitRequest(r -> r.optInt("cmd") == 68);
        assertNotNull("no email code request", codeRequest);
        assertEquals(StandInHome.USER, codeRequest.getString("email"));
        assertEquals(6, codeRequest.getInt("type"));
        // The server hands out the code it issued to that email, so the code is always the right
        // one.
        editText(code.findViewById(android.R.id.content)).setText(StandInHome.server().getCode(StandInHome.USER));
        text(code.findViewById(android.R.id.content), code.getString(R.string.confirm)).performClick();
        // The answer to the code check arrives asynchronously, so this polls instead of reading
        // the started intent once.
        Intent writeOff = nextStarted(code);
        assertNotNull("the code was not accepted", writeOff);
        assertEquals(AccountWrittenOffActivity.class.getName(), writeOff.getComponent().getClassName());
        // A cmd 69 request has gone out by the time the write-off page is started.
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 69));

        AccountWrittenOffActivity done = Robolectric.buildActivity(AccountWrittenOffActivity.class, writeOff).setup().get();
        // The write-off page shows its confirmation dialog during setup; no tap opens it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        View dialogContent = confirm.getWindow().getDecorView();
        assertNotNull("the dialog's not-now button shows no word", text(dialogContent, done.getString(R.string.nextTipButton)));
        text(dialogContent, done.getString(R.string.goButton)).performClick();
        assertNotNull("no write-off request", StandInHome.awaitRequest(r -> r.optInt("cmd") == 343));
        TextView written = done.findViewById(R.id.tvWrittenOff);
        // The confirmation text is set once the write-off's answer arrives, so this polls until it
        // is non-empty or the rounds run out.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && written.getText().length() == 0; i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertEquals(done.getString(R.string.account_writtenOff), written.getText().toString());
        assertEquals(View.VISIBLE, written.getVisibility());
    }

    /**
     * Runs without a login or seeded settings, so it checks only the button's rule: a finished
     * page alone leaves it disabled, and ticking the agreement then enables it.
     */
    @Test
    public void loadedPageAloneDoesNotEnableTheAgreeButton() throws Exception {
        StandInHome.start();
        AccountWrittenOffTipActivity tip = Robolectric.buildActivity(AccountWrittenOffTipActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountWrittenOffTipActivity.class)).setup().get();
        View agree = tip.findViewById(R.id.agree_btn);
        WebView page = tip.getmWebViewAgent().getWebView();
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1/warning");
        assertFalse("the agreement is not ticked", agree.isEnabled());
        tip.findViewById(R.id.iv_lincese_choice).performClick();
        assertTrue(agree.isEnabled());
    }
}
