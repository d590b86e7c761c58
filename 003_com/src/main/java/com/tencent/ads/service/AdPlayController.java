/*
 * Keeps, per video id, when an ad last played and its ticker list, so callers can tell whether a
 * video is still inside its ad-free interval. On first getInstance the singleton loads this map
 * from a SharedPreferences file, decoding each stored hex string back into an AdPlayInfo.
 * updateLastPlayedInfo records a play and rewrites the whole file through saveVideoInfo. That save
 * drops entries older than the longer of the two configured intervals. Entries are stored as
 * Java-serialized objects written out as uppercase hex text.
 */
package com.tencent.ads.service;

import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdPlayController { 
    
    private static final String TAG = "AdFreeVideoController";
    /**
     * The single instance, created and filled inside getInstance's lock.
     */
    private static AdPlayController mAdPlayController = null;
    private static final String adFreeVideoList = "adFreeInterval";
    
    /**
     * Set only by initAdPlayedInfo, which getInstance runs before handing out the instance, so it
     * is set before saveVideoInfo uses it.
     */
    private static SharedPreferences mPreferences;
    /**
     * Video id to its last play; a concurrent map, so saveVideoInfo can remove keys while it
     * iterates over them.
     */
    private ConcurrentHashMap<String, AdPlayInfo> mConMap;
    
    private AdPlayController() {}
    
    public static synchronized AdPlayController getInstance() {
        if (mAdPlayController == null) {
        	mAdPlayController = new AdPlayController();
        	// Loading happens inside the synchronized block, so no caller can get the instance
        	// before the map is filled.
        	mAdPlayController.initAdPlayedInfo();
        }
        return mAdPlayController;
    }

    private void initAdPlayedInfo() {
    	mPreferences = Utils.CONTEXT.getSharedPreferences(adFreeVideoList, 0);
    	mConMap = new ConcurrentHashMap<String, AdPlayInfo>();
        AdPlayInfo playInfo = null;
        Map<String, ?> infoList = mPreferences.getAll();
        // Values that are not strings, fail to decode or carry no date are skipped; they stay out
        // of memory and vanish from the file on the next save.
        if (infoList == null) return;
        for (Map.Entry<String, ?> entry : infoList.entrySet()) {
        	Object obj = entry.getValue();
        	if(obj != null && obj instanceof String) {
        		playInfo = decodePlayInfo((String)obj);
        		if(playInfo == null)
        			continue;
        		Date expDate = playInfo.getLastPlayedDate();
        		if(expDate == null)
        			continue;
        		String vid = entry.getKey();
                SLog.d(TAG, "initVideoInfo: vid: " + vid + " expDate: " + playInfo.getLastPlayedDate() + 
                		        " tickerinfo: " +  (playInfo.getTickerInfoList() != null ? playInfo.getTickerInfoList().toString() : ""));                
                mConMap.put(vid, playInfo);
        	}
        }
    }
    
    public AdPlayInfo getLastPlayedInfo(String vid) {
        if(mConMap == null)
            return null;
        return mConMap.get(vid);
    }
    
    /**
     * True when the last recorded play is at least range seconds old; an unknown vid gives false.
     * Example: range 600 and a play 11 minutes ago give a cutoff of 10 minutes ago, the play
     * compares earlier, so the result is true.
     */
    public boolean isLastPlayExpired(String vid, int range) {
        AdPlayInfo playInfo = getLastPlayedInfo(vid);
        if (playInfo == null) {
            return false;
        }
        long expireTime = System.currentTimeMillis() - range*1000;
        return playInfo.getLastPlayedDate().compareTo(new Date(expireTime)) <= 0;
    }
    
    /**
     * A null or empty vid is ignored; tickerInfo may be null and is stored as is.
     */
    public void updateLastPlayedInfo(String vid,List<AdTickerInfo> tickerInfo) {
        if(vid == null || vid.isEmpty())
            return;
        if(mConMap == null)
            mConMap = new ConcurrentHashMap<String, AdPlayInfo>();
        Date cDate = new Date(System.currentTimeMillis());
        SLog.d(TAG, "updateVideoInfo: vid: " + vid + " expDate: " + cDate + " tickerinfo: " + (tickerInfo != null ? tickerInfo.toString() : ""));
        mConMap.put(vid, new AdPlayInfo(cDate, tickerInfo));
        saveVideoInfo();
    }
    
    private void saveVideoInfo() {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Takes the longer of the normal and live intervals, so an entry lives long enough for
        // whichever check reads it later.
        int validDuration = getMaxExpDuration();
        for (String vid : mConMap.keySet()) {
        	AdPlayInfo playInfo = mConMap.get(vid);
        	if (playInfo == null) continue;
        	Date expDate = playInfo.getLastPlayedDate();
        	if(expDate == null) continue;
            // Example: validDuration 600 and a play 15 minutes ago put the date before the cutoff,
            // so the entry leaves the map and is not written.
            if (expDate.compareTo(new Date(System.currentTimeMillis() - validDuration*1000)) <= 0) {
            	mConMap.remove(vid);
            }else {
            	SLog.d(TAG, "saveVideoInfo: vid: " + vid + " expDate: " + playInfo.getLastPlayedDate() + 
                        " tickerinfo: " +  (playInfo.getTickerInfoList() != null ? playInfo.getTickerInfoList().toString() : ""));                
            	editor.putString(vid, encodePalyInfo(playInfo));
            }
        }
        // An Editor applies clear() before its puts when committing, whatever the call order, so
        // the file ends up holding exactly the surviving entries.
        editor.clear();
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
    
    private int getMaxExpDuration() {
        int dur = AdConfig.getInstance().getVidPlayInterval();
        if(dur < AdConfig.getInstance().getLiveVidPlayInterval())
            dur = AdConfig.getInstance().getLiveVidPlayInterval();
        return dur;
    }
    
    /**
     * Returns null when serialization fails; otherwise two hex digits per byte, e.g. byte -1 masks
     * to 255 giving "FF", byte 5 gives "0" plus "5" = "05", so decodePlayInfo can read the string
     * in pairs.
     */
    private String encodePalyInfo(AdPlayInfo playInfo) {
        if (playInfo == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(playInfo);
        } catch (Exception e) {
            SLog.d(TAG, Log.getStackTraceString(e));
            return null;
        }
        StringBuilder hexString = new StringBuilder(baos.toByteArray().length * 2);
        for (byte element : baos.toByteArray()) {
            int v = element & 0xff;
            if (v < 16) {
                hexString.append('0');
            }
            hexString.append(Integer.toHexString(v));
        }
        return hexString.toString().toUpperCase();
    }
    
    /**
     * Rebuilds bytes from digit pairs, e.g. "0A" gives 0*16+10 = 10, then deserializes them; any
     * exception, such as an odd length running past the end, is logged and yields null, which
     * initAdPlayedInfo skips.
     */
    private AdPlayInfo decodePlayInfo(String hexString) {
    	AdPlayInfo playInfo = null;
        try {
            int len = hexString.length();
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character
                        .digit(hexString.charAt(i + 1), 16));
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bais);
            playInfo = (AdPlayInfo) ois.readObject();
        } catch (Exception e) {
            SLog.d(TAG, Log.getStackTraceString(e));
        }
        return playInfo;
    }
    
    /**
     * A pair of play date and ticker list; writeObject writes the date then the list, and
     * readObject must read them back in that same order.
     */
    public class AdPlayInfo implements Serializable {
		private static final long serialVersionUID = -5125245652847538773L;
		
		private Date lastPlayedDate;
        private List<AdTickerInfo> tickerInfoList;
    	
    	public AdPlayInfo(Date lastPlayedDate, List<AdTickerInfo> tickerInfo) {
    		this.lastPlayedDate = lastPlayedDate;
    		this.tickerInfoList = tickerInfo;
    	}
    	
        public Date getLastPlayedDate() {
            return lastPlayedDate;
        }
        
        public List<AdTickerInfo> getTickerInfoList() {
            return tickerInfoList;
        }
        
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeObject(lastPlayedDate);
            out.writeObject(tickerInfoList);
        }
        
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            lastPlayedDate = (Date) in.readObject();
            tickerInfoList = (ArrayList<AdTickerInfo>) in.readObject();
        }
    }
    
}
