/*
 * Base for target descriptions: a subclass fills drawable in prepare, and getDrawable returns it.
 * The package-private constructor lets only classes in this package extend it.
 */
package com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor;

import com.tencent.qqlive.multimedia.tvkplayer.gpupostprocessor.render.geometry.DrawTarget;

public abstract class RenderTargetAttribute {
    /* drawTarget抽象对象 */
    protected DrawTarget drawable;
    /* 目标类型对象 */
    protected TargetType targetType;

    RenderTargetAttribute() {
    }

    public abstract void prepare();

    protected final DrawTarget getDrawable() {
        return this.drawable;
    }

    public static enum TargetType {
        NONE(0), QUADTARGET(1);

        private final int value;

        TargetType(int value) {
            this.value = value;
        }
    }
}
