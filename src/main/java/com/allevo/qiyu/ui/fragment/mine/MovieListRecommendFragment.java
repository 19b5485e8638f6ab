/*
 * Builds a recommendation screen from two values held on MainApplication: a featured movie review
 * in mFindFeedItem and a sideways-scrolling list of recommended movies in mRecommendMovieList.
 * onCreateView first runs initView, which looks up the views and applies the night-mode colours
 * and the canImportDouban switch. It then runs initEvent to wire the two "more" links and the
 * review tap, and calls setData to fill the review card only when mFindFeedItem is non-null. The
 * movie adapter is attached last. The click handlers read mFindFeedItem again when tapped rather
 * than keeping a copy, so they act on whatever it holds at that moment.
 */
package com.allevo.qiyu.ui.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.appconfig.AppConfig;
import com.common.emoticon.EmoticonTextView;
import com.common.imageUtil.ImageFetcher;
import com.common.system.MainApplication;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MovieSearchRecommendAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.entity.FilmResource;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.utils.AppActivityManager;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class MovieListRecommendFragment extends BaseFragment {

    private Context mContext;
    private TextView nameTv;//用户名
    private EmoticonTextView contentTv;//内容
    private TextView mTv_movie_more; //更多
    private TextView mTv_moviecomment_more; //更多
    private RecyclerView mRecyclerView;
    private MovieSearchRecommendAdapter movieSearchRecommendAdapter;
    private View mFilm_layout; //整个电影布局
    private CircularImageView avatarIv;//头像
    private CommonActivity ac;
    private ImageView filmCoverIv;//电影封面
    private TextView filmNameTv;//电影名称
    private TextView filmCastTv;//主演

    private TextView commentCountTv;//评论
    private LinearLayout layoutLike;

    private View mFl_find_content; //影评布局
    private View bottomLineView; //横线
    private String mId; //项目ID
 	private ImageView mIv_movie_import_null_user;
	private ImageView mIv_movie_import_null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.movielist_recommend_layout, null);
        mContext = mActivity;
        // The host activity must be a CommonActivity; any other host makes this cast throw
        // ClassCastException.
        ac=(CommonActivity)mContext;
        initView(rootView);
        initEvent();
        if (null!=MainApplication.mFindFeedItem){
            // 有影评数据时填充
            setData();
        }
        // The adapter is given MainApplication.mRecommendMovieList as it is when the view is
        // created; tapping a movie opens its details page by id.
        movieSearchRecommendAdapter = new MovieSearchRecommendAdapter(getActivity(), new MovieSearchRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Movieinfo movieinfo, int position) {
                SwitchPageUtils.openMovieDetailsActivity(ac, movieinfo.getId(), true);

            }
        }, MainApplication.mRecommendMovieList);
        mRecyclerView.setAdapter(movieSearchRecommendAdapter);
        movieSearchRecommendAdapter.notifyDataSetChanged();
        return rootView;
    }
    public void setId(String id) {
        mId = id;
    }

    private void initView(View rootView) {
    	mTv_movie_more = (TextView)rootView.findViewById(R.id.tv_movie_more);
    	mTv_moviecomment_more = (TextView)rootView.findViewById(R.id.tv_moviecomment_more);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_movie_recommend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ac);
        // Horizontal orientation lays the recommended movies out in a single sideways-scrolling
        // row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        avatarIv=(CircularImageView)rootView.findViewById(R.id.ifl_avatar_iv);
        nameTv=(TextView)rootView.findViewById(R.id.name_tv);
        contentTv=(EmoticonTextView)rootView.findViewById(R.id.movielist_import_content_tv);

        mFl_find_content=  rootView.findViewById(R.id.fl_find_content);
        filmCoverIv=(ImageView)rootView.findViewById(R.id.film_cover_iv);
        filmNameTv=(TextView)rootView.findViewById(R.id.film_name_tv);
        filmCastTv=(TextView)rootView.findViewById(R.id.film_cast_tv);
        commentCountTv=(TextView)rootView.findViewById(R.id.comment_count_tv);
        mFilm_layout=  rootView.findViewById(R.id.film_layout);
        layoutLike=(LinearLayout)rootView.findViewById(R.id.layout_like);
        bottomLineView=rootView.findViewById(R.id.bottom_space_view2);
        mIv_movie_import_null_user = (ImageView) rootView.findViewById(R.id.iv_movie_import_null_user);
        mIv_movie_import_null = (ImageView) rootView.findViewById(R.id.iv_movie_import_null);
        // Only the two container backgrounds depend on night mode, and they are set once here, so
        // a mode change shows only after the view is rebuilt.
        if (CommonActivity.mBaseApp.isNightMode()) {
            rootView.findViewById(R.id.rl_find_view).setBackgroundColor(mContext.getResources().getColor(R.color.movie_bg_night));
            rootView.findViewById(R.id.rl_film_layout).setBackgroundColor(mContext.getResources().getColor(R.color.find_itemline_bg_night));
        } else {
            rootView.findViewById(R.id.rl_find_view).setBackgroundColor(mContext.getResources().getColor(R.color.white));
            rootView.findViewById(R.id.rl_film_layout).setBackgroundColor(mContext.getResources().getColor(R.color.color_textcolor_gray));
        }
		// Only a String equal to "1" shows mIv_movie_import_null. Null, any other string, or a
		// non-String value such as Integer 1 fails equals and shows mIv_movie_import_null_user
		// instead.
		Object canImportDouban = AppConfig.getConfig("canImportDouban");
		if ("1".equals(canImportDouban)){
			mIv_movie_import_null.setVisibility(View.VISIBLE);
			mIv_movie_import_null_user.setVisibility(View.GONE);
		}else {
			mIv_movie_import_null.setVisibility(View.GONE);
			mIv_movie_import_null_user.setVisibility(View.VISIBLE);
		}
        // 底部横线先隐藏掉
        bottomLineView.setVisibility(View.GONE);
    }


    /**
     * 事件的处理
     */
    private void initEvent() {
        mTv_movie_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab index 2 is stored on the app manager before HomeActivity is launched.
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing HomeActivity in the
                // task, so that instance comes back to the front.
                AppActivityManager.getAppManager().setmTabIndex(2);
				Intent intent = new Intent(ac, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

            }
        });

        mTv_moviecomment_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchPageUtils.openSelectFilmActivity(ac);
            }
        });
        /**
         * 影评详情
         */
        mFl_find_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFindFeedItem is shared state and may be null, for example when setData was
                // skipped, so the tap then does nothing.
                if (null!=MainApplication.mFindFeedItem) {
                    SwitchPageUtils.openMovieCommentDetailActivity(mContext, MainApplication.mFindFeedItem.getId());
                }
            }
        });
    }

    /**
     * 设置数据
     */
    private void setData(){
        // 填充用户数据
        FindFeedItem.WriterInfo writer = MainApplication.mFindFeedItem.getWriterInfo();
        // Precondition: mFindFeedItem is non-null, which onCreateView checks before calling.
        // Without writer info, the avatar and name keep their layout defaults.
        if (writer!=null) {
            String url=writer.getHeadImgUrl();
            // A null or empty head image URL shows the default avatar directly. Otherwise
            // ImageFetcher loads the URL with the same default as its placeholder, and the finish
            // callback ignores the result.
            if(!TextUtils.isEmpty(url)){
                ImageFetcher.getInstance().loadImage(mContext, url,
                        avatarIv,
                        R.drawable.default_circle_avatar, new ImageFetcher.ImageLoadListener() {
                            @Override
                            public void onImageLoadFinish(boolean isSuccess, Drawable drawable) {

                            }
                        });
            }else{
                avatarIv.setImageResource(R.drawable.default_circle_avatar);
            }
            nameTv.setText(writer.getNickname());
        }
        // Set even when writer is null; on click it reads the writer again and opens the user page
        // only if one is present.
        avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindFeedItem.WriterInfo writerInfo = MainApplication.mFindFeedItem.getWriterInfo();
                if (writerInfo!=null) {
                    SwitchPageUtils.jumpUserHomeActivity(mContext, writerInfo.getId());
                }
            }
        });
        contentTv.setText(MainApplication.mFindFeedItem.getRecommend());


        FilmResource film = MainApplication.mFindFeedItem.getFilmResources();
        // When film is null, this leaves the film layout's visibility as the layout file defines
        // it, yet its click listener below is still attached.
        if (film!=null) {
            mFilm_layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(film.getTitle())) {
                filmNameTv.setText(film.getTitle());
            } else {
                filmNameTv.setText("");
            }
            if (!TextUtils.isEmpty(film.getCastNames())) {
                // Cast names get a fixed label prefix; null or empty values set empty text
                // instead.
                filmCastTv.setText("主演："+film.getCastNames());
            } else {
                filmCastTv.setText("");
            }
            // A poster loads only when the medium URL is non-empty, and the large URL is used
            // instead when it is present. For example, an empty large URL with a set medium URL
            // loads the medium one. An empty medium URL shows default_img_vertical even when a
            // large URL exists. The placeholder while loading depends on night mode.
            if (film.getPosters()!=null && !TextUtils.isEmpty(film.getPosters().getMedium())) {
                ImageFetcher.getInstance().loadImage(mContext, TextUtils.isEmpty(film.getPosters().getLarge()) ? film.getPosters().getMedium() : film.getPosters().getLarge(),
                        filmCoverIv,
      				CommonActivity.mBaseApp.isNightMode() ? R.drawable.default_history_article_image_night :
					    R.drawable.default_history_article_image_white,
                        null);
            } else {
                filmCoverIv.setImageResource(R.drawable.default_img_vertical);
            }
        }

        mFilm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read at tap time; a null id does nothing, but an empty string still
                // opens the details page.
                String filmResourcesId = MainApplication.mFindFeedItem.getFilmResourcesId();
                if (null!=filmResourcesId){
                    SwitchPageUtils.openMovieDetailsActivity(mContext,filmResourcesId,true);
                }
            }
        });
    }
    /**
     * Adds nothing beyond BaseFragment's own handling.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
