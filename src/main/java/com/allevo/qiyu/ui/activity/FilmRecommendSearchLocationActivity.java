/*
 * Lets the user pick a place for a film recommendation using AMap POI search. On start, if the
 * network and location services are available and coordinates are known, it lists places within
 * 1000 m of them. Typing runs a keyword search in the current city instead. Both searches
 * overwrite the shared query and poiSearch fields and report to onPoiSearched, which fills the
 * adapter or shows the blank or error view. A content observer (onStart to onStop) and the
 * NotifyManager listener (initView to onDestroy) re-check the location state and re-run
 * sendNetWork when location succeeds. A full-screen bg image covers the list while the keyboard is
 * up and the input is empty.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.common.network.NetworkHelper;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.location.LocationManager;
import com.allevo.qiyu.service.location.LocationUtils;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.SearchLocationAdapter;
import com.allevo.qiyu.utils.AppActivityManager;

import java.util.ArrayList;

/**
 * @desc 搜索位置
 */
public class FilmRecommendSearchLocationActivity extends CommonActivity implements PoiSearch.OnPoiSearchListener {
    private ArrayList<PoiItem> searchLocationList;
    private TextView vTitle;
    private RelativeLayout mNoData_rl;
    private TextView mNoData_tv;
    private TextView mNoData_tv_sub;
    private TextView mNoData_open;
    private CommonTipsView tipsView;
    private ListView listview;
    private SearchLocationAdapter mAdapter;
    private EditText editText;
    private String mCity;
    /**
     * The address from the "address" extra, or empty when the extra is missing. It is given to the
     * adapter and decides whether the location marker is visible.
     */
    private String addRess = "";
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private FrameLayout root_container;
    private ImageView bg;
    private TextView closeText;
    private ImageView deleteText;
    private PullToRefreshSimpleListView mList;
    private ImageView showLocation_iv;
    private RelativeLayout showLocation_rv;
    private android.location.LocationManager mLocationManager;
    private TextView showLocation_tv;

    @Override
    public void onStart() {
        super.onStart();
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.System.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
    }

    @Override
    public void onStop() {
        getContentResolver().unregisterContentObserver(mGpsMonitor);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A null extra leaves the empty default, so later equals checks on addRess never see null.
        if(intent != null && intent.getStringExtra("address") != null){
            addRess = intent.getStringExtra("address");
        }
        initView();
        // Runs after initView, because it needs editText's window token.
        hideKeyBoard();

    }

