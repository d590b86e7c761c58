package com.tencent.qqlive.plugin.definition;

/**
 * QMTDefinitionPlugin 的默认 receiver，行为全部来自 QMTDefinitionBasePluginReceiver
 */
public class QMTDefinitionPluginReceiver extends QMTDefinitionBasePluginReceiver<QMTDefinitionPlugin> {
}
