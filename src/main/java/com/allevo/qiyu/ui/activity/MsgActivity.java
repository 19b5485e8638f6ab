/*
 * Screen that lists the user's messages and lets them comment on one through the emoticon input.
 * onCreate builds the views and then requests the list with MsgInfoModel. Results arrive in
 * modelListener, which fills the adapter or shows an empty view or an error view that retries when
 * tapped. Tapping comment on an item stores that item, its subject id and a comment type taken
 * from its codes. The send listener posts with whatever those fields hold, so a send always
 * targets the item tapped last.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.allevo.qiyu.ui.model.consts.CommentType;
import com.common.emoticon.EmoticonInputView;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.NotifyManager;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.view.CommonTipsView;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.adapter.MsgListAdapter;
import com.allevo.qiyu.ui.model.CommentPostModel;
import com.allevo.qiyu.ui.model.MsgCommentModel;
import com.allevo.qiyu.ui.model.MsgInfoModel;
import com.allevo.qiyu.ui.model.OnResultListener;
import com.allevo.qiyu.ui.model.entity.MsgListData;

import java.util.ArrayList;

public class MsgActivity extends SlideActivity {

    private PullToRefreshSimpleListView mPullToRefreshListView;
    private ListView mList;
    private MsgListAdapter mAdapter;
    private MsgInfoModel mMsgInfoModel;
    private CommonTipsView tipsView;
    /**
     * Null until the first successful load, so the adapter is created with no list.
     */
    private ArrayList<MsgListData.MsgsListBean> msgList;
    private MsgListData msgInfoData;
    private CommentPostModel mCommentPostModel;
    private MsgCommentModel mMsgCommentModel;
    private EmoticonInputView emoticonInputView;
    private String subjectType;
    /**
     * Comment type for the next send; it stays 0 when the tapped item's code pair matches no known
     * type.
     */
    private int mType;
    private String id;
    private MsgListData.MsgsListBean mMsgListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();

    }

    private void initData() {
        // The request goes out before the adapter exists. The loaded list is handed over later
        // through setMsgs.
        sendNetWork();

        mAdapter = new MsgListAdapter(msgList, this, imageFetcher);
        mList.setAdapter(mAdapter);

        mAdapter.setOnCommentClickListener(new MsgListAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(MsgListData.MsgsListBean msgListBean) {
                mMsgListBean = msgListBean;
                subjectType = mMsgListBean.getMsgSubjectInfo().getMsgSubjectType();
                final String contentType = mMsgListBean.getMsgContentInfo().getMsgContentType();
                id = mMsgListBean.getMsgSubjectInfo().getMsgSubjectId();
                // Reset on every tap so a previous item's type cannot carry over. For example,
                // subject "2" with content "1" gives TYPE_MOVIE, while subject "1" with content
                // "1" leaves 0.
                mType = 0;

                if (subjectType.equals("1")) {
                    if (contentType.equals("2")) {
                        mType = CommentType.TYPE_ARTICLE;
                    }
                } else if (subjectType.equals("2")) {
                    if (contentType.equals("1") || contentType.equals("2")) {
                        mType = CommentType.TYPE_MOVIE;
                    }
                }

                // Content type "3" never opens the input, even though the item's fields are still
                // stored.
                if (!contentType.equals("3")) {
                    showKeyBoard();
                }

            }
        });

        emoticonInputView.setOnEmoticonMessageSendListener(new EmoticonInputView.OnEmoticonMessageSendListener() {

            @Override
            public boolean onSend(View v, String text) {

                DialogUtils.showWait(MsgActivity.this);
                // A new model is built for every send, using the type captured at the last tap.
                mMsgCommentModel = new MsgCommentModel(mType);
                mMsgCommentModel.post(id, mMsgListBean, text, new OnResultListener() {
                    @Override
                    public void onResult(int error, Object info) {
                        // The wait dialog is hidden in both outcomes. On failure the typed text
                        // stays in the input so it can be sent again.
                        DialogUtils.hideWait();
                        if (error == ErrorCode.SUCCESS) {
                            hideKeyBoard();
                            emoticonInputView.clearEmoticonEditText();
                            CommonToast.showToastShort(R.string.send_suc);//评论成功

                        } else {
                            CommonToast.showToastShort(R.string.send_fail);
                        }
                    }
                });
                return true;
            }
        });

    }

    private void sendNetWork() {
        // A new model with the listener registered is created on each call, including every retry
        // from the error view.
        mMsgInfoModel = new MsgInfoModel();
        mMsgInfoModel.register(modelListener);
        mMsgInfoModel.sendRequest();
    }


    private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
        @Override
        public void onLoadFinish(BaseModel model, int errCode, String prompt, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
            // The response is read whatever errCode says. A non-null response with a non-success
            // retCode changes neither the list nor the tips view.
            msgInfoData = mMsgInfoModel.getResponse();
            if (msgInfoData != null) {
                if (msgInfoData.getRetCode() == ErrorCode.SUCCESS) {
                    // Fired for every successful response, even when the list is empty.
                    NotifyManager.getInstance().notify(null, "MsgTipsGone");
                    if (msgInfoData.getMsgsList().size() > 0) {

                        msgList = msgInfoData.getMsgsList();

                        mAdapter.setMsgs(msgList);
                        tipsView.showLoadingView(false);
                    } else {
                        // Message reads "Sorry, nothing was found".
                        tipsView.showEmpty("很抱歉，没有找到任何内容", "");
                    }
                }
            } else {
                // Only a null response reaches here. A tap shows loading, hides the input and
                // resends; each failure replaces the previous click listener.
                tipsView.showErrorView(errCode);
                tipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipsView.showLoadingView(true);
                        hideKeyBoard();
                        sendNetWork();
                    }
                });
            }
        }
    };


    private void initView() {

        setContentView(R.layout.mine_msg);
        mPullToRefreshListView = (PullToRefreshSimpleListView) findViewById(R.id.mine_msg_list);
        // The list is taken from inside the pull-to-refresh wrapper, and no refresh listener is
        // attached here.
        mList = mPullToRefreshListView.getRefreshableView();
        initTitleBar(R.string.title_mine_msg);
        tipsView = (CommonTipsView) findViewById(R.id.tip_view);
        emoticonInputView = (EmoticonInputView) findViewById(R.id.emoticon_input_view);

    }

    // 显示编辑键盘
    private void showKeyBoard() {

        emoticonInputView.setVisibility(View.VISIBLE);
        emoticonInputView.showInputMethod();
    }

    // 隐藏键盘
    private void hideKeyBoard() {
        emoticonInputView.hideInputMethod();
        emoticonInputView.hidePicker();
        // INVISIBLE keeps the input's layout space reserved, unlike GONE.
        emoticonInputView.setVisibility(View.INVISIBLE);
    }

}
