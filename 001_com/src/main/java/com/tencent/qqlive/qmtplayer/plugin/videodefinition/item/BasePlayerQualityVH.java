/*
 * Base holder whose constructor calls onCreate. Subclass field initializers and constructor bodies
 * have not yet run when onCreate executes.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.item;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BasePlayerQualityVH<T> extends RecyclerView.ViewHolder {

    /**
     * Stays 0 until setTotalItemCount is called.
     */
    protected int mItemCount;

    public BasePlayerQualityVH(View itemView) {
        super(itemView);
        onCreate();
    }

    public void setTotalItemCount(int itemCount){
        mItemCount = itemCount;
    }

    public abstract void onCreate();

    public abstract void onBind(int position, T data);

}
