package com.tencent.qqlive.plugin.common.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

/**
 * 自定义的 AlphaAnimation
 * 额外提供一个参数：是否不需要修改视图的 transMatrix
 */
public class CustomAlphaAnimation extends AlphaAnimation {

    /**
     * 从 XML inflate 时使用的构造方法
     */
    @Deprecated
    public CustomAlphaAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);

        // An XML-inflated instance never keeps the matrix, so it reports a matrix change.
        mKeepTransMatrix = false;
    }

    /**
     * 是否不需要修改视图的 transMatrix
     * 对应：{@link #willChangeTransformationMatrix()}
     */
    private boolean mKeepTransMatrix;

    /**
     * The two-argument form keeps the default, which reports a matrix change.
     */
    public CustomAlphaAnimation(float fromA, float toA) {
        this(fromA, toA, false);
    }

    /**
     * @param fromA           开始透明度
     * @param toA             结束透明度
     * @param keepTransMatrix 是否不需要修改视图的 transMatrix
     */
    public CustomAlphaAnimation(float fromA, float toA, boolean keepTransMatrix) {
        super(fromA, toA);
        mKeepTransMatrix = keepTransMatrix;
    }

    /**
     * 是否不需要修改视图的 transMatrix
     * 某些操作的 transMatrix 并不会影响视图的形态
     * 1、修改颜色
     * 2、修改 alpha
     */
    @Override
    public boolean willChangeTransformationMatrix() {
        // The flag is inverted here. keepTransMatrix true reports that the transformation matrix
        // is left alone. The default false reports a change.
        return !mKeepTransMatrix;
    }

}
