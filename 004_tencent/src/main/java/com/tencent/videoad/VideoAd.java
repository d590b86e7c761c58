/*
 * Requests video ads for a video and turns the received ad list into local playback entries for a
 * player-side listener. init pushes the per-category ad configuration into the ad SDK, builds the
 * request and loads it on a new AdView with this object as its listener. When ads arrive, uncached
 * ones are described in an XML request to the download facade and its XML reply is parsed. Cached
 * ones are added directly, and the merged list goes to the AdDmProxyListener. Other AdView events
 * are forwarded to that listener, and the inform methods relay playback state back to the AdView
 * once init has created it.
 */
package com.tencent.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.dmproxy.api.TVK_BuildConfig;
import com.tencent.dmproxy.api.TVK_UserInfo;
import com.tencent.dmproxy.logic.MediaPlayerConfig;
import com.tencent.httpproxy.IDownloadFacade;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pi.Log;

public class VideoAd implements AdListener {
    /**
     * Rebuilt on each non-null onReceiveAd, with cached entries first and then entries parsed from
     * the download facade reply; init resets it to null.
     */
    ArrayList<adInfo> adUrlList = null;
    /**
     * Set by PackOnlineUrlForDW when any received ad is already cached, then read and cleared in
     * onReceiveAd right after that call.
     */
    private boolean adHasCache = false;
	private IDownloadFacade mDownloadFacade = null;
	private TVK_UserInfo mUserInfo = null;
    private static final String Tag = "dmproxy_sdk";
    private static final String FILENAME = "videoad.java";
    private AdView mAdView;
    /**
     * Receiver of all forwarded events; every forward checks it for null, so events are dropped
     * silently until setDmProxyLis is called.
     */
    private AdDmProxyListener adLis;
    private Context mContext;
    /**
     * Category id that setAdConfig uses to pick the ad configuration.
     */
    private String mcid;
    private String mvid;
    public String url;

    public AdDmProxyListener getLis() {
        return adLis;
    }
    
    public void setDmProxyLis(AdDmProxyListener lis)  {
        adLis = lis;
    }
    
    public int getDevice() {
        Log.printTag(FILENAME, 0, 40, Tag, "getDevice()");
        return 0;
    }
    
    /**
     * Must run before the other AdView-backed methods: it stores the inputs, applies the ad
     * configuration and starts the ad load, whose result arrives through onReceiveAd or onFailed.
     */
    public void init(final Context context, String vid, final String cid, String defn, TVK_UserInfo userinfo, IDownloadFacade downloadFacade) {
        mContext = context;
        adUrlList = null;
        mcid = cid;
        mvid = vid;
        mDownloadFacade = downloadFacade;
        mUserInfo = userinfo;
		    final MediaPlayerConfig.AdConfig config = getAdConfig(cid);
		    config.printAdConfig();
        // Runs after mcid is assigned above because setAdConfig looks up the configuration by
        // mcid.
        setAdConfig();
        
        // When the vid equals the cid, the request is sent with an empty cid; for example vid "x1"
        // and cid "x1" give tempCid "".
        String tempCid = cid;
        if (vid != null && vid.equals(cid)) {
            tempCid = "";
        }
        AdRequest adRequest = new AdRequest(vid, tempCid, 1);
        // The pu value is 2 only for a user with a non-empty uin who is VIP for Hollywood; a
        // missing user, an empty uin or a non-VIP user all get 0.
        if (userinfo != null) {
            adRequest.setUin(userinfo.getUin());
            adRequest.setLoginCookie(userinfo.getLoginCookie());
            if (TextUtils.isEmpty(userinfo.getUin())) {
                adRequest.setPu(0);
            } else {
                if (userinfo.isVipForHollywood()) {
                    adRequest.setPu(2);
                } else {
                    adRequest.setPu(0);
                }
            }
        } else {
            adRequest.setPu(0);
        }
        adRequest.setPlayMode(AdRequest.PLAY_NORMAL);
        Log.printTag(FILENAME, 0, 50, Tag, "AdView request! vid = %s cid = %s", vid, tempCid);

        // A fresh AdView is created on every init, and registering this object as its listener
        // routes the ad SDK callbacks into the methods below.
        mAdView = new AdView(context);
        Log.printTag(FILENAME, 0, 50, Tag, "AdView request! vid = %s cid = %s", vid, tempCid);
        mAdView.setAdListener(this);
        if (TVK_BuildConfig.isDebugMode()) {
            Log.printTag(FILENAME, 0, 50, Tag, "AdView request! vid = %s cid = %s", vid, tempCid);
        }
        mAdView.loadAd(adRequest);
        
    }
    
