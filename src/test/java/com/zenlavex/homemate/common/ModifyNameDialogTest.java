/*
 * Each test shows a ModifyNameDialog in a bare FragmentActivity and enters a name. show commits
 * the dialog and returns its AlertDialog. enter finds the EditText by walking the window's view
 * tree, types the name, taps the positive button and runs the main looper. The callback writes
 * into result, so each test checks both the delivered name and whether the dialog is still
 * showing.
 */
package com.zenlavex.homemate.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Renaming (device, group, family, scene): the name is trimmed, must fit the length limit and not
 * be a name already taken; only then it reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyNameDialogTest {

    /**
     * This is a one-element array so the callback lambda can write to it. It stays null until a
     * name is delivered, and JUnit gives each test method a new instance.
     */
    private final String[] result = new String[1];

    private AlertDialog show(ModifyNameDialog dialog) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog.show(activity.getSupportFragmentManager(), "rename");
        // Running the looper lets the fragment transaction commit, so getDialog has a dialog to
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) dialog.getDialog();
    }

    private void enter(AlertDialog dialog, String name) {
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The search is depth-first in child order and returns the first EditText found, or null if
     * the tree has none.
     */
    private static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void validNameIsTrimmedAndDelivered() {
        // With a limit of 16, the entry "  Desk lamp " trims to "Desk lamp", which has 9
        // characters and fits.
        ModifyNameDialog dialog = new ModifyNameDialog(null, NameType.device, 16, "Name", "Lamp", name -> result[0] = name);
        AlertDialog alert = show(dialog);

        enter(alert, "  Desk lamp ");

        assertEquals("Desk lamp", result[0]);
        // A valid name also dismisses the dialog.
        assertTrue(!alert.isShowing());
    }

    @Test
    public void takenOrEmptyNameKeepsDialogOpen() {
        ModifyNameDialog dialog = new ModifyNameDialog(null, NameType.deviceGroup, 10, "Name", "Lights", name -> result[0] = name);
        AlertDialog alert = show(dialog);
        // "Kitchen" has 7 characters and fits the limit of 10, so only the taken-name rule can
        // reject it; "   " trims to an empty name.
        dialog.setExistingNames(Arrays.asList("Kitchen"));

        enter(alert, "Kitchen");
        enter(alert, "   ");

        // result is still null, which shows that neither rejected entry reached the callback.
        assertNull(result[0]);
        assertTrue(alert.isShowing());
    }
}
