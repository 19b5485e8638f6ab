/*
 * Shows a movie's tags as a tag cloud and opens the tag list screen for the tapped tag. bindData
 * refills two lists in the same order, the tag entities and their names, and gives the names to a
 * new adapter. The click listener maps a position back into the entity list, so the two lists must
 * stay index-aligned.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.TagList;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.Collection;

public class MovieTagsView extends LinearLayout implements BindableView {
    private Context context;
    private TagCloudLayout tagLayout;
    private TagAdapter tagAdapter;
    private ArrayList<TagList> tagList = new ArrayList<>();
    private ArrayList<String> tagNames = new ArrayList<>();
    public MovieTagsView(Context context) {
        super(context);
        initView(context);
    }
    private void initView(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.movie_details_tags, this);
        tagLayout = (TagCloudLayout) findViewById(R.id.movie_tags_container);
        tagLayout.setItemClickListener(new TagCloudLayout.ItemClickListener() {
            @Override
            public void itemClick(int position) {
                // The position comes from the name list, which was built in tagList order, so
                // index i names the same tag here.
                SwitchPageUtils.openTagListActivity(context,tagList.get(position).getId(),tagList.get(position).getTagName());
            }
        });
    }
    @Override
    public void bindData(Object data, int position) {
        // Null data keeps the previous tags and adapter. The unchecked cast means an element of
        // another type fails at the get in the loop below.
        if(data !=null){
            tagList.clear();
            tagNames.clear();
            tagList.addAll((Collection<? extends TagList>) data);
            for (int i = 0; i < tagList.size(); i++) {
                TagList bean = tagList.get(i);
                tagNames.add(bean.getTagName());
            }
            // A fresh adapter is built on every bind rather than updating the old one.
            tagAdapter = new TagAdapter(context,tagNames);
            tagLayout.setAdapter(tagAdapter);
        }
    }

    @Override
    public void release() {

    }
}
