/*
 * Builds dialog text from Android string resource ids. The Builder collects up to four ids through
 * chained setters, and build() resolves each one with AndroidUtils.getStringSafe into a new
 * entity's public fields. The private constructor means entities come only from build(). The
 * strings are resolved once, at build time, so changing the Builder afterwards does not affect
 * entities already built.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot.entity;

import androidx.annotation.StringRes;

import com.tencent.qqlive.utils.AndroidUtils;

public class QMTDialogEntity {
    public String title;
    public String content;
    public String confirmTips;
    public String cancelTips;

    private QMTDialogEntity() {

    }

    public static final class Builder {

        /**
         * Ids that are never set stay 0, and build() still passes that 0 to getStringSafe.
         */
        @StringRes
        private int titleResId;
        @StringRes
        private int contentResId;
        @StringRes
        private int confirmResId;
        @StringRes
        private int cancelResId;

        public Builder title(@StringRes int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder content(@StringRes int contentResId) {
            this.contentResId = contentResId;
            return this;
        }

        public Builder confirm(@StringRes int confirmResId) {
            this.confirmResId = confirmResId;
            return this;
        }

        public Builder cancel(@StringRes int cancelResId) {
            this.cancelResId = cancelResId;
            return this;
        }

        public QMTDialogEntity build() {
            QMTDialogEntity qmtDialogEntity = new QMTDialogEntity();
            qmtDialogEntity.title = AndroidUtils.getStringSafe(this.titleResId);
            qmtDialogEntity.content = AndroidUtils.getStringSafe(this.contentResId);
            qmtDialogEntity.confirmTips = AndroidUtils.getStringSafe(this.confirmResId);
            qmtDialogEntity.cancelTips = AndroidUtils.getStringSafe(this.cancelResId);
            return qmtDialogEntity;
        }
    }
}
