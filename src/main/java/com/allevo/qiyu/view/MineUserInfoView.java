/*
 * Shows the user's profile header: constellation, signature, a content line, age, a sex icon with
 * a matching background colour, and level progress. bindData pulls the MineHomeDetailsEntity from
 * map key "DetailsEntity", and bindUserInfo copies its UserInfoEntity into the views. Nothing
 * changes when the entity or its user info is null. The constructor needs a CommonActivity
 * context.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.PersonDetailsPhotosListAdapter;
import com.allevo.qiyu.ui.model.entity.MineHomeDetailsEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class MineUserInfoView extends LinearLayout implements BindableView {

    private TextView headerView;
    private TextView nextLevelView;
    private TextView levelXpView;
    private TextView labelView;
    private TextView levelView;
    private SpringProgressView levelProgress;

    private Context context;
    private CommonActivity activity;

    private MineHomeDetailsEntity detailsEntity;

    private RelativeLayout sexContainer;
    private ImageView sexIcon;
    private TextView yearView;
    private TextView constellationView;
    private TextView timeView;
    private TextView positionView;
    private TextView signView;

    private HashMap<String, Object> dataMap = new HashMap<String, Object>();

    ArrayList<String> titles = new ArrayList<String>();
    private PersonDetailsPhotosListAdapter photosAdapter;

    public MineUserInfoView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.activity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(R.layout.minehome_userinfo_item, this);

        sexContainer = (RelativeLayout) findViewById(R.id.mui_rl_sex_container);

        sexIcon = (ImageView) findViewById(R.id.mui_iv_sex);
        yearView = (TextView)findViewById(R.id.mui_tv_year);
        constellationView = (TextView)findViewById(R.id.mui_tv_constellation);
        timeView = (TextView)findViewById(R.id.mui_tv_time);
        positionView = (TextView)findViewById(R.id.mui_tv_position);
        signView = (TextView)findViewById(R.id.mui_tv_sign);
        levelProgress = (SpringProgressView)findViewById(R.id.my_lv_sprinprogress_a);

        nextLevelView = (TextView)findViewById(R.id.my_tv_fix_userinfo_lv_next);
        levelXpView = (TextView)findViewById(R.id.my_tv_fix_userinfo_lv);
        labelView = (TextView)findViewById(R.id.my_tv_lable);
        levelView = (TextView)findViewById(R.id.my_tv_lv);

    }

    private void bindUserInfo() {
        if (detailsEntity != null) {
            if (detailsEntity.getUserInfo() != null) {
                MineHomeDetailsEntity.UserInfoEntity info = detailsEntity.getUserInfo();

                // An empty constellation hides its view rather than showing blank text.
                if (!TextUtils.isEmpty(info.getConstellation())) {
                    constellationView.setText(info.getConstellation());
                    constellationView.setVisibility(VISIBLE);
                } else {
                    constellationView.setVisibility(GONE);
                }

                // The signature always shows after a fixed prefix. An empty value falls back to a
                // fixed placeholder sentence.
                if (!TextUtils.isEmpty(info.getSignature())) {
                    signView.setText("签名：" + info.getSignature());
                } else {
                    signView.setText("签名：这家伙很懒，没介绍自己");
                }

                if (!TextUtils.isEmpty(info.getContent())) {
                    timeView.setText(info.getContent());
                } else {
                    timeView.setText("");
                }

                // An age of 0 leaves the year text unchanged, so a reused view keeps the last age
                // it showed.
                if (info.getAge() != 0) {
                    yearView.setText(info.getAge() + "");
                }

                // Only "1" selects the girl icon and colour. "0", any other value and an empty sex
                // all get the boy icon and colour.
                if (!TextUtils.isEmpty(info.getSex())) {
                    if (info.getSex().equals("0")) {
                        sexIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.boy_sex));
                        sexContainer.setBackgroundColor(context.getResources().getColor(R.color.sex_color_boy));
                    } else if (info.getSex().equals("1")) {
                        sexIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.girl_sex));
                        sexContainer.setBackgroundColor(context.getResources().getColor(R.color.sex_color_girl));
                    } else {
                        sexIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.boy_sex));
                        sexContainer.setBackgroundColor(context.getResources().getColor(R.color.sex_color_boy));
                    }
                } else {
                    sexIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.boy_sex));
                    sexContainer.setBackgroundColor(context.getResources().getColor(R.color.sex_color_boy));
                }

                // Without score info the level views keep their previous text. The XP figure is
                // gradeNextMinXP minus gradeToNextXP. Example: gradeNowMinXP 100, gradeNextMinXP
                // 300 and gradeToNextXP 50 show "250/300", and the next-level label shows grade +
                // 1.
                if(info.getScoreInfo()!=null){
                    nextLevelView.setText("LV "+(info.getScoreInfo().getGrade()+1));
                    levelXpView.setText("经验值："+((info.getScoreInfo().getGradeNextMinXP()-info.getScoreInfo().getGradeToNextXP()))+"/"+info.getScoreInfo().getGradeNextMinXP());
                    labelView.setText(info.getScoreInfo().getLabel());
                    levelView.setText(info.getScoreInfo().getGrade()+"");

                    // The bar spans only the current grade. Its maximum is the next minimum minus
                    // the current minimum, and its position is that span minus the XP still
                    // needed. With the numbers above that gives a maximum of 200 and a position of
                    // 150, three quarters full.
                    levelProgress.setMaxCount(info.getScoreInfo().getGradeNextMinXP()-info.getScoreInfo().getGradeNowMinXP());
                    levelProgress.setCurrentCount(info.getScoreInfo().getGradeNextMinXP()-info.getScoreInfo().getGradeNowMinXP()-info.getScoreInfo().getGradeToNextXP());
                }
            }
        }
    }

    @Override
    public void bindData(Object data, int position) {
        if (data != null) {
            // The data must be a HashMap. A missing "DetailsEntity" entry reaches bindUserInfo as
            // null and is skipped there.
            dataMap = (HashMap<String, Object>) data;
            detailsEntity = (MineHomeDetailsEntity) dataMap.get("DetailsEntity");

            bindUserInfo();
        }
    }

    @Override
    public void release() {

    }

}
