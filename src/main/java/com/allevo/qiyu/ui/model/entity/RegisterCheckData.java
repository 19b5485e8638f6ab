/*
 * Carries one validation result string for a registration check; the field is public, so it can be
 * read or set directly as well as through the accessors.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class RegisterCheckData extends BaseResponseData {
    public String validateResult;

    public String getValidateResult() {
        return validateResult;
    }

    public void setValidateResult(String validateResult) {
        this.validateResult = validateResult;
    }
}
