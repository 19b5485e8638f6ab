package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;

/** 想看/看过操作与豆瓣条目的返回 */
public class MovieDetailsEntity extends BaseResponseData implements Serializable {
}
