package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.report.AdReportInfo;

/**
 * The manager's pre-roll ad report, under the step names the manager uses.
 */
class AdPlayInfo extends AdReportInfo {
    static final int STEP_AD_CGI = STEP_CGI;
    static final int STEP_AD_PREPARING = STEP_PREPARING;
    static final int STEP_AD_PREPARED = STEP_PREPARED;
    static final int STEP_AD_PLAYING = STEP_PLAYING;
}
