/*
 * Builds the flat row list of a video details page from a Videoinfo and its comments: a top row,
 * an optional related-videos row, then either a no-data row or a comment-title row followed by one
 * row per comment. setData rebuilds that list, while appendComments, appendReply and removeComment
 * edit it in place and rely on the fixed order of the leading rows, so the first comment sits at
 * index 3 with related videos and 2 without. getView picks a view class by row type and binds its
 * data; comment rows report clicks and long presses through NotifyManager, not through a listener.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.system.NotifyManager;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.entity.Videoinfo;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.Usercommentlist;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.VideoCommentReply;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.VideoDetailsCommentEntity;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.CsVideoDetailsCommentItemView;
import com.allevo.qiyu.view.CsVideoDetailsCommentNodataView;
import com.allevo.qiyu.view.CsVideoDetailsCommentTilteView;
import com.allevo.qiyu.view.CsVideoDetailsView;
import com.allevo.qiyu.view.CsVideoHsView;

import java.util.ArrayList;

/**
 * @describe 视频详情页 条目适配器
 */
public class VideoDetailsAdapter extends BaseAdapter {
    /**
     * Exposed by getItems; the click listeners read it through getItems when they fire.
     */
    private ArrayList<VideoDetailsItem> items = new ArrayList<>();
    private Context context;
    private Videoinfo videoInfo;
    private VideoDetailsCommentEntity commentEntity;


    public VideoDetailsAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<VideoDetailsItem> getItems() {
        return items;
    }

