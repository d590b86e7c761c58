/*
 * Builds an audio effect processor that keeps a list of effects and applies them to frames in
 * place. Effects made by createAudioFx are plain type tags, and process looks only at that type.
 * The effect list is a copy-on-write list, so an add or remove during process leaves the running
 * loop on its old snapshot.
 */
package alvomex;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.ITVKAudioFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.audio.TVKAudioFxType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Creates the audio effect processor and the audio effects it runs.
 */
public class AudioFxProcessorFactory {

    /**
     * Each call returns a new StereoFxProcessor whose effect list starts empty.
     */
    public static AudioFxProcessor create(Context context) {
        return new StereoFxProcessor();
    }

    /**
     * The anonymous class does not override equals, so two effects of the same type are distinct
     * and both can be added.
     */
    public static ITVKAudioFx createAudioFx(final TVKAudioFxType type) {
        return new ITVKAudioFx() {
            @Override
            public TVKAudioFxType getEffectType() {
                return type;
            }

            @Override
            public String toString() {
                return "AudioFx[" + type + "]";
            }
        };
    }

    /**
     * Runs the added effects over interleaved 16-bit PCM (plane 0; flags holds the channel count).
     * Surround widens a stereo image: each side gets half of its difference to the other added.
     */
    static class StereoFxProcessor implements AudioFxProcessor {

        private final List<ITVKAudioFx> effects = new CopyOnWriteArrayList<>();

        @Override
        public boolean addFxModel(ITVKAudioFx audioFx) {
            // Null and an effect already in the list are refused with false; for createAudioFx
            // effects, contains matches by identity.
            if (audioFx == null || effects.contains(audioFx)) {
                return false;
            }
            return effects.add(audioFx);
        }

        @Override
        public void removeFx(ITVKAudioFx audioFx) {
            effects.remove(audioFx);
        }

        @Override
        public FrameBuffer process(FrameBuffer frame) {
            // Only frames whose flags say 2 channels are touched; a null frame, one without planes
            // or any other channel count comes back unchanged.
            if (frame == null || frame.planes == null || frame.planes.length == 0 || frame.flags != 2) {
                return frame;
            }
            // Each surround entry widens the plane once more, so two surround effects widen it
            // twice.
            for (ITVKAudioFx effect : effects) {
                if (effect.getEffectType() == TVKAudioFxType.EFFECT_TYPE_SURROUND) {
                    widen(frame.planes[0]);
                }
            }
            return frame;
        }

        private static void widen(byte[] pcm) {
            // One stereo frame is 4 bytes: left low, left high, right low, right high; a trailing
            // partial frame is left as is.
            for (int i = 0; i + 3 < pcm.length; i += 4) {
                int left = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                int right = (short) ((pcm[i + 2] & 0xff) | (pcm[i + 3] << 8));
                // Example: left 1000 and right 200 give diff 400, so left becomes 1400 and right
                // -200; the division truncates toward zero.
                int diff = (left - right) / 2;
                put(pcm, i, left + diff);
                put(pcm, i + 2, right - diff);
            }
        }

        private static void put(byte[] pcm, int index, int sample) {
            // Out-of-range sums saturate at -32768..32767 instead of wrapping, and are written
            // back low byte first.
            int clamped = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
            pcm[index] = (byte) clamped;
            pcm[index + 1] = (byte) (clamped >> 8);
        }

        @Override
        public void destroy() {
            effects.clear();
        }

        @Override
        public boolean flush() {
            return true;
        }
    }
}
