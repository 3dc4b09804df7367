/*
 * Wraps the game server, ad manager, the Android share sheet and external storage in static calls
 * for a host app. initialize must run first because it creates the SzglaCache that login and the
 * update check read and write. login and checkUpdate go through HttpManager and turn its string
 * answers into typed callbacks. The update path chains checkUpdate, fetch of the background
 * picture, a version comparison, and then download, which runs fetch and unzip and reports through
 * finish. share and onActivityResult share one static callback: share stores it and the next
 * matching activity result consumes it.
 */
package com.quasavan.pubq1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasavan.ads.AdManger;
import com.quasavan.appservice.DownloadTipsDialog;
import com.quasavan.lib.Manger.HttpManager;
import com.quasavan.lib.bean.UserInfo;
import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.callback.DialogCallBack;
import com.quasavan.lib.callback.HttpCallBack;
import com.quasavan.lib.callback.InitCallBack;
import com.quasavan.lib.callback.LoginCallBack;
import com.quasavan.lib.callback.ShareCallBack;
import com.quasavan.lib.callback.UpdateCallBack;
import com.quasavan.lib.constant.UrlConfig;
import com.quasavan.lib.internal.SzglaCache;
import com.quasavan.lib.utils.FileUtils;
import com.quasavan.lib.utils.HandlerUtil;
import com.quasavan.lib.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The SDK's entry: initialisation, login, game update, ads, share and step reports. Every
 * callback runs on the main thread.
 */
public class GlaSdk {
    private static final String TAG = "GlaSdk";
    /**
     * initialize's second argument for a release build: no debug logs.
     */
    public static final boolean RELEASE = false;
    /**
     * Request code that ties the share sheet's result in onActivityResult back to share.
     */
    private static final int REQUEST_SHARE = 0x6a1;
    /**
     * Prefix of the cache key holding the installed version of a game, e.g. "game_version_5" for
     * game id 5.
     */
    private static final String GAME_VERSION = "game_version_";
    /**
     * Only one share can wait for its result; a second share before the first returns replaces the
     * stored callback.
     */
    private static ShareCallBack shareCallBack;

    /**
     * Sets the debug flag and the cache, then reports success at once, with no network call and no
     * failure path.
     */
    public static void initialize(Activity activity, boolean isDebug, InitCallBack callBack) {
        UrlConfig.ISDEBUG = isDebug;
        SzglaCache.init(activity);
        callBack.onSuccess();
    }

    /**
     * Logs in with the given parameters; loginType 14 logs in again with the stored token. The new
     * token is stored.
     */
    public static void login(Activity activity, HashMap<String, Object> params, final LoginCallBack callBack) {
        // Sends a copy, so adding the token does not change the caller's map.
        HashMap<String, Object> body = new HashMap<>(params);
        // Matches only an Integer 14; a Long 14 or the string "14" sends no token.
        if (Integer.valueOf(14).equals(params.get("loginType"))) {
            body.put("token", SzglaCache.get().getString("login_token"));
        }
        HttpManager.login(body, new HttpCallBack() {
            @Override
            public void onSuccess(String code, String desc, String data) {
                UserInfo userInfo = new Gson().fromJson(data, UserInfo.class);
                SzglaCache cache = SzglaCache.get();
                // The token is committed before the callback, so a later loginType 14 call finds
                // it.
                cache.put("login_token", userInfo.getToken());
                cache.commit();
                callBack.onSuccess(userInfo);
            }

            @Override
            public void onFail(String code, String msg) {
                // The server's code must be a decimal string; a non-numeric code makes parseInt
                // throw NumberFormatException instead of reaching the callback.
                callBack.onfailed(Integer.parseInt(code), msg);
            }
        });
    }

    /**
     * Fire-and-forget: the outcome goes to the log only and the caller gets no callback.
     */
    public static void reportStep(HashMap<String, Object> params) {
        HttpManager.reportStep(params, new HttpCallBack() {
            @Override
            public void onSuccess(String code, String desc, String data) {
                LogUtil.d(TAG, "step reported: " + desc);
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.e(TAG, "step report failed: " + msg);
            }
        });
    }

    public static void loadAds(Activity activity, FrameLayout bannerView, Map<String, Object> params, AdsCallBack callBack) {
        // The ad manager gets its own copy of the parameters, so it needs a HashMap even when the
        // caller passes another Map.
        AdManger.loadAds(activity, bannerView, new HashMap<>(params), callBack);
    }

    public static void showAds(int type) {
        AdManger.showAds(type);
    }

