package com.allevo.qiyu.ui.model.entity.moviedetailsbean;

import com.allevo.qiyu.ui.model.entity.moviefind.TrailersBloopersBase;

import java.io.Serializable;

//片花
public class Trailers extends TrailersBloopersBase implements Serializable {
}
