package com.tencent.ads.service;

import com.tencent.ads.view.ErrorCode;

/**
 * This class is the exception class within the SDK.
 * 
 */

public class AdException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    /**
     * Unchecked, so fetchAd can throw it from a Callable. AdService unwraps it from
     * ExecutionException and reports this code.
     */
    private ErrorCode errorCode;

    /**
     * Constructs a new AdException with the ErrorCode
     */
    public AdException(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Return the ErrorCode associated with this exception
     */
    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