    @Override
    public void onReceiveAd(AdVideoItem[] array, int videoCount) {
        // A null array is handled as a timeout: the ad view is closed and told the ads were
        // skipped, and the listener gets adGetTimeOut instead of onsuccess.
        if (array == null) {
            Log.printTag(FILENAME, 0, 10, Tag, "onReceiveAd, array is null");
            if (mAdView != null) {
                mAdView.close();
                mAdView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
            }
            if (adLis != null) {
                adLis.adGetTimeOut();                
            }
            return;
        }
        if (TVK_BuildConfig.isDebugMode()) {
            Log.printTag(FILENAME, 0, 50, Tag, "get ad list:");
            // The debug dump walks videoCount entries and reads each one's first URL, so it
            // expects videoCount not to exceed the array length and each URL list to be non-empty.
            for(int i = 0; i < videoCount; i++) {
                Log.printTag(FILENAME, 0, 50, Tag, "\t%d: vid = %s urllist1 = %s", i+1, array[i].getVid(), array[i].getUrlList().get(0).toString());
            }
        }
        Log.printTag(FILENAME, 0, 40, Tag, "get ad list sucess!");
        adUrlList = new ArrayList<adInfo>();
        String getAdUrl = new String();
        // PackOnlineUrlForDW also sets adHasCache as a side effect, so it must run before the
        // adHasCache check below.
        getAdUrl += PackOnlineUrlForDW(array);
        if (TVK_BuildConfig.isDebugMode()) {
            Log.printTag(FILENAME, 0, 50, Tag, "get Ad Url %s", getAdUrl);
        }
        
        // The download facade receives the XML request and returns its reply as a string; an empty
        // reply means no facade entries are added.
        String allUrl = mDownloadFacade.startPlayMutliPlay(getAdUrl);

        // Clearing the flag here keeps it from carrying over into the next onReceiveAd; cached
        // entries go into the list ahead of the facade entries.
        if (adHasCache) {
            // 之前是不是找到缓存的伯努利广告
            adHasCache = false;
            adUrlList.addAll(addLocalCache(array));            
        }
        
        if (allUrl.length() != 0) {
            if (TVK_BuildConfig.isDebugMode()) {
                Log.printTag(FILENAME, 0, 50, Tag, "get Local Ad Url %s", allUrl);
            }
            adUrlList.addAll(parseDwXml(allUrl));
        } 
        // Each entry at list position i takes the duration of array[i]; get(i) throws
        // IndexOutOfBoundsException if the merged list holds fewer than array.length entries.
        for (int i = 0; i < array.length; i++) {
            adUrlList.get(i).setDurtion(array[i].getDuration());
        }
        if (adLis != null) {
            // The listener receives the merged list, the summed duration of all received ads and
            // the count of received ads, cached ones included.
            adLis.onsuccess(adUrlList,GetAdAllTime(array),array.length); 
        }
    }
    
    /**
     * Builds one entry for each cached ad, with its first URL as the local URL, dataID "0" and its
     * array position as index; for three ads with only the second cached, the result is one entry
     * with index 1.
     */
    private ArrayList<adInfo> addLocalCache(AdVideoItem[] adItemArray) {
        ArrayList<adInfo> mDwUrlList = new ArrayList<adInfo>();
        for (int i = 0; i < adItemArray.length; i++) {
            if (adItemArray[i].isCache()) {
                if (TVK_BuildConfig.isDebugMode()) {
                    Log.printTag(FILENAME, 0, 50, Tag, "[addLocalCache] local url = %s", adItemArray[i].getUrlList().get(0));
                }
                adInfo item = new adInfo();
                item.setLocalUrl(adItemArray[i].getUrlList().get(0));
                item.setDataID("0");
                item.setIndex(i);
                mDwUrlList.add(item);
            }
        }
        return mDwUrlList;
    }

    // Parses the download proxy's reply: <root> with <playinfo> entries holding localurl, dataid and index
    private ArrayList<adInfo> parseDwXml(String allUrl) {
        ArrayList<adInfo> mDwUrlList = new ArrayList<adInfo>();
        try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Reject DOCTYPE declarations so no external entities get resolved
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    factory.setExpandEntityReferences(false);
                }
                DocumentBuilder builder = factory.newDocumentBuilder();

