/*
 * Hosts a full-screen WebView game page and bridges it to native code through JSON messages. The
 * page calls the "gameClientMessage" JavaScript interface, and JavaScriptMethods parses each
 * message and dispatches it by msgid to sharing, ad loading and showing, title-bar toggling, the
 * profile screen or the exit dialog. Native code answers through callJs, which calls the page's
 * NativePlatformMessage function with share and ad results, user data, language, focus changes and
 * back-key presses. User and game details come from LoaclCache, and GlaSdk does the share and ad
 * work and also receives the activity's lifecycle and result callbacks. EventBus events push fresh
 * language and user data to the page.
 */
package com.q1.minigames.H5Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.q1.minigames.R;
import com.q1.minigames.activity.PersonalInfoActivity;
import com.q1.minigames.bean.MessageEvent;
import com.q1.minigames.bean.UpDataEvent;
import com.q1.minigames.bean.VisitorBean;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.ui.BaseActivity;
import com.q1.minigames.utils.Sampler;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.q1.minigames.utils.StepUtil;
import com.q1.minigames.widget.RoundImageView;
import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.callback.ShareCallBack;
import com.quasavan.lib.constant.Const;
import com.quasavan.pubq1.GlaSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持分享功能，方便h5调用分享接口
 */

public class H5ShareActivity extends BaseActivity {
    int loginType;
    /**
     * userData is read from the cache once, when the activity object is built; the user-data reply
     * and the back-key message send this snapshot, while refresh reads the cache again.
     */
    String nick_name, url, imgUrl , gameId, userData = LoaclCache.getInstance().getUserJsonInfo(), imageFileName, birthday;
    /**
     * Static, so each onCreate replaces it and every method here, including onKeyDown and callJs,
     * talks to the most recently created WebView.
     */
    public static WebView mWebview;
    int type;
    Button buttonBack;
    @SuppressLint("JavascriptInterface")
    private int pageLoadingShown = 0;
    TextView gameUserName;
    ImageView ivSex;
    TextView tvAge;
    private RoundImageView leftMenu;
    LinearLayout llTitleBar, tvLayout;
    VisitorBean userBean;
    AlertDialog dialogError;
    ImageView ivCountry;
    String mStartUrl;
    String langue = SharepreferenceUtil.getString("language");
    /**
     * Ids starting with CN_ are compared with the msgid of messages coming from the page; ids
     * starting with NC_ are written into messages sent back to it. Each outgoing id is paired with
     * the request it answers, e.g. 0 is answered with 1, 3 with 4 and 11 with 12.
     */
    int CN_UserData_REQ = 0;
    int NC_UserData_RSP = 1;
    int NC_OnApplicationFocus = 2;
    int CN_Ads_REQ = 3;
    int NC_Ads_RSP = 4;
    int CN_NAVA_Handle = 5;
    int CN_SHOW_PROFILE = 6;
    int NC_ON_CLICK_RETURN_BTN = 7;
    int CN_SHOW_EXIT_DIALOG = 8;
    int CN_Show_Ads = 9;
    int NC_Switch_Langue = 10;
    //分享
    int CN_Share = 11;

