/*
 * Carries one comment's data as Strings, plus a local isExpand flag that no server field sets.
 * Every numeric-looking value, such as praisenum, replynum and isHot, is kept as text, so callers
 * parse and null-check it themselves. Accessors only store and return values, and several spell
 * the property in lowercase while the field is camel-cased. Being Serializable, the whole object,
 * flag included, travels with Java serialization.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailsbean;

import java.io.Serializable;

public class Commentinfo implements Serializable{

	private String articleid;
	private String commentid;
	private String commenttime;
	private String content;
	private String filmRecommendsId;
	private String filmResourcesId;
	private String idType;
	private String isHot;
	private String parentid;
	/**
	 * Counts arrive as Strings. A caller turning praisenum "12" into a number must use
	 * Integer.parseInt and handle null or non-numeric text itself.
	 */
	private String praisenum;
	private String replynum;
	private String reportstatus;
	private String title;

	/**
	 * Starts false, so a freshly built comment is collapsed. Because the field is not transient,
	 * its state is carried along when the object is serialized.
	 */
	private boolean isExpand;  //标记该评论是不是展开状态

	public boolean isExpand() {
		return isExpand;
	}

	public void setIsExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public String getArticleid() {
		return articleid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getCommentid() {
		return commentid;
	}

	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}

	public String getCommenttime() {
		return commenttime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Accessor name filmrecommendsid differs in case from the field filmRecommendsId. Mapping by
	 * field name and mapping by accessor name therefore see different keys.
	 */
	public void setFilmrecommendsid(String filmrecommendsid) {
		this.filmRecommendsId = filmrecommendsid;
	}

	public String getFilmrecommendsid() {
		return filmRecommendsId;
	}

	public void setFilmresourcesid(String filmresourcesid) {
		this.filmResourcesId = filmresourcesid;
	}

	public String getFilmresourcesid() {
		return filmResourcesId;
	}

	public void setIdtype(String idtype) {
		this.idType = idtype;
	}

	public String getIdtype() {
		return idType;
	}

	public void setIshot(String ishot) {
		this.isHot = ishot;
	}

	public String getIshot() {
		return isHot;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getParentid() {
		return parentid;
	}

	public void setPraisenum(String praisenum) {
		this.praisenum = praisenum;
	}

	public String getPraisenum() {
		return praisenum;
	}

	public void setReplynum(String replynum) {
		this.replynum = replynum;
	}

	public String getReplynum() {
		return replynum;
	}

	public void setReportstatus(String reportstatus) {
		this.reportstatus = reportstatus;
	}

	public String getReportstatus() {
		return reportstatus;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

}
