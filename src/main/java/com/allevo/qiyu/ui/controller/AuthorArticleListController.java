/*
 * Runs a pull-to-refresh list of one author's articles. The constructor builds an
 * AuthorArticleListModel for the author id, registers itself as the model's listener and starts a
 * load, then finds the list in the activity and attaches an AuthorArticleListAdapter. Pulling down
 * refreshes and pulling up loads the next page. Every result comes back through onLoadFinish,
 * which closes the refresh indicators, hands the model's article list to the adapter and passes
 * the outcome and the author's nickname to an optional listener.
 */
package com.allevo.qiyu.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.common.imageUtil.ImageFetcher;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.view.PullToRefreshBase;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.adapter.AuthorArticleListAdapter;
import com.allevo.qiyu.ui.controller.base.BaseController;
import com.allevo.qiyu.ui.model.AuthorArticleListModel;

public class AuthorArticleListController extends BaseController implements PullToRefreshBase.IRefreshingListener,BaseModel.IModelListener {

    private PullToRefreshSimpleListView mPullToRefreshListView = null;

    private ListView mListView;

    private Activity activity;

    private AuthorArticleListAdapter authorArticleListAdapter;

    private Context context;

    private AuthorArticleListModel authorArticleListModel;

    private ImageFetcher imageFetcher;

    protected IControllerListener controllerListener;
    private String authorId;

    /**
     * The activity serves as both the context and the place where initMainView looks up
     * pull_refresh_list, so its layout must already be set when this is constructed.
     */
    public AuthorArticleListController(Activity activity, String authorId, ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
        this.context = activity;
        this.activity = activity;
        this.authorId = authorId;

        initModel();
        initMainView();
    }


    public void refresh() {
        authorArticleListModel.refresh();
    }

    private void initModel() {
        authorArticleListModel = new AuthorArticleListModel();
        authorArticleListModel.setParam(authorId);
        authorArticleListModel.register(this);
        authorArticleListModel.load();
    }

    private void initMainView() {
        mPullToRefreshListView = (PullToRefreshSimpleListView) activity.findViewById(R.id.pull_refresh_list);
        mPullToRefreshListView.setOnRefreshingListener(this);

        authorArticleListAdapter = new AuthorArticleListAdapter(activity, imageFetcher);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setAdapter(authorArticleListAdapter);
    }

    @Override
    public void loadData() {
        authorArticleListModel.load();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public View getView() {
        return mPullToRefreshListView;
    }

    @Override
    public void onLoadFinish(BaseModel model, int errCode, String prompt, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {

        // Only a first-page result closes the header, because a pull-down refresh reloads from the
        // first page; a result for a later page only closes the footer.
        if(isFirstPage){
            mPullToRefreshListView.onHeaderRefreshComplete(hasNextPage, 0);
        }
        // The footer is always closed with ErrorCode.SUCCESS, whatever errCode was passed in.
        mPullToRefreshListView.onFooterLoadComplete(hasNextPage, ErrorCode.SUCCESS);
        // An empty result hides the list and leaves the adapter holding its previous data.
        if(!isEmpty){
            mListView.setVisibility(View.VISIBLE);
            authorArticleListAdapter.setData(authorArticleListModel.getArticleList());
        }else{
            mListView.setVisibility(View.GONE);
        }

        if(controllerListener != null){
            // A null nickname is passed on as an empty string, so the listener never receives
            // null.
            if(authorArticleListModel.getAuthorInfo().getNickname() != null) {
                controllerListener.onLoadFinish(errCode, prompt, authorArticleListModel.getAuthorInfo().getNickname(),isEmpty);
            } else {
                controllerListener.onLoadFinish(errCode, prompt, "",isEmpty);
            }
        }
    }

    @Override
    public void onHeaderRefreshing() {
        authorArticleListModel.refresh();
    }

    @Override
    public void onFooterRefreshing() {
        authorArticleListModel.loadNextPage();
    }

    /**
     * The listener is optional and is only told about loads that finish after it is set.
     */
    public void setIControllerListener(IControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    public interface IControllerListener{
        public void onLoadFinish(int code, String prompt, String nickname,boolean isEmpty);
    }
}
