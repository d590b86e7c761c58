/*
 * Exposes a public setter for the inherited mActivated flag of a rich-media feature.
 */
package app.richmedia;

import com.tencent.qqlive.tvkplayer.api.richmedia.TVKRichMediaFeature;

class ActivatableFeature extends TVKRichMediaFeature {
    ActivatableFeature(String featureName) {
        super(featureName);
    }

    public void setActivated(boolean activated) {
        mActivated = activated;
    }
}
