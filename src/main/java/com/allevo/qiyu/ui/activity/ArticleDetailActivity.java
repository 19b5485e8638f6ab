/*
 * Shows one article in an embedded WebView by filling a local HTML template with Mustache, using
 * article data fetched by two models, and surrounds it with a title bar and a bottom bar for
 * praise, comments and a settings or share dialog. onCreate reads the article id, registers login
 * and notification listeners, builds the views and then runs initData. With a network, initData
 * starts a background read of the template plus two model requests; offline it reads the template
 * and the article JSON saved in DbManager. Each of the three completions calls
 * mArticleListener.loadFinish, and the third runs setData, which merges the results, records
 * browsing history, renders the page and caches it. The page reports back through alert() calls
 * caught in onJsAlert and through the "Android" bridge object's webMessageHandler. onDestroy saves
 * the scroll offset and the raw JSON so a later visit can restore them.
 */
package com.allevo.qiyu.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allevo.qiyu.music.player.MusicPlayerManager;
import com.allevo.qiyu.music.service.MediaService;
import com.allevo.qiyu.ui.model.consts.CommentType;
import com.common.appconfig.AppConfig;
import com.common.model.base.BaseModel;
import com.common.network.NetworkHelper;
import com.common.network.NetworkUtils;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.utils.AppSPUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.ArticleDetailWebUtils;
import com.common.utils.CommonToast;
import com.common.utils.FileUtil;
import com.common.utils.PrefrencesUtils;
import com.common.utils.WebViewUtils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshSimpleListView;
import com.common.view.SwitchView;
import com.google.gson.Gson;
import com.allevo.qiyu.R;
import com.allevo.qiyu.db.ArticleInfo;
import com.allevo.qiyu.db.BrowsingHistoryInfo;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.db.TopicListInfo;
import com.allevo.qiyu.music.aidl.MusicInfo;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.adapter.MovieSearchAdapter;
import com.allevo.qiyu.ui.dialog.ShareOptionsDialog;
import com.allevo.qiyu.ui.model.ArticleCollectCancelModel;
import com.allevo.qiyu.ui.model.ArticleCollectModel;
import com.allevo.qiyu.ui.model.ArticleDetailModel;
import com.allevo.qiyu.ui.model.ArticleDetailModel2;
import com.allevo.qiyu.ui.model.ArticlePraiseDeleteModel;
import com.allevo.qiyu.ui.model.ArticlePraiseModel;
import com.allevo.qiyu.ui.model.HtmlRequestModel;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.SubscribeModel;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.ArticleResponse;
import com.allevo.qiyu.ui.model.entity.DataResponse;
import com.allevo.qiyu.ui.model.entity.HtmlBaseResponseData;
import com.allevo.qiyu.ui.model.entity.ShareUrl;
import com.allevo.qiyu.ui.model.entity.articledetailbean.ArticleDetailEntity;
import com.allevo.qiyu.utils.AppActivityManager;
import com.allevo.qiyu.utils.PermissionUtils;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.ObservableWebView;
import com.samskivert.mustache.Mustache;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.wxop.stat.StatService;
import com.valvivo.share.ShareData;
import com.valvivo.share.ShareManager2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends SlideActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ShareManager2.ShareCallback {

    public final static String ARTICLE = "article";

    public final static String URL = "url";

    /**
     * Intent extra key that parseIntent reads to get the article id. A missing or empty value
     * makes onCreate finish the activity at once.
     */
    public final static String ID = "id";

    public final static String ISPRAISE = "isPraise";

    public final static String ISCOLLECT = "isCollect";

    /**
     * These static fields are shared by every instance. onBackPressed reads them to relaunch the
     * screen the user came from, with that screen's author, topic, source or list state, after the
     * night-mode setting has changed.
     */
    public static String mAuthorArticleListAcAuthorName;

    public static String mAuthorArticleListAcId;

    /**
     * Passed back to HomeActivity for tab 0 in onBackPressed, and cleared to null in onDestroy.
     */
    public static Parcelable mRecParcelable;

    public static Parcelable mTopicDetailsAcParcelable;

    public static Parcelable mSourceMainAcParcelable;

    public static String mSourceMainAcSourceId;

    public static String mTopicDetailsAcTopicId;

    /**
     * Holds the rendered HTML of the last article shown. setData writes it on a background thread,
     * and reads it back only when the models fail and the saved sp_config "article_id" equals mId.
     * Each newly shown article overwrites it.
     */
    private String htmlCachePath = FileUtil.getCacheDir()+"/html.cache";

    /**
     * Holds the serialized Article object that goes with htmlCachePath. It is written and read
     * under the same conditions.
     */
    private String articleCachePath = FileUtil.getCacheDir()+"/article.cache";

    private FrameLayout webViewLayout;

    /**
     * Views inside the bottom "more" dialog. showDialog looks them up each time it opens the
     * dialog, so they stay null until then, and updateDialogStyle null-checks every one of them.
     */
    LinearLayout ll_article_dialog_bg,ll_article_setting_dialog_bg;

    TextView tv_article_dialog_open,tv_article_dialog_sc,tv_article_setting_dialog_title,tv_article_setting_dialog_xiao,
            tv_article_setting_dialog_da;
    View v_article_setting_dialog,v_article_setting_dialog_bom,
            title_line;

    private View v_article_setting_dialog_open;

    private View v_article_setting_dialog_collect;

    /**
     * Button that opens the related-movie list dialog. setUIdata shows it only when
     * mArticleResponse has at least one movie card.
     */
    private ImageView iv_articledetail_bnt;
    /**
     * 保存详情页面收藏、点赞信息
     */
    private ArticleResponse mArticleResponse;

    /**
     * 完整WebView
     */
    private ObservableWebView mWebView;

    /**
     * Article id taken from the intent. It keys every request, the DbManager article and history
     * rows, and the cache match in setData.
     */
    private String mId = "";

    private String actionKey;

    /**
     * 标题栏
     */
    private ImageView titleReturnBtn;

    private TextView titleTextView;

    private ImageView titleShareBtn;

    private LinearLayout title_share_container;

    private RelativeLayout titleLayout;

    private View titleLine;

    private View title_line_two;

    /**
     * Screen height in pixels. The scroll callback shows the title text once scrollY passes half
     * of it.
     */
    private int screenHeight;

    /**
     * 底部按钮栏
     */
    private View tool_bar;

    private ImageView praiseBtn;

    private ImageView moreBtn;

    private ImageView commentBtn;

    private ImageView returnBtn;

    private TextView praiseTextView;

    private TextView moreTextView;

    private TextView commentTextView;

    private TextView tv_article_btn_num;

    private ImageView iv_article_return;

    /**
     * Id under which MainApplication keeps this activity. onDestroy removes the entry with it.
     */
    private int activityId;

    private int typeValue;

    private String commentCount = "0";

    private String praiseCount;
    /**
     * Praise count as a number. updatePraiseBtnView parses it from the server, and
     * updatePraiseCount changes it locally on each tap without waiting for the server.
     */
    private int praiseCountValue;
    private boolean isCollect;

    /**
     * Whether the user has praised the article. updatePraiseBtnView sets it from the server value,
     * where "0" means false, and each praise tap flips it before the request completes.
     */
    private boolean isPraise;

    /**
     * 文章详情请求
     */
    private ArticleDetailModel mModel;

    /**
     * 文章对象
     */
    private Article article;

    /**
     * Data object rendered by the template. It comes from mModel online or from the DbManager JSON
     * offline, and onDestroy saves its original JSON again.
     */
    private ArticleDetailEntity mArticleDetailEntity;

    private CommonTipsView tipsView = null;

    /**
     * These four request models are created anew on each praise or collect action, and only the
     * latest instance is kept.
     */
    private ArticlePraiseModel mPraiseModel;

    private ArticlePraiseDeleteModel mPraiseDeleteModel;

    private ArticleCollectModel mCollectModel;

    private ArticleCollectCancelModel mCollectDeleteModel;


    /**
     * 分享操作对话框
     */
    private ShareOptionsDialog mShareDialogByCommon;

    private AlertDialog mBtDialog;//屏幕外底部

    /**
     * Set to false by large scroll steps and back to true by small ones. When it is false and the
     * page returns to scrollY 0, the window hardware-acceleration flag is set again.
     */
    private boolean isHardA = true;//获取硬件加速

	/**
	 * Image URLs the page reports through alert() as one "|"-separated string. Action 6 opens the
	 * photo preview at an index into this list.
	 */
	private ArrayList<String> imgList = new ArrayList<String>();

	
	private AlertDialog mBtnDialog;

    private SeekBar mSeekBar;
    /**
     * Font size level taken from preference "setting_size": 1 to 4 from the slider, and 0 when
     * never set. It goes to the detail request and to the page's switchFontSize script.
     */
    private int mTextSize;
    private SwitchView nightSwitch;
    /**
     * Night-mode preference, read once when the activity object is built. The dialog switch
     * changes it, and loadData passes it to the detail request.
     */
    boolean isPush_night = (Boolean) PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false);

    private LinearLayout root_view_article_btn;
    /**
     * Second detail model. Its ArticleResponse supplies praise, collect and comment counts, the
     * share URL and the movie cards.
     */
    private ArticleDetailModel2 mArticledetailZanModel;
    /**
     * Holds the request start time in milliseconds until the detail model finishes, and then the
     * elapsed time that is reported.
     */
    private long requestTime;
    /**
     * Set to the current time when setData renders, and turned into the elapsed page-load time
     * when progress reaches 100.
     */
    private long loadTime;
    /**
     * Rendered article HTML produced by Mustache in setUIdata, or read from htmlCachePath.
     * loadWebView loads it and getImgs scans it.
     */
    private String execute;
    private MovieSearchAdapter mFilmSearchAdapter;
    private PullToRefreshSimpleListView article_detail_btn_refresh_list;
    private ListView article_detail_btn_listview;
    private HtmlRequestModel mHtmlRequstModel;

    /**
     * Numeric page-action targets 1 to 7, and getCode returns each constant's number.
     * webMessageHandler switches on the same raw numbers.
     */
    public enum DetailH5GotoType {
        DetailH5GotoArticledetail(1), // 文章详情
        DetailH5GotoUserCenter(2),    // 用户中心
        DetailH5GotoSourceType(3),    // 子源列表
        DetailH5GotoCommentType(4),   // 评论列表
        DetailH5GotoTopicType(5),      // 专题
        DetailH5GotoImageBrowserType(6),// 图片查看器
        DetailH5GotoAuthorType(7);       // 作者文章列表

        private final int type;

        DetailH5GotoType(int _type) {
            type = _type;
        }

        public int getCode() {
            return type;
        }
    }

    /**
     * Marks that the next model completion is the reload started after login. iModelListener then
     * only refreshes the movie cards and does not count toward the three-step load.
     */
    private boolean isLoginCollect;
    /**
     * Subscription flag for mTopicId. When the page sends 0, action 16 subscribes; any other value
     * unsubscribes. Handler message 16 sends the page "1" when it is 0 and "0" otherwise.
     */
    private int mSubscibeStatus;
    private SubscribeModel mSubscribeMode;

    /**
     * Order matters here: the id must parse before anything else, views must exist before
     * initData, and the saved scroll offset is read before loading so onProgressChanged can
     * restore it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an id nothing can be loaded. The early return skips listener registration and
        // view setup, and the activity finishes with a toast.
        if (!parseIntent()) {
            finish();
            CommonToast.showToastShort(R.string.param_error);
            return;
        }
        LoginManager.getInstance().registerListener(iLoginListener);
        mSubscribeMode = new SubscribeModel();

        mTextSize = (Integer) PrefrencesUtils.getValueFromPrefrences("setting_size", 0);

        // Called before this instance is registered under a new activity id. The id is removed
        // again in onDestroy.
        MainApplication.finishPreDetailActivity(4);
        activityId = MainApplication.createArticleDetailActivityActivityId();
        MainApplication.putArticleDetailActivity(activityId, this);
        setContentView(R.layout.activity_article_detail);
        initView();
        initBtnView();
        // The saved scroll offset for this article comes from the row onDestroy wrote on an
        // earlier visit. It is 0 when there is none.
        dbTopicList = DbManager.getInstance(this).getAllTopics();
        mScrollPoition = DbManager.getInstance(this).getArticleScrollPosition(mId);

        // Below Android 6.0 there are no runtime permissions, so loading starts at once. Otherwise
        // initData runs from the grant callback, or later from onRequestPermissionsResult.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            initData();
        } else {
            PermissionUtils.requestPermission(this, PermissionUtils.CODE_READ_EXTERNAL_STORAGE, new PermissionUtils.PermissionGrant() {
                @Override
                public void onPermissionGranted(int requestCode) {
                    Log.d("PermissionUtils", "articleDetailact  readHtml");
                    switch (requestCode) {
                        case PermissionUtils.CODE_READ_EXTERNAL_STORAGE:
                            initData();
                            break;

                        default:
                            break;
                    }
                }
            });
        }
        // Unregistered in onDestroy. It receives comment counts, night-mode changes, subscribe
        // results and music events.
        NotifyManager.getInstance().registerListener(onNotifyListener);

        // Runs only when AppActivityManager.isMode equals the stored night-mode preference. It
        // records this activity and its id in the manager's stack, which onDestroy checks and
        // onBackPressed later uses.
        if (AppActivityManager.isMode == (Boolean) PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)) {
            AppActivityManager.getAppManager().addActivity(this);
            AppActivityManager.getAppManager().addArticleId(mId);
            AppActivityManager.getAppManager();
            AppActivityManager.ArticleDetailActivityID = mId;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("PermissionUtils", "articleDetailact  onRequestPermissionsResult");
        // Loads only when at least one result came back and the first was not denied. Every other
        // case goes to the superclass.
        if (requestCode == PermissionUtils.CODE_READ_EXTERNAL_STORAGE && grantResults.length > 0 && PackageManager.PERMISSION_DENIED != grantResults[0]) {
            initData();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Picks between a network load and an offline load. Both paths make mArticleListener reach
     * three loadFinish calls so that setData runs.
     */
    private void initData() {

        if (NetworkUtils.isNetworkAvailable(ArticleDetailActivity.this)) {
            loadData();
        } else {// 读缓存
            // Offline, readHtml's handler message 0 is the only loadFinish from a real completion.
            // The two direct calls below count for the two model requests, which are not made
            // offline.
            readHtml();
            String data_json = DbManager.getInstance(this).getArticleJson(mId);

            mArticleListener.loadFinish();
            mArticleListener.loadFinish();
            // The JSON is parsed before setData runs, because the third loadFinish arrives later
            // through mHandler's message 0. With no saved JSON the entity stays null and setData
            // falls back to the file cache or the error view.
            if (!TextUtils.isEmpty(data_json)) {
                mArticleDetailEntity = new Gson().fromJson(data_json, ArticleDetailEntity.class);
            }
            if (mArticleDetailEntity != null) {
                mArticleDetailEntity.setOriginalData(data_json);
            }
        }
    }

    
	@Override
	protected void onPause() {
		super.onPause();
		// Asks the page script to pause any playing video when the activity leaves the foreground.
		mWebView.loadUrl("javascript:pauseAllVideo()");
	}
	
	private boolean parseIntent() {
		mId = getIntent().getStringExtra(ID);
        // Remembers the music service's current track id, so handler message 1 can mark it as
        // playing in the page.
        mMusicId = MainApplication.mServiceManager.getCurrentMusicId();
		// Returns false for a null or empty id.
		return !TextUtils.isEmpty(mId);
	}

    private int mScrollPoition;


    /**
     * Layout shown instead of the page when setUIdata finds no article in the entity.
     */
    private LinearLayout ll_articledetailc_delete;
    private void initView() {
        ll_articledetailc_delete= (LinearLayout) findViewById(R.id.ll_articledetailc_delete);
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
        // Retry on tap works only while a network is available; otherwise the tap does nothing.
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(ArticleDetailActivity.this)) {
                    tipsView.setLoading(true);
                    refresh();
                }
            }
        });

        initTitle();
        screenHeight = AppUIUtils.getScreenHeight(this);
        webViewLayout = (FrameLayout) findViewById(R.id.webview_layout);
        // Builds the WebView only once. An exception thrown by its constructor is caught and
        // ignored.
        if(mWebView == null)
            try{
                mWebView = new ObservableWebView(this);
            }catch (Exception e){

            }
        try {
            // Remote debugging of WebView contents is turned on from Android 4.4.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (Exception e) {

        }
        // Sets the background colour to match night mode before any content is loaded.
        if (mBaseApp.isNightMode()) {
            mWebView.setBackgroundColor(getResources().getColor(R.color.qiyu_bg_night));
        } else {
            mWebView.setBackgroundColor(Color.WHITE);
        }
        mWebView.setHorizontalFadingEdgeEnabled(false);
        Log.d("a", "isActivityApnConnected=true");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//正常显示

            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);

        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // Database and app-cache files go under the app files directory plus "/webcache". The app
        // cache is limited to 1024*1024*8 = 8,388,608 bytes.
        String appCachePath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        mWebView.getSettings().setDatabasePath(appCachePath);
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAppCacheMaxSize(1024*1024*8);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.getSettings().setUseWideViewPort(true);// 适应屏幕

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        mWebView.getSettings().setSaveFormData(true);// 保存表单数据
        // JavaScript must stay on: the template, the bridge and every script URL below depend on
        // it.
        mWebView.getSettings().setJavaScriptEnabled(true);// 启动脚本
        mWebView.getSettings().setSavePassword(true);
        mWebView.requestFocus();
        mWebView.setFocusableInTouchMode(true);
        // Exposes WebAppInterface to page scripts as the global "Android", so the template can
        // call Android.webMessageHandler(jsonString).
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From Android 5.0 the compatibility mixed-content mode lets some http resources load
            // inside an https page.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error replaces the page with the error view and hides share, because
                // there is nothing to share.
                tipsView.showErrorView(description, errorCode);
                titleShareBtn.setVisibility(View.INVISIBLE);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("a", "------shouldOverrideUrlLoading");
                // Every link the page navigates to opens in a separate H5 activity. Returning true
                // keeps this WebView on the article.
                SwitchPageUtils.openH5Activity(ArticleDetailActivity.this, url);


                return true;
            }
        });
        // The chrome client also receives the page's alert() calls, which carry image and audio
        // data back to Java.
        mWebView.setWebChromeClient(webChromeClient);
        webViewLayout.addView(mWebView);

        try {
            // Turns on the crash reporter's JavaScript monitoring. Any Throwable from it is
            // ignored.
            CrashReport.setJavascriptMonitor(mWebView, true);
        } catch (Throwable e) {

        }
        // Runs on each scroll. It toggles the bottom bar, the page's back-to-top control and the
        // title text, and tracks the hardware-acceleration flag.
        mWebView.setOnScrollChangedCallback(new ObservableWebView.ScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                // A positive t counts as scrolling down. The bar reappears only at the exact
                // bottom. Example: content 2000 × scale 1.0 − (height 800 + scrollY 1200) = 0, so
                // the bar shows; anywhere above that it hides.
                if (t > 0) {
                    if (mWebView.getContentHeight() * mWebView.getScale() - (mWebView.getHeight() + mWebView.getScrollY()) == 0) {
                        if (tool_bar.getVisibility() != View.VISIBLE) {
                            tool_bar.setVisibility(View.VISIBLE);
                            mWebView.loadUrl("javascript:showBackToTop()");
                        }
                    } else {
                        if (tool_bar.getVisibility() != View.INVISIBLE) {
                            tool_bar.setVisibility(View.INVISIBLE);
                            mWebView.loadUrl("javascript:hideBackToTop()");
                        }
                    }
                } else {
                    // When t is zero or negative the bar is shown. Back-to-top is shown too, but
                    // only once the page is scrolled more than one view height down.
                    if (tool_bar.getVisibility() != View.VISIBLE) {
                        if (mWebView.getScrollY() > mWebView.getHeight()) {
                            mWebView.loadUrl("javascript:showBackToTop()");
                        }
                        tool_bar.setVisibility(View.VISIBLE);
                    }
                }




                // Example: with screenHeight 1920, the title shows after scrollY passes 960 and
                // hides again above that.
                if (mWebView.getScrollY() > screenHeight / 2) {

                    if (titleTextView.getVisibility() != View.VISIBLE) {
                        titleTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (titleTextView.getVisibility() != View.INVISIBLE) {
                        titleTextView.setVisibility(View.INVISIBLE);
                    }
                }
                // 无视频时按滚动幅度切换硬件加速标记，回到顶部时重新开启硬件加速
                if (!havaVideo) {
                    // A t within ±50 inclusive marks isHardA true; anything larger marks it false.
                    if (t <= 50 && t >= -50) {
                        if (!isHardA) {
                            isHardA = true;
                        }
                    } else {
                        if (isHardA) {
                            isHardA = false;
                        }
                    }
                    // Only at the very top, and only if a larger scroll step cleared isHardA, is
                    // the window's hardware-acceleration flag set again.
                    if (mWebView.getScrollY() == 0) {
                        if (!isHardA) {
                            getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                            isHardA = true;
                        }
                    }
                }
            }

        });
        iv_articledetail_bnt = (ImageView) findViewById(R.id.iv_articledetail_bnt);
        iv_articledetail_bnt.setOnClickListener(this);
    }

    /**
     * Binds the title bar views to this click handler and colours them for the current night mode.
     * The title text starts hidden and the scroll callback reveals it.
     */
    private void initTitle() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_container);
        titleLine = findViewById(R.id.title_line);
        title_line_two = findViewById(R.id.title_line_two);
        titleReturnBtn = (ImageView) findViewById(R.id.title_return);
        titleTextView = (TextView) findViewById(R.id.title_detail);
        titleShareBtn = (ImageView) findViewById(R.id.title_share);
        this.title_share_container = (LinearLayout) findViewById(R.id.title_share_container);

        titleTextView.setOnClickListener(this);
        titleReturnBtn.setOnClickListener(this);
        titleShareBtn.setOnClickListener(this);
        this.title_share_container.setOnClickListener(this);

        if (mBaseApp.isNightMode()) {
            titleLayout.setBackgroundColor(getResources().getColor(R.color.qiyi_title_night));
        } else {
            titleLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
        titleLine.setVisibility(View.VISIBLE);
        title_line_two.setVisibility(View.VISIBLE);

        titleReturnBtn.setImageDrawable(getResources().getDrawable(mBaseApp.isNightMode() ? R.drawable.topic_title_return_night : R.drawable.topic_title_black_return));
        titleShareBtn.setImageDrawable(getResources().getDrawable(mBaseApp.isNightMode() ? R.drawable.topic_title_share_night_new : R.drawable.topic_title_black_share));
        titleTextView.setTextColor(getResources().getColor(mBaseApp.isNightMode() ? R.color.topic_title_text_night : R.color.topic_title_text_white));
    }

    private void initBtnView() {
        tool_bar = findViewById(R.id.tool_bar);
        // Uses the same view id as titleReturnBtn, so both fields refer to one view and both lead
        // to onBackPressed.
        returnBtn = (ImageView) findViewById(R.id.title_return);
        praiseBtn = (ImageView) findViewById(R.id.praise);
        praiseTextView = (TextView) findViewById(R.id.praise_count_tv);
        moreTextView = (TextView) findViewById(R.id.more_text);
        moreBtn = (ImageView) findViewById(R.id.more);
        commentBtn = (ImageView) findViewById(R.id.comment);
        commentTextView = (TextView) findViewById(R.id.comment_count_tv);

        returnBtn.setOnClickListener(this);
        praiseBtn.setOnClickListener(this);
        praiseTextView.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        moreTextView.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        commentTextView.setOnClickListener(this);
    }

    private static final String APP_CACAHE_DIRNAME = "/webcache";

    private boolean isFinish = true;


    /**
     * Tears down the WebView: it is removed from its layout, videos are paused, the page is
     * blanked, loading stops, caches and history are cleared, and it is destroyed. Any Throwable
     * is swallowed so onDestroy can continue.
     */
    private void destroy_2() {
        if (mWebView != null) {
            try {
                webViewLayout.removeAllViews();
                mWebView.loadUrl("javascript:pauseAllVideo()");
                mWebView.loadUrl("about:blank");
                mWebView.stopLoading();
                mWebView.clearCache(true);
                mWebView.clearHistory();
                webViewLayout.removeView(mWebView);
                mWebView.removeAllViews();
                mWebView.freeMemory();
                mWebView.destroy();

            } catch (Throwable e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down first. getScrollY below still reads the view's last scroll
        // offset.
        destroy_2();
        AppActivityManager.getAppManager();
        // Removes this instance from AppActivityManager only if onCreate added it.
        if (AppActivityManager.activityStack.contains(this)) {
            AppActivityManager.getAppManager().removeStackAc(this);
        }
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
        LoginManager.getInstance().unregisterListener(iLoginListener);
        MainApplication.removeDetailActivity(activityId);

        mRecParcelable = null;

        // Stores the scroll offset as a string, plus the entity's original JSON when there is one.
        // onCreate reads the offset back and initData reads the JSON when offline.
        ArticleInfo articleInfo = new ArticleInfo();
        articleInfo.setArticleId(mId);
        articleInfo.setArticleScrollPosition( mWebView != null? mWebView.getScrollY() + "" : "0");

        if (mArticleDetailEntity != null) {
            articleInfo.setArticleJson(mArticleDetailEntity.getOriginalData());
        }

        // Updates the row if it exists, inserts it otherwise, so each article keeps one row.
        if (DbManager.getInstance(this).hasArticle(mId)) {
            DbManager.getInstance(this).updateArticle(articleInfo);
        } else {
            DbManager.getInstance(this).insertArticle(articleInfo);
        }


        super.onDestroy();
    }

    /**
     * Reacts to app-wide notifications by flag name. Flags not listed are ignored.
     */
    private NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object object, String flag) {
            if (flag.equals("comment_delete")) {
                // Decrements only while the count is above 0, so it never goes negative. Example:
                // "5" becomes "4" and the label shows 4.
                if (article != null && !TextUtils.isEmpty(article.getCommentCount())) {
                    int commentCount = Integer.parseInt(article.getCommentCount());
                    if (commentCount > 0) {
                        commentCount--;
                        article.setCommentCount(commentCount + "");
                        updateCommentBtnView(commentCount + "");
                    }
                }
            } else if (flag.equals("comment_add")) {
                if (article != null) {
                    // An empty count only refreshes the label with "0" and is not incremented.
                    // Otherwise, for example, "7" becomes "8".
                    if (TextUtils.isEmpty(article.getCommentCount())) {
                        updateCommentBtnView("0");
                    } else {
                        int commentCount = Integer.parseInt(article.getCommentCount()) + 1;
                        article.setCommentCount("" +  commentCount);
                        updateCommentBtnView("" + commentCount);
                    }
                }
            } else if (flag.equals("night")) {
                updateDialogStyle();
            } else if (flag.equals("articledetail_subscribe_succeed")) {
                // object is the JSON text built in a subscribe callback. It is placed unquoted
                // into the script call, so the page receives it as an object literal.
                if (object != null) {
                    String str = (String) object;
                    mWebView.loadUrl("javascript:Message.success(" + str + ")");
                }
            } else if (flag.equals("articledetail_unsubscribe_succeed")) {
                if (object != null) {
                    String str = (String) object;
                    mWebView.loadUrl("javascript:Message.success(" + str + ")");
                }
            } else if (flag.equals("music_next_notify")) {
                // Posted through the WebView so the script runs on its thread. object is the next
                // track's id, which the page marks as playing.
                mWebView.post(new Runnable() {
                    public void run() {
                        mWebView.loadUrl("javascript:playCurrentAudioStyle('" +  (String) object + "')");
                    }
                });
            } else if (flag.equals("tryCaptureView_close")) {
                Log.d("a", "tryCaptureView_close");
                // These two flags turn the slide-to-go-back gesture off and on.
                disableSlideBacks();
            } else if (flag.equals("tryCaptureView_open")) {
                Log.d("a", "tryCaptureView_open");
                enableSlideBacks();
            }
        }
    };


    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, final String message,
                                 android.webkit.JsResult result) {
			// Page scripts pass data through alert(). A message containing "audioList===" carries
			// a JSON array of tracks; any other message is the "|"-separated image URL list.
			if (message.contains("audioList===")) {
                final String newMessage = message.replaceAll("audioList===", "");
                new Thread(new Runnable() {
                    public void run() {
                        // Parsing runs on a new thread, while holding musicList's lock. Each entry
                        // needs title, author, id, pic and url; a missing key throws, which stops
                        // the loop but keeps the tracks added before it.
                        synchronized (musicList) {
                        musicList.clear();
                        try {
                            JSONArray jsonArray = new JSONArray(newMessage);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                MusicInfo musicInfo = new MusicInfo();
                                musicInfo.title = object.getString("title");
                                musicInfo.author = object.getString("author");
                                musicInfo.id = object.getString("id");
                                musicInfo.pic = object.getString("pic");
                                musicInfo.url = object.getString("url");
                                musicList.add(musicInfo);
                                // One message 1 is sent per parsed track, so the playing-track
                                // mark can be applied more than once.
                                Message msg = Message.obtain();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        }

                    }
                }).start();

            } else {
                // Example: "a.jpg|b.jpg" replaces imgList with two entries. A message with no "|"
                // becomes one entry.
                String[] arraysrc = message.split("\\|");
                imgList.clear();
                for (String src : arraysrc) {
                    imgList.add(src);
                }

			}

			// Confirming the alert lets the page script continue. Returning true means no native
			// dialog is ever shown.
			result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            Log.d("a", "------syyyyy progress=" + progress);

            // Past 80% progress these scripts run on every progress callback, so they may run
            // several times. getImgUrls is passed 1 on Wi-Fi and 0 otherwise. Both of these
            // results come back through alert() to onJsAlert.
            if (progress > 80) {
                mWebView.loadUrl(com.common.mediaplayer.util.NetworkUtils.isWifiConnected(ArticleDetailActivity.this) ? "javascript:alert(getImgUrls(1))" : "javascript:alert(getImgUrls(0))");

                mWebView.loadUrl("javascript:alert(musicGroup())");

                // Adds 50 px of bottom margin so the end of the article is not covered by the
                // bottom bar.
                mWebView.loadUrl("javascript:document.body.style.marginBottom=\"50px\"; void 0");

                if (mBaseApp.isNightMode()) {
                    mWebView.loadUrl("javascript:switchReadMode(2)");
                } else {
                    mWebView.loadUrl("javascript:switchReadMode(1)");
                }

                mWebView.loadUrl("javascript:switchFontSize(" + mTextSize + ")");

                // Subscription state is pushed to the page only for a logged-in user.
                if (LoginManager.getInstance().isLoginIn()) {
                    setSubStat();
                }
            }
            if (progress >= 100) {
                tipsView.setLoading(false);
                // loadTime held the render start set in setData; here it becomes the elapsed time.
                // Example: 2350 ms is reported as "2.35".
                loadTime = System.currentTimeMillis() - loadTime;
                Properties properties = new Properties();
                if (mArticleDetailEntity != null && mArticleDetailEntity.getArticle() != null) {
                    properties.setProperty("articleId", mId);
                    properties.setProperty("title", mArticleDetailEntity.getArticle().getArticleTitle());
                    properties.setProperty("loadTime", "" + (float)(loadTime / 1000.0));
                } else {
                    properties.setProperty("articleId", "null");
                    properties.setProperty("title", "null");
                    properties.setProperty("loadTime", "null");
                }
                StatService.trackCustomKVEvent(ArticleDetailActivity.this, "Article_webview_load ", properties);

                Log.d("a", "------syyyyy pro=100, " + loadTime);
                // The saved scroll offset is restored only once (isFinish), only when config
                // "articleOffsetEnable" is "1" and the offset is non-zero, and after a 1 second
                // delay.
                if ("1".equals(AppConfig.getConfig("articleOffsetEnable")) && isFinish && mScrollPoition != 0) {
                    Log.d("a", "------syyyyy isFinish=" + isFinish);
                    isFinish = false;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mWebView.scrollTo(0, mScrollPoition);
                        }
                    }, 1000);
                }
            }
        };

        // Full-screen video. The page and bottom bar are hidden and orientation is unlocked. If a
        // custom view already exists, the new one is refused at once through its callback.
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            Log.d("a", "------onShowCustomView");
            mWebView.setVisibility(View.INVISIBLE);
            tool_bar.setVisibility(View.INVISIBLE);
            ArticleDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            //如果一个视图已经存在，那么立刻终止
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            } else {
                webViewLayout.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
            }
        }

        // Undoes onShowCustomView: orientation is locked back to portrait, the video view is
        // removed and its callback told, and the page and bar reappear. Does nothing when no view
        // is shown.
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            Log.d("a", "------onHideCustomView");
            if (xCustomView == null)
                return;
            else {
                // Hide the custom view.
                ArticleDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                xCustomView.setVisibility(View.GONE);

                // Remove the custom view from its container.
                webViewLayout.removeView(xCustomView);

                xCustomView = null;
                xCustomViewCallback.onCustomViewHidden();
                mWebView.setVisibility(View.VISIBLE);
                tool_bar.setVisibility(View.VISIBLE);
            }
        };
    };
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    /**
     * Both models report here, so each normal completion counts once toward the three-step load.
     */
    private BaseModel.IModelListener iModelListener = new BaseModel.IModelListener() {
        @Override
        public void onLoadFinish(BaseModel model, int errorCode, String errorMsg, boolean hasNext, boolean hasMore, boolean isSuccess) {
            // After a login reload, only the movie-card list is refreshed, and only if the movie
            // dialog's adapter exists. The flag is reset so later completions count normally.
            if (isLoginCollect) {
                isLoginCollect = false;
                if (mArticledetailZanModel.getArticleResponse() != null) {
                    if (mFilmSearchAdapter != null) {
                        mArticleResponse = mArticledetailZanModel.getArticleResponse();
                        mFilmSearchAdapter.setMovies(mArticleResponse.getCardMovieList());
                    }
                }
            } else {
                // Only the ArticleDetailModel completion is timed. requestTime turns from a start
                // time into elapsed milliseconds, and "null" values are reported when no article
                // came back.
                if (model instanceof ArticleDetailModel) {
                    requestTime = System.currentTimeMillis() - requestTime;
                    ArticleDetailEntity detailEntity = ((ArticleDetailModel)model).getArticleDetail();
                    Properties properties = new Properties();
                    if (detailEntity != null && detailEntity.getArticle() != null) {
                        properties.setProperty("articleId", mId);
                        properties.setProperty("title", detailEntity.getArticle().getArticleTitle());
                        properties.setProperty("downloadTime","" + (float)(requestTime / 1000.0));
                    } else {
                        properties.setProperty("articleId", "null");
                        properties.setProperty("title", "null");
                        properties.setProperty("downloadTime","null");
                    }
                    StatService.trackCustomKVEvent(ArticleDetailActivity.this, "Article_request_info ", properties);
                    Log.d("a", "------onLoadFinish=" + errorCode + ",requestTime=" + requestTime + ", / " + (float)(requestTime / 1000.0));
                }
                mArticleListener.loadFinish();

            }
        }
    };

	
	// 文章模板内容
	  StringBuffer contentBuilder = new StringBuffer("");

    /**
     * After a login, the page's subscription mark is refreshed. If the topic in mTopicId is in the
     * user's list as unsubscribed, it is subscribed and marked "1" locally before the reply.
     * Praise and movie data are then reloaded.
     */
    ILoginListener iLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {

            Log.d("a", "------aronLoginSuccess=");
            // isSubRequest becomes false once back is pressed, so a login finishing after that
            // does not touch subscriptions.
            if (isSubRequest) {
                mSubscibeStatus = 0;
                Message msg = Message.obtain();
                msg.what = 16;
                mHandler.sendMessage(msg);
                if (LoginManager.getInstance().getSubTopicList() != null
                        && LoginManager.getInstance().getSubTopicList().size() > 0
                        && mArticleDetailEntity != null
                        && mArticleDetailEntity.getTopicList() != null
                        && mArticleDetailEntity.getTopicList().size() > 0) {
                    for (int i = 0; i < LoginManager.getInstance().getSubTopicList().size(); i++) {
                        if (mTopicId.equals(LoginManager.getInstance().getSubTopicList().get(i).getId())) {
                            Log.d("a", "------ar eqs=" + mSubscibeStatus);
                            if (LoginManager.getInstance().getSubTopicList().get(i).getIsSubscribe() != null
                                    && "0".equals(LoginManager.getInstance().getSubTopicList().get(i).getIsSubscribe())) {
                                SubscribeModel subscribeMode = new SubscribeModel();
                                subscribeMode.subscribeWithCallback(mTopicId, new ResultCallback() {
                                    @Override
                                    public void onResult(int error, Object result) {
                                        Log.d("a", "------ar error=" + error);
                                        if (error == ErrorCode.SUCCESS) {
                                            DataResponse dataResponse = subscribeMode.getDataResponse();
                                            if (dataResponse != null) {
                                                HtmlBaseResponseData baseResponseData = new HtmlBaseResponseData();
                                                baseResponseData.setData(dataResponse);
                                                baseResponseData.setActionkey("100002");
                                                String str = JSON.toJSON(baseResponseData).toString();
                                                NotifyManager.getInstance().notify(str, "articledetail_subscribe_succeed");
                                            }
                                        } else {
                                            CommonToast.showToastShort(getResources().getString(R.string.subscrible_fail) + "（错误：" + error + "）");

                                        }
                                    }
                                });
                                LoginManager.getInstance().getSubTopicList().get(i).setIsSubscribe("1");
                            }



                        }
                    }
                }
            }

            // isLoginCollect makes iModelListener treat this reload as a movie-card refresh rather
            // than a step of the page load.
            if (mArticledetailZanModel != null) {
                isLoginCollect = true;
                mArticledetailZanModel.loadDetail(mId);
            }
        }

        @Override
        public void onLoginFailed() {
        }

        @Override
        public void onLoginOutSuccess() {
        }
    };

	private int unusedIndex = 1;
	
	/**
	 * Timing state for the double-tap-to-top gesture in onClickTitle.
	 */
	private long startMoment = 0L;
	private long endMoment = 0L;
	private int clickCount = 0;
    private ILoginListener iLoginOutListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {
            try {
                WebViewUtils.syncCookies(getBaseContext(), article.getArticleContentUrl());
            }catch (Throwable e){

            }
        }

        @Override
        public void onLoginFailed() {

        }

        @Override
        public void onLoginOutSuccess() {
            try {
                WebViewUtils.syncCookies(getBaseContext(), article.getArticleContentUrl());
                loadWebView();

            }catch (Throwable e){

            }
        }
    };


    /**
     * 页面请求监控监听
     */
    private interface ArticleListener {

        void loadFinish();
    }

    /**
     * Counts completions of the template read and the two detail requests, in any order. The third
     * call resets the counter to 0, so a retry needs three new calls, and then runs setData.
     */
    private ArticleListener mArticleListener = new ArticleListener() {

        private int lodingCount = 0;

        public void loadFinish() {
            // 模板与两个接口都返回后才设置数据
            Log.d("a", "'------lodingCount=+q"+lodingCount);
            lodingCount++;
            Log.d("a", "'------lodingCount=+h"+lodingCount);
            // Example: template read, ArticleDetailModel and ArticleDetailModel2 finish → 1, 2, 3
            // → setData. Offline, two direct calls plus the template read also reach 3.
            if (lodingCount == 3) {
                lodingCount = 0;
                Log.d("a", "'------lodingCount=2");
                setData();
            }
        }

    };

    private String mMusicId;
    /**
     * Set by page action 9. While it is true, the scroll callback leaves the hardware-acceleration
     * flag alone.
     */
    private boolean havaVideo = false;
    /**
     * Tracks reported by the page. onJsAlert's thread fills it under its lock, and action 13 gives
     * it to the music service.
     */
    private ArrayList<MusicInfo> musicList = new ArrayList<MusicInfo>();
    /**
     * Created with the activity, so messages from background threads are handled on the thread
     * that built the activity.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 marks the current track as playing only if the music service is
                    // playing this article's list.
                    if (!TextUtils.isEmpty(mMusicId) && MainApplication.mServiceManager.mArticleId.equals(mId)) {
                        mWebView.loadUrl("javascript:playCurrentAudioStyle('" + mMusicId + "')");
                    }
                    break;
                case 0:
                    mArticleListener.loadFinish();
                    break;
                case 16:
                    Log.d("a", "------article 16 mTopicId=" + mTopicId + " ,mSubscibeStatus=" + mSubscibeStatus);
                    // Example: mTopicId "42" and status 0 give articleSubscribe([{"id" : "42",
                    // "isSubscribe" : "1"}]).
                    String param = "articleSubscribe([{\"id\" : \"" + mTopicId + "\", \"isSubscribe\" : \"" + (mSubscibeStatus == 0 ? "1" : "0") + "\"}])";
                    mWebView.loadUrl("javascript:" + param);
                    break;
                default:
                    break;
            }
        };
    };


    public class WebAppInterface {
        Context mContext;

        /**
         * 实例化并保持对Context的引用
         */
        WebAppInterface(Context context) {
            mContext = context;
        }

        /**
         * msg is a JSON object with an integer "action". Malformed JSON or a missing key throws
         * JSONException back to the page call.
         */
        @JavascriptInterface
        public void webMessageHandler(String msg) throws JSONException {
            JSONObject jsonObject = new JSONObject(msg);
            int type = jsonObject.getInt("action");
            String id = "";
            // Actions 6, 8, 9 and 10 carry no id. Every other action needs a non-empty "id" or it
            // is ignored.
            if (type != 6 && type != 8 && type != 9 && type != 10) {
                id = jsonObject.getString("id");
            }

            if (type != 6 && type != 8 && type != 9 && type != 10) {
                if (id.length() == 0) {
                    return;
                }
            }
            switch (type) {
                case 1:
                    SwitchPageUtils.jumpArticleDetailActivity(ArticleDetailActivity.this, id);
                    break;
                case 2:
                    SwitchPageUtils.jumpUserHomeActivity(ArticleDetailActivity.this, id);
                    break;
                case 3:
                    SwitchPageUtils.jumpSourceDetailActivity(ArticleDetailActivity.this, id);
                    break;
                case 4:
                    // Passes the current comment count, or "" when unknown, to the comment list
                    // screen.
                    String commentCount = "";
                    if (article != null) {
                        if (article.getCommentCount() != null) {
                            commentCount = article.getCommentCount();
                        }
                    }

                    SwitchPageUtils.openCommentListActivity(ArticleDetailActivity.this, CommentType.TYPE_ARTICLE, mId, "评论详情", commentCount);
                    break;
                case 5:
                    String topicId = jsonObject.getString("id");
                    SwitchPageUtils.jumpSourceDetailActivity(ArticleDetailActivity.this, topicId, "5");
                    break;
                case 6:
                    // "index" points into imgList, the image URLs the page reported earlier.
                    int index = jsonObject.getInt("index");
                    SwitchPageUtils.openPhotoPreviewActivity(ArticleDetailActivity.this, index, imgList);
                    break;
                case 7:
                    SwitchPageUtils.jumpSourceDetailActivity(ArticleDetailActivity.this, id);
                    break;
                case 8:
                    StatService.trackCustomEvent(ArticleDetailActivity.this, "Audio_url", jsonObject.getString("url"));
                    break;
                case 9:
                    havaVideo = jsonObject.getBoolean("haveVideo");
                    break;
                case 10:
                    // A page video starting pauses any playing music and tells the page to drop
                    // that track's playing mark.
                    if (MainApplication.mServiceManager.getPlayState() == MusicPlayerManager.STATE_PLAYING) {
                        MainApplication.mServiceManager.pause();
                        mWebView.post(new Runnable() {
                            public void run() {
                                mWebView.loadUrl("javascript:pauseCurrentAudioStyle('" + MainApplication.mServiceManager.getCurrentMusicId() + "')");
                            }
                        });
                    }
                    Properties properties = new Properties();
                    properties.setProperty("Video_url", jsonObject.getString("url"));
                    StatService.trackCustomKVEvent(ArticleDetailActivity.this, "DetailH5Video ", properties);
                    break;
                case 13:
                    final String playId = jsonObject.getString("id");
                    final String isPlay = jsonObject.getString("isPlay");
                    // Needs a network. Otherwise a toast is shown and nothing else happens.
                    if (com.common.mediaplayer.util.NetworkUtils.isNetworkAvailable(mContext) == false) {
                        CommonToast.showToastShort("当前网络不可用");
                        break;
                    }
                    mWebView.post(new Runnable() {
                        public void run() {
                            if (isPlay.equals("yes")) {
                                // When the service is playing another article's list, this page's
                                // tracks and list mode are handed to it first. The track is then
                                // played and page videos paused.
                                if (!MainApplication.mServiceManager.mArticleId.equals(mId)) {
                                    Log.d("a", "------music mServiceManager.mArticleId");
                                    MainApplication.mServiceManager.mArticleId = mId;
                                    MainApplication.mServiceManager.setMusicList(musicList);
                                    MainApplication.mServiceManager.setPlayMode(MediaService.MODE_LIST);
                                }
                                MainApplication.mServiceManager.playMusic(playId);
                                mWebView.loadUrl("javascript:pauseAllVideo()");
                                Properties properties = new Properties();
                                properties.setProperty("Article_Audio_id", playId);
                                StatService.trackCustomKVEvent(ArticleDetailActivity.this, "Article_Audio_Play ", properties);
                            } else {
                                MainApplication.mServiceManager.pause();
                                NotifyManager.getInstance().notify(null, "music_recomment_hide");
                            }
                        }
                    });
                    break;
                case 14:
                    String tagId = jsonObject.getString("id");
                    String name = jsonObject.getString("name");
                    if (!TextUtils.isEmpty(tagId)) {
                        SwitchPageUtils.openTagListActivity(mContext, tagId, name);
                    }
                    break;
                case 15:
                    String movieId = jsonObject.getString("id");
                    if (!TextUtils.isEmpty(movieId)) {
                        SwitchPageUtils.openMovieDetailsActivity(mContext, movieId);
                    }
                    break;
                case 16:
                    // The page sends the current state. With a login, message 16 updates the page
                    // at once, before the server replies. Without a login, isLogin starts the
                    // login flow and nothing else happens.
                    mTopicId = jsonObject.getString("id");
                    mSubscibeStatus = jsonObject.getInt("subscibeStatus");
                    if (isLogin() == true) {
                        Log.d("a", "------article 16 isLogin=" + mSubscibeStatus);
                        Message msg2 = Message.obtain();
                        msg2.what = 16;
                        mHandler.sendMessage(msg2);
                        if (mSubscibeStatus == 0) {
                            mSubscribeMode.subscribeWithCallback(mTopicId, new ResultCallback() {
                                @Override
                                public void onResult(int error, Object result) {
                                    if (error == ErrorCode.SUCCESS) {
                                        Log.d("a", "------article 16 mSubscribeMode=" + mSubscibeStatus);
                                        // On success the response is wrapped with action key
                                        // "100002" and broadcast. onNotifyListener then passes it
                                        // to the page's Message.success.
                                        DataResponse dataResponse = mSubscribeMode.getDataResponse();
                                        if (dataResponse != null) {
                                            HtmlBaseResponseData baseResponseData = new HtmlBaseResponseData();
                                            baseResponseData.setData(dataResponse);
                                            baseResponseData.setActionkey("100002");
                                            String str = JSON.toJSON(baseResponseData).toString();
                                            NotifyManager.getInstance().notify(str, "articledetail_subscribe_succeed");
                                        }
                                    } else {
                                        CommonToast.showToastShort(getResources().getString(R.string.subscrible_fail) + "（错误：" + error + "）");

                                    }
                                }
                            });
                        } else{
                            SubscribeModel subscribeMode = new SubscribeModel();
                            subscribeMode.unsubscribeWithCallback(mTopicId, new ResultCallback() {
                                @Override
                                public void onResult(int error, Object result) {
                                    if (error == ErrorCode.SUCCESS) {
                                        Log.d("a", "------article 16 subscribeMode=" + mSubscibeStatus);
                                        DataResponse dataResponse = subscribeMode.getDataResponse();
                                        if (dataResponse != null) {
                                            HtmlBaseResponseData baseResponseData = new HtmlBaseResponseData();
                                            baseResponseData.setData(dataResponse);
                                            // Same as subscribe, but with action key "100001" and
                                            // the unsubscribe flag.
                                            baseResponseData.setActionkey("100001");
                                            String str = JSON.toJSON(baseResponseData).toString();
                                            NotifyManager.getInstance().notify(str, "articledetail_unsubscribe_succeed");
                                        }
                                    } else {
                                        CommonToast.showToastShort(mContext.getResources().getString(R.string.unsubscrible_fail) + "（错误：" + error + "）");

                                    }
                                }
                            });
                        }
                        NotifyManager.getInstance().notify("", "recommend_article_subscr_notify");
                    }
                    break;
                case 17:
                    Log.d("a", "------17");
                    String videoId = jsonObject.getString("id");
                    if (!TextUtils.isEmpty(videoId)) {
                        SwitchPageUtils.openCsVideoDetailsActivity(mContext, videoId);
                    }
                    break;
                case 18:
                    SwitchPageUtils.jumpSourceDetailActivity(ArticleDetailActivity.this, id);
                    break;
                default:
                    // Any other action is passed, with the raw JSON, to ArticleDetailWebUtils.
                    ArticleDetailWebUtils.getInstance().turnWeb(ArticleDetailActivity.this, msg, type);
                    break;
            }
        }
    }

    /**
     * Also starts the login flow when the user is not logged in, so a false result means login has
     * begun.
     */
    private boolean isLogin() {
        if (LoginManager.getInstance().isLoginIn()) {
            return true;
        } else {
            LoginManager.getInstance().doLogin(this);
            return false;
        }
    }

    /**
     * Stays true until the user presses back. iLoginListener checks it before changing
     * subscriptions.
     */
    private boolean isSubRequest = true;

    @Override
    public void onBackPressed() {
        // A full-screen video is closed first, and the activity stays open.
        isSubRequest = false;
        if (xCustomView != null) {
            hideCustomView();
        } else {
            // Runs when AppActivityManager.isMode no longer equals the night-mode preference. The
            // screen AppActivityManager reports as current is then finished and relaunched, so it
            // is rebuilt in the new mode.
            if (AppActivityManager.isMode != (Boolean) PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)) {
                String cn = AppActivityManager.getAppManager().currentActivity().getLocalClassName();
                // Class names are compared by their last segment, for example
                // "ui.activity.SearchActivity" gives "SearchActivity". A search screen here just
                // exits normally.
                if("SearchActivity".equals(cn.substring(cn.lastIndexOf(".")+1))){
                    super.onBackPressed();
                    return;
                }else{
                    AppActivityManager.getAppManager().finishActivity(AppActivityManager.getAppManager().currentActivity());
                    cn = AppActivityManager.getAppManager().currentActivity().getLocalClassName() ;
                }
                if ("ArticleDetailActivity".equals(cn.substring(cn.lastIndexOf(".")+1))) {

                } else if ("UserHomeActivity".equals(cn.substring(cn.lastIndexOf(".")+1))) {
                    Activity current_activity = AppActivityManager.getAppManager().currentActivity();
                    AppActivityManager.getAppManager().finishActivity();
                    Intent intent = new Intent(this,current_activity.getClass());
                    AppActivityManager.getAppManager();
                    intent.putExtra("userId", AppActivityManager.UserHomeActivityID);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }else if ("AuthorArticleListActivity".equals(cn.substring(cn.lastIndexOf(".")+1))) {
                    Activity current_activity = AppActivityManager.getAppManager().currentActivity();
                    AppActivityManager.getAppManager().finishActivity();
                    Intent intent = new Intent(this,current_activity.getClass());
                    intent.putExtra(AuthorArticleListActivity.KEY_AUTHOR_ID, mAuthorArticleListAcId);
                    intent.putExtra(AuthorArticleListActivity.KEY_AUTHOR_NAME, mAuthorArticleListAcAuthorName);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }else if (mSourceMainAcParcelable != null) {

                    AppActivityManager.getAppManager().finishActivity(SourceMainActivity.class);
                    Intent intent = new Intent(this, SourceMainActivity.class);
                    intent.putExtra("PARCELABLE", mSourceMainAcParcelable);
                    intent.putExtra(SourceMainActivity.KEY_SOURCE_MODULE, "5");
                    intent.putExtra(SourceMainActivity.KEY_SOURCE_ID, mSourceMainAcSourceId);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }else if ("CollectActivity".equals(cn.substring(cn.lastIndexOf(".")+1))) {

                    Activity current_activity = AppActivityManager.getAppManager().currentActivity();
                    AppActivityManager.getAppManager().finishActivity();
                    Intent intent = new Intent(this,current_activity.getClass());
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                } else if ("SourceAccountsActivity".equals(cn.substring(cn.lastIndexOf(".") + 1))) {
                    Activity current_activity = AppActivityManager.getAppManager().currentActivity();
                    AppActivityManager.getAppManager().finishActivity();
                    Intent intent = new Intent(this,current_activity.getClass());
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if ("SearchActivity".equals(cn.substring(cn.lastIndexOf(".")+1))) {
                    Activity current_activity = AppActivityManager.getAppManager().currentActivity();
                    AppActivityManager.getAppManager().finishActivity();
                    Intent intent = new Intent(this,current_activity.getClass());
                    intent.putExtra("search", SearchActivity.mSearchStr);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {

                    // With no matching screen, the saved tab decides: tab 0 reopens HomeActivity
                    // with mRecParcelable; tab 1 reopens HomeActivity or TopicDetailActivity; tabs
                    // 2 and 3 reopen HomeActivity with ISMODE.
                    switch (AppActivityManager.getAppManager().getmTabIndex()) {
                        case 0:
                            AppActivityManager.getAppManager().finishActivity(HomeActivity.class);
                            Intent intent = new Intent(this, HomeActivity.class);
                            intent.putExtra("PARCELABLE", mRecParcelable);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            break;
                        case 1:
                            if ("HomeActivity".equals(cn.substring(cn.lastIndexOf(".") + 1))) {
                                AppActivityManager.getAppManager().finishActivity(HomeActivity.class);
                                intent = new Intent(this, HomeActivity.class);
                                intent.putExtra("ISMODE", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            } else {
                                AppActivityManager.getAppManager().finishActivity(TopicDetailActivity.class);
                                intent = new Intent(this, TopicDetailActivity.class);
                                intent.putExtra("PARCELABLE", mTopicDetailsAcParcelable);
                                intent.putExtra(TopicDetailActivity.KEY_TOPIC_ID, mTopicDetailsAcTopicId);
                                startActivity(intent);
                                this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                            break;
                        case 2:
                            AppActivityManager.getAppManager().finishActivity(HomeActivity.class);
                            intent = new Intent(this, HomeActivity.class);
                            intent.putExtra("ISMODE", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            break;
                        case 3:
                            AppActivityManager.getAppManager().finishActivity(HomeActivity.class);
                            intent = new Intent(this, HomeActivity.class);
                            intent.putExtra("ISMODE", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            break;
                        default:
                            break;
                    }
                }
            } else if ("SearchActivity".equals(AppActivityManager.getAppManager().currentActivity().getLocalClassName().substring(AppActivityManager.getAppManager().currentActivity().getLocalClassName().lastIndexOf(".") + 1))) {
                if (AppActivityManager.isMode == (Boolean) PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)) {
                    Activity current_activity = AppActivityManager.getAppManager().currentActivity();
                    AppActivityManager.getAppManager().finishActivity();
                    Intent intent = new Intent(this, current_activity.getClass());
                    intent.putExtra("search", SearchActivity.mSearchStr);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }
            }
            // In every branch that reaches here, this activity itself then finishes.
            super.onBackPressed();
        }
	}

    public void hideCustomView() {
        // Runs the chrome client's hide logic directly, the same way the WebView does.
        webChromeClient.onHideCustomView();
    }
    
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_return:
                // 返回
                onBackPressed();
                break;
            case R.id.title_share_container:
            case R.id.title_share:
                // The share dialog is built only after ArticleDetailModel2 has returned a share
                // URL; before that the tap does nothing.
                if (mArticledetailZanModel != null) {
                    ArticleResponse articleResponse = mArticledetailZanModel.getArticleResponse();
                    if (articleResponse != null) {
                        ShareUrl shareUrl = articleResponse.getArticleInfo().getShareUrl();
                        if (shareUrl != null) {
                            mShareDialogByCommon = new ShareOptionsDialog(this, shareUrl);
                        }
                    }
                }
                break;
            case R.id.title_detail:
                onClickTitle();
                break;
            case R.id.comment:
            case R.id.comment_count_tv:
                String commentCount = "";
                if (article != null) {
                    if (article.getCommentCount() != null) {
                        commentCount = article.getCommentCount();
                    }
                }
                SwitchPageUtils.openCommentListActivity(this, CommentType.TYPE_ARTICLE, mId, "评论详情", commentCount);
                break;
            case R.id.praise:
            case R.id.praise_count_tv:
                // The praise state flips and the count updates before the request completes.
                // Example: not praised, count 4 → request sent, isPraise true, label shows 5.
                if (NetworkHelper.isNetworkAvailable()) {
                    if (isPraise) {
                        mPraiseDeleteModel = new ArticlePraiseDeleteModel();
                        mPraiseDeleteModel.deleteArticlePraise(mId, LoginManager.getInstance().getUserId());
                        CommonToast.showToastShort("取消点赞");
                    } else {
                        mPraiseModel = new ArticlePraiseModel();
                        mPraiseModel.praise(mId, LoginManager.getInstance().getUserId());

                        CommonToast.showToastShort("点赞成功");
                    }
                    isPraise = !isPraise;
                    updatePraiseCount();
                } else {
                    CommonToast.showToastShort("请检查网络");
                }
                break;
            case R.id.more:
                case R.id.more_text:
                    // Opens the bottom settings dialog and registers this activity for share
                    // results.
                    showDialog(3, R.layout.article_detail_dialog);
                    ShareManager2.getInstance().addCallback(this);
                    break;
            case R.id.iv_articledetail_bnt:
                // Returns until ArticleDetailModel2 has loaded, and opens the movie dialog only
                // when the card list is not empty.
                if(mArticleResponse == null)
                    return;
                    if (mArticleResponse.getCardMovieList() != null && mArticleResponse.getCardMovieList().size() > 0) {
                        showBtnDialog(3, R.layout.artilce_detail_btn_dialog);
                    }
                break;
            case R.id.ll_article_dialog_sc:
                if (NetworkHelper.isNetworkAvailable()) {
                    // Collecting needs a login. Without one the login flow starts and the article
                    // is not collected.
                    if (LoginManager.getInstance().isLoginIn()) {

                        mCollectModel = new ArticleCollectModel();
                        mCollectModel.collectArticle(mId, LoginManager.getInstance().getUserId());
                        CommonToast.showToastShort("收藏成功");
                    } else {
                        LoginManager.getInstance().doLogin(ArticleDetailActivity.this);
                    }
                } else {
                    CommonToast.showToastShort("请检查网络");
                }
                    
                    break;
            case R.id.ll_article_dialog_safariopen:
                if (article != null) {
                    // Opens the article's content URL with whatever app handles ACTION_VIEW.
                    Uri uri = Uri.parse(article.getArticleContentUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                break;
            case R.id.iv_article_dialog_close:
                    if (mBtDialog != null) {
                        mBtDialog.dismiss();
                    }
                    // The bottom dialog is cleared after closing, so showDialog builds a new one
                    // next time.
                    mBtDialog = null;
                    break;
                case R.id.iv_share_dialog_close:
                    if (mShareDialogByCommon != null) {
                        mShareDialogByCommon.dismissDialog();
                    }
                    break;
            default:
                break;
        }

    }

    /**
     * Two title taps within 700 ms scroll to the top. Example: taps at 1000 and 1500 ms (500 <
     * 700) scroll up; taps at 1000 and 1800 ms only reset. Each second tap clears the state.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private void onClickTitle() {
			this.clickCount += 1;
			if (this.clickCount == 1) {
				this.startMoment = System.currentTimeMillis();
			} else if (this.clickCount == 2) {
				this.endMoment = System.currentTimeMillis();
				if (this.endMoment - this.startMoment < 700) {
					this.mWebView.setScrollY(0);
				}
				this.startMoment = 0L;
				this.endMoment = 0L;
				this.clickCount = 0;
			}
		}





    @Override
    public void onShareSuccess(int index, ShareData data) {
        // Reports a successful share with the article id and title once ArticleDetailModel2 has
        // loaded, and "null" values otherwise.
        Properties properties = new Properties();
        ArticleResponse articleResponse = null;
        if (mArticledetailZanModel != null) {
            articleResponse = mArticledetailZanModel.getArticleResponse();
        }
        if (articleResponse != null) {
            Article article = articleResponse.getArticleInfo();
            if (article != null) {
                properties.setProperty("article_id", article.getId());
                properties.setProperty("article_name", article.getTitle());
            }
        } else {
            properties.setProperty("articleId", "null");
            properties.setProperty("articleName", "null");
        }

        StatService.trackCustomKVEvent(ArticleDetailActivity.this, "Article_detail_share", properties);
    }

    @Override
    public void onShareFailed(int index, ShareData data) { }

    @Override
    public void onShareCanceled(int index, ShareData data) {
        
    }
    //更新点赞数据
    private void updatePraiseBtnView() {

        // Sets isCollect, isPraise and the count from the server Article. "0" means false, any
        // other value true, and null keeps the old value.
        if (article.getIsCollect() != null) {
            isCollect = !article.getIsCollect().equals("0");
        }

        if (article.getIsPraise() != null) {
            isPraise = !article.getIsPraise().equals("0");
        }
        if (article.getPraiseCount() != null) {
            praiseCount = article.getPraiseCount();
            praiseCountValue = Integer.parseInt(praiseCount);
        }
        if (isPraise) {
            praiseBtn.setImageResource(R.drawable.fanmovie_zan_press_new);
            praiseTextView.setTextColor(getResources().getColor(R.color.recommend_title_true));
        } else {
            praiseBtn.setImageResource(mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);
            praiseTextView.setTextColor(getResources().getColor(mBaseApp.isNightMode() ? R.color.color_moviedetails_title : R.color.mine_item_more_text_white));
        }
        // A count of 0 hides the label, above 99 it shows "99+", and otherwise the exact count.
        // Example: 150 → "99+", 12 → 12.
        if (praiseCountValue == 0) {
            praiseTextView.setVisibility(View.GONE);
        } else {
            if (praiseCountValue > 99) {
                praiseTextView.setVisibility(View.VISIBLE);
                praiseTextView.setText("赞 （99+)");
            } else {
                praiseTextView.setVisibility(View.VISIBLE);
                praiseTextView.setText("赞 (" + praiseCount + ")");
            }
        }

    }

    /**
     * Applies a tap locally. A praise adds one; an un-praise subtracts one only if the count is
     * above 0, and only then resets the icon. Example: 99 → praise → 100 → "99+".
     */
    private void updatePraiseCount() {

        if (isPraise) {
            praiseCountValue++;
            praiseBtn.setImageResource(R.drawable.fanmovie_zan_press_new);
            praiseTextView.setTextColor(getResources().getColor(R.color.recommend_title_true));
        } else {
            if(praiseCountValue >0){
                praiseCountValue--;
                praiseBtn.setImageResource(mBaseApp.isNightMode() ? R.drawable.zan_new_night : R.drawable.fanmovie_zan);
                praiseTextView.setTextColor(getResources().getColor(mBaseApp.isNightMode() ? R.color.color_moviedetails_title : R.color.color_textcolor));
            }
        }
       
        if (praiseCountValue == 0) {
            praiseTextView.setVisibility(View.GONE);
        } else{
        		if (praiseCountValue > 99) {
                    praiseTextView.setVisibility(View.VISIBLE);
                    praiseTextView.setText("赞 （99+)");
                } else {
                    praiseTextView.setVisibility(View.VISIBLE);
                    praiseTextView.setText("赞 (" + praiseCountValue + ")");
                }
        }
    }
    
    private void updateCommentBtnView() {
        if(article != null) {
            // Uses the Article's count string. 0 shows the plain label, above 99 shows "99+",
            // otherwise the number. A null or empty count leaves the label unchanged.
            String commentString = article.getCommentCount();
            if(commentString != null && commentString.length() > 0) {
                int commentCount = Integer.parseInt(commentString);
                if (commentCount == 0) {
                    commentTextView.setText("评论");
                } else if (commentCount > 99) {
                    commentTextView.setText("评论 （99+）");
                } else {
                    commentTextView.setText("评论 (" + commentString + ")");
                }
            }
        }
    }

    /**
     * Same formatting as the other overload, for a count passed in by the notification handler.
     */
    private void updateCommentBtnView(String commentCount) {
        if(commentCount != null && commentCount.length() > 0) {
            int  commentCountInt = Integer.parseInt(commentCount);
            if (commentCountInt == 0) {
                commentTextView.setText("评论");
            } else if (commentCountInt > 99) {
                commentTextView.setText("评论 （99+）");
            } else {
                commentTextView.setText("评论(" + commentCount + ")");
            }
        }
    }

    private void updateBtnView() {
        updatePraiseBtnView();
        updateCommentBtnView();
    }

    List<TopicListInfo> dbTopicList;


    /**
     * Starts an online load. Each model is created and registered once, then the template read and
     * two requests make the three loadFinish calls.
     */
    private void loadData() {
        tipsView.setLoading(true);
        if (mModel == null) {
            mModel = new ArticleDetailModel();
            mModel.register(iModelListener);

        }
        if(mArticledetailZanModel ==null){
            mArticledetailZanModel = new ArticleDetailModel2();
            mArticledetailZanModel.register(iModelListener);
        }

        readHtml();
        requestTime = System.currentTimeMillis();
        mArticledetailZanModel.loadDetail(mId);
        // The detail request also carries the night-mode flag and the font size level.
        mModel.requestArticleDetail(mId, isPush_night, mTextSize);

    }

    private void refresh() {
        loadData();
    }

    /**
     * Reads the template on a new thread and returns at once. Callers ignore the returned text;
     * setUIdata uses contentBuilder once loading completes.
     */
    private String readHtml() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("time", "------readHtml");
                    InputStream is = null;
                    InputStreamReader reader = null;
                    BufferedReader bufferedReader = null;

                    boolean isDownFinish = AppSPUtils.getValueFromPrefrences(AppSPUtils.getSharedPreferences("sp_config"), "article_down_finish", false);
                    Log.d("a", "-----isFileExist ,isReadHtml=" + FileUtil.isReadHtml + ",isFileExist="+FileUtil.isFileExist("Templates.html")+" ,isDownFinish=" + isDownFinish);

                    // The downloaded template in the cache directory is used only when it exists,
                    // FileUtil.isReadHtml is false and "article_down_finish" is true. Otherwise
                    // the bundled asset is read as UTF-8.
                    if (FileUtil.isFileExist("Templates.html") && FileUtil.isReadHtml==false && isDownFinish){
                        Log.d("a", "-----isFileExist y");
                        File htmlFile = new File(FileUtil.getCacheDir(),"Templates.html");
                        bufferedReader = new BufferedReader(new FileReader(htmlFile));
                    }else{
                        Log.d("a", "-----isFileExist n");
                        is = getAssets().open("Templates.html");
                        reader = new InputStreamReader(is, "UTF-8");
                        bufferedReader = new BufferedReader(reader);
                    }




                    String line = "";
                    // The builder is cleared before each read. Lines are appended without line
                    // breaks, so the template is joined into one line.
                    contentBuilder.setLength(0);
                    while ((line = bufferedReader.readLine()) != null) {
                        contentBuilder.append(line);
                    }

                    if (is != null) {
                        is.close();
                    }

                    if (reader != null) {
                        reader.close();
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    // Message 0 is sent only after a successful read. An IOException leaves the
                    // counter one call short and setData does not run.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d("time", "------readHtml end");

            }
        }).start();
        return contentBuilder.toString();
    }

    private void setUIdata() {
        Log.d("time", "------setUIdata  ");
        try {
            // Copies login cookies to the article's content URL. A null article is caught here.
            WebViewUtils.syncCookies(getBaseContext(), article.getArticleContentUrl());
        }catch (Exception e){}
        // Without article data the page area, share button and movie button are hidden and the
        // placeholder layout is shown.
        if (mArticleDetailEntity == null || mArticleDetailEntity.getArticle() == null) {
            title_share_container.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.GONE);
            title_line_two.setVisibility(View.GONE);
            iv_articledetail_bnt.setVisibility(View.GONE);
            ll_articledetailc_delete.setVisibility(View.VISIBLE);
            tipsView.setLoading(false);
        }else{
            ll_articledetailc_delete.setVisibility(View.GONE);
            title_share_container.setVisibility(View.VISIBLE);
            Log.d("a", "------没用缓存");
            // Copies extra entity fields onto the Article so the template can reach them from one
            // context. Screen mode 2 means true, and each has-count of 0 means false.
            mArticleDetailEntity.getArticle().setScreenMode(mArticleDetailEntity.getScreenMode() == 2);
            mArticleDetailEntity.getArticle().setFontSize(mArticleDetailEntity.getFontType());
            mArticleDetailEntity.getArticle().setComments(mArticleDetailEntity.getComments());
            mArticleDetailEntity.getArticle().setRelate(mArticleDetailEntity.getRelationList());
            mArticleDetailEntity.getArticle().setTopic(mArticleDetailEntity.getTopicList());
            mArticleDetailEntity.getArticle().setArticleSource(mArticleDetailEntity.getArticleSource());
            mArticleDetailEntity.getArticle().setHasComments(mArticleDetailEntity.getHasComments() == 0 ? false : true);
            mArticleDetailEntity.getArticle().setHasRelates(mArticleDetailEntity.getHasRelates() == 0 ? false : true);
            mArticleDetailEntity.getArticle().setHasTopics(mArticleDetailEntity.getHasTopics() == 0 ? false : true);
            Log.d("a", "------mArticleDetailEntity w=" + mArticleDetailEntity.getArticle().getImageHeight() + ", " + mArticleDetailEntity.getArticle().getImageWidth());
            mArticleDetailEntity.getArticle().setTagsList(mArticleDetailEntity.getTagsList());
            mArticleDetailEntity.getArticle().setHasTags(mArticleDetailEntity.getHasTags());

            // Mustache fills the template with the Article's fields. The result is kept in execute
            // for loadWebView, the cache files and getImgs.
            execute = Mustache.compiler().compile(contentBuilder.toString()).execute(mArticleDetailEntity.getArticle());
            Log.d("time", "------setUIdata  end");
            loadWebView();
            updateBtnView();
            setArticleTitle(article);
            titleShareBtn.setVisibility(View.VISIBLE);

            if (mArticleResponse != null && mArticleResponse.getCardMovieList() != null && mArticleResponse.getCardMovieList().size() > 0) {
                iv_articledetail_bnt.setVisibility(View.VISIBLE);
            } else {
                iv_articledetail_bnt.setVisibility(View.GONE);
            }
        }

    }

    private void setData() {
        // Takes the detail model's entity only when none was set yet; offline, initData already
        // set it from JSON.
        if (mArticleDetailEntity == null && mModel != null) {
            mArticleDetailEntity = mModel.getArticleDetail();

            //文章关联的(子源,topic)订阅状态
            if (mArticleDetailEntity != null && mArticleDetailEntity.getArticle() != null) {
                if (mArticleDetailEntity.getTopicList() != null) {
                    if ( mArticleDetailEntity != null
                            && mArticleDetailEntity.getArticle() != null
                            && mArticleDetailEntity.getArticle().getArticleTitle() != null
                            && mArticleDetailEntity.getArticle().getPubDate() != null) {
                        // An existing history row is deleted and inserted again, so the entry gets
                        // the newest timestamp.
                        if (DbManager.getInstance(this).hasBrowsingHistory(mId)) {
                            DbManager.getInstance(this).deleteBrowsingHistory(mId);
                            DbManager.getInstance(this).insertBrowsingHistory(
                                    new BrowsingHistoryInfo(
                                            mId, "0", mArticleDetailEntity.getArticle().getArticleTitle(),
                                            mArticleDetailEntity.getArticle().getPubDate(), System.currentTimeMillis()+"",
                                            "".equals(LoginManager.getInstance().getUserId()) ? "" : LoginManager.getInstance().getUserId()));
                        } else {
                            DbManager.getInstance(this).insertBrowsingHistory(
                                    new BrowsingHistoryInfo(
                                            mId, "0", mArticleDetailEntity.getArticle().getArticleTitle(),
                                            mArticleDetailEntity.getArticle().getPubDate(), System.currentTimeMillis() + "",
                                            "".equals(LoginManager.getInstance().getUserId()) ? "" : LoginManager.getInstance().getUserId()));
                        }
                    }
                    // Marks each related topic that the logged-in user has in the subscription
                    // list: "0" means "no-subscribe", other values "already-subscribe". Topics not
                    // in the list keep the server value, and a logged-out user gets "no-subscribe"
                    // on all.
                    if (LoginManager.getInstance().isLoginIn() && LoginManager.getInstance().getSubTopicList() != null
                            && mArticleDetailEntity !=null
                            && mArticleDetailEntity.getTopicList()!= null) {
                        for (int i = 0; i < mArticleDetailEntity.getTopicList().size(); i++) {
                            for (int j = 0; j < LoginManager.getInstance().getSubTopicList().size(); j++) {
                                if (mArticleDetailEntity.getTopicList().get(i).getTopicID().equals(LoginManager.getInstance().getSubTopicList().get(j).getId())) {
                                    if ("0".equals(LoginManager.getInstance().getSubTopicList().get(j).getIsSub())) {
                                        mArticleDetailEntity.getTopicList().get(i).setIsSub("no-subscribe");
                                    } else {
                                        mArticleDetailEntity.getTopicList().get(i).setIsSub("already-subscribe");
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        if(mArticleDetailEntity.getTopicList() != null) {
                            for (int i = 0; i < mArticleDetailEntity.getTopicList().size(); i++) {
                                mArticleDetailEntity.getTopicList().get(i).setIsSub("no-subscribe");
                            }
                        }
                    }
                }
            }
        }

        // A network render needs the entity plus ArticleDetailModel2's response. The rendered page
        // and article are then cached off the main thread, and "article_id" records which article
        // the files hold.
        if (mArticleDetailEntity != null && mModel != null && mArticledetailZanModel.getArticleResponse() != null) {
            article = mArticledetailZanModel.getArticleResponse().getArticleInfo();
            mArticleResponse = mArticledetailZanModel.getArticleResponse();
            if(article != null && mArticleDetailEntity != null){
                loadTime = System.currentTimeMillis();
                setUIdata();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtil.writeObj2File(article, articleCachePath);
                        FileUtil.writeObj2File(execute, htmlCachePath);
                        AppSPUtils.setValueToPrefrences(AppSPUtils.getSharedPreferences("sp_config"), "article_id", mId);
                    }
                }).start();

            }
        } else {
            SharedPreferences preferences = AppSPUtils.getSharedPreferences("sp_config");
            // Fallback: the file cache is used only when it belongs to this article. Otherwise
            // error code -1 is shown and share hidden.
            if (mId.equals(AppSPUtils.getValueFromPrefrences(preferences, "article_id", ""))) {
                //读缓存
                article  = (Article) FileUtil.readObjFromFile(articleCachePath);
                execute = (String) FileUtil.readObjFromFile(htmlCachePath);
                setUIdata();
            } else {
                if (tipsView != null) {
                    tipsView.showErrorCode(-1);
                    titleShareBtn.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Sets the title text but keeps it hidden; the scroll callback reveals it.
     */
    private void setArticleTitle(Article article) {

        if (article != null && article.getTitle() != null) {
            titleTextView.setText("" + article.getTitle());
            titleTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadWebView() {
        if (mWebView != null) {
            if (article != null && article.getArticleContentUrl() != null && !TextUtils.isEmpty(execute)) {
                if(isPush_night){

                }
                // Loads the rendered HTML with CgiPrefix.BaseUrl as the base, so relative URLs in
                // the template resolve against that server. The read-mode script follows.
                mWebView.loadDataWithBaseURL(CgiPrefix.BaseUrl,execute,"text/html","UTF-8",null);
                if (mBaseApp.isNightMode()) {
                    mWebView.loadUrl("javascript:switchReadMode(2)");
                } else {
                    mWebView.loadUrl("javascript:switchReadMode(1)");
                }
            } else {
                // With no article, content URL or rendered HTML, the view is blanked.
                mWebView.loadUrl("about:blank");
            }
        }
    }




    /**
     * Only the first related topic is checked. Example: the user's entry has isSubscribe "0" →
     * status 1 → message 16 sends "0"; any other value → status 0 → sends "1".
     */
    private void setSubStat() {
        if (LoginManager.getInstance().getSubTopicList() != null
                && LoginManager.getInstance().getSubTopicList().size() > 0
                && mArticleDetailEntity.getTopicList() != null
                && mArticleDetailEntity.getTopicList().size() > 0) {
            mTopicId = mArticleDetailEntity.getTopicList().get(0).getTopicID();
            for (int i = 0; i < LoginManager.getInstance().getSubTopicList().size(); i++) {
                if (mTopicId.equals(LoginManager.getInstance().getSubTopicList().get(i).getId())) {

                    mSubscibeStatus = LoginManager.getInstance().getSubTopicList().get(i).getIsSubscribe().equals("0") ? 1 : 0;
                    Message msg = Message.obtain();
                    msg.what = 16;
                    mHandler.sendMessage(msg);
                    break;
                }
            }
        }

    }

    private String mTopicId = "";




    /**
     * Restyles the page, title bar, bottom bar and the dialog views for the current mode. Dialog
     * views are null-checked because they exist only after showDialog.
     */
    private void updateDialogStyle() {
        if (mBaseApp.isNightMode()) {
            Log.d("a", "---------------isNightMode");
            mWebView.loadUrl("javascript:switchReadMode(2)");

            if(ll_article_dialog_bg!= null)
                ll_article_dialog_bg.setBackgroundColor(getResources().getColor(R.color.qiyu_bg_night));
            if (tv_article_dialog_open != null)
                tv_article_dialog_open.setTextColor(getResources().getColor(R.color.fan_movie_text_color_night));
            if (tv_article_dialog_sc != null)
                tv_article_dialog_sc.setTextColor(getResources().getColor(R.color.fan_movie_text_color_night));
            if (title_line != null)
                title_line.setBackgroundColor(getResources().getColor(R.color.line_night));
            if(ll_article_setting_dialog_bg!= null)
                ll_article_setting_dialog_bg.setBackgroundColor(getResources().getColor(R.color.qiyu_bg_night));
            if(tv_article_setting_dialog_title!= null)
                tv_article_setting_dialog_title.setTextColor(getResources().getColor(R.color.fan_movie_text_color_night));
            if(v_article_setting_dialog!= null)
                v_article_setting_dialog.setBackgroundColor(getResources().getColor(R.color.line_night));
            if(tv_article_setting_dialog_xiao!= null)
                tv_article_setting_dialog_xiao.setTextColor(getResources().getColor(R.color.fan_movie_text_color_night));
            if(tv_article_setting_dialog_da!= null)
                tv_article_setting_dialog_da.setTextColor(getResources().getColor(R.color.fan_movie_text_color_night));
            if(v_article_setting_dialog_bom!= null)
                v_article_setting_dialog_bom.setBackgroundColor(getResources().getColor(R.color.line_night));
            if(v_article_setting_dialog_open!= null)
                v_article_setting_dialog_open.setBackgroundColor(getResources().getColor(R.color.line_night));
            if(v_article_setting_dialog_collect!= null)
                v_article_setting_dialog_collect.setBackgroundColor(getResources().getColor(R.color.line_night));
            if(tool_bar!= null)
                tool_bar.setBackgroundColor(getResources().getColor(R.color.qiyi_title_bg_night));
            if(titleLayout!= null)
                titleLayout.setBackgroundColor(getResources().getColor(R.color.movie_bg_night));
            if(titleLine!= null)
                titleLine.setBackgroundColor(getResources().getColor(R.color.qiyi_back_bg_night));
            if(title_line_two!= null)
                title_line_two.setBackgroundColor(getResources().getColor(R.color.qiyi_back_bg_night));
            if(titleTextView!= null)
                titleTextView.setTextColor(getResources().getColor(R.color.topic_title_text_night));
            if(titleShareBtn!= null)
                titleShareBtn.setImageResource(R.drawable.topic_title_share_night_new);
            if(returnBtn!= null)
                returnBtn.setImageResource(R.drawable.topic_title_return_night);
            if(commentTextView!= null)
                commentTextView.setTextColor(getResources().getColor(R.color.color_moviedetails_title));
            if(praiseTextView!= null)
                praiseTextView.setTextColor(getResources().getColor(R.color.color_moviedetails_title));
            if(moreTextView!= null)
                moreTextView.setTextColor(getResources().getColor(R.color.color_moviedetails_title));
            if(commentBtn!= null)
                commentBtn.setImageResource(R.drawable.fanmovie_comment_night);
            if(moreBtn!= null)
                moreBtn.setImageResource(R.drawable.iv_article_more_night);


            // A praised icon looks the same in both modes; only the unpraised icon depends on
            // night mode.
            if (isPraise) {
                praiseBtn.setImageResource(R.drawable.fanmovie_zan_press_new);
            } else {
                praiseBtn.setImageResource(R.drawable.zan_new_night);
            }


        }else{
            Log.d("a", "---------------!isNightMode");
            mWebView.loadUrl("javascript:switchReadMode(1)");
            if(ll_article_dialog_bg!= null)
                ll_article_dialog_bg.setBackgroundColor(getResources().getColor(R.color.qiyu_bg_white));
            if(tv_article_dialog_open!= null)
                tv_article_dialog_open.setTextColor(getResources().getColor(R.color.setting_dialog_text_white));
            if(tv_article_dialog_sc!= null)
                tv_article_dialog_sc.setTextColor(getResources().getColor(R.color.setting_dialog_text_white));
            if(title_line!= null)
                title_line.setBackgroundColor(getResources().getColor(R.color.setting_dialog_line_bg_white));
            if(ll_article_setting_dialog_bg!= null)
                ll_article_setting_dialog_bg.setBackgroundColor(getResources().getColor(R.color.qiyu_bg_white));
            if(tv_article_setting_dialog_title!= null)
                tv_article_setting_dialog_title.setTextColor(getResources().getColor(R.color.setting_dialog_text_white));
            if(v_article_setting_dialog!= null)
                v_article_setting_dialog.setBackgroundColor(getResources().getColor(R.color.setting_dialog_line_bg_white));
            if(tv_article_setting_dialog_xiao!= null)
                tv_article_setting_dialog_xiao.setTextColor(getResources().getColor(R.color.setting_dialog_text_white));
            if(tv_article_setting_dialog_da!= null)
                tv_article_setting_dialog_da.setTextColor(getResources().getColor(R.color.setting_dialog_text_white));
            if(v_article_setting_dialog_bom!= null)
                v_article_setting_dialog_bom.setBackgroundColor(getResources().getColor(R.color.setting_dialog_line_bg_white));
            if(v_article_setting_dialog_open!= null)
                v_article_setting_dialog_open.setBackgroundColor(getResources().getColor(R.color.setting_dialog_line_bg_white));
            if(v_article_setting_dialog_collect!= null)
                v_article_setting_dialog_collect.setBackgroundColor(getResources().getColor(R.color.setting_dialog_line_bg_white));
            if(tool_bar!= null)
                tool_bar.setBackgroundColor(getResources().getColor(R.color.white));
            if(titleLayout!= null)
                titleLayout.setBackgroundColor(getResources().getColor(R.color.movie_bg_white));
            if(titleLine!= null)
                titleLine.setBackgroundColor(getResources().getColor(R.color.topic_line_bg_white));
            if(title_line_two!= null)
                title_line_two.setBackgroundColor(getResources().getColor(R.color.topic_line_bg_white));
            if(titleTextView!= null)
                titleTextView.setTextColor(getResources().getColor(R.color.topic_title_text_white));
            if(titleShareBtn!= null)
                titleShareBtn.setImageResource(R.drawable.topic_title_black_share);
            if(returnBtn!= null)
                returnBtn.setImageResource(R.drawable.titlebar_btn_back);
            if(commentTextView!= null)
                commentTextView.setTextColor(getResources().getColor(R.color.color_textcolor));
            if(praiseTextView!= null)
                praiseTextView.setTextColor(getResources().getColor(R.color.color_textcolor));
            if(moreTextView!= null)
                moreTextView.setTextColor(getResources().getColor(R.color.color_textcolor));
            if(commentBtn!= null)
                commentBtn.setImageResource(R.drawable.fanmovie_comment);
            if(moreBtn!= null)
                moreBtn.setImageResource(R.drawable.iv_article_more);


            if (isPraise) {
                praiseBtn.setImageResource(R.drawable.fanmovie_zan_press_new);
            } else {
                praiseBtn.setImageResource(R.drawable.fanmovie_zan);
            }
        }
    }

    /**
     * Builds the dialog once, then shows it and sets its layout on the window. The window's views
     * exist only after that, so they are looked up, styled and given listeners each time.
     */
    private void showDialog(int type, int id) {

        if (mBtDialog == null) {
            initBottomDialog(type);
        }
        Window window = mBtDialog.getWindow();
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.film_add); // 添加动画
        mBtDialog.setCanceledOnTouchOutside(true);
        mBtDialog.setCancelable(true);
        mBtDialog.show();
        window.setContentView(id);
        ll_article_dialog_bg = (LinearLayout) window.findViewById(R.id.ll_article_dialog_bg);
        tv_article_dialog_open = (TextView) window.findViewById(R.id.tv_article_dialog_open);
        tv_article_dialog_sc = (TextView) window.findViewById(R.id.tv_article_dialog_sc);
        ll_article_setting_dialog_bg = (LinearLayout) window.findViewById(R.id.ll_article_setting_dialog_bg);
        tv_article_setting_dialog_title = (TextView) window.findViewById(R.id.tv_article_setting_dialog_title);
        tv_article_setting_dialog_xiao = (TextView) window.findViewById(R.id.tv_article_setting_dialog_xiao);
        tv_article_setting_dialog_da = (TextView) window.findViewById(R.id.tv_article_setting_dialog_da);
        v_article_setting_dialog_bom = window.findViewById(R.id.v_article_setting_dialog_bom);
        v_article_setting_dialog = window.findViewById(R.id.v_article_setting_dialog);
        title_line = window.findViewById(R.id.title_line);
        v_article_setting_dialog_open= window.findViewById(R.id.v_article_setting_dialog_open);
        v_article_setting_dialog_collect= window.findViewById(R.id.v_article_setting_dialog_collect);
        updateDialogStyle();
        window.findViewById(R.id.ll_article_dialog_safariopen).setOnClickListener(this);
        window.findViewById(R.id.ll_article_dialog_sc).setOnClickListener(this);
        window.findViewById(R.id.iv_article_dialog_close).setOnClickListener(this);

        nightSwitch = (SwitchView) window.findViewById(R.id.sv_switchview);

        // The switch starts in the state given by isPush_night.
        if (isPush_night == true) {
            nightSwitch.setState(true);
        } else {
            nightSwitch.setState(false);
        }
        nightSwitch.setOnStateChangedListener(
                new SwitchView.SwitchStateListener() {
                    @Override
                    public void toggleToOn() {
                        // Switching on or off updates the flag, changes mode, restyles and
                        // broadcasts "night". This activity's own listener then restyles once
                        // more.
                        nightSwitch.updateState(true);//修改状态
                        isPush_night = true;
                        ChangeToNight();
                        updateDialogStyle();
                        NotifyManager.getInstance().notify("", "night");
                        ArticleDetailActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    }
                    @Override
                    public void toggleToOff() {
                        nightSwitch.updateState(false);
                        isPush_night = false;
                        ChangeToDay();
                        updateDialogStyle();
                        NotifyManager.getInstance().notify("", "night");
                        ArticleDetailActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });


        mSeekBar = (SeekBar) window.findViewById(R.id.sb_seekbar);
        // The saved level maps to slider stops: 1 → 0, 2 → 33, 3 → 66, 4 → 100, and any other
        // value, including the unset 0, → 33.
        mTextSize = (Integer) PrefrencesUtils.getValueFromPrefrences("setting_size", 0);
        if (mTextSize == 1) {
            mSeekBar.setProgress(0);
        } else if (mTextSize == 2) {
            mSeekBar.setProgress(33);
        } else if (mTextSize == 3) {
            mSeekBar.setProgress(66);
        } else if (mTextSize == 4) {
            mSeekBar.setProgress(100);
        } else {
            mSeekBar.setProgress(33);
        }
        mSeekBar.setOnSeekBarChangeListener(this);
        mSeekBar.setOnClickListener(this);
    }

    /**
     * ***
     * 初始化底部对话框
     */
    private void initBottomDialog(int style) {
        // Builds the bottom dialog with the given theme. When it is created, its window is made
        // full width and as tall as its content.
        mBtDialog = new AlertDialog(this, style) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                WindowManager.LayoutParams lay = getWindow().getAttributes();
                lay.width = WindowManager.LayoutParams.MATCH_PARENT;
                lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(lay);
            }
        };
    }

	/**
	 * Creates the dialog once, then shows it on the right with its layout. Each opening builds a
	 * new adapter over mArticleResponse's movie cards, so the caller must check the list is loaded
	 * and not empty.
	 */
	private void showBtnDialog(int type, int id) {
		
		if(mBtnDialog == null){
			initBtnDialog(type);
		}
		Window window = mBtnDialog.getWindow();
		window.setGravity(Gravity.RIGHT);
		window.setWindowAnimations(R.style.article_btn_add); // 添加动画
		mBtnDialog.setCanceledOnTouchOutside(true);
		mBtnDialog.setCancelable(true);
		mBtnDialog.show();
		window.setContentView(id);
		root_view_article_btn = (LinearLayout) window.findViewById(R.id.root_view_article_btn);
		iv_article_return = (ImageView) window.findViewById(R.id.iv_article_return);
		tv_article_btn_num = (TextView) window.findViewById(R.id.tv_article_btn_num);
		article_detail_btn_refresh_list = (PullToRefreshSimpleListView) window.findViewById(R.id.article_detail_btn_refresh_list);
		article_detail_btn_listview = article_detail_btn_refresh_list.getRefreshableView();
        mFilmSearchAdapter = new MovieSearchAdapter(this,false);
        mFilmSearchAdapter.setIsClick(false);
        mFilmSearchAdapter.setSearchKey("articleDetail");
        mFilmSearchAdapter.setMovies(mArticleResponse.getCardMovieList());
        article_detail_btn_refresh_list.setAdapter(mFilmSearchAdapter);
		tv_article_btn_num.setText(""+mArticleResponse.getCardMovieList().size());
		article_detail_btn_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

                // The tapped position picks a card, and its _source id opens the movie details.
                if (mArticleResponse != null
                        && mArticleResponse.getCardMovieList() != null
                        && mArticleResponse.getCardMovieList().size() > 0) {

                    SwitchPageUtils.openMovieDetailsActivity(ArticleDetailActivity.this,mArticleResponse.getCardMovieList().get(position).get_source().getId());
                }

			}

		});
		iv_article_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the back icon or the dialog's root view closes the dialog.
				if (mBtnDialog != null) {
					mBtnDialog.dismiss();
				}
			}
		});
		root_view_article_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBtnDialog != null) {
					mBtnDialog.dismiss();
				}
			}
		});

	}

	
	/**
	 * ***
	 * 初始化影片列表对话框
	 */
	private void initBtnDialog(int style) {
		// Builds the movie dialog with the given theme. When it is created, its window fills the
		// screen in both directions.
		mBtnDialog = new AlertDialog(this, style) {

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				WindowManager.LayoutParams lay = getWindow().getAttributes();
				lay.width = WindowManager.LayoutParams.MATCH_PARENT;
				lay.height = WindowManager.LayoutParams.MATCH_PARENT;
				getWindow().setAttributes(lay);
			}
		};
	}

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("", "--------seekBar:" + seekBar.getProgress());
        // Snaps the slider to four stops and saves the level. Below 17 → 0, level 1; 17–49 → 33,
        // level 2; 50–84 → 66, level 3; 85 and up → 100, level 4. Example: 40 → 33, level 2.
        // mTextSize is not changed here; showDialog reads the preference again.
        if (seekBar.getProgress() < 17) {
            mSeekBar.setProgress(0);
            mWebView.loadUrl("javascript:switchFontSize(1)");
            PrefrencesUtils.setValueToPrefrences("setting_size", 1);
        } else if (seekBar.getProgress() >= 17 && seekBar.getProgress() < 33) {
            mSeekBar.setProgress(33);
            mWebView.loadUrl("javascript:switchFontSize(2)");
            PrefrencesUtils.setValueToPrefrences("setting_size", 2);
        } else if (seekBar.getProgress() >= 33 && seekBar.getProgress() < 50) {
            mSeekBar.setProgress(33);
            mWebView.loadUrl("javascript:switchFontSize(2)");
            PrefrencesUtils.setValueToPrefrences("setting_size", 2);
        } else if (seekBar.getProgress() >= 50 && seekBar.getProgress() < 66) {
            mSeekBar.setProgress(66);
            mWebView.loadUrl("javascript:switchFontSize(3)");
            PrefrencesUtils.setValueToPrefrences("setting_size", 3);
        } else if (seekBar.getProgress() >= 66 && seekBar.getProgress() < 85) {
            mSeekBar.setProgress(66);
            mWebView.loadUrl("javascript:switchFontSize(3)");
            PrefrencesUtils.setValueToPrefrences("setting_size", 3);
        } else {
            mSeekBar.setProgress(100);
            mWebView.loadUrl("javascript:switchFontSize(4)");
            PrefrencesUtils.setValueToPrefrences("setting_size", 4);

        }

    }

	//获得文章图片数据集
	public String[] getImgs(){
		// Collects image URLs from the rendered HTML. It matches <img> tags whose data-original
		// value ends in a listed image extension, in any letter case. Returns null, not an empty
		// array, when nothing matches.
		List<String> srcStr = new ArrayList<String>();
		String html=execute;
		Pattern pattern = Pattern.compile("<img\\b[^>]*\\bdata-original\\b\\s*=\\s*('|\")?([^'\"\n\r\f>]+(\\.jpg|\\.bmp|\\.eps|\\.gif|\\.mif|\\.miff|\\.png|\\.tif|\\.tiff|\\.svg|\\.wmf|\\.jpe|\\.jpeg|\\.dib|\\.ico|\\.tga|\\.cut|\\.pic)\\b)[^>]*>", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(html);
			while (matcher.find()) {
				String quote = matcher.group(1);
				// Group 1 is the optional quote. An unquoted value is cut at the first whitespace,
				// while a quoted one is kept whole. Example: data-original="pic/a.png" gives
				// "pic/a.png".
				String src = (quote == null || quote.trim().length() == 0) ? matcher.group(2).split("\\s+")[0] : matcher.group(2);
				srcStr.add(src);
			}
		String[] imgStr=null;
		if (srcStr == null || srcStr.size() == 0) {
			Log.e("imageSrcList","资讯中未匹配到图片链接");
		}else{
			imgStr = srcStr.toArray(new String[srcStr.size()]);
		}
		return imgStr;
	}

}
