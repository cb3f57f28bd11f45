/*
 * Builds EditTextWithCompound directly on a bare activity and drives it only by changing its text,
 * as typing or pasting would. The first test records every listener call in order, so it checks
 * both which events fire and that none fire while the rightful state stays the same. The other two
 * turn the filter and restriction off, so the blanks in the saved passwords stay as set.
 */
package com.zenlavex.homemate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenlavex.homemate.view.custom.EditTextWithCompound;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The login page's phone input enables "next" only for a whole phone number; the Wi-Fi password
 * input keeps a saved password only as a whole.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTextWithCompoundTest {

    @Test
    public void phoneInputTurnsRightfulAtAWholeNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditTextWithCompound input = new EditTextWithCompound(activity);
        input.setType(EditTextWithCompound.TYPE_PHONE);
        // With a minimum of eleven, ten digits are still not rightful.
        input.setMinLength(11);
        List<String> heard = new ArrayList<>();
        input.setOnInputListener(new EditTextWithCompound.OnInputListener() {
            @Override
            public void onRightful(EditTextWithCompound editText) {
                heard.add("rightful");
            }

            @Override
            public void onUnlawful(EditTextWithCompound editText) {
                heard.add("unlawful");
            }

            @Override
            public void onClearText(EditTextWithCompound editText) {
                heard.add("clear");
            }
        });

        input.setText("1381234567");
        assertFalse(input.isRightful());
        // Staying not rightful from empty to ten digits reports nothing; a report comes only when
        // the state changes.
        assertTrue(heard.isEmpty());
        input.append("8");
        // The eleventh digit reaches the minimum, which fires onRightful.
        assertTrue(input.isRightful());
        // Replacing the whole text as a paste would; the blank is dropped, leaving seven digits,
        // below the minimum, so onUnlawful fires.
        input.getText().replace(0, input.length(), "138 1234");
        // Blanks are refused as they are typed.
        assertEquals("1381234", input.getText().toString());
        assertFalse(input.isRightful());
        assertEquals("[rightful, unlawful]", heard.toString());
    }

    @Test
    public void savedPasswordIsClearedWholeOnTheFirstEdit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditTextWithCompound input = new EditTextWithCompound(activity);
        input.isNeedFilter(false);
        input.setNeedRestrict(false);
        boolean[] cleared = {false};
        input.setOnIntactClearListener(() -> cleared[0] = true);

        input.setIntactText("s3cret pwd");
        assertEquals("s3cret pwd", input.getText().toString());
        // Removing one character counts as the first edit of the saved text: the whole text goes
        // and the clear listener is told.
        input.getText().delete(9, 10);
        assertTrue(cleared[0]);
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aSecondSavedPasswordReplacesTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditTextWithCompound input = new EditTextWithCompound(activity);
        input.isNeedFilter(false);
        input.setNeedRestrict(false);

        input.setIntactText("home wifi");
        // The second saved password replaces the first whole rather than being added to it.
        input.setIntactText("office wifi 5G");
        assertEquals("office wifi 5G", input.getText().toString());
        // The cursor sits after the last of the 14 characters.
        assertEquals(14, input.getSelectionEnd());
    }
}
