/*
 * Names the columns of the device id table and holds one row's values as text; DbManager uses only
 * the column constants and reads rows into DeviceIdEntity.
 */
package com.allevo.qiyu.db;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DeviceIIdInfo implements Serializable {
    // deviceId表的_id字段
    public final static String ID = "_id";
    // deviceId表的deviceId字段
    public final static String DEVICEID = "deviceId";
    // deviceId表的ifUpdate字段
    public final static String IFUPDATE = "ifUpdate";

    /**
     * Holds the _id row key, exposed through getId and setId.
     */
    private String rowId;
    private String deviceId;
    private String ifUpdate;

    public String getId() {
        return rowId;
    }

    public void setId(String rowId) {
        this.rowId = rowId;
    }

    public String getIfUpdate() {
        return ifUpdate;
    }

    public void setIfUpdate(String ifUpdate) {
        this.ifUpdate = ifUpdate;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
