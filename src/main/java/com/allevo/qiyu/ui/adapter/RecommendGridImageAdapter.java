/*
 * Shows a grid of thumbnails from a list of image URLs and marks URLs containing ".gif@" with an
 * icon. Tapping a marked cell swaps in the full URL from the attached object bean or article and
 * loads it behind a progress bar. Tapping any other cell opens a photo preview over the full-size
 * URL list. When both an object bean and an article are set, the bean wins. If neither is set, a
 * tap only shows the progress bar and reloads the current URL.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;

/**
 * 推荐页面使用到的GridImageAdapter
 * 
 */
public class RecommendGridImageAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter keeps its own copy of the URLs. The constructor and updateImages copy into it,
     * clicks change its entries, and getImageUrls returns it directly.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * The cell count is given separately from the URL list and is what getCount reports. So
     * getView is asked for positions up to count - 1, and those positions must exist in the URL
     * list.
     */
    private int count;
    private RecommendPageData.InfoListBean.ObjectBean objectBean;
    private Article article;
    private CommonActivity activity;

    public RecommendGridImageAdapter(Context context, ArrayList<String> imageUrls, int count) {
        this.context = context;
        // The context must be a CommonActivity, because its mBaseApp supplies the night-mode flag
        // for the placeholder image.
        activity = (CommonActivity) this.context;
        if (imageUrls != null) {
            this.imageUrls.clear();
            this.imageUrls.addAll(imageUrls);
        }
        this.count = count;
    }

    public void setObjectBean(RecommendPageData.InfoListBean.ObjectBean objectBean) {
        this.objectBean = objectBean;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getImageUrl(position);
    }

    public String getImageUrl(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view is reused only when parent is null, which is how bindView calls in. Calls coming
        // from the grid always inflate a new cell.
        View view = (parent == null && convertView != null) ? convertView : LayoutInflater.from(context).inflate(R.layout.item_recommend_gridview, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_item_gridview);
        final ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_item_gridview_icon);
        final ProgressBar pb_imageprogress = (ProgressBar) view.findViewById(R.id.pb_item_gridview_iconprogress);
        if (imageUrls.get(position).contains(".gif@")) {
            iv_icon.setVisibility(View.VISIBLE);
        } else {
            iv_icon.setVisibility(View.GONE);
        }

        // Loads the thumbnail with a night or day placeholder.
        if (imageUrls != null && position <= imageUrls.size() - 1) {
            ImageFetcher.getInstance().loadImage(context, imageUrls.get(position), iv, activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image);
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The marker is checked at tap time. After the first tap replaces a ".gif@" URL
                // with the full one, the next tap on the same cell opens the preview instead.
                if (imageUrls.get(position).contains(".gif@")) {
                    pb_imageprogress.setVisibility(View.VISIBLE);
                    if (objectBean != null) {
                        // Writes the full URL into both the adapter's list and the source's
                        // remark-min list at the same index, so a later rebind from the same
                        // source shows the full image. Both lists need at least position + 1
                        // entries.
                        imageUrls.set(position, objectBean.getPictorialUrls().get(position));
                        objectBean.getPictorialUrlsRemarkMin().set(position, objectBean.getPictorialUrls().get(position));
                    } else if (article != null) {
                        imageUrls.set(position, article.getPictorialUrls().get(position));
                        article.getPictorialUrlsRemarkMin().set(position, article.getPictorialUrls().get(position));
                    }

                    // The callback hides the progress bar and the icon whether or not the load
                    // succeeded.
                    ImageFetcher.getInstance().loadImage(context, imageUrls.get(position), iv, activity.mBaseApp.isNightMode() ? R.drawable.default_image_night : R.drawable.default_image, new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean ok, Drawable Drawable) {
                            pb_imageprogress.setVisibility(View.GONE);
                            iv_icon.setVisibility(View.GONE);
                        }
                    });
                } else {
                    if (objectBean != null) {
                        // The preview opens at the tapped index over the source's full-size URLs.
                        SwitchPageUtils.openPhotoPreviewActivity(context, position, objectBean.getPictorialUrls());
                    } else if (article != null) {
                        SwitchPageUtils.openPhotoPreviewActivity(context, position, article.getPictorialUrls());
                    }
      
                }
            }
        });

        return view;
    }

    /**
     * 更新列表
     * 
     * @param imageList
     * @param imageCount
     */
    public void updateImages(ArrayList<String> imageList, int imageCount) {
        if (imageList != null) {
            this.imageUrls.clear();
            this.imageUrls.addAll(imageList);
        }
        // The count is replaced even when imageList is null, in which case the old URLs stay.
        this.count = imageCount;
        notifyDataSetChanged();
    }

    /**
     * 重新绑定数据接口，可以方便的根据索引恢复界面状态
     * 
     * @param v
     * @param index
     */
    public void bindView(View v, int index) {
        // Refills an existing cell in place. Passing a null parent makes getView reuse v instead
        // of inflating a new cell.
        if (v == null) return;
        getView(index, v, null);
    }
}
