package com.allevo.qiyu.ui.model.entity.moviedetailscommentbean;

import java.io.Serializable;

/** 分享信息（Filmresources 的字段） */
public class ShareUrl implements Serializable {
}
