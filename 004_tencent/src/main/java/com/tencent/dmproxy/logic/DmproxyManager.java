/*
 * Connects a player to a local download proxy and a video-ad module. buildPlayUrlReqCGI starts a
 * background HTTP request for the play URL of a vid and, unless an ad request is already pending,
 * starts a VideoAd request alongside it. The ad module reports back through lisMainadlistener. Its
 * success, failure and timeout callbacks wait for the URL thread to end, then merge the ad list
 * into the shared mVideoUrlInfo or report an error to the registered OnGetRecieveUrlListener, some
 * directly and some through EventHandlerAd on a looper thread. mHasReq keeps one ad request in
 * flight at a time, and mPlayDataID holds the only data id that stopPlay accepts.
 */
package com.tencent.dmproxy.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.dmproxy.api.TVK_BuildConfig;
import com.tencent.dmproxy.api.TVK_HttpApi;
import com.tencent.dmproxy.api.TVK_IDMProxy;
import com.tencent.dmproxy.api.TVK_UserInfo;
import com.tencent.dmproxy.api.TVK_VideoUrlInfo;
import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.videoad.AdDmProxyListener;
import com.tencent.videoad.VideoAd;
import com.tencent.videoad.adInfo;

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

public class DmproxyManager implements TVK_IDMProxy {
	private static final String FILENAME = "DmproxyManager.java";
	private String								TAG						= "DMProxySdk";
	/**
	 * Sent as arg1 of the getUrlFail message, and as the error code in adGetTimeOut, when the play
	 * URL could not be fetched.
	 */
	private static final int						GET_URL_ERROR			= 0;	
	
	private static final int						GET_AD_ERROR			= 1;	
	
	/**
	 * Message code for handing on a play URL that carries no ad data.
	 */
	private static final int						GET_ONLY_URL			= 2;	
	
	private static final int						JION_THREAD_FAILED		= 2;
	/**
	 * Filled in order with server address, vid, definition, cid, format (4 in every call here),
	 * openId, access token, consumer key, pf and ischarge, which is 1 for a charged play and 0
	 * otherwise.
	 */
	private static String							getPlayUrlCGIFormat		= "http://%s/startplay?vid=%s&defn=%s&cid=%s&format=%d&openId=%s&accessToken=%s&authConsumerKey=%s&pf=%s&ischarge=%d";
	
	
	/**
	 * Takes the local server address and the data id of the play to stop.
	 */
	private static String							getStopUrlCGIFormat		= "http://%s/stopplay?dataid=%d";			
	/**
	 * Replaced on every getLocalHttpSvrAddr call, and set by getAdList only while still null. The
	 * same facade is handed to VideoAd.init and serves stopPlay.
	 */
	private IDownloadFacade							mDownloadFacade			= null;						
	private String									mVid;
	private String									mCid;
	private String									mDefn;
	private TVK_UserInfo							mUserInfo;
	private boolean									mIsCharge				= false;						
	private Context									mContext;
	private String									mVideoUrlString;
	private String									stopStr;
	private TVK_VideoUrlInfo						mVideoUrlInfo;
	private static final int						getUrlSucess			= 1;
	private static final int						getUrlFail				= 3;
	private EventHandlerAd							mEventHandler;
	private Thread									mHttpThread;
	/**
	 * Data id of the latest started play, taken from the parsed start-play reply. stopPlay acts
	 * only on a matching id and then sets this to -1.
	 */
	private int										mPlayDataID				= 0;							
	
	
	private VideoAd 								mVideoAd;					
	/**
	 * Set by onFullScreenClick and cleared when a return click exits fullscreen, so the two
	 * callbacks must see the same instance.
	 */
	private boolean									mIsAdFullScreen			= false;
	
	private boolean									mIsLogoRequest			= false;
	
	private OnClickDetailListener					mOnClickDetailListener;
	
	private OnClickSkipListener						mOnClickSkipListener;
	
	private OnReturnClickListener 					mOnReturnClickListener;
	
	private OnFullScreenClickListener       		mOnFullScreenClickListener;
	
	private OnExitFullScreenClickListener      		mOnExitFullScreenClickListener;
	
	private OnGetRecieveUrlListener            		mOnGetUrlListener;
	
	private OnClickDetailExitListener 				mOnClickDetailExitListener;
	
	private OnReportPlayPositionListener        	mOnReportPlayPositionListener;
	
