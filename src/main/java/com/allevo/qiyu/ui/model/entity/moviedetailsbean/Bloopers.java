package com.allevo.qiyu.ui.model.entity.moviedetailsbean;

import com.allevo.qiyu.ui.model.entity.moviefind.TrailersBloopersBase;

import java.io.Serializable;

//花絮
public class Bloopers extends TrailersBloopersBase implements Serializable {
}
