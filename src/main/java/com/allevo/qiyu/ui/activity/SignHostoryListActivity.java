/*
 * Shows one month of daily mark cards as horizontally paged views and lets the user pick another
 * month from a top dialog. On start it requests the current month from SignDataModel. onLoadFinish
 * copies the returned list into mdatas, and setData builds one inflated view per entry into views,
 * which the pager adapter serves by position. The month dialog colours months up to the current
 * one as selectable and underlines the chosen month; refdata requests the picked month and shows
 * loading. The share icon sends the card at the pager's current position with mode "1".
 */
package com.allevo.qiyu.ui.activity;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.utils.AppUIUtils;
import com.common.utils.DateUtil;
import com.common.view.CommonTipsView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.SignDataModel;
import com.allevo.qiyu.ui.model.entity.Cmsdaymarklist;
import com.allevo.qiyu.ui.model.entity.SignEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.ScrollNoViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 休闲签到详情Activity
 *
 */
public class SignHostoryListActivity extends CommonActivity implements View.OnClickListener, BaseModel.IModelListener {
    private CommonTipsView mCommonTipsView;
    /**
     * Entries of the last successful load; views holds one page per entry at the same index.
     */
    private ArrayList<Cmsdaymarklist> mdatas=new ArrayList<>();
    private ArrayList<View> views=new ArrayList<>();
    private SignDataModel mSignMode;
    private View rl_signhostory_title;
    /**
     * The twelve month labels in January-to-December order, rebuilt from the dialog window on each
     * showing; index equals month number minus one.
     */
    private List<View> tvs=new ArrayList<>();
    /**
     * Index into tvs of the month to underline: the current month on the first showing, then the
     * month picked in refdata.
     */
    private int dialogIndex;
    /**
     * Time text captured once at creation; the year and month are cut from it for requests and for
     * the selectable-month limit.
     */
    String dateTime;
    /**
     * Stays false until the first dialog showing has underlined the current month.
     */
    private boolean  dialogInit=false;
    private ImageView  iv_signhostroy_icons;
    /**
     * Page to open after setData: the index of the card whose create day equals today's day.
     */
    private int mCurrentTimePostion;//当前日期
    private AlertDialog  mBtDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signhostorylist);
        dateTime = DateUtil.getDateTime(System.currentTimeMillis());
        findViewById(R.id.bt_signhostory_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_signhostroy_share).setOnClickListener(this);

        rl_signhostory_title = findViewById(R.id.rl_signhostory_title);
        viewpager_sign_hostorylist=(ScrollNoViewPager)findViewById(R.id.viewpager_sign_hostorylist);
        iv_signhostroy_icons=(ImageView)findViewById(R.id.iv_signhostroy_icons);
        iv_signhostroy_icons.setOnClickListener(this);
        mCommonTipsView=(CommonTipsView)findViewById(R.id.tip_view) ;
        mCommonTipsView.setLoading(true);
        mSignMode=new SignDataModel();
        // Registering before senddata lets onLoadFinish receive the first result.
        mSignMode.register(this);
        senddata();
        // Tapping the tips view retries the same current-month request.
        mCommonTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                senddata();
            }
        });
    }
    private  void senddata(){
        // Text before the first dash is sent as the year, and text between the first and last dash
        // as the month; both stay strings, so a month such as "07" keeps its leading zero.
        mSignMode.requestSignData(dateTime.substring(0, dateTime.indexOf("-")),dateTime.substring(dateTime.indexOf("-")+1, dateTime.lastIndexOf("-")));
    }
    /**
     * 设置签到数据源
     * 
     */
    private void setData() {
        // Reset so that a list with no card for today opens on page 0; initItemView overwrites it,
        // and with several matches the last one wins.
        mCurrentTimePostion = 0;
        views.clear();
        Cmsdaymarklist data;
        for(int i=0;i<mdatas.size();i++){
             data=mdatas.get(i);
             View vi = initItemView(data,i);
            // Margins in dp: the first page gets 27 left, the last page 15 left and 27 right, and
            // the others 15 left. A one-entry list takes only the first branch, so it gets no
            // right margin.
            LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams) vi.findViewById(R.id.rl_sign_hostory).getLayoutParams();
            if(i==0){
                params.setMargins(AppUIUtils.dip2px(this,27f),0,0, 0);
            }else if(i==mdatas.size()-1){
                params.setMargins(AppUIUtils.dip2px(this,15f), 0, AppUIUtils.dip2px(this,27f), 0);
            }else{
                params.setMargins(AppUIUtils.dip2px(this,15f), 0, 0, 0);
            }
            vi.setLayoutParams(params);
            views.add(vi);
        }
        // Setting the adapter again makes the pager rebuild its pages from the refreshed views
        // list.
        viewpager_sign_hostorylist.setAdapter(adsPagerAdapter);
        viewpager_sign_hostorylist.setCurrentItem(mCurrentTimePostion);
        // Swiping is enabled only when there is more than one page.
        if(views.size()>1){
            viewpager_sign_hostorylist.setScanScroll(true);
        }else{
            viewpager_sign_hostorylist.setScanScroll(false);
        }
    }

    /**
     * 初始化签到数据Item项
     */
    private View initItemView(final Cmsdaymarklist cm, int index) {
        // Inflated without a parent; the pager attaches it in instantiateItem.
        View vi = LayoutInflater.from(this).inflate(R.layout.item_sign_hostorylist, null);
        RelativeLayout rl_sign_movie=(RelativeLayout)vi.findViewById(R.id.rl_sign_movie);
        // Both the movie area and the image open the entry's content details.
        rl_sign_movie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchPageUtils.openMovieDetailsActivity(SignHostoryListActivity.this,cm.getContentId());
            }
        });
        TextView tv_jul=(TextView)vi.findViewById(R.id.tv_jul);
        TextView tv_th=(TextView)vi.findViewById(R.id.tv_th);
        TextView tv_sign_title=(TextView)vi.findViewById(R.id.tv_sign_title);
        TextView tv_sign_content=(TextView)vi.findViewById(R.id.tv_sign_content);
        ImageView iv_sign_hostory_j=(ImageView)vi.findViewById(R.id.iv_sign_hostory_j);
        TextView tv_issign=(TextView)vi.findViewById(R.id.tv_issign);
        final ImageView iv_img=(ImageView)vi.findViewById(R.id.iv_img);

        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchPageUtils.openMovieDetailsActivity(SignHostoryListActivity.this,cm.getContentId());

            }
        });
        // Maps two-digit month strings to abbreviations; any other value, such as "1" without a
        // leading zero, falls to default and shows empty text.
        if(cm.getMarkMonth()!=null){
            String  month="";
            switch (cm.getMarkMonth()) {
                case "01":
                    month="Jan";
                    break;
                case "02":
                    month="Feb";
                    break;
                case "03":
                    month="Mar";
                    break;
                case "04":
                    month="Apr";
                    break;
                case "05":
                    month="May";
                    break;
                case "06":
                    month="Jun";
                    break;
                case "07":
                    month="Jul";
                    break;
                case "08":
                    month="Aug";
                    break;
                case "09":
                    month="Sept";
                    break;
                case "10":
                    month="Oct";
                    break;
                case "11":
                    month="Nov";
                    break;
                case "12":
                    month="Dec";
                    break;
                default: break;
            }
            tv_jul.setText(month);
        }else{
            tv_jul.setText("");
        }

        // The suffix is appended to whatever day text is stored.
        tv_th.setText(cm.getMarkDay() != null ? cm.getMarkDay()+"th" : "");
        tv_sign_title.setText(cm.getTitle() != null ? cm.getTitle() : "");
        // The signed marker shows only when isSgin equals "1".
        if("1".equals(cm.getIsSgin())){
            tv_issign.setVisibility(View.VISIBLE);
        }else{
            tv_issign.setVisibility(View.GONE);
        }


        if(cm.getIntroduction()!= null){
            String introduction = cm.getIntroduction().replace("\\n", "\n");
            tv_sign_content.setText(introduction);
        }else{
            tv_sign_content.setText("");
        }
        // Flags the card created today and records its index for setData.
        if(DateUtil.getCurrentTimeDay()==cm.getCreateDay()){
            iv_sign_hostory_j.setVisibility(View.VISIBLE);
            mCurrentTimePostion=index;
        }else{
            iv_sign_hostory_j.setVisibility(View.INVISIBLE);
        }

        // The placeholder follows night mode; the listener sets the loaded drawable when it
        // arrives.
        if (!TextUtils.isEmpty(cm.getLogo())) {
            ImageFetcher.getInstance().loadImage(this, cm.getLogo(),
                    iv_img,
                    mBaseApp.isNightMode() ? R.drawable.default_hscrollpagerview_image_night
                            : R.drawable.default_hscrollpagerview_image_white,
                    new ImageFetcher.ImageLoadListener() {
                        @Override
                        public void onImageLoadFinish(boolean isCacheHitShow, Drawable result) {
                            iv_img
                                    .setImageDrawable(result);
                        }
                    });
        }
        return vi;
    }

    @Override
    public void onLoadFinish(BaseModel baseModel, int errorCode, String msg,
                             boolean isEmpty, boolean isRefresh, boolean hasNextPage) {
        // errorCode 0 means the data loaded. Any other value is shown as an error code.
        if(errorCode==ErrorCode.SUCCESS) {
            // A null entity, a null list or an empty list shows the empty state, and earlier pages
            // are left in place.
            SignEntity signEntity = ((SignDataModel) baseModel).getSignEntity();
            if(signEntity==null || signEntity.getCmsDaymarkList()==null || signEntity.getCmsDaymarkList().size()<=0){
                mCommonTipsView.showEmpty();
            }else{
                // Hiding the tips view reveals the pager; mdatas is replaced wholesale before the
                // pages are rebuilt.
                mCommonTipsView.setVisibility(View.GONE);
                mdatas.clear();
                mdatas.addAll(signEntity.getCmsDaymarkList());
                setData();
            }
        }else {
            mCommonTipsView.showErrorCode(errorCode);
        }
    }


    /**
     * 显示日期选择弹出框
     */
    private void showDialog(int style, int layoutId) {
        // The dialog is built once and reused. Each showing sets the content layout again after
        // show, so the labels and listeners below are looked up fresh every time.
        if (mBtDialog == null) {
            initBottomDialog(style);
        }
        Window window = mBtDialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.top_film_add);
        mBtDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mBtDialog.setCancelable(true);
        mBtDialog.show();
        window.setContentView(layoutId);
        window.findViewById(R.id.bt_signhostory_returns).setOnClickListener(this);
        window.findViewById(R.id.rl_sign_expand).setOnClickListener(this);
       TextView tv_jan= (TextView) window.findViewById(R.id.tv_jan);
        tv_jan.setOnClickListener(this);
        tvs.clear();
        tvs.add(tv_jan);
        TextView tv_feb= (TextView) window.findViewById(R.id.tv_feb);
        tv_feb.setOnClickListener(this);
        tvs.add(tv_feb);
        TextView tv_mar= (TextView) window.findViewById(R.id.tv_mar);
        tv_mar.setOnClickListener(this);
        tvs.add(tv_mar);
        TextView tv_apr=(TextView) window.findViewById(R.id.tv_apr);
        tv_apr.setOnClickListener(this);
        tvs.add(tv_apr);
        TextView tv_may=(TextView) window.findViewById(R.id.tv_may);
        tv_may.setOnClickListener(this);
        tvs.add(tv_may);
        TextView tv_jun=(TextView) window.findViewById(R.id.tv_jun);
        tv_jun.setOnClickListener(this);
        tvs.add(tv_jun);
        TextView tv_jul=(TextView) window.findViewById(R.id.tv_jul);
        tv_jul.setOnClickListener(this);
        tvs.add(tv_jul);
        TextView tv_aug=(TextView) window.findViewById(R.id.tv_aug);
        tv_aug.setOnClickListener(this);
        tvs.add(tv_aug);
        TextView tv_sept=(TextView) window.findViewById(R.id.tv_sept);
        tv_sept.setOnClickListener(this);
        tvs.add(tv_sept);
        TextView tv_oct=(TextView) window.findViewById(R.id.tv_oct);
        tv_oct.setOnClickListener(this);
        tvs.add(tv_oct);
        TextView tv_nov=(TextView) window.findViewById(R.id.tv_nov);
        tv_nov.setOnClickListener(this);
        tvs.add(tv_nov);
        TextView tv_dec=(TextView) window.findViewById(R.id.tv_dec);
        tv_dec.setOnClickListener(this);
        tvs.add(tv_dec);
        // The month is parsed from a fresh time string, cut between the first and last dash.
        // Labels 1 to c_month get the selectable colour, so month 7 colours indexes 0 to 6, and
        // the second loop dims the rest.
        String  dateTime = DateUtil.getDateTime(System.currentTimeMillis());
        int  c_month=Integer.parseInt(dateTime.substring(dateTime.indexOf("-")+1,dateTime.lastIndexOf("-")));
        for (int i=0;i < c_month;i++) {
            if(mBaseApp.isNightMode()){
                ((TextView) tvs.get(i)).setTextColor(getResources().getColor(R.color.recommend_title_false));
            }else{
                ((TextView) tvs.get(i)).setTextColor(getResources().getColor(R.color.login_tv_white));
            }
           // After the first showing the underline goes to dialogIndex, the last month picked.
           // Before that, only the final pass (i equal to c_month minus 1) underlines the current
           // month and sets dialogInit.
           if(dialogInit){
               Drawable drawable = getResources().getDrawable(R.drawable.iv_sign_lin);
               // setCompoundDrawables needs bounds, taken here from the drawable's minimum size.
               drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
               ((TextView) tvs.get(dialogIndex)).setCompoundDrawables(null, null, null, drawable);
           }else{
               if(i==c_month-1){
                   dialogIndex=c_month-1;
                   Drawable drawable = getResources().getDrawable(R.drawable.iv_sign_lin);
                   drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                   ((TextView) tvs.get(dialogIndex)).setCompoundDrawables(null, null, null, drawable);
                   dialogInit=true;
               }

           }
        }
        for (int i=c_month;i < tvs.size();i++) {
            if(mBaseApp.isNightMode()){
                ((TextView) tvs.get(i)).setTextColor(getResources().getColor(R.color.interest_unselect_text_color_night));
            }else{
                ((TextView) tvs.get(i)).setTextColor(getResources().getColor(R.color.recommend_title_false));
            }
        }
    }

    /**定义一个全屏的 dialog*/
    private void initBottomDialog(int style) {
        // An anonymous subclass widens the window to match the screen once the dialog is created;
        // the height follows the content.
        mBtDialog = new AlertDialog(this, style) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度为屏幕宽度
                params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度根据内容的高度来
                getWindow().setAttributes(params);
            }
        };
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_signhostroy_share:
                // Sharing needs at least one entry; the pager's current item indexes mdatas
                // because pages and entries share positions.
                if(mdatas.size()>0){
                    SwitchPageUtils.jumpSignShareActivity(SignHostoryListActivity.this,mdatas.get(viewpager_sign_hostorylist.getCurrentItem()),"1");
                }
                break;
            case R.id.iv_signhostroy_icons:
                // The style argument matters only on the first call, when the dialog is built.
                showDialog(3,R.layout.dialog_sign_datetime);
                break;
            // Return inside the dialog closes both the dialog and this activity.
            case R.id.bt_signhostory_returns:
               if(mBtDialog!=null){
                   mBtDialog.dismiss();
               }
                finish();
                break;
            case R.id.rl_sign_expand:
                if(mBtDialog!=null){
                    mBtDialog.dismiss();
                }
                break;
            // Each month label goes through refdata with a fixed year argument; the request year
            // is taken from dateTime, not from this argument.
            case R.id.tv_jan:
                refdata("2018","01");
                break;
            case R.id.tv_feb:
                refdata("2018","02");
                break;
            case R.id.tv_mar:
                refdata("2018","03");
                break;
            case R.id.tv_apr:
                refdata("2018","04");
                break;
            case R.id.tv_may:
                refdata("2018","05");
                break;
            case R.id.tv_jun:
                refdata("2018","06");
                break;
            case R.id.tv_jul:
                refdata("2018","07");
                break;
            case R.id.tv_aug:
                refdata("2018","08");
                break;
            case R.id.tv_sept:
                refdata("2018","09");
                break;
            case R.id.tv_oct:
                refdata("2018","10");
                break;
            case R.id.tv_nov:
                refdata("2018","11");
                break;
            case R.id.tv_dec:
                refdata("2018","12");
                break;

            default:
                break;
        }
    }
    /**
     * Only months up to the month in dateTime are accepted; later months do nothing and the dialog
     * stays open. For month "03" with current month 7, dialogIndex becomes 2, the dialog closes,
     * loading shows, and the request sends the current year with "03". A parse failure is caught
     * and ends the call without any change.
     */
    private  void  refdata(String year,String month){
        try {
            int  c_month=Integer.parseInt(dateTime.substring(dateTime.indexOf("-")+1,dateTime.lastIndexOf("-")));
            if(Integer.parseInt(month)<=c_month){
                dialogIndex=Integer.parseInt(month)-1;
                mBtDialog.dismiss();
                mCommonTipsView.setLoading(true);
                mSignMode.requestSignData(dateTime.substring(0, dateTime.indexOf("-")),month);
            }
        }catch (Exception e){
        }
    }
    private  ScrollNoViewPager viewpager_sign_hostorylist;
    /**
     * ViewPager页面切换适配器
     */
    private PagerAdapter adsPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public float getPageWidth(int position) {
                   // Each page takes 90 percent of the pager width, so part of the next card shows
                   // beside the current one.
                   return 0.9f;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Detaches the view from the pager; it stays in views, so instantiateItem can add it
            // back later.
            try {
            View vi = views.get(position);
                viewpager_sign_hostorylist.removeView(vi);
            } catch (Exception e) {
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View vi = views.get(position);
            ((ViewPager)container).removeView(vi);
            ((ViewPager)container).addView(vi);
            return vi;
        }
    };
}
