/*
 * Gives the TVK XML asset the IVMTAsset type without adding any behavior.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.asset;

import androidx.annotation.Keep;

import com.tencent.qqlive.tvkplayer.api.TVKXmlAsset;

@Keep
public class VMTXMLAsset extends TVKXmlAsset implements IVMTAsset {
}
