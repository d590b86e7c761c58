/*
 * Builds the player's ad objects (pre-roll, mid, ivb, pause and postroll) by loading a named
 * implementation class, calling its public constructor that takes Context, IVideoViewBase and
 * Object, and casting the result to the interface each factory returns. Every factory catches
 * Throwable. A missing class, a missing constructor, an exception inside the constructor or a
 * failed cast therefore all end as a logged message and a null result that callers must check.
 * initAdSdk separately sets the channel id on the AppAdConfig singleton and turns its default-on
 * flag off, but only when PlayerStrategy reports a non-empty native info D and hardware decoding
 * is allowed.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ads.service.AppAdConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class VideoAdFactory
{
  /**
   * Log tag shared by every failure message in this class.
   */
  private static String TAG = "MediaPlayerMgr";
  
  // Ad implementations are loaded by class name; each factory returns null when that fails
  public static VideoAdHandler createPreAd(Context context, IVideoViewBase videoView, Object adContext)
  {
    try
    {
      // Resolving the class by name at call time makes an absent implementation surface as a
      // ClassNotFoundException, which the catch below turns into a null result.
      Class<?> adClass = Class.forName("com.tencent.qqlive.mediaplayer.videoad.VideoPreAdImpl");
      Class[] parameterTypes = new Class[3];
      parameterTypes[0] = Class.forName("android.content.Context");
      parameterTypes[1] = Class.forName("com.tencent.qqlive.mediaplayer.view.IVideoViewBase");
      parameterTypes[2] = Class.forName("java.lang.Object");
      // getConstructor finds only a public constructor with exactly these three parameter types.
      // An exception thrown inside that constructor arrives wrapped in InvocationTargetException,
      // and a class that does not implement VideoAdHandler fails the cast with ClassCastException;
      // the catch below handles both.
      return (VideoAdHandler)adClass.getConstructor(parameterTypes).newInstance(new Object[] { context, videoView, adContext });
    }
    catch (Throwable e)
    {
      // Catching Throwable also swallows Errors such as NoClassDefFoundError raised while the
      // implementation class links.
      Logger.printLog("", 0, 10, TAG, "CreateVideoPreAdBase failed, " + e.toString());
    }
    return null;
  }
  
  public static VideoAdController createMidAd(Context context, IVideoViewBase videoView, Object adContext)
  {
    try
    {
      Class<?> adClass = Class.forName("com.tencent.qqlive.mediaplayer.videoad.VideoMidAdImpl");
      Class[] parameterTypes = new Class[3];
      parameterTypes[0] = Class.forName("android.content.Context");
      parameterTypes[1] = Class.forName("com.tencent.qqlive.mediaplayer.view.IVideoViewBase");
      parameterTypes[2] = Class.forName("java.lang.Object");
      // Same lookup as createPreAd, but the instance must implement VideoAdController or the cast
      // fails into the catch; the same holds for each factory below and its own return type.
      return (VideoAdController)adClass.getConstructor(parameterTypes).newInstance(new Object[] { context, videoView, adContext });
    }
    catch (Throwable e)
    {
      Logger.printLog("", 0, 10, TAG, "CreateVideoMidAdBase failed, " + e.toString());
    }
    return null;
  }
  
  public static VideoIvbAd createIvbAd(Context context, IVideoViewBase videoView, Object adContext)
  {
    try
    {
      Class<?> adClass = Class.forName("com.tencent.qqlive.mediaplayer.videoad.VideoIvbAdImpl");
      Class[] parameterTypes = new Class[3];
      parameterTypes[0] = Class.forName("android.content.Context");
      parameterTypes[1] = Class.forName("com.tencent.qqlive.mediaplayer.view.IVideoViewBase");
      parameterTypes[2] = Class.forName("java.lang.Object");
      return (VideoIvbAd)adClass.getConstructor(parameterTypes).newInstance(new Object[] { context, videoView, adContext });
    }
    catch (Throwable e)
    {
      Logger.printLog("", 0, 10, TAG, "CreateVideoIvbAdBase failed, " + e.toString());
    }
    return null;
  }
  
  public static VideoPauseAd createPauseAd(Context context, IVideoViewBase videoView, Object adContext)
  {
    try
    {
      Class<?> adClass = Class.forName("com.tencent.qqlive.mediaplayer.videoad.VideoPauseAdImpl");
      Class[] parameterTypes = new Class[3];
      parameterTypes[0] = Class.forName("android.content.Context");
      parameterTypes[1] = Class.forName("com.tencent.qqlive.mediaplayer.view.IVideoViewBase");
      parameterTypes[2] = Class.forName("java.lang.Object");
      return (VideoPauseAd)adClass.getConstructor(parameterTypes).newInstance(new Object[] { context, videoView, adContext });
    }
    catch (Throwable e)
    {
      Logger.printLog("", 0, 10, TAG, "CreateVideoPauseAdBase failed, " + e.toString());
    }
    return null;
  }
  
  public static VideoAdPlayer createPostrollAd(Context context, IVideoViewBase videoView, Object adContext)
  {
    try
    {
      Class<?> adClass = Class.forName("com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAdImpl");
      Class[] parameterTypes = new Class[3];
      parameterTypes[0] = Class.forName("android.content.Context");
      parameterTypes[1] = Class.forName("com.tencent.qqlive.mediaplayer.view.IVideoViewBase");
      parameterTypes[2] = Class.forName("java.lang.Object");
      return (VideoAdPlayer)adClass.getConstructor(parameterTypes).newInstance(new Object[] { context, videoView, adContext });
    }
    catch (Throwable e)
    {
      Logger.printLog("", 0, 10, TAG, "CreateVideoPostrollAdBase failed, " + e.toString());
    }
    return null;
  }
  
  public static void initAdSdk()
  {
    try
    {
      // Both conditions must hold; otherwise the method does nothing and the SDK keeps its
      // existing channel id and default-on setting.
      if ((!TextUtils.isEmpty(PlayerStrategy.getNativeInfoD())) && (PlayerStrategy.hardwareDecodeAllowed))
      {
        Class adConfigClass = Class.forName("com.tencent.ads.service.AppAdConfig");
        // getInstance is static, so invoke takes null as its target and returns the singleton that
        // setChid is then invoked on.
        Object adConfig = adConfigClass.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
        Class[] parameterTypes = new Class[1];
        parameterTypes[0] = Class.forName("java.lang.String");
        adConfigClass.getMethod("setChid", parameterTypes).invoke(adConfig, new Object[] { PlayerStrategy.getNativeInfoD() });
        AppAdConfig.getInstance().setAdDefaultOn(false);
      }
      // Returning here skips the error log, so only a thrown Throwable reaches it.
      return;
    }
    catch (Throwable e)
    {
      Logger.printLog("", 0, 10, TAG, "initAdSdk: " + e.toString());
    }
  }
}
