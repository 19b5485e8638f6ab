/*
 * Serializable type with no fields or methods, so it holds no data.
 */
package com.allevo.qiyu.ui.model.entity.articledetailbean;

import java.io.Serializable;

public class RelateArticleSource implements Serializable {
}
