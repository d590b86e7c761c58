package com.tencent.qqlive.mediaplayer.vodcgi;

import com.tencent.httpproxy.api.IDownloadRecord;

/**
 * A download record of the facade that only fetches play URLs and keeps no files itself.
 */
public interface DownloadFacadeOnlyGetUrl extends IDownloadRecord {
}
