// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.proxy;

/**
 * The player's download proxy.
 */
public interface ITPPlayerProxy {
}
