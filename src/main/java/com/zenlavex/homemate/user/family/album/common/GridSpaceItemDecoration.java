/*
 * Adds even 2dp gaps around items in a RecyclerView laid out by a GridLayoutManager; any other
 * layout manager fails the cast.
 */
package com.zenlavex.homemate.user.family.album.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

import java.util.Objects;

/**
 * 九宫格的分割div
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = Objects.requireNonNull(layoutManager).getSpanCount();
        int spacing = SizeUtils.dp2px(2.0F); // 可根据实际需求调整间距大小
        int spanIndex = layoutParams.getSpanIndex(); // 获取当前项目在行中的位置
        int spanSize = layoutParams.getSpanSize(); // 获取项目跨列数
        // Despite its name, column holds the row (span group) index. Only row 0 gets a top gap, so
        // the gaps between rows come from bottom offsets alone.
        int column = layoutManager.getSpanSizeLookup().getSpanGroupIndex(parent.getChildAdapterPosition(view), spanCount);

        // 如果这是第一行项目，设置顶部间距
        if (column == 0) {
            outRect.top = spacing;
        }
        // 设置底部间距
        outRect.bottom = spacing; // 可根据需要修改为其他值


        // 如果项目跨列数等于总列数（即满行显示）
        if (spanSize == spanCount) {
            // 设置左右间距为 0，使项目紧靠 RecyclerView 的左右边缘
            outRect.left = 0;
            outRect.right = 0;
        } else {
            // 根据项目在行中的位置计算左间距权重
            float totalSpan = (float) spanCount;
            // Spreads the gaps so every item gives up the same width. E.g. with 3 spans and 6px
            // spacing, left/right come out as 6/2, 4/4 and 2/6. The inner gaps are then 2+4 and
            // 4+2, both 6, the outer edges are 6, and each item gives up 8.
            float leftSpacingWeight = (totalSpan - spanIndex) / totalSpan;

            // 计算左右间距值
            outRect.left = (int) (spacing * leftSpacingWeight);
            outRect.right = (int) ((float) spacing * (spanCount + 1) / totalSpan - outRect.left);
        }
    }
}
