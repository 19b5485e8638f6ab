/*
 * Pairs a request id with a validation url, both strings that stay null until their setters run;
 * nothing here links the two.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class RequestIdData extends BaseResponseData {
    private String requestId;
    private String validateUrl;

    public void setValidateUrl(String validateUrl) {
        this.validateUrl = validateUrl;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getValidateUrl() {
        return validateUrl;
    }

    public String getRequestId() {
        return requestId;
    }

}
