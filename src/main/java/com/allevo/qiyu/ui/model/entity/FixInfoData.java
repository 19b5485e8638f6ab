package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;

/** 保存个人资料的返回 */
public class FixInfoData extends BaseResponseData implements Serializable {
}
