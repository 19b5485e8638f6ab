package com.allevo.qiyu.ui.model.entity.doubanbean;

import java.io.Serializable;

/** 豆瓣用户的所在地（DbUserEntity.loc） */
public class Loc implements Serializable {
}
