/*
 * Backs the location search result list with one fixed header row followed by one row per PoiItem.
 * Row 0 shows the located city from LocationManager and marks it when it equals currentCity. Later
 * rows bind PoiItems into SingleView instances. A tap on any row posts an event through
 * NotifyManager and then finishes the hosting FilmRecommendSearchLocationActivity, so the host
 * learns the choice from the notification. setPoiItems swaps the list and refreshes, and the
 * constructor's Context is cast to that activity, so it must be one.
 */
package com.allevo.qiyu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.common.system.NotifyManager;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.location.LocationManager;
import com.allevo.qiyu.ui.activity.FilmRecommendSearchLocationActivity;
import com.allevo.qiyu.view.SingleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:定位搜索适配器
 */

public class SearchLocationAdapter extends BaseAdapter {

    private String currentCity;
    private ArrayList<PoiItem> poiItems;
    /**
     * Used both as the inflation context and as the screen that is closed after a tap.
     */
    private FilmRecommendSearchLocationActivity activity;

    public SearchLocationAdapter(ArrayList<PoiItem> list, String currentCity, Context context) {
        this.currentCity = currentCity;
        this.poiItems = list;
        activity = (FilmRecommendSearchLocationActivity) context;
    }

    @Override
    public int getViewTypeCount() {
        // The two view types, header and result row, keep ListView from recycling a SingleView
        // into the header position.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 0); every other position is a result row (type 1).
        return position > 0 ? 1 : 0;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (poiItems != null && poiItems.size() > 0) {
            count = poiItems.size();
        }
        // The header row is counted even when poiItems is null or empty, so the list always has at
        // least one row; with 3 PoiItems the count is 4.
        return count + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions are shifted by one for the header: position 2 returns poiItems.get(1), and
        // position 0 returns null.
        return position > 0 ? poiItems.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                // Header content and its click listener are set only when the view is first
                // inflated; a recycled header view is returned unchanged.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.layout_search_list_title, null);
                    TextView tv_title = (TextView) convertView.findViewById(R.id.afsl_tv_show_location_city);
                    ImageView imgHead = (ImageView) convertView.findViewById(R.id.afsl_iv_show_location_city);
                    if (poiItems != null && poiItems.size() > 0) {
                        if (!TextUtils.isEmpty(poiItems.get(0).getCityName())) {
                            tv_title.setText(poiItems.get(0).getCityName());
                        }
                    }
                    tv_title.setText(LocationManager.getInstance().getLocationCity());
                    // The marker image is shown only when the city chosen earlier matches the city
                    // the location service reports.
                    if (currentCity.equals(LocationManager.getInstance().getLocationCity())) {
                        imgHead.setVisibility(View.VISIBLE);
                    }else{
                        imgHead.setVisibility(View.INVISIBLE);
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NotifyManager.getInstance().notify("", "fanmovie_search_result_city");
                            activity.finish();
                        }
                    });
                }
                break;
            case 1:
                if (convertView == null) {
                    convertView = new SingleView(activity);
                }
                if (convertView != null) {
                    final SingleView child = (SingleView) convertView;
                    HashMap<String, Object> data = new HashMap<>();
                    // SingleView receives a map with the current city under "address" and the
                    // PoiItem under "data", plus the item's index in poiItems.
                    data.put("address", currentCity);
                    data.put("data", poiItems.get(position - 1));
                    child.bindData(data, position - 1);
                    // The listener is replaced on every bind, so a recycled row reports the
                    // PoiItem of its current position.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(poiItems!=null&&poiItems.size()>0) {
                                NotifyManager.getInstance().notify(
                                        poiItems.get(position - 1),
                                        "fanmovie_search_result");
                            }else{
                                NotifyManager.getInstance().notify("", "fanmovie_search_no_result");
                            }
                            activity.finish();
                        }
                    });
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    public void setPoiItems(ArrayList<PoiItem> poiItems) {
        this.poiItems = poiItems;
        notifyDataSetChanged();
    }
}
