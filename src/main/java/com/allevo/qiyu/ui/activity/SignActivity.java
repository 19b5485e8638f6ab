/*
 * Shows today's daily mark card, read from the local database, at most once. The record must exist
 * and have isShow set to "false", or the activity finishes at once. After the views are filled,
 * the record is saved back with isShow "true", so a later start that reads the same record closes
 * immediately. Clicks on the picture or movie area open the linked content's details, the share
 * icon opens sharing with mode "0", and the close icon finishes.
 */
package com.allevo.qiyu.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.system.MainApplication;
import com.common.utils.DateUtil;
import com.common.utils.FileUtil;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.Cmsdaymarklist;
import com.allevo.qiyu.utils.SwitchPageUtils;

public class SignActivity extends CommonActivity implements View.OnClickListener {
    private ImageView iv_img;
    private TextView tv_jul;
    private TextView tv_th;
    private TextView tv_sign_title;
    private TextView tv_sign_content;
    private RelativeLayout rl_sign_movie;
    private ImageView iv_sign_share;
    private ImageView iv_sign_close;
    private Cmsdaymarklist signInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        tv_jul = findViewById(R.id.tv_jul);
        tv_th = findViewById(R.id.tv_th);
        tv_sign_title = findViewById(R.id.tv_sign_title);
        tv_sign_content = findViewById(R.id.tv_sign_content);
        iv_img = findViewById(R.id.iv_img);
        rl_sign_movie = findViewById(R.id.rl_sign_movie);
        iv_sign_close = findViewById(R.id.iv_sign_close);
        iv_sign_share = findViewById(R.id.iv_sign_share);
        iv_img.setOnClickListener(this);
        rl_sign_movie.setOnClickListener(this);
        iv_sign_close.setOnClickListener(this);
        iv_sign_share.setOnClickListener(this);

        //每天是否有签到
        signInfo = DbManager.getInstance(this).getSignInfo(DateUtil.getCurrentTimeDay() + "");
        // A missing record or one already shown ends the activity before any view is filled.
        if (signInfo != null && "false".equals(signInfo.getIsShow())) {
            setData(signInfo);
        } else {
            finish();
        }
    }

    private void setData(Cmsdaymarklist signInfo) {
        tv_jul.setText(signInfo.getMarkMonth() != null ? signInfo.getMarkMonth() : "");
        tv_th.setText(signInfo.getMarkDay() != null ? signInfo.getMarkDay() : "");
        tv_sign_title.setText(signInfo.getTitle() != null ? signInfo.getTitle() : "");

        if (signInfo.getIntroduction() != null) {
            // Stored text holds literal backslash-n pairs; they become real line breaks.
            String introduction = signInfo.getIntroduction().replace("\\n", "\n");
            tv_sign_content.setText(introduction);
        } else {
            tv_sign_content.setText("");
        }

        if (!TextUtils.isEmpty(signInfo.getImgPathName())) {
            // The file path is the picture directory plus the stored name with a .jpeg suffix,
            // decoded down toward the screen resolution; a null bitmap leaves the layout's default
            // image.
            String imgUrl = FileUtil.getPicDir() + "/" + signInfo.getImgPathName() + ".jpeg";
            Bitmap bmp = Utils.decodeSampledBitmap(imgUrl, MainApplication.mResolutionWidth, MainApplication.mResolutionHeight);
            if (bmp != null) {
                iv_img.setImageBitmap(bmp);
            }
        }
        // Written back after display so the isShow check in onCreate fails on later starts that
        // read this record.
        signInfo.setIsShow("true");
        DbManager.getInstance(this).updateSignInfo(signInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sign_share:
                SwitchPageUtils.jumpSignShareActivity(this, signInfo, "0");
                break;
            case R.id.iv_img:
            case R.id.rl_sign_movie:
                // Nothing opens without a record and a non-empty content id.
                if (signInfo != null && !TextUtils.isEmpty(signInfo.getContentId())) {
                    SwitchPageUtils.openMovieDetailsActivity(this, signInfo.getContentId());
                }
                break;
            case R.id.iv_sign_close:
                finish();
                break;
        }
    }
}