    private void initView() {
        setContentView(R.layout.activity_filmrecommend_searchlocation);
        AppActivityManager.getAppManager().addActivity(FilmRecommendSearchLocationActivity.this);
        // The typeface is looked up by family name and is applied only to showLocation_tv.
        Typeface tf = Typeface.create("宋体", Typeface.NORMAL);
        // Registered here and unregistered in onDestroy.
        NotifyManager.getInstance().registerListener(notifyListener);
        mLocationManager = (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
        root_container = (FrameLayout) this.findViewById(R.id.afs_fl_container);
        vTitle = (TextView) findViewById(R.id.titlebar_name);
        vTitle.setText(R.string.title_filmrecommend_location_search);
        findViewById(R.id.titlebar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilmRecommendSearchLocationActivity.this.finish();
            }
        });
        mNoData_rl = (RelativeLayout) this.findViewById(R.id.ffpn_ll_fragment_nodata);
        mNoData_tv = (TextView) this.findViewById(R.id.ffpn_nodata_tip);
        mNoData_tv_sub = (TextView) this.findViewById(R.id.ffpn_nodata_tip_sub);
        mNoData_open = (TextView) findViewById(R.id.tv_go_open);
        mNoData_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationUtils.openSetting(FilmRecommendSearchLocationActivity.this);
            }
        });

        tipsView = (CommonTipsView) this.findViewById(R.id.tip_view);
        // Tapping the tips view retries: it shows loading and runs the whole sendNetWork check
        // again.
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsView.setLoading(true);
                sendNetWork();
            }
        });

        mList = (PullToRefreshSimpleListView) findViewById(R.id.afsl_search_location_list);
        listview  = mList.getRefreshableView();
        searchLocationList = new ArrayList<>();
        mAdapter = new SearchLocationAdapter(searchLocationList,addRess,FilmRecommendSearchLocationActivity.this);
        listview.setAdapter(mAdapter);
        // Read once here and used as the city for both the keyword search and the nearby search.
        mCity = LocationManager.getInstance().getLocationCity();
        editText = (EditText) findViewById(R.id.edittext);
        deleteText = (ImageView) this.findViewById(R.id.delete_iv);
        closeText = (TextView) this.findViewById(R.id.tv_topic_search);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bg.setVisibility(View.GONE);
                hideKeyBoard();
                editText.clearFocus();
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        // Detects the soft keyboard by comparing the root view height with the visible window
        // frame. For example, a 1920 px root and a 1100 px visible frame differ by 820, which is
        // over 100, so bg shows when the input is empty. A difference of 60 hides bg.
        root_container.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Rect r = new Rect();
                                root_container.getWindowVisibleDisplayFrame(r);
                                int screenHeight = root_container.getRootView()
                                        .getHeight();
                                int heightDifference = screenHeight - (r.bottom - r.top);
                                if (heightDifference > 100) {
                                    if (editText.getText().toString().equals(""))
                                        bg.setVisibility(View.VISIBLE);
                                } else {
                                    bg.setVisibility(View.GONE);
                                }

                            }
                        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


                // Each text change starts a new asynchronous keyword search that replaces the
                // query and poiSearch fields. Clearing the text starts no search and brings bg
                // back.
                if (!TextUtils.isEmpty(s)) {
                    searchLocation(s.toString(), mCity);
                    bg.setVisibility(View.GONE);
                    deleteText.setVisibility(View.VISIBLE);
                } else {
                    bg.setVisibility(View.VISIBLE);
                    deleteText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        bg.setVisibility(View.VISIBLE);
                    } else {
                        bg.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The listeners above read bg only when they fire, which happens after this assignment.
        bg = (ImageView) findViewById(R.id.afsl_iv_show_bg);
        // Being clickable makes bg consume touches, so the list beneath cannot be tapped while the
        // overlay is shown.
        bg.setClickable(true);
        showLocation_iv = (ImageView)findViewById(R.id.afsl_iv_show_location);
        showLocation_tv = (TextView) findViewById(R.id.afsl_tv_show_location);
        showLocation_tv.setTypeface(tf);

        // The marker shows only when the passed address equals this exact string; any other value,
        // including the empty default, hides it.
        if (addRess.equals("你在哪里？")){
            showLocation_iv.setVisibility(View.VISIBLE);
        }else {
            showLocation_iv.setVisibility(View.INVISIBLE);
        }
        showLocation_rv = (RelativeLayout) findViewById(R.id.afsl_rl_show_location);
        showLocation_rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts an empty string under this tag and closes, without returning a picked
                // place.
                NotifyManager.getInstance().notify("", "fanmovie_search_no_result");
                FilmRecommendSearchLocationActivity.this.finish();
            }
        });
        hideTipView();
        sendNetWork();
    }
    /**
     * State for location services being off: main tip, sub-tip and a link that opens the system
     * settings.
     */
    private void showPositionView() {
        mNoData_rl.setVisibility(View.VISIBLE);
        mNoData_tv.setVisibility(View.VISIBLE);
        mNoData_tv.setText("定位服务未开启");
        mNoData_tv_sub.setText("请到系统设置页面打开位置服务");
        mNoData_open.setVisibility(View.VISIBLE);
    }

    /**
     * Empty-result state: the main tip is hidden but keeps its space, and the settings link is
     * removed.
     */
    private void showBlankView() {
        mNoData_rl.setVisibility(View.VISIBLE);
        mNoData_tv.setVisibility(View.INVISIBLE);
        mNoData_tv_sub.setText("没有搜到您想要的位置信息...");
        mNoData_open.setVisibility(View.GONE);
    }

    //隐藏空视图提示
    private void hideTipView() {
        mNoData_rl.setVisibility(View.GONE);
    }

    /**
     * 根据城市搜索位置
     *
     * @param location
     * @param mLoaction
     */
    private void searchLocation(String location, String mLoaction) {
        // The query takes the keyword, an empty type and the city. Only the first page (page 0) of
        // up to 30 results is fetched.
        query = new PoiSearch.Query(location, "", mLoaction);
        query.setPageSize(30);
        query.setPageNum(0);
        poiSearch = new PoiSearch(FilmRecommendSearchLocationActivity.this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 搜索经纬度1000米范围内的地址位置
     *
     * @param mLatitude
     * @param mLongitude
     */
    private void searchRoundLocation(String mLoaction, double mLatitude, double mLongitude) {
        // An empty keyword with a 1000 m SearchBound returns places around the point. LatLonPoint
        // takes latitude first, then longitude.
        query = new PoiSearch.Query("", "", mLoaction);
        query.setPageSize(30);
        query.setPageNum(0);
        poiSearch = new PoiSearch(FilmRecommendSearchLocationActivity.this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLatitude,mLongitude), 1000));
        poiSearch.searchPOIAsyn();

    }

    /**
     * "location_success" re-runs the full check in sendNetWork; "location_error" shows the network
     * error on the tips view.
     */
    NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object object, String tag) {
            if (tag.equals("location_success")) {
                sendNetWork();
            } else if (tag.equals("location_error")) {
                tipsView.showErrorCode(ErrorCode.NET_WORK_ERROR);
            }
        }
    };

    /**
     * Fires when the allowed location providers setting changes, and is delivered on the main
     * looper so it can touch views. Only the GPS provider is checked. When it is on, the blank
     * view is hidden, the list is shown, and LocationManager is asked to register for location.
     * When it is off, only the list is hidden.
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean enabled = mLocationManager
                    .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            Log.d("kaka","********gps enabled*****************"+enabled);
            if (enabled) {
                hideTipView();
                mList.setVisibility(View.VISIBLE);
                LocationManager.getInstance().registerListener();
            } else {
                mList.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Only code 1000 is handled as a result. Any other code hides the blank view and the list and
     * passes the code to the tips view for display.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        Log.d("kaka","*****************7******************"+poiResult.getPois());
        Log.d("kaka","*****************7******************"+ JSON.toJSONString(poiResult));
        if (code == 1000){
            // Non-empty results replace the adapter items. The blank view is hidden only while
            // location services are on.
            if (poiResult.getPois() != null&&poiResult.getPois().size()>0){
                mList.setVisibility(View.VISIBLE);
                if (LocationUtils.isOPen(FilmRecommendSearchLocationActivity.this)){
                    hideTipView();
                }

                mAdapter.setPoiItems(poiResult.getPois());
                tipsView.setLoading(false);
                mList.setVisibility(View.VISIBLE);
            }else {
                // An empty result shows the blank view and removes the tips view and the bg
                // overlay.
                mList.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.GONE);
                showBlankView();
                bg.setVisibility(View.GONE);
            }
        }else {
            hideTipView();
            mList.setVisibility(View.INVISIBLE);
            tipsView.showErrorCode(code);
        }
        // Both refresh indicators are completed for every callback, whatever the outcome.
        mList.onHeaderRefreshComplete(false,code);
        mList.onFooterLoadComplete(false,code);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {

    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the app activity stack and drops the notification listener
        // before teardown.
        AppActivityManager.getAppManager().removeStackAc(FilmRecommendSearchLocationActivity.this);
        if (notifyListener != null) {
            NotifyManager.getInstance().unRegisterListener(notifyListener);
        }
        super.onDestroy();
    }

    private void hideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    /**
     * Checks run in order: network, then location services, then stored coordinates. Only when all
     * three pass does the nearby search start. The list stays hidden until onPoiSearched shows it.
     */
    private void sendNetWork() {
        if (!NetworkHelper.isNetworkAvailable()) {
            hideTipView();
            tipsView.showErrorCode(ErrorCode.NET_WORK_ERROR);
            return;
        }
        if (!LocationUtils.isOPen(FilmRecommendSearchLocationActivity.this)){
            showPositionView();
            tipsView.setLoading(false);
            mList.setVisibility(View.INVISIBLE);
        }else {
            mList.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(LocationManager.getInstance().getLatitude()) && !TextUtils.isEmpty(LocationManager.getInstance().getLongitude())){
                // Coordinates are stored as strings; a non-empty value that is not a number makes
                // Double.parseDouble throw NumberFormatException.
                double mLatitude = Double.parseDouble(LocationManager.getInstance().getLatitude());
                double mLongitude = Double.parseDouble(LocationManager.getInstance().getLongitude());
                searchRoundLocation(mCity,mLatitude,mLongitude);
                hideKeyBoard();
                bg.setVisibility(View.GONE);
            }else {
                // With no coordinates yet, loading stops and the list stays hidden. A later
                // "location_success" notification re-runs this method.
                tipsView.setLoading(false);
            }

        }
    }
}
