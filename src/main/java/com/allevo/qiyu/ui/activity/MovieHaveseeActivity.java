/*
 * Screen where the user records, or edits, having watched a movie: a star rating, a comment, a
 * location, a watch date, a watch count and two share toggles. A non-empty "id" extra selects edit
 * mode, which fills the views from the entry at index postion of the passed movie entity;
 * otherwise the screen adds a new entry. The send click reads every value back out of the views
 * and hands it to MovieHaveseeModel.addHaveSee, and onLoadFinish handles the reply. On success it
 * broadcasts through NotifyManager, finishes, and may open the share page. The chosen location
 * arrives separately through a NotifyManager listener that is registered in onCreate and removed
 * in onDestroy.
 */
package com.allevo.qiyu.ui.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.common.emoticon.EmoticonEditText;
import com.common.emoticon.MovieEmoticonInputView;
import com.common.mediaplayer.util.NetworkUtils;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.allevo.qiyu.R;
import com.allevo.qiyu.callback.KeyboardHeightHelper;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.MovieHaveseeModel;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.CommentPopup;
import com.allevo.qiyu.view.StarRatingView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.ArrayList;

/**
 * 我的已看页面（添加已看和修改已看）
 */
public class MovieHaveseeActivity extends CommonActivity implements View.OnClickListener, BaseModel.IModelListener {

    private ImageView iv_movie_share;
    private LinearLayout ll_movie_share;
    private ImageView iv_movie_share_find;
    private LinearLayout ll_movie_share_find;
    private TextView tv_movie_share_find;
    private TextView tv_fiwantimg_send;
    
    private MovieEmoticonInputView movie_emoticon_input_view;
    private EmoticonEditText mEd_tv_filmr;
    /**
     * Trimmed length of the comment, recomputed on every edit. A value of 0 or above 500 turns off
     * sharing to fans, and above 500 it also disables send.
     */
    private int textCount;
    //评分星星对应view和tv_source是评分分数对应view
    private StarRatingView star;
    private TextView tv_source;
    private TextView tv_source_text;
    /**
     * Set only by the star listener. It is written into the edited entry and handed to the share
     * page, but the request itself sends the text of tv_source.
     */
    private int mSource;//评分分数
    private RelativeLayout rl_a_source;//评分组件
    private TextView tv_a_source;//评分按钮
    //mMovieHaveseeMode是添加或修改已看的模型
    private MovieHaveseeModel mMovieHaveseeMode;
    
    /**
     * A non-null, non-empty value means edit mode; initData, onClick and onLoadFinish each test it
     * again.
     */
    private String id="";//修改已看上传id
    /**
     * If no movie id is passed in the intent, onCreate takes it from the movie entity, so that
     * entity must then be present.
     */
    private String resoueId="";//电影id

    /**
     * Comment text passed in for edit mode; initData puts it into the input box with the cursor at
     * the end.
     */
    private String content="";
    /**
     * Index into the entity's content list of the entry being edited or prefilled; it defaults to
     * 0.
     */
    private int postion = 0;

    /**
     * Sent as "1" or "0". The text watcher forces it on each edit, and the share-to-fans button
     * toggles it.
     */
    private boolean ifSync = true;
    /**
     * When true, a successful save opens the share page.
     */
    private boolean ifShare = true;//是否分享

    //观看次数分数数组
    private ArrayList<String> spinnerDatas = new ArrayList<>();
    private Spinner spinner1;
    private ArrayAdapter<String> arr_adapter;

    //选择日期
    int year = 0;
    int month = 0;
    int day = 0;
    private TextView tv_moviehavesee_time;

    //选择地点
    private RelativeLayout rl_adds;
    /**
     * Last location delivered by the location search through mOnNotifyListener.
     */
    private PoiItem poiItem;
    private ImageView iv_addss;
    private TextView tv_addss;

