/*
 * Builds the list for a subscription source's home page: an optional header showing the source's
 * details, a title row, then one row per article. setData flattens the inputs into ItemWrapper
 * entries tagged with a view type, and getView switches on that type to reuse or inflate a row and
 * fill it. For the header, the logo is loaded, turned into a bitmap and blurred on a new thread.
 * The blurred image is then sent as a message to mineHandler, which sets it on the ImageView kept
 * in the bg field by the latest header fill. The adapter is also the click listener for article
 * and author rows, and reads the tags set while filling to open the matching page.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.imageUtil.ImageUtils;
import com.common.utils.GaussianBlurUtil;
import com.common.utils.Utils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.ArticleSourceDetail;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.CommentTitleView;

import java.util.ArrayList;

/**
 * 订阅号主页页面的adapter
 *
 */
public class SourceMainAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    private Context context;
    private ImageFetcher imageFetcher;
    /**
     * Flattened rows in display order: header first if present, then the title row, then the
     * articles.
     */
    private ArrayList<ItemWrapper> dataList = new ArrayList<ItemWrapper>();

    /**
     * These values are returned from getItemViewType, so they must stay within 0 to
     * getViewTypeCount() minus one, as BaseAdapter requires.
     */
    private static final int type_head = 0;
    private static final int type_title = 1;
    private static final int type_item = 2;

    /**
     * Header background view from the most recent fillHeaderView call; mineHandler writes the
     * blurred image here, so it goes to whichever header was filled last.
     */
    private ImageView bg;


    public SourceMainAdapter(Context context, ImageFetcher imageFetcher) {
        this.context = context;
        this.imageFetcher = imageFetcher;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Rebuilds all rows. For example, a non-null detail and two articles give four rows: head,
     * title, article, article. A null detail with an empty list gives zero rows, and the title row
     * appears only when there is at least one article.
     */
    public void setData(ArrayList<Article> articleList, ArticleSourceDetail articleSourceDetail) {
        dataList.clear();
        if (articleSourceDetail != null) {
            dataList.add(new ItemWrapper(articleSourceDetail, type_head));
        }
        if (!Utils.isEmpty(articleList)) {
            dataList.add(new ItemWrapper("文章列表", type_title));
            int size = articleList.size();
            for (int i = 0; i < size; i++) {
                dataList.add(new ItemWrapper(articleList.get(i), type_item));
            }
        }
        // Makes the list query getCount and getView again for the new rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        // One per type constant: head, title and item.
        return 3;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever setData reorders or replaces rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because getItemViewType reports the wrapper's type, a recycled convertView always comes
        // from a row of the same type, which keeps the casts in each case valid.
        ItemWrapper wrapper = (ItemWrapper) getItem(position);
        switch (wrapper.viewType) {
            case type_head:
                if (convertView == null) {
                    convertView = inflateHeaderView();
                }
                // setData only wraps an ArticleSourceDetail with type_head, so this cast matches.
                fillHeaderView(convertView, (ArticleSourceDetail) wrapper.data);
                break;
            case type_title:
                if (convertView == null) {
                    convertView = new CommentTitleView(context);
                }
                ((CommentTitleView) convertView).bindData(wrapper.data, position);
                break;
            case type_item:
                if (convertView == null) {
                    convertView = inflateItemView();
                }
                fillItemView(convertView, (Article) wrapper.data);
                break;
        }
        return convertView;
    }

    private void fillHeaderView(View convertView, ArticleSourceDetail articleSourceDetail) {
        // Kept in a field because the blurred image arrives later in mineHandler, outside this
        // method.
        bg = (ImageView)convertView.findViewById(R.id.bg);

         final TextView sourceNameTextView = (TextView) convertView.findViewById(R.id.source_name);
        TextView sourceDescTextView = (TextView) convertView.findViewById(R.id.source_decription);
        TextView sourceAddrTextView = (TextView) convertView.findViewById(R.id.source_addr);
        CircularImageView headerImageView = (CircularImageView) convertView.findViewById(R.id.header_image);
        sourceNameTextView.setText(articleSourceDetail.getNickname());
        // Loads the logo into the round header image, with test_bg as the placeholder; the
        // listener receives the loaded drawable, which is the source for the blurred background.
        ImageFetcher.getInstance().loadImage(context,
                articleSourceDetail.getLogo(), headerImageView, R.drawable.test_bg,
                new ImageFetcher.ImageLoadListener() {
                    private Bitmap bitmap_icon;
                    @Override
                    public void onImageLoadFinish(boolean succ, Drawable d) {
                        // With no drawable, no blur runs and the background keeps whatever it
                        // showed before.
                        if(d != null){
                            ImageUtils.drawableToBitmap(d);
                            bitmap_icon = ImageUtils.drawableToBitmap(d);
                            // The blur runs on a separate thread, and its result goes back by
                            // message because the view is updated in handleMessage rather than
                            // here.
                            new Thread(){
                                @Override
                                public void run() {
                                    // Blurs the logo bitmap with a radius argument of 10 to make
                                    // the background image.
                                    Bitmap bmp_bg = GaussianBlurUtil.fastblur(bitmap_icon, 10);
                                    Drawable drawable = new BitmapDrawable(bmp_bg);
                                    Message msg = new Message();
                                    msg.what = GSMH;
                                    msg.obj = drawable;
                                    mineHandler.sendMessage(msg);
                                    super.run();
                                }
                            }.start();
                        }
                    }
                }
        );
        LinearLayout description = (LinearLayout) convertView.findViewById(R.id.description_layout);
        // An empty description hides its whole section. VISIBLE is set again in the other branch
        // because a recycled header may have been hidden before.
        if (Utils.isEmpty(articleSourceDetail.getDescription())) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
            sourceDescTextView.setText(articleSourceDetail.getDescription());
        }

        LinearLayout sourceAddr = (LinearLayout) convertView.findViewById(R.id.source_addr_layout);
        // Same show or hide rule as the description, applied to the source address section.
        if (Utils.isEmpty(articleSourceDetail.getSourceAddress())) {
            sourceAddr.setVisibility(View.GONE);
        } else {
            sourceAddr.setVisibility(View.VISIBLE);
            sourceAddrTextView.setText(articleSourceDetail.getSourceAddress());
        }
    }
    /**
     * Receives the blurred drawable from the blur thread and shows it on bg, cropped to fill the
     * view.
     */
    private Handler mineHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GSMH:
                    Drawable bg_drawable = (Drawable) msg.obj;
                    bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    bg.setImageDrawable(bg_drawable);
                    bg.setVisibility(View.VISIBLE);
                    break;
            }
        };
    };
    //高斯模糊背景图的消息标识
    private static final int GSMH = 2016;
    /**
     * Inflated without a parent; the ListView attaches the returned view itself.
     */
    private View inflateHeaderView() {
        return layoutInflater.inflate(R.layout.view_source_detail_header, null);
    }

    private void fillItemView(View convertView, Article article) {
        TextView articleNameTextView = (TextView) convertView.findViewById(R.id.article_name);
        TextView articleAuthorTextView = (TextView) convertView.findViewById(R.id.article_author);
        ImageView articleImageView = (ImageView) convertView.findViewById(R.id.article_image);
        LinearLayout author = (LinearLayout) convertView.findViewById(R.id.article_author_layout);

        // The author row shows only when author info exists and has a non-empty name. In that case
        // it is tagged with the AuthorInfo so that onAuthorLayoutClick can open that author's
        // article list.
        if (article.getAuthorInfo() == null || Utils.isEmpty(article.getAuthorInfo().getAuthorName())) {
            author.setVisibility(View.GONE);
        } else {
            author.setVisibility(View.VISIBLE);
            articleAuthorTextView.setText(article.getAuthorInfo().getAuthorName());
            author.setTag(article.getAuthorInfo());
            author.setOnClickListener(this);
        }

        // Tagging the whole row with its Article lets the shared onClick know which article was
        // tapped.
        RelativeLayout sourceItemLayout = (RelativeLayout) convertView.findViewById(R.id.source_item);
        sourceItemLayout.setTag(article);
        sourceItemLayout.setOnClickListener(this);

        articleNameTextView.setText(article.getTitle());
        // Uses the fetcher given to the constructor, with source_default_image as the placeholder;
        // the header uses the ImageFetcher singleton instead.
        imageFetcher.loadImage(context, article.getImgUrl(), articleImageView, R.drawable.source_default_image);
    }

    private View inflateItemView() {
        return layoutInflater.inflate(R.layout.view_source_detail_item, null);
    }

    /**
     * Pairs a row payload with its view type. The payload is an ArticleSourceDetail for head, a
     * String for title and an Article for item.
     */
    public class ItemWrapper {
        Object data;
        int viewType;

        public ItemWrapper(Object data, int viewType) {
            this.data = data;
            this.viewType = viewType;
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves both kinds of clickable view, so the view id decides which handler
        // runs.
        switch (v.getId()) {
            case R.id.source_item:
                onSourceItemLayoutClick(v);
                break;
            case R.id.article_author_layout:
                onAuthorLayoutClick(v);
                break;
        }
    }

    private void onAuthorLayoutClick(View v) {
        // The instanceof test also rejects a null tag; a row with any other tag does nothing.
        if (v.getTag() != null && v.getTag() instanceof Article.AuthorInfo) {
            Article.AuthorInfo authorInfo = (Article.AuthorInfo) v.getTag();
            SwitchPageUtils.jumpAuthorArticleListActivity(context, authorInfo.getId(), authorInfo.getAuthorName());
        }
    }

    private void onSourceItemLayoutClick(View v) {
        // Only a row tagged with an Article opens that article's detail page, by its id.
        if (v.getTag() != null && v.getTag() instanceof Article) {
            Article article = (Article) v.getTag();
            SwitchPageUtils.jumpArticleDetailActivity(context, article.getId());
        }
    }
}
