/*
 * Lets the user browse device albums in a grid and commit a selection of up to four images into
 * Bimp. onCreate prepares the shared AlbumHelper, puts a blank ImageItem at index 0 of dataLists,
 * then flattens every bucket's images after it, either directly or after the storage permission is
 * granted. A tap on the title opens a popup listing an all-images entry followed by each bucket;
 * choosing one swaps the grid's items. The confirm button, back and a returned camera photo all go
 * through inputImg, while the finish button drops the adapter's selected paths instead. A
 * "film_recommend_capture" notification starts the camera, and onActivityResult saves the photo,
 * selects it and commits.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.adapter.ImageGridAdapter2;
import com.allevo.qiyu.utils.AlbumHelper;
import com.allevo.qiyu.utils.Bimp;
import com.allevo.qiyu.utils.ImageBucket;
import com.allevo.qiyu.utils.ImageItem;
import com.allevo.qiyu.utils.PermissionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 这个是用于进行图片浏览时的界面
 */
public class ImageGridActivity extends CommonActivity {
    /**
     * Album grid for picking up to 4 images. The chosen paths live in AlbumHelper.list and are
     * copied into Bimp.paths when the picker closes.
     */
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    /**
     * Buckets from AlbumHelper; stays null until initData runs, for example while the permission
     * request is pending, which is why showPopupWindow checks it.
     */
    private List<ImageBucket> dataList;
    GridView gridView;
    ImageGridAdapter2 adapter;// 自定义的适配器
    private AlbumHelper helper;
    TextView tv_qd;

    private View mLl_film_img_dialog, mIv_img_grid_line;
    private TextView mTv_film_img_title;
    private ListView mLv_film_img;
    /**
     * Flat list of every image across all buckets with the blank item at index 0; shared by the
     * grid adapter and the first popup row.
     */
    private List<ImageItem> dataLists = new ArrayList<ImageItem>();

