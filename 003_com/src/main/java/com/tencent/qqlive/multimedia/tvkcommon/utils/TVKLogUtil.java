package com.tencent.qqlive.multimedia.tvkcommon.utils;

/** The manager's short log names, the same log as {@link Logger}. */
public class TVKLogUtil extends Logger {
}
