/*
 * Fetches an ad list through HttpManager.requestAd and passes each entry to the network wrapper
 * that its source number selects. The params "type" value (0 banner, 1 insert, 2 video) decides
 * which load method runs. Three static slot fields record which network has a loaded ad for each
 * kind. loadAds resets the slot for the requested type through initChannel before loading,
 * AdmobGoogle fills it on a successful load, and showAds reads it to pick the network to show. So
 * a kind's show only reaches a network after a load for that kind has succeeded. The lifecycle
 * methods forward only to AdmobGoogle.
 */
package com.quasavan.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quasavan.lib.Manger.HttpManager;
import com.quasavan.lib.bean.AdMsg;
import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.callback.HttpCallBack;
import com.quasavan.lib.utils.LogUtil;

import java.util.HashMap;

public class AdManger {
	private static final String TAG = "AdManger";
	public static final int GOOGLE_ADS = 1;
	public static final int FACEBOOK_ADS = 2;
	public static final int LOVIN_ADS = 3;
	public static final int UNITY_ADS = 4;
	/**
	 * These three slots hold -1 when no network has claimed that ad kind since the last reset, or
	 * else one of the source constants above. The show methods switch on them.
	 */
	public static int loadBannerAds = -1;
	public static int loadInsertAds = -1;
	public static int loadVedioAds = -1;
	/**
	 * Set by each loadAds call and used by showInsert to post the Google interstitial show onto
	 * the UI thread.
	 */
	private static Activity act ;

	


	public static void init(Activity context){


	}
	public static void loadAds(final Activity activity, final FrameLayout bannerView, final HashMap<String, Object> params, final AdsCallBack adsCallBack){
		act = activity;
		HttpManager.requestAd(params, new HttpCallBack() {
			@Override
			public void onSuccess(String code, String msg, String data) {
				LogUtil.d(TAG, "code="+code+", data="+data);
				JsonParser parser = new JsonParser();
				// The response data must be a JSON array. An empty array returns here before
				// initChannel, so the slot left by the previous round stays in place.
				JsonArray jsonArray = parser.parse(data).getAsJsonArray();
				if (jsonArray.size()<1){
					return;
				}
				int type = (int) params.get("type");
				// Resetting before any entry loads lets whichever network loads first in this
				// round claim the slot.
				initChannel(type);
				LogUtil.d(TAG, ""+jsonArray.get(0).toString());
				 // Every entry is loaded by the network its source names; unknown sources are
				 // logged and skipped.
				 for (int i = 0; i < jsonArray.size(); i++) {
					AdMsg adMsg = new Gson().fromJson(jsonArray.get(i), AdMsg.class);
                     int ads_source = adMsg.getSource();
					switch(ads_source){
						case GOOGLE_ADS :
							loadGoogleAd(activity,bannerView, adMsg, type,adsCallBack);
							break;
						case FACEBOOK_ADS :
							loadFaceBookAd(activity, bannerView, adMsg.getAd_id(), type, adsCallBack);
							break;
						case LOVIN_ADS :
							loadLovinAd(activity, bannerView, type, adsCallBack);
							break;
						default:
							LogUtil.e(TAG, "ad source is "+ads_source+", error");
							break;
					}
			    }
			}
			@Override
			public void onFail(String code, String msg) {
				LogUtil.e(TAG, "code="+code+", desc="+msg);
				if (adsCallBack  != null) {
					// A failed request reports error code 0 and does not touch any slot.
					adsCallBack.onAdError(0, msg);
				}
			}
		});
	}
	// type: 0 banner, 1 insert, 2 video
	public static void showAds(int type){
		LogUtil.d(TAG, "loadBannerAds:"+loadBannerAds+", loadInsertAds:"+loadInsertAds+", loadVedioAds:"+loadVedioAds);
		// Type values other than 0, 1 and 2 only produce the log line above.
		switch(type){
		case 0:
			showBanner();
			break;
		case 1:
			showInsert();
			break;
		case 2:
			showVedio();
			break;
		}
	}
	private static void showBanner(){
		switch(loadBannerAds){
		case GOOGLE_ADS:
			AdmobGoogle.showBannerAd();
			break;
		}
	}
	private static void showInsert(){
		switch(loadInsertAds){
		case GOOGLE_ADS:
			// Only the Google interstitial show is posted to the UI thread. The other networks'
			// show methods are called on the current thread.
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AdmobGoogle.showInsertAd();
				}
			});

			break;
		case FACEBOOK_ADS:
			AdFaceBook.showInsertAd();
			break;
		case LOVIN_ADS:
			AdLovin.showInsertAd();
			break;
		}
	}
	private static void showVedio(){
		switch(loadVedioAds){
		case GOOGLE_ADS:
			AdmobGoogle.showVideoAd();
			break;
		}
	}
	//加载广告

	private static void loadGoogleAd(final Activity activity, final FrameLayout bannerView, AdMsg adMsg, int adsType, final AdsCallBack adsCallBack) {
		// Every Google entry initializes MobileAds with its own app id, which also rebuilds the
		// shared AdRequest that the load below uses.
		String appId = adMsg.getApp_id();
		AdmobGoogle.initGoogleAd(activity, appId);
		final String adID = adMsg.getAd_id();
		LogUtil.d(TAG, "bannerId:"+adID);
		switch(adsType){
			case 0:
				// Passing 0 places the banner at the bottom centre, because loadBannerAd uses top
				// gravity only when this value is 1.
				AdmobGoogle.loadBannerAd(activity,bannerView, adID, 0,adsCallBack);

				break;
			case 1:
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdmobGoogle.loadInsertAd(activity, adID,adsCallBack);
					}
				});

				break;
			case 2:
				AdmobGoogle.loadVideoAd(activity, adID,adsCallBack);
				break;
		}
	}
	private static void loadFaceBookAd(final Activity activity, final FrameLayout bannerView, final String adId, final int adsType,
									   final AdsCallBack adsCallBack ){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (adsType){
					case 0 :
						AdFaceBook.loadBannerAd(activity, bannerView, adId, adsCallBack);
						break;
					case 1:
						AdFaceBook.loadInsertAd(activity, adId, adsCallBack);
						break;

				}
			}
		});
	}

	/**
	 * Only the banner load is posted to the UI thread. The insert and video loads run on the
	 * calling thread.
	 */
	private static void loadLovinAd(final Activity activity, final FrameLayout bannerView, final int adsType, final AdsCallBack adsCallBack) {
		switch (adsType){
			case 0 :
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdLovin.loadBannerAd(activity, bannerView, adsCallBack);
					}
				});

				break;
			case 1 :
				AdLovin.loadInsertAd(activity, adsCallBack);
				break;
			case 2 :
				AdLovin.loadVideoAd(activity, adsCallBack);
				break;
		}

	}

	/**
	 * These forward only to AdmobGoogle, which pauses, resumes or destroys just its rewarded video
	 * instance.
	 */
	public static void onResume(Activity activity){
		AdmobGoogle.onResume(activity);

	}
	public static void onPause(Activity activity){
		AdmobGoogle.onPause(activity);
	}
	public static void onDestroy(Activity activity){
		AdmobGoogle.onDestroy(activity);
	}
	/**
	 * A type outside 0 to 2 leaves all three slots unchanged.
	 */
	private  static void initChannel(int type){
		switch (type){
			case 0:
				loadBannerAds = -1;
				break;
			case 1:
				loadInsertAds = -1;
				break;
			case 2:
				loadVedioAds = -1;
				break;
		}
	}

}
