/*
 * Wraps the AppLovin SDK for interstitial, banner and rewarded video ads using static fields, so
 * each load replaces the state that later show calls use. The interstitial needs both the ad from
 * loadInsertAd's load callback and the display dialog created in the same call. The banner is
 * placed in its layout as soon as it is received. The rewarded video is preloaded by loadVideoAd
 * and shown by showVideoAd. Interstitial and banner loads record LOVIN_ADS in AdManger's fields
 * only while those still hold -1.
 */
package com.quasavan.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.utils.LogUtil;

import java.util.Map;

public class AdLovin {

    private static final String TAG = "AdLovin";
    private static AppLovinAdView banner;
    private static FrameLayout bannerLayout;
    private static AppLovinIncentivizedInterstitial videoAd;
    /**
     * The last interstitial delivered by the ad service; showInsertAd renders it through
     * interstitialAd.
     */
    private static AppLovinAd insertAd;
    private static AppLovinInterstitialAdDialog interstitialAd;


    public static void initLovinAd(Activity activity) {
        AppLovinSdk.initializeSdk(activity);

    }

    /**
     * adsCallBack must be non-null, because every listener here calls it without a check. The ad
     * request and the display dialog are both set up in this one call, and showInsertAd needs
     * both.
     */
    public static void loadInsertAd(Activity activity, final AdsCallBack adsCallBack) {

        AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                insertAd = appLovinAd;
                if (AdManger.loadInsertAds == -1) {
                    // Written only while still -1.
                    AdManger.loadInsertAds = AdManger.LOVIN_ADS;
                }
                // Told last, so the caller can show the ad from this callback.
                adsCallBack.onAdLoaded();
                LogUtil.d(TAG, "insert adReceived");
            }

            @Override
            public void failedToReceiveAd(int i) {
                LogUtil.d(TAG, "insert failedToReceiveAd:" + i);
                // The SDK's numeric error is only logged; the callback always gets code 0 and a
                // fixed message.
                adsCallBack.onAdError(0, "insert failedToReceiveAd");
            }
        });

        // The dialog carries the display, click and playback listeners, so onAdOpened, onAdClosed
        // and onAdClicked come from it rather than from the load request.
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "insert adDisplayed");
                adsCallBack.onAdOpened();
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "insert adHidden");
                adsCallBack.onAdClosed();
            }
        });

        interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "insert adClicked");
                adsCallBack.onAdClicked();
            }
        });

        interstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "insert videoPlaybackBegan");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                LogUtil.d(TAG, "insert videoPlaybackEnded");
            }
        });
    }


    /**
     * Needs both a received ad and the dialog; otherwise only an error is logged, so a call before
     * adReceived shows nothing.
     */
    public static void showInsertAd() {
        if (null != interstitialAd && null != insertAd) {
            interstitialAd.showAndRender(insertAd);
        } else {
            LogUtil.e(TAG, "Insert ad load error,please call loadInsertAd first");
        }
    }

    /**
     * As in loadInsertAd, adsCallBack is called without a null check. The banner fills the width,
     * and its height is AppLovinAdSize.BANNER's height converted from dp to pixels; a 50 dp height
     * at density 3.0 gives 150 px.
     */
    public static void loadBannerAd(Activity activity, FrameLayout layout, AdsCallBack adsCallBack) {
        bannerLayout = layout;
        banner = new AppLovinAdView(AppLovinAdSize.BANNER, activity);
        banner.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "Banner adReceived");
                adsCallBack.onAdLoaded();
                // The view goes into the layout only on success, replacing whatever the layout
                // held, so a failed load leaves the old content in place.
                bannerLayout.removeAllViews();
                bannerLayout.addView(banner);
                if (AdManger.loadBannerAds == -1) {
                    AdManger.loadBannerAds = AdManger.LOVIN_ADS;
                }
            }

            @Override
            public void failedToReceiveAd(int i) {
                LogUtil.d(TAG, "Banner failedToReceiveAd");
                adsCallBack.onAdError(0, "failedToReceiveAd");
            }
        });
        banner.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "Banner adClicked");
                adsCallBack.onAdClicked();
            }
        });
        banner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                AppLovinSdkUtils.dpToPx(activity, AppLovinAdSize.BANNER.getHeight())));
        banner.loadNextAd();
    }

    /**
     * The banner is placed in adReceived, so this only logs whether loadBannerAd has run.
     */
    public static void showBannerAd() {
        if (bannerLayout != null && banner != null) {
            LogUtil.d(TAG, "Banner ad is show");
        } else {
            LogUtil.e(TAG, "Banner ad load error,please call loadBannerAd first");
        }
    }

    /**
     * Preload results are only logged; whether an ad is ready is checked only through
     * isAdReadyToDisplay inside showVideoAd.
     */
    public static void loadVideoAd(Activity activity, AdsCallBack adsCallBack) {
        videoAd = AppLovinIncentivizedInterstitial.create(activity);
        videoAd.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "Video adReceived");
            }

            @Override
            public void failedToReceiveAd(int i) {
                LogUtil.d(TAG, "Video failedToReceiveAd:" + i);
            }
        });
    }

    public static void showVideoAd(Activity activity, AdsCallBack adsCallBack) {

        // videoAd must already exist from loadVideoAd, since it is used here without a null check.
        if (videoAd.isAdReadyToDisplay()) {
            videoAd.show(activity, new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                    LogUtil.d(TAG, "Video userRewardVerified");
                    // Only a verified reward reaches the callback; over-quota, rejection,
                    // validation failure, decline, playback, display and click events are just
                    // logged.
                    adsCallBack.onVideoRewarded();
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                    LogUtil.d(TAG, "Video userOverQuota");
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                    LogUtil.d(TAG, "Video userRewardRejected");
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                    LogUtil.d(TAG, "Video validationRequestFailed");
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                    LogUtil.d(TAG, "Video userDeclinedToViewAd");
                }
            }, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    LogUtil.d(TAG, "Video videoPlaybackBegan");
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                    LogUtil.d(TAG, "Video videoPlaybackEnded");
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    LogUtil.d(TAG, "Video adDisplayed");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    LogUtil.d(TAG, "Video adHidden");
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    LogUtil.d(TAG, "Video adClicked");
                }
            });
        } else {
            // When no ad is ready, nothing is shown and a new preload starts with no listener, so
            // the caller must call showVideoAd again later.
            videoAd.preload(null);
        }
    }

}
