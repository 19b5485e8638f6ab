/*
 * Holds one page of comments, the paging markers canLoadmore, lastId, currentPageContext and
 * totalCount, and a retCode and retMsg pair. Nothing here derives one field from another, so
 * callers keep them consistent.
 */
package com.allevo.qiyu.ui.model.entity.moviedetailsbean;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

public class MovieDetailsCommentEntity extends BaseResponseData {

	/**
	 * The more-to-load flag is a String, not a boolean, so callers compare its text themselves.
	 */
	private String canLoadmore;
	private ArrayList<Commentlist> commentList;
	private int currentPageContext;
	private String lastId;
	private int retCode;
	private String retMsg;
	private int totalCount;

	public String getLastId() {
		return lastId;
	}

	public void setLastId(String mLastId) {
		this.lastId = mLastId;
	}

	public void setCanloadmore(String canloadmore) {
		this.canLoadmore = canloadmore;
	}

	public String getCanloadmore() {
		return canLoadmore;
	}

	public void setCommentlist(ArrayList<Commentlist> commentlist) {
		this.commentList = commentlist;
	}

	/**
	 * Returns the stored ArrayList itself, or null if never set. Appending a later page to it
	 * changes this entity's list.
	 */
	public ArrayList<Commentlist> getCommentlist() {
		return commentList;
	}

	public void setCurrentpagecontext(int currentpagecontext) {
		this.currentPageContext = currentpagecontext;
	}

	public int getCurrentpagecontext() {
		return currentPageContext;
	}

	public void setRetcode(int retcode) {
		this.retCode = retcode;
	}

	public int getRetcode() {
		return retCode;
	}

	public void setRetmsg(String retmsg) {
		this.retMsg = retmsg;
	}

	public String getRetmsg() {
		return retMsg;
	}

	public void setTotalcount(int totalcount) {
		this.totalCount = totalcount;
	}

	public int getTotalcount() {
		return totalCount;
	}

}
