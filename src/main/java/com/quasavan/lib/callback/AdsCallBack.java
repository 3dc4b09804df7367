package com.quasavan.lib.callback;

/**
 * Ad events of one load request. onBannerShow has a body, so callers that do not show banners
 * need not override it.
 */
public abstract class AdsCallBack {
    public abstract void onAdLoaded();

    public abstract void onAdError(int code, String msg);

    public abstract void onAdOpened();

    public abstract void onAdClosed();

    public abstract void onAdClicked();

    public abstract void onAdLeftApplication();

    public abstract void onVideoRewarded();

    public void onBannerShow() {
    }
}
