package com.allevo.qiyu.ui.model.entity.moviedetailscommentbean;

import com.allevo.qiyu.ui.model.entity.base.BaseDirectors;
import java.io.Serializable;

/** 演员 */
public class Casts extends BaseDirectors implements Serializable {
}
