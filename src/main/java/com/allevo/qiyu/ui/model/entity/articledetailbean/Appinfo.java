/*
 * Serializable type with no fields or methods, so it carries no data.
 */
package com.allevo.qiyu.ui.model.entity.articledetailbean;

import java.io.Serializable;

public class Appinfo implements Serializable {
}
