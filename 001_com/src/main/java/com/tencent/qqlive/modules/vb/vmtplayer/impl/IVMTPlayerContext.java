/*
 * Describes what a plugin can ask of its host player: contexts, the player name, services looked
 * up by a string type, player info, the root view and its attach state, and a main-thread check.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.RootViewObservable;

/**
 * 插件上下文
 */
@Keep
public interface IVMTPlayerContext {

    /**
     * Like every interface field, this is implicitly public static final.
     */
    String LAYOUT_SERVICE = "LayoutManager";

    /** 获取应用上下文 */
    Context getAppContext();

    /** 获取 Activity 上下文 */
    Activity getActivityContext();

    /** 获取播放器名 */
    String getPlayerName();

    /** 获取对应类型的插件服务 */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    Object getPlayerService(String type);

    /** 播放器的 rootView 是否处于挂载状态 */
    boolean isAttachedToPage();

    /**
     * Non-null by contract, so implementations must always return an instance and callers need no
     * null check.
     */
    @NonNull
    VMTPlayerInfo getPlayerInfo();

    /** 获取播放器的 rootView **/
    View getRootView();

    /** 获取 rootView 状态的可观察者对象 **/
    RootViewObservable observeRootView();

    /** 断言当前线程为主线程 **/
    void assertMainThread(String caller);
}
