/*
 * Measures how long two pages, tracked as "mp" and then "lp", take to load and how long each stays
 * on screen, using wall-clock milliseconds from System.currentTimeMillis. The expected call order
 * is startLoadMp, endLoadMp, startLoadLp, endLoadLp, then exit. Each end call fixes a load time
 * only once. The mp stay time runs from the end of the mp load to the start of the lp load. exit
 * closes whichever phase is still open, and toJson packs the results for reporting.
 */
package com.tencent.ads.service;

import com.tencent.ads.view.AdPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 落地页质量,可以跟踪页面加载时长,页面停留时长.
 */
public class AdPageQualityTracker implements AdPage.IAdQuality {

    /**
     * Timestamps in milliseconds, where zero means the event has not happened yet; endLoadMp,
     * startLoadLp and exit all test for zero to decide which phase is open.
     */
    private long mpStartTime;
    private long mpEndTime;
    private long lpStartTime;
    private long lpEndTime;
    /**
     * Durations in milliseconds; zero doubles as "not measured yet", so the end methods and exit
     * only fill a duration once.
     */
    private long mpLoadDuration;
    private long mpStayDuration;
    private long lpLoadDuration;
    private long lpStayDuration;

    /**
     * Whole seconds, rounded from the millisecond value given to setAdShownTime.
     */
    private long adShownSeconds;

    @Override
    public void startLoadMp() {
        mpStartTime = System.currentTimeMillis();
    }

    @Override
    public void endLoadMp() {
        // Needs a prior startLoadMp; later calls keep the first measured load time.
        if (mpLoadDuration == 0 && mpStartTime > 0) {
            mpEndTime = System.currentTimeMillis();
            mpLoadDuration = mpEndTime - mpStartTime;
        }
    }

    public long getMpLoadDuration() {
        return mpLoadDuration;
    }

    /**
     * The sum of the four phases, so any phase that was never reached adds zero.
     */
    public long getTotalDuration() {
        return mpStayDuration + mpLoadDuration + lpLoadDuration
                + lpStayDuration;
    }

    public void setAdShownTime(long millis) {
        // Rounds half up: 1499 ms gives 1.499 and so 1, while 1500 ms gives 1.5 and so 2.
        adShownSeconds = Math.round(millis / 1000F);
    }

    @Override
    public void startLoadLp() {
        lpStartTime = System.currentTimeMillis();
        if (mpEndTime > 0) {
            // Without an earlier endLoadMp the mp stay time stays zero.
            mpStayDuration = lpStartTime - mpEndTime;
        }
    }

    @Override
    public void endLoadLp() {
        if (lpLoadDuration == 0 && lpStartTime > 0) {
            lpEndTime = System.currentTimeMillis();
            lpLoadDuration = lpEndTime - lpStartTime;
        }
    }

    @Override
    public void exit() {
        // Only the first open phase is closed. For example, if mp loaded at 1000 and lp never
        // started, exit at 4000 sets mpStayDuration to 3000 and leaves both lp durations at zero.
        if (mpEndTime == 0 && mpStartTime > 0 && mpLoadDuration == 0) {
            mpLoadDuration = System.currentTimeMillis() - mpStartTime;
        } else if (lpStartTime == 0 && mpEndTime > 0 && mpStayDuration == 0) {
            mpStayDuration = System.currentTimeMillis() - mpEndTime;
        } else if (lpEndTime == 0 && lpStartTime > 0 && lpLoadDuration == 0) {
            lpLoadDuration = System.currentTimeMillis() - lpStartTime;
        } else if (lpEndTime > 0 && lpStayDuration == 0) {
            lpStayDuration = System.currentTimeMillis() - lpEndTime;
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is swallowed, so the caller still gets the object with whatever keys
        // were added before the failure.
        try {
            jsonObject.put("adDidShownTime", adShownSeconds);
            jsonObject.put("mpLoadDuration", mpLoadDuration);
            jsonObject.put("mpStayDuration", mpStayDuration);
            jsonObject.put("lpLoadDuration", lpLoadDuration);
            jsonObject.put("lpStayDuration", lpStayDuration);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
