/*
 * Supplies a ListView with article rows. setArticles replaces the adapter's own list and refreshes
 * it. getView inflates a row, or reuses one whose tag holds an ArticleViewHolder, and bindView
 * fills in the title, a relative date and an image. Tapping a row opens the detail page for the
 * article at that position. The context must be a CommonActivity, because its night-mode flag
 * picks the placeholder image.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.TimeUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class AuthorArticleAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list: setArticles copies entries into it, so later changes to the
	 * caller's list show only after another setArticles call.
	 */
	private ArrayList<Article> articles = new ArrayList<Article>();
	private ImageFetcher imageFetcher;
	private LayoutInflater inflater;
	private Context context;
	private CommonActivity activity;

	public AuthorArticleAdapter(Context context, ImageFetcher imageFetcher) {
		this.context = context;
		// Throws ClassCastException unless the context is a CommonActivity.
		this.activity = (CommonActivity) context;
		this.imageFetcher = imageFetcher;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * articles must not be null: the old rows are cleared first, and then addAll throws.
	 */
	public void setArticles(ArrayList<Article> articles) {
		this.articles.clear();
		this.articles.addAll(articles);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getCount() {
		return articles == null ? 0 : articles.size();
	}

	@Override
	public Object getItem(int position) {
		return getArticle(position);
	}

	public Article getArticle(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Article article = getArticle(position);
		View v = null;
		if (convertView == null) {
			v = createView();
		} else
			v = convertView;
		// Every row comes from createView, because there is a single view type, so the tag is
		// always an ArticleViewHolder.
		bindView((ArticleViewHolder) v.getTag(), article);
		// A new listener is attached on every bind, so a recycled row opens the article it now
		// shows.
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SwitchPageUtils.jumpArticleDetailActivity(context, article.getId());
			}
		});
		return v;
	}

	private View createView() {
		View v = inflater.inflate(R.layout.view_author_article_list_item, null);
		ArticleViewHolder h = new ArticleViewHolder();
		h.imageView = (ImageView) v.findViewById(R.id.article_image);
		h.titleView = (TextView) v.findViewById(R.id.article_name);
		h.dateView = (TextView) v.findViewById(R.id.article_author_s);
		v.setTag(h);
		return v;
	}

	private void bindView(ArticleViewHolder holder, Article article) {
		holder.titleView.setText(article.getTitle());
		// An empty description hides the date and clears old text left on a recycled row.
		if (!TextUtils.isEmpty(TimeUtils.changeTimeToDesc(article.getPubDate()))) {
			holder.dateView.setVisibility(View.VISIBLE);
			holder.dateView.setText(TimeUtils.changeTimeToDesc(article.getPubDate()));
		} else {
			holder.dateView.setVisibility(View.GONE);
			holder.dateView.setText("");
		}
		imageFetcher.loadImage(context, article.getImgUrl(), holder.imageView, activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image,null);
	}

	private class ArticleViewHolder {
		public TextView titleView;
		public TextView dateView;
		public ImageView imageView;
	}
}
