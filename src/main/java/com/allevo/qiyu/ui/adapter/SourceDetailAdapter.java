/*
 * Builds the rows of a source detail list. setData flattens an optional Container header and a
 * feature list into ListItem entries, each tagged with a view type. getView then creates or reuses
 * a matching view and binds it, either in its own case or through BindableView. The header binds a
 * subscribe toggle and loads an avatar; a successful load goes through SourceBlurListener and
 * SourceBlurThread, then back through messageHandler to set a blurred background on bgImage.
 * Article rows load a static or GIF image depending on Wi-Fi and on earlier taps. Their click
 * target carries the data in its tag, so the shared onClick can open the article.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.imageUtil.ImageFetcher.ImageLoadListener;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.system.NotifyManager;
import com.common.utils.TimeUtils;
import com.common.utils.Utils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.CsVideoDetailsActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.controller.SourceMainController;
import com.allevo.qiyu.ui.model.SubscribeModel;
import com.allevo.qiyu.ui.model.entity.Container;
import com.allevo.qiyu.ui.model.entity.SourceContentlist;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.CommentTitleView;
import com.allevo.qiyu.view.RecommendItemFullView;
import com.allevo.qiyu.view.SourceMainVideoView;

import java.util.ArrayList;

public class SourceDetailAdapter extends BaseAdapter implements OnClickListener {
    /**
     * These ids also serve as view-type indexes for ListView, so they must stay within 0..4,
     * matching getViewTypeCount.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_ARTICLE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_RECOMMEND = 4;
    /**
     * The what value SourceBlurThread sends.
     */
    static final int MSG_SET_BLUR = 2016;
    /**
     * Rows in display order: at most one header first, then one entry per recognized feature item.
     */
    private ArrayList<ListItem> items = new ArrayList<ListItem>();
    private Context context;
    private ImageFetcher imageFetcher;
    private SourceMainController controller;
    private CommonActivity activity;
    private LayoutInflater inflater;
    private SubscribeModel subscribeModel;

    /**
     * When this is "5", the header shows the title line, the subscribe button, article and
     * subscriber counts and getHeadImgUrl. Any other value shows the round logo, the source name
     * and the content count.
     */
    private String sourceType;

    /**
     * Replaced on every bindHeader call and read by messageHandler, so the blurred image goes to
     * the most recently bound header.
     */
    private ImageView bgImage;

    public SourceDetailAdapter(Context context, ImageFetcher imageFetcher,
                               SourceMainController controller, String type) {
        this.context = context;
        this.controller = controller;
        this.sourceType = type;
        // Throws ClassCastException unless the context is a CommonActivity, whose night-mode flag
        // picks the placeholders.
        this.activity = (CommonActivity) context;
        this.imageFetcher = imageFetcher;
        inflater = LayoutInflater.from(context);
        subscribeModel = new SubscribeModel();
    }

    /**
     * Example: a non-null container and feature types "1", "3", "2" give header, article, video,
     * because "3" matches no case; getCount is then 3.
     */
    public void setData(ArrayList<SourceContentlist> featureList, Container container) {
        items.clear();
        if (container != null) {
            items.add(new ListItem(container, TYPE_HEADER));
        }
        if (!Utils.isEmpty(featureList)) {
            int l = featureList.size();
            for (int i = 0; i < l; i++) {
                // Only types "1", "2" and "6" become rows; entries of any other type are dropped.
                if ("1".equals(featureList.get(i).getObjectType()))
                    items.add(new ListItem(featureList.get(i), TYPE_ARTICLE));
                else if ("2".equals(featureList.get(i).getObjectType()))
                    items.add(new ListItem(featureList.get(i), TYPE_VIDEO));
                else if ("6".equals(featureList.get(i).getObjectType()))
                    items.add(new ListItem(featureList.get(i), TYPE_RECOMMEND));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the stored type makes ListView pass only convertViews of the same type, so
        // each case's cast and findViewById match its layout.
        return items.get(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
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
        ListItem item = (ListItem) getItem(position);
        View v = null;
        switch (item.viewType) {
            case TYPE_HEADER:
                if (convertView == null) {
                    v = createHeaderView();
                } else
                    v = convertView;
                // The header is rebound on every call, which also resets bgImage and the subscribe
                // listener.
                bindHeader(v, (Container) item.data);
                break;
            case TYPE_COMMENT:
                if (convertView == null) {
                    v = new CommentTitleView(context);
                } else
                    v = convertView;
                ((CommentTitleView) v).bindData(item.data, position);
                break;
            case TYPE_ARTICLE:
                if (convertView == null) {
                    v = createArticleView();
                } else
                    v = convertView;
                bindArticle(v, (SourceContentlist) item.data);
                break;
            case TYPE_VIDEO:
                if (convertView == null) {
                    // Video and recommend rows do no binding here; the BindableView step below
                    // fills them.
                    v = new SourceMainVideoView(context, controller);
                } else
                    v = convertView;
                break;
            case TYPE_RECOMMEND:
                if (convertView == null) {
                    v = new RecommendItemFullView(context);
                } else
                    v = convertView;
                break;
            default:
                v = convertView;
                break;
        }
        // A view implementing BindableView is bound with its item and position and tagged
        // "source_item_view_" plus the position, for example "source_item_view_3" at row 3.
        if (v instanceof BindableView) {
            ((BindableView) v).bindData(item.data, position);
            v.setTag("source_item_view_" + position);
        }
        return v;
    }

    /**
     * Reads every header field from container, so container must be non-null. setData only adds a
     * header for a non-null container.
     */
    private void bindHeader(View v, final Container container) {
        bgImage = (ImageView) v.findViewById(R.id.bg);
        TextView sourceName = (TextView) v.findViewById(R.id.source_name);
        TextView sourceDecription = (TextView) v.findViewById(R.id.source_decription);
        CircularImageView headerImageView = (CircularImageView) v.findViewById(R.id.header_image);
        ImageView headerBgView = (ImageView) v.findViewById(R.id.header_image_bg);
        TextView sourceCount = (TextView) v.findViewById(R.id.source_count);
        TextView tv_lm_title = (TextView) v.findViewById(R.id.tv_lm_title);
        final View ll_sub_btn = v.findViewById(R.id.ll_sub_btn);
        final ImageView iv_source_details_sub_icon = (ImageView) v.findViewById(R.id.iv_source_details_sub_icon);
        final TextView tv_source_details_sub_icon = (TextView) v.findViewById(R.id.tv_source_details_sub_icon);
        // Applies the change locally straight away: it calls the model, flips isSubscribe between
        // "1" and "0" and swaps the icon and label. It then broadcasts notifications so other
        // screens can refresh. A logged-out user is sent to login and nothing changes.
        ll_sub_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().isLoginIn()) {

                    // When isSubscribe is null, the tap does nothing, even for a logged-in user.
                    if (container != null && container.getIsSubscribe() != null) {

                        if ("1".equals(container.getIsSubscribe())) {
                            subscribeModel.unsubscribe(container.getId());
                            container.setIsSubscribe("0");
                            iv_source_details_sub_icon.setVisibility(View.VISIBLE);
                            tv_source_details_sub_icon.setText("订阅");
                        } else {
                            subscribeModel.subscribe(container.getId());
                            container.setIsSubscribe("1");
                            iv_source_details_sub_icon.setVisibility(View.GONE);
                            tv_source_details_sub_icon.setText("已订阅");
                        }
                        // The first notification carries the id and the new state, such as ["42",
                        // "1"] after subscribing. The rest carry an empty payload, and sourceType
                        // chooses which of the last two keys is sent.
                        ArrayList<String> arrayList1 = new ArrayList<String>();
                        arrayList1.add(container.getId());
                        arrayList1.add(container.getIsSubscribe());

                        NotifyManager.getInstance().notify(arrayList1, "recommend_item_subscr_notify");
                        NotifyManager.getInstance().notify("", "recommend_article_subscr_notify");
                        if ("5".equals(sourceType)) {
                            NotifyManager.getInstance().notify("", "recommend_lm_subscr_notify");
                        } else {
                            NotifyManager.getInstance().notify("", "recommend_zz_subscr_notify");
                        }
                    }
                } else {
                    LoginManager.getInstance().doLogin(context);
                }
            }
        });
        // Any value other than "1", including null, shows the icon and the unsubscribed label.
        if (container.getIsSubscribe() != null && "1".equals(container.getIsSubscribe())) {
            iv_source_details_sub_icon.setVisibility(View.GONE);
            tv_source_details_sub_icon.setText("已订阅");
        } else {
            iv_source_details_sub_icon.setVisibility(View.VISIBLE);
            tv_source_details_sub_icon.setText("订阅");
        }
        sourceName.setText(container.getTitle());
        tv_lm_title.setText(container.getTitle());

        String url;
        if ("5".equals(sourceType)) {
            url = container.getHeadImgUrl();
        } else {
            url = container.getLogo();
        }
        // Only a non-empty url gets SourceBlurListener; otherwise test_bg is shown and no blurred
        // background is produced for this bind. This path uses the shared ImageFetcher instance,
        // not the imageFetcher field.
        if (url != null && !"".equals(url)) {
            ImageFetcher.getInstance().loadImage(context, url, headerImageView, R.drawable.test_bg, new SourceBlurListener(this));
        } else
            headerImageView.setImageResource(R.drawable.test_bg);
        if ("5".equals(sourceType)) {
            headerImageView.setVisibility(View.INVISIBLE);
            headerBgView.setVisibility(View.INVISIBLE);
            tv_lm_title.setVisibility(View.VISIBLE);
            ll_sub_btn.setVisibility(View.VISIBLE);
            sourceName.setVisibility(View.GONE);
            // A null article count prints as "0", while the subscriber count is concatenated as
            // is. For example, null and "12" give "0篇/12人订阅".
            sourceCount.setText((container.getArticlesNum() == null ? "0" : container.getArticlesNum()) + "篇/" + container.getSubscribeNum() + "人订阅");
            if (Utils.isEmpty(container.getDesc())) {
                sourceDecription.setVisibility(View.GONE);
            } else {
                sourceDecription.setVisibility(View.VISIBLE);
                sourceDecription.setText(container.getDesc());
            }
        } else {
            ll_sub_btn.setVisibility(View.GONE);
            headerImageView.setVisibility(View.VISIBLE);
            headerBgView.setVisibility(View.VISIBLE);
            tv_lm_title.setVisibility(View.GONE);
            sourceName.setVisibility(View.VISIBLE);
            // A null getContentCountPub also prints as "0", giving "0篇".
            sourceCount.setText((container.getContentCountPub() == null ? "0" : container.getContentCountPub()) + "篇");
            if (Utils.isEmpty(container.getDescription())) {
                sourceDecription.setVisibility(View.GONE);
            } else {
                sourceDecription.setVisibility(View.VISIBLE);
                sourceDecription.setText(container.getDescription());
            }
        }

    }

    // Shows the blurred header background built on a worker thread
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // MSG_SET_BLUR is the only case handled; other what values are ignored.
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_BLUR:
                    Drawable bg = (Drawable) msg.obj;
                    // CENTER_CROP fills the header without distorting the blurred image, which is
                    // then made visible.
                    bgImage.setScaleType(ScaleType.CENTER_CROP);
                    bgImage.setImageDrawable(bg);
                    bgImage.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private View createHeaderView() {
        return inflater.inflate(R.layout.view_source_detail_header, null);
    }

    /**
     * Binds an article row. The container's tag holds the article so openArticle can recover it
     * on click.
     */
    private void bindArticle(View v, final SourceContentlist article) {
        TextView name = (TextView) v.findViewById(R.id.article_name);
        TextView author = (TextView) v.findViewById(R.id.article_author);
        final ImageView iv_item_source_right_icon = (ImageView) v.findViewById(R.id.iv_item_source_right_icon);
        final ProgressBar iv_item_source_right_iconprogress = (ProgressBar) v.findViewById(R.id.source_right_iconprogress);
        // The author field is always hidden; only the title, date and image are shown.
        author.setVisibility(View.GONE);
        TextView data = (TextView) v.findViewById(R.id.article_author_s);
        final RelativeLayout rl_container = (RelativeLayout) v.findViewById(R.id.source_article_right_container);
        // The tag carries the article to onClick and openArticle, because this listener is the
        // adapter itself and is shared by all rows.
        rl_container.setTag(article);
        rl_container.setOnClickListener(this);
        // The date is computed twice. An empty description hides the date and clears text left on
        // a recycled row.
        if (!TextUtils.isEmpty(TimeUtils.changeTimeToDesc(article.getObject().getPubDate()))) {
            data.setVisibility(View.VISIBLE);
            data.setText(TimeUtils.changeTimeToDesc(article.getObject().getPubDate()));
        } else {
            data.setVisibility(View.GONE);
            data.setText("");
        }
        final ImageView articleImage = (ImageView) v.findViewById(R.id.article_image);
        // The first tap on an image whose url contains ".gif@" marks isLoadGif and shows progress.
        // It then loads getGifImgUrl, or the same url if that is null. Later taps, and taps on
        // other images, open the article.
        articleImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!article.getObject().isLoadGif()) {
                    String url = article.getObject().getImgUrl();
                    if (url != null && url.contains(".gif@")) {
                        article.getObject().setIsLoadGif(true);
                        iv_item_source_right_iconprogress.setVisibility(View.VISIBLE);
                        imageFetcher.loadImage(context,
                                article.getObject().getGifImgUrl() == null ? url : article.getObject().getGifImgUrl(),
                                articleImage, activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image, new ImageLoadListener() {

                                    @Override
                                    public void onImageLoadFinish(
                                            boolean isSuccess, final Drawable drawable) {
                                        // View.post runs the view updates on the UI thread,
                                        // whatever thread delivers the callback. It then hides the
                                        // GIF icon and the progress bar.
                                        articleImage.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                iv_item_source_right_icon.setVisibility(View.GONE);
                                                iv_item_source_right_iconprogress.setVisibility(View.GONE);
                                                articleImage.setImageDrawable(drawable);
                                            }
                                        });
                                    }
                                });
                    } else {
                        openArticle(rl_container);
                    }
                } else {
                    openArticle(rl_container);
                }
            }
        });
        name.setText(article.getObject().getTitle());

        String url;
        // On Wi-Fi the GIF url is used when imgUrl contains ".gif@" and gifImgUrl exists, and the
        // icon is hidden. Otherwise the static url is shown with the icon until a tap has loaded
        // the GIF. For example, if imgUrl is "a.gif@x" and isLoadGif is false on mobile data,
        // "a.gif@x" loads and the icon is shown.
        boolean isWifi = NetworkUtils.isWifi(activity);
        if (isWifi) {
            url = article.getObject().getImgUrl() != null && article.getObject().getImgUrl().contains(".gif@") && article.getObject().getGifImgUrl() != null ? article.getObject().getGifImgUrl() : article.getObject().getImgUrl();
            iv_item_source_right_icon.setVisibility(View.GONE);
        } else {
            if (!article.getObject().isLoadGif()) {
                url = article.getObject().getImgUrl();
                if (url != null && url.contains(".gif@"))
                    iv_item_source_right_icon.setVisibility(View.VISIBLE);
                else
                    iv_item_source_right_icon.setVisibility(View.GONE);
            } else {
                url = article.getObject().getGifImgUrl() == null ? article.getObject().getImgUrl() : article.getObject().getGifImgUrl();
                iv_item_source_right_icon.setVisibility(View.GONE);
            }
        }

        // Loads on every bind, so a recycled row shows this article's image; the drawable is set
        // through post, as in the tap loader.
        imageFetcher.loadImage(context, url, articleImage, activity.mBaseApp.isNightMode() ? R.drawable.default_image_night
                : R.drawable.default_image, new ImageLoadListener() {

            @Override
            public void onImageLoadFinish(boolean success, final Drawable drawable) {
                articleImage.post(new Runnable() {
                    @Override
                    public void run() {
                        articleImage.setImageDrawable(drawable);
                    }
                });
            }
        });

    }

    private View createArticleView() {
        return inflater.inflate(R.layout.view_source_detail_item, null);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id is ignored.
        switch (v.getId()) {
            case R.id.source_article_right_container:
                openArticle(v);
                break;
            case R.id.vrvi_container_vedio:
                openVideoDetail(v);
                break;
        }
    }

    private void openArticle(View v) {
        // Does nothing unless the tag holds a SourceContentlist; the article id comes from its
        // object.
        if (v.getTag() == null)
            return;
        if (v.getTag() instanceof SourceContentlist) {
            SourceContentlist article = (SourceContentlist) v.getTag();
            SwitchPageUtils.jumpArticleDetailActivity(this.context, article.getObject().getId());
        }
    }

    private void openArticleFromTag(View v) {
        // Same tag check and navigation as openArticle.
        if (v.getTag() == null)
            return;
        if (v.getTag() instanceof SourceContentlist) {
            SourceContentlist article = (SourceContentlist) v.getTag();
            SwitchPageUtils.jumpArticleDetailActivity(this.context, article.getObject().getId());
        }
    }

    private void openVideoDetail(View v) {
        // Opens CsVideoDetailsActivity with the item's object id under the extra "ID", but only
        // when the tag holds a SourceContentlist.
        if (v.getTag() == null)
            return;
        if (v.getTag() instanceof SourceContentlist) {
            SourceContentlist video = (SourceContentlist) v.getTag();
            Intent intent = new Intent();
            intent.setClass(context, CsVideoDetailsActivity.class);
            intent.putExtra("ID", video.getObject().getId());
            context.startActivity(intent);
        }
    }

    /**
     * Pairs a row's data with its view type. getView casts data according to the type: a Container
     * for the header and a SourceContentlist for articles.
     */
    public class ListItem {
        int viewType;
        Object data;

        public ListItem(Object data, int viewType) {
            super();
            this.data = data;
            this.viewType = viewType;
        }
    }
}
