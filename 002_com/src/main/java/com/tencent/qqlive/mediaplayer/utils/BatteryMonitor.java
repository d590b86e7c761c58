/*
 * Tracks battery charge from ACTION_BATTERY_CHANGED broadcasts in static state, using the context
 * held by PlayerConfig. register attaches a single receiver that recomputes the percentage on each
 * broadcast; getBatteryPercent reads the latest value, which stays -1 until a broadcast with a
 * usable level and scale arrives.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.qqlive.mediaplayer.config.PlayerConfig;

public class BatteryMonitor  {
	private static BroadcastReceiver receiver;
	private static IntentFilter batteryFilter = new IntentFilter(
			Intent.ACTION_BATTERY_CHANGED);
	private static int status = -1;
	private static int level = -1;
	private static int batteryPercent = -1;
	private static boolean registered = false;

	public static void register() {
		if (registered) {
			// already registered
		} else {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					status = intent.getIntExtra("status", -1);
					level = intent.getIntExtra("level", -1);
					int scale = intent.getIntExtra("scale",-1);
					batteryPercent = -1;
					if(level>=0 && scale>0){
						// Integer percentage with truncation: level 45 on scale 50 gives 90, and
						// level 1 on scale 3 gives 33.
						batteryPercent = (level * 100) / scale;
					}
				}
			};

			// Without a context the receiver is kept but never registered, and a later register()
			// call tries again.
			if (null != PlayerConfig.getContext()) {
				PlayerConfig.getContext().registerReceiver(receiver,
						batteryFilter);
				registered = true;
			}
		}
	}
	
	public static void unregister() {
		if(receiver!=null && registered){
			if(null != PlayerConfig.getContext()){
				PlayerConfig.getContext().unregisterReceiver(receiver);
				receiver = null;
			}
		}
		// Cleared in every case, including when no context was available to detach the receiver.
		registered = false;
	}

	public static int getBatteryPercent() {
		return batteryPercent;
	}

	public static boolean isRegistered() {
		return registered;
	}

	public static void release() {
		unregister();
	}

}
