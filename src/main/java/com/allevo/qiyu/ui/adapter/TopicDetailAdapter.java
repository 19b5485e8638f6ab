/*
 * Turns a topic's article objects into list rows: setData always puts a blank spacer row first,
 * then maps each object to a row style by its object type and CSS type. getView creates or reuses
 * the custom view for the row's type, binds the row data and position, then calls release() on
 * that view. Video rows are built with the shared TopicVideoController and the position they were
 * created for.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.controller.TopicVideoController;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.ArticleObject;
import com.allevo.qiyu.view.TopicItemFullView;
import com.allevo.qiyu.view.TopicItemPaintView;
import com.allevo.qiyu.view.TopicItemViewRight;
import com.allevo.qiyu.view.TopicVedioView;

import java.util.ArrayList;

public class TopicDetailAdapter extends BaseAdapter {

    private ArrayList<TopicDetailItem> items = new ArrayList<TopicDetailItem>();

    private Context context;
    private LayoutInflater inflater;
    /**
     * Equal to the number of TYPE_ constants, 0 to 6, so every viewType returned by
     * getItemViewType fits a recycle pool.
     */
    private int viewTypeCount = 7;
    private final TopicVideoController controller;

    public TopicDetailAdapter(Context context, TopicVideoController controler) {
        this.context = context;
        controller = controler;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces all rows; objects must be non-null, and for object type "1" each article must be
     * non-null since its CSS type is read. Object type "1" gives TYPE_PAINT when the CSS type is
     * "4" and TYPE_RIGHT otherwise; "2" gives TYPE_VIDEO; "6" gives TYPE_FULL; any other type,
     * null included, gives TYPE_RIGHT. Example: types "2", "1" with CSS "4", and "9" give rows
     * BLANK, VIDEO, PAINT, RIGHT.
     */
    public void setData(ArrayList<ArticleObject> objects) {
        items.clear();
        // The spacer row shifts every article down by one, so object i appears at position i + 1.
        items.add(new TopicDetailItem(TopicDetailItem.TYPE_BLANK, null));
        for (ArticleObject o : objects) {
            Article article = o.getObject();
            String type = o.getObjectType();
            if ("1".equals(type)) {
                if ("1".equals(article.getCssType())) {
                    items.add(new TopicDetailItem(TopicDetailItem.TYPE_RIGHT, article));
                } else if ("4".equals(article.getCssType())) {
                    items.add(new TopicDetailItem(TopicDetailItem.TYPE_PAINT, article));
                } else if ("6".equals(article.getCssType())) {
                    if ("6".equals(article.getCssType())) {
                        items.add(new TopicDetailItem(TopicDetailItem.TYPE_RIGHT, article));
                    }
                } else {
                    items.add(new TopicDetailItem(TopicDetailItem.TYPE_RIGHT, article));
                }
            } else if ("2".equals(type)) {
                items.add(new TopicDetailItem(TopicDetailItem.TYPE_VIDEO, article));
            } else if ("6".equals(type)) {
                items.add(new TopicDetailItem(TopicDetailItem.TYPE_FULL, article));
            } else {
                items.add(new TopicDetailItem(TopicDetailItem.TYPE_RIGHT, article));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public TopicDetailItem getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        switch (getItemViewType(position)) {
            case TopicDetailItem.TYPE_BLANK:
                view = convertView;
                if (view == null) {
                    view = inflater.inflate(R.layout.view_topic_detail_blank, null);
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    ViewGroup.LayoutParams params = tv.getLayoutParams();
                    // Height is set only when the spacer is inflated; a reused spacer keeps 296 dp
                    // converted to pixels for the current density.
                    params.height = AppUIUtils.convertDipToPx(context, 296);
                    tv.setLayoutParams(params);
                }
                break;
            case TopicDetailItem.TYPE_FULL:
                view = convertView;
                if (view == null) {
                    view = new TopicItemFullView(context);
                }
                TopicItemFullView topicItemView = (TopicItemFullView) view;
                topicItemView.bindData(getItemAt(position).data, position);
                topicItemView.release();
                break;
            case TopicDetailItem.TYPE_RIGHT:
                view = convertView;
                if (view == null) {
                    view = new TopicItemViewRight(context);
                }
                TopicItemViewRight itemViewRight = (TopicItemViewRight) view;
                itemViewRight.bindData(getItemAt(position).data, position);
                itemViewRight.release();
                break;
            case TopicDetailItem.TYPE_VIDEO:
                view = convertView;
                if (view == null) {
                    // The position given at creation stays with the view when it is recycled for
                    // another row; bindData receives the current position.
                    view = new TopicVedioView(context, controller, position);
                }
                TopicVedioView topicVedioView = (TopicVedioView) view;
                topicVedioView.bindData(getItemAt(position).data, position);
                topicVedioView.release();
                break;
            case TopicDetailItem.TYPE_PAINT:
                view = convertView;
                if (view == null) {
                    view = new TopicItemPaintView(context);
                }
                TopicItemPaintView itemPaint = (TopicItemPaintView) view;
                itemPaint.bindData(getItemAt(position).data, position);
                itemPaint.release();
                break;
            // setData never produces TYPE_DEFAULT or TYPE_EXTRA, so this branch only passes
            // convertView through.
            default:
                view = convertView;
                break;
        }

        return view;
    }

    /**
     * Row holder: viewType is one of the constants below and data is the Article, or null for the
     * blank spacer row.
     */
    public class TopicDetailItem {
        public static final int TYPE_BLANK = 0; // 头部空白view
        public static final int TYPE_DEFAULT = 1;
        public static final int TYPE_FULL = 2; // 大图样式
        public static final int TYPE_VIDEO = 3; // 视频样式
        public static final int TYPE_PAINT = 4;
        public static final int TYPE_EXTRA = 5;
        public static final int TYPE_RIGHT = 6; // 小图样式

        public int viewType;
        public Object data;

        public TopicDetailItem(int type, Object data) {
            this.viewType = type;
            this.data = data;
        }

    }

}