    /**
     * A null videoInfo leaves the list empty. Example: related videos present, two comments, total
     * count 10 gives TOP, HS, TITLE("10"), COMMENT, COMMENT, five rows.
     */
    public void setData(Videoinfo videoInfo, VideoDetailsCommentEntity commentEntity) {
        this.videoInfo = videoInfo;
        this.commentEntity = commentEntity;
        items.clear();
        if (videoInfo == null) {
            notifyDataSetChanged();
            return;
        }
        items.add(new VideoDetailsItem(VideoDetailsItem.TYPE_TOP, videoInfo));
        if (!Utils.isEmpty(videoInfo.getVideoRelationList())) {
            items.add(new VideoDetailsItem(VideoDetailsItem.TYPE_HS, videoInfo));
        }
        // A null entity, null list or empty list all end in a single NODATA row after the leading
        // rows.
        if (this.commentEntity == null || this.commentEntity.getUserCommentList() == null || this.commentEntity.getUserCommentList().size() <= 0) {
            items.add(new VideoDetailsItem(VideoDetailsItem.TYPE_NODATA, null));
        } else {
            // The title carries the server total as a string, not the number of comments on this
            // page.
            items.add(new VideoDetailsItem(VideoDetailsItem.TYPE_COMMENT_TITLE, this.commentEntity.getTotalCount() + ""));
            for (int i = 0; i < this.commentEntity.getUserCommentList().size(); i++) {
                items.add(new VideoDetailsItem(VideoDetailsItem.TYPE_COMMENT, this.commentEntity.getUserCommentList().get(i)));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends each comment of the next page after the current last row; a null or empty comment
     * list returns without a refresh.
     */
    public void appendComments(VideoDetailsCommentEntity commentEntity) {
        if (commentEntity.getUserCommentList() == null || commentEntity.getUserCommentList().size() <= 0) {
            return;
        }
        for (int i = 0; i < commentEntity.getUserCommentList().size(); i++) {
            items.add(new VideoDetailsItem(VideoDetailsItem.TYPE_COMMENT, commentEntity.getUserCommentList().get(i)));
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts a new reply at the head of the comment block. Example: TOP, NODATA first becomes
     * TOP, TITLE("1"), then the reply goes in at index 2, giving TOP, TITLE, COMMENT. An existing
     * title keeps its old count. With a null videoInfo no comment row is inserted.
     */
    public void appendReply(BaseResponseData baseResponseData) {
        VideoCommentReply videoCommentReply = (VideoCommentReply) baseResponseData;
        // Reads the last row, so at least one row must exist, as setData with a non-null videoInfo
        // ensures.
        if (items.get(items.size() - 1).type == VideoDetailsItem.TYPE_NODATA) {
            items.remove(items.size() - 1);
            items.add(new VideoDetailsItem(VideoDetailsItem.TYPE_COMMENT_TITLE, "1"));
        }
        if (videoInfo != null && !Utils.isEmpty(videoInfo.getVideoRelationList())) {
            // Index 3 follows TOP, HS and TITLE; index 2 follows TOP and TITLE.
            items.add(3, new VideoDetailsItem(VideoDetailsItem.TYPE_COMMENT, videoCommentReply.getUsercommentlist()));
        } else if (videoInfo != null && (videoInfo.getVideoRelationList() == null || videoInfo.getVideoRelationList().size() <= 0)) {
            items.add(2, new VideoDetailsItem(VideoDetailsItem.TYPE_COMMENT, videoCommentReply.getUsercommentlist()));
        }
        notifyDataSetChanged();
    }

    /**
     * Removes comment rows whose comment id equals the given one, compared with equals. Example:
     * TOP, TITLE, COMMENT(a) with a removed leaves TOP, TITLE, which the step below turns into
     * TOP, NODATA.
     */
    public void removeComment(Usercommentlist comment) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == VideoDetailsItem.TYPE_COMMENT && ((Usercommentlist) items.get(i).data).getCommentinfo().getId().equals(comment.getCommentinfo().getId())) {
                items.remove(i);
            }
        }
        // A title in the last row means no comment is left below it, so it is swapped for the
        // no-data row.
        if (items.get(items.size() - 1).type == VideoDetailsItem.TYPE_COMMENT_TITLE) {
            items.remove(items.size() - 1);
            items.add(new VideoDetailsItem(VideoDetailsItem.TYPE_NODATA, null));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Covers the six row-type constants 0 to 5 of VideoDetailsItem.
        return 6;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return getEntry(position);
    }

    public VideoDetailsItem getEntry(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoDetailsItem item = items.get(position);
        View itemView = convertView;
        // getItemViewType returns the row type, so a recycled view always matches this row's type.
        if (itemView == null) {
            switch (item.type) {
                case VideoDetailsItem.TYPE_TOP:
                    Log.d("a", "------TYPE_TOP");
                    itemView = new CsVideoDetailsView(context);
                    break;
                case VideoDetailsItem.TYPE_HS:
                    Log.d("a", "------TYPE_HS");
                    itemView = new CsVideoHsView(context);
                    break;
                case VideoDetailsItem.TYPE_COMMENT_TITLE:
                    Log.d("a", "------TYPE_COMMENT_TITLE");
                    itemView = new CsVideoDetailsCommentTilteView(context);
                    break;
                case VideoDetailsItem.TYPE_COMMENT:
                    itemView = new CsVideoDetailsCommentItemView(context);
                    Log.d("a", "------TYPE_COMMENT");
                    break;
                case VideoDetailsItem.TYPE_NODATA:
                    itemView = new CsVideoDetailsCommentNodataView(context);
                    break;
                default:
            }
        }
        if (itemView instanceof BindableView) {
            ((BindableView) itemView).bindData(item.data, position);
            // Reset on every bind so the tag tracks the current position.
            itemView.setTag("video_item_view_" + position);
        }
        // Both listeners are set again on each bind and capture the current position.
        if (itemView instanceof CsVideoDetailsCommentItemView) {
            final CsVideoDetailsCommentItemView finalItemView = (CsVideoDetailsCommentItemView) itemView;
            finalItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the row at the captured position when clicked and acts only if it
                    // is still a comment, then posts that comment under "video_details_keyboard".
                    if (getItems() != null && getItems().size() > 0 && getItems().get(position).type == VideoDetailsItem.TYPE_COMMENT) {
                        Usercommentlist usercommentlist = (Usercommentlist) getItems().get(position).data;
                        NotifyManager.getInstance().notify(usercommentlist, "video_details_keyboard");
                    }
                }
            });

            finalItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getItems() != null && getItems().size() > 0 && getItems().get(position).type == VideoDetailsItem.TYPE_COMMENT) {
                        // Posts the position rather than the comment; returning true consumes the
                        // long press so no click follows.
                        NotifyManager.getInstance().notify(position, "show_report_dialog");
                    }
                    return true;
                }
            });
        }
        return itemView;
    }

    @Override
    public int getItemViewType(int position) {
        return getEntry(position).type;
    }

    /**
     * data holds the Videoinfo for TOP and HS, the count string for COMMENT_TITLE, a
     * Usercommentlist for COMMENT and null for NODATA.
     */
    public class VideoDetailsItem {
        public static final int TYPE_TOP = 0;
        public static final int TYPE_INFO = 1;
        public static final int TYPE_HS = 2;
        public static final int TYPE_COMMENT_TITLE = 3;
        public static final int TYPE_COMMENT = 4;
        public static final int TYPE_NODATA = 5;
        public int type;
        public Object data;

        public VideoDetailsItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
