/*
 * Builds the rich ad view by reflection, so this code compiles and runs even when the concrete
 * view class is absent, in which case it returns null.
 */
package com.tencent.ads.plugin;

import android.content.Context;

import com.tencent.ads.utility.AdUtils;

/**
 * MraidAdView工厂类
 */
public class MraidAdViewFactory {

    /**
     * 创建MraidAdView，如果创建失败，返回null
     */
    public static BaseMraidAdView createMraidAdView(final Context context, final RichMediaCallback richMediaAdView, final boolean fullscreen) {
        try {
            // The class is looked up by name, and its constructor must take a Context, a
            // RichMediaCallback and a boolean in that order.
            Class<?> mraidAdViewClass = Class.forName("com.tencent.ads.mraid.MraidAdView");
            // class->constructor->object
            return (BaseMraidAdView) mraidAdViewClass.getConstructor(Context.class, RichMediaCallback.class, boolean.class)
                    .newInstance(context, richMediaAdView, fullscreen);
        } catch (Exception e) {
            // Any failure, such as a missing class or constructor or an exception thrown by the
            // constructor, is logged and yields null.
            AdUtils.logError("createMraidAdView failed!", e);
        }
        return null;
    }

}
