/*
 * Starts ForceModifyPasswordDialogActivity with or without a safetyLevel extra and presses the
 * dialog's right button. It checks which screen opens, with the extra deciding between the
 * verification step and the direct password change. The shared helper also checks that back does
 * not close the dialog and that the activity stays open after the click.
 */
package com.zenlavex.homemate.common.main.accountSafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.user.UserPasswordChangeActivity;
import com.zenlavex.homemate.user.password.SelectVerificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The forced password change: a dialog that cannot be dismissed; its second button leads to the change. */
@RunWith(RobolectricTestRunner.class)
public class ForceModifyPasswordDialogActivityTest {

    /**
     * A null level leaves the extra out entirely, so the activity falls back to its default; any
     * other value is put in the intent as an int.
     */
    private static String pressChangePassword(Integer safetyLevel) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForceModifyPasswordDialogActivity.class);
        if (safetyLevel != null) intent.putExtra("safetyLevel", safetyLevel);
        ForceModifyPasswordDialogActivity activity =
                Robolectric.buildActivity(ForceModifyPasswordDialogActivity.class, intent).setup().get();
        // The dialog is shown from a posted task, so the looper is drained before ShadowDialog is
        // asked for it.
        shadowOf(Looper.getMainLooper()).idle();

        // getLatestDialog returns the last dialog shown in this test's process, which here can
        // only be the one this activity opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        // Calling onBackPressed on the dialog directly; isShowing staying true proves back is
        // swallowed.
        dialog.onBackPressed();
        assertEquals(true, dialog.isShowing());

        // The right button is a private field of the library's BaseAlertDialog, read by
        // reflection; renaming it in the library breaks this helper with NoSuchFieldException.
        Field right = BaseAlertDialog.class.getDeclaredField("mTvBtnRight");
        right.setAccessible(true);
        TextView button = (TextView) right.get(dialog);
        // The button text is checked first so a change of button order fails here rather than by
        // opening the wrong screen.
        assertEquals(activity.getString(R.string.user_password_chang), button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", next);
        // The activity must not finish after starting the change screen, so the forced dialog is
        // still there on return.
        assertFalse(activity.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void changeGoesThroughVerificationByDefault() throws Exception {
        assertEquals(SelectVerificationActivity.class.getName(), pressChangePassword(null));
    }

    @Test
    public void safetyLevelTwoOpensPasswordChangeDirectly() throws Exception {
        assertEquals(UserPasswordChangeActivity.class.getName(), pressChangePassword(2));
    }
}
