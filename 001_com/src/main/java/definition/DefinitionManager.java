/*
 * Switches playback definition and turns player info ids into seamless-switch events. The public
 * switch methods write the chosen definition into the current video info and player info, rebuild
 * a TVKPlayerVideoInfo, and pass it to the DefinitionSwitcher host, either as a smooth switch or
 * as a reopen. When the video is not loaded, they restart playback at the current position
 * instead. onInfo looks up ids in a handler map that the constructor fills once. onNetVideoInfo
 * parses the server's definition list into playerInfo.
 */
package definition;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerState;
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.OnSeamlessAdaptiveSwitchDefnEndEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.OnSeamlessAdaptiveSwitchDefnFailedEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.OnSeamlessAdaptiveSwitchDefnSuccessEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.OnSeamlessSwitchDefinitionEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.OnSeamlessSwitchDefinitionFailEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.event.definition.OnSeamlessSwitchDefinitionSuccessEvent;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTPlayerInfoUtils;
import com.tencent.qqlive.modules.vb.playerplugin.impl.utils.VMTVideoInfoUtils;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.observable.Function;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.HashMap;
import java.util.List;

import com.tencent.qqlive.modules.vb.playerplugin.impl.core.PlayerPluginBase;
import tvkadapter.UserInfoProvider;
import tvkadapter.VideoInfoConverter;

/**
 * 清晰度管理器插件
 * 职责：处理清晰度切换逻辑，管理清晰度切换状态
 */
public class DefinitionManager extends PlayerPluginBase<DefinitionSwitcher> {
    // HashMap 存储事件处理器
    private HashMap<Integer, Function<Object, Boolean>> eventHandlers;
    /**
     * Holds the last seamless-switch type reported under id 46. It starts false and keeps its
     * previous value when that event carries no Integer.
     */
    private boolean seamlessDefinitionFlag;

    /**
     * 构造函数，初始化事件处理器
     */
    public DefinitionManager(){
        // The map must exist before registerHandlers fills it, so the set of ids that onInfo
        // accepts is fixed at construction.
        eventHandlers = new HashMap<>();
        registerHandlers();
    }

    /**
     * 注册事件处理器
     */
    private void registerHandlers() {
        // Every handler returns true so onInfo reports the id as consumed. Ids 43 and 44 map to
        // the seamless-switch success and failure events.
        eventHandlers.put(43, o -> {
            postEvent(new OnSeamlessSwitchDefinitionSuccessEvent());
            return true;
        });

        eventHandlers.put(44, o -> {
            postEvent(new OnSeamlessSwitchDefinitionFailEvent());
            return true;
        });

        // An Integer extra of 1 sets the flag true and any other Integer sets it false. A
        // non-Integer extra leaves it as it was. The event is posted in every case; for example,
        // an extra of "1" as a String re-posts the old flag.
        eventHandlers.put(46, extra -> {
            new StringBuilder().append("onInfo PLAYER_INFO_SWITCH_DEFN_TYPE extra:").append(extra);
            if (extra instanceof Integer) {
                seamlessDefinitionFlag = ((Integer) extra == 1);
            }
            postEvent(new OnSeamlessSwitchDefinitionEvent(seamlessDefinitionFlag));
            return true;
        });

        // Id 66 is consumed without posting anything, so onInfo returns true for it instead of
        // false.
        eventHandlers.put(66, o -> {
            // 不做处理，直接返回已处理
            return true;
        });

        // Ids 67, 68 and 83 map to the adaptive-switch end, failed and success events.
        eventHandlers.put(67, o -> {
            postEvent(new OnSeamlessAdaptiveSwitchDefnEndEvent());
            return true;
        });

        eventHandlers.put(68, o -> {
            postEvent(new OnSeamlessAdaptiveSwitchDefnFailedEvent());
            return true;
        });

        eventHandlers.put(83, o -> {
            postEvent(new OnSeamlessAdaptiveSwitchDefnSuccessEvent());
            return true;
        });
    }

