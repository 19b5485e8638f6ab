/*
 * Describes one cached movie comment: the constants are the comment table's column names, and the
 * fields carry a row between DbManager and its callers.
 */
package com.allevo.qiyu.db;

/**
 * 
 * 电影评论信息
*/
public class MovieCommentInfo {
	public final static String ID        = "_id";

	public final static String MOVIE_COMMENT_ID = "moviecommentId";
	public final static String MOVIE_COMMENT_JSON = "moviecommentJson";
	public final static String MOVIE_COMMENT_CREATE_DATE = "moviecommentCreateDate";

	/**
	 * getMovieComments fills commentId from _id and id from the moviecommentId column;
	 * insertMovieComment stores only id, json and createDate.
	 */
	private String commentId;
	private String id;
	private String json;
	private String createDate;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getJson() {
    return json;
  }

  public void setJson(String json) {
    this.json = json;
  }
}
