/*
 * Fetches an article's detail and, in a separate request, its HTML hash entity. Each is sent as a
 * GET carrying the login cookie current at send time. Both requests report to one
 * onProtocoRequestFinish, which sorts the response by its runtime type into one of two fields and
 * then notifies the UI. Callers read the result through the getters once notified.
 */
package com.allevo.qiyu.ui.model;

import android.text.TextUtils;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.articledetailbean.ArticleDetailEntity;
import com.allevo.qiyu.ui.model.entity.articledetailbean.ArticleHtmlHashEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取文章详情
 */
public class ArticleDetailModel extends BaseModel implements ProtocolListener {

    private ArticleDetailEntity articleDetail;
    private ArticleHtmlHashEntity articleHtmlHash;
    /**
     * Read from LoginManager again on every request, so a login change between calls is picked up
     * by the next request.
     */
    private String cookie;

    public ArticleDetailEntity getArticleDetail() {
        return articleDetail;
    }

    public ArticleHtmlHashEntity getArticleHtmlHash() {
        return articleHtmlHash;
    }

    public ArticleDetailModel() {}

    /**
     * 获取新版文章详情
     * @param isFull 是否全屏
     */
    public int requestArticleDetail(String contentId, boolean isFull, int fontType) {
        cookie = LoginManager.getInstance().getCookie();
        HashMap<String, String> params = new HashMap<String, String>();
        // Full screen maps to screenMode 2, otherwise 1. For example, isFull true with fontType 3
        // sends screenMode=2 and fontType=3, with contentId appended to the path.
        String isFullMode = isFull ? "2" : "1";
        params.put("screenMode", isFullMode);
        params.put("fontType", fontType+"");
        return ProtocolManager.getInstance().sendGetRequestWithCookie(CgiPrefix.ARTICLE_DETAIL_NEW+contentId,
                params, cookie, ArticleDetailEntity.class, this);
    }

    public int requestArticleHtmlHash(String articleId) {
        cookie = LoginManager.getInstance().getCookie();
        HashMap<String, String> params = new HashMap<String, String>();
        // TextUtils.isEmpty is true for both null and "", so in either case the hash parameter is
        // left out and the GET goes with no parameters.
        if (!TextUtils.isEmpty(articleId)) {
            params.put("hash", articleId);
        }
        return ProtocolManager.getInstance().sendGetRequestWithCookie(CgiPrefix.ARTICLE_DETAIL_HASH,
                params, cookie, ArticleHtmlHashEntity.class, this);
    }


    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headerList, BaseResponseData response) {
        // A null or unmatched response leaves both fields at their earlier values. The UI is
        // notified either way, and the message does not say which of the two requests finished.
        if(response instanceof  ArticleDetailEntity){
            articleDetail = (ArticleDetailEntity)response;
            }else if(response instanceof ArticleHtmlHashEntity){
            articleHtmlHash = (ArticleHtmlHashEntity)response;
            }
        sendMessageToUI(this, resultCode, null, false, true, false);
    }
}
