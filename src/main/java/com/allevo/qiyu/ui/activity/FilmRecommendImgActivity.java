/*
 * An Android screen for composing a post that recommends a film with text, photos and an optional
 * location. The chosen film is read from the static mRecommendMovieinfo or mMovieInfo fields, and
 * updateView() shows whichever is set, checking mRecommendMovieinfo first. Photo paths live in the
 * shared Bimp lists; GridAdapter.loading() decodes new paths on a background thread and refreshes
 * the grid through a Handler. Location events from NotifyManager update the location bar and the
 * film_comment_city and film_comment_aoiname preferences. Sending builds a FindFeedItem,
 * broadcasts it as "film_recommend_suc", finishes, and passes the copied paths and text to
 * FilmShareUploader; onDestroy() clears the static film fields and Bimp state.
 */
package com.allevo.qiyu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.common.emoticon.EmoticonEditText;
import com.common.emoticon.MovieEmoticonInputView;
import com.common.imageUtil.ImageFetcher;
import com.common.network.NetworkHelper;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.FilmShareUploader;
import com.allevo.qiyu.R;
import com.allevo.qiyu.callback.KeyboardHeightHelper;
import com.allevo.qiyu.service.location.LocationManager;
import com.allevo.qiyu.service.location.LocationUtils;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.FilmResource;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Casts;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;
import com.allevo.qiyu.utils.AlbumHelper;
import com.allevo.qiyu.utils.Bimp;
import com.allevo.qiyu.utils.FileUtils;
import com.allevo.qiyu.utils.ImageBucket;
import com.allevo.qiyu.utils.PermissionUtils;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick() switch handles cancel, send, film
 * selection, film removal and the location bar.
 */
public class FilmRecommendImgActivity extends CommonActivity implements View.OnClickListener {
    private AlbumHelper helper;
    private List<ImageBucket> dataList;
    private GridView noScrollgridview;
    private GridAdapter adapter;
    private TextView mFilm_name_tv, mFilm_cast_tv, tv_filmimg_send, film_source_douban;
    private ImageView mFilm_cover_iv, iv_filmimg_delete_movie, iv_hasvideo;
    /**
     * Public and static, so it outlives this activity instance. onDestroy() and the film delete
     * button reset it to null. updateView() checks it before mMovieInfo, while the send path and
     * createFindItem() check mMovieInfo first.
     */
    public static Movieinfo mRecommendMovieinfo;
    public static MovieInfo mMovieInfo;
    private View mRl_film_img_select;
    private View mFilm_img_layout;
    private View rl_film_cover_iv;
    private EmoticonEditText mEd_tv_filmr;
    /**
     * Length of the edit text after the latest change. afterTextChanged() sets it, and the
     * delete-key guard compares it with the topic prefix length.
     */
    private int textCount;
    /**
     * Public and static. initData() decodes it from the add-image drawable each time the activity
     * is created.
     */
    public static Bitmap bimap;