                // Parsing happens before any entry is built, so a parse failure returns an empty
                // list, while an exception thrown inside the loop returns the entries collected so
                // far.
                Document doc = builder.parse(new InputSource(new StringReader(allUrl)));
                NodeList fiNodes = doc.getElementsByTagName("playinfo");
                // Every playinfo element yields one entry even when children are missing, leaving
                // those fields null or 0; child names match case-insensitively, and the last match
                // wins if a name repeats.
                for (int n = 0; n < fiNodes.getLength(); n++) {
                    adInfo item = new adInfo();
                    NodeList fichilds = fiNodes.item(n).getChildNodes();
                    for (int i = 0; i < fichilds.getLength(); i++) {
                        if (fichilds.item(i).getNodeName().equalsIgnoreCase("localurl")) {
                            item.setLocalUrl(fichilds.item(i).getTextContent());
                        } else if (fichilds.item(i).getNodeName().equalsIgnoreCase("dataid")) {
                            item.setDataID(fichilds.item(i).getTextContent());
                        } else if (fichilds.item(i).getNodeName().equalsIgnoreCase("index")) {
                            // A non-numeric index throws NumberFormatException, which none of the
                            // catch clauses below handle, so it propagates out of onReceiveAd.
                            item.setIndex(Integer.parseInt(fichilds.item(i).getTextContent()));
                        }
                    }
                    mDwUrlList.add(item);
                }
        } catch (DOMException e) {
            Log.printTag(FILENAME, 0, 10, Tag, "parseDwXml, DOMException");
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            Log.printTag(FILENAME, 0, 10, Tag, "parseDwXml, ParserConfigurationException");
            e.printStackTrace();
        } catch (SAXException e) {
            Log.printTag(FILENAME, 0, 10, Tag, "parseDwXml, SAXException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.printTag(FILENAME, 0, 10, Tag, "parseDwXml, IOException");
            e.printStackTrace();
        }
        return mDwUrlList;
    }
    
    /**
     * Sums the durations of all received ads, cached or not; for ads of 15 and 30 the result is
     * 45.
     */
    private int GetAdAllTime(AdVideoItem[] adItemArray ) {
        int time = 0; 
        for (int i = 0; i < adItemArray.length; i++) {
            time += adItemArray[i].getDuration();
        }
        
        return time;
    }
    
    /**
     * Writes one playinfo element per uncached ad, tagged with the ad's position in the array; for
     * three ads with the second cached, elements for indexes 0 and 2 are written and adHasCache
     * becomes true.
     */
    private String PackOnlineUrlForDW(AdVideoItem[] adItemArray) {
        String dwxmlUrl = new String();
        dwxmlUrl += "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n";
        dwxmlUrl += "<root>\n";
        for (int i = 0; i < adItemArray.length; i++) {
            if (!adItemArray[i].isCache()) {
                dwxmlUrl += "<playinfo>\n";
                dwxmlUrl += "<index>\n";
                dwxmlUrl += Integer.toString(i);
                dwxmlUrl += "</index>\n";
                dwxmlUrl += "<vid>\n";
                // Only the address URLs go through escapeXmlText; vid, definition, save path and
                // the numeric fields are appended as returned.
                dwxmlUrl += adItemArray[i].getVid();
                dwxmlUrl += "</vid>\n";
                dwxmlUrl += "<dltype>\n";
                dwxmlUrl += 6; // 抓取伯努利广告的值为6
                dwxmlUrl += "</dltype>\n";
                dwxmlUrl += "<format>\n";
                dwxmlUrl += adItemArray[i].getDefinition();
                dwxmlUrl += "</format>\n";
                dwxmlUrl += "<url>\n";
                for (String url : adItemArray[i].getUrlList()) {
                    dwxmlUrl += "<address>\n";
                    dwxmlUrl += escapeXmlText(url);
                    dwxmlUrl += "</address>\n";
                }

                dwxmlUrl += "</url>\n";
                dwxmlUrl += "<savepath>\n";
                dwxmlUrl += adItemArray[i].getSavePath();
                dwxmlUrl += "</savepath>\n";
                dwxmlUrl += "<formatid>\n";
                dwxmlUrl += adItemArray[i].getCodeFormat();
                dwxmlUrl += "</formatid>\n";
                
                dwxmlUrl += "<filesize>";
                dwxmlUrl += adItemArray[i].getFileSize();
                dwxmlUrl += "</filesize>\n";
                dwxmlUrl += "<bitrate>";
                dwxmlUrl += adItemArray[i].getCodeRate();
                dwxmlUrl += "</bitrate>\n";
                
                dwxmlUrl += "</playinfo>\n";
            } else {
                android.util.Log.i("debug", "iscached!!");
                adHasCache = true;
            }
        }
        dwxmlUrl += "</root>\n";
        return dwxmlUrl;
    }

    /**
     * String.valueOf turns a null value into the text "null". The ampersand is replaced first so
     * the entities added by later replacements are not escaped again; for example a<b&c becomes
     * a&lt;b&amp;c.
     */
    private static String escapeXmlText(String value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
    
    /**
     * Forwards a failed ad request to the listener as onfailure; adUrlList is left untouched.
     */
    @Override
    public void onFailed(ErrorCode errorCode) {
        Log.printTag(FILENAME, 0, 40, Tag, "get ad list failed!");
        if (adLis != null) {
            adLis.onfailure(errorCode);
        }
    }
    
    @Override
    public void onFullScreenClicked() {
        Log.printTag(FILENAME, 0, 40, Tag, "onFullScreenClicked!");
        if (adLis != null) {
            adLis.onFullScreenClick();
        }
    }
    
    @Override
    public void onLandingViewClosed() {
        Log.printTag(FILENAME, 0, 40, Tag, "onLandingViewClosed!");
        if (adLis != null) {
            adLis.onLandingViewClosed();
        }
    }
    
    @Override
    public void onLandingViewPresented() {
        Log.printTag(FILENAME, 0, 40, Tag, "onLandingViewPresented!");
        if (adLis != null) {
            adLis.onLandingViewPresented();
        }
    }
    
    @Override
    public void onLandingViewWillPresent() {
        Log.printTag(FILENAME, 0, 40, Tag, "onLandingViewWillPresented!");
        if (adLis != null) {
            adLis.onLandingViewWillPresent();
        }
    }
    
    /**
     * The pause and resume events, both share events and the Warner tip click are accepted but do
     * nothing.
     */
    @Override
    public void onPauseAdApplied() {
    }
    
    @Override
    public void onResumeAdApplied() {
    }
    
            
    /**
     * The played duration is read from mAdView only when a listener is set to receive it.
     */
    @Override
    public void onReturnClicked() {
        Log.printTag(FILENAME, 0, 40, Tag, "onReturnClicked!");
        if (adLis != null) {
            int playTime = mAdView.getAdPlayedDuration();
            adLis.onReturnClicked(playTime);
        }
    }
        
    @Override
    public void onShareToWXFriend(String title, String summary,
            String imageUrl, String targetUrl) {
    }

    @Override
    public void onShareToWXGroup(String title, String summary, String imageUrl,
            String targetUrl) {
    }

    /**
     * Passes the played duration and the AdView's Warner-video flag to the listener, in that
     * order.
     */
    @Override
    public void onSkipAdClicked() {
        Log.printTag(FILENAME, 0, 40, Tag, "onSkipAdClicked!");
        if (adLis != null) {
            int playTime = mAdView.getAdPlayedDuration();
            boolean isCopyRightForWarner = mAdView.isWarnerVideo();
            adLis.onSkipAdClicked(playTime, isCopyRightForWarner);
        }
    }

    @Override
    public void onWarnerTipClick() {
    }
    
    /**
     * Asks the listener for the current play position, returning 0 when no listener is set.
     */
    public int reportPlayPosition() {
        if (adLis != null) {
            return adLis.reportPlayPosition();
        }
        return 0;
    }
    
    /**
     * Attaches the ad view to the parent of the player view, not to the player view itself; that
     * parent must be a ViewGroup or the cast throws ClassCastException. Does nothing before init.
     */
    public void attachToView(View playerView) {
        if(mAdView != null){
            ViewGroup vgGroup = (ViewGroup)playerView.getParent();
            mAdView.attachTo(vgGroup);
        }
    }
    public void removeAdListener() {
        if (mAdView != null) {
            mAdView.removeAdListener();
        }
    }
    
    /**
     * These inform methods relay playback state to the AdView and are no-ops until init has
     * created it.
     */
    public void informAdPrepared() {
        if(mAdView != null) {
            mAdView.informAdPrepared();            
        }
    }
    public void informVideoFinished() {
        if(mAdView != null) {
            mAdView.informVideoFinished();
        }
    }
    public void informAdSkipped(AdView.SkipCause reasonCause) {
        if(mAdView != null) {
            mAdView.informAdSkipped(reasonCause);
        }
    }
    
    public void informVideoPlayed() {
        if(mAdView != null) {
            mAdView.informVideoPlayed();
        }
    }
    
    public void informAdFinished() {
        if(mAdView != null) {
            mAdView.informAdFinished();
        }
    }
    
    public boolean hasLandView() {
        if(mAdView != null) {
            return mAdView.hasLandingView();
        }
        return false;
    }
    
    /**
     * Closes the landing view only when one is open; before init it logs and returns.
     */
    public void removeAdMidPagePresent() {
        if(mAdView == null) {
            Log.printTag(FILENAME, 0, 20, Tag, "Ad RemoveAdMidPage adview is null");
            return;
        }
        if (mAdView.hasLandingView()) {
            mAdView.closeLandingView();
        }
    }
    
    /**
     * Holds the MediaPlayerConfig.class lock while reading the shared config list. Returns the
     * first single config whose cid matches case-insensitively, so cid "ABC" matches an entry with
     * cid "abc"; an empty cid, a null list or no match falls back to the global config.
     */
    public static MediaPlayerConfig.AdConfig getAdConfig(String cid) {
        synchronized (MediaPlayerConfig.class) {
            if(!TextUtils.isEmpty(cid) && MediaPlayerConfig.AdPlayerConfig.singleConfigs != null) {
                for(int i = 0; i <  MediaPlayerConfig.AdPlayerConfig.singleConfigs.size() ; i++) {
                    MediaPlayerConfig.AdConfig adConfig =  MediaPlayerConfig.AdPlayerConfig.singleConfigs.get(i);
                    if(cid.equalsIgnoreCase(adConfig.getCid())) {
                        return adConfig;
                    }
                }   
                return MediaPlayerConfig.AdPlayerConfig.globalConfig;
            } else {
            	return MediaPlayerConfig.AdPlayerConfig.globalConfig;
            }
        }
    }
    public void setAdConfig() {
		AppAdConfig config = AppAdConfig.getInstance();
		if (TVK_BuildConfig.isDebugMode()) {
			config.setTestMode(true);
		}
		MediaPlayerConfig.AdConfig adConfig = getAdConfig(mcid);
		// A negative configured value is replaced with -99 instead of being passed through; the ad
		// amount below follows the same rule.
		if (adConfig.getAd_times_one_day() >= 0) {
			config.setMaxAdFrequencyPerDay(adConfig.getAd_times_one_day());
		} else {
			config.setMaxAdFrequencyPerDay(-99);
		}
		if (adConfig.getNum_of_ad_for_one_video() >= 0) {
			config.setMaxAdAmount(adConfig.getNum_of_ad_for_one_video());
		} else {
			config.setMaxAdAmount(-99);
		}
		config.setEnableAdForCacheVideo(adConfig.isOffline_video_use_ad());
		config.setAdRequestTimeout(adConfig.getGet_ad_timeout());
		config.setMinAdInterval(adConfig.getMin_interval_ad());
		config.setMaxSameAdInterval(adConfig.getMin_interval_thesame_ad());
		config.setSkipAdThreshold(adConfig.getMin_videosize_for_show_skip_button());
		config.setIsShowAdDetailButton(adConfig.isIs_show_ad_detail());
		config.setAdDetailShowTime(adConfig.getShow_ad_detail_time());
		config.setOpenLandingPageWay(adConfig.getShow_ad_mode());
		config.setMinVideoDurationForAd(adConfig.getMin_videosize_for_play_ad());
		config.setSupportFullscreenClick(adConfig.isFull_screen_can_click());
		config.setUseMma(adConfig.isIs_use_mma());
		// 设置白名单或黑名单
		config.setInterceptList(adConfig.getUrl_list(), adConfig.getUrl_list_type() == 0);
		config.setEnableWarnerHaveAd(adConfig.isSpecielDealForSkipWarner());
		// The debug overrides come last so they replace the frequency, amount and interval values
		// set above; placed earlier, the configured values would win.
		if (TVK_BuildConfig.isDebugMode()) {
			Log.printTag(FILENAME, 0, 40, Tag, "setAdConfig, debug ad");
			config.setMaxAdFrequencyPerDay(10000);
			config.setMaxAdAmount(1000);
			config.setMinAdInterval(1);
			config.setMaxSameAdInterval(1);
			config.setShowAdLog(true);
		}
    }
};
