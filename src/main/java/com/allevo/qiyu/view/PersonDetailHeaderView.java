/*
 * Builds the header of a person page: the name, English name and avatar of the first search hit,
 * with a blurred copy of the avatar as the background. bindData reads a map holding the detail
 * entity and an id, then bindHeader fills the views; when an avatar URL exists it is loaded, and
 * the loaded bitmap is blurred on a worker thread whose result is posted to the Handler. The
 * listener registered with PersonDetailActivity shrinks the background, header frame and overlay
 * as the list is pulled, and restores the sizes kept in bgWidth, bgHeight and imageTopY when the
 * pull is abandoned. Tapping the avatar opens a preview of photoUrls.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.imageUtil.ImageUtils;
import com.common.utils.AppUIUtils;
import com.common.utils.GaussianBlurUtil;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.PersonDetailActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.entity.persondetailbean.PersonDetailRecommendEntity;
import com.allevo.qiyu.utils.BitmapUtils;
import com.allevo.qiyu.utils.SwitchPageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonDetailHeaderView extends LinearLayout implements View.OnClickListener,
        BindableView {
    private Context context;
    private RelativeLayout topRelative;
    private FrameLayout bgLayout;
    private View bgView;
    private LinearLayout topLinear;
    private PersonDetailRecommendEntity recommendEntity;
    /**
     * The map passed to bindData; it is read for the entity under "DetailsEntity" and the id under
     * "mID".
     */
    private HashMap<String, Object> dataMap = new HashMap<String, Object>();
    private FrameLayout topFrame;
    private LinearLayout personLayout;
    private ImageView avatarImage;
    private TextView nameText, nameEnText;
    /**
     * URLs for the avatar preview; bindHeader replaces its contents with the single large avatar
     * URL when one exists.
     */
    private ArrayList<String> photoUrls = null;
    private String personId;
    /**
     * The avatar block's y position to restore when a pull is cancelled; read from the layout once
     * the avatar loads, or set to 150 when there is no avatar.
     */
    private float imageTopY;
    private Bitmap avatarBitmap;
    private CommonActivity activity;
    private static final int MSG_SET_BLUR_BG = 0x01;
    /**
     * Header size to restore after a cancelled pull and the base the pull offset is subtracted
     * from; both stay 0 until bindHeader sets them.
     */
    private int bgWidth = 0;
    private int bgHeight = 0;

    /**
     * Built with the no-argument constructor, it runs on the Looper of the thread that constructs
     * the view, so the blurred background is applied there and not on the blur thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_BLUR_BG:
                    Drawable blurDrawable = (Drawable) msg.obj;
                    bgLayout.setBackgroundDrawable(blurDrawable);
                    break;
            }
        }
    };


    public PersonDetailHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        photoUrls = new ArrayList<>();
        // The context must be a CommonActivity, or this cast throws ClassCastException.
        activity = (CommonActivity) this.context;
        LayoutInflater.from(context).inflate(
                R.layout.activity_person_detail_recommend, this);
        topFrame = (FrameLayout) findViewById(R.id.fl_person_top);
        topRelative = (RelativeLayout) findViewById(R.id.rl_person_top);
        topLinear = (LinearLayout) findViewById(R.id.ll_person_top);
        personLayout = (LinearLayout) findViewById(R.id.ll_person);
        nameText = (TextView) findViewById(R.id.tv_person_details_title);
        nameEnText = (TextView) findViewById(R.id.tv_person_details_title2);
        avatarImage = (ImageView) findViewById(R.id.iv_person_details);
        avatarImage.setOnClickListener(this);
        bgLayout = (FrameLayout) findViewById(R.id.rl_details_bg);
        bgView = findViewById(R.id.v_details_bg);
        // Registers the pull listener through a static method on PersonDetailActivity; its
        // callbacks then drive setImgHeight and the restore code below.
        PersonDetailActivity.setNotifyImgHeightListener(imgHeightListener);
    }

    private void bindHeader() {
        if (recommendEntity != null) {
            // Only the first hit is used; each level of the nested entity is null-checked, and a
            // missing level leaves the header unchanged.
            if (recommendEntity.get_source() != null && recommendEntity.get_source().getHits() != null && !recommendEntity.get_source().getHits().isEmpty()) {
                if (recommendEntity.get_source().getHits().get(0) != null) {
                    if (recommendEntity.get_source().getHits().
                            get(0).get_source() != null) {
                        String name = recommendEntity.get_source().getHits().
                                get(0).get_source().getName();
                        // An empty name or a null English name keeps whatever text the views
                        // already show.
                        if (!TextUtils.isEmpty(name)) {
                            nameText.setText(name);
                        }
                        if (recommendEntity.get_source().getHits().
                                get(0).get_source().getName_en() != null) {
                            nameEnText.setText(recommendEntity.get_source().getHits().
                                    get(0).get_source().getName_en());
                        }

                        if (recommendEntity.get_source().getHits().
                                get(0).get_source().getAvatar_photos() != null &&
                                recommendEntity.get_source().getHits().
                                        get(0).get_source().getAvatar_photos().getLarge() != null) {
                            // The preview list is reset to the one large avatar URL before the
                            // load, so tapping the avatar previews only that image.
                            photoUrls.clear();
                            photoUrls.add(recommendEntity.get_source().getHits().
                                    get(0).get_source().getAvatar_photos().getLarge());
                            ImageFetcher.getInstance().loadImage(activity,
                                    recommendEntity.get_source().getHits().get(0).get_source().getAvatar_photos().getLarge(),
                                    avatarImage,
                                    CommonActivity.mBaseApp.isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white,
                                    new ImageFetcher.ImageLoadListener() {

                                        @Override
                                        public void onImageLoadFinish(
                                                boolean ifSuccess, Drawable drawable) {
                                            // Only a non-null drawable is acted on, whatever
                                            // ifSuccess says; it becomes the blur source, and the
                                            // header's measured size and the avatar block's y are
                                            // saved here as the values to restore after a pull.
                                            if (drawable != null) {
                                                avatarBitmap =
                                                        ImageUtils.drawableToBitmap(drawable);
                                                applyBlur(avatarBitmap);
                                                bgHeight = topFrame.getMeasuredHeight();
                                                bgWidth = topFrame.getMeasuredWidth();
                                                imageTopY = personLayout.getY();
                                            }
                                        }
                                    });
                        } else {
                            // Without an avatar the placeholder is shown and fixed sizes are used:
                            // height 690, the full screen width and an avatar y of 150.
                            avatarImage.setImageResource(CommonActivity.mBaseApp
                                    .isNightMode() ? R.drawable.iv_moive_default_night : R.drawable.iv_moive_default_white);
                            bgHeight = 690;
			                /*
			                 * 获取屏幕宽度
			                 */
                            bgWidth = AppUIUtils.getScreenWidth(context);
                            imageTopY = 150.0F;
                        }
                    }
                }
            }
        }
    }

    /**
     * 高斯模糊背景图片
     *
     * @param bkg
     */
    private void applyBlur(final Bitmap bkg) {
        //开启线程，设置高斯模糊背景图片
        new Thread() {
            // The scaling and blur work on bitmap pixels off the main thread; only the finished
            // drawable is handed to the Handler.
            public void run() {
                Bitmap fastblur = GaussianBlurUtil.fastblur(BitmapUtils.centerSquareScaleBitmap(bkg, 150), 15);
                BitmapDrawable bd = new BitmapDrawable(fastblur);
                // The view is not touched on this thread; handleMessage sets the background.
                Message msg = new Message();
                msg.what = MSG_SET_BLUR_BG;
                msg.obj = bd;
                handler.sendMessage(msg);
            }
        }.start();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindData(Object data, int position) {
        // Null data leaves the header as it was; other data must be a HashMap<String, Object>, or
        // the cast throws.
        if (data == null) {
            return;
        }
        dataMap = (HashMap<String, Object>) data;
        recommendEntity = (PersonDetailRecommendEntity) dataMap.get("DetailsEntity");
        personId = (String) dataMap.get("mID");

        bindHeader();
    }

    @Override
    public void release() {

    }

    /**
     * Shrinks the background, frame and overlay by the pull offset, e.g. bgHeight 690 and offset
     * 100 give 590.
     */
    private void setImgHeight(int offset) {
        ViewGroup.LayoutParams bgParam = bgLayout.getLayoutParams();
        bgParam.width = bgWidth;
        bgParam.height = bgHeight - offset;
        android.util.Log.d("a", "------setImgHeight,width=" + bgWidth + ",height=" + bgHeight + ",s=" + offset);
        bgLayout.setLayoutParams(bgParam);

        // Moves the avatar block to y = 130 - offset, so it reaches 0 at offset = 130 and goes
        // negative beyond that.
        personLayout.setY(-(offset - 130));
        // The header frame and the overlay get the same width and reduced height as the
        // background, so all three shrink together.
        ViewGroup.LayoutParams topParam = topFrame.getLayoutParams();
        topParam.width = bgWidth;
        topParam.height = bgHeight - offset;
        android.util.Log.d("a", "-----------setImgHeight,width=" + topFrame.getMeasuredWidth() + ",height=" + topFrame.getMeasuredHeight() + ",s=" + offset);
        topFrame.setLayoutParams(topParam);

        ViewGroup.LayoutParams bgViewParam = bgView.getLayoutParams();
        bgViewParam.width = bgWidth;
        bgViewParam.height = bgHeight - offset;
        bgView.setLayoutParams(bgViewParam);
    }

    /**
     * 接口回调，更改图片高度
     */
    private PersonDetailActivity.NotifyImgHeightListener imgHeightListener = new PersonDetailActivity.NotifyImgHeightListener() {
        @Override
        public void notifyXY(int y) {
            setImgHeight(y);
        }

        @Override
        public void notifyCancel(PullToRefreshSimpleListView view) {
            //下拉放弃后，恢复原始状态
            personLayout.setY(imageTopY);
            // All three views go back to bgWidth by bgHeight, undoing setImgHeight; before any
            // bind these are 0 by 0.
            ViewGroup.LayoutParams bgParam = bgLayout.getLayoutParams();
            bgParam.width = bgWidth;
            bgParam.height = bgHeight;
            bgLayout.setLayoutParams(bgParam);

            ViewGroup.LayoutParams topParam = topFrame.getLayoutParams();
            topParam.width = bgWidth;
            topParam.height = bgHeight;
            topFrame.setLayoutParams(topParam);

            ViewGroup.LayoutParams bgViewParam = bgView.getLayoutParams();
            bgViewParam.width = bgWidth;
            bgViewParam.height = bgHeight;
            bgView.setLayoutParams(bgViewParam);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the avatar is registered with this listener; it opens the preview at index 0 of
        // photoUrls.
        switch (v.getId()) {
            case R.id.iv_person_details:
                //点击跳到图片顶预览页面
                SwitchPageUtils.openPhotoPreviewActivity(context, 0, photoUrls);
                break;
        }
    }
}
