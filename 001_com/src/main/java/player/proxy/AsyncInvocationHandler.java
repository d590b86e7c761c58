/*
 * Dynamic-proxy handler that routes calls to a wrapped ITVKMediaPlayer. Methods annotated with
 * AsyncCall are queued on a HandlerThread, and the proxy's caller gets true at once. All other
 * methods run on the calling thread and return the player's own result.
 */
package player.proxy;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTPlayerLogger;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @des 异步方法代理类
 * @packgename x
 */
public class AsyncInvocationHandler implements InvocationHandler {

    private final ITVKMediaPlayer player;
    private final HandlerThread handlerThread;

    /**
     * Created lazily with double-checked locking. Volatile makes the new Handler visible to other
     * threads once it is assigned.
     */
    private volatile Handler handler = null;

    public AsyncInvocationHandler(ITVKMediaPlayer player, HandlerThread handlerThread) {
        this.player = player;
        this.handlerThread = handlerThread;
    }

    private Handler getHandler() {
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    // getLooper returns null if the thread has not been started, so handlerThread
                    // must be running before the first AsyncCall method is called.
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return handler;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        AsyncCall asyncCall = method.getAnnotation(AsyncCall.class);
        if (asyncCall != null) {
            getHandler().post(() -> {
                try {
                    method.invoke(player, args);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Failures on the handler thread are only logged, because the caller has
                    // already returned.
                    VMTPlayerLogger.e("VMTAsyncInvocationHandler", "Invoke error!", e);
                }
            });
            return true;
        }
        try {
            return method.invoke(player, args);
        } catch (InvocationTargetException e) {
            // Rethrows the player's own exception instead of the reflection wrapper.
            throw e.getCause();
        }
    }
}
