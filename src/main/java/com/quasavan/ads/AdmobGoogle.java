/*
 * Wraps the Google Mobile Ads SDK for banner, interstitial and rewarded video ads, keeping one
 * current instance of each in static fields. initGoogleAd must run before any load, because every
 * load passes the shared adRequest it builds. Each load installs a listener that relays SDK events
 * to the optional AdsCallBack. On a successful load, that listener also sets AdManger's matching
 * slot to GOOGLE_ADS if the slot is still -1. Banners use two references, so a newly created view
 * replaces the displayed one only after it has loaded. The show methods check the SDK's loaded
 * state first, and the lifecycle methods act only on the video ad.
 */
package com.quasavan.ads;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.utils.LogUtil;

public class AdmobGoogle {
	private static final String TAG = "AdmobGoogle";
	/**
	 * Null until initGoogleAd runs. Each later initGoogleAd call replaces it for all subsequent
	 * loads.
	 */
	private static AdRequest adRequest;
	private static RewardedVideoAd videoAd;
	private static InterstitialAd interstAd;
	/**
	 * banner is the view currently shown in the container. loadingBanner is the view most recently
	 * created by loadBannerAd, and it is the same object as banner once that view has loaded.
	 */
	private static AdView banner;
	private static AdView loadingBanner;
	private static FrameLayout bannerLayout ;
	private static Activity act;

