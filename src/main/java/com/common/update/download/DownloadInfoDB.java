/*
 * Stores download records in one SQLite table through a single process-wide helper. getInstance
 * must run first with a non-null context: it builds the singleton and opens the static writable
 * handle that every record operation uses. Writes map a DownloadRecord to ContentValues by column
 * name, while reads map cursor rows back by fixed column index, so the index constants must follow
 * the column order of the create statement. Each record operation is synchronized on the instance,
 * catches SQLiteException and passes it to reportException instead of throwing it.
 */
package com.common.update.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.common.update.entity.DownloadRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadInfoDB extends SQLiteOpenHelper {
	
	/** 数据库名称. */
	public static final String DATABASE_NAME = "download_db";
	
	/** 数据库版本. */
    private static final int DATABASE_VERSION = 1;
	
	/** 数据库表名. */
	public static final String TAB_DOWNLOAD_NAME = "download_db";
	
	/** 记录id字段名称. */
	public static final String FILED_RECORDID = "recordid";
	
	/** 下载地址字段名称. */
	public static final String FILED_DOWNLOAD_URL = "downloadurl";
	
	/** 文件保存路径字段名称. */
	public static final String FILED_FILE_PATH = "filepath";
	
	/** 文件总大小. */
	public static final String FILED_TOTAL_SIZE = "totalsize";
	
	/** 已下载文件大小. */
	public static final String FILED_COMPLETE_SIZE = "completesize";
	
	/** 文件md5. */
	public static final String FILED_MD5 = "md5";
	
	/** 标志字段名称. */
	public static final String FILED_TAG = "tag";
	
	/** 下载状态. */
	public static final String FILED_STATE = "state";
	
	/** 扩展int字段1. */
	public static final String FILED_INT_EXT1 = "intext1";
	
	/** 扩展int字段2. */
	public static final String FILED_INT_EXT2 = "intext2";
	
	/** 扩展String字段1. */
	public static final String FILED_STRING_EXT1 = "stringext1";
	
	/** 扩展String字段2. */
	public static final String FILED_STRING_EXT2 = "stringext2";
	
	/** {@link #FILED_RECORDID}对应索引. */	
	public static final int COLUMNINDEX_RECORDID = 0;

	/** {@link #FILED_DOWNLOAD_URL}对应索引. */
	public static final int COLUMNINDEX_DOWNLOAD_URL = 1;

	/** {@link #FILED_FILE_PATH}对应索引. */
	public static final int COLUMNINDEX_FILE_PATH = 2;

	/** {@link #FILED_TOTAL_SIZE}对应索引. */
	public static final int COLUMNINDEX_TOTAL_SIZE = 3;

	/** {@link #FILED_COMPLETE_SIZE}对应索引. */
	public static final int COLUMNINDEX_COMPLETE_SIZE = 4;

	/** {@link #FILED_MD5}对应索引. */
	public static final int COLUMNINDEX_MD5 = 5;

	/** {@link #FILED_TAG}对应索引. */
	public static final int COLUMNINDEX_TAG = 6;

	/** {@link #FILED_STATE}对应索引. */
	public static final int COLUMNINDEX_STATE = 7;

	/** {@link #FILED_INT_EXT1}对应索引. */
	public static final int COLUMNINDEX_INT_EXT1 = 8;
	
	/** {@link #FILED_INT_EXT2}对应索引. */
	public static final int COLUMNINDEX_INT_EXT2 = 9;
	
	/** {@link #FILED_STRING_EXT1}对应索引. */
	public static final int COLUMNINDEX_STRING_EXT1 = 10;

	/** {@link #FILED_STRING_EXT2}对应索引. */
	public static final int COLUMNINDEX_STRING_EXT2 = 11;
	
	/** DownloadInfoDB实例. */
	private static DownloadInfoDB Instance = null;
	
	/**
	 * Shared writable handle, opened once in getInstance and then reused by every query and write;
	 * it stays null until getInstance has been given a non-null context.
	 */
	private static SQLiteDatabase mDb = null;
	
	/**
	 *  获取DownloadInfoDB实例.
	 *  
	 * @param context Context
	 *
	 * @return DownloadInfoDB实例
	 */
	public static synchronized DownloadInfoDB getInstance(Context context) {
		// The helper is created only on the first call with a non-null context; later calls ignore
		// their context.
		if (Instance == null) {
			if (context != null) {
				// Keeps the application context rather than the caller's, so the long-lived
				// singleton does not hold on to an Activity.
				Context appContext = context.getApplicationContext();
				Instance = new DownloadInfoDB(appContext);
			}
		}
		
		if (mDb == null) {
			if (Instance != null) {
				// The first open calls onCreate on a fresh database file, so the table exists
				// before any record method runs.
				mDb = Instance.getWritableDatabase();
			}
		}
		
		// Returns null if no call has yet supplied a non-null context.
		return Instance;
	}

	/**
	 *  DownloadInfoDB构造方法.
	 *  
	 * @param context Context
	 *
	 */
	private DownloadInfoDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	   try {
     	    // Column order here fixes the COLUMNINDEX constants: queries pass a null projection,
     	    // which returns every column in table order, and cursorToRecord reads by those
     	    // indexes. recordid is the primary key, so a second row with the same id is rejected.
     	    db.execSQL("create table "
     			   + TAB_DOWNLOAD_NAME
     			   + "("
     			   + FILED_RECORDID + " varchar(50) primary key" + ","
     			   + FILED_DOWNLOAD_URL + " varchar(255)" + ","
     			   + FILED_FILE_PATH + " varchar(255)" + ","
     			   + FILED_TOTAL_SIZE + " INTEGER DEFAULT 0" + ","
     			   + FILED_COMPLETE_SIZE + " INTEGER DEFAULT 0" + ","
     			   + FILED_MD5 + " varchar(50)" + ","
     			   + FILED_TAG + " varchar(255)" + ","
     			   + FILED_STATE + " INTEGER DEFAULT 0" + ","
     			   + FILED_INT_EXT1 + " INTEGER DEFAULT 0" + ","
     			   + FILED_INT_EXT2 + " INTEGER DEFAULT 0" + ","
     			   + FILED_STRING_EXT1 + " varchar(50)" + ","
     			   + FILED_STRING_EXT2 + " varchar(50)"
     			   + ")");
	   } catch (SQLiteException ex) {
		   reportException(ex);
		   db.close();
	   }
	}
	
	/**
	 * Runs only when DATABASE_VERSION is raised above the installed version, so at version 1 it is
	 * never invoked.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	/**
	 * 
	 *  把DownloadRecord对象转换成ContentValues对象.
	 *
	 * @param record DownloadRecord对象
	 *
	 * @return ContentValues对象
	 */
	private ContentValues recordToCV(DownloadRecord record) {
		ContentValues cv = null;
		if (record != null) {
			cv = new ContentValues();
			cv.put(FILED_RECORDID, record.getRecordId());
			cv.put(FILED_DOWNLOAD_URL, record.getDownloadUrl());
			cv.put(FILED_FILE_PATH, record.getFilePath());
			cv.put(FILED_TOTAL_SIZE, record.getTotalSize());
			cv.put(FILED_COMPLETE_SIZE, record.getCompleteSize());
			cv.put(FILED_MD5, record.getMd5());
			cv.put(FILED_TAG, record.getTag());
			// toInt dereferences the state, so a record whose state is null throws
			// NullPointerException here, which the SQLiteException handlers in the callers do not
			// catch.
			cv.put(FILED_STATE, DownloadState.toInt(record.getDownloadState()));
			cv.put(FILED_INT_EXT1, record.getExtInt1());
			cv.put(FILED_INT_EXT2, record.getExtInt2());
			cv.put(FILED_STRING_EXT1, record.getExtStr1());
			cv.put(FILED_STRING_EXT2, record.getExtStr2());
		}
		return cv;
	}
	
	/**
	 *  把Cursor对象转换成DownloadRecord对象.
	 *  
	 * @param cs Cursor对象
	 *
	 * @return DownloadRecord对象
	 */
	private DownloadRecord cursorToRecord(Cursor cs) {
		DownloadRecord record = null;

		if (cs != null) {
			record = new DownloadRecord();
			record.setRecordId(cs.getString(COLUMNINDEX_RECORDID));
			record.setDownloadUrl(cs.getString(COLUMNINDEX_DOWNLOAD_URL));
			record.setFilePath(cs.getString(COLUMNINDEX_FILE_PATH));
			record.setTotalSize(cs.getInt(COLUMNINDEX_TOTAL_SIZE));
			record.setCompleteSize(cs.getInt(COLUMNINDEX_COMPLETE_SIZE));
			record.setMd5(cs.getString(COLUMNINDEX_MD5));
			// A stored state outside 0 to 5 comes back as a null state.
			record.setDownloadState(DownloadState.valueOf(cs.getInt(COLUMNINDEX_STATE)));
			record.setTag(cs.getString(COLUMNINDEX_TAG));
			record.setExtInt1(cs.getInt(COLUMNINDEX_INT_EXT1));
			record.setExtInt2(cs.getInt(COLUMNINDEX_INT_EXT2));
			record.setExtStr1(cs.getString(COLUMNINDEX_STRING_EXT1));
			record.setExtStr2(cs.getString(COLUMNINDEX_STRING_EXT2));
		}
		return record;
	}
	
	/**
	 *  新增多个记录.
	 * 
	 * @param records 记录集合
	 */
	public synchronized boolean add(List<DownloadRecord> records) {
		boolean ret = false;
		if (records != null) {
			try {
				if (mDb != null) {
					// All inserts share one transaction: setTransactionSuccessful is reached only
					// after the loop, and endTransaction in finally commits if it was marked and
					// rolls back otherwise. For a list of three records where one is null,
					// recordToCV skips the null and two rows are inserted together.
					mDb.beginTransaction();
					for (DownloadRecord record : records) {
						ContentValues cv = recordToCV(record);
						if (cv != null) {
							mDb.insert(TAB_DOWNLOAD_NAME, null, cv);
						}
					}
					mDb.setTransactionSuccessful();
				}
				// true means only that no SQLiteException escaped; insert returns -1 instead of
				// throwing on a duplicate record id, and that result is not checked.
				ret = true;
			} catch (SQLiteException e) {
				reportException(e);
			} finally {
				mDb.endTransaction();
			}
		}
		return ret;
	}
	
	/**
	 * 新增一个记录.
	 * 
	 * @param record 要新增的记录
	 */
	public synchronized boolean add(DownloadRecord record) {
		boolean ret = false;
		if (record != null) {
			try {
				if (mDb != null) {
					
					ContentValues cv = recordToCV(record);
					if (cv != null) {
						mDb.insert(TAB_DOWNLOAD_NAME, null, cv);
					}
				}
				ret = true;
			} catch (SQLiteException e) {
				reportException(e);
			} 
		}
		return ret;
	}
	
	/**
	 * 更新一个记录.
	 * 
	 * @param record 要更新记录
	 */
	public synchronized boolean update(DownloadRecord record) {
		boolean ret = false;
		if (record != null) {
			try {
				if (mDb != null) {
					ContentValues cv = recordToCV(record);
					if (cv != null) {
						// Rewrites every column of the row whose recordid matches; if no row
						// matches, nothing changes and the method still returns true.
						mDb.update(TAB_DOWNLOAD_NAME, cv, FILED_RECORDID + "=?", new String[] {
							record.getRecordId()
						});
					}
				}
				ret = true;
			} catch (SQLiteException e) {
				reportException(e);
			} 
		}
		return ret;
	}
    
	/**
	 * 删除多个记录.
	 * 
	 * @param records 要删除的记录集合 
	 */
	public synchronized boolean delete(List<DownloadRecord> records) {
		boolean ret = false;
		// A null or empty list returns false without touching the database.
		if (records != null && records.size() > 0) {
			try {
				if (mDb != null) {
					String[] strRecordIds = new String[records.size()];
					for (int i = 0; i < records.size(); i++) {
						strRecordIds[i] = records.get(i).getRecordId();
					}
					// one placeholder per record id
					String placeholders = TextUtils.join(",", Collections.nCopies(strRecordIds.length, "?"));
					// For three records the clause becomes "recordid IN (?,?,?)" with the three
					// ids bound in list order, so all matching rows go in one statement.
					mDb.delete(TAB_DOWNLOAD_NAME, FILED_RECORDID + " IN (" + placeholders + ")", strRecordIds);
				}
				ret = true;
			} catch (SQLiteException e) {
				reportException(e);
			}
		}
		
		return ret;
	}
	
	/**
	 * 删除多个记录.
	 * 
	 * @param recordis 要删除的记录id数组
	 */
	public synchronized boolean delete(String[] recordis) {
		boolean ret = false;
		if (recordis != null && recordis.length > 0) {
			try {
				if (mDb != null) {
					// For two ids the %s becomes "?,?", giving "DELETE FROM download_db WHERE
					// recordid IN (?,?);", and execSQL binds the ids in array order.
					String sql = String.format("DELETE FROM " + TAB_DOWNLOAD_NAME + " WHERE " + FILED_RECORDID + " IN (%s);",
							TextUtils.join(",", Collections.nCopies(recordis.length, "?")));
					mDb.execSQL(sql, recordis);
				}
				ret = true;
			} catch (SQLiteException e) {
				reportException(e);
			}
		}
		
		return ret;
	}
	
	/**
	 * 查找所有记录.
	 * 
	 * @return 所有记录信息.
	 */
	public synchronized ArrayList<DownloadRecord> getAllRecords() {
		Cursor cs = null;
		ArrayList<DownloadRecord> records = null;
		try {
			// The list is created before the query, so the caller receives an empty list when the
			// table has no rows, and the rows read so far if an exception stops the loop.
			records = new ArrayList<DownloadRecord>();
			cs = mDb.query(TAB_DOWNLOAD_NAME, null, null, null, null, null, null, null);			
			if (cs != null) {
				if (cs.getCount() > 0) {
					for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
						DownloadRecord record = cursorToRecord(cs);
						if (record != null) {
							records.add(record);
						}
					}
				}
			}			
		} catch (SQLiteException e) {
			reportException(e);
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		
		return records;

	}
	
	/**
	 * 根据记录id，查询一条记录.
	 * 
	 * @param recordId 记录Id
	 *
	 * @return 记录信息，如果未找到，该返回null
	 */
	public synchronized DownloadRecord getRecord(String recordId) {
		DownloadRecord record = null;
		Cursor cs = null;
		// A null or empty id returns null without querying.
		if (!TextUtils.isEmpty(recordId)) {
			try {
				cs = mDb.query(TAB_DOWNLOAD_NAME, null, FILED_RECORDID + "=?", new String[] {
						recordId
					}, null, null, null, null);
				// On an empty cursor moveToFirst leaves it after the last row, so record stays
				// null; the primary key allows at most one match.
				cs.moveToFirst();
				if (!cs.isAfterLast()) {
					record = cursorToRecord(cs);
				}
			} catch (SQLiteException e) {
				reportException(e);
			} finally {
				if (cs != null) {
					cs.close();
				}
			}
		}
		
		return record;
		
	}
	
	
	private void reportException(Exception e) {
	}
	
}
