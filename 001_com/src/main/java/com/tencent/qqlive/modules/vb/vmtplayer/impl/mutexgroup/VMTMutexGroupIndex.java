/*
 * Keeps a process-wide index from plugin view classes to the mutex group names they belong to,
 * held in a static map that every method here reads or changes. A view registered with an empty
 * group maps to null, so contains() reports it while isMutex() is false and getMutexGroup()
 * returns null. Adding a real group later replaces that null with a list. Removing the last group
 * drops the view's key entirely.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.mutexgroup;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 互斥组索引。
 *
 */
@Keep
@SuppressWarnings("unchecked")
public class VMTMutexGroupIndex {

    /**
     * 如果要清空索引，用此map的clear()方法。
     * <p>
     * If you clear the index, use the clear() from the map.
     */
    private static final HashMap<Class<?>, List<String>> MUTEX_GROUP = new HashMap<>();
    private static final HashMap<Class<?>, List<String>> MUTEX_GROUP_CAN_EXIST_WITH = new HashMap<>();

    private static final String MUTEX_GROUP_PACKAGE = "com.tencent.qqlive.modules.vb.vmtplayer.impl.mutexgroup";
    private static final String MUTEX_GROUP_CLASS_PREFIX = "VMTMutexGroupIndex$$";

    /**
     * Has no body; calling it only triggers class initialization, which creates the static maps.
     */
    public static void init() {
        // 空实现
    }

    public static void put(@NonNull Class<?> pluginView, @Nullable String mutexGroup) {
        if (TextUtils.isEmpty(mutexGroup)) {
            // 如果互斥组为空且从来没有没有注册过这个pluginView，注册它。
            // 这样生成的索引表包含所有的pluginView，空的pluginView指示不需要互斥其他pluginView。
            if (!MUTEX_GROUP.containsKey(pluginView)) {
                MUTEX_GROUP.put(pluginView, null);
            }
        } else {
            // 注册它到互斥组里面
            List<String> mutexGroups = MUTEX_GROUP.get(pluginView);
            // A view first registered with an empty group has a null value here, so its first real
            // group also gets a new list.
            if (mutexGroups == null) {
                mutexGroups = new ArrayList<>();
                MUTEX_GROUP.put(pluginView, mutexGroups);
            }

            // Skips duplicates, so calling put(A, "g1") twice still leaves A mapped to ["g1"].
            if (!mutexGroups.contains(mutexGroup)) {
                mutexGroups.add(mutexGroup);
                new StringBuilder().append("VMTMutexGroupIndex 注册互斥组: MutexGroup=").append(mutexGroup)
                        .append(", PluginView=").append(pluginView);
            }
        }
    }

    public static void remove(@NonNull Class<?> pluginView, @Nullable String mutexGroup) {
        List<String> mutexGroups = MUTEX_GROUP.get(pluginView);
        if (mutexGroups == null) {
            return;
        }
        mutexGroups.remove(mutexGroup);

        // 如果一个pluginView的所有互斥组都清空了，删除它。
        if (mutexGroups.size() == 0) {
            MUTEX_GROUP.remove(pluginView);
        }
    }

    public static void remove(@NonNull Class<?> pluginView) {
        MUTEX_GROUP.remove(pluginView);
    }

    public static void removeAll() {
        MUTEX_GROUP.clear();
    }

    @Nullable
    public static List<String> getMutexGroup(@NonNull Class<?> pluginView) {
        // Returns the map's own list, not a copy, so edits made by the caller change the index.
        return MUTEX_GROUP.get(pluginView);
    }

    public static boolean isMutex(@NonNull Class<?> pluginView) {
        return MUTEX_GROUP.get(pluginView) != null;
    }

    public static boolean contains(@NonNull Class<?> pluginView) {
        return MUTEX_GROUP.containsKey(pluginView);
    }
}