    public static void showAds(Activity activity, int type) {
        AdManger.showAds(type);
    }

    public static void onResume(Activity activity) {
        AdManger.onResume(activity);
    }

    public static void onPause(Activity activity) {
        AdManger.onPause(activity);
    }

    /**
     * Type 200 shares the link "url" with its "quote", type 201 the Bitmap "image", through
     * Android's share sheet; onActivityResult hands its result to the callback.
     */
    public static void share(Activity activity, HashMap<String, Object> params, ShareCallBack callBack) {
        Intent send = new Intent(Intent.ACTION_SEND);
        Object type = params.get("type");
        Object image = params.get("image");
        if (Integer.valueOf(200).equals(type)) {
            Object quote = params.get("quote");
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, (quote == null ? "" : quote + " ") + params.get("url"));
        } else if (Integer.valueOf(201).equals(type) && image instanceof Bitmap) {
            // Uses one fixed file, so each image share overwrites the previous picture.
            File file = new File(Environment.getExternalStorageDirectory(), "quasavan/share.png");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) image).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // A failed write ends the share here and does not store the callback.
                callBack.onFailed(-1, e.getMessage());
                return;
            }
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        } else {
            // Covers unknown types and a type 201 whose "image" is not a Bitmap.
            callBack.onFailed(-1, "nothing to share");
            return;
        }
        // Stored only after every failure path has returned, so onActivityResult never answers a
        // share that failed before the sheet opened.
        shareCallBack = callBack;
        // Passing a null title to createChooser leaves the sheet's heading to the system.
        activity.startActivityForResult(Intent.createChooser(send, null), REQUEST_SHARE);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or arriving with no pending share, are ignored.
        if (requestCode == REQUEST_SHARE && shareCallBack != null) {
            ShareCallBack callBack = shareCallBack;
            // Cleared before the call, so a repeated result cannot answer the same share twice.
            shareCallBack = null;
            // Any code other than RESULT_OK, including RESULT_CANCELED, counts as cancellation.
            if (resultCode == Activity.RESULT_OK) {
                callBack.onSuccess("");
            } else {
                callBack.onCancel();
            }
        }
    }

    /**
     * Asks the server for the game's latest version. Its background picture goes to onExtral as
     * "bgpath". A version other than the installed one, or missing files, is downloaded into
     * external storage quasavan/gameId/ and unpacked.
     */
    public static void checkUpdate(final Activity activity, final String gameId, String version, final UpdateCallBack callBack) {
        // For game id "5" this is <external storage>/quasavan/5, which holds bg.png, the unpacked
        // game and, while it downloads, game.zip.
        final File dir = new File(Environment.getExternalStorageDirectory(), "quasavan/" + gameId);
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameid", gameId);
        // The server gets the caller's version, but the install decision below uses the version
        // stored in the cache.
        params.put("version", version);
        HttpManager.checkUpdate(params, new HttpCallBack() {
            @Override
            public void onSuccess(String code, String desc, String data) {
                // The answer must hold "bg", "version", and for a download also "url" and "size";
                // a missing field makes get return null and the chained call throw.
                final JsonObject game = JsonParser.parseString(data).getAsJsonObject();
                HandlerUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final HashMap<String, Object> extra = new HashMap<>();
                        File bg = new File(dir, "bg.png");
                        try {
                            // A fresh, never-set flag with no dialog, so this download cannot be
                            // cancelled and shows no progress.
                            fetch(game.get("bg").getAsString(), bg, null, new AtomicBoolean());
                            extra.put("bgpath", bg.getPath());
                        } catch (IOException e) {
                            // A failed background download is only logged: "bgpath" is left out
                            // and the update check goes on.
                            LogUtil.e(TAG, "background picture: " + e.getMessage());
                        }
                        HttpManager.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // onExtral always comes first, before isLast, onFinshZip, onFailed
                                // or onCancel.
                                callBack.onExtral(extra);
                                String latest = game.get("version").getAsString();
                                // The game counts as current only when the stored version equals
                                // the server's and index.html is present. A matching version with
                                // a deleted folder is downloaded again, and so is any difference,
                                // including a lower server version.
                                if (latest.equals(SzglaCache.get().getString(GAME_VERSION + gameId))
                                        && new File(dir, "index.html").exists()) {
                                    callBack.isLast(index(dir));
                                } else {
                                    download(activity, game, dir, gameId, callBack);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(String code, String msg) {
                callBack.onFailed(Integer.parseInt(code), msg);
            }
        });
    }

    private static String index(File dir) {
        return "file://" + new File(dir, "index.html").getPath();
    }

    /**
     * Shows a dialog with the download size, downloads and unpacks the game, records its version,
     * and reports through finish. A cancel produces only onCancel.
     */
    private static void download(Activity activity, final JsonObject game, final File dir, final String gameId, final UpdateCallBack callBack) {
        final AtomicBoolean cancelled = new AtomicBoolean();
        final DownloadTipsDialog dialog = new DownloadTipsDialog(activity,
                FileUtils.friendlyFileSize(game.get("size").getAsLong()), new DialogCallBack() {
            @Override
            public void onCancel() {
                // The flag only stops fetch at its next chunk; onCancel is called right away, not
                // when the download actually stops.
                cancelled.set(true);
                callBack.onCancel();
            }
        });
        dialog.show();
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File zip = new File(dir, "game.zip");
                try {
                    // false means the user cancelled: unzip, the version record and finish are all
                    // skipped, so no second callback follows onCancel.
                    if (!fetch(game.get("url").getAsString(), zip, dialog, cancelled)) {
                        return;
                    }
                    // Files are unpacked over the existing folder; files from an older version
                    // that the new archive does not contain stay in place.
                    unzip(zip, dir);
                    SzglaCache cache = SzglaCache.get();
                    // The version is recorded only after a complete unpack, so an interrupted
                    // update is detected and downloaded again on the next check.
                    cache.put(GAME_VERSION + gameId, game.get("version").getAsString());
                    cache.commit();
                    finish(dialog, null, callBack, dir);
                } catch (IOException e) {
                    // A failed download or unpack leaves the stored version unchanged.
                    finish(dialog, e, callBack, dir);
                } finally {
                    // The archive is removed after success, failure and cancellation alike.
                    zip.delete();
                }
            }
        });
    }

    /**
     * Closes the download dialog and reports either the index page or the IO error with code -1,
     * in one runnable handed to HttpManager.runOnMain.
     */
    private static void finish(final DownloadTipsDialog dialog, final IOException error, final UpdateCallBack callBack, final File dir) {
        HttpManager.runOnMain(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (error == null) {
                    callBack.onFinshZip(index(dir));
                } else {
                    callBack.onFailed(-1, error.getMessage());
                }
            }
        });
    }

    /**
     * Downloads url into file, showing progress and speed on the dialog when there is one; returns
     * false when cancelled is set before the end.
     */
    private static boolean fetch(String url, File file, final DownloadTipsDialog dialog, AtomicBoolean cancelled) throws IOException {
        // Creates the target folder first, because FileOutputStream does not create missing
        // directories.
        file.getParentFile().mkdirs();
        // The try-with-resources closes the response, the stream and the file on every exit,
        // including the early return on cancel.
        try (okhttp3.Response response = HttpManager.open(url, null);
             InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(file)) {
            // contentLength is -1 when the server sends no length; progress then stays 0 and the
            // done == total test never holds.
            long total = response.body().contentLength();
            long done = 0;
            long start = SystemClock.elapsedRealtime();
            // Time of the last dialog update, used to limit updates to one per 100 ms.
            long shown = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (cancelled.get()) {
                    // The chunk read after a cancel is not written, and the partial file stays on
                    // disk for the caller to handle.
                    return false;
                }
                out.write(buffer, 0, n);
                done += n;
                long now = SystemClock.elapsedRealtime();
                // The final chunk always updates the dialog when the length is known, so it ends
                // at 100 even when the last update was less than 100 ms ago.
                if (dialog != null && (now - shown >= 100 || done == total)) {
                    shown = now;
                    // Integer percentage, e.g. 2,500,000 of 10,000,000 bytes gives 25. The
                    // multiplication is done on longs, so done * 100 does not overflow for large
                    // files.
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Average bytes per second since the start; for example 500,000 bytes after
                    // 250 ms gives 2,000,000. Math.max keeps the divisor at least 1 ms on the
                    // first chunk.
                    final String speed = FileUtils.friendlySpeed(done * 1000.0 / Math.max(1, now - start));
                    // progress and speed are final copies, so each runnable shows the values from
                    // the moment it was posted.
                    HttpManager.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            dialog.update(progress, speed);
                        }
                    });
                }
            }
        }
        // Reached only when the stream ended without a cancel.
        return true;
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Each entry name is resolved against dir, so the archive's folder layout is
                // reproduced under the game folder.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // An archive may list files without listing their folders, so each file creates
                // its parent.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // For a ZipInputStream, read returns -1 at the end of the current entry, not
                    // at the end of the archive, so this copies exactly one file.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