    /**
     * Movie entity from the "moviehaveseeshare" extra. In edit mode its content list supplies the
     * entry at postion.
     */
    private MoviedetailRecommendEntity mMoviedetailRecommendEntity;//影片详情bean数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moviehavesee);
        // Registered before the views exist and removed in onDestroy. It only updates the location
        // views.
        NotifyManager.getInstance().registerListener(mOnNotifyListener);

        // Used by onLoadFinish to show the server message for error codes -200000 and -200001.
        mCommentPopupWindow = new CommentPopup(this);

        resoueId = getIntent().getStringExtra("resoueId");
        content = getIntent().getStringExtra("content");
        id = getIntent().getStringExtra("id");
        postion = getIntent().getIntExtra("postion", 0);
        mMoviedetailRecommendEntity = (MoviedetailRecommendEntity) 
        		getIntent().getSerializableExtra("moviehaveseeshare");
        //没有传入resoueId时从影片详情中取电影id
        if (resoueId == null || TextUtils.isEmpty(resoueId)) resoueId = mMoviedetailRecommendEntity.getMovieInfo().getId();
        
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();


        // Keeps the soft keyboard and the emoticon picker from showing together. When the keyboard
        // opens, the picker is closed and the input bar shown. When the keyboard closes, the bar
        // stays up if the picker is open, since opening the picker is what hid the keyboard.
        KeyboardHeightHelper.attach(this, new KeyboardHeightHelper.KeyBoardListener() {
            @Override
            public void keyBoardShow(int height) { //软键盘弹开后回调
                Log.d("a", "------keyBoardShow," + (movie_emoticon_input_view.isPickerShown()));
                //工具栏贴住键盘的话，在显示键盘时隐藏工具栏的表情View
                movie_emoticon_input_view.setView(mEd_tv_filmr);
                if (movie_emoticon_input_view.isPickerShown()) {
                    movie_emoticon_input_view.hidePicker();
                }
                showKeyBoard();
                mEd_tv_filmr.setFocusable(true);
                mEd_tv_filmr.setFocusableInTouchMode(true);
                mEd_tv_filmr.requestFocus();
            }

            @Override
            public void keyBoardHide(int height) {  //软键盘隐藏后回调
                Log.d("a", "------keyBoardHide," + movie_emoticon_input_view.isPickerShown());
                movie_emoticon_input_view.setView(mEd_tv_filmr);

                //没有显示表情键盘时才关闭输入组件
                if (!movie_emoticon_input_view.isPickerShown()) {
                    hideKeyBoard();
                }

                mEd_tv_filmr.setFocusable(true);
                mEd_tv_filmr.setFocusableInTouchMode(true);
                mEd_tv_filmr.requestFocus();
            }
        });

