/*
 * Turns a list of collected articles into list rows, wrapping each in a CollectItem tagged by
 * object type so getView can build either a CollectItemViewRight or a CollectItemViewVideo and
 * bind the article bean to it. setItems rebuilds the wrapper list from scratch, while toggleCheck
 * and setEditMode change flags on the wrapped beans in place and then refresh the list, so rows
 * see the new flags when they are bound again. The constructor casts the context to
 * CollectActivity, so the adapter must be created with that activity as its context.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.common.imageUtil.ImageFetcher;
import com.allevo.qiyu.ui.activity.CollectActivity;
import com.allevo.qiyu.ui.model.entity.CollectionInfoData;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.CollectItemViewRight;
import com.allevo.qiyu.view.CollectItemViewVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 收藏页 内容列表适配器
 */
public class CollectAdapter extends BaseAdapter {

    private List<CollectItem> items = new ArrayList<CollectItem>();
    private Context context;
    /**
     * The same object as context, cast to CollectActivity; only the video row view is built with
     * it.
     */
    private CollectActivity activity;
    private ImageFetcher imageFetcher;
    private CollectionInfoData.ArtcleInfoBean selectedBean;

    public CollectAdapter(Context context, ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
        this.context = context;
        activity = (CollectActivity) context;
    }

    /**
     * Objects of type "1" become TYPE_RIGHT rows and type "2" become TYPE_VIDEO rows; any other
     * type is dropped, so adapter positions need not match indexes in artcles. Example: types 1,
     * 3, 2 give two rows, at positions 0 and 1.
     */
    public void setItems(List<CollectionInfoData.ArtcleBean> artcles) {
        items.clear();
        for (int i = 0; i < artcles.size(); i++) {
            CollectionInfoData.ArtcleBean artcleBean = artcles.get(i);
            if ("1".equals(artcleBean.getObjectType())) {
                items.add(new CollectItem(CollectItem.TYPE_RIGHT, artcleBean));
            } else if ("2".equals(artcleBean.getObjectType())) {
                items.add(new CollectItem(CollectItem.TYPE_VIDEO, artcleBean));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public CollectItem getEntry(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectItem item = getEntry(position);
        View itemView = convertView;


        if (itemView == null) {

            switch (item.type) {
                case CollectItem.TYPE_RIGHT:
                    itemView = new CollectItemViewRight(context);
                    break;
                case CollectItem.TYPE_VIDEO:
                    itemView = new CollectItemViewVideo(activity);
                    break;
                default:
            }

        }

        // The tag is reset on every bind, recycled views included, so it always carries the
        // position last bound.
        if (itemView instanceof BindableView) {
            ((BindableView) itemView).bindData(item.data, position);
            itemView.setTag("collect_item_view_" + position);
        }


        return itemView;
    }

    /**
     * Returns 0 or 1, within the range 0 to 1 that getViewTypeCount allows, so a recycled
     * convertView always comes from a row of the same type.
     */
    @Override
    public int getItemViewType(int position) {
        CollectItem recommendItem = getEntry(position);
        return recommendItem.type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Flips the check flag on the object inside the bean at this position; data is cast to
     * ArtcleBean, which holds for every row setItems builds.
     */
    public void toggleCheck(int position) {
        CollectionInfoData.ArtcleBean entry = (CollectionInfoData.ArtcleBean) items.get(position).data;
        entry.getObject().setIsCheck(!entry.getObject().isCheck());
        notifyDataSetChanged();
    }

    /**
     * Sets the edit flag on every bean, so all rows switch mode together on the next refresh.
     */
    public void setEditMode(boolean showCheck) {
        for (int i = 0; i < items.size(); i++) {
            ((CollectionInfoData.ArtcleBean) items.get(i).data).setEditFlag(showCheck);
        }
        notifyDataSetChanged();
    }

    /**
     * Pairs a row type (TYPE_RIGHT or TYPE_VIDEO) with the article bean that row displays.
     */
    public class CollectItem {
        public static final int TYPE_RIGHT = 0;
        public static final int TYPE_VIDEO = 1;
        public int type;
        public String label;
        public Object data;

        public CollectItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
