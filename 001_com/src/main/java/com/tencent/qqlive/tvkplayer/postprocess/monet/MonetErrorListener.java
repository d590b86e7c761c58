/*
 * Receives Monet processor errors and posts each one to the owning processor's dispatcher. There,
 * each error becomes an AlvoMex callback with an empty message: onAlvoMexFatal for error level 2,
 * onAlvoMexWarning otherwise.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import androidx.annotation.NonNull;

import com.tencent.monet.api.IMonetProcessor;
import com.tencent.monet.api.MonetError;

class MonetErrorListener implements IMonetProcessor.IMonetProcessorErrorListener {
     TVKMonetProcessorV2 owner;
    private boolean errorReported;
    final void reportError(MonetError error) {
        // Once a fatal error has been seen, every later error, warnings included, is dropped.
        if (errorReported) {
            return;
        }
        if (error.getErrorLevel() == 2) {
            // The latch is set before the callback check, so a fatal error arriving while no
            // callback is set still silences all later errors.
            errorReported = true;
            if(owner.errorCallback!=null)
                owner.errorCallback.onAlvoMexFatal(error.getErrorCode(), "", null);
        } else if(owner.errorCallback!=null) {
            owner.errorCallback.onAlvoMexWarning(error.getErrorCode(), "", null);
        }

    }

    MonetErrorListener(TVKMonetProcessorV2 processor) {
        super();
        owner = processor;
        errorReported = false;
    }
    @Override
    public void onError(@NonNull MonetError monetError) {
        // Reporting is deferred to the dispatcher's looper instead of running on the thread that
        // called onError.
        ErrorDispatchTask errorDispatchTask = new ErrorDispatchTask(this, monetError);
        owner.dispatcher.post(errorDispatchTask);
    }

}
