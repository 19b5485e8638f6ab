/*
 * Section of a personal home page that shows the user's favourite labels as a tag cloud under the
 * title 兴趣标签. bindData takes a map holding the details entity. setUIData refills the shared labels
 * list from that entity's favourite label list and hands it to the tag cloud's adapter.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.TagAdapter;
import com.allevo.qiyu.ui.model.entity.MineHomeDetailsEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人主页 兴趣标签
 */
public class InterestTagView extends LinearLayout implements BindableView {
    private Context context;
    private CommonActivity activity;
    private TextView titleText;
    private TagCloudLayout tagCloud;  //标签展示

    private TagAdapter adapter;
    ArrayList<String> labels = new ArrayList<>();

    public InterestTagView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The context must be a CommonActivity, or this cast throws ClassCastException.
        activity = (CommonActivity)this.context;
        LayoutInflater.from(context).inflate(R.layout.minehome_label_item, this);
        titleText = (TextView) findViewById(R.id.tv_movie_details_text);
        tagCloud = (TagCloudLayout) findViewById(R.id.mdi_tag_container);
        // The adapter is built once over the labels list, which setUIData clears and refills on
        // each bind.
        adapter = new TagAdapter(this.context, labels);
    }

    /**
     * 设置数据
     *
     * @param mMineHomeDetailsEntity 个人主页详情数据
     */
    private void setUIData(final MineHomeDetailsEntity mMineHomeDetailsEntity) {
        titleText.setText("兴趣标签");

        labels.clear();
        // With a null or empty label list, labels is only cleared and the tag cloud is not
        // updated.
        if (mMineHomeDetailsEntity.getFavoriteLabelList() != null && mMineHomeDetailsEntity.getFavoriteLabelList().size() > 0) {
            for (int i = 0; i < mMineHomeDetailsEntity.getFavoriteLabelList().size(); i++) {
                labels.add(mMineHomeDetailsEntity.getFavoriteLabelList().get(i).getLabelTitle());
            }
            // Tags are attached only above API 19 (KITKAT); on 19 and lower the cloud is not
            // filled.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                tagCloud.setAdapter(adapter);
                adapter.setTags(labels);
                tagCloud.setItemClickListener(new TagCloudLayout.ItemClickListener() {
                    @Override
                    public void itemClick(int position) {
                    }
                });
            }
        }
    }


    @Override
    public void bindData(Object obj, int position) {
        if(obj != null){
            HashMap<String, Object> data =  (HashMap<String, Object>)obj;
            // The entity is read from the key "DetailsEntity"; a map without it leaves the view
            // unchanged.
            MineHomeDetailsEntity mMineHomeDetailsEntity = (MineHomeDetailsEntity)data.get("DetailsEntity");
            if (mMineHomeDetailsEntity != null){
                setUIData(mMineHomeDetailsEntity);
            }
        }
    }

    @Override
    public void release() {

    }

}
