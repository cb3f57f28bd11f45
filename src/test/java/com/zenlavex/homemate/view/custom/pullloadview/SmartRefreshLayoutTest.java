package com.zenlavex.homemate.view.custom.pullloadview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartRefreshLayoutTest {

    /**
     * The music lists' setup: one load per reach of the list's end while a load runs, none after
     * "no more data", none for a list shorter than a page.
     */
    @Test
    public void loadsNextPageUntilNoMoreData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        layout.setEnableRefresh(false);
        layout.setEnableAutoLoadMore(true);
        layout.setEnableLoadMoreWhenContentNotFull(false);
        int[] loads = new int[1];
        layout.setOnLoadMoreListener(refreshLayout -> loads[0]++);

        layout.onContentReachedEnd(false);      // shorter than a page: nothing
        layout.onContentReachedEnd(true);       // first page end: load
        layout.onContentReachedEnd(true);       // still loading: nothing
        layout.finishLoadMore();
        layout.onContentReachedEnd(true);       // next page
        layout.finishLoadMoreWithNoMoreData();
        layout.onContentReachedEnd(true);       // nothing more

        assertEquals(2, loads[0]);
    }
}
