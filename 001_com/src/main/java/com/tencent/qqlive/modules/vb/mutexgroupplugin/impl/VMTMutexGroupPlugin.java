/*
 * Keeps at most one shown view per named mutex group, and finds a view's groups by its class.
 * mMutexViews maps each group to the view now shown in it and drives every decision; the plugin
 * info exposes it read-only. A show request first checks the data source's per-group priority
 * lists. It then hides each displaced holder everywhere that holder is recorded and maps the new
 * view in. Hiding clears only the groups the view holds, and changes are announced with state
 * events.
 */
package com.tencent.qqlive.modules.vb.mutexgroupplugin.impl;

import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.mutexgroupplugin.IVMTMutexGroupPluginDataSource;
import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.export.view.VMTBasePluginViewConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.mutexgroup.VMTMutexGroupIndex;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginInfo;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePluginReceiver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;
import com.tencent.qqlive.utils.AndroidUtils;

import java.util.List;
import java.util.Map;

/**
 * 互斥视图插件：每个互斥组内同时只显示一个互斥视图。
 */
public class VMTMutexGroupPlugin extends VMTBasePlugin<IVMTMutexGroupPluginDataSource, VMTBasePluginInfo, VMTBasePluginViewConfig> implements MutexViewOperations {
    /**
     * One view may be the value under several group keys; the map is cleared on detach.
     */
    private final Map<String, MutexView> mMutexViews;
    private final VMTMutexGroupPluginInfo mPluginInfo;

    public VMTMutexGroupPlugin() {
        mMutexViews = new ArrayMap<>();
        mPluginInfo = new VMTMutexGroupPluginInfo(mMutexViews);
    }

    @Override
    protected Class<? extends VMTBasePluginReceiver<? extends VMTBasePlugin<?, ?, ?>>> getDefaultReceiverType() {
        return VMTMutexGroupReceiver.class;
    }

    /**
     * 设置视图显隐性，如果需要互斥，请传入互斥视图
     *
     * @param viewModel VM
     * @param visibility 是否可见，例如 View.VISIBLE
     */
    @Override
    public void setViewVisibility(VMTBaseViewModel viewModel, int visibility) {
        // The request is posted as an event rather than applied directly.
        postEvent(new RequestSetPluginViewVisibilityEvent(viewModel, visibility));
    }

    /**
     * 移除互斥视图
     */
    @Override
    public void removeMutexView(VMTBaseViewModel viewModel) {
        if (viewModel == null) {
            return;
        }
        // Releases only the groups this view holds and sets it INVISIBLE; a view holding none is
        // left untouched.
        removeViewFromGroups(viewModel);
    }

    /**
     * Synchronized so that two calls cannot interleave their check-then-update of the group map.
     */
    protected synchronized void setMutexViewVisibility(MutexView mutexView, int visibility) {
        if (mutexView == null) {
            return;
        }
        // Views that fail isValidMutexView skip all group logic and just get the requested
        // visibility.
        boolean applyVisibility = true;
        if (isValidMutexView(mutexView)) {
            VMTPlayerLogger.i("VMTMutexGroupPlugin", "handling mutexView viewModel: " + mutexView.getDefaultViewIdentify());
            if (visibility == View.VISIBLE) {
                if (canShowView(mutexView)) {

                    showMutexView(mutexView);
                } else {
                    // A lower-priority view stays as it is: no visibility change and no group
                    // update.
                    applyVisibility = false;
                }
            } else {
                // Any non-VISIBLE value releases held groups first. For GONE on a view holding
                // groups, the view is set INVISIBLE, each group is freed with its own event, then
                // GONE is applied below.
                removeViewFromGroups(mutexView);
            }
        }
        if (applyVisibility) {
            mutexView.realSetVisibility(visibility);
        }
    }

    protected void removeViewFromGroups(@NonNull MutexView mutexView) {
        List<String> mutexGroups = VMTMutexGroupIndex.getMutexGroup(mutexView.getClass());
        if (mutexGroups == null) {
            return;
        }
        for (String mutexGroup : mutexGroups) {
            MutexView curMutexView = mMutexViews.get(mutexGroup);
            // Identity check, so groups held by another view are never cleared here.
            if (curMutexView == mutexView) {
                removeMutexGroupView(mutexGroup, true);
            }
        }
    }

