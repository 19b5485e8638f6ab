/*
 * Hosts the settings fragment and replays a mode change by swapping in a fresh fragment behind a
 * snapshot of the old one. clickMode captures the container into the overlay image and replaces
 * the fragment. The new fragment then calls recyclerViewCreated, which fades the overlay out. On
 * back, the stored night-mode preference is compared with HomeActivity's mode, and the home screen
 * is rebuilt when they differ.
 */
package com.allevo.qiyu.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.fragment.SettingFragment;
import com.allevo.qiyu.utils.AppActivityManager;

/**
 * 设置界面
 */
public class SettingActivity extends SlideActivity implements
        SettingFragment.OnRecyclerViewCreated {
    private SettingFragment mSettingFragment;
    private ImageView mImageView;
    private ViewGroup mViewGroup;
    public static int mScrollY = 0;
    public static boolean isAnimation = false;
    private final long ANIMTION_TIME = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        addFragment();
        initView();
    }

    private void initView() {
        mViewGroup = (ViewGroup) findViewById(R.id.ll_setting_fragment);
        mImageView = (ImageView) findViewById(R.id.iv_setting_imageview);
    }

    private void addFragment() {
        Log.d("a", "----addFragment");
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Falls back to the fragment already in the container when the field is null, as after
        // recreation, so only one fragment stays attached.
        Fragment oldFragment = mSettingFragment != null ? mSettingFragment
                : getSupportFragmentManager().findFragmentById(R.id.ll_setting_fragment);
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        mSettingFragment = new SettingFragment();
        transaction.add(R.id.ll_setting_fragment, mSettingFragment);
        transaction.commit();
    }

    private void setDrawableCahe() {
        Log.d("a", "----setDrawableCahe");
        // Switching the cache off and then on discards the old bitmap, so getDrawingCache renders
        // the container as it looks now.
        mViewGroup.setDrawingCacheEnabled(false);
        mViewGroup.setDrawingCacheEnabled(true);
        mImageView.setImageBitmap(mViewGroup.getDrawingCache());
        mImageView.setAlpha(1f);
        mImageView.setVisibility(View.VISIBLE);
    }

    private void startAnimation(final View view) {
        Log.d("a", "----startAnimation");
        // With a single value the animator runs from 0 to 1, so alpha = 1 - ratio falls from 1 to
        // 0 over 500 ms; at ratio 0.5 the overlay is half transparent.
        ValueAnimator animator = ValueAnimator.ofFloat(1f).setDuration(
                ANIMTION_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (Float) animation.getAnimatedValue();
                float reverseRitio = 1 - ratio;
                view.setAlpha(reverseRitio);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mImageView.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    @Override
    public void recyclerViewCreated() {
        startAnimation(mImageView);
    }

    @Override
    public void clickMode() {
        Log.d("a", "----clickMode");
        // Capturing before addFragment keeps the overlay showing the old fragment's content while
        // the replacement loads.
        setDrawableCahe();
        addFragment();
    }

    @Override
    public void keyDown() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Without a stored value the preference reads false. A mismatch means the mode changed
        // here, so the old home activity is finished and a new one is started with ISMODE true;
        // CLEAR_TOP drops activities above an existing home instance.
        if (HomeActivity.isMode != PrefrencesUtils.getValueFromPrefrences("settings_night_mode", false)) {
            AppActivityManager appManager = AppActivityManager.getAppManager();
            appManager.finishActivity(HomeActivity.class);
            Intent surePayIntent = new Intent(SettingActivity.this,
                    HomeActivity.class);
            surePayIntent.putExtra("ISMODE", true);
            surePayIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(surePayIntent);
        }
        isAnimation = false;
        super.onBackPressed();
    }
}
