/*
 * PiP entry view that changes only the inflated layout.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.pip;

public class PipMoreEntryView extends PipEntryView {
    @Override
    protected int getLayout() {
        return R.layout.qmt_component_pip_entry_more;
    }
}
