package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.SystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdFactory;
import com.tencent.qqlive.mediaplayer.videoad.VideoAdHandler;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer{
	private final int AD_CGI_ERROR_CODE = 900001;
	private final int MSG_CODE_900005 = 900005;
	private final int MSG_CODE_900006 = 900006;
	private final int MID_AD_ERROR_CODE = 900007;	
	private final int MSG_BUFFER_CHECK = 900008;	
	
	// context
	Context							context;
	IPlayerBase						player;
	VideoAdHandler					preAdManager;
	private IVideoViewBase			videoView;
	
	// video
	int								playId							= -1;
	TVK_PlayerVideoInfo				videoInfo						= null;
	TVK_UserInfo					userInfo						= null;	
	int								formatType						= 0;
	long							endPosition						= 0;
	String							definition	 					= "";

	
	boolean							isOffline						= false;	
	private long					lastCheckTime					= 0;
	long							duration						= 0;
	

	// handler
	EventHandler					handler;

	// ad
	VideoAdState					postAdState						= VideoAdState.AD_STATE_NONE;
	VideoAdState					midAdState						= VideoAdState.AD_STATE_NONE;
	private VideoAdState			currentAdState					= VideoAdState.AD_STATE_NONE;
	private boolean					adRequested						= false;
	private HashMap<String, String>	definitionNames;


	class AdEventData {
		int what;
		int arg1;
		int arg2;
		int arg3;
		String message;
		Object payload;
	}

	class IntTriple {
		int first;
		int second;
		int third;
	}


	public enum VideoAdState {
		AD_STATE_NONE,
		AD_STATE_CGIING, 
		AD_STATE_PREPARING, 
		AD_STATE_PREPARED, 
		AD_STATE_PLAYING, 
		AD_STATE_DONE
	}

	/**
	 * choosePlayer compares ordinals, so the declaration order of these states is part of the
	 * logic.
	 */
	public enum PlayerMgrState {
		STATE_IDLE,
		STATE_CGIING,
		STATE_CGIED,
		STATE_PREPARING,
		STATE_PREPARED,
		STATE_RUNNING,
		STATE_COMPLETE,
		STATE_ERROR,
		STATE_STOPPED_CAN_CONTINUE
	}

	
	class AdBreakPoint {
		public int first;
		public int end;
	}
	
	class OffsetPair {
		public int first;
		public int second;
	}
	
	/**
	 * Holds the manager weakly so a registered receiver does not keep it alive. The network state
	 * is refreshed even after the manager is gone.
	 */
	static class ManagerReceiver extends BroadcastReceiver {
		private WeakReference<MediaPlayerManager> managerRef;

		public ManagerReceiver(MediaPlayerManager managerRef) {
			this.managerRef = new WeakReference<MediaPlayerManager>(managerRef);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			SystemInfo.refreshNetworkState(context);
			final MediaPlayerManager mediaPlayerManager = managerRef.get();
			if (mediaPlayerManager == null) {
				return;
			}
			mediaPlayerManager.handleBroadCast(context);
		}
	}

	
	// global
	int		 							hotPointFlag				= 0;	
	// helper
	private	boolean						hasStarted					= 	false;
	boolean						hasStartedPlay					= 	false; 				
	AdPlayInfo						adLogic;
	private Object adContext;
	TVK_IMediaPlayer.OnGetUserInfoListener userInfoListener;
	// report
	PlayerQualityReport2			reporter; 
	PlayerQualityReport				qualityReport;
	
	PlayerMgrState					playerState;
	
	private Timer					progressTimer;	
	private int						preloadMs					= 0;
	
	
	private int 					bufferCounter				= 0;
	private int						bufferSampleA				= 0;
	private int						bufferSampleB				= 0;
	
	private boolean					isBuffering							= false;	//buffering state
	

	/**
	 * Runs once per progress tick and only while the player reports playing. Each step compares
	 * the current position with lastCheckTime, which holds the previous tick's position.
	 */
	protected void checkPlayProgress() {
		
		if (!isPlayerPlaying()){
			return;
		}

		int mCurPosition = (int) getCurrentPostion();
		
		if (null != reporter){
			reporter.setPlayTime(mCurPosition);
		}
		
		// 播放位置首次正常推进时，视为真正开始播放
		if(mCurPosition != lastCheckTime && mCurPosition != 0 
				&& lastCheckTime != 0	// 避免拖动
				&& ( ( mCurPosition - lastCheckTime ) < 1000 )
				&& false == hasStartedPlay	// 实现真正开始播放，防止短时间内定位
				)
		{
			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "CheckWaitMediaData:RealStartPlay:mLastPosition = "+lastCheckTime
							+",mCurPosition = "+mCurPosition);
			hasStartedPlay = true;
		}
		
		if (needMidAd(mCurPosition)){
			midAdState = VideoAdState.AD_STATE_CGIING;
			handler.sendEmptyMessage(900004);
		}
		
		if (needLandscapeAd(mCurPosition)){
			currentAdState = VideoAdState.AD_STATE_CGIING;
			handler.sendEmptyMessage(MSG_CODE_900005);
		}
		
		// 预加载下一个视频的广告
		if (preloadMs == 0){
			MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
			preloadMs	= adConfig.preloadNextadBeforetimes * 1000;
		}
		// Remaining time is duration - position - endPosition. Example: 600000 - 590000 - 5000 =
		// 5000, which is <= 5000 and triggers the preload. The flag is set before the factory
		// call, so a null result is not retried.
		if (adRequested == false && PlayerStrategy.isHardwareDecodeAllowed &&
			(duration - mCurPosition - endPosition) <= preloadMs && !TextUtils.isEmpty(videoInfo.getNextVid())) {
			adRequested = true;
			if (preAdManager == null) {
				preAdManager = VideoAdFactory.createPreAd(context, videoView, adContext);		
			}
			if (preAdManager != null) {
				if (userInfoListener != null) {
					userInfo = userInfoListener.onGetUserInfo(this);
				}
				preAdManager.loadPauseAd(videoInfo, definition, userInfo);
				adRequested	= true;
			}
		}		
		
		// 后置广告
		MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
		// The postAdState guard sends the post-roll message only once until the state is reset.
		// Play type 1 never gets a post-roll from here.
		if (postAdState == VideoAdState.AD_STATE_NONE && PlayerStrategy.isHardwareDecodeAllowed &&
			(duration - mCurPosition - endPosition) <= config.postrollAdTime * 1000 && 1 != videoInfo.getPlayType()) {
			Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "start load postrollAd ,mCurPosition = " + mCurPosition
					+ ", endPosition: " + endPosition);
			postAdState = VideoAdState.AD_STATE_CGIING;
			handler.sendEmptyMessage(900003);
		}	
			
		// Six consecutive ticks with an unchanged position open one buffering span; isBuffering
		// keeps it from being opened twice. The next tick that moves closes it and resets the
		// counter.
		if(true == hasStartedPlay)
		{
			if (mCurPosition == lastCheckTime) {
				bufferCounter++;
				if( bufferCounter>= 6)	// 播放位置连续6次未变化，视为开始缓冲
				{
					if ( false == isBuffering )
					{
						// After a seek, or when offline, the after-drag variants are reported
						// instead of the normal ones.
						if (!qualityReport.hasSeeked() && !isOffline){
							Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "startBuffering");
							qualityReport.startBuffering(mCurPosition);
						}
						else {
							qualityReport.setBufferStartTime(qualityReport.getCurrentTime());
							qualityReport.startBufferingAfterDrag(mCurPosition);
							Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "startBufferingAfterDrag");
						}	
						isBuffering = true;
					}
				}
			} else {
				if ( true == isBuffering)
				{
						if (!qualityReport.hasSeeked() && !isOffline){
							qualityReport.finishBuffering(mCurPosition, 0,
									bufferSampleA, bufferSampleB, SystemInfo.getNetworkSubType(context));
							Logger.printLog("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr", "finishBuffering");
						}
						else {
							qualityReport.finishBufferingAfterDrag(mCurPosition, 0,
									bufferSampleA, bufferSampleB, SystemInfo.getNetworkSubType(context));
							Logger.printLog("MediaPlayerManager.java", 0, 50, "MediaPlayerMgr", "finishBufferingAfterDrag");
						}
						isBuffering = false;
				}
				// Each tick whose position advanced adds a fixed 400 ms to the reported play time.
				qualityReport.addPlayTime(400L);
				bufferCounter = 0;
			}
		}
		else if (1 != videoInfo.getPlayType()){

		}

		// Must stay last so every comparison above sees the previous tick's position.
		lastCheckTime = mCurPosition;
	}


	/**
	 * Any pending buffering or seek is closed before reporting so it is included. The total offset
	 * from the play manager, when present, overrides the SystemInfo value set first.
	 */
	private void reportPlayStatus() {
		
		if (qualityReport != null) {
			qualityReport.setTotalOffset(SystemInfo.getInitialOffset());
			qualityReport.setNetworkType(SystemInfo.getNetworkType(context));
			qualityReport.setNetworkSubType(SystemInfo.getNetworkSubType(context));
			String cdnIp = FacadeFactory.getCurrentPlayURL();
			if (cdnIp != null && !TextUtils.isEmpty(cdnIp)) {
				qualityReport.setCdnIp(cdnIp);
			}
			
			if (qualityReport.isBufferingPending()) {
				qualityReport.endPendingBuffering();
			}
			if (qualityReport.isSeekPending()) {
				qualityReport.endPendingSeek();
			}
						
			if (qualityReport.getReportStep() == 2) {
				qualityReport.setStartFlag(hasStarted ? 0 : 1);
			}
			if (null != FactoryManager.getPlayManager()) {
				qualityReport.setTotalOffset((int)(FactoryManager.getPlayManager().getTotalOffset(playId)));
				qualityReport.setCurrentOffset((int)(FactoryManager.getPlayManager().getCurrentOffset(playId)));
			}
			qualityReport.report(context, SystemInfo.getNetworkName(context), hasStarted, hotPointFlag);
		}	
		if (null != reporter) {
			reporter.reset();
		}
		
	}

	

	/**
	 * The state must be at or past STATE_CGIED by enum order, otherwise this throws.
	 */
	private int choosePlayer() throws Exception {
		if (playerState.ordinal() < PlayerMgrState.STATE_CGIED.ordinal()) {
			throw new Exception("choosePlayer, state error: " + playerState);
		}
		int playerType = 0;
		// Play types 4 and 5 always select with format 0 instead of formatType.
		if (videoInfo.getPlayType() == 4 || videoInfo.getPlayType() == 5 ) {
			playerType = PlayerStrategy.selectPlayer(context, videoInfo, definition, 0);
		}
		else {
			playerType = PlayerStrategy.selectPlayer(context, videoInfo, definition, formatType);
		}
		return playerType;
	}
	
	/**
	 * These track and subtitle accessors degrade without a player: "" for text, null for lists,
	 * false for setters.
	 */
	@Override
	public String getCurrentSubText() {
		if (null == player){
			return "";
		}
		
		return player.getCurrentSubText();
	}

	@Override
	public boolean setExternalSubtitlePath(String path, String format) {
		if (null == player){
			return false;
		}
		return player.setExternalSubtitlePath(path, format);
	}
	

	@Override
	public String[] getSubtitleList() {
		if (null == player){
			return null;
		}
		
		return player.getSubtitleList(); 
	}

	@Override
	public boolean setCurrentSubtitle(int index) {
		if (null == player){
			return false;  
		}
		return player.setCurrentSubtitle(index);
	}

	@Override
	public String[] getAudioTrackList() {
		if (null == player){
			return null;
		}
		
		return player.getAudioTrackList();
	}

	@Override
	public boolean setCurrentAudioTrack(int index) {
		if (null == player){
			return false;  
		}
		return player.setCurrentAudioTrack(index);
	}
	
	
	


	/**
	 * Guarantees a non-null current definition, defaulting to "hd" with its mapped name. When the
	 * list is null, the current definition becomes its only entry.
	 */
	private TVK_NetVideoInfo fillDefinitions(TVK_NetVideoInfo vInfo) {
		if (null == vInfo){
			return null;
		}
		
		if (vInfo.getCurDefinition() == null)
		{
			TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
			defn.setmDefn("hd");
			defn.setmDefnName(definitionNames.get("hd"));
			defn.setVip(0);
			vInfo.setCurDefinition(defn);
		}
		else
		{
			vInfo.setCurDefinition(this.normalizeDefinition(vInfo.getCurDefinition()));
		}
			
		if (vInfo.getDefinitionList() == null)
		{
			vInfo.addDefinition(vInfo.getCurDefinition());
		}
		
		return vInfo;
	}
	
	/**
	 * Only incoming "hd" entries are checked against the list, and only the first existing "hd" is
	 * examined. If the incoming name equals the default "hd" name, it is not added. Otherwise the
	 * old entry is removed and the new one appended.
	 */
	private TVK_NetVideoInfo mergeDefinition(TVK_NetVideoInfo vInfo, TVK_NetVideoInfo.DefnInfo di) {
		// normalizeDefinition changes di in place, so an "mp4" entry is treated as "hd" from here
		// on.
		TVK_NetVideoInfo.DefnInfo newD = normalizeDefinition(di);
		
		boolean isNeedAdd = true;
		boolean isNeedRemove = false;
		TVK_NetVideoInfo.DefnInfo needRemoveDefn = null;
		if ( newD.getmDefn().equalsIgnoreCase("hd") 
				&& vInfo.getDefinitionList() != null )
		{
			Iterator<TVK_NetVideoInfo.DefnInfo> it = vInfo.getDefinitionList().iterator();
			while (it.hasNext()) {
				TVK_NetVideoInfo.DefnInfo oid = it.next();
				if (oid.getmDefn().compareToIgnoreCase("hd") == 0) {
				
					// 已有相同hd类型，当且仅当name不一致时，才去添加hd清晰度
					if (newD.getmDefnName().compareToIgnoreCase(
							definitionNames.get("hd")) == 0)
					{
						isNeedAdd = false;
					}
					else
					{
						isNeedRemove = true;
						needRemoveDefn = oid;
					}

					break;
				}
			}
		}
		
		if ( null != vInfo.getDefinitionList() )
		{
			if (isNeedRemove && null != needRemoveDefn)
			{
				Logger.printLog("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "isNeedRemove");
				vInfo.getDefinitionList().remove(needRemoveDefn);
			}
		}
		
		if ( isNeedAdd )
		{
			vInfo.addDefinition(newD);
		}

		return vInfo;
	}
	
	/**
	 * Changes and returns the same object. "mp4" becomes "hd" with the default name, and an empty
	 * name is filled from definitionNames by id; it may stay null if the map has no entry.
	 */
	private TVK_NetVideoInfo.DefnInfo normalizeDefinition(TVK_NetVideoInfo.DefnInfo vInfo) {
		if (null == vInfo){
			return null;
		}
		
		if (vInfo.getmDefn().equalsIgnoreCase("mp4")){
			vInfo.setmDefn("hd");
			vInfo.setmDefnName(definitionNames.get("hd"));
		}
		
		if (TextUtils.isEmpty(vInfo.getmDefnName())){
			vInfo.setmDefnName(definitionNames.get(vInfo.getmDefn()));
		}
		return vInfo;
	}

	
	/**
	 * Input containing "<?xml" is parsed as XML, anything else as JSON. Empty input throws. The
	 * result always passes through fillDefinitions.
	 */
	private TVK_NetVideoInfo parseVideoInfo(String data) throws Exception {
		if (TextUtils.isEmpty(data))
			throw new Exception("get live vinfo return null");
		TVK_NetVideoInfo videoInfo = new TVK_NetVideoInfo();

		if (data.contains("<?xml")) {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体
			try {
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持这些特性时保持默认设置
			}
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			InputSource inputSource = new InputSource(new StringReader(data));
			Document doc = docBuilder.parse(inputSource);
			NodeList fnList = doc.getElementsByTagName("fn");
			NodeList fnnameList = doc.getElementsByTagName("fnname");

			if (fnList != null && fnnameList != null)
			{
				// fn and fnname are paired by index, so the two lists are expected to line up.
				for (int i = 0; i < fnList.getLength(); ++i)
				{
					TVK_NetVideoInfo.DefnInfo defnInfo = new TVK_NetVideoInfo.DefnInfo();
					defnInfo.setmDefn(fnList.item(i).getTextContent());
					defnInfo.setmDefnName(fnnameList.item(i).getTextContent());
					
					videoInfo = mergeDefinition(videoInfo, defnInfo);
				}
			}
			
			NodeList defnList= doc.getElementsByTagName("defn");
			TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
			if (defnList != null)
			{
				defn.setmDefn(defnList.item(0).getTextContent());
				defn.setmDefnName(definitionNames.get(defnList.item(0).getTextContent()));
				videoInfo.setCurDefinition(normalizeDefinition(defn));
			}
			
			defnList= doc.getElementsByTagName("playtime");
			if (defnList != null) {
				videoInfo.setPlayTime(Integer.parseInt(defnList.item(0).getTextContent()));
			}
			
			defnList= doc.getElementsByTagName("totalplaytime");
			if (defnList != null) {
				videoInfo.setPrePlayTime(Integer.parseInt(defnList.item(0).getTextContent()));
			}
			
			defnList= doc.getElementsByTagName("bullet_flag");
			if (defnList != null) {
				videoInfo.setDanmuState(Integer.parseInt(defnList.item(0).getTextContent()));
			}
			
			defnList= doc.getElementsByTagName("ispay");
			if (defnList != null) {
				videoInfo.setNeedPay(Integer.parseInt(defnList.item(0).getTextContent()));
			}
			
			defnList= doc.getElementsByTagName("isuserpay");
			if (defnList != null) {
				videoInfo.setPay(Integer.parseInt(defnList.item(0).getTextContent()));
			}
			
			defnList= doc.getElementsByTagName("previewcnt");
			if (defnList != null) {
				videoInfo.setPrePlayCountPerDay(Integer.parseInt(defnList.item(0).getTextContent()));
			}
			
			defnList= doc.getElementsByTagName("restpreviewcnt");
			if (defnList != null) {
				videoInfo.setRestPrePlayCount(Integer.parseInt(defnList.item(0).getTextContent()));
			}
		} else {
			JSONObject jo = new JSONObject(data);
			if (jo.has("iretcode")) {
				videoInfo.setRetCode(jo.getInt("iretcode"));
			}
			if(jo.has("type"))
				videoInfo.setSubErrType(jo.getInt("type"));
			if(jo.has("errinfo"))
				videoInfo.setErrInfo(jo.getString("errinfo"));
			
			// The current definition is set before formats are read so that its missing name can
			// be filled from a matching format entry.
			if (jo.has("defn")) {
				TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
				defn.setmDefn(jo.getString("defn"));
				defn.setmDefnName(definitionNames.get(jo.getString("defn")));
				videoInfo.setCurDefinition(normalizeDefinition(defn));
			}

			if (jo.has("formats")) {
				JSONArray defnArray = jo.getJSONArray("formats");
				for (int i = 0; i < defnArray.length(); ++i) {
					TVK_NetVideoInfo.DefnInfo defnInfo = new TVK_NetVideoInfo.DefnInfo();
					if (defnArray.getJSONObject(i).has("id")) {
					}
					if (defnArray.getJSONObject(i).has("fn")) {
						defnInfo.setmDefn(defnArray.getJSONObject(i).getString("fn"));
					}
					if (defnArray.getJSONObject(i).has("fnname")) {
						defnInfo.setmDefnName(defnArray.getJSONObject(i).getString("fnname"));
					}
					if (defnArray.getJSONObject(i).has("vip")) {
						defnInfo.setVip(defnArray.getJSONObject(i).getInt("vip"));
					}
					if (defnArray.getJSONObject(i).has("defnname")) {
					}
					if (defnArray.getJSONObject(i).has("defnrate")) {
					}
					// Fills the name and vip flag only while the current name is empty; the first
					// format whose fn matches wins.
					if (videoInfo.getCurDefinition() != null
							&& TextUtils.isEmpty(videoInfo.getCurDefinition().getmDefnName())) {
						// 当前清晰度缺少名称时，用格式列表中的同名清晰度补全
						TVK_NetVideoInfo.DefnInfo curOld = videoInfo.getCurDefinition();
						if (curOld.getmDefn().equalsIgnoreCase(defnInfo.getmDefn())) {
							curOld.setmDefnName(defnInfo.getmDefnName());
							curOld.setVip(defnInfo.isVip());
						}
					}
					videoInfo = mergeDefinition(videoInfo, defnInfo);
				}
			}

			if (jo.has("playtime")) {
				videoInfo.setPlayTime(jo.getInt("playtime"));
			}
			
			if (jo.has("totalplaytime")) {
				videoInfo.setPrePlayTime(jo.getInt("totalplaytime"));
			}
			
			if (jo.has("ispay")) {
				videoInfo.setNeedPay(jo.getInt("ispay"));
			}
			
			if (jo.has("isuserpay")) {
				videoInfo.setPay(jo.getInt("isuserpay"));
			}
			
			if (jo.has("previewcnt")) {
				videoInfo.setPrePlayCountPerDay(jo.getInt("previewcnt"));
			}
			
			if (jo.has("restpreviewcnt")) {
				videoInfo.setRestPrePlayCount(jo.getInt("restpreviewcnt"));
			}
			
			// These repeat the reads at the top with the same keys, so the values do not change.
			if (jo.has("iretcode"))
				videoInfo.setRetCode(jo.getInt("iretcode"));
			
			if(jo.has("type"))
				videoInfo.setSubErrType(jo.getInt("type"));
			
			if(jo.has("errinfo"))
				videoInfo.setErrInfo(jo.getString("errinfo"));
			
			if(jo.has("bullet_flag")){
				videoInfo.setDanmuState(jo.getInt("bullet_flag"));
			}
		}
		
		return fillDefinitions(videoInfo);
	}
}
