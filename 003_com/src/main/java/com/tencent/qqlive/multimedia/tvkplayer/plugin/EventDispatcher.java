/*
 * Keeps a set of player event listeners with no duplicates and sends each event to them. The list
 * is copy-on-write, so each loop walks a snapshot, and listeners may add or remove themselves
 * during dispatch. dispatchEventFiltered can send an event only to a given subset, to everyone
 * except that subset, or to all listeners.
 */
package com.tencent.qqlive.multimedia.tvkplayer.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听播放器端的事件
 */

public class EventDispatcher {

    //listen to the player events
    private CopyOnWriteArrayList<PlayerEventListener> listeners= new CopyOnWriteArrayList<PlayerEventListener>();

    public void addListener(final PlayerEventListener listener) {
        // The lock makes contains-then-add one step, so two threads cannot register the same
        // listener twice. remove and clear rely only on the list's own thread safety.
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(final PlayerEventListener listener) {
        listeners.remove(listener);
    }

    public void dispatchEvent(int nEventID, int nParam1, int nParam2, String strDescription , Object objJSONParams) {
        if(listeners.isEmpty()) return ;
        // Listeners are called in the order they were registered, on the caller's thread.
        for(PlayerEventListener item:listeners){
            if(item!=null)
                item.onEvent(nEventID, nParam1, nParam2, strDescription, objJSONParams);

        }
    }

    /** 事件分发（支持bFiltered、filteredListeners参数）
     */
    public void dispatchEventFiltered(final int nEventID, final int nParam1, final int nParam2, final String strDescription , final Object objJSONParams
            ,boolean bFiltered, List<PlayerEventListener> filteredListeners){
        // This early return also applies to targeted delivery: if nothing is registered, even the
        // listeners named in filteredListeners get no event.
        if (listeners.isEmpty()) {
            return;
        }

        // A null or empty filter list means plain broadcast, whatever bFiltered says. With
        // listeners A, B, C and a filter of [B], true reaches only B and false reaches A and C.
        if (null != filteredListeners && filteredListeners.size() > 0) {
            if (bFiltered) { //filteredListeners当前是需要定向投递的或取消定向投递的listener
                // With bFiltered set, the event goes to the given listeners even if they were
                // never registered.
                for (PlayerEventListener listener : filteredListeners) {
                    if (null != listener) {
                        listener.onEvent(nEventID, nParam1, nParam2, strDescription, objJSONParams);
                    }
                }
            } else { //排除定向型投递的定向的情况
                for (PlayerEventListener listener : listeners) {
                    if (null != listener) {
                        boolean isFiltered = false;
                        for (PlayerEventListener filteredListener : filteredListeners) {
                            // The match uses identity (==), not equals.
                            if(listener == filteredListener) {
                                isFiltered = true;
                                break;
                            }
                        }

                        if(!isFiltered) listener.onEvent(nEventID, nParam1, nParam2, strDescription, objJSONParams);
                    }
                }
            }
        } else{ // 无定向投递的情况
            dispatchEvent(nEventID, nParam1, nParam2, strDescription, objJSONParams);
        }
    }

    /** 清除所有Listeners
     *
     */
    public void clearListeners(){
        listeners.clear();
    }

}
