/*
 * Holds a recommended-topic response: lists of authors, articles, sources and topic
 * recommendations, two update counts, and a topic subscribe update list kept as an untyped Object.
 * The accessors only read and write the fields and share any list reference with the caller.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.List;

/***推荐专题列表***/
public class Topicrecommend extends BaseResponseData {

	private int articleSubscribeUpdateNum ;

	private List<AuthorList> authorList ;

	private List<Articlelist> articleList ;

	private List<Sourcelist> sourceList ;

	private List<Topicrecommendlist> topicRecommendList ;

	/**
	 * Both update counts are ints that default to 0, so a missing value and a real zero read the
	 * same.
	 */
	private int topicSubscribeUpdateNum ;

	/**
	 * Declared as Object, so its runtime type is whatever was stored, and callers must check it
	 * before casting. TopicResponse2 reads the same key as a list of TopicInfo.
	 */
	private Object topicSubscribeUpdateList ;

	public List<Topicrecommendlist> getTopicRecommendList() {
		return topicRecommendList;
	}

	public void setTopicRecommendList(List<Topicrecommendlist> topicRecommendList) {
		this.topicRecommendList = topicRecommendList;
	}

	public int getTopicSubscribeUpdateNum() {
		return topicSubscribeUpdateNum;
	}

	public void setTopicSubscribeUpdateNum(int topicSubscribeUpdateNum) {
		this.topicSubscribeUpdateNum = topicSubscribeUpdateNum;
	}

	public Object getTopicSubscribeUpdateList() {
		return topicSubscribeUpdateList;
	}

	public void setTopicSubscribeUpdateList(Object topicSubscribeUpdateList) {
		this.topicSubscribeUpdateList = topicSubscribeUpdateList;
	}

	public List<Sourcelist> getSourceList() {
		return sourceList;
	}

	public void setSourceList(List<Sourcelist> sourceList) {
		this.sourceList = sourceList;
	}

	public List<Articlelist> getArticleList() {
		return articleList;
	}

	public void setArticleList(List<Articlelist> articleList) {
		this.articleList = articleList;
	}

	public int getArticleSubscribeUpdateNum() {
		return articleSubscribeUpdateNum;
	}

	public void setArticleSubscribeUpdateNum(int articleSubscribeUpdateNum) {
		this.articleSubscribeUpdateNum = articleSubscribeUpdateNum;
	}

	public List<AuthorList> getAuthorList() {
		return authorList;
	}

	public void setAuthorList(List<AuthorList> authorList) {
		this.authorList = authorList;
	}
}
