/*
 * Shows a video's user comments, with an empty-state image and a title whose visibility flips on
 * whether any comments remain. bindData replaces the backing list and hands it to the adapter.
 * After that the list changes through the adapter's delete callback and through NotifyManager
 * broadcasts, which either prepend a newly posted comment or append a loaded page. The comments
 * field is kept in step with the adapter so that an item click can look up its entry by position
 * and broadcast it under "video_details_keyboard".
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.MovieCommentAdapter;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentlist;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.Usercommentlist;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.VideoCommentReply;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.VideoDetailsCommentEntity;

import java.util.ArrayList;

public class CsVideoDetailsCommentView extends LinearLayout implements
        BindableView {

    private Context context;
    private MovieCommentAdapter commentAdapter;
    // 评论列表控件
    private ScrollViewListView listView;
    /**
     * Holds the same rows as the adapter, in the same order, so list positions index into it;
     * bindData replaces the whole list, and later edits go to whichever list was bound last.
     */
    private ArrayList<Usercommentlist> comments = new ArrayList<>();
    // 显示为空的图片控件
    private View emptyView;
    // 评论标题控件
    private TextView titleView;
    // 评论列表变化监听器
    private MovieCommentAdapter.CommentActionListener adapterListener = new MovieCommentAdapter.CommentActionListener() {
        @Override
        public void notifiyVideoData(Usercommentlist videoUsercommentEntity) {
            // Removal matches by equals, then the shrunken list is handed back to the adapter;
            // e.g. deleting the only comment leaves size 0, which shows the empty image and hides
            // the title.
            comments.remove(videoUsercommentEntity);
            commentAdapter.setUserComments(comments);
            if (comments.size() <= 0) {
                emptyView.setVisibility(VISIBLE);
                titleView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(GONE);
                titleView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void notifiyData(Commentlist userCommentEntity) {

        }
    };

    public CsVideoDetailsCommentView(Context context) {
        super(context);
        init(context);
    }

    public CsVideoDetailsCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CsVideoDetailsCommentView(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_csvideo_comment,
                this);
        emptyView = findViewById(R.id.iv_csvideo_comment_nodata);
        titleView = (TextView) findViewById(R.id.tv_csvideo_comment_title);
        listView = (ScrollViewListView) findViewById(R.id.lv_video_details_comment);
        commentAdapter = new MovieCommentAdapter(this.context,adapterListener,0);
        listView.setAdapter(commentAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes comments, which matches the adapter's rows only while every
                // change is made to both.
                NotifyManager.getInstance().notify(comments.get(position), "video_details_keyboard");
            }
        });
        // notifyListener is a field initializer, which Java runs before the constructor body calls
        // init, so it is non-null here; registering now lets broadcasts arrive before the view is
        // attached.
        NotifyManager.getInstance().registerListener(notifyListener);
    }

    @Override
    public void bindData(Object data,int type) {
        // The data must be an ArrayList of Usercommentlist or null, or the cast throws
        // ClassCastException; null is replaced by an empty list so that the later add and addAll
        // calls have a list to change.
        comments = (ArrayList<Usercommentlist>) data;
        if (comments != null && comments.size() > 0) {
            emptyView.setVisibility(GONE);
            titleView.setVisibility(View.VISIBLE);
            commentAdapter.setUserComments(comments);
        } else {
            if (comments == null) {
                comments = new ArrayList<>();
            }
            commentAdapter.setUserComments(comments);
            emptyView.setVisibility(VISIBLE);
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, paired with the unregister in
        // onDetachedFromWindow.
        NotifyManager.getInstance().registerListener(notifyListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotifyManager.getInstance().unRegisterListener(notifyListener);
    }

    NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object data, String action) {
            // A posted comment goes in at index 0, so the newest comment is first in the position
            // lookup, and the empty image gives way to the title.
            if (action.equals("video_details_comment_add")) {
                emptyView.setVisibility(GONE);
                titleView.setVisibility(View.VISIBLE);
                VideoCommentReply videoCommentReply = (VideoCommentReply) data;
                comments.add(0, videoCommentReply.getUsercommentlist());
                commentAdapter.addUserComment(videoCommentReply.getUsercommentlist());
            }else if(action.equals("video_details_comment_load")){
                // A loaded page is appended to both the adapter and comments, keeping the two in
                // the same order.
                VideoDetailsCommentEntity topicCommentEntity = (VideoDetailsCommentEntity) data;
                commentAdapter.appendUserComments(topicCommentEntity.getUserCommentList());
                comments.addAll(topicCommentEntity.getUserCommentList());
            }
        }
    };
}
