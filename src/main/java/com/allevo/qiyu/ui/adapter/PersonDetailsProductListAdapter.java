/*
 * Lists a person's works, each row showing the title and large poster taken from the work's
 * subject. A tap passes the tapped work and its position to the OnWorkClickListener. The works are
 * copied into the adapter's own list at construction, and binding and tap handling both read that
 * list by position. The context must be a PersonDetailActivity, since its mBaseApp night-mode flag
 * chooses the placeholder poster.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.PersonDetailActivity;
import com.allevo.qiyu.ui.model.entity.persondetailbean.PersonDetailRecommendEntity;

import java.util.ArrayList;
import java.util.List;

public class PersonDetailsProductListAdapter extends RecyclerView.Adapter<PersonDetailsProductListAdapter.ViewHolder> {
    private Context context;
    private OnWorkClickListener listener;
    private LayoutInflater inflater;
    /**
     * Holds the nested WorksBean entries from the person detail recommendation response. Each
     * entry carries a subject with a title and posters.
     */
    private List<PersonDetailRecommendEntity.SourceBean.HitsBean.HitsSourceBean.WorksBean> works = new ArrayList<>();
    private PersonDetailActivity activity;
    /**
     * Leaves the context, inflater, listener and activity unset, so an adapter built this way
     * cannot create or bind rows.
     */
    public PersonDetailsProductListAdapter() {
    }

    public PersonDetailsProductListAdapter(Context context, List<PersonDetailRecommendEntity.SourceBean.HitsBean.HitsSourceBean.WorksBean> works, OnWorkClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.works.clear();
        this.works.addAll(works);
        activity=(PersonDetailActivity) this.context;
    }

    @Override
    public int getItemCount() {
        return works.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PersonDetailRecommendEntity.SourceBean.HitsBean.HitsSourceBean.WorksBean worksBean=works.get(position);
        if (worksBean!=null){
            // The title is blanked when the subject or its title is missing, so a recycled row
            // does not keep the previous work's name.
            if (worksBean.getSubject()!=null&&worksBean.getSubject().getTitle()!=null){
                holder.nameView.setText(worksBean.getSubject().getTitle());
            }else{
                holder.nameView.setText("");
            }

            // Loading needs a subject, its posters and a large URL. If any of them is missing, the
            // day or night placeholder is set directly instead.
            if (worksBean.getSubject()!=null&&worksBean.getSubject().getPosters()!=null&&worksBean.getSubject().getPosters().getLarge()!=null){
                ImageFetcher.getInstance().loadImage(context, worksBean.getSubject().getPosters().getLarge(), holder.posterView, activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white, new ImageFetcher.ImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(boolean b, Drawable drawable) {

                    }
                });
            }else{
                holder.posterView.setImageResource(activity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white);
            }
        }
    }

    @Override
    public  PersonDetailsProductListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_person_details_product, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.posterView = (ImageView) view.findViewById(R.id.iv_item_person_details);
        viewHolder.nameView = (TextView) view.findViewById(R.id.tv_item_person_details_name);
        return viewHolder;
    }

    public interface OnWorkClickListener {
        void onWorkClick(PersonDetailRecommendEntity.SourceBean.HitsBean.HitsSourceBean.WorksBean work, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView posterView;
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the work by the holder's position at tap time and passes that same
                    // position along with it.
                    if (works.size() > 0) {
                        PersonDetailRecommendEntity.SourceBean.HitsBean.HitsSourceBean.WorksBean worksBean = works.get(getPosition());
                        listener.onWorkClick(worksBean, getPosition());
                    }
                }
            });
        }
    }
}