    /**
     * Only what == 0 is handled. It shows the 4-image limit, the same cap inputImg applies to
     * Bimp.paths.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    CommonToast.showToast(ImageGridActivity.this, "最多选择" + 4 + "张图片", 400);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        // AlbumHelper is shared through getHelper, so its list and flags persist across screens;
        // init is called before any bucket is read.
        helper = AlbumHelper.getHelper();
        helper.init(ImageGridActivity.this);
        ImageItem imageItem = new ImageItem();
        // Added before any images, so real images always start at index 1 in both the grid and the
        // popup's first row.
        dataLists.add(imageItem);

        // Below API 23 there are no runtime permissions, so images load at once. Otherwise
        // initData runs only when CODE_READ_EXTERNAL_STORAGE is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initData();
        } else {
            PermissionUtils.requestPermission(ImageGridActivity.this, PermissionUtils.CODE_READ_EXTERNAL_STORAGE, new PermissionUtils.PermissionGrant() {
                @Override
                public void onPermissionGranted(int requestCode) {
                    switch (requestCode) {
                        case PermissionUtils.CODE_READ_EXTERNAL_STORAGE:
                            initData();
                            break;

                    }
                }
            });
        }


        initView();
        tv_qd = (TextView) findViewById(R.id.tv_qd);
        tv_qd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inputImg();
            }
        });
        // Discards rather than commits: every path in adapter.selectedPaths is removed from
        // helper.list and the screen closes without inputImg, so Bimp is left as it was.
        findViewById(R.id.tv_img_gv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    for (int i = 0; i < adapter.selectedPaths.size(); i++) {
                        AlbumHelper.getHelper().list.remove(adapter.selectedPaths.get(i));
                    }
                }
                finish();
            }
        });

        // Paired with the unregister in onDestroy, so capture notifications only reach a live
        // screen.
        NotifyManager.getInstance().registerListener(onNotifyListener);
    }

    private void initData() {

        dataList = helper.getImagesBucketList(false);
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                String bucketName = dataList.get(i).bucketName;
                // Moves the moviebaseImg bucket, where captured photos are saved, to index 0 by
                // swapping. Example: buckets [A, B, moviebaseImg] become [moviebaseImg, B, A].
                if (bucketName.equals("moviebaseImg")) {
                    ImageBucket imageBucket = dataList.get(0);
                    dataList.set(0, dataList.get(i));
                    dataList.set(i, imageBucket);
                    //为true说明是拍照后进入相册
                    if (helper.isReverse) {
                        helper.isReverse = false;
                        Collections.reverse(dataList.get(0).imageList);
                    }
                    break;
                }
            }

            // Appends images in bucket order after the blank item. Example: 3 photos in
            // moviebaseImg and 5 in B give 9 entries.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).imageList != null) {
                    for (int j = 0; j < dataList.get(i).imageList.size(); j++) {
                        dataLists.add(dataList.get(i).imageList.get(j));
                    }
                }
            }
            Log.d("a", "------img dataLists=" + dataLists.size());
        }
    }

    /**
     * 初始化view视图
     */
    private void initView() {
        mIv_img_grid_line = findViewById(R.id.iv_img_grid_line);
        mTv_film_img_title = (TextView) findViewById(R.id.tv_film_img_title);
        mTv_film_img_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showPopupWindow(mIv_img_grid_line);

            }
        });
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // helper.list is handed to the adapter, the same list inputImg later copies into
        // Bimp.paths.
        adapter = new ImageGridAdapter2(ImageGridActivity.this, dataLists, mHandler, helper.list);
        gridView.setAdapter(adapter);
        adapter.setSelectListener(new ImageGridAdapter2.SelectListener() {
            @Override
            public void onListen(int count) {
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A grid tap only redraws the cells.
                adapter.notifyDataSetChanged();
            }

        });

    }

    /**
     * Commits the selection. Bimp is reset, then at most the first 4 paths of helper.list are
     * copied into Bimp.paths. For example, 6 selected paths leave the first 4 in Bimp.paths.
     */
    private void inputImg() {
        // When act_bool is set, FilmRecommendImgActivity is opened and the flag cleared; the copy
        // below still runs, because finish() only ends the activity after this method returns.
        if (Bimp.act_bool) {
            Intent intent = new Intent(ImageGridActivity.this, FilmRecommendImgActivity.class);
            startActivity(intent);
            ImageGridActivity.this.finish();
            Bimp.act_bool = false;
        }
        // Held on Bimp.class, so other code locking the same class sees the clear and refill as
        // one step.
        synchronized (Bimp.class) {
            Bimp.bmp.clear();
            Bimp.max = 0;
            Bimp.paths.clear();
            for (int i = 0; i < AlbumHelper.getHelper().list.size(); i++) {
                // The loop visits every path but adds only while fewer than 4 are stored, so later
                // paths are dropped.
                if (Bimp.paths.size() < 4) {
                    Bimp.paths.add(AlbumHelper.getHelper().list.get(i));
                }
            }
        }

        ImageGridActivity.this.finish();
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // requestCode is not inspected; any RESULT_OK result is handled as a camera capture.
        if (hasSdcard()) {
            // The picture comes from the camera's "data" extra, the small bitmap returned when no
            // output file is given.
            if (resultCode == RESULT_OK) {
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    return;
                }
                String file = "";
                DateFormat formatter = new DateFormat();
                // This name only feeds the toast; the saved file is named from
                // System.currentTimeMillis().
                file = formatter.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                Toast.makeText(this, file, Toast.LENGTH_LONG).show();
                Bitmap bmp = (Bitmap) data.getExtras().get("data");
                String imgName = System.currentTimeMillis() + ".jpg";
                File img = new File(Environment.getExternalStorageDirectory().getPath() + "/moviebaseImg");
                // The folder is created before the stream opens; if the file can't be opened, the
                // method returns after the finally block without changing the selection.
                img.mkdirs();
                String filename = Environment.getExternalStorageDirectory() + "/moviebaseImg/" + imgName;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(filename);
                    // JPEG at quality 100.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                File photoFile = new File(filename);
                Uri uri = Uri.fromFile(photoFile);
                // The media scanner broadcast registers the new file with MediaStore, so it can
                // appear when buckets are read again.
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                // The photo is appended to both helper.list and selectedPaths, so it counts as
                // selected. Because inputImg keeps only the first 4 paths, a photo taken with 4
                // already chosen does not reach Bimp.paths.
                helper.list.add(filename);
                adapter.selectedPaths.add(filename);
                adapter.notifyDataSetChanged();
                // Read before inputImg, which clears act_bool after starting
                // FilmRecommendImgActivity; the saved value stops a second start below.
                boolean recommendStarted = Bimp.act_bool;
                inputImg();
                helper.hasBuildImagesBucketList = false;
                // Makes the next initData reverse the moviebaseImg bucket's image list.
                helper.isReverse = true;
                if (!recommendStarted) {
                    Intent intent = new Intent(ImageGridActivity.this, FilmRecommendImgActivity.class);
                    startActivity(intent);
                }
                ImageGridActivity.this.finish();
            }
        } else {
            CommonToast.showToastShort("未找到存储卡，无法存储照片！");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //判断sd卡是否存在
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // True only when external storage is mounted read-write.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Caches a popup row's views in the row's tag, so recycled rows skip findViewById.
     */
    class Holder {
        ImageView img;
        TextView tv_name;
        TextView tv_num;
    }


    private class FilmImgDialogAdapter extends BaseAdapter {
        private List<ImageBucket> dataList_dialog;

        public FilmImgDialogAdapter(List<ImageBucket> dataList_dialog) {
            this.dataList_dialog = dataList_dialog;
        }

        @Override
        public int getCount() {
            return dataList_dialog.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList_dialog.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(ImageGridActivity.this, R.layout.item_film_img_dialog, null);
                holder.img = (ImageView) convertView.findViewById(R.id.iv_film_img_dialog);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_film_img_dialog_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_film_img_dialog_num);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            ImageBucket item = dataList_dialog.get(position);
            String thumbnailPath;
            String imagePath;

            holder.tv_name.setText(item.bucketName);
            holder.tv_num.setText(item.count + "");
            // Row 0 is the all-images entry over dataLists, whose index 0 is the blank item, so
            // its thumbnail comes from index 1 and needs at least 2 entries; other rows use their
            // first image. Example: an all-images list holding only the blank item shows no
            // picture.
            if ((item.imageList != null) && (item.imageList.size() > (position == 0 ? 1 : 0))) {
                if (position == 0) {
                    thumbnailPath = item.imageList.get(1).thumbnailPath;
                    imagePath = item.imageList.get(1).imagePath;
                } else {
                    thumbnailPath = item.imageList.get(0).thumbnailPath;
                    imagePath = item.imageList.get(0).imagePath;
                }

                // The callback applies a bitmap only when its first extra param equals this tag,
                // so a recycled row doesn't show a bitmap meant for an earlier row.
                holder.img.setTag(imagePath);
                cache.displayBmp(holder.img, thumbnailPath, imagePath, callback);
            } else {
                holder.img.setImageBitmap(null);
            }

            return convertView;
        }

        /**
         * One cache per adapter; a new adapter, and so a new cache, is made each time the popup
         * opens.
         */
        BitmapCache cache = new BitmapCache();
        BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap,
                                  Object... params) {
                if (imageView != null && bitmap != null) {
                    String url = (String) params[0];
                    if (url != null && url.equals((String) imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        Log.e("", "callback, bmp not match");
                    }
                } else {
                    Log.e("", "callback, bmp null");
                }
            }
        };
    }

    private void showPopupWindow(View v) {
        //set布局资源
        View contentView = LayoutInflater.from(this).inflate(R.layout.film_img_dialog, null);
        mLl_film_img_dialog = contentView.findViewById(R.id.ll_film_img_dialog);
        mLv_film_img = (ListView) contentView.findViewById(R.id.lv_film_img);

        // Row 0 is a made-up bucket over dataLists, and its count includes the blank item; rows
        // after it follow dataList, so row n maps to dataList.get(n - 1).
        List<ImageBucket> dataList_dialog = new ArrayList<ImageBucket>();
        ImageBucket ib = new ImageBucket();
        ib.bucketName = "相机胶卷";
        ib.imageList = dataLists;
        ib.count = dataLists.size();
        dataList_dialog.add(ib);
        if (dataList != null) {
            dataList_dialog.addAll(dataList);
        }
        mLv_film_img.setAdapter(new FilmImgDialogAdapter(dataList_dialog));
        // Focusable (last argument) so the popup takes key events such as back while shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.top_film_add);
        // Returning false leaves the touch to the popup, so outside taps can still dismiss it.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popupwin", "onTouch : ");
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // A background drawable is set because PopupWindow on older platforms dismisses on outside
        // touch only when it has one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.qiyi_img_bg)));
        popupWindow.showAsDropDown(v);

//点击外部消失
        mLl_film_img_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        });
        mLv_film_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 restores the full list; other rows build a new list with a blank item
                // first, keeping images from index 1 as in dataLists. Example: row 2 shows
                // dataList.get(1).
                if (position == 0) {
                    adapter.setImageItems(dataLists);
                } else {
                    // This local list shadows the field, so the full list in the field is left
                    // unchanged.
                    List<ImageItem> dataLists = new ArrayList<ImageItem>();
                    ImageItem imageItem = new ImageItem();
                    dataLists.add(imageItem);
                    dataLists.addAll(dataList.get(position - 1).imageList);
                    adapter.setImageItems(dataLists);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back commits the selection into Bimp, unlike the finish button, which discards it.
        inputImg();
        super.onBackPressed();
    }

    NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object data, String key) {
            // Acts only on this key and only with mounted storage; request code 0 brings the photo
            // back through onActivityResult.
            if (key.equals("film_recommend_capture") && hasSdcard()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent1, 0);//采用ForResult打开
                } else {
                    // From API 23 the camera permission is requested first, and the capture starts
                    // only in the grant callback.
                    PermissionUtils.requestPermission(ImageGridActivity.this, PermissionUtils.CODE_CAMERA, new PermissionUtils.PermissionGrant() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            switch (requestCode) {
                                case PermissionUtils.CODE_CAMERA:
                                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    startActivityForResult(intent1, 0);//采用ForResult打开
                                    break;
                            }
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onCreate, so NotifyManager holds no reference to the
        // closed screen.
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
    }
}
