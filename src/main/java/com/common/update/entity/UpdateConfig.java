/*
 * Describes one available update and decides what to do with it: whether its fields are complete,
 * whether it is forced, whether its downloaded file counts as complete, and whether its version is
 * newer than another config's. It converts to and from JSON through fastjson, and valueOf returns
 * null on empty or unparseable text. The timing checks measure the milliseconds elapsed since a
 * per-version start time read from UpdatePreference. Version comparison turns each version into
 * zero-padded digit groups and compares them as longs.
 */
package com.common.update.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.common.update.UpdatePreference;
import com.common.update.utils.UpdateUtils;

public class UpdateConfig {
    public static final int SOURCE_PUSH = 1;
    public static final int SOURCE_APP = 2;
    public static final int SOURCE_UMENG = 3;

    public String wifiBackDownload;
    public String title;
    public String content;
    public String isForceUpdate;
    public String version;
    public String downloadUrl;
    /**
     * Milliseconds, compared in canRemindUserNow with the time elapsed since the stored start
     * time.
     */
    public long remindInterval;
    public int source;
    public String md5;
    public String filePath;
    public boolean isDownloadComplete;
    public int progress;
    public long size;
    /**
     * Milliseconds allowed after the stored start time before isWifiBackDownloadTimeOut returns
     * true.
     */
    public long backDownloadExpiredTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getRemindInterval() {
        return remindInterval;
    }

    public void setRemindInterval(long remindInterval) {
        this.remindInterval = remindInterval;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Always returns false; the wifiBackDownload field is not read.
     */
    public boolean isWifiBackDownload() {
        return false;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Both the stored flag and UpdateUtils.isFileValid on filePath and md5 must hold. When the
     * flag is false, the file check is skipped.
     */
    public boolean isDownloadComplete() {
        return isDownloadComplete && UpdateUtils.isFileValid(filePath, md5);
    }

    public void setDownloadComplete(boolean downloadComplete) {
        isDownloadComplete = downloadComplete;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getBackDownloadExpiredTime() {
        return backDownloadExpiredTime;
    }

    public void setBackDownloadExpiredTime(long backDownloadExpiredTime) {
        this.backDownloadExpiredTime = backDownloadExpiredTime;
    }

    /**
     * Only the exact string "1" counts as forced; null, "0" or "true" all give false.
     */
    public boolean isForceUpdate() {
        return "1".equals(isForceUpdate);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so each of these five fields must be present and
     * non-empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(version)
                && !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(md5);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * A start time of zero or less gives false. Example: start 10000, now 16000 and
     * backDownloadExpiredTime 5000 give 6000 > 5000, so it has timed out.
     */
    public boolean isWifiBackDownloadTimeOut() {
        long currentTime = System.currentTimeMillis();
        long startTime = UpdatePreference.getWifiBackDownloadStartTime(version);
        return startTime > 0
                && (currentTime - startTime) > backDownloadExpiredTime;
    }

    /**
     * Unlike the timeout check, this has no guard on the start time. A stored value of zero makes
     * the elapsed time equal to the current time, so the result is true for any smaller
     * remindInterval.
     */
    public boolean canRemindUserNow() {
        return (System.currentTimeMillis() - UpdatePreference.getWifiBackDownloadStartTime(version)) > remindInterval;
    }

    /**
     * Null or empty input returns null without parsing. A parse exception is printed and also
     * yields null, so callers must check for null.
     */
    public static UpdateConfig valueOf(String string) {
        UpdateConfig updateConfig = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                updateConfig = JSON.parseObject(string, UpdateConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return updateConfig;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * 当前更新是否为新版本
     */
    public boolean isNewerThan(UpdateConfig currentConfig) {
        // With no current config, any update counts as newer. A null version on either side throws
        // NullPointerException inside paddedDigits.
        boolean isNewer = true;
        if (currentConfig != null) {
            String remoteVersion = version;
            String currentVersion = currentConfig.version;
            isNewer = compareVersion(remoteVersion, currentVersion);
        }
        return isNewer;
    }

    /**
     * 比较版本
     */
    private boolean compareVersion(String remoteVersion, String currentVersion) {
        // Keeps the digits of each dot-separated number padded to four places, pads the shorter
        // string with trailing zeros, then compares as longs. Example: "3.10" vs "3.9.1" gives
        // "00030010" vs "000300090001", padded to 000300100000 > 000300090001, so newer. Equal
        // values return false. A version of five or more numbers does not fit in a long, so
        // Long.valueOf throws.
        String rv = paddedDigits(remoteVersion);
        String cv = paddedDigits(currentVersion);
        rv = rv.replace(".", "");
        cv = cv.replace(".", "");
        // The shorter digit string gets trailing zeros before the numeric comparison. Example:
        // "1.2" gives "00010002" and "1.2.0" gives "000100020000"; after padding both are
        // 000100020000, so neither is newer.
        if (rv.length() > cv.length()) {
            int plusLength = rv.length() - cv.length();
            if (plusLength != 0) {
                for (int i = 0; i < plusLength; i++) {
                    cv = cv + "0";
                }
                if (Long.valueOf(rv) > Long.valueOf(cv)) {
                    return true;
                }
            }
        } else if (rv.length() == cv.length()) {

            if (Long.valueOf(rv) > Long.valueOf(cv)) {
                return true;
            }
        } else {
            int plusLength = cv.length() - rv.length();
            if (plusLength != 0) {
                for (int i = 0; i < plusLength; i++) {
                    rv = rv + "0";
                }
                if (Long.valueOf(rv) > Long.valueOf(cv)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each dot-separated part loses its non-digit characters and is left-padded with zeros to four
     * digits; a part of five or more digits is kept whole. Example: "2.5-beta" gives "0002" +
     * "0005" = "00020005", and "beta" alone gives "0000".
     */
    private static String paddedDigits(String version) {
        String digits = "";
        for (String part : version.split("\\.")) {
            part = part.replaceAll("[^0-9]", "");
            digits = digits + "0000".substring(Math.min(part.length(), 4)) + part;
        }
        return digits;
    }
}
