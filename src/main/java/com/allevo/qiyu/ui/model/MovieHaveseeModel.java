/*
 * Adds a film to the user's watched list with a rating and a short review, loads that list, and
 * deletes an entry from it. All three use the MOVIE_HAVESEE endpoint and send the login cookie
 * from LoginManager, and the HTTP verb separates them: POST adds, GET loads, DELETE removes. One
 * callback handles all three and sorts by response class. A list reply updates haveseeList, a
 * MovieWHContent reply is copied into content, and retMsg takes the message of any non-null reply.
 * The UI message carries no payload, so callers read the getters after it arrives.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.MovieHaveseeListEntity;
import com.allevo.qiyu.ui.model.entity.MovieWHContent;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 加入看过：增加评分、短评等
 */

public class MovieHaveseeModel extends BaseModel implements ProtocolListener {
    private MovieHaveseeListEntity haveseeList;
    private MoviedetailRecommendEntity.ContentList content;
    /**
     * Starts empty, so getRetMsg returns "" rather than null before any response.
     */
    private String retMsg = "";

    /**
     * 获取看过列表返回结果
     */
    public MovieHaveseeListEntity getHaveseeList() {
        return haveseeList;
    }

    /**
     * 获取看过列表返回 ContentList 的结果
     */
    public MoviedetailRecommendEntity.ContentList getContent2() {
        return content;
    }

    /**
     * 返回请求的错误信息
     */
    public String getRetMsg() {
        return retMsg;
    }

    /**
     * 加入看过
     */
    public int addHaveSee(String filmResourcesId, String content, String ifSync, String id, String location, String rating, String watchN, String watchDate) {
        // All eight fields are put without any empty checks, unlike the optional keys in the
        // comment models.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("filmResourcesId", filmResourcesId);
        params.put("content", content);
        params.put("ifSync", ifSync);
        params.put("id", id);
        params.put("location", location);
        params.put("rating", rating);
        params.put("watchN", watchN);
        params.put("watchDate", watchDate);

        // Uses the variant that attaches the login cookie, so the add runs as the signed-in user.
        return ProtocolManager.getInstance().sendPostRequestWithParams(CgiPrefix.MOVIE_HAVESEE
                , params, LoginManager.getInstance().getCookie(), MovieWHContent.class, this);
    }


    /**
     * 获取我的看过列表
     */
    public int loadHaveSeeList(String filmResourcesId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("filmResourcesId", filmResourcesId);

        return ProtocolManager.getInstance().sendGetRequestWithCookie(CgiPrefix.MOVIE_HAVESEE
                , params, LoginManager.getInstance().getCookie(), MovieHaveseeListEntity.class, this);
    }

    /**
     * 删除我的看过列表
     */
    public int loadHaveSeeItem(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);

        // Same path as add and load. The id param picks the record, and the reply is parsed as
        // MovieWHContent, as for an add.
        return ProtocolManager.getInstance().sendDeleteRequestWithCookie(CgiPrefix.MOVIE_HAVESEE
                , params, LoginManager.getInstance().getCookie(), MovieWHContent.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int retCode, ArrayList<HttpHeaderItem> header, BaseResponseData response) {
        // haveseeList changes only on a successful list reply, so a failed reload keeps the
        // previous list.
        if (retCode == ErrorCode.SUCCESS) {
            if (response != null) {
                //我的看过列表
                if (response instanceof MovieHaveseeListEntity) {
                    haveseeList = (MovieHaveseeListEntity) response;
                }
            }
        }
        // retMsg is taken regardless of retCode, so after a failure it holds the server's message
        // for that failure.
        if (response != null) {
            retMsg = response.getRetMsg();
        }

        // There is no retCode check here, so a MovieWHContent reply with a content block updates
        // content even when the call failed. A reply without content leaves the earlier value.
        if (response instanceof MovieWHContent) {
            MovieWHContent movieWHContent = (MovieWHContent) response;
            if (movieWHContent.getContent() != null) {
                // A new ContentList is built each time rather than reusing the old one, and each
                // field of the reply is copied across one by one.
                content = new MoviedetailRecommendEntity.ContentList();
                content.setContent(movieWHContent.getContent().getContent());
                content.setCreateDate(movieWHContent.getContent().getCreateDate());
                content.setFilmResourcesId(movieWHContent.getContent().getFilmResourcesId());
                content.setId(movieWHContent.getContent().getId());
                content.setLocation(movieWHContent.getContent().getLocation());
                content.setRating(movieWHContent.getContent().getRating());
                content.setType(movieWHContent.getContent().getType());
                content.setWatchDate(movieWHContent.getContent().getWatchDate());
                content.setWatchN(movieWHContent.getContent().getWatchN());
                content.setFilmResourcesTitle(movieWHContent.getContent().getFilmResourcesTitle());
            }
        }

        // All three actions end in the same UI message, so the UI tells them apart only by reading
        // the getters.
        sendMessageToUI(this, retCode, null, false, true, true);
    }
}
