/*
 * Feeds a list view with an author's page: an optional author header row, a fixed "文章列表" title
 * row, then one row per article. setData rebuilds the flat item list that getCount,
 * getItemViewType and getView read, and each item's type picks which view is created or reused and
 * which bind method fills it. Article rows carry their Article as a tag on the clickable
 * container, and onClick reads that tag back to open the article detail page. The context passed
 * in must be a CommonActivity, since its night-mode flag chooses the placeholder images.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.Utils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.AuthorInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.CommentTitleView;

import java.util.ArrayList;

/**
 * 作者文章列表Adapter；
 */
public class AuthorDetailAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Row types double as view-type ids for recycling, so they must stay within 0 to
     * getViewTypeCount() - 1, here 0, 1 and 2.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ARTICLE = 2;

    /**
     * Flat list in display order; each entry pairs a data object with one of the TYPE_ values, and
     * the casts in getView depend on that pairing.
     */
    private ArrayList<AuthorDetailItem> items = new ArrayList<AuthorDetailItem>();

    private Context context;
    private LayoutInflater inflater;
    private ImageFetcher imageFetcher;
    private CommonActivity activity;

    public AuthorDetailAdapter(Context context, ImageFetcher imageFetcher) {
        this.context = context;
        // The cast throws ClassCastException unless the context is a CommonActivity; activity is
        // read for the night-mode check in bindArticleItem.
        activity = (CommonActivity) this.context;
        this.imageFetcher = imageFetcher;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces all rows and refreshes the list. With an author and 3 articles the list holds 5
     * items: header at 0, title at 1, articles at 2 to 4; without an author the title moves to
     * position 0. A null or empty article list still leaves the title row.
     */
    public void setData(ArrayList<Article> articles, AuthorInfo author) {
        items.clear();
        if (author != null) {
            items.add(new AuthorDetailItem(author, TYPE_HEADER));
        }

        items.add(new AuthorDetailItem("文章列表", TYPE_TITLE));

        if (!Utils.isEmpty(articles) && articles.size() > 0) {
            for (int i = 0, len = articles.size(); i < len; i++) {
                items.add(new AuthorDetailItem(articles.get(i), TYPE_ARTICLE));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every TYPE_ value, since the list view keeps one recycle pool per type.
        return 3;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        AuthorDetailItem item = (AuthorDetailItem) getItem(position);
        // A non-null convertView comes from the same type's pool, so it can be cast and rebound
        // without checking its class.
        switch (item.type) {
            case TYPE_HEADER:
                view = convertView;
                if (view == null) {
                    view = createHeaderView();
                }
                bindAuthorHeader(view, (AuthorInfo) item.data);
                break;
            case TYPE_TITLE:
                view = convertView;
                if (view == null) {
                    view = new CommentTitleView(context);
                }
                ((CommentTitleView) view).bindData(item.data, position);
                break;
            case TYPE_ARTICLE:
                view = convertView;
                if (view == null) {
                    view = createArticleView();
                }
                bindArticleItem(view, (Article) item.data);
                break;
            default:
                view = convertView;
                break;
        }

        return view;
    }

    /**
     * Fills the header views; when info is null nothing is changed. An empty nickname or
     * description clears the text so a reused view does not keep the previous author's values.
     */
    private void bindAuthorHeader(View view, AuthorInfo info) {
        TextView authorName = (TextView) view.findViewById(R.id.source_name);
        TextView authorDescription = (TextView) view.findViewById(R.id.source_decription);
        CircularImageView headerImage = (CircularImageView) view.findViewById(R.id.header_image);

        if (info != null) {

            if (!TextUtils.isEmpty(info.getNickname())) {
                authorName.setText(info.getNickname());
            } else {
                authorName.setText("");
            }

            if (!TextUtils.isEmpty(info.getLogo())) {
                // Uses the shared ImageFetcher instance rather than the one passed to the
                // constructor, with test_bg as placeholder; the finish callback does nothing.
                ImageFetcher.getInstance().loadImage(context, info.getLogo(), headerImage,
                        R.drawable.test_bg, new ImageFetcher.ImageLoadListener() {

                            @Override
                            public void onImageLoadFinish(boolean loadFromAssets, Drawable drawable) {
                            }
                        });
            } else {
                headerImage.setImageResource(R.drawable.test_bg);
            }

            if (!TextUtils.isEmpty(info.getDescription())) {
                authorDescription.setText(info.getDescription());
            } else {
                authorDescription.setText("");
            }
        }
    }

    private View createHeaderView() {
        return inflater.inflate(R.layout.view_special_author_detail_header, null);
    }

    private void bindArticleItem(View view, Article article) {
        TextView name = (TextView) view.findViewById(R.id.article_name);
        ImageView articleImage = (ImageView) view.findViewById(R.id.article_image);
        RelativeLayout articleItem = (RelativeLayout) view.findViewById(R.id.source_item);

        // The article rides on the container as its tag so the shared onClick can tell which row
        // was tapped; this is set even when article is null, and jumpToArticle then ignores the
        // click.
        articleItem.setTag(article);
        articleItem.setOnClickListener(this);

        if (article != null) {

            if (!TextUtils.isEmpty(article.getTitle())) {
                name.setText(article.getTitle());
            } else {
                name.setText("");
            }

            // The placeholder drawable follows the app's night mode, both while loading and when
            // there is no image URL.
            if (!TextUtils.isEmpty(article.getImgUrl())) {
                imageFetcher
                        .loadImage(
                                context,
                                article.getImgUrl(),
                                articleImage,
                                activity.mBaseApp.isNightMode() ? R.drawable.default_image_night
                                        : R.drawable.default_image);
            } else {
                articleImage.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.default_image_night
                        : R.drawable.default_image);
            }
        }
    }

    private View createArticleView() {
        return inflater.inflate(R.layout.view_special_author_detail_item, null);
    }

    /**
     * Row holder: data is an AuthorInfo, the title String or an Article, matching type.
     */
    public class AuthorDetailItem {
        Object data;
        int type;

        public AuthorDetailItem(Object data, int type) {
            this.data = data;
            this.type = type;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the article container registers this listener, so other ids fall through.
        switch (v.getId()) {
            case R.id.source_item:
                jumpToArticle(v);
                break;
        }
    }

    /**
     * Opens the detail page only when the tag is an Article with a non-null id.
     */
    private void jumpToArticle(View view) {
        if (view.getTag() != null && view.getTag() instanceof Article) {
            Article article = (Article) view.getTag();
            if (article != null && article.getId() != null) {
                SwitchPageUtils.jumpArticleDetailActivity(context, article.getId());
            }
        }
    }
}
