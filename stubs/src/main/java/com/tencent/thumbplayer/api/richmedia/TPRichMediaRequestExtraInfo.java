// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.richmedia;

/**
 * Extra parameters of a feature request.
 */
public class TPRichMediaRequestExtraInfo {
}
