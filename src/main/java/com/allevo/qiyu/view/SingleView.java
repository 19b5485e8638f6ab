/*
 * Shows one place search result as a list row: bindData unpacks a map holding a PoiItem under
 * "data" and a comparison string under "address", and setUiData copies the item's title and
 * snippet into two text views. A location icon appears only on a row whose title equals that
 * address string, and the item's fields are written to the debug log.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.common.utils.Utils;
import com.allevo.qiyu.R;

import java.util.HashMap;

/**
 * Row view inflated from the search location item layout; apart from the views, its only state is
 * the address string from the last bind.
 */
public class SingleView extends RelativeLayout implements BindableView{

    private TextView titleView;
    private TextView descView;
    private ImageView locationIcon;
    private String address="";

    public SingleView(Context context) {
        super(context);
        initView(context);
    }

    public SingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SingleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true makes the returned view this layout itself, so the lookups
     * find the children added under it.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_location_list_item,this,true);
        titleView = (TextView) view.findViewById(R.id.tv_focus_title);
        descView = (TextView) view.findViewById(R.id.tv_focus_dec);
        locationIcon=(ImageView)view.findViewById(R.id.lslli_iv_show_location);
    }




    @Override
    public void bindData(Object object, int position) {
        if (object == null) {
            return;
        }
        HashMap  map =(HashMap)object;
        PoiItem  sourcelist=(PoiItem)map.get("data");
         // The address is stored before the item is checked, so it is replaced even when the bind
         // stops at the missing item below.
         address=(String) map.get("address");
        // With no PoiItem the row keeps the text and icon state it showed before.
        if (sourcelist == null) {
            return;
        }
        setUiData(sourcelist);
    }

    private void setUiData(PoiItem sourcelist) {
        // Missing or empty values are written as empty strings so a reused row does not keep the
        // previous result's text.
        if(!Utils.isEmpty(sourcelist.getTitle())){
            titleView.setText(sourcelist.getTitle());
            }else{
            titleView.setText("");
            }
        if(!Utils.isEmpty(sourcelist.getSnippet())){
            descView.setText(sourcelist.getSnippet());
        }else{
            descView.setText("");
        }
        // For example, with address "Central Park" only a row titled "Central Park" shows the
        // icon; other rows use GONE, which also frees the icon's space.
        if(!Utils.isEmpty(sourcelist.getTitle())&&address.equals(sourcelist.getTitle())){
            locationIcon.setVisibility(VISIBLE);
        }else{
            locationIcon.setVisibility(GONE);
        }
        Log.d("kaka","sourcelist.getAdName"+sourcelist.getAdName());
        Log.d("kaka","sourcelist.getAdCode"+sourcelist.getAdCode());
        Log.d("kaka","sourcelist.getBusinessArea"+sourcelist.getBusinessArea());
        Log.d("kaka","sourcelist.getCityCode"+sourcelist.getCityCode());
        Log.d("kaka","sourcelist.getCityName"+sourcelist.getCityName());
        Log.d("kaka","sourcelist.getDirection"+sourcelist.getDirection());
        Log.d("kaka","sourcelist.getProvinceName"+sourcelist.getProvinceName());
        Log.d("kaka","sourcelist.getTitle"+sourcelist.getTitle());
        Log.d("kaka","sourcelist.getLongitude"+sourcelist.getLatLonPoint().getLongitude());
        Log.d("kaka","sourcelist.getLatitude"+sourcelist.getLatLonPoint().getLatitude());
        Log.d("kaka","sourcelist.getParkingType"+sourcelist.getParkingType());
        Log.d("kaka","sourcelist.getPoiId"+sourcelist.getPoiId());
        Log.d("kaka","sourcelist.getWebsite"+sourcelist.getWebsite());
        Log.d("kaka","sourcelist.getSnippet"+sourcelist.getSnippet());
    }






    /**
     * No resources are held by this row, so there is nothing to release.
     */
    @Override
    public void release() {

    }
}
