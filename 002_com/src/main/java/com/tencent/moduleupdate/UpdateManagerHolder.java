package com.tencent.moduleupdate;

public class UpdateManagerHolder {
    private static ModuleManager2 instance = null;

    public static synchronized ModuleManager2 getInstance()
    {
        // Created on first use; synchronized so concurrent first callers share one instance.
        if (null == instance)
            instance = new ModuleManager2();

        return instance;
    }
}
