/*
 * Immutable four-sided padding value in which each side keeps its constructor argument only if it
 * is zero or more and otherwise stays 0; for example, (-4, 8, 0, 2) stores 0, 8, 0, 2.
 */
package com.tencent.qqlive.plugin.common;

/**
 * Padding Information is used to describe layout mPadding of a View.
 *
 */
public class PaddingInfo {
    private int mLeft = 0;
    private int mTop = 0;
    private int mRight = 0;
    private int mBottom = 0;

    public PaddingInfo(int l,int t, int r,int b){
        if (l >= 0){
            mLeft = l;
        }

        if (t >= 0){
            mTop = t;
        }

        if (r >= 0){
            mRight = r;
        }

        if (b >= 0){
            mBottom = b;
        }
    }

    public int getLeft() {
        return mLeft;
    }

    public int getTop() {
        return mTop;
    }

    public int getRight() {
        return mRight;
    }

    public int getBottom() {
        return mBottom;
    }
}
