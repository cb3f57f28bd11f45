/*
 * Builds a SwipeMenuListView on a Robolectric activity, with a creator that adds two 120-wide
 * buttons, and gives it a two-row ArrayAdapter. It then takes row 1 back as a SwipeMenuLayout,
 * opens it and clicks its second button. The listener records "position:title" strings, so the
 * single expected entry "1:delete" shows that both the row position and the button index came
 * through. After the click the row must be shut, with its content back at zero offset.
 */
package com.zenlavex.homemate.view.custom.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A list row swiped open shows the creator's buttons; tapping one tells the page which row and
 * which button, and the row closes again.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    @Test
    public void tappingAMenuButtonReportsRowAndButtonThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView listView = new SwipeMenuListView(activity);
        // The creator adds two 120-wide items, which together make the 240 that the row reports as
        // its menu width.
        listView.setMenuCreator(menu -> {
            SwipeMenuItem edit = new SwipeMenuItem(activity);
            edit.setTitle("edit");
            edit.setWidth(120);
            menu.addMenuItem(edit);
            SwipeMenuItem delete = new SwipeMenuItem(activity);
            delete.setTitle("delete");
            delete.setWidth(120);
            menu.addMenuItem(delete);
        });
        List<String> clicks = new ArrayList<>();
        listView.setOnMenuItemClickListener((position, menu, index) -> {
            clicks.add(position + ":" + menu.getMenuItems().get(index).getTitle());
            // The listener returns false, and the test still expects the row to be closed after
            // the click.
            return false;
        });
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("scene 1", "scene 2")));

        // The list's adapter hands back each row as a SwipeMenuLayout, so the cast holds; position
        // 1 is the second item and is where the "1" in the recorded click comes from.
        SwipeMenuLayout row = (SwipeMenuLayout) listView.getAdapter().getView(1, null, new FrameLayout(activity));
        assertEquals(240, row.getMenuWidth());
        row.openMenu();
        assertTrue(row.isOpen());
        // An open row slides its content left by the whole menu width: 2 x 120 = 240, hence -240.
        assertEquals(-240f, row.getContentView().getTranslationX(), 0f);

        // Child 1 of the menu view is the second item added, "delete"; clicking child 0 would
        // record "1:edit" instead.
        row.getMenuView().getChildAt(1).performClick();

        assertEquals(Arrays.asList("1:delete"), clicks);
        assertFalse(row.isOpen());
        assertEquals(0f, row.getContentView().getTranslationX(), 0f);
    }
}
