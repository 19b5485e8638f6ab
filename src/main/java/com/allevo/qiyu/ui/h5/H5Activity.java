/*
 * Shows one web page, whose URL comes from the launching intent, inside a WebView. Around it sit a
 * title bar, a loading/error tips view and a share button. H5WebViewClient and H5ChromeClient post
 * page events to messageHandler, which updates the title, the tips view and the
 * loadFailed/errorCode/errorDescription state. onCreate runs in a fixed order: it checks the URL,
 * finds the views, builds and attaches the WebView, and then loads the page with any headers
 * H5WebViewConfig holds for that URL. The static shareUrl decides at creation whether the share
 * button shows, and onDestroy clears it.
 */
package com.allevo.qiyu.ui.h5;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.network.NetworkHelper;
import com.common.system.MainApplication;
import com.common.utils.AndroidDeviceUtils;
import com.common.utils.AndroidUtils;
import com.common.utils.WebViewUtils;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.dialog.ShareOptionsDialog;
import com.allevo.qiyu.ui.model.entity.ShareUrl;

import java.util.HashMap;

public class H5Activity extends SlideActivity {

    public final static String EXTRA_URL = "url";
    /**
     * Static, so one value is shared by every instance. onCreate reads it to show or hide
     * postLayout, and releaseWebView resets it to null.
     */
    public static ShareUrl shareUrl = null;
    public static String title =null;
    private String url;
    private WebView webView;
    private ShareOptionsDialog shareDialog;
    private FrameLayout webViewContainer;
    private FrameLayout fullScreenContainer;
    private RelativeLayout postLayout;
  private  H5ChromeClient chromeClient;
    private String pageTitle;

    /**
     * Set by PAGE_ERROR or by a start while offline, and cleared only when a retry actually
     * reloads. PAGE_FINISH checks it to show the saved error instead of the page.
     */
    private boolean loadFailed = false;
    private int errorCode = 0;
    private String errorDescription = null;
    /**
     * The Handler binds to the looper of the thread that constructs the activity, so the posted
     * page events run on the UI thread and can touch views directly.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MessageInfo.RECEIVE_TITLE:
                    pageTitle = (String) msg.obj;
                    setTitle(pageTitle);
                    break;
                case MessageInfo.PAGE_ERROR:
                    // The code and text are kept here, not shown yet. PAGE_FINISH shows them after
                    // loading ends, and the case below first decides between spinner and offline
                    // error.
                    loadFailed = true;
                    errorCode = msg.arg1;
                    errorDescription = (String) msg.obj;
                    if (webView != null) {
                        webView.stopLoading();
                        webView.clearView();
                    }
                    // falls through to case MessageInfo.PAGE_STARTED
                case MessageInfo.PAGE_STARTED:
                    // Runs for a new page and after an error. When offline, the offline error
                    // (code -1, no text) replaces the spinner and overrides any saved web error.
                    if (isNetworkUnavailable()) {
                        loadFailed = true;
                        showTipsError(-1, null);
                    } else {
                        showTipsView(true);
                    }
                    break;
                case MessageInfo.PAGE_FINISH:
                    // Uses the code and description saved by PAGE_ERROR. Network images, blocked
                    // since initWebView, are released once any load finishes.
                    if (loadFailed) {
                        showTipsError(errorCode, errorDescription);
                    }
                    if (webView != null) {
                        webView.getSettings().setBlockNetworkImage(false);
                    }
                    break;

                case MessageInfo.PAGE_OVER_LOAD:
                    showTipsView(true);

                    break;
                case MessageInfo.PAGE_RETRY_GET_DATA:
                    // Comes from a tap on the tips view. The failure flag is cleared only when a
                    // reload actually starts, so an offline retry keeps the page marked as failed.
                    if (isNetworkUnavailable()) {
                        showTipsError(-1, null);
                    } else {
                        if (webView != null) {
                            webView.clearView();
                            webView.stopLoading();
                            webView.reload();
                            loadFailed = false;
                        }
                    }
                    break;
                case MessageInfo.MSG_PROGRESS:
                    int value = msg.arg1;

                    // The spinner hides once progress reaches 70 percent: progress 70 hides it, 69
                    // keeps it.
                    if (value >= 70) {
                        showTipsView(false);
                    }

                default:
                    break;
            }
        }
    };
    private CommonTipsView tipsView;
    private static final String MEIZU_M040_MODEL = "Meizu_M040";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String deviceModel = Build.MANUFACTURER + "_" + Build.MODEL;
        // Hardware acceleration is turned on above GINGERBREAD_MR1, except when manufacturer and
        // model join to the excluded string. For example, manufacturer "Meizu" with model "M040"
        // gives "Meizu_M040" and is skipped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && !MEIZU_M040_MODEL.equals(deviceModel)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // parseIntentUrl has already called finish. Returning here keeps setContentView and every
        // view lookup from running.
        if (!parseIntentUrl()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_browser);

        initViews();
        initWebView();

        if(shareUrl!=null){
            postLayout.setVisibility(View.VISIBLE);
        }else{
            postLayout.setVisibility(View.GONE);
        }
        if (webView != null) {
            WebViewUtils.syncCookies(getBaseContext(), url);
            // Substring-matched headers from H5WebViewConfig. With no matching entry, or an entry
            // without headers, the plain loadUrl is used.
            HashMap<String, String> headers = H5WebViewConfig.getHeadersForUrl(url);

            if (headers != null && headers.size() > 0) {
                webView.loadUrl(url, headers);
            } else {
                webView.loadUrl(url);
            }
        }

        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built from the static shareUrl at tap time, so a value set after
                // onCreate is still picked up.
                if(shareUrl!=null){
                    Log.d("a","mShareUrl.getTitle="+shareUrl.getTitle()+",-- mShareUrl.getContent()="+shareUrl.getContent());
                    if(shareUrl!=null){
                        shareDialog=  new ShareOptionsDialog(H5Activity.this,shareUrl);


                    }
                }

                  }
        });
    }

    /**
     * Touch state shared with DoubleTapListener; it is reset after every second tap.
     */
    private int tapCount = 0;
    private long firstTapTime;
    private long secondTapTime;

