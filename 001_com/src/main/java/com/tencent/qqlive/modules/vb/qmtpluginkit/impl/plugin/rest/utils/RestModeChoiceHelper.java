/*
 * Converts in both directions between the four rest-mode choice icons and the rest-mode request
 * model. It also maps an icon to its reporting element id. mapUiToEvent builds the change request
 * for a chosen icon, and mapRestModeToIconIndex picks the icon to highlight for a mode and
 * duration.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.utils;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.event.RequestRestModeChangeEvent;

/**
 * 说明：休眠模式选择帮助类
 */
public class RestModeChoiceHelper {
    public static final int ICON_REST_CLOSE = 0;
    public static final int ICON_REST_ON_PLAY_COMPLETED = 1;
    public static final int ICON_REST_EXACTLY_30 = 2;
    public static final int ICON_REST_EXACTLY_60 = 3;
    private static final int CHOICE_ICON_NUM = 4;   // 选择页面显示的个数
    /**
     * Durations are in seconds: 30 * 60 = 1800 and 60 * 60 = 3600.
     */
    private static final int MINUTE_30 = 30 * 60;
    private static final int MINUTE_60 = 60 * 60;


    /**
     * 说明：映射UI到事件模型
     * @param iconIndex index
     * @return e
     */
    public static RequestRestModeChangeEvent mapUiToEvent(int iconIndex) {
        RequestRestModeChangeEvent event = new RequestRestModeChangeEvent();
        event.needShowTips = true;  // 默认都提示
        // An index outside the four icons falls into the close branch, so it requests leaving rest
        // mode; duration is set only for the two timed icons.
        switch (iconIndex) {
            case ICON_REST_CLOSE:
            default:
                event.restMode = RestModeChangeMonitor.MODE_UN_REST;
                break;
            case ICON_REST_ON_PLAY_COMPLETED:
                event.restMode = RestModeChangeMonitor.MODE_ON_PLAY_COMPLETE;
                break;
            case ICON_REST_EXACTLY_30:
                event.restMode = RestModeChangeMonitor.MODE_EXACTLY;
                event.duration = MINUTE_30;
                break;
            case ICON_REST_EXACTLY_60:
                event.restMode = RestModeChangeMonitor.MODE_EXACTLY;
                event.duration = MINUTE_60;
                break;
        }
        return event;
    }

    /**
     * 说明：映射模型到UI
     * @param mode 模式
     * @param duration 时长
     * @return index
     */
    public static int mapRestModeToIconIndex(@RestModeChangeMonitor.RestMode int mode, int duration) {
        int index;
        switch (mode) {
            // Unknown modes map to the close icon, the same as UN_REST.
            case RestModeChangeMonitor.MODE_UN_REST:
            default:
                index = ICON_REST_CLOSE;
                break;
            case RestModeChangeMonitor.MODE_ON_PLAY_COMPLETE:
                index = ICON_REST_ON_PLAY_COMPLETED;
                break;
            case RestModeChangeMonitor.MODE_EXACTLY:
                // Only an exact 1800-second duration selects the 30-minute icon; any other timed
                // duration, for example 3600 or 900, shows the 60-minute icon.
                if (duration == MINUTE_30) {
                    index = ICON_REST_EXACTLY_30;
                } else {
                    index = ICON_REST_EXACTLY_60;
                }
                break;
        }
        return index;
    }

    public static String getReportElementId(int iconIndex) {
        String eleId = "";
        // There is no default branch, so an index outside the four icons returns the initial value
        // unchanged.
        switch (iconIndex) {
            case ICON_REST_CLOSE:
                eleId = "close";
                break;
            case ICON_REST_ON_PLAY_COMPLETED:
                eleId = "play_current";
                break;
            case ICON_REST_EXACTLY_30:
                eleId = "play_30";
                break;
            case ICON_REST_EXACTLY_60:
                eleId = "play_60";
                break;
        }
        return eleId;
    }
}
