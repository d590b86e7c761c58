/*
 * Base RecyclerView adapter that keeps its own list of items. refreshData replaces the whole list
 * and redraws every row, and binding passes each holder its position and item. Subclasses only
 * have to create holders.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.item;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlayerQualityAdapter<T> extends RecyclerView.Adapter<BasePlayerQualityVH<T>> {

    protected final List<T> mDataList = new ArrayList<>();

    public void refreshData(List<T> dataList) {
        // A null list clears the adapter to zero items.
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        // Every row is redrawn; no diffing or item animations are done.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BasePlayerQualityVH<T> basePlayerQualityVH, int position) {
        basePlayerQualityVH.onBind(position, mDataList.get(position));
    }
}
