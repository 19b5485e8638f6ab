/*
 * Shows subject entries, each with a logo and a title wrapped in # marks, and sets margins by
 * position. The Subjectlist items are copied at construction and never replaced. Each row reads
 * its nested HotSubject. A missing logo falls back to a fixed day or night background, and a
 * missing title is cleared, each independently of the other. Taps report the position to an
 * optional listener. The context must be a CommonActivity, whose mBaseApp decides night mode.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Subjectlist;

import java.util.ArrayList;
import java.util.List;

public class FindHotSubAdapter extends RecyclerView.Adapter<FindHotSubAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Filled once in the constructor; the caller's list is not kept.
     */
    private List<Subjectlist> subjects=new ArrayList<>();
    private OnHotSubClickListener itemClickListener;
    private CommonActivity activity;

    public FindHotSubAdapter(Context context, List<Subjectlist> subjects, OnHotSubClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener=itemClickListener;
        this.inflater = LayoutInflater.from(context);
        this.subjects.clear();
        this.subjects.addAll(subjects);
        // The cast throws ClassCastException unless the context is a CommonActivity.
        activity = (CommonActivity) this.context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_find_hot_sub_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.logoImage = (ImageView) view.findViewById(R.id.iv_find_hot_sub);
        viewHolder.titleText=(TextView)view.findViewById(R.id.tv_find_hot_sub);
        viewHolder.rootView=(RelativeLayout) view.findViewById(R.id.rl_item_topissub_hot_rootview);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

            // The params are edited in place on every bind, and both branches write all four
            // sides, so a holder recycled from position 0 loses its 10dp left inset.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
            // The first item gets 10dp left and 8dp right, and the others only 8dp right, so
            // neighbours sit 8dp apart.
            if (position == 0) {
                layoutParams.setMargins(AppUIUtils.dip2px(context, 10), 0, AppUIUtils.dip2px(context, 8), 0);
            } else {
                layoutParams.setMargins(0, 0, AppUIUtils.dip2px(context, 8), 0);
            }
        // getSubject can return null, and that case is handled by the outer else below.
        Subjectlist.HotSubject hotSubject=subjects.get(position).getSubject();
                // With a null subject, the logo shows the fixed day or night background and the
                // title is cleared.
                if (hotSubject!=null) {
                    // A null logo and a "" logo are treated alike: neither reaches the loader.
                    if (hotSubject.getLogo() != null && !"".equals(hotSubject.getLogo())) {
                        ImageFetcher.getInstance().loadImage(context,hotSubject.getLogo(),holder.logoImage,
                                activity.mBaseApp.isNightMode()?R.drawable.default_history_article_image_night
                                :R.drawable.default_history_article_image_white,new ImageFetcher.ImageLoadListener() {
                                    @Override
                                    public void onImageLoadFinish(boolean bSuccess, Drawable drawable) {

                                    }
                                });
                    } else {
                        holder.logoImage.setImageResource(activity.mBaseApp.isNightMode()?R.drawable.iv_recycler_img_bj_night
                                :R.drawable.iv_recycler_img_bj_white);
                    }
                    // A title such as "Travel" shows as "#Travel#"; a null or empty title clears
                    // the text so a recycled holder does not keep an older title.
                    if (hotSubject.getTitle()!=null&&!"".equals(hotSubject.getTitle())){
                        holder.titleText.setText("#"+hotSubject.getTitle()+"#");
                    }else {
                        holder.titleText.setText("");
                    }
                } else {
                    holder.logoImage.setImageResource(activity.mBaseApp.isNightMode()?R.drawable.iv_recycler_img_bj_night
                            :R.drawable.iv_recycler_img_bj_white);
                    holder.titleText.setText("");
                }
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootView;
        ImageView logoImage;
        TextView titleText;


        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty list, or a listener that was never given, makes the tap do nothing.
                    if (subjects.size() > 0) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(getPosition());
                        }
                    }
                }
            });
        }
    }

    public interface OnHotSubClickListener {
        void onItemClick(int position);
    }
}
