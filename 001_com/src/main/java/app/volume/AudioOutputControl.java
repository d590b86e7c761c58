/*
 * Player operations used to mute output and scale audio gain. setOutputMute reports whether the
 * change took effect.
 */
package app.volume;

public interface AudioOutputControl {

    boolean setOutputMute(boolean isMute);

    void setAudioGainRatio(float ratio);
}
