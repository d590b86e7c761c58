package com.tencent.ads.data;

/** Ad type codes and request constants shared by requests, reports and statistics. */
public class AdTypeConstants {

    /** Pre-roll (loading) ad, as in {@link AdParam#AD_TYPE_LOADING_VALUE}. */
    public static final String PRE_AD = "WL";
    public static final String PAUSE_AD = "WP";
    public static final String MID_AD = "WM";

    /** The report "ad_type" of a pre-roll, pause and mid-roll request. */
    public static final String AD_TYPE_OUTPAGE = PRE_AD;
    public static final String AD_TYPE_CUSTOMER = PAUSE_AD;
    public static final String AD_TYPE_ENCODE = MID_AD;

    public static final String REQUEST_FROM = "5";
    public static final String PLATFORM = "10303";

    /** Download "via" suffixes by the ad that started the download. */
    public static final String VIA_FIRST = "FIRST";
    public static final String VIA_PAUSE = "PAUSE";
    public static final String VIA_SIDE = "SIDE";
}
