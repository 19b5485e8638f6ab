/*
 * Single entry point for reading and writing the local SQLite cache. getInstance builds one shared
 * object, which opens a writable database through DatabaseHelper and keeps it open. Each group of
 * methods then works on one table: it turns info objects or model entities into ContentValues for
 * writing, and reads cursors by fixed column index. Those indexes follow the column order in
 * DatabaseHelper.onCreate, so the two must change together. Lookups that find no match return an
 * empty string, zero, null, false or an empty list.
 */
package com.allevo.qiyu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.allevo.qiyu.ui.model.entity.Cmsdaymarklist;
import com.allevo.qiyu.ui.model.entity.DeviceIdEntity;
import com.allevo.qiyu.ui.model.entity.SubscribeList;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理类
 */
public class DbManager {

    /**
     * Changing DB_NAME opens a different file and leaves the old data in place. Raising DB_VERSION
     * makes DatabaseHelper.onUpgrade drop and recreate every table.
     */
    private static String DB_NAME = "moviebase.db";

    // 数据库版本
    private static int DB_VERSION = 8;

    /**
     * volatile, so that a thread that sees a non-null instance in the unlocked check also sees its
     * fully built fields.
     */
    private static volatile DbManager instance;

    // 数据库
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    /**
     * Opens the database eagerly: getWritableDatabase runs onCreate or onUpgrade on the calling
     * thread if the file is new or older than DB_VERSION.
     */
    private DbManager(Context context) {
        dbHelper = new DatabaseHelper(context, DB_NAME, null, DB_VERSION);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Double-checked locking: only the first successful call uses the context, and later calls
     * return the same object whatever context they pass. If the constructor throws, the exception
     * is printed, null is returned and the next call tries again.
     */
    public static DbManager getInstance(Context pContext) {
        try {
            if (instance == null) {
                synchronized (DbManager.class) {
                    if (instance == null) {
                        instance = new DbManager(pContext);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return instance;
    }

    /**
     * @关闭库
     */
    public void close() {
        // Closes both the open database and the helper; the static instance field keeps referring
        // to this object.
        database.close();
        dbHelper.close();
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // ArticleInfo表的方法
    // ////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////
    // 获取全部ArticleInfo 列表
    // ////////////////////////////////////////////////////////////////////////////////
    public List<ArticleInfo> getAllArticles() {
        List<ArticleInfo> infos = new ArrayList<ArticleInfo>();
        // 查询数据库 ArticleInfo表
        // table ：表名。相当于select语句from关键字后面的部分。如果是多表联合查询，可以用逗号将两个表名分开。
        // columns ：要查询出来的列名。相当于select语句select关键字后面的部分。
        // selection ：查询条件子句，相当于select语句where关键字后面的部分，在条件子句允许使用占位符“?”
        // selectionArgs ：对应于selection语句中占位符的值，值在数组中的位置与占位符在语句中的位置必须一致，否则就会有异常。
        // groupBy ：相当于select语句group by关键字后面的部分
        // having ：相当于select语句having关键字后面的部分
        // orderBy ：相当于select语句order by关键字后面的部分，如：person order by id
        // desc, age asc;
        // limit
        // ：指定偏移量和获取的记录数，相当于select语句limit关键字后面的部分。
        Cursor cursor = database.query(DatabaseHelper.ARTICLE_TABLE, null, null, null, null, null,
                ArticleInfo.ID + " ASC ");
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // 实体对象
            ArticleInfo info = new ArticleInfo();
            // Indexes 0 to 3 are _id, articleId, articleScrollPosition and articleIdJson, in the
            // order onCreate declares them.
            info.setId(cursor.getString(0));
            info.setArticleId(cursor.getString(1));
            info.setArticleScrollPosition(cursor.getString(2));
            info.setArticleJson(cursor.getString(3));
            infos.add(info);
            cursor.moveToNext();
        }
        cursor.close();
        return infos;
    }
    // ////////////////////////////////////////////////////////////////////////////////
    // 获取ArticlePosition信息
    // ////////////////////////////////////////////////////////////////////////////////
    public int getArticleScrollPosition(String articleId) {
        String articleScrollPosition = "";
        String query = "select * from articletable where articleId=?;";
        Cursor c = database.rawQuery(query, new String[] {String.valueOf(articleId)});

        // An article with no saved row gives position 0.
        if (c.getCount() <= 0) {
            c.close();
            return 0;
        }
        // Only the first matching row is read, and its stored text is parsed as an int, so a
        // position saved as "120" comes back as 120.
        c.moveToFirst();
            articleScrollPosition = c.getString(2);
        c.close();
        return Integer.parseInt(articleScrollPosition);
    }
    // ////////////////////////////////////////////////////////////////////////////////
    // 获取ArticleJson信息
    // ////////////////////////////////////////////////////////////////////////////////
    public String getArticleJson(String articleId) {
        String articleIdJson = "";
        String query = "select * from articletable where articleId=?;";
        Cursor c = database.rawQuery(query, new String[] {String.valueOf(articleId)});

        // With no matching row this returns the empty string. Otherwise it returns column 3 of the
        // first match, which is null if that row was inserted without JSON.
        if (c.getCount() <= 0) {
            c.close();
            return articleIdJson;
        }
        c.moveToFirst();
            articleIdJson = c.getString(3);
        c.close();
        return articleIdJson;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 判断文章是否存在
    // ////////////////////////////////////////////////////////////////////////////////
    public Boolean hasArticle(String articleId) {
        Boolean result = false;
        Cursor cursor = database.query(DatabaseHelper.ARTICLE_TABLE, null,
                ArticleInfo.ARTICLEID + "=?", new String[] {articleId}, null, null, null);
        // moveToFirst returns false exactly when the query found no row, so its result is the
        // answer.
        result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 更新文章信息
    // ////////////////////////////////////////////////////////////////////////////////
    public int updateArticle(ArticleInfo info) {
        int result = 0;
        ContentValues values = new ContentValues();
        // Only the scroll position and the JSON are rewritten; articleId serves as the match key
        // and is left unchanged.
        values.put(ArticleInfo.ARTICLESCROLLPOSITION, info.getArticleScrollPosition());
        values.put(ArticleInfo.ARTICLEIDJSON, info.getArticleJson());
        // Returns the number of rows changed: 0 when no row has this articleId, in which case
        // nothing is inserted.
        result = database.update(DatabaseHelper.ARTICLE_TABLE, values, ArticleInfo.ARTICLEID + "=?",
                new String[] {String.valueOf(info.getArticleId())});
        return result;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 保存文章信息
    // ////////////////////////////////////////////////////////////////////////////////
    public Long insertArticle(ArticleInfo info) {
        Long rowId = 0l;
        ContentValues values = new ContentValues();
        values.put(ArticleInfo.ARTICLEID, info.getArticleId());
        values.put(ArticleInfo.ARTICLESCROLLPOSITION, info.getArticleScrollPosition());
        values.put(ArticleInfo.ARTICLEIDJSON, info.getArticleJson());
        // _id is passed as the null-column hack for an empty ContentValues. The result is the new
        // row id, or -1 if SQLite rejects the insert. articleId has no unique constraint, so a
        // second insert adds another row.
        rowId = database.insert(DatabaseHelper.ARTICLE_TABLE, ArticleInfo.ID, values);
        return rowId;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 删除
    // ////////////////////////////////////////////////////////////////////////////////
    public int deleteArticle(String articleId) {
        // Removes every row with this articleId and returns how many were deleted.
        return database.delete(DatabaseHelper.ARTICLE_TABLE,
                ArticleInfo.ARTICLEID + "=?", new String[] { articleId });
    }
    // ////////////////////////////////////////////////////////////////////////////////
    // TopicList表的方法
    // ////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////
    // 获取全部TopicListInfo 列表
    // ////////////////////////////////////////////////////////////////////////////////
    public List<TopicListInfo> getAllTopics() {
        List<TopicListInfo> infos = new ArrayList<TopicListInfo>();
        // 查询数据库 TopicInfo表
        // table ：表名。相当于select语句from关键字后面的部分。如果是多表联合查询，可以用逗号将两个表名分开。
        // columns ：要查询出来的列名。相当于select语句select关键字后面的部分。
        // selection ：查询条件子句，相当于select语句where关键字后面的部分，在条件子句允许使用占位符“?”
        // selectionArgs ：对应于selection语句中占位符的值，值在数组中的位置与占位符在语句中的位置必须一致，否则就会有异常。
        // groupBy ：相当于select语句group by关键字后面的部分
        // having ：相当于select语句having关键字后面的部分
        // orderBy ：相当于select语句order by关键字后面的部分，如：person order by id
        // desc, age asc;
        // limit
        // ：指定偏移量和获取的记录数，相当于select语句limit关键字后面的部分。
        Cursor cursor = database.query(DatabaseHelper.TOPIC_LIST_TABLE, null, null, null, null, null,
                TopicListInfo.ID + " ASC ");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // 实体对象
            TopicListInfo info = new TopicListInfo();
            // Column 0 (_id) is skipped. setId receives column 1, the topic's own id, and indexes
            // 2 to 9 follow the CREATE order.
            info.setId(cursor.getString(1));
            info.setArticlesNum(cursor.getString(2));
            info.setDesc(cursor.getString(3));
            info.setHeadImgUrl(cursor.getString(4));
            info.setImgUrl(cursor.getString(5));
            info.setIsSub(cursor.getString(6));
            info.setIsSubscribe(cursor.getString(7));
            info.setSubscribeNum(cursor.getString(8));
            info.setTitle(cursor.getString(9));
            infos.add(info);
            cursor.moveToNext();
        }
        cursor.close();
        return infos;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 保存TopicInfo信息
    // ////////////////////////////////////////////////////////////////////////////////
    public Long insertTopic(SubscribeList list) {
        Long rowId = 0l;
        ContentValues values = new ContentValues();
        values.put(TopicListInfo.TOPICID, list.getId());
        // The counts go in as Integer values, but the varchar columns' TEXT affinity stores them
        // as text, which is how getAllTopics reads them back into string fields.
        values.put(TopicListInfo.ARTICLESNUM,Integer.valueOf(list.getArticlesNum()));
        values.put(TopicListInfo.DESC, list.getDesc());
        values.put(TopicListInfo.HEADIMGURL,list.getHeadImgUrl());
        values.put(TopicListInfo.IMGURL, list.getImgUrl());
        values.put(TopicListInfo.ISSUB, list.getIsSub());
        values.put(TopicListInfo.ISSUBSCRIBE, list.getIsSubscribe());
        values.put(TopicListInfo.SUBSCRIBENUM, Integer.valueOf(list.getSubscribeNum()));
        values.put(TopicListInfo.TITLE, list.getTitle());

        // MovieCommentInfo.ID holds the same "_id" string as TopicListInfo.ID, so it works as the
        // null-column hack for this table too.
        rowId = database.insert(DatabaseHelper.TOPIC_LIST_TABLE, MovieCommentInfo.ID, values);
        return rowId;
    }


    // ////////////////////////////////////////////////////////////////////////////////
    // BrowsingHistory表的方法
    // ////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////
    // 最近50条浏览历史记录
    // ////////////////////////////////////////////////////////////////////////////////
    public List<BrowsingHistoryInfo> getBrowsingHistory() {
        List<BrowsingHistoryInfo> infos = new ArrayList<BrowsingHistoryInfo>();
        // Highest _id first, so the newest inserts come first, capped at 50 rows; for example, 70
        // rows with gapless ids return _id 70 down to 21.
        String sql = "select * from "+DatabaseHelper.BROWSING_HISTORY_TABLE+"  order by _id desc limit 50 ;";
        Cursor cursor = database.rawQuery(sql,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            BrowsingHistoryInfo info = new BrowsingHistoryInfo();

            // Index 0 (_id) is not copied, so recordId stays null; indexes 1 to 6 follow the
            // CREATE order.
            info.setTypeId(cursor.getString(1));
            info.setType(cursor.getString(2));
            info.setTitle(cursor.getString(3));
            info.setPubDate(cursor.getString(4));
            info.setVisitDate(cursor.getString(5));
            info.setUsetId(cursor.getString(6));
            infos.add(info);
            cursor.moveToNext();
        }
        cursor.close();
        return infos;
    }
    // ////////////////////////////////////////////////////////////////////////////////
    // 判断浏览历史是否存在
    // ////////////////////////////////////////////////////////////////////////////////
    public boolean hasBrowsingHistory(String typeId) {
        String sql = "select * from "+DatabaseHelper.BROWSING_HISTORY_TABLE+" where typeId=?;";
        Cursor cursor = database.rawQuery(sql, new String[] {String.valueOf(typeId)});
        // True when at least one row has this typeId, however many there are.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return  false;
        }else {
            cursor.close();
            return true;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 保存浏览历史信息
    // ////////////////////////////////////////////////////////////////////////////////
    public Long insertBrowsingHistory(BrowsingHistoryInfo info) {
        Long rowId = 0l;
        ContentValues values = new ContentValues();
        values.put(BrowsingHistoryInfo.TYPE_ID, info.getTypeId());
        values.put(BrowsingHistoryInfo.TYPE, info.getType());
        values.put(BrowsingHistoryInfo.TITLE, info.getTitle());
        values.put(BrowsingHistoryInfo.PUB_DATE, info.getPubDate());
        values.put(BrowsingHistoryInfo.VISIT_DATE, info.getVisitDate());
        values.put(BrowsingHistoryInfo.USET_ID, info.getUsetId());

        // Adds a row even when hasBrowsingHistory would already report this typeId. The logged and
        // returned id is -1 if the insert fails.
        rowId = database.insert(DatabaseHelper.BROWSING_HISTORY_TABLE, BrowsingHistoryInfo.ID, values);
        Log.d("db", "saveBrowsingHistoryInfo id=" + rowId);
        return rowId;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 删除单条浏览历史信息
    // ////////////////////////////////////////////////////////////////////////////////
    public void deleteBrowsingHistory(String typeId){
        try {
            String sql = "delete from "+DatabaseHelper.BROWSING_HISTORY_TABLE+" where typeId=?;";
            // Deletes every row with this typeId. SQL errors are printed and swallowed, so the
            // caller cannot tell whether anything was removed.
            database.execSQL(sql, new Object[] {String.valueOf(typeId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 清除所有浏览历史记录
    // ////////////////////////////////////////////////////////////////////////////////
    public void clearBrowsingHistory() {
        try {
            String sql = "delete from "+DatabaseHelper.BROWSING_HISTORY_TABLE+" ;";
            // Empties the table but keeps its structure; failures are only printed.
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }
    // ////////////////////////////////////////////////////////////////////////////////
    // MovieComment表的方法
    // ////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////
    // 获取全部MovieCommentInfo 列表
    // ////////////////////////////////////////////////////////////////////////////////
    public List<MovieCommentInfo> getMovieComments() {
        List<MovieCommentInfo> infos = new ArrayList<MovieCommentInfo>();
        // 查询数据库 MovieCommentInfo表
        // table ：表名。相当于select语句from关键字后面的部分。如果是多表联合查询，可以用逗号将两个表名分开。
        // columns ：要查询出来的列名。相当于select语句select关键字后面的部分。
        // selection ：查询条件子句，相当于select语句where关键字后面的部分，在条件子句允许使用占位符“?”
        // selectionArgs ：对应于selection语句中占位符的值，值在数组中的位置与占位符在语句中的位置必须一致，否则就会有异常。
        // groupBy ：相当于select语句group by关键字后面的部分
        // having ：相当于select语句having关键字后面的部分
        // orderBy ：相当于select语句order by关键字后面的部分，如：person order by id
        // desc, age asc;
        // limit
        // ：指定偏移量和获取的记录数，相当于select语句limit关键字后面的部分。
        Cursor cursor = database.query(DatabaseHelper.MOVIE_COMMENT_TABLE, null, null, null, null, null,
                MovieCommentInfo.ID + " ASC ");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // 实体对象
            MovieCommentInfo info = new MovieCommentInfo();
            // The row's _id goes into commentId, and the stored moviecommentId column goes into
            // id.
            info.setCommentId(cursor.getString(0));
            info.setId(cursor.getString(1));
            info.setJson(cursor.getString(2));
            info.setCreateDate(cursor.getString(3));
            infos.add(info);
            cursor.moveToNext();
        }
        cursor.close();
        return infos;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 获取MovieCommentInfo信息
    // ////////////////////////////////////////////////////////////////////////////////
    public String getMovieCommentJson(String commentId) {
        String articleIdJson = "";
        // The literal moviecommentId equals MovieCommentInfo.MOVIE_COMMENT_ID, so renaming that
        // constant would not update this query.
        String query = "select * from "+DatabaseHelper.MOVIE_COMMENT_TABLE+" where moviecommentId=?;";
        Cursor c = database.rawQuery(query, new String[] {String.valueOf(commentId)});

        if (c.getCount() <= 0) {
            c.close();
            return articleIdJson;
        }
            c.moveToFirst();
            // Column 2 is moviecommentJson, taken from the first match; the empty string from the
            // branch above means no row matched.
            articleIdJson = c.getString(2);
            c.close();
        return articleIdJson;
    }
    // ////////////////////////////////////////////////////////////////////////////////
    // 保存MovieCommentInfo信息
    // ////////////////////////////////////////////////////////////////////////////////
    public Long insertMovieComment(MovieCommentInfo info) {
        Long rowId = 0l;
        ContentValues values = new ContentValues();
        // The key literal matches MOVIE_COMMENT_ID and must change with it; the value is the
        // comment's own id, not the row _id.
        values.put("moviecommentId", info.getId());
        values.put(MovieCommentInfo.MOVIE_COMMENT_JSON, info.getJson());
        values.put(MovieCommentInfo.MOVIE_COMMENT_CREATE_DATE, info.getCreateDate());

        rowId = database.insert(DatabaseHelper.MOVIE_COMMENT_TABLE, MovieCommentInfo.ID, values);
        return rowId;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 删除
    // ////////////////////////////////////////////////////////////////////////////////
    public int deleteMovieComment(String deleteItem) {
        // Matches on the create date column, not on an id: every comment stored with that exact
        // date string is removed, and the count is returned.
        return database.delete(DatabaseHelper.MOVIE_COMMENT_TABLE,
                MovieCommentInfo.MOVIE_COMMENT_CREATE_DATE + "=?", new String[] { deleteItem });
    }
    // ////////////////////////////////////////////////////////////////////////////////
    // 清除所有电影评论记录
    // ////////////////////////////////////////////////////////////////////////////////
    public void clearMovieComments() {
        try {
            String sql = "delete from "+DatabaseHelper.MOVIE_COMMENT_TABLE+" ;";
            // Removes all comment rows but keeps the table; errors are only printed.
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }
    // ////////////////////////////////////////////////////////////////////////////////
    // DeviceId表的方法
    // ////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////
    // 获取DeviceId信息
    // ////////////////////////////////////////////////////////////////////////////////
    public DeviceIdEntity getDeviceId() {
        Cursor cursor = database.query(DatabaseHelper.DEVICE_ID_TABLE, null, null, null, null,
                null, DeviceIIdInfo.ID + " ASC ");
        cursor.moveToFirst();
        DeviceIdEntity entity = new DeviceIdEntity();
        // Every row is written into the same entity, so the result holds the values of the row
        // with the highest _id. An empty table yields a new entity on which no setter was called.
        while (!cursor.isAfterLast()) {
            // 实体对象
            entity.setDeviceId(cursor.getString(1));
            entity.setIfUpdate(cursor.getString(2));
            cursor.moveToNext();
        }
        cursor.close();
        return entity;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 保存DeviceId信息
    // ////////////////////////////////////////////////////////////////////////////////
    public Long insertDeviceId(DeviceIdEntity entity) {
        Long rowId = 0l;
        ContentValues values = new ContentValues();
        // Null values are stored as empty strings, so reading such a row back gives empty text
        // instead of null.
        values.put(DeviceIIdInfo.DEVICEID, (entity.getDeviceId() == null) ? "" : entity.getDeviceId());
        values.put(DeviceIIdInfo.IFUPDATE, (entity.getIfUpdate() == null) ? "" : entity.getIfUpdate());

        // Each call adds a row rather than replacing the old one, and getDeviceId then reads the
        // newest.
        rowId = database.insert(DatabaseHelper.DEVICE_ID_TABLE, DeviceIIdInfo.ID, values);
        return rowId;
    }
    // ////////////////////////////////////////////////////////////////////////////////
    // SignInfo表的方法
    // ////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////
    // 获取签到信息
    // ////////////////////////////////////////////////////////////////////////////////
    public Cmsdaymarklist getSignInfo(String createDay) {
        Cmsdaymarklist entity = new Cmsdaymarklist();
        // createDay was stored as an int in a varchar column, which keeps it as text, so the
        // string form of the day matches it.
        String query = "select * from "+DatabaseHelper.SIGN_TABLE+" where createDay=?;";
        Cursor c = database.rawQuery(query, new String[] {String.valueOf(createDay)});

        // Returns null, not an empty entity, when no row has this createDay.
        if (c.getCount() <= 0) {
            c.close();
            return null;
        }
        c.moveToFirst();
        // Index 0 (_id) is skipped; index 1 is the sign id column named id, and the rest follow
        // the CREATE order.
        entity.setId(c.getString(1));
        entity.setLogo(c.getString(2));
        entity.setTitle(c.getString(3));
        entity.setContentTitle(c.getString(4));
        entity.setMarkMonth(c.getString(5));
        entity.setIsSgin(c.getString(6));
        entity.setMarkDay(c.getString(7));
        entity.setContentType(c.getString(8));
        // Empty or null text becomes 0; anything else is parsed, so "20" gives 20.
        entity.setCreateDay(TextUtils.isEmpty(c.getString(9)) ? 0: Integer.parseInt(c.getString(9))) ;
        entity.setMarkCalendar(c.getString(10));
        entity.setContentId(c.getString(11));
        entity.setIntroduction(c.getString(12));
        // updateDate gets the same treatment as createDay: empty text gives 0, and other text is
        // parsed as an int.
        entity.setUpdateDate(TextUtils.isEmpty(c.getString(13)) ? 0 : Integer.parseInt(c.getString(13)));
        entity.setIsShow(c.getString(14));
        entity.setImgPathName(c.getString(15));
        c.close();
        return entity;
    }
    // ////////////////////////////////////////////////////////////////////////////////
    // 更新签到信息
    // ////////////////////////////////////////////////////////////////////////////////
    public int updateSignInfo(Cmsdaymarklist entity) {
        int result = 0;
        ContentValues values = new ContentValues();
        // Only logo and isShow are rewritten. The row is found by the sign id column (id), not by
        // _id, and the result counts the rows changed.
        values.put(SignInfo.LOGO, entity.getLogo());
        values.put(SignInfo.ISSHOW, entity.getIsShow());
        result = database.update(DatabaseHelper.SIGN_TABLE, values, SignInfo.SIGNID + "=?",
                new String[] {String.valueOf(entity.getId())});
        return result;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // 保存签到信息信息
    // ////////////////////////////////////////////////////////////////////////////////
    public Long insertSignInfo(Cmsdaymarklist entity) {
        Long rowId = 0l;
        ContentValues values = new ContentValues();
        values.put(SignInfo.SIGNID, entity.getId());
        values.put(SignInfo.LOGO, entity.getLogo());
        values.put(SignInfo.TITLE, entity.getTitle());
        values.put(SignInfo.CONTENTTITLE, entity.getContentTitle());
        // An empty or null month leaves markMonth out of the values, so the column is stored as
        // NULL.
        if(!TextUtils.isEmpty(entity.getMarkMonth())) {
            String markMonth = "";
            // Two-digit month codes become English abbreviations: for example, "03" gives "Mar"
            // and "09" gives "Sept". Any other non-empty code, such as "3", falls to default and
            // stores an empty string.
            switch (entity.getMarkMonth()) {
                case "01" :
                    markMonth = "Jan";
                    break;
                case "02" :
                    markMonth = "Feb";
                    break;
                case "03" :
                    markMonth = "Mar";
                    break;
                case "04" :
                    markMonth = "Apr";
                    break;
                case "05" :
                    markMonth = "May";
                    break;
                case "06" :
                    markMonth = "Jun";
                    break;
                case "07" :
                    markMonth = "Jul";
                    break;
                case "08" :
                    markMonth = "Aug";
                    break;
                case "09" :
                    markMonth = "Sept";
                    break;
                case "10" :
                    markMonth = "Oct";
                    break;
                case "11" :
                    markMonth = "Nov";
                    break;
                case "12" :
                    markMonth = "Dec";
                    break;
                default:
                    break;
            }
            values.put(SignInfo.MARKMONTH, markMonth);
        }
        values.put(SignInfo.ISSGIN, entity.getIsSgin());
        // The stored day always gets a "th" suffix, for example "12" becomes "12th", and
        // getSignInfo reads that text back unchanged.
        values.put(SignInfo.MARKDAY, entity.getMarkDay() + "th");
        values.put(SignInfo.CONTENTTYPE, entity.getContentType());
        values.put(SignInfo.CREATEDAY, entity.getCreateDay());
        values.put(SignInfo.MARKCALENDAR, entity.getMarkCalendar());
        values.put(SignInfo.CONTENTID, entity.getContentId());
        values.put(SignInfo.INTRODUCTION, entity.getIntroduction());
        // The int is turned into text before storage, for example 5 becomes "5", which getSignInfo
        // parses back into an int.
        values.put(SignInfo.UPDATEDATE, "" + entity.getUpdateDate());
        values.put(SignInfo.ISSHOW, entity.getIsShow());
        values.put(SignInfo.IMGPATHNAME, entity.getImgPathName());
        // Each call adds a new row, with no uniqueness on createDay; getSignInfo returns the first
        // row its query yields.
        rowId = database.insert(DatabaseHelper.SIGN_TABLE, SignInfo.ID, values);
        return rowId;
    }
}
