/*
 * Holds the two callbacks an MRAID ad consults during its life. One is a feature handler that
 * answers, feature by feature, whether the ad may send SMS, dial, add calendar events, store
 * pictures or play video. The other is an event handler that is told when the ad attaches,
 * detaches, opens a window, expands, resizes or collapses. Both start as null and are replaced
 * through setters. setFeatureSupportHandlerAllTrue installs a built-in handler that allows every
 * feature.
 */
package com.tencent.ads.mraid;

/**
 * 该类提供两个handler：
 * FeatureSupportHandler，由SDK使用方决定广告是否可使用短信、电话、添加日程、保存图片、播放视频等功能
 * AdActivityEventHandler，广告展示、操作的回调
 */
public final class MraidAdDelegate {
    /**
     * Stays null until one of the two feature setters runs, so readers of getFeatureSupportHandler
     * must handle null.
     */
    private FeatureSupportHandler featureSupportHandler = null;//广告功能支持：短信、电话、日程、保存图片、播放视频
    private AdActivityEventHandler adActivityEventHandler = null;//广告在其生命周期内的回调（onAdAttachedToActivity、onAdDetachedFromActivity、onAdOpenNewWindow、onAdExpanded、onAdResized、onAdCollapsed）

    /**
     * Every method of this built-in handler returns true. It is one instance per delegate and is
     * installed only by setFeatureSupportHandlerAllTrue.
     */
    private FeatureSupportHandler defaultFeatureSupportHandler = new FeatureSupportHandler() {
        @Override
        public Boolean shouldSupportSMS() {

            return true;
        }

        @Override
        public Boolean shouldSupportPhone() {
            return true;
        }

        @Override
        public Boolean shouldSupportCalendar() {

            return true;
        }

        @Override
        public Boolean shouldSupportStorePicture() {
            return true;
        }

        @Override
        public Boolean shouldShouldPlayVideo() {

            return true;
        }
    };

    //getter&&setter
    public FeatureSupportHandler getFeatureSupportHandler() {
        // Returns null if neither setFeatureSupportHandler nor setFeatureSupportHandlerAllTrue has
        // been called.
        return featureSupportHandler;
    }

    public AdActivityEventHandler getAdActivityEventHandler() {

        // Returns null until setAdActivityEventHandler is called.
        return adActivityEventHandler;
    }

    public void setFeatureSupportHandler(FeatureSupportHandler featureSupportHandler) {
        this.featureSupportHandler = featureSupportHandler;
    }

    public void setFeatureSupportHandlerAllTrue() {
        // Overwrites any custom handler. A later call to setFeatureSupportHandler replaces this
        // default again.
        this.featureSupportHandler = defaultFeatureSupportHandler;
    }

    public void setAdActivityEventHandler(AdActivityEventHandler adActivityEventHandler) {
        this.adActivityEventHandler = adActivityEventHandler;
    }

    /**
     * This FeatureSupportHandler interface tells whether the ad may use each of these features.
     */
    public interface FeatureSupportHandler {
        //短信
        Boolean shouldSupportSMS();

        //拨打电话
        Boolean shouldSupportPhone();

        /**
         * All five answers use the boxed Boolean type, so an implementation may return null rather
         * than true or false.
         */
        Boolean shouldSupportCalendar();

        Boolean shouldSupportStorePicture();

        Boolean shouldShouldPlayVideo();
    }

    /**
     * This AdActivityEventHandler interface provide some callbacks that other component/class (e.g. Activity) may want to know.
     * Ad resize/expand/collapsed
     */
    public interface AdActivityEventHandler {
        void onAdAttachedToActivity(MraidAdView adView);

        void onAdDetachedFromActivity(MraidAdView adView);

        boolean onAdOpenNewWindow(MraidAdView adView, String url);

        /**
         * The event callbacks receive the ad view plus, for expand and resize, a width and height
         * pair.
         */
        void onAdExpanded(MraidAdView adView, int screenWidth, int screenHeight);

        void onAdResized(MraidAdView adView, int screenWidth, int screenHeight);

        void onAdCollapsed(MraidAdView adView);
    }
}
