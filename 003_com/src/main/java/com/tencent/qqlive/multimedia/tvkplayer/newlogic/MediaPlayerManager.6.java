package com.tencent.qqlive.multimedia.tvkplayer.newlogic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.ITVKPlayManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKConfigProcess;
import com.tencent.qqlive.multimedia.tvkcommon.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.multimedia.tvkcommon.utils.ReportParamBuilder;
import com.tencent.qqlive.multimedia.tvkcommon.utils.PlayStatsReporter;
import com.tencent.qqlive.multimedia.tvkcommon.utils.Logger;
import com.tencent.qqlive.multimedia.tvkcommon.utils.IntParser;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerStrategy;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayerListener;
import com.tencent.qqlive.multimedia.tvkplayer.logic.ErrorCodeFormatter;
import com.tencent.qqlive.multimedia.tvkplayer.logic.PlayParamsHelper;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.PlayerEventListener;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.EventDispatcher;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.logo.DynamicsLogoMgr;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.logo.LogoManager;
import com.tencent.qqlive.multimedia.tvkplayer.plugin.outline.SubtitleManager;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;
import com.tencent.qqlive.multimedia.tvkplayer.report.TVKPlayerQualityReport;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.VideoAd;
import com.tencent.qqlive.multimedia.tvkplayer.videoad.AdBreak;
import com.tencent.qqlive.multimedia.tvkplayer.vodcgi.TVKVideoInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * handlePlayInfoData is synchronized, and the delayed start locks the same instance, so the two
 * never change player or ad state at the same time. Player states (1000xx) and ad states (2000xx)
 * are compared as plain ints.
 */
@SuppressLint({"HandlerLeak"})
public class MediaPlayerManager implements ITVKMediaPlayer {

	private String TAG = "MediaPlayerMgr[TVKTVKMediaPlayerManagerNew.java]";

    public static int STATUS_CODE_300002 = 300002;
    public static int STATUS_CODE_300005 = 300005;

	private VideoAd mVideoAd;

	private int mPreAdState = 200001;
	private int mCaptureState = 200001;

    private int mLoopAdState = 200001;

	private List<AdBreak> mAdBreakList;
	private AdBreak mCurAdBreak;
	private long mCgiStartTime;  //记录cgi的start 时间
	private boolean mAdDownloadFinished = false;
	private boolean mAdPrepared = false;
	private long mLastMidAdCountdown = 0;
	private ViewGroup mADContainer = null;

	private int mPlayerState = 100001;
	private volatile int mSetState = 100001;
	private TVKVideoInfo mTVKVideoInfo;
	private TVKNetVideoInfo mNetVideoInfo = null;
	private HashMap<String, TVKVideoInfo> mVideoInfoMap;
	private TVKPlayerVideoInfo mTVKPlayerVideoInfo = null;
    private TVKPlayerVideoInfo mLastPlayerVideoInfo = null;
	// Results for either id pass the check in handlePlayInfoData; those for mCurPlayID go to
	// handleSwitchDefInfo.
	private int mCurPlayID = -1;
	private int mPlayID = -1;
	private ITVKPlayManager mIDownloadProxy = null;
	private boolean mPreparedDonwload = false; //是否prepared下载过了
	private EventDispatcher mPluginManager;
	private PlayerEventListener mLogoPluginAdapter = null;   //logo插件
	private PlayerEventListener mFlowPluginAdapter = null;   //字幕插件
	private PlayerEventListener mVideoLogoPluginAdapter = null;   //视频logo插件
    private PlayerEventListener mDefaultPluginAdapter = null;
	// This counter is static, so it is shared by every instance.
	private static int sPlayTimes = 0;//播放次数
	private int mHasClickVideo = 0;
	private int mClickAD = 0;
	private int mPlayStage = 1;
	private TVKPlayerQualityReport mStatReporter;
	private PlayStatsReporter mErrorStatReporter = new PlayStatsReporter();
	private String mUserSelectedDefinition = "";
    // Stored in milliseconds; dealStartEndPosition sets it.
    private long mStartPos = 0;// 播放开始时间
    private long mEndPos = 0;// 播放结束时间
    private boolean mIsForceH264 = false;// 是否强制使用h264格式
	private int mStreamFormat = 0;// 记录当前使用的视频格式
	private int mHevcDefSwitchType = -1;
	private boolean mPendingSwitchDef = false;
	private boolean mIsInnerSwitchDef = false;//内部切换
	private String mUserSelectedAudioTrack = null;
	private int mAudioTrackPlayID = -1;