    /**
     * 内部切换清晰度方法
     *
     * @param definition         definition
     * @param forceReopenPlayer  forceReopenPlayer
     * @param isUserAction       isUserAction
     */
    private void switchDefinitionInternal(VMTDefinition definition, boolean forceReopenPlayer, boolean isUserAction) {
        new StringBuilder().append("switchDefinition forceReopen:").append(forceReopenPlayer)
                   .append(" useOpen:").append(isUserAction);
        // A null definition falls back to AUTO so the switch still proceeds. The new Throwable
        // gives the error log a stack trace of the caller.
        if (definition == null) {
            definition = VMTDefinition.AUTO;
            logError("DefinitionManager", "switchDefinition videoInfo.definition is null, use AUTO instead!", new Throwable());
        }

        VMTVideoInfo currentVideoInfo = playerInfo.getCurrentVideoInfo();
        // With no current video info, the method returns before any state is changed.
        if (currentVideoInfo == null) {
            return;
        }

        // The definition is recorded in both the video info and player info before the switch is
        // attempted. It therefore stays recorded even when the reload is skipped or fails.
        currentVideoInfo.definition = definition;
        currentVideoInfo.extraRequestParamsMap.put("defnsrc", String.valueOf(2));
        playerInfo.setDefinition(definition);

        // 检查视频是否已加载
        if (isVideoLoaded()) {
            // 构造播放视频信息
            TVKPlayerVideoInfo buildPlayerVideoInfo = VideoInfoConverter.createVodVideoInfo(
                    playerInfo.isVRMode().get(), currentVideoInfo, false);
            // The rebuilt info is stored in playerInfo even when isPlayable rejects it and no
            // reload follows.
            playerInfo.setPlayerVideoInfo(buildPlayerVideoInfo);

            // 检查视频信息是否有效
            if (DefinitionUtils.isPlayable(buildPlayerVideoInfo)) {
                // 根据是否强制重开播放器决定切换方式
                reloadWithDefinition(definition.getMatchedName(), buildPlayerVideoInfo, forceReopenPlayer);
            } else {
                logInfo("DefinitionManager", "switchDefinitionInternal checkPlayerVideoInfo return false");
            }
        } else if (isUserAction) {
            // 视频未加载，使用open接口重新打开
            long seekTime = VMTPlayerInfoUtils.getCurrentPositionWithoutHLSAd(playerInfo);
            // If nothing is loaded and the user asked for the switch, playback restarts from the
            // current position without HLS ad time. Forced switches only log in this case.
            getPlayerCallback().startPlayback(currentVideoInfo, seekTime, playerInfo.getFinalSkipEndMs());
        } else {
            // 视频未加载，无法切换
            logInfo("DefinitionManager", "switchDefinition Failed!");
        }
    }

    /**
     * 根据清晰度信息重新加载播放器
     *
     * @param matchedName       matchedName
     * @param buildPlayerVideoInfo buildPlayerVideoInfo
     * @param forceReopenPlayer    forceReopenPlayer
     */
    private void reloadWithDefinition(@NonNull String matchedName, TVKPlayerVideoInfo buildPlayerVideoInfo, boolean forceReopenPlayer) {
        // Fresh user info is fetched and stored for each reload. The prior state is captured
        // before a reopen overwrites it with LOADING_VIDEO.
        TVKUserInfo userInfo = UserInfoProvider.getUserInfo();
        playerInfo.setUserInfo(userInfo);
        VMTPlayerState previousState = playerInfo.getState();
        try {
            // Only reopen mode moves the state to LOADING_VIDEO first. A smooth switch leaves the
            // state to the player.
            if (forceReopenPlayer) {
                // 重开模式，切换状态为正在加载中
                updatePlayerState(VMTPlayerState.LOADING_VIDEO, System.currentTimeMillis());
                player.switchDefinitionWithReopen(userInfo, buildPlayerVideoInfo, matchedName);
            } else {
                player.switchDefinition(userInfo, buildPlayerVideoInfo, matchedName);
            }
        } catch (Exception e) {
            logError("DefinitionManager", "switchDefinitionInternal caught Exception", e);
            // The state is restored only in reopen mode, because only that path changed it. If the
            // previous state was null, LOADING_VIDEO stays in place.
            if (forceReopenPlayer && previousState != null) {
                updatePlayerState(previousState, System.currentTimeMillis());
            }
        }
    }

    /**
     * 打印定义列表
     */
    private void printDefinitionList() {
        // A null list is skipped and null entries are printed as "null".
        List<VMTDefinition> definitionList = playerInfo.getDefinitionList();
        if (definitionList != null) {
            for (VMTDefinition defnInfo : definitionList) {
                new StringBuilder().append("printDefinitionList ")
                           .append(defnInfo == null ? "null" : defnInfo.getMatchedName());
            }
        }
    }

