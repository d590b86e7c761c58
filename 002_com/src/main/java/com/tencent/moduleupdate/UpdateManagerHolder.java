/*
 * Lazily creates one TSystemLoad on the first call and returns it afterwards; synchronized so only
 * one is made.
 */
package com.tencent.moduleupdate;

public class UpdateManagerHolder {
    private static TSystemLoad instance = null;

    public static synchronized TSystemLoad getInstance()
    {
        if (null == instance)
            instance = new TSystemLoad();

        return instance;
    }
}
