/*
 * Maps player audio-track info to a sealed wrapper subtype. Audio types 2, 3 and 4 each get their
 * own subclass that holds the info, while null or any other type collapses to the shared EMPTY
 * instance. fromType builds a fresh info with only the type set and routes it through fromInfo, so
 * both factories use one mapping.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo

/**
 * @describe 音轨数据的包装类
 * 音轨类型 2、3、4 各对应一个包装类，其余类型（或音轨信息为空）使用默认音轨 EMPTY
 */
sealed class AudioTrackWrapper(private val trackInfo: TVKNetVideoInfo.AudioTrackInfo) {

    /**
     * Only EMPTY is built from this subtype; fromInfo never creates a new one.
     */
    class DefaultAudioTrack(tvkAudioTrackInfo: TVKNetVideoInfo.AudioTrackInfo) : AudioTrackWrapper(tvkAudioTrackInfo)

    class TypeTwoAudioTrack(tvkAudioTrackInfo: TVKNetVideoInfo.AudioTrackInfo) : AudioTrackWrapper(tvkAudioTrackInfo)

    class TypeThreeAudioTrack(tvkAudioTrackInfo: TVKNetVideoInfo.AudioTrackInfo) : AudioTrackWrapper(tvkAudioTrackInfo)

    class TypeFourAudioTrack(tvkAudioTrackInfo: TVKNetVideoInfo.AudioTrackInfo) : AudioTrackWrapper(tvkAudioTrackInfo)

    companion object {
        /**
         * One instance built from a blank info; every fallback returns this same object.
         */
        @JvmField
        val EMPTY = DefaultAudioTrack(TVKNetVideoInfo.AudioTrackInfo())

        /**
         * 创建音轨包装类实例
         */
        @JvmStatic
        fun fromInfo(tvkAudioTrackInfo: TVKNetVideoInfo.AudioTrackInfo?): AudioTrackWrapper {
            return if (tvkAudioTrackInfo != null) {
                when (tvkAudioTrackInfo.audioType) {
                    2 -> {
                        TypeTwoAudioTrack(tvkAudioTrackInfo)
                    }

                    3 -> {
                        TypeThreeAudioTrack(tvkAudioTrackInfo)
                    }

                    4 -> {
                        TypeFourAudioTrack(tvkAudioTrackInfo)
                    }

                    else -> {
                        // The given info is dropped here: types other than 2, 3 and 4 yield EMPTY,
                        // not a wrapper around that info.
                        EMPTY
                    }
                }
            } else EMPTY
        }

        /**
         * 创建音轨包装类实例
         */
        @JvmStatic
        fun fromType(audioType: Int): AudioTrackWrapper {
            // Only audioType is set; other fields keep what the no-arg constructor gives, e.g.
            // fromType(3) yields a TypeThreeAudioTrack with otherwise default data.
            val info = TVKNetVideoInfo.AudioTrackInfo()
            info.audioType = audioType
            return fromInfo(info)
        }
    }
}
