package com.tencent.qqlive.multimedia.tvkcommon.utils;

/** The same event map builder as {@link ReportParamBuilder}, under the name some callers use. */
public class MapBuilder extends ReportParamBuilder<Object> {
}
