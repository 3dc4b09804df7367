/*
 * Loads and shows Facebook Audience Network banner, rectangle, interstitial and rewarded video ads
 * through static fields, so each load replaces the object that the matching show method and
 * onDestroy act on. Results reach an optional AdsCallBack. A successful banner, interstitial or
 * video load writes FACEBOOK_ADS into the matching AdManger field only while that field still
 * holds -1. showInsertAd and showVideoAd do nothing until the matching load method has created the
 * ad object.
 */
package com.quasavan.ads;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.quasavan.lib.callback.AdsCallBack;

public class AdFaceBook {

    private static final String TAG = "AdFaceBook";
    /**
     * Static, so there is one ad of each kind per process, shared by every caller.
     */
    private static AdView bannerAdView, rectangleAdView;
    private static InterstitialAd interstAd;
    private static RewardedVideoAd videoAd;
    /**
     * Kept so the load callback, which fires later, knows which layout to fill.
     */
    private static FrameLayout bannerLayout;

    /**
     * The banner is not attached until it loads; the listener then places it in the layout passed
     * on the latest call.
     */
    public static void loadBannerAd(Activity activity,FrameLayout layout,String placementId,@Nullable final AdsCallBack adsCallBack) {

        bannerLayout = layout;

        // BANNER_HEIGHT_50 makes the view 50 dp high.
        bannerAdView = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_50);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are logged and forwarded with the SDK's code and message; the layout is
                // left as it was.
                Log.i(TAG, "facebook banner err:"+adError.getErrorCode()+" , "+adError.getErrorMessage());
                if (adsCallBack != null) {
                    adsCallBack.onAdError(adError.getErrorCode(), adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i(TAG, "facebook banner loaded");
                if (adsCallBack != null) {
                    adsCallBack.onAdLoaded();
                }
                // Clearing first keeps a single banner in the layout when loads repeat.
                bannerLayout.removeAllViews();
                bannerLayout.addView(bannerAdView);

                // Written only while still -1, so the first network to load a banner keeps the
                // slot.
                if (AdManger.loadBannerAds == -1) {
                    AdManger.loadBannerAds = AdManger.FACEBOOK_ADS;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(TAG, "facebook banner clicked");
                if (adsCallBack != null) {
                    adsCallBack.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.i(TAG, "facebook banner LoggingImpression");
            }
        });
        // Loading is asynchronous; the listener above runs when it finishes.
        bannerAdView.loadAd();
    }

    /**
     * Replaces any previous interstitial and starts loading. The ad is displayed only through
     * showInsertAd.
     */
    public static void loadInsertAd(Activity activity,String placementId,@Nullable final AdsCallBack adsCallBack) {
        interstAd = new InterstitialAd(activity, placementId);
        // Mapping to AdsCallBack: displayed goes to onAdOpened, dismissed to onAdClosed, error to
        // onAdError, loaded to onAdLoaded and clicked to onAdClicked; impressions are only logged.
        interstAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
                if(adsCallBack!=null){
                    adsCallBack.onAdOpened();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                if(adsCallBack!=null){
                    adsCallBack.onAdClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                if(adsCallBack!=null){
                    adsCallBack.onAdError(adError.getErrorCode(),adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                if(adsCallBack!=null){
                    adsCallBack.onAdLoaded();
                }
                if (AdManger.loadInsertAds == -1) {
                    // Same first-loader rule as the banner.
                    AdManger.loadInsertAds = AdManger.FACEBOOK_ADS;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
                if(adsCallBack!=null){
                    adsCallBack.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");

            }
        });

        interstAd.loadAd();
    }

    /**
     * Unlike the banner, the rectangle is added to the layout before it loads. The previous one is
     * removed and destroyed first, so repeated calls leave a single view.
     */
    public static void loadRectangleAd(Activity activity, RelativeLayout rectangleLayout,String placementId,@Nullable final AdsCallBack adsCallBack) {
        if (rectangleAdView != null) {
            rectangleLayout.removeView(rectangleAdView);
            rectangleAdView.destroy();
        }
        // RECTANGLE_HEIGHT_250 makes the view 250 dp high.
        rectangleAdView = new AdView(activity, placementId, AdSize.RECTANGLE_HEIGHT_250);
        rectangleLayout.addView(rectangleAdView);
        rectangleAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "loadFacebookRectangleAd ad failed to load: " + adError.getErrorMessage());
                if(adsCallBack!=null){
                    adsCallBack.onAdError(adError.getErrorCode(),adError.getErrorMessage());
                }
            }

            // Rectangle loads do not write any AdManger field.
            @Override
            public void onAdLoaded(Ad ad) {
                if(adsCallBack!=null){
                    adsCallBack.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if(adsCallBack!=null){
                    adsCallBack.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if(adsCallBack!=null){

                }
            }
        });
        rectangleAdView.loadAd();
    }

    /**
     * The reward comes from onRewardedVideoCompleted as onVideoRewarded. onRewardedVideoClosed
     * sends onAdClosed even when the video is closed early, so a reward should be granted only
     * from onVideoRewarded.
     */
    public static void loadVideoAd(Activity activity,String placementId,@Nullable final AdsCallBack adsCallBack) {
        videoAd = new RewardedVideoAd(activity, placementId);

        videoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video ad failed to load
                Log.e(TAG, "Rewarded video ad failed to load: " + error.getErrorMessage());
                if(adsCallBack!=null){
                    adsCallBack.onAdError(error.getErrorCode(),error.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
                if(adsCallBack!=null){
                    adsCallBack.onAdLoaded();
                }
                // Same -1 rule as the banner and interstitial, for the video slot.
                if (AdManger.loadVedioAds == -1) {
                    AdManger.loadVedioAds = AdManger.FACEBOOK_ADS;
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded Video ad clicked
                Log.d(TAG, "Rewarded video ad clicked!");
                if(adsCallBack!=null){
                    adsCallBack.onAdClicked();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the video has been played to the end.
                // You can use this event to initialize your reward
                Log.d(TAG, "Rewarded video completed!");
                if(adsCallBack!=null){
                    adsCallBack.onVideoRewarded();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression - the event will fire when the
                // video starts playing
                Log.d(TAG, "Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed - this can occur during the video
                // by closing the app, or closing the full screen
                Log.d(TAG, "Rewarded video ad closed!");
                if(adsCallBack!=null){
                    adsCallBack.onAdClosed();
                }
            }
        });

        // The result arrives in the listener; nothing is shown until showVideoAd is called.
        videoAd.loadAd();
    }

    public static void showBannerAd(){
        if (bannerAdView != null) {
        }
    }
    /**
     * Shows the latest rewarded video; if no load call has been made yet, it returns quietly.
     */
    public static void showVideoAd(){
        if (videoAd != null) {
            videoAd.show();
        }
    }

    public static void showInsertAd() {
        if(interstAd!=null){
            interstAd.show();
        }
    }

    /**
     * Call from the host activity's onDestroy to release the banner, rectangle, interstitial and
     * video.
     */
    public static void onDestroy(){

        // Each of the four kinds is destroyed independently, so whichever ones have been created
        // are released.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        if (rectangleAdView != null) {
            rectangleAdView.destroy();
        }

        if(interstAd!=null){
            interstAd.destroy();
        }

        if(videoAd!=null){
            videoAd.destroy();
        }
    }

}
