/*
 * Sends a set of layout values to VMTPlayerPlugin, which getReceiver names as the fixed receiver.
 * The nested LayoutParams is a mutable holder of six Integer values. Callers fill in the ones they
 * need through setters, then pass the holder to the constructor.
 */
package com.tencent.qqlive.modules.vb.playerplugin.impl.event.extra.intent;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.playerplugin.impl.VMTPlayerPlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.export.event.IVMTIntentEvent;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;

public class RequestSetTvkLayoutParamsEvent implements IVMTIntentEvent {

    /**
     * The final modifier stops reassignment only; the LayoutParams object it points to stays
     * mutable through its setters even after the event is built.
     */
    public final LayoutParams layoutParams;

    @Override
    @NonNull
    public Class<? extends VMTBasePlugin> getReceiver() {
        return VMTPlayerPlugin.class;
    }

    public RequestSetTvkLayoutParamsEvent(LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * Each value is stored only as a field; nothing here checks for negative sizes or margins.
     */
    public static class LayoutParams {
        /**
         * Boxed Integer, not int, so a field can be null; all six start as null, which differs
         * from 0, until a setter runs.
         */
        private Integer leftMargin;
        private Integer topMargin;
        private Integer rightMargin;
        private Integer bottomMargin;
        private Integer width;
        private Integer height;

        /**
         * Any getter here may return null; unboxing the result into an int without a null check
         * throws NullPointerException.
         */
        public Integer getLeftMargin() {
            return leftMargin;
        }

        public Integer getTopMargin() {
            return topMargin;
        }

        public Integer getRightMargin() {
            return rightMargin;
        }

        public Integer getBottomMargin() {
            return bottomMargin;
        }

        public Integer getWidth() {
            return width;
        }

        public Integer getHeight() {
            return height;
        }

        public void setLeftMargin(Integer leftMargin) {
            this.leftMargin = leftMargin;
        }

        public void setTopMargin(Integer topMargin) {
            this.topMargin = topMargin;
        }

        public void setRightMargin(Integer rightMargin) {
            this.rightMargin = rightMargin;
        }

        public void setBottomMargin(Integer bottomMargin) {
            this.bottomMargin = bottomMargin;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }
    }
}