	/**
	 * Runs on the looper chosen in buildPlayUrlReqCGI and hands results to mOnGetUrlListener,
	 * which must be set before a message is posted. GET_ONLY_URL carries the url info in obj;
	 * getUrlFail carries the error code in arg1 and the message in obj.
	 */
	class EventHandlerAd extends Handler {
		public EventHandlerAd(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GET_ONLY_URL:
					mOnGetUrlListener.onGetRecieveUrl((TVK_VideoUrlInfo) (msg.obj));
					break;
				case getUrlFail:
					mOnGetUrlListener.onGetRecieveUrlError(msg.arg1, (String) msg.obj);
					break;
				
			}
		}
	}
	
	/**
	 * Stores the request parameters for the ad callbacks, builds the start-play URL on the local
	 * proxy and fetches it on a new thread. The reply reaches the caller only through the ad
	 * callbacks, so a URL listener must be registered first.
	 */
	@Override
	public void buildPlayUrlReqCGI(Context context, TVK_UserInfo userInfo, String vid, String cid, String defn,
	        boolean isLogoRequest, boolean isCharge) {
		
		mContext = context;
		mVid = vid;
		mCid = cid;
		mDefn = defn;
		this.mUserInfo = userInfo;
		mIsLogoRequest = isLogoRequest;
		mIsCharge = isCharge;
		
		if (mUserInfo == null) {
			mUserInfo = new TVK_UserInfo();
			
		}
		Looper looper;
		
		// The handler uses the calling thread's looper if it has one, else the main looper, so
		// queued results arrive on one of those threads.
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandlerAd(looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandlerAd(looper);
		} else {
			
			pi.Log.printTag("", 0, 10, TAG, "MediaPlayerManager, mEventHandler is NULL");
			mEventHandler = null;
		}
		// Also replaces mDownloadFacade with the facade for this vid.
		String svrAddr = getLocalHttpSvrAddr(vid);
		// the access token is masked in the log
		if (TVK_BuildConfig.isDebugMode())
			Log.printTag(FILENAME, Thread.currentThread().getStackTrace()[2].getLineNumber(), 50, TAG, "Play ReqCGI URL:"
			        + String.format(getPlayUrlCGIFormat, svrAddr, vid, defn, cid, 4, mUserInfo.getOpenId(),
			                "***", mUserInfo.getOauthConsumerKey(), mUserInfo.getPf(), mIsCharge ? 1 : 0));
		
		mVideoUrlString = String.format(getPlayUrlCGIFormat, svrAddr, vid, defn, cid, 4, mUserInfo.getOpenId(),
		        mUserInfo.getAccessToken(), mUserInfo.getOauthConsumerKey(), mUserInfo.getPf(), mIsCharge ? 1 : 0);
		// Writes mVideoUrlInfo and mPlayDataID from this thread. Any exception leaves
		// mVideoUrlInfo null, which the ad callbacks read as a failed URL request once the thread
		// has ended.
		mHttpThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = TVK_HttpApi.fetchTextFromUrl(mVideoUrlString);
					mVideoUrlInfo = TVK_HttpApi.parseGetUrlRet(result);
					// stopPlay acts on the data id of the play the proxy started.
					if (mVideoUrlInfo != null) {
						mPlayDataID = (int) mVideoUrlInfo.getDataId();
					}
					
				} catch (Exception e) {
					Log.printTag(FILENAME, 0, 50, TAG, "get vid url fail!");
					mVideoUrlInfo = null;
					
				}
			}
		});
		mHttpThread.start();
		// The URL request above is sent on every call, but a new VideoAd is made only when no ad
		// request is pending; mHasReq is cleared again in onsuccess and onfailure.
		if(mHasReq){
			return ;
		}
		mHasReq = true;
		
		mVideoAd = new VideoAd();
		mVideoAd.setDmProxyLis(lisMainadlistener);
		mVideoAd.init(mContext, mVid, mCid, mDefn, mUserInfo, mDownloadFacade);
		
	}
	
	@Override
	public void buildStopPlayReqCGI(long dataid) {
		// A null vid selects the "P2P" facade, which also becomes mDownloadFacade.
		String svrAddr = getLocalHttpSvrAddr(null);
		if (TVK_BuildConfig.isDebugMode())
			Log.printTag(FILENAME, Thread.currentThread().getStackTrace()[2].getLineNumber(), 50, TAG, "Stop ReqCGI URL" + String.format(
			        getStopUrlCGIFormat, svrAddr, dataid));
		
		stopStr = String.format(getStopUrlCGIFormat, svrAddr, dataid);
		(new Thread(new Runnable() {
			@Override
			public void run() {
				String string;
				try {
					string = TVK_HttpApi.fetchTextFromUrl(stopStr);
					android.util.Log.i("debug", "stop Play" + string);
				} catch (Exception e) {
					Log.printTag(FILENAME, 0, 50, TAG, "stop dataId failure!");
				}
			}
		})).start();
		
	}
	
	@Override
	public void setOnClickDetail(OnClickDetailListener onClickDetailListener) {
		
		mOnClickDetailListener = onClickDetailListener;
		
	}
	
	@Override
	public void setOnClickSkip(OnClickSkipListener OnClickSkipListener) {
		
		mOnClickSkipListener = OnClickSkipListener;
		
	}
	
	@Override
	public void setOnReturnClick(OnReturnClickListener onReturnClickListener) {
		mOnReturnClickListener = onReturnClickListener;
		
	}
	
	@Override
	public void setOnFullScreenClick(OnFullScreenClickListener onFullScreenClickListener) {
		mOnFullScreenClickListener = onFullScreenClickListener;
	}
	
	@Override
	public void setOnExitFullScreenClick(OnExitFullScreenClickListener onExitFullScreenClickListener) {
		mOnExitFullScreenClickListener = onExitFullScreenClickListener;
	}
	
	@Override
	public void setOnGetRecieveUrl(OnGetRecieveUrlListener onGetUrlListener) {
		mOnGetUrlListener = onGetUrlListener;		
	}

	@Override
	public void setOnClickDetailExitListener(OnClickDetailExitListener onClickDetailExitListener) {
		
		mOnClickDetailExitListener = onClickDetailExitListener;
	}
	
	@Override
	public void setOnReportPlayPositionListener(OnReportPlayPositionListener onReportPlayPositionListener) {
		
		mOnReportPlayPositionListener = onReportPlayPositionListener;
	}
	
	@Override
	public void onSkipAdResult(boolean isSucceed) {
		// mVideoAd must already exist, which means an ad request has been started.
		if (isSucceed) {
			// Only a successful skip is reported to the ad module, with USER_SKIP as the cause.
			mVideoAd.informAdSkipped(AdView.SkipCause.USER_SKIP);
		}
		
	}

	/**
	 * Returns false before any ad request has created a VideoAd.
	 */
	@Override
	public boolean isAdMidPagePresent() {
		if(mVideoAd == null){
			Log.printTag(FILENAME, 0, 20, TAG, "Ad IsAdMidPagePresent adview is null");
			return false;
		}
		return mVideoAd.hasLandView();
	}
	
	@Override
	public void removeAdMidPagePresent() {
		if (mVideoAd != null) {
			mVideoAd.removeAdMidPagePresent();
		}
	}
	
	@Override
	public void adViewAttachTo(View playerView) {
		if (mOnReportPlayPositionListener != null){
			if(mVideoAd != null){
				mVideoAd.attachToView(playerView);
				}
			}else{
			Log.printTag(FILENAME, 0, 50, TAG, "play ad mOnReportPlayPositionListener must set!");				
			}
	}
	
	/**
	 * Picks the facade by vid, or "P2P" for a null vid, and keeps it in mDownloadFacade before
	 * returning its local server address.
	 */
	@Override
	public String getLocalHttpSvrAddr(String vid) {
		if (vid != null) {
			mDownloadFacade = SdkUtil.getFacade(vid);
		} else {
			mDownloadFacade = SdkUtil.getFacade("P2P");
		}
		return mDownloadFacade.getLocalHttpSvrAddr();
	}
	
	/**
	 * Example: with mPlayDataID 7, stopPlay(7) stops play 7 and sets the field to -1. A second
	 * stopPlay(7) then fails the match and only logs.
	 */
	public void stopPlay(long dataid) {
		if(dataid != mPlayDataID) {
			pi.Log.printTag(FILENAME, 201, 10, TAG, "stopPlay, id not equal error, returnID: " + dataid);
			return;
		}
		
		// Reached only when mPlayDataID is also -1, so a play that was already stopped is not
		// stopped again.
		if (dataid == -1) {
			return;
		}
		mDownloadFacade.stopPlay((int)dataid);
		
		mPlayDataID = -1;
	}
	
	@Override
	public void informAdPrepared() {
		if (mVideoAd != null) {
			mVideoAd.informAdPrepared();
		}
	}
	
	@Override
	public void informVideoFinished() {
		if (mVideoAd != null) {
			mVideoAd.informVideoFinished();			
		}
	}

	@Override
	public void informVideoPlayed() {
		if (mVideoAd != null) {
			mVideoAd.informVideoPlayed();
		}
	}

	@Override
	public void informAdFinished() {
		if (mVideoAd != null) {
			mVideoAd.informAdFinished();
		}
	}
	
	/**
	 * Callbacks from the ad module. Most of them forward to the player's listeners and skip any
	 * that are unset.
	 */
	AdDmProxyListener lisMainadlistener = new AdDmProxyListener() {
		
		@Override
		public void onsuccess(ArrayList<adInfo> url,int adTime,int adCount) {
			mHasReq = false;	
			Log.printTag(FILENAME, 0, 50, TAG, "[adUsrListener] on sucess!");
			
			// wait until the play url request has finished
			while(mHttpThread!=null && mHttpThread.isAlive()){
				}
			// A failed play-URL request is reported as such; getAdList alone hands on the ads only.
			if (mVideoUrlInfo == null) {
				if (mHttpThread != null) {
					mEventHandler.obtainMessage(getUrlFail, GET_URL_ERROR, 0, "get vid url fail!").sendToTarget();
					return;
				}
				mVideoUrlInfo = new TVK_VideoUrlInfo();
			}
			
			mVideoUrlInfo.setAdCount(adCount);
			mVideoUrlInfo.setAdAllTime(adTime);
			mVideoUrlInfo.setAdList(url);
			mVideoUrlInfo.setUseAd(true);
			// The log reads the first ad, so the list must not be empty here.
			Log.printTag(FILENAME, 0, 50, TAG, "[adUsrListener] on sucess!"+ url.get(0).getLocalUrl());
			mOnGetUrlListener.onGetRecieveUrl(mVideoUrlInfo);						
		}
		
		@Override
		public void onfailure(ErrorCode errCode) {
			mHasReq = false;	
			Log.printTag(FILENAME, Thread.currentThread().getStackTrace()[2].getLineNumber(), 40, TAG, "onfailure errCode = %d msg = %s", errCode.getCode(), errCode.getMsg());
			// without ads the play url is still handed on, once its request has finished
			while(mHttpThread!=null && mHttpThread.isAlive()){
				}
			if (mVideoUrlInfo != null) {
				mEventHandler.obtainMessage(GET_ONLY_URL, mVideoUrlInfo).sendToTarget();
			} else if(mOnGetUrlListener != null){
				mOnGetUrlListener.onGetRecieveUrlError(errCode.getCode(), errCode.getMsg());
			}
		}
		
		@Override
		public void onLandingViewWillPresent() {			
			if (mOnClickDetailListener != null)
				mOnClickDetailListener.onClickDetail();
			
		}
		
		@Override
		public void onFullScreenClick() {
			Log.printTag(FILENAME, 0, 40, TAG, "onFullScreenClick!");
			if (mOnFullScreenClickListener != null){
				// The flag is set only when a listener exists, so a later return click can exit
				// fullscreen.
				mIsAdFullScreen = true;
				mOnFullScreenClickListener.onFullScreenClick();
			}
		}
		
		@Override
		public void onLandingViewClosed() {
			Log.printTag(FILENAME, 0, 40, TAG, "onLandingViewClosed!");
			if(mOnClickDetailExitListener != null){
				mOnClickDetailExitListener.onClickDetailExit();
			}						
		}
		
		@Override
		public void onLandingViewPresented() {
			Log.printTag(FILENAME, 0, 40, TAG, "onLandingViewPresented!");
		}
		
		@Override
		public void onReturnClicked(int playTime) {			
			Log.printTag(FILENAME, 0, 40, TAG, "onReturnClicked!");
			if (mOnReturnClickListener != null) {
				// mContext must be an Activity here. Fullscreen is exited only when the ad went
				// fullscreen and the window flags include FLAG_FULLSCREEN. Otherwise the
				// return click is forwarded with the play time.
				if (mIsAdFullScreen && (((Activity) mContext).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
					// This listener is not checked for null, so it must be set whenever a
					// full-screen listener is.
					mOnExitFullScreenClickListener.onExitFullScreenClick();
					mIsAdFullScreen = false;
				} else {
					mOnReturnClickListener.onReturnClick(playTime);
				}
			}
		}
		
		@Override
		public void onSkipAdClicked(int playTime, boolean isCopyRightForWarner) {
			
			Log.printTag(FILENAME, 0, 40, TAG, "onSkipAdClicked!");
			if (mOnClickSkipListener != null) {
				mOnClickSkipListener.onClickSkip(playTime, isCopyRightForWarner);
			}
			
		}
		
		@Override
		public int reportPlayPosition() {
			// Reports 0 as the position when no listener is set.
			return mOnReportPlayPositionListener != null ? mOnReportPlayPositionListener.onReportPlayPosition() : 0;
		}
		
		@Override
		public void adGetTimeOut() {
			if (mOnGetUrlListener != null) {
				while(mHttpThread!=null && mHttpThread.isAlive()){
					}
				if (mVideoUrlInfo != null) {
					mOnGetUrlListener.onGetRecieveUrl(mVideoUrlInfo);
				} else {
					mOnGetUrlListener.onGetRecieveUrlError(GET_URL_ERROR, "get vid url fail!");
				}
			}
		}
		
		// Builds one adInfo per playinfo element, reading children named localurl, dataid and
		// index in any letter case; other children are ignored, and a missing child leaves that
		// field unset. A non-numeric index throws NumberFormatException out of the method. The
		// caught exceptions are logged, and the items gathered so far are returned.
		private ArrayList<adInfo> parseDwXml(String allUrl) {
			
			ArrayList<adInfo> mDwUrlList = new ArrayList<adInfo>();
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Entity references stay as nodes instead of being replaced by their text.
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(new InputSource(new StringReader(allUrl)));
								
				NodeList fiNodes = doc.getElementsByTagName("playinfo");
				for (int n = 0; n < fiNodes.getLength(); n++) {
					adInfo item = new adInfo();
					NodeList fichilds = fiNodes.item(n).getChildNodes();
					for (int i = 0; i < fichilds.getLength(); i++) {
						if (fichilds.item(i).getNodeName().equalsIgnoreCase("localurl")) {
							item.setLocalUrl(fichilds.item(i).getTextContent());
						} else if (fichilds.item(i).getNodeName().equalsIgnoreCase("dataid")) {
							item.setDataID(fichilds.item(i).getTextContent());
						} else if (fichilds.item(i).getNodeName().equalsIgnoreCase("index")) {
							item.setIndex(Integer.parseInt(fichilds.item(i).getTextContent()));
						}
					}
					mDwUrlList.add(item);
				}
				
				return mDwUrlList;
				
			} catch (DOMException e) {
				Log.printTag(FILENAME, 0, 10, TAG, "parseDwXml, DOMException");
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				Log.printTag(FILENAME, 0, 10, TAG, "parseDwXml, ParserConfigurationException");
				e.printStackTrace();
			} catch (SAXException e) {
				Log.printTag(FILENAME, 0, 10, TAG, "parseDwXml, SAXException");
				e.printStackTrace();
			} catch (IOException e) {
				Log.printTag(FILENAME, 0, 10, TAG, "parseDwXml, IOException");
				e.printStackTrace();
			}
			
			return mDwUrlList;
			
		}
		
	};
	
	/**
	 * True from the start of an ad request until onsuccess or onfailure; while true, neither
	 * getAdList nor buildPlayUrlReqCGI starts a new VideoAd.
	 */
	private boolean			mHasReq	= false;	
	
	@Override
	public void getAdList(Context context, String vid, String cid, TVK_UserInfo userInfo) {
		if(mDownloadFacade == null){
			mDownloadFacade = SdkUtil.getFacade("P2P");
		}
		if(mHasReq){
			return ;
		}
		mHasReq = true;
		// no play-URL request goes with these ads
		mHttpThread = null;
		mVideoUrlInfo = null;
		mVideoAd = new VideoAd();
		mVideoAd.setDmProxyLis(lisMainadlistener);
		// Definition is passed as empty. User info comes from the userInfo parameter.
		mVideoAd.init(context, vid, cid, "", userInfo, mDownloadFacade);
	}
	
}