        // The model is created after the views. register(this) routes every request result to
        // onLoadFinish.
        mMovieHaveseeMode = new MovieHaveseeModel();
        mMovieHaveseeMode.register(this);
    }

    private void initView() {

        // 顶部返回按钮
        findViewById(R.id.tv_filmimg_finish)
        .setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        //评分按钮和评分详情布局
        tv_a_source = (TextView) findViewById(R.id.tv_a_source);
        rl_a_source = (RelativeLayout) findViewById(R.id.rl_a_source);
        tv_source_text = (TextView) findViewById(R.id.tv_source_text);
        tv_source = (TextView) findViewById(R.id.tv_havesee_source);
        star = (StarRatingView) findViewById(R.id.star);//星星评分按钮
        //评分星评滑动监听
        star.setOnRateChangeListener(new StarRatingView.RateChangeListener() {
            @Override
            public void onRateChange(int count) {
                mSource = count;
                //评分按钮和评分详情布局显示变换
                if (rl_a_source.getVisibility() == View.GONE) {
                    rl_a_source.setVisibility(View.VISIBLE);
                    tv_a_source.setVisibility(View.GONE);
                }
                // This text, not mSource, is what the send click submits as the rating.
                tv_source.setText("" + count);
                //评分星评与描述一一对应
                if (count <= 1) {
                    tv_source_text.setText("奇差");
                } else if (count > 1 && count <= 2){
                	tv_source_text.setText("很失望");
                } else if (count > 2 && count <= 3){
                	tv_source_text.setText("无语");
                } else if (count > 3 && count <= 4){
                	tv_source_text.setText("辣眼睛");
                } else if (count > 4 && count <= 5){
                	tv_source_text.setText("一般般");
                } else if (count > 5 && count <= 6){
                	tv_source_text.setText("给个及格分");
                } else if (count > 6 && count <= 7){
                	tv_source_text.setText("勉强能看吧");
                } else if (count > 7 && count <= 8){
                	tv_source_text.setText("还不错，值得一看");
                } else if (count > 8 && count <= 9){
                	tv_source_text.setText("极好，心水了");
                } else if (count > 9 && count <= 10){
                	tv_source_text.setText("完美佳片");
                }
            }
        });

        //分享和分享到影迷
        ll_movie_share = (LinearLayout) findViewById(R.id.ll_movie_share);
        ll_movie_share_find = (LinearLayout) findViewById(R.id.ll_movie_share_find);
        iv_movie_share = (ImageView) findViewById(R.id.iv_movie_share);
        iv_movie_share_find = (ImageView) findViewById(R.id.iv_movie_share_find);
        tv_movie_share_find = (TextView) findViewById(R.id.tv_movie_share_find);
        ll_movie_share.setOnClickListener(this);
        ll_movie_share_find.setOnClickListener(this);

        tv_fiwantimg_send = (TextView) findViewById(R.id.tv_fiwantimg_send);// 发送
        tv_fiwantimg_send.setOnClickListener(this);

        //输入评论组件
        movie_emoticon_input_view = (MovieEmoticonInputView) findViewById(R.id.movie_emoticon_h_input_view);
        mEd_tv_filmr = (EmoticonEditText) findViewById(R.id.ed_tv_h_filmr);//输入框
        //输入框内容变换监听
        mEd_tv_filmr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {//输入框内容改变
                // Trimming means a comment of only spaces counts as 0, so sharing to fans is
                // turned off while send stays enabled.
                textCount = s.toString().trim().length();//输入框内容改变后评论字数
                if (textCount < 1) {//评论字数<1
                    tv_fiwantimg_send.setEnabled(true);
                    tv_fiwantimg_send.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
                    ll_movie_share_find.setEnabled(false);
                    iv_movie_share_find.setImageResource(R.drawable.iv_movie_share_icon_n);
                    tv_movie_share_find.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
                    ifSync = false;//不能分享
                } else if (textCount > 500){//评论字数大于500，发送按钮和分享按钮都不可点击
                    tv_fiwantimg_send.setEnabled(false);
                    tv_fiwantimg_send.setTextColor(getResources().getColor(R.color.recommend_title_true_t));
                    ll_movie_share_find.setEnabled(false);
                    iv_movie_share_find.setImageResource(R.drawable.iv_movie_share_icon_n);
                    tv_movie_share_find.setTextColor(getResources().getColor(R.color.fanmovie_tab_unselect));
                    ifSync = false;
                } else {//可以评论可以分享
                    tv_fiwantimg_send.setEnabled(true);
                    ll_movie_share_find.setEnabled(true);
                    tv_fiwantimg_send.setTextColor(getResources().getColor(R.color.fanmovie_text_yellow));
                    iv_movie_share_find.setImageResource(R.drawable.iv_movie_share_icon_y);
                    tv_movie_share_find.setTextColor(
                    		getResources().getColor(
                    				mBaseApp.isNightMode() ? R.color.fanmovie_tab_unselect : R.color.fanmovie_tab_select));
                    ifSync = true;
                }

                // Passes the current count to the input bar's send-button text.
                if (movie_emoticon_input_view != null) {
                    movie_emoticon_input_view.setEmoticonSendButtonText(textCount);
                }
            }
        });

        //获取地点
        rl_adds = (RelativeLayout) findViewById(R.id.rl_adds);
        rl_adds.setOnClickListener(this);
        //地点图标和地点文字
        iv_addss = (ImageView) findViewById(R.id.iv_addss);
        tv_addss = (TextView) findViewById(R.id.tv_addss);

        //刚进来默认为当前日期
        tv_moviehavesee_time = (TextView) findViewById(R.id.tv_moviehavesee_time);
        // Takes today from the current time in seconds. The parse reads the year from characters
        // 0-3, the month from 5-6 and the day from 8 onward, so it relies on that fixed layout of
        // the returned string.
        String todayDate = (TimeUtil.getDateString(System.currentTimeMillis() / 1000));
        tv_moviehavesee_time.setText(todayDate);
        year = Integer.parseInt(todayDate.substring(0, 4));
        month = Integer.parseInt(todayDate.substring(5, 7));
        day = Integer.parseInt(todayDate.substring(8));
        //日期组件点击弹窗
        tv_moviehavesee_time.setOnClickListener(this);

        //添加已看次数SpinnerView
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        // Fills the list with twenty entries, so the highest count that can be chosen is 20.
        for (int i = 0; i < 20; i++) {
            spinnerDatas.add(""+(i+1));
        }
        //申明适配器，绑定数据源
        arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerDatas);
        //arr_adapter的下拉按钮样式
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //spinner1设置绑定arr_adapter
        spinner1.setAdapter(arr_adapter);
        spinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                // This cast relies on simple_spinner_item being a TextView. The text is recoloured
                // for night mode on every selection. A selection made before the first layout
                // comes without a view (Robolectric's AbsSpinner reports it at once).
                TextView tv = (TextView) view;
                if (tv != null) tv.setTextColor(getResources().getColor(mBaseApp.isNightMode() ? R.color.fanmovie_tab_unselect : R.color.fanmovie_tab_select));//设置颜色
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * Fills the views for edit or add mode from the entity and the intent extras.
     */
    private void initData(){

        // Edit mode. The views are filled only when the content list exists and is non-empty,
        // using the entry at postion.
        if(id!=null&&!TextUtils.isEmpty(id)){//修改

            //判断是否评过分
            if (mMoviedetailRecommendEntity != null && mMoviedetailRecommendEntity.getContentList() != null
            		&& mMoviedetailRecommendEntity.getContentList().size() > 0) {
                MoviedetailRecommendEntity.ContentList data = mMoviedetailRecommendEntity.getContentList().get(postion);//查询指定位置的评分
                //评过分赋值
                if (data.getRating() > 0) {
                    tv_a_source.setVisibility(View.GONE);
                    rl_a_source.setVisibility(View.VISIBLE);
                } else {
                    tv_a_source.setVisibility(View.VISIBLE);
                    rl_a_source.setVisibility(View.GONE);
                }
                star.setRate(data.getRating());//将评分传到评分条
                tv_source.setText("" + data.getRating());//评分
                //评论内容
                if(content!=null){
                    mEd_tv_filmr.setText(content);
                    mEd_tv_filmr.setSelection(content.length());
                }
                //地点赋值
                if (data.getLocation() != null && !TextUtils.isEmpty(data.getLocation())) {
                    tv_addss.setText(data.getLocation());
                    tv_addss.setVisibility(View.VISIBLE);
                    iv_addss.setVisibility(View.GONE);
                } else {
                    tv_addss.setVisibility(View.GONE);
                    iv_addss.setVisibility(View.VISIBLE);
                }
                //观看次数选择器
                spinner1.setSelection(data.getWatchN()-1);

            }
        }else{//添加
            // Add mode starts at rating 0 and count "1", with the rating prompt visible.
            star.setRate(0);
            tv_source.setText("0");
            spinner1.setSelection(0);//次数
            tv_a_source.setVisibility(View.VISIBLE);
            rl_a_source.setVisibility(View.GONE);

            // Prefills the comment only when the entry at postion has type 1; otherwise the box is
            // cleared.
            if (mMoviedetailRecommendEntity != null && mMoviedetailRecommendEntity.getContentList() != null
            		&& mMoviedetailRecommendEntity.getContentList().size() > 0
                    && mMoviedetailRecommendEntity.getContentList().get(postion).getType() == 1) {
                mEd_tv_filmr.setText(mMoviedetailRecommendEntity.getContentList().get(postion).getContent());
                mEd_tv_filmr.setSelection(mMoviedetailRecommendEntity.getContentList().get(postion).getContent().length());
            } else {
                mEd_tv_filmr.setText("");
            }
        }
    }


    /**
     * 显示软件盘
     */
    private void showKeyBoard() {
        // Changes only the emoticon input bar; the system keyboard is driven by
        // KeyboardHeightHelper.
        movie_emoticon_input_view.setVisibility(View.VISIBLE);
        movie_emoticon_input_view.showView();
    }

    /**
     * 关闭软件盘
     */
    private void hideKeyBoard(){
        // Closes the emoticon picker as well as the bar, so neither stays visible after a save or
        // a keyboard hide.
        movie_emoticon_input_view.hideView();
        movie_emoticon_input_view.hidePicker();
        movie_emoticon_input_view.setVisibility(View.INVISIBLE);

    }

    /**
     * 获取日期
     */
    public void getDate() {
        // DatePickerDialog months run from 0, so picking the third month gives monthOfYear 2,
        // which is stored as 3.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year2, int monthOfYear, int dayOfMonth) {
                year = year2;
                month = monthOfYear + 1;
                day = dayOfMonth;
                showDate();
            }
        }, year, month - 1, day).show();
    }
    /**
     * 显示日期到tv_moviehavesee_time
     */
    private void showDate() {
        // No zero padding is added: month 3, day 5 shows as year.3.5, unlike the padded start-up
        // text. Either form is sent as the watch date.
        tv_moviehavesee_time.setText(year + "." + month + "." + day);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fiwantimg_send://发送

                // Stays empty when adding. When editing, it carries the entry id, which is how the
                // request is told apart from a new entry.
                String iiid="";
                //修改已看时取对应条目的id
                if(id!=null&&!TextUtils.isEmpty(id)&& mMoviedetailRecommendEntity.getContentList()!=null){
                    iiid = mMoviedetailRecommendEntity.getContentList().get(postion).getId();
                    Log.d("a", "---iid=" + iiid);
                    // 设置评分和次数传过去接口用
                    mMoviedetailRecommendEntity.getContentList().get(postion).setRating(mSource);
                    try {
                        mMoviedetailRecommendEntity.getContentList().get(postion).setWatchN(Integer.parseInt(spinner1.getSelectedItem().toString()));
                    }catch (Exception e){
                    }
                }

                // The request is sent only when a network is available; otherwise a toast is shown
                // and nothing is submitted.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    mMovieHaveseeMode.addHaveSee(
                    		resoueId,//影片的id
                    		mEd_tv_filmr.getText().toString(),//评论
                    		ifSync ? "1" : "0",//分享到影迷
                    		iiid,//为了修改区分添加已看
                    		tv_addss.getText().toString(),//地点
                    		tv_source.getText().toString(),//评分
                    		spinner1.getSelectedItem().toString(),//观看次数
                    		tv_moviehavesee_time.getText().toString());//已看时间
                } else {
                    CommonToast.showToastShort("呀！网络出问题惹~(=＞_＜＝)~");
                }
                break;
            case R.id.tv_moviehavesee_time://日期组件点击弹窗
                getDate();
                break;
            case R.id.rl_adds:// 获取地点
                // Opens the location search with the current text. Its answer comes back through
                // mOnNotifyListener, not as an activity result.
                SwitchPageUtils.openLocationSearchActivity(this,tv_addss.getText().toString());
                break;
            case R.id.ll_movie_share://分享
                // Toggles only the post-save share page and its icon.
                if (ifShare) {
                    ifShare = false;
                    iv_movie_share.setImageResource(R.drawable.iv_movie_share_icon_n);
                } else {
                    ifShare = true;
                    iv_movie_share.setImageResource(R.drawable.iv_movie_share_icon_y);
                }
                break;
            case R.id.ll_movie_share_find://分享到影迷
                // Toggles the value sent as the share-to-fans flag. The text watcher overrides it
                // on the next edit.
                if (ifSync) {
                    ifSync = false;
                    iv_movie_share_find.setImageResource(R.drawable.iv_movie_share_icon_n);
                } else {
                    ifSync = true;
                    iv_movie_share_find.setImageResource(R.drawable.iv_movie_share_icon_y);
                }
                break;

            default:
                break;
        }
    }


    
    private CommentPopup mCommentPopupWindow;
    /**
     * 添加已看或修改已看的请求结果，reqId为0表示成功
     */
    @Override
    public void onLoadFinish(BaseModel model, int errorCode, String content, boolean isEmpty, boolean isFirstPage,
                             boolean hasNextPage) {
        // errorCode 0 means success. -200000 and -200001 show the server message in the comment
        // popup, and any other code shows it as a toast.
        if(errorCode==ErrorCode.SUCCESS){
            hideKeyBoard();//关闭软件盘
            Log.d("a", "------MOVIEDETAIL_ADD_HAVESEE");
            // Edit and add broadcast under different tags, both carrying the model's getContent2
            // value, so listeners elsewhere can update their lists.
            if(!TextUtils.isEmpty(id)){
                CommonToast.showToastShort("修改已看成功");
                NotifyManager.getInstance().notify(mMovieHaveseeMode.getContent2(), "moviedetail_update_havesee");
            }else{
                CommonToast.showToastShort("添加已看成功");
                NotifyManager.getInstance().notify(mMovieHaveseeMode.getContent2(), "moviedetail_add_havesee");
            }
            // The activity is finished before the share page is opened; this activity is still
            // used as the context for that jump.
            finish();
            //跳转分享页面
            if (ifShare) {
                //评分和观看次数传给分享页面
                MovieWantseeShareActivity.raing = mSource ; 
                MovieWantseeShareActivity.wcount = spinner1.getSelectedItem().toString();
                
                SwitchPageUtils.jumpMovieWantseeShareActivity(this,
                		mMoviedetailRecommendEntity,
                		mEd_tv_filmr.getText().toString(),
                		"1");
            }
        } else if(errorCode == -200000 || errorCode == -200001){
        	mCommentPopupWindow.show(mMovieHaveseeMode.getRetMsg());
        } else {
            CommonToast.showToastShort(mMovieHaveseeMode.getRetMsg());
        }
    }

    /**
     * Handles location results. A non-null result with a title shows that title; a null title or
     * the "no result" tag clears the text and brings back the icon. Other tags are ignored.
     */
    private NotifyManager.OnNotifyListener mOnNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object data, String aTag) {
            if (aTag.equals("fanmovie_search_result")) {
                if (null != data) {
                    poiItem = (PoiItem) data;
                    if (poiItem.getTitle() != null) {
                        tv_addss.setText(poiItem.getTitle());
                        tv_addss.setVisibility(View.VISIBLE);
                        iv_addss.setVisibility(View.GONE);
                    } else {
                        tv_addss.setText("");
                        tv_addss.setVisibility(View.GONE);
                        iv_addss.setVisibility(View.VISIBLE);
                    }
                }
            } else if (aTag.equals("fanmovie_search_no_result")) {
                tv_addss.setText("");
                tv_addss.setVisibility(View.GONE);
                iv_addss.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down, so no further location callbacks reach its
        // views.
        NotifyManager.getInstance().unRegisterListener(mOnNotifyListener);
        super.onDestroy();
    }

}
