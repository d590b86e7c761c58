/*
 * Lazily creates one ReportInfo on the first call and returns it afterwards; synchronized so only
 * one is made.
 */
package com.tencent.moduleupdate;

public class ReportSenderHolder {
    private static ReportInfo instance = null;

    public static synchronized ReportInfo getInstance()
    {
        if (null == instance)
            instance = new ReportInfo();

        return instance;
    }
}
