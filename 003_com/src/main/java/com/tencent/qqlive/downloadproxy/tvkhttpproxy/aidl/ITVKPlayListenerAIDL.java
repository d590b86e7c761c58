/*
 * Declares the callbacks a play session reports through (progress, clip download and connection
 * events, errors, loop changes) and the getters the service uses to read player state back. Every
 * method may throw RemoteException. Stub ties an implementation to DESCRIPTOR, so that its binder
 * can be turned back into the same object.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKPlayDataInfo;

/**
 * Binder form of the play listener (ITVKPlayListener), handed to the play-manager service. Stub serves callers in the same process
 * (the service runs in the app's process); asInterface gives null for a binder of another process.
 */
public interface ITVKPlayListenerAIDL extends IInterface {
    void onPlayProgress(long apPlayedTime, long apDura) throws RemoteException;

    void onPlayInfoData(int msg, Object arg1, TVKPlayDataInfo arg2) throws RemoteException;

    void onPlayInfoSuccess(int msg, TVKCGIVideoInfo info) throws RemoteException;

    void onPlayInfoError(int msg, String retStr, Object arg1) throws RemoteException;

    /**
     * These four getters return data to the caller instead of reporting an event, so the service
     * can pull buffer length, position, clip number and ad remaining time whenever it needs them.
     */
    long getPlayerBufferLength() throws RemoteException;

    long getCurrentPosition() throws RemoteException;

    int getCurrentPlayClipNo() throws RemoteException;

    long getAdvRemainTime() throws RemoteException;

    void onCurrentPlayClipDownLoadFinish(int clipNum, int downloadID) throws RemoteException;

    void onCurrentPlayClipConnectSuccess(int downloadID) throws RemoteException;

    void onCurrentPlayClipConnectFailed(int downloadID) throws RemoteException;

    void onPlayError(int errorBelongModule, int errorCode, String clipNums) throws RemoteException;

    void onCurrentVideoAllDownloadFinish(int arrayEndClipIdS) throws RemoteException;

    void onLoopVideoStartPlay(String nextVid) throws RemoteException;

    void onLoopAdvStartPlay(String nextVid) throws RemoteException;

    void onPlayByUrlError(String msg, String cdnurl) throws RemoteException;

    void onPlayRequestError(String msg, int reqtime) throws RemoteException;

    /**
     * The only event that returns a value: whatever Object the implementation answers goes back to
     * the caller without conversion.
     */
    Object onPlayCallback(int msg, Object arg1, Object arg2, Object arg3) throws RemoteException;

    void onCurrentPlayCDNURLCallBack(int msg, String cdnurl) throws RemoteException;

    String getPlayInfo(int retStr) throws RemoteException;

    abstract class Stub extends Binder implements ITVKPlayListenerAIDL {
        /**
         * attachInterface registers under this key and queryLocalInterface looks it up; if the two
         * strings differ, asInterface answers null even for a local stub.
         */
        private static final String DESCRIPTOR = "com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayListenerAIDL";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on its own binder
            // returns this object.
            attachInterface(this, DESCRIPTOR);
        }

        public static ITVKPlayListenerAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Also answers null when something is registered under the key but does not implement
            // this interface.
            return local instanceof ITVKPlayListenerAIDL ? (ITVKPlayListenerAIDL) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
