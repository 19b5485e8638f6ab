package com.allevo.qiyu.view;

/**
 * Holder of a comment item's related action views (declared by FullScreenCommentItemView; no members are used).
 */
public class CorrelationViewHolder {
}
