/*
 * Wraps one subtitle reader: either the JNI methods or a Java TVKSubtitleEngine, chosen once when
 * the object is built. initSubtitle creates the reader and keeps its id, subtitleText and
 * subtitleSeekTo query it, and unInitSubtitle releases it and drops the callback. Load results
 * come back through the static onSuccLoaded and onFailedLoaded. They receive an object they cast
 * to a WeakReference, the same kind of object that initSubtitle hands to subtitleCreate, and they
 * forward to the callback with the stored id.
 */
package com.tencent.qqlive.multimedia.tvkplayer.player.self.tvsubtitlenative;

import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative.TVKPlayerNative;

import java.lang.ref.WeakReference;

public class TVKSubtitleNative{
    private static final String TAG = "MediaPlayerMgr[TVKSubTitleNative.java]";
    public static final int EV_INVAILD_ARG    = -1;
    public static final int EV_PENDING    = -100;
    public static final int EV_FALSE     = -101;
    public static final int ERROR_END_OF_FILE= -102;
    public static final int EV_OTHER_ERROR = -199;

    private ITVKSubtitleNativeCallBack mCallback = null;
    /**
     * Holds -1 until a reader is created and whenever creation fails or throws.
     */
    private long mSubtitleId = -1L;
    private long mNativeContext = 0;
    private long mNativeListenerContext = 0;
    // The native reader ships in the player core; without that library the Java engine reads the file.
    private final TVKSubtitleEngine mEngine = TVKPlayerNative.isPlayerAvailable() ? null : new TVKSubtitleEngine();

    public TVKSubtitleNative(ITVKSubtitleNativeCallBack cb) {
        mCallback = cb;
    };
    public native int subtitleCreate(Object obj, String resPath);
    public native void subtitleDelete();
    public native int getSubText(long timeStamp, int uin, byte[] buffer);
    public native int subSeekTo(long timeStamp, int uin);
    
    
	/**
	 * 本函数用于由Native异步调用，请不要修改函数名和参数
	 */
	private static void onSuccLoaded(Object weak_this, String subtitleUrl) {
		// If the instance has already been garbage collected, the reference yields null, and the
		// result is logged and dropped.
		TVKSubtitleNative subtitle = (TVKSubtitleNative) ((WeakReference<?>) weak_this).get();
        if (subtitle == null) {
            Logger.error(TAG, "onSuccLoaded, subtitle is null ");
            return;
        }

        ITVKSubtitleNativeCallBack cb = subtitle.mCallback;
        // After unInitSubtitle clears mCallback, any load result that arrives later stops here.
        if(null == cb) {
            Logger.error(TAG, "onSuccLoaded, cb is null ");
            return;
        }
        Logger.info(TAG, "onSuccLoaded, subtitle url:" + subtitleUrl);

        // Reports the id that initSubtitle stored, not one supplied by the caller.
        cb.onSuccessLoaded(subtitle.mSubtitleId, subtitleUrl);
	}

	/**
	 * 本函数用于由Native异步调用，请不要修改函数名和参数
	 */
	private static void onFailedLoaded(Object weak_this, String subtitleUrl) {
		TVKSubtitleNative subtitle = (TVKSubtitleNative) ((WeakReference<?> ) weak_this).get();
        if (subtitle == null) {
            Logger.error(TAG, "onFailedLoaded, subtitle is null ");
            return;
        }

        ITVKSubtitleNativeCallBack cb = subtitle.mCallback;
        if(null == cb) {
            Logger.error(TAG, "onFailedLoaded, cb is null ");
            return;
        }
        Logger.info(TAG, "onFailedLoaded, subtitle url:" + subtitleUrl);

        cb.onFailedLoaded(subtitle.mSubtitleId, subtitleUrl);
	}

    /**
     * A null path returns -1 and leaves the previous id untouched.
     */
    public long initSubtitle(String resPath) {
        if (null == resPath)
            return -1L;

        // The reset happens before the try block, so if create throws, the method returns -1 and
        // not a stale id.
        mSubtitleId = -1;
        try{
            mSubtitleId = mEngine != null ? mEngine.create(resPath, mCallback)
                    : subtitleCreate(new WeakReference<TVKSubtitleNative>(this), resPath);
            if(mSubtitleId == -1L){
                return -1L;
            }
        }
        catch(Exception e){
            Logger.printException(TAG,e);
        }
        return mSubtitleId;
    }

	/**
	 * Synchronized with subtitleText and subtitleSeekTo, which another thread may be running, so
	 * the reader is not released in the middle of a read.
	 */
	public synchronized void unInitSubtitle() {
        try{
            if (mEngine != null) {
                mEngine.delete();
            } else {
                subtitleDelete();
            }
        }
        catch(Exception e){
           Logger.printException(TAG,e);
        }
        mCallback = null;
	}
	
	public synchronized int subtitleText(long millisecond, int uin, byte[] buffer) {
		// -199 equals EV_OTHER_ERROR and is returned whenever the reader call throws.
		int result = -199;
        try{
            // The engine path ignores uin; only the native reader takes it.
            result = mEngine != null ? mEngine.getSubText(millisecond, buffer) : getSubText(millisecond,uin,buffer);
        }
        catch(Exception e){
           Logger.printException(TAG,e);
        }
		return result;
	}

	public synchronized int  subtitleSeekTo(long millisecond, int uin) {
		int result = -199;
        try{
            // The seek result comes from whichever reader is active, or -199 if the call throws.
            result = mEngine != null ? mEngine.seekTo(millisecond) : subSeekTo(millisecond,uin);
        }
        catch(Exception e){
           Logger.printException(TAG,e);
        }
		return result;
	}
}