    int NC_Share_RSP = 12;
    //截屏
    int CN_Screen = 13;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_h5_share);
        // Registration lets the two @Subscribe onEvent methods receive language and user-data
        // events.
        EventBus.getDefault().register(this);
        mWebview = findViewById(R.id.webview);
        mWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        LoaclCache mLocaCache = LoaclCache.getInstance();
        url = mLocaCache.getGameUrl();
        gameId = mLocaCache.getGameId();
        imgUrl= mLocaCache.getHeadImgUrl();
        loginType = mLocaCache.getLoginType();
        nick_name = mLocaCache.getNickName();
        birthday = mLocaCache.getBirthday();
        // Path of a screenshot inside the per-game folder on external storage, the same folder
        // that share reads image files from.
        imageFileName = Environment.getExternalStorageDirectory() + "/quasavan/"+gameId+"/Screen.png";
        Log.d("HttpUtil", ", url:" + url + ", gameId:" + gameId+", imgUrl:"+imgUrl+", loginType:"+loginType+", nick_name:"+nick_name);
        // initView and webviewsetting run before loadUrl so the settings, clients and the
        // JavaScript interface are in place when the page starts running.
        initView();
        webviewsetting(mWebview);
        mWebview.loadUrl(url);
        Log.d("HttpUtil", "------------------url------------------" + url);

        Sampler.getInstance().init(getApplicationContext(), 100);
        Sampler.getInstance().start();

    }
    /**
     * Loads an ad with fixed parameters and shows ad 0 as soon as it has loaded; its other
     * callbacks do nothing and no result goes back to the page.
     */
    private void loadAd(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameid", 3);
        params.put("action", 0);
        params.put("type", 0);

        AdsCallBack callback = new AdsCallBack() {
            @Override
            public void onAdLoaded() {
                GlaSdk.showAds(0);
            }

            @Override
            public void onAdError(int err, String msg) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onVideoRewarded() {

            }
        };
        FrameLayout adView = findViewById(R.id.show_ad_view_bot);
        GlaSdk.loadAds(this, adView, params, callback);
    }

    /**
     * 分享接口调用sdk分享窗口
     * @param shareType 分享类型 0链接 1图片文件 2视频 3base64图片
     * @param extra 分享结果事件标识，调用方区分回调事件
     * @param imagename 图片命名
     * @param image64 base64图片数据
     * @param desctxt 分享文字
     * @param shareurl 链接分享地址
     */
    private void share(final String shareType, final String extra, final String imagename, final String image64, final String desctxt, final String shareurl){
        // Stays -1 for type "2" or any unknown value, so GlaSdk.share is still called with type -1
        // and no content.
        int gla_shareType = -1;
        HashMap<String, Object> params = new HashMap<>();
        //链接分享
        Log.d("httputil","shareType:"+shareType +", desctxt:"+desctxt);
        // shareType must be non-null, because equals is called on it directly.
        if(shareType.equals("0")){
            gla_shareType = 200;
            Log.d("httputil","url:"+shareurl);
            params.put("url", shareurl);
            params.put("quote", desctxt);
        }
        //图片分享
        else if(shareType.equals("1")){
            gla_shareType = 201;
            try {
                File baseDir = new File(Environment.getExternalStorageDirectory()+ "/quasavan/"+gameId);
                String path = Environment.getExternalStorageDirectory()+ "/quasavan/"+gameId+"/"+imagename;
                String basePath = baseDir.getCanonicalPath() + File.separator;
                // Canonicalising resolves ".." and links, so an imagename such as "../../x.png"
                // that leads outside the game folder fails the prefix test; it is logged and no
                // image is added, yet the share still runs with type 201. The separator on
                // basePath stops a sibling folder whose name only begins with the game id from
                // passing.
                if (new File(path).getCanonicalPath().startsWith(basePath)) {
                    FileInputStream fis = new FileInputStream(path);
                    Bitmap bitmap  = BitmapFactory.decodeStream(fis);
                    fis.close();
                    params.put("image",bitmap);
                } else {
                    Log.e("httputil", "image path outside share folder: " + imagename);
                }
            } catch (FileNotFoundException e) {
                // Read errors are only printed; the share goes ahead without an "image" entry.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //视频分享，暂不支持
        else if(shareType.equals("2")){
        }
        //base64图片分享
        else if(shareType.equals("3")){
            gla_shareType = 201;
            // Removes the literal data-URL prefix text before decoding, so a value with or without
            // that prefix is passed to Base64.decode.
            byte[] decode = Base64.decode(image64.replace("data:image/png;base64", ""), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            params.put("image",bitmap);
        }

        params.put("type", gla_shareType);
        //监听分享回调状态
        ShareCallBack callback = new ShareCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.d("httputil","fb share success");
                // Every share outcome is answered with msgid 12, and the caller's extra is echoed
                // so the page can match the result to its request.
                callBackjs(NC_Share_RSP, "onSuccess", extra, 0);

            }

            @Override
            public void onFailed(int i, String s) {
                Log.d("httputil","fb share failed");
                callBackjs(NC_Share_RSP, "onFailed", extra, 0);

            }

            @Override
            public void onCancel() {
                Log.d("httputil","fb share cancel");
                callBackjs(NC_Share_RSP, "onCancel", extra, 0);
            }
        };

        GlaSdk.share(this, params, callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page gets focus state 0 on resume and state 1 on pause; GlaSdk gets the same
        // lifecycle calls right after.
        recoveryFocus();
        GlaSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        loseFocus();
        GlaSdk.onPause(this);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // A language change is forwarded by sending the stored language again.
        changeLaguage();
    }

    @Subscribe
    public void onEvent(UpDataEvent event) {
        // A user-data update is pushed as a fresh msgid 1 reply built from the current cache.
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started by GlaSdk, such as its share flow, are passed back to it
        // here.
        GlaSdk.onActivityResult(this, requestCode, resultCode, data);
    }

    private void initView() {
        leftMenu = findViewById(R.id.leftmenu);
        llTitleBar = findViewById(R.id.title_bar);
        tvLayout = findViewById(R.id.tvLayout);
        gameUserName = findViewById(R.id.gameUserName);

        ivSex = findViewById(R.id.tvSex);
        tvAge = findViewById(R.id.tvAge);
        ivCountry = findViewById(R.id.tvCountry);
        tvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(H5ShareActivity.this, PersonalInfoActivity.class);
                startActivity(intent);
            }
        });
        // Empty values fall back to defaults: no nickname shows an empty name, no head image URL
        // shows the default drawable.
        if (!TextUtils.isEmpty(LoaclCache.getInstance().getNickName())) {
            gameUserName.setText(LoaclCache.getInstance().getNickName());

        }else{
            gameUserName.setText("");

        }
        if (!TextUtils.isEmpty(LoaclCache.getInstance().getHeadImgUrl())) {
            Glide.with(this).load(LoaclCache.getInstance().getHeadImgUrl()).into(leftMenu);
        } else {
            leftMenu.setImageDrawable(getResources().getDrawable(R.drawable.headbackground));
        }
        // Only sex "1" selects the menj drawable; any other value, empty included, selects womenj.
        if (!(TextUtils.isEmpty(LoaclCache.getInstance().getSex())) && LoaclCache.getInstance().getSex().equals("1")) {
            ivSex.setImageDrawable(getResources().getDrawable(R.drawable.menj));
        } else {
            ivSex.setImageDrawable(getResources().getDrawable(R.drawable.womenj));
        }
        if (!(TextUtils.isEmpty(LoaclCache.getInstance().getAge()))) {
            tvAge.setText(LoaclCache.getInstance().getAge());
        }
        // The cached country is used directly as a drawable resource id; zero or less falls back
        // to the china drawable.
        if (LoaclCache.getInstance().getCountry() > 0) {
            ivCountry.setImageDrawable(getResources().getDrawable(LoaclCache.getInstance().getCountry()));
        } else {
            ivCountry.setImageDrawable(getResources().getDrawable(R.drawable.china));


        }
    }

    /**
     * JavaScript-interface calls arrive off the UI thread, and WebView methods must be called on
     * the UI thread, so the load is posted there.
     */
    private void callJs(final String startUrl) {


        runOnUiThread(new Runnable() {


            @Override
            public void run() {
                // Backslashes are escaped before single quotes so the backslashes added for quotes
                // are not doubled; e.g. {"n":"it's"} becomes
                // NativePlatformMessage('{"n":"it\'s"}'), and the quote no longer ends the
                // JavaScript string literal.
                mWebview.loadUrl("javascript:NativePlatformMessage('" + startUrl.replace("\\", "\\\\").replace("'", "\\'") + "')");


            }


        });


    }

    private void webviewsetting(final WebView mWebView) {
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        //用于设置webview放大
        webSettings.setLoadWithOverviewMode(true);
        // 设置webview支持load本地文件
        webSettings.setAllowFileAccessFromFileURLs(true);
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 允许webview对javascript开启多窗口的支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置webview使用‘utf-8’编码解析网页
        webSettings.setDefaultTextEncodingName("utf-8");
        // 开启DOM存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        //设置地理位置
        webSettings.setGeolocationEnabled(true);
        //阻塞图片
        webSettings.setBlockNetworkImage(true);
        // 网页缓存的设置
        webSettings.setAppCacheMaxSize(1024 * 1024 * 80);
        // webview提供一个缓存保存内容，string即设置缓存的路径
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 设置webview是否使用内置缩放机制
        webSettings.setBuiltInZoomControls(true);

        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Captured once at setup, so the start and finish times logged below are measured from
        // this moment and not from each page's start.
        final long lasttime = System.currentTimeMillis();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            /**页面开始加载*/
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded so shouldOverrideUrlLoading can recognise a navigation to the same URL
                // that last started.
                mStartUrl = url;
                if (pageLoadingShown == 0) {
                    showLoadingDialog();
                }
                Log.e("HttpUtil", "页面开始加载时间" + (System.currentTimeMillis() - lasttime) + "ms");
                Log.e("HttpUtil", "----onPageStarted---------" + url);
            }

            //页面加载完毕
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.e("HttpUtil", "----------- onPageFinished---------------" + url);

                if (pageLoadingShown == 0) {
                    dismissLoadingDialog();
                    pageLoadingShown = 1;
                }
                // 界面加载完当前图片才显示
                webSettings.setBlockNetworkImage(false);
                Log.e("HttpUtil", "页面结束加载时间" + (System.currentTimeMillis() - lasttime) + "ms");
                Log.e("HttpUtil", "onPageFinished---------" + url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                String message = "SSL Certificate error.";
                AlertDialog.Builder builder = new AlertDialog.Builder(H5ShareActivity.this);
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
                message += " The page will not be loaded.";

                builder.setTitle("SSL Certificate Error");
                builder.setMessage(message);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // A request for the URL that last started is loaded in this WebView and marked
                // handled; any other URL goes to the default behaviour.
                if (mStartUrl != null && mStartUrl.equals(url)) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        // The page reaches JavaScriptMethods through window.gameClientMessage, calling its
        // gameClientMessage method with a JSON string.
        mWebView.addJavascriptInterface(new JavaScriptMethods(H5ShareActivity.this), "gameClientMessage");
    }

    /**
     * Parameter names do not match the JSON keys: the second argument is written to "callback",
     * the third to "extra" and the fourth to "type". E.g. callBackjs(12, "onSuccess", "e1", 0)
     * sends {"msgid":12,"errno":0, "data":{"callback":"onSuccess","extra":"e1","type":0}}.
     */
    private void callBackjs(final int msgid, final String extra, final String type, final int state) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("callback", extra);
            jo.put("extra", type);
            jo.put("type", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = "{\"msgid\":" + msgid + ",\"errno\":0, \"data\":" + jo + "}";
        Log.e("HttpUtil", "-----------gameClientMessage---------------" + message);
        callJs(message);
    }

    public class JavaScriptMethods {

        private Context context;
        private Handler mHandler = new Handler();

        public JavaScriptMethods(Context context) {
            this.context = context;
        }
        /**
         * These fields live on across messages and are written only when a key is present, so a
         * message that omits a key reuses the value from an earlier message.
         */
        String msgid, data, type,extra,imagepath,base64data,desctxt;
        String url;
        int state;
        @JavascriptInterface
        public void gameClientMessage(final String json) {
            Log.e("HttpUtil", "-----------data---------------" + userData);
            Log.e("HttpUtil", "-----------json---------------" + json);


            try {
                JSONObject jsonObject = new JSONObject(json);
                msgid = jsonObject.getString("msgid");
                if (jsonObject.has("data")) {
                    // data keeps the nested object as JSON text, which loadAd parses again for its
                    // own keys.
                    data = jsonObject.getString("data");
                    JSONObject jo = new JSONObject(data);
                    if(jo.has("type")){
                        type = jo.getString("type");
                    }
                    if(jo.has("extra")){
                        extra = jo.getString("extra");
                    }
                    if(jo.has("imagepath")){
                        imagepath = jo.getString("imagepath");
                    }
                    if(jo.has("base64data")){
                        base64data = jo.getString("base64data");
                    }
                    if(jo.has("desctxt")){
                        desctxt = jo.getString("desctxt");
                    }
                    if(jo.has("url")){
                        url = jo.getString("url");
                    }

                } else {
                    Log.e("HttpUtil", "game data is null");
                }
                if (jsonObject.has("state")) {
                    state = jsonObject.getInt("state");
                }
                Log.e("HttpUtil", "-----------msgid---------------" + msgid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Replies with the user snapshot and platform version, then sends the language, so the
            // page receives both after its first request.
            if (msgid.equals(String.valueOf(CN_UserData_REQ))) {
                String message = "{\"msgid\":" + NC_UserData_RSP + ",\"errno\":0," + "\"platformVersion\":" + platfromVersion() + ", \"data\":" + userData + "}";
                Log.e("HttpUtil", "-----------全部userInfo---------------" + message);
                callJs(message);
                changeLaguage();
            } else if (msgid.equals(String.valueOf(CN_Ads_REQ))) {
                Log.e("HttpUtil", "CN_Ads_REQ");
                // The raw data text is passed, and loadAd reads action and type from it.
                loadAd(data, extra);
            } else if (msgid.equals(String.valueOf(CN_NAVA_Handle))) {
                // Uses the top-level "state", not a field inside data.
                setTitleVisiable(state);
            } else if (msgid.equals(String.valueOf(CN_SHOW_PROFILE))) {
                Jump();
            } else if (msgid.equals(String.valueOf(CN_SHOW_EXIT_DIALOG))) {
                // The dialog is built on the UI thread because this method runs on the WebView's
                // own thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog();
                    }
                });
            }
            //分享功能
            else if(msgid.equals(String.valueOf(CN_Share))){
                Log.d("httputil",type +", "+extra+", "+imagepath+", "+ base64data+", " +desctxt);
                share(type, extra, imagepath, base64data, desctxt, url);
            }
            else if(msgid.equals(String.valueOf(CN_Screen))){
                //截屏
            }else if(msgid.equals(String.valueOf(CN_Show_Ads))){
                // type here is the String field of this inner class taken from data; a value that
                // is not a number makes parseInt throw.
                showAd(Integer.parseInt(type));
            }
        }
    }

    public void showDialg(View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(H5ShareActivity.this,
                R.style.Quit_Dialog));

        // Kept in dialogError so the dialog's buttons can dismiss it later.
        dialogError = alertDialog.create();
        dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogError.setView(v);
        dialogError.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history; only when there is none is the page told with
            // msgid 7, state 1 and the user snapshot.
            if (mWebview.canGoBack()) {
                mWebview.goBack();
                return true;
            } else {
                String message = "{\"msgid\":" + NC_ON_CLICK_RETURN_BTN + ",\"state\":1,\"errno\":0, \"data\":" + userData + "}";
                Log.e("HttpUtil", "-----------按下返回键提交的信息 ---------------" + message);
                callJs(message);

            }
        }
        // Both back and any other key return false without calling super.
        return false;
    }

    private void showDialog() {


        final View view = LayoutInflater.from(this).inflate(R.layout.single_dialog, null);
        TextView positiveButton = view.findViewById(R.id.positiveButton);
        TextView negativeButton = view.findViewById(R.id.negativeButton);
        // positiveButton only closes the dialog, while negativeButton records a step, finishes the
        // activity and then ends the whole process with System.exit(0).
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialogError != null) {
                    dialogError.dismiss();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StepUtil.step("Clickevent_exit_OK","");
                dialogError.dismiss();
                finish();
                System.exit(0);

            }
        });
        showDialg(view);
        // The exit step is recorded each time the dialog is shown, before any button is pressed.
        StepUtil.step("Clickevent_exit","");
    }

    /**
     * 广告加载
     * @param data
     * @param extra
     */
    private void loadAd(final String data, final String extra){
        HashMap<String, Object> params = new HashMap<>();
        try {
            JSONObject jo = new JSONObject(data);
            Log.d("HttpUtil","jo:"+jo.toString());
            // action defaults to 0, while type is written only when present; it goes into the
            // activity's int field type, which every ad callback below reads.
            params.put("action",jo.has("action")?jo.getInt("action"): 0);
            if(jo.has("type")){
                type = jo.getInt("type");
                params.put("type", type);
            }
            // Unlike the no-argument loadAd, gameid is the cached game id, not a fixed number.
            params.put("gameid", gameId);
            Log.d("HttpUtil","params:"+params.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AdsCallBack callback = new AdsCallBack() {
            @Override
            public void onAdLoaded() {
                // Each ad event sends msgid 4 with the event name under "callback" and the type
                // field under "type"; type is read when the callback fires, so a later loadAd call
                // that sets a new type changes what earlier callbacks report.
                callBackjs(NC_Ads_RSP, "loaded", "", type);
            }

            @Override
            public void onAdError(int err, String msg) {
                callBackjs(NC_Ads_RSP, "error", "", type);
                Log.e("ads", "-----------error---------------");
            }

            @Override
            public void onAdOpened() {
                Log.e("ads", "-----------open---------------");
                callBackjs(NC_Ads_RSP, "opened", "", type);
                StepUtil.step("Clickevent_AD_show","");

            }

            @Override
            public void onAdClosed() {
                callBackjs(NC_Ads_RSP, "closed", "", type);
                Log.e("ads", "-----------closed---------------");
                StepUtil.step("Clickevent_AD_close","");

            }

            @Override
            public void onAdClicked() {
                try {
                    // data is parsed again to pick the click step: type 0 counts as a banner
                    // click, anything else as an interstitial click.
                    JSONObject jo = new JSONObject(data);
                    int atype = jo.getInt("type");
                    if(atype == 0){
                        StepUtil.step("Clickevent_AD_banner","");

                    }else{
                        StepUtil.step("Clickevent_AD_inter","");

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onVideoRewarded() {
                // Only the reward event passes the request's extra, so the page can tell which
                // request earned the reward.
                callBackjs(NC_Ads_RSP, "videoRewarded", extra, type);
                Log.e("ads", "-----------videoRewarded---------------");
            }
        };
        FrameLayout adView = findViewById(R.id.show_ad_view_bot);
        GlaSdk.loadAds(this, adView, params, callback);
    }

    /**
     * 展示广告
     * @param type
     */
    private void showAd(int type){
        Log.d("httputil","type:"+type);

        try {
            // Exceptions from the SDK are printed and swallowed, so a failed show sends nothing
            // back to the page.
            GlaSdk.showAds(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTitleVisiable(final int state) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State 0 hides the title bar and 1 shows it; any other value leaves it unchanged.
                if (state == 0) {
                    llTitleBar.setVisibility(View.GONE);
                } else if(state == 1){
                    llTitleBar.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void Jump() {
        Intent intent = new Intent(this, PersonalInfoActivity.class);
        startActivity(intent);

    }


    /**
     * 通知h5应用重新获得焦点
     */
    private void recoveryFocus() {
        // Sends {"msgid":2,"state":0} on resume; loseFocus sends the same id with state 1.
        String message = "{\"msgid\":" + NC_OnApplicationFocus + ",\"state\":" + 0 + "}";
        if (!TextUtils.isEmpty(message)) {
            callJs(message);
        }
    }


    private void loseFocus() {
        String message = "{\"msgid\":" + NC_OnApplicationFocus + ",\"state\":" + 1 + "}";
        if (!TextUtils.isEmpty(message)) {
            callJs(message);
        }
    }


    private void changeLaguage() {
        // The language is re-read from preferences on every call, so the page always gets the
        // latest stored value under the key "langue".
        langue = SharepreferenceUtil.getString("language");
        String message = "{\"msgid\":" + NC_Switch_Langue + ",\"langue\":\"" + langue + "\"" + "}";
        if (!TextUtils.isEmpty(message)) {

            callJs(message);
        }
    }

    private int platfromVersion() {
        // Returns 0 when Const.androidVersion is above 1 and 1 otherwise; the value is sent as
        // "platformVersion" in both user-data messages.
        if (Const.androidVersion > 1) {
            return 0;
        }
        return 1;
    }


    private void refresh() {
        // Same shape as the msgid 0 reply, but the user data is read from the cache now, so
        // changes made after the activity was built reach the page.
        String message = "{\"msgid\":" + NC_UserData_RSP + ",\"errno\":0," + "\"platformVersion\":" + platfromVersion() + ", \"data\":" + LoaclCache.getInstance().getUserJsonInfo() + "}";
        Log.e("HttpUtil", "----------跟换刷新来的数据---------------" + message);
        if (!TextUtils.isEmpty(message))
            callJs(message);
    }

}
