// Stand-in for the closed Monet GPU post-processing SDK (com.tencent.monet): a renderer is not
// rebuilt here; this keeps the SDK's objects and their settings so the project's code runs.
package com.tencent.monet.api;

/**
 * An error of the processor: level 1 warning, 2 fatal.
 */
public class MonetError {
    private final int errorLevel;
    private final int errorCode;

    public MonetError(int errorLevel, int errorCode) {
        this.errorLevel = errorLevel;
        this.errorCode = errorCode;
    }

    public int getErrorLevel() {
        return errorLevel;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
