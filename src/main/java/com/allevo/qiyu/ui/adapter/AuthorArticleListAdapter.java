/*
 * Feeds a ListView with article rows, each showing a title and an image and opening that article's
 * detail screen when tapped. setData copies the given articles into the adapter's own list and
 * notifies observers. getView then recycles or inflates a row, binds it through its ViewHolder,
 * and attaches a fresh click listener for that position's article. All rows share one layout, so
 * any recycled view can serve any position.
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
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

public class AuthorArticleListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Owned by the adapter and only refilled in place by setData, so later changes to the caller's
     * list do not reach the rows until setData is called again.
     */
    private ArrayList<Article> dataList = new ArrayList<Article>();
    private ImageFetcher imageFetcher;

    public AuthorArticleListAdapter(Context context, ImageFetcher imageFetcher) {
        this.context = context;
        this.imageFetcher = imageFetcher;
        layoutInflater = LayoutInflater.from(this.context);
    }

    public void setData(ArrayList<Article> articleList) {
        dataList.clear();
        // Copies the elements rather than keeping the caller's list; a null argument makes addAll
        // throw before observers are notified.
        dataList.addAll(articleList);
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
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Article getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Article article = getItem(position);
        // Only fresh rows are inflated; a recycled row already carries its ViewHolder as its tag,
        // which the cast below relies on.
        if (convertView == null) {
            convertView = inflateItemView();
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        fillDataToUi(viewHolder, article);
        // The listener is replaced on every bind because the row may be recycled for another
        // position; it captures this call's article, so a tap opens the id being shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchPageUtils.jumpArticleDetailActivity(context, article.getId());
            }
        });
        return convertView;
    }

    /**
     * 初始化子项视图
     */
    private View inflateItemView() {
        // Inflated with a null parent, so the inflater does not apply layout params from the
        // item's root XML.
        View convertView = layoutInflater.inflate(R.layout.view_author_article_list_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.articleImageView = (ImageView) convertView.findViewById(R.id.article_image);
        viewHolder.articleNameTextView = (TextView) convertView.findViewById(R.id.article_name);
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * 填充子项数据
     */
    private void fillDataToUi(ViewHolder viewHolder, Article article) {
        viewHolder.articleNameTextView.setText(article.getTitle());
        imageFetcher.loadImage(context, article.getImgUrl(), viewHolder.articleImageView, R.drawable.default_image, null);
    }

    /**
     * 视图持有者
     */
    private class ViewHolder {
        public ImageView articleImageView;
        public TextView articleNameTextView;
    }
}
