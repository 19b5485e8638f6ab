/*
 * Item view for an article in the recommendation list. bindData stores the article, fills the
 * title, optional description, first tag and relative time, then calls release, which starts the
 * image load once per binding. Clicking the item opens the article by id, and clicking the tag
 * opens that tag's list.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.utils.SwitchPageUtils;

/**
 * 推荐页默认文章视图：大图、标题、简介、标签与时间，点击打开文章
 */
public class RecommendItemDefaultView extends LinearLayout implements BindableView {

    private ImageView articleImage;
    private TextView titleText;
    private TextView descText;
    private TextView tagText;
    private TextView timeText;
    private Context context;
    private RecommendPageData.InfoListBean.ObjectBean article;
    /**
     * Set once an image load has started for the current article; bindData clears it so a rebind
     * loads the new image.
     */
    private boolean loading = false;

    public RecommendItemDefaultView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_recommend_list_item_default, this);
        articleImage = (ImageView) findViewById(R.id.vrlid_article_image);
        titleText = (TextView) findViewById(R.id.vrlid_article_title);
        descText = (TextView) findViewById(R.id.vrlid_article_desc);
        tagText = (TextView) findViewById(R.id.vrlid_article_tag);
        timeText = (TextView) findViewById(R.id.vrlid_article_time);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before any bind, or on an article without an id, do nothing.
                if (article != null && article.getId() != null) {
                    SwitchPageUtils.jumpArticleDetailActivity(RecommendItemDefaultView.this.context, article.getId());
                }
            }
        });
        tagText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the first tag, the same one bindData shows; the tag view is visible only
                // when bindData found at least one tag.
                SwitchPageUtils.openTagListActivity(RecommendItemDefaultView.this.context,
                        article.getTagsList().get(0).getId(), article.getTagsList().get(0).getTagName());
            }
        });
    }

    @Override
    public void bindData(Object obj, int position) {
        // Other data types leave the earlier article and texts in place.
        if (!(obj instanceof RecommendPageData.InfoListBean.ObjectBean)) {
            return;
        }
        article = (RecommendPageData.InfoListBean.ObjectBean) obj;
        loading = false;
        titleText.setText(article.getTitle() == null ? "" : article.getTitle());
        // A null or empty description hides the line instead of leaving a blank gap.
        if (TextUtils.isEmpty(article.getDescription())) {
            descText.setVisibility(GONE);
        } else {
            descText.setVisibility(VISIBLE);
            descText.setText(article.getDescription());
        }
        if (article.getTagsList() != null && article.getTagsList().size() > 0) {
            tagText.setVisibility(VISIBLE);
            tagText.setText(article.getTagsList().get(0).getTagName());
        } else {
            tagText.setVisibility(GONE);
        }
        // A null result from TimeUtils is shown as empty text.
        String time = TimeUtils.changeTimeToDesc(article.getRecommendDate());
        timeText.setText(time == null ? "" : time);
        release();
    }

    @Override
    public void release() {
        // Further calls for the same binding are ignored, so calling release again does not start
        // another download.
        if (!loading && article != null) {
            loading = true;
            ImageFetcher.getInstance().loadImage(context, article.getImgUrl(), articleImage,
                    CommonActivity.mBaseApp.isNightMode() ? R.drawable.default_recc_topic_image_night : R.drawable.default_recc_topic_image_white);
        }
    }
}
