/*
 * Shows a person's photos as a horizontal strip and opens a photo preview when one is tapped.
 * bindData takes the map's "DetailsEntity", and bindPhotos copies the first hit's photo URL list
 * into a new adapter and also passes it to setImagList, which fills photoUrls on a background
 * thread. Taps come back through photoClickListener with a position, which is used as the start
 * index into photoUrls for the preview.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.PersonDetailsPhotosListAdapter;
import com.allevo.qiyu.ui.model.entity.persondetailbean.PersonDetailRecommendEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonPhotosView extends LinearLayout implements BindableView {
    private Context context;

    private CommonActivity activity;
    private TextView titleText;
    private HashMap<String, Object> dataMap = new HashMap<String, Object>();
    private PersonDetailRecommendEntity recommendEntity;
    private RecyclerView photosList;
    private PersonDetailsPhotosListAdapter photosAdapter;
    /**
     * URLs handed to the preview page; each entry keeps its index, with null URLs stored as empty
     * strings, so a position from the adapter points at the same photo here.
     */
    ArrayList<String> photoUrls = new ArrayList<>();

    public PersonPhotosView(Context context) {
        super(context);
        initViews(context);

    }

    /**
     * The adapter reports the tapped URL and its position; only the position is used, as the
     * preview's start index.
     */
    PersonDetailsPhotosListAdapter.OnPhotoClickListener photoClickListener = new PersonDetailsPhotosListAdapter.OnPhotoClickListener() {
        @Override
        public void onPhotoClick(String url, int postion) {
            //点击跳到图片预览页
            SwitchPageUtils.openPhotoPreviewActivity(context,postion,photoUrls);
        }
    };

    private void initViews(Context context) {
        this.context = context;
        activity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(
                R.layout.person_detail_photo, this);
        photosList = (RecyclerView) findViewById(R.id.rlv_person_details);
        // A horizontal LinearLayoutManager makes the RecyclerView scroll sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photosList.setLayoutManager(linearLayoutManager);

        titleText = (TextView) findViewById(R.id.tv_person_details_text);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void refresh() {
        bindPhotos();
    }

    private void bindPhotos(){
        if (recommendEntity != null){
            // Only the first hit is read; a null at any level, or a null photo list, leaves the
            // previous adapter in place.
            if (recommendEntity.get_source() != null && recommendEntity.get_source().getHits() != null){
                if (recommendEntity.get_source().getHits().get(0) != null){
                    if (recommendEntity.get_source().
                            getHits().get(0).get_source() != null){
                        if (recommendEntity.get_source().getHits().
                                get(0).get_source().getAliyun_photos() != null){
                            List<String> entityPhotos =recommendEntity.get_source().getHits().
                                    get(0).get_source().getAliyun_photos();
                            // The adapter gets its own copy, so it does not share the entity's
                            // list.
                            List<String> strings = new ArrayList<>();
                            strings.addAll(entityPhotos);
                            setImagList(strings);
                            // A new adapter is created on every bind and replaces the old one.
                            photosAdapter = new PersonDetailsPhotosListAdapter(context,strings,photoClickListener);
                            photosList.setAdapter(photosAdapter);
                            photosAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    private void setImagList(final List<String> strings) {
        // Each bind fills a new list, so the preview holds only the photos of the latest bind.
        photoUrls = new ArrayList<>();
        final ArrayList<String> urls = photoUrls;
        //开启线程来初始化图片列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Entries are added in order, so index i here matches position i in the adapter.
                for (int i = 0; i < strings.size(); i++) {
                    String string = strings.get(i);
                    if (string == null) {
                        urls.add("");
                    } else {
                        urls.add(string);
                    }
                }
            }
        }).start();
    }

    @Override
    public void bindData(Object data, int position) {
        if (data == null) {
            return;
        }
        // data must be a HashMap<String, Object>, or the cast throws ClassCastException.
        dataMap= (HashMap<String, Object>) data;
        recommendEntity = (PersonDetailRecommendEntity) dataMap.get("DetailsEntity");
        refresh();
    }

    @Override
    public void release() {

    }
}
