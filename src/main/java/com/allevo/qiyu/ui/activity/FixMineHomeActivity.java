/*
 * Lets the signed-in user edit their profile: photos, nickname, sex, birthday, signature, interest
 * labels and favourite movies. onCreate fills the fields from LoginManager's owner info and starts
 * two model loads, whose results arrive in onLoadFinish. The photo grid shows remote URLs copied
 * from MineHomeActivity.picUrl, then bitmaps decoded by a background thread from the static
 * MineBimp.paths, then an add cell; MineBimp state is shared with other screens and guarded by the
 * MineBimp class lock. Edits come back through onActivityResult, popups or NotifyManager
 * notifications, and Save hands everything to PhotoUploader.fixUserInfo, whose outcome is handled
 * by the notification listener.
 */
package com.allevo.qiyu.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.picker.DatePicker;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.network.NetworkHelper;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.AppUIUtils;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.PhotoUploader;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.entity.login.User;
import com.allevo.qiyu.ui.model.FavoriteMovieModel;
import com.allevo.qiyu.ui.model.InterestModel;
import com.allevo.qiyu.ui.model.entity.FavoriteDetailData;
import com.allevo.qiyu.ui.model.entity.InterestDetailData;
import com.allevo.qiyu.utils.AlbumHelper;
import com.allevo.qiyu.utils.FileDimUtils;
import com.allevo.qiyu.utils.ImageBucket;
import com.allevo.qiyu.utils.MineBimp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FixMineHomeActivity extends SlideActivity implements View.OnClickListener ,BaseModel.IModelListener{

	private TextView mReturn,mSave; 
	private Button m_bt_NickName,m_bt_Sex,m_bt_Birthday,m_bt_Sign,m_bt_Interests,m_bt_Movie;
	private TextView mNickName,mSign,mSex,mBirthday,mInterest,mMovieList;//用户当前所填资料
	
	private PopupWindow popupWindow;

	private GridView noScrollgridview;
	private GridAdapter adapter;
	private AlbumHelper helper;
	private List<ImageBucket> dataList;
	/**
	 * Set to the remote-photo count each time the add cell opens the picker screen; it is public
	 * and static so other code can read it without a reference to this activity.
	 */
	public static int NetWorkSize=0;
	private Bitmap bimap;
	
	private User owenInfo;
	private String sign;
	private String birthday;
	private String sex;
	private String nickName;
	
	private int mYear; 		// 当前年
	private int mMonth; 	// 当前月
	private int mDay;		// 当前日
	private Calendar cal;  //日历
	private int selectYear,selectMonth,selectDay;

	/**
	 * Remote photo URLs shown first in the grid; delete taps shrink it, and the remaining list is
	 * what Save sends to fixUserInfo.
	 */
	private List<String> network_url = new ArrayList<String>();
	private List<String> interest_selectdata = new ArrayList<String>();
	
	public static final String FIX_URL = "fix_url";
	public static final String FIX_INTEREST = "fix_interest";
	public static final String INTEREST_SELECT = "interest_select";
	
	private int req_code = 1001; //个性签名
	private int nike_code = 1002;//用户昵称
	
	private InterestModel mModel_Interest;
	private FavoriteMovieModel mModel_Movie;
	
	/**
	 * Current interest selection, refreshed by onLoadFinish and by the interest notification, and
	 * handed to the interest screen as a parcelable extra.
	 */
	public ArrayList<InterestDetailData.FavoriteLabelListEntity> selectedDatas_interest_intent=new ArrayList<InterestDetailData.FavoriteLabelListEntity>();
	public ArrayList<FavoriteDetailData.FavoriteMovieListEntity> selectedDatas_movie_intent=new ArrayList<FavoriteDetailData.FavoriteMovieListEntity>();
	
	/**
	 * Comma-joined selected ids such as "4,9"; null until a load or a notification sets them, and
	 * passed unchanged to fixUserInfo.
	 */
	public String idInterestString;
	public String idMovieString;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		// Both models register this activity as their listener, so results can arrive in either
		// order; onLoadFinish tells them apart with instanceof.
		setNetWorkInterest();
		setNetWorkLoveMovie();
	}
	
	/**
	 * 获取喜爱的电影
	 */
	private void setNetWorkLoveMovie() {
		mModel_Movie = new FavoriteMovieModel(LoginManager.getInstance().getUserId());
		mModel_Movie.register(this);
		mModel_Movie.loadFavoriteMovie();
	}
	/**
	 * 获取用户兴趣
	 */
	private void setNetWorkInterest() {
		 mModel_Interest = new InterestModel(LoginManager.getInstance().getUserId());
		 mModel_Interest.register(this);
		 mModel_Interest.loadInterest();
	}
	private void initData() {
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.iv_mine_addimg);
		
		
	}
	
	private void initView() {
		setContentView(R.layout.fix_mine_home);
		helper = AlbumHelper.getHelper();
        helper.init(FixMineHomeActivity.this);
        PhotoUploader.getInstance(FixMineHomeActivity.this).loadPhotos();
        // Registered here and unregistered in onDestroy; the save result, interest choices and
        // movie choices all come back through this listener.
        NotifyManager.getInstance().registerListener(onNotifyListener);
		
		// paths is cleared before helper.list is refilled from it, so helper.list always ends up
		// empty here; the grid starts with only the remote URLs.
		MineBimp.paths.clear();
		network_url.clear();
		network_url.addAll(MineHomeActivity.picUrl);
		AlbumHelper.getHelper().list.clear(); 
		AlbumHelper.getHelper().list.addAll(MineBimp.paths);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// Starts the decoding thread; with paths just cleared, it normally posts one refresh and
		// stops.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {   // 点击最后一格（添加图片）时进入选图
				// The add cell is always the last one: with 3 URLs and 2 local bitmaps it sits at
				// position 5, and taps on picture cells do nothing here.
				if (position == network_url.size()+ MineBimp.bmp.size()) {
					NetWorkSize=network_url.size();
					Intent intent = new Intent(FixMineHomeActivity.this,
							FixMineHomeGridActivity.class);
					startActivity(intent);
				}
			}
		});

		mReturn = (TextView)this.findViewById(R.id.iv_fix_home_return);
		mSave = (TextView)this.findViewById(R.id.tv_fix_home_save);
		
		mNickName = (TextView)this.findViewById(R.id.tv_mine_fix_nickname_text);
		mSex = (TextView)this.findViewById(R.id.tv_mine_fix_sex_text);
		mSign = (TextView)this.findViewById(R.id.tv_mine_fix_sign_text);
		mBirthday = (TextView)this.findViewById(R.id.tv_mine_fix_birthday_text);
		mInterest = (TextView)this.findViewById(R.id.tv_mine_fix_interests_text);
		mMovieList = (TextView)this.findViewById(R.id.tv_mine_fix_movie_label_text);
		
		m_bt_NickName = (Button)this.findViewById(R.id.tv_mine_fix_nickname);
		m_bt_Sex = (Button)this.findViewById(R.id.tv_mine_fix_sex);
		m_bt_Birthday = (Button)this.findViewById(R.id.tv_mine_fix_birthday);
		m_bt_Sign = (Button)this.findViewById(R.id.tv_mine_fix_sign);
		m_bt_Interests = (Button)this.findViewById(R.id.tv_mine_fix_interests);
		m_bt_Movie = (Button)this.findViewById(R.id.tv_mine_fix_movie_label);
		
		
		
		mReturn.setOnClickListener(this);
		mSave.setOnClickListener(this);
		
		m_bt_NickName.setOnClickListener(this);
		m_bt_Sex.setOnClickListener(this);
		m_bt_Birthday.setOnClickListener(this);
		m_bt_Sign.setOnClickListener(this);
		m_bt_Interests.setOnClickListener(this);
		m_bt_Movie.setOnClickListener(this);
		
		owenInfo = LoginManager.getInstance().getOwnerInfo();
		if (owenInfo != null) {
			
			if (owenInfo.getNickname() != null) {
				nickName = owenInfo.getNickname();
				// Long nicknames are cut for display: a 12-character name shows its first 10
				// characters followed by "...".
				if (nickName.length() > 10) {
					mNickName.setText(nickName.substring(0, 10) + "...");
				} else {
					mNickName.setText(nickName);
				}

			}
			if (owenInfo.getNickname() == null) {
				mNickName.setText(owenInfo.getNickname());
			}
			sex = owenInfo.getSex();
			if (!TextUtils.isEmpty(sex)) {
				// "0" shows as 男 and any other non-empty value as 女; Save maps the label back, 女
				// to "1" and anything else to "0".
				if(sex.equals("0")){
					mSex.setText("男");
				}else {
					mSex.setText("女");
				}
				
			}
			sign = owenInfo.getSignature();
			if (!TextUtils.isEmpty(sign)) {
				mSign.setText(sign);
			}
			birthday = owenInfo.getBirthday();
			if (!TextUtils.isEmpty(birthday)) {
				mBirthday.setText(birthday);
				// The birthday is expected as "year.month.day", e.g. "1992.3.14" gives 1992, 3,
				// 14. A bad number or a missing part is swallowed by the catch and leaves the
				// later fields at their old values, which start at 0.
				String[] birthdays = birthday.split("\\.");
				try {
				selectYear = Integer.parseInt(birthdays[0]);
				selectMonth = Integer.parseInt(birthdays[1]);
				selectDay = Integer.parseInt(birthdays[2]);
				} catch (Exception e) {
				}
				
			} else {
				// Without a stored birthday the picker opens on 1990-05-05; if owner info is null,
				// all three stay 0.
				selectYear = 1990;
				selectMonth = 5;
				selectDay = 5;
			}
		}
		
		
	}

	
	@Override
	protected void onRestart() {
		// Re-runs the loader so any paths at or past MineBimp.max, for example ones queued while
		// another screen was in front, are decoded and shown.
		adapter.update();
		super.onRestart();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fix_home_return:
			showCustomDialog();
			break;
		case R.id.tv_fix_home_save:
			if (NetworkHelper.isNetworkAvailable()) {
				// Save stays disabled until the listener gets fix_userinfo_success or
				// fix_userinfo_error, which blocks a second submit while one is pending.
				mSave.setClickable(false);
				DialogUtils.showWait(FixMineHomeActivity.this, true, "正在保存资料，请稍后...");
				// The uploader gets a copy, so later changes to MineBimp.paths do not change the
				// list it was given.
				List<String> drr_List = new ArrayList<String>();
				drr_List.addAll(MineBimp.paths);
				String sexString = "";
				if (mSex.getText().toString().equals("女")) {
					sexString = "1";
				} else {
					sexString = "0";
				}
				// The birthday is sent as the label text, in the same dot format the picker
				// writes.
				String birthday = mBirthday.getText().toString();
				PhotoUploader.getInstance(FixMineHomeActivity.this).fixUserInfo(network_url, drr_List,sexString,
				        birthday,idInterestString,idMovieString);
			} else {
				CommonToast.showToastShort("网络不给力，请稍后重试");
			}
			break;
		case R.id.tv_mine_fix_nickname:
			Intent intentNickName = new Intent(FixMineHomeActivity.this,UserSign.class);
			// The nickname screen gets LoginManager's nickname rather than the label text; "type"
			// picks the mode of the shared UserSign screen, "0" for nickname and "1" for
			// signature.
			intentNickName.putExtra("nike", LoginManager.getInstance().getNickName());
			intentNickName.putExtra("type", "0");
			FixMineHomeActivity.this.startActivityForResult(intentNickName, nike_code);
			break;
		case R.id.tv_mine_fix_sex:
			//初始化 PopupWindow
	        View popupView = getLayoutInflater().inflate(R.layout.pop_fix_sex, null, false);
	        //设置 PopupWindow 宽度和高度大小
	        getPopupWindow(popupView,162);
	        View tv_boy_text = popupView.findViewById(R.id.tv_boy);
	        View tv_girl_text = popupView.findViewById(R.id.tv_girl);
	        View iv_cancel = popupView.findViewById(R.id.iv_cancel);
	        tv_boy_text.setOnClickListener(this);
	        tv_girl_text.setOnClickListener(this);
	        iv_cancel.setOnClickListener(this);
	        // The window is dimmed to half opacity, and both the dismiss listener and
	        // dismissPopWindow set it back to 1.
	        backgroundAlpha(.5f);//透明度
	        // findViewById on the clicked button matches the button's own id, so the popup is
	        // anchored on v itself.
	        popupWindow.showAtLocation((View) v.findViewById(R.id.tv_mine_fix_sex), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_mine_fix_birthday:
			// getDate must run first, because the picker's range end is taken from mYear, mMonth
			// and mDay.
			getDate(); 
			onYearMonthDayPicker();
			break;
		case R.id.tv_mine_fix_sign:
			Intent intentSign = new Intent(FixMineHomeActivity.this,UserSign.class);
			intentSign.putExtra("sign",mSign.getText().toString());
			intentSign.putExtra("type", "1");
			FixMineHomeActivity.this.startActivityForResult(intentSign, req_code);
			break;
		case R.id.tv_mine_fix_interests:
			Intent intentInterest = new Intent(FixMineHomeActivity.this,FixMineHomeInterestActivity.class);
			Bundle bundle=new Bundle();
			// The interest screen is started without a result code; its choice comes back as the
			// fix_home_interest_select notification.
			bundle.putParcelableArrayList("interest_fix", selectedDatas_interest_intent);
			intentInterest.putExtras(bundle);
			startActivity(intentInterest);
			break;
		case R.id.tv_mine_fix_movie_label:
			Intent intentMovie = new Intent(FixMineHomeActivity.this,FixMineHomeFavoriteActivity.class);
			Bundle bundleMovie=new Bundle();
			bundleMovie.putParcelableArrayList("movielist_fix", selectedDatas_movie_intent);
			intentMovie.putExtras(bundleMovie);
			startActivity(intentMovie);
			break;
		case R.id.tv_boy: // 性别：男
			mSex.setText("男");
			dismissPopWindow();
			break;
		case R.id.tv_girl: // 性别：女
			mSex.setText("女");
			dismissPopWindow();
			break;
		case R.id.iv_cancel: // 退出图标按钮
			dismissPopWindow();
			break;
		default:
			break;
		}
	}
	
	
	// 获取日期
	private void getDate() {
		cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR); // 获取当前年份
		// Calendar.MONTH is zero-based, so adding 1 gives the 1–12 months that the picker range
		// uses.
		mMonth = cal.get(Calendar.MONTH) + 1;// 获取当前月份
		mDay = cal.get(Calendar.DAY_OF_MONTH);// 获取当日期
	}
	
	/**
	 * 
	 * 自定义时间选择器弹出控件
	 */
	public void onYearMonthDayPicker() {
		final DatePicker picker = new DatePicker(this);
		picker.setCanceledOnTouchOutside(true);
		picker.setAnimationStyle(R.style.AnimationFade);
		picker.setUseWeight(true);
		picker.setTopPadding(ConvertUtils.toPx(this, 10.0F));//设置外层文本的大小
		picker.setRangeEnd(mYear, mMonth, mDay);
		// Pickable dates run from 1950-01-01 up to today.
		picker.setRangeStart(1950, 1, 1);//起始时间
		//用户进入后会是上一次设定的日期
		picker.setSelectedItem(selectYear, selectMonth, selectDay);
		picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				Log.d("kaka", year+"."+month+"."+day);
				// The label uses the same year.month.day format that initView splits and that Save
				// sends; selectYear, selectMonth and selectDay are not changed here.
				mBirthday.setText(year+"."+month+"."+day);
			}
		});
		picker.setOnWheelListener(new DatePicker.OnWheelListener() {
			@Override
			public void onYearWheeled(int index, String year) {
				// While a wheel turns, the title shows the tentative date with dashes, mixing the
				// wheeled value with the other two current selections.
				picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
			}
			@Override
			public void onMonthWheeled(int index, String month) {
				picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
			}
			@Override
			public void onDayWheeled(int index, String day) {
				picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
			}
		});
		picker.show();
	}
	
	public void showCustomDialog() {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(FixMineHomeActivity.this).inflate(
				R.layout.layout_new_dialog, null);
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when it is first shown.
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(view);
		Button ok = (Button) view.findViewById(R.id.dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming leaves without saving; edits exist only in this screen's labels and
				// in the shared MineBimp lists, which onDestroy clears.
				FixMineHomeActivity.this.finish();
			}
		});
		Button cancle = (Button) view.findViewById(R.id.dialog_cancel);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}
	
	
	@Override
	public void onLoadFinish(BaseModel model, int errorType, String errorMsg, boolean outhError, boolean netError, boolean isFromCache) {
		// Failed loads are ignored, so the labels keep whatever text they already had.
		if (errorType == ErrorCode.SUCCESS) {
			if (model instanceof InterestModel) {
				InterestDetailData interestDetailData=mModel_Interest.getInterestDetail();
				// Only entries flagged selected are shown: labels A (selected), B, C (selected)
				// give "A,C" in the label and their ids in idInterestString.
				if (interestDetailData != null && interestDetailData.getFavoriteLabelList() != null && interestDetailData.getFavoriteLabelList().size() > 0) {
					if (interestDetailData.getFavoriteLabelList() != null && interestDetailData.getFavoriteLabelList().size() > 0) {
						mInterest.setText(getSelectInterestTitleString(getSelectInterestList(interestDetailData.getFavoriteLabelList())));
						idInterestString=getSelectInterestIdString(getSelectInterestList(interestDetailData.getFavoriteLabelList()))+"";
					}
					selectedDatas_interest_intent.clear();
					selectedDatas_interest_intent.addAll(getSelectInterestList(interestDetailData.getFavoriteLabelList()));
				}
			} else if(model instanceof FavoriteMovieModel){
				FavoriteDetailData movieDetailData=mModel_Movie.getFavoriteDetail();
				if (movieDetailData != null && movieDetailData.getFavoriteMovieList() != null && movieDetailData.getFavoriteMovieList().size() > 0) {
					if (movieDetailData.getFavoriteMovieList() != null && movieDetailData.getFavoriteMovieList().size() > 0) {
						mMovieList.setText(getSelectMovieTitleString(getSelectMovieList(movieDetailData.getFavoriteMovieList())));
						idMovieString=getSelectMovieIdString(getSelectMovieList(movieDetailData.getFavoriteMovieList()))+"";
					}
					selectedDatas_movie_intent.clear();
					selectedDatas_movie_intent.addAll(getSelectMovieList(movieDetailData.getFavoriteMovieList()));
				}
			}
			
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * selectedPosition and shape are only stored and returned; nothing shown here reads them
		 * to change the grid.
		 */
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;

		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// The +1 is the add cell: 2 URLs and 3 bitmaps give 6 cells.
			return (network_url.size() + MineBimp.bmp.size() + 1);
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_fix_mine_grid,parent, false);
				holder = new ViewHolder();
				holder.icon = (TextView) convertView.findViewById(R.id.ifmg_touxiang);
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.iv_filmimg_delete_gv = (ImageView) convertView.findViewById(R.id.iv_filmimg_delete_gv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The icon text view is visible only on the first cell, and recycled views are reset
			// on every call.
			if(position==0){
				holder.icon.setVisibility(View.VISIBLE);
			}else{
				holder.icon.setVisibility(View.GONE);
			}
			
			holder.image.setVisibility(View.VISIBLE);
			  // This loop runs at most once because of the break, so it acts as an if for the add
			  // cell.
			  while (position == (network_url.size() + MineBimp.bmp.size())) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.iv_mine_addimg));
				holder.iv_filmimg_delete_gv.setVisibility(View.GONE);
				// The add cell sits at position 8 only when eight pictures are already shown, and
				// then it is hidden.
				if (position == 8) {
					holder.image.setVisibility(View.GONE);
				}
				break;
			}
			while (position < (network_url.size() + MineBimp.bmp.size())) {
				if (position < network_url.size()) {
					// Remote cells load through ImageFetcher with a day or night placeholder
					// depending on the app's night mode.
					ImageFetcher.getInstance().loadImage(FixMineHomeActivity.this,network_url.get(position), holder.image,(CommonActivity.mBaseApp.isNightMode()? R.drawable.default_image_night : R.drawable.default_image));
				} else {
					// Local cells are offset by the remote count: with 3 URLs, position 5 shows
					// bmp index 2.
					holder.image.setImageBitmap(MineBimp.bmp.get(position-network_url.size()));
				}
				holder.iv_filmimg_delete_gv.setVisibility(View.VISIBLE);
				break;
			}
			// A new listener is set on every call so that recycled views delete using the position
			// they are showing now.
			holder.iv_filmimg_delete_gv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position < network_url.size()) {
						// Removing a URL only changes the local list; it takes effect on the
						// server through the list sent at Save.
						network_url.remove(position);
					} else {
						// Local pictures are removed from bmp, paths and helper.list together, and
						// max drops by one. This keeps max equal to the decoded count, so the
						// loader does not decode the same path twice. The path is read before the
						// paths entry is removed.
						synchronized (MineBimp.class) {
							MineBimp.bmp.remove(position - network_url.size());
							String picPath = MineBimp.paths.get(position - network_url.size());
							MineBimp.paths.remove(position - network_url.size());
							MineBimp.max -= 1;
							helper.list.remove(picPath);
						}
					}
					// After a removal the later cells shift down one position, so the grid must
					// rebind.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView icon;
			public ImageView image,iv_filmimg_delete_gv;
		}

		/**
		 * The no-argument Handler binds to the thread that builds the adapter, which is the UI
		 * thread in initView, so the loader thread's messages update the grid on the main thread.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Decodes MineBimp.paths entries in order, starting at index MineBimp.max. max counts the
		 * entries already decoded, so bmp.get(i) always belongs to paths.get(i). A refresh is posted
		 * after each picture and once more when max reaches paths.size().
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					// Each step holds the MineBimp lock, including the decode and the file write,
					// so delete taps and onDestroy wait for it and never see bmp and max out of
					// step.
					while (true) {
						synchronized (MineBimp.class) {
						if (MineBimp.max == MineBimp.paths.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							Log.d("PutObject", "loading true");
							// Once every path is decoded, a final refresh is posted and the thread
							// ends; a later update() starts a new thread.
							break;
						} else {
							try {
								String path = MineBimp.paths.get(MineBimp.max);
								Log.d("PutObject", "loading false Bimp.max="+ MineBimp.max + ",path=" + path);
								Bitmap bm = MineBimp.getimage(path);
								// The bitmap is added even when it is null, so bmp stays
								// index-aligned with paths. Only non-null bitmaps are written out by
								// FileDimUtils.
								MineBimp.bmp.add(bm);
								// Keeps the file name without folder or extension, e.g.
								// "/pics/a1.jpg" gives "a1".
								String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
								Log.d("kaka", "path***************" + newStr);
								if (bm != null) {
									FileDimUtils.saveBitmap(bm, "" + newStr, "");
								}
								MineBimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								if (MineBimp.bmp.size() == MineBimp.max) {
									MineBimp.bmp.add(null);
								}
								MineBimp.max += 1;
							}
						}
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Handles four notification types: interest picks, movie picks, save success and save failure;
	 * the first three need a non-null arg.
	 */
	private NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onNotify(Object arg, String type) {
			if (type.equals("fix_home_interest_select") && arg != null) {
				List<InterestDetailData.FavoriteLabelListEntity> selectedDatas = (List<InterestDetailData.FavoriteLabelListEntity>) arg;
				// The notification arg is cast without a check to the label entity list that the
				// interest screen sends.
				mInterest.setText(""+ getSelectInterestTitleString(selectedDatas));
				idInterestString=getSelectInterestIdString(selectedDatas)+"";
				selectedDatas_interest_intent.clear();
				selectedDatas_interest_intent.addAll(selectedDatas);
				
			}else if (type.equals("fix_home_movie_select") && arg != null) {
				List<FavoriteDetailData.FavoriteMovieListEntity> selectedDatas = (List<FavoriteDetailData.FavoriteMovieListEntity>) arg;
				mMovieList.setText(""+ getSelectMovieTitleString(selectedDatas));
			    idMovieString=getSelectMovieIdString(selectedDatas)+"";
			    selectedDatas_movie_intent.clear();
			    selectedDatas_movie_intent.addAll(selectedDatas);
			}else if (type.equals("fix_userinfo_success") && arg != null) {
				// On success the arg is the new head image URL.
				String headImageUrl=(String)arg;
				User userinfo = LoginManager.getInstance().getOwnerInfo();
				String sexString="";
				if(mSex.getText().toString().equals("女")) {
					sexString = "1";
				} else {
					sexString = "0";
				}
				// sex, head image URL and birthday go both to preferences and to the owner info,
				// so other screens see the new values.
				PrefrencesUtils.setValueToPrefrences("sex", sexString);
				PrefrencesUtils.setValueToPrefrences("headImageUrl", headImageUrl);
				PrefrencesUtils.setValueToPrefrences("birthday", mBirthday.getText().toString());
				userinfo.setHeadImgUrl(headImageUrl);
			    userinfo.setSex(sexString);
			    owenInfo.setBirthday(mBirthday.getText().toString());
				LoginManager.getInstance().setOwnerInfo(userinfo);
				DialogUtils.hideWait();
				CommonToast.showToastShort("保存成功");
				mSave.setClickable(true);
				
				// The directory cleanup runs on its own thread, and the activity finishes without
				// waiting for it.
				new Thread(new Runnable() {
					public void run() {
						FileDimUtils.deleteDir("");
					}
				}).start();
				FixMineHomeActivity.this.finish();
			}else if (type.equals("fix_userinfo_error")) {
				DialogUtils.hideWait();
				CommonToast.showToastShort("保存失败");
				mSave.setClickable(true);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// The static picture state is reset under the lock the loader thread uses; setting max to
		// 0 matches the now-empty bmp list.
		synchronized (MineBimp.class) {
			MineBimp.paths.clear();
			MineBimp.bmp.clear(); // 清空图片
			MineBimp.max = 0;
		}
		network_url.clear();
		helper.list.clear();
		helper.selectedDatas.clear();
		// Selection flags in every album bucket are cleared so that the next picker session starts
		// with nothing ticked.
		dataList = helper.getImagesBucketList(false);
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).imageList != null) {
					for (int j = 0; j < dataList.get(i).imageList.size(); j++) {
						dataList.get(i).imageList.get(j).isSelected = false;
					}
				}
			}
		}
		NotifyManager.getInstance().unRegisterListener(onNotifyListener);
		super.onDestroy();
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) { 
		// super.onActivityResult is reached only for RESULT_OK; a cancelled edit leaves the
		// nickname and signature labels unchanged.
		if (resultCode == Activity.RESULT_OK) { 
			if (requestCode == nike_code) {
				if (intent != null) {
					String nikeString = intent.getStringExtra("nike");
					mNickName.setText(nikeString);
				}
			}else if (requestCode == req_code) {
				if (intent != null) {
					String signString = intent.getStringExtra("sign");
					mSign.setText(signString);
				}
			}
			super.onActivityResult(requestCode, resultCode, intent); 
		}
	}
	
	/**
	 * Sets the whole activity window's opacity, from 0 (transparent) to 1 (opaque).
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * 
	 * @param popupView
	 *            popupWindow的view
	 * @param dp
	 *            这个view需要设置的dp大小
	 */
	private void getPopupWindow(View popupView,int dp) {
		initPopuptWindow(popupView, dp);
	}
	/**
	 * 
	 * @param popupView
	 * @param windowH
	 *            设置popupwindow的高度
	 */
	protected void initPopuptWindow(View popupView,int windowH) {
		// 创建PopupWindow实例,最后是 指定好popupwindow的宽高
		popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT, AppUIUtils.dip2px(FixMineHomeActivity.this, windowH), true);
		popupWindow.setFocusable(true);
		// A background drawable plus focusable lets the popup close on an outside tap or back
		// press, which fires the dismiss listener.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		popupWindow.setOnDismissListener(new poponDismissListener());
		
		
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
				}
				// Returning false lets touches on the popup reach its child views, so the option
				// clicks still work.
				return false;
			}
		});

	}
	
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	
	 private void dismissPopWindow() {
     	if (popupWindow != null) {
     		popupWindow.dismiss();
     		backgroundAlpha(1f);
     		// Nulling the field makes each sex tap create a fresh PopupWindow, and a repeat
     		// dismiss does nothing.
     		popupWindow = null;
     	}
     }
	
	 
		/**
		 * 获取用户选中的兴趣标签
		 * @param datas
		 * @return
		 */
		private List<InterestDetailData.FavoriteLabelListEntity> getSelectInterestList(List<InterestDetailData.FavoriteLabelListEntity> datas) {
			List<InterestDetailData.FavoriteLabelListEntity> selectList = new ArrayList<InterestDetailData.FavoriteLabelListEntity>();
			// Null or empty input returns null rather than an empty list; a non-empty list with
			// nothing selected returns an empty list.
			if(datas != null && datas.size() > 0) {
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i).isSelected()) {
						selectList.add(datas.get(i));
					}
				}
			} else {
				selectList = null;
			}
			return selectList;
		}
		/**
		 * 获取用户喜爱的电影
		 * @param datas
		 * @return
		 */
		private List<FavoriteDetailData.FavoriteMovieListEntity> getSelectMovieList(List<FavoriteDetailData.FavoriteMovieListEntity> datas) {
			List<FavoriteDetailData.FavoriteMovieListEntity> selectList = new ArrayList<FavoriteDetailData.FavoriteMovieListEntity>();
			if(datas != null && datas.size() > 0){
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i).isSelected()) {
						selectList.add(datas.get(i));
					}
				}
			}else {
				selectList = null;
			}
			return selectList;
		}
		/**
		 * 获取已经选择的标签拼接字符串
		 * @param datas
		 * @return
		 */
		private String getSelectInterestTitleString(List<InterestDetailData.FavoriteLabelListEntity> datas) {
			// Titles are joined with commas and the trailing comma is cut: "Action","Drama" gives
			// "Action,Drama"; null or empty input gives "".
			String str = "";
			if(datas != null && datas.size() >0) {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < datas.size(); i++) {
					buffer.append(datas.get(i).getLabelTitle() + ",");
				}
				str = buffer.toString();
				if(!TextUtils.isEmpty(str)) {
					str = str.substring(0, str.length() - 1);
				}
			}
			return str;
		}
		/**
		 * 获取已经喜爱的电影拼接字符串
		 * @param datas
		 * @return
		 */
		private String getSelectMovieTitleString(List<FavoriteDetailData.FavoriteMovieListEntity> datas) {
			// Same joining as the interest titles: a null or empty list gives "", otherwise
			// comma-separated movie titles.
			String str = "";
			if(datas != null && datas.size() >0) {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < datas.size(); i++) {
					buffer.append(datas.get(i).getTitle() + ",");
				}
				str = buffer.toString();
				if(!TextUtils.isEmpty(str)) {
					str = str.substring(0, str.length() - 1);
				}
			}
			return str;
		}
		
		/**
		 * 获取选中兴趣id字符串
		 */
		private String getSelectInterestIdString(List<InterestDetailData.FavoriteLabelListEntity> datas) {
			String str = "";
			if(datas != null && datas.size() >0) {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < datas.size(); i++) {
					buffer.append(datas.get(i).getLabelId()+ ",");
				}
				str = buffer.toString();
				// The buffer holds at least one "x," here, so cutting the last character is within
				// bounds: ids 4 and 9 give "4,9".
				str = str.substring(0, str.length() - 1);

			}
			return str;
		}
		/**
		 * 获取选中电影id字符串
		 * @param datas
		 * @return
		 */
		private String getSelectMovieIdString(List<FavoriteDetailData.FavoriteMovieListEntity> datas) {
			String str = "";
			if(datas != null && datas.size() >0) {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < datas.size(); i++) {
					buffer.append(datas.get(i).getId() + ",");
				}
				str = buffer.toString();
				// Movie ids are joined the same way; null or empty input returns "".
				str = str.substring(0, str.length() - 1);

			}
			return str;
		}



	
}
