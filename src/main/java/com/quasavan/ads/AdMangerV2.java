/*
 * Fetches an ordered list of ad entries from the server and tries them one after another as a
 * waterfall, for banner or interstitial requests, stopping at the first source that loads. request
 * parses the server reply and starts requestBanner or requestInsert. Each of these wraps the
 * caller's AdsCallBack so that a load error advances a static index and retries with the next
 * entry. All state is static and shared across calls: pending flags, indices, the game id and the
 * channel labels. present shows the interstitial whose source was recorded by the last successful
 * load, and step reports request, result and show events back to the server.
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
import java.util.List;

public class AdMangerV2 {

    private static boolean bannerPendingRequest; //标示是否之前要求了banner
    private static boolean insertPendingRequest; //标示是否之前要求了插屏
    private static final String TAG = "AdMangerV2";
    private static String gameId;
    private static String bannerChannel = "";
    private static String insertChannel = "";

    /**
     * Holds the source constant of the interstitial that last loaded, and present reads it. -1
     * means none has loaded, and it is set back to -1 when a new interstitial waterfall starts.
     */
    public static int loadInsertAds = -1;
    public static int loadVedioAds = -1;
    public static int loadBannerAds = -1;

    private static List<String> mAdList;

    public static final int GOOGLE_ADS = 1;
    public static final int FACEBOOK_ADS = 2;
    public static final int LOVIN_ADS = 3;
    public static final int UNITY_ADS = 4;

    public interface ADListener {
        void onADReady();
    }

    private static ADListener mADCallback;

    /**
     * These are positions in the current server list for each waterfall, and each is reset to 0
     * when its waterfall starts.
     */
    private static int insertIndex = 0;
    private static int videoIndex = 0;
    private static int bannerIndex = 0;

    /**
     * params must carry an Integer under "type" (0 banner, 1 interstitial, 2 video) and may carry
     * "gameid". The caller's adsCallBack gets onAdError when the HTTP request fails, or when the
     * last entry of a waterfall fails.
     */
    public static void request(final Activity activity, final FrameLayout bannerView, final HashMap<String, Object> params, final AdsCallBack adsCallBack) {
        HttpManager.requestAd(params, new HttpCallBack() {
            @Override
            public void onSuccess(String code, String desc, String data) {
                LogUtil.d(TAG, "code=" + code + ", data=" + data);
                // The reply data must be a JSON array of ad entries; an empty array returns
                // without notifying adsCallBack.
                final JsonArray jsonArray = new JsonParser().parse(data).getAsJsonArray();
                if (jsonArray.size() < 1) {
                    return;
                }
                // This is an unboxing cast, so a missing or non-Integer "type" throws here.
                int type = (int) params.get("type");
                // String.valueOf(null) yields "null", so a missing gameid is replaced by an empty
                // string on the next lines.
                gameId = String.valueOf(params.get("gameid"));
                if (params.get("gameid") == null) {
                    gameId = "";
                }
                switch (type) {
                    case 0://banner广告
                        // While a banner waterfall is pending, a new request is dropped and the
                        // running waterfall keeps its index.
                        if (bannerPendingRequest) {
                            return;
                        }
                        bannerIndex = 0;
                        bannerPendingRequest = true;
                        requestBanner(activity, bannerView, jsonArray, adsCallBack);
                        break;
                    case 1://插屏广告
                        if (insertPendingRequest) {
                            return;
                        }
                        // Unlike the banner case, this also clears loadInsertAds, so present shows
                        // no interstitial until an entry of the new list loads.
                        insertIndex = 0;
                        loadInsertAds = -1;
                        insertPendingRequest = true;
                        requestInsert(activity, jsonArray, adsCallBack);
                        break;
                    case 2://视频广告
                        videoIndex = 0;
                        requestVedio(jsonArray);
                        break;
                }
            }

            @Override
            public void onFail(String code, String desc) {
                LogUtil.e(TAG, "code=" + code + ", desc=" + desc);
                if (adsCallBack != null) {
                    adsCallBack.onAdError(0, desc);
                }
            }
        });
    }

    private static void requestVedio(final JsonArray jsonArray) {

    }

    /**
     * Loads the entry at insertIndex. The index stays in range because request starts it at 0 on a
     * non-empty array, and onAdError recurses only while the incremented index is below the size.
     * Example with three entries: failures at 0 and 1 move on to 1 and 2. A failure at 2 makes the
     * index 3, so the caller gets onAdError and the pending flag is cleared.
     */
    private static void requestInsert(final Activity activity, final JsonArray jsonArray, final AdsCallBack adsCallBack) {
        LogUtil.d(TAG, "requestBanner:" + insertIndex);
        AdMsg msg = new Gson().fromJson(jsonArray.get(insertIndex), AdMsg.class);
        String ad_id = msg.getAd_id();
        final int channelType = msg.getSource();

        // Wraps the caller's callback. A success ends the waterfall and records the source for
        // present, while a failure moves to the next entry.
        AdsCallBack callback = new AdsCallBack() {
            @Override
            public void onAdLoaded() {
                adsCallBack.onAdLoaded();
                insertPendingRequest = false;
                // Records which source holds the loaded interstitial, so present calls the
                // matching show method.
                if (channelType == GOOGLE_ADS) {
                    loadInsertAds = GOOGLE_ADS;
                } else if (channelType == FACEBOOK_ADS) {
                    loadInsertAds = FACEBOOK_ADS;
                } else if (channelType == LOVIN_ADS) {
                    loadInsertAds = LOVIN_ADS;
                } else if (channelType == UNITY_ADS) {
                    loadInsertAds = UNITY_ADS;
                    LogUtil.e(TAG, "ad source is " + channelType + ", error");
                }
                // A success is reported with the value 999; a failure is reported with its error
                // code.
                step("AdRes", gameId, insertChannel, "inter", "" + 999);
            }

            @Override
            public void onAdError(int errorCode, String errorMsg) {
                LogUtil.d(TAG, "onAdError:" + insertIndex + "|" + jsonArray.size());
                step("AdRes", gameId, insertChannel, "inter", "" + errorCode);
                insertIndex++;
                if (insertIndex >= jsonArray.size()) {
                    adsCallBack.onAdError(errorCode, errorMsg);
                    insertPendingRequest = false;
                } else {
                    requestInsert(activity, jsonArray, adsCallBack);
                }
            }

            @Override
            public void onAdOpened() {
                adsCallBack.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                adsCallBack.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                adsCallBack.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onBannerShow() {

            }

            @Override
            public void onVideoRewarded() {

            }
        };
        // Each branch starts the load with the wrapper callback and sets the channel label used in
        // the reported events.
        if (channelType == GOOGLE_ADS) {
            AdmobGoogle.initGoogleAd(activity, msg.getApp_id());
            AdmobGoogle.loadInsertAd(activity, ad_id, callback);
            insertChannel = "gp";
        } else if (channelType == FACEBOOK_ADS) {
            AdFaceBook.loadInsertAd(activity, ad_id, callback);
            insertChannel = "fb";
        } else if (channelType == LOVIN_ADS) {
            AdLovin.loadInsertAd(activity, callback);
            insertChannel = "al";
        } else if (channelType == UNITY_ADS) {
            AdUnity.init(activity, msg.getApp_id(), 1, ad_id, callback);
            insertChannel = "ua";
        } else {
            LogUtil.e(TAG, "ad source is " + channelType + ", error");
            insertChannel = "other";
        }
        // The AdReq report goes out after the load call and the channel label are set. An unknown
        // source then fails like a load, so the waterfall goes on.
        step("AdReq", gameId, insertChannel, "inter", "");
        if ("other".equals(insertChannel)) {
            callback.onAdError(0, "ad source is " + channelType + ", error");
        }
    }

    private static void requestBanner(final Activity activity, final FrameLayout bannerView, final JsonArray jsonArray, final AdsCallBack adsCallBack) {
        LogUtil.d(TAG, "requestBanner:" + bannerIndex);
        // This is the same waterfall as requestInsert, driven by bannerIndex and
        // bannerPendingRequest.
        AdMsg msg = new Gson().fromJson(jsonArray.get(bannerIndex), AdMsg.class);
        String ad_id = msg.getAd_id();
        int source = msg.getSource();
        AdsCallBack callback = new AdsCallBack() {
            @Override
            public void onAdLoaded() {
                adsCallBack.onAdLoaded();
                bannerPendingRequest = false;
                step("AdRes", gameId, bannerChannel, "banner", "" + 999);
            }

            @Override
            public void onAdError(int errorCode, String errorMsg) {
                // Reports the failure and advances. Then it either retries the next entry or, past
                // the last one, gives up and clears the pending flag so a later request can start.
                step("AdRes", gameId, bannerChannel, "banner", "" + errorCode);
                bannerIndex++;
                if (bannerIndex >= jsonArray.size()) {
                    adsCallBack.onAdError(errorCode, errorMsg);
                    bannerPendingRequest = false;
                } else {
                    requestBanner(activity, bannerView, jsonArray, adsCallBack);
                }
            }

            @Override
            public void onAdOpened() {
                adsCallBack.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                adsCallBack.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                adsCallBack.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onBannerShow() {
                // The banner show event is reported from the load callback, since present handles
                // only interstitials.
                step("AdShow", gameId, bannerChannel, "banner", "");
            }

            @Override
            public void onVideoRewarded() {

            }
        };
        // Only three sources have banner loaders here. Any other source, including UNITY_ADS,
        // takes the else branch, is labeled "other" and is skipped as a failure below.
        if (source == GOOGLE_ADS) {
            AdmobGoogle.initGoogleAd(activity, msg.getApp_id());
            AdmobGoogle.loadBannerAd(activity, bannerView, ad_id, 0, callback);
            bannerChannel = "gp";
        } else if (source == FACEBOOK_ADS) {
            AdFaceBook.loadBannerAd(activity, bannerView, ad_id, callback);
            bannerChannel = "fb";
        } else if (source == LOVIN_ADS) {
            AdLovin.loadBannerAd(activity, bannerView, callback);
            bannerChannel = "al";
        } else {
            LogUtil.e(TAG, "ad source is " + source + ", error");
            bannerChannel = "other";
        }
        step("AdReq", gameId, bannerChannel, "banner", "");
        if ("other".equals(bannerChannel)) {
            callback.onAdError(0, "ad source is " + source + ", error");
        }
    }

    /**
     * Only type 1 does anything, and loadInsertAds picks the show method. With no recorded source,
     * the default branch shows nothing, but the AdShow event is still reported with an empty
     * channel.
     */
    public static void present(Activity activity, int type) {
        LogUtil.d(TAG, "type:" + type + ", loadInsertAds:" + loadInsertAds);
        if (type == 1) {
            String channel = "";
            switch (loadInsertAds) {
                case GOOGLE_ADS:
                    AdmobGoogle.showInsertAd(activity);
                    channel = "gp";
                    break;
                case FACEBOOK_ADS:
                    AdFaceBook.showInsertAd();
                    channel = "fb";
                    break;
                case LOVIN_ADS:
                    AdLovin.showInsertAd();
                    channel = "al";
                    break;
                case UNITY_ADS:
                    AdUnity.show(1);
                    channel = "ua";
                    break;
                default:
                    break;
            }
            step("AdShow", gameId, channel, "inter", "");
        }
    }

    /**
     * Sends the event report without waiting on it. cid and sid go out empty, v2 is the platform,
     * v3 the channel label, v4 the ad kind and v5 the result value, and the reply is only logged.
     */
    private static void step(String event, String gameId, String channel, String type, String value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cid", "");
        params.put("sid", "");
        params.put("gameid", gameId);
        params.put("event", event);
        params.put("v2", "android");
        params.put("v3", channel);
        params.put("v4", type);
        params.put("v5", value);
        HttpManager.reportStep(params, new HttpCallBack() {
            @Override
            public void onSuccess(String code, String desc, String data) {
                LogUtil.d(TAG, "code=" + code + ", data=" + data);
            }

            @Override
            public void onFail(String code, String desc) {
                LogUtil.e(TAG, "code=" + code + ", desc=" + desc);
            }
        });
    }
}
