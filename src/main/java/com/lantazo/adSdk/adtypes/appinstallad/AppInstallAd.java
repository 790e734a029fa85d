package com.lantazo.adSdk.adtypes.appinstallad;

import com.lantazo.adSdk.model.AdsException;
import com.lantazo.adSdk.model.AppInfo;

/** An ad that promotes an app: its details (AppInfo) and showing it. */
public class AppInstallAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(AppInstallAd ad);

        void onError(AdsException adsException);
    }

    private final AppInfo appInfo;
    private Runnable onShow;

    public AppInstallAd(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setOnShow(Runnable onShow) {
        this.onShow = onShow;
    }

    /** Records the impression and opens the app's store page (what the repository set). */
    public void showAd() {
        if (onShow != null) {
            onShow.run();
        }
    }
}
