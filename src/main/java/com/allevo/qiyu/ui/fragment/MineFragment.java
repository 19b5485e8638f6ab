/*
 * Shows the signed-in user's profile page: avatar over a blurred copy of itself, nickname,
 * signature, follow and fan counts, and a pager holding the user's dynamic list. onCreateView
 * inflates the layout, registers for app-wide notifications, wires click targets, builds the pager
 * and sets the unread-message dots from HomeActivity's push state. onStart and onShow each send a
 * user-detail request; on success setData fills the views and writes non-null fields back to
 * preferences and the owner User, and on failure the values cached in LoginManager are shown
 * instead. The avatar is read from a disk cache keyed by the MD5 of its URL or fetched over the
 * network, then blurred on a worker thread and posted to mineHandler for the header background.
 * Scroll callbacks from DynamicFragment slide the header up by at most 200dp and toggle the
 * collapsed title bar.
 */
package com.allevo.qiyu.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.imageUtil.ImageFetcher;
import com.common.imageUtil.ImageFetcher.ImageLoadListener;
import com.common.imageUtil.ImageUtils;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.system.NotifyManager;
import com.common.system.NotifyManager.OnNotifyListener;
import com.common.utils.AppUIUtils;
import com.common.utils.FileUtil;
import com.common.utils.GaussianBlurUtil;
import com.common.utils.MD5;
import com.common.utils.PrefrencesUtils;
import com.common.view.CircularImageView;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.FansActivity;
import com.allevo.qiyu.ui.activity.FixMineHomeActivity;
import com.allevo.qiyu.ui.activity.FocusActivity;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.MoreActivity;
import com.allevo.qiyu.ui.activity.MsgActivity;
import com.allevo.qiyu.ui.activity.SettingActivity;
import com.allevo.qiyu.ui.entity.login.User;
import com.allevo.qiyu.ui.fragment.mine.DynamicFragment;
import com.allevo.qiyu.ui.fragment.mine.MoreFragment;
import com.allevo.qiyu.ui.fragment.topicdetail.IListViewScrollerListener;
import com.allevo.qiyu.ui.model.MineUserDetailModel;
import com.allevo.qiyu.ui.model.entity.MinePageData;

import java.io.File;
import java.util.ArrayList;

