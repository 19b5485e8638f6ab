/*
 * Shows a grid of still images from a list of URLs copied at construction. Each cell is made
 * square, a quarter of the screen width less 10dp, when its view is first inflated, and recycled
 * cells keep that size. Non-empty URLs are loaded through the shared ImageFetcher with a night or
 * day placeholder. The hosting CommonActivity decides which, and the Context must be one.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;

import java.util.ArrayList;

public class StillListAdapter extends BaseAdapter {

    private ArrayList<String> stills = new ArrayList<String>();

    private Context context;
    private CommonActivity activity;

    /**
     * The Context must be a CommonActivity, and the given list must be non-null since it is copied
     * with addAll.
     */
    public StillListAdapter(Context c, ArrayList<String> stills) {
        context = c;
        activity = (CommonActivity) context;
        this.stills.clear();
        this.stills.addAll(stills);
    }

    @Override
    public int getCount() {
        return stills.size();
    }

    @Override
    public Object getItem(int position) {
        return stills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StillViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new StillViewHolder();
            convertView = View.inflate(context, R.layout.item_moviestill, null);
            viewHolder.still = (ImageView) convertView.findViewById(R.id.iv_moviestill);
            ViewGroup.LayoutParams layoutParams = viewHolder.still.getLayoutParams();
            // Integer division sets the side length. For example, a 1080px screen at 3x density
            // gives (1080 - 30) / 4 = 262px.
            int width = (AppUIUtils.getScreenWidth(context)- AppUIUtils.dpToPx(context, 10))/4;
            layoutParams.width = width;
            layoutParams.height = width;
            viewHolder.still.setLayoutParams(layoutParams);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (StillViewHolder) convertView.getTag();
        }
        final String url = stills.get(position);
        // Only a non-empty URL is fetched, and its loading placeholder is the history-article
        // drawable for the current mode.
        if (!TextUtils.isEmpty(url)) {
            ImageFetcher.getInstance().loadImage(context,url, viewHolder.still,
                    activity.mBaseApp.isNightMode() ? R.drawable.default_history_article_image_night :
                            R.drawable.default_history_article_image_white,new ImageFetcher.ImageLoadListener() {
                @Override
                public void onImageLoadFinish(boolean isSuccess, Drawable loadedDrawable) {

                }
            });
        } else {
            // An empty or null URL gets the movie placeholder set directly, so a recycled cell
            // drops its old image.
            viewHolder.still.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white);
        }

        return convertView;
    }

    class StillViewHolder {
        private ImageView still;
    }
}
