/*
 * Adapts a topic's articles to a list whose first row is always a blank spacer, followed by one
 * row per article. Each article is shown either as an image-with-title item or as a full-image
 * item, chosen by its css type. setData rebuilds the AdapterData rows, and getView switches on
 * each row's type to reuse or create the matching view, bind the article and start its image load.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.utils.AppUIUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.view.RecommendItemFullView;
import com.allevo.qiyu.view.RecommendItemView;

import java.util.ArrayList;

/**
 * 专题数据适配器
 *
 */
public class TopicArticleListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;

    private ArrayList<AdapterData> dataList = new ArrayList<AdapterData>();
    /**
     * Number of view types, matching the three AdapterData constants.
     */
    private int dataType = 3;

    public TopicArticleListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * For example, articles with css types "1" and "2" give the rows blank, IMAGE_TITLE,
     * IMAGE_FULL. Any value other than "1", null included, selects the full-image layout. The
     * enhanced for loop needs a non-null list.
     */
    public void setData(ArrayList<Article> articleList) {
        dataList.clear();
        // The spacer is added even when there are no articles, so the count is never below one
        // after setData.
        dataList.add(new AdapterData(AdapterData.TYPE_BLANK, null));
        for(Article article:articleList){
            if(!"1".equals(article.getCssType())){
                dataList.add(new AdapterData(AdapterData.TYPE_IMAGE_FULL, article));
            }else{
                dataList.add(new AdapterData(AdapterData.TYPE_IMAGE_TITLE, article));
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        int ret = dataList.get(position).type;
        return ret;
    }

    @Override
    public int getViewTypeCount() {
        return dataType;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public AdapterData getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The case labels 0, 1 and 2 match TYPE_BLANK, TYPE_IMAGE_TITLE and TYPE_IMAGE_FULL.
        switch (getItemViewType(position)) {
            case 0:
                if(convertView==null){
                    // The spacer height, 296 dp converted to pixels, is set only when the view is
                    // first inflated; recycled spacers already have it.
                    convertView= layoutInflater.inflate(R.layout.view_topic_detail_blank, null);
                    TextView tv = (TextView) convertView.findViewById(R.id.tv);
                    ViewGroup.LayoutParams params = tv.getLayoutParams();
                    params.height = AppUIUtils.convertDipToPx(context, 296);
                    tv.setLayoutParams(params);
                }
                break;
            // Data is set on every call, not only on creation, because a recycled view may still
            // show another article; loadImage follows setData so that it works on the new article.
            case 1:
                if(convertView==null){
                    convertView = new RecommendItemView(context);
                }
                ((RecommendItemView) convertView).setData(getItem(position).data);
                ((RecommendItemView)convertView).loadImage();
                break;
            case 2:
                if(convertView==null){
                    convertView=new RecommendItemFullView(context);
                }
                ((RecommendItemFullView)convertView).setData(getItem(position).data);
                ((RecommendItemFullView)convertView).loadImage();
                break;
        }
        return convertView;
    }


    /**
     * One list row. data is null for TYPE_BLANK and an Article for the two image types.
     */
    public class AdapterData{
        public static final int TYPE_BLANK = 0;
        public static final int TYPE_IMAGE_TITLE = 1;
        public static final int TYPE_IMAGE_FULL = 2;
        public int type;
        public Object data;

        public AdapterData(int type, Object data) {
            this.type=type;
            this.data=data;
        }
    }

}
