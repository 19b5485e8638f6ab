/*
 * Holds one topic-page response made of several independent lists. These are author and source top
 * entries (both Authortopinfo), topic top entries and a single welfare entry (both Topictopinfo),
 * content recommendation choices, hot and permanent movie lists, and welfare content. Paging is
 * carried by a String load-more flag, an int page context and two counts. Setters store the given
 * list reference as is and getters return it unchanged. A caller that edits a returned list
 * therefore edits the list held by the entity, and any list may be null when it was never set.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.List;

public class TopicEntity extends BaseResponseData {

    private String canLoadMore;
    private int currentPageContext;
    private String requestId;
    /**
     * topicCount and totalCount are separate ints, each 0 until set, and nothing here derives one
     * from the other.
     */
    private int topicCount;
    private int totalCount;

    private List<Authortopinfo> authorTopInfo;

    private List<Contentrecommendchoicelist> contentRecommendChoiceList;

    /**
     * The hot and permanent movie lists use different element types, Hotmovielist and
     * Permanentmovielist, so items cannot be moved between them without conversion.
     */
    private List<Hotmovielist> hotMovieList;

    private List<Permanentmovielist> permanentMovieList;

    /**
     * Uses the same Authortopinfo element type as authorTopInfo but is a separate list.
     */
    private List<Authortopinfo> sourceTopInfo;

    private List<Topictopinfo> topicTopInfo;

    private List<Welfarecontentlist> welfareContentList;

    /**
     * A single Topictopinfo, unlike the topicTopInfo list; getWelfare returns null when it was
     * never set.
     */
    private Topictopinfo welfare;

    public Topictopinfo getWelfare() {
        return welfare;
    }

    public void setWelfare(Topictopinfo welfare) {
        this.welfare = welfare;
    }

    public List<Authortopinfo> getAuthorTopInfo() {
        return authorTopInfo;
    }

    public void setAuthorTopInfo(List<Authortopinfo> authorTopInfo) {
        this.authorTopInfo = authorTopInfo;
    }

    public String getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(String canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public List<Contentrecommendchoicelist> getContentRecommendChoiceList() {
        return contentRecommendChoiceList;
    }

    public void setContentRecommendChoiceList(List<Contentrecommendchoicelist> contentRecommendChoiceList) {
        this.contentRecommendChoiceList = contentRecommendChoiceList;
    }

    public int getCurrentPageContext() {
        return currentPageContext;
    }

    public void setCurrentPageContext(int currentPageContext) {
        this.currentPageContext = currentPageContext;
    }

    public List<Hotmovielist> getHotMovieList() {
        return hotMovieList;
    }

    public void setHotMovieList(List<Hotmovielist> hotMovieList) {
        this.hotMovieList = hotMovieList;
    }

    public List<Permanentmovielist> getPermanentMovieList() {
        return permanentMovieList;
    }

    public void setPermanentMovieList(List<Permanentmovielist> permanentMovieList) {
        this.permanentMovieList = permanentMovieList;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<Authortopinfo> getSourceTopInfo() {
        return sourceTopInfo;
    }

    public void setSourceTopInfo(List<Authortopinfo> sourceTopInfo) {
        this.sourceTopInfo = sourceTopInfo;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public List<Topictopinfo> getTopicTopInfo() {
        return topicTopInfo;
    }

    public void setTopicTopInfo(List<Topictopinfo> topicTopInfo) {
        this.topicTopInfo = topicTopInfo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<Welfarecontentlist> getWelfareContentList() {
        return welfareContentList;
    }

    public void setWelfareContentList(List<Welfarecontentlist> welfareContentList) {
        this.welfareContentList = welfareContentList;
    }
}
