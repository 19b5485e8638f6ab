/*
 * Shows whether a movie has a playable source and, on tap, opens a bottom popup listing its video
 * sources. bindData takes "DetailsEntity" from the bound map. setUI then switches between the play
 * view and the no-play text, sets whether the container takes clicks, and stores the videos list.
 * Opening the popup dims the activity window to 0.5 alpha. The cancel row and the popup's own
 * dismiss listener both restore the alpha to 1. The view must be created with a CommonActivity
 * context.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.PlaySourceAdapter;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Source;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaySourceView extends LinearLayout implements BindableView {
    
    private Context context;
    private CommonActivity activity;
    
    private RelativeLayout container;
    private LinearLayout playLayout;
    private TextView noPlayText;
    
    private HashMap<String, Object> data;
    private MoviedetailRecommendEntity entity;
    private boolean hasVideo;
    private ArrayList<Source.VideosSource> videos;
    
    private PullToRefreshSimpleListView refreshList;
    private PopupWindow popup;

    public PlaySourceView(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        this.context = context;
        activity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(R.layout.movie_details_play_source, this);
        container = (RelativeLayout) findViewById(R.id.mdps_rl_container);
        playLayout = (LinearLayout) findViewById(R.id.ll_mdps_tv_play);
        noPlayText = (TextView) findViewById(R.id.mdps_tv_noplay);
        // Attaching the listener makes the container clickable, and setUI later turns clickability
        // on or off from the source's has-video flag.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaySourcePopup(v);
            }
        });
    }

    @Override
    public void bindData(Object obj, int position) {
        if (obj != null) {
            data = (HashMap<String, Object>) obj;
            entity = (MoviedetailRecommendEntity) data.get("DetailsEntity");
            setUI(entity);
        }
    }
    
    private void setUI(MoviedetailRecommendEntity entity) {
        // A missing entity, movie info or source returns early and leaves the views in their
        // previous state.
        if (entity == null || entity.getMovieInfo() == null) return;
        if (entity.getMovieInfo().get_source() == null) return;
        Source source = entity.getMovieInfo().get_source();
        hasVideo = source.isHas_video();
        if (source.isHas_video()) {
            playLayout.setVisibility(VISIBLE);
            // INVISIBLE keeps each view's space in the layout while hiding it.
            noPlayText.setVisibility(INVISIBLE);
            container.setClickable(true);
        } else {
            playLayout.setVisibility(INVISIBLE);
            noPlayText.setVisibility(VISIBLE);
            container.setClickable(false);
        }
        
        // A null list keeps the previously stored videos, so the popup can still show an earlier
        // bind's sources.
        if (source.getVideos() != null) {
            videos = source.getVideos();
        }
    }

    @Override
    public void release() {
    }
    
    private void showPlaySourcePopup(final View anchorView) {
        // Before any bind that supplied videos, taps do nothing.
        if (videos == null) return;
        View popView = activity.getLayoutInflater().inflate(R.layout.playsource_pop_layout, null);
        popup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        // With a background drawable set, the focusable popup can close on outside touches or the
        // back key, and that dismissal runs DismissListener.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOnDismissListener(new DismissListener());
        popup.setAnimationStyle(R.style.AnimationFade);
        // The whole screen behind the popup is dimmed before it is shown, and it is restored on
        // dismissal.
        setWindowAlpha(0.5f);
        popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        ListView listView = (ListView) popView.findViewById(R.id.lv_list);
        setHeight(listView);
        listView.setAdapter(new PlaySourceAdapter(videos, activity, ImageFetcher.getInstance()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item taps only show a short toast with fixed text, and no source is opened here.
                CommonToast.showToastShort("kaka");
            }
        });
        
        RelativeLayout cancel = (RelativeLayout) popView.findViewById(R.id.ps_rl_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
    }
    
    /**
     * Fewer than 6 items get 55 dp each, so 4 items give 220 dp. Six or more are capped at 330 dp
     * (6 × 55), and the list scrolls. The cast requires the list's parent to be a LinearLayout,
     * and the params are changed in place.
     */
    public void setHeight(ListView listView) {
        int count = videos.size();
        int height;
        if (count < 6) {
            height = count * AppUIUtils.dip2px(activity, 55);
        } else {
            height = AppUIUtils.dip2px(activity, 330);
        }
        android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) listView
                .getLayoutParams(); 
        linearParams.width = LayoutParams.MATCH_PARENT;
        linearParams.height = height;
    }
    
    /**
     * The null check makes repeated calls harmless. dismiss also fires DismissListener, so alpha
     * is reset to 1 twice.
     */
    private void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
            setWindowAlpha(1f);
            popup = null;
        }
    }
    
    /**
     * Changing the activity window's alpha affects everything in the window, not just this view.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
    
    /**
     * This handles dismissals that bypass dismissPopup, such as an outside touch or the back key.
     * In those cases the popup field is not cleared.
     */
    class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
        }
    }
    
}
