/*
 * Public entry point to a player. Each method forwards to a VMTPlayerShadow built in the
 * constructor, and the main lifecycle steps are logged after they run. A static set of EventBus
 * subscriber indexes, filled through addEventBusIndex, is handed to each shadow at construction.
 * Installing a config first requires a license check, and updateConfig simply reinstalls.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.pageplugin.impl.VMTBasePagePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.license.NotAuthorizedException;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

@Keep
public class VMTPlayer {

    private static final String TAG = "VMTPlayer";

    /**
     * Adds to a set shared by every player; adding the same index object twice stores it once.
     */
    public static void addEventBusIndex(SubscriberInfoIndex index) {
        sEventBusIndex.add(index);
    }
    // EventBus 索引
    private static final Set<SubscriberInfoIndex> sEventBusIndex = new HashSet<>();

    /**
     * 播放器实现对象
     */
    private final VMTPlayerShadow mPlayerImpl;

    /**
     *
     * @param context 创建播放器的上下文对象
     * @param playerName 播放器名
     */
    public VMTPlayer(@NonNull Context context, String playerName) {
        // Delegates with updateThreadThreshold set to false.
        this(context, playerName, false);
    }

    /**
     *
     * @param context 创建播放器的上下文对象
     * @param playerName 播放器名
     * @param updateThreadThreshold 传给播放器实现的线程相关开关
     */
    public VMTPlayer(@NonNull Context context, String playerName, boolean updateThreadThreshold) {
        VMTPlayerLogger.i(TAG, "VMTPlayer create start");
        mPlayerImpl = new VMTPlayerShadow(context, playerName, updateThreadThreshold, sEventBusIndex);
        VMTPlayerLogger.i(TAG, "VMTPlayer create end", mPlayerImpl);
    }

    /**
     * 用于暂时关闭主线程检测
     * @param disable 是否禁用播放器的主线程检测
     */
    public void disableMainThreadAssert(boolean disable) {
        // The disable flag is passed to the shadow's setInstalling rather than to a separately
        // named switch.
        mPlayerImpl.setInstalling(disable);
    }

    /**
     * 设置并更新当前播放器的 Activity
     *
     * @param activity 播放器所在的 Activity
     */
    @MainThread
    public void setActivity(Activity activity) {
        mPlayerImpl.setActivity(activity);
    }

    /**
     * 获取当前的页面插件。
     * 未加载，返回 null
     */
    @Nullable
    public VMTBasePagePlugin<?> getPagePlugin() {
        // Returns whatever the shadow's plugin manager holds, which is null before a page plugin
        // is loaded.
        return mPlayerImpl.getPluginManager().getPagePlugin();
    }

    /**
     * 设置播放器插件数据源提供类.<br>
     * @param pluginDataSourceProvider 用户实现的播放器插件数据源提供类.
     */
    public void setPluginDataSourceProvider(VMTDataSourceProvider pluginDataSourceProvider) {
        this.mPlayerImpl.setDataSourceProvider(pluginDataSourceProvider);
    }

    /**
     * 安装插件及配置到播放器
     * @param pluginConfig 插件配置文件
     */
    @MainThread
    public void installPlayer(VMTPluginConfig pluginConfig) throws NotAuthorizedException {
        // The license is checked on every install, including each updateConfig call. On failure
        // the shadow is not touched.
        if (!LicenseVerifier.verifyLicense()) {
            throw new NotAuthorizedException("not authorized");
        }
        mPlayerImpl.installPlayer(pluginConfig);
        new StringBuilder().append("VMTPlayer.installPlayer end, plugins = \n").append(printPlugins());
    }

    /**
     * 给播放器更新配置，等同于重新安装配置。<br>
     * @param pluginConfig 插件配置
     */
    @MainThread
    public void updateConfig(VMTPluginConfig pluginConfig) {
        // NotAuthorizedException must be unchecked for this to compile without a throws clause, so
        // a failed license check propagates from here too.
        installPlayer(pluginConfig);
    }

    /**
     * 添加 rootView 添加到指定的 page ViewGroup 上
     * @param pageViewGroup 页面容器
     */
    @MainThread
    public void attachToPage(@NonNull ViewGroup pageViewGroup) {
        mPlayerImpl.attachToPage(pageViewGroup);
        VMTPlayerLogger.i(TAG, "VMTPlayer.attachToPage end", mPlayerImpl);
    }

    /**
     * 分离 rootView 与之前所依附的 Page ViewGroup
     * 等同于 detachFromPage(false)
     */
    @MainThread
    public void detachFromPage() {
        // With hideFirst false, the root view is removed without first being set to GONE.
        detachFromPage(false);
    }

    /**
     * 移除 rootView
     * @param hideFirst 是否需要将此根布局设置为 GONE(先于移除之前执行)
     */
    @MainThread
    public void detachFromPage(boolean hideFirst) {
        mPlayerImpl.detachFromPage(hideFirst);
        VMTPlayerLogger.i(TAG, "VMTPlayer.detachFromPage end", mPlayerImpl);
    }

    /**
     * 释放播放器及所有插件
     */
    @MainThread
    public void release() {
        // Only the shadow is released; the static EventBus index set stays for players created
        // later.
        mPlayerImpl.release();
        VMTPlayerLogger.i(TAG, "VMTPlayer.release end", mPlayerImpl);
    }


    /**
     * 添加新的插件
     */
    @MainThread
    public void addPlugin(@NonNull VMTPluginItem pluginItem) {
        // Adds one plugin item through the shadow, separately from a full config install.
        mPlayerImpl.installPlugin(pluginItem);
    }

    /**
     * 移除已有的插件
     */
    @MainThread
    public void removePlugin(@NonNull Class<?> pluginCls) {
        // Takes a plain Class<?>, so the shadow decides what happens to a class that is not an
        // installed plugin.
        mPlayerImpl.removePlugin(pluginCls);
    }

    /** 将所有 plugins 信息以 string 的形式打印 **/
    public String printPlugins() {
        // The text comes from the plugin manager's dumpPlugins; nothing is logged here.
        return mPlayerImpl.getPluginManager().dumpPlugins();
    }


}
