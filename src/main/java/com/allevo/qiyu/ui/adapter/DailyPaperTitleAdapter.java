/*
 * Shows a list with one row per daily-paper entry, holding a title, a description and a divider
 * line. Each row view is inflated once and then reused through a ViewHolder kept in the view's
 * tag. updateData swaps the backing list and asks the list to redraw.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;

import java.util.ArrayList;

public class DailyPaperTitleAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RecommendPageData.InfoListBean.ObjectBean.InfosBean> infos;
    private CommonActivity activity;
    private RecommendPageData.InfoListBean.ObjectBean.InfosBean currentItem;

    public DailyPaperTitleAdapter(Context context, ArrayList<RecommendPageData.InfoListBean.ObjectBean.InfosBean> infos) {
        this.context = context;
        // The context must be a CommonActivity, or the cast throws ClassCastException when the
        // adapter is built.
        activity = (CommonActivity) this.context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return infos != null ? infos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row looks up its three child views once and stores them in a holder tag, so a
        // recycled row skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_dailypaper_title_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.vrlidp_article_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.vrlidp_article_subtitle);
            holder.dividerView = convertView.findViewById(R.id.vrlidp_item_dailypaper_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (infos != null) {
            currentItem = infos.get(position);
            // An entry with an empty title blanks both fields, even when it has a description.
            // Every branch writes both TextViews, so a recycled row never keeps text from an
            // earlier entry.
            if (currentItem != null && !TextUtils.isEmpty(currentItem.getTitle())) {
                holder.titleView.setText(currentItem.getTitle());
                if (!TextUtils.isEmpty(currentItem.getDescription())) {
                    holder.subtitleView.setText(currentItem.getDescription());
                } else {
                    holder.subtitleView.setText("");
                }
            } else {
                holder.titleView.setText("");
                holder.subtitleView.setText("");
            }
        }
        // Only the last row hides its divider. INVISIBLE keeps the space it takes, unlike GONE.
        // With 3 entries, position 2 hides its divider and positions 0 and 1 show theirs.
        if (position == infos.size() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        View dividerView;
    }

    /**
     * 更新列表
     * 
     * @param list
     */
    public void updateData(ArrayList<RecommendPageData.InfoListBean.ObjectBean.InfosBean> list) {
        // The list is stored by reference, not copied, so later changes the caller makes to it
        // appear on the next redraw.
        infos = list;
        notifyDataSetChanged();
    }

}
