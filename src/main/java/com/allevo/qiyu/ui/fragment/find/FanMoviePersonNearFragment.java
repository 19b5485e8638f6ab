/*
 * Uploads the device position through UploadPositionModel and, when the upload succeeds, fetches a
 * paged list from FanNearPersonModel, filtered by sex, into a pull-to-refresh list. A
 * ContentObserver on the allowed-location-providers setting sends 0 or 1 to mHandler, which
 * switches between a loading list and a "location off" panel. NotifyManager tags deliver
 * sex-filter changes and the outcome of a location request. onCreateView registers all of this and
 * then picks a start path from the location state: show a dialog, upload the position, or request
 * a location fix. onDestroyView undoes the registrations.
 */
package com.allevo.qiyu.ui.fragment.find;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.location.LocationUtils;
import com.allevo.qiyu.ui.adapter.UserPositionAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.UploadPositionModel;
import com.allevo.qiyu.ui.model.entity.FanMoviePersonNearData;
import com.allevo.qiyu.ui.model.FanNearPersonModel;

import java.util.ArrayList;

public class FanMoviePersonNearFragment extends BaseFragment implements BaseModel.IModelListener {

    /**
     * The mNoData_rl panel, together with this text and mNoData_open, serves two states: location
     * off (showPositionView) and an empty result (showBlankView).
     */
    private TextView mNoData_tv;
    private TextView mNoData_open;
    // 位置列表
    private ArrayList<FanMoviePersonNearData.AppUserPositionListEntity> mData;

    private ListView listView;
    // 自定义的位置列表适配器
    private UserPositionAdapter adapter;

    // 上传位置
    private UploadPositionModel mUploadModel;
    // 获取位置列表
    private FanNearPersonModel mModel;

    private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
    private RelativeLayout mNoData_rl;
    private CommonTipsView tipsView;
    // 筛选的性别
    private String sex;

    /**
     * Set only in showCustomDialog, so it stays null until that dialog has been shown; both the
     * handler and onResume check for that.
     */
    private Dialog dialog;

    // gps状态的监听
    private LocationManager mLocationManager;

