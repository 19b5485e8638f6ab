/*
 * Shows the device's photos in a grid for picking, lets the user switch albums through a popup
 * list, and can take a new picture with the camera. onCreate loads the albums into dataLists,
 * after read permission on API 23 and later, with a blank ImageItem kept first. The grid adapter
 * receives AlbumHelper.getHelper().list, a selection list shared with other screens. inputImg
 * copies that list into MineBimp.paths, keeping the count plus FixMineHomeActivity.NetWorkSize
 * below 8, and runs on confirm, on back and after a capture. A "fix_home_capture" notification
 * opens the camera, and onActivityResult saves the photo, adds it to the selection and reopens
 * FixMineHomeActivity.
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
import android.os.Message;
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
import com.allevo.qiyu.ui.adapter.ImageGridAdapter;
import com.allevo.qiyu.utils.AlbumHelper;
import com.allevo.qiyu.utils.ImageBucket;
import com.allevo.qiyu.utils.ImageItem;
import com.allevo.qiyu.utils.MineBimp;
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

public class FixMineHomeGridActivity extends CommonActivity {
	/**
	 * Albums from the helper, with the "moviebaseImg" album swapped to index 0; stays null until
	 * initData runs, so readers check it, and the popup reads it at position-1.
	 */
	private List<ImageBucket> dataList;
	GridView gridView;
	ImageGridAdapter adapter;
	private AlbumHelper helper;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	private View mIv_img_grid_line;//@左右两边箭头
	private TextView mTv_film_img_title;//@相册选择
	private ListView mLv_film_img;
	private View mLl_film_img_dialog;

	/**
	 * Every image of every album in one list; index 0 is always an empty ImageItem placeholder,
	 * and the popup's first row shows this whole list.
	 */
	private List<ImageItem> dataLists = new ArrayList<ImageItem>();

	/**
	 * Passed to the grid adapter; a message with what 0 shows the eight-picture limit toast.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					CommonToast.showToast(FixMineHomeGridActivity.this, "最多选择8张图片", 400);
					break;
			}
		}

		;
	};

	TextView tv_qd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		helper = AlbumHelper.getHelper();
		helper.init(FixMineHomeGridActivity.this);

		// Added before initData so the placeholder stays at index 0, ahead of the images appended
		// later.
		dataLists.add(new ImageItem());
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			initData();
		}else {
			// CODE_READ_EXTERNAL_STORAGE must match the check in the callback. Until permission is granted,
			// dataLists holds only the placeholder.
			PermissionUtils.requestPermission(this, PermissionUtils.CODE_READ_EXTERNAL_STORAGE, new PermissionUtils.PermissionGrant() {
				@Override
				public void onPermissionGranted(int requestCode) {
					if(requestCode==PermissionUtils.CODE_READ_EXTERNAL_STORAGE){
						initData();
					}
				}
			});
		}
		initView();

		// 确定按钮
		tv_qd = (TextView) findViewById(R.id.tv_qd);
		tv_qd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputImg();
			}
		});

		findViewById(R.id.tv_img_gv_finish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// @gridview 选择后的照片全取消
				if (adapter != null) {
					// Takes this screen's picks back out of the shared list, so cancelling leaves
					// the selection without them.
					for(int a=0; a<adapter.selectedPaths.size(); a++){
						AlbumHelper.getHelper().list.remove(adapter.selectedPaths.get(a));
					}
				}
				FixMineHomeGridActivity.this.finish();
			}
		});
		// Paired with the unregister call in onDestroy.
		NotifyManager.getInstance().registerListener(onNotifyListener);
	}

	/**
	 * @Description 数据填充
	 */
	private void initData() {
		dataList = helper.getImagesBucketList(false);
		// @将moviebaseImg相册放到第一位
		if(dataList != null && dataList.size()>0){
			// Moves only the first album named "moviebaseImg" to the front by swapping, e.g. a
			// match at index 3 trades places with the album at index 0.
			for(int i=0; i<dataList.size(); i++){
				if(dataList.get(i).bucketName.equals("moviebaseImg")){
					ImageBucket ib = dataList.get(0);
					dataList.set(0,dataList.get(i));
					dataList.set(i,ib);
					// isReverse is set after a capture, so the first load after it reverses that
					// album's images once and then clears the flag.
					if(helper.isReverse){
						helper.isReverse = false;
						Collections.reverse(dataList.get(0).imageList);
					}
					break;
				}
			}
			// Buckets with a null imageList are skipped; e.g. albums of 3 and 5 images give
			// dataLists a size of 9, counting the placeholder.
			for(int a=0; a<dataList.size(); a++){
				if(dataList.get(a).imageList != null){
					for(int b=0; b<dataList.get(a).imageList.size(); b++){
						dataLists.add(dataList.get(a).imageList.get(b));
					}
				}
			}
			Log.d("a","------img dataLists="+dataLists.size());
		}
	}

	private void initView() {
		//@左右两边的箭头
		mIv_img_grid_line = findViewById(R.id.iv_img_grid_line);
		//@相册选择
		mTv_film_img_title = (TextView) findViewById(R.id.tv_film_img_title);
		mTv_film_img_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(mIv_img_grid_line);
			}
		});

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The adapter holds this same dataLists instance and the shared selection list, not copies
		// made here.
		adapter = new ImageGridAdapter(FixMineHomeGridActivity.this, dataLists, mHandler, AlbumHelper.getHelper().list);
		gridView.setAdapter(adapter);
		adapter.setSelectListener(new ImageGridAdapter.OnSelectCountListener() {
			@Override
			public void onListen(int count) {
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only refreshes the grid so cells redraw their selection state.
					adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * @Description 图片传递，全局变量集合重现传值。
	 */
	private void inputImg() {
		// When act_bool is set, this starts FixMineHomeActivity (singleTask: the editor that opened
		// this screen comes back) and clears the flag. The selection is still rebuilt into
		// MineBimp.paths below.
		if (MineBimp.act_bool) {
			Intent intent = new Intent(FixMineHomeGridActivity.this, FixMineHomeActivity.class);
			startActivity(intent);
			finish();
			MineBimp.act_bool = false;
		}
		// The lock on MineBimp.class keeps the clear and refill of the static fields together.
		// Example: NetWorkSize 3 and 7 shared paths give 5 entries, because adding stops once size
		// plus 3 reaches 8; later paths are dropped.
		synchronized (MineBimp.class) {
			MineBimp.bmp.clear();
			MineBimp.max = 0;
			MineBimp.paths.clear();
			for (int i = 0; i < AlbumHelper.getHelper().list.size(); i++) {
				if (MineBimp.paths.size()+FixMineHomeActivity.NetWorkSize < 8) {
					MineBimp.paths.add(AlbumHelper.getHelper().list.get(i));
				}
			}
		}
		Log.v("kaka", "*******inputImg********MineBimp.drr********"+ MineBimp.paths.size());
		finish();

	}

	/**
	 * @Description 打开相机回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent
			data) {
		if (hasSdcard()) {
			// A cancelled capture leaves the selection as it was.
			if (resultCode == RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))
					return;
				DateFormat df = new DateFormat();
				Toast.makeText(FixMineHomeGridActivity.this, df.format(
						"yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
						+ ".jpg", Toast.LENGTH_LONG).show();
				// Without EXTRA_OUTPUT on the capture intent, the camera returns only a small
				// bitmap in the "data" extra, and that is what gets saved.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				String name = System.currentTimeMillis() + ".jpg";

				// 指定照片生成位置、照片实体生成、图片存录生成、刷新系统相册
				File filed = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/moviebaseImg");
				// Creates the "moviebaseImg" folder, the same album initData moves to the front.
				filed.mkdirs();
				String picturePath = Environment.getExternalStorageDirectory() + "/moviebaseImg/" + name;

				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(picturePath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.flush();
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				Uri uri = Uri.fromFile(new File(picturePath));
				// Asks the media scanner to index the file so it shows up in the album lists.
				FixMineHomeGridActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				// Adds the path both to the shared list and to the adapter's selection, so
				// inputImg copies it into MineBimp.paths.
				helper.list.add(picturePath);
				adapter.selectedPaths.add(picturePath);

				adapter.notifyDataSetChanged();

				// Runs after the add so the new photo is included.
				inputImg();

				helper.hasBuildImagesBucketList = false;
				// Makes the next initData reverse the "moviebaseImg" album.
				helper.isReverse=true;
				startActivity(new Intent(this, FixMineHomeActivity.class));
				this.finish();
			}
		} else {
			CommonToast.showToastShort("未找到存储卡，无法存储照片！");
		}
		// Reached on every branch, including a cancelled capture.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @return boolean
	 * @Description 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	public void onBackPressed() {
		// Back keeps the current selection, the same as the confirm button.
		inputImg();
		super.onBackPressed();
	}

	//@相册选择
	class Holder {
		ImageView img;
		TextView tv_name;
		TextView tv_num;
	}


	/**
	 * The list shown starts with a made-up "相机胶卷" entry over dataLists, followed by the real
	 * albums, so row n above 0 is album n-1.
	 */
	private void showPopupWindow(View parent) {
		View view = LayoutInflater.from(this).inflate(R.layout.film_img_dialog, null);
		mLl_film_img_dialog = view.findViewById(R.id.ll_film_img_dialog);
		mLv_film_img = (ListView)view. findViewById(R.id.lv_film_img);
		List<ImageBucket> dataList1 = new ArrayList<ImageBucket>();
		ImageBucket dataListQY = new ImageBucket();
		dataListQY.bucketName = "相机胶卷";
		dataListQY.imageList =  dataLists;
		// Uses dataLists.size(), which includes the placeholder item.
		dataListQY.count = dataLists.size();
		dataList1.add(dataListQY);
		if (dataList != null) {
			dataList1.addAll(dataList);
		}
		mLv_film_img.setAdapter(new FilmImgDialogAdapter(dataList1));

		// Focusable, and with the background set below, so a touch outside the window dismisses
		// it.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,  true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.top_film_add);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("PopupTouch", "onTouch : ");
				// Returning false lets each touch go on to normal handling.
				return false;
			}
		});

		// 设置background
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.qiyi_img_bg)));

		popupWindow.showAsDropDown(parent);

		mLl_film_img_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != popupWindow){
					popupWindow.dismiss();
				}
			}
		});
		mLv_film_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 shows the flattened list; other rows map to dataList at position-1 because
				// of the made-up first entry.
				if(position==0){
					adapter.setImageItems(dataLists);
				}else{
					List<ImageItem> albumImages = new ArrayList<ImageItem>();
					// A blank first item keeps the grid's layout the same as dataLists, where
					// index 0 is the placeholder.
					albumImages.add(new ImageItem());//@归零position位置多余
					albumImages.addAll(dataList.get(position-1).imageList);
					adapter.setImageItems(albumImages);
				}
				if(null != popupWindow){
					popupWindow.dismiss();
				}
			}
		});
	}

	private class FilmImgDialogAdapter extends BaseAdapter {
		BitmapCache cache;
		/**
		 * Sets the bitmap only when the view's tag still equals the loaded path, since a recycled
		 * row may meanwhile show another album.
		 */
		BitmapCache.ImageCallback callback =new BitmapCache.ImageCallback() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap,
								  Object... params) {
				if (imageView != null&&bitmap!=null) {
					String url=(String) params[0];

					if(url!=null&&url.equals((String)imageView.getTag())){
						imageView.setImageBitmap(bitmap);
					}else{
						Log.e("", "callback, bmp not match");
					}

				}else{
					Log.e("", "callback, bmp null");
				}
			}
		};
		public FilmImgDialogAdapter(List<ImageBucket> dataList_dialog) {
			cache = new BitmapCache();
			this.dataList_dialog = dataList_dialog;
		}
		private List<ImageBucket> dataList_dialog;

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
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder ;
			if(view ==null){
				holder = new Holder();
				view = View.inflate(FixMineHomeGridActivity.this,R.layout.item_film_img_dialog, null);
				holder.img = (ImageView)view.findViewById(R.id.iv_film_img_dialog);
				holder.tv_name = (TextView)view.findViewById(R.id.tv_film_img_dialog_name);
				holder.tv_num = (TextView)view.findViewById(R.id.tv_film_img_dialog_num);
				view.setTag(holder);
			}else{
				holder = (Holder)view.getTag();
			}

			ImageBucket dataList_item = dataList_dialog.get(position);
			holder.tv_name.setText(dataList_item.bucketName);
			holder.tv_num.setText(""+dataList_item.count);
			// 第一项的首个元素是占位项，需至少再有一张图片
			if(dataList_item.imageList!=null&&dataList_item.imageList.size()>(position==0?1:0)){
				String thumb,source_path;
				if(position==0){
					thumb=dataList_item.imageList.get(1).thumbnailPath;
					source_path=dataList_item.imageList.get(1).imagePath;
				}else{
					thumb=dataList_item.imageList.get(0).thumbnailPath;
					source_path=dataList_item.imageList.get(0).imagePath;
				}

				holder.img.setTag(source_path);
				cache.displayBmp(holder.img, thumb, source_path, callback);

			}else{
				// Clears the thumbnail so a recycled row shows no picture from a previous album.
				holder.img.setImageBitmap(null);
			}
			return view;
		}
	}


	NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
		@Override
		public void onNotify(Object value, String key) {
			// Starts the camera with request code 0; onActivityResult handles the result without
			// checking the code.
			if(key.equals("fix_home_capture")){
				if(hasSdcard()) {
					if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
						startActivityForResult(getImageByCamera, 0);
					}else {
						// CODE_CAMERA must match the check in the callback.
						PermissionUtils.requestPermission(FixMineHomeGridActivity.this, PermissionUtils.CODE_CAMERA, new PermissionUtils.PermissionGrant() {
							@Override
							public void onPermissionGranted(int requestCode) {
								if(requestCode==PermissionUtils.CODE_CAMERA){
                                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                                    startActivityForResult(getImageByCamera, 0);
                                }

							}
						});
					}

				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops notifications to this finished screen.
		NotifyManager.getInstance().unRegisterListener(onNotifyListener);
	}
}
