/*
 * Builds a topic detail list: a header row with the topic's info, then one row per recommended
 * item, or a single no-data row when there are none. setData replaces the rows and
 * appendRecommends adds more recommendation rows at the end; both notify the list so getView
 * redraws. getView creates or reuses a view per row type, fills the header and no-data rows
 * directly, and hands data to any view implementing BindableView. The context must be a
 * CommonActivity because it is cast to one and used for night mode, resources and screen size.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.SubjectEntity;
import com.allevo.qiyu.ui.model.entity.Subjectinfo;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.FindFeedView;

import java.util.ArrayList;

/**
 * 话题详情Adapter；
 */
public class SubjectDetailAdapter extends BaseAdapter {
    /**
     * Type ids also index the recycle pools, so they must stay below getViewTypeCount(), which is
     * 3.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RECOMMEND = 1;
    private static final int TYPE_NO_DATA = 2;

    private ArrayList<SubjectDetailItem> items = new ArrayList<SubjectDetailItem>();
    private String emptyText = "";

    private LayoutInflater inflater;
    private CommonActivity activity;

    public SubjectDetailAdapter(Context context) {
        activity = (CommonActivity) context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list field itself; changes made through it appear on screen only after
     * notifyDataSetChanged.
     */
    public ArrayList<SubjectDetailItem> getItems() {
        return items;
    }

    /**
     * A null entity leaves the current rows untouched. Otherwise, info plus 2 recommends gives 3
     * rows (header, then two recommend rows); info with no recommends gives the header plus one
     * TYPE_NO_DATA row.
     */
    public void setData(SubjectEntity data) {
        if (data != null) {
            items.clear();
            if (data.getSubjectInfo() != null) {
                items.add(new SubjectDetailItem(data.getSubjectInfo(), TYPE_HEADER));
            }
            if (data.getRecommendsList() != null && data.getRecommendsList().size() > 0) {
                for (int i = 0, len = data.getRecommendsList().size(); i < len; i++) {
                    items.add(new SubjectDetailItem(data.getRecommendsList().get(i),
                            TYPE_RECOMMEND));
                }
            } else {
                items.add(new SubjectDetailItem(null, TYPE_NO_DATA));
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Adds rows after the existing ones without clearing; null or empty input changes nothing and
     * skips the refresh.
     */
    public void appendRecommends(SubjectEntity data) {
        if (data != null && data.getRecommendsList() != null
                && data.getRecommendsList().size() > 0) {
            for (int i = 0, len = data.getRecommendsList().size(); i < len; i++) {
                items.add(new SubjectDetailItem(data.getRecommendsList().get(i), TYPE_RECOMMEND));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SubjectDetailItem subjectItem = (SubjectDetailItem) getItem(position);
        // Only the header and no-data rows are filled inside the switch; recommend rows get their
        // data through the BindableView step below.
        switch (subjectItem.type) {
            case TYPE_HEADER:
                if (view == null) {
                    view = createHeaderView();
                }
                bindSubjectHeader(view, (Subjectinfo) subjectItem.data);
                break;
            case TYPE_RECOMMEND:
                if (view == null) {
                    view = new FindFeedView(activity, true);
                }
                break;
            case TYPE_NO_DATA:
                if (view == null) {
                    view = createNoDataView();
                }
                // Runs on every bind, not just on creation, so the height follows the current
                // screen height.
                adjustNoDataHeight(view);
                break;
        }

        // The tag follows the row position, e.g. "source_item_view_5", and is rewritten whenever a
        // recycled view moves to a new position.
        if (view instanceof BindableView) {
            ((BindableView) view).bindData(subjectItem.data, position);
            view.setTag("source_item_view_" + position);
        }

        return view;
    }

    private View createHeaderView() {
        return inflater.inflate(R.layout.view_subject_detail_header, null);
    }

    private View createNoDataView() {
        return inflater.inflate(R.layout.view_subject_detail_nodata, null);
    }

    /**
     * Sets the no-data image to full width and half the screen height by integer division, e.g.
     * 1920 px gives 960 px.
     */
    private void adjustNoDataHeight(View noDataView) {
        ImageView ivMessage = (ImageView) noDataView.findViewById(R.id.iv_subject_no_comment);
        ViewGroup.LayoutParams params = ivMessage.getLayoutParams();
        int screenHeight = AppUIUtils.getScreenHeight(activity);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = screenHeight / 2;
        ivMessage.setLayoutParams(params);
    }

    /**
     * Fills the header from info, which must be non-null; setData only adds a header row when
     * subject info exists. The title is wrapped in '#' marks, e.g. "travel" becomes "#travel#",
     * and a null title or description clears the text.
     */
    @SuppressWarnings("deprecation")
    private void bindSubjectHeader(View view, Subjectinfo info) {
        // 详情
        ImageView headerImg = (ImageView) view.findViewById(R.id.iv_subject_detail_header);
        TextView headerTitle = (TextView) view.findViewById(R.id.tv_subject_detail_header_title);
        TextView headerHot = (TextView) view.findViewById(R.id.tv_subject_detail_header_hot);
        ImageView headerHotImg = (ImageView) view.findViewById(R.id.iv_subject_detail_header_hot);
        TextView headerDescription = (TextView) view.findViewById(R.id.tv_subject_detail_header);
        View headerStartLine = view.findViewById(R.id.v_subject_detail_header);
        View headerEndLine = view.findViewById(R.id.v_subject_header_bg);

        headerStartLine.setVisibility(View.VISIBLE);
        headerEndLine.setVisibility(View.VISIBLE);

        if (info.getTitle() != null) {
            headerTitle.setText("#" + info.getTitle() + "#");
        } else {
            headerTitle.setText("");
        }

        // With no logo URL the image view is left as it is, so a recycled header keeps its earlier
        // image.
        if (info.getLogo() != null) {
            ImageFetcher.getInstance().loadImage(
                    activity,
                    info.getLogo(),
                    headerImg,
                    activity.mBaseApp.isNightMode() ? R.drawable.default_image_night
                            : R.drawable.default_image);
        }

        if (info.getDescription() != null) {
            headerDescription.setText(info.getDescription());
        } else {
            headerDescription.setText("");
        }

        // A positive comment count shows the hot icon and "热度" plus the count, e.g. 12 gives
        // "热度12"; zero or less shows the plain icon and "新话题".
        if (info.getCommentCount() > 0) {
            headerHotImg.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.iv_subject_hot_y));
            headerHot.setText("热度" + info.getCommentCount());
        } else {
            headerHotImg.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.iv_subject_hot_n));
            headerHot.setText("新话题");
        }
    }

    public class SubjectDetailItem {
        public Object data;
        public int type;

        public SubjectDetailItem(Object data, int type) {
            this.data = data;
            this.type = type;
        }

    }

}
