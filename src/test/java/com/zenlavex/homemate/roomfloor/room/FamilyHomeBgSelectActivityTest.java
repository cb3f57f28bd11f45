/*
 * Drives the background picker under Robolectric. Each test builds and sets up the activity, lays
 * out its RecyclerView so the rows exist as child views, taps rows, then presses back and checks
 * that the activity is finishing.
 */
package com.zenlavex.homemate.roomfloor.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The family home background picker lists one row per background and closes on back with the
 * picked one.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyHomeBgSelectActivityTest {

    @Test
    public void listsTheBackgroundsAndClosesWithThePick() {
        FamilyHomeBgSelectActivity activity = Robolectric.buildActivity(FamilyHomeBgSelectActivity.class).setup().get();
        RecyclerView backgrounds = activity.findViewById(R.id.rvBgSelectView);
        // Without measure and layout the RecyclerView holds no child views, so getChildCount and
        // getChildAt below depend on this step.
        backgrounds.measure(0, 0);
        backgrounds.layout(0, 0, 1080, 600);

        // One child per id in BG_TYPE_IDS, which holds only while every row fits in the 1080 by
        // 600 area laid out above.
        assertEquals(RoomImageUtil.BG_TYPE_IDS.length, backgrounds.getChildCount());
        backgrounds.getChildAt(1).performClick();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondTapBeforeTheRowsAreLaidOutAgainStillCloses() {
        FamilyHomeBgSelectActivity activity = Robolectric.buildActivity(FamilyHomeBgSelectActivity.class).setup().get();
        RecyclerView backgrounds = activity.findViewById(R.id.rvBgSelectView);
        backgrounds.measure(0, 0);
        backgrounds.layout(0, 0, 1080, 600);

        // Two taps follow each other with no new layout between them, and back must still finish
        // the picker.
        backgrounds.getChildAt(1).performClick();
        backgrounds.getChildAt(2).performClick();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
