/*
 * Item view for a daily paper entry. bindData fills the title and rebuilds one row per entry
 * through DailyPaperTitleAdapter, then calls release, which starts loading the logo. A click
 * stores in preferences that a paper was clicked and which id, then opens the article page for
 * that id. The loading flag keeps release from starting a second logo load until bindData binds
 * again.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.DailyPaperTitleAdapter;
import com.allevo.qiyu.ui.model.consts.SpConsts;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.utils.SwitchPageUtils;

/**
 * 七言晚报：报头与当期各篇标题。点击后记下已读的那一期（列表不再显示它）并打开该期文章
 */
public class RecommendDailyPaperView extends LinearLayout implements BindableView {

    private ImageView logoImage;
    private TextView titleText;
    private LinearLayout titlesLayout;
    private Context context;
    private DailyPaperTitleAdapter titleAdapter;
    private RecommendPageData.InfoListBean.ObjectBean paper;
    private boolean loading = false;

    public RecommendDailyPaperView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_recommend_list_item_dailypaper, this);
        logoImage = (ImageView) findViewById(R.id.vrlidp_paper_logo);
        titleText = (TextView) findViewById(R.id.vrlidp_paper_title);
        titlesLayout = (LinearLayout) findViewById(R.id.vrlidp_paper_titles);
        // Starts with no data; it only builds row views and is never attached to a list.
        titleAdapter = new DailyPaperTitleAdapter(context, null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored or opened before a paper with an id has been bound.
                if (paper == null || paper.getId() == null) {
                    return;
                }
                PrefrencesUtils.setValueToPrefrences(SpConsts.DAILYPAPER_ISCLICK, true);
                PrefrencesUtils.setValueToPrefrences(SpConsts.DAILYPAPER_ISCLICK_TAG, paper.getId());
                SwitchPageUtils.jumpArticleDetailActivity(RecommendDailyPaperView.this.context, paper.getId());
            }
        });
    }

    @Override
    public void bindData(Object obj, int position) {
        // Data of any other type leaves the previous binding in place.
        if (!(obj instanceof RecommendPageData.InfoListBean.ObjectBean)) {
            return;
        }
        paper = (RecommendPageData.InfoListBean.ObjectBean) obj;
        loading = false;
        titleText.setText(paper.getTitle() == null ? "" : paper.getTitle());
        titleAdapter.updateData(paper.getInfos());
        // Rows are removed and recreated on every bind with no view reuse, since a recycled item
        // may still hold another paper's titles.
        titlesLayout.removeAllViews();
        for (int i = 0; i < titleAdapter.getCount(); i++) {
            titlesLayout.addView(titleAdapter.getView(i, null, titlesLayout));
        }
        release();
    }

    @Override
    public void release() {
        if (!loading && paper != null) {
            loading = true;
            // Prefers the logo URL and falls back to the image URL; the placeholder follows the
            // app's night mode.
            ImageFetcher.getInstance().loadImage(context, paper.getLogo() != null ? paper.getLogo() : paper.getImgUrl(), logoImage,
                    CommonActivity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image);
        }
    }
}
