/*
 * Lists the user's incoming messages in a pull-to-refresh list and lets the user reply to one
 * through an emoticon input. onCreateView wires the views, then initData starts the first load
 * with MsgListModel, binds MsgListAdapter and sets the click and send handlers. modelListener
 * receives every load result: the first page replaces the adapter's messages or shows the no-data
 * view, later pages are appended, and an error shows a tips view that retries. Clicking a message
 * fills id, subjectType, contentType and mType, and opens the input only for a type it can reply
 * to. Sending then posts through CommentPostModel2 or FullScreenCommentModel, chosen by mType.
 */
package com.allevo.qiyu.ui.fragment.mine.msg;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.allevo.qiyu.ui.model.consts.CommentType;
import com.common.emoticon.EmoticonEditText;
import com.common.emoticon.EmoticonInputView;
import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.utils.Utils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.MsgListAdapter;
import com.allevo.qiyu.ui.fragment.BaseFragment;
import com.allevo.qiyu.ui.model.CommentPostModel2;
import com.allevo.qiyu.ui.model.FullScreenCommentModel;
import com.allevo.qiyu.ui.model.MsgListModel;
import com.allevo.qiyu.ui.model.ResultCallback;
import com.allevo.qiyu.ui.model.entity.MsgListData;

import java.util.ArrayList;

public class MsgCommentFragment extends BaseFragment implements View.OnClickListener,View.OnLayoutChangeListener {

    private Context mContext;
    private EmoticonInputView emoticonInputView;
    private ListView mList;
    private MsgListAdapter mAdapter;
    private CommonTipsView tipsView;
    private MsgListModel mMsgInfoModel;
    /**
     * Set before every request so modelListener knows whether to replace the list (false) or
     * append a page (true).
     */
    private boolean mIsPageNext;
    private MsgListData msgInfoData;

    /**
     * sendNetWork always sets this to 0, and modelListener handles only case 0.
     */
    private int NETWORKTYPE;
    private boolean isClickable;

