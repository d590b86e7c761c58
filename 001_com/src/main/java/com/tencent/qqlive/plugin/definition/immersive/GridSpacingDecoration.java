/*
 * Adds spacing between the cells of a RecyclerView grid, and only when its layout manager is a
 * GridLayoutManager. Spacing across the span axis is split among the items of a row or column, so
 * every cell gives up the same total and each inner gap equals the full spacing. Spacing along the
 * scroll axis is added before every item past the first row or column.
 */
package com.tencent.qqlive.plugin.definition.immersive;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 间距装饰器，用于给 GridLayoutManager 添加间距的
 *
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;

    public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any other layout manager gets no offsets, and outRect is left as it was passed in.
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int spanCount = gridLayoutManager.getSpanCount();
        // 当前 view 对应的列索引
        int spanIndex = childAdapterPosition % spanCount;

        // Across the spans, a horizontal grid uses the vertical spacing and a vertical grid uses
        // the horizontal one. Example with spanCount 3 and spacing 30: spanIndex 0 gets start 0
        // and end 20, 1 gets 10 and 10, 2 gets 20 and 0, so each gap between cells is 20 + 10 =
        // 30.
        int spanSpacing = gridLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL
                ? mVerticalSpacing : mHorizontalSpacing;

        // 计算起始边的 offset
        int startOffset = spanIndex * spanSpacing / spanCount;

        // 计算结束边的 offset
        int endOffset = (spanCount - 1 - spanIndex) * spanSpacing / spanCount;

        if (gridLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // The first spanCount positions make up the leading row or column and get no leading
            // gap.
            if (childAdapterPosition >= spanCount) {
                outRect.left = mHorizontalSpacing;
            }
            outRect.top = startOffset;
            outRect.bottom = endOffset;
        } else {
            if (childAdapterPosition >= spanCount) {
                outRect.top = mVerticalSpacing;
            }
            outRect.left = startOffset;
            outRect.right = endOffset;
        }
    }
}
