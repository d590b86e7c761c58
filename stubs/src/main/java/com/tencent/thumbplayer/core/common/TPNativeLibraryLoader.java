// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.core.common;

/**
 * Loads the player's native library. This stand-in plays with a Java engine and has no native
 * library, so the library is never loaded.
 */
public class TPNativeLibraryLoader {

    public static boolean isLibLoaded() {
        return false;
    }
}
