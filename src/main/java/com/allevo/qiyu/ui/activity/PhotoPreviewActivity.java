/*
 * Full-screen photo viewer: it reads a list of image paths and a start index from the launching
 * intent, shows them in a scrollable gallery with an "n of total" counter, and lets the user save
 * the current image or share it. When the static mImgView is set, it replaces the per-path images:
 * every gallery page shows that view, saving renders it to a bitmap, and a share button appears
 * that forwards text from whichever static content object is set. From Android M on, saving waits
 * for a permission callback. GIFs are written from their URL on a worker thread that reports back
 * through uiHandler, and other images are written from the on-screen bitmap. After setIndexTips
 * runs, mCurrentIndex holds a one-based position, so save code reads the current path at
 * mCurrentIndex - 1.
 */
package com.allevo.qiyu.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.photo.widget.AdapterView;
import com.common.photo.widget.Gallery;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.FileUtil;
import com.common.utils.Utils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.ImageFetcherActivity;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.ui.model.entity.SourceContentlist;
import com.allevo.qiyu.ui.model.entity.SubscribeContent;
import com.allevo.qiyu.utils.PermissionUtils;
import com.allevo.qiyu.view.FadeTextView;
import com.allevo.qiyu.view.SinglePictureView;
import com.tencent.wxop.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PhotoPreviewActivity extends ImageFetcherActivity {
    private static final String TAG = PhotoPreviewActivity.class.getSimpleName();

    /**
     * Intent extra keys read by extractParamsFromIntent; FROM_CURRENT_INDEX is the zero-based page
     * to open at, and FROM_PHOTO_IMGS is used instead of FROM_PHOTO_PATHS when both are present.
     */
    public static final String FROM_CURRENT_INDEX = "from_current_index";
    public static final String FROM_PHOTO_PATHS = "from_photo_paths";
    public static final String FROM_PHOTO_IMGS = "from_photo_imgs";
    public static final String FROM_THUMB_PHOTO_PATHS = "from_thumb_photo_paths";
    public static final String FROM_FAKE_PHOTO = "from_fake_photo";


    private Gallery mGallery;
    private ArrayList<String> mPhotoImgs;
    private FadeTextView mPhotoNumTv;
    /**
     * Paths or URLs shown by the gallery, one per page; it stays null when the intent carried
     * neither list, which gives the adapter zero items.
     */
    private List<String> mPhotoPaths;
    /**
     * Zero-based as read from the intent, then one-based (position + 1) once setIndexTips runs,
     * which initData calls during onCreate before any click can arrive.
     */
    private int mCurrentIndex;
    private boolean isFake;
    private boolean isLongClick;
    private ImageAdapter mImageAdapter;
    private AlertDialog mBtDialog;
    int reqHeight;
    int reqWidth;

    private TextView tv_full_view_share;

    /**
     * Static inputs assigned outside this class; the share button takes its text from the first
     * non-null of these three, and onDestroy clears them so they don't carry over to the next
     * preview.
     */
    public static RecommendPageData.InfoListBean.ObjectBean mArticle;
    public static SubscribeContent mSubscribeContent;
    public static SourceContentlist mSourceContentlist;
    /**
     * When non-null, this view is bound to every page, drawn into the saved bitmap and enables the
     * share button; onDestroy hides two of its children and drops the reference.
     */
    public static View mImgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_preview);

        // Extras are read before initData, which picks the start page from the list and index
        // filled in here.
        extractParamsFromIntent(getIntent());
        Intent intent = getIntent();
        isLongClick = intent.getBooleanExtra("longClick", false);
        initUI();


        initData();
        initListener();

    }


    private void initUI() {
        mPhotoNumTv = (FadeTextView) findViewById(R.id.tv_photo_num);
        findViewById(R.id.iv_photo_preview_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("a","------mCurrentIndex s="+mCurrentIndex);

                // Below Android M the save runs at once; from M on it runs only inside the
                // permission callback.
                if (Build.VERSION.SDK_INT< Build.VERSION_CODES.M){
                    if (mPhotoPaths != null && mPhotoPaths.size() > 0
                            && mCurrentIndex >= 0) {
                        // A path containing ".gif" anywhere is saved as a GIF from its URL,
                        // anything else from the rendered bitmap; mCurrentIndex - 1 is the current
                        // page because setIndexTips stores position + 1.
                        if(-1!=mPhotoPaths.get(mCurrentIndex-1).lastIndexOf(".gif")){
                            saveGIFImage();
                        }else{
                            saveImage();
                        }

                    }
                }else{
                    // The callback acts only on CODE_READ_EXTERNAL_STORAGE, the code passed in this
                    // same call.
                    PermissionUtils.requestPermission(PhotoPreviewActivity.this,PermissionUtils.CODE_READ_EXTERNAL_STORAGE, new PermissionUtils.PermissionGrant() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            switch (requestCode) {
                                case PermissionUtils.CODE_READ_EXTERNAL_STORAGE:
                                    if (mPhotoPaths != null && mPhotoPaths.size() > 0
                                            && mCurrentIndex >= 0) {
                                        if(-1!=mPhotoPaths.get(mCurrentIndex-1).lastIndexOf(".gif")){
                                            saveGIFImage();
                                        }else{
                                            saveImage();
                                        }

                                    }

                                    break;
                            }
                        }
                    });

                }
            }
        });
        mGallery = (Gallery) findViewById(R.id.gallery);
        //单击图片
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A single tap on any page closes the preview.
                finish();
            }
        });
        //长按保存图片
        mGallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Style 3 is passed to the AlertDialog constructor as its theme; the dialog's save
                // button leads to the same save logic as the download button.
                showDialog(3, R.layout.dialog_save_img);
                return false;
            }
        });
        tv_full_view_share = (TextView) findViewById(R.id.tv_full_view_share);
        // The share button is wired up only when a static view was supplied.
        if (mImgView != null) {
            tv_full_view_share.setVisibility(View.VISIBLE);
            tv_full_view_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imgUrl="";
                    String authorName="";
                    String title="";
                    String content="";
                    // Text comes from the first available source in this order; with none set, all
                    // four extras are sent as empty strings.
                    if (mArticle!=null){
                        imgUrl=mArticle.getImgUrl();
                        authorName=mArticle.getSourceAuthor();
                        title=mArticle.getTitle();
                        content=mArticle.getDescription();
                    }else if(mSubscribeContent!=null){
                        imgUrl=mSubscribeContent.getImgUrl();
                        authorName=mSubscribeContent.getSourceAuthor();
                        title=mSubscribeContent.getTitle();
                        content=mSubscribeContent.getDescription();
                    }else if(mSourceContentlist!=null&&mSourceContentlist.getObject()!=null){
                        imgUrl=mSourceContentlist.getObject().getImgUrl();
                        authorName=mSourceContentlist.getObject().getSourceAuthor();
                        title=mSourceContentlist.getObject().getTitle();
                        content=mSourceContentlist.getObject().getDescription();
                    }

                    Intent intent = new Intent(PhotoPreviewActivity.this, TopicFullScreenShareActivity.class);
                    intent.putExtra("share_topic_full_url", imgUrl);
                    intent.putExtra("share_topic_full_author", authorName);
                    intent.putExtra("share_topic_full_content", content);
                    intent.putExtra("share_topic_full_title", title);
                    startActivity(intent);
                }
            });
        }
    }

    private void initData() {
        mImageAdapter = new ImageAdapter();
        mGallery.setAdapter(mImageAdapter);
        // A null list or an out-of-range index falls back to the first page: for example, index 5
        // with three paths opens page 0.
        if (mPhotoPaths != null && mCurrentIndex < mPhotoPaths.size() && mCurrentIndex >= 0) {
            mGallery.setSelection(mCurrentIndex);
            setIndexTips(mCurrentIndex);
        } else {
            mGallery.setSelection(0);
            setIndexTips(0);
        }

        mPhotoNumTv.setShow(true);
    }

    private void setIndexTips(int position) {
        // The counter text is left unchanged for a single image; with five paths and position 2 it
        // reads "3  of  5".
        if (mPhotoNumTv != null && mPhotoPaths != null && mPhotoPaths.size() != 1) {
            Log.d("a","------mCurrentIndex="+mCurrentIndex);
            mPhotoNumTv.setText((position + 1) + "  of  " + mPhotoPaths.size());
        }

        // Stored one-based whatever the counter did: position 2 leaves mCurrentIndex at 3, which
        // save code turns back into list index 2.
        mCurrentIndex = position + 1;
    }

    private void saveImage() {
      Bitmap  bitmap;
       if (mImgView != null){
           // Renders the static view at its current on-screen size into a new ARGB_8888 bitmap;
           // otherwise the bitmap comes from the gallery's selected page.
           bitmap =  Bitmap.createBitmap(mImgView.getWidth(),mImgView.getHeight(), Bitmap.Config.ARGB_8888);
           Canvas canvas = new Canvas(bitmap);
           mImgView.draw(canvas);
       }else {
         bitmap = ((SinglePictureView)mGallery.getSelectedView()).getBitmap();
       }
        long currentTime = System.currentTimeMillis();
        // This path is built only for the toast; saveBitmap receives the same timestamp string.
        String path = FileUtil.getAPKPicRootDir()+"/"+currentTime +".jpeg";
        Log.v("path",path);
        boolean saved = FileUtil.saveBitmap(bitmap,""+currentTime,this);

        if (saved) {
            CommonToast.showToastShort("保存成功");
            CommonToast.showToastShort("图片的保存路径：" + path);
        }else{
            CommonToast.showToastShort("保存失败");

        }
        // Both analytics events are sent whether or not the save succeeded.
        StatService.trackCustomKVEvent(this,"推荐_保存台词海报", new Properties());
        MobclickAgent.onEvent(this, "recomm_full_Item");
    }

    private void saveGIFImage(){
        String url="";
        // With no list or an empty current path, the method returns before any toast or thread
        // starts.
        if (mPhotoPaths != null && mPhotoPaths.size() > 0
                && mCurrentIndex >= 0)
            url=mPhotoPaths.get(mCurrentIndex-1);
        if (TextUtils.isEmpty(url)) return;
        CommonToast.showToastShort("正在保存..");
        final String finalImgUrl = url;
        long currentTime = System.currentTimeMillis();
        // The timestamped name is fixed before the thread starts, so the worker and the result
        // toast use the same path.
        final String path = FileUtil.getAPKPicRootDir()+"/"+currentTime +".gif";
        // The save runs off the main thread, and its outcome is posted to uiHandler as what 1 with
        // a two-item list: "true" or "false", then the path.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = FileUtil.saveGifImage(PhotoPreviewActivity.this, finalImgUrl,path);
                String isBoolean = "false";
                if (saved) {
                    isBoolean = "true";
                }
                ArrayList arrayList = new ArrayList();
                arrayList.add(isBoolean);
                arrayList.add(path);
                Message msg = new Message();
                msg.obj = arrayList;
                msg.what = 1;
                uiHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Created by the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper, and the toasts and broadcast run there.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ArrayList arrayList = (ArrayList) msg.obj;
                    if (arrayList != null && arrayList.size() > 0) {
                        if ("true".equals(arrayList.get(0))) {
                            CommonToast.showToastShort("保存成功");
                            String path = (String) arrayList.get(1);
                            CommonToast.showToastShort("图片的保存路径：" + path);
                            // Asks the media scanner to index the new file so that it shows up in
                            // gallery apps.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + path));
                           sendBroadcast(intent);
                        } else {
                            CommonToast.showToastShort("保存失败");
                        }
                    }
                    break;
            }
        }
    };


    private void initListener() {
        // Each selection change refreshes the counter and the one-based mCurrentIndex that the
        // save code reads.
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setIndexTips(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void extractParamsFromIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra(FROM_CURRENT_INDEX)) {
                mCurrentIndex = intent.getIntExtra(FROM_CURRENT_INDEX, 0);
            }
            if (intent.hasExtra(FROM_PHOTO_IMGS)) {
                mPhotoImgs = (ArrayList<String>) intent.getSerializableExtra(FROM_PHOTO_IMGS);
                // The list is reused and cleared, and every entry, empty or not, is copied in
                // order; an empty or missing FROM_PHOTO_IMGS list leaves one empty path, so the
                // gallery shows a single page.
                if (mPhotoPaths == null) mPhotoPaths = new ArrayList<String>();
                mPhotoPaths.clear();
                if (!Utils.isEmpty(mPhotoImgs)) {
                    for (String removeEmpty : mPhotoImgs) {
                        if (TextUtils.isEmpty(removeEmpty)) {
                            mPhotoPaths.add(removeEmpty);
                        } else {
                            mPhotoPaths.add(removeEmpty);
                        }
                    }
                } else {
                    mPhotoPaths.add("");
                }
            } else if (intent.hasExtra(FROM_PHOTO_PATHS)) {
                mPhotoPaths = intent.getStringArrayListExtra(FROM_PHOTO_PATHS);
            }

            if (intent.hasExtra(FROM_FAKE_PHOTO)) {
                isFake = intent.getBooleanExtra(FROM_FAKE_PHOTO, false);
            }
        }
    }

    private String getCurrentPositionTxt() {
        String tips = "";
        if (mPhotoPaths != null)
            tips = "" + (mCurrentIndex + 1) + "/" + mPhotoPaths.size();
        else if (mPhotoImgs != null)
            tips = "" + (mCurrentIndex + 1) + "/" + mPhotoImgs.size();
        return tips;
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Utils.isEmpty(mPhotoPaths) ? 0 : mPhotoPaths.size();
        }

        @Override
        public String getItem(int position) {
            // A null or empty list or an out-of-range position gives null, which getView passes on
            // to bindImage.
            return (!Utils.isEmpty(mPhotoPaths) && position < mPhotoPaths.size() && position >= 0) ? mPhotoPaths.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SinglePictureView view;
            // Reuses the recycled page view when the gallery offers one.
            if (convertView == null)
                view = new SinglePictureView(PhotoPreviewActivity.this);
            else
                view = (SinglePictureView) convertView;
            String imgUrl = getItem(position);
            // With a static view, every page binds that same view; either way, pages are sized to
            // the screen width and the gallery's current height.
            if (mImgView != null) {
                int width = AppUIUtils.getScreenWidth(PhotoPreviewActivity.this);
                int height = mGallery.getHeight();
                view.bindView(mImgView, width, height);
            } else {
                view.bindImage(imgUrl, AppUIUtils.getScreenWidth(PhotoPreviewActivity.this), mGallery.getHeight());
            }
            return view;
        }

    }

    @Override
    protected void onDestroy() {
        // The two children are hidden and the static references dropped so they aren't held after
        // the preview closes; mArticle is cleared only together with the view, while the other two
        // are always cleared.
        if (mImgView != null) {
            mImgView.findViewById(R.id.iv_full_bottom).setVisibility(View.GONE);
            mImgView.findViewById(R.id.article_source_authors).setVisibility(View.GONE);
            mImgView = null;
            mArticle = null;
        }
        mSubscribeContent=null;
        mSourceContentlist=null;
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void overrideEnterAnimation() {
        overridePendingTransition(R.anim.zoom_alpha_enter, 0);
    }


    @Override
    protected void overrideExitAnimation() {
        overridePendingTransition(0, R.anim.zoom_alpha_exit);
    }

    @Override
    public void finish() {
        // Clears the root background before finishing, so the closing transition plays over a
        // transparent window.
        findViewById(R.id.root_view).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        super.finish();
    }

    /**
     * 底部弹出 对话框
     *
     * @param style
     * @param layoutId
     */
    private void showDialog(int style, int layoutId) {
        // The dialog is built lazily and reused until finishDialog drops it, after which the next
        // call builds a new one.
        if (mBtDialog == null) {
            initBottomDialog(style);
        }
        Window dWindow = mBtDialog.getWindow();
        dWindow.setGravity(Gravity.BOTTOM);

        dWindow.setWindowAnimations(R.style.film_add);

        mBtDialog.setCanceledOnTouchOutside(true);
        mBtDialog.setCancelable(true);
        mBtDialog.show();
        // The layout is set after show, once the dialog has installed its own content, and the
        // listeners below must follow it so that findViewById finds the buttons.
        dWindow.setContentView(layoutId);


        dWindow.findViewById(R.id.dr_save_film).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT< Build.VERSION_CODES.M){
                    if (mPhotoPaths != null && mPhotoPaths.size() > 0
                            && mCurrentIndex >= 0) {
                        if(-1!=mPhotoPaths.get(mCurrentIndex-1).lastIndexOf(".gif")){
                            saveGIFImage();
                        }else{
                            saveImage();
                        }

                    }
                    // Below M the dialog closes right after the save; from M on it closes only
                    // when the permission callback runs.
                    finishDialog();
                }else{
                    PermissionUtils.requestPermission(PhotoPreviewActivity.this,PermissionUtils.CODE_READ_EXTERNAL_STORAGE, new PermissionUtils.PermissionGrant() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            switch (requestCode) {
                                case PermissionUtils.CODE_READ_EXTERNAL_STORAGE:
                                    if (mPhotoPaths != null && mPhotoPaths.size() > 0
                                            && mCurrentIndex >= 0) {
                                        if(-1!=mPhotoPaths.get(mCurrentIndex-1).lastIndexOf(".gif")){
                                            saveGIFImage();
                                        }else{
                                            saveImage();
                                        }

                                    }
                                    finishDialog();
                                    break;
                            }
                        }
                    });

                }



            }
        });


        dWindow.findViewById(R.id.dr_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDialog();
            }
        });


    }

    private void initBottomDialog(int style) {
        // The style value is passed to the AlertDialog constructor as its theme.
        mBtDialog = new AlertDialog(this, style) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Stretches the window to full width with a height that wraps its content, so the
                // bottom-anchored dialog spans the screen.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(params);

            }
        };
    }

    private void finishDialog() {
        // Needs a dialog created by showDialog; nulling the field makes the next showDialog build
        // a new one.
        mBtDialog.dismiss();
        mBtDialog = null;
    }

}
