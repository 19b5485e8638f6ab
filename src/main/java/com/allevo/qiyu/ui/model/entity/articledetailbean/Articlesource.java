package com.allevo.qiyu.ui.model.entity.articledetailbean;

import java.io.Serializable;

public class Articlesource implements Serializable {
}
