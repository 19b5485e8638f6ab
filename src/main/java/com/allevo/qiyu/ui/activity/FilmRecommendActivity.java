/*
 * Shows one film and lets the user post an optional text comment about it, and mark the film as
 * wanted (type 0) or seen (type 1). The caller fills one of the four static inputs before
 * launching. onCreate takes the first non-null one in a fixed order, fills the cover, title and
 * cast through the matching updateFilmView overload, and keeps that film's resource id. Both
 * buttons go through btnclick. btnclick posts the comment through FilmCommentModel when there is
 * text, and then always reaches want(). want() sends the wish/seen request and closes the screen
 * after a short delay.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.model.FilmCommentModel;
import com.allevo.qiyu.ui.model.FilmSubjectModel;
import com.allevo.qiyu.ui.model.MoviedetailRecommendModel;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.MovieCommentDetailsEntity;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class FilmRecommendActivity extends SlideActivity {


    private EditText edittext;
    private Button mBtn__film_confirm;
    private Button mBtn__film_want;
    private CommonTipsView tipsView;
    private ImageView filmCoverIv;
    private TextView filmNameTv;
    private TextView filmCastTv;
    private ImageView iv_hasvideo;
    /**
     * The static inputs are read once, in onCreate. onCreate clears none of them. onDestroy resets
     * movieInfo, mRecommendMovieinfo, findFeedItem and mMovieCommentDetailsEntity.
     */
    public static MovieInfo movieInfo;
    public static MovieCommentDetailsEntity mMovieCommentDetailsEntity;
    public static FindFeedItem findFeedItem;
    /**
     * Resource id of the shown film, copied in onCreate from whichever static input was used. It
     * is used by the film card click, the comment request and the wish/seen request. It stays null
     * when no input is set, and then the film card click does nothing.
     */
    private String mFilmResourceId;
    public static Movieinfo mRecommendMovieinfo;
    public static final String ID = "id";
    private String mId;
    private String mResponseData;
    private FilmSubjectModel mMode;
    private FilmCommentModel mFilmRecommendModel;
    private MoviedetailRecommendModel mDetailsMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_recommend_film);
        initView();
        if (movieInfo != null) {
            updateFilmView(movieInfo);
            this.mFilmResourceId = movieInfo.get_id();
            tipsView.setLoading(false);
        } else if (mRecommendMovieinfo != null) {
            updateFilmView(mRecommendMovieinfo);
            this.mFilmResourceId = mRecommendMovieinfo.getId();
            tipsView.setLoading(false);
        } else if (findFeedItem !=null){
            updateFilmView(findFeedItem);
            this.mFilmResourceId = findFeedItem.getFilmResourcesId();
            tipsView.setLoading(false);
        }else if ( mMovieCommentDetailsEntity != null){
            updateFilmView( mMovieCommentDetailsEntity);
            // The id comes from the nested film recommendation, while the displayed data comes
            // from getMovieInfo() in the matching updateFilmView overload.
            this.mFilmResourceId = mMovieCommentDetailsEntity.getFilmRecommends().getFilmResourcesId();
            tipsView.setLoading(false);
        }

    }


    /**
     * Reads the "id" extra into mId and returns true only when it is non-null and non-empty.
     */
    private boolean parseIntent() {
        mId = getIntent().getStringExtra(ID);
        return !TextUtils.isEmpty(mId);
    }

    private void initView() {
        ((TextView) findViewById(R.id.titlebar_name)).setText("分享到影迷圈");
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
        // Setting a listener makes the tips view clickable, so touches on it are consumed instead
        // of reaching the views beneath it.
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        edittext = (EditText) findViewById(R.id.edittext);
        filmCoverIv = (ImageView) findViewById(R.id.film_cover_iv);
        iv_hasvideo = (ImageView) findViewById(R.id.iv_hasvideo);
        filmNameTv = (TextView) findViewById(R.id.film_name_tv);
        filmCastTv = (TextView) findViewById(R.id.film_cast_tv);
        mBtn__film_confirm = (Button) findViewById(R.id.btn__film_confirm);
        mBtn__film_want = (Button) findViewById(R.id.btn__film_want);
        findViewById(R.id.film_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFilmResourceId != null) {
                    SwitchPageUtils.openMovieDetailsActivity(FilmRecommendActivity.this, mFilmResourceId);
                }
            }
        });
        findViewById(R.id.titlebar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilmRecommendActivity.this.finish();

            }
        });
        // Type 0 is the "want to see" action; want() shows the "added to want" toast for it.
        mBtn__film_want.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnclick(0);
            }

        });
        // Type 1 is the "seen" action; want() shows the "added to seen" toast for it.
        mBtn__film_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnclick(1);
            }
        });
    }

    /**
     * New model instances are created on every click, and mDetailsMode must exist before want()
     * runs. The wait dialog is shown first and is hidden either on the length error or inside
     * want().
     */
    private void btnclick(final int type){
        final String input = edittext.getText().toString();
        DialogUtils.showWait(FilmRecommendActivity.this);
        mFilmRecommendModel = new FilmCommentModel();
        mDetailsMode = new MoviedetailRecommendModel();
        hideKeyBoard();
        // The limit applies to the trimmed text. For example, 201 characters after trimming shows
        // the too-long toast and sends nothing, while exactly 200 is accepted.
        if (input.trim().length() > 200) {
            DialogUtils.hideWait();
            CommonToast.showToastShort(R.string.file_recommend_text_morelen);
        } else {
            // The type is broadcast as a string, "0" or "1", before any request is made.
            NotifyManager.getInstance().notify(type+"", "movie_details_film_iswant");
            // Whitespace-only input counts as empty, so no comment is posted and only the
            // wish/seen request runs.
            if (!TextUtils.isEmpty(input.trim())) {
                mFilmRecommendModel.comment(mFilmResourceId, input, "", "", new FilmCommentModel.ResultCallback() {
                    @Override
                    public void onResult(int code,FindFeedItem item) {
                        if (code == ErrorCode.SUCCESS) {
                            CommonToast.showToastShort(R.string.film_recommend_suc);
                            NotifyManager.getInstance().notify(item, "film_recommend_suc");
                            NotifyManager.getInstance().notify(null, "mine_dynamic_refresh");
                            NotifyManager.getInstance().notify(item,"movie_details_film_comment");
                            finish();
                        } else {
                            CommonToast.showToastShort(R.string.film_recommend_failed);
                        }
                        // want() runs whether the comment succeeded or failed, so the wish/seen
                        // request is sent after every comment attempt. The untrimmed input is
                        // passed so that want() can tell a comment was entered and skip its own
                        // toast.
                        want(type, input);
                    }
                });
            }else {
                want(type, input);
            }
        }
    }

    /**
     * The wish/seen request is fired without waiting for its result. The wait dialog is hidden at
     * once. After 500 ms the delayed task shows a toast only when no comment text was entered,
     * because the comment path has already shown its own toast. It then finishes the activity and
     * broadcasts "mine_list_refresh".
     */
    private void want(final int type,final String input){
        mDetailsMode.requestWishOrSeen(mFilmResourceId, type);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type == 1 && TextUtils.isEmpty(input.trim())){
                    CommonToast.showToastShort("添加已看成功");
                }else if (type == 0 && TextUtils.isEmpty(input.trim())){
                    CommonToast.showToastShort("添加想看成功");
                }
                FilmRecommendActivity.this.finish();
                NotifyManager.getInstance().notify(null, "mine_list_refresh");
            }
        }, 500);
        DialogUtils.hideWait();
    }



    /**
     * All fields are read from get_source(). A null poster set shows the local vertical default
     * image; otherwise the medium poster is loaded with a placeholder drawable. An empty cast list
     * sets empty text, so the label never shows the bare prefix.
     */
    private void updateFilmView(MovieInfo info) {
        if (info.get_source().getPosters() != null) {
            getImageFetcher().loadImage(this, info.get_source().getPosters().getMedium(), filmCoverIv, R.drawable.iv_moive_default_white, null);
        } else {
            filmCoverIv.setImageResource(R.drawable.default_img_vertical);
        }
        if(info.isHas_video()){
            iv_hasvideo.setVisibility(View.VISIBLE);
        }else{
            iv_hasvideo.setVisibility(View.GONE);
        }
        filmNameTv.setText(info.get_source().getTitle());
        if (!(TextUtils.isEmpty(info.get_source().getCastNames()))) {
            filmCastTv.setText("主演：" + info.get_source().getCastNames());
        } else {
            filmCastTv.setText("");
        }
    }

    private void updateFilmView(Movieinfo movieinfo) {
        if (movieinfo.getPosters() != null) {
            getImageFetcher().loadImage(this, movieinfo.getPosters().getMedium(), filmCoverIv, R.drawable.iv_moive_default_white, null);
        } else {
            filmCoverIv.setImageResource(R.drawable.default_img_vertical);
        }
        if(movieinfo.isHas_video()){
            iv_hasvideo.setVisibility(View.VISIBLE);
        }else{
            iv_hasvideo.setVisibility(View.GONE);
        }
        filmNameTv.setText(movieinfo.getTitle());
        if (!(TextUtils.isEmpty(movieinfo.getCastNames()))) {
            filmCastTv.setText("主演：" + movieinfo.getCastNames());
        } else {
            filmCastTv.setText("");
        }
    }
    /**
     * Poster, video flag and title come from getMovieInfo(), but cast names come from
     * getMovieInfo().get_source().
     */
    private void updateFilmView(MovieCommentDetailsEntity entity) {
        if (entity.getMovieInfo().getPosters() != null) {
            getImageFetcher().loadImage(this, entity.getMovieInfo().getPosters().getMedium(), filmCoverIv, R.drawable.iv_moive_default_white, null);
        } else {
            filmCoverIv.setImageResource(R.drawable.default_img_vertical);
        }
        if(entity.getMovieInfo().isHas_video()){
            iv_hasvideo.setVisibility(View.VISIBLE);
        }else{
            iv_hasvideo.setVisibility(View.GONE);
        }
        filmNameTv.setText(entity.getMovieInfo().getTitle());
        if (!(TextUtils.isEmpty(entity.getMovieInfo().get_source().getCastNames()))) {
            filmCastTv.setText("主演：" + entity.getMovieInfo().get_source().getCastNames());
        } else {
            filmCastTv.setText("");
        }
    }
    /**
     * Every field is read from the item's nested film resources.
     */
    private void updateFilmView(FindFeedItem item) {
        if (item.getFilmResources().getPosters() != null) {
            getImageFetcher().loadImage(this, item.getFilmResources().getPosters().getMedium(), filmCoverIv, R.drawable.iv_moive_default_white, null);
        } else {
            filmCoverIv.setImageResource(R.drawable.default_img_vertical);
        }
        if(item.getFilmResources().isHas_video()){
            iv_hasvideo.setVisibility(View.VISIBLE);
        }else{
            iv_hasvideo.setVisibility(View.GONE);
        }
        filmNameTv.setText(item.getFilmResources().getTitle());
        if (!(TextUtils.isEmpty(item.getFilmResources().getCastNames()))) {
            filmCastTv.setText("主演：" + item.getFilmResources().getCastNames());
        } else {
            filmCastTv.setText("");
        }
    }

    /**
     * Focus is cleared before the soft keyboard is hidden through the input's window token.
     */
    private void hideKeyBoard() {
        edittext.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }

    /**
     * Hiding the keyboard is posted to the message queue, so it runs after the slide-back handling
     * in the superclass has returned.
     */
    @Override
    public void onSlideBack() {
        super.onSlideBack();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hideKeyBoard();
            }
        });
    }

    @Override
    protected void onDestroy() {
        movieInfo = null;
        mRecommendMovieinfo = null;
        findFeedItem = null;
        mMovieCommentDetailsEntity = null;
        super.onDestroy();
    }
}
