package com.q1.minigames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.activity.PersonalInfoActivity;
import com.q1.minigames.bean.MessageEvent;
import com.q1.minigames.bean.UpDataEvent;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.utils.SharepreferenceUtil;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private GameServer server;
    private ActivityController<H5ShareActivity> controller;
    private H5ShareActivity game;
    private WebView page;
    private H5ShareActivity.JavaScriptMethods bridge;
    /** What the screen sent to the game, in order. */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Host.start also empties the session, so each test logs in from a clean state.
        server = Host.start();
        controller = Robolectric.buildActivity(H5ShareActivity.class, Host.login()).create();
        game = controller.get();
        page = game.findViewById(R.id.webview);
        // The real page must have loaded the game URL that Host.login stored before it was swapped
        // out.
        assertEquals(LoaclCache.getInstance().getGameUrl(), shadowOf(page).getLastLoadedUrl());
        bridge = (H5ShareActivity.JavaScriptMethods) shadowOf(page).getJavascriptInterface("gameClientMessage");
        // Replaced after create but before start and resume, so the resume message msgid 2 state 0
        // is already recorded when the tests begin.
        H5ShareActivity.mWebview = new WebView(game) {
            @Override
            public void loadUrl(String url) {
                // Strips the script wrapper, so each recorded entry is the bare JSON text the
                // screen sent.
                sent.add(url.replace("javascript:NativePlatformMessage('", "").replace("')", ""));
            }
        };
        controller.start().resume().visible();
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's Host.start can bind a fresh port.
        server.stop();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been sent yet.
     */
    private String last() {
        return sent.get(sent.size() - 1);
    }

    private void await(String text) throws InterruptedException {
        // Matches a substring of any message recorded so far, so text that an earlier step already
        // sent passes at once.
        Host.waitFor(() -> sent.stream().anyMatch(m -> m.contains(text)));
    }

    @Test
    public void showsTheAccountAndAnswersTheGame() {
        LoaclCache session = LoaclCache.getInstance();
        assertEquals(session.getNickName(), ((TextView) game.findViewById(R.id.gameUserName)).getText().toString());
        assertEquals(R.drawable.menj, shadowOf(((ImageView) game.findViewById(R.id.tvSex)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.flag_us, shadowOf(((ImageView) game.findViewById(R.id.tvCountry)).getDrawable()).getCreatedFromResId());
        // Right after setUp, the last message is the resume notice.
        assertEquals("{\"msgid\":2,\"state\":0}", last());

        bridge.gameClientMessage("{\"msgid\":0}");
        // A msgid 0 request gets two replies: the account data as msgid 1, reporting platform
        // version 1, followed by the language as msgid 10. The account data is therefore second
        // from the end.
        assertTrue(sent.get(sent.size() - 2).startsWith("{\"msgid\":1,\"errno\":0,\"platformVersion\":1, \"data\":{"));
        assertTrue(sent.get(sent.size() - 2).contains("\"nick_name\":\"" + session.getNickName() + "\""));
        assertEquals("{\"msgid\":10,\"langue\":\"en\"}", last());

        View titleBar = game.findViewById(R.id.title_bar);
        bridge.gameClientMessage("{\"msgid\":5,\"state\":0}");
        // msgid 5 toggles the title bar: state 0 hides it and state 1 shows it.
        assertEquals(View.GONE, titleBar.getVisibility());
        bridge.gameClientMessage("{\"msgid\":5,\"state\":1}");
        assertEquals(View.VISIBLE, titleBar.getVisibility());

        bridge.gameClientMessage("{\"msgid\":6}");
        // The profile screen opens both from the game's msgid 6 and from a tap on the account
        // area.
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        game.findViewById(R.id.tvLayout).performClick();
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksLeaveTheGamePageAndAnUnverifiedPageStaysClosed() {
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, LoaclCache.getInstance().getGameUrl(), null);
        WebResourceRequest link = mock("http://game/other");
        // false leaves the link to the WebView itself; the screen does not call loadUrl for it, so
        // the last loaded URL is still the game's.
        assertFalse(client.shouldOverrideUrlLoading(page, link));
        assertEquals(LoaclCache.getInstance().getGameUrl(), shadowOf(page).getLastLoadedUrl());

        boolean[] proceeded = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        };
        // The certificate is untrusted, and the dialog's positive button must still not call
        // proceed.
        client.onReceivedSslError(page, handler, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("game", "game", "", ""), "https://game/"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything posted to the main looper by the click, so a late proceed would be caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(proceeded[0]);
    }

    private static WebResourceRequest mock(String url) {
        // The proxy answers getUrl and returns null for every other method. A method with a
        // primitive result, such as isForMainFrame, would throw NullPointerException, so the
        // client under test can only use getUrl and object-valued methods.
        return (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    @Test
    public void theExitDialogEndsTheAppOrCloses() throws Exception {
        // The page calls the bridge on a thread of its own.
        Thread page = new Thread(() -> bridge.gameClientMessage("{\"msgid\":8}"));
        page.start();
        page.join();
        // The dialog is shown from the main looper, so it appears only once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Here the positive button only closes the dialog; the negative button in the second
        // dialog ends the process.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        bridge.gameClientMessage("{\"msgid\":8}");
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton);
        // Host.exits turns the System.exit call into true instead of ending the test JVM.
        assertTrue(Host.exits(confirm::performClick));
        assertTrue(game.isFinishing());
    }

    /** Sends a share request; with a result code, answers the share sheet with it. */
    private Intent share(String data, Integer result) {
        // data is quoted into a JSON string, since msgid 11 carries the share parameters as a
        // string inside the message.
        bridge.gameClientMessage("{\"msgid\":11,\"data\":" + org.json.JSONObject.quote(data) + "}");
        ShadowActivity.IntentForResult sheet = shadowOf(game).getNextStartedActivityForResult();
        // null means the screen refused the request without opening the share sheet.
        if (sheet == null) {
            return null;
        }
        // Feeds the given result code back to the screen, as the share sheet would.
        shadowOf(game).receiveResult(sheet.intent, result, null);
        // The chooser wraps the actual send intent, which the tests inspect.
        return sheet.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharesGoThroughTheShareSheetAndAnswerTheGame() throws Exception {
        Intent link = share("{\"type\":\"0\",\"extra\":\"s1\",\"url\":\"http://game/5\",\"desctxt\":\"Play\"}", Activity.RESULT_OK);
        // Link shares put the description, a space and the URL into the text.
        assertEquals("Play http://game/5", link.getStringExtra(Intent.EXTRA_TEXT));
        // The reply repeats the request's extra and its type, as a number.
        assertEquals("{\"msgid\":12,\"errno\":0, \"data\":{\"callback\":\"onSuccess\",\"extra\":\"s1\",\"type\":0}}", last());
        share("{\"type\":\"0\",\"extra\":\"s2\",\"url\":\"http://game/5\"}", Activity.RESULT_CANCELED);
        assertTrue(last().contains("\"callback\":\"onCancel\",\"extra\":\"s2\""));

        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Folder of game id 5, set by Host.login; image paths in requests are resolved inside it.
        File folder = new File(Environment.getExternalStorageDirectory(), "quasavan/5");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "shot.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent image = share("{\"type\":\"1\",\"extra\":\"s3\",\"imagepath\":\"shot.png\"}", Activity.RESULT_OK);
        assertEquals("image/png", image.getType());
        assertTrue(last().contains("\"callback\":\"onSuccess\",\"extra\":\"s3\""));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        String base64 = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // Type 3 carries the picture as a base64 data URL and is shared as a PNG like a file
        // image.
        assertEquals("image/png", share("{\"type\":\"3\",\"extra\":\"s4\",\"base64data\":\"" + base64 + "\"}", Activity.RESULT_OK).getType());

        // Refused: a name that leads outside the game folder, a missing file, and video.
        for (String refused : new String[]{"\"type\":\"1\",\"imagepath\":\"../shot.png\"", "\"type\":\"1\",\"imagepath\":\"none.png\"", "\"type\":\"2\""}) {
            // Cleared so last() can only show this request's reply.
            sent.clear();
            // A refused request opens no sheet, so share returns null.
            assertEquals(null, share("{" + refused + ",\"extra\":\"r\"}", Activity.RESULT_OK));
            assertTrue(last().contains("\"callback\":\"onFailed\",\"extra\":\"r\""));
        }
    }

    @Test
    public void adsRequestedByTheGameLoadShowAndAnswerIt() throws Exception {
        // msgid 3 loads an ad; its data is a JSON string whose type is 0, 1 or 2.
        bridge.gameClientMessage("{\"msgid\":3,\"data\":\"{\\\"type\\\":0}\"}");
        // Ad replies are awaited rather than read from last(), because they arrive later while the
        // looper runs.
        await("\"callback\":\"loaded\",\"extra\":\"\",\"type\":0");
        // A type 0 load puts one view into the bottom ad container.
        assertEquals(1, ((FrameLayout) game.findViewById(R.id.show_ad_view_bot)).getChildCount());

        bridge.gameClientMessage("{\"msgid\":3,\"data\":\"{\\\"type\\\":1}\"}");
        await("\"callback\":\"loaded\",\"extra\":\"\",\"type\":1");
        // msgid 9 shows an ad that has already loaded; type 1 reports opened and then closed.
        bridge.gameClientMessage("{\"msgid\":9,\"data\":\"{\\\"type\\\":1}\"}");
        await("\"callback\":\"opened\",\"extra\":\"\",\"type\":1");
        await("\"callback\":\"closed\",\"extra\":\"\",\"type\":1");

        bridge.gameClientMessage("{\"msgid\":3,\"data\":\"{\\\"type\\\":2}\"}");
        await("\"callback\":\"loaded\",\"extra\":\"\",\"type\":2");
        bridge.gameClientMessage("{\"msgid\":9,\"data\":\"{\\\"type\\\":2}\"}");
        // Showing a type 2 ad ends with a reward reply.
        await("\"callback\":\"videoRewarded\"");
    }

    @Test
    public void backKeyLifecycleAndEventsReachTheGame() throws Exception {
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key asks the game, as msgid 7 state 1, instead of closing the screen.
        assertTrue(last().startsWith("{\"msgid\":7,\"state\":1,\"errno\":0, \"data\":{"));

        controller.pause();
        // Pause and resume reach the game as msgid 2 with state 1 and 0.
        assertEquals("{\"msgid\":2,\"state\":1}", last());
        controller.resume();
        assertEquals("{\"msgid\":2,\"state\":0}", last());

        SharepreferenceUtil.saveString("language", "zh_CN");
        EventBus.getDefault().post(new MessageEvent(""));
        // A MessageEvent resends the stored language.
        assertEquals("{\"msgid\":10,\"langue\":\"zh_CN\"}", last());
        // Quotes and backslashes are escaped for the script's string.
        LoaclCache.getInstance().setUserJsonInfo("{\"nick_name\":\"O'New \\\"A\\\"\"}");
        EventBus.getDefault().post(new UpDataEvent());
        // In the script string a quote becomes \' and each backslash is doubled. The stored text
        // O'New \"A\" therefore arrives as O\'New \\"A\\".
        assertEquals("{\"msgid\":1,\"errno\":0,\"platformVersion\":1, \"data\":{\"nick_name\":\"O\\'New \\\\\"A\\\\\"\"}}", last());

        ShadowLog.clear();
        // Expects exactly three "Sampler" log entries once 300 ms of main-looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3, ShadowLog.getLogsForTag("Sampler").size());
    }
}
