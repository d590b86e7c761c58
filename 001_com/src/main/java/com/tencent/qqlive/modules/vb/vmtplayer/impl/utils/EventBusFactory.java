/*
 * Builds a greenrobot EventBus that registers any supplied subscriber indexes. In debug builds it
 * rethrows subscriber exceptions. Its log output goes to VMTPlayerLogger under the tag
 * "VMTEventBus": INFO and WARNING become info and warn lines, any other level is dropped, and
 * messages that carry a throwable are logged as errors.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.utils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTPlayerInitConfig;

import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class EventBusFactory {
    /**
     * The varargs array itself is iterated and must not be null. Calling with no arguments builds
     * a bus that has no index.
     */
    public static EventBus create(@NonNull SubscriberInfoIndex ... index) {
        EventBusBuilder eventBusBuilder = EventBus.builder();

        //添加定制化的Index
        for (SubscriberInfoIndex subscriberInfoIndex : index) {
            // Null entries are skipped so they never reach addIndex.
            if (subscriberInfoIndex != null) {
                eventBusBuilder.addIndex(subscriberInfoIndex);
            }
        }

        // True only in debug builds. Otherwise EventBus logs subscriber failures instead of
        // throwing them.
        eventBusBuilder
                .throwSubscriberException(VMTPlayerInitConfig.getIsDebug())
                .logger(new Logger() {

                    String tag = "VMTEventBus";

                    @Override
                    public void log(Level level, String msg) {
                        // Levels other than INFO and WARNING, such as FINE, go to verbose, which
                        // discards them.
                        if (Level.INFO.equals(level)) {
                            info(tag, msg);
                        } else if (Level.WARNING.equals(level)) {
                            warn(tag, msg);
                        } else {
                            verbose(tag, msg);
                        }
                    }

                    @Override
                    public void log(Level level, String msg, Throwable th) {
                        // Any message with a throwable is logged as an error, whatever its level.
                        error(tag, msg, th);
                    }

                    public void info(String tag, String message) {
                        // INFO output from EventBus shows up only in debug builds, while warnings
                        // always do.
                        if (VMTPlayerInitConfig.getIsDebug()) {
                            VMTPlayerLogger.i(tag, message);
                        }
                    }

                    public void verbose(String tag, String message) {
                        // Verbose等级的Log不输出
                    }

                    public void warn(String tag, String message) {
                        VMTPlayerLogger.w(tag, message);
                    }

                    public void error(String tag, String message, Throwable throwable) {
                        VMTPlayerLogger.e(tag, message, throwable);
                    }
                });
        return eventBusBuilder.build();
    }
}
