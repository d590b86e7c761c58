/*
 * Declares a callback that receives a list of definitions together with one media definition.
 */
package com.tencent.qqlive.qmtplayer.plugin.videodefinition.normaldefinition;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;

import java.util.ArrayList;

public interface IDefinitionFilterCallback {
    void onFilter(ArrayList<VMTDefinition> definitionList, VMTDefinition mediaDefinition);
}
