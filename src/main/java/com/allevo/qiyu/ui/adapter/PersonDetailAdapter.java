/*
 * Builds a person's detail page as a list of different sections: a header, a summary, a photo
 * strip and a works list. loadData adds each section only when the entity carries the data it
 * needs. Each section is a PersonDetailItem holding a type and a data object, and getView creates
 * the view class for that type and binds the data through BindableView. getItemViewType and
 * getViewTypeCount make the list recycle a view only for rows of the same type, which is why a
 * recycled view can be rebound without checking its class.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.persondetailbean.PersonDetailRecommendEntity;
import com.allevo.qiyu.view.BindableView;
import com.allevo.qiyu.view.PersonDetailHeaderView;
import com.allevo.qiyu.view.PersonPhotosView;
import com.allevo.qiyu.view.PersonProfileView;
import com.allevo.qiyu.view.PersonWorksView;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonDetailAdapter extends BaseAdapter {
    /**
     * A single map shared by the header, photo and works items, holding "mID" and "DetailsEntity".
     * It is not cleared between loadData calls, so earlier entries stay until they are
     * overwritten.
     */
    private HashMap<String, Object> params = new HashMap<String, Object>();
    private ArrayList<PersonDetailItem> items = new ArrayList<PersonDetailAdapter.PersonDetailItem>();

    /**
     * Static, so one value is shared by every instance of the adapter and by any code that reaches
     * them through the class.
     */
    public static boolean        loading   = false;
    public static int            pageCount = 0;
    private Context              context;

    public PersonDetailAdapter(Context context) {
        this.context = context;
    }


    /**
     * Returns the live list rather than a copy, so callers that change it must call
     * notifyDataSetChanged themselves.
     */
    public ArrayList<PersonDetailItem> getItems() {
        return items;
    }


    /**
     * Rebuilds the rows in a fixed order: detail, summary, photos, works. For example, an entity
     * whose first hit has a summary and works but no photos gives three rows: detail, summary,
     * works. A null entity gives no rows, but mID is still stored in params.
     */
    public void loadData(String mID, PersonDetailRecommendEntity entity) {
        items.clear();

        params.put("mID", mID);
        if (null != entity) {
            params.put("DetailsEntity", entity);
            items.add(new PersonDetailItem(PersonDetailItem.TYPE_DETAIL, params));
        }
        /**
         * 人物简介
         */
        if (null != entity && null != entity.get_source() && null != entity.get_source().getHits() && 0 < entity.get_source().getHits().size() && null != entity.get_source().getHits().get(0)
                && null != entity.get_source().getHits().get(0).get_source() && null != entity.get_source().getHits().get(0).get_source().getSummary()) {

            // The summary row needs non-null source, a non-empty hits list and a first hit with a
            // source and a summary; only the first hit is consulted. Unlike the other rows, it
            // holds the summary object itself rather than the params map.
            items.add(new PersonDetailItem(PersonDetailItem.TYPE_SUMMARY, entity.get_source().getHits().get(0).get_source().getSummary()));

        }
        /**
         * 人物图片
         */
        if (null != entity && null != entity.get_source() && null != entity.get_source().getHits() && 0 < entity.get_source().getHits().size() && null != entity.get_source().getHits().get(0) && null != entity.get_source().getHits().get(0).get_source() && null != entity.get_source().getHits().get(0).get_source().getPhotos() && 0 < entity.get_source().getHits().get(0).get_source().getPhotos().size()) {
            // Photos need the same chain plus a non-empty photo list; putting the entity again
            // writes the same value into the same shared map.
            params.put("DetailsEntity", entity);
            items.add(new PersonDetailItem(PersonDetailItem.TYPE_PHOTOS, params));
        }
        // Works use the same check as photos, applied to the works list, and the item gets the
        // same shared map.
        if (null != entity && null != entity.get_source() && null != entity.get_source().getHits() && 0 < entity.get_source().getHits().size() && null != entity.get_source().getHits().get(0) && null != entity.get_source().getHits().get(0).get_source() && null != entity.get_source().getHits().get(0).get_source().getWorks() && 0 < entity.get_source().getHits().get(0).get_source().getWorks().size()) {
            params.put("DetailsEntity", entity);
            items.add(new PersonDetailItem(PersonDetailItem.TYPE_WORKS, params));
        }

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public Object getItem(int position) {
        return getDetailItem(position);
    }


    public PersonDetailItem getDetailItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the items list.
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonDetailItem item = getDetailItem(position);
        View retView = convertView;
        // A view is created only when none is recycled; because of getItemViewType, a recycled
        // view already matches this row's type.
        if (retView == null) {
            switch (item.type) {
                case PersonDetailItem.TYPE_DETAIL:
                    retView = new PersonDetailHeaderView(context);
                    break;
                case PersonDetailItem.TYPE_SUMMARY:
                    retView = new PersonProfileView(context);
                    break;
                case PersonDetailItem.TYPE_PHOTOS:
                    retView = new PersonPhotosView(context);
                    break;

                case PersonDetailItem.TYPE_WORKS:
                    retView = new PersonWorksView(context);
                    break;
                case PersonDetailItem.TYPE_BLANK:
                    // Inflates a layout and sets its TextView height to zero, giving a collapsed
                    // spacer row. loadData never adds this type, so such a row can only come from
                    // items added through getItems.
                    retView = LayoutInflater.from(context).inflate(R.layout.view_mine_fragment_blank, null);
                    TextView tv = (TextView) retView.findViewById(R.id.tv);
                    ViewGroup.LayoutParams laParams = tv.getLayoutParams();
                    laParams.height = 0;
                    tv.setLayoutParams(laParams);
                    break;
                default:
                    break;
            }
        }
        // Only BindableView rows get data and a tag, so the blank layout gets neither. The tag is
        // rebuilt on every bind from the position; row 2, for example, gets
        // person_detail_item_view_2.
        if (retView instanceof BindableView) {
            ((BindableView) retView).bindData(item.data, position);
            retView.setTag("person_detail_item_view_" + position);
        }
        return retView;
    }


    @Override
    public int getItemViewType(int position) {
        // The item's type is returned as is, so every type must lie between 0 and TYPE_COUNT - 1,
        // as ListView requires.
        return getDetailItem(position).type;
    }


    @Override
    public int getViewTypeCount() {
        return PersonDetailItem.TYPE_COUNT;
    }

    public class PersonDetailItem {

        public static final int TYPE_BLANK   = 0;
        public static final int TYPE_DETAIL  = 1;
        public static final int TYPE_SUMMARY = 2;
        public static final int TYPE_PHOTOS  = 3;
        public static final int TYPE_WORKS   = 4;

        /**
         * Must stay one more than the largest type constant, since it tells the list how many
         * recycling pools to keep.
         */
        public static final int TYPE_COUNT = 5;

        public int              type;
        public Object           data;


        public PersonDetailItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }

    }


}
