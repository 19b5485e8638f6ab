package com.allevo.qiyu.ui.model.entity.moviedetailscommentbean;

import java.io.Serializable;

/** 电影图片（Filmresources 的字段） */
public class Images implements Serializable {
}
