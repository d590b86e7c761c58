/*
 * Callbacks through which the native player hands Java its decoded video (YUV planes, RGB32 or
 * several tracks at once), PCM audio, subtitle bytes, events and frame capture results. It also
 * asks Java to open, read and close a data source by URL, and whether a decode type can handle a
 * given size and surface mode.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative;

import android.graphics.Bitmap;

/**
 * 本接口用于由native端，调用到JAVA
 */
public interface ITVKPlayerNativeCallBack{
    /**
     * Each of the Y, U and V planes comes as its own array; lineSizeY gives the row stride of the
     * Y plane, and both the source and target sizes are passed.
     */
    void onVideoData_YUV(byte[] yData, byte[] uData, byte[] vData, int lineSizeY, int srcWidth, int srcHeight, int dstWidth, int dstHeight, long pts, int rotation);
    void onVideoData_RGB(byte[] rgb32frame, int width, int height, int lineSize, int size, long pts);
    /**
     * Each array element carries one track's planes, sizes and rotation; trackCount is passed
     * separately, next to the array.
     */
    void onVideoData_multitrack(TVKVideoFrameParams[] videoFrameParams, long pts, int trackCount);
    void onAudioData_PCM(byte[] audioData, int size, int channelNum, long pts);
    void onSubtitleData(byte[] subtitle, int size, int type, byte[] param, int param_sz);
    void onEvent(int evt_id, byte[] res, long param1, long param2);
    void onCaptureSucceed(int captureId,long scale,int width,int height,Bitmap bmp,int flag);
    void onCaptureFailed(int captureId,int error);
    long decryptIOOpen(String url);
    /**
     * Reads into buf at the given index and offset within the source named by url, and returns a
     * long.
     */
    long decryptIORead(String url, byte[] buf, int index, long offset);
    long decryptIOClose(String url);
    boolean getDecodeCap(int decodetype , int videoWidth , int videoHeight , int surfaceMode);
    void onMediaCodecFormatChange(int isCodecChange , int videoinputSize , int videooutputSize , int videoColorFormatAndStride , int codecName , int decodetype , int surfaceMode);
}
