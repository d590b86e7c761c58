package com.tencent.qqlive.tvkplayer.postprocess.monet;

import com.tencent.monet.api.MonetError;

/**
 * Runnable holding one MonetError and the MonetErrorListener that received it;
 * MonetErrorListener.onError posts it to the owner's dispatcher, and run passes the error to
 * reportError on that thread.
 */
class ErrorDispatchTask implements Runnable {

     final MonetError error;
     final MonetErrorListener listener;

    @Override
    public void run() {
        listener.reportError(error);
    }

    ErrorDispatchTask(MonetErrorListener listener, MonetError error) {
        super();
        this.listener = listener;
        this.error = error;
    }

}
