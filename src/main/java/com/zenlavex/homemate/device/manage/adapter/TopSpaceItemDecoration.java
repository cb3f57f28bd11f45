/*
 * Adds topOffset pixels of space above the first adapter item of a RecyclerView and leaves every
 * other item with the base offsets.
 */
package com.zenlavex.homemate.device.manage.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TopSpaceItemDecoration  extends RecyclerView.ItemDecoration {

    int topOffset;

    public TopSpaceItemDecoration(int topSpace){
        this.topOffset = topSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // getChildAdapterPosition returns -1 for a view that has no adapter position, so such a
        // view gets no extra space.
        if (parent.getChildAdapterPosition(view)==0){
            outRect.top = topOffset;
        }
    }
}
