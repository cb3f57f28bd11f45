/*
 * Builds a floor wheel on a bare activity, fills it with three WheelBo floors through an
 * ArrayAdapter, then selects by position and reads back the selected item's id and name. Without
 * an adapter there is no selected item; once one is set, position 0 is selected at once.
 */
package com.zenlavex.homemate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The floor and room wheels of the condition page: the page selects the stored floor, reads the
 * selected WheelBo back, and a position past the end picks the last floor.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void selectionPicksTheItemAndIsClamped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView floorWheel = new WheelView(activity);
        activity.setContentView(floorWheel);
        // Nothing is selected before an adapter is set.
        assertNull(floorWheel.getSelectedItem());

        List<WheelBo> floors = new ArrayList<>();
        for (String name : new String[]{"1F", "2F", "3F"}) {
            WheelBo bo = new WheelBo();
            bo.setId(name);
            bo.setName(name);
            floors.add(bo);
        }
        floorWheel.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, floors));
        assertEquals(0, floorWheel.getSelectedItemPosition());

        floorWheel.setSelection(1);
        assertEquals("2F", ((WheelBo) floorWheel.getSelectedItem()).getId());

        // Seven is past the last index, 2, of three floors, so the selection lands on 2, the "3F"
        // floor.
        floorWheel.setSelection(7);
        assertEquals(2, floorWheel.getSelectedItemPosition());
        assertEquals("3F", ((WheelBo) floorWheel.getSelectedItem()).getName());
    }
}
