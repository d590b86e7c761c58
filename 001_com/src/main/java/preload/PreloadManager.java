/*
 * Process-wide singleton holding two concurrent maps keyed by Integer. getInstance is
 * synchronized, so only one instance is built, and only the first caller's Context is kept.
 */
package preload;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.ITVKPreloadMgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 预加载管理类（单例）
 */
public class PreloadManager implements ITVKPreloadMgr {
    /**
     * Set once by getInstance and never cleared.
     */
    private static PreloadManager instance;

    private final Context                context;
    @NonNull
    private final Map<Integer, Object>       preloadTasks = new ConcurrentHashMap<>();
    @NonNull
    private final Map<Integer, Object> preloadCache = new ConcurrentHashMap<>();


    private PreloadManager(Context context) {
        this.context = context;
    }

    /**
     * 获取预加载管理器单例
     *
     * @param context 上下文
     * @return PreloadManager
     */
    public synchronized static PreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreloadManager(context);
        }
        return instance;
    }
}
