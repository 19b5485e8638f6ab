/*
 * Shows a recommended topic as a list row: `bindData` fills the title, a keyword badge, and
 * article and subscriber counts, then calls `release()` to load the cover. The `loaded` flag stops
 * the cover from being fetched again for the same object; binding a different instance resets it,
 * and a failed load sets `forceLoad` so that the next `release()` retries. Only a tap on the cover
 * opens the topic detail page.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.utils.SwitchPageUtils;

/**
 * 推荐话题
 */
public class RecommendTopicView extends RelativeLayout implements BindableView {

    private Context context;
    private CommonActivity activity;
    /**
     * Mirrors the last load result: true after a failure, which lets `release()` fetch again even
     * though `loaded` is true.
     */
    private boolean forceLoad = false;
    /**
     * Reset only when a different instance is bound, so rebinding the same object does not fetch
     * again.
     */
    private boolean loaded = false;//图片是否被加载

    private ImageView coverImage;//话题图片
    private TextView titleText;//话题标题
    private TextView articleNumText;//文章个数
    private TextView subscribeNumText;//订阅个数
    private TextView keywordText;
    private RecommendPageData.InfoListBean.ObjectBean data;

    public RecommendTopicView(Context context) {
        super(context);
        init(context);
    }

    public RecommendTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The cast requires the context to be a `CommonActivity`, otherwise it throws
        // `ClassCastException`.
        activity=(CommonActivity)this.context;
        LayoutInflater.from(context).inflate(R.layout.view_recommend_list_topic_item, this);

        coverImage = (ImageView) findViewById(R.id.vrlti_topic_image);
        titleText = (TextView) findViewById(R.id.vrlti_topic_title);

        keywordText = (TextView) findViewById(R.id.vrlti_type);
        articleNumText = (TextView) findViewById(R.id.vrlti_topic_article_num);
        subscribeNumText = (TextView) findViewById(R.id.vrlti_topic_subscribe_num);
    }

    @Override
    public void bindData(Object object, int position) {
        if (object != null && object instanceof RecommendPageData.InfoListBean.ObjectBean) {
            // Compares by reference: the same instance skips rebinding the text and keeps
            // `loaded`, but `release()` still runs and fetches only if the previous load failed.
            if(object!=data) {
                data = (RecommendPageData.InfoListBean.ObjectBean) object;
                bindTopic(data);
            }
            release();
        }
    }

    private void bindTopic(RecommendPageData.InfoListBean.ObjectBean topic) {
        loaded = false;
        // The row gets the listener too, but its id falls to the default case, which does nothing.
        setOnClickListener(clickListener);
        coverImage.setOnClickListener(clickListener);

        if (topic != null) {
            if (!TextUtils.isEmpty(topic.getTitle())) {
                titleText.setText(topic.getTitle());
            } else {
                titleText.setText("");
            }

            if (!TextUtils.isEmpty(topic.getKeyword())) {
                keywordText.setVisibility(VISIBLE);
                // Keywords of four or more characters are cut to their first four, so a
                // six-character keyword shows four, padded with one space on each side.
                if (topic.getKeyword().length() >= 4) {
                    String str = topic.getKeyword().substring(0, 4);
                    keywordText.setText(" " + str + " ");
                } else {
                    keywordText.setText(" " + topic.getKeyword() + " ");
                }
            } else {
                keywordText.setVisibility(GONE);
            }

            articleNumText.setText(topic.getArticlesNum() + "");
            subscribeNumText.setText(topic.getSubscribeNum() + "");
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vrlti_topic_image://封面图片
                    openTopic();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 跳转专题详情
     */
    private void openTopic() {
        // Does nothing when no topic or no id is bound.
        if (data != null && data.getId() != null) {
            SwitchPageUtils.jumpTopicDetailActivity(context, data.getId());
        }
    }

    @Override
    public void release() {
        if (!loaded || forceLoad) {
            loaded = true;
            // `data` must already be bound, because its image URL is read here without a null
            // check.
            ImageFetcher.getInstance().loadImage(
                    context,
                    data.getImgUrl(),
                    coverImage,
                    CommonActivity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image,
                    new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean success, Drawable drawable) {
                            // A failed load sets `forceLoad` so that the next `release()` retries;
                            // a successful one clears it.
                            forceLoad = !success;
                        }
                    }
            );
        }
    }
}
