/*
 * Builds a record list page by stacking the list and the mask in one FrameLayout and handing both
 * to the controller, whose refresh and load-more listeners only append to calls. Each test feeds
 * the states in the order a fragment would after its requests, a refreshing state and then a
 * result, and checks the views' visibility together with the exact order of callbacks.
 */
package com.zenlavex.homemate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController.ListViewState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A record list page (security records, lock records) as its fragments drive it: the controller
 * starts the refresh, covers an empty list with the error or empty mask, and offers more rows
 * through the footer.
 */
@RunWith(RobolectricTestRunner.class)
public class PullListMaskControllerTest {
    /**
     * Rebuilt for each test by setUp, so no state carries over between tests.
     */
    private PinnedSectionListView listView;
    private ErrorMaskView maskView;
    private PullListMaskController controller;
    /**
     * Every refresh and load-more callback, in the order the controller made it.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        listView = new PinnedSectionListView(activity);
        maskView = new ErrorMaskView(activity);
        root.addView(listView);
        root.addView(maskView);
        // Attaching the hierarchy to the activity lets visibility and clicks behave as they would
        // on screen.
        activity.setContentView(root);
        controller = new PullListMaskController(listView, maskView);
        controller.setOnRefreshListener(() -> calls.add("refresh"));
        controller.setOnLoadMoreListener(() -> calls.add("more"));
    }

    @Test
    public void failedFirstLoadShowsErrorAndATapRetries() {
        controller.showViewStatus(ListViewState.LIST_REFRESHING_AND_REFRESH);
        // A second refreshing state while one is running doesn't call refresh again, so one
        // "refresh" is recorded.
        controller.showViewStatus(ListViewState.LIST_REFRESHING_AND_REFRESH);
        assertEquals(Arrays.asList("refresh"), calls);

        // With nothing in the list, a failure hides the list and shows the mask in its error form.
        controller.showViewStatus(ListViewState.LIST_REFRESH_FAIL);
        assertEquals(View.VISIBLE, maskView.getVisibility());
        assertEquals(View.GONE, listView.getVisibility());
        assertTrue(maskView.isShowingError());

        // A tap on the error mask retries by calling the refresh listener.
        maskView.performClick();
        assertEquals(Arrays.asList("refresh", "refresh"), calls);

        // The empty state shows the given message and not the error form; a tap on it calls
        // nothing, so calls stays at two.
        controller.showViewStatus(ListViewState.EMPTY_BLANK, "No records");
        assertEquals("No records", maskView.getMessage().toString());
        assertFalse(maskView.isShowingError());
        maskView.performClick();
        assertEquals(2, calls.size());
    }

    @Test
    public void rowsWithMoreOfferTheFooterOnceUntilTheLoadEnds() {
        // Two rows make the list non-empty, which changes how the later failure is shown.
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b")));
        controller.showViewStatus(ListViewState.LIST_REFRESHING_AND_REFRESH);
        // A result that has more keeps the list visible and the mask hidden.
        controller.showViewStatus(ListViewState.PULL_DOWN_LIST_HAS_MORE);
        assertEquals(View.GONE, maskView.getVisibility());
        assertEquals(View.VISIBLE, listView.getVisibility());

        listView.loadMore();
        // This load arrives while the first one is still running, so only one "more" is recorded.
        listView.loadMore();
        assertEquals(Arrays.asList("refresh", "more"), calls);

        // After "no more", reaching the footer no longer calls the load-more listener.
        controller.showViewStatus(ListViewState.LIST_NO_MORE);
        listView.loadMore();
        assertEquals(2, calls.size());

        // A failure with rows on screen keeps the rows.
        controller.showViewStatus(ListViewState.LIST_REFRESH_FAIL);
        assertEquals(View.VISIBLE, listView.getVisibility());
        assertEquals(View.GONE, maskView.getVisibility());
    }
}
