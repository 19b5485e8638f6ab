/*
 * Carries one browsing history entry between the database layer and its callers. The string
 * constants name the columns of the browsing history table. DbManager writes typeId, type, title,
 * pubDate, visitDate and usetId from this object and reads them back in that column order. The
 * other fields have no column in that table, and DbManager neither reads nor writes them.
 */
package com.allevo.qiyu.db;

public class BrowsingHistoryInfo {
    public final static String ID        = "_id";

    public final static String TYPE_ID = "typeId";
    public final static String TYPE       = "type";
    public final static String TITLE      = "title";
    public final static String PUB_DATE   = "pubDate";
    public final static String VISIT_DATE = "visitDate";
    public final static String USET_ID = "usetId";

    private String typeId;
    /**
     * getBrowsingHistory does not copy the _id column into this field, so it stays null on objects
     * loaded from the table.
     */
    private String recordId;
    private String type;
    private String title;
    private String pubDate;
    private String visitDate;
    private String usetId;

    /**
     * synced, tag and selected exist only in memory; a new object starts them at false, null and
     * false.
     */
    private boolean synced;

    private String tag;
    private boolean selected;

    public BrowsingHistoryInfo() {
        super();
    }

    /**
     * Leaves recordId, synced, tag and selected at their defaults; after _id, the argument order
     * follows the table's column order.
     */
    public BrowsingHistoryInfo(String typeId,String type, String title, String pubDate,
            String visitDate,String usetId) {
        super();
        this.typeId = typeId;
        this.type = type;
        this.title = title;
        this.pubDate = pubDate;
        this.visitDate = visitDate;
        this.usetId=usetId;
    }

    public String getUsetId() {
        return usetId;
    }

    public void setUsetId(String usetId) {
        this.usetId = usetId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

}
