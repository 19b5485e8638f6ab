/*
 * Declares nothing beyond BaseResponseData, so it carries only the base fields.
 */
package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class DataResponse extends BaseResponseData {
}