    private void initViews() {
        initTitleBar();
        webViewContainer = (FrameLayout) findViewById(R.id.webview_layout);
        fullScreenContainer = (FrameLayout) findViewById(R.id.video_view_full);

        postLayout = (RelativeLayout) findViewById(R.id.web_layout_post);
        fullScreenContainer.setOnTouchListener(touchListener);
        initTipsView();

    }

    @Override
    protected void initTitleBar() {
        ((Button) findViewById(R.id.titlebar_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Back from history stops at index 1. With two pages (index 1 current) the
                // activity closes rather than returning to the first page; at index 2 it goes back
                // to index 1.
                if (webView.canGoBack()) {

                    Log.d("a","------mWebBackForwardList="+webView.copyBackForwardList().getSize()+",-page="+webView.copyBackForwardList().getCurrentIndex()+",-item="+webView.copyBackForwardList().getCurrentItem());
                    if(webView.copyBackForwardList().getCurrentIndex()==1){
                        finish();
                    }else {
                        webView.goBack();
                    }
                } else {
                    finish();
                }
            }
        });
        TextView leftView = (TextView) findViewById(R.id.tv_return_left);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (webView.canGoBack()) {

                    Log.d("a","------mWebBackForwardList="+webView.copyBackForwardList().getSize()+",-page="+webView.copyBackForwardList().getCurrentIndex()+",-item="+webView.copyBackForwardList().getCurrentItem());
                    if(webView.copyBackForwardList().getCurrentIndex()==1){
                        finish();
                    }else {
                        webView.goBack();
                    }
                } else {
                    finish();
                }
            }
        });
        TextView leftViewClose = (TextView) findViewById(R.id.tv_return_left_close);
        leftViewClose.setVisibility(View.VISIBLE);
        // Closes the activity whatever the WebView history holds.
        leftViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });



    }

    private void initTipsView() {
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHandler.sendEmptyMessage(MessageInfo.PAGE_RETRY_GET_DATA);
            }
        });

    }

    private void showTipsView(boolean show) {
        tipsView.setLoading(show);
    }

    private void showTipsError(int errorCode, String description) {
        tipsView.showErrorView(description, errorCode);

    }

    /**
     * Must run after initViews, because it uses fullScreenContainer and webViewContainer.
     */
    private void initWebView() {
        if (webView == null) {
           // Built with the application context, not this activity, then added to webViewContainer
           // at the end of setup.
           webView = new WebView(MainApplication.getContext());
        }


        webView.setHorizontalFadingEdgeEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        webSettings.setDatabaseEnabled(true);

        webView.setWebViewClient(new H5WebViewClient(messageHandler, H5Activity.this));


        chromeClient = new H5ChromeClient(messageHandler, H5Activity.this);
         // Full-screen video goes into fullScreenContainer, and the WebView itself is hidden while
         // it plays.
         chromeClient.setCustomViewContainer(fullScreenContainer);
         chromeClient.setVideoViewContainer(webView);

        webView.setWebChromeClient(chromeClient);



        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setSaveFormData(true);
        // Images stay blocked until the PAGE_FINISH message unblocks them, so page text loads
        // first.
        webView.getSettings().setBlockNetworkImage(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(true);
        webView.requestFocus();

        webView.setFocusableInTouchMode(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url,
                                        String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (isValidUrl(url)) {

                }

            }
        });

        // Page JavaScript reaches AndroidJsBridge under the name "Android".
        webView.addJavascriptInterface(new AndroidJsBridge(this), "Android");
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming every long press stops the WebView's default long-press handling.
                return true;
            }
        });

        webViewContainer.addView(webView);
    }

    /**
     * Counts ACTION_DOWN events in pairs: the first records a time, the second compares against it
     * and resets all three fields. Returning true makes fullScreenContainer consume every touch it
     * receives.
     */
    class DoubleTapListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tapCount++;
                    if (tapCount == 1) {
                        firstTapTime = System.currentTimeMillis();
                    } else if (tapCount == 2) {
                        secondTapTime = System.currentTimeMillis();
                        // Two downs less than 500 ms apart count as a double tap, e.g. 1000 then
                        // 1400 ms. Either way the counter resets after the second.
                        if (secondTapTime - firstTapTime < 500) {

                        }
                        tapCount = 0;

                        firstTapTime = 0;
                        secondTapTime = 0;
                    }
            }
            return true;
        }
    }

    private DoubleTapListener touchListener = new DoubleTapListener();


    @Override
    protected void onPause() {
        super.onPause();

        // WebView pause and resume are forwarded only when AndroidUtils.hasHoneycomb() reports
        // true.
        if (webView != null && AndroidUtils.hasHoneycomb()) {
            webView.onPause();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null && AndroidUtils.hasHoneycomb()) {
            webView.onResume();
        }

    }

    /**
     * Blanks the page, stops loading and clears cache and history before destroy. The WebView is
     * removed from its parent first, because destroy is meant for a detached view. Any Throwable
     * along the way is dropped, so onDestroy always reaches super.
     */
    private void releaseWebView() {
        shareUrl = null;
        if (webView != null) {
            try {
                webView.loadUrl("about:blank");
                webView.stopLoading();
                webView.clearCache(true);
                webView.clearHistory();
                webViewContainer.removeView(webView);
                webView.removeAllViews();
                webView.freeMemory();
                webView.destroy();
            } catch (Throwable e) {
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the superclass finishes destroying the activity.
        releaseWebView();

        super.onDestroy();

    }

    private boolean parseIntentUrl() {
        // A missing extra still reaches isValidUrl; the result decides whether onCreate continues.
        url = getIntent().getStringExtra(EXTRA_URL);

        if (!isValidUrl(url)) {
            finish();
            return false;
        }
        return true;
    }

    /**
     * A null application context counts as online, so no offline error is shown.
     */
    private static boolean isNetworkUnavailable() {
        MainApplication context = MainApplication.getContext();
        if (context != null) {
            return !NetworkHelper.isNetworkAvailable(context);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leave full-screen video first, if it is showing.
            if(chromeClient!=null&&chromeClient.isCustomViewShowing()) {
                chromeClient.exitFullScreen();
                return true;
            }
            if (webView.canGoBack()) {

                if(webView.copyBackForwardList().getCurrentIndex()==1){
                    finish();
                }else {
                    webView.goBack();
                }
            }else{
                finish();
            }

        } else {
            // Other keys return false without calling the superclass.
            return false;
        }
        return true;
    }

    /**
     * Check if the given url is a valid url format.
     */
    private boolean isValidUrl(final String url) {
        // Any string Uri.parse accepts without throwing passes. The parsed result isn't examined,
        // so no scheme or host is required.
        try {
            Uri.parse(url);
            return true;
        } catch (Exception e) {
            return false;
        }
    }




    /**
     * Its methods are the ones page JavaScript can call through the "Android" object.
     */
    public class AndroidJsBridge {
        Context context;

        AndroidJsBridge(Context context) {
            this.context = context;
        }

        public void onJsCallback() {
        }

        /**
         * Returns whatever AndroidDeviceUtils.getDeviceId gives, unchanged.
         */
        public String getDeviceId() {
            return AndroidDeviceUtils.getDeviceId();
        }
    }

}