	public static void initGoogleAd(Activity activity, String appId){
		LogUtil.d(TAG, "appId:"+appId);
		MobileAds.initialize(activity, appId);
		adRequest = new AdRequest.Builder()
				.build();
	}
	public static void loadVideoAd(Activity activity, String adId , @Nullable final AdsCallBack adsCallBack){
		// Each call fetches the SDK's rewarded instance and sets a new listener on it. So events
		// go to the callback given in the latest call.
		videoAd = MobileAds.getRewardedVideoAdInstance(activity);
		videoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewardedVideoAdLoaded() {
				LogUtil.d(TAG, "google video ad loaded");
				if (adsCallBack != null){
					adsCallBack.onAdLoaded();
				}
				// The slot is claimed only while it is -1, so a value already set since AdManger's
				// last reset is kept.
				if (AdManger.loadVedioAds==-1){
					AdManger.loadVedioAds = AdManger.GOOGLE_ADS;
				}
			}

			@Override
			public void onRewardedVideoAdOpened() {
				LogUtil.d(TAG, "google video ad opened");
				if (adsCallBack != null){
					adsCallBack.onAdOpened();
				}
			}

			@Override
			public void onRewardedVideoStarted() {
				LogUtil.d(TAG, "google video ad started");

			}

			@Override
			public void onRewardedVideoAdClosed() {
				LogUtil.d(TAG, "google video ad closed");
				if (adsCallBack != null){
					adsCallBack.onAdClosed();
				}
			}

			@Override
			public void onRewarded(RewardItem rewardItem) {
				LogUtil.d(TAG, "google video ad rewarded");
				if (adsCallBack != null){
					adsCallBack.onVideoRewarded();
				}
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
				LogUtil.d(TAG, "google video ad left application");
				if (adsCallBack != null){
					adsCallBack.onAdLeftApplication();
				}
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int i) {
				LogUtil.e(TAG, "google video ad failed to load:"+i);
				if (adsCallBack != null){
					// The SDK error code is passed through unchanged as the first argument.
					adsCallBack.onAdError(i, "video ad failed to load");
				}
			}

			@Override
			public void onRewardedVideoCompleted() {
				LogUtil.d(TAG, "google video ad completed");

			}
		});
		videoAd.loadAd(adId, adRequest);
	}
	public static void loadInsertAd(Activity activity, String adId, @Nullable final AdsCallBack adsCallBack){
		// Each call creates a fresh interstitial and replaces interstAd, so showInsertAd only ever
		// sees the latest one.
		interstAd = new InterstitialAd(activity);
		interstAd.setAdUnitId(adId);
		interstAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				LogUtil.d(TAG, "google insert ad loaded");
				if (adsCallBack != null){
					adsCallBack.onAdLoaded();
				}
				if (AdManger.loadInsertAds==-1){
					AdManger.loadInsertAds = AdManger.GOOGLE_ADS;
				}
			}

			@Override
			public void onAdFailedToLoad(int i) {
				LogUtil.e(TAG, "google insert ad failed to load:"+i);
				if (adsCallBack != null){
					adsCallBack.onAdError(i,"insert ad failed to load");
				}
			}

			@Override
			public void onAdOpened() {
				LogUtil.d(TAG, "google insert ad opened");
				if (adsCallBack != null){
					adsCallBack.onAdOpened();
				}
			}

			@Override
			public void onAdLeftApplication() {
				LogUtil.d(TAG, "google insert ad left application");
				if (adsCallBack != null){
					adsCallBack.onAdLeftApplication();
				}
			}

			@Override
			public void onAdClosed() {
				LogUtil.d(TAG, "google insert ad closed");
				if (adsCallBack != null){
					adsCallBack.onAdClosed();
				}
			}
		});
		interstAd.loadAd(adRequest);
	}
	/**
	 * n chooses placement: exactly 1 gives top centre, and any other value gives bottom centre.
	 * For example, AdManger passes 0, giving Gravity.BOTTOM | CENTER_HORIZONTAL.
	 */
	public static void loadBannerAd(final Activity act, final FrameLayout bannerView, String adId,  double n, @Nullable final AdsCallBack adsCallBack){
		LogUtil.d(TAG, "bannerId:"+adId);
		bannerLayout = bannerView;
		loadingBanner = new AdView(act);
		// The listener closes over this local copy, so it keeps referring to its own view even
		// after a later call reassigns loadingBanner.
		final AdView loading = loadingBanner;
		AdmobGoogle.act = act;
		// The banner wraps its content, so the gravity set below positions it within the
		// FrameLayout container.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if(n==1){
			lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		}else {
			lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		}
		loadingBanner.setLayoutParams(lp);
		loadingBanner.setAdSize(AdSize.BANNER);
		loadingBanner.setAdUnitId(adId);
		loadingBanner.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				LogUtil.d(TAG, "google banner ad loaded");
				if (adsCallBack != null){
					adsCallBack.onAdLoaded();
				}
				// Swap order: clear the container, destroy the displayed banner unless it is this
				// view refreshing, then add this view and make it current. banner is the displayed
				// view; loading is the one this listener belongs to.
				bannerView.removeAllViews();
				if (banner != null && banner != loading) {
					//移除旧广告
					banner.destroy();
					banner=null;
				}
				// removeAllViews has already detached the view, so re-adding the same view on a
				// refresh does not fail because the child already has a parent. The container ends
				// up holding exactly this one banner.
				bannerView.addView(loading);
				banner = loading;
				if (AdManger.loadBannerAds==-1){
					AdManger.loadBannerAds = AdManger.GOOGLE_ADS;
				}
			}

			@Override
			public void onAdFailedToLoad(int i) {
				LogUtil.e(TAG, "google banner ad failed to load:"+i);
				if (adsCallBack != null){
					adsCallBack.onAdError(i, "banner ad failed to load");
				}
				// A view that never became the displayed banner is destroyed on failure. If the
				// displayed banner fails to refresh, it stays on screen.
				if (loading != banner){
					loading.destroy();
					loadingBanner = null;
				}

			}

			@Override
			public void onAdOpened() {
				LogUtil.d(TAG, "google banner ad opened");
				if (adsCallBack != null){
					adsCallBack.onAdOpened();
				}

			}

			@Override
			public void onAdLeftApplication() {
				LogUtil.d(TAG, "google banner ad left application");
				if (adsCallBack != null){
					adsCallBack.onAdLeftApplication();
				}

			}

			@Override
			public void onAdClosed() {
				LogUtil.d(TAG, "google banner ad closed");
				if (adsCallBack != null){
					adsCallBack.onAdClosed();
				}

			}
		});
		LogUtil.d(TAG, "1");


		// The runnable reads loadingBanner when it runs, not when it is posted, so it loads
		// whichever view was assigned last.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingBanner.loadAd(adRequest);
			}
		});

	}
	public static void showBannerAd(){
		if(bannerLayout == null){
			LogUtil.d(TAG, "bannerLayout == null");

		}else {
			if(banner == null){
				LogUtil.d(TAG, "banner == null");

			}
		}
	}
	public static void  showInsertAd(){
		// The ad is shown only when the SDK reports it loaded; otherwise only the error is logged.
		if (interstAd != null && interstAd.isLoaded()) {
			LogUtil.d(TAG, "Insert ad is show");
			interstAd.show();
		}else{
			LogUtil.e(TAG, "Insert ad load error,please call loadInsertAd(Activity activity, String adId) first");
		}
	}
	public static void showVideoAd(){
		// Same guard as the interstitial: showing needs a loaded ad from a prior loadVideoAd.
		if (videoAd != null && videoAd.isLoaded()) {
			LogUtil.d(TAG, "Video ad is show");
			videoAd.show();
		}else{
			LogUtil.e(TAG, "Video ad load error,please call loadVideoAd(Activity activity, String adId) first");
		}
	}
	/**
	 * Only the rewarded video takes part in the lifecycle. Banner and interstitial views are not
	 * paused or destroyed here.
	 */
	public static void onResume(Activity activity){
		if (videoAd != null){
			videoAd.resume(activity);
		}
	}
	public static void onPause(Activity activity){
		if (videoAd != null){
			videoAd.pause(activity);
		}

	}
	public static void onDestroy(Activity activity){
		if (videoAd != null){
			videoAd.destroy(activity);
		}

	}

}
