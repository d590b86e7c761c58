/*
 * RecyclerView decoration that adds spacing before items in a linear list and extra spacing after
 * the last one. It uses the horizontal or vertical axis depending on the layout manager's
 * orientation. The first item gets the first-item space, later items get the common space, and the
 * last item also gets the trailing space. Layout managers that are not LinearLayoutManager get the
 * default offsets.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private int mFirstItemSpace;
    private int mLastItemSpace;
    private int mCommonItemSpace;

    /**
     * Leaves the last-item space at 0, so the final item gets no trailing gap.
     */
    public LinearItemDecoration(int firstItemSpace, int commonItemSpace) {
        mFirstItemSpace = firstItemSpace;
        mCommonItemSpace = commonItemSpace;
    }

    public LinearItemDecoration(int firstItemSpace, int commonItemSpace, int lastItemSpace) {
        mFirstItemSpace = firstItemSpace;
        mCommonItemSpace = commonItemSpace;
        mLastItemSpace = lastItemSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int count;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        // With no adapter the count is 0, so count - 1 is -1 and no adapter position of 0 or more
        // takes the last-item branch.
        count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
        if (((((LinearLayoutManager) layoutManager).getOrientation()) == LinearLayoutManager.HORIZONTAL)) {
            // Position 0 is checked first, so in a one-item list that item gets only the first
            // space and no trailing space. For example, with first=10, common=8, last=12 and three
            // horizontal items, the left offsets are 10, 8 and 8, and the third item also gets
            // right=12.
            if (viewHolder.getAdapterPosition() == 0) {
                outRect.set(mFirstItemSpace, 0, 0, 0);
            } else if (viewHolder.getAdapterPosition() == count - 1) {
                outRect.set(mCommonItemSpace, 0, mLastItemSpace, 0);
            } else {
                outRect.set(mCommonItemSpace, 0, 0, 0);
            }
        } else {
            if (viewHolder.getAdapterPosition() == 0) {
                outRect.set(0, mFirstItemSpace, 0, 0);
            } else if (viewHolder.getAdapterPosition() == count - 1) {
                outRect.set(0, mCommonItemSpace, 0, mLastItemSpace);
            } else {
                outRect.set(0, mCommonItemSpace, 0, 0);
            }
        }

    }

    /**
     * The setters only change the stored values; the new spacing is applied the next time
     * RecyclerView asks for item offsets.
     */
    public int getmFirstItemSpace() {
        return mFirstItemSpace;
    }

    public void setmFirstItemSpace(int firstItemSpace) {
        this.mFirstItemSpace = firstItemSpace;
    }

    public int getmLastItemSpace() {
        return mLastItemSpace;
    }

    public void setmLastItemSpace(int lastItemSpace) {
        this.mLastItemSpace = lastItemSpace;
    }

    public int getmCommonItemSpace() {
        return mCommonItemSpace;
    }

    public void setmCommonItemSpace(int commonItemSpace) {
        this.mCommonItemSpace = commonItemSpace;
    }
}
