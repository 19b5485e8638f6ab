/*
 * Defines the SQLite schema for the app's local cache: six tables, each with an integer _id
 * primary key followed by text columns named by the matching info classes. SQLiteOpenHelper calls
 * onCreate when the database file is first made and onUpgrade when the constructor's version is
 * higher than the one on disk. The upgrade drops every table and runs onCreate again, so a version
 * bump loses all stored rows. The column order in each CREATE statement matters, because DbManager
 * reads rows with select * and fixed cursor indexes.
 */
package com.allevo.qiyu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	// 文章表名
	public final static String ARTICLE_TABLE = "articletable";
  // 话题列表表名
	public final static String TOPIC_LIST_TABLE = "topiclisttable";
	// 浏览历史表名
	public final static String BROWSING_HISTORY_TABLE = "browsinghistorytable";
  // 电影评论表名
	public final static String MOVIE_COMMENT_TABLE = "moviecommenttable";
  // 设备Id表名
	public final static String DEVICE_ID_TABLE = "deviceidtable";
  // 签到表名
	public final static String SIGN_TABLE = "signtable";


	/**
	 * DbManager supplies the name and version; a version higher than the stored one triggers
	 * onUpgrade the first time the database is opened.
	 */
	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps a rerun from failing on a table that is already there. The varchar
		// type gives TEXT affinity, so numbers put into these columns are stored as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ARTICLE_TABLE + "(" + ArticleInfo.ID + " integer primary key"
        + "," + ArticleInfo.ARTICLEID + " varchar"
        + "," + ArticleInfo.ARTICLESCROLLPOSITION + " varchar"
        + "," + ArticleInfo.ARTICLEIDJSON + " varchar"
        + ")");
		// Column 1 of this table is the topic's own id, in a column literally named id, separate
		// from the _id row key.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TOPIC_LIST_TABLE + "(" + TopicListInfo.ID + " integer primary key"
        + "," + TopicListInfo.TOPICID + " varchar"
        + "," + TopicListInfo.ARTICLESNUM + " varchar"
        + "," + TopicListInfo.DESC + " varchar"
        + "," + TopicListInfo.HEADIMGURL + " varchar"
        + "," + TopicListInfo.IMGURL + " varchar"
        + "," + TopicListInfo.ISSUB + " varchar"
        + "," + TopicListInfo.ISSUBSCRIBE + " varchar"
        + "," + TopicListInfo.SUBSCRIBENUM + " varchar"
        + "," + TopicListInfo.TITLE + " varchar"
        + ")");
		// 建立浏览历史表
		db.execSQL("CREATE TABLE IF NOT EXISTS " + BROWSING_HISTORY_TABLE + "("
				+ BrowsingHistoryInfo.ID + " integer primary key"
				+ "," + BrowsingHistoryInfo.TYPE_ID + " varchar" 
				+ "," + BrowsingHistoryInfo.TYPE + " varchar"
				+ "," + BrowsingHistoryInfo.TITLE + " varchar"
				+ "," + BrowsingHistoryInfo.PUB_DATE + " varchar"
				+ "," + BrowsingHistoryInfo.VISIT_DATE + " varchar"
				+ "," + BrowsingHistoryInfo.USET_ID + " varchar"
				+ ")");
        // 建立MovieComment表
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MOVIE_COMMENT_TABLE + "("
                + MovieCommentInfo.ID + " integer primary key"
                + "," + MovieCommentInfo.MOVIE_COMMENT_ID + " varchar"
                + "," + MovieCommentInfo.MOVIE_COMMENT_JSON + " varchar"
                + "," + MovieCommentInfo.MOVIE_COMMENT_CREATE_DATE + " varchar"
                + ")");
        // 建立DeviceId表
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DEVICE_ID_TABLE + "("
                + DeviceIIdInfo.ID + " integer primary key"
                + "," + DeviceIIdInfo.DEVICEID + " varchar"
                + "," + DeviceIIdInfo.IFUPDATE + " varchar"
                + ")");
        // 建立签到表
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SIGN_TABLE + "("
                + SignInfo.ID + " integer primary key"
                + "," + SignInfo.SIGNID + " varchar"
                + "," + SignInfo.LOGO + " varchar"
                + "," + SignInfo.TITLE + " varchar"
                + "," + SignInfo.CONTENTTITLE + " varchar"
                + "," + SignInfo.MARKMONTH + " varchar"
                + "," + SignInfo.ISSGIN + " varchar"
                + "," + SignInfo.MARKDAY + " varchar"
                + "," + SignInfo.CONTENTTYPE + " varchar"
                + "," + SignInfo.CREATEDAY + " varchar"
                + "," + SignInfo.MARKCALENDAR + " varchar"
                + "," + SignInfo.CONTENTID + " varchar"
                + "," + SignInfo.INTRODUCTION + " varchar"
                + "," + SignInfo.UPDATEDATE + " varchar"
                + "," + SignInfo.ISSHOW + " varchar"
                + "," + SignInfo.IMGPATHNAME + " varchar"
                + ")");
	}

	/**
	 * oldVersion and newVersion are not looked at: an upgrade from any version wipes all six
	 * tables and recreates them empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("DROP TABLE IF EXISTS " + ARTICLE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + TOPIC_LIST_TABLE);
		// 删除浏览历史表
		db.execSQL("DROP TABLE IF EXISTS " + BROWSING_HISTORY_TABLE);
		// 删除电影评论表
		db.execSQL("DROP TABLE IF EXISTS " + MOVIE_COMMENT_TABLE);
		// 删除设备Id表
		db.execSQL("DROP TABLE IF EXISTS " + DEVICE_ID_TABLE);
		// 删除签到表
		db.execSQL("DROP TABLE IF EXISTS " + SIGN_TABLE);
		// 重建
		onCreate(db);

	}

	/**
	 * Builds the statement by joining the given names and attribute as plain text, and only for
	 * the article table. Any exception from execSQL is printed and swallowed, so the caller gets
	 * no sign of failure.
	 */
	public void alterColumn(SQLiteDatabase db, String oldColumn,
			String newColumn, String newColumnAttribute) {

		try {
			db.execSQL("ALTER TABLE " + ARTICLE_TABLE + " CHANGE " + oldColumn + " "
					+ newColumn + " " + newColumnAttribute);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
