/*
 * Response body that returns a device id plus an update flag alongside the base response fields.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class DeviceIdEntity extends BaseResponseData {

    private String deviceId;
    /**
     * A string, not a boolean, so callers compare its text themselves.
     */
    private String ifUpdate;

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