    private RelativeLayout ll_fragment_subscr_nodata;
    private PullToRefreshSimpleListView mPullToRefreshListView;
    private ArrayList<MsgListData.MsgsListBean> msgList;
    /**
     * id is reset on each click, but the two type strings below keep their old values when a
     * message lacks them.
     */
    private String id;
    private String subjectType;
    private String contentType;
    private CommentPostModel2 mMsgCommentModel;
    private MsgListData.MsgsListBean mMsgListBean;
    /**
     * Comment type chosen on click; 0 means no reply input, and onSend uses the value to pick the
     * model that posts the reply.
     */
    private int mType;
    private int mOldBottom;
    private int mBottom;
    private FullScreenCommentModel mMsgFullScreenComment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msglist_one_layout, null);
        mContext = mActivity;
        initView(view);
        initData();
        return view;
    }


    private void initData() {
        // Starts the first load before the adapter exists; onLoadFinish writes to mAdapter, so the
        // result must arrive after this method has set it.
        sendNetWork();

        // msgList is still unset here; the adapter gets the real list through setMsgs once the
        // first page arrives.
        mAdapter = new MsgListAdapter(msgList, mContext, ImageFetcher.getInstance());
        mList.setAdapter(mAdapter);

        mAdapter.setOnCommentClickListener(new MsgListAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(MsgListData.MsgsListBean msgsListBean) {
                // subjectType and contentType are only overwritten when the bean supplies
                // them, so missing fields keep the values from the previously clicked message.
                mMsgListBean = msgsListBean;
                // Cleared so a message without a subject id does not reuse the previous message's
                // id.
                id = null;

                if(mMsgListBean.getMsgSubjectInfo() != null){
                    if(mMsgListBean.getMsgSubjectInfo().getMsgSubjectType() != null){
                        subjectType = mMsgListBean.getMsgSubjectInfo().getMsgSubjectType();
                    }
                }
                if(mMsgListBean.getMsgContentInfo()!=null){
                    if(mMsgListBean.getMsgContentInfo().getMsgContentType()!= null){
                        contentType = mMsgListBean.getMsgContentInfo().getMsgContentType();
                    }
                }

                if(mMsgListBean.getMsgSubjectInfo()!=null){
                    if(mMsgListBean.getMsgSubjectInfo().getMsgSubjectId()!=null){
                        id = mMsgListBean.getMsgSubjectInfo().getMsgSubjectId();
                    }
                }

                // A combination that matches no branch leaves mType at 0 and opens no reply input.
                mType = 0;
                // Example: subjectType "1" with contentType "2" gives TYPE_ARTICLE and opens the
                // input. subjectType "2" with contentType "3" gives TYPE_RADIO, but the check
                // below still keeps the input closed.
                if (subjectType != null && contentType != null) {
                    if (subjectType.equals("1") && (contentType.equals("2") || contentType.equals("1")))
                        //图文&视频
                        mType = CommentType.TYPE_ARTICLE;
                    else if (subjectType.equals("10") && (contentType.equals("1") || contentType.equals("2")))
                        //未分享内容
                        mType = CommentType.TYPE_MOVIE;
                    else if (subjectType.equals("2"))
                        //直播&视频连播
                        mType = CommentType.TYPE_RADIO;
                    else if (subjectType.equals("6"))
                        //声音
                        mType = CommentType.TYPE_FULLSCREEN;
                    else if (subjectType.equals("11"))
                        //活动
                        mType = CommentType.TYPE_MOVIECOMMENT;
                    // Content types "3" and "4" never open the input, whatever mType became.
                    if (mType != 0 && !contentType.equals("3") && !contentType.equals("4")) {
                        showKeyBoard(mMsgListBean);
                    }
                }
            }
        });

        emoticonInputView.setOnEmoticonMessageSendListener(new EmoticonInputView.OnEmoticonMessageSendListener() {
            @Override
            public boolean onSend(View view, String msg) {
                // Shown before the branch, so every path hides it: the two send paths in their
                // callbacks, the last path at once.
                DialogUtils.showWait(mActivity);

                // Only TYPE_ARTICLE and TYPE_MOVIE are sent through CommentPostModel2, and only
                // TYPE_FULLSCREEN and TYPE_RADIO through FullScreenCommentModel. TYPE_MOVIECOMMENT
                // sends nothing.
                if(mType == CommentType.TYPE_ARTICLE || mType == CommentType.TYPE_MOVIE) {
                    // A new model for each send, built with the current mType, so the reply uses
                    // the type of the message clicked last.
                    mMsgCommentModel = new CommentPostModel2(mType);
                    mMsgCommentModel.sendComment(id,mMsgListBean, msg, new ResultCallback() {
                        @Override
                        public void onResult(int code, Object data) {
                            DialogUtils.hideWait();
                            // On success the input closes and its text is cleared; on failure the
                            // text stays in place to be sent again.
                            if (code == ErrorCode.SUCCESS) {
                                hideKeyBoard();
                                emoticonInputView.clearEmoticonEditText();
                                CommonToast.showToastShort(R.string.send_suc);
                            } else {
                                CommonToast.showToastShort(R.string.send_fail);
                            }
                        }
                    });
                }else if(mType == CommentType.TYPE_FULLSCREEN || mType == CommentType.TYPE_RADIO){
                    mMsgFullScreenComment = new FullScreenCommentModel((mType));
                    mMsgFullScreenComment.sendFullScreenComment(id,mMsgListBean, msg, new ResultCallback() {
                        @Override
                        public void onResult(int code, Object data) {
                            DialogUtils.hideWait();
                            if (code == ErrorCode.SUCCESS) {
                                hideKeyBoard();
                                emoticonInputView.clearEmoticonEditText();
                                CommonToast.showToastShort(R.string.send_suc);
                            } else {
                                CommonToast.showToastShort(R.string.send_fail);
                            }

                        }
                    });
                } else {
                    DialogUtils.hideWait();
                }


                // Returns true on every path, including when nothing was sent.
                return true;
            }
        });
    }

    /**
     * Expects getUserInfo() to be non-null whenever bean is; the hint is the reply string followed
     * by the nickname and a colon.
     */
    private void showKeyBoard(MsgListData.MsgsListBean bean) {
        isClickable = false;
        emoticonInputView.setVisibility(View.VISIBLE);
        emoticonInputView.showInputMethod();
        if (bean != null && bean.getUserInfo().getNickname() != null) {
            emoticonInputView.setHint(getResources().getString(R.string.reply) + bean.getUserInfo().getNickname() + ":");
        }

    }

    private void hideKeyBoard() {
        isClickable = true;
        emoticonInputView.hideInputMethod();
        emoticonInputView.hidePicker();
        // INVISIBLE keeps the input's space in the layout, unlike the GONE set in onLayoutChange.
        emoticonInputView.setVisibility(View.INVISIBLE);

    }

    /**
     * Each call builds a fresh MsgListModel and registers modelListener on it, so a retry starts
     * from the first page on a new model; the pull handlers then use whichever model was created
     * last.
     */
    private void sendNetWork() {
        mIsPageNext = false;
        mMsgInfoModel = new MsgListModel();
        mMsgInfoModel.register(modelListener);
        NETWORKTYPE = 0;
        mMsgInfoModel.refreshData();
    }


    private void initView(View view) {

        mPullToRefreshListView = (PullToRefreshSimpleListView) view.findViewById(R.id.mine_msg_list_one);
        mList = mPullToRefreshListView.getRefreshableView();

        emoticonInputView = (EmoticonInputView) view.findViewById(R.id.emoticon_input_view);
        tipsView = (CommonTipsView) view.findViewById(R.id.tip_view);
        ll_fragment_subscr_nodata = (RelativeLayout) view.findViewById(R.id.ll_fragment_subscr_nodata);

        ll_fragment_subscr_nodata.setVisibility(View.GONE);

        // A header pull reloads page one and a footer pull asks for the next page; each sets
        // mIsPageNext first so the shared listener can tell them apart.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                mIsPageNext = false;
                mMsgInfoModel.refreshData();
            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onFooterRefresh() {
                mIsPageNext = true;
                mMsgInfoModel.getNextPageData();
            }
        });
    }

    private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
        @Override
        public void onLoadFinish(BaseModel model, int code, String message, boolean isCache, boolean headerRefresh, boolean hasMoreData) {
            // Only case 0 is handled; any other NETWORKTYPE skips the whole body, including the
            // refresh-complete calls.
            switch (NETWORKTYPE) {
                case 0:
                    if (code == ErrorCode.SUCCESS) {
                        msgInfoData = mMsgInfoModel.getMsgListData();
                        if (msgInfoData != null) {
                            // First page: posts "MsgTipsGone" through NotifyManager, then either
                            // shows the no-data view or hands the list to the adapter.
                            if (!mIsPageNext) {
                                NotifyManager.getInstance().notify(null, "MsgTipsGone");
                                if (Utils.isEmpty(msgInfoData.getMsgsList()) || msgInfoData.getMsgsList().size() <= 0) {
                                    tipsView.setLoading(false);
                                    ll_fragment_subscr_nodata.setVisibility(View.VISIBLE);
                                    isClickable = false;
                                } else {
                                    msgList = msgInfoData.getMsgsList();
                                    mAdapter.setMsgs(msgList);
                                    isClickable = true;
                                    ll_fragment_subscr_nodata.setVisibility(View.GONE);
                                    tipsView.setLoading(false);
                                }
                            } else {
                                // Both branches need headerRefresh to be false and both append, so
                                // a next page is appended whatever hasMoreData is; with
                                // headerRefresh true nothing is added.
                                if (hasMoreData == true && headerRefresh == false) { //有更多的数据
                                    mAdapter.addMsgs(msgInfoData.getMsgsList());
                                } else if (hasMoreData == false && headerRefresh == false) {
                                    mAdapter.addMsgs(msgInfoData.getMsgsList());
                                }
                            }
                        } else {
                            tipsView.setLoading(false);
                            ll_fragment_subscr_nodata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On failure the no-data view is hidden and the tips view shows the code;
                        // tapping it closes the input and reruns sendNetWork from the first page
                        // on a new model.
                        ll_fragment_subscr_nodata.setVisibility(View.GONE);
                        tipsView.showErrorCode(code);
                        tipsView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ll_fragment_subscr_nodata.setVisibility(View.GONE);
                                tipsView.setLoading(true);
                                hideKeyBoard();
                                sendNetWork();
                            }
                        });
                    }
                    // The header indicator is closed only after a header refresh, while the footer
                    // indicator is closed after every case-0 result.
                    if (headerRefresh) {
                        mPullToRefreshListView.onHeaderRefreshComplete(hasMoreData, 0);
                    }
                    mPullToRefreshListView.onFooterRefreshCompleteSmooth(hasMoreData, code, true);
                    break;
            }
        }
    };

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both bottoms are kept in fields. Only a large growth of the bottom edge has an effect:
        // it hides the input when the input is visible and in soft input mode.
        mOldBottom = oldBottom;
        mBottom = bottom;
        Log.d("", "--------------------:" + (oldBottom - bottom) + "---:" + (bottom - oldBottom));
        // Layouts where either bottom is 0 are ignored; the shrink branch only logs.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > 16843326) {// keyboard show
            Log.d("", "--------------------------t" + emoticonInputView.isSoftInputMode() + "--:" + (oldBottom - bottom));
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > 16843326) {// keyboard hide
            Log.d("", "-------------------------g" + emoticonInputView.isSoftInputMode());
            if (emoticonInputView.getVisibility() == View.VISIBLE && emoticonInputView.isSoftInputMode()) {

                emoticonInputView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 是否需要隐藏软件盘
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EmoticonEditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth() + 200;

            if (event.getX() < right
                    && event.getY() > top && event.getY() < bottom + 700) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onClick(View v) {
    }
}
