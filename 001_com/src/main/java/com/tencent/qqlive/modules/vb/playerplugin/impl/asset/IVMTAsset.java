/*
 * Marks asset types as TVK assets and offers a null-tolerant check of an XML asset's type code.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.asset;

import androidx.annotation.Keep;

import com.tencent.qqlive.tvkplayer.api.ITVKAsset;
import com.tencent.qqlive.tvkplayer.api.TVKXmlAsset;

@Keep
public interface IVMTAsset extends ITVKAsset {
    /**
     * Returns false for a null asset instead of throwing, so callers need no separate null check.
     */
    static boolean compareAssetType(TVKXmlAsset xmlAsset, int type) {
        return xmlAsset != null && xmlAsset.getAssetType() == type;
    }
}
