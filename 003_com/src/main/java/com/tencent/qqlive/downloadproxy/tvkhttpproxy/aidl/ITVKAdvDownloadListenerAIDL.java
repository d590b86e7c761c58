package com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder form of the ad download listener (ITVKAdvDownloadListener), handed to the play-manager service. Stub serves callers in the same process
 * (the service runs in the app's process); asInterface gives null for a binder of another process.
 */
public interface ITVKAdvDownloadListenerAIDL extends IInterface {
    void onAllAdvDownloadFinish() throws RemoteException;

    abstract class Stub extends Binder implements ITVKAdvDownloadListenerAIDL {
        private static final String DESCRIPTOR = "com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKAdvDownloadListenerAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITVKAdvDownloadListenerAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ITVKAdvDownloadListenerAIDL ? (ITVKAdvDownloadListenerAIDL) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
