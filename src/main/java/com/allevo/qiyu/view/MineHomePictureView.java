/*
 * Grid of the user's profile pictures on a home page. initViews inflates the grid and gives its
 * adapter the imageUrls list. bindData refills that list from the DetailsEntity in the bound map.
 * When there are no pictures and details.isClear() is true, it puts in a single "local" entry
 * instead. Item clicks open the photo preview with the list and the tapped position, except when
 * the first entry is that "local" marker.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.MineHomeGridAdapter;
import com.allevo.qiyu.ui.model.entity.MineHomeDetailsEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MineHomePictureView extends LinearLayout implements BindableView {

    private Context context;
    private MineHomeGridAdapter adapter;
    private GridView gridView;
    private MineHomeDetailsEntity details;
    private HashMap<String, Object> dataMap = new HashMap<String, Object>();
    public ArrayList<String> imageUrls = new ArrayList<>();
    private CommonActivity hostActivity;

    public MineHomePictureView(Context context) {
        super(context);
        initViews(context);
    }

    public MineHomePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MineHomePictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // The context must be a CommonActivity, or this cast throws.
        hostActivity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(R.layout.minehome_dim_item, this);

        gridView = (GridView) findViewById(R.id.gv_image_artcle);
        // The same list object is passed again to setImageUrls after each refill.
        adapter = new MineHomeGridAdapter(this.context, imageUrls);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new PictureItemClickListener());
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void bindData(Object data, int position) {
        if (data != null) {
            imageUrls.clear();
            Log.d("kaka","*******  setData*************" );
            // data must be a HashMap that holds the entity under the key "DetailsEntity".
            dataMap = (HashMap<String, Object>)data;
            details = (MineHomeDetailsEntity) dataMap.get("DetailsEntity");
            if (details != null && details.getUserInfo() != null && details.getUserInfo().getPicUrls() != null && details.getUserInfo().getPicUrls().size() > 0){
                imageUrls.addAll(details.getUserInfo().getPicUrls());
                if (imageUrls != null && imageUrls.size() > 0) {
                    adapter.setImageUrls(imageUrls);
                }
            } else if (imageUrls.size() == 0 && details.isClear()){
                imageUrls.clear();
                imageUrls.add("local");
                adapter.setImageUrls(imageUrls);
            }
        }
    }

    class PictureItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Log.d("kaka","*******  onItemClick*************" );
            // Example: with urls [a, b, c], a tap on the second cell passes position 1 and the
            // full list; a list starting with "local" opens nothing.
            if (imageUrls != null && imageUrls.size() > 0 && !imageUrls.get(0).equals("local")) {
                SwitchPageUtils.openPhotoPreviewActivity(context, position, imageUrls);
            }
        }
    }

    @Override
    public void release() {

    }
}
