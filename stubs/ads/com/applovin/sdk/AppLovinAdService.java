/* Stand-in for the AppLovin SDK, which is not served here: only the members the app calls. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    /** Every load answers with a new ad, later, on the main thread. */
    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.adReceived(new AppLovinAd() {
                    });
                }
            }
        });
    }
}
