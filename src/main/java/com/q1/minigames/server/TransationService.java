package com.q1.minigames.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Relays messages between the ads screen, which registers its Messenger with arg1 10001, and a
 * game client: what the ads screen sends reaches the last client that wrote, and what a client
 * sends (with its replyTo) reaches the ads screen.
 */
public class TransationService extends Service {
    private static final String TAG = "TransationService";
    private Messenger adsScreen;
    private Messenger client;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 10001) {
                adsScreen = msg.replyTo;
                return;
            }
            boolean fromAdsScreen = msg.replyTo != null && msg.replyTo.equals(adsScreen);
            if (!fromAdsScreen && msg.replyTo != null) {
                client = msg.replyTo;
            }
            Messenger target = fromAdsScreen ? client : adsScreen;
            if (target != null) {
                try {
                    target.send(Message.obtain(msg));
                } catch (RemoteException e) {
                    Log.e(TAG, "relay failed", e);
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
