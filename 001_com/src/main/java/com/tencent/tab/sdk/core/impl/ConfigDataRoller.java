/*
 * Gives the generic ConfigDataRollerBase the config-side types and the log tag
 * "TabConfigDataRoller". All other behaviour comes from the base class, built from the params,
 * injector, component context and response listener passed in.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

final class ConfigDataRoller extends ConfigDataRollerBase<TabConfigParams, TabDependInjector, ConfigDataContext,
        TabConfigEventType, ConfigEventManager, TabConfigDataType, String, TabConfigInfo>
{
    ConfigDataRoller(@NonNull TabConfigParams params, @NonNull TabDependInjector dependInjector,
                     @NonNull ConfigDataContext componentContext,
                     @NonNull ConfigDataRollerBase.ResponseListener responseListener)
    {
        super(params, dependInjector, componentContext, responseListener);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return "TabConfigDataRoller";
    }
}
