/*
 * Row view for one interest label that works as a Checkable item. Each constructor inflates the
 * layout into this view once. bindData fills the title from a FavoriteLabelListEntity. The checked
 * state lives only in the check icon's visibility, so setChecked and isChecked read and write the
 * same flag with no separate field.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.model.entity.InterestDetailData;

public class InterestItemView extends RelativeLayout implements Checkable, BindableView {

    private TextView titleView;
    private ImageView checkIcon;

    public InterestItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public InterestItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InterestItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.mine_home_interest_item, this, true);
        titleView = (TextView) rootView.findViewById(R.id.mhii_title);
        checkIcon = (ImageView) rootView.findViewById(R.id.mhii_img);
    }

    @Override
    public void setChecked(boolean checked) {
        Log.d("kaka","**************setChecked**********" + checked);
        // Checked shows the icon, while unchecked uses GONE, which also frees the icon's layout
        // space.
        if (checked) {
            checkIcon.setVisibility(VISIBLE);
        } else {
            checkIcon.setVisibility(GONE);
        }
    }

    @Override
    public boolean isChecked() {
        boolean checked = false;
        // Only a VISIBLE icon means checked; INVISIBLE and GONE both count as unchecked.
        if (checkIcon.getVisibility() == VISIBLE) {
            Log.d("kaka","**************isChecked*****true*****");
            checked = true;
        } else {
            Log.d("kaka","**************isChecked********false**");
            checked = false;
        }
        return checked;
    }

    @Override
    public void toggle() {
        // This only logs, so the checked state is not changed here.
        Log.d("kaka","**************toggle**********");
    }

    @Override
    public void bindData(Object data, int position) {
        // Null data is ignored and the old title stays; any other value must be a
        // FavoriteLabelListEntity or the cast throws.
        if (data != null){
            setUiData((InterestDetailData.FavoriteLabelListEntity) data);
        }
    }

    private void setUiData(InterestDetailData.FavoriteLabelListEntity favoriteLabelListEntity) {
        // An empty title sets the text to an empty string, so a previous title does not remain
        // when the view is bound again.
        if (!Utils.isEmpty(favoriteLabelListEntity.getLabelTitle())) {
            titleView.setText(favoriteLabelListEntity.getLabelTitle());
        } else {
            titleView.setText("");
        }
    }

    @Override
    public void release() {

    }
}
