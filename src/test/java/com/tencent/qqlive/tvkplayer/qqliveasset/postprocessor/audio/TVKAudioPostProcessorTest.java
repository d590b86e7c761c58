package com.tencent.qqlive.tvkplayer.qqliveasset.postprocessor.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.ITVKAudioFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.TVKAudioFxType;
import com.tencent.thumbplayer.api.TPPostProcessFrameBuffer;

import app.report.PlayerReportState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TVKAudioPostProcessorTest {

    private static TPPostProcessFrameBuffer stereoFrame(short left, short right) {
        TPPostProcessFrameBuffer frame = new TPPostProcessFrameBuffer();
        frame.data = new byte[][] {{(byte) left, (byte) (left >> 8), (byte) right, (byte) (right >> 8)}};
        frame.size = new int[] {4};
        frame.channels = 2;
        return frame;
    }

    @Test
    public void surroundWidensStereoOnceConnected() {
        TVKAudioPostProcessor processor = new TVKAudioPostProcessor(RuntimeEnvironment.getApplication(), new PlayerReportState());
        ITVKAudioFx surround = TVKSDKMgr.getProxyFactory().createAudioFx(TVKAudioFxType.EFFECT_TYPE_SURROUND);
        assertTrue(processor.addFxModel(surround));
        assertFalse(processor.addFxModel(surround));

        // not connected: the frame passes untouched
        TPPostProcessFrameBuffer frame = stereoFrame((short) 1000, (short) 200);
        assertSame(frame, processor.processAudioFrame(frame));
        assertArrayEquals(stereoFrame((short) 1000, (short) 200).data[0], frame.data[0]);

        processor.connectPostProcessor();
        TPPostProcessFrameBuffer out = processor.processAudioFrame(stereoFrame((short) 1000, (short) 200));
        assertArrayEquals(stereoFrame((short) 1400, (short) -200).data[0], out.data[0]);

        processor.removeFx(surround);
        out = processor.processAudioFrame(stereoFrame((short) 1000, (short) 200));
        assertArrayEquals(stereoFrame((short) 1000, (short) 200).data[0], out.data[0]);
    }
}
