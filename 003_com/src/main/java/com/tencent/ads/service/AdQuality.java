/*
 * Measures one ad's landing-page timing: how long the page took to load, how long the user stayed
 * after it loaded, and the time the ad was shown, in seconds. Callers call startLoadLp, then
 * endLoadLp when loading finishes, and exit when leaving. The results leave as JSON or through a
 * Parcel; the two raw timestamps go into neither.
 */
package com.tencent.ads.service;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdQuality implements Parcelable {

	public int index;
	
    private long adDidShownTime;
    private long lpLoadDuration;
    /**
     * -1 marks the stay as not measured.
     */
    private long lpStayDuration = -1;
	
    private transient long startLoadLp;
    private transient long endLoadLp;
	
	public AdQuality() {}
	
	/**
	 * Example: load 800 ms and stay 5000 ms give 5800; with no stay measured, the -1 is still
	 * added.
	 */
	public long getShownDuration() {
		return lpLoadDuration + lpStayDuration;
	}
	
	public long getLpLoadDuration() {
		return lpLoadDuration;
	}
	
	public long getLpStayDuration() {
		return lpStayDuration;
	}
	
	public void setAdDidShownTime(long time) {
	
	
		// Milliseconds to seconds, rounded half up: 1499 gives 1, 1500 gives 2.
		adDidShownTime = Math.round(time / 1000F);
	}
	
	public void startLoadLp() {
		startLoadLp = System.currentTimeMillis();
	}
	
	public void endLoadLp() {
		// Only the first finished load counts, and only if startLoadLp ran before.
		if(lpLoadDuration <= 0 && startLoadLp > 0) {
			endLoadLp = System.currentTimeMillis();
			lpLoadDuration = endLoadLp - startLoadLp;
		}
	}
	
	public void exit() {
		// Example: start at t and exit at t+3000 before any endLoadLp gives a load of 3000 while
		// the stay stays -1; after a finished load, the stay is measured from the load's end.
		if(endLoadLp == 0 && startLoadLp > 0 && lpLoadDuration == 0) {//lp 没加载完成之前exit
			//本次lp没有加载完成
			lpLoadDuration =  System.currentTimeMillis() - startLoadLp;
		}else if(endLoadLp > 0 && lpStayDuration <= 0) {//lp加载完成之后exit
			lpStayDuration = System.currentTimeMillis() - endLoadLp;
		}
	}
	
	public JSONObject toJsonObject() throws JSONException {
		JSONObject obj = new JSONObject();
		
		obj.put("adDidShownTime", adDidShownTime);
		obj.put("lpLoadDuration", lpLoadDuration);
		obj.put("lpStayDuration", lpStayDuration);
		
		return obj;
	}
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The write order must match createFromParcel; index is parceled but not put in the JSON.
	 */
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeInt(index);
		parcel.writeLong(adDidShownTime);
		parcel.writeLong(lpLoadDuration);
		parcel.writeLong(lpStayDuration);
	}
	
	public static final Parcelable.Creator<AdQuality> CREATOR = new Parcelable.Creator<AdQuality>() {
		 
		public AdQuality[] newArray(int size) {
			return new AdQuality[size];
		}
		 
		public AdQuality createFromParcel(Parcel parcel) {
			AdQuality adQuality = new AdQuality();
			adQuality.index = parcel.readInt();
			adQuality.adDidShownTime = parcel.readLong();
			adQuality.lpLoadDuration = parcel.readLong();
			adQuality.lpStayDuration = parcel.readLong();
			return adQuality;
		}
	};
}
