/*
 * Eight directions: four entry directions, then the four matching exit directions.
 */
package com.tencent.qqlive.plugin.common.animation;

/**
 * 平移动画方向：FROM_* 从该方向移入，TO_* 向该方向移出
 */
public enum TransOrientation {
    FROM_LEFT, FROM_RIGHT, FROM_UP, FROM_DOWN,
    TO_LEFT, TO_RIGHT, TO_UP, TO_DOWN
}
