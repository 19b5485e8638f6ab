package com.allevo.qiyu.ui.model.entity.moviedetailscommentbean;

import com.allevo.qiyu.ui.model.entity.base.BaseDirectors;
import java.io.Serializable;

/** 导演 */
public class Directors extends BaseDirectors implements Serializable {
}
