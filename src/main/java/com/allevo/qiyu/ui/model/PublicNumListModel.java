package com.allevo.qiyu.ui.model;

import com.common.model.base.BaseModel;

/**
 * 公众号列表的数据模型
 */
public class PublicNumListModel extends BaseModel {

}
