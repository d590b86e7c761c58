package com.tencent.moduleupdate;

public class ReportSenderHolder {
    private static ReportSender instance = null;

    public static synchronized ReportSender getInstance()
    {
        // Created on first use; synchronized so concurrent first callers share one instance.
        if (null == instance)
            instance = new ReportSender();

        return instance;
    }
}
