/*
 * Shows a hot-movie block: a logo image above a horizontal list driven by TopicMovieHotAdapter.
 * bindData builds a new adapter for each Hotmovielist and then restores the scroll position saved
 * in that same object, and the scroll listener writes the position back into it whenever scrolling
 * stops. Because the position lives in the data item rather than the view, a reused view bound to
 * the same item returns to where the user left it.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.TopicMovieHotAdapter;
import com.allevo.qiyu.ui.model.entity.Hotmovielist;

public class TopicMovieHotView extends LinearLayout implements BindableView{
    private ImageView imageView;
    private RecyclerView recyclerView;


    private TopicMovieHotAdapter adapter;
    /**
     * Bound item; the scroll listener writes the saved position into it, so it is also where the
     * scroll state is kept.
     */
    private Hotmovielist hotMovie;

    private Context context;
    private CommonActivity activity;

    public TopicMovieHotView(Context context) {
        super(context);
        this.context = context;
        activity = (CommonActivity) context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_topic_movie_hot, this);
        imageView = (ImageView) findViewById(R.id.iv_topic_movie_hot);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_topic_movie_hot);

        // The restore code in bindData casts the manager back to LinearLayoutManager, so it must
        // stay a LinearLayoutManager.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The position is saved once scrolling stops, as the adapter position and left edge
                // of the first attached child, both as strings.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if (recyclerView.getLayoutManager() != null) {
                        try {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                            // Child 0 is the leftmost attached item. Its left edge is negative
                            // when it is partly off screen: 40px hidden at adapter position 3
                            // saves "-40" and "3".
                            View topView = layoutManager.getChildAt(0);
                            if (topView != null) {
                                if (hotMovie != null) {
                                    hotMovie.setLastOffset(topView.getLeft() + "");
                                    hotMovie.setLastPosition(layoutManager.getPosition(topView) + "");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    @Override
    public void bindData(Object data, int position) {
        if(data != null){
            // Unchecked cast: any non-null object that is not a Hotmovielist throws
            // ClassCastException here.
            hotMovie = (Hotmovielist) data;
            if (!TextUtils.isEmpty(hotMovie.getLogo())) {
                ImageFetcher.getInstance().loadImage(context, hotMovie.getLogo(), imageView,
                        !activity.mBaseApp.isNightMode() ? R.drawable.default_hscrollpagerview_image_white : R.drawable.default_hscrollpagerview_image_night, new ImageFetcher.ImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(boolean success, Drawable drawable) {
                        // A null drawable leaves the placeholder in place.
                        if (drawable != null)
                            imageView.setImageDrawable(drawable);
                    }
                });
            } else {
                imageView.setImageResource(!activity.mBaseApp.isNightMode() ? R.drawable.default_hscrollpagerview_image_white : R.drawable.default_hscrollpagerview_image_night);
            }

            // A fresh adapter is made on every bind, with null as its second argument, and
            // receives its data through setHotMovieList.
            adapter = new TopicMovieHotAdapter(context, null);
            adapter.setHotMovieList(hotMovie);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            //定位
            if (hotMovie != null && !TextUtils.isEmpty(hotMovie.getLastOffset())
                    && !TextUtils.isEmpty(hotMovie.getLastPosition()) && recyclerView.getLayoutManager() != null) {
                // Negative saved positions are skipped. "3" and "-40" put item 3's left edge 40px
                // before the list's start; a saved value that is not a number makes parseInt throw
                // NumberFormatException.
                if (Integer.parseInt(hotMovie.getLastPosition()) >= 0){
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(Integer.parseInt(hotMovie.getLastPosition()), Integer.parseInt(hotMovie.getLastOffset()));
                }
            }
        }

    }

    @Override
    public void release() {

    }
}
