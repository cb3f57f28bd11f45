package com.zenlavex.homemate.view.custom.pullloadview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

    /** A list inflated inside the layout is watched once: one scroll to its end, one load. */
    @Test
    public void inflatedListLoadsOncePerReachOfItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                item.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        layout.addView(list);
        layout.onFinishInflate();               // as the inflater does after adding the list
        int[] loads = new int[1];
        layout.setOnLoadMoreListener(refreshLayout -> {
            loads[0]++;
            refreshLayout.finishLoadMore();     // a page that is already there
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 500);

        list.scrollBy(0, 5000);                 // to the end of the list

        assertEquals(1, loads[0]);
    }
}
