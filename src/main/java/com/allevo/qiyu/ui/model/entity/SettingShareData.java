/*
 * Wraps a single ShareUrl object as shareInfo, which is null until the setter stores one.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class SettingShareData extends BaseResponseData {
    private ShareUrl shareInfo;

    public ShareUrl getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareUrl shareInfo) {
        this.shareInfo = shareInfo;
    }
}
