package com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder form of the time-cost report (ITVKTimeCostReport), handed to the play-manager service. Stub serves callers in the same process
 * (the service runs in the app's process); asInterface gives null for a binder of another process.
 */
public interface ITVKTimecostReportAIDL extends IInterface {
    int syncTime() throws RemoteException;

    int getvinfo() throws RemoteException;

    int getM3U8() throws RemoteException;

    int getkey() throws RemoteException;

    int getTS(int id) throws RemoteException;

    int getErrorCode(int id) throws RemoteException;

    int getDNSTime(int id) throws RemoteException;

    int getConnectTime(int id) throws RemoteException;

    int getDataRecvTime(int id) throws RemoteException;

    String getPlayURL() throws RemoteException;

    String getCDNID() throws RemoteException;

    abstract class Stub extends Binder implements ITVKTimecostReportAIDL {
        private static final String DESCRIPTOR = "com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKTimecostReportAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITVKTimecostReportAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ITVKTimecostReportAIDL ? (ITVKTimecostReportAIDL) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