	private Context mContext;
	private TVKPlayerVideoView mVideoView;
	private EventHandler mHandler;
	private PlayerListener mPlayerListener;
    private ErrorCodeFormatter mErrorFormatHelper;

	// Positions change only for a result that answered a previd request. Server positions are
	// multiplied by 1000, so 90 becomes 90000 in mStartPos.
	private void dealStartEndPosition(TVKVideoInfo tvkInfo) {
        long startTime = 0;
        long endTime = 0;
        if (null != tvkInfo && null != mTVKPlayerVideoInfo && !TextUtils.isEmpty(mTVKPlayerVideoInfo.getConfigMapValue("vinfo_key_previd", ""))) {

            if(tvkInfo.getStartPos() != 0)
                startTime = tvkInfo.getStartPos()*1000;
            if(tvkInfo.getEndPos() != 0)
                endTime = tvkInfo.getEndPos()*1000;

            // previd is removed from both maps, so only the first result after such a request is
            // treated this way.
            mTVKPlayerVideoInfo.getExtraRequestParamsMap().remove("previd");
            mTVKPlayerVideoInfo.removeConfigMap("vinfo_key_previd");

            // A vid that differs from historyVid starts fresh. Skip positions apply only when
            // skip_start_end is "true" and st is 2; otherwise both are reset to 0.
            if (!TextUtils.isEmpty(tvkInfo.getVid()) && null != mTVKPlayerVideoInfo && !mTVKPlayerVideoInfo.getConfigMapValue("historyVid", "").equals(tvkInfo.getVid())) {
                if (mTVKPlayerVideoInfo.getConfigMapValue("skip_start_end", "").equals("true") && tvkInfo.getSt() == 2) {
                    mStartPos = startTime;
                    mEndPos = endTime;
                } else {
                    mStartPos = 0;
                    mEndPos = 0;
                }

            } else {
                // For the same vid, only a position still at 0 is filled, so a position already
                // set is kept.
                if (null != mTVKPlayerVideoInfo && mTVKPlayerVideoInfo.getConfigMapValue("skip_start_end", "").equals("true") && tvkInfo.getSt() == 2) {
                    if (mStartPos == 0 && startTime != 0) {
                        mStartPos = startTime;
                    }
                    if (mEndPos == 0 && endTime != 0) {
                        mEndPos = endTime;
                    }
                }

            }


        }

        // Outside st 2, a start at or past the preview time is dropped. For example, prePlayTime
        // 360 resets any start from 360000 upward.
        if (tvkInfo != null && tvkInfo.getSt() != 2 && (mStartPos >= tvkInfo.getPrePlayTime() * 1000))
            mStartPos = 0;
        // Special videos (exem > 0 or st 8) always play to the end.
        if (isSpecialVideo((TVKNetVideoInfo) tvkInfo))
            mEndPos = 0;

    }