    private TextView mFilm_location_search;
    private ImageView mFilm_location_iv;
    private ImageView mFilm_location_iv_close;
    private LinearLayout mFilm_location_search_ll;
    /**
     * Width in pixels, read once in initView(). showKeyBoard() and hideKeyBoard() use it as the
     * width of the location bar.
     */
    private int screenWidth;
    /**
     * Holds the last place delivered by a "fanmovie_search_result" event.
     */
    private PoiItem poiItem;
    /**
     * 帖子携带的话题id、title
     */
    private String subjectTitle = "";
    /**
     * Never null after onCreate(), because a missing or empty extra is replaced with "".
     * createFindItem() copies it into the feed item.
     */
    private String subjectId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filmrecommendimg);
        // Null or empty extras become "". The prefix logic in initView() can then rely on
        // TextUtils.isEmpty(subjectTitle) alone to tell whether a topic is attached.
        if (getIntent() != null) {
            subjectTitle = getIntent().getStringExtra("subjectTitle");
            subjectId = getIntent().getStringExtra("subjectId");
            if (TextUtils.isEmpty(subjectTitle)) {
                subjectTitle = "";
            }
            if (TextUtils.isEmpty(subjectId)) {
                subjectId = "";
            }
        }
        // The helper's list and selectedDatas are cleared in onDestroy(). initData() runs before
        // initView(), so bimap is already decoded and the upload policy request already sent when
        // the views are built.
        helper = AlbumHelper.getHelper();
        helper.init(this);
        initData();
        initView();
        // From API 23 the location listener starts only after PermissionUtils grants
        // CODE_ACCESS_FINE_LOCATION. Earlier versions grant permissions at install, so it starts
        // right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermission(FilmRecommendImgActivity.this, PermissionUtils.CODE_ACCESS_FINE_LOCATION, new PermissionUtils.PermissionGrant() {
                @Override
                public void onPermissionGranted(int requestCode) {
                    if (requestCode == PermissionUtils.CODE_ACCESS_FINE_LOCATION) {
                        LocationManager.getInstance().registerListener();
                    }
                }
            });
        } else {
            LocationManager.getInstance().registerListener();
        }
        // Keyboard shown: the emoticon picker is hidden and the panel and location bar are laid
        // out above the keyboard. Keyboard hidden: the panel is collapsed only when the picker is
        // not open, so switching from keyboard to picker keeps it visible. Both cases return focus
        // to the edit text.
        KeyboardHeightHelper.attach(this, new KeyboardHeightHelper.KeyBoardListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.d("a", "------keyBoardShow," + movie_emoticon_input_view.isPickerShown());
                movie_emoticon_input_view.setView(mEd_tv_filmr);
                if (movie_emoticon_input_view.isPickerShown()) {
                    movie_emoticon_input_view.hidePicker();
                }
                showKeyBoard();
                mEd_tv_filmr.setFocusable(true);
                mEd_tv_filmr.setFocusableInTouchMode(true);
                mEd_tv_filmr.requestFocus();
            }

            @Override
            public void keyBoardHide(int height) {
                Log.d("a", "------keyBoardHide," + movie_emoticon_input_view.isPickerShown());
                movie_emoticon_input_view.setView(mEd_tv_filmr);
                if (!movie_emoticon_input_view.isPickerShown()) {
                    hideKeyBoard();
                }
                mEd_tv_filmr.setFocusable(true);
                mEd_tv_filmr.setFocusableInTouchMode(true);
                mEd_tv_filmr.requestFocus();
            }
        });
    }

    private void initView() {
        findViewById(R.id.tv_filmimg_finish).setOnClickListener(this);
        iv_filmimg_delete_movie = (ImageView) findViewById(R.id.iv_filmimg_delete_movie);
        iv_filmimg_delete_movie.setOnClickListener(this);

        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        // Only the last cell, at index Bimp.bmp.size(), opens ImageGridActivity. Taps on photo
        // cells do nothing. Example: with two photos, positions 0 and 1 are photos and position 2
        // is the add cell.
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == Bimp.bmp.size()) {
                    Intent intent = new Intent(FilmRecommendImgActivity.this, ImageGridActivity.class);
                    startActivity(intent);
                }
            }
        });

        movie_emoticon_input_view = (MovieEmoticonInputView) findViewById(R.id.movie_emoticon_input_view);
        mEd_tv_filmr = (EmoticonEditText) findViewById(R.id.ed_tv_filmr);
        // With a topic attached, the text starts as "#title#" placed into the find_comment format
        // string, and the cursor is moved to the end so typing follows the prefix.
        if (!TextUtils.isEmpty(subjectTitle)) {
            String contents = "#" + subjectTitle + "#";
            String home_strs = String.format(getString(R.string.find_comment), contents);
            mEd_tv_filmr.setText(Html.fromHtml(home_strs));
            mEd_tv_filmr.setSelection(mEd_tv_filmr.getText().length());
        }
        mEd_tv_filmr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps taps from placing the cursor inside the topic prefix. With subjectTitle
                // "abc", a tap that lands before index 6 moves the cursor to index 6.
                if (!TextUtils.isEmpty(subjectTitle) && mEd_tv_filmr.getSelectionStart() < subjectTitle.length() + 3) {
                    mEd_tv_filmr.setSelection(subjectTitle.length() + 3);
                }
            }
        });
        mEd_tv_filmr.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("a", "-----" + keyCode);
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {// 删除键
                    // Deleting at or below the prefix length rebuilds the prefix and consumes the
                    // key, so the topic cannot be erased. With subjectTitle "abc", a delete at
                    // length 6 or less restores the prefix. Without a topic the key passes
                    // through.
                    if (!TextUtils.isEmpty(subjectTitle) && textCount <= subjectTitle.length() + 3) {
                        String contents = "#" + subjectTitle + "#";
                        String home_strs = String.format(getString(R.string.find_comment), contents);
                        mEd_tv_filmr.setText(Html.fromHtml(home_strs));
                        mEd_tv_filmr.setSelection(mEd_tv_filmr.getText().length());
                        return true;
                    }
                    return false;
                }
                return false;

            }

        });
        mEd_tv_filmr.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                textCount = s.length();
                // Send is enabled only for lengths in range: at least 1 without a topic, or at
                // least subjectTitle.length() + 4 with one, and at most 500. Example: with
                // subjectTitle "abc", lengths 7 to 500 enable it, and 6 or 501 disable it and grey
                // the text.
                if (textCount < (TextUtils.isEmpty(subjectTitle) ? 1 : subjectTitle.length() + 4)) {
                    tv_filmimg_send.setEnabled(false);
                    tv_filmimg_send.setTextColor(getResources().getColor(R.color.recommend_title_true_t));
                } else {
                    if (textCount > 500) {
                        tv_filmimg_send.setEnabled(false);
                        tv_filmimg_send.setTextColor(getResources().getColor(R.color.recommend_title_true_t));
                    } else {
                        tv_filmimg_send.setEnabled(true);
                        tv_filmimg_send.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
                    }
                }
                // Keeps the emoticon panel's send button in step with the current length.
                if (movie_emoticon_input_view != null) {
                    movie_emoticon_input_view.setEmoticonSendButtonText(textCount);
                }
            }
        });

        mRl_film_img_select = findViewById(R.id.rl_film_img_select);
        mRl_film_img_select.setOnClickListener(this);

        mFilm_img_layout = findViewById(R.id.film_img_layout);
        mFilm_img_layout.setOnClickListener(this);

        tv_filmimg_send = (TextView) findViewById(R.id.tv_filmimg_send);
        tv_filmimg_send.setOnClickListener(this);

        film_source_douban = (TextView) findViewById(R.id.film_source_douban);
        rl_film_cover_iv = findViewById(R.id.rl_film_cover_iv);
        iv_hasvideo = (ImageView) findViewById(R.id.iv_hasvideo);
        mFilm_cover_iv = (ImageView) findViewById(R.id.film_cover_iv);
        mFilm_name_tv = (TextView) findViewById(R.id.film_name_tv);
        mFilm_cast_tv = (TextView) findViewById(R.id.film_cast_tv);
        updateView();

        screenWidth = AppUIUtils.getScreenWidth(this);
        mFilm_location_search = (TextView) findViewById(R.id.afri_tv_location_search);
        mFilm_location_search_ll = (LinearLayout) findViewById(R.id.afri_ll_location_search);
        mFilm_location_iv = (ImageView) findViewById(R.id.afri_iv_location);
        mFilm_location_iv_close = (ImageView) findViewById(R.id.afri_iv_location_close);

        mFilm_location_search.setOnClickListener(this);
        mFilm_location_iv_close.setOnClickListener(this);
        mFilm_location_search_ll.setOnClickListener(this);
        mFilm_location_search.setText("正在获取...");
        mFilm_location_iv.setBackgroundResource(R.drawable.location_icon_gray);
        mFilm_location_iv_close.setVisibility(View.GONE);

        myLayout = (FrameLayout) findViewById(R.id.afri_root);
        // Runs on every layout pass. heightDifference is the root view height minus the visible
        // window frame, which grows while the keyboard covers the screen. Example: root 1920 and
        // visible frame 1100 give 820, and showKeyBoard() then sets a bottom margin of 905.
        myLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    myLayout.getWindowVisibleDisplayFrame(r);
                    int screenHeight = myLayout.getRootView().getHeight();
                    heightDifference = screenHeight - (r.bottom - r.top);
                }
            });
        // Matched by unRegisterListener() in onDestroy(). Until then, location and search events
        // reach mOnNotifyListener.
        NotifyManager.getInstance().registerListener(mOnNotifyListener);
    }

    /**
     * Chooses one of three states: film details from mRecommendMovieinfo, film details from
     * mMovieInfo, or the film selector when both are null. Called on creation, on restart and
     * after the film is removed.
     */
    private void updateView() {
        if (mRecommendMovieinfo != null) {
            mRl_film_img_select.setVisibility(View.GONE);
            mFilm_img_layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mRecommendMovieinfo.getTitle())) {
                mFilm_name_tv.setText(mRecommendMovieinfo.getTitle());
            } else {
                mFilm_name_tv.setText("");
            }

            if (!TextUtils.isEmpty(mRecommendMovieinfo.getCastNames())) {
                mFilm_cast_tv.setText("主演：" + mRecommendMovieinfo.getCastNames());
            } else {
                mFilm_cast_tv.setText("");
            }

            // The rating label is hidden when the rating or its average is missing, or when the
            // average is "", "0" or "0.0". Any other string is shown as it is.
            if (mRecommendMovieinfo.getRating() == null || mRecommendMovieinfo.getRating().getAverage() == null || "".equals(mRecommendMovieinfo.getRating().getAverage()) || "0".equals(mRecommendMovieinfo.getRating().getAverage()) || "0.0".equals(mRecommendMovieinfo.getRating().getAverage())) {
                film_source_douban.setVisibility(View.GONE);
            } else {
                film_source_douban.setText(mRecommendMovieinfo.getRating().getAverage());
                film_source_douban.setVisibility(View.VISIBLE);
            }

            // Loads a poster only when a medium URL exists, preferring the large URL when that is
            // non-empty. The placeholder follows night mode, and the vertical default image is
            // used when there is no medium URL.
            if (mRecommendMovieinfo.getPosters() != null && !TextUtils.isEmpty(mRecommendMovieinfo.getPosters().getMedium())) {
                ImageFetcher.getInstance().loadImage(this, TextUtils.isEmpty(mRecommendMovieinfo.getPosters().getLarge()) ? mRecommendMovieinfo.getPosters().getMedium() : mRecommendMovieinfo.getPosters().getLarge(), mFilm_cover_iv, mBaseApp.isNightMode() ?
                    R.drawable.default_history_article_image_night : R.drawable.default_history_article_image_white, null);
            } else {
                mFilm_cover_iv.setImageResource(R.drawable.default_img_vertical);
            }
            if (mRecommendMovieinfo.isHas_video()) {
                iv_hasvideo.setVisibility(View.VISIBLE);
            } else {
                iv_hasvideo.setVisibility(View.GONE);
            }

        } else if (mMovieInfo != null) {
            mRl_film_img_select.setVisibility(View.GONE);
            mFilm_img_layout.setVisibility(View.VISIBLE);
            // This branch loads only the medium poster with a fixed placeholder, and reads title,
            // casts, rating and video flag from get_source().
            if (mMovieInfo.get_source().getPosters() != null) {
                ImageFetcher.getInstance().loadImage(this, mMovieInfo.get_source().getPosters().getMedium(), mFilm_cover_iv,
                    R.drawable.iv_moive_default_white, null);
            } else {
                mFilm_cover_iv.setImageResource(R.drawable.default_img_vertical);
            }

            mFilm_name_tv.setText(mMovieInfo.get_source().getTitle());
            if (!TextUtils.isEmpty(mMovieInfo.get_source().getCastNames())) {
                mFilm_cast_tv.setText("主演：" + mMovieInfo.get_source().getCastNames());
            } else {
                mFilm_cast_tv.setText("");
            }
            if (mMovieInfo.get_source() == null || mMovieInfo.get_source().getRating() == null || mMovieInfo.get_source().getRating().getAverage() == null || "".equals(mMovieInfo.get_source().getRating().getAverage()) || "0".equals(mMovieInfo.get_source().getRating().getAverage()) || "0.0".equals(mMovieInfo.get_source().getRating().getAverage())) {
                film_source_douban.setVisibility(View.GONE);
            } else {
                film_source_douban.setText(mMovieInfo.get_source().getRating().getAverage());
                film_source_douban.setVisibility(View.VISIBLE);
            }

            if (mMovieInfo.get_source().isHas_video()) {
                iv_hasvideo.setVisibility(View.VISIBLE);
            } else {
                iv_hasvideo.setVisibility(View.GONE);
            }
        } else {
            // No film chosen: the selector is shown so a tap on rl_film_img_select opens film
            // selection.
            mRl_film_img_select.setVisibility(View.VISIBLE);
            mFilm_img_layout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.iv_film_addimg);
        // Requests the upload policy when the screen opens, ahead of any submitFilmShare() call.
        FilmShareUploader.getInstance(this).requestUploadPolicy();
    }

    @Override
    protected void onRestart() {
        // On return from the film or image picker, updateView() shows the film now held in the
        // static fields. update() then decodes any paths added to Bimp.paths since the last pass.
        updateView();
        adapter.update();
        super.onRestart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_filmimg_finish://取消
                hideKeyBoard();
                finish();
                break;
            case R.id.tv_filmimg_send://发表
                // The movie id comes from mMovieInfo.get_id() when set, otherwise from
                // mRecommendMovieinfo.getId(), and stays "" when no film is chosen.
                String movieId = "";
                if (mMovieInfo != null) {
                    movieId = mMovieInfo.get_id();
                } else if (mRecommendMovieinfo != null) {
                    movieId = mRecommendMovieinfo.getId();
                }
                // A hidden close icon means no location is chosen, so the stored city and place
                // are cleared. This must run before createFindItem(), which reads these
                // preferences into the feed item's location.
                if (mFilm_location_iv_close.getVisibility() != View.VISIBLE) {
                    PrefrencesUtils.setValueToPrefrences("film_comment_city", "");
                    PrefrencesUtils.setValueToPrefrences("film_comment_aoiname", "");
                }

                // Copied because onDestroy() clears Bimp.paths, and the upload starts after
                // finish().
                List<String> olderRecommendpicUrls = new ArrayList<>();
                olderRecommendpicUrls.addAll(Bimp.paths);
                // createFindItem() runs before finish() because it reads the static film fields
                // and Bimp.paths, both of which onDestroy() clears.
                FindFeedItem item = createFindItem();
                // The item is broadcast before the upload is submitted, so listeners receive it
                // without waiting for the upload.
                NotifyManager.getInstance().notify(item, "film_recommend_suc");
                hideKeyBoard();
                finish();
                // Receives the trimmed text, the copied paths, the movie id and the same item that
                // was broadcast.
                FilmShareUploader.getInstance(this).submitFilmShare(olderRecommendpicUrls, mEd_tv_filmr.getText().toString().trim(), movieId, item, 0);
                break;
            case R.id.rl_film_img_select:
            case R.id.film_img_layout://选择影片
                SwitchPageUtils.openSelectFilmActivity(this);
                break;
            case R.id.iv_filmimg_delete_movie://删除影片
                // Clearing both fields sends updateView() to its selector state.
                mMovieInfo = null;
                mRecommendMovieinfo = null;
                updateView();
                break;
            case R.id.afri_tv_location_search://搜索
            case R.id.afri_ll_location_search://搜索
                // Passes the current label text to the search screen. The result arrives later as
                // a NotifyManager event.
                SwitchPageUtils.openLocationSearchActivity(this, mFilm_location_search.getText().toString());
                break;
            case R.id.afri_iv_location_close://清空
                // Resets only the UI. The stored preferences stay until send, which clears them
                // because the close icon is now hidden.
                mFilm_location_search.setText("你在哪里？");
                mFilm_location_iv.setBackgroundResource(R.drawable.location_icon_gray);
                mFilm_location_search.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
                mFilm_location_iv_close.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mRecommendMovieinfo = null;
        mMovieInfo = null;
        // Locks on Bimp.class, the same monitor used by loading() and the grid delete button, so a
        // running decode loop never sees half-cleared lists.
        synchronized (Bimp.class) {
            Bimp.bmp.clear();
            Bimp.paths.clear();
            Bimp.max = 0;
        }
        // Empties the helper's list and selectedDatas and clears isSelected on every image in
        // every bucket, so a later picker starts with nothing selected.
        helper.list.clear();
        helper.selectedDatas.clear();
        dataList = helper.getImagesBucketList(false);
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).imageList != null) {
                    for (int j = 0; j < dataList.get(i).imageList.size(); j++) {
                        dataList.get(i).imageList.get(j).isSelected = false;
                    }
                }
            }
        }
        NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);
        super.onDestroy();
    }

    /**
     * Written by the global layout listener and read by showKeyBoard() when it positions the
     * location bar.
     */
    private int heightDifference;
    private MovieEmoticonInputView movie_emoticon_input_view;
    private FrameLayout myLayout;

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器
        private int selectedPosition = -1;// 选中的位置
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            // One extra cell for the add button. Example: three bitmaps give four cells, and the
            // add cell is at index 3.
            return (Bimp.bmp.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are recycled through a ViewHolder stored as the tag. Visibility and image are
            // reset on every call, because a recycled view may have been a hidden add cell or a
            // photo.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_filmrecommendimg_grid, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.iv_filmimg_delete_gv = (ImageView) convertView.findViewById(R.id.iv_filmimg_delete_gv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.image.setVisibility(View.VISIBLE);
            // The add cell has no delete icon. At position 4, meaning four photos are shown, its
            // image is hidden, so the grid offers no add button after the fourth photo.
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.iv_film_addimg));
                holder.iv_filmimg_delete_gv.setVisibility(View.GONE);
                if (position == 4) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // Index position is below Bimp.bmp.size() in this branch, and the entry may be
                // null when decoding that path failed.
                holder.image.setImageBitmap(Bimp.bmp.get(position));
                holder.iv_filmimg_delete_gv.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind because recycled views change position. The
            // captured position indexes both Bimp.bmp and Bimp.paths.
            holder.iv_filmimg_delete_gv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The path is read before the removal, because Bimp.paths shrinks when the entry
                    // is removed. Bimp.bmp, Bimp.paths, Bimp.max and helper.list are updated
                    // together so they stay in step and loading() has nothing left to decode for
                    // this entry.
                    synchronized (Bimp.class) {
                        Bimp.bmp.remove(position);
                        String path = Bimp.paths.get(position);
                        Bimp.paths.remove(position);
                        Bimp.max--;
                        helper.list.remove(path);
                    }
                    // Only redraws. loading() is not restarted, because Bimp.max was lowered
                    // together with the lists.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public ImageView iv_filmimg_delete_gv;
        }

        /**
         * Created with the adapter in initView() on the UI thread, so handleMessage() runs there.
         * Message 1 from loading() refreshes the grid through the activity's adapter field.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Runs off the UI thread. It decodes each path in Bimp.paths from index Bimp.max onward and
         * appends each bitmap to Bimp.bmp. Bimp.max counts the paths already decoded, so the loop
         * ends once it equals Bimp.paths.size(). A refresh is posted after each image and once more
         * at the end.
         */
        public void loading() {
            // Each update() call starts a new thread. The lock is taken per iteration, so delete
            // and onDestroy() can run between images.
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        synchronized (Bimp.class) {
                        // Nothing is left to decode, so a final refresh is posted and the loop
                        // ends.
                        if (Bimp.max == Bimp.paths.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            Log.d("PutObject", "loading true");
                            break;
                        } else {
                            try {
                                String path = Bimp.paths.get(Bimp.max);
                                Log.d("PutObject", "loading false Bimp.max=" + Bimp.max + ",path=" + path);
                                Bitmap bm = Bimp.getimage(path);
                                Bimp.bmp.add(bm);
                                // Takes the file name without directory or extension. Example:
                                // "/a/b/photo.jpg" gives "photo", saved under "photo" followed by
                                // the current time in milliseconds.
                                String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                                FileUtils.saveBitmap(bm, "" + newStr + System.currentTimeMillis(), "");
                                // Bimp.max advances only after the bitmap has been added, which
                                // keeps Bimp.bmp.size() equal to Bimp.max. On an IOException a null
                                // bitmap takes the path's place and the next path is tried.
                                Bimp.max++;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (Bimp.bmp.size() == Bimp.max) {
                                    // Appends null only when this path has no bitmap yet, so
                                    // Bimp.bmp stays one entry per path.
                                    Bimp.bmp.add(null);
                                }
                                Bimp.max++;
                            }
                        }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Builds the feed item that is broadcast locally on send. Location is "city.aoiname" from
     * preferences: city "X" and place "Y" give "X.Y", and both cleared give ".". The film comes
     * from mMovieInfo first, then mRecommendMovieinfo, and no film resource is set when both are
     * null.
     */
    private FindFeedItem createFindItem() {
        FindFeedItem mFindFeedItem = new FindFeedItem();
        mFindFeedItem.setIsWrite(true);
        mFindFeedItem.setCommentCount(0);
        mFindFeedItem.setCreateDate(System.currentTimeMillis());
        mFindFeedItem.setFilmResourcesId("");
        mFindFeedItem.setLocation(PrefrencesUtils.getValueFromPrefrences("film_comment_city", "") + "." + PrefrencesUtils.getValueFromPrefrences("film_comment_aoiname", ""));
        mFindFeedItem.setRecommend(mEd_tv_filmr.getText().toString().trim());//发表的内容
        FilmResource mFilmResource = new FilmResource();
        if (mMovieInfo != null) {
            // Only cast names are copied into FilmResource.Person. A null or empty cast list gives
            // an empty list.
            List<Casts> casts = mMovieInfo.get_source().getCasts();
            ArrayList<FilmResource.Person> castPersons = new ArrayList<>();
            if (casts != null && casts.size() > 0) {
                for (int i = 0; i < casts.size(); i++) {
                    FilmResource.Person person = new FilmResource.Person();
                    person.setName(casts.get(i).getName());
                    castPersons.add(person);
                }
            }
            // The id here comes from getId(), while the send path takes the movie id from
            // get_id(). Images come from get_source().getImages().
            mFilmResource.setId(mMovieInfo.getId());
            mFilmResource.setCasts(castPersons);
            mFilmResource.setTitle(mMovieInfo.get_source().getTitle());
            mFilmResource.setPosters(mMovieInfo.get_source().getPosters());
            mFilmResource.setHas_video(mMovieInfo.get_source().isHas_video());
            FilmResource.Images images = new FilmResource.Images();
            images.setLarge(mMovieInfo.get_source().getImages().getLarge());
            images.setMedium(mMovieInfo.get_source().getImages().getMedium());
            images.setSmall(mMovieInfo.get_source().getImages().getSmall());
            mFilmResource.setImages(images);
            mFindFeedItem.setFilmResources(mFilmResource);
        } else if (mRecommendMovieinfo != null) {
            // Uses the Casts type from the entity package, unlike the moviedetailsbean Casts
            // above.
            List<com.allevo.qiyu.ui.model.entity.Casts> casts = mRecommendMovieinfo.getCasts();
            ArrayList<FilmResource.Person> castPersons = new ArrayList<>();
            if (casts != null && casts.size() > 0) {
                for (int i = 0; i < casts.size(); i++) {
                    FilmResource.Person person = new FilmResource.Person();
                    person.setName(casts.get(i).getName());
                    castPersons.add(person);
                }
            }
            mFilmResource.setCasts(castPersons);
            mFilmResource.setId(mRecommendMovieinfo.getId());
            mFilmResource.setTitle(mRecommendMovieinfo.getTitle());
            mFilmResource.setPosters(mRecommendMovieinfo.getPosters());
            // In this branch the three image sizes are copied from the posters, left unset when
            // posters is null, and the video flag is not set.
            FilmResource.Images images = new FilmResource.Images();
            if (mRecommendMovieinfo.getPosters() != null) {
                images.setLarge(mRecommendMovieinfo.getPosters().getLarge());
                images.setMedium(mRecommendMovieinfo.getPosters().getMedium());
                images.setSmall(mRecommendMovieinfo.getPosters().getSmall());
            }
            mFilmResource.setImages(images);
            mFindFeedItem.setFilmResources(mFilmResource);
        }
        List<String> olderRecommendpicUrls = new ArrayList<>();
        // Stores the local image paths, copied at send time before onDestroy() clears Bimp.paths.
        olderRecommendpicUrls.addAll(Bimp.paths);
        mFindFeedItem.setPicUrls(olderRecommendpicUrls);
        FindFeedItem.WriterInfo mWriterInfo = new FindFeedItem.WriterInfo();
        // Writer details come from LoginManager, so the item shows as the current user's own post.
        mWriterInfo.setIsAttention("0");//自己的不需要关注
        mWriterInfo.setId(LoginManager.getInstance().getUserId());
        mWriterInfo.setNickname(LoginManager.getInstance().getNickName());
        mWriterInfo.setHeadImgUrl(LoginManager.getInstance().getHeadImgUrl());
        mFindFeedItem.setWriterInfo(mWriterInfo);
        mFindFeedItem.setSubjectId(subjectId);
        mFindFeedItem.setSubjectTitle(subjectTitle);
        return mFindFeedItem;
    }

    /**
     * 键盘弹出
     */
    private void showKeyBoard() {
        // Shows the emoticon panel and moves the location bar to the bottom with a margin of
        // heightDifference plus 85 pixels, so it sits above the keyboard.
        movie_emoticon_input_view.setVisibility(View.VISIBLE);
        movie_emoticon_input_view.showView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = screenWidth;
        layoutParams.setMargins(0, 0, 0, heightDifference + 85);
        mFilm_location_search.setVisibility(View.VISIBLE);
        mFilm_location_search_ll.setLayoutParams(layoutParams);
        mFilm_location_search_ll.setVisibility(View.VISIBLE);
    }

    /**
     * 键盘收起
     */
    private void hideKeyBoard() {
        // Hides the panel and the picker and returns the location bar to a 20-pixel bottom margin.
        // The panel uses INVISIBLE, which keeps its place in layout.
        movie_emoticon_input_view.hideView();
        movie_emoticon_input_view.hidePicker();
        movie_emoticon_input_view.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, 20);
        layoutParams.width = screenWidth;
        layoutParams.gravity = Gravity.BOTTOM;
        mFilm_location_search.setVisibility(View.VISIBLE);
        mFilm_location_search_ll.setLayoutParams(layoutParams);
        mFilm_location_search_ll.setVisibility(View.VISIBLE);
    }

    /**
     * Every branch that shows a place also shows the blue icon and the close icon. Those that show
     * the "你在哪里？" placeholder use the grey icon and hide the close icon, and the send path treats
     * that hidden close icon as no location.
     */
    private NotifyManager.OnNotifyListener mOnNotifyListener = new NotifyManager.OnNotifyListener() {

        @Override
        public void onNotify(final Object data, String event) {
            // A chosen search place fills the label when it has a title. City and title go to
            // preferences in both cases, converted to strings with + "".
            if (event.equals("fanmovie_search_result")) {//定位搜索成功
                if (data != null) {
                    poiItem = (PoiItem) data;
                    Log.d("kaka", poiItem.getSnippet() + "");
                    if (poiItem.getTitle() != null) {
                        mFilm_location_search.setText(poiItem.getTitle());
                        mFilm_location_search.setTextColor(getResources().getColor(R.color.sex_color_boy));
                        mFilm_location_iv.setBackgroundResource(R.drawable.location_icon_blue);
                        mFilm_location_iv_close.setVisibility(View.VISIBLE);
                    } else {
                        mFilm_location_search.setText("你在哪里？");
                        mFilm_location_search.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
                        mFilm_location_iv.setBackgroundResource(R.drawable.location_icon_gray);
                        mFilm_location_iv_close.setVisibility(View.GONE);
                    }
                    PrefrencesUtils.setValueToPrefrences("film_comment_city", poiItem.getCityName() + "");
                    PrefrencesUtils.setValueToPrefrences("film_comment_aoiname", poiItem.getTitle() + "");
                }
            } else if (event.equals("fanmovie_search_no_result")) {//定位搜索失败
                mFilm_location_search.setText("你在哪里？");
                mFilm_location_search.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
                mFilm_location_iv.setBackgroundResource(R.drawable.location_icon_gray);
                mFilm_location_iv_close.setVisibility(View.GONE);
            } else if (event.equals("fanmovie_search_result_city")) {//点击切换城市
                mFilm_location_search.setText(LocationManager.getInstance().getLocationCity());
                mFilm_location_search.setTextColor(getResources().getColor(R.color.sex_color_boy));
                mFilm_location_iv.setBackgroundResource(R.drawable.location_icon_blue);
                mFilm_location_iv_close.setVisibility(View.VISIBLE);
                PrefrencesUtils.setValueToPrefrences("film_comment_city", LocationManager.getInstance().getLocationCity() + "");
                PrefrencesUtils.setValueToPrefrences("film_comment_aoiname", "");
            } else if (event.equals("location_success") && data != null) {
                if (!NetworkHelper.isNetworkAvailable() && !LocationUtils.isOPen(FilmRecommendImgActivity.this)) {
                    mFilm_location_search.setText("你在哪里？");
                    mFilm_location_search.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
                    mFilm_location_iv.setBackgroundResource(R.drawable.location_icon_gray);
                    mFilm_location_iv_close.setVisibility(View.GONE);
                } else {
                    AMapLocation location = (AMapLocation) data;
                    PrefrencesUtils.setValueToPrefrences("film_comment_city", location.getCity() + "");
                    PrefrencesUtils.setValueToPrefrences("film_comment_aoiname", location.getAoiName() + "");
                    mFilm_location_search.setText(location.getCity() + " " + location.getAoiName());
                    mFilm_location_search.setTextColor(getResources().getColor(R.color.sex_color_boy));
                    mFilm_location_iv.setBackgroundResource(R.drawable.location_icon_blue);
                    mFilm_location_iv_close.setVisibility(View.VISIBLE);
                }
            } else if (event.equals("location_error")) {
                mFilm_location_search.setText("你在哪里？");
                mFilm_location_search.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
                mFilm_location_iv.setBackgroundResource(R.drawable.location_icon_gray);
                mFilm_location_iv_close.setVisibility(View.GONE);
            }
        }
    };

}