    protected void showMutexView(@NonNull MutexView mutexView) {
        List<String> mutexGroups = VMTMutexGroupIndex.getMutexGroup(mutexView.getClass());
        if (mutexGroups == null) {
            return;
        }
        for (String mutexGroup : mutexGroups) {
            MutexView curMutexView = mMutexViews.get(mutexGroup);
            // The displaced holder is hidden without an event, because a single event follows once
            // all groups are updated.
            if (curMutexView != null && curMutexView != mutexView) {
                VMTPlayerLogger.i("VMTMutexGroupPlugin", "before show mutexView: " + mutexView.getDefaultViewIdentify()
                        + "remove mutexGroup :" + mutexGroup);
                removeMutexGroupView(mutexGroup, false);
                // Example: A holds g1 and g2, and B belongs only to g1. Showing B hides A, unmaps
                // g1 and g2, then maps g1 to B, so A is recorded nowhere.
                List<String> curMutexGroups = VMTMutexGroupIndex.getMutexGroup(curMutexView.getClass());
                if (curMutexGroups != null) {
                    for (String curMutexGroup : curMutexGroups) {
                        if (mMutexViews.get(curMutexGroup) == curMutexView) {
                            mMutexViews.remove(curMutexGroup);
                        }
                    }
                }
            }
            VMTPlayerLogger.i("VMTMutexGroupPlugin", "show mutexView: " + mutexView.getDefaultViewIdentify()
                    + "in mutexGroup: " + mutexGroup);
            mMutexViews.put(mutexGroup, mutexView);
        }
        postEvent(new OnVMTMutexGroupStateChangedEvent(mPluginInfo.getMutexGroupState()));
    }

    @Override
    protected void didDetachFromPlayer() {
        super.didDetachFromPlayer();
        // Only forgets the mapping; views keep their last visibility.
        mMutexViews.clear();
    }

    @Nullable
    @Override
    public VMTBasePluginInfo getSharedInfo() {
        return mPluginInfo;
    }

    @Override
    @NonNull
    protected VMTPluginReuseLevel getReuseLevel() {
        return VMTPluginReuseLevel.DISABLE;
    }

    /**
     * notify lets a caller that updates several groups, such as showMutexView, skip the per-group
     * event and post one itself.
     */
    private void removeMutexGroupView(String mutexGroup, boolean notify) {
        VMTPlayerLogger.i("VMTMutexGroupPlugin", "removeCurShowingView in mutexGroup:" + mutexGroup);
        MutexView curMutexView = mMutexViews.get(mutexGroup);
        if (curMutexView != null) {
            curMutexView.realSetVisibility(View.INVISIBLE);
        }
        mMutexViews.remove(mutexGroup);
        if (notify) {
            postEvent(new OnVMTMutexGroupStateChangedEvent(mPluginInfo.getMutexGroupState()));
        }

    }

    /**
     * Requires a mutex-marked class, a group list and a non-empty identify. An empty identify
     * throws when the debug flag is on and is otherwise ignored.
     */
    private boolean isValidMutexView(MutexView mutexView) {
        if (!VMTMutexGroupIndex.isMutex(mutexView.getClass())) {
            return false;
        }
        List<String> mutexGroups = VMTMutexGroupIndex.getMutexGroup(mutexView.getClass());
        if (mutexGroups == null) {
            return false;
        }
        if (AndroidUtils.isStringEmpty(mutexView.getDefaultViewIdentify())) {
            if (VMTPlayerInitConfig.getIsDebug()) {
                throw new IllegalStateException("互斥视图请重写defaultViewIdentify：" + mutexView.getClass());
            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * 这个互斥视图能不能显示
     */
    private boolean canShowView(@NonNull MutexView mutexView) {
        // With no data source there are no priorities, so any valid view may show.
        if (mDataSource == null) {
            return true;
        }
        List<String> mutexGroups = VMTMutexGroupIndex.getMutexGroup(mutexView.getClass());
        if (mutexGroups == null) {
            return true;
        }

        for (String mutexGroup : mutexGroups) {
            List<String> priorityList = mDataSource.mutexViewPriorityListWithGroup(mutexGroup);
            if (priorityList == null) {
                continue;
            }
            MutexView curMutexView = mMutexViews.get(mutexGroup);
            if (curMutexView == null) {
                continue;
            }
            String curViewIdentify = curMutexView.getDefaultViewIdentify();
            String targetViewIdentify = mutexView.getDefaultViewIdentify();
            // Later list entries win. Example: with list [a, b] and b shown, showing a gives 0 < 1
            // and is refused; showing b over a gives 1 < 0, false, so it proceeds. An id missing
            // from the list neither blocks nor is blocked.
            if (priorityList.contains(targetViewIdentify) && priorityList.contains(curViewIdentify)) {
                if (priorityList.indexOf(targetViewIdentify) < priorityList.indexOf(curViewIdentify)) {
                    return false;
                }
            }
        }
        return true;
    }
}