    // The first matching branch wins. A video logo URL adds DynamicsLogoMgr and a missing URL
    // removes it. The static LogoManager is added only when no video logo plugin exists. Nothing
    // happens when the logo list is null, even if a video logo URL is set.
    private void dealLogo(TVKVideoInfo tvkInfo){
        if(null != tvkInfo && null != tvkInfo.getLogoList())
            if (TVKMediaPlayerConfig.PlayerConfig.is_use_logo.getValue() && !TextUtils.isEmpty(tvkInfo.getVideoLogoUrl()) && mVideoLogoPluginAdapter == null) {
                mVideoLogoPluginAdapter = new DynamicsLogoMgr(mContext, this);
                if (mPluginManager != null)
                    mPluginManager.addListener(mVideoLogoPluginAdapter);
                ArrayList<PlayerEventListener> list = new ArrayList<>();
                if(mDefaultPluginAdapter != null)
                    list.add(mDefaultPluginAdapter);
                // Event 5901 goes only to the default plugin and carries the vid and logo url.
                dispatchEventWithPlugins(5901, 0, 0, "", new ReportParamBuilder().put("vid", tvkInfo.getVid()).put("url", tvkInfo.getVideoLogoUrl()).build(), false, list);
				Logger.i(TAG, "dealLogo, video logo add.");
            }
            else if(mVideoLogoPluginAdapter != null && TextUtils.isEmpty(tvkInfo.getVideoLogoUrl())){
                List<PlayerEventListener> list = new ArrayList<>();
                if (mDefaultPluginAdapter != null)
                    list.add(mDefaultPluginAdapter);
                dispatchEventWithPlugins(2002, 0, 0, "", mVideoView, false, list);
                if (null != mPluginManager) {
                    mPluginManager.removeListener(mVideoLogoPluginAdapter);
                }
                mVideoLogoPluginAdapter = null;
				Logger.i(TAG, "dealLogo, video logo remove.");
            }
            else if (TVKMediaPlayerConfig.PlayerConfig.is_use_logo.getValue() && tvkInfo.getLogoList().size() > 0 && mLogoPluginAdapter == null && mVideoLogoPluginAdapter == null) {
                Logger.i(TAG,"handleOnPlayInfoData, add logo ");
                // If LogoManager cannot be built, the static logo is skipped, and a later result
                // can try again.
                try {
                    mLogoPluginAdapter = new LogoManager(mContext);
                } catch (Exception e) {
                    mLogoPluginAdapter = null;
                }
                if (mPluginManager != null && null != mLogoPluginAdapter)
                    mPluginManager.addListener(mLogoPluginAdapter);
            }
            else if(0 == tvkInfo.getLogoList().size() && null != mLogoPluginAdapter){
                Logger.i(TAG, "handleOnPlayInfoData, logo size equal to zero");
                List<PlayerEventListener> list = new ArrayList<>();
                if (mDefaultPluginAdapter != null)
                    list.add(mDefaultPluginAdapter);
                if (mVideoLogoPluginAdapter != null)
                    list.add(mVideoLogoPluginAdapter);
                // Event 2002 with the view goes to the default and video logo plugins before the
                // static logo plugin is removed.
                dispatchEventWithPlugins(2002, 0, 0, "", mVideoView, false, list);
                if (null != mPluginManager) {
                    mPluginManager.removeListener(mLogoPluginAdapter);
                }
                mLogoPluginAdapter = null;
            }
		Logger.i(TAG, "dealLogo, tv.");
    }

	// The subtitle plugin is created once, on the first result with subtitles, and later results
	// do not replace it. It is removed when subtitles are disabled or the list is null or empty.
	private void dealSubtitle(TVKVideoInfo tvkVideoInfo) {
        if (TVKMediaPlayerConfig.PlayerConfig.is_use_subtitle.getValue() && null != tvkVideoInfo && null != tvkVideoInfo.getSubTitleList() && tvkVideoInfo.getSubTitleList().size() > 0) {
            if (null == mFlowPluginAdapter) {
                TVKNetVideoInfo.SubTitle targetLan = tvkVideoInfo.getSubTitleList().get(0);

                // The subtitle_language config picks the track when a match is found; otherwise
                // the first entry is kept.
                String sub = mTVKPlayerVideoInfo.getConfigMapValue("subtitle_language", "");
                if (!TextUtils.isEmpty(sub)) {
                    TVKNetVideoInfo.SubTitle target = tvkVideoInfo.getSubIndex(sub);
                    targetLan = null != target ? target : targetLan;
                }
                tvkVideoInfo.setCurSubtitle(targetLan);
                mFlowPluginAdapter = new SubtitleManager(mContext, this, mVideoView, targetLan, new SubtitleManager.SubtitleCallback() {

                    @Override
                    public void onFirstLoadSuccess() {
						Logger.i(TAG, "subtitle load success for the first time.");
                    }

                    @Override
                    public void onFirstLoadFailed() {
						Logger.e(TAG, "subtitle load failed for the first time.");
                    }

                    @Override
                    public void onSelectSuccess() {
						Logger.i(TAG, "subtitle select success.");
                        if (null != mPlayerListener) {
                            // Info 64 reports whether a subtitle selection succeeded.
                            mPlayerListener.onInfo(MediaPlayerManager.this, 64, true);
                        }
                    }

                    @Override
                    public void onSelectFailed() {
						Logger.e(TAG, "subtitle select failed.");
                        if (null != mPlayerListener) {
                            mPlayerListener.onInfo(MediaPlayerManager.this, 64, false);
                        }
                    }
                });
                if (null != mPluginManager)
                    mPluginManager.addListener(mFlowPluginAdapter);
            }
        } else if (null != mFlowPluginAdapter) {
            if (null != mPluginManager)
                mPluginManager.removeListener(mFlowPluginAdapter);
            mFlowPluginAdapter = null;
        }
    }

