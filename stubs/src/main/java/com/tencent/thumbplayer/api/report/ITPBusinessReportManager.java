// Stand-in for the closed ThumbPlayer SDK (com.tencent.thumbplayer); only the members the project calls.
package com.tencent.thumbplayer.api.report;

/**
 * Takes the business's report parameters for the player's own reports.
 */
public interface ITPBusinessReportManager {
}
