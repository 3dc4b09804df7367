/* Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** The error code of a load whose ad unit id is empty. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Ad events reach their listeners later, on the main thread, as the SDK's do. */
    static void later(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
