/*
 * Turns RecyclerView scroll events into page events for a list that snaps with a SnapHelper. Every
 * scroll and state change is passed straight to the callback. When scrolling settles, the snapped
 * item's position is reported through onPageSelected, once for each new page.
 */
package com.zenlavex.homemate.user.family.album.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class SnapPageScrollListener extends RecyclerView.OnScrollListener {
    private final PageScrollCallback callback;
    private final SnapHelper snapHelper;
    /**
     * Starts as NO_POSITION, so the first idle state always reports a page, even position 0.
     */
    private int lastPosition = RecyclerView.NO_POSITION;

    public SnapPageScrollListener(SnapHelper snapHelper, PageScrollCallback callback) {
        this.snapHelper = snapHelper;
        this.callback = callback;
    }

    public interface PageScrollCallback {
        void notifyScrolled(RecyclerView recyclerView, int dx, int dy);

        void notifyStateChanged(RecyclerView recyclerView, int newState);

        void onPageSelected(int position);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view = snapHelper.findSnapView(layoutManager);
        // When no view is snapped, or there is no layout manager, the position counts as 0.
        int position = view == null || layoutManager == null ? 0 : layoutManager.getPosition(view);
        // Without a callback nothing is reported, and lastPosition is not updated.
        if (this.callback != null) {
            this.callback.notifyStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (lastPosition != position) {
                    lastPosition = position;
                    this.callback.onPageSelected(position);
                }
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (this.callback != null) {
            this.callback.notifyScrolled(recyclerView, dx, dy);
        }
    }
}
