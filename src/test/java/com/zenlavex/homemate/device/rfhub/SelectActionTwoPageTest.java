package com.zenlavex.homemate.device.rfhub;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The second page of an RF action with several values: a row picked writes its value into its
 * bit field (bits 12 to 15 of value2) in place of the old one, and keeps the other bits.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectActionTwoPageTest {

    @Test
    public void aPickedRowReplacesTheWholeOldField() {
        Action action = new Action();
        action.setCommand("status control");
        // field 8 (its top bit set), temperature and mode bits below it
        action.setValue2((8 << 12) | 0x1A1);
        Intent intent = new Intent().putExtra("action", action);
        Activity page = Robolectric.buildActivity(SelectActionTwoPageActivity.class, intent).setup().get();
        String middle = page.getString(R.string.conditioner_middle);
        LinearLayout rows = page.findViewById(R.id.actionGroup);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof TextView && middle.contentEquals(((TextView) row).getText())) {
                row.performClick();
            }
        }

        Intent result = Shadows.shadowOf(page).getResultIntent();
        int value2 = ((Action) result.getSerializableExtra("action")).getValue2();
        assertEquals(2, (value2 >> 12) & 15);
        assertEquals(0x1A1, value2 & 0xFFF);
    }
}