    /**
     * 检查视频是否已加载
     *
     * @return 如果视频已加载返回true，否则返回false
     */
    private boolean isVideoLoaded() {
        VMTPlayerState currentState = playerInfo.getState();
        // A null state counts as not loaded.
        return currentState != null && currentState.isVideoLoaded();
    }

    // ================== 清晰度切换接口 ==================

    /**
     * 强制重开播放器切换清晰度
     *
     * @param definition definition
     */
    public void forceSwitchDefinition(VMTDefinition definition) {
        // Passes reopen true and user action false, so an unloaded video is not restarted.
        switchDefinitionInternal(definition, true, false);
    }

    /**
     * 切换清晰度，涉及HDR类清晰度时重开播放器
     *
     * @param definition definition
     */
    public void switchDefinition(VMTDefinition definition) {
        new StringBuilder().append("switchDefinition videoInfo.definition:").append(definition)
                   .append(" mPlayerInfo.getDefinition():").append(playerInfo.getDefinition().get());
        // The current definition is read here before switchDefinitionInternal overwrites it. Any
        // move into or out of DOLBY, HDR10 or HDR_PLUS reopens the player. For example, HDR10 to
        // an SDR definition reopens, while SDR to SDR switches smoothly.
        boolean forceReopenPlayer = DefinitionUtils.isHdrDefinition(definition)
                || DefinitionUtils.isHdrDefinition(playerInfo.getDefinition().get());

        switchDefinitionInternal(definition, forceReopenPlayer, true);
    }

    /**
     * 触发播放器切换清晰度
     */
    public void reopenWithSwitchDefinition() {
        VMTVideoInfo videoInfo = playerInfo.getCurrentVideoInfo();
        if (videoInfo == null) {
            logInfo("DefinitionManager", "reopenWithSwitchDefinition videoinfo is null");
            return;
        }

        // Local files are never re-requested with another definition.
        if (VMTVideoInfoUtils.isLocal(videoInfo)) {
            logInfo("DefinitionManager", "reopenWithSwitchDefinition playing local file");
            return;
        }

        // The definition in player info overrides the one in the video info. AUTO is used only
        // when both are null.
        VMTDefinition definition = playerInfo.getDefinition().get();
        if (definition != null) {
            videoInfo.definition = definition;
        }

        if (videoInfo.definition == null) {
            videoInfo.definition = VMTDefinition.AUTO;
            logInfo("DefinitionManager", "reopenWithSwitchDefinition videoInfo.definition is null, use AUTO instead!");
        }

        // This path always reopens, and unlike switchDefinitionInternal it does not check
        // isPlayable. Non-video players or unloaded videos restart playback at the current
        // position instead.
        if (isVideoLoaded() && VMTPlayerInfoUtils.isVideoPlayer(playerInfo)) {
            TVKPlayerVideoInfo buildPlayerVideoInfo = VideoInfoConverter.createVodVideoInfo(
                    playerInfo.isVRMode().get(), videoInfo, false);
            playerInfo.setPlayerVideoInfo(buildPlayerVideoInfo);

            reloadWithDefinition(videoInfo.definition.getMatchedName(),
                                 buildPlayerVideoInfo, true);
        } else {
            long currentPosition = VMTPlayerInfoUtils.getCurrentPositionWithoutHLSAd(playerInfo);
            getPlayerCallback().startPlayback(videoInfo, currentPosition, playerInfo.getFinalSkipEndMs());
        }
    }

    /**
     * 事件处理方法
     */
    @Override
    public boolean onInfo(int playerEventId, Object extra) {
        // Unregistered ids return false, and every registered handler returns true.
        if (eventHandlers.containsKey(playerEventId)) {
            // Returns the handler's result.
            return eventHandlers.get(playerEventId).apply(extra);
        }
        return false;
    }

    /**
     * invoked when getting net video information from server
     *
     * @param videoInfo TVKNetVideoInfo
     */
    @Override
    public void onNetVideoInfo(TVKNetVideoInfo videoInfo) {
        // The parse must run first, because printDefinitionList reads the list it fills in
        // playerInfo.
        VMTDefinition.parseDefinition(videoInfo, playerInfo);
        printDefinitionList();
    }
}
