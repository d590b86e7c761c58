/*
 * In debug builds, checks whether a view model's view tree still refers to an Activity context
 * once that view model has been unregistered. If it does, it logs an error that names the plugin
 * class.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseViewModel;

@Keep
public class VMTViewUtils {

    public static void checkActivityOnVmUnregisted(VMTBasePlugin plugin, VMTBaseViewModel vmtBaseViewModel) {
        View view = vmtBaseViewModel.getView();

        // A missing view, or a release build, returns before the tree is walked.
        if (view == null) {
            return;
        }

        if (!VMTPlayerInitConfig.getIsDebug()) {
            return;
        }

        if (checkActivityContext(view)) {
            // The RuntimeException is created only to carry a stack trace into the error log. It
            // is never thrown.
            VMTPlayerLogger.e("VMTLayoutManager", "",
                    new RuntimeException("检测到插件 " + plugin.getClass().getSimpleName() + " 的已卸载VM关联的ViewTree持有ActivityContext，这会导致内存泄漏，请修改"));
        }
    }

    private static boolean checkActivityContext(@NonNull View view) {
        // Depth-first walk that stops at the first view whose context is an Activity, checking the
        // view itself before its children.
        if (view.getContext() instanceof Activity) {
            return true;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = ((ViewGroup) view);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (checkActivityContext(viewGroup.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
