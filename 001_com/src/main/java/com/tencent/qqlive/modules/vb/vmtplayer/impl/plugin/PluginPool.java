/*
 * Keeps at most one released plugin per class in a process-wide singleton, so a later
 * PluginFactory request can take it back instead of building a new one. Entries are sorted by
 * accumulated use count, with insertion order breaking ties; when the pool is over its size cap,
 * the entry with the fewest uses, and among equals the oldest, is dropped. Optional timed trimming
 * drops low-use entries, and a low-memory callback can empty the pool. Static settings take effect
 * only if configure runs before getInstance first creates the singleton.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.vmtplayer.export.plugin.VMTPluginReuseLevel;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.config.VMTPluginItem;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.thread.VMTThreadSchedulers;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 插件复用池
 **/
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PluginPool implements ComponentCallbacks {
    private static boolean cacheEnabled = true;

    /**
     * keyIndex finds a class's key so its mutable useCount can be updated. Both maps are always
     * changed together.
     */
    private final TreeMap<PoolKey, VMTBasePlugin> pool = new TreeMap<>();
    private final HashMap<Class, PoolKey> keyIndex = new HashMap<>();

    private static int cacheCount = 50;
    private static int autoTrimInterval = 0; // 自动回收插件（解绑）的间隔时间，单位为秒，为0表示不启用自动回收时间
    private static boolean configLocked = false;

    private boolean trimScheduled;

    private static boolean clearOnLowMemory = true;
    private static int instanceCounter = 1;


    public static PluginPool getInstance() {
        return InstanceHolder.instance;
    }

    private PluginPool() {
        // After this, configure is ignored. Registering with the app context is what lets
        // onLowMemory be called.
        configLocked = true;
        if (clearOnLowMemory && VMTPlayerInitConfig.getAppContext() != null) {
            VMTPlayerInitConfig.getAppContext().registerComponentCallbacks(this);
        }
    }

    private synchronized void addToPool(VMTBasePlugin plugin) {
        int initUseTimes = plugin.getReuseLevel().initUsedTimes();

        // When an instance of this class is already pooled, its key is taken out of the TreeMap
        // before useCount changes. TreeMap locates entries by compareTo, so a key reordered in
        // place could not be found again. The older instance is replaced.
        PoolKey existKey = keyIndex.get(plugin.getClass());
        if (existKey == null) {  // 该插件类型第一次放入复用池
            PoolKey poolKey = new PoolKey(plugin.getClass(), initUseTimes, instanceCounter++);
            keyIndex.put(plugin.getClass(), poolKey);
            poolKey.useCount += (plugin.mUsedTimes + 1);
            existKey = poolKey;
        } else {  // 复用池中已有该插件类型，替换旧实例并累加使用次数
            pool.remove(existKey);
            existKey.useCount += (plugin.mUsedTimes + 1);
        }

        plugin.mUsedTimes = existKey.useCount - initUseTimes;
        pool.put(existKey, plugin);

        trimTo(cacheCount);

        scheduleTrim(plugin.getReuseLevel());
    }

    /**
     * 当复用级别为LOW，解绑时间大于0，并且当前没有定时器待执行的时候，设置一个定时器
     */
    private void scheduleTrim(VMTPluginReuseLevel level) {
        // At most one timer is pending at a time, and only recycling a LOW-level plugin starts
        // one. The interval is in seconds and is converted to milliseconds.
        if (!trimScheduled && level == VMTPluginReuseLevel.LOW && autoTrimInterval > 0) {
            trimScheduled = true;
            VMTThreadSchedulers.postDelayed(() -> {
                // 移除使用次数低于 MIDDLE 级别初始值的插件
                trimToMiddle();
                trimScheduled = false;
            }, autoTrimInterval * 1000);
        }
    }

    /**
     * 移除使用次数低于 MIDDLE 级别初始值的插件
     */
    private synchronized void trimToMiddle() {
        // The probe key has a null class and sequence 0, and real sequences start at 1. So keys
        // with an equal useCount sort before it, and the tail holds only keys whose useCount is
        // strictly below MIDDLE's initial value.
        Map<PoolKey, VMTBasePlugin> tail = pool.tailMap(new PoolKey(null, VMTPluginReuseLevel.MIDDLE.initUsedTimes(), 0));
        for (PoolKey key : tail.keySet()) {
            keyIndex.remove(key.pluginClass);
        }
        // Clearing the tailMap view removes those entries from the pool itself.
        tail.clear();
    }

    private void evictOldest() {
        // The last entry in descending order has the lowest useCount, and among equal counts the
        // smallest sequence, which is the earliest added.
        Map.Entry<PoolKey, VMTBasePlugin> lastEntry = pool.pollLastEntry();
        if (lastEntry != null) {
            keyIndex.remove(lastEntry.getKey().pluginClass);
        }
    }

    /**
     * 如果当前插件复用池的数量超出缓存数量，移除掉多余部分的数量。
     *
     * @param cacheCount 缓存数量
     */
    private void trimTo(int cacheCount) {
        if (pool.size() > cacheCount) {
            // For example, with cacheCount 50 and 51 entries, one entry is evicted. With
            // cacheCount 0, every newly added plugin is evicted at once.
            int n = pool.size() - cacheCount;
            while (n > 0) {
                evictOldest();
                n--;
            }
        }
    }

    /**
     * 配置复用池，仅在复用池单例创建前生效
     */
    public static void configure(VMTReusePoolParam reusePoolParam) {
        if (!configLocked && reusePoolParam != null) {
            //同步复用池是否开启
            PluginPool.cacheEnabled = reusePoolParam.mIsEnableCache;
            //控制复用池资源的容量
            PluginPool.cacheCount = reusePoolParam.mCacheCount;
            PluginPool.clearOnLowMemory = reusePoolParam.mIsClearOnLowMemory;
            PluginPool.autoTrimInterval = reusePoolParam.mAutoTrimInterval;
        }
    }

    public void recycle(@NonNull VMTBasePlugin plugin) {
        if (cacheEnabled && plugin.getReuseLevel() != VMTPluginReuseLevel.DISABLE) {
            addToPool(plugin);
        }
    }

    public void recycleAll(@NonNull Collection<VMTBasePlugin> plugins) {
        if (cacheEnabled) {
            for (VMTBasePlugin plugin : plugins) {
                recycle(plugin);
            }
        }
    }

    /**
     * The key is removed along with the entry, so a pooled instance is handed out at most once,
     * and the next recycle of that class creates a fresh key.
     */
    @Nullable
    public synchronized VMTBasePlugin takePlugin(@NonNull VMTPluginItem pluginItem) {
        PoolKey poolKey = keyIndex.remove(pluginItem.getPluginClass());
        if (poolKey != null) {
            return pool.remove(poolKey);
        }

        return null;
    }

    public synchronized void clear() {
        pool.clear();
        keyIndex.clear();
    }

    /**
     * Required by ComponentCallbacks; configuration changes do not affect the pool.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        if (clearOnLowMemory) {
            clear();
        }
    }

    static class PoolKey implements Comparable<PoolKey> {
        final Class pluginClass;
        int useCount;
        int sequence;

        public PoolKey(Class pluginClass, int initValue, int sequence) {
            this.pluginClass = pluginClass;
            this.useCount = initValue;
            this.sequence = sequence;
        }

        // 按使用次数降序排列，次数相同时按放入顺序降序排列；最后一项最先被淘汰
        @Override
        public int compareTo(PoolKey o) {
            // Keys of the same class compare equal, which keeps the tree to one key per class.
            // Different classes never compare equal, because the sequence tie-break never returns
            // 0.
            if (this.pluginClass == o.pluginClass) {
                return 0;
            }
            if (useCount == o.useCount) {
                return sequence >= o.sequence ? -1 : 1;
            } else {
                return useCount > o.useCount ? -1 : 1;
            }
        }
    }

    /**
     * The singleton is built the first time getInstance is called, and JVM class initialization
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private final static PluginPool instance = new PluginPool();
    }
}
