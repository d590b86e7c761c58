/*
 * Pano player data source provider type, adding nothing to VMTDataSourceProvider.
 */
package com.tencent.qqlive.svpplayer.panomanager;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.VMTDataSourceProvider;

public class PanoPlayerDataSourceProvider extends VMTDataSourceProvider {
}
