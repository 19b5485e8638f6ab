/*
 * Plain mutable record of one download: source URL, target file path, expected md5, a tag, total
 * and completed byte counts and a DownloadState. Its getters and setters add no checks. The
 * three-argument constructor fills only the URL, path and md5, leaving both sizes at 0 and the id,
 * tag and state null until they are set. Four extra int and string fields carry values whose
 * meaning is set by the code that writes them.
 */
package com.common.update.entity;

import com.common.update.download.DownloadState;

/**
 * One download: where from, where to, its progress and state (stored by the download database).
 */
public class DownloadRecord {

    /**
     * Null until set; nothing in this class generates it.
     */
    private String recordId;
    private String downloadUrl;
    private String filePath;
    private String md5;
    private String tag;
    /**
     * Both byte counts start at 0, and no check keeps completeSize at or below totalSize.
     */
    private long totalSize;
    private long completeSize;
    /**
     * Null on a new record, so readers must handle a state that was never set.
     */
    private DownloadState downloadState;
    /**
     * The extra fields default to 0 and null, and nothing in this class reads them.
     */
    private int extInt1;
    private int extInt2;
    private String extStr1;
    private String extStr2;

    public DownloadRecord() {
    }

    /** The third value is the md5 the download is checked against (UpdateUtils.createDownloadRecord passes the config's md5). */
    public DownloadRecord(String downloadUrl, String filePath, String md5) {
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
        this.md5 = md5;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public int getExtInt1() {
        return extInt1;
    }

    public void setExtInt1(int extInt1) {
        this.extInt1 = extInt1;
    }

    public int getExtInt2() {
        return extInt2;
    }

    public void setExtInt2(int extInt2) {
        this.extInt2 = extInt2;
    }

    public String getExtStr1() {
        return extStr1;
    }

    public void setExtStr1(String extStr1) {
        this.extStr1 = extStr1;
    }

    public String getExtStr2() {
        return extStr2;
    }

    public void setExtStr2(String extStr2) {
        this.extStr2 = extStr2;
    }
}
