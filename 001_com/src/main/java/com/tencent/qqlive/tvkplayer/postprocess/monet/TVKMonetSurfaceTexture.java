/*
 * Adapts a frame-sink interface onto a Monet surface texture: render pushes the output size and
 * optional crop, submit attaches each frame as a video packet parameter, and onFlush flags a codec
 * flush. When the wrapped texture is not a Monet one, all three callbacks do nothing.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import android.graphics.SurfaceTexture;

import androidx.annotation.Nullable;

import com.tencent.monet.api.inputstream.MonetDolbyVisionInfo;
import com.tencent.monet.api.inputstream.MonetSurfaceTexture;
import com.tencent.monet.api.inputstream.MonetTextureCropInfo;
import com.tencent.monet.api.inputstream.MonetVideoPacket;

import alvomex.FxFrameSink;

public class TVKMonetSurfaceTexture implements FxFrameSink {

    private MonetSurfaceTexture monetTexture = null;

    public static int refCount = 0;
    private boolean disableCrop = false;

    public TVKMonetSurfaceTexture(SurfaceTexture monetSurfaceTexture, boolean disableCrop) {
        // Any other SurfaceTexture leaves monetTexture null, which turns every callback into a
        // no-op.
        if (monetSurfaceTexture instanceof MonetSurfaceTexture) {
            monetTexture = (MonetSurfaceTexture)monetSurfaceTexture;
        }
        this.disableCrop = disableCrop;
    }

    @Override
    public void render(int width, int height, TextureLayout cropInfo) {
        if (monetTexture == null) {
            return;
        }
        monetTexture.width(width);
        monetTexture.height(height);
        // With cropping disabled, the crop info is explicitly set to null on every render.
        if (!disableCrop) {
            monetTexture.textureCropInfo(toTextureCropInfo(cropInfo));
        } else {
            monetTexture.textureCropInfo(null);
        }
    }

    @Override
    public void submit(FxFrameSink.FrameData frame) {
        if (monetTexture == null) {
            return;
        }
        monetTexture.addParameter("ParamKeyVideoPacket", toVideoPacket(frame));
    }

    @Override
    public void onFlush() {
        if (monetTexture == null) {
            return;
        }
        monetTexture.addParameter("ParamKeyCodecFlush", true);
    }

    @Nullable
    private static MonetTextureCropInfo toTextureCropInfo(@Nullable TextureLayout textureLayout) {
        // A missing layout yields no crop info, which render passes on as null.
        if (textureLayout == null) {
            return null;
        }
        MonetTextureCropInfo textureCropInfo =
                new MonetTextureCropInfo(
                        textureLayout.cropRight,
                        textureLayout.cropBottom,
                        textureLayout.width,
                        textureLayout.height);
        return textureCropInfo;
    }

    private static MonetVideoPacket toVideoPacket(FrameData frame){
        if (frame == null){
            return null;
        }

        // Dolby Vision profile, level and compatibility id are copied from the frame stats, so a
        // non-null frame must also carry non-null stats here.
        MonetDolbyVisionInfo dolbyVisionInfo =
                new MonetDolbyVisionInfo.Builder()
                        .setProfile(frame.stats.profile)
                        .setLevel(frame.stats.level)
                        .setSignalCompatibilityId(frame.stats.compatibilityId)
                        .build();

        // Timestamps go from microseconds to milliseconds by integer division, e.g. 33366 us
        // becomes 33 ms, and DTS reuses the PTS value; a null payload is reported as size 0.
        return new MonetVideoPacket.Builder()
                .setPtsMs(frame.ptsUs / 1000)
                .setDtsMs(frame.ptsUs / 1000)
                .setSize(frame.payload == null ? 0 : frame.payload.length)
                .setDolbyVisionInfo(dolbyVisionInfo)
                .setData(frame.payload)
                .build();
    }
}
