/*
 * Shows the comment-count heading of a movie detail page as HTML text built from a day or night
 * string resource. The count comes from bindData until a NotifyManager event for a comment add or
 * remove arrives. After that the event's count wins and later bindData calls change nothing. The
 * listener is registered when the view is built and whenever it is attached, and unregistered when
 * detached.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;

import java.util.HashMap;

public class MovieCommentTitleView extends LinearLayout implements BindableView {

    private Context context;
    private CommonActivity activity;
    private TextView countView;

    private HashMap<String, Object> dataMap = new HashMap<String, Object>();

    /**
     * Cleared on the first add or remove event and never set back, so a rebind with an older count
     * cannot overwrite the count the event delivered.
     */
    private boolean acceptUpdates = true;

    private int totalCount;

    public MovieCommentTitleView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        activity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(R.layout.movie_detail_comment_title, this);

        countView = (TextView) findViewById(R.id.tv_movie_details_comment_count);
        NotifyManager.getInstance().unRegisterListener(commentListener);
        NotifyManager.getInstance().registerListener(commentListener);
    }

    NotifyManager.OnNotifyListener commentListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object userInfo, String action) {
            if (action.equals("MOVIE_details_comment_remove") || action.equals("MOVIE_details_comment_add")) {
                acceptUpdates = false;
                // userInfo must be an Integer: any other type throws ClassCastException, and null
                // throws on unboxing.
                totalCount = (int) userInfo;
                Log.d("a", "------getTotalcount=" + totalCount);
                updateCountText();
            }
        }
    };

    @Override
    public void bindData(Object data, int position) {
        if (data != null && acceptUpdates) {
            // The same Integer rule applies to bound data.
            totalCount = (int) data;
            Log.d("a", "------getTotalcountSet=" + totalCount);
            updateCountText();
        }
    }

    private void updateCountText() {
        String countLabel = "";
        // With no mBaseApp the label stays empty, so the heading shows blank.
        if (activity.mBaseApp != null) {
            countLabel = activity.mBaseApp.isNightMode() ?
                    String.format(activity.getString(R.string.find_movie_user_comment_night), totalCount + "") :
                    String.format(activity.getString(R.string.find_movie_user_comment), totalCount + "");
        }
        countView.setText(Html.fromHtml(countLabel));
    }

    @Override
    public void release() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotifyManager.getInstance().registerListener(commentListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotifyManager.getInstance().unRegisterListener(commentListener);
    }
}
