/*
 * An immutable snapshot built through Builder: each setter stores one value and returns the
 * builder for chaining, and build copies all five into final fields. Values never set stay at the
 * Java defaults of 0 and false, so restMode and restDuration are 0 unless set.
 */
package com.tencent.qqlive.modules.vb.qmtpluginkit.impl.plugin.rest.restmodeview;

/**
 * What the rest view shows: the mode, and the seconds left while counting down (-1 once resting).
 */
public class RestModeViewShowData {
    public final int restDuration;
    public final int restMode;
    public final boolean isSmallScreen;
    public final boolean isVerticalStream;
    /**
     * Decides whether QMTRestDialogManager appends restDuration to the rest text.
     */
    public final boolean isCountingDown;

    private RestModeViewShowData(Builder builder) {
        restDuration = builder.restDuration;
        restMode = builder.restMode;
        isSmallScreen = builder.isSmallScreen;
        isVerticalStream = builder.isVerticalStream;
        isCountingDown = builder.isCountingDown;
    }

    /**
     * build copies the builder's current values, so later setter calls do not change data already
     * built.
     */
    public static class Builder {
        private int restDuration;
        private int restMode;
        private boolean isSmallScreen;
        private boolean isVerticalStream;
        private boolean isCountingDown;

        public Builder setRestDuration(int restDuration) {
            this.restDuration = restDuration;
            return this;
        }

        public Builder setRestMode(int restMode) {
            this.restMode = restMode;
            return this;
        }

        public Builder setSmallScreen(boolean smallScreen) {
            isSmallScreen = smallScreen;
            return this;
        }

        public Builder setVerticalStream(boolean verticalStream) {
            isVerticalStream = verticalStream;
            return this;
        }

        public Builder setCountingDown(boolean countingDown) {
            isCountingDown = countingDown;
            return this;
        }

        public RestModeViewShowData build() {
            return new RestModeViewShowData(this);
        }
    }
}
