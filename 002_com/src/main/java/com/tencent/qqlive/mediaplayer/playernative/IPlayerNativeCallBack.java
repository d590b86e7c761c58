/*
 * Methods the native player calls to hand results back to Java: decoded picture planes, PCM audio,
 * subtitle and stream data, numbered events and user data. SoftwareDecMediaPlayer overrides
 * onVideoData, onExtraVideoData and onEvent with matching signatures.
 */
package com.tencent.qqlive.mediaplayer.playernative;

public abstract interface IPlayerNativeCallBack
{
  /**
   * Planes come as separate Y, U and V arrays. The U and V planes share one stride, uvStride.
   */
  public abstract void onVideoData(byte[] yData, byte[] uData, byte[] vData, int yStride, int uvStride, int picWidth, int picHeight);

  public abstract void onExtraVideoData(byte[] yData, byte[] uData, byte[] vData, int yStride, int uvStride, int picWidth, int picHeight);

  public abstract void onAudioData(byte[] pcm, int size);
  
  public abstract void onSubtitleData(byte[] encode,int encodeLen,int encodeType,byte[] subtitleData,int len);
  
  public abstract int onVideoStreamDataV2(byte[] data, int len, int hasDecData, long presentationTimeUs, long hasPlayTimeUs,int streamID,int videoType);
    
  public abstract int onAudioStreamData(byte[] outData, int len, int hasDecData,long presentationTimeUs,int streamID,int audioType);

  //for mediaplayer event
  public abstract void onEvent(int eventId, byte[] data, long param1, long param2);
  
  public abstract void onUserData(int iVideoType, byte[] data, int len);
}
