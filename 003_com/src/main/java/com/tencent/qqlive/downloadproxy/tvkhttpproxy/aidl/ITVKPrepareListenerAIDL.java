package com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder form of the prepare listener (ITVKPrepareListener), handed to the play-manager service. Stub serves callers in the same process
 * (the service runs in the app's process); asInterface gives null for a binder of another process.
 */
public interface ITVKPrepareListenerAIDL extends IInterface {
    void onPrepareOK(int playId) throws RemoteException;

    void onPrepareError(int playId) throws RemoteException;

    abstract class Stub extends Binder implements ITVKPrepareListenerAIDL {
        private static final String DESCRIPTOR = "com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPrepareListenerAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITVKPrepareListenerAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ITVKPrepareListenerAIDL ? (ITVKPrepareListenerAIDL) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
