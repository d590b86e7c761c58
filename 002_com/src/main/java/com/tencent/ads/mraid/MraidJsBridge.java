/*
 * Acts as the JavaScript-facing bridge for an MRAID ad. Methods marked @JsMethod are entry points
 * that ad script calls. Each one either forwards directly to the Handler or first parses a JSON
 * properties string into typed arguments. Outbound, the fire methods build mraidview event calls
 * and send them through injectJavaScript. injectJavaScript drops every script until the ad's
 * script calls mraidLoaded, so events and error reports raised before that point are lost rather
 * than queued.
 */
package com.tencent.ads.mraid;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidJsBridge extends com.tencent.ads.mraid2.MraidJsBridge {

    /**
     * A typed copy of the handler that is also passed to the superclass. It lets this class call
     * the methods added by the extended Handler interface.
     */
    private final Handler handler;

    /**
     * Becomes true only when script calls mraidLoaded and never returns to false. It gates all
     * outbound injection.
     */
    private boolean mraidReady = false;

    public MraidJsBridge(final String objectName, final Handler handler) {
        super(objectName, handler);
        // The superclass receives the handler before this null check runs, and only then is a null
        // handler rejected.
        if (handler == null)
            throw new IllegalArgumentException("handler null");
        this.handler = handler;
    }

    public boolean isMraidReady() {
        return mraidReady;
    }

    public void sendErrorMessage(final String message, final String action) {
        // JSONObject.quote turns each argument into a valid JavaScript string literal with its
        // quotes escaped. For example, a"b becomes "a\"b", so arbitrary messages cannot break the
        // generated call.
        injectJavaScript("mraidview.fireErrorEvent(" + JSONObject.quote(message) + "," + JSONObject.quote(action) + ");");
    }

    //MRAID部分基本函数扩展
    public void fireReadyEvent() {
        injectJavaScript("window.mraidview.fireEvent('ready');");
    }

    public void fireStateChange(String state) {
        injectJavaScript("window.mraidview.fireEvent('stateChange', " + JSONObject.quote(state) + ");");
    }

    public void fireViewableChange(boolean isViewable) {
        // The boolean is written as a bare true or false literal; sizeChange likewise writes raw
        // integers, so fireSizeChange(320, 50) produces fireEvent('sizeChange', 320, 50).
        injectJavaScript("window.mraidview.fireEvent('viewableChange', " + isViewable + ");");
    }

    public void fireSizeChange(int width, int height) {
        injectJavaScript("window.mraidview.fireEvent('sizeChange', " + width + ", " + height + ");");
    }

    public void firePropertyEvent(String key, String value) {
        // Builds a one-entry object literal, so firePropertyEvent("k", "v") injects
        // fireEvent('property', {"k":"v"}).
        injectJavaScript("window.mraidview.fireEvent('property', {" + JSONObject.quote(key) + ":" + JSONObject.quote(value) + "});");
    }

    //视频时长变化
    public void fireVideoDurationChange(int videoDuration) {
        injectJavaScript("window.mraidview.fireEvent('durationChange', " + videoDuration + ");");
    }


    //落地页关闭
    public void fireLandingPageDismiss() {
        injectJavaScript("window.mraidview.fireEvent('landingPageDismiss');");
    }

    //应用失去/恢复活跃状态
    public void fireApplicationResignActive() {
        injectJavaScript("window.mraidview.fireEvent('applicationResignActive');");
    }

    public void fireApplicationBecomeActive() {
        injectJavaScript("window.mraidview.fireEvent('applicationBecomeActive');");
    }

    // mraid.js 加载完成之前不注入脚本
    protected void injectJavaScript(String js) {
        // webView is inherited from the base bridge. Calls made before mraidLoaded are silently
        // discarded.
        if (mraidReady)
            webView.injectJavaScript(js);
    }


    /*******************************************MRAID桥接js封装********************************************/
    //MRAID2.0标准api接口
    @JsMethod
    public void close() {
        handler.mraidClose();
    }

    @JsMethod
    public void open(final String url) {
        handler.mraidOpen(url);
    }

    @JsMethod
    public void useCustomClose(final boolean useCustomClose) {
        handler.mraidUseCustomClose(useCustomClose);
    }

    @JsMethod
    public void expand(final String expandPropertiesJSONString,
                       final String url) {
        try {
            // All four keys are required. If any is missing or of the wrong type, a JSONException
            // is thrown and the whole expand is rejected. For example,
            // {"width":320,"height":480,"useCustomClose":false,"isModal":true} becomes
            // mraidExpand(320, 480, false, true, url).
            JSONObject jobj = new JSONObject(expandPropertiesJSONString);
            int w = jobj.getInt("width");
            int h = jobj.getInt("height");
            boolean useCustomClose = jobj.getBoolean("useCustomClose");
            boolean isModal = jobj.getBoolean("isModal");
            handler.mraidExpand(w, h, useCustomClose, isModal, url);
        } catch (JSONException e) {
            sendErrorMessage("Error occured when parsing expandProperties", "expand");
        }
    }

    @JsMethod
    public void resize(final String resizePropertiesJSONString) {
        try {
            // All six resize keys must be present. A single missing key sends the error event and
            // leaves the handler uncalled.
            JSONObject jobj = new JSONObject(resizePropertiesJSONString);
            int w = jobj.getInt("width");
            int h = jobj.getInt("height");
            String customClosePosition = jobj.getString("customClosePosition");
            int offsetX = jobj.getInt("offsetX");
            int offsetY = jobj.getInt("offsetY");
            boolean allowOffscreen = jobj.getBoolean("allowOffscreen");
            handler.mraidResize(w, h, offsetX, offsetY, customClosePosition,
                    allowOffscreen);
        } catch (JSONException e) {
            sendErrorMessage("Error occured when parsing resizeProperties",
                    "resize");
        }
    }

    @JsMethod
    public void setOrientationProperties(
            final String orientationPropertiesJSONString) {
        try {
            // Both allowOrientationChange and forceOrientation are required. forceOrientation is
            // passed on as the raw string.
            JSONObject jobj = new JSONObject(orientationPropertiesJSONString);
            boolean allowOrientationChange = jobj
                    .getBoolean("allowOrientationChange");
            String forceOrientation = jobj.getString("forceOrientation");
            this.handler.mraidSetOrientationProperties(allowOrientationChange,
                    forceOrientation);
        } catch (JSONException e) {
            sendErrorMessage("Error occured when parsing orientationProperties",
                    "setOrientationProperties");
        }
    }

    @JsMethod
    public void storePicture(String url) {
        this.handler.mraidStorePicture(url);
    }

    @JsMethod
    public void playVideo(final String url) {
        handler.mraidPlayVideo(url);
    }

    @JsMethod
    public void createCalendarEvent(
            final String calendarEventPropertiesJSONString) {
        try {
            JSONObject jobj = new JSONObject(calendarEventPropertiesJSONString);
            // The description, summary and location fields are optional and default to empty
            // strings. start and end have no default, and start is checked first, so a payload
            // missing both reports only the missing start time.
            String description = jobj.has("description") ? jobj
                    .getString("description") : "";
            String summary = jobj.has("summary")
                    ? jobj.getString("summary")
                    : "";
            String location = jobj.has("location") ? jobj.getString("location")
                    : "";
            String start = jobj.has("start") ? jobj.getString("start") : null;
            String end = jobj.has("end") ? jobj.getString("end") : null;
            if (start == null) {
                sendErrorMessage("Missing start time", "createCalendarEvent");
                return;
            }
            if (end == null) {
                sendErrorMessage("Missing end time", "createCalendarEvent");
                return;
            }
            // Start and end are forwarded as the unparsed strings from the payload.
            handler.mraidCreateCalendarEvent(description, summary, location,
                    start, end);
        } catch (JSONException e) {
            sendErrorMessage(
                    "Error occured when parsing calendar event properties",
                    "createCalendarEvent");
        }
    }


    //mraid2额外函数
    @JsMethod
    public void mraidLoaded() {
        // The flag is set before the handler is notified, so any event the handler fires in
        // response is injected rather than dropped.
        this.mraidReady = true;
        handler.mraidLoaded();
    }

    @JsMethod
    public void getParams(String name) {
        handler.adGetParams(name);
    }

    @JsMethod
    public float getProgress() {
        // Returns a value to the calling script synchronously, unlike most bridge methods, which
        // return void.
        return this.handler.adGetProgress();
    }

    @JsMethod
    public void pauseVideo() {
        handler.adPauseVideo();
    }

    @JsMethod
    public void resumeVideo() {
        handler.adResumeVideo();
    }

    @JsMethod
    public void viewMore(String url) {
        handler.adViewMore(url);
    }

    @JsMethod
    public void removeRichAd() {
        handler.adRemoveRichAd();
    }

    @JsMethod
    public void setObjectViewable(int frame, boolean viewable) {
        handler.adSetObjectViewable(frame, viewable);
    }


    @JsMethod
    public void getUrlsForVids(String vids[], final String callback) {
        // Forwards the array and the callback name unchanged.
        handler.adGetUrlsForVids(vids, callback);
    }


    @JsMethod
    public void richMediaViewPing() {
        handler.mraidRichMediaViewPing();
    }

    @JsMethod
    public int getAndroidVersion() {
        return handler.mraidGetAndroidVersion();
    }

    @JsMethod
    public void stageReady() {
        handler.mraidStageReady();
    }

    @JsMethod
    public void richMediaArea(String richMediaAreaPropertiesJsonString) {
        try {
            JSONObject jobj = new JSONObject(richMediaAreaPropertiesJsonString);
            // Each coordinate is read as a string and parsed on its own; a value that is not
            // numeric leaves only that coordinate at 0. For example, x "10.5", y "abc", w "100"
            // and h "50" give (10.5, 0, 100, 50). A key that is absent still throws JSONException
            // and aborts the whole call.
            float x = 0, y = 0, w = 0, h = 0;
            try {
                x = Float.valueOf(jobj.getString("x"));
            } catch (NumberFormatException e) {
            }
            try {
                y = Float.valueOf(jobj.getString("y"));
            } catch (NumberFormatException e) {
            }
            try {
                w = Float.valueOf(jobj.getString("w"));
            } catch (NumberFormatException e) {
            }
            try {
                h = Float.valueOf(jobj.getString("h"));
            } catch (NumberFormatException e) {
            }
            handler.mraidRichMediaArea(x, y, w, h);
        } catch (JSONException e) {
            sendErrorMessage("Error occured when parsing richMediaAreaProperties", "richMediaArea");
        }
    }

    @JsMethod
    public void skipAd() {
        handler.mraidSkipAd();
    }

    @JsMethod
    public void cancelSplashAdCountdown() {
        handler.mraidCancelSplashAdCountdown();
    }

    /*******************************************MRAID功能相关回调事件********************************************/

    /**
     * This interface must be implemented by the client
     * to handle actions required by the mraid bridge methods.
     */
    public interface Handler extends com.tencent.ads.mraid2.MraidJsBridge.MraidHost {
        /**
         * The handler must implement every operation the bridge forwards. getAndroidVersion and
         * adGetProgress return their results directly to script, while the rest are one-way calls.
         */
        int mraidGetAndroidVersion();

        void mraidLoaded();

        void mraidStageReady();

        void mraidRichMediaArea(float x, float y, float w, float h);

        void mraidClose();

        void mraidOpen(String url);

        void mraidUseCustomClose(Boolean useCustomClose);

        void mraidExpand(int w, int h, boolean useCustomClose, boolean isModal, final String url);

        void mraidResize(int w, int h, int offsetX, int offsetY, final String customClosePosition, boolean allowOffscreen);

        void mraidSetOrientationProperties(boolean allowOrientationChange, String forceOrientation);

        void mraidPlayVideo(String url);

        void mraidCreateCalendarEvent(String description, String summary, String location, String start, String end);

        void mraidStorePicture(String url);

        void mraidSkipAd();

        void mraidCancelSplashAdCountdown();

        void mraidRichMediaViewPing();

        void adGetParams(String name);

        float adGetProgress();

        void adPauseVideo();

        void adResumeVideo();

        void adViewMore(String url);

        void adRemoveRichAd();

        void adSetObjectViewable(int frame, boolean isViewable);

        void adGetUrlsForVids(String vids[], final String callback);
    }
}
