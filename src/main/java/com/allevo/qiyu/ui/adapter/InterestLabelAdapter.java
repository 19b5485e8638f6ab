/*
 * Lists interest labels, each showing a check mark and a coloured title. A label counts as checked
 * when its own flag is set or when its title matches an entry in selectedLabels. Text colours come
 * from the hosting CommonActivity's resources and depend on whether its application is in night
 * mode. setLabels and setSelectedAndLabels replace the backing lists and trigger a rebind.
 */
package com.allevo.qiyu.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.FanMoviePersonNearData;
import com.allevo.qiyu.ui.model.entity.InterestDetailData;

import java.util.ArrayList;

public class InterestLabelAdapter extends BaseAdapter {

  /**
   * getCount calls size on this list directly, so it must be non-null before the adapter is
   * attached.
   */
  private ArrayList<InterestDetailData.FavoriteLabelListEntity> labels;
  /**
   * The constructor casts the given Activity to CommonActivity, so callers must pass one. Its
   * mBaseApp supplies the night-mode flag.
   */
  private CommonActivity activity;
  /**
   * Reassigned on every getView call. It carries the current row's views only during that call.
   */
  private LabelViewHolder holder;
  private InterestDetailData.FavoriteLabelListEntity currentLabel;

  public ArrayList<InterestDetailData.FavoriteLabelListEntity> selectedLabels;
  private ArrayList<FanMoviePersonNearData.AppUserPositionListEntity> userPositions;

  public InterestLabelAdapter(ArrayList<InterestDetailData.FavoriteLabelListEntity> labels,Activity activity,
                              ArrayList<InterestDetailData.FavoriteLabelListEntity> selectedLabels) {
    this.labels = labels;
    this.activity = (CommonActivity)activity;
    this.selectedLabels = selectedLabels;
  }

  @Override
  public int getCount() {
    return labels.size();
  }

  @Override
  public Object getItem(int position) {
    return labels.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    if (convertView == null) {

      holder = new LabelViewHolder();
      convertView = LayoutInflater.from(activity)
              .inflate( R.layout.mine_home_interest_item, null );
      holder.titleView = (TextView) convertView.findViewById(R.id.mhii_title);
      holder.imageView = (ImageView) convertView.findViewById(R.id.mhii_img);
      convertView.setTag(holder);
    } else {
      holder = (LabelViewHolder) convertView.getTag();
    }

    currentLabel = labels.get(position);
    if (currentLabel != null) {
      // A null or empty title is shown as empty text, so a recycled row does not keep the previous
      // label's title.
      if(!TextUtils.isEmpty(currentLabel.getLabelTitle())) {
        holder.titleView.setText(currentLabel.getLabelTitle());
      }else{
        holder.titleView.setText("");
      }
      // Matching compares titles with equals. A match sets the label's isCheck to true, and
      // nothing here sets it back to false, so a label that matched once stays checked on later
      // binds.
      if(selectedLabels!=null&&selectedLabels.size()>0){
        for(int i = 0 ; i < selectedLabels.size() ;i++){
          if(selectedLabels.get(i).getLabelTitle().equals(currentLabel.getLabelTitle())){
            currentLabel.setIsCheck(true);
          }
        }
      }

      // Checked rows show the mark, with fanmovie_tab_select text by day or fanmovie_tab_unselect
      // at night. Unchecked rows hide the mark, with fanmovie_tab_unselect by day or
      // interest_unselect_text_color_night at night.
      if (currentLabel.isCheck()) {
        holder.imageView.setVisibility(View.VISIBLE);
        holder.titleView.setTextColor( activity.getResources().getColor( activity.mBaseApp.isNightMode()?R.color.fanmovie_tab_unselect:
                R.color.fanmovie_tab_select ));
      } else {
        holder.imageView.setVisibility(View.GONE);
        holder.titleView.setTextColor( activity.getResources().getColor( activity.mBaseApp.isNightMode()?R.color.interest_unselect_text_color_night:
                R.color.fanmovie_tab_unselect ) );
      }
    }

    return convertView;
  }

  public void setLabels(ArrayList<InterestDetailData.FavoriteLabelListEntity> labels){
    this.labels = labels;
    notifyDataSetChanged();
  }
  /**
   * Both lists are replaced before the single notifyDataSetChanged call, so the rebind sees the
   * new labels matched against the new selection.
   */
  public void setSelectedAndLabels(ArrayList<InterestDetailData.FavoriteLabelListEntity> selectedLabels,ArrayList<InterestDetailData.FavoriteLabelListEntity> labels){
    this.selectedLabels = selectedLabels;
    this.labels = labels;
    notifyDataSetChanged();
  }
  public ArrayList<InterestDetailData.FavoriteLabelListEntity> getLabels(){
    return labels;
  }


  class LabelViewHolder {
    TextView titleView;
    ImageView imageView;
  }

}