public class MineFragment extends BaseFragment implements OnClickListener,IListViewScrollerListener{
	private CircularImageView head;
	/**
	 * bitmap_icon_fix holds an avatar decoded from a local file after a "fixUserInfo"
	 * notification; bitmap_icon holds one fetched over the network.
	 */
	private Bitmap bitmap_icon_fix,bitmap_icon;
	private String filePath;
	private CommonTipsView tipsView;
	private ViewPager vp;
	private TextView vUserName,vSign,title_name;
	private TextView fansCount_text,focusCount_text;
	private ImageView vMsg_img,vMsg_Foucs_img_tab,iv_msg_point,iv_msg_point_tab;
	private RelativeLayout vMsg,bg,headerLayout,titleContainer,title_include;
	private TextView focusCount,fansCount,title;
	private String nickName,sign,default_sign,default_nickName,default_NickName,signature,headImgUrl,icon_url;
	private File Iconfile;
	private View mRootView;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private Context mContext;
	private DynamicFragment dynamicFragemnt;
	private MoreFragment moreFragemnt;
	private User owner,ownerInfo;
	/**
	 * Last vertical offset applied to the header, never above the 200dp limit used in
	 * onFirstItemScroll.
	 */
	private int headScroll = 0;
	/**
	 * Message code carrying a blurred background Drawable to mineHandler.
	 */
	private static final int GSMH = 1;
	private MineUserDetailModel mMineUserDetailModel;
	private MinePageData minePageData;
	private String mUserId;
	/**
	 * Double-tap detection state for the title bar: clickCount counts taps, startMoment and
	 * endMoment hold the times of the first and second tap.
	 */
	private long startMoment = 0,endMoment = 0;
	private int clickCount = 0;//点击次数
	/**
	 * Created with the fragment, so it runs on the main thread; it receives the drawable built by
	 * the worker thread in gaoSiMoHu and applies it to bg, because views must be touched on the UI
	 * thread.
	 */
	private Handler mineHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case GSMH:
				Drawable drawable = (Drawable) msg.obj;
				bg.setBackgroundDrawable(drawable);				
				break;
			}
		};
	};

	/**
	 * On success the response replaces minePageData and setData applies it; any other error code
	 * falls back to the avatar URL, nickname and signature already held by LoginManager.
	 */
	private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {    	
		@Override
		public void onLoadFinish(BaseModel model, int errCode, String prompt,
				boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
			if(errCode == ErrorCode.SUCCESS){
				minePageData = ((MineUserDetailModel) model).getResponse();
				setData();
			}else {
				initMainIcon(LoginManager.getInstance().getOwnerInfo().getHeadImgUrl());
				initMineData();
			}
		}
	};

	/**
	 * Every start re-requests user details, so edits made in other screens show when the user
	 * returns.
	 */
	public void onStart() {
		super.onStart();
		sendNetWork();
	}
	
	@Override
	public void onShow() {
		super.onShow();
		sendNetWork();
		// The dynamic list is refreshed along with the profile data; it is null only before
		// initViewPager has run.
		if(dynamicFragemnt != null){
			dynamicFragemnt.refreshData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		mRootView = inflater.inflate(R.layout.mine, null);
		// Registered here and unregistered in onDestroyView, so notifications reach the listener
		// only while the views it updates exist.
		NotifyManager.getInstance().registerListener(mOnNotifyListener);
		initMainView();
		initViewPager();
		// Dots are shown only when HomeActivity has received a push and its count is non-zero; the
		// host activity is assumed to be HomeActivity.
		if(((HomeActivity)getActivity()).isGetPushMsg)
		{
			if(((HomeActivity)getActivity()).pushMsgCount != 0){
				iv_msg_point.setVisibility(View.VISIBLE);
				iv_msg_point_tab.setVisibility(View.VISIBLE);
				((HomeActivity) getActivity()).setTipsVisible();
			}
			else{
				iv_msg_point.setVisibility(View.GONE);
				iv_msg_point_tab.setVisibility(View.GONE);
				((HomeActivity) getActivity()).setTipsGone();
			}
		}else {
			iv_msg_point.setVisibility(View.GONE);
			iv_msg_point_tab.setVisibility(View.GONE);
			((HomeActivity) getActivity()).setTipsGone();
		}
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);
	}

	/**
	 * Called from the "MsgTipsGone" notification as well, possibly while detached, which is why
	 * only the activity call is guarded by a null check.
	 */
	public void setMsgTvGone()
	{
		iv_msg_point.setVisibility(View.GONE);
		iv_msg_point_tab.setVisibility(View.GONE);
		if(getActivity() != null)
			((HomeActivity) getActivity()).setTipsGone();
	}

	private void initMainView() {
		mContext = mActivity;
		ownerInfo = LoginManager.getInstance().getOwnerInfo();
		tipsView = (CommonTipsView)mRootView.findViewById(R.id.tip_view);
		// The loading view is hidden straight away, so the page shows its current or default
		// content while the request is in flight.
		tipsView.showLoadingView(false);
		headerLayout = (RelativeLayout)mRootView.findViewById(R.id.mine_head);
		ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
		params.height = AppUIUtils.convertDipToPx(MainApplication.getContext(), 248);
		headerLayout.setLayoutParams(params);//头部的高度
		titleContainer = (RelativeLayout)mRootView.findViewById(R.id.mine_scroll_tab);
		params = titleContainer.getLayoutParams();
		params.height = AppUIUtils.convertDipToPx(MainApplication.getContext(), 48);
		titleContainer.setLayoutParams(params);//顶部title的高度
		titleContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//双击title栏回到顶部
				clickCount ++;
				if(clickCount == 1)
				{
					startMoment = System.currentTimeMillis();
				}else if(clickCount == 2)
				{
					endMoment = System.currentTimeMillis();
					if(endMoment - startMoment < 700)
					{
						headerLayout.scrollTo(0, 0);
						hideTitle();
						// dynamicFragemnt is created in initViewPager, which onCreateView runs
						// straight after this method and before any tap can arrive.
						dynamicFragemnt.listView.setSelection(0);
					}
					startMoment = 0;
					endMoment = 0;
					clickCount = 0;
				}
			}
		});
		title_name = (TextView)mRootView.findViewById(R.id.mine_title);
		mRootView.findViewById(R.id.bt_setting).setOnClickListener(this);;
		mRootView.findViewById(R.id.bt_tab_setting).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.bt_tab_setting).setOnClickListener(this);;
		mRootView.findViewById(R.id.rl_fans).setOnClickListener(this);
		mRootView.findViewById(R.id.rl_focus).setOnClickListener(this);
		focusCount_text = (TextView)mRootView.findViewById(R.id.tv_focus_text);
		fansCount_text = (TextView)mRootView.findViewById(R.id.tv_fans_text);
		focusCount_text.setOnClickListener(this);
		fansCount_text.setOnClickListener(this);
		focusCount = (TextView)mRootView.findViewById(R.id.tv_focus);
		fansCount = (TextView)mRootView.findViewById(R.id.tv_fans);
		focusCount.setOnClickListener(this);
		fansCount.setOnClickListener(this);
		mRootView.findViewById(R.id.tv_fans).setOnClickListener(this);
		mRootView.findViewById(R.id.tv_more).setOnClickListener(this);
		head = (CircularImageView)mRootView.findViewById(R.id.iv_minepage_icon);
		head.setOnClickListener(this);
		vUserName = (TextView)mRootView.findViewById(R.id.tv_minepage_username);
		vSign = (TextView)mRootView.findViewById(R.id.tv_minepage_sign);
		bg = (RelativeLayout)mRootView.findViewById(R.id.rl_mine_bg);
		ViewGroup.LayoutParams params_bg = bg.getLayoutParams();
		// The background is given the same 248dp height as the header so the blurred image fills
		// it exactly.
		params_bg.height = AppUIUtils.convertDipToPx(MainApplication.getContext(), 248);
		bg.setLayoutParams(params_bg);
		vMsg_Foucs_img_tab = (ImageView)mRootView.findViewById(R.id.tab_msg_focus);
		vMsg = (RelativeLayout)mRootView.findViewById(R.id.rl_msg_focus);
		mRootView.findViewById(R.id.rl_tab_msg).setOnClickListener(this);
		vMsg_img = (ImageView)mRootView.findViewById(R.id.iv_msg_focus);
		vMsg_img.setBackgroundResource(R.drawable.msg);
		vMsg_Foucs_img_tab.setBackgroundResource(R.drawable.msg_tab);
		vMsg.setOnClickListener(this);
		iv_msg_point = (ImageView) mRootView.findViewById(R.id.iv_msg_point);
		iv_msg_point_tab = (ImageView) mRootView.findViewById(R.id.iv_msg_point_tab);
	}

	/**
	 * An empty local nickname leaves the current name on screen, while an empty signature clears
	 * the signature text.
	 */
	private void initMineData()
	{
		default_NickName = LoginManager.getInstance().getNickName();
		sign = LoginManager.getInstance().getSignature();
		if(!TextUtils.isEmpty(default_NickName))
			vUserName.setText(default_NickName);
		if(TextUtils.isEmpty(sign))
			vSign.setText("");
		else
			vSign.setText(sign);
	}

	/**
	 * Three paths: no URL shows the bundled image and a grey background; a cached file is shown
	 * and blurred at once; otherwise the image is fetched into head with test_bg as placeholder.
	 */
	private void initMainIcon(String icon_url)
	{
		if(TextUtils.isEmpty(icon_url)){
			Resources res = getResources();
			Bitmap bmp = BitmapFactory.decodeResource(res,R.drawable.test_bg);
			head.setImageBitmap(ImageUtils.toRoundCorner(bmp));
			bg.setBackgroundColor(Color.parseColor("#999999"));
		}else{
			// The cache name is the MD5 of the URL; the fetch callback and the notify listener
			// pass the same MD5 name to FileUtil.bitmapToFile, so a later call for that URL can
			// decode the file instead of fetching.
			filePath = FileUtil.getPicDir()+"/"+MD5.getMD5(icon_url)+".jpeg";
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if(bitmap!=null)
			{
				head.setImageBitmap(bitmap);
				gaoSiMoHu(bitmap);
			}else
			{
				ImageFetcher.getInstance().loadImage(mContext, icon_url, head, R.drawable.test_bg, new ImageLoadListener() {

					@Override
					public void onImageLoadFinish(boolean success,
							Drawable drawable) {
						// A failed load with no drawable leaves the placeholder and the previous
						// background in place.
						if (drawable != null) {
							bitmap_icon = ImageUtils.drawableToBitmap(drawable);
							gaoSiMoHu(bitmap_icon);
							Iconfile = FileUtil.bitmapToFile(bitmap_icon,
									MD5.getMD5(icon_url));
						}
					}
				});
			}
		}
	}

	//后台线程对头像做高斯模糊，结果作为背景
	private void gaoSiMoHu(Bitmap bitmap)
	{
		// Each call starts its own thread with blur radius 60; results are posted in completion
		// order, so the last message to arrive sets the background.
		new Thread(){
			public void run() {

				Bitmap bmp_bg = GaussianBlurUtil.fastblur(bitmap, 60);
				Drawable drawable = new BitmapDrawable(bmp_bg);
				Message msg = new Message();
				msg.what = GSMH;
				msg.obj = drawable;
				mineHandler.sendMessage(msg);		
			};
		}.start();
	}

	/**
	 * Does nothing when logged out or when the owner has no id; otherwise a fresh model is
	 * created, given the listener and sent the request on every call.
	 */
	private void sendNetWork() {
		if(LoginManager.getInstance().isLoginIn()){
			mUserId = LoginManager.getInstance().getOwnerInfo().getId();
			if (mUserId != null) {
				mMineUserDetailModel = new MineUserDetailModel();
				mMineUserDetailModel.register(modelListener);
				mMineUserDetailModel.sendRequest(mUserId);
			}
		}
	}

	/**
	 * The pager holds one page; the adapter reads fragmentList, and this fragment receives the
	 * list's scroll callbacks to move the header.
	 */
	private void initViewPager() {
		vp = (ViewPager)mRootView.findViewById(R.id.viewpager);
		dynamicFragemnt = new DynamicFragment();
		dynamicFragemnt.setUserId(LoginManager.getInstance().getUserId());
		fragmentList.add(dynamicFragemnt);
		// The child fragment manager is used because the pages are nested inside this fragment.
		vp.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));
		dynamicFragemnt.setListViewScrollerListener(this);
	}

	/**
	 * Settings and messages are reachable from both the header and the collapsed title bar; focus,
	 * fans and more screens all receive the owner's id as "userId".
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_setting:
			Intent intent_setting = new Intent(mActivity,
					SettingActivity.class);
			startActivity(intent_setting);
			break;
		case R.id.rl_msg_focus:
			Intent intent01 = new Intent(mActivity,
					MsgActivity.class);
			startActivity(intent01);
			break;
		case R.id.iv_minepage_icon:
			Intent intent_icon = new Intent(mActivity,
					FixMineHomeActivity.class);
			startActivity(intent_icon);
			break;
		case R.id.bt_tab_setting:
			Intent intent_tab_setting = new Intent(mActivity,
					SettingActivity.class);
			startActivity(intent_tab_setting);
			break;
		case R.id.rl_tab_msg:
			Intent intent_tab_msg_focus = new Intent(mActivity,
					MsgActivity.class);
			startActivity(intent_tab_msg_focus);
			((HomeActivity) getActivity()).setTipsGone();
			break;
		case R.id.rl_focus:
		case R.id.tv_focus:
		case R.id.tv_focus_text:
			Intent intent_focus = new Intent(mActivity, FocusActivity.class);
			intent_focus.putExtra("userId", LoginManager.getInstance().getUserId());
			startActivity(intent_focus);
			break;
		case R.id.rl_fans:
		case R.id.tv_fans:
		case R.id.tv_fans_text:
			Intent intent_fans = new Intent(mActivity, FansActivity.class);
			intent_fans.putExtra("userId", LoginManager.getInstance().getUserId());
			startActivity(intent_fans);
			break;
		case R.id.tv_more:
			Intent intent_more = new Intent(mActivity, MoreActivity.class);
			intent_more.putExtra("userId", LoginManager.getInstance().getUserId());
			startActivity(intent_more);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each field null in the response falls back to the value cached in LoginManager; each
	 * non-null field is also stored in preferences and on ownerInfo.
	 */
	private void setData() {
		if (minePageData != null) {
			// 加载成功才显示该页面
			if (tipsView != null) {
				tipsView.showLoadingView(false);
			}

			if (focusCount != null) {
				// Appending "" makes the count a string; passing an int to setText would be
				// treated as a string resource id.
				focusCount.setText(minePageData.getFollowCount()+"");
			}

			if (fansCount != null) {
				fansCount.setText(minePageData.getFansCount()+"");
			}

			if (minePageData.getUserInfo() != null) {
				//设置昵称
				if(minePageData.getUserInfo().getNickname() != null)
				{
					vUserName.setText(minePageData.getUserInfo().getNickname());
				}else
				{	//昵称为空时使用本地保存的昵称
					default_nickName = LoginManager.getInstance().getNickName();
					if(!TextUtils.isEmpty(default_nickName)){
						vUserName.setText(default_nickName);}
				}

				//设置头像
				if(minePageData.getUserInfo().getHeadImgUrl()!=null)
				{
					// headImgUrl is set only here, under the same non-null test that guards the
					// preference write below, so the stored URL is this response's.
					headImgUrl = minePageData.getUserInfo().getHeadImgUrl();
					initMainIcon(headImgUrl);
				}else {
					initMainIcon(LoginManager.getInstance().getOwnerInfo().getHeadImgUrl());
				}

				//设置签名
				if(minePageData.getUserInfo().getSignature() != null)
				{                           
					signature = minePageData.getUserInfo().getSignature();                
					vSign.setText(signature);//如果个人签名不为空时                                
				}else 
				{	//签名为空时使用本地保存的个人签名
					default_sign = LoginManager.getInstance().getSignature();
					if(!TextUtils.isEmpty(default_sign)){

						vSign.setText(default_sign);}
				}
				//存储头像
				if(minePageData.getUserInfo().getHeadImgUrl() != null){
					PrefrencesUtils.setValueToPrefrences("headImageUrl", headImgUrl);
					ownerInfo.setHeadImgUrl(headImgUrl);
				}
				//存储昵称
				if(minePageData.getUserInfo().getNickname() != null){
					nickName = minePageData.getUserInfo().getNickname();
					PrefrencesUtils.setValueToPrefrences("nickName", nickName);
					ownerInfo.setNickname(nickName);
				}
				//存储个人签名
				if(minePageData.getUserInfo().getSignature() != null){
					// signature was assigned above under the same non-null condition, so the
					// stored value matches the text shown.
					PrefrencesUtils.setValueToPrefrences("signature", signature);
					ownerInfo.setSignature(signature);
				}
				//存储性别
				if(minePageData.getUserInfo().getSex() != null){
					PrefrencesUtils.setValueToPrefrences("sex", minePageData.getUserInfo().getSex());
					ownerInfo.setSex(minePageData.getUserInfo().getSex());
				}
			}      		
		}			       
	}	

	/**
	 * Backed by fragmentList; FragmentPagerAdapter calls getItem only when a page is not already
	 * held by the fragment manager.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {//适配器
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
	}
	
	/**
	 * 设置默认头像
	 */
	public void showDefaultIcon(){
		// Same result as the empty-URL branch of initMainIcon: bundled image rounded, grey
		// background.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.test_bg);
		head.setImageBitmap(ImageUtils.toRoundCorner(bmp));
		bg.setBackgroundColor(Color.parseColor("#999999"));
    }

	@Override
	public void onListScroll(int scrollY) {
		
	}

	@Override
	public void onFirstItemScroll(BaseFragment fragment, int firstItemTop, AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The header follows the first item's offset until 200dp, then stays there and the title
		// bar appears. If 200dp were 400 px, an offset of 150 scrolls the header by 150 and hides
		// the title, while 500 clamps it to 400 and shows the title.
		if(firstItemTop < AppUIUtils.convertDipToPx(mContext, 200)){
			headerLayout.scrollTo(0, firstItemTop);
			headScroll = firstItemTop;
			hideTitle();
		}else {
			int limit = AppUIUtils.convertDipToPx(mContext, 200);
			headerLayout.scrollTo(0,limit);
			headScroll = limit;
			showTitle();
		} 		
	}
	
	private void hideTitle(){
		titleContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
    	// INVISIBLE keeps the bar's space, so the layout below does not jump when it toggles.
    	titleContainer.setVisibility(View.INVISIBLE);
	}
	
	private void showTitle(){
		titleContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		titleContainer.setVisibility(View.VISIBLE);
		// The nickname is read from LoginManager at each show, so it reflects the latest value
		// stored by setData.
		String nickName = LoginManager.getInstance().getNickName();
		title_name.setText(nickName);
	}
	
	private OnNotifyListener mOnNotifyListener=new OnNotifyListener(){
		private String bitmap_url;
		@Override
		public void onNotify(Object object, String sender) {
			// Dispatches on the sender string: profile edit, login, refresh request, or clearing
			// message dots; other senders are ignored.
			if(sender.equals("fixUserInfo")){
				initMineData();
				if(object != null){
				// object is a local file path to the new avatar; it is saved under the MD5 of the
				// owner's current head URL so initMainIcon finds it in the cache, then blurred for
				// the background.
				bitmap_url = (String) object;
				System.out.println(bitmap_url);
				bitmap_icon_fix = BitmapFactory.decodeFile(bitmap_url);
				head.setImageBitmap(bitmap_icon_fix);
				String head_url = LoginManager.getInstance().getOwnerInfo().getHeadImgUrl();
				if(!TextUtils.isEmpty(head_url))
					FileUtil.bitmapToFile(bitmap_icon_fix, MD5.getMD5(head_url));
				gaoSiMoHu(bitmap_icon_fix);
				initMineData();
				}

			}else if(sender.equals("loginsuccess")){
				initMineData();
				initMainIcon(LoginManager.getInstance().getOwnerInfo().getHeadImgUrl());
			}else if(sender.equals("refresh")){
				sendNetWork();
			}else if(sender.equals("MsgTipsGone"))
			{
				setMsgTvGone();
			}
		}		
	};

	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// 88 is the code used by setMsgCount; a non-zero count shows both dots and the
			// activity tip, zero hides them.
			if(msg.what==88){
				// Returns when the views are not yet inflated.
				if(iv_msg_point==null)
					return;
				String countString = (String) msg.obj;
				if(countString == null || !(countString instanceof String))
					return;
				if(Long.parseLong(countString)!=0){
					iv_msg_point.setVisibility(View.VISIBLE);
					iv_msg_point_tab.setVisibility(View.VISIBLE);
					((HomeActivity) getActivity()).setTipsVisible();
				}else{
					iv_msg_point.setVisibility(View.GONE);
					iv_msg_point_tab.setVisibility(View.GONE);
					((HomeActivity) getActivity()).setTipsGone();
				}
			}
		};
	};

	public void setMsgCount(JSONObject data) {
		if(data != null){
			// Only msgType "1" is forwarded; the count goes through handler so the visibility
			// changes run on the main thread.
			if(data.getString("msgType").equals("1")){
				Message message = new Message();
				message.obj = data.getString("count");
				message.what=88;
				handler.sendMessage(message);
		}
		}
	}
}
