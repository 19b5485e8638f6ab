package com.allevo.qiyu.ui.model.entity.moviedetailscommentbean;

import java.io.Serializable;

/** 电影评分（Filmresources 的字段） */
public class Rating implements Serializable {
}