    /**
     * 监听GPS状态
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        // The observer is built with a null Handler, so onChange can run on a binder thread. It
        // does not touch views itself; it only posts the state to mHandler.
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Only the GPS provider is checked, so turning on network-only location still counts
            // as off here.
            boolean enable = mLocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.d("kaka", "********gps enabled*********near********" + enable);
            if (enable) {
                Log.d("kaka", "********open********");
                Message $msg = Message.obtain();
                $msg.what = 0;
                mHandler.sendMessage($msg);
            } else {
                Log.d("kaka", "********close********");
                Message $msg = Message.obtain();
                $msg.what = 1;
                mHandler.sendMessage($msg);
            }
        }
    };


    // 定位打开是0，关闭是1
    private Handler mHandler = new Handler() {
        // Built with the no-argument constructor, so it uses the looper of the thread that
        // constructs the fragment, and view updates happen there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Dismissing the dialog fires its OnDismissListener. Location is on by now, so
                    // that listener shows no panel. No request is started here, and the spinner
                    // stays until onLoadFinish.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    hideTipView();
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setLoading(true);
                    listView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tipsView.setLoading(false);
                    tipsView.setVisibility(View.GONE);
                    // 关闭定位   显示提示未开启文字
                    // 如果dialog 还在啊啊；
                    if (dialog != null && dialog.isShowing()) {
                        hideTipView();
                    } else {
                        showPositionView();
                    }

                    listView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 筛选的变化
     */
    NotifyManager.OnNotifyListener notifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object value, String tag) {
            // A filter change stores the new value, hands it to the model and reloads from the
            // first page behind a spinner. The value is assumed to be a String.
            if (tag.equals("fanmovie_near_sex")) {
                sex = (String) value;
                tipsView.setLoading(true);
                mModel.setSex(sex);
                refresh();

            } else if (tag.equals("location_success")) {
                Log.d("kaka", "*************重新获取定位成功啦**********************");
                // 如果定位开启则发送网络请求
                // 定位开启。并且发送网络请求获取列表信息
                if (LocationUtils.isOPen(getActivity())) {
                    Log.d("kaka", "*************发送网络请求获取列表**********************");
                    // 打开
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setLoading(true); // 转圈中

                    sendNetWorkUploadPosition();
                } else {
                    // 松手没有成功打开定位服务
                    // 不发送网络请求
                    Log.d("kaka", "*************置之不理，不请求网络**********************");
                }
            }
        }
    };



    @Override
    public void onResume() {
        // Runs again when the user comes back from the settings screen. When location is still
        // off, either the dialog stays up with the panel hidden, or the panel is shown. When
        // location is on, nothing happens here, because mGpsMonitor handles that change.
        super.onResume();
        Log.d("kakaka", "******near*******onResume****************8");
        // 如果定位没开启则显示文字提示   并且显示定位已关闭
        if (!LocationUtils.isOPen(getActivity())) {
            // show static prompt.
            if (dialog != null && dialog.isShowing()) {
                Log.d("kaka", "******near*******onResume**********dialog!=null******8");
                dialog.show();
                hideTipView();
                listView.setVisibility(View.INVISIBLE);
            } else {
                Log.d("kaka", "******near*******onResume**********dialog==null******8");
                showPositionView();
                listView.setVisibility(View.INVISIBLE);
            }

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("kakaka", "*********onCreateView********");
        View view = inflater.inflate(R.layout.fragment_fanmovieperson_near, null);
        //This class provides access to the system location services.
        // These services allow applications to obtain periodic updates of the device's geographical location,

        // 设置侦听器
        NotifyManager.getInstance().registerListener(notifyListener);
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // With notifyForDescendants set to false, only changes to this exact setting URI call the
        // observer.
        getActivity().getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                false, mGpsMonitor);

        mNoData_rl = (RelativeLayout) view.findViewById(R.id.ffpn_ll_fragment_nodata);
        mNoData_tv = (TextView) view.findViewById(R.id.ffpn_nodata_tip);
        mNoData_open = (TextView) view.findViewById(R.id.tv_go_open);


        mNoData_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open置顶设置界面
                LocationUtils.openSetting(getActivity());
            }
        });

        tipsView = (CommonTipsView) view.findViewById(R.id.tip_view);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsView.setLoading(true);
                refresh();
            }
        });

        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) view.findViewById(R.id.pull_refresh_list);
        listView = mPullToRefreshSimpleListView.getRefreshableView();

        mPullToRefreshSimpleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {// 是否重新定位
                // With coordinates already known, only the list is reloaded. Otherwise a new fix
                // is requested, and its "location_success" notification later leads to an upload
                // and then a refresh.
                if (isLocationed()) {
                    refresh();
                } else {
                    // 重新定位
                    Log.d("kaka", "********重新请求定位*******下拉刷新*********");
                    // 注册监听器
                    com.allevo.qiyu.service.location.LocationManager.getInstance().registerListener();
                }
            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onFooterRefresh() {
                loadNextPage();
            }
        });


        // Instance fields outlive the view, so mData is created once and reused when the view is
        // rebuilt, while the adapter is rebuilt each time.
        if (mData == null) {
            mData = new ArrayList<FanMoviePersonNearData.AppUserPositionListEntity>();
        }
        adapter = new UserPositionAdapter(mData, ImageFetcher.getInstance(), getActivity());
        listView.setAdapter(adapter);


        mUploadModel = new UploadPositionModel();
        mUploadModel.register(this);

        // Built with the current filter, which is still null until the first "fanmovie_near_sex"
        // notification.
        mModel = new FanNearPersonModel(sex);
        mModel.register(this);
        // 当列表数据为空时 显示的提示
        tipsView.setVisibility(View.GONE);
        hideTipView();
        // 先判断定位是否开启，再看是否已经定位成功

        if (!LocationUtils.isOPen(getActivity())) {
            // 首先显示提示dialog  并且不显示列表
            showCustomDialog();
            listView.setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.INVISIBLE);
            if (isLocationed()) {
                // 上传位置
                sendNetWorkUploadPosition();
            } else {
                Log.d("kaka", "********重新请求定位*******oncreate*********");
                com.allevo.qiyu.service.location.LocationManager.getInstance().registerListener();
            }
        }
        return view;
    }

    /**
     * 是否已获取到经纬度
     */
    private boolean isLocationed() {
        String longitude = com.allevo.qiyu.service.location.LocationManager.getInstance().getLongitude();

        // Both latitude and longitude must be non-empty strings. TextUtils.isEmpty also treats
        // null as empty.
        if (!TextUtils.isEmpty(com.allevo.qiyu.service.location.LocationManager.getInstance().getLatitude()) && !TextUtils.isEmpty(longitude)) {
            return true;
        } else {
            // 定位失败
            return false;
        }
    }


    private void sendNetWorkUploadPosition() {
        mUploadModel.uploadPosition();
    }

    public void refresh() {
        mModel.refreshData();
    }

    private void loadNextPage() {
        mModel.getNextPageData();
    }

    @Override
    public void onLoadFinish(BaseModel model, int errorType, String errorString, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
        if (errorType == ErrorCode.SUCCESS) {
            // Both models report to this one callback and are told apart with instanceof; a
            // successful upload chains into the list fetch.
            if (model instanceof UploadPositionModel) {
                // 上传成功后
                // 开始刷新
                refresh();
                Log.d("kaka", "********onloadFinish*****上传位置成功****");
            } else if (model instanceof FanNearPersonModel) {
                Log.d("kaka", "********onloadFinish*****获取列表成功****");
                if (!Utils.isEmpty(mModel.getDataList())) {
                    listView.setVisibility(View.VISIBLE);
                    hideTipView();
                    tipsView.setLoading(false);
                    // mData is refilled in place and then passed to the adapter again through
                    // setPositions.
                    mData.clear();
                    mData.addAll(mModel.getDataList());
                    Log.d("kaka", "********onloadFinish*****mData****" + mData.size());

                    adapter.setPositions(mData);
                } else {
                    // 列表为空页面
                    tipsView.setVisibility(View.GONE);
                    showBlankView();
                    listView.setVisibility(View.INVISIBLE);
                }
            }


        } else {
            // On any failure, from either model, the tips view shows the error code and the panel
            // is hidden. The visibility of the list and the contents of mData are left as they
            // were.
            tipsView.showErrorCode(errorType);
            hideTipView();
        }
        // This also runs after the upload callback, so that model's isFirstPage and hasNextPage
        // values drive the list's header and footer too.
        if (isFirstPage) {
            mPullToRefreshSimpleListView.onHeaderRefreshComplete(hasNextPage, errorType);
        }
        // The footer is completed on every callback; the header only when isFirstPage is set.
        mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(hasNextPage, errorType, true); //不论是否isFirstPage 都要完成onFooterRefresh
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("kakaka", "******near*******onDestroy****************8");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("kakaka", "******near*******onDestroyView****************8");
        // Detaches the models, the notification listener and the GPS observer added in
        // onCreateView, so their callbacks stop once the view is gone.
        if (mModel != null) {
            mModel.unregister(this);
        }
        if (mUploadModel != null) {
            mUploadModel.unregister(this);
        }
        if (getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(mGpsMonitor);
        }
        // Drops GPS-state messages that are still queued, so handleMessage does not update views
        // after they are gone.
        mHandler.removeCallbacksAndMessages(null);
        if (notifyListener!=null){
            NotifyManager.getInstance().unRegisterListener(notifyListener);
        }
    }

    /**
     * 显示当前位置未开启的界面
     */
    private void showPositionView() {
        Log.d("kaka", "**********showPositionView***************");
        // Shows the location-off state: panel visible, with the button that opens location
        // settings.
        mNoData_rl.setVisibility(View.VISIBLE);
        mNoData_tv.setText("定位服务未开启");
        mNoData_open.setVisibility(View.VISIBLE);
    }


    /**
     * 显示缺省的界面
     */
    private void showBlankView() {
        // The same panel as the location-off state, but with the open-settings button hidden.
        mNoData_rl.setVisibility(View.VISIBLE);
        mNoData_tv.setText("还没有搜到人...");
        mNoData_open.setVisibility(View.GONE);
    }

    /**
     * 隐藏提示的背景辑
     */
    private void hideTipView() {
        Log.d("kaka", "**********hideTipView***************");
        mNoData_rl.setVisibility(View.GONE);
    }


    /**
     * 第一次进入判断 先显示缺省的dialog
     */
    private void showCustomDialog() {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        RelativeLayout localUser =
                (RelativeLayout) factory.inflate(R.layout.layout_location_dialog, null);

        // The dialog is shown before its window content is set, so this custom layout replaces the
        // default AlertDialog layout.
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(localUser);

        Button ok = (Button) localUser.findViewById(R.id.dialog_ok);
        // dialog_ok only dismisses. dialog_cancel opens location settings and leaves the dialog
        // up.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button cancel = (Button) localUser.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去打开
                LocationUtils.openSetting(getActivity());
            }
        });
        // Runs on every dismissal, including the one from mHandler case 0. The panel appears only
        // if location is still off at that moment.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 当dialog被关闭时候发送
                Log.d("kaka", "******是否在主线程*********" + (Looper.myLooper() == Looper.getMainLooper()));
                if (!LocationUtils.isOPen(getActivity())) {
                    showPositionView();
                }

            }
        });

    }
}
