/*
 * Lists source accounts in one of two modes chosen by listType. A value of 1 shows Sourcelist
 * entries in the topic layout, while any other value shows SourceInfoListBean entries in the
 * default layout; the first constructor leaves it at 0. getCount, getItem, getView and the click
 * handlers all branch on the same flag, so the mode set at construction decides which list every
 * method reads. Rows are recycled through a ViewHolder, and taps on the avatar, name or subtitle
 * open pages through SwitchPageUtils. setSourceList and setSourceInfoList replace the data and
 * refresh the list.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.utils.Utils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.SourceAccountData;
import com.allevo.qiyu.ui.model.entity.Sourcelist;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.List;

public class SourceAccountAdapter extends BaseAdapter {
    /**
     * Mode-0 data, held by reference rather than copied.
     */
    private List<SourceAccountData.SourceInfoListBean> sourceInfoList;
    /**
     * Mode-1 data is always the adapter's own list, filled by addAll in the constructor and in
     * setSourceList, so it starts empty and is never null.
     */
    private List<Sourcelist> sourceList = new ArrayList<>();
    private Bitmap placeholderBitmap;
    private ImageFetcher imageFetcher;
    /**
     * Overwritten with the item bound by the latest getView call in mode 0.
     */
    private SourceAccountData.SourceInfoListBean selectedSource;
    private Context context;
    private String selectedSourceId;
    private String lastSourceId;
    private String selectedArticleId;
    /**
     * 1 selects the Sourcelist mode; 0, the default from the first constructor, and any other
     * value select the SourceInfoListBean mode.
     */
    private int listType;

    public SourceAccountAdapter(List<SourceAccountData.SourceInfoListBean> sourceInfoList, Context context, ImageFetcher imageFetcher) {
        this.sourceInfoList = sourceInfoList;
        this.imageFetcher = imageFetcher;
        this.context = context;
    }

    public SourceAccountAdapter(List<Sourcelist> sourceList,Context context,ImageFetcher imageFetcher,int listType){
        this.listType=listType;
        // A null list leaves the copy empty, so getCount returns 0 instead of failing.
        if(sourceList!=null)
            this.sourceList.addAll(sourceList);
        this.imageFetcher = imageFetcher;
        this.context = context;
    }

    @Override
    public int getCount() {
        // In mode 0 a null sourceInfoList counts as zero rows.
        return listType==1?sourceList.size():(sourceInfoList == null ? 0 : sourceInfoList.size());
    }

    @Override
    public Object getItem(int position) {
        return listType==1?sourceList.get(position):sourceInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The holder reads the same four ids (iv_focus_icon, tv_focus_username, tv_focus_sign,
            // line_one) from whichever layout is inflated.
            if(listType==1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_source_acount, null);
            }else{
                convertView = LayoutInflater.from(context).inflate(R.layout.item_source_acount, null);
            }
            viewHolder.avatarView = (CircularImageView) convertView.findViewById(R.id.iv_focus_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_focus_username);
            viewHolder.signView = (TextView) convertView.findViewById(R.id.tv_focus_sign);
            viewHolder.dividerView = convertView.findViewById(R.id.line_one);
            // Tagging the holder lets a recycled row skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(listType==1){
            Sourcelist sourcelist = sourceList.get(position);
            if(sourcelist!=null){
                // With a null logo no image is loaded, so the avatar shows the placeholder.
                if (sourcelist.getLogo()!= null) {
                    imageFetcher.loadImage(context, sourcelist.getLogo(), viewHolder.avatarView, R.drawable.test_bg);
                } else {
                    viewHolder.avatarView.setImageResource(R.drawable.test_bg);
                }
                // Text is cleared when empty, so a recycled row does not keep the previous entry's
                // name.
                if(!TextUtils.isEmpty(sourcelist.getNickname())){
                    viewHolder.nameView.setText(sourcelist.getNickname());
                }else{
                    viewHolder.nameView.setText("");
                }
                if(!Utils.isEmpty(sourcelist.getDescription())){
                    viewHolder.signView.setText(sourcelist.getDescription());
                }else{
                    viewHolder.signView.setText("");
                }
            }
            // The first row hides its divider and every other row shows it; visibility is set on
            // each bind because views are recycled.
            if(position==0){
                viewHolder.dividerView.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }else{
            selectedSource = sourceInfoList.get(position);
            if (selectedSource != null) {
                if (selectedSource.getLogo() != null) {
                    imageFetcher.loadImage(context, selectedSource.getLogo(), viewHolder.avatarView, R.drawable.test_bg);
                } else {
                    viewHolder.avatarView.setImageResource(R.drawable.test_bg);
                }
                if (!TextUtils.isEmpty(selectedSource.getNickname())) {
                    viewHolder.nameView.setText(selectedSource.getNickname());
                } else {
                    viewHolder.nameView.setText("");
                }
                // The subtitle is the title of the first article; an empty article list or a blank
                // title leaves it empty.
                if (!Utils.isEmpty(selectedSource.getArticleList())) {
                    if (!TextUtils.isEmpty(selectedSource.getArticleList().get(0).getObject().getTitle())) {
                        viewHolder.signView.setText(selectedSource.getArticleList().get(0).getObject().getTitle());
                    } else {
                        viewHolder.signView.setText("");
                    }
                } else {
                    viewHolder.signView.setText("");
                }
            }
        }
        // Listeners are set again on every bind and capture this position, so a recycled view
        // opens the account it now shows.
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listType==1){
                    // The avatar and the name both open the account detail page with the id of
                    // this row's item.
                    selectedSourceId=sourceList.get(position).getId();
                }else{
                    selectedSourceId = sourceInfoList.get(position).getId();
                }
                SwitchPageUtils.jumpSourceDetailActivity(context,selectedSourceId);
            }
        });
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listType==1){
                    selectedSourceId=sourceList.get(position).getId();
                }else{
                    selectedSourceId = sourceInfoList.get(position).getId();
                }
                SwitchPageUtils.jumpSourceDetailActivity(context,selectedSourceId);
            }
        });
        viewHolder.signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listType==1){
                    // In mode 1 the subtitle opens the account itself, like the avatar and the
                    // name.
                    SwitchPageUtils.jumpSourceDetailActivity(context,sourceList.get(position).getId());
                }else{

                // The first article decides the target: objectType "1" opens article detail, "2"
                // opens video detail, and anything else does nothing. An empty article list does
                // nothing.
                if (!Utils.isEmpty(sourceInfoList.get(position).getArticleList()) && "1".equals(sourceInfoList.get(position).getArticleList().get(0).getObjectType())) {
                    selectedArticleId = sourceInfoList.get(position).getArticleList().get(0).getObject().getId();
                    SwitchPageUtils.jumpArticleDetailActivity(context, selectedArticleId);
                } else if (!Utils.isEmpty(sourceInfoList.get(position).getArticleList()) && "2".equals(sourceInfoList.get(position).getArticleList().get(0).getObjectType())) {
                    SwitchPageUtils.openCsVideoDetailsActivity(context, sourceInfoList.get(position).getArticleList().get(0).getObject().getId());
                }

                }
            }
        });
        return convertView;
    }

    class ViewHolder {
       CircularImageView avatarView;
        TextView nameView;
        TextView signView;
        View dividerView;
    }

    /**
     * Keeps the given list by reference and redraws; only mode 0 reads it.
     */
    public void setSourceInfoList(List<SourceAccountData.SourceInfoListBean> accountDatas) {
        this.sourceInfoList = accountDatas;
        notifyDataSetChanged();
    }

    /**
     * Copies into the existing list rather than replacing it, so the adapter's list stays separate
     * from the caller's.
     */
    public void setSourceList(List<Sourcelist> sourcelist){
        this.sourceList.clear();
        this.sourceList.addAll(sourcelist);
        notifyDataSetChanged();
    }
}
