/*
 * Shows date entries, each a month text and a day text, and marks one entry as selected through
 * colours. The caller's list is held by reference, not copied, and setInfoList swaps it for
 * another. setSelectedPosition moves the highlight and redraws only when the index changes. Taps
 * call the listener directly, so it must be supplied. The activity must be a CommonActivity for
 * the night mode lookups.
 */
package com.allevo.qiyu.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.HistoryArticleData;

import java.util.List;

public class HistoryDatesNewAdapter extends RecyclerView.Adapter<HistoryDatesNewAdapter.ViewHolder> {
    private LayoutInflater inflater;
    //数据源
    private List<HistoryArticleData.InfoListBean>infoList;

    private OnHistoryDateClickListener itemClickListener;
    private Activity activity;
    /**
     * Starts at 0, so the first entry is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    private CommonActivity commonActivity;

    /**
     * Leaves every field null; onCreateViewHolder, getItemCount and taps all need them set.
     */
    public HistoryDatesNewAdapter() {
    }

    public HistoryDatesNewAdapter(Activity activity, List<HistoryArticleData.InfoListBean>infoList,
                                  OnHistoryDateClickListener itemClickListener) {
        this.activity=activity;
        // The cast throws ClassCastException unless the activity is a CommonActivity.
        commonActivity = (CommonActivity) this.activity;
        this.itemClickListener = itemClickListener;
        this.inflater = LayoutInflater.from(activity);
        this.infoList=infoList;
    }

    @Override
    public HistoryDatesNewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_history_data, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.monthText = (TextView) view.findViewById(R.id.ihd_history_month);
        viewHolder.dayText = (TextView) view.findViewById(R.id.ihd_history_day);
        viewHolder.container=(LinearLayout)view.findViewById(R.id.ll_ihd_container);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HistoryDatesNewAdapter.ViewHolder holder, int position) {
        HistoryArticleData.InfoListBean infoListBean=infoList.get(position);
        // A null entry or an empty day or month leaves the day or month text empty.
        holder.dayText.setText("");
        holder.monthText.setText("");
        if (infoListBean !=null){
            if (!TextUtils.isEmpty(infoListBean.getDay())){
                holder.dayText.setText(infoListBean.getDay());
            }
            if (!TextUtils.isEmpty(infoListBean.getMonth())){
                holder.monthText.setText(infoListBean.getMonth());
            }
        }
        // Both branches set the month background and the day text colour, so a recycled holder
        // never keeps the other state's colours.
        if (selectedPosition == position) {
            holder.monthText.setBackgroundColor(activity.getResources().getColor(commonActivity.mBaseApp.isNightMode()?R.color.recommend_title_true:R.color.recommend_title_true));
            holder.dayText.setTextColor(activity.getResources().getColor(commonActivity.mBaseApp.isNightMode()?R.color.color_bg_blue:R.color.recommend_title_true));
        } else {
            holder.monthText.setBackgroundColor(activity.getResources().getColor(commonActivity.mBaseApp.isNightMode()?R.color.recommend_title_true_t:R.color.recommend_title_true_t));
            holder.dayText.setTextColor(activity.getResources().getColor(commonActivity.mBaseApp.isNightMode()?R.color.qiyi_back_bg_night:R.color.recommend_title_true_t));

        }
    }

    @Override
    public int getItemCount() {
        return infoList.size() ;
    }

    public void setInfoList(List<HistoryArticleData.InfoListBean> infoList){
        this.infoList=infoList;
        notifyDataSetChanged();
    }
    public void setSelectedPosition(int selectedPosition) {
        // Passing the same index does nothing. Any other index is stored and every row is redrawn;
        // e.g. moving from 2 to 5 restyles both rows in one full refresh, and an index past the
        // end leaves no row highlighted.
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView monthText;
        TextView dayText;
        LinearLayout container;


        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called with no null check, so it must be supplied through
                    // the three-argument constructor.
                    itemClickListener.onItemClick(getPosition());
                }
            });
        }
    }






    public interface OnHistoryDateClickListener {
         void onItemClick(int position);
    }

}
