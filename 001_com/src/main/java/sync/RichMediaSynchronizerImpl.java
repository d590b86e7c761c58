/*
 * Keeps a small state machine around the core synchronizer. setDataSource moves IDLE to
 * INITIALIZED, and prepareAsync moves it to PREPARING. The prepared callback then sets READY,
 * while the error callback sets INITIALIZED again. reset and release return to IDLE from any
 * state. Each callback changes state under the object lock, then posts the listener call to the
 * main looper, so listeners run on the main thread after the lock is released.
 */
package sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.thumbplayer.api.richmedia.ITPRichMediaSynchronizer;
import com.tencent.thumbplayer.api.richmedia.ITPRichMediaSynchronizerListener;
import com.tencent.thumbplayer.api.richmedia.TPRichMediaFeatureData;

import richmedia.RichMediaSynchronizer;
import richmedia2.NoOpRichMediaSynchronizer;

/**
 * Prepares a rich-media description through the core player's synchronizer and reports the
 * result on the main thread. The no-op synchronizer stands in for the core's, and as it never
 * answers, preparing through it fails.
 */
public class RichMediaSynchronizerImpl implements RichMediaSynchronizer, ITPRichMediaSynchronizerListener {

    private static final int IDLE = 0;
    private static final int INITIALIZED = 1;
    private static final int PREPARING = 2;
    private static final int READY = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ITPRichMediaSynchronizer tpSynchronizer = new NoOpRichMediaSynchronizer();
    private RichMediaPrepareListener listener;
    private int state = IDLE;

    public RichMediaSynchronizerImpl(Context context) {
        // Registering this object is what routes the core's prepared and error callbacks into the
        // state checks below.
        tpSynchronizer.setListener(this);
    }

    @Override
    public ITPRichMediaSynchronizer getRichMediaSynchronizer() {
        return tpSynchronizer;
    }

    @Override
    public void setListener(RichMediaPrepareListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setDataSource(@NonNull String path) throws IllegalStateException, IllegalArgumentException {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("empty rich media path");
        }
        tpSynchronizer.setRichMediaSource(path);
        state = INITIALIZED;
    }

    @Override
    public synchronized boolean isReady() {
        return state == READY;
    }

    @Override
    public synchronized void prepareAsync() throws IllegalStateException {
        if (state != INITIALIZED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        tpSynchronizer.prepareAsync();
        // With the no-op synchronizer, the failure is raised here on the caller's thread. The lock
        // is re-entrant, so onRichMediaError can take it again. The state returns to INITIALIZED
        // before prepareAsync returns, and the listener's failure call runs later on the main
        // thread.
        if (tpSynchronizer instanceof NoOpRichMediaSynchronizer) {
            onRichMediaError(tpSynchronizer, -1);
        }
    }

    @Override
    public synchronized void reset() throws IllegalStateException {
        // reset works in any state and always ends in IDLE, so a new setDataSource is required
        // before preparing again.
        tpSynchronizer.reset();
        state = IDLE;
    }

    @Override
    public synchronized void release() {
        tpSynchronizer.release();
        state = IDLE;
        // Clearing the listener means any callback already posted but not yet run finds null and
        // notifies nobody.
        listener = null;
    }

    @Override
    public void onRichMediaPrepared(ITPRichMediaSynchronizer synchronizer) {
        synchronized (this) {
            // Callbacks arriving outside PREPARING are dropped. For example, a late prepared call
            // after reset leaves the state IDLE.
            if (state != PREPARING) {
                return;
            }
            state = READY;
        }
        // listener is read when the posted task runs, not when it is posted.
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onRichMediaPrepared();
            }
        });
    }

    @Override
    public void onRichMediaError(ITPRichMediaSynchronizer synchronizer, int errorCode) {
        synchronized (this) {
            if (state != PREPARING) {
                return;
            }
            // Going back to INITIALIZED rather than IDLE lets prepareAsync be retried with the
            // same source.
            state = INITIALIZED;
        }
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onRichMediaPrepareFailed();
            }
        });
    }

    @Override
    public void onRichMediaFeatureData(ITPRichMediaSynchronizer synchronizer, int featureIndex, TPRichMediaFeatureData data) {
    }
}
