/*
 * Walks through a phone change from UserPhoneInfoActivity to UserPhoneBindActivity, using the
 * requests the server recorded as evidence. The info page is opened through FlutterSide, and its
 * change button must start the code page after a cmd 49 request. enterCode types the code the
 * server issued for the old phone and hands the code page's result back to its caller by hand. The
 * bind page must then refuse OTHER_PHONE, which addUser registered, with a toast and no code page.
 * For NEW_PHONE it must send cmd 49, take the code, finish with RESULT_OK and send cmd 67, and the
 * local AccountDao row must end up with the new phone.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the account's phone from the phone page: a code to the old phone confirms the user, then
 * the bind page, showing the phone's area code, refuses another account's phone, sends a code to
 * the new phone and, once it is checked, binds it (cmd 67) with the area code.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPhoneBindActivityTest {

    /**
     * Three distinct numbers: the account's current phone, the phone to bind, and one already
     * registered to another user.
     */
    private static final String OLD_PHONE = "13800000001";
    private static final String NEW_PHONE = "13900000002";
    private static final String OTHER_PHONE = "13700000003";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Depth-first search for the first view of type whose text equals text, where a null text
     * matches any view of type; the cast to TextView means a non-null text works only for TextView
     * types such as Button or EditText.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Text of the first TextView under view, used here to read a toast's message.
     */
    private static String text(View view) {
        TextView shown = find(view, TextView.class, null);
        return shown == null ? null : shown.getText().toString();
    }

    /**
     * Scans every received request and keeps the last one with this cmd, so after two code
     * requests it returns the second; returns null when there is none.
     */
    private static JSONObject lastRequest(int cmd) {
        JSONObject found = null;
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == cmd) {
                found = request;
            }
        }
        return found;
    }

    /** Enters the code the server sent to phone on the code page, which then ends with its result. */
    private static void enterCode(Activity caller, Intent identifyIntent, String phone) throws Exception {
        // The code page is built from the caller's intent rather than started, so its result has
        // to be delivered to the caller by hand below.
        assertEquals(UserPhoneIdentifyActivity.class.getName(), identifyIntent.getComponent().getClassName());
        UserPhoneIdentifyActivity identify = Robolectric.buildActivity(UserPhoneIdentifyActivity.class, identifyIntent).setup().get();
        // The only EditText on the code page gets the code the server issued for phone.
        find(identify.findViewById(android.R.id.content), EditText.class, null).setText(StandInHome.server().getCode(phone));
        find(identify.findViewById(android.R.id.content), Button.class, identify.getString(R.string.confirm)).performClick();
        // The code page finishing is taken as the code being accepted.
        assertTrue("the code was not accepted", StandInHome.waitFor(identify::isFinishing));
        // Activities built with Robolectric exchange no results on their own; receiveResult passes
        // the code page's result code and intent to the caller's onActivityResult.
        shadowOf(caller).receiveResult(identifyIntent, shadowOf(identify).getResultCode(), shadowOf(identify).getResultIntent());
    }

    @Test
    public void theNewPhoneGetsACodeAndIsBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInHome.start();
        // Registers OTHER_PHONE as another user's login, the case the bind page must refuse.
        StandInHome.server().addUser(OTHER_PHONE, StandInHome.MD5);
        long now = System.currentTimeMillis();
        // The account row carries OLD_PHONE and area code 86, which the bind page later shows as
        // +86.
        StandInHome.server().addTableRows("account", new JSONArray().put(new JSONObject()
                .put("userId", StandInHome.userId()).put("userName", "Alice").put("email", StandInHome.USER)
                .put("phone", OLD_PHONE).put("areaCode", "86").put("registerType", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());

        // Opens the info page the way the Flutter side asks for it; it comes out as the
        // application's next started activity.
        FlutterSide.openNativePage(UserPhoneInfoActivity.class.getName(), null);
        UserPhoneInfoActivity info = Robolectric.buildActivity(UserPhoneInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(info).clearNextStartedActivities(); // the Flutter page's start of this one
        find(info.findViewById(android.R.id.content), Button.class, info.getString(R.string.user_phone_change)).performClick();
        assertTrue("no code to the old phone", StandInHome.waitFor(() -> shadowOf(info).peekNextStartedActivityForResult() != null));
        // The code request for the old phone carries type 3, and the one for the new phone below
        // carries type 2.
        assertEquals(3, lastRequest(49).getInt("type"));
        enterCode(info, shadowOf(info).getNextStartedActivityForResult().intent, OLD_PHONE);

        // After the code is accepted, the info page starts the bind page with a plain start, not
        // for a result.
        Intent bindIntent = shadowOf(info).getNextStartedActivity();
        assertEquals(UserPhoneBindActivity.class.getName(), bindIntent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(2, bindIntent.getIntExtra("user_bind_type", -1));
        UserPhoneBindActivity bind = Robolectric.buildActivity(UserPhoneBindActivity.class, bindIntent).setup().get();
        assertEquals("+86", ((TextView) bind.findViewById(R.id.tvPhoneHead)).getText().toString());
        shadowOf(bind).clearNextStartedActivities(); // the phone page's start of this one
        // the mistake: another account's phone
        ((EditTextWithCompound) bind.findViewById(R.id.userPhoneEmailEditText)).setText(OTHER_PHONE);
        Button next = find(bind.findViewById(android.R.id.content), Button.class, bind.getString(R.string.next));
        next.performClick();
        // Polls for the refusal toast, whose message is read through text().
        assertTrue("an account's phone was not refused", StandInHome.waitFor(() -> ShadowToast.getLatestToast() != null
                && app.getString(R.string.user_phone_has_bind_tip).equals(text(ShadowToast.getLatestToast().getView()))));
        // No code page may start for a refused phone.
        assertNull(shadowOf(bind).peekNextStartedActivityForResult());

        ((EditTextWithCompound) bind.findViewById(R.id.userPhoneEmailEditText)).setText(NEW_PHONE);
        next.performClick();
        assertTrue("no code to the new phone", StandInHome.waitFor(() -> shadowOf(bind).peekNextStartedActivityForResult() != null));
        // lastRequest now returns the second cmd 49 request, the one for NEW_PHONE.
        assertEquals(NEW_PHONE, lastRequest(49).getString("phone"));
        assertEquals(2, lastRequest(49).getInt("type"));
        assertEquals("86", lastRequest(49).getString("areaCode"));
        enterCode(bind, shadowOf(bind).getNextStartedActivityForResult().intent, NEW_PHONE);

        // The bind page must finish, and it must do so with RESULT_OK.
        assertTrue("the bind did not finish", StandInHome.waitFor(bind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        JSONObject request = lastRequest(67);
        assertNotNull("no bind (cmd 67) reached the server", request);
        assertEquals(NEW_PHONE, request.getString("mobile"));
        assertEquals("86", request.getString("areaCode"));
        // The local row must hold the new phone, not just the request sent to the server.
        assertEquals(NEW_PHONE, AccountDao.getInstance().findByUserId(StandInHome.userId()).getPhone());
    }
}
