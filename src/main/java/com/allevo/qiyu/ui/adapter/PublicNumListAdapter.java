/*
 * Turns a list of items into ListView rows using the view-holder pattern. getCount and getItem
 * read the datas list given to the constructor. getView inflates a new row only when no recycled
 * view is passed in, and inflateItemView stores a ViewHolder holding the row's image and text
 * views in the view's tag. The context is used for inflating, and the image fetcher is kept in a
 * field.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.R;

import java.util.ArrayList;

public class PublicNumListAdapter extends BaseAdapter {

    private ArrayList<?> datas;

    private Context context;
    private ImageFetcher imageFetcher;

    public PublicNumListAdapter(Context context, ArrayList<?> datas, ImageFetcher imageFetcher) {
        this.context = context;
        this.datas = datas;
        this.imageFetcher = imageFetcher;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows and does not ask for items.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        // No bounds or null check, so callers must pass 0 <= i < getCount().
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled views already carry a ViewHolder tag from inflateItemView, so the child lookups
        // run once per row view, not once per bind.
        if (view == null) {
            view = inflateItemView();
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        fillDataToUi();
        return view;
    }

    private void fillDataToUi() {

    }

    /*
     * 设置view
     * */
    private View inflateItemView() {
        // With a null parent, the layout params of the XML root are not applied, and the ListView
        // gives the row default params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_topic_subscribe_list_item, null);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.publicNumImageView = (ImageView) view.findViewById(R.id.public_num_image);
        viewHolder.publicNumNameTextView = (TextView) view.findViewById(R.id.public_num_name);
        viewHolder.signatureTextView = (TextView) view.findViewById(R.id.public_num_signature);
        viewHolder.container = view.findViewById(R.id.container);
        // getView reads this tag back as the ViewHolder, and every row inflated here gets one.
        view.setTag(viewHolder);
        return view;
    }


    private class ViewHolder {
        public ImageView publicNumImageView;//头像
        public TextView publicNumNameTextView;//名字
        public TextView signatureTextView;//描述
        public View container;
    }
}
