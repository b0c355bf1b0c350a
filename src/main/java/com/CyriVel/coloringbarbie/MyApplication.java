/*
 * Keeps one app-wide showAds flag, true from process start until a no-ads purchase clears it.
 */
package com.CyriVel.coloringbarbie;

import android.app.Application;

public class MyApplication extends Application {
    private boolean showAds = true;
    
    public boolean getShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }
}
