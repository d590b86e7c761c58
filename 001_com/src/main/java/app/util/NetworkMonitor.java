/*
 * Process-wide hub for network events: a lazily created singleton keeps two weak listener lists,
 * one for raw connectivity broadcasts that NetworkReceiver forwards through notifyReceived, and
 * one for connected, disconnected and type-change callbacks raised through the protected notify
 * methods. Each notify method wraps its arguments in an Observer2 and lets WeakObserverList
 * deliver them synchronously on the calling thread. An optional BeforeChangeListener runs every
 * time a connectivity listener is added.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import com.tencent.qqlive.utils.APN;

/**
 *
 * <br/>
 * 该类实现了网络环境监测的功能，包括：<br/>
 * 对网络状态的监听回调(ConnectivityListener定义)<br/>
 * <br/>
 */
public class NetworkMonitor {

    /**
     * 网络广播接收监听器
     */
    public interface ReceiverListener {
        /**
         * 网络广播接收接口
         * @param context 上下文对象
         * @param intent 意图对象
         */
        void onReceive(Context context, Intent intent);
    }

    /**
     * Hook run by addConnectivityListener just before the new listener is stored.
     */
    public interface BeforeChangeListener {
        /**
         * 添加连接监听前的回调
         */
        void onBeforeChange();
    }

    /**
     * 网络连接状态观察者接口
     */
    public interface ConnectivityListener {
        /**
         * 已经连接APN网络
         * @param newApn
         */
        void onConnected(APN newApn);

        /**
         * 网络连接断开
         * @param lastApn
         */
        void onDisconnected(APN lastApn);

        /**
         * 网络连接类型改变，如：由WiFi到3G
         * @param lastApn
         * @param newApn
         */
        void onConnectivityChanged(APN lastApn, APN newApn);
    }

    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile NetworkMonitor instance = null;
    private WeakObserverList<ReceiverListener> receiverListeners;
	/**
	 * Only one callback is kept; setChangeCallback replaces it and null disables it.
	 */
	private BeforeChangeListener changeCallback;
    private WeakObserverList<ConnectivityListener> connectivityListeners = new WeakObserverList<ConnectivityListener>();

    public static NetworkMonitor getInstance() {
        // Double-checked locking: the unlocked check avoids synchronizing once the instance
        // exists, and the second check inside the lock stops two racing threads from each building
        // one.
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    private NetworkMonitor() {
        receiverListeners = new WeakObserverList<ReceiverListener>();
    }

    /**
     * 注册连接监听
     * @param listener
     */
    public void addConnectivityListener(ConnectivityListener listener) {
		// The callback fires even when the listener is null or already registered, because
		// WeakObserverList only ignores those cases after this point.
		if(changeCallback != null) {
			changeCallback.onBeforeChange();
		}
        // Only a weak reference is kept, so a listener with no other strong reference may stop
        // receiving events.
        connectivityListeners.add(listener);
    }

    /**
     * 去掉已注册的连接监听
     * @param listener
     */
    public void removeConnectivityListener(ConnectivityListener listener) {
        connectivityListeners.remove(listener);
    }

    /**
     * 注册网络广播接收监听
     * @param listener
     */
    public void addReceiverListener(ReceiverListener listener) {
        receiverListeners.add(listener);
    }

    /**
     * 去掉已注册的网络广播接收监听
     * @param listener
     */
    public void removeReceiverListener(ReceiverListener listener) {
        receiverListeners.remove(listener);
    }

    /**
     * 回调已链接网络
     * @param apn apn信息
     */
    protected void notifyConnected(final APN apn) {
        // Runs on whatever thread calls notifyConnected; a listener that throws is logged and the
        // remaining listeners still run.
        connectivityListeners.dispatch(new WeakObserverList.Observer2<ConnectivityListener>() {
            @Override
            public void onNotify(ConnectivityListener observer) {
                observer.onConnected(apn);
            }
        });
    }

    /**
     * 回调已断开网络
     * @param lastApn apn信息
     */
    protected void notifyDisconnected(final APN lastApn) {
        connectivityListeners.dispatch(new WeakObserverList.Observer2<ConnectivityListener>() {
            @Override
            public void onNotify(ConnectivityListener observer) {
                observer.onDisconnected(lastApn);
            }
        });
    }

    /**
     * 回调网络状态变化
     * @param lastApn 上次网络状态
     * @param apn 当前网络状态
     */
    protected void notifyConnectivityChanged(final APN lastApn, final APN apn) {
        connectivityListeners.dispatch(new WeakObserverList.Observer2<ConnectivityListener>() {
            @Override
            public void onNotify(ConnectivityListener observer) {
                observer.onConnectivityChanged(lastApn, apn);
            }
        });
    }

    /**
     * 接受广播
     * @param context 上下文对象
     * @param intent 意图对象
     */
    void notifyReceived(final Context context, final Intent intent) {
        // Context and intent are passed unchanged to each live receiver listener in registration
        // order.
        receiverListeners.dispatch(new WeakObserverList.Observer2<ReceiverListener>() {
            @Override
            public void onNotify(ReceiverListener observer) {
                observer.onReceive(context, intent);
            }
        });
    }

	public void setChangeCallback(BeforeChangeListener callback) {
		this.changeCallback = callback;
	}
}
