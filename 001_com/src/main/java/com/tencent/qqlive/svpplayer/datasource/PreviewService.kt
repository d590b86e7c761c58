/*
 * Serves seek-preview images from one downloaded bitmap. Construction starts a thread that fetches
 * the image into a volatile field. Each preview request passes that bitmap, which is null until
 * the fetch succeeds, plus one fixed rectangle to the last listener set. Requests that arrive
 * before any listener is set are dropped, and no later fetch is attempted.
 */
package com.tencent.qqlive.svpplayer.datasource

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerInfo
import com.tencent.qqlive.plugin.seekpreivew.IPreviewServiceBridge

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class PreviewService : IPreviewServiceBridge {

    private var previewImageUrl = "https://images.example/preview.png"
    private var mOnPreviewImageLoadListener: IPreviewServiceBridge.OnPreviewImageLoadListener? = null

    /**
     * Written once by the constructor thread and read on whatever thread requests previews; it
     * stays null if fetching or decoding fails.
     */
    @Volatile
    var bitmap: Bitmap? = null
    var cellRect: Rect = Rect(0, 0, 3200, 1500)

    init {
        Thread {
            if (bitmap == null) {
                bitmap = getBitmapFromURL(previewImageUrl)
            }
        }.start()
    }

    private fun loadPreviewImage(bitmap: Bitmap?, cellRect: Rect) {
        if (mOnPreviewImageLoadListener == null) return
        mOnPreviewImageLoadListener!!.onPreviewImageLoaded(bitmap, cellRect)
    }

    override fun hasPreviewData(): Boolean {
        return true
    }

    override fun requestPreviewImage(
        playerInfo: VMTPlayerInfo?,
        curDuration: Long,
        totalDuration: Long
    ) {
        loadPreviewImage(bitmap, cellRect)
    }


    override fun setOnPreviewImageLoadListener(loadListener: IPreviewServiceBridge.OnPreviewImageLoadListener?) {
        mOnPreviewImageLoadListener = loadListener
    }


    /**
     * Returns null on IOException, which also covers a null or malformed src because
     * MalformedURLException is one; decodeStream gives null for bytes it cannot decode.
     */
    fun getBitmapFromURL(src: String?): Bitmap? {
        try {
            val url = URL(src)
            val connection =
                url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val inputStream = connection.inputStream
            try {
                return BitmapFactory.decodeStream(inputStream)
            } finally {
                inputStream.close()
                connection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

}
