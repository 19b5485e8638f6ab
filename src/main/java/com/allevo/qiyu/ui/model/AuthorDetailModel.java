/*
 * Loads an author's profile and article list page by page and reports each result to the UI. Every
 * request goes through requestAuthorDetail, which cancels the pending one and stores the new id.
 * The callback rebuilds or extends articles, and clears requestId when the newest reply arrives.
 * pageIndex always holds the page after the one last sent, so the callback can tell a first page
 * from it.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.MultiPageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.AuthorDetailResponse;
import com.allevo.qiyu.ui.model.entity.AuthorInfo;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class AuthorDetailModel extends MultiPageModel implements ProtocolListener {
    private int requestId;
    private String authorId;
    private AuthorDetailResponse response;
    private ArrayList<Article> articles = new ArrayList<>();
    private AuthorInfo authorInfo;
    private HashMap<String, String> params = new HashMap<>();

    /**
     * Starts at 1, and each send posts the current value and then increments it; for example,
     * refresh sends "1" and leaves 2.
     */
    private int pageIndex = 1;

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public ArrayList<Article> getArticles() {
        return articles;
    }

    public AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

    public boolean isArticlesEmpty() {
        return Utils.isEmpty(articles);
    }

    @Override
    public void loadNextPage() {
        // A request still pending is cancelled below, so its page number is asked for again.
        if (requestId > 0) pageIndex--;
        this.params.put("authorId", authorId);
        this.params.put("pageContext", String.valueOf(pageIndex++));
        this.requestAuthorDetail(params);
    }


    /**
     * Clears params and restarts at page 1, so the callback treats the reply as a first page and
     * replaces articles.
     */
    public void refresh() {
        this.params.clear();
        this.pageIndex = 1;
        this.params.put("authorId", authorId);
        this.params.put("pageContext", String.valueOf(pageIndex++));
        this.requestAuthorDetail(params);
    }

    /**
     * Unlike loadNextPage, this always moves on to the next page, even while a request is pending.
     */
    public void requestNextPage() {
        this.params.put("authorId", authorId);
        this.params.put("pageContext", String.valueOf(pageIndex++));
        this.requestAuthorDetail(params);
    }

    public void cancelRequest() {
        if (requestId > 0) ProtocolManager.getInstance().cancelRequest(requestId);
    }

    public void requestAuthorDetail(HashMap<String, String> params) {
        if (requestId > 0) ProtocolManager.getInstance().cancelRequest(requestId);
        requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.AUTHOR_DETAIL, params, AuthorDetailResponse.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headerItems, BaseResponseData responseData) {
        // After page 1 is sent pageIndex is 2, and after page 2 it is 3, so only a page-1 request
        // counts as first.
        boolean isFirstPage = pageIndex <= 2;
        if (errorCode == ErrorCode.SUCCESS && responseData != null && responseData instanceof AuthorDetailResponse) {
            response = (AuthorDetailResponse) responseData;

            // A first page replaces the list and refreshes authorInfo, while later pages only
            // append.
            if (isFirstPage) {
                articles.clear();
                if (response.getAuthorInfo() != null) {
                    authorInfo = response.getAuthorInfo();
                }
            }
            articles.addAll(response.getArticleList());
        }
        // A reply whose id is not the newest one still changes articles above, but not requestId
        // or pageIndex.
        if (requestId == this.requestId) {
            // The newest request is no longer pending; a failed page is asked for again next time.
            if (!(errorCode == ErrorCode.SUCCESS && responseData instanceof AuthorDetailResponse)) pageIndex--;
            this.requestId = 0;
        }
        // response keeps the last successful reply, so a failed call still reports that reply's
        // message and load-more flag; hasNext is true only when canLoadMore is "1".
        if (response != null) {
            boolean hasNext = "1".equals(response.getCanLoadMore()) ? true : false;
            sendMessageToUI(this, errorCode, response.getRetMsg(), isArticlesEmpty(), isFirstPage, hasNext);
        } else {
            sendMessageToUI(this, errorCode, null, isArticlesEmpty(), isFirstPage, false);
        }
    }
}