    // 预览播放
    private void dealPrePlayPosition(TVKVideoInfo tvkInfo) {
        // This sets the preview window for special videos with a positive preview time. Exem 3
        // starts at the atime request parameter and others start at 0. For example, atime 120 with
        // prePlayTime 300 gives 120 to 420. An unparseable atime counts as 0.
        if(isSpecialVideo((TVKNetVideoInfo) tvkInfo) && tvkInfo.getPrePlayTime() > 0) {
            long atime = IntParser.parseInt(mTVKPlayerVideoInfo.getExtraRequestParamValue("atime", "0"), 0);
            long virtualStart = tvkInfo.getExem() == 3 ? atime : 0;
            long virtualEnd = virtualStart + tvkInfo.getPrePlayTime();

            tvkInfo.setPrePlayStartPos(virtualStart);
            tvkInfo.setPrePlayEndPos(virtualEnd);
        }
    }

    private boolean isSpecialVideo(TVKNetVideoInfo data) {
        if (data != null) {
            if (data.getExem() > 0 || data.getSt() == 8) {
                return true;
            }
        }
        return false;
	}

	/**
	 * 处理点播 cgi 返回的视频信息，并根据广告状态决定何时开始播放
	 */
	private synchronized void handlePlayInfoData(int id, TVKVideoInfo data) {
		// A result whose id matches neither mPlayID nor mCurPlayID is dropped.
		if (id != mPlayID && id != mCurPlayID) {
			Logger.e(TAG, "handleOnPlayInfoData, id not equal error, returnID: " + id);
			return;
		}
        // This must run before dealStartEndPosition, which removes vinfo_key_previd. The vid
        // returned by the server replaces the requested one here and in the report.
        if (null != data && null != mTVKPlayerVideoInfo && !TextUtils.isEmpty(mTVKPlayerVideoInfo.getConfigMapValue("vinfo_key_previd", ""))) {
            mTVKPlayerVideoInfo.setVid(data.getVid());
			mStatReporter.setVid(data.getVid());
        }

        if (null != data && null != mTVKPlayerVideoInfo) {
            mTVKPlayerVideoInfo.setSessionId(data.getPlaySessionId());
        }

        if(null != data && null != data.getCurDefinition() && !TextUtils.isEmpty(data.getCurDefinition().getDefn()) && data.isHevc()){
            // A config value of 1 maps to level 28 and 2 maps to 33. Other numbers pass through
            // unchanged, and an empty or unparseable value gives 0.
            int sysplayerHevcLevel = null != mTVKPlayerVideoInfo ? IntParser.parseInt(mTVKPlayerVideoInfo.getConfigMapValue("sysplayer_hevc_cap", ""), 0) : 0;
            if(1 == sysplayerHevcLevel){
                sysplayerHevcLevel = 28;
            }else if(2 == sysplayerHevcLevel){
                sysplayerHevcLevel = 33;
            }

            int result = PlayParamsHelper.checkHevcSupport(data.getCurDefinition().getDefn(), sysplayerHevcLevel);
            // If the HEVC check for the current definition returns zero or less, and the play type
            // is not 3, the request is redone with H.264 forced and the rest of this method is
            // skipped. mSetState is raised first so it is never below mPlayerState.
            if(0 >= result && (null == mTVKPlayerVideoInfo || mTVKPlayerVideoInfo.getPlayType() != 3)){
                if(mSetState < mPlayerState){
                    mSetState = mPlayerState;
                }
                mIsForceH264 = true;
                switchDefinitionInner(mUserSelectedDefinition, mStartPos);
                return;
            }
        }


        if(data != null){
            Logger.i(TAG,"Audio trackName:" + mUserSelectedAudioTrack);
            // Track data is kept only when the user picked a track; otherwise it is cleared.
            if(!TextUtils.isEmpty(mUserSelectedAudioTrack) && data.getCurAudioTrack() != null){
                mStatReporter.setAudioType(data.getCurAudioTrack().getAudioType());
                mStatReporter.setAudioPrePlayTime(data.getCurAudioTrack().getAudioPrePlayTime());
            }else
                data.setCurAudioTrack(null);
        }
        dealLogo(data);//处理视频logo
		dealStartEndPosition(data);
        dealSubtitle(data);//处理字幕
		// The preview window is set only when enable_dolby_preview is on.
		if(TVKMediaPlayerConfig.PlayerConfig.enable_dolby_preview.getValue()) {
			dealPrePlayPosition(data);
		}
		if (data != null && null != mPlayerListener){
            mPlayerListener.onInfo(this, 52, data.getTotalFileSize());
			mPlayerListener.onInfo(this, 51, String.valueOf(data.getPlayableDuration()));
        }

        // A result for mCurPlayID ends here after handleSwitchDefInfo. Both branches record the
        // stream type (2 for HEVC, 1 otherwise) when the new definition switch is on and decoders
        // are not reset.
        if(mCurPlayID == id && null != data){
            handleSwitchDefInfo(id, data);
            if(TVKMediaPlayerConfig.PlayerConfig.is_use_new_def_switch.getValue() && !TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue())
                mHevcDefSwitchType = data.isHevc() ? 2:1;//记录下当前的视频类型
            return;
        }
        else if(TVKMediaPlayerConfig.PlayerConfig.is_use_new_def_switch.getValue() && !TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue() && null != data)
            mHevcDefSwitchType = data.isHevc() ? 2:1;//记录下当前的视频类型

        // Audio track results are handed off here and do not reach the start logic below.
        if(mAudioTrackPlayID == id) {
            handleAudioTrackInfo(id, data);
            return;
        }

        // In state 100006 with last play type 8, the video info and definition list are only
        // refreshed and forwarded. A null result stops the proxy request and reports error 111007.
        if(mPlayerState == 100006 && null != mLastPlayerVideoInfo && 8 == mLastPlayerVideoInfo.getPlayType()) {
            Logger.i(TAG, "handleOnPlayInfoData, lunbo");

            if(null == data) {
                Logger.e(TAG, "handleOnPlayInfoData data is null, return error");

				if (mPlayID > 0 && null != mIDownloadProxy) {
					Logger.i(TAG, "mIDownloadProxy.stopPlay(mPlayID=" + mPlayID);
					mIDownloadProxy.stopPlay(mPlayID);
                }
                notifyError(200, 111007, 0, 0, "", null);
                return;
            }
            try {
                mNetVideoInfo = (TVKNetVideoInfo) data;
                try{
                    if (!TextUtils.isEmpty(TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue())){
                        ArrayList<TVKNetVideoInfo.DefnInfo> list = mNetVideoInfo.getDefinitionList();
                        if(null != list && !list.isEmpty()){
                            boolean needUpdate = false;
                            Iterator<TVKNetVideoInfo.DefnInfo>iterator = list.iterator();

                            while (iterator.hasNext()){
                                TVKNetVideoInfo.DefnInfo object = iterator.next();
                                // Definitions that compareDefinition ranks above force_definition
                                // are removed from the list in place. Listeners get info 45 only
                                // when at least one entry was removed. Any exception here is only
                                // logged.
                                if(IntParser.compareDefinition(object.getDefn(), TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue()) > 0) {
                                    iterator.remove();
                                    needUpdate = true;
                                }
                            }

                            if(needUpdate)
                                mPlayerListener.onInfo(this, 45, TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue());
                        }
                    }
                }catch (Exception e){
					Logger.w(TAG, "handleOnPlayInfoData, " + e.toString());
                }

                // The result is cached under the vid of the last request, replacing any earlier
                // entry for that vid.
                if(null != mLastPlayerVideoInfo && null != mLastPlayerVideoInfo.getVid())
                    mVideoInfoMap.put(mLastPlayerVideoInfo.getVid(), data);

                if (null != mPlayerListener) {
                    mPlayerListener.onOriginalLogoPosition(this, data.getOriginalLogoX(), data.getOriginalLogoY(), data.getOriginalLogoWidth(), data.getOriginalLogoHeight(), data.getOriginalLogoShow());

                    StringBuffer sbList = new StringBuffer();
                    if(null != mNetVideoInfo && null != mNetVideoInfo.getDefinitionList()){
                        for(TVKNetVideoInfo.DefnInfo defnInfo: mNetVideoInfo.getDefinitionList()){
                            sbList.append(defnInfo.getDefn());
                            sbList.append(" ");
                            sbList.append(defnInfo.getFileSize());
                            sbList.append(",");
                        }
						Logger.i(TAG, "handleOnPlayInfoData, curDef: " + mNetVideoInfo.getCurDefinition().getDefn() + " list: " + sbList.toString());
                    }
					mPlayerListener.onNetVideoInfo(this, mNetVideoInfo);
                }

            } catch (Exception e) {
				Logger.w(TAG, "handleOnPlayInfoData, getNetVInfo throw exception:" + e.toString());
            }
            return;
        }

		if (data != null) {
            mNetVideoInfo = (TVKNetVideoInfo) data;
            try{
                if (!TextUtils.isEmpty(TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue())){
                    ArrayList<TVKNetVideoInfo.DefnInfo> list = mNetVideoInfo.getDefinitionList();
                    if(null != list && !list.isEmpty()){
                        boolean needUpdate = false;
                        Iterator<TVKNetVideoInfo.DefnInfo>iterator = list.iterator();

                        while (iterator.hasNext()){
                            TVKNetVideoInfo.DefnInfo object = iterator.next();
                            if(IntParser.compareDefinition(object.getDefn(), TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue()) > 0) {
                                iterator.remove();
                                needUpdate = true;
                            }
                        }

                        if(needUpdate)
                            mPlayerListener.onInfo(this, 45, TVKMediaPlayerConfig.PlayerConfig.force_definition.getValue());
                    }
                }
            }catch (Exception e){
				Logger.w(TAG, "handleOnPlayInfoData, " + e.toString());
            }
		}

		// The result is stored before the state check, so a result arriving in another state is
		// still kept.
		mTVKVideoInfo = data;
		// Only state 100002 proceeds, and it moves to 100003, so a second result for the same
		// start is rejected.
		if (mPlayerState != 100002) {
			Logger.e(TAG, "handleOnPlayInfoData, state error: " + mPlayerState + " playId: " + id + ", data is null: " + (data == null));
			return;
		}

		Logger.i(TAG, "handleOnPlayInfoData, adState: " + mPreAdState + " playId: " + id + ", data is: " + (data == null));

		mPlayerState = 100003;
		if(null != data)
            mStatReporter.setVideoInfo(data);

		String playUrl = TVKFactoryManager.getPlayManager().getCurrentPlayCDNURL(mPlayID);
		if (!TextUtils.isEmpty(playUrl)) {
			mStatReporter.setCdnUrl(playUrl);
		}

		// A null result ends the attempt with stage 3, format 6 and cgi error 10005.
		if(null == data){
			mPlayStage = 3;
			mStreamFormat = 6;
			notifyCgiError(id, 10005, (Object) "");
			return;
		}
		if(null != mPlayerListener)
			mPlayerListener.onInfo(this, 26, mTVKVideoInfo.getDuration());
		mPlayStage = 2;

		int serverPreferFormat = TVKPlayerStrategy.getServerPreferredFormat(data);
		Logger.i(TAG, String.format("handleOnPlayInfoData(playId=%d) format=(Svr=%s)", mPlayID, mErrorFormatHelper.formatName(2, serverPreferFormat)));

		// 记录下当前播放的视频格式
		mStreamFormat = serverPreferFormat;

		dispatchEvent(0, 0, 0, "", data);

		int defCode = 0;
		if (mNetVideoInfo != null && null != mNetVideoInfo.getCurDefinition())
			defCode = mNetVideoInfo.getCurDefinition().getDefnId();

		if (data.getChargeType() == 2) {
			mStatReporter.setChargeType(1);
		} else {
			mStatReporter.setChargeType(0);
		}

		// No play count is reported while a definition switch is pending. After the first report,
		// mHasClickVideo stays 1.
		if(!mPendingSwitchDef){
			Logger.e("播放量上报", "获取正片信息结束上报播放量");
			/** 播放量上报 **/
            mStatReporter.reportPlayCount(mContext, null, mPlayStage, 8, mHasClickVideo, mClickAD, sPlayTimes);
            mHasClickVideo = 1;
		}
		Logger.i(TAG, "handleOnPlayInfoData(), start prepared download, mIsPreparedDownload: " + mPreparedDonwload);

        // This stays 1 if mNetVideoInfo or the reporter is null, or if an exception is thrown
        // before it is set.
        int payType = 1;
		try {
			StringBuffer defList = new StringBuffer();
			if(null != mNetVideoInfo && null != mNetVideoInfo.getDefinitionList()) {
				for (TVKNetVideoInfo.DefnInfo defnInfo : mNetVideoInfo.getDefinitionList()) {
					defList.append(defnInfo.getDefn());
					defList.append(" ");
					defList.append(defnInfo.getFileSize());
					defList.append(" ");
				}
                TVKNetVideoInfo.DefnInfo curDef = mNetVideoInfo.getCurDefinition();
                if(null != curDef && null != mStatReporter)
                    mStatReporter.setDefnId(curDef.getDefnId());

				Logger.i(TAG, "handleOnPlayInfoData 1, curDef: " + mNetVideoInfo.getCurDefinition().getDefn() + " list: " + defList.toString()
						+ ", previewtime: " + mNetVideoInfo.getPrePlayTime()
						+ ", duration: " + mNetVideoInfo.getDuration() +
						", st: " + mNetVideoInfo.getSt());
			}

            //记录付费类型
            if(null != mNetVideoInfo && null != mStatReporter) {
				// With pay info, status 8 gives 1 for limit 1, 2 for limit 0 and 9 otherwise; any
				// other status gives 0. Without pay info, st 8 gives 1; st 2 gives 2 when payCh is
				// positive and 0 when payCh is zero; anything else gives 9.
				if(data.getPayInfo() != null) {
                    if (data.getStatus() == 8) {
                        if (data.getLimit() == 1) {
                            payType = 1;
                        } else if (data.getLimit() == 0) {
                            payType = 2;
                        } else {
                            payType = 9;
                        }
                    } else {
                        payType = 0;
                    }
                }else {
                    int payCh = mNetVideoInfo.getPayCh();
                    int st = mNetVideoInfo.getSt();
                    if (8 == st) {
                        payType = 1;
                    } else if (payCh > 0 && 2 == st) {
                        payType = 2;
                    } else if ((payCh == 0) && (2 == st)) {
                        payType = 0;
                    } else {
                        payType = 9;
                    }
                }
                mStatReporter.setPayType(payType);

                // Codec type is 2 for HEVC and 1 otherwise.
                if(mNetVideoInfo.isHevc())
					mErrorStatReporter.setCodecType(2);
                else
					mErrorStatReporter.setCodecType(1);

            }

            if (null != mPlayerListener) {
                mPlayerListener.onOriginalLogoPosition(this, data.getOriginalLogoX(), data.getOriginalLogoY(), data.getOriginalLogoWidth(), data.getOriginalLogoHeight(), data.getOriginalLogoShow());
                mPlayerListener.onNetVideoInfo(this, mNetVideoInfo);
            }
        } catch (Exception e) {
			Logger.printException(TAG, e);
		}

		dispatchEvent(201,0,0,"",new ReportParamBuilder().put("getvinfoetime",System.currentTimeMillis()).put("videoformatid", defCode).put("vid",data.getVid()).put("paytype",payType).build()
		);

		// This is the time spent since mCgiStartTime, which shortens the ad wait below.
		long cgiEndTime = System.currentTimeMillis();
		long preLoadTime = (cgiEndTime - mCgiStartTime);

		// While the pre-roll ad is still in its cgi stage (200002), the video waits for whatever
		// remains of the ad timeout, counted from mCgiStartTime. For example, get_ad_timeout 3
		// gives 3000 ms; if the vod cgi took 1200 ms, the runnable below fires 1800 ms later.
		// Offline play (type 3) uses offline_get_ad_timeout instead.
		if(mPreAdState == 200002){// 如果AD还在cgi阶段则进行超时等待判断
            TVKMediaPlayerConfig.AdConfig adConfig = TVKConfigProcess.getAdConfig(mTVKPlayerVideoInfo.getCid());
			int maxWaitCgiAdTime = adConfig.get_ad_timeout * 1000;
			if(null != mTVKPlayerVideoInfo && mTVKPlayerVideoInfo.getPlayType() == 3)
				maxWaitCgiAdTime = adConfig.offline_get_ad_timeout * 1000;
			Logger.i(TAG, "handleOnPlayInfoData, ad cgiing, timeout: " + maxWaitCgiAdTime + ", use time: " + preLoadTime);
			if(preLoadTime < maxWaitCgiAdTime){

                Logger.i(TAG, "handleOnPlayInfoData vod cgi reach，need wait:" + (maxWaitCgiAdTime - preLoadTime));
                // 设定定时器
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {

							Logger.i(TAG, "handleOnPlayInfoData vod time out, ready to play, state:" + mPlayerState);
                            // The state may have changed during the delay, so it is checked again
                            // under the same lock this method holds. The video starts only if the
                            // state is still 100003 and the ad state is 200002, 200006 or 200001.
                            // It plays mTVKVideoInfo, the latest stored result, not the data of
                            // this call.
                            synchronized (MediaPlayerManager.this) {
                                if (mPlayerState == 100003 && (200002 == mPreAdState || 200006 == mPreAdState || 200001 == mPreAdState)) {

									Logger.i(TAG, "handleOnPlayInfoData vod timeout, need play video");
                                    if (null != mPlayerListener && (!mIsInnerSwitchDef || mSetState == 100002)) {
                                        mPlayerListener.onVideoPreparing(MediaPlayerManager.this);
                                    }

                                    // An ad that never left its cgi stage is prepared, resumed and
                                    // dropped. The ad state then becomes 200006, so this start
                                    // path runs only once.
                                    if (200002 == mPreAdState && null != mVideoAd) {
                                        mVideoAd.prepare();
                                        mVideoAd.resume();
                                        mVideoAd = null;

                                    }
                                    mPreAdState = 200006;

                                    handleVideoInfoResult(mTVKVideoInfo, true);
                                }
                            }
						} catch (Exception e) {
							Logger.printException(TAG, e);
						}
                    }
                }, maxWaitCgiAdTime - preLoadTime);

            }else{
                if (200002 == mPreAdState && null != mVideoAd) {
                    try {
                        mVideoAd.prepare();
                        mVideoAd.resume();
                        mVideoAd = null;
                    } catch (Exception e) {
                        Logger.printException(TAG, e);
                    }
                }
                mPreAdState = 200006;

                handleVideoInfoResult(data, true);
            }

		}else if (mPreAdState == 200006 || mPreAdState == 200001)	{
			// onVideoPreparing is sent only when the ad state is 200006, not 200001. During an
			// inner definition switch it is sent only if mSetState is 100002.
			if(null != mPlayerListener && mPreAdState == 200006 && (!mIsInnerSwitchDef || mSetState == 100002)) {
                mPlayerListener.onVideoPreparing(this);
            }
			handleVideoInfoResult(data, true);
		}else{
            // In any other ad state the video waits. Once the ad download has finished, the MP4 is
            // prepared once, guarded by mPreparedDonwload, and may also be preloaded.
            mTVKVideoInfo = data;
            if (mAdDownloadFinished) {
				Logger.i(TAG, "handleOnPlayInfoData, start prepared download ,getvinfo cig too late, mIsPreparedDownload: " + mPreparedDonwload);
                if (!mPreparedDonwload && mIDownloadProxy != null) {
                    mPreparedDonwload = true;
                    mIDownloadProxy.prepareMP4(id);
                    if (TVKMediaPlayerConfig.PlayerConfig.is_allow_preload_video.getValue() && TVKPlayerStrategy.isSelfPlayerAvailable(mContext)) {
                        handlePreparePlay(true);
                    }
                }
            }
        }

    }
}
