/*
 * Holds weakly referenced listener lists for configuration changes and touch dispatch, a field for
 * touch interceptors, and the interfaces those listeners implement. Each listener list is created
 * on its first add, and a remove before any add does nothing.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view;

import android.content.res.Configuration;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import app.util.WeakObserverList;

public class RootViewObservable {

    /**
     * Null until the first listener is added; entries are held in a WeakObserverList rather than
     * by plain references.
     */
    protected WeakObserverList<ConfigurationListener> configurationListeners;
    protected WeakObserverList<TouchDispatchListener> touchDispatchListeners;
    protected WeakObserverList<TouchInterceptor> touchInterceptors;

    public void addConfigurationListener(@NonNull ConfigurationListener listener){

        if(configurationListeners == null) {
            // Double-checked creation locks on the listener interface's class object, so the lock
            // is shared by every instance of this class.
            synchronized (ConfigurationListener.class){
                if(configurationListeners == null) {
                    configurationListeners = new WeakObserverList<>();
                }
            }
        }
        configurationListeners.add(listener);
    }

    public void addTouchDispatchListener(@NonNull TouchDispatchListener listener){

        if(touchDispatchListeners == null) {
            synchronized (TouchDispatchListener.class){
                if(touchDispatchListeners == null) {
                    touchDispatchListeners = new WeakObserverList<>();
                }
            }
        }
        touchDispatchListeners.add(listener);
    }

    public void removeConfigurationListener(@NonNull ConfigurationListener listener){

        if(configurationListeners != null) {
            configurationListeners.remove(listener);
        }
    }

    public void removeTouchDispatchListener(@NonNull TouchDispatchListener listener){

        if(touchDispatchListeners != null) {
            touchDispatchListeners.remove(listener);
        }
    }

    public interface TouchInterceptor {

        boolean interceptTouchEvent(MotionEvent event);
    }

    public interface TouchDispatchListener{

        void dispatchTouchEvent(MotionEvent event);
    }

    public interface ConfigurationListener {

        void onConfigurationChanged(Configuration newConfig);
    }
}
