/*
 * An intent event with no fields, addressed to QMTRestModePlugin through getReceiver for every
 * instance; the click itself is the whole message.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.event;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmode.QMTRestModePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

/**
 * The rest mode icon was clicked; the plugin opens its panel.
 */
public class RequestRestModeSettingClickedEvent implements IVMTIntentEvent {
    @NonNull
    @Override
    public Class<? extends VMTBasePlugin> getReceiver() {
        return QMTRestModePlugin.class;
    }
}
