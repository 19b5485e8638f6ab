/*
 * Shows the user's level page: label, grade, remaining experience to the next level, and a row of
 * eight progress bars, one per level band. onCreate gives each bar a maximum equal to a cumulative
 * XP threshold. It loads the avatar, fills the texts from preferences, then calls setLvExp to fill
 * the bars from the stored "xp" value. Tapping tv_v opens the rating-rules web page, and the
 * return icon finishes the activity.
 */
package com.allevo.qiyu.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.imageUtil.ImageUtils;
import com.common.utils.FileUtil;
import com.common.utils.MD5;
import com.common.utils.PrefrencesUtils;
import com.common.view.CircularImageView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.SpringProgressView;

public class MyLvActivity extends CommonActivity {

    private SpringProgressView my_lv_sprinprogress_a;
    private SpringProgressView my_lv_sprinprogress_b;
    private SpringProgressView my_lv_sprinprogress_c;
    private SpringProgressView my_lv_sprinprogress_d;
    private SpringProgressView my_lv_sprinprogress_e;
    private SpringProgressView my_lv_sprinprogress_f;
    private SpringProgressView my_lv_sprinprogress_g;
    private SpringProgressView my_lv_sprinprogress_h;
    private TextView my_tv_lable;
    private TextView my_tv_lv;
    private TextView tv_jl;
    private CircularImageView iv_minepage_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lv);
        my_tv_lable = (TextView) findViewById(R.id.my_tv_lable);
        my_tv_lv = (TextView) findViewById(R.id.my_tv_lv);
        tv_jl = (TextView) findViewById(R.id.tv_jl);

        my_lv_sprinprogress_a = (SpringProgressView) findViewById(R.id
			.my_lv_sprinprogress_a);
        // The maxima are cumulative totals, not band widths. Bar a ends at 330, bar b at 2480, and
        // so on up to bar h at 1208200; setLvExp uses the same numbers as its branch limits.
        my_lv_sprinprogress_a.setMaxCount(330.f);
        my_lv_sprinprogress_b = (SpringProgressView) findViewById(R.id
			.my_lv_sprinprogress_b);
        my_lv_sprinprogress_b.setMaxCount(2480f);
        my_lv_sprinprogress_c = (SpringProgressView) findViewById(R.id
			.my_lv_sprinprogress_c);
        my_lv_sprinprogress_c.setMaxCount(8600f);
        my_lv_sprinprogress_d = (SpringProgressView) findViewById(R.id
			.my_lv_sprinprogress_d);
        my_lv_sprinprogress_d.setMaxCount(17600f);
        my_lv_sprinprogress_e = (SpringProgressView) findViewById(R.id
			.my_lv_sprinprogress_e);
        my_lv_sprinprogress_e.setMaxCount(59000f);
        my_lv_sprinprogress_f = (SpringProgressView) findViewById(R.id
			.my_lv_sprinprogress_f);
        my_lv_sprinprogress_f.setMaxCount(194200f);
        my_lv_sprinprogress_g = (SpringProgressView) findViewById(R.id
			.my_lv_sprinprogress_g);
        my_lv_sprinprogress_g.setMaxCount(450000f);
        my_lv_sprinprogress_h = (SpringProgressView) findViewById(R.id
			.my_lv_sprinprogress_h);
        my_lv_sprinprogress_h.setMaxCount(1208200f);

        // The target URL is the CGI prefix from CgiPrefix.getUrl() with "/uread/ratingrules/"
        // appended.
        findViewById(R.id.tv_v).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SwitchPageUtils.openH5Activity(MyLvActivity.this, CgiPrefix.getUrl() + "/uread" +
				"/ratingrules/");
            }
        });

        findViewById(R.id.iv_my_lv_return).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        iv_minepage_icon = (CircularImageView) findViewById(R.id.iv_minepage_icon);
        initIcon();
        // Preferences that are missing fall back to an empty label and zero grade, zero remaining
        // XP and zero XP. The empty-string concatenation turns the int grade into text for
        // setText.
        my_tv_lable.setText(PrefrencesUtils.getValueFromPrefrences("label", ""));

        my_tv_lv.setText(PrefrencesUtils.getValueFromPrefrences("grade", 0) + "");
        tv_jl.setText("距离下一级还需" + PrefrencesUtils.getValueFromPrefrences("gradeToNextXP", 0) +
		"经验");
        setLvExp(PrefrencesUtils.getValueFromPrefrences("xp", 0));

    }

    private void initIcon() {
        // With no head-image URL, a bundled drawable is decoded and given rounded corners.
        // Otherwise a cached file is expected at the picture directory plus the MD5 of the URL
        // plus ".jpeg".
        if (TextUtils.isEmpty(LoginManager.getInstance().getOwnerInfo().getHeadImgUrl())) {

            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable
			  .test_bg);
            iv_minepage_icon.setImageBitmap(ImageUtils.toRoundCorner(bitmap));
        } else {
            String md5Path = FileUtil.getPicDir() + "/" + MD5.getMD5(LoginManager.getInstance()
			  .getOwnerInfo().getHeadImgUrl()) + ".jpeg";
            Bitmap bitmap = BitmapFactory.decodeFile(md5Path);
            // decodeFile gives null when that cached file is missing or cannot be decoded. The
            // icon then keeps whatever the layout set.
            if (bitmap != null) {
                iv_minepage_icon.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Each branch fills every bar below the user's band to its own maximum. It then gives the
     * band's bar the raw cumulative xp, not xp minus the previous threshold. Example: xp = 5000
     * sets a = 330, b = 2480 and c = 5000 out of 8600. Bars above the band are not touched.
     */
    private void setLvExp(int xp) {
        // Negative or zero xp also lands here, in the first bar.
        if (xp < 330) {
            my_lv_sprinprogress_a.setCurrentCount(xp);
        } else if (xp >= 330 && xp < 2480) {
            my_lv_sprinprogress_a.setCurrentCount(330);
            my_lv_sprinprogress_b.setCurrentCount(xp);
        } else if (xp >= 2480 && xp < 8600) {
            my_lv_sprinprogress_a.setCurrentCount(330);
            my_lv_sprinprogress_b.setCurrentCount(2480);
            my_lv_sprinprogress_c.setCurrentCount(xp);
        } else if (xp >= 8600 && xp < 17600) {
            my_lv_sprinprogress_a.setCurrentCount(330);
            my_lv_sprinprogress_b.setCurrentCount(2480);
            my_lv_sprinprogress_c.setCurrentCount(8600);
            my_lv_sprinprogress_d.setCurrentCount(xp);
        } else if (xp >= 17600 && xp < 59000) {
            my_lv_sprinprogress_a.setCurrentCount(330);
            my_lv_sprinprogress_b.setCurrentCount(2480);
            my_lv_sprinprogress_c.setCurrentCount(8600);
            my_lv_sprinprogress_d.setCurrentCount(17600);
            my_lv_sprinprogress_e.setCurrentCount(xp);
        } else if (xp >= 59000 && xp < 194200) {
            my_lv_sprinprogress_a.setCurrentCount(330);
            my_lv_sprinprogress_b.setCurrentCount(2480);
            my_lv_sprinprogress_c.setCurrentCount(8600);
            my_lv_sprinprogress_d.setCurrentCount(17600);
            my_lv_sprinprogress_e.setCurrentCount(59000);
            my_lv_sprinprogress_f.setCurrentCount(xp);
        } else if (xp >= 194200 && xp < 450000) {
            my_lv_sprinprogress_a.setCurrentCount(330);
            my_lv_sprinprogress_b.setCurrentCount(2480);
            my_lv_sprinprogress_c.setCurrentCount(8600);
            my_lv_sprinprogress_d.setCurrentCount(17600);
            my_lv_sprinprogress_e.setCurrentCount(59000);
            my_lv_sprinprogress_f.setCurrentCount(194200);
            my_lv_sprinprogress_g.setCurrentCount(xp);
        } else if (xp >= 450000) {
            my_lv_sprinprogress_a.setCurrentCount(330);
            my_lv_sprinprogress_b.setCurrentCount(2480);
            my_lv_sprinprogress_c.setCurrentCount(8600);
            my_lv_sprinprogress_d.setCurrentCount(17600);
            my_lv_sprinprogress_e.setCurrentCount(59000);
            my_lv_sprinprogress_f.setCurrentCount(194200);
            my_lv_sprinprogress_g.setCurrentCount(450000);
            // Values above 1208200 are capped at bar h's maximum, so the last bar never gets more
            // than its maximum.
            my_lv_sprinprogress_h.setCurrentCount(Math.min(xp, 1208200));
        }
    }
}
