package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

public class AudioDefinitionHelper {

  public static final int AAC = 1;

  public static final int DOLBY_SURROUND = 2;
  public static final int DOLBY_ATMOS = 3;
  public static final int DOLBY_2_0 = 4;

  /**
   * Null track gives false; only DOLBY_ATMOS (3) counts here.
   */
  public static boolean isDolbyATMOSAudioType(TVKNetVideoInfo.AudioTrackInfo mCurrAudioInfo) {
    return mCurrAudioInfo != null && mCurrAudioInfo.getAudioType() == AudioDefinitionHelper.DOLBY_ATMOS;
  }

  /**
   * True for DOLBY_SURROUND, DOLBY_2_0 and DOLBY_ATMOS; a null track is never Dolby.
   */
  public static boolean isDolbyAudioType(TVKNetVideoInfo.AudioTrackInfo mCurrAudioInfo) {
    return isDolbySurroundAudioType(mCurrAudioInfo) || isDolbyATMOSAudioType(mCurrAudioInfo);
  }

  public static boolean isDolbySurroundAudioType(TVKNetVideoInfo.AudioTrackInfo mCurrAudioInfo) {
    // DOLBY_2_0 counts as surround too. The 2.0 check guards its own null, so a null track still
    // gives false.
    return mCurrAudioInfo != null && mCurrAudioInfo.getAudioType() == DOLBY_SURROUND || isDolby20AudioType(mCurrAudioInfo);
  }

  private static boolean isDolby20AudioType(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
    return audioTrackInfo != null && audioTrackInfo.getAudioType() == DOLBY_2_0;
  }
}
