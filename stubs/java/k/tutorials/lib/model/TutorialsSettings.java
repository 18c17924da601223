/*
 * Replacement for the tutorials library's TutorialsSettings, which no registry serves: what
 * TutorialsManager reads the tutorials with.
 */
package k.tutorials.lib.model;

import android.graphics.drawable.Drawable;

public class TutorialsSettings {

    private String adUnitId;
    private String language;
    private String tutorialUrl;
    private Drawable imageDrawableCollapse;
    private Drawable imageDrawableExpand;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTutorialUrl() {
        return tutorialUrl;
    }

    public void setTutorialUrl(String tutorialUrl) {
        this.tutorialUrl = tutorialUrl;
    }

    public void setImageDrawableCollapse(Drawable imageDrawableCollapse) {
        this.imageDrawableCollapse = imageDrawableCollapse;
    }

    public void setImageDrawableExpand(Drawable imageDrawableExpand) {
        this.imageDrawableExpand = imageDrawableExpand;
    }
}
