/*
 * Gathers playback settings through chained calls and turns them into a VMTVideoInfo in build. The
 * two play methods each set the source string and the play type together, so whichever is called
 * last wins. build reads the builder's fields without clearing them, so it can be called again and
 * will reflect any later changes.
 */
package com.tencent.qqlive.svpplayer.playerplugin

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTAsset
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTDefinition
import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTVideoInfo

class VideoInfoBuilder {

    /**
     * Holds either an online value or a local file path, depending on which play method was called
     * last.
     */
    private var mVideoUrl: String? = null
    private var mDefinitionName: String? = null
    private var mAutoPlay = false
    private var mSkipIntro: Long = 0
    private var mSkipTail: Long = 0
    /**
     * Stays -1 until a play method is called. build then copies -1 into the asset and fills
     * neither filePath nor vid.
     */
    private var playType = -1
    /**
     * Keeps insertion order and accepts duplicate names.
     */
    private val mDefinitions = ArrayList<VMTDefinition>()

    fun playOnlineVideo(url: String): VideoInfoBuilder {
        mVideoUrl = url
        playType = 5
        return this
    }

    fun playLocalVideo(filePath: String): VideoInfoBuilder {
        mVideoUrl = filePath
        playType = 4
        return this
    }

    fun setAutoPlay(isAutoPlay: Boolean): VideoInfoBuilder {
        mAutoPlay = isAutoPlay
        return this
    }

    fun setDefinition(definitionName: String): VideoInfoBuilder {
        mDefinitionName = definitionName
        return this
    }

    fun addDefinition(definitionName: String, url: String): VideoInfoBuilder {
        mDefinitions.add(VMTDefinition.fromNames(definitionName).setUrl(url))
        return this
    }

    fun setSkipIntro(introDuration: Long): VideoInfoBuilder {
        mSkipIntro = introDuration
        return this
    }

    fun setSkipTail(tailDuration: Long): VideoInfoBuilder {
        mSkipTail = tailDuration
        return this
    }

    fun build(): VMTVideoInfo {
        val videoInfo = VMTVideoInfo(VMTAsset())

        // The durations are stored unchanged in fields ending in Ms, so callers are expected to
        // pass milliseconds.
        videoInfo.appointedSkipEndMs = mSkipTail
        videoInfo.appointedSkipStartMs = mSkipIntro
        // The chosen definition is appended after any added ones and takes the main video URL.
        // Each build call works on its own copy of mDefinitions.
        val definitions = ArrayList<VMTDefinition>(mDefinitions)
        // Example: addDefinition("a", u1), then setDefinition("b") after playOnlineVideo(v), gives
        // definitions [a with u1, b with v], with b as the current definition.
        if (mDefinitionName != null) {
            val vmtDefinition = VMTDefinition.fromNames(mDefinitionName!!)
            videoInfo.definition = vmtDefinition
            definitions.add(vmtDefinition.setUrl(mVideoUrl))
        }
        videoInfo.setAutoPlay(mAutoPlay)
        val assert = videoInfo.vmtAsset
        assert.playType = playType
        // 4: local file, 5: online video
        when(playType) {
            4 -> assert.filePath = mVideoUrl
            // The online value is stored as the asset's vid and not as a file path.
            5 -> assert.vid = mVideoUrl
        }
        videoInfo.definitions = definitions
        return videoInfo
    }

}
