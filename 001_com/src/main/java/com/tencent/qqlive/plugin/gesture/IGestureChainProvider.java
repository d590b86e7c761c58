/*
 * The interface has only one method, so implementations can be given as a lambda.
 */
package com.tencent.qqlive.plugin.gesture;

/**
 * 提供手势插件的手势处理链
 */
public interface IGestureChainProvider {
    GestureChain getGestureChain();
}
