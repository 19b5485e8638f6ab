/*
 * Loads one source's detail and its paged article list, keeping the source info from the first
 * page and appending articles from later pages. All three load methods put sourceId and a
 * post-incremented page number into requestParam, then send through sendNetworkRequest, which
 * cancels any earlier request. Unlike the others, loadNextPage restarts from lastLoadedPage, so a
 * page that failed is requested again.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.MultiPageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.ArticleSourceDetail;
import com.allevo.qiyu.ui.model.entity.SourceMainResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class SourceMainModel extends MultiPageModel implements
		IProtocolListener {

    private ArrayList<Article> articleList = new ArrayList<Article>();
    private SourceMainResponse sourceMainResponse;
    private ArticleSourceDetail articleSourceDetail;
    private HashMap<String, String> requestParam = new HashMap<String, String>();

    private int requestId;
    private int curePageNum = 1;
    /**
     * Page number of the most recent successful response; set only in the callback.
     */
    private int lastLoadedPage = 0;
    private String sourceId;

    public SourceMainModel() {
        super();
    }

    public void setParam(String sourceId){
        this.sourceId = sourceId;
    }

    public ArrayList<Article> getArticleList(){
        return articleList;
    }

    public ArticleSourceDetail getSourceDetail(){
        return articleSourceDetail;
    }

    public boolean isDataEmpty(){
        return Utils.isEmpty(articleList);
    }

    @Override
	public void loadNextPage() {
        requestParam.put("sourceId", sourceId);
        // Sends the page after the last loaded one, then advances the counter.
        curePageNum = lastLoadedPage + 1;
        // Example: after page 1 succeeds lastLoadedPage is 1, so "2" is sent; if page 2 fails,
        // lastLoadedPage stays 1 and the next call sends "2" again.
        requestParam.put("pageContext", String.valueOf(curePageNum++));
        sendNetworkRequest(requestParam);
	}

    public void refresh(){
        requestParam.clear();
        curePageNum = 1;
        requestParam.put("sourceId", sourceId);
        requestParam.put("pageContext", String.valueOf(curePageNum++));
        sendNetworkRequest(requestParam);
    }

	public void load(){
		requestParam.put("sourceId", sourceId);
        requestParam.put("pageContext", String.valueOf(curePageNum++));
        sendNetworkRequest(requestParam);
	}

	public void stop(){
		if (requestId > 0) {
			ProtocolManager.getInstance().cancelRequest(requestId);
		}
	}

    public void sendNetworkRequest(HashMap<String, String> requestParam){
        if (requestId > 0) {
            ProtocolManager.getInstance()
                    .cancelRequest(requestId);
        }
        requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.SOURCE_DETAIL, requestParam,
                SourceMainResponse.class, this);
    }

	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode, ArrayList<HttpHeaderItem> header,
			BaseResponseData responseData) {

        // The post-increment leaves curePageNum at 2 after sending page 1, so values up to 2 mean
        // the first page.
        boolean isFirstPage = curePageNum > 2 ? false : true;
        if (errorCode == ErrorCode.SUCCESS && responseData != null && responseData instanceof SourceMainResponse) {
            sourceMainResponse = (SourceMainResponse) responseData;
            // curePageNum is one past the page in flight, so subtracting one records the page just
            // received.
            lastLoadedPage = curePageNum - 1;
            if (isFirstPage) {
                articleList.clear();
                // A first page without source info keeps the previously loaded detail.
                if(sourceMainResponse.getSourceInfo() != null){
                    articleSourceDetail = sourceMainResponse.getSourceInfo();
                }
            }
            articleList.addAll(sourceMainResponse.getArticleList());
        }
        // Non-null once any page has succeeded; a later failure then reports this errorCode with
        // the retMsg and load-more flag of that earlier response.
        if (sourceMainResponse != null) {
            boolean hasNextPage = "1".equals(sourceMainResponse.getCanLoadMore());
            sendMessageToUI(this, errorCode, sourceMainResponse.getRetMsg(), isDataEmpty(), isFirstPage, hasNextPage);
        } else {
            sendMessageToUI(this, errorCode, null, isDataEmpty(), isFirstPage, false);
        }
	}

}
