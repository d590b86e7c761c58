/*
 * Starts reporting: StatManager is initialized on a pooled thread, while the start-time refresh
 * and stick-time reset run at once on the caller's thread, possibly before init finishes.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.logic.PlayerQualityReport;
import com.tencent.qqlive.mediaplayer.utils.ThreadPools;

public class ReportStarter {

	public static void start(final Context context) {
		ThreadPools.executor.execute(new Runnable(){
			@Override
			public void run() {
		    	StatManager.init(context.getApplicationContext(), TVK_SDKMgr.isDebugMode());
		    	
			}
		});
		Statistic.refreshStartTime();
		
		PlayerQualityReport.resetStickTime();
		
	}

}
