/*
 * Wraps a MediaPlayerManager in a dynamic proxy that implements the interfaces declared directly
 * on the player's class. On every call, openMediaPlayerByPfd first has its descriptor argument
 * replaced. The call is then routed. Methods that MethodLookup finds on the player go through a
 * ThreadSwitcher built from the player's tag, looper and the player itself. All other methods are
 * invoked reflectively on the player. Routed void methods go to invokeAsync and return null, and
 * the rest wait on invokeSync. Once release has been dispatched, later routed calls are dropped
 * and get a default value.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.os.ParcelFileDescriptor;

import com.tencent.qqlive.multimedia.tvkplayer.newlogic.MediaPlayerManager;

import app.log.TvkLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PlayerManagerProxy {

    private MediaPlayerManager    player;
    private ThreadSwitcher      switcher;
    /**
     * Set when release is dispatched and never cleared, so the proxy stays closed for the rest of
     * its life.
     */
    private boolean             released = false;

    public PlayerManagerProxy(MediaPlayerManager player) {
        this.player = player;
        initSwitcher();
    }

    private void initSwitcher() {
        switcher = new ThreadSwitcher(player.getTag(), player.getLooper(), player);
    }

    // Replaces the caller's descriptor with a new one built from its detached fd.
    private void convertPfdArgument(Method m, Object[] args) throws IllegalArgumentException {
        // Only args[1] is changed. A null there throws, which aborts the proxied call before any
        // routing.
        if("openMediaPlayerByPfd".equals(m.getName())) {
            if(args[1] == null) {
                TvkLogger.error(player.getTag(), "openMediaPlayerByPfd, pfd is invalid");

                throw new IllegalArgumentException("openMediaPlayerByPfd, pfd is invalid");
            }

            try {
                ParcelFileDescriptor old = (ParcelFileDescriptor) args[1];
                // detachFd hands the raw fd to the new descriptor, so closing the old one
                // afterwards leaves the player's fd open.
                ParcelFileDescriptor newPfd = ParcelFileDescriptor.adoptFd(old.detachFd());
                args[1] = newPfd;
                old.close();
            }
            catch(Exception e) {
                // Failures are only logged, so args[1] may still hold the caller's original
                // descriptor.
                TvkLogger.error(player.getTag(), "openMediaPlayerByPfd, fromFd has exception:" + e.toString());
            }
        }
    }


    private Object dispatch(Method m, Object[] args) throws Throwable {
        
        // This check comes before the release test, so a second release is also dropped.
        if(released){
            TvkLogger.warn(player.getTag(), "PlayerManager is released and not invoke method: " + m.getName());
            return defaultReturnValue(m);
        }

        // The flag is set before dispatching, so release itself still reaches the switcher and
        // only later calls are blocked.
        if("release".equals(m.getName())){
            released = true;
        }

        Object result = null;
        String method = m.getName();
        // The path is chosen by return type name: void methods go async and yield null.
        if("void".equals(m.getReturnType().getName())) {
            switcher.invokeAsync(m.getName(), args);
        }
        else{
            result = switcher.invokeSync(m.getName(), args);
            TvkLogger.info(player.getTag(), "dealThreadSwitch: " + method + ", var count:" + argCount(args) + ", result:" + result);
        }
        
        return result;
    }



    private boolean isPlayerMethod(Method method, Object[] args) {
        // A null match sends the call straight to the player instead of through the switcher.
        return MethodLookup.findMethod(player.getClass(), method.getName(), args) != null;
    }


    private int argCount(Object[] args) {
        return args == null ? 0:args.length;
    }





    /**
     * Maps the return type to a default: boolean gives false, int gives 0, long gives 0L, and
     * every other type gives null.
     */
    private Object defaultReturnValue(Method m){
        String ret = m.getReturnType().getName();
        if("boolean".equals(ret)){
            return false;
        }
        else if("int".equals(ret)){
            return 0;
        }
        else if("long".equals(ret)){
            return 0L;
        }
        else{
            return null;
        }
    }








    public Object createProxy() {
        // Each proxy made here shares this object's switcher and released flag.
        return Proxy.newProxyInstance(player.getClass().getClassLoader(), player.getClass().getInterfaces(), new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        Object result = null;

                        // Runs before routing, so both branches receive the replacement
                        // descriptor.
                        convertPfdArgument(method, args);

                        if(isPlayerMethod(method, args)){
                            result = dispatch(method, args);
                        }
                        else{
                            // This direct path skips the released check, so these calls still
                            // reach the player after release.
                            result = method.invoke(player, args);
                        }

                        return result;
                    }
                });
    }
    
}
