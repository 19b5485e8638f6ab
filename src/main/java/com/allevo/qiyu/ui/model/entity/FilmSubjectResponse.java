package com.allevo.qiyu.ui.model.entity;

import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import java.io.Serializable;

/** 豆瓣电影条目的返回，只看状态 */
public class FilmSubjectResponse extends BaseResponseData implements Serializable {
}
