/*
 * Lists the user's recent chat sessions from the NIM message service in a pull-to-refresh list.
 * Tapping a row opens a one-to-one chat, and a long press offers to delete that session and its
 * history. Every refresh path (first display, header pull, tips tap, incoming-message notice,
 * login success and deletion) goes through requestMessages, which waits 200 ms, queries recent
 * contacts and rebuilds userPositionList and the adapter from the result. userPositionList is the
 * copy that clicks and deletions index into, so it is kept in step with what the adapter shows.
 * The notify and login listeners are registered in onCreateView and removed in onDestroy.
 */
package com.allevo.qiyu.ui.fragment.find;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.imageUtil.ImageFetcher;
import com.common.system.NotifyManager;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.location.LocationUtils;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.adapter.RecentContactAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.yunxin.demo.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class FanMoviePersonChatListFragment extends BaseFragment{

    private PullToRefreshSimpleListView mPullToRefreshSimpleListView;
    private ListView listView;

    //most recent chat list
    private List<RecentContact> mData;


    //用户数据源
    private List<RecentContact> userPositionList = new ArrayList<>();

    //展示最近联系人的listview Adapter
    private RecentContactAdapter adapter;

    private CommonTipsView tipsView;

    //当没有数据时显示的默认页面
    private RelativeLayout mNoData_rl;
    private TextView mNoData_tv;
    private TextView mNoData_open; //去开启权限


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fanmovieperson_chat_list, null);
        //新消息通知
        NotifyManager.getInstance().registerListener(onNotifyListener);
        //登录或退出监听
        LoginManager.getInstance().registerListener(iLoginListener);


        mNoData_rl = (RelativeLayout) view.findViewById(R.id.ffpn_ll_fragment_nodata);
        mNoData_tv = (TextView) view.findViewById(R.id.ffpn_nodata_tip);
        mNoData_open = (TextView) view.findViewById(R.id.tv_go_open);

        mNoData_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               LocationUtils.openSetting(getActivity());
            }
        });

        mPullToRefreshSimpleListView = (PullToRefreshSimpleListView) view.findViewById(R.id.pull_refresh_list);

        listView = mPullToRefreshSimpleListView.getRefreshableView();
        // mData is a field that outlives the view, so it is created only the first time a view is
        // built.
        if(mData == null){
            mData = new ArrayList<>();
        }

        adapter = new RecentContactAdapter(mData, ImageFetcher.getInstance(), getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of userPositionList indexes, so position p maps to
                // index p-1. The range check ignores presses on the header and footer rows.
                if (userPositionList != null && position >= 1 && position <= userPositionList.size()){
                    showCustomDialog(userPositionList.get(position - 1), position - 1);
                }


                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same position-to-index mapping and range check as the long-press handler; a
                // session whose contact id is empty is not opened.
                if(userPositionList != null && position >= 1 && position <= userPositionList.size()){
                    RecentContact reContact = userPositionList.get(position-1);
                    if (!TextUtils.isEmpty(reContact.getContactId())) {
                        SessionHelper.startP2PSession(getActivity(), reContact.getContactId());
                    }
                }

            }
        });





        //初始化请求
        requestMessages();

        // Only the header pull reloads; the footer pull does nothing, since each query returns the
        // whole recent list at once.
        mPullToRefreshSimpleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onHeaderRefresh() {
                requestMessages();
            }

            @Override
            public void onFooterRefresh() {

            }
        });

        // hideTipView touches only the no-data layout, not tipsView, which is looked up on the
        // next line.
        hideTipView();
        tipsView = (CommonTipsView) view.findViewById(R.id.tip_view);
        // After an error, tapping the tips view shows loading and repeats the query.
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsView.setLoading(true);
                requestMessages();
            }
        });
        mNoData_rl.setVisibility(View.GONE);



        return view;
    }

    //当没有数据时显示的默认页面
    private void showBlankView() {
        mNoData_rl.setVisibility(View.VISIBLE);
        mNoData_tv.setText("还没有搜到人...");
        mNoData_open.setVisibility(View.GONE);
    }

    //隐藏没有网络或没有数据
    private void hideTipView() {
        mNoData_rl.setVisibility(View.GONE);
    }


    /**
     * 新消息监听
     */
    NotifyManager.OnNotifyListener onNotifyListener = new NotifyManager.OnNotifyListener() {
        @Override
        public void onNotify(Object data, String key) {

            // Only the incoming-message key causes a reload; other keys passing through
            // NotifyManager are ignored.
            if(key.equals("yunxin_message_in")){
                Log.d("kaka", "************有新的聊天记录，正在刷新**********");
                requestMessages();
            }
        }
    };






    /**
     * 登录或退出 监听
     */
    private ILoginListener iLoginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess() {
            requestMessages();
        }

        @Override
        public void onLoginFailed() {

        }

        @Override
        public void onLoginOutSuccess() {
            // On logout the local list is emptied and handed to the adapter, so the previous
            // user's sessions are neither shown nor clickable.
            userPositionList.clear();
            adapter.setContacts(userPositionList);
        }
    };


    private void requestMessages(){
        // new Handler() binds to the calling thread's looper. When called from onCreateView, the
        // query therefore starts only after onCreateView has returned and tipsView has been
        // assigned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 查询最近联系人列表数据
                NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // recents参数即为最近联系人列表（最近会话列表）
                        if (code == 200){

                            // The list is cleared and refilled on every success, including an
                            // empty one, so afterwards it always matches the latest query result.
                            userPositionList.clear();
                            if (recents != null) {
                                userPositionList.addAll(recents);
                            }

                            if(recents != null && recents.size() > 0){
                                mPullToRefreshSimpleListView.setVisibility(View.VISIBLE);
                                adapter.setContacts(recents);
                                tipsView.setLoading(false);
                                Log.d("kaka", "************聊天列表获取成功***********" + code);
                                Log.d("kaka", "************聊天列表获取成功*****recents.size()******" + recents.size());

                                hideTipView();
                            }else{
                                mPullToRefreshSimpleListView.setVisibility(View.GONE);
                                tipsView.setVisibility(View.GONE);
                                showBlankView();
                                Log.d("kaka", "************聊天列表为空**********" + code);
                                // An empty result also posts 0 under the key fanmovie_pot through
                                // NotifyManager, for any listener watching that key.
                                NotifyManager.getInstance().notify(0, "fanmovie_pot");
                            }

                        }else{
                            hideTipView();
                            tipsView.showErrorCode(code);

                            // e is null when the request merely failed with an error code
                            Log.d("kaka", "************聊天列表获取失败**********" + String.valueOf(e));
                        }

                        // Header and footer are both completed after every result with hasNextPage
                        // false, as this list has no paging.
                        mPullToRefreshSimpleListView.onHeaderRefreshComplete(false, code);
                        mPullToRefreshSimpleListView.onFooterRefreshCompleteSmooth(false, code, true);
                    }
                });
            }
        }, 200);
    }



    /**
     * 长按删除dialog
     * @param recent 会话
     * @param position 会话在列表中的位置
     */
    private void showCustomDialog(final RecentContact recent, final int position) {
        // position is the userPositionList index captured when the row was long-pressed;
        // confirming removes that index locally and then reloads from the service.
        final RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_delete_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(relativeLayout);


            Button clearButton = (Button) relativeLayout.findViewById(R.id.dialog_ok);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(recent.getContactId())) {
                        NIMClient.getService(MsgService.class).deleteRecentContact(recent);
                        NIMClient.getService(MsgService.class).clearChattingHistory(recent.getContactId(), recent.getSessionType());
                        // The local removal and setContacts update the list at once; the delayed
                        // requestMessages that follows replaces it with the service's current
                        // sessions.
                        userPositionList.remove(position);
                        adapter.setContacts(userPositionList);
                        requestMessages();

                    }
                    dialog.dismiss();

                }
            });

            Button clearTokenButton = (Button) relativeLayout.findViewById(R.id.dialog_cancel);
            clearTokenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        //退出或取消登录监听
        LoginManager.getInstance().unregisterListener(iLoginListener);
        // 取消监听
        NotifyManager.getInstance().unRegisterListener(onNotifyListener);
    }
}
