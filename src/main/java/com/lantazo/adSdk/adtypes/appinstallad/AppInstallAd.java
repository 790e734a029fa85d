package com.lantazo.adSdk.adtypes.appinstallad;

public class AppInstallAd {
    private Object appInfo;
    public Object getAppInfo() { return appInfo; }
    public void showAd() {}
}
