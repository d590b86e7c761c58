/*
 * Classifies an audio track by comparing its numeric audio type with the constants below. Every
 * check returns false for a null track.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.animation;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

public class AudioDefinitionHelper {

  public static final int AAC = 1;

  public static final int DOLBY_SURROUND = 2;
  public static final int DOLBY_ATMOS = 3;
  public static final int DOLBY_2_0 = 4;

  public static boolean isDolbyATMOSAudioType(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
    return audioTrackInfo != null && audioTrackInfo.getAudioType() == AudioDefinitionHelper.DOLBY_ATMOS;
  }

  /**
   * True for types 2, 3 and 4, so AAC (1) and any other type fail. For example, type 4 passes
   * through the surround check.
   */
  public static boolean isDolbyAudioType(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
    return isDolbySurroundAudioType(audioTrackInfo) || isDolbyATMOSAudioType(audioTrackInfo);
  }

  public static boolean isDolbySurroundAudioType(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
    // && binds before ||, so this reads as (non-null and type 2) or type 4. The second check does
    // its own null test.
    return audioTrackInfo != null && audioTrackInfo.getAudioType() == DOLBY_SURROUND || isDolby20AudioType(audioTrackInfo);
  }

  private static boolean isDolby20AudioType(TVKNetVideoInfo.AudioTrackInfo audioTrackInfo) {
    return audioTrackInfo != null && audioTrackInfo.getAudioType() == DOLBY_2_0;
  }
}
