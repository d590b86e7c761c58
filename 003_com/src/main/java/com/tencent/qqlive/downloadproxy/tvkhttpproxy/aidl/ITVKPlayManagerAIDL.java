/*
 * Defines a Binder IPC contract for a playback and download manager that lives in one process and
 * is driven from another. A client gets an implementation through Stub.asInterface. In the same
 * process that is the serving Stub object itself; elsewhere it is a Proxy that writes an interface
 * token and the arguments into a Parcel and calls transact with a fixed integer code.
 * Stub.onTransact switches on that code, checks the token, reads the arguments back in the same
 * order, calls the abstract method and, for blocking calls, writes a no-exception header followed
 * by the result. One-way calls return at once and carry no reply. Parcel fields have no names, so
 * for each code the Proxy's write order and the Stub's read order must stay in step.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Contract shared by the serving implementation, which is a Stub subclass, and the client-side
 * Proxy. Every method declares RemoteException because a Proxy call crosses a Binder transaction
 * that can fail in transport. Each method maps to one transaction code listed in Stub.
 */
public interface ITVKPlayManagerAIDL
  extends IInterface
{
  /**
   * The Proxy sends this one-way with code 43 and no arguments. The caller returns without waiting
   * for the serving side to run it, so nothing it throws there reaches the caller.
   */
  public abstract void appToBack() throws RemoteException;

  /**
   * The Proxy sends this one-way with code 44 and no arguments, as the mirror of appToBack. It
   * carries no result and no remote exception back.
   */
  public abstract void appToFront() throws RemoteException;

  /**
   * The Proxy sends this blocking with code 10. The playId goes first and the boolean follows as
   * an int (1 for true, 0 for false). The caller waits for the String the serving side writes
   * back.
   */
  public abstract String buildCaptureImageURLMP4(int playId, boolean flag) throws RemoteException;

  /**
   * Blocking call with code 8. It has the same wire layout as buildCaptureImageURLMP4: an int
   * playId, then the flag as 1 or 0, then a single String in the reply.
   */
  public abstract String buildPlayURLMP4(int playId, boolean flag) throws RemoteException;

  /**
   * Blocking call with code 9. The reply carries the whole array through writeStringArray, and the
   * Proxy rebuilds it with createStringArray, so the client gets a new array rather than the
   * server's instance.
   */
  public abstract String[] buildPlayURLMP4Back(int playId) throws RemoteException;

  /**
   * Sent one-way with code 37 and no arguments, so the caller does not learn when or whether
   * teardown finished on the serving side.
   */
  public abstract void deinit() throws RemoteException;

  /**
   * Blocking call with code 56 and no arguments. It returns the single int that the serving
   * implementation writes after the no-exception header.
   */
  public abstract int getAppCurrentSpeed() throws RemoteException;

  /**
   * Blocking call with code 48. The result travels as a 64-bit value (writeLong on the serving
   * side, readLong in the Proxy), so it is not truncated to an int on the way back.
   */
  public abstract long getCurrentDuration(int playId) throws RemoteException;

  public abstract String getCurrentPlayCDNURL(int playId) throws RemoteException;

  /**
   * Blocking call with code 29. Unlike getCurrentPlayCDNURL, it takes no playId, so the serving
   * side decides on its own which play it reports.
   */
  public abstract String getCurrentPlayURL() throws RemoteException;

  public abstract String getCurrentVersion() throws RemoteException;

  public abstract int getDWType() throws RemoteException;

  /**
   * Blocking call with code 4 and eight arguments in this order: an int, three Strings, two
   * booleans as ints, one more String, then the map through writeMap. It returns an int result.
   */
  public abstract int getDlnaUrl(int serviceType, String vid, String format, String extra, boolean isCharge, boolean isOffline, String info, Map params) throws RemoteException;

  public abstract int getCkeyVer() throws RemoteException;

  /**
   * Blocking call with code 11. It sends the playId and returns the int the serving side reports
   * for it.
   */
  public abstract int getErrorCode(int playId) throws RemoteException;

  public abstract String getPlayErrorCodeStr(int playId) throws RemoteException;

  /**
   * Blocking call with code 54. The playId goes before the key, and the reply is one String.
   */
  public abstract String getPlayInfo(int playId, String key) throws RemoteException;

  /**
   * Blocking call with code 57. It sends two ints in the order playId, property and returns one
   * int.
   */
  public abstract int getPlayPropertyInfo(int playId, int property) throws RemoteException;

  /**
   * Blocking call with code 47. It sends vid and then format as Strings and returns an int.
   */
  public abstract int getRecordDuration(String vid, String format) throws RemoteException;

  /**
   * Blocking call with code 35. It sends playId then type and returns one int.
   */
  public abstract int GetDownloadSpeed(int playId, int type) throws RemoteException;

  /**
   * Blocking call with code 13. The int playId goes out and a long comes back.
   */
  public abstract long getCurrentOffset(int playId) throws RemoteException;

  /**
   * Blocking call with code 14, with the same wire shape as getCurrentOffset: an int in, a long
   * out.
   */
  public abstract long getTotalOffset(int playId) throws RemoteException;

  /**
   * Blocking call with code 18 that returns a remote object rather than data. The serving side
   * writes the report's binder, or a null binder when its report is null, and the Proxy wraps
   * whatever binder arrives as an ITVKTimecostReportAIDL.
   */
  public abstract ITVKTimecostReportAIDL getTimecostReport(int playId) throws RemoteException;

  /**
   * Blocking call with code 59. The boolean comes back as an int, and the Proxy treats any
   * non-zero value as true.
   */
  public abstract boolean isCanDownloadAndPlay(String vid, String format) throws RemoteException;

  /**
   * Blocking call with code 45 and no arguments. The boolean result is encoded as 1 or 0 in the
   * reply.
   */
  public abstract boolean isExistP2P() throws RemoteException;

  /**
   * Blocking call with code 12. It takes a playId and returns a boolean encoded as an int.
   */
  public abstract boolean isLocalVideo(int playId) throws RemoteException;

  /**
   * Blocking call with code 46. It sends vid and format and returns a boolean encoded as an int.
   */
  public abstract boolean isOfflineRecord(String vid, String format) throws RemoteException;

  /**
   * Blocking call with code 49. It takes a playId and returns a boolean encoded as an int.
   */
  public abstract boolean isPermitForceOnline(int playId) throws RemoteException;

  /**
   * Sent one-way with code 31 and no arguments. It pairs with resumeDownloadOn3G, which uses code
   * 32.
   */
  public abstract void pauseDownloadOn3G() throws RemoteException;

  /**
   * Sent one-way with code 7 with only the playId. The caller cannot tell from this call when
   * preparation is done.
   */
  public abstract void prepareMP4(int playId) throws RemoteException;

  /**
   * Sent one-way with code 42. The event int is the only argument, and its meaning is left to the
   * serving implementation.
   */
  public abstract void pushEvent(int event) throws RemoteException;

  public abstract void resumeDownloadOn3G() throws RemoteException;

  /**
   * Sent one-way with code 15. The listener crosses as a strong binder, so the serving side
   * receives a handle it can call back into the client process. A null listener is sent as a null
   * binder.
   */
  public abstract void setAdvDownloadListener(ITVKAdvDownloadListenerAIDL listener) throws RemoteException;

  /**
   * Sent one-way with code 19, carrying a single String.
   */
  public abstract void setCookie(String cookie) throws RemoteException;

  /**
   * Blocking call with code 24. It sends playId then errorCode and returns an int, so this setter,
   * unlike most, gives the caller a result.
   */
  public abstract int setErrorCode(int playId, int errorCode) throws RemoteException;

  /**
   * Sent one-way with code 28, carrying a single int.
   */
  public abstract void setMaxUseMemory(int maxMemory) throws RemoteException;

  public abstract void setModuleUpdateP2PVersion(String version) throws RemoteException;

  /**
   * Sent one-way with code 38. The boolean travels as 1 or 0 and is read back as true for any
   * non-zero int.
   */
  public abstract void setIsVip(boolean isVip) throws RemoteException;

  /**
   * Blocking call with code 27. It sends the path String and returns an int result.
   */
  public abstract int setLiveLibraryPath(String path) throws RemoteException;

  /**
   * Sent one-way with code 20. The four Strings are written and read in exactly the parameter
   * order shown here.
   */
  public abstract void setOpenApi(String openId, String accessToken, String appId, String platform) throws RemoteException;

  /**
   * Sent one-way with code 1, carrying a single int.
   */
  public abstract void setPlayCapacity(int capacity) throws RemoteException;

  /**
   * Blocking call with code 58 even though it returns nothing. The caller waits, and an exception
   * reported by the serving side is rethrown to it; most other void setters here are one-way.
   */
  public abstract void setPlayInfo(int playId, String key, String value) throws RemoteException;

  /**
   * Blocking call with code 16, so the caller waits until the serving side has taken the listener.
   * The listener travels as a strong binder, or as null when absent.
   */
  public abstract void setPlayListener(ITVKPlayListenerAIDL listener) throws RemoteException;

  /**
   * Sent one-way with code 52, with playId followed by state.
   */
  public abstract void setPlayingState(int playId, int state) throws RemoteException;

  /**
   * Sent one-way with code 17. The listener travels as a strong binder so the serving side can
   * call back into the client.
   */
  public abstract void setPrepareListener(ITVKPrepareListenerAIDL listener) throws RemoteException;

  /**
   * Sent one-way with code 39, carrying a single String.
   */
  public abstract void setServerConfig(String config) throws RemoteException;

  /**
   * Sent one-way with code 53, carrying a single String.
   */
  public abstract void setUpdateModleServerConfig(String config) throws RemoteException;

  public abstract void setUpc(String upc) throws RemoteException;

  /**
   * Sent one-way with code 36 through writeMap. Every key and value must be a type
   * Parcel.writeValue accepts, or marshalling fails in the caller before anything is sent.
   */
  public abstract void setUserData(Map userData) throws RemoteException;

  /**
   * Blocking call with code 5. One String goes out and one String comes back.
   */
  public abstract String startAdvPlay(String advInfo) throws RemoteException;

  /**
   * Blocking call with code 60. It sends playId then name and returns one String.
   */
  public abstract String getSubTitlePath(int playId, String name) throws RemoteException;

  /**
   * Blocking call with code 25. The wire order is channelId, url, format, the int type, then
   * extra, and it returns an int.
   */
  public abstract int startLivePlay(String channelId, String url, String format, int type, String extra) throws RemoteException;

  /**
   * Blocking call with code 2 and ten arguments. The order is: int, three Strings, two booleans as
   * ints, dlType, listener binder, then params and extraParams as two maps. It returns an int.
   */
  public abstract int startOnlineOrOfflinePlay(int serviceType, String vid, String format, String extra, boolean isCharge, boolean isOffline, int dlType, ITVKPlayListenerAIDL listener, Map params, Map extraParams) throws RemoteException;

  /**
   * Blocking call with code 3. The order is two ints, three Strings, the listener binder, the
   * params map and a trailing String. It returns an int.
   */
  public abstract int startPlayByVinfo(int serviceType, int dlType, String vid, String format, String vinfo, ITVKPlayListenerAIDL listener, Map params, String extra) throws RemoteException;

  /**
   * Blocking call with code 33 and eleven values: three ints, two Strings, the int duration,
   * isCharge as an int, format, two ints, then extra. It returns an int.
   */
  public abstract int StartPlayByUrl(int serviceType, int dlType, int playType, String vid, String url, int duration, boolean isCharge, String format, int fileSize, int clipNo, String extra) throws RemoteException;

  /**
   * Blocking call with code 22. The order is two Strings, three booleans as ints, two longs and
   * the map; unlike setNextVidByVinfo, it sends no serviceType.
   */
  public abstract int setNextVid(String vid, String format, boolean isCharge, boolean isOffline, boolean flag, long startTime, long endTime, Map params) throws RemoteException;

  /**
   * Blocking call with code 34. The order is two ints, two Strings, the int duration, isCharge as
   * an int, then format and extra. It returns an int.
   */
  public abstract int setNextVidByUrl(int serviceType, int dlType, String vid, String url, int duration, boolean isCharge, String format, String extra) throws RemoteException;

  /**
   * Blocking call with code 23. It uses setNextVid's layout with a leading int serviceType, and
   * the map goes before the trailing vinfo String.
   */
  public abstract int setNextVidByVinfo(int serviceType, String vid, String format, boolean isCharge, boolean isOffline, boolean flag, long startTime, long endTime, Map params, String vinfo) throws RemoteException;

  /**
   * Sent one-way with code 26, carrying only the playId.
   */
  public abstract void stopLivePlay(int playId) throws RemoteException;

  /**
   * Sent one-way with code 6, carrying only the playId. The caller does not wait for playback to
   * stop.
   */
  public abstract void stopPlay(int playId) throws RemoteException;

  /**
   * Base for the serving side. A concrete subclass supplies the interface methods and is handed
   * out as the service's IBinder. Each incoming transaction is delivered to onTransact, which
   * turns it back into a plain method call on this object.
   */
  public static abstract class Stub extends Binder
    implements ITVKPlayManagerAIDL
  {
    /**
     * Interface token, which the Proxy writes and onTransact checks. The same literal is repeated
     * at every use in this file, so both processes and every copy must agree for calls to pass the
     * check.
     */
    private static final String DESCRIPTOR = "com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL";
    /**
     * Transaction codes, one per method, numbered from 1 upward. Each value equals the case label
     * in onTransact and the literal the Proxy passes to transact. Changing a code on only one side
     * would route the call to a different method or to the default branch.
     */
    static final int TRANSACTION_GetDownloadSpeed = 35;
    static final int TRANSACTION_StartPlayByUrl = 33;
    static final int TRANSACTION_appToBack = 43;
    static final int TRANSACTION_appToFront = 44;
    static final int TRANSACTION_buildCaptureImageURLMP4 = 10;
    static final int TRANSACTION_buildPlayURLMP4 = 8;
    static final int TRANSACTION_buildPlayURLMP4Back = 9;
    static final int TRANSACTION_deinit = 37;
    static final int TRANSACTION_getAppCurrentSpeed = 56;
    static final int TRANSACTION_getCkeyVer = 40;
    static final int TRANSACTION_getCurrentDuration = 48;
    static final int TRANSACTION_getCurrentOffset = 13;
    static final int TRANSACTION_getCurrentPlayCDNURL = 30;
    static final int TRANSACTION_getCurrentPlayURL = 29;
    static final int TRANSACTION_getCurrentVersion = 41;
    static final int TRANSACTION_getDWType = 21;
    static final int TRANSACTION_getDlnaUrl = 4;
    static final int TRANSACTION_getErrorCode = 11;
    static final int TRANSACTION_getPlayErrorCodeStr = 55;
    static final int TRANSACTION_getPlayInfo = 54;
    static final int TRANSACTION_getPlayPropertyInfo = 57;
    static final int TRANSACTION_getRecordDuration = 47;
    static final int TRANSACTION_getTimecostReport = 18;
    static final int TRANSACTION_getTotalOffset = 14;
    static final int TRANSACTION_isCanDownloadAndPlay = 59;
    static final int TRANSACTION_isExistP2P = 45;
    static final int TRANSACTION_isLocalVideo = 12;
    static final int TRANSACTION_isOfflineRecord = 46;
    static final int TRANSACTION_isPermitForceOnline = 49;
    static final int TRANSACTION_pauseDownloadOn3G = 31;
    static final int TRANSACTION_prepareMP4 = 7;
    static final int TRANSACTION_pushEvent = 42;
    static final int TRANSACTION_resumeDownloadOn3G = 32;
    static final int TRANSACTION_setAdvDownloadListener = 15;
    static final int TRANSACTION_setCookie = 19;
    static final int TRANSACTION_setErrorCode = 24;
    static final int TRANSACTION_setIsVip = 38;
    static final int TRANSACTION_setLiveLibraryPath = 27;
    static final int TRANSACTION_setMaxUseMemory = 28;
    static final int TRANSACTION_setModuleUpdateP2PVersion = 51;
    static final int TRANSACTION_setNextVid = 22;
    static final int TRANSACTION_setNextVidByUrl = 34;
    static final int TRANSACTION_setNextVidByVinfo = 23;
    static final int TRANSACTION_setOpenApi = 20;
    static final int TRANSACTION_setPlayCapacity = 1;
    static final int TRANSACTION_setPlayInfo = 58;
    static final int TRANSACTION_setPlayListener = 16;
    static final int TRANSACTION_setPlayingState = 52;
    static final int TRANSACTION_setPrepareListener = 17;
    static final int TRANSACTION_setServerConfig = 39;
    static final int TRANSACTION_setUpc = 50;
    static final int TRANSACTION_setUpdateModleServerConfig = 53;
    static final int TRANSACTION_setUserData = 36;
    static final int TRANSACTION_startAdvPlay = 5;
    static final int TRANSACTION_getSubTitlePath = 60;
    static final int TRANSACTION_startLivePlay = 25;
    static final int TRANSACTION_startOnlineOrOfflinePlay = 2;
    static final int TRANSACTION_startPlayByVinfo = 3;
    static final int TRANSACTION_stopLivePlay = 26;
    static final int TRANSACTION_stopPlay = 6;

    /**
     * attachInterface registers this object under the descriptor. That lets queryLocalInterface in
     * asInterface return it directly when caller and service share a process.
     */
    public Stub()
    {
      attachInterface(this, "com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
    }

    /**
     * Picks the cheapest route to the service. A null binder gives null. A binder whose local
     * interface is this type is cast and returned, so in-process callers run the implementation
     * directly; even methods the Proxy would send one-way then run synchronously and throw
     * straight to the caller. Anything else is wrapped in a new Proxy.
     */
    public static ITVKPlayManagerAIDL asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
      // The instanceof check keeps a local object registered under the same descriptor but of
      // another type from being cast wrongly; such a binder falls through to the Proxy path.
      if ((localInterface != null) && ((localInterface instanceof ITVKPlayManagerAIDL)))
        return (ITVKPlayManagerAIDL)localInterface;
      return new Proxy(binder);
    }

    /**
     * Returns this object itself, so the Stub can be written into a Parcel or returned from a
     * service binding as its own binder.
     */
    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Dispatches one incoming transaction and returns true once a code is handled. Blocking cases
     * write a no-exception header before any result, because the Proxy calls readException first.
     * One-way cases write nothing to reply, since the caller sent none. The flags argument is not
     * inspected here.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      // interface descriptor query
      case 1598968902:
        // This case skips enforceInterface, because the caller is asking which descriptor this
        // binder has rather than presenting a token.
        reply.writeString("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        return true;
      case 60:
      {
        // Verifies the token the Proxy wrote with writeInterfaceToken. A mismatch throws
        // SecurityException before any argument is read. Every other case below starts with the
        // same check.
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        // Java evaluates arguments left to right, so the int is read before the String, matching
        // the Proxy's writeInt then writeString. Reordering these reads would misparse the Parcel.
        String subTitlePath = getSubTitlePath(data.readInt(), data.readString());
        reply.writeNoException();
        reply.writeString(subTitlePath);
        return true;
      }
      case 59:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        boolean canDownloadAndPlay = isCanDownloadAndPlay(data.readString(), data.readString());
        reply.writeNoException();
        int value;
        // Booleans travel as ints; for example, true becomes 1 here and the Proxy turns any
        // non-zero read back into true.
        if (canDownloadAndPlay)
          value = 1;
        else
          value = 0;
        reply.writeInt(value);
        return true;
      }
      // This case has no result, yet it still writes the no-exception header, because the Proxy
      // sends code 58 as a blocking call and reads that header.
      case 58:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        setPlayInfo(data.readInt(), data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 57:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        int playPropertyInfo = getPlayPropertyInfo(data.readInt(), data.readInt());
        reply.writeNoException();
        reply.writeInt(playPropertyInfo);
        return true;
      }
      case 56:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        int appCurrentSpeed = getAppCurrentSpeed();
        reply.writeNoException();
        reply.writeInt(appCurrentSpeed);
        return true;
      }
      case 55:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        String playErrorCodeStr = getPlayErrorCodeStr(data.readInt());
        reply.writeNoException();
        reply.writeString(playErrorCodeStr);
        return true;
      }
      case 54:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        String playInfo = getPlayInfo(data.readInt(), data.readString());
        reply.writeNoException();
        reply.writeString(playInfo);
        return true;
      }
      // One-way case: the Proxy sends flag 1 with no reply Parcel, so nothing is written back and
      // the caller is not told of any failure.
      case 53:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        setUpdateModleServerConfig(data.readString());
        return true;
      // Reads playId then state, in the order the Proxy writes them, and replies with nothing.
      case 52:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        setPlayingState(data.readInt(), data.readInt());
        return true;
      case 51:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        setModuleUpdateP2PVersion(data.readString());
        return true;
      case 50:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        setUpc(data.readString());
        return true;
      // Blocking case with a boolean result encoded as 1 or 0.
      case 49:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        boolean permitForceOnline = isPermitForceOnline(data.readInt());
        reply.writeNoException();
        int value;
        if (permitForceOnline)
          value = 1;
        else
          value = 0;
        reply.writeInt(value);
        return true;
      }
      case 48:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        // The long result goes back with writeLong; the Proxy reads it with readLong, so the width
        // matches on both sides.
        long currentDuration = getCurrentDuration(data.readInt());
        reply.writeNoException();
        reply.writeLong(currentDuration);
        return true;
      }
      case 47:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        int recordDuration = getRecordDuration(data.readString(), data.readString());
        reply.writeNoException();
        reply.writeInt(recordDuration);
        return true;
      }
      case 46:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        boolean offlineRecord = isOfflineRecord(data.readString(), data.readString());
        reply.writeNoException();
        int value;
        if (offlineRecord)
          value = 1;
        else
          value = 0;
        reply.writeInt(value);
        return true;
      }
      // Takes no arguments after the token check; the boolean result is sent as 1 or 0.
      case 45:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        boolean existP2P = isExistP2P();
        reply.writeNoException();
        int value;
        if (existP2P)
          value = 1;
        else
          value = 0;
        reply.writeInt(value);
        return true;
      }
      case 44:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        appToFront();
        return true;
      case 43:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        appToBack();
        return true;
      // One-way: the single int is passed on unchanged and no reply follows.
      case 42:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        pushEvent(data.readInt());
        return true;
      case 41:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        String currentVersion = getCurrentVersion();
        reply.writeNoException();
        reply.writeString(currentVersion);
        return true;
      }
      case 40:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        int ckeyVer = getCkeyVer();
        reply.writeNoException();
        reply.writeInt(ckeyVer);
        return true;
      }
      case 39:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        setServerConfig(data.readString());
        return true;
      case 38:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        // Decodes the flag as true for any non-zero int; for example, 1 gives true, 0 gives false,
        // and 5 would also give true.
        setIsVip(0 != data.readInt());
        return true;
      case 37:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        deinit();
        return true;
      // readHashMap rebuilds the map the Proxy wrote with writeMap. It uses this class's loader to
      // resolve classes of values that need one, such as Parcelable or Serializable entries.
      case 36:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        setUserData(data.readHashMap(getClass().getClassLoader()));
        return true;
      case 35:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        int downloadSpeed = GetDownloadSpeed(data.readInt(), data.readInt());
        reply.writeNoException();
        reply.writeInt(downloadSpeed);
        return true;
      }
      // Reads eight values into locals in exactly the order Proxy.setNextVidByUrl writes them: two
      // ints, two Strings, an int, the charge flag, then two Strings.
      case 34:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        int serviceType = data.readInt();
        int dlType = data.readInt();
        String vid = data.readString();
        String url = data.readString();
        int duration = data.readInt();
        boolean isCharge = 0 != data.readInt();
        String format = data.readString();
        String extra = data.readString();
        int result = setNextVidByUrl(serviceType, dlType, vid, url, duration, isCharge, format, extra);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      // Reads the eleven values written by Proxy.StartPlayByUrl. Skipping or reordering any read
      // would shift every later field, so for example fileSize would receive clipNo's value.
      case 33:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        int serviceType = data.readInt();
        int dlType = data.readInt();
        int playType = data.readInt();
        String vid = data.readString();
        String url = data.readString();
        int duration = data.readInt();
        boolean isCharge = 0 != data.readInt();
        String format = data.readString();
        int fileSize = data.readInt();
        int clipNo = data.readInt();
        String extra = data.readString();
        int result = StartPlayByUrl(serviceType, dlType, playType, vid, url, duration, isCharge, format, fileSize, clipNo, extra);
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 32:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        resumeDownloadOn3G();
        return true;
      case 31:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        pauseDownloadOn3G();
        return true;
      // Blocking case: a playId in, one String out.
      case 30:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        String currentPlayCDNURL = getCurrentPlayCDNURL(data.readInt());
        reply.writeNoException();
        reply.writeString(currentPlayCDNURL);
        return true;
      }
      case 29:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        String currentPlayURL = getCurrentPlayURL();
        reply.writeNoException();
        reply.writeString(currentPlayURL);
        return true;
      }
      // One-way case with a single int argument and no reply.
      case 28:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        setMaxUseMemory(data.readInt());
        return true;
      // Blocking setter that reports an int result after the no-exception header.
      case 27:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        int result = setLiveLibraryPath(data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 26:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        stopLivePlay(data.readInt());
        return true;
      case 25:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        // Inline reads rely on left-to-right evaluation: three Strings, then the int type, then
        // the final String, matching Proxy.startLivePlay.
        int result = startLivePlay(data.readString(), data.readString(), data.readString(), data.readInt(), data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 24:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        // The first readInt is playId and the second is errorCode, as the Proxy writes them.
        int result = setErrorCode(data.readInt(), data.readInt());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      // The map is read before the vinfo String because the Proxy writes params first. Putting the
      // readString first would read map bytes as a String.
      case 23:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        int serviceType = data.readInt();
        String vid = data.readString();
        String format = data.readString();
        boolean isCharge = 0 != data.readInt();
        boolean isOffline = 0 != data.readInt();
        boolean flag = 0 != data.readInt();
        long startTime = data.readLong();
        long endTime = data.readLong();
        // Class loader used to resolve any Parcelable or Serializable values inside the incoming
        // map.
        ClassLoader classLoader = getClass().getClassLoader();
        int result = setNextVidByVinfo(serviceType, vid, format, isCharge, isOffline, flag, startTime, endTime, data.readHashMap(classLoader), data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      // This layout has no leading serviceType; it otherwise matches the code 23 case up to the
      // map.
      case 22:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        String vid = data.readString();
        String format = data.readString();
        boolean isCharge = 0 != data.readInt();
        boolean isOffline = 0 != data.readInt();
        boolean flag = 0 != data.readInt();
        long startTime = data.readLong();
        long endTime = data.readLong();
        ClassLoader classLoader = getClass().getClassLoader();
        int result = setNextVid(vid, format, isCharge, isOffline, flag, startTime, endTime, data.readHashMap(classLoader));
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 21:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        int dwType = getDWType();
        reply.writeNoException();
        reply.writeInt(dwType);
        return true;
      }
      case 20:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        setOpenApi(data.readString(), data.readString(), data.readString(), data.readString());
        return true;
      case 19:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        setCookie(data.readString());
        return true;
      case 18:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        // The reply carries a binder rather than data. A null report becomes a null binder, and a
        // non-null one is sent through its asBinder so the client can call it remotely.
        ITVKTimecostReportAIDL timecostReport = getTimecostReport(data.readInt());
        reply.writeNoException();
        IBinder binder = null;
        if (timecostReport != null)
          binder = timecostReport.asBinder();
        reply.writeStrongBinder(binder);
        return true;
      }
      // The listener arrives as a binder and is wrapped through its own Stub.asInterface before
      // being handed to the implementation; no reply is written because this call is one-way.
      case 17:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        setPrepareListener(com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPrepareListenerAIDL.Stub.asInterface(data.readStrongBinder()));
        return true;
      // Unlike the other listener setters, this one is blocking, so the no-exception header is
      // written and the caller waits for it.
      case 16:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        setPlayListener(com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayListenerAIDL.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      // One-way: the callback binder is wrapped as an ITVKAdvDownloadListenerAIDL and passed on
      // with no reply.
      case 15:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        setAdvDownloadListener(com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKAdvDownloadListenerAIDL.Stub.asInterface(data.readStrongBinder()));
        return true;
      case 14:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        long totalOffset = getTotalOffset(data.readInt());
        reply.writeNoException();
        reply.writeLong(totalOffset);
        return true;
      }
      case 13:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        // The int playId goes in and the long position comes out through writeLong.
        long currentOffset = getCurrentOffset(data.readInt());
        reply.writeNoException();
        reply.writeLong(currentOffset);
        return true;
      }
      case 12:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        // Boolean result encoded as 1 or 0 for the Proxy to decode.
        boolean localVideo = isLocalVideo(data.readInt());
        reply.writeNoException();
        int value;
        if (localVideo)
          value = 1;
        else
          value = 0;
        reply.writeInt(value);
        return true;
      }
      case 11:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        int errorCode = getErrorCode(data.readInt());
        reply.writeNoException();
        reply.writeInt(errorCode);
        return true;
      }
      case 10:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        String captureImageURL = buildCaptureImageURLMP4(data.readInt(), 0 != data.readInt());
        reply.writeNoException();
        reply.writeString(captureImageURL);
        return true;
      }
      case 9:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        // writeStringArray writes a length followed by each element, which is the layout
        // createStringArray expects on the Proxy side.
        String[] backURLs = buildPlayURLMP4Back(data.readInt());
        reply.writeNoException();
        reply.writeStringArray(backURLs);
        return true;
      }
      case 8:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        String playURL = buildPlayURLMP4(data.readInt(), 0 != data.readInt());
        reply.writeNoException();
        reply.writeString(playURL);
        return true;
      }
      case 7:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        prepareMP4(data.readInt());
        return true;
      case 6:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        stopPlay(data.readInt());
        return true;
      case 5:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        String result = startAdvPlay(data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 4:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        // Eight inline reads in left-to-right order: int, three Strings, two flags, a String, then
        // the map. This mirrors Proxy.getDlnaUrl exactly.
        int dlnaUrl = getDlnaUrl(data.readInt(), data.readString(), data.readString(), data.readString(), 0 != data.readInt(), 0 != data.readInt(), data.readString(), data.readHashMap(getClass().getClassLoader()));
        reply.writeNoException();
        reply.writeInt(dlnaUrl);
        return true;
      }
      case 3:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        // The listener binder sits between the three Strings and the map, matching
        // Proxy.startPlayByVinfo. The trailing String is read last.
        int result = startPlayByVinfo(data.readInt(), data.readInt(), data.readString(), data.readString(), data.readString(), com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayListenerAIDL.Stub.asInterface(data.readStrongBinder()), data.readHashMap(getClass().getClassLoader()), data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 2:
      {
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        // Reads the ten values of code 2 into locals, which keeps the order visible: int, three
        // Strings, two flags, dlType, listener, then two maps.
        int serviceType = data.readInt();
        String vid = data.readString();
        String format = data.readString();
        String extra = data.readString();
        boolean isCharge = 0 != data.readInt();
        boolean isOffline = 0 != data.readInt();
        int dlType = data.readInt();
        ITVKPlayListenerAIDL listener = com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayListenerAIDL.Stub.asInterface(data.readStrongBinder());
        ClassLoader classLoader = getClass().getClassLoader();
        // Both maps are read with the same loader, in the order params then extraParams, as the
        // Proxy writes them.
        int result = startOnlineOrOfflinePlay(serviceType, vid, format, extra, isCharge, isOffline, dlType, listener, data.readHashMap(classLoader), data.readHashMap(classLoader));
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 1:
        data.enforceInterface("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
        // One-way: the capacity int is passed on and no reply is written.
        setPlayCapacity(data.readInt());
        return true;
      default:
        // Codes not listed go to Binder.onTransact, which handles the framework's own codes and
        // returns false for anything else.
        return super.onTransact(code, data, reply, flags);
      }
    }

    /**
     * Client-side implementation over a remote IBinder. Each method writes the token and
     * arguments, calls transact with the method's code, and for blocking calls reads the exception
     * header and the result, in that order.
     */
    private static class Proxy
      implements ITVKPlayManagerAIDL
    {
      /**
       * Binder of the serving object; every call goes through its transact, and it is never
       * reassigned after construction.
       */
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        // Returns the remote binder, not the Proxy, so passing this object on hands over the
        // underlying service reference.
        return this.mRemote;
      }

      /**
       * One-way pattern: only a data Parcel is obtained. transact gets a null reply and flag 1,
       * which is IBinder.FLAG_ONEWAY, so it returns without waiting. The finally block recycles
       * the Parcel back to the pool even if transact throws.
       */
      public void appToBack()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          this.mRemote.transact(43, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void appToFront()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          this.mRemote.transact(44, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      /**
       * Blocking pattern: two pooled Parcels, flag 0 so transact waits for the serving side. The
       * exception header is then read before the result.
       */
      public String buildCaptureImageURLMP4(int playId, boolean flag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          int flagValue;
          if (flag)
            flagValue = 1;
          else
            flagValue = 0;
          // The flag crosses as an int; for example, false is written as 0, and the Stub reads 0
          // back as false.
          data.writeInt(flagValue);
          this.mRemote.transact(10, data, reply, 0);
          // Reads the header the Stub writes with writeNoException. If the serving side reported
          // an exception instead, it is rethrown here and the result is never read.
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          // Both Parcels go back to the pool in finally, so an exception from transact or
          // readException does not leak them.
          reply.recycle();
          data.recycle();
        }
      }

      public String buildPlayURLMP4(int playId, boolean flag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          int flagValue;
          if (flag)
            flagValue = 1;
          else
            flagValue = 0;
          data.writeInt(flagValue);
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String[] buildPlayURLMP4Back(int playId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          this.mRemote.transact(9, data, reply, 0);
          reply.readException();
          // createStringArray reads the length and elements written by writeStringArray and
          // allocates a new array for the caller.
          String[] result = reply.createStringArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void deinit()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          this.mRemote.transact(37, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public int getAppCurrentSpeed()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          this.mRemote.transact(56, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public long getCurrentDuration(int playId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          this.mRemote.transact(48, data, reply, 0);
          reply.readException();
          // Read as a long because the Stub writes this result with writeLong; reading an int here
          // would take only part of it.
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getCurrentPlayCDNURL(int playId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          this.mRemote.transact(30, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getCurrentPlayURL()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          this.mRemote.transact(29, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getCurrentVersion()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          this.mRemote.transact(41, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getCkeyVer()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          this.mRemote.transact(40, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getDWType()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          this.mRemote.transact(21, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getDlnaUrl(int serviceType, String vid, String format, String extra, boolean isCharge, boolean isOffline, String info, Map params)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(serviceType);
          data.writeString(vid);
          data.writeString(format);
          data.writeString(extra);
          // Each boolean is turned into 1 or 0 before writing, because the Stub decodes flags with
          // a non-zero check on readInt.
          int chargeValue;
          if (isCharge)
            chargeValue = 1;
          else
            chargeValue = 0;
          data.writeInt(chargeValue);
          int offlineValue;
          if (isOffline)
            offlineValue = 1;
          else
            offlineValue = 0;
          data.writeInt(offlineValue);
          data.writeString(info);
          // The map goes last, after the info String, because code 4 on the Stub side reads it as
          // the final argument.
          data.writeMap(params);
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getErrorCode(int playId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          this.mRemote.transact(11, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getInterfaceDescriptor()
      {
        return "com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL";
      }

      public String getPlayErrorCodeStr(int playId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          this.mRemote.transact(55, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getPlayInfo(int playId, String key)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          data.writeString(key);
          this.mRemote.transact(54, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getPlayPropertyInfo(int playId, int property)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          data.writeInt(property);
          this.mRemote.transact(57, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int getRecordDuration(String vid, String format)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeString(vid);
          data.writeString(format);
          this.mRemote.transact(47, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int GetDownloadSpeed(int playId, int type)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          data.writeInt(type);
          this.mRemote.transact(35, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public long getCurrentOffset(int playId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          this.mRemote.transact(13, data, reply, 0);
          reply.readException();
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public long getTotalOffset(int playId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          this.mRemote.transact(14, data, reply, 0);
          reply.readException();
          long result = reply.readLong();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public ITVKTimecostReportAIDL getTimecostReport(int playId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          this.mRemote.transact(18, data, reply, 0);
          reply.readException();
          // Wraps the returned binder through ITVKTimecostReportAIDL.Stub.asInterface, so the
          // caller gets an object it can invoke rather than a raw IBinder.
          ITVKTimecostReportAIDL timecostReport = ITVKTimecostReportAIDL.Stub.asInterface(reply.readStrongBinder());
          return timecostReport;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getSubTitlePath(int playId, String name)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          data.writeString(name);
          this.mRemote.transact(60, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean isCanDownloadAndPlay(String vid, String format)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeString(vid);
          data.writeString(format);
          this.mRemote.transact(59, data, reply, 0);
          reply.readException();
          // Decodes the reply's int; for example, 1 gives true and 0 leaves result false.
          int value = reply.readInt();
          boolean result = false;
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean isExistP2P()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          this.mRemote.transact(45, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          boolean result = false;
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean isLocalVideo(int playId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          this.mRemote.transact(12, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          boolean result = false;
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean isOfflineRecord(String vid, String format)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeString(vid);
          data.writeString(format);
          this.mRemote.transact(46, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          boolean result = false;
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public boolean isPermitForceOnline(int playId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          this.mRemote.transact(49, data, reply, 0);
          reply.readException();
          int value = reply.readInt();
          boolean result = false;
          if (value != 0)
            result = true;
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void pauseDownloadOn3G()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          // One-way with no arguments after the token, so the call carries nothing but code 31.
          this.mRemote.transact(31, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void prepareMP4(int playId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          // One-way: the playId is the only payload, and the caller continues immediately.
          this.mRemote.transact(7, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void pushEvent(int event)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(event);
          this.mRemote.transact(42, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void resumeDownloadOn3G()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          this.mRemote.transact(32, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void setAdvDownloadListener(ITVKAdvDownloadListenerAIDL listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          // A null listener is sent as a null binder; otherwise the listener's own binder is
          // written so the serving side can call back into it.
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          data.writeStrongBinder(binder);
          // Sent one-way, so the caller cannot tell whether the serving side accepted the
          // listener.
          this.mRemote.transact(15, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void setCookie(String cookie)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeString(cookie);
          this.mRemote.transact(19, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public int setErrorCode(int playId, int errorCode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          data.writeInt(errorCode);
          // Blocking even though it is a setter, because the caller needs the int result the
          // serving side returns.
          this.mRemote.transact(24, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void setMaxUseMemory(int maxMemory)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(maxMemory);
          this.mRemote.transact(28, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void setModuleUpdateP2PVersion(String version)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeString(version);
          this.mRemote.transact(51, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void setIsVip(boolean isVip)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          int vipValue;
          if (isVip)
            vipValue = 1;
          else
            vipValue = 0;
          data.writeInt(vipValue);
          // One-way: the VIP flag is sent as 1 or 0 and no reply is read.
          this.mRemote.transact(38, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public int setLiveLibraryPath(String path)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeString(path);
          this.mRemote.transact(27, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void setOpenApi(String openId, String accessToken, String appId, String platform)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          // These four Strings must stay in this order; the Stub reads them positionally into
          // openId, accessToken, appId and platform.
          data.writeString(openId);
          data.writeString(accessToken);
          data.writeString(appId);
          data.writeString(platform);
          this.mRemote.transact(20, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void setPlayCapacity(int capacity)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(capacity);
          this.mRemote.transact(1, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void setPlayInfo(int playId, String key, String value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          data.writeString(key);
          data.writeString(value);
          // Blocking with a reply Parcel although nothing is returned, so readException can
          // surface a failure reported by the serving side.
          this.mRemote.transact(58, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void setPlayListener(ITVKPlayListenerAIDL listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          data.writeStrongBinder(binder);
          // Uses flag 0 and a reply, unlike setPrepareListener and setAdvDownloadListener, so the
          // caller waits until the Stub has handed the listener to its implementation.
          this.mRemote.transact(16, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void setPlayingState(int playId, int state)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          data.writeInt(state);
          this.mRemote.transact(52, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void setPrepareListener(ITVKPrepareListenerAIDL listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          data.writeStrongBinder(binder);
          // One-way: the prepare listener binder is sent and the call returns without a reply.
          this.mRemote.transact(17, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void setServerConfig(String config)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeString(config);
          this.mRemote.transact(39, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void setUpc(String upc)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeString(upc);
          this.mRemote.transact(50, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void setUpdateModleServerConfig(String config)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeString(config);
          this.mRemote.transact(53, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void setUserData(Map userData)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          // writeMap marshals every entry here in the caller. A value of a type Parcel cannot
          // write makes this call fail before transact runs.
          data.writeMap(userData);
          this.mRemote.transact(36, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public String startAdvPlay(String advInfo)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeString(advInfo);
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int startLivePlay(String channelId, String url, String format, int type, String extra)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeString(channelId);
          data.writeString(url);
          data.writeString(format);
          data.writeInt(type);
          data.writeString(extra);
          this.mRemote.transact(25, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int startOnlineOrOfflinePlay(int serviceType, String vid, String format, String extra, boolean isCharge, boolean isOffline, int dlType, ITVKPlayListenerAIDL listener, Map params, Map extraParams)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          // Write order: serviceType, vid, format, extra, the two flags, dlType, listener, params,
          // extraParams. The Stub's code 2 case reads the same sequence.
          data.writeInt(serviceType);
          data.writeString(vid);
          data.writeString(format);
          data.writeString(extra);
          int chargeValue;
          if (isCharge)
            chargeValue = 1;
          else
            chargeValue = 0;
          data.writeInt(chargeValue);
          int offlineValue;
          if (isOffline)
            offlineValue = 1;
          else
            offlineValue = 0;
          data.writeInt(offlineValue);
          data.writeInt(dlType);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          // The listener's binder, or null, is written between dlType and the maps, which is
          // exactly where the Stub calls readStrongBinder.
          data.writeStrongBinder(binder);
          data.writeMap(params);
          data.writeMap(extraParams);
          // Blocking transact; the int result is only valid after readException confirms the
          // serving side did not report an exception.
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int startPlayByVinfo(int serviceType, int dlType, String vid, String format, String vinfo, ITVKPlayListenerAIDL listener, Map params, String extra)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(serviceType);
          data.writeInt(dlType);
          data.writeString(vid);
          data.writeString(format);
          // The vinfo String precedes the listener binder, and extra is written after the map, as
          // the Stub's code 3 case expects.
          data.writeString(vinfo);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          data.writeStrongBinder(binder);
          data.writeMap(params);
          data.writeString(extra);
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int StartPlayByUrl(int serviceType, int dlType, int playType, String vid, String url, int duration, boolean isCharge, String format, int fileSize, int clipNo, String extra)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          // Eleven values in a fixed order. For example, the fileSize written here is the ninth
          // field, and the Stub reads it with its ninth read.
          data.writeInt(serviceType);
          data.writeInt(dlType);
          data.writeInt(playType);
          data.writeString(vid);
          data.writeString(url);
          data.writeInt(duration);
          int chargeValue;
          if (isCharge)
            chargeValue = 1;
          else
            chargeValue = 0;
          data.writeInt(chargeValue);
          data.writeString(format);
          data.writeInt(fileSize);
          data.writeInt(clipNo);
          data.writeString(extra);
          // Blocking with code 33, the code onTransact's StartPlayByUrl case handles.
          this.mRemote.transact(33, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void stopLivePlay(int playId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          this.mRemote.transact(26, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void stopPlay(int playId)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          data.writeInt(playId);
          this.mRemote.transact(6, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public int setNextVid(String vid, String format, boolean isCharge, boolean isOffline, boolean flag, long startTime, long endTime, Map params)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          // Unlike setNextVidByVinfo, no serviceType is written first; code 22 on the Stub side
          // starts by reading vid.
          data.writeString(vid);
          data.writeString(format);
          int chargeValue;
          if (isCharge)
            chargeValue = 1;
          else
            chargeValue = 0;
          data.writeInt(chargeValue);
          int offlineValue;
          if (isOffline)
            offlineValue = 1;
          else
            offlineValue = 0;
          data.writeInt(offlineValue);
          int flagValue;
          if (flag)
            flagValue = 1;
          else
            flagValue = 0;
          data.writeInt(flagValue);
          // Both time values are written as longs, so the Stub must read them with readLong to
          // keep later fields aligned.
          data.writeLong(startTime);
          data.writeLong(endTime);
          data.writeMap(params);
          this.mRemote.transact(22, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int setNextVidByVinfo(int serviceType, String vid, String format, boolean isCharge, boolean isOffline, boolean flag, long startTime, long endTime, Map params, String vinfo)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          // Leads with serviceType, then mirrors setNextVid's layout. The extra vinfo String is
          // appended after the map.
          data.writeInt(serviceType);
          data.writeString(vid);
          data.writeString(format);
          int chargeValue;
          if (isCharge)
            chargeValue = 1;
          else
            chargeValue = 0;
          data.writeInt(chargeValue);
          int offlineValue;
          if (isOffline)
            offlineValue = 1;
          else
            offlineValue = 0;
          data.writeInt(offlineValue);
          int flagValue;
          if (flag)
            flagValue = 1;
          else
            flagValue = 0;
          data.writeInt(flagValue);
          data.writeLong(startTime);
          data.writeLong(endTime);
          data.writeMap(params);
          // vinfo must be written after params, because the Stub reads the map first and the
          // String last for code 23.
          data.writeString(vinfo);
          this.mRemote.transact(23, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int setNextVidByUrl(int serviceType, int dlType, String vid, String url, int duration, boolean isCharge, String format, String extra) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.qqlive.downloadproxy.tvkhttpproxy.aidl.ITVKPlayManagerAIDL");
          // Write order: serviceType, dlType, vid, url, duration, the charge flag, format, extra.
          // The Stub's code 34 case reads the same eight values in that order.
          data.writeInt(serviceType);
          data.writeInt(dlType);
          data.writeString(vid);
          data.writeString(url);
          data.writeInt(duration);
          int chargeValue;
          if (isCharge)
            chargeValue = 1;
          else
            chargeValue = 0;
          data.writeInt(chargeValue);
          data.writeString(format);
          data.writeString(extra);
          // Blocking call; the int reply is read only after the exception header has been checked.
          this.mRemote.transact(34, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
